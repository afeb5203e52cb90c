/*
 * Stores plugin results in a database reached through a java.sql Connection. Saved sets are listed
 * by plugin name, restored by a long date ID, and deleted by date ID or by CIName.
 */
package com.sap.jpe.engine.api.results.supportresults;

import com.sap.jpe.engine.api.common.IPluginManager;

import java.sql.Connection;
import java.util.Vector;

/**
* Interface between JPE and DB which contains saved results
*
*/
public interface IResultSaver {
    
    public void savePluginResults(IPluginManager pm, String pluginTreePath, String CIName);
    public Vector getPluginDatesByName (String pluginName);
    public Vector restorePluginResults(long dateID);    
    public boolean deletePluginFromDB(long dateID);
    public boolean deletePluginFromDB(String CIName);
    
    public Connection getConnection();
    
}
