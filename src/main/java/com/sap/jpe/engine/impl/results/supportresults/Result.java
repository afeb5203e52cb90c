package com.sap.jpe.engine.impl.results.supportresults;

import com.sap.jpe.engine.api.results.supportresults.IResult;
import com.sap.jpe.engine.impl.common.AnalyzerLogger;
import com.sap.jpe.engine.impl.common.Util;

import java.io.Serializable;
import java.util.Vector;

/**
 * Result.java
 *
 * This represents the default implementation of a Result object.
 */
public class Result implements IResult, Serializable, Cloneable
{

    /** ID of a result. */
    private int m_ID;

    /** Index of a ViewerResult in a IViewer. */
    private int m_viewerResultIndex;

    /** Is result active? */
    private boolean m_active = true;


    /**
     * Instantiates a Result with the success, isFixable, description and values initialized.
     *
     * @param success whether or not this result has ERROR, WARNING or INFORMATION
     * @param isFixable whether or not the Plug in will try to fix this type of problem.
     * @param description a brief summary of this result
     * @param rowData the elements fo the data that this result represents
     * @param additionalData additional data required for certain result types.
     */
    public Result(int success, boolean isFixable, String description, java.util.Vector rowData, java.util.Vector additionalData)
    {
        //set fixable mode first
        setFixable(isFixable);
        // The fixable flag is set before success so that setSuccess sees the requested fixable
        // state if a subclass makes it depend on that flag.
        setSuccess(success);
        setDescription(description);
        setRowData(rowData);
        // The additional data is assigned directly, so a subclass override of setAdditionalData is
        // not called here, while the overrides of the other three setters are.
        m_additionalData = additionalData;

    }



    /**
     * Checks if the argument result has the same Description and RowData but
     * the success mode can be different
     */
    public boolean equalsWithoutSuccess(IResult r)
    {
        try
        {
            boolean b=false;

            {
                // A null description here throws NullPointerException, which the
                // ClassCastException handler does not catch.
                b = m_description.equals(r.getDescription());
                if(!b)
                    return false;
            }

            //rowdata
            //if "this" rowdata or the other object's rowdata is null, return false
            if((m_rowData == null) || (r.getRowData() == null))
                return false;

            // Vector.equals compares element by element in order, so the same rows in another
            // order make this false.
            b = m_rowData.equals(r.getRowData());
            if(!b)
                return false;

        }
        catch(ClassCastException cce)
        {
            // A ClassCastException falls through to return true, unlike equals, which returns
            // false in the same case.
            AnalyzerLogger.err(Util.getStackTrace(cce));
        }
        //if all these conditions are passed, then it is a copy.
        return true;
    }

    /**
     * Checks if the argument result has the same Description, the same
     * success mode and the same RowData
     */
    public boolean equals(Object r)
    {
        try
        {
            // A null argument, or one that is not an IResult (caught below), is treated as
            // not equal.
            if (r == null) return false;
            IResult tmpResult=(IResult) r;
            boolean b=false;

            b = (m_description.equals(tmpResult.getDescription()));
            if(!b) return false;

            // The success modes must match here; equalsWithoutSuccess skips this check.
            b = ((tmpResult.isSuccess() == isSuccess()));
            if(!b) return false;

            //if "this" rowdata or the other object's rowdata is null, return false
            if((m_rowData == null) || (tmpResult.getRowData() == null))
                return false;

            // Two results with null row data are never equal, not even to themselves.
            b = m_rowData.equals(tmpResult.getRowData());
            if(!b)
                return false;

        }
        catch(ClassCastException cce)
        {
            AnalyzerLogger.err(Util.getStackTrace(cce));
            return false;
        }
        //if all these conditions are passed, then it is a copy.
        return true;
    }


    public int hashCode()
    {
        // Only the row data is hashed, which agrees with equals because equal results always have
        // equal row data; a null row data throws NullPointerException.
        return m_rowData.hashCode();
    }

    /**
     *
     * Sets whether or not this Result is an error, or just information.
     *
     * @param mode can be one of the IResult's SUCCESS_MODE constants.
     */
    public void setSuccess(int mode)
    {

        //change the successmode.
        m_success = mode;
    }

    /**
     * @return the success mode of this result
     */
    public int isSuccess()
    {
        return m_success;
    }

    /**
     * Returns the elements of the data that this result represents.
     * @return rowData
     *
     * @see #setAdditionalData
     * @see #setRowData
     */
    public Vector getRowData()
    {
        return m_rowData;
    }

    /**
     * Sets the rowData for this result
     *
     * @param rowData
     */
    public void setRowData(java.util.Vector rowData)
    {
        m_rowData = rowData;
    }


    /**
     * Sets the additionalData for this result
     *
     * @param additionalData
     */
    public void setAdditionalData(java.util.Vector additionalData)
    {
        m_additionalData = additionalData;
    }


    /**
     * Returns any additional data needed for the Row data to exist.
     * @return the additional data
     */
    public Vector getAdditionalData()
    {
        return m_additionalData;
    }

    /**
     * Returns a short description of this result
     * @return brief description.
     */
    public String getDescription()
    {
        return m_description;
    }

    /**
     * Sets the short Description of this result
     *
     * @param description
     */
    public void setDescription(String description)
    {
        m_description=description;
    }

    /**
     * @returns true if a fix method exists for this Result.
     */
    public boolean isFixable()
    {
        return m_isFixable;
    }

    /**
      * sets this result to fixable or not
     */
    public void setFixable(boolean _b)
    {
        m_isFixable = _b;
    }



    public String toString()
    {
        // The description alone is printed, so results that differ only in row data or success
        // print the same.
        return m_description;
    }

    /**
     * sets the ID of this result.
     */
    public void setID(int _value)
    {
        m_ID = _value;
    }

    /**
     * gets the ID of this result.
     */
    public int getID()
    {
        return  m_ID;
    }


    /**
     * Sets the index of the viewer result
     */
    public void setViewerResultIndex(int _index)
    {
        m_viewerResultIndex = _index;
    }
    /**
     * Gets the index of the viewer result
     */
    public int getViewerResultIndex()
    {
        return m_viewerResultIndex;
    }



    /**
     * Vectors set through the setters are stored by reference, not copied, so later changes made
     * by the caller show up in this result.
     */
    protected java.util.Vector	m_rowData=new Vector();
    protected java.util.Vector	m_additionalData=new Vector();

    protected String		m_description	= "";
    protected int           m_success;
    protected boolean		m_isFixable     = true;


    /**
     * Sets if this result is active.
     */
    public void setActive(boolean _value)
    {
        m_active = _value;
    }

    /**
     * Returns if this result is active.
     */
    public boolean isActive()
    {
        return m_active;
    }


    /**
     * Returns a clone of this object.  Callers of this method need
     * to understand:  This will not duplicate all the objects that
     * comprise this result's data elements. However, it will construct
     * a new IResult object which can be replaced without replacing
     * this Result.
     *
     * @return a shallow <B>clone</B> of this object, or null if cloning fails.
     */
    public Result getClone()
    {
        Result retVal=null;
        try
        {
            // Vector fields are shared with the copy, so adding rows to the clone also changes
            // this result.
            retVal = (Result) this.clone();
        }
        catch(CloneNotSupportedException _cloneException)
        {
            // A clone failure is logged and null is returned, so callers must check for null.
            AnalyzerLogger.err(Util.getStackTrace(_cloneException));
        }
        return retVal;
    }


    /**
     * Creates a shallow copy of this result. Public callers use
     * {@link #getClone()}.
     */
    protected Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }
}
