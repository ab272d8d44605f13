/*
 * Stand-in for JIDE Grids (com.jidesoft.grid): a table model that gives a
 * class, converter context and editor context per cell, so a JideTable picks
 * the renderer and editor cell by cell.
 */
package com.jidesoft.grid;

import javax.swing.table.TableModel;

import com.jidesoft.converter.ConverterContext;

public interface ContextSensitiveTableModel extends TableModel {

	Class<?> getCellClassAt(int rowIndex, int columnIndex);

	ConverterContext getConverterContextAt(int rowIndex, int columnIndex);

	EditorContext getEditorContextAt(int rowIndex, int columnIndex);
}
