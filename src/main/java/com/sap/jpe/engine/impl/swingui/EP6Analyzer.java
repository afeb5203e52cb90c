/*
 * Entry point for the analyzer GUI. The constructor builds an extra class loader from a
 * library.txt file beside the running jar and obtains the AnalyzerModel. It then creates the
 * AnalyzerFrame through reflection and loads plugins in one of three ways chosen by the
 * command-line arguments. Finally it sizes and centres the frame and shows it. The frame and the
 * model must both exist before plugin loading, because the XML path writes to the frame and every
 * path fills the model.
 */
package com.sap.jpe.engine.impl.swingui;

import com.sap.jpe.engine.impl.common.AnalyzerLogger;
import com.sap.jpe.engine.impl.common.AnalyzerModel;
import com.sap.jpe.engine.impl.common.SupportPluginManager;
import com.sap.jpe.engine.impl.common.Util;
import com.sap.jpe.engine.impl.pluginloading.PluginCollector;
import com.sap.jpe.engine.impl.swingui.custom.CustomColor;
import com.sap.jpe.engine.impl.swingui.custom.IconsInstance;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.UIManager;
import javax.swing.border.Border;

public class EP6Analyzer {
    
    public EP6Analyzer(String[] args) {
        
        AnalyzerLogger.debug("Entering: EP6Analyzer(String[] args)");
        
        // Colours are set through CustomColor's static method before any component is built, so
        // the frame created below picks them up.
        CustomColor.setUIManager();
        
        // Load the Libraries to the analyzer to show the gui
        // Look for a library.txt file if one is found load all the jars that are specified in the path
        AnalyzerModel analyzerModel = this.loadLibraries();
                
        // Stays null if reflection fails; every later branch calls methods on it.
        AnalyzerFrame frame = null;
        
        try {
            
            // AnalyzerFrame is resolved through the model's class loader without being
            // initialized, so the frame comes from the same loader as the model it receives.
            Class mainClass = Class.forName("com.sap.jpe.engine.impl.swingui.AnalyzerFrame",false,analyzerModel.getClass().getClassLoader());
            Class cls[]={args.getClass(),analyzerModel.getClass()};
            Constructor constructors[] = mainClass.getDeclaredConstructors();
            // Each declared constructor is called with (args, analyzerModel), and the last one to
            // succeed is the frame kept; a constructor with another signature throws and ends the
            // loop in the catch below.
            for(int i=0; i< constructors.length ;i++){
                Object []obj={args,analyzerModel};
                frame = (AnalyzerFrame)constructors[i].newInstance(obj);
            }
        }catch(Exception e){
            AnalyzerLogger.err(Util.getStackTrace(e));
        }
        
        // Argument modes: none loads plugins through the model; "-r <path>" sets a relative class
        // path first; anything else is taken as the path of a plugin XML file.
        if(args.length == 0){
            analyzerModel.loadPlugins();
        }else{
            if(!args[0].equals("-r")){
                String xml = "";
                try {
                    // The whole file is read as one string in the platform charset; if reading
                    // fails the error is logged and parsing goes on with an empty string.
                    xml = new String(java.nio.file.Files.readAllBytes(new File(args[0]).toPath()));
                } catch (IOException e) {
                    AnalyzerLogger.err(Util.getStackTrace(e));
                }
                frame.setShowOutputErrorLogs(true);
                frame.setShowPluginsLoadingLog(true);
                frame.setShowPluginsNavigationPanel(true);
                PluginCollector p = new PluginCollector(analyzerModel.getClass().getClassLoader(),
																analyzerModel.getPluginsJarFilesVector(),
																analyzerModel.getEngineLog());
                // Entries tagged "initPlugin" are loaded first and their managers are discarded.
                // Entries tagged "plugin" are loaded afterwards, and only those managers are added
                // to the model.
                Vector pluginDescriptions = p.getPluginDescFromXMLFile("initPlugin", xml, null);
                Iterator pluginDescIterator = pluginDescriptions.iterator();
                AnalyzerLogger.out("There are num init plugins: " + pluginDescriptions.size());
                while(pluginDescIterator.hasNext())
                    AnalyzerLogger.out(pluginDescIterator.next().toString());
                HashMap pluginsLoadingMap = p.getPluginsLoadingMap(pluginDescriptions);
                p.loadPlugins(pluginsLoadingMap);
                pluginDescriptions = p.getPluginDescFromXMLFile("plugin", xml, null);
                pluginsLoadingMap = p.getPluginsLoadingMap(pluginDescriptions);
                Vector pluginManagerObjects = p.loadPlugins(pluginsLoadingMap);
                
                Iterator it = pluginManagerObjects.iterator();
                while(it.hasNext()){
                    SupportPluginManager pm = (SupportPluginManager)it.next();
                    analyzerModel.addPlugin(pm);
                }
            }else{
                // args[1] must be present here; it is set before loadAdditionalJars and
                // loadPlugins so both can use it.
                analyzerModel.setRelativeClassPathLoader(args[1]);
                analyzerModel.loadAdditionalJars();
                analyzerModel.loadPlugins();
            }
        }
        //Validate frames that have preset sizes
        //Pack frames that have useful preferred size info, e.g. from their layout
        if (packFrame) {
            frame.pack();
        }
        else {
            frame.validate();
        }
        // The fixed 1000x700 size overrides whatever pack or validate produced.
        frame.setSize(1000,700);
        //Center the window
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // getSize returns a copy, so the clamping below only moves the window and leaves its size
        // unchanged.
        Dimension frameSize = frame.getSize();
        if (frameSize.height > screenSize.height) {
            frameSize.height = screenSize.height;
        }
        if (frameSize.width > screenSize.width) {
            frameSize.width = screenSize.width;
        }
        // Centres the window, e.g. a 1280x800 screen gives ((1280-1000)/2, (800-700)/2) = (140,
        // 50); on an 800x600 screen the clamped size gives (0, 0).
        frame.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
        frame.setVisible(true);
        
        AnalyzerLogger.debug("Exiting: EP6Analyzer(String[] args)");
    }
    
    /**
     * Chooses between pack and validate before the fixed size is applied; it is false, so validate
     * runs.
     */
    boolean packFrame = false;
    
    private void setUIManager(){
        Border border=null;
        try {
            
            ClassLoader cl =this.getClass().getClassLoader();
            
            // The empty tree expand and collapse icons set here are replaced further down by the
            // branch icons from IconsInstance.
            ImageIcon icon = new ImageIcon(cl.getResource("com/torberel/utilities/analyzer/icons/empty.gif"));
            UIManager.put("Tree.collapsedIcon",icon);
            UIManager.put("Tree.expandedIcon",icon);
            
            // Every look-and-feel default whose key contains "background" is set to the custom
            // blue. The specific puts that follow must come after this loop, or the blanket blue
            // would overwrite white panel, table and label backgrounds.
            Iterator it = UIManager.getLookAndFeel().getDefaults().keySet().iterator();
            Color backGroundBlue=CustomColor.backGroundBlue;
            while(it.hasNext() ){
                Object o=it.next();
                String value=o.toString();
                if(value.indexOf("background")!=-1){
                    UIManager.put(value,backGroundBlue);
                }
            }
            
            UIManager.put("ScrollBar.thumb",CustomColor.talbeDarkRow);
            UIManager.put("Panel.background",Color.white);
            UIManager.put("Table.background",Color.white);
            UIManager.put("Label.foreground",Color.black);
            UIManager.put("Label.background",Color.white);
            UIManager.put("Tree.textBackground",backGroundBlue);
            UIManager.put("ScrollPane.border",BorderFactory.createCompoundBorder());
            UIManager.put("ScrollPane.foreground",backGroundBlue);
            UIManager.put("Tree.openIcon",IconsInstance.getIconsInstance().getImageFolder());
            UIManager.put("Tree.closedIcon",IconsInstance.getIconsInstance().getImageFolder());
            UIManager.put("Tree.leafIcon",IconsInstance.getIconsInstance().getLeafIcon());
            
            UIManager.put("MenuItem.selectionBackground",CustomColor.menuSelectionBackground);
            UIManager.put("MenuItem.selectionForeground",Color.white);
            UIManager.put("TextArea.background",Color.white);
            UIManager.put("Tree.selectionBackground",CustomColor.menuSelectionBackground);
            UIManager.put("Tree.collapsedIcon",IconsInstance.getIconsInstance().getTreebranchClosed());
            UIManager.put("Tree.expandedIcon",IconsInstance.getIconsInstance().getTreebranchOpen());
            UIManager.put("Tree.selectionForeground",Color.white);
            UIManager.put("CheckBoxMenuItem.selectionBackground",CustomColor.menuSelectionBackground);
            UIManager.put("TabbedPane.selected",CustomColor.tabSelectedBackground);
            UIManager.put("CheckBoxMenuItem.selectionForeground",Color.white);
            
            
        }catch(Exception e) {
            AnalyzerLogger.err(Util.getStackTrace(e));
            
        }
    }
    
    
    /**
     * Builds a URLClassLoader from the paths listed in library.txt next to the jar or class
     * directory this class came from. When the file is absent it returns a plain new
     * AnalyzerModel. When any caught exception occurs it logs it and returns null.
     */
    private AnalyzerModel loadLibraries(){
        
        AnalyzerModel analyzerModel = null;
        
        try{
            // Get the list of URLs in the library.txt file
            String libFile = "";
            // The code source location is turned into a File so that getParent gives the directory
            // holding the jar.
            File f = new File(this.getClass().getProtectionDomain().getCodeSource().getLocation().toURI());
            libFile = f.getParent() + "/library.txt";
    
            if(!(new File(libFile)).exists()){
                AnalyzerLogger.out("Could not find library file: " + libFile);
                return new AnalyzerModel();
            }
            
            String analyzerJarFilePath = f.getParent();
            
            AnalyzerLogger.out("Found library file: " + libFile) ;
            
            FileReader fr = new FileReader(libFile);
            BufferedReader br = new BufferedReader(fr);
            
            String line = null;
            Vector urlList = new Vector();
            while ((line = br.readLine()) != null) {
                // Each line is a path relative to that directory, e.g. "lib/x.jar" becomes
                // <jarDir>/lib/x.jar; a blank line resolves to the directory itself.
                urlList.add(new File(analyzerJarFilePath + "/" + line).toURL());
            }
            
            URL []urls =   new URL[urlList.size()];
            for(int i=0; i < urls.length; i++){
                urls[i] = (URL)urlList.get(i);
                AnalyzerLogger.out("Added " + urls[i].toString());
            }
            // The new loader delegates to this class's loader first. It is installed as the
            // thread's context loader so that code looking classes up through the context loader
            // can reach the listed jars.
            URLClassLoader classLoader = new URLClassLoader(urls,this.getClass().getClassLoader());
            Thread.currentThread().setContextClassLoader(classLoader);
            

            // AnalyzerModel is resolved through this class's own loader, not the new URL loader,
            // and is initialized and created through its no-argument constructor.
            Class cls = Class.forName("com.sap.jpe.engine.impl.common.AnalyzerModel",true, this.getClass().getClassLoader());
            
            analyzerModel = (AnalyzerModel)cls.newInstance();
            
        }catch(FileNotFoundException e){
            AnalyzerLogger.err(Util.getStackTrace(e));
        }catch(IOException e){
            AnalyzerLogger.err(Util.getStackTrace(e));
        } catch (URISyntaxException e) {
            AnalyzerLogger.err(Util.getStackTrace(e));
        } catch (ClassNotFoundException e) {
            AnalyzerLogger.err(Util.getStackTrace(e));
        } catch (IllegalAccessException e) {
		    AnalyzerLogger.err(Util.getStackTrace(e));
		} catch (InstantiationException e) {
		    AnalyzerLogger.err(Util.getStackTrace(e));
		}
        return analyzerModel;
    }
    
    public static void main(String[] args) {
        // All setup happens in the constructor; the instance itself is not kept.
        new EP6Analyzer(args);
    }
}
