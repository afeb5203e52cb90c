package com.sap.jpe.engine.api.results.supportresults;

import java.util.Vector;

/**
 * One result of a support plug-in: its success mode, description and row data.
 */
public interface IResult {

    /**
     * @return the success mode of this result
     */
    public int isSuccess();

    /**
     * Replaces the mode that isSuccess returns for this result.
     */
    public void setSuccess(int mode);

    public String getDescription();

    public Vector getRowData();
}
