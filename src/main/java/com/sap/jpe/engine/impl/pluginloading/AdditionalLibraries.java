package com.sap.jpe.engine.impl.pluginloading;

import com.sap.jpe.engine.impl.common.AnalyzerLogger;
import com.sap.jpe.engine.impl.common.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;

/**
 *
 * A helper class to load additional libraries to the current context classloader.
 */
public class AdditionalLibraries {

  private Thread mm_thread                  = null;
  private String mm_appendPath              = "";
  private String mm_libfile                 = "";

  public AdditionalLibraries()
  {
  }

  /**
   * Uses appendPath exactly as given; it is prefixed to each line of the list file with no
   * separator added, so it should end with one.
   */
  public AdditionalLibraries(String file, String appendPath, Thread thread)
  {
    mm_libfile = file;
    mm_appendPath = appendPath;
    mm_thread = thread;
  }

  public AdditionalLibraries(String file, Thread thread)
  {
    mm_libfile = file;
    // The folder of the list file plus a separator is prefixed to each line of the list file;
    // for "libs/list.txt" and "a.jar" this gives "libs/a.jar" (made absolute).
    mm_appendPath = new File(file).getAbsoluteFile().getParent() + File.separator;
    mm_thread = thread;
  }

  /**
   * Loads the libraries at once; a directory contributes every .jar inside it, a plain file just
   * itself.
   */
  public AdditionalLibraries(File file, Thread thread)
  {
    try
    {
      mm_thread = thread;
      // getLibUrls returns no URLs when the file neither is a directory nor a file.
      addLibraries(getLibUrls(file));
    }
    catch (MalformedURLException e)
    {
      AnalyzerLogger.err(Util.getStackTrace(e));
    }
  }

  /**
   * Reads the list file set in the constructor and installs its entries; a missing file installs a
   * loader with no URLs.
   */
  public void addLibraries()
  {
    try {
      addLibraries(getLibUrlsFromFile());
    } catch (IOException e) {
      AnalyzerLogger.err(Util.getStackTrace(e));
    }
  }

  /**
   *
   * Add Java libraries in jar files to the <br>AnalyzerEngine</br>.
   */
  public void addLibraries(URL[] urls)
	{
    try {
      // get the parent classloader (context classloader)
      ClassLoader parentClassLoader = mm_thread.getContextClassLoader();

      // create own classloader
      ClassLoader appLoader = new URLClassLoader(urls, parentClassLoader);

      // set the own classloader to the current thread
      Thread.currentThread().setContextClassLoader(appLoader);
    } catch(SecurityException e) {
      AnalyzerLogger.err(Util.getStackTrace(e));
    }
  }

  public URL[] getLibUrlsFromFile() throws IOException {
    return getLibUrlsFromFile(mm_libfile);
  }

  /**
   * Each non-comment line becomes one URL; blank lines are not skipped and resolve to
   * mm_appendPath itself.
   */
  public URL[] getLibUrlsFromFile(String filePath) throws IOException
  {
    if (!new File(filePath).exists()) {
      URL[] empty_url  = new URL[0];
      return empty_url;
    }

    ArrayList urls = new ArrayList();

    FileReader fr = new FileReader(filePath);
    BufferedReader br = new BufferedReader(fr);

    String line = "";
    while((line = br.readLine()) != null)
    {
      line = line.trim();
      // Only lines starting with "#" after trimming are comments; a "#" later in the line is kept.
      if(!line.startsWith("#"))
      {
        urls.add((new File(mm_appendPath + line)).toURL());
      }
    }

    URL[] urlArray = new URL[urls.size()];
    java.util.Iterator it = urls.iterator();
    for(int i = 0; i < urls.size() ; i++)
    {
      // Every resolved URL is written to the error log.
      AnalyzerLogger.err(((URL)urls.get(i)).toString());
      urlArray[i] = (URL)urls.get(i);
    }
    return urlArray;
  }

  private URL[] getLibUrls(File file) throws MalformedURLException
  {
    ArrayList urls = new ArrayList();
    // Only direct children are scanned, not subfolders; the ".jar" test ignores case.
    if(file.isDirectory())
    {
      File[] files = file.listFiles();
      for(int i = 0 ; i < files.length ; i++)
      {
        if(files[i].getAbsolutePath().toLowerCase().endsWith(".jar"))
        {
          urls.add(files[i].toURL());
        }
      }

      URL[] urlArray = new URL[urls.size()];
      java.util.Iterator it = urls.iterator();
      for(int i = 0; i < urls.size(); i++)
      {
        urlArray[i] = (URL)urls.get(i);
      }
      return urlArray;
    }
    else if(file.isFile())
    {
      URL[] fileUrl = new URL[1];
      fileUrl[0] = file.toURL();
      return fileUrl;
    }
    // Reached for a path that does not exist.
    return new URL[0];
  }
}
