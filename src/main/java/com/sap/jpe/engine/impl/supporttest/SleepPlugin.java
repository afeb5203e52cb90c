/*
 * Support plugin for internal tests: analyze() adds two results, with codes 3 and 1, that share
 * one single-item vector. fix() blocks for about a second and then sets success code 3 on the
 * result.
 */
package com.sap.jpe.engine.impl.supporttest;

import com.sap.jpe.engine.api.common.IPluginAction;
import com.sap.jpe.engine.api.plugins.ISupportPlugin;
import com.sap.jpe.engine.api.results.supportresults.IResult;

import java.util.Vector;

/**
 * This class is for internal test usage.
 */
public class SleepPlugin implements ISupportPlugin
{

	public String getDescription()
	{
		return "Sleep Plugin";
	}

	public void analyze(IPluginAction e)
	{
		Vector v1 = new Vector();
		v1.add("1");
		e.addResult(3,true,"a",v1,v1);
		e.addResult(1,true,"b",v1,v1);
	}

	public void fix(IResult e)
	{
		try
		{
			// An interruption is swallowed, so fix always goes on to set success.
			Thread.sleep(1000);
		}
		catch (InterruptedException ex)
		{
		}
		e.setSuccess(3);
	}

	public Vector getColumnNames()
	{
		Vector columnNames = new Vector();
		columnNames.add("left");
		return columnNames;
	}

}
