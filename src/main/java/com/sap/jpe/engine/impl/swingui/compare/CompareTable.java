/*
 * A read-only single-selection table that colours the rows listed in redRows using a shared
 * difference array, in which nonzero cells are painted red and zero cells pink. F7 moves the
 * selection to the next row of that array that holds a 1 and scrolls it into view. Column 0
 * reports ImageIcon as its class and every other column reports String.
 */
package com.sap.jpe.engine.impl.swingui.compare;

import com.sap.jpe.engine.impl.swingui.custom.CustomJTable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

class CompareTable extends CustomJTable implements MouseListener {

	public Vector imageIconsNumbers = new Vector();
	public int splitLocation = 0;
	/**
	 * Holds Integer row indexes; getCellRenderer calls contains(new Integer(row)), so elements of
	 * any other type never match.
	 */
	public Vector redRows = new Vector();
	private int[][] mm_badCells = null;
	private DefaultTableModel rowModel = new DefaultTableModel();
	/**
	 * Column offset into mm_badCells, so a view column col reads mm_badCells[row][mm_perfix +
	 * col]; only the two-argument setBadCells changes it.
	 */
	public int mm_perfix = 0;
	private JPanel mm_panel = new JPanel(new BorderLayout());

	private JPanel getTablePanel() {
		return mm_panel;
	}
	/**
	 * Only this constructor sets single selection, the F7 key handler and the mouse listener; the
	 * Vector constructor keeps the CustomJTable defaults.
	 */
	public CompareTable(TableModel model) {
		super(model);
		imageIconsNumbers.add(new Integer(0));
		setRowSelectionAllowed(true);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		addKeyListener(new KL(this));

		setLayout(new BorderLayout());

		// An extra JTable on an empty model is added as a child component at the table's west edge
		// under the BorderLayout set just above.
		rowModel = new DefaultTableModel();
		JTable rowTable = new JTable(rowModel);
		add(rowTable, BorderLayout.WEST);

		setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		setShowGrid(false);
		setColumnSelectionAllowed(false);
		getTableHeader().setReorderingAllowed(false);
		addMouseListener(this);
		getSelectionModel().setLeadSelectionIndex(1);
	}
	public void setBadCells(int[][] badCells) {
		mm_badCells = badCells;
	}
	/**
	 * The one-argument overload leaves mm_perfix at its previous value.
	 */
	public void setBadCells(int[][] badCells, int perfix) {
		mm_badCells = badCells;
		mm_perfix = perfix;
	}
	public void addRowListener(ListSelectionListener l) {
		getSelectionModel().addListSelectionListener(l);
	}
	public void removeRowListener(ListSelectionListener l) {
		getSelectionModel().removeListSelectionListener(l);
	}
	/**
	 * The default renderer is a shared instance and the background set here stays on it; rows not
	 * in redRows reset it so they are painted with the table's normal background.
	 */
	public TableCellRenderer getCellRenderer(int row, int col) {
		// For a row in redRows, mm_badCells must already be set and must cover that row and
		// mm_perfix plus col. With mm_perfix 0, row 5 listed and mm_badCells[5][2] equal to 1,
		// column 2 is painted red, while a 0 there gives pink.
		TableCellRenderer cell = super.getCellRenderer(row, col);
		if (redRows.contains(new Integer(row))) {
			DefaultTableCellRenderer comp = (DefaultTableCellRenderer) cell;
			if (mm_badCells[row][mm_perfix + col] == 0) {
				comp.setBackground(Color.pink);
			} else {
				comp.setBackground(Color.red);
			}
			return comp;
		}
		if (cell instanceof DefaultTableCellRenderer) {
			((DefaultTableCellRenderer) cell).setBackground(null);
		}
		return cell;
	}
	public CompareTable(Vector rowData, Vector columnNames) {
		super(rowData, columnNames);
	}
	public boolean isCellEditable(int row, int column) {
		return false;
	}
	static Class imageIconClass;
	static Class stringClass;
	/**
	 * The class objects are looked up once and cached in static fields shared by all instances, so
	 * later calls return the cached Class.
	 */
	public Class getColumnClass(int col) {
		if (col == 0) {
			return imageIconClass == null ? (imageIconClass = classForName("javax.swing.ImageIcon")) : imageIconClass;
		} else {
			return stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass;
		}
	}
	/**
	 * Searches strictly after startFrom; with no selection (-1) the search starts at row 0.
	 */
	private int getNextBadRow(int startFrom) {
		// Returns the first row after startFrom that has any cell equal to 1, or -1 if none does.
		// For example, from row 2, if row 3 is all zeros and row 4 holds a 1, the result is 4.
		for (int i = startFrom + 1; i < mm_badCells.length; i++) {
			int[] row = mm_badCells[i];
			for (int j = 0; j < row.length; j++) {
				if (row[j] == 1) {
					return i;
				}
			}
		}
		return -1;
	}
	public void mouseClicked(MouseEvent e) {
	}
	public void mousePressed(MouseEvent e) {
	}
	public void mouseReleased(MouseEvent e) {
	}
	public void mouseEntered(MouseEvent e) {
	}
	public void mouseExited(MouseEvent e) {
	}
	//-------------------------------------------------------------------------
	// Inner classes

	// F7 jumps to the next row that contains a differing cell
	static class KL extends KeyAdapter {
		private final CompareTable table;

		public KL(CompareTable table) {
			super();
			this.table = table;
		}

		/**
		 * When no later row has a difference, the selection and scroll position stay as they were.
		 */
		public void keyPressed(KeyEvent e) {
			if (e.getKeyCode() == KeyEvent.VK_F7) {
				int nextRow = table.getNextBadRow(table.getSelectedRow());
				if (nextRow != -1) {
					table.setRowSelectionInterval(nextRow, nextRow);
					table.scrollRectToVisible(table.getCellRect(nextRow, 0, true));
				}
			}
		}
	}
	/**
	 * A missing class is turned into a NoClassDefFoundError, so getColumnClass never throws a
	 * checked exception.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
