package com.torberel.utilities.analyzer;

import com.torberel.utilities.analyzer.deploy.IDeployment;
import com.torberel.utilities.analyzer.deploy.LocalFileStorage;
import com.torberel.utilities.analyzer.event.AnalyzerModelEvent;
import com.torberel.utilities.analyzer.event.PluginManagerEvent;
import com.torberel.utilities.analyzer.interfaces.IAnalyzerModel;
import com.torberel.utilities.analyzer.interfaces.IAnalyzerModelListener;
import com.torberel.utilities.analyzer.interfaces.IPluginManager;
import com.torberel.utilities.analyzer.interfaces.IPluginManagerListener;
import com.torberel.utilities.analyzer.interfaces.IPluginProperty;
import com.torberel.utilities.analyzer.plugin.AdditionalLibraries;
import com.torberel.utilities.analyzer.plugin.PluginCollector;
import com.torberel.utilities.analyzer.resultsaver.IResultSaver;
import com.torberel.utilities.analyzer.resultsaver.ResultSaver;
import com.torberel.utilities.analyzer.services.OS;

import java.io.IOException;
import java.io.PrintStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The AnalyzeModel class is designed to control all the plug-in manager objects
 * and all the plugins which are used by the SAP Support Platform.
 */
public class AnalyzerModel implements IPluginManagerListener, IAnalyzerModel, Serializable {
    /** Map of all loaded plugins, keyed by tree path. */
    private HashMap m_pluginMap = new HashMap();
    /** List of plugin folders. */
    private Vector m_pluginFolders = new Vector();
    /** Register of all listeners. */
    private Vector modelListener = new Vector();
    /** Maximum of simultaneously executed Analyzers. */
    private int mm_maximumSimultaneouslyChecks = 10;
    /** URLs of plugin jars that are loaded again on reload. */
    private Vector mm_urlsVector = new Vector();
    /** The plugin tree to show in the tree panel. */
    private transient PluginsTree mm_pluginsTree = new PluginsTree(m_pluginMap);
    /** The pool thread manager to run the analysis process. */
    private transient ThreadPoolManager poolManager = new ThreadPoolManager();
    /**
     * The path for the root directory of the plugin to start to be searched for
     * jar files.
     */
    private String mm_relativeClassPathLoader = "";
    /** List of all plugin jars and extra library jars. */
    private Vector mm_pluginJarsFilesVector = new Vector();
    /** Log of the engine. */
    private transient EngineLog mm_engineLog = new EngineLog();
    private LocalFileStorage lfs = new LocalFileStorage();
    /**
     * This field holds the same LocalFileStorage instance as lfs. getDeployManagerObject does not
     * read it.
     */
    private Object DeployManagerObject = lfs;

    public AnalyzerModel() {
        this(System.out, System.err);
    }

    /**
     * Constructor.
     * 
     * @param out
     *          is the PrintStream of standard messages.
     * @param err
     *          is the PrintStream of error messages.
     */
    public AnalyzerModel(PrintStream out, PrintStream err) {
        // AnalyzerLogger is configured through static setters, so the streams and debug mode apply
        // to the whole process, not just this model. The HashMap constructor leaves the logger as
        // it is.
        AnalyzerLogger.setOut(out);
        AnalyzerLogger.setErr(err);
        AnalyzerLogger.setDebug(true);
        AnalyzerLogger.debug("Entering: AnalyzerModel(PrintStream out, PrintStream err)");
        init();
    }

    /**
     * Constructor.
     * 
     * @param pluginMap
     *          is a HashMap to use as the list of all plugins of SAP Support
     *          Platform.
     */
    public AnalyzerModel(HashMap pluginMap) {
        // Field initializers have already run at this point, so mm_pluginsTree was created with
        // the initial empty map and is created again here over the supplied map.
        m_pluginMap = pluginMap;
        mm_pluginsTree = new PluginsTree(m_pluginMap);
        init();
    }

    /**
     * Returns the engine log object.
     * 
     * @return the engine log object.
     */
    public EngineLog getEngineLog() {
        return mm_engineLog;
    }

    /**
     * Returns the name of the engine.
     * 
     * @return the name of the engine.
     */
    public String name() {
        return "SAP Support Platform";
    }

    /**
     * Returns the ThreadPoolManager.
     * 
     * @return the ThreadPoolManager.
     */
    private ThreadPoolManager getThreadPoolManager() {
        return poolManager;
    }

    /**
     * Returns the PluginsTree.
     * 
     * @return the PluginsTree.
     */
    public PluginsTree getPluginsTree() {
        return mm_pluginsTree;
    }

    /**
     * Returns a Vector containing all plugin jars and extra libraries jars.
     * 
     * @return a Vector containing all plugin jars and extra libraries jars.
     */
    public Vector getPluginsJarFilesVector() {
        return mm_pluginJarsFilesVector;
    }

    /**
     * Loads the additional libraries listed in additional_lib.txt in the
     * working directory.
     */
    public void loadAdditionalJars() {
        // All the work happens in the AdditionalLibraries constructor. The file is resolved
        // against user.dir, the JVM working directory, not the plugin root.
        new AdditionalLibraries(System.getProperty("user.dir") + "/additional_lib.txt", mm_relativeClassPathLoader,
                Thread.currentThread());
    }

    /**
     * Returns the version of the model.
     * 
     * @return the version of the model.
     */
    public String getVersion() {
        return "1.0";
    }

    /**
     * Called by the constructors. Records whether the program runs as root,
     * optionally undeploys all packages and synchronizes the deployed packages
     * between the DB and the local storage.
     */
    private void init() {
        AnalyzerLogger.debug("Entering: AnalyzerModel.init()");
        // Add information if this program is started as root user or not.
        OS os = new OS();

        // The flag is stored as the string "true" or "false" in a JVM-wide system property, so
        // other code can read it without holding a reference to this model.
        if (os.isRootUser()) {
            System.setProperty("os.isRootUser", "true");
        } else {
            System.setProperty("os.isRootUser", "false");
        }

        // With sp.clear=true, undeploy all deployed packages.
        if (System.getProperty("sp.clear") != null && System.getProperty("sp.clear").compareTo("true") == 0) {
            IDeployment d = lfs.getDeployManager();
            List l = d.getDeployedPackages();

            // Each entry's toString() is used as the package name passed to undeployPackage.
            for (int i = 0; i < l.size(); i++) {
                d.undeployPackage(l.get(i).toString());
            }
        }

        // The order matters. First drop packages marked for undeployment, then record local files
        // missing from the DB, then extract every package the DB marks as deployed. Running the
        // extraction first would restore files that are about to be removed.
        lfs.removeUndeployedFiles(); // undeploy packages marked for undeployment

        // The boolean passed to these storage calls is handed to LocalFileStorage unchanged, and
        // its meaning is defined there.
        lfs.deployUndeployedFilesToDB(true); // deploy files that have no record
                                             // in the db

        lfs.deployAllFromDBToLocal(true); // extract files for all packages
                                          // marked as deployed
        AnalyzerLogger.debug("finished init");
    }

    /**
     * Returns the deploy manager.
     * 
     * @return the deploy manager.
     */
    public IDeployment getDeployManager() {
        // Each deploy-related method fetches the manager from lfs on every call instead of caching
        // it.
        return lfs.getDeployManager();
    }

    /**
     * Return all deployed packages.
     * 
     * @return a list of all deployed packages.
     */
    public List getDeployedPackages() {
        List result = null;

        IDeployment stub = lfs.getDeployManager();

        result = stub.getDeployedPackages();

        return result;
    }

    /**
     * Deploy a package with binary content.
     * 
     * @param packageName
     *          is the package name to be delpoyed.
     * @param binaryPackageContent
     *          is the package content as byte[] to be deployed.
     * @return true on success or false otherwise.
     */
    public boolean deployPackage(String packageName, byte[] binaryPackageContent) {
        boolean result = false;

        IDeployment stub = lfs.getDeployManager();

        result = stub.deployPackage(packageName, binaryPackageContent);

        return result;
    }

    /**
     * Deploy a package with binary content and package properites.
     * 
     * @param packageName
     *          is the package name to be deployed.
     * @param binaryPackageContent
     *          is the package content as byte[] to be deployed.
     * @param properties
     *          is a Map containing the package properties.
     * @return true is the package has been deployed successfully or false
     *         otherwise.
     */
    public boolean deployPackage(String packageName, byte[] binaryPackageContent, Map properties) {
        boolean result = false;

        IDeployment stub = lfs.getDeployManager();

        result = stub.deployPackage(packageName, binaryPackageContent, properties);

        return result;
    }

    /**
     * Get the binary content of a package.
     * 
     * @param packageName
     *          is the name of the package which content to be returned.
     * @return the content of the package as byte array.
     */
    public byte[] getBinaryPackageContent(String packageName) {
        byte[] result = null;

        IDeployment stub = lfs.getDeployManager();

        result = stub.getBinaryPackageContent(packageName);

        return result;
    }

    /**
     * Undeploy a package from DeployManager.
     * 
     * @param packageName
     *          is the name of the package to be undeployed.
     * @return the result of the deploy manager.
     */
    public boolean undeployPackage(String packageName) {
        boolean result = false;

        IDeployment stub = lfs.getDeployManager();

        result = stub.undeployPackage(packageName);

        return result;
    }

    /**
     * Sets the package properties.
     * 
     * @param packageName
     *          is the name of the package.
     * @param properties
     *          is the map of properties to be set.
     * @return the result of the deploy manager.
     */
    public boolean setPackageProperties(String packageName, Map properties) {
        boolean result = false;

        IDeployment stub = lfs.getDeployManager();

        result = stub.setPackageProperties(packageName, properties);

        return result;
    }

    /**
     * Gets the package properties.
     * 
     * @param packageName
     *          is the name of the package.
     * @return the package properties.
     */
    public HashMap getPackageProperties(String packageName) {
        AnalyzerLogger.debug("Entering: getPackageProperties(String packageName)");
        HashMap result = null;

        IDeployment stub = lfs.getDeployManager();

        result = stub.getPackageProperties(packageName);

        AnalyzerLogger.debug("Exiting: getPackageProperties(String packageName)");
        return result;
    }

    /**
     * Returns the same deploy manager as getDeployManager, typed as Object.
     */
    public Object getDeployManagerObject() {
        return getDeployManager();
    }

    /**
     * Starts the engine log.
     */
    public void startEngineLog() {
        mm_engineLog.start();
    }

    /**
     * Returns the relative classpath loader.
     * 
     * @return the relative classpath loader.
     */
    public String getRelativeClassPathLoader() {
        return mm_relativeClassPathLoader;
    }

    /**
     * Sets the relative classpath loader for the model.
     * 
     * @param path
     *          is the path to be set as the relative classpath loader.
     */
    public void setRelativeClassPathLoader(String path) {
        mm_relativeClassPathLoader = path;
    }

    /**
     * Sets the priority of all threads.
     * 
     * @param newPriority
     *          is the new priority.
     */
    public void setThreadsPriority(int newPriority) {
        // The priority is forwarded to the pool manager, which the model does not set up any
        // further.
        poolManager.setPriority(newPriority);
    }

    /**
     * Gets the priority of the main thread pool.
     * 
     * @return the priority of the main thread pool.
     */
    public int getThreadsPriority() {
        return poolManager.getPriority();
    }

    /**
     * Set how many analyze treads may run simultaneously.
     * 
     * @param i
     *          is the maximum number of simultaneous checks.
     */
    public void setMaximumSimultaneouslyChecks(int i) {
        // The value is only stored here and reaches the pool at the next analyze or fix call.
        mm_maximumSimultaneouslyChecks = i;
    }

    /**
     * Get how many analyze treads may run simultaneously.
     * 
     * @return int maximum Simultaneously check threads
     */
    public int getMaximumSimultaneouslyChecks() {
        return mm_maximumSimultaneouslyChecks;
    }

    /**
     * Returns the plugin map.
     * 
     * @return The plugin map.
     */
    public HashMap getPluginMap() {
        return m_pluginMap;
    }

    /**
     * Returns the list of plugin folders.
     * 
     * @return The list of plugin folders.
     */
    public Vector getPluginFolders() {
        return m_pluginFolders;
    }

    /**
     * Clear all plugins results.
     */
    public void clearAllPluginsResults() {
        // Each key exists in the map, so clearPluginResults takes its direct path and does not
        // apply the prefix match.
        Iterator it = m_pluginMap.keySet().iterator();
        while (it.hasNext())
            clearPluginResults((String) it.next());
    }

    /**
     * Clear an plugin results.
     * 
     * @param treePath
     *          is the tree path of the plugin to clear its results.
     */
    public void clearPluginResults(String treePath) {
        // If the exact tree path is not a key, every plugin whose path starts with treePath is
        // cleared instead. This is a plain string prefix test, so "a/b" matches both "a/b/c" and
        // "a/bc". If nothing matches, the method returns without doing anything.
        PluginManager pluginManager = (PluginManager) m_pluginMap.get(treePath);
        if (pluginManager == null) {
            Iterator it = m_pluginMap.keySet().iterator();
            while (it.hasNext()) {
                String path = (String) it.next();
                if (path.startsWith(treePath))
                    ((PluginManager) m_pluginMap.get(path)).clearResults();
            }
            return;
        }
        pluginManager.clearResults();
    }

    /**
     * Remove all plugins.
     */
    public void removeAllPlugins() {
        // Managers are copied into a separate Vector first because removePlugin removes entries
        // from m_pluginMap. Removing them while iterating the key set would throw
        // ConcurrentModificationException.
        Iterator it = m_pluginMap.keySet().iterator();
        Vector v = new Vector();
        while (it.hasNext()) {
            String key = (String) it.next();
            PluginManager manager = (PluginManager) m_pluginMap.get(key);
            v.add(manager);
        }

        for (int i = 0; i < v.size(); i++) {
            removePlugin((PluginManager) v.get(i));
        }

    }

    /**
     * Load remote plugin JAR from URL. Currently does nothing.
     * 
     * @param url
     *          is the URL of the jar to be loaded.
     */
    public void loadPlugins(URL url) throws IOException, MalformedURLException {
    }

    /**
     * Load all plugins using the context class loader of the current thread.
     */
    public void loadPlugins() {
        // The context class loader of whichever thread calls this method is used.
        loadPlugins(Thread.currentThread().getContextClassLoader());
    }

    /**
     * Load all plugins that using a classloader for this engine.
     * 
     * @param classLoader
     *          is the classloader to use for the plugin class loading.
     */
    public void loadPlugins(ClassLoader classLoader) {
        AnalyzerLogger.debug("Entering: loadplugins(Classloader classloader)");
        // The collector receives mm_pluginJarsFilesVector itself, so jars it records are visible
        // through getPluginsJarFilesVector.
        PluginCollector p = new PluginCollector(classLoader, mm_pluginJarsFilesVector, getEngineLog());

        // The version string "1.0" is parsed into the Double 1.0 and handed to the collector.
        p.setAnalyzerEngineVersion(new Double(getVersion()));
        Vector pluginsVector = p.loadFromExtDirectory();
        // A null result means nothing was collected. In that case m_pluginFolders keeps its
        // previous value, because the folder reload below is skipped.
        if (pluginsVector == null)
            return;
        for (int i = 0; i < pluginsVector.size(); i++) {
            PluginManager pluginManager = (PluginManager) pluginsVector.get(i);
            addPlugin(pluginManager);
        }

        // The folder list is replaced with a new one rather than merged, and this happens only
        // after all collected plugins have been added.
        m_pluginFolders = p.loadPluginFolders();
        AnalyzerLogger.debug("Exiting: loadplugins(Classloader classloader)");
    }

    /**
     * Writes message to the log when a plugin is added to PluginMap.
     * 
     * @param manager
     *          is the <code>PluginManager</code> that is added to the
     *          PluginMap.
     */
    private void reportPluginAddeToLog(PluginManager manager) {
        // The message lists the tree path, the version, any libraries and any dependencies, and
        // ends with a blank line so that entries are separated in the engine log.
        String message = "";

        // Report plugin name
        message += "Added plug-in : " + manager.getTreePath() + "\n";

        // Report plugin version
        message += "Plug-in version : " + manager.getVersion() + "\n";

        // Report plugin libraries
        if (manager.getLibraries().length != 0) {
            message += "Loaded with library : \n";
            for (int i = 0; i < manager.getLibraries().length; i++)
                message += manager.getLibraries()[i].toString() + "\n";
        }

        // Report plugin dependencies
        if (!manager.getAnalyzeDependencies().isEmpty()) {
            message += "Plugin Dependencies : \n";
            Iterator it = manager.getAnalyzeDependencies().iterator();
            while (it.hasNext())
                message += (String) it.next();
        }

        // Add additional newline
        message += "\n\n";

        getEngineLog().notifyPluginLoadedRemoved(message);
    }

    /**
     * Add plug-in to model.
     * 
     * @param pluginManager
     *          is the plugin manager to be added.
     */
    public void addPlugin(PluginManager pluginManager) {
        // A plugin whose tree path is already registered is ignored: the first one wins, no
        // listener is attached and no add event is sent. The key is stored as a new String built
        // from the tree path.
        if (!m_pluginMap.containsKey(pluginManager.getTreePath())) {
            m_pluginMap.put(new String(pluginManager.getTreePath()), pluginManager);
            // The model listens to the plugin here, and notifyPluginAdded also registers the
            // thread pool manager. Removal through notifyPluginRemove detaches only the pool
            // manager.
            pluginManager.addAnalyzerListener(this);
            notifyPluginAdded(pluginManager);
        }
    }

    /**
     * Remove plug-in from model.
     * 
     * @param treePath
     *          is the tree path of the plugin to be removed.
     */
    public void removePlugin(String treePath) {
        PluginManager manager = (PluginManager) m_pluginMap.get(treePath);
        if (manager != null)
            removePlugin(manager);
    }

    /**
     * Remove plug-in from model.
     * 
     * @param plunginManager
     *          is the plugin manager to be removed.
     */
    public void removePlugin(PluginManager plunginManager) {
        // The map entry is removed before notifying, so listeners reacting to the removal no
        // longer find the plugin in the map. reloadPlugins uses the opposite order.
        m_pluginMap.remove(plunginManager.getTreePath());
        notifyPluginRemove(plunginManager);
    }

    /**
     * Add model listener.
     * 
     * @param l
     *          is the model listener to added.
     */
    public synchronized void addModelListener(IAnalyzerModelListener l) {
        // Adding and removing listeners is synchronized, but the notify methods read the Vector by
        // index without locking the model.
        modelListener.addElement(l);
    }

    /**
     * Remove model listener.
     * 
     * @param l
     *          is the model listener to be removed.
     */
    public synchronized void removeModelListener(IAnalyzerModelListener l) {
        modelListener.removeElement(l);
    }

    /**
     * Notify the listeners on plugin add.
     * 
     * @param plugin
     *          is the plugin that has been added.
     */
    public void notifyPluginAdded(PluginManager plugin) {
        // The plugin goes into the tree and the pool listener is attached before model listeners
        // are told. A listener may therefore already see the plugin in the tree when its
        // onPluginAdded runs.
        mm_pluginsTree.addPluginToTree(plugin);
        plugin.addAnalyzerListener(poolManager);
        AnalyzerModelEvent e = new AnalyzerModelEvent(this);
        for (int i = 0; i < modelListener.size(); i++) {
            IAnalyzerModelListener l = (IAnalyzerModelListener) modelListener.elementAt(i);
            l.onPluginAdded(plugin);
        }
        // The engine log entry is written only after all model listeners have been called.
        reportPluginAddeToLog(plugin);
    }

    /**
     * Notify the listeners on plugin remove.
     * 
     * @param plugin
     *          is the plugin that has been removed.
     */
    public void notifyPluginRemove(PluginManager plugin) {
        mm_pluginsTree.removePluginFromTree(plugin);
        plugin.removeAnalyzerListener(poolManager);
        AnalyzerModelEvent e = new AnalyzerModelEvent(this);
        for (int i = 0; i < modelListener.size(); i++) {
            IAnalyzerModelListener l = (IAnalyzerModelListener) modelListener.elementAt(i);
            l.onPluginRemove(plugin);
        }
    }

    /**
     * Notify the listeners about the start of the analyze.
     */
    public void notifyAnalyzeStart() {
        AnalyzerModelEvent e = new AnalyzerModelEvent(this);
        for (int i = 0; i < modelListener.size(); i++) {
            IAnalyzerModelListener l = (IAnalyzerModelListener) modelListener.elementAt(i);
            l.onAnalyzeStart();
        }
    }

    /**
     * Notify the listeners on the end of the analyze.
     */
    public void notifyAnalyzeDone() {
        AnalyzerModelEvent e = new AnalyzerModelEvent(this);
        for (int i = 0; i < modelListener.size(); i++) {
            IAnalyzerModelListener l = (IAnalyzerModelListener) modelListener.elementAt(i);
            l.onAnalyzeDone();
        }
    }

    /**
     * Notify the listeners on the end of the fix.
     */
    public void notifyFixDone() {
        AnalyzerModelEvent e = new AnalyzerModelEvent(this);
        for (int i = 0; i < modelListener.size(); i++) {
            IAnalyzerModelListener l = (IAnalyzerModelListener) modelListener.elementAt(i);
            l.onFixDone();
        }
    }

    /**
     * Notify the listeners on the start of the fix.
     */
    public void notifyFixStart() {
        AnalyzerModelEvent e = new AnalyzerModelEvent(this);
        for (int i = 0; i < modelListener.size(); i++) {
            IAnalyzerModelListener l = (IAnalyzerModelListener) modelListener.elementAt(i);
            l.onFixStart();
        }
    }

    /**
     * Reload the plugins.
     */
    public void reloadPlugins() throws IOException, MalformedURLException {
        // first of all unload all plugins
        Vector names = new Vector();
        Iterator it = m_pluginMap.values().iterator();
        while (it.hasNext()) {
            PluginManager pluginManager = (PluginManager) it.next();
            names.add(pluginManager.getTreePath());
        }

        // The tree paths were collected in a previous pass for the same reason: the map cannot be
        // modified while its values are being iterated. Listeners are notified before the entry is
        // removed, so the manager is still in the map during their callbacks.
        for (int i = 0; i < names.size(); i++) {
            String pluginName = (String) names.get(i);
            notifyPluginRemove((PluginManager) m_pluginMap.get(pluginName));
            m_pluginMap.remove(pluginName);
        }

        // Load all plugins
        loadPlugins();
        Iterator itURLs = mm_urlsVector.iterator();
        while (itURLs.hasNext()) {
            URL url = (URL) itURLs.next();
            loadPlugins(url);
        }
    }

    /**
     * Fix plugin. Starts an AnalyzeThread in fix mode for the given tree path.
     * 
     * @param treePath
     *          is plugin tree path to be fixed.
     */
    public void fix(String treePath) {
        notifyFixStart();
        // The current limit is pushed into the pool at the start of each run. A call to
        // setMaximumSimultaneouslyChecks therefore takes effect at the next analyze or fix, not
        // during a run already going.
        poolManager.setMaximumSimultaneouslyChecks(mm_maximumSimultaneouslyChecks);
        // No reference to the AnalyzeThread is kept. The true argument selects fix mode, and
        // analyze(String) passes false for the same constructor.
        new AnalyzeThread(this, poolManager, treePath, true);
    }

    /**
     * This method will analyze all leafs beyond the provided tree path and all
     * plugin it self. In other way this method will start the AnalyzeThread the
     * AnalyzeThread will start for each leaf of plugins which are beyond the
     * tree path the analyze in the plugin.
     * 
     * @param treePath
     *          is plugin tree path to be analyzed.
     */
    public void analyze(String treePath) {
        // Listeners are told about the start before the thread is created, so onAnalyzeStart
        // always runs before any work for this call.
        notifyAnalyzeStart();
        poolManager.setMaximumSimultaneouslyChecks(mm_maximumSimultaneouslyChecks);
        new AnalyzeThread(this, poolManager, treePath, false);
    }

    /**
     * This method will analyze all leafs of all plugins and all plugins it self.
     * In other way this method will start the AnalyzeThread the AnalyzeThread
     * will start for each leaf of all plugin the analyze in the plugin.
     * 
     */
    public void analyze() {
        notifyAnalyzeStart();
        poolManager.setMaximumSimultaneouslyChecks(mm_maximumSimultaneouslyChecks);
        // Without a tree path, the thread covers every plugin in the model.
        new AnalyzeThread(this, poolManager);
    }

    /**
     * Stop analyzing. This method is called when th uiser wants to stop the
     * analyzing manually.
     * 
     * @param treePath
     *          is the plugin to stop its analyzing
     */
    public void stopAnalyzing(String treePath) {
        // The lookup uses the exact tree path; the prefix matching of clearPluginResults is not
        // applied here.
        PluginManager pluginmanager = (PluginManager) getPluginMap().get(treePath);
        if (pluginmanager == null)
            return;
        pluginmanager.setStop(true);
    }

    /**
     * Implementation of Plugin manager interface.Called when an analyzer has
     * done.
     */
    public synchronized void onAnalyzerDone(PluginManagerEvent e) {
        // The model takes no action when an analyzer finishes beyond the debug trace; per-plugin
        // events are handled by the other registered listeners.
        AnalyzerLogger.debug("Entering: onAnalyzerDone(PluginManagerEvent e)");
        AnalyzerLogger.debug("Exiting: onAnalyzerDone(PluginManagerEvent e)");
    }

    /**
     * Implementation of Plugin manager interface.Called after a call to clear
     * results of a plugin has been issued.
     */
    public void onPluginCleared(PluginManagerEvent e) {
    }

    /**
     * Implementation of Plugin manager interface.Called before an analyzer
     * starts.
     */
    public void onBeforeAnalyzerStart(PluginManagerEvent e) {
        AnalyzerLogger.debug("Entering: onBeforeAnalyzerStart(PluginManagerEvent e)");
        AnalyzerLogger.debug("Exiting: onBeforeAnalyzerStart(PluginManagerEvent e)");
    }

    /**
     * Implementation of the PluginManagerListener interface.
     */
    public void onBeforeFixAllStart(PluginManagerEvent e) {
    }

    /**
     * Implementation of the PluginManagerListener interface.
     */
    public void onFixAllDone(PluginManagerEvent e) {
    }

    /**
     * Implementation of the PluginManagerListener interface.
     */
    public void onBeforeFixComponentStart(PluginManagerEvent e, Result data) {
    }

    /**
     * Implementation of the PluginManagerListener interface
     */
    public void onFixComponentDone(PluginManagerEvent e, Result data) {
    }

    /**
     * Implementation of the PluginManagerListener interface.
     */
    public void onMessageAdded(String status) {
    }

    /**
     * Implementation of the PluginManagerListener interface.
     */
    public void onResultAdded(PluginManagerEvent e, Result data) {
    }

    /**
     * Implementation of the PluginManagerListener interface.
     */
    public void onResultChanged(PluginManagerEvent e, Result data) {
    }

    /**
     * Implementation of the PluginManagerListener interface.
     */
    public void onReloadResults(PluginManagerEvent e) {
    }

    /**
     * Saves Results.
     * 
     * @param pluginManager
     *          is the PluginManager plugin holding the results to be saved.
     * @param pluginName
     *          is the name of the plugin.
     * @param nickName
     *          is a nicname for the plugin name.
     * @return int - always 0
     */
    public int saveResults(IPluginManager pluginManager, String pluginName, String nickName) {
        // A new ResultSaver is created for each call, and no state is kept between saves. The
        // return value is fixed at 0.
        IResultSaver resultSaver = new ResultSaver();
        resultSaver.savePluginResults(pluginManager, pluginName, nickName);
        return 0;
    }

    /**
     * Decides if the results for a plugin are available
     * 
     * @param pluginName
     *          is the name of the saved plugin that has also a date saved.
     * @return boolean returns true if the results are available for the specified
     *         pluginName
     */
    public boolean restoreAvailable(String pluginName) {
        boolean result = true;
        IResultSaver resultSaver = new ResultSaver();

        // Results are restorable exactly when at least one save date exists for the name.
        if (resultSaver.getPluginDatesByName(pluginName).isEmpty()) {
            result = false;
        }
        return result;
    }

    /**
     * Looks up all available dates for a specified plugin name.
     * 
     * @param pluginName
     *          is the name of the plugin
     * @return Vector contains a list of all dates, the plugin was saved at.
     */
    public Vector getPluginDatesByName(String pluginName) {
        Vector result = null;

        IResultSaver resultSaver = new ResultSaver();
        result = resultSaver.getPluginDatesByName(pluginName);

        return result;
    }

    /**
     * Restore saved results associated with an ID.
     * 
     * @param index
     *          the id of the saved result
     * @return Vector is the restored results
     */
    public Vector restoreResults(long index) {
        Vector result = null;
        IResultSaver resultSaver = new ResultSaver();
        result = resultSaver.restorePluginResults(index);
        return result;
    }

    /**
     * Delete all results associated with an ID.
     * 
     * @param index
     *          the id of the saved result
     * @return boolean returns true on success
     */
    public boolean deleteResults(long index) {
        IResultSaver resultSaver = new ResultSaver();
        // Deletion is by saved-result id here, while the String overload deletes by plugin name.
        boolean result = resultSaver.deletePluginFromDB(index);
        return result;
    }

    /**
     * Delete all results associated with an specified plugin.
     * 
     * @param pluginName
     *          the name of the plugin
     * @return boolean returns true on success
     */
    public boolean deleteResults(String pluginName) {
        IResultSaver resultSaver = new ResultSaver();
        boolean result = resultSaver.deletePluginFromDB(pluginName);
        return result;
    }

    /**
     * Get the properties of a plugin.
     * 
     * @param pluginName
     *          is the name of the plugin which properties are requested.
     * @return IPluginProperty[] is the plugin properties of the plugin specified
     *         by pluginName. If there is not a plugin with pluginName return
     *         null.
     */
    public IPluginProperty[] getSupportPlatformProperties(String pluginName) {
        AnalyzerLogger.debug("Entering: getSupportPlatformProperties(String pluginName)");
        // Every name-based lookup in this class uses pluginName as a key into m_pluginMap, so it
        // must be the plugin's full tree path.
        IPluginManager pluginManager = (IPluginManager) m_pluginMap.get(pluginName);
        if (pluginManager == null) {
            AnalyzerLogger.debug("Plugin : " + pluginName + " is not found.");
            AnalyzerLogger.debug("Exiting: getSupportPlatformProperties(String pluginName)");
            return null;
        }
        IPluginProperty[] result = pluginManager.getSupportPlatformProperties();
        AnalyzerLogger.debug("Exiting: getSupportPlatformProperties(String pluginName)");
        return result;
    }

    /**
     * Sets the properties of a plugin specified by the pluginName.
     * 
     * @param pluginName
     *          is the plugin name which plugin properties will be set.
     * @param spPropertiesObjects
     *          is the array with IPluginProperties to be sent to the specified
     *          plugin.
     */
    public void setSupportPlatformProperties(String pluginName, IPluginProperty[] spPropertiesObjects) {
        AnalyzerLogger.debug("Entering: setSupportPlatformProperties(String pluginName)");
        IPluginManager pluginManager = (IPluginManager) m_pluginMap.get(pluginName);
        if (pluginManager == null) {
            AnalyzerLogger.debug("Plugin : " + pluginName + " is not found.");
            AnalyzerLogger.debug("Exiting: setSupportPlatformProperties(String pluginName)");
            return;
        }
        pluginManager.setSupportPlatformProperties(spPropertiesObjects);
        AnalyzerLogger.debug("Exiting: setSupportPlatformProperties(String pluginName)");
    }

    /**
     * Initializes the plugins properties for plugin.
     * 
     * @param pluginName
     *          is the name of the plugin.
     */
    public void initializePluginProperties(String pluginName) {
        AnalyzerLogger.debug("Entering: initializePluginProperties(String pluginName)");
        IPluginManager pluginManager = (IPluginManager) m_pluginMap.get(pluginName);
        if (pluginManager == null) {
            AnalyzerLogger.debug("Plugin : " + pluginName + " is not found.");
            AnalyzerLogger.debug("Exiting: initializePluginProperties(String pluginName)");
            return;
        }
        pluginManager.initializePluginProperties();
        AnalyzerLogger.debug("Exiting: initializePluginProperties(String pluginName)");
    }

    /**
     * Returns the results of a plugin.
     * 
     * @param pluginName
     *          is the name of the plugin which results to be returned.
     * @return Vector is the results of the plugin by pluginName. If there is no
     *         plugin with the name pluginName then null will be returned.
     */
    public Vector getResultsVector(String pluginName) {
        AnalyzerLogger.debug("Entering: getResultsVector(String pluginName)");
        Vector resultsVector = null;

        IPluginManager pluginManager = (IPluginManager) m_pluginMap.get(pluginName);

        if (pluginManager == null) {
            AnalyzerLogger.debug("Plugin : " + pluginName + " is not found.");
            AnalyzerLogger.debug("Exiting: getResultsVector(String pluginName)");
            return null;
        }

        resultsVector = pluginManager.getResultsVector();
        AnalyzerLogger.debug("Exiting: getResultsVector(String pluginName)");
        return resultsVector;
    }

    /**
     * Get plugin messages.
     * 
     * @param pluginName
     *          is the plugin which messages to be returned.
     * @return Vector is the messages of the plugin specified by pluginName. If
     *         no plugin with name pluginName was found then null will be
     *         returned.
     */
    public Vector getMessagesVector(String pluginName) {
        AnalyzerLogger.debug("Entering: getMessagesVector(String pluginName)");
        Vector messagesVector = null;

        IPluginManager pluginManager = (IPluginManager) m_pluginMap.get(pluginName);

        if (pluginManager == null) {
            AnalyzerLogger.debug("Plugin : " + pluginName + " is not found.");
            AnalyzerLogger.debug("Exiting: getMessagesVector(String pluginName)");
            return null;
        }
        messagesVector = pluginManager.getMessagesVector();
        AnalyzerLogger.debug("Exiting: getMessagesVector(String pluginName)");
        return messagesVector;
    }

    /**
     * Get column names.
     * 
     * @param pluginName
     *          is the plugin name to return its column names.
     * @return Vector is a Vector containing the column names of a plugin
     *         specified by pluginName. If no plugin found with the name
     *         pluginName, null will be returned.
     */
    public Vector getColumnNames(String pluginName) {
        AnalyzerLogger.debug("Entering: getColumnNames(String pluginName)");
        Vector columnNames = null;

        IPluginManager pluginManager = (IPluginManager) m_pluginMap.get(pluginName);

        if (pluginManager == null) {
            AnalyzerLogger.debug("Plugin : " + pluginName + " is not found.");
            AnalyzerLogger.debug("Exiting: getColumnNames(String pluginName)");
            return null;
        }

        columnNames = pluginManager.getColumnNames();
        AnalyzerLogger.debug("Exiting: getColumnNames(String pluginName)");
        return columnNames;
    }

    /**
     * Returns the plugin status.
     * 
     * @param pluginName
     *          is the plugin name which status to be returned.
     * @return int the status of the plugin specified by pluginName. If there was
     *         no plugin with the specified name, then -1 will be returned.
     */
    public int getPluginStatus(String pluginName) {
        AnalyzerLogger.debug("Entering: getPluginStatus(String pluginName)");
        IPluginManager pluginManager = (IPluginManager) m_pluginMap.get(pluginName);

        if (pluginManager == null) {
            AnalyzerLogger.debug("Plugin : " + pluginName + " is not found.");
            AnalyzerLogger.debug("Exiting: getPluginStatus(String pluginName)");
            // -1 is returned for an unknown name, so callers cannot tell this apart from a plugin
            // that itself reports status -1.
            return -1;
        }
        AnalyzerLogger.debug("Exiting: getPluginStatus(String pluginName)");
        return pluginManager.getStatus();
    }

    /**
     * Decide is there a bad result from a plugin. If a result from a plugin is
     * considered bad (not positive) then this function will return true.
     * Otherwise this method will return false.
     * 
     * @param pluginName
     *          is the plugin name to decide the status based on its results.
     * @return boolean true in case of bad result, false in case of there is no
     *         bad result or the plugin with the name pluginName does not exist.
     */
    public boolean isThereBadResult(String pluginName) {
        AnalyzerLogger.debug("Entering: isThereBadResult(String pluginNmae)");
        IPluginManager pluginManager = (IPluginManager) m_pluginMap.get(pluginName);

        if (pluginManager == null) {
            AnalyzerLogger.debug("Plugin : " + pluginName + " is not found.");
            AnalyzerLogger.debug("Exiting: isThereBadResult(String pluginNmae)");
            // An unknown plugin is reported as having no bad result.
            return false;
        }
        AnalyzerLogger.debug("Exiting: isThereBadResult(String pluginNmae)");
        return pluginManager.isThereBadResult();
    }

    /**
     * Returns all plugins names in an array of Strings.
     * 
     * @return array of String. In case of m_pluginMap is an empty HashMap the
     *         returned value will be an empty array (array of size zero).
     */
    public String[] getPluginNames() {
        // The array is sized from the current key count, and names come out in HashMap iteration
        // order, which is not sorted or stable across changes. An empty map gives an array of
        // length zero.
        String[] pluginNames = new String[m_pluginMap.keySet().size()];
        int i = 0;
        Iterator it = m_pluginMap.keySet().iterator();
        while (it.hasNext()) {
            pluginNames[i] = it.next().toString();
            i++;
        }

        return pluginNames;
    }

    /**
     * Get the description of a plugin.
     * 
     * @param pluginName
     *          is the plugin name which description to be returned.
     * @return String the description of the plugin specified by pluginName. If
     *         the plugin cannot be found null will be returned.
     */
    public String getDescription(String pluginName) {
        AnalyzerLogger.debug("Entering: getDescription(String pluginName)");
        IPluginManager pluginManager = (IPluginManager) m_pluginMap.get(pluginName);

        if (pluginManager == null) {
            AnalyzerLogger.debug("Plugin : " + pluginName + " is not found.");
            AnalyzerLogger.debug("Exiting: getDescription(String pluginName)");
            return null;
        }
        String description = pluginManager.getDescription();

        // The exit trace names getColumnNames, although this is getDescription.
        AnalyzerLogger.debug("Exiting: getColumnNames(String pluginName)");
        return description;
    }

    /**
     * Returns the number of plugin properties in a plugin.
     * 
     * @param pluginName
     *          is the name of the plugin.
     * @return int is the total number of plugin properties in a plugin.
     */
    public int numPluginProperties(String pluginName) {
        IPluginProperty[] pluginProperties = getSupportPlatformProperties(pluginName);

        // A missing plugin counts as having 0 properties, for example so that a loop over indices
        // runs zero times.
        if (pluginProperties == null)
            return 0;

        return pluginProperties.length;
    }

    /**
     * Sets a label for a plugin propery specified by pluginName and index.
     * 
     * @param pluginName
     *          is the plugin name to set plugin property label.
     * @param index
     *          is the location of the plugin property.
     * @param label
     *          is the label to be set.
     */
    public void setPluginPropertyLabel(String pluginName, int index, String label) {
        IPluginProperty[] pluginProperties = getSupportPlatformProperties(pluginName);

        // A null result means the plugin was not found. The index is not range-checked, so callers
        // must pass a value from 0 to numPluginProperties(pluginName) - 1.
        if (pluginProperties == null || pluginProperties.length < 1)
            return;

        // After one element is changed, the whole array is written back to the plugin through
        // setSupportPlatformProperties.
        pluginProperties[index].setLabel(label);
        setSupportPlatformProperties(pluginName, pluginProperties);
    }

    /**
     * Gets the label of a plugin property specified by pluginName and index.
     * 
     * @param pluginName
     *          is the name of the plugin to whom belongs the plugin property.
     * @param index
     *          is the plugin property location.
     * @return String is the label for the property.
     */
    public String getPluginPropertyLabel(String pluginName, int index) {
        IPluginProperty[] pluginProperties = getSupportPlatformProperties(pluginName);

        if (pluginProperties == null || pluginProperties.length < 1)
            return null;

        return pluginProperties[index].getLabel();
    }

    /**
     * Set the description for a plugin property specified by the pluginName and
     * index.
     * 
     * @param pluginName
     *          is the name of the plugin.
     * @param index
     *          is the location of the plugin property.
     * @param description
     *          is the description to be set.
     */
    public void setPluginPropertyDescription(String pluginName, int index, String description) {
        IPluginProperty[] pluginProperties = getSupportPlatformProperties(pluginName);

        if (pluginProperties == null || pluginProperties.length < 1)
            return;

        pluginProperties[index].setDescription(description);
        setSupportPlatformProperties(pluginName, pluginProperties);
    }

    /**
     * Gets the description for a plugin property specified by the pluginName and
     * index.
     * 
     * @param pluginName
     *          is the name of the plugin.
     * @param index
     *          is the location of the plugin property.
     * @return String is the description of the plugin property.
     */
    public String getPluginPropertyDescription(String pluginName, int index) {
        IPluginProperty[] pluginProperties = getSupportPlatformProperties(pluginName);

        if (pluginProperties == null || pluginProperties.length < 1)
            return null;

        return pluginProperties[index].getDescription();
    }

    /**
     * Sets the possible values for a plugin property specified by the pluginName
     * and index.
     * 
     * @param pluginName
     *          is the plugin name.
     * @param index
     *          is the plugin property index.
     * @param possibleValuesVector
     *          is the array of strings to be set.
     */
    public void setPluginPropertyPossibleValues(String pluginName, int index, String[] possibleValuesVector) {
        IPluginProperty[] pluginProperties = getSupportPlatformProperties(pluginName);

        if (pluginProperties == null || pluginProperties.length < 1)
            return;

        pluginProperties[index].setPossibleValues(possibleValuesVector);
        setSupportPlatformProperties(pluginName, pluginProperties);
    }

    /**
     * Gets the possible values for a plugin property specified by the pluginName
     * and index.
     * 
     * @param pluginName
     *          is the plugin name which plugin property will be read.
     * @param index
     *          is the plugin property index.
     * @return String[] the possible values of a plugin property.
     */
    public String[] getPluginPropertyPossibleValues(String pluginName, int index) {
        IPluginProperty[] pluginProperties = getSupportPlatformProperties(pluginName);

        if (pluginProperties == null || pluginProperties.length < 1)
            return null;

        return pluginProperties[index].getPossibleValues();
    }

    /**
     * Sets selected values in a plugin property which holds possible values for
     * it's self. The possible values for a plugin property can be get by calling
     * <code>getPluginPropertyPossibleValues</code>.
     * 
     * @param pluginName
     *          is the plugin name which plugin properties are in.
     * @param index
     *          is the plugin property index.
     * @param selectedValuesVector
     *          is the array of string of selected values.
     */
    public void setPluginPropertySelectedValues(String pluginName, int index, String[] selectedValuesVector) {
        IPluginProperty[] pluginProperties = getSupportPlatformProperties(pluginName);

        if (pluginProperties == null || pluginProperties.length < 1)
            return;

        pluginProperties[index].setSelectedValues(selectedValuesVector);
        setSupportPlatformProperties(pluginName, pluginProperties);
    }

    /**
     * Returns selected values in a plugin property which holds possible values
     * for it's self. The possible values for a plugin property can be get by
     * calling <code>getPluginPropertyPossibleValues</code>.
     * 
     * @param pluginName
     *          is the plugin name which plugin properties are in.
     * @param index
     *          is the plugin property index.
     * @return String[] array of string of selected values.
     */
    public String[] getPluginPropertySelectedValues(String pluginName, int index) {
        IPluginProperty[] pluginProperties = getSupportPlatformProperties(pluginName);

        if (pluginProperties == null || pluginProperties.length < 1)
            return null;

        return pluginProperties[index].getSelectedValues();
    }

    /**
     * Sets the output UI element type for a plugin property. The plugin property
     * is specified by a plugin name and an index.
     * 
     * @param pluginName
     *          is the plugin name that plugin property belongs.
     * @param index
     *          is the plugin property index.
     * @param uiElementType
     *          is the UI element type which has to be set.
     */
    public void setPluginPropertyUIElementType(String pluginName, int index, int uiElementType) {
        IPluginProperty[] pluginProperties = getSupportPlatformProperties(pluginName);

        if (pluginProperties == null || pluginProperties.length < 1)
            return;

        pluginProperties[index].setUIElementType(uiElementType);
        setSupportPlatformProperties(pluginName, pluginProperties);
    }

    /**
     * Returns the UI element type of a plugin property. The plugin property is
     * specified by a plugin name and an index.
     * 
     * @param pluginName
     *          is the plugin name that plugin property belongs.
     * @param index
     *          is the plugin property index.
     * @return int the plugin property ui element type. If the plugin has no
     *         properties -1 will be returned.
     */
    public int getPluginPropertyUIElementType(String pluginName, int index) {
        IPluginProperty[] pluginProperties = getSupportPlatformProperties(pluginName);

        // -1 stands for both "plugin not found" and "plugin has no properties".
        if (pluginProperties == null || pluginProperties.length < 1)
            return -1;

        return pluginProperties[index].getUIElementType();
    }

    /**
     * Saves the results of the plugin with the given name.
     * 
     * @param pluginName
     *          is the name of the plugin.
     * @param nickname
     *          is a nicname for the plugin name.
     * @return int always zero.
     */
    public int saveResults(String pluginName, String nickname) {
        IResultSaver resultSaver = new ResultSaver();
        // The manager is looked up by tree path and passed on even if the lookup found nothing.
        IPluginManager pluginManager = (IPluginManager) m_pluginMap.get(pluginName);
        resultSaver.savePluginResults(pluginManager, pluginName, nickname);
        return 0;
    }
}
