package com.torberel.utilities.analyzer;

import com.torberel.utilities.analyzer.interfaces.IPluginManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class PluginsTree
{
	/**
	 * 
	 * All tree nodes, keyed by plugin tree path
	 */
	private HashMap dependeciesMap = new HashMap();

	/**
	 * 
	 * The first one to start analyze or fix. heads are all the tree roots
	 */
	private HashMap heads = new HashMap();

	/**
	 * A pointer to the main tree
	 */
	private HashMap mm_pluginsMap = new HashMap();

	/**
	 * Tree returned by buildTreeToActivate()
	 */
	private HashMap mm_treeToActivate = new HashMap();

	public PluginsTree(HashMap pMap)
	{
		mm_pluginsMap = pMap;
	}

	public HashMap getDependeciesMap()
	{
		return dependeciesMap;
	}

	public HashMap getHeads()
	{
		return heads;
	}

	/**
	 * Add a branch linked to the tree. All its parent nodes must be installed
	 * in PluginSpecificationList, in other words the plugin name refered as the
	 * parent should exist in PluginSpecificationList
	 * 
	 * @param pPlugin : a plugin Node
	 */
	public boolean addPluginToTree(PluginManager pPlugin)
	{
		/*******************************************************************/
		/**  construct the plugin node */
		/*******************************************************************/

		PluginsTreeNode pluginNode = null;

		// A node may already exist as a placeholder created when another plugin named this one as
		// a parent; reuse it so the links already made to it survive.
		if (dependeciesMap.containsKey(pPlugin.getTreePath()))
		{
			pluginNode = (PluginsTreeNode) dependeciesMap.get(pPlugin.getTreePath());

			// Placeholders are built with a null manager, so the manager is attached only once,
			// when the plugin itself is added.
			if (pluginNode.getPluginManager() == null)
			{
				pluginNode.setPluginManager(pPlugin);
			}
		}
		else
		{
			// create a new node for the plugin
			pluginNode = new PluginsTreeNode(pPlugin);
		}

		/*******************************************************************/
		/**  parse the parent list and add pPlugin to childs list. In case the
		 * parent is not installed in the PluginSpecificationList, create a node
		 * with the name but a null pointer */
		/*******************************************************************/
		for (Iterator it = pPlugin.getAnalyzeDependencies().iterator(); it.hasNext();)
		{
			final String parentName = (String) it.next();

			PluginsTreeNode parentNode = null;

			if (dependeciesMap.containsKey(parentName))//the parent exists
			{
				parentNode = (PluginsTreeNode) dependeciesMap.get(parentName);
			}
			else//create a new plugin with the name needed
			{
				// The parent may not be in the plugins map yet; the node is then created with a
				// null manager and an empty name, and is filled in if that plugin is added later.
				parentNode = new PluginsTreeNode((PluginManager) mm_pluginsMap.get(parentName));
				dependeciesMap.put(parentName, parentNode);
			}
			//add pPlugin to child vector
			parentNode.addChild(pluginNode);
			// Links are kept both ways, and addChild and addParent ignore duplicates, so adding
			// the same plugin twice leaves one link each way.
			pluginNode.addParent(parentNode);
		}
		// Store the node under the plugin's tree path
		dependeciesMap.put(pPlugin.getTreePath(), pluginNode);

		// Only plugins without analyze dependencies become heads; a placeholder parent never
		// reaches this map unless it is added itself.
		if (pPlugin.getAnalyzeDependencies().isEmpty())
		{
			heads.put(pPlugin.getTreePath(), pluginNode);
		}
		// The result is always true.
		return true;
	}

	/**
	 * Removes the plugin from its parents' child lists, from the dependencies
	 * and from the heads
	 * 
	 * @param pPlugin : the plugin to remove
	 */
	public void removePluginFromTree(PluginManager pPlugin)
	{
		String key = pPlugin.getTreePath();

		PluginsTreeNode plugin = (PluginsTreeNode) dependeciesMap.get(key);
		// A plugin that was never added to the tree is ignored here.
		if (plugin != null) //The plugin though not in the treeNode ,can be in specification list
		{
			// remove the plugin from its parent's child list
			for (Iterator it = pPlugin.getAnalyzeDependencies().iterator(); it.hasNext();)
			{
				String parent = (String) it.next();
				PluginsTreeNode parentNode = (PluginsTreeNode) dependeciesMap.get(parent);
				if (parentNode != null)	{
					parentNode.removeChild(plugin);
				}
			}
			// remove the plugin from dependnecies and heads; a node that others depend on stays
			// as a placeholder with no manager, so its children get the plugin again when it is
			// added back
			if (plugin.getChildrens().isEmpty())
			{
				dependeciesMap.remove(key);
			}
			else
			{
				plugin.setPluginManager(null);
			}
			heads.remove(key);
		}
	}
	
	/**
	 * returns true if the node has no parents or all parents' results are OK.
	 * @param pName String
	 * @return boolean
	 */
	
	public boolean isParentsResultsAreGood(String pName)
	{
		// The name must be a key of the dependencies map, otherwise node is null and this throws.
		PluginsTreeNode node = (PluginsTreeNode)getDependeciesMap().get(pName);
		
		if (node.getParents().isEmpty())
		{
			return true;
		}
	
		for (Iterator it = node.getParents().iterator(); it.hasNext();)
		{
			PluginsTreeNode treeNode =  (PluginsTreeNode)it.next() ;
			
			// A parent that is still a placeholder has a null manager and has no results to rely on.
			if (treeNode.getPluginManager() == null || !treeNode.getPluginManager().isAllResultsOK()) 
			{
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Returns the first vector of plugins that have no dependencies for analyze
	 * function Activating this vector will make it possible to activate
	 * dependent vectors at next steps
	 * 
	 * @param node
	 * @return
	 */
	private Vector getFirstToActive(PluginsTreeNode node)
	{

		Vector v = new Vector();
		// The search follows the first parent that has parents of its own and returns at once, so
		// roots seen before it in that loop are dropped.
		if (!node.getParents().isEmpty())
		{
			for (Iterator it = node.getParents().iterator(); it.hasNext();)
			{
				PluginsTreeNode parent = (PluginsTreeNode) it.next();
				if (!parent.getParents().isEmpty())
				{
					return getFirstToActive(parent);
				}
				else
				{
					v.add(parent);
				}
			}
			return v;
		}
		else
		{
			v.add(node);
			return v;
		}
	}
	/**
	 * This function returns a tree containing all the plugins to activate in
	 * order to perform the plugins whose path starts with pName, together
	 * with all their parents.
	 * 
	 * @param pName
	 */
	public HashMap buildTreeToActivate(String pName)
	{
		// The same map instance is cleared and returned on every call, so a map returned earlier
		// changes with each new build.
		mm_treeToActivate.clear();
		
		HashMap pm_MapKeys = mm_pluginsMap;
		
		for (Iterator it = (pm_MapKeys.keySet()).iterator(); it.hasNext();) 
		{
		   String pluginName = (String) it.next() ;
		   
		   IPluginManager plugin = (IPluginManager) pm_MapKeys.get(pluginName) ;
		   
		   // Selection is by name prefix, so "a" also matches "ab" and "a/x".
		   if (pluginName.startsWith(pName))
		   {
		   	 // Every matching key needs a node in the dependencies map; a plugin never added to
		   	 // the tree gives null here.
		   	 PluginsTreeNode node = (PluginsTreeNode) getDependeciesMap().get(pluginName);
		   	 addToActivationTree(node);
		   	 
		   	 for (Iterator walker = node.getParents().iterator(); walker.hasNext();)
			 {
		   	 	PluginsTreeNode treeNode = (PluginsTreeNode) walker.next();
				addToActivationTree(treeNode);
			 }
		   }
		}
		return mm_treeToActivate;
	}
	
	/**
	 * This function returns a tree containing all the active plugins together
	 * with all their parents.
	 */
	public HashMap buildTreeToActivate()
	{
		mm_treeToActivate.clear();
		for (Iterator it = dependeciesMap.values().iterator(); it.hasNext();)
		{
			PluginsTreeNode node = (PluginsTreeNode) it.next();
			// Placeholder nodes have no manager and are skipped.
			if (node.getPluginManager() != null)
			{
				if (node.getPluginManager().isActive())
				{
					addToActivationTree(node);
				}
			}
		}
		return mm_treeToActivate;
	}

	/**
	 * Adds the node and, recursively, its parents to the activation tree.
	 * @param pPlugin
	 */
	private void addToActivationTree(PluginsTreeNode pPlugin)
	{
	
		// Nodes are keyed by name, so placeholders, which all share the empty name, overwrite one
		// another.
		mm_treeToActivate.put(pPlugin.getName(), pPlugin);
		for (Iterator it = pPlugin.getParents().iterator(); it.hasNext();)
		{
			PluginsTreeNode plugin = (PluginsTreeNode) it.next();
			// The containsValue check stops the walk at nodes already collected, which also keeps
			// a cycle from recursing forever.
			if (!mm_treeToActivate.containsValue(plugin))
			{
				mm_treeToActivate.put(plugin.getName(), plugin);
				addToActivationTree(plugin);
			}
		}
	}

	public void print()
	{
		for (Iterator it = dependeciesMap.keySet().iterator(); it.hasNext();)
		{
			AnalyzerLogger.out((String) it.next());
		}
	}
}
