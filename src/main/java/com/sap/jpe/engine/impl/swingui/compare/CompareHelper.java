package com.sap.jpe.engine.impl.swingui.compare;

import com.sap.jpe.engine.impl.swingui.Messages;

import java.util.TreeMap;

/**
 * Path helpers shared by the compare dialog, the compare trees and the browser.
 */
public class CompareHelper {

    /**
     * Returns the text before the first slash, or the whole path if it has none, e.g. "B/x/" gives
     * "B".
     */
    public static String getRoot(String path)
	{
		// path must not be null. "/" and "/a" both give "".
		String rootPath = path;
		
		// Only one trailing slash is dropped.
		if (rootPath.endsWith("/"))
			rootPath = rootPath.substring(0, rootPath.length() - 1);
        
		if (rootPath.indexOf("/") != -1)
			return rootPath.substring(0, rootPath.indexOf("/"));
		else	
			return rootPath;
	}

    /**
     * Strips a leading "<analyzer root>/" from the path; the bare analyzer root means the whole
     * tree and gives "". Any other path comes back unchanged.
     */
    public static String removeAnalyzerRootPath(String path)
    {
		String rootName = Messages.getMessage("tree.analyzerRootName");
		// The slash keeps a sibling name that merely starts with the root name from matching.
		if (path.startsWith(rootName + "/"))
		{
			return path.substring((rootName + "/").length());
		}
		if (path.equals(rootName))
			return "";
		return path;
    }

	/**
	 * For "a/b/c" stores "a/b/c", "a" and "a/b", so intermediate folders also validate.
	 */
	public static void addNameToTree(TreeMap sortedNames, String key) {
		// For "a/b/c", start moves to 1 and then 3, adding "a" and "a/b". A key "a/" adds "a".
		int start = -1;
		sortedNames.put(key, key);
		while ((start = key.indexOf("/", start + 1)) != -1) {
			sortedNames.put(key.substring(0, start), key.substring(0, start));
		}
	}
}
