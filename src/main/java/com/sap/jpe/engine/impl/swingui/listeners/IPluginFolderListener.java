package com.sap.jpe.engine.impl.swingui.listeners;

import java.util.EventListener;

/** This interface defines the folder listener behaviors
 */
public interface IPluginFolderListener extends EventListener 
{
/** Notification method to be invoked when the folder has a mouse double clicked
 * on it
 * 
 * @param doubleClickedFolderName the folder name which was double clicked 
 */
	public abstract void onMouseDoubleClicked(String doubleClickedFolderName);
	/** This method deliver the name of shown status panel when the folder listener has
	 * been registered
	 */
	public abstract String getCurrentStatusPanelName();
}
