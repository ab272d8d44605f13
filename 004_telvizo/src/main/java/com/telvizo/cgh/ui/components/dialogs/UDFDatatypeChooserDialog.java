/*
 * Builds a modal dialog with one table row per file path stored in the workspace under
 * FILES_UDF_IMPORT, where the user sets an experiment name, a data type and a design type for each
 * file. The three parallel arrays behind the rows are shared by the table model and the OK
 * handler. showDataInDialog uses the table that createUI builds, so it must run after createUI. On
 * OK the arrays are written back to the workspace. The IS_MAPPING_DONE_FOR_UDF flag, read once at
 * construction, then decides whether IMPORT_UDF or SHOW_MAPPING_DIALOG_FOR_UDF runs next.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.graphicComponents.CGHHeaderRenderer;
import com.telvizo.cgh.util.Util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Dialog prompting user to select datatype and design type for UDF files.<br>
 * The file names are taken from the workspace and the chosen values are written back to it.
 *
 */
public class UDFDatatypeChooserDialog extends CGHDialog {
	/**
	 * Fixed at construction; chooses both the OK button label and which command OK runs.
	 */
	boolean isMappingDone = false;
	JButton okButton;
	JButton cancelButton;
	JTable experimentTable;
	/**
	 * Order matters: the first entry is the default for every new row and also the first item in
	 * the editor combo.
	 */
	private Util.DATATYPE[] dataTypes = {Util.DATATYPE.ratio,Util.DATATYPE.log2ratio,Util.DATATYPE.log10ratio,Util.DATATYPE.logeratio};
	/**
	 * Null until showDataInDialog runs, so the table model reports zero rows until then.
	 */
	private String[] fileNames = null;
	/**
	 * experimentNames, selectedDatatypes and selectedDesigntypes are all sized to fileNames.length
	 * and indexed by table row.
	 */
	private String[] experimentNames = null;
	private Util.DATATYPE[] selectedDatatypes = null;
	private String[] selectedDesigntypes = null;
	/**
	 * "cgh" at index 0 is the default design type given to every row.
	 */
	private String[] designType = {"cgh", "expression", "CH3"};
	
	/**
	 * These indices must match the case numbers in ExperimentTableModel's switch statements.
	 */
	private final int EXPERIMENT_NAME_COL = 0;
	private final int DATATYPE_COL = 1;
	private final int DESIGNTYPE_COL = 2;
	
	/**
	 * Constructor - Retrieves boolean value which indicates if the call to this dialog
	 * was initiated to change datatype or was it fired when appending more files to existing set.
	 */
	public UDFDatatypeChooserDialog(){
		// A missing key yields null, which is treated the same as false.
		Boolean mappingDoneFlag = (Boolean)WorkSpace.getInstance().get(CGHWorkspaceKeys.IS_MAPPING_DONE_FOR_UDF);
		if(mappingDoneFlag!=null && mappingDoneFlag)
			isMappingDone = true;
	}
	
	public Dimension getDialogSize() {
		return new Dimension(470, 200);
	}

	public String setDialogTitle() {
		return CGHMessages.getMessage("VC_DATATYPE_CHOOSER_TITLE");
	}

	public void dialogClosing() {
		 
		
	}

	public void dialogClosed() {
		 
		
	}

	public boolean closeOnSuccess() {
		return true;
	}

	public void setDataInWorkSpace(WorkSpace pws) {
		 
		
	}

	/**
	 * Rebuilds all three arrays and resets every row to the first data type and design type, so
	 * earlier choices are discarded. For example, two paths give two rows, each set to ratio and
	 * "cgh". If the key is absent, the arrays are left as they were.
	 */
	public void showDataInDialog(WorkSpace workSpace) {
	// get filenames here
		fileNames = (String[])workSpace.get(CGHWorkspaceKeys.FILES_UDF_IMPORT);
		
		if(fileNames!=null) {
			experimentNames = new String[fileNames.length];
			selectedDatatypes = new Util.DATATYPE[fileNames.length];
			selectedDesigntypes = new String[fileNames.length];
			for(int loop=0;loop<fileNames.length;loop++){
				experimentNames[loop] = getExperimentNameFromFileName(fileNames[loop]);
				selectedDatatypes[loop] = dataTypes[0];
				selectedDesigntypes[loop] = designType[0];
			}
		}
		
		// Makes the table query the row count and cell values again; experimentTable must already
		// exist, which requires createUI to have run.
		TableModel tempModel = experimentTable.getModel();
		((AbstractTableModel)tempModel).fireTableDataChanged();
	}
	
	public void createUI(JPanel panelForUI) {
		getDialogInstance() .setModal(true);
		panelForUI .setLayout(new GridBagLayout());
		
		JPanel mainPanel = getMainPanel();
		JPanel buttonPanel = getButtonPanel();
		
		// The table panel takes all extra space, and the buttons sit right-aligned below it
		// without stretching.
		panelForUI.add(mainPanel,        new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,       new Insets(0, 0, 0, 0), 0, 0));
		panelForUI.add(buttonPanel,      new GridBagConstraints(0, 1, 1, 1, 1.0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE,       new Insets(5, 1, 5, 5), 0, 0));
	}

	private JPanel getButtonPanel() {
		okButton = new JButton();
		if(isMappingDone)
			okButton .setText(CGHMessages.getMessage(6129));
		else
			okButton.setText(CGHMessages.getMessage(12015));
		
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				WorkSpace workSpace = WorkSpace.getInstance();
				try{
					// Commits an open combo edit so the last choice reaches setValueAt before the
					// arrays are saved. When no cell is being edited, both indices are -1 and the
					// lookup throws, which the empty catch absorbs.
					experimentTable.getCellEditor(experimentTable.getEditingRow(),experimentTable.getEditingColumn()).stopCellEditing();
				}catch(Exception ex){
				}
				// validate() here always returns true, so this block always runs.
				if(validate()){
					workSpace.set(CGHWorkspaceKeys.UDF_EXPERIMENT_NAMES, experimentNames);
					workSpace.set(CGHWorkspaceKeys.UDF_EXPERIMENT_DATATYPES, selectedDatatypes);
					workSpace.set(CGHWorkspaceKeys.UDF_EXPERIMENT_DESIGNTYPES, selectedDesigntypes);
					// The flag is reset before the import so that the next dialog built reads it
					// as false.
					if(isMappingDone){
						workSpace.set(CGHWorkspaceKeys.IS_MAPPING_DONE_FOR_UDF, false);
						callCommand("IMPORT_UDF");
					}else{
						callCommand("SHOW_MAPPING_DIALOG_FOR_UDF");
					}
					close();
				}
			}
		});
		
		cancelButton = new JButton(CGHMessages.getMessage(5123));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				WorkSpace workSpace = WorkSpace.getInstance();
				// Cancel writes no choices; it only clears the flag.
				workSpace.set(CGHWorkspaceKeys.IS_MAPPING_DONE_FOR_UDF, false);
				close();
			}
		});
		
		JPanel buttonPanel = new JPanel();
		buttonPanel .setLayout(new GridLayout(1, 2, 10, 5));
		buttonPanel .add(okButton);
		buttonPanel .add(cancelButton);
		
		return buttonPanel;
	}

	/**
	 * Hook for checking the choices before they are saved; this version accepts everything.
	 */
	protected boolean validate() {
		 
		return true;
	}
	
	

	private JPanel getMainPanel() {
		final JPanel mainPanel = new JPanel();
		// Base for the minimum widths: 70 for each combo column and 160 for the name column.
		int width = 100;
		
		//Make the table
		experimentTable = new JTable();
		// Fixed column order keeps view indices equal to model indices, which the getColumn calls
		// below depend on.
		experimentTable.getTableHeader().setReorderingAllowed(false);
		experimentTable.setRowHeight(20);
		experimentTable.setModel(new ExperimentTableModel());
		JScrollPane tableScrollPane = new JScrollPane(experimentTable);
		
		TableColumnModel columnModel = experimentTable.getColumnModel();
		TableColumn tableColumn = null;
		int totalColumns = experimentTable.getColumnCount();
		for (int index = 0; index < totalColumns; index++) {
			tableColumn = columnModel.getColumn(index);
			tableColumn.sizeWidthToFit();
			tableColumn.setHeaderRenderer(new CGHHeaderRenderer());
		}
		
		//for datatype column, set cell editor and cell renderer
		JComboBox datatypeEditingCombo = new JComboBox(dataTypes);
		TableColumn datatypeColumn = experimentTable.getColumnModel().getColumn(DATATYPE_COL);
		datatypeColumn.setCellEditor(new DatatypeCellEditor(datatypeEditingCombo ));

		datatypeColumn.setCellRenderer(new DatatypeCellRenderer(dataTypes));
		datatypeColumn.setMinWidth(width-30);
		
		JComboBox designtypeEditingCombo = new JComboBox(designType);
		 
		TableColumn designtypeColumn = experimentTable.getColumnModel().getColumn(DESIGNTYPE_COL);
		designtypeColumn.setCellEditor(new DatatypeCellEditor(designtypeEditingCombo ));

		designtypeColumn.setCellRenderer(new DatatypeCellRenderer(designType));
		designtypeColumn.setMinWidth(width-30);
		
		//for experiment name column, set min width
		TableColumn tcol = experimentTable.getColumnModel().getColumn(EXPERIMENT_NAME_COL);
		tcol.setMinWidth(width+60);
		 
		
		//Finalize
		mainPanel .add(tableScrollPane);
		return mainPanel;
	}
	
	private String getExperimentNameFromFileName(String absoluteFileName){
	if(absoluteFileName==null)
		return "";
	String fileName = absoluteFileName.substring(absoluteFileName.lastIndexOf(File.separatorChar)+1);
	 
	if (fileName.indexOf('.')>0) {
		fileName = fileName.substring(0,fileName.indexOf('.'));	
	}
	 
	return fileName;
}
	
	/**
	 * A single combo instance paints every cell by selecting that cell's current value before each
	 * paint. The value comes from table.getValueAt rather than from the value argument.
	 */
	private static class DatatypeCellRenderer extends JComboBox implements TableCellRenderer{
		
		public DatatypeCellRenderer(Object[] list){
			super(list);
			
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			this.setSelectedItem(table.getValueAt(row, column));
			return this;
		}
		
	}
	
	/**
	 * Selecting an item in the combo ends the edit and passes the item to the model's setValueAt.
	 */
	private static class DatatypeCellEditor extends DefaultCellEditor{ 
		public DatatypeCellEditor(JComboBox combo){
			super(combo);
		 
		}
	}
	
	private class ExperimentTableModel extends AbstractTableModel {
		public int getColumnCount(){
			return 3;
		}
		
		/**
		 * All three columns are editable, including the experiment name.
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex) {
		
			if(columnIndex<3)
				return true;
			else
				return false;
		}
		
		public int getRowCount(){
		
			if(fileNames!=null)
				return fileNames.length;
			else
				return 0;
		}
		
		/**
		 * An index outside 0 to 2 yields an empty header.
		 */
		public String getColumnName(int columnNumber){
			String columnName = "";
			switch (columnNumber){
			case 0:
				columnName = CGHMessages.getMessage(6103);
				break;
			case 1:
				columnName = CGHMessages.getMessage("DATA_TYPE");
				 
				break;
				
			case 2:
				columnName = CGHMessages.getMessage(6245);
			}
			return columnName;
		}
		
		/**
		 * Returns "" instead of failing when the arrays are null or shorter than the row index.
		 */
		public Object getValueAt(int row, int col){
			switch(col){
			case 0:
				if(experimentNames != null && row < experimentNames.length)
					return experimentNames[row];
				else
					return "";
			case 1:				  
				if (selectedDatatypes != null && row < selectedDatatypes.length)
					return selectedDatatypes[row];
				else
					return "";
			case 2:
				if (selectedDesigntypes != null && row < selectedDesigntypes.length)
					return selectedDesigntypes[row];
				else
					return "";
			
				 
			}
			return "";
		}
		
		/**
		 * Column 1 expects a Util.DATATYPE and column 2 a String, which is what the combo editors
		 * deliver. An empty name is ignored, so the previous name is kept.
		 */
		public void setValueAt(Object value, int row, int col){
				
			switch(col){
			case 0:
				String valueString = value.toString();
				if(valueString != null && valueString.length() > 0){
					experimentNames[row] = valueString;
				}
				break;
			case 1:
			 
				selectedDatatypes[row] = (Util.DATATYPE)value;
				break;
				 
			 case 2:
				selectedDesigntypes[row] = (String)value;
				 
			}
		}
	  }
	
	
}
