/*
 * Lets the user choose, create, copy, edit and save filters of type 1 from the workspace, and
 * writes filter ids to the current workflow's APPLIED_PROBE_LEVEL_FILTER_ID parameter. Choosing a
 * filter in the combo box loads a copy of its conditions into tempConditions, which the
 * four-column table edits through ConditionTableModel, ConditionCellEditor and
 * ConditionCellRenderer. The shared filterUpdated flag records unsaved edits: it drives the save
 * and reset buttons, and switching, new, save-as and close ask through confirmFilterSave before
 * dropping them. Saving validates the working copy, hands it to the filter, registers a new
 * filter, runs the SAVE_APPLICATION_DATA_CONFIG command and marks the filter read-only.
 * showDataInDialog fills components that createUI builds, so createUI must run first.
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
import com.telvizo.cgh.dal.entity.MicroArray;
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
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class ProbeLevelFilterDialog extends CGHDialog {

	/**
	 * Type-1 filters taken from the workspace by showDataInDialog; combo item i is filters.get(i)
	 * for loaded filters, and an unsaved new or copied filter sits after them, which is why the
	 * combo listener compares the selected index and item count with filters.size().
	 */
	Filters filters;
	/**
	 * Filter whose conditions are loaded into the table; null when there are no filters, a case
	 * the table model, validation and control enabling all check for.
	 */
	Filter currentFilter;
	/**
	 * Working copy of currentFilter's conditions that the table edits; the stored filter only
	 * changes when saveFilterButtonClicked hands this list over and takes a fresh copy.
	 */
	Conditions tempConditions;
	/**
	 * True while the table or the include/exclude choice holds edits not yet saved; it enables
	 * save and reset and makes switching, new, save-as and close ask before discarding.
	 */
	boolean filterUpdated = false;
	private JComboBox filterComboBox;
	private JTable conditionTable;
	private JScrollPane tableScrollPane;
	private JLabel nameLbl;
	private JButton newBtn, saveBtn, saveAsBtn, resetBtn;
	private JRadioButton includeBtn, excludeBtn;
	private JButton newConditionButton, deleteConditionButton;
	/**
	 * Choices for the operator column; setValueAt turns the chosen symbol into the stored operator
	 * through CytoUtil.getOperatorFromSymbol.
	 */
	private String[] compOperators = { "=", "<", "<=", ">", ">=" };
	/**
	 * Display strings for the logical operator column; getLogicalOperFromSymbol maps message 5020
	 * back to AND and message 5021 to OR.
	 */
	private String[] logicalOperators = { CGHMessages.getMessage(5020),
			CGHMessages.getMessage(5021) };

	/**
	 * Point of the last right-click in the table, kept so deleteCondition removes the row under
	 * the popup rather than the selected rows.
	 */
	private Point menuClickPoint;

	
	public ProbeLevelFilterDialog() {
		super();
	}

	public String setDialogTitle() {
		return CGHMessages.getMessage(5116);
	}

	/**
	 * The four filter buttons are created before getMainPanel because it attaches listeners to
	 * them, and the include/exclude mnemonics are set only after getMainPanel creates those radio
	 * buttons; reordering these steps throws a NullPointerException.
	 */
	public void createUI(JPanel pane) {
		pane.setLayout(new GridBagLayout());
		pane.setBorder(new TitledBorder(CGHMessages.getMessage(5015)
				+ " " + CGHMessages.getMessage(5116)));

		resetBtn = new JButton(CGHMessages.getMessage(5011));
		saveBtn = new JButton(CGHMessages.getMessage(5022) + " "
				+ CGHMessages.getMessage(1101));
		saveAsBtn = new JButton(CGHMessages
				.getMessage(10028));
		newBtn = new JButton(CGHMessages.getMessage(5014) + " "
				+ CGHMessages.getMessage(1101));
		JPanel filterPanel = getMainPanel();
		JButton closeBtn = new JButton();

		resetBtn.setMnemonic('r');
		saveAsBtn.setMnemonic('a');
		saveBtn.setMnemonic('s');
		newBtn.setMnemonic('n');
		includeBtn.setMnemonic('i');
		excludeBtn.setMnemonic('e');
		closeBtn.setMnemonic('c');

		JPanel rightBtnPanel = new JPanel(new GridLayout(1, 5, 5, 5));
		rightBtnPanel.add(newBtn);
		rightBtnPanel.add(saveBtn);
		rightBtnPanel.add(saveAsBtn);
		rightBtnPanel.add(resetBtn);
		closeBtn.setText(CGHMessages.getMessage(5009));
		closeBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				closeButtonClicked();
			}
		});

		pane.add(filterPanel, getConstraints(0, 0, 2, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				new Insets(10, 10, 0, 0), 0, 0));
		pane.add(rightBtnPanel, getConstraints(0, 1, 1, 1, 1.0, 0.2,
				GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(5, 1, 0, 0), 0, 0));
		
		// When workspace entry 21186 holds 3 the dialog gets no close button, and showDataInDialog
		// adds no closing listener; in that mode combo selections store the filter id right away.
		if(!Integer.valueOf(3).equals(
				WorkSpace.getInstance().get(21186))){
			setInitialFocus(closeBtn);
			pane.add(closeBtn, getConstraints(1, 1, 1, 1, 0.9, .2,
					GridBagConstraints.EAST, GridBagConstraints.NONE,
					new Insets(0, 0, 10, 15), 0, 0));
			
			dlg.setResizable(true);
		}
		
	}

	/**
	 * Builds the name combo, condition table and include/exclude radio group and wires the buttons
	 * created in createUI; the table model, editors and filter items are only attached later in
	 * showDataInDialog.
	 */
	private JPanel getMainPanel() {
		JPanel tempPanel;
		nameLbl = new JLabel(CGHMessages.getMessage(5010));
		filterComboBox = new JComboBox();
		Dimension comboSize = new Dimension(300, 30);
		filterComboBox.setPreferredSize(comboSize);
		filterComboBox.setMinimumSize(comboSize);
		filterComboBox.setMaximumSize(comboSize);
		filterComboBox.setEditable(false);

		conditionTable = new JTable();
		conditionTable.setRowHeight(25);
		conditionTable.getTableHeader().setReorderingAllowed(false);
		tableScrollPane = new JScrollPane(conditionTable);
		includeBtn = new JRadioButton();
		excludeBtn = new JRadioButton();
		ButtonGroup group = new ButtonGroup();
		group.add(includeBtn);
		group.add(excludeBtn);

		resetBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				resetFilterButtonClicked();
			}
		});

		saveBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Save, new and save-as each require the "Configure Settings" privilege; without
				// it a message is shown and nothing changes.
				if (UserPrivilegesUtil
						.isCurrentUserHasPrvlg("Configure Settings")) {
					saveFilterButtonClicked();
				} else {
					CGHJOptionPane.showMessageDialog(CGHUIManager
							.getParentComponent(), CGHMessages.getPattern(
							84069,
							new Object[] { "Configure Settings" }), CGHMessages
							.getMessage(81009),
							JOptionPane.OK_OPTION);
				}
			}
		});

		newBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (UserPrivilegesUtil
						.isCurrentUserHasPrvlg("Configure Settings")) {
					newFilterButtonClicked();
				} else {
					CGHJOptionPane.showMessageDialog(CGHUIManager
							.getParentComponent(), CGHMessages.getPattern(
							84069,
							new Object[] { "Configure Settings" }), CGHMessages
							.getMessage(81009),
							JOptionPane.OK_OPTION);
				}
			}
		});

		saveAsBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (UserPrivilegesUtil
						.isCurrentUserHasPrvlg("Configure Settings")) {
					saveAsFilterButtonClicked();
				} else {
					CGHJOptionPane.showMessageDialog(CGHUIManager
							.getParentComponent(), CGHMessages.getPattern(
							84069,
							new Object[] { "Configure Settings" }), CGHMessages
							.getMessage(81009),
							JOptionPane.OK_OPTION);
				}
			}
		});

		includeBtn.setText(CGHMessages.getMessage(5101));
		includeBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// On a read-only filter the click is undone by restoring both radio buttons from
				// the stored include flag; on an editable one it only marks the filter as changed,
				// since the flag is read from includeBtn at save time.
				if(!currentFilter.isReadOnly()){
					filterUpdated = true;
					setControlsEnabled(true);
				} else {
					boolean incFilter = currentFilter.isIncludingFilter();
					includeBtn.setSelected(incFilter);
					excludeBtn.setSelected(!incFilter);
				}

			}
		});
		excludeBtn.setText(CGHMessages.getMessage(5102));
		excludeBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(!currentFilter.isReadOnly()){
					filterUpdated = true;
					setControlsEnabled(true);
				} else {
					boolean incFilter = currentFilter.isIncludingFilter();
					includeBtn.setSelected(incFilter);
					excludeBtn.setSelected(!incFilter);
				}

			}
		});

		tempPanel = new JPanel(new GridLayout(2, 1, 5, 5));
		tempPanel.setOpaque(false);
		newConditionButton = new JButton(CGHMessages.getMessage(5103));
		newConditionButton.setMnemonic('w');
		newConditionButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addNewCondition();
			}
		});
		deleteConditionButton = new JButton(CGHMessages.getMessage(5104));
		deleteConditionButton.setMnemonic('l');
		deleteConditionButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				deleteConditions();
			}
		});
		tempPanel.add(newConditionButton);
		tempPanel.add(deleteConditionButton);

		JPanel radioBtnPanel = new JPanel(new GridLayout(1, 2, 5, 5));
		radioBtnPanel.setOpaque(false);
		radioBtnPanel.add(includeBtn);
		radioBtnPanel.add(excludeBtn);

		tableScrollPane.setPreferredSize(new Dimension(600, 200));
		tableScrollPane.setMinimumSize(new Dimension(600, 200));
		JPanel comboPanel = new JPanel(new GridBagLayout());
		comboPanel.setOpaque(false);

		comboPanel.add(nameLbl, getConstraints(0, 0, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2,
						5, 5, 5), 0, 0));
		comboPanel.add(filterComboBox, getConstraints(1, 0, 1, 1, 0.5, 0.5,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(2, 0, 5, 5), 0, 0));
		JPanel mainPanel = new JPanel(new GridBagLayout());
		mainPanel.setBorder(MainMenuTabs.Panel_South_Border);
		mainPanel.add(comboPanel, getConstraints(0, 0, 4, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2,
						5, 5, 5), 0, 0));
		mainPanel.add(tableScrollPane, getConstraints(0, 2, 2, 3, 1, 1,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(5, 5, 5, 5), 0, 0));
		mainPanel.add(tempPanel, getConstraints(2, 2, 1, 2, 0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5), 0, 0));
		mainPanel.add(radioBtnPanel, getConstraints(0, 6, 2, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						5, 5, 5), 0, 0));
		return mainPanel;

	}

	/**
	 * Creates an unsaved copy of the selected filter under a new name. With pending edits,
	 * confirmFilterSave already saves on Yes, so the following saveFilterButtonClicked call finds
	 * filterUpdated false and returns true; No drops the edits and Cancel aborts.
	 */
	protected void saveAsFilterButtonClicked() {
		String filterName = null;
		if (filterUpdated) {
			int result = confirmFilterSave();
			if (result == JOptionPane.CANCEL_OPTION) {
				return;
			} else if (result == JOptionPane.YES_OPTION) {
				boolean filterSaved = saveFilterButtonClicked();
				if (!filterSaved)
					return;
			}
		}

		// Read from the combo so the copy starts from the selected filter's stored conditions and
		// include flag, not from tempConditions.
		currentFilter = (Filter) filterComboBox.getSelectedItem();

		filterName = Filters.getNewFilterName(dlg);
		if (filterName == null || filterName.trim().length() == 0)
			return;
		boolean incFilt = currentFilter.isIncludingFilter();
		Conditions conds = copyConditions(currentFilter.getConditions());
		currentFilter = new Filter();
		currentFilter.setName(filterName);
		currentFilter.setType(1);
		currentFilter.setConditions(conds);
		currentFilter.setIncludingFilter(incFilt);
		filterComboBox.addItem(currentFilter);
		// Cleared before selecting so the combo listener neither prompts nor removes the trailing
		// unsaved item, its result staying YES_OPTION; set again afterwards so the copy counts as
		// unsaved.
		filterUpdated = false;
		filterComboBox.setSelectedItem(currentFilter);
		int currentIndex = CytoUtil.getIndexOfFilterFromFilterList(
				filterComboBox, currentFilter);
		if (currentIndex != -1) {
			filterComboBox.setSelectedIndex(currentIndex);
		}
		updateDialogOnFilterChange();
		filterUpdated = true;

		setControlsEnabled(true);
		// Reset stays off because the copy is not in filters, so resetFilterButtonClicked would
		// reload it but leave the unsaved flag set.
		resetBtn.setEnabled(false);
	}

	public void dialogClosing() {

	}

	public void dialogClosed() {

	}

	public boolean closeOnSuccess() {
		return false;

	}

	public void setDataInWorkSpace(WorkSpace workSpace) {

	}

	/**
	 * Installs the table model, per-column editors and renderers and the right-click menu, then
	 * loads the type-1 filters and picks the initial one; it relies on the components createUI
	 * built.
	 */
	@SuppressWarnings("serial")
	public void showDataInDialog(WorkSpace workSpace) {
		if(!Integer.valueOf(3).equals(
				WorkSpace.getInstance().get(21186))){
			dlg.addWindowListener(new WindowAdapter() {
	
				public void windowClosing(WindowEvent we) {
					closeButtonClicked();
				}
			});
		}
		conditionTable.setModel(new ConditionTableModel());

		TableColumnModel colModel = conditionTable.getColumnModel();
		int columns = conditionTable.getColumnCount();
		// Each of the four columns gets its own combo box editor, so the editable flag that column
		// 2's editor switches per row does not carry into the other columns; column 1 is fixed at
		// 70 pixels and column 0 is at least 180.
		for (int col = 0; col < 4; col++) {
			TableColumn tableCol = colModel.getColumn(col);
			tableCol.setCellEditor(new ConditionCellEditor(new JComboBox() {
				public Border getBorder() {
					return null;
				}

			}));
			tableCol.setCellRenderer(new ConditionCellRenderer());
			if (col == 0) {
				tableCol.setWidth(180);
				tableCol.setMinWidth(180);
			} else if (col == 1) {
				tableCol.setWidth(70);
				tableCol.setMinWidth(70);
				tableCol.setMaxWidth(70);
			}

		}

		for (int col = 0; col < columns; col++) {
			colModel.getColumn(col).setHeaderRenderer(
					new CGHHeaderRenderer(false));
		}

		conditionTable.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent aEvent) {

				if (aEvent.isPopupTrigger()
						|| SwingUtilities.isRightMouseButton(aEvent)) {
					showCondtiionPopUp(((Component) aEvent.getSource()),
							aEvent.getPoint());
				}
			}
		});
		filters = workSpace.getFilters().getFiltersByType(1);
		// Every loaded filter is marked read-only, so their conditions cannot be edited here; only
		// new or copied filters are editable, and only until they are saved.
		filters.getFilterList().forEach(filter -> filter.setReadOnly(true));

		// Items are added before the listener below is attached, so filling the combo does not run
		// the selection handler.
		int count = filters.size();
		for (int i = 0; i < count; i++) {
			filterComboBox.addItem(filters.get(i));
		}

		filterComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JComboBox cb = (JComboBox) e.getSource();
				int selectedIndex = cb.getSelectedIndex();

				// Choosing the "Select Filter" placeholder only re-enables controls and, in the
				// 21186-equals-3 mode, stores an empty filter id; any real choice removes the
				// placeholder.
				if (cb.getSelectedItem().equals("Select Filter")) {
					setControlsEnabled(true);
					if(Integer.valueOf(3).equals(
							WorkSpace.getInstance().get(21186))){
						saveFilterId("");
					}
					return;
				}
				cb.removeItem("Select Filter");
				// Defaults to YES_OPTION so that with no pending edits nothing is discarded below.
				int result = JOptionPane.YES_OPTION;
				if (filterUpdated) {
					result = confirmFilterSave();
					if (result == JOptionPane.CANCEL_OPTION) {
						filterComboBox.setSelectedItem(currentFilter);
						int currentIndex = CytoUtil
								.getIndexOfFilterFromFilterList(filterComboBox,
										currentFilter);
						if (currentIndex != -1) {
							filterComboBox.setSelectedIndex(currentIndex);
						}
						return;
					}
				}

				// An item beyond filters.size() is the unsaved new or copied filter; when the
				// answer was not Yes it is dropped and currentFilter falls back to the last loaded
				// filter. Example: three filters plus one unsaved gives four items, so switching
				// after No removes the fourth.
				if (filterComboBox.getItemCount() > filters.size()
						&& result != JOptionPane.YES_OPTION) {

					filterComboBox.removeItem(currentFilter);
					currentFilter = filters.get(filters.size() - 1);
				}
				// Indices below filters.size() line up with filters, so the chosen filter is taken
				// by index; selectedIndex was read before the removal above, so it still refers to
				// the user's choice.
				if (selectedIndex < filters.size()) {
					currentFilter = filters.get(selectedIndex);
				}

				filterUpdated = false;
				updateDialogOnFilterChange();
				if(Integer.valueOf(3).equals(
						WorkSpace.getInstance().get(21186))){
					saveFilterId(currentFilter.getId());
				}
				setControlsEnabled(true);
				// Runs after setControlsEnabled and overrides its save, reset and condition-button
				// states according to whether the filter is read-only.
				setEditableBtnsStatus(!currentFilter.isReadOnly());
				// Cleared once more because an open cell edit committed inside
				// updateDialogOnFilterChange goes through setValueAt, which sets the flag.
				filterUpdated = false;

			}

		});

		if (filters == null || filters.size() == 0) {
			setControlsEnabled(false);
			currentFilter = null;
			if(Integer.valueOf(3).equals(
					WorkSpace.getInstance().get(21186))){
				saveFilterId("");
			}
		} else {
			// Initial choice: the filter id stored in the workflow parameter when it names a
			// loaded filter, else the filter named "Default Feature Filter v2", else the combo's
			// first item, which it selected when filled. setSelectedItem fires the listener above,
			// which sets currentFilter; the fallback branches set it directly and write its id
			// back to the parameter.
			String filterIdFromParam = CGHUtil
					.getParameterValueofCurrentWorkflow("APPLIED_PROBE_LEVEL_FILTER_ID");
			if (filterIdFromParam != null && filterIdFromParam.length() > 0) {
				Filter tempFilter = filters.getFilterById(filterIdFromParam);
				if (tempFilter != null) {
					filterComboBox.setSelectedItem(tempFilter);
					int currentIndex = CytoUtil
							.getIndexOfFilterFromFilterList(filterComboBox,
									tempFilter);
					if (currentIndex != -1) {
						filterComboBox.setSelectedIndex(currentIndex);
					}
				} else {
					Filter defaultFilter = (Filter) filters.getFilterByName("Default Feature Filter v2");
					if (defaultFilter != null)
						filterComboBox.setSelectedItem(defaultFilter);
					currentFilter = (Filter) filterComboBox.getSelectedItem();
					saveFilterId(currentFilter.getId());
					updateDialogOnFilterChange();
				}
			} else {
				Filter defaultFilter = (Filter) filters.getFilterByName("Default Feature Filter v2");
				if (defaultFilter != null)
					filterComboBox.setSelectedItem(defaultFilter);
				currentFilter = (Filter) filterComboBox.getSelectedItem();
				saveFilterId(currentFilter.getId());
				updateDialogOnFilterChange();
			}
		}

		// Run again so the table reflects currentFilter whichever branch ran, including the empty
		// case where the model then reports zero rows.
		updateDialogOnFilterChange();
		// Deferred until queued events are processed, so these enable states are applied last.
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
	 * Reloads the table and radio buttons from currentFilter. The open edit is stopped before
	 * tempConditions is replaced, so its value lands in the old copy instead of a row of the new
	 * list; conditions are copied so table edits never touch the stored filter. With currentFilter
	 * null the old tempConditions stays but the model shows no rows.
	 */
	private void updateDialogOnFilterChange() {

		// Include/exclude stay disabled while the "Select Filter" placeholder is selected
		Object item = filterComboBox.getSelectedItem();
		if (null != item && "Select Filter".equalsIgnoreCase(item.toString())) {
			includeBtn.setEnabled(false);
			excludeBtn.setEnabled(false);
		} else {
			includeBtn.setEnabled(true);
			excludeBtn.setEnabled(true);
		}
		// If a cell is in edit mode, stop editing it.
		if (conditionTable.getCellEditor() != null)
			conditionTable.getCellEditor().stopCellEditing();
		AbstractTableModel tableModel = (AbstractTableModel) conditionTable
				.getModel();
		if (currentFilter != null) {
			tempConditions = copyConditions(currentFilter.getConditions());
			tableModel.fireTableDataChanged();
			if (currentFilter.isIncludingFilter()) {
				includeBtn.setSelected(true);
			} else {
				excludeBtn.setSelected(true);
			}
		}
		tableModel.fireTableDataChanged();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				conditionTable.updateUI();
			}
		});
		filterComboBox.repaint();
	}

	/**
	 * Creates an unsaved filter seeded with one condition. Pending edits are handled first: Yes
	 * saves and a failed save aborts, Cancel aborts, and No discards them, also dropping the
	 * current filter from the combo when it is an unsaved one not found by name among the
	 * workspace filters.
	 */
	private void newFilterButtonClicked() {

		String filterName = null;
		int result = JOptionPane.NO_OPTION;
		if (filterUpdated) {
			result = confirmFilterSave();
			if (result == JOptionPane.CANCEL_OPTION) {
				return;
			} else if (result == JOptionPane.YES_OPTION) {
				boolean filterSaved = saveFilterButtonClicked();
				if (!filterSaved) {
					return;
				}
			} else {
				Object tempFilter = WorkSpace.getInstance().getFilters()
						.getFilterByName(currentFilter.getName());
				if (tempFilter == null) {

					// Listeners are detached while the unsaved item is removed, because removing
					// the selected item changes the selection and would otherwise run the
					// selection handler and its save prompt.
					ActionListener[] actionListerners = filterComboBox
							.getActionListeners();
					if (actionListerners != null && actionListerners.length > 0) {
						for (int i = 0; i < actionListerners.length; i++) {
							filterComboBox
									.removeActionListener(actionListerners[i]);
						}
					}
					filterComboBox.removeItem(currentFilter);

					currentFilter = (Filter) filterComboBox.getSelectedItem();
					if (actionListerners != null && actionListerners.length > 0) {
						for (int i = 0; i < actionListerners.length; i++) {
							filterComboBox.addActionListener(actionListerners[i]);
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

		filterName = Filters.getNewFilterName(dlg);

		if (filterName == null || filterName.trim().length() == 0)
			return;
		currentFilter = new Filter();
		currentFilter.setName(filterName);
		currentFilter.setType(1);

		// The seed condition uses EQUALS with the display name and data type of the first
		// attribute from MicroArray.getFilterHeaders("3.1"); if loading those throws CGHException
		// the condition is left without them.
		Condition condition = new Condition();
		condition.setOperator("EQUALS");
		String[] attributeNames = null;
		HashMap displaynames;
		HashMap dataTypes;
		try {
			attributeNames = MicroArray
					.getFilterHeaders("3.1");
			dataTypes = MicroArray
					.getDataTypes("3.1");
			displaynames = MicroArray
					.getDisplayNames("3.1");
			condition.setOperand((String) displaynames.get(attributeNames[0])
					.toString());
			condition.setOperandDataType((Integer) dataTypes.get(attributeNames[0]));
		} catch (CGHException e) {
			e.printStackTrace();
		}

		currentFilter.getConditions().add(condition);

		filterComboBox.addItem(currentFilter);
		// As in save-as: cleared so selecting the new item runs the combo handler without
		// prompting or removing it, then set so the new filter counts as unsaved.
		filterUpdated = false;
		filterComboBox.setSelectedItem(currentFilter);
		int currentIndex = CytoUtil.getIndexOfFilterFromFilterList(
				filterComboBox, currentFilter);
		if (currentIndex != -1) {
			filterComboBox.setSelectedIndex(currentIndex);
		}
		updateDialogOnFilterChange();
		filterUpdated = true;

		setControlsEnabled(true);
	}

	/**
	 * Returns false only when validation fails and true otherwise, including when there was
	 * nothing to save. An open cell edit is committed first so the value being typed is included.
	 */
	private boolean saveFilterButtonClicked() {
		if (conditionTable != null) {
			if (conditionTable.getEditingRow() != -1
					&& conditionTable.getEditingColumn() != -1)
				conditionTable.getCellEditor(conditionTable.getEditingRow(),
						conditionTable.getEditingColumn()).stopCellEditing();
		}
		if (filterUpdated) {
			if (!validateFilter())
				return false;

			// Update current filter with the conditions from the table
			currentFilter.setConditions(tempConditions);
			currentFilter.setIncludingFilter(includeBtn.isSelected());
			// The filter now owns the edited list, so tempConditions gets a fresh copy and later
			// table edits do not change the saved filter.
			tempConditions = copyConditions(currentFilter.getConditions());
			// Save the changes and update the filter id
			if (!filters.contains(currentFilter)) {
				// A filter not yet in filters is new: it gets a unique id and is added both to the
				// dialog's list and to the workspace filters.
				currentFilter.setId(CGHUtil
						.getUniqueId(currentFilter));
				filters.addFilter(currentFilter, false);
				WorkSpace.getInstance().getFilters()
				.addFilter(currentFilter, true);
				if(Integer.valueOf(3).equals(
						WorkSpace.getInstance().get(21186))){
					saveFilterId(currentFilter.getId());
				}
			}
			callCommand("SAVE_APPLICATION_DATA_CONFIG");
			// Saved filters become read-only like the loaded ones, so setEditableBtnsStatus(false)
			// locks the table and condition buttons while save-as stays available for an editable
			// copy.
			currentFilter.setReadOnly(true);
			currentFilter.setEntityType(1);
			setEditableBtnsStatus(!currentFilter.isReadOnly());
			saveAsBtn.setEnabled(true);

		}
		filterUpdated = false;
		return true;

	}

	/**
	 * Validate the filter and display an error message if required. Every
	 * condition needs an operand, an operator and a value, and integer or
	 * float values must parse as numbers.
	 * 
	 * @return a <code>boolean</code> value which inidicated the validity of the
	 *         filter
	 */
	public boolean validateFilter() {
		// Without a current filter there is nothing to validate, so the flag is cleared and
		// controls are disabled.
		if (this.currentFilter == null) {
			filterUpdated = false;
			setControlsEnabled(false);
			return false;
		}
		int conditionCount = tempConditions.size();

		String errorString = CGHMessages
				.getErrorMessage(2005);
		for (int i = 0; i < conditionCount; i++) {
			Condition cond = tempConditions.get(i);

			if (cond.getOperand() == null || cond.getOperand().length() == 0
					|| (cond.getValue() == null || cond.getValue().length() == 0)
					|| (cond.getOperator().length() == 0)) {
				CGHJOptionPane.showMessageDialog(dlg, CGHMessages
						.getMessage("FILTER_VALIDATION_EMPTY"),
						errorString, JOptionPane.WARNING_MESSAGE);
				return false;
			}
			// Only codes 0 and 1 from getDataTypeFromSymbol are parsed; codes 2 and 4 accept any
			// non-empty text. Example: "2.5" fails Integer.parseInt under code 0, showing message
			// 6014, but passes Double.parseDouble under code 1.
			int dataType = getDataTypeFromSymbol(cond
					.getDataTypeDisplayString());
			switch (dataType) {
			case 0:
				try {
					Integer.parseInt(cond.getValue());
				} catch (NumberFormatException e) {
					CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages
							.getMessage(6014));
					return false;
				}
				break;
			case 1:
				try {
					Double.parseDouble(cond.getValue());
				} catch (NumberFormatException e) {
					CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages
							.getMessage(6013));
					return false;
				}
				break;
			}
		}
		return true;
	}

	// Store the applied filter id as a parameter of the current workflow.
	private void saveFilterId(String newFilterIdToBeSet) {

		// Writes only when the stored value changes: with no stored value it always writes, null
		// is stored as "", two empty ids are skipped, and ids compare case-insensitively, so "abc"
		// replacing "ABC" writes nothing. Each write marks the parameter panel dirty through
		// enableSaveButton.
		String existingFilterId = CGHUtil
				.getParameterValueofCurrentWorkflow("APPLIED_PROBE_LEVEL_FILTER_ID");
		if (existingFilterId != null) {
			if (newFilterIdToBeSet == null) {
				CGHUtil.saveParameterInCurrentWorkflow(
						99,
						"APPLIED_PROBE_LEVEL_FILTER_ID",
						"APPLIED_PROBE_LEVEL_FILTER_ID",
						"String",
						"");
				enableSaveButton();
				return;
			}
			// Neglect duplicate saving
			if (newFilterIdToBeSet.length() == 0
					&& existingFilterId.length() == 0) {
				return;
			}
			if (!existingFilterId.equalsIgnoreCase(newFilterIdToBeSet)) {
				CGHUtil.saveParameterInCurrentWorkflow(
						99,
						"APPLIED_PROBE_LEVEL_FILTER_ID",
						"APPLIED_PROBE_LEVEL_FILTER_ID",
						"String", newFilterIdToBeSet);
				enableSaveButton();
			}
		} else {
			CGHUtil.saveParameterInCurrentWorkflow(
					99,
					"APPLIED_PROBE_LEVEL_FILTER_ID",
					"APPLIED_PROBE_LEVEL_FILTER_ID",
					"String", newFilterIdToBeSet);
			enableSaveButton();
		}

	}

	private void enableSaveButton() {

		// Marks the ProbeFilterParamPanel obtained by class name as dirty and notifies the
		// parameter manager of the workflow parameter change; lookup failures are only printed.
		ParameterDialogManager instance = ParameterDialogManager.getInstance();
		try {
			ProbeFilterParamPanel panel = ((ProbeFilterParamPanel) instance
					.getParameterPanel("com.telvizo.cgh.ui.components.dialogs.ProbeFilterParamPanel"));
			panel.setDirty(true);
			instance.notifyParamterChange();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

	}

	private void resetFilterButtonClicked() {
		// For a filter already in filters the unsaved flag is cleared and tempConditions reloaded
		// from its stored conditions; for an unsaved new filter the table is reloaded but the flag
		// stays set.
		if (filters.contains(currentFilter)) {
			filterUpdated = false;
		}
		updateDialogOnFilterChange();
		setControlsEnabled(true);
	}

	/**
	 * Called when the close button is clicked or the window is closing.
	 */
	private void closeButtonClicked() {
		// confirmFilterSave turns a failed save into CANCEL_OPTION, so the dialog stays open when
		// validation fails; No closes without saving.
		if (filterUpdated) {
			int result = confirmFilterSave();
			if (result != JOptionPane.CANCEL_OPTION)
				close();
		} else {
			close();
		}
	}

	/**
	 * Add a new empty condition joined to the previous one with AND.
	 */
	private void addNewCondition() {
		// The new row's AND joins it to the row above, whose logical operator cell reads this
		// row's prevConditionOperator and now becomes editable. Read-only filters are guarded by
		// disabling the button and popup item rather than here.
		filterUpdated = true;
		Condition condition = new Condition();
		condition.setPrevConditionOperator("AND");
		tempConditions.add(condition);
		((AbstractTableModel) conditionTable.getModel()).fireTableDataChanged();
		setControlsEnabled(true);
	}

	/**
	 * Delete the condition at the row where the popup menu was opened.
	 */
	private void deleteCondition() {
		// rowAtPoint maps the stored popup point to a row. The new first row's
		// prevConditionOperator is cleared since it has no predecessor, and an emptied list gets
		// one blank condition so the table keeps a row to edit.
		int rowIndex = conditionTable.rowAtPoint(menuClickPoint);
		tempConditions.removeConditionAt(rowIndex);
		filterUpdated = true;
		if (tempConditions.size() > 0) {
			((Condition) tempConditions.get(0)).setPrevConditionOperator("");
		} else {
			tempConditions.add(new Condition());
		}
		((AbstractTableModel) conditionTable.getModel()).fireTableDataChanged();
		setControlsEnabled(true);
	}

	/**
	 * Delete the conditions selected in the condition table.
	 */
	private void deleteConditions() {

		// getSelectedRows lists rows in ascending order, so each removal shifts later rows up and
		// counter compensates: selecting rows 1 and 3 removes index 1, then index 3 - 1 = 2, which
		// is the original row 3.
		int[] selectedRows = conditionTable.getSelectedRows();
		int counter = 0;

		if (selectedRows.length > 0) {
			for (int i = 0; i < selectedRows.length; i++) {
				tempConditions.removeConditionAt(selectedRows[i] - counter);
				counter++;
				filterUpdated = true;
			}

			if (tempConditions.size() > 0) {
				((Condition) tempConditions.get(0)).setPrevConditionOperator("");
			} else {
				tempConditions.add(new Condition());
			}
		}

		TableCellEditor editor = conditionTable.getCellEditor();
		if (editor != null) {
			editor.stopCellEditing();
		}
		((AbstractTableModel) conditionTable.getModel()).fireTableDataChanged();
		setControlsEnabled(true);

	}

	private void showCondtiionPopUp(Component invoker, Point location) {

		// Both menu items are disabled for a read-only filter; the click point is kept for
		// deleteCondition.
		JPopupMenu popup = new JPopupMenu();
		menuClickPoint = location;
		JMenuItem newCondition = new JMenuItem(CGHMessages
				.getMessage(5103));
		newCondition.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addNewCondition();
			}
		});
		if (currentFilter.isReadOnly()) {
			newCondition.setEnabled(false);
		}
		popup.add(newCondition);
		JMenuItem deleteCondition = new JMenuItem(CGHMessages
				.getMessage(5104));
		deleteCondition.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				deleteCondition();
			}
		});

		if (currentFilter.isReadOnly()) {
			deleteCondition.setEnabled(false);
		}

		popup.add(deleteCondition);
		popup.show(invoker, location.x, location.y);
	}

	/**
	 * Row r shows condition r's attribute, operator display and value, and in column 3 the logical
	 * operator joining it to the next condition, stored as condition r+1's prevConditionOperator.
	 * Example: conditions A and B, with B joined by OR, show OR's display string in row 0, column
	 * 3 and an empty cell in row 1.
	 */
	private class ConditionTableModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;

		public int getColumnCount() {
			return 4;
		}

		public int getRowCount() {
			if (currentFilter == null || tempConditions == null)
				return 0;
			else
				return tempConditions.size();
		}

		public Class<?> getColumnClass(int aColumn) {
			return getValueAt(0, aColumn).getClass();
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// The last row has no following condition to hold a logical operator, so its column 3
			// cell is not editable.
			if (rowIndex == tempConditions.size() - 1 && columnIndex == 3) {
				return false;
			}
			return true;
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			if (currentFilter == null)
				return "";

			Condition cond = (Condition) tempConditions.get(rowIndex);
			switch (columnIndex) {
			case 0:
				return cond.getOperand();
			case 1:
				return cond.getOperatorDisplayString();
			case 2:
				return cond.getValue();
			case 3:
				if (rowIndex < (tempConditions.size() - 1)) {
					return ((Condition) tempConditions.get(rowIndex + 1))
							.getLogicalOperatorDisplayString();
				} else {
					return "";
				}
			default:
				return "";
			}
		}

		/**
		 * Writes an edit into tempConditions; null values and rows past the end are ignored. Any
		 * accepted call sets filterUpdated, even when the value is unchanged or a boolean value is
		 * rejected.
		 */
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			if (tempConditions != null && tempConditions.size() > rowIndex
					&& aValue != null) {
				Condition cond = (Condition) tempConditions.get(rowIndex);
				String value = aValue.toString().trim();
				switch (columnIndex) {
				case 0:
					// The operand is stored as the attribute key, while its data type is found by
					// matching the display name; both lookups use the display-name map from
					// MicroArray for "3.1".
					cond.setOperand(getActualName(value.toString()));	
					try {
						HashMap dataTypes = MicroArray
								.getDataTypes("3.1");
						Iterator it = MicroArray.getDisplayNames("3.1").entrySet().iterator();
						while (it.hasNext()) {
							Map.Entry attribute = (Map.Entry) it.next();
							String attributeName = (String) attribute.getKey();
							if(attribute.getValue().toString().equals(value.toString())){
								cond.setOperandDataType((Integer) dataTypes.get(attributeName));
								break;
							}
						}
					} catch (CGHException e) {
						e.printStackTrace();
					}
					break;
				case 1:
					cond.setOperator(getOperatorFromSymbol(value.toString()));
					break;
				case 2:
					// For a boolean operand only "true" or "false", in any case, is stored;
					// anything else shows a message and keeps the old value.
					if(cond.getDataTypeDisplayString().equalsIgnoreCase("boolean")
							&& (!value.toString().equalsIgnoreCase("true")
							&& !value.toString().equalsIgnoreCase("false"))){
						CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), "Enter true or false");
					} else {
						cond.setValue(value.toString());
					}
					break;
				case 3:
					// Column 3 of row r edits condition r+1's prevConditionOperator, mirroring
					// getValueAt; the last row has no next condition to change.
					if (rowIndex != tempConditions.size() - 1) {
						((Condition) tempConditions.get(rowIndex + 1))
								.setPrevConditionOperator(getLogicalOperFromSymbol(value
										.toString()));
					}
					break;
				}
				filterUpdated = true;
				setControlsEnabled(true);
			}
		}

		// Maps a display name back to its attribute key; " " when not found.
		private String getActualName(String displayName) {
			try {
				Iterator it = MicroArray.getDisplayNames("3.1").entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry attribute = (Map.Entry) it.next();
					String actualName = (String) attribute.getKey();
					if(displayName.equals(attribute.getValue().toString())){
						return actualName;
					}
				}
			} catch (CGHException e) {
				e.printStackTrace();
			}
			return " ";
		}
		
		public String getColumnName(int index) {

			String columnName = "";
			switch (index) {
			case 0:
				columnName = CGHMessages.getMessage("Attribute");
				break;
			case 1:
				columnName = CGHMessages.getMessage("Operator");
				break;
			case 2:
				columnName = CGHMessages.getMessage("Value");
				break;
			case 3:
				columnName = CGHMessages.getMessage("Logical Operator");
				break;
			}
			return columnName;
		}
	}

	/**
	 * Combo box cell editor whose choices depend on the column being edited.
	 */
	private class ConditionCellEditor extends DefaultCellEditor {
		private static final long serialVersionUID = 1L;
		JComboBox comboBox;

		public ConditionCellEditor(JComboBox comboBox) {
			super(comboBox);
		}

		/**
		 * This column's single combo box is reused for every edit and cleared first. Column 0
		 * offers display names of filter headers whose data type is known and not -1, preselecting
		 * the display name of the stored key; column 1 swaps in the comparison symbols and column
		 * 3 the logical operator names.
		 */
		public Component getTableCellEditorComponent(JTable table, Object value,
				boolean isSelected, int row, int column) {
			comboBox = (JComboBox) super.getTableCellEditorComponent(table,
					value, isSelected, row, column);
			comboBox.removeAllItems();
			switch (column) {
			case 0:
				String[] attributeNames = null;
				HashMap displaynames = null;
				HashMap dataTypes = MicroArray
				.getDataTypes("3.1");
				try {

					String[] attributeNamesKey = MicroArray
					.getFilterHeaders("3.1");

					displaynames = MicroArray.getDisplayNames("3.1");
					attributeNames = new String[attributeNamesKey.length];
					for (int i = 0; i < attributeNamesKey.length; i++) {
						attributeNames[i] = attributeNamesKey[i];
					}

					displaynames = MicroArray
							.getDisplayNames("3.1");
				} catch (CGHException e) {
					e.printStackTrace();
				}
				if(dataTypes != null && attributeNames != null){
				for (int i = 0; i < attributeNames.length; i++) {
					Integer type = (Integer) dataTypes.get(attributeNames[i]);
					if (type != null && type.intValue() != -1) {
						if (displaynames != null) {
							comboBox.addItem(displaynames.get(attributeNames[i])
									.toString());
						}
					}
				}
				}
				// Opening an editor starts on the cell's current choice.
				Object shownValue = value;
				if (displaynames != null && value != null && displaynames.get(value) != null)
					shownValue = displaynames.get(value).toString();
				if (shownValue != null)
					comboBox.setSelectedItem(shownValue);
				break;
			case 1:
				comboBox.setModel(new DefaultComboBoxModel(compOperators));
				if (value != null)
					comboBox.setSelectedItem(value);
				break;

			case 2:
				String dataTypeString = tempConditions.get(row)
						.getDataTypeDisplayString();
				// Boolean values are chosen from a fixed list starting on the stored value, else
				// false; other types allow typed text.
				if (dataTypeString.toLowerCase().indexOf("boolean") != -1) {
					comboBox.removeAll();
					comboBox.addItem("true");
					comboBox.addItem("false");
					comboBox.setSelectedIndex("true".equalsIgnoreCase(String.valueOf(value)) ? 0 : 1);
					comboBox.setEditable(false);
				} else {
					// Non-boolean values are typed into the editable combo, and getCellEditorValue
					// returns that text.
					comboBox.setEditable(true);
				}
				break;
			case 3:
				comboBox.setModel(new DefaultComboBoxModel(logicalOperators));
				break;
			}
			return comboBox;
		}

		public Object getCellEditorValue() {
			// Returns the typed text when the combo is editable, which is column 2 with a
			// non-boolean operand, and the selected item otherwise; the cast relies on Swing's
			// default combo editor being a JTextField.
			JTextField editor = (JTextField) comboBox.getEditor().getEditorComponent();
			if (editor != null&&comboBox.isEditable()) {
				return editor.getText();
			} else {
				return comboBox.getSelectedItem();
			}
		}
	}

	/*
	 * Renders each cell as a combo box holding its value. In the row being
	 * edited, the value cell of a boolean condition shows "true".
	 */
	private class ConditionCellRenderer extends JComboBox implements
			TableCellRenderer {
		private static final long serialVersionUID = 1L;

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {

			// Cleared on each call because one renderer instance paints every cell of its column,
			// showing the cell's value as its only item.
			removeAllItems();
			if (column == 2 && row == table.getEditingRow()) {
				Condition cond = (Condition) tempConditions.get(row);
				if(cond.getDataTypeDisplayString() != null){
				if (cond.getDataTypeDisplayString().toLowerCase().indexOf(
						"boolean") != -1) {
					String newValue = "true";
					addItem(newValue);
					setSelectedItem(newValue);
					return this;
				}
				}
			}
			addItem(value.toString());
			return this;
		}

	}

	private int confirmFilterSave() {

		// Yes runs the save, and if validation left filterUpdated set the answer becomes
		// CANCEL_OPTION, so a caller seeing YES_OPTION knows the save succeeded; No leaves the
		// edits and the flag to the caller.
		int confirm = CGHJOptionPane.showConfirmDialog(this.getPane(),
				CGHMessages.getMessage(5106),
				CGHMessages.getMessage(5107),
				JOptionPane.YES_NO_CANCEL_OPTION);
		if (confirm == JOptionPane.YES_OPTION) {
			saveFilterButtonClicked();
			if (filterUpdated) {
				confirm = JOptionPane.CANCEL_OPTION;
			}
		}
		return confirm;
	}

	private String getOperatorFromSymbol(String operatorSymbol) {
		return CytoUtil.getOperatorFromSymbol(operatorSymbol);
	}

	private int getDataTypeFromSymbol(String dataTypeSymbol) {

		// Maps the condition's data type display string to a code by comparing with messages 5016,
		// 5017 and 5018, giving 0, 1 or 4, and 2 for anything else; validateFilter parses numbers
		// only for 0 and 1.
		if (dataTypeSymbol.equals(CGHMessages.getMessage(5016)))
			return 0;
		else if (dataTypeSymbol.equals(CGHMessages.getMessage(5017)))
			return 1;
		else if (dataTypeSymbol.equals(CGHMessages.getMessage(5018)))
			return 4;
		else
			return 2;
	}

	private String getLogicalOperFromSymbol(String symbol) {
		// Unknown symbols fall back to AND, the same operator addNewCondition gives new rows.
		if (symbol.equals(CGHMessages.getMessage(5020)))
			return "AND";
		else if (symbol.equals(CGHMessages
				.getMessage(5021)))
			return "OR";
		else
			return "AND";
	}

	private void setControlsEnabled(boolean enable) {
		// The combo and radio buttons follow enable, but save and reset follow filterUpdated
		// alone. Save-as needs enable, a current filter and save disabled, that is no unsaved
		// edits; for a workflow that CytoUtil.isSingleCellMethod accepts, save-as and the combo
		// are disabled here.
		filterComboBox.setEnabled(enable);
		includeBtn.setEnabled(enable);
		excludeBtn.setEnabled(enable);
		saveBtn.setEnabled(filterUpdated);
		resetBtn.setEnabled(filterUpdated);
		String selectedWorkflowName = null;
		Workflow currentWorkflow = WorkSpace.getInstance().getSelectedWorkflow();
		if(null != currentWorkflow) {
			selectedWorkflowName =  currentWorkflow.getName();
		}
		if(selectedWorkflowName != null && CytoUtil.isSingleCellMethod(selectedWorkflowName)){
			saveAsBtn.setEnabled(false);
			filterComboBox.setEnabled(false);
		} else {
			saveAsBtn.setEnabled(enable && (currentFilter != null) && !saveBtn.isEnabled());
		}
		newConditionButton.setEnabled(currentFilter != null && !currentFilter.isReadOnly());
		deleteConditionButton.setEnabled(currentFilter != null && !currentFilter.isReadOnly()
				&& tempConditions != null && tempConditions.size() > 0);
	}

	public boolean isFilterUpdated() {
		// Lets callers outside the dialog see whether unsaved edits remain.
		return filterUpdated;
	}

	private void setEditableBtnsStatus(boolean enable){
		// With enable false the reset, save and condition buttons and the table are disabled and
		// get tooltip message 31247; with true they are enabled and tooltips removed.
		// Include/exclude only get the tooltip, since their handlers undo clicks on read-only
		// filters.
		String tooltip = null;
		if(!enable){
			tooltip = CGHMessages
			.getMessage(31247);
		}
		resetBtn.setEnabled(enable);
		resetBtn.setToolTipText(tooltip);
		saveBtn.setEnabled(enable);
		saveBtn.setToolTipText(tooltip);
		newConditionButton.setEnabled(enable);
		newConditionButton.setToolTipText(tooltip);
		deleteConditionButton.setEnabled(enable);
		deleteConditionButton.setToolTipText(tooltip);
		includeBtn.setToolTipText(tooltip);
		excludeBtn.setToolTipText(tooltip);
		conditionTable.setEnabled(enable);
		conditionTable.setToolTipText(tooltip);
	}
	@Override
	public Dimension getDialogSize() {
		return null;
	}
}
