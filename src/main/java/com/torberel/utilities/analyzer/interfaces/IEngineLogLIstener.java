/*
 * Receives engine log text: errors, general output, and plugin load or removal notices.
 */
package com.torberel.utilities.analyzer.interfaces;

public interface IEngineLogLIstener  {
	
	public void onError( String error);
	public void onOutput( String output);
	public void onPluginLoadedRemoved( String success);
}
