package com.sap.jpe.engine.impl.pluginloading;

import com.sap.jpe.engine.impl.common.AnalyzerLogger;
import com.sap.jpe.engine.impl.common.Util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.JarURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Iterator;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * <b>AnalyzerCompontent</b> means Plugin <br>Analyzer</br> and <br>Prepluginloader</br>
 * <b>AnalyzerComponentLoader</b> makes it possible to load a class from an unknown package.
 *
 */
public class AnalyzerComponentLoader
{
	/**
	 * the name of the folder or the path
	 */
	private String 		m_path 			= "";
	private String 		m_classPath	= "";
	private Object  	m_obj 			= null;
  private URLClassLoader m_urlLoader;

	/**
	 * Instance of an unknown class
	 */
	public Object getObject()
	{
		return m_obj;
	}

	/**
	 * Returns an instance of the class, with the path = classPath.<br>
	 * If the class doesn't exist then null will be returned.
	 * @param classPath th path of the class in the jar file
	 * @returns an instance of the class with the path in the jar file.
	 */
	public Object loadClass(String classPath)
	{
		m_classPath = classPath;
		m_obj = null;

		try
		{
      // An empty path means no loader was built, so nothing can be loaded.
      if ( m_path.equals("") )
        return null;

      Class cls = m_urlLoader.loadClass(m_classPath);
      // Needs a public no-argument constructor; otherwise the error is logged and null returned.
      m_obj = cls.newInstance();
    }
		catch (ClassNotFoundException e)
		{
			AnalyzerLogger.err(Util.getStackTrace(e));
		}
		catch (IllegalAccessException e)
		{
			AnalyzerLogger.err(Util.getStackTrace(e));
		}
		catch (InstantiationException e)
		{
			AnalyzerLogger.err(Util.getStackTrace(e));
		}
		return m_obj;
	}

	/**
	 * Initializes the classLoader for the folder
	 * @param directory folder or file, to obtain the actual class
	 */
	public AnalyzerComponentLoader(String directory)
  {
		m_path = directory;
    try
    {
      // Create a URL that refers to a resource
      URL url = new File(m_path).toURL();

      // Create a new class loader with the directory
      URL[] urls = new URL [] { url};
      m_urlLoader = new URLClassLoader(urls);
    }
    catch (MalformedURLException e)
    {
      AnalyzerLogger.err(Util.getStackTrace(e));
    }
	}

	/**
	 * Searches for plugin attributes in a specific jar file.
	 * @param attributeName the prefix of the attribute names.
	 * @returns a vector of pairs {attribute value, tree path}
	 */
	public Vector GetManifestValueJarFile(String attributeName)
	{
		return GetManifestValueJarFile(m_path, attributeName);
	}

	/**
	 * Searches for plugin attributes in a specific jar file.
	 * @param fileName the name of the jar file.
	 * @param attributeName the prefix of the attribute names.
	 * @returns a vector of pairs {attribute value, tree path}
	 */
	public Vector GetManifestValueJarFile(String fileName, String attributeName)
	{
		String result = "";
		String v[] = null;
		Vector classesNames = new Vector();
		JarFile jarfile        = null;
		try
		{
			jarfile                = new JarFile(fileName);
			Manifest manifest      = jarfile.getManifest();
			// A jar without a manifest makes getManifest return null, so no attributes are found.
			if (manifest == null)
				return classesNames;
			Attributes attrs       = manifest.getMainAttributes();
			Iterator it            = attrs.keySet().iterator();
			Attributes.Name attrName;
			String attrValue;

			while (it.hasNext())
      {
				attrName = (Attributes.Name)it.next();
				// Prefix match is case-sensitive and the attribute order follows the manifest's
				// map, not the file.
				if(attrName.toString().startsWith(attributeName))
				{
					attrValue = attrs.getValue(attrName);
					v = new String[]{attrValue, getTreePath(attrName.toString().substring(attributeName.length()))};
					classesNames.add (v);
				}
			}
		}
		catch(IOException e)
		{
			AnalyzerLogger.err(Util.getStackTrace(e));
		}
		finally
		{
			if (jarfile != null)
			{
				try
				{
					jarfile.close();
				}
				catch(IOException e)
				{
					AnalyzerLogger.err(Util.getStackTrace(e));
				}
			}
		}
		return classesNames;
	}


	/**
	 * make a path from the attribute
	 * e.g. -Process-Server-Security_Settings => Process/Server/Security Settings
	 */
	public String getTreePath(String attributeName)
	{
		String path = attributeName;
		path = path.trim();
		if (path.startsWith("-") )
			path = path.substring(1);
		path = path.trim();
		path = path.replace('-','/');
		path = path.replace('_',' ');
		return path;
	}

	/**
	 * searches in META-INF/MANIFEST.MF, the value of the attribute
	 * @param description the attribute, whose value should be obtained
	 * @returns the value of the attribute
	 */
	public String getClassNameFromManifestFile(String description)
  {
		description=description.toUpperCase();

		String fileContent = getFileContentFromJar("META-INF/MANIFEST.MF");
		StringReader reader = new StringReader(fileContent);

		String result = "";

		try
		{
			BufferedReader buffer = new BufferedReader(reader);
			String line = "";

      while ((line = buffer.readLine())!=null)
      {
				if (line.toUpperCase().startsWith(description))
        {
					// Takes everything after the first colon, so values may themselves contain
					// colons; continuation lines are not joined.
					result = line.substring(line.indexOf(":")+1);
					result = result.trim();
					break;
				}//end of if
			}//end of while
		}//end of try
		catch(IOException e)
		{
			AnalyzerLogger.err(Util.getStackTrace(e));
		}
		return result;
	}

	/**
	 * opens the jar file and reads its manifest
	 * @param fileName the name in the jar file
	 * @return always an empty string
	 */
	private String getFileContentFromJar1(String fileName)
	{
		String result = "jar:file:";

		result+=m_path + "!/";
		// Backslashes are turned into slashes so Windows paths form a valid jar URL.
		result = result.replace('\\','/');
		try
		{
			URL url = new URL(result);
			JarURLConnection jarConnection = (JarURLConnection)url.openConnection();
			Manifest mf = jarConnection.getManifest();
		}
		catch (MalformedURLException e)
		{
			AnalyzerLogger.err(Util.getStackTrace(e));
		}
		catch (IOException e)
		{
			AnalyzerLogger.err(Util.getStackTrace(e));
		}

		return "";
	}

  /**
   * returns the content of a file from a jar file
   * @param fileName the name in the jar file
   * @return the String content of the file
   */
  private String getFileContentFromJar(String fileName)
  {
    String result = "";
    try
    {
      FileInputStream fis = null;
      BufferedInputStream bis = null;
      ZipInputStream zis  =null;
      ZipEntry ze = null;

      boolean foundIt = false;
      fis = new FileInputStream(m_path);

      bis = new BufferedInputStream(fis);
      zis = new ZipInputStream(bis);
      ze = zis.getNextEntry();

      while(ze != null && !foundIt)
      {
        AnalyzerLogger.out(ze.getName());

        if(ze.getName().equals(fileName))
        {
          // found the entry: read its content
          int read = 0;
          StringWriter s = new StringWriter();
          // Reads byte by byte and writes each byte as one char, so only single-byte text survives
          // unchanged.
          while ((read = zis.read()) != -1) {
            s.write(read);
          }
          result = s.toString();
          break;
        }
        ze = zis.getNextEntry();
      }
      // Streams are closed only on the success path.
      zis.close();
      bis.close();
      fis.close();
    }
    catch (FileNotFoundException e)
    {
      AnalyzerLogger.err(Util.getStackTrace(e));
    }
    catch (IOException e)
    {
      AnalyzerLogger.err(Util.getStackTrace(e));
    }
    return result;
  }//end   getFileContentFromJar

}//end AnalyzerComponentLoader
