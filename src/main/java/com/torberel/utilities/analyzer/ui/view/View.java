/*
 * Builds a dialog that shows the results of an analyzer run read from an XML file, with a tree of
 * plug-ins beside a per-plug-in viewer and a tabbed status area below. The constructor calls load
 * to parse the file into mm_generalOutput and mm_pluginsList, then builds the status tabs, then
 * creates one PlugInViewer per plug-in, adding it to the tree model and to mm_pluginsViewMap under
 * the plug-in's name. Selecting a tree node calls valueChanged, which rebuilds that name from the
 * selection path and shows the matching viewer in the AnalyzerPanel. load must run first, because
 * both later steps read what it fills.
 */
package com.torberel.utilities.analyzer.ui.view;

import com.torberel.utilities.analyzer.ui.AnalyzerPanel;
import com.torberel.utilities.analyzer.ui.GuiHelper;
import com.torberel.utilities.analyzer.ui.PlugInViewer;
import com.torberel.utilities.analyzer.ui.PluginTable;
import com.torberel.utilities.analyzer.ui.PluginTree;
import com.torberel.utilities.analyzer.ui.PluginTreeModel;
import com.torberel.utilities.analyzer.xml.XMLHelper;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;

import org.w3c.dom.Node;

public class View extends JDialog implements TreeSelectionListener {

	/**
	 * Root panel, placed in the centre of the dialog's content pane; it holds the vertical split.
	 */
	private JPanel mm_contentPane = new JPanel(
	new BorderLayout());

	private JSplitPane splitPane = new JSplitPane();

	private JPanel mm_statusPanel = new JPanel(new BorderLayout());

	/**
	 * Vertical split with the analyzer panel on top and the status tabs underneath.
	 */
	private JSplitPane mm_buttomUpPane = new JSplitPane();

	/**
	 * Plugin objects in the order load finds them; both the viewer loop and the status table read
	 * them in this order.
	 */
	private java.util.Vector mm_pluginsList = new java.util.Vector();
	/**
	 * Maps a plug-in name to its PlugInViewer; a second plug-in with the same name replaces the
	 * first one's viewer.
	 */
	private HashMap mm_pluginsViewMap = new HashMap();
	private JPanel mm_rightPanel = new JPanel();
	private JComponent mm_lastComponent = null;
	/**
	 * Divider position given to each plug-in viewer when it is shown; it starts at 200.
	 */
	private int mm_lastDividerLocation = 200;
	private AnalyzerPanel analyzerPanel = null;

	/**
	 * Set by load; updateStatusPanel reads it, so it must not run before load.
	 */
	private General mm_generalOutput = null;

	public View(String file) {
		this.setTitle("Analyzer Viewer - " + (new File(file)).getName());

		getContentPane().add(mm_contentPane, java.awt.BorderLayout.CENTER);

		mm_contentPane.add(mm_buttomUpPane, java.awt.BorderLayout.CENTER);

		//Create the root node of the tree.
		DefaultMutableTreeNode tree_top =
		new DefaultMutableTreeNode("Analyzer");

		//create the analyzer tree model,
		PluginTreeModel treeModel = new PluginTreeModel(tree_top);
		PluginTree tree = new PluginTree(treeModel);
		//Listen for when the selection changes.
		tree.addTreeSelectionListener(this);

		analyzerPanel = new AnalyzerPanel(tree);
		mm_buttomUpPane.setTopComponent(analyzerPanel);
		mm_buttomUpPane.setBottomComponent(mm_statusPanel);

		mm_buttomUpPane.setOrientation(javax.swing.JSplitPane.VERTICAL_SPLIT);

		//Load the XML and parse it.
		load(file);

		//Set the status tabs.
		updateStatusPanel();

		// One table-backed viewer per plug-in, filled with its rows, columns, description and
		// messages.
		java.util.Iterator iterator = mm_pluginsList.iterator();
		while (iterator.hasNext()) {
			Plugin plugin = (Plugin) iterator.next();
			PluginTable table = new PluginTable(plugin.getRows(), plugin.getColumns());
			PlugInViewer plugInViewer =
			new PlugInViewer(table, plugin.name());
			plugInViewer.getDescriptionArea().setText(plugin.description());
			plugInViewer.getMessagesArea().setText(plugin.getMessages());

			// The tree node's label and the map key are both the plug-in name, which is what lets
			// valueChanged find the viewer again from a selected path.
			treeModel.addNodeToTree(plugin.name(), plugin.getState());
			mm_pluginsViewMap.put(plugin.name(), plugInViewer);
		}
		// The toolbar goes to the north of the content pane, above the central panel.
		setToolBar();
		setMenue();
		center();
		show();
	}

	private void setMenue() {
		JMenuBar menuBar = new JMenuBar();
		JMenu jMenuFile = new JMenu();
		JMenuItem jMenuFileExit = new JMenuItem("Exit");
		jMenuFile.add(jMenuFileExit);
		jMenuFileExit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jMenuFileExit_actionPerformed(e);
			}
		});

		jMenuFile.setText("File");
		menuBar.add(jMenuFile);

		setJMenuBar(menuBar);
	}

	private void setToolBar() {

		JToolBar toolBar = new JToolBar();

		ClassLoader cl = this.getClass().getClassLoader();

		// Icons are looked up on the class path through this class's loader.
		ImageIcon imageExpandtree =
		new ImageIcon(cl.getResource("com/torberel/utilities/analyzer/icons/expandtree.gif"));
		ImageIcon imageColapstree =
		new ImageIcon(cl.getResource("com/torberel/utilities/analyzer/icons/colapstree.gif"));

		JButton expandTreeButton = new JButton(imageExpandtree);
		expandTreeButton.setToolTipText("Expand Tree");
		expandTreeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				expandTree_actionPerformed(e);
			}
		});

		JButton collapseTreeButton = new JButton(imageColapstree);
		collapseTreeButton.setToolTipText("Collapse Tree");
		collapseTreeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				collapseTree_actionPerformed(e);
			}
		});

		toolBar.add(expandTreeButton);
		toolBar.add(collapseTreeButton);
		toolBar.setFloatable(true);
		getContentPane().add(toolBar, BorderLayout.NORTH);

	}

	public void expandTree_actionPerformed(ActionEvent e) {
		analyzerPanel.getPluginTree().expandAll();
	}

	public void collapseTree_actionPerformed(ActionEvent e) {
		analyzerPanel.getPluginTree().collapseAll();

	}

	/**
	 * Closes only this dialog.
	 */
	public void jMenuFileExit_actionPerformed(ActionEvent e) {
		dispose();

	}

	private void setButtomUpPanes() {

	}

	/**
	 * Adds four tabs to the lower pane: the plug-in status table, then read-only errors, output
	 * and load-status text taken from mm_generalOutput.
	 */
	private void updateStatusPanel() {

		JTextArea loadingArea = new JTextArea();
		JTextArea errorArea = new JTextArea();
		JTextArea outputArea = new JTextArea();

		loadingArea.setEditable(false);
		errorArea.setEditable(false);
		outputArea.setEditable(false);

		JTabbedPane tabs = new JTabbedPane();
		tabs.addTab("Plug-in Panel", this.getStatusTablePanel());
		tabs.addTab("Errors", new JScrollPane(errorArea));
		tabs.addTab("Output", new JScrollPane(outputArea));
		tabs.addTab("Plug-in Load Status", new JScrollPane(loadingArea));

		mm_statusPanel.add(tabs);

		//set the text for the output,
		errorArea.setText(mm_generalOutput.getAnalyzerError());
		outputArea.setText(mm_generalOutput.getAnalyzerOutput());
		loadingArea.setText(mm_generalOutput.getAnalyzerLoadingPlugins());

		// Places the divider of the vertical split 300 pixels from the top.
		mm_buttomUpPane.setDividerLocation(300);

	}

	/**
	 * One row per plug-in in list order, holding its status icon, name, start time and end time.
	 */
	private JComponent getStatusTablePanel() {
		JPanel mainPanel = new JPanel(new BorderLayout());

		java.util.Iterator iterator = mm_pluginsList.iterator();
		DefaultTableModel model = new DefaultTableModel();

		Vector cols = new Vector();
		cols.add("Status");
		cols.add("Name");
		cols.add("Start");
		cols.add("End");
		
		java.util.Vector rows = new java.util.Vector();
		while (iterator.hasNext()) {
			Plugin plugin = ((Plugin) iterator.next());
			java.util.Vector row = new java.util.Vector();
			row.add(plugin.getStatusIcon());
			row.add(plugin.name());
			row.add(plugin.getStartTime());
			row.add(plugin.getEndTime());
			rows.add(row);
		}

		model.setDataVector(rows, cols);
		PluginTable pttable = new PluginTable(model);
		// Keeps the icon column narrow, at most 56 pixels.
		pttable.getColumnModel().getColumn(0).setMaxWidth(56);
		pttable.getColumnModel().getColumn(0).setWidth(55);
		pttable.getColumnModel().getColumn(0).setPreferredWidth(55);
		

		GuiHelper guiHelper = new GuiHelper();
		guiHelper.addMouseListenerToHeaderInTable(pttable);
		pttable.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_ALL_COLUMNS);

		return new JScrollPane(pttable);
	}

	/**
	 * Sets the size to 900x600 and centres the dialog. For example, a 1920x1080 screen gives
	 * location (510, 240). The clamping changes only the numbers used for the location, not the
	 * dialog's size, so on an 800x600 screen the location is (0, 0).
	 */
	public void center() {
		this.setSize (900,600);
		Dimension screenSize  = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameSize = this.getSize();
		if (frameSize.height > screenSize.height)
		{
			frameSize.height = screenSize.height;
		}
		if (frameSize.width > screenSize.width)
		{
			frameSize.width = screenSize.width;
		}
		this.setLocation((screenSize.width - frameSize.width)/2, (screenSize.height - frameSize.height)/2);
		this.setVisible(true);
	}

	/**
	 * Joins the selected path's labels after the root with "/". For example, a path of Analyzer,
	 * then Foo, builds "Foo/" and then trims it to "Foo", which is looked up in mm_pluginsViewMap.
	 */
	public void valueChanged(TreeSelectionEvent e) {
		int dl = mm_buttomUpPane.getDividerLocation();

		java.lang.Object objs[] = e.getPath().getPath();
		String path = "";
		// Starts at 1 to skip the root node, "Analyzer".
		for (int i = 1; i < objs.length; i++) {
			path = path + objs[i].toString() + "/";
		}

		if (path != "") {
			path = path.substring(0, path.length() - 1);
		}

		if (splitPane.getRightComponent() instanceof PlugInViewer) {
			mm_lastDividerLocation = ((PlugInViewer) splitPane.getRightComponent()).getDividerLocation();
		}

		PlugInViewer pviewer = (PlugInViewer) mm_pluginsViewMap.get(path);
		// A path with no viewer, such as the root alone, leaves the right side as it is.
		if (pviewer != null) {
			analyzerPanel.setRightComponent(pviewer);

			pviewer.setDividerLocation(mm_lastDividerLocation);
		}
	}

	/**
	 * Builds General from the same parsed document, and turns each "plugin" element directly under
	 * the root element into a Plugin.
	 */
	private void load(String fileName) {
		XMLHelper helper = new XMLHelper(fileName);
		mm_generalOutput = new General(helper);

		//get a list of plugins.
		Vector pluginNodes = helper.listQuery("plugin");
		java.util.Iterator iterator = pluginNodes.iterator();
		while (iterator.hasNext()) {
			Node pluginNode = (Node) iterator.next();
			this.mm_pluginsList.add(new Plugin(helper, pluginNode));
		}
	}

	public static void main(String args[]) {

		View view = new View("D:\\results.xml");

	}

}
