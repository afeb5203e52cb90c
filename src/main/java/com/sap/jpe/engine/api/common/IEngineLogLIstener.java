package com.sap.jpe.engine.api.common;

/**
 * This interface is an adapter between engine logging methods and UI.
 */
public interface IEngineLogLIstener {
    /**
     * Each callback receives a message that is already formatted as text.
     */
    public void onError(String error);
    public void onOutput(String message);
    public void onPluginLoadedRemoved(String message);
}
