// Stand-in for the application server's JMX naming helper (not the real server): see README.
package com.sap.jmx;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

public class ObjectNameFactory {

    /**
     * A pattern for every MBean of the given type in any domain.
     */
    public static ObjectName getPatternForServerChild(String key, String parent) throws MalformedObjectNameException {
        return new ObjectName("*:type=" + key + ",*");
    }

    /**
     * A pattern for every MBean of the given type on one node.
     */
    public static ObjectName getPatternForServerChildPerNode(String key, String nodeId, String parent)
            throws MalformedObjectNameException {
        return new ObjectName("*:type=" + key + ",node=" + nodeId + ",*");
    }
}
