/*
 * A read-only JTable for one side of a comparison that colours differing rows and lets F7 jump to
 * the next row holding a differing cell. Rows listed in redRows are shown pink, and within those
 * rows any cell whose badCells entry is not zero is shown red. Each cell is looked up at its row
 * and at its column shifted by mm_perfix. getColumnClass reports ImageIcon for column 0 and String
 * for the rest, and only one row can be selected at a time.
 */
package com.torberel.utilities.analyzer.ui.compare;

import com.torberel.utilities.analyzer.ui.custom.CustomJTable;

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

class CompareTable extends CustomJTable implements MouseListener
{

  public Vector imageIconsNumbers = new Vector();
  public int splitLocation = 0;
  /**
   * Holds Integer row indexes matched by equals in getCellRenderer, so entries must be Integer
   * objects.
   */
  public Vector redRows = new Vector();
  /**
   * Indexed as [row][mm_perfix + column] for colouring and scanned for the value 1 by
   * getNextBadRow; it must be set before a listed row is rendered or F7 is pressed.
   */
  private int[][] mm_badCells = null;
  private DefaultTableModel rowModel = new DefaultTableModel();
  /**
   * Column offset into each badCells row; stays 0 unless the two-argument setBadCells is used.
   */
  public int mm_perfix = 0;

  private JPanel mm_panel = new JPanel(new BorderLayout());

  private JPanel getTablePanel()
  {
    return mm_panel;
  }

  public CompareTable(TableModel dm)
  {
    super(dm);

    imageIconsNumbers.add(new Integer(0));

    setRowSelectionAllowed(true);
    // Single selection ties getSelectedRow to one row, which the F7 search and the mirrored
    // selection in ComparePanel both rely on.
    setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    addKeyListener(new KL(this));

        setLayout(new BorderLayout());
        rowModel = new DefaultTableModel();
        add(new JTable(rowModel), BorderLayout.WEST);
        setAutoResizeMode(AUTO_RESIZE_OFF);
        setShowGrid(false);
        setColumnSelectionAllowed(false);
        getTableHeader().setReorderingAllowed(false);


        addMouseListener(this);
    ListSelectionModel selector = this.getSelectionModel();
    selector.setLeadSelectionIndex(1);

  }

  public void setBadCells(int[][] badCells)
  {
    mm_badCells = badCells;
  }

  public void setBadCells(int[][] badCells, int perfix)
  {
    mm_badCells = badCells;
    mm_perfix = perfix;
  }

  public void addRowListener(ListSelectionListener l)
  {
    getSelectionModel().addListSelectionListener(l);
  }

  public void removeRowListener(ListSelectionListener l)
  {
    getSelectionModel().removeListSelectionListener(l);
  }

  /**
   * Adjusts the background of the renderer the table would use anyway. For a row in redRows, the
   * cell is pink when its badCells entry is 0 and red for any other value. For example, with
   * mm_perfix 2, column 1 of row 5 reads mm_badCells[5][3]. For all other rows the background is
   * reset to null.
   */
  public TableCellRenderer getCellRenderer(int row, int col)
  {
    TableCellRenderer cell = super.getCellRenderer(row, col);

    if (redRows.contains(new Integer(row)))
    {
      DefaultTableCellRenderer comp = (DefaultTableCellRenderer) cell;
      if (mm_badCells[row][mm_perfix + col] == 0)
      {
        // The shared renderer keeps this colour; rows not listed here have it cleared so they use
        // the table background.
        comp.setBackground(Color.pink);
      }
      else
      {
        comp.setBackground(Color.red);
      }

      return comp;
    }

    if (cell instanceof DefaultTableCellRenderer)
    {
      ((DefaultTableCellRenderer) cell).setBackground(null);
    }
    return cell;
  }

    /**
     * Constructs a table showing the rows in <code>rowData</code> with the
     * column names in <code>columnNames</code>.
     *
     * @param rowData vector of row vectors
     * @param columnNames vector of column names
     */
    public CompareTable(Vector rowData, Vector columnNames)
    {
        super(rowData, columnNames);
    }

    public boolean isCellEditable(int row, int column)
    {
        // Every cell is read-only, whichever constructor built the table.
        return false;
    }

  private static Class imageIconClass;
  private static Class stringClass;

  /**
   * Column 0 reports ImageIcon so the default renderer draws an icon, and every other column
   * reports String. Each Class is looked up on first use and cached in a static field shared by
   * all instances.
   */
  public Class getColumnClass(int col)
    {
        if (col == 0)
        {
            return imageIconClass != null ? imageIconClass :
                (imageIconClass = classForName("javax.swing.ImageIcon"));
        }
        else
        {
            return stringClass != null ? stringClass :
            (stringClass = classForName("java.lang.String"));
        }
    }

  static class KL extends KeyAdapter
  {

      private final CompareTable table;
      public KL(CompareTable table)
      {
        this.table = table;
      }

      /**
       * F7 moves the selection to the next row after the current one whose badCells row holds a 1,
       * and scrolls that row into view; nothing changes when no such row exists.
       */
      public void keyPressed(KeyEvent e)
      {
        if (e.getKeyCode() == KeyEvent.VK_F7)
        {
          //Go to next row that need to be Red

          int nextRow = table.getNextBadRow(table.getSelectedRow());
          if (nextRow != -1)
          {
            table.setRowSelectionInterval(nextRow, nextRow);
            table.scrollRectToVisible(table.getCellRect(nextRow, 0, true));
          }
        }
      }
  }

  /**
   * Returns the first row index greater than startFrom whose badCells row contains a 1, or -1 if
   * there is none; a startFrom of -1 is first replaced by 0. With startFrom 3 and a 1 only in row
   * 6, it returns 6.
   */
  private int getNextBadRow(int startFrom)
  {
    if (startFrom == -1)
    {
      startFrom = 0;
    }

    for (int i = startFrom + 1; i < mm_badCells.length;i++)
    {
      int [] row = mm_badCells[i];
      for (int j = 0; j < row.length; j++)
      {
        if (row[j] == 1)
        {
          return i;
        }
      }
    }

    return -1;

  }

  public void mouseClicked(MouseEvent e)
  {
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
     * Turns a missing class into NoClassDefFoundError, so getColumnClass needs no
     * checked-exception handling.
     */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
