/*
 * Holds process-wide string parameters by key; both methods lock the class, and getValue returns
 * null for an unknown key.
 */
package com.sap.jpe.engine.impl.common;

import java.util.HashMap;

public class GlobalParameter {
	static private HashMap paramsMap = new HashMap();

	static public synchronized void putValue(String key, String value) {
		paramsMap.put(key, value);
	}


	static public synchronized String getValue(String key) {
		return (String)paramsMap.get(key);
	}


}
