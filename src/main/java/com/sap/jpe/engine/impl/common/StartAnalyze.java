/*
 * Schedules SupportPluginManager runs on threads and uses their completion callbacks to decide
 * what runs next, in one of two ways. For a single plugin (start or fix), its analyze dependencies
 * are laid out as levels in mm_plunginsVector, deepest first. Each level runs only after every
 * thread of the previous one has reported done, and a fix run of the target can follow the last
 * level. For all plugins (startAnalyzeAll), every active dependency-free plugin starts at once,
 * and each completion starts the dependents that have become ready, while a failure is passed down
 * to dependents as a message. m_analyzeThreadCounter and mm_hasBeenActivated tell both paths when
 * the run is over, and mm_model then gets notifyAnalyzeDone or notifyFixDone.
 */
package com.sap.jpe.engine.impl.common;

import com.sap.jpe.engine.api.common.IPluginManager;
import com.sap.jpe.engine.api.common.ISupportPluginManagerListener;
import com.sap.jpe.engine.impl.event.SupportPluginManagerEvent;
import com.sap.jpe.engine.impl.results.supportresults.Result;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class StartAnalyze
	implements ISupportPluginManagerListener {
	/**
	 * Maps a tree path to its SupportPluginManager and comes from the model; every lookup in this
	 * class casts the value to that type.
	 */
	private HashMap mm_pluginMap = null;
	private AnalyzerModel mm_model = null;
	/**
	 * Threads started by newPluginThread minus done callbacks received; zero means the current
	 * level, or the whole run, has finished.
	 */
	private int m_analyzeThreadCounter = 0;
	/**
	 * Queue of levels for single mode: each entry is a Vector of managers, levels run from index 0
	 * onward, and a level leaves the queue once all its threads are done.
	 */
	private Vector mm_plunginsVector = new Vector();
	/**
	 * The level now running; it is removed from the queue when the counter drops back to zero.
	 */
	private Vector mm_lastVectorThread;
	/**
	 * Cleared on the first bad result in single mode, which keeps any later level from starting.
	 */
	private boolean continueToAnalyze = true;
	/**
	 * if true analyse and fix single component else analyse and fix all 
	 */
	private boolean mm_isSinglePluginMode = true; 
	
	/**
	 * Tree paths of managers that reported done, plus dependents marked as skipped after a
	 * failure; the dependent lookups use it so that no manager is started or told twice.
	 */
	private Vector mm_hasBeenActivated = new Vector();
	/**
	 * When set, the last analyze level is followed by a fix run (mode 2) of mm_fixPluginName.
	 */
	private boolean mm_isFixMode = false;
	private String mm_fixPluginName = "";

	//-----------------------------------------------------------------
	public StartAnalyze(AnalyzerModel p_model) {
		this.mm_pluginMap = p_model.getPluginMap();
		this.mm_model = p_model;
	}
	//-----------------------------------------------------------------
	public void startAnalyzeAll() {
		// Clears the state of any earlier run and selects all mode, so onAnalyzerDone routes to
		// onAnalyzeDoneAllMode.
		this.mm_isFixMode = false;
		this.mm_hasBeenActivated = new Vector();
		this.mm_isSinglePluginMode = false;
		this.continueToAnalyze = true;
		Vector v = new Vector();
		this.mm_plunginsVector = new Vector();
		// Seeds the run with the active managers whose analyze dependency list is empty; their
		// dependents are started later from onAnalyzeDoneAllMode.
		Iterator it = mm_pluginMap.values().iterator();
		SupportPluginManager manager = null;
		while (it.hasNext()) {
			manager = (SupportPluginManager) it.next();
			if (manager.getAnalyzeDependencies().isEmpty()
				& manager.isActive()) {
				v.add(manager);
			}
		}
		// With no such manager, no thread would ever report done, so the model is told at once.
		if (v.isEmpty()) {
			this.mm_model.notifyAnalyzeDone();
		} else {
			this.startActivateVector(v);
		}
	}
	//-----------------------------------------------------------------
	private synchronized void startActivateVector(Vector v) {
		// Starts one analyze thread per manager in the level. The method is synchronized, so a
		// fast thread's onAnalyzerDone, which takes the same lock, cannot see the counter reach
		// zero before the whole level is counted.
		Iterator it = v.iterator();
		SupportPluginManager manager;
		while (it.hasNext()) {
			manager = (SupportPluginManager) it.next();
			// mode 1: analyze
			newPluginThread(manager, 1);
		}
	}
	//-----------------------------------------------------------------
	public void start(String p_treePath) {
		// Single mode with no fix, so the last level ends with notifyAnalyzeDone.
		this.mm_isSinglePluginMode = true;
		this.mm_isFixMode = false;
		start(p_treePath, true);
	}
	//-----------------------------------------------------------------
	private void start(String p_treePath, boolean p_isSingleThread) {
		this.continueToAnalyze = true;
		SupportPluginManager manager =
			(SupportPluginManager) this.mm_pluginMap.get(p_treePath);
		// For an inactive manager, nothing is queued or started.
		if (manager.isActive()) {
			// Queues the dependency levels deepest first, then the manager itself as the last
			// level. For example, if A depends on B and B depends on C, the queue becomes [[C],
			// [B], [A]] and C runs first.
			start(manager);
			Vector v = new Vector();
			v.add(manager);
			this.mm_plunginsVector.add(v);
			// Only the first level starts here; each later one is started by
			// onAnalyzeDoneSingleMode when the counter returns to zero.
			if (p_isSingleThread & !this.mm_plunginsVector.isEmpty()) {
				this.mm_lastVectorThread =
					(Vector) this.mm_plunginsVector.get(0);
				startActivateVector(mm_lastVectorThread);
			}
		}
	}
	//-----------------------------------------------------------------
	public void fix(String p_treePath) {
		// Remembers the target, so that onAnalyzeDoneSingleMode can launch the fix on it after its
		// dependencies have been analyzed.
		this.mm_isFixMode = true;
		this.mm_fixPluginName = p_treePath;
		this.mm_isSinglePluginMode = true;
		this.continueToAnalyze = true;
		this.mm_hasBeenActivated = new Vector();
		SupportPluginManager manager =
			(SupportPluginManager) this.mm_pluginMap.get(p_treePath);
		// With no fix dependencies, the fix thread starts at once. Otherwise the analyze
		// dependency levels of the target are queued and the fix waits for them, unless that
		// queues nothing, in which case the fix starts at once.
		if (manager.getFixDependencies().isEmpty()) {
			// mode 2: fix
			newPluginThread(manager, 2);
		} else {
			this.start(manager);
			if (mm_plunginsVector.isEmpty()) {
				// mode 2: fix
				newPluginThread(manager, 2);
			}
		}
		// Starts the first queued level; the later levels and the final fix follow from completion
		// callbacks.
		if (!mm_plunginsVector.isEmpty()) {
			this.mm_lastVectorThread =
				(Vector) this.mm_plunginsVector.get(0);
			startActivateVector(mm_lastVectorThread);
		}
	}
	//-------------------------------------------------------------------------
	private void start(SupportPluginManager p_pluginManager) {
		// Builds levels depth first: each dependency is recursed into before this level is
		// appended, so deeper levels land earlier in the queue. A level equal to one already
		// queued is not added again.
		Vector v = new Vector();
		String key = "";
		for (int i = 0;
			i < p_pluginManager.getAnalyzeDependencies().size();
			i++) {
			key = (String) p_pluginManager.getAnalyzeDependencies().get(i);
			SupportPluginManager dependPluging =
				(SupportPluginManager) this.mm_pluginMap.get(key);
			v.add(dependPluging);
			start(dependPluging);
		}
		if (!v.isEmpty()) {
			if (!this.mm_plunginsVector.contains(v)) {
				this.mm_plunginsVector.add(v);
			}
			// Drops from the newest level any manager already in the level before it, and removes
			// the newest level if that empties it. For example, a queue [[C, D]] plus a new level
			// [C] gives [[C, D], [C]], the newest level becomes empty, and the queue returns to
			// [[C, D]].
			if (this.mm_plunginsVector.size() > 1) {
				Vector newV =
					(Vector) this.mm_plunginsVector.get(
						this.mm_plunginsVector.size() - 1);
				Vector oldV =
					(Vector) this.mm_plunginsVector.get(
						this.mm_plunginsVector.size() - 2);
				SupportPluginManager m;
				for (int j = 0; j < oldV.size(); j++) {
					m = (SupportPluginManager) oldV.get(j);
					if (newV.contains(m)) {
						newV.remove(m);
					}
				}
				if (newV.isEmpty()) {
					this.mm_plunginsVector.remove(this.mm_plunginsVector.size() - 1);
				}
			}
		}
	}
	//-----------------------------------------------------------------
	private synchronized void newPluginThread(SupportPluginManager p_manager, int p_mode) {
		// Mode 1 is analyze and 2 is fix, as at the call sites. The counter is raised before the
		// thread starts, so the thread's done callback can only come after the increment.
		p_manager.setMode(p_mode);
		this.m_analyzeThreadCounter++;
		Thread thread = new Thread(p_manager);
		thread.start();
	}
	//-----------------------------------------------------------------
	private void onAnalyzeDoneSingleMode(SupportPluginManagerEvent e) {
		SupportPluginManager m = (SupportPluginManager) e.getPluginManager();
		// A manager counts as good only if it lets its dependents continue and has no bad result;
		// both calls run because & does not short-circuit.
		boolean allResultsOK = e.getPluginManager().canContinueToDependencies();
		allResultsOK = allResultsOK & !e.getPluginManager().isThereBadResult();
		// On the first bad result in single mode, the model is notified at once. Running threads
		// still report done, but no further level starts.
		if (!allResultsOK & this.continueToAnalyze) {
			this.continueToAnalyze = false;
			this.mm_model.notifyAnalyzeDone();
		}
		// The decision about the next level waits until every thread of the current level has
		// reported.
		if (this.m_analyzeThreadCounter == 0) {
			if (this.continueToAnalyze) {
				// The finished level leaves the queue. An empty queue ends the run, either by
				// notifying the model or, in fix mode, by starting the fix thread.
				this.mm_plunginsVector.remove(this.mm_lastVectorThread);
				if (this.mm_plunginsVector.isEmpty()) {
					if(!this.mm_isFixMode)
						this.mm_model.notifyAnalyzeDone();
					else {
						SupportPluginManager manager =
							(SupportPluginManager) this.mm_pluginMap.get(
								this.mm_fixPluginName);
						this.newPluginThread(
							manager,
							2);
						this.mm_isFixMode = false;
					}
				} else {
					// Otherwise the next level, now at index 0, starts.
					this.mm_lastVectorThread =
						(Vector) this.mm_plunginsVector.get(0);
					this.startActivateVector(mm_lastVectorThread);
				}
			} else {
				// The model was already told at the first failure, so this branch only informs and
				// drops the levels that never ran.
				this.mm_plunginsVector.remove(this.mm_lastVectorThread);
				// Failure path: tells every manager still queued why it will not run, then clears
				// the queue.
				this.informAllSubPluginsWithFailure(this.mm_lastVectorThread);
				this.mm_plunginsVector.clear();
			}
		}
	}
	//-----------------------------------------------------------------
	private Vector getAllDependentPlugin(IPluginManager p_manager) {
		// Collects managers whose analyze dependencies name p_manager and that are not yet
		// activated or marked. Whether they are active, and their other dependencies, are not
		// checked.
		Vector v = new Vector();
		Iterator it = this.mm_pluginMap.values().iterator();
		SupportPluginManager m;
		while (it.hasNext()) {
			m = (SupportPluginManager) it.next();
			if (m.getAnalyzeDependencies().contains(p_manager.getTreePath())) {
				if (!this.mm_hasBeenActivated.contains(m.getTreePath())) {
					v.add(m);
				}
			}
		}
		return v;
	}
	//-----------------------------------------------------------------
	private Vector getAllActiveDependentPlugin(IPluginManager p_manager) {
		// Like getAllDependentPlugin, but keeps only active managers whose active dependencies
		// have all finished. A dependent of two parents is therefore returned only after the last
		// of them reports.
		Vector v = new Vector();
		Iterator it = this.mm_pluginMap.values().iterator();
		SupportPluginManager m;
		while (it.hasNext()) {
			m = (SupportPluginManager) it.next();
			if (m.getAnalyzeDependencies().contains(p_manager.getTreePath())) {
				if (!this.mm_hasBeenActivated.contains(m.getTreePath())) {
					if(m.isActive() && areDependenciesDone(m))
						v.add(m);
				}
				
			}
		}
		return v;
	}
	//-----------------------------------------------------------------
	private boolean areDependenciesDone(SupportPluginManager p_manager) {
		// Dependencies that are not found in the map, or are inactive, do not hold the manager
		// back; an empty list yields true.
		for (int i = 0; i < p_manager.getAnalyzeDependencies().size(); i++) {
			String key = (String) p_manager.getAnalyzeDependencies().get(i);
			SupportPluginManager dep = (SupportPluginManager) this.mm_pluginMap.get(key);
			if (dep != null && dep.isActive() && !this.mm_hasBeenActivated.contains(key)) {
				return false;
			}
		}
		return true;
	}
	//-----------------------------------------------------------------
	private void notifyMessageWhenBadResult(String p_treePath, String p_status) {
		// Walks the dependents of p_treePath transitively and sends each one the status message.
		// Each dependent is marked activated before the recursion, which keeps it from being
		// started later and keeps the walk from visiting it twice.
		Vector v =
			getAllDependentPlugin(
				(SupportPluginManager) this.mm_pluginMap.get(p_treePath));
		Iterator it = v.iterator();
		SupportPluginManager manager;
		while (it.hasNext()) {
			manager = (SupportPluginManager) it.next();
			manager.onMessageAdded(p_status);
			this.mm_hasBeenActivated.add(manager.getTreePath());
			notifyMessageWhenBadResult(manager.getTreePath(), p_status);
		}
	}
	//-----------------------------------------------------------------
	private void onAnalyzeDoneAllMode(SupportPluginManagerEvent e) {
		Vector v = null;
		// A failed manager's dependents are never started; they get the message instead, and the
		// run ends once no thread is left.
		if(!e.getPluginManager().isAllResultsOK()) {
			String treePath = e.getPluginManager().getTreePath();			
			String message = "Cannot perform this test.\nIt is dependent on '";
			String message2 = "' which has failed or has not been tested"; 
			message = message + treePath + message2;
			this.notifyMessageWhenBadResult(treePath, message);
			if (this.m_analyzeThreadCounter == 0) {
				this.mm_model.notifyAnalyzeDone();
			}
		} else {
			// Success starts the dependents that became ready; if none did and no thread is still
			// running, this was the last completion.
			v = this.getAllActiveDependentPlugin(e.getPluginManager());
			if (!v.isEmpty()) {
				this.startActivateVector(v);
			} else if (this.m_analyzeThreadCounter == 0) {
				this.mm_model.notifyAnalyzeDone();
			}
		}
	}
	//-----------------------------------------------------------------
	public synchronized void onAnalyzerDone(SupportPluginManagerEvent e) {
		// The path is recorded before dispatching, so areDependenciesDone counts this manager as
		// finished when its dependents are checked.
		this.mm_hasBeenActivated.add(e.getPluginManager().getTreePath());
		this.m_analyzeThreadCounter--;
		if(this.mm_isSinglePluginMode)
			this.onAnalyzeDoneSingleMode(e);
		else this.onAnalyzeDoneAllMode(e);
	}
	//-----------------------------------------------------------------
	private void informAllSubPluginsWithFailure(Vector p_myPlugins) {
		SupportPluginManager manager;
		// The message is rebuilt, not appended, for each failing manager of the finished level, so
		// only the last failing path is named. If no manager there reports a failure, the initial
		// value is sent unchanged.
		String message = "";
		String message1 = "Cannot perform this test.\nIt is dependent on "; 
		String message2 = " which has failed or has not been tested";
		for (int i = 0; i < p_myPlugins.size(); i++) {
			manager = (SupportPluginManager) p_myPlugins.get(i);
			if (!manager.isAllResultsOK()) {
				message =
					message1
						+ manager.getTreePath()
						+ message2
						+ "\n";
			}
		}
		Vector v;
		//	Fill the others plugins
		Iterator it = mm_plunginsVector.iterator();
		// Every manager in every level still queued gets the message, so the caller must call this
		// before clearing the queue.
		while (it.hasNext()) {
			v = (Vector) it.next();
			for (int i = 0; i < v.size(); i++) {
				manager = (SupportPluginManager) v.get(i);
				manager.notifyMessageAdded(message);
			}
		}
	}
	//-----------------------------------------------------------------
	public void onBeforeAnalyzerStart(SupportPluginManagerEvent e) {
	}
	//-----------------------------------------------------------------
	public void onPluginCleared(SupportPluginManagerEvent e) {
	}
	//-----------------------------------------------------------------
	public void onBeforeFixAllStart(SupportPluginManagerEvent e) {
	}
	//-----------------------------------------------------------------
	public void onFixAllDone(SupportPluginManagerEvent e) {
		// Balances the count raised when the fix thread started, then tells the model the fix is
		// done.
		this.m_analyzeThreadCounter--;
		this.mm_model.notifyFixDone();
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
	 * Like the other empty callbacks here, this event leaves the scheduling state untouched.
	 */
	public void onReloadResults(SupportPluginManagerEvent e) {}
}
