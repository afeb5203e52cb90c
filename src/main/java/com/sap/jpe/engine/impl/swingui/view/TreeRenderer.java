package com.sap.jpe.engine.impl.swingui.view;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * This component renders the tree nodes of the data section
 */
public class TreeRenderer extends DefaultTreeCellRenderer

{

	ImageIcon mm_imageFailed = null;
	ImageIcon mm_imageSucess = null;
	ImageIcon mm_imageWorking = null;
	ImageIcon mm_imageEmpty = null;
	/**
	 * Constructor Tree Renderer.
	 */
	public TreeRenderer()
	{
		// The icons are loaded from the class path. A missing resource gives a null URL, and the
		// ImageIcon constructor then fails.
		ClassLoader cl = this.getClass().getClassLoader();
		mm_imageFailed = new ImageIcon(cl.getResource("com/torberel/utilities/analyzer/icons/error.gif"));
		mm_imageSucess = new ImageIcon(cl.getResource("com/torberel/utilities/analyzer/icons/ok.gif"));
		mm_imageWorking = new ImageIcon(cl.getResource("com/torberel/utilities/analyzer/icons/working.gif"));
	    mm_imageEmpty =   new ImageIcon(cl.getResource("com/torberel/utilities/analyzer/icons/empty.gif"));
	}
    /**
     * @see javax.swing.tree.TreeCellRenderer#getTreeCellRendererComponent(JTree, Object, boolean, boolean, boolean, int, boolean)
     */
	public Component getTreeCellRendererComponent(
		JTree tree,
		Object value,
		boolean sel,
		boolean expanded,
		boolean leaf,
		int row,
		boolean hasFocus)
		{
		Object comp = super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		// The base class returns itself as the component, which is never a TreeLeaf, so the node
		// value is tested instead; a leaf takes the icon of its own state.
		if (value instanceof TreeLeaf)
		{
			TreeLeaf treeLeaf = (TreeLeaf) value;
			DefaultTreeCellRenderer label = (DefaultTreeCellRenderer) comp;
			treeLeaf.updateLabel(label, treeLeaf.getState());
			return label;
		} else
			return (Component) comp;
	}
}
