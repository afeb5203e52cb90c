/*
 * Node of the plug-in dependency graph, linking one manager to its parent and child nodes; the
 * name is the manager's tree path.
 */
package com.sap.jpe.engine.impl.common;

import java.util.Vector;

public class PluginsTreeNode {
	private Vector mm_parents = new Vector();
	private Vector mm_childs = new Vector();
	private String mm_name  = "";
	private SupportPluginManager mm_pluginManager = null;
	
	/**
	 * Duplicates, by equals, are not added and return false; addChild follows the same rule.
	 */
	public boolean addParent(PluginsTreeNode name) {
		if (!mm_parents.contains(name)) {
		   return mm_parents.add(name);
		} 
		return false;
	}
	
	public boolean removeParent(PluginsTreeNode name) {
	   return mm_parents.remove(name);	
	}
	
	public boolean addChild(PluginsTreeNode name) {
		if (!mm_childs.contains(name)) {
			return mm_childs.add(name);
		}
		return false;
	}
	
	public boolean removeChild(PluginsTreeNode name) {
	  return	mm_childs.remove(name);
	}
	
	/**
	 * Returns the live vector, so callers that change it change the node.
	 */
	public Vector getParents() {
		return mm_parents;
	}
	
	public Vector getChildrens() {
		return mm_childs;
	}
	
	public String getName() {
		return mm_name;
	}
	
	public SupportPluginManager getPluginManager() {
		return mm_pluginManager;
	}
	
	public void setPluginManager(SupportPluginManager pm) {
		mm_pluginManager = pm;
		// a removed plug-in's placeholder keeps its name
		if (pm != null) {
			mm_name = pm.getTreePath();
		}
	}

	/**
	 * A null manager gives a placeholder with an empty name and no manager until setPluginManager
	 * fills it.
	 */
	public PluginsTreeNode(SupportPluginManager pm) {
		if (pm != null) {
			mm_name = pm.getTreePath();
			mm_pluginManager = pm;
		}
	}
}
