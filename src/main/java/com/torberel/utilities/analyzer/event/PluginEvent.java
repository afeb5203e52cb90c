/*
 * Implements the action callbacks given to a plugin analyzer. Messages and results it reports are
 * forwarded to the PluginManager that is the event source. Two flags, both starting false, record
 * whether stopping is supported and whether a stop was requested.
 */
package com.torberel.utilities.analyzer.event;

import com.torberel.utilities.analyzer.PluginManager;
import com.torberel.utilities.analyzer.Result;
import com.torberel.utilities.analyzer.interfaces.IPluginAction;

import java.util.EventObject;
import java.util.Vector;

public class PluginEvent extends EventObject implements IPluginAction {

	private PluginManager m_pluginManager;
	private boolean mm_stopAvailable = false;
	private boolean mm_stop = false;

	public PluginEvent(Object source) {
		super(source);
		// The source must be a PluginManager; any other type fails here with a ClassCastException.
		m_pluginManager = (PluginManager) source;
	}

	public void addMessage(String message) {
		m_pluginManager.notifyMessageAdded(message);
	}

	public void addResult(int result, boolean fixable, String description, Vector rowData, Vector additionalData) {
		// Packs the five values into one Result before forwarding it to the manager.
		Result data = new Result(result, fixable, description, rowData, additionalData);
		m_pluginManager.notifyResultAdded(data);
	}

	public void addResult(int result, boolean fixable, String description) {
		addResult(result, fixable, description, null, null);
	}

	public void addSuccessfulResultSimple(String description) {
		// A successful result uses code 0 and is never fixable.
		addResult(0, false, description);
	}

	public void addSuccessfulResult(String description, Vector rowData, Vector additionalData) {
		addResult(0, false, description, rowData, additionalData);
	}

	public void setStopAvailable(boolean b) {
		mm_stopAvailable = b;
	}
	public boolean isStopAvailable() {
		return mm_stopAvailable;
	}
	public void setStop(boolean b) {
		mm_stop = b;
	}
	public boolean stop() {
		return mm_stop;
	}

}
