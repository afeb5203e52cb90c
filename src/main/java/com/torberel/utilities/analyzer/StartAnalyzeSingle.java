/*
 * Runs one plugin, or prepares and runs one plugin's fix, by first analysing everything it depends
 * on in ordered stages. The start methods turn the dependency tree into a list of stages, deepest
 * dependencies first, and the plugins of one stage are launched together, each in its own thread.
 * onAnalyzerDone counts finished threads and opens the next stage only when the whole current
 * stage is done, so each stage waits for the one before. A bad result stops the chain and reports
 * analysis done at once; in fix mode, finishing the last stage starts the plugin being fixed,
 * whose end arrives through onFixAllDone.
 */
package com.torberel.utilities.analyzer;

import com.torberel.utilities.analyzer.event.PluginManagerEvent;
import com.torberel.utilities.analyzer.interfaces.IPluginManagerListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class StartAnalyzeSingle implements IPluginManagerListener {
    private HashMap mm_pluginMap = null;
    private AnalyzerModel mm_model = null;
    private int m_analyzeThreadCounter = 0;
    /**
     * Ordered list of stages; each element is itself a Vector of PluginManager objects launched
     * together, and element 0 is the next stage to run.
     */
    private Vector mm_plunginsVector = new Vector();
    /**
     * The stage now running; it is removed from the stage list once all of its threads have
     * reported back.
     */
    private Vector mm_lastVectorThread;
    /**
     * Cleared on the first bad result, so the model is told only once and no later stage is
     * started.
     */
    private boolean continueToAnalyze = true;
    private Vector mm_hasBeenActivated = new Vector();
    /**
     * When set, emptying the stage list starts the plugin named by mm_fixPluginName in mode 2
     * instead of reporting analysis done.
     */
    private boolean mm_isFixMode = false;
    private String mm_fixPluginName = "";

    public StartAnalyzeSingle(AnalyzerModel p_model) {
        mm_pluginMap = p_model.getPluginMap();
        mm_model = p_model;
    }

    /**
     * Synchronized like onAnalyzerDone, so no finishing thread can bring the counter to zero and
     * move on before every plugin of this stage has been launched and counted.
     */
    private synchronized void startActivateVector(Vector v) {
        Iterator it = v.iterator();
        while (it.hasNext()) {
            PluginManager currentPM = (PluginManager) it.next();
            newPluginThread(currentPM, 1);
        }
    }


    /**
     * Stages from start(manager) come first, then a last stage holding only the requested plugin;
     * an inactive plugin starts nothing and nothing is reported to the model.
     */
    public void start(String p_treePath) {
        continueToAnalyze = true;
        PluginManager manager = (PluginManager) mm_pluginMap.get(p_treePath);
        if (manager.isActive()) {
            start(manager);
            Vector v = new Vector();
            v.add(manager);
            mm_plunginsVector.add(v);
            if (!mm_plunginsVector.isEmpty()) {
                mm_lastVectorThread = (Vector) mm_plunginsVector.get(0);

                startActivateVector(mm_lastVectorThread);
            }
        }
    }


    public void fix(String p_treePath) {
        mm_isFixMode = true;
        mm_fixPluginName = p_treePath;
        continueToAnalyze = true;
        mm_hasBeenActivated = new Vector();
        PluginManager manager = (PluginManager) mm_pluginMap.get(p_treePath);

        // With no fix dependencies the plugin is fixed straight away in mode 2, and fix mode is
        // dropped so the end of a later stage does not start it again.
        if (manager.getFixDependencies().isEmpty()) {
            mm_isFixMode = false;
            newPluginThread(manager, 2);

        } else {

            //WORK ON DEPENDICES
            Vector v = new Vector();
            // Each fix dependency's own analyze dependencies are queued as earlier stages by
            // start(currentPM), and the fix dependencies themselves form the final stage.
            for (int i = 0; i < manager.getFixDependencies().size(); i++) {
                String depTreePath = (String) manager.getFixDependencies().get(i);
                PluginManager currentPM = (PluginManager) mm_pluginMap.get(depTreePath);
                v.add(currentPM);
                start(currentPM);
            }
            mm_plunginsVector.add(v);
        }

        if (!mm_plunginsVector.isEmpty()) {
            mm_lastVectorThread = (Vector) mm_plunginsVector.get(0);
            startActivateVector(mm_lastVectorThread);
        }

    }

    /**
     * Depth-first: a dependency's own dependencies are staged before this manager's dependencies,
     * so deeper levels run first.
     */
    private void start(PluginManager manager) {
        Vector v = new Vector();
        for (int i = 0; i < manager.getAnalyzeDependencies().size(); i++) {
            String depTreePath = (String) manager.getAnalyzeDependencies().get(i);
            PluginManager currentPM = (PluginManager) mm_pluginMap.get(depTreePath);
            v.add(currentPM);
            start(currentPM);
        }
        if (!v.isEmpty()) {
            // contains compares contents, so a stage equal to one already queued is not added
            // twice.
            if (!mm_plunginsVector.contains(v))
                mm_plunginsVector.add(v);


            // Drops from the newest stage any plugin already in the stage before it, and removes
            // that stage if this empties it. Example: A needs B and C, B needs C; staging B gives
            // [[C]], then A's stage [B, C] loses C, leaving [[C], [B]], to which start(String)
            // appends [A]. Only the last two stages are compared.
            if (mm_plunginsVector.size() > 1) {
                Vector newV = (Vector) mm_plunginsVector.get(mm_plunginsVector.size() - 1);
                Vector oldV = (Vector) mm_plunginsVector.get(mm_plunginsVector.size() - 2);

                for(int j=0;j<oldV.size();j++){
                    PluginManager m = (PluginManager)oldV.get(j);
                    if(newV.contains(m)){
                        newV.remove(m);
                    }
                }
                if (newV.isEmpty()) {
                    mm_plunginsVector.remove(mm_plunginsVector.size() - 1);
                }
            }
        }
    }

    /**
     * The counter is raised before the thread starts, and this object is registered so the
     * thread's end reaches onAnalyzerDone or onFixAllDone.
     */
    private void newPluginThread(PluginManager manager, int p_mode) {
        manager.setMode(p_mode);
        manager.addAnalyzerListener(this);
        m_analyzeThreadCounter++;
        Thread th = new Thread(manager);
        th.start();
    }

    public synchronized void onAnalyzerDone(PluginManagerEvent e) {
        PluginManager m = (PluginManager) e.getPluginManager();


        e.getPluginManager().removeAnalyzerListener(this);
        mm_hasBeenActivated.add(e.getPluginManager().getTreePath());
        m_analyzeThreadCounter--;
        // A plugin counts as failed when it may not continue to its dependents or reports a bad
        // result.
        boolean allResultsOK = e.getPluginManager().canContinueToDependencies();
        allResultsOK &= !e.getPluginManager().isThereBadResult();
        if (!allResultsOK & continueToAnalyze) {
            continueToAnalyze = false;
            mm_model.notifyAnalyzeDone();
            mm_plunginsVector.clear();
        }

        // Only the last thread of the current stage moves the run on.
        if (m_analyzeThreadCounter == 0) {
            if (continueToAnalyze) {
                mm_plunginsVector.remove(mm_lastVectorThread);
                if (mm_plunginsVector.isEmpty()) {
                    //Notify Model
                    if (!mm_isFixMode) {
                        mm_model.notifyAnalyzeDone();
                    } else {

                        //Start Main Plugin
                        PluginManager manager = (PluginManager) mm_pluginMap.get(mm_fixPluginName);

                        // The plugin being fixed runs in mode 2 after its last stage; its end
                        // comes through onFixAllDone, which reports the fix done.
                        newPluginThread(manager, 2);


                        mm_isFixMode = false;
                    }
                } else {
                    mm_lastVectorThread = (Vector) mm_plunginsVector.get(0);
                    startActivateVector(mm_lastVectorThread);
                }
            } else {
                mm_plunginsVector.remove(mm_lastVectorThread);
                informAllSubPluginsWithFailure(mm_lastVectorThread);
            }
        }


    }

    /**
     * Builds one message naming, one per line, each plugin of the given stage whose results are
     * not all OK, and passes it to every plugin still held in any stage.
     */
    private void informAllSubPluginsWithFailure(Vector v) {
        String message = "Can not continue checking due to bad check: ";
        for (int i = 0; i < v.size(); i++) {
            PluginManager manager = (PluginManager) v.get(i);
            if (!manager.isAllResultsOK()) {
                message += manager.getTreePath() + "\n";
            }
        }

        Iterator it=mm_plunginsVector.iterator();
        while(it.hasNext()){
            Vector vec = (Vector) it.next();
            for(int i=0;i<vec.size();i++){
                PluginManager manager = (PluginManager) vec.get(i);
                manager.notifyMessageAdded(message);
            }
        }
    }

    public void onPluginCleared(PluginManagerEvent e) {
    }

    public void onBeforeAnalyzerStart(PluginManagerEvent e) {
    }

    /**
     * Ends a mode 2 run: unregisters, lowers the thread counter and tells the model the fix is
     * done.
     */
    public void onFixAllDone(PluginManagerEvent e) {
        e.getPluginManager().removeAnalyzerListener(this);
        m_analyzeThreadCounter--;
        mm_model.notifyFixDone();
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
}
