/*
 * Stand-in for JIDE Grids (com.jidesoft.grid): a table model that shows the
 * rows of another model that pass its filters.
 */
package com.jidesoft.grid;

import java.util.Comparator;
import java.util.List;

import javax.swing.table.TableModel;

public interface IFilterableTableModel extends TableModel {

	boolean isColumnAutoFilterable(int column);

	boolean isAllowCustomFilter(int column);

	Object[] getPossibleValues(int column, Comparator comparator);

	List<Object> getFilterItems();

	void clearFilters();

	void refresh();

	boolean isFiltersApplied();

	void setFiltersApplied(boolean applied);

	int getActualRowAt(int row);
}
