package com.torberel.utilities.analyzer;

import com.torberel.utilities.analyzer.event.PluginManagerEvent;
import com.torberel.utilities.analyzer.interfaces.IPluginManager;
import com.torberel.utilities.analyzer.interfaces.IPluginManagerListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * This class is the container engine, use to
 * run all available plugins in the defined order.
 */
public class StartAnalyzeAll implements IPluginManagerListener {
    private HashMap mm_pluginMap = null;
    private AnalyzerModel mm_model = null;
    private int m_analyzeThreadCounter = 0;
    private Vector mm_plunginsVector = new Vector();
    private Vector mm_lastVectorThread;
    private boolean continueToAnalyze = true;
    private Vector mm_hasBeenActivated = new Vector();
    private Vector mm_failedPaths = new Vector();
    private Vector mm_allowToActivate = new Vector();
    private int mm_maximumSimultaneouslyChecks = 500;
    private Vector mm_queue = new Vector();

    public StartAnalyzeAll(AnalyzerModel p_model) {
        mm_pluginMap = p_model.getPluginMap();
        mm_model = p_model;
    }

    /**
     * Start analyzing all active plugins, beginning with the plugins
     * that have no analyze dependencies.
     *
     * @param p_maximumSimultaneouslyChecks is the maximum number of simultaneous checks
     */
    public void startAnalyze(int p_maximumSimultaneouslyChecks) {
        // Values outside 1..500 are ignored and the previous limit stays in force; the limit is
        // stored here but no launch below consults it.
        if (p_maximumSimultaneouslyChecks > 0 && p_maximumSimultaneouslyChecks <= 500) {
            mm_maximumSimultaneouslyChecks = p_maximumSimultaneouslyChecks;
        }

        // Per-run state is reset so a second call does not see plugins finished in an earlier run
        // as already activated.
        mm_hasBeenActivated = new Vector();
        mm_failedPaths = new Vector();
        this.continueToAnalyze = true;
        mm_plunginsVector = new Vector();

        // The allow list must be built before launching, because newPluginThread refuses any
        // plugin that is not in it.
        startFillAllowToActive();
        Vector v = getFirstPlugins();
        // With no plugins at all the run finishes at once; otherwise completion is reported from
        // onAnalyzerDone when the thread counter returns to zero.
        if (v.isEmpty()) {
            mm_model.notifyAnalyzeDone();
        } else {
            startActivateVector(v);
        }
    }

    /**
     * Fill the allow to activate vectors, holds
     * only activated plugins.
     */
    private void startFillAllowToActive() {
        mm_allowToActivate = new Vector();
        Iterator it = mm_pluginMap.values().iterator();
        while (it.hasNext()) {
            PluginManager rootManager = (PluginManager) it.next();
            if (rootManager.isActive()) {
                fillAllowToActivate(rootManager);
            }
        }
    }

    /**
     * go over all the plugins tree and checks which plugin is activated
     * for analyze.
     *
     * @param rootManager is a pluginManager
     */
    private void fillAllowToActivate(PluginManager rootManager) {
        // Each active root is added, then its analyze dependencies by tree path, recursively; a
        // plugin already present is not walked again, which also stops recursion on dependency
        // cycles.
        if (!mm_allowToActivate.contains(rootManager)) {
            mm_allowToActivate.add(rootManager);
        }
        Vector v = rootManager.getAnalyzeDependencies();
        Iterator it = v.iterator();
        while (it.hasNext()) {
            String depTreePath = (String) it.next();
            PluginManager currentPM = (PluginManager) mm_pluginMap.get(depTreePath);
            // A dependency path with no entry in the plugin map is skipped rather than failing.
            if (currentPM != null) {
                if (!mm_allowToActivate.contains(currentPM)) {
                    mm_allowToActivate.add(currentPM);
                    fillAllowToActivate(currentPM);
                }
            }
        }
    }

    /**
     * get the firsts plugins to activate.
     *
     * @return a vector of PluginManager objects
     */
    private Vector getFirstPlugins() {
        Vector firstPluginsVector = new Vector();
        Iterator it = mm_pluginMap.values().iterator();
        while (it.hasNext()) {
            PluginManager manager = (PluginManager) it.next();
            Vector v = getFirstToActive(manager);
            Iterator it1 = v.iterator();
            while (it1.hasNext()) {
                PluginManager mng = (PluginManager) it1.next();
                if (!firstPluginsVector.contains(mng)) {
                    firstPluginsVector.add(mng);
                }
            }
        }
        return firstPluginsVector;
    }

    /**
     * get all first plugins to activate.
     *
     * @param manager is a specific plugin
     * @return a vector of PluginManager objects
     */
    private Vector getFirstToActive(PluginManager manager) {
        Vector v = new Vector();
        // A plugin with no analyze dependencies is itself a starting point.
        if (manager.getAnalyzeDependencies().isEmpty()) {
            v.add(manager);
            return (v);
        } else {
            Iterator it = manager.getAnalyzeDependencies().iterator();
            while (it.hasNext()) {
                String depTreePath = (String) it.next();
                PluginManager currentPM = (PluginManager) mm_pluginMap.get(depTreePath);
                if (currentPM != null) {
                    if (currentPM.getAnalyzeDependencies().isEmpty()) {
                        v.add(currentPM);
                    }
                    //plugin dependencies  are not empty
                    //drill down
                    else {
                        // The first dependency that has its own dependencies ends the loop: only
                        // its subtree is followed, and leaf siblings later in the list are not
                        // added here.
                        return (getFirstToActive(currentPM));
                    }
                }
            }
        }
        return v;
    }

    /**
     * Try to launch each plugin of the vector in a new thread.
     *
     * @param v is a vector of PluginManager objects
     */
    private void startActivateVector(Vector v) {
        Iterator it = v.iterator();
        while (it.hasNext()) {
            PluginManager currentPM = (PluginManager) it.next();
            newPluginThread(currentPM);
        }
    }

    /**
     * Launch the plugin in a new thread if it may be activated and all its
     * dependencies are free.
     *
     * @param manager is a specific plugin to activate
     */
    private void newPluginThread(PluginManager manager) {
        // Non-short-circuit &, so the dependency status check runs even for plugins that are not
        // allowed.
        if ((mm_allowToActivate.contains(manager)) & (isAllDependenciesAreFree(manager))) {
            manager.setMode(1);
            // Incremented before the thread starts, so a fast-finishing plugin cannot drive the
            // counter to zero before it is counted.
            m_analyzeThreadCounter++;
            manager.addAnalyzerListener(this);
            Thread th = new Thread(manager);
            th.start();
        }
    }

    /**
     * Get a plugin and find all the plugins that are using this plugin in their
     * analyze dependencies.
     * Check if all the plugin dependencies were activated.
     *
     * @param manager is a reference to specific plugin
     * @return a vector of PluginManager objects
     */
    private Vector getAllDependentPlugin(IPluginManager manager) {
        Vector v = new Vector();
        Iterator it = mm_pluginMap.values().iterator();
        while (it.hasNext()) {
            PluginManager currentPM = (PluginManager) it.next();
            // A dependent is returned only when every one of its dependencies has finished, so a
            // plugin with two dependencies starts after the second one completes.
            if (currentPM.getAnalyzeDependencies().contains(manager.getTreePath())) {
                if (checkIfHaveBeenActivated(currentPM.getAnalyzeDependencies())) {
                    v.add(currentPM);
                }
            }
        }
        return v;
    }

    /**
     * Check if a vector of plugin tree paths contains a plugin which has not been activated yet.
     *
     * @param v is vector of plugin tree paths
     * @return false if contains plugin which not been activated, otherwise return true.
     */
    private boolean checkIfHaveBeenActivated(Vector v) {
        Iterator it = v.iterator();
        while (it.hasNext()) {
            String currentTP = (String) it.next();
            // An empty vector returns true.
            if (!mm_hasBeenActivated.contains(currentTP)) {
                return false;
            }
        }
        return true;
    }


    /**
     * On a bad result the failure message is passed to every plugin that would have run next, and
     * each is marked activated so its own dependents are reached recursively and told as well.
     */
    private void notifyMessageWhenBadResult(String p_treePath, String p_message) {
        Vector dependsOn = getAllDependentPlugin((PluginManager) mm_pluginMap.get(p_treePath));
        Iterator dependsOn_iterator = dependsOn.iterator();
        while (dependsOn_iterator.hasNext()) {
            PluginManager currentPM = (PluginManager) dependsOn_iterator.next();
            currentPM.onMessageAdded(p_message);
            mm_hasBeenActivated.add(currentPM.getTreePath());
            mm_failedPaths.add(currentPM.getTreePath());
            notifyMessageWhenBadResult(currentPM.getTreePath(), p_message);
        }
    }


    /**
     * Synchronized because each plugin calls back from its own thread; the counter and activation
     * list are shared.
     */
    public synchronized void onAnalyzerDone(PluginManagerEvent e) {
        e.getPluginManager().removeAnalyzerListener(this);
        mm_hasBeenActivated.add(e.getPluginManager().getTreePath());
        m_analyzeThreadCounter--;
        if (!e.getPluginManager().isAllResultsOK()) {

            String p_treePath = e.getPluginManager().getTreePath();
            String p_message = "Can not continue checking due to bad check: " + p_treePath;
            mm_failedPaths.add(p_treePath);
            notifyMessageWhenBadResult(p_treePath, p_message);

        } else {
            Vector v = getAllDependentPlugin(e.getPluginManager());
            skipDependentsOfFailed(v);
            if (!v.isEmpty()) {
                startActivateVector(v);
            }
        }
        // Completion is reported once no plugin thread is still running, whether this plugin
        // failed, opened no dependents, or its dependents could not be launched.
        if (m_analyzeThreadCounter == 0) {
            mm_model.notifyAnalyzeDone();
        }
    }

    /**
     * Removes from the vector each plugin that has a failed dependency, passing it the failure
     * message and marking it activated so its own dependents are told as well.
     */
    private void skipDependentsOfFailed(Vector v) {
        Iterator it = v.iterator();
        while (it.hasNext()) {
            PluginManager currentPM = (PluginManager) it.next();
            Iterator depIt = currentPM.getAnalyzeDependencies().iterator();
            while (depIt.hasNext()) {
                String depTreePath = (String) depIt.next();
                if (mm_failedPaths.contains(depTreePath)) {
                    it.remove();
                    String p_message = "Can not continue checking due to bad check: " + depTreePath;
                    currentPM.onMessageAdded(p_message);
                    mm_hasBeenActivated.add(currentPM.getTreePath());
                    mm_failedPaths.add(currentPM.getTreePath());
                    notifyMessageWhenBadResult(currentPM.getTreePath(), p_message);
                    break;
                }
            }
        }
    }

    /**
     * This method check if all dependencies have done running, and are free to start again.
     *
     * @param manager is a PluginManager
     * @return if all the dependencies are free then true, otherwise false.
     */
    public boolean isAllDependenciesAreFree(IPluginManager manager) {
        Iterator it = manager.getAnalyzeDependencies().iterator();
        while (it.hasNext()) {
            String depTreePath = (String) it.next();
            PluginManager pluginManager = (PluginManager) mm_pluginMap.get(depTreePath);
            // Status 0 is taken as free; a dependency path missing from the map causes a
            // NullPointerException here.
            if (pluginManager.getStatus() != 0) {
                return false;
            }
        }
        return true;
    }

    public void onBeforeAnalyzerStart(PluginManagerEvent e) {
    }

    public void onFixAllDone(PluginManagerEvent e) {
    }

    public void onResultChanged(PluginManagerEvent e, Result data) {
    }

    public void onBeforeFixAllStart(PluginManagerEvent e) {
    }

    public void onFixComponentDone(PluginManagerEvent e, Result data) {
    }

    public void onBeforeFixComponentStart(PluginManagerEvent e, Result data) {
    }

    public void onReloadResults(PluginManagerEvent e) {
    }

    public void onResultAdded(PluginManagerEvent e, Result data) {
    }

    public void onMessageAdded(String status) {
    }

    public void onPluginCleared(PluginManagerEvent e) {
    }
}
