/*
 * Stand-in for JIDE Grids (com.jidesoft.grid): shows the rows of another
 * table model that pass its filters. Two kinds of filter: per column, the set
 * of values a row may hold (set from an AutoFilterTableHeader); and a quick
 * filter text that some cell of the row must contain (QuickTableFilterField).
 */
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.table.TableModel;

public class FilterableTableModel extends DefaultTableModelWrapper implements IFilterableTableModel {

	private static final long serialVersionUID = 1L;

	/** Value that stands for an empty (null) cell among the possible values. */
	public static final String NULL_VALUE = "(Empty)";

	private final Map<Integer, Set<Object>> columnFilters = new LinkedHashMap<Integer, Set<Object>>();
	private String quickFilterText;
	private boolean filtersApplied = true;
	private int filterAlgorithm;
	private boolean quickFilterModel;

	public FilterableTableModel(TableModel model) {
		super(model);
		rebuild();
	}

	@Override
	protected void rebuild() {
		if (_model == null || !filtersApplied || (columnFilters.isEmpty() && isBlank(quickFilterText))) {
			_indexes = null;
			return;
		}
		int count = _model.getRowCount();
		int[] rows = new int[count];
		int n = 0;
		for (int r = 0; r < count; r++) {
			if (accept(r)) {
				rows[n++] = r;
			}
		}
		_indexes = Arrays.copyOf(rows, n);
	}

	private static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** Whether the row of the wrapped model passes every filter. */
	protected boolean accept(int actualRow) {
		for (Map.Entry<Integer, Set<Object>> filter : columnFilters.entrySet()) {
			int column = filter.getKey();
			if (column >= _model.getColumnCount()) {
				continue;
			}
			Object value = _model.getValueAt(actualRow, column);
			if (!filter.getValue().contains(value == null ? NULL_VALUE : value)) {
				return false;
			}
		}
		if (!isBlank(quickFilterText)) {
			String text = quickFilterText.trim().toLowerCase();
			for (int c = 0; c < _model.getColumnCount(); c++) {
				Object value = _model.getValueAt(actualRow, c);
				if (value != null && value.toString().toLowerCase().contains(text)) {
					return true;
				}
			}
			return false;
		}
		return true;
	}

	/** Whether the column gets an auto-filter drop-down in an AutoFilterTableHeader. */
	@Override
	public boolean isColumnAutoFilterable(int column) {
		return true;
	}

	@Override
	public boolean isAllowCustomFilter(int column) {
		return true;
	}

	/** The distinct values of the column in the wrapped model, sorted. */
	@Override
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public Object[] getPossibleValues(int column, Comparator comparator) {
		Set<Object> values = new LinkedHashSet<Object>();
		if (_model != null) {
			for (int r = 0; r < _model.getRowCount(); r++) {
				Object value = _model.getValueAt(r, column);
				values.add(value == null ? NULL_VALUE : value);
			}
		}
		Object[] result = values.toArray();
		try {
			if (comparator != null) {
				Arrays.sort(result, comparator);
			} else {
				Arrays.sort(result, new Comparator<Object>() {
					public int compare(Object o1, Object o2) {
						if (o1 instanceof Comparable && o1.getClass() == o2.getClass()) {
							return ((Comparable) o1).compareTo(o2);
						}
						return o1.toString().compareToIgnoreCase(o2.toString());
					}
				});
			}
		} catch (RuntimeException e) {
			// values that do not compare keep the order of the rows
		}
		return result;
	}

	/** Limits the column to the given values; null or empty removes the column's filter. */
	public void setColumnFilter(int column, Collection<?> values) {
		if (values == null || values.isEmpty()) {
			columnFilters.remove(column);
		} else {
			columnFilters.put(column, new LinkedHashSet<Object>(values));
		}
		filterChanged(column);
	}

	/** The values the column is limited to, or null when it has no filter. */
	public Set<Object> getColumnFilter(int column) {
		return columnFilters.get(column);
	}

	/** Keeps only rows with a cell containing the text (case ignored); null or empty shows all. */
	public void setQuickFilterText(String text) {
		this.quickFilterText = text;
		filterChanged(-1);
	}

	public String getQuickFilterText() {
		return quickFilterText;
	}

	/** Whether this model is the text filter of a QuickTableFilterField. */
	boolean isQuickFilterModel() {
		return quickFilterModel;
	}

	void setQuickFilterModel(boolean quickFilterModel) {
		this.quickFilterModel = quickFilterModel;
	}

	/** The filters set: one item per filtered column, and one for the quick filter text. */
	@Override
	public List<Object> getFilterItems() {
		List<Object> items = new ArrayList<Object>();
		for (Map.Entry<Integer, Set<Object>> filter : columnFilters.entrySet()) {
			items.add(getColumnName(filter.getKey()) + " in " + filter.getValue());
		}
		if (!isBlank(quickFilterText)) {
			items.add("contains " + quickFilterText);
		}
		return items;
	}

	@Override
	public void clearFilters() {
		columnFilters.clear();
		quickFilterText = null;
		filterChanged(-1);
	}

	/** Applies the filters again to the present rows of the wrapped model. */
	@Override
	public void refresh() {
		rebuild();
		fireTableDataChanged();
	}

	@Override
	public boolean isFiltersApplied() {
		return filtersApplied;
	}

	@Override
	public void setFiltersApplied(boolean applied) {
		if (this.filtersApplied != applied) {
			this.filtersApplied = applied;
			refresh();
		}
	}

	/** Kept for callers; the filters give the same rows whatever the algorithm. */
	public void setFilterAlgorithm(int algorithm) {
		this.filterAlgorithm = algorithm;
	}

	public int getFilterAlgorithm() {
		return filterAlgorithm;
	}

	private void filterChanged(int column) {
		refresh();
		FilterableTableModelEvent event = new FilterableTableModelEvent(this, column);
		for (FilterableTableModelListener l : listenerList.getListeners(FilterableTableModelListener.class)) {
			l.filterableTableModelChanged(event);
		}
	}

	public void addFilterableTableModelListener(FilterableTableModelListener l) {
		listenerList.add(FilterableTableModelListener.class, l);
	}

	public void removeFilterableTableModelListener(FilterableTableModelListener l) {
		listenerList.remove(FilterableTableModelListener.class, l);
	}
}
