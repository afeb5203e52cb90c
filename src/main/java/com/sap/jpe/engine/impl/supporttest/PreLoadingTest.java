package com.sap.jpe.engine.impl.supporttest;

import com.sap.jpe.engine.api.common.IPrePluginLoader;

/**
 * Plug-in loading check: allows loading only when the first argument is "OK".
 */ 
public class PreLoadingTest implements IPrePluginLoader
{
	/**
	 * Allows loading only when the first argument is exactly "OK"; the comparison is
	 * case-sensitive.
	 */
	public boolean loadPlugin(String[] args)
	{
		// An empty args array throws ArrayIndexOutOfBoundsException and a null first argument
		// throws NullPointerException, so callers must pass at least one non-null argument.
		if (args[0].equals("OK"))
			return true;
		else return false;
	}
}
