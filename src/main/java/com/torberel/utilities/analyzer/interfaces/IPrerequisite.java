/*
 * Single-method hook that activates a prerequisite.
 */
package com.torberel.utilities.analyzer.interfaces;

public interface IPrerequisite {
	
	public void active();
}
