/*
 * Test launcher that sets the "j2ee.path" system property and then builds an EP6Analyzer with the
 * command-line arguments. getXML separately reads a fixed plugins.xml file into one string, and
 * main does not call it.
 */
package com.torberel.utilities.analyzer.test;

import com.torberel.utilities.analyzer.AnalyzerLogger;
import com.torberel.utilities.analyzer.Util;
import com.torberel.utilities.analyzer.ui.EP6Analyzer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class StartAnalyzer
{
	public StartAnalyzer(String[] args)
	{

		String fs = File.separator;
		// Joins fixed parts with File.separator after a prefix that already uses a backslash, and
		// sets the result before the analyzer is constructed.
		System.setProperty("j2ee.path", "D:\\usr" + fs + "sap" + fs + "J2E" + fs + "JC00" + fs + "j2ee");
		new EP6Analyzer(args);
	}

	public String getXML()
	{
		// Lines are joined without separators, so a two-line file "<a>" and "</a>" yields
		// "<a></a>".
		String str = "";
		try
		{
			String fs = File.separator;
			File f = new File("D:\\development\\60NW_SP_COR\\pp\\pp.utilities.tools\\60NW_SP_COR\\src\\_PreInstallation\\java\\META-INF\\plugins.xml");
			FileReader fr = new FileReader(f);
			BufferedReader br = new BufferedReader(fr);

			String line = br.readLine();
			while (line != null)
			{
				str += line;
				line = br.readLine();
			}
			br.close();
			fr.close();
		}
		catch (FileNotFoundException e)
		{
			// On any read error the error is logged and the text read so far is returned, which is
			// empty if the file could not be opened.
			AnalyzerLogger.err(Util.getStackTrace(e));
		}
		catch (IOException e)
		{
			AnalyzerLogger.err(Util.getStackTrace(e));
		}
		return str;
	}

	public static void main(String[] args)
	{
		new StartAnalyzer(args);
	}
}
