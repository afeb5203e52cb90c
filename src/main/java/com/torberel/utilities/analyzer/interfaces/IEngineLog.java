/*
 * Registration point for listeners that receive engine log callbacks.
 */
package com.torberel.utilities.analyzer.interfaces;

public interface IEngineLog { 
	public void addLogListener( IEngineLogLIstener l);
	public void removeLogListener( IEngineLogLIstener l);
}
