/*
 * Stand-in for JIDE Grids (com.jidesoft.grid): a table model whose columns are
 * split among several tables (TableSplitPane) and among the header, main and
 * footer parts of one table (TableScrollPane).
 */
package com.jidesoft.grid;

import javax.swing.table.TableModel;

public interface MultiTableModel extends TableModel {

	/** A column of the main (scrolling) part of the table. */
	int REGULAR_COLUMN = 0;
	/** A column shown as row header, at the left of the main part. */
	int HEADER_COLUMN = 1;
	/** A column shown as row footer, at the right of the main part. */
	int FOOTER_COLUMN = 2;

	/** Returns REGULAR_COLUMN, HEADER_COLUMN or FOOTER_COLUMN. */
	int getColumnType(int column);

	/** Returns the index of the table (of a TableSplitPane) that shows the column. */
	int getTableIndex(int column);
}
