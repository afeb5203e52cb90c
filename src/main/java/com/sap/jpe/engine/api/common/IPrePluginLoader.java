/*
 * Loads a plugin from an array of paths and returns a boolean outcome.
 */
package com.sap.jpe.engine.api.common;

public interface IPrePluginLoader {
	public boolean loadPlugin(String[] _paths);

}
