package com.torberel.utilities.analyzer;

import com.torberel.utilities.analyzer.event.PluginManagerEvent;
import com.torberel.utilities.analyzer.interfaces.IPluginManager;
import com.torberel.utilities.analyzer.interfaces.IPluginManagerListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class StartAnalyze implements IPluginManagerListener
{
  private HashMap mm_pluginMap = null;
  private AnalyzerModel mm_model = null;
  private int m_analyzeThreadCounter = 0;
  private Vector mm_plunginsVector = new Vector();
	private Vector mm_lastVectorThread;
	private boolean continueToAnalyze = true;

	private boolean mm_isSinglePluginMode = true;

  private Vector mm_hasBeenActivated = new Vector();
  private boolean mm_isFixMode = false;
	private String mm_fixPluginName = ""; 

  public StartAnalyze(AnalyzerModel pModel)
  {
    mm_pluginMap = pModel.getPluginMap();
    mm_model = pModel;
  }

  /**
   * Start every active plugin that has no analyze dependencies.
   */
	public void startAnalyzeAll()
	{
		this.mm_isFixMode = false;
		mm_hasBeenActivated = new Vector();
		mm_isSinglePluginMode = false;
		continueToAnalyze = true;

		Vector v = new Vector();
		mm_plunginsVector = new Vector();

		for (Iterator it = mm_pluginMap.values().iterator(); it.hasNext(); )
		{
			PluginManager manager = (PluginManager) it.next();
			// The non-short-circuit & evaluates isActive even when the plugin has dependencies;
			// the result is the same as with &&.
			if (manager.getAnalyzeDependencies().isEmpty() & manager.isActive())
			{
				v.add(manager);
			}
		}

		// With no starting plugin no thread ever reports back, so completion is announced here.
		if (v.isEmpty())
		{
			mm_model.notifyAnalyzeDone();
		}
		else
		{
			startActivateVector(v);
		}
	}


	/**
	 * Starts every plugin of the vector in analyze mode.
	 * @param v
	 */
	private void startActivateVector(Vector v)
	{
		for (Iterator it = v.iterator(); it.hasNext(); )
		{
			PluginManager manager = (PluginManager) it.next();
			// Mode 1 is the analyze run; mode 2 is used for fixes.
			newPluginThread(manager, 1);
		}
	}

  /**
   * Start only one Plugin and all its needed Parents (operation done by start(String,boolean))
   * @param pName String
   */
  public void start(String pName)
  {
		mm_isSinglePluginMode = true;
		mm_isFixMode = false;
  	start (pName , true);
  }

	private void start (String pName , boolean pFinalStart)
	{
		continueToAnalyze = true;

	
		//Start pPlugin and all its dependencies although there are other dependencies too.
		PluginManager pluginManager = (PluginManager) mm_pluginMap.get(pName);
		// An inactive plugin starts nothing and never reports completion; an unknown name throws.
		if (pluginManager.isActive())
		{
			start(pluginManager);
			Vector v = new Vector();
			v.add(pluginManager);
			// The requested plugin itself is queued last, after the dependency vectors built by
			// start(PluginManager).
			mm_plunginsVector.add(v);
			
			if (pFinalStart)
			{
				 // This always holds right after the add above.
				 if (!mm_plunginsVector.isEmpty())
				 {
					//start Vector 1
					mm_lastVectorThread = (Vector)mm_plunginsVector.get(0);
					startActivateVector(mm_lastVectorThread);
				}
			}
		}
	
	}

  /**
   * Fix a plugin. Plugin name is pName.
   * Without fix dependencies the plugin is fixed at once; otherwise its
   * dependencies are analyzed first and the fix is launched afterwards.
   * @param pName String
   */
  public void fix(final String pName)
  {
	mm_isFixMode = true;
	mm_fixPluginName = pName;
  mm_isSinglePluginMode =  true;
  continueToAnalyze = true;
  mm_hasBeenActivated = new Vector();

  //run pName with FIX MODE
  final PluginManager pluginManager = (PluginManager) mm_pluginMap.get(pName);

	// With no fix dependencies the fix runs at once and no analyze is queued.
	if (pluginManager.getFixDependencies().isEmpty())
	{
		newPluginThread(pluginManager, 2);
	}
  else
	{
	  start(pluginManager);
  }

  // mm_plunginsVector is not reset here, so vectors left from an earlier run are started as well.
  if (!mm_plunginsVector.isEmpty())
  {
  	//start Vector 1
  	mm_lastVectorThread = (Vector)mm_plunginsVector.get(0);
  	startActivateVector(mm_lastVectorThread);
  }
  }


	/**
	 * Recursively collects the vectors of dependency Plugins to be analyzed
	 * into mm_plunginsVector.
	 */
	private void start(PluginManager pPlugin)
	{

		// Dependencies are gathered depth first, so the deepest vectors are queued before the ones
		// that need them.
		final Vector v = new Vector();
		//Build vector
		for (int i = 0; i < pPlugin.getAnalyzeDependencies().size(); i++)
		{
			final String key = (String) pPlugin.getAnalyzeDependencies().get(i);

			// A dependency missing from the plugin map becomes a null entry and makes the
			// recursion throw.
			final PluginManager dependPluging = (PluginManager) mm_pluginMap.get(key);
			v.add(dependPluging);
			start(dependPluging);
		}

		if (!v.isEmpty())
		{
			// Vector equality compares elements in order, so an identical group is queued only
			// once.
			if (!mm_plunginsVector.contains(v))// avoid recuurent  vectors
			{
				mm_plunginsVector.add(v);
			}

			// Only the previous vector is compared; duplicates with older vectors stay.
			if (mm_plunginsVector.size() > 1)
			{
				Vector newV, oldV;

				// Last vector
				newV = (Vector) mm_plunginsVector.get(mm_plunginsVector.size() - 1);

				// Previous vector
				oldV = (Vector) mm_plunginsVector.get(mm_plunginsVector.size() - 2);

				// Remove recuurent items from last vector
				for (int j = 0; j < oldV.size(); j++)
				{
					final PluginManager m = (PluginManager) oldV.get(j);
					if (newV.contains(m))
					{
						newV.remove(m);
					}
				}
			}
		}
	}

  /**
   * Start a Plugin
   * @param pPlugin PluginManager
   */
  private void newPluginThread(PluginManager pPlugin, int pOperationMode )
  {  
		pPlugin.setMode(pOperationMode);
	  // The counter is raised before the thread starts, so a fast thread cannot report done and
	  // bring it below the real count.
	  m_analyzeThreadCounter++;
	  final Thread thread = new Thread(pPlugin);
	  thread.start();
  }


  private void onAnalyzeDoneSingleMode (PluginManagerEvent pEvent)
  {
	PluginManager m = (PluginManager)pEvent.getPluginManager();

	// Both checks must pass; one failure stops the whole single-plugin run.
	boolean analyzeOK = pEvent.getPluginManager().canContinueToDependencies();
	analyzeOK &= !pEvent.getPluginManager().isThereBadResult(); 
	
	 // continueToAnalyze makes sure completion is announced only once, whatever the number of
	 // failing threads.
	 if (!analyzeOK & continueToAnalyze)
	 {
		continueToAnalyze = false;
		mm_model.notifyAnalyzeDone();
		// Clearing the queue keeps later callbacks from starting more vectors.
		mm_plunginsVector.clear();//Stop The Analyze
	 }
	 
	 /**********************************************************
	  * Get here after all running Threads ended
	  **********************************************************/
	if (m_analyzeThreadCounter == 0)
	{
	  if (continueToAnalyze)
	  {
		mm_plunginsVector.remove(mm_lastVectorThread);
		if (mm_plunginsVector.isEmpty())
		{
			if (!mm_isFixMode )
			{
			  mm_model.notifyAnalyzeDone();
			}
			else
			{
				//Launch the Plugin which has the fix !!
				PluginManager manager = (PluginManager) mm_pluginMap.get(this.mm_fixPluginName);
			   newPluginThread(manager, 2);
				// The flag is reset so that the fix plugin's own completion does not start it
				// again.
				this.mm_isFixMode = false;	
			}
		}
		else
		{
			//start Vector 1
			mm_lastVectorThread = (Vector)mm_plunginsVector.get(0);
			startActivateVector(mm_lastVectorThread);
		  }
		}
		else
		{
		/********************************************************
	  * In this Else , all Components  ncan not continue to go on dependencies,
	  * because one of they has ERROR.
	  ********************************************************/
	  mm_plunginsVector.remove(mm_lastVectorThread);
	  informAllSubPluginsWithFailure(mm_lastVectorThread);
	  }
	}
  }
  
  
  
    /**
   * Search in the pluginMap which plugins is dependent on the current manager (pDependence)
   * and have not been activated yet. Store them in a Vector
   * @param pDependence
   * 
   */
  private Vector getAllDependentPlugin(IPluginManager pDependence)
  {
		Vector v = new Vector();
	
		for (Iterator up_ans = mm_pluginMap.values().iterator(); up_ans.hasNext(); )
		{
		  PluginManager m = (PluginManager) up_ans.next();
		  // Plugins already run or already told of a failure are skipped, which also ends the
		  // recursion of notifyMessageWhenBadResult.
		  if (
				m.getAnalyzeDependencies().contains(pDependence.getTreePath())
				  && !mm_hasBeenActivated.contains( m.getTreePath() ))
		{
		  v.add(m);
		}
	  }

	return v;
  }
  


  /**
   * Search in the pluginMap which plugins is dependent on the current manager (pDependence)and active.
   * Store them in a Vector
   * @param pDependence
   * 
   */
  private Vector getAllActiveDependentPlugin(IPluginManager pDependence)
  {
		Vector v = new Vector();
	
		for (Iterator up_ans = mm_pluginMap.values().iterator(); up_ans.hasNext(); )
		{
		  PluginManager m = (PluginManager) up_ans.next();
		  if (
				m.getAnalyzeDependencies().contains(pDependence.getTreePath())
				  && !mm_hasBeenActivated.contains( m.getTreePath() ))
		{
			if (m.isActive() && areDependenciesDone(m))
			{
			  v.add(m);
			}
		}
	  }

	return v;
  }

  private boolean areDependenciesDone(PluginManager pPlugin)
  {
	for (int i = 0; i < pPlugin.getAnalyzeDependencies().size(); i++)
	{
	  PluginManager dep = (PluginManager) mm_pluginMap.get(pPlugin.getAnalyzeDependencies().get(i));
	  if (dep != null && dep.isActive() && !mm_hasBeenActivated.contains(dep.getTreePath()))
	  {
		return false;
	  }
	}
	return true;
  }


	/**
	 * Recursively passes the message to all plugins depending on pParentName.
	 * @param pParentName
	 * @param pMessage
	 */
	private void notifyMessageWhenBadResult(String pParentName, String pMessage)
	{

		Vector v = getAllDependentPlugin((PluginManager) mm_pluginMap
		.get(pParentName));
		for (Iterator it = v.iterator(); it.hasNext();)
		{
			PluginManager manager = (PluginManager) it.next();
			manager.onMessageAdded(pMessage);
			// Marking the plugin keeps it from being started later in the all-plugins run and from
			// being told twice.
			mm_hasBeenActivated.add( manager.getTreePath());
			notifyMessageWhenBadResult(manager.getTreePath(),pMessage);
		}	
	}

  private void onAnalyzeDoneAllMode ( PluginManagerEvent pEvent)
  {
	//Get the sub plugins.
	if (!pEvent.getPluginManager().isAllResultsOK())
	{
			String treePath = pEvent.getPluginManager().getTreePath();
	   String message = "Cannot perform this test.\nIt is dependent on '"
					+ treePath + "' which has failed or has not been tested";	
	  notifyMessageWhenBadResult(treePath,message);
	  if (m_analyzeThreadCounter == 0)
	  {
		mm_model.notifyAnalyzeDone();
	  }
	} 
	else
	 {
		Vector v = getAllActiveDependentPlugin(pEvent.getPluginManager());
		// A dependent plugin is started only once all its active dependencies have finished.
		if (!v.isEmpty())
		{
			startActivateVector(v);
		}
		else
		{
			// Notify that the analyze is over if all the threads did die.
			if (m_analyzeThreadCounter == 0)
			{
				mm_model.notifyAnalyzeDone();
			}
		}
  }
  }

  /**
   * Method used by Listener
   * Marks the plugin as activated and continues the analyze.
   */
  public synchronized void onAnalyzerDone(PluginManagerEvent pEvent)
  {
    // The method is synchronized because every plugin thread calls it; the counter and the queue
    // are changed only under this lock.
    mm_hasBeenActivated.add(pEvent.getPluginManager().getTreePath());
    m_analyzeThreadCounter--;

    if (this.mm_isSinglePluginMode)
    {
    	onAnalyzeDoneSingleMode(pEvent);
    }
    else
    {
    	onAnalyzeDoneAllMode(pEvent);
    }

  }

  /**
   * @param v
   */
  private void informAllSubPluginsWithFailure(Vector v)
  {
	String message ="";
	String message1 = "Cannot perform this test.\n"+
	  "It is dependent on ";
	String message2 = " which has failed or has not been tested";


	for (int i = 0; i < v.size(); i++)
	{
	  PluginManager manager = (PluginManager) v.get(i);
	  // Only the last failing plugin of the vector is named in the message; if none failed the
	  // message stays empty.
	  if (!manager.isAllResultsOK())
	  {
	  message  = message1 + manager.getTreePath() + message2+"\n";
	  }
	}

	for (Iterator it = mm_plunginsVector.iterator(); it.hasNext(); )
	{
	  Vector vec = (Vector)it.next();
	  for (int i = 0; i< vec.size(); i++)
	  {
		PluginManager manager = (PluginManager)vec.get(i);
		manager.notifyMessageAdded(message);
	  }
	}
  }

  public void onBeforeAnalyzerStart(PluginManagerEvent pEvent)
  {
  
  }

  public void onFixAllDone(PluginManagerEvent pEvent)
  {
	// The fix thread is also counted by newPluginThread, so it is released here.
	m_analyzeThreadCounter--;
	mm_model.notifyFixDone();
  }

  public void onPluginCleared(PluginManagerEvent pEvent)
  {
  }

  public void onBeforeFixAllStart(PluginManagerEvent pEvent)
  {
  }


  public void onFixComponentDone(PluginManagerEvent pEvent, Result pResult)
  {
  	
	}
	
	public void onBeforeFixComponentStart(PluginManagerEvent pEvent, Result pResult)
	{
		
	}

  public void onMessageAdded(String pStatus)
  {
	
  }


  public void onResultAdded(PluginManagerEvent pEvent, Result pResult)
  {
  }


  public void onResultChanged(PluginManagerEvent pEvent,Result pResult)
  {

  }

  /**
   * This method is called if all results of some plug-in are to be reloaded.
   */
  public void onReloadResults(PluginManagerEvent pEvent) {
  }

}
