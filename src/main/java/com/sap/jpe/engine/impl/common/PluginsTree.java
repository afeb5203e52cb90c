package com.sap.jpe.engine.impl.common;

import com.sap.jpe.engine.api.common.IPluginManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Dependency graph of plug-ins keyed by tree path, with the roots kept in heads.
 */
public class PluginsTree {

	private HashMap dependeciesMap = new HashMap(); // <String (Plug-in Tree Path), Class PluginsTreeNode>
	private HashMap heads = new HashMap(); // <String (Plug-in Tree Path), Class PluginsTreeNode> 
	
	private HashMap mm_pluginsMap = new HashMap(); // <String, Plug-in Manager>
	private HashMap mm_treeToActivate = new HashMap(); 
	
	
	public PluginsTree(HashMap pluginsMap) {
		mm_pluginsMap = pluginsMap;
	}
	
	public HashMap getDependeciesMap() {
		return this.dependeciesMap;
	}
	
	public HashMap getHeads() {
		return heads;
	}
	
	public boolean addPluginToTree(SupportPluginManager pm) {
		PluginsTreeNode node = null;
		
		// If this node exists then do not create a new node
		if (dependeciesMap.containsKey(pm.getTreePath())) {
			node = (PluginsTreeNode)dependeciesMap.get(pm.getTreePath());
			// A node may first be created as a parent placeholder with no manager; the manager is
			// filled in when the plug-in itself is added.
			if (node.getPluginManager() == null) {
				node.setPluginManager(pm);
			}
		} else { // else create a new one
			node = new PluginsTreeNode(pm);
		}
		
		
		// Create the parents of this plugin if they doesn't exists
		for (Iterator i = pm.getAnalyzeDependencies().iterator(); i.hasNext();) {
			String parentCompTreePath = (String) i.next();
			PluginsTreeNode parentNode = null;
			
			// Create a new parent if it's not exists and add it to the hash map
			if (!dependeciesMap.containsKey(parentCompTreePath)) {
				// If the parent plug-in is not in pluginsMap, the node gets no manager and an
				// empty name until it is added.
				parentNode = new PluginsTreeNode((SupportPluginManager)mm_pluginsMap.get(parentCompTreePath));
				dependeciesMap.put(parentCompTreePath, parentNode);
			} else { // exists? then get it from the hash map
				parentNode = (PluginsTreeNode)dependeciesMap.get(parentCompTreePath);
			}
			
			parentNode.addChild(node);
			node.addParent(parentNode);
			
		}
		
		// add this node to the map
		dependeciesMap.put(pm.getTreePath(), node);
		
		// Add this node to the "heads" map
		if (pm.getAnalyzeDependencies().isEmpty()) {
			heads.put(pm.getTreePath(), node);
		}
		
		
		
		return true;
	}
	
	/**
	 * Removes the node from its parents' child lists. A node that others depend on stays as a
	 * placeholder with no manager, so its children keep it as a parent and get the plug-in again
	 * when it is added back.
	 */
	public void removePluginFromTree(SupportPluginManager pm) {
		String treePath = pm.getTreePath();
		PluginsTreeNode nodeToRemove = (PluginsTreeNode)dependeciesMap.get(treePath);
		if (nodeToRemove == null) {
			return;
		} 
		
		// Remove this child node from all his parents
		for (Iterator i = pm.getAnalyzeDependencies().iterator(); i.hasNext();) {
			String parent = (String)i.next();
			PluginsTreeNode parentNode = (PluginsTreeNode)dependeciesMap.get(parent);
			if (parentNode == null) {
				continue;
			}
			
			parentNode.removeChild(nodeToRemove);
			
		}
		
		if (nodeToRemove.getChildrens().isEmpty()) {
			dependeciesMap.remove(treePath);
		} else {
			nodeToRemove.setPluginManager(null);
		}
		// Remove this node from "heads" map ( if exists)
		heads.remove(treePath);
		
	}
	
	public boolean isParentsResultsAreGood(String treePath) {
		PluginsTreeNode node = (PluginsTreeNode)getDependeciesMap().get(treePath);
		if (node.getParents().isEmpty()) {
			return true;
		} else {
			for (Iterator i = node.getParents().iterator(); i.hasNext();) {
				PluginsTreeNode parentNode = (PluginsTreeNode)i.next();
				SupportPluginManager pm = parentNode.getPluginManager();
				// A parent with no manager has no results, so they cannot be good.
				if (pm == null || !pm.isAllResultsOK()) {
					return false;
				}
				
			}
		}
		return true;
	}
	
	/**
	 * Follows only the first parent that has parents of its own, because of the early return.
	 */
	private Vector getFirstToActive(PluginsTreeNode node) {
		Vector v = new Vector();
		if (!node.getParents().isEmpty()) {
			for (Iterator i = node.getParents().iterator(); i.hasNext();) {
				PluginsTreeNode parentsNode = (PluginsTreeNode) i.next();
				if (!parentsNode.getParents().isEmpty()) {
			      return getFirstToActive(parentsNode);
				} else {
					v.add(parentsNode);
				}
			}
		} else {
			v.add(node);
		}
		return v;
	}
	
	/**
	 * True for the path itself or a path below it ("A/B" and "A/B/C" for "A/B", not "A/BC"); an
	 * empty treePath holds every path.
	 */
	public static boolean isUnder(String path, String treePath) {
		return treePath.length() == 0 || path.equals(treePath) || path.startsWith(treePath + "/");
	}

	public HashMap buildTreeToActivate(String treePath) {
		
		mm_treeToActivate.clear();

		Map pluginMap = mm_pluginsMap;
		Set pluginPaths = pluginMap.keySet();
		for (Iterator j = pluginPaths.iterator(); j.hasNext();) {
			String pluginTreePath = (String) j.next();
			IPluginManager pm = (IPluginManager) pluginMap.get(pluginTreePath);
			
			// Prefix match: a treePath such as "a/b" also selects "a/bc". Each node found is added
			// together with all of its ancestors.
			if (isUnder(pluginTreePath, treePath)) {
				// A plug-in that was never added to the tree gives a null node here and throws.
				PluginsTreeNode node = (PluginsTreeNode)getDependeciesMap().get(pluginTreePath);
				addToActivationTree(node);
				for (Iterator i = node.getParents().iterator(); i.hasNext();) {
					PluginsTreeNode   treeNode = (PluginsTreeNode) i.next();
					addToActivationTree(treeNode);
				}
			}
		}
		
		return mm_treeToActivate;
	}
	
	/**
	 * Selects the active plug-ins plus all of their ancestors, even inactive ones.
	 */
	public HashMap buildTreeToActivate() {
		mm_treeToActivate.clear();
		
		for (Iterator a = dependeciesMap.values().iterator(); a.hasNext();) {
			PluginsTreeNode node = (PluginsTreeNode) a.next();
			if ((node.getPluginManager() != null) && 
				(node.getPluginManager().isActive())) {
				addToActivationTree(node);
			}
		}
		
		return mm_treeToActivate;
	}
	
	private void addToActivationTree(PluginsTreeNode node) {
		mm_treeToActivate.put(node.getName(), node);
		for (Iterator j = node.getParents().iterator(); j.hasNext();) {
			PluginsTreeNode parentNode = (PluginsTreeNode) j.next();
			// The containsValue check stops the recursion at nodes already visited and keeps
			// shared ancestors from being walked again.
			if (!mm_treeToActivate.containsValue(parentNode)) {
				mm_treeToActivate.put(parentNode.getName(), parentNode);
				addToActivationTree(parentNode);
			} 
		}
		
		        
	}
	
	public void print() {
		for (Iterator i = dependeciesMap.keySet().iterator(); i.hasNext();) {
			String name = (String) i.next();
			AnalyzerLogger.out(name);
			
		}
	}

}
