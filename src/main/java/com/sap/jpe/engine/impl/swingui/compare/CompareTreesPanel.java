/*
 * Opens a frame that shows two plug-in trees side by side, each built from one path's root entry
 * in the shared plug-in map. The constructor builds the two full trees first. Then it builds a
 * second pair of filtered trees that hold only the names found on both sides, and a map from each
 * such name to its CompareTwoNodesPanel. A selection in one tree is mirrored onto the opposite
 * tree, and the shared mm_selectionActive flag stops the mirrored selection from echoing back.
 * Clicking a leaf shows its comparison panel under the trees, and a toggle swaps between the full
 * and the filtered pair.
 */
package com.sap.jpe.engine.impl.swingui.compare;

import com.sap.jpe.engine.impl.common.AnalyzerLogger;
import com.sap.jpe.engine.impl.swingui.Messages;
import com.sap.jpe.engine.impl.swingui.PluginTree;
import com.sap.jpe.engine.impl.swingui.PluginTreeModel;
import com.sap.jpe.engine.impl.swingui.custom.CustomJButton;
import com.sap.jpe.engine.impl.swingui.custom.CustomJScrollPane;
import com.sap.jpe.engine.impl.swingui.custom.CustomSplitPane;
import com.sap.jpe.engine.impl.swingui.custom.CustomTabbedPane;
import com.sap.jpe.engine.impl.swingui.custom.IconsInstance;
import com.sap.jpe.engine.impl.swingui.view.Plugin;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class CompareTreesPanel extends JPanel implements MouseListener
{
	
	/**
	 * Holds the left and right trees. The toolbar buttons and mouseClicked read the trees back out
	 * of it, so they act on whichever pair is currently shown.
	 */
	private CustomSplitPane mm_splitPane = new CustomSplitPane(JSplitPane.HORIZONTAL_SPLIT);
	/**
	 * Maps a root name to a HashMap of plug-in name to Plugin. buildTree adds an empty entry to
	 * this map for any root it lacks.
	 */
	private HashMap mm_pluginsArrayList = null;
	
	private CustomTabbedPane mm_tabbedPane = null;
	private JFrame mm_dialog = new JFrame();
	
	private PluginTree mm_leftTree = null;
	private PluginTree mm_rightTree = null;
	private PluginTree mm_filteredLeftTree = null;
	private PluginTree mm_filteredRightTree = null;
	private boolean mm_selectionActive = false;
	/**
	 * Maps each matched name, stripped of its root, to the CompareTwoNodesPanel for that pair. It
	 * is filled by buildPluginsMapPanels and read by mouseClicked.
	 */
	private HashMap mm_comparedPluginsMapPanels =  new HashMap();
	private int mm_leftTabIndex = 0;
	private int mm_rightTabIndex = 0;
	private HashMap mm_comparedPluginsMap = new HashMap();
	/**
	 * The top holds this panel and the bottom holds the comparison panel for the leaf that was
	 * last clicked.
	 */
	private CustomSplitPane mm_toButtomSplitPane = new CustomSplitPane(JSplitPane.VERTICAL_SPLIT); 
	private javax.swing.JToolBar mm_toolBar = new JToolBar();
	private String mm_leftRootName  = "";
	private String mm_rightRootName = "";
	
	
	/**
	 * The order is required: both full trees must exist before buildPluginsMapPanels, because
	 * initFilteredTrees copies their root visibility. buildTree also makes sure each root has a
	 * map, so the later map lookups find one. Constructing the panel also shows the frame.
	 */
	public CompareTreesPanel(HashMap pluginsMap, CustomTabbedPane tabbedPane, String leftPath, String rightPath)
    {
        super();
		mm_pluginsArrayList = pluginsMap;
		mm_tabbedPane = tabbedPane;
		mm_leftRootName = CompareHelper.getRoot(leftPath);
		mm_rightRootName = CompareHelper.getRoot(rightPath);
		
		leftPath = leftPath.trim();
		rightPath = rightPath.trim();
	
		// Removes only one trailing slash, so "R/x/" becomes "R/x" and then matches the root and
		// prefix tests that follow.
		leftPath  = removeLastSlash(leftPath);
		rightPath = removeLastSlash(rightPath);
		
		setLayout(new BorderLayout());
		
        mm_leftTree = buildTree(leftPath);
        mm_rightTree = buildTree(rightPath);
		
		buildPluginsMapPanels(leftPath, rightPath);
        
        mm_leftTree.addTreeSelectionListener(new LeftTreeSelection());
        mm_rightTree.addTreeSelectionListener(new RightTreeSelection());
		mm_rightTree.addMouseListener(this);
		mm_leftTree.addMouseListener(this);
 		
		mm_splitPane.setLeftComponent(new CustomJScrollPane(mm_leftTree));
		mm_splitPane.setRightComponent(new CustomJScrollPane(mm_rightTree));

		// The panel places itself inside the vertical split, and that split, not the panel, is
		// what goes into the frame.
		mm_toButtomSplitPane.setTopComponent(this);
		
        
		buildToolBar();
		add(mm_splitPane, BorderLayout.CENTER);
        add(mm_toolBar, BorderLayout.NORTH);
		mm_dialog.getContentPane().add(mm_toButtomSplitPane);
		
    	// Also makes the frame visible, so the window opens as soon as the object is built.
    	centerDialog();
        
    }
    
	private void buildToolBar()
	{
		CustomJButton expand = new CustomJButton(IconsInstance.getIconsInstance().getExpandtreeImage());
		expand.setToolTipText("Expand All");
		
		
		CustomJButton collaps = new CustomJButton(IconsInstance.getIconsInstance().getColapstreeImage());
		mm_toolBar.add(expand);
		mm_toolBar.add(collaps);
        mm_toolBar.add(new JToolBar.Separator());
        JToggleButton showEqualsOnlyButton = new JToggleButton("Show Only Identicle");
        mm_toolBar.add(showEqualsOnlyButton);
        showEqualsOnlyButton.addActionListener(new ActionListener()
                                                {
                                                    public void actionPerformed(ActionEvent e)
                                                    {
                                                        showEqualsOnlyButton_actionEvent(e);
                                                    }
                                                });
		collaps.setToolTipText("Collapse Tree");
		
		collaps.addActionListener(new ActionListener()
								  {
									  public void actionPerformed(ActionEvent e)
	   	                              {
										  // Looks up the trees at click time rather than using
										  // fields, so after the filter toggle the currently shown
										  // filtered trees are the ones collapsed.
										  PluginTree tree_1 = 
                                          	(PluginTree)((CustomJScrollPane)mm_splitPane.getLeftComponent()).getView();
                                          PluginTree tree_2 = 
                                          	(PluginTree)((CustomJScrollPane)mm_splitPane.getRightComponent()).getView();
										  
										  tree_1.collapseAll();
										  tree_2.collapseAll();
	   	                              }
								  	});
									
		expand.setToolTipText("Expand Tree");
		
		expand.addActionListener(new ActionListener()
								 {
									 public void actionPerformed(ActionEvent e)
	   	                 			 {
	   	                 			   	PluginTree tree_1 = 
                                          	(PluginTree)((CustomJScrollPane)mm_splitPane.getLeftComponent()).getView();
                                          PluginTree tree_2 = 
                                          	(PluginTree)((CustomJScrollPane)mm_splitPane.getRightComponent()).getView();
										   
										   tree_1.expandAll();
										   tree_2.expandAll();
										   
	   	                             }
								 });
		
	}
	/**
	 * Strips at most one character, so "a//" becomes "a/".
	 */
	private String removeLastSlash(String path)
	{
		if (path.endsWith("/"))
			{
				return path.substring(0, path.length()-1); 
			}	
		
		return path;
	}
    
    /**
     * Fills the filtered trees and mm_comparedPluginsMap with only the keys present on both sides.
     * Keys are compared without the root segment unless the root is the analyzer root, whose keys
     * already lack it. Below a chosen folder or plug-in, names are matched relative to it.
     */
    private void buildPluginsMapPanels(String leftPath, String rightPath)
    {
        String leftRoot = CompareHelper.getRoot(leftPath);
        String rightRoot = CompareHelper.getRoot(rightPath);
        // The chosen path without its root segment, for example "R/x/y" gives "x/y". It is "" when
        // the path is only the root.
        String leftSub = leftPath.equals(leftRoot) ? "" : removeRootName(leftPath);
        String rightSub = rightPath.equals(rightRoot) ? "" : removeRootName(rightPath);
		
		initFilteredTrees();
		
		PluginTreeModel leftModel = (PluginTreeModel)mm_filteredLeftTree.getModel();
		PluginTreeModel rightModel = (PluginTreeModel)mm_filteredRightTree.getModel();
		
        HashMap leftMap = null;
        HashMap rightMap = null;
       
        
        // Maps of other roots have their keys reduced by removeRootNameMap to the same root-less
        // form.
        if (!leftRoot.equals(Messages.getMessage("tree.analyzerRootName")))
        	leftMap = removeRootNameMap((HashMap) mm_pluginsArrayList.get(leftRoot));
        else
            leftMap = (HashMap) mm_pluginsArrayList.get(leftRoot);                

        if (!rightRoot.equals(Messages.getMessage("tree.analyzerRootName")))
        	rightMap = removeRootNameMap((HashMap) mm_pluginsArrayList.get(rightRoot));
        else
            rightMap = (HashMap) mm_pluginsArrayList.get(rightRoot);                
        
        
        Iterator it = leftMap.keySet().iterator();
        String key;
        
        CompareTwoNodesPanel  comparedPluginsPanel = null;
        
        while (it.hasNext())
        {
            String leftName = (String) it.next();
            String relativeName = getRelativeName(leftName, leftSub);
            if (relativeName == null)
                continue;
            // Maps the left name into the right side. For example, with leftSub "x", rightSub "y"
            // and leftName "x/p", the relative name is "p" and the key is "y/p". With leftName "x"
            // the relative name is "", so the key is just "y".
            key = rightSub.equals("") ? relativeName : relativeName.equals("") ? rightSub : rightSub + "/" + relativeName;
            
            if (rightMap.containsKey(key))
            {
				// When the tree hides its root, the root name is put in front of the node path.
				leftModel.addNodeToTree(
					(mm_leftTree.isRootVisible()) ? leftName : leftRoot + "/" + leftName, 
					((Plugin)leftMap.get(leftName)).getState());

				rightModel.addNodeToTree(
					(mm_rightTree.isRootVisible()) ? key : rightRoot + "/" + key, 
					((Plugin)rightMap.get(key)).getState());

                // One panel is built per matched pair and stored under both names, so a click in
                // either tree finds it.
                comparedPluginsPanel = new CompareTwoNodesPanel((Plugin)leftMap.get(leftName), (Plugin)rightMap.get(key));
                
                // Keyed by each side's name without root, matching what mouseClicked looks up
                // after removeRootName.
                mm_comparedPluginsMap.put(leftName, comparedPluginsPanel); 
                mm_comparedPluginsMap.put(key, comparedPluginsPanel); 
            }
        }
        
    }
	
	/**
	 * The filtered trees copy the root visibility of the full trees and get the same listeners, so
	 * mirroring and click-to-compare still work after the toggle.
	 */
	private void initFilteredTrees()
	{
		PluginTreeModel leftModel = new PluginTreeModel(new DefaultMutableTreeNode(mm_leftRootName));
		PluginTreeModel rightModel = new PluginTreeModel(new DefaultMutableTreeNode(mm_rightRootName));
		
		mm_filteredLeftTree = new PluginTree(leftModel, mm_leftTree.isRootVisible());
		mm_filteredRightTree = new PluginTree(rightModel, mm_rightTree.isRootVisible());
		
		mm_filteredLeftTree.addTreeSelectionListener(new LeftTreeSelection());
		mm_filteredRightTree.addTreeSelectionListener(new RightTreeSelection());
		mm_filteredRightTree.addMouseListener(this);
		mm_filteredLeftTree.addMouseListener(this);
	}
	
	/**
	 * Builds a new map whose keys lose their first segment, for example "R/a/b" becomes "a/b",
	 * while the values are the same Plugin objects. If two keys reduce to the same name, the one
	 * iterated later wins. Keys with no slash stay as they are.
	 */
	private HashMap removeRootNameMap(HashMap map)
	{
		HashMap newMap = new HashMap();
        Iterator it = map.keySet().iterator();
		String key;
		Object val;
			
		while(it.hasNext())
		{
			key = (String)it.next();
			val = map.get(key);
			key = removeRootName(key);
			newMap.put(key, val);
		}

		return newMap;
		
	}
	
   
	
    /**
     * Shows the root only when it is the analyzer root. It then adds every plug-in of that root
     * whose name starts with the path, after CompareHelper.removeAnalyzerRootPath has reduced it.
     * An empty reduced path keeps every name.
     */
    private PluginTree buildTree(String path)
    {
		path = path.trim();
		
		String  rootPath = CompareHelper.getRoot(path);
		
       
		
        PluginTreeModel treeModel = new PluginTreeModel(new DefaultMutableTreeNode(rootPath));
        PluginTree tree = new PluginTree(treeModel, rootPath.equals(Messages.getMessage("tree.analyzerRootName")));
        
		if (!mm_pluginsArrayList.keySet().contains(rootPath))
			mm_pluginsArrayList.put(rootPath, new HashMap());
        
        HashMap map = (HashMap) mm_pluginsArrayList.get(rootPath);
		
		path = CompareHelper.removeAnalyzerRootPath(path);
			
        Iterator it = map.keySet().iterator();
        
        String name;
        Plugin plugin;
        
        while (it.hasNext())
        {
			name = (String)it.next();
			plugin = (Plugin)map.get(name);
			
			// A plain string prefix test on the full plug-in name.
			if (name.startsWith(path))
				treeModel.addNodeToTree(name, plugin.getState());
        }

        return tree;
    }
	
	/**
	 * Sets the frame to 1000x700, shrinks each side to the screen if it is larger, and centres it.
	 * On a 1920x1080 screen the frame lands at (460, 190).
	 */
	private void centerDialog()
	{
		mm_dialog.setSize(1000, 700);
		mm_toButtomSplitPane.setDividerLocation(350);
		
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameSize = mm_dialog.getSize();
		
		if (frameSize.height > screenSize.height) {
			 frameSize.height = screenSize.height;
		}
		if (frameSize.width > screenSize.width) {
			 frameSize.width = screenSize.width;
		}
		mm_dialog.setLocation((screenSize.width - frameSize.width) / 2,(screenSize.height - frameSize.height) / 2);
		
		// Uses the frame's set width, so the divider starts at 500.
		mm_splitPane.setDividerLocation(mm_dialog.getWidth() / 2);
		
		mm_dialog.setVisible(true);
		
	}
	
    /**
     * One instance serves both the full and the filtered left tree, and the event source chooses
     * which right tree to drive.
     */
    class LeftTreeSelection implements TreeSelectionListener
     {
         public void valueChanged(TreeSelectionEvent e)
         {
            if (!mm_selectionActive)
            {
				// expandSelectedPath selects a node in the other tree, which fires that tree's
				// listener. The flag turns that nested call into a no-op, so the selection does
				// not bounce back and forth.
				mm_selectionActive = true;
				
				if (e.getSource().equals(mm_leftTree))
	                expandSelectedPath(mm_rightTree, mm_leftTree, e.getPath());
				
				if (e.getSource().equals(mm_filteredLeftTree))
					expandSelectedPath(mm_filteredRightTree, mm_filteredLeftTree, e.getPath());
				
            	mm_selectionActive = false;
            }
         }
    }
    
    /**
     * Turns the selected path of otherTree, the source, into a slash-separated name. It skips
     * component 0, and also component 1 when the source hides its root. It then puts in front the
     * target's root name when the target hides its root. For example, the hidden-root source path
     * [A, A, x, y] gives "x/y", which becomes "B/x/y" for a hidden-root target named B.
     */
    private void expandSelectedPath(PluginTree tree, PluginTree otherTree, TreePath treePath)
    {
    	boolean isLeaf = ((DefaultMutableTreeNode)treePath.getPath()[treePath.getPath().length-1]).isLeaf();
    	
    	int startFrom = 1;
    	
    	if (!otherTree.isRootVisible())
    		startFrom = 2;
    		
    	    	
        String path = getPath(treePath, startFrom);
		
		
		if (!tree.isRootVisible())
		{
			String rootName = tree.getModel().getRoot().toString();
			path = rootName + "/" + path;
			if (path.endsWith("/"))
				path = path.substring(0, path.length()-1);
		}
		
    	                
        PluginTreeModel treeModel = (PluginTreeModel)tree.getModel();
        DefaultMutableTreeNode node = null;
        
        // A leaf is looked up by its exact path. A folder goes through getFullPathNode, and an
        // empty path means the model root. If no match is found, the target tree is left as it is.
        if (isLeaf)
            node = treeModel.getDefaultMutableTreeNodeByPath(path);
    	else
		{
			if (path.equals(""))
				node = (DefaultMutableTreeNode)treeModel.getRoot();
			else	
            	node = treeModel.getFullPathNode((DefaultMutableTreeNode) treeModel.getRoot(), path);
		}
        
        if (node != null)
            expandTreeToPath(node, tree);
        
    }
    
    /**
     * Joins the components from startFrom with "/". For example, [R, a, b] with startFrom 1 gives
     * "a/b". When startFrom is at or past the length, the result is "".
     */
    private String getPath(TreePath treePath, int startFrom)
    {
        String path = "";
        Object[] objects = treePath.getPath();
        
        for(int i = startFrom; i < objects.length; i++) {
            path += "/" + objects[i];
        }
        
        if(!path.equals("")) {
          path = path.substring(1); 
        }
        
        return path;
    }
    
    private void expandTreeToPath(DefaultMutableTreeNode node, JTree tree)
    {
        DefaultMutableTreeNode parent = (DefaultMutableTreeNode)node;
        
        TreePath t;
        
        if( parent.getPath() != null)
            t = new TreePath(parent.getPath());
        else{
            t = new TreePath(parent);
            tree.expandPath(t);
        }
        
        // Selecting the node expands its ancestors under JTree's default behaviour, and scrolling
        // brings it into view. This also fires the target tree's selection listener, which
        // mm_selectionActive silences.
        tree.setSelectionPath(new TreePath(node.getPath()) );
        tree.scrollPathToVisible(new TreePath(node.getPath()));
    }
    
    private void expandAll(PluginTree tree)
    {
        // A depth-first enumeration visits children before their parents. Every node visited is
        // set to expanded.
        Enumeration e =((DefaultMutableTreeNode) tree.getModel().getRoot()).depthFirstEnumeration();

        DefaultMutableTreeNode root = (DefaultMutableTreeNode)tree.getModel().getRoot();
        while(e.hasMoreElements())
        {
            TreePath t = new TreePath(((DefaultMutableTreeNode)e.nextElement()).getPath());
            tree.setExpandedState(t, true);
        }
    }

     /**
      * The mirror of LeftTreeSelection, driving the left tree that matches the right tree that
      * fired the event.
      */
     class RightTreeSelection implements TreeSelectionListener
     {
         public void valueChanged(TreeSelectionEvent e)
         {
            if (!mm_selectionActive)
            {
				mm_selectionActive = true;
				if (e.getSource().equals(mm_rightTree))
	                expandSelectedPath(mm_leftTree, mm_rightTree, e.getPath());
				
				if (e.getSource().equals(mm_filteredRightTree))
					expandSelectedPath(mm_filteredLeftTree, mm_filteredRightTree, e.getPath());
				
                mm_selectionActive = false;
            }
         }
     }
    
    public void mouseClicked(MouseEvent e)
    {
		PluginTree tree = (PluginTree)e.getSource();
		PluginTree otherTree = (PluginTree)((CustomJScrollPane)mm_splitPane.getRightComponent()).getView();
		
		if (tree.equals(otherTree))
			otherTree = (PluginTree)((CustomJScrollPane)mm_splitPane.getLeftComponent()).getView();
		
		// A click that leaves nothing selected does nothing.
		if (tree.getSelectionPath() == null)
			return;
			
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)tree.getSelectionPath().getLastPathComponent();
		
		// Only leaves open a comparison. Clicking a folder leaves the bottom pane unchanged.
		if (node.isLeaf())
		{
			// Gives the components after the root, for example [R, a, b] gives "a/b". If the root
			// is hidden, removeRootName also drops the first segment, so a filtered node "R/a/b"
			// becomes "a/b", the form used as a key in mm_comparedPluginsMap.
			String path = getPathNameFromTreePath(tree.getSelectionPath());
			
			if (!tree.isRootVisible()) 
				path = removeRootName(path);
						
			CompareTwoNodesPanel  towPluginsPanel = (CompareTwoNodesPanel)  mm_comparedPluginsMap.get(path);

			int divLocation;
			
			// Replacing the bottom component can move the divider, so its position is saved here
			// and restored afterwards.
			divLocation = mm_toButtomSplitPane.getDividerLocation();
			
			// A leaf with no match on the other side gets an empty panel, which clears any earlier
			// comparison.
			if (towPluginsPanel != null)
				mm_toButtomSplitPane.setBottomComponent(towPluginsPanel.getPanel());
			else
				mm_toButtomSplitPane.setBottomComponent(new JPanel());
			
			mm_toButtomSplitPane.setDividerLocation(divLocation);
		
		}
		
    }
	
	/**
	 * Gives the name relative to the chosen folder or plug-in sub, "" for sub itself, or null when
	 * the name is not under sub; with no sub the name is kept.
	 */
	private String getRelativeName(String name, String sub)
	{
		if (sub.equals("") || sub.equals(name))
			return sub.equals("") ? name : "";
		// The "/" in the test stops a sub of "x" from matching "xy/p". For example, "x/p/q" under
		// "x" gives "p/q".
		return name.startsWith(sub + "/") ? name.substring(sub.length() + 1) : null;
	}

	/**
	 * Drops everything up to and including the first slash, for example "R/a/b" becomes "a/b". A
	 * path with no slash is returned unchanged.
	 */
	private String removeRootName(String path)
	{
		int  index = path.indexOf("/");
		
		if (index != -1)
			path = path.substring(index + 1);
		
		return path;
	}
    
    /**
     * Gives the same result as getPath with startFrom 1, built by adding a trailing slash after
     * each component and then trimming the last one.
     */
    private String getPathNameFromTreePath(TreePath treePath)
    {
        String path = "";
        Object[] objects = treePath.getPath();
        
        for(int i = 1; i < objects.length; i++) {
            path += objects[i] + "/";
        }
        
        if(!path.equals("")) {
          path = path.substring(0, path.length() - 1); 
        }
        
        return path;
    }
    
	/**
	 * Logs each key on its own line, in the map's iteration order.
	 */
	private void printKeys(HashMap map)
	{
		Iterator it = map.keySet().iterator();
		
		while(it.hasNext())
			AnalyzerLogger.out(it.next().toString());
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
    /**
     * Swaps between the full and the filtered trees according to the toggle state. Each swap wraps
     * the tree in a new scroll pane, and the divider position is kept across the swap.
     */
    public void showEqualsOnlyButton_actionEvent(ActionEvent e)
    {
        
        int dividerLocation = mm_splitPane.getDividerLocation();
        
        if(((JToggleButton)e.getSource()).isSelected())
        {
            mm_splitPane.setLeftComponent(new CustomJScrollPane(mm_filteredLeftTree));
            mm_splitPane.setRightComponent(new CustomJScrollPane(mm_filteredRightTree));
        }else{
            mm_splitPane.setLeftComponent(new CustomJScrollPane(mm_leftTree));
            mm_splitPane.setRightComponent(new CustomJScrollPane(mm_rightTree));
        }
        
        mm_splitPane.setDividerLocation(dividerLocation);
    }
	
}
