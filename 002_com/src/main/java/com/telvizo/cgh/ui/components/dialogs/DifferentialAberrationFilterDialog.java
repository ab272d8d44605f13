/*
 * Lets the user view and edit the filters of type 5 held in the workspace. The user picks a filter
 * in a combo box and edits its conditions as table rows of attribute, operator, value and a
 * logical joiner to the next row, with an include/exclude choice, and can then save, reset,
 * rename, delete or create filters. Table edits go to tempConditions, a copy of the selected
 * filter's conditions. They reach the filter only when updateFilterButtonClicked validates and
 * writes them back, adds a new filter to both the local and workspace lists, and asks the UI
 * manager to save the application data config. The filterUpdated flag marks unsaved edits;
 * switching filters, creating, renaming and closing first ask through confirmFilterSave whether to
 * save, discard or cancel. setControlsEnabled and freeze_Unfreeze_Options together decide which
 * controls are live.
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
import com.telvizo.cgh.ui.components.frames.DifferentialAberrationSummaryDialog;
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
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.apache.log4j.Logger;

/**
 * This dialog allows the users to add new filter or conditions to the existing filters ...
 */
public class DifferentialAberrationFilterDialog extends JDialog
{
	/**
	 * Used for chromosome lookup errors during validation and for editor fallbacks in the cell
	 * editor.
	 */
	private static Logger objLogger = Logger.getLogger(DifferentialAberrationFilterDialog.class.getName());
	
	/**
	 * Filters of type 5 taken from the workspace when the dialog opens; a filter counts as saved
	 * when it is in this list, which is how an unsaved new filter in the combo box is told apart
	 * from the others.
	 */
	Filters filters;	
	DifferentialAberrationSummaryDialog parent;
		
	/**
	 * Filter shown in the dialog; it may be a new filter that is in the combo box but not yet in
	 * filters, or null when no filter exists.
	 */
	Filter currentFilter;
	Filter newFilter;
	Condition newCondition;
			
	/**
	 * Working copy of currentFilter's conditions that the table model reads and writes; it is
	 * written back to the filter only on a successful update.
	 */
	Conditions tempConditions;
	/**
	 * True while there are edits not yet written to currentFilter; it drives the save prompts and
	 * the Update and Reset buttons.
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
	 * setValueAt passes the chosen symbol to getOperatorFromSymbol to get the form stored in the
	 * condition, so these entries must stay the plain symbols.
	 */
	private String[] compOperators = new String[] { "=", "<", "<=", ">", ">="};    // Do not translate this, since underlying logic depends on it!!!
	/**
	 * Offered instead of compOperators when the row's attribute is attribs[0]; validateInputs also
	 * rejects the ordering operators for that attribute.
	 */
	private String[] compOperatorsForChrName = new String[] { "=" };  // Do not translate this, since underlying logic depends on it!!!
	/**
	 * Display texts for the joiner column; getLogicalOperFromSymbol maps them back to AND or OR by
	 * comparing against the same two messages.
	 */
	private String[] logicalOperators = new String[] { CGHMessages.getMessage(5020), CGHMessages.getMessage(5021) };	
	/**
	 * Attribute names shared with the summary dialog; the position of a name here also selects its
	 * type in attribsDataType, and entries 0 and 6 get special handling in validation.
	 */
	String[] attribs = DifferentialAberrationSummaryDialog.colName;

	/**
	 * Point of the last right click in the table, stored by showCondtiionPopUp and read by
	 * deleteCondition to find the row to remove.
	 */
	private Point menuClickPoint;
	private WorkSpace ws = WorkSpace.getInstance();
		
	/**
	 * The button fields must be created before getMainPanel runs, since it sets their texts and
	 * listeners. showDataInDialog loads the filters before pack, so the dialog is sized with the
	 * combo box and table already filled.
	 */
	public DifferentialAberrationFilterDialog(DifferentialAberrationSummaryDialog parent)
	{
					
		super(parent.getDialogInstance());				
		this.parent = parent;
		
		// Construct the main layout manager.
		setLayout(new GridBagLayout());		
        		
		// Initialize UI elements.	
		resetBtn = new JButton();		
		deleteBtn = new JButton();
		updateBtn = new JButton();
		newBtn = new JButton();		
		renameBtn = new JButton();		
		JPanel mainPanel = getMainPanel();								
		JButton closeBtn = new JButton();		
				
		// Initialize the button mnemonic characters.
		resetBtn.setMnemonic('r');		
		deleteBtn.setMnemonic('d');
		updateBtn.setMnemonic('u');
		newBtn.setMnemonic('n');		
		closeBtn.setMnemonic('c');
		
		// Build the button panel and add it to the main layout.
		JPanel buttonPanel = new JPanel();		
		buttonPanel.setLayout(new GridLayout(1, 5, 5, 5));				
		buttonPanel.add(newBtn);
		buttonPanel.add(updateBtn);		
		buttonPanel.add(resetBtn);
		    		
		closeBtn.setText(CGHMessages.getMessage(5009));
		closeBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				closeButtonClicked();
			}
		});
				
		// Add all the sub-panels to the main panel.
		add(mainPanel, getConstraints(0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(10, 10, 5, 10), 0, 0));
		// The main panel spans both grid columns and takes all extra space; the button row sits
		// below it, with Close pinned to the right.
		add(buttonPanel, getConstraints(0, 1, 1, 1, 0.2, 0.2, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 10, 0), 0, 0));		
		add(closeBtn, getConstraints(1, 1, 1, 1, 0.9, 0.2, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 10, 15), 0, 0));		
		showDataInDialog(ws);
		setTitle(CGHMessages.getMessage(21302));
		pack();
		
		// Set positional properties.
		setLocationRelativeTo(CGHUIManager.frame);
		setResizable(false);
	}

	/**
	 * Thin wrapper that keeps each GridBagConstraints on one line; the argument order matches the
	 * full GridBagConstraints constructor.
	 */
	protected GridBagConstraints getConstraints(int gridx, int gridy, int gridwidth, int gridheight, double weightx, double weighty, int anchor, int fill, Insets insets, int ipadx, int ipady)
	{
		return new GridBagConstraints(gridx, gridy, gridwidth, gridheight, weightx, weighty, anchor, fill, insets, ipadx, ipady);
	}
	
	/**
	 * Builds the titled panel holding the filter combo box, the condition table, the
	 * include/exclude radio pair and the add/delete condition buttons, and wires each button to
	 * its handler. It relies on the button fields the constructor creates first.
	 */
	private JPanel getMainPanel()
	{		
		nameLbl = new JLabel();
        TitledBorder border = new TitledBorder(CGHMessages.getMessage(5015) + " " + CGHMessages.getMessage(1101));
		filterComboBox = new JComboBox();
		Dimension dimension = new Dimension(343, 24);
		filterComboBox.setPreferredSize(dimension);
		filterComboBox.setMinimumSize(dimension);
		filterComboBox.setMaximumSize(dimension);
		filterComboBox.setEditable(false);
        filterComboBox.setMaximumSize(new Dimension(50, filterComboBox.getHeight()));

        conditionTable = new JTable();
		// With auto resize off, columns keep their own widths, so the minimum widths set in
		// showDataInDialog hold and the scroll pane scrolls sideways when needed.
		conditionTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        conditionTable.getTableHeader().setReorderingAllowed(false);
		tableScrollPane = new JScrollPane(conditionTable);		
		
		// The group keeps include and exclude mutually exclusive; on update, the include selection
		// becomes the filter's including flag.
		ButtonGroup group = new ButtonGroup();		
		includeBtn = new JRadioButton();
		excludeBtn = new JRadioButton();
		includeBtn.setMnemonic('i');
		excludeBtn.setMnemonic('e');
		group.add(includeBtn);
		group.add(excludeBtn);
										
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new GridBagLayout());
		mainPanel.setBorder(border);
		
		nameLbl.setText(CGHMessages.getMessage(5010));
		tableScrollPane.setBorder(BorderFactory.createLoweredBevelBorder());
	    	    
		resetBtn.setText(CGHMessages.getMessage(5011));
		resetBtn.addActionListener(new ActionListener()
		{
			
			public void actionPerformed(ActionEvent evt)
			{
				resetFilterButtonClicked();
			}
		});
		
		deleteBtn.setText(CGHMessages.getMessage(5012));
		deleteBtn.addActionListener(new ActionListener()
		{
			
			public void actionPerformed(ActionEvent evt)
			{
				deleteFilterButtonClicked();
			}
		});
		
		updateBtn.setText(CGHMessages.getMessage(5022));
		updateBtn.addActionListener(new ActionListener()
		{
			
			public void actionPerformed(ActionEvent evt)
			{
				updateFilterButtonClicked();
			}
		});

		newBtn.setText(CGHMessages.getMessage(5014));
		newBtn.addActionListener(new ActionListener()
		{
			
			public void actionPerformed(ActionEvent evt)
			{
				newFilterButtonClicked();
			}
		});

		renameBtn.setText(CGHMessages.getMessage(6158));
		renameBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				renameFilterButtonClicked();
			}
		});

		includeBtn.setText(CGHMessages.getMessage(5101));
		includeBtn.addActionListener(new ActionListener()
		{

            // Switching to include counts as an unsaved edit, which enables Update and Reset
            // through setControlsEnabled.
            public void actionPerformed(ActionEvent evt)
            {
                filterUpdated = true;                
                setControlsEnabled(true);
            }
		});
		
		excludeBtn.setText(CGHMessages.getMessage(5102));
		excludeBtn.addActionListener(new ActionListener()
		{
			// Same as include: switching to exclude marks the filter as changed.
			public void actionPerformed(ActionEvent e)
			{
				filterUpdated = true;				
				setControlsEnabled(true);
			}
		});
						
		JPanel conditionButtonPanel = new JPanel();
		conditionButtonPanel.setLayout(new GridLayout(2,1,5,5));
		
		JButton addConditionButton = new JButton(CGHMessages.getMessage(5103));
		addConditionButton.setMnemonic('e');
		addConditionButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{								
				addNewCondition();						
			}
		});
				
		// Kept in a field so that setControlsEnabled and freeze_Unfreeze_Options can toggle it.
		newConditionButton = addConditionButton;
		conditionButtonPanel.add(addConditionButton);
		
		JButton deleteConditionsButton = new JButton(CGHMessages.getMessage(5104));
		deleteConditionsButton.setMnemonic('l');
		deleteConditionsButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{								
				deleteConditions();						
			}
		});
		
		deleteConditionButton = deleteConditionsButton;
		conditionButtonPanel.add(deleteConditionsButton);
		
		JPanel includeExcludePanel = new JPanel();
		includeExcludePanel.setLayout(new GridLayout(1,2,5,5));
		includeExcludePanel.add(includeBtn);
		includeExcludePanel.add(excludeBtn);
		
		tableScrollPane.setPreferredSize(new Dimension(425, 150));
		tableScrollPane.setMinimumSize(new Dimension(425, 150));
		
	
		mainPanel.add(nameLbl, getConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 10, 5), 0, 0));		
		mainPanel.add(filterComboBox, getConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 5, 5), 0, 0));
		mainPanel.add(new JSeparator(), getConstraints(0, 1, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 2));		
		// The table spans grid rows 2 to 4 beside the condition buttons in column 2, and the
		// include/exclude pair sits below it in row 6.
		mainPanel.add(tableScrollPane, getConstraints(0, 2, 2, 3, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));						
		mainPanel.add(includeExcludePanel, getConstraints(0, 6, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));

		mainPanel.add(conditionButtonPanel, getConstraints(2, 2, 1, 2, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));						
		
		return mainPanel;
	}		
	
	
	
	/**
	 * Asks to save pending edits first: Cancel or a save that fails validation stops the rename,
	 * while No goes on. It then renames the selected filter in place with the name from
	 * Filters.getNewFilterName; a null or blank name leaves everything, including pending edits,
	 * unchanged. After a rename the conditions are reloaded from the filter, so edits answered
	 * with No are dropped.
	 */
	protected void renameFilterButtonClicked()
    {
        // Confirm saving the pending changes before proceeding ...
        // Return if the user wants to cancel filter rename ...

        if (filterUpdated)
        {
            int confirmFilterSave = confirmFilterSave();
            if (confirmFilterSave == JOptionPane.CANCEL_OPTION)
            {
                return;
            }
            else if (confirmFilterSave == JOptionPane.YES_OPTION)
            {
                boolean bSuccess = updateFilterButtonClicked();
                if (!bSuccess)
                    return;
            }
        }

        currentFilter = (Filter) filterComboBox.getSelectedItem();
        String newFilterName = Filters.getNewFilterName(this);
        if (newFilterName == null || newFilterName.trim().length() == 0)
            return;

        currentFilter.setName(newFilterName);  // update the name only ...
        filterUpdated = false;

        // Setting the selection fires the combo box action listeners even for the same item;
        // filterUpdated is cleared just before, so the handler does not prompt again.
        filterComboBox.setSelectedItem(currentFilter);  // auto refresh

        // Update the combo box to reflect the updated filter ...
        updateDialogOnFilterChange();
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

    public void setDataInWorkSpace(WorkSpace ws)
    {

    }

    /**
     * Routes the title bar close to closeButtonClicked and installs the table model with a
     * combo-box editor and renderer on each column. It then fills the combo box with the workspace
     * filters of type 5 and selects the first one. The selection handler is registered only after
     * the items are added, because adding the first item selects it and would otherwise run the
     * handler.
     */
    public void showDataInDialog(WorkSpace ws)
    {
        // The title bar close is left to closeButtonClicked, which disposes unless the user cancels.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent we)
            {
                closeButtonClicked();
            }
        });

        conditionTable.setModel(new ConditionTableModel());
        // Columns 0 (attribute) and 3 (logical operator) get minimum widths, and each column gets
        // its own editor and renderer instance.
        for (int i = 0; i < 4; i++)
        {
            TableColumn col = conditionTable.getColumnModel().getColumn(i);
            if (i == 0)
            {
                col.setMinWidth(150);
            }
            else if (i == 3)
            {
                col.setMinWidth(100);
            }
            col.setCellEditor(new ConditionCellEditor(new JComboBox()));
            col.setCellRenderer(new ConditionCellRenderer());
        }

        // Add the mouse listener to the table ...

        conditionTable.addMouseListener(new MouseAdapter()
        {
            public void mouseReleased(MouseEvent me)
            {
                // Both tests are used because some platforms report the popup trigger on press
                // rather than release; the right-button test catches it on release.
                if (me.isPopupTrigger() || SwingUtilities.isRightMouseButton(me))
                {
                    showCondtiionPopUp((Component) me.getSource(), me.getPoint());
                }
            }
        });

        filters = ws.getFilters().getFiltersByType(5);

        //Add elements to combo box and set the first filter to combo box and displays it.
        if (filters.size() > 0)
        {
            currentFilter = filters.get(0);
        }
        else
        {
            currentFilter = null;
            // With no filters there is nothing to edit, so the combo box, radio buttons and
            // condition buttons are disabled.
            setControlsEnabled(false);
        }

        // Populate the filter combo box.
        int size = filters.size();
        for (int i = 0; i < size; i++)
            filterComboBox.addItem(filters.get(i));

        // Runs on each selection change, including the programmatic ones from setSelectedItem and
        // removeItem. With unsaved edits it asks to save: Cancel, or a save that fails validation,
        // moves the selection to the last item in the list and returns without loading the chosen
        // filter.
        filterComboBox.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                JComboBox selectedFilterCombo = (JComboBox) ae.getSource();

                // Get the currently selected index ...
                int index = selectedFilterCombo.getSelectedIndex();
                int confirmFilterSave = JOptionPane.YES_OPTION;

                // Confirm saving the pending changes before proceeding ...
                // Return if the user wants to cancel selection ...

                if (filterUpdated)
                {
                    confirmFilterSave = confirmFilterSave();
                    
                    if(confirmFilterSave == JOptionPane.CANCEL_OPTION) 
                    {
                        if(selectedFilterCombo.getItemCount() > 0)
                        {
                            selectedFilterCombo.setSelectedIndex(selectedFilterCombo.getItemCount() -1);
                        }   
                        
                        return;
                    }

                    else if (confirmFilterSave == JOptionPane.YES_OPTION)
                    {
                        boolean bSuccess = updateFilterButtonClicked();
                        if (!bSuccess)
                        {
                            if(selectedFilterCombo.getItemCount() > 0)
                            {
                                selectedFilterCombo.setSelectedIndex(selectedFilterCombo.getItemCount() -1);
                            }   
                            
                            return;
                        }     
                    }
                }

                // When a new filter is added to the list and it is not saved yet (not added to cgWorkspace)...
                // then on selection of already existing filters automatically delete the newly created one...
                if (filterComboBox.getItemCount() > filters.size() && confirmFilterSave != JOptionPane.YES_OPTION)
                {
                    filterComboBox.removeItem(currentFilter);
                    currentFilter = filters.get(filters.size() - 1);
                }

                // Update the current filter with available ones.
                if (index < filters.size())
                    currentFilter = filters.get(index);

                filterUpdated = false;

                // Update the dialog to reflect the selection.
                updateDialogOnFilterChange();
                // Loading a filter freezes the editing controls and the table, so a loaded filter
                // is shown read-only; only newFilterButtonClicked enables the table again.
                freeze_Unfreeze_Options(true);
            }
        });

        // Shows the first filter's conditions; with a filter present, the controls are enabled and
        // then frozen, so the dialog opens in the read-only state.
        updateDialogOnFilterChange();
        if (currentFilter != null)
        {
            setControlsEnabled(true);
            freeze_Unfreeze_Options(true);
        }
    }

    /**
     * Reloads tempConditions from currentFilter, discarding table edits, and sets the radio
     * buttons to match. With no filter, tempConditions is left as it was, but getRowCount reports
     * zero rows because it checks currentFilter.
     */
    private void updateDialogOnFilterChange()
    {
        if (currentFilter != null)
        {
            // Update the temporary list of conditions.
            tempConditions = copyConditions(currentFilter.getConditions());		
            
            // Update the selected button based on whether the filter is inclusive or exclusive.
    		if (currentFilter.isIncludingFilter())
    			includeBtn.setSelected(true);
    		else
    			excludeBtn.setSelected(true);    			
        }

        ((AbstractTableModel) conditionTable.getModel()).fireTableDataChanged();
        filterComboBox.repaint();
    }

    /**
     * With unsaved edits it asks first: Cancel or a failed save aborts. No discards the edits and,
     * when the current filter is an unsaved new one, removes it from the combo box. It then asks
     * for a name, creates a filter of type 5 with one blank condition, selects it and unfreezes
     * the editing controls so the new filter can be edited.
     */
    private void newFilterButtonClicked()
    {
        // Confirm saving the pending changes before proceeding ...
        // Return if the user wants to cancel filter creation ...

        if (filterUpdated)
        {
            int confirmFilterSave = confirmFilterSave();
            
            if(confirmFilterSave == JOptionPane.CANCEL_OPTION)
                return;
            
            else if(confirmFilterSave == JOptionPane.YES_OPTION)
            {
                boolean bSuccess = updateFilterButtonClicked() ;
                if(!bSuccess)
                    return;
            }
            else { // Delete the current filter without updating to the CgWS
                // The labelled block lets break ll skip the removal when a filter of that name
                // exists in the workspace, so saved filters are not taken out of the list here.
                ll:{                
                // When a new filter is added to the list and not save ... then only disturb the list ...
                // If any filters that were already created (and saved)  do not touch them. verify this only with the CgWorkspace
                Filter filterToRemove = WorkSpace.getInstance().getFilters().getFilterByName(currentFilter.getName());               
                 
                if (filterToRemove != null)
                {
                    break ll;
                }  
                               
                //remove only those filter which are selected in comobo box
                //and not having name in CgWorkSpace Filters.
                
                // Detach the listeners so that removing the item does not run the selection handler.
                ActionListener [] allActionListeners = filterComboBox.getActionListeners();
                                
                if(allActionListeners != null && allActionListeners.length >0)
                {
                    for(int listners = 0;listners < allActionListeners.length; listners++)
                    {
                        filterComboBox.removeActionListener(allActionListeners[listners]);
                    }   
                }
                
                filterComboBox.removeItem(currentFilter);
                // Reads the selection the combo box moved to after the removal, since the handler
                // that would normally set it is detached at this point.
                currentFilter = (Filter)filterComboBox.getSelectedItem();
                
                if(allActionListeners != null && allActionListeners.length > 0)
                {
                    for(int listners = 0;listners < allActionListeners.length; listners++)
                    {
                        filterComboBox.addActionListener(allActionListeners[listners]);
                    }
                } 
                
                updateDialogOnFilterChange();
                
                } // label ll ends
            }
            
            // Pending edits have been saved or discarded by now, so the flag is cleared before the
            // name prompt; cancelling the prompt leaves the dialog on the current filter with
            // nothing pending.
            filterUpdated = false;
        }

        String newFilterName = Filters.getNewFilterName(this);
        if (newFilterName == null || newFilterName.trim().length() == 0)
            return;

        // Create a new filter with the user provided name and type ...
        currentFilter = new Filter();
        currentFilter.setName(newFilterName);
        currentFilter.setType(5);
                                              
        // Initialize the conditions for the filter with a blank condition ...
        currentFilter.getConditions().add(new Condition());

        // Add it to the filter combo box ...
        filterComboBox.addItem(currentFilter);

        // Cleared before selecting, so the selection handler neither prompts nor removes the new
        // item; its index is past the saved filters, so currentFilter stays the new filter.
        filterUpdated = false;
        filterComboBox.setSelectedItem(currentFilter);       // auto refresh
        

        // Clear the dialog to reflect the changes.
        updateDialogOnFilterChange();

		// Enable the controls ...
        // Set the updated flag to true to force the combo box selection option ...
		filterUpdated = true;
		setControlsEnabled(true);
		// Undoes the freeze applied by the selection handler, enabling the table and editing
		// buttons for the new filter.
		freeze_Unfreeze_Options(false);
    }

    /**
     * Writes tempConditions into currentFilter. It returns true without doing anything when no
     * edits are pending, and false only when validateInputs rejects the input, in which case
     * nothing is written. Callers use the result to decide whether to go on switching, creating,
     * renaming or closing.
     */
    private boolean updateFilterButtonClicked()
    {
        if (filterUpdated) {
            // Perform a final validation before updating the values ...
            boolean validateInputs = validateInputs();
            if (!validateInputs)
                return false;

            // Create the filter object and add it to the list ...
            int size = tempConditions.size();
            for (int i = 0; i < size; i++)
            {
                Condition currentCondition = tempConditions.get(i);
                currentCondition.setOperandDataType(getDataType(currentCondition.getOperand()));
            }
            // currentFilter takes the edited list itself, and tempConditions is then replaced by a
            // fresh copy, so later table edits do not reach the saved filter until the next
            // update.
            currentFilter.setConditions(tempConditions);
            currentFilter.setIncludingFilter(includeBtn.isSelected());

            tempConditions = copyConditions(currentFilter.getConditions());

            // If the filter is being added for the first time then add to the list and CgWorkSpace ...
            
            if(!filters.contains(currentFilter)) {
                currentFilter.setId(CGHUtil.getUniqueId(currentFilter));
                filters.addFilter(currentFilter,false);
                WorkSpace.getInstance().getFilters().addFilter(currentFilter,true);
            }

            // Save the updated configuration parameter ...
            CGHUIManager.getInstance().perform("SAVE_APPLICATION_DATA_CONFIG", null);

            filterUpdated = false;
            setControlsEnabled(true);
            // Freezing after a save returns the dialog to the read-only state used for saved
            // filters.
            freeze_Unfreeze_Options(true);
        } //end of filterUpdate if
        
        return true;
    }

    /**
     * Removes a saved filter from the local list, the workspace and the combo box without asking,
     * then shows whatever the combo box selects next. With one item or none left, the box is
     * cleared and no filter remains. For a filter not in the saved list, nothing is deleted and
     * currentFilter is only resynced with the selection.
     */
    private void deleteFilterButtonClicked()
    {
        // Delete the selected filter from the list of filters ...
        try {
            if (filters.contains(currentFilter))
            {
                filters.remove(currentFilter);
                ws.getFilters().remove(currentFilter);
                if(filterComboBox.getItemCount() <=1)    // Check is for 0 or 1 ...
                {
                    filterComboBox.removeAllItems();
                    currentFilter = null;
                }
                else { // remove the selected item ... here auto refresh will take care of picking the selected filter ...
                    // Removing the selected item makes the combo box pick a neighbour and fire its
                    // action listeners; the next line reads that new selection.
                    filterComboBox.removeItem(currentFilter);
                    currentFilter = (Filter)filterComboBox.getSelectedItem();
                }
            }
            else
            {
                currentFilter = (Filter) filterComboBox.getSelectedItem();
            }
        }
        catch (ArrayIndexOutOfBoundsException except)
        {
            // An index error from the list operations is treated as no filter being left.
            currentFilter = null;
        }

        // Set the controls based on the number of remaining filters.
        if (currentFilter == null)
        {
            setControlsEnabled(false);
        }
        else
        {
            setControlsEnabled(true);
        }

        // Update the dialog to reflect the changes.
        updateDialogOnFilterChange();
    }

    /**
     * Drops pending edits by reloading tempConditions from currentFilter. The flag is cleared only
     * for a saved filter; an unsaved new filter gets its stored conditions back but still counts
     * as changed, so it can still be saved or prompted for.
     */
    private void resetFilterButtonClicked()
    {
        // Reset the filter to the last known user saved values ...
        if (filters.contains(currentFilter))
        {
            filterUpdated = false;
        }

        // Clear the dialog to reflect the changes.
        updateDialogOnFilterChange();
		setControlsEnabled(true);
    }

    /**
     * Disposes at once when nothing is pending. Otherwise Yes saves and closes only if validation
     * passes, No closes without saving, and Cancel or any other answer keeps the dialog open.
     */
    private void closeButtonClicked()
    {
        // Confirm saving the pending changes before proceeding ...
        // Return if the user wants to cancel selection ...

        int confirmFilterSave = JOptionPane.CANCEL_OPTION;

        if (filterUpdated)
        {

            confirmFilterSave = confirmFilterSave();

            if (confirmFilterSave == JOptionPane.YES_OPTION)
            {
                boolean bSuccess = updateFilterButtonClicked();
                if (bSuccess)
                {
                    dispose();
                }
            }
            else if (confirmFilterSave == JOptionPane.NO_OPTION)
            {
                dispose();
            }
        }
        else
        {                
            dispose();
        }
    }

    /**
     * Appends a blank condition. Each row after the first joins with AND by default, and that
     * joiner is shown in the previous row's column 3. Example: with two rows, the new third row
     * gets AND, which row 2 then displays.
     */
    private void addNewCondition()
    {
        filterUpdated = true;
        tempConditions.add(new Condition());

        if(tempConditions.size() > 1)
            tempConditions.get(tempConditions.size() -1).setPrevConditionOperator("AND");

        ((AbstractTableModel)conditionTable.getModel()).fireTableDataChanged();
        setControlsEnabled(true);
    }

    /**
     * Removes the row under the right-click point recorded by showCondtiionPopUp. The first
     * remaining condition has its joiner cleared, since nothing comes before it, and an emptied
     * list gets one blank condition so the table still has a row to edit.
     */
    private void deleteCondition()
    {
        // A cell still being edited is committed to its own condition before rows are removed.
        if (conditionTable.getCellEditor() != null)
            conditionTable.getCellEditor().stopCellEditing();
        int rowIdx = conditionTable.rowAtPoint(menuClickPoint);
        tempConditions.removeConditionAt(rowIdx);
        filterUpdated = true;

        if(tempConditions.size() > 0)
            tempConditions.get(0).setPrevConditionOperator("");
        else
            tempConditions.add(new Condition());

        ((AbstractTableModel)conditionTable.getModel()).fireTableDataChanged();
        setControlsEnabled(true);

    }

    /**
     * Deletes the selected rows. JTable returns selected rows in ascending order, so each removal
     * shifts later rows up by one, and subtracting deletedRows corrects for that. Example: with
     * rows 1 and 3 selected, index 1 is removed, then index 3-1=2, which is the old row 3.
     */
    private void deleteConditions()
    {
        // A cell still being edited is committed to its own condition before rows are removed.
        if (conditionTable.getCellEditor() != null)
            conditionTable.getCellEditor().stopCellEditing();

        int[] selectedRows = conditionTable.getSelectedRows();
        int deletedRows =0;

        if(selectedRows.length > 0)
        {
            for(int iRow =0; iRow < selectedRows.length; iRow++)
            {
                tempConditions.removeConditionAt((selectedRows[iRow] - deletedRows));
                deletedRows +=1;
                filterUpdated = true;

            }

            if(tempConditions.size() > 0)
                tempConditions.get(0).setPrevConditionOperator("");
            else
                tempConditions.add(new Condition());

        }
        ((AbstractTableModel)conditionTable.getModel()).fireTableDataChanged();
        setControlsEnabled(true);

    }

    /**
     * Builds a fresh menu on each right click with add and delete entries. The click point is
     * saved so that the delete entry acts on the clicked row, not on the selected rows.
     */
    private void showCondtiionPopUp(Component source, Point points)
    {
        JPopupMenu conditionMenu = new JPopupMenu();

        menuClickPoint = points;

        JMenuItem item = new JMenuItem(CGHMessages.getMessage(5103));
        item.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                addNewCondition();
            }
        });

        conditionMenu.add(item);

        item = new JMenuItem(CGHMessages.getMessage(5104));
        item.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                deleteCondition();
            }
        });

        conditionMenu.add(item);

        // display the menu ...
        conditionMenu.show(source, points.x, points.y);
    }

    /**
     * Copies field by field so the table can edit tempConditions without changing the filter's own
     * conditions before an update. Null input gives null, and an empty list gives an empty copy.
     */
    private Conditions copyConditions(Conditions conditions)
    {
        if(conditions == null)
            return null;

        Conditions filterConditions = new Conditions();
        int size = conditions.size();

        for (int i = 0; i < size; i++)
        {
            Condition tmpCond = conditions.get(i);
            Condition tmpCond2 = new Condition();
            tmpCond2.setOperand(tmpCond.getOperand());
            tmpCond2.setOperandDataType(tmpCond.getOperandDataType());
            tmpCond2.setPrevConditionOperator(tmpCond.getPrevConditionOperator());
            tmpCond2.setValue(tmpCond.getValue());
            tmpCond2.setOperator(tmpCond.getOperator());

            filterConditions.add(tmpCond2);
        }

        return filterConditions;
    }

    /**
     * Callers compare the returned answer against JOptionPane's YES_OPTION, NO_OPTION and
     * CANCEL_OPTION.
     */
    private int confirmFilterSave()
    {
        // ask for pop up to save filter Configuration ...
        String msg = CGHMessages.getMessage(5106);
        String title = CGHMessages.getMessage(5107);
        return CGHJOptionPane.showConfirmDialog(this, msg, title, JOptionPane.YES_NO_CANCEL_OPTION);
    }

    /**
     * Checks the filter name length and then each condition in order, shows a warning for the
     * first problem and returns false; true means every condition passed. For each condition the
     * attribute, operator and value must be present, attribs[0] may not use ordering operators,
     * and the value must fit the attribute's data type.
     */
    private boolean validateInputs()
    {
        boolean bValid = true;
        String title = CGHMessages.getErrorMessage(2005);
        // Name of attribs[6], the one integer-typed attribute allowed to hold a negative value.
        String attr = attribs[6].trim();

        // Validate the filter name ...
        if (currentFilter.getName().length() > 50)
        {
            CGHJOptionPane.showMessageDialog(this, CGHMessages.getPattern("VALIDATION_NAME_LENGTH", new String[] { Integer.toString(50) }), title, JOptionPane.WARNING_MESSAGE);
            bValid = false;
            return bValid;
        }

        final int  size = tempConditions.size();
        
        for (int i = 0; i < size; i++)
        {
            Condition condition = tempConditions.get(i);
            String attrName = condition.getOperand();
            String operator = condition.getOperator();
            String value = condition.getValue();

            if (attrName == null || value == null || value.length() == 0 || operator == null || operator.length() == 0)
            {
                CGHJOptionPane.showMessageDialog(this, CGHMessages.getMessage("FILTER_VALIDATION_EMPTY"), title, JOptionPane.WARNING_MESSAGE);
                bValid = false;
                return bValid;
            }
            else if (attrName.equals(attribs[0]) && (operator.equals("LTE") || operator.equals("GTE") || operator.equals("LT") || operator.equals("GT")))
            {
                String errMsg = CGHMessages.getMessage(30872);
                CGHJOptionPane.showMessageDialog(this, errMsg, title, JOptionPane.WARNING_MESSAGE);
                bValid = false;
                return bValid;
            }

            // Type 0 must parse as an int, type 1 as a double, and type 2 must be one of the
            // chromosome names of the workspace's genome build. An unknown attribute (-1) or any
            // other type skips the value check. Example: 12.5 fails for type 0 but passes for type
            // 1.
            switch (getDataType(attrName))
            {
            case 0:
                try
                {
                    int intValue = Integer.parseInt(value);
                    
                    // Example: -3 is accepted only for attribs[6]; for any other type 0 attribute
                    // it is rejected.
                    if(!attrName.equals(attr) && intValue < 0) // only attr may hold negative values
                    {
                    	 CGHJOptionPane.showMessageDialog(this, CGHMessages.getPattern("ATTRIBUTE_DATAFORMAT_ERROR", new String[] { value }), title, JOptionPane.WARNING_MESSAGE);
                         bValid = false;
                         return bValid;                    	
                    }                    
                }
                catch (NumberFormatException nfe)
                {
                    CGHJOptionPane.showMessageDialog(this, CGHMessages.getPattern("ATTRIBUTE_DATAFORMAT_ERROR", new String[] { value }), title, JOptionPane.WARNING_MESSAGE);
                    bValid = false;
                    return bValid;
                }
                break;

            case 1:      // consider type of +ve,-ve
                try
                {
                    Double.parseDouble(value);
                }
                catch (NumberFormatException nfe)
                {
                    CGHJOptionPane.showMessageDialog(this, CGHMessages.getPattern("ATTRIBUTE_DATAFORMAT_ERROR", new String[] { value }), title, JOptionPane.WARNING_MESSAGE);
                    bValid = false;
                    return bValid;
                }
                break;

            case 2:
            {
                try
                {
                    boolean chrValid = false;
                    final String[] genomeBuildChrInfo = GenomeBuild.getAllChromosomes(ws.getBuidName());

                    // A null or empty chromosome list leaves chrValid false, so the value is
                    // rejected.
                    if(genomeBuildChrInfo != null && genomeBuildChrInfo.length > 0)
                    {
                        final int length = genomeBuildChrInfo.length;
                        for(int iChromIdx = 0; iChromIdx <length; iChromIdx++)
                        {
                            if(genomeBuildChrInfo[iChromIdx].equals(value))
                            {
                                chrValid = true;
                                break;
                            }
                        }
                    }

                    if(!chrValid)
                    {
                        CGHJOptionPane.showMessageDialog(this, CGHMessages.getPattern("ATTRIBUTE_DATAFORMAT_ERROR", new String[] { value  }), title, JOptionPane.WARNING_MESSAGE);
                        bValid = false;
                        return bValid;
                    }

                }
                catch (Exception ex)
                {
                    // If loading the build's chromosomes throws, the error is logged and the
                    // condition is accepted.
                    objLogger.error(ex);
                }
                break;
            }

            default:
                break;
            }
        }

        return bValid;
    }

    /**
     * Looks up the attribute by trimmed, case-insensitive name and returns the type at the same
     * index in attribsDataType, or -1 when no attribute matches. attrName must not be null.
     */
    private int getDataType(String attrName)
    {
        for (int i = 0; i < attribs.length; i++)
        {
            if (attribs[i].trim().equalsIgnoreCase(attrName.trim()))
            {
                return DifferentialAberrationSummaryDialog.attribsDataType[i];
            }
        }
        return -1;
    }

    /**
     * Converts the displayed comparison symbol into the operator form stored in the condition.
     */
    private String getOperatorFromSymbol(String symbol)
    {
        return CytoUtil.getOperatorFromSymbol(symbol);
    }

    /**
     * Maps the localized AND/OR text back to the fixed keyword; any other text, such as an empty
     * cell, becomes AND.
     */
    private String getLogicalOperFromSymbol(String operatorSymbol)
    {
        if (operatorSymbol.equals(CGHMessages.getMessage(5020)))
        {
            return "AND";
        }
        else if (operatorSymbol.equals(CGHMessages.getMessage(5021)))
        {
            return "OR";
        }
        return "AND";
    }

    /**
     * Sets the base enablement: the combo box and radio buttons follow the argument, Update and
     * Reset follow filterUpdated, Delete and Rename need a saved current filter, and the condition
     * buttons need a current filter. The table is not touched here. freeze_Unfreeze_Options, when
     * called afterwards, overrides most of these.
     */
    private void setControlsEnabled(boolean enabled)
    {
        filterComboBox.setEnabled(enabled);
        includeBtn.setEnabled(enabled);
        excludeBtn.setEnabled(enabled); 

        updateBtn.setEnabled(filterUpdated);
        deleteBtn.setEnabled(filters.size() > 0 && filters.contains(currentFilter));
        renameBtn.setEnabled(filters.size() > 0 && filters.contains(currentFilter));
        resetBtn.setEnabled(filterUpdated);

        newConditionButton.setEnabled(currentFilter != null);
        deleteConditionButton.setEnabled(currentFilter != null && tempConditions != null && tempConditions.size() >0);
    }

    /**
     * true disables every editing control and the table, leaving the filter combo box, New and
     * Close usable. false enables them all, whether or not edits are pending or the filter is
     * saved.
     */
    private void freeze_Unfreeze_Options(boolean action)
    {
        includeBtn.setEnabled(!action);
        excludeBtn.setEnabled(!action);
        updateBtn.setEnabled(!action);
        deleteBtn.setEnabled(!action);
        renameBtn.setEnabled(!action);
        resetBtn.setEnabled(!action);
        newConditionButton.setEnabled(!action);
        deleteConditionButton.setEnabled(!action);
        conditionTable.setEnabled(!action);
    }

	/**
	 * Reads and writes tempConditions directly and shows no rows while there is no current filter.
	 * Column 3 displays the joiner stored on the next condition.
	 */
	private class ConditionTableModel extends AbstractTableModel
	{		
		public int getColumnCount()
		{
			return 4;
		}

		public int getRowCount()
		{
            int rows = 0;
			if ((currentFilter != null) && (tempConditions != null))
			{
				rows = tempConditions.size();
			}
			return rows;
		}
		
		public Class getColumnClass(int columnIndex)
		{
			return getValueAt(0, columnIndex).getClass();
		}
		
		public boolean isCellEditable(int rowIndex, int columnIndex)
		{
			//disable the 4th column operator of last condition ...ex:- filter has "A and B  and C " on C as no next condition fourth cloum needs to disabled ...
			if((rowIndex == tempConditions.size() -1) && (columnIndex == 3))
				return false;
			else
				return true;
		}
		
		/**
		 * With no filter, every cell reads as an empty string.
		 */
		public Object getValueAt(int rowIndex, int columnIndex)
		{
            if (currentFilter == null)
            {
                return "";
            }
			
			Condition condition = tempConditions.get(rowIndex);
			
			switch (columnIndex)
			{
				case 0:
					return condition.getOperand();
				
				case 1:
					return condition.getOperatorDisplayString();
				
				case 2:
					return condition.getValue();
				
				case 3:
					// The operator joins this row with the next one, so the last row stays blank.
                    String LogicalOperator = "";
                    if(rowIndex < tempConditions.size()-1)
                    {
                        LogicalOperator = ((tempConditions.get(rowIndex+1)).getLogicalOperatorDisplayString());
                    }
				    return LogicalOperator;
				
				default:
				
				return "";
			}
		}
		
		/**
		 * Ignores rows out of range and null values; every accepted write marks the filter as
		 * changed and refreshes the controls. Column 1 stores the operator converted from its
		 * symbol, and column 3 writes the joiner onto the next condition, which is why the last
		 * row's column 3 is not editable.
		 */
		public void setValueAt(Object value, int rowIndex, int columnIndex)
		{            
            if(tempConditions == null ||tempConditions.size() <=rowIndex )
                return;

            if (value == null)
                return;

			Condition condition = tempConditions.get(rowIndex);
			
			switch (columnIndex)
			{
				case 0:
					condition.setOperand(value.toString());
					
					break;
				
				case 1:
					condition.setOperator(getOperatorFromSymbol(value.toString()));
					
					break;
				
				case 2:                	
					condition.setValue(value.toString());
					
					break;
				
				case 3:
					tempConditions.get(rowIndex + 1).setPrevConditionOperator(getLogicalOperFromSymbol(value.toString()));
					
					break;
					
				default:
			}

            filterUpdated = true;
            setControlsEnabled(true);
		}
		
		/**
		 * Titles are looked up by message key, one per column.
		 */
		@Override
        public String getColumnName(int columnIndex)
        {
			String title = ""; 
			
			
			switch (columnIndex)
			{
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
				
				default:
			}
			
			return title;
		}
	}


    /**
     * One combo-box editor type for all columns; it refills its choices for the column and the
     * row's attribute each time a cell starts editing.
     */
    private class ConditionCellEditor extends DefaultCellEditor
    {
        private JComboBox comboBox;

        public ConditionCellEditor(JComboBox combo)
        {
            super(combo);
        }

        /**
         * Column 0 lists attribs. Column 1 offers only = for attribs[0] and the full comparison
         * set otherwise. Column 2 offers the build's chromosome names for attribs[0] and an
         * editable free-text box otherwise. Column 3 offers the AND/OR texts.
         */
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
        {
            comboBox = (JComboBox) super.getTableCellEditorComponent(table, value, isSelected, row, column);
            String[] genomeBuildChrInfo;
            // The chromosome list is fetched on every edit start, even for columns that do not use
            // it; a load failure is rethrown unchecked.
            try {
                genomeBuildChrInfo = GenomeBuild.getAllChromosomes(ws.getBuidName());
            } catch (com.telvizo.cgh.exception.CGHException | com.telvizo.cgh.dal.persistence.exception.IncompleteImportException e) {
                throw new IllegalStateException(e);
            }
            comboBox.removeAllItems();
            switch (column)
            {
                case 0:

                    comboBox.setModel(new DefaultComboBoxModel(attribs));
                    // Writing the first choice right away goes through setValueAt, so starting an
                    // edit in this column already counts as a change.
                    table.setValueAt(comboBox.getSelectedItem(), row, column);
                    break;

                case 1:
                    
                    if (((String) table.getValueAt(row,0)).trim().equalsIgnoreCase(attribs[0].trim()))
                    {
                        comboBox.removeAllItems();
                        comboBox.setModel(new DefaultComboBoxModel(compOperatorsForChrName));
                        table.setValueAt(comboBox.getSelectedItem(), row, column);
                    }
                    else
                    {
                        comboBox.setModel(new DefaultComboBoxModel(compOperators));
                        table.setValueAt(comboBox.getSelectedItem(), row, column);
                    }
                    break;

                case 2:
                    if (((String) table.getValueAt(row,0)).trim().equalsIgnoreCase(attribs[0].trim()))
                    {
                        comboBox.removeAllItems();
                        comboBox.setModel(new DefaultComboBoxModel(genomeBuildChrInfo));
                        table.setValueAt(comboBox.getSelectedItem(), row, column);
                        comboBox.setEditable(false);
                    }
                    else
                    {
                        // Free text is allowed here; getCellEditorValue then returns the typed
                        // text.
                        comboBox.setEditable(true);
                    }
                    break;

                case 3:
                    comboBox.setModel(new DefaultComboBoxModel(logicalOperators));

                    break;

                default:
            }

            return comboBox;
        }

        /**
         * For an editable box it returns the text in the editor, so a value typed but not yet
         * committed to the combo selection is still kept; otherwise it returns the selected item.
         */
        public Object getCellEditorValue()
        {
            if (comboBox.isEditable())
            {
                try
                {
                    JTextField editor = (JTextField) comboBox.getEditor().getEditorComponent();
                    if (editor != null)
                    {
                        return  editor.getText();
                    }     
                    else
                       return comboBox.getSelectedItem();
                }
                catch(Exception e)
                {
                    objLogger.debug("Error in gettting editor for Differential Aberration combobox", e);
                    return comboBox.getSelectedItem();
                }
            }
            else
                return comboBox.getSelectedItem();

        }
    }

	/**
	 * Draws each cell as a combo box holding only that cell's value, so cells look like the
	 * editor. One instance per column is reused for every cell, and the value must not be null.
	 */
	private static class ConditionCellRenderer extends JComboBox implements TableCellRenderer
	{   		
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col)
		{
			this.removeAllItems();
			this.addItem(value.toString());
			
			return this;
		}
	}
}
