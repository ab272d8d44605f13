/*
 * Stand-in for JIDE Grids (com.jidesoft.grid): a sort of a SortableTableModel.
 */
package com.jidesoft.grid;

import java.util.EventObject;

public class SortEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final int column;
	private final boolean ascending;

	public SortEvent(Object source, int column, boolean ascending) {
		super(source);
		this.column = column;
		this.ascending = ascending;
	}

	/** The column sorted, or -1 when the sort was cleared or redone as a whole. */
	public int getColumn() {
		return column;
	}

	public boolean isAscending() {
		return ascending;
	}
}
