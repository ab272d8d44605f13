/*
 * Shows three checkboxes for the genome, chromosome and gene CNVR views and keeps each one in step
 * with a boolean parameter of the current workflow (GENOME_VIEW_CNVR, CHR_VIEW_CNVR,
 * GENE_VIEW_CNVR). getPanelParameter loads the stored values into the boxes and writes "true" for
 * any value that is missing or empty. A user click writes the new state back, sets the dirty flag
 * and notifies the manager if one is set. validateParmetersOnRun copies the three values into
 * column 3 of the workspace VIEW_PLOT_MAP table, in rows 0, 1 and 2.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.chip.ui.components.dialogs.IParameterDialog;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
	 * Parameter panel for algo dialog
	 *
	 */

public class CNVRDisplayParamPanel  implements IParameterDialog {
	private JPanel jp;
	private ParameterDialogManager mgr;
	/**
	 * Set to true whenever this panel writes a parameter, from a click or from filling in a
	 * default; it is cleared only through setDirty.
	 */
	private boolean dirty;
	private JCheckBox check_GenomeView= new JCheckBox("Genome View");
	private JCheckBox check_ChromosomeView= new JCheckBox("Chromosome View");
	private JCheckBox check_GeneView= new JCheckBox("Gene View");
	
	
	/**
	 * Workspace singleton, captured at construction and used only by validateParmetersOnRun.
	 */
	private WorkSpace ws = WorkSpace.getInstance();
	
	
	
	/**
	 * The inner grid panel is wrapped in a left-aligned FlowLayout with no gaps, so it keeps its
	 * preferred size instead of stretching to the dialog's width.
	 */
	public CNVRDisplayParamPanel(){
		JPanel j_internal = new JPanel();
		init(j_internal);
		initListeners();
		jp=new JPanel();
		jp.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		jp.add(j_internal);
	}
	
	public void initListeners() {
		
		/**
		 * For Genome View
		 */
		check_GenomeView.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) {								
				boolean current = check_GenomeView.isSelected();
				// Boolean.parseBoolean gives false for null or for anything other than "true" in
				// any case, so a missing parameter counts as unchecked. Saving only on a
				// difference means a click that matches the stored value leaves the dirty flag
				// alone.
				boolean orig =  Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("GENOME_VIEW_CNVR"));

				if (current != orig){					
					// Stored as the string "true" or "false", with type "boolean" and the same 442
					// argument that every write in this class passes.
					CGHUtil.saveParameterInCurrentWorkflow(442, "GENOME_VIEW_CNVR", "GENOME_VIEW_CNVR", "boolean",(new Boolean (current)).toString());	
					dirty = true;												
					// Before setManager is called mgr is null, and the change is recorded only in
					// the dirty flag.
					if(mgr != null) mgr.notifyParamterChange();
				}				
			}
		});
		
		/**
		 * For Chromosome View
		 */
		check_ChromosomeView.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) {								
				boolean current = check_ChromosomeView.isSelected();
				// Same compare-and-save step as the genome box, applied to CHR_VIEW_CNVR.
				boolean orig =  Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("CHR_VIEW_CNVR"));

				if (current != orig){					
					CGHUtil.saveParameterInCurrentWorkflow(442, "CHR_VIEW_CNVR", "CHR_VIEW_CNVR", "boolean",(new Boolean (current)).toString());	
					dirty = true;												
					if(mgr != null) mgr.notifyParamterChange();
				}				
			}
		});
		
		/**
		 * For  Gene View
		 */
		check_GeneView.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) {								
				boolean current = check_GeneView.isSelected();
				// Same compare-and-save step as the genome box, applied to GENE_VIEW_CNVR.
				boolean orig =  Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("GENE_VIEW_CNVR"));

				if (current != orig){					
					CGHUtil.saveParameterInCurrentWorkflow(442, "GENE_VIEW_CNVR", "GENE_VIEW_CNVR", "boolean",(new Boolean (current)).toString());	
					dirty = true;												
					if(mgr != null) mgr.notifyParamterChange();
				}				
			}
		});
	}

	
	
	public void init(JPanel j_panel) {
		JFileChooser j_filechooser;
		j_filechooser= null;
		j_panel.setLayout(new GridBagLayout());
		// A single grid cell that fills in both directions, with 5-pixel insets except 10 on the
		// right.
		j_panel.add(getUpperPanel(), new GridBagConstraints(1, 1, 1, 1, 1.0, 6.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
						5, 5, 5, 10), 0, 0));
	}
	
	private JPanel getUpperPanel(){
		JPanel jpanel = new JPanel(new GridBagLayout());		
		// Gray one-pixel line border with an empty title.
		TitledBorder border=BorderFactory.createTitledBorder(new LineBorder(Color.GRAY,1),"");	
		jpanel.setBorder(border);
		
		
		
		// The boxes sit in row 0 at columns 0, 2 and 4; columns 1 and 3 hold no component.
		jpanel.add(this.check_GenomeView,
				 new GridBagConstraints(0, 0, 1, 1, 0, 0, 
						 GridBagConstraints.CENTER, GridBagConstraints.NONE, 
						 new Insets(2,2,2,2), 0, 0));
		
		jpanel.add(this.check_ChromosomeView,
				 new GridBagConstraints(2, 0, 1, 1, 0, 0, 
						 GridBagConstraints.CENTER, GridBagConstraints.NONE, 
						 new Insets(2,2,2,2), 0, 0));
		
		jpanel.add(this.check_GeneView,
				 new GridBagConstraints(4, 0, 1, 1, 0, 0, 
						 GridBagConstraints.CENTER, GridBagConstraints.NONE, 
						 new Insets(2,2,2,2), 0, 0));		
	
		
		return jpanel;	
	}
	
	/**
	 * Ok and Cancel do nothing here, because the listeners already write each change to the
	 * workflow as it happens.
	 */
	public void actionCancelClicked() {
		
	}

	public void actionOkClicked() {
			
	}

	
	public String getAlgorithmName() {
		return "CNVR Display Parameter Panel";
	}

	public JPanel getPanelDescription() {
		return CGHUtil.createDescriptionPanel(CGHMessages.getMessage(30635));
	}

	/**
	 * Returns null, so this panel supplies no Ok/Cancel panel of its own.
	 */
	public JPanel getPanelOkCancel() {
		return null;
	}

	public void loadFromXML() {
		
	}

	public void resetPanelParameter() {
		
		
	}

	public boolean saveToXML() {
		
		// Returns false without writing anything.
		return false;
	}

	public boolean validateParmeters() {
		// Any combination of checkbox states is accepted.
		return true;

	}

	public JPanel getPanelParameter() {
		// Reloads the boxes from the workflow on every call, so the panel shows values that were
		// changed elsewhere since it was last shown.
		this.initParamValue();
		return jp;
	}

	public boolean isDirty() {		
		return dirty;
	}

	public ParameterDialogManager getManager() {
		return mgr;
	}

	public void setManager(ParameterDialogManager mgr) {
		this.mgr=mgr;
		
	}
	
	
	public String getErrorString() {
		return null;
	}
	  /**
	   * Each of the three parameters is handled the same way. A non-empty stored value sets its
	   * box through Boolean.valueOf, so "TRUE" checks the box and "yes" unchecks it. A null or
	   * empty value checks the box, stores "true", marks the panel dirty and notifies the manager.
	   * setSelected fires no ActionEvent, so the listeners do not save a second time.
	   */
	  public void initParamValue() {
		 
            if(CGHUtil.getParameterValueofCurrentWorkflow("GENOME_VIEW_CNVR")!=null && 
            	CGHUtil.getParameterValueofCurrentWorkflow("GENOME_VIEW_CNVR").length()>0) {
            	
            	
            	Boolean check_min = Boolean.valueOf(CGHUtil.getParameterValueofCurrentWorkflow("GENOME_VIEW_CNVR"));

            	if (check_min !=null)
            		check_GenomeView.setSelected(check_min.booleanValue());
            	else	{
            		check_GenomeView.setSelected(true);
            		CGHUtil.saveParameterInCurrentWorkflow(442, "GENOME_VIEW_CNVR", "GENOME_VIEW_CNVR", "boolean", (new String("true")));
            		dirty = true;
					if(mgr != null)
					mgr.notifyParamterChange();
            	}
            }// if
            
            else	{
            	// Default when nothing usable is stored: checked, saved as "true", and the change
            	// is reported.
            	check_GenomeView.setSelected(true);
        		CGHUtil.saveParameterInCurrentWorkflow(442, "GENOME_VIEW_CNVR", "GENOME_VIEW_CNVR", "boolean", (new String("true")));
        		dirty = true;
				if(mgr != null)
				mgr.notifyParamterChange();
        	}
            
            
            if(CGHUtil.getParameterValueofCurrentWorkflow("CHR_VIEW_CNVR")!=null && 
            	CGHUtil.getParameterValueofCurrentWorkflow("CHR_VIEW_CNVR").length()>0 ){
            	
            	
            	Boolean check_min = Boolean.valueOf(CGHUtil.getParameterValueofCurrentWorkflow("CHR_VIEW_CNVR"));

            	if (check_min !=null)
            		check_ChromosomeView.setSelected(check_min.booleanValue());
            	else	{
            		check_ChromosomeView.setSelected(true);
            		CGHUtil.saveParameterInCurrentWorkflow(442, "CHR_VIEW_CNVR", "CHR_VIEW_CNVR", "boolean", (new String("true")));
            		dirty = true;
					if(mgr != null)
					mgr.notifyParamterChange();
            	}
            }// if
            
            else	{
            	// Default for the chromosome view, handled like the genome view.
            	check_ChromosomeView.setSelected(true);
        		CGHUtil.saveParameterInCurrentWorkflow(442, "CHR_VIEW_CNVR", "CHR_VIEW_CNVR", "boolean", (new String("true")));
        		dirty = true;
				if(mgr != null)
				mgr.notifyParamterChange();
        	}
            
            
            if(CGHUtil.getParameterValueofCurrentWorkflow("GENE_VIEW_CNVR")!=null && 
            	CGHUtil.getParameterValueofCurrentWorkflow("GENE_VIEW_CNVR").length()>0){
            	
            	
            	Boolean check_min = Boolean.valueOf(CGHUtil.getParameterValueofCurrentWorkflow("GENE_VIEW_CNVR"));

            	if (check_min !=null)
            		check_GeneView.setSelected(check_min.booleanValue());
            	else	{
            		check_GeneView.setSelected(true);
            		CGHUtil.saveParameterInCurrentWorkflow(442, "GENE_VIEW_CNVR", "GENE_VIEW_CNVR", "boolean", (new String("true")));
            		dirty = true;
					if(mgr != null)
					mgr.notifyParamterChange();
            	}
            }// if
            
            else	{
            	// Default for the gene view, handled like the genome view.
            	check_GeneView.setSelected(true);
        		CGHUtil.saveParameterInCurrentWorkflow(442, "GENE_VIEW_CNVR", "GENE_VIEW_CNVR", "boolean", (new String("true")));
        		dirty = true;
				if(mgr != null)
				mgr.notifyParamterChange();
        	}
            
                  
        }
	
	
	
	  /**
	   * Expects VIEW_PLOT_MAP to already hold a boolean table with at least 3 rows and 4 columns.
	   * Only a null parameter is defaulted to "true" here; an empty string is not null, so
	   * Boolean.valueOf reads it as false. The same table is written back, and the method always
	   * returns true.
	   */
	  public boolean validateParmetersOnRun(){
	    	//reset the viewflags
		  
		  boolean[][] tmp = (boolean[][])ws.get(CGHWorkspaceKeys.VIEW_PLOT_MAP);
	    	
	    	
	    	if (CGHUtil.getParameterValueofCurrentWorkflow("GENOME_VIEW_CNVR")==null)	
	    			CGHUtil.saveParameterInCurrentWorkflow(442, "GENOME_VIEW_CNVR", "GENOME_VIEW_CNVR", "boolean", (new String("true")));
	    	tmp[0][3] =   (Boolean.valueOf(CGHUtil.getParameterValueofCurrentWorkflow("GENOME_VIEW_CNVR"))).booleanValue();
	    				
	    	
	    	if (CGHUtil.getParameterValueofCurrentWorkflow("CHR_VIEW_CNVR")==null)	
    			CGHUtil.saveParameterInCurrentWorkflow(442, "CHR_VIEW_CNVR", "CHR_VIEW_CNVR", "boolean", (new String("true")));
	    	tmp[1][3] =   (Boolean.valueOf(CGHUtil.getParameterValueofCurrentWorkflow("CHR_VIEW_CNVR"))).booleanValue();
	    				
	    	
	    	if (CGHUtil.getParameterValueofCurrentWorkflow("GENE_VIEW_CNVR")==null)	
    			CGHUtil.saveParameterInCurrentWorkflow(442, "GENE_VIEW_CNVR", "GENE_VIEW_CNVR", "boolean", (new String("true")));
	    	tmp[2][3] =   (Boolean.valueOf(CGHUtil.getParameterValueofCurrentWorkflow("GENE_VIEW_CNVR"))).booleanValue();
    				    	
	    	
	    	ws.set(CGHWorkspaceKeys.VIEW_PLOT_MAP, tmp);
	    	
	    	return true ;
	    }


	/**
	 * Lets the caller clear or set the flag, for example after the changes have been applied.
	 */
	public void setDirty(boolean b) {
		dirty = b;
		
	}
		
}
