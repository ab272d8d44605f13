/*
 * Provides the parameter panel for the LOH-only interval report, which holds a single checkbox
 * that toggles min/max values in that report. The checkbox state is kept as the workflow parameter
 * SHOW_MIN_MAX_VALUES_IN_ONLY_LOH_REPORT through CGHUtil. initParamValue reads that parameter, or
 * writes "false" if it is missing. The listener writes every toggle back, marks the panel dirty
 * and notifies the manager. initParamValue dereferences the checkbox, so init must have built it
 * before the constructor's initParamValue call runs.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.Color;
import java.awt.Dimension;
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
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class OnlyLOHIntervalReportParamPanel extends AbstractIParameterDialog {

	private ParameterDialogManager mgr;
	/**
	 * Set to true on every checkbox toggle; it is cleared only through setDirty.
	 */
	private boolean dirty;
	/**
	 * Created by getMinMaxAberrationPanel and null before that runs.
	 */
	private JCheckBox minMaxAberrations ;
	
	public OnlyLOHIntervalReportParamPanel() {
		createUI();
		initParamValue();
	}
		
	@Override
	public void initListeners() {	
		minMaxAberrations.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {				
				// The selection is stored as the string "true" or "false", which initParamValue
				// later parses back.
				CGHUtil.saveParameterInCurrentWorkflow(CytoWorkspaceKeys.SHOW_MIN_MAX_VALUES_IN_ONLY_LOH_REPORT, 
						"SHOW_MIN_MAX_VALUES_IN_ONLY_LOH_REPORT", "SHOW_MIN_MAX_VALUES_IN_ONLY_LOH_REPORT", "boolean", 
						String.valueOf(minMaxAberrations.isSelected()));
				dirty=true;
				// The manager is optional; without one the change is saved and flagged dirty, but
				// nobody is notified.
				if (mgr!=null){
					mgr.notifyParamterChange();
				}										
			}		
		});	
	}

	@Override
	public void init(JPanel rootPanel) {
		rootPanel.setLayout(new GridBagLayout());	
			
		// Places the min/max panel at column 0, row 1, stretched both ways with weights 1 and 2
		// and 10-pixel insets.
		GridBagConstraints gbc_paMinMax =  new GridBagConstraints(0, 1, 
				1, 1, 1, 2, GridBagConstraints.CENTER, 
				GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0);
			
		rootPanel.add(getMinMaxAberrationPanel(),gbc_paMinMax);
		
	}
	  
	private JPanel getMinMaxAberrationPanel(){
		JPanel innerPanel = new JPanel(new GridBagLayout());
		innerPanel.setBorder(BorderFactory.createTitledBorder(new LineBorder(Color.GRAY, 1), "Min/Max Aberrations"));

		JPanel chkBoxPanel = new JPanel();
		chkBoxPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		minMaxAberrations = new JCheckBox();
		minMaxAberrations.setText("Show Min/Max Aberrations");
		minMaxAberrations.setVisible(true);		
		chkBoxPanel.add(minMaxAberrations);
				
		innerPanel.add(chkBoxPanel, new GridBagConstraints(0, 0,1,1,0.5,0.5,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		
		innerPanel.setPreferredSize(new Dimension(240,70));
		return innerPanel;
	}
	
	@Override
	public String getAlgorithmName() {	
		return CGHMessages.getMessage(31987) + " ";
	}

	@Override
	public JPanel getPanelDescription() {
		return CGHUtil.createDescriptionPanel(CGHMessages.getMessage(CYTOMessageKeys.LOH_REPORT_DESC));
	}

	@Override
	public String getPanelDescriptionText() {
		return CGHMessages.getMessage(CYTOMessageKeys.LOH_REPORT_DESC);
	}

	@Override
	public JPanel getPanelOkCancel() {		
		return null;
	}

	@Override
	public JPanel getPanelParameter() {
		// Re-reads the stored workflow value before each return, so the checkbox reflects any
		// change made elsewhere since construction.
		initParamValue();
		return jp;
	}

	@Override
	public String getErrorString() {
		return null;
	}

	@Override
	public void initParamValue() {		
			String status = CGHUtil.getParameterValueofCurrentWorkflow("SHOW_MIN_MAX_VALUES_IN_ONLY_LOH_REPORT");
			if(status != null && status.length() > 0){
				// Boolean.parseBoolean returns true only for "true", ignoring case; any other
				// non-empty text leaves the box unchecked. setSelected fires no ActionEvent, so
				// loading never marks the panel dirty.
				minMaxAberrations.setSelected(Boolean.parseBoolean(status));
			}
			else{
				// A missing or empty value defaults to unchecked, and "false" is saved, so the
				// workflow holds an explicit value afterwards.
				minMaxAberrations.setSelected(false);
				CGHUtil.saveParameterInCurrentWorkflow(CytoWorkspaceKeys.SHOW_MIN_MAX_VALUES_IN_ONLY_LOH_REPORT, 
						"SHOW_MIN_MAX_VALUES_IN_ONLY_LOH_REPORT", "SHOW_MIN_MAX_VALUES_IN_ONLY_LOH_REPORT", "boolean", "false");
			}
					
	}

	@Override
	public boolean validateParmeters() {
		// A single checkbox has no invalid state, so both validation hooks accept the input
		// unconditionally.
		return true;
	}

	@Override
	public boolean validateParmetersOnRun() {
		return true;
	}

	@Override
	public void resetPanelParameter() {		
		
	}

	@Override
	public void loadFromXML() {
		
	}

	@Override
	public boolean saveToXML() {		
		return false;
	}

	@Override
	public void actionCancelClicked() {
		
		
	}

	@Override
	public void actionOkClicked() {
		
		
	}

	@Override
	public boolean isDirty() {
		return dirty;

	}

	@Override
	public void setDirty(boolean dirty) {
		this.dirty=dirty;		
	}

	@Override
	public ParameterDialogManager getManager() {	
		return mgr;
	}

	@Override
	public void setManager(ParameterDialogManager mgr) {
		this.mgr=mgr;
		
	}

}
