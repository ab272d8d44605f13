/*
 * Non-editable Swing table model for matched-sample rows with caller-given column names.
 * setModelData appends one row per MatchedSampleDataObject holding its value, CGHName and ExpName
 * in that order, and clearModelData removes every row.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.ui.components.graphicComponents.MatchedSampleDataObject;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

class DataModel extends DefaultTableModel {
	private static final long serialVersionUID = 1L;
	private String[] columnNames;

	public DataModel(String[] columnNames) {
		this.columnNames = columnNames;
	}

	public void setModelData(MatchedSampleDataObject[] matchedSampleData) {

		for (int i = 0; i < matchedSampleData.length; i++) {
			MatchedSampleDataObject matchedSampleDataObj = matchedSampleData[i];
			Vector data = new Vector();
			data.add(matchedSampleDataObj.getVal());
			data.add(matchedSampleDataObj.getCGHName());
			data.add(matchedSampleDataObj.getExpName());
			addRow(data);
		}

		fireTableDataChanged();

	}

	public void clearModelData() {
		int rows = this.getRowCount();
		for (int iRect = 0; iRect < rows; iRect++) {
			// The row count is read once before the loop, and removing row 0 each time shifts the
			// rest up, so after n passes the model is empty.
			removeRow(0);
		}
		fireTableDataChanged();
	}

	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public Class getColumnClass(int column) {
		// The column class comes from the value in row 0, falling back to String when that cell is
		// null.
		return getValueAt(0, column) == null ? String.class : getValueAt(0,
				column).getClass();
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}

	@Override
	public String getColumnName(int column) {
		return columnNames[column];

	}
}
