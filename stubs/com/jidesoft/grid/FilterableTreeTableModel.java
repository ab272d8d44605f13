/*
 * Stand-in for JIDE Grids (com.jidesoft.grid): a FilterableTableModel over the
 * visible rows of a TreeTableModel.
 */
package com.jidesoft.grid;

import javax.swing.table.TableModel;

public class FilterableTreeTableModel extends FilterableTableModel {

	private static final long serialVersionUID = 1L;

	public FilterableTreeTableModel(TableModel model) {
		super(model);
	}
}
