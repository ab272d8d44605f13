/*
 * Stand-in for JIDE Grids (com.jidesoft.grid): the header of a table with
 * auto-filter drop-downs on (see NestedTableHeader). The filter model comes from
 * createFilterableTableModel, which callers override to choose the filterable
 * columns. Put on a table, it leaves the table showing its model's columns, as a
 * table given its model does (also when a column model without them was set).
 */
package com.jidesoft.grid;

import javax.swing.JTable;

public class AutoFilterTableHeader extends NestedTableHeader {

	private static final long serialVersionUID = 1L;

	public AutoFilterTableHeader(JTable table) {
		super(table.getColumnModel());
		setAutoFilterEnabled(true);
		setTable(table);
		if (table.getAutoCreateColumnsFromModel() && table.getColumnModel().getColumnCount() == 0) {
			table.createDefaultColumnsFromModel();
		}
	}
}
