/*
 * Test analyzer plugin that reports two results, takes about a second to fix each one and marks it
 * with status 3.
 */
package com.torberel.utilities.analyzer.test;

import com.torberel.utilities.analyzer.interfaces.IPluginAction;
import com.torberel.utilities.analyzer.interfaces.IPluginAnalyzer;
import com.torberel.utilities.analyzer.interfaces.IResult;

import java.util.Vector;

public class SleepPlugin implements IPluginAnalyzer
{
	public SleepPlugin()
	{
		super();
	}

	public String getDescription()
	{
		return "Sleep Plugin";
	}

	public void analyze(IPluginAction action)
	{
		Vector v = new Vector();
		v.add("1");
		// The same one-element vector is passed to both trailing parameters of both calls, so
		// these results share one list.
		action.addResult(3, true, "a", v, v);
		action.addResult(1, true, "b", v, v);

	}

	public void fix(IResult result)
	{
		try
		{
			// Pauses about one second; an interrupt ends the wait early, and the result is still
			// marked.
			Thread.sleep(1000);
		}
		catch (InterruptedException e)
		{
		}
		result.setSuccess(3);
	}

	public Vector getColumnNames()
	{
		Vector v = new Vector();
		v.add("left");
		return v;
	}
}
