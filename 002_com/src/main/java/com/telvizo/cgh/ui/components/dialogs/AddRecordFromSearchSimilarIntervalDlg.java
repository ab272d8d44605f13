/*
 * Shows the records of a similar-interval search as a table of checkboxes and adds the ticked ones
 * to the stacked triage view. createUI builds the table through getTable, which also creates the
 * selectedRecords list, one false flag per gdnMap key. The table model reads and writes that same
 * list, so ticking a box changes the flag that okActionPerformed later reads. Rows, selection
 * flags and the Proceed loop all follow gdnMap's key iteration order, so the map must not change
 * while the dialog is open. Proceed validates the chosen records, adds them, reorganizes the views
 * and closes; Cancel only closes.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.dal.entity.Records;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.MainMenuTabs;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.util.HeaderRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * Dialog listing the records found by a similar interval search, letting the user
 * pick which of them to add to the triage view
 */
public class AddRecordFromSearchSimilarIntervalDlg extends CGHDialog {
	/**
	 * Keys are record ids looked up in the workspace's Records, and values are the text shown in
	 * the sample name column; key iteration order fixes the row order.
	 */
	private Map<String, String> gdnMap;
	/**
	 * Holds one flag per gdnMap key, in key order; it is built by getTable, so createUI must run
	 * before Proceed can read it.
	 */
	private List<Boolean> selectedRecords;

	public AddRecordFromSearchSimilarIntervalDlg(Map<String, String> gdnMap) {
		super();
		this.gdnMap = gdnMap;
	}

	@Override
	public Dimension getDialogSize() {
		return new Dimension(350, 265);
	}

	@Override
	public String setDialogTitle() {
		return CGHMessages.getMessage(CYTOMessageKeys.ADD_RECORD);
	}

	@Override
	public void dialogClosing() {

	}

	@Override
	public void dialogClosed() {
	}

	/**
	 * Returning false keeps the dialog open after a successful step, so it closes only through
	 * close(), from Cancel or from a completed add.
	 */
	@Override
	public boolean closeOnSuccess() {
		return false;
	}

	@Override
	public void setDataInWorkSpace(WorkSpace inWs) {
	}

	@Override
	public void showDataInDialog(WorkSpace inWs) {
	}

	/**
	 * Building the table here is also what initializes selectedRecords.
	 */
	@Override
	public void createUI(JPanel parentPanel) {
		parentPanel.setLayout(new BorderLayout());
		parentPanel.setBorder(new TitledBorder("Please add below listed record(s) in triage view : "));

		JScrollPane scrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setViewportView(getTable());
		parentPanel.add(scrollPane, BorderLayout.CENTER);
		parentPanel.add(createButtonPanel(), BorderLayout.SOUTH);
	}

	/**
	 * The Proceed and Cancel buttons sit right-aligned in a flow sub panel, with mnemonics o and
	 * c.
	 */
	private JPanel createButtonPanel(){
		JPanel buttonPanel = new JPanel(new GridBagLayout());
		buttonPanel.setBorder(MainMenuTabs.Panel_North_Border);

		JButton okButton = new JButton(CGHMessages.getMessage(CYTOMessageKeys.PROCEED));
		JButton cancelButton = new JButton(CGHMessages.getMessage(31526));
		okButton.setMnemonic('o');
		cancelButton.setMnemonic('c');

		JPanel buttonSubPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING));
		buttonSubPanel.setOpaque(false);
		buttonSubPanel.add(okButton);
		buttonSubPanel.add(cancelButton);
		buttonPanel.add(buttonSubPanel, new GridBagConstraints(1, 0, 1, 3, 1.0, 1.0,
				GridBagConstraints.SOUTHEAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		cancelButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				close();
			}
		});

		okButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				okActionPerformed();
			}
		});

		return buttonPanel;
	}

	/**
	 * Collects the records whose rows are ticked, and stops with a warning if none are ticked. It
	 * then lets the stacked mediator validate the whole batch; only if that passes is each record
	 * added and the dialog closed.
	 */
	private void okActionPerformed(){
		StackedTriageView stackedView = StackedTriageView.getInstance();
		List<Record> records = new ArrayList<Record>();
		WorkSpace workSpace = WorkSpace.getInstance();
		Records allRecords = workSpace.getRecords();
		int index = 0;
		// Walking the keys in the same order as the table rows keeps index equal to the row
		// number; with three keys and only the second box ticked, only index 1 is true, so only
		// the second key's record is collected.
		for(String gdn : gdnMap.keySet()){
			if(selectedRecords.get(index)){
				records.add(allRecords.getRecordById(gdn));
			}
			index++;
		}
		//add validation to ensure the user selected at least one record
		if(records.size()==0){
			CGHJOptionPane.showMessageDialog(stackedView.getFrameInstance(), CGHMessages.getMessage(CYTOMessageKeys.REVIEW_SELECT_RECORD),
					CGHMessages.getMessage(80109),JOptionPane.WARNING_MESSAGE);
			// Returning here leaves the dialog open so the user can tick a record and press
			// Proceed again.
			return;
		}
		// If the batch validation fails, no record is added and the dialog stays open.
		if(stackedView.getStackedMediator().addMultipleRecordValidations(records)){
			for(Record record : records){
				stackedView.getStackedMediator().addRecord(record);
			}
			// The views are reorganized once, after all records are added, rather than once per
			// record.
			stackedView.getStackedMediator().action_reOrganize3Views();
			this.close();
			// The follow-up messages run after the dialog closes and receive the full list of
			// added records.
			stackedView.virtualDiploidMessage(records,null);
			stackedView.snpCallRateFailedMessage(records,null);
		}
	}
	
	
	
	/**
	 * Builds a three-column table: row number, checkbox and sample name. Each call replaces
	 * selectedRecords with a fresh all-false list sized to gdnMap, so any earlier ticks are lost.
	 */
	private JTable getTable() {
		// Table column
		List<String> columnNames = new ArrayList<String>();

		columnNames.add("No.");
		columnNames.add("");
		columnNames.add(CGHMessages.getMessage(CYTOMessageKeys.SAMPLE_NAME_TITLE));
		selectedRecords = new ArrayList<Boolean>(gdnMap.keySet().size());
		for(int x=0; x< gdnMap.keySet().size(); x++){
			selectedRecords.add(false);
		}
		CommentTableModel comTableModel = new CommentTableModel(columnNames, selectedRecords);

		JTable newTable = new JTable(comTableModel);
		newTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);

		TableColumn column;

		TableColumnModel tcm = newTable.getColumnModel();
		int col = 0;

		col = newTable.getColumnCount();
		// The number and checkbox columns are fixed at 30 pixels and the name column at 250.
		// Header resizing and reordering are disabled below, so view column indices stay equal to
		// the model's column indices.
		for (int i = 0; i < col; i++) {
			column = tcm.getColumn(i);
			if (i == 0) {
				column.setHeaderRenderer(new HeaderRenderer());
				column.setMinWidth(30);
				column.setMaxWidth(30);
				CustomTableCellRenderer crt = new CustomTableCellRenderer();
				column.setCellRenderer(new CustomTableCellRenderer());
				crt.setVerticalAlignment(SwingConstants.TOP);
				crt.setHorizontalAlignment(SwingConstants.CENTER);
			} else if (i == 1) {
				column.setMinWidth(30);
				column.setMaxWidth(30);
				column.setCellRenderer(new CheckBoxRender());
				column.setCellEditor(new CheckBoxEditor(new JCheckBox()));
			}  else if (i == 2) { 
				column.setHeaderRenderer(new HeaderRenderer());
				column.setCellRenderer(new CustomTableCellRenderer());
				column.setMinWidth(250);
				column.setMaxWidth(250);
			}
		}

		// Only one row can be selected at a time; the selection just highlights a row and plays no
		// part in which records are added.
		newTable.setRowHeight(30);
		newTable.setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
		newTable.getTableHeader().setResizingAllowed(false);
		newTable.getTableHeader().setReorderingAllowed(false);

		return newTable;
	}
	
	/**
	 * Rows come from the enclosing dialog's gdnMap, and the checkbox column reads and writes the
	 * list passed in, which is the dialog's own selectedRecords.
	 */
	class CommentTableModel extends DefaultTableModel {
		private static final long serialVersionUID = 1L;
		private List<String> colNames;
		private List<Boolean> selectedRecords;

		public CommentTableModel(List<String> colNames, List<Boolean> selectedRecords) {
			this.colNames = colNames;
			this.selectedRecords = selectedRecords;
		}

		public Class<?> getColumnClass(int column) {
			if(column==3){
				return String.class;
			}
			return super.getColumnClass(column);
		}

		/**
		 * Only the checkbox column is editable, so the number and name cells cannot be changed.
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return columnIndex == 1;
		}

		public int getColumnCount() {
			return colNames != null ? colNames.size() : 0;
		}

		public int getRowCount() {
			if (gdnMap == null)
				return 0;
			return gdnMap.keySet().size();
		}

		public String getColumnName(int col) {
			return colNames.get(col);
		}

		/**
		 * Column 0 gives a one-based row number, so row 0 shows 1. Column 2 copies the keys into a
		 * list and returns the map value of the row-th key. Any other column returns that row's
		 * flag, or FALSE when the list is empty.
		 */
		public Object getValueAt(int row, int col) {
			if (gdnMap == null)
				return "";
			if(col == 0){
				return row+1;
			}
			if(col==2){
				List<String> recordDesList=new ArrayList<String>(gdnMap.keySet());
				return gdnMap.get(recordDesList.get(row));
			}
			return(selectedRecords!=null && selectedRecords.size()>0)?selectedRecords.get(row):Boolean.FALSE;
		}

		/**
		 * Values that are not Boolean, and edits to other columns, are ignored; a tick is written
		 * straight into the shared list that okActionPerformed reads.
		 */
		public void setValueAt(Object value, int row, int col) {
			if (col == 1 && value != null && value instanceof Boolean) {
				selectedRecords.set(row,(Boolean) value);
			}
		}
	}

	/**
	 * Use JCheckBox as renderer to the JTable
	 */
	class CheckBoxRender extends JCheckBox implements TableCellRenderer { 
		private static final long serialVersionUID = -3765468047228374277L;

		public CheckBoxRender() {
			setHorizontalAlignment(SwingConstants.CENTER);
			setBorderPainted(true);
			setOpaque(true);
			setBorderPaintedFlat(true);
		}

		/**
		 * The cast expects a Boolean cell value, which the model supplies for column 1. A
		 * selected, editable row takes the table's selection colors; other rows alternate, white
		 * for even rows and Table_Row_Colored for odd ones.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

			setSelected((Boolean) value);
			
			if (isSelected && table.isCellEditable(row, column)) {
				setForeground(table.getSelectionForeground());
				setBackground(table.getSelectionBackground());
			} else {
				setBackground((row % 2) == 0 ? Color.WHITE
						: MainMenuTabs.Table_Row_Colored);
			}
			return this;
		}
	}

	/**
	 * Wraps a checkbox in a standard cell editor and centers it to match the renderer's alignment.
	 */
	class CheckBoxEditor extends DefaultCellEditor { 

		private static final long serialVersionUID = -6352241037955426868L;

		public CheckBoxEditor(JCheckBox checkBox) {
			super(checkBox);
			checkBox.setHorizontalAlignment(SwingConstants.CENTER);
		}
	}
	
	/**
	 * Renders the number and name columns. It asks whether column 1 of the row is editable, which
	 * with this dialog's model is always true, so cells take selection colors when selected and
	 * otherwise alternate backgrounds with black text.
	 */
	private class CustomTableCellRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = -5564228729021387291L;

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			JLabel lable = (JLabel) super.getTableCellRendererComponent(table,
					value, isSelected, hasFocus, row, column);

			if (table.isCellEditable(row, 1)) {
				if (isSelected) {
					lable.setForeground(table.getSelectionForeground());
					lable.setBackground(table.getSelectionBackground());
				} else {
					lable.setBackground((row % 2) == 0 ? Color.WHITE
							: MainMenuTabs.Table_Row_Colored);
					lable.setForeground(Color.BLACK);
				}
			} else {
				lable.setForeground(Color.LIGHT_GRAY);
				lable.setBackground((row % 2) == 0 ? Color.WHITE
						: MainMenuTabs.Table_Row_Colored);
				lable.setBorder(BorderFactory.createEmptyBorder());
			}

			// The text is set explicitly from the value, and a null value shows as an empty
			// string.
			lable.setText(value != null ? value.toString() : "");
			return lable;
		}
	}

}
