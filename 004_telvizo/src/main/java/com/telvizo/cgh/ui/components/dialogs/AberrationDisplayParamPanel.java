/*
 * Shows three checkboxes that turn aberration display on or off for the genome, chromosome and
 * gene views. Each box is backed by a boolean parameter of the current workflow. getPanelParameter
 * reloads the boxes from the workflow and writes "true" for any key that has no stored value. Each
 * box's listener writes the new state back only when it differs from what is stored. Every such
 * write marks the panel dirty and notifies the manager, if setManager has supplied one. At run
 * time validateParmetersOnRun copies the three stored flags into the plot map held in the shared
 * workspace.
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
import javax.swing.JPanel;
import javax.swing.border.LineBorder;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class AberrationDisplayParamPanel implements IParameterDialog {

	/**
	 * Outer wrapper that getPanelParameter returns; it holds the grid panel built in init.
	 */
	private JPanel jp;
	private ParameterDialogManager mgr;
	/**
	 * Set by every write from a listener or from the defaulting in initParamValue; only setDirty
	 * clears it.
	 */
	private boolean dirty;

	private WorkSpace ws;

	private JCheckBox check_GenomeView = new JCheckBox("Genome View");
	private JCheckBox check_ChromosomeView = new JCheckBox("Chromosome View");
	private JCheckBox check_GeneView = new JCheckBox("Gene View");

	/**
	 * Builds the checkbox grid, attaches the listeners, then wraps the grid in a left-aligned
	 * FlowLayout with no gaps so it keeps its preferred size instead of stretching. Checkbox
	 * states are not loaded here; that waits for getPanelParameter.
	 */
	public AberrationDisplayParamPanel(){
		ws = WorkSpace.getInstance();

		JPanel rp = new JPanel();
		this.init(rp);
		this.initListeners();

		jp = new JPanel();
		jp.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		jp.add(rp);
	}

	public void initListeners(){
		check_GenomeView.addActionListener(new ActionListener(){
    		public void actionPerformed(ActionEvent ae){
    			boolean value = check_GenomeView.isSelected();
    			// parseBoolean yields false for a missing value, so checking the box when nothing
    			// is stored counts as a change and is saved.
    			boolean val = Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("GENOME_VIEW_ABERRATION"));
    			// Comparing against the stored value means a click that leaves the box matching
    			// the workflow neither marks the panel dirty nor notifies the manager.
    			if(value != val){
    				CGHUtil.saveParameterInCurrentWorkflow(442, "GENOME_VIEW_ABERRATION", "GENOME_VIEW_ABERRATION", "boolean",new Boolean(value).toString());
    				dirty=true;
        			// The manager may not be set yet; the value is still saved, but no
        			// notification goes out.
        			if (mgr != null) {
        				mgr.notifyParamterChange();
          			}
    			}
    		}
    	});

		// Same compare-then-save logic as the genome box, applied to the chromosome key.
		check_ChromosomeView.addActionListener(new ActionListener(){
    		public void actionPerformed(ActionEvent ae){
    			boolean value = check_ChromosomeView.isSelected();
    			boolean val = Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("CHR_VIEW_ABERRATION"));
    			if(value != val){
    				CGHUtil.saveParameterInCurrentWorkflow(442, "CHR_VIEW_ABERRATION", "CHR_VIEW_ABERRATION", "boolean",new Boolean(value).toString());
    				dirty=true;
        			if (mgr != null) {
        				mgr.notifyParamterChange();
          			}
    			}
    		}
    	});

		// Same compare-then-save logic again, applied to the gene key.
		check_GeneView.addActionListener(new ActionListener(){
    		public void actionPerformed(ActionEvent ae){
    			boolean value = check_GeneView.isSelected();
    			boolean val = Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("GENE_VIEW_ABERRATION"));
    			if(value != val){
    				CGHUtil.saveParameterInCurrentWorkflow(442, "GENE_VIEW_ABERRATION", "GENE_VIEW_ABERRATION", "boolean",new Boolean(value).toString());
    				dirty=true;
        			if (mgr != null) {
        				mgr.notifyParamterChange();
          			}
    			}
    		}
    	});
	}

	 /** Lays out the dialog contents
    *  @param panel parent JPanel that holds the dialog
    */
   public void init(JPanel panel) {
       panel.setLayout(new GridBagLayout());

       // With a single cell, the weights only let it take the spare room, and fill BOTH stretches
       // the bordered group to match.
       panel.add(getUpperPanel(), new GridBagConstraints(1, 1, 1, 1, 1, 6, GridBagConstraints.CENTER, GridBagConstraints.BOTH,new Insets(5, 5, 5, 10), 0, 0));
   }

   private JPanel getUpperPanel(){
   	JPanel jp = new JPanel(new GridBagLayout());
    	jp.setBorder(BorderFactory.createTitledBorder(new LineBorder(Color.GRAY, 1), ""));

   	// The three boxes share row 0 from left to right; columns 1 and 3 hold nothing and so take no
   	// width.
   	jp.add(check_GenomeView, new GridBagConstraints(0, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.CENTER,GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
   	jp.add(check_ChromosomeView, new GridBagConstraints(2, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.CENTER,GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
   	jp.add(check_GeneView, new GridBagConstraints(4, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.CENTER,GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

   	return jp;
   }

	public void actionCancelClicked() {

	}

	public void actionOkClicked() {

	}

	public String getAlgorithmName() {
		return "Aberration Display Parameter Panel";	}

	public JPanel getPanelDescription() {
		return CGHUtil.createDescriptionPanel(CGHMessages
				.getMessage(30635));
	}

	public JPanel getPanelOkCancel() {
		return null;
	}

	public void loadFromXML() {

	}

	public void resetPanelParameter() {

	}

	public boolean saveToXML() {
		return false;
	}

	public boolean validateParmeters() {
		//		return true if the current settings are valid
		return true;
	}

	/**
	 * Reloads the boxes from the workflow on every call, so the panel shows values changed
	 * elsewhere since it was last displayed.
	 */
	public JPanel getPanelParameter(){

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
		this.mgr = mgr;

	}

	public String getErrorString() {
		return null;
	}

	/**
	 * Handles each key the same way. A missing or empty value checks the box, stores "true", marks
	 * the panel dirty and notifies the manager. Otherwise Boolean.valueOf applies, which is true
	 * only for "true" in any letter case, so "TRUE" checks the box and "yes" unchecks it.
	 * setSelected fires no ActionEvent, so the listeners do not run during this load.
	 */
	public void initParamValue(){
		//genome view
		if(CGHUtil.getParameterValueofCurrentWorkflow("GENOME_VIEW_ABERRATION") == null || CGHUtil.getParameterValueofCurrentWorkflow("GENOME_VIEW_ABERRATION").length() <= 0){
			check_GenomeView.setSelected(true);
			CGHUtil.saveParameterInCurrentWorkflow(442, "GENOME_VIEW_ABERRATION", "GENOME_VIEW_ABERRATION", "boolean","true");
			dirty=true;
			if (mgr != null) {
				mgr.notifyParamterChange();
			}
		}else{
			Boolean savedSelection = Boolean.valueOf(CGHUtil.getParameterValueofCurrentWorkflow("GENOME_VIEW_ABERRATION"));
			if(savedSelection!=null)
				check_GenomeView.setSelected(savedSelection);
			else
				{
				check_GenomeView.setSelected(true);
				CGHUtil.saveParameterInCurrentWorkflow(442, "GENOME_VIEW_ABERRATION", "GENOME_VIEW_ABERRATION", "boolean","true");
				dirty=true;
				if (mgr != null) {
					mgr.notifyParamterChange();
				}
			}
		}
		//chromosome view
		if(CGHUtil.getParameterValueofCurrentWorkflow("CHR_VIEW_ABERRATION") == null || CGHUtil.getParameterValueofCurrentWorkflow("CHR_VIEW_ABERRATION").length() <= 0){
			check_ChromosomeView.setSelected(true);
			CGHUtil.saveParameterInCurrentWorkflow(442, "CHR_VIEW_ABERRATION", "CHR_VIEW_ABERRATION", "boolean","true");
			dirty=true;
			if (mgr != null) {
				mgr.notifyParamterChange();
			}
		}else{
			Boolean savedSelection = Boolean.valueOf(CGHUtil.getParameterValueofCurrentWorkflow("CHR_VIEW_ABERRATION"));
			if(savedSelection!=null)
				check_ChromosomeView.setSelected(savedSelection);
			else
				{
				check_ChromosomeView.setSelected(true);
				CGHUtil.saveParameterInCurrentWorkflow(442, "CHR_VIEW_ABERRATION", "CHR_VIEW_ABERRATION", "boolean","true");
				dirty=true;
				if (mgr != null) {
					mgr.notifyParamterChange();
				}
			}
		}
		//gene view
		if(CGHUtil.getParameterValueofCurrentWorkflow("GENE_VIEW_ABERRATION") == null || CGHUtil.getParameterValueofCurrentWorkflow("GENE_VIEW_ABERRATION").length() <= 0){
			check_GeneView.setSelected(true);
			CGHUtil.saveParameterInCurrentWorkflow(442, "GENE_VIEW_ABERRATION", "GENE_VIEW_ABERRATION", "boolean","true");
			dirty=true;
			if (mgr != null) {
				mgr.notifyParamterChange();
			}
		}else{
			Boolean savedSelection = Boolean.valueOf(CGHUtil.getParameterValueofCurrentWorkflow("GENE_VIEW_ABERRATION"));
			if(savedSelection!=null)
				check_GeneView.setSelected(savedSelection);
			else
				{
				check_GeneView.setSelected(true);
				CGHUtil.saveParameterInCurrentWorkflow(442, "GENE_VIEW_ABERRATION", "GENE_VIEW_ABERRATION", "boolean","true");
				dirty=true;
				if (mgr != null) {
					mgr.notifyParamterChange();
				}
			}
		}
	}

	/**
	 * Reads VIEW_PLOT_MAP from the workspace as a boolean[][]. Column 2 of rows 0, 1 and 2
	 * receives the genome, chromosome and gene flags. Only a null stored value is first replaced
	 * with "true"; an empty string is left as is, and Boolean.valueOf turns it into false. Always
	 * returns true.
	 */
	public boolean validateParmetersOnRun() {
		boolean[][] ab = (boolean[][])ws.get(CGHWorkspaceKeys.VIEW_PLOT_MAP);
		if(CGHUtil.getParameterValueofCurrentWorkflow("GENOME_VIEW_ABERRATION") == null)
			CGHUtil.saveParameterInCurrentWorkflow(442, "GENOME_VIEW_ABERRATION", "GENOME_VIEW_ABERRATION", "boolean","true");
		ab[0][2] = Boolean.valueOf(CGHUtil.getParameterValueofCurrentWorkflow("GENOME_VIEW_ABERRATION"));
		if(CGHUtil.getParameterValueofCurrentWorkflow("CHR_VIEW_ABERRATION") == null)
			CGHUtil.saveParameterInCurrentWorkflow(442, "CHR_VIEW_ABERRATION", "CHR_VIEW_ABERRATION", "boolean","true");
		ab[1][2] = Boolean.valueOf(CGHUtil.getParameterValueofCurrentWorkflow("CHR_VIEW_ABERRATION"));
		if(CGHUtil.getParameterValueofCurrentWorkflow("GENE_VIEW_ABERRATION") == null)
			CGHUtil.saveParameterInCurrentWorkflow(442, "GENE_VIEW_ABERRATION", "GENE_VIEW_ABERRATION", "boolean","true");
		ab[2][2] = Boolean.valueOf(CGHUtil.getParameterValueofCurrentWorkflow("GENE_VIEW_ABERRATION"));
		ws.set(CGHWorkspaceKeys.VIEW_PLOT_MAP, ab);
		return true;
	}
	@Override
	public void setDirty(boolean b) {
		dirty=b;
	}
}
