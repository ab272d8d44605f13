/*
 * Edits, saves and selects aberration-level filters in a Swing dialog. A combo lists the workspace
 * filters of type 2. A grid of threshold fields (probe count, region size and average absolute log
 * ratio, each under AMP, GAIN, LOSS and DEL columns) and a nesting level show the selected
 * filter's conditions. createUI must run before showDataInDialog, because getMainPanel creates the
 * combo and fields that showDataInDialog fills and wires up. Selecting a filter deep-copies its
 * conditions into tempConditions and copies their values into the fields; typing and checkbox
 * clicks only set filterUpdated, and saveButtonClicked writes the field texts back into
 * tempConditions, hands them to the filter and persists through a command. Leaving a filter with
 * unsaved edits, by closing, switching, New or Save As, first goes through confirmFilterSave, and
 * in WORK_MODE 3 the chosen filter's id is also stored as a parameter of the current workflow.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Condition;
import com.telvizo.cgh.dal.entity.Conditions;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.Filters;
import com.telvizo.cgh.dal.entity.Workflow;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.MainMenuTabs;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.CGHTextField;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.UserPrivilegesUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * The handlers share four fields: filters, currentFilter, tempConditions and filterUpdated.
 * Changes to currentFilter are normally followed by updateDialogOnFilterChange, so that
 * tempConditions and the fields show the new filter.
 */
public class AberrationFilterDialog extends CGHDialog {

	/**
	 * Filters of type 2 taken from the workspace in showDataInDialog. Combo items are added in
	 * this list's order, so a combo index below filters.size() names the saved filter at the same
	 * index, and an item past that end is a filter that has not been saved yet.
	 */
	Filters filters;
	/**
	 * Filter whose conditions the fields show. It can be an unsaved filter made by New or Save As
	 * that exists only as a combo item, and it is null when no filter of type 2 exists.
	 */
	Filter currentFilter;

	/**
	 * Working copy of currentFilter's conditions. Save writes field values into it and only then
	 * hands it to the filter, followed by a fresh deep copy, so later edits do not reach the saved
	 * filter's own condition objects.
	 */
	Conditions tempConditions;

	/**
	 * Dirty flag set by typed characters and checkbox clicks, and cleared by a completed save, a
	 * filter change or a reset of a saved filter. It enables Save and Reset, and makes close,
	 * selection change, New and Save As ask confirmFilterSave first.
	 */
	boolean filterUpdated = false;	

	/**
	 * Holds Filter objects. The selection listener added in showDataInDialog does most filter
	 * switching, and New, Save As and the unsaved-item cleanup select or remove items in code,
	 * which can fire that listener too; hence the places that detach it.
	 */
	private javax.swing.JComboBox filterComboBox;

	private javax.swing.JButton  newBtn;

	private javax.swing.JButton  saveBtn;

	private javax.swing.JButton  saveAsBtn;

	private javax.swing.JButton  resetBtn;

	private javax.swing.JRadioButton  includeBtn;

	private javax.swing.JRadioButton  excludeBtn;

	private javax.swing.JPanel criteriaPanel;

	/**
	 * With the eleven fields below it forms a three-by-four grid: rows for minimum probe count,
	 * minimum region size and minimum average absolute log ratio, and columns under the AMP, GAIN,
	 * LOSS and DEL headers. Each field maps to one Filter operand whose condition save sets with
	 * operator GTE.
	 */
	private CGHTextField minProbesAmpTextField;

	private CGHTextField minProbesDelTextField;

	private CGHTextField sizeRegionAmpTextField;

	private CGHTextField sizeRegionDelTextField;

	private CGHTextField minAvgAbsLogRatioAmpValue;

	private CGHTextField minAvgAbsLogRatioDelValue;

	private CGHTextField minProbesGainTextField;

	private CGHTextField minProbesLossTextField;

	private CGHTextField sizeRegionGainTextField;

	private CGHTextField sizeRegionLossTextField;

	private CGHTextField minAvgAbsLogRatioGainValue;

	private CGHTextField minAvgAbsLogRatioLossValue;

	/**
	 * Nesting level text, validated as a non-negative integer and written as the value of the
	 * NESTING_FILTER condition. When this dialog creates that condition, it gives it operator LTE.
	 */
	private CGHTextField nestingLevelTextField;

	/**
	 * Row switch for the four probe-count fields. Unchecking it sets them to "0", and
	 * updateDialogOnFilterChange leaves it unchecked when all four read "0", so a zero row and an
	 * unchecked row are the same stored state.
	 */
	private JCheckBox minProbesCheckBox;

	private JCheckBox minSizeRegionCheckBox;

	private JCheckBox minLogRatioCheckBox;
	
	private JCheckBox nestingCheckBox;
	
	/**
	 * When selected, save moves the nesting condition to the front of the condition list.
	 * updateDialogOnFilterChange reads legacy mode back from that position, not from the
	 * LEGACY_NESTING_STRING condition.
	 */
	private JCheckBox useLegacyNesting;

	@Override
	public Dimension getDialogSize(){
		// Fixed 525 by 375 pixel dialog size.
		return new Dimension(525,375);
	}


	@Override
	public String setDialogTitle() {
		return CGHMessages.getMessage(5132);	
	}



	/**
	 * Names given to the row and nesting checkboxes, so the shared applyChanges listener can tell
	 * which box fired by comparing getName() with these constants.
	 */
	private static final String MIN_PROBES_REGION="MIN_PROBES_REGION";

	private static final String MIN_SIZES_REGION ="MIN_SIZES_REGION";

	private static final String MIN_LOG_RATIO_REGION = "MIN_LOG_RATIO_REGION";
	
	private static final String NESTING = "NESTING";

	/**
	 * Set as the legacy checkbox's name, but no branch of applyChanges compares against it, so a
	 * click on that box only marks the filter dirty and refreshes the controls.
	 */
	private static final String USE_LEGACY_NESTING = "USE_LEGACY_NESTING";
	
	/**
	 * Operand name of the condition that records legacy nesting mode; saveButtonClicked stores it
	 * with operator EQUALS and value "true" or "false".
	 */
	private static final String LEGACY_NESTING_STRING = "Nesting in legacy mode";
	
	/**
	 * Workspace singleton, read for the work mode, the workspace filter list and the selected
	 * workflow, whose name decides single-cell handling in setControlsEnabled.
	 */
	private WorkSpace ws = WorkSpace.getInstance();

	private JTextArea noteBox;

	/**
	 * Puts the main panel across two columns in row 0 and, in row 1, the note on the left and the
	 * Close button on the right. The note takes 0.8 of the horizontal weight, so it wraps beside
	 * the button.
	 */
	@Override
	public void createUI(final JPanel aPanel) {
		aPanel.setLayout(new GridBagLayout());

		aPanel.setBorder(new TitledBorder(CGHMessages.getMessage(5015) + " "+ CGHMessages.getMessage(5132)));


		// Builds every criteria control and assigns the fields, so showDataInDialog works only
		// after this has run.
		final JPanel mainPanel = getMainPanel();

		final JButton closeBtn = new JButton();
		closeBtn.setMnemonic('c');
		closeBtn.setText(CGHMessages.getMessage(5009));
		// Close goes through closeButtonClicked, so unsaved edits are offered for saving before
		// the dialog closes.
		closeBtn.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(final ActionEvent evt){
				closeButtonClicked();
			}
		});
		
		// The text area is made transparent, borderless, word-wrapped and non-editable, so it
		// reads as an italic label that can span several lines.
		noteBox = new JTextArea(CGHMessages.getMessage(32088));
		noteBox.setForeground(Color.black);
		noteBox.setWrapStyleWord(true);
		noteBox.setOpaque(false);
		noteBox.setLineWrap(true);
		noteBox.setBorder(null);		
		noteBox.setEditable(false);
		Font f = noteBox.getFont();
		f = f.deriveFont(Font.ITALIC);
		noteBox.setFont(f);		

		aPanel.add(mainPanel, getConstraints(0,0,2,1,1.0,.8, GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new Insets (10, 10, 0, 0), 0,0));
		aPanel.add(noteBox, getConstraints(0,1,1,1,.8,.2,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,new Insets (5,10,0,0),0,0));
		// In WORK_MODE 3 there is no Close button, and showDataInDialog likewise adds no
		// window-closing hook in that mode.
		if (!Integer.valueOf(3).equals(ws.get(CGHWorkspaceKeys.WORK_MODE))){
			aPanel.add(closeBtn, getConstraints(1,1,1,1,.2,.2,GridBagConstraints.NORTHEAST,GridBagConstraints.NONE,new Insets (0, 0, 20, 15),0,0));
		}
	}

	/**
	 * Closes at once when nothing is dirty. With edits, Yes closes only if saveButtonClicked
	 * succeeds, so failed validation keeps the dialog open; No closes and drops the edits; Cancel
	 * or a dismissed prompt leaves it open.
	 */
	private void closeButtonClicked() {
		if (filterUpdated) {
			int decision = confirmFilterSave();
			if (decision == JOptionPane.YES_OPTION) {
				boolean isFilterSaved = saveButtonClicked();
				if (isFilterSaved) {
					close();
				}
			}
			else if (decision == JOptionPane.NO_OPTION){
				close();
			}
		} else {
			close();
		}
	}


	/**
	 * Creates the filter combo, the criteria grid, the nesting panel and the New, Save, Save As
	 * and Reset buttons, and wires their listeners. It returns them stacked in one GridBag panel:
	 * header in row 0, grid from row 1, nesting from row 7 and buttons from row 11.
	 */
	private JPanel getMainPanel(){
		final JLabel headerText = new JLabel(CGHMessages.getMessage(5010));

		filterComboBox = new JComboBox();
		// Preferred, minimum and maximum size all pin the combo at 350 by 30 pixels, so long
		// filter names do not resize the header.
		Dimension prefSize = new Dimension(350,30);
		filterComboBox.setPreferredSize(prefSize);
		filterComboBox.setMinimumSize(prefSize);
		filterComboBox.setMaximumSize(prefSize);
		filterComboBox.setEditable(false);
		resetBtn = new JButton(CGHMessages.getMessage(5011));
		saveBtn = new JButton(CGHMessages.getMessage(5022) + " " +CGHMessages.getMessage(1101));
		saveAsBtn = new JButton(CGHMessages.getMessage(10028));
		newBtn = new JButton(CGHMessages.getMessage(5014) +" " +CGHMessages.getMessage(1101));
		includeBtn = new JRadioButton();
		excludeBtn = new JRadioButton();
		resetBtn.setMnemonic('r');
		saveBtn.setMnemonic('s');
		saveAsBtn.setMnemonic('a');
		newBtn.setMnemonic('n');
		includeBtn.setMnemonic('i');
		excludeBtn.setMnemonic('e');
		criteriaPanel = new JPanel();
		// Reset needs no privilege check, unlike the three buttons below.
		resetBtn.addActionListener(new ActionListener(){
			@Override
            public void actionPerformed(final ActionEvent evt){
				resetButtonCLicked();
			}
		});
		// Save, Save As and New each check the "Configure Settings" privilege on every click;
		// without it an error dialog is shown and nothing in the dialog changes.
		saveBtn.addActionListener(new ActionListener(){
			@Override
            public void actionPerformed(final ActionEvent evt){
				//Requires the "Configure Settings" privilege.
				boolean check = UserPrivilegesUtil.isCurrentUserHasPrvlg("Configure Settings");
				if (check){
					saveButtonClicked();
				}else {
					CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE, new Object[] {"Configure Settings" }), 
							CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
				}				

			}
		});
		saveAsBtn.addActionListener(new ActionListener(){
			@Override
            public void actionPerformed(final ActionEvent evt){
				//Requires the "Configure Settings" privilege.
				boolean check = UserPrivilegesUtil.isCurrentUserHasPrvlg("Configure Settings");
				if (check){
					saveAsFilterButtonClicked();
				}else {
					CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE, new Object[] {"Configure Settings" }), 
							CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		newBtn.addActionListener(new ActionListener(){
			@Override
            public void actionPerformed(final ActionEvent evt){
				//Requires the "Configure Settings" privilege.
				boolean check = UserPrivilegesUtil.isCurrentUserHasPrvlg("Configure Settings");
				if (check){
					newButtonCLicked();
				}else {
					CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE, new Object[] {"Configure Settings" }), 
							CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		final ButtonGroup aGroup = new ButtonGroup();
		includeBtn.setText(CGHMessages.getMessage(5101));
		excludeBtn.setText(CGHMessages.getMessage(5102));
		aGroup.add(includeBtn);
		aGroup.add(excludeBtn);

		criteriaPanel.setLayout(new GridBagLayout());
		criteriaPanel.setOpaque(false);

		// The name lets applyChanges identify this box among the checkboxes that share it.
		minProbesCheckBox = new JCheckBox(CGHMessages.getMessage(32075));
		minProbesCheckBox.setName(MIN_PROBES_REGION);

		// Each field gets its own CGHKeyAdaptor, which uses the event source to tell which field
		// and row it is checking.
		minProbesAmpTextField = new CGHTextField();
		minProbesAmpTextField.addKeyListener(new CGHKeyAdaptor());
		minProbesDelTextField = new CGHTextField();
		minProbesDelTextField.addKeyListener(new CGHKeyAdaptor());
		
		minProbesGainTextField = new CGHTextField();
		minProbesGainTextField.addKeyListener(new CGHKeyAdaptor());
		
		minProbesLossTextField = new CGHTextField();
		minProbesLossTextField.addKeyListener(new CGHKeyAdaptor());

		minSizeRegionCheckBox = new JCheckBox(CGHMessages.getMessage(32076));
		minSizeRegionCheckBox.setName(MIN_SIZES_REGION);
		sizeRegionAmpTextField = new CGHTextField();
		sizeRegionAmpTextField.addKeyListener(new CGHKeyAdaptor());
		sizeRegionDelTextField = new CGHTextField();
		sizeRegionDelTextField.addKeyListener(new CGHKeyAdaptor());
		
		sizeRegionGainTextField = new CGHTextField();
		sizeRegionGainTextField.addKeyListener(new CGHKeyAdaptor());
		
		sizeRegionLossTextField = new CGHTextField();
		sizeRegionLossTextField.addKeyListener(new CGHKeyAdaptor());

		minLogRatioCheckBox = new JCheckBox(CGHMessages.getMessage(32077));
		minLogRatioCheckBox.setName(MIN_LOG_RATIO_REGION);
		minAvgAbsLogRatioAmpValue = new CGHTextField();
		minAvgAbsLogRatioAmpValue.addKeyListener(new CGHKeyAdaptor());
		minAvgAbsLogRatioDelValue = new CGHTextField();
		minAvgAbsLogRatioDelValue.addKeyListener(new CGHKeyAdaptor());

		minAvgAbsLogRatioGainValue = new CGHTextField();
		minAvgAbsLogRatioGainValue.addKeyListener(new CGHKeyAdaptor());
		
		minAvgAbsLogRatioLossValue = new CGHTextField();
		minAvgAbsLogRatioLossValue.addKeyListener(new CGHKeyAdaptor());
		
		// Header labels sit in columns 1 to 4 of row 0. Each criteria row places its Amp, Gain,
		// Loss and Del fields in the same columns, so the column numbers here must match the
		// header order.
		criteriaPanel.add(new JLabel(CGHMessages.getMessage(CYTOMessageKeys.AMP)), getConstraints(1, 0, 1, 1, 0.5, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
		criteriaPanel.add(new JLabel(CGHMessages.getMessage(CYTOMessageKeys.GAIN)), getConstraints(2, 0, 1, 1, 0.5, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
		criteriaPanel.add(new JLabel(CGHMessages.getMessage(CYTOMessageKeys.LOSS)), getConstraints(3, 0, 1, 1, 0.5, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
		criteriaPanel.add(new JLabel(CGHMessages.getMessage(CYTOMessageKeys.DEL)), getConstraints(4, 0, 1, 1, 0.5, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0), 0, 0));
		criteriaPanel.add(minProbesCheckBox, getConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		criteriaPanel.add(minProbesAmpTextField, getConstraints(1, 1, 1, 1, 0.5, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
		criteriaPanel.add(minProbesGainTextField, getConstraints(2, 1, 1, 1, 0.5, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
		criteriaPanel.add(minProbesLossTextField, getConstraints(3, 1, 1, 1, 0.5, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
		criteriaPanel.add(minProbesDelTextField, getConstraints(4, 1, 1, 1, 0.5, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0), 0, 0));
		criteriaPanel.add(minSizeRegionCheckBox, getConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		criteriaPanel.add(sizeRegionAmpTextField, getConstraints(1, 2, 1, 1, 0.5, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
		criteriaPanel.add(sizeRegionGainTextField, getConstraints(2, 2, 1, 1, 0.5, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
		criteriaPanel.add(sizeRegionLossTextField, getConstraints(3, 2, 1, 1, 0.5, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
		criteriaPanel.add(sizeRegionDelTextField, getConstraints(4, 2, 1, 1, 0.5, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0), 0, 0));
		criteriaPanel.add(minLogRatioCheckBox, getConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		criteriaPanel.add(minAvgAbsLogRatioAmpValue, getConstraints(1, 3, 1, 1, 0.5, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
		criteriaPanel.add(minAvgAbsLogRatioGainValue, getConstraints(2, 3, 1, 1, 0.5, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
		criteriaPanel.add(minAvgAbsLogRatioLossValue, getConstraints(3, 3, 1, 1, 0.5, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
		criteriaPanel.add(minAvgAbsLogRatioDelValue, getConstraints(4, 3, 1, 1, 0.5, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0), 0, 0));
		
		criteriaPanel.setPreferredSize(new Dimension(700, 100));
		criteriaPanel.setMinimumSize(new Dimension(700, 100));

		final JPanel buttonPanel = new JPanel(new GridLayout(1, 5, 5, 5));
		buttonPanel.setOpaque(false);
		buttonPanel.add(newBtn);
		buttonPanel.add(saveBtn);
		buttonPanel.add(saveAsBtn);
		buttonPanel.add(resetBtn);
		
		//Nesting Panel----------------------------------------------------------------------------------------------
		nestingCheckBox = new JCheckBox(CGHMessages.getMessage(32078));
		nestingCheckBox.setName(NESTING);

		
		nestingLevelTextField = new CGHTextField();
		nestingLevelTextField.addKeyListener(new CGHKeyAdaptor());
		
		// Starts unselected and disabled; it is enabled when the nesting box is checked or a
		// loaded filter has a nesting condition.
		useLegacyNesting = new JCheckBox(CGHMessages.getMessage(32086));
		useLegacyNesting.setName(USE_LEGACY_NESTING);
		useLegacyNesting.setSelected(false);
		useLegacyNesting.setEnabled(false);
		
		JPanel nestingPanel = new JPanel(new GridBagLayout());
		nestingPanel.setOpaque(false);
		nestingPanel.setBorder(MainMenuTabs.Panel_South_Border);
		nestingPanel.add(nestingCheckBox, getConstraints(0, 0, 1, 1, 0.0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
		nestingPanel.add(nestingLevelTextField, getConstraints(1, 0, 1, 1,0.2, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,10,5,0),0,0));
		// The strut has weight 0.9 against the text field's 0.2, so it takes most spare width and
		// the nesting field stays narrow.
		nestingPanel.add(Box.createHorizontalStrut(10),getConstraints(2, 0, 1, 1,0.9, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,10,5,0),0,0));
		nestingPanel.add(useLegacyNesting, getConstraints(0, 1, 1, 1, 0.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 0), 0, 0));
	
		//Nesting Panel----------------------------------------------------------------------------------------------
		
		ActionListener applyChanges = new ActionListener(){
			@Override
            public void actionPerformed(final ActionEvent evt){
				filterUpdated = true;
				// Runs before the per-box branches, so for the nesting box the branch below can
				// disable the level field that setControlsEnabled has just enabled.
				setControlsEnabled(true);
				JCheckBox chkBox = (JCheckBox)evt.getSource();
				if (!chkBox.isSelected()){
					if (chkBox.getName().equals(MIN_PROBES_REGION)){
						minProbesAmpTextField.setText("0");
						minProbesDelTextField.setText("0");
						minProbesAmpTextField.setEditable(chkBox.isSelected());
						minProbesDelTextField.setEditable(chkBox.isSelected());
						minProbesGainTextField.setText("0");
						minProbesLossTextField.setText("0");
						minProbesGainTextField.setEditable(chkBox.isSelected());
						minProbesLossTextField.setEditable(chkBox.isSelected());
					}else if (chkBox.getName().equals(MIN_SIZES_REGION)) {
						sizeRegionAmpTextField.setText("0.0");
						sizeRegionDelTextField.setText("0.0");
						sizeRegionAmpTextField.setEditable(chkBox.isSelected());
						sizeRegionDelTextField.setEditable(chkBox.isSelected());
						sizeRegionGainTextField.setText("0.0");
						sizeRegionLossTextField.setText("0.0");
						sizeRegionGainTextField.setEditable(chkBox.isSelected());
						sizeRegionLossTextField.setEditable(chkBox.isSelected());						
					} else if (chkBox.getName().equals(MIN_LOG_RATIO_REGION)) {
						minAvgAbsLogRatioAmpValue.setText("0.0");
						minAvgAbsLogRatioDelValue.setText("0.0");
						minAvgAbsLogRatioAmpValue.setEditable(chkBox.isSelected());
						minAvgAbsLogRatioDelValue.setEditable(chkBox.isSelected());
						minAvgAbsLogRatioGainValue.setText("0.0");
						minAvgAbsLogRatioLossValue.setText("0.0");
						minAvgAbsLogRatioGainValue.setEditable(chkBox.isSelected());
						minAvgAbsLogRatioLossValue.setEditable(chkBox.isSelected());						
					}
					else if (chkBox.getName().equals(NESTING)) {
						// Unchecking nesting empties and disables the level field; save then
						// removes the nesting condition instead of validating this empty text.
						nestingLevelTextField.setText("");
						nestingLevelTextField.setEnabled(chkBox.isSelected());
					}
				} else {
					if (chkBox.getName().equals(MIN_PROBES_REGION)){
						minProbesAmpTextField.setEditable(chkBox.isSelected());
						minProbesDelTextField.setEditable(chkBox.isSelected());
						minProbesGainTextField.setEditable(chkBox.isSelected());
						minProbesLossTextField.setEditable(chkBox.isSelected());
					}else if (chkBox.getName().equals(MIN_SIZES_REGION)){
						sizeRegionAmpTextField.setEditable(chkBox.isSelected());
						sizeRegionDelTextField.setEditable(chkBox.isSelected());
						sizeRegionGainTextField.setEditable(chkBox.isSelected());
						sizeRegionLossTextField.setEditable(chkBox.isSelected());
					} else if (chkBox.getName().equals(MIN_LOG_RATIO_REGION))  {
						minAvgAbsLogRatioAmpValue.setEditable(chkBox.isSelected());
						minAvgAbsLogRatioDelValue.setEditable(chkBox.isSelected());
						minAvgAbsLogRatioGainValue.setEditable(chkBox.isSelected());
						minAvgAbsLogRatioLossValue.setEditable(chkBox.isSelected());
					}
				}
				// Runs for both states: the legacy box follows the nesting box's state for
				// enabling and is cleared every time, so toggling nesting switches legacy mode
				// off.
				if (chkBox.getName().equals(NESTING)) {
					useLegacyNesting.setEnabled(chkBox.isSelected());
					useLegacyNesting.setSelected(false);
				}
			}
		};
		// useLegacyNesting shares this listener too; its name matches no branch, so clicking it
		// only marks the filter dirty.
		minProbesCheckBox.addActionListener(applyChanges);
		minSizeRegionCheckBox.addActionListener(applyChanges);
		minLogRatioCheckBox.addActionListener(applyChanges);
		nestingCheckBox.addActionListener(applyChanges);
		useLegacyNesting.addActionListener(applyChanges);
		// The level field stays read-only until a filter is loaded and setControlsEnabled or
		// updateDialogOnFilterChange unlocks it.
		nestingLevelTextField.setEditable(false);
		
		final JPanel headerPanel = new JPanel(new GridBagLayout());
		headerPanel.setOpaque(false);

		headerPanel.add(headerText, getConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(2, 5, 5, 5),0,0));
		headerPanel.add(filterComboBox, getConstraints(1,0,1,1,.5,.5,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,new Insets(2, 0, 5, 5),0,0));

		final JPanel aMainPanel = new JPanel(new GridBagLayout());
		
		aMainPanel.add(headerPanel, getConstraints(0,0,4,1,0.0,0.0,GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(2, 5, 5, 5),0,0));
		aMainPanel.add(criteriaPanel, getConstraints(0,1,2,4,1.0,1.0,GridBagConstraints.NORTH, GridBagConstraints.BOTH,new Insets(0, 5, 0, 5),0,0));
		aMainPanel.add(nestingPanel, getConstraints(0,7,3,3,1.0,0.00,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,new Insets(5, 5, 5, 10),0,0));
		
		aMainPanel.add(buttonPanel, getConstraints(0,11,1,5,1.0,0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets (5, 5, 5, 10),0,0));
		return aMainPanel;
	}

	/**
	 * Copies the selected filter under a new name. With pending edits, Cancel aborts and Yes
	 * aborts if the save fails; any other answer, including a dismissed prompt, carries on without
	 * saving. The copy starts from the selected filter's stored conditions, is added to the combo
	 * unsaved, and is left dirty, so leaving it asks to save.
	 */
	protected void saveAsFilterButtonClicked() {
		if (filterUpdated) {
			final int decision = confirmFilterSave();
			if (decision == JOptionPane.CANCEL_OPTION) {
				return;
			}else if (decision == JOptionPane.YES_OPTION) {
				final boolean isFilterSaved = saveButtonClicked();
				if (!isFilterSaved) {
					return;
				}
			}
		}

		// The base is re-read from the combo and its stored conditions are deep-copied, so field
		// edits dropped by No are not carried into the copy.
		currentFilter = (Filter)filterComboBox.getSelectedItem();
		// A cancelled or blank name ends the action here with nothing added.
		final String newFilterName = Filters.getNewFilterName(dlg);
		if ((newFilterName == null) || (newFilterName.trim().length() == 0)){			
			return;
		}
		tempConditions = (Conditions)CGHUtil.deepCopy(currentFilter.getConditions());
		
		// createNewAberrationFilter supplies the type and resets the checkboxes; its default
		// conditions are replaced by the copied ones two lines later.
		currentFilter = createNewAberrationFilter();
		currentFilter.setName(newFilterName);
		currentFilter.setConditions(tempConditions);
		// filterUpdated is cleared before selecting, so the combo listener fired by the selection
		// does not prompt. With no prompt, its decision stays 0, the value of
		// JOptionPane.YES_OPTION, so it keeps the unsaved item.
		filterComboBox.addItem(currentFilter);

		filterUpdated = false;
		filterComboBox.setSelectedItem(currentFilter);

		// getIndexOfFilterFromFilterList gives -1 when the filter is not found; the selection is
		// then left as setSelectedItem made it.
		final int index = CytoUtil.getIndexOfFilterFromFilterList(filterComboBox, currentFilter);
		if (index != -1)
			filterComboBox.setSelectedIndex(index);

		// The fields are refilled from the copy, then the filter is marked dirty so Save is
		// enabled and the unsaved copy prompts before it is left. Reset is turned off, although
		// setControlsEnabled has just enabled it from the dirty flag.
		updateDialogOnFilterChange();
		filterUpdated = true;
		setControlsEnabled(true);
		resetBtn.setEnabled(false);

	}

	/**
	 * Starts a filter with default thresholds under a new name. Pending edits are handled as in
	 * Save As, except that both Cancel and a dismissed prompt abort. On No, an unsaved current
	 * filter is also removed from the combo before the new one is made.
	 */
	private void newButtonCLicked() {
		if (filterUpdated) {
			final int decision = confirmFilterSave();
			if (decision == JOptionPane.CANCEL_OPTION || decision == JOptionPane.CLOSED_OPTION) {
				return;
			}else if (decision == JOptionPane.YES_OPTION) {
				final boolean isFilterSaved = saveButtonClicked();
				if (!isFilterSaved) {
					return;
				}
			} else {
				// An unsaved filter is recognised by its name being absent from the full workspace
				// filter list, not only from the type-2 list.
				final Filter currFilter = ws.getFilters().getFilterByName(currentFilter.getName());
				if (currFilter == null)
				{
					// The combo listeners are detached while the unsaved item is removed, so the
					// removal does not run the selection handler with its prompts and fallback
					// logic; afterwards they are added back in the same order.
					final ActionListener[] actionListeners = filterComboBox.getActionListeners();
					if(actionListeners != null && actionListeners.length>0) 
					{
						for (int i = 0; i < actionListeners.length; i++) 
						{
							filterComboBox.removeActionListener(actionListeners[i]);
						}
					}
					filterComboBox.removeItem(currentFilter);					
					// Whatever item the combo now shows becomes current, and its read-only flag
					// decides whether the fields are editable.
					currentFilter = (Filter)filterComboBox.getSelectedItem();
					if(actionListeners != null && actionListeners.length>0) 
					{
						for (int i = 0; i < actionListeners.length; i++) 
						{
							filterComboBox.addActionListener(actionListeners[i]);
						}
					}
					if (currentFilter != null) {
						setEditableBtnsStatus(!currentFilter.isReadOnly());
						saveAsBtn.setEnabled(true);
					}
					updateDialogOnFilterChange();

				}
			}
			// Cleared after either a Yes or a No, so the steps below do not treat the old edits as
			// pending.
			filterUpdated = false;
		}

		final String newFilterName = Filters.getNewFilterName(dlg);
		if (newFilterName == null || newFilterName.trim().length() == 0) {
			return;
		}

		// The new filter gets default conditions: probe-count thresholds "3", region size and log
		// ratio thresholds "0.0", and nesting LTE "100", with all four checkboxes selected.
		currentFilter = createNewAberrationFilter();
		currentFilter.setName(newFilterName);
		filterComboBox.addItem(currentFilter);
		// The working copy is taken from the defaults, so the fields show them once
		// updateDialogOnFilterChange runs.
		tempConditions = (Conditions)CGHUtil.deepCopy(currentFilter.getConditions());
		filterUpdated = false;
		filterComboBox.setSelectedItem(currentFilter);

		final int index = CytoUtil.getIndexOfFilterFromFilterList(filterComboBox,
				currentFilter);
		if (index != -1) 
			filterComboBox.setSelectedIndex(index);

		updateDialogOnFilterChange();
		// Marked dirty right after loading, so a brand-new filter must be saved or discarded
		// before it is left.
		filterUpdated = true;
		setControlsEnabled(true);
		resetBtn.setEnabled(false);

	}

	/**
	 * Writes the field values into tempConditions and commits them to currentFilter. It returns
	 * false only when validation fails; with nothing dirty it skips all writing, resets the
	 * buttons and returns true. Close, New, Save As and the selection handler use that result to
	 * decide whether to go on.
	 */
	private boolean saveButtonClicked(){
		int nestingConditionIndex;
		// nestingConditionIndex stays -1 unless the nesting condition's position is looked up
		// below; 0 means it had been first and is no longer at the front.
		if (filterUpdated) {
			boolean isInputValid = validateUserInput();
			if (!isInputValid) {
				return false;
			}			
			Condition nestingCondition = null;
			Condition legacyModeCondition = null;
			nestingConditionIndex = -1;
			// Looked up before branching, because the legacy, non-legacy and unchecked cases all
			// need to know whether the condition exists and where it is.
			nestingCondition = tempConditions.getConditionByOperandName(Filter.NESTING_FILTER);
			if(nestingCheckBox.isSelected()) {				
				// A filter without a nesting condition gets one appended, with operator LTE and
				// the typed level.
				if (nestingCondition == null) {
					nestingCondition = createAberrationCondition(Filter.NESTING_FILTER, "LTE", nestingLevelTextField.getText());				
					tempConditions.add(nestingCondition);	
				}
				// Legacy mode puts the nesting condition first with an empty joiner and records a
				// LEGACY_NESTING_STRING condition of "true". Example with the default list [min
				// probes amp, nesting, ...]: removing index 1 and inserting at 0 gives [nesting,
				// min probes amp, ...], and min probes amp gets "AND" further down.
				if(useLegacyNesting.isSelected()) {
					tempConditions.removeConditionAt(tempConditions.getConditionList().indexOf(nestingCondition));
					String value = nestingLevelTextField.getText();
					if(! value.equals(nestingCondition.getValue())) {
						nestingCondition.setValue(value);
					}		
					tempConditions.addConditionAtIndex(0, nestingCondition);
					nestingCondition.setPrevConditionOperator("");
					legacyModeCondition = tempConditions.getConditionByOperandName(LEGACY_NESTING_STRING);
					if(legacyModeCondition == null) {
						legacyModeCondition = createAberrationCondition(LEGACY_NESTING_STRING, "EQUALS", "true");
						tempConditions.add(legacyModeCondition);
					} else {
						legacyModeCondition.setValue("true");
					}
				} else {
					// Non-legacy mode moves a leading nesting condition to the end with an "AND"
					// joiner, so it is no longer at index 0, which updateDialogOnFilterChange
					// reads as legacy mode. It then stores the level and sets the legacy condition
					// to "false".
					nestingConditionIndex = tempConditions.getConditionList().indexOf(nestingCondition);
					if(nestingConditionIndex == 0) {
						tempConditions.removeConditionAt(0);
						nestingCondition.setPrevConditionOperator("AND");
						tempConditions.add(nestingCondition);
					}
					nestingCondition.setValue(nestingLevelTextField.getText());
					legacyModeCondition = tempConditions.getConditionByOperandName(LEGACY_NESTING_STRING);
					if(legacyModeCondition == null) {
						legacyModeCondition = createAberrationCondition(LEGACY_NESTING_STRING, "EQUALS", "false");
						tempConditions.add(legacyModeCondition);
					} else {
						legacyModeCondition.setValue("false");
					}
				}
			} else {
				// With nesting unchecked, the nesting condition is removed; any
				// LEGACY_NESTING_STRING condition stays in the list unchanged.
				if(nestingCondition != null) {
					nestingConditionIndex = tempConditions.getConditionList().indexOf(nestingCondition);
					tempConditions.removeConditionAt(nestingConditionIndex);
				}
			}			
			
			// The twelve threshold conditions below are looked up by operand and used without a
			// null check, so tempConditions has to contain all of them, as filters built by
			// createNewAberrationFilter do. An unchecked row writes "0" for probe counts or "0.0"
			// otherwise, and each condition gets operator GTE.
			Condition minPropbeAmpCondition = null;
			minPropbeAmpCondition = tempConditions.getConditionByOperandName(Filter.MIN_PROBES_AMPLIFICATION);
			if(minProbesCheckBox.isSelected()) {
				minPropbeAmpCondition.setValue(minProbesAmpTextField.getText());
			} else {
				minPropbeAmpCondition.setValue("0");
			}
			// When the nesting condition has left the front, min probes amp loses its joiner. This
			// matches createAberrationCondition, which gives that operand alone no "AND".
			if(nestingConditionIndex == 0) {
				minPropbeAmpCondition.setPrevConditionOperator("");
			}
			// In legacy mode nesting leads the list, so min probes amp needs the "AND" joiner.
			if(useLegacyNesting.isSelected()) {
				minPropbeAmpCondition.setPrevConditionOperator("AND");
			}
			minPropbeAmpCondition.setOperator("GTE");
			
			Condition sizeRegionAmpCondition = null;
			sizeRegionAmpCondition = tempConditions.getConditionByOperandName(Filter.MIN_SIZE_REGION_AMPLIFICATION);
			if(minSizeRegionCheckBox.isSelected()) {
				sizeRegionAmpCondition.setValue(sizeRegionAmpTextField.getText());
			} else {
				sizeRegionAmpCondition.setValue("0.0");
			}
			sizeRegionAmpCondition.setOperator("GTE");
			
			Condition minLogRatioAmpCondition = null;
			minLogRatioAmpCondition = tempConditions.getConditionByOperandName(Filter.MIN_LOGRATIO_AMPLIFICATION);
			if(minLogRatioCheckBox.isSelected()) {
				minLogRatioAmpCondition.setValue(minAvgAbsLogRatioAmpValue.getText());
			} else {
				minLogRatioAmpCondition.setValue("0.0");
			}
			minLogRatioAmpCondition.setOperator("GTE");
			
			Condition minPropbeDelCondition = null;
			minPropbeDelCondition = tempConditions.getConditionByOperandName(Filter.MIN_PROBES_DELETION);
			if(minProbesCheckBox.isSelected()) {
				minPropbeDelCondition.setValue(minProbesDelTextField.getText());
			} else {
				minPropbeDelCondition.setValue("0");
			}
			minPropbeDelCondition.setOperator("GTE");
			
			Condition sizeRegionDelCondition = null;
			sizeRegionDelCondition = tempConditions.getConditionByOperandName(Filter.MIN_SIZE_REGION_DELETION);
			if(minSizeRegionCheckBox.isSelected()) {
				sizeRegionDelCondition.setValue(sizeRegionDelTextField.getText());
			} else {
				sizeRegionDelCondition.setValue("0.0");
			}
			sizeRegionDelCondition.setOperator("GTE");
			
			Condition minLogRatioDelCondition = null;
			minLogRatioDelCondition = tempConditions.getConditionByOperandName(Filter.MIN_LOGRATIO_DELETION);
			if(minLogRatioCheckBox.isSelected()) {
				minLogRatioDelCondition.setValue(minAvgAbsLogRatioDelValue.getText());
			} else {
				minLogRatioDelCondition.setValue("0.0");
			}
			minLogRatioDelCondition.setOperator("GTE");

			Condition minPropbeGainCondition = null;
			minPropbeGainCondition = tempConditions.getConditionByOperandName(Filter.MIN_PROBES_GAIN);
			if(minProbesCheckBox.isSelected()) {
				minPropbeGainCondition.setValue(minProbesGainTextField.getText());
			} else {
				minPropbeGainCondition.setValue("0");
			}
			minPropbeGainCondition.setOperator("GTE");
			
			Condition sizeRegionGainCondition = null;
			sizeRegionGainCondition = tempConditions.getConditionByOperandName(Filter.MIN_SIZE_REGION_GAIN);
			if(minSizeRegionCheckBox.isSelected()) {
				sizeRegionGainCondition.setValue(sizeRegionGainTextField.getText());
			} else {
				sizeRegionGainCondition.setValue("0.0");
			}
			sizeRegionGainCondition.setOperator("GTE");
			
			Condition minLogRatioGainCondition = null;
			minLogRatioGainCondition = tempConditions.getConditionByOperandName(Filter.MIN_LOGRATIO_GAIN);
			if(minLogRatioCheckBox.isSelected()) {
				minLogRatioGainCondition.setValue(minAvgAbsLogRatioGainValue.getText());
			} else {
				minLogRatioGainCondition.setValue("0.0");
			}
			minLogRatioGainCondition.setOperator("GTE");
			
			Condition minProbeLossCondition = null;
			minProbeLossCondition = tempConditions.getConditionByOperandName(Filter.MIN_PROBES_LOSS);
			if(minProbesCheckBox.isSelected()) {
				minProbeLossCondition.setValue(minProbesLossTextField.getText());
			} else {
				minProbeLossCondition.setValue("0");
			}
			minProbeLossCondition.setOperator("GTE");
			
			Condition sizeRegionLossCondition = null;
			sizeRegionLossCondition = tempConditions.getConditionByOperandName(Filter.MIN_SIZE_REGION_LOSS);
			if(minSizeRegionCheckBox.isSelected()) {
				sizeRegionLossCondition.setValue(sizeRegionLossTextField.getText());
			} else {
				sizeRegionLossCondition.setValue("0.0");
			}
			sizeRegionLossCondition.setOperator("GTE");
			
			Condition minLogRatioLossCondition = null;
			minLogRatioLossCondition = tempConditions.getConditionByOperandName(Filter.MIN_LOGRATIO_LOSS);
			if(minLogRatioCheckBox.isSelected()) {
				minLogRatioLossCondition.setValue(minAvgAbsLogRatioLossValue.getText());
			} else {
				minLogRatioLossCondition.setValue("0.0");
			}
			minLogRatioLossCondition.setOperator("GTE");
			
			currentFilter.setConditions(tempConditions);
			// Every save marks the filter as including.
			currentFilter.setIncludingFilter(true) ;
			//Work on a separate copy so that further edits don't change the saved filter's conditions
			tempConditions = (Conditions)CGHUtil.deepCopy(currentFilter.getConditions());
			
			// A filter not yet in this dialog's list is new: it gets a unique id and is added both
			// to the local type-2 list and to the workspace list. In WORK_MODE 3 its id is also
			// stored in the current workflow.
			if (!filters.contains(currentFilter)) {
				currentFilter.setId(CGHUtil.getUniqueId(currentFilter));
				filters.addFilter(currentFilter, false);
				ws.getFilters().addFilter(currentFilter, true);
				if(Integer.valueOf(3).equals(ws.get(CGHWorkspaceKeys.WORK_MODE))){
					//Associating the filter Id with analysis workflow
					saveFilterId(currentFilter.getId());
				}
			}
			callCommand("SAVE_APPLICATION_DATA_CONFIG");
			// After persisting, the filter becomes read-only with entity type 1, and
			// setEditableBtnsStatus(false) locks the fields, checkboxes, Save and Reset.
			currentFilter.setReadOnly(true);
			currentFilter.setEntityType(1);
			setEditableBtnsStatus(!currentFilter.isReadOnly());
		}
		// Reached with or without a save, so a call with nothing dirty still re-enables Save As
		// and New.
		filterUpdated = false;
		saveAsBtn.setEnabled(true);
		newBtn.setEnabled(true);
		return true;
	}
	
	/**
	 * Stores filterId in the current workflow's APPLIED_ABERRATION_LEVEL_FILTER_ID parameter and
	 * marks the parameter panel dirty when the value changes. If the parameter exists, a null id
	 * writes "" without marking dirty, two empty ids do nothing, and a different id, compared
	 * ignoring case, is written. If the parameter is absent, the id is written as given. Example:
	 * stored "ab12" and new "AB12" count as equal, so nothing is written.
	 */
	private void saveFilterId(String filterId) {
		String filterIdStr = CGHUtil.getParameterValueofCurrentWorkflow("APPLIED_ABERRATION_LEVEL_FILTER_ID");
		if(filterIdStr != null ) {
			if(filterId == null) {
				CGHUtil.saveParameterInCurrentWorkflow(99, "APPLIED_ABERRATION_LEVEL_FILTER_ID", 
						"APPLIED_ABERRATION_LEVEL_FILTER_ID",
						"String", "");
			} else {
				if (filterId.length() == 0  && filterIdStr.length() ==0 ) return;
				if (! filterIdStr.equalsIgnoreCase(filterId)) {
					CGHUtil.saveParameterInCurrentWorkflow(99, "APPLIED_ABERRATION_LEVEL_FILTER_ID", 
							"APPLIED_ABERRATION_LEVEL_FILTER_ID",
							"String", filterId);
					enableSaveButton();
				}
			}
		}else { 
			CGHUtil.saveParameterInCurrentWorkflow(99, "APPLIED_ABERRATION_LEVEL_FILTER_ID", 
					"APPLIED_ABERRATION_LEVEL_FILTER_ID",
					"String", filterId);				
			enableSaveButton();
		}
	}
	
	/**
	 * Looks up the aberration filter parameter panel by class name, marks it dirty and notifies a
	 * parameter change. Lookup exceptions are printed and not rethrown, so a failure leaves the
	 * workflow parameter written but the panel unmarked.
	 */
	private void enableSaveButton() {
		ParameterDialogManager paramDlgMgr = ParameterDialogManager.getInstance();		
		try {
			((AberrationFilterParamPanel)paramDlgMgr.getParameterPanel(
					"com.telvizo.cgh.ui.components.dialogs.AberrationFilterParamPanel")).setDirty(true);
			paramDlgMgr.notifyParamterChange();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds a type-2 filter with thirteen conditions in a fixed order, min probes amp first and
	 * nesting second, so updateDialogOnFilterChange reads it as non-legacy. It also resets the
	 * checkboxes, which updateDialogOnFilterChange later sets again from the conditions.
	 */
	private Filter createNewAberrationFilter() {
		Filter aNewFilter = new Filter();
		aNewFilter.setType(2);
		Condition minProbesAmpCondition = createAberrationCondition(Filter.MIN_PROBES_AMPLIFICATION, "GTE", "3");
		aNewFilter.getConditions().add(minProbesAmpCondition);
		Condition nestingCondition = createAberrationCondition(Filter.NESTING_FILTER, "LTE", "100");
		aNewFilter.getConditions().add(nestingCondition);
		Condition minLogRatioAmpCondition = createAberrationCondition(Filter.MIN_LOGRATIO_AMPLIFICATION, "GTE", "0.0");		
		aNewFilter.getConditions().add(minLogRatioAmpCondition);
		Condition sizeRegionAmpCondition = createAberrationCondition(Filter.MIN_SIZE_REGION_AMPLIFICATION, "GTE", "0.0");		
		aNewFilter.getConditions().add(sizeRegionAmpCondition);
		Condition sizeRegionDelCondition = createAberrationCondition(Filter.MIN_SIZE_REGION_DELETION, "GTE", "0.0");		
		aNewFilter.getConditions().add(sizeRegionDelCondition);
		Condition minProbesDelCondition = createAberrationCondition(Filter.MIN_PROBES_DELETION, "GTE", "3");		
		aNewFilter.getConditions().add(minProbesDelCondition);
		Condition minLogRatioDelCondition = createAberrationCondition(Filter.MIN_LOGRATIO_DELETION, "GTE", "0.0");		
		aNewFilter.getConditions().add(minLogRatioDelCondition);
		Condition minProbesGainCondition = createAberrationCondition(Filter.MIN_PROBES_GAIN, "GTE", "3");
		aNewFilter.getConditions().add(minProbesGainCondition);
		Condition minLogRatioGainCondition = createAberrationCondition(Filter.MIN_LOGRATIO_GAIN, "GTE", "0.0");		
		aNewFilter.getConditions().add(minLogRatioGainCondition);
		Condition sizeRegionGainCondition = createAberrationCondition(Filter.MIN_SIZE_REGION_GAIN, "GTE", "0.0");		
		aNewFilter.getConditions().add(sizeRegionGainCondition);
		Condition sizeRegionLossCondition = createAberrationCondition(Filter.MIN_SIZE_REGION_LOSS, "GTE", "0.0");		
		aNewFilter.getConditions().add(sizeRegionLossCondition);
		Condition minProbesLossCondition = createAberrationCondition(Filter.MIN_PROBES_LOSS, "GTE", "3");		
		aNewFilter.getConditions().add(minProbesLossCondition);
		Condition minLogRatioLossCondition = createAberrationCondition(Filter.MIN_LOGRATIO_LOSS, "GTE", "0.0");		
		aNewFilter.getConditions().add(minLogRatioLossCondition);
		// The level field is disabled even though nesting is checked; the setControlsEnabled(true)
		// call that New and Save As make afterwards enables it again.
		nestingLevelTextField.setEnabled(false);
		minProbesCheckBox.setSelected(true);
		minSizeRegionCheckBox.setSelected(true);
		minLogRatioCheckBox.setSelected(true);
		nestingCheckBox.setSelected(true);
		useLegacyNesting.setSelected(false);
		return aNewFilter;
	}
	
	/**
	 * Every operand except MIN_PROBES_AMPLIFICATION gets the "AND" joiner, so a list that starts
	 * with min probes amp has no joiner before its first condition. The "EQUALS" operator set
	 * first is replaced by the operator argument.
	 */
	private Condition createAberrationCondition(String operand, String operator, String value) {
		Condition aNewCondition = new Condition();
		aNewCondition.setOperand(operand);
		aNewCondition.setOperator("EQUALS");
		if (!operand.equals(Filter.MIN_PROBES_AMPLIFICATION))
			aNewCondition.setPrevConditionOperator("AND");
		aNewCondition.setOperator(operator);
		aNewCondition.setValue(value);
		return aNewCondition;
	}

	/**
	 * Reloads the fields from currentFilter's stored conditions, dropping edits. The dirty flag is
	 * cleared only for a filter already in the list, so an unsaved New or Save As filter still
	 * prompts when it is left.
	 */
	private void resetButtonCLicked() {
		if (filters.contains(currentFilter)) {
			filterUpdated = false;
		}			
		updateDialogOnFilterChange();
		// setControlsEnabled sets Reset from the dirty flag; Reset is then switched off in either
		// case.
		setControlsEnabled(true);
		resetBtn.setEnabled(false);

	}

	/**
	 * Closing is handled by closeButtonClicked through the Close button or the window listener, so
	 * these hooks do nothing.
	 */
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

	/**
	 * Nothing is copied back to the workspace here; changes reach it through saveButtonClicked.
	 */
	@Override
	public void setDataInWorkSpace(final WorkSpace aWorkspace) {
	}

	/**
	 * Loads the type-2 filters, marks them read-only, fills the combo and installs the selection
	 * handler. It then selects the filter whose id the current workflow stores, falling back to
	 * the "Default Aberration Filter" item. With no filters, the controls are disabled and
	 * cleared.
	 */
	@Override
	public void showDataInDialog(final WorkSpace aWorkspace) {
		if (!Integer.valueOf(3).equals(aWorkspace.get(CGHWorkspaceKeys.WORK_MODE))){
			// The window's close box runs the same prompt as the Close button. It is not installed
			// in WORK_MODE 3, where there is no Close button either.
			dlg.addWindowListener(new WindowAdapter() {
			    @Override
			    public void windowClosing(WindowEvent e) {
			    	AberrationFilterDialog.this.closeButtonClicked();		    	
				}
			  });		
		}
		filters = aWorkspace.getFilters().getFiltersByType(2);
		// Existing filters are shown read-only
		filters.getFilterList().forEach((filter) -> {
			((Filter) filter).setReadOnly(true);
		});
		// Combo order equals list order, which the index check in the selection handler depends
		// on.
		final int size = filters.size();
		for (int i = 0; i < size; i++) {

			filterComboBox.addItem(filters.get(i));
		}
		// Releasing a key in the combo's editor component enables Save.
		filterComboBox.getEditor().getEditorComponent().addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent arg0) {
				saveBtn.setEnabled(true);
			}
		});
		// Runs for user choices and for selection or removal done in code. It resolves pending
		// edits, drops an unsaved item that is being left, picks the new current filter, refreshes
		// the fields and records the id in WORK_MODE 3.
		filterComboBox.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(final ActionEvent evt) {
				final WorkSpace ws = WorkSpace.getInstance();
				final JComboBox combo = (JComboBox)evt.getSource();
				final int selectedIdx = combo.getSelectedIndex();
				// A "Select Filter" item only re-enables the controls and, in WORK_MODE 3, clears
				// the stored filter id; currentFilter stays as it was.
				if (combo.getSelectedItem().equals("Select Filter")) {
					setControlsEnabled(true);
					if( Integer.valueOf(3).equals(ws.get(CGHWorkspaceKeys.WORK_MODE))){
						saveFilterId("");
					}
					return;
				}
				// Once a real filter is picked, any "Select Filter" entry is removed from the
				// list.
				combo.removeItem("Select Filter");

				// decision starts at 0, the value of JOptionPane.YES_OPTION, so when no prompt is
				// shown the check below behaves as after a Yes and keeps any unsaved item.
				int decision = 0;
				if (filterUpdated) {
									
					decision = confirmFilterSave();
					if (decision == JOptionPane.CANCEL_OPTION || decision == JOptionPane.CLOSED_OPTION) {
						// On Cancel or a closed prompt the previous filter is selected again, by item and by
						// index, so the combo does not show a selection whose edits were never
						// applied.
						combo.setSelectedItem(currentFilter);
						final int index = CytoUtil
						.getIndexOfFilterFromFilterList(filterComboBox,
								currentFilter);
						if (index != -1)
							filterComboBox.setSelectedIndex(index);
						return;
					}else if (decision == JOptionPane.YES_OPTION) {
						final boolean isFilterSaved = saveButtonClicked();
						if (!isFilterSaved) {
							return;
						}
					}


				}
				
				// More combo items than saved filters means one unsaved filter is in the list.
				// Unless it was just saved ("Yes"), it is dropped and currentFilter falls back to
				// the last saved filter, or with none saved the dialog returns to its empty state.
				if (filterComboBox.getItemCount() > filters.size() && decision != JOptionPane.YES_OPTION) {
					// With no saved filters, the unsaved item is removed with this listener
					// detached, since removing the selected item would re-enter it, and the dialog
					// returns to its empty, disabled state.
					if (filters.size() == 0) {
						combo.removeActionListener(this);
						filterComboBox.removeItem(currentFilter);
						combo.addActionListener(this);
						currentFilter = null;
						filterUpdated = false;
						setControlsEnabled(false);
						return;
					}
					filterComboBox.removeItem(currentFilter);
					currentFilter = filters.get(filters.size() - 1);
				}

				// selectedIdx was read before any removal; an index below filters.size() names the
				// saved filter at that position. Example: three saved filters plus an unsaved one
				// at index 3. Choosing index 1 selects filters.get(1), while choosing index 3
				// keeps the unsaved filter current.
				if (selectedIdx < filters.size()) {
					currentFilter = filters.get(selectedIdx);
				}
				filterUpdated = false;
				updateDialogOnFilterChange();

				// In WORK_MODE 3 each change of filter is recorded in the workflow at once, not
				// only on save.
				if( Integer.valueOf(3).equals(ws.get(CGHWorkspaceKeys.WORK_MODE))){
					saveFilterId(currentFilter.getId());
				}
				setControlsEnabled(true);
				// Loaded and saved filters are read-only, so their fields are locked right after
				// selection.
				setEditableBtnsStatus(!currentFilter.isReadOnly());
				filterUpdated = false;

			}
		});
		// The filter id stored in the current workflow wins. An unknown or empty id falls back to
		// selecting the "Default Aberration Filter" item and storing that filter's id.
		if (filters != null && filters.size() != 0) {
			//First read the filter for this workflow and then select it on the dialog
			String filterIdStr = CGHUtil.getParameterValueofCurrentWorkflow("APPLIED_ABERRATION_LEVEL_FILTER_ID");
			if(filterIdStr != null && filterIdStr.length() > 0) {
				Filter aFilter;
				aFilter = filters.getFilterById(filterIdStr);
				if(aFilter != null) {
					// Selecting the item fires the selection handler, which sets currentFilter, so
					// this branch assigns nothing itself.
					filterComboBox.setSelectedItem(aFilter);
					final int index = CytoUtil.getIndexOfFilterFromFilterList(filterComboBox, aFilter);
					if (index != -1) {  
						filterComboBox.setSelectedIndex(index);
					}
				} else {
					filterComboBox.setSelectedItem("Default Aberration Filter");
					currentFilter = (Filter) filterComboBox.getSelectedItem();	
					saveFilterId(currentFilter.getId());
				}
			} else {
				filterComboBox.setSelectedItem("Default Aberration Filter");
				currentFilter = (Filter) filterComboBox.getSelectedItem();	
				saveFilterId(currentFilter.getId());					
			}
		} else {
			// With no type-2 filters there is nothing to edit: the controls are disabled and their
			// text cleared, and in WORK_MODE 3 the workflow's filter id is cleared.
			setControlsEnabled(false);
			currentFilter = null;
			if (Integer.valueOf(3).equals(aWorkspace.get(CGHWorkspaceKeys.WORK_MODE))){
				saveFilterId("");
			}
		}

		// Fills the fields from currentFilter; with null it only repaints the combo.
		updateDialogOnFilterChange();

		// Deferred until pending events have been processed, so it reapplies the final enabled
		// state after the selection events above. A current filter's read-only flag then locks
		// editing again.
		SwingUtilities.invokeLater(new Runnable(){
			@Override
			public void run (){
				if ( currentFilter != null){					
					setControlsEnabled(true);
					setEditableBtnsStatus(!currentFilter.isReadOnly());
				} else {						
					setControlsEnabled(true);
				}
			}
		});	
		

	}

	/**
	 * Returns the JOptionPane YES, NO or CANCEL constant, or CLOSED_OPTION when the prompt is closed
	 * without an answer; each caller decides how a closed prompt is handled.
	 */
	private int confirmFilterSave() {
		final String msg = CGHMessages.getMessage(5106);
		return CGHJOptionPane.showConfirmDialog(getPane(),
				msg, CGHMessages.getMessage(5107)
				,JOptionPane.YES_NO_CANCEL_OPTION);
	}

	/**
	 * Copies currentFilter's conditions into a new tempConditions and shows them. For each row,
	 * missing gain and loss conditions fall back to zero, while missing amp and del conditions
	 * leave the previous text. A row checkbox is cleared and its fields locked only when all four
	 * read as zero. Nesting is checked when a nesting condition exists, and legacy mode is set
	 * when that condition is first in the list.
	 */
	private void updateDialogOnFilterChange() {
		if (currentFilter != null){

			tempConditions = (Conditions)CGHUtil.deepCopy(currentFilter.getConditions());
			Condition aProbeAmpCondition = tempConditions.getConditionByOperandName(Filter.MIN_PROBES_AMPLIFICATION);
			if(aProbeAmpCondition != null) {
				minProbesAmpTextField.setText(aProbeAmpCondition.getValue());
				minProbesAmpTextField.setEditable(true);
			}
			Condition aProbeDelCondition = tempConditions.getConditionByOperandName(Filter.MIN_PROBES_DELETION);
			if(aProbeDelCondition != null) {
				minProbesDelTextField.setText(aProbeDelCondition.getValue());
				minProbesDelTextField.setEditable(true);
			}	
			Condition aProbeGainCondition = tempConditions.getConditionByOperandName(Filter.MIN_PROBES_GAIN);
			if(aProbeGainCondition != null) {
				minProbesGainTextField.setText(aProbeGainCondition.getValue());
				minProbesGainTextField.setEditable(true);
			}else {
				minProbesGainTextField.setText("0");
			}
			
			Condition aProbeLossCondition = tempConditions.getConditionByOperandName(Filter.MIN_PROBES_LOSS);
			if(aProbeLossCondition != null) {
				minProbesLossTextField.setText(aProbeLossCondition.getValue());
				minProbesLossTextField.setEditable(true);
			} else {
				minProbesLossTextField.setText("0");
			}
			
			// Probe counts count as zero only when the text is exactly "0"; "0.0" would leave the
			// row checked.
			if (minProbesAmpTextField.getText().equals("0") && minProbesDelTextField.getText().equals("0") && minProbesGainTextField.getText().equals("0") && minProbesLossTextField.getText().equals("0")) {
				minProbesCheckBox.setSelected(false);
				minProbesAmpTextField.setEditable(false);
				minProbesDelTextField.setEditable(false);
				minProbesGainTextField.setEditable(false);
				minProbesLossTextField.setEditable(false);
			}else {
				minProbesCheckBox.setSelected(true);
				minProbesAmpTextField.setEditable(true);
				minProbesDelTextField.setEditable(true);
				minProbesGainTextField.setEditable(true);
				minProbesLossTextField.setEditable(true);
			}
			
			Condition aSizeRegionAmpCondition = tempConditions.getConditionByOperandName(Filter.MIN_SIZE_REGION_AMPLIFICATION);
			if(aSizeRegionAmpCondition != null) {
				sizeRegionAmpTextField.setText(aSizeRegionAmpCondition.getValue());
				sizeRegionAmpTextField.setEditable(true);
			}
			Condition aSizeRegionDelCondition = tempConditions.getConditionByOperandName(Filter.MIN_SIZE_REGION_DELETION);
			if(aSizeRegionDelCondition != null) {
				sizeRegionDelTextField.setText(aSizeRegionDelCondition.getValue());
				sizeRegionDelTextField.setEditable(true);
			}
			
			Condition aSizeRegionGainCondition = tempConditions.getConditionByOperandName(Filter.MIN_SIZE_REGION_GAIN);
			if(aSizeRegionGainCondition != null) {
				sizeRegionGainTextField.setText(aSizeRegionGainCondition.getValue());
				sizeRegionGainTextField.setEditable(true);
			}else {
				sizeRegionGainTextField.setText("0.0");
			}
			
			Condition aSizeRegionLossCondition = tempConditions.getConditionByOperandName(Filter.MIN_SIZE_REGION_LOSS);
			if(aSizeRegionLossCondition != null) {
				sizeRegionLossTextField.setText(aSizeRegionLossCondition.getValue());
				sizeRegionLossTextField.setEditable(true);
			} else {
				sizeRegionLossTextField.setText("0.0");
			}
			// Size and log ratio rows count as zero when each field reads "0.0" or "0"; a spelling
			// such as "0.00" leaves the row checked.
			if ((sizeRegionAmpTextField.getText().equals("0.0") || sizeRegionAmpTextField.getText().equals("0")) && (sizeRegionDelTextField.getText().equals("0.0") || sizeRegionDelTextField.getText().equals("0")) && (sizeRegionGainTextField.getText().equals("0.0") || sizeRegionGainTextField.getText().equals("0")) && (sizeRegionLossTextField.getText().equals("0.0") || sizeRegionLossTextField.getText().equals("0"))) {
				minSizeRegionCheckBox.setSelected(false);
				sizeRegionAmpTextField.setEditable(false);
				sizeRegionDelTextField.setEditable(false);
				sizeRegionGainTextField.setEditable(false);
				sizeRegionLossTextField.setEditable(false);
			}else {
				minSizeRegionCheckBox.setSelected(true);
				sizeRegionAmpTextField.setEditable(true);
				sizeRegionDelTextField.setEditable(true);
				sizeRegionGainTextField.setEditable(true);
				sizeRegionLossTextField.setEditable(true);
			}
			
			Condition aLogRatioAmpCondition = tempConditions.getConditionByOperandName(Filter.MIN_LOGRATIO_AMPLIFICATION);
			if(aLogRatioAmpCondition != null) {
				minAvgAbsLogRatioAmpValue.setText(aLogRatioAmpCondition.getValue());
				minAvgAbsLogRatioAmpValue.setEditable(true);
			}
			Condition aLogRatioDelCondition = tempConditions.getConditionByOperandName(Filter.MIN_LOGRATIO_DELETION);
			if(aLogRatioDelCondition != null) {
				minAvgAbsLogRatioDelValue.setText(aLogRatioDelCondition.getValue());
				minAvgAbsLogRatioDelValue.setEditable(true);
			}
			Condition aLogRatioGainCondition = tempConditions.getConditionByOperandName(Filter.MIN_LOGRATIO_GAIN);
			if(aLogRatioGainCondition != null) {
				minAvgAbsLogRatioGainValue.setText(aLogRatioGainCondition.getValue());
				minAvgAbsLogRatioGainValue.setEditable(true);
			}else {
				minAvgAbsLogRatioGainValue.setText("0.0");
			}
			
			Condition aLogRatioLossCondition = tempConditions.getConditionByOperandName(Filter.MIN_LOGRATIO_LOSS);
			if(aLogRatioLossCondition != null) {
				minAvgAbsLogRatioLossValue.setText(aLogRatioLossCondition.getValue());
				minAvgAbsLogRatioLossValue.setEditable(true);
			}else {
				minAvgAbsLogRatioLossValue.setText("0.0");
			}
		
			if ((minAvgAbsLogRatioAmpValue.getText().equals("0.0") || minAvgAbsLogRatioAmpValue.getText().equals("0")) && (minAvgAbsLogRatioDelValue.getText().equals("0.0") || minAvgAbsLogRatioDelValue.getText().equals("0")) && (minAvgAbsLogRatioGainValue.getText().equals("0.0") || minAvgAbsLogRatioGainValue.getText().equals("0")) && (minAvgAbsLogRatioLossValue.getText().equals("0.0") || minAvgAbsLogRatioLossValue.getText().equals("0"))) {
				minLogRatioCheckBox.setSelected(false);
				minAvgAbsLogRatioAmpValue.setEditable(false);
				minAvgAbsLogRatioDelValue.setEditable(false);
				minAvgAbsLogRatioGainValue.setEditable(false);
				minAvgAbsLogRatioLossValue.setEditable(false);
			}else {
				minLogRatioCheckBox.setSelected(true);
				minAvgAbsLogRatioAmpValue.setEditable(true);
				minAvgAbsLogRatioDelValue.setEditable(true);
				minAvgAbsLogRatioGainValue.setEditable(true);
				minAvgAbsLogRatioLossValue.setEditable(true);
			}
		
			Condition nestingLevelCondition = tempConditions.getConditionByOperandName(Filter.NESTING_FILTER);			
			// indexOf gives -1 when there is no nesting condition, and linkCondition is read only
			// inside the branch below.
			int linkCondition = tempConditions.getConditionList().indexOf(nestingLevelCondition);			
			if(nestingLevelCondition != null) {
				nestingLevelTextField.setText(nestingLevelCondition.getValue());
				nestingLevelTextField.setEditable(true);
				nestingCheckBox.setSelected(true);
				// Position 0 is the only marker of legacy mode here, matching the order
				// saveButtonClicked writes.
				if(linkCondition == 0) {
					useLegacyNesting.setSelected(true);				
				} else {
					useLegacyNesting.setSelected(false);
				}
				// Enabled whenever a nesting condition exists; callers then apply
				// setEditableBtnsStatus, which sets it from the read-only flag.
				useLegacyNesting.setEnabled(true);
			} else {				
				nestingCheckBox.setSelected(false);
				nestingLevelTextField.setText("");
				nestingLevelTextField.setEditable(false);
				useLegacyNesting.setEnabled(false);
			}
		}

		filterComboBox.repaint();
		
	}

	/**
	 * anEnabled turns every threshold field and the nesting field on or off, while each row's
	 * editability follows its checkbox at call time; the checkboxes themselves are not touched.
	 * Save and Reset follow filterUpdated. Save As needs enabled controls, a current filter and a
	 * disabled Save, meaning no pending edits. A workflow whose name CytoUtil.isSingleCellMethod
	 * accepts disables Save As and the combo. Disabling also clears all field text.
	 */
	private void setControlsEnabled(final boolean anEnabled) {
		filterComboBox.setEnabled(anEnabled);
		boolean isChecked = minProbesCheckBox.isSelected();
		minProbesAmpTextField.setEnabled(anEnabled);
		minProbesDelTextField.setEnabled(anEnabled);
		minProbesAmpTextField.setEditable(isChecked);
		minProbesDelTextField.setEditable(isChecked);
		minProbesGainTextField.setEnabled(anEnabled);
		minProbesLossTextField.setEnabled(anEnabled);
		minProbesGainTextField.setEditable(isChecked);
		minProbesLossTextField.setEditable(isChecked);
		
		isChecked =  minSizeRegionCheckBox.isSelected();
		sizeRegionAmpTextField.setEnabled(anEnabled);
		sizeRegionDelTextField.setEnabled(anEnabled);;
		sizeRegionAmpTextField.setEditable(isChecked);
		sizeRegionDelTextField.setEditable(isChecked);
		sizeRegionGainTextField.setEnabled(anEnabled);
		sizeRegionLossTextField.setEnabled(anEnabled);
		sizeRegionGainTextField.setEditable(isChecked);
		sizeRegionLossTextField.setEditable(isChecked);

		isChecked =  minLogRatioCheckBox.isSelected();
		minAvgAbsLogRatioAmpValue.setEnabled(anEnabled);
		minAvgAbsLogRatioDelValue.setEnabled(anEnabled);
		minAvgAbsLogRatioAmpValue.setEditable(isChecked);
		minAvgAbsLogRatioDelValue.setEditable(isChecked);
		minAvgAbsLogRatioGainValue.setEnabled(anEnabled);
		minAvgAbsLogRatioLossValue.setEnabled(anEnabled);
		minAvgAbsLogRatioGainValue.setEditable(isChecked);
		minAvgAbsLogRatioLossValue.setEditable(isChecked);
		
		nestingLevelTextField.setEnabled(anEnabled);
		// The nesting field follows anEnabled, not the nesting checkbox, so applyChanges disables
		// it afterwards when nesting is unchecked.
		nestingLevelTextField.setEditable(anEnabled);
		
		saveBtn.setEnabled(filterUpdated);
		String analysisName = null;
		// With no selected workflow, analysisName stays null and the single-cell branch is
		// skipped.
		Workflow currentFlk = this.ws.getSelectedWorkflow();
		if(currentFlk !=null) {
			analysisName = currentFlk.getName();
		}
		if(analysisName != null && CytoUtil.isSingleCellMethod(analysisName)) {
			saveAsBtn.setEnabled(false);
			filterComboBox.setEnabled(false);
		} else {
			// Save was just set from filterUpdated, so Save As is unavailable while edits are
			// pending.
			saveAsBtn.setEnabled(anEnabled && (currentFilter != null) && !saveBtn.isEnabled());
		}
		resetBtn.setEnabled(filterUpdated);

		if (!anEnabled) {
			minProbesAmpTextField.setText("");
			minProbesDelTextField.setText("");
			sizeRegionAmpTextField.setText("");
			sizeRegionDelTextField.setText("");
			minAvgAbsLogRatioAmpValue.setText("");
			minAvgAbsLogRatioDelValue.setText("");
			minProbesGainTextField.setText("");
			minProbesLossTextField.setText("");
			sizeRegionGainTextField.setText("");
			sizeRegionLossTextField.setText("");
			minAvgAbsLogRatioGainValue.setText("");
			minAvgAbsLogRatioLossValue.setText("");
			nestingLevelTextField.setText("");
		}
	}

	/**
	 * Returns false at once when there is no current filter or the name is longer than 50
	 * characters. With no filter, it also clears the dirty flag and disables and empties the
	 * controls. Otherwise it checks every field of each checked row and the nesting level, showing
	 * one warning per bad field, so one save can show several warnings. Valid fields get a white
	 * background, and unchecked rows are skipped.
	 */
	private boolean validateUserInput() {
		if (currentFilter == null) {
			filterUpdated = false;
			setControlsEnabled(false);
			return false;
		}
		boolean inputValid = true;

		String inputError = CGHMessages.getErrorMessage(2005);
		//		validate filter name
		final int nameLength = currentFilter.getName().length();
		// Example: a 51-character name fails with the length warning before any field is checked.
		if (nameLength > 50) {

			final String msg = CGHMessages.getPattern("VALIDATION_NAME_LENGTH",
					new String[]{Integer.toString(50)});

			CGHJOptionPane.showMessageDialog(dlg, msg, inputError, JOptionPane.WARNING_MESSAGE);
			return false;
		}
		
		if (minProbesCheckBox.isSelected()) {
			if (!validateText(minProbesAmpTextField.getText(), 0) ) {
				CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getPattern("ABERRATION_FILTER_VALIDATION_ERROR", new String[] {CGHMessages.getMessage(32065)}), CGHMessages.getMessage(2005), JOptionPane.WARNING_MESSAGE);
			
				// Clears inputValid but keeps going, so the remaining fields are still checked and
				// reported.
				inputValid &= false;
			} else
				minProbesAmpTextField.setBackground(Color.WHITE);

			if (!validateText(minProbesDelTextField.getText(), 0)) {
				CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getPattern("ABERRATION_FILTER_VALIDATION_ERROR", new String[] {CGHMessages.getMessage(32066)}), CGHMessages.getMessage(2005), JOptionPane.WARNING_MESSAGE);
				inputValid &= false;
			} else
				minProbesDelTextField.setBackground(Color.WHITE);
			if(!validateText(minProbesGainTextField.getText(), 0)) {
				CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getPattern("ABERRATION_FILTER_VALIDATION_ERROR", new String[] {CGHMessages.getMessage(32200)}), CGHMessages.getMessage(2005), JOptionPane.WARNING_MESSAGE);
				inputValid &= false;
			} else
				minProbesGainTextField.setBackground(Color.WHITE);
			
			if(!validateText(minProbesLossTextField.getText(), 0)) {
				CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getPattern("ABERRATION_FILTER_VALIDATION_ERROR", new String[] {CGHMessages.getMessage(32201)}), CGHMessages.getMessage(2005), JOptionPane.WARNING_MESSAGE);
				inputValid &= false;
			} else
				minProbesLossTextField.setBackground(Color.WHITE);
		}
		if (minSizeRegionCheckBox.isSelected()) {
			if (!validateText(sizeRegionAmpTextField.getText(), 1)) {
				CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getPattern("ABERRATION_FILTER_VALIDATION_ERROR", new String[] {CGHMessages.getMessage(32073)}), CGHMessages.getMessage(2005), JOptionPane.WARNING_MESSAGE);
				inputValid &= false;
			} else
				sizeRegionAmpTextField.setBackground(Color.WHITE);

			if (!validateText(sizeRegionDelTextField.getText(), 1)) {
				CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getPattern("ABERRATION_FILTER_VALIDATION_ERROR", new String[] {CGHMessages.getMessage(32074)}), CGHMessages.getMessage(2005), JOptionPane.WARNING_MESSAGE);
				inputValid &= false;
			} else
				sizeRegionDelTextField.setBackground(Color.WHITE);
			if(!validateText(sizeRegionGainTextField.getText(), 1)) {
				CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getPattern("ABERRATION_FILTER_VALIDATION_ERROR", new String[] {CGHMessages.getMessage(32202)}), CGHMessages.getMessage(2005), JOptionPane.WARNING_MESSAGE);
				inputValid &= false;
			} else
				sizeRegionGainTextField.setBackground(Color.WHITE);
			if(!validateText(sizeRegionLossTextField.getText(), 1)) {
				CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getPattern("ABERRATION_FILTER_VALIDATION_ERROR", new String[] {CGHMessages.getMessage(32203)}), CGHMessages.getMessage(2005), JOptionPane.WARNING_MESSAGE);
				inputValid &= false;
			} else
				sizeRegionLossTextField.setBackground(Color.WHITE);
		}
		
		if (minLogRatioCheckBox.isSelected()) {
			if (!validateText(minAvgAbsLogRatioAmpValue.getText(), 1)) {
				CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getPattern("ABERRATION_FILTER_VALIDATION_ERROR", new String[] {CGHMessages.getMessage(32067)}), CGHMessages.getMessage(2005), JOptionPane.WARNING_MESSAGE);
				inputValid &= false;
			} else
				minAvgAbsLogRatioAmpValue.setBackground(Color.WHITE);

			if (!validateText(minAvgAbsLogRatioDelValue.getText(), 1)) {
				CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getPattern("ABERRATION_FILTER_VALIDATION_ERROR", new String[] {CGHMessages.getMessage(32068)}), CGHMessages.getMessage(2005), JOptionPane.WARNING_MESSAGE);
				inputValid &= false;
			} else
				minAvgAbsLogRatioDelValue.setBackground(Color.WHITE);
			if(!validateText(minAvgAbsLogRatioGainValue.getText(), 1)) {
				CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getPattern("ABERRATION_FILTER_VALIDATION_ERROR", new String[] {CGHMessages.getMessage(32204)}), CGHMessages.getMessage(2005), JOptionPane.WARNING_MESSAGE);
				inputValid &= false;
			} else
				minAvgAbsLogRatioGainValue.setBackground(Color.WHITE);
			if(!validateText(minAvgAbsLogRatioLossValue.getText(), 1)) {
				CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getPattern("ABERRATION_FILTER_VALIDATION_ERROR", new String[] {CGHMessages.getMessage(32205)}), CGHMessages.getMessage(2005), JOptionPane.WARNING_MESSAGE);
				inputValid &= false;
			} else
				minAvgAbsLogRatioLossValue.setBackground(Color.WHITE);
			
		}
		if(nestingCheckBox.isSelected()) {
			if (!validateText(nestingLevelTextField.getText(), 0)) {
				CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getPattern("ABERRATION_FILTER_VALIDATION_ERROR",
						new String[] {CGHMessages.getMessage(32069)}),
						CGHMessages.getMessage(2005), JOptionPane.WARNING_MESSAGE);
				inputValid &= false;
			} else
				nestingLevelTextField.setBackground(Color.WHITE);

		}
			return inputValid;
	}

	// typeOfInput: 0 = non-negative integer, 1 = non-negative decimal
	private boolean validateText(String aRefRatio, int typeOfInput) {
		// Null or empty text fails, and so does text that does not parse as the chosen type
		// (through NumberFormatException) or a negative value. Example: "2.5" fails for type 0 but
		// passes for type 1, "-1" fails for both, and a type other than 0 or 1 passes any
		// non-empty text.
		if ((aRefRatio == null) || (aRefRatio.length() == 0)) {
			return false;
		}
		try {
			switch (typeOfInput) {
			case 0:
				final int ratio = Integer.parseInt(aRefRatio);
				if (ratio < 0) {
					return false;
				}
				break;
			case 1:
				final double ratioF = Double.parseDouble(aRefRatio);
				if (ratioF < 0) {
					return false;
				}
				break;
			}

		} catch (final NumberFormatException ne) {
			return false;
		}
		return true;
	}

	public boolean isFilterUpdated() {
		return filterUpdated;
	}
	
	/**
	 * Checks each typed character on its own. A character that is not by itself a non-negative
	 * number of the field's type shows a warning and is consumed, so it never reaches the field;
	 * accepted characters mark the filter dirty. Backspace skips the check, and so does '.' in
	 * size and log ratio fields, since "." alone does not parse as a double.
	 */
	private class CGHKeyAdaptor extends KeyAdapter {

		@Override
		public void keyTyped(KeyEvent event) {
			int typeOfInput=0;
			
			// Backspace goes straight to the dirty marking at the end.
			if (event.getKeyChar() != '\b' ) {
				if (event.getSource().equals(minProbesAmpTextField) ||
						event.getSource().equals(minProbesDelTextField) ||  
						event.getSource().equals(minProbesGainTextField) || 
						event.getSource().equals(minProbesLossTextField)){
					typeOfInput = 0;
					int messageKey;
					// For an unchecked row, the key returns here without being checked or marking
					// the filter dirty.
					if (! minProbesCheckBox.isSelected()) return;
					// Example: '7' parses as 7 and is accepted, while '-' and '.' fail
					// Integer.parseInt and are rejected, so probe counts can only be typed as
					// plain digits.
					if (!validateText(""+event.getKeyChar(), typeOfInput )) {
						
						if(event.getSource().equals(minProbesAmpTextField)){
							messageKey = 32065;
						} else if (event.getSource().equals(minProbesDelTextField)){
							messageKey = 32066;						
						} else if (event.getSource().equals(minProbesGainTextField)){
							messageKey = 32200;						
						} else {
							messageKey = 32201;						
						}
						CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getPattern("ABERRATION_FILTER_VALIDATION_ERROR", 
								new String[]{CGHMessages.getMessage(messageKey)}), CGHMessages.getMessage(2005), JOptionPane.WARNING_MESSAGE);
						event.consume();
						return;
					}
				}else if ((event.getSource().equals(sizeRegionAmpTextField) || event.getSource().equals(sizeRegionDelTextField) || 
						event.getSource().equals(sizeRegionGainTextField) || event.getSource().equals(sizeRegionLossTextField))
						&& event.getKeyChar() != '.'){
					// Reached only for a size field and a key other than '.'; a '.' falls past
					// every branch and counts as an edit. A '-' is rejected because
					// Double.parseDouble("-") throws.
					typeOfInput = 1;
					int messageKey;
					if (! minSizeRegionCheckBox.isSelected()) return;
					if (!validateText(""+event.getKeyChar(), typeOfInput )) {
						
						if (event.getSource().equals(sizeRegionAmpTextField)) {
							messageKey = 32073;
						} else if (event.getSource().equals(sizeRegionDelTextField)) {
							messageKey = 32074;						
						} else if (event.getSource().equals(sizeRegionGainTextField)) {
							messageKey = 32202;						
						} else {
							messageKey = 32203;						
						}
						CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getPattern("ABERRATION_FILTER_VALIDATION_ERROR", 
								new String[]{CGHMessages.getMessage(messageKey)}), CGHMessages.getMessage(2005), JOptionPane.WARNING_MESSAGE);
						event.consume();
						return;
					}
				}else if ((event.getSource().equals(minAvgAbsLogRatioAmpValue) || event.getSource().equals(minAvgAbsLogRatioDelValue) || 
						event.getSource().equals(minAvgAbsLogRatioGainValue) || event.getSource().equals(minAvgAbsLogRatioLossValue))
						&& event.getKeyChar() != '.'){
					typeOfInput = 1;
					int messageKey;
					if (! minLogRatioCheckBox.isSelected()) return;
					if (!validateText(""+event.getKeyChar(), typeOfInput )) {
						
						if (event.getSource().equals(minAvgAbsLogRatioAmpValue)) {
							messageKey = 32067;
						} else if (event.getSource().equals(minAvgAbsLogRatioDelValue)) {
							messageKey = 32068;						
						} else if (event.getSource().equals(minAvgAbsLogRatioGainValue)) {
							messageKey = 32204;						
						} else {
							messageKey = 32205;						
						}
						CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getPattern("ABERRATION_FILTER_VALIDATION_ERROR", 
								new String[]{CGHMessages.getMessage(messageKey)}), CGHMessages.getMessage(2005), JOptionPane.WARNING_MESSAGE);
						event.consume();
						return;
					}
				} else if (event.getSource().equals(nestingLevelTextField)) {
					// The nesting level is an integer field, so '.' is rejected here as well.
					typeOfInput = 0;
					int messageKey;
					if (! nestingCheckBox.isSelected()) 
						return;
					if (!validateText(""+event.getKeyChar(), typeOfInput)) {						
						messageKey= 32069;
						CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getPattern("ABERRATION_FILTER_VALIDATION_ERROR", 
								new String[]{CGHMessages.getMessage(messageKey)}), CGHMessages.getMessage(2005), JOptionPane.WARNING_MESSAGE);
						event.consume();
						return;					
					}
				}				
			}
			// Any character that passed, including backspace and '.', marks the filter dirty and
			// refreshes Save, Save As and Reset.
			filterUpdated = true;
			setControlsEnabled(true);
		}
		@Override
		public void keyReleased(KeyEvent event) {
			super.keyReleased(event);
		}
	}
	
	/**
	 * Locks (false) or unlocks (true) every threshold field, the nesting field, the four criteria
	 * checkboxes, the legacy box, Save and Reset. When locking, each field and both buttons get
	 * the read-only tooltip from message 31247; unlocking clears it. Text colours are set to black
	 * either way.
	 */
	private void setEditableBtnsStatus(boolean editable) {
		String toolTipStr = null;
		if (!editable) {
			toolTipStr = CGHMessages.getMessage(31247);
		}
		minProbesAmpTextField.setEnabled(editable);
		minProbesAmpTextField.setForeground(Color.black);
		minProbesAmpTextField.setToolTipText(toolTipStr);
		minProbesDelTextField.setEnabled(editable);
		minProbesDelTextField.setForeground(Color.black);
		minProbesDelTextField.setToolTipText(toolTipStr);
		minProbesGainTextField.setEnabled(editable);
		minProbesGainTextField.setForeground(Color.black);
		minProbesGainTextField.setToolTipText(toolTipStr);
		minProbesLossTextField.setEnabled(editable);
		minProbesLossTextField.setForeground(Color.black);
		minProbesLossTextField.setToolTipText(toolTipStr);
		
		sizeRegionAmpTextField.setEnabled(editable);
		sizeRegionAmpTextField.setForeground(Color.black);
		sizeRegionAmpTextField.setToolTipText(toolTipStr);
		sizeRegionDelTextField.setEnabled(editable);
		sizeRegionDelTextField.setForeground(Color.black);
		sizeRegionDelTextField.setToolTipText(toolTipStr);
		sizeRegionGainTextField.setEnabled(editable);
		sizeRegionGainTextField.setForeground(Color.black);
		sizeRegionGainTextField.setToolTipText(toolTipStr);
		sizeRegionLossTextField.setEnabled(editable);
		sizeRegionLossTextField.setForeground(Color.black);
		sizeRegionLossTextField.setToolTipText(toolTipStr);
		
		minAvgAbsLogRatioAmpValue.setEnabled(editable);
		minAvgAbsLogRatioAmpValue.setForeground(Color.black);
		minAvgAbsLogRatioAmpValue.setToolTipText(toolTipStr);
		minAvgAbsLogRatioDelValue.setEnabled(editable);
		minAvgAbsLogRatioDelValue.setForeground(Color.black);
		minAvgAbsLogRatioDelValue.setToolTipText(toolTipStr);
		minAvgAbsLogRatioGainValue.setEnabled(editable);
		minAvgAbsLogRatioGainValue.setForeground(Color.black);
		minAvgAbsLogRatioGainValue.setToolTipText(toolTipStr);
		minAvgAbsLogRatioLossValue.setEnabled(editable);
		minAvgAbsLogRatioLossValue.setForeground(Color.black);
		minAvgAbsLogRatioLossValue.setToolTipText(toolTipStr);
		
		nestingLevelTextField.setEnabled(editable);
		nestingLevelTextField.setForeground(Color.black);
		nestingLevelTextField.setToolTipText(toolTipStr);
		
		minProbesCheckBox.setEnabled(editable);
		minProbesCheckBox.setForeground(Color.black);
		minSizeRegionCheckBox.setEnabled(editable);
		minSizeRegionCheckBox.setForeground(Color.black);
		minLogRatioCheckBox.setEnabled(editable);
		minLogRatioCheckBox.setForeground(Color.black);
		nestingCheckBox.setEnabled(editable);
		nestingCheckBox.setForeground(Color.black);
		// The legacy box is enabled with the others even when nesting is unchecked.
		useLegacyNesting.setEnabled(editable);
		useLegacyNesting.setForeground(Color.black);
	
		
		// Save and Reset follow the editable flag here, not filterUpdated; a Save with nothing
		// dirty just returns true without writing.
		saveBtn.setEnabled(editable);
		saveBtn.setToolTipText(toolTipStr);		
		resetBtn.setEnabled(editable);
		resetBtn.setToolTipText(toolTipStr);		
	}
}
