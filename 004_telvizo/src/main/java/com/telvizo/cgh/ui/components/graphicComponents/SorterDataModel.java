/*
 * Shows an underlying table model in sorted order by keeping an index array that maps each view
 * row to a model row, so the model's own rows are never reordered. Reads and writes go through
 * that mapping, and validateModel resets it to identity order whenever the model's row count no
 * longer matches. Sorting is a stable merge sort over the index array on one column, with nulls
 * first and a shared ascending flag. A mouse listener on the table header lets the user choose a
 * score column from index 4 onward, sort it either way from a context menu, or restore the data
 * last passed to setModelData. Choosing a column calls the subclass's updatePlot.
 */
package com.telvizo.cgh.ui.components.graphicComponents;

import com.telvizo.cgh.ui.CGHMessages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public abstract class SorterDataModel extends AbstractCGHTableModel {

  /**
   * Column of the currently chosen score. Columns 0 to 3 hold chromosome, probe id, start and
   * stop, so 4 is the first score column.
   */
  int tScoreColIndex = 4;
  /**
   * Column recorded by sortOnClick and reused by sortByLastColumn; -1 means none has been recorded
   * yet.
   */
  int lastColumn = -1;
  /**
   * Sort direction shared by every sort; compare negates its result when this is false.
   */
  boolean ascending = true;
  JTable tableView;
  private Vector sortingColumns = new Vector();
  int compareCount;
  /**
   * Data last passed to setModelData, kept so the context menu can restore it.
   */
  private Object[] dataArray;

  public SorterDataModel(TableModel model) {
    super(model);
  }

  /**
   * Builds one CRTableDataObject per row in the current sorted order. The chromosome name in
   * column 0 is turned into a number, and the Double start and stop values are truncated to int.
   */
  public Object[] getModelData() {
    ArrayList dataObjectList = new ArrayList();
    validateModel();
    CRTableDataObject crTableDataObject = null;
    for (int row = 0; row < getRowCount(); row++) {
      int chrIndex = PlotUtil.getChromosomeNumber((String) model
          .getValueAt(this.indexes[row], 0)); // get chr name char value
      String probeID = (String) model.getValueAt(this.indexes[row], 1);
      int chrStartPos = ((Double) model.getValueAt(this.indexes[row], 2))
          .intValue(); // get chr name start position
      int chrStopPos = ((Double) model.getValueAt(this.indexes[row], 3))
          .intValue(); // get chr name stop position
      double scores[] = getscoresForRow(row);
      crTableDataObject = new CRTableDataObject(chrIndex, probeID, chrStartPos,
          chrStopPos, scores);
      dataObjectList.add(crTableDataObject);
    }
    return dataObjectList.toArray();
  }

  private double[] getscoresForRow(int rowNumber) {
    // Scores are read from column 4 up to, but not including, the last column. Example: 10 columns
    // give 10 - 4 - 1 = 5 scores, taken from columns 4 to 8. Reads go through getValueAt, so
    // rowNumber is a view row.
    int columnIndex = 4; // start index of t-score
    double scores[] = new double[getColumnCount() - columnIndex - 1]; // excluding
                                                                      // gene
                                                                      // column
                                                                      // included
                                                                      // in
                                                                      // count
    // now store the t-scores for this row
    for (int j = 0; j < scores.length; j++) {
      scores[j] = ((Double) getValueAt(rowNumber, columnIndex)).doubleValue();
      columnIndex++;
    }
    return scores;
  }

  private int compareRowsByColumn(int row1, int row2, int column) {
    // Works on raw model rows, not view rows. Two nulls are equal and a null sorts before any
    // value; all other pairs go to SorterUtil.doubleComparator.
    Object o1 = model.getValueAt(row1, column);
    Object o2 = model.getValueAt(row2, column);
    if (o1 == null && o2 == null) {
      return 0;
    } else if (o1 == null) { // Define null less than everything.
      return -1;
    } else if (o2 == null) {
      return 1;
    } else {
      return SorterUtil.doubleComparator(o1, o2);
    }
  }

  private int compare(int row1, int row2) {
    compareCount++;
    // Tries each sorting column in turn and returns at the first difference, negated when
    // descending. Rows equal on every column return 0, which leaves their order unchanged in the
    // stable sort.
    for (int level = 0; level < sortingColumns.size(); level++) {
      Integer column = (Integer) sortingColumns.elementAt(level);
      int result = compareRowsByColumn(row1, row2, column.intValue());
      if (result != 0) {
        return ascending ? result : -result;
      }
    }
    return 0;
  }

  private void reallocateIndexes() {
    int rowCount = model.getRowCount();
    indexes = new int[rowCount];
    for (int i = 0; i < rowCount; i++) {
      indexes[i] = i;
    }
  }

  private void validateModel() {
    // A change in row count makes the mapping stale: a TableModelEvent is passed to tableChanged
    // and the indexes are reset to identity, so any earlier sort order is lost until the next
    // sort.
    if (indexes.length != model.getRowCount()) {
      tableChanged(new TableModelEvent(this));
      reallocateIndexes();
    }
  }

  public Object getValueAt(int row, int column) {
    validateModel();
    // A row or column at or beyond the model's size returns null instead of throwing.
    if (row < model.getRowCount() && column < model.getColumnCount()) {
      return model.getValueAt(this.indexes[row], column);
    } else {
      return null;
    }
  }

  public void setValueAt(Object aValue, int row, int column) {
    // row is a view row and is written through the mapping to its model row.
    model.setValueAt(aValue, this.indexes[row], column);
    fireTableDataChanged();
  }

  public int getIndex(int row) {
    int returnRow = 0;
    // Reverse lookup from model row to view row by linear search; a model row that is not found
    // returns 0, the same result as view row 0.
    for (int i = 0; i < this.indexes.length; i++) {
      if (this.indexes[i] == row) {
        returnRow = i;
        break;
      }
    }
    return returnRow;
  }

  private void sort() {
    validateModel();
    compareCount = 0;
    // A copy of the current indexes is sorted back into indexes, so the existing order is the
    // starting point and rows equal on the sort column keep their previous relative order.
    sort(this.indexes.clone(), this.indexes, 0, this.indexes.length);
  }

  // Stable merge sort that shuttles the values between the two arrays.
  private void sort(int from[], int to[], int low, int high) {
    int N = high - low;
    if (N < 2)
      return;
    // Each recursive call swaps the roles of the two arrays, so the sorted halves end up in from[]
    // and the merge then writes them into to[]. This works only because the first call passes two
    // arrays with the same content. Example: low 0 and high 5 give mid 2, with halves [0, 2) and
    // [2, 5).
    int mid = (low + high) / 2;
    sort(to, from, low, mid);
    sort(to, from, mid, high);
    // If list is already sorted, just copy from[] to to[]. This is an
    // optimization that results in faster sorts for nearly ordered lists.
    if (N >= 4 && compare(from[mid - 1], from[mid]) <= 0) {
      System.arraycopy(from, low, to, low, N);
      return;
    }
    // Otherwise, merge from[] into to[].
    int p = low;
    int q = mid;
    for (int i = low; i < high; i++) {
      // On a tie the left half wins (compare <= 0), which keeps the sort stable; once q reaches
      // high, only left-half elements remain to copy.
      if (q >= high || p < mid && compare(from[p], from[q]) <= 0)
        to[i] = from[p++];
      else
        to[i] = from[q++];
    }
  }

  public void sortByColumn(int column) {
    // Passing calledFromClick as true stops the private overload from replacing ascending, so this
    // uses whatever direction is already set.
    sortByColumn(column, true, true);
  }

  private void sortByColumn(int column, boolean ascending,
      boolean calledFromClick) {
    if (!calledFromClick) {
      this.ascending = ascending;
    }
    // Earlier sort columns are discarded, so the sort always uses a single column.
    sortingColumns.removeAllElements();
    sortingColumns.addElement(new Integer(column));
    sort();
    fireTableDataChanged();
  }

  public void sortByLastColumn() {
    // Repeats the sort on the column recorded by sortOnClick in the current direction; nothing
    // happens until a column has been recorded.
    if (this.lastColumn != -1) {
      int lastColmnIndex = this.lastColumn;
      sortOnClick(this.lastColumn, lastColmnIndex, true);
    }
  }

  public void addMouseListenerToHeaderInTable(JTable table) {
    this.tableView = table;
    MouseAdapter listMouseListener = new MouseAdapter() {
      int lastSelectedColIndex = -1;
      JTable table = SorterDataModel.this.tableView;

      public void mouseClicked(MouseEvent e) {
        final int selectedColumn = table.getColumnModel().getColumnIndexAtX(
            e.getX());
        // getColumnIndexAtX returns -1 for a point outside every column, and such a click is
        // ignored.
        if (-1 == selectedColumn)
          return;
        if (SwingUtilities.isRightMouseButton(e)) {
          // Only score columns, index 4 and up, get the menu; right-clicks always return here, so
          // they never reach the plain-click selection below.
          if (selectedColumn >= 4 && selectedColumn < table.getColumnCount()) {
            JPopupMenu contexMenu = new JPopupMenu();
            // adding menu items
            JMenuItem sortOnColumnAscending = new JMenuItem(CGHMessages
                .getMessage(12024));
            JMenuItem sortOnColumnDescending = new JMenuItem(CGHMessages
                .getMessage(12025));
            JMenuItem sortOnClick = new JMenuItem(CGHMessages
                .getMessage(12026));
            contexMenu.add(sortOnColumnAscending);
            contexMenu.add(sortOnColumnDescending);
            contexMenu.add(sortOnClick);
            sortOnColumnAscending.addActionListener(new ActionListener() {
              public void actionPerformed(ActionEvent e) {
                // The shared direction is set first because sortByColumn(int) reads it instead of
                // taking a direction argument.
                if (!SorterDataModel.this.ascending) {
                  SorterDataModel.this.ascending = true;
                }

                sortByColumn(selectedColumn);
                selectTScoreColumn(selectedColumn);
              }
            });
            sortOnColumnDescending.addActionListener(new ActionListener() {
              public void actionPerformed(ActionEvent e) {
                if (SorterDataModel.this.ascending) {
                  SorterDataModel.this.ascending = false;
                }
                sortByColumn(selectedColumn);
                selectTScoreColumn(selectedColumn);
              }
            });
            sortOnClick.addActionListener(new ActionListener() {
              public void actionPerformed(ActionEvent e) {
                // Clears the model and reloads the array saved by setModelData, so the rows appear
                // in that array's order; the column is then reselected so the header marks and the
                // plot match.
                clearModelData();
                ((CorrelationResultTableDataModel) model)
                    .setModelData(SorterDataModel.this.dataArray);
                fireTableDataChanged();
                selectTScoreColumn(selectedColumn);
              }
            });
            contexMenu.show(e.getComponent(), e.getX(), e.getY());
          }
          return;
        }

        // A plain click on a score column only selects it; it does not sort.
        if (selectedColumn >= 4 && selectedColumn < table.getColumnCount()) {
          selectTScoreColumn(selectedColumn);
        }
      }

      private void selectTScoreColumn(int selectedColumn) {
        // Marks the clicked header as selected and every other score header as not selected
        // through HeaderState, calls updatePlot for the clicked column and records it as
        // tScoreColIndex, then repaints the header so the marks show.
        TableColumnModel columnModel = table.getColumnModel();
        TableColumn column;
        for (int i = 4; i < table.getColumnCount(); i++) {
          column = columnModel.getColumn(i);
          if (selectedColumn == i) {
            column.setHeaderValue(new HeaderState(getColumnName(i), true));
            updatePlot(selectedColumn);
            SorterDataModel.this.tScoreColIndex = i;
          } else {
            column.setHeaderValue(new HeaderState(getColumnName(i), false));
          }
        }
        table.getTableHeader().repaint();
      }
    };
    JTableHeader th1 = this.tableView.getTableHeader();
    th1.addMouseListener(listMouseListener);
  }

  public abstract void updatePlot(int selectedColumn);

  void sortOnClick(int selectedColIndex, int clickedColIndex,
      boolean isupdate) {
    // Both branches record selectedColIndex as lastColumn and sort on clickedColIndex in the
    // current direction; a selectedColIndex of -1 does nothing.
    if (!this.ascending && selectedColIndex != -1) {
      this.lastColumn = selectedColIndex;

      sortByColumn(clickedColIndex, this.ascending, isupdate);

    } else if (this.ascending && selectedColIndex != -1) {
      this.lastColumn = selectedColIndex;
      sortByColumn(clickedColIndex, this.ascending, isupdate);
    }
  }

  public void setModelData(Object[] dataObject) {
    // Keeps a reference for the later restore and forwards the data to the model; the cast throws
    // ClassCastException unless the model is a CorrelationResultTableDataModel.
    this.dataArray = dataObject;
    ((CorrelationResultTableDataModel) this.model).setModelData(dataObject);
  }

  public void clearModelData() {
    ((CorrelationResultTableDataModel) this.model).clearModelData();
    // validateModel runs straight after clearing, so the index array is reset if the row count
    // changed.
    validateModel();
  }

  public int getTScoreColIndex() {
    return this.tScoreColIndex;
  }
}
