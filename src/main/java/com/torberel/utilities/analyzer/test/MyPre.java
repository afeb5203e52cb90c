/*
 * Test prerequisite that sets a system property to a fixed folder path and logs that it ran.
 */
package com.torberel.utilities.analyzer.test;

import com.torberel.utilities.analyzer.AnalyzerLogger;
import com.torberel.utilities.analyzer.interfaces.IPrerequisite;

/**
 * Test
 *  
 */
public class MyPre implements IPrerequisite
{

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.torberel.utilities.analyzer.interfaces.IPrerequisite#active()
	 */
	public void active()
	{
		// The property is set before the log line, so it is already in place when the message
		// appears.
		System.setProperty("abcd", "C:\\Development\\PluginTest");
		AnalyzerLogger.out("Inside active()");
	}

}
