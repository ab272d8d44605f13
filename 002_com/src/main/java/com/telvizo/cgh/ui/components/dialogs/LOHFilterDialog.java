/*
 * Builds a dialog for picking, creating, copying, editing and saving filters of type 8. Each of
 * these filters holds three threshold conditions: minimum probes in a region, minimum region size,
 * and fraction of hetero probes. showDataInDialog loads the type-8 workspace filters into a combo
 * box and wires its selection listener. updateDialogOnFilterChange copies the selected filter's
 * conditions into tempConditions and fills the three checkbox/field pairs, and saveButtonClicked
 * writes the field values back into the filter. The shared filterUpdated flag decides whether
 * switching, creating, copying or closing first asks to save. showDataInDialog needs the controls
 * that createUI builds through getMainPanel, so createUI must run first.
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
import com.telvizo.cgh.dal.entity.Workflow;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.MainMenuTabs;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.CGHTextField;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.UserPrivilegesUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * Uses the inherited dlg window as the parent of most warnings, and the inherited getConstraints
 * for every GridBag placement in this class.
 */
public class LOHFilterDialog extends CGHDialog
{
    /**
     * True while the fields hold unsaved edits or a new or copied filter has not been stored yet.
     * The close, New, Save As and combo handlers read it to decide whether to prompt.
     * setControlsEnabled copies it into the enabled state of Save and Reset.
     */
    boolean        filterUpdated    = false;
    /**
     * Holds the type-8 subset of the workspace filters, filled in showDataInDialog. Combo indexes
     * below filters.size() map one-to-one onto this list, because those items are added first and
     * in the same order.
     */
    Filters        filters;
    /**
     * Holds the filter whose values are shown. It is null when the list is empty or the "Select
     * Filter" placeholder is showing.
     */
    Filter         currentFilter;
    /**
     * Working deep copy of currentFilter's conditions, which saveButtonClicked edits. The filter
     * itself changes only on save, so Reset can reload its stored values.
     */
    Conditions     tempConditions;

    // Filter Name panel
    private JComboBox filterComboBox;

    private JButton   newBtn;
    private JButton   saveBtn;
    private JButton   saveAsBtn;
    private JButton   resetBtn;

    private JPanel    criteriaPanel;

    private CGHTextField        minProbesInRegion;
    private CGHTextField        minSizeOfRegion;
    private CGHTextField        minFracOfHeteroProbes;


    /**
     * Unticking a box disables its field and puts a neutral value in it: 0 probes, 0.0 size, or
     * 1.0 fraction. updateDialogOnFilterChange reads these same values back as "off".
     */
    private JCheckBox minProbesCheckBox;
    private JCheckBox minSizeOfRegionCheckBox;
    private JCheckBox minFracOfHetetoProbesCheckBox;

    /**
     * Set as component names on the three checkboxes, so the single shared listener can tell which
     * box fired.
     */
    private static final String MIN_PROBES_IN_REGION = "MIN_PROBES";
    private static final String MIN_SIZE_REGION = "MIN_SIZE_REGION";
    private static final String MIN_FRACTION_OF_HETERO_PROBES = "MIN_FRACTION_OF_HETERO_PROBES";

    @Override
    public Dimension getDialogSize ( )
    {
        return new Dimension(500, 300);
    }

    @Override
    public String setDialogTitle ( )
    {
        return CGHMessages.getMessage(31843);
    }

    @Override
    public void dialogClosing ( )
    {}

    @Override
    public void dialogClosed ( )
    {}

    @Override
    public boolean closeOnSuccess ( )
    {
        return false;
    }

    @Override
    public void createUI ( final JPanel dialogPane )
    {
        // The main panel spans both columns of row 0, and the Close button sits alone in row 1,
        // column 1, anchored to the right.
        dialogPane.setLayout(new GridBagLayout());

        JPanel mainPanel = getMainPanel();

        final JButton closeBtn = new JButton();

        closeBtn.setMnemonic('c');
        closeBtn.setText(CGHMessages.getMessage(5009));

        closeBtn.addActionListener( new ActionListener()
        {
            public void actionPerformed ( final ActionEvent e )
            {
                closeButtonClicked();
            }
        });

        dialogPane.add( mainPanel, getConstraints(0, 0, 2, 1, 1.0, 0.8,
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH,
                new Insets(8, 5, 5, 10), 0, 0));

        // The Close button is added only outside work mode 3. showDataInDialog applies the same
        // test before adding its window-closing hook, so in mode 3 neither path reaches
        // closeButtonClicked.
        if( ! Integer.valueOf(3).equals(  WorkSpace.getInstance().get(CGHWorkspaceKeys.WORK_MODE) ) )
        {
            dialogPane.add( closeBtn, getConstraints(1, 1, 1, 1, 0.2, 0.2,
                            GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(
                                    0, 0, 20, 15), 0, 0));
        }
    }

    /**
     * With no pending edits the dialog closes at once. Otherwise, Yes closes only if the save
     * passes validation, and No closes and drops the edits. Any other answer, such as Cancel,
     * leaves the dialog open.
     */
    private void closeButtonClicked ( )
    {
        int choice = JOptionPane.CANCEL_OPTION;
        if (filterUpdated)
        {
            choice = confirmFilterSave();
            if (choice == JOptionPane.YES_OPTION )
            {
                if (saveButtonClicked())
                {
                    close();
                }
            }
            else if (choice == JOptionPane.NO_OPTION )
            {
                close();
            }

        }
        else
        {
            close();
        }
    }

    /**
     * Lays out, top to bottom, the label and combo row, then a grid of three checkbox/field rows,
     * then a row of four buttons. The new components are stored in fields that every other method
     * relies on.
     */
    private JPanel getMainPanel ( )
    {
        // Panel for selection of filter
        final JLabel filterListLbl = new JLabel( CGHMessages.getMessage( 5010 ));
        filterComboBox = new JComboBox();

        Dimension d = new Dimension(300,30);
        filterComboBox.setPreferredSize(d);
        filterComboBox.setMinimumSize(d);
        filterComboBox.setMaximumSize(d);
        filterComboBox.setMaximumSize(new Dimension(50,filterComboBox.getHeight()));

        filterComboBox.setEditable(false);

        resetBtn = new JButton();
        saveBtn = new JButton();
        saveAsBtn = new JButton();
        newBtn = new JButton();

        resetBtn.setMnemonic('r');
        saveBtn.setMnemonic('s');
        saveAsBtn.setMnemonic('a');
        newBtn.setMnemonic('n');

        criteriaPanel = new JPanel();
        JPanel filterButtonsPanel = new JPanel();

        resetBtn.setText(CGHMessages.getMessage(5011));
        resetBtn.addActionListener( new ActionListener()
        {
            public void actionPerformed ( final ActionEvent e )
            {
                resetButtonCLicked();
            }

        });

        saveBtn.setText(CGHMessages.getMessage(5022)+ " "
                + CGHMessages.getMessage(1101));
        saveBtn.addActionListener( new ActionListener()
        {
            public void actionPerformed ( final ActionEvent e )
            {
                // Save, Save As and New each require the "Configure Settings" privilege. Without
                // it an error names the missing privilege and nothing changes. Reset has no such
                // check.
                if (UserPrivilegesUtil.isCurrentUserHasPrvlg("Configure Settings") == true)
                {

                    saveButtonClicked();
                }
                else
                {
                    CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages
                            .getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE, new Object[] { "Configure Settings"}),
                            CGHMessages.getMessage(CYTOMessageKeys.ERROR),  JOptionPane.ERROR_MESSAGE);
                }
            }
        });

        saveAsBtn.setText(CGHMessages.getMessage(10028));
        saveAsBtn.addActionListener( new ActionListener()
        {
            public void actionPerformed ( final ActionEvent e )
            {
                if (UserPrivilegesUtil.isCurrentUserHasPrvlg("Configure Settings") == true)
                {

                    saveAsFilterButtonClicked();
                }
                else
                {
                    CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages
                            .getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE, new Object[] { "Configure Settings" }),
                            CGHMessages.getMessage(CYTOMessageKeys.ERROR),  JOptionPane.ERROR_MESSAGE);
                }
            }
        });

        newBtn.setText(CGHMessages.getMessage(5014)+ " "
                                        + CGHMessages.getMessage(1101));
        newBtn.addActionListener( new ActionListener()
        {
            public void actionPerformed ( final ActionEvent e )
            {
                if (UserPrivilegesUtil.isCurrentUserHasPrvlg("Configure Settings") == true)
                {

                    newButtonCLicked();
                }
                else
                {
                    CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages
                            .getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE, new Object[] { "Configure Settings" }),
                            CGHMessages.getMessage(CYTOMessageKeys.ERROR),  JOptionPane.ERROR_MESSAGE);
                }
            }
        });

        // panel for visualizing the criteria
        criteriaPanel.setLayout(new GridBagLayout());
        criteriaPanel.setOpaque(false);
        criteriaPanel.setBorder(MainMenuTabs.Panel_South_Border);

        minProbesCheckBox = new JCheckBox(CGHMessages.getMessage(32079));
        minProbesCheckBox.setName(MIN_PROBES_IN_REGION);

        minSizeOfRegionCheckBox = new JCheckBox(CGHMessages.getMessage(32080));
        minSizeOfRegionCheckBox.setName(MIN_SIZE_REGION);

        minFracOfHetetoProbesCheckBox = new JCheckBox
                                        (CGHMessages.getMessage(32081));
        minFracOfHetetoProbesCheckBox.setName(MIN_FRACTION_OF_HETERO_PROBES);


        // Listener for the checkbox
        ActionListener checkBoxListener = new ActionListener()
        {
            public void actionPerformed ( final ActionEvent ae )
            {
                filterUpdated = true;
                setControlsEnabled(true);
                JCheckBox cb = (JCheckBox) ae.getSource();
                if ( ! cb.isSelected() )
                {
                    if (cb.getName().equals(MIN_PROBES_IN_REGION))
                    {
                        // These neutral values match what saveButtonClicked stores for an unticked
                        // box, except the fraction. Here it is shown as "1.0" but saved as "1",
                        // and updateDialogOnFilterChange accepts both spellings.
                        minProbesInRegion.setText("0");
                        minProbesInRegion.setEditable(false);
                    }
                    else if (cb.getName().equals(MIN_SIZE_REGION))
                    {
                        minSizeOfRegion.setText("0.0");
                        minSizeOfRegion.setEditable(false);
                    }
                    else if (cb.getName().equals(MIN_FRACTION_OF_HETERO_PROBES))
                    {
                        minFracOfHeteroProbes.setText("1.0");
                        minFracOfHeteroProbes.setEditable(false);
                    }
                }
                else
                {
                    // Re-ticking only makes the field editable again. It keeps the neutral value
                    // until the user types a new one.
                    if (cb.getName().equals(MIN_PROBES_IN_REGION))
                    {
                        minProbesInRegion.setEditable(true);
                    }
                    else if (cb.getName().equals(MIN_SIZE_REGION))
                    {
                        minSizeOfRegion.setEditable(true);
                    }
                    else if (cb.getName().equals(MIN_FRACTION_OF_HETERO_PROBES))
                    {
                        minFracOfHeteroProbes.setEditable(true);
                    }
                }
            }
        };

        minProbesCheckBox.addActionListener(checkBoxListener);
        minSizeOfRegionCheckBox.addActionListener(checkBoxListener);
        minFracOfHetetoProbesCheckBox.addActionListener(checkBoxListener);


        // Each field gets its own CGHKeyAdaptor, which checks every typed character and marks the
        // filter as updated.
        minProbesInRegion = new CGHTextField();
        minProbesInRegion.addKeyListener( new CGHKeyAdaptor());
        minSizeOfRegion = new CGHTextField();
        minSizeOfRegion.addKeyListener( new CGHKeyAdaptor());
        minFracOfHeteroProbes = new CGHTextField();
        minFracOfHeteroProbes.addKeyListener( new CGHKeyAdaptor());

        // Checkboxes sit in column 0 and fields in column 1 of rows 0 to 2. Only the fields take
        // extra width, through a 0.2 weight and horizontal fill.
        criteriaPanel.add(minProbesCheckBox, getConstraints(0, 0, 1, 1,
                0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(10, 10, 0, 5), 0,0));
        criteriaPanel.add(minProbesInRegion, getConstraints(1, 0, 1, 1,
                0.2, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 5), 0,0));

        criteriaPanel.add(minSizeOfRegionCheckBox, getConstraints(0, 1, 1, 1,
                0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(10, 10, 0, 5), 0,0));
        criteriaPanel.add(minSizeOfRegion, getConstraints(1, 1, 1, 1,
                0.2, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 5), 0,0));

        criteriaPanel.add(minFracOfHetetoProbesCheckBox, getConstraints(0, 2, 1, 1,
                0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(10, 10, 8, 5), 0,0));
        criteriaPanel.add(minFracOfHeteroProbes, getConstraints(1, 2, 1, 1,
                0.2, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(10, 10, 8, 5), 0,0));


        d =  new Dimension(450,100);
        criteriaPanel.setPreferredSize(d);
        criteriaPanel.setMinimumSize(d);

        // Places the four buttons in one row with 5-pixel gaps, in the order New, Save, Save As,
        // Reset.
        filterButtonsPanel.setLayout(new GridLayout(1, 4, 5, 5));
        filterButtonsPanel.add(newBtn);
        filterButtonsPanel.add(saveBtn);
        filterButtonsPanel.add(saveAsBtn);
        filterButtonsPanel.add(resetBtn);

        JPanel topPanel = new JPanel(new GridBagLayout());

        topPanel.add(filterListLbl, getConstraints(0, 0, 1, 1,
                0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(2, 5, 5, 5)
                , 0,0));
        topPanel.add(filterComboBox, getConstraints(1, 0, 1, 1,
                0.5, 0.5, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(2, 0, 5, 5)
                , 0,0));


        TitledBorder border = new TitledBorder(CGHMessages.getMessage(5015)
                                               + " " +  CGHMessages.getMessage
                                                 (31843));

        JPanel dialogPanel = new JPanel(new GridBagLayout());
        dialogPanel.setBorder( border);

        dialogPanel.add(topPanel,
                getConstraints(0, 0, 4, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(2, 5, 5, 5), 0, 0));

        dialogPanel.add(criteriaPanel,
                getConstraints(0, 1, 1, 3, 0.0, 0.0,
                        GridBagConstraints.NORTH, GridBagConstraints.BOTH,
                        new Insets(0, 5, 0, 5), 0, 0));

        dialogPanel.add(filterButtonsPanel,
                getConstraints(0, 4, 1, 3, 1.0, 0.0,
                        GridBagConstraints.EAST,
                        GridBagConstraints.NONE,
                        new Insets(5, 5, 5,5),
                        0, 0));
        return dialogPanel;
    }

    protected void saveAsFilterButtonClicked ( )
    {
        if (filterUpdated)
        {
            int choice = confirmFilterSave();
            if (choice == JOptionPane.CANCEL_OPTION)
            {
                return;
            }
            else if (choice == JOptionPane.YES_OPTION )
            {
                if (!saveButtonClicked())
                {
                    return;
                }
            }
        }

        currentFilter = (Filter) filterComboBox.getSelectedItem();
        // A null or blank name from the prompt aborts without changing the combo or currentFilter.
        String newFilterName = Filters.getNewFilterName(dlg);

        if (newFilterName == null || newFilterName.trim().length() == 0)
        {
            return;
        }
        // Deep-copies the conditions, so later edits to the copy never reach the source filter.
        tempConditions = (Conditions) CGHUtil.deepCopy(currentFilter.getConditions());
        // createNewLOHFilter also ticks all three checkboxes. The default conditions it builds are
        // replaced at once by the copied ones.
        currentFilter = createNewLOHFilter();
        currentFilter.setName(newFilterName);
        currentFilter.setConditions(tempConditions);

        // The copy exists only in the combo until it is saved. Its index is at least
        // filters.size(), and the combo listener uses that to recognise an unsaved entry.
        filterComboBox.addItem(currentFilter);
        filterUpdated = false;
        filterComboBox.setSelectedItem(currentFilter);
        int index = CytoUtil.getIndexOfFilterFromFilterList(filterComboBox, currentFilter);
        if (index != -1)
        {

            filterComboBox.setSelectedIndex(index);
        }
        updateDialogOnFilterChange();
        // Marked as updated after display, so Save is enabled and switching or closing will
        // prompt. Save As and Reset are turned off because the copy has no stored state yet.
        filterUpdated = true;
        setControlsEnabled(true);
        saveAsBtn.setEnabled(false);
        resetBtn.setEnabled(false);
    }

    /**
     * With pending edits, Cancel aborts and a failed save aborts. No drops the edits and also
     * removes the current filter from the combo if the workspace has no filter of that name,
     * meaning an unsaved earlier New or Save As entry.
     */
    private void newButtonCLicked ( )
    {
        if (filterUpdated)
        {


            int choice = confirmFilterSave();
            if (choice == JOptionPane.CANCEL_OPTION)
            {
                return;
            }
            else if (choice == JOptionPane.YES_OPTION )
            {
                if (!saveButtonClicked())
                {
                    return;
                }
            }
            else
            {
                // if name of current filter is not saved in workspace delete the filter
                if (WorkSpace.getInstance().getFilters().getFilterByName(currentFilter.getName())
                        == null)
                {
                    // Listeners are detached during removal because removing the selected item
                    // makes the combo select another one. That would otherwise fire the selection
                    // listener, with its prompt and filter switch.
                    ActionListener[] listerners = filterComboBox.getActionListeners();
                    if (listerners != null && listerners.length > 0)
                    {
                        for (int i = 0; i < listerners.length; i++)
                        {
                            filterComboBox.removeActionListener(listerners[i]);
                        }
                    }
                    filterComboBox.removeItem(currentFilter);

                    // Takes whatever the combo selected after the removal. This is null if the
                    // combo is now empty.
                    currentFilter = (Filter) filterComboBox.getSelectedItem();
                    if (listerners != null && listerners.length > 0)
                    {
                        for (int i = 0; i < listerners.length; i++)
                        {
                            filterComboBox.addActionListener(listerners[i]);
                        }
                    }
                    if (currentFilter != null)
                    {
                        setEditableBtnsStatus(!currentFilter.isReadOnly());
                        saveAsBtn.setEnabled(true);
                    }
                    // Reloads the fields from the newly selected filter. With a null currentFilter
                    // it only repaints.
                    updateDialogOnFilterChange();
                }
            }
            // Whether the edits were saved or discarded, none are pending now, so the flag is
            // cleared before asking for a name.
            filterUpdated = false;
        }

        String newFilterName = Filters.getNewFilterName(dlg);
        if (newFilterName == null || newFilterName.trim().length() == 0)
        {
            return;
        }

        // The new filter carries the default thresholds from createNewLOHFilter. tempConditions
        // copies them, so an immediate Save stores those defaults.
        currentFilter = createNewLOHFilter();
        currentFilter.setName(newFilterName);
        filterComboBox.addItem(currentFilter);
        tempConditions = (Conditions) CGHUtil.deepCopy(currentFilter.getConditions());
        // Cleared for the same reason as in saveAsFilterButtonClicked: the listener fired by
        // setSelectedItem must not prompt, and must not drop the new unsaved entry.
        filterUpdated = false;
        filterComboBox.setSelectedItem(currentFilter);
        int index = CytoUtil.getIndexOfFilterFromFilterList(filterComboBox, currentFilter);
        if (index != -1)
        {

            filterComboBox.setSelectedIndex(index);
        }
        updateDialogOnFilterChange();
        filterUpdated = true;
        // Save is enabled explicitly and Reset disabled, because a filter that was never stored
        // has nothing to reset to.
        saveBtn.setEnabled(true);
        resetBtn.setEnabled(false);
    }

    /**
     * Returns false only when validation fails, and callers then stay on the current filter. With
     * no pending edits it skips all writing, just resets the button states and returns true.
     */
    private boolean saveButtonClicked ( )
    {
        if (filterUpdated)
        {

            if (validateUserInput() == false)
            {
                return false;
            }


            // Save the entered values into the filter conditions
            Condition lohProbesInRegionCondition =
                    tempConditions.getConditionByOperandName(Filter.LOH_MIN_PROBES_IN_REGION);

            if (minProbesCheckBox.isSelected())
            {
                lohProbesInRegionCondition.setValue(minProbesInRegion.getText());
            }
            else
            {
                // An unticked criterion is stored as its neutral value, whatever the field shows.
                lohProbesInRegionCondition.setValue("0");
            }

            Condition lohSizeOfRegionCondition =
                    tempConditions.getConditionByOperandName(Filter.LOH_SIZE_OF_REGION);

            if (minSizeOfRegionCheckBox.isSelected())
            {
                lohSizeOfRegionCondition.setValue(minSizeOfRegion.getText());
            }
            else
            {
                lohSizeOfRegionCondition.setValue("0.0");
            }

            Condition lohFractionOfHeteroProbesCondition =
                    tempConditions.getConditionByOperandName(Filter.LOH_FRACTION_OF_HETERO_PROBES);

            if (minFracOfHetetoProbesCheckBox.isSelected())
            {
                lohFractionOfHeteroProbesCondition.setValue(minFracOfHeteroProbes.getText());
            }
            else
            {
                lohFractionOfHeteroProbesCondition.setValue("1");
            }

            // Hands the edited conditions to the filter, then takes a fresh deep copy. Further
            // edits in the dialog then go to a separate object and the saved conditions stay as
            // they are.
            this.currentFilter.setConditions(tempConditions);
            this.currentFilter.setIncludingFilter(true);
            this.tempConditions = (Conditions) CGHUtil.deepCopy(currentFilter.getConditions());

            // Runs on the first save of a new or copied filter. It gives the filter an id and
            // appends it to both the dialog's list and the workspace filters. After the append,
            // the filter's combo index, the last one, falls below filters.size() and so maps onto
            // it.
            if (filters.contains( this.currentFilter ) == false)
            {
                this.currentFilter.setId(CGHUtil.getUniqueId(this.currentFilter));
                this.filters.addFilter( this.currentFilter, false );
                WorkSpace.getInstance().getFilters().addFilter( this.currentFilter, true );

                // In work mode 3 the newly stored filter also becomes the applied one for the
                // current workflow.
                if( Integer.valueOf(3).equals( WorkSpace.getInstance().get( CGHWorkspaceKeys.WORK_MODE )))
                {
                    saveFilterId( this.currentFilter.getId() );
                }
            }
            // Issued on every save that had pending edits, whether the filter was new or already
            // stored.
            callCommand( "SAVE_APPLICATION_DATA_CONFIG" );
            // A saved filter becomes read-only. setEditableBtnsStatus(false) then locks its
            // criteria and the Save and Reset buttons, so further changes need Save As.
            this.currentFilter.setReadOnly(true);
            this.currentFilter.setEntityType(1);
            setEditableBtnsStatus(!currentFilter.isReadOnly());

        }
        // Runs on both paths, leaving Save off and Save As and New on.
        filterUpdated = false;
        saveAsBtn.setEnabled(true);
        saveBtn.setEnabled(false);
        newBtn.setEnabled(true);

        return true;
    }

    /**
     * Builds one condition joined to the previous one by "AND". The operator passed in replaces
     * the initial "EQUALS", and the value is stored as text.
     */
    private Condition createLOHCondition (String operand, String value, String operator)
    {
        Condition newCondition = new Condition();
        newCondition.setOperand(operand);
        newCondition.setOperator("EQUALS");
        newCondition.setPrevConditionOperator("AND");
        newCondition.setOperator(operator);
        newCondition.setValue(value);
        return newCondition;
    }


    /**
     * Keeps the workflow parameter APPLIED_LOH_FILTER_ID in step with the chosen filter id. If
     * nothing is stored yet, it writes the id and marks the parameter panel dirty. If a value is
     * stored, ids equal ignoring case change nothing. A differing id is written and marks the
     * panel dirty. For example, stored "abc" with id "" writes "" and marks it dirty, while stored
     * "" with id "" returns at once.
     */
    private void saveFilterId ( final String id )
    {
        String filterID =
                CGHUtil.getParameterValueofCurrentWorkflow("APPLIED_LOH_FILTER_ID");
        if ( filterID != null )
        {
            if ( id == null )
            {
                // A null id clears the parameter to an empty string, without marking the panel
                // dirty.
                CGHUtil
                .saveParameterInCurrentWorkflow(
                        99,
                        "APPLIED_LOH_FILTER_ID",
                        "APPLIED_LOH_FILTER_ID",
                        "String", "");
                return;
            }
            else if ( (id.length() == 0 && filterID.length() == 0))
            {
                return;
            }
            else if ( filterID.equalsIgnoreCase( id ) == false )
            {
                CGHUtil.saveParameterInCurrentWorkflow(
                        99,
                        "APPLIED_LOH_FILTER_ID",
                        "APPLIED_LOH_FILTER_ID",
                        "String", id);
                enableSaveButton();
                return;
            }
        }
        else
        {
            CGHUtil.saveParameterInCurrentWorkflow(
                    99,
                    "APPLIED_LOH_FILTER_ID",
                    "APPLIED_LOH_FILTER_ID",
                    "String",
                    id);
            enableSaveButton();
            return;
        }
    }

    /**
     * Looks up the parameter panel by class name through ParameterDialogManager, marks it dirty
     * and notifies the manager. Reflection failures are only printed, so the panel may then stay
     * clean.
     */
    private void enableSaveButton ( )
    {
        String className =
                "com.telvizo.cgh.ui.components.dialogs.LOHFilterParamPanel";

        ParameterDialogManager manager =
                ParameterDialogManager.getInstance();

        try
        {
            LOHFilterParamPanel panel =
                    ( LOHFilterParamPanel ) manager
                            .getParameterPanel(className);
            panel.setDirty(true);
            manager.notifyParamterChange();
        }
        catch ( InstantiationException e )
        {
            e.printStackTrace();
        }
        catch ( IllegalAccessException e )
        {
            e.printStackTrace();
        }
        catch ( ClassNotFoundException e )
        {
            e.printStackTrace();
        }
    }


    /**
     * Method used to create Filter for applying the filter criteria on LOH analysis completely
     */
    private Filter createNewLOHFilter ( )
    {
        // Uses type 8, the same type showDataInDialog loads, so new filters show up in this
        // dialog's list.
        Filter newFilter = new Filter();
        newFilter.setType(8);

        // Min probes in region
        Condition newCondition = createLOHCondition(Filter.LOH_MIN_PROBES_IN_REGION,
                CGHUtil.getProperty("LOH_FILTER_MIN_PROBES", "10"), "GTE");
        // The first condition has no preceding operator, so only the later two are joined with
        // "AND".
        newCondition.setPrevConditionOperator("");
        newFilter.getConditions().add( newCondition );

        // Min size of region
        newCondition = createLOHCondition(Filter.LOH_SIZE_OF_REGION,
                                        CGHUtil.getProperty("LOH_FILTER_MIN_SIZE_OF_REGION", "2"), "GTE");
        newFilter.getConditions().add( newCondition );

        // Fraction of hetero probes     
        newCondition = createLOHCondition(Filter.LOH_FRACTION_OF_HETERO_PROBES,
                                    CGHUtil.getProperty("LOH_FILTER_MIN_FRACTION_HETERO_PROBES",
                        "0.25"), "LTE");
        newFilter.getConditions().add( newCondition );
        
        // As a side effect all three boxes are ticked. updateDialogOnFilterChange later re-derives
        // them from the stored values.
        minProbesCheckBox.setSelected(true);
        minSizeOfRegionCheckBox.setSelected(true);
        minFracOfHetetoProbesCheckBox.setSelected(true);
        
        return newFilter;
    }


    /**
     * Reloads the fields from the filter's stored conditions, dropping unsaved edits. The flag is
     * cleared only for filters already in the list. An unsaved new or copied filter stays marked
     * as updated, so it still prompts and can still be saved.
     */
    private void resetButtonCLicked ( )
    {
        if (filters.contains(currentFilter))
        {
            filterUpdated = false;
        }
        updateDialogOnFilterChange();
        // Refreshes Save from the flag that was just set. Reset is then switched off explicitly,
        // since the fields now match the stored state.
        setControlsEnabled(true);
        resetBtn.setEnabled(false);
    }

    /**
     * Does nothing. Values reach the workspace through saveButtonClicked instead.
     */
    public void setDataInWorkSpace ( final WorkSpace ws )
    {}

    @SuppressWarnings( { "unused", "unchecked" })
    public void showDataInDialog ( final WorkSpace workSpace )
    {
        // Outside work mode 3, closing the window goes through the same save prompt as the Close
        // button.
        if( ! Integer.valueOf(3).equals(  WorkSpace.getInstance().get(CGHWorkspaceKeys.WORK_MODE) ) )
        {
            dlg.addWindowListener( new WindowAdapter()
            {
                public void windowClosing ( final WindowEvent e )
                {
                    closeButtonClicked();
                }
            });
        }

        // Only type-8 filters are loaded, and every one is marked read-only. Stored filters
        // therefore open with their criteria locked and can only be varied through Save As.
        filters =  workSpace.getFilters().getFiltersByType(8);
        filters.getFilterList().forEach((filter) -> {
            ((Filter) filter).setReadOnly(true);
        });

        // Combo items 0 to size−1 are exactly the list entries in order. The selection listener
        // relies on this mapping between index and filter.
        int size = filters.size();
        for (int i = 0; i < size; i++)
        {
            filterComboBox.addItem(filters.get(i));
        }

        // Any key released in the combo's editor component enables Save.
        filterComboBox.getEditor().getEditorComponent().addKeyListener
                (new KeyAdapter()
                {
                    public void keyReleased ( final KeyEvent ke )
                    {
                        saveBtn.setEnabled(true);
                    }
                });

        filterComboBox.addActionListener( new ActionListener()
        {
            public void actionPerformed ( final ActionEvent ae )
            {
                JComboBox combo = (JComboBox) ae.getSource();
                int index = combo.getSelectedIndex();
                // For the "Select Filter" placeholder, the listener clears the applied id in mode
                // 3, turns off Save As, Reset and Save, and leaves currentFilter unchanged.
                if (combo.getSelectedItem().equals("Select Filter")  ||
                        combo.getSelectedItem() == null )
                {
                    setControlsEnabled(true);

                    if( Integer.valueOf(3).equals( WorkSpace.getInstance().get(
                                                   CGHWorkspaceKeys.WORK_MODE ) ))
                    {
                        saveFilterId("");
                    }
                    saveAsBtn.setEnabled(false);
                    resetBtn.setEnabled(false);
                    saveBtn.setEnabled(false);
                    return;
                }
                // Once a real filter is chosen, the placeholder is dropped so it cannot be picked
                // again.
                combo.removeItem("Select Filter");
                int choice = JOptionPane.YES_OPTION;


                if (filterUpdated)
                {

                    choice = confirmFilterSave();
                    // On Cancel, or when the save fails, the combo is moved back to the filter
                    // being edited, so the pending edits stay on screen. The listener is detached
                    // meanwhile, so that moving back does not ask again.
                    if (choice == JOptionPane.CANCEL_OPTION)
                    {
                        combo.removeActionListener(this);
                        filterComboBox.setSelectedItem(currentFilter);
                        int filterIndex = CytoUtil.getIndexOfFilterFromFilterList(filterComboBox
                                                                            , currentFilter);
                        if (filterIndex != -1)
                        {

                            filterComboBox.setSelectedIndex(filterIndex);
                        }
                        combo.addActionListener(this);
                        return;
                    }
                    else if (choice == JOptionPane.YES_OPTION )
                    {
                        // A save that fails validation puts the combo back on the edited filter,
                        // with the listener detached so the move does not prompt again.
                        if (!saveButtonClicked())
                        {
                            combo.removeActionListener(this);
                            filterComboBox.setSelectedItem(currentFilter);
                            combo.addActionListener(this);
                            return;
                        }
                    }
                }
                // Runs when the answer was something other than Yes while the combo holds an extra
                // unsaved entry, and removes that entry. For example, with 3 stored filters plus a
                // new one there are 4 items. Picking item 0 and answering No removes the new item
                // and sets filters.get(2), and the index check below then overrides it with
                // filters.get(0).
                if (filterComboBox.getItemCount() > filters.size() && choice != JOptionPane.YES_OPTION )
                {
                    filterComboBox.removeItem(currentFilter);
                    currentFilter = filters.get(filters.size() - 1);
                }

                // An index inside the stored range selects that stored filter. A larger index is
                // the unsaved entry, which is already currentFilter.
                if (index < filters.size())
                {

                    currentFilter = filters.get(index);
                }
                filterUpdated = false;


                updateDialogOnFilterChange();
                if( Integer.valueOf(3).equals( WorkSpace.getInstance().get(
                                                   CGHWorkspaceKeys.WORK_MODE) ))
                {
                    // In work mode 3, the chosen filter's id becomes the workflow's applied filter
                    // id.
                    saveFilterId( currentFilter.getId() );
                }

                setControlsEnabled(true);

                // Read-only filters, which include every stored one, get their criteria, Save and
                // Reset locked.
                setEditableBtnsStatus(!currentFilter.isReadOnly());
                if (currentFilter != null)
                {
                    saveBtn.setEnabled(false);
                    resetBtn.setEnabled(false);
                }

                filterUpdated = false;
                if (currentFilter == null)
                {
                    setControlsEnabled(false);
                    setEditableBtnsStatus(false);
                    newBtn.setEnabled(true);
                    saveAsBtn.setEnabled(false);
                    saveBtn.setEnabled(false);
                    resetBtn.setEnabled(false);

                }
            }
        });
        // Chooses the initial selection. An empty list leaves the controls disabled with no
        // current filter. Otherwise the workflow's applied filter id is selected if it still
        // exists, and failing that the "Select Filter" placeholder is shown.
        if (filters == null || filters.size() == 0)
        {
            setControlsEnabled(false);
            currentFilter = null;
            if( Integer.valueOf(3).equals( WorkSpace.getInstance().get( CGHWorkspaceKeys.WORK_MODE ) ))
            {
                saveFilterId("");
            }
        }
        else
        {
            String filterId =
                CGHUtil.getParameterValueofCurrentWorkflow("APPLIED_LOH_FILTER_ID");
            if (filterId != null && filterId.length() > 0)
            {
                Filter cur = filters.getFilterById(filterId);
                if ( cur != null )
                {
                    // setSelectedItem fires the listener added above, which sets currentFilter and
                    // loads the fields. filterUpdated is still false, so no prompt appears.
                    filterComboBox.setSelectedItem(cur);
                    int index = CytoUtil.getIndexOfFilterFromFilterList(filterComboBox, cur);
                    if (index != -1)
                    {

                        filterComboBox.setSelectedIndex(index);
                    }
                }
                else
                {
                    // The placeholder is appended after the real filters and selected. The
                    // listener then returns early, keeping currentFilter null.
                    filterComboBox.addItem("Select Filter");
                    filterComboBox.setSelectedItem("Select Filter");
                    currentFilter = null;
                }
            }
            else
            {
                filterComboBox.addItem("Select Filter");
                filterComboBox.setSelectedItem("Select Filter");
                currentFilter = null;
            }
        }

        // With a null currentFilter this only repaints. Otherwise it reloads the fields once more
        // from the selected filter.
        updateDialogOnFilterChange();
        saveBtn.setEnabled(false);
        resetBtn.setEnabled(false);
        // Deferred to run after events already queued on the event thread. The final enable state
        // of the controls therefore overrides anything set during setup.
        SwingUtilities.invokeLater( new Runnable()
        {
            public void run ( )
            {
                if (currentFilter != null)
                {
                    setControlsEnabled(true);
                    setEditableBtnsStatus(!currentFilter.isReadOnly());
                }
                else
                {
                    // With no filter, the combo stays usable but the criteria, Save and Reset are
                    // locked.
                    setControlsEnabled(true);
                    setEditableBtnsStatus(false);
                }
            }
        });
    }

    /**
     * Returns the chosen option code. The callers treat any result other than YES or CANCEL like
     * No, except closeButtonClicked, which acts only on YES or NO.
     */
    private int confirmFilterSave ( )
    {

        return CGHJOptionPane.showConfirmDialog(
                getPane(),
                        CGHMessages.getMessage(5106),
                        CGHMessages.getMessage(5107),
                        JOptionPane.YES_NO_CANCEL_OPTION);
    }

    /**
     * Deep-copies the current filter's conditions into tempConditions and shows each value in its
     * field. Each box is ticked unless the value is that criterion's neutral text. The match is on
     * exact text, so a stored size of "0" keeps its box ticked while "0.0" clears it.
     */
    private void updateDialogOnFilterChange ( )
    {
        if (currentFilter != null)
        {
            tempConditions = (Conditions) CGHUtil.deepCopy(currentFilter.getConditions());
            Condition minProbesInRegionCondition =
                    tempConditions.getConditionByOperandName(Filter.LOH_MIN_PROBES_IN_REGION);
            if (minProbesInRegionCondition != null )
            {
                minProbesInRegion.setText(minProbesInRegionCondition.getValue());
                minProbesInRegion.setEditable(true);
                if (minProbesInRegionCondition.getValue().equals("0"))
                {
                    minProbesCheckBox.setSelected(false);
                    minProbesInRegion.setEditable(false);
                    minProbesInRegion.setEnabled(false);
                }
                else
                {
                    minProbesCheckBox.setSelected(true);
                    minProbesInRegion.setEditable(true);
                    minProbesInRegion.setEnabled(true);
                }
            }

            Condition minSizeOfRegionCondition =
                    tempConditions.getConditionByOperandName(Filter.LOH_SIZE_OF_REGION);
            if (minSizeOfRegionCondition != null )
            {
                minSizeOfRegion.setText(minSizeOfRegionCondition.getValue());
                minSizeOfRegion.setEditable(true);
                if (minSizeOfRegionCondition.getValue().equals("0.0"))
                {
                    minSizeOfRegionCheckBox.setSelected(false);
                    minSizeOfRegion.setEnabled(false);
                    minSizeOfRegion.setEditable(false);
                }
                else
                {
                    minSizeOfRegionCheckBox.setSelected(true);
                    minSizeOfRegion.setEnabled(true);
                    minSizeOfRegion.setEditable(true);
                }
            }

            Condition minFracOfHeteroProbes = tempConditions.getConditionByOperandName(
                                              Filter.LOH_FRACTION_OF_HETERO_PROBES);
            if (minFracOfHeteroProbes != null)
            {
                this.minFracOfHeteroProbes.setText(minFracOfHeteroProbes.getValue());
                this.minFracOfHeteroProbes.setEditable(true);
                if (minFracOfHeteroProbes.getValue().equals("1") 
                        || minFracOfHeteroProbes.getValue().equals("1.0"))
                {
                    minFracOfHetetoProbesCheckBox.setSelected(false);
                    this.minFracOfHeteroProbes.setEnabled(false);
                    this.minFracOfHeteroProbes.setEditable(false);
                }
                else
                {
                    minFracOfHetetoProbesCheckBox.setSelected(true);
                    this.minFracOfHeteroProbes.setEditable(true);
                    this.minFracOfHeteroProbes.setEnabled(true);
                }
            }

        }
        // Repaints even when no filter is current, so the combo reflects renamed or added items.
        filterComboBox.repaint();
    }



    /**
     * Enables the filter controls; each criteria field follows the state of its checkbox.
     *
     * @param enable false also clears the criteria fields
     */
    private void setControlsEnabled (boolean enable)
    {
        String workflowName = null;
        filterComboBox.setEnabled(enable);

        boolean selected = minProbesCheckBox.isSelected();
        minProbesInRegion.setEditable(selected);
        minProbesInRegion.setEnabled(selected);


        selected = minSizeOfRegionCheckBox.isSelected();
        minSizeOfRegion.setEditable(selected);
        minSizeOfRegion.setEnabled(selected);


        selected = minFracOfHetetoProbesCheckBox.isSelected();
        minFracOfHeteroProbes.setEditable(selected);
        minFracOfHeteroProbes.setEnabled(selected);


        // Save and Reset always mirror filterUpdated here, so any edit turns both on.
        saveBtn.setEnabled(filterUpdated);
        resetBtn.setEnabled(filterUpdated);

        Workflow currWorkflow = WorkSpace.getInstance().getSelectedWorkflow();
        if( currWorkflow != null )
        {
            workflowName = currWorkflow.getName();
        }
        // For a workflow that CytoUtil.isSingleCellMethod accepts, Save As and the combo are
        // locked whatever enable is.
        if(workflowName != null && CytoUtil.isSingleCellMethod(workflowName)){
            saveAsBtn.setEnabled(false);
            filterComboBox.setEnabled(false);
        }else{
            // Save As is available only when the controls are enabled, a filter is current, and
            // Save is off, which means there are no unsaved edits.
            saveAsBtn.setEnabled(enable && currentFilter != null && !saveBtn.isEnabled());
        }
        if (enable == false )
        {
            minProbesInRegion.setText("");
            minSizeOfRegion.setText("");
            minFracOfHeteroProbes.setText("");
        }
    }

    /**
     * A null current filter clears the flag, disables the controls and fails. A name longer than
     * 50 characters fails at once. Each ticked criterion must parse as a non-negative number: an
     * integer for probes, a decimal for size and fraction. At least one box must be ticked. Only
     * the sign is checked, so "-1" probes fails while a fraction of "3" passes.
     */
    private boolean validateUserInput ( )
    {
        if (currentFilter == null)
        {
            filterUpdated = false;
            setControlsEnabled(false);
            return false;
        }
        boolean valid = true;
        String title = CGHMessages.getErrorMessage(2005);

        String filterName = currentFilter.getName();

        if (filterName != null)
        {
            if (filterName.length() > 50)
            {
                CGHJOptionPane.showMessageDialog(dlg,
                        CGHMessages.getPattern("VALIDATION_NAME_LENGTH"
                        , new String[] { Integer.toString(50) }),
                title, JOptionPane.WARNING_MESSAGE);
                return false;
            }
        }
        if (minProbesCheckBox.isSelected())
        {
            if (!validateText(minProbesInRegion.getText(), 0))
            {

                CGHJOptionPane.showMessageDialog(dlg,
                        CGHMessages.getPattern(
                                "LOH_FILTER_VALIDATION_ERROR"
                                ,new String[]
                                            { CGHMessages.getMessage(32079)}),
                                CGHMessages.getMessage(2005),
                                JOptionPane.WARNING_MESSAGE);
                // Marks the result invalid but keeps checking, so one save attempt can show
                // several warnings.
                valid &= false;            }
            else
            {
                // A valid field gets a white background.
                minProbesInRegion.setBackground(Color.WHITE);
            }
        }
        if (minSizeOfRegionCheckBox.isSelected())
        {
            if (!validateText(minSizeOfRegion.getText(), 1))
            {

                CGHJOptionPane.showMessageDialog(dlg,
                        CGHMessages.getPattern(
                                "LOH_FILTER_VALIDATION_ERROR"
                                ,new String[]
                                            { CGHMessages.getMessage(32080)}),
                                CGHMessages.getMessage(2005),
                                JOptionPane.WARNING_MESSAGE);
                valid &= false;            }
            else
            {
                minSizeOfRegion.setBackground(Color.WHITE);
            }
        }
        if (minFracOfHetetoProbesCheckBox.isSelected())
        {
            if (!validateText(minFracOfHeteroProbes.getText(), 1))
            {

                CGHJOptionPane.showMessageDialog(dlg,
                        CGHMessages.getPattern(
                                "LOH_FILTER_VALIDATION_ERROR"
                                ,new String[]
                                            { CGHMessages.getMessage(32081)}),
                                CGHMessages.getMessage(2005),
                                JOptionPane.WARNING_MESSAGE);
                valid &= false;            }
            else
            {
                minFracOfHeteroProbes.setBackground(Color.WHITE);
            }
        }
        if (minProbesCheckBox.isSelected() == false
                && minSizeOfRegionCheckBox.isSelected() == false
                && minFracOfHetetoProbesCheckBox.isSelected()  == false )
        {
            CGHJOptionPane.showMessageDialog(dlg
                    ,CGHMessages.getMessage(32085)
                    ,CGHMessages.getMessage(2005)
                    , JOptionPane.WARNING_MESSAGE);
            valid &= false;
        }
        return valid;
    }

    /**
     * Method to check LOH filter parameters newly entered or modified as valid.
     * 
     * @param text
     * @param identificationString Used to identify the input text box in UI
     * @return
     * true as valid
     * false as invalid;
     */
    private boolean validateText (String text, int identificationString)
    {
        if (text == null || text.length() == 0)
        {
            return false;
        }
        else
        {
            try
            {
                // Mode 0 needs a non-negative integer and mode 1 a non-negative double. Any other
                // mode only requires non-empty text. For example, "1.5" fails mode 0 but passes
                // mode 1, and "-0.1" fails both.
                switch (identificationString)
                {
                case 0:
                    int intValue = Integer.parseInt(text);
                    if (intValue < 0)
                    {
                        return false;
                    }
                    break;
                case 1:
                    double doubleValue = Double.parseDouble(text);
                    if (doubleValue < 0)
                    {
                        return false;
                    }
                    break;
                }
            }
            catch ( NumberFormatException e )
            {
                return false;
            }
        }
        return true;
    }


    /**
     * Checks each typed character on its own with validateText. A single character parses only if
     * it is a digit, so "5" passes while "-" or "." would fail. That is why the decimal fields let
     * the period through separately. A rejected character shows a warning and is consumed, so it
     * never reaches the field.
     */
    private class CGHKeyAdaptor extends KeyAdapter
    {

        @Override
        public void keyTyped ( final KeyEvent event )
        {
            // Backspace always counts as an edit and skips validation, since it removes text
            // rather than adding it.
            if (event.getKeyChar() == KeyEvent.VK_BACK_SPACE)
            {
                filterUpdated = true;
                setControlsEnabled(true);
                return;
            }

            if (event.getSource().equals(minProbesInRegion))
            {
                if (!minProbesCheckBox.isSelected())
                {
                    // Typing into a field whose box is unticked neither validates nor marks the
                    // filter as updated.
                    return;
                }
                if (!validateText(event.getKeyChar() + "", 0))
                {
                    CGHJOptionPane.showMessageDialog(dlg,
                            CGHMessages.getPattern
                            ("LOH_FILTER_VALIDATION_ERROR"
                            ,new String[]
                                        { CGHMessages.getMessage(32079)}),
                            CGHMessages.getMessage(2005),
                            JOptionPane.WARNING_MESSAGE);
                    // Consuming the event stops the rejected character from being inserted.
                    event.consume();
                    return;
                }
            }
            else if (event.getSource().equals(minSizeOfRegion))
            {

                // A period is accepted without checking. A value such as "1.2.3" is therefore
                // caught only by validateUserInput when saving.
                if (event.getKeyChar() == KeyEvent.VK_PERIOD)
                {
                    filterUpdated = true;
                    setControlsEnabled(true);
                    return;
                }

                if (!minSizeOfRegionCheckBox.isSelected())
                {
                    return;
                }
                if (!validateText(event.getKeyChar() + "", 1))
                {
                    CGHJOptionPane.showMessageDialog(dlg,
                            CGHMessages.getPattern(
                                    "LOH_FILTER_VALIDATION_ERROR"
                                    ,new String[]
                                                { CGHMessages.getMessage(32080)}),
                                    CGHMessages.getMessage(2005),
                                    JOptionPane.WARNING_MESSAGE);
                    event.consume();
                    return;
                }
            }

            else if (event.getSource().equals(minFracOfHeteroProbes))
            {

                if (event.getKeyChar() == KeyEvent.VK_PERIOD)
                {
                    filterUpdated = true;
                    setControlsEnabled(true);
                    return;
                }

                if (!minFracOfHetetoProbesCheckBox.isSelected())
                {
                    return;
                }
                if (!validateText(event.getKeyChar() + "", 1))
                {
                    CGHJOptionPane.showMessageDialog(dlg,
                            CGHMessages.getPattern(
                                    "LOH_FILTER_VALIDATION_ERROR"
                                    ,new String[]
                                                { CGHMessages.getMessage(32081)}),
                                    CGHMessages.getMessage(2005),
                                    JOptionPane.WARNING_MESSAGE);
                    event.consume();
                    return;
                }
            }
            // An accepted character marks the filter as updated and refreshes the controls, which
            // turns on Save and Reset.
            filterUpdated = true;
            setControlsEnabled(true);
        }

        @Override
        public void keyReleased ( KeyEvent event )
        {
            super.keyReleased(event);
        }
    }

    /**
     * Lets outside callers find out whether the dialog still holds unsaved changes.
     */
    public boolean isFilterUpdated ( )
    {
        return filterUpdated;
    }


    /**
     * Locks or unlocks all criteria checkboxes and fields, plus Save and Reset, as one group.
     * Locking gives each of them the same explanatory tooltip, and unlocking clears it with null.
     * Callers pass the negation of isReadOnly, so stored filters end up locked.
     */
    private void setEditableBtnsStatus(boolean status)
    {
        String tooltip = null;
        if (status == false) {
            tooltip = CGHMessages.getMessage(31247);
        }
        minProbesCheckBox.setEnabled(status);
        minProbesCheckBox.setForeground(Color.BLACK);
        minProbesInRegion.setEnabled(status);
        minProbesInRegion.setForeground(Color.BLACK);
        minProbesInRegion.setToolTipText(tooltip);
        minSizeOfRegionCheckBox.setEnabled(status);
        minSizeOfRegionCheckBox.setForeground(Color.BLACK);
        minSizeOfRegion.setEnabled(status);
        minSizeOfRegion.setForeground(Color.BLACK);
        minSizeOfRegion.setToolTipText(tooltip);
        minFracOfHetetoProbesCheckBox.setEnabled(status);
        minFracOfHetetoProbesCheckBox.setForeground(Color.BLACK);
        minFracOfHeteroProbes.setEnabled(status);
        minFracOfHeteroProbes.setForeground(Color.BLACK);
        minFracOfHeteroProbes.setToolTipText(tooltip);
        saveBtn.setEnabled(status);
        saveBtn.setToolTipText(tooltip);
        resetBtn.setEnabled(status);
        resetBtn.setToolTipText(tooltip);
}

}
