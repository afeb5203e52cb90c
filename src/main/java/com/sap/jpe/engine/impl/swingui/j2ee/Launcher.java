package com.sap.jpe.engine.impl.swingui.j2ee;

import com.sap.jpe.engine.impl.common.AnalyzerLogger;
import com.sap.jpe.engine.impl.common.Util;
import com.sap.jpe.engine.impl.pluginloading.AdditionalLibraries;
import com.sap.jpe.engine.impl.swingui.custom.CustomColor;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * This is the startup of the analyzer application.
 * It sets the class path to the jars and java command and calls com.sap.jpe.engine.impl.swingui.Launcher
 * in a new process.
 */
public class Launcher{
   // the environment variable that hands the password to the child
   static final String PASSWORD_VARIABLE = "J2EE_PASSWORD";
 
   /**
    * Starts the analyzer as a child process and exits with status 0 once that process ends. The
    * j2ee.path property must be set, or the File constructor throws before anything else runs.
    */
   public Launcher(String argv[]){
      // Get J2EE path
      File j2eePathFile = new File(System.getProperty("j2ee.path"));
      try {
         String j2eePath = j2eePathFile.getCanonicalPath();
         System.setProperty("j2ee.path",j2eePath);
      
      }
      catch (IOException e) {
          System.err.println("Could not get the j2ee path");
          e.printStackTrace();
       
      }
      // Set up loggers
      Boolean debug = new Boolean(System.getProperty("supportplatform.debug"));
      AnalyzerLogger.setupLogging(debug.booleanValue());
      AnalyzerLogger.debug("The j2ee.path: " + System.getProperty("j2ee.path"));    
     
      // set the system and the system Instance name
      System.setProperty("j2ee.systemName" , new File(System.getProperty("j2ee.path")).getParentFile().getParentFile().getName());
      System.setProperty("j2ee.instanceName" , new File(System.getProperty("j2ee.path")).getParentFile().getName());

      // Ask for the login when it was not given, derive the ports, and start the analyzer only
      // for a valid login.
      showDialog(false);
      boolean valid = false;
      try {
         valid = verifyUserNamePassword();
      }
      catch (Exception e) {
         AnalyzerLogger.err(Util.getStackTrace(e));
      }
      if (!valid) {
         System.exit(1);
      }

      //create the additional lib file and read it
      AdditionalLibraries additionalLibs = new AdditionalLibraries(Util.ANALYZER_WORK_PATH + "/additional_lib.txt" , Util.J2EE_HOME , Thread.currentThread());
      URL[] libs = {};
      String  libraries = "";
      try {
         libs = additionalLibs.getLibUrlsFromFile();
      } 
      catch (IOException e) {
         AnalyzerLogger.err(Util.getStackTrace(e));
      }
      // Joins the extra library paths, each followed by the path separator, for the child's
      // classpath.
      for (int i=0; i<libs.length; i++)
         libraries += libs[i].getPath() + File.pathSeparator;

      
      
      // Prepare command line parameters for starting the real Analyzer
      String mainClass = System.getProperty("MainClass");
      String props = "-Dj2ee.userName=" + System.getProperty("j2ee.userName") + 
                     " -Dj2ee.password=" + System.getProperty("j2ee.password") +
                     " -Dj2ee.path=" + System.getProperty("j2ee.path") + 
                     " -DMainClass=com.sap.jpe.engine.impl.swingui.EP6Analyzer" +
                     " -DappendRelativePath="+ System.getProperty("j2ee.path");
            
            
           
      // Slots 0 to 12 hold the java binary and system properties, slot 13 is "-classpath", slot 14
      // the classpath and slot 15 the main class. Every slot must be filled, since exec passes
      // empty strings through as arguments.
      String[] command = {"", "", "", "", "", "", "", "", "", "", "", "", "", "-classpath", "", "com.sap.jpe.engine.impl.swingui.Launcher"};
      
      // Build the java command
      command [0] = System.getProperty("java.home") + "/bin/java";
      command [1] = "-DMainClass=com.sap.jpe.engine.impl.swingui.EP6Analyzer"; 
      command [2] = "-Dj2ee.path=" + System.getProperty("j2ee.path");
      command [3] = "-Dj2ee.userName=" + System.getProperty("j2ee.userName");
      // The password goes in the child's environment, which other users cannot list as they can
      // its command line; this names the variable.
      command [4] = "-Dj2ee.passwordVariable=" + PASSWORD_VARIABLE;
      command [5] = "-Dj2ee.p4port=" + System.getProperty("j2ee.p4port");
      command [6] = "-Dj2ee.port=" + System.getProperty("j2ee.port");
      command [7] = "-Dj2ee.systemName=" + System.getProperty("j2ee.systemName");
      command [8] = "-Dj2ee.instanceName=" + System.getProperty("j2ee.instanceName");
      command [9] = "-DappendRelativePath=" + System.getProperty("j2ee.path");
      command [10] = "-Dsupportplatform.debug=" + System.getProperty("supportplatform.debug");
      command [11] = "-Dsupportplatform.offline=" + System.getProperty("supportplatform.offline");
      command [12] = "-Dcom.sap.jvmdir=" + System.getProperty("j2ee.path") + File.separator + "cluster" + File.separator + "server0";
      // The engine jar comes first, so its classes take precedence over the additional libraries.
      command [14] = Util.SUPPORT_PLATFORM_ENGINE + "/supportplatformengine.jar" + File.pathSeparator + libraries;
      
      try {
         // Call the real Analyzer
         AnalyzerLogger.debug("About to call: " + "com.sap.jpe.engine.impl.swingui.Launcher");
         ProcessBuilder builder = new ProcessBuilder(command);
         builder.environment().put(PASSWORD_VARIABLE, System.getProperty("j2ee.password"));
         Process proc = builder.start();
         // Both streams are drained on separate threads so the child does not block on a full pipe
         // while waitFor runs.
         StreamGobbler err = new StreamGobbler(this,proc.getInputStream(), 1);
         StreamGobbler out = new StreamGobbler(this,proc.getErrorStream(), 0);
         // kick them off
         err.start();
         out.start();
         proc.waitFor();
         System.exit(0);
      }
      catch (IOException e) {
         AnalyzerLogger.err(Util.getStackTrace(e));
      }
       catch (InterruptedException e) {
          AnalyzerLogger.err(Util.getStackTrace(e));
      }
      catch (Exception e) {
          AnalyzerLogger.err(Util.getStackTrace(e));
      }
      
      
   }
   LoginFrame loginFrame = null;
   /**
    * Returns whether the login dialog was shown. When "fource" is false, the dialog only appears
    * if the user name or password property is missing. The ports are derived from j2ee.path
    * afterwards in either case.
    */
   private boolean showDialog(boolean fource) {
      boolean showen = true;
      CustomColor.setUIManager();
      if (loginFrame == null)
        loginFrame = new LoginFrame();
      if (System.getProperty("j2ee.path") != null) {
         String j2eePath = System.getProperty("j2ee.path");
         try {
            j2eePath =     new File(j2eePath).getCanonicalPath();
         } 
         catch (IOException e1) {
            AnalyzerLogger.err(Util.getStackTrace(e1));
         }
         System.setProperty("j2ee.path", j2eePath);
         AnalyzerLogger.out("j2ee.path=" +  System.getProperty("j2ee.path"));
         // The path field is hidden because the path is already known.
         loginFrame.showJ2EEPath(false);
      }
      
      if (fource) {
         loginFrame.show();
      }
      else 
      /* Don't show the dialog if password and user name were sent
       */
      if ((System.getProperty("j2ee.password") == null || System.getProperty("j2ee.userName") == null)){
         loginFrame.show();
         if (System.getProperty("j2ee.path") == null)
            System.setProperty("j2ee.path", loginFrame.getJ2EEPath());
         System.setProperty("j2ee.userName", loginFrame.getUserName());
         System.setProperty("j2ee.password", loginFrame.getPassword());
      }
      else
         showen = false;
      setP4();
      setPort();
      return showen;
   } 
   /**
    * This StreamGobbler is directing the output of called proccess to the Console
    * It is checking the type of the stream stdErr or stdOut
    */
      static class StreamGobbler extends Thread
   {
       InputStream      is;
       int              _streamType = 1;
       private final Launcher launcher;
 
       /**
        * A type of 1 logs each line to both out and err; any other type logs only to err.
        */
       StreamGobbler(Launcher launcher, InputStream is, int type)
       {
           this.launcher = launcher;
           this.is = is;
           _streamType = type;         
       }
      
       public void run()
       {
           try
           {
               InputStreamReader        isr = new InputStreamReader(is);
               BufferedReader           br = new BufferedReader(isr);
               String                   line = null;
               while ( (line = br.readLine()) != null){
                    if (_streamType == 1) {
                       AnalyzerLogger.out(line, AnalyzerLogger.sdf.format(new java.util.Date()));
                       AnalyzerLogger.err(line, AnalyzerLogger.sdf.format(new java.util.Date()));
                    }
                    else   
                       AnalyzerLogger.err(line, AnalyzerLogger.sdf.format(new java.util.Date()));
               }
           } 
           catch (IOException e) {
               AnalyzerLogger.err(Util.getStackTrace(e));
           }
       }
   }
    
  /**
   * Loads VerifyUserNamePassword through a new loader over the admin, logging and exception jars
   * under j2ee.path plus this code's own location. That loader also becomes the thread's context
   * loader, so any classes it loads later resolve against those jars.
   */
  public boolean verifyUserNamePassword() throws MalformedURLException, ClassNotFoundException, InstantiationException, IllegalAccessException
  {
       String                path             = System.getProperty("j2ee.path");
      
      //Verify user name password here
       URL adminJar         = (new File(path + "/admin/lib/admin.jar")).toURL();
       URL loggingJar       = (new File(path + "/admin/lib/logging.jar")).toURL();
       URL exceptionJar     = (new File(path + "/admin/lib/exception.jar")).toURL();
       URL thisJarFile        = getClass().getProtectionDomain().getCodeSource().getLocation();
      
       URL[] u = {adminJar, loggingJar, exceptionJar, thisJarFile};
      
       URLClassLoader urlClassLoader = new URLClassLoader(u);
      
       Thread.currentThread().setContextClassLoader(urlClassLoader);
       Class cls = Class.forName("com.sap.jpe.engine.impl.swingui.j2ee.VerifyUserNamePassword", false, urlClassLoader);
       VerifyUserNamePassword     verify = (VerifyUserNamePassword)cls.newInstance();
       return verify.isValid(true);
         
  }
    /**
     * Uses the last two characters of the parent folder as the instance number: for
     * ".../JC05/j2ee" that gives 05*100+50000 = 50500. A non-numeric suffix throws
     * NumberFormatException.
     */
    public void setPort(){
       String  j2eePath = System.getProperty("j2ee.path");
       File file = new File(j2eePath);
       String parent = file.getParent();
       String result = parent.substring(parent.length() - 2);
       int p4 = new Integer(result).intValue()*100 + 50000;
       result = new Integer(p4).toString();
       System.setProperty("j2ee.port",result);
    }
    /**
     * Same instance number as setPort, offset by 4: for instance 05 this gives 50504.
     */
    public void setP4(){
       String  j2eePath = System.getProperty("j2ee.path");
       File file = new File(j2eePath);
       String parent = file.getParent();
       String result = parent.substring(parent.length() - 2);
       int p4 = new Integer(result).intValue()*100 + 50004;
       result = new Integer(p4).toString();
       System.setProperty("j2ee.p4port",result);
     
    }
    public static void main(String[] argv){
      Launcher startup = new Launcher(argv);
    }   
}
