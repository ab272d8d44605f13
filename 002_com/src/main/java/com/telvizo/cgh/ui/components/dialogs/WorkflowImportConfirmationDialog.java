package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.WorkflowDateComparator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * This class represents the workflow importation confirmation dialog.
 * It creates the new workflows from the imported entities.
 *
 */
public class WorkflowImportConfirmationDialog extends CGHDialog {

  private JButton okButton;
  private JButton cancelButton;
  private HashMap entityMap;

  private boolean[] selectedWFs;
  private JTable workflowTable;
  private String[] workflowNames;
  
  private WorkSpace ws = WorkSpace.getInstance();


  /**
   * Return the size of the dialog.
   */
  public Dimension getDialogSize() {
    return null;
  }

  /**
   * Return the title of the dialog.
   */
  public String setDialogTitle() {
    return CGHMessages.getMessage(6129);
  }

  /**
   * Called before the dialog closes.
   */
  public void dialogClosing() {
  }

  /**
   * Called after the dialog is closed.
   */
  public void dialogClosed() {
  }

  /**
   * Return boolean indicating whether the dialog will automatically close on
   * successful completion of the command associated with the OK property.
   */
  public boolean closeOnSuccess() {
    return false;
  }

  /**
   * Store the dialog's data in the workspace.
   */
  public void setDataInWorkSpace(WorkSpace ws) {
    //no data to store
  }

  /**
   * Show data in dialog. Fills the workflow table with the names of the
   * imported entities.
   */
  public void showDataInDialog(WorkSpace ws) {
    //get the workflows from the entity map
    if (entityMap != null) {
      // Table row order follows HashMap key order, which is unspecified, so row i matches
      // selectedWFs[i] but not any insertion order.
      Set set = entityMap.keySet();
      List list = new ArrayList();
      Iterator it = set.iterator();
      while (it.hasNext()) {
        list.add((String)it.next());
      }
      workflowNames = (String[])list.toArray(new String[0]);
    }
    // A null map leaves any earlier names in place, and with none the table keeps its empty
    // default model. deSelectAllWFs and selectAllWFs then fail their cast to AbstractTableModel.
    if(null == workflowNames) return;

    workflowTable.setModel(new WorkflowTableModel(workflowNames));
    // A fresh array, all false, sized to the names. It must be rebuilt with every new model or the
    // selection column goes out of step with the rows.
    selectedWFs = new boolean[workflowNames.length];
  }

  /**
   * Create the UI components to display content in the dialog pane.
   * If there is nothing to import, the dialog closes as soon as it is opened.
   */
  public void createUI(JPanel master) {
    // Slot 20 may be absent. The empty check below then arranges for the dialog to close itself as
    // soon as it is opened.
    entityMap = (HashMap) WorkSpace.getInstance().get(CGHWorkspaceKeys.CGH_ENTITIES_FOR_IMPORT); /// may be null
    
    //check to see if we have anything to do
    if (null == entityMap ||
        (entityMap != null && entityMap.size() < 1)) {
      // Closing inside windowOpened instead of here lets createUI finish building the layout. That
      // only happens if the window is ever shown.
      dlg.addWindowListener(new WindowAdapter() {
        public void windowOpened(WindowEvent e) {
          close();
        }
      });     
    }

    //create master display items
    master.setLayout(new GridBagLayout());
    master.add(
      getMainPanel(),  //components
      new GridBagConstraints(
        0, 0,       //row, col
        4, 1,       //num_rows, num_cols
        1.0, 1.0,   //wtx, wty
        GridBagConstraints.CENTER, //anchor
        GridBagConstraints.BOTH,
        new Insets(2, 2, 2, 2),     //padding
        0, 0     //iPadX, iPadY
      )
    );

    master.add(
      getButtonPanel(),  //components
      new GridBagConstraints(
        0, 1,       //row, col
        4, 1,       //num_rows, num_cols
        1.0, 0.0,   //wtx, wty
        GridBagConstraints.CENTER, //anchor
        GridBagConstraints.NONE,
        new Insets(2, 2, 2, 2),     //padding
        0, 0     //iPadX, iPadY
      )
    );
  }

  /**
   * Prepare the dialog without showing it, then create the new workflows.
   */
  public void display() throws Exception {
    try {
      dlg.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      dlg.setTitle(setDialogTitle());
      dlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
      dlg.setResizable(false);
      afterDisplayUI(); /// call hook
      /// do something with any data passed in, if needed
      showDataInDialog(WorkSpace.getInstance());
      // showDataInDialog may run close(), and only this check guards the content-pane calls below
      // against a null dlg.
      if (dlg == null) {
        return;
      }
      dlg.getContentPane().setLayout(new BorderLayout());
      dlg.getContentPane().add(getPane(), BorderLayout.CENTER);
      if (bar == null) {
        bar = new JMenuBar();
      }
      dlg.getContentPane().add(bar, BorderLayout.NORTH);
      Dimension size = getDialogSize();
      // If no size is defined by default the pack method is called
      // to resize the dialog based on the size of the contents.
      if (size != null) {
        dlg.setSize(size);
      } else {
        dlg.pack();
      }

      dlg.setLocationRelativeTo(setLocationRelativeTo());
      // Both branches end hidden. The else branch only defers the cursor reset and the hide onto
      // the event thread.
      if (isStartFromThread == true) {
        dlg.setCursor(Cursor.getDefaultCursor());
        dlg.setVisible(false);
      } else {
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            dlg.setCursor(Cursor.getDefaultCursor());
            dlg.setVisible(false);
          }
        });
      }
    } catch (Exception e) {
      e.printStackTrace();
      // Resets the instance count so a failed display does not block the next open, then rethrows
      // to the caller.
      instanceCnt = 0;
      throw e;
    }
    /// create the new workflows without waiting for the user
    okButtonClicked();
  }

  //////////////////////// our own methods start here ///////////////////////////////

  private Component getMainPanel() {
    int irow = 0;
    JPanel jp = new JPanel();
    jp.setLayout(new GridBagLayout());

    JLabel lbl = null;
    // Throws NullPointerException if workspace slot 30404 is unset. The status dialog guards that
    // same slot, but this one does not.
    if(((String)ws.get(CGHWorkspaceKeys.EXPORT_WORKFLOW_TYPE)).equals("FE")){
      lbl = new JLabel(CGHMessages.getMessage(80549));
    }
    else{
      lbl = new JLabel(CGHMessages.getMessage(80550));
    }
    
    jp.add(lbl,
           new GridBagConstraints(0, irow++, 4, 1, 1.0, 0.1,
                             GridBagConstraints.WEST,
                             GridBagConstraints.NONE,
                             new Insets(5, 5, 5, 5), 0, 0));
    workflowTable = new JTable();              
    workflowTable.getTableHeader().setReorderingAllowed(false);
    CGHUtil.setHeaderRendererForTable(workflowTable, true);
    //the table model is set in showDataInDialog
    JScrollPane scroll = new JScrollPane(workflowTable);
    // Min, max and preferred sizes are set to the same value, so the scroll area stays 390x150
    // whatever the row count.
    Dimension sd = new Dimension(390, 150);
    scroll.setMinimumSize(sd);
    scroll.setMaximumSize(sd);
    scroll.setPreferredSize(sd);
    jp.add(scroll, 
           new GridBagConstraints(0, irow++, 4, 1, 1.0, 1.0,
                             GridBagConstraints.NORTH,
                             GridBagConstraints.HORIZONTAL,
                             new Insets(5, 1, 5, 1), 0, 0));

    return jp;
  }

  /**
   * Clears every selection box and repaints the whole table. It depends on showDataInDialog having
   * set a WorkflowTableModel.
   */
  protected void deSelectAllWFs() {
    if (selectedWFs != null) {
      for (int i = 0; i < selectedWFs.length; i++) {
        selectedWFs[i] = false;
      }
    }
    ((AbstractTableModel)workflowTable.getModel()).fireTableDataChanged();
  }

  protected void selectAllWFs() {
    if (selectedWFs != null) {
      for (int i = 0; i < selectedWFs.length; i++) {
        selectedWFs[i] = true;
      }
    }
    ((AbstractTableModel)workflowTable.getModel()).fireTableDataChanged();
  }

  /**
   * Column 0 holds the selection flag, backed by the outer selectedWFs array. Column 1 holds the
   * name. Only column 0 is editable.
   */
  private class WorkflowTableModel extends AbstractTableModel {
    static final int COL_SELECTION = 0;
    static final int COL_WF_NAME = 1;
    //workflow names
    private String[] wfNames;
    
    public WorkflowTableModel(String[] wfNames) {
      this.wfNames = wfNames;
    }

    public int getColumnCount() {
      return 2;
    }

    public int getRowCount() {
      if(wfNames != null){
        return wfNames.length;
      }
      return 0;
    }

    public Object getValueAt(int row, int col) {
      Object outObj = null;

      if(wfNames != null){
        String tmpName = wfNames[row];
        // A null name yields null for both columns of that row, even the selection flag.
        if (tmpName != null) {
          switch (col) {
            case COL_SELECTION: {
              outObj = selectedWFs[row];
              break;
            }
            case COL_WF_NAME: {
              outObj = tmpName;
              break;
            }
            default: {
              outObj = null;
            }
          }
        }
      }
      return outObj;
    }

    public String getColumnName(int col) {
      String outName = "";
      switch (col) {
        case COL_SELECTION: {
          outName = CGHMessages.getMessage(6129);
          break;
        }
        case COL_WF_NAME: {
          if(((String)ws.get(CGHWorkspaceKeys.EXPORT_WORKFLOW_TYPE)).equals("FE")){
            outName = CGHMessages.getMessage(31350);
          }
          else{
            outName = CGHMessages.getMessage(30923);
          }
          break;
        }
        default: {
        }
      }
      return outName;
    }

    public boolean isCellEditable(int row, int col) {
      boolean bValue = true;
      switch (col) {
        case COL_SELECTION: {
          bValue = true;
          break;
        }
        case COL_WF_NAME: {
          bValue = false;
          break;
        }
        default: {
        }
      }
      return bValue;
    }
    
    public void setValueAt(Object value, int row, int col) {
      switch(col){
        case COL_SELECTION: {
          // The cast assumes the editor passes a Boolean. This is true because getColumnClass
          // reports Boolean for column 0 when there are rows.
          selectedWFs[row] = ((Boolean)value).booleanValue();
          break;
        }
        case COL_WF_NAME: {
          wfNames[row] = (String)value;
          break;
        }
      }
    }
    
    public Class getColumnClass(int col){
      // Row 0 is sampled to pick the column class. With no rows this throws, since wfNames[0] is
      // out of bounds.
      Object valueAt = getValueAt(0, col);
      // The selection cell autoboxes to Boolean, so JTable draws a checkbox. A null falls back to
      // String.
      return (valueAt == null) ? String.class : valueAt.getClass();
    }
  }


  private Component getButtonPanel() {
    okButton = new JButton(CGHMessages.getMessage(5122));
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        okButtonClicked();
      }
    });
    cancelButton = new JButton(CGHMessages.getMessage(5123));
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        close();
      }
    });

    //lay out the button panel
    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new GridBagLayout());
    buttonPanel.add(
        okButton,  //components
        new GridBagConstraints(
          0, 0,       //row, col
          1, 1,       //num_rows, num_cols
          1.0, 1.0,   //wtx, wty
          GridBagConstraints.WEST, //anchor
          GridBagConstraints.NONE,
          new Insets(5, 5, 5, 1),     //padding
          0, 0     //iPadX, iPadY
        )
    );
    buttonPanel.add(
        cancelButton,  //components
        new GridBagConstraints(
          1, 0,       //row, col
          1, 1,       //num_rows, num_cols
          1.0, 1.0,   //wtx, wty
          GridBagConstraints.WEST, //anchor
          GridBagConstraints.NONE,
          new Insets(5, 5, 5, 1),     //padding
          0, 0     //iPadX, iPadY
        )
    );
    return buttonPanel;
  }

  /**
   * close() runs before the command. The command result is not checked, so slot 30226 is cleared
   * and the list is re-sorted either way.
   */
  protected void okButtonClicked() {
    close();
    //call the command that creates new workflows
    callCommand("CREATE_NEW_WORKFLOWS");
    //clear the workspace entry
    ws.set(CGHWorkspaceKeys.WORKFLOW_NAME_LIST, null);    
    //keep the workflow list sorted by date
    Collections.sort(ws.getWorkflows().getWorkflowList(),
                     new WorkflowDateComparator()); 
  }

}
