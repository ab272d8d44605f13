/*
 * Stand-in for JIDE Grids (com.jidesoft.grid): called on each table that a
 * TableScrollPane or TableSplitPane creates, to set it up.
 */
package com.jidesoft.grid;

import javax.swing.JTable;

public interface TableCustomizer {

	void customize(JTable table);
}
