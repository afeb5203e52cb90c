package com.torberel.utilities.analyzer.plugin;

import com.torberel.utilities.analyzer.AnalyzerLogger;
import com.torberel.utilities.analyzer.EngineLog;
import com.torberel.utilities.analyzer.PluginManager;
import com.torberel.utilities.analyzer.Util;
import com.torberel.utilities.analyzer.deploy.JarClassLoader;
import com.torberel.utilities.analyzer.interfaces.IPluginAnalyzer;
import com.torberel.utilities.analyzer.interfaces.IPluginAnalyzerConfigurable;
import com.torberel.utilities.analyzer.interfaces.IPrePluginLoader;
import com.torberel.utilities.analyzer.interfaces.IPrerequisite;
import com.torberel.utilities.analyzer.xml.XMLHelper;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *
 * This class collects all plug-ins that are appropriate to the current Analyzer
 * engine version. Plug-in classes are described in META-INF/plugins.xml of
 * each plug-in jar and are loaded with a JarClassLoader.
 * If a java property of a plug-in does not match then that plug-in will not be loaded.
 * All plug-ins will be found in the ext directory.
 */
public class PluginCollector {
  private JarClassLoader mm_jarClassLoader = null;
  private File mm_pluginFile = null;
  private ClassLoader mm_parentClassLoader = null;
  private URL mm_analyzerPath = null;
  private URL mm_currentPluginJarPath = null;
  private double mm_analyzerEngineVersion = 1.0;
  private Vector mm_pluginJarsFilesVector = null;
  private EngineLog mm_engineLog = null;

  /**
   * PluginCollector - Constructor.
   *
   * @param parentClassLoader ClassLoader
   * @param pluginJarsFilesVector Vector
   * @param engineLog EngineLog
   */
  public PluginCollector(ClassLoader parentClassLoader, Vector pluginJarsFilesVector, EngineLog engineLog) {
    AnalyzerLogger.debug(
        "Entering: PluginCollector(ClassLoader parentClassLoader, Vector pluginJarsFilesVector, EngineLog engineLog)");

    mm_engineLog = engineLog;
    mm_pluginJarsFilesVector = pluginJarsFilesVector;
    mm_parentClassLoader = parentClassLoader;
    mm_analyzerPath = this.getClass().getProtectionDomain().getCodeSource().getLocation();
    AnalyzerLogger.debug(
        "Exiting: PluginCollector(ClassLoader parentClassLoader, Vector pluginJarsFilesVector, EngineLog engineLog)");

  }

  /**
   * PluginCollector - Constructor.
   *
   * @param fileName String
   */
  public PluginCollector(String fileName) {
    mm_analyzerPath = this.getClass().getProtectionDomain().getCodeSource().getLocation();

    mm_pluginFile = new File(fileName);
    mm_pluginJarsFilesVector = new Vector();
    mm_parentClassLoader = getClass().getClassLoader();
    mm_engineLog = new EngineLog();

  }

  /**
   * PluginCollector - Constructor.
   */
  public PluginCollector() {
  }

  /**
   * setAnalyzerEngineVersion
   *
   * @param version Double
   */
  public void setAnalyzerEngineVersion(Double version) {
    mm_analyzerEngineVersion = version.doubleValue();
  }

  /**
   * loadFromExtDirectory
   *
   * @return Vector
   */
  public Vector loadFromExtDirectory() {
    AnalyzerLogger.debug("Entering: loadFromExtDirectory()");
    Vector pluginManagersVector = new Vector();
    /**
     * Load all .bak files
     */
    File[] extFiles = new File(Util.EXT_PATH).listFiles(new FilenameFilter() {
      public boolean accept(File dir, String name) {
        return name.endsWith(".bak");
      }
    });

    // listFiles returns null when the ext directory is missing or unreadable. The caller then gets
    // null rather than an empty Vector, so callers must check for null.
    if (extFiles == null) {
      AnalyzerLogger.err("Found no files in: " + Util.EXT_PATH);
      return null; // no plug-ins were found
    }

    for (int i = 0; i < extFiles.length; i++) {
      AnalyzerLogger.debug("Found plug-in .bak file: " + extFiles[i].toString());
    }

    // collect all library jars
    Util.createDirectoryIfNotExists(Util.ANALYZER_LIBS_PATH);

    File[] libFiles = new File(Util.ANALYZER_LIBS_PATH).listFiles(new FilenameFilter() {
      public boolean accept(File dir, String name) {
        return name.endsWith(".jar");
      }
    });

    // Unlike extFiles, libFiles is not checked for null; the directory is created just above so
    // that the listing normally succeeds.
    for (int i = 0; i < libFiles.length; i++) {
      AnalyzerLogger.debug("Found library file: " + libFiles[i].toString());
    }

    // Slots for jars that fail to open stay null, so the loader receives an array that may contain
    // null entries. Ext .bak files come first, then library jars. The class loader must exist
    // before the loop below, because loadPluginsFromJarFile instantiates plug-in classes through
    // mm_jarClassLoader.
    JarFile[] jars = new JarFile[extFiles.length + libFiles.length];
    int k = 0;
    for (int i = 0; i < extFiles.length; i++, k++) {
      try {
        jars[k] = new JarFile(extFiles[i]);
      }
      catch (IOException e) {
        AnalyzerLogger.err(Util.getStackTrace(e));
      }
    }
    for (int i = 0; i < libFiles.length; i++, k++) {
      try {
        jars[k] = new JarFile(libFiles[i]);
      }
      catch (IOException e) {
        AnalyzerLogger.err(Util.getStackTrace(e));
      }
    }
    mm_jarClassLoader = new JarClassLoader(mm_parentClassLoader, jars);

    for (int i = 0; i < extFiles.length; i++) {
      AnalyzerLogger.debug("loadPluginsFromJarFile " + extFiles[i].getAbsolutePath());
      Vector pluginManagerObjects = loadPluginsFromJarFile(extFiles[i]);
      if (pluginManagerObjects == null) {
        continue;
      }
      Iterator it = pluginManagerObjects.iterator();
      while (it.hasNext()) {
        PluginManager pluginManager = (PluginManager) it.next();
        // Duplicates are decided by PluginManager.equals, so the same manager returned by two jars
        // is added only once.
        if (!pluginManagersVector.contains(pluginManager)) {
          pluginManagersVector.add(pluginManager);
        }
      }
    }
    AnalyzerLogger.debug("Exiting: loadFromExtDirectory()");
    return pluginManagersVector;
  }

  /**
   * loadPluginsFromJarFile - must get java.io.File of the Jar Plugins file.
   *
   * @param pluginFile File
   * @return Vector  Collect all plugins according to specific plug-ins file.
   */
  public Vector loadPluginsFromJarFile(File pluginFile) {
    AnalyzerLogger.debug("Entering: loadPluginsFromJarFile(File pluginFile)");

    Vector pluginManagerObjects = null;
    /**
     * the getPluginsXMLString method get Plugins definition in XML format from
     * a given JAR plugins file.
     */
    try {
      JarFile pluginJarFile = null;
      String fileName = null;
      try {
        pluginJarFile = new JarFile(pluginFile);
        fileName = pluginFile.getAbsolutePath();
        // A jar loaded on its own (not from the ext directory) gets a class loader here.
        if (mm_jarClassLoader == null) {
          mm_jarClassLoader = new JarClassLoader(mm_parentClassLoader, new JarFile[] {pluginJarFile});
        }
      }
      catch (Exception e) {
        AnalyzerLogger.err(Util.getStackTrace(e));
      }

      /**
       * Each plug-in jar is loaded only once.
       */
      if ( (!mm_pluginJarsFilesVector.contains(fileName))) {
        mm_pluginJarsFilesVector.add(fileName);
        // If opening the jar failed above, pluginJarFile is null. The call then throws, and the
        // outer catch turns that into a null result.
        String pluginsXmlString = getPluginsXMLString(pluginJarFile);
        if (pluginsXmlString == null) {
          AnalyzerLogger.err("No plugins will be loaded from " + fileName);
          AnalyzerLogger.debug("Exiting: loadPluginsFromJarFile(File pluginFile)");
          return new Vector(0);
        }
        // The order is description, then grouping by type, then loading. Prerequisite objects are
        // already instantiated here, because loadPlugins activates them before any analyzer
        // plug-in is checked.
        mm_currentPluginJarPath = pluginFile.toURL();
        Vector pluginDescriptions = getPluginDescFromXMLFile("plugin", pluginsXmlString,
            pluginFile);
        HashMap pluginsLoadingMap = getPluginsLoadingMap(pluginDescriptions);
        pluginManagerObjects = loadPlugins(pluginsLoadingMap);

      }
    }
    catch (Exception e) {
      AnalyzerLogger.err(Util.getStackTrace(e));
    }
    AnalyzerLogger.debug("Exiting: loadPluginsFromJarFile(File pluginFile)");
    return pluginManagerObjects;

  }

  /**
   * getPluginsXMLString
   *
   * @param pluginJarFile JarFile
   * @return String
   */
  public String getPluginsXMLString(JarFile pluginJarFile) {

    String xml = null;
    JarEntry pluginsXMLJarEntry = pluginJarFile.getJarEntry("META-INF/plugins.xml");
    if (pluginsXMLJarEntry == null) {
      AnalyzerLogger.err("META-INF/plugins.xml is not found in " + pluginJarFile.getName());
      return null;
    }
    try {
      byte[] bytes = JarClassLoader.getFileBytes(pluginJarFile, pluginsXMLJarEntry);
      // Decodes with the platform default charset, so non-ASCII text in plugins.xml depends on the
      // JVM's encoding.
      xml = new String(bytes);
      AnalyzerLogger.debug("loaded plugins.xml from " + pluginJarFile.getName());
      AnalyzerLogger.out(xml);

    }
    catch (IOException e) {
      AnalyzerLogger.err("Cannot open META-INF/plugins.xml file from " +
                                 pluginJarFile.toString());
      AnalyzerLogger.err(Util.getStackTrace(e));
    }

    return xml;
  }

  /**
   * loadPluginFolders
   *
   * @return Vector
   */
  public Vector loadPluginFolders() {
    AnalyzerLogger.debug("Entering: loadPluginFolders()");

    Vector pluginFolders = new Vector();
    // Re-reads plugins.xml from every jar recorded by loadPluginsFromJarFile, so it only finds
    // folders after plug-ins have been loaded. Each jar's folders are collected in their own
    // vector and then added below.
    for (Iterator it = mm_pluginJarsFilesVector.iterator(); it.hasNext(); ) {
      try {
        Vector currentPluginFolders = new Vector();
        String pluginJarFileName = (String) it.next();
        AnalyzerLogger.debug("pluginJarFileName: " + pluginJarFileName);
        JarFile jar = new JarFile(pluginJarFileName);

        String pluginsXmlString = getPluginsXMLString(jar);
        /**
         * plug-in folders of this jar
         */
        currentPluginFolders = getPluginFolders(pluginsXmlString,
                                                currentPluginFolders);
        // getPluginFolders adds into currentPluginFolders and returns that same vector, which
        // addAll then appends to pluginFolders.
        pluginFolders.addAll(currentPluginFolders);

      }
      catch (IOException e) {
        AnalyzerLogger.err("Exception while loading plugin folders: \n" + Util.getStackTrace(e));
      }
    }
    AnalyzerLogger.debug("Exiting: loadPluginFolders()");
    return pluginFolders;

  }

  /**
   * getPluginFolders
   *
   * @param xml String
   * @param pluginFolders Vector
   * @return Vector
   */
  public Vector getPluginFolders(String xml, Vector pluginFolders) {
    if (xml == null) {
      return pluginFolders;
    }
    StringReader sr = new StringReader(xml);
    XMLHelper xHelper = new XMLHelper(sr);
    sr.close();

    Vector pluginFoldersFromXML = xHelper.listQuery("pluginfolder");
    for (int i = 0; i < pluginFoldersFromXML.size(); i++) {
      Node node = (Node) pluginFoldersFromXML.get(i);
      AnalyzerLogger.debug("node: " + node.getNodeName());
      String folderName = xHelper.getNodeAttribute(node, "name");
      AnalyzerLogger.debug("folderName: " + folderName);
      String folderDescription = xHelper.getNodeAttribute(node, "description");
      AnalyzerLogger.debug("folderDescription: " + folderDescription);
      // A pluginfolder element is skipped unless it has both a name and a description.
      if ( (folderName == null) || (folderDescription == null)) {
        continue;
      }
      PluginFolder pluginFolder = new PluginFolder(folderName, folderDescription);
      pluginFolders.add(pluginFolder);
    }
    return pluginFolders;
  }

  /**
   * getPluginDescFromXMLFile
   *
   * @param tagName String
   * @param xml String
   * @param pluginFile File
   * @return Vector
   */
  public Vector getPluginDescFromXMLFile(String tagName, String xml,
                                         File pluginFile) {
    return (getPluginDescFromXMLFile(tagName, xml, pluginFile, true));
  }

  /**
   * getPluginDescFromXMLFile
   *
   * @param tagName String
   * @param xml String
   * @param pluginFile File
   * @param loadClass boolean
   * @return Vector
   */
  public Vector getPluginDescFromXMLFile(String tagName, String xml,
                                         File pluginFile, boolean loadClass) {
    if (xml == null) {
      return new Vector();
    }
    StringReader sr = new StringReader(xml);
    XMLHelper xHelper = new XMLHelper(sr);
    sr.close();

    /**
     * All global libraries in the XML file. If there is no "relative" attribute,
     * then library is fixed. If the library is relative to the Analyzer jar
     * then relative="analyzer". If the library is relative to the plugin
     * jar then relative="plugin".
     */
    Vector globalLibraryVector = new Vector();
    // Global libraries apply to every plug-in in this file. A malformed entry is logged and
    // skipped, and the remaining libraries are still collected.
    for (Iterator it = xHelper.listQuery("library").iterator(); it.hasNext(); ) {
      try {
        URL url = getLibraryURL( (Node) it.next(), xHelper);
        globalLibraryVector.add(url);
      }
      catch (MalformedURLException e) {
        AnalyzerLogger.err(Util.getStackTrace(e));
      }
    }

    /**
     * check the version of the Analyzer Engine. If the version is unappropriate
     * then no plugins will be found. If there is no global Analyzer version tag
     * means that there is no requirements on the version of the engine.
     */
    Vector versionVec = xHelper.listQuery("AnalyzerVersion");
    // Only the first global AnalyzerVersion element counts. If it fails, the whole file yields an
    // empty result, not just one plug-in.
    if (!versionVec.isEmpty()) {
      Node globalVersionNode = (Node) versionVec.get(0);
      if (!checkAnalyzerVersion(globalVersionNode, xHelper)) {
        return new Vector();
      }
    }

    /**
     * Vector of plug-in nodes = pluginNodeVector.
     */
    Vector pluginNodeVector = xHelper.listQuery(tagName);

    /**
     * Vector of plugin descriptions.
     */
    Vector pluginDescriptionsVector = new Vector();
    /**
     * Create plug-in description object from XML file.
     */
    for (int i = 0; i < pluginNodeVector.size(); i++) {
      /**
       * Create plug-in description object.
       */
      PluginDescription pluginDescription = new PluginDescription(this);

      /**
       * Get plug-in node.
       */
      Node nodeName = (Node) pluginNodeVector.get(i);

      /**
       * Take the name of the plug-in and insert it into the plug-in description.
       */
      String name = xHelper.getNodeAttribute(nodeName, "name");
      pluginDescription.setName(name);

      String version = xHelper.getNodeAttribute(nodeName, "version");
      pluginDescription.setVersion(version);

      /**
       * Get class-name from XML.
       */
      Vector v = xHelper.query(nodeName.getChildNodes(), "class");
      // Every plug-in element must contain a class child. Otherwise get(0) throws, and the whole
      // file is dropped by the caller's catch.
      Node node = (Node) v.get(0);
      String className = xHelper.getNodeAttribute(node, "name");

      /**
       * Get sort priority from XML.
       */

      String sortPriorityString = xHelper.getNodeAttribute(nodeName, "sortpriority");
      if (sortPriorityString != null) {
        // A non-numeric sortpriority throws NumberFormatException, which also aborts the whole
        // file.
        pluginDescription.setSortPriority( (new Integer(sortPriorityString)).intValue());
      }

      /**
       * Get analyzer version from XML.
       */
      Vector analyzerPluginVersionVector = xHelper.query(nodeName.getChildNodes(), "AnalyzerVersion");
      if (analyzerPluginVersionVector != null && !analyzerPluginVersionVector.isEmpty()) {
        Node analyzerVersionNode = (Node) analyzerPluginVersionVector.get(0);
        HashMap map = getAnalyzerVersion(analyzerVersionNode, xHelper);
        pluginDescription.setRequiredAnalyzerVersion(map);
      }

      try {
        pluginDescription.setLibraries(
            getLibraries(nodeName.getChildNodes(), xHelper), globalLibraryVector);
      }
      catch (MalformedURLException e) {
        AnalyzerLogger.err(Util.getStackTrace(e));
      }

      /**
       * Contains java properties.
       */
      HashMap javaPropertiesMap = collectAllJavaProperties(xHelper, xHelper.query(nodeName.getChildNodes(), "javaProperty"));

      /**
       * Set java properties into plug-in description object.
       */
      pluginDescription.setjavaProperties(javaPropertiesMap);

      /**
       * Load Dependencies
       */

      loadDependencies(pluginDescription, nodeName, xHelper);

      /**
       * Load pre loading dependencies
       */

      pluginDescription = loadPreLoadingDependencies(pluginDescription, nodeName, xHelper);

      /**
       * Load and initialize class from JAR file and class name; and connect
       * this class to the plug-in description object.
       */
      pluginDescription.setClassName(className);
      // pluginFile may be null. The class is then loaded through Class.forName with the current
      // class loader instead of the jar class loader.
      if (pluginFile != null) {
        try {
          pluginDescription.setPluginJarFileURL(pluginFile.toURL());
        }
        catch (MalformedURLException e) {
          AnalyzerLogger.err(Util.getStackTrace(e));
        }

      }

      if (loadClass) {
        Object pluginManagerObject = loadClass(className,
                                               pluginDescription.getPluginJarFileURL(),
                                               pluginDescription.getLibrary());
        pluginDescription.setObject(pluginManagerObject);

      }
      // Duplicates are decided by PluginDescription.equals; the first occurrence is kept.
      if (!pluginDescriptionsVector.contains(pluginDescription)) {
        pluginDescriptionsVector.add(pluginDescription);
      }

    }
    return pluginDescriptionsVector;
  }

  /**
   * Create hash map, whose keys are type from the PluginDescription. The Values
   * are hash maps of PluginDescriptions keyed by plug-in name.
   * @param pluginsVector Vector
   * @return HashMap
   */
  public HashMap getPluginsLoadingMap(Vector pluginsVector) {
    HashMap pluginsLoadingMap = new HashMap();
    for (Iterator it = pluginsVector.iterator(); it.hasNext(); ) {
      PluginDescription pluginDescription = (PluginDescription) it.next();
      if (!pluginsLoadingMap.containsKey(pluginDescription.getType())) {
        pluginsLoadingMap.put(pluginDescription.getType(), new HashMap());
      }
      HashMap typesMap = (HashMap) pluginsLoadingMap.get(pluginDescription.getType());
      // Prerequisites are keyed by their running count instead of their name, so several
      // prerequisites with the same name do not overwrite each other. For example, the third one
      // gets the key "2".
      if (pluginDescription.getType().equals(PluginDescription.PREREQUISITE)) {
        pluginDescription.setName(new Integer(typesMap.values().size()).toString());
      }
      // Non-prerequisite descriptions that share a name and type replace the earlier entry, so the
      // last one wins.
      typesMap.put(pluginDescription.getName(), pluginDescription);
      pluginsLoadingMap.put(pluginDescription.getType(), typesMap);
    }
    return pluginsLoadingMap;
  }

  /**
   * collectPlugins
   *
   * @return Vector
   * @throws MalformedURLException
   * @throws IOException
   */
  public Vector collectPlugins() throws MalformedURLException, IOException {

    Vector pluginDescriptionsVector = loadPluginsFromJarFile(mm_pluginFile);

    return pluginDescriptionsVector;

  }

  /**
   * collect the library URLs of the given nodes

   * @param nodeList NodeList
   * @param xHelper XMLHelper
   * @return Vector
   */
  private Vector getLibraries(NodeList nodeList, XMLHelper xHelper) throws
      MalformedURLException {
    Vector v = xHelper.query(nodeList, "library");
    Vector libraryList = new Vector();

    for (int j = 0; j < v.size(); j++) {
      Node libraryNode = (Node) v.get(j);
      URL libraryURL = getLibraryURL(libraryNode, xHelper);
      if (libraryURL != null) {
        libraryList.add(libraryURL);
      }
    }

    return libraryList;
  }

  /**
   * getLibraryURL
   *
   * @param node Node
   * @param xHelper XMLHelper
   * @return URL
   * @throws MalformedURLException
   */
  private URL getLibraryURL(Node node, XMLHelper xHelper) throws MalformedURLException {
    String libraryPath = xHelper.getNodeValue(node);
    URL libraryURL = null;
    String relative = xHelper.getNodeAttribute(node, "relative");
    if (relative == null) {
      relative = "fixed";
    }
    if (relative.equals("analyzer")) {
      // This first URL is immediately overwritten below; only the jar-directory form is returned.
      libraryURL = new URL(mm_analyzerPath.toString() +
                           libraryPath);
      // Resolves relative to the directory holding the Analyzer jar. For example,
      // "file:/opt/a/analyzer.jar" with "lib/x.jar" gives "file:/opt/a/lib/x.jar".
      String jarPath = mm_analyzerPath.toString().substring(0,
          mm_analyzerPath.toString().lastIndexOf("/"));
      jarPath = jarPath + "/" + libraryPath;
      libraryURL = new URL(jarPath);

    }
    else if (relative.equals("plugin")) {
      // mm_currentPluginJarPath is set by loadPluginsFromJarFile; if it is unset, relative="plugin"
      // throws NullPointerException here.
      String jarPath = mm_currentPluginJarPath.toString().substring(0,
          mm_currentPluginJarPath.toString().lastIndexOf("/"));
      jarPath = jarPath + "/" + libraryPath;
      libraryURL = new URL(jarPath);

    }
    else if (relative.equals("fixed")) {
      // Only values starting with ftp or http are treated as URLs. Everything else is a local file
      // path, after one $D{...} substitution.
      if (libraryPath.trim().startsWith("ftp") ||
          libraryPath.trim().startsWith("http")) {
        libraryURL = new URL(libraryPath);
      }
      else {
        String jarFile = xHelper.getNodeValue(node);
        jarFile = resolveString(jarFile);
        libraryURL = new File(jarFile).toURL();
      }

    }
    // Returns null for any relative value other than analyzer, plugin or fixed; getLibraries skips
    // null results.
    return libraryURL;
  }

  /**
   * Replace the first $D{name} with the value of the system property name.
   *
   * @param str String
   * @return String
   */
  private String resolveString(String str) {
    // Only the first occurrence is replaced. For example, "$D{user.home}/x.jar" with
    // user.home=/home/u gives "/home/u/x.jar". An undefined property inserts the text "null", and
    // a missing "}" leaves the string unchanged.
    int start = str.indexOf("$D{");
    if (start != -1) {
      int end = str.indexOf("}", start);
      if (end != -1) {
        start += 3;
        String parameter = str.substring(start, end);
        String propertyValue = System.getProperty(parameter);
        str = str.substring(0, start - 3) + propertyValue + str.substring(end + 1);

      }

    }
    return str;
  }

  /**
   * getAnalyzerVersion
   *
   * @param node Node
   * @param xHelper XMLHelper
   * @return HashMap
   */
  private HashMap getAnalyzerVersion(Node node, XMLHelper xHelper) {
    HashMap map = new HashMap();
    String greaterString = xHelper.getNodeAttribute(node, "greater");
    double greater;
    if (greaterString != null) {
      // A non-numeric attribute throws NumberFormatException to the caller.
      greater = (new Double(greaterString)).doubleValue();
      map.put("greater", new Double(greater));
    }

    String equalString = xHelper.getNodeAttribute(node, "equal");
    double equal;
    if (equalString != null) {
      equal = (new Double(equalString)).doubleValue();
      map.put("equal", new Double(equal));
    }
    String lowerString = xHelper.getNodeAttribute(node, "lower");
    double lower;
    if (lowerString != null) {
      lower = (new Double(lowerString)).doubleValue();
      map.put("lower", new Double(lower));
    }
    return map;
  }

  /**
   * checkAnalyzerVersion
   *
   * @param node Node
   * @param xHelper XMLHelper
   * @return boolean
   */
  private boolean checkAnalyzerVersion(Node node, XMLHelper xHelper) {

    String greaterString = xHelper.getNodeAttribute(node, "greater");
    double greater;
    if (greaterString != null) {
      greater = (new Double(greaterString)).doubleValue();
      // The bounds are inclusive. With engine version 1.0, greater="1.0" and lower="1.0" both
      // pass, while greater="1.1" or lower="0.9" fail. Equal compares doubles exactly.
      if (greater > mm_analyzerEngineVersion) {
        return false;
      }

    }
    String equalString = xHelper.getNodeAttribute(node, "equal");
    double equal;
    if (equalString != null) {
      equal = (new Double(equalString)).doubleValue();
      if (equal != mm_analyzerEngineVersion) {
        return false;
      }
    }
    String lowerString = xHelper.getNodeAttribute(node, "lower");
    double lower;
    if (lowerString != null) {
      lower = (new Double(lowerString)).doubleValue();
      if (lower < mm_analyzerEngineVersion) {
        return false;
      }

    }

    return true;
  }

  /**
   * Collect all plugins from a XML file.
   *
   * @param pluginsLoadingMap HashMap
   * @return Vector
   */
  public Vector loadPlugins(HashMap pluginsLoadingMap) {
    AnalyzerLogger.debug(
        "Entering: loadPlugins(HashMap pluginsLoadingMap)");

    Vector loadedPlugins = new Vector();

    // load prerequisites
    boolean javaPropertyB = false;

    // Every prerequisite is activated before any analyzer plug-in is checked. A prerequisite whose
    // class failed to load has a null object, so active() throws here.
    if (pluginsLoadingMap.containsKey(PluginDescription.PREREQUISITE)) {
      HashMap map = (HashMap) pluginsLoadingMap.get(PluginDescription.PREREQUISITE);
      for (Iterator it = map.values().iterator();
           it.hasNext(); ) {
        PluginDescription pluginDescription = (PluginDescription) it.next();
        IPrerequisite prerequisite = (IPrerequisite) pluginDescription.
            getObject();
        prerequisite.active();
      }
    }

    if (pluginsLoadingMap.containsKey(PluginDescription.PLUGIN_ANALYZER)) {
      HashMap map = (HashMap) pluginsLoadingMap.get(PluginDescription.PLUGIN_ANALYZER);
      for (Iterator it = map.values().iterator();
           it.hasNext(); ) {
        PluginDescription pluginDescription = (PluginDescription) it.next();
        AnalyzerLogger.debug("Working on plug-in: " + pluginDescription.getName());

        // Check java property before loading the plug-in. If one of the java property
        //does not match the plug-in will not be loaded.
        javaPropertyB = checkJavaProperties(pluginDescription.getjavaProperties());
        // The checks run in a fixed order: Java properties, then Analyzer version, then the
        // pre-loading check. Only the first failure is reported for a plug-in.
        if (!javaPropertyB) {
          String message = "Java property does not match\n";
          notifyPluginNotLoaded(pluginDescription, message);
          AnalyzerLogger.out("Java property does not match");
          continue;
        }

        if (!pluginDescription.isMatchAnalyzerVersion()) {
          String message = "Analyzer version is not match\n";
          notifyPluginNotLoaded(pluginDescription, message);
          AnalyzerLogger.out("Analyzer version is not match");
          continue;
        }
        if (!checkPreLoadin(pluginsLoadingMap, pluginDescription)) {
          String message = "Pre loading class returned false\n";
          notifyPluginNotLoaded(pluginDescription, message);
          AnalyzerLogger.out("Pre loading class returned false: " + pluginDescription.getName());
          continue;
        }
        PluginManager manager = loadPlugin(pluginDescription);
        if (manager != null) {
          manager.setRqueredJavaProperties(pluginDescription.getjavaProperties());
          manager.setAnalyzeDependencies(pluginDescription.getAnalyzeDependencies());
          manager.setFixDependencies(pluginDescription.getFixDependencies());
          manager.setVersion(pluginDescription.getVersion());
          manager.setLibraries(pluginDescription.getLibrary());
          manager.setSortPriority(pluginDescription.getSortPriority());

          loadedPlugins.add(manager);
          AnalyzerLogger.debug("Added plug-in: " + manager.getTreePath());
        }
      }
    }
    AnalyzerLogger.debug("Exiting: loadPlugins(HashMap pluginsLoadingMap)");
    return loadedPlugins;
  }

  /**
   * Log a plug-in that was not loaded.
   */
  private void notifyPluginNotLoaded(PluginDescription pluginDescription,
                                     String reasonMessage) {
    // mm_engineLog is set by the three-argument and file-name constructors. With the no-argument
    // constructor, any rejected plug-in causes a NullPointerException here.
    mm_engineLog.notifyPluginLoadedRemoved("Not Loaded plug-in\n");
    mm_engineLog.notifyPluginLoadedRemoved("Name : " + pluginDescription.getName() +
                                           "\n");
    mm_engineLog.notifyPluginLoadedRemoved("Version : " +
                                           pluginDescription.getVersion() + "\n");
    mm_engineLog.notifyPluginLoadedRemoved("Class Name : " +
                                           pluginDescription.getClassName() +
                                           "\n");
    mm_engineLog.notifyPluginLoadedRemoved(reasonMessage);
  }

  /**
   * printJavaPropertiesNotMatch.
   *
   * @param pluginDescription PluginDescription
   */
  private void printJavaPropertiesNotMatch(PluginDescription pluginDescription) {
    String message = "Name : " + pluginDescription.getName() + " ";
    message += "class name : " + pluginDescription.getClassName();
  }

  /**
   * check if the pre loading is returned true for this plug-in.
   *
   * @param pluginsLoadingMap HashMap
   * @param pluginDescription PluginDescription
   * @return boolean
   */
  private boolean checkPreLoadin(HashMap pluginsLoadingMap,
                                 PluginDescription pluginDescription) {
    AnalyzerLogger.debug(
        "Entering: checkPreLoadin(HashMap pluginsLoadingMap, PluginDescription pluginDescription)");
    // Only the first pre-loading entry decides the result, because both branches return inside the
    // loop. HashMap order makes "first" unspecified when there are several entries. With no
    // entries the result is true.
    for (Iterator it = pluginDescription.getPreLoadingDependencies().keySet().
         iterator(); it.hasNext(); ) {
      String key = (String) it.next();
      AnalyzerLogger.debug("Preloading key: " + key);
      // The checker class is loaded without libraries; an instance that does not implement
      // IPrePluginLoader throws ClassCastException.
      IPrePluginLoader prePluginLoader = (IPrePluginLoader) loadClass(key,
          pluginDescription.getPluginJarFileURL(), null);
      if (prePluginLoader != null) {
        Vector parameterVector = (Vector) pluginDescription.
            getPreLoadingDependencies().get(key);
        AnalyzerLogger.debug("Num of parameterVector: " + parameterVector.size());
        String[] parameters = new String[parameterVector.size()];
        for (int i = 0; i < parameters.length; i++) {
          parameters[i] = (String) parameterVector.get(i);
          AnalyzerLogger.debug("parameters[" + i + "]: " + parameters[i]);
        }
        boolean result = prePluginLoader.loadPlugin(parameters);
        AnalyzerLogger.debug("result of loading the plug-in: " + result);
        AnalyzerLogger.debug(
            "Exiting: checkPreLoadin(HashMap pluginsLoadingMap, PluginDescription pluginDescription)");
        return result;
      }
      else {
        AnalyzerLogger.debug("The prerequisite does not exist");
        AnalyzerLogger.debug(
            "Exiting: checkPreLoadin(HashMap pluginsLoadingMap, PluginDescription pluginDescription)");
        return false;
      }
    }
    AnalyzerLogger.debug(
        "Exiting: checkPreLoadin(HashMap pluginsLoadingMap, PluginDescription pluginDescription)");
    return true;
  }

  /**
   * collectAllJavaProperties. Return collection of all java properties.
   * If a certain java property was mentioned several times in the XML file
   * then the vector will have several values.
   *
   * @param xHelper XMLHelper
   * @param v Vector
   * @return HashMap
   */
  private HashMap collectAllJavaProperties(XMLHelper xHelper, Vector v) {
    HashMap map = new HashMap();
    /**
     * Iterate on all java properties
     */
    for (int i = 0; i < v.size(); i++) {
      Node node = (Node) v.get(i);
      NamedNodeMap nodeMap = node.getAttributes();
      /**
       * Each attribute of a javaProperty node is a property name and its value.
       */
      for (int j = 0; j < nodeMap.getLength(); j++) {
        Node attribute = nodeMap.item(j);
        if (attribute != null) {
          // Each attribute of a javaProperty element is one property name with one allowed value.
          // Repeats across elements accumulate as alternatives in one vector.
          Vector values = new Vector();
          String propertyName = attribute.getNodeName();
          String propertyValue = xHelper.getNodeAttribute(node, propertyName);
          if (propertyName != null) {
            if (map.get(propertyName) != null) {
              values = (Vector) map.get(propertyName);
            }
            values.add(propertyValue);
            map.put(propertyName, values);

          }
        }

      }
    }
    return map;
  }

  /**
   * The method checks if the plugin matchs the system.
   *
   * @param map HashMap
   * @return boolean
   */
  private boolean checkJavaProperties(HashMap map) {
    boolean result = true;
    for (Iterator it = map.keySet().iterator(); it.hasNext(); ) {
      boolean oneResult = false;
      String javaPropertyName = (String) it.next();
      Vector values = (Vector) map.get(javaPropertyName);
      // A property matches if the system value equals any listed value exactly. All properties
      // must match. A mismatch is logged for each value tried before a match is found, so a later
      // match can still follow logged mismatches.
      for (int i = 0; i < values.size(); i++) {
        String value = (String) values.get(i);
        String systemValue = System.getProperty(javaPropertyName);
        oneResult = oneResult ||
              (systemValue != null && systemValue.equals(value));
        if (!oneResult) {
          mm_engineLog.notifyPluginLoadedRemoved("'" + javaPropertyName + "' " +
              " does not match '" + value + "'\n");
        }
      }
      result = result & oneResult;
    }
    return result;
  }

  /**
   * checkJavaProperties
   *
   * @param xHelper XMLHelper
   * @param v Vector
   * @return boolean
   */
  private boolean checkJavaProperties(XMLHelper xHelper, Vector v) {

    if (v.isEmpty()) {
      return true;
    }

    String message = "";
    String propertyName = "";
    String propertyValue = "";
    String javaProperty = "";

    boolean javaPropertyMatch = false;

    for (int i = 0; i < v.size(); i++) {
      Node node = (Node) v.get(i);
      NamedNodeMap nodeMap = node.getAttributes();

      for (int j = 0; j < nodeMap.getLength(); j++) {
        Node attribute = nodeMap.item(j);
        if (attribute != null) {
          propertyName = (attribute.getNodeName());
          propertyValue = xHelper.getNodeAttribute(node, propertyName);
          javaProperty = System.getProperty(propertyName);
          // This overload does a substring match and succeeds if any single attribute matches.
          // That is looser than the map-based version used by loadPlugins.
          if ( (javaProperty != null) &&
              (javaProperty.indexOf(propertyValue) != -1)) {
            javaPropertyMatch = true;
          }

        }

      }
    }
    if (!javaPropertyMatch) {
      mm_engineLog.notifyPluginLoadedRemoved(
          "Java Properties does not match this system\n");
    }
    return javaPropertyMatch;
  }

  /**
   * loadPreLoadingDependencies
   *
   * @param pluginDescription PluginDescription
   * @param nodeName Node
   * @param xHelper XMLHelper
   * @return PluginDescription
   */
  private PluginDescription loadPreLoadingDependencies(PluginDescription
      pluginDescription, Node nodeName, XMLHelper xHelper) {
    AnalyzerLogger.debug(
        "Entering: loadPreLoadingDependencies(PluginDescription pluginDescription, Node nodeName, XMLHelper xHelper)");
    String value = null;

    HashMap pre = new HashMap();

    Vector dependencyVector = xHelper.query(nodeName.getChildNodes(),
                                            "preLoadingCheck");
    AnalyzerLogger.debug("There are num '" + dependencyVector.size() +
                         "' dependencies for the plugin: " + pluginDescription.getName());
    for (Iterator it = dependencyVector.iterator(); it.hasNext(); ) {
      Node node = (Node) it.next();
      String name = xHelper.getNodeAttribute(node, "name");
      Vector parametersNodeVector = xHelper.query(node.getChildNodes(),
          "parameter");
      Iterator paramIt = parametersNodeVector.iterator();
      Vector parametersVector = new Vector();
      while (paramIt.hasNext()) {
        value = xHelper.getNodeValue( (Node) paramIt.next());
        parametersVector.add(value);
      }

      // A repeated name replaces the earlier parameter list, and a missing name is stored under
      // the null key.
      pre.put(name, parametersVector);

    }
    pluginDescription.setPreLoadingDependencies(pre);
    AnalyzerLogger.debug(
        "Exiting: loadPreLoadingDependencies(PluginDescription pluginDescription, Node nodeName, XMLHelper xHelper)");

    return pluginDescription;
  }

  /**
   * loadDependencies
   *
   * @param pluginDescription PluginDescription
   * @param nodeName Node
   * @param xHelper XMLHelper
   */
  private void loadDependencies(PluginDescription pluginDescription,
                                Node nodeName, XMLHelper xHelper) {
    String dependency;
    Iterator it;

    Vector analyzeDependency = new Vector();
    Vector fixDependency = new Vector();

    Vector dependencyVector = xHelper.query(nodeName.getChildNodes(),
                                            "dependency");
    for (it = dependencyVector.iterator(); it.hasNext(); ) {
      Node node = (Node) it.next();
      // A plain dependency counts for both analyze and fix, and is added without a null or
      // duplicate check. The specific elements below only add values not already present.
      dependency = xHelper.getNodeValue(node);
      analyzeDependency.add(dependency);
      fixDependency.add(dependency);

    }

    Vector fixDependencyVector = xHelper.query(nodeName.getChildNodes(),
                                               "fixDependency");
    for (it = fixDependencyVector.iterator(); it.hasNext(); ) {
      Node node = (Node) it.next();
      dependency = xHelper.getNodeValue(node);
      if ( (dependency != null) & (!fixDependency.contains(dependency))) {
        fixDependency.add(dependency);

      }
    }

    Vector AnalyzeDependencyVector = xHelper.query(nodeName.getChildNodes(),
        "analyzeDependency");
    for (it = AnalyzeDependencyVector.iterator(); it.hasNext(); ) {
      Node node = (Node) it.next();
      dependency = xHelper.getNodeValue(node);
      if ( (dependency != null) & (!analyzeDependency.contains(dependency))) {
        analyzeDependency.add(dependency);

      }
    }

    pluginDescription.setAnalyzeDependencies(analyzeDependency);
    pluginDescription.setFixDependencies(fixDependency);

  }

  /**
   * Return plug-in instance according to specific- IAnalyzerPlugin object defined
   * in pluginDescription.
   * @param pluginDescription PluginDescription
   * @return PluginManager - plug-in manager object, to get all paramaters of plug-in
   */
  private PluginManager loadPlugin(PluginDescription pluginDescription) {

    AnalyzerLogger.debug(
        "Entering: loadPlugin(PluginDescription pluginDescription)");

    // getClassName() must not be null; a description whose class element has no name attribute
    // throws here.
    if (!pluginDescription.getClassName().equals("")) {
      Object objComponent = pluginDescription.getObject();
      if (objComponent != null) {
        if (objComponent instanceof IPluginAnalyzer) {
          IPluginAnalyzer pluginAnalyzer = (IPluginAnalyzer) objComponent;
          PluginManager pluginManager = new PluginManager(pluginAnalyzer,
              pluginDescription.getName());
          if (objComponent instanceof IPluginAnalyzerConfigurable) {
            AnalyzerLogger.out("Loading configurable plug-in: " +
                               pluginAnalyzer.getClass());
            try {
              pluginManager.initializePluginProperties();
            }
            catch (Exception e) {
              AnalyzerLogger.err(Util.getStackTrace(e));
            }
          }
          return pluginManager;
        }
        else if (objComponent instanceof IPrerequisite) {
          IPrerequisite prerequisite = (IPrerequisite) objComponent;
          prerequisite.active();
        }

      }
    }

    AnalyzerLogger.debug(
        "Exiting: loadPlugin(PluginDescription pluginDescription)");
    return null;
  }

  /**
   * Load class.
   *
   * @param classPath String
   * @param pluginFileURL URL
   * @param librariesList URL[]
   * @return Object is an instance that was loaded from jar file.
   */
  public Object loadClass(String classPath, URL pluginFileURL,
                          URL[] librariesList) {

    try {
      // Without a jar URL, the class is resolved by Class.forName from this class's loader, and
      // libraries are ignored.
      if (pluginFileURL == null) {
        AnalyzerLogger.debug(
            "pluginFileURL is null. Try to load class: " + classPath);
        return (Class.forName(classPath).newInstance());
      }
      AnalyzerLogger.debug("pluginFileURL: " + pluginFileURL + " and classPath: " +
                           classPath);

      /**
       *  Check if there are some libraries.
       */

      if ( (librariesList != null) && (librariesList.length > 0)) {
        AnalyzerLogger.debug("num libraries: " + librariesList.length);
        URL[] newURLs = new URL[librariesList.length];
        int i;
        for (i = 0; i < librariesList.length; i++) {
          AnalyzerLogger.debug("Load this library with the plug-in: " + librariesList[i]);
          newURLs[i] = librariesList[i];

        }
        for (i = 0; i < newURLs.length; i++) {
          try {
            // getFile keeps URL escaping, so paths containing characters such as spaces written as
            // %20 fail to open. Failures are logged and the class is still loaded.
            JarFile jar = new JarFile(newURLs[i].getFile());
            // Libraries are added to the single shared loader, so they stay visible to every
            // plug-in loaded afterwards. Calling this before loadFromExtDirectory or
            // loadPluginsFromJarFile leaves mm_jarClassLoader null.
            mm_jarClassLoader.addJar(jar);

          }
          catch (IOException e1) {
            AnalyzerLogger.err(Util.getStackTrace(e1));
          }
          AnalyzerLogger.debug("JAR file: " + newURLs[i]);

        }
      }
      Class cls = mm_jarClassLoader.loadClass(classPath);
      return (cls.newInstance());

    }
    catch (ClassNotFoundException e) {
      AnalyzerLogger.err("Exception while loading class: " + classPath + " \n" +
                         Util.getStackTrace(e));
    }
    catch (IllegalAccessException e) {
      AnalyzerLogger.err("Exception while loading class: " + classPath + " \n" +
                         Util.getStackTrace(e));
    }
    catch (InstantiationException e) {
      AnalyzerLogger.err("Exception while loading class: " + classPath + " \n" +
                         Util.getStackTrace(e));
    }
    catch (NoClassDefFoundError e) {
      AnalyzerLogger.err("Exception while loading class: " + classPath + " \n" +
                         Util.getStackTrace(e));
    }

    // Any load or instantiation failure returns null. Callers such as loadPlugin and
    // checkPreLoadin treat null as not loaded.
    return null;
  }

}
