/*
 * Cell renderer that lets the base class set the text and selection colours and then lets the node
 * choose its icon. A DefaultTreeNode is handed the configured label, and the label it then holds
 * is returned. A TreeLeaf sets the icon of its stored state. Any other value gets the plain
 * default rendering.
 */
package com.sap.jpe.engine.impl.swingui.tree;

import com.sap.jpe.engine.impl.swingui.custom.IconsInstance;
import com.sap.jpe.engine.impl.swingui.view.TreeLeaf;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * This component renders the tree nodes of the data section with their state icons
 */
public class TreeRenderer extends DefaultTreeCellRenderer

{

	ImageIcon mm_imageFailed = null;
	ImageIcon mm_imageSucess = null;
	ImageIcon mm_imageWorking = null;
	ImageIcon mm_imageEmpty = null;
	private int index = 0;

	/**
	 * Constructor Tree Renderer.
	 */
	public TreeRenderer()
	{
		this.getClass().getClassLoader();
		mm_imageFailed = IconsInstance.getIconsInstance().getImageFailed();
		mm_imageSucess = IconsInstance.getIconsInstance().getImageSucess();
		mm_imageWorking = IconsInstance.getIconsInstance().getWorkingImage();
		mm_imageEmpty = IconsInstance.getIconsInstance().getImageEmpty();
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
		// The base renderer returns itself, so comp is this renderer, already filled in for the
		// current value.
		Object comp = super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		if (value instanceof DefaultTreeNode)
		{
			DefaultTreeNode node = (DefaultTreeNode) value;
			DefaultTreeCellRenderer label = (DefaultTreeCellRenderer) comp;
			// After this call the node holds the same label, so getLabel returns this renderer
			// carrying the icon from the node's last event.
			node.updateLabel(label);
			return node.getLabel();
		} else
		{
		   if (value instanceof TreeLeaf)
		   {
		   	TreeLeaf l = (TreeLeaf) value;
			   DefaultTreeCellRenderer label = (DefaultTreeCellRenderer) comp;
			   l.updateLabel(label, l.getState());
			   return ( label); 
		   }
			
    }
   // Values of other types keep the base class rendering unchanged.
   return super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

	}
    /**
     * @see javax.swing.JComponent#paintBorder(Graphics)
     */
    public void paintBorder(Graphics g) {
    	// These paint overrides only delegate to the base class.
    	super.paintBorder(g);
    }
    /**
     * @see javax.swing.JComponent#paintComponent(Graphics)
     */
    public void paintComponent(Graphics g) {
    	super.paintComponent(g);
    }
    /**
     * @see java.awt.Container#paintComponents(Graphics)
     */
    public void paintComponents(Graphics g) {
    	super.paintComponents(g);
    }
    /**
     * @see java.awt.Component#paint(Graphics)
     */
    public void paint(Graphics g) {
        super.paint(g);
    }
}
