package com.torberel.utilities.analyzer;

import com.torberel.utilities.analyzer.event.PluginEvent;
import com.torberel.utilities.analyzer.event.PluginManagerEvent;
import com.torberel.utilities.analyzer.interfaces.IPluginAnalyzer;
import com.torberel.utilities.analyzer.interfaces.IPluginAnalyzerConfigurable;
import com.torberel.utilities.analyzer.interfaces.IPluginListener;
import com.torberel.utilities.analyzer.interfaces.IPluginManager;
import com.torberel.utilities.analyzer.interfaces.IPluginManagerListener;
import com.torberel.utilities.analyzer.interfaces.IPluginProperty;
import com.torberel.utilities.analyzer.interfaces.IResult;
import com.torberel.utilities.analyzer.plugin.PluginProperty;

import java.io.Serializable;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * The plug-in manager class is responsible for managing the plug-in
 * analyzer. Each plug-in component in the tree is managed by a plug-in manager
 * that calls the component plug-in analyzer in order to handle events such
 * as analyze, fix and so on.
 */
public class PluginManager
		implements IPluginListener, IPluginManager, Serializable, Runnable {
	/**
	 * The listeners and the analyzer are transient. After deserialization both are null until they
	 * are set again, and every notify method would throw.
	 */
	private transient Vector m_componentsListeners = new Vector();
	private String m_treePath = "";
	private String m_description = "";
	private Vector m_columnNames = null;
	private Vector m_resultsVector = new Vector();
	private Vector m_messagesVector = new Vector();
	private transient IPluginAnalyzer m_pluginAnalyzer;
	private boolean m_active = true;
	private int m_componentStatus;
	private boolean m_automaticallyFix = false;
	private int m_mode = 1;
	private Vector mm_fixDependencies = new Vector();
	private Vector mm_AnalyzeDependencies = new Vector();
	private String mm_version = "1.0";
	private HashMap mm_rqueredJavaProperties = new HashMap();
	private transient PluginEvent mm_pluginEvent = null;
	private URL[] mm_libraries = null;
	// represents the plugin type - minimum libs, maximum libs or support platform.
	private int mm_pluginType = 0;
	private int mm_pluginResult = -1;
	// counts the current results of this plug-in per result value
	private HashMap mm_resultMap = new HashMap();

	/**
	 * holds a value that reflects the position of the plug-in in tree
	 */
	private int mm_sortPriority = 50;

	/**
	 * Constructor, gets the plug-in analyzer and the tree path
	 * @param plugin a reference to the plug-in analyzer
	 * @param treePath the component unique tree path
	 */
	public PluginManager(IPluginAnalyzer plugin, String treePath) {
		AnalyzerLogger.debug(
				"Entering: " + "PluginManager(IPluginAnalyzer plugin, String treePath)");
		// The analyzer must be set first, because setDescription and setColumnNames read it. A
		// null plugin throws here.
		m_pluginAnalyzer = plugin;
		setDescription();
		setColumnNames();
		setTreePath(treePath);
		AnalyzerLogger.debug(
				"Exiting: " + "PluginManager(IPluginAnalyzer plugin, String treePath)");

	}

	/**
	 * Constructor, gets the plug-in analyzer, the tree path and
	 * a sort priority value.
	 * @param plugin a reference to the plug-in analyzer
	 * @param treePath The tree path. Represents the unique identifier
	 * of the component.
	 * @param sortPriority A parameter describing the sort priority of
	 * the component.
	 */
	public PluginManager(IPluginAnalyzer plugin, String treePath, int sortPriority) {
		// This constructor follows the same order as the one above, with the sort priority set
		// before the tree path.
		m_pluginAnalyzer = plugin;
		setDescription();
		setColumnNames();
		setSortPriority(sortPriority);
		setTreePath(treePath);
	}

	/**
	 * represents the plugin type - minimum libs, maximum libs or support platform.
	 * @return an int representing the plugin type.
	 * The plugin type can be either MINIMUM_LIBS, MAXIMUM_LIBS or SUPPORT_PLATFORM
	 * as defined in the PlugInTypes interface.
	 * @see com.torberel.utilities.analyzer.interfaces.PlugInTypes#MAXIMUM_LIBS
	 * @see com.torberel.utilities.analyzer.interfaces.PlugInTypes#MINIMUM_LIBS
	 * @see com.torberel.utilities.analyzer.interfaces.PlugInTypes#SUPPORT_PLATFORM
	 */
	public int getPluginType() {
		return mm_pluginType;
	}

	/**
	 * Return the summarized result of a plug-in. A summarized results
	 * is the result that represents any listed results according
	 * to the following logic:
	 * 1. if there are results that are NOT_OK -> The result is NOT_OK
	 * 2. if there is a result which is DONT_CONTINUE and there are
	 *    no NOT_OK results -> The result is DONT_CONTINUE
	 * 3. if there are several results and all of them are OK, then
	 *    the summarized OK result is OK.
	 * 4. if there are several results and all of them are INFO
	 * (and not OK), then the summarized result is INFO. 
	 * @return The method returns one of the following
	 *  OK, NOT_OK, DONT_CONTINUE or INFO, or -1 if there are no results.
	 * @see com.torberel.utilities.analyzer.interfaces.Results#OK
	 * @see com.torberel.utilities.analyzer.interfaces.Results#NOT_OK
	 * @see com.torberel.utilities.analyzer.interfaces.Results#DONT_CONTINUE
	 * @see com.torberel.utilities.analyzer.interfaces.Results#INFO
	 */
	public int getResult() {
		// The map is keyed by raw result codes: 0 OK, 1 NOT_OK, 2 DONT_CONTINUE, 3 INFO, matching
		// the constants listed above. A code is present only while its count is above zero, so a
		// null lookup means "no such result".
		Integer intInfo = (Integer) mm_resultMap.get(new Integer(3));
		Integer intError = (Integer) mm_resultMap.get(new Integer(1));
		Integer intOK = (Integer) mm_resultMap.get(new Integer(0));
		Integer intDontContinue =
				(Integer) mm_resultMap.get(new Integer(2));

		// Precedence is NOT_OK, then DONT_CONTINUE, then OK, then INFO. For example, counts {0:4,
		// 3:2} give OK, and {3:2} alone gives INFO. The extra null tests in the later branches are
		// already implied by the earlier ones.
		if (intError != null) { //NOT_OK result
			return 1;
		} else if (intDontContinue != null && intError == null) //DONT_CONTINUE result
		{
			return 2;
		} else if (intOK != null && intDontContinue == null && intError == null) //OK result
		{
			return 0;
		} else if (intInfo != null
				&& intDontContinue == null
				&& intError == null
				&& intOK == null) //INFO results
		{
			return 3;
		}

		// This is reached only when the map holds no counted code, for example right after
		// notifyPluginCleared or before any result has been added.
		return -1;
	}
	/**
	 * set all the libraries that this plugin needs to run.
	 * @param librariesVector An array holding all the libraries
	 * that this plug-in needs to run.
	 */
	public void setLibraries(URL[] librariesVector) {
		mm_libraries = librariesVector;
	}

	/**
	 * returns all the libraries that this plug-in needs in order
	 * to run.
	 * @return An array holding all the libraries that this plug-in 
	 * needs to run.
	 */
	public URL[] getLibraries() {
		return mm_libraries;
	}

	/**
	 * Returns the plug-in class name
	 */
	public String getPluginClassName() {
		return m_pluginAnalyzer.getClass().getName();
	}

	/**
	 * Sets the plug-in mode. The mode can be either one of the modes
	 * that are defined in the ComponentModes class (for example, ANALYZE,
	 * ANALYZE_AND_FIX..etc).
	 * @see com.torberel.utilities.analyzer.interfaces.ComponentMode
	 */
	public void setMode(int mode) {
		m_mode = mode;
	}

	/**
	 * Returns the plug-in mode. The mode can be one of the modes
	 * that are defined in the ComponentModes class (for example, ANALYZE,
	 * ANALYZE_AND_FIX..etc)
	 * @see com.torberel.utilities.analyzer.interfaces.ComponentMode
	 */
	public int getMode() {
		return m_mode;
	}

	/**
	 * A parameter describing the sort priority of
	 * the plug-in to be sorted in the component tree.
	 */
	public int getSortPriority() {
		return mm_sortPriority;
	}

	/**
	 * a parameter describing the sort priority of
	 * the plug-in to be sorted in the component tree.
	 */
	public void setSortPriority(int sortPriority) {
		mm_sortPriority = sortPriority;
	}

	/**
	 * Returns the version of the plug-in
	 */
	public String getVersion() {
		return mm_version;
	}

	/**
	 * Sets the version of the plug-in
	 */
	public void setVersion(String version) {
		mm_version = version;
	}

	/**
	 * Sets the tree paths of components that must be run before
	 * this plug-in in order to not run this plug-in in an invalid
	 * context. (Modes: ANALYZE, ANALYZE_AND_FIX)
	 * @param v - A vector of tree path
	 */
	public void setAnalyzeDependencies(Vector v) {
		mm_AnalyzeDependencies = v;
	}

	/**
	 * Gets the tree paths of components that must be run before
	 * this plug-in in order to not run this plug-in in an invalid
	 * context. (Modes: ANALYZE, ANALYZE_AND_FIX)
	 */
	public Vector getAnalyzeDependencies() {
		return mm_AnalyzeDependencies;
	}

	/**
	 * Sets the tree paths of components that must be run before
	 * this plug-in in order to not run this plug-in in an invalid
	 * context. (Mode: FIX , AUTH_FIX)
	 * @param v The vector of tree paths
	 */
	public void setFixDependencies(Vector v) {
		mm_fixDependencies = v;
	}

	/**
	 * Gets a vector of tree paths represent the components that must be
	 * run before this plug-in in order to not run this plug-in within
	 * an invalid context.
	 */
	public Vector getFixDependencies() {
		return mm_fixDependencies;
	}

	/**
	 * Set the short description of the component.
	 */
	public void setDescription() {
		m_description = m_pluginAnalyzer.getDescription();
	}

	/**
	 * Returns the short description of the component.
	 */
	public String getDescription() {
		return m_description;
	}

	/**
	* Returns the status of the Plugin. If the status is 0 then we are 
	* free to use the plug-in. If the status is 1 it's still analyzing, if 
	* the status is 2 it's still fixing. 
	*/
	public int getStatus() {
		return m_componentStatus;
	}

	/**
	 * Runs the analyze method of the plug-in analyzer.
	 * @param automaticallyFix - is the plug-in being automatically fixed as a result of the fact that
	 * the tree is in an AUTO_FIX mode.
	 */
	public void analyze(boolean automaticallyFix) {
		// The caller's flag can only switch auto fix on for this run. The previous state is
		// restored after analyze, whether the analyzer returned normally or threw.
		boolean previousAutoFixState = getAutomaticallyFix();

		// in case that the engine is running in the AUTO_FIX mode
		// then we should fix the plug-in automatically. Otherwise we should
		// use the previous automatic fix state.
		if (automaticallyFix) {
			setAutomaticallyFix(true);
		}
		// Status 1 means analyzing. It is set before notifyAnalyzerStart, which also clears the
		// results vector, so listeners see an empty plug-in that is busy.
		m_componentStatus = 1;
		notifyAnalyzerStart();
		try {
			// A new event is made for each run and kept in a field so isStopAvailable and setStop
			// can reach it from another thread while the analyzer runs. It is cleared at the end,
			// so stopping is unavailable outside a run.
			mm_pluginEvent = new PluginEvent(this);
			m_pluginAnalyzer.analyze(mm_pluginEvent);
		}
		catch (Error ex) {
			AnalyzerLogger.err("Error while analyzing: " + getTreePath());
			AnalyzerLogger.err(Util.getStackTrace(ex));
			notifyResultAdded(
					new Result(
							1,
							false,
							"Error while analyzing! See Plug-in Messages for details.",
							null,
							null));
			notifyMessageAdded(Util.getStackTrace(ex));
		}
		catch (Exception ex) {
			AnalyzerLogger.err("Error while analyzing: " + getTreePath());
			AnalyzerLogger.err(Util.getStackTrace(ex));
			notifyResultAdded(
					new Result(
							1,
							false,
							"Exception while analyzing! See Plug-in Messages for details.",
							null,
							null));
			notifyMessageAdded(Util.getStackTrace(ex));
		}
		setAutomaticallyFix(previousAutoFixState);
		m_componentStatus = 0;

		notifyAnalyzerComponentDone();
		mm_pluginEvent = null;
	}

	/**
	 * Called when the user wants to fix in the UI
	 * @param result the original result we want to fix
	 */
	public void fix(Result result) {
		boolean notifyAboutChanged = false;
		m_componentStatus = 2;
		// The result's old code is uncounted before the fix and its new code is counted
		// afterwards. If the fix turns NOT_OK into OK, the map goes from {1:1} to {0:1}. Both
		// calls must read isSuccess at those two moments to keep the map in step.
		removeResultFromMap(result.isSuccess());
		notifyFixComponentStart(result);
		Result reslutBeforeFix = null;
		// The clone is a snapshot taken before the analyzer may change the result in place.
		// Comparing it with the result afterwards decides whether listeners get onResultChanged.
		reslutBeforeFix = result.getClone();
		if (result.isFixable()) {
			m_pluginAnalyzer.fix(result);
			if (!reslutBeforeFix.equals(result)) {
				notifyAboutChanged = true;
			}
		}
		// The status returns to 0 before the done notification, so listeners see the plug-in as
		// free when they react to it.
		m_componentStatus = 0;
		addResultToMap(result.isSuccess());
		notifyFixComponentDone(result);
		if (notifyAboutChanged) {
			notifyResultChanged(result);
		}
		return;
	}

	/**
	 * Called when the user wants to fix all the results directly in the UI
	 */
	public void fixAll() {
		m_componentStatus = 2;
		notifyFixAllStart();
		Result result;
		// The size is read again on every pass, so results appended during a fix are also visited.
		// Only active, fixable NOT_OK results are fixed.
		for (int i = 0; i < getResultsVector().size(); i++) {
			result = (Result) getResultsVector().get(i);
			if (result.isFixable()
					&& result.isActive()
					&& result.isSuccess() == 1)
				fix(result);
		}
		m_componentStatus = 0;
		notifyFixAllDone();
	}

	/**
	 * Clear the results vector
	 */
	public void clearResults() {
		m_resultsVector.clear();
		m_messagesVector.clear();
		notifyPluginCleared();
	}

	/**
	 * Pairs every result of the larger vector with an equal result of the
	 * other vector, or with null if there is none.
	 */
	public Vector compare(Vector result1, Vector result2) {
		Vector copyResult1;
		Vector copyResult2;

		// The longer vector drives the loop, so the output has one pair per element of the longer
		// vector. If the sizes are equal, result2 is used as the longer vector. Both vectors are
		// copied, so the callers' vectors are never changed.
		if (result1.size() > result2.size()) {
			copyResult1 = new Vector(result1);
			copyResult2 = new Vector(result2);
		} else {
			copyResult1 = new Vector(result2);
			copyResult2 = new Vector(result1);
		}

		boolean foundMatch = false;
		Vector finalCompare = new Vector();
		for (int i = 0; i < copyResult1.size(); i++) {
			foundMatch = false;
			IResult r1 = (IResult) copyResult1.get(i);
			// Matching uses IResult.equals and takes the first equal element. One element of the
			// shorter vector can be paired with several equal elements of the longer one. Elements
			// of the shorter vector that are never matched do not appear in the output.
			for (int j = 0; j < copyResult2.size(); j++) {
				IResult r2 = (IResult) copyResult2.get(j);

				if (r2.equals(r1)) {
					foundMatch = true;
					finalCompare.add(new IResult[]  {
													r1, r2 });
					break;
				}
			}
			if (!foundMatch) {
				finalCompare.add(new IResult[] {
												r1,
												null });
			}
		}
		return finalCompare;
	}

	/**
	* Set the value to control the auto fixing of this Plugin.
	*/
	public void setAutomaticallyFix(boolean b) {
		m_automaticallyFix = b;
	}

	/**
	* Returns true if auto fixing is on.	*/
	public boolean getAutomaticallyFix() {
		return m_automaticallyFix;
	}

	/**
	 * Set this component as active or non-active.
	 * This flag controls the execution of the component inside
	 * the component collection.
	 * If the flag is false the component is not executed.
	 */
	public void setActive(boolean value) {
		m_active = value;
	}

	/**
	 * Check if the component is active
	 * @return true if the component is active (this is the default)
	 * otherwise false.
	 */
	public boolean isActive() {
		return m_active;
	}

	/**
	* Gets a vector of results and details objects. Those results indicate the
	* the status of a plug-in 
	*/
	public Vector getResultsVector() {
		return m_resultsVector;
	}

	/**
	* Sets the Result Vector
	*/
	public void setResultsVector(Vector resultsVector) {
		m_resultsVector = null;
		m_resultsVector = resultsVector;
	}
	/**
	* Returns a vector of all the messages written by the plug-in and 
	* it's sub-plug-ins (if there are any)
	*/
	public Vector getMessagesVector() {
		return m_messagesVector;
	}

	/**
	* Sets the messages vector
	*/
	public void setMessagesVector(Vector messageVector) {
		m_messagesVector = null;
		m_messagesVector = messageVector;
	}

	public Vector getAnalyzerListener() {
		return m_componentsListeners;
	}

	/**
	 * Replaces the current listeners with the listeners of the given vector.
	 */
	public void setAnalyzerListener(Vector listenersVector) {
		// The vector object itself is kept and refilled, not replaced. Any reference returned by
		// getAnalyzerListener sees the new listeners.
		m_componentsListeners.clear();
		Iterator it = listenersVector.iterator();
		while (it.hasNext()) {
			m_componentsListeners.add(it.next());
		}
	}

	/**
	 * Listeners are added and removed under the instance lock. notifyAnalyzerStart and
	 * notifyFixAllStart iterate without that lock.
	 */
	public synchronized void addAnalyzerListener(IPluginManagerListener l) {
		m_componentsListeners.addElement(l);
	}

	public synchronized void removeAnalyzerListener(IPluginManagerListener l) {
		m_componentsListeners.removeElement(l);
	}

	/* Notify all listeners that the plug-in was cleared*/
	public synchronized void notifyPluginCleared() {
		PluginManagerEvent e = new PluginManagerEvent(this);
		for (int i = 0; i < m_componentsListeners.size(); i++) {
			IPluginManagerListener l =
					(IPluginManagerListener) m_componentsListeners.elementAt(i);
			l.onPluginCleared(e);
		}
		// initialize the plug-in result map.
		mm_pluginResult = 0;
		// A new map is used rather than clearing the old one, so getResult returns -1 until
		// results arrive again.
		mm_resultMap = new HashMap();
	}

	public synchronized void notifyAnalyzerComponentDone() {
		PluginManagerEvent e = new PluginManagerEvent(this);
		for (int i = 0; i < m_componentsListeners.size(); i++) {
			IPluginManagerListener l =
					(IPluginManagerListener) m_componentsListeners.elementAt(i);
			l.onAnalyzerDone(e);
		}
	}

	public void notifyAnalyzerStart() {
		PluginManagerEvent e = new PluginManagerEvent(this);
		// Only the results vector and the result map are cleared here; the messages vector keeps
		// its old contents.
		m_resultsVector.clear();
		mm_resultMap = new HashMap();
		for (int i = 0; i < m_componentsListeners.size(); i++) {
			IPluginManagerListener l =
					(IPluginManagerListener) m_componentsListeners.elementAt(i);
			l.onBeforeAnalyzerStart(e);
		}
	}

	/**
	 * Notifies all listeners that the results of this plug-in
	 * should be reloaded.
	 */
	public synchronized void notifyReloadResults() {
		PluginManagerEvent e = new PluginManagerEvent(this);
		for (int i = 0; i < m_componentsListeners.size(); i++) {
			IPluginManagerListener l =
					(IPluginManagerListener) m_componentsListeners.elementAt(i);
			l.onReloadResults(e);
		}
	}

	public synchronized void notifyMessageAdded(String message) {
		PluginManagerEvent e = new PluginManagerEvent(this);
		// add the current date before the message
		message = new Date().toString() + " : " + message;
		m_messagesVector.add(message);
		for (int i = 0; i < m_componentsListeners.size(); i++) {
			IPluginManagerListener l =
					(IPluginManagerListener) m_componentsListeners.elementAt(i);
			l.onMessageAdded(message);
		}
	}

	public synchronized void notifyResultAdded(Result result) {
		// Any result other than INFO sets the type to 1 for good; nothing shown sets it back.
		if (result.isSuccess() != 3) {
			// the result is not only informational, change the plugin type
			mm_pluginType = 1;
		}
		// A result already in the vector, by equals, is not counted in the map, added or
		// announced a second time. Its ID is its index in the vector.
		if (!getResultsVector().contains(result)) {
			// add the result to the map.
			addResultToMap(result.isSuccess());
			getResultsVector().add(result);
			result.setID(getResultsVector().size() - 1);
			PluginManagerEvent e = new PluginManagerEvent(this);
			for (int i = 0; i < m_componentsListeners.size(); i++) {
				IPluginManagerListener l =
						(IPluginManagerListener) m_componentsListeners.elementAt(i);
				l.onResultAdded(e, result);
			}
		}
		// Auto fix applies to every fixable result that is not OK, including INFO and
		// DONT_CONTINUE, even ones that were skipped as duplicates. A fixable result is handed to
		// fix as soon as it is reported.
		if (getAutomaticallyFix()
				&& result.isFixable()
				&& result.isSuccess() != 0) {
			fix(result);
			return;
		}
	}

	public synchronized void notifyResultChanged(Result result) {
		PluginManagerEvent e = new PluginManagerEvent(this);
		for (int i = 0; i < m_componentsListeners.size(); i++) {
			IPluginManagerListener l =
					(IPluginManagerListener) m_componentsListeners.elementAt(i);
			l.onResultChanged(e, result);
		}
	}

	public synchronized void notifyFixComponentDone(Result result) {
		PluginManagerEvent e = new PluginManagerEvent(this);
		for (int i = 0; i < m_componentsListeners.size(); i++) {
			IPluginManagerListener l =
					(IPluginManagerListener) m_componentsListeners.elementAt(i);
			l.onFixComponentDone(e, result);
		}
	}

	public synchronized void notifyFixComponentStart(Result result) {
		PluginManagerEvent e = new PluginManagerEvent(this);
		for (int i = 0; i < m_componentsListeners.size(); i++) {
			IPluginManagerListener l =
					(IPluginManagerListener) m_componentsListeners.elementAt(i);
			l.onBeforeFixComponentStart(e, result);
		}
	}

	/**
	 * sets the plug-in result
	 * @param newResult a new result
	 */
	private void setResult(int newResult) {
		// This ranking merges a new code into the running value: NOT_OK beats DONT_CONTINUE, which
		// beats OK, which beats INFO. For example, the sequence 3, 0, 2 ends at 2. Unknown codes
		// leave the value unchanged.
		switch (newResult) {
			case 0 :
				if (mm_pluginResult != 1
						&& mm_pluginResult != 2) {
					mm_pluginResult = 0;

				}
				break;

			case 1 :
				mm_pluginResult = 1;
				break;

			case 2 :
				if (mm_pluginResult != 1) {
					mm_pluginResult = 2;
				}
				break;

			case 3 :
				if (mm_pluginResult != 1
						&& mm_pluginResult != 0
						&& mm_pluginResult != 2) {
					mm_pluginResult = 3;
				}
				break;
			default :
				break;
		}
	}

	public synchronized void notifyFixAllDone() {
		PluginManagerEvent e = new PluginManagerEvent(this);
		for (int i = 0; i < m_componentsListeners.size(); i++) {
			IPluginManagerListener l =
					(IPluginManagerListener) m_componentsListeners.elementAt(i);
			l.onFixAllDone(e);
		}
	}

	public void notifyFixAllStart() {
		PluginManagerEvent e = new PluginManagerEvent(this);
		for (int i = 0; i < m_componentsListeners.size(); i++) {
			IPluginManagerListener l =
					(IPluginManagerListener) m_componentsListeners.elementAt(i);
			l.onBeforeFixAllStart(e);
		}
	}

	/**
	 * Get the full path of this component in the tree.
	 * if the component is not yet added to the tree then
	 * the path is the empty string "".
	 * @return the full path of the component
	 */
	public String getTreePath() {
		return m_treePath;
	}

	/**
	 * Set the component tree path title.
	 * This path is being used in order to create a unique id
	 * for this component in the tree. The path is set only once.
	 */
	public void setTreePath(String treePath) {
		// Only the first non-empty value is kept; later calls are ignored. Passing "" leaves the
		// path empty, so a later call can still set it.
		if (m_treePath.equals("")) {
			m_treePath = treePath;
		}
	}

	/**
	 *set short description for every column in the details table
	 *for every component.
	 */
	public void setColumnNames() {
		m_columnNames = m_pluginAnalyzer.getColumnNames();
	}

	/**
	 *returns column names.
	 */
	public Vector getColumnNames() {
		return m_columnNames;
	}

	/* Returns the reference of the real PlugIn object */
	public IPluginAnalyzer getPluginAnalyzer() {
		return m_pluginAnalyzer;
	}
	/* sets the plugin analyzer object */
	public void setPluginAnalyzer(IPluginAnalyzer pluginAnalyzer) {
		m_pluginAnalyzer = pluginAnalyzer;
	}
	/**
	 *    return how many results with not ok status this component has.
	 **/
	public int getBadResultsCount() {
		int count = 0;
		if (m_resultsVector.isEmpty())
			return 0;
		for (int i = 0; i < m_resultsVector.size(); i++) {
			if (((IResult) m_resultsVector.get(i)).isSuccess() == 1)
				count++;
		}
		return count;
	}
	/**
	 *	checks if all results within the component are ok
	 */
	public boolean isAllResultsOK() {
		// An empty component counts as all OK, and INFO results count as OK here.
		if (m_resultsVector.isEmpty())
			return true;
		Result result;
		for (int i = 0; i < m_resultsVector.size(); i++) {
			result = (Result) m_resultsVector.get(i);
			if (result.isSuccess() != 0
					&& result.isSuccess() != 3)
				return false;
		}
		return true;
	}
	/**
	 * checks if this component has fixable results
	 */
	public boolean isFixable() {
		if (m_resultsVector.isEmpty())
			return false;
		Result result;
		for (int i = 0; i < m_resultsVector.size(); i++) {
			result = (Result) m_resultsVector.get(i);
			if ((result.isSuccess() == 1) && (result.isFixable()))
				return true;
		}
		return false;
	}

	/*Check if there is a result with not ok status*/
	public boolean isThereBadResult() {
		// This is the only check that tolerates a null results vector. The other checks call
		// isEmpty and would throw if setResultsVector had been given null.
		if (m_resultsVector == null)
			return false;

		for (int i = 0; i < m_resultsVector.size(); i++) {
			if (((Result) m_resultsVector.get(i)).isSuccess() == 1)
				return true;
		}
		return false;
	}

	/*false if there is a DONT_CONTINUE result inside*/
	public boolean canContinueToDependencies() {
		// Dependencies may run unless at least one DONT_CONTINUE (code 2) result is present.
		if (m_resultsVector.isEmpty())
			return true;

		for (int i = 0; i < m_resultsVector.size(); i++) {
			if (((Result) m_resultsVector.get(i)).isSuccess() == 2)
				return false;
		}
		return true;
	}

	/**
	 * Sets the required java properties
	 * @param javaPrpertiesMap - a map holding all the required java
	 * properties and their right value (if there is)
	 */
	public void setRqueredJavaProperties(HashMap javaPrpertiesMap) {
		mm_rqueredJavaProperties = javaPrpertiesMap;
	}

	/**
	 * Gets the required java properties
	* @return a map holding all the required java
	 * properties and their right value (if there is)
	 */
	public HashMap getRqueredJavaProperties() {
		return mm_rqueredJavaProperties;
	}

	public void onMessageAdded(String status) {
		notifyMessageAdded(status);
	}

	public void onResultAdded(Result result) {
		notifyResultAdded(result);
	}
	/**
	 * Returns true if the stop plug-in action is available
	 * which means that the plug-in can be stopped
	 */
	public boolean isStopAvailable() {
		if (mm_pluginEvent != null) {
			return mm_pluginEvent.isStopAvailable();
		}
		return false;
	}

	/**
	 * set the stop tag of the plug-in event
	 */
	public void setStop(boolean b) {
		if (mm_pluginEvent != null && mm_pluginEvent.isStopAvailable()) {
			mm_pluginEvent.setStop(b);
		}
	}

	/**
	 * adds a result to the updated result map.
	 * Note: this map reflects the current results of this plug-in.
	 * @param result the new result.
	 */
	private void addResultToMap(int result) {
		// The map value is a count per result code, so two NOT_OK results give {1:2}. Every add
		// must be matched by removeResultFromMap with the same code, or getResult keeps reporting
		// a code that no longer exists.
		Integer integer = (Integer) mm_resultMap.get(new Integer(result));
		if (integer == null) {
			integer = new Integer(1);
		} else {
			integer = new Integer(integer.intValue() + 1);
		}
		mm_resultMap.put(new Integer(result), integer);
	}

	/**
	 * Remove a result from the updated result map.
	 * Note: this map reflects the current results of this plug-in.
	 * @param result the result to remove.
	 */
	private void removeResultFromMap(int result) {
		// A code with no entry is ignored, so removing more often than adding never drives a count
		// below zero.
		Integer integer = (Integer) mm_resultMap.get(new Integer(result));
		if (integer == null) {
			return;
		} else {
			integer = new Integer(integer.intValue() - 1);
		}
		// When a count reaches zero the key is mapped to null rather than removed. getResult
		// treats a null value the same as an absent key, so {1:1} minus one NOT_OK reads as "no
		// NOT_OK".
		if (integer.intValue() <= 0) {
			integer = null;
		}
		mm_resultMap.put(new Integer(result), integer);
	}
	/**
	 * Sets a SupportPlatform plug-in properties
	 * @param spProperties an array of properties
	 */
	public void setSupportPlatformProperties(IPluginProperty[] spProperties) {
		AnalyzerLogger.debug(
				"Entering: " + "setSupportPlatformProperties(IPluginProperty[] spProperties)");
		if (m_pluginAnalyzer instanceof IPluginAnalyzerConfigurable) { //we have to cast this specific analyzer back to it's original (IPluginAnalyzerConfigurable)
			IPluginAnalyzerConfigurable plugin = (IPluginAnalyzerConfigurable) m_pluginAnalyzer;
			// This cast requires every element to be a PluginProperty; any other IPluginProperty
			// implementation throws ClassCastException.
			plugin.setProperties((PluginProperty[]) spProperties);
		} else {
			AnalyzerLogger.err(
					"Tried to set the properties of a plug-in that is not of type IPluginAnalyzerConfigurable: "
							+ this.getTreePath());

		}
		AnalyzerLogger.debug(
				"Exiting: " + "setSupportPlatformProperties(IPluginProperty[] spProperties)");
	}

	/**
	 * Sets a SupportPlatform plug-in properties
	 * @param spPropertiesObjects an array of properties
	 */
	public void setSupportPlatformProperties(Object[] spPropertiesObjects) {
		AnalyzerLogger.debug(
				"Entering: " + "setSupportPlatformProperties(Object[] spPropertiesObjects)");
		// Each element must be a PluginProperty, or the cast throws ClassCastException. A null
		// array throws before anything is logged as exited.
		PluginProperty[] pluginProperties = new PluginProperty[spPropertiesObjects.length];
		for (int i = 0; i < spPropertiesObjects.length; i++) {
			pluginProperties[i] = (PluginProperty) spPropertiesObjects[i];
		}
		setSupportPlatformProperties(pluginProperties);
		AnalyzerLogger.debug(
				"Exiting: " + "setSupportPlatformProperties(Object[] spPropertiesObjects)");
	}

	/**
	 * returns the properties of a SupportPlatform plug-in
	 * @return an array of properties
	 */
	public IPluginProperty[] getSupportPlatformProperties() {
		AnalyzerLogger.debug("Entering: " + "getSupportPlatformProperties()");
		// If the analyzer is not configurable, this returns null after logging an error.
		IPluginProperty[] properties = null;
		if (m_pluginAnalyzer instanceof IPluginAnalyzerConfigurable) {
			IPluginAnalyzerConfigurable plugin = (IPluginAnalyzerConfigurable) m_pluginAnalyzer;
			properties = plugin.getSPProperties();
		} else {
			AnalyzerLogger.err(
					"Tried to get the properties of a plug-in that is not of type IPluginAnalyzerConfigurable: "
							+ this.getTreePath());

		}
		AnalyzerLogger.debug("Exiting: " + "getSupportPlatformProperties()");
		return properties;
	}

	/**
	 * initializes the SupportPlatform plug-in properties
	 */
	public void initializePluginProperties() {
		AnalyzerLogger.debug("Entering: " + "initializePluginProperties()");
		if (m_pluginAnalyzer instanceof IPluginAnalyzerConfigurable) { //we have to cast this specific analyzer back to it's original (IPluginAnalyzerConfigurable)
			IPluginAnalyzerConfigurable plugin = (IPluginAnalyzerConfigurable) m_pluginAnalyzer;
			plugin.initializeProperties();
		} else {
			AnalyzerLogger.err(
					"Tried to initialize the properties of a plug-in that is not of type IPluginAnalyzerConfigurable: "
							+ this.getTreePath());

		}
		AnalyzerLogger.debug("Exiting: " + "initializePluginProperties()");
	}

	/**
	 * Process the calls to analyze and fix from any thread type.
	 */
	public void run() {
		// Mode 1 runs analyze with the current auto fix flag. Mode 2 runs fixAll only when some
		// result is neither OK nor INFO. Any other mode does nothing.
		if (getMode() == 1) {
			analyze(getAutomaticallyFix());
		}
		if (getMode() == 2 && !isAllResultsOK()) {
			fixAll();
		}
	}

}
