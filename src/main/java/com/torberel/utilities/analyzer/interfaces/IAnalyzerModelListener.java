package com.torberel.utilities.analyzer.interfaces;

import java.util.EventListener;

/**
 * Receives model-level notices about plugins being added or removed and whole analyze or fix runs.
 */
public interface IAnalyzerModelListener extends EventListener {
	//when new plugin components added notify the listeners	
	public void onPluginAdded(IPluginManager pm);
	
	//when plugin component removed notify the listeners
	public void onPluginRemove(IPluginManager pm);
	public void onAnalyzeStart();
	public void onAnalyzeDone();
	public void onFixStart();
	public void onFixDone();
}
