/*
 * Per-plugin controller contract that exposes mode, status, analyze and fix dependencies, results,
 * messages, properties, libraries and version. Listeners can register with it to follow analysis
 * and fix runs. Status and plugin type are both plain int codes defined as constants here.
 */
package com.sap.jpe.engine.api.common;

import java.net.URL;
import java.util.HashMap;
import java.util.Vector;

public interface IPluginManager {

    /**
     * Status codes 0, 1 and 2 are plain ints, so callers compare them with ==.
     */
    public static final int FREE = 0;
    public static final int ANALYZING = 1;
    public static final int FIXING = 2;

    /** plugin types*/
    public static final int TYPE_INFO = 0;
    /**
     * TYPE_INFO and TYPE_ANALYZE reuse the values 0 and 1, the same as FREE and ANALYZING. A bare
     * int therefore cannot show whether it is a type or a status, so compare it only against the
     * matching group.
     */
    public static final int TYPE_ANALYZE = 1;   
    
    
    public void addAnalyzerListener (ISupportPluginManagerListener analyzerListener);
    public void removeAnalyzerListener (ISupportPluginManagerListener analyzerListener);
 
    public int getMode();
    
    /**
     * Analysis and fix dependencies are returned as separate raw Vectors.
     */
    public Vector getAnalyzeDependencies();  
    
    
    public Vector getFixDependencies();
    
    public String getDescription();
    
    /** getStatus() - returns status of SupportPlugin (FREE, ANALYZING or FIXING)  */
    public int getStatus();
    
    
    public boolean canContinueToDependencies();

    
 	public void setAutomaticallyFix (boolean state);
 	public boolean getAutomaticallyFix ();
    
    public void setActive(boolean active);
    public boolean isActive();
    
    
    
    public Vector getResultsVector();
    
    public Vector getMessagesVector();
   
    /** getTreePath() -returns Path (tree path) of the plug-in*/
    public String getTreePath();
    public Vector getColumnNames();
    
    /**
     * Results can be summarized several ways: as a count of bad results, as an all-OK flag, as an
     * any-bad flag, or as a single int from getResult.
     */
    public int getBadResultsCount();
    public boolean isAllResultsOK();
    
    public boolean isThereBadResult();
    public int getResult();
    
    /** clearResults() - clears the result vector*/
    public void clearResults();
    
    public HashMap getRqueredJavaProperties();
    
    /** isFixable() returns true if SupportPlugin can fix*/
    public boolean isFixable(); 
    
    
    public boolean isStopAvailable();
    /**
     * setStop is paired with isStopAvailable, which reports whether stopping is offered at all.
     */
    public void setStop(boolean s);
    
    public String getVersion();
    
    public int getSortPriority();
    public void setSortPriority(int priority);
    
    public String getPluginClassName();
    public URL[] getLibraries();
    
    public int getPluginType();
    
    public void setSupportPlatformProperties (IPluginProperty[] properties);
    public IPluginProperty[] getSupportPlatformProperties ();
    public void initializePluginProperties();
 }
