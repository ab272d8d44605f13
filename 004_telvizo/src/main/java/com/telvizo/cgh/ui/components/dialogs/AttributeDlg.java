/*
 * Provides a Swing dialog for creating, editing, saving and deleting microarray attributes. A
 * combo box picks the attribute, two more combo boxes set its data type and value kind, and a
 * one-column table edits its list of allowed values. createUI builds the widgets, then
 * showDataInDialog loads the attributes from CGHUtil, installs the listeners and shows the first
 * one. Edits go into working fields (tempValues, tempDataType, tempAttribType) and set the dirty
 * flag attribUpdated, and updateButtonClicked validates them, writes them onto the attribute and
 * stores it through CGHUtil. After each change, setControlsEnabled recomputes the enabled state of
 * the combo boxes and edit buttons from this shared state.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.MicroArrayAttribute;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CombineReplicatePanel;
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
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class AttributeDlg extends CGHDialog {
    private JLabel nameLbl;
    private JComboBox attribComboBox;
    private JComboBox dataTypeComboBox;
    private JComboBox attribTypeComboBox;
    private JTable attribValueTable;

    private JButton resetBtn;
    private JButton deleteBtn;
    private JButton updateBtn;
    private JButton newBtn;

    /**
     * Dirty flag for the current attribute. While it is true, the Update and Reset buttons are
     * enabled, and switching attributes, creating one or closing the dialog first asks whether to
     * save.
     */
    private boolean attribUpdated = false;
    /**
     * Working copy of the current attribute's value list, shown by ValueTableModel and edited in
     * place. It is copied from the attribute on load and written back only by updateButtonClicked.
     */
    private ArrayList tempValues;
    /**
     * Numeric data-type code chosen in the data-type combo box and written onto the attribute on
     * save. Only the data-type listener sets it.
     */
    private int tempDataType;
    /**
     * Internal value-kind string such as "MULTI_VALUED". It decides whether the table shows rows
     * and whether the value buttons are enabled.
     */
    private String tempAttribType;

    private MicroArrayAttribute currentAttribute;
    /**
     * Snapshot of the stored attributes, reloaded after each save or delete. Its length is
     * compared with the combo's item count to detect an unsaved new attribute.
     */
    private MicroArrayAttribute[] attributes;

    /**
     * True while the chosen data type is code 4. It disables the value-kind combo and both value
     * buttons in setControlsEnabled.
     */
    private boolean isBooleanValue;

    /**
     * The order matters: getDataTypeFromSymbol maps these entries by position, and index 3 is the
     * default selection when there is no attribute.
     */
    private String[] dataTypes = {
            CGHMessages.getMessage(5016),
            CGHMessages.getMessage(5017),
            CGHMessages.getMessage(5018),
            CGHMessages.getMessage(5019)
    };

    /**
     * getAttribTypeFromSymbol maps these entries by position to MULTI_VALUED, SINGLE_VALUED,
     * DYNAMIC_VALUED and FIX_MULTI_VALUED.
     */
    private String[] attribTypes = {
            CGHMessages.getMessage("ATTRIB_TYPE_MULTI"),
            CGHMessages.getMessage("ATTRIB_TYPE_SINGLE"),
            CGHMessages.getMessage("ATTRIB_TYPE_DYNAMIC"),
            CGHMessages.getMessage(30991)
    };
    /**
     * Table point of the last right-click, saved by showValuePopUp so that deleteValue knows which
     * row to remove.
     */
    private Point menuClickPoint;
    private JButton newValueButton;
    private JButton deleteValueButton;
    /**
     * Attribute names whose data type and value kind are locked, and which cannot be deleted, in
     * setControlsEnabled.
     */
    private ArrayList<String> mandateColumns=new ArrayList<String>();


    public AttributeDlg() {

    }

    public Dimension getDialogSize()
    {
        return null;
    }

    public String setDialogTitle()
    {
        return CGHMessages.getMessage(5108);
    }

    /**
     * Create the UI
     */
    public void createUI(JPanel panel) {
        // Lays out the main panel across two columns with all extra space, and puts the four edit
        // buttons and the close button in the row beneath it.
        GridBagLayout gridbag = new GridBagLayout();
        panel.setLayout(gridbag);

        mandateColumns.add("Extraction Status");
        mandateColumns.add("Polarity");
        mandateColumns.add("Green Sample");
        mandateColumns.add("Red Sample");
        mandateColumns.add("Array ID");
        // The four edit buttons must exist before getMainPanel runs, because that method sets
        // their text and listeners.
        resetBtn = new JButton();
        deleteBtn = new JButton();
        updateBtn = new JButton();
        newBtn = new JButton();

        JPanel mainPanel = getMainPanel();
        JButton doneBtn = new JButton();


        resetBtn.setMnemonic('r');
        deleteBtn.setMnemonic('d');
        updateBtn.setMnemonic('u');
        newBtn.setMnemonic('n');
        doneBtn.setMnemonic('c');

        JPanel btnPanel = new JPanel();
        GridLayout buttonLayout = new GridLayout(1, 4, 5, 5);

        btnPanel.setLayout(buttonLayout);
        btnPanel.add(newBtn);
        btnPanel.add(updateBtn);
        btnPanel.add(resetBtn);
        btnPanel.add(deleteBtn);


        // The close button goes through closeButtonClicked, so pending edits trigger the save
        // prompt before the dialog closes.
        doneBtn.setText(CGHMessages.getMessage(5009));
        doneBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                closeButtonClicked();
            }
        });


        // Weights of 1.0 on both axes let the attribute panel take all resizing, while the button
        // row keeps its preferred size.
        panel.add(mainPanel, getConstraints(0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, new Insets(10, 10, 5, 10),
                0, 0));
        panel.add(btnPanel, getConstraints(0, 1, 1, 1, 0.2, 0.2, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, new Insets(0, 0, 10, 0),
                0, 0));
        panel.add(doneBtn, getConstraints(1, 1, 1, 1, 0.9, 0.2, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(0, 0, 10, 15),
                0, 0));
    }


    /**
     * Get the Main Panel in the dialog
     * @return Main Panel created for this dialog
     */
    private JPanel getMainPanel() {
        // Builds the titled panel: a top row holding the attribute picker, the data-type combo and
        // the value-kind combo, then a separator, then the value table with the add/delete value
        // buttons beside it.
        nameLbl = new JLabel();

        TitledBorder titledBorder = new TitledBorder(CGHMessages.getMessage(5015) + " " + CGHMessages.getMessage(5108));
        attribComboBox = new JComboBox();
        // The attribute picker gets a fixed 343x24 size, so long attribute names do not resize the
        // row.
        Dimension cbDim = new Dimension(343, 24);
        attribComboBox.setPreferredSize(cbDim);
        attribComboBox.setMinimumSize(cbDim);
        attribComboBox.setMaximumSize(cbDim);
        attribComboBox.setEditable(false);
        dataTypeComboBox = new JComboBox(dataTypes);
        attribTypeComboBox = new JComboBox(attribTypes);
        attribValueTable = new JTable();
        attribValueTable.setToolTipText(CGHMessages.getMessage("ATTRIBUTE_DIALOG_TOOLTIP"));
        attribValueTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        // Column reordering is switched off; the model has a single column.
        attribValueTable.getTableHeader().setReorderingAllowed(false);


        JScrollPane table = new JScrollPane(attribValueTable);

        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new GridBagLayout());
        mainPanel.setBorder(titledBorder);

        nameLbl.setText(CGHMessages.getMessage(5010));
        resetBtn.setText(CGHMessages.getMessage(5011));
        resetBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                resetButtonClicked();
            }
        });

        deleteBtn.setText(CGHMessages.getMessage(5012));
        deleteBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                deleteButtonClicked();
            }
        });

        updateBtn.setText(CGHMessages.getMessage(5013));
        updateBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                updateButtonClicked();
            }
        });

        newBtn.setText(CGHMessages.getMessage(5014));
        newBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                newButtonClicked();
            }
        });

        JPanel buttonPanel = new JPanel();
        GridLayout gridLayout = new GridLayout(2, 1, 5, 5);
        buttonPanel.setLayout(gridLayout);

        final JButton newValueBtn = new JButton(CGHMessages.getMessage(5113));
        newValueBtn.setMnemonic('e');
        newValueBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                addNewValue();
            }
        });
        // Kept in fields so that setControlsEnabled can enable or disable these buttons and the
        // popup menu can copy their state.
        this.newValueButton = newValueBtn;
        buttonPanel.add(newValueBtn);

        final JButton deleteValueBtn = new JButton(CGHMessages.getMessage(5114));
        deleteValueBtn.setMnemonic('l');
        deleteValueBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                deleteValues();
            }
        });
        this.deleteValueButton = deleteValueBtn;
        buttonPanel.add(deleteValueBtn);


        JLabel label2 = new JLabel();
        label2.setText("Type");


        JLabel label3 = new JLabel();
        label3.setText("Property");


        mainPanel.add(nameLbl, getConstraints(0, 0, 1, 1, 0.2, 0, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, new Insets(10, 5, 10, 5), 0, 0));
        mainPanel.add(attribComboBox, getConstraints(1, 0, 1, 1, 0.8, 0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(10, 5, 10, 5), 0, 0));
        mainPanel.add(label2, getConstraints(2, 0, 1, 1, 0.1, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(10, 5, 10, 5), 0, 0));
        mainPanel.add(dataTypeComboBox, getConstraints(3, 0, 1, 1, 0.1, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(10, 5, 10, 5), 0, 0));
        mainPanel.add(label3, getConstraints(4, 0, 1, 1, 0.1, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(10, 5, 10, 5), 0, 0));
        mainPanel.add(attribTypeComboBox, getConstraints(5, 0, 1, 1, 0.1, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(10, 5, 10, 5), 0, 0));

        // A fixed 320x120 preferred and minimum size keeps the table visible when the dialog is
        // small.
        table.setPreferredSize(new Dimension(320, 120));
        table.setMinimumSize(new Dimension(320, 120));

        JSeparator separator = new JSeparator();
        mainPanel.add(separator, getConstraints(0, 1, 8, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 2));
        mainPanel.add(table, getConstraints(0, 2, 5, 3, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        mainPanel.add(buttonPanel, getConstraints(5, 3, 8, 2, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        return mainPanel;
    }

    /**
     * Removes the row under the last right-click from tempValues, marks the attribute dirty and
     * redraws the table. An emptied list gets one blank entry, so a multi-valued table still shows
     * a row to type into.
     */
    private void deleteValue() {
        int row = attribValueTable.rowAtPoint(menuClickPoint);
        tempValues.remove(row);
        attribUpdated = true;
        if (tempValues.size() == 0)
            tempValues.add("");

        ((AbstractTableModel) attribValueTable.getModel()).fireTableDataChanged();
        setControlsEnabled(true);
    }

    public void dialogClosing() {

    }

    public void dialogClosed() {

    }

    public boolean closeOnSuccess() {
    	return false;
    }

    /**
     * Left empty: attributes are saved through CGHUtil when Update is pressed, not through the
     * workspace.
     */
    public void setDataInWorkSpace(WorkSpace workSpace) {
    }

    /**
     * Loads the stored attributes into the picker and selects the first one, or disables the
     * controls when there are none. The combo listeners are attached only after the initial
     * selections, so loading does not mark the attribute dirty.
     */
    public void showDataInDialog(WorkSpace workSpace)
    {
        // Sends the window's close box through the same save prompt as the close button.
        dlg.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                closeButtonClicked();
            }
        });
        attributes = CGHUtil.getMicroArrayAttributes();
        for (int count = 0; count < attributes.length; count++) {
            attribComboBox.addItem(attributes[count]);
        }
        if (attributes.length > 0)
            currentAttribute = attributes[0];
        else {
            currentAttribute = null;
            setControlsEnabled(false);
        }

        // A right-click or platform popup trigger on release opens the add/delete value menu at
        // the click point.
        attribValueTable.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent me) {
                if (me.isPopupTrigger() || SwingUtilities.isRightMouseButton(me)) {
                    showValuePopUp((Component) me.getSource(), me.getPoint());
                }
            }
        });
        // The model reads tempValues and tempAttribType live, so every change to those fields only
        // needs fireTableDataChanged to show.
        attribValueTable.setModel(new ValueTableModel());
        attribValueTable.getColumnModel().getColumn(0).setCellEditor(new ValueCellEditor(new JTextField()));
        if (currentAttribute != null) {
            dataTypeComboBox.setSelectedItem(currentAttribute.getDataTypeDisplayString());
            attribTypeComboBox.setSelectedItem(currentAttribute.getAttributeTypeDisplayString());
        }
        else {
            // With no attributes, the last data-type entry and the first value-kind entry are
            // shown as defaults.
            dataTypeComboBox.setSelectedIndex(3);
            attribTypeComboBox.setSelectedIndex(0);
        }

        // Turns the chosen display text into a data-type code, applies the boolean presets when
        // the code is 4, and marks the attribute dirty. Without a current attribute it does
        // nothing.
        dataTypeComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                if (currentAttribute != null) {
                    JComboBox comboBox = (JComboBox) e.getSource();
                    tempDataType = getDataTypeFromSymbol(comboBox.getSelectedItem().toString());
                    updateOnBooleanField(tempDataType);
                    attribUpdated = true;
                    setControlsEnabled(true);
                }
            }
        });

        // A String selection renames the current attribute directly on the object when the name is
        // non-empty and different. An attribute object selection switches attributes, offering to
        // save pending edits first; Cancel or a failed save leaves the current attribute in place.
        attribComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                JComboBox comboBox = (JComboBox) e.getSource();
                Object selItem = comboBox.getSelectedItem();
                int sindex;

                if (selItem instanceof String) {
                    String selectedName = (String) selItem;
                    if (currentAttribute != null && !currentAttribute.getName().equals(selectedName) &&
                            selectedName.length() > 0) {
                        currentAttribute.setName(selectedName);
                        attribUpdated = true;
                        setControlsEnabled(true);
                    }
                }
                else {
                    // The index is read before any item is removed below, so it still refers to
                    // the position the user picked.
                    sindex = comboBox.getSelectedIndex();
                    int choice = JOptionPane.YES_OPTION;
                    if (attribUpdated) {
                        choice = confirmAttributeSave();
                        if (choice == JOptionPane.CANCEL_OPTION)
                            return;
                        else if (choice == JOptionPane.YES_OPTION) {
                            if (!updateButtonClicked())
                                return;
                        }
                    }
                    // More items than stored attributes means an unsaved attribute from New is in
                    // the list. Unless the user chose to save it, that item is dropped and the
                    // last stored attribute becomes current. Example: 3 stored attributes plus 1
                    // new item gives a count of 4 > 3.
                    if (comboBox.getItemCount() > attributes.length && choice != JOptionPane.YES_OPTION) {
                        comboBox.removeItem(currentAttribute);
                        currentAttribute = attributes[attributes.length - 1];
                    }
                    // An index beyond the stored list (the unsaved item) keeps the attribute
                    // chosen above.
                    if (sindex < attributes.length)
                        currentAttribute = attributes[sindex];

                    updateDialogOnAttributeChange();
                    updateOnBooleanField(currentAttribute.getDataType());
                    // Cleared after the reload because loading the new attribute's types through
                    // the combo boxes fires listeners that set the flag.
                    attribUpdated = false;
                    setControlsEnabled(true);
                }
            }
        });

        // Records the chosen value kind and marks the attribute dirty. Single-valued and dynamic
        // kinds lock the table and value buttons, and the table refresh then shows zero rows
        // because getRowCount counts rows only for the multi-valued kinds.
        attribTypeComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                if (currentAttribute != null) {
                    JComboBox comboBox = (JComboBox) e.getSource();
                    comboBox.getSelectedIndex();
                    tempAttribType = getAttribTypeFromSymbol((String) comboBox.getSelectedItem());

                    attribUpdated = true;
                    setControlsEnabled(true);

                    if ("SINGLE_VALUED".equals(tempAttribType) || "DYNAMIC_VALUED".equals(tempAttribType)) {
                        attribValueTable.setEnabled(false);
                        newValueButton.setEnabled(false);
                        deleteValueButton.setEnabled(false);
                    }
                    else
                        attribValueTable.setEnabled(true);

                    ((AbstractTableModel) attribValueTable.getModel()).fireTableDataChanged();
                }
            }
        });


        // Fills the working fields from the first attribute, or with a single blank value when
        // there is none.
        updateDialogOnAttributeChange();
        if (currentAttribute != null)
            setControlsEnabled(true);

    }

    /**
     * Maps a display string to the internal value-kind string by its position in attribTypes; any
     * unmatched text falls back to SINGLE_VALUED.
     */
    private String getAttribTypeFromSymbol(String sym) {
        if (attribTypes[0].equals(sym))
            return "MULTI_VALUED";
        else if (attribTypes[1].equals(sym))
            return "SINGLE_VALUED";
        else if (attribTypes[2].equals(sym))
            return "DYNAMIC_VALUED";
        else if (attribTypes[3].equals(sym))
            return "FIX_MULTI_VALUED";

        return "SINGLE_VALUED";
    }

    /**
     * Appends a blank value and selects it. Because getRowCount reads tempValues directly, the new
     * row already counts for a multi-valued kind, while single-valued and dynamic kinds report
     * zero rows and skip the selection.
     */
    private void addNewValue() {
        attribUpdated = true;
        tempValues.add("");

        if (((tempValues.size() - 1) < attribValueTable.getRowCount()))
            attribValueTable.setRowSelectionInterval(tempValues.size() - 1, tempValues.size() - 1);

        attribValueTable.requestFocus();
        //refresh the table with the added row.
        ((AbstractTableModel) attribValueTable.getModel()).fireTableDataChanged();

        setControlsEnabled(true);
    }

    /**
     * Deletes every selected row. Each removal shifts later rows up by one, so the index is
     * reduced by the number already removed. Example: selected rows {1, 3} remove index 1, then
     * index 3 - 1 = 2.
     */
    private void deleteValues() {
        int[] selectedRows = attribValueTable.getSelectedRows();
        int count = 0;

        if (selectedRows.length > 0) {
            for (int counter = 0; counter < selectedRows.length; counter++) {
                tempValues.remove(selectedRows[counter] - count);
                count++;
                attribUpdated = true;
            }
            // An emptied list keeps one blank entry, as in deleteValue.
            if (tempValues.size() == 0)
                tempValues.add("");
        }
        //refresh the table after the deletion.
        ((AbstractTableModel) attribValueTable.getModel()).fireTableDataChanged();
        setControlsEnabled(true);
    }

    /**
     * Builds a fresh popup each time, with add and delete items whose enabled state copies the two
     * value buttons. Delete goes through deleteValue and acts on the row under the click, not on
     * the selection.
     */
    private void showValuePopUp(Component component, Point point) {
        JPopupMenu popupMenu = new JPopupMenu();
        menuClickPoint = point;
        JMenuItem item = new JMenuItem(CGHMessages.getMessage(5113));
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addNewValue();
            }
        });
        item.setEnabled(newValueButton.isEnabled());
        popupMenu.add(item);

        item = new JMenuItem(CGHMessages.getMessage(5114));
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                deleteValue();
            }
        });
        item.setEnabled(deleteValueButton.isEnabled());
        popupMenu.add(item);
        popupMenu.show(component, point.x, point.y);

    }

    //Handler functions
    private void closeButtonClicked() {
        int choice = JOptionPane.CANCEL_OPTION;
        // if attribute updated, ask whether to save it before closing.
        if (attribUpdated) {
            choice = confirmAttributeSave();
            if (choice == JOptionPane.YES_OPTION) {
                if (updateButtonClicked()) {
                    close();
                    WorkSpace.getInstance().set(CGHWorkspaceKeys.TABLE_COL_CHANGED, true);
                    callCommand("REFRESH_SAF_TABLE_ON_ATRRIBUTE_EDIT");
                    //Refreshing on attribute edit.
                    CGHUtil.setIsArrayDeletedOrSafRowUpdated(true);
                }
            } else if (choice == JOptionPane.NO_OPTION)
                close();
        } else {
            // With nothing pending, a refresh is still requested if an earlier save or delete in
            // this session set the column-changed flag.
            Object delete = WorkSpace.getInstance().get(CGHWorkspaceKeys.TABLE_COL_CHANGED);
            if (delete != null)
            {
                if ((Boolean) delete)
                {
                    callCommand("REFRESH_SAF_TABLE_ON_ATRRIBUTE_EDIT");
                }
            }

            close();
        }
    }

    /**
     * Offers to save pending edits, asks for a name, checks its length and uniqueness, then adds
     * an unsaved attribute to the picker and selects it. The attribute stays in memory until
     * Update, and switching away without saving removes it again (see the picker listener).
     */
    private void newButtonClicked() {
        int choice;
        if (attribUpdated) {
            choice = confirmAttributeSave();
            if (choice == JOptionPane.CANCEL_OPTION)
                return;
            else if (choice == JOptionPane.YES_OPTION) {
                if (!updateButtonClicked())
                    return;
            }
            attribUpdated = false;
        }

        String newName = "";

        // Get the new attribute name from the user.
        do {
            if ((newName.trim()).length() == 0 || newName.length() > 50) {
                newName = JOptionPane.showInputDialog(getPane(),
                        CGHMessages.getMessage(5112));
                if (newName == null || newName.trim().length() == 0)
                    return;
            }
            else
                break;
        } while (newName.trim().length() <= 50);

        if (newName.trim().length() > 50) {
            JOptionPane.showMessageDialog(dlg,
                    CGHMessages.getPattern("VALIDATION_NAME_LENGTH", new String[]{Integer.toString(50)}),
                    CGHMessages.getMessage(2005), JOptionPane.WARNING_MESSAGE);
            return;
        }

        // Validate attribute name for uniqueness.
        MicroArrayAttribute attrib = CGHUtil.getAttribute(newName);
        if (attrib != null) {
            JOptionPane.showMessageDialog(dlg,
                    CGHMessages.getPattern("ATTRIBUTE_NAME_EXISTS", new String[]{newName}),
                    CGHMessages.getMessage(2004), JOptionPane.WARNING_MESSAGE);
            return;
        }

        //Create an attribute with default type, datatype and value list.
        currentAttribute = new MicroArrayAttribute(newName);
        currentAttribute.setReadOnly(false);
        currentAttribute.setShowInGroupBy(true);
        currentAttribute.setShowInProperties(true);
        currentAttribute.setFilterColumn(true);
        attribComboBox.addItem(currentAttribute);
        attribUpdated = false;
        attribComboBox.setSelectedItem(currentAttribute);
        updateDialogOnAttributeChange();
        attribUpdated=true;
        setControlsEnabled(true);
    }


    /**
     * Saves pending edits for the current attribute and returns false only when validation fails;
     * with nothing pending it returns true without saving. It always sets the column-changed flag
     * first, so the close path later requests a refresh.
     */
    private boolean updateButtonClicked() {
        WorkSpace.getInstance().set(CGHWorkspaceKeys.TABLE_COL_CHANGED, true);
        if (attribUpdated) {
            try {
                // Ends any active cell edit so the typed text reaches tempValues through
                // setValueAt before validation; any exception from this is ignored.
                attribValueTable.getCellEditor(attribValueTable.getEditingRow(), attribValueTable.getEditingColumn()).stopCellEditing();
            }
            catch (Exception e) {
            }

            if (!validate())
                return false;

            CombineReplicatePanel combinePanel = (CombineReplicatePanel) getUiManager().getCGHComponent("combineReplicatePane");
            // An attribute not yet known to CGHUtil is new, so it is also offered as a group-by
            // choice in the combine-replicate panel.
            if (combinePanel != null && CGHUtil.getAttribute(currentAttribute.getName()) == null)
                combinePanel.addGroupByAttribute(currentAttribute.getName());

            currentAttribute.setDataType(tempDataType);
            currentAttribute.setType(tempAttribType);
            ArrayList tempList;
            // Only the two multi-valued kinds keep a value list; the other kinds are saved with an
            // empty list.
            if (!"MULTI_VALUED".equals(tempAttribType) && !"FIX_MULTI_VALUED".equals(tempAttribType))
                tempValues.clear();

            tempList = new ArrayList();
            // Drops duplicate values and keeps the first occurrence in order; example: ["a", "b",
            // "a"] becomes ["a", "b"].
            if ("MULTI_VALUED".equals(tempAttribType) || "FIX_MULTI_VALUED".equals(tempAttribType)) {
                for (int count = 0; count < tempValues.size(); count++) {
                    if (!tempList.contains(tempValues.get(count)))
                        tempList.add(tempValues.get(count));
                }
                tempValues = tempList;
            }

            currentAttribute.setListOfValues(tempValues);

            CGHUtil.setListOfValuesForAttrib(currentAttribute);


            // update the attribute combo box and other controls.
            attributes = CGHUtil.getMicroArrayAttributes();
            attribUpdated = false;

            // The picker's first listener is taken to be the one from showDataInDialog. It is
            // detached while the items are rebuilt so that clearing and refilling do not switch
            // attributes or prompt, and it is re-attached before the selection is restored.
            ActionListener attribComboListener = attribComboBox.getActionListeners()[0];
            attribComboBox.removeActionListener(attribComboListener);
            attribComboBox.removeAllItems();
            for (int count = 0; count < attributes.length; count++)
                attribComboBox.addItem(attributes[count]);

            attribComboBox.addActionListener(attribComboListener);
            attribComboBox.setSelectedItem(currentAttribute);
            // Fresh copy of the stored list, so later table edits do not change the saved
            // attribute until the next Update.
            tempValues = (ArrayList) CGHUtil.deepCopy(currentAttribute.getListOfValues());

            // Set the boolean to refresh the table after adding a new attributes values.
            CGHUtil.setIsArrayDeletedOrSafRowUpdated(true);

            setControlsEnabled(true);
        }
        return true;
    }

    /**
     * Refuses the protected columns, asks for confirmation, removes the stored attribute from
     * CGHUtil and from the group-by panel, and selects another remaining entry. For an attribute
     * that was never saved, it only takes the picker's selection as current.
     */
    private void deleteButtonClicked() {
        try {
            //Showing the warning dialog
            // Warning if the attribute is mandatory
            if (!validateMandatoryCols()) {
                JOptionPane.showMessageDialog(CGHUIManager.frame,
                        getLiteral(31003), getLiteral(2005), JOptionPane.ERROR_MESSAGE);
                return;
            }
            else {
                if (JOptionPane.showConfirmDialog(CGHUIManager.frame, "Do you want to delete the selected attribute permanently?", CGHMessages.getMessage(5157), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
                    return;
            }

            if (CGHUtil.getAttribute(currentAttribute.getName()) != null) {
                CGHUtil.removeAttribute(currentAttribute.getName());
                CombineReplicatePanel combinePanel = (CombineReplicatePanel) getUiManager().getCGHComponent("combineReplicatePane");
                if (combinePanel != null)
                    combinePanel.removeGroupByAttribute(currentAttribute.getName());
                attributes = CGHUtil.getMicroArrayAttributes();

                // Cleared first: removing items fires the combo listener, which must not offer to
                // save the deleted attribute.
                attribUpdated = false;
                // The last remaining item empties the picker and disables it.
                if (attribComboBox.getItemCount() <= 1) {
                    attribComboBox.removeAllItems();
                    currentAttribute = null;
                    attribComboBox.setEnabled(false);
                    dataTypeComboBox.setEnabled(false);
                }
                else {
                    //reset the data members.
                    attribComboBox.removeItem(currentAttribute);
                    currentAttribute = (MicroArrayAttribute) attribComboBox.getSelectedItem();
                }
            }
            else
                currentAttribute = (MicroArrayAttribute) attribComboBox.getSelectedItem();
        }
        catch (ArrayIndexOutOfBoundsException ex) {
            currentAttribute = null;
        }

        // Re-checks the enabled state for whichever attribute is now current, or disables the
        // controls if none remain.
        if (currentAttribute == null)
            setControlsEnabled(false);
        else
            setControlsEnabled(true);

        // Set the boolean to refresh the table after removing a new attributes.
        CGHUtil.setIsArrayDeletedOrSafRowUpdated(true);

        // Set the boolean to refresh the same datapanel.
        WorkSpace.getInstance().set(CGHWorkspaceKeys.TABLE_COL_CHANGED, true);
        updateDialogOnAttributeChange();
    }

    /**
     * Returns false for the four names that cannot be deleted, compared without case against the
     * picker's selected text.
     */
    private boolean validateMandatoryCols() {

        String col = attribComboBox.getSelectedItem().toString();
        if (col.equalsIgnoreCase("Array ID") || col.equalsIgnoreCase("Green Sample") || col.equalsIgnoreCase("Red Sample")
                || col.equalsIgnoreCase("Polarity")) {
            return false;
        }

        return true;
    }

    /**
     * Reloads the current attribute into the working fields, which discards unsaved edits. The
     * flag is cleared only for a stored attribute, so an attribute created with New stays unsaved.
     */
    private void resetButtonClicked() {
        if (CGHUtil.getAttribute(currentAttribute.getName()) != null)
            attribUpdated = false;

        updateDialogOnAttributeChange();
        setControlsEnabled(true);
    }

    /**
     * Copies the current attribute into the working fields and sets both combo boxes to match. The
     * flag is saved and restored because those selections fire the combo listeners, which would
     * otherwise mark the attribute dirty.
     */
    private void updateDialogOnAttributeChange() {
        //Reset the data member .. so that setContrlsEnabled works properlly
        boolean tmpAttribUpdated = attribUpdated;

        //reflect attribute change in the UI.
        if (currentAttribute != null) {
            // Deep copy, so table edits do not touch the attribute until it is saved.
            tempValues = (ArrayList) CGHUtil.deepCopy(currentAttribute.getListOfValues());
            tempAttribType = currentAttribute.getType();
            dataTypeComboBox.setSelectedItem(currentAttribute.getDataTypeDisplayString());
            attribTypeComboBox.setSelectedItem(currentAttribute.getAttributeTypeDisplayString());
        }
        else {
            tempValues = null;
            tempAttribType = null;
            dataTypeComboBox.setSelectedIndex(3);
        }

        attribUpdated = tmpAttribUpdated;
        setControlsEnabled(true);

        // Without an attribute, the list holds one blank value so that table and button code can
        // rely on a non-null list.
        if (tempValues == null) {
            tempValues = new ArrayList();
            tempValues.add("");
        }

        ((AbstractTableModel) attribValueTable.getModel()).fireTableDataChanged();
        attribValueTable.requestFocus();
    }

    /**
     * Returns the YES, NO or CANCEL option from a save prompt shown over the dialog's pane.
     */
    private int confirmAttributeSave() {
        return JOptionPane.showConfirmDialog(getPane(),
                CGHMessages.getMessage(5110),
                CGHMessages.getMessage(5111),
                JOptionPane.YES_NO_CANCEL_OPTION);
    }

    /**
     * Maps a display string to a data-type code by position in dataTypes: entries 0, 1, 2 and 3
     * give 0, 1, 4 and 2, and unmatched text gives 2.
     */
    private int getDataTypeFromSymbol(String sym) {
        if (sym.equals(CGHMessages.getMessage(5016)))
            return 0;
        else if (sym.equals(CGHMessages.getMessage(5017)))
            return 1;
        else if (sym.equals(CGHMessages.getMessage(5018)))
            return 4;
        else if (sym.equals(CGHMessages.getMessage(5019)))
            return 2;

        return 2;
    }

    /**
     * Checks the name length, and for multi-valued kinds checks each value against the chosen data
     * type. The first bad value shows a warning and returns false.
     */
    private boolean validate() {
        getDataTypeFromSymbol(dataTypeComboBox.getSelectedItem().toString());
        boolean valid = true;

        String titleStr = CGHMessages.getMessage(2005);
        String errMessage;

        if (currentAttribute.getName().length() > 50) {
            JOptionPane.showMessageDialog(dlg,
                    CGHMessages.getPattern("VALIDATION_NAME_LENGTH", new String[]{Integer.toString(50)}),
                    CGHMessages.getMessage(2005), JOptionPane.WARNING_MESSAGE);
            return false;
        }

        if ("MULTI_VALUED".equals(tempAttribType) || "FIX_MULTI_VALUED".equals(tempAttribType)) {
            // The pending data type is put on the attribute while isValueValidForDataType runs,
            // and the old type is restored if a value fails.
            int saveType = currentAttribute.getDataType();

            currentAttribute.setDataType(tempDataType);

            int count = tempValues.size();
            for (int pos = 0; pos < count; pos++) {
                String valStr = (String) tempValues.get(pos);
                valid = currentAttribute.isValueValidForDataType(valStr);
                if (!valid) {
                    errMessage = CGHMessages.getPattern("ATTRIBUTE_DATAFORMAT_ERROR", new String[]{valStr});
                    JOptionPane.showMessageDialog(dlg, errMessage, titleStr, JOptionPane.WARNING_MESSAGE);
                    currentAttribute.setDataType(saveType);
                    return false;
                }
            }
        }
        return valid;
    }

    /**
     * Recomputes the enabled state from currentAttribute, attribUpdated, tempAttribType,
     * tempValues and isBooleanValue. The parameter affects only the three combo boxes. It reads
     * attributes.length, so attributes must be loaded before the first call.
     */
    private void setControlsEnabled(boolean enable) {
        // Check whether the current attribute is mandatory or the extraction status
        boolean mandatoryattr = false;
        boolean extractionstatusattr = false;
        // Protected names lock the data type and value kind and disable Delete. Extraction Status
        // also disables the value buttons.
        if (currentAttribute != null && mandateColumns.contains(currentAttribute.getName())) {
            mandatoryattr = true;
        }

        if (currentAttribute != null && currentAttribute.getName().equalsIgnoreCase("Extraction Status")) {
            extractionstatusattr = true;
        }

        attribComboBox.setEnabled(enable);
        dataTypeComboBox.setEnabled(enable && !mandatoryattr);
        attribTypeComboBox.setEnabled(!isBooleanValue && enable && !mandatoryattr);
        updateBtn.setEnabled(attribUpdated);
        // Delete needs an attribute already stored in CGHUtil, so an attribute created with New
        // cannot be deleted before it is saved.
        deleteBtn.setEnabled((attributes.length > 0) && (currentAttribute != null) &&
                CGHUtil.getAttribute(currentAttribute.getName()) != null && !mandatoryattr);
        resetBtn.setEnabled(attribUpdated);
        newValueButton.setEnabled(!isBooleanValue && currentAttribute != null && ("MULTI_VALUED".equals(tempAttribType) || "FIX_MULTI_VALUED".equals(tempAttribType)) && !extractionstatusattr);
        deleteValueButton.setEnabled(!isBooleanValue && currentAttribute != null && tempValues != null &&
                tempValues.size() > 0 && ("MULTI_VALUED".equals(tempAttribType) || "FIX_MULTI_VALUED".equals(tempAttribType)) && !extractionstatusattr);
    }

    /**
     * For code 4, forces the FIX_MULTI_VALUED kind on the attribute object, shows it in the
     * value-kind combo and replaces the working list with a blank value, "True" and "False".
     * Selecting it in the combo fires that combo's listener, which updates tempAttribType.
     */
    private void updateOnBooleanField(int dataType) {
        // data type 4 is the boolean type
        if (dataType == 4) {
            currentAttribute.setType("FIX_MULTI_VALUED");
            attribTypeComboBox.setSelectedItem(currentAttribute.getAttributeTypeDisplayString());
            isBooleanValue = true;
            tempValues.clear();
            tempValues.add("");
            tempValues.add("True");
            tempValues.add("False");
            ((AbstractTableModel) attribValueTable.getModel()).fireTableDataChanged();
            attribValueTable.requestFocus();
        }
        else isBooleanValue = false;
    }

    //Other classes

    private class ValueTableModel extends AbstractTableModel {
        public int getColumnCount() {
            return 1;
        }

        public boolean isCellEditable(int row, int col) {
            return true;
        }

        public String getColumnName(int col) {
            return CGHMessages.getMessage(5109);
        }

        public int getRowCount() {
            int nCount = 0;
            if (currentAttribute != null) {
                if ("MULTI_VALUED".equals(tempAttribType) || "FIX_MULTI_VALUED".equals(tempAttribType))
                    nCount = tempValues != null ? tempValues.size() : 0;
                else nCount = 0;
            }
            return nCount;
        }

        public Object getValueAt(int row, int col) {
            if (tempValues != null && tempValues.size() > row)
                return tempValues.get(row);
            else return "";
        }

        /**
         * Stores the trimmed text, unless the same text already sits at a different row, in which
         * case it shows an error and keeps the old value. Example: with "a" at row 0, typing "a"
         * into row 2 is rejected, while retyping it into row 0 is accepted. Non-multi-valued kinds
         * ignore edits.
         */
        public void setValueAt(Object aValue, int row, int col) {
            if (tempValues != null && tempValues.size() > row)
                if ("MULTI_VALUED".equals(tempAttribType) || "FIX_MULTI_VALUED".equals(tempAttribType)) {
                    if (tempValues.contains(aValue.toString().trim()) && tempValues.indexOf(aValue.toString()) != row) {
                        JOptionPane.showMessageDialog(CGHUIManager.frame, "\nDuplicate attribute value\n" + aValue.toString() + "\n", "Duplicate attribute values", JOptionPane.ERROR_MESSAGE);
                    }
                    else {
                        tempValues.set(row, aValue.toString().trim());
                        attribUpdated = true;
                        setControlsEnabled(true);
                    }
                }

        }
    }

    /**
     * Marks the attribute dirty on each keystroke in the cell editor, so Update and Reset enable
     * before the edit is committed.
     */
    private class ValueKeyAdaptor extends KeyAdapter {
        public void keyTyped(KeyEvent ke) {
            attribUpdated = true;
            setControlsEnabled(true);
        }

    }

    /**
     * Text-field editor for the value column that shares the table's tooltip and reports
     * keystrokes through ValueKeyAdaptor.
     */
    private class ValueCellEditor extends DefaultCellEditor {
        public ValueCellEditor(JTextField fld) {
            super(fld);
            fld.setToolTipText(CGHMessages.getMessage("ATTRIBUTE_DIALOG_TOOLTIP"));
            fld.addKeyListener(new ValueKeyAdaptor());
        }

        public Component getTableCellEditorComponent(JTable table,
                                                     Object value,
                                                     boolean isSelected,
                                                     int row,
                                                     int column) {
            return (JTextField) super.
                    getTableCellEditorComponent(table, value, isSelected, row, column);
        }
    }

    /**
     * Draws each cell with the one text field given at construction, setting its text to the cell
     * value's string form.
     */
    static private class ValueCellRenderer implements TableCellRenderer {
        private JTextField textField;

        public ValueCellRenderer(JTextField fld) {
            textField = fld;
        }

        public Component getTableCellRendererComponent(JTable table, Object value,
                                                       boolean isSelected, boolean hasFocus, int row, int column) {
            textField.setText(value.toString());
            return textField;
        }
    }

}
// End class AttributeDlg
