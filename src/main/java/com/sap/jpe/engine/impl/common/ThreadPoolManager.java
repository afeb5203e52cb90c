/*
 * Runs SupportPluginManager tasks on their own threads while capping how many run at once, and
 * queues the rest in arrival order. add starts a thread at once when a slot is free and otherwise
 * queues the manager. Each started manager's tree path is recorded as running; onAnalyzerDone, or
 * onFixAllDone through it, removes that path and starts queued managers in the freed slots. The
 * running and waiting Vectors are shared state guarded by the instance lock, which add, the done
 * callback and the queue drain all hold.
 */
package com.sap.jpe.engine.impl.common;

import com.sap.jpe.engine.api.common.ISupportPluginManagerListener;
import com.sap.jpe.engine.impl.event.SupportPluginManagerEvent;
import com.sap.jpe.engine.impl.results.supportresults.Result;

import java.util.Vector;

public class ThreadPoolManager implements ISupportPluginManagerListener {
	/**
	 * Holds tree path Strings, not managers. Vector.remove drops one equal entry per completion,
	 * so a path added twice needs two completions.
	 */
	private Vector mm_runningThreads = new Vector();
	/**
	 * First in, first out: managers are always taken from index 0.
	 */
	private Vector mm_waitingList = new Vector();
	private int mm_maximumSimultaneouslyChecks = 10;
	/**
	 * These match Thread's priority bounds; mm_priority must stay within 1..10, or
	 * Thread.setPriority throws IllegalArgumentException when the next thread starts.
	 */
	public static int NORM_PRIORITY = 5;
	public static int MIN_PRIORITY = 1;
	public static int MAX_PRIORITY = 10;
	private int mm_priority = NORM_PRIORITY;
	public ThreadPoolManager(int maximumSimultaneouslyChecks) {
		this.mm_maximumSimultaneouslyChecks = maximumSimultaneouslyChecks;
	}
	public ThreadPoolManager(int maximumSimultaneouslyChecks, int priority) {
		this.mm_maximumSimultaneouslyChecks = maximumSimultaneouslyChecks;
		this.mm_priority = priority;
	}
	public ThreadPoolManager() {
	}
	/**
	 * Only threads started after this call get the new priority.
	 */
	public void setPriority(int newPriority) {
		this.mm_priority = newPriority;
	}
	public int getPriority() {
		return this.mm_priority;
	}
	/**
	 * A lower limit stops no running thread; it only holds back later starts.
	 */
	public void setMaximumSimultaneouslyChecks(int number) {
		this.mm_maximumSimultaneouslyChecks = number;
	}
	public synchronized void add(SupportPluginManager manager) {
		// When nothing is running, one manager starts even if the limit is zero or negative. For
		// example, a limit of 0 runs managers one at a time.
		if (this.mm_runningThreads.isEmpty()) {
			this.startThread(manager);
		} else if (this.mm_runningThreads.size() < this.mm_maximumSimultaneouslyChecks) {
			this.startThread(manager);
		} else {
			this.mm_waitingList.add(manager);
		}
	}
	/**
	 * This method does not lock; its callers add and startThreadsFromWaitingList are synchronized.
	 * The path is recorded before the thread starts, so a fast completion finds it to remove.
	 */
	private void startThread(SupportPluginManager manager) {
		this.mm_runningThreads.add(manager.getTreePath());
		Thread thread = new Thread(manager);
		thread.setPriority(this.mm_priority);
		thread.start();
	}
	/**
	 * Example: limit 10, 9 still running and 3 waiting gives i=9; 9<10 and 9<12, so one starts,
	 * then i=10 ends the loop.
	 */
	private synchronized void startThreadsFromWaitingList() {
		int listSize = this.mm_waitingList.size();
		int runSize = this.mm_runningThreads.size();
		// start waiting managers until the limit is reached or the waiting list is drained;
		// one always starts when none is running, as in add
		for(int i = this.mm_runningThreads.size(); (i < mm_maximumSimultaneouslyChecks || i == 0) && i < runSize + listSize; i++) {
			SupportPluginManager manager = (SupportPluginManager)this.mm_waitingList.get(0);
			this.mm_waitingList.remove(0);
			this.startThread(manager);
		}
	}
	public synchronized void onAnalyzerDone(SupportPluginManagerEvent e) {
		String name = e.getPluginManager().getTreePath();
		// Matches by tree path String equality, the same key startThread recorded.
		this.mm_runningThreads.remove(name);
		if (!this.mm_waitingList.isEmpty()) {
			this.startThreadsFromWaitingList();
		}
	}
	public void onPluginCleared(SupportPluginManagerEvent e) {}
	public void onBeforeAnalyzerStart(SupportPluginManagerEvent e) {}
	/**
	 * A finished fix frees its slot as a finished analysis does.
	 */
	public void onFixAllDone(SupportPluginManagerEvent e) {
		onAnalyzerDone(e);
	}
	public void onBeforeFixAllStart(SupportPluginManagerEvent e) {}
	public void onFixComponentDone(SupportPluginManagerEvent e, Result data) {}
	public void onBeforeFixComponentStart(SupportPluginManagerEvent e, Result data) {}
	public void onMessageAdded(String status) {}
	public void onResultAdded(SupportPluginManagerEvent e, Result data) {}
	public void onResultChanged(SupportPluginManagerEvent e, Result data) {}
	public void onReloadResults(SupportPluginManagerEvent e) {}
}
