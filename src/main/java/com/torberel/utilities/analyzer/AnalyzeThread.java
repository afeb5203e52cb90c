/*
 * Runs plugin managers from the analyzer model's plugin tree on a thread pool, in dependency
 * order. A constructor builds the map of nodes to run, for the whole tree or for one component
 * path, and submits every node that has no parents. Each finished manager calls back
 * onAnalyzerDone, which records it and either starts the children that are now ready or, if its
 * results failed, gives those children a failed-dependency result. A counter of unfinished
 * managers, changed only under this object's lock, triggers the model's analyze-done notification
 * when it drops to zero.
 */
package com.torberel.utilities.analyzer;

import com.torberel.utilities.analyzer.event.PluginManagerEvent;
import com.torberel.utilities.analyzer.interfaces.IPluginManager;
import com.torberel.utilities.analyzer.interfaces.IPluginManagerListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class AnalyzeThread
implements IPluginManagerListener
{
    private PluginsTree mm_pluginsTree;
    /**
     * Counts managers that have been submitted to the pool but whose done callback has not yet
     * arrived; it is raised before submission and lowered in onAnalyzerDone and onFixAllDone.
     */
    private int mm_analyzeThreadCounter = 0;
    private AnalyzerModel mm_analyzerModel = null;
    /**
     * Tree paths of managers that have finished, checked by isAllParentsHaveBeenActivated before a
     * child is started.
     */
    private Vector mm_haveBeenActivated = null;
    private ThreadPoolManager poolManager = null;
    /**
     * Nodes chosen for this run by buildTreeToActivate; only values of this map are started or
     * told about a failed dependency.
     */
    private HashMap mm_pluginsTreeToActivateMap = null;
    /**
     * In fix mode, the manager whose tree path equals treePathToFix runs in mode 2 instead of 1;
     * the default false flag and empty path leave every manager in analyze mode.
     */
    private boolean fixMode = false;
    private String treePathToFix = "";

    public AnalyzeThread(AnalyzerModel analyzerModel, ThreadPoolManager POOLManager)
    {
        this.mm_pluginsTree = null;
        this.mm_haveBeenActivated = new Vector();

        this.poolManager = null;
        this.mm_pluginsTreeToActivateMap = null;
        this.mm_analyzerModel = analyzerModel;
        this.mm_pluginsTree = analyzerModel.getPluginsTree();
        this.mm_pluginsTreeToActivateMap = analyzerModel.getPluginsTree().buildTreeToActivate();
        this.poolManager = POOLManager;
        // Runs last in each constructor because it needs both the activation map and the pool
        // already set.
        activateFirstPlugins();
    }
    public AnalyzeThread(AnalyzerModel analyzerModel, ThreadPoolManager POOLManager, String compName) {
        this.mm_pluginsTree = null;
        this.mm_haveBeenActivated = new Vector();

        this.poolManager = null;
        this.mm_pluginsTreeToActivateMap = null;
        this.mm_analyzerModel = analyzerModel;

        this.mm_pluginsTree = analyzerModel.getPluginsTree();

        this.poolManager = POOLManager;
        this.mm_pluginsTreeToActivateMap = analyzerModel.getPluginsTree().buildTreeToActivate(compName);
        activateFirstPlugins();
    }

    /**
     * When fixMode is true, the manager at compName is started in mode 2; treePathToFix is set
     * before activateFirstPlugins so the check in newPluginThread already sees it for root nodes.
     */
    public AnalyzeThread(AnalyzerModel analyzerModel, ThreadPoolManager POOLManager, String compName, boolean fixMode)
    {
        this.mm_pluginsTree = null;
        this.mm_haveBeenActivated = new Vector();

        this.poolManager = null;
        this.mm_pluginsTreeToActivateMap = null;
        this.treePathToFix = compName;
        this.fixMode = fixMode;
        this.mm_analyzerModel = analyzerModel;
        this.mm_pluginsTree = analyzerModel.getPluginsTree();
        this.poolManager = POOLManager;
        this.mm_pluginsTreeToActivateMap = analyzerModel.getPluginsTree().buildTreeToActivate(compName);

        activateFirstPlugins();
    }

    /**
     * Follows only the first parent of each node, since the loop returns on its first pass, and
     * adds the top node reached to vec, creating vec when null.
     */
    private Vector getAllNodeParents(PluginsTreeNode node, Vector vec) {
        if (vec == null) {
            vec = new Vector();
        }

        if (node.getParents().isEmpty()) {
            vec.add(node);
        }
        else
        {
            Iterator it = node.getParents().iterator();
            while (it.hasNext()) {
                PluginsTreeNode parentNode = (PluginsTreeNode)it.next();
                return getAllNodeParents(parentNode, vec);
            }
        }

        return vec;
    }

    /**
     * Collects the roots of the selected nodes: with A and B both feeding C, it returns A and B.
     */
    private Vector getFirstToActive()
    {
        Vector vec = new Vector();

        Iterator it = this.mm_pluginsTreeToActivateMap.values().iterator();
        while (it.hasNext()) {
            PluginsTreeNode node = (PluginsTreeNode)it.next();
            if (node.getParents().isEmpty()) {
                vec.add(node);
            }
        }
        return vec;
    }

    private synchronized void activateFirstPlugins() {
        Iterator it = getFirstToActive().iterator();
        while (it.hasNext()) {
            PluginsTreeNode node = (PluginsTreeNode)it.next();
            newPluginThread(node.getPluginManager());
        }
    }

    /**
     * Sets mode 1 and then overrides it to 2 only for the one matching path; a null manager is
     * skipped without touching the counter.
     */
    private synchronized void newPluginThread(PluginManager pluginManager)
    {
        if (pluginManager != null) {
           // 1 = analyze mode
           pluginManager.setMode(1);

            // Counting before the pool add keeps the counter above zero while the manager runs;
            // onAnalyzerDone is synchronized on this object, so its decrement waits until this
            // method returns.
            this.mm_analyzeThreadCounter += 1;
            pluginManager.addAnalyzerListener(this);

            if ((this.fixMode) &&
                    (pluginManager.getTreePath().equals(this.treePathToFix)))
            {
                // 2 = fix mode
                pluginManager.setMode(2);
            }
            this.poolManager.add(pluginManager);
        }
    }

    private synchronized void newFixPluginThread(PluginManager pluginManager)
    {
      if (pluginManager != null) {
           pluginManager.setMode(2);
            this.mm_analyzeThreadCounter += 1;
            pluginManager.addAnalyzerListener(this);
            this.poolManager.add(pluginManager);
     }
    }

    /**
     * Precondition: s must be a key of the activation map, because the node is used without a null
     * check; a node without parents counts as ready.
     */
    private boolean isAllParentsHaveBeenActivated(String s)
    {
        PluginsTreeNode node = (PluginsTreeNode)this.mm_pluginsTreeToActivateMap.get(s);
        if (node.getParents().isEmpty()) {
            return true;
        }
        Iterator it = node.getParents().iterator();
        while (it.hasNext()) {
            PluginsTreeNode parentNode = (PluginsTreeNode)it.next();
            String parentName = parentNode.getName();

            if (!this.mm_haveBeenActivated.contains(parentName))
            {
                return false;
            }
        }
        return true;
    }

    public synchronized void onAnalyzerDone(PluginManagerEvent pme)
    {
        IPluginManager pManager = pme.getPluginManager();
        pManager.removeAnalyzerListener(this);
        String completeName = pManager.getTreePath();

        // Recorded before the children are checked, so this manager already counts as a finished
        // parent for them.
        this.mm_haveBeenActivated.add(completeName);
        this.mm_analyzeThreadCounter -= 1;

        // A child starts only if it is in this run, all its parents have finished, and the tree
        // reports its parents' results as good; with parents A and B, finishing A alone leaves C
        // waiting, and finishing B then starts C.
        if (pManager.isAllResultsOK())
        {
            PluginsTreeNode node = (PluginsTreeNode)this.mm_pluginsTreeToActivateMap.get(pManager.getTreePath());
            if (node != null)
            {
                Iterator it = node.getChildrens().iterator();
                while (it.hasNext()) {
                    PluginsTreeNode pluginsTreeNode = (PluginsTreeNode)it.next();

                    if ((this.mm_pluginsTreeToActivateMap.containsValue(pluginsTreeNode)) && (isAllParentsHaveBeenActivated(pluginsTreeNode.getName())))
                    {
                        if (this.mm_pluginsTree.isParentsResultsAreGood(pluginsTreeNode.getName()))
                        {
                            if ((this.fixMode) &&
                                    (this.treePathToFix.equals(pluginsTreeNode.getPluginManager().getTreePath())))
                            {
                                newFixPluginThread(pluginsTreeNode.getPluginManager());
                            }
                            else
                            {
                                newPluginThread(pluginsTreeNode.getPluginManager());
                            }
                        }
                    }
                }
            }
        }
        else {
            // On failure, children in this run are not started; each gets a message and a failed
            // result naming this manager's tree path instead.
            PluginsTreeNode node = (PluginsTreeNode)this.mm_pluginsTreeToActivateMap.get(pManager.getTreePath());
            if (node != null)
            {
                Iterator it = node.getChildrens().iterator();
                while (it.hasNext()) {
                    PluginsTreeNode pluginsTreeNode = (PluginsTreeNode)it.next();
                    if (this.mm_pluginsTreeToActivateMap.containsValue(pluginsTreeNode))
                    {
                        PluginManager pluginManager = pluginsTreeNode.getPluginManager();
                        pluginManager.notifyMessageAdded("Failed dependency!\nThis plug-in depends on the failed plug-in:\n" + pManager.getTreePath());
                        pluginManager.notifyResultAdded(new Result(100, false, new StringBuilder().append("Failed dependency!\nThis plug-in depends on the failed plug-in:\n").append(pManager.getTreePath()).toString(), null, null));
                    }
                }
            }
        }

        // This check comes after children are started. With A and B as the only roots, A's finish
        // takes the counter from 2 to 1, and B's takes it to 0 but starting C raises it back to 1,
        // so the model is notified only after C finishes.
        if (this.mm_analyzeThreadCounter == 0) {
            this.mm_analyzerModel.notifyAnalyzeDone();
        }
    }

    /**
     * Lowers the counter without removing the listener or checking for zero, so the analyze-done
     * notification comes only from onAnalyzerDone.
     */
    public synchronized void onFixAllDone(PluginManagerEvent pme)
    {
        this.mm_analyzeThreadCounter -= 1;
    }

    public void onBeforeAnalyzerStart(PluginManagerEvent pme)
    {
    }

    public void onBeforeFixAllStart(PluginManagerEvent pme)
    {
    }

    public void onFixComponentDone(PluginManagerEvent pme, Result result)
    {
    }

    public void onBeforeFixComponentStart(PluginManagerEvent pme, Result result)
    {
    }

    public void onMessageAdded(String message)
    {
    }

    public void onResultAdded(PluginManagerEvent pme, Result result)
    {
    }

    public void onResultChanged(PluginManagerEvent pme, Result result)
    {
    }

    public void onReloadResults(PluginManagerEvent pme)
    {
    }

    public void onPluginCleared(PluginManagerEvent pme)
    {
    }
}
