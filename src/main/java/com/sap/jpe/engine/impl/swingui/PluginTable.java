package com.sap.jpe.engine.impl.swingui;

import com.sap.jpe.engine.api.common.IPluginManager;
import com.sap.jpe.engine.impl.swingui.custom.CustomJTable;

import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * Read-only table of a plug-in's results: column 0 shows the status icon, the others the
 * result's ID, description and the plug-in's own columns.
 */
public class PluginTable extends CustomJTable {

    public PluginTable(TableModel model) {
        super(model);
        init();
    }

    public PluginTable(Vector rows, Vector columns) {
        super(new DefaultTableModel(rows, columns));
        init();
    }

    /**
     * An empty table with the columns that PlugInViewer.onBeforeAnalyzerStart fills: Status, ID,
     * Description and the manager's column names.
     */
    public PluginTable(IPluginManager manager) {
        super(new DefaultTableModel());
        DefaultTableModel model = (DefaultTableModel) getModel();
        model.addColumn("Status");
        model.addColumn("ID");
        model.addColumn("Description");
        // Null column names add no columns. Entries must be Strings, or the cast fails.
        Vector cols = manager.getColumnNames();
        if (cols != null) {
            for (int i = 0; i < cols.size(); i++) {
                model.addColumn((String) cols.get(i));
            }
        }
        init();
    }

    private void init() {
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Columns keep their own widths instead of being squeezed to the table's width.
        setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // Fixed column order keeps view column 0 the status column that getColumnClass gives an
        // icon type.
        getTableHeader().setReorderingAllowed(false);
    }

    public boolean isCellEditable(int row, int column) {
        return false;
    }

    public Class getColumnClass(int col) {
        if (col == 0) {
            // The icon type makes the default renderer draw the icon instead of its text.
            return ImageIcon.class;
        }
        return Object.class;
    }
}
