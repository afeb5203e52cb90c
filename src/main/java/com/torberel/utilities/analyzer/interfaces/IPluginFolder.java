/*
 * Folder node with a name and a description, each with a getter and a setter.
 */
package com.torberel.utilities.analyzer.interfaces;

public interface IPluginFolder {
	
	public void setFolderName(String folderName);
	public String getFolderName();
	public void setFolderDescription(String folderDesc);
	public String getFolderDescription();

}
