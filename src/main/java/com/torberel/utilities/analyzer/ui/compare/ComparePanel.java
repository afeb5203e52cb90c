/*
 * Shows two compare tables side by side in a split pane and keeps their selection and scrolling in
 * step. The constructor fills each table's model from the column and row vectors and gives both
 * tables the same redRows vector and badCells array for colouring. It then installs a selection
 * listener on each table. Selecting a row in one table selects the same row in the other and
 * copies the scroll position across. A shared flag stops the mirrored selection from bouncing
 * back.
 */
package com.torberel.utilities.analyzer.ui.compare;

import com.torberel.utilities.analyzer.AnalyzerLogger;
import com.torberel.utilities.analyzer.ui.custom.CustomJScrollPane;
import com.torberel.utilities.analyzer.ui.custom.CustomSplitPane;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;

public class ComparePanel extends JPanel
{

  private CustomSplitPane mm_split = new CustomSplitPane(CustomSplitPane.HORIZONTAL_SPLIT);
  private DefaultTableModel mm_leftModel = new DefaultTableModel();
  private DefaultTableModel mm_rightModel = new DefaultTableModel();
  private CompareTable mm_leftCompareTable = new CompareTable(mm_leftModel);
  private CompareTable mm_rightCompareTable = new CompareTable(mm_rightModel);
  private CustomJScrollPane mm_leftScroll = new CustomJScrollPane(mm_leftCompareTable);
  private CustomJScrollPane mm_rightScroll = new CustomJScrollPane(mm_rightCompareTable);

  /**
   * Set while one listener mirrors a selection, so the other listener returns at once;
   * setRowSelectionInterval on the opposite table fires that table's listener.
   */
  private boolean isSelectionActive = false;

  public ComparePanel(Vector left, Vector right, Vector leftCols, Vector rightCols, Vector redRows, int[][] badCells)
  {
    setLayout(new BorderLayout());
    add(mm_split, BorderLayout.CENTER);

    // Columns go in before rows because DefaultTableModel sizes each added row to the current
    // column count, so rows added to a model with no columns would lose their values.
    fillColumns(mm_leftModel, leftCols);
    fillColumns(mm_rightModel, rightCols);

    fillRows(mm_leftModel, left);
    fillRows(mm_rightModel, right);

    // Both tables share one redRows vector and one badCells array, so the same rows and cells are
    // marked on each side.
    mm_leftCompareTable.redRows = redRows;
    mm_rightCompareTable.redRows = redRows;
    mm_leftCompareTable.setBadCells(badCells);
    mm_rightCompareTable.setBadCells(badCells);

    mm_split.setLeftComponent(mm_leftScroll);
    mm_split.setRightComponent(mm_rightScroll);

    mm_leftCompareTable.addRowListener(new LeftSelectionListener());
    mm_rightCompareTable.addRowListener(new RightSelectionListener());
  }

  private void printRows(Vector left, Vector right)
  {
    for (int i = 0; i < left.size() && i < right.size(); i++)
    {
      AnalyzerLogger.out(((Vector)left.get(i)).toString() + " >>>> " + ((Vector)right.get(i)).toString());
      AnalyzerLogger.out("");
    }

  }

  private void printRows(int[][] rows)
  {


    for (int i = 0; i < rows.length; i++)
    {
      for (int j = 0; j < rows[i].length; j++)
      {
        AnalyzerLogger.out(Integer.toString(rows[i][j]));
      }
      AnalyzerLogger.out("");
    }
  }


  /**
   * Adds each element as one row; every element must be a Vector, or the cast throws
   * ClassCastException.
   */
  private void fillRows(DefaultTableModel model, Vector rows)
  {
    Iterator it = rows.iterator();

    while (it.hasNext())
    {
      model.addRow( (Vector) it.next());
    }
  }

  private void fillColumns(DefaultTableModel model, Vector col)
  {
    Iterator it = col.iterator();

    while (it.hasNext())
    {
      model.addColumn(it.next());
    }
  }

  /**
   * Intentionally does nothing.
   *
   * @param e TableModelEvent
   */

  public void tableChanged(TableModelEvent e)
  {
  }

  /**
   * Mirrors the left table's row selection and scroll position onto the right table.
   */
  class LeftSelectionListener implements ListSelectionListener
  {
    public void valueChanged(ListSelectionEvent e)
    {

      if (isSelectionActive)
      {
        return;
      }

      isSelectionActive = true;

      // getSelectedRow returns -1 when the selection has been cleared.
      int rowNumber = mm_leftCompareTable.getSelectedRow();
      int colNumber = mm_leftCompareTable.getSelectedColumn();

      try
      {
        // Throws IllegalArgumentException when the row does not exist in the right table, for
        // example -1 or a row past the end of a shorter table; the selection is then left
        // unchanged and scrolling still happens.
        mm_rightCompareTable.setRowSelectionInterval(rowNumber,rowNumber);
      }
      catch (IllegalArgumentException ex)
      {
      }

      Rectangle rect = mm_leftCompareTable.getCellRect(rowNumber, colNumber, true);

      // Scrolling to the same cell rectangle and then copying the viewport position makes both
      // panes show exactly the same region, not just a region containing the row.
      mm_rightCompareTable.scrollRectToVisible(rect);
      mm_rightScroll.getViewport().setViewPosition(mm_leftScroll.getViewport().getViewPosition());

      // Cleared only after all the mirrored work, so any events fired during it are ignored.
      isSelectionActive = false;
    }
  }

  /**
   * Mirrors the right table's row selection and scroll position onto the left table.
   */
  class RightSelectionListener implements ListSelectionListener
  {
    public void valueChanged(ListSelectionEvent e)
    {
      if (isSelectionActive)
      {
        return;
      }

      isSelectionActive = true;

      int rowNumber = mm_rightCompareTable.getSelectedRow();
      int colNumber = mm_rightCompareTable.getSelectedColumn();

      try
      {
        // Same handling as the left listener in the other direction; a row missing from the left
        // table is ignored.
        mm_leftCompareTable.setRowSelectionInterval(rowNumber, rowNumber);
      }
      catch (IllegalArgumentException ex)
      {

      }

      Rectangle rect = mm_rightCompareTable.getCellRect(rowNumber, colNumber, true);

      mm_leftCompareTable.scrollRectToVisible(rect);
      mm_leftScroll.getViewport().setViewPosition(mm_rightScroll.getViewport().getViewPosition());

      isSelectionActive = false;
    }
  }

}
