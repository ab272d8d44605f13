/*
 * Stand-in for JIDE Grids (com.jidesoft.grid): the filters of a
 * FilterableTableModel changed (for a column, or all columns).
 */
package com.jidesoft.grid;

import javax.swing.event.TableModelEvent;

public class FilterableTableModelEvent extends TableModelEvent {

	private static final long serialVersionUID = 1L;

	public static final int FILTER_CHANGED = 100;

	public FilterableTableModelEvent(FilterableTableModel source, int column) {
		super(source, 0, Integer.MAX_VALUE, column, FILTER_CHANGED);
	}
}
