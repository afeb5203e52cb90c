/*
 * JTable that stripes rows in two alternating colours, draws Boolean values in column 1 as centred
 * check boxes, and widens columns to fit String values as they are read. Every constructor calls
 * init, which installs the check-box renderer and a BasicTableUI subclass. Width growth is a side
 * effect of getValueAt, so it happens while the table paints its cells, and setHeaderSize(false)
 * switches it off.
 */
package com.torberel.utilities.analyzer.ui.custom;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyListener;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class CustomJTable extends JTable implements ComponentListener {

	private int mm_colMaxSize = 500;
	private TableModel mm_tableModel = null;
	private boolean toSetHeaderWidth = true;
	private CustomBasicTableUI mm_customBasicTableUI;


	public CustomJTable() {
		super();
		init();
	}

	public CustomJTable(TableModel dm) {
		super(dm);
		init();
	}

	public CustomJTable(Vector rowData, Vector columnNames) {
		super(rowData, columnNames);
		init();
	}

	/**
	 * Returns the keyListener field kept by BasicTableUI; its value is whatever that UI stored
	 * while installing its listeners.
	 */
	public KeyListener getKeyListener() {

		return mm_customBasicTableUI.getKeyListener();
	}

	public void setHeaderSize(boolean b) {
		toSetHeaderWidth = b;
	}

	static class JTableCheckBoxRenderer extends DefaultTableCellRenderer {
		private TableCellRenderer defaultRenderer;
		private final CustomJTable owner;

		public JTableCheckBoxRenderer(CustomJTable owner, TableCellRenderer defaultRenderer) {
			this.owner = owner;
			this.defaultRenderer = defaultRenderer;
		}

		public Component getTableCellRendererComponent(JTable table, Object value,
													   boolean isSelected, boolean hasFocus, int row, int column) {
			Component comp = super.getTableCellRendererComponent(table, value,
					isSelected, hasFocus, row, column);

			// column is the view index, so only the second visible column gets check boxes; a new
			// JCheckBox is built on every call and coloured with the selection colour or the row
			// stripe.
			if ((column == 1) && (value instanceof Boolean)) {

				JCheckBox tmpBox = new JCheckBox("", ((Boolean) value).booleanValue());
				tmpBox.setHorizontalAlignment(SwingConstants.CENTER);

				if (isSelected) {
					tmpBox.setBackground(table.getSelectionBackground());
				} else {
					owner.setJComponentBackground(tmpBox, row);
				}
				return tmpBox;
			}

			return comp;
		}

	}


	/**
	 * Stores the model present at construction in mm_tableModel; a later setModel does not update
	 * it.
	 */
	private void init() {
		setDefaultRenderer(Boolean.class,
				new JTableCheckBoxRenderer(this, getDefaultRenderer(Boolean.class)));
		mm_tableModel = this.getModel();
		addComponentListener(this);
		mm_customBasicTableUI = new CustomBasicTableUI(this);
		setUI(mm_customBasicTableUI);
	}

	static class CustomBasicTableUI extends BasicTableUI {
		private final CustomJTable owner;

		public CustomBasicTableUI(CustomJTable owner) {
			this.owner = owner;
		}

		public void installUI(JComponent c) {
			super.installUI(c);
		}

		public KeyListener getKeyListener() {
			return keyListener;
		}

	};


	/**
	 * The table listens to its own component events, but none of these handlers takes any action.
	 */
	public void componentResized(ComponentEvent e) {
	}

	public void componentMoved(ComponentEvent e) {
	}

	public void componentShown(ComponentEvent e) {
	}

	public void componentHidden(ComponentEvent e) {
	}


	public Object getValueAt(int i, int j) {

		Object obj = super.getValueAt(i, j);
		if (toSetHeaderWidth && obj != null && obj instanceof String) {
			setHeaderSize(j, obj.toString());
		}
		return (obj);
	}


	/**
	 * The renderer must be a JComponent or the cast throws ClassCastException; the stripe colour
	 * is set before JTable has the renderer configure itself for the cell.
	 */
	public TableCellRenderer getCellRenderer(int row, int col) {
		JComponent tcr = (JComponent) super.getCellRenderer(row, col);
		setJComponentBackground(tcr, row);
		return ((TableCellRenderer) tcr);
	}

	private void setJComponentBackground(JComponent comp, int row) {
		// Even rows get talbeLightRow and odd rows talbeDarkRow, so row 3 is dark.
		if ((row % 2) == 0) {
			comp.setBackground(CustomColor.talbeLightRow);
		} else {
			comp.setBackground(CustomColor.talbeDarkRow);
		}
	}

	private void setHeaderSize(int pColumn, String pStr) {
		if (pStr != null) {
			FontMetrics fontMetrics = getFontMetrics(getFont());
			// Example: a 100-pixel string with a column margin of 1 gives 102.
			int widthOfCurrentField = fontMetrics.stringWidth(pStr) + 2 * getColumnModel().getColumnMargin();

			setColumnWidth(pColumn, widthOfCurrentField);
		}
	}

	private void setColumnWidth(int pColumn, int pWidth) {
		TableColumnModel columnMode = getColumnModel();
		// Widths only grow: the new width must exceed the current preferred width and stay under
		// mm_colMaxSize (500); wider strings are ignored, not clamped. Example: 102 against a
		// preferred 75 sets 106, and a later 104 then leaves it unchanged.
		if (pWidth > columnMode.getColumn(pColumn).getPreferredWidth() &
				pWidth < mm_colMaxSize) {
			columnMode.getColumn(pColumn).setPreferredWidth(pWidth + 4);
		}

	}

	private int getMaxSystemcolSize() {
		String tmpStr = "AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA";
		FontMetrics fontMetrics = getGraphics().getFontMetrics();
		return fontMetrics.stringWidth(tmpStr) + 2 * getColumnModel().getColumnMargin();

	}


}//end CustomJTable
