package com.telvizo.cgh.ui.components.graphicComponents;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * A table model that shows another model (model), row by row through
 * indexes: view row i is model row indexes[i]. Subclasses sort by reordering
 * indexes. Changes of the wrapped model are passed on to this model's
 * listeners.
 */
public abstract class AbstractCGHTableModel extends AbstractTableModel implements TableModelListener {

	private static final long serialVersionUID = 1L;

	/** the wrapped model */
	protected TableModel model;

	/** model row of each view row */
	protected int[] indexes = new int[0];

	/**
	 * Registers this model as a listener of the wrapped model.
	 */
	public AbstractCGHTableModel(TableModel model) {
		setModel(model);
	}

	public TableModel getModel() {
		return model;
	}

	/**
	 * The previous model is unhooked first, so its events no longer reach this model. With a null
	 * model, the row and column counts are 0.
	 */
	public void setModel(TableModel model) {
		if (this.model != null) {
			this.model.removeTableModelListener(this);
		}
		this.model = model;
		if (model != null) {
			model.addTableModelListener(this);
		}
	}

	/**
	 * The row count comes from the wrapped model, not from indexes.length.
	 */
	public int getRowCount() {
		return model == null ? 0 : model.getRowCount();
	}

	public int getColumnCount() {
		return model == null ? 0 : model.getColumnCount();
	}

	@Override
	public String getColumnName(int column) {
		return model.getColumnName(column);
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return model.getColumnClass(column);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return model.isCellEditable(row, column);
	}

	public Object getValueAt(int row, int column) {
		return model.getValueAt(row, column);
	}

	@Override
	public void setValueAt(Object aValue, int row, int column) {
		model.setValueAt(aValue, row, column);
	}

	/**
	 * The event is passed on unchanged, with the wrapped model's row numbers.
	 */
	public void tableChanged(TableModelEvent e) {
		fireTableChanged(e);
	}
}
