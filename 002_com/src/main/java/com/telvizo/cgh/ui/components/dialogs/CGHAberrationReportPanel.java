/*
 * Builds a Swing settings panel for aberration text reports, with report names, report type,
 * output format and extra option checkboxes, and keeps it in step with the shared WorkSpace store.
 * The constructor first builds every widget through createUI and init, then loads their state from
 * the store in initParamValue. applySettings writes the widget state back under the same keys,
 * while getPanelParameter and restorePreviousSettings reload it and drop unapplied edits. Most
 * listeners only enable the caller's apply and cancel buttons, which initParamValue disables
 * first. Choosing interval-based reports forces whole-genome output and disables the
 * per-chromosome option.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.MicroArrayAttribute;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.MainMenuTabs;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * Widgets are held as fields so that initParamValue and applySettings can read and write them
 * after construction; jp is the root panel handed out by getPanelParameter.
 */
public class CGHAberrationReportPanel {
	private JPanel jp;
	private JRadioButton probeBased;
	private JRadioButton intervalBased;
	private JRadioButton complete;

	private JRadioButton wholeGenome;

	private JRadioButton chrWise;

	private JCheckBox minMaxAberrations;

	private JCheckBox bedFileFormatChkBox;

	private JCheckBox isFlatIntervalChk;

	private JCheckBox addNotesToSignedOff;

	/**
	 * ws is the shared key-value store; initParamValue reads these keys and applySettings writes
	 * them, so both must use the same keys for a setting to survive a reload.
	 */
	private CGHUIManager uimanager = CGHUIManager.getInstance();
	private WorkSpace ws = WorkSpace.getInstance(); 
	
	/**
	 * The two buttons belong to the caller; this class only switches their enabled state to show
	 * whether there are unapplied changes.
	 */
	private JButton applyButton;
    private JButton cancelButton;
    private JComboBox<String> attributeCombo;
	private JCheckBox  checkBox;
	private JTextField probeBasedText;
	private JTextField intervalBasedText;
	
	/**
	 * createUI must run before initParamValue, because initParamValue dereferences widget fields
	 * that are only assigned while the sub-panels are built.
	 */
	public CGHAberrationReportPanel(final JButton applyButton, final JButton cancelButton){
		
		this.applyButton = applyButton;
		this.cancelButton = cancelButton;
    	createUI();
    	initParamValue();
	}
	protected void createUI(){
		jp = new JPanel();
		init(jp);
	}
	
	/**
	 * Lays out four sub-panels left to right in row 0, columns 0 to 3. The report-type listeners
	 * use wholeGenome and chrWise, which are created later by getReportOutputFormatPanel; this
	 * works because listeners fire only after construction has finished.
	 */
	public void init(JPanel jp){
		jp.setLayout(new GridBagLayout());
		jp.setOpaque(false);
		jp.setBorder(MainMenuTabs.Panel_Rounded_Border);
		jp.add(getReportNamePanel(), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(1, 10, 0, 0), 0, 0));
		jp.add(getReportTypePanel(), new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.VERTICAL, new Insets(1, 1, 0, 0), 0, 0));
		jp.add(getReportOutputFormatPanel(), new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.VERTICAL, new Insets(1, 1, 0, 0), 0, 0));
		jp.add(getOtherOptionsPanel(), new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.VERTICAL, new Insets(1, 1, 0, 10), 0, 0));
	}

	private JPanel getReportNamePanel(){
		
		JPanel panel = new JPanel(new GridBagLayout());
		final String reportNameTitle = "Report Names";
		panel.setBorder(BorderFactory.createTitledBorder(reportNameTitle));
		
		final String intervalReportNameTitle = CGHMessages.getMessage(CYTOMessageKeys.INTERVAL_BASED_REPORT_NAME_LABEL);
		final JLabel intervalBasedLabel = new JLabel(intervalReportNameTitle);
		
		panel.add(intervalBasedLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		
		// Both name fields start with the same default names that the focus validators and
		// initParamValue fall back to.
		intervalBasedText = new JTextField("IntervalBasedReport", 20);
		panel.add(intervalBasedText, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		
		final String probeReportNameTitle = CGHMessages.getMessage(CYTOMessageKeys.PROBE_BASED_REPORT_NAME_LABEL);
		final JLabel probeBasedLabel = new JLabel(probeReportNameTitle);
		
		panel.add(probeBasedLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		
		probeBasedText = new JTextField("ProbeBasedReport", 20);
		panel.add(probeBasedText, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		
		String appendReportName = CGHMessages.getMessage(CYTOMessageKeys.APPEND_VALUE_LABEL);
		checkBox = new JCheckBox(appendReportName);
		panel.add(checkBox, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 15, 0, 5), 0, 0));
		
		// The combo offers only attribute names that are not "Status", are not in the editable
		// list and are not record attributes. If getEditableAttributeName returns null, the
		// condition fails for every attribute and the combo stays empty.
		attributeCombo = new JComboBox<String>();
		MicroArrayAttribute[] mAttr = CGHUtil.getMicroArrayAttributes();
		List editableAttributes = CytoUtil.getEditableAttributeName();
		for (MicroArrayAttribute attr : mAttr) {
			if(!attr.getName().equals("Status") && editableAttributes != null && !editableAttributes.contains(attr.getName())){
				if(!attr.isRecordAttribute())
					attributeCombo.addItem(attr.getName());
			}
		}
		
		// On a non-editable combo, selecting a name that is not in the list leaves the selection
		// unchanged.
		attributeCombo.setSelectedItem("Global Display Name");
		
		panel.add(attributeCombo, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 15, 0, 5), 0, 0));

		// Validates the name when the field loses focus. A blank name, a name longer than 25
		// characters (untrimmed, spaces included) or one flagged by the special-character check is
		// replaced by the last applied name from ws, or by the default if none was applied, and an
		// error dialog is shown. For example, a 26-character name reverts on leaving the field.
		intervalBasedText.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				JTextField component = (JTextField) e.getSource();
				String inpText = component.getText();
				if(inpText == null || inpText.trim().length() == 0 || inpText.length()>25|| CGHUtil.checkSpecialCharsInAttributeNameForCreatingFolder(inpText)) {
					if(ws.get(CytoWorkspaceKeys.INTERVAL_BASED_REPORT_TEXT) != null)
						component.setText((String)ws.get(CytoWorkspaceKeys.INTERVAL_BASED_REPORT_TEXT));
					else
						component.setText("IntervalBasedReport");
					CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(CYTOMessageKeys.REPORT_NAME_TEXT_VALIDATION), CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
					return;
				}
			}
		});
		
		// Typing enables apply only; cancel keeps its current state.
		intervalBasedText.addKeyListener(new KeyListener() {
            @Override
            public void keyTyped(KeyEvent e) {
                applyButton.setEnabled(true);
            }

            @Override
            public void keyReleased(KeyEvent e) {
            }

            @Override
            public void keyPressed(KeyEvent e) {
            }
        });
		
		// Same rules as the interval name field, with the probe-based key and default.
		probeBasedText.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				JTextField component = (JTextField) e.getSource();
				String inpText = component.getText();
				if(inpText == null || inpText.trim().length() == 0 || inpText.length()>25|| CGHUtil.checkSpecialCharsInAttributeNameForCreatingFolder(inpText)) {
					if(ws.get(CytoWorkspaceKeys.PROBE_BASED_REPORT_TEXT) != null)
						component.setText((String)ws.get(CytoWorkspaceKeys.PROBE_BASED_REPORT_TEXT));
					else
						component.setText("ProbeBasedReport");
					CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(CYTOMessageKeys.REPORT_NAME_TEXT_VALIDATION), CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
							
					return;
				}
			}
		});
		
		probeBasedText.addKeyListener(new KeyListener() {
            @Override
            public void keyTyped(KeyEvent e) {
                applyButton.setEnabled(true);
            }

            @Override
            public void keyReleased(KeyEvent e) {
            }

            @Override
            public void keyPressed(KeyEvent e) {
            }
        });
		
		// The append checkbox and the attribute combo only mark the panel as changed; their values
		// are read in applySettings.
		checkBox.addActionListener(new ActionListener() {
			@Override 
			public void actionPerformed(ActionEvent e) {
				applyButton.setEnabled(true);
			}
		});
		
		attributeCombo.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				applyButton.setEnabled(true);
			}
		});
		
		return panel;
	}

	/**
	 * Three exclusive report types share one ButtonGroup. Each handler enables the name field(s)
	 * that type uses: probe enables only the probe name, interval only the interval name, and
	 * complete both.
	 */
	private JPanel getReportTypePanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder(uimanager.getMessage(21356)));
		ButtonGroup group = new ButtonGroup();
		probeBased = new JRadioButton(uimanager.getMessage(21358));
		addRadioButton(probeBased, 0, 0, panel, group);
		
		intervalBased = new JRadioButton(uimanager.getMessage(21359));
		addRadioButton(intervalBased, 0, 1, panel, group);
		
		complete = new JRadioButton(uimanager.getMessage(21369));
		addRadioButton(complete, 0, 2, panel, group);
		
		// By the time this fires, the group has already moved the selection to probeBased, so the
		// else branch runs and re-enables the per-chromosome option.
		probeBased.addActionListener(new ActionListener() {
			@Override 
			public void actionPerformed(ActionEvent e) {
				if (intervalBased.isSelected()){
					wholeGenome.setSelected(true);
					chrWise.setEnabled(false);
				}
				else {
					chrWise.setEnabled(true);
				}
				intervalBasedText.setEnabled(false);
				probeBasedText.setEnabled(true);
				applyButton.setEnabled(true);
				cancelButton.setEnabled(true);
				
			}
		});
		
		// Interval reports only allow whole-genome output, so the format is forced and
		// per-chromosome is disabled.
		intervalBased.addActionListener(new ActionListener() {
			@Override 
			public void actionPerformed(ActionEvent e) {
				if (intervalBased.isSelected()){
					wholeGenome.setSelected(true);
					chrWise.setEnabled(false);
				}
				else {
					chrWise.setEnabled(true);
				}
				intervalBasedText.setEnabled(true);
				probeBasedText.setEnabled(false);
				applyButton.setEnabled(true);
				cancelButton.setEnabled(true);
			}
		});

		complete.addActionListener(new ActionListener() {
			@Override 
			public void actionPerformed(ActionEvent e) {
				if (intervalBased.isSelected()){
					wholeGenome.setSelected(true);
					chrWise.setEnabled(false);
				}
				else {
					chrWise.setEnabled(true);
				}
				intervalBasedText.setEnabled(true);
				probeBasedText.setEnabled(true);
				applyButton.setEnabled(true);
				cancelButton.setEnabled(true);
				
			}
		});
		
		return panel;

	}

	/**
	 * Whole-genome and per-chromosome form a second exclusive group. The panel is given a fixed
	 * preferred size of 150 by 50.
	 */
	private JPanel getReportOutputFormatPanel() {
		JPanel panel = new JPanel(new GridBagLayout());

		panel.setBorder(BorderFactory.createTitledBorder(uimanager
				.getMessage(21357)));
		ButtonGroup group = new ButtonGroup();
		wholeGenome = new JRadioButton(uimanager.getMessage(21360));
		wholeGenome.setToolTipText(uimanager.getMessage(21364));
		addRadioButton(wholeGenome, 0, 0, panel, group);

		chrWise = new JRadioButton(uimanager.getMessage(21361));
		chrWise.setToolTipText(uimanager.getMessage(21365));
		addRadioButton(chrWise, 0, 1, panel, group);

		wholeGenome.addActionListener(new ActionListener() {
			@Override 
			public void actionPerformed(ActionEvent e) {
				applyButton.setEnabled(true);
				cancelButton.setEnabled(true);
			}
		});

		chrWise.addActionListener(new ActionListener() {
			@Override 
			public void actionPerformed(ActionEvent e) {
				applyButton.setEnabled(true);
				cancelButton.setEnabled(true);
			}
		});
		
		panel.setPreferredSize(new Dimension(150, 50));

		return panel;
	}


	/**
	 * One shared listener marks the panel as changed for all four checkboxes; their values are
	 * read only in applySettings.
	 */
	private JPanel getOtherOptionsPanel(){
		
		isFlatIntervalChk = new JCheckBox(CGHMessages.getMessage(CYTOMessageKeys.REPORT_FLAT_ABERRATION_INTERVALS));
		minMaxAberrations = new JCheckBox(CGHMessages.getMessage(CYTOMessageKeys.SHOW_MIN_MAX_ABERRATIONS));
		bedFileFormatChkBox = new JCheckBox(CGHMessages.getMessage(CYTOMessageKeys.ABERRATION_BED_REPORT));
		addNotesToSignedOff = new JCheckBox(CGHMessages.getMessage(CYTOMessageKeys.ADD_NOTES_TO_SIGNED_OFF_REPORT));
		ActionListener l = new ActionListener() {
			@Override 
			public void actionPerformed(ActionEvent e) {
				applyButton.setEnabled(true);
				cancelButton.setEnabled(true);
			}
		};
		
		isFlatIntervalChk.addActionListener(l);
		minMaxAberrations.addActionListener(l);
		bedFileFormatChkBox.addActionListener(l);
		addNotesToSignedOff.addActionListener(l);
		
		JPanel panel = new JPanel(new GridBagLayout());
		String otherOptionsTitle = "Other Options";
		panel.setBorder(BorderFactory.createTitledBorder(otherOptionsTitle));
		panel.add(isFlatIntervalChk, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 1, 1, 1), 0, 0));
		panel.add(minMaxAberrations, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 1, 1, 1), 0, 0));
		panel.add(bedFileFormatChkBox, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 1, 1, 1), 0, 0));
		panel.add(addNotesToSignedOff, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 1, 1, 1), 0, 0));
		return panel;
	}
	
	/**
	 * Loads the widgets from ws and fills in defaults for missing keys. Along the way it writes ws
	 * as well, namely the defaults and the derived TEXT_REPORT_TYPE and TEXT_REPORT_FORMAT, even
	 * when nothing is applied.
	 */
	public void initParamValue(){
		
		applyButton.setEnabled(false);
		cancelButton.setEnabled(false);
		// Report types are checked in the order probe, interval, complete, and each one set to
		// true overwrites TEXT_REPORT_TYPE, so a later true key wins. Example: probe true,
		// interval false, complete false gives the probe button selected and "probeBased".
		Boolean prob = (Boolean) ws.get(CytoWorkspaceKeys.PROBE_BASED_REPORT_TYPE);
		if(prob != null && prob.booleanValue()){
			probeBased.setSelected(prob.booleanValue());
			ws.set(CGHWorkspaceKeys.TEXT_REPORT_TYPE, "probeBased");
			intervalBasedText.setEnabled(false);
			probeBasedText.setEnabled(true);
		}else{
			probeBased.setSelected(false);
		}
		
		// A missing interval key is treated as the first use: interval becomes the stored and
		// selected default type.
		Boolean interval = (Boolean) ws.get(CytoWorkspaceKeys.INTERVAL_BASED_REPORT_TYPE);
		if(interval != null){
	        intervalBased.setSelected(interval);
		    if (interval){
		    	ws.set(CGHWorkspaceKeys.TEXT_REPORT_TYPE, "intervalBased");
	    	    intervalBasedText.setEnabled(true);
	    	    probeBasedText.setEnabled(false);
	    	}
		}else{
			ws.set(CytoWorkspaceKeys.INTERVAL_BASED_REPORT_TYPE, true);
			ws.set(CGHWorkspaceKeys.TEXT_REPORT_TYPE, "intervalBased");
			intervalBased.setSelected(true);
		}
		
		Boolean comp = (Boolean) ws.get(CytoWorkspaceKeys.COMPLETE_REPORT_TYPE);
		if(comp != null && comp.booleanValue()){
			complete.setSelected(comp.booleanValue());
			ws.set(CGHWorkspaceKeys.TEXT_REPORT_TYPE, "completeReport");
    	    intervalBasedText.setEnabled(true);
    	    probeBasedText.setEnabled(true);
		}else{
			complete.setSelected(false);
		}
		
		// Any stored whole-genome value, even false, sets the format to "wholeGenome" here; a true
		// per-chromosome value below then overrides it to "perChromosome".
		if(ws.get(CytoWorkspaceKeys.COMPLETE_GENOME_OUTPUT_FORMAT) != null){
		    wholeGenome.setSelected(((Boolean) ws.get(CytoWorkspaceKeys.COMPLETE_GENOME_OUTPUT_FORMAT)).booleanValue());
		    ws.set(CGHWorkspaceKeys.TEXT_REPORT_FORMAT, "wholeGenome");
		}else{
			ws.set(CytoWorkspaceKeys.COMPLETE_GENOME_OUTPUT_FORMAT, true);
			wholeGenome.setSelected(true);
		}
		
		if(ws.get(CytoWorkspaceKeys.PER_CHROMOSOME_OUTPUT_FORMAT) != null){
			chrWise.setSelected(((Boolean) ws.get(CytoWorkspaceKeys.PER_CHROMOSOME_OUTPUT_FORMAT)).booleanValue());
			if(((Boolean) ws.get(CytoWorkspaceKeys.PER_CHROMOSOME_OUTPUT_FORMAT)).booleanValue())
				ws.set(CGHWorkspaceKeys.TEXT_REPORT_FORMAT, "perChromosome");
		}else{
			chrWise.setSelected(false);
		}
		
		// This check runs after the stored report type and output format are applied above.
		if(intervalBased.isSelected()){
			wholeGenome.setSelected(true);
			ws.set(CGHWorkspaceKeys.TEXT_REPORT_FORMAT, "wholeGenome");
			chrWise.setEnabled(false);
		}
		else chrWise.setEnabled(true);
		
		// Each remaining checkbox defaults to unchecked when its key is missing.
		if(ws.get(CytoWorkspaceKeys.REPORT_FLAT_INTERVALS) != null){
			isFlatIntervalChk.setSelected(((Boolean) ws.get(CytoWorkspaceKeys.REPORT_FLAT_INTERVALS)).booleanValue());
		}else{
			isFlatIntervalChk.setSelected(false);
		}
		
		if(ws.get(CytoWorkspaceKeys.SHOW_MIN_MAX_VALUES) != null){
			minMaxAberrations.setSelected(((Boolean) ws.get(CytoWorkspaceKeys.SHOW_MIN_MAX_VALUES)).booleanValue());
		}else{
			minMaxAberrations.setSelected(false);
		}
		
		// Each name field falls back to its default name when no name was stored.
		if(ws.get(CytoWorkspaceKeys.INTERVAL_BASED_REPORT_TEXT) != null){
			intervalBasedText.setText((String) ws.get(CytoWorkspaceKeys.INTERVAL_BASED_REPORT_TEXT));
		}else{
			intervalBasedText.setText("IntervalBasedReport");			
		}
		
		if(ws.get(CytoWorkspaceKeys.INTERVAL_BASED_BED_REPORT_CHECK) != null){
			bedFileFormatChkBox.setSelected(((Boolean) ws.get(CytoWorkspaceKeys.INTERVAL_BASED_BED_REPORT_CHECK)).booleanValue());
		}else{
			bedFileFormatChkBox.setSelected(false);
		}
		
		if(ws.get(CytoWorkspaceKeys.ADD_NOTES_TO_INTERVAL_BASED_REPORT) != null){
			addNotesToSignedOff.setSelected(((Boolean) ws.get(CytoWorkspaceKeys.ADD_NOTES_TO_INTERVAL_BASED_REPORT)).booleanValue());
		}else{
			addNotesToSignedOff.setSelected(false);
		}
		
		if(ws.get(CytoWorkspaceKeys.PROBE_BASED_REPORT_TEXT) != null){
			probeBasedText.setText((String) ws.get(CytoWorkspaceKeys.PROBE_BASED_REPORT_TEXT));
		}else{
			probeBasedText.setText("ProbeBasedReport");
		}
		
		if(ws.get(CytoWorkspaceKeys.APPEND_VALUE_CHECK_CGH) != null){
			checkBox.setSelected(((Boolean)ws.get(CytoWorkspaceKeys.APPEND_VALUE_CHECK_CGH)).booleanValue());
		}else{
			checkBox.setSelected(false);
		}
		
		// The stored value is cast to String; the null branch selects the same default as
		// getReportNamePanel.
		if(ws.get(CytoWorkspaceKeys.ATTRIBUTE_VALUE_CGH) != null){
			attributeCombo.setSelectedItem((String)ws.get(CytoWorkspaceKeys.ATTRIBUTE_VALUE_CGH));
		}else{
			attributeCombo.setSelectedItem("Global Display Name");
		}
	}

	/**
	 * Adding a button to the group is what makes it exclusive with the other buttons in the same
	 * group.
	 */
	private void addRadioButton(JRadioButton rb, int gridx, int gridy, JPanel panel, ButtonGroup group){
		panel.add(rb, new GridBagConstraints(gridx, gridy, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 1, 2, 1), 0, 0));
		group.add(rb);
	}

	/**
	 * Reloads from ws on every call, so a reopened panel shows the last applied settings rather
	 * than unapplied edits.
	 */
	public JPanel getPanelParameter(){
		initParamValue();
		return jp;
	}

	/**
	 * Returns the message text with a trailing space appended.
	 */
	public String getAlgorithmName(){
		return  CGHMessages.getMessage(30237) + " ";
	}

	/**
	 * Writes every widget's state to ws without validating anything; it relies on the focus
	 * listeners having already reverted bad names. TEXT_REPORT_TYPE and TEXT_REPORT_FORMAT are not
	 * written here; initParamValue derives them from these keys on the next load.
	 */
	public void applySettings(){
		
		ws.set(CytoWorkspaceKeys.PROBE_BASED_REPORT_TYPE, probeBased.isSelected());
		ws.set(CytoWorkspaceKeys.INTERVAL_BASED_REPORT_TYPE, intervalBased.isSelected());
		ws.set(CytoWorkspaceKeys.COMPLETE_REPORT_TYPE, complete.isSelected());
		
		ws.set(CytoWorkspaceKeys.COMPLETE_GENOME_OUTPUT_FORMAT, wholeGenome.isSelected());
		ws.set(CytoWorkspaceKeys.PER_CHROMOSOME_OUTPUT_FORMAT, chrWise.isSelected());
		
		ws.set(CytoWorkspaceKeys.REPORT_FLAT_INTERVALS, isFlatIntervalChk.isSelected());
		ws.set(CytoWorkspaceKeys.SHOW_MIN_MAX_VALUES, minMaxAberrations.isSelected());
		ws.set(CytoWorkspaceKeys.INTERVAL_BASED_REPORT_TEXT, intervalBasedText.getText());
		ws.set(CytoWorkspaceKeys.INTERVAL_BASED_BED_REPORT_CHECK,bedFileFormatChkBox.isSelected());
		ws.set(CytoWorkspaceKeys.ADD_NOTES_TO_INTERVAL_BASED_REPORT, addNotesToSignedOff.isSelected());
		ws.set(CytoWorkspaceKeys.PROBE_BASED_REPORT_TEXT, probeBasedText.getText());
		ws.set(CytoWorkspaceKeys.APPEND_VALUE_CHECK_CGH,checkBox.isSelected());
		// getSelectedItem returns null when the combo is empty, and that null is stored as is.
		ws.set(CytoWorkspaceKeys.ATTRIBUTE_VALUE_CGH,attributeCombo.getSelectedItem());

		// Each report name is also stored under a second key with the same text.
		String str = intervalBasedText.getText();
		ws.set(CytoWorkspaceKeys.INTERVAL_BASED_REPORT_NAME, str);
		String probeBasedReportName = probeBasedText.getText();
		ws.set(CytoWorkspaceKeys.PROBE_BASED_REPORT_NAME, probeBasedReportName);
	}

	/**
	 * Discards unapplied edits by reloading the widgets from the values last stored in ws.
	 */
	public void restorePreviousSettings(){
		initParamValue();
	}

}
