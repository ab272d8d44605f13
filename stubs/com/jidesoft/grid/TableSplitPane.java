/*
 * Stand-in for JIDE Grids (com.jidesoft.grid): shows a MultiTableModel in
 * side-by-side TableScrollPanes, one per table index of the model's columns
 * (getTableIndex). The panes share rows, sort, row selection and vertical
 * scrolling.
 */
package com.jidesoft.grid;

import javax.swing.BoundedRangeModel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import com.jidesoft.swing.JideSplitPane;

public class TableSplitPane extends JideSplitPane {

	private static final long serialVersionUID = 1L;

	private final MultiTableModel model;
	private final TableScrollPane[] panes;

	public TableSplitPane(MultiTableModel model) {
		super(HORIZONTAL_SPLIT);
		this.model = model;
		int count = 0;
		for (int c = 0; c < model.getColumnCount(); c++) {
			count = Math.max(count, model.getTableIndex(c) + 1);
		}
		panes = new TableScrollPane[count];
		MultiTableModel sortModel = model instanceof ISortableTableModel ? model : new SortableTableModel(model);
		ListSelectionModel selection = null;
		BoundedRangeModel scrolling = null;
		for (int i = 0; i < count; i++) {
			panes[i] = createTableScrollPane(model, sortModel, model, i, true);
			JTable table = panes[i].getMainTable();
			if (selection == null) {
				selection = table.getSelectionModel();
				scrolling = panes[i].getVerticalScrollBar().getModel();
			} else {
				table.setSelectionModel(selection);
				panes[i].getVerticalScrollBar().setModel(scrolling);
			}
			addPane(panes[i]);
		}
	}

	/** Makes the pane that shows the columns of the table index. */
	protected TableScrollPane createTableScrollPane(MultiTableModel filterableModel, MultiTableModel sortModel,
			MultiTableModel listener, int index, boolean proportionalColumns) {
		final TableCustomizer customizer = getTableCustomizer();
		return new TableScrollPane(sortModel, true, index) {
			private static final long serialVersionUID = 1L;

			@Override
			public TableCustomizer getTableCustomizer() {
				return customizer;
			}
		};
	}

	/** Sets up each table made; null for none. */
	public TableCustomizer getTableCustomizer() {
		return null;
	}

	public TableScrollPane[] getTableScrollPanes() {
		return panes;
	}

	public MultiTableModel getModel() {
		return model;
	}
}
