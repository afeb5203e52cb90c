/*
 * Static helpers for platform detection and the temp directory, plus a root check that runs the id
 * command through Executor. Windows is detected by "WIN" anywhere in the upper-cased os.name, and
 * that test decides both the script extension and the root check. main prints the root check
 * result.
 */
package com.torberel.utilities.analyzer.services;

import com.torberel.utilities.analyzer.AnalyzerLogger;
import com.torberel.utilities.analyzer.Util;

import java.io.IOException;

public class OS
{
    public OS() {
    }
    /**
     * Returns the extension without a dot: "bat" on Windows, "sh" elsewhere.
     */
    public static String getBatExtension() {
        if (isWindowsOperatingSystem())
            return "bat";
        return "sh";
  
    }
    
    public static boolean isWindowsOperatingSystem() {
            String osName = System.getProperty("os.name");
            if (osName.toUpperCase().indexOf("WIN") != -1)
                return true;
            return false;
        }
        
    /**
     * On Windows this reports true without checking. Elsewhere it runs id and treats the user as
     * root when the digits after the first '=' are "0"; e.g. "uid=0(root) gid=0(root)" gives left
     * = 4 and right = 5, so "0". A nonzero exit code or any exception yields false.
     */
    public boolean isRootUser()
        {
            if (isWindowsOperatingSystem())
                return true;
            try
            {
                Executor exe = new Executor();
                int exitCode = exe.executeCommand("id");
                
                if (exitCode == 0)
                {
                    String output = exe.getOutputStream();
                    
                    // take the numeric uid following the first '='
                    int left = output.indexOf("=");
                    if (left != -1)
                    {
                        left++;
                        int right = left;
                        int outlen = output.length();
                        
                        for(;;)
                        {
                            if(!Character.isDigit((output.charAt(right)))|| right > outlen)
                            {
                                break;
                            }
                            right++;
                        }
                        output = output.substring(left,right).trim();
                    }
                    if(output.equals("0"))
						return true;
                    
					return false;
                }

            }
            catch(IOException e)
			{
                AnalyzerLogger.err(Util.getStackTrace(e));
            }
			catch(InterruptedException e)
			{
                AnalyzerLogger.err(Util.getStackTrace(e));
            }
			catch(Exception e)
			{
				AnalyzerLogger.err(Util.getStackTrace(e));
			}
            
            return false;
        }


   /**
    * The value comes straight from java.io.tmpdir and may or may not end with a separator.
    */
   public static String getTempDir()
   {
	   return System.getProperty("java.io.tmpdir");
   }


   public static void main(String[] args) {

        OS o = new OS();
        AnalyzerLogger.out("o.isRootUser()  =   " + o.isRootUser());
   }

}
