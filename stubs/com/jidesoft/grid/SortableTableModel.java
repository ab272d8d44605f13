/*
 * Stand-in for JIDE Grids (com.jidesoft.grid): shows the rows of another
 * table model sorted by one or more columns. Values are compared with the
 * comparator that com.jidesoft.comparator.ObjectComparatorManager (jide-oss)
 * registers for the column class and the column's comparator context.
 */
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

import com.jidesoft.comparator.ComparatorContext;
import com.jidesoft.comparator.ObjectComparatorManager;

public class SortableTableModel extends DefaultTableModelWrapper implements ISortableTableModel {

	private static final long serialVersionUID = 1L;

	/** Gives the comparator context a column is sorted with. */
	public interface ColumnComparatorContextProvider {
		ComparatorContext getColumnComparatorContext(SortableTableModel sortableTableModel, int column);
	}

	private final List<SortItem> sortItems = new ArrayList<SortItem>();
	private final Set<Integer> unsortableColumns = new HashSet<Integer>();
	private ColumnComparatorContextProvider columnComparatorContextProvider;
	private boolean resetOnTableStructureChangeEvent = true;

	public SortableTableModel(TableModel model) {
		super(model);
	}

	/** The SortableTableModel in the chain of wrapped models, or null. */
	public static SortableTableModel getSortableModel(TableModel model) {
		return (SortableTableModel) TableModelWrapperUtils.getActualTableModel(model, SortableTableModel.class);
	}

	@Override
	protected void rebuild() {
		if (_model == null || sortItems.isEmpty()) {
			_indexes = null;
			return;
		}
		int count = _model.getRowCount();
		Integer[] rows = new Integer[count];
		for (int i = 0; i < count; i++) {
			rows[i] = i;
		}
		final List<SortItem> items = new ArrayList<SortItem>(sortItems);
		Arrays.sort(rows, new Comparator<Integer>() {
			public int compare(Integer r1, Integer r2) {
				for (SortItem item : items) {
					int column = item.getColumn();
					if (column < 0 || column >= _model.getColumnCount()) {
						continue;
					}
					int c = SortableTableModel.this.compare(_model.getValueAt(r1, column),
							_model.getValueAt(r2, column), column);
					if (c != 0) {
						return item.isAscending() ? c : -c;
					}
				}
				return r1 - r2;
			}
		});
		_indexes = new int[count];
		for (int i = 0; i < count; i++) {
			_indexes[i] = rows[i];
		}
	}

	/**
	 * Compares two values of a column (nulls first); subclasses change the order of
	 * a column here.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected int compare(Object value1, Object value2, int column) {
		if (value1 == null) {
			return value2 == null ? 0 : -1;
		}
		if (value2 == null) {
			return 1;
		}
		ComparatorContext context = ComparatorContext.DEFAULT_CONTEXT;
		if (columnComparatorContextProvider != null) {
			ComparatorContext c = columnComparatorContextProvider.getColumnComparatorContext(this, column);
			if (c != null) {
				context = c;
			}
		}
		Class<?> type = getColumnClass(column);
		if (type == null || type == Object.class) {
			type = value1.getClass() == value2.getClass() ? value1.getClass() : Object.class;
		}
		Comparator comparator = ObjectComparatorManager.getComparator(type, context);
		if (comparator == null) {
			if (value1 instanceof Comparable && value1.getClass().isInstance(value2)) {
				return ((Comparable) value1).compareTo(value2);
			}
			return value1.toString().compareTo(value2.toString());
		}
		try {
			return comparator.compare(value1, value2);
		} catch (ClassCastException e) {
			return value1.toString().compareTo(value2.toString());
		}
	}

	private void resort(int column, boolean ascending) {
		SortEvent event = new SortEvent(this, column, ascending);
		for (SortListener l : listenerList.getListeners(SortListener.class)) {
			l.sortChanging(event);
		}
		rebuild();
		fireTableDataChanged();
		for (SortListener l : listenerList.getListeners(SortListener.class)) {
			l.sortChanged(event);
		}
	}

	private int indexOf(int column) {
		for (int i = 0; i < sortItems.size(); i++) {
			if (sortItems.get(i).getColumn() == column) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Sorts the column ascending. A column already among the sorted columns keeps
	 * the present sort (all sorted columns, in their order); any other column
	 * becomes the only sorted column.
	 */
	@Override
	public void sortColumn(int column) {
		if (indexOf(column) < 0) {
			sortItems.clear();
			sortItems.add(new SortItem(column, true));
		}
		resort(column, isColumnAscending(column));
	}

	/**
	 * Sorts the column in the given direction; with reset the other sorted columns
	 * are dropped, else the column is sorted after them.
	 */
	@Override
	public void sortColumn(int column, boolean reset, boolean ascending) {
		if (!isColumnSortable(column)) {
			return;
		}
		if (reset) {
			sortItems.clear();
		}
		int i = indexOf(column);
		if (i >= 0) {
			sortItems.set(i, new SortItem(column, ascending));
		} else {
			sortItems.add(new SortItem(column, ascending));
		}
		resort(column, ascending);
	}

	@Override
	public void unsortColumn(int column) {
		int i = indexOf(column);
		if (i >= 0) {
			sortItems.remove(i);
			resort(column, true);
		}
	}

	@Override
	public void unsort() {
		if (!sortItems.isEmpty()) {
			sortItems.clear();
			resort(-1, true);
		}
	}

	/** Sorts the column the other way round. */
	public void reverseColumnSortOrder(int column) {
		int i = indexOf(column);
		if (i >= 0) {
			sortItems.set(i, new SortItem(column, !sortItems.get(i).isAscending()));
			resort(column, sortItems.get(i).isAscending());
		}
	}

	@Override
	public boolean isColumnSorted(int column) {
		return indexOf(column) >= 0;
	}

	@Override
	public boolean isColumnAscending(int column) {
		int i = indexOf(column);
		return i < 0 || sortItems.get(i).isAscending();
	}

	@Override
	public boolean isColumnSortable(int column) {
		return !unsortableColumns.contains(column);
	}

	public void setColumnSortable(int column, boolean sortable) {
		if (sortable) {
			unsortableColumns.remove(column);
		} else {
			unsortableColumns.add(column);
		}
	}

	@Override
	public List<SortItem> getSortingColumns() {
		return new ArrayList<SortItem>(sortItems);
	}

	@Override
	public void setSortingColumns(List<SortItem> sortingColumns) {
		sortItems.clear();
		if (sortingColumns != null) {
			sortItems.addAll(sortingColumns);
		}
		resort(-1, true);
	}

	public ColumnComparatorContextProvider getColumnComparatorContextProvider() {
		return columnComparatorContextProvider;
	}

	public void setColumnComparatorContextProvider(ColumnComparatorContextProvider provider) {
		this.columnComparatorContextProvider = provider;
		if (!sortItems.isEmpty()) {
			resort(-1, true);
		}
	}

	public boolean isResetOnTableStructureChangeEvent() {
		return resetOnTableStructureChangeEvent;
	}

	/** When true, the sort is dropped when the wrapped model's columns change. */
	public void setResetOnTableStructureChangeEvent(boolean reset) {
		this.resetOnTableStructureChangeEvent = reset;
	}

	@Override
	public void tableChanged(TableModelEvent e) {
		if ((e == null || e.getFirstRow() == TableModelEvent.HEADER_ROW) && resetOnTableStructureChangeEvent) {
			sortItems.clear();
		}
		super.tableChanged(e);
	}

	public void addSortListener(SortListener l) {
		listenerList.add(SortListener.class, l);
	}

	public void removeSortListener(SortListener l) {
		listenerList.remove(SortListener.class, l);
	}
}
