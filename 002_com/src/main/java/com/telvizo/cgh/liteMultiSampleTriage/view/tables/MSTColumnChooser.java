/*
 * Builds a dialog where the user picks which columns of a probe or interval table stay visible,
 * and a static factory for the toolbar button that opens it. createUI calls setColumnList, which
 * reads the table's column model and the selection saved in the WorkSpace for that table kind, and
 * uses them to fill and pre-check a check-box list. createUI then creates the buttons before
 * setUpListener attaches handlers to them. On OK, columns that are unchecked are collapsed to zero
 * width and re-checked ones get a width again. The new selection is then saved under the table's
 * WorkSpace key, and the table model and view are refreshed. A static popup field is shared by
 * every chooser button, so the tooltip shown on hover can be hidden on exit or on click.
 */
package com.telvizo.cgh.liteMultiSampleTriage.view.tables;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Annotations;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.stacked.data.StackedMediator;
import com.telvizo.cgh.stacked.views.StackedView_CGHProbesTable;
import com.telvizo.cgh.stacked.views.StackedView_IntervalTable;
import com.telvizo.cgh.stacked.views.StackedView_SNPProbesTable;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHPanel;
import com.telvizo.cgh.ui.components.ImageResource;
import com.telvizo.cgh.util.CGHUtil;
import com.jidesoft.swing.CheckBoxList;
import com.jidesoft.swing.JideButton;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolTip;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.ToolTipManager;
import javax.swing.table.TableColumnModel;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * tableName picks the branch both when the list is built and when it is saved. When building the
 * list, any name other than CGH_PROBE_TABLE or SNP_PROBE_TABLE is handled as the interval table.
 * On OK, only INTERVAL_TABLE is handled that way.
 */
public class MSTColumnChooser extends CGHDialog {
   
    private String title;
    private JTable table;
    private CheckBoxList allColumnList;
    private JButton btnOk;
    private JButton btnCancel;
    private String tableName;
    /**
     * Static, so all buttons made by getButtonWithTableColumnChooser share one tooltip popup; it
     * stays null until the mouse first enters a button.
     */
    private static Popup toolTipPopup = null;
    /**
     * Single list entry that stands for every rSig_ column when all-records log ratios are shown;
     * read from property R_SIG_COLNAME, falling back to the given text.
     */
    private String rSigColName = CGHUtil.getProperty("R_SIG_COLNAME"
            , "rSignalIntensity (All Records)");
    
    /**
     * Counterpart of rSigColName for the gSig_ columns, read from property G_SIG_COLNAME.
     */
    private String gSigColName= CGHUtil.getProperty("G_SIG_COLNAME"
            ,  "gSignalIntensity (All Records)");
 
    /**
     * Only stores the arguments; the check-box list and buttons are created later, in createUI.
     */
    public MSTColumnChooser(String tableName,String title,JTable table) {
        this.title=title;
        this.table=table;
        this.tableName=tableName;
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
    public Dimension getDialogSize() {
        // Fixed dialog size in pixels: 280 wide, 350 high.
        return new Dimension(280, 350);
    }

    @Override
    public void setDataInWorkSpace(WorkSpace ws) {

    }

    
    @Override
    public String setDialogTitle() {
        return title;
    }
    /**
     * Fills allColumnList from the live column model and pre-checks rows. A column counts as
     * selected when it is named in the saved WorkSpace list or its current width is non-zero.
     * Non-interval tables check rows by index through selectedRowIndices, and the interval table
     * checks them by name through selectList.
     */
    private void setColumnList(){
        final WorkSpace space = WorkSpace.getInstance();
        DefaultListModel<String> dm = new DefaultListModel<String>();
        List<String> selectList = new ArrayList<>();
        // The log-ratio flag and both signal flags stay false for every table except the CGH probe
        // table.
        boolean containsLogRatio = false;
        boolean columnChooser_bothRG_rSig = false;
        boolean columnChooser_bothRG_gSig = false;
        if ("CGH_PROBE_TABLE".equals(tableName)) {
        	// Only a Boolean value turns log-ratio mode on; null or any other type leaves it off.
        	Object value = WorkSpace.getInstance().get(CytoWorkspaceKeys.SHOW_LOGRATIOS_OF_ALL_RECORDS_IN_CGH_PROBES_TABLE);
        	if(value != null && value instanceof Boolean){
        		containsLogRatio  = (boolean) value;
        	}
        	if(space.get(CytoWorkspaceKeys.SELECTED_ADD_REMOVE_COLUMN_FOR_CGH_PROBE_TABLE)!=null){
        		selectList = (List<String>)space.get(CytoWorkspaceKeys.SELECTED_ADD_REMOVE_COLUMN_FOR_CGH_PROBE_TABLE);
        		// The stream builds a new list, so the removeIf calls below do not touch the list
        		// held in the WorkSpace.
        		selectList = selectList.stream().distinct().collect(Collectors.toList());
        		if(containsLogRatio){
        			// In log-ratio mode, per-record signal columns are represented by the combined
        			// rSigColName and gSigColName rows, so their individual names are dropped from
        			// the saved selection.
        			selectList.removeIf(e ->e.startsWith("rSig_"));
    		    	selectList.removeIf(e ->e.startsWith("gSig_"));
        		}
        	}
        } else if("SNP_PROBE_TABLE".equals(tableName)){
        	if(space.get(CytoWorkspaceKeys.SELECTED_ADD_REMOVE_COLUMN_FOR_SNP_PROBE_TABLE)!=null){
        		selectList = (List<String>)space.get(CytoWorkspaceKeys.SELECTED_ADD_REMOVE_COLUMN_FOR_SNP_PROBE_TABLE);
        	}	
        }else{
        	if(space.get(CytoWorkspaceKeys.SELECTED_ADD_REMOVE_COLUMN_FOR_INTERVAL_TABLE)!=null){
        		selectList = (List<String>)space.get(CytoWorkspaceKeys.SELECTED_ADD_REMOVE_COLUMN_FOR_INTERVAL_TABLE);
        	}
        }
        
    	TableColumnModel tcm = table.getColumnModel();
    	String showInTriageViewAnno =""; 
    	try {
    		// The annotation marked for the triage view gives the label under which the Count
    		// column is shown in the list.
    		Annotations annotations = (Annotations) PersistenceManager.getReference().getValue(
     				"Annotation", null,
     				"GET_ALL_CLASSIFICATIONS", null);
    		if (annotations != null) {
    			showInTriageViewAnno = annotations.getShowInTriageViewAnnotationName();
    		}
    		
    	} catch (CGHException | IncompleteImportException e) {		
    		// On failure the name stays empty, and Count is listed under its own header name.
    		e.printStackTrace();
    	}
    	// Null or blank names become "", so the isEmpty checks below only need to handle one case.
    	showInTriageViewAnno = showInTriageViewAnno == null || showInTriageViewAnno.trim().isEmpty()?"":showInTriageViewAnno;
       List<Integer> selectedRowIndices = new ArrayList<Integer>();
        String columnName;
        int rCount = 0;
        // Columns headed "score" (in any case) are skipped entirely: they are neither listed nor
        // selected.
        for (int i = 0; i < tcm.getColumnCount(); i++) {
        	columnName = tcm.getColumn(i).getHeaderValue().toString();
       
        	if(!columnName.equalsIgnoreCase("score")){
        	// These flags become true once the current column or any earlier one has rSig_ or
        	// gSig_ in its header.
        	if("CGH_PROBE_TABLE".equals(tableName) && columnName.contains("rSig_")){
        		columnChooser_bothRG_rSig=true;
        	}
        	if("CGH_PROBE_TABLE".equals(tableName) && columnName.contains("gSig_")){
        		columnChooser_bothRG_gSig=true;
        	}
        	// number of columns from this one to the end; the last two are the rSig and gSig columns
        	rCount = tcm.getColumnCount() - i ;
        	// rCount example: with 10 columns, i=8 gives rCount 2 and i=9 gives 1. Only a signal
        	// column at one of those two positions adds a combined row; signal columns elsewhere
        	// add no list row at all.
        	if(containsLogRatio && (columnName.contains("rSig_") || columnName.contains("gSig_"))){
        		
        		if(rCount == 2){
        			dm.addElement(rSigColName);
                    // Duplicates are removed before the add, so the name stands in the list once
                    // unless it was already there.
                    selectList = selectList.stream().distinct().collect(Collectors.toList());
        			// Both branches add the name to selectList, but the row is pre-checked only
        			// when a matching signal column has been met.
        			if(columnChooser_bothRG_rSig){  			 	    		
                        selectList.add(rSigColName);
        			 	selectedRowIndices.add(dm.indexOf(rSigColName));
    			 	} else {
    			 		selectList.add(rSigColName);
    			 	}
        			}
        		if(rCount == 1){
        			dm.addElement(gSigColName);
                    selectList = selectList.stream().distinct().collect(Collectors.toList());
        			if(columnChooser_bothRG_gSig){  			 	    		
                        selectList.add(gSigColName);
                        selectedRowIndices.add(dm.indexOf(gSigColName));
    			 	} else {
    			 		selectList.add(gSigColName);
    			 	}
        			}
        		
        	}else{
	    		// The interval class column and IntervalId are never offered in the list, though
	    		// they can still be selected by width below.
	    		if(!columnName.equals(StackedView_IntervalTable.INTERVAL_CLASS_DB_COLUMN) && !columnName.equals("IntervalId") ){ 
	    			
	    		    // Count is shown under the triage annotation name when there is one; the OK
	    		    // handler maps that name back to Count.
	    		    if(columnName.equalsIgnoreCase("Count") && !showInTriageViewAnno.isEmpty()){
	    		    	 dm.addElement(showInTriageViewAnno);
	    		    }else{
	    		     dm.addElement(columnName);
	    		    }  
	    		}
	    		
        	
	    	// The check uses the header name, not the annotation label that may have been listed
	    	// for Count.
	    	boolean containsFalg = selectList.contains(columnName);
	    	
	    	// A non-zero width means the column is currently visible, which is what marks it as
	    	// selected for the list.
	    	if (tcm.getColumn(i).getWidth() != 0 && !containsFalg) {
	    		
	    		 selectList.add(columnName);
	                }      
			if (tcm.getColumn(i).getWidth() != 0) {
	                	selectList.add(columnName);
	                	// The selection index is the dm row just added for this column; the
	                	// interval table, whose list leaves columns out, selects by name instead.
	                	selectedRowIndices.add(dm.size() - 1);
	                }
        }
        	}
      }
     
        // If neither combined signal row ended up selected, both are appended unchecked (when not
        // already listed), so the user can still turn them on.
        if(containsLogRatio && !selectList.contains(rSigColName) && !selectList.contains(gSigColName)){
        	if (!dm.contains(rSigColName))
	            dm.addElement(rSigColName);
	        if (!dm.contains(gSigColName))
	            dm.addElement(gSigColName);
        }
        
            // Key columns have their check boxes disabled, so they cannot be unchecked.
            allColumnList = new CheckBoxList(dm) {
            private static final long serialVersionUID = 1L;
            @Override
            public boolean isCheckBoxEnabled(int index) {
                // Compared by exact string, so a header that differs in case or wording from these
                // literals stays editable.
                return !(dm.getElementAt(index).equals("Chromosome")
                        || dm.getElementAt(index).equals("Start")
                        || dm.getElementAt(index).equals("Stop")
                        || dm.getElementAt(index).equals("Probe Name")
                        || dm.getElementAt(index).equals("Feature Number")
                        || dm.getElementAt(index).equals("SNP ID")
                        || dm.getElementAt(index).equals("SNP Position"));

            }
        };
        // setSelectedObjects checks each list row whose value equals a name in selectList; names
        // with no matching row have no effect.
        if ("INTERVAL_TABLE".equals(tableName)) {
        	allColumnList.setSelectedObjects(selectList.toArray(new String[selectList.size()]));
        } else {
        	// The collected indices are unboxed into the int array the list expects.
        	allColumnList.setCheckBoxListSelectedIndices(selectedRowIndices.stream().mapToInt(Integer::intValue).toArray());
        }
    }
   

    @Override
    public void showDataInDialog(WorkSpace wo) {

    }

    @Override
    public void createUI(JPanel jPanel) {
        jPanel.setLayout(new BorderLayout());
        JLabel lblMsg = new JLabel(" "+CGHMessages.getMessage(CYTOMessageKeys.LABEL_SELECT_COLUMNS_TO_ADD_REMOVE));
        lblMsg.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        JScrollPane listScroller = new JScrollPane();
        // Must run before the scroller uses allColumnList, because setColumnList is what creates
        // it.
        setColumnList();
        listScroller.add(allColumnList);
        listScroller.setViewportView(allColumnList);
        jPanel.add(lblMsg, BorderLayout.PAGE_START);
        jPanel.add(listScroller, BorderLayout.CENTER);    
        // getButtonPanel creates btnOk and btnCancel, so it has to come before setUpListener,
        // which attaches listeners to them.
        jPanel.add(getButtonPanel(),BorderLayout.PAGE_END);
        setUpListener();
    }

    /**
     * Creates new OK and Cancel buttons on each call, labelled from message keys 80123 and 80124,
     * and overwrites the fields.
     */
    public JPanel getButtonPanel() {
        CGHPanel buttonPanel = CGHPanel.createNewPanel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        btnOk = new JButton(CGHMessages.getMessage(80123));
        btnCancel = new JButton(CGHMessages.getMessage(80124));
        buttonPanel.add(btnOk);
        buttonPanel.add(btnCancel);
        return buttonPanel;
      }
    
    
    /**
     * OK applies the checked rows to the table's column widths, saves the new selection under the
     * table's WorkSpace key and refreshes the matching stacked-view table. Cancel closes the
     * dialog without changing anything.
     */
    public void setUpListener(){
        
        //Save user selection data in workspace
        btnOk.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e) {
                List<String> selectListString = new ArrayList<>();
                
                TableColumnModel tcm = table.getColumnModel();
                StackedTriageView stackedView = StackedTriageView.getInstance();
                StackedMediator stackedMediator = stackedView.getStackedMediator();
                
                // The interval table matches columns by name; the list values are the header
                // names, except for the annotation label used in place of Count.
                if ("INTERVAL_TABLE".equals(tableName)) {
                    Object[] selectedIntervalClasses = allColumnList.getCheckBoxListSelectedValues();
                    for (int i = 0; i < selectedIntervalClasses.length; i++) {
                        selectListString.add((String)selectedIntervalClasses[i]);
                    }
                    
                    String showInTriageViewAnno =""; 
                	try {
                		Annotations annotations = (Annotations) PersistenceManager.getReference().getValue(
                 				"Annotation", null,
                 				"GET_ALL_CLASSIFICATIONS", null);
                		if (annotations != null) {
                			showInTriageViewAnno = annotations.getShowInTriageViewAnnotationName();
                		}
                		
                	} catch (CGHException | IncompleteImportException e1) {		
                		
                		e1.printStackTrace();
                	}
                    showInTriageViewAnno = showInTriageViewAnno == null || showInTriageViewAnno.trim().isEmpty()?"":showInTriageViewAnno;
                    
                     // Puts Count back at the annotation label's position. Example: [A, X, B] with
                     // X as the annotation name becomes [A, Count, B], so the saved list holds
                     // header names.
                     if(selectListString !=null && selectListString.contains(showInTriageViewAnno)){
        
                    	 int index = selectListString.indexOf(showInTriageViewAnno);
                    	 selectListString.remove(showInTriageViewAnno);
                    	 selectListString.add(index, "Count");
        			    }
                    
                    // Setting min and max width to 0 hides a column without removing it from the
                    // model; setColumnList later reads that zero width as unselected.
                    for (int i = 0; i < tcm.getColumnCount(); i++) {
                        String colTitle=tcm.getColumn(i).getHeaderValue().toString();
                        colTitle = colTitle.equalsIgnoreCase(showInTriageViewAnno)?"Count":colTitle;
                        if (!selectListString.contains(colTitle)) {
                            tcm.getColumn(i).setMinWidth(0);
                            tcm.getColumn(i).setMaxWidth(0);
                        } else if(tcm.getColumn(i).getWidth()==0 && !stackedMediator.isIntervalTableEmpty()){
                        	tcm.getColumn(i).setMaxWidth(stackedView.getFrameSize().width - 30);
                        	tcm.getColumn(i).setMinWidth(15);
                        	tcm.getColumn(i).setPreferredWidth(stackedMediator.getIntervalTableColumnDefaultSize(colTitle));
                        }
                    }
                    WorkSpace.getInstance()
                    .set(CytoWorkspaceKeys.SELECTED_ADD_REMOVE_COLUMN_FOR_INTERVAL_TABLE, selectListString);
                    
                    stackedView.getStackedDockableFrameManager()
                            .getIntervalTable().refreshTable();
                } else if ("CGH_PROBE_TABLE".equals(tableName)) {
                	
                	// Selection saved before this edit; entries that the fixed list below does not
                	// cover are carried over from it.
                	List<String> oldIntervalList = (List<String>)WorkSpace.getInstance()
                            .get(CytoWorkspaceKeys.SELECTED_ADD_REMOVE_COLUMN_FOR_CGH_PROBE_TABLE);
                    Object[] allStringColumns = allColumnList .getCheckBoxListSelectedValues();
               
                    
                    for (int i=0; i<allStringColumns.length; i++){
                    	selectListString.add((String) allStringColumns[i]);
                    }
                    
                    StackedView_CGHProbesTable.StackedView_CGHProbesTableModel model = stackedView
                            .getStackedDockableFrameManager().getCGHProbesTable().getTableModel();
                   boolean containsLogRatio  =false;
                   
                   // The same Boolean WorkSpace flag as in setColumnList decides whether signal
                   // columns are grouped.
                   Object value = WorkSpace.getInstance().get(CytoWorkspaceKeys.SHOW_LOGRATIOS_OF_ALL_RECORDS_IN_CGH_PROBES_TABLE);
                  
                   if(value != null && value instanceof Boolean){
                	   containsLogRatio  = (boolean) value;
                   }
                    
                    List<String> finalSelectList = new ArrayList<>();
                    List<String> newCGHProbeList = new ArrayList<>();
                    String microArrayName = StackedTriageView.getInstance().getStackedMediator().getSelectedRecord().getMicroArray().getName();
                    // Fixed leading columns are always saved first. In log-ratio mode the names
                    // from model.getGDNList() follow them. Otherwise the selected record's LogR_
                    // column follows, then its signal columns only if checked, then description,
                    // gene and accession.
                    if (containsLogRatio) {
                		finalSelectList.add(CGHMessages.getMessage(CYTOMessageKeys.PROBE_NAME_WITH_SPACE));
                        finalSelectList.add(CGHMessages.getMessage(5124));
                        finalSelectList.add("Start");
                        finalSelectList.add("Stop");
                        finalSelectList.add(CGHMessages.getMessage(CYTOMessageKeys.FEATURE_NUMBER));
                        finalSelectList.addAll(model.getGDNList());
                	}else{
                		finalSelectList.add(CGHMessages.getMessage(CYTOMessageKeys.PROBE_NAME_WITH_SPACE));
                        finalSelectList.add(CGHMessages.getMessage(5124));
                        finalSelectList.add("Start");
                        finalSelectList.add("Stop");
                        finalSelectList.add(CGHMessages.getMessage(CYTOMessageKeys.FEATURE_NUMBER));
                		finalSelectList.add("LogR_" +microArrayName );
                        if(selectListString.contains("rSig_" +microArrayName )){
                			finalSelectList.add("rSig_" +microArrayName );
                			}
                        if(selectListString.contains("gSig_" +microArrayName )){
                			finalSelectList.add("gSig_" +microArrayName );
                			}
                   	 	finalSelectList.add(CGHMessages.getMessage(CYTOMessageKeys.DESCRIPTION));
                   	 	finalSelectList.add(CGHMessages.getMessage(CYTOMessageKeys.NAME_OF_GENE));
                		finalSelectList.add(CGHMessages.getMessage(CYTOMessageKeys.ACCESSION));
            		}
                    
                    for (int i = 0; i < tcm.getColumnCount(); i++) {
                        // A column is matched to its list row by name, rSig_/gSig_ columns to their
                        // combined entry in log-ratio mode, and the names of the hidden headers are
                        // collected to be removed from the saved list below.
                        String colName = tcm.getColumn(i).getHeaderValue().toString();
                        // Example: in log-ratio mode a header "rSig_X" stays visible only if the
                        // rSigColName row is checked. Any other header must be checked under its
                        // own name.
                        if (!selectListString.contains(containsLogRatio && colName.contains("rSig_") ? rSigColName
                                : containsLogRatio && colName.contains("gSig_") ? gSigColName : colName)) {
                            tcm.getColumn(i).setMinWidth(0);
                            tcm.getColumn(i).setMaxWidth(0);
                           // Hidden headers are stored trimmed, and removeAll below compares
                           // against them.
                           newCGHProbeList.add(colName.trim());
                        } else if(tcm.getColumn(i).getWidth()==0){
                        	// A re-shown column gets a width between 70 and 180, starting at 180.
                        	tcm.getColumn(i).setMinWidth(70);
                        	tcm.getColumn(i).setMaxWidth(180);
                        	tcm.getColumn(i).setPreferredWidth(180);
                        }
                    }
                    
                    WorkSpace ws = WorkSpace.getInstance();
                    // Earlier saved entries outside the fixed set are kept after it (unchecked ones
                    // are removed below); when nothing was saved before, the fixed set is kept
                    // unchanged.
                    if(oldIntervalList !=null){
                    	// Old names that are already in the fixed list are dropped before
                    	// appending, so they are not added twice through this step.
                    	oldIntervalList.removeAll(finalSelectList);
                        finalSelectList.addAll(oldIntervalList);
                    } 
                    
                    
                   
                    // Every checked row is appended after the fixed and carried-over names.
                    finalSelectList.addAll(selectListString);  
                
                    // Removes every name whose column was just hidden, wherever it came from.
                    finalSelectList.removeAll(newCGHProbeList);
                    
                    // Drop signal columns whose column was unchecked
                    if (containsLogRatio) {
            		// removeIf matches by prefix, so it drops every per-record rSig name and also,
            		// with the default property value, rSigColName itself, since
            		// "rSignalIntensity" starts with "rSig".
            		if(newCGHProbeList.contains(rSigColName)){
            			finalSelectList.removeIf(column ->column.startsWith("rSig"));   	 
            		}
            		if(newCGHProbeList.contains(gSigColName)){
            			finalSelectList.removeIf(column ->column.startsWith("gSig"));  	 
            		}
            	}else{
            		  // Outside log-ratio mode, only unchecking the selected record's own signal
            		  // column triggers the prefix removal.
            		  if(newCGHProbeList.contains("rSig_" +microArrayName)){
                			finalSelectList.removeIf(column ->column.startsWith("rSig"));   	 
                		}
                		if(newCGHProbeList.contains("gSig_" +microArrayName)){
                			finalSelectList.removeIf(column ->column.startsWith("gSig"));  	 
                		}
            		
            	}
                     
                    ws.set(CytoWorkspaceKeys.SELECTED_ADD_REMOVE_COLUMN_FOR_CGH_PROBE_TABLE, null);
                    ws.set(CytoWorkspaceKeys.SELECTED_ADD_REMOVE_COLUMN_FOR_CGH_PROBE_TABLE, finalSelectList);
                    // The model receives the same list instance that was just stored in the
                    // WorkSpace.
                    model.setSelectedcolumns(finalSelectList);
                    StackedView_CGHProbesTable table = stackedView
                            .getStackedDockableFrameManager().getCGHProbesTable();
                               
                    table.setClassLoadedForFirstTime(false);
                    table.refreshTable();
                } else if ("SNP_PROBE_TABLE".equals(tableName)) {
                    List<String> oldIntervalList = (List<String>)WorkSpace.getInstance()
                            .get(CytoWorkspaceKeys.SELECTED_ADD_REMOVE_COLUMN_FOR_SNP_PROBE_TABLE);
                    // Values and indices come back as parallel arrays, so element i of each refers
                    // to the same checked row.
                    Object[] allStringColumns = allColumnList.getCheckBoxListSelectedValues();
                    int[] indexArrays = allColumnList.getCheckBoxListSelectedIndices();
                    StackedView_SNPProbesTable.StackedView_SNPProbesTableModel model = stackedView
                            .getStackedDockableFrameManager().getSNPProbesTable().getTableModel();
                    
                    boolean containsGeno  =false;
                    Object value = WorkSpace.getInstance().get(CytoWorkspaceKeys.SHOW_GENOTYPES_OF_ALL_RECORDS_IN_SNP_PROBES_TABLE);
                  
                    if(value != null && value instanceof Boolean){
                    	containsGeno  = (boolean) value;
                    }
                     
                    List < Integer > selectedRowIndices = new ArrayList < Integer > ();
                    // Collects the checked names and their row positions together.
                    for (int i = 0; i < allStringColumns.length; i++) {
                        selectListString.add((String) allStringColumns[i]);
                        selectedRowIndices.add(indexArrays[i]);
                    }
                  
                  
                  
                    List < String > finalSelectList = new ArrayList < String > ();
                    
                    if (containsGeno) {
                		finalSelectList.add(CGHMessages.getMessage(31601));
                        finalSelectList.add(CGHMessages.getMessage(CYTOMessageKeys.PROBE_NAME_WITH_SPACE));
                        finalSelectList.add(CGHMessages.getMessage(5124));
                        finalSelectList.add(CGHMessages.getMessage(31641));
                        finalSelectList.add(CGHMessages.getMessage(CYTOMessageKeys.FEATURE_NUMBER));
                        finalSelectList.addAll(model.getGDNList());
                	}else{
                		finalSelectList.add(CGHMessages.getMessage(31601));
                        finalSelectList.add(CGHMessages.getMessage(CYTOMessageKeys.PROBE_NAME_WITH_SPACE));
                        finalSelectList.add(CGHMessages.getMessage(5124));
                        finalSelectList.add(CGHMessages.getMessage(31641));
                        finalSelectList.add(CGHMessages.getMessage(CYTOMessageKeys.FEATURE_NUMBER));
                        finalSelectList.add(CGHMessages.getMessage(CYTOMessageKeys.GENOTYPE));
                		
            		}
                    
                    // Columns are matched by position: column i stays visible only when list row i
                    // is checked.
                    for (int i = 0; i < tcm.getColumnCount(); i++) {
                        if (!selectedRowIndices.contains(i)) {
                            tcm.getColumn(i).setMinWidth(0);
                            tcm.getColumn(i).setMaxWidth(0);
                        } else if(tcm.getColumn(i).getWidth()==0){
                        	tcm.getColumn(i).setMinWidth(70);
                        	tcm.getColumn(i).setMaxWidth(180);
                        	tcm.getColumn(i).setPreferredWidth(180);
                        }
                    }
                    
                    WorkSpace ws = WorkSpace.getInstance();
                    // Drops old names that are already fixed; a missing old list becomes empty, so
                    // addAll below needs no null check.
                    if(oldIntervalList !=null){
                    	oldIntervalList.removeAll(finalSelectList);                    
                    } else {
                    	oldIntervalList = new ArrayList<>();
                    }
                    // Only the fixed names that are checked survive, in fixed order, and the
                    // remaining old names follow them.
                    finalSelectList.retainAll(selectListString);
                    finalSelectList.addAll(oldIntervalList);
                    ws.set(CytoWorkspaceKeys.SELECTED_ADD_REMOVE_COLUMN_FOR_SNP_PROBE_TABLE, null);
                    ws.set(CytoWorkspaceKeys.SELECTED_ADD_REMOVE_COLUMN_FOR_SNP_PROBE_TABLE, finalSelectList);
                    
                    StackedView_SNPProbesTable table = stackedView
    		                 .getStackedDockableFrameManager().getSNPProbesTable();
                    model = table.getTableModel();
                    model.setSelectedcolumns(finalSelectList);
                }
                // Outside the branches, table refers to the field again, so the edited column
                // model is set back on the dialog's own table.
                table.setColumnModel(tcm);
                table.updateUI();
                dlg.dispose();
            }
        });
        
        btnCancel.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e) {
                dlg.dispose();
            }
        });
    }
    /**
     * Builds the button that opens a new chooser for the given table on each click. It shows a
     * tooltip while hovered.
     */
    public static JButton getButtonWithTableColumnChooser(final String tableName,final String title,final JTable table){
    	ImageIcon icon = null;
        try {
            // If loading throws, the icon stays null and the button falls back to the text "+".
            URL tableChooserIconURL = ImageResource.class.getResource("jideIcons/table_column_chooser_dialog.png");
            icon = new ImageIcon(tableChooserIconURL);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        JideButton button = null;
        if (icon != null) {
            button = new JideButton(icon);
        } else {
            button = new JideButton("+");
        }
        
        button.setBorder(BorderFactory.createEmptyBorder());
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
            	try{
                    // Hides any tooltip still showing before the dialog opens; exceptions from
                    // creating or showing the dialog are only printed.
                    if(toolTipPopup!=null){
                    	toolTipPopup.hide();
                     }
                        new MSTColumnChooser(tableName,
                    		title,table).display();                       
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The tooltip follows the mouse: it is shown on entry at the pointer's screen position and
        // hidden on exit.
        button.addMouseListener(new MouseAdapter(){
            @Override
            public void mouseExited(MouseEvent e) {
                toolTipPopup.hide();
            }
            @Override
            public void mouseEntered(MouseEvent e) {
                showToolTipPopUp(CGHMessages.getMessage(CYTOMessageKeys.TOOLTIP_TABLE_ADD_ROMOVE_COLUMN), e);
            }
        });
    	return button;
    }
    /**
     * Show tool tip pop up at the mouse position over the button
     * @param message
     */
    private static void showToolTipPopUp(String message,MouseEvent e){
        ToolTipManager.sharedInstance().setEnabled(true); 
        PopupFactory factory = PopupFactory.getSharedInstance(); 
        JToolTip t1 = new JToolTip(); 
        t1.setTipText(message); 
        // The shared ToolTipManager is application-wide, so this 4000 ms dismiss delay and the
        // enable call apply to every tooltip it manages.
        ToolTipManager.sharedInstance().setDismissDelay(4000);
        // Each call creates a new popup and stores it in the static field, which the button's exit
        // and click handlers later hide.
        toolTipPopup = factory.getPopup((JComponent)e.getSource(),t1,e.getXOnScreen(),
                 e.getYOnScreen()); 
         toolTipPopup.show();
    }

}
