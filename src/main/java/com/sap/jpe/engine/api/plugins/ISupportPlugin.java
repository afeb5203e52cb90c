package com.sap.jpe.engine.api.plugins;

import com.sap.jpe.engine.api.common.IPluginAction;
import com.sap.jpe.engine.api.results.supportresults.IResult;

import java.io.Serializable;
import java.util.Vector;

/**
 * Supports Plugin interface
 */
public interface ISupportPlugin extends Serializable {

    /**
     * the SPs's analyze() should contain all plugins actions ( communication with and evaluation of
     * packages )
     */
    public void analyze(IPluginAction iPluginAction);

    /* Get the description of the SP - a few words */
    public String getDescription();

    /** returns the list of the names of columns of results*/
    public Vector getColumnNames();
    
    /** fixes the problem reported by the given result */
    public void fix(IResult result);
}
