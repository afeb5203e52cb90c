package com.sap.jpe.engine.impl.swingui;

import com.sap.jpe.engine.api.common.IAnalyzerModel;
import com.sap.jpe.engine.api.common.IAnalyzerModelListener;
import com.sap.jpe.engine.api.common.IPluginManager;
import com.sap.jpe.engine.impl.common.AnalyzerLogger;
import com.sap.jpe.engine.impl.common.Util;
import com.sap.jpe.engine.impl.swingui.custom.CustomJScrollPane;
import com.sap.jpe.engine.impl.swingui.custom.CustomSplitPane;
import com.sap.jpe.engine.impl.swingui.custom.CustomTabbedPane;
import com.sap.jpe.engine.impl.swingui.view.General;
import com.sap.jpe.engine.impl.swingui.view.Plugin;
import com.sap.jpe.engine.impl.xml.XMLHelper;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;

import org.w3c.dom.Node;

/**
 * Panel holding the plugin trees on the left and the selected plugin viewer on the right.
 */
public class AnalyzerPanel extends JPanel implements TreeSelectionListener, IAnalyzerModelListener, ChangeListener, MouseListener
{
    JPanel contentPane;
    PluginTree mm_tree;
    CustomTabbedPane mm_treeTabbedPane = new CustomTabbedPane();
    BorderLayout borderLayout1 = new BorderLayout();
    CustomSplitPane splitPane = new CustomSplitPane(JSplitPane.HORIZONTAL_SPLIT);
    IAnalyzerModel mm_analyzerModel = null;
    HashMap mm_plugInsArrayList = new HashMap(); // <tree,Hashmap<path,plugInViewer>
    JPanel mm_rightPanel = new JPanel(new BorderLayout());
    Component mm_lastComponent = new JPanel();
    PluginsFolder mm_pluginFolder;
    private int mm_analyzeWorkingIndex = 0;
    private PluginTreeModel mm_treeModel;
    private AnalyzerFrame mm_analyzerFrame = null;
    private int mm_lastSplitLocation = 250;
    private PluginTreeModel mm_resultsModel = new PluginTreeModel(new DefaultMutableTreeNode("Results"));
    private PluginTree mm_resultsTree = null;
    private String currentStatusPanelViewer = "Analyzer";

    /**
     * Creates a panel that shows the given tree.
     *
     * @param tree the tree to show on the left side
     */
    public AnalyzerPanel(PluginTree tree)
    {
        // This constructor only shows the given tree. It leaves the model, frame and plugin folder
        // null, so methods that use them fail on this instance.
        contentPane = this;
        contentPane.setLayout(borderLayout1);
        this.setSize(new Dimension(500, 400));
        contentPane.add(splitPane, BorderLayout.CENTER);
        mm_tree = tree;
        splitPane.setLeftComponent(new CustomJScrollPane(mm_tree));
        splitPane.setRightComponent(mm_rightPanel);
        mm_rightPanel.add(mm_lastComponent);
        splitPane.setDividerLocation(200);
    }

    /**
     * Creates a panel for the given analyzer model.
     *
     * @param model the model that describe the plugins
     * @param analyzerFrame the frame that holds the status panels
     */
    public AnalyzerPanel(IAnalyzerModel model, AnalyzerFrame analyzerFrame)
    {
        mm_analyzerFrame = analyzerFrame;
        mm_analyzerModel = model;
        // Window events are enabled on this panel as well.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        // The plugin folder must exist before jbInit, which registers the tree as its listener.
        mm_pluginFolder = new PluginsFolder(model.getPluginMap());

        try
        {
            jbInit();
        }
        catch (Exception e)
        {
		    AnalyzerLogger.err(Util.getStackTrace(e));
        }
    }

    /**
     * @return the analyzer plugin tree
     */
    public PluginTree getPluginTree()
    {
        return mm_tree;
    }

    public PluginTree getCurrentVisiblePluginTree()
    {
        // Assumes every tab holds a CustomJScrollPane that wraps a PluginTree; throws
        // NullPointerException when no tab is selected.
        CustomJScrollPane scrollPane = (CustomJScrollPane) mm_treeTabbedPane.getSelectedComponent();
        return (PluginTree) scrollPane.getView();
    }


    /**
     * Adds a listener to the analyzer model.
     *
     * @param a IAnalyzerModelListener
     */
    public void addAnalyzerModelListener(IAnalyzerModelListener a)
    {
        mm_analyzerModel.addModelListener(a);
    }

    /**
     * Removes a listener from the analyzer model.
     *
     * @param a IAnalyzerModelListener
     */
    public void removeAnalyzerModelListener(IAnalyzerModelListener a)
    {
        mm_analyzerModel.removeModelListener(a);
    }

    /**
     * @return the plugin map of the analyzer model
     */
    public HashMap getPluginMap()
    {
        return mm_analyzerModel.getPluginMap();
    }

    public String getCurrentStatusPanelViewer()
    {
        return currentStatusPanelViewer;
    }

    /**
     * @return the map of tree name to a map of path to PlugInViewer
     */
    public HashMap getPluginMapViewers()
    {
        return mm_plugInsArrayList;
    }

    /**
     * Starts the analysis on the model.
     */
    public void analyze()
    {
        mm_analyzerModel.analyze();
    }

    /**
     * Get the tabbed pane the includes the trees
     *
     * @return CustomTabbedPane
     */
    public CustomTabbedPane getTreeTabbedPane()
    {
        return mm_treeTabbedPane;
    }

    /**
     * Save the results as xml to the specified file name
     *
     * @param fileName the name of the file name to be saved.
     * @param statusPanel the status panel which the results should be taken from.
     * @throws IOException if there is a problem saving the result to xml.
     */
    public void saveAsXMLFile(String fileName, StatusPanel statusPanel) throws java.io.IOException
    {
        PluginsHelper h = new PluginsHelper();
        h.saveResultAsXMLFile(mm_analyzerModel, fileName, statusPanel);
    }

    //===========================================================================

    /**
     * Component initialization
     *
     * @exception java.lang.Exception
     */
    //===========================================================================
    private void jbInit() throws Exception
    {
        // The order matters: the tree model must listen to the analyzer model before the tree is
        // built on it, so plugin-added events reach both the model and this panel.
        contentPane = (JPanel) this;
        contentPane.setLayout(borderLayout1);
        this.setSize(new Dimension(500, 400));
        contentPane.add(splitPane, BorderLayout.CENTER);
        mm_treeModel = new PluginTreeModel(new DefaultMutableTreeNode("Analyzer"));
        mm_analyzerModel.addModelListener(mm_treeModel);
        mm_analyzerModel.addModelListener(this);
        mm_tree = new PluginTree(mm_treeModel, mm_analyzerModel);
        mm_pluginFolder.addPluginListener(mm_tree);
        mm_tree.addTreeSelectionListener(this);
        // The "Analyzer" tab is always tab 0. loadXML relies on this when it treats a tab count of
        // 1 as the Results tab not yet existing.
        mm_treeTabbedPane.addTab("Analyzer", new CustomJScrollPane(mm_tree));
        splitPane.setLeftComponent(mm_treeTabbedPane);
        mm_treeTabbedPane.addChangeListener(this);
        splitPane.setRightComponent(mm_rightPanel);
        mm_rightPanel.add(mm_lastComponent);
        splitPane.setDividerLocation(200);
    }

    /**
     * A method that called when user click on the tree node.
     *
     * @param e see the java doc on this.
     */
    public void valueChanged(TreeSelectionEvent e)
    {
        // The first element of the path, either the visible root or the first child when the root
        // is hidden, names the status panel. Elements after index 0 form the lookup path. For
        // example, Results > a.xml > P gives the key "a.xml/P".
        Object[] objs = e.getPath().getPath();
        String path = "";
        String rootName = "";

        PluginTree tree = (PluginTree) e.getSource();
        if (tree.isRootVisible())
            rootName = objs[0].toString();
        else
            rootName = objs[1].toString();

        // The status panel is switched only when the selected root changes, to avoid rebuilding it
        // on every click.
        if (!rootName.equals(currentStatusPanelViewer))
        {
            mm_analyzerFrame.showStatusPanel(rootName);
            currentStatusPanelViewer = rootName;

            if (!rootName.equals("Analyzer"))
                tree.setCurrentStatusPanelName(rootName);
            else
                tree.setCurrentStatusPanelName("");
        }

        for (int i = 1; i < objs.length; i++)
        {
            path += objs[i].toString() + "/";
        }
        // Compares by reference, not content. It is true after the loop has added anything, and
        // the check only guards the substring against the literal "" from above.
        if (path != "")
            path = path.substring(0, path.length() - 1);

        // Viewers are stored per root name; a root without a map, such as before any plugin is
        // added, leaves the right side unchanged.
        HashMap map = (HashMap) mm_plugInsArrayList.get(rootName);
        if (map == null)
            return;

        PlugInViewer pviewer = (PlugInViewer) map.get(path);
        if (pviewer != null)
        {
            // Keeps the divider position of the viewer being replaced so the next viewer opens at
            // the same split.
            if (mm_lastComponent instanceof PlugInViewer)
                mm_lastSplitLocation = ((PlugInViewer) mm_lastComponent).getDividerLocation();
            mm_rightPanel.remove(mm_lastComponent);
            mm_lastComponent = pviewer;
            pviewer.setDividerLocation(mm_lastSplitLocation);
            mm_rightPanel.add(mm_lastComponent);
            mm_rightPanel.validate();
        }
        else
        {
            if (mm_lastComponent instanceof PlugInViewer)
                mm_lastSplitLocation = ((PlugInViewer) mm_lastComponent).getDividerLocation();
            // For a folder, an empty panel is shown while the plugin folder reloads the plugins
            // under that path.
            JPanel folderPanel = new JPanel(new BorderLayout());

            mm_pluginFolder.setShowActive(false);
            mm_pluginFolder.reloadPlugins(path);

            mm_rightPanel.remove(mm_lastComponent);
            mm_lastComponent = folderPanel;
            mm_rightPanel.add(mm_lastComponent);

        }
        mm_lastComponent.validate();
        splitPane.getRightComponent().repaint();
        splitPane.validate();
    }

    //===========================================================================
    /**
     * This method is used for reading XML data into GUI and model.
     * Each loaded file adds its plugins to the "Results" tree and a new status panel.
     * 
     * @param fileName is the file to read from
     */
    //===========================================================================
    public void loadXML(String fileName)
    {

        // verify that fileName is an XML file
        GuiHelper gui = new GuiHelper();
        boolean isValidFile = new PluginsHelper().isValidXMLFile(fileName, gui.getParentFrame(this));
        if (isValidFile == false)
            return;

        // creates a new name for the tab - decides how the results will be saved in mm_plugInsArrayList
        String n = new File(fileName).getName();

        //------------------------------------------------------
        n = resolveTabName(n);

        // Creates the shared Results tree only on the first load, while the Analyzer tab is the
        // only tab. All later files add nodes to this one tree.
        if (mm_treeTabbedPane.getTabCount() == 1)
        {
            mm_resultsTree = new PluginTree(mm_resultsModel, false);
            mm_treeTabbedPane.addTab("Results", null, new CustomJScrollPane(mm_resultsTree));
            mm_resultsTree.addTreeSelectionListener(this);
            mm_resultsTree.addMouseListener(this);
        }

        // Plugins and general data are read from the same file by two separate XMLHelper
        // instances, so the file is parsed twice.
        Vector v = load(fileName);
        Iterator it = v.iterator();
        // loads the general data such as WorkingDirectory.
        General generalResultInfo = loadFromXMLGeneralData(fileName);

        // mm_plugInsArrayList HashMap of Hashmap, key is the "tab/path", value is the viewer.
        HashMap map = new HashMap();
        while (it.hasNext())
        {
            // this is for each plugin...the plugin might contain more than one fix, and each fix must have a "viewer".
            Plugin plugin = (Plugin) it.next();

            // show the headers of the table.
            PluginTable table = new PluginTable(new DefaultTableModel(plugin.getRows(), plugin.getColumns()));
            //-------------------------------------------------------------------
            table.getColumnModel().getColumn(0).setMaxWidth(56);
            table.getColumnModel().getColumn(0).setWidth(55);

            // The second column, the "Status", should not be bigger that the "Fix" column...
            table.getColumnModel().getColumn(1).setMaxWidth(71);
            table.getColumnModel().getColumn(1).setWidth(70);

            //-------------------------------------------------------------------
            PlugInViewer viewer = new PlugInViewer(table, plugin.name());
            GuiHelper helper = new GuiHelper();
            // handle all mouse clicks on the header, such as selection all checkboxes...etc
            helper.addMouseListenerToHeaderInTable(table);
            // The key is "<tab>/<plugin name>", which matches the path built in valueChanged when
            // the Results root is hidden. Two plugins with the same name in one file overwrite
            // each other's viewer.
            map.put(n + "/" + plugin.name(), viewer);
            //---------------------------------------------------------------
            viewer.getDescriptionArea().setText(plugin.description());
            viewer.getMessagesArea().setText(plugin.getMessages());
            mm_resultsModel.addNodeToTree(n + "/" + plugin.name(), plugin.getState());
        }
        // Replaces any map stored under this tab name; resolveTabName keeps the names unique.
        mm_plugInsArrayList.put(n, map);

        StatusPanel statusPanel = new StatusPanel(generalResultInfo, v);

        mm_analyzerFrame.addStatusPanel(n, statusPanel);

        // The results tree listens to this panel's plugin folder so the folder changes are
        // reflected in the Results tree.
        statusPanel.getPluginFolder().addPluginListener(mm_resultsTree);

    }
    //===========================================================================

    /**
     * Description: method to change a newly loaded status panels name if they match
     * previously added panels.
     * 
     * @param name the new loaded name for the panel
     * @return a name not used by any existing status panel
     */
    //===========================================================================
    private String resolveTabName(String name)
    {
        // Names are checked against the status panels of the frame. For example, if "r.xml" and
        // "r.xml 1" are taken, the result is "r.xml 2". The suffix is always appended to the
        // original name, never to an already suffixed one.
        Set keySet = mm_analyzerFrame.getStatusPanelsMap().keySet();
        String tmpName = name;
        int i = 1;

        while (keySet.contains(tmpName))
        {
            tmpName = new StringBuffer(name).append(" ").append(i).toString();
            i++;
        }

        return tmpName;
    }
    //===========================================================================

    /**
     * private method for loading general data such as WorkingDirectory and computerName
     * from the xml file and insert the data to the general object.
     * @param fileName is the file to read from
     * @return General object that containes the general data.
     */
    //===========================================================================
    private General loadFromXMLGeneralData(String fileName)
    {
        General generalOutput = null;
        XMLHelper helper = new XMLHelper(fileName);
        //general data such as working directory and computerName.
        generalOutput = new General(helper);
        return generalOutput;
    }

    //===========================================================================
    /**
     * private method used by loadXML for loading the plugins list.
     * @param fileName is the file to read from
     * @return the list of plugins found in the file
     */
    //===========================================================================
    private Vector load(String fileName)
    {
        // List of the plugins found.
        Vector mm_pluginsList = new Vector();
        // A unique helper initiating with filename will do.
        XMLHelper helper = new XMLHelper(fileName);

        // loading the plugin Nodes (i.e. iterates over the plugins)
        Vector v = helper.listQuery("plugin");
        Iterator it = v.iterator();
        while (it.hasNext())
        {
            Node pluginNode = (Node) it.next();
            mm_pluginsList.add(new Plugin(helper, pluginNode));
        }

        return mm_pluginsList;
    }
    //===========================================================================

    //===========================================================================
    /**
     * Replace the component of the right status panel with the specified component
     *
     * @param component specified component
     */
    //===========================================================================
    public void setRightComponent(Component component)
    {
        // Unlike valueChanged, this does not save the divider location of the viewer being
        // replaced.
        mm_rightPanel.remove(mm_lastComponent);
        mm_lastComponent = component;
        mm_rightPanel.add(mm_lastComponent);
        mm_lastComponent.validate();
        splitPane.getRightComponent().repaint();
        splitPane.validate();
    }

    /**
     * A method that called when user clear all plugins results.
     */
    public void clearAllPluginsResults()
    {
        mm_analyzerModel.clearAllPluginsResults();
        // The "Analyzer" map is created only in onPluginAdded, so it is missing if no plugin has
        // been added yet.
        HashMap map = (HashMap) mm_plugInsArrayList.get("Analyzer");
        if (map == null)
            map = new HashMap();
        Iterator it = map.keySet().iterator();
        while (it.hasNext())
        {
            String key = (String) it.next();
            PlugInViewer pv = (PlugInViewer) map.get(key);
            pv.clear();
            // Results are also cleared for each viewer key, that is, each plugin tree path, after
            // the model-wide clear above.
            mm_analyzerModel.clearPluginResults(key);
        }
        doLayout();
    }

    /**
     * This method is called when a plugin is added to the model.
     *
     * @param plugin the plugin that was just added.
     */
    public void onPluginAdded(IPluginManager plugin)
    {
        HashMap map = (HashMap) mm_plugInsArrayList.get("Analyzer");
        if (map == null)
        {
            map = new HashMap();
            mm_plugInsArrayList.put("Analyzer", map);
        }
        // A plugin with the same tree path replaces the earlier viewer.
        map.put(plugin.getTreePath(), new PlugInViewer(plugin));
    }

    /**
     * This method is called when a plugin is removed from the model.
     *
     * @param plugin the plugin that was just removed.
     */
    public void onPluginRemove(IPluginManager plugin)
    {
        HashMap map = (HashMap) mm_plugInsArrayList.get("Analyzer");
        if (map != null)
        {
            map.remove(plugin.getTreePath());
        }
    }

    /**
     * Called when an analysis starts.
     */
    public void onAnalyzeStart()
    {
        // Counts running analyses and fixes together; each start must be matched by a done call to
        // get back to zero.
        mm_analyzeWorkingIndex++;
    }

    /**
     * Called when an analysis is done.
     */
    public void onAnalyzeDone()
    {
        mm_analyzeWorkingIndex--;
        if (mm_analyzeWorkingIndex == 0)
        {
        }
    }

    /**
     * Called when a fix starts.
     */
    public void onFixStart()
    {
        mm_analyzeWorkingIndex++;
    }

    /**
     * Called when a fix is done.
     */
    public void onFixDone()
    {
        mm_analyzeWorkingIndex--;
        if (mm_analyzeWorkingIndex == 0)
        {
        }
    }

    /**
     * Called when the selected tree tab changes; shows the matching status panel.
     */
    public void stateChanged(ChangeEvent e)
    {
        int selectedRow;
        PluginTreeModel model;

        // for setting the selection from the new tab for the calculation of the results
        CustomTabbedPane ctp = (CustomTabbedPane) e.getSource();
        // Assumes the selected tab holds a tree inside a CustomJScrollPane.
        PluginTree tree = (PluginTree) ((CustomJScrollPane) ctp.getSelectedComponent()).getView();
        // When nothing is selected, selects row 0 so the selection path used below is not null.
        if (tree.getSelectionPath() == null)
        {
            tree.setSelectionRow(0);
        }
        if (tree.isRootVisible())
            mm_analyzerFrame.showStatusPanel(tree.getSelectionPath().getPath()[0].toString());
        else
            mm_analyzerFrame.showStatusPanel(tree.getSelectionPath().getPath()[1].toString());

        model = (PluginTreeModel) tree.getModel();
        if (tree.getSelectionRows() != null)
        {
            selectedRow = tree.getSelectionRows()[0];
            // Clearing the selection and then selecting the old row forces a selection event even
            // when the row is unchanged, so valueChanged refreshes the right side for the new tab.
            tree.clearSelection();
            tree.setSelectionRow(selectedRow);
        }
        else
            tree.setSelectionRow(0);
    }

    public void mouseClicked(MouseEvent e)
    {
        Object obj = e.getSource();
        // Matches only a right click with no other modifier, since the modifiers must equal
        // BUTTON3_MASK exactly.
        if (e.getModifiers() == e.BUTTON3_MASK && obj instanceof PluginTree)
        {
            PluginTree tree = (PluginTree) obj;
            if (tree.isViewOnly())
            {
                // Shifts the event point by the tree's position within its parent; this changes
                // the event only, as nothing acts on it afterwards.
                e.translatePoint((int) e.getComponent().getLocation().getX(), (int) e.getComponent().getLocation().getY());
            }
        }
    }

    public void mousePressed(MouseEvent e)
    {
    }

    public void mouseReleased(MouseEvent e)
    {

    }

    public void mouseEntered(MouseEvent e)
    {
    }

    public void mouseExited(MouseEvent e)
    {
    }

}
