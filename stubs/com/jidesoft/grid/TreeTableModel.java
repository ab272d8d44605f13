/*
 * Stand-in for JIDE Grids (com.jidesoft.grid): a table model whose rows are
 * a tree of DefaultExpandableRows; the table shows the top rows and, under an
 * expanded row, its children.
 */
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public abstract class TreeTableModel<T extends DefaultExpandableRow> extends AbstractTableModel
		implements MultiTableModel {

	private static final long serialVersionUID = 1L;

	private final List<T> rows;
	private final List<DefaultExpandableRow> visibleRows = new ArrayList<DefaultExpandableRow>();

	public TreeTableModel(List<T> rows) {
		this.rows = rows != null ? rows : new ArrayList<T>();
		for (T row : this.rows) {
			row.setTreeTableModel(this);
		}
		collect();
	}

	private void collect() {
		visibleRows.clear();
		for (T row : rows) {
			add(row);
		}
	}

	private void add(DefaultExpandableRow row) {
		visibleRows.add(row);
		if (row.isExpanded()) {
			for (Object child : row.getChildren()) {
				if (child instanceof DefaultExpandableRow) {
					add((DefaultExpandableRow) child);
				}
			}
		}
	}

	/** Shows the rows again after rows were expanded, collapsed, added or removed. */
	public void refresh() {
		collect();
		fireTableDataChanged();
	}

	/** The top rows. */
	public List<T> getRows() {
		return rows;
	}

	/** The row shown at the table row. */
	public DefaultExpandableRow getRowAt(int rowIndex) {
		return rowIndex >= 0 && rowIndex < visibleRows.size() ? visibleRows.get(rowIndex) : null;
	}

	public int getRowIndex(DefaultExpandableRow row) {
		return visibleRows.indexOf(row);
	}

	@Override
	public int getRowCount() {
		return visibleRows.size();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		DefaultExpandableRow row = getRowAt(rowIndex);
		return row == null ? null : row.getValueAt(columnIndex);
	}

	@Override
	public void setValueAt(Object value, int rowIndex, int columnIndex) {
		DefaultExpandableRow row = getRowAt(rowIndex);
		if (row != null) {
			row.setValueAt(value, columnIndex);
			fireTableCellUpdated(rowIndex, columnIndex);
		}
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		DefaultExpandableRow row = getRowAt(rowIndex);
		return row != null && row.isCellEditable(columnIndex);
	}

	public int getColumnType(int column) {
		return REGULAR_COLUMN;
	}

	public int getTableIndex(int column) {
		return 0;
	}
}
