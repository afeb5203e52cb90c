/*
 * Limits how many PluginManager tasks run at once: add starts a task in its own thread while fewer
 * than the limit are running and queues it otherwise. Running tasks are tracked by tree path, and
 * onAnalyzerDone removes the finished one and starts queued tasks in arrival order into the freed
 * slots. add, the refill method and onAnalyzerDone are synchronized on the instance, so the
 * running and waiting lists change under one lock.
 */
package com.torberel.utilities.analyzer;

import com.torberel.utilities.analyzer.event.PluginManagerEvent;
import com.torberel.utilities.analyzer.interfaces.IPluginManagerListener;

import java.util.Vector;

/**
 * This is our thread manager. used to limit the amount of parallel
 * plugins
 */
public class ThreadPoolManager implements IPluginManagerListener {

    /**
     * Holds tree paths, not tasks; a finished task is found by its path and only the first
     * matching entry is removed.
     */
    private Vector mm_runningThreads = new Vector();
    private Vector mm_waitingList = new Vector();
    private int mm_maximumSimultaneouslyChecks = 10;
    public static int NORM_PRIORITY = Thread.NORM_PRIORITY;
    public static int MIN_PRIORITY = Thread.MIN_PRIORITY;
    public static int MAX_PRIORITY = Thread.MAX_PRIORITY;
    private int mm_priority = NORM_PRIORITY;

    public ThreadPoolManager(int p_maximumSimultaneouslyChecks) {
        mm_maximumSimultaneouslyChecks = p_maximumSimultaneouslyChecks;
    }

    public ThreadPoolManager(int p_maximumSimultaneouslyChecks, int p_priority) {
        mm_maximumSimultaneouslyChecks = p_maximumSimultaneouslyChecks;
        mm_priority = p_priority;
    }

    public ThreadPoolManager() {
    }

    /**
     * Not checked here; a value outside Thread.MIN_PRIORITY to Thread.MAX_PRIORITY makes the next
     * startThread throw IllegalArgumentException.
     */
    public void setPriority(int p_newPriority) {
        mm_priority = p_newPriority;
    }

    public int getPriority() {
        return mm_priority;
    }

    public void setMaximumSimultaneouslyChecks(int p_number) {
        mm_maximumSimultaneouslyChecks = p_number;
    }

    public synchronized void add(PluginManager p_newTask) {
        // The empty check lets one task run even when the limit is zero or negative.
        if (mm_runningThreads.isEmpty()) {
            startThread(p_newTask);
        } else if (mm_runningThreads.size() < mm_maximumSimultaneouslyChecks) {
            startThread(p_newTask);
        } else {
            mm_waitingList.add(p_newTask);
        }
    }

    private void startThread(PluginManager p_task) {
        // Recorded before the thread starts, so a quickly finishing task already has an entry for
        // onAnalyzerDone to remove.
        mm_runningThreads.add(p_task.getTreePath());
        Thread th = new Thread(p_task);
        th.setPriority(mm_priority);
        th.start();
    }

    private synchronized void startThreadsFromWaitingList() {
        int n_list_size = mm_waitingList.size();
        int n_running_size = mm_runningThreads.size();
        // Starts at most as many waiting tasks as free slots; with limit 10, 8 running and 5
        // waiting, two are started.
        // One always starts when none is running, as in add.
        for (int i = mm_runningThreads.size(); (i < mm_maximumSimultaneouslyChecks || i == 0) && i < n_running_size + n_list_size; i++) {
            // Taken from the head, so queued tasks start in the order add received them.
            PluginManager p_task = (PluginManager) mm_waitingList.get(0);
            mm_waitingList.remove(0);
            startThread(p_task);
        }
    }

    public synchronized void onAnalyzerDone(PluginManagerEvent e) {
        String name = e.getPluginManager().getTreePath();
        mm_runningThreads.remove(name);
        if (!mm_waitingList.isEmpty()) {
            startThreadsFromWaitingList();
        }
    }

    //~~~ IPluginManagerListener ~~~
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
