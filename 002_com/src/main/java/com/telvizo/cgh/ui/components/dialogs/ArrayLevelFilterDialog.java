/*
 * Lets the user pick, create, edit and save array-level filters (filters of type 0) and, in work
 * mode 3, records the chosen filter's id as the current workflow's APPLIED_ARRAY_LEVEL_FILTER_ID
 * parameter. createUI builds the components and showDataInDialog then fills them, so createUI must
 * run first. Choosing a filter in the combo copies its conditions into tempConditions, a working
 * list that the table model reads and writes. Saving validates that list and copies it back into
 * the filter. The shared filterUpdated flag records unsaved edits: it drives the Save and Reset
 * buttons and the save prompt shown before switching, creating or closing.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Condition;
import com.telvizo.cgh.dal.entity.Conditions;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.Filters;
import com.telvizo.cgh.dal.entity.MicroArrayAttribute;
import com.telvizo.cgh.dal.entity.Workflow;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.MainMenuTabs;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.graphicComponents.CGHHeaderRenderer;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.UserPrivilegesUtil;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * Dialog whose condition table edits a copy of the selected filter; the stored filter changes only
 * on save.
 */
public class ArrayLevelFilterDialog extends CGHDialog {

	/**
	 * Saved type-0 filters from the workspace, added to the combo in this order. contains() on
	 * this list tells saved filters from new, unsaved ones.
	 */
	Filters filters;
	
	/**
	 * Filter being shown. It is null when no filters exist or while the "Select Filter"
	 * placeholder is selected.
	 */
	Filter currentFilter;

	/**
	 * Working copy of currentFilter's conditions, edited by the table and written back only by
	 * saveFilterButtonClicked.
	 */
	Conditions tempConditions;
	
	/**
	 * Set by every table write, condition add or delete, and radio click on an editable filter;
	 * cleared on save, on reset of a saved filter, and on switching filters.
	 */
	boolean filterUpdated = false;
	
	private JComboBox filterComboBox;
	
	private JTable conditionTable;
	
	private JScrollPane tableScrollPane;
	
	private JLabel nameLbl;

	private JButton newBtn;
	private JButton saveBtn;
	private JButton saveAsBtn;
	private JButton resetBtn;
	private JRadioButton includeBtn;
	private JRadioButton excludeBtn;
	private JButton newConditionButton;
	private JButton deleteConditionButton;
	
	/**
	 * Symbols offered in the Operator column; setValueAt turns the chosen symbol into a stored
	 * operator name through getOperatorFromSymbol.
	 */
	private String [] compOperators = {"=" , "<" , "<=" , ">" , ">="};
	/**
	 * Display strings for the Logical Operator column; getLogicalOperFromSymbol maps the first to
	 * "AND" and the second to "OR".
	 */
	private String [] logicalOperators = {CGHMessages.getMessage(5020), CGHMessages.getMessage(5021)};
	
	/**
	 * Attribute choices for the Attribute column, loaded once when the dialog object is built.
	 */
	private MicroArrayAttribute [] attribs = CGHUtil.getMicroArrayAttributesForFilter();
	
	/**
	 * Table point of the last right-click, kept so deleteCondition can find the row after a menu
	 * item is picked.
	 */
	private Point menuClickPoint;
	
	@Override
	public Dimension getDialogSize() {
		return null;
	}

	@Override
	public String setDialogTitle() {
		return CGHMessages.getMessage(5100);
	}
	
	@Override
	public void createUI(JPanel controlPane) {
		controlPane.setLayout(new GridBagLayout());
		controlPane.setBorder(new TitledBorder(CGHMessages.getMessage(5015) + " " + CGHMessages.getMessage(5100)));
		
		// These four buttons must exist before getMainPanel runs, because it attaches their
		// listeners; otherwise it would throw a NullPointerException.
		resetBtn = new JButton(CGHMessages.getMessage(5011));
		saveBtn = new JButton(CGHMessages.getMessage(5022) + " "
				+ CGHMessages.getMessage(1101));
		saveAsBtn = new JButton(CGHMessages.getMessage(10028));
		newBtn = new JButton(CGHMessages.getMessage(5014) + " "
				+ CGHMessages.getMessage(1101));

		JPanel middlePane = getMainPanel();
		
		JButton exitBtn = new JButton();
		
		resetBtn.setMnemonic('r');
		saveAsBtn.setMnemonic('a');
		saveBtn.setMnemonic('s');
		newBtn.setMnemonic('n');
		exitBtn.setMnemonic('c');

		JPanel btnPanel = new JPanel(new GridLayout(1, 5, 5, 5));

		btnPanel.add(newBtn);
		btnPanel.add(saveBtn);
		btnPanel.add(saveAsBtn);
		btnPanel.add(resetBtn);

		exitBtn.setText(CGHMessages.getMessage(5009));

		// Goes through closeButtonClicked, so unsaved edits prompt a save before closing.
		exitBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				closeButtonClicked();
			}
		});

		// The main panel spans both grid columns and takes all extra space; the button row sits
		// below it in column 0, and the close button sits in column 1.
		controlPane.add(middlePane, getConstraints(0, 0, 2, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(
						10, 10, 0, 0), 0, 0));
		controlPane.add(btnPanel, getConstraints(0, 1, 1, 1, 1.0, 0.2,
				GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(5, 10, 0, 0), 0, 0));
		
		// The close button is not offered in review mode (work mode 3)
		if (3 != (Integer) WorkSpace.getInstance().get(CGHWorkspaceKeys.WORK_MODE)) {
			controlPane.add(exitBtn, getConstraints(1, 1, 1, 1, 0.9, 0.2,
					GridBagConstraints.EAST, GridBagConstraints.NONE,
					new Insets(0, 0, 10, 15), 0, 0));
			
			// Resizing is only allowed when the close button is shown.
			dlg.setResizable(true);
		}
	}

	/**
	 * Builds the filter chooser, condition table, include/exclude radios and the add/delete
	 * buttons, and wires every listener except the combo's, which showDataInDialog adds once
	 * filters are loaded.
	 */
	private JPanel getMainPanel() {
		nameLbl = new JLabel(CGHMessages.getMessage(5010));
		filterComboBox = new JComboBox();
		Dimension d = new Dimension(300,30);
		filterComboBox.setPreferredSize(d);
		filterComboBox.setMinimumSize(d);
		filterComboBox.setMaximumSize(d);
		filterComboBox.setEditable(false);
		filterComboBox.setMaximumSize(new Dimension(50, filterComboBox.getHeight()));		
		conditionTable = new JTable();
		conditionTable.setRowHeight(25);
		conditionTable.getTableHeader().setReorderingAllowed(false);
		tableScrollPane = new JScrollPane(conditionTable);
		includeBtn = new JRadioButton();
		excludeBtn = new JRadioButton();
		// Grouping the radios keeps exactly one selected, so includeBtn.isSelected() alone gives
		// the filter's include flag on save.
		ButtonGroup incExcGrp = new ButtonGroup();
		includeBtn.setMnemonic('i');
		excludeBtn.setMnemonic('e');
		incExcGrp.add(includeBtn);
		incExcGrp.add(excludeBtn);
		
		resetBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				resetFilterButtonClicked();
			}
		});

		saveBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Save, New and Save As each check the "Configure Settings" privilege at click
				// time and show an error dialog instead of acting when it is missing; Reset is not
				// checked.
				if(UserPrivilegesUtil.isCurrentUserHasPrvlg("Configure Settings")) {
					saveFilterButtonClicked();
				} else {
					CGHJOptionPane.showMessageDialog(
							CGHUIManager.getParentComponent(), 
							CGHMessages.getPattern(
									CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE,
									new Object [] { "Configure Settings" }),
						CGHMessages.getMessage(CYTOMessageKeys.ERROR),
						JOptionPane.ERROR_MESSAGE
						);
				}
			}
		});
		
		newBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				if(UserPrivilegesUtil.isCurrentUserHasPrvlg("Configure Settings")) {
					newFilterButtonClicked();
				} else {
					CGHJOptionPane.showMessageDialog(
							CGHUIManager.getParentComponent(), 
							CGHMessages.getPattern(
									CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE,
									new Object [] { "Configure Settings" }),
						CGHMessages.getMessage(CYTOMessageKeys.ERROR),
						JOptionPane.ERROR_MESSAGE
						);
				}
			}
		});
		
		saveAsBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				if(UserPrivilegesUtil.isCurrentUserHasPrvlg("Configure Settings")) {
					saveAsFilterButtonClicked();
				} else {
					CGHJOptionPane.showMessageDialog(
							CGHUIManager.getParentComponent(), 
							CGHMessages.getPattern(
									CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE,
									new Object [] { "Configure Settings" }),
						CGHMessages.getMessage(CYTOMessageKeys.ERROR),
						JOptionPane.ERROR_MESSAGE
						);
				}
			}
		});
		
		includeBtn.setText(CGHMessages.getMessage(5101));
		// A click on an editable filter marks it changed; on a read-only filter the radios are set
		// back to the filter's stored flag, so the click has no effect. These radios are only
		// enabled while currentFilter is non-null.
		includeBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				if (!currentFilter.isReadOnly()) {
					filterUpdated = true;
					setControlsEnabled(true);
				} else {
					boolean isIncFilter = currentFilter.isIncludingFilter();
					includeBtn.setSelected(isIncFilter);
					excludeBtn.setSelected(!isIncFilter);
				}
			}
		});
		excludeBtn.setText(CGHMessages.getMessage(5102));
		excludeBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				if (!currentFilter.isReadOnly()) {
					filterUpdated = true;
					setControlsEnabled(true);
				} else {
					boolean isIncFilter = currentFilter.isIncludingFilter();
					includeBtn.setSelected(isIncFilter);
					excludeBtn.setSelected(!isIncFilter);
				}
			}			
		});
		
		JPanel addnDelPane = new JPanel(new GridLayout(2, 1, 5, 5));
		addnDelPane.setOpaque(false);
		
		// Appends a blank condition to the working list; see addNewCondition.
		newConditionButton = new JButton(CGHMessages.getMessage(5103));
		newConditionButton.setMnemonic('w');
		newConditionButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				addNewCondition();
			}
		});
		addnDelPane.add(newConditionButton);
		
		deleteConditionButton = new JButton(CGHMessages.getMessage(5104));
		deleteConditionButton.setMnemonic('l');
		// Removes every selected row, unlike the popup's delete, which removes only the clicked
		// row.
		deleteConditionButton.addActionListener(new ActionListener() {			
			public void actionPerformed(ActionEvent evt) {
				deleteConditions();
			}
		});
		addnDelPane.add(deleteConditionButton);
		
		JPanel incExcPane = new JPanel(new GridLayout(1, 2, 5, 5));
		incExcPane.setOpaque(false);
		incExcPane.add(includeBtn);
		incExcPane.add(excludeBtn);
		
		// The table keeps at least 600x180 so several conditions stay visible.
		tableScrollPane.setPreferredSize(new java.awt.Dimension(600,180));
		tableScrollPane.setMinimumSize(new java.awt.Dimension(600,180));
		
		JPanel namePane = new JPanel(new GridBagLayout());
		namePane.setOpaque(false);
		namePane.add(nameLbl, getConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(2, 5, 5, 5), 0, 0));
		namePane.add(filterComboBox, getConstraints(1, 0, 1, 1, 0.5, 0.5,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(2, 0, 5, 5), 0, 0));
		
		JPanel mainPane = new JPanel(new GridBagLayout());
		mainPane.setBorder(MainMenuTabs.Panel_South_Border);
		mainPane.add(namePane, getConstraints(0, 0, 4, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(2, 5, 5, 5), 0, 0));
		mainPane.add(tableScrollPane, getConstraints(0, 2, 2, 3, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(5, 5, 5, 5), 0, 0));
		mainPane.add(addnDelPane, getConstraints(2, 2, 1, 2, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5), 0, 0));
		mainPane.add(incExcPane, getConstraints(0, 6, 2, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 5, 5, 5), 0, 0));
		
		return mainPane;
	}

	/**
	 * A cell still being edited is committed first so its value reaches tempConditions before the
	 * save prompt.
	 */
	protected void saveAsFilterButtonClicked() {
		if (conditionTable != null
				&& conditionTable.getEditingRow() != -1
				&& conditionTable.getEditingColumn() != -1) {
			conditionTable.getCellEditor(conditionTable.getEditingRow(),
					conditionTable.getEditingColumn()).stopCellEditing();
		}
		if (filterUpdated) {
			int option = confirmFilterSave();
			if (option == JOptionPane.CANCEL_OPTION) {
				return;
			} else if (option == JOptionPane.YES_OPTION) {				
				// A failed validation stops Save As, leaving the filter and its edits in place.
				if(!saveFilterButtonClicked())
					return;
			}
		}
		currentFilter = (Filter) filterComboBox.getSelectedItem();
		String name = Filters.getNewFilterName(dlg);
		if (name == null || name.trim().length() == 0)
			return;
		boolean incExcFlag = currentFilter.isIncludingFilter();
		// The copy is taken from the filter's stored conditions, not from tempConditions, so if
		// the user declined to save, the unsaved table edits are not carried into the new filter.
		Conditions conds = this.copyConditions(currentFilter.getConditions());
		currentFilter = new Filter();
		currentFilter.setName(name);		
		currentFilter.setType(0);
		currentFilter.setConditions(conds);
		currentFilter.setIncludingFilter(incExcFlag);
		
		filterComboBox.addItem(currentFilter);
		// The flag is cleared before the selection so the combo listener does not prompt about the
		// old filter.
		filterUpdated = false;
		filterComboBox.setSelectedItem(currentFilter);
		
		// make sure the filter gets properly selected
		int i = CytoUtil.getIndexOfFilterFromFilterList(filterComboBox, currentFilter);
		if (i != -1) {
			filterComboBox.setSelectedIndex(i);
		}		
		
		updateDialogOnFilterChange();
		// The new filter is not in filters yet, so it stays marked changed; Save is enabled, and
		// Reset is then disabled because reset would leave it unsaved.
		filterUpdated = true;
		setControlsEnabled(true);
		resetBtn.setEnabled(false);
	}	
	@Override
	public void dialogClosing() {
		
	}

	@Override
	public void dialogClosed() {
		
	}

	@Override
	public boolean closeOnSuccess() {
		return false;
	}

	@Override
	public void setDataInWorkSpace(WorkSpace workSpace) {
		
	}

	@Override
	public void showDataInDialog(WorkSpace workSpace) {
		// The work mode is read once here and captured by the combo listener below.
		int workModeVal = (Integer) WorkSpace.getInstance().get(CGHWorkspaceKeys.WORK_MODE);
		if (3 != workModeVal) {
			// In work mode 3 no close button is added, and the window-close handler with its save
			// prompt is not attached either.
			dlg.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent evt) {
					closeButtonClicked();
				}
			});
		}		
		
		// The model must be set before the columns are configured, because the column model is
		// built from it.
		conditionTable.setModel(new ConditionTableModel());
		TableColumnModel tcm = conditionTable.getColumnModel();
		int colCnt = conditionTable.getColumnCount();

		int count = 0;
		// Every column gets the combo editor and renderer; column 0 is at least 180 pixels wide
		// and column 1 is fixed at 70.
		for (int i = 0; i < 4; i++, count++) {
			TableColumn column = tcm.getColumn(count);
			if (count == 0) {
				column.setWidth(180);
				column.setMinWidth(180);
			} else if (count == 1) {
				column.setWidth(70);
				column.setMinWidth(70);
				column.setMaxWidth(70);
			}
			column.setCellEditor(new ConditionCellEditor(new JComboBox()));
			column.setCellRenderer(new ConditionCellRenderer());
		}

		for (int i = 0; i < colCnt; i++) {
			TableColumn col = tcm.getColumn(i);
			CGHHeaderRenderer renderer = new CGHHeaderRenderer(false);
			col.setHeaderRenderer(renderer);
		}
		
		conditionTable.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				// Right-release or the platform popup trigger opens the add/delete menu at the
				// click point.
				if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e)) {
					showCondtiionPopUp((Component) e.getSource(), e.getPoint());
				}
			}
		});
		
		filters = workSpace.getFilters().getFiltersByType(0);
		// Every saved filter becomes read-only here, so editing one means first creating a copy
		// through Save As.
		filters.getFilterList().forEach(filter -> ((Filter) filter).setReadOnly(true));
		int cnt = filters.size();
		for (int i = 0; i < cnt; i++) {
			filterComboBox.addItem(filters.get(i));
		}
		
		// Handles every selection, including those made in code by setSelectedItem or
		// setSelectedIndex, so code elsewhere clears filterUpdated before selecting to avoid a
		// prompt.
		filterComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				JComboBox cb = (JComboBox)evt.getSource();
				int index = cb.getSelectedIndex();
				// The placeholder carries no filter; in work mode 3 choosing it clears the applied
				// filter id.
				if(cb.getSelectedItem().equals("Select Filter")){
					setControlsEnabled(true);
					if (3 == workModeVal) {
						saveFilterId("");
					}
					return;
				}
				// Once a real filter is chosen, the placeholder leaves the list, so the item count
				// matches filters plus any unsaved filter.
				cb.removeItem("Select Filter");
				int option = JOptionPane.YES_OPTION;
				if (filterUpdated) {
					option = confirmFilterSave();
					if (option == JOptionPane.CANCEL_OPTION) {
						// On Cancel, the selection goes back to the filter being edited and
						// nothing else changes.
						filterComboBox.setSelectedItem(currentFilter);
						// make sure the filter gets properly selected
						int i = CytoUtil.getIndexOfFilterFromFilterList(filterComboBox, currentFilter);
						if (i != -1) {
							filterComboBox.setSelectedIndex(i);
						}
						return;
					} else if (option == JOptionPane.YES_OPTION) {
						if(!saveFilterButtonClicked())
							return;
					} else if(option != JOptionPane.NO_OPTION) {
						return;
					}
				}
				
				// With the placeholder gone, more items than saved filters means an unsaved filter
				// is listed; unless its changes were just saved, currentFilter is removed from the
				// list.
				if(filterComboBox.getItemCount() > filters.size() && option != JOptionPane.YES_OPTION)
				{
					filterComboBox.removeItem(currentFilter);
				}
				
				// Saved filters fill the first indexes in the order of filters, so a lower index
				// maps straight to a filter; a higher index is the unsaved entry, and
				// currentFilter is kept.
				if( index < filters.size())
				{
					currentFilter = filters.get(index);
				}
				filterUpdated = false;
				updateDialogOnFilterChange();
				if (3 == workModeVal) {
					saveFilterId(currentFilter.getId());
				}
				setControlsEnabled(true);
				setEditableBtnsStatus(!currentFilter.isReadOnly());
				
					filterUpdated = false;
				
			}
		});
		// With no saved filters, the radios and editing buttons stay disabled and, in work mode 3,
		// the stored filter id is cleared.
		if (null == filters || filters.size() == 0) {
			setControlsEnabled(false);
			currentFilter = null;
			if (3 == workModeVal) {
				saveFilterId("");
			}
		} else {
			// The filter applied to the current workflow is selected if it is still a saved type-0
			// filter; otherwise the placeholder is added and selected. Either selection runs the
			// combo listener above, which sets currentFilter for a real filter.
			String filterId = CGHUtil.getParameterValueofCurrentWorkflow("APPLIED_ARRAY_LEVEL_FILTER_ID");
			if(filterId != null && filterId.length()>0 ) 
			{
			Filter filter = filters.getFilterById(filterId);
			
				if (filter != null && filters.contains(filter))
				{
					filterComboBox.setSelectedItem(filter);
				
					int i = CytoUtil.getIndexOfFilterFromFilterList(filterComboBox, filter);
					if (i != -1)
					{
						filterComboBox.setSelectedIndex(i);
					}
					
				} 
				else
				{
					filterComboBox.addItem("Select Filter");
					currentFilter = null;
					filterComboBox.setSelectedItem("Select Filter");
				}	
			}else
				{
					filterComboBox.addItem("Select Filter");
					currentFilter = null;
					filterComboBox.setSelectedItem("Select Filter");
				}
		}
		updateDialogOnFilterChange();
		
		// Runs after pending events, so the final enabled state and read-only lock win over the
		// states set by the listener calls above.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (currentFilter != null) {
					setControlsEnabled(true);
					setEditableBtnsStatus(!currentFilter.isReadOnly());
				} else {
					setControlsEnabled(true);
				}
			}
		});		
		
	}
	
	/**
	 * Writes the filter id to the workflow and marks the array filter parameter panel dirty, but
	 * only when the id really changes. For example, a previous "abc" and a new "ABC" compare equal
	 * ignoring case, so nothing is written; a previous null always leads to a write.
	 */
	private void saveFilterId(String keyId) {
		String prevKeyId = CGHUtil.getParameterValueofCurrentWorkflow("APPLIED_ARRAY_LEVEL_FILTER_ID");
		if(prevKeyId != null)
		{
			// A null id is stored as an empty string.
			if (null == keyId) {
				CGHUtil.saveParameterInCurrentWorkflow(
						99,
						"APPLIED_ARRAY_LEVEL_FILTER_ID",
						"APPLIED_ARRAY_LEVEL_FILTER_ID", "String", "");
				enableSaveButton();
			} else {
				if (keyId.length() == 0 && prevKeyId.length() == 0) {
					// nothing to change
				} else {
					if(!prevKeyId.equalsIgnoreCase(keyId)){
						CGHUtil.saveParameterInCurrentWorkflow(
								99,
								"APPLIED_ARRAY_LEVEL_FILTER_ID",
								"APPLIED_ARRAY_LEVEL_FILTER_ID", "String", keyId);
						enableSaveButton();
					}
				}
			}
		}
		else
		{
		CGHUtil.saveParameterInCurrentWorkflow(
				99,
				"APPLIED_ARRAY_LEVEL_FILTER_ID",
				"APPLIED_ARRAY_LEVEL_FILTER_ID", "String", keyId);
		enableSaveButton();
		}
	}

	/**
	 * Reloads the condition table and the include/exclude choice from the
	 * current filter, if there is one.
	 */
	private void updateDialogOnFilterChange() {
		// Commits any open edit into the old working list before it is replaced.
		if (conditionTable.getCellEditor() != null) {
			conditionTable.getCellEditor().stopCellEditing();
		}
		if (currentFilter != null) {
			// Editing a copy keeps the filter itself unchanged until Save; with no current filter,
			// the old list stays, but the model shows no rows.
			tempConditions = this.copyConditions(currentFilter.getConditions());			
			if (currentFilter.isIncludingFilter()) {
				includeBtn.setSelected(true);
			} else {
				excludeBtn.setSelected(true);
			}			
		}
		((AbstractTableModel) conditionTable.getModel()).fireTableDataChanged();
		
		// The table UI refresh is deferred until the pending events have been handled.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				conditionTable.updateUI();
			}
		});
		filterComboBox.repaint();
	}

	/**
	 * After any save prompt, asks for a name and adds a new unsaved type-0 filter holding one
	 * blank condition.
	 */
	private void newFilterButtonClicked() {
		if (filterUpdated) {
			int option = confirmFilterSave();
			if (option == JOptionPane.CANCEL_OPTION) {
				return;
			} else if (option == JOptionPane.YES_OPTION) {
				if(!saveFilterButtonClicked())
					return;
			} else if (option != JOptionPane.NO_OPTION) {
				return;
			} else {
				// On No, an unsaved filter is one the workspace does not know by name; it is
				// dropped from the list.
				if(WorkSpace.getInstance().getFilters().getFilterByName(currentFilter.getName()) == null)
				{
					// remove all action listeners
					ActionListener[] actListeners = filterComboBox.getActionListeners();
					if (actListeners != null && actListeners.length > 0) {
						for (int i = 0; i < actListeners.length; i++) {
							filterComboBox.removeActionListener(actListeners[i]);
						}
					}
					filterComboBox.removeItem(currentFilter);
					// The item the combo selects after the removal becomes the current filter.
					currentFilter = (Filter)filterComboBox.getSelectedItem();
					
					// add all action listeners
					if (actListeners != null && actListeners.length > 0) {
						for (int i = 0; i < actListeners.length; i++) {
							filterComboBox.addActionListener(actListeners[i]);
						}
					}
				if (currentFilter != null) {
						setEditableBtnsStatus(!currentFilter.isReadOnly());
						setControlsEnabled(true);
					}
					updateDialogOnFilterChange();
				}
					
			}
			filterUpdated = false;
		}
		String name = Filters.getNewFilterName(dlg);
		if (name == null || name.trim().length() == 0)
			return;
		
		currentFilter = new Filter();
		currentFilter.setName(name);		
		currentFilter.setType(0);
		
		//default filter with one empty condition put in it
		currentFilter.getConditions().add(new Condition());
		
		filterComboBox.addItem(currentFilter);
		// Cleared before selecting so the combo listener does not prompt; set again afterwards so
		// the blank new filter can be saved.
		filterUpdated = false;
		filterComboBox.setSelectedItem(currentFilter);
		
		// make sure the filter gets properly selected
		int i = CytoUtil.getIndexOfFilterFromFilterList(filterComboBox, currentFilter);
		if (i != -1) {
			filterComboBox.setSelectedIndex(i);
		}		
		
		updateDialogOnFilterChange();
		filterUpdated = true;
		setControlsEnabled(true);
	}

	/**
	 * Returns false only when validation fails; with nothing changed it just re-enables Save As
	 * and returns true.
	 */
	private boolean saveFilterButtonClicked() {
		if (filterUpdated) {
			if(!validate())
				return false;
			int i = 0;
			int cnt = tempConditions.size();
			for (i = 0; i < cnt; i++) {
				Condition cond = tempConditions.get(i);
				String column = cond.getOperand();
				// Each condition gets its attribute's data type before saving; validate has
				// already checked that each attribute exists.
				int dataType = CGHUtil.getAttribute(column).getDataType();
				cond.setOperandDataType(dataType);
			}
			
			currentFilter.setConditions(tempConditions);
			currentFilter.setIncludingFilter(includeBtn.isSelected());
			// setConditions above hands tempConditions to the filter itself, so a fresh copy is
			// needed to keep later table edits from changing the saved filter.
			tempConditions = this.copyConditions(currentFilter.getConditions());
			
			// A filter not in filters is new: it gets an id and joins both the dialog's list and
			// the workspace's filters before the configuration is saved.
			if(!filters.contains(currentFilter)){
				currentFilter.setId(CGHUtil.getUniqueId(currentFilter));
				filters.addFilter(currentFilter, false);
				WorkSpace.getInstance().getFilters().addFilter(currentFilter, true);

				if(3 == (Integer)WorkSpace.getInstance().get(CGHWorkspaceKeys.WORK_MODE) ){
					saveFilterId(currentFilter.getId());
				}
			}
			callCommand("SAVE_APPLICATION_DATA_CONFIG");
			
			// A saved filter becomes read-only like the others, which locks the table and the
			// condition buttons.
			currentFilter.setReadOnly(true);
			currentFilter.setEntityType(1);
			setEditableBtnsStatus(!currentFilter.isReadOnly());
		}
		filterUpdated = false;
		saveAsBtn.setEnabled(true);
		return true;
	}
	
	/**
	 * Flags the array filter parameter panel as dirty and notifies the manager so the new workflow
	 * parameter can be saved. Errors when loading the panel are only printed.
	 */
	private void enableSaveButton() {
		ParameterDialogManager manager = 
			ParameterDialogManager.getInstance();
		try {
			ArrayFilterParamPanel panel = (ArrayFilterParamPanel)
			manager.getParameterPanel("com.telvizo.cgh.ui.components.dialogs.ArrayFilterParamPanel");
			panel.setDirty(true);
			manager.notifyParamterChange();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reloads the table from currentFilter's stored conditions, discarding table edits. For a
	 * filter that is not saved yet, filterUpdated stays true, so Save remains enabled.
	 */
	private void resetFilterButtonClicked() {
		if (filters.contains(currentFilter)) {
			filterUpdated = false;
		}
		updateDialogOnFilterChange();
		setControlsEnabled(true);
	}

	/**
	 * Yes closes only after a successful save. No closes and drops the edits. Any other answer
	 * keeps the dialog open.
	 */
	private void closeButtonClicked() {
		if (filterUpdated) {
			int option = confirmFilterSave();
			if (option == JOptionPane.YES_OPTION) {
				if(saveFilterButtonClicked())
					close();
			} else if (option == JOptionPane.NO_OPTION) {
				close();
			}
		} else {
			close();
		}
	}

	private void addNewCondition() {
		filterUpdated = true;
		// Every condition after the first is joined with AND; the table shows this join in column
		// 3 of the row above.
		tempConditions.add(new Condition());
		if (tempConditions.size() > 1) {
			tempConditions.get(tempConditions.size() - 1)
					.setPrevConditionOperator("AND");
		}
		((AbstractTableModel) conditionTable.getModel()).fireTableDataChanged();
		setControlsEnabled(true);
	}

	/**
	 * Removes the row under the stored right-click point, not the selected rows.
	 */
	private void deleteCondition() {
		// A right-click leaves a cell edit open, so it is committed to its own condition first.
		TableCellEditor tle = conditionTable.getCellEditor();
		if (tle != null) {
			tle.stopCellEditing();
		}
		int i = conditionTable.rowAtPoint(menuClickPoint);
		tempConditions.removeConditionAt(i);
		filterUpdated = true;
		// The new first condition has no predecessor, so its join operator is cleared; an emptied
		// list gets one blank condition, so the table always keeps a row.
		if (tempConditions.size() > 0) {
			(tempConditions.get(0)).setPrevConditionOperator("");
		} else {
			tempConditions.add(new Condition());
		}
		((AbstractTableModel) conditionTable.getModel()).fireTableDataChanged();
		setControlsEnabled(true);
	}

	private void deleteConditions() {
		// A cell still being edited is committed to its own condition before rows are removed.
		TableCellEditor tle = conditionTable.getCellEditor();
		if (tle != null) {
			tle.stopCellEditing();
		}
		// getSelectedRows returns ascending indexes, and each removal shifts later rows up by one,
		// hence the count offset. For example, selecting {1, 3} removes row 1 and then row 3 - 1 =
		// 2, which was originally row 3.
		int[] rows = conditionTable.getSelectedRows();
		int count = 0;
		if (rows.length > 0) {
			for (int i = 0; i < rows.length; i++, count++) {
				tempConditions.removeConditionAt(rows[i] - count);
				filterUpdated = true;
			}
			if (tempConditions.size() > 0) {
				(tempConditions.get(0))
						.setPrevConditionOperator("");
			} else {
				tempConditions.add(new Condition());
			}
		}
		((AbstractTableModel) conditionTable.getModel()).fireTableDataChanged();
		setControlsEnabled(true);
	}

	/**
	 * Builds a fresh popup on each trigger; both items are disabled for a read-only filter.
	 */
	private void showCondtiionPopUp(Component invoker, Point p) {
		JPopupMenu popmenu = new JPopupMenu();
		menuClickPoint = p;
		JMenuItem newItem = new JMenuItem(CGHMessages.getMessage(5103));
		newItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				addNewCondition();
			}
		});
		popmenu.add(newItem);
		if (currentFilter.isReadOnly()) {
			newItem.setEnabled(false);
		}

		JMenuItem deleteItem = new JMenuItem(CGHMessages.getMessage(5104));
		deleteItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				deleteCondition();
			}
		});
		popmenu.add(deleteItem);
		if (currentFilter.isReadOnly()) {
			deleteItem.setEnabled(false);
		}

		popmenu.show(invoker, p.x, p.y);
	}

	/**
	 * Copies each condition field by field into new Condition objects, so edits to the copy leave
	 * the source list unchanged; a null list gives null.
	 */
	private Conditions copyConditions(Conditions conds) {
		if (conds == null)
			return null;
		Conditions newConds = new Conditions();
		Condition cond;
		Condition tempCond;
		for (int i = 0, cnt = conds.size(); i < cnt; i++) {
			cond = conds.get(i);
			tempCond = new Condition();
			tempCond.setOperand(cond.getOperand());
			tempCond.setOperandDataType(cond.getOperandDataType());
			tempCond.setPrevConditionOperator(cond.getPrevConditionOperator());
			tempCond.setValue(cond.getValue());
			tempCond.setOperator(cond.getOperator());
			newConds.add(tempCond);
		}
		return newConds;
	}

	/**
	 * Asks whether to save the current changes, offering Yes, No and Cancel.
	 */
	private int confirmFilterSave() {
		return CGHJOptionPane.showConfirmDialog(
				getPane(),
				CGHMessages.getMessage(5106),
				CGHMessages.getMessage(5107),
				JOptionPane.YES_NO_CANCEL_OPTION
		);
	}

	/**
	 * Returns false after showing a warning when the name is over 50 characters or any condition
	 * is incomplete or has a malformed value.
	 */
	private boolean validate() { 
		String msg = CGHMessages.getErrorMessage( 2005 );
		// With nothing to save, the flag is cleared and the controls are disabled.
		if (currentFilter == null) {
			filterUpdated = false;
			setControlsEnabled(false);
			return false;
		}
		
		if (currentFilter.getName().length() > 50){
			CGHJOptionPane.showMessageDialog(dlg,CGHMessages.getPattern(  "VALIDATION_NAME_LENGTH", new String [] { Integer.toString(50)} ), msg, JOptionPane.WARNING_MESSAGE);
			return false;
		}
		
		String attName = null;
		String attVal = null;
		String operStr =null;
		Condition cond = null;		
		
		for (int i = 0, cnt = tempConditions.size(); i < cnt; i++) {
			cond = tempConditions.get(i);
			attName = cond.getOperand();
			operStr = cond.getOperator();
			attVal = cond.getValue();
			MicroArrayAttribute mAtt = CGHUtil.getAttribute(attName);
			// A condition needs a known attribute and operator and a non-null value; only
			// ManualQCFlag may have an empty value.
			if (mAtt == null || attVal == null ||  (!attName.equals("ManualQCFlag") && attVal.length() == 0 )
					|| operStr == null || operStr.length() == 0) {
				CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getMessage("FILTER_VALIDATION_EMPTY"), msg, JOptionPane.WARNING_MESSAGE);
				// The combo is set back to the filter being saved so the warning matches what is
				// shown.
				if(!filterComboBox.getSelectedItem().equals(currentFilter))
				{
				filterComboBox.setSelectedItem(currentFilter);
				int k = CytoUtil.getIndexOfFilterFromFilterList(filterComboBox, currentFilter);
				if (k != -1) {
					filterComboBox.setSelectedIndex(k);
				}
				}
				return false;
			}
           // "EQUALS" is the stored name that getOperatorFromSymbol gives for the "=" symbol
           // chosen in the table.
           if((attName.equals("ManualQCFlag") &&  !operStr.equals("EQUALS")) ) {
           	// ManualQCFlag only supports the "=" operator
				CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getPattern(31286, new String [] { "ManualQCFlag" }), msg, JOptionPane.WARNING_MESSAGE);
				
				return false;
			}
			
			// Data type 0 must parse as an int, 1 as a double, and 4 as "true" or "false" in any
			// case; other types are not checked. For example, "1.5" fails for type 0 but passes
			// for type 1.
			switch (mAtt.getDataType()) {
			case 0:
				try {
					Integer.parseInt(attVal);
				} catch (NumberFormatException nfe) {
					CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getPattern("ATTRIBUTE_DATAFORMAT_ERROR", new String [] { attVal } ), msg, JOptionPane.WARNING_MESSAGE);
					return false;
				}
				break;
			case 1:
				try {
					Double.parseDouble(attVal);
				} catch (NumberFormatException nfe) {
					CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getPattern("ATTRIBUTE_DATAFORMAT_ERROR", new String [] { attVal } ), msg, JOptionPane.WARNING_MESSAGE);
					return false;
				}
				break;
			case 4:
				if (attVal.equalsIgnoreCase("true") || attVal.equalsIgnoreCase("false")) {
					break;
				} else {
					CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getPattern("ATTRIBUTE_DATAFORMAT_ERROR", new String [] { attVal } ), msg, JOptionPane.WARNING_MESSAGE);
					return false;
				}
			}
		}
		return true;
	}
	
	private String getOperatorFromSymbol(String symbol) {
		return CytoUtil.getOperatorFromSymbol(symbol);
	}
	
	/**
	 * Any unknown string falls back to "AND".
	 */
	private String getLogicalOperFromSymbol(String symbol) {
		if (symbol.equals(CGHMessages.getMessage(5020))) {
			return "AND";
		} else if (symbol.equals(CGHMessages.getMessage(5021))) {
			return "OR";
		}
		return "AND";
	}
	
	/**
	 * Save and Reset follow filterUpdated whatever enabled is. Save As needs a current filter and
	 * no unsaved changes, and for single-cell workflows both Save As and filter switching are
	 * turned off.
	 */
	private void setControlsEnabled(boolean enabled){
		filterComboBox.setEnabled(enabled);
		includeBtn.setEnabled(enabled && this.currentFilter != null);
		excludeBtn.setEnabled(enabled && this.currentFilter != null);
		saveBtn.setEnabled(filterUpdated);
		resetBtn.setEnabled(filterUpdated);		
		
		String workflowName = null;
		Workflow workflow_s = WorkSpace.getInstance().getSelectedWorkflow();
		if(workflow_s != null) {
			workflowName = workflow_s.getName();
		}
		
		if(workflowName != null && CytoUtil.isSingleCellMethod(workflowName))
		{
			saveAsBtn.setEnabled(false);
			filterComboBox.setEnabled(false);
		}
		else
			saveAsBtn.setEnabled(enabled && this.currentFilter != null
				&& !saveBtn.isEnabled());
		// Adding needs an editable current filter; deleting also needs at least one condition.
		newConditionButton.setEnabled(this.currentFilter != null && !currentFilter.isReadOnly());
		deleteConditionButton.setEnabled(this.currentFilter != null 
				&& !currentFilter.isReadOnly() 
				&& tempConditions != null
				&& tempConditions.size() > 0);
	}
	
	/**
	 * Lets callers check whether the dialog holds unsaved changes.
	 */
	public boolean isFilterUpdated() {
		return this.filterUpdated;
	}
	
	/**
	 * Locks or unlocks editing of the current filter; when locking, the listed controls get
	 * message 31247 as their tooltip, and unlocking clears it.
	 */
	private void setEditableBtnsStatus(boolean enabled) {
		String tip = null;
		if (!enabled) {
			tip = CGHMessages.getMessage(31247);
		}
		newConditionButton.setEnabled(enabled);
		newConditionButton.setToolTipText(tip);
		deleteConditionButton.setEnabled(enabled);
		deleteConditionButton.setToolTipText(tip);
		includeBtn.setToolTipText(tip);
		excludeBtn.setToolTipText(tip);
		conditionTable.setEnabled(enabled);
		conditionTable.setToolTipText(tip);
		saveBtn.setEnabled(enabled);
		saveBtn.setToolTipText(tip);
		resetBtn.setEnabled(enabled);
		resetBtn.setToolTipText(tip);
	}
	
	/**
	 * Table view over tempConditions with four columns: attribute, operator, value, and the
	 * logical operator joining the row to the next one.
	 */
	private class ConditionTableModel extends AbstractTableModel{
		private static final long serialVersionUID = 1L;

		public ConditionTableModel(){}
		public int getColumnCount() {
			return 4;
		}

		/**
		 * No filter means no rows, even if an old working list is still held.
		 */
		public int getRowCount() {
			int rowCount = 0;
			if (currentFilter != null) {
				if (tempConditions != null) {
					rowCount = tempConditions.size();
				}
			}
			return rowCount;
		}
		
		public Class<?> getColumnClass(int col){
			return getValueAt(0,col).getClass();
		}

		public boolean isCellEditable(int row, int col) {
			// The last row has no following condition, so its logical-operator cell is read-only.
			if (row == tempConditions.size() - 1 && col == 3) {
				return false;
			}
			return true;
		}

		public Object getValueAt(int row, int col) {
			if (currentFilter == null) {
				return "";
			}
			Condition cond = tempConditions.get(row);
			switch (col) {
			case 0:
				return cond.getOperand();
			case 1:
				return cond.getOperatorDisplayString();
			case 2:
				return cond.getValue();
			case 3:
				String nextLogicalOperator = "";
				if (row < tempConditions.size() - 1) {
					Condition cond1 = tempConditions.get(row + 1);
					// Column 3 shows the join stored on the next condition. For example, with
					// three conditions row 0 shows condition 1's operator and row 2 shows "".
					nextLogicalOperator = cond1.getLogicalOperatorDisplayString();
				}
				return nextLogicalOperator;
			default:
				return "";
			}
		}

		public void setValueAt(Object value, int row, int col) {
			// Out-of-range rows, missing cells and null values are ignored.
			if(tempConditions == null ||  (tempConditions != null && tempConditions.size() <= row) || value == null || row == -1 || col == -1 ) return;
			Condition cond = tempConditions.get(row);
			String val = value.toString().trim();
			switch (col) {
			case 0:
				cond.setOperand(val.toString());
				break;
			case 1:
				cond.setOperator(getOperatorFromSymbol(val.toString()));
				break;
			case 2:
				cond.setValue(val.toString());
				break;
			case 3:
				if (row != tempConditions.size() - 1) {
					// Setting a row's logical operator stores it as the next condition's join
					// operator.
					tempConditions.get(row + 1).setPrevConditionOperator(getLogicalOperFromSymbol(val.toString()));
				}				
				break;
			}
			// Any write marks the filter changed, including values that the cell editor writes
			// back when it opens.
			filterUpdated = true;
			setControlsEnabled(true);
		}

		public String getColumnName(int col) {
			String name = "";
			switch (col) {
			case 0 :
				name = CGHMessages.getMessage("Attribute");
				break;
			case 1:
				name = CGHMessages.getMessage("Operator");
				break;
			case 2:
				name = CGHMessages.getMessage("Value");
				break;
			case 3:
				name = CGHMessages.getMessage("Logical Operator");
				break;
			}
			return name;
		}		
	}
	
	/**
	 * One combo box per column, reloaded on every edit with the choices for that column and row.
	 */
	private class ConditionCellEditor extends DefaultCellEditor{
		private static final long serialVersionUID = 1L;
		private JComboBox box;
		public ConditionCellEditor(JComboBox box) {
			super(box);
		}
		
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			box = (JComboBox)super.getTableCellEditorComponent(table, value, isSelected, row, column);
			box.removeAllItems();
			switch(column){
			case 0:
				// Column 0 lists the attributes from attribs.
				box.setModel(new DefaultComboBoxModel(attribs));
				break;
			case 1:
				// The operator choices depend on the attribute in column 0; the current operator
				// is kept when allowed, otherwise the first choice is written back at once.
				String attName = ((String) table.getValueAt(row, 0)).trim();
				// make ManualQCFlag condition visible only to "=" operator
				if (attName.equalsIgnoreCase("ManualQCFlag")) {
					box.removeAllItems();
					box.setModel(new DefaultComboBoxModel(new String[] {"="}));
					if (value != null) box.setSelectedItem(value);
					if (!box.getSelectedItem().equals(value))
						table.setValueAt(box.getSelectedItem(), row, column);
				} else {
					box.setModel(new DefaultComboBoxModel(compOperators));
					if (value != null) box.setSelectedItem(value);
					if (!box.getSelectedItem().equals(value))
						table.setValueAt(box.getSelectedItem(), row, column);
				}
				break;
			case 2:
				// The value choices depend on the row's attribute; a single empty string or no
				// list at all makes the box free-text, and when a list exists its selected item is
				// written to the cell at once.
				String val = (String)conditionTable.getValueAt(row,0);
				ArrayList vals = CGHUtil.getListOfValuesForAttrib(val);
				int i = 0;
				if(vals != null && vals.size() != 0){
					if(vals.size() == 1)
					{
						val = (String)vals.get(0);
						if(val.equals("")) {
							box.setEditable(true);
						}
					}
					for(;i<vals.size();i++) box.addItem(vals.get(i));
					table.setValueAt(box.getSelectedItem(), row, column);
				}else {
					box.setEditable(true);
				}
				break;
			case 3:
				// Column 3 offers the two logical operator strings; a cell value outside them is
				// replaced at once by the box's selection.
				box.setModel(new DefaultComboBoxModel(logicalOperators));
				if (value != null) box.setSelectedItem(value);
				if (!box.getSelectedItem().equals(value))
					table.setValueAt(box.getSelectedItem(), row, column);
				break;
			}
			return box;			
		}
		
		public Object getCellEditorValue(){
			/* if something is typed on the JTextField of JComboBoxes editor, getEditorValue returns that typed
			 * string and thus overrides the selected value from below.Thus we need to update it. 
			 */
			if (box != null && box.isEditable()) {
				// The typed text is put into the combo's selection so it is returned as the cell
				// value.
				JTextField tf = (JTextField) box.getEditor().getEditorComponent();
				if (tf != null) {
					box.setSelectedItem(tf.getText());
				}
			}
			return box.getSelectedItem();
		}
	}
	
	/**
	 * Draws each cell as a combo box that shows just the cell's text.
	 */
	private class ConditionCellRenderer extends JComboBox implements TableCellRenderer{
		private static final long serialVersionUID = 1L;
		public Component getTableCellRendererComponent(JTable table,
		           Object value, boolean isSelected, boolean hasFocus, int row, int col) {
		       
			removeAllItems();
		       // The value cell of the row being edited shows the first listed value for its
		       // attribute, or an empty box when the attribute has no list.
		       if(col == 2 && row == table.getEditingRow()){
		    	   	String val = (String)conditionTable.getValueAt(row,0);
					ArrayList vals = CGHUtil.getListOfValuesForAttrib(val);
					if(vals != null && vals.size() > 0){
						addItem(vals.get(0));
						this.setSelectedItem(vals.get(0));
					}
					else {
						return this;
					}
		       }
		       else {
					addItem(value.toString());
		       }
			return this;
		}
	}
}
