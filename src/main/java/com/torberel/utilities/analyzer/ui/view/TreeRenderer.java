/*
 * Tree cell renderer for report views that gives TreeLeaf nodes a state-based icon and renders
 * every other node the standard way.
 */
package com.torberel.utilities.analyzer.ui.view;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class TreeRenderer extends DefaultTreeCellRenderer  {

    ImageIcon mm_imageFailed = null;
    ImageIcon mm_imageSucess = null;
    ImageIcon mm_imageWorking = null;
    ImageIcon mm_imageEmpty = null;

    public TreeRenderer() {
        // The four images are loaded as class path resources from the analyzer icons folder when
        // the renderer is built. getResource returns null for a missing file, and the ImageIcon
        // constructor does not accept null.
        ClassLoader cl = this.getClass().getClassLoader();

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
        // the node value is tested instead; a leaf takes the icon of its own state.
        Object comp = super.getTreeCellRendererComponent(
                        tree, value, sel,
                        expanded,
                        leaf, row,
                        hasFocus);

        if(value instanceof TreeLeaf) {
            
            TreeLeaf treeLeaf = (TreeLeaf) value;
            // The cast holds because the superclass returns this renderer, which updateLabel then
            // decorates and the method returns.
            DefaultTreeCellRenderer label = (DefaultTreeCellRenderer) comp;
            treeLeaf.updateLabel(label, treeLeaf.getState());
            return label;
        }
        else
            return (Component)comp;
    }


}
