/*
 * Builds a dialog that reads an XML result file and shows each plugin it describes in a tree, a
 * per-plugin viewer and a tabbed status area. The constructor must call load first, because
 * updateStatusPanel and the plugin loop read mm_generalOutput and mm_pluginsList, which load
 * fills. Each plugin's PlugInViewer is stored under its name in mm_pluginsViewMap, and
 * valueChanged looks it up from the selected tree path. Toolbar buttons expand or collapse the
 * tree, and File > Exit disposes the dialog.
 */
package com.sap.jpe.engine.impl.swingui.view;

import com.sap.jpe.engine.impl.swingui.AnalyzerPanel;
import com.sap.jpe.engine.impl.swingui.GuiHelper;
import com.sap.jpe.engine.impl.swingui.PlugInViewer;
import com.sap.jpe.engine.impl.swingui.PluginTable;
import com.sap.jpe.engine.impl.swingui.PluginTree;
import com.sap.jpe.engine.impl.swingui.PluginTreeModel;
import com.sap.jpe.engine.impl.xml.XMLHelper;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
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
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;

import org.w3c.dom.Node;

public class View extends JDialog implements TreeSelectionListener{
		
	/**
	 * Sits in the centre of the dialog's content pane; setToolBar later adds the toolbar to the
	 * NORTH of that content pane.
	 */
	private JPanel mm_contentPane = new JPanel(new BorderLayout());
	private JSplitPane splitPane = new JSplitPane();
	private JPanel mm_statusPanel = new JPanel(new BorderLayout());
	
	private JSplitPane mm_buttomUpPane = new JSplitPane();
	/**
	 * Plugin objects in the order load finds them; read both by the constructor loop and by
	 * getStatusTablePanel.
	 */
	private Vector mm_pluginsList = new Vector();
	/**
	 * Plugin name to PlugInViewer; valueChanged only finds a viewer when the slash-joined tree
	 * path equals the plugin name.
	 */
	private HashMap mm_pluginsViewMap = new HashMap();
	
	private JPanel mm_rightPanel = new JPanel();
	private JComponent mm_lastComponent = null;
	/**
	 * Divider position shared by every viewer, so switching plugins keeps the same split; starts
	 * at 200 pixels.
	 */
	private int mm_lastDividerLocation = 200;
	
	private AnalyzerPanel analyzerPanel = null;
	/**
	 * Null until load runs, so updateStatusPanel would fail if called before load.
	 */
	private General mm_generalOutput = null;
	
		/**
		 * Constructs a View object
		 * Which displays the view of the xml configuration sata file.
		 * @param file the filenae of the xml configuration file.
		 */
		
	public View(String file) {
		// bulid the GUI
		setTitle("Analyzer Viewer - " + new File(file).getName());
		// closing the window disposes it, as File > Exit does
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		getContentPane().add(mm_contentPane, "Center");

		mm_contentPane.add(mm_buttomUpPane, BorderLayout.CENTER);
		
		DefaultMutableTreeNode node = new DefaultMutableTreeNode("Analyzer");
		PluginTreeModel model = new PluginTreeModel(node);
		 
		PluginTree tree = new PluginTree(model);
		 
		tree.addTreeSelectionListener(this);
		analyzerPanel = new AnalyzerPanel(tree);
		mm_buttomUpPane.setTopComponent(analyzerPanel);
		mm_buttomUpPane.setBottomComponent(mm_statusPanel);
	   
	
       	
		// Puts the analyzer panel above and the status tabs below.
		mm_buttomUpPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
			
		//load the xml file
		load(file);
		
		//show the status panel
		updateStatusPanel();
		
		//loop through plugins
		Iterator it = mm_pluginsList.iterator();
		// Each plugin gets a table, a viewer and a tree node; if two plugins share a name, the
		// later put replaces the earlier viewer in the map.
		while (it.hasNext()){
			Plugin plugin = (Plugin)it.next();
			PluginTable table = new PluginTable(plugin.getRows(),plugin.getColumns());
			PlugInViewer plugInViewer = new PlugInViewer(table,plugin.name());
			plugInViewer.getDescriptionArea().setText(plugin.description());
			plugInViewer.getMessagesArea().setText(plugin.getMessages());
			model.addNodeToTree(plugin.name(),plugin.getState());
			mm_pluginsViewMap.put(plugin.name(), plugInViewer);
			
		}
		
		
		setToolBar();
		setMenue();
		
		//set frame properties
		center();
		show();
		
		
		
	}
	private void  setMenue(){
		JMenuBar jMenuBar1 = new JMenuBar();
		JMenu jMenuFile = new JMenu();
		JMenuItem jMenuFileExit = new JMenuItem("Exit");
		jMenuFile.add(jMenuFileExit);
		
		  jMenuFileExit.addActionListener(new ActionListener() {
						    public void actionPerformed(ActionEvent e) {
						      jMenuFileExit_actionPerformed(e);
						    }
						  });

		jMenuFile.setText("File");
		jMenuBar1.add(jMenuFile);
		
		setJMenuBar(jMenuBar1);
	

	}
	private void setToolBar(){
		JToolBar toolBar = new JToolBar();
		
		
		// Icons are looked up as class-path resources through this class's loader, not as files.
		ClassLoader cl = this.getClass().getClassLoader();
		 
		// Create the necessary URL
		ImageIcon imageExpandtree = new ImageIcon(cl.getResource("com/torberel/utilities/analyzer/icons/expandtree.gif"));
		ImageIcon imageColapstree = new ImageIcon(cl.getResource("com/torberel/utilities/analyzer/icons/colapstree.gif"));
		
		JButton expandTreeButton = new JButton(imageExpandtree);
		expandTreeButton.setToolTipText("Expand Tree");
		expandTreeButton.addActionListener(new ActionListener() {
			   public void actionPerformed(ActionEvent e) {
				expandTree_actionPerformed(e);
			   }
			  }
		);
		JButton colapseTreeButton = new JButton(imageColapstree);
		colapseTreeButton.setToolTipText("Collapse Tree");
		colapseTreeButton.addActionListener(new ActionListener() {
			   public void actionPerformed(ActionEvent e) {
				collapseTree_actionPerformed(e);
			   }
			  }
		);
		toolBar.add(expandTreeButton);
		toolBar.add(colapseTreeButton);
		toolBar.setFloatable(true);
		getContentPane().add(toolBar, BorderLayout.NORTH);
		
	}
	
	public void expandTree_actionPerformed(ActionEvent e) {
		analyzerPanel.getPluginTree().expandAll();
	}

		  public void collapseTree_actionPerformed(ActionEvent e) {
		  	analyzerPanel.getPluginTree().collapseAll();
		  }
	public void jMenuFileExit_actionPerformed(ActionEvent e) {
		     dispose();
		    }
	private void setButtomUpPanes(){
	  
	
	}
	
	
	/**
	 * Builds four read-only tabs whose texts come from mm_generalOutput, then puts the divider at
	 * 300 pixels so the status tabs start below that point.
	 */
	private void updateStatusPanel(){
		JTextArea loadingArea = new JTextArea();
		JTextArea errorArea = new JTextArea();
		JTextArea outputArea = new JTextArea();
		loadingArea.setEditable(false);
		errorArea.setEditable(false);
		outputArea.setEditable(false);
		
		JTabbedPane tabs = new JTabbedPane();
		
		tabs.addTab("Plug-in Panel", getStatusTablePanel());
		tabs.addTab("Errors", new JScrollPane(errorArea));
		tabs.addTab("Output", new JScrollPane(outputArea));
		tabs.addTab("Plug-in Load Status", new JScrollPane(loadingArea));
		
		mm_statusPanel.add(tabs);
		errorArea.setText(mm_generalOutput.getAnalyzerError());
		outputArea.setText(mm_generalOutput.getAnalyzerOutput());
		loadingArea.setText(mm_generalOutput.getAnalyzerLoadingPlugins());
		mm_buttomUpPane.setDividerLocation(300);
		
	}
	/**
	 * One row per plugin holding status icon, name, start and end time; column 0 is narrowed to
	 * about 55 pixels to fit the icon, and GuiHelper attaches a mouse listener to the header.
	 */
	private JComponent getStatusTablePanel(){
			JPanel table = new JPanel(new BorderLayout());
			Iterator it = mm_pluginsList.iterator();
			DefaultTableModel tableModel = new DefaultTableModel();
			Vector  cols = new Vector ();
			cols.add("Status");
			cols.add("Name");
			cols.add("Start");
			cols.add("End");
			Vector  rows = new Vector ();
			while (it.hasNext()){
				Plugin plugin = (Plugin)it.next();
				Vector  row = new Vector ();
				row.add(plugin.getStatusIcon());
				row.add(plugin.name());
				row.add(plugin.getStartTime());
				row.add(plugin.getEndTime());
				rows.add(row);
				
			} 
			
			tableModel.setDataVector(rows,cols);
			PluginTable  jt = new PluginTable(tableModel);
			jt.getColumnModel().getColumn(0).setMaxWidth(56);
			jt.getColumnModel().getColumn(0).setWidth(55);
			jt.getColumnModel().getColumn(0).setPreferredWidth(55);
			GuiHelper guiHelper = new GuiHelper();
			guiHelper.addMouseListenerToHeaderInTable(jt);
			jt.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
			return new JScrollPane(jt);
	
	}
	 /**
	  * Fixes the size at 900x600 and centres it using the size clamped to the screen; on a
	  * 1280x1024 screen the location is (190, 212), and on an 800x600 screen the width clamps to
	  * 800, giving x = 0.
	  */
	 public void center() {
	    setSize(900,600);
	    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	    Dimension frameSize = getSize();
	    if (frameSize.height > screenSize.height) {
	      frameSize.height = screenSize.height;
	    }
	    if (frameSize.width > screenSize.width) {
	      frameSize.width = screenSize.width;
	    }
	    this.setLocation((screenSize.width - frameSize.width)/2, (screenSize.height - frameSize.height)/2);
	    this.setVisible(true); 
	  }
	/**
	 * Skips the root node, so selecting Analyzer > groupA > pluginX gives the path
	 * "groupA/pluginX"; selecting only the root leaves the path empty and no viewer matches.
	 */
	public void valueChanged(TreeSelectionEvent e) {
		int i = mm_buttomUpPane.getDividerLocation();
		
		Object[] objs = e.getPath().getPath();
		String path = "";
		// build the plugin path from the selected nodes, skipping the root
		for (int i1 = 1; i1 < objs.length; i1++){
			path = path + objs[i1].toString() + "/";
		}
		if (path != ""){
			path = path.substring(0,path.length()-1);
		}
		
		//  update the last divider.
		if (splitPane.getRightComponent() instanceof PlugInViewer){
			mm_lastDividerLocation = ((PlugInViewer)splitPane.getRightComponent()).getDividerLocation();
		}
		
		// A null result, as for a group node with no plugin of that exact name, leaves the right
		// side unchanged.
		PlugInViewer pviewer = (PlugInViewer)mm_pluginsViewMap.get(path);
		if (pviewer != null){
			analyzerPanel.setRightComponent(pviewer);
			pviewer.setDividerLocation(mm_lastDividerLocation);
		}
	}
	/**
	 * The query "plugin" has one token, so XMLHelper matches only direct children of the
	 * document's root element named plugin; if parsing fails, the root list is null, the query
	 * returns an empty Vector and no plugins load.
	 */
	private void load(String fileName){
		XMLHelper helper = new XMLHelper(fileName);
		mm_generalOutput = new General(helper);
		Vector v = helper.listQuery("plugin");
		Iterator it = v.iterator();
		while (it.hasNext()){
			Node pluginNode = (Node)it.next();
			mm_pluginsList.add(new Plugin(helper,pluginNode));
		}
		
	}
	/**
	 * Expects the XML file path as the first argument; with no argument, args[0] throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static void main(String[] args) {
		 	new  View(args[0]);
		}
	
}
