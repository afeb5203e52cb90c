/*
 * Declares a single int-valued state accessor for tree nodes.
 */
package com.torberel.utilities.analyzer.ui.interfaces;

public interface ITreeNode {
	public int getState(); 
}
