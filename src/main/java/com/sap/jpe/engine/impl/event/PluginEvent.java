package com.sap.jpe.engine.impl.event;

import com.sap.jpe.engine.api.common.IPluginAction;
import com.sap.jpe.engine.impl.common.SupportPluginManager;
import com.sap.jpe.engine.impl.results.supportresults.Result;

import java.util.EventObject;
import java.util.Vector;

/**
 * PluginEvent
 */
public class PluginEvent
        extends EventObject
        implements IPluginAction {

    /**
     * The source given to the constructor must be a SupportPluginManager, or the cast throws
     * ClassCastException.
     */
    private SupportPluginManager m_pluginManager;
    // is the stop action available for this plugin?
    private boolean mm_stopAvailable = false;
    /**
     * Set to ask the running plugin to stop; stop() reports it, and nothing here acts on it by
     * itself.
     */
    private boolean mm_stop = false;

    public PluginEvent(Object source) {
        super(source);
        m_pluginManager = (SupportPluginManager) source;
    }

    public void addMessage(String message) {
        m_pluginManager.notifyMessageAdded(message);
    }

    /**
     * Adds a result to the Analyzer.
     *
     * @param result        The result code
     * @param fixable       Whether the problem is fixable
     * @param description   The description of the result
     * @param rowData       A special set of parameters which is result dependent
     * @param additionalData    A special set of Result specific Data
     */
    public void addResult(
            int result,
            boolean fixable,
            String description,
            Vector rowData,
            Vector additionalData) {

        Result data = new Result(result, fixable, description, rowData, additionalData);
        m_pluginManager.notifyResultAdded(data);

    }

    public void addResult(
            int result,
            boolean fixable,
            String description) {

        // The short form passes null for both the row data and the additional data.
        addResult(result, fixable, description, null, null);
    }


    public void addSuccessfulResultSimple(String description) {
        // Result code 0 marks a successful, non-fixable result.
        addResult(0, false, description);
    }

    public void addSuccessfulResult(String description, Vector rowData, Vector additionalData) {
        addResult(0, false, description, rowData, additionalData);
    }

    public void setStopAvailable(boolean b) {
        mm_stopAvailable = b;
    }

    public boolean isStopAvailable() {
        return mm_stopAvailable;
    }

    public void setStop(boolean b) {
        mm_stop = b;
    }

    public boolean stop() {
        return mm_stop;
    }
}
