/*
 * Holds a folder name and description behind the IPluginFolder interface. Both fields start as
 * empty strings, but the only constructor overwrites them with its arguments.
 */
package com.sap.jpe.engine.impl.pluginloading;

import com.sap.jpe.engine.api.common.IPluginFolder;

import java.io.Serializable;

/**
 * As a Serializable type, both string fields are written out when an instance is serialized.
 */
public class PluginFolder implements IPluginFolder, Serializable {

  private String _folderName="";
  private String _folderDescription="";

  public PluginFolder(String folderName, String folderDescription) {
    this._folderName = folderName;
    this._folderDescription = folderDescription;
  }

  public void setFolderName(String folderName) {
    this._folderName = folderName;
  }

  public String getFolderName() {
    return this._folderName;
  }

  public void setFolderDescription(String folderDescription) {
    this._folderDescription = folderDescription;
  }

  public String getFolderDescription() {
    return this._folderDescription;
  }


}
