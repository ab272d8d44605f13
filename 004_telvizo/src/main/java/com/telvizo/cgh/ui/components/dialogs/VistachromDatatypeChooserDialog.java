/*
 * Lets the user confirm or edit, for each file queued for a CGH 3.0 import, an experiment name, a
 * data type and a design type before the import command runs. showDataInDialog reads the file list
 * from the workspace and fills three parallel arrays with one slot per file, using defaults.
 * ExperimentTableModel reads and writes those arrays directly, with combo box editors and
 * renderers on the two type columns. OK commits any open cell edit and closes the dialog. It then
 * stores the three arrays in the workspace and issues one of two import commands, depending on
 * which dialog started the import.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.Util;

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
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class VistachromDatatypeChooserDialog extends CGHDialog {
   
   JButton okButton, cancelButton;

   JTable experimentTable; 
   
   /**
    * Choices for the data type column, in display order; element 0 (ratio) is the default given to
    * every row.
    */
   private Util.DATATYPE[] dataTypes = new Util.DATATYPE[] {
                                                Util.DATATYPE.ratio, Util.DATATYPE.log2ratio, 
                                                Util.DATATYPE.log10ratio, Util.DATATYPE.logeratio 
                                                  };
   
   /**
    * Its length is the table's row count; it stays null until showDataInDialog finds files in the
    * workspace.
    */
   private String[] fileNames = null;
   /**
    * These three arrays run parallel to fileNames, indexed by table row; the table model edits
    * them in place and OK publishes them as they stand.
    */
   private String[] experimentNames = null;
   private Util.DATATYPE[] selectedDatatypes = null;
   private String[] selectedDesigntypes = null;
   /**
    * Choices for the design type column; "cgh" at index 0 is the default for every row.
    */
   private String[] designType = new String[] { "cgh", "expression" };
   
   /**
    * Model column indices used both by the table model's switches and by getMainPanel to look up
    * view columns, which only agree because column reordering is turned off.
    */
   private final int EXPERIMENT_NAME_COL = 0;
   private final int DATATYPE_COL = 1;
   private final int DESIGNTYPE_COL = 2;

   public VistachromDatatypeChooserDialog() { super(); }
   

   public Dimension getDialogSize() { return new Dimension(470, 300); }

   public String setDialogTitle() {
      return CGHMessages.getMessage("VC_DATATYPE_CHOOSER_TITLE");
   }

   public void dialogClosing() { }
   public void dialogClosed() { }
   public boolean closeOnSuccess () {return false; }
   public void setDataInWorkSpace(WorkSpace ws) {  }

   /**
    * Rebuilds all three arrays from scratch, so earlier edits are discarded; for example, two
    * files give two rows, each with the derived name, ratio and "cgh".
    */
   public void showDataInDialog(WorkSpace workspace) {
      fileNames = (String[]) workspace.get(CGHWorkspaceKeys.FILES_CGH30_IMPORT);
      if (fileNames != null) {
    	  experimentNames = new String[fileNames.length];
    	  selectedDatatypes = new Util.DATATYPE[fileNames.length];
    	  selectedDesigntypes = new String[fileNames.length];
    	  for (int i=0; i < fileNames.length ; i++) {
    		  experimentNames[i] = getExperimentNameFromFileName(fileNames[i]);
    		  selectedDatatypes[i] = dataTypes[0];
    		  selectedDesigntypes[i] = designType[0];
    	  }
      }
      ((AbstractTableModel)experimentTable.getModel()).fireTableDataChanged();
   }

   public void createUI(JPanel panel) {
	    panel.setLayout(new GridBagLayout());

	    JPanel mainPanel = getMainPanel();
	    JPanel buttonPanel = getButtonPanel();

	    // The table panel takes all spare width and height, while the button row below keeps its
	    // own height and sits at the right edge.
	    panel.add(mainPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
	            , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

	    panel.add(buttonPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
	            , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 1, 5, 5), 0, 0));

   }
   
   private JPanel getButtonPanel () {
	   this.okButton = new JButton (CGHMessages.getMessage (5122));
	   this.okButton.addActionListener(new ActionListener() {

           public void actionPerformed(ActionEvent e) {
              WorkSpace workspace = WorkSpace.getInstance();
              try {
                  // Ends any cell still being edited so that its value goes through setValueAt
                  // into the arrays before they are published; if no cell is being edited, any
                  // exception this raises is ignored.
                  TableCellEditor editor = experimentTable.getCellEditor( experimentTable.getEditingRow(), experimentTable.getEditingColumn());
                  editor.stopCellEditing();
              }
              catch (Exception ex) {
                  
              }
             
              if (validate()) {
                  // The dialog is closed before the arrays are written and the next command is
                  // called.
                  close();
                  
                  workspace.set (CGHWorkspaceKeys.CGH30_EXPERIMENT_NAMES, experimentNames);
                  workspace.set (CGHWorkspaceKeys.CGH30_EXPERIMENT_DATATYPES, selectedDatatypes);
                  workspace.set (CGHWorkspaceKeys.CGH30_EXPERIMENT_DESIGNTYPES, selectedDesigntypes);
                  
                  // The workspace records which dialog started the import; "EXPPROPDLG" selects
                  // the import variant for an existing experiment, and any other value, or none,
                  // selects the plain import.
                  String dialogId = (String) WorkSpace.getInstance().get(CGHWorkspaceKeys.FE_IMPORT_CALLED_FROM);
                  if (dialogId != null && dialogId.equals ("EXPPROPDLG")) {
                      callCommand ("IMPORT_CGH30_FOR_EXP");
                  }
                  else callCommand ("IMPORT_CGH30");
              }
           }});
           // Cancel only closes the dialog; nothing is written to the workspace.
           this.cancelButton = new JButton(CGHMessages.getMessage(5123));
           this.cancelButton.addActionListener(new ActionListener() {

              public void actionPerformed(ActionEvent e) {
                 close();
              }});


           JPanel buttonPanel = new JPanel();
           buttonPanel.setLayout(new GridLayout(1, 2, 10, 5));
           buttonPanel.add(this.okButton);
           buttonPanel.add(this.cancelButton);

           return buttonPanel;

   }
   
   protected boolean validate () {
       return true;
   }
   
   private JPanel getMainPanel () {
	   JPanel panel = new JPanel ();
	   int columnWidth = 100;
	   
	   // With reordering off, the column model's view indices equal the model constants used
	   // below.
	   experimentTable = new JTable ();
	   experimentTable.getTableHeader().setReorderingAllowed(false);
	   experimentTable.setModel(new ExperimentTableModel());
	   JScrollPane scrollPane = new JScrollPane(experimentTable);
	   
	   TableColumn column = experimentTable.getColumnModel().getColumn(DATATYPE_COL);
	   // The editor and the renderer each wrap their own combo box over the same choice array, so
	   // a cell is shown and edited with the same list.
	   column.setCellEditor(new DatatypeCellEditor (new JComboBox (dataTypes)));
	   column.setCellRenderer (new DatatypeCellRenderer (dataTypes));
	   column.setMinWidth(columnWidth);
	   
	   
	   column = experimentTable.getColumnModel().getColumn(DESIGNTYPE_COL);
	   column.setCellEditor(new DatatypeCellEditor (new JComboBox (designType)));
	   column.setCellRenderer (new DatatypeCellRenderer (designType));
	   column.setMinWidth(columnWidth);
	   
	   
	   experimentTable.getColumnModel().getColumn(EXPERIMENT_NAME_COL).setMinWidth(columnWidth);
	 
	   panel.add (scrollPane);
	   
	   return panel;
   }
   
   private class ExperimentTableModel extends AbstractTableModel {

       public int getColumnCount() {
           return 3; // experiment name, data type, design type
       }

       /**
        * All three columns are editable, including the experiment name.
        */
       public boolean isCellEditable(int row, int col) {
           if (col < 3)
               return true;
           return false;
       }

       public int getRowCount() {
           if (fileNames != null) 
               return fileNames.length;
           
           return 0;
       }

       public String getColumnName(int col) {
           String colName = "";
           switch (col) {
           case EXPERIMENT_NAME_COL : {colName = CGHMessages.getMessage (6103); break;}
           case DATATYPE_COL : {colName = CGHMessages.getMessage ("DATA_TYPE"); break;}
           case DESIGNTYPE_COL : {colName = CGHMessages.getMessage (6245); break;}
           }
           return colName;
       }

       /**
        * Returns "" rather than failing when the arrays are not yet built or the row is past their
        * end.
        */
       public Object getValueAt(int row, int col) {
           switch (col) {
           case EXPERIMENT_NAME_COL : {
        	   if (experimentNames != null && row < experimentNames.length)
                   return experimentNames[row];
        	   break;
           }
           case DATATYPE_COL : {
        	   if (selectedDatatypes != null && row < selectedDatatypes.length )
        		   return selectedDatatypes [row];
        	   break;
           }
           
           case DESIGNTYPE_COL : {
        	   if (selectedDesigntypes != null && row < selectedDesigntypes.length)
        		   return selectedDesigntypes [row];
        	   break;
           }
           
           }

           return "";
       }

       public void setValueAt(Object value, int row, int col) {
           switch (col) {
           case EXPERIMENT_NAME_COL : {
           	// Blank names are ignored, so a cleared cell keeps the previous name.
           	String name = value.toString();
           	if (name != null && name.length() > 0)
           		experimentNames[row] = name;
           	break;}
           // The value comes from the combo editor built on dataTypes, so it is one of those enum
           // values.
           case DATATYPE_COL : {selectedDatatypes[row] = (Util.DATATYPE) value; break;}
           case DESIGNTYPE_COL : {selectedDesigntypes[row] = (String) value; break;}
           }
       }
   }
   
   /**
    * Keeps the text after the last platform separator and cuts it at the first dot;
    * "/data/run1.v2.txt" gives "run1". A name that starts with a dot, such as ".raw", is kept
    * whole.
    */
   private String getExperimentNameFromFileName(String filename) {
	   if (filename == null) return "";
	   
	   String name =  filename.substring (filename.lastIndexOf (File.separatorChar) + 1);
	   if ( name.indexOf ('.') > 0)
		   name = name.substring (0, name.indexOf ('.'));
	   return name;
   }
   
   private static class DatatypeCellRenderer extends JComboBox implements TableCellRenderer {
       public DatatypeCellRenderer(Object [] items) {
           super(items);
       }

       /**
        * One combo box instance paints every cell in its column; it reads the cell value back from
        * the table and selects it before being returned.
        */
       public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean isFocused, int row, int column ) {
           // Select the current value
    	   Object currItem = table.getValueAt(row, column);
    	   
           setSelectedItem(currItem);
           return this;
       }
   }
   
   /**
    * The combo box's selected item is the value handed to the table model's setValueAt.
    */
   private static class DatatypeCellEditor extends DefaultCellEditor {
       public DatatypeCellEditor(JComboBox items) {
           super(items);
       }

       
   }
   
}
