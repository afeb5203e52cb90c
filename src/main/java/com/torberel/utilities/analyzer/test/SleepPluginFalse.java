/*
 * Test analyzer plugin that reports three identical results, logs four lines on each fix and marks
 * the result with status 0.
 */
package com.torberel.utilities.analyzer.test;

import com.torberel.utilities.analyzer.AnalyzerLogger;
import com.torberel.utilities.analyzer.interfaces.IPluginAction;
import com.torberel.utilities.analyzer.interfaces.IPluginAnalyzer;
import com.torberel.utilities.analyzer.interfaces.IResult;

import java.util.Vector;

public class SleepPluginFalse implements IPluginAnalyzer
{
	public SleepPluginFalse()
	{
		super();
	}

	public String getDescription()
	{
		return "Sleep Plugin";
	}

	public void analyze(IPluginAction action)
	{
		// All three calls pass the same arguments, so the action receives three equal entries.
		action.addResult(0, true, "1");
		action.addResult(0, true, "1");
		action.addResult(0, true, "1");
	}

	public void fix(IResult result)
	{
		AnalyzerLogger.out("Fixing");
		AnalyzerLogger.out("Fixing");
		AnalyzerLogger.out("Fixing");
		AnalyzerLogger.out("Fixing");
		// Status 0 here, whereas SleepPlugin reports 3.
		result.setSuccess(0);
	}

	public Vector getColumnNames()
	{
		// Returns null rather than a list of column names.
		return null;
	}
}
