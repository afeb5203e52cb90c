/*
 * Tree cell renderer that lets each node type supply its own icon. Every call first runs the
 * standard rendering, which prepares this renderer as the label. A DefaultTreeNode then copies its
 * remembered status icon onto it, and a TreeLeaf picks an icon from its own state. Any other value
 * is rendered the standard way.
 */
package com.torberel.utilities.analyzer.ui.tree;

import com.torberel.utilities.analyzer.ui.custom.IconsInstance;
import com.torberel.utilities.analyzer.ui.view.TreeLeaf;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class TreeRenderer extends DefaultTreeCellRenderer {

    ImageIcon mm_imageFailed = null;
    ImageIcon mm_imageSucess = null;
    ImageIcon mm_imageWorking = null;
    ImageIcon mm_imageEmpty = null;
    private int index = 0;

    /**
     * The status images are fetched once from the shared icon instance when the renderer is built.
     */
    public TreeRenderer() {
        this.getClass().getClassLoader();

        mm_imageFailed = IconsInstance.getIconsInstance().getImageFailed();
        mm_imageSucess = IconsInstance.getIconsInstance().getImageSucess();


        mm_imageWorking = IconsInstance.getIconsInstance().getWorkingImage();


        mm_imageEmpty = IconsInstance.getIconsInstance().getImageEmpty();
    }

    public Component getTreeCellRendererComponent(
            JTree tree,
            Object value,
            boolean sel,
            boolean expanded,
            boolean leaf,
            int row,
            boolean hasFocus) {


        Object comp = super.getTreeCellRendererComponent(
                tree, value, sel,
                expanded,
                leaf, row,
                hasFocus);

        // The component returned by the superclass is this renderer, so both branches cast it to a
        // DefaultTreeCellRenderer and hand it to the node to set its icon.
        if (value instanceof DefaultTreeNode) {

            DefaultTreeNode node = (DefaultTreeNode) value;
            DefaultTreeCellRenderer label = (DefaultTreeCellRenderer) comp;
            // updateLabel stores the label in the node, so getLabel returns the same component
            // that was just prepared.
            node.updateLabel(label);
            return (Component) node.getLabel();

        } else if (value instanceof TreeLeaf) {

            TreeLeaf treeLeaf = (TreeLeaf) value;
            DefaultTreeCellRenderer label = (DefaultTreeCellRenderer) comp;
            treeLeaf.updateLabel(label, treeLeaf.getState());
            return (Component) label;

        } else {
            return super.getTreeCellRendererComponent(
                    tree, value, sel,
                    expanded,
                    leaf, row,
                    hasFocus);
        }
    }

    public void paintBorder(Graphics g) {
        super.paintBorder(g);
    }

    public void paintComponent(Graphics g) {
        super.paintComponent(g);
    }

    public void paintComponents(Graphics g) {
        super.paintComponents(g);
    }

    public void paint(Graphics g) {
        super.paint(g);
    }
}
