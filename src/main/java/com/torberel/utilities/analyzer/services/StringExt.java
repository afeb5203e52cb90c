/*
 * String helpers for path separators and text substitution. replacePathSeparator and
 * removeLastSlash adjust paths. decodeString escapes &, <, > and double quotes as entities.
 * replaceSubStrings replaces every occurrence of a substring, and its byte[] overload converts
 * through the platform default charset.
 */
package com.torberel.utilities.analyzer.services;

import java.io.File;

public class StringExt 
{
	public static String replacePathSeparator(String path)
	{
		path = path.replace('/',File.separatorChar);
    //replace both front and back slashes with the separator char
    path = path.replace('\\',File.separatorChar);
		return path;
	}

	/**
	 * Removes at most one trailing slash or backslash, e.g. "a/b//" becomes "a/b/".
	 */
	public static String removeLastSlash(String path)
	{
		if (path.endsWith("\\") ||
			path.endsWith("/"))
		{
    		path = path.substring(0, path.length() - 1);
		}

		return path;
	}

	/**
	 * & is escaped first so the ampersands added by later entities are not escaped again; the
	 * other loops rescan from the start, which ends because no entity contains <, > or a double
	 * quote.
	 */
	public static String decodeString(String msg)
	{
		  int i; 

		  // The search resumes past the inserted "&amp;" so the new ampersand is not escaped
		  // again.
		  for (i = msg.indexOf("&"); i != - 1; i = msg.indexOf("&", i + 3)) 
		  {
			  msg = msg.substring (0, i) + "&amp;" + msg.substring (i + 1);
		  }
	
		  for (i = msg.indexOf("<"); i != -1; i = msg.indexOf("<"))
		  {
			  msg = msg.substring (0, i) + "&lt;" + msg.substring (i + 1);
		  }

		  for (i = msg.indexOf(">"); i != -1; i = msg.indexOf(">"))
		  {
			  msg = msg.substring (0, i) + "&gt;" + msg.substring (i + 1);
		  }

		  for (i = msg.indexOf("\""); i != -1; i = msg.indexOf("\""))
		  {
			  msg = msg.substring (0, i) + "&quot;" + msg.substring (i + 1);
		  }
  
		  return msg;
	}
  /**
   * Replaces left to right without rescanning inserted text, and matches do not overlap: ("aaa",
   * "aa", "b") gives "ba".
   */
  public String replaceSubStrings(String string, String stringToFind, String stringToReplace)
  {
    int i = 0;
    int stringToFindLength = stringToFind.length ();
    int stringToReplaceLength = stringToReplace.length ();

    while ((i = string.indexOf (stringToFind, i)) != -1)
    {
      string = string.substring (0, i) + stringToReplace +
        string.substring (i + stringToFindLength);
      i += stringToReplaceLength;
    }
  
    return string;
  }

  public byte[] replaceSubStrings(byte[] byts, String stringToFind, String stringToReplace)
  {
    String string = new String(byts);
    string = replaceSubStrings(string,stringToFind,stringToReplace);
    return string.getBytes();

  }
}
