/*
 * Shows a fixed read-only table of placeholder property names and values inside a CGH dialog.
 * createUI builds the table inside a scroll pane, with a button above and below it.
 * showDataInDialog must run after createUI, because it replaces the model of the table that
 * createUI created. The workspace is not read or written.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.components.CGHButton;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

/**
 * Dialog to show the Properties of a Microarray.
 * 
 */
public class MArrayPropDlg extends CGHDialog {

	private JTable table;

	/**
	 * Returns the size of Dialog.
	 * 
	 * @return Dimension - size of the Dialog
	 */
	public Dimension getDialogSize() {
		return new Dimension(300, 300);

	}

	public String setDialogTitle() {
		return "Array Properties";
	}

	public void dialogClosing() {

	}

	public void dialogClosed() {

	}

	public boolean closeOnSuccess() {
		return true;
	}

	public void setDataInWorkSpace(WorkSpace workSpace) {
	}

	public void showDataInDialog(WorkSpace workSpace) {

		AbstractTableModel tableModel = null;

		// The model has two columns and ten rows. Row r shows "Property r" in column 0 and "No
		// value set" in column 1, so row 3 reads Property 3 / No value set. The row count stays 10
		// whatever the workspace holds.
		tableModel = new AbstractTableModel() {

			public int getColumnCount() {
				return 2;
			}

			public int getRowCount() {
				return 10;
			}

			public boolean isCellEditable(int rowIndex, int columnIndex) {
				return false;
			}

			public Class getColumnClass(int columnIndex) {
				return new String().getClass();
			}

			public Object getValueAt(int rowIndex, int columnIndex) {

				if (columnIndex == 0) {
					return new String("Property " + rowIndex);
				}
				return new String("No value set");
			}

			public void setValueAt(Object obj, int rowIndex, int columnIndex) {

			}

			public String getColumnName(int columnIndex) {
				if (columnIndex == 0) {
					return new String("Properties");
				}
				return new String("Value");
			}

			public void addTableModelListener(TableModelListener l) {
			}

			public void removeTableModelListener(TableModelListener l) {
			}
		};
		table.setModel(tableModel);
		tableModel.fireTableStructureChanged();

	}

	public void createUI(JPanel dialogPanel) {
		// The starting 2 by 2 table only holds the place until showDataInDialog gives it the
		// ten-row model.
		table = new JTable(2, 2);
		dialogPanel.setLayout(new BorderLayout());
		dialogPanel.add(new JScrollPane(table), BorderLayout.CENTER);
		dialogPanel.add(new CGHButton(), BorderLayout.NORTH);
		dialogPanel.add(new CGHButton(), BorderLayout.SOUTH);
	}

}
