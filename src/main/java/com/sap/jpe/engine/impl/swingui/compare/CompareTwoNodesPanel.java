/*
 * Builds the comparison view for one pair of plug-ins as soon as it is constructed. init merges
 * the two plug-ins' rows with MergeTowPlugins. It passes the merged left and right rows, both
 * column lists, the unequal row numbers and the bad cells to a ComparePanel, which replaces
 * mm_panel and is what getPanel returns. It also fills mm_table with the left columns followed by
 * the right columns and the merged rows. A right-click on the table opens a popup menu.
 */
package com.sap.jpe.engine.impl.swingui.compare;

import com.sap.jpe.engine.impl.common.AnalyzerLogger;
import com.sap.jpe.engine.impl.swingui.Messages;
import com.sap.jpe.engine.impl.swingui.custom.CustomJScrollPane;
import com.sap.jpe.engine.impl.swingui.custom.CustomSplitPane;
import com.sap.jpe.engine.impl.swingui.view.Plugin;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

public class CompareTwoNodesPanel implements MouseListener, ComponentListener
{
	private Plugin mm_leftPlugin = null;
	private Plugin mm_rightPlugin = null;
	private JPanel mm_panel = new JPanel();
	private CustomSplitPane mm_split = new CustomSplitPane(JSplitPane.HORIZONTAL_SPLIT);
	private boolean mm_selectIsActive = false;
	private DefaultTableModel mm_tableModel = new DefaultTableModel();
	private CompareTable mm_table = new CompareTable(mm_tableModel);
	private CustomJScrollPane mm_leftScrollPane = null;
	private CustomJScrollPane mm_rightScrollPane = null;
	private int mm_leftColsNumber = 0;
	private int mm_rightColsNumber = 0;

    public CompareTwoNodesPanel(Plugin leftPlugin, Plugin rightPlugin) 
	{
		mm_leftPlugin = leftPlugin;
		mm_rightPlugin = rightPlugin;
		
		mm_panel.setLayout(new BorderLayout());

		init();
	}
	
	/**
	 * After construction this returns the ComparePanel that init put in place, not the panel
	 * created with the field.
	 */
	public JPanel getPanel()
	{
		return mm_panel;
	}

	private void init()
	{
		
		                             
		mm_table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		mm_table.addMouseListener(this);
		
		// The left columns come first and then the right ones. With 3 left and 4 right columns the
		// model has 7, and the right columns start at index 3.
		ArrayList cols = new ArrayList();
		
		cols.addAll(mm_leftPlugin.getColumns());
		
		mm_leftColsNumber = mm_leftPlugin.getColumns().size();
		
		// Stores the left column count in the table's imageIconsNumbers list.
		mm_table.imageIconsNumbers.add(new Integer(mm_leftPlugin.getColumns().size()));
		
		cols.addAll(mm_rightPlugin.getColumns());
		mm_rightColsNumber = mm_rightPlugin.getColumns().size();
		
		Iterator it = cols.iterator();

		while (it.hasNext())
		{
			mm_tableModel.addColumn(it.next()); 
		}
		
		
		Vector keyVector = new Vector();
		keyVector.add(new Integer(2));
		
		
		// The key vector holding 2, the value 1, and each side's rows and column count are passed
		// to the merge. The merge result supplies both the ComparePanel and the table rows.
		MergeTowPlugins mergeTowPlugins = new MergeTowPlugins(keyVector, 1, mm_leftPlugin.getRows(), mm_leftColsNumber, mm_rightPlugin.getRows(), mm_rightColsNumber);
		
		AnalyzerLogger.out(mm_leftPlugin.name());
		
		ComparePanel comparePanel = new ComparePanel(mergeTowPlugins.getLeftRows(), mergeTowPlugins.getRightRows(), mm_leftPlugin.getColumns(), mm_rightPlugin.getColumns(), mergeTowPlugins.getNotEqualRowNumbers(), mergeTowPlugins.getBadCells()); 
		
		mm_panel = comparePanel; 
		
		it = mergeTowPlugins.getRows().iterator();
		
		while (it.hasNext())
		{
			Vector row = (Vector)it.next();
			
			mm_tableModel.addRow(row);
		}
		
		// Hands the merge's unequal row numbers and bad cells to the table.
		mm_table.redRows = mergeTowPlugins.getNotEqualRowNumbers();
		mm_table.setBadCells(mergeTowPlugins.getBadCells());
	}
	
	/**
	 * Logs paired rows up to the shorter of the two lists.
	 */
	private void printRows(Vector left, Vector right)
	{
		for(int i = 0; i < left.size() && i < right.size(); i++)
		{
			AnalyzerLogger.out(((Vector)left.get(i)).toString() + " >>>> " + ((Vector)right.get(i)).toString());
			AnalyzerLogger.out("");
		}
	}
 
	/**
	 * Replaces mm_tableModel and mm_table with new objects filled from a new merge using the given
	 * key vector.
	 */
	private void buildTable(Vector keyVector, int sortedKeyIndex, Vector left, Vector right)
	{
		mm_tableModel = new DefaultTableModel();
		mm_table = new CompareTable(mm_tableModel);
		
		MergeTowPlugins mergeTowPlugins = new MergeTowPlugins(keyVector, 1, mm_leftPlugin.getRows(), mm_leftColsNumber, mm_rightPlugin.getRows(), mm_rightColsNumber);
        
		
		Iterator it = mergeTowPlugins.getRows().iterator();
		
		while (it.hasNext())
		{
			Vector row = (Vector)it.next();
			
		   mm_tableModel.addRow(row);
		}
		
		mm_table.redRows = mergeTowPlugins.getNotEqualRowNumbers();
	}

	public void showPopUp(int x, int y) 
	{
		JPopupMenu pop = new JPopupMenu();
		JMenuItem menuCompareValues = new JMenuItem(Messages.getMessage("compare.menu.newCompareValues"));
		
		menuCompareValues.addActionListener(new ActionListener()
											{
												public void actionPerformed(ActionEvent e)
												{
												}
        									});
		
		pop.add(menuCompareValues);
		
		pop.show(mm_table, x, y);
	}
	
    public void mouseClicked(MouseEvent e)
    {
		// Compares the modifiers for equality, so only a right-click with no modifier keys held
		// opens the popup.
		if (e.getModifiers() == InputEvent.BUTTON3_MASK)
			showPopUp(e.getX(), e.getY());
	}
	
    public void mousePressed(MouseEvent e)
    {
        
    }

    public void mouseReleased(MouseEvent e)
    {
        
    }

    public void mouseEntered(MouseEvent e)
    {
        
    }

    public void mouseExited(MouseEvent e)
    {
        
    }

    /**
     * Keeps the split's divider at half the panel width, for example 400 for an 800-pixel panel.
     */
    public void componentResized(ComponentEvent e)
    {
        mm_split.setDividerLocation(mm_panel.getWidth() / 2);
    }

    public void componentMoved(ComponentEvent e)
    {
        
    }

    public void componentShown(ComponentEvent e)
    {
        
    }

    public void componentHidden(ComponentEvent e)
    {
        
    }
}
