package com.telvizo.cgh.ui.components.dialogs;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Table model of the genomic regions of a filter: column 0 numbers the rows
 * from 1, column 1 shows the region text, which is element 0 of each row list.
 * The model works on the row list it is given, not on a copy, so the dialog's
 * list of regions and the table stay one.
 */
public class GenomicRegionTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	private List<String> columns;
	private List data;

	public GenomicRegionTableModel(List<String> columns, List data) {
		this.columns = columns;
		// A null list is replaced by a new one, which no caller then shares.
		this.data = data != null ? data : new ArrayList();
	}

	public List getData() {
		return data;
	}

	@Override
	public int getRowCount() {
		return data.size();
	}

	@Override
	public int getColumnCount() {
		return columns.size();
	}

	@Override
	public String getColumnName(int column) {
		return columns.get(column);
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		if (columnIndex == 0) {
			// The row number is the position, so numbers shift after a removal.
			return rowIndex + 1;
		}
		List row = (List) data.get(rowIndex);
		// Column c reads element c - 1. A row too short for it shows null instead of throwing.
		return row.size() > columnIndex - 1 ? row.get(columnIndex - 1) : null;
	}

	public void addRow(List row) {
		data.add(row);
		fireTableRowsInserted(data.size() - 1, data.size() - 1);
	}

	/**
	 * Removes the row equal to the given one (same region text).
	 */
	public void remove(Vector row) {
		// Only the first equal row is removed. If none matches, no event is fired.
		if (data.remove(row)) {
			fireTableDataChanged();
		}
	}

	public void removeAll() {
		data.clear();
		fireTableDataChanged();
	}
}
