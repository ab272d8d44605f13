/*
 * Lets the user pick a data type and a design type for each file queued for import, shown as rows
 * of a three-column table. showDataInDialog reads the file paths from the workspace and fills
 * three parallel arrays (experiment name, data type, design type) that the table model reads and
 * writes by row index. It dereferences the table that createUI builds, so createUI has to run
 * first. OK commits any open cell edit, writes the three arrays back to the workspace and either
 * clears the mapping flag or requests the mapping dialog. Cancel only clears that flag.
 */
package com.telvizo.Seq.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.graphicComponents.CGHHeaderRenderer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * This dialog allows a user to choose which type of datatype is in a file
 */
public class SEQDatatypeChooserDialog extends CGHDialog {

    /**
     * Read once in the constructor; it picks both the OK label and what OK does after storing the
     * choices.
     */
    boolean isMappingDone = false;
    JButton okButton;
    JButton cancelButton;
    JTable experimentTable;
    /**
     * Choices in the data type column; index 0 is the default given to every row.
     */
    private String[] dataTypes = {"Eland", "ELAND_V2", "MAQ", "CSFASTA", "SAM"};
    private String[] fileNames = null;
    private String[] experimentNames = null;
    /**
     * Replaced by a per-file array in showDataInDialog; until then getRowCount is 0, so this
     * starting value is not shown.
     */
    private String[] selectedDatatypes = {"Seq"};
    private String[] selectedDesigntypes = null;
    private String[] designType = {"Seq"};
    /**
     * Model column indices used by the model's switches; getMainPanel attaches editors by the
     * literal indices 1 and 2, so these must stay in step.
     */
    private final int EXPERIMENT_NAME_COL = 0;
    private final int DATATYPE_COL = 1;
    private final int DESIGNTYPE_COL = 2;

    public SEQDatatypeChooserDialog() {
        // The key may be absent, so a null result is treated the same as false.
        Boolean mappingDone = (Boolean) WorkSpace.getInstance().get(CGHWorkspaceKeys.IS_MAPPING_DONE_FOR_UDF); //CHECK IF MAPPING IS DONE
        if (null != mappingDone && mappingDone) {
            isMappingDone = true;
        }

    }

    @Override
    public Dimension getDialogSize() {
        return new Dimension(470, 200);
    }

    @Override
    public String setDialogTitle() {
        return "Select datatype for Import";
    }

    @Override
    public void dialogClosing() {
    }

    @Override
    public void dialogClosed() {
    }

    @Override
    public boolean closeOnSuccess() {
        return true;
    }

    @Override
    public void setDataInWorkSpace(WorkSpace workSpace) {
    }

    @Override
    public void showDataInDialog(WorkSpace workSpace) {
        // When no array is stored under this key, the arrays keep their earlier values and the
        // table shows zero rows.
        fileNames = (String[]) workSpace.get(190303);

        if (fileNames != null) {
            experimentNames = new String[fileNames.length];
            selectedDatatypes = new String[fileNames.length];
            selectedDesigntypes = new String[fileNames.length];

            // For example, with '/' as separator, "/data/run1.sam.gz" gives experiment "run1",
            // data type "Eland" and design type "Seq".
            for (int i = 0; i < fileNames.length; i++) {
                experimentNames[i] = getExperimentNameFromFileName(fileNames[i]);
                selectedDatatypes[i] = dataTypes[0];
                selectedDesigntypes[i] = designType[0];
            }
        }

        //refresh the table with the new rows
        ((AbstractTableModel) experimentTable.getModel()).fireTableDataChanged();

    }

    @Override
    public void createUI(JPanel mainPanel) {
        // Modal, so the caller's code after showing the dialog runs only once OK or Cancel closes
        // it.
        getDialogInstance().setModal(true);

        mainPanel.setLayout(new GridBagLayout());

        JPanel panelMain = getMainPanel();
        JPanel panelButton = getButtonPanel();
        // Only the table area takes extra space; the button row below has no vertical weight and
        // sits right-aligned at its natural size.
        mainPanel.add(panelMain, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        mainPanel.add(panelButton, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 1, 5, 5), 0, 0));

    }

    private JPanel getButtonPanel() {
        okButton = new JButton();
        // The two message ids give different OK labels depending on whether mapping is already
        // done.
        if (isMappingDone) {
            okButton.setText(CGHMessages.getMessage(6129));
        } else {
            okButton.setText(CGHMessages.getMessage(12015));
        }

        okButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                WorkSpace wsInst = WorkSpace.getInstance();
                //close any open cell editors
                try {
                    // Stopping the editor commits the pending combo choice through setValueAt
                    // before the arrays are stored. With no cell being edited the row and column
                    // are -1, and the lookup can throw, which is ignored.
                    experimentTable.getCellEditor(experimentTable.getEditingRow(), experimentTable.getEditingColumn()).stopCellEditing();
                } catch (Exception ex) {
                    //nothing we need to do!
                }

                // As written validate returns true, so the arrays are always stored; it is
                // protected so a subclass can refuse.
                if (validate()) {
                    // Entry i of each of the three arrays describes the same file.
                    wsInst.set(190304, experimentNames);
                    wsInst.set(190305, selectedDatatypes);
                    wsInst.set(190306, selectedDesigntypes);
                    // If mapping was already done the flag is reset to false; otherwise the next
                    // step is the mapping dialog command.
                    if (isMappingDone) {
                        wsInst.set(CGHWorkspaceKeys.IS_MAPPING_DONE_FOR_UDF, false);
                    } else {
                        callCommand(new String[]{"SHOW_MAPPING_DIALOG_FOR_SEQ"});
                    }
                    close();
                }
            }
        });

        cancelButton = new JButton(CGHMessages.getMessage(5123));

        cancelButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {

                WorkSpace wsInst = WorkSpace.getInstance();
                // Cancel stores none of the choices and only resets the mapping flag.
                wsInst.set(CGHWorkspaceKeys.IS_MAPPING_DONE_FOR_UDF, false);
                close();
            }
        });

        JPanel buttonPanel = new JPanel();
        // One row, two equal-width buttons, 10 pixels apart.
        buttonPanel.setLayout(new GridLayout(1, 2, 10, 5));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        return buttonPanel;
    }

    protected boolean validate() {
        return true;
    }

    private JPanel getMainPanel() {
        JPanel mainPanel = new JPanel();

        int defaultColWidth = 100;

        experimentTable = new JTable();
        // Fixing the column order keeps view indices equal to the model indices that the editor
        // setup below relies on.
        experimentTable.getTableHeader().setReorderingAllowed(false);
        experimentTable.setRowHeight(20);

        //populate the table
        experimentTable.setModel(new ExperimentTableModel());

        JScrollPane jsp = new JScrollPane(experimentTable);

        TableColumnModel tcm = experimentTable.getColumnModel();

        int numColumns = experimentTable.getColumnCount();

        // Each column is first sized to its header and given the shared header style.
        for (int i = 0; i < numColumns; i++) {
            TableColumn tableColumn = tcm.getColumn(i);
            tableColumn.sizeWidthToFit();
            tableColumn.setHeaderRenderer(new CGHHeaderRenderer());
        }

        //Set editors for some of the column
        TableColumn column = experimentTable.getColumnModel().getColumn(1);

        // Editor and renderer are separate combo boxes over the same array, so both offer the same
        // items.
        column.setCellEditor(new DatatypeCellEditor(new JComboBox(dataTypes)));
        column.setCellRenderer(new DatatypeCellRenderer(dataTypes));

        // Minimum widths work out to 70 pixels for the two type columns and 160 for the name
        // column.
        column.setMinWidth(defaultColWidth - 30);

        //Set editors for design type column
        column = experimentTable.getColumnModel().getColumn(2);
        column.setCellEditor(new DatatypeCellEditor(new JComboBox(designType)));
        column.setCellRenderer(new DatatypeCellRenderer(designType));

        column.setMinWidth(defaultColWidth - 30);

        //Set minimum width for experiment column
        column = experimentTable.getColumnModel().getColumn(0);
        column.setMinWidth(defaultColWidth + 60);

        mainPanel.add(jsp);

        return mainPanel;
    }

    /**
     * Strips the directory and everything from the first dot on; a null path gives an empty name.
     */
    private String getExperimentNameFromFileName(String fileName) {
        if (fileName == null) {
            return "";
        }

        String expName = fileName.substring(fileName.lastIndexOf(File.separatorChar) + 1);

        //get rid of extension
        if (expName.indexOf('.') > 0) {
            // Only a dot after the first character counts, so ".hidden" stays whole while "a.b.c"
            // becomes "a".
            expName = expName.substring(0, expName.indexOf('.'));
        }
        return expName;
    }

    /**
     * Private class to render datatype cells
     */
    private static class DatatypeCellRenderer extends JComboBox implements TableCellRenderer {

        /**
         * A combo box serves as the renderer so each cell looks like the drop-down used to edit
         * it.
         */
        public DatatypeCellRenderer(Object[] data) {
            super(data);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
            // This one instance is reused for every cell in its column: it selects that cell's
            // current value and returns itself.
            setSelectedItem(table.getValueAt(row, col));
            return this;
        }
    }

    /**
     * Private class to edit datatype cells
     */
    private static class DatatypeCellEditor extends DefaultCellEditor {

        /**
         * The default editor returns the combo's selected item when editing stops, which then
         * reaches setValueAt.
         */
        public DatatypeCellEditor(JComboBox combo) {
            super(combo);
        }
    }

    /**
     * The table model for the table that displays all the experiments
     */
    private class ExperimentTableModel extends AbstractTableModel {

        @Override
        public int getColumnCount() {
            // Columns are name, data type and design type, matching the three index constants.
            return 3;//one column contains experiment name
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            // Every one of the three columns passes this test, so the file name cell is editable
            // too, with the table's default text editor.
            if (column < 3) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        public int getRowCount() {
            // Row count follows the file list, which is null until showDataInDialog finds one.
            if (fileNames != null) {
                return fileNames.length;
            }
            return 0;
        }

        @Override
        public String getColumnName(int columnIndex) {
            String columnName = "";
            // Any other index falls through and gets an empty header.
            switch (columnIndex) {
                case EXPERIMENT_NAME_COL:
                    columnName = "File Name";
                    break;
                case DATATYPE_COL:
                    columnName = CGHMessages.getMessage("DATA_TYPE");
                    break;
                case DESIGNTYPE_COL:
                    columnName = CGHMessages.getMessage(6245);
                    break;
            }

            return columnName;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            switch (columnIndex) {
                case EXPERIMENT_NAME_COL:
                    // Each branch checks null and bounds so that a row or column out of range
                    // shows an empty string.
                    if (experimentNames != null && rowIndex < experimentNames.length) {
                        return experimentNames[rowIndex];
                    }
                    break;
                case DATATYPE_COL:
                    if (selectedDatatypes != null && rowIndex < selectedDatatypes.length) {
                        return selectedDatatypes[rowIndex];
                    }
                    break;
                case DESIGNTYPE_COL:
                    if (selectedDesigntypes != null && rowIndex < selectedDesigntypes.length) {
                        return selectedDesigntypes[rowIndex];
                    }
                    break;
            }

            return "";
        }

        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            switch (columnIndex) {
                case EXPERIMENT_NAME_COL:
                    // An empty name is ignored and the previous name is kept.
                    String expName = aValue.toString();
                    if (expName != null && expName.length() > 0) {
                        experimentNames[rowIndex] = expName;
                    }
                    break;
                case DATATYPE_COL:
                    // The combo editors only hold strings from dataTypes or designType, so the
                    // cast holds.
                    selectedDatatypes[rowIndex] = (String) aValue;
                    break;
                case DESIGNTYPE_COL:
                    selectedDesigntypes[rowIndex] = (String) aValue;
                    break;
            }
        }
    }
}
