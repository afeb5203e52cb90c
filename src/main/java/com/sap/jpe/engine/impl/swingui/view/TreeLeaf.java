/*
 * Tree leaf carrying a name and a result state fixed at construction. The renderer calls
 * updateLabel on each paint, which maps the state to an icon and sets it on the renderer's label.
 */
package com.sap.jpe.engine.impl.swingui.view;

import com.sap.jpe.engine.impl.swingui.custom.IconsInstance;
import com.sap.jpe.engine.impl.swingui.interfaces.ITreeNode;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * This class is used to represent Tree Leafs with a result state
 */
public class TreeLeaf extends DefaultMutableTreeNode implements ITreeNode
{
	/**
	 * The default 0 is always replaced by the constructor, and there is no setter, so the state is
	 * the one passed in.
	 */
	private int mm_state = 0;
	private DefaultTreeCellRenderer  mm_label = new DefaultTreeCellRenderer();
	private Icon mm_defaultIcon = null;
	public TreeLeaf(int state, String name)
	{
		super(name);
		mm_state = state;
		
	}
	/**
	 * @return int
	 */
	public int getState()
	{
		return mm_state;
	}
   public void updateLabel(DefaultTreeCellRenderer label, int state)
   {
   	// 0 gives the success icon, 1 failed, 2 don't-continue, 3 info, and any other value the plain
   	// leaf icon.
   	switch(state)
   	{
   		case 0:
   		{
   			mm_defaultIcon = IconsInstance.getIconsInstance().getImageSucess();
   			break;
   		}
   		case 1:
   		{
   			mm_defaultIcon = IconsInstance.getIconsInstance().getImageFailed();
   			break;
   		}
   		case 2:
   		{
   			mm_defaultIcon = IconsInstance.getIconsInstance().getImageDontContinue();
   			break;
   		}
   		case 3:
   		{
   			mm_defaultIcon = IconsInstance.getIconsInstance().getImageInfo();
   			break;
   		}
   		default:
	   		{
	   			mm_defaultIcon = IconsInstance.getIconsInstance().getLeafIcon();
	   			break;
	   		}
   	}
   	

	   label.setIcon(mm_defaultIcon);
	   mm_label = label;
   }

}
