package com.sap.jpe.engine.impl.swingui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTable;

/**
 * Common dialogs, fonts and look-ups of the analyzer window.
 */
public class GuiHelper {

    /**
     * Sets the bundle's font (font.name, font.size) on the component and every component below
     * it, menu items included.
     */
    public void setFont(Component component) {
        // A new Font is built on every call. A font.size that is not a number throws
        // NumberFormatException.
        Font font = new Font(Messages.getMessage("font.name"), Font.PLAIN,
                             Integer.parseInt(Messages.getMessage("font.size")));
        setFont(component, font);
    }

    private void setFont(Component component, Font font) {
        if (component == null) {
            return;
        }
        component.setFont(font);
        // A JMenu keeps its items in its popup rather than among its children, so
        // getMenuComponents is needed to reach them.
        Component[] children = (component instanceof JMenu) ? ((JMenu) component).getMenuComponents()
                                                             : (component instanceof Container)
                                                               ? ((Container) component).getComponents()
                                                               : new Component[0];
        for (int i = 0; i < children.length; i++) {
            setFont(children[i], font);
        }
    }

    /**
     * Shows a message box; the frame may be null.
     */
    public void showDialog(String message, JFrame frame) {
        JOptionPane.showMessageDialog(frame, message, Messages.getMessage("main.title"),
                                      JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * @return true when the user answers yes
     */
    public boolean yesNoDialog(String message, JFrame frame) {
        return JOptionPane.showConfirmDialog(frame, message, Messages.getMessage("main.title"),
                                             JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
    }

    /**
     * Walks up the parents, and from a dialog or window to its owner, to the frame; null when
     * there is none.
     */
    public JFrame getParentFrame(Component component) {
        Component comp = component;
        while (comp != null && !(comp instanceof JFrame)) {
            // A window is left through its owner, any other component through its container. A
            // chain that ends without a JFrame gives null.
            comp = (comp instanceof Window) ? ((Window) comp).getOwner() : comp.getParent();
        }
        return (JFrame) comp;
    }

    /**
     * Same result as getParentFrame.
     */
    public JFrame getParentJFrame(Component component) {
        return getParentFrame(component);
    }

    /**
     * A click on the header of an editable Boolean column sets every row of that column to the
     * opposite of the first row's value, such as selecting all checkboxes. Adding it to the same
     * table again has no effect.
     */
    public void addMouseListenerToHeaderInTable(final JTable table) {
        // The client property keyed by this class marks a table that already has the listener.
        if (table.getClientProperty(GuiHelper.class) != null) {
            return;
        }
        table.putClientProperty(GuiHelper.class, Boolean.TRUE);
        table.getTableHeader().addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // The column is a view index, and JTable's getColumnClass, isCellEditable and
                // value methods take view indexes too. The index is -1 when the click is past the
                // last column.
                int column = table.getColumnModel().getColumnIndexAtX(e.getX());
                // An empty table, a non-Boolean column or a read-only first cell ignores the
                // click. Only row 0's editability is checked.
                if (column < 0 || table.getRowCount() == 0 || table.getColumnClass(column) != Boolean.class
                    || !table.isCellEditable(0, column)) {
                    return;
                }
                // Anything but TRUE in row 0, null included, counts as false, so the click then
                // sets every row to true.
                Boolean value = Boolean.valueOf(!Boolean.TRUE.equals(table.getValueAt(0, column)));
                for (int row = 0; row < table.getRowCount(); row++) {
                    table.setValueAt(value, row, column);
                }
            }
        });
    }

    /**
     * @return the absolute path of the chosen file, or null on cancel
     */
    public String browseForOpenFile(String path, JFrame frame) {
        // A null path starts the chooser in the user's default folder.
        JFileChooser chooser = new JFileChooser(path);
        if (chooser.showOpenDialog(frame) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        return chooser.getSelectedFile().getAbsolutePath();
    }

    /**
     * @return the absolute path of the file to save to, or null on cancel
     */
    public String browseForSavingFile(String path, JFrame frame) {
        JFileChooser chooser = new JFileChooser();
        // A null or empty path leaves the chooser with no preselected file.
        if (path != null && !path.equals("")) {
            chooser.setSelectedFile(new File(path));
        }
        if (chooser.showSaveDialog(frame) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        return chooser.getSelectedFile().getAbsolutePath();
    }
}
