/*
 * Synchronises plugin package files between the local extension directory and database storage.
 * Files in DEPLOY_PATH ending in .jar count as not yet deployed; once stored through SPStorage
 * they are renamed with a .bak suffix, which marks them as deployed. deployUndeployedFilesToDB
 * pushes .jar files up, deployAllFromDBToLocal pulls stored packages down as .bak files, and
 * removeUndeployedFiles moves away .bak files whose package is no longer stored. When the system
 * property supportplatform.offline equals "true" in any letter case, no SPStorage is created and
 * those three methods return at once; the static block creates both directories when the class
 * loads.
 */
package com.torberel.utilities.analyzer.deploy;

import com.torberel.utilities.analyzer.AnalyzerLogger;
import com.torberel.utilities.analyzer.Util;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LocalFileStorage 
{
	/**
	 * Mutable statics shared by every instance; the static block at the end creates both
	 * directories.
	 */
	private static String BACKUP_PATH = Util.ANALYZER_TEMP_PATH;
	private static String DEPLOY_PATH = Util.EXT_PATH;
	/**
	 * Stays null in offline mode, so getDeployManager then returns null.
	 */
	private SPStorage storage = null;
	
	public LocalFileStorage()
	{
			// A missing property or any value other than "true" means online.
			if ((System.getProperty("supportplatform.offline") == null) || !System.getProperty("supportplatform.offline").equalsIgnoreCase("true"))
			{
				storage = new SPStorage();
			}
	}
	
	/**
	 * @return IDeployment
	 */
	public IDeployment getDeployManager()
	{
		return storage;
	}
	
	/**
	 * @return List
	 */
	public List listLocalFiles()
	{
		File file = new File(Util.EXT_PATH);
		File[] fileList = file.listFiles();
		// listFiles returns null when the path is not a readable directory; an empty list is
		// returned so callers can loop without a null check.
		if(fileList == null){
			AnalyzerLogger.err(new StringBuffer().append("The directory ").append(DEPLOY_PATH).append("does not exists").toString());
			return new ArrayList();
		}	
		
		// Copied into an ArrayList so the caller gets a modifiable list rather than the fixed-size
		// view from Arrays.asList.
		return new ArrayList(Arrays.asList(fileList));	 
	}
	
	/**
	 * @return List
	 */
	public List listLocalDeployedFiles()
	{
		File file = new File(Util.EXT_PATH);
		FileFilter fileFilter = new FileFilter(){
			  public boolean accept(File f) {
			    // A .bak suffix marks a file whose package has already been stored in the
			    // database.
			    return f.getName().endsWith(".bak");
			  }
		};

		File[] fileList = file.listFiles(fileFilter);
		if(fileList == null){
				AnalyzerLogger.err(new StringBuffer().append("The directory ").append(DEPLOY_PATH).append("does not exists").toString());
				return new ArrayList();
		}
		
		return new ArrayList(Arrays.asList(fileList));	 
	}
	
	/**
	 * @return List
	 */
	public List listLocalUndeployedFiles()
	{
		
		File file = new File(Util.EXT_PATH);
		FileFilter fileFilter = new FileFilter(){
			  public boolean accept(File f) {
			    // Matching is case-sensitive, so a file named "X.JAR" is never picked up.
			    return f.getName().endsWith(".jar");
			  }
		};

		File[] fileList = file.listFiles(fileFilter);
		if(fileList == null){
			AnalyzerLogger.err(new StringBuffer().append("The directory ").append(DEPLOY_PATH).append("does not exists").toString());
			return new ArrayList();
		}
		
		return new ArrayList(Arrays.asList(fileList));
	}
	
	/**
	 * @param overwrite
	 * @return void
	 */
	public void deployUndeployedFilesToDB(boolean overwrite)
	{
		AnalyzerLogger.debug("Entering: deployUndeployedFilesToDB(boolean overwrite)");
		
		if ((System.getProperty("supportplatform.offline") != null) && System.getProperty("supportplatform.offline").equalsIgnoreCase("true"))
		{
			// we are running locally without connection to the database, so exit silently
			return;
		}
		
		List localNotDeployedFileList = listLocalUndeployedFiles();
		// Nothing to deploy, so no database query is made.
		if(localNotDeployedFileList.size() == 0){
			return;
		}
		
		List filesToDeploy;
		AnalyzerLogger.debug(new StringBuffer().append("overwrite is set to: ").append(overwrite).toString());
		
		// Without overwrite only jars whose name is not yet stored are uploaded; with overwrite
		// every jar is uploaded and deployPackage replaces the stored row.
		if(!overwrite)
		{
			File localFile;
			boolean exists;
			List storedList;
			filesToDeploy = new ArrayList();
			storedList = storage.getDeployedPackages();
			
			for(int i=0; i < localNotDeployedFileList.size(); i++)
			{
				localFile = (File)localNotDeployedFileList.get(i);			
				String fileName = localFile.getName();
				
				exists = false;
				for (int j = 0; j < storedList.size(); j++) 
				{
					String DBFileName = (String) storedList.get(j);
					
					// Exact, case-sensitive match: local "a.jar" matches only a stored name
					// "a.jar".
					if(fileName.compareTo(DBFileName) == 0)
					{
						exists = true;
					}						
				}				
	
				// A jar already stored is not uploaded again but is still renamed to .bak, so the
				// next run does not consider it.
				if (!exists)
				{
					filesToDeploy.add(localFile);				
				}
				else
				{
					// set the file extension to bak		
					File destination = new File(new StringBuffer().append(DEPLOY_PATH).append(File.separator).append(localFile.getName()).append(".bak").toString());
					// renameTo may fail when the target exists, so an older .bak is deleted first.
					if(destination.exists()){
						destination.delete(); 
					}
					
					localFile.renameTo(destination);
				}
			}
		}
		else
		{
			filesToDeploy = localNotDeployedFileList;
		}
		
		if(filesToDeploy.size() != 0)
		{
			for(int i=0; i < filesToDeploy.size(); i++)
			{
				File fileToDeploy = (File)filesToDeploy.get(i);
									
				try
				{
					AnalyzerLogger.debug(new StringBuffer().append("About to deploy file: ").append(fileToDeploy.getCanonicalPath()).toString());
				}
				catch(IOException e)
				{
					AnalyzerLogger.err(Util.getStackTrace(e));
				}
				
				deploySingleFile ( fileToDeploy);
			}
		}
		AnalyzerLogger.debug("Exiting: deployUndeployedFilesToDB(boolean overwrite)");
	}
	
	/**
	 * @return void
	 */
	public void removeUndeployedFiles()
	{
		AnalyzerLogger.debug("Entering: removeUndeployedFiles()");
		
		if ((System.getProperty("supportplatform.offline") != null) && System.getProperty("supportplatform.offline").equalsIgnoreCase("true"))
		{
			// we are running locally without connection to the database, so exit silently
			return;
		}
		
		// Only bare names such as "a.jar.bak" are compared below.
		List localDeployedFileList = fileListToStringList(listLocalDeployedFiles());
		boolean exists;
		List storedList = storage.getDeployedPackages();
		
		for(int i=0; i < localDeployedFileList.size(); i++)
		{
			String localFileName = (String)localDeployedFileList.get(i);			
			exists = false;
			
			String DBFileName = "tmp";			
			for(int j = 0; j < storedList.size(); j++)
			{
				DBFileName = (String)storedList.get(j);
				
				// Substring match: "a.jar.bak" counts as stored when a stored name such as "a.jar"
				// occurs anywhere inside it.
				if(localFileName.indexOf(DBFileName) >= 0)
				{
				  	exists = true;
				}
			}
			
			if(!exists)
			{
				File localFile = new File(new StringBuffer().append(DEPLOY_PATH).append(File.separator).append(localFileName).toString());
				// trim the ".bak" extension and move the file to the backup directory
				String destinationFileName = localFileName.substring(0, localFileName.length() - 4);
				// The .bak filter guarantees the last four characters are ".bak", so "a.jar.bak"
				// becomes BACKUP_PATH/a.jar.
				File destination =  new File(new StringBuffer().append(BACKUP_PATH).append(File.separator).append(destinationFileName).toString());
				
				// Removes any earlier backup of the same name so the rename can take its place.
				destination.delete();		
				localFile.renameTo(destination);				
		
				try
				{
					AnalyzerLogger.debug(new StringBuffer().append("Deleting file: ").append(localFile.getCanonicalPath()).toString());
				}
				catch(IOException e)
				{
					AnalyzerLogger.err(Util.getStackTrace(e));
				}
				
				// If the rename succeeded the file is already gone and this delete does nothing;
				// otherwise the .bak is removed outright.
				localFile.delete(); 
			}
		}
		
		AnalyzerLogger.debug("Exiting: removeUndeployedFiles()");
	}
	
	/**
	 * @param binaryPkgFile - file object to deploy the content from
	 * @return void
	 */
	public void deploySingleFile(File binaryPkgFile)
	{			
		String filePath = binaryPkgFile.getAbsolutePath();
		// The package is stored under the file's bare name, so "a.jar" becomes package "a.jar".
		storage.storeFile(filePath);
		
		//Instead simple delete rename
		File destination = new File(new StringBuffer().append(DEPLOY_PATH).append(File.separator).append(binaryPkgFile.getName()).append(".bak").toString());
		if(destination.exists()){
			destination.delete(); 
		}
		// storeFile reports no outcome, so the rename to .bak happens whatever the upload's
		// result.
		binaryPkgFile.renameTo(destination);
	}

	/**
	 * @param overwrite
	 * @return void
	 */
	public void deployAllFromDBToLocal(boolean overwrite)
	{
		AnalyzerLogger.debug("Entering: deployAllFromDBToLocal(boolean overwrite)");
		
		if ((System.getProperty("supportplatform.offline") != null) && System.getProperty("supportplatform.offline").equalsIgnoreCase("true"))
		{
			// we are running locally without connection to the database, so exit silently
			return;
		}
		
		// Names of local .bak files, compared against stored package names below.
		List localDeployedFileList = fileListToStringList(listLocalDeployedFiles());
		String DBFileName;
		boolean exists;
		List storedList = storage.getDeployedPackages();
		
		for(int i=0; i < storedList.size(); i++)
		{
			DBFileName = (String)storedList.get(i);
			
			if(!overwrite)
			{
				exists = false;
				for(int j=0; j < localDeployedFileList.size(); j++)
				{
					String fileName = (String)localDeployedFileList.get(j);
					
					// Prefix match: stored "a.jar" is found locally as "a.jar.bak".
					if(fileName.startsWith(DBFileName))
					{
					  	exists = true;
					}
				}	
				
				if(!exists)
				{
					// NOT override - then only files not existing locally
					String localPath = (new StringBuffer().append(DEPLOY_PATH).append(File.separator).append(DBFileName).append(".bak")).toString();
					// Package names come from the database; a name such as "../x" canonicalises
					// outside DEPLOY_PATH, so it is logged and skipped.
					if (!isInsideFolder(DEPLOY_PATH, localPath))
					{
						AnalyzerLogger.err(new StringBuffer().append("Invalid package name: ").append(DBFileName).toString());
						continue;
					}
					byte file[] = storage.getBinaryPackageContent(DBFileName);	
					// Written with the .bak suffix so it counts as deployed and
					// deployUndeployedFilesToDB does not upload it back.
					SPStorage.writeBytesToFile(localPath, file);					
				}	
			}
			else
			{
				// override all
				String fileName = new StringBuffer().append(DEPLOY_PATH).append(File.separator).append(DBFileName).append(".bak").toString();
				// With overwrite every stored package is written, replacing any local copy of the
				// same name.
				if (!isInsideFolder(DEPLOY_PATH, fileName))
				{
					AnalyzerLogger.err(new StringBuffer().append("Invalid package name: ").append(DBFileName).toString());
					continue;
				}
				byte file[] = storage.getBinaryPackageContent(DBFileName);
				SPStorage.writeBytesToFile(fileName, file);
			}
		}
		
		AnalyzerLogger.debug("Exiting: deployAllFromDBToLocal(boolean overwrite)");
	}
	
	/**
	 * Compares canonical paths, so ".." segments are resolved first. Adding the separator keeps a
	 * sibling such as "/ext2/x" from passing for folder "/ext". Any I/O failure counts as outside.
	 */
	private static boolean isInsideFolder(String folder, String fullPath)
	{
		try
		{
			String base = new File(folder + File.separator).getCanonicalPath();
			String target = new File(fullPath).getCanonicalPath();
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		}
		catch(IOException e)
		{
			AnalyzerLogger.err(Util.getStackTrace(e));
			return false;
		}
	}

	/**
	 * Maps File objects to their bare names in the same order; each element must be a File or the
	 * cast throws ClassCastException.
	 */
	public static List fileListToStringList(List fileList)
	{
	  List result = new ArrayList();
	  
	  // keep the list type of the input if it is not a plain ArrayList
	  if (fileList.getClass() != ArrayList.class)
	  {
	     try
	     {
	        // Needs an accessible no-argument constructor; if it fails the stack trace is printed
	        // and result stays the plain ArrayList.
	        result = (List)fileList.getClass().newInstance();
	     }
	     catch (InstantiationException x)
	     {
	        x.printStackTrace();
	     }
	     catch (IllegalAccessException x)
	     {
	        x.printStackTrace();
	     }
	  }
	  for (int i = 0; i < fileList.size(); i++)
	  {
	     File f = (File)fileList.get(i);
	     result.add(f.getName());
	  }
	  return result;
	}

	static {
		// Runs once when the class loads, before any instance exists, so the listing and rename
		// targets are there.
		Util.createDirectoryIfNotExists(DEPLOY_PATH);		
		Util.createDirectoryIfNotExists(BACKUP_PATH);
	}

	
}
