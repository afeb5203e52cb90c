package com.torberel.utilities.analyzer.ui.view;

import com.torberel.utilities.analyzer.ui.tree.DefaultTreeNode;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Renderer with its own icons, loaded from the classpath.
 */
public class TreeRenderer extends DefaultTreeCellRenderer  {

    ImageIcon mm_imageFailed = null;
    ImageIcon mm_imageSucess = null;
    ImageIcon mm_imageWorking = null;
    ImageIcon mm_imageEmpty = null;

    public TreeRenderer() {
        ClassLoader cl = this.getClass().getClassLoader();

        // getResource returns null for a missing resource, and constructing ImageIcon from a null
        // URL then throws.
        mm_imageFailed = new ImageIcon(cl.getResource("com/torberel/utilities/analyzer/icons/error.gif"));
        mm_imageSucess = new ImageIcon(cl.getResource("com/torberel/utilities/analyzer/icons/ok.gif"));
        mm_imageWorking = new ImageIcon(cl.getResource("com/torberel/utilities/analyzer/icons/working.gif"));
        mm_imageEmpty = new ImageIcon(cl.getResource("com/torberel/utilities/analyzer/icons/empty.gif"));

    }

    public Component getTreeCellRendererComponent(
			JTree tree,
			Object value,
			boolean sel,
			boolean expanded,
			boolean leaf,
			int row,
			boolean hasFocus) {


        // DefaultTreeCellRenderer returns itself, which is a Component and never a TreeLeaf, so
        // the method always takes the else branch.
        Object comp = super.getTreeCellRendererComponent(
                        tree, value, sel,
                        expanded,
                        leaf, row,
                        hasFocus);

        if(comp instanceof TreeLeaf) {
            
            TreeLeaf treeLeaf = (TreeLeaf) comp;
            treeLeaf.getState();
            DefaultTreeNode node = (DefaultTreeNode) value;
            DefaultTreeCellRenderer label = (DefaultTreeCellRenderer) comp;
            node.updateLabel(label);
            return node.getLabel();
        }
        else
            return (Component)comp;
    }


}
