/*
 * Analyzes every active plugin together with everything those plugins depend on, each in its own
 * thread, and starts a plugin only after its dependencies have finished. startAnalyze resets state
 * and builds mm_allowToActivate from the active managers and their transitive dependencies. It
 * then starts every dependency-free manager that passes the gate in newPluginThread. Each
 * onAnalyzerDone call records the finished path, then either passes a failure down to the
 * dependents as a message or starts the dependents whose dependencies have all been recorded.
 * mm_hasBeenActivated, mm_failedPaths and m_analyzeThreadCounter carry the run between callbacks,
 * and the model is told when the counter reaches zero.
 */
package com.sap.jpe.engine.impl.common;

import com.sap.jpe.engine.api.common.IPluginManager;
import com.sap.jpe.engine.api.common.ISupportPluginManagerListener;
import com.sap.jpe.engine.impl.event.SupportPluginManagerEvent;
import com.sap.jpe.engine.impl.results.supportresults.Result;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class StartAnalyzeAll
	implements ISupportPluginManagerListener {
	/**
	 * Maps a tree path to its SupportPluginManager; values are cast to that type wherever they are
	 * read.
	 */
	private HashMap mm_pluginMap = null;
	private AnalyzerModel mm_model = null;
	/**
	 * Threads started minus done callbacks; when it reaches zero, the run is over.
	 */
	private int m_analyzeThreadCounter = 0;
	private Vector mm_plunginsVector = new Vector();
	private Vector mm_lastVectorThread;
	private boolean continueToAnalyze = true;

	/**
	 * Paths that finished, or that were marked as skipped because a dependency failed. A dependent
	 * is ready once all its dependency paths are here.
	 */
	private Vector mm_hasBeenActivated = new Vector();
	/**
	 * Paths whose analysis failed or that were skipped because of a failed dependency; checked
	 * before a ready dependent is started.
	 */
	private Vector mm_failedPaths = new Vector();

	/**
	 * Managers allowed to run in this pass: each active one plus everything it depends on,
	 * directly or not.
	 */
	private Vector mm_allowToActivate = new Vector();

	private int mm_maximumSimultaneouslyChecks = 500;

	private Vector mm_queue = new Vector();
	//-----------------------------------------------------------------
	public StartAnalyzeAll(AnalyzerModel p_model) {
		this.mm_pluginMap = p_model.getPluginMap();
		this.mm_model = p_model;
	}
	//-----------------------------------------------------------------
	public synchronized void startAnalyze(int p_maximumSimultaneouslyChecks) {
		// A value outside 1..500 is ignored and the previous setting, initially 500, is kept.
		if (p_maximumSimultaneouslyChecks > 0
			&& p_maximumSimultaneouslyChecks <= 500)
			this.mm_maximumSimultaneouslyChecks = p_maximumSimultaneouslyChecks;
		this.mm_hasBeenActivated = new Vector();
		this.mm_failedPaths = new Vector();
		this.continueToAnalyze = true;
		this.mm_plunginsVector = new Vector();
		startFillAllowToActive();
		Vector v = getFirstPlugins();
		// No dependency-free manager exists, so nothing can start and the run ends at once.
		if (v.isEmpty()) {
			this.mm_model.notifyAnalyzeDone();
		} else {
			this.startActivateVector(v);
			// The gate in newPluginThread may hold back every candidate, and with no thread
			// started, no callback would end the run, so it ends here. Because this method and
			// onAnalyzerDone share the lock, a thread that finishes early cannot bring the counter
			// to zero in the middle of this loop.
			if (this.m_analyzeThreadCounter == 0) {
				this.mm_model.notifyAnalyzeDone();
			}
		}
	}
	//-----------------------------------------------------------------
	private void startFillAllowToActive() {
		// Inactive managers are let in only when an active one depends on them.
		this.mm_allowToActivate = new Vector();
		Iterator it = mm_pluginMap.values().iterator();
		SupportPluginManager manager = null;
		while (it.hasNext()) {
			manager = (SupportPluginManager) it.next();
			if (manager.isActive()) {
				fillAllowToActivate(manager);
			}
		}
	}
	//-----------------------------------------------------------------
	private void fillAllowToActivate(SupportPluginManager p_manager) {

		// Names not found in the map are skipped. A manager already in the set is not recursed
		// into again, which also ends the walk on cyclic dependencies.
		if (!this.mm_allowToActivate.contains(p_manager))
			this.mm_allowToActivate.add(p_manager);
		Iterator it = p_manager.getAnalyzeDependencies().iterator();
		String name;
		SupportPluginManager m;
		while (it.hasNext()) {
			name = (String) it.next();
			m = (SupportPluginManager) this.mm_pluginMap.get(name);
			if (m != null) {
				if (!this.mm_allowToActivate.contains(m)) {
					this.mm_allowToActivate.add(m);
					fillAllowToActivate(m);
				}
			}
		}

	}
	//-----------------------------------------------------------------
	private Vector getFirstPlugins() {
		// Every map entry is visited, and getFirstToActive only returns managers with no
		// dependencies, so the result is exactly the dependency-free managers, without duplicates.
		// The allow set decides later which of them run.
		Vector firstPluginsVector = new Vector();
		Vector v;
		Iterator it = mm_pluginMap.values().iterator();
		SupportPluginManager manager = null;
		while (it.hasNext()) {
			manager = (SupportPluginManager) it.next();
			v = getFirstToActive(manager);
			Iterator it1 = v.iterator();
			while (it1.hasNext()) {
				SupportPluginManager m = (SupportPluginManager) it1.next();
				if (!firstPluginsVector.contains(m)) {
					firstPluginsVector.add(m);
				}
			}
		}
		return firstPluginsVector;
	}
	//-----------------------------------------------------------------
	private Vector getFirstToActive(SupportPluginManager p_manager) {
		// Scans the dependency list in order and collects the dependency-free entries. At the
		// first dependency that has its own dependencies, it returns the result of recursing into
		// that one and drops what was collected. For example, A with [B, C], B free and C with [D]
		// returns [D]; B is still found when getFirstPlugins visits B itself.
		Vector v = new Vector();
		if (p_manager.getAnalyzeDependencies().isEmpty()) {
			v.add(p_manager);
			return v;
		}
		Iterator it = p_manager.getAnalyzeDependencies().iterator();
		String name;
		SupportPluginManager m;
		while (it.hasNext()) {
			name = (String) it.next();
			m = (SupportPluginManager) this.mm_pluginMap.get(name);
			if (m != null) {
				if (m.getAnalyzeDependencies().isEmpty()) {
					v.add(m);
				} else
					return getFirstToActive(m);
			}
		}
		return v;
	}
	//-----------------------------------------------------------------
	private void startActivateVector(Vector v) {
		Iterator it = v.iterator();
		SupportPluginManager manager;
		while (it.hasNext()) {
			manager = (SupportPluginManager) it.next();
			newPluginThread(manager);
		}
	}
	//-----------------------------------------------------------------
	private void newPluginThread(SupportPluginManager p_manager) {
		// A manager runs only if it is in the allow set and every one of its dependencies has FREE
		// status. Because & does not short-circuit, the status check runs even for managers
		// outside the set.
		if (mm_allowToActivate.contains(p_manager)
			& isAllDependenciesAreFree(p_manager)) {
			// mode 1: analyze
			p_manager.setMode(1);
			this.m_analyzeThreadCounter++;
			// This object listens only while the thread runs; onAnalyzerDone removes it again. The
			// counter is raised before the thread starts, so the done callback can only follow the
			// increment.
			p_manager.addAnalyzerListener(this);
			Thread thread = new Thread(p_manager);
			thread.start();
		}
	}
	//-----------------------------------------------------------------
	private Vector getAllDependentPlugin(IPluginManager p_manager) {
		// Returns every manager that names p_manager as a dependency and whose dependencies are
		// all in mm_hasBeenActivated. Whether the dependent itself already ran is not checked. For
		// example, if C depends on A and B, C is returned only after the second of A and B is
		// recorded.
		Vector v = new Vector();
		Iterator it = this.mm_pluginMap.values().iterator();
		SupportPluginManager m;
		while (it.hasNext()) {
			m = (SupportPluginManager) it.next();
			if (m.getAnalyzeDependencies().contains(p_manager.getTreePath())) {
				if (checkIfHaveBeenActivated(m.getAnalyzeDependencies())) {
					v.add(m);
				}
			}
		}
		return v;
	}
	//-----------------------------------------------------------------
	private boolean checkIfHaveBeenActivated(Vector v) {
		// True for an empty list.
		Iterator it = v.iterator();
		String treePath;
		while (it.hasNext()) {
			treePath = (String) it.next();
			if (!this.mm_hasBeenActivated.contains(treePath)) {
				return false;
			}
		}
		return true;
	}
	//-----------------------------------------------------------------
	private void notifyMessageWhenBadResult(String p_treePath, String p_status) {
		// Works with notifyFailedDependent in mutual recursion: each ready dependent is told and
		// marked, which can make its own dependents ready in turn. Dependents still waiting on
		// another path are not reached here; onAnalyzerDone catches them through mm_failedPaths
		// once they become ready.
		Vector v =
			getAllDependentPlugin(
				(SupportPluginManager) this.mm_pluginMap.get(p_treePath));
		Iterator it = v.iterator();
		SupportPluginManager manager;
		while (it.hasNext()) {
			manager = (SupportPluginManager) it.next();
			notifyFailedDependent(manager, p_status);
		}
	}
	//-----------------------------------------------------------------
	private void notifyFailedDependent(SupportPluginManager p_manager, String p_status) {
		// Marking the path as both activated and failed lets its own dependents become ready and
		// then be skipped instead of run.
		p_manager.onMessageAdded(p_status);
		this.mm_hasBeenActivated.add(p_manager.getTreePath());
		this.mm_failedPaths.add(p_manager.getTreePath());
		notifyMessageWhenBadResult(p_manager.getTreePath(), p_status);
	}
	//-----------------------------------------------------------------
	public synchronized void onAnalyzerDone(SupportPluginManagerEvent e) {
		// The finished path is recorded before dependents are looked up, so they can count this
		// one as done.
		e.getPluginManager().removeAnalyzerListener(this);
		this.mm_hasBeenActivated.add(e.getPluginManager().getTreePath());
		this.m_analyzeThreadCounter--;
		// Worked case: A passes, B fails, and C depends on both. If B finishes first, it reaches
		// no dependent, because A is not yet recorded. When A finishes, C is ready but names B in
		// mm_failedPaths, so C is told and skipped, and the counter at zero ends the run.
		if (!e.getPluginManager().isAllResultsOK()) {
			String treePath = e.getPluginManager().getTreePath();
			String message = "Can not continue checking due to bad check: ";
			message = message + treePath;
			this.mm_failedPaths.add(treePath);
			this.notifyMessageWhenBadResult(treePath, message);
		} else {
			Vector v = this.getAllDependentPlugin(e.getPluginManager());
			// A dependent with a failed dependency is told so instead of being started.
			for (Iterator it = v.iterator(); it.hasNext();) {
				SupportPluginManager m = (SupportPluginManager) it.next();
				for (Iterator d = m.getAnalyzeDependencies().iterator(); d.hasNext();) {
					String failedPath = (String) d.next();
					if (this.mm_failedPaths.contains(failedPath)) {
						// Removed through the iterator so the loop can go on; the break sends one
						// message per dependent, naming the first failed dependency found.
						it.remove();
						this.notifyFailedDependent(m, "Can not continue checking due to bad check: " + failedPath);
						break;
					}
				}
			}
			if (!v.isEmpty()) {
				this.startActivateVector(v);
			}
		}
		// Checked after every callback, so the last thread to finish, if nothing new was started,
		// ends the run.
		if (this.m_analyzeThreadCounter == 0) {
			this.mm_model.notifyAnalyzeDone();
		}
	}
	//-----------------------------------------------------------------
	public boolean isAllDependenciesAreFree(IPluginManager p_manager) {
		// Each dependency name is looked up and cast, so each must be in the map; an empty list
		// gives true.
		Iterator it = p_manager.getAnalyzeDependencies().iterator();
		String name;
		while (it.hasNext()) {
			name = (String) it.next();
			if (((SupportPluginManager) this.mm_pluginMap.get(name)).getStatus()
				!= IPluginManager.FREE) {
				return false;
			}
		}
		return true;
	}
	//-----------------------------------------------------------------
	public void onPluginCleared(SupportPluginManagerEvent e) {
	}
	//-----------------------------------------------------------------
	public void onBeforeAnalyzerStart(SupportPluginManagerEvent e) {
	}
	//-----------------------------------------------------------------
	public void onBeforeFixAllStart(SupportPluginManagerEvent e) {
	}
	//-----------------------------------------------------------------
	public void onFixAllDone(SupportPluginManagerEvent e) {
	}
	//-----------------------------------------------------------------
	public void onBeforeFixComponentStart(
		SupportPluginManagerEvent e,
		Result p_data) {
	}
	//-----------------------------------------------------------------
	public void onFixComponentDone(SupportPluginManagerEvent e, Result p_data) {
	}
	//-----------------------------------------------------------------
	public void onMessageAdded(String p_status) {
	}
	//-----------------------------------------------------------------
	public void onResultAdded(SupportPluginManagerEvent e, Result p_data) {
	}
	//-----------------------------------------------------------------
	public void onResultChanged(SupportPluginManagerEvent e, Result p_data) {
	}
	
	/**
	 * Like the other empty callbacks here, this event does not change scheduling.
	 */
	public void onReloadResults(SupportPluginManagerEvent e) {}
}
