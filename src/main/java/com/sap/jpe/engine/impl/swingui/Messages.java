/*
 * Looks up UI text by key in one resource bundle for the default locale, with a variant that
 * inserts a single parameter.
 */
package com.sap.jpe.engine.impl.swingui;

import java.util.Locale;
import java.util.ResourceBundle;

public class Messages 
{
	public static synchronized String getMessage(String messageID)
	{
		ResourceBundle res = ResourceBundle.getBundle("com.torberel.utilities.analyzer.ui.text",Locale.getDefault());
		return res.getString(messageID);
	}
	
	
	public static synchronized String getMessage(String messageID,String parameter)
	{
		ResourceBundle res = ResourceBundle.getBundle("com.torberel.utilities.analyzer.ui.text",Locale.getDefault());
		String message = res.getString(messageID);
		// build text with parameter
		int i = message.indexOf("%s");
		if (i != -1)
		{
			// Only the first %s is replaced. For example, "Found %s links" with "12" becomes
			// "Found 12 links".
			message = message.substring(0,i) + parameter +message.substring(i+2);
			return message;
		}
		else
			return message;
			
	}
}
