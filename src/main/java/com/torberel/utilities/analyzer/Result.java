/*
 * Holds one analyze result: a description, an integer success code, row data and additional data
 * vectors, a fixable flag, an ID, a viewer index and an active flag. Two comparisons exist. equals
 * matches description, success code and row data, while equalsWithoutSuccess drops the success
 * check. hashCode hashes only the row data, which both comparisons include. getClone returns a
 * field-by-field copy.
 */
package com.torberel.utilities.analyzer;

import com.torberel.utilities.analyzer.interfaces.IResult;

import java.io.Serializable;
import java.util.Vector;

/**
 * This class contains the AnalyzeResult properties.
 */
public  class Result implements IResult, Serializable, Cloneable
{
	protected String m_description = "";
	protected int m_success;
	protected Vector m_rowData = new Vector();
	protected Vector m_additionalData = new Vector();
	protected boolean m_isFixable = true;
	private int m_ID;
	private int m_viewerResultIndex;
	private boolean m_active = true; // return,if the result is selected
	public Result(int pSuccess, boolean pIsFixable, String pDescription, Vector pRowData, Vector pAdditionalData)
	{
		setFixable(pIsFixable);
		setSuccess(pSuccess);
		setDescription(pDescription);
		setRowData(pRowData);
		m_additionalData = pAdditionalData;
	}
	
	/**
	 * This method compares the result attach to this instance to result passed as
	 * argument, ignoring the success value
	 * @param pResult - a result that need to compare
	 */
	public boolean equalsWithoutSuccess(IResult pResult)
	{
	// The loop body returns on its first pass through every path, so it never repeats.
	while (true)
	{
		try
		{
		  boolean equals = m_description.equals(pResult.getDescription());
		  if (!equals)
		  {
				return false;
		  }
			if (equals)
			{
				//test rowData:
				if (m_rowData == null || pResult.getRowData() == null)
				{
					// A null row data vector on either side makes the results unequal, even when
					// both are null.
					return false;
				}

				equals = m_rowData.equals(pResult.getRowData());

				if (!equals)
					{
						return false;
					}
			}
		}
		catch (ClassCastException e)
		{
			AnalyzerLogger.err(Util.getStackTrace(e));
		}
		return true;
		}
	}
	
	
	
	public boolean equals(Object pResult)
	{
		{
			while (true)
			{
				try
				{
					// An argument that is not an IResult fails this cast and is reported as
					// unequal by the catch below.
					IResult pResultAsIResult = (IResult) pResult;

					boolean equals = m_description.equals(pResultAsIResult.getDescription());
					// Success codes are compared as plain ints. For example, same description and
					// rows with success 1 versus 2 gives false here but true from
					// equalsWithoutSuccess.
					equals = equals && pResultAsIResult.isSuccess() ==  isSuccess();

					if (!equals)
					{
						return false;
					}

					//test rowData:
					if (m_rowData == null || pResultAsIResult.getRowData() == null)
					{
						return false;
					}

					equals = m_rowData.equals(pResultAsIResult.getRowData());

					if (!equals)
					{
						return false;
					}
				}
				catch (ClassCastException e)
				{
				  AnalyzerLogger.err(Util.getStackTrace(e));
				  return false;
				}
				return true;
		  }
		}
	}

	public int hashCode()
	{
		// Only row data is hashed, and equals always requires equal row data, so equal results get
		// equal hash codes.
		return m_rowData.hashCode();
	}
	public void setSuccess(int pMode)
	{
		m_success  = pMode;
	}
	public int isSuccess()
	{
		return m_success;
	}
	public Vector getRowData()
	{
		return m_rowData;
	}
	public void setRowData(Vector pRowData)
	{
		m_rowData = pRowData;
	}
	public void setAdditionalData(Vector pAdditionalData)
	{
		m_additionalData = pAdditionalData;
	}
	public Vector getAdditionalData()
	{
		return m_additionalData;
	}

	public String getDescription()
	{
		return m_description;
	}
	public void setDescription(String pDescription)
	{
		m_description = pDescription;
	}
	public boolean isFixable()
	{
		return m_isFixable;
	}
	public void setFixable(boolean pIsFixable)
	{
		m_isFixable = pIsFixable;
	}
	public String toString()
	{
		return m_description;
	}
	public void setID(int pID)
	{
		m_ID = pID;
	}
	public int getID()
	{
		return m_ID;
	}

	public void setViewerResultIndex(int pIndex)
	{
		m_viewerResultIndex = pIndex;
	}
	public int getViewerResultIndex()
	{
		return m_viewerResultIndex;
	}
	public void setActive(boolean pValue)
	{
		m_active = pValue;	
	}
	
	public boolean isActive()
	{
		return m_active;	
	}
	public Result getClone()
	{
		Result newResult = null;
		try
		{
			// Object.clone copies fields shallowly, so the copy shares the row data and additional
			// data vectors with this result.
			newResult =(Result) clone();
		}
		catch (CloneNotSupportedException e)
		{
			// The class implements Cloneable, so this only logs, and the method then returns null.
			AnalyzerLogger.err(Util.getStackTrace(e));
		}

		return newResult;
	}
  protected Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}
