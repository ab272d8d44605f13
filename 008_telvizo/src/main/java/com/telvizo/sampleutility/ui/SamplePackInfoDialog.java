/*
 * Shows a table of the image files named in the workflow parameter "WS_CURRENT_IMAGE_IMPORT", one
 * row each with a 1-based number, the file name and a pack count that defaults to "1" and is
 * picked from 1, 2, 4 or 8. createUI builds icons, buttons and the reader first, then the panels,
 * then the listeners. "Add Images" closes the dialog and writes the pack counts, joined by "|", to
 * the workflow parameter CURRENT_IMAGE_PACK_INFO. Cancel writes an empty string there. The inner
 * editors, renderers and table model reach into the dialog's table, icons, reader and
 * listOfBlankGenomes.
 */
package com.telvizo.sampleutility.ui;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.Navigator;
import com.telvizo.cgh.ui.components.graphicComponents.CGHHeaderRenderer;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.GenomeBuildReader;
import com.telvizo.chip.ui.components.dialogs.MessagesDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;

/**
 *	Displays the images being imported and the number of packs for each 
 * 
 */
public class SamplePackInfoDialog extends CGHDialog {

	private static final String OVERWRITE = "Overwrite";
	private static final String CORRUPT = "Corrupt";
	private static final String HEALTHY = "Valid";
	private static final String UPDATE = "Update";
	private static final String NOTSET = "Not Set";

	JButton btnBackground, btnOk, btnCancel;
	JTable table = null;
	ImageIcon icoHealthy, icoCorrupt, icoReimport, icoRemove, icoUpdate;
	Hashtable<String, ArrayList<String>> genomeFileData;
	GenomeBuildReader genBldReader = null;
	/**
	 * Row indices kept in step with deletions by ButtonCellEditor, which sets an entry to -1 when
	 * its row is removed.
	 */
	private ArrayList<Integer> listOfBlankGenomes = null;

	private static Logger objLogger = Logger
	.getLogger(SamplePackInfoDialog.class.getName());
	private WorkSpace ws = WorkSpace.getInstance();
	/**
	 * Built up by fireImport, one pack count per row.
	 */
	String packInfo = "";

	@Override
	public Dimension getDialogSize() {
		return new Dimension(450, 450);
	}

	@Override
	public String setDialogTitle() {

		return CGHMessages.getMessage(31035);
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

	@Override
	public void showDataInDialog(WorkSpace workSpace) {

	}

	/**
	 * Create the basic ui of the dialog
	 * 
	 * @param panel
	 */
	@Override
	public void createUI(JPanel panel) {

		objLogger.debug("Creating Pack info dialog");
		// Must run first: the panels and setupListeners use the buttons, icons and reader it
		// creates.
		init();
		setToolTips();
		panel.setLayout(new BorderLayout());
		panel.add(createDescriptionPanel(), BorderLayout.NORTH);
		panel.add(createTablePanel(), BorderLayout.CENTER);
		panel.add(createHelpOkCancelPanel(), BorderLayout.SOUTH);
		panel.validate();
		setupListeners();
	}

	/**
	 * initialize the dialog basic window properties
	 */
	private void init() {

		icoHealthy = new ImageIcon(Navigator.class.getResource("healthy.gif"));
		icoCorrupt = new ImageIcon(Navigator.class.getResource("corrupt.gif"));
		icoReimport = new ImageIcon(Navigator.class.getResource("reimport.gif"));
		icoRemove = new ImageIcon(Navigator.class.getResource("delete.gif"));
		icoUpdate = new ImageIcon(Navigator.class.getResource("update.gif"));
		btnBackground = new JButton("Run In Background");
		btnOk = new JButton("Add Images");
		btnCancel = new JButton(CGHMessages.getMessage(5123));
		genBldReader = new GenomeBuildReader();
		listOfBlankGenomes = new ArrayList<Integer>();

	}

	/**
	 * Sets the ToolTips (none at present)
	 */
	private void setToolTips() {

	}

	/**
	 * sets up all listeners on the ui
	 */
	private void setupListeners() {

		ActionListener aListener = new ActionListener() {

			public void actionPerformed(ActionEvent ae) {
				// Runs first so a pack count still being picked in the combo is committed to the
				// model before any button acts on the table.
				stopTableCellEditing();
				if (ae.getSource().equals (btnBackground)) {
					MessagesDialog.showMessage("Function not implemented");

				} else if (ae.getSource().equals (btnOk)) {
					fireImport();
				} else if (ae.getSource().equals (btnCancel)) {

					objLogger.debug("Image importing was cancelled.");
					// Clears the stored pack info so the workflow does not keep an earlier value
					// after a cancel.
					CGHUtil.saveParameterInCurrentWorkflow(501,"CURRENT_IMAGE_PACK_INFO","CURRENT_IMAGE_PACK_INFO","String","");
					close();
				}
			}

		};
		btnBackground.addActionListener(aListener);
		btnOk.addActionListener(aListener);
		btnCancel.addActionListener(aListener);
	}


	public void fireImport(){
		close();
		// Every row except the last is followed by "|", and the last is appended bare. With rows
		// holding 1, 4 and 2 packs, the saved text is "1|4|2".
		for(int i =0 ;i < table.getRowCount()-1;i++){
			packInfo += (String)table.getValueAt(i, 2) +"|";
		}
		packInfo += (String)table.getValueAt(table.getRowCount()-1, 2);
		CGHUtil.saveParameterInCurrentWorkflow(501,"CURRENT_IMAGE_PACK_INFO","CURRENT_IMAGE_PACK_INFO","String",packInfo);
	}


	/**
	 * Creats PAnel for Description
	 * @return
	 */
	private JPanel createDescriptionPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout(2, 2));
		panel.setBorder (BorderFactory.createEmptyBorder(5, 5, 5, 5));
		JLabel lbl = new JLabel(CGHMessages.getMessage(31034));
		lbl.setFont(lbl.getFont().deriveFont(Font.BOLD, 12f));
		panel.add(lbl);
		return panel;
	}

	/**
	 * Creates the Table to show the images in  pack  
	 * @return
	 */
	private JPanel createTablePanel() {

		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.setBorder (BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		table = createTable();
		JScrollPane scrPane = new JScrollPane();
		scrPane.setViewportView(table);
		panel.add(scrPane);
		return panel;
	}


	/**
	 * Creates Panel that contains the OK and Cancel buttons
	 * @return
	 */
	private JPanel createHelpOkCancelPanel() {

		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout(2, 2));
		JPanel pn = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		pn.add(btnOk);
		pn.add(btnCancel);
		panel.add(pn, BorderLayout.SOUTH);
		return panel;
	}

	private JTable createTable(){

		objLogger.debug("Started importing fe files table creation");
		GEMLGenomeSetterTableModel model = new GEMLGenomeSetterTableModel();
		JTable table = new JTable (model);
		TableColumnModel colmodel = table.getColumnModel();

		// The pack counts offered in column 2's combo editor.
		String[] items = new String[]{"1","2","4","8"};

		// Each column gets its own LabelCellRenderer instance, so the grey, opaque styling set for
		// column 0 stays out of the other columns. Widths: number fixed at 25, file name 200 to
		// 350, packs fixed at 90.
		tableColumnModifier(colmodel, 0, model.getColumnName(0), new LabelCellRenderer(), null, 25, 25);
		tableColumnModifier(colmodel, 1, model.getColumnName(1), new LabelCellRenderer(), null, 200, 350);
		tableColumnModifier(colmodel, 2, model.getColumnName(2), new LabelCellRenderer(), new ComboCellEditor(items), 90, 90);
		table.setAutoResizeMode (JTable.AUTO_RESIZE_ALL_COLUMNS);
		// Keeps view and model column indices the same, which LabelCellRenderer and
		// ComboCellEditor rely on when they act on the column number they receive.
		table.getTableHeader().setReorderingAllowed (false);
		return table;
	}

	/**
	 * Sets all column modification for the table created
	 * @param columnModel
	 * @param colIndex
	 * @param header
	 * @param renderer
	 * @param editor
	 * @param min
	 * @param max
	 */
	private void tableColumnModifier(TableColumnModel columnModel, int colIndex, String header,
			TableCellRenderer renderer, TableCellEditor editor,int min, int max){

		columnModel.getColumn(colIndex).setHeaderValue(header);
		// Every column gets the same CGHHeaderRenderer style, with true passed to its constructor.
		columnModel.getColumn(colIndex).setHeaderRenderer (new CGHHeaderRenderer(true));
		columnModel.getColumn(colIndex).setCellRenderer(renderer);
		columnModel.getColumn(colIndex).setCellEditor(editor);	
		columnModel.getColumn(colIndex).setMinWidth(min);
		columnModel.getColumn(colIndex).setMaxWidth(max);
	}

	public Hashtable getSpeciesNGenomes(){
		return genomeFileData;
	}


	public String[] getAllBuilds(String species){

		// A null or empty species gives a one-element array holding "" instead of a lookup.
		if(species == null || species.length()< 1)
			return new String[] {""};
		return genomeFileData.get(species).toArray(new String[0]);
	}

	public String[] getAllSpecies(){
		return genomeFileData.keySet().toArray(new String[0]);
	}

	/**
	 * Called to force stop editing of cell editor in table 
	 */
	public void stopTableCellEditing(){

		// stopCellEditing hands the editor's value to the table, which passes it to the model's
		// setValueAt.
		if(table.isEditing())
			table.getCellEditor().stopCellEditing();
	}

	/**
	 * Modification of cell editor for combo box 
	 *
	 */
	private class ComboCellEditor extends AbstractCellEditor implements TableCellEditor{

		/**
		 * One combo is reused for every edit in the column, and listener holds the handler for the
		 * current edit.
		 */
		JComboBox combo;
		ActionListener listener = null;


		public ComboCellEditor(final String[] items){
			if(items != null)
				combo = new JComboBox(items);
			else
				combo = new JComboBox();

		}

		public Component getTableCellEditorComponent(JTable table, Object value,
				boolean isSelected, final int row, final int column) {
			// The old listener is removed before setSelectedItem, so that selecting the cell's
			// current value does not fire perform for the previous row.
			if(listener != null)
				combo.removeActionListener(listener);
			combo.setSelectedItem(value);
			// The new listener captures this edit's row and column, so a later pick in the combo
			// updates the right cell.
			listener = new ActionListener(){

				public void actionPerformed(ActionEvent e) {
					perform(row, column, (String)combo.getSelectedItem());
				}
			};

			combo.addActionListener(listener);
			return combo;
		}

		/**
		 * called whenever selection is done in the combo box
		 * @param row
		 * @param column
		 * @param newValue
		 */
		private void perform(int row, int column , String newValue){

			if(newValue != null){
				// Writes the pick straight into the table, so the model stores it even before
				// editing stops.
				table.setValueAt(newValue,row, column);
				table.setValueAt(genBldReader.getSpecieName(newValue),row, column -1);
				// Detaches the listener before stopping, so the combo no longer writes to this
				// row.
				combo.removeActionListener(listener);
				stopCellEditing();
			}
		}


		public Object getCellEditorValue() {

			// The table passes this value to setValueAt when editing stops, e.g. "4" for a row set
			// to four packs.
			return combo.getSelectedItem();
		}

	}

	/**
	 * Modification of renderer cell for combo box 
	 *
	 */
	private class ComboCellRenderer extends JComboBox implements TableCellRenderer{

		ComboCellRenderer(String[] items){

			if(items != null){
				setModel(new DefaultComboBoxModel(items));
				// Starts on the first item, e.g. "1" for the pack counts array.
				setSelectedIndex(0);
			}
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {

			// Changes the selection only when it differs from the cell value, so a matching cell
			// leaves the combo alone.
			if(getSelectedItem() != null && (!getSelectedItem().equals (value))){

				setSelectedItem(value);
			}
			return this;
		}
	}

	
	/**
	 * Modification of renderer cell for Label  
	 *
	 */
	private class LabelCellRenderer extends JLabel implements TableCellRenderer{

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {

			if(column == 0){

				// The number column is drawn centred on a grey, opaque background.
				setText("" + value);
				setHorizontalAlignment (SwingConstants.CENTER);
				setBackground (new Color(200, 200, 200));
				setOpaque (true);
			}else if(column == 1){
				// Column 1 holds a File, and only its name is shown: "/data/img1.tif" becomes "
				// img1.tif".
				setText(" " + ((File)value).getName());
			}
			else
				setText(" " + (String)value);
			return this;
		}

	}

	/**
	 * Modification of renderer cell for Button 
	 *
	 */
	private class ButtonCellRenderer extends JButton implements TableCellRenderer{

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {

			if(icoRemove != null)
				setIcon (icoRemove);
			return this;
		}

	}

	/**
	 * Modification of cell editor for Button 
	 *
	 */
	private class ButtonCellEditor extends AbstractCellEditor implements TableCellEditor{

		JButton button;
		boolean removeClicked = false;

		public ButtonCellEditor(){
			button = new JButton();
			button.setFocusPainted(false);
			if(icoRemove != null)
				button.setIcon(icoRemove);

			button.addActionListener(new ActionListener(){

				public void actionPerformed(ActionEvent ae) {
					removeClicked = true;
					GEMLGenomeSetterTableModel model = (GEMLGenomeSetterTableModel)table.getModel();
					// The row comes from the button name set in getTableCellEditorComponent.
					int row = Integer.parseInt(button.getName());
					model.deleteRow(row);

					// update the reference index for the list of blank genome
					for(int i =0 ;i < listOfBlankGenomes.size();i++){

						// The deleted row's entry becomes -1, and entries above it drop by one, so
						// [1, 3, 5] after deleting row 3 becomes [1, -1, 4].
						if(listOfBlankGenomes.get(i) == row){
							listOfBlankGenomes.remove(i);
							listOfBlankGenomes.add(i, -1);
						}
						else if(listOfBlankGenomes.get(i) > row){
							int blankGenomeRow = listOfBlankGenomes.remove(i);
							listOfBlankGenomes.add(i, blankGenomeRow-1);
						}
					}
					stopCellEditing ();
				}
			});
		}

		public Component getTableCellEditorComponent(JTable table, Object value,
				boolean isSelected, int row, int column) {
			// Stores the edited row as the button's name, which the click handler parses back.
			button.setName (row + "");
			return button;
		}

		public Object getCellEditorValue() {
			return button;
		}

	}

	/**
	 * Model for the Table
	 * 
	 *
	 */
	private class GEMLGenomeSetterTableModel extends AbstractTableModel{

		private String[] columnNames = { "No.", "File Name", "Number of Packs" };
		private ArrayList<Object[]> data = new ArrayList<Object[]>();
		private ArrayList<DesignEntryInfo> designList = new ArrayList<DesignEntryInfo>();


		GEMLGenomeSetterTableModel(){

			String[] filesList = null;
			ArrayList<String> allfeFiles = new ArrayList<String>();
			// The parameter holds the image paths separated by pipes.
			String namesinPipeSaperators  = CGHUtil.getParameterValueofCurrentWorkflow("WS_CURRENT_IMAGE_IMPORT");
			if(namesinPipeSaperators != null && namesinPipeSaperators.trim().length()>0){
				filesList = CGHUtil.convertPipeSeperatedStringToStringArray(namesinPipeSaperators);
			}
			
			for(int i = 0; i < filesList.length; i++){
				allfeFiles.add(filesList[i]);
			}

			String[] allfiles = allfeFiles.toArray(new String[0]);
			for(int i =0; i < allfiles.length; i++){
				File imgName = new File(allfiles[i]);
				Object[] dataObject = new Object[columnNames.length];
				// Row numbers are 1-based strings, and every row starts with a pack count of "1".
				dataObject[0] =  (i + 1)+"";
				// The File itself is stored, and LabelCellRenderer reduces it to its name.
				dataObject[1] = imgName;	
				dataObject[2] = "1";
				data.add(dataObject);
			}
		}



		public ArrayList getData(){
			return data;
		}

		public String[] getAllColumnNames(){
			return columnNames;
		}

		// required methods
		public int getRowCount() {

			if(data != null)
				return data.size();
			else
				return 0;
		}

		public boolean deleteRow(int row){

			// An index at or past the row count is refused and returns false. A removal fires a
			// full data-changed event so the table redraws.
			if(row < getRowCount()){

				data.remove(row);
				fireTableDataChanged();
				return true;

			}else{
				return false;
			}
		}

		public int getColumnCount() {
			return columnNames.length;
		}

		public String getColumnName(int col) {
			return columnNames[col];
		}

		public Class getColumnClass(int col) {

			// The type comes from row 0's value: String for columns 0 and 2, File for column 1.
			return getValueAt(0, col).getClass();
		}

		public boolean isCellEditable(int i, int col) {
			// Of the three columns, only the pack count (index 2) can be edited.
			if((col == 2) ||(col == 3))
				return true;
			else
				return false;
		}

		public Object getValueAt(int row, int column) {
			Object[] rowData = data.get(row);
			return rowData[column];
		}

		@Override
		public void setValueAt(Object value, int row, int column) {

			if(column == 3){
				return;
			}
			// Null and "-" are ignored, so the cell keeps its current value.
			if(value == null || "-".equals(value)){
				return;
			}
			Object[] rowData = data.get(row);
			// An unchanged value returns early, without firing a table event.
			if(rowData[column].equals(value))
				return;

			if(data.size()> row){

				// Only column 2 is stored, so setValueAt("4", 0, 2) sets row 0 to four packs.
				// Values for other columns are dropped, but the change event still fires.
				if(column == 2)
					rowData[column] = value;

				fireTableDataChanged();
				return;
			}
		}

	}
}
