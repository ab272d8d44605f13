/*
 * Stand-in for JIDE Grids (com.jidesoft.grid): walks a chain of wrapping table
 * models (SortableTableModel, FilterableTableModel, ...) to find a model or to
 * map a row between the outer model and an inner one.
 */
package com.jidesoft.grid;

import javax.swing.table.TableModel;

public class TableModelWrapperUtils {

	private TableModelWrapperUtils() {
	}

	/** The innermost model. */
	public static TableModel getActualTableModel(TableModel model) {
		while (model instanceof DefaultTableModelWrapper) {
			model = ((DefaultTableModelWrapper) model).getActualModel();
		}
		return model;
	}

	/** The first model of the chain (starting with the given one) that is of the class, or null. */
	public static TableModel getActualTableModel(TableModel model, Class<?> modelClass) {
		while (model != null) {
			if (modelClass.isInstance(model)) {
				return model;
			}
			if (!(model instanceof DefaultTableModelWrapper)) {
				return null;
			}
			model = ((DefaultTableModelWrapper) model).getActualModel();
		}
		return null;
	}

	/** The row of the innermost model shown at the row of the given model, or -1. */
	public static int getActualRowAt(TableModel model, int row) {
		while (model instanceof DefaultTableModelWrapper && row >= 0) {
			row = ((DefaultTableModelWrapper) model).getActualRowAt(row);
			model = ((DefaultTableModelWrapper) model).getActualModel();
		}
		return row;
	}

	/** The row in the first model of the chain that is of the class. */
	public static int getActualRowAt(TableModel model, int row, Class<?> modelClass) {
		while (model instanceof DefaultTableModelWrapper && !modelClass.isInstance(model) && row >= 0) {
			row = ((DefaultTableModelWrapper) model).getActualRowAt(row);
			model = ((DefaultTableModelWrapper) model).getActualModel();
		}
		return row;
	}

	/** The row in the given inner model of the chain. */
	public static int getActualRowAt(TableModel model, int row, TableModel innerModel) {
		while (model instanceof DefaultTableModelWrapper && model != innerModel && row >= 0) {
			row = ((DefaultTableModelWrapper) model).getActualRowAt(row);
			model = ((DefaultTableModelWrapper) model).getActualModel();
		}
		return row;
	}

	/** The row of the given model at which a row of the innermost model shows, or -1. */
	public static int getRowAt(TableModel model, int actualRow) {
		if (model instanceof DefaultTableModelWrapper) {
			int inner = getRowAt(((DefaultTableModelWrapper) model).getActualModel(), actualRow);
			return inner < 0 ? -1 : ((DefaultTableModelWrapper) model).getVisualRowAt(inner);
		}
		return actualRow;
	}

	/** The column of the innermost model; the wrappers keep the columns as they are. */
	public static int getActualColumnAt(TableModel model, int column) {
		return column;
	}
}
