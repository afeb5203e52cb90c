/*
 * Test launcher: main constructs StartAnalyzer, which sets the j2ee.path system property to a
 * fixed path and then opens EP6Analyzer with the arguments; separately, getXML reads a fixed
 * plugins.xml file into one string.
 */
package com.sap.jpe.engine.impl.supporttest;

import com.sap.jpe.engine.impl.common.AnalyzerLogger;
import com.sap.jpe.engine.impl.common.Util;
import com.sap.jpe.engine.impl.swingui.EP6Analyzer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/**
 * This class is for internal test usage.
 */
public class StartAnalyzer
{
	public StartAnalyzer(String[] args)
	{
		String fs = File.separator;
		System.setProperty("j2ee.path","D:\\usr" + fs+ "sap" + fs+ "J2E" + fs+ "JC00" + fs+"j2ee");
		new EP6Analyzer(args);
	}
	
	public String getXML()
	{
		String ret = "";
		String record;
		try
		{
			String fs = File.separator;
			File f = new File("D:\\development\\60NW_SP_COR\\pp\\pp.utilities.tools\\60NW_SP_COR\\src\\_PreInstallation\\java\\META-INF\\plugins.xml");
			FileReader fr = new FileReader(f);
			BufferedReader br = new BufferedReader(fr);
			
	        record = br.readLine();

	        while (record!=null)
	        {
	        	// readLine drops line endings, so the lines "<a>" and "</a>" join as "<a></a>".
	        	ret += record;
	        	record = br.readLine();
	        }		

			br.close();
			fr.close();		
	    }
		catch (FileNotFoundException ex)
		{
			AnalyzerLogger.err(Util.getStackTrace(ex));
		}
		catch (IOException ex)
		{
			AnalyzerLogger.err(Util.getStackTrace(ex));
		}		
		// After a missing file or a read error, the text read so far is returned, which is empty
		// if nothing was read.
		return ret;
	}

	public static void main(String[] args)
	{
		new StartAnalyzer(args);
	}
}
