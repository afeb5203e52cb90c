package com.sap.jpe.engine.impl.common;

import com.sap.jpe.engine.api.common.IPluginListener;
import com.sap.jpe.engine.api.common.IPluginManager;
import com.sap.jpe.engine.api.common.IPluginProperty;
import com.sap.jpe.engine.api.common.ISupportPluginManagerListener;
import com.sap.jpe.engine.api.plugins.IConfigurableSupportPlugin;
import com.sap.jpe.engine.api.plugins.IParameterizable;
import com.sap.jpe.engine.api.plugins.ISupportPlugin;
import com.sap.jpe.engine.api.results.supportresults.IResult;
import com.sap.jpe.engine.impl.event.PluginEvent;
import com.sap.jpe.engine.impl.event.SupportPluginManagerEvent;
import com.sap.jpe.engine.impl.pluginloading.PluginProperty;
import com.sap.jpe.engine.impl.results.supportresults.Result;

import java.io.Serializable;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Manages a support plugin and notifies its listeners about analysis and fixes.
 */
public class SupportPluginManager implements IPluginListener, IPluginManager, 
                                             Serializable, Runnable
{
    /** A Vector that holds all of the plugin event listeners; the notify loops go over a copy,
        so a listener that removes itself in its callback does not make the next one be skipped */
    private transient Vector m_componentsListeners = new Vector();
    
    /** the tree path of the plugin */
    private String m_treePath = "";
    
    /** The description of the plugin */
    private String m_description = "";
    
    /** the column names of the plugin */
    private Vector m_columnNames = null;
    
    /** a vector that holds the plugin analyze results */
    private Vector m_resultsVector = new Vector();
    
    /** A vector that holds plugin analyze result messages */
    private Vector m_messagesVector = new Vector();
    
    /** The plugin (Customer/Support Plugin) */
    private transient ISupportPlugin m_pluginAnalyzer = null;
    
    /** Indictaes if the plugin is active */
    private boolean m_active = true;
    
    /** The status of the plugin */
    private int m_componentStatus;
    
    /** Indicates if the plugin should automatically fix bad results */
    private boolean m_automaticallyFix = false;
    
    /** The mode the plugin should be run in */
    private int m_mode = 1;
    
    /** The tree paths of the result groups that this plugin depends on in fix tab */
    private Vector mm_fixDependencies = new Vector();
    
    /** The tree paths of the result groups that this plugin depends on in analyze tab */
    private Vector mm_AnalyzeDependencies = new Vector();
    
    private String mm_version = "1.0";
    
    /** Holds the java properties required by the plugin */
    private HashMap mm_rqueredJavaProperties = new HashMap();
    
    private transient PluginEvent mm_pluginEvent = null;
    
    /** the libraries of the the plug-in*/
    private URL[] mm_libraries = null;
    
    private int mm_pluginType = TYPE_INFO; 
    
	private int mm_pluginResult = -1; 
    
	private HashMap mm_resultMap = new HashMap();

	/** sort priority **/
	private int mm_sortPriority = 50;
	
    /**
     * @param plugin The plugin (Customer/Support) that is beind managed
     * @param treePath The tree path of the plugin
     */
    public SupportPluginManager(ISupportPlugin plugin, String treePath)
    {
    	// The plugin must be set before the setters below, as they read from it.
    	AnalyzerLogger.debug("Entering: PluginManager(IPluginAnalyzer plugin, String treePath)");
        m_pluginAnalyzer = plugin;
        
        //setting the plugin variables to it's default
        setDescription();
        setColumnNames();
        setTreePath(treePath);
        setSupportPlatformParameters();
        AnalyzerLogger.debug("Exiting: PluginManager(IPluginAnalyzer plugin, String treePath)");
    }
    
    /**
     * @param plugin The plugin (Customer/Support) that is beind managed
     * @param treePath The tree path of the plugin
     * @param sortPriority The sort priority of the plugin
     */
    public SupportPluginManager(ISupportPlugin plugin, String treePath, int sortPriority)
    {
    	m_pluginAnalyzer = plugin;
        
        //setting the plugin variables to it's default
        setDescription();
        setColumnNames();
        setSortPriority(sortPriority);
        setTreePath(treePath);
        setSupportPlatformParameters();
    }
    
    /**
     * Method getPluginType.
     * @return int
     */
    public int getPluginType() {
    	
    	return mm_pluginType;
    }
    
    /**
     * @return the status of the plug-in all together
     */
    public int getResult()
    {
    	// Each map key is a result code and each value counts results with that code; a missing
    	// key means no result of that code is counted.
    	Integer intInfo = (Integer)mm_resultMap.get(new Integer(3));
    	Integer intError = (Integer)mm_resultMap.get(new Integer(1));
    	Integer intOK = (Integer)mm_resultMap.get(new Integer(0));
    	Integer intDontContinue = (Integer)mm_resultMap.get(new Integer(2));
    	
    	// Precedence is 1 over 2 over 0 over 3. For example a map {0:4, 2:1} gives 2, and an empty
    	// map gives -1.
    	if(intError != null){
    		return 1;
    	}
    	else if( intDontContinue != null && intError == null){
    		return 2;
    	}
    	else if( intOK != null && intDontContinue == null && intError == null){
    		return 0;
    	}
    	else if( intInfo != null && intDontContinue == null && intError == null && intOK == null){
    		return 3;
    	}
	    return -1;
    }
    
    /**
	 * @param librariesVector The libraries to set.
	 */
	public void setLibraries(URL[] librariesVector) {
		this.mm_libraries = librariesVector;
	}
	
	/**
	 * @return Returns the libraries.
	 */
	public URL[] getLibraries() {
		return mm_libraries;
	}
	
	/**
	 * @return Returns the class name of the plugin
	 */
	public String getPluginClassName()
	{
		return m_pluginAnalyzer.getClass().getName();
	}
	
	/**
	 * Sets the mode of the plugin to be analyze or fix or off modes
	 * @param mode the analyze, fix or off mode
	 */
	public void setMode(int mode)
	{
	    m_mode = mode;
	}
	
    /**
     * @return determine whether the plugin can be run in analyze mode or fix mode
     */
    public int getMode()
    {
        return m_mode; 
    }
    
	/**
	 * @return Returns the sortPriority.
	 */
	public int getSortPriority() {
		return mm_sortPriority;
	}
	
	/**
	 * @param sortPriority The sortPriority to set.
	 */
	public void setSortPriority(int sortPriority) {
		this.mm_sortPriority = sortPriority;
	}

    /**
     * @return Returns the version.
     */
    public String getVersion()
    {
        return mm_version;
    }
    
    /**
     * @param version The version to set.
     */
    public void setVersion(String version)
    {
        this.mm_version = version;
    }
    
    /**
     * @param v Set the analyze dependencies of this plugin
     */
    public void setAnalyzeDependencies(Vector v)
    {
        mm_AnalyzeDependencies = v;
    }
    
    /**
     * @return get the analyze dependencies (tree paths of plugins) of this plugin
     */
    public Vector getAnalyzeDependencies()
    {
        return mm_AnalyzeDependencies;
    } 
    
    /**
     * @param v Set the fix dependencies of this plugin
     */
    public void setFixDependencies(Vector v)
    {
        mm_fixDependencies = v;
    }
    
    /**
     * @return get the fix dependencies (tree paths of plugins) of this plugin
     */
    public Vector getFixDependencies()
    {
        return mm_fixDependencies;
    } 
    
    /**
     * Sets the description of the plugin
     */
    public void setDescription()
    {
        m_description = m_pluginAnalyzer.getDescription();
    }
    
   /**
    * Sets the parameterizable parameters of the plugin
    */
    public void setSupportPlatformParameters()
    {
        if(m_pluginAnalyzer instanceof IParameterizable)
        {
            IParameterizable plugin = (IParameterizable) m_pluginAnalyzer;
            Map parameters = new HashMap();
            parameters.put("PARAMETER_STRING_PLUGIN_TREE_PATH", m_treePath);
            plugin.parameterize(parameters);
        }
    }
    
    /**
     * @return the description of the plugin
     */
    public String getDescription()
    {
        return m_description;
    }
    
    /**
     * @return the current status of the plugin 
     */
    public int getStatus()
    {
        return m_componentStatus;    
    }
    
    /**
     * Invokes the plugin's analyzer component and notifies the plugin flow component
     */
    public void analyze(boolean automaticallyFix)
    {
        // The caller's flag only turns auto-fix on for this run; the earlier value is restored
        // after analysis, even when the plugin throws.
        boolean previousAutoFixState = getAutomaticallyFix();
        if(automaticallyFix)
        {
            setAutomaticallyFix(true);
        }
        m_componentStatus = ANALYZING;
        notifyAnalyzerStart();
        try
        {
            
        	// A fresh event per run lets isStopAvailable and setStop reach the running plugin; it
        	// is nulled afterwards so they do nothing between runs.
        	mm_pluginEvent = new PluginEvent(this); 
            m_pluginAnalyzer.analyze(mm_pluginEvent);
        }
        catch(java.lang.Error ex)
        {
			AnalyzerLogger.err("Error while analyzing: " + getTreePath());
			AnalyzerLogger.err(Util.getStackTrace(ex));
			notifyResultAdded(new Result(1, 
			        					  false, 
										  "Error while analyzing! See Plug-in Messages for details.",
										   null, 
										   null));
			notifyMessageAdded(Util.getStackTrace(ex));
        }
        catch(Exception ex)
        {
			AnalyzerLogger.err("Error while analyzing: " + getTreePath());
			AnalyzerLogger.err(Util.getStackTrace(ex));
			notifyResultAdded(new Result(1, 
			        					  false, 
										  "Exception while analyzing! See Plug-in Messages for details.",
										   null, 
										   null));
			notifyMessageAdded(Util.getStackTrace(ex));
        }
        
        setAutomaticallyFix(previousAutoFixState);
        
        m_componentStatus = FREE;
        notifyAnalyzerComponentDone();
        mm_pluginEvent = null;
    }
    
    /**
     * Invokes the plugin's fixer component
     * @param result The result that represents a bad result that needs to be fixed
     */
    public void fix(Result result)
    {
        boolean notifyAboutChanged = false;
        m_componentStatus = FIXING;
        
        // The old code is uncounted before the fix and the possibly changed code counted after it,
        // so the map follows the fix outcome.
        removeResultFromMap(result.isSuccess());
		        
        notifyFixComponentStart(result);
        
        // A copy of the result is kept before the fix to detect whether the fix changed it.
        Result beforeCopy = result.getClone();
        
        if(result.isFixable())
        {
            m_pluginAnalyzer.fix(result);
            if(!beforeCopy.equals(result))
            	notifyAboutChanged=true;
        }

        m_componentStatus = FREE;
        
        addResultToMap(result.isSuccess());
        notifyFixComponentDone(result);
        
        // Listeners see the change only after onFixComponentDone has fired.
        if(notifyAboutChanged)
        	notifyResultChanged(result);
    }
    
    /**
     * Invokes the plugin's fixer component for each of the bad results on the results vector
     */
    public void fixAll()
    {
        m_componentStatus = FIXING;
        
        notifyFixAllStart();
        
        // Size is read on every pass, so results added while fixing are visited too.
        for(int i=0;i<getResultsVector().size();i++)
        {
            Result result = (Result)getResultsVector().get(i);
            // Only active, fixable results with code 1 are fixed.
            if(result.isFixable() && result.isActive() && result.isSuccess()==1)
            {
                fix(result);    
            }             
        }
        
        m_componentStatus = FREE;
        notifyFixAllDone();
    }
    
    /**
     * Clears the result and message vectors and calls notifyPluginCleared
     */
    public void clearResults()
    {
        m_resultsVector.clear();
        m_messagesVector.clear();
        notifyPluginCleared();
     
    }
    
    /**
     * Each element of the returned vector is a pair {result from the longer vector, match from the
     * shorter one or null}. Results only in the shorter vector are not reported. Equal sizes put
     * result2 first.
     */
    public Vector compare(Vector result1, Vector result2){
    	Vector copyResult1;
    	Vector copyResult2;
    	if(result1.size()>result2.size()){
    		copyResult1 = new Vector(result1);
    		copyResult2 = new Vector(result2);
    	}
    	else
    	{
    		copyResult1 = new Vector(result2);
    		copyResult2 = new Vector(result1);
    	}
    	
    	boolean foundMatch = false;
    	Vector finalCompare = new Vector();
	    for (int i=0; i<copyResult1.size(); i++)
	    {
	    	foundMatch = false;
	    	IResult r1 = (IResult) copyResult1.get(i);
	    	for(int j=0; j<copyResult2.size(); j++)
	    	{
				IResult r2 = (IResult) copyResult2.get(j);
                // The first equal entry is taken; the same r2 can match several r1 entries.
                if (r2.equals(r1))
				{
 					foundMatch = true;
                    finalCompare.add(new IResult[]{r1, r2});
                    break; 
				}
	    	}
	    	if(!foundMatch)
	    	{
	    		finalCompare.add(new IResult[]{r1, null});
	    	}
	    }
		return finalCompare;
    }
    
    /**
     * @param b Indicates if to automatically fix bad results
     */
    public void setAutomaticallyFix(boolean b)
    {
        m_automaticallyFix = b;    
    }
    
    /**
     * @return Indicates if to automatically fix bad results
     */
    public boolean getAutomaticallyFix()
    {
        return m_automaticallyFix;    
    }
    
    /**
     * Set's the plugin to be active or not
     * @param value If to set the plugin active or not
     */
    public void setActive(boolean value)
    {
        m_active = value;
    }
    
    /**
     * @return if the plugin is active or not
     */
    public boolean isActive()
    {
        return m_active;    
    }
   
    /**
     * @return The results vector
     */
    public Vector getResultsVector()
    {
        return m_resultsVector;
    }
    
    /**
     * Sets the plugin results vector
     * @param resultsVector The new results vector
     */
    public void setResultsVector(Vector resultsVector)
    {
        // The vector is replaced, not copied, so later changes by the caller show up here.
        m_resultsVector = null; //performing cleanup
        m_resultsVector = resultsVector;
    }
    
    /**
     * @return The plugin messages vector
     */
    public Vector getMessagesVector()
    {
        return m_messagesVector;
    }
    
    /**
     * Sets the plugin message vector
     * @param messageVector The new plugin message vector
     */
    public void setMessagesVector(Vector messageVector)
    {
        m_messagesVector = null; //performing cleanup
        m_messagesVector = messageVector;
    }
    
    /**
     * @return The analyzer listener vector
     */
    public Vector getAnalyzerListener()
    {
        return m_componentsListeners;    
    }
    
    /**
     * Sets the analyzer listeners vector
     * @param listenersVector The new listener vector
     */
    public void setAnalyzerListener(Vector listenersVector)
    {
        // Entries are copied into the existing vector, so the argument is not kept.
        m_componentsListeners.clear();
        Iterator it = listenersVector.iterator();
        while(it.hasNext())
        {
            m_componentsListeners.add(it.next());    
        }   
    }
    
    /**
     * Adds a plugin listener to the plugin listeners
     * @param l The new listener
     */
    public synchronized void addAnalyzerListener(ISupportPluginManagerListener l)
    {
        m_componentsListeners.addElement(l);
    }
    
    /**
     * Removes a listener from the listeners vector
     * @param l The listener to remove
     */
    public synchronized void removeAnalyzerListener(
        ISupportPluginManagerListener l)
    {
        m_componentsListeners.removeElement(l);
    }
    
    /**
     * Notifies the listeners that the plugin was cleared
     */
    public synchronized void notifyPluginCleared()
    {
        SupportPluginManagerEvent e = new SupportPluginManagerEvent(this);
        
        Vector listeners = (Vector) m_componentsListeners.clone();
        for(int i=0; i<listeners.size(); i++)
        {
            ISupportPluginManagerListener l = 
                       (ISupportPluginManagerListener)listeners.elementAt(i);
            l.onPluginCleared(e);
        }
        // Clearing the plugin also resets the per-code counts used by getResult.
        mm_pluginResult = 0; 
        mm_resultMap = new HashMap();
    }
    
    /**
     * Notifies the listeners that the plugin analysis has ended
     */
    public synchronized void notifyAnalyzerComponentDone()
    {
        SupportPluginManagerEvent e = new SupportPluginManagerEvent(this);
        
        Vector listeners = (Vector) m_componentsListeners.clone();
        for(int i=0; i<listeners.size(); i++)
        {
            ISupportPluginManagerListener l = 
                       (ISupportPluginManagerListener)listeners.elementAt(i);
            l.onAnalyzerDone(e);
        }  
    }
    
    /**
     * Notifies the listeners that the plugin analysis has started
     */
    public void notifyAnalyzerStart()
    {
        SupportPluginManagerEvent e = new SupportPluginManagerEvent(this);
        // Old results are dropped before listeners are told that analysis starts, so IDs restart
        // at 0.
        m_resultsVector.clear(); //clearing the old results
        mm_resultMap = new HashMap();
        Vector listeners = (Vector) m_componentsListeners.clone();
        for(int i=0; i<listeners.size(); i++)
        {
            ISupportPluginManagerListener l = 
                       (ISupportPluginManagerListener)listeners.elementAt(i);
            l.onBeforeAnalyzerStart(e);
        }      
    }
    
    /**
     * Notifies the listeners that a message was added to the messages vector
     * @param message The message to add
     */
    public synchronized void notifyMessageAdded(String message)
    {
        new SupportPluginManagerEvent(this);
        
        // Every stored and broadcast message gets the current date in front.
        message = new Date().toString() + " : " + message;
        m_messagesVector.add(message);
        Vector listeners = (Vector) m_componentsListeners.clone();
        for(int i=0; i<listeners.size(); i++)
        {
            ISupportPluginManagerListener l = 
                (ISupportPluginManagerListener)listeners.elementAt(i);
            l.onMessageAdded(message);
        }
    }
    
    /**
     * Notifies the listeners that a result was added to the results vector
     * @param result The result to add
     */
    public synchronized void notifyResultAdded(Result result)
    {
		// Any code other than 3 marks the plugin type as TYPE_ANALYZE; that mark is never reset
		// here.
		if(result.isSuccess() != 3 )
			mm_pluginType = TYPE_ANALYZE;   
		
    	// A result passed twice is counted and stored once.
    	if(!getResultsVector().contains(result))
        {   
            addResultToMap(result.isSuccess());
            getResultsVector().add(result); 
            // The ID is the result's index in the results vector.
            result.setID(getResultsVector().size()-1);
            SupportPluginManagerEvent e = new SupportPluginManagerEvent(this);
            
			Vector listeners = (Vector) m_componentsListeners.clone();
			for(int i=0; i<listeners.size(); i++)
            {
                ISupportPluginManagerListener l = 
                    (ISupportPluginManagerListener)listeners.elementAt(i);
                l.onResultAdded(e, result);
            }   
        }
        
        // Auto-fix runs even when the result was a duplicate; every code but 0 qualifies.
        if(getAutomaticallyFix() && result.isFixable() && result.isSuccess()!=0)
        {
            fix(result);    
        }
    }
    
    /**
     * Notifies that a result has been changed
     * @param result The result that was changed
     */
    public synchronized void notifyResultChanged(Result result)
    {
        SupportPluginManagerEvent e = new SupportPluginManagerEvent(this);    
        Vector listeners = (Vector) m_componentsListeners.clone();
        for(int i=0; i<listeners.size(); i++)
        {
            ISupportPluginManagerListener l = 
                (ISupportPluginManagerListener)listeners.elementAt(i);
            l.onResultChanged(e, result);
        }       
    } 

    /**
     * Notifies that a fix action has been done
     * @param result the result that was inspected
     */
    public synchronized void notifyFixComponentDone(Result result)
    {
        SupportPluginManagerEvent e = new SupportPluginManagerEvent(this);
        
        Vector listeners = (Vector) m_componentsListeners.clone();
        for(int i=0; i<listeners.size(); i++)
        {
            ISupportPluginManagerListener l = 
                       (ISupportPluginManagerListener)listeners.elementAt(i);
            l.onFixComponentDone(e, result);
        }     
    }
    
    /**
     * Notifies that a fix action is starting
     * @param result the result that is being inspected
     */
    public synchronized void notifyFixComponentStart(Result result)
    {
        SupportPluginManagerEvent e = new SupportPluginManagerEvent(this);
        
        Vector listeners = (Vector) m_componentsListeners.clone();
        for(int i=0; i<listeners.size(); i++)
        {
            ISupportPluginManagerListener l = 
                       (ISupportPluginManagerListener)listeners.elementAt(i);
            l.onBeforeFixComponentStart(e, result);  
        }    
    }
	
	/**
	 * The stored value only moves toward higher precedence: 1 beats 2, 2 beats 0, 0 beats 3.
	 */
	private void setResult(int newResult) {
		
		switch (newResult) {
			case 0 :
				if( mm_pluginResult != 1 && mm_pluginResult != 2 )
					mm_pluginResult = 0;
				break;
			case 1 :
				mm_pluginResult = 1;
				break;
			case 2 :
				if( mm_pluginResult != 1 )
					mm_pluginResult = 2;
				break;
			case 3 :
				if( mm_pluginResult != 1 && mm_pluginResult != 0 && mm_pluginResult != 2)
					mm_pluginResult = 3 ;
				break;
			default :
				break;
		}
		
	}
    
    /**
     * Notifies the listeners that the Fix all action has finished
     */
    public synchronized void notifyFixAllDone()
    {
        SupportPluginManagerEvent e = new SupportPluginManagerEvent(this);
        
        Vector listeners = (Vector) m_componentsListeners.clone();
        for(int i=0; i<listeners.size(); i++)
        {
            ISupportPluginManagerListener l = 
                       (ISupportPluginManagerListener)listeners.elementAt(i);
            l.onFixAllDone(e);
        }     
    }
    
    /**
     * Notifies the listeners that the Fix action has started
     */
    public void notifyFixAllStart()
    {
        SupportPluginManagerEvent e = new SupportPluginManagerEvent(this);
        
        Vector listeners = (Vector) m_componentsListeners.clone();
        for(int i=0; i<listeners.size(); i++)
        {
            ISupportPluginManagerListener l = 
                       (ISupportPluginManagerListener)listeners.elementAt(i);
            l.onBeforeFixAllStart(e);
        }    
    }
    
    /**
     * Notifies the listeners that some of the properties changed and that the results need to be reloaded
     */
    public synchronized void notifyReloadResults()
    {
        SupportPluginManagerEvent e = new SupportPluginManagerEvent(this);
        
        Vector listeners = (Vector) m_componentsListeners.clone();
        for(int i=0; i<listeners.size(); i++)
        {
            ISupportPluginManagerListener l = 
                       (ISupportPluginManagerListener)listeners.elementAt(i);
            l.onReloadResults(e);
        }     
    }
    
    /**
     * @return returns the tree path of the plugin
     */
    public String getTreePath()
    {
        return m_treePath;
    }
    
    /**
     * Sets the tree path of the plugin
     * Note that setting the tree path is possible once and only once
     * @param treePath
     */
    public void setTreePath(String treePath)
    {
        // The tree path is set once; later calls are ignored. Both constructors call this before
        // setSupportPlatformParameters so that the plugin receives the path.
        if(m_treePath.equals(""))
        {
            m_treePath = treePath;
        }
    }

    /**
     * Updates the column titles of the plugin from the plugin itself.
     */
    public void setColumnNames()
    {
        m_columnNames = m_pluginAnalyzer.getColumnNames(); 
    }
    
    /**
     * @return Returns the columns names
     */
    public Vector getColumnNames()
    {
        return m_columnNames;    
    }
    
    
    /**
     * @return Returns the plugin itself
     */
    public ISupportPlugin getPluginAnalyzer()
    {
        return m_pluginAnalyzer;
    }
    
    /**
     * @param pluginAnalyzer Set the plugin itself
     */
    public void setPluginAnalyzer(ISupportPlugin pluginAnalyzer)
    {
        m_pluginAnalyzer = pluginAnalyzer;
    }


    /**
     * @return the amount of bad results in the plugin
     */
    public int getBadResultsCount()
    {
        int count = 0;
        // Counts results with code 1 only.
        if(m_resultsVector.isEmpty())
        {
            return 0;    
        }
        for(int i=0; i<m_resultsVector.size(); i++)
        {
            if(((IResult)m_resultsVector.get(i)).isSuccess() == 1)
            {
                count++;    
            }
        }
        return count;
    }
    
    /**
     * @return if all of the plugin results are ok
     */
    public boolean isAllResultsOK()
    {
        if(m_resultsVector.isEmpty())
        {
            return true;    
        }
        for(int i=0; i<m_resultsVector.size(); i++)
        {
        	int result = ((Result)m_resultsVector.get(i)).isSuccess();
           
           // Codes 0 and 3 both count as OK; an empty vector is OK.
           if( result != 0 && result != 3)
           {
               return false;    
           }
        }        
        return true;    
        
    }
    
    /**
     * @return if any of the results of the plugin is fixable
     */
    public boolean isFixable()
    {
        if(m_resultsVector.isEmpty())
        {
            return false;    
        }
        for(int i=0; i<m_resultsVector.size(); i++)
        {
           Result result = (Result)m_resultsVector.get(i);
           if(result.isSuccess() == 1 && result.isFixable())
           {
                return true;    
           }
        } 
        return false;
    }
    
	/**
	 * @return Returns true only if there are bad results following the analyze process and false if no results are returned or no bad results are found
	 */
	public boolean isThereBadResult()
	{
		// Unlike the other checks this one handles a null vector, since setResultsVector accepts
		// null.
		if(m_resultsVector == null)
		{
			return false;	
		}
		for(int i=0; i<m_resultsVector.size(); i++)	{
			if(((Result)m_resultsVector.get(i)).isSuccess() == 1)
			{
				return true;	
			}
		}
		return false;
	}
	
	/**
	 * @return Returns true if the analyze process may continue to the next plugins, returns false if an error from don't continue analyze returned
	 */
	public boolean canContinueToDependencies(){
		
		if(m_resultsVector.isEmpty())
		{
			return true;	
		}
		for(int i=0; i<m_resultsVector.size(); i++)	{
			// Any result with code 2 blocks dependent plugins; an empty vector does not.
			if(((Result)m_resultsVector.get(i)).isSuccess() == 2)
			{
				return false;	
			}
		}
		return true;
	}

    
    /**
     * @param javaPrpertiesMap java properties to set. map was built over property name as string and java property as value.
     */
    public void setRqueredJavaProperties(HashMap javaPrpertiesMap)
    {
        mm_rqueredJavaProperties = javaPrpertiesMap;
    }
    
    /**
     * @return Returns a hash map with all java properties the plug-in is wired to.
     */
    public HashMap getRqueredJavaProperties()
    {
        return mm_rqueredJavaProperties;
    }
    
    /**
     * @see IPluginListener#onMessageAdded(String)
     */
    public void onMessageAdded(String status)
    {
        notifyMessageAdded(status);
    }
    
    /**
     * @see IPluginListener#onResultAdded(Result)
     */
    public void onResultAdded(Result result)
    {
        notifyResultAdded(result);
    }
    
    
	/**
	 * @return Returns true, if current plug-in object supports stop calls. Returns false in any other case. 
	 */
	public boolean isStopAvailable()
	{
		if(mm_pluginEvent != null)
			return mm_pluginEvent.isStopAvailable();
		else
			return false;
	}
	
	/**
	 * Sends a call over the plug-in event to the plug-in to stop its work.
	 * @param b determines whether the plug-in should be stopped
	 */
	public void setStop(boolean b)
	{
		if(mm_pluginEvent != null && mm_pluginEvent.isStopAvailable())
			mm_pluginEvent.setStop(b);
	}
	
	private void addResultToMap(int result){

		Integer integer = (Integer)mm_resultMap.get(new Integer(result));

		if(integer == null)
			integer = new Integer(1);
		else{
			integer = new Integer(integer.intValue() + 1);
		}
		
		mm_resultMap.put(new Integer(result), integer);
		
	}
	
	private void removeResultFromMap(int result){
		
		// Removing a code that is not counted does nothing.
		Integer integer = (Integer)mm_resultMap.get(new Integer(result));		
				
		if(integer == null)		
			return;
		else{
			integer = new Integer(integer.intValue() - 1);
		}
		
		// When the count reaches zero the key is kept with a null value, so getResult treats it as
		// absent.
		if(integer.intValue() <= 0 )
			integer = null;
			
		mm_resultMap.put(new Integer(result), integer);
		
	}
	
	/**
	 * Method setSupportPlatformProperties.
	 * @param spProperties The SPProperties to set
	 */
	public void setSupportPlatformProperties(IPluginProperty[] spProperties)
	{
		AnalyzerLogger.debug("Entering: setSupportPlatformProperties(IPluginProperty[] spProperties)");
		
		if(m_pluginAnalyzer instanceof IConfigurableSupportPlugin)
		{
			IConfigurableSupportPlugin plugin = (IConfigurableSupportPlugin)m_pluginAnalyzer;
			// The cast fails with ClassCastException unless the array really is a
			// PluginProperty[].
			plugin.setProperties((PluginProperty[])spProperties);
		}
		else
		{
			AnalyzerLogger.err("Tried to set the properties of a plug-in that is not of type IPluginAnalyzerConfigurable: " + getTreePath());
		}
		AnalyzerLogger.debug("Exiting: setSupportPlatformProperties(IPluginProperty[] spProperties)");
	}
	
	/**
	 * @see com.sap.jpe.engine.api.common.IPluginManager#setSupportPlatformProperties(Object[])
	 */
	public void setSupportPlatformProperties(Object[] spPropertiesObjects)
	{
		AnalyzerLogger.debug("Entering: setSupportPlatformProperties(Object[] spPropertiesObjects)");
		
		// Each element must be a PluginProperty, or the cast throws ClassCastException.
		PluginProperty[] pluginProperties = new PluginProperty[spPropertiesObjects.length];
		for(int i=0; i<spPropertiesObjects.length; i++)
		{
			pluginProperties[i] = (PluginProperty)spPropertiesObjects[i];
		}
		setSupportPlatformProperties(pluginProperties);
		AnalyzerLogger.debug("Exiting: setSupportPlatformProperties(Object[] spPropertiesObjects)");
	}
	
	/**
	 *  @see com.sap.jpe.engine.api.common.IPluginManager#getSupportPlatformProperties()
	 */
	public IPluginProperty[] getSupportPlatformProperties()
	{
		AnalyzerLogger.debug("Entering: getSupportPlatformProperties()");
		// Returns null for plugins that are not IConfigurableSupportPlugin.
		IPluginProperty[] properties = null;
		if(m_pluginAnalyzer instanceof IConfigurableSupportPlugin)
		{
			IConfigurableSupportPlugin plugin = (IConfigurableSupportPlugin)m_pluginAnalyzer;
			properties =  plugin.getSPProperties();
		}
		else
		{
			AnalyzerLogger.err("Tried to get the properties of a plug-in that is not of type IPluginAnalyzerConfigurable: " + getTreePath());
		}
		AnalyzerLogger.debug("Exiting: getSupportPlatformProperties()");
		return properties;
	}
	
	/**
	 *  @see com.sap.jpe.engine.api.common.IPluginManager#initializePluginProperties()
	 */
	public void initializePluginProperties()
	{
		AnalyzerLogger.debug("Entering: initializePluginProperties()");
		if(m_pluginAnalyzer instanceof IConfigurableSupportPlugin)
		{
			IConfigurableSupportPlugin plugin = (IConfigurableSupportPlugin)m_pluginAnalyzer;
			plugin.initializeProperties();
		}
		else
		{
			AnalyzerLogger.err("Tried to initialize the properties of a plug-in that is not of type IPluginAnalyzerConfigurable: " + getTreePath());
		}
		AnalyzerLogger.debug("Exiting: initializePluginProperties()");
	}
    
    
	/**
	 * Method is the implementation of the runnable interface, and is used
	 * to run the jobs i.e plugins in a thread, to enable parallel analysis/fix.
	 */
	public void run()
	{
		// Mode 1 analyzes; mode 2 fixes when some result is not OK and otherwise only reports
		// the fix as done; any other mode does nothing.
		if( getMode() == 1 )
			analyze(getAutomaticallyFix() );
			
		if( getMode() == 2 )
			if( !isAllResultsOK() )
				fixAll();
			else
				notifyFixAllDone();
	}
	
}
