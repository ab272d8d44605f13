/*
 * Stand-in for JIDE Grids (com.jidesoft.grid): told when the filters of a
 * FilterableTableModel change.
 */
package com.jidesoft.grid;

import java.util.EventListener;

public interface FilterableTableModelListener extends EventListener {

	void filterableTableModelChanged(FilterableTableModelEvent event);
}
