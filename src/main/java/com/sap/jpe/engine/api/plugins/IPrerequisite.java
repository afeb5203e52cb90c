/*
 * Declares a single active() call that takes no arguments and returns nothing.
 */
package com.sap.jpe.engine.api.plugins;

public interface IPrerequisite {
	public void active();
}
