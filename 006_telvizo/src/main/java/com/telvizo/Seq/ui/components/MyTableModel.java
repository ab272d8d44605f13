/*
 * Supplies a read-only table model, with every column typed as String, backed by a TableDataCache
 * installed through setValue. Column names are copied from the cache at that moment. Blank cells
 * are normalised for display, and moreCacheRequired reports whether the cache begins at a
 * requested row.
 */
package com.telvizo.Seq.ui.components;

import com.telvizo.cgh.ui.components.TableDataCache;

import javax.swing.table.AbstractTableModel;

class MyTableModel extends AbstractTableModel {
    private String[] mColumnNames;
    TableDataCache horizontalCache;

    public MyTableModel() {
	}

	public int getColumnCount() {
		// Before setValue there are zero columns and, from getRowCount, zero rows; getValueAt does
		// not guard against a null cache.
		int retVal = 0;
		if (horizontalCache!=null) {
			retVal = horizontalCache.getColumnCount();
		}
		return retVal;
	}

	public int getRowCount() {
		if (horizontalCache == null) {
			return 0;
		}
		return horizontalCache.getRowCount();
	}

	public String getColumnName(int column) {
		// This fails before setValue is first called, because mColumnNames is still null.
		return mColumnNames[column];
	}

	public Object getValueAt(int row, int col) {
		Object val = horizontalCache.getData(row, col);
		// Null, whitespace-only and "NaN" values all display as a single space. For example, a
		// cell holding "  " becomes " ".
		if (val == null || val.toString().trim().length() < 1 ||
				val.toString().equals("NaN")) {
			val = " ";
		}
		return val;
	}

	public Class getColumnClass(int col) {
		return (new String()).getClass();
	}

	public boolean isCellEditable(int row, int col) {
		return false;
	}

	public void setValueAt(Object value, int row, int col) {
		;
	}

	public synchronized void setValue(TableDataCache horizontalCache) {
		this.horizontalCache = horizontalCache;
		mColumnNames = horizontalCache.getColumnsNames();
	}

    public boolean moreCacheRequired(int row, int col) {
    	if (horizontalCache != null) {
    		// Only the cache's starting row is compared, and col is ignored. With a row start of
    		// 100, row 100 gives false and row 101 gives true.
    		if (horizontalCache.getRowStart() == row)
    			return false;
    		else
    			return true;
    	} else {
    		return true;
    	}
    }

    public synchronized TableDataCache getValue() {
    	return horizontalCache;
    }
}
