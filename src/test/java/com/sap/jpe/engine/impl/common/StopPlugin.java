package com.sap.jpe.engine.impl.common;

import com.sap.jpe.engine.api.common.IPluginAction;
import com.sap.jpe.engine.api.plugins.ISupportPlugin;
import com.sap.jpe.engine.api.results.supportresults.IResult;

import java.util.Vector;

/**
 * Test plug-in that allows stopping and runs until it is stopped.
 */
public class StopPlugin implements ISupportPlugin {

    public String getDescription() {
        return "Runs until stopped";
    }

    public void analyze(IPluginAction action) {
        // The loop is capped at 400 sleeps of 25 ms, so a run that is never stopped ends after
        // about 10 seconds.
        action.setStopAvailable(true);
        for (int i = 0; i < 400 && !action.stop(); i++) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                // An interrupt ends the run without adding any result.
                return;
            }
        }
        // The result text records whether the stop request was seen when the loop ended.
        action.addResult(0, false, action.stop() ? "stopped" : "not stopped");
    }

    public void fix(IResult result) {
    }

    public Vector getColumnNames() {
        return null;
    }
}
