/*
 * Builds a Swing dialog that lists SAF mapping templates in a five-column table. Each row has a
 * default checkbox and view/edit, export and delete buttons, and the bottom bar has buttons to
 * create a template or open the audit dialog. createUI stores the table in the static
 * mappingtable. The static updateUI, the button listeners and the checkbox editor all read that
 * field, so createUI must run before any of them. Setting a default, deleting and exporting each
 * go through PersistenceManager under the "SAF" key, then record one audit entry through the
 * shared logList. showDataInDialog and dialogClosed swap the workspace's current-panel key while
 * the dialog is open.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.SAFMappingsTemplateLog;
import com.telvizo.cgh.dal.entity.SafAttributeMapping;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.MainMenuTabs;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.CGHPanel;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.HeaderRenderer;
import com.telvizo.cgh.util.JSONUtil;
import com.telvizo.cgh.util.UserPrivilegesUtil;

import de.centigrade.bizlaf.BizLafControl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * This class is used to perform add, edit, delete and export SAF files on SAF Template.
 *
 */

public class SampleAttributeMappingDialog extends CGHDialog {
    /**
     * Used only when writing an export file fails.
     */
    private static final Logger objLogger = Logger.getLogger(SampleAttributeMappingDialog.class.getName());
    private JButton createTemplte, auditBtn;
    /**
     * Static, so every instance and the static updateUI share the table built by the most recent
     * createUI call.
     */
    private static JTable mappingtable;
    /**
     * Buffer for audit entries: each action adds one entry, sends the list, then clears it, so a
     * send normally carries a single entry.
     */
    private List<SAFMappingsTemplateLog> logList = new ArrayList<>();

    @Override
    public java.awt.Dimension getDialogSize() {
        return null;
    }

    @Override
    public String setDialogTitle() {
        return null;
    }

    @Override
    public void dialogClosing() {
    }

    @Override
    public void dialogClosed() {
        // Restores the panel key that showDataInDialog saved, so the previously selected panel
        // becomes current again when this dialog closes.
        WorkSpace.getInstance().set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL,
                WorkSpace.getInstance().get(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL));
    }

    @Override
    public boolean closeOnSuccess() {
        return false;
    }

    @Override
    public void setDataInWorkSpace(WorkSpace space) {
    }

    @Override
    public void showDataInDialog(WorkSpace space) {
        // Saves the current panel key before the next line overwrites it; dialogClosed reads it
        // back from the LAST_ key.
        space.set(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL,
                space.get(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL));
        space.set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL, "Configure|Sub_SAFMAP|View");

    }

    private JPanel getTitlePanel() {
        // Header box with no title and the localized description text.
        return CytoUtil.createDescriptionBoxes(null, CGHMessages.getMessage(CYTOMessageKeys.SAMPLE_ATTRIBUTE_MAPPINGS_DESCRIPTION));
    }

    private JPanel getButtonPanel() {
        // Bottom bar holding the create and audit buttons; the Alt+C and Alt+A mnemonics are set
        // below.
        CGHPanel buttonPanel = CGHPanel.createNewPanel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
        createTemplte = new JButton(CGHMessages.getMessage(CYTOMessageKeys.CREATE_TEMPLTE_BTN_MSG));
        auditBtn = new JButton(CGHMessages.getMessage(CYTOMessageKeys.ATTRIBUTE_AUDIT_BTN));
        createTemplte.setMnemonic('C');
        auditBtn.setMnemonic('A');
        buttonPanel.setBizLafStyle(CGHPanel.BUTTON_PANEL);
        buttonPanel.add(createTemplte);
        buttonPanel.add(auditBtn);
        // Opens the audit dialog. Any table cell still being edited is committed first, so the
        // edited value reaches the model before the new dialog takes focus.
        auditBtn.addActionListener(e -> {
            // Stop editing table before committing changes.
            if (mappingtable.getEditingRow() != -1 && mappingtable.getEditingColumn() != -1) {
                // stopCellEditing asks the active editor to push its value into the model and
                // remove itself from the table.
                mappingtable.getCellEditor(mappingtable.getEditingRow(), mappingtable.getEditingColumn()).stopCellEditing();
            }

            try {
                // Errors while building or showing the audit dialog are only printed; this dialog
                // stays open and unchanged.
                new SAFMapiingAuditDialog().display();
            } catch (Exception exe) {
                exe.printStackTrace();
            }
        });

        // Creating a template requires the "Configure Settings" privilege; without it an error
        // message is shown and nothing else happens.
        createTemplte.addActionListener(e -> {
            // check user has privilege or not.
            if (UserPrivilegesUtil.isCurrentUserHasPrvlg("Configure Settings")) {
                // Stop editing table before committing changes.
                if (mappingtable.getEditingRow() != -1 && mappingtable.getEditingColumn() != -1) {
                    mappingtable.getCellEditor(mappingtable.getEditingRow(), mappingtable.getEditingColumn()).stopCellEditing();
                }

                try {
                    // Called with true and no name, unlike the view/edit path, which passes false
                    // with the row's name and column 3 value.
                    new CreateEditSafDialog(true, null, null).display();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            } else {
                // Shown instead of the create dialog when the privilege check fails.
                CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
                        CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE, new Object[]{"Configure Settings"}),
                        CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
                return;
            }
        });
        return buttonPanel;
    }

    @Override
    public void createUI(JPanel panel) {
        // The title box goes north, the scrollable table in the centre and the button bar south.
        panel.setLayout(new BorderLayout());
        BizLafControl.get().setStyle(panel, CGHPanel.TOOLBAR_SUB_PANEL);
        setUIManager(CGHUIManager.getInstance());
        SampleAttributeMappingTableModel tableModel = new SampleAttributeMappingTableModel();
        // Assigned before getButtonPanel runs further down, because that panel's listeners read
        // this static field.
        mappingtable = new JTable(tableModel);
        mappingtable.setShowGrid(true);
        // Column reordering is off because the renderers and editors read cells by fixed view
        // index (1 for the default flag, 2 for the name, 3 for the value compared with "GLOBAL").
        // A moved column would make those reads hit the wrong data.
        mappingtable.getTableHeader().setReorderingAllowed(false);
        JScrollPane scrollpane = new JScrollPane(mappingtable);
        TableColumnModel columnModel = mappingtable.getColumnModel();

        /* setting the TableColumnModel for table. */
        int index = 0;
        // Column 0 gets min and max width 80, so it stays fixed at 80 pixels; a null editor keeps
        // the table's default editor for it.
        tableColumnModifier(columnModel, index, tableModel.getColumnName(index), new LabelCellRenderer(), null, 80, 80);
        index = 1;
        // Column 1 holds the default-template flag as a Boolean; its editor gets the table so it
        // can find the row being edited.
        tableColumnModifier(columnModel, index, tableModel.getColumnName(index), new CheckBoxRenderer(),
                new CheckBoxEditor(mappingtable, new JCheckBox()), 150, 200);
        index = 2;
        // Column 2 shows the template name, which the delete, export and view/edit actions use as
        // the key.
        tableColumnModifier(columnModel, index, tableModel.getColumnName(index), new LabelCellRenderer(), null, 400, 550);
        index = 3;
        tableColumnModifier(columnModel, index, tableModel.getColumnName(index), new LabelCellRenderer(), null, 200, 200);
        index = 4;
        // Column 4 is painted by ButtonRenderer but handled by ButtonEditor. Clicks reach the
        // editor's buttons, because a renderer component is only painted.
        tableColumnModifier(columnModel, index, tableModel.getColumnName(index), new ButtonRenderer(),
                new ButtonEditor(mappingtable, true), 350, 350);

        panel.add(getTitlePanel(), BorderLayout.NORTH);
        panel.add(scrollpane, BorderLayout.CENTER);
        panel.add(getButtonPanel(), BorderLayout.SOUTH);

    }

    /**
     * This method is used to modify table column.
     */
    private void tableColumnModifier(TableColumnModel columnModel, int columnIndex, String headerValue,
                                     TableCellRenderer cellRenderer, TableCellEditor cellEditor, int minWidth, int maxWidth) {
        // Applies the header text, the shared HeaderRenderer, the cell renderer and editor, and
        // the width limits to the column at columnIndex.
        TableColumn tableColumn = columnModel.getColumn(columnIndex);
        tableColumn.setHeaderValue(headerValue);
        tableColumn.setHeaderRenderer(new HeaderRenderer());
        tableColumn.setCellRenderer(cellRenderer);
        // A null editor leaves the column without its own editor, so the table falls back to its
        // default editor for the column's class.
        tableColumn.setCellEditor(cellEditor);
        tableColumn.setMinWidth(minWidth);
        tableColumn.setMaxWidth(maxWidth);
    }

    /**
     * This method is used to update row in TabelModel when add, modify or delete row
     */
    public static void updateUI(String addModifyDelete, Object safAttributeData, int rowIndex) {
        // Dispatches on the command string: ADD and UPDATE use safAttributeData and ignore
        // rowIndex, DELETE uses only rowIndex, and any other string changes nothing. All three
        // read the static table, so createUI must already have run.
        if (addModifyDelete.equals("ADD_TEMPLATE")) {
            ((SampleAttributeMappingTableModel) mappingtable.getModel())
                    .addRow((SafAttributeMapping) safAttributeData);
        } else if (addModifyDelete.equals("DELETE_TEMPLATE")) {
            ((SampleAttributeMappingTableModel) mappingtable.getModel()).deleteRow(rowIndex);
        } else if (addModifyDelete.equals("UPDATE_TEMPLATE")) {
            ((SampleAttributeMappingTableModel) mappingtable.getModel())
                    .updateRow((SafAttributeMapping) safAttributeData);
        }
    }

    /**
     * This class is used to render the table with button view/edit, export, and delete.
     *
     */
    public class ButtonRenderer extends JButton implements TableCellRenderer, ActionListener {
        private static final long serialVersionUID = 1L;
        /**
         * A single renderer instance paints column 4 of every row, so these three buttons are
         * reconfigured on every paint call.
         */
        JButton viewEditButton = new JButton(CGHMessages.getMessage(CYTOMessageKeys.VIEW_EDIT));
        JPanel panel = new JPanel();
        JButton deleteBtn = new JButton(CGHMessages.getMessage(80042));
        JButton exportBtn = new JButton(CGHMessages.getMessage(CYTOMessageKeys.EXPORT_SAF));

        public ButtonRenderer() {
            super();
            // The buttons are laid out centred on a white panel in the order view/edit, export,
            // delete, matching ButtonEditor's panel so a cell looks the same while painted and
            // while edited.
            setOpaque(true);
            panel.setLayout(new FlowLayout(FlowLayout.CENTER));
            panel.setBackground(Color.WHITE);
            viewEditButton.setPreferredSize(new Dimension(120, 20));
            deleteBtn.setPreferredSize(new Dimension(100, 20));
            exportBtn.setPreferredSize(new Dimension(100, 20));
            viewEditButton.addActionListener(this);
            exportBtn.addActionListener(this);
            deleteBtn.addActionListener(this);
            panel.add(viewEditButton);
            panel.add(exportBtn);
            panel.add(deleteBtn);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                       int row, int col) {
            // The text and enabled state are reset first because the same buttons are reused for
            // every row. Without the reset, a previous GLOBAL or default row's settings would
            // carry over to the next row painted.
            viewEditButton.setText(CGHMessages.getMessage(CYTOMessageKeys.VIEW_EDIT)); // reset button text.
            // Delete starts enabled and is switched off below for GLOBAL or default rows.
            deleteBtn.setEnabled(true);

            /* if selected item is Global then disable delete and view/edit change text. */
            if (table.getValueAt(row, 3).toString().equalsIgnoreCase("GLOBAL")) {
                // A row whose column 3 reads "GLOBAL" in any case cannot be deleted, and its first
                // button is relabelled with the view-only message.
                deleteBtn.setEnabled(false);
                viewEditButton.setText(CGHMessages.getMessage(CYTOMessageKeys.TRIAGE_MENU_VIEW));
            }

            /* if selected item is as Default then disable delete. */
            if ((Boolean) (table).getValueAt(row, 1)) {
                // A row already marked as default (column 1 true) also cannot be deleted. Both
                // checks can apply, for example a GLOBAL row that is also default.
                deleteBtn.setEnabled(false);
            }

            // Returns the shared panel rather than this JButton, so the button this class extends
            // is never painted.
            return panel;
        }

        /**
         * Clicks never arrive here, because renderer components are only painted; button handling
         * is in ButtonEditor.actionPerformed.
         */
        @Override
        public void actionPerformed(ActionEvent e) {
        }

        public boolean shouldSelectCell(EventObject anEvent) {
            return false;
        }
    }

    /** This class is used to render the label column value as center align in the table. */
    class LabelCellRenderer extends DefaultTableCellRenderer {
        private static final long serialVersionUID = 1L;

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                       int row, int column) {
            // DefaultTableCellRenderer returns itself, a JLabel, already filled with the value's
            // text, so the cast holds and only the alignment changes.
            JLabel jLabel = (JLabel) super.getTableCellRendererComponent(
                    table, value, isSelected, hasFocus, row, column);
            jLabel.setHorizontalAlignment(SwingConstants.CENTER);
            return jLabel;
        }
    }

    /** This class is used to render component as center align for checkbox in the table. */
    class CheckBoxRenderer extends JCheckBox implements TableCellRenderer {
        private static final long serialVersionUID = 3765468047228374271L;

        public CheckBoxRenderer() {
            // Centres the box in its cell and makes it opaque so the row background colour set
            // below is painted.
            setHorizontalAlignment(SwingConstants.CENTER);
            setBorderPainted(true);
            setOpaque(true);
            setBorderPaintedFlat(true);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                       int row, int column) {
            // Alternating row colours: row 0 is white, row 1 uses the shared table row colour, row
            // 2 is white again.
            if (row % 2 == 0) {
                this.setBackground(Color.WHITE);
            } else {
                this.setBackground(MainMenuTabs.Table_Row_Colored);
            }
            // Expects column 1 to hold a Boolean; the box's check state mirrors the cell value.
            setSelected((Boolean) value);
            return this;
        }
    }

    /**
     * This class is used to add CheckBoxEditor in table for Column CHECKBOX value.
     *
     */
    class CheckBoxEditor extends DefaultCellEditor {
        private static final long serialVersionUID = -6352241037955426868L;

        public CheckBoxEditor(JTable table, JCheckBox jCheckBox) {
            super(jCheckBox);
            // Centres the editing checkbox to match CheckBoxRenderer, so the box does not jump
            // sideways when editing starts.
            jCheckBox.setHorizontalAlignment(SwingConstants.CENTER);
            // Runs whenever the editor checkbox's selection changes. The listener captures the
            // table passed in but reads the model through the static mappingtable.
            jCheckBox.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    // Changing the default requires "Configure Settings"; without it only an error
                    // message is shown.
                    if (UserPrivilegesUtil.isCurrentUserHasPrvlg("Configure Settings")) {
                        // The row being edited is -1 when no cell is in edit mode, and then
                        // nothing happens.
                        int row = table.getEditingRow();
                        if (row > -1) {
                            SampleAttributeMappingTableModel tableModel = (SampleAttributeMappingTableModel) SampleAttributeMappingDialog
                                    .mappingtable.getModel();
                            // Reads the model's current flag for the row; a null flag stops here.
                            Object cellValue = tableModel.getValueAt(row, 1);
                            if (cellValue == null)
                                return;

                            // Only a row whose stored flag is false goes on to the confirmation; a
                            // row already true does nothing here.
                            boolean val = (Boolean) cellValue;
                            if (!val) {
                                // isValid on the model is cleared before asking, and set to true
                                // only after the default has been saved and logged.
                                tableModel.isValid = false;
                                String safTemplateName = (String) tableModel.getValueAt(row, 2);
                                if (safTemplateName != null) {
                                    // The prompt names the template from column 2; a null name
                                    // skips the prompt and leaves isValid false.
                                    int selectedOption = CGHJOptionPane.showConfirmDialog(
                                            CGHUIManager.getParentComponent(),
                                            "Do you want to set '" + safTemplateName + "' as default saf template.",
                                            CGHMessages.getMessage(5157),
                                            JOptionPane.YES_NO_OPTION);

                                    // 0 is JOptionPane.YES_OPTION; No or closing the prompt takes
                                    // the else branch.
                                    if (selectedOption == 0) {
                                        try {
                                            // Persists the new default under the template name,
                                            // passing !val, which is true on this path.
                                            PersistenceManager.getReference()
                                                    .setValue("SAF",
                                                            "",
                                                            "UPDATE_DEFAUTLT_SAF_MAPPING_TEMPLTE_IN_DATABASE",
                                                            safTemplateName,
                                                            !val);
                                            // Builds the audit entry with key
                                            // "SET_AS_DEFAULT_TEMPLETE", the template name and the
                                            // current time.
                                            SAFMappingsTemplateLog safMappingsTemplateLog = getSAFMappingsTemplateLogObject(
                                                    "SET_AS_DEFAULT_TEMPLETE",
                                                    safTemplateName,
                                                    new Date(),
                                                    "",
                                                    "");
                                            // Add, send, clear: the shared buffer is emptied again
                                            // after each action.
                                            logList.add(safMappingsTemplateLog);
                                            updateSAFMappingsTemplateLogs(logList);
                                            logList.clear();
                                            tableModel.isValid = true;
                                        } catch (CGHException E) {
                                            // If persisting fails, no audit entry is sent and
                                            // isValid stays false.
                                            E.printStackTrace();
                                        }
                                    } else {
                                        // Declining the prompt also leaves isValid false.
                                        tableModel.isValid = false;
                                    }

                                }
                            }
                        }
                    } else {
                        // Error message shown when the privilege check fails.
                        CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
                                CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE, new Object[]{"Configure Settings"}),
                                CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
                    }

                }
            });

        }
    }

    /**
     * This class is used to render button render editor
     *
     */
    class ButtonEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {
        private static final long serialVersionUID = 1L;
        /**
         * The table this editor serves; rows and cell values are read through it.
         */
        JTable table;
        JButton viewEditButton = new JButton(CGHMessages.getMessage(CYTOMessageKeys.VIEW_EDIT));
        JPanel panel = new JPanel();
        JButton deleteBtn = new JButton(CGHMessages.getMessage(80042));
        JButton exportBtn = new JButton(CGHMessages.getMessage(CYTOMessageKeys.EXPORT_SAF));
        /**
         * One click is enough to start editing (see isCellEditable), so a single click on a button
         * both starts the editor and reaches the button.
         */
        int clickCountToStart = 1;
        boolean isAnalysisMethodValue;

        /**
         * Builds the panel first, then registers this object as the listener for all three
         * buttons, so actionPerformed tells them apart by event source.
         */
        public ButtonEditor(JTable table, boolean isAnalysisMethodValue) {
            this.table = table;
            this.isAnalysisMethodValue = isAnalysisMethodValue;
            createUI();
            viewEditButton.addActionListener(this);
            deleteBtn.addActionListener(this);
            exportBtn.addActionListener(this);
        }

        /**
         * This method is used to create ui for button editor.
         */
        public void createUI() {
            // Same layout, colour, sizes and button order as ButtonRenderer, so entering edit mode
            // does not change how the cell looks.
            panel.setLayout(new FlowLayout(FlowLayout.CENTER));
            panel.setBackground(Color.WHITE);
            viewEditButton.setPreferredSize(new Dimension(120, 20));
            deleteBtn.setPreferredSize(new Dimension(100, 20));
            exportBtn.setPreferredSize(new Dimension(100, 20));
            panel.add(viewEditButton);
            panel.add(exportBtn);
            panel.add(deleteBtn);
        }

        /**
         * This method is used to perform the action respect to selected button.
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            // remember the editing row before editing is stopped
            int row = table.getEditingRow();
            // Stop editing table before committing changes.
            if (table.getEditingRow() != -1 && table.getEditingColumn() != -1) {
                // After this call getEditingRow returns -1, which is why the row was read into a
                // local variable just above.
                table.getCellEditor(table.getEditingRow(), table.getEditingColumn()).stopCellEditing();
            }

            // Nothing happens when no row was being edited.
            if (row > -1) {
                stopCellEditing();
                // Branches on which of the three buttons fired the event.
                if (e.getSource().equals(deleteBtn)) {
                    // Deleting requires "Delete Entities"; other privileges do not allow it.
                    if (UserPrivilegesUtil.isCurrentUserHasPrvlg("Delete Entities")) {
                        // The template name comes from column 2; a null name skips the delete.
                        Object safNameObj = table.getValueAt(row, 2);
                        if (safNameObj != null) {
                            String safName = (String) safNameObj;
                            // Confirmation titled with the template name; 0 below is YES_OPTION.
                            int delete = CGHJOptionPane.showConfirmDialog(table,
                                    "Are you sure to delete '" + safNameObj + "' mapping template ?",
                                    "Delete SAF Mapping template", JOptionPane.YES_NO_OPTION);
                            if (delete == 0) {
                                try {
                                    // The server delete runs first. If it throws CGHException, the
                                    // table row is kept and no audit entry is sent.
                                    PersistenceManager.getReference()
                                            .delete("SAF", safName);
                                    // update the table model
                                    updateUI("DELETE_TEMPLATE", null, row);
                                    // Logged with key "delete saf template" after the row has been
                                    // removed from the model.
                                    SAFMappingsTemplateLog safMappingsTemplateLog = getSAFMappingsTemplateLogObject(
                                            "delete saf template",
                                            safName,
                                            new Date(),
                                            "",
                                            "");
                                    logList.add(safMappingsTemplateLog);
                                    updateSAFMappingsTemplateLogs(logList);
                                    logList.clear();
                                } catch (CGHException exception) {
                                    exception.printStackTrace();
                                }
                            }
                        }
                    } else {
                        // Error message when the user lacks "Delete Entities".
                        CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
                                CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE, new Object[]{"Delete Entities"}),
                                CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
                    }
                } else if (e.getSource().equals(exportBtn)) {
                    // Exporting requires "Configure Settings".
                    if (UserPrivilegesUtil.isCurrentUserHasPrvlg("Configure Settings")) {

                        // Stop editing table before committing changes.
                        if (mappingtable.getEditingRow() != -1 && mappingtable.getEditingColumn() != -1) {
                            mappingtable.getCellEditor(mappingtable.getEditingRow(), mappingtable.getEditingColumn()).stopCellEditing();
                        }

                        // create the attribute list request to server.
                        String sampleAttributeFileName = (String) ((SampleAttributeMappingTableModel) table
                                .getModel()).getValueAt(row, 2);
                        // Stays null if fetching or parsing fails; the guard below then returns
                        // without writing anything.
                        Map<String, String> valuemap = null;
                        try {
                            // Fetches all attributes of the named template as a JSON string.
                            String mappingData = (String) PersistenceManager.getReference()
                                    .getValue("SAF",
                                            "",
                                            "GET_ALL_MAPPINGS_ATTRIBUTES_BY_NAME",
                                            sampleAttributeFileName);
                            // Parses that JSON into a map whose values are the attribute entries
                            // to export.
                            valuemap = (HashMap<String, String>) JSONUtil.convertJSONToObject(mappingData, Map.class);
                        } catch (CGHException | IncompleteImportException e1) {
                            e1.printStackTrace();
                        }
                        // A missing or empty name, or a missing or empty map, ends the export
                        // silently, with no message and no log entry.
                        if (sampleAttributeFileName == null || sampleAttributeFileName.isEmpty() || valuemap == null || valuemap.isEmpty()) {
                            return;
                        } else {
                            // Asks the user for a target path; null means the choice was
                            // cancelled, and then nothing is written.
                            String path = CreateEditSafDialog.getFilePath("EXPORT_SAF_TEMPLATE");
                            if (path != null) {
                                // Joins the map's values in the order values() returns them, each
                                // followed by a tab. For example, values "A" and "B" give
                                // "A\tB\t".
                                List<String> list = new ArrayList<String>(valuemap.values());
                                StringBuilder attributeExport = new StringBuilder();
                                list.forEach(value -> attributeExport.append(value).append("\t"));

                                try {
                                    // Stays 0, so the write goes ahead, when the file does not
                                    // exist yet; 0 is also OK_OPTION when the replace prompt is
                                    // confirmed.
                                    int llRetCode = 0;
                                    // ".txt" is always appended to the chosen path, so a path
                                    // already ending in ".txt" gets it twice.
                                    File fileFolder = new File(path + ".txt");
                                    boolean fileExist = fileFolder.exists();

                                    if (fileExist == true) {
                                        String message =
                                                "Do you want to replace '" + fileFolder.getName()
                                                        + "' file";
                                        // Only an existing file triggers this prompt; Cancel or
                                        // closing it returns a non-zero code and skips the write.
                                        llRetCode =
                                                CGHJOptionPane.showConfirmDialog(table, message, "Warning",
                                                        JOptionPane.OK_CANCEL_OPTION);
                                    }
                                    if (llRetCode == 0) {
                                        FileOutputStream fileWriter;
                                        // Opening the stream creates or truncates the file.
                                        fileWriter = new FileOutputStream(path + ".txt");
                                        if (fileWriter != null) {
                                            // trim removes the trailing tab, so "A\tB\t" is
                                            // written as "A\tB", encoded with the platform's
                                            // default charset.
                                            byte[] data = attributeExport.toString().trim().getBytes();
                                            fileWriter.write(data);
                                        }
                                        // Closed before the success message; an IOException from
                                        // the write skips the close, the message and the log.
                                        fileWriter.close();
                                        CGHJOptionPane.showMessageDialog(table,
                                                CGHMessages.getMessage(CYTOMessageKeys.SAF_MAPPING_TEMPLATE_EXPORT_MSG),
                                                CGHMessages.getMessage(32169), JOptionPane.INFORMATION_MESSAGE);
                                        // Audit entry with key "export saf template" and the
                                        // template name, sent only after a successful write.
                                        SAFMappingsTemplateLog safMappingsTemplateLog = getSAFMappingsTemplateLogObject(
                                                "export saf template",
                                                sampleAttributeFileName,
                                                new Date(),
                                                "",
                                                "");
                                        logList.add(safMappingsTemplateLog);
                                        updateSAFMappingsTemplateLogs(logList);
                                        logList.clear();
                                    }
                                } catch (IOException exception) {
                                    // Write failures are printed and logged; the user sees no
                                    // message.
                                    exception.printStackTrace();
                                    objLogger.error(Integer.valueOf(1000));
                                }
                            }
                        }
                    } else {
                        CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
                                CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE, new Object[]{"Configure Settings"}),
                                CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
                    }
                } else if (e.getSource().equals(viewEditButton)) {
                    // Column 2 gives the name and column 3 the value passed as the dialog's third
                    // argument; a null name skips opening it.
                    Object safNameObj = table.getValueAt(row, 2);
                    Object isDefaultObj = table.getValueAt(row, 3);

                    // check saf name is not null
                    if (safNameObj != null) {
                        // Opens the create/edit dialog in its non-create mode for this template;
                        // errors are only printed.
                        try {
                            // open create edit dialog
                            new CreateEditSafDialog(false, (String) safNameObj, (String) isDefaultObj)
                                    .display();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        }

        /**
         * Set the value for Button viewEditButton respect to selected row.
         */
        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            // The editor's buttons are reused for every row, so the text is reset before the row
            // checks below.
            viewEditButton.setText(CGHMessages.getMessage(CYTOMessageKeys.VIEW_EDIT));
            // Reads through this.table, the constructor's table, rather than the table parameter.
            // A GLOBAL row gets the view-only label and no delete.
            if (this.table.getValueAt(row, 3).toString().equalsIgnoreCase("GLOBAL")) {
                deleteBtn.setEnabled(false);
                viewEditButton.setText(CGHMessages.getMessage(CYTOMessageKeys.TRIAGE_MENU_VIEW));
            }

            else if ((Boolean) this.table.getValueAt(row, 1)) {
                // A default row (column 1 true) that is not GLOBAL keeps the view/edit label but
                // cannot be deleted.
                deleteBtn.setEnabled(false);
            } else {
                // Each branch sets delete's enabled state, so no state carries over from the
                // previous row edited.
                deleteBtn.setEnabled(true);
            }
            // Returns the same panel object every time, because only one cell is edited at a time.
            return panel;
        }

        /**
         * return button text when editing cell finished.
         */
        @Override
        public Object getCellEditorValue() {
            // When editing stops, JTable passes this text to the model's setValueAt for column 4.
            return viewEditButton.getText();
        }

        /**
         * Mouse events start editing once their click count reaches clickCountToStart; other events always do.
         */
        @Override
        public boolean isCellEditable(EventObject evt) {
            if (evt instanceof MouseEvent) {
                // A single click has count 1, which is at least clickCountToStart (1), so it
                // starts editing; a double click (count 2) does too.
                return ((MouseEvent) evt).getClickCount() >= clickCountToStart;
            }
            return true;
        }

        @Override
        public boolean shouldSelectCell(EventObject anEvent) {
            // Returning false keeps a button click from changing the table's row selection.
            return false;
        }

        @Override
        public boolean stopCellEditing() {
            // Notifies the table that editing ended, which makes it fetch getCellEditorValue and
            // remove the editor.
            return super.stopCellEditing();
        }

        @Override
        public void cancelCellEditing() {
            // Notifies the table that editing was cancelled, so no value is written back.
            super.cancelCellEditing();
        }
    }

    /**
     * This method is used to create a SAFMappingsTemplateLog object for the current user.
     */
    public SAFMappingsTemplateLog getSAFMappingsTemplateLogObject(String key, String value, Date date, String fieldName, String filterName) {
        // Fills the entry with the action key as the setting id, the template name as the value,
        // the given time and the current owner id as the user.
        SAFMappingsTemplateLog safMappingsTemplateLog = new SAFMappingsTemplateLog();
        safMappingsTemplateLog.setSettingid(key);
        safMappingsTemplateLog.setAttributeValue(value);
        safMappingsTemplateLog.setDate(date);
        safMappingsTemplateLog.setUserid(AbstractPersistenceType.getInstance().getOwnerId());
        return safMappingsTemplateLog;
    }


    /**
     * This method is used to pass a list of SAFMappingsTemplateLog objects to the server for audit logging.
     */
    private void updateSAFMappingsTemplateLogs(List<SAFMappingsTemplateLog> logList) {
        try {
            // Sends the whole list in one call; a failure is only printed and not rethrown, so
            // callers go on to clear logList either way.
            PersistenceManager.getReference().setValue("SAF", "",
                    "UPDATE_SAF_LOGS_IN_DATABASE",
                    logList, null);
        } catch (CGHException e) {
            e.printStackTrace();
        }

    }


}
