/*
 * Presents the microarrays to be fused, grouped under their ArraySet attribute, in a read-only
 * table, together with any validation messages and the fusion options. The dialog reads its data
 * from fuseArrayMap and fuseDesignMap, and it passes its choices to later steps through the shared
 * WorkSpace: the maps, the normalization choice and the checkbox state. createUI must run before
 * showDataInDialog and setDataInWorkSpace, because those two methods use the table model, panels,
 * buttons and checkbox that createUI builds. Pressing Continue runs the workflow checks, the
 * duplicate-name check and the optional invalidation of results, in that order. It then starts the
 * FUSE_DESIGNS_ARRSYS command in the background and closes the dialog.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.ExpResultIdNameMap;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.ExperimentResultList;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.graphicComponents.CGHHeaderRenderer;
import com.telvizo.cgh.ui.components.graphicComponents.GlassPaneSwingWorker;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.border.LineBorder;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class ArraySetDialog extends CGHDialog {

  /**
   * Logger for this class
   */
  private static Logger objLogger = Logger.getLogger(ArraySetDialog.class.getName());
  /**
   * Shared workspace singleton. The title and the Continue handler read the selected experiment
   * from it, and the dialog writes its option and duplicate-name keys into it.
   */
  WorkSpace ws = WorkSpace.getInstance();
  private JTable table;
  private TempDataModel model;
  private JButton continueBtn;
  DataObject[] dataArray;
  /**
   * Passed to CGHUtil.validate. Every message it holds after that call is listed in errTextArea,
   * one per line.
   */
  ArrayList <String> errorLogs = new ArrayList();
  /**
   * Key is the ArraySet attribute shown in the first table column, and each value is a list of
   * MicroArray objects. It is flattened into table rows, checked for duplicates and active
   * workflows, and stored in the workspace under FUSE_ARRAY_MAP.
   */
  HashMap<String, ArrayList> fuseArrayMap = new HashMap<String, ArrayList>();
  /**
   * Validated together with fuseArrayMap, checked against active workflows, and stored in the
   * workspace under FUSE_DESIGN_MAP.
   */
  HashMap<String, ArrayList> fuseDesignMap = new HashMap<String, ArrayList>();
  
  
  /**
   * Text area where the errors and warnings are displayed
   */
  private JTextArea errTextArea;
  /**
   * Hidden by showDataInDialog when validation produced no messages.
   */
  private JPanel errPane;
  /**
   * Scroll pane around the table. It is hidden together with optionsPane when validation fails,
   * which leaves only the messages and the buttons visible.
   */
  private JScrollPane jsp;
  
  /**
   * Options pane, holds the CMO setting options for the fused MicroArray
   */
  private JPanel optionsPane;
  
  /**
   * Check box allowing the user to invalidate the exp. results for the current exp., if they already exists
   */
  private JCheckBox chkBox;
  
	@Override
	public Dimension getDialogSize() {
		return null;
	}

	/**
	 * Builds the title from literal 21110 followed by ": " and the selected experiment's name, so
	 * an experiment must be selected before the dialog is built.
	 */
	@Override
	public String setDialogTitle() {
		String name = ": " + ws.getSelectedExperiment().getName();
		return getLiteral(21110) + name;
	}

	@Override
	public void dialogClosing() {
		
	}

	@Override
	public void dialogClosed() {
		
	}

	@Override
	public boolean closeOnSuccess() {
		return true; //set close on success is true.
	}

	/**
	 * The same checkbox controls two things: it is stored here under
	 * REMOVE_SRC_AFTER_FUSE_FRM_EXPT, and it also decides whether the Continue handler offers to
	 * invalidate existing results.
	 */
	@Override
	public void setDataInWorkSpace(WorkSpace dataObject) {
		//set the data to the DataObject.
		dataObject.set(CGHWorkspaceKeys.FUSE_DESIGN_MAP, fuseDesignMap);
		dataObject.set(CGHWorkspaceKeys.FUSE_ARRAY_MAP, fuseArrayMap);
		dataObject.set(CGHWorkspaceKeys.REMOVE_SRC_AFTER_FUSE_FRM_EXPT, new Boolean(chkBox.isSelected()));
	}

  @Override
  public void showDataInDialog(WorkSpace dataObject) {
    dlg.setResizable(true);
    dlg.pack();
    // Continue is enabled only when validation passes. On failure the table and the options are
    // hidden as well.
    if (CGHUtil.validate(fuseArrayMap, fuseDesignMap, errorLogs) == true) {
      continueBtn.setEnabled(true);
    } else {
      continueBtn.setEnabled(false);
      jsp.setVisible(false);
      optionsPane.setVisible(false);
    }
    // The message panel appears only when at least one message exists.
    if ((errorLogs == null) || (errorLogs.size() == 0)) {
      errPane.setVisible(false);
    } else {
      errPane.setVisible(true);
      for (String eMsg : errorLogs) {
        errTextArea.append("- " + eMsg + "\n"); //append the current error message to the text area
      }
    }

    // One DataObject row is added per microarray, and the group key is repeated on each row. For
    // example, key "A" holding two arrays produces two rows that both show "A".
    ArrayList tempMicroArraylist = new ArrayList();

    for (String key : fuseArrayMap.keySet()) {
      Iterator i = fuseArrayMap.get(key).iterator();
      while (i.hasNext()) {
        MicroArray ma = (MicroArray) i.next();
        Design d = ma.getDesign();
        String id = d.getId();
        // A design id ending in "_expanded" is shown without that suffix, so "D1_expanded" appears
        // as "D1". replaceAll removes every occurrence of the text, not only the one at the end.
        if (id.endsWith("_expanded")){
          id = id.replaceAll("_expanded", "");
          tempMicroArraylist.add(new DataObject(key, ma.getName(), id,
              d.getType()));
        } else {
          tempMicroArraylist.add(new DataObject(key, ma.getName(), d.getId(),
              d.getType()));
        }
        
      }
    }
    // Replaces the model's rows all at once. The column order follows the DataObject constructor
    // arguments: key, array name, design id, design type.
    model.setModelData(
        (DataObject[]) tempMicroArraylist.toArray(new DataObject[]{}));
  }
  
  /**
   * Returns true when no fused array already exists for any group's set of names, or when
   * EditNamesDialog reports that the user may proceed. Returns false otherwise.
   */
  private boolean checkIfArraysAlreadyExist(){
  	objLogger.debug("Checking for duplicate names: Begin");
  	
  	//Map that holds the identifier of a MicroArray list that is a duplicate and the name of the existing fused MA.
    Map <String, String> dupMA_Map = new LinkedHashMap <String, String> ();
    
    Set <String> identifiers = fuseArrayMap.keySet();
  	for(String key : identifiers){
  		ArrayList maList = fuseArrayMap.get(key);
  		MicroArray existingFusedMicroArray = null;
  		String [] newMANames = getNames(maList);
  		// A null result means no existing fused array matches this group's names.
  		existingFusedMicroArray = CGHUtil.getFusedMicroArray (newMANames );
  		if (null != existingFusedMicroArray){
  			dupMA_Map.put(key, existingFusedMicroArray.getName());
  		}
  	}
  	if (dupMA_Map.size() > 0){
  		objLogger.debug("Duplicates found.");
  		// The duplicates are stored under DUPLICATE_NAMES_MAP before EditNamesDialog is built with
  		// the same workspace.
  		ws.set(CGHWorkspaceKeys.DUPLICATE_NAMES_MAP, dupMA_Map);
  		
    	EditNamesDialog eNDlg = new EditNamesDialog(CGHUIManager.frame, ws);
    	Point loc = getDialogInstance().getLocation();
    	// Places the edit dialog 10 px right and 20 px below this dialog's top-left corner.
    	eNDlg.setLocation(loc.x + 10, loc.y + 20);
    	eNDlg.setVisible(true);
    	
    	if(eNDlg.canProceed()){
        return true;
      } else {
        return false;
      }
  	} 
  	// When no duplicates are found the key is set to null, so it never keeps a map from an earlier
  	// check.
  	ws.set(CGHWorkspaceKeys.DUPLICATE_NAMES_MAP,  null);
  	objLogger.debug("No duplicates found");
  	return true;
  }
  
  /**
   * Returns the names in list order, one per element. An empty list gives an empty array, and any
   * element that is not a MicroArray throws ClassCastException.
   */
  private String [] getNames(ArrayList maList){
  	String [] strArray = new String [maList.size()];
  	for (int i = 0 ; i < maList.size(); i++){
  		strArray[i] = ((MicroArray)maList.get(i)).getName();
  	}
  	
  	return strArray;
  }
  

@Override
public void createUI(JPanel jp) {
	JButton button = null;
  
    jp.setLayout(new GridBagLayout());
    table = new JTable();
    // Asks for a 500x80 viewport, which shows about three or four rows of 21 px before scrolling.
    table.setPreferredScrollableViewportSize(new Dimension(500, 80));
    table.getTableHeader().setReorderingAllowed(false);
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    table.setRowHeight(21);
    model = new TempDataModel(new String[]{
		"ArraySet Attribute", "Array Name", "Design ID", "Design type"});
    table.setModel(model);
    
    //scroll pane for the table
	jsp = new JScrollPane(table);
	
    // Runs after setModel, so the loop covers the model's four columns.
    TableColumnModel colModel = table.getColumnModel();
    int columnCount = table.getColumnCount();
    for (int i = 0; i < columnCount; i++) {
      TableColumn col = colModel.getColumn(i);
      col.sizeWidthToFit();
      col.setHeaderRenderer(new CGHHeaderRenderer(false));
      // Each column is at least 100 px wide, so all four together need at least 400 px.
      col.setMinWidth(100);
    }

    // The table gets weighty 10 and the rows below get 0, so the table absorbs all extra height
    // when the dialog is resized.
    GridBagConstraints gridBagConstraints0 = new GridBagConstraints(0, 0, 1, 1,
    		1.0, 10.0, GridBagConstraints.CENTER,
			GridBagConstraints.BOTH,
			new Insets(10, 10, 5, 10),
			0, 0);
	jp.add(jsp, gridBagConstraints0);

    GridBagConstraints gridBagConstraints1 = new GridBagConstraints(0, 1, 1, 1,
    		1.0, 0,
    		GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(5, 10, 5, 10),
            0, 0);
    // The message, options and button rows only stretch horizontally or keep their preferred size.
    jp.add(getErrTextPanel(), gridBagConstraints1);
    
    
    GridBagConstraints gridBagConstraints2 = new GridBagConstraints(0, 2, 1, 1,
    		1.0, 0,
    		GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(5, 10, 10, 10),
            0, 0);
    jp.add(getOptionsPanel(), gridBagConstraints2);
    
    GridBagConstraints gridBagConstraints3 = new GridBagConstraints(0, 3, 1, 1,
    		1.0, 0,
    		GridBagConstraints.EAST, GridBagConstraints.NONE,
            new Insets(5, 10, 10, 10),
            0, 0);
    jp.add(getButtonPanel(), gridBagConstraints3);
}

/**
 * Creates the errors/hints panel holding the text area in which the errors are listed.
 * @return Component
 */
private Component getErrTextPanel(){
	// Assigned here so that showDataInDialog can show or hide it later.
	errPane = new JPanel(new GridBagLayout());
	Component jpanelComp = null;
	
	errPane.setBorder(BorderFactory.createTitledBorder(new LineBorder(Color.GRAY, 1), 
			getLiteral(21111)));
	errTextArea = new JTextArea();
	errTextArea.setEditable(false);
	errTextArea.setBorder(BorderFactory.createEtchedBorder());
	
	// The text area is fixed at 450x120, with its minimum, maximum and preferred sizes all equal.
	Dimension d = new Dimension(450, 120);
	errTextArea.setMinimumSize(d);
	errTextArea.setMaximumSize(d);
	errTextArea.setPreferredSize(d);
	
	GridBagConstraints gridBagConstraints1 = new GridBagConstraints(0, 0, 1, 1,
    		1.0, 1.0,
    		GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(0, 2, 2, 2),
            0, 0);
	
	errPane.add(errTextArea, gridBagConstraints1);
	
	return errPane;
}

/**
 * Creates the panel that is going to hold all the needed fused MicroArray option(s) e.g., cmo
 * @return the root panel that holds all the options
 */
private Component getOptionsPanel(){
	optionsPane = new JPanel(new GridBagLayout());
	Component jpanelComp = null;
	
	optionsPane.setBorder(BorderFactory.createTitledBorder(new LineBorder(Color.GRAY, 1), 
			getLiteral(21114)));
	
	//add the CMO Settings panel
	JLabel txtLbl = new JLabel(getLiteral(21113));
	GridBagConstraints gridBagConstraints1 = new GridBagConstraints(0, 0,
            1, 1, 1.0, 1.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(10, 5, 5, 0),
            0, 0);
	optionsPane.add(txtLbl, gridBagConstraints1);
	
	JComboBox cmbBox = null;
	// CGH mode offers two normalization entries and the other mode offers one. Message 31047 is
	// always the first entry.
	if (CGHUtil.isCGH()){
		String cmtAdghTypeStr  = CGHMessages.getMessage(31047);
		String cmtCghTypeStr  = CGHMessages.getMessage(12501);
		 cmbBox = new JComboBox(new Object[]{cmtAdghTypeStr, cmtCghTypeStr});
		
	}else {
		String cmtAdghTypeStr  = CGHMessages.getMessage(31047);
		cmbBox = new JComboBox(new Object[]{cmtAdghTypeStr});
	}
	
	GridBagConstraints gridBagConstraints2 = new GridBagConstraints(1, 0,
            1, 1, 1.0, 1.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(10, 0, 5, 0),
            0, 0);
	
	// Stores the first entry as the default at build time, so the key has a value even if the user
	// never changes the selection.
	ws.set(CGHWorkspaceKeys.FUSE_NORMALIZATION_KEY, cmbBox.getItemAt(0));
	
	//add an action listener.
	cmbBox.addActionListener(new ActionListener(){
		public void actionPerformed(ActionEvent ae){
			JComboBox cmb = (JComboBox)ae.getSource();
			// Each later selection is stored as its String form.
			ws.set(CGHWorkspaceKeys.FUSE_NORMALIZATION_KEY, cmb.getSelectedItem().toString());
		}
	});
	
	//set the size of the combo box.
	Dimension d = new Dimension(100, 21);
	cmbBox.setMaximumSize(d);
	cmbBox.setMinimumSize(d);
	cmbBox.setPreferredSize(d);
	optionsPane.add(cmbBox, gridBagConstraints2);
	
	//add a check box that enables the option to invalidate results
	chkBox = new JCheckBox(getLiteral(21112), true);
	chkBox.setIconTextGap(5);
	GridBagConstraints gridBagConstraints3 = new GridBagConstraints(2, 0,
            1, 1, 1.0, 1.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(10, 20, 5, 0),
            0, 0);
	optionsPane.add(chkBox, gridBagConstraints3);
	return optionsPane;
}

private JPanel getButtonPanel(){
	JButton button = null;
	JPanel panel = new JPanel();
	
	// Enabled or disabled by showDataInDialog according to the validation result.
	continueBtn = new JButton(getLiteral(12015));
	GridBagConstraints gridBagConstraints0 = new GridBagConstraints(
    		0, 0, 1, 1,
    		1.0, 0,
    		GridBagConstraints.EAST, GridBagConstraints.NONE,
    		new Insets(0, 0, 0, 0),
			0, 0);
    panel.add(continueBtn, gridBagConstraints0);
    	
    	button = new JButton();
	    button.setText(getLiteral(5123));
	    GridBagConstraints gridBagConstraints1 = new GridBagConstraints(
	          1, 0, 1, 1,
	          1.0, 0,
	          GridBagConstraints.EAST, GridBagConstraints.NONE,
	          new Insets(0, 0, 0, 10),
           0, 0);
	    panel.add(button, gridBagConstraints1);

	    continueBtn.addActionListener(new ActionListener() {
		      public void actionPerformed(ActionEvent aE) {
		    	//remove all completed or failed workflows.
		    	CGHUtil.removeAllCompletedFailedWorkflowsFromWFConditionMap();
		    	
		    	//update the work flow navigator after all the completed or failed workflows have been removed from the
		    	//workflow navigator.
		    	CGHUIManager.getInstance().perform("UPDATE_WORKFLOW_NAVIGATOR", null);
		    	
		    	//stop if the arrays or designs to fuse are already part of an active workflow
		    	if(CGHUtil.checkForArraySetInWFConditionMap(fuseArrayMap))
		    		return;
		    	// Each check that finds a conflict ends the click here, before any results are
		    	// invalidated or the fuse command runs.
		    	if(CGHUtil.checkForDesignSetInWFConditionMap(fuseDesignMap))
		    		return;
		    	
		    	//stop if fused arrays with these names already exist and the user does not proceed
		    	if(checkIfArraysAlreadyExist() == false)
		    		return;
		    	
		    	//If the user chose to invalidate the exp. results for the current exp.
		    	// and old results for the experiment exist, invalidate the old results now.
		    	Experiment exp = ws.getSelectedExperiment();
		    	
		    	// The confirmation is asked only when the checkbox is checked and the experiment
		    	// already has at least one result.
		    	ExperimentResultList erl = ws.getSelectedExperiment().getExperimentResultList();
                if(chkBox.isSelected() && (erl != null) 
                		&& (erl.getAllResults().size() != 0)) {
                    String str = CGHMessages.getMessage(30997);
                    int selType = JOptionPane.YES_NO_OPTION;
                    int liSelection = JOptionPane.showConfirmDialog(CGHUIManager.frame, str,
                        "Invalidate Result", selType);
                    // Closing the confirmation without choosing matches neither NO nor YES, so
                    // fusion still runs and nothing is invalidated.
                    if (liSelection == JOptionPane.NO_OPTION)
                        return; //user decided not to invalidate, return from this button click
                    if (liSelection == JOptionPane.YES_OPTION) { //user decided to invalidate
                        ArrayList alResList = null;
                        Object ec = null;
                        
                        //get the context names
                        String[] contexts = erl.getContextNames();
                        if(contexts != null){
                        	// For each context, a result is made invalid only when it has an
                        	// experimental condition for that id and context.
                        	for(int i = 0; i < contexts.length; i++){
                        		alResList = erl.getResult(contexts[i]);
                                if(alResList != null){
                                	for (Object item : alResList) {
	                                	ExpResultIdNameMap erINM1 = (ExpResultIdNameMap) item;
	                                	ec = erl.getExperimentalCondition(erINM1.getId(), contexts[i]);
	                                	if (ec != null) {
	                                        erl.makeResultInvalid(erINM1.getId(), contexts[i]);
	                                        objLogger.debug(
	                                                          "Experiment results with ID: " + erINM1.getId() + " of  " +
	                                                          exp.getName() + " experiement set invalid.");
	                                    }
                                	}
                                }
                        	}
                        }
                    }
                }
		    	// Runs the fuse command inside doConstruct of a GlassPaneSwingWorker started on
		    	// the main frame.
		    	new GlassPaneSwingWorker(CGHUIManager.frame) {
	                @Override
					public Object doConstruct() {
	                    ArraySetDialog.this.callCommand("FUSE_DESIGNS_ARRSYS");
	                    return null;
	                }
		         }.start();
	        	// The dialog is closed as soon as start returns.
	        	ArraySetDialog.this.close();
	      }
	    });

		// Cancel only closes the dialog. None of the checks, the invalidation or the fuse command
		// run.
		button.addActionListener(new ActionListener() {
			      public void actionPerformed(ActionEvent aE) {
			        ArraySetDialog.this.close();
			      }
		});
		
	return panel;
}

}
