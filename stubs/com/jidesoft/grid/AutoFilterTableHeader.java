/*
 * Stand-in for JIDE Grids (com.jidesoft.grid): the header of a table with
 * auto-filter drop-downs on (see NestedTableHeader). The filter model comes from
 * createFilterableTableModel, which callers override to choose the filterable
 * columns.
 */
package com.jidesoft.grid;

import javax.swing.JTable;

public class AutoFilterTableHeader extends NestedTableHeader {

	private static final long serialVersionUID = 1L;

	public AutoFilterTableHeader(JTable table) {
		super(table.getColumnModel());
		setAutoFilterEnabled(true);
		setTable(table);
	}
}
