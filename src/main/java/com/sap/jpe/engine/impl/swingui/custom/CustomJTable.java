/*
 * A JTable that paints alternating row colors and grows a column's preferred width to fit string
 * cells as they are read. All three constructors funnel into init, which installs a Boolean
 * renderer and a CustomBasicTableUI. Banding comes from getCellRenderer setting the row's color on
 * the renderer before each cell is painted. Widening is a side effect of getValueAt, so any read
 * of a string cell, including painting, can resize its column.
 */
package com.sap.jpe.engine.impl.swingui.custom;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyListener;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * A simple table with banding color.
 * String cell values widen their column (with some margin) so that the
 * text fits, up to a maximum width.
 */
public class CustomJTable extends JTable implements ComponentListener {
    /**
     * Upper bound in pixels: a measured width of 500 or more never changes a column.
     */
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

    public CustomJTable(Vector v, Vector w) {
        super(v, w);
        init();
    }


    public KeyListener getKeyListener() {
        return mm_customBasicTableUI.getKeyListener();
    }

    /**
     * Passing false stops getValueAt from resizing columns; widths already set are kept.
     */
    public void setHeaderSize(boolean b) {
        toSetHeaderWidth = b;
    }


    private void init() {
        setDefaultRenderer(Boolean.class, new JTableCheckBoxRenderer(this, getDefaultRenderer(Boolean.class)));

        // Captures the model present at construction; a model set later through setModel is not
        // reflected in this field.
        mm_tableModel = getModel();
        addComponentListener(this);

        mm_customBasicTableUI = new CustomBasicTableUI(this);
        setUI(mm_customBasicTableUI);
    }

    /**
     * The table registers itself as its own component listener in init, and all four callbacks do
     * nothing.
     */
    public void componentResized(ComponentEvent ev) {
    }

    public void componentMoved(ComponentEvent ev) {
    }

    public void componentShown(ComponentEvent ev) {
    }

    public void componentHidden(ComponentEvent ev) {
    }

    static class CustomBasicTableUI extends BasicTableUI {
        private final CustomJTable table;

        public CustomBasicTableUI(CustomJTable table) {
            this.table = table;
        }

        public void installUI(JComponent c) {
            super.installUI(c);
        }

        public KeyListener getKeyListener() {
            return keyListener;
        }

    }

    static class JTableCheckBoxRenderer extends DefaultTableCellRenderer {
        private TableCellRenderer defaultRenderer;
        private final CustomJTable table;

        public JTableCheckBoxRenderer(CustomJTable table, TableCellRenderer renderer) {
            this.table = table;
            defaultRenderer = renderer;
        }

        public Component getTableCellRendererComponent(JTable table, Object value,
                                                       boolean isSelected, boolean hasFocus, int row, int column) {
            Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            // Only Boolean values in column 1 become a freshly created, centered check box; every
            // other cell uses the standard label rendering.
            if (((column == 1)) && (value instanceof Boolean)) {
                JCheckBox box = new JCheckBox("", ((Boolean) value).booleanValue());
                box.setHorizontalAlignment(JLabel.CENTER);
                if (isSelected) {
                    box.setBackground(table.getSelectionBackground());
                } else {
                    // Unselected check boxes get the same light/dark banding as the rest of the
                    // row.
                    this.table.setJComponentBackground(box, row);
                }
                return box;

            }
            return c;
        }
    }

    public Object getValueAt(int row, int column) {
        // we check if we have to set the column width
        Object obj = super.getValueAt(row, column);
        if ((toSetHeaderWidth) && (obj != null) && (obj instanceof String)) {
            String val = obj.toString();
            setHeaderSize(column, val);
        }
        return obj; // return the cell value
    }

    public TableCellRenderer getCellRenderer(int row, int col) {
        // The cast assumes the renderer is a JComponent. Setting its background here, before
        // JTable configures the component, gives row 0 the light color and row 1 the dark one.
        JComponent tcr = (JComponent) super.getCellRenderer(row, col); // use the default renderer
        setJComponentBackground(tcr, row);
        return (TableCellRenderer) tcr;
    }


    private void setJComponentBackground(JComponent comp, int row) {
        if (row % 2 == 0) {// 0 2 4 6 8
            comp.setBackground(CustomColor.talbeLightRow);
        } else {// 1 3 5 7 9
            comp.setBackground(CustomColor.talbeDarkRow);
        }
    }

    private void setHeaderSize(int pColumn, String value) {
        if (value != null) {
            FontMetrics fm = getFontMetrics(getFont()); // get the font
            // Example: text 60 pixels wide with a column margin of 1 gives a colW of 62.
            int colW = fm.stringWidth(value) + 2 * getColumnModel().getColumnMargin(); // get the text width
            setColumnWidth(pColumn, colW);
        }
    }

    private void setColumnWidth(int pColumn, int pWidth) {
        TableColumnModel tcl = getColumnModel();
        // A width is taken only if it beats the current preferred width and stays under
        // mm_colMaxSize. Continuing the example with a preferred width of 50: 62 qualifies and 66
        // is stored, so the same text (62 < 66) does not trigger again.
        boolean b = pWidth > tcl.getColumn(pColumn).getPreferredWidth();
        boolean c = (pWidth < mm_colMaxSize) ? true : false;
        boolean resp = b & c;
        if (resp) {
            tcl.getColumn(pColumn).setPreferredWidth(pWidth + 4);
        }
    }


    private int getMaxSystemcolSize() {
        String value = "AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA";
        Graphics gg = getGraphics();
        FontMetrics fm = gg.getFontMetrics();
        int colW = fm.stringWidth(value) + 2 * getColumnModel().getColumnMargin(); // get the text width
        return colW;
    }
}
