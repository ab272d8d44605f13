package com.telvizo.labs.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * A table model that shows the rows of another model sorted. A click on a
 * column header sorts by that column (ascending, then descending, then
 * unsorted); a Control-click adds the column as a further sorting key.
 * Values that are Comparable are compared as such, others by their text.
 */
public class TableSorter extends AbstractTableModel {

    private static final long serialVersionUID = 1L;

    /**
     * The direction is stored as the second element of a sorting key. NOT_SORTED is never stored;
     * it is only returned for columns without a key.
     */
    public static final int DESCENDING = -1;
    public static final int NOT_SORTED = 0;
    public static final int ASCENDING = 1;

    /** the model whose rows are shown */
    protected TableModel tableModel;

    private JTableHeader tableHeader;

    /** view row -> model row; null when the order must be worked out again */
    private int[] viewToModel;

    /** the sorting keys, the primary one first: {column, direction} */
    private final List<int[]> sortingColumns = new ArrayList<int[]>();

    private final MouseAdapter headerListener = new MouseAdapter() {
        public void mouseClicked(MouseEvent e) {
            JTableHeader h = (JTableHeader) e.getSource();
            TableColumnModel columnModel = h.getColumnModel();
            // getColumnIndexAtX returns -1 for a click past the last column.
            int viewColumn = columnModel.getColumnIndexAtX(e.getX());
            if (viewColumn < 0) {
                return;
            }
            // Keys hold model columns, because the user may reorder the view's columns.
            int column = columnModel.getColumn(viewColumn).getModelIndex();
            if (column < 0) {
                return;
            }
            // The status is read before the keys are cleared, so a plain click on the only sorted
            // column still moves it on in the cycle.
            int status = getSortingStatus(column);
            if (!e.isControlDown()) {
                // A plain click drops every other key. A Control-click keeps them, and the clicked
                // column becomes the least significant key.
                sortingColumns.clear();
            }
            // cycle: not sorted -> ascending -> descending -> not sorted
            status = (status == NOT_SORTED) ? ASCENDING : (status == ASCENDING ? DESCENDING : NOT_SORTED);
            setSortingStatus(column, status);
        }
    };

    private final TableModelListener modelListener = new TableModelListener() {
        public void tableChanged(TableModelEvent e) {
            // Any change in the model invalidates the row order. The order is worked out again on
            // next use.
            viewToModel = null;
            // HEADER_ROW marks a structure change. The columns may no longer be the same, so the
            // keys are dropped.
            if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
                sortingColumns.clear();
                fireTableStructureChanged();
            } else {
                fireTableDataChanged();
            }
        }
    };

    public TableSorter() {
    }

    public TableSorter(TableModel tableModel) {
        setTableModel(tableModel);
    }

    public TableSorter(TableModel tableModel, JTableHeader tableHeader) {
        setTableHeader(tableHeader);
        setTableModel(tableModel);
    }

    public TableModel getTableModel() {
        return tableModel;
    }

    public void setTableModel(TableModel model) {
        if (tableModel != null) {
            // Detached so that changes in the old model no longer reset this sorter.
            tableModel.removeTableModelListener(modelListener);
        }
        tableModel = model;
        if (tableModel != null) {
            tableModel.addTableModelListener(modelListener);
        }
        // The keys named columns of the old model.
        sortingColumns.clear();
        viewToModel = null;
        fireTableStructureChanged();
    }

    public JTableHeader getTableHeader() {
        return tableHeader;
    }

    public void setTableHeader(JTableHeader header) {
        if (tableHeader != null) {
            tableHeader.removeMouseListener(headerListener);
        }
        tableHeader = header;
        if (tableHeader != null) {
            tableHeader.addMouseListener(headerListener);
        }
    }

    public boolean isSorting() {
        return !sortingColumns.isEmpty();
    }

    public int getSortingStatus(int column) {
        for (int[] key : sortingColumns) {
            if (key[0] == column) {
                return key[1];
            }
        }
        return NOT_SORTED;
    }

    public void setSortingStatus(int column, int status) {
        for (int i = 0; i < sortingColumns.size(); i++) {
            if (sortingColumns.get(i)[0] == column) {
                // A column has at most one key. Changing its direction removes the key and appends
                // it again, which also makes it the least significant key.
                sortingColumns.remove(i);
                break;
            }
        }
        if (status != NOT_SORTED) {
            sortingColumns.add(new int[] { column, status });
        }
        viewToModel = null;
        fireTableDataChanged();
        if (tableHeader != null) {
            tableHeader.repaint();
        }
    }

    /**
     * @return the comparator used for the values of a column
     */
    protected Comparator getComparator(int column) {
        return new Comparator() {
            public int compare(Object o1, Object o2) {
                // compareTo is used only when o2 is an instance of o1's class. Mixed types compare
                // by text, e.g. Integer 10 before String "9", because "10" < "9".
                if (o1 instanceof Comparable && o2 != null && o1.getClass().isInstance(o2)) {
                    return ((Comparable) o1).compareTo(o2);
                }
                return String.valueOf(o1).compareTo(String.valueOf(o2));
            }
        };
    }

    private int[] getViewToModel() {
        if (viewToModel == null) {
            // The row count is read when the order is rebuilt, and the result is cached until the
            // next invalidation.
            int n = (tableModel == null) ? 0 : tableModel.getRowCount();
            Integer[] rows = new Integer[n];
            for (int i = 0; i < n; i++) {
                rows[i] = Integer.valueOf(i);
            }
            if (isSorting()) {
                Arrays.sort(rows, new Comparator<Integer>() {
                    public int compare(Integer r1, Integer r2) {
                        for (int[] key : sortingColumns) {
                            Object o1 = tableModel.getValueAt(r1.intValue(), key[0]);
                            Object o2 = tableModel.getValueAt(r2.intValue(), key[0]);
                            int c;
                            // null sorts before any value when ascending and after any value when
                            // descending.
                            if (o1 == null && o2 == null) {
                                c = 0;
                            } else if (o1 == null) {
                                c = -1;
                            } else if (o2 == null) {
                                c = 1;
                            } else {
                                c = getComparator(key[0]).compare(o1, o2);
                            }
                            if (c != 0) {
                                // The direction applies to each key separately.
                                return key[1] == DESCENDING ? -c : c;
                            }
                        }
                        // Ties fall back to model order in both directions. Row indexes are
                        // non-negative, so this subtraction cannot overflow.
                        return r1.intValue() - r2.intValue();
                    }
                });
            }
            viewToModel = new int[n];
            for (int i = 0; i < n; i++) {
                viewToModel[i] = rows[i].intValue();
            }
        }
        return viewToModel;
    }

    /**
     * @return the model row shown at the given view row
     */
    public int modelIndex(int viewIndex) {
        // viewIndex must lie within the row count the order was built with.
        return getViewToModel()[viewIndex];
    }

    public int getRowCount() {
        // This matches the length of viewToModel only while the model reports every row change
        // through events.
        return (tableModel == null) ? 0 : tableModel.getRowCount();
    }

    public int getColumnCount() {
        return (tableModel == null) ? 0 : tableModel.getColumnCount();
    }

    public String getColumnName(int column) {
        // These delegating methods need a model to be set.
        return tableModel.getColumnName(column);
    }

    public Class getColumnClass(int column) {
        return tableModel.getColumnClass(column);
    }

    public boolean isCellEditable(int row, int column) {
        // The row is a view row and is mapped. Columns are passed unchanged because keys and
        // values both use model columns.
        return tableModel.isCellEditable(modelIndex(row), column);
    }

    public Object getValueAt(int row, int column) {
        return tableModel.getValueAt(modelIndex(row), column);
    }

    public void setValueAt(Object aValue, int row, int column) {
        tableModel.setValueAt(aValue, modelIndex(row), column);
    }
}
