package com.sap.jpe.engine.api.common;

/**
 * This interface is an adapter between engine logging methods and UI.
 */
public interface IEngineLog {
    /**
     * Listeners receive the errors, output and plugin load or remove messages declared in
     * IEngineLogLIstener.
     */
    public void addLogListener(IEngineLogLIstener listener);
    public void removeLogListener(IEngineLogLIstener listener);
}
