/*
 * Stand-in for JIDE Grids (com.jidesoft.grid): told before and after a
 * SortableTableModel sorts.
 */
package com.jidesoft.grid;

import java.util.EventListener;

public interface SortListener extends EventListener {

	void sortChanging(SortEvent event);

	void sortChanged(SortEvent event);
}
