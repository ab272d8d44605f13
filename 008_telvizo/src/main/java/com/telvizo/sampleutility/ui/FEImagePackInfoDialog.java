/*
 * Builds a modal, resizable column-mapping dialog: a table whose first row holds one combo-box
 * choice per column, above preview rows, with reset, import and cancel buttons below. createUI
 * creates the table and its scroll pane. showDataInDialog then needs that table to exist: it reads
 * the image list from the current workflow parameter, installs a MappingTableModel and gives each
 * column a combo editor and renderer. The model enforces that a mapping value appears in only one
 * column, except "LogRatio" and "Select". Any exception while reading a cell hides and closes the
 * dialog.
 */
package com.telvizo.sampleutility.ui;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.graphicComponents.CGHHeaderRenderer;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.sampleutility.application.utility.UtilityUtil;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class FEImagePackInfoDialog extends CGHDialog {

	private static final int PREVIEW_ROW_DATA_COUNT = 10;
	private static Logger logger = Logger.getLogger(FEImagePackInfoDialog.class.getName());
	private JTable table;
	private JScrollPane jsp;
	/**
	 * Set to true only when MappingTableModel.getValueAt fails and the dialog is closed.
	 */
	private boolean showWarning = false;
	private JButton resetBtn;
	private JButton importBtn;
	private ArrayList<String> tableHeadersList = null;
	private String[] imageList = null;
	private ArrayList columns = new ArrayList();
	private StringBuffer errorLogs = null;
	private StringBuffer warningLogs = null;
	
	@Override
	public Dimension getDialogSize() {
		return new Dimension(920, 460);
	}

	@Override
	public String setDialogTitle() {
		return getLiteral(21390);
	}

	@Override
	public void dialogClosing() {
	}

	@Override
	public void dialogClosed() {
		
	}

	@Override
	public boolean closeOnSuccess() {
		return true;
	}

	@Override
	public void setDataInWorkSpace(WorkSpace workSpace) {
	}
	
	/**
	 * If setUp fails with an out-of-bounds index, the error is rethrown as a NullPointerException
	 * and the table is never set up. File errors are only logged, and setup continues with the
	 * table.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void showDataInDialog(WorkSpace workSpace) {
		try {
			setUp();
		} catch (ArrayIndexOutOfBoundsException ar) {
			logger.error("Err occured while fetching setting image pack numbers: "
					+ ar);
			throw new NullPointerException(
					"Setup unsuccessful, failed to create data");
		} catch (FileNotFoundException e) {
			logger.error("Err occured while fetching setting image pack numbers: "
					+ e);
			e.printStackTrace();
		} catch (IOException e) {
			logger.error("Err occured while fetching setting image pack numbers: "
					+ e);
			e.printStackTrace();
		}
		
		////FOR NOW - HARD CODED DATA
		tableHeadersList = new ArrayList<String>();
		tableHeadersList.add("Image");
		tableHeadersList.add("Number of Packs");
		columns.add(new ArrayList());
		columns.add(new ArrayList());
		((ArrayList) this.columns.get(0)).add("A");
		((ArrayList) this.columns.get(0)).add("B");
		((ArrayList) this.columns.get(1)).add("C");
		((ArrayList) this.columns.get(1)).add("D");
		MappingTableModel mm = new MappingTableModel(2,
				this.tableHeadersList, this.columns);
		table.setModel(mm);
		///CREATING TABLE MODEL - ENDS
		

		///SETTING UP DELEGATES/COLUMNS
		TableColumnModel tcm = table.getColumnModel();
		int count = table.getColumnCount();
		// Each column gets its own combo box holding the header names, so edits in one column
		// cannot change another column's editor state.
		for (int a = 0; a < count; a++) {
			JComboBox cb = new JComboBox(tableHeadersList.toArray());
			cb.setEditable(false);
			TableColumn tc = tcm.getColumn(a);
			tc.sizeWidthToFit();
			tc.setCellEditor(new ColumnMappingCellEditor(cb));
			tc.setCellRenderer(new ComboBoxCellRenderer());
			tc.setHeaderRenderer(new CGHHeaderRenderer(true));
			tc.setMinWidth(100);
		}
	}


	/**
	 * Fills imageList from the pipe-separated WF_FILES_FE_IMPORT parameter of the current
	 * workflow. A null or blank parameter leaves imageList empty rather than null. The method
	 * returns true on every path that does not throw.
	 */
	private boolean setUp() throws ArrayIndexOutOfBoundsException,
			FileNotFoundException, IOException {
		String pipeValues[] = null;
		ArrayList<String> listImage = new ArrayList<String>();
		String noOfImages = CGHUtil
				.getParameterValueofCurrentWorkflow("WF_FILES_FE_IMPORT");
		if (noOfImages != null && noOfImages.trim().length() > 0) {
			pipeValues = CGHUtil.convertPipeSeperatedStringToStringArray(noOfImages);
			for(int a=0;a<pipeValues.length;a++) 
				listImage.add(pipeValues[a]);
		}
		imageList = listImage.toArray(new String[0]);
		return true;
	}

	public void createUI(JPanel panel) {
		getDialogInstance().setModal(true);
		getDialogInstance().setResizable(true);
		Insets emptyInsets = null;
		GridBagConstraints gbc = new GridBagConstraints();
		panel.setLayout(new GridBagLayout());
		createTablePanel();
		JPanel btnPanel = getButtonPanel();
		gbc = new GridBagConstraints(0, 0, 1, 1, 0.2, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
						5, 5, 5, 5), 0, 0);
		gbc = new GridBagConstraints(1, 0, 1, 1, 0.4, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
						5, 2, 5, 2), 0, 0);
		// The scroll pane spans four grid columns, and its weighty of 20 makes it take the extra
		// height. The button panel below it has weighty 0 and only stretches horizontally.
		gbc = new GridBagConstraints(0, 1, 4, 1, 1.0, 20.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(5, 10, 5, 10), 0, 0);
		panel.add(jsp, gbc);
		gbc = new GridBagConstraints(0, 2, 4, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(
						5, 10, 10, 10), 0, 0);
		panel.add(btnPanel, gbc);
	}

	/**
	 * Auto-resize is off, so the widths set later by sizeWidthToFit and the 100-pixel minimum are
	 * kept and the table scrolls horizontally. Only whole rows can be selected.
	 */
	private void createTablePanel() {
		table = new JTable();
		table.setRowHeight(22);
		table.setPreferredScrollableViewportSize(new Dimension(770, 180));
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table.getTableHeader().setReorderingAllowed(false);
		table.setIntercellSpacing(new Dimension(1, 3));
		table.setCellSelectionEnabled(false);
		table.setColumnSelectionAllowed(false);
		table.setRowSelectionAllowed(true);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.setShowGrid(true);
		jsp = new JScrollPane(table);

	}

	private JPanel getButtonPanel() {
		JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 15, 10));
		resetBtn = new JButton(getLiteral(5011));

		JButton cancelBtn = new JButton(getLiteral(5123));
		importBtn = new JButton(getLiteral(6129));

		btnPanel.add(resetBtn);

		btnPanel.add(importBtn);
		btnPanel.add(cancelBtn);
		
		cancelBtn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Records that the mapping is not done before closing, so a cancelled dialog
				// always leaves the flag false.
				WorkSpace.getInstance().set(CGHWorkspaceKeys.IS_MAPPING_DONE_FOR_UDF, false);
				close();
			}
		});
		resetBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				int n = JOptionPane.showConfirmDialog(
						CGHUIManager.frame,
						getLiteral(21208),
						getLiteral(2004),
						JOptionPane.YES_NO_OPTION,
						JOptionPane.WARNING_MESSAGE);
				// Resets only on YES. The cast assumes showDataInDialog has already installed a
				// MappingTableModel.
				if (n == JOptionPane.YES_OPTION) {
					
					((MappingTableModel) table.getModel()).resetMapping();
				}

			}
		});
		importBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Shows the collected errors only when errorLogs is non-null. Otherwise the click
				// does nothing.
				if(errorLogs!=null)
				JOptionPane.showMessageDialog(
						CGHUIManager.frame,
						"\nValidation failed.\n" + errorLogs
								+ "\n",
						getLiteral(2005),
						JOptionPane.ERROR_MESSAGE);
				
			}
		});
		
		return btnPanel;
	}

	

	/**
	 * Delegates to DefaultCellEditor around the given combo box. A finished edit passes the
	 * combo's selected item to MappingTableModel.setValueAt.
	 */
	private class ColumnMappingCellEditor extends DefaultCellEditor {

		public ColumnMappingCellEditor(JComboBox comboBox) {
			super(comboBox);
		}

		@Override
		public Component getTableCellEditorComponent(JTable table,
				Object value, boolean isSelected, int row, int column) {

			JComboBox editor = (JComboBox) super.getTableCellEditorComponent(
					table, value, isSelected, row, column);
			return editor;
		}
	}

	/**
	 * Row 0 shows mappingColList, one entry per column, all starting as "Select". Rows 1 to size
	 * show preview data. The column count comes from the number of lists in data, and the column
	 * names come from colNamesInSAFFile.
	 */
	private class MappingTableModel extends AbstractTableModel {
		JTable table;
		int rowCnt, colCnt;
		ArrayList data;
		private ArrayList<String> mappingColList;
		private ArrayList<String> colNamesInSAFFile;

		public MappingTableModel(int size,
				ArrayList<String> colNamesInSAFFile, ArrayList data) {
			// first row holds the mapping selection, the rest the data
			this.rowCnt = size + 1;
			this.colCnt = data.size();
			this.colNamesInSAFFile = colNamesInSAFFile;

			this.data = data;
			this.mappingColList = new ArrayList<String>(colCnt);
			for (int i = 0; i < this.colCnt; i++) {
				mappingColList.add("Select");
			}
		}

		public void resetMapping() {
			for (int i = 0; i < this.mappingColList.size(); i++) {
				this.mappingColList.set(i, "Select");
			}
			
			this.fireTableRowsUpdated(0, 0);  
		}

		public int getRowCount() {
			return rowCnt;
		}

		public int getColumnCount() {
			return colCnt;
		}

		public Object getValueAt(int row, int column) {
			try {
				if (row == 0) {
					return this.mappingColList.get(column);
				} else {
					// Data rows show values only in column 0, and they are read from the first
					// data list at index row-1. Example: row 2 in column 0 returns "B" from the
					// hard-coded data, and every other column shows an empty string.
					if (column == 0)
						return ((ArrayList) this.data.get(column)).get(row - 1);
					else
						return "";
				}
			} catch (Exception e) {
				getDialogInstance().setVisible(false);
				showWarning = true;
				close();		
			}
			return "";
		}

		@Override
		/**
		 * This method is used to change values in mapping table. mapping table on value change checks for conditions like duplicate mapping
		 * if duplicate exists then the conflicting mapping is set to 'SELECT' current single value changed is enforced. 
		 */
		public void setValueAt(Object value, int row, int column) {

			// "LogRatio" and "Select" may repeat across columns, but any other value must be
			// unique. Example: with the mapping ["Image","Select"], choosing "Image" in column 1
			// finds a duplicate at index 0. After confirmation the mapping becomes
			// ["Select","Image"]. Cancelling leaves it unchanged.
			String tVal = (String) value;
			int dup = this.alreadyExists(tVal, column);
			if (tVal.equalsIgnoreCase("LogRatio")
					|| tVal.equalsIgnoreCase("Select") || dup == -1) {
				this.mappingColList.set(column, tVal);

			} else {
				int n = JOptionPane
				.showConfirmDialog(
						CGHUIManager.frame,
						CGHMessages
								.getPattern(
										21201,
										new Object[] { tVal }),
						CGHMessages.getMessage(2004),
						JOptionPane.OK_CANCEL_OPTION,
						JOptionPane.WARNING_MESSAGE);
				// The dialog offers OK and Cancel. OK_OPTION has the same value as YES_OPTION (0),
				// so this branch runs on OK.
				if (n == JOptionPane.YES_OPTION) {
					this.mappingColList.set(dup, "Select");
					this.mappingColList.set(column, tVal);

					// Only the cleared column is announced here, because the edited cell is
					// repainted by the JTable when editing ends.
					this.fireTableCellUpdated(0, dup);
				}
			}
		}

		public String getColumnName(int col) {
			return colNamesInSAFFile.get(col);
		}

		@SuppressWarnings("unchecked")
		public boolean isCellEditable(int row, int col) {
			// Only the mapping row can be edited. Preview rows are read-only.
			if (row == 0) {
				return true;
			} else
				return false;
		}

		/**
		 * This method checks if the value passed in parameter already exists in the mapping column list.  It also removes the passed column index
		 * from the check.
		 * @param str value to look for
		 * @param removeColumnIndex column index excluded from the check
		 * @return index of the matching column, or -1 if none
		 */
		private int alreadyExists(String str, int removeColumnIndex) {
			// Returns the first column whose value matches case-insensitively, skipping the column
			// being edited, so re-selecting a column's own value is not a duplicate.
			int i = 0;
			while (i < this.mappingColList.size()) {
				if (this.mappingColList.get(i).equalsIgnoreCase(str)
						&& removeColumnIndex != i)
					return i;
				i++;
			}
			return -1;
		}

		public void setTableReferrence(JTable r) {
			this.table = r;
		}

		public ArrayList<String> getMappingColList() {
			return mappingColList;
		}

		/**
		 * Replaces the list without checking its size. Row 0 indexes it by column, so a shorter
		 * list sends getValueAt into its close-on-error path.
		 */
		public void setMappingColList(ArrayList<String> newMappingColList) {
			this.mappingColList = newMappingColList;
			logger.debug("Event Fired: fireTableRowsUpdated(0, 0)");
			this.fireTableRowsUpdated(0, 0);
		}
	}

	/**
	 * A one-colour file needs two columns and a two-colour file needs four. "Array ID" and "Green
	 * Sample" are needed by both.
	 */
	public String[] getMandatoryColumnsForSAF1Color() {
		ArrayList<String> colNames = new ArrayList<String>();
		colNames.add("Array ID");
		colNames.add("Green Sample");
		return colNames.toArray(new String[0]);
	}
	public String[] getMandatoryColumnsForSAF2Color() {
		ArrayList<String> colNames = new ArrayList<String>();
		colNames.add("Array ID");
		colNames.add("Red Sample");
		colNames.add("Green Sample");
		colNames.add("Polarity");
		return colNames.toArray(new String[0]);
	}
	public ArrayList<String> initColList() {
		return UtilityUtil.readSAFcolumnFile();
	}

	private class ComboBoxCellRenderer extends JComboBox implements
			TableCellRenderer {

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			
			// For row 0, the renderer reuses this combo box holding a single item, the current
			// value. Other rows get a new plain label for each cell painted.
			if (row == 0) {
				this.removeAllItems();
				this.addItem(value.toString());
				return this;
			} else {
				return new JLabel(value.toString());
			}
		}
	}

	


}
