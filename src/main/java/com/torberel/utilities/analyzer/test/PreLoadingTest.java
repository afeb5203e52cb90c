/*
 * Test pre-loader that accepts loading only when its first argument is exactly "OK".
 */
package com.torberel.utilities.analyzer.test;

import com.torberel.utilities.analyzer.interfaces.IPrePluginLoader;

/**
 * Test
 *  
 */
public class PreLoadingTest implements IPrePluginLoader
{

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.torberel.utilities.analyzer.interfaces.IPrePluginLoader#loadPlugin(java.lang.String[])
	 */
	public boolean loadPlugin(String[] args)
	{
		// An empty array or a null first element throws here instead of returning false.
		if (args[0].equals("OK"))
			return true;
		return false;
	}
}
