/*
 * Declares accessors for three text values and one raw HashMap of plugin timings.
 */
package com.torberel.utilities.analyzer.ui.interfaces;

import java.util.HashMap;

public interface ILog {

	String getOutput();
	String getError();
	String getPluginsLoading();
	HashMap getPluginAnalyzeTime();
}
