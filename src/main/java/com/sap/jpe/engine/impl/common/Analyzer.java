/*
 * Command-line entry point: it listens to a new model, loads its plug-ins and runs an analysis,
 * logging each added plug-in's tree path and the start and end of analyzing.
 */
package com.sap.jpe.engine.impl.common;

import com.sap.jpe.engine.api.common.IAnalyzerModelListener;
import com.sap.jpe.engine.api.common.IPluginManager;

public class Analyzer implements IAnalyzerModelListener{
	
	public Analyzer() {
		AnalyzerModel m = new AnalyzerModel();
		// Registered before loadPlugins so each plug-in load is reported.
		m.addModelListener(this);
		m.loadPlugins();
		m.analyze();
		
		AnalyzerLogger.out(System.getProperty("j2ee.path"));
		
		
		
	}
	public static void main(String[] args) {
		new Analyzer();
		

	}
	public void onPluginAdded(IPluginManager pluginManager) {
		AnalyzerLogger.out(pluginManager.getTreePath());
		
	}
	public void onPluginRemove(IPluginManager pluginManager) {
	}
	public void onPluginCleared(IPluginManager pluginManager) {
	}

	public void onAnalyzeStart() {
		AnalyzerLogger.out("Start Analyzing");
		
	}
	public void onAnalyzeDone() {
		AnalyzerLogger.out("Analyzing Done");
	}
	public void onFixStart() {
	}
	public void onFixDone() {
	}
}
