package com.sap.jpe.engine.impl.helpers;

import com.sap.jpe.engine.impl.common.AnalyzerLogger;
import com.sap.jpe.engine.impl.common.Util;

import java.io.IOException;

/*
  This class provides information about the operating system
  and the current user.
*/
public class OS {
    
    public static String getBatExtension() {
        if (isWindowsOperatingSystem()) 
            return "bat";
        else
            return "sh";
    }

    
    /**
     * Result is false whenever the command fails, exits non-zero or throws, so an unknown state
     * reads as not root.
     */
    public boolean isRootUser(){
        
        /*
         * On Windows every user is treated as root.
         * Otherwise the 'id' command is run; its output starts with
         * uid=(number), and root has uid 0.
         */

        if(isWindowsOperatingSystem())
            return true;

         try{
             Executor exe = new Executor();
             if(exe.executeCommand("id") == 0){
                 String output = exe.getOutputStream();
                 // read the digits following the first '=' (the uid)
                 int left = output.indexOf("=");
                 if (left!=-1){
                     left++;
                     int right =left;
                     int outlen=output.length();
                     while (right < outlen && Character.isDigit(output.charAt(right)))
                         right++;
                     output=output.substring(left,right).trim();
                 }
                 // If no '=' is found the whole output is compared, which is not "0" for normal
                 // output.
                 if (output.equals("0"))
                     return true;
                 else
                     return false;
             }
         }catch(IOException ex){
             AnalyzerLogger.err(Util.getStackTrace(ex));
         }catch(InterruptedException ex){
             AnalyzerLogger.err(Util.getStackTrace(ex));
         }catch(Exception ex){
             AnalyzerLogger.err(Util.getStackTrace(ex));
         }
         
        return false;
    }
    
    public static String getTempDir(){
        return System.getProperty("java.io.tmpdir");
    }

    public static boolean isWindowsOperatingSystem() {
        String osName = System.getProperty("os.name");
        // Any name containing "WIN" matches, including "Darwin", so macOS is treated as Windows
        // here.
        if (osName.toUpperCase().indexOf("WIN") != -1) {
            return true;
        } else {
            return false;
        }
    }

    public static void main(String[] args) {
        OS o = new OS();
        AnalyzerLogger.out("o.isRootUser()  =   "+o.isRootUser());
    }
}
