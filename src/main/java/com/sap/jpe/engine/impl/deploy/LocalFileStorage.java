/*
 * Keeps the local plugin directory in step with the plugin packages listed by SPStorage. The file
 * suffix marks each file's state: a .jar is waiting to be stored and a .bak, such as foo.jar.bak,
 * has been stored. deployUndeployedFilesToDB stores pending jars and renames them to .bak,
 * removeUndeployedFiles moves .bak files that storage no longer lists into the temp directory, and
 * deployAllFromDBToLocal writes stored packages back as .bak files. When the
 * supportplatform.offline property is "true", in any case, no SPStorage is created and those three
 * methods return at once.
 */
package com.sap.jpe.engine.impl.deploy;

import com.sap.jpe.engine.api.common.deploy.IDeployment;
import com.sap.jpe.engine.impl.common.AnalyzerLogger;
import com.sap.jpe.engine.impl.common.Util;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LocalFileStorage {
    
    /**
     * Copied from Util once at class load, as is DEPLOY_PATH, so later changes to Util's public
     * fields do not move them.
     */
    private static String BACKUP_PATH = Util.ANALYZER_TEMP_PATH;
    private static String DEPLOY_PATH = Util.EXT_PATH;
    
    private SPStorage storage = null;
    
    static {
      // Runs before any instance exists, so the listing methods normally find the plugin
      // directory; mkdirs failures are silent.
      Util.createDirectoryIfNotExists(DEPLOY_PATH);
      Util.createDirectoryIfNotExists(BACKUP_PATH);
    }
    
    public LocalFileStorage(){
       // Any value other than "true", or no value, means online and creates the storage.
       if (System.getProperty("supportplatform.offline")==null ||
          !System.getProperty("supportplatform.offline").equalsIgnoreCase("true")){
          storage = new SPStorage();
       }
    }
    
    /**
     * Returns null in offline mode.
     */
    public IDeployment getDeployManager(){
        return storage;
    }
    
    public List listLocalFiles(){
        
        // listFiles returns null when the path is not a readable directory; an empty list is
        // returned then. Every entry is listed, whatever its suffix.
        File[] files=(new File(Util.EXT_PATH)).listFiles();
        
        if (files==null) {
           AnalyzerLogger.err("The directory "+DEPLOY_PATH+"does not exists");
           return new ArrayList();
        }
        
        // Copying into a new ArrayList makes the result resizable and of class ArrayList, so
        // fileListToStringList also returns an ArrayList.
        return new ArrayList(Arrays.asList(files));
    }
    
    public List listLocalDeployedFiles() {
       
       File[] files=(new File(Util.EXT_PATH)).listFiles(
        new FileFilter() {
               public boolean accept(File f) {
                   // The suffix test is case-sensitive, so foo.jar.BAK is not matched.
                   return f.getName().endsWith(".bak");
               }
        });
        
        if (files==null) {
           AnalyzerLogger.err("The directory "+DEPLOY_PATH+"does not exists");
           return new ArrayList();
        }
        
        return new ArrayList(Arrays.asList(files));
    }
    
   public List listLocalUndeployedFiles() {
       
       File[] files=(new File(Util.EXT_PATH)).listFiles(
        new FileFilter() {
               public boolean accept(File f) {
                   return f.getName().endsWith(".jar");
               }
        });
        
        if (files==null) {
           AnalyzerLogger.err("The directory "+DEPLOY_PATH+"does not exists");
           return new ArrayList();
        }
        
        return new ArrayList(Arrays.asList(files));
   }
   
   /**
    * This method implements approximately the following psuedo code:
    * foreach file in the "undeployed" list of local file system 
    *    if file is not in the list of deployed packages in the database
    *         file --> db
    *         mv file, file.bak 
    */
   public void deployUndeployedFilesToDB(boolean overwrite){
      
      AnalyzerLogger.debug("Entering: deployUndeployedFilesToDB(boolean overwrite)");
      
      if (System.getProperty("supportplatform.offline")!=null &&
           System.getProperty("supportplatform.offline").equalsIgnoreCase("true")){
        return;   
      }  
        
      // An empty list means nothing to store, and storage is not contacted.
      List undeployed=listLocalUndeployedFiles();
      
      if (undeployed.size() == 0) {
        return;
      }
      
      List deployCandidates;
      
      AnalyzerLogger.debug("overwrite is set to: "+overwrite);
      
      if (!overwrite) {
         
         deployCandidates=new ArrayList();
         
         // Each local name is compared with every stored name by exact, case-sensitive equality;
         // for example, stored "foo.jar" matches local foo.jar.
         List storedFiles=storage.getDeployedPackages();
         for(int i=0; i<undeployed.size(); i++) {
            
            File f=(File)undeployed.get(i);
            String s=f.getName();
            
            boolean found=false;
            for(int j=0; j<storedFiles.size(); j++) {
               if (s.compareTo((String)storedFiles.get(j))==0) {
                  found=true;
               }
            }
            
            if (!found) {
              deployCandidates.add(f);
            }
            else {
              //move file foo.jar to "deployed"
              File renamedFile=new File(DEPLOY_PATH+File.separator+f.getName()+".bak");
              if (renamedFile.exists()) {
                renamedFile.delete();
              }
              f.renameTo(renamedFile);
            }
         }
      }
      else {
         // With overwrite, every pending jar is stored again, whatever storage already lists.
         deployCandidates=undeployed;
      }
      
      for(int i=0; i<deployCandidates.size(); i++) {
         File f=(File)deployCandidates.get(i);
         try {
            // getCanonicalPath can throw IOException; that only affects this log line, and the
            // file is still deployed.
            AnalyzerLogger.debug("About to deploy file: "+f.getCanonicalPath());
         }
         catch(IOException e){
            AnalyzerLogger.err(Util.getStackTrace(e));
         }
         deploySingleFile(f);
      }
      
      AnalyzerLogger.debug("Exiting: deployUndeployedFilesToDB(boolean overwrite)");
   }
   
   /**
    * This methods implements approximately the following psuedo code:
    *  foreach file in "deployed" directory as .bak files
    *     if (file is not in db) 
    *         file.bak --> temp directory as file
    *         delete file.bak
    *
    */
   public void removeUndeployedFiles() {
      
      AnalyzerLogger.debug("Entering: removeUndeployedFiles()");
      
      if (System.getProperty("supportplatform.offline")!=null &&
           System.getProperty("supportplatform.offline").equalsIgnoreCase("true")){
        return;   
      }
      
      // Local names are whole .bak names, such as foo.jar.bak.
      List localFiles=fileListToStringList(listLocalDeployedFiles());
      List storedFiles=storage.getDeployedPackages();
            
      for(int i=0; i<localFiles.size(); i++) {
        
         String s=(String)localFiles.get(i);
         
         boolean found=false;
         String s2="tmp";
         for(int j=0; j<storedFiles.size(); j++) {
            s2 = (String)storedFiles.get(j);
            // Substring test: stored "foo.jar" is found in "foo.jar.bak", and also in
            // "xfoo.jar.bak".
            if (s.indexOf(s2)>=0) {
              found=true;
            }
         }
                  
         if (!found) {                 //Name mapping is imperfect
            
            File f=new File(DEPLOY_PATH+File.separator+s);
            // Cuts the last four characters, the ".bak" suffix, so foo.jar.bak goes to the temp
            // directory as foo.jar.
            s=s.substring(0,s.length()-4);
               
            File dest=new File(BACKUP_PATH+File.separator+s);
            // Removes an earlier copy so the rename can take its place.
            dest.delete();
            f.renameTo(dest);
            try {
              AnalyzerLogger.debug("Deleting file: "+f.getCanonicalPath());
            }
            catch(IOException e){
              AnalyzerLogger.err(Util.getStackTrace(e));
            }
            // After a successful rename f no longer exists, so this does nothing; if the rename
            // failed, the .bak is removed without a copy in temp.
            f.delete();
         }
      }
      
      AnalyzerLogger.debug("Exiting: removeUndeployedFiles()");
   }
   
   public void deploySingleFile(File f) {
      // Needs online mode, because storage is null offline. The file is stored under its absolute
      // path, then renamed to name.bak, replacing an existing one.
      String filePath=f.getAbsolutePath();
      storage.storeFile(filePath);
      
      File renamedFile=new File(DEPLOY_PATH+File.separator+f.getName()+".bak");
      if (renamedFile.exists()) {
        renamedFile.delete();
      }
      f.renameTo(renamedFile);
   }
   
   public void deployAllFromDBToLocal(boolean overwrite) {
      
      AnalyzerLogger.debug("Entering: deployAllFromDBToLocal(boolean overwrite)");
      
      if (System.getProperty("supportplatform.offline")!=null &&
           System.getProperty("supportplatform.offline").equalsIgnoreCase("true")){
         return;   
      }
      
      // Stored package names are matched against the local .bak file names.
      List localFiles=fileListToStringList(listLocalDeployedFiles());
      List storedFiles=storage.getDeployedPackages();
      for(int i=0; i<storedFiles.size(); i++) {
         String s=(String)storedFiles.get(i);
         
         if (!overwrite) {
         
            boolean found=false;
            for(int j=0; j<localFiles.size(); j++) {
               String s2=(String)localFiles.get(j);
               // Prefix test: stored "foo.jar" counts as present when a local name such as
               // foo.jar.bak starts with it.
               if (s2.startsWith(s)) {
                 found=true;
               }
            }
            
            if (!found) {
               byte[] bytes=storage.getBinaryPackageContent(s);
               // Written as the stored name plus .bak, the same form deploySingleFile leaves
               // behind.
               String fileName=DEPLOY_PATH+File.separator+s+".bak";
               
               SPStorage.writeBytesToFile(fileName,bytes);
            }
         }
         else { 
              // With overwrite, every stored package is fetched and written, even if a local copy
              // exists.
              byte[] bytes=storage.getBinaryPackageContent(s);
              String fileName=DEPLOY_PATH+File.separator+s+".bak";
               
              SPStorage.writeBytesToFile(fileName,bytes);
         }
      }
      
      AnalyzerLogger.debug("Exiting: deployAllFromDBToLocal(boolean overwrite)");
   }
   
   
   /**
    * ArrayList.class, looked up on first use and then reused.
    */
   static Class arrayListClass;
   public static List fileListToStringList(List fileList) {
       List stringList=new ArrayList();
       
       // If the input is not exactly an ArrayList, the result takes the input's own class through
       // its no-arg constructor; a LinkedList in gives a LinkedList out. If that fails, the stack
       // trace is printed and the ArrayList is kept.
       if (fileList.getClass()!=(arrayListClass==null?(arrayListClass=ArrayList.class):arrayListClass)){
           try {
               stringList=(List)fileList.getClass().newInstance();
           } catch (InstantiationException e) {
               e.printStackTrace();
           } catch (IllegalAccessException e) {
               e.printStackTrace();
           }
       }
       
       for (int i=0; i<fileList.size(); i++){
           // Every element must be a File, or a ClassCastException is thrown; only the file name
           // is kept, not the directory.
           File f=(File)fileList.get(i);
           stringList.add(f.getName());
       }
       return stringList;
   }
   static Class classForName(String className)
   {
     try {
       // A ClassNotFoundException is rethrown as a NoClassDefFoundError carrying the same message.
       return Class.forName(className);
     } catch (ClassNotFoundException e) {
       throw new NoClassDefFoundError(e.getMessage());
     }
   }
}
