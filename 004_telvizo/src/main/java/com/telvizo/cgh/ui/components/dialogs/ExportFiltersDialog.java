/*
 * Lets the user tick filters in a table and choose an XML file, then stores the path and ids in
 * the workspace and calls the filter export command. The selection lives in the selectedFilters
 * array, which matches filterIds and the rows of the inner FilterTableModel index for index; the
 * model reads and flips those flags, and nSelectedFilters counts the true ones. createUI must run
 * before showDataInDialog: getMainPanel replaces filtersTable with a fresh table, and
 * showDataInDialog sets the model on whichever table the field holds at that moment.
 * okButtonClicked turns the ticked rows into an id array, asks for a file, checks its name and any
 * overwrite, and sets the workspace keys before the command is called.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.Filters;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.AbstractTableModel;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class ExportFiltersDialog extends CGHDialog {

    private JButton okButton;
    private JButton cancelButton;
    private JCheckBox[] filterCheckBoxes;
    /**
     * Filter ids by row, matching selectedFilters index for index; both are rebuilt in
     * showDataInDialog from the workspace filters.
     */
    private String []filterIds;
    /**
     * Count of true entries in selectedFilters; okButtonClicked sizes its id array from it, so
     * every flip and every bulk change must update it.
     */
    private int nSelectedFilters=0;
    /**
     * Replaced by a new table in getMainPanel; showDataInDialog then sets the model on whatever
     * table this field holds.
     */
    private JTable filtersTable = new JTable();
    /**
     * One flag per filter row, read by the model's check column and flipped by setValueAt.
     */
    private boolean []selectedFilters;
    /**
     * Returns the Dimension of the dialog.
     */
    public Dimension getDialogSize() {
        // 300 by 370, with a new Dimension built on each call.
        return new Dimension(300,370);
    }

    /**
     * Returns the title of the dialog.
     */
    public String setDialogTitle(){
        return CGHMessages.getMessage(10042);
    }
    /**
     * Nothing to do.
     */
    public void dialogClosing() {
    }

    /**
     * Nothing to do.
     */
    public void dialogClosed() {
    }

    public boolean closeOnSuccess() {
        return false;
    }

    public void setDataInWorkSpace(WorkSpace workSpace) {
    }

    public void showDataInDialog(WorkSpace workSpace) {

        Filters filters = workSpace.getFilters();
        filtersTable.setModel(new FilterTableModel(filters));
        int nFilters = filters.size();
        // A new boolean array starts all false, so every filter starts unticked.
        selectedFilters  = new boolean[nFilters];
        filterIds = new String[nFilters];
        for(int i=0; i<selectedFilters.length; i++)
            filterIds[i] = filters.get(i).getId();
    }

    /**
     * load the User Interface components.
     */
    public void createUI(JPanel filterPane){
        filterPane.setLayout(new GridBagLayout());
        // The main panel takes all extra space; the button row has weighty 0 and is anchored to
        // the right.
        filterPane.add(getMainPanel(), new GridBagConstraints(0, 0, 1, 1, 1, 1,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        filterPane.add(getButtonPanel(), new GridBagConstraints(0, 1, 1, 1, 1, 0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5 , 1 , 5 , 5), 0 , 0));
    }

    /**
     * Creates the button panel
     *
     * @return Component - the button panel
     */
    private Component getButtonPanel() {
        okButton = new JButton(CGHMessages.getMessage(5122));
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okButtonClicked();
            }
        });

        cancelButton = new JButton(CGHMessages.getMessage(5123));
        cancelButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt){
                close();
            }
        });

        JPanel buttonPane = new JPanel();
        // GridLayout gives OK and Cancel the same width.
        buttonPane.setLayout(new GridLayout(1, 2, 10, 5));
        buttonPane.add(okButton);
        buttonPane.add(cancelButton);
        return buttonPane;
    }

    private JPanel getMainPanel() {
        WorkSpace workSpace = WorkSpace.getInstance();
        JPanel  filterPane = new JPanel();
        int rowCount = 0;
        filterPane.setLayout(new GridBagLayout());

        // rowCount places the label in row 0, the table in row 1 and both select buttons in row 2.
        filterPane.add(new JLabel(CGHMessages.getMessage(10043)), new GridBagConstraints(0, rowCount++, 2, 1, 1, .1,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

        filtersTable = new JTable();
        filtersTable.getTableHeader().setReorderingAllowed(false);
        JScrollPane scrolledFilterTable = new JScrollPane(filtersTable);
        // Minimum, maximum and preferred sizes are all 390 by 150, so the table area keeps that
        // size.
        Dimension dim = new Dimension(390,150);
        scrolledFilterTable.setMinimumSize(dim);
        scrolledFilterTable.setMaximumSize(dim);
        scrolledFilterTable.setPreferredSize(dim);
        filterPane.add(scrolledFilterTable, new GridBagConstraints(0, rowCount++, 2, 1, 1, 1,
                GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5 ,1 , 5 , 1), 0 , 0));

        JButton selectButton = new JButton(CGHMessages.getMessage(6239));
        selectButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // select all the filters
                selectAllFilters();
            }
        });
        // rowCount is not advanced here, so the deselect button shares row 2, in column 1.
        filterPane.add(selectButton, new GridBagConstraints(0, rowCount, 1, 1, 1, 1,
                GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5 ,1 , 5 , 5), 0 , 0));

        JButton deselectButton = new JButton(CGHMessages.getMessage(6240));
        deselectButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // de-select all the filters.
                deSelectAllFilters();
            }
        });
        filterPane.add(deselectButton, new GridBagConstraints(1, rowCount++, 1, 1, 1, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5 , 1), 0 , 0));
        return filterPane;
    }

    /**
     * Clears every flag and the counter, then fireTableDataChanged makes the table redraw its
     * check column from the flags.
     */
    protected void deSelectAllFilters() {
        if(null!= selectedFilters){
            int nFilters = selectedFilters.length;
            for(int i=0; i< nFilters; i++)
                selectedFilters[i]=false;
        }
        nSelectedFilters = 0;
        ((AbstractTableModel)filtersTable.getModel()).fireTableDataChanged();
    }
    /**
     * Sets every flag, and sets the counter to the row count; with no flag array yet the counter
     * becomes zero.
     */
    protected void selectAllFilters() {
        if(null!= selectedFilters){
            int nFilters = selectedFilters.length;
            for(int i=0; i< nFilters; i++)
                selectedFilters[i]=true;
            nSelectedFilters = selectedFilters.length;
        }else{
            nSelectedFilters =0;
        }
        ((AbstractTableModel)filtersTable.getModel()).fireTableDataChanged();
    }

    private boolean validate() {
        return true;
    }

    /**
     * With no filters the dialog just closes; with none ticked a warning is shown and it stays
     * open; otherwise the ticked ids are gathered, a file is chosen and checked, and the export
     * starts.
     */
    private void okButtonClicked() {
        WorkSpace workSpace = WorkSpace.getInstance();
        if (selectedFilters == null || selectedFilters.length==0) {
            close();
        }else if(nSelectedFilters==0){
            JOptionPane.showMessageDialog(dlg, CGHMessages.getMessage(10044)
                    , CGHMessages.getMessage(2), JOptionPane.WARNING_MESSAGE);
        }else{
            int nSelFilters = selectedFilters.length;
            // The length comes from the counter, so the loop relies on it matching the number of
            // true flags; ids keep row order.
            String exportFilterIds[] = new String[nSelectedFilters];
            int nIndex=0;
            for(int i=0;i<nSelFilters;i++){
                if(selectedFilters[i]){
                    exportFilterIds[nIndex++] = filterIds[i];
                }
            }
            //Choose the file in which you want to export
            JFileChooser fileChooser = new JFileChooser();
            // preselect the previously used file (if any)
            String sDefaultFile = (String)workSpace.get(CGHWorkspaceKeys.FILTER_EXPORT_PATH);
            // For an absolute path, setSelectedFile also moves the chooser to that file's folder,
            // so getCurrentDirectory below returns the last export folder.
            if(null!=sDefaultFile){
                File file = new File(sDefaultFile);
                fileChooser.setSelectedFile(file);
            }
            fileChooser.setApproveButtonText(CGHMessages.getMessage("EXPORT"));
            fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            fileChooser.setMultiSelectionEnabled( false );
            fileChooser.setFileFilter(
                    new FileFilter(){
                        public boolean accept(File file){
                            String fn = file.getName().toLowerCase();
                            if(file.isDirectory() || fn.endsWith(".xml"))
                                return true;
                            return false;
                        }
                        public String getDescription(){
                            return "xml";
                        }
                    });
            File fFilesDir = fileChooser.getCurrentDirectory();
            // The first ticked filter's name, "xml" and the current directory go to
            // CGHUtil.getDefaultFile, whose result replaces the preselected file.
            Filter filter = workSpace.getFilters().getFilterById(exportFilterIds[0]);
            String defaultFile = filter.getName();
            fileChooser.setSelectedFile(CGHUtil.getDefaultFile(defaultFile, "xml", fFilesDir));
            int rtn = fileChooser.showDialog(dlg, CGHMessages.getMessage("EXPORT"));
            if (rtn == JFileChooser.APPROVE_OPTION) {
                File file = fileChooser.getSelectedFile();
                // Only a trailing extension equal to xml, in any case, is removed before the name
                // check: "my.filter.XML" becomes "my.filter", while "notes.txt" is checked whole.
                String sFile = file.getName();
                // get the filename without extension
                if (sFile.lastIndexOf(".") != -1 && sFile.substring(file.getName().lastIndexOf(".")+ 1 , sFile.length()).
                        equalsIgnoreCase("xml")) {
                    sFile = sFile.substring(0 , file.getName().lastIndexOf("."));
                }
                //check for special characters in sFile: if present then dont allow to proceed.
                if(CGHUtil.checkSpecialCharsInName(sFile)){
                    //if special characters are involved then display an error message
                    JOptionPane.showMessageDialog(CGHUIManager.frame,
                            CGHMessages.getErrorMessage(31121),
                            "Error",
                            JOptionPane.ERROR_MESSAGE);
                    // A rejected name returns with the dialog still open, so the user can choose
                    // again.
                    return ;
                }
                if(file != null){
                    String destFile = file.getAbsolutePath();
                    // Appending is case-sensitive: "set" becomes "set.xml", while "set.xml" is
                    // kept.
                    if(!destFile.endsWith(".xml"))
                        destFile +=".xml"; //append the xml extension
                    // Overwriting needs confirmation when the file exists under its final name,
                    // which is checked after ".xml" is appended.
                    if(new File(destFile).exists() && JOptionPane.showConfirmDialog(CGHUIManager.frame,
                            getLiteral(30611), getLiteral(30612),
                            JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
                        return;
                    // FILTER_EXPORT_PATH is read to preselect the file next time;
                    // FILE_EXPORT_FILTERS and FILTERS_TO_EXPORT receive the final path and the
                    // ticked ids.
                    workSpace.set(CGHWorkspaceKeys.FILTER_EXPORT_PATH, destFile);
                    workSpace.set(CGHWorkspaceKeys.FILE_EXPORT_FILTERS, destFile);
                    workSpace.set(CGHWorkspaceKeys.FILTERS_TO_EXPORT,exportFilterIds);
                    // With an RDBMS persistence type, "EXPORT_METRIC_SET" is passed along with
                    // "EXPORT_FILTERS"; otherwise only "EXPORT_FILTERS" is called.
                    close();
                    // Now call the ExportFilters Command.
                    if(AbstractPersistenceType.getInstance().isRDBMS())
                        callCommand("EXPORT_FILTERS","EXPORT_METRIC_SET");
                    else
                        callCommand("EXPORT_FILTERS");
                }
            }
        }
    }

    /**
     * Three-column view over the filters; the check column reads the outer selectedFilters array
     * by row, so that array needs at least as many entries as the model has rows.
     */
    private class FilterTableModel extends AbstractTableModel {
        static final int COL_SELECTION = 0;
        static final int COL_FILTER_NAME = 1;
        static final int COL_FILTER_TYPE = 2;
        // filters shown in the table.
        private Filters filters ;

        public FilterTableModel(Filters filters){
            this.filters = filters;
        }
        /**
         * Returns the number of columns in the model. A JTable uses this method to determine how many columns it needs to display.
         *
         * @return the number of columns in the model
         */
        public int getColumnCount() {
            return 3;
        }

        /**
         * Returns the number of rows in the model. A JTable uses this method to determine how many rows it needs to display.
         *
         * @return the number of rows in the model
         */
        public int getRowCount() {
            int rc = 0;
            // A null filter list shows as an empty table.
            rc = (filters != null) ? filters.size() : 0;
            return rc;
        }

        /**
         * Returns the value for the cell at col and row.
         *
         * @param row	the row whose value is to be queried
         * @param col the column whose value is to be queried
         * @return the value Object at the specified cell
         */
        public Object getValueAt(int row, int col) {
            // Returns null for a missing filter list, a null filter or an unknown column.
            Object value = null ;
            if (filters != null) {
                Filter filter = filters.get(row);
                if (filter != null)
                    switch (col) {
                        case COL_SELECTION :
                            // A Boolean here makes getColumnClass report Boolean for column 0,
                            // which JTable draws and edits as a checkbox.
                            value = new Boolean(selectedFilters[row]);
                            break;
                        case COL_FILTER_NAME :
                            value = filter.getName();
                            break;
                        case COL_FILTER_TYPE :
                            // Known type codes map to display labels; any other code leaves null,
                            // which the default renderer shows as an empty cell.
                            value = null;
                            if(filter.getType() == 1)
                                value = CGHMessages.getMessage(6107);
                            else if(filter.getType() == 0)
                                value = CGHMessages.getMessage(6050);
                            else if(filter.getType() == 2)
                                value = CGHMessages.getMessage(5132);
                            else if(filter.getType() == 6)
                                value = CGHMessages.getMessage(31160);
                            else if(filter.getType() == 7)
                                value = CGHMessages.getMessage(31211);
                            else if(filter.getType() == 3)
                                value = CGHMessages.getMessage(21302);
                            else if(filter.getType() == 4)
                                value = "Interval Penetrance Filter";
                            else if(filter.getType() == 5)
                                value = "Differential Aberration Filter";
                            break;
                    }
            }
            return value;
        }
        public Class getColumnClass(int col) {
            // The class is taken from row 0, so every cell in a column is treated as having row
            // 0's type; a null value falls back to String.
            Object value = getValueAt(0,col);
            return	(value == null) ? String.class : value.getClass();
        }
        /**
         * Returns the name of the column appearing in the view column headers.
         *
         * @param col the index of column
         * @return the name of the column
         */
        public String getColumnName(int col) {
            String name = "";
            switch (col) {
                case COL_SELECTION : name = CGHMessages.getMessage("EXPORT") ;
                    break;
                case COL_FILTER_NAME : name = CGHMessages.getMessage(1101) ;
                    break;
                case COL_FILTER_TYPE : name = CGHMessages.getMessage(10016);
                    break;
            }
            return name ;
        }

        /**
         * Only the check column can be edited, so clicks on name or type cells never reach
         * setValueAt.
         */
        public boolean isCellEditable(int row,int col) {
            boolean isCellEditable = false;
            switch (col) {
                case COL_SELECTION:
                    isCellEditable = true;// only the selection column is editable
                    break;
                case COL_FILTER_NAME:
                case COL_FILTER_TYPE:
                    isCellEditable = false;
                    break;
            }
            return isCellEditable;
        }
        /**
         * The passed value is ignored: the row's flag is flipped and the counter moves one step,
         * never below zero; for example, ticking row 2 of 4 with one row already ticked makes the
         * count 2.
         */
        public void setValueAt(Object value,int row,int col) {
            if(col==COL_SELECTION)
            {
                selectedFilters[row]=!selectedFilters[row];
                if(selectedFilters[row])
                    nSelectedFilters++;
                else if(nSelectedFilters>0)
                    nSelectedFilters--;
            }
        }

    }
}
