/*
 * Support plugin for internal tests: analyze() adds three identical results with code 0 and text
 * "1", and fix() logs four lines and then sets success code 0.
 */
package com.sap.jpe.engine.impl.supporttest;

import com.sap.jpe.engine.api.common.IPluginAction;
import com.sap.jpe.engine.api.plugins.ISupportPlugin;
import com.sap.jpe.engine.api.results.supportresults.IResult;
import com.sap.jpe.engine.impl.common.AnalyzerLogger;

import java.util.Vector;

/**
 * This class is for internal test usage.
 */
public class SleepPluginFalse implements ISupportPlugin
{

	public String getDescription()
	{
		return "Sleep Plugin";
	}

	public void analyze(IPluginAction e)
	{
		e.addResult(0,true,"1");
		e.addResult(0,true,"1");
		e.addResult(0,true,"1");
	}

	public void fix(IResult e)
	{
		AnalyzerLogger.out("Fixing");
		AnalyzerLogger.out("Fixing");
		AnalyzerLogger.out("Fixing");
		AnalyzerLogger.out("Fixing");
		e.setSuccess(0);
	}

	public Vector getColumnNames()
	{
		// No column names are supplied, so callers get null rather than an empty vector.
		return null;
	}

}
