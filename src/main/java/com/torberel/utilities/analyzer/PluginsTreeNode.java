package com.torberel.utilities.analyzer;

import java.util.Vector;

/**
 * 
 * The Node contains a PluginManager Name
 *
 */


public class PluginsTreeNode
{ //name should be the path

	private Vector mm_parents = new Vector();


	private Vector mm_childs = new Vector();

	private String mm_name = "";

	private PluginManager mm_pluginManager = null;

	public boolean addParent(PluginsTreeNode name)
	{
		if (!mm_parents.contains(name))
		{
			return mm_parents.add(name);
		}
		else
		{
			return false;
		}
	}

	public boolean removeParent(PluginsTreeNode name)
	{
		return mm_parents.remove(name);
	}

	public boolean addChild(PluginsTreeNode name)
	{
		if (!mm_childs.contains(name))
		{
			return mm_childs.add(name);
		}
		else
		{
			return false;
		}
	}

	public boolean removeChild(PluginsTreeNode name)
	{
		return mm_childs.remove(name);
	}

	public Vector getParents()
	{
		return mm_parents;
	}

	public Vector getChildrens()
	{
		return mm_childs;
	}

	public String getName()
	{
		return mm_name;
	}

	public PluginManager getPluginManager()
	{
		return mm_pluginManager;
	}

	public void setPluginManager(PluginManager pPm)
	{
		mm_pluginManager = pPm;
		// The name follows the manager's tree path, so a placeholder gets its real name when the
		// manager is set; a removed plugin's placeholder keeps its name.
		if (pPm != null)
		{
			mm_name = pPm.getTreePath();
		}
	}

	public PluginsTreeNode(PluginManager pPm)
	{

		// With a null manager the node keeps the empty name and a null manager, which marks a
		// placeholder parent.
		if (pPm != null)
		{
			mm_name = pPm.getTreePath();
			mm_pluginManager = pPm;
		}
	}
}
