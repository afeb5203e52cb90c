/*
 * Contract for managing one plugin: its status, dependencies, results and messages, stop control,
 * properties and listener registration. The status constants FREE, ANALYZING and FIXING are 0, 1
 * and 2. TYPE_INFO and TYPE_ANALYZE, 0 and 1, are the plugin type values that getPluginType can be
 * compared against.
 */
package com.torberel.utilities.analyzer.interfaces;

import java.net.URL;
import java.util.HashMap;
import java.util.Vector;

public interface IPluginManager {
	
	/**
	 * Interface fields are implicitly public, static and final, so these values are constants even
	 * without the final keyword.
	 */
	public static int FREE = 0;
	public static int ANALYZING = 1;
	public static int FIXING = 2;
	public static int TYPE_INFO =0;
	public static int TYPE_ANALYZE =1;
	
	public void addAnalyzerListener(IPluginManagerListener l);
	public void removeAnalyzerListener(IPluginManagerListener l);
	public int getMode() ;  //analyze mode or fix mode
	public Vector getAnalyzeDependencies();
	public Vector getFixDependencies();
	public String getDescription();
	public int getStatus();
	public boolean canContinueToDependencies();
	public void setAutomaticallyFix(boolean autoFix);
	public boolean getAutomaticallyFix();
	public void setActive(boolean active);
	public boolean isActive();
	public Vector getResultsVector();
	public Vector getMessagesVector();
	public String getTreePath();
	public Vector getColumnNames();
	public int getBadResultsCount();
	public boolean isAllResultsOK();
	public boolean isThereBadResult() ;
	public int getResult();
	public void clearResults();
	public HashMap getRqueredJavaProperties();
	public boolean isStopAvailable();
	public void setStop(boolean stop);
	public boolean isFixable();
	public String getVersion();
	public int getSortPriority();
	public void setSortPriority(int sortPriority);
	public String getPluginClassName();
	public URL[] getLibraries();
	public int getPluginType();
	/**
	 * Properties are passed as IPluginProperty arrays, the same type that IAnalyzerModel passes by
	 * plugin name.
	 */
	public void setSupportPlatformProperties(IPluginProperty[] spProps);
	public IPluginProperty[] getSupportPlatformProperties();
	public void initializePluginProperties();
}
