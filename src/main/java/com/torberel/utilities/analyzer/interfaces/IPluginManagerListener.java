/*
 * Listener for a plugin manager's lifecycle. It has paired before and done callbacks for analysis,
 * for fixing all results and for fixing one Result. It also has notices for added or changed
 * results, messages, reloads and clearing.
 */
package com.torberel.utilities.analyzer.interfaces;

import com.torberel.utilities.analyzer.Result;
import com.torberel.utilities.analyzer.event.PluginManagerEvent;

import java.util.EventListener;

public interface IPluginManagerListener extends EventListener {	
	public void onAnalyzerDone(PluginManagerEvent e);
	public void onBeforeAnalyzerStart(PluginManagerEvent e);
	public void onFixAllDone(PluginManagerEvent e);
	public void onBeforeFixAllStart(PluginManagerEvent e);
	public void onFixComponentDone(PluginManagerEvent e, Result data);
	public void onBeforeFixComponentStart(PluginManagerEvent e,Result data);
	/**
	 * Unlike the other callbacks, this one gets only the message text and no event.
	 */
	public void onMessageAdded(String message);
	public void onResultAdded(PluginManagerEvent e, Result data);
	public void onResultChanged(PluginManagerEvent e, Result data);
	public void onReloadResults(PluginManagerEvent e);
	public void onPluginCleared(PluginManagerEvent e);

}
