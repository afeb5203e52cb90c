package com.sap.jpe.engine.impl.helpers;

import java.io.File;

public class StringExt {
  

  /**
   * Replaces all separator chars ('\') and ('/') with the system dependent
   * separatorChar and returns the given string.
   * All other characters are left unchanged.
   *
   * @param path String
   */
  public static String replacePathSeparator(String path) {
    // replace separator chars (ex. '/', '\' )
    path = path.replace('/', File.separatorChar);
    // Both characters map to the same target, so the order of the two calls does not matter.
    path = path.replace('\\', File.separatorChar);
    return path;
  }
  
  public static String removeLastSlash(String path) {
    // Removes only one trailing separator: "a//" becomes "a/".
    if(path.endsWith("\\")||path.endsWith("/")){
    	path = path.substring(0, path.length()-1);	
    }
    return path;
  }

  /**
   * Despite the name, this escapes XML characters; '&' is done first so the entities added later
   * are not escaped again.
   */
  public static String decodeString(String msg) {
    int i = msg.indexOf("&");

    while (i != -1) { // exists &
      msg = msg.substring(0, i) + "&amp;" + msg.substring(i + 1);
      // Starting at i + 3 skips past "amp" of the entity just inserted, so the loop does not find
      // its own '&' again.
      i = msg.indexOf("&", i + 3); // shift 3 because substitute &amp;
    }

    i = msg.indexOf("<");

    while (i != -1) { // exists attribute value syntax
      msg = msg.substring(0, i) + "&lt;" + msg.substring(i + 1);
      // Searching from the start is fine because the replacement holds no '<'.
      i = msg.indexOf("<");
    }

    i = msg.indexOf(">");

    while (i != -1) { // exists attribute value syntax
      msg = msg.substring(0, i) + "&gt;" + msg.substring(i + 1);
      i = msg.indexOf(">");
    }

    i = msg.indexOf("\"");

    while (i != -1) { // exists attribute value syntax
      msg = msg.substring(0, i) + "&quot;" + msg.substring(i + 1);
      i = msg.indexOf("\"");
    }
    return msg;
  }
  
  /**
   * Replace a String with another String inside a larger String, for occurrences of the String.
   *
   * @param string original string
   * @param stringToFind String to be replaced in string
   * @param stringToReplace String to replace stringToFind in string
   * @return String with all occurrence of stringToFind replaced with stringToReplace
   */
  public String replaceSubStrings(String string, String stringToFind, String stringToReplace) {
	int i = 0;
    // An empty stringToFind matches at the same index forever when stringToReplace is empty, so
    // the loop never ends.
    int stringToFindLength = stringToFind.length();
    int stringToReplaceLength = stringToReplace.length();
     
    while ((i = string.indexOf(stringToFind, i)) != -1) {
	  string = string.substring(0, i) + stringToReplace + string.substring(i + stringToFindLength);
	  // Skipping past the inserted text keeps a replacement that contains stringToFind from being
	  // replaced again.
	  i += stringToReplaceLength;
	}
	return string;
  }
  
  /**
   * Replace a String with another String inside a larger String, for occurrences of the String.
   *
   * @param byts original string (bytes)
   * @param stringToFind String to be replaced in string
   * @param stringToReplace String to replace stringToFind in string
   * @return String with all occurrence of stringToFind replaced with stringToReplace (bytes)
   */
  public byte[] replaceSubStrings(byte[] byts, String stringToFind, String stringToReplace) {
    // Decodes and encodes with the platform default charset, so non-ASCII bytes may not survive
    // unchanged.
    return replaceSubStrings(new String(byts), stringToFind, stringToReplace).getBytes();
  }
}
