/*
 * Shows the spike-in identifiers in a table and lets the user create, view/edit, enable/disable,
 * delete, export and import them. createUI builds the table with custom renderers and editors, a
 * CardLayout that switches between the table and a "no identifiers" message, and a row of buttons.
 * An import reads a JSON list of SpikeInIdentifier and passes each entry through
 * checkValidIdentifierAndProbsDetails, which fills instance lists of accepted identifiers and
 * "name : reason" skip messages; the accepted ones are then stored, and any skipped ones are
 * listed in a warning dialog. Other code changes the table through the static UpdateUI, which
 * needs createUI to have set the static spikeInTable first. Create, import, export, delete and
 * enable/disable actions are recorded as SpikeInLog rows through updateSpikeinLogs.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.SpikeInIdentifier;
import com.telvizo.cgh.dal.entity.SpikeInLog;
import com.telvizo.cgh.dal.entity.SpikeInProbesData;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.MainMenuTabs;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.CGHPanel;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.HeaderRenderer;
import com.telvizo.cgh.util.JSONUtil;
import com.telvizo.cgh.util.UserPrivilegesUtil;
import com.fasterxml.jackson.core.type.TypeReference;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.filechooser.FileSystemView;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * The dialog is its own ActionListener for the three bottom buttons. Most CGHDialog hooks are
 * empty or return null, and the work is done in createUI, actionPerformed and the import helpers.
 */
public class CreateEditSpikeInDialog extends CGHDialog implements ActionListener {
	private static Logger objLogger = Logger.getLogger(CreateEditSpikeInDialog.class.getName());
	/**
	 * Static so that the static UpdateUI can reach it. Each createUI call replaces it, so updates
	 * go to the table built most recently.
	 */
	private static JTable spikeInTable;
	private JScrollPane scrollPane;
	/**
	 * Action tokens compared by UpdateUI (the first three) and by getFilePath (import/export).
	 */
	private static final String ADD_IDENTFIER="ADD_IDENTIFIER";
	private static final String DELETE_IDENTFIER="DELETE_IDENTIFIER";
	private static final String DELETE_IDENTIFIER_FROM_SPIKEIN_LIST="DELETE_IDENTIFIER_FROM_SPIKEIN_LIST";
	private static final String IMPORT_IDENTFIER="IMPORT_IDENTFIER";
	private static final String EXPORT_IDENTFIER="EXPORT_IDENTFIER";
	private JPanel mainPanel;
	private JButton createSpikeInBtn;
	private JButton importSpikeInBtn;
	private CGHPanel buttonPanel;
	private String fileLocation;
	/**
	 * Per-identifier probe results from isvalidProbs. Both lists are reset for every identifier
	 * checked.
	 */
	private List<String> skipeedProbsName;
	private List<SpikeInProbesData> validProbs;
	/**
	 * Per-import results. actionPerformed resets both lists at the start of each import, and they
	 * grow across all identifiers in the file.
	 */
	private List<String> skippedidentifiername;
	private List<SpikeInIdentifier> validIdentifiers;
	private JButton auditBtn;
	private CardLayout switchLayout;
	/**
	 * Card names used by switchLayout to pick between the table and the empty-list message.
	 */
	final static String TABLE_PANEL = "TABLE_PANEL";
	final static String NO_IDENTIFIERS_PANEL = "NO_IDENTIFIERS_PANEL";

	private CGHPanel switchPane;

	public CreateEditSpikeInDialog() {

	}
	
	@Override
	public Dimension getDialogSize() {
		return null;
	}

	@Override
	public String setDialogTitle() {
		return null;
	}

	@Override
	public void dialogClosing() {

	}

	@Override
	public void dialogClosed() {
		/**
		 *When workflow completed, reset last F1 panel in Workspace. 
		 */
		WorkSpace.getInstance().set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL, WorkSpace.getInstance().get(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL));
	}

	@Override
	public boolean closeOnSuccess() {
		return false;
	}

	@Override
	public void setDataInWorkSpace(WorkSpace dataToBeStoredInWS) {

	}

	@Override
	public void showDataInDialog(WorkSpace dataToBeShownOnDialog) {
		setLazyLoading(false);
		// Saves the current F1 panel so dialogClosed can put it back, then marks this dialog's
		// panel path as current.
		dataToBeShownOnDialog.set(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL, dataToBeShownOnDialog.get(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL));
		dataToBeShownOnDialog.set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL, "Configure|Sub_SpikeIn|ViewAll");
	}
	
	public JPanel getTitlePanel(){
	
		return CytoUtil.createDescriptionBoxes(CGHMessages.getMessage(CYTOMessageKeys.SPIKEIN_CONFIGURATION), null);
	}

	@Override
	public void createUI(JPanel mainPanel) {
		// Clearing first keeps a rebuild from stacking a second set of components onto the same
		// panel.
		mainPanel.removeAll();
		this.mainPanel = mainPanel;
		mainPanel.setLayout(new BorderLayout());
		setUIManager(CGHUIManager.getInstance());
		mainPanel.add(getTitlePanel(),BorderLayout.NORTH);
		SpikeInIdentifierTableModel model = new SpikeInIdentifierTableModel();
		spikeInTable = new JTable(model);
		spikeInTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		spikeInTable.setModel(model);

		spikeInTable.setRowHeight(30);
		spikeInTable.setShowGrid(true);
		spikeInTable.getTableHeader().setReorderingAllowed(false);

		scrollPane = new JScrollPane(spikeInTable);

		// Keeps the visible card in step with the data: after any model change, zero rows shows
		// the message card and one or more rows shows the table.
		model.addTableModelListener(new TableModelListener() {
			@Override
			public void tableChanged(TableModelEvent e) {
				if(model.getRowCount()==0){
					switchLayout.show(switchPane, NO_IDENTIFIERS_PANEL);	
					}else{
					switchLayout.show(switchPane, TABLE_PANEL);
				}
			}
		});


		// Column roles: 0 to 2 are centred labels, 3 is the disabled flag shown as a checkbox, and
		// 4 holds the View/Edit, Export and Delete buttons. A null editor leaves the table's
		// default editor for that column.
		TableColumnModel columnModel = spikeInTable.getColumnModel();
		tableColumnModifier(columnModel, 0, model.getColumnName(0), new LabelCellRenderer(), null, 30, 20);
		tableColumnModifier(columnModel, 1, model.getColumnName(1), new LabelCellRenderer(), null, 120, 150);
		tableColumnModifier(columnModel, 2, model.getColumnName(2), new LabelCellRenderer(), null, 50, 80);
		tableColumnModifier(columnModel, 3, model.getColumnName(3), new DisableSpikeInRenderer(),	new DisableSpikeInEditor(new JCheckBox()), 80, 80);
		tableColumnModifier(columnModel, 4, model.getColumnName(4), new ButtonRenderer(), new ButtonEditor(spikeInTable, true), 400, 400);

		CGHPanel tablePanel = CGHPanel.createNewPanel();
		tablePanel.setLayout(new GridBagLayout());
		// The scroll pane spans three grid columns and fills both directions with weight 1.0, so
		// the table takes all spare space.
		tablePanel.add(scrollPane, new GridBagConstraints(0, 1, 3, 2, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(15, 2, 2, 2), 0, 0));

		JLabel label = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.NO_SPIKEIN_IDENTIFIERS_MSG_PANEL));
		label.setPreferredSize(new Dimension(600, 35));
		Font font = label.getFont();
		Font bigFont = new Font(font.getName(), Font.BOLD, 12);
		label.setFont(bigFont);
		CGHPanel labelPanel = CGHPanel.createNewPanel();
		labelPanel.setBackground(Color.white);
		labelPanel.add(label);

		CGHPanel noIdentifiersPanel = CGHPanel.createNewPanel();
		noIdentifiersPanel.setLayout(new GridBagLayout());
		noIdentifiersPanel.setBackground(Color.white);
		noIdentifiersPanel.add(labelPanel, new GridBagConstraints(0, 1, 0, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		switchLayout = new CardLayout();
		switchPane = CGHPanel.createNewPanel();
		switchPane.setLayout(switchLayout);
		/**
		 * Adding panels to container with above specified names
		 */
		if(model.getRowCount()==0){
			switchPane.add(noIdentifiersPanel, NO_IDENTIFIERS_PANEL);	
			switchPane.add(tablePanel, TABLE_PANEL);
			}
		else{
			switchPane.add(tablePanel, TABLE_PANEL);
			switchPane.add(noIdentifiersPanel, NO_IDENTIFIERS_PANEL);	
			
		}
		mainPanel.add(switchPane, BorderLayout.CENTER);
		

		createSpikeInBtn = new JButton(CGHMessages.getMessage(CYTOMessageKeys.SPIKEIN_CREATE_IDENTIFIER));
		importSpikeInBtn = new JButton(CGHMessages.getMessage(CYTOMessageKeys.SPIKEIN_IMPORT_IDENTIFIER));
		auditBtn=new JButton(CGHMessages.getMessage(CYTOMessageKeys.SPIKE_IN_AUDIT_BTN));
		buttonPanel = CGHPanel.createNewPanel();
		buttonPanel.setBizLafStyle(CGHPanel.BUTTON_PANEL);
		buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.add(createSpikeInBtn);
		buttonPanel.add(importSpikeInBtn);
		buttonPanel.add(auditBtn);
		createSpikeInBtn.addActionListener(this);
		importSpikeInBtn.addActionListener(this);
		auditBtn.addActionListener(this);

		mainPanel.add(buttonPanel, BorderLayout.SOUTH);
		mainPanel.setVisible(true);
	}

	@Override
	public void actionPerformed(ActionEvent ae) {
		// The audit button opens its dialog without a privilege check, while create and import
		// both require "Configure Settings".
		if(ae.getSource().equals(auditBtn)){
			try {
				new SpikeInAuditDialog().display();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if (ae.getSource().equals(createSpikeInBtn)) {
			if(!UserPrivilegesUtil.isCurrentUserHasPrvlg("Configure Settings")){
				CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE,new Object[]{"Configure Settings"}), CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
				return;	
			}
			try {
				// Create mode passes false and an empty name. The View/Edit button in ButtonEditor
				// passes true and the identifier name instead.
				new SpikeinInformationDialog(false,"").display();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} 
		else if(ae.getSource().equals(importSpikeInBtn)){
			
			if(!UserPrivilegesUtil.isCurrentUserHasPrvlg("Configure Settings")){
				CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE,new Object[]{"Configure Settings"}), CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
				return;	
			}
			
			boolean isValidIdentifiers=false;
			Object identifiersList=null;
			// Both result lists start empty for this import run, so messages from an earlier
			// import are not shown again.
			skippedidentifiername= new ArrayList<>();
			validIdentifiers= new ArrayList<>();
			// getFilePath returns null when the chooser is cancelled, and the import then ends
			// with no message.
			fileLocation = getFilePath(IMPORT_IDENTFIER);
			if(fileLocation==null){
				return;
			}
			// endsWith is case-sensitive, so a file named "a.JSON" gets the invalid-file error
			// here even though the chooser filter lists "JSON".
			if(!fileLocation.endsWith(".json")){
				CGHJOptionPane.showMessageDialog(mainPanel, CGHMessages.getMessage(CYTOMessageKeys.SPIKE_IN_IDENTIFIER_INVALID_FILE_ERROR_MSG), CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
				return;
			}
			// Only the base name without ".json" is checked. A true result from
			// checkSpecialCharsInName means the name is rejected.
			String fileName=Paths.get(fileLocation).getFileName().toString().replace(".json", "");
			boolean isvalidSpecialchars=CGHUtil.checkSpecialCharsInName(fileName);
			if(isvalidSpecialchars){
				CGHJOptionPane.showMessageDialog(mainPanel, CGHMessages.getMessage(CYTOMessageKeys.SPIKE_IN_IDENTIFIER_FILENAME_ERROR_MSG), "Identifier error", JOptionPane.ERROR_MESSAGE);
				return;
			}
			
			if(fileLocation!=null){
				if(JSONUtil.isValidJSONFile(fileLocation)){
					// Any failure to read the file as JSON, or a null result from the conversion,
					// is reported as an invalid identifiers file.
					identifiersList=JSONUtil.convertJSONFileToObject(fileLocation, new TypeReference<List<SpikeInIdentifier>>(){});	
					if(identifiersList!=null)isValidIdentifiers=true;
					}
				if(!isValidIdentifiers){
					CGHJOptionPane.showMessageDialog(mainPanel," Spike-In Identifiers file is not valid to import Spike-In Identifier", "Identifier error", JOptionPane.ERROR_MESSAGE);
					return;
					}
				
				if(identifiersList!=null && identifiersList instanceof List){
					List<SpikeInIdentifier> identifierList=(List<SpikeInIdentifier>)identifiersList;
					// Each entry is checked in file order. Accepted entries go to validIdentifiers
					// and rejected ones add a message to skippedidentifiername. New probes are
					// written to the database during this check, before the identifier itself is
					// accepted.
					for(SpikeInIdentifier identifier:identifierList) {
						checkValidIdentifierAndProbsDetails(identifier);
					}
					
					//after getting all valid identifiers import in databse and update in UI
					for(SpikeInIdentifier identifier: validIdentifiers){
						importIdentifier(identifier.getIdentifiername(), identifier.getDetails());
					}
										
					// At least one entry was skipped: build a modal warning with one row per skip
					// message.
					if(skippedidentifiername.size()!=0){

						JPanel skippedpanel = new JPanel(new BorderLayout());
						DefaultTableModel impskippissuestablemod = new DefaultTableModel(0, 0);
						impskippissuestablemod.setColumnIdentifiers(new String[]{CGHMessages.getMessage(CYTOMessageKeys.SPIKE_IN_WARNING_TABLE_COLUMN1), CGHMessages.getMessage(CYTOMessageKeys.SPIKE_IN_WARNING_TABLE_COLUMN2)});
						int rowCount = 0;
						for (String identifiername : skippedidentifiername) {
							// Messages are built as "name : reason", so splitting on ":" gives the
							// name in column 1 and the reason in column 2. Example: "ABC : Special
							// charactor is not allowed." becomes "ABC " and " Special charactor is
							// not allowed.".
							String[] bb = identifiername.split(":");	
							String almsgname = bb[0];
							String probesmsg = bb[1];
							Vector row = new Vector();
							row.add(almsgname);
							row.add(probesmsg);
							impskippissuestablemod.addRow(row);		
							rowCount++;
						}
						JTable impskippissuestable = new JTable(impskippissuestablemod);
						TableColumnModel columnModelimport = impskippissuestable.getColumnModel();
						for (int j = 0; j < columnModelimport.getColumnCount(); j++) {
							TableColumn acolumn = columnModelimport.getColumn(j);
							acolumn.setPreferredWidth(200);
							if (j == 1)
								acolumn.setPreferredWidth(300);
							acolumn.setHeaderRenderer(new HeaderRenderer());
							acolumn.setCellRenderer(new WarningMsgCellRenderer());
							}
						impskippissuestable.setShowHorizontalLines(false);
						impskippissuestable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
						impskippissuestable.setEnabled(false);

						JPanel panel2 = new JPanel(new BorderLayout());
						JLabel alabel = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.SPIKE_IN_WARNING_CUSTUM_MSG));
						panel2.add(alabel, BorderLayout.CENTER);
						skippedpanel.add(panel2, BorderLayout.NORTH);
						
						JScrollPane jScrollPane = new JScrollPane(impskippissuestable);
						// Height grows with the row count: 3 rows gives 50+25*3 = 125. Five or
						// more rows stay at 150 and scroll.
						int a=150;
						if(rowCount<=4){
							a=50+(25*rowCount);
							}
						jScrollPane.setPreferredSize(new Dimension(530, a));

						// The empty options array stops JOptionPane from adding its own buttons,
						// so myButton in the south panel is the only way to close besides the
						// window frame.
						final JOptionPane optionPane = new JOptionPane(skippedpanel, JOptionPane.WARNING_MESSAGE, JOptionPane.DEFAULT_OPTION, null,
								new Object[] {}, null);
						final JDialog dialog = new JDialog();

						JPanel buttonsPanel=new JPanel(new BorderLayout());
						JButton myButton = new JButton(CGHMessages.getMessage(5122));
						myButton.setPreferredSize(new Dimension(60,30));
						buttonsPanel.add(myButton,BorderLayout.EAST);

						skippedpanel.add(jScrollPane, BorderLayout.CENTER);
						skippedpanel.add(buttonsPanel, BorderLayout.SOUTH);

						jScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
						
						dialog.setTitle("Warning");
						dialog.setModal(true);
						dialog.setContentPane(optionPane);
						dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
						dialog.pack();
						dialog.setLocation(400, 350);
						myButton.addActionListener(new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent e) {
								dialog.dispose();            
							}
						});	

						dialog.addWindowListener(new WindowAdapter() {
							@Override
							public void windowOpened(WindowEvent e) {
								super.windowOpened(e);
								dialog.toFront();
							}
						});
						// The dialog is modal, so the code waits here. It then continues to the
						// partial-success block below when some identifiers were accepted.
						dialog.setVisible(true);
					}//end of skipiden message
					else if(skippedidentifiername.size()==0 && validIdentifiers.size()>0){
						List<SpikeInLog> list = new ArrayList<>();
						validIdentifiers.forEach((identifier) -> list.add(getSpikeInLogObject("Import Identifier", identifier.getIdentifiername(), new Date())));
						updateSpikeinLogs(list);
						list.clear();
						CGHJOptionPane.showMessageDialog(mainPanel,"All Spike-In Identifiers are imported","Suceess",JOptionPane.INFORMATION_MESSAGE);
						return;
					}
					
					// Reached after the warning dialog. Entries that did pass are reported and
					// logged. When none passed, only the warning is shown.
					if(validIdentifiers.size()>0){
						CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(CYTOMessageKeys.SPIKE_IN_IMPORTED_SUCCESSFULLY_MSG), "Identifier added", JOptionPane.INFORMATION_MESSAGE);
						List<SpikeInLog> list = new ArrayList<>();
						validIdentifiers.forEach((identifier) -> list.add(getSpikeInLogObject("Import Identifier", identifier.getIdentifiername(), new Date())));
						updateSpikeinLogs(list);
						list.clear();
					}
				return;
				}
			}
		}
	}

	/**
	 * Applies header text, the shared HeaderRenderer, the cell renderer and editor, and the
	 * minimum width. A maximum width is set only for columns 0, 3 and 4, so columns 1 and 2 can
	 * widen beyond their given max value.
	 */
	private void tableColumnModifier(TableColumnModel columnModel, int columnNo, String columnName,TableCellRenderer cellRenderer,TableCellEditor cellEditor, int minWidth, int maxWdith) {

		TableColumn column = columnModel.getColumn(columnNo);
		column.setHeaderValue(columnName);
		column.setHeaderRenderer(new HeaderRenderer());
		column.setCellRenderer(cellRenderer);
		column.setCellEditor(cellEditor);
		column.setMinWidth(minWidth);
		if (columnNo == 0 || columnNo == 4 || columnNo==3) {
			column.setMaxWidth(maxWdith);
		}
	}
	
	/**
	 * Dispatches on the trimmed action token. ADD expects a SpikeInIdentifier payload. Both delete
	 * tokens pass the payload straight to the model's deleteRow, and ButtonEditor passes a row
	 * index. Any other token does nothing. spikeInTable must already be set by createUI.
	 */
	public static void UpdateUI(String action_type,Object action_payload){
		if(ADD_IDENTFIER.equals(action_type.trim())){
			SpikeInIdentifier identifier = (SpikeInIdentifier)action_payload;
			((SpikeInIdentifierTableModel) spikeInTable.getModel()).addRow(identifier);
		}else if(DELETE_IDENTFIER.equals(action_type.trim())){
			((SpikeInIdentifierTableModel) spikeInTable.getModel()).deleteRow(action_payload,null);
		}else if(DELETE_IDENTIFIER_FROM_SPIKEIN_LIST.equals(action_type.trim())){
			((SpikeInIdentifierTableModel) spikeInTable.getModel()).deleteRow(action_payload,DELETE_IDENTIFIER_FROM_SPIKEIN_LIST);	
		}

	}

	/**
	 * Editor for column 4. The renderer only paints the buttons; this editor's panel is what
	 * receives the clicks. With clickCountToStart at 1, a single mouse click starts editing, so
	 * one click on a button both starts editing and reaches its listener.
	 */
	class ButtonEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {

		private static final long serialVersionUID = 1L;
		JTable table;
		JButton viewEditButton = new JButton(CGHMessages.getMessage(CYTOMessageKeys.VIEW_EDIT));
		JPanel panel = new JPanel();
		JButton deleteBtn = new JButton(CGHMessages.getMessage(80042));
		JButton exportBtn = new JButton(CGHMessages.getMessage(80111));
		int clickCountToStart = 1;
		boolean isAnalysisMethodValue;

		/**
		 * Buttons are laid out once in createUI, and all three share this editor's
		 * actionPerformed, which tells them apart by event source.
		 */
		public ButtonEditor(JTable table, boolean value) {
			this.table=table;
			isAnalysisMethodValue=value;
			createUI();
			viewEditButton.addActionListener(this);
			deleteBtn.addActionListener(this);
			exportBtn.addActionListener(this);
		}

			public void createUI(){
				
				panel.setLayout(new FlowLayout(FlowLayout.CENTER));
				panel.setBackground(Color.white);
				viewEditButton.setPreferredSize(new Dimension(170,20));
				deleteBtn.setPreferredSize(new Dimension(100,20));	
				exportBtn.setPreferredSize(new Dimension(100,20));
				panel.add(viewEditButton);
				panel.add(exportBtn);
				panel.add(deleteBtn);

			}		
			@Override
			public void actionPerformed(ActionEvent ae) {
				// The identifier is resolved from the row being edited. Editing is then stopped
				// before any dialog opens, so the table drops the editor panel whatever branch
				// follows.
				SpikeInIdentifierTableModel tableModel= (SpikeInIdentifierTableModel) spikeInTable.getModel();
				int selectedRow=spikeInTable.getEditingRow();
				SpikeInIdentifier sp=tableModel.getRow(selectedRow);
				String identifiername= sp.getIdentifiername();
				if (selectedRow!=-1 && spikeInTable.getEditingColumn()!=-1) {
					spikeInTable.getCellEditor(selectedRow, spikeInTable.getEditingColumn()).stopCellEditing();
					}
				if (ae.getSource().equals(deleteBtn)) {
					
					if(!UserPrivilegesUtil.isCurrentUserHasPrvlg("Delete Entities")){
						CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE,new Object[]{"Delete Entities"}), CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
						return;	
					}
					// YES_OPTION is 0, so No or closing the confirm box cancels the delete.
					int confirm = CGHJOptionPane.showConfirmDialog(mainPanel, "Are you sure to delete '"+ identifiername +"' Spike-In identifier?", "Delete Spike-In Identifier", JOptionPane.YES_NO_OPTION);
					if(confirm!=0){
						return;
					}
					String identifierId = null;
					try {
						// The record is found by name and deleted by id. The row is then removed
						// by its index, and the delete is logged. Nothing changes if no id is
						// found for the name.
						identifierId = (String)PersistenceManager.getReference().getValue("SpikeIn",null,"GET_SPIKEIN_IDENTIFIER_ID_FROM_NAME", identifiername);
						if(identifierId!=null){
							PersistenceManager.getReference().delete("SpikeIn", identifierId);
							UpdateUI(DELETE_IDENTFIER,selectedRow);
							List<SpikeInLog> list = new ArrayList<>();
							list.add(getSpikeInLogObject("Delete Identifier", identifiername, new Date()));
							updateSpikeinLogs(list);
							list.clear();
						}
					} catch (CGHException e) {
						e.printStackTrace();
					} catch (IncompleteImportException e) {
						e.printStackTrace();
					}
					
				} else if(ae.getSource().equals(viewEditButton)){
					try {	
						new SpikeinInformationDialog(true,identifiername).display();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if(ae.getSource().equals(exportBtn)){

					if(!UserPrivilegesUtil.isCurrentUserHasPrvlg("Import/Export External Data")){
						CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE,new Object[]{"Import/Export External Data"}), CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
						return;	
					}
					
					// The identifier is rebuilt from the database and written as a one-element
					// list, the same List<SpikeInIdentifier> shape that the import reads. An
					// exported file can be imported again if its name ends in ".json".
					List<SpikeInProbesData> spikeinProbsData=getProbesDetailsByIdentifierFromDB(identifiername);
					SpikeInIdentifier identifier=new SpikeInIdentifier();
					identifier.setDetails(spikeinProbsData);
					identifier.setIdentifiername(identifiername);
					// The save dialog adds no extension, so the file is written to exactly the
					// path the user typed.
					fileLocation = getFilePath(EXPORT_IDENTFIER);
					if(fileLocation!=null){
						List<SpikeInIdentifier> identifierList=new ArrayList<>();
						identifierList.add(identifier);
						JSONUtil.convertObjectToJSONFile(fileLocation, identifierList);
						List<SpikeInLog> list = new ArrayList<>();
						list.add(getSpikeInLogObject("Export Identifier", identifiername, new Date()));
						updateSpikeinLogs(list);
						list.clear();
						CGHJOptionPane.showMessageDialog(mainPanel,CGHMessages.getMessage(CYTOMessageKeys.SPIKE_IN_EXPORTED_SUCCESSFULLY_MSG),"Identifier exported",JOptionPane.INFORMATION_MESSAGE);
					}
			}

		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value,boolean isSelected, int row, int column) {
			// The same panel is returned for every row. Only the button label and Delete's enabled
			// state are reset.
			viewEditButton.setText(CGHMessages.getMessage(CYTOMessageKeys.VIEW_EDIT));
			deleteBtn.setEnabled(true);
			return panel;
		}

		@Override
		public Object getCellEditorValue() {
			// The edited cell's value becomes the View/Edit label text, because the buttons
			// themselves hold no per-row data.
			return viewEditButton.getText();
		}

		@Override
		public boolean isCellEditable(EventObject anEvent) {
			if (anEvent instanceof MouseEvent) {
				return ((MouseEvent)anEvent).getClickCount() >= clickCountToStart;
			}
			return true;
		}

		@Override
		public boolean shouldSelectCell(EventObject anEvent) {
			// Returning false asks the table not to select the row when a button cell is clicked.
			return false;
		}

		@Override
		public boolean stopCellEditing() {
			return super.stopCellEditing();
		}

		@Override
		public void cancelCellEditing() {
			super.cancelCellEditing();
		}
	}

	/**
	 * Paints the same three-button layout as ButtonEditor for cells that are not being edited. The
	 * JButton superclass is never shown; the panel is returned instead.
	 */
	public class ButtonRenderer extends JButton implements TableCellRenderer {

		private static final long serialVersionUID = 1L;
		JButton viewEditButton = new JButton(CGHMessages.getMessage(CYTOMessageKeys.VIEW_EDIT));
		JPanel panel = new JPanel();
		JButton deleteBtn = new JButton(CGHMessages.getMessage(80042));
		JButton exportBtn = new JButton(CGHMessages.getMessage(80111));

		public ButtonRenderer() {
			setOpaque(true);
			panel.setLayout(new FlowLayout(FlowLayout.CENTER));
			panel.setBackground(Color.white);
			viewEditButton.setPreferredSize(new Dimension(170,20));
			deleteBtn.setPreferredSize(new Dimension(100,20));	
			exportBtn.setPreferredSize(new Dimension(100,20));
			panel.add(viewEditButton);
			panel.add(exportBtn);
			panel.add(deleteBtn);
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			viewEditButton.setText(CGHMessages.getMessage(CYTOMessageKeys.VIEW_EDIT));
			deleteBtn.setEnabled(true);
			return panel;
		}

		public boolean shouldSelectCell(EventObject anEvent) {
			return false;
		}
	}

	/**
	 * Centres the text and greys it with HTML when the row's column 3 value is true. Column 3 must
	 * therefore hold a non-null Boolean for every row.
	 */
	class LabelCellRenderer extends DefaultTableCellRenderer{

		private static final long serialVersionUID = 1L;
		
		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			((JLabel) this).setHorizontalAlignment(JLabel.CENTER);
			// Disabled identifiers are shown greyed out
			if((boolean)table.getValueAt(row, 3))
				((JLabel) this).setText("<html><div style='color:#A5A5A5; white-space: nowrap'>"+((JLabel) this).getText()+"</div></html>");
			return ((JLabel) this);
		}
		
	}
	
	/*
	 * To Show cell warning message with font color
	 */
	class WarningMsgCellRenderer extends DefaultTableCellRenderer
	{
		private static final long serialVersionUID = 1L;
		public Component getTableCellRendererComponent(JTable table,
				Object value,
				boolean isSelected,
				boolean hasFocus,
				int row,
				int column) {
			// The default renderer sets text, colours and font first, and only the alignment is
			// changed afterwards.
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

			// To Align Labels in centre
			((JLabel)this).setHorizontalAlignment(JLabel.CENTER);

			return ((JLabel)this);
		}
	}
	
	//Custom renderer to show checkbox as selected(enable/disable spike-in identifier)
	class DisableSpikeInRenderer extends JCheckBox implements TableCellRenderer{
		
		private static final long serialVersionUID = 3765468047228374271L;

		/**
		 * The checkbox is centred and opaque so the alternating row background set per cell is
		 * painted behind it.
		 */
		public DisableSpikeInRenderer() {
			super();
			setHorizontalAlignment(JCheckBox.CENTER);
			setBorderPainted(true);
			setOpaque(true);
			setBorderPaintedFlat(true);
			
		}

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			// Even rows are white and odd rows use MainMenuTabs.Table_Row_Colored, giving striped
			// rows.
			setBackground(row % 2 == 0 ? Color.WHITE : MainMenuTabs.Table_Row_Colored);
			setSelected((Boolean)value);
			// The checkbox has no caption; a disabled row only gets an empty greyed HTML text.
			if((boolean)table.getValueAt(row, 3))
				setText("<html><div style='color:#A5A5A5; white-space: nowrap'>"+""+"</div></html>");
			return this;
		}
	}

	//Custom editor to enable/disable spike-in identifier. 
	class DisableSpikeInEditor extends DefaultCellEditor{

		private static final long serialVersionUID = -6352241037955426868L;

		/**
		 * Each change of the editor checkbox runs the privilege check, a confirmation, a database
		 * update and a log entry.
		 */
		public DisableSpikeInEditor(JCheckBox checkBox) {
			super(checkBox);
			checkBox.setHorizontalAlignment(JCheckBox.CENTER);
			checkBox.addItemListener(new ItemListener() {
			
				
				@Override
				public void itemStateChanged(ItemEvent e) {
					
					if(!UserPrivilegesUtil.isCurrentUserHasPrvlg("Configure Settings")){
						CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE,new Object[]{"Configure Settings"}), CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
						return;	
					}
					int selectedRow = spikeInTable.getEditingRow();
					if(selectedRow > -1){
						SpikeInIdentifierTableModel model = (SpikeInIdentifierTableModel)spikeInTable.getModel();
						// The value read is the model's current flag, before the edit is applied,
						// so false means the identifier is enabled now and the user is asked to
						// confirm disabling it.
						Object value = model.getValueAt(selectedRow, 3);
						if(value==null) return;
						boolean isdisabled = (Boolean)value;
						if(isdisabled==false){
							int alertResult = CGHJOptionPane.showConfirmDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(CYTOMessageKeys.SPIKEIN_DISABLE_CONFIRM_MSG), CGHMessages.getMessage(5157), JOptionPane.YES_NO_OPTION);
							if(alertResult != 0){
								// SpikeInIdentifierTableModel.isdisabled is a static flag shared
								// with the model class. It is set false when the user refuses and
								// true once the user confirms.
								SpikeInIdentifierTableModel.isdisabled=false;
								return;
							}
						}else{
							int alertResult = CGHJOptionPane.showConfirmDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(CYTOMessageKeys.SPIKEIN_ENABLE_CONFIRM_MSG), CGHMessages.getMessage(5157), JOptionPane.YES_NO_OPTION);
							if(alertResult != 0){
								SpikeInIdentifierTableModel.isdisabled=false;
								return;
							}
						}
						SpikeInIdentifierTableModel.isdisabled=true;
						if(selectedRow!=-1){
							String identifiername = (String) model.getValueAt(selectedRow, 1);
							try{
								// Stores the opposite of the current flag. Example: current false
								// (enabled) stores true and keeps the log type "Disable
								// Identifier"; current true stores false and relabels the log
								// "Enable Identifier".
								PersistenceManager.getReference().setValue("SpikeIn", "","ENABLE_DISABLE_SPIKEIN_IDENTIFIER" ,  identifiername,!isdisabled);
								List<SpikeInLog> list = new ArrayList<>();
								SpikeInLog spikeinlog = getSpikeInLogObject("Disable Identifier", identifiername, new Date());
								if(isdisabled==true)
									spikeinlog.setSettingid("Enable Identifier");
								list.add(spikeinlog);
								updateSpikeinLogs(list);
								list.clear();
							}catch(CGHException ex){
								ex.printStackTrace();
							}
						}
					}else{
						return;
					}
				}
			}
			);

		}
	}
	
	/**
	 * Opens in the user's home directory. Import uses an open dialog with a JSON filter, and
	 * export uses a save dialog with no filter. Any result other than APPROVE_OPTION, including an
	 * unknown operation that leaves CANCEL_OPTION, returns null.
	 */
	private String getFilePath(String operation){	
		JFileChooser fileChooser = new JFileChooser(FileSystemView.getFileSystemView().getHomeDirectory());
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		int returnValue=JFileChooser.CANCEL_OPTION;
		if(operation.equals(IMPORT_IDENTFIER)){
			FileNameExtensionFilter filter = new FileNameExtensionFilter("JSON Files", "json","JSON");
			fileChooser.setFileFilter(filter);  	
			fileChooser.addChoosableFileFilter(filter);
			fileChooser.setDialogTitle(CGHMessages.getMessage(CYTOMessageKeys.IMPORT_FILE_FOR_SPIKEIN_IDENTIFIER));
			returnValue = fileChooser.showOpenDialog(CGHUIManager.getParentComponent());
		}else if(operation.equals(EXPORT_IDENTFIER)){
			fileChooser.setDialogTitle(CGHMessages.getMessage(CYTOMessageKeys.EXPORT_FILE_FOR_SPIKEIN_IDENTIFIER));	
			returnValue = fileChooser.showSaveDialog(CGHUIManager.getParentComponent());
		}

		if (returnValue == JFileChooser.APPROVE_OPTION) {
			return fileChooser.getSelectedFile().toString();
		}
		return null;		
	}
	
	/**
	 * Returns false only for a null or empty list. Otherwise it returns true even if every probe
	 * was skipped. Probes whose name already exists in the database, or fails the
	 * special-character check, go to skipeedProbsName, and the rest go to validProbs. The existing
	 * names are fetched on the first probe, and fetched again on later probes while the result is
	 * still null.
	 */
	private boolean isvalidProbs(List<SpikeInProbesData> probesdata){
		List<String> existingProbesName=null;
		skipeedProbsName= new ArrayList<>();
		validProbs= new ArrayList<>();
		boolean isvalidprobs=false;
		if(probesdata!=null && probesdata.size()>0){
			for(SpikeInProbesData probes:probesdata){
				String probeName=probes.getProbename();
				try {
					if(existingProbesName==null){
						existingProbesName = (List<String>) PersistenceManager.getReference().getValue("SpikeIn", null,"GET_ALL_SPIKEIN_PROBES_NAME", null);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(existingProbesName!=null && existingProbesName.contains(probeName)){
					skipeedProbsName.add(probes.getProbename());
					continue;
				}
				boolean isvalidSpecialchars=CGHUtil.checkSpecialCharsInName(probeName);
				if(isvalidSpecialchars){
					skipeedProbsName.add(probes.getProbename());
					continue;
				}
				validProbs.add(probes);
			}
			isvalidprobs=true;
		}else{
			return false;
		}
		
		return isvalidprobs;
	}
	
	/**
	 * Returns null when the lookup throws, after printing the stack trace.
	 */
	private List<String> getProbeNamesByIdentifierFromDB(String identifiername){
		List<String> spikins =null;
		try {
			spikins = (List<String>) PersistenceManager.getReference().getValue("SpikeIn", null,"GET_SPIKEIN_PROBE_NAMES_BY_IDENTIFIER_NAME", identifiername);
		} catch (CGHException | IncompleteImportException e) {
			e.printStackTrace();
		}
		return spikins;
	}
	
	/**
	 * Returns null when the lookup throws. The callers use the result directly with contains and
	 * size.
	 */
	private List<String> getAllIdentifiersFromDB(){
		objLogger.debug(CGHUtil.getDebugMsg(1130, "getAllIdentifiersFromDB"));
		List<String> spikins =null;
		try {
			spikins = (List<String>) PersistenceManager.getReference().getValue("SpikeIn", null,"GET_ALL_SPIKEIN_IDENTIFIERS_NAME", null);
		} catch (CGHException | IncompleteImportException e) {
			e.printStackTrace();
			objLogger.error(new CGHException(1000,e));
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "getAllIdentifiersFromDB"));
		return spikins;
	}
	
	
	
	/*
	 * Function to get all probes details from database when click on export single record operation
	 */
	@SuppressWarnings("unchecked")
	private List<SpikeInProbesData> getProbesDetailsByIdentifierFromDB(String identifiername){
		objLogger.debug(CGHUtil.getDebugMsg(1130, "getProbesByIdentifierFromDB" ));
		List<Vector> probeVector=null;
		List<SpikeInProbesData> probeList = null;
		try {
			probeVector = (List<Vector>) PersistenceManager.getReference().getValue("SpikeIn", null,"GET_SPIKEIN_IDENTIFIER_DATA_BY_NAME", identifiername);
			if(probeVector!=null && probeVector.size()>0){
				probeList = new ArrayList<>();
				for(Vector probe:probeVector){
					SpikeInProbesData spi = new SpikeInProbesData();
					spi.setChr("chr"+probe.get(0));
					spi.setCytoband((String)probe.get(1));
					spi.setProbename((String)probe.get(2));
					String[] tempworddata=((String)probe.get(3)).split(":");
					String[] temppoint= tempworddata[1].split("-");
					int start=Integer.valueOf(temppoint[0]);
					int stop=Integer.valueOf(temppoint[1]);
					spi.setStart(start);
					spi.setStop(stop);
					spi.setThreshold(Double.parseDouble(probe.get(4).toString()));
					probeList.add(spi);
				}
			}
		} catch (CGHException | IncompleteImportException e) {
			e.printStackTrace();
			objLogger.error(new CGHException(1000,e));
		}

		objLogger.debug(CGHUtil.getDebugMsg(1131, "getProbesByIdentifierFromDB"));
		return probeList;
	}
	
	private void checkValidIdentifierAndProbsDetails(SpikeInIdentifier identifier) {

		// Clears the previous identifier's probe results before this one is checked.
		skipeedProbsName=null;
		validProbs=null;
		
		String identifierName=identifier.getIdentifiername();
		boolean isvalidname=isValidIdentifierName(identifierName);
		if(isvalidname){
			List<SpikeInProbesData> probesdata=identifier.getDetails();
			boolean isvalidprobs=isvalidProbs(probesdata);
			
			if(!isvalidprobs){
				CGHJOptionPane.showMessageDialog(mainPanel,"Probes not present in file","Probes error", JOptionPane.ERROR_MESSAGE);
				return;
			}else if(validProbs.size()>0){
				List<List<Object>> lst = new ArrayList<>();
				for(SpikeInProbesData probe:validProbs){
					List<Object> probelst = new ArrayList<>();
					// The "chr" prefix is removed for column 0 and added back in the location
					// string: "chr7" with start 100 and stop 200 gives "7" and "chr7:100-200".
					String CHR=probe.getChr().replace("chr", "");
					probelst.add(0,CHR );
					probelst.add(1,probe.getCytoband());
					probelst.add(2,probe.getProbename());
					probelst.add(3,"chr"+CHR+":"+probe.getStart()+"-"+probe.getStop());
					probelst.add(4,probe.getThreshold());
					lst.add(probelst);
				}

				if(lst.size()>0){
					
					try {
						// Probes are stored here, before the identifier's own probe checks below
						// run, so they stay in the database even if the identifier is then
						// skipped.
						PersistenceManager.getReference().setValue("SpikeIn", "", "ADD_PROBES_DATA_IN_DATABASE", lst, null);
					} catch (CGHException e) {
						e.printStackTrace();
						}
					// One "Add probes" log entry is written per stored probe, using its name from
					// index 2.
					List<SpikeInLog> spikeinlog = new ArrayList<>();
					lst.forEach((list) -> {
						spikeinlog.add(getSpikeInLogObject("Add probes", (String) list.get(2), new Date()));
						});
					updateSpikeinLogs(spikeinlog);
					spikeinlog.clear();
					
				}
			}
			
			// The full probe list from the file is used here, including probes that already
			// existed. One probe name failing the special-character check skips the whole
			// identifier with a single message.
			if(probesdata.size()>0){
				for(SpikeInProbesData probe:probesdata){
					if(CGHUtil.checkSpecialCharsInName(probe.getProbename())){
						skippedidentifiername.add(identifierName+" : Special charactor is not allowed in probe '"+probe.getProbename()+"'.");
						return;
					}
				}
				// Last check: the identifier is rejected if an existing identifier has the same
				// set of probe names.
				boolean isvalididenprobs=isValidIdentifierProbesDetails(identifierName, probesdata);
				if(isvalididenprobs){
					SpikeInIdentifier identifierobj = new SpikeInIdentifier(identifierName, probesdata);
					validIdentifiers.add(identifierobj);
				}
			}
			}
		}

	/**
	 * Checks run in order: blank name, duplicate name, special characters. Only the first failure
	 * is recorded. A null name is recorded as "null : Spike-In Identifier name is blank.". The
	 * full name list is loaded from the database on each call.
	 */
	private boolean isValidIdentifierName(String identifierName){

		//Check identifier name is not present already in database and name should not allow special chars
		List<String> spikins= getAllIdentifiersFromDB();

		if(identifierName==null || identifierName.isEmpty()){
			skippedidentifiername.add(identifierName+" : Spike-In Identifier name is blank.");
			return false;
		}else if(spikins.contains(identifierName)){
			skippedidentifiername.add(identifierName+" : Name of Spike-In Identifier already present.");
			return false;
		}else{

			boolean isvalidSpecialchars=CGHUtil.checkSpecialCharsInName(identifierName);
			if(isvalidSpecialchars){
				skippedidentifiername.add(identifierName+" : Special charactor is not allowed.");
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Compares only against identifiers already in the database, so an identifier accepted earlier
	 * in the same file is not stored yet and is not compared. A match needs equal counts and every
	 * new probe name to be present: [A,B] matches an existing [B,A], but not [A,B,C].
	 */
	private boolean isValidIdentifierProbesDetails(String identifierName, List<SpikeInProbesData> probesData){

		boolean isvalidprobs=true;

		//check probes details of new identifier is not matched with existing identifiers
		List<String> spikins= getAllIdentifiersFromDB();
		if(spikins.size()<=0){
			return isvalidprobs;
		}
		for(String identifier:spikins){
			List<String> probeslst=getProbeNamesByIdentifierFromDB(identifier);
			if(probeslst==null || probeslst.size()<=0){
				continue;
			}
			int sizeofprobes=probesData.size();
			if(sizeofprobes==probeslst.size()){
				boolean iscontains=true;
				for(SpikeInProbesData probe:probesData){
					if(!probeslst.contains(probe.getProbename())){
						iscontains=false;
						break;
					}
				}
				if(iscontains){
					skippedidentifiername.add(identifierName+": Found identifier with same probes '"+ identifier+"'.");
					return false;
				}
			}
		}

		return isvalidprobs;
	}
	
	/**
	 * Stores the identifier together with only its probe names, then adds a table row with the
	 * disabled flag false.
	 */
	private void importIdentifier(String identifierName, List<SpikeInProbesData> probesData){
		List<String> probeslst=new ArrayList<>();

		for(SpikeInProbesData probe:probesData){
			probeslst.add(probe.getProbename());
		}
		try {	
			PersistenceManager.getReference().setValue("SpikeIn", "", "ADD_SPIKEIN_IDENTIFIER_DETAILS", identifierName, probeslst);
			CreateEditSpikeInDialog.UpdateUI(CreateEditSpikeInDialog.ADD_IDENTFIER,new SpikeInIdentifier(identifierName, false));
		} catch (CGHException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A CGHException is printed and not rethrown, so callers go on as if the log was written.
	 */
	private void updateSpikeinLogs(List<SpikeInLog> list){
		try {
			PersistenceManager.getReference().setValue("SpikeIn", "", "UPDATE_SPIKEIN_LOGS_IN_DATABASE", list, null);
		} catch (CGHException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds one audit record: the action name as setting id, the identifier or probe name as
	 * attribute value, the given time, and the current owner id as user.
	 */
	public SpikeInLog getSpikeInLogObject(String logType, String identifierName, Date date){
        SpikeInLog log = new SpikeInLog();
        log.setSettingid(logType);
        log.setAttributeValue(identifierName);
        log.setDate(date);
        log.setUserid(AbstractPersistenceType.getInstance().getOwnerId());
        return log;
    }
	

}
