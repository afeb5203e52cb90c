/*
 * Shows two plugin folders side by side as trees, keeps the selection in step between them, and
 * opens a comparison of the two matching plugins when a leaf is clicked. The constructor builds a
 * full tree for each path from the shared map of roots, then builds a second, filtered pair that
 * holds only plugins found on both sides. Each pair is found by its path below the chosen folder,
 * and it gets one CompareTwoNodesPanel. The trees sit on top of a vertical split inside a new
 * frame. The toolbar toggle swaps the full and filtered pairs in and out, and a leaf click puts
 * the matching comparison panel in the bottom half.
 */
package com.torberel.utilities.analyzer.ui.compare;

import com.torberel.utilities.analyzer.AnalyzerLogger;
import com.torberel.utilities.analyzer.ui.Messages;
import com.torberel.utilities.analyzer.ui.PluginTree;
import com.torberel.utilities.analyzer.ui.PluginTreeModel;
import com.torberel.utilities.analyzer.ui.custom.CustomJButton;
import com.torberel.utilities.analyzer.ui.custom.CustomJScrollPane;
import com.torberel.utilities.analyzer.ui.custom.CustomSplitPane;
import com.torberel.utilities.analyzer.ui.custom.CustomTabbedPane;
import com.torberel.utilities.analyzer.ui.custom.IconsInstance;
import com.torberel.utilities.analyzer.ui.view.Plugin;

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
	private CustomSplitPane mm_splitPane =new CustomSplitPane(JSplitPane.HORIZONTAL_SPLIT);
	/**
	 * Map from root name to a HashMap of plugin name to Plugin. It is the caller's map, and
	 * buildTree adds an empty entry for any root it does not already hold.
	 */
	private HashMap mm_pluginsArrayList=null;
	private CustomTabbedPane mm_tabbedPane =null;
	private JFrame mm_dialog = new JFrame();
	private PluginTree mm_leftTree =null;
	private PluginTree mm_rightTree =null;
	/**
	 * Filtered trees hold only the plugins that matched on both sides. They carry the same
	 * listeners as the full trees and replace them while the toggle is on.
	 */
	private PluginTree mm_filteredLeftTree =null;
	private PluginTree mm_filteredRightTree =null;
	/**
	 * Re-entrancy guard. Selecting a node in one tree makes the code select a node in the other
	 * tree, which fires that tree's listener in turn.
	 */
	private boolean mm_selectionActive =false;
	private HashMap mm_comparedPluginsMapPanels=new HashMap();
	private int mm_leftTabIndex=0;
	private int mm_rightTabIndex=0;
	/**
	 * Map from a plugin name with its root segment dropped to its comparison panel. Both the left
	 * name and the matching right name point to the same panel.
	 */
	private HashMap mm_comparedPluginsMap=new HashMap();
	/**
	 * Trees go in the top half and the selected comparison panel in the bottom half.
	 */
	private CustomSplitPane mm_toButtomSplitPane= new CustomSplitPane(JSplitPane.VERTICAL_SPLIT);;
	private JToolBar mm_toolBar=new JToolBar();
	private String mm_leftRootName="";
	private String mm_rightRootName="";
	
	/**
	 * Order matters here: both full trees must exist before buildPluginsMapPanels, because
	 * initFilteredTrees copies their root visibility. The frame is shown as the last step.
	 */
	public CompareTreesPanel(HashMap pluginsMap,CustomTabbedPane tabbedPane,String leftPath,String rightPath)
	{
		mm_pluginsArrayList=pluginsMap;
		mm_tabbedPane=tabbedPane;
		// Root names are taken before trimming, and getRoot drops one trailing slash by itself.
		mm_leftRootName=getRoot(leftPath);
		mm_rightRootName=getRoot(rightPath);
		
		leftPath=leftPath.trim();
		rightPath=rightPath.trim();
		
		leftPath=removeLastSlash(leftPath);
		rightPath=removeLastSlash(rightPath);
		
		this.setLayout(new BorderLayout());
		mm_leftTree= buildTree(leftPath);
		mm_rightTree= buildTree(rightPath);
		buildPluginsMapPanels(leftPath,rightPath);
		mm_leftTree.addTreeSelectionListener(new LeftTreeSelection());
		mm_rightTree.addTreeSelectionListener(new RightTreeSelection());
		mm_rightTree.addMouseListener(this);
		mm_leftTree.addMouseListener(this);
		
		
		mm_splitPane.setLeftComponent(new CustomJScrollPane(mm_leftTree));
		mm_splitPane.setRightComponent(new CustomJScrollPane(mm_rightTree));
		
		
		// The frame holds the vertical split, and this panel is its top half rather than being
		// added to the frame directly.
		mm_toButtomSplitPane.setTopComponent(this);
		buildToolBar();
		
		this.add(mm_splitPane,BorderLayout.CENTER);
		this.add(mm_toolBar,BorderLayout.NORTH);
		
		
		
		
		mm_dialog.getContentPane().add(mm_toButtomSplitPane);
		// centerDialog also makes the frame visible, so constructing this panel opens the window.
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
		
		showEqualsOnlyButton.addActionListener(
			new ActionListener() 
			{
				public void actionPerformed(ActionEvent e) 
				{
					showEqualsOnlyButton_actionEvent(e);
				}
			});
		collaps.setToolTipText("Collapse Tree");
		collaps.addActionListener(
		new ActionListener()
		{
			public void actionPerformed(ActionEvent e) 
			{
				
				// The trees are read back from the split pane, so expand and collapse act on
				// whichever pair the toggle is showing.
				PluginTree leftTree =(PluginTree)((CustomJScrollPane)mm_splitPane.getLeftComponent()).getView();
				PluginTree rightTree =(PluginTree)((CustomJScrollPane)mm_splitPane.getRightComponent()).getView();
				
				leftTree.collapseAll();
				rightTree.collapseAll();
				
				
			}
		});
		
		expand.setToolTipText("Expand Tree");
		expand.addActionListener(
		new ActionListener()
		{
			public void actionPerformed(ActionEvent e) 
			{
				
				PluginTree leftTree =(PluginTree)((CustomJScrollPane)mm_splitPane.getLeftComponent()).getView();
				PluginTree rightTree =(PluginTree)((CustomJScrollPane)mm_splitPane.getRightComponent()).getView();
				
				leftTree.expandAll();
				rightTree.expandAll();
				
				
			}
		});
	}
	/**
	 * Strips only one slash, so "a//" becomes "a/".
	 */
	private String removeLastSlash(String path)
	{
		if(path.endsWith("/"))
		return  path.substring(0,path.length()-1);
		return path;
	}
	private void buildPluginsMapPanels(String leftPath,String rightPath)
	{
		// For a left path "A/x" and a right path "B/y", the roots are "A" and "B" and the subs are
		// "x" and "y". A path with no slash gives an empty sub, meaning the whole root.
		String leftRoot=getRoot(leftPath);
		String rightRoot=getRoot(rightPath);
		String leftSub=leftPath.indexOf("/")!=-1?removeRootName(leftPath):"";
		String rightSub=rightPath.indexOf("/")!=-1?removeRootName(rightPath):"";
		
		initFilteredTrees();
		PluginTreeModel leftModel=(PluginTreeModel)mm_filteredLeftTree.getModel();
		PluginTreeModel rightModel=(PluginTreeModel)mm_filteredRightTree.getModel();
		
		HashMap leftMap=null;
		HashMap rightMap=null;
		
		// Keys under the analyzer root are used as they are. For any other root, the first segment
		// of each key is dropped. buildTree has already run for both roots, so the get call finds
		// a map.
		if(!leftRoot.equals(Messages.getMessage("tree.analyzerRootName"))) 
		leftMap=removeRootNameMap((HashMap)mm_pluginsArrayList.get(leftRoot));
		else
		leftMap=(HashMap)mm_pluginsArrayList.get(leftRoot);
		
		
		if(!rightRoot.equals(Messages.getMessage("tree.analyzerRootName")))
		rightMap=removeRootNameMap((HashMap)mm_pluginsArrayList.get(rightRoot));
		else
		rightMap=(HashMap)mm_pluginsArrayList.get(rightRoot);
		
		// Only left names under leftSub are tried, and each pair is recorded only when the right
		// map holds the same relative path under rightSub.
		Iterator it=leftMap.keySet().iterator();
		while(it.hasNext())
		{
			String leftName=(String)it.next();
			String relativeName=getRelativeName(leftName,leftSub);
			if(relativeName==null) continue;
			// Example: relativeName "p" with rightSub "y" gives "y/p". An empty relativeName (the
			// sub itself) gives "y", and an empty rightSub leaves "p".
			String key =rightSub.equals("")?relativeName:relativeName.equals("")?rightSub:rightSub+"/"+relativeName;
			if(rightMap.containsKey(key)){
				// A tree that hides its root gets the root name prefixed to the node path, for
				// example "A/x/p".
				leftModel.addNodeToTree(mm_leftTree.isRootVisible()?leftName:leftRoot+"/"+leftName,((Plugin)leftMap.get(leftName)).getState());
				rightModel.addNodeToTree(mm_rightTree.isRootVisible()?key:rightRoot+"/"+key,((Plugin)rightMap.get(key)).getState());
				
				CompareTwoNodesPanel comparedPluginsPanel=new CompareTwoNodesPanel((Plugin)leftMap.get(leftName),(Plugin)rightMap.get(key));
				// When the left name and the right key are equal, the second put replaces the
				// first with the same panel.
				mm_comparedPluginsMap.put(leftName,comparedPluginsPanel);
				mm_comparedPluginsMap.put(key,comparedPluginsPanel);
			}
		}
		
		
		
		
		
	}
	/**
	 * The new models are rooted at the same root names, and root visibility is copied from the
	 * full trees. Both trees get the same selection and mouse listeners, so syncing and leaf
	 * clicks also work on the filtered pair.
	 */
	private void initFilteredTrees()
	{
		PluginTreeModel leftModel=new PluginTreeModel(new DefaultMutableTreeNode(mm_leftRootName));
		PluginTreeModel rightModel=new PluginTreeModel(new DefaultMutableTreeNode(mm_rightRootName));
		
		mm_filteredLeftTree=new PluginTree(leftModel,mm_leftTree.isRootVisible());
		mm_filteredRightTree=new PluginTree(rightModel,mm_rightTree.isRootVisible());
		
		
		
		mm_filteredLeftTree.addTreeSelectionListener(new LeftTreeSelection());
		mm_filteredRightTree.addTreeSelectionListener(new RightTreeSelection());
		mm_filteredRightTree.addMouseListener(this);
		mm_filteredLeftTree.addMouseListener(this);
		
	}
	
	/**
	 * Returns a new map and leaves the input unchanged. If two keys strip down to the same name,
	 * the one iterated later wins, and HashMap order is unspecified.
	 */
	private HashMap removeRootNameMap(HashMap map)
	{
		HashMap newMap=new HashMap();
		Iterator it=map.keySet().iterator();
		while(it.hasNext())
		{
			String key=(String)it.next();
			Object val=map.get(key);
			key=removeRootName(key);
			newMap.put(key,val);
		}
		return newMap;
	}
	
	/**
	 * "A/x/" gives "A", "A/x" gives "A", and "A" with no slash is returned whole.
	 */
	private String getRoot(String path)
	{
		String rootPath=path;
		if(rootPath.endsWith("/"))
		rootPath=rootPath.substring(0,rootPath.length()-1);
		
		if(rootPath.indexOf("/")!=-1)
		return rootPath.substring(0,rootPath.indexOf("/"));
		else
		return rootPath;
	}
	private PluginTree buildTree(String path)
	{
		path=path.trim();
		String rootPath=getRoot(path);
		PluginTreeModel treeModel =new PluginTreeModel(new DefaultMutableTreeNode(rootPath));
		// The root node is shown only when the root is the analyzer root.
		PluginTree tree=new PluginTree(treeModel,rootPath.equals(Messages.getMessage("tree.analyzerRootName")));
		if(!mm_pluginsArrayList.keySet().contains(rootPath))
		mm_pluginsArrayList.put(rootPath,new HashMap());
		
		
		HashMap map=(HashMap)mm_pluginsArrayList.get(rootPath);
		// Keys under the analyzer root do not carry the root name, so the "root/" prefix is
		// stripped from the path before matching.
		if(rootPath.equals( Messages.getMessage("tree.analyzerRootName"))&&path.startsWith( Messages.getMessage("tree.analyzerRootName")+"/"))
		path=path.substring((Messages.getMessage("tree.analyzerRootName")+"/").length());
		
		if(path.equals(Messages.getMessage("tree.analyzerRootName")))
		path="";
		
		Iterator it=map.keySet().iterator();
		while(it.hasNext())
		{
			String name=(String)it.next();
			Plugin plugin=(Plugin)map.get(name);
			
			// This is a plain string prefix test, and an empty path adds every plugin of the root.
			if(name.startsWith(path))
			treeModel.addNodeToTree(name,plugin.getState());
			
		}
		return tree;
	}
	

	/**
	 * Sizes the frame to 1000x700 and shrinks it to the screen if needed, then centers it. On a
	 * 1920x1080 screen it lands at (460,190). The tree divider is set to half the frame width,
	 * 500.
	 */
	private void centerDialog()
	{
		mm_dialog.setSize(1000,700);
		mm_toButtomSplitPane.setDividerLocation(350);
		Dimension screenSize=(Toolkit.getDefaultToolkit()).getScreenSize(); 
		Dimension frameSize=mm_dialog.getSize();
		if(frameSize.height>screenSize.height)
		frameSize.height=screenSize.height;
		if(frameSize.width>screenSize.width)
		frameSize.width=screenSize.width ;
		mm_dialog.setLocation((screenSize.width-frameSize.width)/2,(screenSize.height-frameSize.height)/2);
		mm_splitPane.setDividerLocation(mm_dialog.getWidth()/2);
		mm_dialog.setVisible(true);
		
	}
	/**
	 * Mirrors a selection made in a left tree onto its partner on the right: full to full, or
	 * filtered to filtered.
	 */
	class LeftTreeSelection implements TreeSelectionListener
	{
	
		  public void valueChanged(TreeSelectionEvent e) 
		  {
			  
			  if(!mm_selectionActive)
			  {
				  mm_selectionActive=true;
				  if(e.getSource().equals(mm_leftTree))
				  expandSelectedPath(mm_rightTree,mm_leftTree,e.getPath());
				  
				  if(e.getSource().equals(mm_filteredLeftTree))
				  expandSelectedPath(mm_filteredRightTree,mm_filteredLeftTree,e.getPath());
				
				  mm_selectionActive=false;
			  }
		  }
	}
	
	/**
	 * Turns the selected path into a slash path and finds the same path in the other tree. It
	 * looks up a leaf directly and walks down from the root for a folder.
	 */
	private void expandSelectedPath(PluginTree tree,PluginTree otherTree,TreePath treePath)
	{
		boolean isLeaf=((DefaultMutableTreeNode)treePath.getPath()[treePath.getPath().length-1]).isLeaf();
		int startFrom=1;
			// Skips the root node, plus one more leading segment when the source tree hides its
			// root.
			if(!otherTree.isRootVisible())
			startFrom=2;
			
			String path=getPath(treePath,startFrom);
			if(!tree.isRootVisible())
			{
				// A target tree that hides its root needs its root name in front. If the path was
				// empty, the trailing slash is trimmed so the result is just the root name.
				String rootName=tree.getModel().getRoot().toString();
				path=rootName+"/"+path;
				if(path.endsWith("/"))
				path=path.substring(0,path.length()-1);
			}	
			PluginTreeModel treeModel=(PluginTreeModel)tree.getModel();
			DefaultMutableTreeNode node=null;
				
			if(isLeaf)
			node=treeModel.getDefaultMutableTreeNodeByPath(path);
			else
			{
				if(path.equals(""))
				node=(DefaultMutableTreeNode)treeModel.getRoot();
				else	
				node=treeModel.getFullPathNode((DefaultMutableTreeNode)treeModel.getRoot(),path);
			}
			// When no matching node exists, the other tree's selection is left as it is.
			if(node!=null)
			expandTreeToPath(node,tree);
			

		
	}
	/**
	 * Example: a path [R, a, b, c] with startFrom 1 gives "a/b/c". If startFrom reaches the path
	 * length, the result is "".
	 */
	private String getPath(TreePath treePath,int startFrom)
		{
			
			  String path = "";
			  Object[] objects = treePath.getPath();
			  for (int i = startFrom; i < objects.length; i++) 
			  {
				path += "/" + objects[i];
			  }
			  if (!path.equals("")) 
			  {
				path = path.substring(1);
			  }
			  return path;
		}
	
/**
 * Selecting the node and scrolling to it makes JTree expand the node's collapsed ancestors, which
 * reveals the matched node.
 */
private void expandTreeToPath(DefaultMutableTreeNode node,JTree tree)
	{
		DefaultMutableTreeNode parent= node;
		if(parent.getPath()!=null)
		{
			TreePath t=new TreePath(parent.getPath());
		}
		else
		{
			TreePath t=new TreePath(parent);
			tree.expandPath(t);
		}
		tree.setSelectionPath(new TreePath(node.getPath()));
		tree.scrollPathToVisible(new TreePath(node.getPath()));
	}
	/**
	 * Walks every node depth first and marks its path expanded.
	 */
	private void expandAll(PluginTree tree)
	{
		Enumeration e=((DefaultMutableTreeNode)tree.getModel().getRoot()).depthFirstEnumeration();
		DefaultMutableTreeNode root=(DefaultMutableTreeNode)tree.getModel().getRoot();
		while(e.hasMoreElements())
		{
			TreePath t=new TreePath(((DefaultMutableTreeNode)e.nextElement()).getPath());
			tree.setExpandedState(t,true);
		}
		
	}
	
/**
 * Mirror of LeftTreeSelection for selections made in a right tree.
 */
class RightTreeSelection implements TreeSelectionListener
	{
	
		  public void valueChanged(TreeSelectionEvent e) 
		  {
			  
			  if(!mm_selectionActive)
			  {
				  mm_selectionActive=true;
				  if(e.getSource().equals(mm_rightTree))
				  expandSelectedPath(mm_leftTree,mm_rightTree,e.getPath());
				  
				  if(e.getSource().equals(mm_filteredRightTree))
				  expandSelectedPath(mm_filteredLeftTree,mm_filteredRightTree,e.getPath());
				
				  mm_selectionActive=false;
			  }
		  }
	}

	/**
	 * Shows the comparison for a clicked leaf in the bottom half of the frame.
	 */
	public void mouseClicked(MouseEvent e) 
	{
		PluginTree tree =(PluginTree)e.getSource();
	
		PluginTree otherTree =(PluginTree)((CustomJScrollPane)mm_splitPane.getRightComponent()).getView();	
		if(tree.equals(otherTree))
		otherTree =(PluginTree)((CustomJScrollPane)mm_splitPane.getLeftComponent()).getView();
	
		// A click with nothing selected does nothing.
		if(tree.getSelectionPath()==null) return;
		DefaultMutableTreeNode node=(DefaultMutableTreeNode)tree.getSelectionPath().getLastPathComponent();
		

		if(node.isLeaf())
		{
			String path= getPathNameFromTreePath(tree.getSelectionPath());
			
			// Drops the root segment so the path matches the keys of mm_comparedPluginsMap, for
			// example "A/x/p" becomes "x/p".
			if(!tree.isRootVisible())
		    path=removeRootName(path);

			CompareTwoNodesPanel towPluginsPanel=(CompareTwoNodesPanel)mm_comparedPluginsMap.get(path);
			// The divider position is saved before the bottom component is replaced and restored
			// afterwards, so the split does not jump.
			int divLocation=mm_toButtomSplitPane.getDividerLocation();
			
			if(towPluginsPanel!=null)
			{
				mm_toButtomSplitPane.setBottomComponent(towPluginsPanel.getPanel());
			}
			else
			mm_toButtomSplitPane.setBottomComponent(new JPanel());
			mm_toButtomSplitPane.setDividerLocation(divLocation);
			
			
		}
	}
	/**
	 * Gives the name relative to the chosen folder or plug-in sub, "" for sub itself, or null when
	 * the name is not under sub; with no sub the name is kept.
	 */
	private String getRelativeName(String name,String sub)
	{
		// Example: ("x/p","x") gives "p". ("xy/p","x") gives null, because the name must start
		// with "x/".
		if(sub.equals("")||sub.equals(name))
		return sub.equals("")?name:"";
		return name.startsWith(sub+"/")?name.substring(sub.length()+1):null;
	}
	/**
	 * "A/x/p" becomes "x/p", and a path with no slash is returned unchanged.
	 */
	private String removeRootName(String path)
	{
		int i=path.indexOf("/");
		if(i!=-1)
		path=path.substring(i+1);
		return path;
	}
	/**
	 * Skips the root node and joins the rest with "/". [R, A, x, p] gives "A/x/p", and a path
	 * holding only the root gives "".
	 */
	private String getPathNameFromTreePath(TreePath treePath)
	{
		String path = "";
	    Object[] objects = treePath.getPath();
		for (int i = 1; i < objects.length; i++) 
		{
		  path += objects[i]+"/";
		}
		if (!path.equals(""))
		{
			path = path.substring(0,path.length()-1) ;
		}
		return path;
	}

	/**
	 * Logs each key of the map on its own line.
	 */
	private void printKeys(HashMap map)
	{
		Iterator it=map.keySet().iterator();
		while(it.hasNext())
		{
			AnalyzerLogger.out(it.next().toString());
		}
	}
	public void mousePressed(MouseEvent e)
	{
		;
	}
	public void mouseReleased(MouseEvent e)
	{
		;
	}
	public void mouseEntered(MouseEvent e)
	{
	}
	public void mouseExited(MouseEvent e)
	{
	}
	/**
	 * When selected, shows the filtered pair; otherwise it restores the full pair. Each call wraps
	 * the trees in new scroll panes.
	 */
	public void showEqualsOnlyButton_actionEvent(ActionEvent e)
	{

		// The divider position is saved before both sides are replaced and restored afterwards, so
		// the split does not jump.
		int dividerLocation=mm_splitPane.getDividerLocation();

		JToggleButton button=(JToggleButton)e.getSource();
		if(button.isSelected())
		{
		
			mm_splitPane.setLeftComponent(new CustomJScrollPane(mm_filteredLeftTree));
			mm_splitPane.setRightComponent(new CustomJScrollPane(mm_filteredRightTree));
						
		}
		else
		{
			mm_splitPane.setLeftComponent(new CustomJScrollPane(mm_leftTree));
			mm_splitPane.setRightComponent(new CustomJScrollPane(mm_rightTree));
		}
		mm_splitPane.setDividerLocation(dividerLocation);
	}
}
