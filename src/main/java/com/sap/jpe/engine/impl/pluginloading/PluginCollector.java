package com.sap.jpe.engine.impl.pluginloading;

import com.sap.jpe.engine.api.common.IPrePluginLoader;
import com.sap.jpe.engine.api.plugins.IConfigurableSupportPlugin;
import com.sap.jpe.engine.api.plugins.IPrerequisite;
import com.sap.jpe.engine.api.plugins.ISupportPlugin;
import com.sap.jpe.engine.impl.common.AnalyzerLogger;
import com.sap.jpe.engine.impl.common.EngineLog;
import com.sap.jpe.engine.impl.common.SupportPluginManager;
import com.sap.jpe.engine.impl.common.Util;
import com.sap.jpe.engine.impl.deploy.JarClassLoader;
import com.sap.jpe.engine.impl.xml.XMLHelper;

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
 * Collector of plugins from the plugin.jar file
 */
public class PluginCollector {

    private JarClassLoader mm_jarClassLoader = null;
    private File mm_pluginFile = null;
    private ClassLoader mm_parentClassLoader = null;
    private URL mm_analyzerPath = null;
    private URL mm_currentPluginJarPath = null; // URL of the current plugin that is loaded
    private double mm_analyzerEngineVersion = 1;
    private Vector mm_pluginJarsFilesVector = null;
    private EngineLog mm_engineLog = null;


    /**
     * Constructor for loading plugins from predefined locations (i.e. plugins, ext directories)
     */
    public PluginCollector(ClassLoader parentClassLoader,
                            Vector pluginJarsFilesVector,
                            EngineLog engineLog) {
        AnalyzerLogger.debug("Entering: PluginCollector(ClassLoader parentClassLoader, " +
                               "Vector pluginJarsFilesVector, EngineLog engineLog)");

        mm_engineLog = engineLog;
        mm_pluginJarsFilesVector = pluginJarsFilesVector;
        mm_parentClassLoader = parentClassLoader;

        // The analyzer path is the location of the code source holding this class; library paths
        // relative to "analyzer" resolve against its directory.
        this.mm_analyzerPath = getClass().getProtectionDomain().getCodeSource().getLocation();

        AnalyzerLogger.debug("Exiting: PluginCollector(ClassLoader parentClassLoader, " +
                               "Vector pluginJarsFilesVector, EngineLog engineLog)");
    }


    /**
     * Constructor for loading mm_pluginfile from a given filename
     *
     * @param fileName The name of the plugins file to load.
     */
    public PluginCollector(String fileName) {

        this.mm_analyzerPath = getClass().getProtectionDomain().getCodeSource().getLocation();
        mm_pluginFile = new File(fileName);
        mm_pluginJarsFilesVector = new Vector();
        mm_parentClassLoader = getClass().getClassLoader();
        mm_engineLog = new EngineLog();

        return;
    }


    /**
     * Default constructor - does nothing
     */
    public PluginCollector() {
    }


    /**
     * Set the version of the Analyzer that uses this PluginCollector system
     */
    public void setAnalyzerEngineVersion(Double version) {
        // A null version throws NullPointerException; without a call the engine version stays 1.
        this.mm_analyzerEngineVersion = version.doubleValue();
    }


    /**
     * Goes through the ext directory and loads all available plugins.
     */
    public Vector loadFromExtDirectory() {
        AnalyzerLogger.debug("Entering: loadFromExtDirectory()");

        Vector pluginManagersVector = new Vector();

        File[] extFiles = new File(Util.EXT_PATH).listFiles(new FilenameFilter() {
                                                                public boolean accept(File dir, String name) {
                                                                    return name.endsWith(".bak");
                                                                }
                                                            });

        // listFiles returns null when the ext directory is missing or unreadable; an existing but
        // empty directory gives an empty array and an empty result.
        if (extFiles == null) {
            AnalyzerLogger.err("Found no files in: " + Util.EXT_PATH);

            return null;
        }

        for (int i = 0; i < extFiles.length; i++) {
            AnalyzerLogger.debug("Found plug-in .bak file: " + extFiles[i].toString());
        }

        // The libs directory is created first so listFiles below returns an array rather than
        // null.
        Util.createDirectoryIfNotExists(Util.ANALYZER_LIBS_PATH);
        //put all jars that are not plug-ins into the class loader
        File[] libFiles = new File(Util.ANALYZER_LIBS_PATH).listFiles(new FilenameFilter() {

                                                                          public boolean accept(File dir, String name) {
                                                                              return name.endsWith(".jar");
                                                                          }
                                                                      });

        for (int i = 0; i < libFiles.length; i++) {
            AnalyzerLogger.debug("Found library file: " + libFiles[i].toString());
        }

        // Ext .bak plugins come first, then library jars; a jar that fails to open leaves a null
        // slot in the array passed to JarClassLoader.
        JarFile[] jars = new JarFile[extFiles.length + libFiles.length];
        int k = 0;

        for (int i = 0; i < extFiles.length; i++, k++) {

            try {
                jars[k] = new JarFile(extFiles[i]);
            } catch (IOException e) {
                AnalyzerLogger.err(Util.getStackTrace(e));
            }
        }

        for (int i = 0; i < libFiles.length; i++, k++) {

            try {
                jars[k] = new JarFile(libFiles[i]);
            } catch (IOException e) {
                AnalyzerLogger.err(Util.getStackTrace(e));
            }
        }

        // The class loader must exist before loadPluginsFromJarFile, because loadClass uses it.
        this.mm_jarClassLoader = new JarClassLoader(this.mm_parentClassLoader, jars);

        for (int i = 0; i < extFiles.length; i++) {
            AnalyzerLogger.debug("loadPluginsFromJarFile " + extFiles[i].getAbsolutePath());

            Vector pluginManagerObjects = loadPluginsFromJarFile(extFiles[i]);

            // loadPluginsFromJarFile returns null for an already-seen file or on an exception;
            // that jar is skipped.
            if (pluginManagerObjects == null) {
                continue;
            }
            for (Iterator it = pluginManagerObjects.iterator(); it.hasNext();) {
                SupportPluginManager pluginManager = (SupportPluginManager)it.next();

                // Duplicates are dropped by SupportPluginManager.equals across all ext files.
                if (!pluginManagersVector.contains(pluginManager)) {
                    pluginManagersVector.add(pluginManager);
                }
            }
        }

        AnalyzerLogger.debug("Exiting: loadFromExtDirectory()");

        return pluginManagersVector;
    }


    /**
     * Load the plugins from a specified file
     */
    public Vector loadPluginsFromJarFile(File pluginFile) {
        AnalyzerLogger.debug("Entering: loadPluginsFromJarFile(File pluginFile)");

        Vector pluginManagerObjects = null;

        try {
            JarFile pluginJarFile = null;
            String fileName = null;

            try {
                pluginJarFile = new JarFile(pluginFile);
                fileName = pluginFile.getAbsolutePath();
                mm_currentPluginJarPath = pluginFile.toURL();
                // A jar loaded on its own (not from the ext directory) gets a class loader here.
                if (mm_jarClassLoader == null) {
                    mm_jarClassLoader = new JarClassLoader(mm_parentClassLoader, new JarFile[] {pluginJarFile});
                }
            } catch (Exception e) {
                AnalyzerLogger.err(Util.getStackTrace(e));
            }

            // a jar that cannot be opened loads nothing and is not recorded as read
            if (pluginJarFile == null) {
                return null;
            }

            // do not load more then one copy
            if (!this.mm_pluginJarsFilesVector.contains(fileName)) {
                this.mm_pluginJarsFilesVector.add(fileName);

                // Load the configuration file of all the plugins
                String pluginsXmlString = getPluginsXMLString(pluginJarFile);

                if (pluginsXmlString == null) { // No plugins will be loaded since there was a problem
                                                // to load the plugins.xml file from the JAR file
                    AnalyzerLogger.err("No plugins will be loaded from " + fileName);
                    AnalyzerLogger.debug("Exiting: loadPluginsFromJarFile(File pluginFile)");

                    return new Vector(0);
                }

                // Descriptions are built with loadClass true, so plugin classes are instantiated
                // here, before any Java property or version check in loadPlugins.
                Vector pluginDescriptions = getPluginDescFromXMLFile("plugin", pluginsXmlString, pluginFile);

                // Check which plugins are loaded and which plugins were not loaded
                HashMap pluginsLoadingMap = getPluginsLoadingMap(pluginDescriptions);

                pluginManagerObjects = this.loadPlugins(pluginsLoadingMap);
            }
        } catch (Exception e) {
            AnalyzerLogger.err(Util.getStackTrace(e));
        }

        AnalyzerLogger.debug("Exiting: loadPluginsFromJarFile(File pluginFile)");

        return pluginManagerObjects;
    }


    /**
     * Returns the plugins.xml of the plugin jar file
     */
    public String getPluginsXMLString(JarFile pluginJarFile) {
        // Load the configuration file of all the plugins
        JarEntry pluginsXMLJarEntry = pluginJarFile.getJarEntry("META-INF/plugins.xml");

        if (pluginsXMLJarEntry == null) {
            AnalyzerLogger.err("META-INF/plugins.xml is not found in " + pluginJarFile.getName());

            return null;
        }

        String xml = null;

        try {
            byte[] bytes = JarClassLoader.getFileBytes(pluginJarFile, pluginsXMLJarEntry);

            // Decoded with the platform default charset, so non-ASCII XML content depends on the
            // platform encoding.
            xml = new String(bytes);
            AnalyzerLogger.debug("loaded plugins.xml from " + pluginJarFile.getName());
            AnalyzerLogger.out(xml);
        } catch (IOException e) {
            AnalyzerLogger.err("Cannot open META-INF/plugins.xml file from " + pluginJarFile.toString());
            AnalyzerLogger.err(Util.getStackTrace(e));
        }

        return xml;
    }


    /**
     * Goes through all plugin files and loads all plugin folders
     */
    public Vector loadPluginFolders() {
        AnalyzerLogger.debug("Entering: loadPluginFolders()");

        Vector pluginFolders = new Vector();

        for (Iterator i = this.mm_pluginJarsFilesVector.iterator(); i.hasNext();) {

            try {
                Vector currentPluginFolders = new Vector();
                String pluginJarFileName = (String)i.next();

                AnalyzerLogger.debug("pluginJarFileName: " + pluginJarFileName);

                // The jar opened here is never closed.
                JarFile jar = new JarFile(pluginJarFileName);
                String pluginsXmlString = getPluginsXMLString(jar);

                // getPluginFolders adds into pluginFolders itself.
                currentPluginFolders = this.getPluginFolders(pluginsXmlString, pluginFolders);
            } catch (IOException e) {
                AnalyzerLogger.err("Exception while loading plugin folders: \n" + Util.getStackTrace(e));
            }
        }

        AnalyzerLogger.debug("Exiting: loadPluginFolders()");

        return pluginFolders;
    }


    /**
     * Load the list of plugin folders from the given xml document string.
     * Return the list of plugin folders as vector.
     *
     * @param xml         the xml document to load.
     * @param pluginFolders A vector containing the plugin folders that were
     *                    already collected; the new folders are added to it.
     */
    public Vector getPluginFolders(String xml, Vector pluginFolders) {
        if (xml == null) {
            return pluginFolders;
        }

        StringReader sr = new StringReader(xml);
        XMLHelper xHelper = new XMLHelper(sr);

        sr.close();

        Vector pluginFoldersFromXML = xHelper.listQuery("pluginfolder");
        Node node;
        String folderName;
        String folderDescription;

        for (int i = 0; i < pluginFoldersFromXML.size(); i++) {
            node = (Node)pluginFoldersFromXML.get(i);

            AnalyzerLogger.debug("node: " + node.getNodeName());

            folderName = xHelper.getNodeAttribute(node, "name");

            AnalyzerLogger.debug("folderName: " + folderName);

            folderDescription = xHelper.getNodeAttribute(node, "description");

            AnalyzerLogger.debug("folderDescription: " + folderDescription);

            // Folders missing either name or description are skipped.
            if ((folderName != null) && (folderDescription != null)) {
                PluginFolder pluginFolder = new PluginFolder(folderName, folderDescription);

                pluginFolders.add(pluginFolder);
            }
        }

        return pluginFolders;
    }


    /**
     * loads the plugin descriptors from a plugin descriptions file (plugins.xml)
     * and loads their classes.
     */
    public Vector getPluginDescFromXMLFile(String tagName, String xml, File pluginFile) {
        return getPluginDescFromXMLFile(tagName, xml, pluginFile, true);
    }


    /**
     * loads the plugin descriptors from a plugin descriptions file (plugins.xml).
     *
     * @param tagName is the node name needs to be loaded (e.g. prerequisite, plugin)
     * @param xml the content of the plugins.xml file
     * @param pluginFile is the file location of the plugin
     * @param loadClass {true/false} define whether to load the plugin class or not
     */
    public Vector getPluginDescFromXMLFile(String tagName, String xml, File pluginFile, boolean loadClass) {

        if (xml == null) {
            return new Vector();
        }

        StringReader sr = new StringReader(xml);
        XMLHelper xHelper = new XMLHelper(sr);

        sr.close();

        // Load all global resources, i.e. library
        Vector globalLibraryVector = new Vector();

        URL url;

        for (Iterator it = xHelper.listQuery("library").iterator(); it.hasNext();) {

            try {
                url = this.getLibraryURL((Node)it.next(), xHelper);
                globalLibraryVector.add(url);
            } catch (MalformedURLException e) {
                AnalyzerLogger.err(Util.getStackTrace(e));
            }
        }

        // Load all global resources, i.e. check the Analyzer version that is required by the plugins
        Vector versionVec = xHelper.listQuery("AnalyzerVersion");

        // Only the first top-level AnalyzerVersion node is checked; if the engine version is out
        // of range the whole plugins.xml yields no descriptions.
        if (!versionVec.isEmpty()) {
            Node globalVersionNode = (Node)versionVec.get(0);

            if (!this.checkAnalyzerVersion(globalVersionNode, xHelper)) {
                return new Vector();
            }
        }

        Vector pluginNodeVector = xHelper.listQuery(tagName);
        Vector pluginDescriptionsVector = new Vector();

        // Create plugins description from the plugins.xml file
        for (int i = 0; i < pluginNodeVector.size(); i++) {
            PluginDescription pluginDescription = new PluginDescription(this);
            Node nodeName = (Node)pluginNodeVector.get(i);
            String name = xHelper.getNodeAttribute(nodeName, "name");

            pluginDescription.setName(name);

            String version = xHelper.getNodeAttribute(nodeName, "version");

            pluginDescription.setVersion(version);

            Vector v = xHelper.query(nodeName.getChildNodes(), "class");
            // Only the first class child is used; a plugin node without one makes get(0) throw,
            // which escapes this method and is caught by loadPluginsFromJarFile, dropping every
            // plugin of the file.
            Node classNode = (Node)v.get(0); // for more then one class?

            String className = xHelper.getNodeAttribute(classNode, "name");

            //Load optional sort priority of plugin
            String sortPriorityString = xHelper.getNodeAttribute(nodeName, "sortpriority");

            if (sortPriorityString != null) {
                // A non-numeric sortpriority throws NumberFormatException with the same effect as
                // a missing class node.
                pluginDescription.setSortPriority(Integer.parseInt(sortPriorityString));
            }

            Vector analyzerPluginVersionVector = xHelper.query(nodeName.getChildNodes(), "AnalyzerVersion");

            if ((analyzerPluginVersionVector != null) &&!analyzerPluginVersionVector.isEmpty()) {
                Node analyzerVersionNode = (Node)analyzerPluginVersionVector.get(0);
                HashMap map = this.getAnalyzerVersion(analyzerVersionNode, xHelper);

                pluginDescription.setRequiredAnalyzerVersion(map);
            }

            try {
                pluginDescription.setLibraries(this.getLibraries(nodeName.getChildNodes(), xHelper),
                                               globalLibraryVector);
            } catch (MalformedURLException e) {
                AnalyzerLogger.err(Util.getStackTrace(e));
            }

            // collect ALL the java properties of the plugin
            HashMap javaPropertiesMap = this.collectAllJavaProperties(xHelper,
                                            xHelper.query(nodeName.getChildNodes(), "javaProperty"));

            pluginDescription.setjavaProperties(javaPropertiesMap);

            // Load the dependencies. Check from the plugins.xml file if the plugin depends on
            // results from other plugins in order to run
            this.loadDependencies(pluginDescription, nodeName, xHelper);

            // Load classes that need to be checked before the plugin loading
            pluginDescription = this.loadPreLoadingDependencies(pluginDescription, nodeName, xHelper);
            pluginDescription.setClassName(className);

            // Load plugin class
            if (pluginFile != null) {

                try {
                    pluginDescription.setPluginJarFileURL(pluginFile.toURL());
                } catch (MalformedURLException e) {
                    AnalyzerLogger.err(Util.getStackTrace(e));
                }
            }

            if (loadClass) {
                Object pluginManagerObject = this.loadClass(className, pluginDescription.getPluginJarFileURL(),
                                                            pluginDescription.getLibrary());

                pluginDescription.setObject(pluginManagerObject);
            }

            if (!pluginDescriptionsVector.contains(pluginDescription)) {
                pluginDescriptionsVector.add(pluginDescription);
            }
        }

        return pluginDescriptionsVector;
    }


    /**
     * Creates a map of <plug-in type (e.g. Pre-requisite)> to <HashMap of plug-in name to plug-in description of this type>.
     *
     * @param pluginsVector Vector of plug-in descriptions that needs to be loaded
     * @return HashMap. See description above
     */
    public HashMap getPluginsLoadingMap(Vector pluginsVector) {
        HashMap pluginsLoadingMap = new HashMap(); // Containes all plugins, divided into types (e.g. pre-requisites first)
        HashMap typesMap = null;

        for (Iterator it = pluginsVector.iterator(); it.hasNext();) {
            PluginDescription pluginDescription = (PluginDescription)it.next();

            if (!pluginsLoadingMap.containsKey(pluginDescription.getType())) {
                pluginsLoadingMap.put(pluginDescription.getType(), new HashMap());
            }

            typesMap = (HashMap)pluginsLoadingMap.get(pluginDescription.getType());

            // Prerequisites are renamed to their insertion index ("0", "1", ...) so two with the
            // same name do not overwrite each other under the same key in typesMap.
            if (pluginDescription.getType().equals(PluginDescription.PREREQUISITE)) { //Only for prerequisites. It is possible tp have two
                                                                                      // prerequisites with the same name so force them to have different names.
                pluginDescription.setName(new Integer(typesMap.values().size()).toString());
            }

            // For other types a later description with the same name replaces the earlier one.
            typesMap.put(pluginDescription.getName(), pluginDescription);
            pluginsLoadingMap.put(pluginDescription.getType(), typesMap);
        }

        return pluginsLoadingMap;
    }


    /**
     * Loads the plugins from the plugin file given to the constructor
     */
    public Vector collectPlugins() throws MalformedURLException, IOException {
        // Requires the file-name constructor; with the others mm_pluginFile is null and the engine
        // log and seen list may be null too.
        return this.loadPluginsFromJarFile(this.mm_pluginFile);
    }


    /**
     * Load library tags. Each plugin can have a
     * library tag - this tag specifies where the plugin library is located.
     *
     * @param nodeList    the child list of plugin tag
     * @param xHelper the document reader.
     * @return a vector containing all the URLs to the libraries. Return an empty
     *           vector if there are none
     */
    private Vector getLibraries(NodeList nodeList, XMLHelper xHelper) throws MalformedURLException {
        Vector v = xHelper.query(nodeList, "library");
        Node libraryNode;
        URL libraryURL;
        Vector libraryList = new Vector();

        for (int j = 0; j < v.size(); j++) {
            libraryNode = (Node)v.get(j);
            libraryURL = this.getLibraryURL(libraryNode, xHelper);

            if (libraryURL != null) {
                libraryList.add(libraryURL);
            }
        }

        return libraryList;
    }


    /**
     * Returns the URL of where the library is located so it can be added to the CLASSPATH
     *
     */
    private URL getLibraryURL(Node node, XMLHelper xHelper) throws MalformedURLException {
        String libraryPath = xHelper.getNodeValue(node); // full pass to the archive JAR file
        URL libraryURL = null;
        String jarPath;
        String relative = xHelper.getNodeAttribute(node, "relative"); // flag indicating if the string is relative

        // A library tag without a relative attribute is treated as a fixed path; any value other
        // than analyzer, plugin or fixed yields a null URL.
        if (relative == null) {
            relative = "fixed";
        }

        if (relative.equals("analyzer")) {
            // Resolved against the directory of the analyzer's own code source; for a code source
            // ending in ".../lib/engine.jar" and library "x.jar" the result is ".../lib/x.jar".
            jarPath = this.mm_analyzerPath.toString().substring(0, this.mm_analyzerPath.toString().lastIndexOf("/"));
            jarPath = jarPath + "/" + libraryPath;
            libraryURL = new URL(jarPath);
        } else if (relative.equals("plugin")) {
            // Resolved against the folder of the plug-in jar being read.
            jarPath = this.mm_currentPluginJarPath.toString().substring(0,
                    this.mm_currentPluginJarPath.toString().lastIndexOf("/"));
            jarPath = jarPath + "/" + libraryPath;
            libraryURL = new URL(jarPath);
        } else if (relative.equals("fixed")) {

            // Only a leading "ftp" or "http" marks a remote URL; every other fixed path is taken
            // as a local file after $D{...} expansion.
            if (libraryPath.trim().startsWith("ftp") || libraryPath.trim().startsWith("http")) {
                libraryURL = new URL(libraryPath);
            } else {
                String jarFile = xHelper.getNodeValue(node);

                // resolve a $D{property} reference in the path
                jarFile = this.resolveString(jarFile);
                libraryURL = new File(jarFile).toURL();
            }
        }

        return libraryURL;
    }


    /**
     * Replace for each string from the format of "$D{anyCharacters}" the text anyCharacters with
     * the current java property
     */
    private String resolveString(String str) {
        // Only the first $D{...} is expanded; for "$D{user.home}/lib/a.jar" with user.home
        // "/home/u" the result is "/home/u/lib/a.jar". An undefined property is inserted as the
        // text "null".
        int start = str.indexOf("$D{");

        if (start != -1) { // Property to evaluate was found
            int end = str.indexOf("}", start);

            if (end != -1) { // End of the property to evaluate was found
                start += 3;

                String parameter = str.substring(start, end); // Get the parameter without the $D and the curved brackets

                String propertyValue = System.getProperty(parameter); // Get the value of the java property

                // start was advanced by 3 past "$D{", so start - 3 is the "$" and end + 1 is just
                // past the closing brace.
                str = str.substring(0, start - 3) + propertyValue + str.substring(end + 1);
            }
        }

        return str;
    }


    private HashMap getAnalyzerVersion(Node node, XMLHelper xHelper) {
        HashMap map = new HashMap();
        double greater;

        String greaterString = xHelper.getNodeAttribute(node, "greater");

        if (greaterString != null) {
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
     * This method is called only once per plugins.xml file. It is testing
     * if the Analyzer version is as stated in the plugins.xml file.
     */
    private boolean checkAnalyzerVersion(Node node, XMLHelper xHelper) {
        double greater;

        String greaterString = xHelper.getNodeAttribute(node, "greater");

        if (greaterString != null) {
            greater = (new Double(greaterString)).doubleValue();

            // The bounds are inclusive: greater=2.0 accepts engine version 2.0 and above,
            // lower=3.0 accepts 3.0 and below, and equal requires an exact double match.
            if (greater > this.mm_analyzerEngineVersion) {
                return false;
            }
        }

        String equalString = xHelper.getNodeAttribute(node, "equal");
        double equal;

        if (equalString != null) {
            equal = (new Double(equalString)).doubleValue();

            if (equal != this.mm_analyzerEngineVersion) {
                return false;
            }
        }

        String lowerString = xHelper.getNodeAttribute(node, "lower");
        double lower;

        if (lowerString != null) {
            lower = (new Double(lowerString)).doubleValue();

            if (lower < this.mm_analyzerEngineVersion) {
                return false;
            }
        }

        return true;
    }


    /**
     * Preforms the actual plugin loading, by creating a Plugin
     * Manager Object.
     *
     * @param pluginsLoadingMap the plugin descriptors, divided into types.
     * @return vector of SupportPluginManager
     */
    public Vector loadPlugins(HashMap pluginsLoadingMap) {
        AnalyzerLogger.debug("Entering: loadPlugins(HashMap pluginsLoadingMap)");

        Vector loadedPlugins = new Vector();
        PluginDescription pluginDescription = null;
        SupportPluginManager manager;

        // First checks the Pre-requisites (prior to loading any plug-ins)
        if (pluginsLoadingMap.containsKey(PluginDescription.PREREQUISITE)) {
            HashMap map = (HashMap)pluginsLoadingMap.get(PluginDescription.PREREQUISITE);

            // Prerequisites are activated before any analyzer plugin is checked; a description
            // whose class failed to load has a null object and makes active() throw.
            for (Iterator it = map.values().iterator(); it.hasNext();) {
                pluginDescription = (PluginDescription)it.next();

                IPrerequisite prerequisite = (IPrerequisite)pluginDescription.getObject();

                prerequisite.active();
            }
        }

        // Load the analyzer plug-ins

        if (pluginsLoadingMap.containsKey(PluginDescription.PLUGIN_ANALYZER)) {
            HashMap map = (HashMap)pluginsLoadingMap.get(PluginDescription.PLUGIN_ANALYZER);

            for (Iterator it = map.values().iterator(); it.hasNext();) {
                pluginDescription = (PluginDescription)it.next();
                AnalyzerLogger.debug("Working on plug-in: " + pluginDescription.getName());

                boolean javaPropertyB = this.checkJavaProperties(pluginDescription.getjavaProperties());

                if (!javaPropertyB) { // java properties do not match, so skip this plugin
                    String message = "Java property does not match" + "\n";

                    notifyPluginNotLoaded(pluginDescription, message);

                    AnalyzerLogger.out("Java property does not match");
                } else if (pluginDescription.isMatchAnalyzerVersion() == false) { //  required version does not match current version
                    String message = "Analyzer version is not match" + "\n";

                    notifyPluginNotLoaded(pluginDescription, message);

                    AnalyzerLogger.out("Analyzer version is not match");
                } else if (!this.checkPreLoadin(pluginsLoadingMap, pluginDescription)) {
                    String message = "Pre loading class returned false" + "\n";

                    notifyPluginNotLoaded(pluginDescription, message);

                    AnalyzerLogger.out("Pre loading class returned false: " + pluginDescription.getName());
                } else if ((manager = this.loadPlugin(pluginDescription)) != null) {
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


    private void notifyPluginNotLoaded(PluginDescription pluginDescription, String reasonMessage) {
        mm_engineLog.notifyPluginLoadedRemoved("Not Loaded plug-in\n");
        mm_engineLog.notifyPluginLoadedRemoved("Name : " + pluginDescription.getName() + "\n");
        mm_engineLog.notifyPluginLoadedRemoved("Version : " + pluginDescription.getVersion() + "\n");
        mm_engineLog.notifyPluginLoadedRemoved("Class Name : " + pluginDescription.getClassName() + "\n");
        mm_engineLog.notifyPluginLoadedRemoved(reasonMessage);
    }


    private void printJavaPropertiesNotMatch(PluginDescription pluginDescription) {
        String message = "Name : " + pluginDescription.getName() + " ";

        message += "class name : " + pluginDescription.getClassName();
    }


    private boolean checkPreLoadin(HashMap pluginsLoadingMap, PluginDescription pluginDescription) {
        AnalyzerLogger.debug(
            "Entering: checkPreLoadin(HashMap pluginsLoadingMap, PluginDescription pluginDescription)");

        String key;

        // Every preLoadingCheck entry is evaluated until one refuses; an empty map means the plugin
        // passes.
        for (Iterator it = pluginDescription.getPreLoadingDependencies().keySet().iterator(); it.hasNext();) {
            key = (String)it.next();

            AnalyzerLogger.debug("Preloading key: " + key);

            // No libraries are passed, so the pre-loader class must be loadable from the plugin
            // jar or the jars already in the class loader.
            IPrePluginLoader prePluginLoader = (IPrePluginLoader)this.loadClass(key,
                                                   pluginDescription.getPluginJarFileURL(), null);

            if (prePluginLoader != null) {
                Vector parameterVector = (Vector)pluginDescription.getPreLoadingDependencies().get(key);

                AnalyzerLogger.debug("Num of parameterVector: " + parameterVector.size());

                String[] parameters = new String[parameterVector.size()];

                for (int i = 0; i < parameters.length; i++) {
                    parameters[i] = (String)parameterVector.get(i);

                    AnalyzerLogger.debug("parameters[" + i + "]: " + parameters[i]);
                }

                boolean result = prePluginLoader.loadPlugin(parameters);

                AnalyzerLogger.debug("result of loading the plug-in: " + result);

                if (!result) {
                    AnalyzerLogger.debug(
                        "Exiting: checkPreLoadin(HashMap pluginsLoadingMap, PluginDescription pluginDescription)");

                    return false;
                }
            } else {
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


    private HashMap collectAllJavaProperties(XMLHelper xHelper, Vector v) {
        HashMap map = new HashMap();

        Node attribute;
        Node node;
        NamedNodeMap nodeMap;
        Vector values;
        String propertyName;
        String propertyValue;

        for (int i = 0; i < v.size(); i++) {
            node = (Node)v.get(i);

            nodeMap = node.getAttributes();

            for (int j = 0; j < nodeMap.getLength(); j++) {

                if ((attribute = nodeMap.item(j)) != null) {
                    values = new Vector();
                    propertyName = attribute.getNodeName();
                    propertyValue = xHelper.getNodeAttribute(node, propertyName);

                    if (propertyName != null) {

                        // Repeated attributes with the same name across javaProperty nodes are
                        // collected into one Vector of alternatives.
                        if (map.get(propertyName) != null) {
                            values = (Vector)map.get(propertyName);
                        }

                        values.add(propertyValue);
                        map.put(propertyName, values);
                    }
                }
            }
        }

        return map;
    }


    private boolean checkJavaProperties(HashMap map) {
        Iterator it = null;
        boolean result = true;

        for (it = map.keySet().iterator(); it.hasNext();) {
            boolean oneResult = false;
            String javaPropertyName = (String)it.next();
            Vector values = (Vector)map.get(javaPropertyName);
            String systemValue = System.getProperty(javaPropertyName);

            // A property passes when any listed value equals the system value exactly; all
            // properties must pass. Non-matching values are logged one per value until a match is
            // found.
            for (int i = 0; i < values.size(); i++) {
                String value = (String)values.get(i);

                // an undefined system property never matches
                oneResult = (oneResult || ((systemValue != null) && systemValue.equals(value)));

                if (!oneResult) {
                    this.mm_engineLog.notifyPluginLoadedRemoved("'" + javaPropertyName + "' " +
                                                                " does not match '" + value + "'\n");
                }
            }

            result &= oneResult;
        }

        return result;
    }


    /**
     * Checks the Java Properties for cross platform.
     *
     * @param xHelper
     *    - XML Helper
     * @param v the Java Property nodes that are defined for the plug-in.
     * @return boolean value, true if any of the Java Properties matches the current environment,
     *                             false otherwise. Notice that for the case of no Java Properties, the return
     *                             value is true.
     */
    private boolean checkJavaProperties(XMLHelper xHelper, Vector v) {

        if (v.isEmpty()) { // No java properties were defined
            return true;
        }

        Node attribute;
        Node node;
        NamedNodeMap nodeMap;
        String message = "";
        String propertyName = "";
        boolean javaPropertyMatch = false;

        for (int i = 0; i < v.size(); i++) {
            node = (Node)v.get(i);
            nodeMap = node.getAttributes();

            for (int j = 0; j < nodeMap.getLength(); j++) { // Should be only one.

                if ((attribute = nodeMap.item(j)) != null) {
                    propertyName = attribute.getNodeName();

                    String propertyValue = xHelper.getNodeAttribute(node, propertyName);

                    // get the java property value
                    String javaProperty = System.getProperty(propertyName);

                    // search if the plug-in defined value can be found inside the java property value
                    if ((javaProperty != null) && (javaProperty.indexOf(propertyValue) != -1)) {
                        javaPropertyMatch = true;
                    }
                }
            }
        }

        // if there were java properties but nothing matched
        if (!javaPropertyMatch) {
            this.mm_engineLog.notifyPluginLoadedRemoved("Java Properties does not match this system\n");
        }

        return javaPropertyMatch;
    }


    private PluginDescription loadPreLoadingDependencies(PluginDescription pluginDescription, Node nodeName,
                                                         XMLHelper xHelper) {
        AnalyzerLogger.debug(
            "Entering: loadPreLoadingDependencies(PluginDescription pluginDescription, Node nodeName, " +
            "XMLHelper xHelper)");

        HashMap pre = new HashMap();
        Vector dependencyVector = xHelper.query(nodeName.getChildNodes(), "preLoadingCheck");

        Node node;
        String name;
        Iterator it = dependencyVector.iterator();
        Iterator paramIt;

        AnalyzerLogger.debug("There are num '" + dependencyVector.size() + "' dependencies for the plugin: " +
                             pluginDescription.getName());

        while (it.hasNext()) {
            node = (Node)it.next();
            name = xHelper.getNodeAttribute(node, "name");

            Vector parametersNodeVector = xHelper.query(node.getChildNodes(), "parameter");

            paramIt = parametersNodeVector.iterator();

            Vector parametersVector = new Vector();

            while (paramIt.hasNext()) {
                String value = xHelper.getNodeValue((Node)paramIt.next());

                parametersVector.add(value);
            }

            // A repeated preLoadingCheck name replaces the earlier parameter list.
            pre.put(name, parametersVector);
        }

        pluginDescription.setPreLoadingDependencies(pre);

        AnalyzerLogger.debug(
            "Exiting: loadPreLoadingDependencies(PluginDescription pluginDescription, Node nodeName, " +
            "XMLHelper xHelper)");

        return pluginDescription;
    }


    /**
     * Load the dependencies defined for the current plugin. Dependencies
     * name the plugins whose results the current plugin requires.
     */
    private void loadDependencies(PluginDescription pluginDescription, Node nodeName, XMLHelper xHelper) {
        Vector analyzeDependency = new Vector();
        Vector fixDependency = new Vector();
        Vector dependencyVector = xHelper.query(nodeName.getChildNodes(), "dependency");

        Iterator it = dependencyVector.iterator();
        String dependency;
        Node node;

        while (it.hasNext()) {
            node = (Node)it.next();
            dependency = xHelper.getNodeValue(node);

            // A plain dependency counts for both analyze and fix; fixDependency and
            // analyzeDependency add to only one list, skipping duplicates and null values.
            analyzeDependency.add(dependency);
            fixDependency.add(dependency);
        }

        dependencyVector = xHelper.query(nodeName.getChildNodes(), "fixDependency");
        it = dependencyVector.iterator();

        while (it.hasNext()) {
            node = (Node)it.next();
            dependency = xHelper.getNodeValue(node);

            if (!fixDependency.contains(dependency) & (dependency != null)) {
                fixDependency.add(dependency);
            }
        }

        dependencyVector = xHelper.query(nodeName.getChildNodes(), "analyzeDependency");
        it = dependencyVector.iterator();

        while (it.hasNext()) {
            node = (Node)it.next();
            dependency = xHelper.getNodeValue(node);

            if (!analyzeDependency.contains(dependency) & (dependency != null)) {
                analyzeDependency.add(dependency);
            }
        }

        pluginDescription.setAnalyzeDependencies(analyzeDependency);
        pluginDescription.setFixDependencies(fixDependency);
    }


    /**
     * Load the plugin according to its type. Currently there are two types
     * of plugins: Prerequisite and Analyzer plug in.
     *
     * @param pluginDescription a descriptor of the plugins.
     * @return SupportPluginManager object, or null if the plugin is not an ISupportPlugin
     */
    private SupportPluginManager loadPlugin(PluginDescription pluginDescription) {
        AnalyzerLogger.debug("Entering: loadPlugin(PluginDescription pluginDescription)");

        // A description with an empty class name yields no manager; a null class name would throw
        // here.
        if (!pluginDescription.getClassName().equals("")) { // otherwise the plugin description has no class to load
            Object objComponent = pluginDescription.getObject();

            if (objComponent != null) {
                ISupportPlugin pluginAnalyzer;
                SupportPluginManager pluginManager;

                if (objComponent instanceof ISupportPlugin) {
                    pluginAnalyzer = (ISupportPlugin)objComponent;
                    pluginManager = new SupportPluginManager(pluginAnalyzer, pluginDescription.getName());

                    if (objComponent instanceof IConfigurableSupportPlugin) {
                        AnalyzerLogger.out("Loading configurable plug-in: " + pluginAnalyzer.getClass());

                        try {
                            // A failure loading default properties is only logged; the manager is
                            // still returned.
                            pluginManager.initializePluginProperties(); // Load the default properties for the ConfigurablePlugin
                        } catch (Exception e) {
                            AnalyzerLogger.err(Util.getStackTrace(e));
                        }
                    }

                    return pluginManager;
                } else if (objComponent instanceof IPrerequisite) {
                    IPrerequisite prerequisite = (IPrerequisite)objComponent;

                    prerequisite.active();
                }
            }
        }

        AnalyzerLogger.debug("Exiting: loadPlugin(PluginDescription pluginDescription)");

        return null;
    }


    public Object loadClass(String classPath, URL pluginFileURL, URL[] librariesList) {
        Class cls;

        JarFile jar;
        URL[] newURLs;

        try {
            if (pluginFileURL == null) {
                AnalyzerLogger.debug("pluginFileURL is null. Try to load class: " + classPath);
                // With no plugin file URL the class is resolved by Class.forName against this
                // class's own loader, not the jar class loader, so ext-directory jars are not
                // searched.
                return Class.forName(classPath).newInstance();
            } else {
                AnalyzerLogger.debug("pluginFileURL: " + pluginFileURL + " and classPath: " + classPath);

                if ((librariesList != null) && (librariesList.length > 0)) {
                    AnalyzerLogger.debug("num libraries: " + librariesList.length);
                    newURLs = new URL[librariesList.length];

                    for (int i = 0; i < librariesList.length; i++) {
                        AnalyzerLogger.debug("Load this library with the plug-in: " + librariesList[i]);
                        newURLs[i] = librariesList[i];
                    }

                    for (int i = 0; i < newURLs.length; i++) {

                        try {
                            // The library URL's path is opened as a local jar, so only file URLs
                            // work here; an http or ftp library fails with IOException, is logged
                            // and the class load continues without it.
                            jar = new JarFile(newURLs[i].getFile());
                            mm_jarClassLoader.addJar(jar);
                        } catch (IOException e) {
                            AnalyzerLogger.err(Util.getStackTrace(e));
                        }

                        AnalyzerLogger.debug("JAR file: " + newURLs[i]);
                    }
                }

                // Requires loadFromExtDirectory or loadPluginsFromJarFile to have run first; the
                // constructors never create mm_jarClassLoader, so this line throws
                // NullPointerException, which none of the catch clauses handle.
                cls = mm_jarClassLoader.loadClass(classPath);

                Object plugin = cls.newInstance();

                return plugin; // Cast required before assigning to ISupportPlugin
            }
        } catch (ClassNotFoundException e) {
            AnalyzerLogger.err("Exception while loading class: " + classPath + " \n" + Util.getStackTrace(e));
        } catch (IllegalAccessException e) {
            AnalyzerLogger.err("Exception while loading class: " + classPath + " \n" + Util.getStackTrace(e));
        } catch (InstantiationException e) {
            AnalyzerLogger.err("Exception while loading class: " + classPath + " \n" + Util.getStackTrace(e));
        } catch (NoClassDefFoundError e) {
            AnalyzerLogger.err("Exception while loading class: " + classPath + " \n" + Util.getStackTrace(e));
        }

        return null;
    }
}
