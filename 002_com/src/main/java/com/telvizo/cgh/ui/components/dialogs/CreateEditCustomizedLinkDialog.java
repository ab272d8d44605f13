/*
 * Shows the customized links in a table and lets the user create, view or edit, delete, and enable
 * or disable each link. The table is held in a static field, so the static UpdateUI and the cell
 * editors all reach the same model through it. Button and checkbox editors in the last two columns
 * check the user's privilege, ask for confirmation, write the change through PersistenceManager,
 * and then append a log entry. Other dialogs can keep the table in step by calling UpdateUI with
 * an action string and a row index. showDataInDialog records the previously selected panel, and
 * dialogClosed puts it back.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.CustomizedLink;
import com.telvizo.cgh.dal.entity.CustomizedLinkLogs;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.MainMenuTabs;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.CGHPanel;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.HeaderRenderer;
import com.telvizo.cgh.util.UserPrivilegesUtil;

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
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class CreateEditCustomizedLinkDialog extends CGHDialog {

	/**
	 * Design type value for which a row is read-only in the button column: the delete button is
	 * disabled and the caption stays the plain view text.
	 */
	public static final String GLOBAL = "GLOBAL";
	private CGHPanel bottomPane;
	private JPanel mainpanel;
	private JButton createCustomerizedLinkBtn;
	/**
	 * Static, so one table is shared by every instance of this dialog and by the static helpers.
	 * UpdateUI and the editors fail with a null pointer until createUI has run once.
	 */
	private static JTable linktable;
	private JScrollPane scrollpane;
	private JLabel noteMsgLable;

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

	/**
	 * Restores the panel that showDataInDialog saved under the LAST_ key, so showDataInDialog must
	 * have run before the dialog closes.
	 */
	@Override
	public void dialogClosed() {
		WorkSpace.getInstance().set(
				CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL,
				WorkSpace.getInstance().get(
						CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL));
	}

	@Override
	public boolean closeOnSuccess() {
		return false;

	}

	/**
	 * Set any UI component's data to the Work Space.
	 * 
	 * @param workSpace
	 */
	@Override
	public void setDataInWorkSpace(WorkSpace workSpace) {
	}

	/**
	 * Show Data in UI components present in the Dialog. The data to be got from
	 * WorkSpace.
	 * 
	 * @param workSpace
	 */
	@Override
	public void showDataInDialog(WorkSpace workSpace) {
		// The current panel is copied to the LAST_ key before being overwritten with the web links
		// path, because dialogClosed restores from that copy.
		setLazyLoading(false);
		// Save previous selected panel to later re-select it after the dialog
		// gets closed.
		workSpace.set(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL,
				workSpace.get(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL));
		// Select the web links node.
		workSpace.set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL,
				"Configure|Sub_Links|Web_Links");
	}

	public JPanel getTitlePanel() {
		return CytoUtil.createDescriptionBoxes(
				CGHMessages.getMessage(CYTOMessageKeys.CUSTOMIZED_LINK_DIALOG_MSG),
				CGHMessages.getMessage(CYTOMessageKeys.CUSTOMIZED_LINK_DIALOG_DESCRIPTION));
	}

	/**
	 * Create UI for the Customized Link Dialog.
	 * 
	 * @param mainPanel
	 */
	@Override
	public void createUI(JPanel mainPanel) {
		// The table is built only when the static field is still null. On later calls the fresh
		// model is used only for column names, and the existing table keeps its old model and
		// rows.
		mainpanel = mainPanel;
		this.mainpanel.setLayout(new BorderLayout());

		// Adding title panel
		this.mainpanel.add(getTitlePanel(), BorderLayout.NORTH);

		CustomizedLinkTableModel linktablemodel = new CustomizedLinkTableModel();
		if (linktable == null) {
			linktable = new JTable(linktablemodel);
			linktable.setShowGrid(true);
		}
		linktable.getTableHeader().setReorderingAllowed(false);
		// adjust column with of table ,send column model.
		TableColumnModel tcm = linktable.getColumnModel();

		// Columns 0 to 3 only display text, and all of them grey out when the row's column 4 flag
		// is true. Only column 2 uses the left-aligned URL renderer.
		tableColumnModifier(tcm, 0, linktablemodel.getColumnName(0),
				new LabelCellRenderer(), null, 50, 50);
		tableColumnModifier(tcm, 1, linktablemodel.getColumnName(1),
				new LabelCellRenderer(), null, 80, 80);
		tableColumnModifier(tcm, 2, linktablemodel.getColumnName(2),
				new URLLabelCellRenderer(), null, 500, 500);
		tableColumnModifier(tcm, 3, linktablemodel.getColumnName(3),
				new LabelCellRenderer(), null, 80, 80);
		// Column 4 holds the Boolean disabled flag. The checkbox editor persists every toggle, so
		// ticking a box writes to the database at once.
		tableColumnModifier(tcm, 4, linktablemodel.getColumnName(4),
				new DisableCustomizedLinkRenderer(),
				new DisableCustomizedLinkEditor(new JCheckBox()), 80, 100);
		// Column 5 has no stored data of its own: it draws the view/edit and delete buttons, and
		// the editor turns clicks on them into actions.
		tableColumnModifier(tcm, 5, linktablemodel.getColumnName(5),
				new ButtonRenderer(), new ButtonEditor(linktable, true), 200,
				200);

		scrollpane = new JScrollPane(linktable);
		mainPanel.add(scrollpane, BorderLayout.CENTER);

		noteMsgLable = new JLabel(
				CGHMessages.getMessage(CYTOMessageKeys.NOTE_LABAL_MSG_FOR_CUSTOMIZED_LINK));

		// Create button
		createCustomerizedLinkBtn = new JButton(
				CGHMessages.getMessage(CYTOMessageKeys.CREATE_CUSTOMIZED_LINK_BTN));
		createCustomerizedLinkBtn.setMnemonic(KeyEvent.VK_C);

		bottomPane = CGHPanel.createNewPanel();
		bottomPane.setLayout(new GridBagLayout());
		// With ipadx set to 1220, the note label is forced wide enough to span the bottom area
		// above the centred button row.
		bottomPane.add(noteMsgLable, new GridBagConstraints(0, 0, 3, 0, 0.0,
				0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 1), 1220, 0));

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.add(createCustomerizedLinkBtn);

		bottomPane.add(buttonPanel, new GridBagConstraints(1, 1, 1, 1, .1, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(40, 0, 0, 1), 0, 0));
		mainPanel.add(bottomPane, BorderLayout.SOUTH);

		// Display container.
		mainPanel.setVisible(true);

		createCustomerizedLinkBtn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {
				// Creating a link requires the "Configure Settings" privilege. Without it, only an
				// error dialog is shown.
				if(UserPrivilegesUtil
						.isCurrentUserHasPrvlg("Configure Settings")){
				try {
					// Passes nulls, false and row 0, whereas the view/edit path passes the row's
					// name, URL, design type, true and the real row index.
					new CreateCustomizedDialog(null, null, false,
							null,0).display();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				CGHJOptionPane.showMessageDialog(
						CGHUIManager.getParentComponent(),
						CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE,
								new Object[] {"Configure Settings"}),
						CGHMessages.getMessage(CYTOMessageKeys.ERROR),
						JOptionPane.ERROR_MESSAGE);				
			}				
			}
		});
	}

	/**
	 *  set Table column width and Cell Renderer
	 */
	private void tableColumnModifier(TableColumnModel tcm, int columnNumber,
			String columnName, TableCellRenderer cellRenderer,
			TableCellEditor cellEditor, int columnMinWidth, int columnMaxWidth) {

		// The header renderer, cell renderer and cell editor are replaced on each call. A null
		// editor leaves the column to the table's default editor.
		TableColumn column = tcm.getColumn(columnNumber);
		column.setHeaderValue(columnName);
		column.setHeaderRenderer(new HeaderRenderer());
		column.setCellRenderer(cellRenderer);
		column.setCellEditor(cellEditor);

		column.setMinWidth(columnMinWidth);// Set Column Minimum Width
		// A maximum width is applied only to columns 0, 4 and 5. For example, column 2 gets a
		// minimum of 500, but its 500 maximum is ignored, so it can grow.
		if (columnNumber == 0 || columnNumber == 5 || columnNumber == 4) {
			column.setMaxWidth(columnMaxWidth);
		}

	}

	/**update the Table Model when Customized link will add/delete/update.
	 *  @param Value,index when save/delete/edit Customized link
	 */
	public static void UpdateUI(String action, Object value, int index) {

		// Routes a change to the shared table's model: ADD appends the value, DELETE removes the
		// row at index, and UPDATE replaces the row at index with the value. Any other action
		// string changes nothing.
		CustomizedLinkTableModel model = (CustomizedLinkTableModel) linktable
				.getModel();

		if (action.equals("ADD_CUSTOMIZED_LINK")) {
			model.addRow(value);
		} else if (action.equals("DELETE_CUSTOMIZED_LINK")) {
			model.deleteRow(index);
		} else if (action.equals("UPDATE_CUSTOMIZED_LINK")) {
			model.updateRow(value, index);
		}

	}
	/**Database operation for insert/update the Log table.
	 *  @param Customized link Log's List object
	 */
	public static void updateCustomizedLinkLogs(
			List<CustomizedLinkLogs> customizedLinkLogsObjectlist) {
		try {

			// Hands the whole list to the persistence layer under the update-logs operation key. A
			// CGHException is printed and swallowed, so callers never learn that logging failed.
			PersistenceManager
					.getReference()
					.setValue(
							"CustomizedLink",
							"",
							"UPDATE_CUSTOMIZED_LINK_LOGS_IN_DB",
							customizedLinkLogsObjectlist, null);
		} catch (CGHException e) {
			e.printStackTrace();
		}
	}
	/**Builds a log entry for the current user.
	 *  @param setting id,Attribute value(Url name) and Date
	 */
	public static CustomizedLinkLogs getCustomizedLinkLogsObject(
			String setting_id, String attributeValue, Date date) {

		// The caller supplies the setting id, attribute value and date. The user id is always
		// taken from the persistence layer's current owner id.
		CustomizedLinkLogs customizedLinkLogsObject = new CustomizedLinkLogs();

		customizedLinkLogsObject.setSettingid(setting_id);
		customizedLinkLogsObject.setAttributeValue(attributeValue);
		customizedLinkLogsObject.setDate(date);
		customizedLinkLogsObject.setUserid(AbstractPersistenceType.getInstance()
							.getOwnerId());

		return customizedLinkLogsObject;

	}

	public static JTable getLinktable() {
		return linktable;
	}

	public static void setLinktable(JTable linktable) {
		CreateEditCustomizedLinkDialog.linktable = linktable;
	}
	  /**
	   * Only paints the two buttons. Clicks on them are handled by ButtonEditor, which is why
	   * actionPerformed here is empty.
	   */
	  public class ButtonRenderer extends JButton implements TableCellRenderer, ActionListener {
		
		private static final long serialVersionUID = 1L;

		JButton viewEditButton = new JButton(
				CGHMessages.getMessage(CYTOMessageKeys.TRIAGE_MENU_VIEW));

		JPanel panel = new JPanel();
		JButton deleteBtn = new JButton(
				CGHMessages.getMessage(80042));

		public ButtonRenderer() {
			setOpaque(true);
			panel.setLayout(new FlowLayout(FlowLayout.CENTER));
			panel.setBackground(Color.white);
			viewEditButton.setPreferredSize(new Dimension(90, 20));
			deleteBtn.setPreferredSize(new Dimension(70, 20));
			
			viewEditButton.addActionListener(this);
			deleteBtn.addActionListener(this);
			
			panel.add(viewEditButton);
			panel.add(deleteBtn);
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			viewEditButton.setText(CGHMessages.getMessage(
					CYTOMessageKeys.TRIAGE_MENU_VIEW));
			// Reads the design type from column 3 of the shared table, not from the table
			// argument. A null value fails GLOBAL.equals, so the row gets the editable caption and
			// an enabled delete button.
			String designType =  (String) linktable.getValueAt(row, 3);
			if (GLOBAL.equals(designType)) {
				viewEditButton.setText(CGHMessages.getMessage(
						CYTOMessageKeys.TRIAGE_MENU_VIEW));
				deleteBtn.setEnabled(false);
			} else {
				viewEditButton.setText(CGHMessages.getMessage(
						CYTOMessageKeys.VIEW_EDIT));
				deleteBtn.setEnabled(true);
			}
			return panel;
		}
		

		@Override
		public void actionPerformed(ActionEvent e) {
		}
		public boolean shouldSelectCell(EventObject anEvent) {
	        return false;
	    }
	}

	/**
	 * ButtonEditor(Based on Button Renderer) A Cell Editor, will requires a Cell
	 * Renderer, and implements the Actionlistener
	 * 
	 */

	class ButtonEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {
		/**
		 * The editor's own buttons and panel receive the actual clicks while a cell in column 5 is
		 * being edited. Each click is resolved against the current editing row of the shared
		 * table.
		 */
		private static final long serialVersionUID = 1L;
		JButton viewEditButton = new JButton(CGHMessages.getMessage(CYTOMessageKeys.TRIAGE_MENU_VIEW));
		JPanel panel = new JPanel();
		JTable table;
		JButton deleteBtn = new JButton(CGHMessages.getMessage(80042));
		/**
		 * With this set to 1, a single mouse click starts editing, so one click on a button both
		 * opens the editor and fires the button.
		 */
		int clickCountToStart = 1;
		
		boolean isAnalysisMethodValue = false;

		public ButtonEditor(JTable table, boolean isAnalysisMethodValue) {
			
			this.table = table;
			this.isAnalysisMethodValue = isAnalysisMethodValue;
			createUI();
			viewEditButton.addActionListener(this);
			deleteBtn.addActionListener(this);
		}


		public void createUI() {
			panel.setLayout(new FlowLayout(FlowLayout.CENTER));
			panel.setBackground(Color.white);

			viewEditButton.setPreferredSize(new Dimension(90, 20));
			deleteBtn.setPreferredSize(new Dimension(70, 20));
			panel.add(viewEditButton);
			panel.add(deleteBtn);

		}

		@Override
		public void actionPerformed(ActionEvent e) {
			CustomizedLinkTableModel model = (CustomizedLinkTableModel) linktable
					.getModel();

			// The row and its data are read before editing stops, because stopCellEditing resets
			// the table's editing row to -1.
			int row = linktable.getEditingRow();
			CustomizedLink data = model.getRow(row);

			// Editing is ended before any dialog opens, so the table does not stay in edit mode
			// behind the confirmation or edit dialog.
			if (linktable.getEditingRow() != -1 && linktable.getEditingColumn() != -1) {
				TableCellEditor cellEditor = linktable.getCellEditor(
						linktable.getEditingRow(), linktable.getEditingColumn());
				cellEditor.stopCellEditing();
			}

			// Nothing happens when the click arrived while no row was being edited, or when the
			// model has no row at that index.
			if (data != null && row > -1) {

				String urlName = data.getUrlname();
				// Deleting requires the "Delete Entities" privilege and a Yes in the confirmation.
				// Only then is the link removed by its URL name.
				if (e.getSource().equals(deleteBtn)) {
					if(!UserPrivilegesUtil
							.isCurrentUserHasPrvlg("Delete Entities")){
						CGHJOptionPane.showMessageDialog(
								CGHUIManager.getParentComponent(),
								CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE,
										new Object[] {"Delete Entities"}),
								CGHMessages.getMessage(CYTOMessageKeys.ERROR),
								JOptionPane.ERROR_MESSAGE);		
						return;
					}
					int selectedOption = CGHJOptionPane.showConfirmDialog(table,
							"Are you sure to delete '"
									+ data.getUrlname()+"'"+" customized link ?",
							"Delete customized link",
							JOptionPane.YES_NO_OPTION);
					if (selectedOption == JOptionPane.YES_OPTION) {
						try {
							PersistenceManager.getReference().delete(
									"CustomizedLink", urlName);
							
							CGHJOptionPane.showMessageDialog(mainpanel,
									CGHMessages.getMessage(CYTOMessageKeys.CUSTOMIZED_LINK_DELETED_MSG),
									"Success",
									JOptionPane.INFORMATION_MESSAGE);
						
							// The row is removed from the table only after the persistence delete
							// returns without an exception. If the delete throws, the table is
							// unchanged and no log entry is written.
							CreateEditCustomizedLinkDialog.UpdateUI("DELETE_CUSTOMIZED_LINK", null, row);

							CustomizedLinkLogs customizedLinkLogsObject= getCustomizedLinkLogsObject(
											"delete customized Link",
											urlName, new Date());
							
							//INSERT/UPDATED the Customized Link LOGS table
							List<CustomizedLinkLogs> customizedLinkLogsObjectlist = new ArrayList<CustomizedLinkLogs>();
							customizedLinkLogsObjectlist.add(customizedLinkLogsObject);
							updateCustomizedLinkLogs(customizedLinkLogsObjectlist);
							
						} catch (CGHException e1) {
							e1.printStackTrace();
						}
					}
				} else if (e.getSource().equals(viewEditButton)) {

					// Columns 1, 2 and 3 supply the name, URL name and design type. The row index
					// is passed along as well, so the edit dialog knows which row it concerns.
					String name = (String) linktable.getValueAt(row, 1);
					String urlname = (String) linktable.getValueAt(row, 2);
					String Design_Type = (String) linktable.getValueAt(row, 3);
					try {
						new CreateCustomizedDialog(name, urlname,
								true, Design_Type,row).display();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}

		}

		/*
		 * Must Override This method to return the value of the cell
		 */
		@Override
		public Object getCellEditorValue() {
			// The value handed back to the table when editing stops is the button caption, not
			// data from the row.
			return viewEditButton.getText();
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value,
				boolean isSelected, int rowIndex, int colIndex) {
			viewEditButton.setText(CGHMessages.getMessage(CYTOMessageKeys.TRIAGE_MENU_VIEW));
			String designType =  (String) linktable.getValueAt(rowIndex, 3);
			// Same caption and enabled-state rule as ButtonRenderer, so the buttons look the same
			// while editing as while painted.
			if (designType.equals(GLOBAL)) {
				viewEditButton.setText(CGHMessages.getMessage(CYTOMessageKeys.TRIAGE_MENU_VIEW));
				deleteBtn.setEnabled(false);
			} else {
				viewEditButton.setText(CGHMessages.getMessage(
						CYTOMessageKeys.VIEW_EDIT));
				deleteBtn.setEnabled(true);
			}
			return panel;
		}

		@Override
		public boolean isCellEditable(EventObject anEvent) {
			// Non-mouse events, such as keyboard activation, always start editing.
			if (anEvent instanceof MouseEvent) {
				return ((MouseEvent) anEvent).getClickCount() >= clickCountToStart;
			}
			return true;
		}

		@Override
		public boolean shouldSelectCell(EventObject anEvent) {

			// Returning false keeps a click on the buttons from changing the table's row
			// selection.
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
	 * Centres the text and greys it out for disabled rows. For example, text Foo with column 4
	 * true becomes Foo wrapped in an html div coloured #A5A5A5 with nowrap.
	 */
	class LabelCellRenderer extends DefaultTableCellRenderer
	{
		
		private static final long serialVersionUID = 1L;

		@Override 
		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) 
		{ 
			JLabel resultjlabel = (JLabel) super.getTableCellRendererComponent(table, value,
					isSelected, hasFocus, row, column);  
			resultjlabel.setHorizontalAlignment(SwingConstants.CENTER);
			// The unboxing cast requires column 4 of every row to hold a non-null Boolean.
			if((Boolean) table.getValueAt(row, 4)){
				resultjlabel.setText("<html><div style='color:#A5A5A5; white-space: nowrap'>"
							+ resultjlabel.getText() + "</div></html>");
			}
		return resultjlabel;
		}

	}
	
	/**
	 * Same greying rule as LabelCellRenderer, but left-aligned so that long URLs start at the cell
	 * edge.
	 */
	class URLLabelCellRenderer extends DefaultTableCellRenderer
	{
		
		private static final long serialVersionUID = 1L;

		@Override 
		public Component getTableCellRendererComponent(JTable table, Object value,boolean isSelected,
				boolean hasFocus, int row, int column) 
		{
		JLabel urllabel = (JLabel) super.getTableCellRendererComponent(table, value,
				isSelected, hasFocus, row, column);  
		urllabel.setHorizontalAlignment(SwingConstants.LEFT);
		if((Boolean) table.getValueAt(row, 4)){
				urllabel.setText("<html><div style='color:#A5A5A5; white-space: nowrap'>"
							+ urllabel.getText() + "</div></html>");
		}
		return urllabel;
		}

	}
	
	
	class DisableCustomizedLinkEditor extends DefaultCellEditor{
		
		private static final long serialVersionUID = -6352241037955426868L;

		public DisableCustomizedLinkEditor(JCheckBox checkBox) {
			super(checkBox);
			checkBox.setHorizontalAlignment(SwingConstants.CENTER);
			// The listener runs on every state change of the editor's checkbox, including a change
			// made while the editor is being set up for a row.
			checkBox.addItemListener(new ItemListener() {
				
				@Override
				public void itemStateChanged(ItemEvent e) {
					
					if(UserPrivilegesUtil
							.isCurrentUserHasPrvlg("Configure Settings")){
						CustomizedLinkTableModel model = (CustomizedLinkTableModel) linktable
								.getModel();
						// The row is taken from the table's editing row. If the model returns no
						// data for it, the change is ignored.
						int row = linktable.getEditingRow();
						CustomizedLink data = model.getRow(row);
	
						if(data == null){
							return;
						}
						boolean isDisable = data.isdisable();
						int selectedOption;
						// The prompt is chosen from the stored flag rather than the checkbox: a
						// link that is currently enabled gets the disable message, and a disabled
						// one gets the enable message.
						if(!isDisable){
							selectedOption = CGHJOptionPane
									.showConfirmDialog(
											CGHUIManager
													.getParentComponent(),
											CGHMessages
													.getMessage(CYTOMessageKeys.CUSTOMIZED_LINK_DISABLE_CONFIRM_MSG)
													+ " '"
													+ data.getUrlname()
													+ " ' ?",
											CGHMessages
													.getMessage(5157),
											JOptionPane.YES_NO_OPTION);
						}
						else{
							selectedOption = CGHJOptionPane
									.showConfirmDialog(
											CGHUIManager
													.getParentComponent(),
											CGHMessages
													.getMessage(CYTOMessageKeys.CUSTOMIZED_LINK_ENABLE_CONFIRM_MSG)
													+ " '"
													+ data.getUrlname()
													+ " ' ?",
											CGHMessages
													.getMessage(5157),
											JOptionPane.YES_NO_OPTION);
						}
						// The model's static isdisabled flag records the outcome: false when the
						// user declines, true once the change is confirmed, and false again if
						// persistence fails.
						if(selectedOption != JOptionPane.YES_OPTION){
							CustomizedLinkTableModel.isdisabled = false;
							return;
						}
						CustomizedLinkTableModel.isdisabled = true;
						if (data != null) {
							String urlName = data.getUrlname();
							try {
								// Writes the inverse of the stored flag. For example, an enabled
								// link with isdisable false is written as true.
								PersistenceManager
										.getReference()
										.setValue(
												"CustomizedLink",
												"", "DISABLE_CUSTOMIZED_LINK_IN_DB",
												urlName, !isDisable);
								
								CustomizedLinkLogs customizedLinkLogsObject= getCustomizedLinkLogsObject(
										"disable customized Link",
										urlName, new Date());
								// The log entry starts as a disable entry and is relabelled when
								// the link was disabled, so an enable action is logged as "enable
								// customized Link".
								if(isDisable){
									customizedLinkLogsObject.setSettingid("enable customized Link");
								}
								
								//INSERT/UPDATED the Customized Link LOGS table
								List<CustomizedLinkLogs> customizedLinkLogsObjectlist = new ArrayList<CustomizedLinkLogs>();
								customizedLinkLogsObjectlist.add(customizedLinkLogsObject);
								updateCustomizedLinkLogs(customizedLinkLogsObjectlist);
							} catch (CGHException e1) {
								e1.printStackTrace();
								// On failure the flag is reset and the exception's message is
								// shown. No log entry is written, because logging comes after the
								// persistence call.
								CustomizedLinkTableModel.isdisabled = false;
								CGHJOptionPane.showMessageDialog(
										CGHUIManager.getParentComponent(),
										e1.getMessage(),
										CGHMessages.getMessage(CYTOMessageKeys.ERROR),
										JOptionPane.ERROR_MESSAGE);
							}
						}
	
					}else{
						CGHJOptionPane.showMessageDialog(
								CGHUIManager.getParentComponent(),
								CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE,
										new Object[] {"Configure Settings"}),
								CGHMessages.getMessage(CYTOMessageKeys.ERROR),
								JOptionPane.ERROR_MESSAGE);			
					}
				}
			});
			
		}


	}
	
	/**
	 * Paints column 4 as a centred checkbox that is ticked when the row's disabled flag is true.
	 */
	class DisableCustomizedLinkRenderer extends JCheckBox implements TableCellRenderer{

		private static final long serialVersionUID = 3765468047228374271L;

		public DisableCustomizedLinkRenderer() {
			super();
			setHorizontalAlignment(SwingConstants.CENTER);
			setBorderPainted(true);
			setOpaque(true);
			setBorderPaintedFlat(true);
		}

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			// Alternates the row background: even rows are white, and odd rows use the shared
			// table row colour.
			setBackground((row % 2 == 0) ? Color.WHITE : MainMenuTabs.Table_Row_Colored);
			setSelected(((Boolean)value).booleanValue());
			// For a disabled row, the text is set to an empty grey html div. There is no branch
			// that changes the text for rows that are not disabled.
			boolean disableValu = (Boolean) table.getValueAt(row, 4);
			if(disableValu){
				setText("<html><div style='color:#A5A5A5; white-space: nowrap'></div></html>");
			}
			return this;
		}
		
	}


}
