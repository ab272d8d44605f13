/*
 * Builds the Swing parameter panel and description panel for the "Whitehead Per-Array
 * Neighbourhood Model (Modified)" algorithm, with six text fields for a neighbour distance,
 * p-value thresholds and a neighbour count, and saves each edit to one of two stores. The
 * constructor reads WORK_MODE once to fix the mode. Outside workflow mode a validated value goes
 * straight into a numbered WorkSpace key, and the key's earlier value is kept in an org_ field so
 * Cancel can put it back. In workflow mode the value is saved into the current workflow through
 * CGHUtil, the dirty flag is set and the manager is notified. One shared focus listener records a
 * field's text when it gains focus and, when it loses focus, hands the new text to that field's
 * setter; the setter validates it and puts the recorded text back if it does not parse.
 */
package com.telvizo.chip.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WhiteheadNeighbourhoodModifiedParameterDialog implements IParameterDialog {

    
    /**
     * Set only through setManager; every use is null-checked, so the dialog also runs with no
     * manager attached.
     */
    private ParameterDialogManager mgr;
    /**
     * Set true by each accepted workflow-mode edit and cleared when getPanelParameter reloads
     * workflow values; isDirty and setDirty read and write it.
     */
    private boolean dirtyFlag = false;
    /**
     * Assigned in initParameters, so the constructor must call that before any method that reads
     * or writes a key.
     */
    WorkSpace ws = null;
    /**
     * Sticky failure flag: validInput clears it on any parse failure, and the next focusGained
     * sets it true again. validateParmetersOnRun returns it in both modes; validateParmeters
     * returns it only in workflow mode.
     */
    private boolean isValid = true;
    /**
     * Fixed at construction from WORK_MODE; each setter uses it to choose between the WorkSpace
     * key and the current workflow.
     */
    private boolean isWKFLW = false; 
    /**
     * Field text captured on focus gain and passed to the setter as the value to restore. One
     * variable serves all six fields because only one field holds focus at a time.
     */
    private String strTemp = null; 
    /**
     * Assigned only by validInput in workflow mode, where no error dialog is shown; getErrorString
     * exposes the latest message.
     */
    private String errorString = null;
    
    //variables to handle GUI interaction 
    private JPanel paramPanel = null;
    private JPanel descriptionPanel = null;
    private JPanel okCancelPanel = null;
    
    /**
     * Each field maps to one WorkSpace key and one workflow parameter name, and is routed by
     * identity in focusLost.
     */
    private JTextField txtMaxDistForNeighbors;
    private JTextField txtPXbarVal;
    private JTextField txtRedPx;
    private JTextField txtBluePx;
    private JTextField txtNeighborNum;
    private JTextField txtAtLeastPx;
    public static final String maxDistBetnNeighbours = "maxDistBetnNeighbours";
    public static final String maxPvalueForNeighboursInBoundRegion = "maxPvalueForNeighboursInBoundRegion";
    public static final String maxPbarForCentralProbeInBoundRegion = "maxPbarForCentralProbeInBoundRegion";
    public static final String modifiedNumNeighboursRequiredForBoundRegion = "modifiedNumNeighboursRequiredForBoundRegion";
    public static final String centreProbePvalue = "centreProbePvalue";
    public static final String flankingProbePvalues = "flankingProbePvalues";
    
    //Default values for the different parameters
    
    public static final String VAL_maxDistBetnNeighbours = "1000";
    /**
     * Fallback text used by loadingWorkspaceKeys and setToWorkSpaceValues when a key holds null.
     */
    public static final String VAL_maxPvalueForNeighboursInBoundRegion = "0.005";
    public static final String VAL_maxPbarForCentralProbeInBoundRegion = "0.001";
    public static final String VAL_numNeighboursRequiredForBoundRegion = "2";
    public static final String VAL_centreProbePvalue = "0.001";
    public static final String VAL_flankingProbePvalues = "0.1";
	
    /**
     * Snapshots of the WorkSpace values taken by setToWorkSpaceValues; actionCancelClicked writes
     * them back. They stay null until setToWorkSpaceValues has run.
     */
    private String org_maxDistBetnNeighbours;
    private String org_maxPvalueForNeighboursInBoundRegion;
    private String org_maxPbarForCentralProbeInBoundRegion;
    private String org_numNeighboursRequiredForBoundRegion;
    private String org_centreProbePvalue;
    private String org_flankingProbePvalues;
    
    /**
     * JLabel renders text that begins with <HTML> as HTML, which gives the bold and coloured
     * words; "&lt" shows a literal "<" sign.
     */
    private final String strMaxDistForNeighbors = "<HTML>Maximum distance (in bp) for two probes to be considered as neighbors: ";
    private final String strBound = "<HTML>A probe is considered \"<b>bound</b>\" if:";
    private final String strPXbar = "<HTML>P(X<SUB>bar</SUB>) &lt";
    private final String strRedPx = "<HTML> Central probe (<b><font style=\"color: red\">red</font></b> probe above) has P(X) &lt ";
    private final String strBluePx = "<HTML> At least one neighboring probe (<b><font style=\"color: blue\">blue</font></b>) has P(X) &lt ";
    private final String strAtLeastPx = "<HTML> of the neighbors (<b><font style=\"color: blue\">blue</font></b>), including the centre probe, has P(X) &lt; ";
    
    /**
     * Constructor
     */
    public WhiteheadNeighbourhoodModifiedParameterDialog() {
        // Order matters: initParameters sets ws and isWKFLW and creates the fields,
        // createComponents lays those fields out, and setupListeners attaches to them last.
        initParameters();
        createComponents();
        // In workflow mode the fields are not filled here; getPanelParameter fills them from the
        // workflow through initParamValue.
        if(!isWKFLW)
        	setToWorkSpaceValues();
        
        setupListeners();
    }
    
    
    /**
     * Sets the Parameters in workspace to default values where they are not set yet
     */
    
    public static void loadingWorkspaceKeys()
    {
    	// Static, so it can seed the keys before any dialog exists. It writes a default only where
    	// a key holds null. For example, key 30089 holding "500" is left alone, while a null 30089
    	// becomes "1000".
    	WorkSpace ws = WorkSpace.getInstance();
   
		Object object = ws.get(30089 /*Parameters.KEY_maxDistBetnNeighbours*/);
		if (object==null)
			ws.set(30089/*Parameters.KEY_maxDistBetnNeighbours*/,VAL_maxDistBetnNeighbours);

		object = ws.get(30090/*Parameters.KEY_maxPbarForCentralProbeInBoundRegion*/);
		if(object==null)
			ws.set(30090/*Parameters.KEY_maxPbarForCentralProbeInBoundRegion*/,VAL_maxPbarForCentralProbeInBoundRegion);

		object = ws.get(30091/*Parameters.KEY_centreProbePvalue*/);
		if(object==null)
			ws.set(30091/*Parameters.KEY_centreProbePvalue*/,VAL_centreProbePvalue);

		object = ws.get(30092/*Parameters.KEY_flankingProbePvalues*/);
		if(object==null)
			ws.set(30092/*Parameters.KEY_flankingProbePvalues*/,VAL_flankingProbePvalues);

		object = ws.get(30259/*Parameters.KEY_numNeighboursRequiredForBoundRegion*/);
		if(object==null)
			ws.set(30259/*Parameters.KEY_numNeighboursRequiredForBoundRegion*/,VAL_numNeighboursRequiredForBoundRegion);

		object = ws.get(30094/*Parameters.KEY_maxPvalueForNeighboursInBoundRegion*/);
		if(object==null)
			ws.set(30094/*Parameters.KEY_maxPvalueForNeighboursInBoundRegion*/,VAL_maxPvalueForNeighboursInBoundRegion);
    }
    
    /**
     * Sets the Parameter values to Workspace values (in Analysis Panel)
     * should not be called in workflow context as it will overwrite the entered values
     */
    public void setToWorkSpaceValues() {
    	 // For each key, a stored value is shown and also kept as the org_ snapshot; ""+object
    	 // turns any stored object into its string form. A missing key goes through the setter
    	 // instead, which stores the field's current text.
    	 Object object = ws.get(30089/*Parameters.KEY_maxDistBetnNeighbours*/);
         if (object!=null) {
             txtMaxDistForNeighbors.setText(""+object);             
         	 org_maxDistBetnNeighbours = ""+object;
         }
         
         else {
             // Passes the field's own text as the value, with the default as the text to restore,
             // so the key gets whatever the field shows if it parses. Starting from
             // initParameters, "1000" is written to key 30089 and the snapshot records "1000".
             setMaxDistBetnNeighbours(txtMaxDistForNeighbors.getText(), VAL_maxDistBetnNeighbours);
         	 org_maxDistBetnNeighbours = VAL_maxDistBetnNeighbours;
         }

         
         object = ws.get(30090/*Parameters.KEY_maxPbarForCentralProbeInBoundRegion*/);
         if (object!=null){
             txtPXbarVal.setText(""+object);
         	org_maxPbarForCentralProbeInBoundRegion = ""+object;
         }
         
         else {
             // Here the field still shows "0.0010" from initParameters, so key 30090 receives
             // "0.0010" while the snapshot records "0.001"; the two strings differ but are equal
             // as numbers.
             setMaxPbarForCentralProbeInBoundRegion(txtPXbarVal.getText(), VAL_maxPbarForCentralProbeInBoundRegion);
         	org_maxPbarForCentralProbeInBoundRegion = VAL_maxPbarForCentralProbeInBoundRegion;
         }
         
         object = ws.get(30091/*Parameters.KEY_centreProbePvalue*/);
         if (object!=null){
             txtRedPx.setText(""+object);
         	org_centreProbePvalue = ""+object;
         }
         
         else {
             setCentreProbePvalue(txtRedPx.getText(), VAL_centreProbePvalue);
         	org_centreProbePvalue = VAL_centreProbePvalue;
         }
         
         object = ws.get(30092/*Parameters.KEY_flankingProbePvalues*/);
         if (object!=null){
             txtBluePx.setText(""+object);
         	org_flankingProbePvalues = ""+object;
         }
         else {
             setFlankingProbePvalues(txtBluePx.getText(), VAL_flankingProbePvalues);
         	org_flankingProbePvalues = VAL_flankingProbePvalues;	
         }
         
         object = ws.get(30259/*Parameters.KEY_numNeighboursRequiredForBoundRegion*/);
         if (object!=null){
             txtNeighborNum.setText(""+object);
         	org_numNeighboursRequiredForBoundRegion = ""+object;
         }
         
         
         else {
             // An integer field: "2" parses and is stored, while text such as "2.5" would fail and
             // put back the default "2".
             setNumNeighboursRequiredForBoundRegion(txtNeighborNum.getText(), VAL_numNeighboursRequiredForBoundRegion);
         	org_numNeighboursRequiredForBoundRegion = VAL_numNeighboursRequiredForBoundRegion;
         }
         
         object = ws.get(30094/*Parameters.KEY_maxPvalueForNeighboursInBoundRegion*/);
         if (object!=null){
             txtAtLeastPx.setText(""+object);
         	org_maxPvalueForNeighboursInBoundRegion = ""+object;
         }
         
         else {
             setMaxPvalueForNeighboursInBoundRegion(txtAtLeastPx.getText(), VAL_maxPvalueForNeighboursInBoundRegion);
         	org_maxPvalueForNeighboursInBoundRegion = VAL_maxPvalueForNeighboursInBoundRegion;
         }
    }
    
    
    /**
     * setMaxDistBetnNeighbours(String Value)
     * @param value value to be set to max dist between neighbor property.
     */
    private void setMaxDistBetnNeighbours(String value, String txtEntry) {
    	
        // Validated as an integer. The untrimmed text is parsed, and Integer.parseInt rejects
        // surrounding spaces, so " 1000" fails here even though the stored value would be trimmed.
        // On failure the field shows txtEntry again and nothing is stored.
        if (WhiteheadNeighbourhoodModifiedParameterDialog.this.validInput(value, WhiteheadNeighbourhoodModifiedParameterDialog.this.isWKFLW, false, "\"max distance between neighbours\"")) {
            if ( !isWKFLW ) 
                ws.set(30089/*Parameters.KEY_maxDistBetnNeighbours*/, value.trim());
            
            else {
                dirtyFlag = true;
                // Workflow save with id 44, full name, short name and type "String". The full name
                // must match the one initParamValue reads back. The manager is then notified so
                // the host can react to the change.
                CGHUtil.saveParameterInCurrentWorkflow(44, "NEIGHBORHOOD_MODEL_maxDistBetnNeighbours", "maxDistBetnNeighbours", "String", value.trim());
                if (mgr != null)
                    mgr.notifyParamterChange();
                
                objLogger.debug("saved NEIGHBORHOOD_MODEL_maxDistBetnNeighbours as " + value);
            }
        } else {
        	// A rejected entry is replaced with the text recorded at focus gain, or with the
        	// default when called from setToWorkSpaceValues.
        	WhiteheadNeighbourhoodModifiedParameterDialog.this.txtMaxDistForNeighbors.setText(txtEntry);
        }
 
    }	
    
    
    /**
     * setMaxPbarForCentralProbeInBoundRegion(String Value)
     * @param value value to be set to MaxPbarForCentralProbeInBoundRegion property.
     */
    private void setMaxPbarForCentralProbeInBoundRegion(String value, String txtEntry) {
    	
        // Validated as a float; Float.parseFloat ignores surrounding spaces and accepts forms like
        // "1e-3", which is then stored trimmed but otherwise exactly as typed.
        if (WhiteheadNeighbourhoodModifiedParameterDialog.this.validInput(value, WhiteheadNeighbourhoodModifiedParameterDialog.this.isWKFLW, true, "\"P[Xbar]\"")) {
            if ( !isWKFLW ) 
                ws.set(30090/*Parameters.KEY_maxPbarForCentralProbeInBoundRegion*/, value.trim());
            
            else {
                dirtyFlag = true;
                CGHUtil.saveParameterInCurrentWorkflow(45, "NEIGHBORHOOD_MODEL_maxPbarForCentralProbeInBoundRegion", "maxPbarForCentralProbeInBoundRegion", "String", value.trim());
                if (mgr != null)
                    mgr.notifyParamterChange();
                
                objLogger.debug("saved NEIGHBORHOOD_MODEL_maxPbarForCentralProbeInBoundRegion as " + value);
            }
        } else {
        	WhiteheadNeighbourhoodModifiedParameterDialog.this.txtPXbarVal.setText(txtEntry);
        }
 
    }
    
    /*setCentreProbePvalue(String Value)
     *@param value value to be set to centreProbePvalue property.
     */
	private void setCentreProbePvalue(String value, String txtEntry) {
    	
        // Same pattern as the other float setters, using key 30091 and workflow id 46.
        if (WhiteheadNeighbourhoodModifiedParameterDialog.this.validInput(value, WhiteheadNeighbourhoodModifiedParameterDialog.this.isWKFLW, true, "\"P[X] of Central Probe\"")) {
            if ( !isWKFLW ) 
                ws.set(30091/*Parameters.KEY_centreProbePvalue*/, value.trim());
            
            else {
                dirtyFlag = true;
                CGHUtil.saveParameterInCurrentWorkflow(46, "NEIGHBORHOOD_MODEL_centreProbePvalue", "centreProbePvalue", "String", value.trim());
                if (mgr != null)
                    mgr.notifyParamterChange();
                
                objLogger.debug("saved NEIGHBORHOOD_MODEL_centreProbePvalue as " + value);
            }
        } else {
        	WhiteheadNeighbourhoodModifiedParameterDialog.this.txtRedPx.setText(txtEntry);
        }		
	}

	
	/**
     * setFlankingProbePvalues(String Value)
     * @param value value to be set to flankingProbePvalues property.
     */
    private void setFlankingProbePvalues(String value, String txtEntry) {
    	
        // Same pattern, using key 30092 and workflow id 47; validated as a float.
        if (WhiteheadNeighbourhoodModifiedParameterDialog.this.validInput(value, WhiteheadNeighbourhoodModifiedParameterDialog.this.isWKFLW, true, "\"P[X] of atleast 1 neighboring probe\"")) {
            if ( !isWKFLW ) 
                ws.set(30092/*Parameters.KEY_flankingProbePvalues*/, value.trim());
            
            else {
                dirtyFlag = true;
                CGHUtil.saveParameterInCurrentWorkflow(47, "NEIGHBORHOOD_MODEL_flankingProbePvalues", "flankingProbePvalues", "String", value.trim());
                if (mgr != null)
                    mgr.notifyParamterChange();
                
                objLogger.debug("saved NEIGHBORHOOD_MODEL_flankingProbePvalues as " + value);
            }
        } else {
        	WhiteheadNeighbourhoodModifiedParameterDialog.this.txtBluePx.setText(txtEntry);
        }
 
    }
    
   
    
    /**
     * setNumNeighboursRequiredForBoundRegion(String Value)
     * @param value value to be set to numNeighboursRequiredForBoundRegion property.
     */
    private void setNumNeighboursRequiredForBoundRegion(String value, String txtEntry) {
    	
        // Validated as an integer. The workflow name carries a "_MODIFIED_" part that
        // initParamValue reads back under the same name, so both strings must change together.
        if (WhiteheadNeighbourhoodModifiedParameterDialog.this.validInput(value, WhiteheadNeighbourhoodModifiedParameterDialog.this.isWKFLW, false, "\"Least number of Neighbors\"")) {
            if ( !isWKFLW ) 
                ws.set(30259/*Parameters.KEY_numNeighboursRequiredForBoundRegion*/, value.trim());
            
            else {
                dirtyFlag = true;
                CGHUtil.saveParameterInCurrentWorkflow(48, "NEIGHBORHOOD_MODEL_MODIFIED_numNeighboursRequiredForBoundRegion", "numNeighboursRequiredForBoundRegion", "String", value.trim());
                if (mgr != null)
                    mgr.notifyParamterChange();
                
                objLogger.debug("saved NEIGHBORHOOD_MODEL_numNeighboursRequiredForBoundRegion as " + value);
            }
        } else {
        	WhiteheadNeighbourhoodModifiedParameterDialog.this.txtNeighborNum.setText(txtEntry);
        }
 
    }
    
  
    /**
     *  setMaxPvalueForNeighboursInBoundRegion(String Value)
     *  @param value value to be set to maxPvalueForNeighboursInBoundRegion property.
     */
    private void setMaxPvalueForNeighboursInBoundRegion(String value, String txtEntry) {
    	
        // Same float pattern, using key 30094 and workflow id 49; this is the threshold shown in
        // the "at least N of the neighbors" row.
        if (WhiteheadNeighbourhoodModifiedParameterDialog.this.validInput(value, WhiteheadNeighbourhoodModifiedParameterDialog.this.isWKFLW, true, "\"Max P[X] for neighbours in bound region\"")) {
            if ( !isWKFLW ) 
                ws.set(30094/*Parameters.KEY_maxPvalueForNeighboursInBoundRegion*/, value.trim());
            
            else {
                dirtyFlag = true;
                CGHUtil.saveParameterInCurrentWorkflow(49, "NEIGHBORHOOD_MODEL_maxPvalueForNeighboursInBoundRegion", "maxPvalueForNeighboursInBoundRegion", "String", value.trim());
                if (mgr != null)
                    mgr.notifyParamterChange();
                
                objLogger.debug("saved NEIGHBORHOOD_MODEL_maxPvalueForNeighboursInBoundRegion as " + value);
            }
        } else {
        	WhiteheadNeighbourhoodModifiedParameterDialog.this.txtAtLeastPx.setText(txtEntry);
        }
 
    }
    
    
    /** 
     * initParameters() Initailize all the Parameters.<br>
     */
    private void initParameters() {
        // Fetches the WorkSpace singleton first, because the next line and every setter read from
        // it.
        ws = WorkSpace.getInstance();
        // workspace key 21186 holds the current tab id; tab 3 is the workflow
        isWKFLW = ((Integer) ws.get(CGHWorkspaceKeys.WORK_MODE)).intValue() == 3;
        
        //create non static components
        txtMaxDistForNeighbors = new JTextField("1000", 10);
        // Initial texts are "0.0010" and similar, which are numerically equal to the VAL_ defaults
        // but differ from them as strings.
        txtPXbarVal = new JTextField("0.0010", 10);
        txtRedPx = new JTextField("0.0010", 10);
        txtBluePx = new JTextField("0.1",10);
        txtNeighborNum = new JTextField("2",2);
        txtAtLeastPx = new JTextField("0.0050",10);
    }
    
    
    /**
     * createComponents() Class components for the dialog box.
     */
    private void createComponents() {
    	

        // leftPanel is a GridBag grid that is four columns wide. Row 0 holds the distance row, row
        // 2 the "bound" heading, and rows 3 to 8 the conditions: P(Xbar) AND EITHER the red/blue
        // rows OR the at-least-N row.
        JPanel leftPanel = new JPanel(new GridBagLayout());

        // The grey line border is drawn only outside workflow mode.
        if (!isWKFLW)
            leftPanel.setBorder(new LineBorder(new Color(200, 200, 200)));

        

        JPanel topPanel = new JPanel(new GridBagLayout());
        topPanel.setBorder(null);
        
        // The label spans columns 0 to 2, and the distance field sits in column 3 with weightx 1,
        // so the field takes up any extra width.
        topPanel.add(new JLabel(strMaxDistForNeighbors), new GridBagConstraints(0, 0, 3, 1, 0, 0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,5,5,0), 0, 0));
        
        topPanel.add(txtMaxDistForNeighbors, new GridBagConstraints(3, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 2, 5), 0, 0));
        
        
        leftPanel.add(topPanel, new GridBagConstraints(0, 0, 4, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        
        
        leftPanel.add(new JLabel(strBound), new GridBagConstraints(0, 2, 4, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 0, 0), 0, 0));
        

        
        // The indented rows under the heading use a left inset of 25, while the EITHER and OR
        // labels use 15, so the conditions sit deeper than their connectives.
        leftPanel.add(new JLabel(strPXbar), new GridBagConstraints(0, 3, 1, 1, .1, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(1, 25, 0, 0), 0, 0));
        
        leftPanel.add(txtPXbarVal, new GridBagConstraints(1, 3, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(1, 2, 0, 2), 0, 0));
       
        leftPanel.add(new JLabel("<HTML><B>AND"), new GridBagConstraints(2, 3, 1, 1, .3, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 2, 0, 5), 0, 0));
        
        leftPanel.add(new JLabel("<HTML><B>EITHER", JLabel.LEFT), new GridBagConstraints(0, 4, 1, 1, 0.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 15, 0, 0), 0, 0));
        

        
        leftPanel.add(new JLabel(strRedPx), new GridBagConstraints(0, 5, 2, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 25, 0, 0), 0, 0));
        

        
        leftPanel.add(txtRedPx, new GridBagConstraints(2, 5, 1, 1, .5, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(1, 5, 0, 0), 0, 0));
        
        leftPanel.add(new JLabel(strBluePx), new GridBagConstraints(0, 6, 2, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 25, 0, 0), 0, 0));
        
        leftPanel.add(txtBluePx, new GridBagConstraints(2, 6, 1, 1, .5, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(1, 5, 0, 0), 0, 0));

       leftPanel.add(new JLabel("<HTML><B>OR",JLabel.LEFT), new GridBagConstraints(0, 7, 1, 1, 0.0, 1.0,
               GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 15, 0, 1), 0, 0));
       
       leftPanel.add(txtAtLeastPx, new GridBagConstraints(3, 8, 1, 1, 1.0, 1.0,
               GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 4, 1, 5), 0, 0));
        
       JPanel lastPanel = new JPanel(new GridBagLayout());
       lastPanel.setBorder(null);

        // lastPanel puts "At least [N] of the neighbors ... has P(X) < [value]" on one line, with
        // the count field at column 1 and the threshold field at column 4.
        lastPanel.add(new JLabel("At least",JLabel.LEFT), new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 15, 0, 0), 0, 0));
        
        
        lastPanel.add(txtNeighborNum, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 1, 0, 0), 0, 0));

        
           
        
        lastPanel.add(new JLabel(strAtLeastPx), new GridBagConstraints(2, 0, 2, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 4, 0, 0), 0, 0));
        
        lastPanel.add(txtAtLeastPx, new GridBagConstraints(4, 0, 1, 1, 1.0, 1.0,
               GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 4, 1, 5), 0, 0));

        // lastPanel fills leftPanel row 8 across all four columns.
        leftPanel.add(lastPanel, new GridBagConstraints(0, 8, 4, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        
        // The FlowLayout keeps leftPanel at its preferred size and centres it, instead of
        // stretching it.
        paramPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        paramPanel.add(leftPanel);

        descriptionPanel = createPanelDescription();
        // No OK/Cancel panel of its own; getPanelOkCancel returns this null.
        okCancelPanel = null;
    }
    
    
    /**
     * createPanelDescription() gets description of the dialog box.
     * @return JPanel panel with description of the dialog box
     */
    private JPanel createPanelDescription() {
        // The graphic panel sits in the centre and the wrapped text from message 30790 goes below
        // it.
        JPanel descPanel = new JPanel(new BorderLayout(2, 2));
        
        descPanel.add(new WhiteheadEventModelGaussianPanel(), BorderLayout.CENTER);

        String description = CGHMessages.getMessage(30790);

        JTextArea annotationField = new JTextArea();
        annotationField.setText(description);
        annotationField.setEditable(false);
        annotationField.setLineWrap(true);
        annotationField.setWrapStyleWord(true);

        // WORK_MODE is read again here; 3 gives the look-and-feel "control" background, and any
        // other mode gives white.
        int tabid = ((Integer) ws.get(CGHWorkspaceKeys.WORK_MODE)).intValue();
        annotationField.setBackground((tabid != 3) ? Color.white : UIManager.getColor("control"));

        annotationField.setBorder(BorderFactory.createEmptyBorder());
        // Places the caret at the start so the beginning of the text is what a scroll shows first.
        annotationField.setCaretPosition(0);
        
        JPanel descPanelTemp = new JPanel(new BorderLayout(2, 2));
    
        descPanelTemp.add(annotationField, BorderLayout.CENTER);
        // A 10-pixel strut keeps the wrapped text away from the right edge.
        descPanelTemp.add(Box.createHorizontalStrut(10), BorderLayout.EAST);
        
         descPanel.add(descPanelTemp, BorderLayout.SOUTH); 

        return descPanel;
    }

    
    
    /**
     * setupListeners() - Set up the event listeners
     */
    private void setupListeners() {
        // One listener instance serves all six fields; the event source decides which setter runs.
        FocusListener focusListener= new FocusListener() {
            public void focusGained(FocusEvent e) {
            	
                // Records the text before editing, so that a rejected edit can put it back.
                strTemp = ((JTextField) e.getSource()).getText(); // save the actual value into temp variable
                // Each new focus starts from a valid state, so an earlier rejected entry no longer
                // blocks validation once the user moves to another field.
                isValid = true;
            }

            public void focusLost(FocusEvent e) {
            	
                // Matching by identity with equals; a source that is none of the six fields does
                // nothing.
                if (e.getSource().equals(txtMaxDistForNeighbors)) { 
                    setMaxDistBetnNeighbours(txtMaxDistForNeighbors.getText(), strTemp);
                }
                
                else if (e.getSource().equals(txtPXbarVal)) {
                	setMaxPbarForCentralProbeInBoundRegion(txtPXbarVal.getText(), strTemp);
                }
                
                else if (e.getSource().equals(txtRedPx)) {
                    setCentreProbePvalue (txtRedPx.getText(), strTemp);
                }
                
                else if (e.getSource().equals(txtBluePx)) {
                    setFlankingProbePvalues(txtBluePx.getText(), strTemp);
                }
                
                else if (e.getSource().equals(txtNeighborNum)) {
                    setNumNeighboursRequiredForBoundRegion(txtNeighborNum.getText(), strTemp);
                }
                
                else if (e.getSource().equals(txtAtLeastPx)) {
                    setMaxPvalueForNeighboursInBoundRegion(txtAtLeastPx.getText(), strTemp);
                }
                
                
            }
        };

        // All six fields must be registered here. A field left out would never be validated or
        // saved.
        txtMaxDistForNeighbors.addFocusListener(focusListener);
        txtPXbarVal.addFocusListener(focusListener);
        txtRedPx.addFocusListener(focusListener);
        txtBluePx.addFocusListener(focusListener);
        txtNeighborNum.addFocusListener(focusListener);
        txtAtLeastPx.addFocusListener(focusListener);
        
        
        
    }
    
    
    
    
    /**
     * getAlgorithmName() Gets the name (for UI display) for this interface.
     * @return String name of implementation.
     */
    public String getAlgorithmName() {
        // Display name; it is the same string as the static getAlgorithmAnalysisName, so the two
        // must stay in step.
        return "Whitehead Per-Array Neighbourhood Model (Modified)";
    }
	
    public static final String getAlgorithmAnalysisName() {
        return "Whitehead Per-Array Neighbourhood Model (Modified)";
    }
    
    /**
     * getPanelDescription() returns the description tab component.
     * @return JPanel description panel.
     */
    public JPanel getPanelDescription() {
        return descriptionPanel;
    }
    
    
    /**
     * getPanelParameter() returns the parameter tab component.
     * @return JPanel parameter panel
     */
    public JPanel getPanelParameter() {
        // In workflow mode the fields are refilled from the workflow and the dirty flag is
        // cleared, because no edit has been made yet. Otherwise the WorkSpace values are re-read
        // and re-snapshotted, so Cancel restores the values as of this opening.
        if (isWKFLW) {
            /* Loads the parameter values of the current workflow */
            initParamValue();
            
            /* since we are loading the parmameter values 
             * from the previously executed parameter the dirty flag shold be reset
             * if the panel is opened to see the parameters of the algorithm 
             */	
            dirtyFlag = false;
            if (mgr != null)
                mgr.notifyParamterChange();
        }
        
        else {
        	setToWorkSpaceValues();
        }
        return paramPanel;
    }
    
    /**
     * getPanelOkCancel Gets the Ok Cancel Panel from dialog
     * @return JPanel null on the dialog box has only one buttons
     */
    public JPanel getPanelOkCancel () {
        return okCancelPanel;
    }
    
    /**
     * actionOkClicked() Toggles the workspace flag at key 30095 and
     * fires an update event once Ok button is clicked.
     */
    public void actionOkClicked() {
        // Key 30095 must hold a Boolean or null. Null becomes TRUE, TRUE becomes FALSE and FALSE
        // becomes TRUE, so the value changes on every OK press.
        Object workspaceObject = ws.get(30095);
	    if (workspaceObject != null) {
	        ws.set(30095, ((Boolean) workspaceObject).equals(Boolean.TRUE) ? Boolean.FALSE : Boolean.TRUE);
	    } else {
	        ws.set(30095, Boolean.TRUE);
	    }
	    
        // Fires the update event through the shared UI manager after the flag has changed.
        CGHUIManager.uiMgr.perform("EVENT_UPDATE", null);
        
    }
    
    /**
     * actionCancelClicked() Cancels the dialog box action
     */
    public void actionCancelClicked()
    {
    	// All six keys are rewritten from the org_ snapshots, including ones the user never
    	// changed. In workflow mode setToWorkSpaceValues has not run, so nothing is written.
    	if (isWKFLW)
    		return;
    	// Gets the singleton again rather than using the ws field; both refer to
    	// WorkSpace.getInstance().
    	WorkSpace local_ws = WorkSpace.getInstance();

    	local_ws.set(30089/*Parameters.KEY_maxDistBetnNeighbours*/,org_maxDistBetnNeighbours);
    	local_ws.set(30090/*Parameters.KEY_maxPbarForCentralProbeInBoundRegion*/,org_maxPbarForCentralProbeInBoundRegion);
    	local_ws.set(30091/*Parameters.KEY_centreProbePvalue*/,org_centreProbePvalue);
    	local_ws.set(30092/*Parameters.KEY_flankingProbePvalues*/,org_flankingProbePvalues);
    	local_ws.set(30259/*Parameters.KEY_numNeighboursRequiredForBoundRegion*/,org_numNeighboursRequiredForBoundRegion);
    	local_ws.set(30094/*Parameters.KEY_maxPvalueForNeighboursInBoundRegion*/,org_maxPvalueForNeighboursInBoundRegion);

    }
    
    /**
     * resetPanelParameter() Resets the Parameters to default values 
     */
    public void resetPanelParameter() {
        // Changes only what the fields show. setText fires no focus event, so a store is updated
        // only when a field later loses focus and its setter runs.
        txtMaxDistForNeighbors.setText("1000");
        txtPXbarVal.setText("0.001");
        txtRedPx.setText("0.001");
        txtBluePx.setText("0.1");
        txtNeighborNum.setText("2");
        txtAtLeastPx.setText("0.005");
        
    }
    
    
    /**
     * validateParameters() Validates the paramters set by user.
     */
    public boolean validateParmeters() {
        // Asks for focus to leave the active text field, which fires that field's focusLost and
        // runs its setter. Outside workflow mode the result is true whatever isValid holds.
        paramPanel.requestFocus();
        if (isWKFLW) {
            return isValid;
        }
        return true;
    }
    
    /*--------------- File IO methods --------------*/
    public void loadFromXML() {
    }
    
    /**
     * Returns false without writing anything.
     */
    public boolean saveToXML() {
        return false;
    }
    
    /**
     * Reports the flag set by workflow-mode edits and by setDirty.
     */
    public boolean isDirty() {
        return dirtyFlag;
    }
    
    public ParameterDialogManager getManager() {
        return mgr;
    }
    
    public void init(JPanel inputPanel) {
    }
    
    public void initListeners () {
    }
    
    public void setManager(ParameterDialogManager mgr) {
        this.mgr = mgr;
    }
    
    public String getErrorString() {
        return errorString;
    }
    
    
    /* Checks if value is a valid integer or floating point number
     *@param value value to be tested for <br>
     *@param isWorkflow Is called in workflow or not <br>
     */
    private boolean validInput (final String value,final boolean isWorkflow, final boolean isFloat, final String parameterName) {
    	// This local value is the result of the current call and hides the field of the same name;
    	// this.isValid is the sticky flag. Catching Exception also treats a null value as invalid.
    	boolean isValid = false;
    	try {if ( isFloat ) {Float.parseFloat(value);isValid = true;} else {Integer.parseInt(value); isValid = true;}}
    	catch (Exception ex) {
    		// Outside workflow mode an error dialog shows right away. In workflow mode the message
    		// is only stored for getErrorString.
    		if ( !isWorkflow )
                MessagesDialog.showError("Value " + value + " is not valid for parameter " + parameterName);
     
            else {
                errorString = "Value " + value + " is not valid for parameter " + parameterName;
            }
            
            this.isValid = false;
    	}
    	return isValid;    
	}
    
    /**
     * Each field is overwritten only when the workflow holds a value under that name; otherwise it
     * keeps its current text. The dirty flag is not touched here; getPanelParameter clears it
     * afterwards.
     */
    public void initParamValue() {
        
    	
    	// These names must match the ones the setters pass to saveParameterInCurrentWorkflow, or
    	// saved values would not load back.
    	String str = CGHUtil.getParameterValueofCurrentWorkflow("NEIGHBORHOOD_MODEL_maxDistBetnNeighbours");
        if (str != null)
            txtMaxDistForNeighbors.setText("" + str);
        
        str = CGHUtil.getParameterValueofCurrentWorkflow("NEIGHBORHOOD_MODEL_maxPbarForCentralProbeInBoundRegion");
        if (str != null) 
            txtPXbarVal.setText("" + str);
        
        
        str = CGHUtil.getParameterValueofCurrentWorkflow("NEIGHBORHOOD_MODEL_centreProbePvalue");
        if (str != null)
            txtRedPx.setText("" + str);
        
        str = CGHUtil.getParameterValueofCurrentWorkflow("NEIGHBORHOOD_MODEL_flankingProbePvalues");
        if (str != null) 
            txtBluePx.setText("" + str);
        
        str = CGHUtil.getParameterValueofCurrentWorkflow("NEIGHBORHOOD_MODEL_MODIFIED_numNeighboursRequiredForBoundRegion");
        if (str != null)
            txtNeighborNum.setText("" + str);
        
        str = CGHUtil.getParameterValueofCurrentWorkflow("NEIGHBORHOOD_MODEL_maxPvalueForNeighboursInBoundRegion");
        if (str != null) 
            txtAtLeastPx.setText("" + str);
        
    }

	public boolean validateParmetersOnRun() {
		// Requests focus the same way as validateParmeters, but returns isValid in both modes, so
		// outside workflow mode a failed entry also reports false here.
		paramPanel.requestFocus();
		return isValid;
	}


	/**
	 * Lets the host set or clear the flag, for example after it has saved the workflow.
	 */
	public void setDirty(boolean dirty) {
		dirtyFlag = dirty; 
	}
    
}
