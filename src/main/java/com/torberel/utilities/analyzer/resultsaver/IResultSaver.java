/*
 * Contract for storing a plugin's results in a database and later listing, restoring or deleting
 * those saves, with the implementation also handing out its database connection.
 */
package com.torberel.utilities.analyzer.resultsaver;

import com.torberel.utilities.analyzer.interfaces.IPluginManager;

import java.sql.Connection;
import java.util.Vector;

public interface IResultSaver{

  public void savePluginResults(IPluginManager thePlugin, String xmlResource, String DBProperties );

  public Vector getPluginDatesByName(String pluginName);

  public Vector restorePluginResults(long pluginName);

  public boolean deletePluginFromDB(long pluginName);

  public boolean deletePluginFromDB(String pluginName);

  public Connection getConnection();

}
