/*
 * Stand-in for JIDE Grids (com.jidesoft.grid): the model of a HierarchicalTable;
 * a row may have a child value, shown under the row (as the component the
 * table's HierarchicalTableComponentFactory makes of it) while the row is expanded.
 */
package com.jidesoft.grid;

import javax.swing.table.TableModel;

public interface HierarchicalTableModel extends TableModel {

	boolean hasChild(int row);

	boolean isExpandable(int row);

	boolean isHierarchical(int row);

	Object getChildValueAt(int row);
}
