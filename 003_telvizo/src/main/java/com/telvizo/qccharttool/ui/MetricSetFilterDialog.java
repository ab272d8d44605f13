/*
 * Lets the user pick, create, edit and save filters of type 7, whose conditions test metrics of a
 * chosen metric set against result statuses. createUI (through getMainPanel) must run before
 * showDataInDialog, which fills the widgets it builds: filters go into the filter combo and metric
 * set names go into the metric set combo. Edits land in tempConditions, a copy of the current
 * filter's conditions without its metric set condition; the table model reads and writes that copy
 * and sets filterUpdated. saveFilterButtonClicked validates the copy, prepends a metric set
 * condition, writes it back to currentFilter, registers new filters and issues a save command.
 */
package com.telvizo.qccharttool.ui;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Condition;
import com.telvizo.cgh.dal.entity.Conditions;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.Filters;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.graphicComponents.CGHHeaderRenderer;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.qccharttool.metricsevaluation.EvaluationEngine;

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
import java.util.Iterator;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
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
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class MetricSetFilterDialog extends CGHDialog {
	/**
	 * Filters of type 7 taken from the workspace; combo box indices below filters.size() line up
	 * with this list, and any further items are an unsaved new filter or the "Select Filter"
	 * placeholder.
	 */
	Filters filters;
	/**
	 * Filter shown in the dialog; null until one is chosen, and the include/exclude handlers, the
	 * popup and save dereference it.
	 */
	Filter currentFilter;
	/**
	 * Working copy edited through the table, without the metric set condition; it reaches
	 * currentFilter only on save.
	 */
	Conditions tempConditions;
	private MetricSetUtility metricSetUtility = new MetricSetUtility();
	/**
	 * Maps metric set name to an id string that is parsed with Integer.parseInt when the set's
	 * metrics are loaded; its keys fill the metric set combo.
	 */
	private Properties metricSetnames;
	/**
	 * Marks unsaved edits; it drives save/reset enablement and the save prompts before switching,
	 * creating or closing.
	 */
	boolean filterUpdated = false;
	private JComboBox filterComboBox;
	private JComboBox metricSetComboBox;
	private JTable conditionTable;
	private JScrollPane tableScrollPane;
	private JLabel nameLbl;
	private JLabel metricSetname;
	private JButton newBtn;
	private JButton saveBtn;
	private JButton saveAsBtn;
	private JButton resetBtn;
	private JButton newConditionButton;
	private JButton deleteConditionButton;
	private JRadioButton includeBtn;
	private JRadioButton excludeBtn;
	/**
	 * Cleared while code sets the metric set combo itself, so selectMetricSet does not wipe the
	 * conditions of a filter being loaded.
	 */
	private boolean isMetricSetComboBoxClick = true;
	/**
	 * Display strings for column 1; getOperatorFromSymbol turns them into EQUALS or NOTEQUALS.
	 */
	private String[] compOperators = { "IS", "IS NOT" };
	/**
	 * Display strings for column 3; getLogicalOperFromSymbol maps the first to AND and the second
	 * to OR, and the first is also the link operator of the metric set condition added on save.
	 */
	private String[] logicalOperators = { CGHMessages.getMessage(5020), CGHMessages.getMessage(5021) };
	/**
	 * Metric names of the selected set, offered by the column 0 editor; kept from the last
	 * successful load if a later lookup fails in the editor.
	 */
	private ArrayList<String> associatedMetricName = new ArrayList<String>();
	/**
	 * Point where the popup was opened; deleteCondition turns it back into a row.
	 */
	private Point menuClickPoint;
	/**
	 * Selected metric set; becomes the value of the metric set condition on save and must be a
	 * known set for validate to pass.
	 */
	private String metricSetName;
	/**
	 * True while new or save-as selects the filter it built, so the combo listener resets the
	 * metric set combo instead of reading a set from the filter's first condition.
	 */
	private boolean isNewFilterButtonClicked = false;

	public boolean closeOnSuccess() {
		return false;
	}

	public void dialogClosed() {
	}

	public void dialogClosing() {
	}

	public Dimension getDialogSize() {
		return null;
	}

	public void setDataInWorkSpace(WorkSpace ws) {
	}

	public String setDialogTitle() {
		return CGHMessages.getMessage(31211);
	}

	/**
	 * Item order matters here: the filter combo listener is added after the filters are inserted,
	 * so the selection made by the first addItem runs no handler. The metric set listener is added
	 * last, so selecting the default set does not run selectMetricSet while tempConditions is
	 * still null.
	 */
	public void showDataInDialog(WorkSpace ws) {

		// Outside work mode 3, closing the window goes through closeButtonClicked so unsaved edits
		// get the save prompt.
		if (Integer.valueOf(3).equals(WorkSpace.getInstance().get(CGHWorkspaceKeys.WORK_MODE))) {
		} else {
			dlg.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent e) {
					closeButtonClicked();
				}

			});
		}
		// Create Table for Conditions
		conditionTable.setModel(new ConditionTableModel());

		// The model always has four columns, so the loop covers all of them: column 0 is at least
		// 180 wide, column 1 is fixed at 100, and every column gets a combo editor and renderer.
		TableColumnModel tcm = conditionTable.getColumnModel();
		int colCount = conditionTable.getColumnCount();
		for (int i = 0; i < 4; i++) {
			TableColumn col = tcm.getColumn(i);
			if (i == 0) {
				col.setWidth(180);
				col.setMinWidth(180);
			} else if (i == 1) {
				col.setWidth(100);
				col.setMinWidth(100);
				col.setMaxWidth(100);
			}
			col.setCellEditor(new ConditionCellEditor(new JComboBox()));
			col.setCellRenderer(new ConditionCellRenderer());
		}

		for (int i = 0; i < colCount; i++) {
			TableColumn col = tcm.getColumn(i);
			col.setHeaderRenderer(new CGHHeaderRenderer(false));
		}
		// right click menu for the condition table
		conditionTable.addMouseListener(new MouseAdapter() {
			// Checks both the platform popup trigger and a plain right button, so the menu opens
			// on release on any platform.
			public void mouseReleased(MouseEvent me) {
				if (me.isPopupTrigger() || SwingUtilities.isRightMouseButton(me)) {
					showCondtiionPopUp((Component) me.getSource(), me.getPoint());
				}
			}
		});

		filters = ws.getFilters().getFiltersByType(7);

		try {
			// If loading fails the exception is only printed, metricSetnames stays null and the
			// metric set combo stays empty.
			metricSetnames = metricSetUtility.getListOfMetricSetNames();
		} catch (CGHException e1) {
			e1.printStackTrace();
		}

		if (metricSetnames != null) {
			Iterator<?> iter = metricSetnames.keySet().iterator();

			while (iter.hasNext()) {
				metricSetComboBox.addItem(iter.next());

			}
		}

		// The default set name comes from a property whose key depends on CGHUtil.isChIP or isCH3;
		// it is selected only when that set actually exists.
		String defaultMetricName = "";
		if (CGHUtil.isChIP() || CGHUtil.isCH3()) {
			defaultMetricName = CGHUtil.getProperty("DEFAULT_CHIP_METRICSET", "ChIP_QCMT_Feb10");
		} else {
			defaultMetricName = CGHUtil.getProperty("DEFAULT_CGH_METRICSET", "CGH_QCMT_Feb10");
		}
		if (metricSetnames != null) {
			if (metricSetnames.containsKey(defaultMetricName)) {
				metricSetComboBox.setSelectedItem(defaultMetricName);
			}
		}

		// Filter objects are added themselves, so the combo shows their toString and index i
		// matches filters.get(i).
		int n = filters.size();
		for (int i = 0; i < n; i++)
			filterComboBox.addItem(filters.get(i));
		filterComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				// Handles every selection in the filter combo, including the ones that
				// newFilterButtonClicked and saveAsFilterButtonClicked make themselves.
				JComboBox filterCombo = (JComboBox) e.getSource();
				int index = filterCombo.getSelectedIndex();
				
				// The placeholder only re-enables controls; nothing is loaded because
				// currentFilter stays as it was.
				if(filterCombo.getSelectedItem().equals("Select Filter")){	
					
					setControlsEnabled(true);
					if(Integer.valueOf(3).equals(WorkSpace.getInstance().get(CGHWorkspaceKeys.WORK_MODE))){
						
					}
					return;
					
				}
				
				// The placeholder is always the last item, so removing it does not shift the index
				// read above.
				filterCombo.removeItem("Select Filter");
				int choice = 0;

				if (filterUpdated) {
					choice = confirmFilterSave();
					if (JOptionPane.CANCEL_OPTION == choice) {
						return;
					} else if (JOptionPane.YES_OPTION == choice) {
						if (!saveFilterButtonClicked())
							return;
					}
				}

				// An item count beyond filters.size() means an unsaved new filter sits in the
				// combo. It is dropped only when the user answered No: choice starts at 0, which
				// equals YES_OPTION, so without a prompt this branch is skipped. Example: 3 saved
				// filters plus 1 new, user picks index 1 and answers No; the new item is removed,
				// currentFilter falls back to filters.get(2), then the next check sets it to
				// filters.get(1).
				if (filterComboBox.getItemCount() > filters.size() && choice != JOptionPane.YES_OPTION) {
					filterComboBox.removeItem(currentFilter);
					currentFilter = filters.get(filters.size() - 1);
				}
				// An index past the saved filters (the new unsaved one) leaves currentFilter as it
				// was.
				if (index < filters.size()) {
					currentFilter = filters.get(index);
				}

				filterUpdated = false;
				updateDialogOnFilterChange();
				// Index 0 holds the metric set condition that save prepends, so its value names
				// the set; the flag is cleared around the selection so selectMetricSet keeps the
				// loaded conditions.
				if (currentFilter.getConditions().size() > 0 && !isNewFilterButtonClicked) {
					Condition condition = currentFilter.getConditions().get(0);
					metricSetName = condition.getValue();
					if (metricSetnames.keySet().contains(metricSetName)) {
						isMetricSetComboBoxClick = false;
						metricSetComboBox.setSelectedItem(metricSetName);
						isMetricSetComboBoxClick = true;
					}
				} else {
					// New filters and filters without conditions reset the metric set combo to its
					// first item, again without clearing conditions.
					isMetricSetComboBoxClick = false;
					metricSetComboBox.setSelectedIndex(0);
					isMetricSetComboBoxClick = true;
				}
				if(Integer.valueOf(3).equals(WorkSpace.getInstance().get(CGHWorkspaceKeys.WORK_MODE))){
					
				}
				setControlsEnabled(true);
				setEditableBtnsStatus(!currentFilter.isReadOnly());
				updateDialogOnFilterChange();
			}

		});
		
		
		if (filters == null || filters.size() == 0) {
			setControlsEnabled(false);
			currentFilter = null;
			if(Integer.valueOf(3).equals(WorkSpace.getInstance().get(CGHWorkspaceKeys.WORK_MODE))){
				
			}
		} else {
			
			// Work mode 3 selects the first filter at once, which runs the listener just added;
			// other modes append and select the placeholder, so nothing is loaded until the user
			// chooses.
			if(Integer.valueOf(3).equals(WorkSpace.getInstance().get(CGHWorkspaceKeys.WORK_MODE))){
				filterComboBox.setSelectedIndex(0);
			}else{
				// Add Select Filter item into the jcombobox
				filterComboBox.addItem("Select Filter");
				filterComboBox.setSelectedItem("Select Filter");
				metricSetComboBox.setEnabled(false);
				currentFilter = null;
			}
		}

		metricSetComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectMetricSet();
			}

		});

		// Fills the radio buttons and table for whatever filter was picked; with none, the table
		// shows zero rows.
		updateDialogOnFilterChange();
		if (currentFilter != null) {
			setControlsEnabled(true);
			setEditableBtnsStatus(!currentFilter.isReadOnly());
		}

	}

	/**
	 * The four main buttons are created before getMainPanel because that method sets their text
	 * and listeners. Work mode 3 gets no close button and the dialog is not made resizable.
	 */
	public void createUI(JPanel pane) {

		pane.setLayout(new GridBagLayout());
		resetBtn = new JButton();
		saveBtn = new JButton();		
		saveAsBtn = new JButton();
		newBtn = new JButton();
		JPanel mainPanel = getMainPanel();
		JButton closeBtn = new JButton();
		resetBtn.setMnemonic('r');
		saveBtn.setMnemonic('s');
		saveAsBtn.setMnemonic('a');
		newBtn.setMnemonic('n');
		closeBtn.setMnemonic('c');
	
		JPanel btnPane = new JPanel();
		btnPane.setLayout(new GridLayout(1, 5, 5, 5));
		btnPane.add(newBtn);
		btnPane.add(saveBtn);
		btnPane.add(saveAsBtn);
		btnPane.add(resetBtn);
		
		
		closeBtn.setText(CGHMessages.getMessage(5009));
		closeBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				closeButtonClicked();
			}
		});
		pane.add(mainPanel, getConstraints(0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(10, 10, 5, 10), 0, 0));
		pane.add(btnPane, getConstraints(0, 1, 1, 1, 0.2, 0.2, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		if(Integer.valueOf(3).equals(WorkSpace.getInstance().get(CGHWorkspaceKeys.WORK_MODE))){
			
		}else{
			pane.add(closeBtn, getConstraints(1, 1, 1, 1, 0.9, 0.2, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 10, 15), 0, 0));
			dlg.setResizable(true);
		}
		

	}

	/**
	 * Creates the combos, condition table, include/exclude radio buttons and add/delete condition
	 * buttons, and lays them out: names and combos on the top row, the table below with its
	 * buttons to the right, the radio buttons at the bottom.
	 */
	private JPanel getMainPanel() {
		nameLbl = new JLabel();
		metricSetname = new JLabel();

		TitledBorder titledBorder1 = new TitledBorder(CGHMessages.getMessage(5015) + " " + CGHMessages.getMessage(31211));

		filterComboBox = new JComboBox();
		Dimension d = new Dimension(200, 24);
		filterComboBox.setPreferredSize(d);
		filterComboBox.setMinimumSize(d);
		filterComboBox.setMaximumSize(d);
		filterComboBox.setEditable(false);
		filterComboBox.setMaximumSize(new Dimension(30, filterComboBox.getHeight()));

		metricSetComboBox = new JComboBox();
		metricSetComboBox.setPreferredSize(d);
		metricSetComboBox.setMinimumSize(d);
		metricSetComboBox.setMaximumSize(d);
		metricSetComboBox.setEditable(false);
		metricSetComboBox.setMaximumSize(new Dimension(30, metricSetComboBox.getHeight()));

		conditionTable = new JTable();
		conditionTable.setRowHeight(20);
		conditionTable.getTableHeader().setReorderingAllowed(false);
		tableScrollPane = new JScrollPane(conditionTable);

		// The group makes include and exclude mutually exclusive.
		ButtonGroup grp = new ButtonGroup();

		includeBtn = new JRadioButton();
		excludeBtn = new JRadioButton();

		includeBtn.setMnemonic('i');
		excludeBtn.setMnemonic('e');

		grp.add(includeBtn);
		grp.add(excludeBtn);

		JPanel pane = new JPanel();
		pane.setLayout(new GridBagLayout());
		pane.setBorder(titledBorder1);

		nameLbl.setText(CGHMessages.getMessage(5010));
		metricSetname.setText(CGHMessages.getMessage(31212));
		tableScrollPane.setBorder(BorderFactory.createLoweredBevelBorder());
		resetBtn.setText(CGHMessages.getMessage(5011));
		resetBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				resetFilterButtonClicked();
			}
		});

		saveBtn.setText(CGHMessages.getMessage(5022));
		saveBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				saveFilterButtonClicked();

			}
		});

		saveAsBtn.setText(CGHMessages.getMessage(10028));
		saveAsBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				saveAsFilterButtonClicked();
			}
		});
		newBtn.setText(CGHMessages.getMessage(5014));
		newBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				newFilterButtonClicked();
			}
		});

		includeBtn.setText(CGHMessages.getMessage(5101));
		includeBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// An editable filter records the change; a read-only one snaps both buttons back
				// to the filter's stored include flag.
				if (!currentFilter.isReadOnly()) {
					filterUpdated = true;
					setControlsEnabled(true);
				} else {
					boolean includingFilter = currentFilter.isIncludingFilter();
					includeBtn.setSelected(includingFilter);
					excludeBtn.setSelected(!includingFilter);
				}
			}
		});

		excludeBtn.setText(CGHMessages.getMessage(5102));
		excludeBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (!currentFilter.isReadOnly()) {
					filterUpdated = true;
					setControlsEnabled(true);
				} else {
					boolean includingFilter = currentFilter.isIncludingFilter();
					includeBtn.setSelected(includingFilter);
					excludeBtn.setSelected(!includingFilter);
				}
			}
		});

		JPanel btnPane = new JPanel();
		btnPane.setLayout(new GridLayout(2, 1, 5, 5));
		JButton button = new JButton(CGHMessages.getMessage(5103));
		button.setMnemonic('e');
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addNewCondition();
			}
		});

		newConditionButton = button;
		btnPane.add(button);

		button = new JButton(CGHMessages.getMessage(5104));
		button.setMnemonic('l');
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				deleteConditions();
			}
		});
		deleteConditionButton = button;
		btnPane.add(button);

		JPanel radioPane = new JPanel();
		radioPane.setLayout(new GridLayout(1, 2, 5, 5));
		radioPane.add(includeBtn);
		radioPane.add(excludeBtn);

		tableScrollPane.setPreferredSize(new Dimension(500, 120));
		tableScrollPane.setMinimumSize(new Dimension(500, 120));

		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());

		panel.add(nameLbl, getConstraints(0, 0, 1, 1, 0.0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 5, 5), 0, 0));
		panel.add(filterComboBox, getConstraints(1, 0, 1, 1, 0.5, 0.5, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 5, 5), 0, 0));

		panel.add(metricSetname, getConstraints(2, 0, 1, 1, 0.0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 5, 5), 0, 0));
		panel.add(metricSetComboBox, getConstraints(3, 0, 1, 1, 0.0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 5, 5), 0, 0));

		pane.add(panel, getConstraints(0, 0, 4, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 5, 5), 0, 0));
		pane.add(new JSeparator(), getConstraints(0, 1, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 5), 0, 2));
		pane.add(tableScrollPane, getConstraints(0, 2, 2, 3, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		pane.add(btnPane, getConstraints(2, 2, 1, 2, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		pane.add(radioPane, getConstraints(0, 6, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));

		return pane;
	}

	/**
	 * Yes saves and closes only when the save succeeds; No closes and drops the edits; Cancel, or
	 * dismissing the prompt, keeps the dialog open.
	 */
	private void closeButtonClicked() {
		// Check if the filter is updated. Ask to save.
		int choice = JOptionPane.CANCEL_OPTION;
		if (filterUpdated) {
			choice = confirmFilterSave();
			if (choice == JOptionPane.YES_OPTION) {
				if (saveFilterButtonClicked())
					close();
			} else if (choice == JOptionPane.NO_OPTION)
				close();
		} else
			close();
	}

	/**
	 * The flag is cleared only for a filter already in the saved list, so a new unsaved filter
	 * stays marked as changed; tempConditions is then reloaded from currentFilter, discarding the
	 * table edits.
	 */
	private void resetFilterButtonClicked() {
		if (filters.contains(currentFilter))
			filterUpdated = false;
		updateDialogOnFilterChange();
		setControlsEnabled(true);
	}

	/**
	 * Recopies the filter's conditions into tempConditions and syncs the radio buttons; with no
	 * filter tempConditions is left untouched and the model reports zero rows.
	 */
	private void updateDialogOnFilterChange() {
		if (currentFilter != null) {
			Conditions conditions = currentFilter.getConditions();
			tempConditions = copyConditions(conditions);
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
	 * Save and reset follow filterUpdated whatever state is passed; save-as is offered only when
	 * nothing is pending; delete needs at least one working condition.
	 */
	private void setControlsEnabled(boolean state) {
		filterComboBox.setEnabled(state);
		includeBtn.setEnabled(state && currentFilter != null);
		excludeBtn.setEnabled(state && currentFilter != null);
		saveBtn.setEnabled(filterUpdated);
		resetBtn.setEnabled(filterUpdated);
		saveAsBtn.setEnabled(state && currentFilter != null && !saveBtn.isEnabled());
		newConditionButton.setEnabled(currentFilter != null);
		deleteConditionButton.setEnabled(currentFilter != null && tempConditions != null && tempConditions.size() > 0);
		
		metricSetComboBox.setEnabled(currentFilter != null);
	}

	// Copies the conditions, leaving out the metric set condition
	private Conditions copyConditions(Conditions conditions) {
		if (conditions == null) {
			return null;
		}
		Conditions conditionsCopy = new Conditions();
		int n = conditions.size();
		for (int i = 0; i < n; i++) {
			Condition condition = conditions.get(i);
			Condition tempCondition = new Condition();
			if (!condition.getOperand().equalsIgnoreCase(CGHMessages.getMessage(31255))) {
				tempCondition.setOperand(condition.getOperand());
				tempCondition.setOperandDataType(condition.getOperandDataType());
				tempCondition.setPrevConditionOperator(condition.getPrevConditionOperator());
				tempCondition.setValue(condition.getValue());
				tempCondition.setOperator(condition.getOperator());
				conditionsCopy.add(tempCondition);
			}
		}
		return conditionsCopy;
	}

	/**
	 * Returns JOptionPane's YES, NO or CANCEL option, or CLOSED_OPTION when the prompt is
	 * dismissed; each caller treats that last value as neither Yes nor Cancel.
	 */
	private int confirmFilterSave() {
		return JOptionPane.showConfirmDialog(getPane(), CGHMessages.getMessage(5106), CGHMessages.getMessage(5107), JOptionPane.YES_NO_CANCEL_OPTION);
	}

	/**
	 * Returns false only when validation fails; with nothing pending it skips straight to the
	 * final bookkeeping and returns true.
	 */
	private boolean saveFilterButtonClicked() {
		if (filterUpdated) {
			if (!validate()) {
				return false;
			}
			int n = tempConditions.size();
			for (int i = 0; i < n; i++) {
				Condition con = tempConditions.get(i);

				// Every saved condition gets operand data type 2, the same type the metric set
				// condition is given.
				con.setOperandDataType(2);
			}
			// Prepend the metric set condition
			tempConditions.getConditionList().add(0,
					new Condition(CGHMessages.getMessage(31255), "EQUALS", metricSetName, logicalOperators[0], 2));
			// The prepended list becomes the filter's conditions, and tempConditions is recopied
			// without the metric set condition, so the next save prepends exactly one again.
			currentFilter.setConditions(tempConditions);
			currentFilter.setIncludingFilter(includeBtn.isSelected());
			tempConditions = copyConditions(currentFilter.getConditions());
			// A filter not in the list yet gets a unique id and is added both to the dialog's list
			// and to the workspace's filter list.
			if (!filters.contains(currentFilter)) {
				currentFilter.setId(CGHUtil.getUniqueId(currentFilter));
				filters.addFilter(currentFilter, false);
				WorkSpace.getInstance().getFilters().addFilter(currentFilter, false);
				if(Integer.valueOf(3).equals(WorkSpace.getInstance().get(CGHWorkspaceKeys.WORK_MODE))){
					
				}
			}

			callCommand(new String[] { "SAVE_APPLICATION_DATA_CONFIG" });

			// When the saved filter is the one currently applied, the change counter is bumped,
			// the dialog closes and the filter is applied again through a command.
			if (currentFilter.getId().equals(WorkSpace.getInstance().get(CGHWorkspaceKeys.APPLIED_METRIC_SET_FILTER_ID))) {
				WorkSpace ws = WorkSpace.getInstance();
				Integer filterCount = (Integer) ws.get(CGHWorkspaceKeys.FILTER_CHANGE_COUNTER);
				ws.set(CGHWorkspaceKeys.FILTER_CHANGE_COUNTER, filterCount + 1);
				close();

				callCommand(new String[] { "APPLY_METRIC_SET_FILTER_FROM_DIALOG" });
			}
		}

		// Also reached with nothing pending; it marks the filter's entity type 1, reapplies the
		// read-only state of the buttons and clears the pending flag.
		currentFilter.setEntityType(1);
		setEditableBtnsStatus(!currentFilter.isReadOnly());
		filterUpdated = false;
		saveAsBtn.setEnabled(true);
		return true;
	}

	/**
	 * Settles pending edits first. On No, a filter the workspace cannot find by name has never
	 * been saved, so it is removed from the combo with the listeners detached; otherwise the
	 * removal would run the selection handler. currentFilter then becomes whatever the combo
	 * selects next.
	 */
	private void newFilterButtonClicked() {
		if (filterUpdated) {
			int choice = confirmFilterSave();

			if (JOptionPane.CANCEL_OPTION == choice) {
				return;
			} else if (JOptionPane.YES_OPTION == choice) {
				if (!saveFilterButtonClicked())
					return;
			} else {
				Filter filter = WorkSpace.getInstance().getFilters().getFilterByName(currentFilter.getName());
				if (filter == null) {
					// removed nonexisting filter from combo
					ActionListener[] actionListeners = filterComboBox.getActionListeners();
					if (actionListeners != null && actionListeners.length > 0) {
						for (int i = 0; i < actionListeners.length; i++) {
							filterComboBox.removeActionListener(actionListeners[i]);
						}
					}
					filterComboBox.removeItem(currentFilter);
					currentFilter = (Filter) filterComboBox.getSelectedItem();
					if (actionListeners != null && actionListeners.length > 0) {
						for (int i = 0; i < actionListeners.length; i++) {
							filterComboBox.addActionListener(actionListeners[i]);
						}
					}

					// enable/disableback
					if (currentFilter != null) {
						setEditableBtnsStatus(!currentFilter.isReadOnly());
						setControlsEnabled(true);
					}
					updateDialogOnFilterChange();
				}
			}
			filterUpdated = false;

		}
		// A new filter needs at least one metric set, so creation stops with a warning when none
		// were loaded.
		if (metricSetnames == null || metricSetnames.size() == 0) {
			JOptionPane.showMessageDialog(dlg, CGHMessages.getMessage(31226), CGHMessages.getMessage(2005), JOptionPane.WARNING_MESSAGE);
			return;
		}
		String filterName = Filters.getNewFilterName(dlg);
		if (filterName == null || filterName.trim().length() == 0)
			return;
		isNewFilterButtonClicked = true;
		// The new filter starts with one blank condition. filterUpdated is cleared before it is
		// selected so the combo listener does not prompt; with isNewFilterButtonClicked set, the
		// listener keeps it as currentFilter and resets the metric set combo.
		currentFilter = new Filter();
		currentFilter.setName(filterName);
		currentFilter.setType(7);
		currentFilter.setConditions(new Conditions());
		currentFilter.getConditions().add(new Condition());
		filterComboBox.addItem(currentFilter);
		filterUpdated = false;
		filterComboBox.setSelectedItem(currentFilter);
		String defaultMetricName = null;
		if (CGHUtil.isChIP() || CGHUtil.isCH3()) {
			defaultMetricName = CGHUtil.getProperty("DEFAULT_CHIP_METRICSET", "ChIP_QCMT_Feb10");
		} else {
			defaultMetricName = CGHUtil.getProperty("DEFAULT_CGH_METRICSET", "CGH_QCMT_Feb10");
		}
		// Selecting the default set fires selectMetricSet with the flag set, so the working copy
		// becomes one blank row. filterUpdated is set afterwards so save is offered for the
		// unsaved filter.
		if (defaultMetricName != null && metricSetnames != null && metricSetnames.containsKey(defaultMetricName)) {
			metricSetComboBox.setSelectedItem(defaultMetricName);
		}

		updateDialogOnFilterChange();
		filterUpdated = true;
		isNewFilterButtonClicked = false;
		setControlsEnabled(true);

	}

	/**
	 * Settles pending edits, then copies the selected filter's conditions (without the metric set
	 * condition) and include flag into a new filter of type 7 under a name the user enters; an
	 * empty name cancels.
	 */
	protected void saveAsFilterButtonClicked() {
		int choice = JOptionPane.CANCEL_OPTION;
		if (filterUpdated) {
			choice = confirmFilterSave();

			if (choice == JOptionPane.CANCEL_OPTION) {
				return;
			} else if (choice == JOptionPane.YES_OPTION) {
				if (!saveFilterButtonClicked())
					return;
			}
		}

		// obtain current filter if it has not been created before.
		currentFilter = (Filter) filterComboBox.getSelectedItem();

		String filterName = Filters.getNewFilterName(dlg);
		if (filterName == null || filterName.trim().length() == 0)
			return;

		boolean includingFilter = currentFilter.isIncludingFilter();
		Conditions conditions = currentFilter.getConditions();
		Conditions copyConditions = copyConditions(conditions);

		// determine whether or not we are trying to create a new filter
		isNewFilterButtonClicked = true;
		currentFilter = new Filter();

		// copy all the relevant data to currentFilter
		currentFilter.setName(filterName); // set the new FilterName
		currentFilter.setType(7);
		currentFilter.setConditions(copyConditions);
		currentFilter.setIncludingFilter(includingFilter);
		filterComboBox.addItem(currentFilter);
		filterUpdated = false;
		filterComboBox.setSelectedItem(currentFilter);

		String defaultMetricName = null;
		if (CGHUtil.isChIP() || CGHUtil.isCH3()) {
			defaultMetricName = CGHUtil.getProperty("DEFAULT_CHIP_METRICSET", "ChIP_QCMT_Feb10");
		} else {
			defaultMetricName = CGHUtil.getProperty("DEFAULT_CGH_METRICSET", "CGH_QCMT_Feb10");
		}
		// Selecting the default set clears tempConditions through selectMetricSet, so the
		// updateDialogOnFilterChange that follows reloads the copied conditions from the new
		// filter.
		if (defaultMetricName != null && metricSetnames != null && metricSetnames.containsKey(defaultMetricName)) {
			metricSetComboBox.setSelectedItem(defaultMetricName);
		}

		updateDialogOnFilterChange();
		currentFilter.setName(filterName);
		filterUpdated = false;
		filterComboBox.setSelectedItem(currentFilter);

		updateDialogOnFilterChange();
		filterUpdated = true;
		isNewFilterButtonClicked = false;
		setControlsEnabled(true);
	}

	/**
	 * A missing filter disables the controls and drops the pending flag. Names over 50 characters
	 * are rejected. Each condition needs a non-empty operand, operator and value, and the selected
	 * set must be known; that set check sits inside the loop, so it is skipped when there are no
	 * conditions.
	 */
	private boolean validate() {
		boolean result = true;
		String errTitle = CGHMessages.getErrorMessage(2005);

		if (currentFilter == null) {
			filterUpdated = false;
			setControlsEnabled(false);
			return false;
		}

		if (currentFilter.getName().length() > 50) {
			JOptionPane.showMessageDialog(dlg, CGHMessages.getPattern("VALIDATION_NAME_LENGTH", new String[] { Integer.toString(50) }), errTitle, JOptionPane.WARNING_MESSAGE);
			return false;
		}

		int n = tempConditions.size();
		for (int i = 0; i < n; i++) {
			Condition con = tempConditions.get(i);

			String strAttrib = con.getOperand();
			String strOperator = con.getOperator();
			String value = con.getValue();
			Boolean attrib = metricSetnames.keySet().contains(metricSetName);
			if (strAttrib == null || strAttrib.length() == 0 || attrib == false || value == null || value.length() == 0 || strOperator == null || strOperator.length() == 0) {
				JOptionPane.showMessageDialog(dlg, CGHMessages.getMessage("FILTER_VALIDATION_EMPTY"), errTitle, JOptionPane.WARNING_MESSAGE);
				return false;
			}

		}

		return result;
	}

	/**
	 * Conditions after the first get AND as their link to the previous row, which is what column 3
	 * of the row above shows.
	 */
	private void addNewCondition() {
		filterUpdated = true;
		tempConditions.add(new Condition());
		if (tempConditions.size() > 1) {
			tempConditions.get(tempConditions.size() - 1).setPrevConditionOperator("AND");
		}
		((AbstractTableModel) conditionTable.getModel()).fireTableDataChanged();
		setControlsEnabled(true);
	}

	/**
	 * JTable returns the selected rows in ascending order, so subtracting the number already
	 * removed keeps later indices right. Example: rows 1 and 3 remove index 1, then index 2.
	 * Afterwards the first condition loses its link operator, and an emptied list gets one blank
	 * row.
	 */
	private void deleteConditions() {
		int rowIndices[] = conditionTable.getSelectedRows();
		int rowIndex, rowsDeleted = 0;
		if (rowIndices.length > 0) {
			for (rowIndex = 0; rowIndex < rowIndices.length; rowIndex++) {
				tempConditions.removeConditionAt(rowIndices[rowIndex] - rowsDeleted);
				rowsDeleted++;
				filterUpdated = true;
			}
			if (tempConditions.size() > 0) {
				tempConditions.get(0).setPrevConditionOperator("");
			} else {
				tempConditions.add(new Condition());
			}
		}
		// Any open edit is stopped; setValueAt ignores a row index past the shortened list.
		TableCellEditor cellEditor = conditionTable.getCellEditor();
		if (cellEditor != null) {
			cellEditor.stopCellEditing();
		}
		((AbstractTableModel) conditionTable.getModel()).fireTableDataChanged();
		setControlsEnabled(true);
	}

	private void enableSaveButton() {
		ParameterDialogManager.getInstance();
	}

	/**
	 * Columns are metric, operator, value and the logical operator linking a row to the next one.
	 */
	private class ConditionTableModel extends AbstractTableModel {
		private static final long serialVersionUID = -2200191380955559086L;

		public int getColumnCount() {
			return 4;
		}

		public int getRowCount() {
			if ((currentFilter == null) || (tempConditions == null)) {
				return 0;
			} else {
				return tempConditions.size(); 
			}
		}

		/**
		 * Derives the column type from row 0's value.
		 */
		public Class<? extends Object> getColumnClass(int columnIndex) {
			return getValueAt(0, columnIndex).getClass();
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// The last row has no following condition, so its logical operator cell is read-only.
			if ((rowIndex == (tempConditions.size() - 1)) && (columnIndex == 3)) {
				return false;
			}
			return true;
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			if (currentFilter == null) {
				return "";
			}
			Condition condition = tempConditions.get(rowIndex);
			switch (columnIndex) {
			case 0:
				return condition.getOperand();
			case 1:
				return condition.getOperatorDisplayString();
			case 2:
				return condition.getValue();
			case 3:
				// Column 3 shows the next row's link operator. Example: rows A, B with B linked by
				// OR gives row A the OR display string and row B an empty cell.
				if (rowIndex < tempConditions.size() - 1) {
					return tempConditions.get((rowIndex + 1)).getLogicalOperatorDisplayString();
				} else {
					return "";
				}
			}
			return "";
		}

		/**
		 * Display strings are mapped back to stored operators, a column 3 value is written into
		 * the next row, and any write marks the filter as changed.
		 */
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			
			if(tempConditions!=null){
				if ((tempConditions.size() > rowIndex) && (aValue != null)) {
				Condition condition = tempConditions.get(rowIndex);
				switch (columnIndex) {
				case 0:
					condition.setOperand(aValue.toString());
					break;

				case 1:
					condition.setOperator(getOperatorFromSymbol(aValue.toString()));
					break;
				case 2:
					condition.setValue(aValue.toString());
					break;
				case 3:
					if (rowIndex != tempConditions.size() - 1) {
						tempConditions.get((rowIndex + 1)).setPrevConditionOperator(getLogicalOperFromSymbol(aValue.toString()));
					}

					break;
				}
				filterUpdated = true;
				setControlsEnabled(true);
				}
			}
		}

		public String getColumnName(int columnIndex) {
			String name = "";
			switch (columnIndex) {
			case 0:
				name = CGHMessages.getMessage(31352);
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
	 * Each editing session rebuilds the combo's items for the column being edited. For columns 1
	 * to 3 the editor writes its current selection straight back through table.setValueAt, so
	 * opening a blank cell stores the first option and marks the filter as changed.
	 */
	private class ConditionCellEditor extends DefaultCellEditor {
		private static final long serialVersionUID = -8179662213738015718L;

		public ConditionCellEditor(JComboBox box) {
			super(box);
		}

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			JComboBox comboBox = (JComboBox) super.getTableCellEditorComponent(table, value, isSelected, row, column);
			comboBox.removeAllItems();

			switch (column) {
			case 0:
				// Metrics

				metricSetName = (String) metricSetComboBox.getSelectedItem();

				Properties properties = null;

				try {
					try {
						properties = metricSetUtility.getListOfMetrics(Integer
								.parseInt((String) metricSetnames.get(metricSetName)));

					} catch (CGHException e) {
						e.printStackTrace();
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

				if (properties != null) {
					associatedMetricName = new ArrayList<String>();
					Iterator<?> iter = properties.keySet().iterator();

					while (iter.hasNext()) {
						associatedMetricName.add((String) iter.next());

					}
				}

				for (int i = 0; i < associatedMetricName.size(); i++) {
					comboBox.addItem(associatedMetricName.get(i));
				}
				if (value != null) comboBox.setSelectedItem(value);
				break;

			case 1:
				// Operator
				for (int j = 0; j < compOperators.length; j++)
					comboBox.addItem(compOperators[j]);
				if (value != null) comboBox.setSelectedItem(value);

				table.setValueAt(comboBox.getSelectedItem(), row, column);

				break;

			case 2:
				// Value
				String[] resultList=EvaluationEngine.getResultStatus();
				for (int j = 0; j < resultList.length; j++)
					comboBox.addItem(resultList[j]);
				if (value != null) comboBox.setSelectedItem(value);
				table.setValueAt(comboBox.getSelectedItem(), row, column);
				break;

			case 3:
				// Logical operator Relation
				for (int j = 0; j < logicalOperators.length; j++)
					comboBox.addItem(logicalOperators[j]);
				if (value != null) comboBox.setSelectedItem(value);
				table.setValueAt(comboBox.getSelectedItem(), row, column);
				break;
			}

			return comboBox;
		}
	}

	/**
	 * One shared component draws every cell as a combo box holding only that cell's value, so
	 * cells look like drop-downs without listing the options.
	 */
	private static class ConditionCellRenderer extends JComboBox implements TableCellRenderer {
		private static final long serialVersionUID = 8553683816461398210L;

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

			removeAllItems();
			addItem(value.toString());
			return this;
		}
	}

	/**
	 * Symbols it does not know give an empty operator.
	 */
	private String getOperatorFromSymbol(String symbol) {
		if (symbol.equals("IS")) {
			return "EQUALS";
		} else if (symbol.equals("IS NOT")) {
			return "NOTEQUALS";
		}
		return "";
	}

	/**
	 * Symbols it does not know fall back to AND.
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
	 * Shows only the bare layout in a frame; showDataInDialog is never called, so no filters or
	 * metric sets are loaded.
	 */
	public static void main(String args[]) {
		JFrame frame = new JFrame();
		MetricSetFilterDialog mf = new MetricSetFilterDialog();
		JPanel pa = new JPanel();
		mf.createUI(pa);
		frame.getContentPane().add(pa);
		frame.setSize(new Dimension(600, 300));
		frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		frame.setVisible(true);
	}

	public boolean isFilterUpdated() {
		return filterUpdated;
	}

	// Disables the editing controls for read-only filters
		private void setEditableBtnsStatus(boolean status) {
			String tooltString =null;

			if (!status) {
				tooltString = CGHMessages.getMessage(31247);
			}
			
			resetBtn.setEnabled(status);
			resetBtn.setToolTipText(tooltString);
			saveBtn.setEnabled(status);
			saveBtn.setToolTipText(tooltString);
			newConditionButton.setEnabled(status);
			newConditionButton.setToolTipText(tooltString);
			deleteConditionButton.setEnabled(status);
			deleteConditionButton.setToolTipText(tooltString);
			includeBtn.setToolTipText(tooltString);
			excludeBtn.setToolTipText(tooltString);
			conditionTable.setEnabled(status);
			conditionTable.setToolTipText(tooltString);
			metricSetComboBox.setEnabled(status);
			metricSetComboBox.setToolTipText(tooltString);
		}
	
	/**
	 * A user-driven change resets the working conditions to one blank row and marks the filter as
	 * changed, since metrics from another set no longer apply. The set's metric names are then
	 * reloaded, leaving an empty list on failure; an open editor is rebuilt for cell (0,0) so its
	 * items match the new set.
	 */
	private void selectMetricSet() {
		if (isMetricSetComboBoxClick) {
			tempConditions.clear();
			tempConditions.add(new Condition());
			filterUpdated = true;
		}
		metricSetName = (String) metricSetComboBox.getSelectedItem();

		Properties properties = null;

		try {
			try {
				properties = metricSetUtility
						.getListOfMetrics(Integer.parseInt((String) metricSetnames.get(metricSetName)));

			} catch (CGHException e) {
				e.printStackTrace();
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		if (properties != null) {
			associatedMetricName = new ArrayList<String>();
			Iterator<?> iter = properties.keySet().iterator();
			while (iter.hasNext()) {
				associatedMetricName.add((String) iter.next());
			}
		} else {
			associatedMetricName = new ArrayList<String>();
		}
		if (conditionTable.getCellEditor() != null) {
			conditionTable.getCellEditor().getTableCellEditorComponent(conditionTable, 0, true, 0, 0);
		}
		((AbstractTableModel) conditionTable.getModel()).fireTableDataChanged();

	}

	/**
	 * The clicked point is kept for deleteCondition. Both items are disabled for read-only
	 * filters, and a filter must be selected because its read-only flag is read here.
	 */
	private void showCondtiionPopUp(Component comp, Point p) {
		JPopupMenu popUpMenu = new JPopupMenu();
		menuClickPoint = p;
		JMenuItem menu = new JMenuItem(CGHMessages.getMessage(5103));
		menu.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addNewCondition();
			}

		});

		if (currentFilter.isReadOnly()) {
			menu.setEnabled(false);
		}
		popUpMenu.add(menu);

		menu = new JMenuItem(CGHMessages.getMessage(5104));
		menu.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				deleteCondition();
			}

		});
		if (currentFilter.isReadOnly()) {
			menu.setEnabled(false);
		}
		popUpMenu.add(menu);

		popUpMenu.show(comp, p.x, p.y);
	}

	/**
	 * Removes the row under the popup point, then clears the new first row's link operator, or
	 * adds one blank row when the list is empty, as deleteConditions does.
	 */
	private void deleteCondition() {

		int row = conditionTable.rowAtPoint(menuClickPoint);
		tempConditions.removeConditionAt(row);
		filterUpdated = true;

		if (tempConditions.size() > 0) {
			tempConditions.get(0).setPrevConditionOperator("");
		} else {
			tempConditions.add(new Condition());
		}
		((AbstractTableModel) conditionTable.getModel()).fireTableDataChanged();
		setControlsEnabled(true);

	}

}
