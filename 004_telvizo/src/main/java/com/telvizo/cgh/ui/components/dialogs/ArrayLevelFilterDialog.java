/*
 * Swing dialog for choosing, creating, renaming, editing and deleting the workspace's type 0
 * filters, each an ordered list of conditions edited in a four-column table. Edits go to
 * tempConditions, a copy of the selected filter's conditions. updateFilterButtonClicked validates
 * that copy, assigns it to the filter and issues the save command, while reset, a No answer and a
 * change of selection reload the copy from the filter. The filterUpdated flag drives the save
 * prompts and the button states. createUI must run before showDataInDialog, which installs the
 * table model and loads the filters; when workspace key 21186 holds 3, the chosen filter's id is
 * also written to the workflow parameter APPLIED_ARRAY_LEVEL_FILTER_ID.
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
import com.telvizo.cgh.dal.entity.MicroArrayAttribute;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.graphicComponents.CGHHeaderRenderer;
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
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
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
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * currentFilter is the filter on show, or null when there are no filters or the "Select Filter"
 * placeholder is chosen. filters holds the saved candidates in the same order as the combo's first
 * items. A filter made with the New button sits only in the combo, after the saved ones, until its
 * first successful update adds it to filters and to the workspace.
 */
public class ArrayLevelFilterDialog extends CGHDialog {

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
   * Display symbols offered in the operator column; getOperatorFromSymbol turns the chosen symbol
   * into the stored name, e.g. "<=" becomes "LTE".
   */
  private String[] compOperators =
    { "=", "<", "<=", ">", ">=" };

  /**
   * Localized labels for the logical-operator column; getLogicalOperFromSymbol maps them back to
   * "AND" and "OR".
   */
  private String[] logicalOperators =
    { CGHMessages.getMessage(5020),
      CGHMessages.getMessage(5021) };

  /**
   * Choices for the attribute column's editor, read once when the dialog object is built.
   */
  private MicroArrayAttribute[] attribs = CGHUtil.getMicroArrayAttributesForFilter();

  /**
   * Set by any table write, radio click, new condition or deletion; it enables Update and Reset
   * and makes selection changes, rename, new filter and close ask whether to save first.
   */
  boolean filterUpdated = false;

  /**
   * Filled in showDataInDialog; add and delete change this list and the workspace's full list
   * together so they stay in step.
   */
  Filters filters;
  Filter currentFilter, newFilter;
  Condition newCondition;
  /**
   * Working copy shown and edited by the table; currentFilter's own conditions change only when
   * updateFilterButtonClicked assigns this list to it.
   */
  Conditions tempConditions;

  /**
   * Set when the popup opens, so deleteCondition can find the row that was right-clicked.
   */
  private Point menuClickPoint;

  @Override
  public Dimension getDialogSize() {
    return null;
  }

  @Override
  public String setDialogTitle() {
    return CGHMessages.getMessage(5100);
  }

  @Override
  public void createUI(JPanel contentPane) {

    contentPane.setLayout(new GridBagLayout());

    resetBtn = new JButton();
    deleteBtn = new JButton();
    updateBtn = new JButton();
    newBtn = new JButton();
    renameBtn = new JButton();
    // getMainPanel sets the text and listeners of the five filter buttons, so they must be created
    // before this call or it fails with a NullPointerException.
    JPanel mainPanel = getMainPanel();
    JButton closeBtn = new JButton();

    resetBtn.setMnemonic('r');
    deleteBtn.setMnemonic('d');
    updateBtn.setMnemonic('u');
    newBtn.setMnemonic('n');
    closeBtn.setMnemonic('c');

    JPanel btnPanel = new JPanel();
    btnPanel.setLayout(new GridLayout(1, 5, 5, 5));
    btnPanel.add(newBtn);
    btnPanel.add(updateBtn);
    btnPanel.add(resetBtn);
    btnPanel.add(deleteBtn);
    btnPanel.add(renameBtn);

    closeBtn.setText(CGHMessages.getMessage(5009));
    closeBtn.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        closeButtonClicked();
      }
    });

    // Main panel fills row 0 across both columns; the filter buttons take row 1, column 0, and the
    // close button, when shown, takes row 1, column 1.
    contentPane.add(mainPanel,
        getConstraints(0, 0, 2, 1, 1, 1, GridBagConstraints.NORTHWEST,
            GridBagConstraints.BOTH, new Insets(10, 10, 5, 10), 0, 0));

    contentPane.add(btnPanel, getConstraints(0, 1, 1, 1, 0.2, 0.2, GridBagConstraints.CENTER,
        GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

    // the close button is only shown outside the workflow step 3
    if (!new Integer(3)
        .equals(((Integer) WorkSpace.getInstance().get(21186)))) {
      contentPane.add(closeBtn, getConstraints(1, 1, 1, 1, 0.9, 0.2,
          GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 10, 15), 0, 0));
      dlg.setResizable(true);
    }
  }

  /**
   * Builds the bordered panel holding the filter combo, the condition table with its add and
   * delete buttons, and the include/exclude radios, and wires the filter buttons created in
   * createUI to their handlers.
   */
  private JPanel getMainPanel() {

    nameLbl = new JLabel();
    TitledBorder area = new TitledBorder(CGHMessages.getMessage(5015)
        + " " + CGHMessages.getMessage(5100));
    filterComboBox = new JComboBox();
    Dimension dim = new Dimension(343, 24);
    filterComboBox.setPreferredSize(dim);
    filterComboBox.setMinimumSize(dim);
    filterComboBox.setMaximumSize(dim);
    filterComboBox.setEditable(false);
    filterComboBox.setMaximumSize(new Dimension(50, filterComboBox
        .getHeight()));
    conditionTable = new JTable();
    conditionTable.getTableHeader().setReorderingAllowed(false);
    tableScrollPane = new JScrollPane(conditionTable);
    // Grouping makes the two radios mutually exclusive, so isIncludingFilter can be read from
    // includeBtn alone in updateFilterButtonClicked.
    ButtonGroup l_group = new ButtonGroup();
    
    
    includeBtn = new JRadioButton();
    excludeBtn = new JRadioButton();
    includeBtn.setMnemonic('i');
    excludeBtn.setMnemonic('e');
    l_group.add(includeBtn);
    l_group.add(excludeBtn);
  

    JPanel jp = new JPanel();
    jp.setLayout(new GridBagLayout());
    jp.setBorder(area);

    nameLbl.setText(CGHMessages.getMessage(5010));

    tableScrollPane.setBorder(BorderFactory.createLoweredBevelBorder());

    resetBtn.setText(CGHMessages.getMessage(5011));
    resetBtn.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        resetFilterButtonClicked();
      }
    });
    
    deleteBtn.setText(CGHMessages.getMessage(5012));
    deleteBtn.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        deleteFilterButtonClicked();
      }
    });

    updateBtn.setText(CGHMessages.getMessage(5013));
    updateBtn.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        updateFilterButtonClicked();
      }
    });

    newBtn.setText(CGHMessages.getMessage(5014));
    newBtn.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        newFilterButtonClicked();
      }
    });

    renameBtn.setText(CGHMessages.getMessage(6158));
    renameBtn.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        renameFilterButtonClicked();
      }
    });


    includeBtn.setText(CGHMessages.getMessage(5101));
    includeBtn.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        // setControlsEnabled keeps the radios disabled while currentFilter is null, so a filter is
        // present here. For a read-only filter the click is undone by restoring the selection from
        // the filter, and nothing is marked changed.
        if (!currentFilter.isReadOnly()) {
          filterUpdated = true;
          setControlsEnabled(true);
        } else {
          boolean included = currentFilter.isIncludingFilter();
          includeBtn.setSelected(included);
          excludeBtn.setSelected(!included);
        }
      }
    });

    excludeBtn.setText(CGHMessages.getMessage(5102));
    excludeBtn.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        if (!currentFilter.isReadOnly()) {
          filterUpdated = true;
          setControlsEnabled(true);
        } else {
          boolean included = currentFilter.isIncludingFilter();
          includeBtn.setSelected(included);
          excludeBtn.setSelected(!included);
        }
      }
    });

    JPanel btnPanel = new JPanel();
    btnPanel.setLayout(new GridLayout(2, 1, 5, 5));
    newConditionButton = new JButton(CGHMessages
        .getMessage(5103));
    newConditionButton.setMnemonic('e');
    newConditionButton.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        addNewCondition();
      }
    });
    btnPanel.add(newConditionButton);
    deleteConditionButton = new JButton(CGHMessages
        .getMessage(5104));
    deleteConditionButton.setMnemonic('l');
    deleteConditionButton.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        deleteConditions();
      }
    });
    btnPanel.add(deleteConditionButton);

    JPanel chkBoxPanel = new JPanel();
    chkBoxPanel.setLayout(new GridLayout(1, 2, 5, 5));
    chkBoxPanel.add(includeBtn);
    chkBoxPanel.add(excludeBtn);

    tableScrollPane.setPreferredSize(new Dimension(380, 100));
    tableScrollPane.setMinimumSize(new Dimension(380, 100));

    // Grid: label and combo on row 0, a separator spanning three columns on row 1, the table over
    // rows 2 to 4 in two columns with the condition buttons beside it in column 2, and the radios
    // on row 6.
    jp.add(nameLbl, getConstraints(0, 0, 1, 1, 0, 0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(2, 5, 5, 5), 0, 0));
    jp.add(filterComboBox, getConstraints(1, 0, 1, 1, .5, .5,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(2, 5, 5, 5), 0, 0));
    jp.add(new JSeparator(), getConstraints(0, 1, 3, 1, 0, 0,
        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
        new Insets(2, 5, 2, 5), 0, 2));
    jp.add(tableScrollPane,
        getConstraints(0, 2, 2, 3, 1, 1, GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
    jp.add(btnPanel, getConstraints(2, 2, 1, 2, 0, 0, GridBagConstraints.CENTER,
        GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    jp.add(chkBoxPanel, getConstraints(0, 6, 2, 1, 0, 0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(0, 5, 5, 5), 0, 0));



    return jp;
  }

  /**
   * Pending edits are offered for saving first. Cancel aborts, and Yes aborts if validation fails.
   * Any other answer goes on, and the reload after renaming drops the unsaved edits.
   */
  protected void renameFilterButtonClicked() {
    if (filterUpdated) {

      int i = confirmFilterSave();
      if (i == JOptionPane.CANCEL_OPTION) {
        return;
      }
      if (i == JOptionPane.YES_OPTION) {
        boolean b = updateFilterButtonClicked();
        if (!b) {
          return;
        }
      }
    }

    currentFilter = (Filter) filterComboBox.getSelectedItem();
    currentFilter.getName();

    String newFilterName = "";

    // Asks until the trimmed name has 1 to 50 characters; e.g. "   " trims to "" and is rejected,
    // and a 51-character name asks again. Cancelling the prompt returns null and leaves the filter
    // unchanged.
    while (newFilterName.length() == 0 || newFilterName.length() > 50) {
      String name = JOptionPane.showInputDialog(getPane(), CGHMessages
          .getMessage(5105));
      if (name == null) {
        return;
      } else {
        newFilterName = name.trim();
        if (newFilterName.length() == 0) {
          JOptionPane.showMessageDialog(dlg, CGHMessages
              .getMessage(6008), CGHMessages
              .getMessage(2005), JOptionPane.WARNING_MESSAGE);
        } else if (newFilterName.length() > 50) {
          JOptionPane.showMessageDialog(
              dlg,
              CGHMessages.getPattern("VALIDATION_NAME_LENGTH", new String[] {
                  Integer.toString(50) }),
              CGHMessages.getMessage(2005), JOptionPane.WARNING_MESSAGE);
        }
      }
    }

    // The clash check runs against every workspace filter, not only type 0 ones, and it also
    // matches the filter's own current name, so renaming to the same name is refused.
    if (WorkSpace.getInstance().getFilters().getFilterByName(newFilterName) != null) {
      JOptionPane.showMessageDialog(dlg, CGHMessages.getPattern("VALIDATION_NAME_EXISTS", new String[] {CGHMessages.getMessage(1101),newFilterName}), CGHMessages
          .getMessage(2005), JOptionPane.WARNING_MESSAGE);
      return;
    }

    // The name is changed on the filter object itself. The flag is cleared before the reload so
    // the dialog treats the renamed filter as unchanged.
    currentFilter.setName(newFilterName);
    filterUpdated = false;
    filterComboBox.setSelectedItem(currentFilter);
    updateDialogOnFilterChange();

     // The command runs on a separate minimum-priority thread, so this handler returns without
     // waiting for it.
     Thread aThread = new Thread(new Runnable() {

     public void run() {
     callCommand("ARRAY_COLOR_CHANGED");
     }

     });
     aThread.setPriority(Thread.MIN_PRIORITY);
     aThread.start();

  }
  
  public void dialogClosing() {
  }

  public void dialogClosed() {
  }

  public boolean closeOnSuccess() {
    return false;
  }

  public void setDataInWorkSpace(WorkSpace ws) {

  }

  /**
   * Must follow createUI, since it fills the table and combo built there. The window listener
   * sends the title-bar close through closeButtonClicked, so unsaved edits get the same prompt as
   * the Close button.
   */
  public void showDataInDialog(WorkSpace ws) {

    if (!new Integer(3)
        .equals(((Integer) WorkSpace.getInstance().get(21186)))) {
      dlg.addWindowListener(new java.awt.event.WindowAdapter() {

        public void windowClosing(WindowEvent e) {
          closeButtonClicked();
        }
      });
    }

    // The model reads tempConditions and currentFilter on every call, so it needs no reinstalling
    // when the filter changes; firing a data change is enough.
    conditionTable.setModel(new ConditionTableModel());
    TableColumnModel tableColumnModel = conditionTable.getColumnModel();

    int columnCount = conditionTable.getColumnCount();

    // Each of the four columns gets its own combo editor and renderer; ConditionCellEditor fills
    // its combo according to the column being edited.
    for (int i = 0; i < 4; i++) {
      TableColumn column = tableColumnModel.getColumn(i);
      if (i == 0) {
        column.setMinWidth(150);
      }
      column.setCellEditor(new ConditionCellEditor(new JComboBox()));
      column.setCellRenderer(new ConditionCellRenderer());
    }

    for (int i = 0; i < columnCount; i++) {
      tableColumnModel.getColumn(i).setHeaderRenderer(new CGHHeaderRenderer(false));
    }

    // Opens the add/delete popup on release for a popup trigger or right button, remembering the
    // point for deleteCondition.
    conditionTable.addMouseListener(new MouseAdapter() {

      public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e)) {
          showCondtiionPopUp((Component) e.getSource(), e.getPoint());
        }
      }
    });

    // Only type 0 filters are listed, and they are added before the listener below is attached, so
    // loading the items runs no selection handling.
    filters = ws.getFilters().getFiltersByType(0);

    int numFilters = filters.size();

    for (int i = 0; i < numFilters; i++) {
      filterComboBox.addItem(filters.get(i));
    }
    // The placeholder string "Select Filter" is always appended after the filters, so removing it
    // does not move any saved filter's index. The index read before any removal can then be
    // matched against filters.
    filterComboBox.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        JComboBox comboBox = (JComboBox) e.getSource();
        int selectedIndex = comboBox.getSelectedIndex();
        if(comboBox.getSelectedItem().equals("Select Filter")){
          setControlsEnabled(true);
          if (new Integer(3).equals(((Integer) WorkSpace.getInstance().get(21186)))) {
          saveFilterId("");
          }
          return;
        }
        comboBox.removeItem("Select Filter");

        // Starts at 0, the value of YES_OPTION, so the removal test below passes only after a save
        // prompt that returned No or was closed (-1).
        int confirmVal = 0;
        if (filterUpdated) {
          confirmVal = confirmFilterSave();
          if (confirmVal == JOptionPane.CANCEL_OPTION) {
            return;
          }

          if (confirmVal == JOptionPane.YES_OPTION) {
            boolean b = updateFilterButtonClicked();
            if (!b) {
              return;
            }
          }
        }

        // A combo longer than filters means an unsaved New filter is present; when the user
        // declines saving, it is dropped. Example: 3 saved filters plus the new one at index 3,
        // the user picks index 1 and answers No; the new item is removed and currentFilter becomes
        // filters.get(1).
        if (filterComboBox.getItemCount() > filters.size() && confirmVal != 0) {
          filterComboBox.removeItem(currentFilter);
          currentFilter = (Filter) filters.get(filters.size() - 1);
        }

        // Indices beyond the saved filters, such as the unsaved new filter's own slot, leave
        // currentFilter as it was.
        if (selectedIndex < filters.size()) {
          currentFilter = (Filter) filters.get(selectedIndex);
        }

        // Cleared before the reload, because updateDialogOnFilterChange replaces tempConditions
        // and any older edits no longer apply.
        filterUpdated = false;
        if (new Integer(3).equals(((Integer) WorkSpace.getInstance().get(21186)))) {
        saveFilterId(currentFilter.getId());
        } 
        setControlsEnabled(true);
        // Runs after setControlsEnabled so a read-only filter's edit buttons are turned back off.
        setEditableBtnsStatus(!currentFilter.isReadOnly());
        updateDialogOnFilterChange();

      }
    });

    // With no filters, everything but the always-available buttons is disabled, and in workflow
    // mode the stored id is cleared.
    if (filters == null || filters.size() == 0) {
      setControlsEnabled(false);
      currentFilter = null;
      if (new Integer(3).equals(((Integer) WorkSpace.getInstance().get(21186)))) {
      saveFilterId("");
      }

    } else {
      // In workflow mode, the filter already saved as the workflow's applied filter is preselected
      // if it is one of the type 0 filters; setSelectedItem fires the combo listener, which sets
      // currentFilter. In every other case the placeholder is added and selected.
      if (new Integer(3).equals(((Integer) WorkSpace.getInstance().get(21186)))) {
        if (CGHUtil
            .getParameterValueofCurrentWorkflow("APPLIED_ARRAY_LEVEL_FILTER_ID") != null
            && CGHUtil.getParameterValueofCurrentWorkflow(
                "APPLIED_ARRAY_LEVEL_FILTER_ID").length() > 0) {
          Filter filter = ws.getFilters().getFilterById(
              CGHUtil
                  .getParameterValueofCurrentWorkflow("APPLIED_ARRAY_LEVEL_FILTER_ID"));
          if (filter != null && (filters.contains(filter))) {
            filterComboBox.setSelectedItem(filter);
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
      } else {
        filterComboBox.addItem("Select Filter");
        currentFilter = null;
        filterComboBox.setSelectedItem("Select Filter");
      }
    }
    updateDialogOnFilterChange();

    if (currentFilter != null) {
      setControlsEnabled(true);
      setEditableBtnsStatus(!currentFilter.isReadOnly());
    }
  }

  /**
   * Writes APPLIED_ARRAY_LEVEL_FILTER_ID only when it changes, then marks the parameter panel
   * dirty. A missing stored value is always written; a null id stores "" without marking dirty; an
   * empty id with an empty stored value does nothing. The comparison ignores case, so stored "F1"
   * and new "f1" write nothing.
   */
  private void saveFilterId(String filterId) {
    String val = CGHUtil.getParameterValueofCurrentWorkflow("APPLIED_ARRAY_LEVEL_FILTER_ID");
    if (val != null) {
      if (filterId == null) {
        CGHUtil.saveParameterInCurrentWorkflow(
            99,
            "APPLIED_ARRAY_LEVEL_FILTER_ID",
            "APPLIED_ARRAY_LEVEL_FILTER_ID", "String", "");
        return;
      } else if (filterId.length() == 0 && val.length() == 0) {
        return;
      }
      if (!val.equalsIgnoreCase(filterId)) {
        CGHUtil.saveParameterInCurrentWorkflow(
            99,
            "APPLIED_ARRAY_LEVEL_FILTER_ID",
            "APPLIED_ARRAY_LEVEL_FILTER_ID", "String", filterId);
        enableSaveButton();
      }

    } else {
      CGHUtil.saveParameterInCurrentWorkflow(
          99,
          "APPLIED_ARRAY_LEVEL_FILTER_ID",
          "APPLIED_ARRAY_LEVEL_FILTER_ID", "String", filterId);
      enableSaveButton();
    }
  }

  /**
   * A single combo box reused as the renderer for every cell, refilled on each call with one item:
   * normally the cell's own value as text. In the value column of the row being edited it shows
   * the attribute's first allowed value, or stays empty when there is none.
   */
  private class ConditionCellRenderer extends JComboBox implements TableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
        boolean isSelected, boolean hasFocus, int rowIndex, int columnIndex) {

      removeAllItems();
      if (columnIndex == 2 && rowIndex == table.getEditingRow()) {
        ArrayList attribValues = CGHUtil.getListOfValuesForAttrib((String) conditionTable.getValueAt(rowIndex, 0));

        if (attribValues != null && attribValues.size() > 0 && 0 < attribValues.size()) {
          addItem(attribValues.get(0));
          setSelectedItem(attribValues.get(0));
        }

      } else {
        addItem(value.toString());
      }

      return this;
    }

  }

  /**
   * Each column has its own instance with its own combo box, refilled at every edit start
   * according to the column.
   */
  private class ConditionCellEditor extends DefaultCellEditor {

    public ConditionCellEditor(JComboBox comboBox) {
      super(comboBox);
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value,
        boolean isDelected, int rowIndex, int columnIndex) {

      // The value column's combo may still be editable from an earlier edit of that column, since
      // no case here turns editability off.
      JComboBox editor = (JComboBox) super.getTableCellEditorComponent(table,
          value, isDelected, rowIndex, columnIndex);
      ArrayList attribValues;
      int i;

      editor.removeAllItems();

      switch (columnIndex) {
      // ManualQCFlag allows only "=". In both branches the first choice is written to the model as
      // soon as editing starts, so opening the editor resets the operator to "=" and marks the
      // filter changed.
      case 1: {
        if (((String) table.getValueAt(rowIndex, 0)).trim()
            .equalsIgnoreCase("ManualQCFlag")) {
          editor.removeAllItems();
          editor.setModel(new DefaultComboBoxModel(new String[] { "=" }));
          table.setValueAt(editor.getSelectedItem(), rowIndex, columnIndex);
        } else {

          editor.setModel(new DefaultComboBoxModel(compOperators));
          table.setValueAt(editor.getSelectedItem(), rowIndex, columnIndex);
        }
        break;
      }
      case 0: {

        // Attribute objects are offered; setValueAt stores the chosen one through toString().
        editor.setModel(new DefaultComboBoxModel(attribs));
        break;
      }
      // With no listed values the combo is free text. A single "" entry gives free text plus that
      // blank entry. Otherwise the attribute's values are listed and the first is written at once.
      case 2: {

        attribValues = CGHUtil.getListOfValuesForAttrib((String) conditionTable.getValueAt(rowIndex, 0));

        if (attribValues == null || attribValues.size() == 0) {
          editor.setEditable(true);

        } else {
          if (attribValues.size() == 1 && attribValues.get(0).equals("")) {
            editor.setEditable(true);
          }

          i = 0;
          while (attribValues != null && i < attribValues.size()) {
            editor.addItem(attribValues.get(i++));
          }
          table.setValueAt(editor.getSelectedItem(), rowIndex, columnIndex);

        }

        break;
      }
      // Writes the first label at once, which getLogicalOperFromSymbol stores as "AND".
      case 3: {
        editor.setModel(new DefaultComboBoxModel(logicalOperators));
        table.setValueAt(editor.getSelectedItem(), rowIndex, columnIndex);
      }
      }
      return editor;
    }
  }

  /**
   * Columns are attribute, operator, value and logical operator. The logical operator shown on row
   * i is stored as the previous-condition operator of row i + 1. With conditions A and B, row 0's
   * last cell shows and sets B's operator, and the last row's cell is blank.
   */
  private class ConditionTableModel extends AbstractTableModel {

    public int getColumnCount() {
      return 4;
    }

    /**
     * currentFilter is checked too, because tempConditions keeps its last contents after
     * currentFilter becomes null.
     */
    public int getRowCount() {

      if (currentFilter == null || tempConditions == null) {
        return 0;
      }
      return tempConditions.size();
    }

    /**
     * Takes the class of row 0's value; getValueAt returns "" when no filter is selected, giving
     * String.
     */
    public Class getColumnClass(int columnIndex) {

      return getValueAt(0, columnIndex).getClass();
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
      // last row last column is not editable.
      if (rowIndex == tempConditions.size() - 1 && columnIndex == 3) {
        return false;
      }
      return true;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {

      if (currentFilter == null) {
        return "";
      }
      Condition condition = (Condition) tempConditions.get(rowIndex);
      switch (columnIndex) {
      case 0:
        return condition.getOperand();
      case 1:
        return condition.getOperatorDisplayString();
      case 2:
        return condition.getValue();
      case 3:
        if (rowIndex < tempConditions.size() - 1) {
          Condition nextCondition = (Condition) tempConditions
              .get(rowIndex + 1);
          return nextCondition.getLogicalOperatorDisplayString();
        } else {
          return "";
        }
      }
      return "";
    }

    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
      // Writes are dropped when there is no working copy, the row is past its end, or the value is
      // null.
      if (tempConditions == null || tempConditions.size() <= rowIndex || aValue == null) {
        return;
      }
      Condition condition = (Condition) tempConditions.get(rowIndex);
      switch (columnIndex) {
      case 0: {
        condition.setOperand((String) aValue.toString());
        break;
      }
      case 1: {
        // Symbols outside compOperators store "", which validate then rejects.
        condition.setOperator(getOperatorFromSymbol(aValue.toString()));
        break;
      }
      case 2: {
        condition.setValue(aValue.toString());
        break;
      }
      case 3: {

        // The last row has no following condition, so its logical operator has nowhere to go.
        if (rowIndex != tempConditions.size() - 1) {
          Condition nextCondition = (Condition) tempConditions.get(rowIndex + 1);
          nextCondition.setPrevConditionOperator(getLogicalOperFromSymbol(aValue.toString()));
        }
        break;
      }
      }
      // Every accepted write marks the filter changed, even one that stores the same value again.
      filterUpdated = true;
      setControlsEnabled(true);

    }

    @Override
    public String getColumnName(int column) {
      String name = "";
      switch (column) {
      case 0:
        name = CGHMessages.getMessage("Attribute");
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
   * Reloads tempConditions as a fresh copy of the filter's conditions, so table edits never reach
   * currentFilter until an update. With currentFilter null, only the table and combo are
   * refreshed; the row count drops to 0.
   */
  private void updateDialogOnFilterChange() {

    if (currentFilter != null) {
      tempConditions = copyConditions(currentFilter.getConditions());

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
   * Pending edits are offered for saving first. Cancel, or a failed save, aborts. On any other
   * answer, an unsaved new filter (its name not found in the workspace) is removed from the combo,
   * and currentFilter is read from the new selection.
   */
  private void newFilterButtonClicked() {

    if (filterUpdated) {
      int i = confirmFilterSave();
      if (i == JOptionPane.CANCEL_OPTION) {
        return;
      } else if (i == JOptionPane.YES_OPTION) {
        boolean b = updateFilterButtonClicked();

        if (!b) {
          return;
        }
      } else {

        if (WorkSpace.getInstance().getFilters().getFilterByName(
            currentFilter.getName()) == null) {

          // The combo's listeners are detached around the removal so the selection change it
          // causes does not run the selection handler, which would prompt again and reassign
          // currentFilter.
          ActionListener[] actionListeners = filterComboBox.getActionListeners();
          if (actionListeners != null && actionListeners.length > 0) {
            for (int j = 0; j < actionListeners.length; j++) {
              filterComboBox.removeActionListener(actionListeners[j]);

            }

          }

          filterComboBox.removeItem(currentFilter);
          currentFilter = (Filter) filterComboBox.getSelectedItem();

          if (actionListeners != null && actionListeners.length > 0) {
            for (int j = 0; j < actionListeners.length; j++) {
              filterComboBox.addActionListener(actionListeners[j]);
            }
          }
          updateDialogOnFilterChange();
        }
      }

      filterUpdated = false;
    }

    String newFilterName = "";

    // Unlike rename, an empty name ends the command here instead of asking again; a name over 50
    // characters asks again.
    while (newFilterName.length() == 0 || newFilterName.length() > 50) {
      String name = JOptionPane.showInputDialog(getPane(), CGHMessages
          .getMessage(5105));
      if (name == null) {
        return;
      }

      newFilterName = name.trim();
      if (newFilterName.length() == 0) {
        JOptionPane.showMessageDialog(dlg, CGHMessages
            .getMessage(6008), CGHMessages
            .getMessage(2005), JOptionPane.WARNING_MESSAGE);
        return;
      } else if (newFilterName.length() > 50) {
        JOptionPane.showMessageDialog(dlg, CGHMessages.getPattern("VALIDATION_NAME_LENGTH", new String[] {Integer.toString(50)}), CGHMessages
            .getMessage(2005), JOptionPane.WARNING_MESSAGE);
      }
    }

    if (WorkSpace.getInstance().getFilters().getFilterByName(newFilterName) != null) {
      JOptionPane.showMessageDialog(dlg, CGHMessages.getPattern("VALIDATION_NAME_EXISTS", new String[] {CGHMessages.getMessage(1101),newFilterName}), CGHMessages
          .getMessage(2005), JOptionPane.WARNING_MESSAGE);
      return;
    }

    // The new type 0 filter starts with one empty condition and is added only to the combo.
    // filters and the workspace receive it on its first successful update, which also assigns its
    // id.
    currentFilter = new Filter();
    currentFilter.setName(newFilterName);
    currentFilter.setType(0);

    currentFilter.getConditions().add(new Condition());
    filterComboBox.addItem(currentFilter);
    // Cleared so the selection listener fired by setSelectedItem does not prompt for a save; set
    // again after the reload so Update is enabled and closing asks about the unsaved filter.
    filterUpdated = false;
    filterComboBox.setSelectedItem(currentFilter);
    updateDialogOnFilterChange();
    filterUpdated = true;
    setControlsEnabled(true);

  }

  /**
   * Returns false only when validation fails; with nothing changed it just refreshes the buttons
   * and returns true. Callers use the result to decide whether to go on after a Yes answer.
   */
  private boolean updateFilterButtonClicked() {
    if (filterUpdated) {
      if (!validate()) {
        return false;
      }

      // Store the data type of each condition's attribute.
      int innerCounter = 0;
      Condition innerCondition = null;
      int size = tempConditions.size();
      // validate has already confirmed that each operand names a known attribute, so getAttribute
      // returns non-null here.
      for (innerCounter = 0; innerCounter < size; innerCounter++) {
        innerCondition = (Condition) tempConditions.get(innerCounter);
        innerCondition.setOperandDataType(CGHUtil.getAttribute(
            innerCondition.getOperand()).getDataType());
      }

      // The working list itself becomes the filter's conditions, so it is copied again right
      // after; otherwise later table edits would change the saved filter directly.
      currentFilter.setConditions(tempConditions);

      currentFilter.setIncludingFilter(includeBtn.isSelected());
      tempConditions = copyConditions(currentFilter.getConditions());
      // A filter not yet in the list is new. It gets a unique id and is added both to this
      // dialog's list and to the workspace, and in workflow mode its id is stored.
      if (!filters.contains(currentFilter)) {
        currentFilter.setId(CGHUtil.getUniqueId(currentFilter));
        filters.addFilter(currentFilter);
        WorkSpace.getInstance().getFilters().addFilter(currentFilter);
        if (new Integer(3).equals(((Integer) WorkSpace.getInstance().get(21186)))) {
        saveFilterId(currentFilter.getId());
        }
      }

      callCommand("SAVE_APPLICATION_DATA_CONFIG");
      // When the edited filter is the one currently applied (workspace key 600), the counter at
      // key 604 is raised by one, e.g. 2 to 3. The dialog is then closed and the array filter
      // re-applied.
      if (currentFilter.getId().equals(
          WorkSpace.getInstance().get(600))) {
        WorkSpace ws = WorkSpace.getInstance();
        Integer updateCount = (Integer) ws.get(604);
        ws.set(604, new Integer(updateCount
            .intValue() + 1));
        close();
        callCommand("APPLY_ARRAY_FILTER_FROM_DIALOG");

      }

    }

    filterUpdated = false;
    setControlsEnabled(true);
    return true;
  }
  
  /**
   * Finds ArrayFilterParamPanel through the parameter dialog manager by class name, marks it dirty
   * and sends the change notice. Reflection failures are printed and otherwise ignored, so the id
   * is still saved without the panel being marked.
   */
  private void enableSaveButton(){
    ParameterDialogManager dialogManager = ParameterDialogManager.getInstance();

    try {
      ArrayFilterParamPanel parameterPanel = (ArrayFilterParamPanel)dialogManager.getParameterPanel("com.telvizo.cgh.ui.components.dialogs.ArrayFilterParamPanel");
      parameterPanel.setDirty(true);  
      dialogManager.notifyParamterChange();
    } catch (InstantiationException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    }
  }

  /**
   * A filter cannot be deleted while it is the applied array filter and workspace flag 605 is
   * true; the user is told and nothing changes. Otherwise deletion needs a Yes confirmation.
   */
  private void deleteFilterButtonClicked() {
    try {
      if (currentFilter == null) {
        setControlsEnabled(true);
        return;
      }
      
      WorkSpace ws = WorkSpace.getInstance();
      Boolean b = (Boolean) ws.get(605);
      if (b != null && b.booleanValue()) {
        String appliedArrayFilterId = (String) ws.get(600);
        if (appliedArrayFilterId != null && currentFilter.getId().equals(appliedArrayFilterId)) {
          JOptionPane.showMessageDialog(CGHUIManager.frame,
              CGHMessages.getMessage(31043));
          return;
        }
      }
      
      int i = JOptionPane.showConfirmDialog(CGHUIManager.frame,
          CGHMessages.getPattern(30093,
          new String[] { currentFilter.getName() }), CGHMessages
              .getMessage(5157), JOptionPane.YES_NO_OPTION);
  
      if (i != JOptionPane.YES_OPTION) {
        return;
      }
  
      if (filters.contains(currentFilter)) {
        
        filters.remove(currentFilter);
        
        ws.getFilters().remove(currentFilter);
        
        
        // With one or no item left, the combo is emptied with its listeners detached, so the
        // emptying does not reach the selection handler with a null item. No filter remains
        // selected, and in workflow mode the stored id is cleared.
        if (filterComboBox.getItemCount() <= 1) {
          ActionListener[] actionListeners = filterComboBox.getActionListeners();
          if (actionListeners != null && actionListeners.length > 0) {
            for (int j = 0; j < actionListeners.length; j++) {
            	filterComboBox.removeActionListener(actionListeners[j]);
  
            }
  
          }
  
          filterUpdated = false;
          filterComboBox.removeAllItems();
          currentFilter = null;    
          if (new Integer(3).equals(((Integer) WorkSpace.getInstance().get(21186)))) {        
          saveFilterId("");
          }
          if (actionListeners != null && actionListeners.length > 0) {
            for (int k = 0; k < actionListeners.length; k++) {
            	filterComboBox.addActionListener(actionListeners[k]);
            }
          }
          
        } else {
          filterUpdated = false;
          // Removing the selected item makes the combo select another one, which runs the
          // selection handler; currentFilter is then read from that selection.
          filterComboBox.removeItem(currentFilter);
          currentFilter = (Filter) filterComboBox.getSelectedItem();
        }
        
        
        callCommand("SAVE_APPLICATION_DATA_CONFIG");
      } else {
        // A filter not in the saved list has nothing to remove, so only currentFilter is re-read
        // from the combo.
        currentFilter = (Filter) filterComboBox.getSelectedItem();
      }
    } catch (ArrayIndexOutOfBoundsException arOBEx) {
      currentFilter = null;
    }

    updateDialogOnFilterChange();

    if (currentFilter == null) {
      setControlsEnabled(false);
    } else {
      setControlsEnabled(true);
      setEditableBtnsStatus(!currentFilter.isReadOnly());
    }

  }

  /**
   * For a saved filter, edits are discarded by clearing the flag and reloading the copy. For a new
   * filter not yet in the list, the flag stays set, so it still counts as unsaved.
   */
  private void resetFilterButtonClicked() {
    if (filters.contains(currentFilter)) {
      filterUpdated = false;
    }
    updateDialogOnFilterChange();
    setControlsEnabled(true);
  }

  /**
   * Ends with i = 1 to close or another value to stay. Yes with a successful save gives 1, Yes
   * with a failed save gives 0, No gives 1, and Cancel or a dismissed prompt (-1) stays open. A
   * save of the applied filter may already have closed the dialog inside
   * updateFilterButtonClicked.
   */
  private void closeButtonClicked() {

    int i;

    if (filterUpdated) {
      i = 2;
      i = confirmFilterSave();
      if (i == JOptionPane.YES_OPTION) {
        i = 0;
        if (updateFilterButtonClicked()) {
          i = 1;
        }
      }
      if (i == JOptionPane.NO_OPTION) {
        i = 1;
      }
      if (i == JOptionPane.CANCEL_OPTION) {
        i = 2;
      }
    } else {
      i = 1;
    }

    if (i == 1) {
      close();
    }
  }

  /**
   * Appends an empty condition. Every condition after the first is joined to its predecessor with
   * "AND" by default; the first has no previous operator.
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

  private void deleteCondition() {
    // A right-click leaves a cell edit open, so it is committed to its own condition first.
    TableCellEditor cellEditor = conditionTable.getCellEditor(); 
    if (cellEditor !=null){
      cellEditor.stopCellEditing();
    }
    // The row comes from the point where the popup was opened, not from the table selection.
    int rowIndex = conditionTable.rowAtPoint(menuClickPoint);

    tempConditions.removeConditionAt(rowIndex);
    
    filterUpdated = true;
    // The new first condition has no predecessor, so its previous operator is cleared. E.g.
    // deleting A from A, B (OR), C (AND) leaves B with none. An emptied list gets one blank
    // condition, so the table keeps a row to edit.
    if (tempConditions.size() > 0) {
      (tempConditions.get(0)).setPrevConditionOperator("");
    } else {
      tempConditions.add(new Condition());
    }

    ((AbstractTableModel) conditionTable.getModel()).fireTableDataChanged();

    setControlsEnabled(true);
  }

  private void deleteConditions() {
    // Stop any cell edit in progress before rows are removed, so a pending editor value is
    // written into its own condition and not into one that has shifted to its row.
    TableCellEditor cellEditor = conditionTable.getCellEditor(); 
    if (cellEditor !=null){
      cellEditor.stopCellEditing();
    }

    int selectedRowCount = conditionTable.getSelectedRows().length;
    int j = 0;
    if (selectedRowCount > 0) {
      // getSelectedRows lists rows in ascending order. With rows 1 and 3 selected, index 1 is
      // removed first, then 3 - 1 = 2, the old row 3.
      for (int i = 0; i < selectedRowCount; i++) {
        j = i;
        // earlier removals shift the remaining rows up by one each
        tempConditions.removeConditionAt(conditionTable.getSelectedRows()[j]
            - i);
        filterUpdated = true;

      }
      // As in deleteCondition, the first remaining condition loses its previous operator, and an
      // emptied list gets one blank condition.
      if (tempConditions.size() > 0) {
        (tempConditions.get(0)).setPrevConditionOperator("");
      } else {
        tempConditions.add(new Condition());
      }

    }
    ((AbstractTableModel) conditionTable.getModel()).fireTableDataChanged();
    setControlsEnabled(true);
  }

  /**
   * Both items are disabled for a read-only filter. The point is kept for deleteCondition, while
   * adding always appends at the end whatever row was clicked.
   */
  private void showCondtiionPopUp(Component component, Point p) {

    JPopupMenu menu = new JPopupMenu();
    JMenuItem item;
    menuClickPoint = p;

    item = new JMenuItem(CGHMessages.getMessage(5103));
    item.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        addNewCondition();
      }
    });

    menu.add(item);
    if (currentFilter.isReadOnly()) {
      item.setEnabled(false);
    }

    item = new JMenuItem(CGHMessages.getMessage(5104));
    item.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        deleteCondition();
      }
    });
    menu.add(item);
    if (currentFilter.isReadOnly()) {
      item.setEnabled(false);
    }

    menu.show(component, p.x, p.y);
  }

  /**
   * Builds new Condition objects carrying operand, operand data type, previous operator, value and
   * operator, so edits to the copy never touch the original. A null list gives null.
   */
  private Conditions copyConditions(Conditions conditions) {

    if (conditions == null) {
      return null;
    }

    Conditions newConditions = new Conditions();

    int size = conditions.size();
    for (int i = 0; i < size; i++) {
      Condition oldCondition = (Condition) conditions.get(i);
      Condition newCondition = new Condition();
      newCondition.setOperand(oldCondition.getOperand());
      newCondition.setOperandDataType(oldCondition.getOperandDataType());
      newCondition.setPrevConditionOperator(oldCondition
          .getPrevConditionOperator());

      newCondition.setValue(oldCondition.getValue());
      newCondition.setOperator(oldCondition.getOperator());

      newConditions.add(newCondition);
    }
    return newConditions;
  }

  /**
   * Returns YES_OPTION, NO_OPTION, CANCEL_OPTION, or CLOSED_OPTION (-1) when the prompt is
   * dismissed. Callers test only Yes and Cancel, so -1 acts like No in rename, new filter and the
   * combo handler, while closeButtonClicked stays open.
   */
  private int confirmFilterSave() {
    return JOptionPane.showConfirmDialog(getPane(), CGHMessages
        .getMessage(5106), CGHMessages
        .getMessage(5107), JOptionPane.YES_NO_CANCEL_OPTION);
  }

  /**
   * Stops at the first problem with one warning and returns false. It checks a name of at most 50
   * characters, then for every condition: a known attribute, a non-null value, a non-empty value
   * (except for ManualQCFlag), a non-empty operator, and "EQUALS" as the only operator for
   * ManualQCFlag.
   */
  private boolean validate() {

    boolean valid = true;

    String errortitle = CGHMessages.getErrorMessage(2005);
    int size = 0;
    // With no filter there is nothing to save; the flag is cleared and the controls disabled so no
    // further save is offered.
    if (currentFilter == null) {
      filterUpdated = false;
      setControlsEnabled(false);
      return false;
    }

    if (currentFilter.getName().length() > 50) {
      JOptionPane.showMessageDialog(dlg, CGHMessages.getPattern("VALIDATION_NAME_LENGTH", new String[] {Integer.toString(50)}), errortitle, JOptionPane.WARNING_MESSAGE);
      return false;
    }

    size = tempConditions.size();

    for (int i = 0; i < size; i++) {
      Condition condition = (Condition) tempConditions.get(i);

      String operand = condition.getOperand();
      String operator = condition.getOperator();
      String value = condition.getValue();

      MicroArrayAttribute attrib = CGHUtil.getAttribute(operand);
      if (attrib == null || value == null || (!operand.equals("ManualQCFlag") && value.length() == 0) || operator == null
          || operator.length() == 0) {

        JOptionPane.showMessageDialog(dlg, CGHMessages
            .getMessage("FILTER_VALIDATION_EMPTY"), errortitle,
            JOptionPane.WARNING_MESSAGE);

        return false;
      } else {
        
        if (operand.equals("ManualQCFlag")) {
          if (!operator.equals("EQUALS")) {
            JOptionPane.showMessageDialog(dlg, CGHMessages.getPattern(31286, new String[] {"ManualQCFlag"}), errortitle, JOptionPane.WARNING_MESSAGE);
            return false;
          }
        }

        // The value must fit the attribute's data type code. Code 0 must parse as an int, so "2.5"
        // fails; code 1 must parse as a double, so "2.5" passes; code 4 accepts only "true" or
        // "false" in any case. Other codes are not checked.
        switch (attrib.getDataType()) {
        case 0: {
          try {
            Integer.parseInt(value);
          } catch (NumberFormatException e) {
            JOptionPane.showMessageDialog(dlg, CGHMessages.getPattern(
                    "ATTRIBUTE_DATAFORMAT_ERROR", new String[] { value }),
                errortitle, JOptionPane.WARNING_MESSAGE);
            return false;
          }
          break;
        }
        case 1: {
          try {
            Double.parseDouble(value);
          } catch (NumberFormatException e) {
            JOptionPane.showMessageDialog(dlg, CGHMessages.getPattern(
                    "ATTRIBUTE_DATAFORMAT_ERROR", new String[] { value }),
                errortitle, JOptionPane.WARNING_MESSAGE);
            return false;
          }
          break;
        }
        case 4: {
          if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false")) {
            // Do nothing
          } else {
            JOptionPane.showMessageDialog(dlg, CGHMessages.getPattern(
                    "ATTRIBUTE_DATAFORMAT_ERROR", new String[] { value }),
                errortitle, JOptionPane.WARNING_MESSAGE);
            return false;
          }
          break;
        }
        default: {
          break;
        }
        }
      }
    }
    return valid;
  }

  /**
   * Turns a display symbol into the stored operator name. Anything else gives "", which validate
   * reports as an empty operator.
   */
  private String getOperatorFromSymbol(String str) {

    if (str.equals("=")) {
      return "EQUALS";
    }
    if (str.equals("<")) {
      return "LT";
    }
    if (str.equals("<=")) {
      return "LTE";
    }
    if (str.equals(">")) {
      return "GT";
    }
    if (str.equals(">=")) {
      return "GTE";
    }
    return "";
  }

  /**
   * Compares against the localized labels, so only those exact strings give "OR"; any other text,
   * including "", falls back to "AND".
   */
  private String getLogicalOperFromSymbol(String str) {
    if (str.equals(CGHMessages.getMessage(5020))) {
      return "AND";
    } else if (str.equals(CGHMessages.getMessage(5021))) {
      return "OR";
    }

    return "AND";
  }

  /**
   * enable governs only the combo and, together with a selected filter, the radios. Update and
   * Reset follow filterUpdated; Delete and Rename need currentFilter to be in the saved list; the
   * condition buttons need a filter, and delete also needs at least one condition.
   * setEditableBtnsStatus may override these afterwards for read-only filters.
   */
  private void setControlsEnabled(boolean enable) {
    filterComboBox.setEnabled(enable);

    includeBtn.setEnabled(enable && currentFilter != null);
    excludeBtn.setEnabled(enable && currentFilter != null);

    updateBtn.setEnabled(filterUpdated);
    deleteBtn.setEnabled(filters.size() > 0 && filters.contains(currentFilter));
    renameBtn.setEnabled(filters.size() > 0 && filters.contains(currentFilter));
    resetBtn.setEnabled(filterUpdated);
    newConditionButton.setEnabled(currentFilter != null);
    deleteConditionButton
        .setEnabled(currentFilter != null
            && (tempConditions != null && tempConditions.size() > 0));

  }

  /**
   * Lets other components find out whether this dialog holds unsaved edits.
   */
  public boolean isFilterUpdated() {
    return filterUpdated;
  }

  /**
   * For a read-only filter, disables rename, delete, both condition buttons and the table, with
   * message 31247 as their tooltip; the radios keep working but their listeners undo clicks. For
   * an editable filter it enables these unconditionally, replacing what setControlsEnabled chose,
   * and clears the tooltips.
   */
  private void setEditableBtnsStatus(boolean isEditable) {
 
    String errorToolTip = null;
    if (!isEditable) {
      errorToolTip = CGHMessages.getMessage(31247);
    } else {
      errorToolTip = null;
    }
    
    renameBtn.setEnabled(isEditable);
    renameBtn.setToolTipText(errorToolTip);
  
    newConditionButton.setEnabled(isEditable);
    newConditionButton.setToolTipText(errorToolTip);
    
    deleteConditionButton.setEnabled(isEditable);
    deleteConditionButton.setToolTipText(errorToolTip);
    
    includeBtn.setToolTipText(errorToolTip);
    excludeBtn.setToolTipText(errorToolTip);
    
    deleteBtn.setEnabled(isEditable);
    deleteBtn.setToolTipText(errorToolTip);
    conditionTable.setEnabled(isEditable);    
    conditionTable.setToolTipText(errorToolTip);
  }

}
