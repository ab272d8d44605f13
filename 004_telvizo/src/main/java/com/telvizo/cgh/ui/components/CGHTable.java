package com.telvizo.cgh.ui.components;

import java.awt.event.MouseListener;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * A table whose first columns can be frozen: the frozen columns stay in a
 * locked table at the left (the row header of the scroll pane) while the
 * other columns scroll. Both tables show the same model and share one row
 * selection.
 * <p>
 * Column indexes of {@link #getColumnModel()} and {@link #getColumn(int)}
 * count all columns, the frozen ones first. Subclasses create
 * {@link #lockedTable} and {@link #scrollTable} and then call
 * {@link #setLockedAndScrollTables()}.
 */
public class CGHTable extends JScrollPane {

	private static final long serialVersionUID = 1L;

	/** the table holding the scrolling columns */
	protected JTable scrollTable;

	/** the table holding the frozen columns */
	protected JTable lockedTable;

	/** every column, the frozen ones first */
	private TableColumnModel allColumns = new DefaultTableColumnModel();

	private TableModel model = new DefaultTableModel();

	private int frozenColumns = 0;

	/**
	 * Both tables have automatic column creation turned off. A header-row event, which marks a
	 * structure change, therefore has to rebuild and re-split the columns by hand.
	 */
	private final TableModelListener structureListener = new TableModelListener() {
		public void tableChanged(TableModelEvent e) {
			if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
				createColumns();
				splitColumns();
			}
		}
	};

	public CGHTable() {
		super();
	}

	/**
	 * Puts the two tables in place: the scrolling table in the view port, the
	 * locked table as row header, its header in the upper left corner.
	 */
	protected void setLockedAndScrollTables() {
		if (scrollTable == null) {
			scrollTable = new JTable();
		}
		if (lockedTable == null) {
			lockedTable = new JTable();
		}
		// Without this, setModel would make each table create every model column. The columns come
		// only from allColumns, split in two.
		scrollTable.setAutoCreateColumnsFromModel(false);
		lockedTable.setAutoCreateColumnsFromModel(false);
		scrollTable.setModel(model);
		lockedTable.setModel(model);
		// The tables share one selection model, so selecting a row in either table selects the
		// same row in both.
		lockedTable.setSelectionModel(scrollTable.getSelectionModel());
		lockedTable.getTableHeader().setReorderingAllowed(false);
		setViewportView(scrollTable);
		JViewport rowHeader = new JViewport();
		rowHeader.setView(lockedTable);
		// The row header viewport follows the vertical scrolling of the main view, which keeps the
		// frozen rows aligned with the scrolling rows.
		setRowHeader(rowHeader);
		// Without this corner header, the frozen columns would have no titles.
		setCorner(JScrollPane.UPPER_LEFT_CORNER, lockedTable.getTableHeader());
		createColumns();
		splitColumns();
	}

	public void setModel(TableModel newModel) {
		// The listener moves to the new model, so header events from the old model no longer
		// rebuild these columns.
		if (model != null) {
			model.removeTableModelListener(structureListener);
		}
		model = newModel;
		if (model != null) {
			model.addTableModelListener(structureListener);
		}
		// If setModel is called before the tables exist, default tables are created and the new
		// model is installed there.
		if (scrollTable == null || lockedTable == null) {
			setLockedAndScrollTables();
			return;
		}
		scrollTable.setModel(model);
		lockedTable.setModel(model);
		createColumns();
		splitColumns();
	}

	public TableModel getModel() {
		return model;
	}

	/**
	 * @return the model of all columns, the frozen ones first
	 */
	public TableColumnModel getColumnModel() {
		return allColumns;
	}

	/**
	 * @return the column at the given index counted over all columns
	 */
	public TableColumn getColumn(int index) {
		return allColumns.getColumn(index);
	}

	public String getColumnName(int index) {
		return model.getColumnName(allColumns.getColumn(index).getModelIndex());
	}

	public int getColumnCount() {
		return allColumns.getColumnCount();
	}

	/**
	 * Freezes the first columns.
	 * @param count the number of columns kept in the locked table
	 */
	public void setFrozenColumns(int count) {
		// A negative count freezes nothing. A count above the column count freezes every column.
		frozenColumns = Math.max(0, count);
		splitColumns();
	}

	public int getFrozenColumns() {
		return frozenColumns;
	}

	public void repaintTableHeaders() {
		if (lockedTable != null) {
			lockedTable.getTableHeader().repaint();
		}
		if (scrollTable != null) {
			scrollTable.getTableHeader().repaint();
		}
	}

	public void addMouseListenerToHeaders(MouseListener listener) {
		if (lockedTable != null) {
			lockedTable.getTableHeader().addMouseListener(listener);
		}
		if (scrollTable != null) {
			scrollTable.getTableHeader().addMouseListener(listener);
		}
	}

	public JTable getLockedTable() {
		return lockedTable;
	}

	public JTable getScrollTable() {
		return scrollTable;
	}

	private void createColumns() {
		// Each rebuild makes new TableColumn objects. Columns fetched earlier through getColumn no
		// longer belong to the tables.
		allColumns = new DefaultTableColumnModel();
		if (model == null) {
			return;
		}
		for (int i = 0; i < model.getColumnCount(); i++) {
			TableColumn column = new TableColumn(i);
			column.setHeaderValue(model.getColumnName(i));
			allColumns.addColumn(column);
		}
	}

	/** Hands the first frozen columns to the locked table, the rest to the scrolling one. */
	private void splitColumns() {
		if (scrollTable == null || lockedTable == null) {
			return;
		}
		TableColumnModel locked = new DefaultTableColumnModel();
		TableColumnModel scrolling = new DefaultTableColumnModel();
		int n = allColumns.getColumnCount();
		for (int i = 0; i < n; i++) {
			if (i < frozenColumns) {
				locked.addColumn(allColumns.getColumn(i));
			} else {
				scrolling.addColumn(allColumns.getColumn(i));
			}
		}
		lockedTable.setColumnModel(locked);
		scrollTable.setColumnModel(scrolling);
		// This makes the row header as wide as the frozen columns. Without it, the locked table
		// would keep the default viewport width.
		lockedTable.setPreferredScrollableViewportSize(lockedTable.getPreferredSize());
		revalidate();
		repaint();
	}
}
