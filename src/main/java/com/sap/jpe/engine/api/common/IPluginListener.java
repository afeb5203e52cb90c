package com.sap.jpe.engine.api.common;

import com.sap.jpe.engine.impl.results.supportresults.Result;

import java.util.EventListener;

/**
* Listener on plugin's events -  MessageAdded  and ResultAdded 
*
*/
public interface IPluginListener extends EventListener
{
    
    /**
     * Fired once for each message or result a plugin adds.
     */
    public void onMessageAdded (String message);
    public void onResultAdded (Result result);
}
