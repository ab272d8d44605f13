/*
 * Stand-in for JIDE Grids (com.jidesoft.grid): the base of the models that
 * wrap another table model and show its rows in another order or a subset
 * (SortableTableModel, FilterableTableModel). Columns are passed through as
 * they are; rows are mapped by an index array (null means the same rows).
 */
package com.jidesoft.grid;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import com.jidesoft.converter.ConverterContext;

public abstract class DefaultTableModelWrapper extends AbstractTableModel
		implements MultiTableModel, ContextSensitiveTableModel, TableModelListener {

	private static final long serialVersionUID = 1L;

	protected TableModel _model;
	/** Visual row to actual row; null when every row shows in its own place. */
	protected int[] _indexes;

	protected DefaultTableModelWrapper(TableModel model) {
		_model = model;
		if (_model != null) {
			_model.addTableModelListener(this);
		}
	}

	/** The wrapped model. */
	public TableModel getActualModel() {
		return _model;
	}

	/** Puts another model under this one; the columns are assumed to stay the same. */
	public void setActualModel(TableModel model) {
		int oldColumns = getColumnCount();
		if (_model != null) {
			_model.removeTableModelListener(this);
		}
		_model = model;
		if (_model != null) {
			_model.addTableModelListener(this);
		}
		_indexes = null;
		rebuild();
		if (oldColumns == getColumnCount()) {
			fireTableDataChanged();
		} else {
			fireTableStructureChanged();
		}
	}

	/** Recomputes _indexes from the wrapped model. */
	protected abstract void rebuild();

	@Override
	public int getRowCount() {
		if (_model == null) {
			return 0;
		}
		return _indexes == null ? _model.getRowCount() : _indexes.length;
	}

	@Override
	public int getColumnCount() {
		return _model == null ? 0 : _model.getColumnCount();
	}

	@Override
	public String getColumnName(int column) {
		return _model.getColumnName(column);
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return _model.getColumnClass(column);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		int actual = getActualRowAt(row);
		return actual >= 0 && _model.isCellEditable(actual, column);
	}

	@Override
	public Object getValueAt(int row, int column) {
		int actual = getActualRowAt(row);
		return actual < 0 ? null : _model.getValueAt(actual, column);
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		int actual = getActualRowAt(row);
		if (actual >= 0) {
			_model.setValueAt(value, actual, column);
		}
	}

	/** The row of the wrapped model shown at the given row, or -1. */
	public int getActualRowAt(int row) {
		if (row < 0) {
			return -1;
		}
		if (_indexes == null) {
			return _model != null && row < _model.getRowCount() ? row : -1;
		}
		return row < _indexes.length ? _indexes[row] : -1;
	}

	/** The row at which the given row of the wrapped model shows, or -1 when it is hidden. */
	public int getVisualRowAt(int actualRow) {
		if (actualRow < 0) {
			return -1;
		}
		if (_indexes == null) {
			return actualRow;
		}
		for (int i = 0; i < _indexes.length; i++) {
			if (_indexes[i] == actualRow) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void tableChanged(TableModelEvent e) {
		if (e == null || e.getFirstRow() == TableModelEvent.HEADER_ROW) {
			_indexes = null;
			rebuild();
			fireTableStructureChanged();
			return;
		}
		if (e.getType() == TableModelEvent.UPDATE && e.getLastRow() != Integer.MAX_VALUE && _indexes != null) {
			// cells of known rows changed: keep the order, so the selection stays
			for (int r = e.getFirstRow(); r <= e.getLastRow(); r++) {
				int visual = getVisualRowAt(r);
				if (visual >= 0) {
					fireTableChanged(new TableModelEvent(this, visual, visual, e.getColumn()));
				}
			}
			return;
		}
		rebuild();
		if (e.getType() == TableModelEvent.UPDATE && e.getLastRow() != Integer.MAX_VALUE) {
			fireTableChanged(new TableModelEvent(this, e.getFirstRow(), e.getLastRow(), e.getColumn()));
		} else {
			fireTableDataChanged();
		}
	}

	// MultiTableModel: passed on to the wrapped model

	@Override
	public int getColumnType(int column) {
		return _model instanceof MultiTableModel ? ((MultiTableModel) _model).getColumnType(column) : REGULAR_COLUMN;
	}

	@Override
	public int getTableIndex(int column) {
		return _model instanceof MultiTableModel ? ((MultiTableModel) _model).getTableIndex(column) : 0;
	}

	// ContextSensitiveTableModel: passed on to the wrapped model

	@Override
	public Class<?> getCellClassAt(int row, int column) {
		int actual = getActualRowAt(row);
		if (_model instanceof ContextSensitiveTableModel && actual >= 0) {
			return ((ContextSensitiveTableModel) _model).getCellClassAt(actual, column);
		}
		return getColumnClass(column);
	}

	@Override
	public ConverterContext getConverterContextAt(int row, int column) {
		int actual = getActualRowAt(row);
		if (_model instanceof ContextSensitiveTableModel && actual >= 0) {
			return ((ContextSensitiveTableModel) _model).getConverterContextAt(actual, column);
		}
		return null;
	}

	@Override
	public EditorContext getEditorContextAt(int row, int column) {
		int actual = getActualRowAt(row);
		if (_model instanceof ContextSensitiveTableModel && actual >= 0) {
			return ((ContextSensitiveTableModel) _model).getEditorContextAt(actual, column);
		}
		return null;
	}
}
