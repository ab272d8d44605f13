/*
 * Lets the user create, edit, rename, delete and save the workspace's type-5 filters. Each filter
 * is a list of attribute/operator/value conditions joined by logical operators, plus an
 * include-or-exclude flag. The constructor builds the panels, then showDataInDialog loads the
 * filters into the combo box and attaches an inner table model, a combo-box cell editor and a
 * combo-box renderer to the condition table. Table edits go to tempConditions, a copy of the
 * selected filter's conditions, and set filterUpdated; updateFilterButtonClicked validates that
 * copy and writes it back. Switching filters, renaming, creating a filter and closing each ask
 * first whether to save pending edits.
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
import com.telvizo.cgh.ui.components.frames.DifferentialAberrationSummaryDialog;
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
 * The dialog's owner window is the one returned by the parent's getDialogInstance. The attribute
 * names offered in the table come from the parent class's column names.
 */
public class DifferentialAberrationFilterDialog extends JDialog
{
    /**
     * Logger for this class
     */
    private static Logger objLogger = Logger.getLogger(DifferentialAberrationFilterDialog.class.getName());
    /**
     * Saved type-5 filters, loaded into the combo box in this order. A new filter that has not
     * been saved is appended to the combo box only, so the combo can hold one more item than this
     * list until Update adds the filter here.
     */
    Filters filters;
    DifferentialAberrationSummaryDialog parent;
    /**
     * The filter whose conditions are shown. It is null when no filter exists, and then the table
     * model reports zero rows.
     */
    Filter currentFilter;
    Filter newFilter;
    Condition newCondition;
    /**
     * Working copy of currentFilter's conditions, which the table edits. It replaces the filter's
     * conditions only on a successful update, so leaving a filter without saving leaves that
     * filter untouched.
     */
    Conditions tempConditions;
    /**
     * Set by any table edit, include/exclude click, condition add or delete, or a new filter. It
     * drives the save prompt and the Update and Reset buttons. It is cleared by a save, a switch,
     * a rename or a reset of a saved filter.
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
     * Symbols offered in the operator column. setValueAt turns the chosen symbol into a stored
     * token through getOperatorFromSymbol, so "<=" is stored as "LTE".
     */
    private String[] compOperators =
    {
        "=", "<", "<=", ">", ">="
    };
    /**
     * Only equality is offered when the row's attribute is attribs[0]. This matches
     * validateInputs, which rejects LT, GT, LTE and GTE for that attribute.
     */
    private String[] compOperatorsForChrName =
    {
        "="
    };
    /**
     * Localised labels for the logical-operator column; getLogicalOperFromSymbol maps them back to
     * "AND" or "OR".
     */
    private String[] logicalOperators =
    {
        CGHMessages.getMessage(5020),
        CGHMessages.getMessage(5021)
    };
    /**
     * Attribute names shared with the summary dialog. The position of a name here also indexes the
     * parent's attribsDataType in getDataType, so the two arrays must stay aligned.
     */
    String[] attribs = DifferentialAberrationSummaryDialog.colName;
    /**
     * Point of the last right-click on the table; deleteCondition uses it to find which row to
     * remove.
     */
    private Point menuClickPoint;
    private WorkSpace ws = WorkSpace.getInstance();
    
    public DifferentialAberrationFilterDialog(DifferentialAberrationSummaryDialog parent)
    {
        super(parent.getDialogInstance());
        this.parent = parent;
        setLayout(new GridBagLayout());
        // The five filter buttons are created before getMainPanel because that method sets their
        // text and listeners. The button panel then lays them out in one row.
        resetBtn = new JButton();
        deleteBtn = new JButton();
        updateBtn = new JButton();
        newBtn = new JButton();
        renameBtn = new JButton();
        JPanel mainPanel = getMainPanel();
        JButton closeBtn = new JButton();
        resetBtn.setMnemonic('r');
        deleteBtn.setMnemonic('d');
        updateBtn.setMnemonic('u');
        newBtn.setMnemonic('n');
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
                closeButtonClicked();
            }
        });
        add(mainPanel, getConstraints(0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
            new Insets(10, 10, 5, 10), 0, 0));
        add(buttonPanel, getConstraints(0, 1, 1, 1, 0.2, 0.2, GridBagConstraints.CENTER, GridBagConstraints.NONE,
            new Insets(0, 0, 10, 0), 0, 0));
        add(closeBtn, getConstraints(1, 1, 1, 1, 0.9, 0.2, GridBagConstraints.EAST, GridBagConstraints.NONE,
            new Insets(0, 0, 10, 15), 0, 0));
        // showDataInDialog needs the table and combo box that getMainPanel builds, so it runs
        // after the panels exist. pack runs after the filters are loaded.
        showDataInDialog(ws);
        setTitle(CGHMessages.getMessage(21302));
        setLocation(200, 300);
        pack();
    }
    
    /**
     * Thin wrapper so each add call can give every GridBagConstraints field positionally.
     */
    protected GridBagConstraints getConstraints(int x, int y, int width, int height, double weightx,
        double weighty, int anchor, int fill, Insets insets, int ipadx, int ipady)
    {
        return new GridBagConstraints(x, y, width, height, weightx, weighty, anchor, fill, insets, ipadx, ipady);
    }
    
    /**
     * Builds the filter-name row, the condition table with its add/delete buttons beside it in
     * grid column 2, and the include/exclude radio pair below the table. The table spans grid rows
     * 2 to 4.
     */
    private JPanel getMainPanel()
    {
        nameLbl = new JLabel();
        TitledBorder border = new TitledBorder(CGHMessages.getMessage(5015) + " "
                + CGHMessages.getMessage(1101));
        filterComboBox = new JComboBox();
        Dimension dim = new Dimension(343, 24);
        filterComboBox.setPreferredSize(dim);
        filterComboBox.setMinimumSize(dim);
        filterComboBox.setMaximumSize(dim);
        filterComboBox.setEditable(false);
        filterComboBox.setMaximumSize(new Dimension(50, filterComboBox.getHeight()));
        conditionTable = new JTable();
        conditionTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        conditionTable.getTableHeader().setReorderingAllowed(false);
        tableScrollPane = new JScrollPane(conditionTable);
        // Grouping the two radio buttons makes them mutually exclusive. That is why
        // includeBtn.isSelected alone tells updateFilterButtonClicked whether the filter includes
        // or excludes.
        ButtonGroup includeExcl = new ButtonGroup();
        includeBtn = new JRadioButton();
        excludeBtn = new JRadioButton();
        includeBtn.setMnemonic('i');
        excludeBtn.setMnemonic('e');
        includeExcl.add(includeBtn);
        includeExcl.add(excludeBtn);
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new GridBagLayout());
        mainPanel.setBorder(border);
        nameLbl.setText(CGHMessages.getMessage(5010));
        tableScrollPane.setBorder(BorderFactory.createLoweredBevelBorder());
        resetBtn.setText(CGHMessages.getMessage(5011));
        resetBtn.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                resetFilterButtonClicked();
            }
        });
        deleteBtn.setText(CGHMessages.getMessage(5012));
        deleteBtn.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                deleteFilterButtonClicked();
            }
        });
        updateBtn.setText(CGHMessages.getMessage(5013));
        updateBtn.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                updateFilterButtonClicked();
            }
        });
        newBtn.setText(CGHMessages.getMessage(5014));
        newBtn.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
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
        // Flipping include/exclude only marks the filter dirty. The choice is read from includeBtn
        // when the filter is saved.
        includeBtn.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                filterUpdated = true;
                setControlsEnabled(true);
            }
        });
        excludeBtn.setText(CGHMessages.getMessage(5102));
        excludeBtn.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                filterUpdated = true;
                setControlsEnabled(true);
            }
        });
        JPanel conditionButtonsPanel = new JPanel();
        conditionButtonsPanel.setLayout(new GridLayout(2, 1, 5, 5));
        JButton newConditionBtn = new JButton(CGHMessages.getMessage(5103));
        newConditionBtn.setMnemonic('e');
        newConditionBtn.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                addNewCondition();
            }
        });
        // Kept in fields so setControlsEnabled can enable the condition buttons only while a
        // filter is selected.
        newConditionButton = newConditionBtn;
        conditionButtonsPanel.add(newConditionBtn);
        JButton deleteConditionBtn = new JButton(CGHMessages.getMessage(5104));
        deleteConditionBtn.setMnemonic('l');
        deleteConditionBtn.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                deleteConditions();
            }
        });
        deleteConditionButton = deleteConditionBtn;
        conditionButtonsPanel.add(deleteConditionBtn);
        JPanel includeExcludePanel = new JPanel();
        includeExcludePanel.setLayout(new GridLayout(1, 2, 5, 5));
        includeExcludePanel.add(includeBtn);
        includeExcludePanel.add(excludeBtn);
        tableScrollPane.setPreferredSize(new Dimension(380, 120));
        tableScrollPane.setMinimumSize(new Dimension(380, 120));
        
        mainPanel.add(nameLbl, getConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(10, 5, 10, 5), 0, 0));
        mainPanel.add(filterComboBox, getConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(10, 5, 5, 5), 0, 0));
        mainPanel.add(new JSeparator(), getConstraints(0, 1, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 2));
        mainPanel.add(tableScrollPane, getConstraints(0, 2, 2, 3, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        mainPanel.add(includeExcludePanel, getConstraints(0, 6, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
        mainPanel.add(conditionButtonsPanel, getConstraints(2, 2, 1, 2, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        return mainPanel;
    }
    
    /**
     * Renames the selected filter in place after settling unsaved edits. Cancel aborts; Yes saves,
     * and aborts if validation fails; No goes on, and the refresh at the end drops those edits.
     * The name prompt repeats until the trimmed name has 1 to 50 characters, and cancelling the
     * input dialog (null) abandons the rename.
     */
    protected void renameFilterButtonClicked()
    {
        if (filterUpdated)
        {
            // save current filter
            int userInput = confirmFilterSave();
            if (userInput == JOptionPane.CANCEL_OPTION)
            {
                return;
            }
            else if (userInput == JOptionPane.OK_OPTION)
            {
                if (updateFilterButtonClicked() != true)
                {
                    return;
                }
            }
        }
        // rename selected filter
        currentFilter = (Filter) filterComboBox.getSelectedItem();
        String oldFilterName = currentFilter.getName();
        String filterName;
        do
        {
            String msg = CGHMessages.getMessage(5105);
            String input = JOptionPane.showInputDialog(this, msg);
            if (input == null)
            {
                return;
            }
            filterName = input.trim();
            if (filterName.length() == 0)
            {
                String infoMsg = CGHMessages.getMessage(6008);
                JOptionPane.showMessageDialog(this, infoMsg, CGHMessages.getMessage(2005),
                    JOptionPane.WARNING_MESSAGE);
            }
            else if (filterName.length() > 50)
            {
                String infoMsg = CGHMessages
                        .getPattern("VALIDATION_NAME_LENGTH", new String[]
                        {
                            Integer.toString(50)
                        });
                JOptionPane.showMessageDialog(this, infoMsg, CGHMessages.getMessage(2005),
                    JOptionPane.WARNING_MESSAGE);
            }
        }
        while (filterName.length() == 0 || filterName.length() > 50);
        
        // A name already used by any workspace filter, of any type, is refused.
        Filter tempFilter = WorkSpace.getInstance().getFilters().getFilterByName(filterName);
        if (tempFilter != null)
        {
            String[] params = null;
            // The wording of the duplicate-name warning depends on the existing filter's type.
            // Types 0 to 4 each get their own label; type 5 and any other type use the generic
            // filter label.
            switch (tempFilter.getType())
            {
            case 0:
                params = new String[]
                {
                    CGHMessages.getMessage(30548), filterName
                };
                break;
            case 1:
                params = new String[]
                {
                    CGHMessages.getMessage(30059), filterName
                };
                break;
            case 2:
                params = new String[]
                {
                    CGHMessages.getMessage(30060), filterName
                };
                break;
            case 3:
                params = new String[]
                {
                    CGHMessages.getMessage(21011) + " "
                            + CGHMessages.getMessage(1101), filterName
                };
                break;
            case 4:
                params = new String[]
                {
                    CGHMessages.getMessage(5138) + " "
                            + CGHMessages.getMessage(1101), filterName
                };
                break;
            case 5:
                params = new String[]
                {
                    CGHMessages.getMessage(1101), filterName
                };
                break;
            default:
                params = new String[]
                {
                    CGHMessages.getMessage(1101), filterName
                };
                break;
            }
            String infoMsg = CGHMessages.getPattern("VALIDATION_NAME_EXISTS", params);
            JOptionPane.showMessageDialog(this, infoMsg, CGHMessages.getMessage(2005),
                JOptionPane.WARNING_MESSAGE);
            return;
        }
        // The Filter object itself is renamed. filterUpdated is cleared before the reselect, so a
        // combo action fired by it will not prompt. The refresh then recopies tempConditions from
        // the filter.
        currentFilter.setName(filterName);
        filterUpdated = false;
        filterComboBox.setSelectedItem(currentFilter);
        updateDialogOnFilterChange();
    }
    
    /**
     * These have no behaviour here. Closing goes through closeButtonClicked, and closeOnSuccess
     * returns false.
     */
    public void dialogClosing()
    {
    };
    
    public void dialogClosed()
    {
    };
    
    public boolean closeOnSuccess()
    {
        return false;
    }
    
    public void setDataInWorkSpace(WorkSpace ws)
    {
    }
    
    /**
     * Wires the window close and the table, loads the type-5 filters and shows the first one. Each
     * call adds its listeners again, so it must run once; the constructor makes that call.
     */
    public void showDataInDialog(final WorkSpace ws)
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
        // Each of the four columns gets its own combo-box editor and a renderer that draws the
        // value as a one-item combo. The attribute column is kept at least 150 pixels wide.
        for (int i = 0; i < 4; i++)
        {
            TableColumn col = conditionTable.getColumnModel().getColumn(i);
            if (i == 0)
            {
                col.setMinWidth(150);
            }
            col.setCellEditor(new ConditionCellEditor(new JComboBox()));
            col.setCellRenderer(new ConditionCellRenderer());
        }
        // A right-click on the table opens the add/delete condition menu. isPopupTrigger covers
        // platforms that flag the popup trigger on release.
        conditionTable.addMouseListener(new MouseAdapter()
        {
            public void mouseReleased(MouseEvent e)
            {
                if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e))
                {
                    showCondtiionPopUp((Component) e.getSource(), e.getPoint());
                }
            }
        });
        
        // With no type-5 filter, currentFilter stays null, the table shows no rows and the
        // controls are disabled until New creates a filter.
        filters = ws.getFilters().getFiltersByType(5);
        if (filters.size() > 0)
        {
            currentFilter = filters.get(0);
        }
        else
        {
            currentFilter = null;
            setControlsEnabled(false);
        }
        int filterSize = filters.size();
        // Items are added before the listener below is attached, so filling the combo does not run
        // the switch logic.
        for (int i = 0; i < filterSize; i++)
        {
            filterComboBox.addItem(filters.get(i));
        }
        // Switches the shown filter. With unsaved edits it prompts first: Cancel returns with
        // currentFilter unchanged; Yes saves, or stops if validation fails; No goes on. userInput
        // starts at 0, which is the value of JOptionPane.OK_OPTION, so without a prompt the
        // removal branch below is skipped.
        filterComboBox.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                JComboBox cbo = (JComboBox) e.getSource();
                Object selectedItem = cbo.getSelectedItem();
                int index = cbo.getSelectedIndex();
                int userInput = 0;
                if (filterUpdated)
                {
                    userInput = confirmFilterSave();
                    if (userInput == JOptionPane.CANCEL_OPTION)
                    {
                        return;
                    }
                    else if (userInput == JOptionPane.OK_OPTION)
                    {
                        if (updateFilterButtonClicked() != true)
                        {
                            return;
                        }
                    }
                }
                // Runs only after No (1) or a closed prompt (-1) while the combo holds an unsaved
                // new filter beyond the saved list. That filter is dropped from the combo, and
                // currentFilter falls back to the last saved filter. For example, with 3 saved
                // filters and 4 items, picking item 1 removes the fourth item, and index 1 then
                // selects filters.get(1).
                if (filterComboBox.getItemCount() > filters.size()
                        && userInput != JOptionPane.OK_OPTION)
                {
                    filterComboBox.removeItem(currentFilter);
                    currentFilter = filters.get(filters.size() - 1);
                }
                // index was read before any removal. It maps straight into filters because saved
                // filters fill the first combo positions. An index at or past filters.size() means
                // the unsaved item is selected, so currentFilter keeps the value set above.
                if (index < filters.size())
                {
                    currentFilter = filters.get(index);
                }
                filterUpdated = false;
                updateDialogOnFilterChange();
            }
        });
        // Shows the first filter's conditions; the controls are enabled only when a filter exists.
        updateDialogOnFilterChange();
        if (currentFilter != null)
        {
            setControlsEnabled(true);
        }
    }
    
    /**
     * Reloads the view from currentFilter. tempConditions gets a fresh copy of the filter's
     * conditions, which discards unsaved table edits, and the radio pair shows the include flag.
     * With currentFilter null, the old tempConditions is kept, but the table model reports no
     * rows.
     */
    private void updateDialogOnFilterChange()
    {
        if (currentFilter != null)
        {
            tempConditions = copyConditions(currentFilter.getConditions());
            if (currentFilter.isIncludingFilter())
            {
                includeBtn.setSelected(true);
            }
            else
            {
                excludeBtn.setSelected(true);
            }
        }
        ((AbstractTableModel) conditionTable.getModel()).fireTableDataChanged();
        filterComboBox.repaint();
    }
    
    /**
     * Creates a new type-5 filter that is not yet saved. Unsaved edits are settled first; if the
     * user declines to save and the current filter was itself never saved, it is removed from the
     * combo box. The new filter starts with one blank condition and exists only in the combo box
     * until Update adds it to filters and the workspace.
     */
    private void newFilterButtonClicked()
    {
        if (filterUpdated)
        {
            // save current filter
            int userInput = confirmFilterSave();
            if (userInput == JOptionPane.CANCEL_OPTION)
            {
                return;
            }
            if (userInput == JOptionPane.OK_OPTION)
            {
                if (updateFilterButtonClicked() != true)
                {
                    return;
                }
            }
            else if (userInput == JOptionPane.NO_OPTION || userInput == JOptionPane.CLOSED_OPTION)
            {
                if (WorkSpace.getInstance().getFilters().getFilterByName(currentFilter.getName()) == null)
                {
                    // The combo's action listeners are detached while the unsaved filter is
                    // removed. The selection change therefore does not run the switch logic and
                    // prompt a second time; the listeners are re-added afterwards.
                    ActionListener[] actionListener = filterComboBox.getActionListeners();
                    if (actionListener != null && actionListener.length > 0)
                    {
                        for (int i = 0; i < actionListener.length; i++)
                        {
                            filterComboBox.removeActionListener(actionListener[i]);
                        }
                    }
                    filterComboBox.removeItem(currentFilter);
                    currentFilter = (Filter) filterComboBox.getSelectedItem();
                    if (actionListener != null && actionListener.length > 0)
                    {
                        for (int i = 0; i < actionListener.length; i++)
                        {
                            filterComboBox.addActionListener(actionListener[i]);
                        }
                    }
                    updateDialogOnFilterChange();
                }
            }
            // By this point the old edits have been either saved or abandoned.
            filterUpdated = false;
        }
        String filterName = "";
        do
        {
            String msg = CGHMessages.getMessage(5105);
            String input = JOptionPane.showInputDialog(this, msg);
            if (input == null)
            {
                return;
            }
            filterName = input.trim();
            // Unlike rename, an empty name ends the command instead of asking again. Only a name
            // over 50 characters repeats the prompt.
            if (filterName.length() == 0)
            {
                String infoMsg = CGHMessages.getMessage(6008);
                JOptionPane.showMessageDialog(this, infoMsg, CGHMessages.getMessage(2005),
                    JOptionPane.WARNING_MESSAGE);
                return;
            }
            else if (filterName.length() > 50)
            {
                String infoMsg = CGHMessages
                        .getPattern("VALIDATION_NAME_LENGTH", new String[]
                        {
                            Integer.toString(50)
                        });
                JOptionPane.showMessageDialog(this, infoMsg, CGHMessages.getMessage(2005),
                    JOptionPane.WARNING_MESSAGE);
            }
        }
        while (filterName.length() == 0 || filterName.length() > 50);
        
        // Names must be unique across all workspace filters, not only type 5, so a clash with any
        // other kind of filter is refused too.
        Filter tempFilter = WorkSpace.getInstance().getFilters().getFilterByName(filterName);
        if (tempFilter != null && tempFilter != null)
        {
            String[] params = null;
            switch (tempFilter.getType())
            {
            case 0:
                params = new String[]
                {
                    CGHMessages.getMessage(30548), filterName
                };
                break;
            case 1:
                params = new String[]
                {
                    CGHMessages.getMessage(30059), filterName
                };
                break;
            case 2:
                params = new String[]
                {
                    CGHMessages.getMessage(30060), filterName
                };
                break;
            case 3:
                params = new String[]
                {
                    CGHMessages.getMessage(21011) + " "
                            + CGHMessages.getMessage(1101), filterName
                };
                break;
            case 4:
                params = new String[]
                {
                    CGHMessages.getMessage(5138) + " "
                            + CGHMessages.getMessage(1101), filterName
                };
                break;
            case 5:
                params = new String[]
                {
                    CGHMessages.getMessage(1101), filterName
                };
                break;
            default:
                params = new String[]
                {
                    CGHMessages.getMessage(1101), filterName
                };
                break;
            }
            String infoMsg = CGHMessages.getPattern("VALIDATION_NAME_EXISTS", params);
            JOptionPane.showMessageDialog(this, infoMsg, CGHMessages.getMessage(2005),
                JOptionPane.WARNING_MESSAGE);
            return;
        }
        // filterUpdated is cleared before the selection so the combo listener does not prompt
        // about the previous filter. It is then set so the new filter counts as unsaved: Update
        // and Reset are enabled, and leaving the filter brings up the save prompt.
        currentFilter = new Filter();
        currentFilter.setName(filterName);
        currentFilter.setType(5);
        currentFilter.getConditions().add(new Condition());
        filterComboBox.addItem(currentFilter);
        filterUpdated = false;
        filterComboBox.setSelectedItem(currentFilter);
        updateDialogOnFilterChange();
        filterUpdated = true;
        setControlsEnabled(true);
    }
    
    /**
     * Saves tempConditions into currentFilter when there are unsaved edits, and returns false only
     * if validation fails. With nothing to save it returns true, so callers that save before
     * moving on can proceed.
     */
    private boolean updateFilterButtonClicked()
    {
        if (filterUpdated)
        {
            if (validateInputs() == false)
            {
                return false;
            }
            // Each condition's data type is recomputed from its attribute name, so a changed
            // attribute gets the matching type. A name not in attribs gives -1.
            for (int i = 0, size = tempConditions.size(); i < size; i++)
            {
                Condition cData = tempConditions.get(i);
                cData.setOperandDataType(getDataType(cData.getOperand()));
            }
            // The working list itself becomes the filter's conditions, so a fresh copy is taken
            // straight after. Without that copy, later table edits would change the saved filter
            // before Update is pressed.
            currentFilter.setConditions(tempConditions);
            currentFilter.setIncludingFilter(includeBtn.isSelected());
            tempConditions = copyConditions(currentFilter.getConditions());
            // A filter not yet in filters is one created by New. It gets an id from CGHUtil and is
            // added to both the local list and the workspace, after which the combo items and
            // filters line up again.
            if (filters.contains(currentFilter) == false)
            {
                // new filter
                currentFilter.setId(CGHUtil.getUniqueId(currentFilter));
                filters.addFilter(currentFilter);
                WorkSpace.getInstance().getFilters().addFilter(currentFilter);
            }
            filterUpdated = false;
            setControlsEnabled(true);
        }
        return true;
    }
    
    /**
     * Removes the current saved filter from the local list, the workspace and the combo box, then
     * shows whichever item the combo selects next. When it was the last item, the combo is emptied
     * and currentFilter becomes null, which disables the controls. No confirmation is asked.
     */
    private void deleteFilterButtonClicked()
    {
        try
        {
            if (filters.contains(currentFilter))
            {
                // deleting a filter from a workspace
                filters.remove(currentFilter);
                ws.getFilters().remove(currentFilter);
                if (filterComboBox.getItemCount() <= 1)
                {
                    filterComboBox.removeAllItems();
                    currentFilter = null;
                }
                else
                {
                    filterComboBox.removeItem(currentFilter);
                    currentFilter = (Filter) filterComboBox.getSelectedItem();
                }
            }
            else
            {
                // A filter not in the saved list is not removed; the view just follows the combo's
                // selection.
                currentFilter = (Filter) filterComboBox.getSelectedItem();
            }
        }
        catch (ArrayIndexOutOfBoundsException ex)
        {
            // If changing the combo contents throws an index error, the dialog falls back to
            // having no selected filter.
            currentFilter = null;
        }
        if (currentFilter == null)
        {
            setControlsEnabled(false);
        }
        else
        {
            setControlsEnabled(true);
        }
        updateDialogOnFilterChange();
    }
    
    /**
     * Discards table edits by reloading the conditions from currentFilter. For a saved filter the
     * dirty flag is cleared. For a new filter not yet saved it stays set, so the filter is still
     * treated as unsaved.
     */
    private void resetFilterButtonClicked()
    {
        if (filters.contains(currentFilter))
        {
            filterUpdated = false;
        }
        updateDialogOnFilterChange();
        setControlsEnabled(true);
    }
    
    /**
     * Closes at once when nothing is unsaved. Otherwise Yes closes only if the save passes
     * validation, No closes without saving, and Cancel or a closed prompt (-1) keep the dialog
     * open.
     */
    private void closeButtonClicked()
    {
        int userInput = JOptionPane.CANCEL_OPTION;
        if (filterUpdated)
        {
            userInput = confirmFilterSave();
            if (userInput == JOptionPane.OK_OPTION)
            {
                boolean filterSaved = updateFilterButtonClicked();
                if (filterSaved)
                {
                    dispose();
                }
            }
            else if (userInput == JOptionPane.NO_OPTION)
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
     * Appends a blank condition. When it is not the first, its link to the row above defaults to
     * "AND", which then shows in the previous row's logical-operator column.
     */
    private void addNewCondition()
    {
        filterUpdated = true;
        tempConditions.add(new Condition());
        if (tempConditions.size() > 1)
        {
            tempConditions.get(tempConditions.size() - 1).setPrevConditionOperator("AND");
        }
        ((AbstractTableModel) conditionTable.getModel()).fireTableDataChanged();
        setControlsEnabled(true);
    }
    
    /**
     * Removes the row under the last right-click.
     */
    private void deleteCondition()
    {
        // A cell still being edited is committed to its own condition before rows are removed.
        if (conditionTable.getCellEditor() != null)
            conditionTable.getCellEditor().stopCellEditing();
        int index = conditionTable.rowAtPoint(menuClickPoint);
        tempConditions.removeConditionAt(index);
        filterUpdated = true;
        // The first condition has nothing before it, so its link operator is cleared. An emptied
        // list gets one blank condition so the table always has a row to edit.
        if (tempConditions.size() > 0)
        {
            tempConditions.get(0).setPrevConditionOperator("");
        }
        else
        {
            tempConditions.add(new Condition());
        }
        ((AbstractTableModel) conditionTable.getModel()).fireTableDataChanged();
        setControlsEnabled(true);
    }
    /**
     * Removes every selected row, then applies the same first-row and empty-list cleanup as
     * deleteCondition.
     */
    private void deleteConditions()
    {
        // A cell still being edited is committed to its own condition before rows are removed.
        if (conditionTable.getCellEditor() != null)
            conditionTable.getCellEditor().stopCellEditing();
        int[] rows = conditionTable.getSelectedRows();
        int count = 0;
        if (rows.length > 0)
        {
            // getSelectedRows returns indexes in ascending order, and each removal shifts later
            // rows up by one. Each index is therefore reduced by the number of rows already
            // removed: selected rows 1 and 3 remove index 1, then index 2.
            for (int i = 0; i < rows.length; i++)
            {
                tempConditions.removeConditionAt(rows[i] - count);
                count++;
                filterUpdated = true;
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
        setControlsEnabled(true);
    }
    /**
     * Builds a fresh menu on each right-click and records the click point for deleteCondition. Its
     * add item appends at the end of the list, not at the clicked row.
     */
    private void showCondtiionPopUp(Component comp, Point pt)
    {
        JPopupMenu condtionPopUp = new JPopupMenu();
        menuClickPoint = pt;
        JMenuItem popupMenu = new JMenuItem(CGHMessages.getMessage(5103));
        popupMenu.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                addNewCondition();
            }
        });
        condtionPopUp.add(popupMenu);
        popupMenu = new JMenuItem(CGHMessages.getMessage(5104));
        popupMenu.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                deleteCondition();
            }
        });
        condtionPopUp.add(popupMenu);
        
        condtionPopUp.show(comp, pt.x, pt.y);
    }
    /**
     * Copies each condition field by field into a new Condition, so edits to the copy do not reach
     * the source list. Null input gives null. Only operand, data type, link operator, value and
     * operator are carried over.
     */
    private Conditions copyConditions(Conditions conditions)
    {
        if (conditions == null)
        {
            return null;
        }
        Conditions newConditions = new Conditions();
        for (int i = 0, size = conditions.size(); i < size; i++)
        {
            Condition condition = conditions.get(i);
            Condition newCondition = new Condition();
            newCondition.setOperand(condition.getOperand());
            newCondition.setOperandDataType(condition.getOperandDataType());
            newCondition.setPrevConditionOperator(condition.getPrevConditionOperator());
            newCondition.setValue(condition.getValue());
            newCondition.setOperator(condition.getOperator());
            newConditions.add(newCondition);
        }
        return newConditions;
    }
    /**
     * Returns YES (0, the same value as OK_OPTION), NO (1), CANCEL (2) or CLOSED (-1); callers
     * test OK_OPTION to detect yes.
     */
    private int confirmFilterSave()
    {
        return JOptionPane.showConfirmDialog(DifferentialAberrationFilterDialog.this, CGHMessages
                .getMessage(5106), CGHMessages.getMessage(5107),
            JOptionPane.YES_NO_CANCEL_OPTION);
    }
    /**
     * Checks the filter name and every working condition, showing a warning and returning false at
     * the first problem. Each condition needs an attribute, an operator and a value, and
     * attribs[0] accepts only equality. Further checks depend on the data type that getDataType
     * gives for the attribute.
     */
    private boolean validateInputs()
    {
        boolean isValid = true;
        String dlgTitle = CGHMessages.getErrorMessage(2005);
        // attribute whose integer values may be negative
        String exemptAttrib = attribs[6].trim();
        // The 50-character limit matches the one in the rename and new-filter prompts.
        if (currentFilter.getName().length() > 50)
        {
            String infoMsg = CGHMessages
                    .getPattern("VALIDATION_NAME_LENGTH", new String[]
                    {
                        Integer.toString(50)
                    });
            JOptionPane.showMessageDialog(this, infoMsg, dlgTitle, JOptionPane.WARNING_MESSAGE);
            return false;
        }
        for (int i = 0, size = tempConditions.size(); i < size; i++)
        {
            Condition cData = tempConditions.get(i);
            String operand = cData.getOperand();
            String operator = cData.getOperator();
            String value = cData.getValue();
            if (operand == null || value == null || value.length() == 0 || operator == null
                    || operator.length() == 0)
            {
                String infoMsg = CGHMessages.getMessage("FILTER_VALIDATION_EMPTY");
                JOptionPane.showMessageDialog(this, infoMsg, dlgTitle, JOptionPane.WARNING_MESSAGE);
                return false;
            }
            else if (operand.equals(attribs[0])
                    && (operator.equals("LT")
                            || operator.equals("GT")
                            || operator.equals("GTE")
                            || operator.equals("LTE")))
            {
                String infoMsg = CGHMessages.getMessage(30872);
                JOptionPane.showMessageDialog(this, infoMsg, dlgTitle, JOptionPane.WARNING_MESSAGE);
                return false;
            }
            // Type 0 values must parse as an int and be non-negative unless the attribute is
            // attribs[6], so "-3" passes only for that attribute. Type 1 values must parse as a
            // double, and type 2 values must be one of the build's chromosome names. An unknown
            // attribute (-1) or any other type gets no further check.
            switch (getDataType(operand))
            {
            case 0:
                try
                {
                    int val = Integer.parseInt(value);
                    if (!(operand.equals(exemptAttrib)) && val < 0)
                    {
                        String[] params = new String[]
                        {
                            value
                        };
                        String infoMsg = CGHMessages.getPattern("ATTRIBUTE_DATAFORMAT_ERROR", params);
                        JOptionPane.showMessageDialog(this, infoMsg, dlgTitle, JOptionPane.WARNING_MESSAGE);
                        return false;
                    }
                }
                catch (NumberFormatException ex)
                {
                    String[] params = new String[]
                    {
                        value
                    };
                    String infoMsg = CGHMessages.getPattern("ATTRIBUTE_DATAFORMAT_ERROR", params);
                    JOptionPane.showMessageDialog(this, infoMsg, dlgTitle, JOptionPane.WARNING_MESSAGE);
                    return false;
                }
                break;
            case 1:
                try
                {
                    // verify that the value parses as a double
                    double val = Double.parseDouble(value);
                }
                catch (NumberFormatException ex)
                {
                    String[] params = new String[]
                    {
                        value
                    };
                    String infoMsg = CGHMessages.getPattern("ATTRIBUTE_DATAFORMAT_ERROR", params);
                    JOptionPane.showMessageDialog(this, infoMsg, dlgTitle, JOptionPane.WARNING_MESSAGE);
                    return false;
                }
                break;
            case 2:
                // validate for chromosome value
                String[] chromosomes = null;
                // A null or empty chromosome list makes every value invalid. If the lookup throws,
                // the error is logged and the condition is accepted.
                try
                {
                    boolean valid = false;
                    chromosomes = GenomeBuild.getAllChromosomes(ws.getBuidName());
                    if (chromosomes != null && chromosomes.length > 0)
                    {
                        for (int j = 0; j < chromosomes.length; j++)
                        {
                            if (chromosomes[j].equals(value))
                            {
                                valid = true;
                                break;
                            }
                        }
                    }
                    if (!valid)
                    {
                        String[] params = new String[]
                        {
                            value
                        };
                        String infoMsg = CGHMessages.getPattern("ATTRIBUTE_DATAFORMAT_ERROR", params);
                        JOptionPane.showMessageDialog(this, infoMsg, dlgTitle, JOptionPane.WARNING_MESSAGE);
                        return false;
                    }
                }
                catch (CGHException e1)
                {
                    objLogger.error(e1);
                }
                catch (IncompleteImportException e1)
                {
                    objLogger.error(e1);
                }
                break;
            default:
                break;
            }
        }
        return isValid;
    }
    /**
     * Matches the operand to attribs, ignoring case and surrounding spaces, and returns the
     * parent's data type at the same index, or -1 when nothing matches. validateInputs rejects a
     * null operand before calling this.
     */
    private int getDataType(String operand)
    {
        for (int i = 0; i < attribs.length; i++)
        {
            if (attribs[i].trim().equalsIgnoreCase(operand.trim()))
            {
                return DifferentialAberrationSummaryDialog.attribsDataType[i];
            }
        }
        return -1;
    }
    /**
     * Turns the table's symbols into stored tokens, so ">=" becomes "GTE". Anything else gives an
     * empty string, which validateInputs then reports as a missing operator.
     */
    private String getOperatorFromSymbol(String op)
    {
        if (op.equals("="))
        {
            return "EQUALS";
        }
        else if (op.equals("<"))
        {
            return "LT";
        }
        else if (op.equals("<="))
        {
            return "LTE";
        }
        else if (op.equals(">"))
        {
            return "GT";
        }
        else if (op.equals(">="))
        {
            return "GTE";
        }
        else
        {
            return "";
        }
    }
    /**
     * Maps the localised AND/OR labels to "AND" or "OR"; an unrecognised label falls back to
     * "AND".
     */
    private String getLogicalOperFromSymbol(String op)
    {
        if (op.equals(CGHMessages.getMessage(5020)))
        {
            return "AND";
        }
        else if (op.equals(CGHMessages.getMessage(5021)))
        {
            return "OR";
        }
        else
        {
            return "AND";
        }
    }
    /**
     * bValue only drives the combo box and the radio pair. Update and Reset follow filterUpdated,
     * and Delete and Rename require the current filter to be in filters. The condition buttons
     * need a selected filter, and condition delete also needs at least one condition.
     */
    private void setControlsEnabled(boolean bValue)
    {
        filterComboBox.setEnabled(bValue);
        includeBtn.setEnabled(bValue);
        excludeBtn.setEnabled(bValue);
        updateBtn.setEnabled(filterUpdated);
        deleteBtn.setEnabled(filters.size() > 0 && filters.contains(currentFilter));
        renameBtn.setEnabled(filters.size() > 0 && filters.contains(currentFilter));
        resetBtn.setEnabled(filterUpdated);
        newConditionButton.setEnabled((currentFilter != null));
        deleteConditionButton.setEnabled(currentFilter != null && tempConditions != null
                && tempConditions.size() > 0);
    }
    // *** inner class ***//
    private class ConditionTableModel extends AbstractTableModel
    {
        /**
         * The four columns are attribute, operator, value, and the logical operator linking the
         * row to the next one.
         */
        public int getColumnCount()
        {
            return 4;
        }
        /**
         * Reports no rows while no filter is selected, even if tempConditions still holds an
         * earlier filter's copy.
         */
        public int getRowCount()
        {
            if (currentFilter != null && tempConditions != null)
            {
                return tempConditions.size();
            }
            return 0;
        }
        /**
         * The class is taken from the row-0 value. While no filter is selected, getValueAt returns
         * "", so the class is String.
         */
        public Class getColumnClass(int col)
        {
            return getValueAt(0, col).getClass();
        }
        /**
         * The last row's logical-operator cell is read-only because column 3 stores its value on
         * the following condition, and the last row has none. Writing it would index past the end
         * of the list.
         */
        public boolean isCellEditable(int row, int col)
        {
            if (row == (tempConditions.size() - 1) && col == 3)
            {
                return false;
            }
            return true;
        }
        public Object getValueAt(int row, int col)
        {
            if (currentFilter == null)
            {
                return "";
            }
            Condition cData = tempConditions.get(row);
            switch (col)
            {
            case 0:
                return cData.getOperand();
            case 1:
                return cData.getOperatorDisplayString();
            case 2:
                return cData.getValue();
            case 3:
                // Row r shows the prevConditionOperator of row r+1. With three conditions, rows 0
                // and 1 show the links to rows 1 and 2, and row 2 shows an empty string.
                if (row < (tempConditions.size() - 1))
                {
                    return tempConditions.get(row + 1).getLogicalOperatorDisplayString();
                }
                else
                {
                    // this is handled at column level(is cell editable)
                    return "";
                }
            }
            return "";
        }
        
        /**
         * Writes an edited cell into the working condition and marks the filter dirty; null values
         * and rows past the list are ignored. Operator symbols and logical labels are turned into
         * stored tokens first.
         */
        public void setValueAt(Object val, int row, int col)
        {
            if (tempConditions != null && tempConditions.size() > row && val != null)
            {
                Condition data = tempConditions.get(row);
                switch (col)
                {
                case 0:
                    data.setOperand(val.toString());
                    break;
                case 1:
                    data.setOperator(getOperatorFromSymbol(val.toString()));
                    break;
                case 2:
                    data.setValue(val.toString());
                    break;
                case 3:
                    tempConditions.get(row + 1).setPrevConditionOperator(getLogicalOperFromSymbol(val.toString()));
                    break;
                }
                filterUpdated = true;
                setControlsEnabled(true);
            }
        }
        
        public String getColumnName(int col)
        {
            String columnName = "";
            switch (col)
            {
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
     * Reuses one combo per column and fills it for the cell being edited. Column 0 gets attribute
     * names, column 1 the operators allowed for the row's attribute, column 2 the build's
     * chromosomes or an editable free-text combo, and column 3 the logical labels.
     */
    private class ConditionCellEditor extends DefaultCellEditor
    {
        public ConditionCellEditor(JComboBox comboBox)
        {
            super(comboBox);
        }
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
        {
            JComboBox combo = (JComboBox) super.getTableCellEditorComponent(table, value, isSelected, row, column);
            String[] chromosomes = null;
            try
            {
                // The chromosome list is fetched on every edit, whatever the column. If the lookup
                // fails, the list stays null.
                chromosomes = GenomeBuild.getAllChromosomes(ws.getBuidName());
            }
            catch (CGHException e)
            {
                objLogger.error(e);
            }
            catch (IncompleteImportException e)
            {
                objLogger.error(e);
            }
            combo.removeAllItems();
            switch (column)
            {
            case 0:
                // A DefaultComboBoxModel built from an array selects its first entry. Writing that
                // selection back through setValueAt means that opening the editor already stores
                // the first choice and marks the filter dirty.
                combo.setModel(new DefaultComboBoxModel(attribs));
                table.setValueAt(combo.getSelectedItem(), row, column);
                break;
            case 1:
                String attName = (String) table.getValueAt(row, 0);
                // For attribs[0] only "=" is offered, in line with the check in validateInputs.
                if (attName.trim().equalsIgnoreCase(attribs[0].trim()))
                {
                    combo.removeAllItems();
                    combo.setModel(new DefaultComboBoxModel(compOperatorsForChrName));
                    table.setValueAt(combo.getSelectedItem(), row, column);
                    break;
                }
                combo.setModel(new DefaultComboBoxModel(compOperators));
                table.setValueAt(combo.getSelectedItem(), row, column);
                break;
            case 2:
                String colName = (String) table.getValueAt(row, 0);
                // For attribs[0] the value must be picked from the chromosome list, and typing is
                // turned off. Other attributes get an editable combo, so any text can be entered
                // and is checked on save.
                if (colName.trim().equalsIgnoreCase(attribs[0].trim()))
                {
                    combo.removeAllItems();
                    combo.setModel(new DefaultComboBoxModel(chromosomes));
                    table.setValueAt(combo.getSelectedItem(), row, column);
                    combo.setEditable(false);
                }
                else
                {
                    combo.setEditable(true);
                }
                break;
            case 3:
                // The logical column writes no default back; its value is stored only when editing
                // stops.
                combo.setModel(new DefaultComboBoxModel(logicalOperators));
                break;
            }
            return combo;
        }
    }
    
    /**
     * A single static combo instance draws every cell. Its items are replaced by the cell's value
     * as text, so the cell looks like a closed combo showing that value.
     */
    private static class ConditionCellRenderer extends JComboBox implements TableCellRenderer
    {
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column)
        {
            removeAllItems();
            addItem(value.toString());
            return this;
        }
    }
}
