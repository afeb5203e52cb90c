/*
 * Event whose source is a PluginManager. Listeners use it to reach the manager, and addResult and
 * analyzerResultChanged pass a Result back through the manager's added or changed notifications.
 */
package com.torberel.utilities.analyzer.event;

import com.torberel.utilities.analyzer.PluginManager;
import com.torberel.utilities.analyzer.Result;
import com.torberel.utilities.analyzer.interfaces.IPluginManager;

import java.util.EventObject;

public class PluginManagerEvent extends EventObject {

	private PluginManager m_pluginManager;

	public PluginManagerEvent(Object source) {
		super(source);
		m_pluginManager = (PluginManager) source;
	}

	public IPluginManager getPluginManager() {
		return m_pluginManager;
	}

	public void addResult(Result data) {
		m_pluginManager.notifyResultAdded(data);
	}

	public void analyzerResultChanged(Result data) {
		m_pluginManager.notifyResultChanged(data);
	}
}
