/*
 * Declares the analyzer engine's top-level contract: callers load, add and remove plugins, start
 * analysis or fixing for one plugin by name or for all, and read each plugin's results, messages,
 * status and properties back by that name. Saved results are stored under a configuration ID and
 * later listed, restored or deleted. The package deployment calls repeat the IDeployment
 * signatures, and registered IAnalyzerModelListener objects receive model events. The interface
 * extends java.rmi.Remote, the RMI marker interface.
 */
package com.sap.jpe.engine.api.common;

import com.sap.jpe.engine.api.common.deploy.IDeployment;
import com.sap.jpe.engine.impl.common.EngineLog;
import com.sap.jpe.engine.impl.common.SupportPluginManager;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public interface IAnalyzerModel extends java.rmi.Remote 
{
    public String[] getPluginNames();
    public String getSupportPluginDescription (String supportName);
    
    public HashMap getPluginMap();
    
    /**
     * MalformedURLException is a subclass of IOException, so a caller that catches IOException
     * handles both. The no-argument overload below takes no source and declares no checked
     * exceptions.
     */
    public void loadPlugins (URL urlFileWithPlugins) throws java.io.IOException, MalformedURLException;
    public void loadPlugins();
    public void addPlugin (SupportPluginManager spManager);
    public void removePlugin (SupportPluginManager spManager);
    /**
     * A plugin can be removed either by its manager object or by its name.
     */
    public void removePlugin (String spName);
    
    public void addModelListener (IAnalyzerModelListener analyzerModelListener);
    public void removeModelListener (IAnalyzerModelListener analyzerModelListener);
    
    
    /**
     * reloadPlugins declares the same checked exceptions as loadPlugins(URL).
     */
    public void reloadPlugins() throws java.io.IOException, MalformedURLException;
    public void fix (String supportName);
    /**
     * Analysis runs either for one plugin chosen by name or with no argument. fix, stopAnalyzing
     * and clearPluginResults name a plugin the same way.
     */
    public void analyze(String supportName);
    public void analyze();
    public void removeAllPlugins();
    public void clearPluginResults(String supportName);
    public void clearAllPluginsResults();
    public void stopAnalyzing(String supportName);
    
    public void setMaximumSimultaneouslyChecks(int max);
    public int getMaximumSimultaneouslyChecks();
    
    public void setThreadsPriority(int priority);
    public int getThreadsPriority();
    
    public Vector getPluginFolders();
    
    /**
     * The deploy manager is offered twice, once typed as IDeployment and once as a plain Object.
     */
    public IDeployment getDeployManager(); 
    public Object getDeployManagerObject();
    
    public String name();
    
    public String getVersion();

    /**
     * Retrieves engine object for listening on log messages
     */
    public EngineLog getEngineLog();
    public void startEngineLog();
    /**
     * This saveResults overload takes the manager object and a tree path. The overload at the end
     * takes only a plugin name. Both take a configuration ID and return an int.
     */
    public int saveResults(IPluginManager supportPlugin, String TreePath, String confID);
    public boolean restoreAvailable(String confID);
    public Vector getPluginDatesByName (String pluginName);
    /**
     * A long dateID selects one saved result set to restore or delete, while deleteResults(String)
     * deletes by configuration ID instead.
     */
    public Vector restoreResults(long dateID);
    public boolean deleteResults(long dateID);
    public boolean deleteResults(String confID);
    
    public IPluginProperty[] getSupportPlatformProperties (String pluginName);
    public void setSupportPlatformProperties (String pluginName, IPluginProperty[] properties);
    public void initializePluginProperties (String pluginName);
    
    public Vector getResultsVector(String pluginName);
    public Vector getMessagesVector(String pluginName);
    public Vector getColumnNames(String pluginName);
    public int getPluginStatus (String pluginName);
    public boolean isThereBadResult(String pluginName);
    
    
    public List getDeployedPackages();
    public boolean deployPackage(String _name, byte[] _byteContent, Map properties);
    public boolean deployPackage(String _name, byte[] _byteContent);
    public byte[] getBinaryPackageContent(String _packageName);
    public boolean undeployPackage(String _name);
    public boolean setPackageProperties (String packageName, Map props);
    public HashMap getPackageProperties (String packageName);
    
    /**
     * The indexed property accessors select a plugin by name and a property by int index.
     * numPluginProperties reports how many properties the plugin has.
     */
    public int numPluginProperties(String SPName);
    public void setPluginPropertyLabel(String SPName, int index, String label);
    public String getPluginPropertyLabel(String SPName, int index);
    public void setPluginPropertyDescription(String SPName, int index, String descr);
    public String getPluginPropertyDescription(String SPName, int index);
    public void setPluginPropertyPossibleValues(String SPName, int index, String[] values);
    public String[] getPluginPropertyPossibleValues(String SPName, int index);
    public void setPluginPropertySelectedValues(String SPName, int index, String[] values);
    public String[] getPluginPropertySelectedValues(String SPName, int index);
    public void setPluginPropertyUIElementType(String SPName, int index, int type);
    public int getPluginPropertyUIElementType(String SPName, int index);
    
    public int saveResults(String supportName, String confID);
}
