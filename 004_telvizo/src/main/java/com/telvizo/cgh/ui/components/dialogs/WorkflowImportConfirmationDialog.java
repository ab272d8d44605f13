/*
 * Lets the user choose which workflows to import. createUI reads a map keyed by workflow name from
 * workspace entry 20 and builds an empty check-box table. showDataInDialog then fills that table
 * from the map's keys, so it depends on the entityMap and workflowTable fields that createUI sets.
 * The dialog and its inner table model share the selectedWFs array and the nSelectedWFs counter,
 * indexed in step with workflowNames. On OK the checked names go into workspace entry 30226 for
 * three commands, and the entry is cleared afterwards.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

public class WorkflowImportConfirmationDialog extends CGHDialog {
    private JButton okButton;
    private JButton cancelButton;
    /**
     * Map read from workspace entry 20 in createUI. Its keys are the workflow names listed in the
     * table.
     */
    private HashMap entityMap;
    /**
     * Check state for each table row. Index i is the same row as workflowNames[i]; allocated all
     * false in showDataInDialog.
     */
    private boolean[] selectedWFs;
    private JTable workflowTable;
    /**
     * Row order of the table, taken from the map's key set, so rows follow HashMap iteration order
     * rather than sorted or insertion order.
     */
    private String[] workflowNames;

    /**
     * Count of checked rows. Kept in step by setValueAt (plus or minus one per edit) and set
     * outright by selectAllWFs and deSelectAllWFs.
     */
    private int nSelectedWFs = 0;

    private WorkSpace ws = WorkSpace.getInstance();

    @Override
    public Dimension getDialogSize() {
        return null;
    }

    @Override
    public String setDialogTitle() {
        return CGHMessages.getMessage(6129);
    }

    @Override
    public void dialogClosing() {
    }

    @Override
    public void dialogClosed() {
    }

    @Override
    public boolean closeOnSuccess() {
        return false;
    }

    @Override
    public void setDataInWorkSpace(WorkSpace ws) {
    }

    @Override
    public void showDataInDialog(WorkSpace ws) {
        // With no map, workflowNames stays null, so no model is installed and selectedWFs stays
        // null; OK then simply closes the dialog.
        if (entityMap != null) {
            Set keys = entityMap.keySet();
            List workflowNameList = new ArrayList();
            for (Iterator iterator = keys.iterator(); iterator.hasNext(); ) {
                String workflowName = (String) iterator.next();
                HashMap entityDetail = (HashMap) entityMap.get(workflowName);
                workflowNameList.add(workflowName);
            }
            workflowNames = (String[]) workflowNameList.toArray(new String[0]);
        }

        if (null == workflowNames) return;  //no data

        WorkflowTableModel workflowTableModel = new WorkflowTableModel(workflowNames);
        workflowTable.setModel(workflowTableModel);
        // A fresh array means every row starts unchecked, and its length always matches
        // workflowNames.
        selectedWFs = new boolean[workflowNames.length];
    }

    @Override
    public void createUI(JPanel mainPanel) {
        // Read here rather than in showDataInDialog so the empty check below can register the
        // auto-close listener while the dialog is being built.
        entityMap = (HashMap) (WorkSpace.getInstance()).get(20);

        // nothing to import: close the dialog as soon as it opens
        if (null == entityMap || entityMap.size() < 1) {
            WindowAdapter adapter = new WindowAdapter() {

                @Override
                public void windowOpened(WindowEvent e) {
                    close();
                }
            };
            dlg.addWindowListener(adapter);
        }

        mainPanel.setLayout(new GridBagLayout());
        // Row 0 (the table panel) has weighty 1.0 and row 1 (the buttons) has 0, so any extra
        // height goes to the table area.
        mainPanel.add(getMainPanel(), new GridBagConstraints(0, 0, 4, 1, 1.0, 1.0
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));

        mainPanel.add(getButtonPanel(), new GridBagConstraints(0, 1, 4, 1, 1.0, 0
                , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
    }

    private Component getMainPanel() {
        int row = 0;

        JPanel selectWFPanel = new JPanel();
        selectWFPanel.setLayout(new GridBagLayout());

        Component c = null;
        JLabel infoLbl = null;
        
        
        // The same test on workspace entry 30404 picks the wording here, in the OK warning and in
        // the name column header, so all three stay consistent.
        if( ((String)ws.get(30404) ).equals( "FE" )  ) {
        	infoLbl = new JLabel(CGHMessages.getMessage(31348));
        }
        else {
        	infoLbl = new JLabel(CGHMessages.getMessage(30925));
        }
      
        selectWFPanel.add(infoLbl, new GridBagConstraints(0, row++, 4, 1, 1, 0.1
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

        workflowTable = new JTable();
        workflowTable.getTableHeader().setReorderingAllowed(false);
        CGHUtil.setHeaderRendererForTable(workflowTable, true);

        JScrollPane workflowTablePane = new JScrollPane(workflowTable);
        // Setting the same size as minimum, maximum and preferred pins the scroll pane at 390x150
        // whatever room GridBagLayout offers.
        Dimension scrollPaneDimension = new Dimension(390, 150);
        workflowTablePane.setMinimumSize(scrollPaneDimension);
        workflowTablePane.setMaximumSize(scrollPaneDimension);
        workflowTablePane.setPreferredSize(scrollPaneDimension);

        selectWFPanel.add(workflowTablePane, new GridBagConstraints(0, row++, 4, 1, 1, 1
                , GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 1, 5, 1), 0, 0));


        return selectWFPanel;
    }

    /**
     * Only the shared array and counter change. Firing data-changed makes the table re-read every
     * check box from selectedWFs.
     */
    protected void deSelectAllWFs() {
        if (selectedWFs != null) {
            for (int i = 0; i < selectedWFs.length; ++i) {
                selectedWFs[i] = false;
            }
        }
        nSelectedWFs = 0;
        ((AbstractTableModel) workflowTable.getModel()).fireTableDataChanged();
    }

    /**
     * The counter is set to the row count, so with 4 rows it becomes 4 and OK will proceed.
     */
    protected void selectAllWFs() {
        if (selectedWFs != null) {
            for (int i = 0; i < selectedWFs.length; ++i) {
                selectedWFs[i] = true;
            }
            nSelectedWFs = selectedWFs.length;
        } else {
            nSelectedWFs = 0;
        }
        ((AbstractTableModel) workflowTable.getModel()).fireTableDataChanged();
    }

    private Component getButtonPanel() {
        okButton = new JButton(CGHMessages.getMessage(5122));
        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                okButtonClicked();
            }
        });

        cancelButton = new JButton(CGHMessages.getMessage(5123));
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                close();
            }
        });

        JButton selectAllButton = new JButton(CGHMessages.getMessage(6239));
        selectAllButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                selectAllWFs();
            }
        });

        JButton deSelectAllButton = new JButton(CGHMessages.getMessage(6240));
        deSelectAllButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                deSelectAllWFs();
            }
        });


        JPanel buttonBar = new JPanel();
        buttonBar.setLayout(new GridBagLayout());
        buttonBar.add(selectAllButton, new GridBagConstraints(0, 0, 1, 1, 1, 1
                , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 1, 5, 5), 0, 0));

        buttonBar.add(deSelectAllButton, new GridBagConstraints(1, 0, 1, 1, 1, 1
                , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 1), 0, 0));

        buttonBar.add(okButton, new GridBagConstraints(2, 0, 1, 1, 1, 1
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 1), 0, 0));

        buttonBar.add(cancelButton, new GridBagConstraints(3, 0, 1, 1, 1, 1
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 1), 0, 0));

        return buttonBar;
    }

    protected void okButtonClicked() {
        // Nothing was listed, so there is nothing to import and the dialog just closes.
        if (selectedWFs == null || selectedWFs.length == 0) {
            close();
            return;
        }
        // Rows exist but none is checked: warn and return without closing, so the user can pick
        // again.
        if (nSelectedWFs == 0) {
        	
        	String analysisMethod = (String) ws.get(30404);
        	if( analysisMethod.equals( "FE" ) ) {
        		
        		 JOptionPane.showMessageDialog(dlg, CGHMessages.getMessage(31349), 
                         CGHMessages.getMessage(2),
                         JOptionPane.WARNING_MESSAGE);
        		
        	}
        	else {
            JOptionPane.showMessageDialog(dlg, CGHMessages.getMessage(30924),
                    CGHMessages.getMessage(2),
                    JOptionPane.WARNING_MESSAGE);
        	}
            return;
        }
        // The names are collected in table row order. For rows 0 and 2 checked out of 3, the list
        // is [workflowNames[0], workflowNames[2]].
        close();
        List workflowNamesToImport = new ArrayList();


        int nWFs = selectedWFs.length;
        for (int i = 0; i < nWFs; ++i) {
            if (selectedWFs[i]) {
                workflowNamesToImport.add(workflowNames[i]);
                HashMap wfInfoMap = (HashMap) entityMap.get(workflowNames[i]);
            }
        }
        // The list sits in the workspace only while the three commands run and is reset to null
        // right after.
        ws.set(30226, workflowNamesToImport);

        callCommand("CREATE_NEW_WORKFLOWS");
        callCommand("UPDATE_WORKFLOWTOOLBAR");
        callCommand("UPDATE_NAVIGATOR");

        ws.set(30226, null);
    }

    /**
     * Table model that reads and writes the outer dialog's selectedWFs and nSelectedWFs directly.
     * Because of that, selectAllWFs and deSelectAllWFs only need to fire a change event.
     */
    private class WorkflowTableModel extends AbstractTableModel {
        static final int COL_SELECTION = 0;
        static final int COL_WF_NAME = 1;

        private String[] wfNames;

        public WorkflowTableModel(String[] workflowNames) {
            this.wfNames = workflowNames;
        }

        @Override
        public int getColumnCount() {
            return 2;
        }

        @Override
        public int getRowCount() {
            if (wfNames != null) {
                return wfNames.length;
            } else {
                return 0;
            }
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            Object value = null;
            if (wfNames != null) {
                String wfName = wfNames[rowIndex];
                if (wfName != null) {
                    switch (columnIndex) {
                        case COL_SELECTION:
                            // Returning a Boolean makes getColumnClass report Boolean for this
                            // column, which JTable renders and edits as a check box.
                            value = new Boolean(selectedWFs[rowIndex]);
                            break;
                        case COL_WF_NAME:
                            value = wfName;
                            break;
                        default:
                            break;
                    }
                }
            }
            return value;
        }

        @Override
        public String getColumnName(int column) {
            String colName = "";
            switch (column) {
                case COL_SELECTION:
                    colName = CGHMessages.getMessage(6129);
                    break;
                case COL_WF_NAME:
                	String analysisMethod = (String) ws.get(30404);
                	if( analysisMethod.equals( "FE" ) ) { 
                		colName = CGHMessages.getMessage(31350);
                	}
                	else {
                    colName = CGHMessages.getMessage(30923);
                	}
                    break;
            }
            return colName;
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // Only the check box column is editable, so the name branch of setValueAt is reached
            // only through direct calls.
            return columnIndex == COL_SELECTION;
        }

        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            switch (columnIndex) {
                case COL_SELECTION:
                    // Each toggle moves the counter by exactly one. For example, checking two rows
                    // and unchecking one leaves it at 1.
                    selectedWFs[rowIndex] = ((Boolean) aValue).booleanValue();
                    if (selectedWFs[rowIndex]) {
                        nSelectedWFs++;
                    } else {
                        nSelectedWFs--;
                    }
                    break;
                case COL_WF_NAME:
                    wfNames[rowIndex] = (String) aValue;
                    break;
            }
        }

        @Override
        public Class getColumnClass(int columnIndex) {
            // The class comes from row 0: Boolean for the selection column, String for the name
            // column, and String whenever the value is null.
            Object value = getValueAt(0, columnIndex);
            return value == null ? String.class : value.getClass();
        }

    }

}
