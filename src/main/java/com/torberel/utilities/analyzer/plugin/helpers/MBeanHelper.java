package com.torberel.utilities.analyzer.plugin.helpers;

import com.sap.jmx.ObjectNameFactory;
import com.torberel.utilities.analyzer.AnalyzerLogger;
import com.torberel.utilities.analyzer.Util;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

/**
 * Helper for getting MBean related items
 * <br><br>
 */
public class MBeanHelper {

  /**
   * Using the ObjectNameFactory to get the ObjectName pattern for a whole server
   * <br><br>
   * @param oid
   * the OID for search the whole server
   * @return name the object name pattern that can be used for searching
   */
  public static ObjectName getMBeanPattern(String oid) {
    ObjectName name = null;
    try {
      // Creating the search pattern
      name = ObjectNameFactory.getPatternForServerChild(oid, null);
    } catch (MalformedObjectNameException e) {
      AnalyzerLogger.err("Problem while getting pattern " + oid + ": \n" + Util.getStackTrace(e));
    } catch (Exception e) {
      AnalyzerLogger.err("Exception while getting pattern " + oid + ":\n " + Util.getStackTrace(e));
    }
    return (name);
  }

  /**
   * Using the ObjectNameFactory to get the ObjectName pattern for a node
   * <br><br>
   * @param oid
   * the OID to search for
   * @param nodeID
   * the nodeID to search on
   * @return name the object name pattern that can be used for searching
   */
  public static ObjectName getMBeanPatternNode(String oid, String nodeID) {

    ObjectName name = null;
    try {
      // Creating the search pattern
      name = ObjectNameFactory.getPatternForServerChildPerNode(oid, nodeID, null);
    } catch (MalformedObjectNameException e) {
      AnalyzerLogger.err("Problem while getting pattern " + oid + " on node " + nodeID + ": \n" + Util.getStackTrace(e));
    } catch (Exception e) {
      AnalyzerLogger.err("Exception while getting pattern " + oid + " on node " + nodeID + ": \n" + Util.getStackTrace(e));
    }
    return (name);
  }
}
