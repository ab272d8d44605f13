/*
 * Reports the outcome of a workflow import. Workspace entry 30241 holds a map from workflow name
 * to a status map with the keys "Status", "ErrorMessage" and "WorkflowName". createUI writes one
 * row per entry into a read-only three-column table: the name, a success or failure text, and on
 * failure the error message. The first column's header switches when entry 30404 equals "FE",
 * ignoring case. If the map is missing or empty, the dialog closes as soon as it opens.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;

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
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;

public class WorkflowImportStatusDialog extends CGHDialog
{
   
    public void createUI(JPanel mainPanel)
    {
        final WorkSpace ws = WorkSpace.getInstance();
        HashMap workflows = (HashMap)ws.get(30241);
        if( workflows != null && workflows.size() > 0 )
        {
         
            int wfcount = workflows.size();
            // The model is sized to exactly one row per map entry and three columns, and every
            // cell starts as null until the loop below fills it.
            JTable table = new JTable(new MyTableModel( wfcount, 3));
            table.setMaximumSize(new Dimension(100, 10 * workflows.size()));
            TableColumnModel columnModel = table.getColumnModel();
            
            String heading = CGHMessages.getMessage(30979);
            String analysisMethod = "Analysis Method";
            // When entry 30404 is absent, the "Analysis Method" default is compared instead, so
            // the check below never runs on null.
            Object obj = ws.get(30404);
            if( obj != null )
            	analysisMethod = (String) obj;
            if( analysisMethod.equalsIgnoreCase("FE") ){
            	heading = CGHMessages.getMessage(31350);
            }
            columnModel.getColumn(0).setHeaderValue( heading );
            columnModel.getColumn(1).setHeaderValue( CGHMessages.getMessage(30977) );
            columnModel.getColumn(2).setHeaderValue( CGHMessages.getMessage(30978) );
            // Create the scroll pane and add the table to it
            JScrollPane scrollPane = new JScrollPane(table);
            scrollPane.setMaximumSize(new Dimension(100, 10 * workflows.size())); 

            // The row index advances once per key, so entry k of the key set fills row k, in
            // HashMap iteration order.
            int row = 0;
            Set keys = workflows.keySet();
            for (Iterator iterator = keys.iterator(); iterator.hasNext();)
            {
                String workflowName = (String) iterator.next();
                HashMap wfStatusInfo = (HashMap) workflows.get(workflowName);
                Boolean result = (Boolean) wfStatusInfo.get("Status");
                String message = null;
                String wfType = null;
                // The Boolean unboxes here, so true gives the success text and false the failure
                // text plus the message.
                if (result)
                {
                    wfType = (String) wfStatusInfo.get("WorkflowName");
                    table.setValueAt(workflowName, row, 0);
                    table.setValueAt(CGHMessages.getMessage(30980), row, 1);
                }else
                {
                    message = (String) wfStatusInfo.get("ErrorMessage");
                    wfType = (String) wfStatusInfo.get("WorkflowName");
                    table.setValueAt(workflowName, row, 0);
                    table.setValueAt(CGHMessages.getMessage(30981), row, 1);
                    // Only failed rows get a message; success rows leave column 2 null, which
                    // shows as an empty cell.
                    table.setValueAt(message, row, 2);
                }
                row++;
            }
            JButton okButton = new JButton("Ok");
            okButton.addActionListener(new ActionListener(){

                public void actionPerformed(ActionEvent e)
                {
                    close();
                }
            });
            mainPanel.setLayout(new GridBagLayout());
            mainPanel.add(scrollPane, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
            mainPanel.add(okButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        }else
        {
            // nothing to report: close the dialog as soon as it opens
            dlg.addWindowListener(new WindowAdapter(){

                public void windowOpened(WindowEvent e)
                {
                    close();
                }          
            });
        }       
    }

    public void setDataInWorkSpace(WorkSpace ws)
    {
    }

    public String setDialogTitle()
    {
        return null;
    }

    public void showDataInDialog(WorkSpace ws)
    {
    }

    public boolean closeOnSuccess()
    {
       return false;
    }

    public void dialogClosed()
    {
    
    }

    public void dialogClosing()
    {
    }

    public Dimension getDialogSize()
    {
        return null;
    }


    /**
     * Fixed-size table backed by a plain 2D array. setValueAt fires no change event, so all cells
     * are written in createUI before the table is added to the panel.
     */
    class MyTableModel extends AbstractTableModel {
        Object[][] table;
        int row = 0;
        int col = 0;
      
        MyTableModel(int row, int col) {
        	table = new Object[row][col];
        	this.row = row;
        	this.col = col;
        }
      
        public int getColumnCount() {
          return col;
        }
      
        public int getRowCount() {
          return row;
        }
      
        public Object getValueAt(int row, int col) {
          return table[row][col];
        }
      
        public void setValueAt(Object thing, int row, int col) {
        	table[row][col]=thing;
        }
      
        /**
         * No cell is editable, so only the code in createUI writes values.
         */
        public boolean isCellEditable(int rowIndex, int mColIndex) {
          return false;
        }
    }
}
