package com.telvizo.cgh.ui.components;

import javax.swing.table.AbstractTableModel;

/**
 * Read-only model over a TableDataCache; the whole data set is swapped in at once through
 * setValue.
 */
class MyTableModel extends AbstractTableModel {

    private String[] mColumnNames;
    TableDataCache horizontalCache;

    public MyTableModel() {
    }

    /* (non-Javadoc)
  * @see javax.swing.table.TableModel#getColumnCount()
  */
    public int getColumnCount() {
        // Zero columns until a cache is set, so a table built before loading shows nothing.
        // getRowCount likewise reports zero rows until then.
        int count = 0;
        if (horizontalCache != null) {
            count = horizontalCache.getColumnCount();
        }
        return count;
    }

    /* (non-Javadoc)
    * @see javax.swing.table.TableModel#getRowCount()
    */
    public int getRowCount() {
        if (horizontalCache == null) {
            return 0;
        }
        return horizontalCache.getRowCount();
    }

    /* (non-Javadoc)
    * @see javax.swing.table.TableModel#getColumnName(int)
    */
    public String getColumnName(int param) {
        return mColumnNames[param];
    }

    /* (non-Javadoc)
    * @see javax.swing.table.TableModel#getValueAt(int, int)
    */
    public Object getValueAt(int row, int column) {
        Object value = horizontalCache.getData(row, column);
        // Null, blank and "NaN" values all show as a single space, so empty cells look the same
        // whatever their cause.
        if (value == null || value.toString().trim().length() < 1) {
            value = " ";
        }
        if (value.toString().equals("NaN")) {
            value = " ";
        }
        return value;
    }

    /* (non-Javadoc)
    * @see javax.swing.table.TableModel#getColumnClass(int)
    */
    public Class getColumnClass(int columnIndex) {
        // Every column reports String, so values are drawn with the default text renderer.
        return new String().getClass();
    }

    /* (non-Javadoc)
    * @see javax.swing.table.TableModel#isCellEditable(int, int)
    */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    /* (non-Javadoc)
    * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
    */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    }

    /**
     * Column names are copied from the same cache at the same moment, so names and data stay in
     * step.
     */
    public synchronized void setValue(TableDataCache cache) {
        horizontalCache = cache;
        mColumnNames = cache != null ? cache.getColumnsNames() : null;
    }

    /**
     * More data is needed unless the cached block starts at the requested start row; finish is not
     * checked.
     */
    public boolean moreCacheRequired(int start, int finish) {
        if (horizontalCache != null) {
            if (horizontalCache.getRowStart() == start) {
                return false;
            }
            return true;
        }
        return true;
    }

    public synchronized TableDataCache getValue() {
        return horizontalCache;
    }
}
