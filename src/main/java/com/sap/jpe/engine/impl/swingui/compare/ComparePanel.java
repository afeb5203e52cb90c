/*
 * Shows two read-only comparison tables side by side in a horizontal split, with one filled from
 * the left data and the other from the right data. Both tables share the same red-row list and
 * difference array, so matching rows are coloured alike. Two selection listeners mirror a row
 * selection and the scroll position from one table to the other. A shared flag keeps each mirrored
 * selection from echoing back.
 */
package com.sap.jpe.engine.impl.swingui.compare;

import com.sap.jpe.engine.impl.common.AnalyzerLogger;
import com.sap.jpe.engine.impl.swingui.custom.CustomJScrollPane;
import com.sap.jpe.engine.impl.swingui.custom.CustomSplitPane;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;

public class ComparePanel extends JPanel {
	private CustomSplitPane mm_split = new CustomSplitPane(JSplitPane.HORIZONTAL_SPLIT);
	private DefaultTableModel mm_leftModel = new DefaultTableModel();
	private DefaultTableModel mm_rightModel = new DefaultTableModel();
	private CompareTable mm_leftCompareTable = new CompareTable(mm_leftModel);
	private CompareTable mm_rightCompareTable = new CompareTable(mm_rightModel);
	private CustomJScrollPane mm_leftScroll = new CustomJScrollPane(mm_leftCompareTable);
	private CustomJScrollPane mm_rightScroll = new CustomJScrollPane(mm_rightCompareTable);
	/**
	 * Set while one listener is changing the other table's selection; without it, each listener
	 * would trigger the other in a loop.
	 */
	private boolean isSelectionActive = false;

	/**
	 * Columns must be added before rows, because DefaultTableModel.addRow keeps only as many
	 * values as there are columns at that moment. The redRows elements are compared as Integer row
	 * indexes by CompareTable.
	 */
	public ComparePanel(
		Vector left,
		Vector right,
		Vector leftCols,
		Vector rightCols,
		Vector redRows,
		int[][] badCells) {
		super();
		setLayout(new BorderLayout());
		add(mm_split, BorderLayout.CENTER);
		fillColumns(mm_leftModel, leftCols);
		fillColumns(mm_rightModel, rightCols);
		fillRows(mm_leftModel, left);
		fillRows(mm_rightModel, right);
		// The same Vector and array objects are handed to both tables, so a change to either
		// affects both sides.
		mm_leftCompareTable.redRows = redRows;
		mm_rightCompareTable.redRows = redRows;
		mm_leftCompareTable.setBadCells(badCells);
		mm_rightCompareTable.setBadCells(badCells);
		mm_split.setLeftComponent(mm_leftScroll);
		mm_split.setRightComponent(mm_rightScroll);
		mm_leftCompareTable.addRowListener(new LeftSelectionListener());
		mm_rightCompareTable.addRowListener(new RightSelectionListener());
	}
	private void printRows(Vector left, Vector right) {
		for (int i = 0; i < left.size() && i < right.size(); i++) {
			AnalyzerLogger.out(((Vector) left.get(i)).toString() + " >>>> " + ((Vector) right.get(i)).toString());
			AnalyzerLogger.out("");
		}
	}
	private void printRows(int[][] rows) {
		for (int i = 0; i < rows.length; i++) {
			for (int j = 0; j < rows[i].length; j++) {
				AnalyzerLogger.out(Integer.toString(rows[i][j]));
			}
			AnalyzerLogger.out("");
		}
	}
	/**
	 * Each element of rows must be a Vector holding one row's cell values, or the cast fails.
	 */
	private void fillRows(DefaultTableModel model, Vector rows) {
		Iterator it = rows.iterator();
		while (it.hasNext()) {
			model.addRow((Vector) it.next());
		}
	}
	private void fillColumns(DefaultTableModel model, Vector cols) {
		Iterator it = cols.iterator();
		while (it.hasNext()) {
			model.addColumn(it.next());
		}
	}
	public void tableChanged(TableModelEvent e) {
	}
	class LeftSelectionListener implements ListSelectionListener {
		/**
		 * When the selected row index is outside the other table's range, setRowSelectionInterval
		 * throws, and that table keeps its current selection. The viewport position is still
		 * copied, so both sides scroll together.
		 */
		public void valueChanged(ListSelectionEvent e) {
			if (!isSelectionActive) {
				isSelectionActive = true;
				int rowNumber = mm_leftCompareTable.getSelectedRow();
				int colNumber = mm_leftCompareTable.getSelectedColumn();
				try {
					mm_rightCompareTable.setRowSelectionInterval(rowNumber, rowNumber);
				}
				catch (IllegalArgumentException ex) {
					// row does not exist in the other table; keep its selection
				}
				// The right table scrolls to the left cell's rectangle, and then its viewport is
				// set to the left viewport's exact position so both show the same region.
				Rectangle rect = mm_leftCompareTable.getCellRect(rowNumber, colNumber, true);
				mm_rightCompareTable.scrollRectToVisible(rect);
				mm_rightScroll.getViewport().setViewPosition(mm_leftScroll.getViewport().getViewPosition());
				isSelectionActive = false;
			}
		}
	}
	class RightSelectionListener implements ListSelectionListener {

		public void valueChanged(ListSelectionEvent e) {
			if (!isSelectionActive) {
				isSelectionActive = true;
				int rowNumber = mm_rightCompareTable.getSelectedRow();
				int colNumber = mm_rightCompareTable.getSelectedColumn();
				try {
					mm_leftCompareTable.setRowSelectionInterval(rowNumber, rowNumber);
				}
				catch (IllegalArgumentException ex) {
					// row does not exist in the other table; keep its selection
				}
				// Mirrors the left listener with the roles swapped; the right table's view
				// position is copied to the left scroll pane.
				Rectangle rect = mm_rightCompareTable.getCellRect(rowNumber, colNumber, true);
				mm_leftCompareTable.scrollRectToVisible(rect);
				mm_leftScroll.getViewport().setViewPosition(mm_rightScroll.getViewport().getViewPosition());
				isSelectionActive = false;
			}

		}
	}
}
