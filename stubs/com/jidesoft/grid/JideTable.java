/*
 * Stand-in for JIDE Grids (com.jidesoft.grid): a JTable whose header is a
 * NestedTableHeader (column groups, auto-filter drop-downs), which asks the
 * table for header tool tips, and which picks renderers and editors per cell
 * when its model is a ContextSensitiveTableModel.
 */
package com.jidesoft.grid;

import java.awt.Color;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class JideTable extends JTable {

	private static final long serialVersionUID = 1L;

	private boolean nestedTableHeader = true;
	private BooleanCheckBoxCellRenderer booleanCheckBoxRenderer;

	public JideTable() {
		super();
	}

	public JideTable(TableModel model) {
		super(model);
	}

	@Override
	protected JTableHeader createDefaultTableHeader() {
		return new NestedTableHeader(columnModel);
	}

	/** With true the table gets a NestedTableHeader (if it has another header). */
	public void setNestedTableHeader(boolean nested) {
		this.nestedTableHeader = nested;
		if (nested && !(getTableHeader() instanceof NestedTableHeader)) {
			setTableHeader(new NestedTableHeader(getColumnModel()));
		}
	}

	public boolean isNestedTableHeader() {
		return nestedTableHeader;
	}

	/** The tool tip the header shows at the mouse position (null: the header's own). */
	public String getTableHeaderToolTipText(MouseEvent e) {
		return null;
	}

	/** The colour of the margin around the table (its panel background). */
	public Color getMarginBackground() {
		Color c = UIManager.getColor("Panel.background");
		return c != null ? c : getBackground();
	}

	@Override
	public TableCellRenderer getCellRenderer(int row, int column) {
		TableModel model = getModel();
		if (model instanceof ContextSensitiveTableModel && row >= 0 && row < model.getRowCount()) {
			int modelColumn = convertColumnIndexToModel(column);
			ContextSensitiveTableModel csModel = (ContextSensitiveTableModel) model;
			if (getColumnModel().getColumn(column).getCellRenderer() == null) {
				if (BooleanCheckBoxCellRenderer.CONTEXT.equals(csModel.getEditorContextAt(row, modelColumn))) {
					if (booleanCheckBoxRenderer == null) {
						booleanCheckBoxRenderer = new BooleanCheckBoxCellRenderer();
					}
					return booleanCheckBoxRenderer;
				}
				Class<?> cellClass = csModel.getCellClassAt(row, modelColumn);
				if (cellClass != null) {
					// a value not of its cell's class (a number column's "-") is rendered as the value it holds
					Object value = getValueAt(row, column);
					return getDefaultRenderer(value == null || cellClass.isInstance(value) ? cellClass : value.getClass());
				}
			}
		}
		return super.getCellRenderer(row, column);
	}

	@Override
	public TableCellEditor getCellEditor(int row, int column) {
		TableModel model = getModel();
		if (model instanceof ContextSensitiveTableModel && row >= 0 && row < model.getRowCount()
				&& getColumnModel().getColumn(column).getCellEditor() == null) {
			Class<?> cellClass = ((ContextSensitiveTableModel) model).getCellClassAt(row,
					convertColumnIndexToModel(column));
			if (cellClass != null) {
				return getDefaultEditor(cellClass);
			}
		}
		return super.getCellEditor(row, column);
	}
}
