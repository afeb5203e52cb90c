/*
 * Callback passed to a plugin's analyze method, which uses it to report messages and results.
 * setStopAvailable declares whether stopping is offered, and stop can be queried.
 */
package com.sap.jpe.engine.api.common;

import java.util.Vector;

public interface IPluginAction {
	 public void addMessage(String _message );
	 /**
	  * The addResult overloads differ in whether a result also carries a Vector of row data with
	  * its column names.
	  */
	 public void addResult(int _type, boolean _isClassGood, String _resultString, Vector _supportResults, Vector colNames);
	 public void addResult(int _type, boolean _isComponentGood, String _resultString);
	 public void addSuccessfulResult(String _resultString, Vector _supportResults, Vector colNames); 
	 public void addSuccessfulResultSimple(String _resultString); 

         public void setStopAvailable(boolean available); 
	 public boolean stop(); 

}
