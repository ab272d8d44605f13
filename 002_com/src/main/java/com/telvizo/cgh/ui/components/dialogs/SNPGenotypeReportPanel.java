/*
 * Shows a two-choice radio-button panel for the SNP genotype report output format and keeps the
 * choice in the shared WorkSpace singleton. The constructor builds the UI, then loads the stored
 * flags into the buttons. A user click on either button enables the caller's Apply and Cancel
 * buttons. applySettings writes both flags back to the workspace. restorePreviousSettings and
 * getPanelParameter re-read them, which discards unapplied clicks and disables Apply and Cancel
 * again.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.MainMenuTabs;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class SNPGenotypeReportPanel {
	/**
	 * Built once in createUI and returned unchanged by every getPanelParameter call.
	 */
	private JPanel jp ; 
	private WorkSpace ws = WorkSpace.getInstance();
	private CGHUIManager uimanager = CGHUIManager.getInstance();
	/**
	 * Both buttons share one ButtonGroup, so a user click leaves exactly one of them selected.
	 */
	private JRadioButton wholeGenome,chrWise;
	/**
	 * The caller owns these buttons; this panel only switches their enabled state.
	 */
	private JButton applyButton;
	private JButton cancelButton;

	    public SNPGenotypeReportPanel(JButton applyButton, JButton cancelButton)
	    {
	    	// Both buttons are assigned before createUI, because the radio listeners refer to
	    	// them.
	    	this.applyButton = applyButton;
	    	this.cancelButton = cancelButton;
	    	createUI();
			// Must run after createUI, since it dereferences the radio buttons created there.
			initParamValue();
	    }
	    
	  


		protected void createUI() 
		{
			jp=new JPanel();
			init(jp);
		}

		
		
		public void init(JPanel jp){
			jp.setLayout(new FlowLayout(FlowLayout.LEADING));
			jp.setOpaque(false);
			jp.setBorder(MainMenuTabs.Panel_Rounded_Border);

			jp.add(getReportOutputFormatPanel());
			
		}
		private JPanel getReportOutputFormatPanel(){
			JPanel subPanel = new JPanel(new GridBagLayout());
			subPanel.setOpaque(false);
			ButtonGroup buttonGroup = new ButtonGroup();
			// The label sits in column 0, row 0; the two radio buttons stack in column 1, rows 0
			// and 1, indented 10 pixels.
			subPanel.add(new JLabel(uimanager.getMessage(21357)+": "), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(1, 1, 1, 5), 0, 0));

			// Whole Genome
			wholeGenome = new JRadioButton(uimanager.getMessage(21360));
			wholeGenome.setToolTipText(uimanager.getMessage(21364));
	        subPanel.add(wholeGenome, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(1, 10, 1, 1), 0, 0));
			buttonGroup.add(wholeGenome);
			
			chrWise = new JRadioButton(uimanager.getMessage(21361));
			chrWise.setToolTipText(uimanager.getMessage(21365));
	        subPanel.add(chrWise, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(1, 10, 1, 1), 0, 0));
			buttonGroup.add(chrWise);
			
			// Only a user click fires this: setSelected in initParamValue raises no ActionEvent,
			// so loading values never enables Apply.
			wholeGenome.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					applyButton.setEnabled(true);
					cancelButton.setEnabled(true);
					
				}	
			});
			
			chrWise.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {	
				applyButton.setEnabled(true);
				cancelButton.setEnabled(true);
				}	
			});
			return subPanel;

	    }
		

	   
	 
	    public void initParamValue(){
	    	// A missing whole-genome flag defaults to true and is stored, so later reads find it.
	    	// A missing per-chromosome flag is not stored.
	    	if(ws.get(CytoWorkspaceKeys.SNP_GENOTYPE_COMPLETE_GENOME_OUTPUT_FORMAT)!=null){
	    		wholeGenome.setSelected((Boolean)ws.get(CytoWorkspaceKeys.SNP_GENOTYPE_COMPLETE_GENOME_OUTPUT_FORMAT));
	    	}
	    	else{
	    		ws.set(CytoWorkspaceKeys.SNP_GENOTYPE_COMPLETE_GENOME_OUTPUT_FORMAT, true);
	    		wholeGenome.setSelected((Boolean)ws.get(CytoWorkspaceKeys.SNP_GENOTYPE_COMPLETE_GENOME_OUTPUT_FORMAT));
	    	}
	    	if(ws.get(CytoWorkspaceKeys.SNP_GENOTYPE_PER_CHROMOSOME_OUTPUT_FORMAT)!=null){
	    		chrWise.setSelected((Boolean)ws.get(CytoWorkspaceKeys.SNP_GENOTYPE_PER_CHROMOSOME_OUTPUT_FORMAT));
	    	}
	    	else{
	    		chrWise.setSelected(false);
	    	}
	    	// Disabled after loading so that Apply and Cancel light up only once the user changes
	    	// the choice.
	    	applyButton.setEnabled(false);
			cancelButton.setEnabled(false);
	    }
	   
	    public JPanel getPanelParameter() 
		{
	    	// Re-reading on every request means the panel shows the workspace values, not clicks
	    	// that were never applied.
	    	initParamValue();  
			return jp;
		}
	
	    public String getAlgorithmName() 
		{
			return CGHMessages.getMessage(31660)+" ";
		}
	    
	    public void applySettings()
	    {
	    	// Writes both flags from the current selection; after any user click one flag is true
	    	// and the other false.
	    	ws.set(CytoWorkspaceKeys.SNP_GENOTYPE_COMPLETE_GENOME_OUTPUT_FORMAT,wholeGenome.isSelected());
	    	ws.set(CytoWorkspaceKeys.SNP_GENOTYPE_PER_CHROMOSOME_OUTPUT_FORMAT,chrWise.isSelected());
	    	
	    }
	    public void restorePreviousSettings()
	    {
	    	// Restoring is just re-reading the workspace, which also disables Apply and Cancel.
	    	initParamValue();
	    }
}
