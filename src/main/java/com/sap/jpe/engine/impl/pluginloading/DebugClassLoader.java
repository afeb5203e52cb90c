/*
 * A ClassLoader subclass whose loadClass only hands the name to the inherited lookup.
 */
package com.sap.jpe.engine.impl.pluginloading;

public class DebugClassLoader extends ClassLoader {
  public Class loadClass(String name) throws ClassNotFoundException {
    return super.loadClass(name);
  }
 }
