/*
 * Shows the filters staged for import in a checkbox table and, on OK, copies the ticked ones into
 * the workspace filter set. The constructor reads the import type from the shared WorkSpace.
 * createUI builds the table and buttons, and showDataInDialog then loads the Filters stored under
 * the "Filters" key of the import-entities map and sizes selectedFilters to match. The table model
 * reads and toggles that array while nSelectedFilters keeps the tick count. okButtonClicked checks
 * each ticked filter's probe ID list conditions, renames name clashes with a numeric suffix and
 * assigns a new id, then either adds the batch directly or, if any filter has type 7, hands it to
 * a command through the workspace. Nested classes supply an overwrite-confirmation dialog with
 * design and array tables, and a menu listener that writes to the workspace and runs a command.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Condition;
import com.telvizo.cgh.dal.entity.Designs;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.Filters;
import com.telvizo.cgh.dal.entity.MicroArrays;
import com.telvizo.cgh.dal.entity.ProbeIdLists;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.graphicComponents.CGHHeaderRenderer;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.Util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class ImportFilterConfirmationDialog extends CGHDialog  {
    private JButton okButton;
    private JButton cancelButton;
    /**
     * Read once at construction; the filter table model uses it to choose its column count.
     */
    private int IMPORT_TYPE; 
    /**
     * One tick per filter, indexed like the Filters list; it stays null until showDataInDialog
     * runs, which is why the select buttons and the OK handler test for null.
     */
    private boolean[] selectedFilters; 
    private JTable filterTable;
    /**
     * Number of true entries in selectedFilters, kept in step by setValueAt and the
     * select/deselect-all actions; okButtonClicked reads it instead of rescanning the array.
     */
    private int nSelectedFilters = 0;
    
    public ImportFilterConfirmationDialog() {
        super();
        // The workspace must already hold an Integer under CGH_IMPORT_TYPE; a missing entry throws
        // a NullPointerException when it is unboxed.
        IMPORT_TYPE = ((Integer)WorkSpace.getInstance().get(CGHWorkspaceKeys.CGH_IMPORT_TYPE)).intValue();
    }

    /* (non-Javadoc)
     * @see com.telvizo.cgh.application.framework.CGHDialog#getDialogSize()
     */
    public Dimension getDialogSize() {
        return null;
    }

    /* (non-Javadoc)
     * @see com.telvizo.cgh.application.framework.CGHDialog#setDialogTitle()
     */
    public String setDialogTitle() {
        return CGHMessages.getMessage(6129);
        
    }

    /* (non-Javadoc)
     * @see com.telvizo.cgh.application.framework.CGHDialog#dialogClosing()
     */
    public void dialogClosing() {  
    }

    /* (non-Javadoc)
     * @see com.telvizo.cgh.application.framework.CGHDialog#dialogClosed()
     */
    public void dialogClosed() {
    }

    /* (non-Javadoc)
     * @see com.telvizo.cgh.application.framework.CGHDialog#closeOnSuccess()
     */
    public boolean closeOnSuccess() {
        return true;
    }

    /* (non-Javadoc)
     * @see com.telvizo.cgh.application.framework.CGHDialog#setDataInWorkSpace(com.telvizo.cgh.application.framework.WorkSpace)
     */
    public void setDataInWorkSpace(WorkSpace workSpace) {
    }

    /* (non-Javadoc)
     * @see com.telvizo.cgh.application.framework.CGHDialog#showDataInDialog(com.telvizo.cgh.application.framework.WorkSpace)
     */
    public void showDataInDialog(WorkSpace workSpace) {
        
        // The import-entities map is expected to hold the parsed Filters under the "Filters" key;
        // when there is no map at all, an empty Filters is shown.
        HashMap hm = (HashMap)workSpace.get(CGHWorkspaceKeys.CGH_ENTITIES_FOR_IMPORT);
        Filters filters = new Filters();
        if(hm != null) {
            filters = (Filters) hm.get("Filters");
        }    
        // filterTable is created in getMainPanel, so createUI must have run before this method.
        filterTable.setModel(new FilterTableModel(filters));
        TableColumnModel colModel = filterTable.getColumnModel();
        int n = filterTable.getColumnCount(); 
        // Each column gets the shared header renderer and a 100-pixel minimum width.
        for(int i = 0; i < n; i++) {
            TableColumn  colum = colModel.getColumn(i);
            colum.sizeWidthToFit();
            colum.setHeaderRenderer(new CGHHeaderRenderer(false));
            colum.setMinWidth(100);
        }
        
        
        // Every filter starts unticked: the new array has one false slot per filter and replaces
        // any earlier ticks.
        selectedFilters = new boolean[filters.size()];
    }

    /* (non-Javadoc)
     * @see com.telvizo.cgh.application.framework.CGHDialog#createUI(javax.swing.JPanel)
     */
    public void createUI(JPanel dialogPanel) {

        dialogPanel.setLayout(new GridBagLayout());
        // The main panel takes all extra space in row 0; the button panel sits right-aligned in
        // row 1 and never grows vertically.
        dialogPanel.add(getMainPanel(), new GridBagConstraints(0,0,1,1,1,1,GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(2,2,2,2) , 0,0));
        dialogPanel.add(getButtonPanel(), new GridBagConstraints(0,1,1,1,1,0,GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(2,2,2,2) , 0,0));
    }
    
    private Component getMainPanel() {
        int yIndex = 0;
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new GridBagLayout());
        
        // yIndex advances after each full-width row, so the label, the table and the button pair
        // land in rows 0, 1 and 2.
        mainPanel.add(new JLabel(CGHMessages.getMessage(10045)), new GridBagConstraints(0,yIndex++,2,1,1.0,0.1, 
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,5,5,5), 0,0));
        
        filterTable = new JTable();
        filterTable.getTableHeader().setReorderingAllowed(false);
        JScrollPane pane = new JScrollPane(filterTable);
        // Minimum, maximum and preferred size are all pinned to 390x150 pixels; a longer list
        // scrolls inside the pane.
        Dimension size = new Dimension(390, 150);
        pane.setMinimumSize(size);
        pane.setMaximumSize(size);
        pane.setPreferredSize(size);
        
        mainPanel.add(pane, 
                new GridBagConstraints(0,yIndex++,2,1,1.0,1.0,
                GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5,1,5,1),0,0));
        
        JButton selectAll = new JButton(CGHMessages.getMessage(6239));
        selectAll.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                selectAllFilters();
            }
        });
        // Select-all and deselect-all share row 2, anchored toward each other (northeast in column
        // 0, northwest in column 1) so they meet in the middle.
        mainPanel.add(selectAll, new GridBagConstraints(0,yIndex,1,1,1.0,1.0, 
                GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5,1,5,5), 0,0));
        
        JButton deselectAll = new JButton(CGHMessages.getMessage(6240));
        deselectAll.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                deSelectAllFilters();
            }
        });
        mainPanel.add(deselectAll, new GridBagConstraints(1,yIndex++,1,1,1.0,1.0, 
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5,5,5,1), 0,0));
        
        
        return mainPanel;
    }
    
    /**
     * Clears every tick, zeroes the count and fires a data-changed event on the FilterTableModel
     * installed by showDataInDialog so the checkbox column repaints.
     */
    protected void deSelectAllFilters() {
        if(selectedFilters != null) {   
            for(int i = 0; i < selectedFilters.length; i++) {
                selectedFilters[i] = false;
            }    
        }
        
        nSelectedFilters = 0;
        
        AbstractTableModel filterModel = (AbstractTableModel) filterTable.getModel();
        filterModel.fireTableDataChanged();
    }

    /**
     * Ticks every filter and sets the count to the array length, e.g. 5 for five filters; before
     * showDataInDialog the array is null and the count stays 0.
     */
    protected void selectAllFilters() {
        if(selectedFilters != null) {   
            for(int i = 0; i < selectedFilters.length; i++) {
                selectedFilters[i] = true;
            }   
            nSelectedFilters = selectedFilters.length;
        }else {
            nSelectedFilters = 0;
        }
        
        
        AbstractTableModel filterModel = (AbstractTableModel) filterTable.getModel();
        filterModel.fireTableDataChanged();
    }

    /**
     * OK runs the import steps in okButtonClicked; Cancel only closes, leaving the workspace
     * filter set untouched.
     */
    private Component getButtonPanel() {
        okButton = new JButton(CGHMessages.getMessage(5122));
        okButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                okButtonClicked();
            }
        }); 
        cancelButton = new JButton(CGHMessages.getMessage(5123));
        cancelButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                close();
            }
        });
        
        JPanel buttonPanel = new JPanel();
        // One row of two equal cells with a 10-pixel horizontal gap, so both buttons get the same
        // width.
        buttonPanel.setLayout(new GridLayout(1,2,10,5));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);      
        return buttonPanel;
    }
    
    /**
     * Closes the dialog on every path except the no-selection warning, which keeps it open so the
     * user can tick a filter.
     */
    protected void okButtonClicked() {
        WorkSpace workSpace = WorkSpace.getInstance();
        if(selectedFilters == null || selectedFilters.length == 0) {
            close();
            return;
        }    
        
        // Reached only when the loaded list is non-empty but no row is ticked.
        if(nSelectedFilters == 0) {
            
            JOptionPane.showMessageDialog(dlg, CGHMessages.getMessage(10044),
                    CGHMessages.getMessage(2),JOptionPane.WARNING_MESSAGE);
            return;
        }
        
        // Reloads the same Filters that showDataInDialog displayed, so index count in
        // selectedFilters lines up with filters.get(count).
        HashMap hm = (HashMap)workSpace.get(CGHWorkspaceKeys.CGH_ENTITIES_FOR_IMPORT);
        Filters filters = new Filters();
        if(hm != null) {
            filters = (Filters) hm.get("Filters");
        }
        
        if(filters == null || filters.size() == 0) {
            close();
            return;
        }
        // Live workspace filter set; each imported name is checked against it for clashes and the
        // batch is added to it on the plain path.
        Filters filterToAdd = workSpace.getFilters();
        Filter tmpFilter;
        Filter filter;
        ArrayList addFilters = new ArrayList();
        String tmpName;
        int nameSuffix;
        // Set to 1 as soon as any selected filter has type 7; that single flag sends the whole
        // batch down the metric-set route below.
        int metricSetFilter = 0;
        for(int count = 0; count < selectedFilters.length; count++) {
        	
        	if(selectedFilters[count]) {
        	    nameSuffix = 0;
        		filter = filters.get(count);
        		tmpName = filter.getName();
        		tmpFilter = filterToAdd.getFilterByName(tmpName);
        		ProbeIdLists probeIdLists = workSpace.getProbeIdLists();
        		// Every condition whose operand is the literal "Probe ID List" must name a probe
        		// ID list held in the workspace; one missing list shows an error, closes the
        		// dialog and adds nothing, not even filters checked earlier in the loop.
        		ArrayList conditions = filter.getConditions().getConditionList();
        		for ( int i=0; i<conditions.size();i++)
        		{
        			Condition condition = (Condition)conditions.get(i);
        			if (condition.getOperand().equals("Probe ID List"))
        			{
        				Object probeIdList = probeIdLists.getProbeIdListById(condition.getValue());
        				if (probeIdList == null)
        				{
        					JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(32058), CGHMessages.getMessage(2), JOptionPane.ERROR_MESSAGE);
        					close();
        					return;
        				}
        			}
        		}
        		
        		// append the first free numeric suffix if the name is already taken
        		while(tmpFilter != null) {
        		    // The counter restarts at 0 for each filter and tries base1, base2 and so on.
        		    // For example, if "A" and "A1" both exist, the loop stops at "A2" with nameSuffix
        		    // 2.
        		    tmpName = filter.getName()+(++nameSuffix);
        		    tmpFilter = filterToAdd.getFilterByName(tmpName);        			
        		}
        		// With no clash nameSuffix stays 0 and the name is set back unchanged.
        		if(nameSuffix!=0)
        			filter.setName(filter.getName()+nameSuffix);
        		else
        			filter.setName(filter.getName());
        		// Each imported filter gets a fresh id from CGHUtil.getUniqueId, whether or not it
        		// was renamed.
        		filter.setId(CGHUtil.getUniqueId(filter));
        		addFilters.add(filter);
        		if ( filter.getType()  == 7 )
        			metricSetFilter = 1;
        	}
        }
        // Without a type-7 filter the batch is added straight to the workspace set, with false as
        // addFilter's second argument. Otherwise the list is placed under IMPORT_FILTER_LIST for
        // the IMPORT_METRIC_SETS_FILTER command, but only when both the RDBMS and
        // metric-set-import checks pass; failing either shows an error and nothing is added.
        if ( metricSetFilter == 0)
        	for ( int k = 0;k<addFilters.size(); k++)
        		filterToAdd.addFilter((Filter)addFilters.get(k), false);
        else if ( CGHUtil.isRDBMS() && CGHUtil.isMetricSetImport() )
        {
        	workSpace.set(CGHWorkspaceKeys.IMPORT_FILTER_LIST, addFilters);
        	callCommand("IMPORT_METRIC_SETS_FILTER");
        }
        else
        {
        	JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(31581), CGHMessages.getMessage(2), JOptionPane.ERROR_MESSAGE);
        }
        close();
    }

    /**
     * Table model over the Filters being imported: row i maps to filters.get(i) and to
     * selectedFilters[i], so the array must be at least as long as the list.
     */
    private class FilterTableModel extends AbstractTableModel {
        
        static final int COL_SELECTION = 0;
        static final int COL_FILTER_NAME = 1;
        static final int COL_FILTER_TYPE = 2;
        
        private Filters filters;
        
        public FilterTableModel(Filters filters) {
            super();
            this.filters = filters;
        }

        /* (non-Javadoc)
         * @see javax.swing.table.TableModel#getColumnCount()
         */
        public int getColumnCount() {
            // The column count follows IMPORT_TYPE: 3 for 1, 4 for 0 and 3 for any other value.
            if(IMPORT_TYPE == 1)
                return 3;
            else if ( IMPORT_TYPE == 0 )
                return 4;
            
            return 3;
        }

        /* (non-Javadoc)
         * @see javax.swing.table.TableModel#getRowCount()
         */
        public int getRowCount() {
            if(filters != null)
                return filters.size();
            
            return 0;
        }

        /* (non-Javadoc)
         * @see javax.swing.table.TableModel#getValueAt(int, int)
         */
        public Object getValueAt(int rowIndex, int colIndex) {
            Object cellValue = null;
            int filterType;
            if(filters == null)
                return cellValue;
            Filter filter = filters.get(rowIndex);
            
            if(filter == null)
                return cellValue;
            
            switch(colIndex) {
            case COL_SELECTION:
                // Reads the shared selectedFilters array, so the select-all buttons show up here
                // once they fire a data-changed event.
                cellValue = new Boolean(selectedFilters[rowIndex]);
                break;
            case COL_FILTER_NAME:
                cellValue = filter.getName();
                break;
            case COL_FILTER_TYPE:
                cellValue = null;
                filterType = filter.getType();
                // Types 0 to 7 each map to a display label; any other type leaves the cell null.
                if(filterType == 1)
                    cellValue = CGHMessages.getMessage(6107);
                else if ( filterType == 0)
                    cellValue = CGHMessages.getMessage(6050);
                else if ( filterType == 2)
                    cellValue = CGHMessages.getMessage(5132);
                else if ( filterType == 6)
                    cellValue = CGHMessages.getMessage(31160);
                else if (filterType == 7)
                    cellValue = CGHMessages.getMessage(31211);
                else if (filterType == 3)
                    cellValue = CGHMessages.getMessage(21302);
                else if (filterType == 4)
                    cellValue = "Interval Penetrance Filter";
                else if (filterType == 5)
                    cellValue = "Differential Aberration Filter";
                break;
            }
            return cellValue;
        }

        /* (non-Javadoc)
         * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
         */
        public Class getColumnClass(int columnIndex) {
            // The column class comes from row 0, so the Boolean in the selection column renders as
            // a checkbox; a null cell falls back to String.
            Object objValue = getValueAt(0, columnIndex);
            if(objValue == null)
                return String.class;
            else
                return objValue.getClass();            
        }

        /* (non-Javadoc)
         * @see javax.swing.table.AbstractTableModel#getColumnName(int)
         */
        public String getColumnName(int columnIndex) {
            
            // Columns outside 0 to 2 get an empty header.
            String name = "";
            
            switch(columnIndex) {
            case COL_SELECTION:
                name = CGHMessages.getMessage(6129);
                break;
            case COL_FILTER_NAME:
                name = CGHMessages.getMessage(1101);
                break;
            case COL_FILTER_TYPE:
                name = CGHMessages.getMessage(10016);
                break;    
            }
            return name;
        }

        /* (non-Javadoc)
         * @see javax.swing.table.AbstractTableModel#isCellEditable(int, int)
         */
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // Only the selection column accepts edits.
            boolean flag = false;
            switch(columnIndex) {
            case COL_SELECTION:
                flag = true;
                break;
            case COL_FILTER_NAME:
                flag = false;
                break;
            case COL_FILTER_TYPE:
                flag= false;
                break;
            default:
                flag = false;
            }
            return flag;
        }

        /* (non-Javadoc)
         * @see javax.swing.table.AbstractTableModel#setValueAt(java.lang.Object, int, int)
         */
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            // The incoming value is not read; the tick is flipped and the count moves by one in
            // step, e.g. ticking a cleared row raises nSelectedFilters from 2 to 3.
            if(columnIndex == COL_SELECTION){
            	selectedFilters[rowIndex] = !selectedFilters[rowIndex];
                if(selectedFilters[rowIndex])
                    nSelectedFilters++;
                else
                    nSelectedFilters--;
            }            
        }
    }
    
    /**
     * A DefaultCellEditor that edits through the given combo box and adds nothing of its own.
     */
    private static class DatatypeCellEditor extends DefaultCellEditor {

        public DatatypeCellEditor(JComboBox combobox) {
            super(combobox);
        }
    }
    
    /**
     * Modal dialog listing conflicting designs and arrays, each with an overwrite checkbox;
     * because it is modal, show blocks until dispose, after which callers read getOption and the
     * two overwrite arrays.
     */
    private static class ConfirmationDialog extends JDialog {
        
        int importType;
        Designs conflictingDesigns;
        MicroArrays conflictingArrays;
        JTable designTable;
        JTable arrayTable;

        boolean[] overWriteDesignIds; 
        boolean[] overWriteArrayIds;
        
        Util.DATATYPE[] selectedDataTypes;

        
        private Util.DATATYPE[] availableDataTypes = {
                Util.DATATYPE.ratio,
                Util.DATATYPE.log2ratio,
                Util.DATATYPE.log10ratio,
                Util.DATATYPE.logeratio
        };
         
        
        /**
         * Holds JOptionPane.OK_OPTION only after the OK button; Cancel, closing the window and the
         * initial state all leave CANCEL_OPTION.
         */
        protected int option; 
        
        
        public ConfirmationDialog(JDialog parent, int importType,
                Designs conflictingDesigns2, MicroArrays conflictingArrays2) throws HeadlessException {
            super(parent, true);
            
            option = JOptionPane.CANCEL_OPTION;
            this.importType = importType;
            this.conflictingDesigns = conflictingDesigns2;
            this.conflictingArrays = conflictingArrays2;
            // One overwrite flag per conflicting array and design, all false at the start and
            // indexed by table row; both collections must be non-null here.
            overWriteArrayIds = new boolean[conflictingArrays2.size()];
            overWriteDesignIds = new boolean[conflictingDesigns2.size()];
            init();
        }

        private void init() {
            Container panel = getContentPane();
            
            JPanel mainPanel = new JPanel();
            mainPanel.setLayout(new GridBagLayout());
            
            // A read-only, word-wrapping text area serves as the warning banner above the two
            // tables.
            JTextArea text = new JTextArea(CGHMessages.getMessage("CONFIRM_IMPORT_OVERWRITE"));
            text.setBackground(new Color(255,255,128));
            text.setEditable(false);
            text.setLineWrap(true);
            text.setWrapStyleWord(true);
            
            mainPanel.add(text,new GridBagConstraints(0,0,1,1,1.0,0.1,
                    GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL,
                    new Insets(2,2,2,2), 0,0));
            
            mainPanel.add(new JLabel(CGHMessages.getPattern("SELECT_OVERWRITE_MESSAGE",
                    new String[] {CGHMessages.getMessage("DESIGNS")})), 
                    new GridBagConstraints(0,1,1,1,1,0.1, 
                            GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL,
                            new Insets(2,2,2,2), 0,0));
            
            // Models are installed in show rather than here, so the tables are empty until the
            // dialog is displayed.
            designTable = new JTable();
            designTable.getTableHeader().setReorderingAllowed(false);
            mainPanel.add(new JScrollPane(designTable), new GridBagConstraints(0,2,1,1,1,1,
                    GridBagConstraints.NORTHEAST, GridBagConstraints.BOTH,
                    new Insets(2,2,2,2), 0,0));
            
            mainPanel.add(new JLabel(CGHMessages.getPattern("SELECT_OVERWRITE_MESSAGE",
                    new String[] {CGHMessages.getMessage("MICROARRAYS")})), 
                    new GridBagConstraints(0,3,1,1,1,0.1,
                            GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL,
                            new Insets(2,2,2,2), 0,0));
            
            arrayTable = new JTable();
            arrayTable.getTableHeader().setReorderingAllowed(false);
            mainPanel.add(new JScrollPane(arrayTable), new GridBagConstraints(0,4,1,1,1,1,
                    GridBagConstraints.NORTHEAST, GridBagConstraints.BOTH,
                    new Insets(2,2,2,2), 0,0));
            
            panel.add(mainPanel);
            

            JPanel buttonPanel = new JPanel();
            buttonPanel.setLayout(new GridLayout(1,2,10,2));
            
            JButton button = new JButton(CGHMessages.getMessage(5122));
            button.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e) {
                    option = JOptionPane.OK_OPTION;
                    dispose();
                } 
            });
            buttonPanel.add(button);
            button = new JButton(CGHMessages.getMessage(5123));
            button.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e) {
                    option = JOptionPane.CANCEL_OPTION;
                    dispose();
                } 
            });
            buttonPanel.add(button);
            
            mainPanel.add(buttonPanel, 
                    new GridBagConstraints(0,5,1,1,1,0.2,
                            GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2,2,2,2), 0,0));
        
            setTitle(CGHMessages.getMessage("CONFIRM_OVERWRITE_TITLE"));
            
            // Closing the window with the title-bar control counts as cancel.
            addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent arg0) {
                    option = JOptionPane.CANCEL_OPTION;
                    dispose();
                }
            });
        }
        
        /* (non-Javadoc)
         * @see java.awt.Component#show()
         */
        public void show() {
            // Models are set just before the modal show so the tables read the constructor's
            // collections and overwrite arrays; the 400x350 size and centring on the parent are
            // reapplied on each show.
            designTable.setModel(new DesignTableModel(conflictingDesigns));
            arrayTable.setModel(new ArrayTableModel(conflictingArrays));
            setSize(400,350);
            setLocationRelativeTo(getParent());
            super.show();
        }
        
        public int getOption() {
            return option;
        }
        
        public boolean[] getOverWriteArrays() {
            return overWriteArrayIds;
        }
        
        public boolean[] getOverWriteDesigns() {
            return overWriteDesignIds;
        }
        
        /**
         * Read-only id and name columns plus an editable overwrite column backed by
         * overWriteArrayIds[row].
         */
        private class ArrayTableModel extends AbstractTableModel {

            private final int COL_ARRAY_ID = 0;
            private final int COL_ARRAY_NAME = 1;
            private final int COL_ARRAY_OVERWRITE = 2;
            
            private MicroArrays microArrays;
            
            public ArrayTableModel(MicroArrays microArrays2) {
                this.microArrays = microArrays2;
            }

            /* (non-Javadoc)
             * @see javax.swing.table.TableModel#getColumnCount()
             */
            public int getColumnCount() {
                return 3;
            }

            /* (non-Javadoc)
             * @see javax.swing.table.TableModel#getRowCount()
             */
            public int getRowCount() {
                if(microArrays != null)
                    return microArrays.size();
                
                return 0;
            }
            
            /* (non-Javadoc)
             * @see javax.swing.table.TableModel#isCellEditable(int, int)
             */
            public boolean isCellEditable(int row, int col) {
                boolean flag = false;
                switch(col) {
                case COL_ARRAY_ID:
                case COL_ARRAY_NAME:
                    flag = false;
                    break;
                default: // COL_ARRAY_OVERWRITE ... 
                    flag = true;
                    break;
                }
                
                return flag;
            }
            
            
            /* (non-Javadoc)
             * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
             */
            public Class getColumnClass(int columnIndex) {
                // The class is taken from row 0, which gives Boolean, and so a checkbox, for the
                // overwrite column.
                Object objValue = getValueAt(0, columnIndex);
                if(objValue != null)
                    return objValue.getClass();
                
                return String.class;
            }
            
            /* (non-Javadoc)
             * @see javax.swing.table.AbstractTableModel#getColumnName(int)
             */
            public String getColumnName(int columnIndex) {
                switch(columnIndex) {
                case COL_ARRAY_ID:
                    return CGHMessages.getMessage(1100);
                case COL_ARRAY_NAME:
                    return CGHMessages.getMessage(5010);
                case COL_ARRAY_OVERWRITE:
                    return CGHMessages.getMessage("OVERWRITE");
                }
                return "";
            }
            
            /* (non-Javadoc)
             * @see javax.swing.table.TableModel#getValueAt(int, int)
             */
            public Object getValueAt(int row, int col) {
                switch(col) {
                case COL_ARRAY_ID:
                    if(microArrays != null && microArrays.size() > row)
                        return microArrays.get(row).getId();
                    break;
                case COL_ARRAY_NAME:
                    if(microArrays != null && microArrays.size() > row)
                        return microArrays.get(row).getName();
                case COL_ARRAY_OVERWRITE:
                    return new Boolean(overWriteArrayIds[row]);
                }
                return null;
            }

            /* (non-Javadoc)
             * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
             */
            public void setValueAt(Object value, int row, int col) {
                switch(col) {
                case COL_ARRAY_OVERWRITE:
                    // The editor's Boolean is stored as given, so unticking writes false rather
                    // than toggling.
                    overWriteArrayIds[row] = ((Boolean)value).booleanValue();
                }
            }
        }   
        
        /**
         * Design id column plus an editable overwrite checkbox column backed by
         * overWriteDesignIds[row].
         */
        private class DesignTableModel extends AbstractTableModel {

            private final int COL_DESIGN_ID = 0;
            private final int COL_OVERWRITE = 1;
            
            private Designs designs;
            
            public DesignTableModel(Designs designs) {
                this.designs = designs;
            }

            /* (non-Javadoc)
             * @see javax.swing.table.TableModel#getColumnCount()
             */
            public int getColumnCount() {
                return 2;
            }

            public int getRowCount() {
                if(designs != null)
                    return designs.size();
                
                return 0;
            }
            /* (non-Javadoc)
             * @see javax.swing.table.TableModel#isCellEditable(int, int)
             */
            public boolean isCellEditable(int row, int col) {
                boolean flag = false;
                switch(col) {
                case COL_DESIGN_ID:
                    flag = false;
                    break;
                default: // COL_OVERWRITE ... 
                    flag = true;
                    break;
                }
                
                return flag;
            }
            
            /* (non-Javadoc)
             * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
             */
            public Class getColumnClass(int columnIndex) {
                // As in the array table, row 0 decides the class, so the overwrite column shows
                // checkboxes.
                Object objValue = getValueAt(0, columnIndex);
                if(objValue != null)
                    return objValue.getClass();
                
                return String.class;
            }
            
            /* (non-Javadoc)
             * @see javax.swing.table.AbstractTableModel#getColumnName(int)
             */
            public String getColumnName(int columnIndex) {
                switch(columnIndex) {
                case COL_DESIGN_ID:
                    return CGHMessages.getMessage(1103);
                case COL_OVERWRITE:
                    return CGHMessages.getMessage("OVERWRITE");
                }
                return "";
            }
            
            /* (non-Javadoc)
             * @see javax.swing.table.TableModel#getValueAt(int, int)
             */
            public Object getValueAt(int row, int col) {
                switch(col) {
                case COL_DESIGN_ID:
                    if(designs != null && row < designs.size()) {
                        return designs.get(row).getId();
                    }    
                    break;
                case COL_OVERWRITE:
                    return new Boolean(overWriteDesignIds[row]);
                }
                return null;
            }

            /* (non-Javadoc)
             * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
             */
            public void setValueAt(Object value, int row, int col) {
                switch(col) {
                case COL_OVERWRITE:
                    overWriteDesignIds[row] = ((Boolean)value).booleanValue();
                }
            }
        }
        
    }

    /**
     * Handles a checkbox menu item: it forces the item selected, stores the action command and a
     * true flag under the two workspace keys it was given, bumps the filter change counter and
     * runs its command.
     */
    private class FilterMenuClickListener implements ActionListener {

        private int keyForIDInWs;
        private int keyForFlagInWS;
        private String command;
        
        public FilterMenuClickListener(String command, int keyForIDInWs, int keyForFlagInWS) {
            super();
            this.command = command;
            this.keyForIDInWs = keyForIDInWs;
            this.keyForFlagInWS = keyForFlagInWS;
        }

        public void actionPerformed(ActionEvent e) {
            JCheckBoxMenuItem menuItem = (JCheckBoxMenuItem) e.getSource();
            menuItem.setSelected(true);
            
            WorkSpace ws = WorkSpace.getInstance();
            ws.set(keyForIDInWs, e.getActionCommand());
            ws.set(keyForFlagInWS, true);
            
            // The counter must already be an Integer in the workspace, e.g. 4 becomes 5; a missing
            // entry fails when unboxed.
            Integer count = (Integer) ws.get(CGHWorkspaceKeys.FILTER_CHANGE_COUNTER);
            ws.set(CGHWorkspaceKeys.FILTER_CHANGE_COUNTER, new Integer(count.intValue()+1));
             
            callCommand(command);
        }
    }
    
}
