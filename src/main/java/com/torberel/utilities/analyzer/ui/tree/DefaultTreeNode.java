/*
 * Tree node whose icon follows a plugin manager's progress through the manager events it listens
 * for. When analysis or fix-all starts, the handlers set mm_defaultIcon and the stored label's
 * icon to the working image. When analysis or a component fix finishes, they set both to the image
 * for the manager's result state. Each of these handlers then repaints the tree. The renderer
 * later passes its shared label to updateLabel, which copies mm_defaultIcon onto it, so what is
 * drawn comes from the latest icon-changing event. setTree must be called before any event that
 * repaints.
 */
package com.torberel.utilities.analyzer.ui.tree;

import com.torberel.utilities.analyzer.Result;
import com.torberel.utilities.analyzer.event.PluginManagerEvent;
import com.torberel.utilities.analyzer.interfaces.IPluginManagerListener;
import com.torberel.utilities.analyzer.ui.custom.IconsInstance;
import com.torberel.utilities.analyzer.ui.interfaces.ITreeNode;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public class DefaultTreeNode extends DefaultMutableTreeNode implements IPluginManagerListener, ITreeNode {

    DefaultTreeCellRenderer mm_label = new DefaultTreeCellRenderer();
    Icon mm_defaultIcon = null;
    private JTree mm_tree = null;

    private int mm_state = -1;

    public DefaultTreeNode(Object userString) {
        super(userString);
        init();
    }

    public void setTree(JTree tree) {
        mm_tree = tree;
    }

    /**
     * The label and the remembered icon both start as Swing's standard leaf icon, so an untouched
     * node looks like an ordinary leaf.
     */
    private void init() {
        mm_label.setText(toString());
        mm_label.setIcon(new DefaultTreeCellRenderer().getLeafIcon());
        mm_defaultIcon = new DefaultTreeCellRenderer().getLeafIcon();
    }

    public DefaultTreeCellRenderer getLabel() {
        return mm_label;
    }

    public void setLabel(DefaultTreeCellRenderer label) {
        mm_label = label;
    }

    public int getState() {
        return mm_state;
    }

    /**
     * Called by the renderer on each paint: applies the remembered icon to the renderer's label
     * and keeps that label, so later event handlers set their icon on it.
     */
    public void updateLabel(DefaultTreeCellRenderer label) {

        label.setIcon(mm_defaultIcon);
        mm_label = label;

    }

    private void setResultIcon(int state) {
        ImageIcon icon = IconsInstance.getIconsInstance().getTreeImageByState(state);
        mm_label.setIcon(icon);
        mm_defaultIcon = icon;
        mm_tree.repaint();
    }

    public void onAnalyzerDone(PluginManagerEvent e) {
        setResultIcon(e.getPluginManager().getResult());
    }

    public void onBeforeAnalyzerStart(PluginManagerEvent e) {
        mm_label.setIcon(IconsInstance.getIconsInstance().getImageWorking());
        mm_defaultIcon = IconsInstance.getIconsInstance().getImageWorking();
        mm_tree.repaint();
    }

    public void onFixAllDone(PluginManagerEvent e) {
    }

    public void onBeforeFixAllStart(PluginManagerEvent e) {
        mm_label.setIcon(IconsInstance.getIconsInstance().getImageWorking());
        mm_defaultIcon = IconsInstance.getIconsInstance().getImageWorking();
        mm_tree.repaint();
    }

    public void onFixComponentDone(PluginManagerEvent e, Result data) {
        setResultIcon(e.getPluginManager().getResult());
    }

    public void onBeforeFixComponentStart(PluginManagerEvent e, Result data) {
    }

    public void onMessageAdded(String message) {
    }

    public void onResultAdded(PluginManagerEvent e, Result data) {
    }

    public void onResultChanged(PluginManagerEvent e, Result data) {
    }

    public void onReloadResults(PluginManagerEvent e) {
    }

    /**
     * Only the remembered icon is reset here, not the label's; the next render applies it through
     * updateLabel. The state returns to -1, its starting value.
     */
    public void onPluginCleared(PluginManagerEvent e) {
        mm_defaultIcon = IconsInstance.getIconsInstance().getLeafIcon();
        mm_tree.repaint();
        mm_state = -1;
    }
}
