/*
 * Shows two check boxes controlling the SNP interval (LOH) report: whether flat aberration
 * intervals are reported, and whether min/max values are shown. Their values live as "boolean"
 * string parameters in the current workflow, through CGHUtil, rather than in fields here.
 * initParamValue loads them and writes "false" for any that are absent. Each click saves the new
 * value immediately, sets the dirty flag and notifies an attached ParameterDialogManager. XML load
 * and save are empty, so the workflow parameters are the only persistence.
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
import javax.swing.border.TitledBorder;

public class SNPIntervalReportParamPanel extends AbstractIParameterDialog{

	private ParameterDialogManager mgr;
	/**
	 * Set to true by any check-box click and cleared only through setDirty.
	 */
	private boolean dirty;
	private JCheckBox isFlatIntervalChk, minMaxAberrations;	

	public SNPIntervalReportParamPanel()
	{
		createUI();
		// Dereferences both check boxes, so it must run only after they have been built.
		initParamValue();

	}

	/**
	 * Each listener saves the box's new state as "true" or "false" right away. Then it marks the
	 * panel dirty and notifies the manager, which stays null until setManager is called.
	 */
	public void initListeners() {

		isFlatIntervalChk.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent event) {
				// Store the choice in the current workflow
				CGHUtil.saveParameterInCurrentWorkflow(445, "WANT_FLAT_INTERVALS_IN_LOH_REPORT", "WANT_FLAT_INTERVALS_IN_LOH_REPORT", "boolean", Boolean.toString(isFlatIntervalChk.isSelected()));
				dirty = true;
				if(mgr != null){
					mgr.notifyParamterChange();
				}
			}


		});
		
		minMaxAberrations.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent event) {
				// Store the choice in the current workflow
				CGHUtil.saveParameterInCurrentWorkflow(CytoWorkspaceKeys.SHOW_MIN_MAX_VALUES_IN_LOH_REPORT, "SHOW_MIN_MAX_VALUES_IN_LOH_REPORT", "SHOW_MIN_MAX_VALUES_IN_LOH_REPORT", "boolean", Boolean.toString(minMaxAberrations.isSelected()));
				dirty = true;
				if(mgr != null){
					mgr.notifyParamterChange();
				}
			}


		});
	}

	public void init(JPanel pan) {
		
		// Two titled sub-panels stack in rows 0 and 1 with equal vertical weight 2, so they split
		// extra height evenly and fill their cells inside 10-pixel margins.
		pan.setLayout(new GridBagLayout());
		JPanel panel = null;
		panel = getFileSelectionPanel();	
		pan.add(panel, new GridBagConstraints(0,0,1,1,1.0, 2, 
				GridBagConstraints.CENTER,GridBagConstraints.BOTH, new Insets(10,10,10,10), 0,0));
		panel = getMinMaxAberrationPanel();	
		pan.add(panel, new GridBagConstraints(0,1,1,1,1.0, 2, 
				GridBagConstraints.CENTER,GridBagConstraints.BOTH, new Insets(10,10,10,10), 0,0));
		

	}

	private  JPanel getFileSelectionPanel(){
		JPanel fileSelectionPanel = null;
		fileSelectionPanel = new JPanel(new GridBagLayout());
		TitledBorder border;
		border = BorderFactory.createTitledBorder(new LineBorder(Color.gray, 1), "Flat Intervals");		
		fileSelectionPanel.setBorder(border);	

		JPanel shadeOptionsPanel = new JPanel();
		shadeOptionsPanel.setLayout(new FlowLayout(FlowLayout.LEFT));


		// Assigned here and used later by initParamValue and initListeners, so this builder must
		// run before either of them.
		isFlatIntervalChk = new JCheckBox();
		isFlatIntervalChk.setText("Report Flat Aberration Intervals");
		isFlatIntervalChk.setVisible(true);
		shadeOptionsPanel.add(isFlatIntervalChk);
		fileSelectionPanel.add(shadeOptionsPanel, new GridBagConstraints(0,0,1, 1, 0.5, 0.5,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,5,0,0), 0,0));
		// The fixed preferred size of 240 by 70 gives both bordered sections the same footprint.
		fileSelectionPanel.setPreferredSize(new Dimension(240, 70));

		return fileSelectionPanel;
		
	}
	
	private  JPanel getMinMaxAberrationPanel(){
		JPanel minMaxPanel = null;
		minMaxPanel = new JPanel(new GridBagLayout());
		TitledBorder border;
		border = BorderFactory.createTitledBorder(new LineBorder(Color.gray, 1), "Min/Max Aberrations");		
		minMaxPanel.setBorder(border);	

		JPanel shadeOptionsPanel = new JPanel();
		shadeOptionsPanel.setLayout(new FlowLayout(FlowLayout.LEFT));


		minMaxAberrations = new JCheckBox();
		minMaxAberrations.setText("Show Min/Max Aberrations");
		minMaxAberrations.setVisible(true);
		shadeOptionsPanel.add(minMaxAberrations);
		minMaxPanel.add(shadeOptionsPanel, new GridBagConstraints(0,0,1, 1, 0.5, 0.5,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,5,0,0), 0,0));
		// Matches the flat-interval section's size so the two rows line up.
		minMaxPanel.setPreferredSize(new Dimension(240, 70));

		return minMaxPanel;
		
	}

	public void initParamValue() {
		
		// A null or empty value unchecks the box and stores "false", so the workflow then holds an
		// explicit value. Otherwise parseBoolean applies, so "TRUE" checks the box and "yes"
		// unchecks it.
		String flatIntervalsStr = CGHUtil.getParameterValueofCurrentWorkflow("WANT_FLAT_INTERVALS_IN_LOH_REPORT");
		if(flatIntervalsStr != null && flatIntervalsStr.length() > 0){
			isFlatIntervalChk.setSelected(Boolean.parseBoolean(flatIntervalsStr));
		}else{
			isFlatIntervalChk.setSelected(false);
			CGHUtil.saveParameterInCurrentWorkflow(445, "WANT_FLAT_INTERVALS_IN_LOH_REPORT", "WANT_FLAT_INTERVALS_IN_LOH_REPORT", "boolean", "false");
		}
		
		// Same rule as above for the min/max parameter: absent or empty becomes a stored "false".
		String minMaxIntervalsStr = CGHUtil.getParameterValueofCurrentWorkflow("SHOW_MIN_MAX_VALUES_IN_LOH_REPORT");
		if(minMaxIntervalsStr != null && minMaxIntervalsStr.length() > 0){
			minMaxAberrations.setSelected(Boolean.parseBoolean(minMaxIntervalsStr));
		}else{
			minMaxAberrations.setSelected(false);
			CGHUtil.saveParameterInCurrentWorkflow(CytoWorkspaceKeys.SHOW_MIN_MAX_VALUES_IN_LOH_REPORT, "SHOW_MIN_MAX_VALUES_IN_LOH_REPORT", "SHOW_MIN_MAX_VALUES_IN_LOH_REPORT", "boolean", "false");
		}

	}
	

	/**
	 * This panel imposes no constraints, so validation always passes, both here and at run time.
	 */
	public boolean validateParmeters() {
		return true;
	}

	public boolean validateParmetersOnRun() {
		return true;
	}

	public void resetPanelParameter() {

		// Only sets SNP_INTERVAL_REPORT_OVER_WRITE to "true"; it leaves the two check-box
		// parameters and the dirty flag as they are.
		CGHUtil.saveParameterInCurrentWorkflow(602, "SNP_INTERVAL_REPORT_OVER_WRITE", "SNP_INTERVAL_REPORT_OVER_WRITE", "boolean", Boolean.toString(true));

	}

	public void actionCancelClicked() {
	}

	public void actionOkClicked() {
	}

	public String getAlgorithmName() {

		return CGHMessages.getMessage(31661) + " ";
	}

	public JPanel getPanelDescription() {
		return CGHUtil.createDescriptionPanel(CGHMessages.getMessage(80639));
	}

	public String getPanelDescriptionText() {
		return CGHMessages.getMessage(80639);
	}

	/**
	 * This panel supplies no OK/Cancel panel of its own.
	 */
	public JPanel getPanelOkCancel() {

		return null;
	}

	public JPanel getPanelParameter() {
		// Reloads from the workflow before every return, so values changed elsewhere show up in
		// the boxes.
		initParamValue();
		return jp;
	}

	public boolean isDirty() {
		return dirty;
	}

	/**
	 * Does nothing, and saveToXML reports false; the settings persist only through the workflow
	 * parameters.
	 */
	public void loadFromXML() {
	}

	public boolean saveToXML() {
		return false;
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
	 * The only way to clear the flag that the check-box listeners set.
	 */
	public void setDirty(boolean status) {
		this.dirty = status;

	}

}
