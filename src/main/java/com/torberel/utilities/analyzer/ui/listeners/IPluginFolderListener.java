/*
 * Receives double-clicked paths to open and reports the current status panel's name.
 */
package com.torberel.utilities.analyzer.ui.listeners;

import java.util.EventListener;

public interface IPluginFolderListener extends EventListener {
    
    public void onMouseDoubleClicked(String pathToOpen);
    public String getCurrentStatusPanelName();
}
