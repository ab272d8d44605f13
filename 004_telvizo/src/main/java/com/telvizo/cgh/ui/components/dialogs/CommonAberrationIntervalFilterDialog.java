/*
 * Runs a modal-style Swing editor for the workspace filters of type 3, shown in a combo box, with
 * each filter's conditions edited as rows of a four-column table. Table edits go to
 * tempConditions, a copy of the current filter's conditions. They reach the Filter only when the
 * update step runs. The flag filterUpdated marks pending edits; switching, creating or renaming
 * filters and closing the dialog first ask whether to save them. A save validates every row,
 * stamps each condition's data type, and registers a new filter in both the local list and the
 * workspace. Closing asks the parent frame to re-apply filters.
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
import com.telvizo.cgh.ui.components.frames.ViewResultForGraphicalCommonAberrationFrame;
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
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Holds the local filter list, the filter on show and its working copy of conditions; every button
 * handler reads and updates this shared state and then calls setControlsEnabled to refresh which
 * buttons can be used.
 */
public class CommonAberrationIntervalFilterDialog extends JDialog{
	
	private static Logger objLogger = Logger.getLogger(CommonAberrationIntervalFilterDialog.class.getName());
	
	/**
	 * Type-3 filters taken from the workspace; save and delete keep it in step with the workspace
	 * list, while the combo box may hold one extra, not yet saved, filter at its end.
	 */
	Filters filters;
	
	ViewResultForGraphicalCommonAberrationFrame parent;
	
	/**
	 * Filter shown in the dialog; it can be a new filter not yet in filters, and it is null when
	 * there is none to show.
	 */
	Filter currentFilter;
	Filter newFilter;
	Condition newCondition;
	/**
	 * Working copy that the table reads and edits; updateDialogOnFilterChange replaces it with a
	 * fresh copy, and updateFilterButtonClicked hands it to currentFilter.
	 */
	Conditions tempConditions;
	
	/**
	 * True while the table or include/exclude choice holds edits not yet saved; it enables the
	 * update and reset buttons and triggers the save prompt before leaving a filter.
	 */
	boolean filterUpdated = false;
	

	private JComboBox filterComboBox;
	private JTable  conditionTable;
	private JScrollPane tableScrollPane;
	private JLabel  nameLbl;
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
	 * Symbols offered in the operator column; getOperatorFromSymbol turns the chosen one into the
	 * name stored on the condition, for example "<=" becomes "LTE".
	 */
	private String[] compOperators = {"=", "<", "<=", ">", ">="}	;
	/**
	 * A chromosome name can only be tested for equality, so its operator editor offers "=" alone.
	 */
	private String[] compOperatorsForChrName = {"="};
	/**
	 * Display texts for the link between rows; getLogicalOperFromSymbol maps them back to "AND" or
	 * "OR".
	 */
	private String[] logicalOperators = {CGHMessages.getMessage(5020), CGHMessages.getMessage(5021)}	;
	/**
	 * Attribute labels offered in the first column; each index pairs with the same index of
	 * attribsDataType, and the padded text is stored on the condition as chosen, so comparisons
	 * elsewhere either trim it or match it untrimmed.
	 */
	private String[] attribs  = { " Chr Name ", " Start ", " Stop ", " Aberration Size ", "No Of Probes", " P value ", " Amp/Del"} ;
	// data type per attribute: 0 = integer, 1 = double, 2 = chromosome name
	private int[] attribsDataType = { 2, 0, 0, 0, 0, 1, 1};
		
	
	/**
	 * Table point of the last right click; deleteCondition turns it back into the row to remove.
	 */
	private Point menuClickPoint;
	
	private WorkSpace ws = WorkSpace.getInstance();
	
	public CommonAberrationIntervalFilterDialog(ViewResultForGraphicalCommonAberrationFrame parent){
		
		super(parent.getDialogInstance());
		this.parent = parent;
		this.setLayout(new GridBagLayout());
		//
		// create buttons
		//
		this.resetBtn = new JButton();
		this.deleteBtn = new JButton();
		this.updateBtn = new JButton();
		this.newBtn = new JButton();
		this.renameBtn = new JButton();

		// getMainPanel sets the text and listeners of the buttons created above, so they have to
		// exist before this call.
		JPanel mainPanel = getMainPanel();
		JButton closeBtn = new JButton();

		// set mnemonics
		resetBtn.setMnemonic('r');
		deleteBtn.setMnemonic('d');
		updateBtn.setMnemonic('u');
		newBtn.setMnemonic('n');
		closeBtn.setMnemonic('c');

		//
		// create bottom panel with the filter buttons
		//
		JPanel bottomPanel = new JPanel();
		// One row of five equal cells, one for each filter button added below.
		bottomPanel.setLayout(new GridLayout(1, 5, 5, 5));
		bottomPanel.add(newBtn);
		bottomPanel.add(updateBtn);
		bottomPanel.add(resetBtn);
		bottomPanel.add(deleteBtn);
		bottomPanel.add(renameBtn);

		//
		// Close button
		//
		closeBtn.setText(CGHMessages.getMessage(5009));
		closeBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				closeButtonClicked();
			}
		});

		// The main panel spans both columns of row 0 and takes all spare space; row 1 holds the
		// filter buttons on the left and Close on the right.
		this.add(mainPanel, getConstraints(0, 0, 2, 1, 1, 1,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(
						10, 10, 5, 10), 0, 0));
		this.add(bottomPanel, getConstraints(0, 1, 1, 1, 0.2,
				0.2, GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(0, 0, 10, 0), 0, 0));
		this.add(closeBtn, getConstraints(1,1 , 1, 1, 0.9,
				0.2, GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(0, 0, 10, 15), 0, 0));

		// Runs after getMainPanel because it fills the table, combo box and button states that
		// getMainPanel created.
		this.showDataInDialog(ws);
	
		this.setTitle(CGHMessages.getMessage(21302));

		this.setLocation(200, 300);
		// Sizes the dialog from the preferred sizes, such as the fixed combo and table sizes set
		// in getMainPanel.
		this.pack();
	}
	
	/**
	 * Thin wrapper over the full GridBagConstraints constructor so each layout call reads as a
	 * single expression.
	 */
	protected GridBagConstraints getConstraints(int gridx, int gridy,
			int gridwidth, int gridheight, double weightx, double weighty,
			int anchor, int fill, Insets insets, int ipadx, int ipady) {
		return new GridBagConstraints(gridx, gridy, gridwidth, gridheight,
				weightx, weighty, anchor, fill, insets, ipadx, ipady);
	}
	
	/**
	 * Builds the titled panel: name label and filter combo in row 0, a separator in row 1, the
	 * table over rows 2 to 4 with the condition buttons to its right, and include/exclude in row
	 * 6; it also assigns the fields for these controls.
	 */
	private JPanel getMainPanel(){
		
		this.nameLbl = new JLabel();

		//
		// Title border
		//
		TitledBorder border = new TitledBorder(CGHMessages.getMessage(5015) + " " + CGHMessages.getMessage(1101));
		

		// Filter Combo box
		this.filterComboBox = new JComboBox();
		// Fixed 343 by 24 size so the combo does not resize with filter names.
		Dimension filterComboBoxDim = new Dimension(343, 24);
		filterComboBox.setPreferredSize(filterComboBoxDim);
		filterComboBox.setMinimumSize(filterComboBoxDim);
		filterComboBox.setMaximumSize(filterComboBoxDim);

		filterComboBox.setEditable(false);
		filterComboBox.setMaximumSize(new Dimension(50, filterComboBox.getHeight()));

		//
		// Filters Table
		//
		this.conditionTable = new JTable();
		// With automatic resizing off, columns keep their widths, including the 150 minimum on the
		// first one, and the scroll pane scrolls sideways instead.
		this.conditionTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		// Columns cannot be dragged, so the view column index passed to the editor matches the
		// model column that both the editor and the model switch on.
		this.conditionTable.getTableHeader().setReorderingAllowed(false);
		this.tableScrollPane = new JScrollPane(conditionTable);

		//
		// Include/Exclude button group
		//
		ButtonGroup group = new ButtonGroup();
		this.includeBtn = new JRadioButton();
		this.excludeBtn = new JRadioButton();
		includeBtn.setMnemonic('i');
		excludeBtn.setMnemonic('e');
		// The shared group makes include and exclude mutually exclusive, so a filter is always one
		// or the other once either is selected.
		group.add(includeBtn);
		group.add(excludeBtn);

		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		panel.setBorder(border);

		nameLbl.setText(CGHMessages.getMessage(5010));

		this.tableScrollPane.setBorder(BorderFactory.createLoweredBevelBorder());
		
		this.resetBtn.setText(CGHMessages.getMessage(5011));

		resetBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				resetFilterButtonClicked();
				
			}
		});

		this.deleteBtn.setText(CGHMessages.getMessage(5012));

		deleteBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				deleteFilterButtonClicked();
			}
		});
		
		this.updateBtn.setText(CGHMessages.getMessage(5013));

		updateBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateFilterButtonClicked();
			}
		});

		this.newBtn.setText(CGHMessages.getMessage(5014));

		newBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				newFilterButtonClicked();
			}
		});
		
		this.renameBtn.setText(CGHMessages.getMessage(6158));
		
		renameBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				renameFilterButtonClicked();
			}
		});
		
		
		this.includeBtn.setText(CGHMessages.getMessage(5101));

		// Choosing include or exclude counts as an edit, so update and reset become enabled;
		// loading a filter calls setSelected, which fires no action event and so does not set the
		// flag.
		includeBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				filterUpdated = true;
				setControlsEnabled(true);
			}
		});

		this.excludeBtn.setText(CGHMessages.getMessage(5102));

		excludeBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				filterUpdated = true;
				setControlsEnabled(true);
			}
		});
		
		/* Lay out condition buttons on a panel */
		JPanel conditionButtonsPanel = new JPanel();
		// Stacks the add and delete condition buttons in two rows.
		conditionButtonsPanel.setLayout(new GridLayout(2, 1, 5, 5));
		
		JButton button = new JButton(CGHMessages.getMessage(5103));
		button.setMnemonic('e');
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addNewCondition();
			}
		});
		this.newConditionButton = button;
		conditionButtonsPanel.add(button);
		
		button = new JButton(CGHMessages.getMessage(5104));
		button.setMnemonic('l');
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				deleteConditions();
			}
		});		
		this.deleteConditionButton = button;
		conditionButtonsPanel.add(button);
		

		JPanel modeSelectionPanel = new JPanel();
		modeSelectionPanel.setLayout(new GridLayout(1, 2, 5, 5));					
		modeSelectionPanel.add(this.includeBtn);
		modeSelectionPanel.add(this.excludeBtn);
		
		tableScrollPane.setPreferredSize(new Dimension(380, 120));
		tableScrollPane.setMinimumSize(new Dimension(380, 120));

		// Do the layout
		panel.add(nameLbl,
				getConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(10, 5, 10, 5), 0, 0));
		panel.add(filterComboBox,
				getConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL, new Insets(10, 5, 5, 5), 0, 0));
		
		panel.add(new JSeparator(),
				getConstraints(0, 1, 3, 1, 0, 0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 2));
		// The table spans two columns and three rows so the condition buttons in column 2 sit
		// beside it.
		panel.add(tableScrollPane,
				getConstraints(0, 2, 2, 3, 0, 0, GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		panel.add(modeSelectionPanel,
				getConstraints(0, 6, 2, 1, 0, 0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
		panel.add(conditionButtonsPanel,
				getConstraints(2, 2, 1, 2, 0, 0, GridBagConstraints.CENTER,
						GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		
		return panel;
	}
	
	
	/**
	 * Renames the selected filter in place. Pending edits are first offered for saving: cancel
	 * aborts, yes saves and aborts if validation fails, and any other answer goes on. The new name
	 * must be non-empty, at most 50 characters and unused in the workspace. The reload at the end
	 * then drops any unsaved condition edits.
	 */
	protected void renameFilterButtonClicked() {
		
		// confirmFilterSave returns the JOptionPane codes, so 0 is yes and 2 is cancel; closing
		// the prompt gives -1, which falls through like no.
		if (filterUpdated){
			int choice = confirmFilterSave();
			if (choice == 2){
				return;
			}
			if (choice == 0){
				if (!updateFilterButtonClicked()){
					return;
				}
			}
		}			
		
		currentFilter = (Filter)this.filterComboBox.getSelectedItem();
		this.currentFilter.getName();
		
		String fName = "";
		// Asks again until the trimmed name fits: "  " trims to empty and gets a warning, and a
		// 51-character name gets the length warning; cancelling the input returns null and leaves
		// the method.
		do{
			String input = JOptionPane.showInputDialog(this, CGHMessages.getMessage(5105));
			if (input == null){
				return;
			}
			fName = input.trim();

			if (fName.length() == 0) {
				JOptionPane.showMessageDialog(this, CGHMessages.getMessage(6008), CGHMessages.getMessage(2005), JOptionPane.WARNING_MESSAGE);
			} else if (fName.length() > 50) {
				JOptionPane.showMessageDialog(this, CGHMessages.getPattern("VALIDATION_NAME_LENGTH", new String[]{Integer.toString(50)}), CGHMessages.getMessage(2005), JOptionPane.WARNING_MESSAGE);
			}

		} while (fName.length() == 0 || fName.length() > 50);
		
		
		// Looks the name up in the whole workspace list, not only type-3 filters; entering a saved
		// filter's own name again is therefore refused as well.
		Filter filter = WorkSpace.getInstance().getFilters().getFilterByName(fName);
		if (filter != null){
			JOptionPane.showMessageDialog(this,	CGHMessages.getPattern("VALIDATION_NAME_EXISTS", new String[] {CGHMessages.getMessage(1101), fName}), CGHMessages.getMessage(2005), JOptionPane.WARNING_MESSAGE);
						 return;
		}
		// The name is set on the Filter object directly, without going through
		// updateFilterButtonClicked.
		currentFilter.setName(fName);
		filterUpdated = false;
		filterComboBox.setSelectedItem(currentFilter);
		updateDialogOnFilterChange();
	
	}

	public void dialogClosing(){
	}
	
	public void dialogClosed(){
		
	}
	
	public boolean closeOnSuccess() {
		return false;
	}
	
	public void setDataInWorkSpace(WorkSpace ws){
		
	}	
	
	/**
	 * Wires the window close to the Close button path, installs the table model, editors and
	 * renderers, and loads the type-3 filters into the combo. The selection listener is attached
	 * only after the items are added, so filling the combo does not run it. It ends by showing the
	 * first filter, or disabling the controls when there is none.
	 */
	public void showDataInDialog(WorkSpace ws){
		
		// Closing the window goes through the same save prompt and parent refresh as the Close
		// button.
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				closeButtonClicked();
			}
		});
		
		// The model has to be in place before the loop below asks the column model for its four
		// columns.
		this.conditionTable.setModel(new ConditionTableModel());
				
		// Four matches ConditionTableModel.getColumnCount; each column gets its own editor with a
		// fresh combo box.
		for (int i = 0; i < 4; i++){
			
			TableColumn column = this.conditionTable.getColumnModel().getColumn(i);
			
			if (i == 0){
				column.setMinWidth(150);
			}
			column.setCellEditor(new ConditionCellEditor(new JComboBox()));	
			column.setCellRenderer(new ConditionCellRenderer());
		}
		
		// Opens the add/delete popup on release, either when the platform reports a popup trigger
		// or on any right button.
		conditionTable.addMouseListener(new MouseAdapter(){
			public void mouseReleased(MouseEvent e){
					if ( e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e)){
						showCondtiionPopUp((Component)e.getSource(), e.getPoint());
					}
				}			
		});
		
		
		// Only type-3 filters are listed and edited here; others stay in the workspace untouched.
		filters = ws.getFilters().getFiltersByType(3);
		
		// With no filters the current filter is null, the table reports no rows and the controls
		// are disabled.
		if (filters.size() > 0){
			currentFilter = filters.get(0);
		} else {
			this.currentFilter = null;
			setControlsEnabled(false);
		}
		
		int size = filters.size();
		// The combo is filled in list order, so combo index i names filters.get(i) for the saved
		// filters.
		for (int i = 0; i < size; i++){
			Filter filter = filters.get(i);
			this.filterComboBox.addItem(filter);
		}
		
		// Handles a change of selection. With pending edits, cancel or a failed save puts the
		// previous filter back, with this listener detached so the restore does not re-enter it.
		// Otherwise it drops an unsaved new filter when needed, picks the filter at the chosen
		// index, clears the flag and reloads the table.
		filterComboBox.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				JComboBox cb = (JComboBox) e.getSource();
				cb.getSelectedItem();
				int index = cb.getSelectedIndex();
				
				// Stays 0 when nothing is pending, so the removal below then does not run.
				int choice = 0;
				if (filterUpdated){
					choice = confirmFilterSave();
					if (choice == 2){
						cb.removeActionListener(this);
						cb.setSelectedItem(currentFilter);
						cb.addActionListener(this);
						return;
					}
					if (choice == 0){
						if (!updateFilterButtonClicked()){
							cb.removeActionListener(this);
							cb.setSelectedItem(currentFilter);
							cb.addActionListener(this);
							return;
						}
					}
				}
				
				//if user confirmed not to save and there is a new filter created,
				//we will be here comparing those two lists and remove from combo if necessary
				if (filterComboBox.getItemCount() > filters.size()){
					// An unsaved new filter sits at the end of the combo; it is removed only if
					// the prompt was shown and not answered yes. Example: filters [A, B], combo
					// [A, B, N], edits pending, user picks A at index 0 and answers no: N is
					// removed, currentFilter briefly becomes B, then index 0 makes it A.
					if (choice != 0)
					{
	                    filterComboBox.removeItem(currentFilter);
	                    currentFilter = filters.get(filters.size() - 1);
					}
				}
				
				// An index at or past the end of filters is the unsaved entry, so currentFilter is
				// left as it is.
				if (index < filters.size()){
					currentFilter = filters.get(index);
				}
			
				filterUpdated = false;
				updateDialogOnFilterChange();
			}
		});

		updateDialogOnFilterChange();

		if (currentFilter != null){
			setControlsEnabled(true);
		}
	}
	
	/**
	 * Reloads the table from currentFilter, discarding any edits in tempConditions, and sets the
	 * include/exclude button from the filter. With no current filter tempConditions is left alone,
	 * but the model reports zero rows.
	 */
	private void updateDialogOnFilterChange() {
	
		
		if( this.currentFilter != null){
			// A copy, so table edits cannot reach the filter's own conditions until a save.
			tempConditions = copyConditions(currentFilter.getConditions());
			if (currentFilter.isIncludingFilter()){
				includeBtn.setSelected(true);
			} else {
				excludeBtn.setSelected(true);
			}
		}
		
		((AbstractTableModel)conditionTable.getModel()).fireTableDataChanged();
		filterComboBox.repaint();
	}

	/**
	 * Creates a new, unsaved type-3 filter with one blank condition. Pending edits are offered for
	 * saving first. If the answer is not yes and the current filter was never saved, it is removed
	 * from the combo. The filter stays marked as edited, so it is saved only through update, or
	 * through yes at a later prompt.
	 */
	private void newFilterButtonClicked() {
		
		if (filterUpdated){
			int choice = confirmFilterSave();
			if (choice == 2){
				return;
			}
			if (choice == 0){
				if (!updateFilterButtonClicked()){
					return;
				}
			} else {
				//remove the current filter in focus if it was never saved
				Filter filter = WorkSpace.getInstance().getFilters().getFilterByName(currentFilter.getName());
				if (filter == null){
					
					//remove from combo box silently, without triggering action listeners on combo
					ActionListener[] listeners = filterComboBox.getActionListeners();
					// All combo listeners are detached around the removal so the selection change
					// it causes does not run the save-prompt handler.
					if (listeners != null && listeners.length > 0){
						for (int i = 0; i < listeners.length; i++){
							filterComboBox.removeActionListener(listeners[i]);
						}
					}
					
					this.filterComboBox.removeItem(currentFilter);
					currentFilter = (Filter)filterComboBox.getSelectedItem();
					
					if (listeners != null && listeners.length > 0){
						for (int i = 0; i < listeners.length; i++){
							filterComboBox.addActionListener(listeners[i]);
						}
					}
					
					updateDialogOnFilterChange();
				}
			}
			filterUpdated = false;
		}
		
		String fName = "";
		// Unlike rename, an empty name ends the method at once, while a name over 50 characters
		// asks again.
		while (fName.length() == 0 || fName.length() > 50){
			String input = JOptionPane.showInputDialog(this, CGHMessages.getMessage(5105));
			if (input == null){
				return;
			}
			fName = input.trim();

			if (fName.length() == 0) {
				JOptionPane.showMessageDialog(this, CGHMessages.getMessage(6008), CGHMessages.getMessage(2005), JOptionPane.WARNING_MESSAGE);
				return;
			} else if (fName.length() > 50) {
				JOptionPane.showMessageDialog(this, CGHMessages.getPattern("VALIDATION_NAME_LENGTH", new String[]{Integer.toString(50)}), CGHMessages.getMessage(2005), JOptionPane.WARNING_MESSAGE);
			}
		}
		
		// As with rename, the name must be unused anywhere in the workspace list.
		Filter filter = WorkSpace.getInstance().getFilters().getFilterByName(fName);
		if (filter != null){
				JOptionPane.showMessageDialog(this,
                         CGHMessages.getPattern("VALIDATION_NAME_EXISTS", new String[] {
                                 CGHMessages.getMessage(1101), fName }),
                         CGHMessages.getMessage(2005), JOptionPane.WARNING_MESSAGE);
							 return;
		}
		
		currentFilter = new Filter();
		currentFilter.setName(fName);
		currentFilter.setType(3);

		// One blank condition gives the table a row to edit.
		currentFilter.getConditions().add(new Condition());
		this.filterComboBox.addItem(currentFilter);
		// Cleared before selecting so that, if the selection runs the combo listener, it sees no
		// pending edits and does not prompt; the listener then keeps this filter because its index
		// lies past the end of filters.
		filterUpdated = false;
		filterComboBox.setSelectedItem(currentFilter);
		updateDialogOnFilterChange();
		// Set after the reload, because updateDialogOnFilterChange leaves the flag as it is, so
		// the new filter counts as unsaved until update runs.
		filterUpdated = true;
		setControlsEnabled(true);		
	}
	
	/**
	 * Saves the working copy into currentFilter and returns true, or returns false when validation
	 * fails; with nothing pending it does nothing and returns true. Callers use false to cancel
	 * the switch, rename or close that asked for the save.
	 */
	private boolean updateFilterButtonClicked() {
		
			
		if (filterUpdated){
			
			if (!validateInputs()){
				return false;
			}
			
			// Stamps each condition with the type of its attribute; for example " P value " gives
			// 1, and an unknown attribute gives -1.
			int size = tempConditions.size();
			for (int idx = 0; idx < size; idx++){
				Condition condition = tempConditions.get(idx);
				int dType = getDataType(condition.getOperand());
				condition.setOperandDataType(dType);
			}
			
			// Hands the working list itself to the filter, so a new copy is made next to keep
			// later table edits away from the saved conditions.
			currentFilter.setConditions(tempConditions);
			currentFilter.setIncludingFilter(includeBtn.isSelected());
			
			tempConditions = copyConditions(currentFilter.getConditions());
			
			// A filter not yet in the local list is new: it gets a unique id and is added to both
			// the local list and the workspace.
			if (!filters.contains(currentFilter)){
				currentFilter.setId(CGHUtil.getUniqueId(currentFilter));
				filters.addFilter(currentFilter, false);
				WorkSpace.getInstance().getFilters().addFilter(currentFilter, false);
			} 
			filterUpdated = false;	
			setControlsEnabled(true);
		}
		return true;
	}
	
	/**
	 * Deletes the current filter from the local list, the workspace and the combo, then shows
	 * whatever the combo selects next, or nothing when the last one went. An unsaved current
	 * filter is not removed; the current filter is just re-read from the combo.
	 */
	private void deleteFilterButtonClicked() {
				
		try {
			if (filters.contains(currentFilter)){
				
				filters.remove(currentFilter);
				ws.getFilters().remove(currentFilter);
				
				// With one item left, the whole combo is cleared and no filter is current.
				if (filterComboBox.getItemCount() <= 1){
					filterComboBox.removeAllItems();
					currentFilter = null;
				} else {
					filterComboBox.removeItem(currentFilter);
					currentFilter = (Filter)filterComboBox.getSelectedItem();
				}
			} else {
				currentFilter = (Filter)filterComboBox.getSelectedItem();
			}					
		} catch (ArrayIndexOutOfBoundsException e) {
			currentFilter = null;
		}
		
        if (currentFilter == null) {
            setControlsEnabled(false);
        } else{
        	setControlsEnabled(true);
        }
		updateDialogOnFilterChange();
	}
	
	/**
	 * Discards the table edits by reloading the current filter's conditions. The pending flag is
	 * cleared only for a saved filter, so a new unsaved filter still counts as edited after a
	 * reset.
	 */
	private void resetFilterButtonClicked() {
			
		if (filters.contains(currentFilter)){
			filterUpdated = false;
		}
		
		updateDialogOnFilterChange();
		setControlsEnabled(true);
	}
	
	/**
	 * With pending edits, yes closes only if the save validates, no closes without saving, and
	 * cancel or closing the prompt keeps the dialog open. The parent's applyUpdateForFilter runs
	 * at the end in every case, even when the dialog stays open.
	 */
	private void closeButtonClicked(){
		
		int choice = JOptionPane.CANCEL_OPTION;
		if (filterUpdated){
			choice = confirmFilterSave();
			if (choice == JOptionPane.YES_OPTION){
				if (updateFilterButtonClicked()){
					dispose();
				}
			} else if (choice == JOptionPane.NO_OPTION){
				dispose();
			}
		} else {
			dispose();
		}
		
		//Re apply filters on close
		parent.applyUpdateForFilter();
	}
	
	/**
	 * Appends a blank condition and marks the filter edited.
	 */
	private void addNewCondition() {
		
		filterUpdated = true;					
		tempConditions.add(new Condition());
		// get(size - 1) is the condition just added; it gets "AND" as the link to the row above,
		// which the table shows in that row's logical column. Example: with 2 rows, the new row 2
		// gets AND, shown on row 1.
		if (tempConditions.size() > 1){
			Condition  prevCondition = tempConditions.get(tempConditions.size() - 1);
			prevCondition.setPrevConditionOperator("AND");
		}
		((AbstractTableModel)conditionTable.getModel()).fireTableDataChanged();
		setControlsEnabled(true);	
	}
	
	/**
	 * Removes the row under the last right click and keeps the rule that the first row has no link
	 * operator; if the list empties, one blank condition is put back so the table always has a
	 * row.
	 */
	private void deleteCondition(){
		
		int row = conditionTable.rowAtPoint(menuClickPoint);
		tempConditions.removeConditionAt(row);
		filterUpdated = true;
		if (tempConditions.size() > 0){
			Condition  cond = tempConditions.get(0);
			cond.setPrevConditionOperator("");
		} else {
			tempConditions.add(new Condition());
		}
		((AbstractTableModel)conditionTable.getModel()).fireTableDataChanged();
		setControlsEnabled(true);	
	}
	
	/**
	 * Removes every selected row, then applies the same first-row and never-empty rules as
	 * deleteCondition; with nothing selected it only refreshes the table.
	 */
	private void deleteConditions() {
		
		int[] rows = conditionTable.getSelectedRows();
		
		int deletedCount = 0;
		if (rows.length > 0){
			// JTable returns selected rows in ascending order, and each removal moves later rows
			// up by one. Example: rows [1, 3] remove index 1, then index 3 - 1 = 2, which was row
			// 3.
			for (int i = 0; i < rows.length; i++){
				tempConditions.removeConditionAt(rows[i] - deletedCount);
				deletedCount++;
				filterUpdated = true;
			}
			if (tempConditions.size() > 0){
				Condition  cond = tempConditions.get(0);
				cond.setPrevConditionOperator("");
			} else {
				tempConditions.add(new Condition());
			}
		}
		
		((AbstractTableModel)conditionTable.getModel()).fireTableDataChanged();
		setControlsEnabled(true);	
	}
	
	/**
	 * Builds a fresh popup on each right click with add and delete entries; delete acts on the row
	 * at the saved click point.
	 */
	private void showCondtiionPopUp(Component sender, Point location) {
		
		JPopupMenu popUpMenu = new JPopupMenu();
		menuClickPoint = location;
		
		JMenuItem menuItem = new JMenuItem(CGHMessages.getMessage(5103));
		menuItem.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				addNewCondition();
			}			
		});
		popUpMenu.add(menuItem);
		
		menuItem = new JMenuItem(CGHMessages.getMessage(5104));
		menuItem.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				deleteCondition();
			}			
		});
		
		popUpMenu.add(menuItem);
		
		popUpMenu.show(sender, location.x, location.y);		
	}
	
	/**
	 * Field-by-field copy, so editing the copy leaves the original conditions unchanged; a null
	 * list gives null.
	 */
	private Conditions copyConditions(Conditions original){
		if (original == null) {
			return null;
		}
		Conditions conditions = new Conditions();
		int size = original.size();
		for (int i =0; i < size; i++) {
			Condition orginalCondition = original.get(i);
			Condition copyCondition = new Condition();
			copyCondition.setOperand(orginalCondition.getOperand());
			copyCondition.setOperandDataType(orginalCondition.getOperandDataType());
			copyCondition.setPrevConditionOperator(orginalCondition.getPrevConditionOperator());
			copyCondition.setValue(orginalCondition.getValue());
			copyCondition.setOperator(orginalCondition.getOperator());
			conditions.add(copyCondition);
		}
		
		return conditions;

	}
	
	/**
	 * Returns JOptionPane's YES_OPTION (0), NO_OPTION (1), CANCEL_OPTION (2), or -1 when the
	 * prompt is closed; callers compare against these values.
	 */
	private int confirmFilterSave(){
		return JOptionPane.showConfirmDialog(this, CGHMessages.getMessage(5106), CGHMessages.getMessage(5107), JOptionPane.YES_NO_CANCEL_OPTION);
	}
	
	/**
	 * Checks the filter name and then each working condition in order, warning and returning false
	 * at the first problem. Each row needs an attribute, an operator and a value, and its value
	 * must suit the attribute type. A chromosome attribute must use equality.
	 */
	private boolean validateInputs(){

		boolean valid = true;
		
		String entityCategory = CGHMessages.getErrorMessage(2005);
		String pvalueCond = this.attribs[6].trim();
		
		// Names over 50 characters are refused.
		if (currentFilter.getName().length() > 50) {
			JOptionPane.showMessageDialog(this, CGHMessages.getPattern("VALIDATION_NAME_LENGTH", new String[]{Integer.toString(50)}), entityCategory, JOptionPane.WARNING_MESSAGE);
			return false;
		}
		
		int size = tempConditions.size();
		
		for(int idx = 0; idx < size; idx++){
			
			Condition condition = tempConditions.get(idx);
			String opd = condition.getOperand();
			String operator = condition.getOperator();
			String val = condition.getValue();
			
			// An empty operator also covers a symbol that getOperatorFromSymbol could not map.
			if ( opd == null || val == null || val.length() == 0 || operator == null || operator.length() == 0  ) {
				JOptionPane.showMessageDialog(this,
						CGHMessages.getMessage("FILTER_VALIDATION_EMPTY"), entityCategory, JOptionPane.WARNING_MESSAGE);
				return false;
				
			}
			
			/* This check is to prevent, LTE, GTE, LT and GT on Chr */
			if ( opd.equals(this.attribs[0]) &&
					   ( operator.equals("LTE") || operator.equals("GTE") || 
					   	 operator.equals("LT")|| operator.equals("GT") )
			   ) {
				// Reached when a chromosome row holds an ordering operator, for example one chosen
				// while the row had Start and kept after switching the attribute to " Chr Name ";
				// the untrimmed compare works because the editor stores the attribs entry as is.
				JOptionPane.showMessageDialog(this,
						CGHMessages.getMessage(30872), entityCategory, JOptionPane.WARNING_MESSAGE);
				return false;
			}
				

			// check data type of the condition and operand
			int intVal;
			double dvalue = 0;
			// An attribute not in attribs gives -1 and reaches the default branch, so its value is
			// not checked.
			int dataType = getDataType(opd);
			
			switch( dataType ) {
				
				case 0: 
					try{
						 // Integer attributes must parse and be non-negative: "-5" parses but is
						 // refused, and "12.5" fails to parse.
						 intVal = Integer.parseInt(val);
						 
						 if ( !opd.equals(pvalueCond) && intVal < 0) {
							JOptionPane.showMessageDialog(this,	CGHMessages.getPattern("ATTRIBUTE_DATAFORMAT_ERROR", new String[]{val}), entityCategory, JOptionPane.WARNING_MESSAGE);
							return false;				
							
						 }
						 
					 }
					catch( NumberFormatException ex ){
						JOptionPane.showMessageDialog(this,	CGHMessages.getPattern("ATTRIBUTE_DATAFORMAT_ERROR", new String[]{val}), entityCategory, JOptionPane.WARNING_MESSAGE);
						return false;
					}					

					break;
				case 1:
					try{						
						// Decimal attributes only need to parse, so negative values pass.
						dvalue = Double.parseDouble(val);						
					} catch(NumberFormatException ex ){
							JOptionPane.showMessageDialog(this,
									CGHMessages.getPattern("ATTRIBUTE_DATAFORMAT_ERROR", new String[]{val}), entityCategory, JOptionPane.WARNING_MESSAGE);
									return false;
					}
					break;
				case 2:
					try {
						boolean isValid = false;
						String tempStr;
				        String[] tempStrArr = null;
						// The chromosome must be one of the names listed for the genome build
						// stored in the workspace; if the build lookup throws, the error is logged
						// and the row passes.
						tempStr = (String)ws.get(CGHWorkspaceKeys.GRAPHICAL_COMMON_ABERRATION_GENOME_BUILD);
						
			        	tempStrArr = GenomeBuild.getAllChromosomes(tempStr);
			        	if(tempStrArr !=null && tempStrArr.length >0)
			        	{
			        		for(int i =0; i < tempStrArr.length; i++){
			        			if(tempStrArr[i].equals(val)){
			        				isValid = true;
			        				break;				        			
			        			}
			        		}
			        	}
			        	if(!isValid){
				        	JOptionPane.showMessageDialog(this,
									CGHMessages.getPattern("ATTRIBUTE_DATAFORMAT_ERROR", new String[]{val}), entityCategory, JOptionPane.WARNING_MESSAGE);
									return false;
				        }
					} catch (CGHException e) {
						objLogger.error(e);
					} catch (IncompleteImportException e) {
						objLogger.error(e);
					}
	        		
	        		break;
				default: 
					break;
			}
		}
		return valid;
	}
	
	/**
	 * Matches trimmed and ignoring case, so "start" maps to 0; no match gives -1.
	 */
	private int getDataType (String attribName) {
		for (int i = 0; i < attribs.length; i++) {
			if (attribs[i].trim().equalsIgnoreCase(attribName.trim())) {
				return attribsDataType[i];
			}			
		}
		return -1;
	}

	/**
	 * Turns an operator symbol into its stored name; anything else gives an empty string.
	 */
	private String getOperatorFromSymbol(String symbol){

		if( symbol.equals("=") ) {
			return "EQUALS";
		} else if( symbol.equals("<") ) {
			return "LT";
		} else if( symbol.equals("<=") ) {
			return "LTE";
		} else if( symbol.equals(">") ) {
			return "GT";
		} else if( symbol.equals(">=") ) {
			return "GTE";
		}
		return "";
	}

	/**
	 * Any text other than the two display strings is stored as "AND".
	 */
	private String getLogicalOperFromSymbol(String symbol){
		if( symbol.equals(CGHMessages.getMessage(5020)) ) {
			return "AND";
		} else if( symbol.equals(CGHMessages.getMessage(5021)) ) {
			return "OR";
		}
		return "AND";
	}
	
	/**
	 * The argument only governs the combo and the include/exclude buttons. The other buttons
	 * follow the shared state: update and reset need pending edits, delete and rename need a saved
	 * current filter, and the condition buttons need a current filter. Callers call it again after
	 * changing that state.
	 */
	private void setControlsEnabled(boolean state){

		filterComboBox.setEnabled(state);
	
		includeBtn.setEnabled(state);
		excludeBtn.setEnabled(state);
		// Follows filterUpdated rather than the argument, so saving or resetting disables it
		// again.
		updateBtn.setEnabled(filterUpdated);
		deleteBtn.setEnabled(filters.size() > 0 && filters.contains(currentFilter));
		renameBtn.setEnabled(filters.size() > 0 && filters.contains(currentFilter));
		resetBtn.setEnabled(filterUpdated);
		newConditionButton.setEnabled(currentFilter != null);
		deleteConditionButton.setEnabled(currentFilter != null && tempConditions != null && tempConditions.size() > 0 );
	}
	
	/**
	 * Reads tempConditions live, so firing a data change after replacing or editing the list is
	 * enough to redraw it; the four columns are attribute, operator, value and logical link.
	 */
	private class ConditionTableModel extends AbstractTableModel{

		public int getColumnCount() {
			return 4;
		}

		public int getRowCount() {
			if (currentFilter == null || tempConditions == null) {
				return 0;
			}
			return tempConditions.size();
		}

		
		public Class getColumnClass(int column){
			return getValueAt(0, column).getClass();
		}
		
		public boolean isCellEditable(int row, int column){
			// The last row has no following condition to link to, so its logical cell cannot be
			// edited.
			if (row == tempConditions.size() -1 &&  column == 3){
				return false;
			} 
			return true;
		}

		public Object getValueAt(int row, int column) {

			String value = "";

			if (currentFilter == null) {
				return value;
			}

			Condition condition = tempConditions.get(row);

			switch (column) {
				case 0:
					value = condition.getOperand();
					break;
				case 1:
					value = condition.getOperatorDisplayString();
					break;
				case 2:
					value = condition.getValue();
					break;
				case 3:
					// the logical operator shown on a row is the one joining it to the next condition
					if (row < tempConditions.size() - 1) {
						Condition tmpCondition = tempConditions.get(row+1);
						value = tmpCondition.getLogicalOperatorDisplayString();
					} else {
						value = "";
					}
					break;
			}

			return value;
		}
		
		public void setValueAt(Object aValue, int row, int column){
			
			// Ignores writes to rows that no longer exist, for example after a delete while an
			// editor was open.
			if (tempConditions == null || tempConditions.size() <= row) {
				return;
			}

			if (aValue == null) {
				return;
			}

			Condition condition = tempConditions.get(row);
		
			switch (column) {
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
					// The logical operator shown on a row belongs to the next condition, so it is
					// written to row + 1, which exists because the last row's cell is not
					// editable.
					Condition tmpCondition = tempConditions.get(row+1);
					tmpCondition.setPrevConditionOperator(getLogicalOperFromSymbol(aValue.toString()));
					break;
			}

			// Every cell write counts as an edit, including the write-back the editor does when it
			// opens.
			filterUpdated = true;
			setControlsEnabled(true);
		}

		public String getColumnName(int column) {
		
			String  colName = "";
			
			switch (column) {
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
	 * Refills a combo box for each cell being edited, with options that depend on the column and
	 * on the row's attribute. For the attribute, operator and chromosome value it writes the
	 * combo's first option straight back into the table, so opening the editor already changes the
	 * cell and marks the filter edited.
	 */
	private class ConditionCellEditor extends DefaultCellEditor {
		
		public ConditionCellEditor(JComboBox comboBox){
			super(comboBox);
		}
		
		public Component getTableCellEditorComponent(JTable table,
													Object value,
													boolean isSelected,
													int row,
													int column){
			
			JComboBox comboBox = (JComboBox)super.getTableCellEditorComponent(table, value, isSelected, row, column);
			
			String[] chromosomes = null;
			try {
				// Fetched on every edit start; if the lookup throws, the error is logged and the
				// list stays null.
				chromosomes = GenomeBuild.getAllChromosomes((String)ws.get(CGHWorkspaceKeys.GRAPHICAL_COMMON_ABERRATION_GENOME_BUILD));
			} catch (CGHException e) {
				objLogger.error(e);
			} catch (IncompleteImportException e) {
				objLogger.error(e);
			}
			
			comboBox.removeAllItems();
			switch (column){
			
				case 0: 
					// A DefaultComboBoxModel built from an array selects its first item, so the
					// write-back below stores " Chr Name " until the user picks another.
					comboBox.setModel(new DefaultComboBoxModel(attribs));
					table.setValueAt(comboBox.getSelectedItem(), row, column);
					break;
				case 1: 
					// The operator choices depend on the attribute already in column 0 of the same
					// row; a chromosome row gets "=" only.
					if( ((String)table.getValueAt(row, 0)).trim().equalsIgnoreCase(attribs[0].trim()) ) {
						comboBox.removeAllItems();
						comboBox.setModel( new DefaultComboBoxModel(compOperatorsForChrName));
						table.setValueAt(comboBox.getSelectedItem(), row, column);
					} else {
						comboBox.setModel( new DefaultComboBoxModel(compOperators));
						table.setValueAt(comboBox.getSelectedItem(), row, column);
					}
					break;	
				case 2: 				 
					// A chromosome value is picked from the build's list and cannot be typed;
					// other attributes get an editable combo so any value can be typed.
					if ( ((String)table.getValueAt(row, 0)).trim().equalsIgnoreCase(attribs[0].trim()) ) {
						comboBox.removeAllItems();
						comboBox.setModel( new DefaultComboBoxModel(chromosomes));
						table.setValueAt(comboBox.getSelectedItem(), row, column);
						comboBox.setEditable(false);						
					} else {
						comboBox.setEditable(true);
					}
					break;
				case 3:
					
					// The logical column only swaps the options and does not write a value back.
					comboBox.setModel( new DefaultComboBoxModel(logicalOperators));
					break;
			}
			
			return comboBox;
		}
	}
	
	/**
	 * One combo box is reused to draw every cell; it is refilled with just that cell's text so
	 * each cell looks like a combo showing its value.
	 */
	private static class ConditionCellRenderer extends JComboBox implements
		          TableCellRenderer {
		    public Component getTableCellRendererComponent(JTable table,
		            Object value, boolean isSelected, boolean hasFocus, int row, int column) {

		        
		    	removeAllItems();
		        addItem(value.toString());
		        return this;
		    }
	}

}
