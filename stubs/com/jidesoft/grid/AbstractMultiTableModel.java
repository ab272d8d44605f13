/*
 * Stand-in for JIDE Grids (com.jidesoft.grid): base of a MultiTableModel;
 * every column is a regular column of table 0 unless a subclass says otherwise.
 */
package com.jidesoft.grid;

import javax.swing.table.AbstractTableModel;

import com.jidesoft.converter.ConverterContext;

public abstract class AbstractMultiTableModel extends AbstractTableModel
		implements MultiTableModel, ContextSensitiveTableModel {

	private static final long serialVersionUID = 1L;

	public int getColumnType(int column) {
		return REGULAR_COLUMN;
	}

	public int getTableIndex(int column) {
		return 0;
	}

	public Class<?> getCellClassAt(int rowIndex, int columnIndex) {
		return getColumnClass(columnIndex);
	}

	public ConverterContext getConverterContextAt(int rowIndex, int columnIndex) {
		return null;
	}

	public EditorContext getEditorContextAt(int rowIndex, int columnIndex) {
		return null;
	}
}
