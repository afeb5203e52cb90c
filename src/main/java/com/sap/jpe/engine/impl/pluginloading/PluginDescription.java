/*
 * Holds the metadata of one plugin: its name, version, class name, sort priority, dependency
 * lists, Java properties, libraries and loaded object, all filled in through setters after
 * construction with a PluginCollector. setObject derives the plugin type from the interfaces the
 * loaded object implements. isMatchAnalyzerVersion checks the engine version against the Double
 * bounds stored under the keys greater, equal and lower. Getters return the stored collections and
 * arrays themselves, so a caller that changes them changes this description.
 */
package com.sap.jpe.engine.impl.pluginloading;

import com.sap.jpe.engine.api.common.IPrePluginLoader;
import com.sap.jpe.engine.api.plugins.IPrerequisite;
import com.sap.jpe.engine.api.plugins.ISupportPlugin;

import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Contains all descriptions of a Plugin. <br>
 * @see com.sap.jpe.engine.api.plugins.ISupportPlugin
 */
public class PluginDescription
{
	private String 	mm_type = "";
	private String 	mm_name = "";
  private String  mm_version = "";
  private String 	mm_className = "";
	/**
	 * Priority used when setSortPriority is never called.
	 */
	private int 		mm_sortPriority = 50;

  private Vector  mm_dependencies = new Vector();
  private Vector  mm_fixDependencies = new Vector();
  private Vector  mm_analyzeDependencies = new Vector();
	private HashMap mm_javaProperties = new HashMap();
	private HashMap mm_preLoadingDependencies = new HashMap();

	private Object mm_object = null;

  private HashMap mm_requiredAnalyzerVersion = new HashMap();

	private PluginCollector mm_pluginCollector = null;

  /**
   * Stays null until setLibraries runs, and getLibrary returns it as it is.
   */
  private URL m_library[] = null;
  private URL mm_pluginJarFileURL = null;

  /**
   * Engine version compared in isMatchAnalyzerVersion; it is 1.0 unless setAnalyzerEngineVersion
   * replaces it.
   */
  private Double mm_analyzerEngineVersion = new Double(1.0);

	//defines the types of plugins
	/**
	 * <b>PREREQUISITE</b> means the plugin object implements IPrerequisite.
	 */
	public static String PREREQUISITE 			= "PREREQUISITE";

	/**
	 * <b>PLUGIN_ANALYZER</b> means the plugin object implements ISupportPlugin.
	 */
	public static String PLUGIN_ANALYZER 		= "PLUGIN_ANALYZER";

	/**
	* <b>PREPLUGIN_LOADER</b> means the plugin object implements IPrePluginLoader.
	*/
	public static String PREPLUGIN_LOADER 	= "PREPLUGIN_LOADER";

  public PluginDescription (PluginCollector pluginCollector)
  {
    mm_pluginCollector = pluginCollector;
  }

	public Object getObject()
	{
		return mm_object;
	}

	public String getType()
	{
		return mm_type;
	}
	public void setType(String type)
	{
		 mm_type = type;
	}
	public String getName()
	{
		return mm_name;
	}
	public void setName(String name)
	{
		 mm_name = name;
	}
  public void setSortPriority(int sortPriority)
  {
		mm_sortPriority = sortPriority;
	}
  public int getSortPriority()
  {
		return mm_sortPriority;
	}
	/**
	 * sets the version, if the version is null, then "1.0" is set.
	 * @param version the version
	 */
  public void setVersion(String version)
  {
	  // A null version is replaced by the default, so getVersion does not return null after this
	  // call.
	  if ( version == null ) {
      version = "1.0";
    }
    mm_version = version;
  }
  public String getVersion()
  {
		return mm_version;
	}

  /**
   * The map must hold Double values under the keys that isMatchAnalyzerVersion reads, and a null
   * map makes that method throw.
   */
  public void setRequiredAnalyzerVersion(HashMap versionMap)
  {
    mm_requiredAnalyzerVersion = versionMap;
  }
  public HashMap getRequiredAnalyzerVersion()
  {
    return mm_requiredAnalyzerVersion;
  }

  public void setAnalyzerEngineVersion(Double version)
  {
    mm_analyzerEngineVersion = version;
  }

	public String getClassName()
	{
		return mm_className;
	}
	public void setClassName(String className)
	{
    mm_className = className;
	}

	/**
	 * The interface checks run in this order, so an object implementing both IPrerequisite and
	 * ISupportPlugin gets the type PREREQUISITE. An object implementing none of the three keeps
	 * the type it had before.
	 */
	public void setObject(Object obj)
	{
		mm_object = obj;
		//check the type of the plugin
		if (mm_object instanceof IPrerequisite)
			setType(PREREQUISITE);
    else if (mm_object instanceof IPrePluginLoader)
			setType(PREPLUGIN_LOADER);
    else if (mm_object instanceof ISupportPlugin)
			setType(PLUGIN_ANALYZER);
	}

  public Vector getDependencies()
  {
		return mm_dependencies;
	}
  public void setDependencies(Vector dependencies)
  {
    mm_dependencies=dependencies;
	}

  public Vector getFixDependencies()
  {
    return mm_fixDependencies;
  }

  public void setFixDependencies(Vector fixDependencies)
  {
    mm_fixDependencies = fixDependencies;
  }

  public Vector getAnalyzeDependencies()
  {
    return mm_analyzeDependencies;
  }

  public void setAnalyzeDependencies(Vector analyzeDependencies)
  {
    mm_analyzeDependencies=analyzeDependencies;
 	}

  public HashMap getjavaProperties()
  {
		return mm_javaProperties;
	}
  public void setjavaProperties(HashMap javaProperties)
  {
    mm_javaProperties=javaProperties;
	}

	public HashMap getPreLoadingDependencies()
  {
		return mm_preLoadingDependencies;
	}
	public void setPreLoadingDependencies(HashMap preLoadingDependencies)
  {
		mm_preLoadingDependencies = preLoadingDependencies;
	}

  /**
   * Appends every global library to librariesVector itself, so the caller's vector grows, then
   * copies all entries into m_library in order. librariesVector must not be null, and every entry
   * must be a URL or the cast fails. For two plugin URLs and one global URL the array holds three,
   * with the global one last.
   */
  public void setLibraries(Vector librariesVector, Vector globalLibraries) {
    int globalSize = 0;
    if (globalLibraries != null && !globalLibraries.isEmpty()) {
      globalSize = globalLibraries.size();
      Iterator it = globalLibraries.iterator();
      while( it.hasNext() ) {
        librariesVector.add( it.next() );
      }
    }
    m_library  = new URL[librariesVector.size()];
    for(int i = 0; i < m_library.length; i++)
    {
      m_library[i] = (URL)librariesVector.get(i);
    }
  }

  /**
   * Each bound is optional: greater is an inclusive minimum, equal must match exactly and lower is
   * an inclusive maximum. With greater 1.5 and engine version 1.0, 1.5 > 1.0, so the result is
   * false. With lower 2.0 and engine version 2.0, the check passes.
   */
  public boolean isMatchAnalyzerVersion()
  {
    HashMap map = getRequiredAnalyzerVersion();
    Double greater = (Double)map.get("greater");
    Double lower = (Double)map.get("lower");
    Double equal = (Double)map.get("equal");

    if(greater != null && greater.doubleValue() > mm_analyzerEngineVersion.doubleValue())
    {
      return false;
    }

    if(equal != null && equal.doubleValue() != mm_analyzerEngineVersion.doubleValue())
    {
      return false;
    }

    if(lower != null && lower.doubleValue() < mm_analyzerEngineVersion.doubleValue())
    {
      return false;
    }
    return true;
  }

  public URL[] getLibrary() {
    return m_library;
  }

  /**
   * mm_pluginJarFileURL can be <code>null</code>
   * @param pluginJarFileURL
   */
  public void setPluginJarFileURL(URL pluginJarFileURL) {
    this.mm_pluginJarFileURL = pluginJarFileURL;
  }
  public URL getPluginJarFileURL() {
    return mm_pluginJarFileURL;
  }
}// end PluginDescription
