package com.torberel.utilities.analyzer.interfaces;

import com.torberel.utilities.analyzer.EngineLog;
import com.torberel.utilities.analyzer.PluginManager;
import com.torberel.utilities.analyzer.deploy.IDeployment;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.Remote;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Remote interface for the analyzer model; most calls take a plugin name, which is the key of
 * getPluginMap().
 */
public interface IAnalyzerModel extends Remote {
	
	public String[] getPluginNames() ;
	public String getDescription(String pluginName) ;
	/**
	 * hash map with all plugins components installed to 
	 * the model , map is used  for runtime use
	 * the HashMap has the key (pluginName) and the value is IPluginmanager
	 * @return 
	 */
	public HashMap getPluginMap() ;
	/**
		 * load the plugins into the model and create instances of PluginManagers
	 */
	public void loadPlugins( URL f ) throws IOException , MalformedURLException;
	
	/**
	 * load the plugins into the model and create instances of PluginManagers
	 */
	public void loadPlugins() ;
	
	
	/**
	 * add Analyzer Plugin Component to the model
	 * @param pluginMgr
	 */
	public void addPlugin( PluginManager pluginMgr);
	
	/**
	 * remove Analyzer plugin component from the model
	 * @param pluginMgr
	 */
	public void removePlugin( PluginManager pluginMgr);
	
	/**
	 * remove the plugin from the model according to the plugin name
	 * @param pluginName
	 */
	public void removePlugin( String pluginName);
	
	/**
	 * add listener to the model 
	 * @param l
	 */
	public void addModelListener( IAnalyzerModelListener l);
	
	/**
	 * remove listener from the model
	 * @param l
	 */
	public void removeModelListener( IAnalyzerModelListener l);
	
	
	/**
	 * reload all analyzer plugins
	 */
	public void reloadPlugins() throws IOException ,MalformedURLException;
	
	
	/**
	 * fix all message results of all analyzer plugins
	 */
	public void fix( String pluginName);
	
	/**
	 * analyze all analyzer plugins
	 */
	public void analyze(String pluginName);
	/**
	 * The no-argument analyze covers every plugin, while the overload takes a single plugin name.
	 */
	public void analyze();
	
	/**
	 * remove all components from model
	 */
	public void removeAllPlugins();
	
	
	/**
	 * clear all plugin results
	 */
	public void clearPluginResults(String pluginName);
	/**
	 * Clears results of every plugin, as opposed to clearPluginResults for one name.
	 */
	public void clearAllPluginsResults();
	
	/**
	 * stop analyzing plugin
	 * @param pluginName
	 */
	public void stopAnalyzing(String pluginName);
	/**
	 * Caps how many plugin checks may run at the same time.
	 */
	public void setMaximumSimultaneouslyChecks( int num);
	public int getMaximumSimultaneouslyChecks();
	/**
	 * Priority applied to the threads that run the checks.
	 */
	public void setThreadsPriority( int num);
	public int getThreadsPriority();
	
	/**
	 * vector of plugin paths tree
	 * @return
	 */
	public Vector getPluginFolders();
	
	/**
	 * get the deploy manager object
	 * @return
	 */
	public IDeployment getDeployManager();
	/**
	 * get the deployment object
	 * @return
	 */
	public Object getDeployManagerObject();
	public String name();
	public String getVersion();
	public EngineLog getEngineLog();
	public void startEngineLog();
	/**
	 * Returns an int status code from saving one plugin manager's results to the output path.
	 */
	public int saveResults(IPluginManager analyzer, String outputPath, String pluginPath);
	public boolean restoreAvailable(String pluginName);
	/**
	 * Saved results are keyed by a long timestamp; these dates feed restoreResults and
	 * deleteResults.
	 */
	public java.util.Vector getPluginDatesByName(String pluginName);
	public Vector restoreResults(long dateTime);
	public boolean deleteResults(long dateTime);
	/**
	 * Deletes saved results by plugin name instead of by one timestamp.
	 */
	public boolean deleteResults(String pluginName);
	public IPluginProperty[] getSupportPlatformProperties(String pluginName);
	public void setSupportPlatformProperties(String pluginName, IPluginProperty[] spProps);
	public void initializePluginProperties(String pluginName);
	public Vector getResultsVector(String pluginName);
	public Vector getMessagesVector(String pluginName);
	public Vector getColumnNames(String pluginName);
	public int getPluginStatus(String pluginName);
	public boolean isThereBadResult(String pluginName);
	public List getDeployedPackages();
	/**
	 * Packages are identified by name; the byte array holds the package content.
	 */
	public boolean deployPackage(final String name, byte[] data);
	public boolean deployPackage(final String name, byte[] data, Map descriptors);
	public byte[] getBinaryPackageContent(final String name);
	public boolean undeployPackage(final String name);
	public boolean setPackageProperties(final String name,Map props);
	public HashMap getPackageProperties(final String name);
	/**
	 * Plugin properties are addressed by index, from 0 up to numPluginProperties minus one.
	 */
	public int numPluginProperties(String pluginName);
	public void setPluginPropertyLabel(String pluginName, int index, String value);
	public String getPluginPropertyLabel(String pluginName, int index);
	public void setPluginPropertyDescription(String pluginName, int index, String value);
	public String getPluginPropertyDescription(String pluginName, int index);
	public void setPluginPropertyPossibleValues(String pluginName, int index, String[] values);
	public String[] getPluginPropertyPossibleValues(String pluginName, int index);
	public void setPluginPropertySelectedValues(String pluginName, int index, String[] values);
	public String[] getPluginPropertySelectedValues(String pluginName, int index);
	/**
	 * The type is one of the IPluginProperty constants such as INPUT_FIELD or DROP_DOWN_BOX.
	 */
	public void setPluginPropertyUIElementType(String pluginName, int index, int type);
	public int getPluginPropertyUIElementType(String pluginName, int index);
	/**
	 * Saves results for all plugins, naming the files with the given prefix.
	 */
	public int saveResults(String outputPath, String filePrefix);


}
