/*
 * Runs plug-in managers on a thread pool in dependency order. A constructor builds the activation
 * map, then queues every node in it that has no parents. Each onAnalyzerDone records the finished
 * path; if its results are all OK, it queues each child whose parents have all finished with good
 * results, and otherwise it posts a failed-dependency result on each child without running it.
 * mm_analyzeThreadCounter counts queued managers not yet done, and at zero the model is told that
 * analyzing or fixing is done; the counter and finished list are shared under this object's lock.
 */
package com.sap.jpe.engine.impl.common;

import com.sap.jpe.engine.api.common.IPluginManager;
import com.sap.jpe.engine.api.common.ISupportPluginManagerListener;
import com.sap.jpe.engine.impl.event.SupportPluginManagerEvent;
import com.sap.jpe.engine.impl.results.supportresults.Result;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class AnalyzeThread implements ISupportPluginManagerListener {
	private PluginsTree mm_pluginsTree = null;
	private int mm_analyzeThreadCounter = 0;
	private AnalyzerModel mm_analyzerModel = null;
	/**
	 * Tree paths of managers that have finished, compared against parent node names in
	 * isAllParentsHaveBeenActivated.
	 */
	private Vector mm_haveBeenActivated = new Vector();
	private ThreadPoolManager poolManager = null;
	/**
	 * Tree path to node for each plug-in in this run plus all its ancestors, so every chain of
	 * parents ends at a root in this map.
	 */
	private HashMap mm_pluginsTreeToActivateMap = null;
	private boolean fixMode = false;
	private String treePathToFix = "";
	

	public AnalyzeThread(AnalyzerModel analyzerModel, ThreadPoolManager poolManager) {
		mm_analyzerModel = analyzerModel;
		mm_pluginsTree = analyzerModel.getPluginsTree();
		// All nodes whose manager is active, together with their ancestors.
		mm_pluginsTreeToActivateMap = analyzerModel.getPluginsTree().buildTreeToActivate();
		this.poolManager = poolManager;
		activateFirstPlugins();
	}
	
	public AnalyzeThread(AnalyzerModel analyzerModel, ThreadPoolManager poolManager, String treePath) {
		mm_analyzerModel = analyzerModel;
		mm_pluginsTree = analyzerModel.getPluginsTree();
		this.poolManager = poolManager;
		// Only plug-ins at or under treePath, plus their ancestors.
		mm_pluginsTreeToActivateMap = analyzerModel.getPluginsTree().buildTreeToActivate(treePath);
		activateFirstPlugins();
	}
	
	
	// This constructor is used for "Fix" engine mode
	public AnalyzeThread(AnalyzerModel analyzerModel, ThreadPoolManager poolManager, String treePath, boolean fixMode) {
		// Set before activateFirstPlugins, because newPluginThread reads them while queuing the
		// roots.
		this.treePathToFix = treePath;
		this.fixMode = fixMode;
		
		mm_analyzerModel = analyzerModel;
		mm_pluginsTree = analyzerModel.getPluginsTree();
		this.poolManager = poolManager;
		mm_pluginsTreeToActivateMap = analyzerModel.getPluginsTree().buildTreeToActivate(treePath);
		activateFirstPlugins();
	}
	
	private Vector getAllNodeParents(PluginsTreeNode node, Vector v) {
		if (v == null) {
			v = new Vector();
		}
		if (node.getParents().isEmpty()) {
			v.add(node);
        } else {
        	for (Iterator i = node.getParents().iterator(); i.hasNext();) {
				PluginsTreeNode parentsNode = (PluginsTreeNode) i.next();
				 return getAllNodeParents(parentsNode, v);
			}
        }
		return v;
	}
	private Vector getFirstToActive() {
		Vector firstPluginsToActive = new Vector();
		for (Iterator i = mm_pluginsTreeToActivateMap.values().iterator(); i.hasNext();) {
			PluginsTreeNode node = (PluginsTreeNode) i.next();
			if (node.getParents().isEmpty()) {
				firstPluginsToActive.add(node);
			}
		}
		return firstPluginsToActive;
	}
	/**
	 * Synchronized with the done callbacks, so a root that finishes at once cannot end the run
	 * before the other roots are queued. When nothing could be started the run is done at once.
	 */
	private synchronized void activateFirstPlugins() {
		for (Iterator i = getFirstToActive().iterator(); i.hasNext();) {
			PluginsTreeNode node = (PluginsTreeNode) i.next();
			newPluginThread(node.getPluginManager());
		}
		notifyDoneIfNothingRuns();
	}

	private void notifyDoneIfNothingRuns() {
		if (mm_analyzeThreadCounter == 0) {
			if (fixMode) {
				mm_analyzerModel.notifyFixDone();
			} else {
				mm_analyzerModel.notifyAnalyzeDone();
			}
		}
	}
	private void newPluginThread(final SupportPluginManager pluginManager) {
    	// A placeholder node left by a removed plug-in has no manager; it is skipped and not
    	// counted, so it cannot hold the run open.
    	if (pluginManager != null) {
    		pluginManager.setMode(1);
    		// The count and listener are set before the pool gets the manager, so a done callback
    		// that arrives at once finds both in place.
    		mm_analyzeThreadCounter++;
    		pluginManager.addAnalyzerListener(this);
    		
    		// For Engine "Fix" mode
    		if (this.fixMode && pluginManager.getTreePath().equals(this.treePathToFix)) {
    			pluginManager.setMode(2);
    		}
    		
    		poolManager.add(pluginManager);
    	}
	}
	private void newFixPluginThread(final SupportPluginManager pluginManager) {
    	if (pluginManager != null) {
    		pluginManager.setMode(2);
    		mm_analyzeThreadCounter++;
    		pluginManager.addAnalyzerListener(this);    	    		
    		poolManager.add(pluginManager);    		
    	}
	}
	
	/**
	 * Example: C depends on A and B; after only A finishes, B is missing from the list, so false;
	 * after B finishes too, true and C may start. A root always gives true.
	 */
	private boolean isAllParentsHaveBeenActivated(String treePath) {
		PluginsTreeNode node = (PluginsTreeNode)mm_pluginsTreeToActivateMap.get(treePath);
		if (node.getParents().isEmpty()) {
			return true;
		} else {
			for (Iterator i = node.getParents().iterator(); i.hasNext();) {
				PluginsTreeNode pluginTreeNode = (PluginsTreeNode)i.next();
				String parentName = pluginTreeNode.getName();
				if (!mm_haveBeenActivated.contains(parentName)) {
					return false;
				}
			}
		}
		return true;
	}
	


	public synchronized void onAnalyzerDone(SupportPluginManagerEvent e) {
		IPluginManager pm = e.getPluginManager();		
		
		pm.removeAnalyzerListener(this);
		String treePath = pm.getTreePath();
		// Recorded before the children are checked, so a child whose last unfinished parent is
		// this one sees all parents finished.
		mm_haveBeenActivated.add(treePath);
		mm_analyzeThreadCounter--;
		if (pm.isAllResultsOK()) { // all the plug-in results are ok
			
			PluginsTreeNode node = (PluginsTreeNode)mm_pluginsTreeToActivateMap.get(pm.getTreePath());
			if (node != null) {
				for(Iterator i = node.getChildrens().iterator(); i.hasNext(); ) {
					PluginsTreeNode pluginTreeNode = (PluginsTreeNode)i.next();
					
					// If the plugin should be checked
					if (mm_pluginsTreeToActivateMap.containsValue(pluginTreeNode)) {
					
						// A child with several parents is started only by the last parent to
						// finish, so it is queued once.
						if (isAllParentsHaveBeenActivated(pluginTreeNode.getName())) {
							// Check if all parent results are ok
							if (mm_pluginsTree.isParentsResultsAreGood(pluginTreeNode.getName())) {
								
								// For Engine "Fix" mode
								if (this.fixMode && this.treePathToFix.equals(pluginTreeNode.getPluginManager().getTreePath())) {
					    			newFixPluginThread(pluginTreeNode.getPluginManager());
					    		} else {
					    			newPluginThread(pluginTreeNode.getPluginManager());	
					    		}

							}
						}
					}
				}
			}
		} else { // some of the results are failed
			PluginsTreeNode node = (PluginsTreeNode)mm_pluginsTreeToActivateMap.get(pm.getTreePath());
			if (node != null) {
				for(Iterator i = node.getChildrens().iterator(); i.hasNext(); ) {
					PluginsTreeNode pluginTreeNode = (PluginsTreeNode)i.next();

					// If the plugin should be checked
					if (mm_pluginsTreeToActivateMap.containsValue(pluginTreeNode)) {
						SupportPluginManager failedDependencyPluginManager = pluginTreeNode.getPluginManager();
						// The failed child is not queued, so its own children are never reached
						// from here.
						failedDependencyPluginManager.notifyMessageAdded("Failed dependency!\nThis plug-in depends on the failed plug-in:\n" + pm.getTreePath());
						failedDependencyPluginManager.notifyResultAdded(
									new Result(
											100, 
										  	false, 
										  	"Failed dependency!\nThis plug-in depends on the failed plug-in:\n" + pm.getTreePath(), 
										  	null, 
										  	null
									));
					}
				}
			}
		}
		
		
		// Reached after any children are queued, so the count only drops to zero when nothing is
		// left to run.
		notifyDoneIfNothingRuns();
		
		
	}

	/**
	 * Only the done callbacks drive scheduling; the other listener events are ignored.
	 */
	public void onMessageAdded(String message) {
	}

	public void onResultAdded(SupportPluginManagerEvent e, Result r) {
	}


	public void onPluginCleared(SupportPluginManagerEvent e) {
	}

	public void onResultChanged(SupportPluginManagerEvent e, Result r) {
	}

	public void onBeforeAnalyzerStart(SupportPluginManagerEvent e) {
	}

	public void onBeforeFixComponentStart(SupportPluginManagerEvent e,Result r) {
	}

	public void onFixComponentDone(SupportPluginManagerEvent e,Result r) {
	}

	public void onBeforeFixAllStart(SupportPluginManagerEvent e) {
	}

	/**
	 * Ends a run the same way onAnalyzerDone does, but queues no children.
	 */
	public synchronized void onFixAllDone(SupportPluginManagerEvent e) {
		e.getPluginManager().removeAnalyzerListener(this);
		mm_analyzeThreadCounter--;
		notifyDoneIfNothingRuns();
	}

	public void onReloadResults(SupportPluginManagerEvent e) {
	}

}
