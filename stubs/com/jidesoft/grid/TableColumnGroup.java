/*
 * Stand-in for JIDE Grids (com.jidesoft.grid): a titled group of columns that a
 * NestedTableHeader shows in a row above the column headers.
 */
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableColumn;

public class TableColumnGroup {

	private final Object headerValue;
	private final List<TableColumn> columns = new ArrayList<TableColumn>();

	public TableColumnGroup(Object headerValue) {
		this.headerValue = headerValue;
	}

	public void add(TableColumn column) {
		if (column != null && !columns.contains(column)) {
			columns.add(column);
		}
	}

	public void remove(TableColumn column) {
		columns.remove(column);
	}

	public boolean contains(TableColumn column) {
		return columns.contains(column);
	}

	public List<TableColumn> getColumns() {
		return columns;
	}

	public Object getHeaderValue() {
		return headerValue;
	}

	public String getName() {
		return headerValue == null ? "" : headerValue.toString();
	}
}
