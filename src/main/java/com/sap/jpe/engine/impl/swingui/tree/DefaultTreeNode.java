/*
 * Tree node whose icon follows the progress of the support plugin manager it listens to. Start
 * events set a working icon, done events set an icon chosen by the manager's result state, and a
 * clear event restores the leaf icon with state -1. Each change is stored in mm_defaultIcon and
 * the tree is repainted, and when the renderer next draws the node it passes its label to
 * updateLabel, which reapplies that icon. setTree must be called before any of these events,
 * because the handlers repaint through mm_tree.
 */
package com.sap.jpe.engine.impl.swingui.tree;

import com.sap.jpe.engine.api.common.ISupportPluginManagerListener;
import com.sap.jpe.engine.impl.event.SupportPluginManagerEvent;
import com.sap.jpe.engine.impl.results.supportresults.Result;
import com.sap.jpe.engine.impl.swingui.custom.IconsInstance;
import com.sap.jpe.engine.impl.swingui.interfaces.ITreeNode;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/** This class implements an Tree-Node, which reacts to different events delivered by the support
 * plugin manager
 */
public class DefaultTreeNode extends DefaultMutableTreeNode implements ISupportPluginManagerListener, ITreeNode
{

	DefaultTreeCellRenderer mm_label = new DefaultTreeCellRenderer();
	Icon mm_defaultIcon = null;

	private JTree mm_tree = null;
	/**
	 * -1 means no result yet, and it is set back to -1 when the plugin is cleared.
	 */
	private int mm_state = -1;

public DefaultTreeNode(Object userObject)
{
	super(userObject);
	init();
}


public void setTree(JTree  tree) {
	mm_tree = tree;
}

private void init()
{
	mm_label.setText(this.toString());
	mm_label.setIcon(new DefaultTreeCellRenderer().getLeafIcon());
	mm_defaultIcon = new DefaultTreeCellRenderer().getLeafIcon();
}
	public DefaultTreeCellRenderer getLabel() {
		return mm_label;
	}
	public void setLabel( DefaultTreeCellRenderer label) {
		mm_label = label;
	}
	
	public int getState() {
		return mm_state;
	}
	
	/**
	 * Called by the renderer on every paint with its shared label, so the icon chosen by the last
	 * event is put back each time the row is drawn.
	 */
	public void updateLabel(DefaultTreeCellRenderer label)
	{
		label.setIcon(mm_defaultIcon);
		mm_label = label;
	}

	private void setResultIcon(int state)
	{
		// The icon is saved as the default as well as set on the label, because the renderer hands
		// over a new label before each paint.
		mm_state = state;
		ImageIcon i = IconsInstance.getIconsInstance().getTreeImageByState(state);
		mm_label.setIcon(i);
		mm_defaultIcon = i;
    mm_tree.repaint();
	}
	
	public void onAnalyzerDone(SupportPluginManagerEvent event)
	{
	    setResultIcon(event.getPluginManager().getResult());
	}
	public void onBeforeAnalyzerStart(SupportPluginManagerEvent event)
	{
		mm_label.setIcon(IconsInstance.getIconsInstance().getImageWorking());
		mm_defaultIcon = IconsInstance.getIconsInstance().getImageWorking();
		   
	    mm_tree.repaint();
	}
	public void onFixAllDone(SupportPluginManagerEvent event)
	{
		setResultIcon(event.getPluginManager().getResult());
	}
	public void onBeforeFixAllStart(SupportPluginManagerEvent event)
	{
		mm_label.setIcon(IconsInstance.getIconsInstance().getImageWorking());
		mm_defaultIcon = IconsInstance.getIconsInstance().getImageWorking();
		   
	   mm_tree.repaint();
		
	}
	public void onFixComponentDone(SupportPluginManagerEvent event, Result result)
	{
	   setResultIcon(event.getPluginManager().getResult());
	}
	/**
	 * Only start, done and clear events change the icon; component-start, message and result
	 * events leave it as it is.
	 */
	public void onBeforeFixComponentStart(SupportPluginManagerEvent event, Result result)
	{
	}
	public void onMessageAdded(String message)
	{
	   
	}
	public void onResultAdded(SupportPluginManagerEvent event, Result result)
	{
	   
	}
	public void onResultChanged(SupportPluginManagerEvent event, Result result)
	{
	}
	public void onReloadResults(SupportPluginManagerEvent event)
	{
		
	}

  public void onPluginCleared(SupportPluginManagerEvent event)
  {
    mm_defaultIcon = IconsInstance.getIconsInstance().getLeafIcon();
    mm_tree.repaint();
    mm_state=-1;
  }
	   
}
