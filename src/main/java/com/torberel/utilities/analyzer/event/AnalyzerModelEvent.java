/*
 * Event whose source is an analyzer model; the constructor also keeps the same model reference in
 * a typed field.
 */
package com.torberel.utilities.analyzer.event;

import com.torberel.utilities.analyzer.AnalyzerModel;
import com.torberel.utilities.analyzer.PluginManager;

import java.util.EventObject;

public class AnalyzerModelEvent extends EventObject {
	private AnalyzerModel m_model;
	
	
	public AnalyzerModelEvent(AnalyzerModel model) {
		// EventObject rejects a null source with an IllegalArgumentException.
		super(model);
		m_model = model;
	}
	
	//notify that component was added
	public void addComponent(PluginManager pluginMgr) {
		
	}
	
	//notify that component was removed
	public void removeComponent(PluginManager pluginMgr) {
	}
}
