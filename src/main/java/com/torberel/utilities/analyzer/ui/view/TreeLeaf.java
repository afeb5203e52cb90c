/*
 * Tree leaf whose icon is chosen from the state it is built with.
 */
package com.torberel.utilities.analyzer.ui.view;

import com.torberel.utilities.analyzer.ui.custom.IconsInstance;
import com.torberel.utilities.analyzer.ui.interfaces.ITreeNode;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public class TreeLeaf extends DefaultMutableTreeNode implements ITreeNode{

    private int mm_state = 0;
    private DefaultTreeCellRenderer mm_label = new DefaultTreeCellRenderer();
    private Icon mm_defaultIcon = null;

    /**
     * The state is set only here, so the leaf shows the same icon on every render.
     */
    public TreeLeaf(int state, String name) {
        super(name);
        mm_state = state;
    }

    public int getState() {
        return mm_state;
    }

    /**
     * Chooses the icon from the given state: 0 success, 1 failed, 2 don't-continue, 3 info, and
     * any other value the plain leaf icon. The icon is set on the passed label, which is then kept
     * in mm_label.
     */
    public void updateLabel(DefaultTreeCellRenderer label, int state) {

        switch (state) {
            case 0:
                mm_defaultIcon = IconsInstance.getIconsInstance().getImageSucess();
                break;
            case 1:
                mm_defaultIcon = IconsInstance.getIconsInstance().getImageFailed();
                break;
            case 2:
                mm_defaultIcon = IconsInstance.getIconsInstance().getImageDontContinue();
                break;
            case 3:
                mm_defaultIcon = IconsInstance.getIconsInstance().getImageInfo();
                break;
            default:
                mm_defaultIcon = IconsInstance.getIconsInstance().getLeafIcon();
        }

        label.setIcon(mm_defaultIcon);
        mm_label = label;

    }
}
