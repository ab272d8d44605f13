/*
 * Runs a Swing dialog for managing feature filters of type 1. The user picks a filter in the combo
 * box and edits its conditions in a four-column table. The edits go to a working copy,
 * tempConditions, and are committed to the filter only by updateFilterButtonClicked. The user can
 * also create, rename, reset or delete filters and choose include or exclude. The fields
 * currentFilter, tempConditions and filterUpdated are shared by every handler, and each change
 * ends by refreshing button states through setControlsEnabled and setEditableBtnsStatus. When the
 * workspace WORK_MODE is 3, the chosen filter id is also written to the current workflow parameter
 * APPLIED_PROBE_LEVEL_FILTER_ID, and no close button or window listener is added.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Condition;
import com.telvizo.cgh.dal.entity.Conditions;
import com.telvizo.cgh.dal.entity.CytoReports;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.Filters;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.graphicComponents.CGHHeaderRenderer;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * The Feature Level filter dialog for user to change how to filter
 * features in array file.
 *
 */
@SuppressWarnings("unchecked")
public class ProbeLevelFilterDialog extends CGHDialog {

    /**
     * Type 1 filters loaded in showDataInDialog. Combo box indices 0 to size-1 match this list,
     * and the combo may also hold an unsaved new filter or the "Select Filter" placeholder after
     * them.
     */
    Filters filters;
    /**
     * Filter whose data the dialog shows. It is null while the placeholder is selected or when no
     * filter exists, and the table model then reports zero rows.
     */
    Filter currentFilter;
    Filter newFilter;
    Condition newCondition;
    /**
     * Working copy of currentFilter's conditions that the table edits. It is written back to the
     * filter only when the update succeeds, so reset, switching filters and discarding all simply
     * make a fresh copy.
     */
    Conditions tempConditions;

    /**
     * Dirty flag set by any table, radio or condition edit. It enables the update and reset
     * buttons and makes switching, renaming, new and close ask whether to save first.
     */
    boolean filterUpdated = false;

    private JComboBox filterComboBox;
    private JTable conditionTable;
    private JScrollPane tableScrollPane;
    private JLabel nameLbl;
    private JButton resetBtn;
    private JButton deleteBtn;
    private JButton updateBtn;
    private JRadioButton includeBtn;
    private JButton newBtn;
    private JButton renameBtn;
    private JRadioButton excludeBtn;
    private JButton newConditionButton;
    private JButton deleteConditionButton;

    /**
     * Symbols offered by the operator column editor. getOperatorFromSymbol turns each symbol into
     * the constant stored on a Condition.
     */
    private String[] compOperators = new String[] {"=", "<", "<=", ">", ">="};
    /**
     * Display strings offered by the logical operator column editor. getLogicalOperFromSymbol maps
     * them back to AND or OR.
     */
    private String[] logicalOperators = new String[] {
        CGHMessages.getMessage( 5020 ),
        CGHMessages.getMessage( 5021 )
    };

    /**
     * Table point of the last right-click, saved by showCondtiionPopUp so the popup's delete item
     * can find the row under it.
     */
    private Point menuClickPoint;

    /**
     * Returns the dimension of the dialog.
     *
     * @return  null, no fixed dialog size
     */
    public Dimension getDialogSize() {
        return null;
    }

    /**
     *  Returns the title for the probe level filter dialog.
     *
     * @return  Title for the dialog
     */
    public String setDialogTitle() {
        return CGHMessages.getMessage( 5116);
    }

    /**
     *  Creates UI.
     *
     * @param pane dialog pane
     */
    public void createUI( JPanel pane ) {
        // Row 0 holds the main panel across two columns; row 1 holds the filter button bar and,
        // outside work mode 3, the close button.
        pane.setLayout( new GridBagLayout() );

        // These buttons must exist before getMainPanel runs, because getMainPanel sets their text
        // and listeners and would throw a NullPointerException on null fields.
        resetBtn = new JButton();
        deleteBtn = new JButton();
        updateBtn = new JButton();
        newBtn = new JButton();
        renameBtn = new JButton();
        // getMainPanel creates includeBtn and excludeBtn, so it has to run before their mnemonics
        // are set below.
        JPanel mainPane = getMainPanel();

        JButton closeBtn = new JButton();

        resetBtn.setMnemonic( 'r' );
        deleteBtn.setMnemonic( 'd' );
        updateBtn.setMnemonic( 'u' );

        newBtn.setMnemonic( 'n' );
        includeBtn.setMnemonic( 'i' );
        excludeBtn.setMnemonic( 'e' );

        closeBtn.setMnemonic( 'c' );

        JPanel filButtonPanel = new JPanel();
        // One row of five equal cells with 5-pixel gaps, filled with the filter buttons in the
        // order they are added.
        filButtonPanel.setLayout( new GridLayout( 1, 5, 5, 5 ) );
        filButtonPanel.add( newBtn);
        filButtonPanel.add( updateBtn );
        filButtonPanel.add( resetBtn );
        filButtonPanel.add( deleteBtn );
        filButtonPanel.add( renameBtn);

        closeBtn.setText( CGHMessages.getMessage( 5009));
        closeBtn.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                closeButtonClicked();
            }
        } );

        // Weights of 1.0 and BOTH fill give all extra space to the main panel when the dialog is
        // resized.
        pane.add( mainPane, getConstraints( 0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.BOTH, new Insets( 10, 10, 5, 10 ), 0, 0 ) );

        pane.add( filButtonPanel, getConstraints( 0, 1, 1, 1, 0.2, 0.2, GridBagConstraints.CENTER,
            GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
        
        
        // Integer.equals makes a missing WORK_MODE value count as "not 3". Only in that case do
        // the close button, its initial focus and resizing get set up.
        if(!new Integer(3).equals((Integer)WorkSpace.getInstance().get(CGHWorkspaceKeys.WORK_MODE) ) ) {
            setInitialFocus( closeBtn );
            pane.add( closeBtn, getConstraints( 1, 1, 1, 1, 0.9, 0.2, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets( 0, 0, 10, 15 ), 0, 0 ) );
         	dlg.setResizable(true);
        }
       


    }


    /**
     * Creates dialog main panel, sets layout and
     * adds adds UI components.
     *
     * @return main panel
     */
    private JPanel getMainPanel() {


        nameLbl = new JLabel();

        TitledBorder mainBorder = new TitledBorder( CGHMessages.getMessage( 5015)
            + " " + CGHMessages.getMessage( 5116));
        filterComboBox = new JComboBox();

        // Setting the preferred, minimum and maximum size to the same 343x24 pins the combo box so
        // GridBagLayout never stretches or shrinks it.
        Dimension filterPanelSize = new Dimension( 343, 24 );
        filterComboBox.setPreferredSize( filterPanelSize );
        filterComboBox.setMinimumSize( filterPanelSize );
        filterComboBox.setMaximumSize( filterPanelSize );
        filterComboBox.setEditable( false );

        conditionTable = new JTable();
        // The renderer and editor choose their behaviour by the column index they receive, so
        // column reordering stays off to keep operand, operator, value and logical operator in
        // fixed places.
        conditionTable.getTableHeader().setReorderingAllowed( false );
        tableScrollPane = new JScrollPane( conditionTable );

        // The button group makes include and exclude mutually exclusive, so selecting one clears
        // the other.
        ButtonGroup typeRadioGroup = new ButtonGroup();
        includeBtn = new JRadioButton();
        excludeBtn = new JRadioButton();
        typeRadioGroup.add( includeBtn );
        typeRadioGroup.add( excludeBtn );


        
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout( new GridBagLayout() );
        mainPanel.setBorder( mainBorder );

        nameLbl.setText( CGHMessages.getMessage( 5010));

        resetBtn.setText( CGHMessages.getMessage( 5011));
        resetBtn.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                resetFilterButtonClicked();
            }
        } );

        deleteBtn.setText( CGHMessages.getMessage( 5012));
        deleteBtn.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                deleteFilterButtonClicked();
            }
        } );

        updateBtn.setText( CGHMessages.getMessage( 5013));
        updateBtn.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                updateFilterButtonClicked();
            }
        } );

        newBtn.setText( CGHMessages.getMessage( 5014));
        newBtn.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                newFilterButtonClicked();
            }
        } );

        renameBtn.setText( CGHMessages.getMessage( 6158 ));
        renameBtn.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                renameFilterButtonClicked();
            }
        } );

        includeBtn.setText( CGHMessages.getMessage( 5101 ));
        // For an editable filter a click marks the filter dirty and refreshes the buttons. For a
        // read-only filter the selection is put back, so the click changes nothing.
        includeBtn.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {

                if( !currentFilter.isReadOnly() ) {
                    filterUpdated = true;
                    setControlsEnabled( true );
                }
                else {
                    boolean includeStatus =  currentFilter.isIncludingFilter();
                    //Read-only filter: restore its stored include status.
                    includeBtn.setSelected( includeStatus );
                    excludeBtn.setSelected( !includeStatus );
                }


            }
        } );

        excludeBtn.setText( CGHMessages.getMessage( 5102 ));
        // Same rule as the include button: edits count only on filters that are not read-only.
        excludeBtn.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                if( !currentFilter.isReadOnly() ) {
                    filterUpdated = true;
                    setControlsEnabled( true );
                }
                else {
                    boolean includeStatus =  currentFilter.isIncludingFilter();
                    //Read-only filter: restore its stored include status.
                    includeBtn.setSelected( includeStatus );
                    excludeBtn.setSelected( !includeStatus );
                }

            }
        } );

        JPanel condButtonPanel = new JPanel();
        // Two stacked cells hold the add-condition and delete-condition buttons beside the table.
        condButtonPanel.setLayout( new GridLayout( 2, 1, 5, 5 ) );
        JButton jbuttonAddCondition = new JButton( CGHMessages.getMessage( 5103 ));
        jbuttonAddCondition.setMnemonic( 'e' );
        jbuttonAddCondition.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                addNewCondition();
            }
        } );
        // Kept in fields so setControlsEnabled and setEditableBtnsStatus can enable or disable
        // these buttons later.
        newConditionButton = jbuttonAddCondition;

        JButton jbuttonDeleteCondition = new JButton( CGHMessages.getMessage( 5104 ));
        jbuttonDeleteCondition.setMnemonic( 'l' );
        jbuttonDeleteCondition.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                deleteConditions();
            }
        } );
        deleteConditionButton = jbuttonDeleteCondition;

        condButtonPanel.add( jbuttonAddCondition );
        condButtonPanel.add( jbuttonDeleteCondition );

        JPanel typePanel = new JPanel();
        typePanel.setLayout( new GridLayout( 1, 2, 5, 5 ) );
        typePanel.add( includeBtn );
        typePanel.add( excludeBtn );

        // A minimum size keeps at least about 380x100 pixels of table visible when the dialog
        // shrinks.
        tableScrollPane.setPreferredSize( new Dimension( 380, 100 ) );
        tableScrollPane.setMinimumSize( new Dimension( 380, 100 ) );
        // Grid: row 0 holds the label and combo box, row 1 a separator across three columns, rows
        // 2 to 4 the table in two columns with the condition buttons in column 2, and row 6 the
        // include and exclude radios.
        mainPanel.add( nameLbl, getConstraints( 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets( 2, 5, 10, 5 ), 0, 0 ) );
        mainPanel.add( filterComboBox, getConstraints( 1, 0, 1, 1, 0.5, 0.5,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 2, 5, 5, 5 ), 0, 0 ) );
        mainPanel.add( new JSeparator(), getConstraints( 0, 1, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.HORIZONTAL, new Insets( 2, 5, 2, 5 ), 0, 2 ) );
        mainPanel.add( tableScrollPane, getConstraints( 0, 2, 2, 3, 1.0, 1.0, GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets( 5, 5, 2, 5 ), 0, 0 ) );
        mainPanel.add( condButtonPanel, getConstraints( 2, 2, 1, 2, 0.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.NONE, new Insets( 5, 5, 5, 5 ), 0, 0 ) );
        mainPanel.add( typePanel, getConstraints( 0, 6, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets( 0, 5, 5, 5 ), 0, 0 ) );

              

        return mainPanel;
    }


    /**
     * Gets called when rename button is clicked
     *
     */
    protected void renameFilterButtonClicked() {
        // Unsaved edits are settled first. Cancel aborts, and Yes saves and aborts if validation
        // fails. No continues, and the later updateDialogOnFilterChange recopies tempConditions
        // from the filter, which drops those edits.
        if (filterUpdated) {

            int confirmMode = confirmFilterSave();
            if ( confirmMode == JOptionPane.CANCEL_OPTION) return;
            else if ( (confirmMode == JOptionPane.YES_OPTION) && ( !updateFilterButtonClicked()) )
                return;
        }

        // The filter to rename is read again from the combo box selection instead of relying on
        // currentFilter.
        currentFilter = (Filter)filterComboBox.getSelectedItem();
        String oldName = currentFilter.getName();
        //Ask until a valid name is entered or the input is cancelled
        String newName = "";
        // Asks until a usable name or cancel. A null (cancel) returns with nothing changed, a
        // blank name after trimming or one over 50 characters shows a warning and asks again. For
        // example "  abc  " is accepted as "abc".
        while (true) {
             newName = JOptionPane.showInputDialog(getPane(), CGHMessages.getMessage( 5105) );
            if (newName == null) {
                return;
            }
            newName = newName.trim();
            if (newName.length() == 0) {
                JOptionPane.showMessageDialog( dlg, CGHMessages.getMessage( 6008 ),
                    CGHMessages.getMessage( 2005), JOptionPane.WARNING_MESSAGE );
                continue;
            }
            else if( newName.length() > 50 ) {
                JOptionPane.showMessageDialog( dlg, CGHMessages.getPattern(
                    "VALIDATION_NAME_LENGTH", new String[] { Integer.toString( 50 ) } ),
                    CGHMessages.getMessage( 2005), JOptionPane.WARNING_MESSAGE );
                continue;
            }

            break;
        }
        // The name is checked against every filter in the workspace list, not only type 1 ones. A
        // match stops the rename without changing anything.
        if( WorkSpace.getInstance().getFilters().getFilterByName( newName ) != null ) {
            JOptionPane.showMessageDialog( dlg,
                    CGHMessages.getPattern( "VALIDATION_NAME_EXISTS", new String[] { CGHMessages
                            .getMessage( 1101 ), newName } ), CGHMessages.getMessage( 2005 ),
                    JOptionPane.WARNING_MESSAGE );
            return;
        }
        // The new name is set directly on the filter object, without the validation and save path
        // of updateFilterButtonClicked. filterUpdated is cleared before the refresh.
        currentFilter.setName(newName);
        filterUpdated = false;
        filterComboBox.setSelectedItem(currentFilter);
        updateDialogOnFilterChange();
        
        //Refresh the views in the background
         Thread queue = new Thread( new Runnable() {
            public void run() {
                callCommand( "ARRAY_COLOR_CHANGED" );
            }
        } );
        queue.setPriority( Thread.MIN_PRIORITY );
        queue.start();
        
    }


    /**
     * Gets called before closing a dialog
     */
    public void dialogClosing() {
    }


    /**
     * Gets called after the dialog is closed
     */
    public void dialogClosed() {}

    /**
     * Gets called when clicking ok button. If the method
     * returns true then dialog is closed.
     *
     * @return true if dialog should be closed
     */
    public boolean closeOnSuccess() {
        return false;
    }


    /**
     * Gets called to store dialog data in the workspace.
     *
     * @param workSpace  workspace object for storing data
     */
    public void setDataInWorkSpace( WorkSpace workSpace ) {
    }


    /**
     * Gets called just before showing the dialog
     *
     * @param workSpace  workspace object to get data
     */
    public void showDataInDialog( WorkSpace workSpace ) {
    	// Routes the window's close box through closeButtonClicked so unsaved edits get the same
    	// save prompt as the close button. This is done only outside work mode 3.
    	if(!new Integer(3).equals((Integer)WorkSpace.getInstance().get(CGHWorkspaceKeys.WORK_MODE) ) ) {
        //dialog close event handler
        dlg.addWindowListener( new WindowAdapter() {
            public void windowClosing( WindowEvent e ) {
                closeButtonClicked();
            }
        } ); 
    	}
        // The model is set first because the column model built from it supplies the four columns
        // that receive editors and renderers below.
        conditionTable.setModel( new ConditionTableModel() );
        TableColumnModel columnModer = conditionTable.getColumnModel();
        int colCount = conditionTable.getColumnCount();

        for( int i = 0; i < 4; i++ ) {
            TableColumn column = columnModer.getColumn( i );
            // Each column gets its own combo-box editor. The anonymous subclass returns no border
            // so the editor sits flush in its cell.
            column.setCellEditor( new ConditionCellEditor( new JComboBox() {
                public Border getBorder() {
                    return null;
                }
            } ) );
            column.setCellRenderer( new ConditionCellRenderer() );

            // Only the attribute column gets a fixed 150-pixel minimum width; the other columns
            // share the remaining space.
            if( i == 0 ) {
                column.setWidth( 150 );
                column.setMinWidth( 150 );
            }
        }
        
        // colCount comes from the model, which always reports 4, so every header uses the same
        // renderer.
        for( int i = 0; i < colCount; i++ ) {
                conditionTable.getColumnModel().getColumn( i ).setHeaderRenderer(
                    ( new CGHHeaderRenderer( false )) );
        }

        // A right-click, or the platform's popup trigger, on mouse release opens the add/delete
        // condition menu at the click point.
        conditionTable.addMouseListener( new MouseAdapter() {

            public void mouseReleased( MouseEvent mouseEvent ) {
                if( mouseEvent.isPopupTrigger() || SwingUtilities.isRightMouseButton( mouseEvent )) {
                    showCondtiionPopUp( ( Component )mouseEvent.getSource(), mouseEvent.getPoint());
                }
            }
        } 
        );

       // Only type 1 filters are listed. Items are added before the action listener is attached,
       // so filling the combo does not run the selection logic.
       filters = workSpace.getFilters().getFiltersByType(1);
        int size = filters.size();
        for( int i = 0; i < size; i++ ) {
            filterComboBox.addItem( filters.get( i ));
        }

        // Handles every selection change, including ones caused by setSelectedItem and removeItem
        // calls elsewhere in this dialog. A selected placeholder only enables the controls and, in
        // mode 3, clears the stored filter id. Any other selection removes the placeholder for
        // good.
        filterComboBox.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                JComboBox source = (JComboBox) e.getSource();
                int index = source.getSelectedIndex();
                if(source.getSelectedItem().equals("Select Filter")){
                	setControlsEnabled(true);
                	if(new Integer(3).equals((Integer)WorkSpace.getInstance().get(CGHWorkspaceKeys.WORK_MODE) ) ) {
                        saveFilterId("");
                    }
                	return;
                }
                ((JComboBox)e.getSource()).removeItem("Select Filter");
                // result stays 0 (YES_OPTION) when nothing is pending. So the next check acts only
                // when the user answered No, or the answer became Cancel.
                int result = 0;
                if(filterUpdated) {
                    result = confirmFilterSave();
                }
                // The combo has more items than filters only while an unsaved new filter sits in
                // it. If it was not saved, it is removed and currentFilter falls back to the last
                // saved filter. For example, with 3 saved filters and 4 items, answering No
                // removes the new one and picks filters.get(2) before the index check.
                if((ProbeLevelFilterDialog.this.filterComboBox.getItemCount() > ProbeLevelFilterDialog.this.filters.size()) && (result!=0)) {
                	ProbeLevelFilterDialog.this.filterComboBox.removeItem(currentFilter);
                	currentFilter = ProbeLevelFilterDialog.this.filters.get(ProbeLevelFilterDialog.this.filters.size()-1);
                }
                // index was read before any removal. An index at or past filters.size() means the
                // unsaved new filter itself was chosen, so currentFilter keeps pointing at it. For
                // example, with 3 filters, index 3 is the new filter.
                if( index < filters.size()) {
                    currentFilter = filters.get( index );
                }
                // Clearing the flag and refreshing reloads tempConditions from the chosen filter,
                // so edits not saved above are dropped.
                filterUpdated = false;
                updateDialogOnFilterChange();
                if(new Integer(3).equals((Integer)WorkSpace.getInstance().get(CGHWorkspaceKeys.WORK_MODE) ) ) {
                	saveFilterId(ProbeLevelFilterDialog.this.currentFilter.getId());
                }
                setControlsEnabled( true );
                // Read-only filters then get their editing buttons and table disabled, with an
                // explanatory tooltip.
                setEditableBtnsStatus(! currentFilter.isReadOnly());
            }
        } );
       
       // With no type 1 filters everything is disabled and there is no current filter. In mode 3
       // the workflow's stored filter id is cleared too.
       if(filters==null || filters.size() == 0) {
    	  setControlsEnabled(false);
    	  currentFilter = null;
          if(new Integer(3).equals((Integer)WorkSpace.getInstance().get(CGHWorkspaceKeys.WORK_MODE) ) ) {
        	  saveFilterId("");
          }
       }
       else{
    	  
    	   // Picks the initial selection. In mode 3, a stored id that resolves to a filter selects
    	   // that filter, which runs the listener and sets currentFilter. In every other case the
    	   // placeholder is appended and selected, leaving currentFilter null.
    	   if(new Integer(3).equals((Integer)WorkSpace.getInstance().get(CGHWorkspaceKeys.WORK_MODE) ) ) {
    		   if(CGHUtil.getParameterValueofCurrentWorkflow("APPLIED_PROBE_LEVEL_FILTER_ID")!=null
    				   && CGHUtil.getParameterValueofCurrentWorkflow("APPLIED_PROBE_LEVEL_FILTER_ID").length()>0) {
    		   if(workSpace.getFilters().getFilterById(CGHUtil.getParameterValueofCurrentWorkflow("APPLIED_PROBE_LEVEL_FILTER_ID"))!=null) {
    			   filterComboBox.setSelectedItem(workSpace.getFilters().getFilterById(CGHUtil.getParameterValueofCurrentWorkflow("APPLIED_PROBE_LEVEL_FILTER_ID")));
    		   }
    		   else{
    			   filterComboBox.addItem("Select Filter");	   
    			   currentFilter = null;
    			   filterComboBox.setSelectedItem("Select Filter");
    		   }
    		   }
    		   else  {
    			   filterComboBox.addItem("Select Filter");	   
    			   currentFilter = null;
    			   filterComboBox.setSelectedItem("Select Filter");
    		   }
    	   }
    	   else{
    		filterComboBox.addItem("Select Filter");	   
    		currentFilter = null;
    		filterComboBox.setSelectedItem("Select Filter");
    	   }
    	   
       }
       // Runs even when a filter was selected through the listener, so the radios and table match
       // the final selection.
       updateDialogOnFilterChange();
       
       //Enable the controls for the selected filter
       if( currentFilter != null ) {
    	   setControlsEnabled( true );
    	   setEditableBtnsStatus(!currentFilter.isReadOnly());
       }
    }
    
    
    /**
     * Used to refresh the data shown on the dialog when changing filers.
     *
     */
    private void updateDialogOnFilterChange() {
        
        // The placeholder is detected by comparing the selected item's text, ignoring case, and it
        // leaves include and exclude disabled.
        Object value = filterComboBox.getSelectedItem(); 
        if (null != value && value.toString().equalsIgnoreCase("Select Filter")) {
            includeBtn.setEnabled( false );
            excludeBtn.setEnabled( false );
        } else {
            includeBtn.setEnabled( true );
            excludeBtn.setEnabled( true );
        }
               
        // A fresh copy is made on every refresh, so the table never edits the filter's own
        // conditions. When currentFilter is null, tempConditions is left as it was, but the model
        // then reports zero rows.
        if( currentFilter != null ) {
            tempConditions =  copyConditions( currentFilter.getConditions() );
            ((AbstractTableModel)conditionTable.getModel()).fireTableDataChanged();
            // setSelected does not fire the radios' ActionListeners, so restoring the stored
            // include or exclude state here leaves filterUpdated untouched.
            if( currentFilter.isIncludingFilter() ) {
                includeBtn.setSelected( true );
            }
            else {
                excludeBtn.setSelected( true );
            }
        }
        ((AbstractTableModel)conditionTable.getModel()).fireTableDataChanged();
        filterComboBox.repaint();
    }

    /**
     * This function gets called when new button is clicked.
     *
     */
    private void newFilterButtonClicked() {
        // Settles pending edits first. Cancel aborts and Yes saves, aborting if validation fails.
        // No discards the edits, and if the current filter is an unsaved new one it is also
        // removed from the combo.
        if( filterUpdated) {
            int confirmMode = confirmFilterSave();
            if ( confirmMode == JOptionPane.CANCEL_OPTION) {
                return;
            } else if (confirmMode == JOptionPane.YES_OPTION) {
                if ( !updateFilterButtonClicked()) {
                    return;
                } 
            } else {
                if ( WorkSpace.getInstance().getFilters().getFilterByName(currentFilter.getName()) == null ) {
                    // Listeners are detached while the unsaved filter is removed, so the combo's
                    // selection change does not run the selection handler and its save prompt a
                    // second time.
                    ActionListener[] lis = filterComboBox.getActionListeners();
                    if ( lis != null && lis.length > 0 ) {
                        for(int i=0; i<lis.length; i++)
                            filterComboBox.removeActionListener( lis[i] );
                    }
                filterComboBox.removeItem( currentFilter );
                currentFilter = ( Filter ) filterComboBox.getSelectedItem();
                if( lis!= null && lis.length > 0) {
                    for(int i=0; i<lis.length; i++) {
                        filterComboBox.addActionListener( lis[i] );
                    }
                }
                updateDialogOnFilterChange();
                }
            }
            filterUpdated = false;
        }
  
        // A cancel returns at once and a blank name warns and returns without creating anything.
        // An over-long name warns, and the loop condition (length over 50) asks again.
        String newName="";
        while( newName.length() == 0 || newName.length() > 50) {
             newName = JOptionPane.showInputDialog(getPane(), CGHMessages.getMessage( 5105) );
            if (newName == null) {
                return;
            } 
            newName = newName.trim();
            if (newName.length() == 0) {
                JOptionPane.showMessageDialog( dlg, CGHMessages.getMessage( 6008 ),
                    CGHMessages.getMessage( 2005), JOptionPane.WARNING_MESSAGE );
                return;
             
            } else if( newName.length() > 50 ) {
                JOptionPane.showMessageDialog( dlg, CGHMessages.getPattern(
                    "VALIDATION_NAME_LENGTH", new String[] { Integer.toString( 50 ) } ),
                    CGHMessages.getMessage( 2005), JOptionPane.WARNING_MESSAGE );
            }
        }
        if( WorkSpace.getInstance().getFilters().getFilterByName( newName ) != null ) {
            JOptionPane.showMessageDialog( dlg,
                    CGHMessages.getPattern( "VALIDATION_NAME_EXISTS", new String[] { CGHMessages
                            .getMessage( 1101 ), newName } ), CGHMessages.getMessage( 2005 ),
                    JOptionPane.WARNING_MESSAGE );
            return;
        }
        // The new filter is type 1 and starts with one EQUALS condition on the first filter
        // header. The condition stores that header's display name and data type. It lives only in
        // the combo box until a successful update adds it to filters and the workspace.
        currentFilter = new Filter();
        currentFilter.setName( newName );
        currentFilter.setType(1);
        Condition condition = new Condition();
        condition.setOperator("EQUALS");
        HashMap newHeadersMap = null;
        HashMap newDataTypesMap = null;
        String[] headersList = null;
        try {
            headersList = MicroArray.getFilterHeaders("3.1");
            newDataTypesMap = MicroArray.getDataTypes("3.1");
            newHeadersMap = MicroArray.getDisplayNames("3.1");
        } catch (CGHException e) {
            e.printStackTrace();
        }
         
        condition.setOperand(newHeadersMap.get(headersList[0]).toString());
        condition.setOperandDataType(((Integer)newDataTypesMap.get(headersList[0])).intValue()); 
        currentFilter.getConditions().add( condition );
        // filterUpdated is cleared before selecting, so the listener asks nothing and does not
        // remove the new filter. Its index is past filters.size(), so currentFilter stays the new
        // filter. The flag is then set to true so update is enabled and leaving prompts a save.
        filterComboBox.addItem( currentFilter );
        filterUpdated = false;
        filterComboBox.setSelectedItem( currentFilter );
        updateDialogOnFilterChange();
        filterUpdated = true;
        setControlsEnabled(true);
    }

    /**
     * This function gets called when update button is clicked.
     *
     */
    private boolean updateFilterButtonClicked() {
        
        // With nothing pending, the method only refreshes the buttons and reports success. Callers
        // such as rename and new then continue.
        if (filterUpdated) {
            
            // A false return tells callers such as rename, new and confirmFilterSave to abort.
            // filterUpdated stays true in that case.
            if(!validateFilter()) {
                return false;
            }
            
            // The working list itself becomes the filter's conditions, and a new copy is taken
            // just after. Later table edits therefore cannot reach the saved list.
            currentFilter.setConditions( tempConditions);
            for( int i = 0; i < tempConditions.size(); i++ ) {
                Condition cond =tempConditions.get( i );
                
            }
            currentFilter.setIncludingFilter( includeBtn.isSelected());
            //Re-generating tempConditions here. So that if there are error
            //in operator, it would be changed.
            tempConditions =  copyConditions( currentFilter.getConditions());
            // The first save of a new filter gives it a unique id and adds it to both this
            // dialog's list and the workspace list. In mode 3 its id also becomes the workflow's
            // stored filter.
            if (!filters.contains(currentFilter)) {
                currentFilter.setId(CGHUtil.getUniqueId(currentFilter));
                filters.addFilter( currentFilter, false );
                
                WorkSpace.getInstance().getFilters().addFilter( currentFilter, false );
                if(new Integer(3).equals((Integer)WorkSpace.getInstance().get(CGHWorkspaceKeys.WORK_MODE) ) ) {
                    saveFilterId(currentFilter.getId());
                }
            }
            
            // Application data is saved for every committed change, whether the filter is new or
            // existing.
            callCommand( "SAVE_APPLICATION_DATA_CONFIG" );
            // If the saved filter is the one currently applied, FILTER_CHANGE_COUNTER is bumped
            // (for example 4 becomes 5) and the change flag is set. The dialog then closes before
            // the filter is applied again.
            if(currentFilter.getId().equals(WorkSpace.getInstance().get(CGHWorkspaceKeys.APPLIED_PROBE_LEVEL_FILTER_ID))) {
                    WorkSpace workSpace = WorkSpace.getInstance();
                    Integer val = (Integer) workSpace.get(CGHWorkspaceKeys.FILTER_CHANGE_COUNTER);
                    workSpace.set(CGHWorkspaceKeys.FILTER_CHANGE_COUNTER, new Integer(val.intValue() + 1));
                    workSpace.set(CGHWorkspaceKeys.FEATURE_FILTER_CHANGE_FLAG, true);
                 close();
                callCommand( "APPLY_PROBE_FILTER_FROM_DIALOG" );
            }

        }
        filterUpdated = false;
        setControlsEnabled( true );
        return true;
    }
    
    /**
     * Checks tempConditions before a save. With no current filter it clears the dirty flag,
     * disables the controls and fails.
     */
    public boolean validateFilter() {
        
        if(currentFilter == null) {
            filterUpdated = false;
            setControlsEnabled( false );
            return false;
        }
        
        // Each condition needs a non-empty operand, value and operator. The first failing one
        // shows a warning and stops the check. An operator left "" by an unknown symbol fails
        // here.
        int totalConditions = tempConditions.size();
        String errMessage = CGHMessages.getErrorMessage( 2005);
        for( int i=0; i<totalConditions; i++ ) {
            Condition condition = tempConditions.get(i);
            if( condition.getOperand() == null ||
                condition.getOperand().length() == 0 ||
                condition.getValue() == null ||
                condition.getValue().length() == 0 ||
                condition.getOperator().length() == 0 ) {
                
                JOptionPane.showMessageDialog( dlg,
                    CGHMessages.getMessage( "FILTER_VALIDATION_EMPTY" ),errMessage,
                    JOptionPane.WARNING_MESSAGE );
                return false;
            }
            
            // The value must parse as a whole number for type 0 and as a double for type 1; other
            // types are not checked. For example "2.5" fails for type 0 with message 6014 but
            // passes for type 1.
            int type = getDataTypeFromSymbol( condition.getDataTypeDisplayString() );
            switch( type ) {
            	case 0 :
                try {
                    Integer.parseInt( condition.getValue() );
                } catch ( NumberFormatException nef ) {
                	
                    JOptionPane.showMessageDialog( CGHUIManager.frame,
                        CGHMessages.getMessage( 6014 ) );                    
                    return false;
                } 
                break;
            case 1 :
                try {
                    Double.parseDouble( condition.getValue() );
                } catch ( NumberFormatException nef ) {                   
                    JOptionPane.showMessageDialog( CGHUIManager.frame,
                        CGHMessages.getMessage( 6013 ) );                    
                    return false;
                } 
                break;
            default:
            }

        }
        return true;
    }
    
    /**
     * This function gets called when delete button is clicked.
     *
     */
    private void deleteFilterButtonClicked() {
        try {
            // Nothing is selected, so there is nothing to delete; the controls are only refreshed.
            if( currentFilter == null) {
                setControlsEnabled( true );
                return;
            }
            
            WorkSpace ws = WorkSpace.getInstance();
            // While FEATURE_FILTER_FLAG is true, the filter whose id equals
            // APPLIED_PROBE_LEVEL_FILTER_ID cannot be deleted; a message is shown instead.
            Boolean isCompoundWF =(Boolean) ws.get( CGHWorkspaceKeys.FEATURE_FILTER_FLAG );
            if( isCompoundWF != null && isCompoundWF.booleanValue() ) {
            	String appliedFilterId = (String) ws.get( CGHWorkspaceKeys.APPLIED_PROBE_LEVEL_FILTER_ID );
            	if( appliedFilterId != null && currentFilter.getId().equals( appliedFilterId ) ) {
            		JOptionPane.showMessageDialog( CGHUIManager.frame,
                            CGHMessages.getMessage( 31043 )  );
            		return;
            	}
            }
            
            // Only an explicit Yes proceeds. No, or closing the confirm box, leaves the filter in
            // place.
            if( JOptionPane.showConfirmDialog( CGHUIManager.frame,
                        CGHMessages.getPattern( 30093, 
                            new String[] { currentFilter.getName() } ), 
                        CGHMessages.getMessage( 5157), JOptionPane.YES_NO_OPTION ) != JOptionPane.YES_OPTION ) {
                return;
            }
            
            // Deletion is also refused when any cyto report has its feature filter flag set and
            // refers to this filter's id. The first such report is named in the message.
            CytoReports cytoReports = ws.getCytoReports();
            for( int i = 0; i < cytoReports.size(); i++ ) {
            	if( cytoReports.get( i ).getExperimentalCondition().getFeatureFilterFlag()
            	        && currentFilter.getId().equals( cytoReports.get( i ).getExperimentalCondition().getFeatureFilterId() ) ) {
            		JOptionPane.showMessageDialog( CGHUIManager.frame,
                            CGHMessages.getPattern( 30094, 
                                    new String[] { currentFilter.getName(), cytoReports.get( i ).getName() } ) );
            		return;
            	}
            }

            // A saved filter is removed from both lists. When it is the last item in the combo,
            // the listeners are detached first. removeAllItems leaves no selection, and the
            // selection handler calls equals on the selected item.
            if( filters.contains( currentFilter )) {
                filters.remove( currentFilter );
                WorkSpace.getInstance().getFilters().remove( currentFilter );
                if( filterComboBox.getItemCount() <= 1 ) {
                    ActionListener lis[] = filterComboBox.getActionListeners();
                    if(lis != null && lis.length > 0){
                        for(int i=0; i<lis.length; i++) {
                            filterComboBox.removeActionListener( lis[i] );
                        }
                    }
                    filterUpdated = false;
                    filterComboBox.removeAllItems();
                    currentFilter = null;
                    if(new Integer(3).equals((Integer)WorkSpace.getInstance().get(CGHWorkspaceKeys.WORK_MODE) ) ) {
                        saveFilterId("");
                    }
                    
                    if(lis != null && lis.length > 0){
                        for(int i=0; i<lis.length; i++) {
                            filterComboBox.addActionListener( lis[i] );
                        }
                    }
                } else {
                    // With other items left, removing the selected one makes the combo choose
                    // another item. The selection handler may then run, and currentFilter is read
                    // from the resulting selection.
                    filterUpdated = false;
                    filterComboBox.removeItem( currentFilter );
                    currentFilter = ( Filter ) filterComboBox.getSelectedItem();
                }
            } else {
                // A filter not in filters, such as an unsaved new one, is not removed;
                // currentFilter is just resynced to the combo selection.
                currentFilter = ( Filter ) filterComboBox.getSelectedItem();
            }
        } catch( ArrayIndexOutOfBoundsException ex ) {
            // An out-of-range index is treated as having no selection left.
            currentFilter = null;
        }

        // The refresh and button states follow whichever filter, if any, is left selected.
        updateDialogOnFilterChange();
        if( currentFilter == null ) {
            setControlsEnabled( false );
        } else {
            setControlsEnabled( true );
            setEditableBtnsStatus(! currentFilter.isReadOnly());
        }
    }

    /**
     * Stores filterId in the current workflow parameter APPLIED_PROBE_LEVEL_FILTER_ID. If a value
     * is stored, a null id writes "", two empty ids do nothing, and an id differing from it
     * (ignoring case) is written and marks the parameter panel dirty. If nothing is stored, the id
     * is always written and the panel marked dirty. For example, stored "abc" and id "ABC" change
     * nothing.
     */
    private void saveFilterId(String filterId) {
        
        String currentFilterId = CGHUtil.getParameterValueofCurrentWorkflow("APPLIED_PROBE_LEVEL_FILTER_ID");
        
        
        if(currentFilterId!=null) {
            if(filterId == null) {
                CGHUtil.saveParameterInCurrentWorkflow(99,
                    "APPLIED_PROBE_LEVEL_FILTER_ID","APPLIED_PROBE_LEVEL_FILTER_ID",
                    "String", "");
                return;
            }
            
            if(filterId.length() == 0 && currentFilterId.length() == 0) {
                return;
            }
            if(!currentFilterId.equalsIgnoreCase(filterId)) {
                CGHUtil.saveParameterInCurrentWorkflow(99,
                    "APPLIED_PROBE_LEVEL_FILTER_ID","APPLIED_PROBE_LEVEL_FILTER_ID",
                    "String", filterId);
                
                enableSaveButton();
            }
        } else {
            CGHUtil.saveParameterInCurrentWorkflow(99,
                "APPLIED_PROBE_LEVEL_FILTER_ID","APPLIED_PROBE_LEVEL_FILTER_ID",
                "String", filterId);
            enableSaveButton();
        }
    }
    
    /**
     * Marks the probe filter parameter panel dirty and tells the parameter dialog manager a
     * parameter changed. Reflection failures while fetching the panel are printed and otherwise
     * ignored.
     */
    private void enableSaveButton() {
        
        ParameterDialogManager parameterDialogManager =  ParameterDialogManager.getInstance();
        try {
            ProbeFilterParamPanel panel = 
                (ProbeFilterParamPanel)parameterDialogManager.getParameterPanel(
                    ProbeFilterParamPanel.class.getName() );
            panel.setDirty( true );
            parameterDialogManager.notifyParamterChange();
        } catch(InstantiationException ie) {
            ie.printStackTrace();
        } catch(IllegalAccessException iae) {
            iae.printStackTrace();
        } catch(ClassNotFoundException cnfe) {
            cnfe.printStackTrace();
        }
    }

    /**
     * This function gets called when reset button is clicked.
     *
     */
    private void resetFilterButtonClicked() {
            // The dirty flag is cleared only for a saved filter, so an unsaved new filter stays
            // dirty and keeps update enabled. The refresh then recopies tempConditions from the
            // filter, throwing away table edits.
            if (filters.contains(currentFilter)){
                filterUpdated = false;
            }
            updateDialogOnFilterChange();
            setControlsEnabled( true );
    }

    /**
     * This function gets called when close button is clicked.
     *
     */
    private void closeButtonClicked() {
        // With edits pending, Cancel keeps the dialog open. confirmFilterSave also returns Cancel
        // when a Yes save fails validation. Yes after a successful save, or No, closes the dialog.
        // With no edits it closes at once.
        int confirmMode = JOptionPane.NO_OPTION;
        if( filterUpdated) {
            confirmMode = confirmFilterSave();
            if ( confirmMode == JOptionPane.CANCEL_OPTION)
                return;
           else
            	close();
        }
        else
        	close();
    }

    /**
     * This function gets called when new Condition button is clicked.
     *
     */
    private void addNewCondition() {
        // The new condition is joined to the one before it with AND. The join shows in the
        // previous row's logical operator column.
        filterUpdated = true;
        Condition condition = new Condition();
        condition.setPrevConditionOperator("AND");
        tempConditions.add( condition );
        ( ( AbstractTableModel )conditionTable.getModel()).fireTableDataChanged();
        setControlsEnabled( true );
    }


    /**
     * This function gets called when delete Condition menu item is clicked.
     *
     */
    private void deleteCondition() {
        // Removes the row under the right-click point. The first remaining condition gets its join
        // cleared because nothing comes before it. An emptied list gets one blank condition, so
        // the table always has a row to edit.
        int selectedRow = conditionTable.rowAtPoint( menuClickPoint );
        tempConditions.removeConditionAt( selectedRow );
        filterUpdated = true;
        if( tempConditions.size() > 0 ) {
            tempConditions.get(0).setPrevConditionOperator("" );
        } else {
            tempConditions.add(new Condition() );
        }
        ( ( AbstractTableModel )conditionTable.getModel()).fireTableDataChanged();
        setControlsEnabled( true );
    }
    /**
     * This function gets called when delete Condition button is clicked.
     *
     */
    private void deleteConditions() {
        // getSelectedRows is ascending, and each removal shifts later rows up by one, so the
        // running count is subtracted. For example, selecting rows 1 and 3 removes index 1 and
        // then index 2, which held the original row 3.
        int[] selectedRows = conditionTable.getSelectedRows();
        int i = 0;
        if( selectedRows.length > 0 ) {
            for( int j = 0; j < selectedRows.length; j++ ) {
                tempConditions.removeConditionAt( selectedRows[j]-i );
                filterUpdated = true;
                i++;
            }
            if( tempConditions.size() > 0 ) {
                tempConditions.get(0).setPrevConditionOperator("" );
            } else {
                tempConditions.add(new Condition() );
            }
        }
                
        // Any open cell editor is stopped after the removal so it does not stay open over a row
        // that has moved or gone.
        TableCellEditor editor = conditionTable.getCellEditor(); 
        if( editor != null ) {
            editor.stopCellEditing();
        } 
        
        ( ( AbstractTableModel )conditionTable.getModel()).fireTableDataChanged();
        setControlsEnabled( true );
    }

    /**
     * Shows a pop menu component at given location
     *
     * @param component  component to be used
     * @param point location on the given component
     */
    private void showCondtiionPopUp( Component component, Point point ) {
        // The menu is built fresh on each right-click. Both items are greyed out for read-only
        // filters, matching the disabled condition buttons.
        JPopupMenu menu = new JPopupMenu();

        menuClickPoint = point;

        JMenuItem addCondition = new JMenuItem( CGHMessages.getMessage( 5103 ));

        addCondition.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                addNewCondition();
            }
        } );
        
        if(currentFilter.isReadOnly()) {
            addCondition.setEnabled(false);
        }

        menu.add( addCondition );

        JMenuItem deleteCondition = new JMenuItem( CGHMessages.getMessage( 5104 ));

        deleteCondition.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                deleteCondition();
            }
        } );

        if(currentFilter.isReadOnly()) {
            deleteCondition.setEnabled(false);
        }
        
        menu.add( deleteCondition );
        
        menu.show( component, point.x, point.y );
    }

    /**
     *  Used to copy Conditions object
     *
     * @param conditions conditions
     * @return   copy of conditions
     */
    private Conditions copyConditions( Conditions conditions ) {
        // Makes new Condition objects field by field, so editing the copy leaves the original
        // conditions unchanged. A null list gives null.
        if( conditions == null ) {
            return null;
        }
        Conditions newConditions = new Conditions();
        int size = conditions.size();
        for( int i = 0; i < size; i++ ) {
            Condition oldCondition = conditions.get( i );
            Condition condition = new Condition();
            condition.setOperand( oldCondition.getOperand() );
            condition.setOperandDataType( oldCondition.getOperandDataType() );
            condition.setPrevConditionOperator( oldCondition.getPrevConditionOperator() );
            condition.setValue( oldCondition.getValue() );
            condition.setOperator( oldCondition.getOperator() );
            newConditions.add( condition );
        }
        return newConditions;
    }


    /**
     * Gets called when user is switching filter or closing dialog
     *
     * @return user action
     */
    private int confirmFilterSave() {
        // Yes saves at once. If filterUpdated is still true afterwards, validation failed, and the
        // answer becomes Cancel so the caller stays put. After a good save a caller that calls
        // updateFilterButtonClicked again finds nothing pending and just gets true.
        int result = JOptionPane.showConfirmDialog( getPane(), CGHMessages
            .getMessage( 5106),CGHMessages .getMessage( 5107),
            JOptionPane.YES_NO_CANCEL_OPTION);
         if ( result == JOptionPane.YES_OPTION ) {
            updateFilterButtonClicked();
            if ( filterUpdated )
                result = JOptionPane.CANCEL_OPTION;
        }
             return result;
    }

    /**
     * Returns Operator Enum constant
     *
     * @param operatorDisplayStr
     * @return operator constant
     */
    private String getOperatorFromSymbol( String operatorDisplayStr ) {
        // Maps each symbol in compOperators to its stored constant. Any other text gives "", which
        // validateFilter then rejects as an empty operator.
        if( operatorDisplayStr.equals( "=" ))
            return "EQUALS";

        if( operatorDisplayStr.equals( "<" ))
            return "LT";

        if( operatorDisplayStr.equals( "<=" ))
            return "LTE";

        if( operatorDisplayStr.equals( ">" ))
            return "GT";

        if( operatorDisplayStr.equals( ">=" ))
            return "GTE";

        return "";
    }

    /**
     * Returns Datatype Enum constant
     *
     * @param dataTpeDisplayStr
     * @return data type constant
     */
    private int getDataTypeFromSymbol( String dataTpeDisplayStr ) {
        // Compares the condition's data type display text with localized messages 5016 to 5019.
        // These give 0, 1, 4 and 2, and any other text also gives 2. validateFilter checks values
        // only for 0 and 1.
        if( dataTpeDisplayStr.equals( CGHMessages.getMessage( 5016 )))
            return 0;
        if( dataTpeDisplayStr.equals( CGHMessages.getMessage( 5017 )))
            return 1;
        if( dataTpeDisplayStr.equals( CGHMessages.getMessage( 5018 )))
            return 4;
        if( dataTpeDisplayStr.equals( CGHMessages.getMessage( 5019 )))
            return 2;
        return 2;
    }

    /**
     * Returns the logical operator constant for a display string
     */
    private String getLogicalOperFromSymbol( String logicalOperStr ) {
        // Unknown text falls back to AND, the same join addNewCondition gives new rows.
        if( logicalOperStr.equals( CGHMessages.getMessage( 5020 )))
            return "AND";
        if( logicalOperStr.equals( CGHMessages.getMessage( 5021 )))
            return "OR";
        return "AND";
    }

    /**
     * Sets UI components enabled or disabled status
     *
     * @param flag enabled status
     */
    private void setControlsEnabled( boolean flag ) {
        // The combo and radios follow flag, while update and reset follow the dirty flag. Delete
        // and rename need currentFilter to be in filters, so an unsaved new filter cannot be
        // deleted or renamed. The condition buttons need a filter, and delete also needs at least
        // one condition.
        filterComboBox.setEnabled( flag );
        includeBtn.setEnabled( flag );
        excludeBtn.setEnabled( flag );
        updateBtn.setEnabled( filterUpdated );
        deleteBtn.setEnabled( filters.size() > 0 && filters.contains( currentFilter ));
        renameBtn.setEnabled( filters.size() > 0 && filters.contains( currentFilter ));
        resetBtn.setEnabled( filterUpdated );

        newConditionButton.setEnabled( currentFilter != null );
        deleteConditionButton.setEnabled( currentFilter != null && tempConditions != null
                && tempConditions.size() > 0 );
    }

    /**
     * Method to check if filters changed or not
     *
     * @return true if filters changed
     */
    public boolean isFilterUpdated() {
        return filterUpdated;
    }


    /**
     * Run after setControlsEnabled for a selected filter. When false it disables editing and sets
     * message 31247 as every tooltip. When true it enables update, reset, rename, delete and the
     * condition buttons regardless of the dirty flag and clears the tooltips. The radios stay
     * enabled here, since their own listeners undo clicks on read-only filters.
     */
    private void setEditableBtnsStatus (boolean isEditable) {
        
        String toolTipText = null;
        if(!isEditable) {
            toolTipText = CGHMessages.getMessage( 31247 );
        }
        
        renameBtn.setEnabled(isEditable);
        renameBtn.setToolTipText( toolTipText );
        
        resetBtn.setEnabled(isEditable);
        resetBtn.setToolTipText( toolTipText );
        
        updateBtn.setEnabled(isEditable);
        updateBtn.setToolTipText( toolTipText );
        
        newConditionButton.setEnabled( isEditable );
        newConditionButton.setToolTipText( toolTipText );
        
        deleteConditionButton.setEnabled( isEditable );
        deleteConditionButton.setToolTipText( toolTipText );
        
        includeBtn.setToolTipText( toolTipText );
        excludeBtn.setToolTipText( toolTipText );

        deleteBtn.setEnabled(isEditable);
        deleteBtn.setToolTipText( toolTipText );


        conditionTable.setEnabled( isEditable );
        conditionTable.setToolTipText( toolTipText );
        
    }
    //
    // Inner classes
    //

    /**
     * TableModel for displaying probe filter dialog data
     *
     */
    private class ConditionTableModel extends AbstractTableModel {
        /**
         * Returns column count
         */
        public int getColumnCount() {
            // Columns are operand, operator, value and logical operator, and the editor and
            // renderer switch on these same positions.
            return 4;
        }

        /**
         * Returns row count
         */
        public int getRowCount() {
            // Zero rows both when no filter is selected and when no working list exists yet.
            if( (currentFilter == null) || (tempConditions==null) ) {
                return  0;
            } else {
                return tempConditions.size();
            }
        }

        /**
         * Returns column class type
         */
        public Class getColumnClass( int index) {
            // The column class is taken from row 0's value, so it relies on at least one row being
            // present.
            return getValueAt( 0,index ).getClass();
        }

        /**
         * Returns true if given cell is editable
         *
         * @return true if editable
         */
        public boolean isCellEditable( int rowIndex, int columnIndex ) {
            // The last row's logical operator cell is locked, because that column shows the join
            // to the next row and the last row has none.
            if(rowIndex == tempConditions.size() - 1 && columnIndex == 3)
                return false;
            return true;
        }

        /**
         * Returns value at given cell position
         */
        public Object getValueAt( int rowIndex, int columnIndex ) {
            // Column 3 of row r shows the join stored on row r+1. For example, with 3 rows, row 0
            // shows row 1's operator, row 1 shows row 2's, and row 2 shows "".
            if(currentFilter == null) {
                return "";
            } else {
                Condition condition = tempConditions.get( rowIndex );

                switch( columnIndex ) {
                    case 0:
                        return condition.getOperand();
                    case 1:
                        return condition.getOperatorDisplayString();
                    case 2:
                        return condition.getValue();
                    case 3:

                        if(rowIndex < tempConditions.size() - 1)
                            return tempConditions.get(rowIndex + 1).getLogicalOperatorDisplayString();
                        else
                            return "";
                    default:
                        return "";
                }
            }
        }

        /**
         * Sets value at given cell position
         */
        public void setValueAt( Object value, int rowIndex, int colIndex ) {
            // Null values and rows past the end are ignored. Column 0 stores the header key for
            // the chosen display name and then finds that header's data type. Column 1 stores the
            // constant for the chosen symbol. Column 3 writes the join onto the next row, and the
            // last row is skipped.
            if( tempConditions != null ) {
                if( tempConditions.size() > rowIndex ) {
                    if( value != null ) {
                        Condition condition = tempConditions.get( rowIndex );
                        switch( colIndex ) {
                            case 0:
                                condition.setOperand(getActualName(value.toString()));
                                //Set the data type of the selected header.
                                try {
                                    HashMap dataTypeMap = MicroArray.getDataTypes("3.1");
                                    HashMap headersDisplayMap = MicroArray.getDisplayNames("3.1");
                                    
                                    Iterator headersKeys = headersDisplayMap.keySet().iterator();
                                    while(headersKeys.hasNext()) {
                                        String headerKey = (String)headersKeys.next();
                                        if(headersDisplayMap.get(headerKey).toString().equals(value.toString())) {
                                            condition.setOperandDataType(((Integer)dataTypeMap.get(headerKey)).intValue());
                                            break;
                                        }         
                                    }
                                }catch (CGHException cghe) {
                                    cghe.printStackTrace();
                                }
                                break;
                            case 1:
                                condition.setOperator(getOperatorFromSymbol(value.toString()));
                                break;
                            case 2:
                                // For a boolean operand only true or false, ignoring case, is
                                // stored. Other text shows a message and keeps the old value, but
                                // still marks the filter dirty.
                                if(condition.getDataTypeDisplayString().equalsIgnoreCase("boolean"))
                                    if(!(value.toString().equalsIgnoreCase("true") || (value.toString().equalsIgnoreCase("false")))) {
                                        JOptionPane.showMessageDialog(CGHUIManager.frame,"Enter true or false");
                                        break;
                                    }
                                condition.setValue(value.toString());
                                break;
                            case 3:
                            
                                if(rowIndex != tempConditions.size() - 1)
                                    tempConditions.get(rowIndex + 1).setPrevConditionOperator(getLogicalOperFromSymbol(value.toString()));
                                break;
                            default:
                        }
                        // Any non-null value marks the filter dirty, even one equal to the stored
                        // value.
                        filterUpdated = true;
                        setControlsEnabled( true );
                    }
                }
            }
        }
        
        /**
         * Reverse lookup from a display name to its header key in the display-name map. Without a
         * match it returns a single space, not an empty string.
         */
        private String getActualName(String displayName) {
            String actualName = " ";
            try {
                Object object = null;
                HashMap headersDisplayMap = MicroArray.getDisplayNames("3.1");
                Iterator headersKeys = headersDisplayMap.keySet().iterator();
                while(headersKeys.hasNext()) {
                    String headerKey = (String)headersKeys.next();
                    if(displayName.equals(headersDisplayMap.get(headerKey).toString())) {
                        return headerKey;
                    }         
                }
            }catch (CGHException cghe) {
                cghe.printStackTrace();
            }
            return actualName;
        }

        /**
         * Header text comes from message lookups keyed by the English column names.
         */
        public String getColumnName( int col ) {
            String name = "";
            switch( col ) {
                case 0:
                    name = CGHMessages.getMessage( "Attribute" );
                    break;
                case 1:
                    name = CGHMessages.getMessage( "Operator" );
                    break;
                case 2:
                    name = CGHMessages.getMessage( "Value" );
                    break;
                case 3:
                    name = CGHMessages.getMessage( "Logical Operator" );
                    break;
                default:
            }

            return name;
        }

    }

    /**
     *  Inner class to render cell and cell editors
     *
     */
    private class ConditionCellRenderer extends JComboBox implements TableCellRenderer {

        /**
         * One combo box serves every cell. It is emptied and given a single item per call, with a
         * blue background for selected rows.
         */
        public Component getTableCellRendererComponent( JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column ) {
            removeAllItems();

            if( isSelected)
                setBackground( Color.BLUE );
            else {
                setBackground( table.getBackground());
                setOpaque( true );
            }
            
            // In the value column of the row being edited, a boolean operand is drawn as "true"
            // whatever the stored value.
            if (column == 2 && row == table.getEditingRow()) {
                Condition condition = tempConditions.get(row);
                if(condition.getDataTypeDisplayString() != null &&  condition.getDataTypeDisplayString().toLowerCase().indexOf("boolean") != -1) {
                    addItem("true");
                    setSelectedItem("true");
                    return this;   
                }
            }
            // A null cell value, for example a condition with no operand yet, renders as empty.
            addItem( value == null ? "" : value.toString());
            return this;
        }
    }  /*-- end of ConditionCellRenderer inner class --*/

    /**
     *  Inner class implementation for Condition cell editor
     *
     */
    private class ConditionCellEditor extends DefaultCellEditor {

        /**
         * Each column gets its own instance wrapping its own combo box, so refilling one column's
         * items does not affect another.
         */
        public ConditionCellEditor(JComboBox jec) {
            super(jec);
        }
        
        public Component getTableCellEditorComponent( JTable table,
            Object value, boolean isSelected, int rowIndex, int colIndex ) {

            // The combo is emptied each time editing starts and then refilled for the column being
            // edited.
            JComboBox comp = ( JComboBox )super.getTableCellEditorComponent ( table,
                value, isSelected, rowIndex, colIndex );
            comp.removeAllItems();

            switch( colIndex ) {
                case 0:
                    String[] operands = null;
                    HashMap dataTypeMap = MicroArray.getDataTypes("3.1");
                    HashMap headersDisplayMap = null;
                    
                    try {
                        String[] headersMapOldName = MicroArray.getFilterHeaders("3.1");
                        headersDisplayMap = MicroArray.getDisplayNames("3.1");
                        operands= new String[headersMapOldName.length];
                        for(int i=0; i<headersMapOldName.length; i++) {
                            operands[i] = headersMapOldName[i];
                        }
                        
                        headersDisplayMap = MicroArray.getDisplayNames("3.1");
                        
                    }catch (CGHException cghe) {
                        cghe.printStackTrace();
                    }
                    
                    // Lists only filter headers whose data type is known and not -1, shown by
                    // their display names in header order.
                    if( null != dataTypeMap ) {
                        for( int i = 0; i < operands.length ; i++) {
                            Integer type = (Integer) dataTypeMap.get( operands[i] );
                            if( null != type && type.intValue() != -1 ) {
                                comp.addItem( headersDisplayMap.get(operands[i]).toString());
                            }
                        }
                    }
                        
                    // Opening an editor starts on the cell's current choice.
                    if( null != headersDisplayMap && null != value && null != headersDisplayMap.get(value) )
                        comp.setSelectedItem( headersDisplayMap.get(value).toString() );
                    break;
                case 1:
                     // The model is replaced with the five operator symbols, and the cell's
                     // current symbol is preselected.
                     comp.setModel(new DefaultComboBoxModel ( compOperators ));

                     if( null != value )
                         comp.setSelectedItem( value );
                    break;
                case 2:
                    Condition cond = (tempConditions.get(rowIndex));
                    if(cond.getDataTypeDisplayString().toLowerCase().indexOf("boolean") != -1) {
                        // For a boolean operand the editor offers only true/false and starts on
                        // the stored value, else "false" (index 1).
                        comp.removeAll();
                        comp.addItem("true");
                        comp.addItem("false");
                        comp.setSelectedIndex("true".equalsIgnoreCase(String.valueOf(value)) ? 0 : 1);
                        comp.setEditable(false);
                    }
                    else
                        comp.setEditable(true);
                    break;
                case 3:
                    // The logical operator column gets the localized AND/OR choices.
                    comp.setModel(new DefaultComboBoxModel ( logicalOperators ));

                    // Don't update the table because it will change the selection to the
                    // default
                    break;
                default:
            }
            return comp;
        }
    }
}
