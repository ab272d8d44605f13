/*
 * Provides a modal-style editor for filters of type 4 (interval penetrance), letting the user
 * create, rename, edit, save, reset and delete them. The combo box selects a filter, and its
 * conditions are copied into tempConditions, a working list that the table model reads and writes.
 * Table edits, condition add/delete and include/exclude clicks set filterUpdated. Only
 * updateFilterButtonClicked writes the working list back to the Filter and adds new filters to
 * this dialog's list and the workspace. Any action that would leave the current filter first asks,
 * through confirmFilterSave, whether to save, discard or cancel.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Condition;
import com.telvizo.cgh.dal.entity.Conditions;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.Filters;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.frames.IntervalPenetranceSummaryDialog;
import com.telvizo.cgh.util.CGHUtil;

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
 * Dialog for managing interval penetrance filters.
 */
public class IntervalPenetranceFilterDialog extends JDialog
{
	/**
	 * Only records chromosome-lookup failures from validation and from the value-column editor.
	 */
	private static Logger objLogger = Logger.getLogger(IntervalPenetranceFilterDialog.class.getName());

	/**
	 * This dialog's own list of type-4 filters. The combo lists these in the same order, plus at
	 * most one unsaved new filter at the end, and index-based lookups depend on that order.
	 */
	Filters filters;
	IntervalPenetranceSummaryDialog parent;

	/**
	 * The filter shown in the table. It may be a new filter not yet in filters, and it is null
	 * when there is none.
	 */
	Filter currentFilter;
	Filter newFilter;
	Condition newCondition;
	/**
	 * Working copy of the current filter's conditions, edited by the table. It reaches the filter
	 * only on Update and is rebuilt from the filter by updateDialogOnFilterChange.
	 */
	Conditions tempConditions;
	/**
	 * True while the working copy or the include/exclude choice has unsaved changes. It drives the
	 * Update and Reset buttons and the save prompts.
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
	 * Symbols shown in the operator column; getOperatorFromSymbol maps them to the stored
	 * constants.
	 */
	private String[] compOperators = new String[]
	    { "=", "<", "<=", ">", ">=", };
	/**
	 * A chromosome-name operand only allows equality, so its operator combo offers just this
	 * entry.
	 */
	private String[] compOperatorsForChrName = new String[]
	    { "=", };
	/**
	 * Localized AND/OR labels; getLogicalOperFromSymbol maps them back to "AND"/"OR".
	 */
	private String[] logicalOperators = new String[]
	    { CGHMessages.getMessage(5020), CGHMessages.getMessage(5021) };

	/**
	 * Operand names exactly as stored in conditions, padding included. Comparisons against them
	 * trim in some places and not in others.
	 */
	String[] attribs = new String[]
	    { " Chr Name ", " Start ", " Stop ", "Amp PercentPenetrance", "Del PercentPenetrance", "Aberration Size ", "No of Probes" };
	// 0 = integer, 1 = double, 2 = chromosome name
	private int[] attribsDataType = new int[]
	    { 2, 0, 0, 1, 1, 0, 0 };
	/**
	 * Point of the last right-click, used by deleteCondition to find the row to remove.
	 */
	private Point menuClickPoint;

	private WorkSpace ws = WorkSpace.getInstance();

	public IntervalPenetranceFilterDialog(IntervalPenetranceSummaryDialog parent)
	{
		super(parent.getDialogInstance());
		this.parent = parent;
		this.setLayout(new GridBagLayout());

		// These buttons must exist before getMainPanel runs, because it sets their text and
		// listeners.
		resetBtn = new JButton();
		deleteBtn = new JButton();
		updateBtn = new JButton();
		newBtn = new JButton();
		renameBtn = new JButton();

		JPanel mainPanel = getMainPanel();
		JButton closeBtn = new JButton();

		this.resetBtn.setMnemonic('r');
		this.deleteBtn.setMnemonic('d');
		this.updateBtn.setMnemonic('u');
		this.newBtn.setMnemonic('n');
		closeBtn.setMnemonic('c');

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new GridLayout(1, 5, 5, 5));

		buttonPanel.add(newBtn);
		buttonPanel.add(updateBtn);
		buttonPanel.add(resetBtn);
		buttonPanel.add(deleteBtn);
		buttonPanel.add(renameBtn);

		closeBtn.setText(CGHMessages.getMessage(5009));
		closeBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				IntervalPenetranceFilterDialog.this.closeButtonClicked();
			}
		});

		// The main panel spans both grid columns and takes all extra space; row 1 holds the action
		// buttons and, on the right, the close button.
		this.add(mainPanel, getConstraints(0, 0, 2, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(10, 10, 5, 10), 0, 0));
		this.add(buttonPanel, getConstraints(0, 1, 1, 1, .2, .2, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 10, 0), 0, 0));
		this.add(closeBtn, getConstraints(1, 1, 1, 1, .9, .2, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 10, 15), 0, 0));
		// Loads filters and sets up the table before pack so the layout is sized with real
		// content.
		this.showDataInDialog(this.ws);
		this.setTitle(CGHMessages.getMessage(21302));
		this.setLocation(200, 300);
		this.pack();
	}

	/**
	 * Thin wrapper over the full GridBagConstraints constructor so each add call reads as one
	 * line.
	 */
	protected GridBagConstraints getConstraints(int gridx, int gridy, int gridwidth, int gridheight, double weightx, double weighty, int anchor, int fill,
	    Insets insets, int ipadx, int ipady)
	{
		GridBagConstraints gridBagConstraints = new GridBagConstraints(gridx, gridy, gridwidth, gridheight, weightx, weighty, anchor, fill, insets, ipadx, ipady);

		return gridBagConstraints;
	}

	/**
	 * UI initialization code
	 */
	private JPanel getMainPanel()
	{
		this.nameLbl = new JLabel();
		TitledBorder titledBorder = new TitledBorder(CGHMessages.getMessage(5015) + " " + CGHMessages.getMessage(1101));
		this.filterComboBox = new JComboBox();
		Dimension dimension = new Dimension(343, 24);

		this.filterComboBox.setPreferredSize(dimension);
		this.filterComboBox.setMinimumSize(dimension);
		this.filterComboBox.setMaximumSize(dimension);
		this.filterComboBox.setEditable(false);
		this.filterComboBox.setMaximumSize(new Dimension(50, this.filterComboBox.getHeight()));

		// init table code
		conditionTable = new JTable();
		// Columns keep their set widths, and the scroll pane scrolls sideways instead of squeezing
		// them.
		conditionTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		conditionTable.getTableHeader().setReorderingAllowed(false);
		tableScrollPane = new JScrollPane(conditionTable);

		// The group keeps include and exclude mutually exclusive; the choice is written to the
		// filter only on Update.
		ButtonGroup group = new ButtonGroup();
		includeBtn = new JRadioButton();
		excludeBtn = new JRadioButton();

		includeBtn.setMnemonic('i');
		excludeBtn.setMnemonic('e');

		group.add(includeBtn);
		group.add(excludeBtn);

		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new GridBagLayout());
		mainPanel.setBorder(titledBorder);
		this.nameLbl.setText(CGHMessages.getMessage(5010));
		this.tableScrollPane.setBorder(BorderFactory.createLoweredBevelBorder());
		this.resetBtn.setText(CGHMessages.getMessage(5011));

		this.resetBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				IntervalPenetranceFilterDialog.this.resetFilterButtonClicked();
			}
		});
		this.deleteBtn.setText(CGHMessages.getMessage(5012));

		this.deleteBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				IntervalPenetranceFilterDialog.this.deleteFilterButtonClicked();
			}
		});

		this.updateBtn.setText(CGHMessages.getMessage(5013));
		this.updateBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				IntervalPenetranceFilterDialog.this.updateFilterButtonClicked();
			}
		});

		this.newBtn.setText(CGHMessages.getMessage(5014));

		this.newBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				IntervalPenetranceFilterDialog.this.newFilterButtonClicked();
			}
		});

		this.renameBtn.setText(CGHMessages.getMessage(6158));
		this.renameBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				IntervalPenetranceFilterDialog.this.renameFilterButtonClicked();
			}
		});

		this.includeBtn.setText(CGHMessages.getMessage(5101));
		this.includeBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Clicking either radio button counts as an edit, even if it reselects the current
				// choice.
				IntervalPenetranceFilterDialog.this.filterUpdated = true;
				IntervalPenetranceFilterDialog.this.setControlsEnabled(true);
			}
		});
		this.excludeBtn.setText(CGHMessages.getMessage(5102));

		this.excludeBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				IntervalPenetranceFilterDialog.this.filterUpdated = true;
				IntervalPenetranceFilterDialog.this.setControlsEnabled(true);
			}
		});

		// Two stacked buttons that act on tempConditions; the table popup offers the same two
		// actions.
		JPanel conditionButtonPanel = new JPanel();
		conditionButtonPanel.setLayout(new GridLayout(2, 1, 5, 5));
		JButton addConditionBtn = new JButton(CGHMessages.getMessage(5103));
		addConditionBtn.setMnemonic('e');
		addConditionBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				IntervalPenetranceFilterDialog.this.addNewCondition();
			}
		});
		this.newConditionButton = addConditionBtn;
		conditionButtonPanel.add(addConditionBtn);

		JButton deleteConditionBtn = new JButton(CGHMessages.getMessage(5104));
		deleteConditionBtn.setMnemonic('l');
		deleteConditionBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				IntervalPenetranceFilterDialog.this.deleteConditions();
			}
		});
		this.deleteConditionButton = deleteConditionBtn;
		conditionButtonPanel.add(deleteConditionBtn);

		JPanel radioPanel = new JPanel();
		radioPanel.setLayout(new GridLayout(1, 2, 5, 5));
		radioPanel.add(includeBtn);
		radioPanel.add(excludeBtn);

		this.tableScrollPane.setPreferredSize(new Dimension(380, 120));
		this.tableScrollPane.setMinimumSize(new Dimension(380, 120));

		mainPanel.add(this.nameLbl, getConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 10, 5), 0, 0));
		mainPanel.add(this.filterComboBox, getConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 5, 5), 0, 0));
		mainPanel.add(new JSeparator(), getConstraints(0, 1, 3, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 2));
		mainPanel.add(this.tableScrollPane, getConstraints(0, 2, 2, 3, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		mainPanel.add(radioPanel, getConstraints(0, 6, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
		mainPanel.add(conditionButtonPanel, getConstraints(2, 2, 1, 2, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		return mainPanel;
	}

	/**
	 * Renames current filter
	 */
	protected void renameFilterButtonClicked()
	{
		// Pending edits are settled first. Cancel aborts the rename, and Yes aborts it too if
		// validation rejects the save.
		if (this.filterUpdated)
		{
			int saveChoice = this.confirmFilterSave();
			if (saveChoice == JOptionPane.CANCEL_OPTION)
			{
				return;
			}
			else if (saveChoice == JOptionPane.YES_OPTION)
			{
				if (!this.updateFilterButtonClicked())
					return;
			}
		}
		// The rename applies to whatever the combo shows, which is normally the current filter.
		this.currentFilter = (Filter) this.filterComboBox.getSelectedItem();
		this.currentFilter.getName();
		String name;
		// Unlike the new-filter prompt, a blank or over-50-character name here shows a warning and
		// asks again; only Cancel (null input) leaves. For example, "  " trims to empty and
		// re-prompts.
		do
		{
			String input = JOptionPane.showInputDialog(this, CGHMessages.getMessage(5105));
			if (input == null)
			{
				return; // dialog cancelled
			}
			name = input.trim();
			if (name.length() == 0)
				JOptionPane.showMessageDialog(this, CGHMessages.getMessage(6008), CGHMessages.getMessage(2005), JOptionPane.WARNING_MESSAGE);
			else if (name.length() > 50)
			{
				JOptionPane.showMessageDialog(this, CGHMessages.getPattern("VALIDATION_NAME_LENGTH", new String[]
				    { Integer.toString(50) }), CGHMessages.getMessage(2005), JOptionPane.WARNING_MESSAGE);
			}
		} while (name.length() == 0 || name.length() > 50);

		// The name must be unused in the workspace's filter list, not only in this dialog's type-4
		// list.
		if (WorkSpace.getInstance().getFilters().getFilterByName(name) != null)
		{
			JOptionPane.showMessageDialog(this, CGHMessages.getPattern("VALIDATION_NAME_EXISTS", new String[]
			    { CGHMessages.getMessage(1101), name }), CGHMessages.getMessage(2005), JOptionPane.WARNING_MESSAGE);
			return;
		}
		// The name is set directly on the Filter object without going through Update. The flag is
		// cleared so the combo listener, if fired by setSelectedItem, finds nothing to save, and
		// updateDialogOnFilterChange then reloads the table from the filter.
		this.currentFilter.setName(name);
		filterUpdated = false;
		this.filterComboBox.setSelectedItem(this.currentFilter);
		this.updateDialogOnFilterChange();
	}

	public void dialogClosing()
	{
	}

	public void dialogClosed()
	{
	}

	public boolean closeOnSuccess()
	{
		return false;
	}

	public void setDataInWorkSpace(WorkSpace workspace)
	{
	}

	/**
	 * Associates dialog with model.
	 * 
	 * @param workspace
	 *            Workspace.
	 */
	public void showDataInDialog(WorkSpace workspace)
	{
		// Listener to listen to window events
		// Adding this listener will let us allow any processing
		// when the user closes the window by clicking [X]
		this.addWindowListener(new WindowAdapter()
		{
			// Closing with the window's [X] runs the same save prompt as the Close button.
			public void windowClosing(WindowEvent e)
			{
				IntervalPenetranceFilterDialog.this.closeButtonClicked();
			}
		});
		// init table code
		conditionTable.setModel(new ConditionTableModel());
		// Editors and renderers are installed after setModel because the table builds its columns
		// from the model. Each of the four columns gets its own combo editor, and column 0 is
		// widened to fit the attribute names.
		for (int colIndex = 0; colIndex < 4; colIndex++)
		{
			TableColumn column = conditionTable.getColumnModel().getColumn(colIndex);
			if (colIndex == 0)
				column.setMinWidth(150);
			column.setCellEditor(new ConditionCellEditor(new JComboBox()));
			column.setCellRenderer(new ConditionCellRenderer());
		}

		// A right-click on release (or the platform's popup trigger) opens the add/delete menu.
		// Delete from that menu uses the clicked row, not the table selection.
		conditionTable.addMouseListener(new MouseAdapter()
		{
			public void mouseReleased(MouseEvent e)
			{
				if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e))
					IntervalPenetranceFilterDialog.this.showCondtiionPopUp((Component) e.getSource(), e.getPoint());
			}
		});

		// Only filters of type 4 are shown. The result is kept as this dialog's list, and save and
		// delete update both it and the workspace list.
		this.filters = workspace.getFilters().getFiltersByType(4);

		// The first filter is preselected. With none, the controls are disabled and the table
		// stays empty, since getRowCount needs a current filter.
		if (filters.size() > 0)
			this.currentFilter = filters.get(0);
		else
		{
			this.currentFilter = null;
			setControlsEnabled(false);
		}
		// Items are added before the listener below is attached, so the selection made by the
		// first addItem does not run the save-and-switch logic.
		int filterCount = filters.size();
		for (int i = 0; i < filterCount; i++)
		{
			this.filterComboBox.addItem(filters.get(i));
		}
		this.filterComboBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Runs on each selection change. It settles pending edits first: Cancel stops
				// here, and Yes stops here if the save fails validation.
				JComboBox jComboBox = (JComboBox) e.getSource();
				jComboBox.getSelectedItem();
				int selectedIndex = jComboBox.getSelectedIndex();
				int saveChoice = JOptionPane.YES_OPTION;
				if (IntervalPenetranceFilterDialog.this.filterUpdated)
				{
					saveChoice = IntervalPenetranceFilterDialog.this.confirmFilterSave();
					if (saveChoice == JOptionPane.CANCEL_OPTION)
					{
						return;
					}
					else if (saveChoice == JOptionPane.YES_OPTION)
					{
						if (!IntervalPenetranceFilterDialog.this.updateFilterButtonClicked())
							return;
					}
				}
				// an unsaved new filter is still in the combo; drop it when its changes were discarded
				if (IntervalPenetranceFilterDialog.this.filterComboBox.getItemCount() > IntervalPenetranceFilterDialog.this.filters.size())
				{
					// An unsaved new filter sits past the end of filters. For example, with 3
					// saved filters and the new one at combo index 3, choosing No removes it and
					// falls back to filters.get(2) before the selected index is applied.
					if (saveChoice != JOptionPane.YES_OPTION)
					{
						IntervalPenetranceFilterDialog.this.filterComboBox.removeItem(IntervalPenetranceFilterDialog.this.currentFilter);
						IntervalPenetranceFilterDialog.this.currentFilter = IntervalPenetranceFilterDialog.this.filters.get(IntervalPenetranceFilterDialog.this.filters
						    .size() - 1);
					}
				}
				// An index equal to filters.size() means the unsaved new filter itself is
				// selected, so currentFilter is left as it is.
				if (selectedIndex < IntervalPenetranceFilterDialog.this.filters.size())
					IntervalPenetranceFilterDialog.this.currentFilter = IntervalPenetranceFilterDialog.this.filters.get(selectedIndex);
				IntervalPenetranceFilterDialog.this.filterUpdated = false;
				IntervalPenetranceFilterDialog.this.updateDialogOnFilterChange();
			}
		});

		// Shows the preselected filter's conditions and include/exclude state.
		this.updateDialogOnFilterChange();
		if (currentFilter != null)
			setControlsEnabled(true);
	}

	/**
	 * Replaces the working copy with a fresh copy of the filter's stored conditions, discarding
	 * unsaved table edits, and syncs the radio buttons. With no current filter, tempConditions is
	 * left alone, but the table shows no rows.
	 */
	private void updateDialogOnFilterChange()
	{
		if (currentFilter != null)
		{
			tempConditions = copyConditions(this.currentFilter.getConditions());
			if (this.currentFilter.isIncludingFilter())
				includeBtn.setSelected(true);
			else
				excludeBtn.setSelected(true);
		}
		((AbstractTableModel) conditionTable.getModel()).fireTableDataChanged();
		filterComboBox.repaint();
	}

	/**
	 * Creates an unsaved filter after settling pending edits: Cancel aborts, and Yes aborts if the
	 * save fails validation.
	 */
	private void newFilterButtonClicked()
	{
		if (this.filterUpdated)
		{
			int saveChoice = this.confirmFilterSave();
			if (saveChoice == JOptionPane.CANCEL_OPTION)
			{
				return;
			}
			else if (saveChoice == JOptionPane.YES_OPTION)
			{
				if (!this.updateFilterButtonClicked())
					return;
			}
			else
			{
				// remove the current filter from the combobox if it was never saved
				if (WorkSpace.getInstance().getFilters().getFilterByName(currentFilter.getName()) == null)
				{
					// remove previous listener and add again after removing
					ActionListener[] actionListeners = this.filterComboBox.getActionListeners();
					if (actionListeners != null && actionListeners.length > 0)
					{
						for (int i = 0; i < actionListeners.length; i++)
							this.filterComboBox.removeActionListener(actionListeners[i]);
					}
					// Removing the item changes the combo's selection. Listeners are detached
					// around this so the change does not trigger the save prompt or index mapping,
					// and currentFilter becomes whatever the combo selects afterwards.
					this.filterComboBox.removeItem(currentFilter);
					currentFilter = (Filter) this.filterComboBox.getSelectedItem();
					if (actionListeners != null && actionListeners.length > 0)
					{
						for (int i = 0; i < actionListeners.length; i++)
							this.filterComboBox.addActionListener(actionListeners[i]);
					}
					updateDialogOnFilterChange();
				}
			}
			// After Yes or No there is nothing left pending.
			filterUpdated = false;
		}

		String name = "";
		// A blank name warns and ends the action, while a name over 50 characters warns and asks
		// again. For example, a 51-character name re-prompts.
		while (name.length() == 0 || name.length() > 50)
		{
			String input = JOptionPane.showInputDialog(this, CGHMessages.getMessage(5105));
			if (input == null)
			{
				return; // dialog cancelled
			}
			name = input.trim();
			if (name.length() == 0)
			{
				JOptionPane.showMessageDialog(this, CGHMessages.getMessage(6008), CGHMessages.getMessage(2005), JOptionPane.WARNING_MESSAGE);
				return;
			}
			else if (name.length() > 50)
			{
				JOptionPane.showMessageDialog(this, CGHMessages.getPattern("VALIDATION_NAME_LENGTH", new String[]
				    { Integer.toString(50) }), CGHMessages.getMessage(2005), JOptionPane.WARNING_MESSAGE);
			}
		}
		// The same uniqueness check as rename, against the workspace's filter list.
		if (WorkSpace.getInstance().getFilters().getFilterByName(name) != null)
		{
			JOptionPane.showMessageDialog(this, CGHMessages.getPattern("VALIDATION_NAME_EXISTS", new String[]
			    { CGHMessages.getMessage(1101), name }), CGHMessages.getMessage(2005), JOptionPane.WARNING_MESSAGE);
			return;
		}
		// The new filter has type 4 and one empty condition so the table has a row to fill in. It
		// joins filters and the workspace only when Update succeeds.
		this.currentFilter = new Filter();
		this.currentFilter.setName(name);
		this.currentFilter.setType(4);
		this.currentFilter.getConditions().add(new Condition());
		// Appended last, so its combo index equals filters.size(); the combo listener therefore
		// keeps it as current.
		this.filterComboBox.addItem(this.currentFilter);
		// Clearing the flag first stops the listener fired by setSelectedItem from prompting.
		filterUpdated = false;
		this.filterComboBox.setSelectedItem(this.currentFilter);
		this.updateDialogOnFilterChange();
		// Set afterwards so Update and Reset are enabled and leaving this filter asks whether to
		// save it.
		this.filterUpdated = true;
		this.setControlsEnabled(true);
	}

	/**
	 * Commits the working copy to the current filter. It returns false only when validation fails,
	 * and true when nothing was pending. Callers abort their own action on false.
	 */
	private boolean updateFilterButtonClicked()
	{
		if (this.filterUpdated)
		{
			if (!this.validateInputs())
				return false;
			// update the condition opearand data type
			int condCount = tempConditions.size();
			for (int i = 0; i < condCount; i++)
			{
				Condition condition = tempConditions.get(i);
				int operandDataType = getDataType(condition.getOperand());
				condition.setOperandDataType(operandDataType);
			}
			// The working list itself is handed to the filter, and a new copy is made so later
			// table edits do not change the saved conditions.
			this.currentFilter.setConditions(tempConditions);
			this.currentFilter.setIncludingFilter(includeBtn.isSelected());
			tempConditions = copyConditions(this.currentFilter.getConditions());

			// A new filter gets a unique id and joins both lists. An existing filter is already in
			// them, since it was updated in place.
			if (!this.filters.contains(this.currentFilter))
			{
				this.currentFilter.setId(CGHUtil.getUniqueId(currentFilter));
				this.filters.addFilter(this.currentFilter);
				WorkSpace.getInstance().getFilters().addFilter(this.currentFilter);
			}
			this.filterUpdated = false;
			this.setControlsEnabled(true);
		}
		return true;
	}

	/**
	 * Deletes the current filter from this dialog's list, the workspace and the combo, then shows
	 * whatever remains selected.
	 */
	private void deleteFilterButtonClicked()
	{
		try
		{
			// A filter not in filters (an unsaved new one) is not removed; currentFilter is simply
			// re-read from the combo.
			if (this.filters.contains(this.currentFilter))
			{
				// Pending edits belong to the filter being deleted, so the flag is cleared first.
				this.filterUpdated = false;
				this.filters.remove(this.currentFilter);
				this.ws.getFilters().remove(this.currentFilter);
				// With only this filter left, the combo is emptied and there is no current filter.
				if (this.filterComboBox.getItemCount() <= 1)
				{
					this.filterComboBox.removeAllItems();
					this.currentFilter = null;
				}
				else
				{
					this.filterComboBox.removeItem(this.currentFilter);
					this.currentFilter = (Filter) this.filterComboBox.getSelectedItem();
				}
			}
			else
			{
				this.currentFilter = (Filter) this.filterComboBox.getSelectedItem();
			}
		}
		catch (ArrayIndexOutOfBoundsException e)
		{
			// An index error during removal is treated as nothing being left to show.
			this.currentFilter = null;
		}
		// Delete and rename stay disabled when no filter remains.
		if (this.currentFilter == null)
			setControlsEnabled(false);
		else
			setControlsEnabled(true);
		this.updateDialogOnFilterChange();
	}

	/**
	 * Discards table edits by reloading from the filter. For an unsaved new filter the flag stays
	 * set, so Update and Reset remain enabled.
	 */
	private void resetFilterButtonClicked()
	{
		if (this.filters.contains(this.currentFilter))
		{
			this.filterUpdated = false;
		}
		this.updateDialogOnFilterChange();
		this.setControlsEnabled(true);
	}

	private void closeButtonClicked()
	{
		// With pending edits, Cancel keeps the dialog open, No closes it without saving, and Yes
		// closes it only if the save passes validation.
		int saveChoice = JOptionPane.CANCEL_OPTION;
		if (this.filterUpdated)
		{
			saveChoice = this.confirmFilterSave();
			if (saveChoice == JOptionPane.YES_OPTION)
			{
				if (this.updateFilterButtonClicked())
					this.dispose();
			}
			else if (saveChoice == JOptionPane.NO_OPTION)
			{
				this.dispose();
			}
		}
		else
		{
			this.dispose();
		}
	}

	/**
	 * Appends a blank condition to the working copy. Each condition after the first is linked to
	 * its predecessor with AND by default, while the first has no link.
	 */
	private void addNewCondition()
	{
		this.filterUpdated = true;
		tempConditions.add(new Condition());
		if (tempConditions.size() > 1)
		{
			tempConditions.get(tempConditions.size() - 1).setPrevConditionOperator("AND");
		}
		((AbstractTableModel) conditionTable.getModel()).fireTableDataChanged();
		this.setControlsEnabled(true);
	}

	/**
	 * Removes the row under the last right-click, taken from menuClickPoint set by
	 * showCondtiionPopUp.
	 */
	private void deleteCondition()
	{
		int selectedRow = conditionTable.rowAtPoint(this.menuClickPoint);
		tempConditions.removeConditionAt(selectedRow);
		this.filterUpdated = true;
		// The new first condition has no predecessor, so its link operator is cleared. An empty
		// list gets a blank condition so the table always keeps one row.
		if (tempConditions.size() > 0)
			tempConditions.get(0).setPrevConditionOperator("");
		else
			tempConditions.add(new Condition());
		((AbstractTableModel) conditionTable.getModel()).fireTableDataChanged();
		this.setControlsEnabled(true);
	}

	/**
	 * Removes every selected row. getSelectedRows returns indices in ascending order, and each
	 * removal shifts later rows up by one.
	 */
	private void deleteConditions()
	{
		int[] selectedRows = conditionTable.getSelectedRows();
		int rowCount = 0;
		if (selectedRows.length > 0)
		{
			for (int i = 0; i < selectedRows.length; i++)
			{
				// Subtracting the number already removed corrects for that shift. For example,
				// selected rows {1, 3}: remove 1, then 3 - 1 = 2, which is the original row 3.
				tempConditions.removeConditionAt(selectedRows[i] - rowCount);
				rowCount++;
				this.filterUpdated = true;
			}

			if (tempConditions.size() > 0)
			{
				tempConditions.get(0).setPrevConditionOperator("");
			}
			else
			{
				tempConditions.add(new Condition());
			}
		}
		((AbstractTableModel) conditionTable.getModel()).fireTableDataChanged();
		this.setControlsEnabled(true);
	}

	/**
	 * Builds a new popup on each right-click. Add appends to the end, and Delete acts on the
	 * clicked row.
	 */
	private void showCondtiionPopUp(Component component, Point point)
	{
		JPopupMenu popupMenu = new JPopupMenu();
		this.menuClickPoint = point;
		JMenuItem item = new JMenuItem(CGHMessages.getMessage(5103));
		item.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				IntervalPenetranceFilterDialog.this.addNewCondition();
			}
		});
		popupMenu.add(item);

		item = new JMenuItem(CGHMessages.getMessage(5104));
		item.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				IntervalPenetranceFilterDialog.this.deleteCondition();
			}
		});
		popupMenu.add(item);
		popupMenu.show(component, point.x, point.y);
	}

	/**
	 * Copies each condition field by field so table edits never touch the filter's own Condition
	 * objects. Null input gives null.
	 */
	private Conditions copyConditions(Conditions conditions)
	{
		if (conditions == null)
			return null;
		Conditions newConditions = new Conditions();
		Condition condition;
		Condition newCond;
		int condCount = conditions.size();
		for (int i = 0; i < condCount; i++)
		{
			condition = (Condition) conditions.get(i);
			newCond = new Condition();
			newCond.setOperand(condition.getOperand());
			newCond.setOperandDataType(condition.getOperandDataType());
			newCond.setPrevConditionOperator(condition.getPrevConditionOperator());
			newCond.setValue(condition.getValue());
			newCond.setOperator(condition.getOperator());
			newConditions.add(newCond);
		}
		return newConditions;
	}

	/*
	 * asks the user whether the modified filter should be saved
	 */
	private int confirmFilterSave()
	{
		// Returns YES, NO or CANCEL. Closing the box gives JOptionPane.CLOSED_OPTION, which
		// callers treat like No when switching or renaming and like Cancel when closing.
		return JOptionPane.showConfirmDialog(this, CGHMessages.getMessage(5106), CGHMessages.getMessage(5107), JOptionPane.YES_NO_CANCEL_OPTION);
	}

	/**
	 * Shows one warning for the first problem found and returns false. It returns true only if the
	 * name and every condition pass.
	 */
	private boolean validateInputs()
	{
		boolean valid = true;
		String errorTitle = CGHMessages.getErrorMessage(2005);
		// perform validation
		String noOfProbesAttrib = this.attribs[6].trim();

		// Guards names longer than 50 characters, the same limit the name prompts enforce.
		if (currentFilter.getName().length() > 50)
		{
			JOptionPane.showMessageDialog(this, CGHMessages.getPattern("VALIDATION_NAME_LENGTH", new String[]
			    { Integer.toString(50) }), errorTitle, JOptionPane.WARNING_MESSAGE);
			return false;
		}
		// validate conditions
		int condCount = tempConditions.size();
		for (int i = 0; i < condCount; i++)
		{
			Condition condition = tempConditions.get(i);
			String operand = condition.getOperand();
			String operator = condition.getOperator();
			String value = condition.getValue();
			// Every condition needs an operand, an operator and a non-empty value.
			if (operand == null || value == null || value.length() == 0 || operator == null || operator.length() == 0)
			{
				JOptionPane.showMessageDialog(this, CGHMessages.getMessage("FILTER_VALIDATION_EMPTY"), errorTitle, JOptionPane.WARNING_MESSAGE);
				return false;
			}
			// check for chromosome operand with invalid operators
			if (operand.equals(this.attribs[0])
			    && (operator.equals("LTE") || operator.equals("GTE") || operator.equals("LT") || operator.equals("GT")))
			{
				// Operators are stored as constants such as "LT" or "GTE", not as symbols. A
				// chromosome-name operand accepts only EQUALS.
				JOptionPane.showMessageDialog(this, CGHMessages.getMessage(30872), errorTitle,
				    JOptionPane.WARNING_MESSAGE);
				return false;
			}
			// An operand not found in attribs gives -1, which matches no case, so its value is not
			// checked.
			int dataType = getDataType(operand);
			String msg = "";
			switch (dataType)
			{
				case 0:
					try
					{
						// intValue is valid if its positive for all operands
						// except
						// Number of probes
						int intValue = Integer.parseInt(value);
						// For example, " Start " with "-5" is rejected, while "No of Probes" with
						// "-5" passes.
						if (!operand.equals(noOfProbesAttrib) && intValue < 0)
						{
							msg = CGHMessages.getPattern("ATTRIBUTE_DATAFORMAT_ERROR", new String[]
							    { value });
							JOptionPane.showMessageDialog(this, msg, errorTitle, JOptionPane.WARNING_MESSAGE);
							return false;
						}
					}
					catch (NumberFormatException e)
					{
						msg = CGHMessages.getPattern("ATTRIBUTE_DATAFORMAT_ERROR", new String[]
						    { value });
						JOptionPane.showMessageDialog(this, msg, errorTitle, JOptionPane.WARNING_MESSAGE);
						return false;
					}
					break;
				case 1:
					try
					{
						// Any text Double.parseDouble accepts is valid here, such as "12.5" or
						// "1e3".
						Double.parseDouble(value);
					}
					catch (NumberFormatException e)
					{
						msg = CGHMessages.getPattern("ATTRIBUTE_DATAFORMAT_ERROR", new String[]
						    { value });
						JOptionPane.showMessageDialog(this, msg, errorTitle, JOptionPane.WARNING_MESSAGE);
						return false;
					}
					break;
				case 2:
					String[] chroms = null;
					try
					{
						// The value must exactly equal one of the chromosome names for the
						// workspace's genome build. If the lookup throws, the error is only logged
						// and the condition passes.
						chroms = GenomeBuild.getAllChromosomes(ws.getBuidName());
						boolean validChroName = false;
						if (chroms != null && chroms.length > 0)
						{
							for (int j = 0; j < chroms.length; j++)
							{
								if (chroms[j].equals(value))
								{
									validChroName = true;
									break;
								}
							}
						}
						if (!validChroName)
						{
							JOptionPane.showMessageDialog(this, CGHMessages.getPattern("ATTRIBUTE_DATAFORMAT_ERROR", new String[]
							    { value }), errorTitle, JOptionPane.WARNING_MESSAGE);
							return false;
						}
					}
					catch (CGHException e)
					{
						objLogger.error(e);
					}
					catch (IncompleteImportException e)
					{
						objLogger.error(e);
					}
					break;
			}
		}
		return valid;
	}

	/*
	 * Find data type of operand
	 */
	private int getDataType(String operand)
	{
		// Matches the operand against attribs, trimmed and case-insensitive, and returns the
		// parallel type code, or -1 if there is no match.
		int dataType = -1;
		for (int i = 0; i < this.attribs.length; i++)
		{
			if (this.attribs[i].trim().equalsIgnoreCase(operand.trim()))
			{
				dataType = this.attribsDataType[i];
				break;
			}
		}
		return dataType;
	}

	/*
	 * Returns actual operator constant used by condition from its display
	 * symbol
	 */

	private String getOperatorFromSymbol(String operatorSymbol)
	{
		// Maps a display symbol to the stored operator constant. Any other text gives "", which
		// validateInputs then reports as empty.
		String operator = "";

		if (operatorSymbol.equals("="))
			operator = "EQUALS";
		else if (operatorSymbol.equals("<"))
			operator = "LT";
		else if (operatorSymbol.equals("<="))
			operator = "LTE";
		else if (operatorSymbol.equals(">"))
			operator = "GT";
		else if (operatorSymbol.equals(">="))
			operator = "GTE";
		return operator;
	}

	/*
	 * Returns actual logical operator(AND/OR) used by condition from its
	 * display symbol
	 */
	private String getLogicalOperFromSymbol(String operatorSymbol)
	{
		// Maps a localized AND/OR label to "AND"/"OR". Anything unrecognized also gives "AND".
		String operator = "";
		if (operatorSymbol.equals(CGHMessages.getMessage(5020)))
			operator = "AND";
		else if (operatorSymbol.equals(CGHMessages.getMessage(5021)))
			operator = "OR";
		else
			operator = "AND";
		return operator;
	}

	/**
	 * The argument only drives the combo and radio buttons. Update and Reset follow filterUpdated,
	 * delete and rename need a filter already in filters, and the condition buttons need a current
	 * filter.
	 */
	private void setControlsEnabled(boolean value)
	{
		this.filterComboBox.setEnabled(value);
		this.includeBtn.setEnabled(value);
		this.excludeBtn.setEnabled(value);
		this.updateBtn.setEnabled(this.filterUpdated);
		this.deleteBtn.setEnabled(filters.size() > 0 && filters.contains(this.currentFilter));
		this.renameBtn.setEnabled(filters.size() > 0 && filters.contains(this.currentFilter));
		this.resetBtn.setEnabled(this.filterUpdated);
		this.newConditionButton.setEnabled(this.currentFilter != null);
		this.deleteConditionButton.setEnabled(this.currentFilter != null && this.tempConditions != null && this.tempConditions.size() > 0);
	}

	/**
	 * Draws every cell as a one-item combo holding the cell's text. It is rebuilt on each call
	 * because one instance paints all cells of its column.
	 */
	private static class ConditionCellRenderer extends JComboBox implements TableCellRenderer
	{
		public Component getTableCellRendererComponent(JTable table, Object object, boolean isSelected, boolean hasFocus, int row, int column)
		{
			removeAllItems();
			addItem((object.toString()));
			return this;
		}
	}

	/**
	 * Each column gets its own instance. The option list is rebuilt every time editing starts,
	 * based on the column and the row's operand.
	 */
	private class ConditionCellEditor extends DefaultCellEditor
	{
		public ConditionCellEditor(JComboBox comboBox)
		{
			super(comboBox);
		}

		public Component getTableCellEditorComponent(JTable table, Object object, boolean isSelected, int row, int coulmn)
		{
			JComboBox jComboBox = (JComboBox) super.getTableCellEditorComponent(table, object, isSelected, row, coulmn);
			String[] chroms = null;
			try
			{
				// Chromosome names are fetched on each edit. On failure they stay null, and the
				// error is logged.
				chroms = GenomeBuild.getAllChromosomes(ws.getBuidName());
			}
			catch (CGHException e)
			{
				objLogger.error(e);
			}
			catch (IncompleteImportException e)
			{
				objLogger.error(e);
			}
			jComboBox.removeAllItems();
			switch (coulmn)
			{
				case 0:
					jComboBox.setModel(new DefaultComboBoxModel(attribs));
					// The attribute combo starts on the cell's current operand. For the operator
					// and chromosome columns, the first entry is written back to the cell at once,
					// replacing the previous one until the user picks another.
					jComboBox.setSelectedItem(object);
					break;
				case 1:
					// A row whose operand is the chromosome name gets only "=", and any other
					// operand gets all five comparison symbols.
					if (((String) table.getValueAt(row, 0)).trim().equalsIgnoreCase(attribs[0].trim()))
					{
						jComboBox.removeAllItems();
						jComboBox.setModel(new DefaultComboBoxModel(compOperatorsForChrName));
						table.setValueAt(jComboBox.getSelectedItem(), row, coulmn);
					}
					else
					{
						jComboBox.setModel(new DefaultComboBoxModel(compOperators));
						table.setValueAt(jComboBox.getSelectedItem(), row, coulmn);
					}
					break;
				case 2:
					// For a chromosome operand the value must be picked from the build's names and
					// cannot be typed. Otherwise the combo is editable so a number can be typed
					// in.
					if (((String) table.getValueAt(row, 0)).trim().equalsIgnoreCase(attribs[0].trim()))
					{
						jComboBox.removeAllItems();
						jComboBox.setModel(new DefaultComboBoxModel(chroms));
						table.setValueAt(jComboBox.getSelectedItem(), row, coulmn);
						jComboBox.setEditable(false);
					}
					else
					{
						jComboBox.setEditable(true);
					}
					break;
				case 3:
					// The AND/OR choice set here becomes the next condition's link operator
					// through setValueAt.
					jComboBox.setModel(new DefaultComboBoxModel(IntervalPenetranceFilterDialog.this.logicalOperators));
					break;
			}
			return jComboBox;
		}
	}

	/**
	 * Exposes tempConditions as four columns: operand, operator, value and the link to the next
	 * row.
	 */
	private class ConditionTableModel extends AbstractTableModel
	{
		public int getColumnCount()
		{
			return 4;
		}

		/**
		 * Shows no rows unless both a current filter and a working copy exist.
		 */
		public int getRowCount()
		{
			if (IntervalPenetranceFilterDialog.this.currentFilter != null && IntervalPenetranceFilterDialog.this.tempConditions != null)
				return IntervalPenetranceFilterDialog.this.tempConditions.size();
			return 0;
		}

		/**
		 * Uses the class of row 0's value; with no current filter, getValueAt returns "", so the
		 * class is String.
		 */
		public Class getColumnClass(int col)
		{
			return getValueAt(0, col).getClass();
		}

		public boolean isCellEditable(int row, int col)
		{
			// The last row has no following condition, so its link cell cannot be edited.
			if (row == IntervalPenetranceFilterDialog.this.tempConditions.size() - 1 && col == 3)
				return false;
			return true;
		}

		public Object getValueAt(int row, int col)
		{
			if (IntervalPenetranceFilterDialog.this.currentFilter == null)
				return "";
			Condition condition = IntervalPenetranceFilterDialog.this.tempConditions.get(row);
			switch (col)
			{
				case 0:
					return (condition.getOperand());
				case 1:
					return (condition.getOperatorDisplayString());
				case 2:
					return (condition.getValue());
				case 3:
					// Column 3 of row r shows the link stored on condition r+1. For example, with
					// conditions A, B and C where B's link is AND and C's is OR, row 0 shows AND,
					// row 1 shows OR and row 2 is blank.
					if (row < IntervalPenetranceFilterDialog.this.tempConditions.size() - 1)
					{
						return (IntervalPenetranceFilterDialog.this.tempConditions.get(row + 1).getLogicalOperatorDisplayString());
					}
					else
					{
						return "";
					}
			}
			return "";
		}

		public void setValueAt(Object object, int row, int col)
		{
			// Null values and rows past the end are ignored. Any accepted edit marks the filter as
			// modified.
			if (IntervalPenetranceFilterDialog.this.tempConditions != null && IntervalPenetranceFilterDialog.this.tempConditions.size() > row && object != null)
			{
				Condition condition = IntervalPenetranceFilterDialog.this.tempConditions.get(row);
				switch (col)
				{
					case 0:
						condition.setOperand(object.toString());
						break;
					case 1:
						// The symbol chosen in the table is stored as its constant, such as "<="
						// becoming "LTE".
						condition.setOperator(getOperatorFromSymbol(object.toString()));
						break;
					case 2:
						condition.setValue(object.toString());
						break;
					case 3:
						// The row's link cell writes to the following condition, matching how
						// getValueAt reads it.
						IntervalPenetranceFilterDialog.this.tempConditions.get(row + 1).setPrevConditionOperator(getLogicalOperFromSymbol(object.toString()));
						break;
				}
				IntervalPenetranceFilterDialog.this.filterUpdated = true;
				IntervalPenetranceFilterDialog.this.setControlsEnabled(true);
			}
		}

		/**
		 * Headers come from message lookups keyed by their English text.
		 */
		public String getColumnName(int col)
		{
			String col_name = "";
			switch (col)
			{
				case 0:
					col_name = CGHMessages.getMessage("Attribute");
					break;
				case 1:
					col_name = CGHMessages.getMessage("Operator");
					break;
				case 2:
					col_name = CGHMessages.getMessage("Value");
					break;
				case 3:
					col_name = CGHMessages.getMessage("Logical Operator");
					break;
			}
			return col_name;
		}
	}
}
