package com.sap.jpe.engine.api.common;

/**
 * Name and description of a folder used to group plugins.
 */
public interface IPluginFolder {
    /* setter for Folder Name */
    public void setFolderName(String newFolderName);
    
    /* getter for Folder Name */
    public String getFolderName();
    
    /* setter for Folder Description */
    public void setFolderDescription(String newFolderDescription);
    
    /* getter for Folder Description */
    public String getFolderDescription();
    
}
