/*
 * A dialog for creating, renaming, editing and deleting the workspace's filters of type 4, each a
 * list of attribute/operator/value conditions joined by AND or OR. Edits go to tempConditions, a
 * copy of the selected filter's conditions shown through ConditionTableModel, and filterUpdated
 * marks unsaved edits. Any action that would leave the current filter first asks whether to save.
 * Saving validates the conditions, writes them back, adds a new filter to both the local and the
 * workspace lists, and triggers the application's save action. A new filter exists only as an
 * extra combo box entry until it is saved.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Condition;
import com.telvizo.cgh.dal.entity.Conditions;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.Filters;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.frames.IntervalPenetranceSummaryDialog;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;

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

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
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
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.apache.log4j.Logger;

/**
 * Dialog for creating, editing and deleting interval penetrance filters.
 */

public class IntervalPenetranceFilterDialog extends JDialog {

	/**
	 * Used only when looking up the build's chromosome list during validation throws.
	 */
	private static Logger objLogger = Logger
			.getLogger(IntervalPenetranceFilterDialog.class.getName());

	/**
	 * The type-4 filters taken from the workspace, kept in step with the workspace list on save
	 * and delete. The combo box can hold one more item than this list, an unsaved new filter, and
	 * the combo listener detects that by comparing the two counts.
	 */
	Filters filters;

	/**
	 * Only its dialog instance is used, as the owner window of this dialog.
	 */
	IntervalPenetranceSummaryDialog parent;

	/**
	 * The filter shown in the dialog. It may be a new filter not yet in filters, and it is null
	 * when there is none.
	 */
	Filter currentFilter;

	Filter newFilter;

	Condition newCondition;

	/**
	 * The working copy that the table reads and edits. It replaces the filter's conditions only in
	 * updateFilterButtonClicked, so the stored filter is untouched until then.
	 */
	Conditions tempConditions;


	/**
	 * True while the working copy or the include/exclude choice differs from the stored filter. It
	 * triggers the save prompt and sets whether Update and Reset are enabled.
	 */
	boolean filterUpdated = false;

	private JComboBox filterComboBox;

	private JTable conditionTable;

	private JScrollPane tableScrollPane;

	private JLabel nameLbl;

	private JButton resetBtn;

	private JButton deleteBtn;

	private JButton updateBtn;

	private JRadioButton includeBtn;

	private JButton newBtn;

	private JButton renameBtn;

	private JRadioButton excludeBtn; 

	private JButton newConditionButton;

	private JButton deleteConditionButton; 

	/**
	 * Comparison symbols offered in the operator column. Chromosome names get only the single "="
	 * entry below.
	 */
	private String[] compOperators = { "=", "<", "<=", ">", ">=" };

	private String[] compOperatorsForChrName = { "=" };

	/**
	 * Display strings for the logical operator column, mapped back to "AND" or "OR" by
	 * getLogicalOperFromSymbol.
	 */
	private String[] logicalOperators = {
			CGHMessages.getMessage(5020),
			CGHMessages.getMessage(5021)
	};

	/**
	 * Attribute names offered in column 0 and stored as operands with their padding. getDataType
	 * trims both sides before comparing, but validateInputs compares the chromosome entry
	 * untrimmed.
	 */
	String[] attribs = {
			" Chr Name ", " Start ", " Stop ", "Amp PercentPenetrance",
			"Del PercentPenetrance","Aberration Size ", "No of Probes"
	};

	/**
	 * Parallel to attribs and read by validateInputs. 0 means the value must parse as an int, 1 as
	 * a double, and 2 must match a chromosome of the loaded build. For example, "Amp
	 * PercentPenetrance" is at index 3, which maps to 1, so "12.5" passes.
	 */
	private int[] attribsDataType = {
			2,0,0,1,1,0,0
	};

	/**
	 * Where the last right-click on the table landed, so that deleteCondition can find the row.
	 */
	private Point menuClickPoint;

	private WorkSpace ws = WorkSpace.getInstance();

	public IntervalPenetranceFilterDialog(IntervalPenetranceSummaryDialog parent) {
		super(parent.getDialogInstance());

		this.parent = parent;
		this.setLayout(new GridBagLayout());

		// These five buttons must exist before getMainPanel runs, because it sets their text and
		// listeners.
		this.resetBtn = new JButton();
		this.deleteBtn = new JButton();
		this.updateBtn = new JButton();
		this.newBtn = new JButton();
		this.renameBtn = new JButton();

		JPanel mainPanel = getMainPanel();

		JButton btnClose = new JButton();

		this.resetBtn.setMnemonic('r');
		this.deleteBtn.setMnemonic('d');
		this.updateBtn.setMnemonic('u');
		this.newBtn.setMnemonic('n');
		btnClose.setMnemonic('c');

		JPanel panelButtons = new JPanel();

		panelButtons.setLayout(new GridLayout(1, 5, 5, 5));
		panelButtons.add(newBtn);
		panelButtons.add(updateBtn);
		panelButtons.add(resetBtn);
		panelButtons.add(deleteBtn);
		panelButtons.add(renameBtn);

		btnClose.setText(CGHMessages.getMessage(5009));
		btnClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				closeButtonClicked();
			}
		});

		// Row 0 holds the main panel across both columns; row 1 holds the filter buttons on the
		// left and Close on the right.
		this.add(mainPanel, getConstraints(0, 0, 2, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				new Insets(10, 10, 5, 10), 0, 0));
		this.add(panelButtons, getConstraints(0, 1, 1, 1, 0.2, 0.2,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0,
						0, 10, 0), 0, 0));
		this.add(btnClose, getConstraints(1, 1, 1, 1, 0.9, 0.2,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(
						0, 0, 10, 15), 0, 0));

		// Runs before pack so the packed size includes the filled table and combo box.
		showDataInDialog(ws);

		this.setTitle(CGHMessages.getMessage(21302));
		this.pack();
		this.setLocationRelativeTo(CGHUIManager.frame);
		this.setResizable(false);
	}

	/**
	 * Thin wrapper that builds one GridBagConstraints from all eleven values.
	 */
	protected GridBagConstraints getConstraints(int gridx, int gridy,
			int gridwidth, int gridheight, double weightx, double weighty,
			int anchor, int fill, Insets in, int ipadx, int ipady) {
		return new GridBagConstraints(gridx, gridy, gridwidth, gridheight,
				weightx, weighty, anchor, fill, in, ipadx, ipady);

	}

	private JPanel getMainPanel() {

		this.nameLbl = new JLabel();
		TitledBorder titleBorder1 = new TitledBorder(CGHMessages
				.getMessage(5015)
				+ " " + CGHMessages.getMessage(1101));

		this.filterComboBox = new JComboBox();
		Dimension buttonDim = new Dimension(343, 24);
		this.filterComboBox.setPreferredSize(buttonDim);
		this.filterComboBox.setMinimumSize(buttonDim);
		this.filterComboBox.setMaximumSize(buttonDim);
		this.filterComboBox.setEditable(false);
		// Replaces the 343x24 maximum set just above. GridBagLayout sizes from the preferred and
		// minimum sizes.
		this.filterComboBox.setMaximumSize(new Dimension(50,this.filterComboBox.getHeight()));

		this.conditionTable = new JTable();
		// Automatic resizing is off so the minimum widths set in showDataInDialog hold, and the
		// scroll pane scrolls horizontally instead.
		this.conditionTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		this.conditionTable.getTableHeader().setReorderingAllowed(false);

		this.tableScrollPane = new JScrollPane(this.conditionTable);

		ButtonGroup buttonGroup1 = new ButtonGroup();
		this.includeBtn = new JRadioButton();
		this.excludeBtn = new JRadioButton();
		this.includeBtn.setMnemonic('i');
		this.excludeBtn.setMnemonic('e');
		buttonGroup1.add(this.includeBtn);
		buttonGroup1.add(this.excludeBtn);

		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new GridBagLayout());

		mainPanel.setBorder(titleBorder1);

		this.nameLbl.setText(CGHMessages.getMessage(5010));
		this.tableScrollPane.setBorder(BorderFactory.createLoweredBevelBorder());

		this.resetBtn.setText(CGHMessages.getMessage(5011));
		this.resetBtn.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				resetFilterButtonClicked();

			}
		});

		this.deleteBtn.setText(CGHMessages.getMessage(5012));
		this.deleteBtn.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				deleteFilterButtonClicked();

			}
		});

		this.updateBtn.setText(CGHMessages.getMessage(5022));
		this.updateBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateFilterButtonClicked();
			}
		});

		this.newBtn.setText(CGHMessages.getMessage(5014));
		this.newBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				newFilterButtonClicked();
			}
		});

		this.renameBtn.setText(CGHMessages.getMessage(6158));
		this.renameBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				renameFilterButtonClicked();
			}
		});

		this.includeBtn.setText(CGHMessages.getMessage(5101));
		// The radio buttons' setSelected calls in updateDialogOnFilterChange do not fire action
		// events, so only a user click marks the filter as changed here.
		this.includeBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				filterUpdated = true;
				setControlsEnabled(true);
			}
		});

		this.excludeBtn.setText(CGHMessages.getMessage(5102));
		this.excludeBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				filterUpdated = true;
				setControlsEnabled(true);
			}
		});

		JPanel panelConditionButtons = new JPanel();
		panelConditionButtons.setLayout(new GridLayout(2, 1, 5, 5));

		JButton btnNewCondition = new JButton(CGHMessages
				.getMessage(5103));
		btnNewCondition.setMnemonic('e');
		btnNewCondition.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addNewCondition();
			}
		});
		this.newConditionButton = btnNewCondition;

		panelConditionButtons.add(btnNewCondition);

		JButton btnDeleteCondition = new JButton(CGHMessages
				.getMessage(5104));
		btnDeleteCondition.setMnemonic('l');
		btnDeleteCondition.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				deleteConditions();
			}
		});
		this.deleteConditionButton = btnDeleteCondition;
		panelConditionButtons.add(btnDeleteCondition);

		JPanel panelIncludeExclude = new JPanel();
		panelIncludeExclude.setLayout(new GridLayout(1, 2, 5, 5));
		panelIncludeExclude.add(this.includeBtn);
		panelIncludeExclude.add(this.excludeBtn);

		this.tableScrollPane.setPreferredSize(new Dimension(425, 150));
		this.tableScrollPane.setMinimumSize(new Dimension(425, 150));

		// Label and combo box sit in row 0, the separator spans three columns in row 1, the table
		// fills rows 2 to 4 in columns 0 and 1, the condition buttons sit in column 2, and
		// include/exclude sits in row 6.
		mainPanel.add(this.nameLbl, getConstraints(0, 0, 1, 1, 0, 0,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10,
				5, 10, 5), 0, 0));
		mainPanel.add(this.filterComboBox, getConstraints(1, 0, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(10, 5, 5, 5), 0, 0));
		mainPanel.add(new JSeparator(), getConstraints(0, 1, 3, 1, 0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 5), 0, 2));
		mainPanel.add(this.tableScrollPane, getConstraints(0, 2, 2, 3, 0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(5, 5, 5, 5), 0, 0));
		mainPanel.add(panelIncludeExclude, getConstraints(0, 6, 2, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						5, 5, 5), 0, 0));
		mainPanel.add(panelConditionButtons, getConstraints(2, 2, 1, 2, 0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5), 0, 0));

		return mainPanel;

	}

	/**
	 * Cancel at the save prompt aborts, and Yes aborts if validation fails. After No, clearing the
	 * flag and reloading from the filter drops the unsaved edits. The new name is only set on the
	 * Filter object, and no save action is triggered here.
	 */
	protected void renameFilterButtonClicked() {

		String filterName;
		int index = 0;

		if (this.filterUpdated) {
			index = confirmFilterSave();
			if (index == JOptionPane.CANCEL_OPTION) {
				return;
			} else if (index == JOptionPane.YES_OPTION) {
				if (!this.updateFilterButtonClicked()) {
					return;
				}
			}
		}
		this.currentFilter = (Filter) this.filterComboBox.getSelectedItem();
		filterName = Filters.getNewFilterName(this);
		// A null or blank name leaves the filter unchanged.
		if (filterName == null || (filterName != null && filterName.trim().length() == 0)) {
			return;
		}
		this.currentFilter.setName(filterName);
		this.filterUpdated = false;
		this.filterComboBox.setSelectedItem(this.currentFilter);
		this.updateDialogOnFilterChange();
	}

	public void dialogClosing() {
	}

	public void dialogClosed() {
	}

	/**
	 * Always false. This hook and the three empty ones around it have no effect on the dialog.
	 */
	public boolean closeOnSuccess() {
		return false;
	}

	public void setDataInWorkSpace(WorkSpace ws) {
	}

	public void showDataInDialog(WorkSpace ws) {

		// Closing the window goes through the same save prompt as the Close button.
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				closeButtonClicked();
			}
		});

		// create condition table model
		this.conditionTable.setModel(new ConditionTableModel());

		// All four columns get a combo box editor and renderer. The attribute and logical operator
		// columns get minimum widths of 150 and 100.
		for (int i = 0; i < 4; i++) {
			TableColumn col = this.conditionTable.getColumnModel().getColumn(i);
			if (i == 0) {
				col.setMinWidth(150);
			} else if (i == 3) {
				col.setMinWidth(100);
			}
			col.setCellEditor(new ConditionCellEditor(new JComboBox()));
			col.setCellRenderer(new ConditionCellRenderer());
		}

		// A right-click opens a menu to add a condition or delete the clicked row.
		this.conditionTable.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e)) {
					showCondtiionPopUp((Component) e.getSource(), e.getPoint());
				}
			}
		});

		this.filters = ws.getFilters().getFiltersByType(4);
		
		// initialize currentFilter to first filter in list
		if (this.filters.size() > 0) {
			this.currentFilter = this.filters.get(0);
		} else {
			this.currentFilter = null;
			this.setControlsEnabled(false);
		}

		// Items are added before the listener is registered, so filling the combo box, which
		// selects its first item, does not run the save prompt logic.
		for (int i = 0, l = this.filters.size(); i < l; i++) {
			this.filterComboBox.addItem(this.filters.get(i));
		}

		this.filterComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// ret starts at 0, the value of JOptionPane.YES_OPTION. The extra unsaved item is
				// therefore removed only when a prompt was shown and answered No. For example,
				// with filters A and B, the combo holding A, B and New, and New edited: picking A
				// and answering No removes New, sets B, and then index 0 selects A.
				int ret = 0;
				int selectedIndex = ((JComboBox) e.getSource())
						.getSelectedIndex();
				if (filterUpdated) {
					ret = confirmFilterSave();
					if (ret == JOptionPane.CANCEL_OPTION) {
						return;
					} else if (ret == JOptionPane.YES_OPTION) {
						if (!updateFilterButtonClicked()) {
							return;
						}
					}
				}

				// After a Yes, the new filter has been added to filters, so the counts match and
				// nothing is removed.
				if (filterComboBox.getItemCount() > filters.size()) {
					if (ret != JOptionPane.YES_OPTION) {
						filterComboBox.removeItem(currentFilter);
						currentFilter = filters.get(filters.size() - 1);
					}
				}

				// An index past the stored filters means the unsaved new filter itself was chosen,
				// so currentFilter stays as it is.
				if (selectedIndex < filters.size()) {
					currentFilter = filters.get(selectedIndex);
				}

				// Clearing the flag before reloading discards edits that the user chose not to
				// save.
				filterUpdated = false;
				updateDialogOnFilterChange();
			}
		});

		// Enabling the controls and then freezing them means an existing filter opens read-only.
		// Only the combo box, New and Close stay usable until a new filter is created.
		updateDialogOnFilterChange();
		if (currentFilter != null) {
			setControlsEnabled(true);
			freeze_Unfreeze_Options(true);
		}
	}

	private void updateDialogOnFilterChange() {
		if (this.currentFilter != null) {
			// The conditions are copied so table edits cannot reach the stored filter before
			// Update. With no current filter the old copy stays, but the table shows no rows.
			this.tempConditions = this.copyConditions(this.currentFilter
					.getConditions());
			if (this.currentFilter.isIncludingFilter()) {
				this.includeBtn.setSelected(true);
			} else {
				this.excludeBtn.setSelected(true);
			}
		}
		((AbstractTableModel) this.conditionTable.getModel()).fireTableDataChanged();
		this.filterComboBox.repaint();
	}

	private void newFilterButtonClicked() {

		String filterName;

		// After No, an unsaved new filter (one missing from the workspace) is dropped from the
		// combo box. A stored filter's edits are dropped when the working copy is reloaded below.
		if (this.filterUpdated) {
			int index = confirmFilterSave();
			if (index == JOptionPane.CANCEL_OPTION) {
				return;
			} else if (index == JOptionPane.YES_OPTION) {
				if (!updateFilterButtonClicked()) {
					return;
				}
			} else {
				if (WorkSpace.getInstance().getFilters().getFilterByName(this.currentFilter.getName()) == null) {
					// get the list of action listeners
					ActionListener[] actionListeners = this.filterComboBox.getActionListeners();
					// if there are action listen, remove them while deleting
					// the item
					if (actionListeners != null && actionListeners.length > 0) {
						for (int i = 0; i < actionListeners.length; i++) {
							this.filterComboBox.removeActionListener(actionListeners[i]);
						}
					}
					this.filterComboBox.removeItem(this.currentFilter);
					this.currentFilter = (Filter) this.filterComboBox.getSelectedItem();
					if (actionListeners != null && actionListeners.length > 0) {
						for (int i = 0; i < actionListeners.length; i++) {
							this.filterComboBox.addActionListener(actionListeners[i]);
						}
					}
					this.updateDialogOnFilterChange();
				}
			}
			this.filterUpdated = false;
		}
		filterName = Filters.getNewFilterName(this);
		if (filterName == null || (filterName != null && filterName.trim().length() == 0)) {
			return;
		}

		this.currentFilter = new Filter();
		this.currentFilter.setName(filterName);
		this.currentFilter.setType(4);
		// A new filter starts with one empty condition so the table has a row to edit.
		this.currentFilter.getConditions().add(new Condition());
		this.filterComboBox.addItem(this.currentFilter);
		// Cleared before setSelectedItem so the combo listener it fires does not prompt. That
		// listener sees the new item's index is past the stored filters and keeps it as current.
		this.filterUpdated = false;
		this.filterComboBox.setSelectedItem(this.currentFilter);
		this.updateDialogOnFilterChange();

		// Marked as changed so the new filter counts as unsaved until Update. Unfreezing opens the
		// table and the editing buttons.
		this.filterUpdated = true;
		this.setControlsEnabled(true);
		freeze_Unfreeze_Options(false);

	}

	/**
	 * Returns false only when validation fails, and callers use that to abort. It returns true
	 * after a save, and also when there was nothing to save.
	 */
	private boolean updateFilterButtonClicked() {
		Condition condition;
		if (this.filterUpdated) {
			if (!validateInputs()) {
				return false;
			}
			// validateInputs has already rejected null operands, so each condition's data type can
			// be taken from its attribute name here.
			for (int i = 0, l = this.tempConditions.size(); i < l; i++) {
				condition = this.tempConditions.get(i);
				condition.setOperandDataType(this.getDataType(condition.getOperand()));
			}
			this.currentFilter.setConditions(this.tempConditions);
			this.currentFilter.setIncludingFilter(this.includeBtn.isSelected());
			// The working list now belongs to the filter, so a fresh copy is taken to keep later
			// table edits away from the saved conditions.
			this.tempConditions = this.copyConditions(this.currentFilter.getConditions());
			// Only a filter not yet stored gets an id and is added to the local list and to the
			// workspace list.
			if (!this.filters.contains(this.currentFilter)) {
				this.currentFilter.setId(CGHUtil.getUniqueId(this.currentFilter));
				this.filters.addFilter(this.currentFilter, false);
				WorkSpace.getInstance().getFilters().addFilter(this.currentFilter, true);
			}

			CGHUIManager.getInstance().perform("SAVE_APPLICATION_DATA_CONFIG", null);
			this.filterUpdated = false;
			this.setControlsEnabled(true);
			freeze_Unfreeze_Options(true);
			
		}
		return true;
	}

	/**
	 * Only a stored filter is removed from both lists. For an unsaved one, the current filter is
	 * just re-read from the combo selection.
	 */
	private void deleteFilterButtonClicked() {

		try {
			if (this.filters.contains(this.currentFilter)) {
				// Cleared first because removing the selected combo item selects another and fires
				// the combo listener, which must not prompt to save.
				this.filterUpdated = false;
				this.filters.remove(this.currentFilter);
				this.ws.getFilters().remove(this.currentFilter);

				if (this.filterComboBox.getItemCount() <= 1) {
					this.filterComboBox.removeAllItems();
					this.currentFilter = null;
				} else {
					this.filterComboBox.removeItem(this.currentFilter);
					this.currentFilter = (Filter) this.filterComboBox.getSelectedItem();
				}
			} else {
				this.currentFilter = (Filter) this.filterComboBox.getSelectedItem();
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			// Falls back to having no current filter, with controls disabled below.
			this.currentFilter = null;
		}
		
		if (this.currentFilter == null) {
			this.setControlsEnabled(false);
		} else {
			this.setControlsEnabled(true);
		}
		this.updateDialogOnFilterChange();
	}

	private void resetFilterButtonClicked() {
		// For a stored filter, this clears the flag and reloads its saved conditions. An unsaved
		// new filter stays marked as changed.
		if (this.filters.contains(this.currentFilter)) {
			this.filterUpdated = false;
		}
		this.updateDialogOnFilterChange();
		this.setControlsEnabled(true);		
	}

	private void closeButtonClicked() {
		// Yes closes only if the save passes validation, No closes without saving, and Cancel
		// keeps the dialog open.
		int ret = JOptionPane.CANCEL_OPTION;
		if (this.filterUpdated) {
			ret = this.confirmFilterSave();
			if (ret == JOptionPane.YES_OPTION) {
				if (this.updateFilterButtonClicked()) {
					this.dispose();
				}
			} else if (ret == JOptionPane.NO_OPTION) {
				this.dispose();
			}
		} else {
			this.dispose();
		}
	}

	private void addNewCondition() {
		this.filterUpdated = true;
		// The connector shown in column 3 of row r is stored as row r+1's prevConditionOperator.
		// So each added row after the first gets "AND", and the first row keeps none.
		this.tempConditions.add(new Condition());
		if (this.tempConditions.size() > 1) {
			this.tempConditions.get(this.tempConditions.size() - 1).setPrevConditionOperator("AND");
		}
		((AbstractTableModel) this.conditionTable.getModel()).fireTableDataChanged();
		this.setControlsEnabled(true);
	}

	private void deleteCondition() {
		// The row comes from the right-click point, not from the table selection.
		int selectedRow = this.conditionTable.rowAtPoint(this.menuClickPoint);
		this.tempConditions.removeConditionAt(selectedRow);
		this.filterUpdated = true;
		// The new first condition has no predecessor, so its connector is cleared. An empty list
		// gets a blank condition so the table keeps a row to edit.
		if (this.tempConditions.size() > 0) {
			this.tempConditions.get(0).setPrevConditionOperator("");
		} else {
			this.tempConditions.add(new Condition());
		}

		((AbstractTableModel) this.conditionTable.getModel()).fireTableDataChanged();
		this.setControlsEnabled(true);
	}

	private void deleteConditions() {
		// getSelectedRows returns indices in ascending order. Each removal shifts later rows up by
		// one, so the count already removed is subtracted. For example, {1, 3} removes row 1 and
		// then index 2, which is the old row 3.
		int[] selectedRows = this.conditionTable.getSelectedRows();
		int removeAt = 0;

		if (selectedRows.length > 0) {
			for (int k = 0, ln = selectedRows.length; k < ln; k++) {
				this.tempConditions.removeConditionAt(selectedRows[k] - removeAt);
				removeAt++;
				this.filterUpdated = true;
			}
			if (this.tempConditions.size() > 0) {
				this.tempConditions.get(0).setPrevConditionOperator("");
			} else {
				this.tempConditions.add(new Condition());
			}
		}
		((AbstractTableModel) this.conditionTable.getModel()).fireTableDataChanged();
		this.setControlsEnabled(true);
	}

	private void showCondtiionPopUp(Component source, Point point) {
		JPopupMenu menu = new JPopupMenu();
		JMenuItem menuItem;
		// Stored for deleteCondition. The add item behaves like the New Condition button.
		this.menuClickPoint = point;
		menuItem = new JMenuItem(CGHMessages.getMessage(5103));

		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addNewCondition();
			}
		});
		menu.add(menuItem);

		menuItem = new JMenuItem(CGHMessages.getMessage(5104));
		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				deleteCondition();
			}
		});
		menu.add(menuItem);
		menu.show(source, (int) point.getX(), (int) point.getY());
	}

	/**
	 * Copies field by field into new Condition objects so edits never touch the originals. A null
	 * input returns null.
	 */
	private Conditions copyConditions(Conditions original) {
		if (original == null) {
			return null;
		}
		Conditions copy = new Conditions();
		for (int i = 0, l = original.size(); i < l; i++) {
			Condition originalCondition = original.get(i);
			Condition condition = new Condition();

			condition.setOperand(originalCondition.getOperand());
			condition.setOperandDataType(originalCondition.getOperandDataType());
			condition.setPrevConditionOperator(originalCondition.getPrevConditionOperator());
			condition.setValue(originalCondition.getValue());
			condition.setOperator(originalCondition.getOperator());
			copy.add(condition);
		}
		return copy;
	}

	/**
	 * Every caller compares the result with JOptionPane's YES, NO and CANCEL constants.
	 */
	private int confirmFilterSave() {
		return CGHJOptionPane.showConfirmDialog(this, CGHMessages
				.getMessage(5106), CGHMessages
				.getMessage(5107), JOptionPane.YES_NO_CANCEL_OPTION);
	}

	/**
	 * Shows a warning and stops at the first failure. The name must be at most 50 characters, and
	 * every condition needs an operand, an operator and a value.
	 */
	private boolean validateInputs() {
		boolean valid = true;
		Condition condition;
		String operand;
		String operator;
		String value;
		int k, len;
		String errorDialogMessage, errorDialogTitle, messagePattern;
		
		errorDialogTitle = CGHMessages.getErrorMessage(2005);
		String SPLiteral=attribs[6].trim();
		
		if (this.currentFilter.getName().length() > 50) {
			messagePattern = CGHMessages.getPattern("VALIDATION_NAME_LENGTH",new String[] { Integer.toString(50) });
			CGHJOptionPane.showMessageDialog(this, messagePattern, errorDialogTitle,
					JOptionPane.WARNING_MESSAGE);
			return false;
		}
		
		for (k = 0, len = this.tempConditions.size(); k < len; k++) {
			condition = this.tempConditions.get(k);
			operand = condition.getOperand();
			operator = condition.getOperator();
			value = condition.getValue();

			if (operand == null || value == null || value.length() == 0
					|| operator == null || operator.length() == 0) {
				errorDialogMessage = CGHMessages.getMessage("FILTER_VALIDATION_EMPTY");
				CGHJOptionPane.showMessageDialog(this, errorDialogMessage,
						errorDialogTitle, JOptionPane.WARNING_MESSAGE);
				return false;
			}
			
			// chromosome names only allow the equality operator
			if(operand.equals(attribs[0])){
				// These are the stored operator codes that the editor's symbol conversion
				// produces, not display symbols.
				if(operator.equals("LTE") || operator.equals("GTE") || operator.equals("LT") ||
				   operator.equals("GT")){
					errorDialogMessage = CGHMessages.getMessage(30872);
					CGHJOptionPane.showMessageDialog(this, errorDialogMessage,
							errorDialogTitle, JOptionPane.WARNING_MESSAGE);
					return false;
				}
			}
			
			switch (getDataType(operand)) {

			case 0:
				try {
					int iValue=Integer.parseInt(value);
					// Negative integers are rejected for every integer attribute except "No of
					// Probes". For example, Start "-5" fails, while No of Probes "-5" passes.
					if(!operand.equals(SPLiteral))
					{
						if(iValue<0)
						{
							messagePattern = CGHMessages.getPattern("ATTRIBUTE_DATAFORMAT_ERROR",new String[] { value });
							CGHJOptionPane.showMessageDialog(this, messagePattern, errorDialogTitle,
							JOptionPane.WARNING_MESSAGE);
							return false;
						}
					}
				} catch (NumberFormatException nfe) {
					messagePattern = CGHMessages.getPattern("ATTRIBUTE_DATAFORMAT_ERROR",new String[] { value });
					CGHJOptionPane.showMessageDialog(this, messagePattern, errorDialogTitle,
					JOptionPane.WARNING_MESSAGE);
					return false;
				}
				break;
			case 1:
				try {
					// Only the parse is checked; any double, negative included, is accepted.
					double doubleValue=Double.parseDouble(value);
				} catch (NumberFormatException nfe) {
					messagePattern = CGHMessages.getPattern("ATTRIBUTE_DATAFORMAT_ERROR",new String[] { value });
					CGHJOptionPane.showMessageDialog(this, messagePattern, errorDialogTitle,
					JOptionPane.WARNING_MESSAGE);
					return false;
				}
				break;
				
			 // chromosome names are validated against the currently loaded build
			 case 2: 
				try {
					boolean valueExist=false;
					// The value must equal one of the loaded build's chromosome names exactly. If
					// the lookup throws, the error is logged and the condition is accepted.
					String chromosomes[] =  GenomeBuild.getAllChromosomes(ws.getBuidName());
					if(chromosomes!=null && chromosomes.length > 0){
						for(int j=0;j<chromosomes.length;j++){
							if(chromosomes[j].equals(value)){							
								valueExist=true;
								break;
							}									
						}
					}
					//Check if the value exist
					if(!valueExist){						
						messagePattern = CGHMessages.getPattern("ATTRIBUTE_DATAFORMAT_ERROR",new String[] { value });
						CGHJOptionPane.showMessageDialog(this, messagePattern, errorDialogTitle,
						JOptionPane.WARNING_MESSAGE);
						return false;
					}
				} catch (Exception e) {
					objLogger.error(e);
				}					
				break;
			}
		}		
		return valid;
	}

	/**
	 * Matches trimmed names case-insensitively; for example, "chr name" gives 2. An unknown name
	 * gives -1, which no case in validateInputs handles, so such a value is only checked for being
	 * non-empty.
	 */
	private int getDataType(String attributeName) {
		int index = -1;
		for (int i = 0; i < attribs.length; i++) {
			if (attribs[i].trim().equalsIgnoreCase(attributeName.trim())) {
				return attribsDataType[i];
			}
		}
		return index;
	}

	private String getOperatorFromSymbol(String operatorDisplay) {
		return CytoUtil.getOperatorFromSymbol(operatorDisplay);
	}

	private String getLogicalOperFromSymbol(String logicalOperDisplay) {
		// Any display string other than the two known ones maps to "AND".
		String logicalOperator = "AND"; // default
		if (logicalOperDisplay.equals(CGHMessages.getMessage(5020))) {
			logicalOperator = "AND";
		}else if (logicalOperDisplay.equals(CGHMessages.getMessage(5021))) {
			logicalOperator = "OR";
		}
		return logicalOperator;
	}

	/**
	 * Update and Reset follow filterUpdated whatever the argument. Delete and Rename need a stored
	 * current filter, and Delete Condition also needs at least one row. The table and New are not
	 * touched.
	 */
	private void setControlsEnabled(boolean enabled) {
		this.filterComboBox.setEnabled(enabled);
		this.includeBtn.setEnabled(enabled);
		this.excludeBtn.setEnabled(enabled);
		this.updateBtn.setEnabled(this.filterUpdated);
		this.deleteBtn.setEnabled((this.filters.size() > 0 && this.filters
				.contains(this.currentFilter)));
		this.renameBtn.setEnabled((this.filters.size() > 0 && this.filters
				.contains(this.currentFilter)));
		this.resetBtn.setEnabled(this.filterUpdated);
		this.newConditionButton.setEnabled(this.currentFilter != null);
		this.deleteConditionButton.setEnabled(this.currentFilter != null
				&& this.tempConditions != null && this.tempConditions.size() > 0);
	}

	/**
	 * True locks the editing buttons and the table, and false unlocks them. The combo box, New and
	 * Close are never touched. Later setControlsEnabled calls can re-enable buttons, but only this
	 * method re-enables the table.
	 */
	private void freeze_Unfreeze_Options(boolean flag) {
		this.includeBtn.setEnabled(!flag);
		this.excludeBtn.setEnabled(!flag);
		this.updateBtn.setEnabled(!flag);
		this.deleteBtn.setEnabled(!flag);
		this.renameBtn.setEnabled(!flag);
		this.resetBtn.setEnabled(!flag);
		this.newConditionButton.setEnabled(!flag);
		this.deleteConditionButton.setEnabled(!flag);
		this.conditionTable.setEnabled(!flag);
	}

	/**
	 * Four columns over tempConditions, with zero rows while no filter is current.
	 */
	private class ConditionTableModel extends AbstractTableModel {

		public int getColumnCount() {
			return 4;
		}

		public int getRowCount() {
			if (currentFilter != null && tempConditions != null) {
				return tempConditions.size();
			} else {
				return 0;
			}
		}

		public Class getColumnClass(int col) {
			// Taken from the first row's value. With no current filter, getValueAt returns an
			// empty string, so the class is String.
			return getValueAt(0, col).getClass();
		}

		// the logical operator of the last condition is not editable
		public boolean isCellEditable(int row, int col) {
			// Column 3 edits the next row's connector, so the last row has nothing to edit.
			if (row == tempConditions.size() - 1 && col == 3) {
				return false;
			}
			return true;
		}

		public Object getValueAt(int row, int col) {
			if (currentFilter == null) {
				return "";
			}
			Condition condition;
			condition = tempConditions.get(row);
			switch (col) {
			case 0:
				return condition.getOperand();
			case 1:
				return condition.getOperatorDisplayString();
			case 2:
				return condition.getValue();
			case 3:
				// For example, with c0 and c1 where c1's connector is OR, row 0 shows OR and row 1
				// shows an empty string.
				if (row < tempConditions.size() - 1) {
					condition = tempConditions.get(row + 1);
					return condition.getLogicalOperatorDisplayString();
				} else {
					return "";
				}
			}
			return "";
		}

		public void setValueAt(Object value, int row, int col) {

			if (tempConditions != null && tempConditions.size() > row) {
				Condition condition = null;
				// A null value from an editor with no selection leaves the row unchanged.
				if (value == null) {
					return;
				}
				condition = tempConditions.get(row);

				switch (col) {
				case 0:
					condition.setOperand(value.toString());
					break;
				case 1:
					// The display symbol is converted to the stored operator code, which
					// validateInputs compares against.
					condition.setOperator(getOperatorFromSymbol(value
							.toString()));
					break;
				case 2:
					condition.setValue(value.toString());
					break;
				case 3:
					condition = tempConditions.get(row + 1);
					condition
							.setPrevConditionOperator(getLogicalOperFromSymbol(value
									.toString()));
					break;
				}
				// Any accepted write marks the filter as changed, even when the value is the same,
				// including the write-back done by the cell editor.
				filterUpdated = true;
				setControlsEnabled(true);
			}

		}

		public String getColumnName(int col) {
			String colName = "";
			switch (col) {
			case 0:
				colName = CGHMessages.getMessage("Attribute");
				break;
			case 1:
				colName = CGHMessages.getMessage("Operator");
				break;
			case 2:
				colName = CGHMessages.getMessage("Value");
				break;
			case 3:
				colName = CGHMessages.getMessage("Logical Operator");
				break;
			}
			return colName;
		}

	}

	/**
	 * Each column has its own instance and combo box, refilled on every edit according to the
	 * column. The chromosome list is fetched on each call, and a lookup failure becomes an
	 * IllegalStateException.
	 */
	private class ConditionCellEditor extends DefaultCellEditor {

		public ConditionCellEditor(JComboBox combo) {
			super(combo);
		}

		public Component getTableCellEditorComponent(JTable table, Object value,
				boolean isSelected, int rowIndex, int columnIndex) {

			JComboBox combo = (JComboBox) super.getTableCellEditorComponent(
					table, value, isSelected, rowIndex, columnIndex);
			String chromosomes[];
			try {
				chromosomes = GenomeBuild.getAllChromosomes(ws.getBuidName());
			} catch (com.telvizo.cgh.exception.CGHException | com.telvizo.cgh.dal.persistence.exception.IncompleteImportException e) {
				throw new IllegalStateException(e);
			}
			
			combo.removeAllItems();
			
			switch (columnIndex) {
			
			case 0:
				combo.setModel(new DefaultComboBoxModel(attribs));
				// The combo starts on the cell's current attribute.
				combo.setSelectedItem(value);
				break;
			case 1:				
				// For a chromosome row only "=" is offered, and it is written to the cell at once.
				// Merely opening this editor therefore stores an operator and marks the filter as
				// changed.
				if(((String)table.getValueAt(rowIndex, 0)).trim().equalsIgnoreCase(attribs[0].trim())){
					combo.removeAllItems();
					combo.setModel(new DefaultComboBoxModel(compOperatorsForChrName));
					table.setValueAt(combo.getSelectedItem(), rowIndex, columnIndex);
				}else{
					combo.setModel(new DefaultComboBoxModel(compOperators));
					table.setValueAt(combo.getSelectedItem(), rowIndex, columnIndex);
				}
				break;
			case 2:
				// Chromosome rows pick from the build's list, and the first name is written back
				// immediately. Other rows get free-text entry, so the editable flag is set on
				// every call because one column serves both kinds of row.
				if(((String)table.getValueAt(rowIndex, 0)).trim().equalsIgnoreCase(attribs[0].trim())){
					combo.removeAllItems();
					combo.setModel(new DefaultComboBoxModel(chromosomes));
					table.setValueAt(combo.getSelectedItem(), rowIndex, columnIndex);
					combo.setEditable(false);
					
				}else{
					combo.setEditable(true);
				}
				break;
			case 3:				
					combo.setModel(new DefaultComboBoxModel(logicalOperators));					
				break;
			}
			
			return combo;
		}
	}

	/**
	 * One instance per column, reused for every cell. It rebuilds itself to show only the cell's
	 * value as text, so it expects a non-null value.
	 */
	private static class ConditionCellRenderer extends JComboBox implements
			TableCellRenderer {

		public ConditionCellRenderer() {
		}

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			this.removeAllItems();

			this.addItem(value.toString());
			return this;
		}
	}
}
