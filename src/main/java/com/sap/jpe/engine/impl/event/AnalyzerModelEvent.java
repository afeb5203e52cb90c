/*
 * Event whose source is an analyzer model; its hooks for adding and removing plugin managers do
 * nothing.
 */
package com.sap.jpe.engine.impl.event;

import com.sap.jpe.engine.impl.common.AnalyzerModel;
import com.sap.jpe.engine.impl.common.SupportPluginManager;

import java.util.EventObject;

/**
 * AnalyzerModelEvent
 */
public class AnalyzerModelEvent
        extends EventObject {
    private AnalyzerModel m_model;

    public AnalyzerModelEvent(AnalyzerModel source) {
        super(source);
        m_model = source;
    }

    /**
     * Empty body, so calling it, like removeComponent, has no effect.
     */
    public void addComponent(SupportPluginManager pluginManager) {
    }

    public void removeComponent(SupportPluginManager component) {
    }
}
