/*
 * Prerequisite hook whose active() sets system property "abcd" to a fixed directory and logs the
 * call.
 */
package com.sap.jpe.engine.impl.supporttest;

import com.sap.jpe.engine.api.plugins.IPrerequisite;
import com.sap.jpe.engine.impl.common.AnalyzerLogger;

public class MyPre implements IPrerequisite 
{
	public void active()
	{
		System.setProperty("abcd", "C:\\Development\\PluginTest");
		AnalyzerLogger.out("Inside active()");
	}
}
