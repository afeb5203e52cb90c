/*
 * Builds JMX ObjectName patterns for server child MBeans, either server-wide or for a single node,
 * by passing to ObjectNameFactory. Both static methods catch every exception, log it with its
 * stack trace and return null, so callers must handle a null pattern.
 */
package com.sap.jpe.engine.impl.helpers;

import com.sap.jmx.ObjectNameFactory;
import com.sap.jpe.engine.impl.common.AnalyzerLogger;
import com.sap.jpe.engine.impl.common.Util;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

/**
* This class is used for creating ObjectName patterns.
* 
*/
public class MBeanHelper
{
	public MBeanHelper()
	{

	}

	/**
	 * Returns the factory's pattern for key, or null after logging if the factory throws.
	 */
	public static ObjectName getMBeanPattern(String key)
	{
		ObjectName name=null;
        try
        {
            name = ObjectNameFactory.getPatternForServerChild(key,null);
        }
        catch (MalformedObjectNameException e)
        {
			AnalyzerLogger.err("Problem while getting pattern "+key+": \n"+Util.getStackTrace(e));
        }
        catch (Exception e)
        {
			AnalyzerLogger.err("Exception while getting pattern "+key+":\n "+Util.getStackTrace(e));
        }

        return name;
	}

	/**
	 * Same as getMBeanPattern, but the pattern is narrowed to the node given by nodeID, which also
	 * appears in the log messages.
	 */
	public static ObjectName getMBeanPatternNode(String key, String nodeID)
	{
		ObjectName name=null;
        try
        {
            name = ObjectNameFactory.getPatternForServerChildPerNode(key,nodeID,null);
        }
        catch (MalformedObjectNameException e)
        {
			AnalyzerLogger.err("Problem while getting pattern "+key+" on node " +nodeID+": \n"+Util.getStackTrace(e));
        }
        catch (Exception e)
        {
			AnalyzerLogger.err("Exception while getting pattern "+key+" on node " +nodeID+": \n"+Util.getStackTrace(e));
        }

        return name;
	}
}
