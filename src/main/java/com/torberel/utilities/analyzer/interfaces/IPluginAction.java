/*
 * Callbacks a plugin uses while running: report messages and results, declare whether stopping is
 * supported, and read whether a stop was requested.
 */
package com.torberel.utilities.analyzer.interfaces;

import java.util.Vector;

public interface IPluginAction {
	public void addMessage(String message);
	public void addResult(int result, boolean fixable, String description, Vector rowData, Vector additionalData);
	public void addResult(int result, boolean fixable, String description);
	public void addSuccessfulResult(String description, Vector rowData, Vector additionalData);
	public void addSuccessfulResultSimple(String description);
	public void setStopAvailable(boolean b);
	public boolean stop();
}
