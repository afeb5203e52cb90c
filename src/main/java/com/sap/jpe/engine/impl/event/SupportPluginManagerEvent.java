/*
 * Event raised by a support plugin manager; it hands back that manager and passes results that
 * were added or changed on to the manager's notify methods.
 */
package com.sap.jpe.engine.impl.event;

import com.sap.jpe.engine.api.common.IPluginManager;
import com.sap.jpe.engine.impl.common.SupportPluginManager;
import com.sap.jpe.engine.impl.results.supportresults.Result;

import java.util.EventObject;

/**
 * SupportPluginManagerEvent
 */
public class SupportPluginManagerEvent
        extends EventObject {
    private SupportPluginManager m_pluginManager;

    /**
     * The source is cast to SupportPluginManager, so any other source type throws
     * ClassCastException here.
     */
    public SupportPluginManagerEvent(Object source) {
        super(source);
        m_pluginManager = (SupportPluginManager) source;
    }

    public IPluginManager getPluginManager() {
        return m_pluginManager;
    }

    public void addResult(Result data) {
        m_pluginManager.notifyResultAdded(data);
    }

    public void analyzerResultChanged(Result data) {
        m_pluginManager.notifyResultChanged(data);
    }
}
