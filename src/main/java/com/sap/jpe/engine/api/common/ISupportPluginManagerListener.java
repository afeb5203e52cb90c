/*
 * Receives a plugin manager's lifecycle events: before and after analysis, before and after fixing
 * all results, and before and after fixing a single Result. It also receives added or changed
 * results, messages, reloads and clearing.
 */
package com.sap.jpe.engine.api.common;

import com.sap.jpe.engine.impl.event.SupportPluginManagerEvent;
import com.sap.jpe.engine.impl.results.supportresults.Result;

import java.util.EventListener;

public interface ISupportPluginManagerListener extends EventListener 
{
    public void onAnalyzerDone (SupportPluginManagerEvent spme);
    public void onBeforeAnalyzerStart (SupportPluginManagerEvent spme);
    public void onFixAllDone (SupportPluginManagerEvent spme);
    public void onBeforeFixAllStart (SupportPluginManagerEvent spme);
    /**
     * The per-component fix events pass the Result being fixed along with the event.
     */
    public void onFixComponentDone (SupportPluginManagerEvent spme, Result result);
    public void onBeforeFixComponentStart (SupportPluginManagerEvent spme, Result result);
    /**
     * onMessageAdded receives only the message text, with no SupportPluginManagerEvent.
     */
    public void onMessageAdded(String msg); 
    public void onResultAdded(SupportPluginManagerEvent spme, Result result); 
    public void onResultChanged(SupportPluginManagerEvent spme, Result result);
        public void onReloadResults (SupportPluginManagerEvent spme);
        public void onPluginCleared(SupportPluginManagerEvent pmEvent);
        
}
