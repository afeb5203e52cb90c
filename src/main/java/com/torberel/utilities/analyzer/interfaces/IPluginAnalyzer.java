/*
 * Serializable plugin that analyzes through an action handle, fixes single results and names its
 * result columns.
 */
package com.torberel.utilities.analyzer.interfaces;

import java.io.Serializable;
import java.util.Vector;

public interface IPluginAnalyzer extends Serializable {
	public String getDescription();
	public void analyze(IPluginAction pluginAction);
	public void fix(IResult result);
	public Vector getColumnNames();
}
