/*
 * Loader hook that takes plugin names and reports success as a boolean.
 */
package com.torberel.utilities.analyzer.interfaces;

public interface IPrePluginLoader {
	public boolean loadPlugin(String[] pluginNames);
}
