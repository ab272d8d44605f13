package com.telvizo.sampleutility.ui;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.sampleutility.dal.persistence.SAFRowData;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Provides the cell editor and renderer for polarity attribute.
 */
public class PolarityCellCustomizer extends DefaultCellEditor implements
		TableCellRenderer {
	/**
	 * Constructor
	 * 
	 * @param polarityComboBox
	 *            the combo box of polarity as the editor
	 */
	public PolarityCellCustomizer(JComboBox polarityComboBox) {

		super(polarityComboBox);
	}

	/**
	 * The same combo box is refilled for each row, so its items follow the current row's data.
	 */
	@Override
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		JComboBox comp = (JComboBox) super.getTableCellEditorComponent(table,
				value, isSelected, row, column);
		populateComboBox(value, row, comp);
		return comp;
	}

	/**
	 * Fills the combo box as per microarray type.
	 * 
	 * @param value
	 *            the current polarity value
	 * @param row
	 *            the row of selected cell
	 * @param comboBox
	 *            polarity combo box
	 */
	private void populateComboBox(Object value, int row, JComboBox comboBox) {

		// When the row index falls outside the workspace list, or the list is missing, the box is
		// left empty.
		comboBox.removeAllItems();
		WorkSpace ws = WorkSpace.getInstance();
		ArrayList safDataList = (ArrayList) ws
				.get(500026);
		if (safDataList != null && row < safDataList.size()) {
			SAFRowData saf = (SAFRowData) safDataList.get(row);
			// Rows of the microarray type show only their fixed polarity, which cannot be edited.
			// All other rows can choose blank, "1" or "-1".
			if ((Object) saf instanceof MicroArray.MicroArraySAFRowData) {
				comboBox.addItem(((MicroArray.MicroArraySAFRowData) (Object) saf).getPolarity());
				comboBox.setSelectedIndex(0);
				comboBox.setEnabled(false);
			} else {
				comboBox.addItem("");
				comboBox.addItem("1");
				comboBox.addItem("-1");
				if (value != null) {
					// A value that is not among the three items leaves the selection unchanged.
					comboBox.setSelectedItem(value);
				}
				comboBox.setEnabled(true);
			}
			
		}
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean isFocus, int row, int column) {
		// A new combo box is built for every rendered cell, so rendering does not disturb the
		// shared editor.
		JComboBox comboBox = new JComboBox();
		populateComboBox(value, row, comboBox);
		return comboBox;
	}
}
