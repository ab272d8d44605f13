/*
 * Lets a user pick, create, copy and edit filters of type 6. The combo box lists the saved filters
 * loaded from the workspace, each marked read-only, followed by any filters that are not yet
 * saved. The table edits tempConditions, a working copy of the selected filter's conditions. Table
 * edits and radio clicks set the shared filterUpdated flag, and switching, New, Save As and
 * closing first settle pending edits through confirmFilterSave. Saving validates the copy, writes
 * it into the filter with list and track names turned into ids, registers a new filter and saves
 * the configuration; in work mode 3 the chosen filter's id is also kept as a workflow parameter.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Condition;
import com.telvizo.cgh.dal.entity.Conditions;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.Filters;
import com.telvizo.cgh.dal.entity.ProbeIdList;
import com.telvizo.cgh.dal.entity.ProbeIdLists;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.entity.Workflow;
import com.telvizo.cgh.exception.CGHException;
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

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
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class DesignLevelFilterDialog extends CGHDialog {

	/**
	 * Name of the workflow parameter that holds the applied filter's id; showDataInDialog reads it
	 * to pick the first selection and saveFilterId writes it.
	 */
	private static final String APPLIED_DESIGN_LEVEL_FILTER_ID = "APPLIED_DESIGN_LEVEL_FILTER_ID";
	/**
	 * Saved filters of type 6, in the same order as the first entries of filterComboBox; combo
	 * entries past filters.size() are new filters not yet saved, which the combo listener relies
	 * on when it maps a selected index back to a filter.
	 */
	Filters filters;

	/**
	 * Filter whose conditions the table shows; it stays null when the workspace has no filters of
	 * this type, and the table model then reports zero rows.
	 */
	Filter currentFilter;

	/**
	 * Working copy of currentFilter's conditions that the table reads and writes; it replaces the
	 * filter's own list only in saveFilterButtonClicked, and updateDialogOnFilterChange rebuilds
	 * it, dropping unsaved edits.
	 */
	Conditions tempConditions;

	/**
	 * Dirty flag for unsaved edits; it drives the Save and Reset buttons and decides whether
	 * switching, New, Save As or Close must ask before going on.
	 */
	boolean filterUpdated = false;

	private JComboBox filterComboBox;
	private JTable conditionTable;
	private JPanel filterPane;
	private JPanel radioPane;
	private JButton newBtn;
	private JButton saveBtn;
	private JButton saveAsBtn;
	private JButton resetBtn;
	private JRadioButton includeBtn;
	private JRadioButton excludeBtn;
	private JButton newConditionButton;
	private JButton deleteConditionButton;
	/**
	 * Static, so a single label is shared by every instance of this dialog;
	 * updateDialogOnFilterChange puts it in place of the radio buttons when the filter is an
	 * including one.
	 */
	private static JLabel includeLbl = new JLabel(
			CGHMessages.getMessage(CYTOMessageKeys.INCLUDE_PROBES_IN_DESIGN_FILTER));

	/**
	 * Symbols offered in the operator column for most operands; setValueAt turns the chosen symbol
	 * into the stored operator through CytoUtil.getOperatorFromSymbol.
	 */
	private String[] compOperators = { "=", "<", "<=", ">", ">=", "!=" };

	/**
	 * Two localized labels for the logical operator column; getLogicalOperFromSymbol maps the
	 * first to AND and the second to OR.
	 */
	private String[] logicalOperators = {
			CGHMessages.getMessage(5020),
			CGHMessages.getMessage(5021) };

	/**
	 * Point of the last right-click on the table; deleteCondition uses it to find the row to
	 * remove.
	 */
	private Point menuClickPoint;

	@Override
	public Dimension getDialogSize() {

		return null;

	}

	@Override
	public String setDialogTitle() {

		return CGHMessages.getMessage(31160);
	}

	@Override
	public void createUI(JPanel parent) {

		parent.setLayout(new GridBagLayout());
		final TitledBorder filterPaneTitledBorder = new TitledBorder(
				CGHMessages.getMessage(5015)
						+ " "
						+ CGHMessages.getMessage(31160));
		parent.setOpaque(false);
		parent.setBorder(filterPaneTitledBorder);

		resetBtn = new JButton(CGHMessages.getMessage(5011));
		saveBtn = new JButton(CGHMessages.getMessage(5022) + " "
				+ CGHMessages.getMessage(1101));
		saveAsBtn = new JButton(
				CGHMessages.getMessage(10028));
		newBtn = new JButton(CGHMessages.getMessage(5014) + " "
				+ CGHMessages.getMessage(1101));

		// getMainPanel must run after the four buttons above exist, because it attaches their
		// listeners, and before the mnemonics below, because it creates includeBtn and excludeBtn.
		JPanel mainPane = getMainPanel();
		mainPane.setOpaque(false);

		JButton closeButton = new JButton();

		// Button Mnemonics

		resetBtn.setMnemonic('r');
		saveAsBtn.setMnemonic('a');
		saveBtn.setMnemonic('s');
		newBtn.setMnemonic('n');

		includeBtn.setMnemonic('i');
		excludeBtn.setMnemonic('e');

		closeButton.setMnemonic('c');

		// Adding the buttons to the panes
		JPanel btnsPane = new JPanel(new GridLayout(1, 5, 5, 5));
		btnsPane.add(newBtn);
		btnsPane.add(saveBtn);
		btnsPane.add(saveAsBtn);
		btnsPane.add(resetBtn);

		closeButton.setText(CGHMessages
				.getMessage(5009));
		closeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				closeButtonClicked();
			}
		});

		// Adding the panes to the dialog pane
		@SuppressWarnings("deprecation")
		int dialogType = ((Integer) WorkSpace.getInstance().get(
				CGHWorkspaceKeys.WORK_MODE)).intValue();

		// The filter panel spans both columns and takes all spare space, so the button row and the
		// close button share the second row beneath it.
		parent.add(mainPane, getConstraints(0, 0, 2, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(
						10, 10, 0, 0), 0, 0));

		parent.add(btnsPane, getConstraints(0, 1, 1, 1, 1.0, 0.2,
				GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(5, 10, 0, 0), 0, 0));

		// the close button is only shown when this is not the widget dialog
		if (3 != dialogType) {
			// Setting the initial focus.
			setInitialFocus(closeButton);

			parent.add(closeButton, getConstraints(1, 1, 1, 1, 0.9, 0.2,
					GridBagConstraints.EAST, GridBagConstraints.NONE,
					new Insets(0, 0, 10, 15), 0, 0));
			// The dialog is made resizable only in the same non-3 work modes that show the close
			// button.
			dlg.setResizable(true);
		}
	}

	// Constructing the top panel.
	@SuppressWarnings("deprecation")
	private JPanel getMainPanel() {

		JLabel FilterLbl = new JLabel(
				CGHMessages.getMessage(5010));
		filterComboBox = new JComboBox();
		// Set preferred size of the combo box to avoid the change in the
		// display
		// due to the long strings of option items
		Dimension d = new Dimension(300, 30);
		filterComboBox.setPreferredSize(d);
		filterComboBox.setMinimumSize(d);
		filterComboBox.setMaximumSize(d);
		filterComboBox.setEditable(false);

		conditionTable = new JTable();
		conditionTable.setRowHeight(25);
		conditionTable.getTableHeader().setReorderingAllowed(false);

		JScrollPane conditionScrollPane = new JScrollPane(conditionTable);
		includeBtn = new JRadioButton();
		excludeBtn = new JRadioButton();
		ButtonGroup radioBtns = new ButtonGroup();
		radioBtns.add(includeBtn);
		radioBtns.add(excludeBtn);

		resetBtn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				resetFilterButtonClicked();
			}

		});

		// Save button
		saveBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Save, New and Save As each require the "Configure Settings" privilege; without
				// it an error message is shown and no filter state changes.
				if (UserPrivilegesUtil
						.isCurrentUserHasPrvlg("Configure Settings"))
					saveFilterButtonClicked();
				else
					CGHJOptionPane.showMessageDialog(CGHUIManager
							.getParentComponent(), CGHMessages.getPattern(
							CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE,
							new Object[] { "Configure Settings" }),
							CGHMessages.getMessage(CYTOMessageKeys.ERROR),
							JOptionPane.ERROR_MESSAGE);
			}

		});

		// New button
		newBtn.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				
					if (UserPrivilegesUtil
							.isCurrentUserHasPrvlg("Configure Settings"))
						newFilterButtonClicked();
					else
						CGHJOptionPane
								.showMessageDialog(
										CGHUIManager
												.getParentComponent(),
										CGHMessages
												.getPattern(
														CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE,
														new Object[] { "Configure Settings" }),
										CGHMessages.getMessage(CYTOMessageKeys.ERROR),
										JOptionPane.ERROR_MESSAGE);
			}

		});
		
		// Save As button
		saveAsBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (UserPrivilegesUtil
						.isCurrentUserHasPrvlg("Configure Settings"))
					saveAsFilterButtonClicked();
				else
					CGHJOptionPane.showMessageDialog(CGHUIManager
							.getParentComponent(), CGHMessages.getPattern(
							CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE,
							new Object[] { "Configure Settings" }),
							CGHMessages.getMessage(CYTOMessageKeys.ERROR),
							JOptionPane.ERROR_MESSAGE);
			}

		});

		includeBtn
				.setText(CGHMessages.getMessage(5101));
		includeBtn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// For an editable filter a click only marks the filter dirty, and the selection is
				// written into the filter on save; for a read-only filter the radio buttons are
				// set back to the stored flag, so the click has no effect.
				if (!currentFilter.isReadOnly()) {
					filterUpdated = true;
					setControlsEnabled(true);
				} else {
					boolean isInclude = currentFilter.isIncludingFilter();
					includeBtn.setSelected(isInclude);
					excludeBtn.setSelected(!isInclude);

				}
			}
		});

		excludeBtn
				.setText(CGHMessages.getMessage(5102));
		excludeBtn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Same rule as the include button: a read-only filter keeps its stored include or
				// exclude state.
				if (!currentFilter.isReadOnly()) {
					filterUpdated = true;
					setControlsEnabled(true);
				} else {
					boolean isInclude = currentFilter.isIncludingFilter();
					includeBtn.setSelected(isInclude);
					excludeBtn.setSelected(!isInclude);
				}
			}
		});

		// Two rows, one column: add condition above delete condition, placed to the right of the
		// table.
		JPanel conditionActionBtnsPane = new JPanel(new GridLayout(2, 1, 5, 5));
		conditionActionBtnsPane.setOpaque(false);
		// Add new condition button
		newConditionButton = new JButton(
				CGHMessages.getMessage(5103));
		newConditionButton.setMnemonic('w');
		newConditionButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				addNewCondition();
			}
		});

		// Delete condition button
		deleteConditionButton = new JButton(
				CGHMessages.getMessage(5104));
		deleteConditionButton.setMnemonic('l');
		deleteConditionButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				deleteConditions();
			}
		});

		conditionActionBtnsPane.add(newConditionButton);
		conditionActionBtnsPane.add(deleteConditionButton);
		radioPane = new JPanel(new GridLayout(1, 2, 5, 5));
		radioPane.setOpaque(false);
		radioPane.add(includeBtn);
		radioPane.add(excludeBtn);

		conditionScrollPane.setPreferredSize(new Dimension(600, 180));
		conditionScrollPane.setMinimumSize(new Dimension(600, 180));

		// Constructing the first sub panel.
		JPanel subTopPanel = new JPanel(new GridBagLayout());
		subTopPanel.setOpaque(false);
		subTopPanel.add(FilterLbl, getConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2,
						5, 5, 5), 0, 0));
		subTopPanel.add(filterComboBox, getConstraints(1, 0, 1, 1, 0.5, 0.5,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(2, 0, 5, 5), 0, 0));

		// Constructing the top panel
		filterPane = new JPanel(new GridBagLayout());
		filterPane.setBorder(MainMenuTabs.Panel_South_Border);

		filterPane.add(subTopPanel, getConstraints(0, 0, 4, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2,
						5, 5, 5), 0, 0));

		// Table at row 2 spanning two columns; row 6 is left for the radio pane or the include
		// label that updateDialogOnFilterChange adds later.
		filterPane.add(conditionScrollPane, getConstraints(0, 2, 2, 3, 1.0,
				1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(5, 5, 5, 5), 0, 0));

		filterPane.add(conditionActionBtnsPane, getConstraints(2, 2, 1, 2, 0.0,
				0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5), 0, 0));

		return filterPane;
	}

	protected void saveAsFilterButtonClicked() {
		// When the user answers YES, confirmFilterSave has already saved, so the second
		// saveFilterButtonClicked call finds filterUpdated false and just returns true; a failed
		// save comes back as CANCEL and stops here.
		if (filterUpdated) {
			// pending changes have to be saved or discarded first
			int opt = confirmFilterSave();
			if (opt == JOptionPane.CANCEL_OPTION
					|| (opt == JOptionPane.YES_OPTION && !saveFilterButtonClicked())) {
				return;
			}
		}
		// Use the filter that is currently visible and treat it as a new filter
		// and then save it
		currentFilter = (Filter) filterComboBox.getSelectedItem();
		String filterName = Filters.getNewFilterName(dlg);
		
		// A cancelled or blank name prompt ends Save As with nothing added.
		if(filterName == null || filterName.trim().length() == 0) {
			return;
		}
		
		boolean isInclude = currentFilter.isIncludingFilter();
		//copy the conditions of the current filter.
		Conditions conds = copyConditions(currentFilter.getConditions());
		currentFilter = new Filter();
		currentFilter.setName(filterName);
		// Type 6 matches the type used to load filters in showDataInDialog, so a saved copy
		// appears in this dialog again.
		currentFilter.setType(6);
		currentFilter.setConditions(conds);
		currentFilter.setIncludingFilter(isInclude);
		// Add the new filter to the filter list.
		filterComboBox.addItem(currentFilter);
		// filterUpdated is cleared while the copy is selected so the combo listener does not
		// prompt again, then set to true below so the copy counts as pending.
		filterUpdated = false;
		// set the cursor to the newly added item.
		filterComboBox.setSelectedItem(currentFilter);
		int index = CytoUtil.getIndexOfFilterFromFilterList(filterComboBox,
				currentFilter);
		if (index != -1)
			filterComboBox.setSelectedIndex(index);
		updateDialogOnFilterChange();
		filterUpdated = true;
		setControlsEnabled(true);
		// Reset is turned off for the fresh copy even though filterUpdated is set;
		// setControlsEnabled just above had turned it on.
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
	public void setDataInWorkSpace(WorkSpace workspace) {

	}

	@SuppressWarnings({ "deprecation", "unchecked" })
	@Override
	public void showDataInDialog(WorkSpace workspace) {
		int dialogType = ((Integer) WorkSpace.getInstance().get(
				CGHWorkspaceKeys.WORK_MODE)).intValue();
		// In work modes other than 3, closing the window goes through closeButtonClicked so
		// pending edits get the save prompt.
		if (3 != dialogType)
			dlg.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					closeButtonClicked();
				}
			});

		// The model reads currentFilter and tempConditions on each call, so later changes to those
		// fields show after fireTableDataChanged.
		conditionTable.setModel(new ConditionTableModel());

		ConditionCellEditor condEdit;
		JComboBox comboBox;
		TableColumn tc;
		// We set the combo box, which is still a simple combo box, as the
		// default editor for the column.
		TableColumnModel tcm = conditionTable.getColumnModel();

		int countColumns = conditionTable.getColumnCount();
		// Each of the four model columns gets its own combo editor and renderer; the combo's
		// border is removed so it sits flush in the cell. Column 0 is at least 180 pixels and
		// column 1 is fixed at 70.
		for (int ii = 0; ii < 4; ii++) {
			tc = tcm.getColumn(ii);

			comboBox = new JComboBox() {
				public Border getBorder() {
					return null;
				}
			};

			condEdit = new ConditionCellEditor(comboBox);

			tc.setCellEditor(condEdit);
			tc.setCellRenderer(new ConditionCellRenderer());
			// setting the dimensions
			if (ii == 0) {
				tc.setWidth(180);
				tc.setMinWidth(180);
			} else if (ii == 1) {
				tc.setWidth(70);
				tc.setMinWidth(70);
				tc.setMaxWidth(70);
			}
		}
		for (int ii = 0; ii < countColumns; ii++) {
			tcm.getColumn(ii).setHeaderRenderer(new CGHHeaderRenderer(false));
		}

		// A right-click or platform popup trigger on release opens the add/delete menu at the
		// click point.
		conditionTable.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent evt) {

				if (evt.isPopupTrigger()
						|| SwingUtilities.isRightMouseButton(evt)) {
					showCondtiionPopUp((Component) evt.getSource(),
							evt.getPoint());
				}
			}
		});

		filters = workspace.getFilters().getFiltersByType(
				6);
		
		// Every loaded filter is marked read-only, so existing filters open with editing controls
		// off and changes go through New or Save As.
		filters.getFilterList().forEach(filter -> {
			((Filter) filter).setReadOnly(true);
		});

		// Filters are added before the listener is attached, so filling the combo fires no
		// selection events; adding the first item to the empty combo also selects it.
		int numFilters = filters.size();
		for (int ii = 0; ii < numFilters; ii++) {
			filterComboBox.addItem(filters.get(ii));
		}

		filterComboBox.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				JComboBox combo = (JComboBox) e.getSource();
				int index = combo.getSelectedIndex();
				// The "Select Filter" entry stands for no filter: controls are enabled and, in
				// work mode 3, the stored id is cleared; choosing any other entry removes it from
				// the list.
				if (combo.getSelectedItem().equals("Select Filter")) {
					setControlsEnabled(true);
					if (3 == ((Integer) WorkSpace.getInstance().get(
							CGHWorkspaceKeys.WORK_MODE)).intValue()) {
						saveFilterId("");
					}
					return;
				} else {
					combo.removeItem("Select Filter");
				}
				int opt = JOptionPane.YES_OPTION;
				// With pending edits the user is asked first; on CANCEL the previous filter is
				// selected again and the handler returns with the edits kept.
				if (filterUpdated) {
					opt = confirmFilterSave();
					if (opt == JOptionPane.CANCEL_OPTION) {
						// if the user cancels, retain the previously selected
						// filter.
						filterComboBox.setSelectedItem(currentFilter);
						int index1 = CytoUtil
								.getIndexOfFilterFromFilterList(filterComboBox,
										currentFilter);
						if (index1 != -1)
							filterComboBox.setSelectedIndex(index1);
						return;
					}
				}
				// More combo entries than saved filters means an unsaved filter is listed; when
				// the user did not save (answered NO), it is removed and currentFilter falls back
				// to the last saved filter.
				if ((filterComboBox.getItemCount() > filters.size())
						&& (opt != JOptionPane.YES_OPTION)) {
					// the new filter was not saved, so it is dropped from the
					// list.
					filterComboBox.removeItem(currentFilter);
					// select the last filter of the filter list.
					currentFilter = filters.get(filters.size() - 1);
				}

				// Only indexes of saved filters map into filters. For example, with three saved
				// filters and one new one, choosing index 3 leaves currentFilter as the new
				// filter.
				if (index < filters.size()) {
					currentFilter = filters.get(index);
				}
				filterUpdated = false;
				updateDialogOnFilterChange();

				if (3 == ((Integer) WorkSpace.getInstance().get(
						CGHWorkspaceKeys.WORK_MODE)).intValue()) {
					// In work mode 3 the newly selected filter's id is stored as the workflow
					// parameter.
					saveFilterId(currentFilter.getId());
				}
				setControlsEnabled(true);
				setEditableBtnsStatus(!currentFilter.isReadOnly());
				filterUpdated = false;
			}

		});

		// The initial selection is the filter whose id is stored in the workflow, else the filter
		// named "Default Design Filter", else the first entry, which the combo already selected
		// when it was filled.
		if (filters != null && filters.size() != 0) {
			String appliedFilterId = CGHUtil
					.getParameterValueofCurrentWorkflow(APPLIED_DESIGN_LEVEL_FILTER_ID);
			if (appliedFilterId != null && appliedFilterId.length() > 0) {
				Filter filter = filters.getFilterById(appliedFilterId);
				if (filter != null) {
					// Selecting the stored filter fires the combo listener, which sets
					// currentFilter and refreshes the table.
					filterComboBox.setSelectedItem(filter);
					int index1 = CytoUtil.getIndexOfFilterFromFilterList(
							filterComboBox, filter);
					if (index1 != -1)
						filterComboBox.setSelectedIndex(index1);
				} else {
					selectDefaultFilter();
					currentFilter = (Filter) filterComboBox.getSelectedItem();
					// Writes the fallback filter's id so the workflow parameter matches what is
					// shown; saveFilterId skips the write when the value is unchanged.
					saveFilterId(currentFilter.getId());
					updateDialogOnFilterChange();
				}
			} else {
				selectDefaultFilter();
				currentFilter = (Filter) filterComboBox.getSelectedItem();
				saveFilterId(currentFilter.getId());
				updateDialogOnFilterChange();
			}
		} else {
			// No filters of this type: the controls are disabled, the table shows no rows, and in
			// work mode 3 the stored id is cleared.
			setControlsEnabled(false);
			currentFilter = null;
			if (3 == dialogType)
				saveFilterId("");
		}

		updateDialogOnFilterChange();
		// Run later so these button states are applied after any events queued by the selection
		// changes above.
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

	private void selectDefaultFilter() {
		// A missing default filter leaves the combo selection unchanged.
		Filter defaultFilter = filters.getFilterByName("Default Design Filter");
		if (defaultFilter != null) {
			filterComboBox.setSelectedItem(defaultFilter);
			int index1 = CytoUtil.getIndexOfFilterFromFilterList(
					filterComboBox, defaultFilter);
			if (index1 != -1)
				filterComboBox.setSelectedIndex(index1);
		}
	}

	private void updateDialogOnFilterChange() {

		Object selectedFilter = filterComboBox.getSelectedItem();
		// The radio buttons are disabled while the "Select Filter" entry is shown.
		if(null != selectedFilter 
				&& "Select Filter".equalsIgnoreCase(selectedFilter.toString())) {
			includeBtn.setEnabled(false);
			excludeBtn.setEnabled(false);
		} else {
			includeBtn.setEnabled(true);
			excludeBtn.setEnabled(true);
		}
		
		
		// Any open cell editor commits into the old tempConditions before that list is replaced,
		// so the edit does not land in the new filter's copy.
		if (conditionTable.getCellEditor() != null) {
			conditionTable.getCellEditor().stopCellEditing();
		}
		AbstractTableModel model = (AbstractTableModel) conditionTable
				.getModel();
		if (currentFilter != null) {
			// A fresh copy of the stored conditions is taken, so unsaved edits in the previous
			// copy are dropped.
			tempConditions = copyConditions(currentFilter.getConditions());
			if (currentFilter.isIncludingFilter()) {
				includeBtn.setSelected(true);
				// The radio pane or the label is removed before the other is added at row 6, so
				// only one of them is shown; removing a component that is not in the panel does
				// nothing.
				filterPane.remove(radioPane);
				filterPane
						.add(includeLbl, getConstraints(0, 6, 2, 1, 0.0, 0.0,
								GridBagConstraints.WEST,
								GridBagConstraints.NONE,
								new Insets(0, 5, 5, 5), 0, 0));
			} else {
				excludeBtn.setSelected(true);
				filterPane.remove(includeLbl);
				filterPane
						.add(radioPane, getConstraints(0, 6, 2, 1, 0.0, 0.0,
								GridBagConstraints.WEST,
								GridBagConstraints.NONE,
								new Insets(0, 5, 5, 5), 0, 0));
			}
		}
		// The table re-reads the model; without a current filter it now reports zero rows.
		model.fireTableDataChanged();
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				conditionTable.updateUI();
			}
		});
		filterComboBox.repaint();
	}

	private void newFilterButtonClicked() {
		// On YES the save has already run inside confirmFilterSave, so the call below only
		// confirms that filterUpdated was cleared.
		if (filterUpdated) {
			int opt = confirmFilterSave();
			if (opt == JOptionPane.CANCEL_OPTION) {
				return;
			} else if (opt == JOptionPane.YES_OPTION) {
				if (!saveFilterButtonClicked())
					return;
			} else {
				// An unsaved new filter is dropped from the list without
				// firing the combo box listeners.
				if (WorkSpace.getInstance().getFilters().getFilterByName(
						currentFilter.getName()) == null) {
					// The combo's action listeners are detached while the unsaved filter is
					// removed, so the selection change does not run the switch handler and its
					// prompt; they are attached again right after.
					ActionListener[] list = filterComboBox
							.getActionListeners();
					if (list != null && list.length > 0) {
						for (int ii = 0; ii < list.length; ii++) {
							filterComboBox.removeActionListener(list[ii]);
						}
					}
					filterComboBox.removeItem(currentFilter);
					currentFilter = (Filter) filterComboBox.getSelectedItem();
					if (list != null && list.length > 0) {
						for (int ii = 0; ii < list.length; ii++) {
							filterComboBox.addActionListener(list[ii]);
						}
					}
					if (currentFilter != null) {
						this.setEditableBtnsStatus(!currentFilter.isReadOnly());
						setControlsEnabled(true);
					}
					updateDialogOnFilterChange();
				}
			}
			filterUpdated = false;
		}

	
		// A cancelled or blank name prompt ends New with nothing added.
		String filterName = Filters.getNewFilterName(dlg);
		
		if(filterName == null || filterName.trim().length() == 0) {
			return;
		}
		
		currentFilter = new Filter();
		currentFilter.setName(filterName);
		currentFilter.setType(6);

		// The new filter starts with one condition using EQUALS and the display name and data type
		// of the first filter header; if loading the headers throws, only the operator is set.
		Condition cond = new Condition();
		cond.setOperator("EQUALS");
		String[] headers = null;
		HashMap dataTypes = null;
		String dispHeader = null;
		try {
			headers = Design.getFilterHeaders("6.7");
			dataTypes = Design.getDataTypes("6.7");
			dispHeader = Design.getDisplayNames("6.7").get(
					headers[0]).toString();

			cond.setOperand(dispHeader);

			cond.setOperandDataType(((Integer) dataTypes.get(headers[0]))
					.intValue());
		} catch (CGHException e) {
			e.printStackTrace();
		}

		currentFilter.getConditions().add(cond);
		// Like Save As, the new filter is added only to the combo until it is saved.
		filterComboBox.addItem(currentFilter);
		// Cleared during selection so the combo listener does not prompt, then set to true so the
		// empty new filter counts as pending.
		filterUpdated = false;

		filterComboBox.setSelectedItem(currentFilter);
		int index = CytoUtil.getIndexOfFilterFromFilterList(filterComboBox,
				currentFilter);
		if (index != -1)
			filterComboBox.setSelectedIndex(index);

		updateDialogOnFilterChange();
		filterUpdated = true;
		setControlsEnabled(true);

	}

	/*
	 * Stores the edited conditions in the current filter and saves it; returns
	 * false when the conditions are not valid.
	 */
	private boolean saveFilterButtonClicked() {
		// An open cell editor is stopped first so its value reaches tempConditions before
		// validation.
		if (conditionTable != null && 
				conditionTable.getEditingRow() != -1
				&& conditionTable.getEditingColumn() != -1) {
			conditionTable.getCellEditor(conditionTable.getEditingRow(),
					conditionTable.getEditingColumn()).stopCellEditing();
		}

		// With nothing pending the method only clears the flag and returns true, which lets
		// callers treat it as a successful save.
		if (filterUpdated) {
			if(!validateFilter()){
				return false;
			}
			// The working copy becomes the filter's own list and a new copy is made at once, so
			// the table keeps showing names while the id mapping below changes only the stored
			// list.
			currentFilter.setConditions(tempConditions);
			currentFilter.setIncludingFilter(includeBtn.isSelected());
			tempConditions = copyConditions(currentFilter.getConditions());
			// mapping the stored values for ProbeIdLists and chromosome
			int i;
			Conditions _conditions = currentFilter.getConditions();
			for (i = 0; i < _conditions.size(); i++) {
				Condition cond = _conditions.get(i);
				// Probe id list and track conditions store a name while being edited; the stored
				// condition gets the matching id, and a name that matches nothing is kept as it
				// is.
				if (cond.getOperand().equals("ProbeIDList")) {
					String probeListName = cond.getValue();
					ProbeIdList probeIdList = WorkSpace.getInstance()
							.getProbeIdLists().getProbeIdListByName(
									probeListName);

					if (probeIdList != null) {
						cond.setValue(probeIdList.getId());
					}
				}
				if (cond.getOperand().equals("ChromosomalLocationList")) {
					String trackName = cond.getValue();
					Track track = WorkSpace.getInstance().getTracks()
							.getTrack(trackName);
					if (track != null)
						cond.setValue(track.getId());
				}

				// The label NumberOfPerfectMatch is stored as NumPMHits; copyConditions turns it
				// back when the filter is loaded.
				if (cond.getOperand().equals("NumberOfPerfectMatch")) {
					cond.setOperand("NumPMHits");
				}
			}

			// A filter not yet in filters is new: it gets a unique id and is added both to this
			// dialog's list and to the workspace filters.
			if (!filters.contains(currentFilter)) {
				currentFilter.setId(CGHUtil.getUniqueId(currentFilter));

				filters.addFilter(currentFilter, false);
				WorkSpace.getInstance().getFilters().addFilter(currentFilter,
						true);

				if (3 == ((Integer) WorkSpace.getInstance().get(
						CGHWorkspaceKeys.WORK_MODE)).intValue()) {
					saveFilterId(currentFilter.getId());
				}

			}
			callCommand("SAVE_APPLICATION_DATA_CONFIG");
			// A saved filter becomes read-only, so the editing buttons are turned off and Save As
			// is offered for further changes.
			currentFilter.setReadOnly(true);
			currentFilter.setEntityType(1);
			setEditableBtnsStatus(!currentFilter.isReadOnly());
			saveAsBtn.setEnabled(true);
		}

		filterUpdated = false;
		return true;
	}

	/**
	 * validates the filter values
	 * 
	 * @return returns true if its a valid filter. else false
	 */
	public boolean validateFilter() {
		// Without a current filter nothing can be saved, so the flag is cleared and the controls
		// are disabled.
		if (currentFilter == null) {
			filterUpdated = false;
			setControlsEnabled(false);
			return false;
		}
		Condition cond;
		int numConditions = tempConditions.size();
		String title = CGHMessages.getErrorMessage(2005);
		for (int i = 0; i < numConditions; i++) {
			cond = tempConditions.get(i);
			// Checks stop at the first invalid condition; an empty operand, value or operator
			// shows one warning and fails the save.
			if (cond.getOperand() == null
					|| cond.getOperand().length() == 0
					|| cond.getValue() == null
					|| cond.getValue().length() == 0
					|| cond.getOperator().length() == 0) {
				CGHJOptionPane.showMessageDialog(dlg, CGHMessages
						.getMessage("FILTER_VALIDATION_EMPTY"),
						title, JOptionPane.WARNING_MESSAGE);
				return false;
			}
			if (cond.getOperand().equals("Homology")) {
				try {
					int value = Integer.parseInt(cond.getValue());
					// An integer other than 0 or 1 is sent through the same catch as text that
					// does not parse, so "2" and "yes" both show the same warning.
					if ((value != 0) && (value != 1)) {
						throw new NumberFormatException();
					}
				} catch (NumberFormatException e) {
					CGHJOptionPane.showMessageDialog(dlg, "Homology filter can have only 0 or 1 value.", title, 
							JOptionPane.WARNING_MESSAGE);
					return false;
				}
			}
			if (cond.getOperand().equals("IsPseudoautosomal")) {
				try{
					int value = Integer.parseInt(cond.getValue());
					if ((value != 0) && (value != 1)) {
						throw new NumberFormatException();
					}
				}catch (NumberFormatException e){
					CGHJOptionPane.showMessageDialog(dlg, "IsPseudoautosomal filter can have only 0 or 1 value.", 
							title,JOptionPane.WARNING_MESSAGE);
					return false;
				}
			}
		}
		return true;
	}

	private void saveFilterId(String filterID) {
		// Writes the id only when it differs from the stored value, so the parameter panel is
		// marked dirty only for a real change; the comparison ignores case.
		String val = CGHUtil.getParameterValueofCurrentWorkflow(APPLIED_DESIGN_LEVEL_FILTER_ID);
		if (val != null) {
			// A null id is stored as an empty string; an empty id with an empty stored value is
			// left alone. For example, stored "abc" and id "ABC" count as equal and nothing is
			// written.
			if (null == filterID) {
				CGHUtil.saveParameterInCurrentWorkflow(99,
						APPLIED_DESIGN_LEVEL_FILTER_ID,
						APPLIED_DESIGN_LEVEL_FILTER_ID,
						"String", "");
				enableSaveButton();
			} else if (filterID.length() == 0 && val.length() == 0) {

			} else if (!val.equalsIgnoreCase(filterID)) {
				CGHUtil.saveParameterInCurrentWorkflow(99,
						APPLIED_DESIGN_LEVEL_FILTER_ID,
						APPLIED_DESIGN_LEVEL_FILTER_ID,
						"String", filterID);
				enableSaveButton();
			}
		} else {
			// No stored value yet: the id is always written.
			CGHUtil.saveParameterInCurrentWorkflow(99,
					APPLIED_DESIGN_LEVEL_FILTER_ID,
					APPLIED_DESIGN_LEVEL_FILTER_ID, "String",
					filterID);
			enableSaveButton();
		}

	}

	private void enableSaveButton() {
		// Marks the design filter parameter panel dirty and tells the manager that a parameter
		// changed; a failure to load the panel is only printed.
		ParameterDialogManager manager = ParameterDialogManager.getInstance();
		try {
			DesignFilterParamPanel panel = (DesignFilterParamPanel) manager
					.getParameterPanel("com.telvizo.cgh.ui.components.dialogs.DesignFilterParamPanel");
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

	private void resetFilterButtonClicked() {
		// a saved filter is no longer marked as updated; the dialog is
		// reloaded from the current filter's conditions
		if (filters.contains(currentFilter)) {
			filterUpdated = false;
		}
		updateDialogOnFilterChange();
		setControlsEnabled(true);
	}

	private void closeButtonClicked() {
		// Any answer other than CANCEL closes: NO discards the edits and YES has already saved; a
		// save that fails validation comes back as CANCEL and keeps the dialog open.
		if (filterUpdated) {
			int opt = confirmFilterSave();
			if (opt != JOptionPane.CANCEL_OPTION) {
				close();
			}
		} else {
			close();
		}
	}

	private void addNewCondition() {
		filterUpdated = true;

		Condition cond = new Condition();
		// The logical operator shown in row n is the previous-condition operator of row n+1, so a
		// new row's AND appears in the logical column of the row above it.
		cond.setPrevConditionOperator("AND");
		tempConditions.add(cond);

		AbstractTableModel model = (AbstractTableModel) conditionTable
				.getModel();
		model.fireTableDataChanged();

		setControlsEnabled(true);
	}

	private void deleteCondition() {
		// Removes the row under the popup click, which can differ from the selected rows.
		int rowNum = this.conditionTable.rowAtPoint(menuClickPoint);
		tempConditions.removeConditionAt(rowNum);
		filterUpdated = true;

		// The first condition has nothing before it, so its previous operator is cleared; an
		// emptied list gets one blank condition so the table keeps a row to edit.
		if (tempConditions.size() > 0) {
			tempConditions.get(0).setPrevConditionOperator("");
		} else {
			tempConditions.add(new Condition());
		}

		AbstractTableModel model = (AbstractTableModel) conditionTable
				.getModel();
		model.fireTableDataChanged();

		setControlsEnabled(true);
	}

	private void deleteConditions() {
		int[] rowNum;
		int count = 0;
		rowNum = conditionTable.getSelectedRows();
		if (rowNum.length > 0) {
			// Selected rows come in increasing order, and each removal shifts later rows up by
			// one, so count is subtracted. For example, selected rows 1 and 3: after row 1 goes,
			// the old row 3 is at index 3 - 1 = 2.
			for (int i = 0; i < rowNum.length; i++) {
				tempConditions.removeConditionAt(rowNum[i] - count);
				count++;
				filterUpdated = true;
			}

			if (tempConditions.size() > 0) {
				tempConditions.get(0).setPrevConditionOperator("");
			} else {
				tempConditions.add(new Condition());
			}
		}
		TableCellEditor tableCellEditor = conditionTable.getCellEditor();
		if (tableCellEditor != null) {
			tableCellEditor.stopCellEditing();
		}
		AbstractTableModel model = (AbstractTableModel) conditionTable
				.getModel();
		model.fireTableDataChanged();

		setControlsEnabled(true);
	}

	private void showCondtiionPopUp(Component c, Point pt) {
		JPopupMenu pop = new JPopupMenu();
		this.menuClickPoint = pt;
		JMenuItem addMI = new JMenuItem(CGHMessages.getMessage(
				5103));
		addMI.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addNewCondition();
			}
		});
		// Add and delete are disabled in the popup for a read-only filter.
		if (currentFilter.isReadOnly()) {
			addMI.setEnabled(false);
		}

		pop.add(addMI);

		JMenuItem deleteMI = new JMenuItem(CGHMessages.getMessage(
				5104));
		deleteMI.addActionListener(e -> deleteCondition());
		if (currentFilter.isReadOnly()) {
			deleteMI.setEnabled(false);
		}

		pop.add(deleteMI);

		pop.show(c, pt.x, pt.y);
	}

	private class ConditionTableModel extends AbstractTableModel {

		private static final long serialVersionUID = 1L;

		@Override
		public int getColumnCount() {
			return 4;
		}

		@Override
		public int getRowCount() {
			int noOfRows = 0;
			// Rows come from tempConditions only while a filter is current; otherwise the table is
			// empty.
			if (currentFilter != null && tempConditions != null) {
				noOfRows = tempConditions.size();
			}
			return noOfRows;
		}

		@Override
		public Class getColumnClass(int c) {
			// The column class is taken from the value in row 0, which is usually a String; in
			// column 2 it is a ProbeIdList when row 0's list id resolves.
			return getValueAt(0, c).getClass();
		}

		@Override
		public boolean isCellEditable(int row, int col) {
			// The last row has no following condition, so its logical operator cell is not
			// editable; with 3 rows, cell (2, 3) is locked.
			if ((row == tempConditions.size() - 1) && col == 3) {
				return false;
			}
			return true;
		}

		@Override
		public Object getValueAt(int row, int col) {

			String value = "";
			if (currentFilter == null) {
				return value;
			}
			Condition condition = tempConditions.get(row);
			switch (col) {
			case 0:
				return condition.getOperand();
			case 1:
				return condition.getOperatorDisplayString();
			case 2:
				// The value may be a list id (after a save) or a list name (while editing); an id
				// yields the list object, a known name yields the name, and anything else shows an
				// empty cell.
				if (condition.getOperand().equals("ProbeIDList")) {

					ProbeIdList list = WorkSpace.getInstance()
							.getProbeIdLists().getProbeIdListById(
									condition.getValue());

					if (list == null) {
						// check if the value is a name.
						String listName = "";
						if (WorkSpace.getInstance().getProbeIdLists()
								.getProbeIdListByName(condition.getValue()) != null) {
							listName = condition.getValue();
						}
						return listName;
					}
					return list;
				} else if (condition.getOperand()
						.equals("ChromosomalLocationList")) {
					// Track values work the same way: an id shows the track's name, a known name
					// shows itself, and anything else shows an empty cell.
					Track track = WorkSpace.getInstance().getTracks()
							.getTrackWithId(condition.getValue());

					if (track == null) {
						String trackName = "";
						if (WorkSpace.getInstance().getTracks().getTrack(
								condition.getValue()) != null) {
							trackName = condition.getValue();
						}
						return trackName;
					}
					return track.getTrackName();
				}
				return condition.getValue();
			case 3:
				// Column 3 shows the operator that joins this row to the next, stored on the next
				// condition, so the last row shows nothing.
				String logicalOperatorDisplayString = "";
				if (row < tempConditions.size() - 1) {
					Condition cond1 = tempConditions.get(row + 1);
					logicalOperatorDisplayString = cond1
							.getLogicalOperatorDisplayString();
				}
				return logicalOperatorDisplayString;

			}
			return "";
		}

		@Override
		public void setValueAt(Object obj, int row, int col) {
			// A null value or a row outside the working copy is ignored without marking the filter
			// updated.
			if (tempConditions == null || tempConditions.size() <= row
					|| obj == null) {
				return;
			}
			Condition cond = tempConditions.get(row);
			String label = obj.toString().trim();

			switch (col) {
			case 0:

				/*
				 * The operand is stored as the header key whose display name
				 * matches the chosen text; a single space is stored when no
				 * key matches.
				 */
				cond.setOperand(getActualName(label.toString()));
				try {

					HashMap dataTypes = Design.getDataTypes("6.7");
					HashMap displayNameMap = Design.getDisplayNames("6.7");
					Iterator iter = displayNameMap.entrySet().iterator();
					Map.Entry entry;
					String key;
					while (iter.hasNext()) {
						entry = (Map.Entry) iter.next();
						key = (String) entry.getKey();
						String value = entry.getValue().toString();
						if (value.equals(label.toString())) {
							// The operand's data type is found by matching the chosen text against
							// the display names.
							cond.setOperandDataType(((Integer) dataTypes
									.get(key)).intValue());
							break;
						}
					}
					// Switching to a list or track operand clears the value, since an old value
					// would not name a list or track.
					if (cond.getOperand().equals("ProbeIDList")
							|| cond.getOperand().equals("ChromosomalLocationList")) {
						cond.setValue("");
					}

				} catch (CGHException e) {

					e.printStackTrace();
				}
				break;
			case 1:
				cond.setOperator(getOperatorFromSymbol(label.toString()));
				break;
			case 2:
				String dataType = cond.getDataTypeDisplayString();
				// For a boolean operand only true or false, in any case, is accepted; any other
				// text shows a message and keeps the old value.
				if (dataType.equalsIgnoreCase("boolean")
						&& (!label.toString().equalsIgnoreCase("true") && !label
								.toString().equalsIgnoreCase("false"))) {
					CGHJOptionPane.showMessageDialog(
							CGHUIManager.getParentComponent(),
							"Enter true or false");

				} else {
					cond.setValue(label.toString());
				}
				break;
			case 3:
				// The operator is stored on the following condition; an edit on the last row has
				// no next condition and changes nothing.
				if (row != tempConditions.size() - 1) {
					Condition cond1 = tempConditions.get(row + 1);
					cond1
							.setPrevConditionOperator(getLogicalOperFromSymbol(label
									.toString()));
				}
				break;
			}
			// Every accepted edit marks the filter dirty and refreshes the button states.
			filterUpdated = true;
			setControlsEnabled(true);
		}

		private String getActualName(String label) {
			// Reverse lookup from display name to header key; NumberOfPerfectMatch passes through
			// unchanged, and no match or a lookup failure gives a single space.
			String actualName = " ";
			try {
				if (label.equals("NumberOfPerfectMatch")) {
					return label;
				}
				HashMap displayNameMap = Design.getDisplayNames("6.7");
				Iterator iter = displayNameMap.entrySet().iterator();
				Map.Entry entry;

				while (iter.hasNext()) {
					entry = (Map.Entry) iter.next();
					String key = (String) entry.getKey();
					String value = entry.getValue().toString();
					if (label.equals(value)) {
						return key;
					}
				}
			} catch (CGHException e) {
				e.printStackTrace();
				actualName = " ";
			}
			return actualName;
		}

		@Override
		public String getColumnName(int column) {
			String title = "";
			switch (column) {
			case 0:
				title = CGHMessages.getMessage("Attribute");
				break;
			case 1:
				title = CGHMessages.getMessage("Operator");
				break;
			case 2:
				title = CGHMessages.getMessage("Value");
				break;
			case 3:
				title = CGHMessages.getMessage("Logical Operator");
				break;
			}

			return title;
		}
	};

	/**
	 * Every column has its own instance, and each call rebuilds the combo's items for the row
	 * being edited.
	 */
	private class ConditionCellEditor extends DefaultCellEditor {

		private static final long serialVersionUID = 1L;

		public ConditionCellEditor(JComboBox comboBox) {
			super(comboBox);
		}

		public Component getTableCellEditorComponent(JTable tbl, Object val,
				boolean sel, int row, int col) {

			JComboBox comp = ((JComboBox) super.getTableCellEditorComponent(
					tbl, val, sel, row, col));
			comp.removeAllItems();

			switch (col) {
			case 0: {
				String[] headers = null;
				HashMap dataTypes = null;
				HashMap displayNames = null;
				dataTypes = Design.getDataTypes("6.7");
				String[] currentHeaders;
				try {
					displayNames = Design.getDisplayNames("6.7");
					currentHeaders = Design.getFilterHeaders("6.7");

					headers = new String[currentHeaders.length];

					for (int k = 0; k < currentHeaders.length; k++) {
						headers[k] = currentHeaders[k];
					}
					displayNames.putAll(Design.getDisplayNames("6.7"));
				} catch (CGHException e) {
					e.printStackTrace();
				}
				// Only headers with a known data type other than -1 are offered, and the NumPMHits
				// display name is shown as NumberOfPerfectMatch.
				if (dataTypes != null && headers != null) {
					for (int ii = 0; ii < headers.length; ii++) {
						Integer dataTypeInt = (Integer) dataTypes
								.get(headers[ii]);
						if ((dataTypeInt != null)
								&& (dataTypeInt.intValue() != -1)) {
							if (null != displayNames) {
								if ("NumPMHits".equals(displayNames.get(
										headers[ii]).toString()))
									comp.addItem("NumberOfPerfectMatch");
								else
									comp.addItem(displayNames.get(headers[ii])
											.toString());
							}

						}
					}
				}

			
				// The current operand is shown selected; only a condition with no operand yet
				// takes the first offered value at once, which marks the filter updated.
				if (val == null || val.toString().trim().length() == 0) {
					tbl.setValueAt(comp.getSelectedItem(), row, col);
				} else if (displayNames != null && displayNames.get(val) != null) {
					comp.setSelectedItem("NumPMHits".equals(displayNames.get(val).toString())
							? "NumberOfPerfectMatch" : displayNames.get(val).toString());
				} else {
					comp.setSelectedItem(val.toString());
				}
				break;
			}
			case 1: {

				Condition cond = tempConditions.get(row);
				// probe id lists and chromosomal locations only support = and !=
				if (cond.getOperand().equals("ProbeIDList")
						|| cond.getOperand().equals("ChromosomalLocationList")) {
					comp.addItem("=");
					comp.addItem("!=");
				} else {
					// A new model built from the array selects its first symbol.
					DefaultComboBoxModel model = new DefaultComboBoxModel(
							compOperators);
					comp.setModel(model);
				}
				// The first symbol, "=", is written to the row as soon as the editor opens, before
				// the user picks one.
				tbl.setValueAt(comp.getSelectedItem(), row, col);
				break;
			}
			case 2:
				Condition cond = tempConditions.get(row);
				if ("Homology".equals(cond.getOperand())
						|| "IsPseudoautosomal".equals(cond.getOperand())) {
					comp.removeAll();
					comp.addItem("0");
					comp.addItem("1");
					// For the two 0/1 operands "1" is preselected and written to the row at once.
					comp.setSelectedIndex(1);
					comp.setEditable(false);
					tbl.setValueAt(comp.getSelectedItem(), row, col);
					break;
				} else {
					if (cond.getOperand().equals("ProbeIDList")) {
						comp.removeAll();
						ProbeIdLists lists = WorkSpace.getInstance()
								.getProbeIdLists();
						if (lists != null) {
							// The first list in the combo is written to the row when the editor
							// opens.
							ArrayList list = lists.getUniqueProbeIdList();
							for (int ii = 0; ii < list.size(); ii++) {
								comp.addItem(list.get(ii));
							}
							
						}
						comp.setEditable(false);
						// also populate the table model
						tbl.setValueAt(comp.getSelectedItem(), row, col);
						break;
					} else if (cond.getOperand().equals(
							"ChromosomalLocationList")) {
						comp.removeAll();
						ArrayList<Track> arrayList = WorkSpace.getInstance()
								.getTracks().getAllTracks();

						// Custom query tracks are left out of the choices.
						for (Track track : arrayList) {
							if (!track.isCustomQueryTrack()) {
								comp.addItem(track.getTrackName());
							}
						}
						comp.setEditable(false);
						tbl.setValueAt(comp.getSelectedItem(), row, col);
						break;
					}
					// The same combo serves every row of this column, so editing turned off for a
					// list or track row must be turned back on for free text.
					comp.setEditable(true);
					
					break;
				}

			case 3:
				// The logical operators are offered but, unlike the other columns, nothing is
				// written until the user picks one.
				DefaultComboBoxModel model = new DefaultComboBoxModel(
						logicalOperators);
				comp.setModel(model);
				break;
			}
			return comp;
		}
	};

	/**
	 * One combo is reused to paint every cell, so its items are cleared and refilled on each call.
	 */
	private class ConditionCellRenderer extends JComboBox implements
			TableCellRenderer {

		private static final long serialVersionUID = 1L;

		public ConditionCellRenderer() {
			super();

		}

		public Component getTableCellRendererComponent(JTable tbl, Object val,
				boolean sel, boolean foc, int row, int col) {
			removeAllItems();
			// In the row being edited, column 2 shows a fixed item, "true" for boolean operands or
			// "0" for the two 0/1 operands, instead of the cell value.
			if (col == 2
					&& row == tbl.getEditingRow()) {
				Condition cond = tempConditions.get(row);
				if (cond.getDataTypeDisplayString() != null) {
					if (cond.getDataTypeDisplayString().toLowerCase().indexOf(
							"boolean") != -1) {
						addItem("true");
						setSelectedItem("true");
						return this;
					} else if ("Homology".equals(cond.getOperand())
							|| "IsPseudoautosomal".equals(cond.getOperand())) {
						addItem("0");
						setSelectedItem("0");
						return this;
					}
				}
			}
			addItem(val.toString());

			return this;
		}
	}

	public boolean isFilterUpdated() {
		return filterUpdated;
	}

	private String getOperatorFromSymbol(String str) {
		return CytoUtil.getOperatorFromSymbol(str);
	}

	private String getLogicalOperFromSymbol(String str) {
		if (str.equals(CGHMessages.getMessage(5020))) {
			return "AND";
		}
		if (str.equals(CGHMessages.getMessage(5021))) {
			return "OR";
		}
		// Text matching neither label falls back to AND.
		return "AND";
	}

	private void setControlsEnabled(boolean enable) {
		filterComboBox.setEnabled(enable);

		// Save and Reset follow the dirty flag, not the enable argument.
		this.saveBtn.setEnabled(filterUpdated);
		String workflowName = null;
		Workflow workflow = WorkSpace.getInstance().getSelectedWorkflow();
		if (workflow != null) {
			workflowName = workflow.getName();
		}
		// In a single-cell workflow, Save As and the filter combo are always disabled.
		if (null != workflowName && CytoUtil.isSingleCellMethod(workflowName)) {
			this.saveAsBtn.setEnabled(false);
			filterComboBox.setEnabled(false);
		} else {
			// Save As is offered only when nothing is pending. For example, enable true with
			// filterUpdated true turns Save on and Save As off.
			this.saveAsBtn.setEnabled(enable && currentFilter != null
					&& !saveBtn.isEnabled());
		}

		this.resetBtn.setEnabled(filterUpdated);
		// Add needs an editable filter; delete also needs at least one condition.
		this.newConditionButton.setEnabled(currentFilter != null
				&& !currentFilter.isReadOnly());
		this.deleteConditionButton.setEnabled(currentFilter != null
				&& !currentFilter.isReadOnly() && tempConditions != null
				&& tempConditions.size() > 0);

	}
	
	private void setEditableBtnsStatus(boolean status) {
		String tooltipTxt = null;
		if (!status) {
			// A read-only filter gets an explanatory tooltip on the controls it disables.
			tooltipTxt = CGHMessages.getMessage(31247);
		}
		this.resetBtn.setEnabled(status);
		resetBtn.setToolTipText(tooltipTxt);
		this.saveBtn.setEnabled(status);
		saveBtn.setToolTipText(tooltipTxt);
		String workflowName = null;
		Workflow workflow = WorkSpace.getInstance().getSelectedWorkflow();
		if (workflow != null) {
			workflowName = workflow.getName();
		}
		if (null != workflowName && CytoUtil.isSingleCellMethod(workflowName)) {
			this.saveAsBtn.setEnabled(false);
			filterComboBox.setEnabled(false);
		} else {
			// When status is true Save is enabled, so this is true only for a read-only filter:
			// Save As is offered exactly when editing is locked.
			this.saveAsBtn.setEnabled((!status) && currentFilter != null
					&& !saveBtn.isEnabled());
		}
		this.newConditionButton.setEnabled(status);
		newConditionButton.setToolTipText(tooltipTxt);
		this.deleteConditionButton.setEnabled(status);
		deleteConditionButton.setToolTipText(tooltipTxt);
		this.includeBtn.setToolTipText(tooltipTxt);
		this.excludeBtn.setToolTipText(tooltipTxt);
		this.conditionTable.setEnabled(status);
		this.conditionTable.setToolTipText(tooltipTxt);
	}

	private Conditions copyConditions(Conditions conditions) {
		// Returns null for null input; otherwise builds new Condition objects, so table edits
		// never touch the filter's own list.
		if (conditions == null) {
			return null;
		}
		Conditions copy = new Conditions();
		int size = conditions.size();
		for (int i = 0; i < size; i++) {
			Condition cond = conditions.get(i);
			Condition newCond = new Condition();
			// The stored NumPMHits is shown as NumberOfPerfectMatch; saveFilterButtonClicked maps
			// it back.
			if (cond.getOperand().equals("NumPMHits")) {
				newCond.setOperand("NumberOfPerfectMatch");
			} else {
				newCond.setOperand(cond.getOperand());
			}
			newCond.setOperandDataType(cond.getOperandDataType());
			newCond.setPrevConditionOperator(cond.getPrevConditionOperator());
			newCond.setValue(cond.getValue());
			newCond.setOperator(cond.getOperator());
			copy.add(newCond);
		}
		return copy;
	}

	// Asks whether to save the pending changes; a failed save is reported as
	// a cancel.
	private int confirmFilterSave() {
		int opt = CGHJOptionPane.showConfirmDialog(getPane(),
				CGHMessages.getMessage(5106),
				CGHMessages.getMessage(5107), 1);
		if (opt == JOptionPane.YES_OPTION) {
			// Callers that receive YES find filterUpdated already cleared by this save.
			saveFilterButtonClicked();
			if (filterUpdated) {
				opt = JOptionPane.CANCEL_OPTION;
			}
		}
		return opt;
	}

}
