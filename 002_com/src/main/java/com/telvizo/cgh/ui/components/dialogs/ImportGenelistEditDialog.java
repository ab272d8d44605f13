package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.GeneList;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * This class represents the Import GeneList  Dialog
 * 
 */
public class ImportGenelistEditDialog extends CGHDialog {

	/**
	 * Logs file and save failures met during import.
	 */
	private static Logger objLogger = Logger.getLogger(ImportGenelistEditDialog.class.getName());

	GridBagLayout bottomGridBagLayout = new GridBagLayout();
	GridBagLayout topGridBagLayout = new GridBagLayout();

	JButton cancelBtn = new JButton();
	JButton okButton = new JButton();
	JCheckBox cbTrimNames = new JCheckBox();
	JLabel titleLabel = new JLabel();
	JPanel bottomPanel = new JPanel();
	JScrollPane tableScrollPane = new JScrollPane();
	JTable experimentTable = new JTable();
	JTextArea helpText = new JTextArea();
	String helpString = "CGH Analytics will create a table from the data being imported. By default, "
			+ "the file name shown for each imported file will be used as a column header for that array's "
			+ "data.  However, you can use this dialog to edit the usually cryptic file names and supply "
			+ "your own more resonable headers. Additionally, you can specify that an array is dye-flipped.  "
			+ "In this caseThe ratios will be inverted so comparisons can be made, "
			+ "but dye-flip pairswill not be combined.";
	/**
	 * Files to import, taken from the workspace in createUI; row i of the table names file i, so
	 * both must keep the same order and length.
	 */
	File[] headers = null;

	/**
	 * Returns the size as dimension.
	 * 
	 * @return Dimension
	 */
	public Dimension getDialogSize() {
		return new Dimension(500, 300);
	}

	/**
	 * Returns dialog's title.
	 * 
	 * @return Dialog title string
	 */
	public String setDialogTitle() {
		return CGHMessages.getMessage(10033);
	}

	/**
	 * Overrides superclass.
	 */
	public void dialogClosing() {
	}

	/**
	 * Overrides superclass.
	 */
	public void dialogClosed() {
	}

	/**
	 * @see com.telvizo.cgh.application.framework.CGHDialog#closeOnSuccess()
	 */
	public boolean closeOnSuccess() {
		return (true);
	}

	/**
	 * Overrides superclass.
	 * 
	 * @param workSpace
	 */
	public void setDataInWorkSpace(WorkSpace workSpace) {
	}

	/**
	 * Overrides superclass.
	 * 
	 * @param workSpace
	 */
	public void showDataInDialog(WorkSpace workSpace) {
	}

	/**
	 * Overrides superclass.
	 * 
	 * @param panel
	 *            Parent JPanel
	 */
	public void createUI(JPanel panel) {
		// With no files in the workspace, nothing is built and the panel is left empty.
		headers = (File[])WorkSpace.getInstance().get(CGHWorkspaceKeys.GENE_FILES_TO_IMPORT);
		if (headers != null && headers.length > 0) {
			editColumnsDialog(headers);
			panel.setLayout(topGridBagLayout);
			okButton.setHorizontalTextPosition(SwingConstants.CENTER);
			okButton.setText(CGHMessages.getMessage(5122));

			// make this the default button to highlight it and allow it to be
            // selected when ENTER is pressed
			setDefaultButton(okButton);
			okButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					// The import runs off the event thread; the dialog is disabled meanwhile and
					// enabled again only on the validation failures.
					Thread th = new Thread() {
						public void run() {
							okButton_actionPerformed();
						}
					};
					th.setPriority(Thread.MIN_PRIORITY);
					th.start();
				}
			});
			bottomPanel.setLayout(bottomGridBagLayout);

			experimentTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
			experimentTable.setCellSelectionEnabled(true);

			cancelBtn.setText(CGHMessages.getMessage(5123));
			cancelBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					cancelBtn_actionPerformed(ae);
				}
			});
			titleLabel.setFont(new Font("Dialog", 1, 16));
			titleLabel.setText(CGHMessages.getMessage(10036));
			helpText.setBackground(new Color(255, 255, 225));
			helpText.setText(helpString);
			helpText.setEditable(false);
			helpText.setLineWrap(true);
			helpText.setWrapStyleWord(true);
			cbTrimNames.setDoubleBuffered(true);
			cbTrimNames.setText("Trim Barcodes");
			// Hidden, and its listener does nothing, so it has no effect on the import.
			cbTrimNames.setVisible(false);
			cbTrimNames.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {

				}
			});

			panel.add(tableScrollPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
			tableScrollPane.getViewport().add(experimentTable, null);
			panel.add(bottomPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

			bottomPanel.add(okButton, new GridBagConstraints(3, 0, 1, 1, 1.0, 1.0, GridBagConstraints.EAST,
					GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
			bottomPanel.add(cancelBtn, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH,
					GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
			bottomPanel.add(cbTrimNames, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
			panel.add(titleLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		}

	}

	/**
	 * This method performs the function of the OK button click.
	 */
	void okButton_actionPerformed() {

		WorkSpace work = WorkSpace.getInstance();
		getDialogInstance().setEnabled(false);
		try {
			// Commits an edit still in progress so the checks below see the typed name; with no
			// cell being edited this throws and is ignored.
			experimentTable.getCellEditor(experimentTable.getEditingRow(), experimentTable.getEditingColumn()).stopCellEditing();
		} catch (Exception e) {
		}
		// check for dup names for arrays
		HashMap<String, String> removeSet = new HashMap<String, String>();
		for (int i = 0; i < experimentTable.getRowCount(); i++) {
			String name = (String)experimentTable.getValueAt(i, 0);
			// A blank or whitespace-only name stops the import before any file is read.
			if (name == null || name.trim().length() == 0) {
				CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(6008));
				getDialogInstance().setEnabled(true);
				return;
			} else {
				String value = removeSet.get(name);
				// if value is already in the map - this is a dup name.
				if (value != null) {
					String[] labels = new String[1];
					labels[0] = name;
					CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
							CGHMessages.getPattern(10008, labels));
					getDialogInstance().setEnabled(true);
					return;
				}

				removeSet.put(name, name);
				// check for existing genelist with same name.
				if (work.getListOfGeneList().getGeneListByName(name) != null) {
					String[] labels = new String[1];
					labels[0] = name;
					CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
							CGHMessages.getPattern(10037, labels));
					getDialogInstance().setEnabled(true);
					return;

				}
			}
		}

		// load up the files and content into genelists.
		if (headers != null) {
			// A missing file stops the import before any list is saved and enables the dialog again.
			for (int i = 0; i < headers.length; i++) {
				if (!headers[i].exists()) {
					objLogger.fatal("File " + headers[i].getAbsolutePath() + " not found.");
					String[] labels = new String[1];
					labels[0] = headers[i].getAbsolutePath();
					CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
							CGHMessages.getPattern(10005, labels));
					getDialogInstance().setEnabled(true);
					return;
				}
			}
			for (int i = 0; i < headers.length; i++) {
				GeneList gl = new GeneList();
				// The name comes from the edited table cell, not from the file name.
				gl.setName(experimentTable.getValueAt(i, 0).toString());
				gl.setId(CGHUtil.getUniqueId(gl));
				gl.setGeneListColor(Color.RED);
				ArrayList<String> contents = new ArrayList<String>();
				BufferedReader reader = null;
				try {
					reader = new BufferedReader(new FileReader(headers[i]));
					String str = reader.readLine();
					while (str != null) {
						contents.add(str);
						str = reader.readLine();
					}//end of while loop
				} catch (IOException ex) {
					// A read error is reported and the list is not saved.
					objLogger.fatal(new CGHException(ex));
					CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), ex.getMessage());
					getDialogInstance().setEnabled(true);
					return;
				} finally {// To ensure reader is closed.
					try {
						if (reader != null) {
							reader.close();
						}
					} catch (Exception e) {
						// do nothing even if we get an exc closing the reader
					}
				}

				gl.setGeneList(contents);

				try {
					// A failed save is reported, and the list is not added to the workspace.
					gl.save();
				} catch (CGHException ex1) {
					objLogger.fatal(ex1);
					CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), ex1.getMessage());
					getDialogInstance().setEnabled(true);
					return;
				}
				// check for duplicates done already
				work.getListOfGeneList().addGeneList(gl);
				// The command and close run once per file, inside the loop.
				callCommand("POST_IMPORT_GENELIST");
				close();
			}//end of for loop
		} else {
			objLogger.fatal("Selected file is null.");

			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
					CGHMessages.getMessage(10034));
		}
	}

	/**
	 * This method performs the function of the cancel button click.
	 * 
	 * @param ae
	 *            Action Event
	 */
	void cancelBtn_actionPerformed(ActionEvent ae) {
		// Clearing the files means a later OK reports that no file was selected.
		headers = null;
		close();
	}

	/**
	 * Creates the dialog layout.
	 * 
	 * @param imgNames
	 *            List of image names
	 */
	public void editColumnsDialog(File[] imgNames) {
		// One editable row per file, in a single column.
		int rows = imgNames.length;
		MyTableModel tm = new MyTableModel(rows, 1);
		experimentTable.setModel(tm);
		experimentTable.setRowHeight(20);

		experimentTable.getColumnModel().getColumn(0).setHeaderValue("Name");
		for (int i = 0; i < imgNames.length; i++) {
			String name = imgNames[i].getName();
			experimentTable.setValueAt(getNameWithoutPath(name), i, 0);
		}
	}

	/**
	 * Strips the path from the name of the image.
	 * 
	 * @param name
	 *            Image name with full path prepended
	 * @return Stripped image name
	 */
	public String getNameWithoutPath(String name) {
		String newName = name;
		if (name != null) {
			// File.getName already returns the name without directory, so this usually finds no
			// separator.
			int pathIndex = name.lastIndexOf(System.getProperty("file.separator"));
			if (pathIndex > -1) {
				newName = name.substring(pathIndex + 1);
			} else {
				newName = name;
			}
			// Only the last extension is removed: "a.b.txt" becomes "a.b"; a name with no dot
			// stays as it is.
			int extIndex = newName.lastIndexOf(".");
			if (extIndex > -1) {
				newName = newName.substring(0, extIndex);
			}
		}
		return newName;
	}

	/**
	 * Creates the table model to support display of data in the table.
	 * 
	 */
	static class MyTableModel extends AbstractTableModel {
		private static final long serialVersionUID = 5207624911376447483L;
		Object[][] table = null;
		int nCols = 0;
		int nRows = 0;

		/**
		 * Size is fixed at construction; rows cannot be added afterwards.
		 */
		MyTableModel(int rows, int cols) {
			table = new Object[rows][cols];
			nRows = rows;
			nCols = cols;
		}

		/**
		 * @see javax.swing.table.AbstractTableModel#isCellEditable(int, int)
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return (true);
		}

		/**
		 * Gets the number of columns in the table.
		 * 
		 * @return Number of columns
		 */
		public int getColumnCount() {
			return (nCols);
		}

		/**
		 * Gets the number of rows in the table.
		 * 
		 * @return Number of rows
		 */
		public int getRowCount() {
			return (nRows);
		}

		/**
		 * Sets the specified cell value.
		 * 
		 * @param value
		 *            Value of the cell
		 * @param row
		 *            Cells row number
		 * @param col
		 *            Cells column number
		 */
		public void setValueAt(Object value, int row, int col) {
			// The bounds test uses >=, so row == nRows passes it and the array access beyond the
			// end throws.
			if (nRows >= row && nCols >= col) {
				table[row][col] = value;
			}
		}

		/**
		 * Gets the value of the specified cell.
		 * 
		 * @param row
		 *            Cells row number
		 * @param col
		 *            Cells column number
		 * @return Value of the cell
		 */
		public Object getValueAt(int row, int col) {
			// Same bounds test as setValueAt: an index equal to the count reaches the array and
			// throws.
			if (nRows >= row && nCols >= col) {
				return (table[row][col]);
			}
			return (null);
		}

	}
}
