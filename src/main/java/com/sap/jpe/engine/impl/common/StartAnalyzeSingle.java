/*
 * Analyzes one plugin after its dependencies, and can end with a fix run of that plugin. It runs
 * dependency levels one after another, with each level's managers in parallel threads. start and
 * fix lay out the levels in mm_plunginsVector, deepest first, and start the first one.
 * onAnalyzerDone counts finished threads and, once a level is done, starts the next level or the
 * fix, or notifies the model. The first bad result ends the run at once, and when the current
 * level finishes, every queued manager is told which check failed.
 */
package com.sap.jpe.engine.impl.common;

import com.sap.jpe.engine.api.common.ISupportPluginManagerListener;
import com.sap.jpe.engine.impl.event.SupportPluginManagerEvent;
import com.sap.jpe.engine.impl.results.supportresults.Result;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class StartAnalyzeSingle
	implements ISupportPluginManagerListener {
	private HashMap mm_pluginMap = null;
	private AnalyzerModel mm_model = null;
	/**
	 * Threads started minus done callbacks; zero means the current level is finished.
	 */
	private int m_analyzeThreadCounter = 0;
	/**
	 * Levels waiting to run, each a Vector of managers, processed from index 0.
	 */
	private Vector mm_plunginsVector = new Vector();
	/**
	 * The level now running; it is removed from the queue when its threads are done.
	 */
	private Vector mm_lastVectorThread;
	/**
	 * Cleared on the first bad result, so no later level starts.
	 */
	private boolean continueToAnalyze = true;

	/**
	 * Paths of managers that reported done; fix starts it afresh.
	 */
	private Vector mm_hasBeenActivated = new Vector();

	/**
	 * Set while a fix of mm_fixPluginName waits for its dependency levels.
	 */
	private boolean mm_isFixMode = false;
	private String mm_fixPluginName = "";

	//-----------------------------------------------------------------
	public StartAnalyzeSingle(AnalyzerModel p_model) {
		this.mm_pluginMap = p_model.getPluginMap();
		this.mm_model = p_model;
	}
	//-----------------------------------------------------------------
	private synchronized void startActivateVector(Vector v) {
		// Synchronized with onAnalyzerDone, so a fast thread cannot report before every thread of
		// the level is counted.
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
		this.continueToAnalyze = true;
		SupportPluginManager manager =
			(SupportPluginManager) this.mm_pluginMap.get(p_treePath);
		// For an inactive manager, nothing is queued or started. Otherwise, if A depends on B and
		// B depends on C, the queue becomes [[C], [B], [A]] and C runs first.
		if (manager.isActive()) {
			start(manager);
			Vector v = new Vector();
			v.add(manager);
			this.mm_plunginsVector.add(v);

			if (!this.mm_plunginsVector.isEmpty()) {
				this.mm_lastVectorThread =
					(Vector) this.mm_plunginsVector.get(0);
				startActivateVector(mm_lastVectorThread);
			}
		}
	}
	//-----------------------------------------------------------------
	public void fix(String p_treePath) {
		this.mm_isFixMode = true;
		this.mm_fixPluginName = p_treePath;
		this.continueToAnalyze = true;
		this.mm_hasBeenActivated = new Vector();
		SupportPluginManager manager =
			(SupportPluginManager) this.mm_pluginMap.get(p_treePath);
		if (manager.getFixDependencies().isEmpty()) {
			// Cleared because the fix starts right away and no level comes before it.
			this.mm_isFixMode = false;
			// mode 2: fix
			newPluginThread(manager, 2);
		} else {
			// Queues the analyze dependency levels of the target; onAnalyzerDone launches the fix
			// after the last of them.
			this.start(manager);
			if (mm_plunginsVector.isEmpty()) {
				this.mm_isFixMode = false;
				// mode 2: fix
				newPluginThread(manager, 2);
			}
		}
		// Starts the first queued level; the later levels and the fix follow from completion
		// callbacks.
		if (!mm_plunginsVector.isEmpty()) {
			this.mm_lastVectorThread =
				(Vector) this.mm_plunginsVector.get(0);
			startActivateVector(mm_lastVectorThread);
		}
	}
	//-------------------------------------------------------------------------
	private void start(SupportPluginManager p_pluginManager) {
		// Recurses into each dependency before appending this level, so deeper levels come first.
		// It then strips from the newest level any managers already in the level before it, and
		// drops the newest level if that leaves it empty. For example, a queue [[C, D]] plus a
		// level [C] ends as [[C, D]].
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
	private void newPluginThread(SupportPluginManager p_manager, int p_mode) {
		p_manager.setMode(p_mode);
		// Registered for this thread only; the done callbacks remove it again.
		p_manager.addAnalyzerListener(this);
		// Counted before the thread starts, so the thread's done callback can only come after the
		// increment.
		this.m_analyzeThreadCounter++;
		Thread thread = new Thread(p_manager);
		thread.start();
	}
	//-----------------------------------------------------------------
	public synchronized void onAnalyzerDone(SupportPluginManagerEvent e) {
		SupportPluginManager m = (SupportPluginManager) e.getPluginManager();
		e.getPluginManager().removeAnalyzerListener(this);
		this.mm_hasBeenActivated.add(e.getPluginManager().getTreePath());
		this.m_analyzeThreadCounter--;
		// A manager counts as good only if it lets dependents continue and has no bad result; both
		// calls run because & does not short-circuit.
		boolean allResultsOK = e.getPluginManager().canContinueToDependencies();
		allResultsOK = allResultsOK & !e.getPluginManager().isThereBadResult();
		// Non-short-circuit &. Only the first failure notifies the model.
		if (!allResultsOK & this.continueToAnalyze) {
			this.continueToAnalyze = false;
			this.mm_model.notifyAnalyzeDone();
		}
		// The next step waits until every thread of the level has reported.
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
					// More levels remain, so the new head of the queue starts.
					this.mm_lastVectorThread =
						(Vector) this.mm_plunginsVector.get(0);
					this.startActivateVector(mm_lastVectorThread);
				}
			} else {
				// The finished level is removed first, so only the levels that never ran are told,
				// and then they are dropped. The model was already notified at the first failure.
				this.mm_plunginsVector.remove(this.mm_lastVectorThread);
				this.informAllSubPluginsWithFailure(this.mm_lastVectorThread);
				this.mm_plunginsVector.clear();
			}
		}
	}
	//-----------------------------------------------------------------
	private void informAllSubPluginsWithFailure(Vector p_myPlugins) {
		SupportPluginManager manager;
		// Each failing manager in the finished level appends its path. Failures X and Y give the
		// prefix, then X and then Y, each followed by a newline; with no failing manager, only the
		// prefix is sent.
		String message = "Can not continue checking due to bad check: ";
		for (int i = 0; i < p_myPlugins.size(); i++) {
			manager = (SupportPluginManager) p_myPlugins.get(i);
			if (!manager.isAllResultsOK()) {
				message =
					message
						+ manager.getTreePath()
						+ "\n";
			}
		}
		//	Fill the others plugins
		Iterator it = mm_plunginsVector.iterator();
		Vector v;
		while (it.hasNext()) {
			// Every manager in every level still queued receives the same message.
			v = (Vector) it.next();
			for (int i = 0; i < v.size(); i++) {
				manager = (SupportPluginManager) v.get(i);
				manager.notifyMessageAdded(message);
			}
		}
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
		// Stops listening to the fixed manager, balances the count of the fix thread, and tells
		// the model the fix is over.
		e.getPluginManager().removeAnalyzerListener(this);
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
