/*
 * Shows plugins in a single-selection tree and turns right-clicks into popup menus whose actions
 * pass a slash-separated plugin path to the analyzer model. A right-click on a leaf registered in
 * the plugin map offers Analyze, Fix, Stop, Clear and Remove, and a right-click on a folder offers
 * only Analyze. getPath makes the path from TreePath.toString and drops the root name. Only the
 * constructor with an analyzer model links the tree model back to the tree; the others leave the
 * analyzer model null and mark the tree view-only, so no popup appears. Double-clicks from a
 * status panel select a node by a path that is prefixed with the current status panel name.
 */
package com.sap.jpe.engine.impl.swingui;

import com.sap.jpe.engine.api.common.IAnalyzerModel;
import com.sap.jpe.engine.api.common.IPluginManager;
import com.sap.jpe.engine.impl.swingui.listeners.IPluginFolderListener;
import com.sap.jpe.engine.impl.swingui.tree.TreeRenderer;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.StringTokenizer;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class PluginTree extends JTree implements TreeSelectionListener, MouseListener, IPluginFolderListener
{
  /**
   * It is null in the view-only constructors, and both popup methods return early in that case.
   */
  private IAnalyzerModel mm_analyzerModel; /* Hold a reference to the analyzer controller */
  private PluginTreeModel mm_treeModel;
  private boolean mm_isViewOnly = false;

  /**
   * Prefix joined in onMouseDoubleClicked; an empty value adds no prefix.
   */
  private String mm_currentStatusPanelName = "";

  public PluginTree(PluginTreeModel model,IAnalyzerModel analyzerModel)
  {
    super(model);
    mm_treeModel = model;
    // Only this constructor links the model back to the tree.
    model.setTree(this);
    mm_analyzerModel = analyzerModel;
    init();
  }

  public PluginTree(PluginTreeModel model, boolean rootVisible)
  {
    // Goes through the view-only constructor, then sets root visibility.
    this(model);
    setRootVisible(rootVisible);
  }

  public PluginTree(PluginTreeModel model)
  {
    super(model);
    mm_treeModel = model;
    init();
    // Only the constructors without an analyzer model set this flag.
    mm_isViewOnly = true;
  }

  private void init()
  {
    this.setLayout(new BorderLayout());
    JPanel checkPanel = new JPanel();
    // The tree listens to its own clicks to open the popups.
    addMouseListener(this);
    setExpandsSelectedPaths(true);   //If true, any time a path is set as the selected path, it is also expanded

    getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    setShowsRootHandles(true);
    this.setCellRenderer(new TreeRenderer());
  }


  public boolean isViewOnly()
  {
    return mm_isViewOnly;
  }

  public void valueChanged(TreeSelectionEvent e)
  {
    Object[] objs = e.getPath().getPath();
    String path = "";
    for (int i = 0; i < objs.length; i++)
    {
      path += objs[i].toString() + "/";
    }
    path = path.substring(0, (path.length() - 1));
  }

  /**
   * Paths with no entry in the plugin map get no popup.
   */
  public void showPopUp(String path,int x, int y)
  {
    if (mm_analyzerModel == null)
      return;
      
    //check if plugin or not	  
    IPluginManager pluginManager = (IPluginManager)mm_analyzerModel.getPluginMap().get(path);

	if (pluginManager == null)
	{
		return;  	  		
	}	

    JPopupMenu pop = new JPopupMenu();
    JMenuItem menuAnalyze = new JMenuItem("Analyze");
    // Each item carries the path as its action command, which the handlers read back from the
    // event.
    menuAnalyze.setActionCommand(path);
    menuAnalyze.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
        jMenuAnalyze_actionPerformed(e);
      }
    });
    menuAnalyze.setName(path);
    JMenuItem menuFix = new JMenuItem("Fix");
    menuFix.setActionCommand(path);
    // Fix is disabled when the plugin is not fixable, and Stop follows isStopAvailable.
    if (!pluginManager.isFixable()){
      menuFix.setEnabled(false);
    }
    menuFix.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
        jMenuFix_actionPerformed(e);
      }
    });
    menuFix.setName(path);
    JMenuItem menuStop = new JMenuItem("Stop");
    menuStop.setActionCommand(path);
    menuStop.setEnabled(pluginManager.isStopAvailable());
    menuStop.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
        jMenuStop_actionPerformed(e);
      }
    });
    menuStop.setName(path);
    JMenuItem menuClear = new JMenuItem("Clear");
    menuClear.setActionCommand(path);
    menuClear.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
        menuClear_actionPerformed(e);
      }
    });


    JMenuItem menuRemove = new JMenuItem("Remove");
    menuRemove.setActionCommand(path);
    menuRemove.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
        menuRemove_actionPerformed(e);
      }
    });

    // Remove is disabled for any status but FREE.
    if (pluginManager.getStatus() != IPluginManager.FREE) {
       menuRemove.setEnabled(false);
    }

    pop.add(menuAnalyze);
    pop.add(menuFix);
    pop.add(menuStop);
    pop.addSeparator();
    pop.add(menuClear);
    pop.add(menuRemove);

    // Shown relative to the parent, matching the coordinates that mouseClicked translated by the
    // tree's location.
    pop.show(this.getParent(),x,y);
  }

  /**
  * Clear results.
  * @param e
  */
  private void menuClear_actionPerformed(ActionEvent e){
    String treepath = e.getActionCommand();
    mm_analyzerModel.clearPluginResults(treepath);
  }

  private void menuRemove_actionPerformed(ActionEvent e){
    String treepath = e.getActionCommand();
    mm_analyzerModel.removePlugin(treepath);
  }

  private void jMenuStop_actionPerformed(ActionEvent e){
    String treepath = e.getActionCommand();
    mm_analyzerModel.stopAnalyzing(treepath);
  }

  private void jMenuFix_actionPerformed(ActionEvent e){
    GuiHelper helper = new GuiHelper();
    // Fixing runs only after the user answers yes in the confirmation dialog.
    if (helper.yesNoDialog(Messages.getMessage("pluginTree.asktoFix"), helper.getParentJFrame(this))){
      String treepath = e.getActionCommand();
      mm_analyzerModel.fix(treepath);
    }
  }

  private void jMenuAnalyze_actionPerformed(ActionEvent e){
    String treepath = e.getActionCommand();
    mm_analyzerModel.analyze(treepath);
  }

  public String getPath(String str)
  {
    // Expects the "[root, a, b]" form: strip the brackets, split on commas, drop the first token
    // (root), then trim and join the rest with "/"; "[Plugins, Folder, Check]" gives
    // "Folder/Check" and "[Plugins]" gives "".
    str = str.substring(1);
    str = str.substring(0, str.length() - 1);
    StringTokenizer tok = new StringTokenizer(str, ",");
    String path = "";
    Object obj = tok.nextElement();
    while (tok.hasMoreElements())
    {
      obj = tok.nextElement();
      path += ((String) obj).trim() + "/";
    }
    if (!path.equals(""))
      path = path.substring(0, path.length() - 1);
    return path;
  }

  /**
   *MouseListener
   */
  public void mouseClicked(MouseEvent e)
  {
    int cellRow = this.getRowForLocation(e.getX(), e.getY());
    TreePath cellPath = this.getPathForLocation(e.getX(), e.getY());
    // A click away from any node passes null here, which clears the selection before the early
    // return.
    this.setSelectionPath(cellPath);

    if ((cellPath == null) || (cellRow == -1))
    {
      return;
    }

    DefaultMutableTreeNode node = (DefaultMutableTreeNode) cellPath.getLastPathComponent();

    if (node.isLeaf())
    {
      // Exact equality means only a plain right-click with no modifier keys opens the popup.
      if (e.getModifiers() == InputEvent.BUTTON3_MASK)
      {
        // Moves the point by the tree's location so the coordinates are relative to the parent
        // used by pop.show.
        e.translatePoint((int) e.getComponent().getLocation().getX(), (int)
            e.getComponent().getLocation().getY());
        showPopUp(getPath(cellPath.toString()), e.getX(), e.getY());
      }
    }
    else
    {
      if (e.getModifiers() == InputEvent.BUTTON3_MASK)
      {
        e.translatePoint((int) e.getComponent().getLocation().getX(), (int)
            e.getComponent().getLocation().getY());
         showFolderPopup(getPath(cellPath.toString()), e.getX(), e.getY());
      }
    }
  }


  /**
  * show a popup when selecting a Folder.
  * @param path
  * @param x
  * @param y
  */
  private void showFolderPopup(String path, int x, int y){

    if (mm_analyzerModel == null)
      return;
    IPluginManager man = (IPluginManager) mm_analyzerModel.getPluginMap().get(path);
    // The folder menu has only Analyze, with the folder path, and does not check the plugin map.
    JPopupMenu pop = new JPopupMenu();
    JMenuItem menuAnalyze = new JMenuItem("Analyze");
    menuAnalyze.setActionCommand(path);
    menuAnalyze.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
        jMenuAnalyze_actionPerformed(e);
      }
    });
    menuAnalyze.setName(path);
    pop.add(menuAnalyze);
    pop.show(this.getParent(), x,y);
  }

  //IPluginFolderListener
  public void setCurrentStatusPanelName(String name)
  {
    mm_currentStatusPanelName = name;
  }

  public String getCurrentStatusPanelName()
  {
    return mm_currentStatusPanelName;
  }

  public void onMouseDoubleClicked(String pluginName)
  {
    //pluginName is path and not just the name for the plugin

    if (!mm_currentStatusPanelName.equals(""))
    {
      // The name is relative to the current status panel, so "Folder" and "Check" give
      // "Folder/Check".
      pluginName = mm_currentStatusPanelName + "/" + pluginName;
    }

    DefaultMutableTreeNode node = mm_treeModel.getDefaultMutableTreeNodeByPath(pluginName);
    // The parent is expanded first so the node is visible when it is selected and scrolled into
    // view.
    DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
    //expand the parent path.

    if (parent.getPath() != null)
    {
      TreePath t = new TreePath(parent.getPath());
      expandPath(t);
    }
    else
    {
      TreePath t = new TreePath(parent);
      expandPath(t);
    }

    setSelectionPath(new TreePath(node.getPath()));
    scrollPathToVisible(new TreePath(node.getPath()));
  }

  /**
  * Expands a given path in the tree
  * @param node DefaultMutableTreeNode
  */
  public void expandPath(DefaultMutableTreeNode node)
  {
    DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
    // The root has no parent, so it expands itself.
    if (parent == null)
    {
      parent = node;
    }
    if (parent.getPath() != null)
    {
      TreePath t = new TreePath(parent.getPath());
      expandPath(t);
    }
    else
    {
      TreePath t = new TreePath(parent);
      expandPath(t);
    }
    setSelectionPath(new TreePath(node.getPath()));
    scrollPathToVisible(new TreePath(node.getPath()));
  }


  /**
  * Collapse the tree 
  */
  public void collapseAll()
  {
    // Depth-first order visits children before parents, so the deepest paths collapse first.
    boolean isRootVisible = this.isRootVisible();
    DefaultMutableTreeNode root = (DefaultMutableTreeNode)getModel().getRoot();
    Enumeration e = root.depthFirstEnumeration();
    while (e.hasMoreElements())
    {
      DefaultMutableTreeNode element = (DefaultMutableTreeNode)e.nextElement();

      // With the root hidden, the root itself (path length 1) is skipped and its children stay
      // shown.
      if ( (element.getPath().length >= 2) || (isRootVisible))
      {
        TreePath t = new TreePath(element.getPath());
        collapsePath(t);
      }
    }
  }

  /**
  * Expand all
  */
  public void expandAll()
  {
    DefaultMutableTreeNode root = (DefaultMutableTreeNode)getModel().getRoot();
    Enumeration e = root.depthFirstEnumeration();
    while (e.hasMoreElements())
    {
      DefaultMutableTreeNode element = (DefaultMutableTreeNode)e.nextElement();
      // Every node, leaves included, is set expanded.
      TreePath t = new TreePath(element.getPath());
      setExpandedState(t, true);
    }
  }

  /**
  * Override the setExpanded
  */
  public void setExpandedState(TreePath path, boolean state)
  {
    // Only delegates; overriding JTree's protected method makes it public for expandAll and other
    // callers.
    super.setExpandedState(path, state);
  }


  /**
   *MouseListener
   */
  public void mousePressed(MouseEvent e)
  {
  }


  /**
   *MouseListener
   */
  public void mouseReleased(MouseEvent e)
  {
  }


  /**
   *MouseListener
   */
  public void mouseEntered(MouseEvent e)
  {
  }


  /**
   *MouseListener
   */
  public void mouseExited(MouseEvent e)
  {
  }

}
