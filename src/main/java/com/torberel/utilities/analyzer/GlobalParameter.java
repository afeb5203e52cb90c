/*
 * Process-wide map of string parameters, shared through static synchronized put and get; getValue
 * returns null for names never stored.
 */
package com.torberel.utilities.analyzer;

import java.util.HashMap;

public class GlobalParameter
{
    private static HashMap paramsMap = new HashMap();

    public static synchronized void putValue(String name, String value)
    {
        paramsMap.put(name, value);
    }

    public static synchronized String getValue(String name) {
        return (String)paramsMap.get(name);
    }
}
