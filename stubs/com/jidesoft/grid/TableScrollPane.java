/*
 * Stand-in for JIDE Grids (com.jidesoft.grid): a scroll pane that shows a
 * MultiTableModel in up to three tables sharing rows, sort and selection: the
 * regular columns in the main table (index 0), the header columns as row header
 * at the left (index 1), the footer columns at the right (index 2).
 * createTable makes each table and getTableCustomizer sets each one up.
 */
package com.jidesoft.grid;

import java.awt.Dimension;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class TableScrollPane extends JScrollPane {

	private static final long serialVersionUID = 1L;

	private final TableModel model;
	private final int tableIndex;
	private JTable mainTable;
	private JTable rowHeaderTable;
	private JTable rowFooterTable;

	public TableScrollPane(MultiTableModel model) {
		this(model, true);
	}

	public TableScrollPane(MultiTableModel model, boolean sortable) {
		this(model, sortable, -1);
	}

	/**
	 * With a tableIndex of 0 or more, only the columns of that table index of the
	 * model are shown (the panes of a TableSplitPane).
	 */
	public TableScrollPane(MultiTableModel model, boolean sortable, int tableIndex) {
		this.tableIndex = tableIndex;
		TableModel shown = model;
		if (sortable && !(model instanceof ISortableTableModel)) {
			shown = new SortableTableModel(model);
		}
		this.model = shown;
		mainTable = makeTable(shown, sortable, MultiTableModel.REGULAR_COLUMN);
		setViewportView(mainTable);
		ListSelectionModel selection = mainTable.getSelectionModel();
		if (hasColumns(MultiTableModel.HEADER_COLUMN)) {
			rowHeaderTable = makeTable(shown, sortable, MultiTableModel.HEADER_COLUMN);
			shareSelection(rowHeaderTable, selection);
			setRowHeaderView(rowHeaderTable);
			getRowHeader().setPreferredSize(rowHeaderTable.getPreferredSize());
			setCorner(UPPER_LEFT_CORNER, rowHeaderTable.getTableHeader());
		}
		if (hasColumns(MultiTableModel.FOOTER_COLUMN)) {
			rowFooterTable = makeTable(shown, sortable, MultiTableModel.FOOTER_COLUMN);
			shareSelection(rowFooterTable, selection);
			JScrollPane footer = new JScrollPane(rowFooterTable, VERTICAL_SCROLLBAR_NEVER,
					HORIZONTAL_SCROLLBAR_NEVER);
			footer.getViewport().setPreferredSize(rowFooterTable.getPreferredSize());
			footer.getVerticalScrollBar().setModel(getVerticalScrollBar().getModel());
			setCorner(UPPER_RIGHT_CORNER, rowFooterTable.getTableHeader());
			setVerticalScrollBarPolicy(VERTICAL_SCROLLBAR_ALWAYS);
			JViewport viewport = getViewport();
			viewport.setPreferredSize(new Dimension(viewport.getPreferredSize().width
					+ rowFooterTable.getPreferredSize().width, viewport.getPreferredSize().height));
		}
		shown.addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							keepColumns(mainTable, MultiTableModel.REGULAR_COLUMN);
							keepColumns(rowHeaderTable, MultiTableModel.HEADER_COLUMN);
							keepColumns(rowFooterTable, MultiTableModel.FOOTER_COLUMN);
						}
					});
				}
			}
		});
	}

	/** The table takes the shared selection; the listeners its maker put on its own selection now hear the shared one. */
	private static void shareSelection(JTable table, ListSelectionModel selection) {
		ListSelectionModel own = table.getSelectionModel();
		table.setSelectionModel(selection);
		if (own instanceof DefaultListSelectionModel) {
			for (ListSelectionListener listener : ((DefaultListSelectionModel) own).getListSelectionListeners()) {
				selection.addListSelectionListener(listener);
			}
		}
	}

	private JTable makeTable(TableModel shown, boolean sortable, int columnType) {
		JTable table = createTable(shown, sortable, columnType);
		keepColumns(table, columnType);
		TableCustomizer customizer = getTableCustomizer();
		if (customizer != null) {
			customizer.customize(table);
		}
		return table;
	}

	private boolean belongs(TableModel m, int column, int columnType) {
		if (!(m instanceof MultiTableModel)) {
			return columnType == MultiTableModel.REGULAR_COLUMN;
		}
		MultiTableModel multi = (MultiTableModel) m;
		if (tableIndex >= 0 && multi.getTableIndex(column) != tableIndex) {
			return false;
		}
		return multi.getColumnType(column) == columnType;
	}

	private boolean hasColumns(int columnType) {
		for (int c = 0; c < model.getColumnCount(); c++) {
			if (belongs(model, c, columnType)) {
				return true;
			}
		}
		return false;
	}

	/** Removes from the table's columns those that belong to another part. */
	private void keepColumns(JTable table, int columnType) {
		if (table == null) {
			return;
		}
		TableColumnModel columns = table.getColumnModel();
		for (int i = columns.getColumnCount() - 1; i >= 0; i--) {
			TableColumn column = columns.getColumn(i);
			if (column.getModelIndex() >= model.getColumnCount()
					|| !belongs(model, column.getModelIndex(), columnType)) {
				columns.removeColumn(column);
			}
		}
	}

	/**
	 * Makes the table of one part (0 main, 1 row header, 2 row footer); the caller's
	 * columns of other parts are removed afterwards.
	 */
	protected JTable createTable(TableModel model, boolean sortable, int index) {
		JTable table = sortable ? new SortableTable(model) : new JideTable(model);
		if (index != MultiTableModel.REGULAR_COLUMN) {
			table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		}
		return table;
	}

	/** Sets up each table made; null for none. */
	public TableCustomizer getTableCustomizer() {
		return null;
	}

	public JTable getMainTable() {
		return mainTable;
	}

	public JTable getRowHeaderTable() {
		return rowHeaderTable;
	}

	public JTable getRowFooterTable() {
		return rowFooterTable;
	}

	public TableModel getTableModel() {
		return model;
	}

	/** The selected rows (the tables share one row selection). */
	public int[] getSelectedRows() {
		return mainTable.getSelectedRows();
	}
}
