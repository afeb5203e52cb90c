/*
 * Plugin analyzer with configurable properties, which are initialized, read and replaced as a
 * PluginProperty array.
 */
package com.torberel.utilities.analyzer.interfaces;

import com.torberel.utilities.analyzer.plugin.PluginProperty;

public interface IPluginAnalyzerConfigurable extends IPluginAnalyzer {
	public void initializeProperties();
	public PluginProperty[] getSPProperties();
	public void setProperties(PluginProperty[] spProperties);

}
