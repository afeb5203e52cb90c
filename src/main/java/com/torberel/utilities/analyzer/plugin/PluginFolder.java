/*
 * Serializable holder of a plugin folder's name and description, both set by the constructor and
 * replaceable through setters.
 */
package com.torberel.utilities.analyzer.plugin;

import com.torberel.utilities.analyzer.interfaces.IPluginFolder;

import java.io.Serializable;

public class PluginFolder implements IPluginFolder, Serializable {
    private String _folderName = "";
    private String _folderDescription = "";

    public PluginFolder(String folderName, String folderDescription) {
        _folderName = folderName;
        _folderDescription = folderDescription;
    }

    public void setFolderName(String folderName) {
        _folderName = folderName;
    }

    public String getFolderName() {
        return _folderName;
    }

    /**
     * The description is stored exactly as given, with no checks or conversion.
     */
    public void setFolderDescription(String dhtmlString) {
        _folderDescription = dhtmlString;
    }

    public String getFolderDescription() {
        return _folderDescription;
    }
}
