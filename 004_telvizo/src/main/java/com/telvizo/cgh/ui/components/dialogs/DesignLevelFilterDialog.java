/*
 * A Swing dialog for creating, editing, renaming and deleting the filters of type 6 from the
 * workspace, where each filter is an ordered list of conditions plus an include or exclude flag.
 * Table edits never touch a filter directly: updateDialogOnFilterChange copies the current
 * filter's conditions into tempConditions, the table model and cell editors read and write that
 * copy, and updateFilterButtonClicked validates it and commits it back, then issues a save
 * command. The filterUpdated flag records pending edits; it drives which buttons
 * setControlsEnabled turns on, and it makes every action that switches, creates, renames or closes
 * first ask confirmFilterSave. When the workspace value under key 21186 equals 3, the chosen
 * filter's id is also kept in the workflow parameter APPLIED_DESIGN_LEVEL_FILTER_ID through
 * saveFilterId. showDataInDialog must run after createUI, because it installs the model, editors
 * and listeners on the table and combo box that createUI builds.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Condition;
import com.telvizo.cgh.dal.entity.Conditions;
import com.telvizo.cgh.dal.entity.CytoReports;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.Filters;
import com.telvizo.cgh.dal.entity.ProbeIdList;
import com.telvizo.cgh.dal.entity.ProbeIdLists;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.graphicComponents.CGHHeaderRenderer;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.Color;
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
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class DesignLevelFilterDialog extends CGHDialog {
	/**
	 * The type-6 filters that have been saved. contains() on this list separates saved filters
	 * from a new one that exists only in the combo box, and the combo listener maps selected
	 * indexes to it by position.
	 */
	Filters filters;

	/**
	 * The filter shown in the table. It is null when there are no filters or when the "Select
	 * Filter" placeholder is selected.
	 */
	Filter currentFilter;

	Filter newFilter;

	Condition newCondition;

	/**
	 * The working copy that the table edits. Each call to updateDialogOnFilterChange with a
	 * non-null currentFilter replaces it with a fresh copy, which throws away any edits not yet
	 * committed.
	 */
	Conditions tempConditions;

	/**
	 * True while there are edits not yet committed. It enables the update and reset buttons and
	 * makes filter switches and closing ask whether to save first.
	 */
	boolean filterUpdated = false;

	private JButton deleteBtn;

	private JButton updateBtn;

	private JButton newBtn;

	private JButton renameBtn;

	private JRadioButton includeBtn;

	private JRadioButton excludeBtn;

	private JComboBox filterComboBox;

	private JTable conditionTable;

	private JScrollPane tableScrollPane;

	private JButton resetBtn;

	private JLabel nameLbl;

	/**
	 * Symbols offered in the operator column. getOperatorFromSymbol turns them into the stored
	 * names EQUALS, LT, LTE, GT and GTE.
	 */
	private String[] compOperators = { "=", "<", "<=", ">", ">=" };

	/**
	 * Labels offered in the logical-operator column. getLogicalOperFromSymbol maps the text of
	 * message 5020 to AND and of 5021 to OR.
	 */
	private String[] logicalOperators = {
			CGHMessages.getMessage(5020),
			CGHMessages.getMessage(5021) };

	private JButton newConditionButton;

	private JButton deleteConditionButton;

	/**
	 * The point of the last right click on the table. showCondtiionPopUp stores it and
	 * deleteCondition reads it to find which row to remove.
	 */
	private Point menuClickPoint;

	public Dimension getDialogSize() {
		return null;
	}

	public String setDialogTitle() {
		return CGHMessages.getMessage(31160);
	}

	/**
	 * The filter buttons exist before getMainPanel runs, and getMainPanel only sets their text and
	 * listeners. The close button and resizing are added only when workspace key 21186 does not
	 * hold 3.
	 */
	public void createUI(JPanel dlgPane) {
		dlgPane.setLayout(new GridBagLayout());

		// These must be created before getMainPanel, which calls setText and addActionListener on
		// these fields and would fail on null.
		resetBtn = new JButton();
		deleteBtn = new JButton();
		updateBtn = new JButton();
		newBtn = new JButton();
		renameBtn = new JButton();
		JPanel mainPanel = getMainPanel();

		JButton closeButton = new JButton();
		resetBtn.setMnemonic('r');
		deleteBtn.setMnemonic('d');
		updateBtn.setMnemonic('u');
		newBtn.setMnemonic('n');
		// includeBtn and excludeBtn are created inside getMainPanel, so their mnemonics can only
		// be set after that call.
		includeBtn.setMnemonic('i');
		excludeBtn.setMnemonic('e');
		closeButton.setMnemonic('c');

		JPanel buttonsPanel = new JPanel();
		// One row of five equal cells holds new, update, reset, delete and rename, in that order.
		buttonsPanel.setLayout(new GridLayout(1, 5, 5, 5));
		buttonsPanel.add(newBtn);
		buttonsPanel.add(updateBtn);
		buttonsPanel.add(resetBtn);
		buttonsPanel.add(deleteBtn);
		buttonsPanel.add(renameBtn);

		closeButton.setText(CGHMessages.getMessage(5009));
		closeButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent ae) {
				closeButtonClicked();
			}
		});

		// Create the dialog layout.
		dlgPane.add(mainPanel, getConstraints(0, 0, 2, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(
						10, 10, 5, 10), 0, 0));

		dlgPane.add(buttonsPanel, getConstraints(0, 1, 1, 1, 0.2, 0.2,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));

		// With key 21186 equal to 3 the dialog gets no close button, no initial focus and no
		// resizing. The window-close listener in showDataInDialog is skipped in that case too.
		Integer id = (Integer) WorkSpace.getInstance().get(21186);
		if (!Integer.valueOf(3).equals(id)) {
			setInitialFocus(closeButton);
			dlgPane.add(closeButton, getConstraints(1, 1, 1, 1, 0.9, 0.2,
					GridBagConstraints.EAST, GridBagConstraints.NONE,
					new Insets(0, 0, 10, 15), 0, 0));
			dlg.setResizable(true);
		}
	}

	/**
	 * Builds the bordered panel with the filter combo box, the condition table, the condition
	 * buttons and the include/exclude radio buttons. It also wires every filter button that
	 * createUI already created.
	 */
	private JPanel getMainPanel() {
		nameLbl = new JLabel();

		TitledBorder border = new TitledBorder(CGHMessages
				.getMessage(5015)
				+ " " + CGHMessages.getMessage(31160));

		Dimension d;

		filterComboBox = new JComboBox();

		// Preferred, minimum and maximum are all set to 343 by 24, so the combo box keeps one
		// fixed size.
		d = new Dimension(343, 24);
		filterComboBox.setPreferredSize(d);
		filterComboBox.setMinimumSize(d);
		filterComboBox.setMaximumSize(d);
		filterComboBox.setEditable(false);

		conditionTable = new JTable();
		// ConditionCellEditor and the renderer switch on the view column index, so the column
		// order must stay fixed for each column to get the right choices.
		conditionTable.getTableHeader().setReorderingAllowed(false);
		tableScrollPane = new JScrollPane(conditionTable);

		// The group keeps exactly one of include and exclude selected.
		ButtonGroup includeExcludeGroup = new ButtonGroup();
		includeBtn = new JRadioButton();
		excludeBtn = new JRadioButton();
		includeExcludeGroup.add(includeBtn);
		includeExcludeGroup.add(excludeBtn);

		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new GridBagLayout());
		mainPanel.setBorder(border);

		nameLbl.setText(CGHMessages.getMessage(5010));

		resetBtn.setText(CGHMessages.getMessage(5011));
		resetBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent ae) {
				resetFilterButtonClicked();
			}
		});

		deleteBtn.setText(CGHMessages.getMessage(5012));
		deleteBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent ae) {
				deleteFilterButtonClicked();
			}
		});

		updateBtn.setText(CGHMessages.getMessage(5013));
		updateBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent ae) {
				updateFilterButtonClicked();
			}
		});

		newBtn.setText(CGHMessages.getMessage(5014));
		newBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent ae) {
				newFilterButtonClicked();
			}
		});

		renameBtn.setText(CGHMessages.getMessage(6158));
		renameBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent ae) {
				renameFilterButtonClicked();
			}
		});

		includeBtn.setText(CGHMessages.getMessage(5101));
		includeBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent ae) {
				// For a read-only filter the click is undone by restoring both buttons from the
				// filter's stored flag. For any other filter the change only marks the filter
				// dirty; it is read from includeBtn at update time.
				if (!currentFilter.isReadOnly()) {
					filterUpdated = true;
					setControlsEnabled(true);
				} else {
					// override the inclusion/exclusion changes.
					boolean isIncluding = currentFilter.isIncludingFilter();
					includeBtn.setSelected(isIncluding);
					excludeBtn.setSelected(!isIncluding);
				}
			}
		});

		excludeBtn.setText(CGHMessages.getMessage(5102));
		excludeBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent ae) {
				// Same rule as the include button: a read-only filter's flag is restored, and any
				// other filter is marked dirty.
				if (!currentFilter.isReadOnly()) {
					filterUpdated = true;
					setControlsEnabled(true);
				} else {
					// override the inclusion/exclusion changes.
					boolean isIncluding = currentFilter.isIncludingFilter();
					includeBtn.setSelected(isIncluding);
					excludeBtn.setSelected(!isIncluding);
				}
			}
		});

		JPanel bottomRightPanel = new JPanel();
		bottomRightPanel.setLayout(new GridLayout(2, 1, 5, 5));
		newConditionButton = new JButton(CGHMessages
				.getMessage(5103));
		newConditionButton.setMnemonic('e');
		newConditionButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				addNewCondition();
			}

		});
		deleteConditionButton = new JButton(CGHMessages
				.getMessage(5104));
		deleteConditionButton.setMnemonic('l');
		deleteConditionButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				deleteConditions();

			}

		});
		bottomRightPanel.add(newConditionButton);
		bottomRightPanel.add(deleteConditionButton);

		JPanel bottomLeftPanel = new JPanel();
		bottomLeftPanel.setLayout(new GridLayout(1, 2, 5, 5));
		bottomLeftPanel.add(includeBtn);
		bottomLeftPanel.add(excludeBtn);

		// The scroll pane gets a minimum of 380 by 100 so that the table stays visible when the
		// dialog shrinks.
		tableScrollPane.setPreferredSize(new Dimension(380, 100));
		tableScrollPane.setMinimumSize(new Dimension(380, 100));

		mainPanel.add(nameLbl, getConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2,
						5, 10, 5), 0, 0));
		mainPanel.add(filterComboBox, getConstraints(1, 0, 1, 1, 0.5, 0.5,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(2, 5, 5, 5), 0, 0));
		mainPanel.add(new JSeparator(), getConstraints(0, 1, 3, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(2, 5, 2, 5), 0, 2));
		// The table spans two columns and three rows, and the two condition buttons sit beside it
		// in column 2.
		mainPanel.add(tableScrollPane, getConstraints(0, 2, 2, 3, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
						5, 5, 2, 5), 0, 0));
		mainPanel.add(bottomRightPanel, getConstraints(2, 2, 1, 2, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5), 0, 0));
		mainPanel.add(bottomLeftPanel, getConstraints(0, 6, 2, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						5, 5, 5), 0, 0));
		return mainPanel;
	}

	/**
	 * If edits are pending, the user chooses first: Cancel (2) aborts, Yes (0) saves and aborts if
	 * the save fails, and No goes on with the rename. Pending edits are then discarded when the
	 * dialog reloads.
	 */
	protected void renameFilterButtonClicked() {
		int ret;
		ret = 0;
		if (filterUpdated) {
			ret = confirmFilterSave();
			if (ret == 2)
				return;
			if (ret == 0) {
				// confirmFilterSave already saved on Yes and cleared filterUpdated, so this second
				// call returns true without doing anything. It returns false only if the flag is
				// still set.
				if (!updateFilterButtonClicked())
					return;
			}
		}

		// The cast expects the selected item to be a Filter, not the "Select Filter" placeholder
		// string.
		currentFilter = (Filter) filterComboBox.getSelectedItem();

		currentFilter.getName();
		String tmpname = "";

		// Prompts again until the trimmed name is 1 to 50 characters long, and cancelling the
		// prompt returns null and ends the rename. For example, "  ab  " trims to "ab" and is
		// accepted, while a 51-character name shows the length warning and prompts again.
		do {
			String newname = (String) JOptionPane.showInputDialog(getPane(),
					CGHMessages.getMessage(5105));

			if (newname == null)
				return;

			tmpname = newname.trim();
			if (tmpname.length() == 0)
				JOptionPane.showMessageDialog(dlg,
						CGHMessages.getMessage(6008),
						CGHMessages.getMessage(2005),
						JOptionPane.WARNING_MESSAGE);
			else if (tmpname.length() > 50)
				JOptionPane.showMessageDialog(
						dlg,
						CGHMessages.getPattern(
								"VALIDATION_NAME_LENGTH",
								new String[] { Integer
										.toString(50) }),
						CGHMessages.getMessage(2005),
						JOptionPane.WARNING_MESSAGE);

		} while ((tmpname.length() == 0)
				|| (tmpname.length() > 50));

		// The name is checked against all workspace filters, not only those of type 6, and a match
		// ends the rename without changes.
		if (WorkSpace.getInstance().getFilters().getFilterByName(tmpname) != null) {
			JOptionPane
					.showMessageDialog(
							dlg,
							CGHMessages.getPattern(
									"VALIDATION_NAME_EXISTS",
									new String[] {
											CGHMessages.getMessage(1101),
											tmpname }),
							CGHMessages.getMessage(2005),
							JOptionPane.WARNING_MESSAGE);
			return;
		}

		currentFilter.setName(tmpname);
		// The flag is cleared before setSelectedItem so that the combo listener this fires does
		// not ask to save.
		filterUpdated = false; // this will take care of recursive call to the
		// renameFilter - from filtercombo being selected
		filterComboBox.setSelectedItem(currentFilter);
		updateDialogOnFilterChange();
		// The command runs on its own low-priority thread, off the event thread, so the dialog
		// does not wait for it.
		Thread t = new Thread(new Runnable() {
			public void run() {
				callCommand("ARRAY_COLOR_CHANGED");
			}
		});
		t.setPriority(Thread.MIN_PRIORITY);
		t.start();

	}

	public void dialogClosing() {
	}

	/**
	 * This method is called after the dialog is closed.
	 * 
	 * 
	 */
	public void dialogClosed() {
	}

	public boolean closeOnSuccess() {
		return false;
	}

	/**
	 * This method gets data from application workspace and saves the same in
	 * WorkSpace.
	 * 
	 * @param ws
	 *            Workspace reference.
	 */
	public void setDataInWorkSpace(WorkSpace ws) {
	}

	/**
	 * This method displays data in the dialog from ApplicationWorkSpace.
	 * 
	 * @param ws
	 *            WorkSpace reference.
	 */
	public void showDataInDialog(WorkSpace ws) {
		// Closing the window goes through closeButtonClicked, so pending edits still prompt. As in
		// createUI, this is skipped when key 21186 holds 3.
		Integer id = (Integer) WorkSpace.getInstance().get(21186);

		if (!Integer.valueOf(3).equals(id)) {
			dlg.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					closeButtonClicked();
				}
			});
		}
		conditionTable.setModel(new ConditionTableModel());
		TableColumnModel columnModel = conditionTable.getColumnModel();
		int colCount = conditionTable.getColumnCount();
		// Each of the four columns gets its own ConditionCellEditor and a combo-box renderer.
		// getBorder is overridden to return null so that the editor combo draws no border inside
		// the cell.
		for (int i = 0; i < 4; ++i) {
			TableColumn column = columnModel.getColumn(i);
			final Border border = null;
			column.setCellEditor(new ConditionCellEditor(new JComboBox() {

				/**
				 * @see javax.swing.JComponent#getBorder()
				 */
				public Border getBorder() {
					return border;
				}

			}));
			column.setCellRenderer(new ConditionCellRenderer());
			// The attribute column holds the longest texts, so it gets a 150-pixel minimum width.
			if (i == 0) {
				column.setWidth(150);
				column.setMinWidth(150);
			}

		}

		for (int i = 0; i < colCount; ++i) {
			columnModel.getColumn(i).setHeaderRenderer(
					new CGHHeaderRenderer(false));
		}

		// A popup trigger or a right-button release opens the condition menu at the click point.
		conditionTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				if (e.isPopupTrigger()
						|| SwingUtilities.isRightMouseButton(e))
					showCondtiionPopUp((Component) e.getSource(), e.getPoint());
			}
		});

		// Combo items are added in the same order as filters, which the listener relies on when it
		// maps a selected index to a filter.
		filters = ws.getFilters().getFiltersByType(6);

		int fCount = filters.size();
		for (int i = 0; i < fCount; ++i)
			filterComboBox.addItem(filters.get(i));

		// Selecting the placeholder only enables controls, and clears the saved id when key 21186
		// is 3. Any real selection first removes the placeholder from the list.
		filterComboBox.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				JComboBox cb = (JComboBox) e.getSource();
				int idx = cb.getSelectedIndex();
				if (cb.getSelectedItem().equals("Select Filter")) {
					setControlsEnabled(true);
					if (Integer.valueOf(3).equals((Integer) WorkSpace
							.getInstance().get(21186))) {
						saveFilterId("");
					}
					return;
				} else {
					cb.removeItem("Select Filter");

				}
				// selectedOption stays 0 when nothing was pending. confirmFilterSave returns 0
				// only after a successful save.
				int selectedOption = 0;
				if (filterUpdated) {
					selectedOption = confirmFilterSave();
				}
				// The combo holds more items than filters only when an unsaved new filter was
				// appended. Unless the user saved it, that filter is removed and currentFilter
				// falls back to the last saved filter.
				if (filterComboBox.getItemCount() > filters.size()) {

					if (selectedOption != 0) {
						filterComboBox.removeItem(currentFilter);
						currentFilter = (Filter) (filters.get(filters.size() - 1));

					}
				}
				// Positions match only for saved filters. For example, with filters [A, B] and
				// combo [A, B, New], index 1 gives B, while index 2 leaves currentFilter as it
				// was.
				if (idx < filters.size())
					currentFilter = (Filter) filters.get(idx);

				// Pending edits are dropped here whatever the user answered, and
				// updateDialogOnFilterChange then reloads tempConditions from the newly chosen
				// filter.
				filterUpdated = false;
				if (Integer.valueOf(3).equals((Integer) WorkSpace.getInstance()
						.get(21186))) {
					saveFilterId(currentFilter.getId());
				}
				setControlsEnabled(true);
				setEditableBtnsStatus(!currentFilter.isReadOnly());
				updateDialogOnFilterChange();
			}
		});

		// With no type-6 filters, every control is disabled and there is no current filter.
		if (null == filters || filters.size() == 0) {
			// Disable all the components.
			setControlsEnabled(false);
			currentFilter = null;

			if (Integer.valueOf(3).equals((Integer) WorkSpace.getInstance().get(
					21186))) {
				saveFilterId("");
			}
		} else {
			// When key 21186 holds 3, the filter whose id is stored in the workflow parameter is
			// preselected. setSelectedItem fires the listener above, which sets currentFilter. If
			// the parameter is empty or names no known filter, the placeholder is shown instead.
			if (Integer.valueOf(3).equals((Integer) WorkSpace.getInstance().get(
					21186))) {
				if (CGHUtil
						.getParameterValueofCurrentWorkflow("APPLIED_DESIGN_LEVEL_FILTER_ID") != null
						&& CGHUtil
								.getParameterValueofCurrentWorkflow("APPLIED_DESIGN_LEVEL_FILTER_ID")
								.length() > 0) {
					if (ws.getFilters()
							.getFilterById(
									CGHUtil
											.getParameterValueofCurrentWorkflow("APPLIED_DESIGN_LEVEL_FILTER_ID")) != null)
						filterComboBox
								.setSelectedItem(ws
										.getFilters()
										.getFilterById(
												CGHUtil
														.getParameterValueofCurrentWorkflow("APPLIED_DESIGN_LEVEL_FILTER_ID")));
					else {
						// Selecting the placeholder string fires the listener's placeholder
						// branch, which leaves currentFilter null.
						filterComboBox.addItem("Select Filter");
						currentFilter = null;
						filterComboBox.setSelectedItem("Select Filter");
					}

				} else {
					filterComboBox.addItem("Select Filter");
					currentFilter = null;
					filterComboBox.setSelectedItem("Select Filter");
				}
			} else {
				filterComboBox.addItem("Select Filter");
				currentFilter = null;
				filterComboBox.setSelectedItem("Select Filter");
			}
		}

		// Refreshes the table and radio buttons for whatever selection the steps above left.
		updateDialogOnFilterChange();
		if (null != currentFilter) {
			setControlsEnabled(true);
			setEditableBtnsStatus(!this.currentFilter.isReadOnly());
		}
	}

	/**
	 * The radio buttons are disabled while the placeholder is shown. With a null currentFilter the
	 * old tempConditions is kept, but getRowCount reports 0 rows.
	 */
	private void updateDialogOnFilterChange() {
		Object selectedItem = this.filterComboBox.getSelectedItem();
		if (null != selectedItem
				&& "Select Filter"
						.equalsIgnoreCase(selectedItem.toString())) {
			this.includeBtn.setEnabled(false);
			this.excludeBtn.setEnabled(false);
		} else {
			this.includeBtn.setEnabled(true);
			this.excludeBtn.setEnabled(true);
		}

		if (currentFilter != null) {
			// A fresh copy, so table edits cannot change the filter until
			// updateFilterButtonClicked commits them.
			tempConditions = copyConditions(currentFilter.getConditions());
			((AbstractTableModel) conditionTable.getModel())
					.fireTableDataChanged();

			if (currentFilter.isIncludingFilter()) {
				includeBtn.setSelected(true);
			} else {
				excludeBtn.setSelected(true);
			}
		}
		((AbstractTableModel) conditionTable.getModel()).fireTableDataChanged();
		filterComboBox.repaint();
	}

	/**
	 * Handles pending edits first: Cancel aborts and Yes saves, aborting if the save fails. No
	 * discards them, and if the current filter was never saved it is also removed from the combo.
	 */
	private void newFilterButtonClicked() {
		int ret = 0;
		if (filterUpdated) {
			ret = confirmFilterSave();
			if (ret == 2)
				return;

			if (ret == 0) {
				if (!updateFilterButtonClicked())
					return;
			} else {
				if (WorkSpace.getInstance().getFilters().getFilterByName(
						currentFilter.getName()) == null) {
					// The listeners are detached while the unsaved filter is removed, so the
					// selection change this causes does not run the combo handler and prompt
					// again.
					ActionListener[] actionListeners = filterComboBox
							.getActionListeners();
					if (actionListeners != null && actionListeners.length > 0) {
						for (int i = 0; i < actionListeners.length; i++) {
							filterComboBox
									.removeActionListener(actionListeners[i]);
						}
					}
					filterComboBox.removeItem(currentFilter);
					currentFilter = (Filter) filterComboBox.getSelectedItem();
					if (actionListeners != null && actionListeners.length > 0) {
						for (int i = 0; i < actionListeners.length; i++) {
							filterComboBox.addActionListener(actionListeners[i]);
						}
					}
					updateDialogOnFilterChange();
				}
			}
			filterUpdated = false;
		}

		String tmpname = "";

		// An empty name warns and ends the method, while a name over 50 characters warns and
		// prompts again. For example, a 60-character name loops back, and "   " trims to "" and
		// stops.
		while ((tmpname.length() == 0)
				|| (tmpname.length() > 50)) {
			String newname = (String) JOptionPane.showInputDialog(getPane(),
					CGHMessages.getMessage(5105));

			if (newname == null)
				return;

			tmpname = newname.trim();
			if (tmpname.length() == 0) {
				JOptionPane.showMessageDialog(dlg,
						CGHMessages.getMessage(6008),
						CGHMessages.getMessage(2005),
						JOptionPane.WARNING_MESSAGE);
				return;
			}

			if (tmpname.length() > 50) {
				JOptionPane.showMessageDialog(
						dlg,
						CGHMessages.getPattern(
								"VALIDATION_NAME_LENGTH",
								new String[] { Integer
										.toString(50) }),
						CGHMessages.getMessage(2005),
						JOptionPane.WARNING_MESSAGE);
			}
		}

		// Names must be unique across all workspace filters.
		if (WorkSpace.getInstance().getFilters().getFilterByName(tmpname) != null) {
			JOptionPane
					.showMessageDialog(
							dlg,
							CGHMessages.getPattern(
									"VALIDATION_NAME_EXISTS",
									new String[] {
											CGHMessages.getMessage(1101),
											tmpname }),
							CGHMessages.getMessage(2005),
							JOptionPane.WARNING_MESSAGE);
			return;
		}

		// The new filter gets type 6 and one starting condition: the operator EQUALS, with the
		// operand and data type taken from the first of the "6.7" filter headers.
		this.currentFilter = new Filter();
		this.currentFilter.setName(tmpname);
		this.currentFilter.setType(6);

		Condition cond = new Condition();

		cond.setOperator("EQUALS");

		HashMap dataTypes = null;
		HashMap displayNames = null;
		String filterHeaders[] = null;
		try {
			filterHeaders = Design.getFilterHeaders("6.7");
			dataTypes = Design.getDataTypes("6.7");
			displayNames = Design.getDisplayNames("6.7");
		} catch (CGHException e) {
			e.printStackTrace();
		}
		cond.setOperand(displayNames.get(filterHeaders[0]).toString());

		cond.setOperandDataType((Integer) dataTypes.get(filterHeaders[0]));
		this.currentFilter.getConditions().add(cond);

		// The new filter is added to the combo but not yet to filters. It joins filters only when
		// the update button commits it.
		this.filterComboBox.addItem(this.currentFilter);

		// The flag is false during the selection so that the listener does not prompt. Its index
		// equals filters.size(), so the listener leaves currentFilter on the new filter.
		this.filterUpdated = false;
		this.filterComboBox.setSelectedItem(this.currentFilter);

		updateDialogOnFilterChange();

		// Set after the selection so that update and reset become enabled and the new filter
		// counts as unsaved.
		this.filterUpdated = true;

		setControlsEnabled(true);
		return;

	}

	/**
	 * Returns false only when validation fails, and with nothing pending it simply returns true. A
	 * commit stores tempConditions and the include flag in currentFilter, then takes a fresh copy
	 * so that later edits do not change the committed list.
	 */
	private boolean updateFilterButtonClicked() {
		if (filterUpdated) {
			if (!validateFilter())
				return false;
			currentFilter.setConditions(tempConditions);
			currentFilter.setIncludingFilter(includeBtn.isSelected());

			tempConditions = copyConditions(currentFilter.getConditions());

			Conditions conditions = currentFilter.getConditions();
			for (int i = 0; i < conditions.size(); i++) {
				Condition temp = conditions.get(i);

				if (temp.getOperand().equals("Probe ID List")) {

					// While editing, a Probe ID List condition holds the list's name. It is stored
					// as the list's id, and if no list has that name the value is left as it is.
					String value = temp.getValue();

					ProbeIdList probeList = WorkSpace.getInstance()
							.getProbeIdLists().getProbeIdListByName(value);

					if (probeList != null)
						temp.setValue(probeList.getId());
				}

				// Turns the display form back into the stored name, reversing copyConditions. The
				// trailing space must match exactly the text that copyConditions and the editor
				// produce.
				if (temp.getOperand().equals("NumberOfPerfectMatch "))
					temp.setOperand("NumPMHits");
			}


			// This runs on the first commit of a new filter: it gets a unique id and is added to
			// both the local and the workspace lists. When key 21186 is 3, its id also becomes the
			// saved parameter.
			if (!filters.contains(currentFilter)) {
				currentFilter.setId(CGHUtil.getUniqueId(currentFilter));
				filters.addFilter(currentFilter);
				WorkSpace.getInstance().getFilters().addFilter(currentFilter);
				if (Integer.valueOf(3).equals((Integer) WorkSpace.getInstance()
						.get(21186))) {
					saveFilterId(currentFilter.getId());
				}
			}

			callCommand("SAVE_APPLICATION_DATA_CONFIG");
			// When the committed filter's id equals workspace value 30317, counter 604 is
			// incremented, 30318 is set to true, the dialog closes and the apply command is
			// issued.
			if (currentFilter.getId().equals(
					WorkSpace.getInstance().get(30317))) {
				Integer stateCount;
				WorkSpace ws = WorkSpace.getInstance();

				stateCount = (Integer) ws.get(604);
				ws.set(604, stateCount + 1);
				ws.set(30318, true);

				close();

				callCommand("APPLY_DESIGN_FILTER_FROM_DIALOG");
			}
		}
		filterUpdated = false;
		setControlsEnabled(true);

		return true;
	}

	/**
	 * @return whether the edited conditions of the current filter are valid
	 */
	public boolean validateFilter() {
		if (currentFilter == null) {
			filterUpdated = false;
			setControlsEnabled(false);
			return false;
		}

		int cnt = tempConditions.size();

		String errTitle = CGHMessages.getErrorMessage(2005);

		for (int i = 0; i < cnt; ++i) {
			Condition con = tempConditions.get(i);
			// An empty operand, value or operator fails at once, and no other check runs for that
			// condition.
			if (con.getOperand() == null || con.getOperand().length() == 0
					|| con.getValue() == null
					|| con.getValue().length() == 0
					|| con.getOperator().length() == 0) // if any one of the
			// conditions filter is
			// empty...no need of
			// further validation
			{
				JOptionPane.showMessageDialog(dlg, CGHMessages
						.getMessage("FILTER_VALIDATION_EMPTY"),
						errTitle, JOptionPane.WARNING_MESSAGE);
				return false;
			} else {
				// These two operands must parse as the integer 0 or 1. "2" is thrown into the same
				// handler as text like "yes", so both get the same warning.
				if (con.getOperand().equals("Homology")) {
					try {
						int val = Integer.parseInt(con.getValue());
						if (val != 0 && val != 1) {
							throw new NumberFormatException();
						}

					} catch (NumberFormatException e) {
						JOptionPane
								.showMessageDialog(
										dlg,
										"Homology filter can have only 0 or 1 value.",
										errTitle, JOptionPane.WARNING_MESSAGE);
						return false;
					}

				}
				if (con.getOperand().equals("IsPseudoautosomal")) {
					try {
						int val = Integer.parseInt(con.getValue());
						if (val != 0 && val != 1) {
							throw new NumberFormatException();
						}

					} catch (NumberFormatException e) {
						JOptionPane
								.showMessageDialog(
										dlg,
										"IsPseudoautosomal filter can have only 0 or 1 value.",
										errTitle, JOptionPane.WARNING_MESSAGE);
						return false;
					}

				}

				// Code 0 requires an integer and code 1 a double, while codes 2 and 4 are not
				// checked. For example, "3.5" passes code 1 but fails code 0.
				switch (getDataTypeFromSymbol(con.getDataTypeDisplayString())) {
				case 0: {
					try {
						Integer.parseInt(con.getValue());
					} catch (NumberFormatException nfe) {
						JOptionPane
								.showMessageDialog(
										CGHUIManager.frame,
										CGHMessages
												.getMessage(6014));
						return false;
					}
					break;
				}
				case 1: {
					try {
						Double.parseDouble(con.getValue());
					} catch (NumberFormatException nfe) {
						JOptionPane
								.showMessageDialog(
										CGHUIManager.frame,
										CGHMessages
												.getMessage(6013));
						return false;
					}
					break;

				}
				default: {
				}
				}
			}
		}
		return true;
	}

	/**
	 * Refuses to delete the filter that workspace values 30319 and 30317 mark as applied. After
	 * the user confirms, it also refuses when any cyto report's experimental condition has its
	 * design-filter flag set with this filter's id.
	 */
	private void deleteFilterButtonClicked() {

		try {
			if (currentFilter == null) {
				setControlsEnabled(true);
				return;
			}
			WorkSpace ws = WorkSpace.getInstance();
			Boolean isAppliedFilter = (Boolean) ws
					.get(30319);
			if (isAppliedFilter != null && isAppliedFilter) {
				String appliedFilterId = (String) ws
						.get(30317);
				if (appliedFilterId != null
						&& currentFilter.getId().equals(appliedFilterId)) {
					JOptionPane
							.showMessageDialog(
									CGHUIManager.frame,
									CGHMessages
											.getMessage(31043));
					return;
				}
			}
			int confirm = JOptionPane
					.showConfirmDialog(
							CGHUIManager.frame,
							CGHMessages
									.getPattern(
											30093,
											new String[] { currentFilter
													.getName() }),
							CGHMessages
									.getMessage(5157),
							JOptionPane.YES_NO_OPTION);
			// Any answer other than YES (0), including closing the prompt, cancels the delete.
			if (confirm != 0)
				return;

			CytoReports reports = ws.getCytoReports();
			for (int i = 0; i < reports.size(); i++) {

				if (reports.get(i).getExperimentalCondition()
						.getDesFilterFlag()
						&& currentFilter.getId().equals(
								reports.get(i).getExperimentalCondition()
										.getDesFilterId())) {
					JOptionPane
							.showMessageDialog(
									CGHUIManager.frame,
									CGHMessages
											.getPattern(
													30094,
													new String[] {
															currentFilter
																	.getName(),
															reports.get(i)
																	.getName() }));
					return;

				}
			}
			// Only a saved filter is removed, from both lists. An unsaved one is not removed, and
			// currentFilter just becomes the selected combo item.
			if (filters.contains(currentFilter)) {
				filters
						.remove(currentFilter);
				WorkSpace.getInstance().getFilters().remove(currentFilter);
				// Removing the last item empties the combo. The listeners are detached meanwhile,
				// so removeAllItems does not run the combo handler.
				if (filterComboBox.getItemCount() <= 1) {
					ActionListener[] actionListeners = filterComboBox
							.getActionListeners();
					if (actionListeners != null && actionListeners.length > 0) {
						for (int i = 0; i < actionListeners.length; i++) {
							filterComboBox
									.removeActionListener(actionListeners[i]);
						}
					}
					filterUpdated = false;
					filterComboBox.removeAllItems();
					currentFilter = null;
					if (Integer.valueOf(3).equals((Integer) WorkSpace
							.getInstance().get(21186))) {
						saveFilterId("");
					}

					if (actionListeners != null && actionListeners.length > 0) {
						for (int i = 0; i < actionListeners.length; i++) {
							filterComboBox.addActionListener(actionListeners[i]);
						}
					}
				} else {
					// Removing the selected item makes the combo select a neighbour and fire its
					// listener. Clearing the flag first means that listener does not prompt to
					// save.
					filterUpdated = false;
					filterComboBox.removeItem(currentFilter);
					currentFilter = (Filter) filterComboBox.getSelectedItem();
				}

			} else
				currentFilter = (Filter) filterComboBox.getSelectedItem();
		} catch (ArrayIndexOutOfBoundsException e) {
			currentFilter = null;
		}

		updateDialogOnFilterChange();

		if (null == currentFilter)
			setControlsEnabled(false);
		else {
			setControlsEnabled(true);
			setEditableBtnsStatus(!this.currentFilter.isReadOnly());
		}
	}

	/**
	 * Writes the workflow parameter only when it changes. A null id stores "", two empty values do
	 * nothing, and a parameter that does not exist yet is created. Values are compared without
	 * case, so a stored "abc" is not rewritten by "ABC".
	 */
	private void saveFilterId(String filterId) {
		String paramValue = CGHUtil
				.getParameterValueofCurrentWorkflow("APPLIED_DESIGN_LEVEL_FILTER_ID");
		if (paramValue != null) {
			if (filterId == null) {
				CGHUtil.saveParameterInCurrentWorkflow(
						99,
						"APPLIED_DESIGN_LEVEL_FILTER_ID",
						"APPLIED_DESIGN_LEVEL_FILTER_ID",
						"String",
						"");
				return;
			}
			if (filterId.length() == 0 && paramValue.length() == 0) {
				return;
			}
			if (!paramValue.equalsIgnoreCase(filterId)) {
				CGHUtil.saveParameterInCurrentWorkflow(
						99,
						"APPLIED_DESIGN_LEVEL_FILTER_ID",
						"APPLIED_DESIGN_LEVEL_FILTER_ID",
						"String",
						filterId);
				enableSaveButton();
			}
		} else {
			CGHUtil.saveParameterInCurrentWorkflow(
					99,
					"APPLIED_DESIGN_LEVEL_FILTER_ID", 
					"APPLIED_DESIGN_LEVEL_FILTER_ID", "String", filterId);
			enableSaveButton();
		}
	}

	/**
	 * This method enables the save button
	 */
	private void enableSaveButton() {
		/*
		 * getting the ParameterDialogManager instance, and setting the param
		 * panel dirty. So that Save button will get Enabled
		 */
		ParameterDialogManager dialogMgr = ParameterDialogManager.getInstance();
		// The parameter panel is fetched by class name and marked dirty, and notifyParamterChange
		// lets the save button react. Lookup failures are printed and otherwise ignored.
		DesignFilterParamPanel paramPanel;
		try {
			paramPanel = (DesignFilterParamPanel) dialogMgr
					.getParameterPanel("com.telvizo.cgh.ui.components.dialogs.DesignFilterParamPanel");
			paramPanel.setDirty(true);
			dialogMgr.notifyParamterChange();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reloading tempConditions from the filter discards the edits. The flag is cleared only for a
	 * saved filter, so an unsaved new filter stays marked for update.
	 */
	private void resetFilterButtonClicked() {
		if (filters.contains(currentFilter)) {
			filterUpdated = false;
		}
		updateDialogOnFilterChange();
		setControlsEnabled(true);
	}

	/**
	 * confirmFilterSave returns YES after a successful save, CANCEL if the save failed or was
	 * cancelled, NO, or CLOSED_OPTION (-1) when the prompt is dismissed. Every result except
	 * CANCEL closes the dialog.
	 */
	private void closeButtonClicked() {
		int ret = JOptionPane.CANCEL_OPTION;
		if (filterUpdated) {
			ret = confirmFilterSave();
			if (ret != JOptionPane.CANCEL_OPTION) {
				close();
			}
		} else {
			close();
		}
	}

	/**
	 * The new row's previous operator is AND, so the row above shows AND in its logical-operator
	 * column.
	 */
	private void addNewCondition() {
		filterUpdated = true;

		Condition newCond = new Condition();
		newCond.setPrevConditionOperator("AND");
		this.tempConditions.add(newCond);

		((AbstractTableModel) conditionTable.getModel()).fireTableDataChanged();
		setControlsEnabled(true);
	}

	/**
	 * Removes the row under the last right click. The new first row's previous operator is cleared
	 * because nothing comes before it, and an emptied list gets one blank condition so that the
	 * table keeps a row.
	 */
	private void deleteCondition() {
		int row = this.conditionTable.rowAtPoint(menuClickPoint);
		this.tempConditions.removeConditionAt(row);
		filterUpdated = true;
		if (this.tempConditions.size() > 0)
			this.tempConditions.get(0).setPrevConditionOperator("");
		else
			this.tempConditions.add(new Condition());

		((AbstractTableModel) conditionTable.getModel()).fireTableDataChanged();
		setControlsEnabled(true);
	}

	/**
	 * JTable returns selected rows in ascending order, and each removal shifts the later rows up
	 * by one. For example, selecting {1, 3} removes index 1 and then index 3 - 1 = 2, which was
	 * the original row 3.
	 */
	private void deleteConditions() {
		int selectedRowsCount = this.conditionTable.getSelectedRows().length;
		if (selectedRowsCount > 0) {
			int[] selectedRows = this.conditionTable.getSelectedRows();
			int count = 0;
			for (int i = 0; i < selectedRows.length; i++) {

				this.tempConditions.removeConditionAt(selectedRows[i] - count);
				count += 1;
				filterUpdated = true;
			}

			if (this.tempConditions.size() > 0)
				this.tempConditions.get(0).setPrevConditionOperator("");
			else
				this.tempConditions.add(new Condition());
			
		}
		// Stopping the editor after the removals keeps an open editor from holding on to a row
		// that has shifted.
		TableCellEditor cellEditor = conditionTable.getCellEditor();
		if (cellEditor != null) {
			cellEditor.stopCellEditing();
		}
		
		((AbstractTableModel) conditionTable.getModel()).fireTableDataChanged();
		
		setControlsEnabled(true);
	}

	/**
	 * Both menu items are disabled for a read-only filter. Delete acts on the clicked row, not on
	 * the table selection.
	 */
	private void showCondtiionPopUp(Component comp, Point p) {
		JPopupMenu menu = new JPopupMenu();

		menuClickPoint = p;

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
		menu.add(newCondition);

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
		menu.add(deleteCondition);


		menu.show(comp, p.x, p.y);
	}

	/**
	 * Copies each condition's fields into a new Condition and shows the stored operand NumPMHits
	 * as "NumberOfPerfectMatch " with a trailing space. A null list gives null.
	 */
	private Conditions copyConditions(Conditions conditions) {
		if (null == conditions)
			return null;

		Conditions tempConditions = new Conditions();
		int cnt = conditions.size();
		for (int i = 0; i < cnt; ++i) {
			Condition cond = (Condition) conditions.get(i);
			Condition newCond = new Condition();

			if (cond.getOperand().equals("NumPMHits")) {
				newCond.setOperand("NumberOfPerfectMatch ");
			} else {
				newCond.setOperand(cond.getOperand());
			}

			newCond.setOperandDataType(cond.getOperandDataType());
			newCond.setPrevConditionOperator(cond.getPrevConditionOperator());
			newCond.setValue(cond.getValue());
			newCond.setOperator(cond.getOperator());

			tempConditions.add(newCond);
		}
		return tempConditions;
	}

	/**
	 * Yes runs the save. If filterUpdated is still set afterwards, validation failed, so CANCEL is
	 * returned and callers abort. The results are 0 for yes, 1 for no, 2 for cancel and -1 when
	 * the prompt is closed.
	 */
	private int confirmFilterSave() {
		int ret = JOptionPane.showConfirmDialog(getPane(), CGHMessages
				.getMessage(5106),
				CGHMessages.getMessage(5107),
				JOptionPane.YES_NO_CANCEL_OPTION);

		if (ret == 0) {
			updateFilterButtonClicked();
			if (filterUpdated) {
				ret = JOptionPane.CANCEL_OPTION;
			}
		}
		return ret;
	}

	/**
	 * An unknown symbol gives "", which validateFilter rejects as an empty operator.
	 */
	private String getOperatorFromSymbol(String value) {
		if (value.equals("="))
			return "EQUALS";
		else if (value.equals("<"))
			return "LT";
		else if (value.equals("<="))
			return "LTE";
		else if (value.equals(">"))
			return "GT";
		else if (value.equals(">="))
			return "GTE";

		return "";
	}

	/**
	 * Maps the text of messages 5016 to 0, 5017 to 1 and 5018 to 4. Message 5019 and any other
	 * text give 2, which validateFilter does not check.
	 */
	private int getDataTypeFromSymbol(String value) {
		if (value.equals(CGHMessages.getMessage(5016)))
			return 0;
		else if (value.equals(CGHMessages.getMessage(5017)))
			return 1;
		else if (value.equals(CGHMessages.getMessage(5018)))
			return 4;
		else if (value.equals(CGHMessages.getMessage(5019)))
			return 2;

		return 2;
	}

	/**
	 * Any text other than the two labels maps to AND.
	 */
	private String getLogicalOperFromSymbol(String value) {
		if (value.equals(CGHMessages.getMessage(5020)))
			return "AND";
		else if (value.equals(CGHMessages.getMessage(5021)))
			return "OR";

		return "AND";
	}

	/**
	 * The argument affects only the combo box, and the other controls follow the dialog state.
	 * Update and reset need pending edits, delete and rename need a saved filter, and
	 * delete-condition also needs at least one row.
	 */
	private void setControlsEnabled(boolean enabled) {
		filterComboBox.setEnabled(enabled);
		updateBtn.setEnabled(filterUpdated);
		deleteBtn.setEnabled(filters.size() > 0
				&& filters.contains(currentFilter));
		renameBtn.setEnabled(filters.size() > 0
				&& filters.contains(currentFilter));
		resetBtn.setEnabled(filterUpdated);
		newConditionButton.setEnabled(currentFilter != null);
		deleteConditionButton.setEnabled(currentFilter != null
				&& tempConditions != null && tempConditions.size() > 0);
	}

	public boolean isFilterUpdated() {
		return this.filterUpdated;
	}

	/**
	 * Enables or disables the editing controls depending on whether the
	 * currently selected filter is editable.
	 * 
	 * @param isEditable
	 */
	private void setEditableBtnsStatus(boolean isEditable) {
		String toolTipText = null;
		if (!isEditable) {
			toolTipText = CGHMessages.getMessage(31247);
		}
		this.renameBtn.setEnabled(isEditable);
		this.renameBtn.setToolTipText(toolTipText);

		this.newConditionButton.setEnabled(isEditable);
		this.newConditionButton.setToolTipText(toolTipText);
		this.deleteConditionButton.setEnabled(isEditable);
		this.deleteConditionButton.setToolTipText(toolTipText);
		this.includeBtn.setToolTipText(toolTipText);
		this.excludeBtn.setToolTipText(toolTipText);
		this.deleteBtn.setEnabled(isEditable);
		this.deleteBtn.setToolTipText(toolTipText);
		this.conditionTable.setEnabled(isEditable);
		this.conditionTable.setToolTipText(toolTipText);
	}

	/**
	 * Shows tempConditions as attribute, operator, value and logical operator. Row i's logical
	 * operator is stored as the previous operator of row i + 1, so the last row has none.
	 */
	private class ConditionTableModel extends AbstractTableModel {

		/**
		 * @see javax.swing.table.TableModel#getColumnCount()
		 */
		public int getColumnCount() {
			return 4;
		}

		/**
		 * @see javax.swing.table.TableModel#getRowCount()
		 */
		public int getRowCount() {
			if (currentFilter != null && tempConditions != null)
				return tempConditions.size();
			else
				return 0;
		}

		/**
		 * @param columnIndex
		 * @return Class
		 */
		public Class getColumnClass(int columnIndex) {
			return getValueAt(0, columnIndex).getClass();
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// The last row's logical-operator cell is read-only because there is no next condition
			// to hold the value.
			if ((rowIndex == tempConditions.size() - 1) && columnIndex == 3)
				return false;
			return true;
		}

		/**
		 * @param rowIndex
		 * @param columnIndex
		 * @return Object.
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {
			if (currentFilter == null) {
				return "";
			}
			Condition cond = tempConditions.get(rowIndex);

			switch (columnIndex) {
			case 0:
				return cond.getOperand();
			case 1:
				return cond.getOperatorDisplayString();
			case 2:
				// A Probe ID List value is an id after a commit but a name while it is being
				// edited. The id lookup returns the list object, otherwise a matching name is
				// returned as text, and anything else shows as "".
				if (cond.getOperand().equals("Probe ID List")) {
					ProbeIdList probeIdList = WorkSpace.getInstance()
							.getProbeIdLists().getProbeIdListById(
									cond.getValue());

					if (probeIdList == null) {
						if (WorkSpace.getInstance().getProbeIdLists()
								.getProbeIdListByName(cond.getValue()) != null)
							return cond.getValue();
						return "";
					}
					return probeIdList;
				}
				return tempConditions.get(rowIndex).getValue();
			case 3:
				if (rowIndex < tempConditions.size() - 1) {
					return tempConditions.get(rowIndex + 1)
							.getLogicalOperatorDisplayString();
				}
		
				return "";
			}
			return "";

		}

		/**
		 * @param aValue
		 * @param row
		 * @param col
		 */
		public void setValueAt(Object aValue, int row, int col) {
			// Out-of-range rows and null values, such as an empty probe-list editor, are ignored.
			if (tempConditions == null || tempConditions.size() <= row)
				return;


			if (aValue == null) {
				return;
			}
			Condition condition = tempConditions.get(row);

			switch (col) {
			case 0: {
				// The display name is mapped back to its key, and the data type is taken from the
				// first key whose display name matches the chosen text.
				condition.setOperand(getActualName(aValue.toString()));
				try {

					HashMap dataTypes = Design
							.getDataTypes("6.7");

					HashMap displayNames = Design
							.getDisplayNames("6.7");


					for (Iterator iter = displayNames.keySet().iterator(); iter
							.hasNext();) {
						String key = (String) iter.next();
						if (displayNames.get(key).toString().equals(
								aValue.toString())) {
							condition.setOperandDataType((Integer) dataTypes
									.get(key));
							break;
						}
					}

				} catch (CGHException ce) {
					ce.printStackTrace();
				}
				break;
			}
			case 1:
				condition.setOperator(getOperatorFromSymbol(aValue.toString()));
				break;
			case 2:
				// For boolean data types, anything but true or false is rejected. The condition
				// then stays unchanged, but the code below still marks the filter dirty.
				if (condition.getDataTypeDisplayString().equalsIgnoreCase(
						"boolean")) {
					if (!(aValue.toString().equalsIgnoreCase("true") || (aValue
							.toString().equalsIgnoreCase("false")))) {
						JOptionPane.showMessageDialog(CGHUIManager.frame,
								"Enter true or false");
						break;
					}
				}

				condition.setValue(aValue.toString());
				break;
			case 3:
				// The logical operator is stored on the next condition, and edits on the last row
				// are dropped.
				if (row != tempConditions.size() - 1) {
					Condition nextCond = (Condition) tempConditions
							.get(row + 1);
					nextCond.setPrevConditionOperator(getLogicalOperFromSymbol(aValue
							.toString()));
				}
				break;
			}
			filterUpdated = true;
			setControlsEnabled(true);
		}

		/**
		 * @param displayName
		 * @return the key whose display name matches, or " " if none does
		 */
		private String getActualName(String displayName) {
			String key = null;
			try {
				if (displayName.equals("NumberOfPerfectMatch "))
					return displayName;

				HashMap displayNames = Design
						.getDisplayNames("6.7");

				for (Iterator iter = displayNames.keySet().iterator(); iter
						.hasNext();) {
					key = (String) iter.next();
					if (displayName
							.equals(displayNames.get(key).toString())) {
						return key;
					}
				}
			} catch (CGHException ce) {
				ce.printStackTrace();
			}
			return " ";
		}

		@Override
		public String getColumnName(int column) {
			String val = "";
			switch (column) {
			case 0: {
				val = CGHMessages.getMessage("Attribute");
				break;
			}
			case 1: {
				val = CGHMessages.getMessage("Operator");
				break;
			}
			case 2: {
				val = CGHMessages.getMessage("Value");
				break;
			}
			case 3: {
				val = CGHMessages.getMessage("Logical Operator");
				break;
			}
			}
			return val;
		}
	}

	/**
	 * One combo box is reused for every cell. It is cleared and given a single item, the cell's
	 * value, and it is painted blue when the row is selected.
	 */
	private class ConditionCellRenderer extends JComboBox implements
			TableCellRenderer {

		/**
		 * This is the implementation of the getTableCellRendererComponent()
		 * method 0f TableCellRenderer Interface.
		 * 
		 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable,
		 *      java.lang.Object, boolean, boolean, int, int)
		 */
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {

			removeAllItems();
			if (isSelected) {
				this.setBackground(Color.BLUE);
			} else {
				this.setBackground(table.getBackground());
				this.setOpaque(true);
			}
			// Only the value cell of the row being edited shows a fixed first choice in place of
			// the value: true for boolean types, and 0 for Homology and IsPseudoautosomal.
			if (column == 2 && row == table.getEditingRow()) {
				Condition condition = tempConditions.get(row);

				if (condition.getDataTypeDisplayString() != null) {
					if (condition.getDataTypeDisplayString().toLowerCase()
							.indexOf("boolean") != -1) {
						addItem("true");
						setSelectedItem("true");
						return this;
					}

					if (condition.getOperand().equals("Homology")) {
						addItem("0");
						setSelectedItem("0");
						return this;
					}
					if (condition
							.getOperand()
							.equals("IsPseudoautosomal")) {
						addItem("0");
						setSelectedItem("0");
						return this;
					}
				}
			}
			// For a probe-list cell the value may be the ProbeIdList object, so its toString is
			// what appears.
			addItem(value.toString());
			return this;
		}

	}

	/**
	 * Each column keeps a single editor instance, whose combo is emptied and refilled by column
	 * every time an edit starts.
	 */
	private class ConditionCellEditor extends DefaultCellEditor {
		public ConditionCellEditor(JComboBox comboBox) {
			super(comboBox);
		}

		public Component getTableCellEditorComponent(JTable table,
				Object value, boolean isSelected, final int row, final int col) {
			JComboBox editor = (JComboBox) super.getTableCellEditorComponent(
					table, value, isSelected, row, col);
			editor.removeAllItems();

			switch (col) {
			// Lists the display names of the "6.7" headers whose data type is present and not -1,
			// with NumPMHits shown as "NumberOfPerfectMatch ". The first item added becomes the
			// selection and is written to the model at once, so the row's operand and type are set
			// as soon as editing starts.
			case 0: {
				HashMap dataTypes = null;
				HashMap displayNames = null;
				String validFilterHeaders[] = null;
				
					dataTypes = Design
							.getDataTypes("6.7");
					try {
						displayNames = Design.getDisplayNames("6.7");
						
						String filterHeaders[] = Design
						.getFilterHeaders("6.7");

				validFilterHeaders = new String[filterHeaders.length];
				for (int i = 0; i < filterHeaders.length; i++) {
					validFilterHeaders[i] = filterHeaders[i];
				}
				displayNames.putAll(Design
						.getDisplayNames("6.7"));
					} catch (CGHException e) {
						e.printStackTrace();
					}
				
				if (dataTypes != null) {
					for (int i = 0; i < validFilterHeaders.length; i++) {

						Integer dataType = (Integer) dataTypes
								.get(validFilterHeaders[i]);
						if (dataType != null
								&& dataType.intValue() != -1) {
							if (displayNames.get(validFilterHeaders[i])
									.toString().equals("NumPMHits"))
								editor.addItem("NumberOfPerfectMatch ");
							else
							editor
									.addItem(displayNames
											.get(
													validFilterHeaders[i])
											.toString());
						}
					}
				}

				table.setValueAt(editor.getSelectedItem(), row, col);
				break;
			}
			case 1: {
				Condition condition = tempConditions.get(row);
				// Probe ID List allows only "=", which is not written back. Other operands get the
				// five symbols, and the model starts on "=", which is written at once and stored
				// as EQUALS.
				if (condition.getOperand().equals("Probe ID List")) {
					editor.addItem("=");
				} else {
					editor.setModel(new DefaultComboBoxModel(compOperators));
					table.setValueAt(editor.getSelectedItem(), row, col);
				}
				break;
			}
			case 2: {
				Condition condition = tempConditions.get(row);
				// Homology offers 0 and 1, preselects 1, which is written at once, and allows no
				// typing.
				if (condition.getOperand().equals("Homology")) {
					editor.removeAll();
					editor.addItem("0");
					editor.addItem("1");
					editor.setSelectedIndex(1);
					editor.setEditable(false);
					table.setValueAt(editor.getSelectedItem(), row, col);
				} else if (condition.getOperand().equals("IsPseudoautosomal")) {
					editor.removeAll();
					editor.addItem("0");
					editor.addItem("1");
					editor.setSelectedIndex(1);
					editor.setEditable(false);
					table.setValueAt(editor.getSelectedItem(), row, col);
				} else if (condition.getOperand().equals("Probe ID List")) {
					editor.removeAll();
					ProbeIdLists probeIdLists = WorkSpace.getInstance()
							.getProbeIdLists();
					if (probeIdLists != null
							&& probeIdLists.getAllProbeIdListsCount() != 0) {
						ArrayList probeList = probeIdLists
								.getUniqueProbeIdList();
						for (int i = 0; i < probeList.size(); i++) {
							editor.addItem(probeList.get(i));

						}
					}
					editor.setEditable(false);
					table.setValueAt(editor.getSelectedItem(), row, col);
				} else {
					// Any other operand gets an empty, editable combo for free text. The editable
					// flag set by the branches above stays on this shared combo until this branch
					// resets it.
					editor.setEditable(true);
				}
				break;
			}
			case 3: {
				// Offers the two localized logical-operator labels, and setValueAt converts the
				// chosen one to AND or OR.
				editor.setModel(new DefaultComboBoxModel(logicalOperators));
				break;
			}
			}
			return editor;
		}
	}
}
