/*
 * Builds the comparison view for one pair of plugins. It places the left plugin's columns before
 * the right plugin's, merges the two row sets through MergeTowPlugins, and passes the merged rows,
 * unequal row numbers and differing cells to a ComparePanel. That ComparePanel is what getPanel
 * returns. A table holding the merged rows also reacts to right clicks with a popup menu.
 */
package com.torberel.utilities.analyzer.ui.compare;

import com.torberel.utilities.analyzer.AnalyzerLogger;
import com.torberel.utilities.analyzer.ui.Messages;
import com.torberel.utilities.analyzer.ui.custom.CustomJScrollPane;
import com.torberel.utilities.analyzer.ui.custom.CustomSplitPane;
import com.torberel.utilities.analyzer.ui.view.Plugin;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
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

public class CompareTwoNodesPanel implements MouseListener,ComponentListener
{
	private Plugin mm_leftPlugin=null;
	private Plugin mm_rightPlugin=null;
	private JPanel mm_panel=new JPanel();
	private CustomSplitPane mm_split=new CustomSplitPane(JSplitPane.HORIZONTAL_SPLIT);
	private boolean mm_selectIsActive=false;
	private DefaultTableModel mm_tableModel=new DefaultTableModel();
	/**
	 * The table's rows are the merged rows, with the left columns followed by the right columns.
	 */
	private CompareTable mm_table=new CompareTable(mm_tableModel);
	
	private CustomJScrollPane mm_leftScrollPane=null;
	private CustomJScrollPane mm_rightScrollPane=null;
	/**
	 * Column counts for each side, given to MergeTowPlugins so it can tell where each side's cells
	 * are in a row.
	 */
	private int mm_leftColsNumber=0;
	private int mm_rightColsNumber=0;

	/**
	 * Constructor
	 * @param leftPlugin Plugin
	 * @param rightPlugin Plugin
	 */
	public CompareTwoNodesPanel(Plugin leftPlugin,Plugin rightPlugin)
	{
		mm_leftPlugin=leftPlugin;
		mm_rightPlugin=rightPlugin;
		mm_panel.setLayout(new BorderLayout());
		init();
	}
	
	/**
	 * Gets a panel that holds the compared plugin
	 * @return JPanel
	 */
	public JPanel getPanel()
	{
		return mm_panel;
	}
	/**
	 * Must run once from the constructor, after both plugins are set.
	 */
	private void init()
	{
		mm_table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		mm_table.addMouseListener(this);
		
		ArrayList cols = new ArrayList();
		cols.addAll(mm_leftPlugin.getColumns());
		mm_leftColsNumber=mm_leftPlugin.getColumns().size();
		
		// Records the left column count in imageIconsNumbers, which is the index where the right
		// plugin's columns begin.
		mm_table.imageIconsNumbers.add(new Integer(mm_leftPlugin.getColumns().size()));
		
		cols.addAll(mm_rightPlugin.getColumns());
		mm_rightColsNumber=mm_rightPlugin.getColumns().size();
		
		Iterator it=cols.iterator();
		while(it.hasNext())
		{
			mm_tableModel.addColumn(it.next());
		}
		
		
	
		Vector keyVector=new Vector();
	
	
		// The key vector and the following argument are passed to MergeTowPlugins as they are.
		keyVector.add(new Integer(2));
		
		
		MergeTowPlugins mergeTowPlugins=new MergeTowPlugins(keyVector,1,mm_leftPlugin.getRows(),mm_leftColsNumber,mm_rightPlugin.getRows(),mm_rightColsNumber);
		
		AnalyzerLogger.out(mm_leftPlugin.name());
		ComparePanel comparePanel=new ComparePanel(mergeTowPlugins.getLeftRows(),mergeTowPlugins.getRightRows(),mm_leftPlugin.getColumns(),mm_rightPlugin.getColumns(),mergeTowPlugins.getNotEqualRowNumbers(),mergeTowPlugins.getBadCells());
		// From here on mm_panel is the ComparePanel, so getPanel and componentResized use it
		// instead of the BorderLayout panel made in the constructor.
		mm_panel=comparePanel;
		
		it=mergeTowPlugins.getRows().iterator();
		while(it.hasNext())
		{
			Vector row=(Vector)it.next();
			mm_tableModel.addRow(row);
		}
		// Marks the unequal rows and differing cells reported by the merge.
		mm_table.redRows=mergeTowPlugins.getNotEqualRowNumbers();
		mm_table.setBadCells(mergeTowPlugins.getBadCells());
	}
	private void printRows(Vector left,Vector right)
	{
		for(int i=0;i<left.size()&&i<right.size();i++)
		{
			AnalyzerLogger.out(((Vector)left.get(i)).toString()+" >>>> "+((Vector)right.get(i)).toString());
			AnalyzerLogger.out("");
		}
	}
	/**
	 * Replaces the table and its model with new ones and refills them from a new merge of both
	 * plugins' rows.
	 */
	private void buildTable(Vector keyVector,int sortedKeyIndex,Vector left,Vector right)
	{
		mm_tableModel=new DefaultTableModel();
		mm_table=new CompareTable(mm_tableModel);
		
		MergeTowPlugins mergeTowPlugins=new MergeTowPlugins(keyVector,1,mm_leftPlugin.getRows(),mm_leftColsNumber,mm_rightPlugin.getRows(),mm_rightColsNumber);
		
		Iterator it=mergeTowPlugins.getRows().iterator();
		while(it.hasNext())
		{
			Vector row=(Vector)it.next();
			mm_tableModel.addRow(row);
		}
		mm_table.redRows=mergeTowPlugins.getNotEqualRowNumbers();
	}

	/**
	 * Builds a new popup on each call and shows it at the given point in table coordinates.
	 */
	public void showPopUp(int x,int y)
	{
		JPopupMenu pop=new JPopupMenu();
		JMenuItem menuCompareValues=new JMenuItem(Messages.getMessage("compare.menu.newCompareValues"));
		
		
		menuCompareValues.addActionListener
		(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e) 
				{
					return;
				}
			}
		);
		
		
		pop.add(menuCompareValues);
		pop.show(mm_table,x,y);
	}
	public void mouseClicked(MouseEvent e)
	{
		// The modifiers must equal the right-button mask exactly, so a right click with a modifier
		// key held down does not open the popup.
		if(e.getModifiers()==MouseEvent.BUTTON3_MASK)
		{
			showPopUp(e.getX(),e.getY());
		}	
	}
	
	public void mousePressed(MouseEvent e){;}
	
	public void mouseReleased(MouseEvent e){;}
	
	public void mouseEntered(MouseEvent e){;}
	
	public void mouseExited(MouseEvent e){;}
	/**
	 * Component listener
	 * @param e ComponentEvent
	 */
	public void  componentResized(ComponentEvent e)
	{
		// Keeps the split divider at half the panel's current width.
		mm_split.setDividerLocation(mm_panel.getWidth()/2);
	}
	/**
	 * Component listener
	 * @param e ComponentEvent
	 */
	public void  componentMoved(ComponentEvent e){}
	/**
	 * Component listener
	 * @param e ComponentEvent
	 */
	public void  componentShown(ComponentEvent e){}
	/**
	 * Component listener
	 * @param e ComponentEvent
	 */
	public void  componentHidden(ComponentEvent e){}
}
