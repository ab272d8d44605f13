/*
 * Stand-in for JIDE Grids (com.jidesoft.grid): a table model that shows the
 * rows of another model sorted by one or more columns.
 */
package com.jidesoft.grid;

import java.util.List;

import javax.swing.table.TableModel;

public interface ISortableTableModel extends TableModel {

	/** One sorted column and its direction. */
	class SortItem {
		private final int column;
		private final boolean ascending;

		public SortItem(int column) {
			this(column, true);
		}

		public SortItem(int column, boolean ascending) {
			this.column = column;
			this.ascending = ascending;
		}

		public int getColumn() {
			return column;
		}

		public boolean isAscending() {
			return ascending;
		}

		@Override
		public String toString() {
			return column + (ascending ? " ascending" : " descending");
		}
	}

	void sortColumn(int column);

	void sortColumn(int column, boolean reset, boolean ascending);

	void unsortColumn(int column);

	void unsort();

	boolean isColumnSorted(int column);

	boolean isColumnAscending(int column);

	boolean isColumnSortable(int column);

	List<SortItem> getSortingColumns();

	void setSortingColumns(List<SortItem> sortingColumns);

	int getActualRowAt(int row);
}
