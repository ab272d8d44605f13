/*
 * Reports the outcome of a workflow import, read from a map stored in the shared WorkSpace under
 * IMPORT_WORKFLOW_STATUS. Each key in that map maps to an inner map holding a Boolean "Status"
 * and, optionally, an "ErrorMessage" and a "WorkflowName". createUI turns the map into a
 * three-column read-only table with a Close button; when the map is missing or empty, it makes the
 * dialog close itself as soon as it opens. display lays out the dialog, calls setVisible(false)
 * and then calls showImportStatus, which shows one information or error message box per entry.
 * Both the Close button and showImportStatus call OpenAnalysisMethodsDialog.refreshUI.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHJOptionPane;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * Displays the Workflow details after it is imported
 */
public class WorkflowImportStatusDialog extends CGHDialog
{

    /*
     * (non-Javadoc)
     * 
     * @see com.telvizo.cgh.application.framework.CGHDialog#closeOnSuccess()
     */
    public boolean closeOnSuccess()
    {
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.telvizo.cgh.application.framework.CGHDialog#createUI(javax.swing.JPanel)
     */
    public void createUI(JPanel pane)
    {
        // key and msg are reused on every loop pass; each row's cells are written from them before
        // the next entry overwrites them.
        String key;
        String msg = null;

        /* Get Workspace object */
        WorkSpace ws = WorkSpace.getInstance();
        /* Get the HashMap from the resulting set */
        HashMap map = (HashMap) ws.get(CGHWorkspaceKeys.IMPORT_WORKFLOW_STATUS);
        if (map != null && map.size() > 0)
        {
            // One table row per map entry; the same count also sizes the model and the maximum
            // heights below.
            int rowSize = map.size();
            /* Create a dynamic Table which displays the result from the import process */
            JTable table = new JTable(new MyTableModel(rowSize, 3));
            // The maximum height is 10 pixels per row, so 4 entries give a 100 x 40 maximum size.
            table.setMaximumSize(new Dimension(100, rowSize * 10));
            TableColumnModel columnModel = table.getColumnModel();
            String columnHeader = CGHMessages.getMessage(30979);
            // This fallback applies when the workspace holds no export type. It never equals "FE",
            // so the default header from message 30979 is kept.
            String analysisMethod = "Analysis Method";
            /* Add the column header for the table */
            Object exportWorkflowType = ws.get(CGHWorkspaceKeys.EXPORT_WORKFLOW_TYPE);
            if (exportWorkflowType != null)
                analysisMethod = (String) exportWorkflowType;

            // Only an export type of "FE", in any letter case, switches the first column's header
            // to message 31350.
            if (analysisMethod.equalsIgnoreCase("FE"))
            {
                columnHeader = CGHMessages.getMessage(31350);
            }
            columnModel.getColumn(0).setHeaderValue(columnHeader);
            columnHeader = CGHMessages.getMessage(30977);
            columnModel.getColumn(1).setHeaderValue(columnHeader);
            columnHeader = CGHMessages.getMessage(30978);
            columnModel.getColumn(2).setHeaderValue(columnHeader);

            /* Display Table contents in a JScrollPane */
            JScrollPane scrollPane = new JScrollPane(table);
            scrollPane.setMaximumSize(new Dimension(100, rowSize * 10));

            /* Iterate through the table and display the Workflow status details */
            int row = 0;
            // HashMap iteration order is not defined, so rows appear in hash order rather than in
            // import order.
            for (Iterator itr = map.entrySet().iterator(); itr.hasNext();)
            {
                Map.Entry entry = (Map.Entry) itr.next();
                key = (String) entry.getKey();
                HashMap hMap1 = (HashMap) entry.getValue();
                /* Success status */
                Boolean status = (Boolean) hMap1.get("Status");
                String name = null;
                if (status.booleanValue() == true)
                {
                    table.setValueAt(key, row, 0);
                    msg = CGHMessages.getMessage(30980);
                    table.setValueAt(msg, row, 1);
                }
                else
                /* Failure status */
                {
                    // "ErrorMessage" may be absent; the third cell then holds null, which the
                    // default renderer shows as blank. Successful rows never set that cell.
                    String failed = (String) hMap1.get("ErrorMessage");
                    table.setValueAt(key, row, 0);
                    msg = CGHMessages.getMessage(30981);
                    table.setValueAt(msg, row, 1);
                    msg = failed;
                    table.setValueAt(msg, row, 2);
                }
                // The row index advances once per entry, so rows 0 to rowSize-1 are each filled
                // exactly once.
                row++;
            }
            /* Button Panel */
            JButton closeButton = new JButton(CGHMessages.getMessage(5122));

            closeButton.addActionListener(new ActionListener()
            {
                /**********************************************************
                 * Whenever the Close Button is clicked calls the close function to close the dialog box
                 **********************************************************/
                public void actionPerformed(ActionEvent ae)
                {
                    // The dialog is closed first, and then the analysis-methods view is refreshed
                    // so that newly imported workflows appear in it.
                    close();
                    OpenAnalysisMethodsDialog.refreshUI();
                }
            });

            // The table goes in grid row 0 and the button in row 1, both centred with no fill and
            // a 5-pixel margin.
            pane.setLayout(new GridBagLayout());
            pane.add(scrollPane, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER,
                    GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
            pane.add(closeButton, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.CENTER,
                    GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        }
        else
        {
            // With nothing to report, no content is built; the listener closes the dialog on its
            // first windowOpened event.
            dlg.addWindowListener(new WindowAdapter()
            {

                public void windowOpened(WindowEvent evt)
                {
                    close();
                }

            });
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.telvizo.cgh.application.framework.CGHDialog#dialogClosed()
     */
    public void dialogClosed()
    { 
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.telvizo.cgh.application.framework.CGHDialog#dialogClosing()
     */
    public void dialogClosing()
    { 
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.telvizo.cgh.application.framework.CGHDialog#getDialogSize()
     */
    public Dimension getDialogSize()
    {
        // Returning null makes display() call pack(), so the dialog takes its preferred size from
        // its content.
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.telvizo.cgh.application.framework.CGHDialog#display()
     */
    public void display() throws Exception
    {
        try
        {
            // The wait cursor stays on until the deferred or direct step below restores the
            // default cursor.
            dlg.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            dlg.setTitle(setDialogTitle());
            dlg.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            dlg.setResizable(false);
            // These two calls run before the null check on dlg, so they may affect whether the
            // dialog is laid out at all.
            afterDisplayUI();
            showDataInDialog(WorkSpace.getInstance());
            // If dlg is null at this point, the method returns early, and neither layout nor
            // showImportStatus runs.
            if (dlg == null)
            {
                return;
            }
            dlg.getContentPane().setLayout(new BorderLayout());
            dlg.getContentPane().add(getPane(), BorderLayout.CENTER);
            // An empty menu bar is created when none exists, so the NORTH slot is always filled.
            if (bar == null)
            {
                bar = new JMenuBar();
            }
            dlg.getContentPane().add(bar, BorderLayout.NORTH);
            Dimension sz = getDialogSize();
            if (sz != null)
            {
                dlg.setSize(sz);
            }
            else
            {
                dlg.pack();
            }
            dlg.setLocationRelativeTo(setLocationRelativeTo());
            // When started from a worker thread, the cursor and visibility are set directly.
            // Otherwise they are queued on the Swing event thread with invokeLater.
            if (isStartFromThread)
            {
                dlg.setCursor(Cursor.getDefaultCursor());
                dlg.setVisible(false);
            }
            else
            {
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        dlg.setCursor(Cursor.getDefaultCursor());
                        dlg.setVisible(false);
                    }
                });
            }
        }
        catch (Exception ex)
        {
            // The instance count is reset to 0 before the exception is rethrown, and
            // showImportStatus is skipped.
            ex.printStackTrace();
            instanceCnt = 0;
            throw ex;
        }
        // This is reached only when the try block completes without returning early. In the
        // non-thread case it can run before the queued Runnable.
        showImportStatus();
    }

    /****************************************************************************
     * Shows the import status message for each Workflow after the import is complete
     */
    private void showImportStatus()
    {
        Boolean status;

        /* Get Workspace object */
        WorkSpace ws = WorkSpace.getInstance();
        /* Get the HashMap from the resulting set */
        HashMap top_hmap = (HashMap) ws.get(CGHWorkspaceKeys.IMPORT_WORKFLOW_STATUS);
        /* Refresh the UI */
        OpenAnalysisMethodsDialog.refreshUI();

        // A null or empty status map shows no message boxes; the refresh above still runs.
        if (top_hmap != null && top_hmap.size() > 0)
        {
            /* Iterate through the map and display the Workflow status details */
            for (Iterator itr = top_hmap.entrySet().iterator(); itr.hasNext();)
            {
                Map.Entry entry = (Map.Entry) itr.next();
                HashMap hMap1 = (HashMap) entry.getValue();
                /* Get Workflow name */
                String wfName = (String) hMap1.get("WorkflowName");

                /* If Workflow name is null then get the key */
                if (wfName == null)
                {
                    // The map key is the fallback display name when the entry has no
                    // "WorkflowName".
                    wfName = (String) entry.getKey();
                }
                /* Success status */
                status = (Boolean) hMap1.get("Status");
                // As in createUI, a missing "Status" value throws a NullPointerException here.
                // Each entry blocks on its own modal message box before the next one is shown.
                if (status.booleanValue() == true)
                /* Success status */
                {
                    String message = CGHMessages.getPattern(CYTOMessageKeys.IMPORTED_ANALYSIS_METHOD_SUCCESSFUL, new Object[]
                    { wfName });
                    String title = CGHMessages.getMessage(CYTOMessageKeys.IMPORT_ANALYSIS_METHOD);
                    CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), message, title,
                            JOptionPane.INFORMATION_MESSAGE);
                }
                else
                /* Failure status */
                {
                    String failureReason = (String) hMap1.get("ErrorMessage");
                    // A failure without an "ErrorMessage" is reported with the fixed reason "File
                    // not valid".
                    if (failureReason == null)
                    {
                        failureReason = "File not valid";
                    }
                    String message = CGHMessages.getPattern(CYTOMessageKeys.NOT_IMPORTED_ANALYSIS_METHOD_SUCCESSFUL, new Object[]
                    { wfName, failureReason });
                    String title = CGHMessages.getMessage(CYTOMessageKeys.IMPORT_ANALYSIS_METHOD);
                    CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), message, title,
                            JOptionPane.ERROR_MESSAGE);
                }
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.telvizo.cgh.application.framework.CGHDialog#setDataInWorkSpace(WorkSpace ws)
     */
    public void setDataInWorkSpace(WorkSpace ws)
    { 
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.telvizo.cgh.application.framework.CGHDialog#setDialogTitle()
     */
    public String setDialogTitle()
    {
        // The title reuses message 30977, which is also the header of the table's second column.
        return CGHMessages.getMessage(30977);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.telvizo.cgh.application.framework.CGHDialog#showDataInDialog(WorkSpace ws)
     */
    public void showDataInDialog(WorkSpace ws)
    { 
    }

    /*****************************************************************************************************
     * Class to create a Table whose cells are not editable
     */
    class MyTableModel extends AbstractTableModel
    {
        
        private static final long serialVersionUID = 1L;
        /**
         * This is a fixed-size backing array; its dimensions never change after construction.
         */
        Object table[][];
        int row = 0;
        int col = 0;

        MyTableModel(int rowCnt, int colCnt)
        {
            // Dimensions of zero give an empty table; negative counts make array creation throw.
            table = new Object[rowCnt][colCnt];
            row = rowCnt;
            col = colCnt;
        }

        public int getColumnCount()
        {
            return col;
        }

        public int getRowCount()
        {
            return row;
        }

        public Object getValueAt(int rowIndex, int columnIndex)
        {
            // An index outside the constructor's dimensions throws ArrayIndexOutOfBoundsException.
            return table[rowIndex][columnIndex];
        }

        public void setValueAt(Object aValue, int rowIndex, int columnIndex)
        {
            // The value is stored without firing a change event; createUI fills every cell before
            // the table is added to the pane.
            table[rowIndex][columnIndex] = aValue;
        }

        public boolean isCellEditable(int rowIndex, int columnIndex)
        {
            // Returning false for every cell keeps the table read-only, whatever is clicked.
            return false;
        }
    }
}
