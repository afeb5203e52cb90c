package com.sap.jpe.engine.impl.common;

import com.sap.jpe.engine.api.common.IAnalyzerModel;
import com.sap.jpe.engine.api.common.IAnalyzerModelListener;
import com.sap.jpe.engine.api.common.IPluginManager;
import com.sap.jpe.engine.api.common.IPluginProperty;
import com.sap.jpe.engine.api.common.ISupportPluginManagerListener;
import com.sap.jpe.engine.api.common.deploy.IDeployment;
import com.sap.jpe.engine.api.results.supportresults.IResultSaver;
import com.sap.jpe.engine.impl.deploy.LocalFileStorage;
import com.sap.jpe.engine.impl.event.AnalyzerModelEvent;
import com.sap.jpe.engine.impl.event.SupportPluginManagerEvent;
import com.sap.jpe.engine.impl.helpers.OS;
import com.sap.jpe.engine.impl.pluginloading.AdditionalLibraries;
import com.sap.jpe.engine.impl.pluginloading.PluginCollector;
import com.sap.jpe.engine.impl.results.supportresults.Result;
import com.sap.jpe.engine.impl.results.supportresults.ResultSaver;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The AnalyzerModel class loads the plug-ins and manages plug-in, result, deployment
 * and plug-in property functions.
 *
 * @see IAnalyzerModel
 */

public class AnalyzerModel implements ISupportPluginManagerListener, IAnalyzerModel, Serializable

 {

	 /**
      * Hash map of all plug-in managers, the plugin tree path is the hash key.
      */
   private HashMap m_pluginMap = new HashMap();

     /**
      * Plug-in folders which are plugged in the SAP Support Platform structure.
      */
	 private Vector m_pluginFolders = new Vector();

     /**
      * Model listeners.
      */
     private Vector modelListener = new Vector();

     /**
      * Maximum number of checks run simultaneously
      */
     private int mm_maximumSimultaneouslyChecks =10;

     /**
      * Additional URLs used to load plug-ins
      */
     private Vector mm_urlsVector = new Vector();

     /**
      * Plug-ins tree.
      */
     private transient PluginsTree mm_pluginsTree = new PluginsTree(m_pluginMap);

     /**
        * The poolManager manages all threads used to run the plug-ins.
        */
     private transient ThreadPoolManager poolManager = new ThreadPoolManager();


	/**
	 * SAP Engine AnalyzerModel Constructor
	 */
	public AnalyzerModel() {
		// Delegates to the stream constructor, so the console streams receive the logger output.
		this(System.out, System.err);
	}


	/**
	 * SAP Engine AnalyzerModel Constructor
	 * @param out PrintStream representing an output stream
	 * @param err PrintStream representing an error stream
	 */
	public AnalyzerModel(PrintStream out, PrintStream err) {
         // The logger streams are set before anything else, so that debug output from init() goes
         // to the streams passed in.
         AnalyzerLogger.setOut(out);
         AnalyzerLogger.setErr(err);

         // Debug logging is always switched on by this constructor, so every later
         // Entering/Exiting call is written out.
         AnalyzerLogger.setDebug(true);

         AnalyzerLogger.debug("Entering: AnalyzerModel(PrintStream out, PrintStream err)");
         // Field initializers, including lfs, run before any constructor body, so init() can use
         // lfs even though the field is declared further down in the file.
         init();
	}

     /**
      * Constructor with a plug-in hash map
      * @param pluginMap Hash map between plug-in tree path and its plug-in manager
      */

	public AnalyzerModel(HashMap pluginMap) {
		// The map reference is replaced here, and mm_pluginsTree is built again from the given map
		// so that the tree and the model share one map.
		m_pluginMap = pluginMap;
		mm_pluginsTree = new PluginsTree(m_pluginMap);
                // init() runs the same deployment synchronization as in the stream constructor,
                // but this constructor does not set the logger's streams or debug flag.
                init();
	}


     /**
      * Engine log that receives the reports of loaded and removed plug-ins
      */
     private transient EngineLog mm_engineLog = new EngineLog();


   public EngineLog getEngineLog(){
      return mm_engineLog;
   }

     /**
      * Relative class path used when loading the additional libraries.
      */
	private String mm_relativeClassPathLoader = "";

	public String name(){
		return "SAP Support Platform";
	}

     /**
      * Getter for method for poolManager
      */
    private ThreadPoolManager getThreadPoolManager(){
         return poolManager;
    }



 /**
     * Plugin tree for creating distribution series
	 */
	public PluginsTree getPluginsTree(){
		return mm_pluginsTree;
	}


	private Vector mm_pluginJarsFilesVector = new Vector();

     /**
      * Getter for plug-in jar files vector
      * @return Vector plug-in jar files vector
      */

	public Vector getPluginsJarFilesVector(){
		// This returns the live vector that the collector fills, not a copy.
		return mm_pluginJarsFilesVector;
	}


     /**
    * Loads the external libraries used by the plugins, if the file additional_lib.txt exists.
    */
      public void loadAdditionalJars(){

		// The library list file is looked up in the working directory read from user.dir, so the
		// result depends on where the process was started.
		new AdditionalLibraries( System.getProperty("user.dir")+"/additional_lib.txt",mm_relativeClassPathLoader,Thread.currentThread()).addLibraries();
      }


      /**
       * Returns the version of the analyzer.
       * @return String version string
       */
	public String getVersion(){
		return "1.0";
	}


	/**
	 * Initializes the engine. This method is called from the constructors.
	 */
	private void init() {
   		AnalyzerLogger.debug("Entering: AnalyzerModel.init()");

       // The root check is stored as a system property with the value "true" or "false". Code that
       // reads it later sees the value fixed at construction time.
       OS os = new OS();
        if ( os.isRootUser() ) {
              System.setProperty("os.isRootUser","true");
        } else {
            System.setProperty("os.isRootUser","false");
        }

          // sp.clear=true undeploys all deployed packages before synchronizing
          if ( System.getProperty("sp.clear") != null &&
              System.getProperty("sp.clear").compareTo("true") ==0 ) {
              // sp.clear matches only the exact, case-sensitive string "true". When it matches,
              // every deployed package is undeployed before the synchronization steps below.
              IDeployment d = lfs.getDeployManager();
              List l = d.getDeployedPackages();
              // The list is read once before the loop starts. Each entry is passed to
              // undeployPackage by its toString() value.
              for (int i = 0; i< l.size(); i++ ) {
                  d.undeployPackage( l.get(i).toString());
              }
          }
          // The order matters. Undeployed files are removed first, then pending files go to the
          // database, then everything in the database is written back to local storage. This keeps
          // the local copy in line with the database.
          lfs.removeUndeployedFiles();
          lfs.deployUndeployedFilesToDB(true);
          lfs.deployAllFromDBToLocal(true);

         AnalyzerLogger.debug("finished init");
    }



   /**
    * LocalFileStorage instance used for deploy manager in local installation.
    */
    private LocalFileStorage lfs = new LocalFileStorage();

   /**
    * Reference to the local file storage.
    */
    private Object DeployManagerObject = lfs;

    /**
    * Returns the deploy manager stub instance.
    * @return IDeployment the deploy manager stub instance
    */
	public IDeployment getDeployManager() {
        // Every deployment method goes through the same LocalFileStorage, so they all share one
        // deploy manager.
        return lfs.getDeployManager();
	}

    /**
    * Returns a list of all deployed packages
    * @return List of all deployed packages
    */
	public List getDeployedPackages() {
		List result = null;
                IDeployment stub = lfs.getDeployManager();
		result = stub.getDeployedPackages();
		return result;
	}


   /**
    * Deploys a package to the deploy manager stub instance.
    * @param packageName name of the package to deploy
    * @param binaryPackageContent byte array that represents the package
    * @return boolean true if succeeded
    */
   public boolean deployPackage(String packageName, byte[] binaryPackageContent) {
		boolean result = false;
                IDeployment stub = lfs.getDeployManager();
		result = stub.deployPackage(packageName, binaryPackageContent);
		return result;
	}



     /**
     * Deploy package using the Deploy Manager.
     * @param packageName   the name of the package to deploy.
     * @param binaryPackageContent     a byte array that represents the package.
     * @param properties    package specific properties that can be dependent on the
     * specific deploy manager .
     * @return boolean  the result of the method execution as returned by the Deploy Manager.
     *
     */
	public boolean deployPackage(String packageName, byte[] binaryPackageContent, Map properties) {
		boolean result = false;
                 IDeployment stub = lfs.getDeployManager();
		result = stub.deployPackage(packageName, binaryPackageContent, properties);
		return result;
	}



     /**
     * Get package from Deploy Manager by name.
     * @param packageName    the name of the package to get.
     * @return byte[]   a byte array that represents the package.
     **/
    public  byte[] getBinaryPackageContent(String packageName) {
		byte[] result = null;
                IDeployment stub = lfs.getDeployManager();
		result = stub.getBinaryPackageContent(packageName);
		return result;
	}


    /**
     * Undeploy package from Deploy Manager by name.
     * @param packageName   the name of the package to undeploy.
     * @return boolean the result of the method execution as returned by the Deploy Manager.
     */
    public boolean undeployPackage(String packageName) {
		boolean result = false;
                IDeployment stub = lfs.getDeployManager();
		result = stub.undeployPackage( packageName);
		return result;
	}


    /**
     * Save the given properties values through the Deploy Manager.
     * @param packageName   the name of the package for which the properties values are set.
     * @param properties    the new properties values.
     * @return boolean the result of the method execution as returned by the Deploy Manager.
     */
    public boolean setPackageProperties(String packageName, Map properties) {
		boolean result = false;
                IDeployment stub = lfs.getDeployManager();
		result = stub.setPackageProperties( packageName, properties);
		return result;
	}


    /**
     * Fetch the property values of the package in form of a hash map.
     * @param packageName   the name of the package for which the properties values are fetched.
     * @return HashMap   a hash map containing the package properties values.
     */
	public HashMap getPackageProperties(String packageName) {
          AnalyzerLogger.debug("Entering: getPackageProperties(String packageName)");
		HashMap result = null;
           IDeployment stub =  lfs.getDeployManager();
		result = stub.getPackageProperties( packageName);
          AnalyzerLogger.debug("Exiting: getPackageProperties(String packageName)");
		return result;
	}



     /**
      * Get a reference to the deploy manager
      * @return Object instance of deploy manager class
      */
    public  Object getDeployManagerObject(){
		// This returns the deploy manager, not the DeployManagerObject field.
		return getDeployManager();
	}


    /**
	 * Start the engine log.
	 */
	public void startEngineLog(){
           mm_engineLog.start();
	}


     /**
      * Gets the relative classpath property.
      * @return String path
      *
      * @see AnalyzerModel#setRelativeClassPathLoader
      */
     public String getRelativeClassPathLoader(){
           return mm_relativeClassPathLoader ;
      }

   /**
   * Sets the relative classpath property.
   * @param path String path
   *
   * @see AnalyzerModel#getRelativeClassPathLoader
   */
   public void setRelativeClassPathLoader(String path){
      mm_relativeClassPathLoader = path;
   }


      /**
       * Sets the new thread priority for the analyzer.
       * @param newPriority new thread priority
       */
      public void setThreadsPriority(int newPriority) {
         // The priority is applied through the pool manager, which owns the analysis threads.
         poolManager.setPriority(newPriority);
      }

     /**
      * Gets the thread priority of the analyzer.
      * @return int the priority of the threads
      */
      public int getThreadsPriority() {
         return poolManager.getPriority();
      }




     /**
      * Sets the maximum number of checks run simultaneously
      * @param i int Number to set
      *
      * @see AnalyzerModel#getMaximumSimultaneouslyChecks
      */
     public void setMaximumSimultaneouslyChecks( int i){
           // The value is not validated here. It is passed to the pool on the next analyze or fix.
           mm_maximumSimultaneouslyChecks = i;

     }

     /**
      * Gets the maximum number of checks run simultaneously
      * @return int maximum number of checks
      *
      * @see AnalyzerModel#setMaximumSimultaneouslyChecks
      */
     public int getMaximumSimultaneouslyChecks(){
       return mm_maximumSimultaneouslyChecks;
     }


     /**
      * Gets the plug-in hash map table
      * @return HashMap Plug-in hash map table
      */
	public HashMap getPluginMap() {
		// This returns the live map, so changes made by a caller skip the tree and the listener
		// notifications.
		return m_pluginMap;
	}

     /**
      * Gets the plug-in dependency groups which have been added to the SAP Support Platform structure
      * @return Vector plug-in dependency groups which have been added to the SAP Support Platform structure
      */

	public Vector getPluginFolders() {
		return m_pluginFolders;
	}

     /**
      * Clears the results of all the plugin managers.
      */
   	public void clearAllPluginsResults() {
		Iterator it = m_pluginMap.keySet().iterator();
		while (it.hasNext()) {
			// Each key is an existing manager's path, so clearPluginResults always takes the
			// direct branch here.
			clearPluginResults((String) it.next());
		}
	}


     /**
      * Clears the results of the plugin manager specified by the tree path, or of all
      * sub plug-in managers if the argument is the path of a plug-in dependency group.
      * @param treePath String Tree path of plug-in dependency group or plug-in manager to clear
      */

	public void clearPluginResults(String treePath){
		// A null lookup is treated as a group path. In that case every manager whose path is
		// treePath or below it is cleared.
		SupportPluginManager pluginManager = (SupportPluginManager) m_pluginMap.get(treePath);
		if( pluginManager == null){
			// It is a whole group being selected
			Iterator it = m_pluginMap.keySet().iterator();
			while(it.hasNext()){
				String path = (String)it.next();
				// The path itself or one below it; an empty treePath clears every manager.
				if(PluginsTree.isUnder(path, treePath)){
					((SupportPluginManager)m_pluginMap.get(path)).clearResults();
				}
			}
		}
		else{
			pluginManager.clearResults();
		}
	}


     /**
      * Removes all plug-ins from the list
      */
	public void removeAllPlugins(){
		// The managers are copied into a separate vector first. removePlugin changes m_pluginMap,
		// and doing that while iterating its key set would throw a
		// ConcurrentModificationException.
		Iterator it = m_pluginMap.keySet().iterator();
                Vector v = new Vector();
		while (it.hasNext()) {
                       String key = (String)it.next();
                       SupportPluginManager manager = (SupportPluginManager) m_pluginMap.get(key);
                       v.add(manager);
		}

                for (int i=0; i< v.size(); i++ ) {
                    SupportPluginManager m = (SupportPluginManager)v.get(i);
                    removePlugin(m);
                }
                // The jars read before are forgotten, so loading one of them again adds its plug-ins.
                mm_pluginJarsFilesVector.clear();

	}


     /**
      * Loads the plug-ins of the jar at the URL and remembers the URL for reloadPlugins. A URL
      * that is not a local file is copied to the analyzer's temp folder first.
      * @param url URL to the plug-in
      * @throws IOException
      * @throws MalformedURLException
      */
     public void loadPlugins( URL url) throws IOException, MalformedURLException {
                if (!mm_urlsVector.contains(url)) {
                        mm_urlsVector.add(url);
                }
                File jarFile;
                if (url.getProtocol().equals("file")) {
                        try {
                                jarFile = new File(url.toURI());
                        } catch (URISyntaxException | IllegalArgumentException e) {
                                jarFile = new File(url.getFile());
                        }
                } else {
                        jarFile = new File(Util.getAnalyzerTempDir(), new File(url.getPath()).getName());
                        InputStream in = url.openStream();
                        try {
                                Files.copy(in, jarFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
                        } finally {
                                in.close();
                        }
                }

                PluginCollector p = new PluginCollector(Thread.currentThread().getContextClassLoader(),mm_pluginJarsFilesVector,getEngineLog());
                p.setAnalyzerEngineVersion( new Double(getVersion()));
                addPlugins(p, p.loadPluginsFromJarFile(jarFile));
	}


      /**
      * Loads the plug-ins from the extensions directory using the context class loader
      * of the current thread.
      */
      public void loadPlugins(){
	   loadPlugins(Thread.currentThread().getContextClassLoader());
     }



   /**
    * Loads the plug-ins being used by the Engine.
    * @param classLoader ClassLoader for the plug-ins
    */

   public void loadPlugins(ClassLoader classLoader){

              AnalyzerLogger.debug("Entering: loadplugins(Classloader classloader)");

                // The collector records the jar files it loads in mm_pluginJarsFilesVector and
                // reports to the engine log.
                PluginCollector p = new PluginCollector(classLoader,mm_pluginJarsFilesVector,getEngineLog());
                // getVersion() returns "1.0", so the collector receives the Double value 1.0.
                p.setAnalyzerEngineVersion( new Double(getVersion()));

		addPlugins(p, p.loadFromExtDirectory());
        AnalyzerLogger.debug("Exiting: loadplugins(Classloader classloader)");
  }

   /**
    * Adds the plug-ins a collector loaded and takes its plug-in folders.
    */
   private void addPlugins(PluginCollector p, Vector pluginsVector){

                // If the collector returns null, the method ends here. m_pluginFolders then keeps
                // its previous value.
                if ( pluginsVector == null ) return;

	 	for (int i = 0; i < pluginsVector.size(); i++){
			SupportPluginManager pluginManager = (SupportPluginManager) pluginsVector.get(i);
			// Each manager goes through addPlugin, so a tree path that is already loaded is
			// skipped.
			addPlugin(pluginManager);
		}

	 // The folder list is replaced rather than merged, so only the folders from this load remain.
	 m_pluginFolders = p.loadPluginFolders();
  }



     /**
      * Reports plug-ins to the engine log.
      * @param manager Reference to the current plug-in manager.
      */
     private void reportPluginAddeToLog(SupportPluginManager manager ){

	        // The message is one block per plug-in: path, version, optional libraries and optional
	        // dependencies, followed by a blank line.
	        String message = "";

           message+="Added plug-in : " +manager.getTreePath()  + "\n";

           message+="Plug-in version : "+manager.getVersion() + "\n";

           // The libraries section is written only when the manager has at least one library.
           if( manager.getLibraries().length != 0){
                     message+="Loaded with library : " + "\n";

                     for ( int i =0; i < manager.getLibraries().length;i++  ){

                          message+=manager.getLibraries()[i].toString() + "\n";

                     }
           }

           if( !manager.getAnalyzeDependencies().isEmpty()) {

                message+="Plugin Dependencies : " +"\n";

                Iterator it = manager.getAnalyzeDependencies().iterator();

                while ( it.hasNext()){

                  // Each dependency is appended as is, with no separator between entries.
                  message+=(String)it.next();
                }
           }

            message+="\n\n";

           // The log receives the whole block in one call.
           getEngineLog().notifyPluginLoadedRemoved( message );
    }

     /**
      * Adds plug-in to list
      * @param pluginManager SupportPluginManager Plug-in to add
      */
	public void addPlugin(SupportPluginManager pluginManager) {
		// Duplicates are ignored. If a manager's tree path is already a key, the call does
		// nothing, so the first manager added under a path is the one kept.
		if (!m_pluginMap.containsKey(pluginManager.getTreePath())) {
			// The key is a new String holding the same characters. Lookups with equals() still
			// find it.
			m_pluginMap.put(new String(pluginManager.getTreePath()), pluginManager);
			// The model registers itself as a listener here. notifyPluginAdded also registers the
			// pool manager, so each added plug-in has both listeners.
			pluginManager.addAnalyzerListener(this);
			notifyPluginAdded(pluginManager);
		}
	}


     /**
      * Removes a plug-in specified by its tree path
      * @param treePath String Tree path of the plug-in
      */
	public void removePlugin(String treePath){
		SupportPluginManager manager = (SupportPluginManager) m_pluginMap.get(treePath);
		if(manager != null){
			removePlugin(manager);
		}
	}

     /**
      * Removes a plug-in specified by the given plug-in manager
      * @param plunginManager SupportPluginManager Plug-in manager of the plug-in to remove
      */
	public void removePlugin(SupportPluginManager plunginManager){
		// Removal is by tree path. If the path is not in the map, the map is unchanged but the
		// listeners are still notified with this manager.
		m_pluginMap.remove(plunginManager.getTreePath());
		notifyPluginRemove(plunginManager);
	}


    /**
     * Adds an analyzer model listener to the list of listeners
     * @param l AnalyzerModelListener New listener to add
     */
	public synchronized void addModelListener(IAnalyzerModelListener l) {
              // Adding and removing listeners is synchronized, but the notify loops read
              // modelListener without taking the model's lock.
              modelListener.addElement(l);
	}


    /**
      * Removes an analyzer model listener from the list of listeners
      * @param l AnalyzerModelListener Listener to remove
      */
	public synchronized void removeModelListener(IAnalyzerModelListener l) {
            modelListener.removeElement(l);
	}


    /**
      * Adds the plug-in to the plug-ins tree, registers the pool manager as its analyzer
      * listener, notifies all model listeners that a plug-in was added and reports
      * the plug-in to the engine log.
      * @param plugin SupportPluginManager plug-in to add
      */
    public void notifyPluginAdded(SupportPluginManager plugin) {

                // The plug-in is added to the tree before the listeners are told about it, so a
                // listener that queries the tree during onPluginAdded finds it there.
                mm_pluginsTree.addPluginToTree(plugin);
            //add the poolManager to the Plugin Manager as an AnalyzerListener
                plugin.addAnalyzerListener(poolManager);

                // create a new AnalyzerModelEvent
                new AnalyzerModelEvent(this);

		// The listeners are called in the order they were registered. An exception thrown by one
		// listener stops the rest and skips the engine log report.
		for (int i = 0; i < modelListener.size(); i++) {
			IAnalyzerModelListener l = (IAnalyzerModelListener) modelListener.elementAt(i);
			l.onPluginAdded(plugin);
		}

                //report plugin to engine log
                reportPluginAddeToLog(plugin);
    }


     /**
      * Removes the plug-in from the plug-ins tree, unregisters the pool manager as its
      * analyzer listener and notifies all model listeners that the plug-in is removed.
      * @param plugin SupportPluginManager plug-in being removed
      */
    public void notifyPluginRemove(SupportPluginManager plugin){

               // This mirrors notifyPluginAdded: the plug-in is removed from the tree and the pool
               // manager is unregistered before the listeners hear about it.
               mm_pluginsTree.removePluginFromTree(plugin);
               // Only the pool manager is unregistered here. The model's own listener registration
               // from addPlugin is left on the manager.
               plugin.removeAnalyzerListener(this.poolManager);
                new AnalyzerModelEvent(this);

		for (int i = 0; i < modelListener.size(); i++) {
			IAnalyzerModelListener l = (IAnalyzerModelListener) modelListener.elementAt(i);
			l.onPluginRemove(plugin);
		}
     }


   /**
    * Notifies all listeners that analyzing has started. Creates a new Analyzer Model event.
    */
    public void notifyAnalyzeStart() {

          new AnalyzerModelEvent(this);

		for (int i = 0; i < modelListener.size(); i++) {
			IAnalyzerModelListener l = (IAnalyzerModelListener) modelListener.elementAt(i);
			l.onAnalyzeStart();
		}
    }


    /**
    * Notifies all listeners that analyzing is done. Creates a new Analyzer Model event.
    */
    public void notifyAnalyzeDone() {

          new AnalyzerModelEvent(this);

		for (int i = 0; i < modelListener.size(); i++) {
			IAnalyzerModelListener l = (IAnalyzerModelListener) modelListener.elementAt(i);
			l.onAnalyzeDone();
		}
    }


    /**
    * Notifies all listeners that fix is done. Creates a new Analyzer Model event.
    */
    public void notifyFixDone() {

          new AnalyzerModelEvent(this);

		for (int i = 0; i < modelListener.size(); i++) {
			IAnalyzerModelListener l = (IAnalyzerModelListener) modelListener.elementAt(i);
			l.onFixDone();
		}
    }


    /**
    * Notifies all listeners that fix is starting. Creates a new Analyzer Model event.
    */
    public void notifyFixStart() {

          new AnalyzerModelEvent(this);

		for (int i = 0; i < modelListener.size(); i++) {
			IAnalyzerModelListener l = (IAnalyzerModelListener) modelListener.elementAt(i);
			l.onFixStart();
		}
    }


    /**
     * Removes all plug-ins from the plug-ins hash map, calling notifyPluginRemove for each,
     * loads the plug-ins again and calls the loadPlugins method for each additional URL.
     * @throws IOException
     * @throws MalformedURLException
     */
     public void reloadPlugins() throws IOException, MalformedURLException {
             // The tree paths are collected before anything is removed, so the map is not changed
             // while it is being iterated.
             Vector names = new Vector();
	     Iterator it = m_pluginMap.values().iterator();
		while (it.hasNext()) {
			SupportPluginManager pluginManager = (SupportPluginManager) it.next();
                        names.add( pluginManager.getTreePath() );
		}

             for (int i =0; i< names.size(); i++ ){
                String n = (String)names.get(i);
             	// Listeners are notified while the manager is still in the map, and the map entry
             	// is removed only after that.
             	notifyPluginRemove( (SupportPluginManager)m_pluginMap.get(n) );
                m_pluginMap.remove(n);
              }
               // Reloading from the extension directory runs only after every earlier plug-in has
               // been removed, and the jars read before are forgotten so they are read again.
               mm_pluginJarsFilesVector.clear();
               loadPlugins();

              Iterator itURLs = mm_urlsVector.iterator();
                      while (itURLs.hasNext()) {
			     URL url = (URL) itURLs.next();
			     loadPlugins( url);
	    }
     }



	/**
      * Fixes the components found in the plug-in with the given tree path. An AnalyzeThread is created,
      * passing all information required for creating the thread.
       * @param treePath String
	 */
	public void fix(String treePath ){
                notifyFixStart();

                // The limit is copied to the pool before each run. A change made with
                // setMaximumSimultaneouslyChecks therefore takes effect at the next analyze or
                // fix, not during the current run.
                poolManager.setMaximumSimultaneouslyChecks(mm_maximumSimultaneouslyChecks);
		// The last argument true marks a fix run. analyze passes false for the same constructor.
		new AnalyzeThread(this,poolManager,treePath,true);
	}


     /**
      * Analyzes the plug-ins under the given tree path. An AnalyzeThread
      * is created, passing all information required for creating the thread.
      * @param treePath String
      */
	public void analyze(String treePath ){
              // Listeners hear about the start before the thread exists, so onAnalyzeStart always
              // comes before any work begins.
              notifyAnalyzeStart();

              poolManager.setMaximumSimultaneouslyChecks(mm_maximumSimultaneouslyChecks);
              new AnalyzeThread(this,poolManager,treePath, false);
	}


     /**
      * Analyze the all components found in the plug-in in the poolManager. An AnalyzeThread is created,
      * passing all information required for creating the thread.
      */
      public void analyze(){
            notifyAnalyzeStart();
		poolManager.setMaximumSimultaneouslyChecks(mm_maximumSimultaneouslyChecks);
            // With no tree path, the thread covers every plug-in known to the pool manager.
            new AnalyzeThread(this,poolManager);
       }


   /**
    * Stops the analyzing of the plugin
    * This should be called if you want to stop from outside.
    * @param treePath the plug-in to stop
    */
     public void stopAnalyzing(String treePath ){
            // treePath must be an exact key in the plug-in map; a folder or unknown path stops
            // nothing.
            SupportPluginManager manager = (SupportPluginManager) getPluginMap().get(treePath);
            if (manager == null)
                return;
            // This only sets the stop flag on the manager. The running checks act on it
            // themselves.
            manager.setStop(true);
    }


   /**
    * Called when the analyzing process is done for a plugin manager; only logs.
    * @param e Plug-in Manager Event that occurred
    */
        public synchronized void onAnalyzerDone(SupportPluginManagerEvent e) {
           AnalyzerLogger.debug("Entering: onAnalyzerDone(PluginManagerEvent e)");

           AnalyzerLogger.debug("Exiting: onAnalyzerDone(PluginManagerEvent e)");
    }


    /**
    * Called when the fixing process is done for a plugin manager; does nothing.
    * @param e PluginManagerEvent that was created
    */
   public void onFixAllDone(SupportPluginManagerEvent e) {  }


    /**
    * Called before the analyzing process starts; only logs.
    * @param e PluginManagerEvent that was created
    */
  public void onBeforeAnalyzerStart(SupportPluginManagerEvent e)  {
               AnalyzerLogger.debug("Entering: onBeforeAnalyzerStart(PluginManagerEvent e)");
               AnalyzerLogger.debug("Exiting: onBeforeAnalyzerStart(PluginManagerEvent e)");
   }


    /**
    * Called before the fixing process starts; does nothing.
    * @param e Plug-in Manager Event that occurred
    */
   public void onBeforeFixAllStart(SupportPluginManagerEvent e)   {  }


    /**
    * Called when the fixing of a component is done; does nothing.
    * @param e Plug-in Manager Event that occurred
    * @param data Result of the operation
    */
     public void onFixComponentDone(SupportPluginManagerEvent e, Result data)  {  }


    /**
    * Called before the fixing of a component starts; does nothing.
    * @param e PluginManagerEvent that occurred
    * @param data Result of the operation
   */
     public void onBeforeFixComponentStart(SupportPluginManagerEvent e, Result data)
   {   }


   /**
    * Called when a message is added; does nothing.
    * @param status Message that was added
    */
    public void onMessageAdded(String status) {  }


    /**
    * Called when a result has been added; does nothing.
    * @param e Plug-in Manager Event that occurred
    * @param data Result that was added
    */
    public void onResultAdded(SupportPluginManagerEvent e, Result data)   {  }

	public void onResultChanged(SupportPluginManagerEvent e, Result data) {   }

	public void onReloadResults(SupportPluginManagerEvent e) {  }

	public void onPluginCleared(SupportPluginManagerEvent e) {  }

       /**
         * Save the results to the database.
         *
         * @param pluginManager the plugin manager to save the results of.
         * @param pluginName  the name of the plugin.
         * @param nickName    the nickname of the plugin that is saved.
         * @return int always 0.
         */

        public int saveResults(IPluginManager pluginManager, String pluginName, String nickName)   {
                IResultSaver resultSaver  = new ResultSaver();
                resultSaver.savePluginResults(pluginManager, pluginName,nickName);
		// Always returns 0. The saver's outcome is not reported to the caller.
		return 0;
	}


        /**
         * Checks to see if dates are available for this plugin.
         *
         * @param pluginName name of the plugin.
         * @return boolean if true than means there are results available which can be
         * restored to plugins.
         */
        public boolean restoreAvailable(String pluginName) {
                boolean result = true;
                IResultSaver resultSaver  = new ResultSaver();
                // A new ResultSaver is created on each call. The answer is true only when at least
                // one saved date exists for the name.
                if ( resultSaver.getPluginDatesByName(pluginName).isEmpty())
                        result = false;

                return result;
        }

          /**
         * Get all the dates which are saved for this plugin.
         *
         * @param pluginName name of the plugin.
         * @return a Vector containing more info then just the date.
         */

        public Vector getPluginDatesByName(String pluginName) {
                Vector result = null;
                IResultSaver resultSaver  = new ResultSaver();
		result = resultSaver.getPluginDatesByName(pluginName);
		return result;
        }

        /**
         * Restore the results given in the DB to our plugins.
         *
         * @param index index of the saved results.
         *
         * @return a Vector containing the restored results.
         */
         public Vector restoreResults(long index) {
                Vector result = null;
                IResultSaver resultSaver  = new ResultSaver();
		// index identifies one saved result set, as listed by getPluginDatesByName.
		result = resultSaver.restorePluginResults(index);
		return result;
        }

        /**
         * Delete the saved results with the given index from the DB.
         *
         * @param index index of the saved results.
         *
         * @return true -> plugin results were deleted , false -> failed to delete plugin
         * results.
         */
        public boolean deleteResults(long index) {
                  IResultSaver resultSaver  = new ResultSaver();
                  // The saver's own boolean is returned unchanged.
                  boolean result = resultSaver.deletePluginFromDB(index);
		  return result;
        }

        public boolean deleteResults(String pluginName ) {
                  IResultSaver resultSaver  = new ResultSaver();
                  // This overload deletes by plug-in name instead of by saved index.
                  boolean result = resultSaver.deletePluginFromDB( pluginName );
                  return result;
        }


   /**
	* Returns an array of IPluginProperty objects representing the properties
    * of a plugin Manager
    * @param pluginName String representing the name of the plugin
    * @return IPluginProperty[] array of SupportPlatformProperty objects
    */
   public IPluginProperty[] getSupportPlatformProperties( String pluginName) {
      AnalyzerLogger.debug("Entering: getSupportPlatformProperties(String pluginName)");
      // All name-based accessors look up by the full tree path used as the key in m_pluginMap. An
      // unknown name gives null here.
      IPluginManager pluginManager = (IPluginManager) m_pluginMap.get(pluginName);
      IPluginProperty[] properties;
      if(pluginManager == null){   // Plugin is not found
         AnalyzerLogger.debug("Plugin : "+pluginName +" is not found.");
         AnalyzerLogger.debug("Exiting: getSupportPlatformProperties(String pluginName)");
         return null;
      }
      properties = pluginManager.getSupportPlatformProperties();
      AnalyzerLogger.debug("Exiting: getSupportPlatformProperties(String pluginName)");
      return properties;
   }


   /**
    * Sets the properties of the plugin Manager
    * @param pluginName String representing the name of the plugin
    * @param spPropertiesObjects array of SupportPlatformProperty objects
    */
   public void setSupportPlatformProperties(String pluginName, IPluginProperty[] spPropertiesObjects)
   {
      AnalyzerLogger.debug("Entering: setSupportPlatformProperties(String pluginName)");
      IPluginManager pluginManager = (IPluginManager) m_pluginMap.get(pluginName);
      if(pluginManager == null)   // Plugin is not found
      {
         AnalyzerLogger.debug("Plugin : "+pluginName +" is not found.");
         AnalyzerLogger.debug("Exiting: setSupportPlatformProperties(String pluginName)");
         return ;
      }
      pluginManager.setSupportPlatformProperties(spPropertiesObjects);
      AnalyzerLogger.debug("Exiting: setSupportPlatformProperties(String pluginName)");
   }



   /**
    * Initializes the properties of the plugin.
    * @param pluginName String representing the name of the plugin
    */
   public void initializePluginProperties(String pluginName)
   {
      AnalyzerLogger.debug("Entering: initializePluginProperties(String pluginName)");
      IPluginManager pluginManager = (IPluginManager) m_pluginMap.get(pluginName);
      if(pluginManager == null)   // Plugin is not found
      {
         AnalyzerLogger.debug("Plugin : "+pluginName +" is not found.");
         AnalyzerLogger.debug("Exiting: initializePluginProperties(String pluginName)");
         return ;
      }
      pluginManager.initializePluginProperties();
      AnalyzerLogger.debug("Exiting: initializePluginProperties(String pluginName)");
   }



   /**
    * Returns the results vector for a particular plugin
    * @param pluginName String representing the name of the plugin
    * @return Vector containing results
    */
   public Vector getResultsVector(String pluginName)
   {
      AnalyzerLogger.debug("Entering: getResultsVector(String pluginName)");
      Vector resultsVector = null;
      IPluginManager pluginManager = ((IPluginManager)m_pluginMap.get(pluginName));
      if(pluginManager == null)   // Plugin is not found
      {
         AnalyzerLogger.debug("Plugin : "+pluginName +" is not found.");
         AnalyzerLogger.debug("Exiting: getResultsVector(String pluginName)");
         return null;
      }
      resultsVector = pluginManager.getResultsVector();
      AnalyzerLogger.debug("Exiting: getResultsVector(String pluginName)");
      return resultsVector;
   }


   /**
    * Returns the messages Vector for a particular plugin
    * @param pluginName String representing the name of the plugin
    * @return Vector containing messages
    */
     public Vector getMessagesVector(String pluginName)
   {
      AnalyzerLogger.debug("Entering: getMessagesVector(String pluginName)");
      Vector messagesVector = null;
      IPluginManager pluginManager = (IPluginManager) m_pluginMap.get(pluginName);
      if(pluginManager == null)   // Plugin is not found
      {
         AnalyzerLogger.debug("Plugin : "+pluginName +" is not found.");
         AnalyzerLogger.debug("Exiting: getMessagesVector(String pluginName)");
         return null;
      }
      messagesVector = pluginManager.getMessagesVector();
      AnalyzerLogger.debug("Exiting: getMessagesVector(String pluginName)");
      return messagesVector;
   }


   /**
    * Returns the column names for a particular plugin
    * @param pluginName String representing the name of the plugin
    * @return Vector containing column names
    */
	public Vector getColumnNames(String pluginName){
      AnalyzerLogger.debug("Entering: getColumnNames(String pluginName)");
      Vector columnNames = null;
      IPluginManager pluginManager = (IPluginManager) m_pluginMap.get(pluginName);
      if(pluginManager == null)   // Plugin is not found
      {
         AnalyzerLogger.debug("Plugin : "+pluginName +" is not found.");
         AnalyzerLogger.debug("Exiting: getColumnNames(String pluginName)");
         return null;
      }
      columnNames = pluginManager.getColumnNames();
      AnalyzerLogger.debug("Exiting: getColumnNames(String pluginName)");
      return columnNames;
	}


   /**
    * Returns the Status of a plugin as an integer
    * @param pluginName String representing the name of the plugin
    * @return pluginManager's status as an integer, -1 if the plugin is not found
    */
   public int getPluginStatus(String pluginName){
      AnalyzerLogger.debug("Entering: getPluginStatus(String pluginName)");
      IPluginManager pluginManager = (IPluginManager) m_pluginMap.get(pluginName);
      if(pluginManager == null)   // Plugin is not found
      {
         AnalyzerLogger.debug("Plugin : "+pluginName +" is not found.");
         AnalyzerLogger.debug("Exiting: getPluginStatus(String pluginName)");
         // -1 means the plug-in was not found.
         return -1;
      }
      AnalyzerLogger.debug("Exiting: getPluginStatus(String pluginName)");
      return pluginManager.getStatus();
	}



   /**
    * Check if the plugin has a bad result
    * @param pluginName String representing the name of the plugin
    * @return boolean
    */
	public boolean  isThereBadResult(String pluginName){
      AnalyzerLogger.debug("Entering: isThereBadResult(String pluginNmae)");
      IPluginManager pluginManager = (IPluginManager) m_pluginMap.get(pluginName);
      if(pluginManager == null)   // Plugin is not found
      {
         AnalyzerLogger.debug("Plugin : "+pluginName +" is not found.");
         AnalyzerLogger.debug("Exiting: isThereBadResult(String pluginNmae)");
         // An unknown plug-in reports false, the same answer as a known plug-in with no bad
         // result.
         return false;
      }
      AnalyzerLogger.debug("Exiting: isThereBadResult(String pluginNmae)");
      return pluginManager.isThereBadResult();
	}



   /**
    * Returns the plugin manager hash map's key set Strings
    * @return Array of Strings containing the names of the plugins
    */
   public String[] getPluginNames(){
      // The array is sized from the key set, so its order follows the HashMap iteration order and
      // is not sorted.
      String[] pluginNames = new String[m_pluginMap.keySet().size()];
      int i = 0;
	Iterator it = m_pluginMap.keySet().iterator();
      while(it.hasNext()){
         pluginNames[i] = it.next().toString();
         i++;
      }
      return pluginNames;
	}



   /**
	 * Return the plugin's description info
	 * @param pluginName String pluginName
	 */
	public String getSupportPluginDescription(String pluginName){
      AnalyzerLogger.debug("Entering: getDescription(String pluginName)");
      IPluginManager pluginManager = (IPluginManager) m_pluginMap.get(pluginName);
      if(pluginManager == null)   // Plugin is not found
      {
         AnalyzerLogger.debug("Plugin : "+pluginName +" is not found.");
         AnalyzerLogger.debug("Exiting: getDescription(String pluginName)");
         return null;
      }
      String pluginDescription = pluginManager.getDescription();
      AnalyzerLogger.debug("Exiting: getColumnNames(String pluginName)");
      return pluginDescription;
	}


        public int numPluginProperties( String pluginName ){
                IPluginProperty[] pluginProperties = getSupportPlatformProperties( pluginName );
                if ( pluginProperties == null ){
                        // An unknown plug-in counts as having zero properties.
                        return 0;
                }
                else{
                        return pluginProperties.length;
                }
        }

        public void setPluginPropertyLabel( String pluginName, int index, String label ){
                IPluginProperty[] pluginProperties = getSupportPlatformProperties(pluginName);
                // index is not range-checked. It must be between 0 and numPluginProperties minus
                // 1, or the array access throws ArrayIndexOutOfBoundsException.
                if ( pluginProperties == null || pluginProperties.length < 1 ){
                        return;
                }
                // An unknown plug-in or an empty property array makes the setter return without
                // doing anything.
                pluginProperties[index].setLabel(label);
                // The whole array is written back so the manager receives the changed entry. The
                // same pattern is used by every setter below.
                setSupportPlatformProperties(pluginName, pluginProperties);
        }

        public String getPluginPropertyLabel( String pluginName, int index ){
                IPluginProperty[] pluginProperties = getSupportPlatformProperties(pluginName);
                if ( pluginProperties == null || pluginProperties.length < 1 ){
                        return null;
                }
                return pluginProperties[index].getLabel();
        }

        public void setPluginPropertyDescription( String pluginName, int index, String description ){
                IPluginProperty[] pluginProperties = getSupportPlatformProperties(pluginName);
                if ( pluginProperties == null || pluginProperties.length < 1 ){
                        return;
                }
                pluginProperties[index].setDescription(description);
                setSupportPlatformProperties(pluginName, pluginProperties);
        }

        public String getPluginPropertyDescription( String pluginName, int index ){
                IPluginProperty[] pluginProperties = getSupportPlatformProperties(pluginName);
                if ( pluginProperties == null || pluginProperties.length < 1 ){
                        return null;
                }
                return pluginProperties[index].getDescription();
        }

        public void setPluginPropertyPossibleValues( String pluginName, int index, String[] possibleValues ){
                IPluginProperty[] pluginProperties = getSupportPlatformProperties(pluginName);
                if ( pluginProperties == null || pluginProperties.length < 1 ){
                        return;
                }
                pluginProperties[index].setPossibleValues(possibleValues);
                setSupportPlatformProperties(pluginName, pluginProperties);
        }

        public String[] getPluginPropertyPossibleValues( String pluginName, int index ){
                IPluginProperty[] pluginProperties = getSupportPlatformProperties(pluginName);
                if ( pluginProperties == null || pluginProperties.length < 1 ){
                        return null;
                }
                return pluginProperties[index].getPossibleValues();
        }

        public void setPluginPropertySelectedValues( String pluginName, int index, String[] selectedValues ){
                IPluginProperty[] pluginProperties = getSupportPlatformProperties(pluginName);
                if ( pluginProperties == null || pluginProperties.length < 1 ){
                        return;
                }
                pluginProperties[index].setSelectedValues(selectedValues);
                setSupportPlatformProperties(pluginName, pluginProperties);
        }

        public String[] getPluginPropertySelectedValues( String pluginName, int index ){
                IPluginProperty[] pluginProperties = getSupportPlatformProperties(pluginName);
                if ( pluginProperties == null || pluginProperties.length < 1 ){
                        return null;
                }
                return pluginProperties[index].getSelectedValues();
        }

        public void setPluginPropertyUIElementType( String pluginName, int index, int uiElementType ){
                IPluginProperty[] pluginProperties = getSupportPlatformProperties(pluginName);
                if ( pluginProperties == null || pluginProperties.length < 1 ){
                        return;
                }
                pluginProperties[index].setUIElementType(uiElementType);
                setSupportPlatformProperties(pluginName, pluginProperties);
        }

        public int getPluginPropertyUIElementType( String pluginName, int index ){
                IPluginProperty[] pluginProperties = getSupportPlatformProperties(pluginName);
                if ( pluginProperties == null || pluginProperties.length < 1 ){
                        // -1 is returned when the plug-in is not found or has no properties.
                        return -1;
                }
                return pluginProperties[index].getUIElementType();
        }

        public int saveResults(String pluginName, String nickname){
                IResultSaver resultSaver  = new ResultSaver();
                IPluginManager pluginManager = (IPluginManager) m_pluginMap.get(pluginName);
                // The name is used both as the map key and as the saved plug-in name. An unknown
                // name passes a null manager to the saver.
                resultSaver.savePluginResults(pluginManager, pluginName, nickname);
		// The return value is always 0, whatever the saver did.
		return 0;
        }

}
