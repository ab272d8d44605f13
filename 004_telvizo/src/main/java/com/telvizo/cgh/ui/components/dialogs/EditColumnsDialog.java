/*
 * Shows a two-column table, one row per header passed in, where the user can rename each imported
 * array and mark it Normal or Flipped. The array constructor fills the table model, puts a
 * combo-box editor and renderer on the second column, and starts every row with the original name
 * and Normal. OK commits any open cell edit, copies the names back into the headers array and
 * builds a matching polarities array. Cancel hides the dialog and sets headers to null. Callers
 * read getNewHeader and getPolarities once the dialog is hidden.
 */
package com.telvizo.cgh.ui.components.dialogs;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

public class EditColumnsDialog extends JDialog {

	GridBagLayout	bottomGridBagLayout	= new GridBagLayout();
	GridBagLayout	topGridBagLayout	= new GridBagLayout();
	JButton			cancelBtn			= new JButton();
	JButton			okButton			= new JButton();
	JCheckBox		cbTrimNames			= new JCheckBox();
	JLabel			titleLabel			= new JLabel();
	JPanel			bottomPanel			= new JPanel();
	JScrollPane		tableScrollPane		= new JScrollPane();
	JTable			experimentTable		= new JTable();
	JTextArea		helpText			= new JTextArea();

	String			helpString			= "CGH Analytics will create a table from the data being imported. "
												+ "By default, the file name shown for each imported file will be used as a column header for that array's data.  "
												+ "However, you can use this dialog to edit the usually cryptic file names and supply your own more resonable headers. "
												+ "Additionally, you can specify that an array is dye-flipped.  "
												+ "In this case" + "The ratios will be inverted so comparisons can be made, " + "but dye-flip pairs"
												+ "will not be combined.";

	/**
	 * Set by the array constructor to the caller's own array. OK overwrites its entries in place
	 * with the edited names, and Cancel replaces the field with null.
	 */
	String[]		headers				= null;
	/**
	 * Null until OK runs with at least one row. It then has one entry per header: -1 for Flipped
	 * and 1 for Normal.
	 */
	int[]			polarities			= null;
	/**
	 * Choices for the Dye Flip column. Index 1 is the value okButton_actionPerformed compares
	 * against, so the order decides which choice counts as flipped.
	 */
	String[]		polarityValues		= new String[] { "Normal", "Flipped" };

	/**
	 * Builds and packs the components. An exception from jbInit is printed and the constructor
	 * still returns, leaving a partly built dialog.
	 */
	public EditColumnsDialog(Frame parent, String title, boolean modal) {
		super(parent, title, modal);

		try {
			jbInit();
			pack();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * The dialog is non-modal and has no owner. _headers must be non-null, since its length sizes
	 * the table model.
	 */
	public EditColumnsDialog(String[] _headers) {
		this(null, "", false);
		headers = _headers;
		int rows = headers.length;
		if (rows < 0) {
			rows = 0;
		}
		// Column 0 holds the editable name and column 1 holds the polarity string shown by the
		// combo editor and renderer.
		this.experimentTable.setModel(new MyTableModel(rows, 2));
		this.experimentTable.setRowHeight(20);
		TableColumnModel model2 = this.experimentTable.getColumnModel();
		model2.getColumn(0).setHeaderValue("Name");
		model2.getColumn(1).setHeaderValue("Dye Flip");
		// The editor and the renderer each get their own combo box over the same choices, so the
		// cell shows a combo even when it is not being edited.
		model2.getColumn(1).setCellEditor(new MyComboBoxEditor(polarityValues));
		model2.getColumn(1).setCellRenderer(new MyComboBoxRenderer(polarityValues));
		// Setting the same minimum and maximum fixes Dye Flip at 100 pixels, so auto-resize gives
		// all remaining width to Name.
		model2.getColumn(1).setMaxWidth(100);
		model2.getColumn(1).setMinWidth(100);

		// Every row starts as its original name and Normal, so OK yields polarity 1 for any row
		// the user leaves alone.
		for (int i = 0; i < headers.length; i++) {
			String defString = headers[i];
			experimentTable.setValueAt(defString, i, 0);
			experimentTable.setValueAt("Normal", i, 1);
		}
	}

	public String[] getNewHeader() {
		return this.headers;
	}

	public int[] getPolarities() {
		return this.polarities;
	}

	/**
	 * Hides the dialog first, then drops headers so that getNewHeader returns null. polarities
	 * keeps whatever an earlier OK stored.
	 */
	void cancelBtn_actionPerformed(ActionEvent e) {
		hide();
		headers = null;
	}

	/**
	 * Rebuilds column 0 from headers every time the checkbox toggles, so any names typed into the
	 * table are replaced. When selected, each name is cut after the last occurrence of name1 plus
	 * 8 more characters, and then cut at the last occurrence of name2. When cleared, the
	 * unmodified headers come back. For example, "ab" + name1 + "12345678" + "S1" + name2 becomes
	 * "S1".
	 */
	void cbTrimNames_actionPerformed(ActionEvent e) {
		final String name1 = "US14702384_";
		final int L1 = name1.length();

		final String name2 = "_A01.txt";
		final int L2 = name2.length();

		String[] names = headers;

		for (int i = 0, L = names.length, pos1 = -1, pos2 = -1; i < L; i++) {
			String str = names[i];
			if (this.cbTrimNames.isSelected()) {
				pos1 = str.lastIndexOf(name1);
				if (pos1 > -1) {
					str = str.substring(pos1 + L1 + 8);
				}
				pos2 = str.lastIndexOf(name2);
				// Testing pos2 > 0 leaves a name that begins with name2 unchanged instead of
				// emptying it.
				if (pos2 > 0) {
					str = str.substring(0, pos2);
				}
			}
			this.experimentTable.setValueAt(str, i, 0);
		}
		this.experimentTable.invalidate();
		this.experimentTable.repaint();
	}

	/**
	 * Lays out the title in row 0 and the table in row 1, which takes all extra space. The bottom
	 * panel goes in row 2, with the help text across its top and the checkbox, OK and Cancel in
	 * its second row.
	 */
	void jbInit() throws Exception {
		this.setTitle("Agilent Feature Extraction Importer");
		this.getContentPane().setLayout(this.topGridBagLayout);

		okButton.setHorizontalTextPosition(SwingConstants.CENTER);
		okButton.setText("OK");
		okButton.addActionListener(new ActionListener() {

			@Override
            public void actionPerformed(ActionEvent e) {
				EditColumnsDialog.this.okButton_actionPerformed(e);
			}
		});

		bottomPanel.setLayout(this.bottomGridBagLayout);
		this.experimentTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		experimentTable.setCellSelectionEnabled(true);

		this.cancelBtn.setText("Cancel");
		cancelBtn.addActionListener(new ActionListener() {

			@Override
            public void actionPerformed(ActionEvent e) {
				EditColumnsDialog.this.cancelBtn_actionPerformed(e);
			}
		});
		titleLabel.setFont(new java.awt.Font("Dialog", 1, 16));
		titleLabel.setText("Micro-Array information");

		helpText.setBackground(new Color(255, 255, 225));
		helpText.setText(helpString);
		helpText.setLineWrap(true);
		helpText.setWrapStyleWord(true);

		cbTrimNames.setDoubleBuffered(true);
		cbTrimNames.setText("Trim Barcodes");
		cbTrimNames.setVisible(false);
		cbTrimNames.addActionListener(new ActionListener() {

			@Override
            public void actionPerformed(ActionEvent aEvent) {
				cbTrimNames_actionPerformed(aEvent);
			}
		});

		getContentPane().add(tableScrollPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0,
				0), 0, 0));
		tableScrollPane.getViewport().add(this.experimentTable, null);

		getContentPane().add(bottomPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));
		bottomPanel.add(okButton, new GridBagConstraints(3, 1, 1, 1, 1.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
		bottomPanel.add(cancelBtn, new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0,
				0));
		bottomPanel.add(helpText, new GridBagConstraints(0, 0, 5, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		bottomPanel.add(cbTrimNames, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
		getContentPane().add(this.titleLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5,
				5, 5), 0, 0));
	}

	/**
	 * Commits any cell still being edited so that its typed value is what gets read below.
	 */
	void okButton_actionPerformed(ActionEvent e) {
		try {
			this.experimentTable.getCellEditor(this.experimentTable.getEditingRow(), this.experimentTable.getEditingColumn()).stopCellEditing();
		} catch (Exception exception) {
			// ignored when no cell is being edited
		}
		int rows = headers.length;
		// With no headers, sets headers to null, creates no polarities and returns without hiding
		// the dialog.
		if (rows < 1) {
			headers = null;
			return;
		}
		polarities = new int[rows];
		for (int i = 0; i < headers.length; i++) {
			headers[i] = (String) this.experimentTable.getValueAt(i, 0);
			String valStr = (String) this.experimentTable.getValueAt(i, 1);
			// For example, a row left at Normal gives 1 and a row switched to Flipped gives -1.
			// The cast expects column 1 to hold a String.
			polarities[i] = (valStr.compareTo(polarityValues[1]) == 0 ? -1 : 1);
		}
		hide();
	}

	/**
	 * A single combo instance serves every cell. Each call recolours it for the selection state
	 * and selects the cell's value before returning it.
	 */
	public static class MyComboBoxRenderer extends JComboBox implements TableCellRenderer {

		public MyComboBoxRenderer(String[] items) {
			super(items);
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

			if (isSelected) {
				this.setForeground(table.getSelectionForeground());
				super.setBackground(table.getSelectionBackground());
			} else {
				this.setForeground(table.getForeground());
				this.setBackground(table.getBackground());
			}
			// Select the current value
			this.setSelectedItem(value);

			return this;
		}
	}

	/**
	 * Edits through a new combo box over the given items. DefaultCellEditor commits the chosen
	 * item when the combo fires its action event.
	 */
	public static class MyComboBoxEditor extends DefaultCellEditor {
		public MyComboBoxEditor(String[] items) {
			super(new JComboBox(items));
		}
	}

	/**
	 * Fixed-size grid stored in a rows-by-cols array, with every cell editable. setValueAt stores
	 * the value without firing any table change event.
	 */
	static class MyTableModel extends AbstractTableModel {
		Object[][]	table	= null;
		int			nCols	= 0;
		int			nRows	= 0;

		MyTableModel(int rows, int cols) {
			table = new Object[rows][cols];
			nRows = rows;
			nCols = cols;
		}

		@Override
        public boolean isCellEditable(int rowIndex, int colIndex) {
			return true;
		}

		@Override
        public int getColumnCount() {
			return nCols;
		}

		@Override
        public int getRowCount() {
			return nRows;
		}

		@Override
        public void setValueAt(Object obj, int rowIndex, int colIndex) {
			if (nRows < rowIndex || nCols < colIndex) {
				return;
			}
			table[rowIndex][colIndex] = obj;
		}

		@Override
        public Object getValueAt(int rowIndex, int colIndex) {
			if (nRows < rowIndex || nCols < colIndex) {
				return null;
			}
			return table[rowIndex][colIndex];
		}

	}

}
