/*
 * Callback contract for model events: a plugin added or removed, and paired start and done notices
 * for analysis and for fixing.
 */
package com.sap.jpe.engine.api.common;

import java.util.EventListener;

public interface IAnalyzerModelListener extends EventListener{
	public void onPluginAdded (IPluginManager spManager);
	public void onPluginRemove (IPluginManager spManager);
	public void onAnalyzeStart();
	public void onAnalyzeDone();
	public void onFixStart();
	public void onFixDone();
	
}
