package com.torberel.utilities.analyzer.plugin;

import com.torberel.utilities.analyzer.interfaces.IPluginAnalyzer;
import com.torberel.utilities.analyzer.interfaces.IPrePluginLoader;
import com.torberel.utilities.analyzer.interfaces.IPrerequisite;

import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Holds what is known about one plugin: its type, dependencies, libraries and the analyzer
 * versions it accepts.
 */
public class PluginDescription {

    private String mm_type = "";
    private String mm_name = "";
    private String mm_version = "";
    private String mm_className = "";
    /**
     * Default priority when the plugin gives none.
     */
    private int mm_sortPriority = 50;
    private Vector mm_dependencies = new Vector();
    private Vector mm_fixDependencies = new Vector();
    private Vector mm_analyzeDependencies = new Vector();
    private HashMap mm_javaProperties = new HashMap();
    private HashMap mm_preLoadingDependencies = new HashMap();
    private Object mm_object = null;
    private HashMap mm_requiredAnalyzerVersion = new HashMap();
    private PluginCollector mm_pluginCollector = null;
    private URL[] mm_library = null;
    private URL mm_pluginJarFileURL = null;
    private Double mm_analyzerEngineVersion = new Double(1.0);
    // Defines the different PluginTypes
    public static String PREREQUISITE = "PREREQUISITE";
    public static String PLUGIN_ANALYZER = "PLUGIN_ANALYZER";
    public static String PREPLUGIN_LOADER = "PREPLUGIN_LOADER";

//  Constructor
    public PluginDescription(PluginCollector pluginCollector) {
        mm_pluginCollector = pluginCollector;
    }

    // Get and Set methodes ///
    public Object getObject() {
        return mm_object;
    }

    public String getType() {
        return mm_type;
    }

    public void setType(String type) {
        mm_type = type;
    }

    public String getName() {
        return mm_name;
    }

    public void setName(String name) {
        mm_name = name;
    }

    public void setSortPriority(int priority) {
        mm_sortPriority = priority;
    }

    public int getSortPriority() {
        return mm_sortPriority;
    }

    public void setVersion(String version) {
        // If no version is given, Version 1.0 is set.
        if (version == null) {
            version = "1.0";
        }
        mm_version = version;
    }

    public String getVersion() {
        return mm_version;
    }

    public void setRequiredAnalyzerVersion(HashMap requiredAnalyzerVersion) {
        mm_requiredAnalyzerVersion = requiredAnalyzerVersion;
    }

    public HashMap getRequiredAnalyzerVersion() {
        return mm_requiredAnalyzerVersion;
    }

    public void setAnalyzerEngineVersion(Double version) {
        mm_analyzerEngineVersion = version;
    }


    public String getClassName() {
        return mm_className;
    }

    public void setClassName(String name) {
        mm_className = name;
    }

    public void setObject(Object object) {
        mm_object = object;
        // The type follows from the interface the object implements, checked in this order, so an
        // object implementing several takes the first match; an object implementing none keeps its
        // previous type.
        if (mm_object instanceof IPrerequisite)
            this.setType(PREREQUISITE);
        else if (mm_object instanceof IPrePluginLoader)
            this.setType(PREPLUGIN_LOADER);
        else if (mm_object instanceof IPluginAnalyzer)
            this.setType(PLUGIN_ANALYZER);
    }

    public Vector getDependencies() {
        return mm_dependencies;
    }

    public void setDependencies(Vector dependencies) {
        mm_dependencies = dependencies;
    }

    public Vector getFixDependencies() {
        return mm_fixDependencies;
    }

    public void setFixDependencies(Vector dependencies) {
        mm_fixDependencies = dependencies;
    }

    public Vector getAnalyzeDependencies() {
        return mm_analyzeDependencies;
    }

    public void setAnalyzeDependencies(Vector dependencies) {
        mm_analyzeDependencies = dependencies;
    }

    public HashMap getjavaProperties() {
        return mm_javaProperties;
    }

    public void setjavaProperties(HashMap JProp) {
        mm_javaProperties = JProp;
    }

    public HashMap getPreLoadingDependencies() {
        return mm_preLoadingDependencies;
    }

    public void setPreLoadingDependencies(HashMap preLoadingDependencies) {
        mm_preLoadingDependencies = preLoadingDependencies;
    }


    /**
     * Each library URL will be added, followed by the global libraries.
     *
     * @param library                   the plugin's library URLs
     * @param additionalGlobalLibraries the global library URLs, may be null
     */
    public void setLibraries(Vector library, Vector additionalGlobalLibraries) {
        // globalSize is computed but has no effect on the result.
        int globalSize = 0;
        if (additionalGlobalLibraries != null && (!additionalGlobalLibraries.isEmpty())) {
            globalSize = additionalGlobalLibraries.size();
            Iterator it = additionalGlobalLibraries.iterator();
            while (it.hasNext()) {
                // The global entries are appended to the caller's Vector itself, so that Vector
                // grows with every call; each element must be a URL or the cast below fails.
                library.add(it.next());
            }
        }
        mm_library = new URL[library.size()];
        for (int i = 0; i < mm_library.length; i++) {
            mm_library[i] = (URL) library.get(i);
        }
    }

/**
 *Description: Checks if the current version of the analyzer matches the required
 *             version, which is defined in any plugin analyzer.
 *
 *@return   true = The Plugin analyzer matches the analyzer engine - version.
 *          false = The Plugin analyzer does not match the analyzer engine - version.
 */
    public boolean isMatchAnalyzerVersion() {
        // Each bound is optional. With an engine version of 2.0, "greater" 1.5 passes, "lower" 1.9
        // fails, "equal" 2.0 passes; with no keys, any version matches.
        HashMap map = this.getRequiredAnalyzerVersion();
        Double greater = (Double) map.get("greater");
        Double lower = (Double) map.get("lower");
        Double equal = (Double) map.get("equal");
        if (greater != null) {
            if (greater.doubleValue() > this.mm_analyzerEngineVersion.doubleValue()) {
                return false;
            }
        }
        if (equal != null) {
            // Exact double comparison, so the values must be written identically (2.0 against
            // 2.0).
            if (equal.doubleValue() != this.mm_analyzerEngineVersion.doubleValue()) {
                return false;
            }
        }
        if (lower != null) {
            if (lower.doubleValue() < this.mm_analyzerEngineVersion.doubleValue()) {
                return false;
            }
        }
        return true;
    }


/**
 *Description: Returns URL-libary entrys (jar-files)
 *
 *@return   An array with all additional libraries.
 */
    public URL[] getLibrary() {
        return mm_library;
    }


/**
 *Description: Sets the URL of the jar-file that contains the files.
 *@param pluginJarFileURL  The URL of the jar-file
 */
    public void setPluginJarFileURL(URL pluginJarFileURL) {
        this.mm_pluginJarFileURL = pluginJarFileURL;
    }


/**
 *Description: Gets the URL of the jar-file that contains the files.
 *@return   The PluginJarFileURL value
 */
    public URL getPluginJarFileURL() {
        return mm_pluginJarFileURL;
    }
}
