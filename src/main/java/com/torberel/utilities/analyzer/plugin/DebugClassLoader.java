/*
 * A ClassLoader whose loadClass just delegates to the standard inherited lookup.
 */
package com.torberel.utilities.analyzer.plugin;

public class DebugClassLoader extends ClassLoader {
    public DebugClassLoader() {
        super();
    }

    public Class loadClass(String name) throws ClassNotFoundException {
        return super.loadClass(name);
    }

}
