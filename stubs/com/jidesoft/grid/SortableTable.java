/*
 * Stand-in for JIDE Grids (com.jidesoft.grid): a JideTable that shows its
 * model through a SortableTableModel (wrapped in when the model is not one) and
 * sorts when a column header is clicked: ascending, descending, unsorted; with
 * Ctrl held the column is added to the sorted columns.
 */
package com.jidesoft.grid;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class SortableTable extends JideTable {

	private static final long serialVersionUID = 1L;

	private boolean sortingDisabled;
	private boolean cellContentHidden;
	private MouseAdapter headerSorter;
	private JLabel blankCell;

	public SortableTable() {
		super();
	}

	public SortableTable(TableModel model) {
		super(model);
	}

	/** Shows the model sorted: a model that is no ISortableTableModel gets one around it. */
	@Override
	public void setModel(TableModel model) {
		if (model != null && !(model instanceof ISortableTableModel)) {
			model = new SortableTableModel(model);
		}
		super.setModel(model);
	}

	/** The SortableTableModel the table shows, or null. */
	public ISortableTableModel getSortableTableModel() {
		TableModel model = TableModelWrapperUtils.getActualTableModel(getModel(), ISortableTableModel.class);
		return (ISortableTableModel) model;
	}

	@Override
	public void setTableHeader(JTableHeader header) {
		JTableHeader old = getTableHeader();
		if (old != null && headerSorter != null) {
			old.removeMouseListener(headerSorter);
		}
		super.setTableHeader(header);
		if (header != null) {
			if (headerSorter == null) {
				headerSorter = new MouseAdapter() {
					@Override
					public void mouseClicked(MouseEvent e) {
						headerClicked(e);
					}
				};
			}
			header.addMouseListener(headerSorter);
		}
	}

	private void headerClicked(MouseEvent e) {
		JTableHeader header = getTableHeader();
		if (!isSortingEnabled() || !SwingUtilities.isLeftMouseButton(e) || header == null
				|| header.getResizingColumn() != null) {
			return;
		}
		if (header instanceof NestedTableHeader && ((NestedTableHeader) header).isFilterButtonAt(e.getPoint())) {
			return;
		}
		int viewColumn = header.columnAtPoint(e.getPoint());
		ISortableTableModel model = getSortableTableModel();
		if (viewColumn < 0 || model == null) {
			return;
		}
		int column = convertColumnIndexToModel(viewColumn);
		if (!model.isColumnSortable(column)) {
			return;
		}
		List<Integer> selected = getSelectedActualRows();
		boolean add = e.isControlDown();
		if (!model.isColumnSorted(column)) {
			model.sortColumn(column, !add, true);
		} else if (model.isColumnAscending(column)) {
			model.sortColumn(column, !add, false);
		} else if (add) {
			model.unsortColumn(column);
		} else {
			model.unsort();
		}
		restoreSelectedActualRows(selected);
		header.repaint();
	}

	private List<Integer> getSelectedActualRows() {
		List<Integer> rows = new ArrayList<Integer>();
		for (int row : getSelectedRows()) {
			rows.add(TableModelWrapperUtils.getActualRowAt(getModel(), row));
		}
		return rows;
	}

	private void restoreSelectedActualRows(List<Integer> rows) {
		clearSelection();
		for (int actual : rows) {
			int row = TableModelWrapperUtils.getRowAt(getModel(), actual);
			if (row >= 0 && row < getRowCount()) {
				addRowSelectionInterval(row, row);
			}
		}
	}

	public boolean isSortingEnabled() {
		return !sortingDisabled;
	}

	public void setSortingEnabled(boolean enabled) {
		this.sortingDisabled = !enabled;
	}

	/** Drops the sort: rows show in the order of the model under the sort. */
	public void unsort() {
		ISortableTableModel model = getSortableTableModel();
		if (model != null) {
			model.unsort();
		}
	}

	/** The row of the innermost model shown at the table row. */
	public int getActualRowAt(int row) {
		return TableModelWrapperUtils.getActualRowAt(getModel(), row);
	}

	/** The table row at which a row of the innermost model shows, or -1. */
	public int getSortedRowAt(int actualRow) {
		return TableModelWrapperUtils.getRowAt(getModel(), actualRow);
	}

	/** With false the cells are painted empty (for example while a large table scrolls). */
	public void setCellContentVisible(boolean visible) {
		if (cellContentHidden == visible) {
			cellContentHidden = !visible;
			repaint();
		}
	}

	public boolean isCellContentVisible() {
		return !cellContentHidden;
	}

	@Override
	public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
		if (cellContentHidden) {
			if (blankCell == null) {
				blankCell = new JLabel();
				blankCell.setOpaque(true);
			}
			blankCell.setBackground(isRowSelected(row) ? getSelectionBackground() : getBackground());
			return blankCell;
		}
		return super.prepareRenderer(renderer, row, column);
	}
}
