/*
 * Fixes the support platform's file-system layout once at class load, from the user.dir and
 * j2ee.path system properties. Helpers create those directories, build timestamped log file names
 * and turn a Throwable's stack trace into a String. All fields are static, so implementing
 * Serializable carries no instance data.
 */
package com.sap.jpe.engine.impl.common;

import java.io.File;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Util implements Serializable {
    
   public static String USER_DIR=System.getProperty("user.dir");
   /**
    * If j2ee.path is unset, J2EE_HOME is null and every path derived from it begins with the text
    * "null".
    */
   public static String J2EE_HOME=System.getProperty("j2ee.path");
   public static String SUPPORT_PLATFORM_ENGINE=J2EE_HOME+"/cluster/server0/bin/ext/tc~supportplatform~engine";
   /**
    * Parent of the plugins, temp, logs and libs subdirectories defined below.
    */
   public static String ANALYZER_WORK_PATH=J2EE_HOME+File.separatorChar+"support_platform";
   public static String EXT_PATH=ANALYZER_WORK_PATH + File.separatorChar+"plugins";
   public static String ANALYZER_TEMP_PATH=ANALYZER_WORK_PATH + File.separatorChar+"temp";
   public static String ANALYZER_LOGS_PATH=ANALYZER_WORK_PATH + File.separatorChar+"logs";
   public static String ANALYZER_LIBS_PATH=ANALYZER_WORK_PATH + File.separatorChar+"libs";
   public static File ANALYZER_TEMP_DIR=null;
   
   public static File getAnalyzerTempDir(){
      
      // Created once per class load; later calls return the same File even if the directory was
      // removed. The yyyy-MM-dd_HH-mm-ss name gives one temp folder per run, to the second, and
      // the result of mkdirs is not checked.
      if (ANALYZER_TEMP_DIR==null) {
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
        String stringDateFormat=sdf.format(new Date());
        ANALYZER_TEMP_DIR=new File(ANALYZER_TEMP_PATH+File.separator+stringDateFormat); 
        ANALYZER_TEMP_DIR.mkdirs();
      }
      
      return ANALYZER_TEMP_DIR;
   }
   
   public static String getStdOutLogPath(){
      
      File f=new File(ANALYZER_LOGS_PATH);
      // A failed directory creation is only logged, and the path is returned anyway.
      if (!f.exists()) {
          try {
              if (!f.mkdirs()) {
                  AnalyzerLogger.err("Could not create log dir: "+ANALYZER_LOGS_PATH);
              }
          }
          catch(Exception e) {
              AnalyzerLogger.err("Could not create log dir: "+ANALYZER_LOGS_PATH+" \n"+getStackTrace(e));
          }
      }
      
      SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
      String stringDateFormat=sdf.format(new Date());
      // Only the name is built; no file is created, and two calls within the same second return
      // the same path.
      String stdout=ANALYZER_LOGS_PATH+File.separator+stringDateFormat+"_output.log";
      
      return stdout;
   }
   
   public static String getStdErrLogPath(){
      
      File f=new File(ANALYZER_LOGS_PATH);
      if (!f.exists()) {
        // Unlike getStdOutLogPath, a failed mkdirs here goes unreported.
        f.mkdirs();
      }
      
      SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
      String stringDateFormat=sdf.format(new Date());
      String stderr=ANALYZER_LOGS_PATH+File.separator+stringDateFormat+"_error.log";
      
      return stderr;
   }
   
   public static void createDirectoryIfNotExists(String path){
     
     File dir=new File(path);
     // If path names an existing regular file, mkdirs runs, returns false and throws nothing.
     if (dir.isDirectory()) return;
     
     dir.mkdirs();   
   }
   
   public static String getStackTrace(Throwable aThrowable) {
        final Writer result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        // printStackTrace writes the whole trace, including any cause chain.
        aThrowable.printStackTrace(printWriter);
        return result.toString();
   }
}
