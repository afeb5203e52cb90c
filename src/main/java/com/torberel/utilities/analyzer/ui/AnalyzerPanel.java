package com.torberel.utilities.analyzer.ui;

import com.torberel.utilities.analyzer.AnalyzerLogger;
import com.torberel.utilities.analyzer.Util;
import com.torberel.utilities.analyzer.interfaces.IAnalyzerModel;
import com.torberel.utilities.analyzer.interfaces.IAnalyzerModelListener;
import com.torberel.utilities.analyzer.interfaces.IPluginManager;
import com.torberel.utilities.analyzer.ui.custom.CustomJScrollPane;
import com.torberel.utilities.analyzer.ui.custom.CustomSplitPane;
import com.torberel.utilities.analyzer.ui.custom.CustomTabbedPane;
import com.torberel.utilities.analyzer.ui.view.General;
import com.torberel.utilities.analyzer.ui.view.Plugin;
import com.torberel.utilities.analyzer.xml.XMLHelper;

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
 * Main panel of the assis tool. Organize the tool UI. it has listeners: 1.
 * tree.valueChange() - updates the select plugin info panel. 2. pluginManager
 * events 3. AnalyzerModelListener - events from model Represents single main
 * frame tab. Loads default plug-ins from mm_analyzerModel. Loads XML results and
 * create special res tab.
 */
public class AnalyzerPanel extends JPanel implements TreeSelectionListener, IAnalyzerModelListener, ChangeListener, MouseListener
{
	JPanel contentPane;

	PluginTree mm_tree;

	CustomTabbedPane mm_treeTabbedPane = new CustomTabbedPane();

	BorderLayout borderLayout1 = new BorderLayout();

	CustomSplitPane splitPane = new CustomSplitPane(JSplitPane.HORIZONTAL_SPLIT);

	IAnalyzerModel mm_analyzerModel = null;

	/**
	 * Maps a tab or root name ("Analyzer" or a loaded result name) to a map from slash-joined tree
	 * path to its PlugInViewer.
	 */
	HashMap mm_plugInsArrayList = new HashMap(); //HashMap <TabName, HashMap <pluginPath, PlugInViewer>>

	JPanel mm_rightPanel = new JPanel(new BorderLayout());

	Component mm_lastComponent = new JPanel();

	PluginsFolder mm_pluginFolder;

	private PluginTreeModel mm_treeModel;

	private AnalyzerFrame mm_analyzerFrame = null;

	/**
	 * Carries the divider position of the last viewer shown across to the next one.
	 */
	private int mm_lastSplitLocation = 250;

	private PluginTreeModel mm_resultsModel = new PluginTreeModel(new DefaultMutableTreeNode("Results"));

	private PluginTree mm_resultsTree = null;

	/**
	 * Root name whose status panel is shown now; it is compared in valueChanged to avoid redundant
	 * switches.
	 */
	private String currentStatusPanelViewer = "Analyzer";

	/**
	 * C'tur
	 * 
	 * @param tree
	 *            PluginTree
	 */
	public AnalyzerPanel(PluginTree tree)
	{
		// This constructor only shows the given tree; it sets no model, frame or plugin folder, so
		// calls that use them would fail with NullPointerException.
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
	 * C'tur
	 * 
	 * @param model
	 *            IAnalyzerModel - contains the pluguins.
	 * @param analyzerFrame
	 *            AnalyzerFrame - current main frame
	 */
	public AnalyzerPanel(IAnalyzerModel model, AnalyzerFrame analyzerFrame)
	{
		super();
		mm_analyzerFrame = analyzerFrame;
		mm_analyzerModel = model;
		// Asks the panel to enable window-event delivery.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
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
	 * Gets the plugin tree.
	 * 
	 * @return PluginTree
	 */
	public PluginTree getPluginTree()
	{
		return this.mm_tree;
	}

	/**
	 * Gets current visible plugin tree, visible by the tabName
	 * 
	 * @return PluginTree
	 */
	public PluginTree getCurrentVisiblePluginTree()
	{
		// Assumes every tab holds a CustomJScrollPane whose view is a PluginTree; otherwise a
		// ClassCastException follows.
		CustomJScrollPane scrollPane = (CustomJScrollPane) mm_treeTabbedPane.getSelectedComponent();
		return ((PluginTree) scrollPane.getView());
	}

	public void addAnalyzerModelListener(IAnalyzerModelListener analyzerModelListener)
	{
		mm_analyzerModel.addModelListener(analyzerModelListener);
	}

	public void removeAnalyzerModelListener(IAnalyzerModelListener analyzerModelListener)
	{
		mm_analyzerModel.removeModelListener(analyzerModelListener);
	}

	public HashMap getPluginMap()
	{
		return mm_analyzerModel.getPluginMap();
	}

	public String getCurrentStatusPanelViewer()
	{
		return currentStatusPanelViewer;
	}

	public HashMap getPluginMapViewers()
	{
		return mm_plugInsArrayList;
	}

	public void analyze()
	{
		mm_analyzerModel.analyze();
	}

	public CustomTabbedPane getTreeTabbedPane()
	{
		return mm_treeTabbedPane;
	}

	/**
	 * Save current results as XML file
	 * 
	 * @param fileName
	 *            String
	 * @param statusPanel
	 *            StatusPanel
	 * @throws IOException
	 *             ...
	 */
	public void saveAsXMLFile(String fileName, StatusPanel statusPanel) throws IOException
	{
		//Save xml
		PluginsHelper h = new PluginsHelper();
		h.saveResultAsXMLFile(mm_analyzerModel, fileName, statusPanel);
	}

	// ********************************************************************
	// PRIVATE PART
	// ********************************************************************

	private void jbInit() throws Exception
	{
		contentPane = this;
		contentPane.setLayout(borderLayout1);
		this.setSize(new Dimension(500, 400));

		contentPane.add(splitPane, BorderLayout.CENTER);

		mm_treeModel = new PluginTreeModel(new DefaultMutableTreeNode("Analyzer"));
		// The tree model is registered before this panel, so it hears model events first.
		mm_analyzerModel.addModelListener(mm_treeModel);
		mm_analyzerModel.addModelListener(this);
		mm_tree = new PluginTree(mm_treeModel, mm_analyzerModel);
		mm_pluginFolder.addPluginListener(mm_tree);

		// I have to listen for changes
		mm_tree.addTreeSelectionListener(this);

		mm_treeTabbedPane.addTab("Analyzer", new CustomJScrollPane(mm_tree));
		splitPane.setLeftComponent(mm_treeTabbedPane);

		mm_treeTabbedPane.addChangeListener(this);

		splitPane.setRightComponent(mm_rightPanel);

		mm_rightPanel.add(mm_lastComponent);
		splitPane.setDividerLocation(200);
	}

	/**
	 * TreePanel event listener - plugin select
	 * 
	 * @param e
	 *            TreeSelectionEvent
	 */
	public void valueChanged(TreeSelectionEvent e)
	{

		// The element at index 0 is the tree root; with the root hidden, the first real level is
		// index 1, and that is taken as the root name.
		Object[] objs = e.getPath().getPath();
		String path = "";
		String rootName = "";
		PluginTree tree = (PluginTree) e.getSource();

		if (tree.isRootVisible())
		{
			rootName = objs[0].toString();
		}
		else
		{
			rootName = objs[1].toString();
		}
		
		//Refresh status panel 
		if (!rootName.equals(currentStatusPanelViewer))
		{
			mm_analyzerFrame.showStatusPanel(rootName);
			currentStatusPanelViewer = rootName;
			if (!rootName.equals("Analyzer"))
			{
				tree.setCurrentStatusPanelName(rootName);
			}
			else
				tree.setCurrentStatusPanelName("");
		}
		
		for (int i = 1; i < objs.length; i++)
		{
			// The path leaves out objs[0]; for example, nodes Analyzer > A > B give "A/B/", and
			// then "A/B" after the trailing slash is cut.
			path += objs[i].toString() + "/";
		}

		// This is a reference comparison with "", but it still works here because an untouched
		// path is the literal itself; for the root alone, path stays "".
		if (path != "")
		{
			path = path.substring(0, path.length() - 1);
		}

		HashMap map = (HashMap) mm_plugInsArrayList.get(rootName);
		// No viewers are registered yet for this root (for example, before any plugin is added),
		// so the right panel is left unchanged.
		if (map == null)
		{
			return;
		}
		PlugInViewer pviewer = (PlugInViewer) map.get(path);
		if (pviewer != null)
		{
			
			// Saves the current divider position so the next viewer opens at the same split.
			if (mm_lastComponent instanceof PlugInViewer)
				mm_lastSplitLocation = ((PlugInViewer) mm_lastComponent).getDividerLocation();

			mm_rightPanel.remove(mm_lastComponent);
			mm_lastComponent = (Component) pviewer;
			pviewer.setDividerLocation(mm_lastSplitLocation);
			mm_rightPanel.add(mm_lastComponent);
			mm_rightPanel.validate();
		}
		else
		{
			if (mm_lastComponent instanceof PlugInViewer)
				mm_lastSplitLocation = ((PlugInViewer) mm_lastComponent).getDividerLocation();

			// A path with no viewer is treated as a folder: it shows an empty panel and reloads
			// the plugins under that path.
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

	/**
	 * Loads the XML file to the same tab or create the special res tab.
	 * 
	 * @param fileName
	 */
	public void loadXML(String fileName)
	{
		//Check XML is valid
		GuiHelper gui = new GuiHelper();
		boolean isValidFile = new PluginsHelper().isValidXMLFile(fileName, gui.getParentFrame(this));
		if (!isValidFile)
			return;

		//create tree files of pluginas loaded from the CML
		//create result tree view
		String n = new File(fileName).getName();
		n = resolveTabName(n);

		// The Results tab is created only once, when the first XML file is loaded and only the
		// Analyzer tab exists.
		if (mm_treeTabbedPane.getTabCount() == 1)
		{
			mm_resultsTree = new PluginTree(mm_resultsModel, false);
			mm_treeTabbedPane.addTab("Results", null, new CustomJScrollPane(mm_resultsTree));
			mm_resultsTree.addTreeSelectionListener(this);
			mm_resultsTree.addMouseListener(this);
		}

		Vector v = load(fileName);
		Iterator it = v.iterator();

		General generalResultInfo = loadFromXMLGeneralData(fileName);

		HashMap map = new HashMap();

		//update res tree view
		while (it.hasNext())
		{
			Plugin plugin = (Plugin) it.next();

			PluginTable table = new PluginTable(new DefaultTableModel(plugin.getRows(), plugin.getColumns()));
			// The table is assumed to have at least two columns; with fewer, getColumn throws.
			table.getColumnModel().getColumn(0).setMaxWidth(56);
			table.getColumnModel().getColumn(0).setWidth(55);
			table.getColumnModel().getColumn(1).setMaxWidth(71);
			table.getColumnModel().getColumn(1).setWidth(70);

			PlugInViewer viewer = new PlugInViewer(table, plugin.name());

			GuiHelper helper = new GuiHelper();
			helper.addMouseListenerToHeaderInTable(table);

			// Keys are "tabName/pluginName", which matches the path valueChanged builds below the
			// hidden "Results" root.
			map.put(n + "/" + plugin.name(), viewer);
			viewer.getDescriptionArea().setText(plugin.description());
			viewer.getMessagesArea().setText(plugin.getMessages());
			//add plug state to tree
			mm_resultsModel.addNodeToTree(n + "/" + plugin.name(), plugin.getState());
		}

		mm_plugInsArrayList.put(n, map);

		StatusPanel statusPanel = new StatusPanel(generalResultInfo, v);
		mm_analyzerFrame.addStatusPanel(n, statusPanel);
		statusPanel.getPluginFolder().addPluginListener(mm_resultsTree);
	}

	private String resolveTabName(String name)
	{
		Set keySet = mm_analyzerFrame.getStatusPanelsMap().keySet();
		String tmpName = name;
		int i = 1;
		// Adds a counter until the name is unused; for example, if "res.xml" and "res.xml 1"
		// exist, it yields "res.xml 2".
		while (keySet.contains(tmpName))
		{
			tmpName = name + " " + i;
			i++;
		}
		return tmpName;
	}

	/**
	 * 
	 * Loads the env and the version parts from the XML file.
	 * 
	 * @param fileName
	 *            String
	 * @return General
	 */
	private General loadFromXMLGeneralData(String fileName)
	{
		General generalOutput = null;
		XMLHelper helper = new XMLHelper(fileName);
		generalOutput = new General(helper);
		return generalOutput;
	}

	/**
	 * Loads the plugin entries from the XML file.
	 * 
	 * @return Vector of Plugin
	 * 
	 */
	private Vector load(String fileName)
	{
		Vector mm_pluginsList = new Vector();
		XMLHelper helper = new XMLHelper(fileName);
		Vector v = helper.listQuery("plugin");

		Iterator it = v.iterator();
		while (it.hasNext())
		{
			Node pluginNode = (Node) it.next();
			mm_pluginsList.add(new Plugin(helper, pluginNode));
		}
		return mm_pluginsList;
	}

	public void setRightComponent(Component component)
	{
		mm_rightPanel.remove(mm_lastComponent);
		mm_lastComponent = component;
		mm_rightPanel.add(mm_lastComponent);
		mm_lastComponent.validate();
		splitPane.getRightComponent().repaint();
		splitPane.validate();
	}

	/**
	 * Removes all the plugins results from the tree and the tables.
	 * 
	 */
	public void clearAllPluginsResults()
	{
		this.mm_analyzerModel.clearAllPluginsResults();
		//remove previos results from UI
		HashMap map = (HashMap) mm_plugInsArrayList.get("Analyzer");
		// Throws NullPointerException if no plugin was ever added, because the "Analyzer" map is
		// created only in onPluginAdded.
		Iterator it = map.keySet().iterator();
		while (it.hasNext())
		{
			String key = (String) it.next();
			PlugInViewer pv = (PlugInViewer) map.get(key);
			pv.clear();
			mm_analyzerModel.clearPluginResults(key);
		}
		doLayout();
	}

	//**********************************************************************
	// IAnalyzerModelListener
	//**********************************************************************

	/**
	 * on plugin add
	 * 
	 * @param e
	 *            IPluginManager
	 */
	public void onPluginAdded(IPluginManager e)
	{
		HashMap map = (HashMap) mm_plugInsArrayList.get("Analyzer");
		if (map == null)
		{
			map = new HashMap();
			mm_plugInsArrayList.put("Analyzer", map);
		}

		map.put(e.getTreePath(), new PlugInViewer(e));
	}

	/**
	 * on plugin remove
	 * 
	 * @param e
	 *            IPluginManager
	 */
	public void onPluginRemove(IPluginManager e)
	{
	}

	private int mm_analyzeWorkingIndex = 0;

	/**
	 * on analyze start
	 * 
	 */
	public void onAnalyzeStart()
	{
		// Counts running analyze and fix runs together; each start must be matched by a done call
		// so the count goes back to zero.
		mm_analyzeWorkingIndex++;
	}

	/**
	 * on analyze done
	 * 
	 */
	public void onAnalyzeDone()
	{
		mm_analyzeWorkingIndex--;
		if (mm_analyzeWorkingIndex == 0)
		{
		}
	}

	/**
	 * on fix start
	 * 
	 */
	public void onFixStart()
	{
		mm_analyzeWorkingIndex++;
	}

	/**
	 * on fix done
	 * 
	 */
	public void onFixDone()
	{
		mm_analyzeWorkingIndex--;

		if (mm_analyzeWorkingIndex == 0)
		{
		}
	}

	/**
	 * TabPanel change event listener
	 * 
	 * @param e
	 *            ChangeEvent
	 */
	public void stateChanged(ChangeEvent e)
	{
		CustomTabbedPane customTabbedPane = (CustomTabbedPane) e.getSource();
		PluginTree tree = (PluginTree) ((CustomJScrollPane) customTabbedPane.getSelectedComponent()).getView();

		//Set focuse on the first row if no row is selected
		if (tree.getSelectionPath() == null)
		{
			// Selects the first row so that getSelectionPath below is not null; an empty tree
			// would still leave it null.
			tree.setSelectionRow(0);
		}

		if (tree.isRootVisible())
		{
			// Same root-name rule as in valueChanged: index 0 when the root is visible, otherwise
			// index 1.
			mm_analyzerFrame.showStatusPanel(tree.getSelectionPath().getPath()[0].toString());
		}
		else
		{
			mm_analyzerFrame.showStatusPanel(tree.getSelectionPath().getPath()[1].toString());
		}

		PluginTreeModel model = (PluginTreeModel) tree.getModel();
		if (tree.getSelectionRows() != null)
		{

			// Clearing the selection and then selecting the row again makes the tree fire a
			// selection event even if the row did not change, which refreshes the right panel.
			int selectedRow = tree.getSelectionRows()[0];
			//reselect the current row so a selection event is fired
			tree.clearSelection();
			tree.setSelectionRow(selectedRow);
		}
		else
		{
			tree.setSelectionRow(0);
		}
	}

	//***************************************************************************
	// MouseLister implementation
	//***************************************************************************

	/**
	 * MouseClicked
	 * 
	 * @param e
	 *            MouseEvent
	 */
	public void mouseClicked(MouseEvent e)
	{
		Object obj = e.getSource();
		// An exact match with BUTTON3_MASK, so a right click with any modifier key held is
		// ignored.
		if (e.getModifiers() == MouseEvent.BUTTON3_MASK)
		{
			//tree
			if (obj instanceof PluginTree)
			{
				PluginTree tree = (PluginTree) obj;
				if (tree.isViewOnly() == true)
				{
					// Moves the event point by the tree's own location, turning it into
					// coordinates in the parent.
					e.translatePoint((int) e.getComponent().getLocation().getX(), (int) e.getComponent().getLocation().getY());
				}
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
