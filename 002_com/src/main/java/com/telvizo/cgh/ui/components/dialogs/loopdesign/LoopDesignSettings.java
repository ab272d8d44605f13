/*
 * Builds the loop-design section of the settings dialog and moves its values between the screen,
 * the stored settings map and a change log. The constructor lays out the controls and then
 * attaches listeners. setCurrentSettings fills the controls from a stored map, and saveSettings
 * checks them and writes them back as strings. loadDBValuesForLogging takes a snapshot of the
 * database values. addChangeLogs compares the controls with that snapshot and then empties it, so
 * the two must be called in that order each time. The info icons share one static balloon tooltip.
 */
package com.telvizo.cgh.ui.components.dialogs.loopdesign;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.GlobalSettingsLog;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CGHViews;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.CGHPanel;
import com.telvizo.cgh.ui.components.ImageResource;
import com.telvizo.cgh.ui.components.dialogs.InputOutputDefaultSettingsDialog;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.jidesoft.tooltip.BalloonTip;
import com.jidesoft.tooltip.ShadowSettings;
import com.jidesoft.tooltip.shadows.LeftBottomDrop;
import com.jidesoft.tooltip.shapes.RoundedRectangularBalloonShape;

import de.centigrade.agilentlaf.support.AgilentLafControl;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * Panel of loop-design options; every setting is exchanged as a string under a CytoWorkspaceKeys
 * key.
 */
public class LoopDesignSettings extends CGHPanel {

	private static final long serialVersionUID = 1L;

	private JCheckBox chk_LoopDesFeature;

	private JLabel lbl_PairAtt1;
	private JLabel lbl_PairAtt2;

	private JComboBox<String> combo_PairAtt1;
	private JComboBox<String> combo_PairAtt2;

	private JLabel lbl_Desc_PairAtt;

	private JLabel lbl_CommonIntervalOverLap;
	private JSpinner spin_Threshold;
	private JLabel lbl_MinimumThreshWarning;

	private JLabel lbl_OverlapStartStop;
	private JComboBox<String> combo_StartStop;

	private JCheckBox chk_upload_LD_Rpt;
	
	private JButton applyButton;
	/**
	 * Prepended to values to turn booleans and nulls into text, e.g. BLANK + true gives "true" and
	 * BLANK + (String) null gives "null".
	 */
	private String BLANK = "";

	private JCheckBox showFalsePositive;

	// Labels for Combo boxes
	public static final String[] comboThreshold_Options = new String[] {
			CGHMessages.getMessage(32289), CGHMessages.getMessage(32290),
			CGHMessages.getMessage(32291), CGHMessages.getMessage(32292),
			CGHMessages.getMessage(32293) };

	/** Pairing attributes that should not be included in the first pairing attribute combo or the second pairing attribute combo */	
	public static final List<String> invalidPairingAttributes = Arrays
			.asList("Polarity", "Gender", "isMultiPack", "ManualQCFlag",
					"Model System", "Spike-In", "Array ID", "Hyb'd By",
					"Hyb Date", "Hyb time",
					"Is_Loop_Design_Sample");

	/**
	 * Snapshot filled by loadDBValuesForLogging and emptied by addChangeLogs; boolean settings are
	 * held as Boolean, the rest as String.
	 */
	private HashMap<Object, Object> dbStoredValMap = new HashMap<Object, Object>();

	/** Link to help tooltip
	 * 
	 */
	public static BalloonTip moreInfoToolTip = null;
	
	
	/**
	 * With a null button a fallback button is created but never added to this panel; it only
	 * receives the enable calls. Listeners are attached after init, so the default selections made
	 * there do not fire them.
	 */
	public LoopDesignSettings(final JButton applyButton) {
		if (applyButton != null)
			this.applyButton = applyButton;
		else
			this.applyButton = new JButton("Save Loop-Design Settings");
		init();
		setupListeners();
	}

	private void init() {
		// Grid layout by row: 0 header, 1 feature checkbox and info icon, 2 both pairing combos, 3
		// their description, 4 overlap spinner, 5 start/stop combo, 6 false-positive checkbox, 7
		// upload checkbox.
		setLayout(new GridBagLayout());
		setBorder(new TitledBorder(""));

		JLabel lblSubHeader = new JLabel(CGHMessages.getMessage(32280));
		AgilentLafControl.get().setStyle(lblSubHeader, ":bizlaf:Badge");
		add(lblSubHeader, new GridBagConstraints(0, 0, 6, 1, 1.0, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 1, 0), 0, 0));

		// Checkbox for loop design feature
		chk_LoopDesFeature = new JCheckBox(CGHMessages.getMessage(32281));
		chk_LoopDesFeature.setFont(chk_LoopDesFeature.getFont().deriveFont(
				Font.BOLD));
		
		ImageIcon info_icon = new ImageIcon(
				ImageResource.class.getResource("jideIcons/sinfo_16x16.png"));

		final JLabel enableFeatureNoteLabel = new JLabel("", info_icon,
				SwingConstants.LEFT);
		// A click anywhere on the icon label opens the balloon at the click point, relative to the
		// label.
		enableFeatureNoteLabel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent event) {
				getMoreInfoToolTip(event.getPoint(), CGHMessages.getMessage(CYTOMessageKeys.LOOP_DESIGN_ENABLE_FEATURE_NOTE), enableFeatureNoteLabel);
			}
		});

		JPanel featurePanel = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 0));
		featurePanel.setBorder(null);
		featurePanel.add(chk_LoopDesFeature);
		featurePanel.add(Box.createHorizontalStrut(10));
		featurePanel.add(enableFeatureNoteLabel);

		add(featurePanel, new GridBagConstraints(0, 1, 10, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 5), 0, 0));

		// obtain all pairing attributes that do not have a one to one mapping
		// with arrays
		String[] loopDesignPairingAttributes = getLoopDesignPairingAttributes();

		Dimension fieldDim = new Dimension(180, 27);

		lbl_PairAtt1 = new JLabel(CGHMessages.getMessage(32282));
		combo_PairAtt1 = new JComboBox<String>(loopDesignPairingAttributes);
		// If "Red Sample" is absent from the list, a non-editable combo keeps its first item
		// selected.
		combo_PairAtt1.setSelectedItem("Red Sample");
		combo_PairAtt1.setPreferredSize(fieldDim);

		lbl_PairAtt2 = new JLabel(CGHMessages.getMessage(32283));
		combo_PairAtt2 = new JComboBox<String>(loopDesignPairingAttributes);
		combo_PairAtt2.setSelectedItem("Green Sample");
		combo_PairAtt2.setPreferredSize(fieldDim);

		lbl_Desc_PairAtt = new JLabel(CGHMessages.getMessage(32284));
		lbl_Desc_PairAtt.setFont(lbl_Desc_PairAtt.getFont().deriveFont(
				Font.ITALIC));

		add(lbl_PairAtt1, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(
						10, 30, 2, 0), 0, 0));

		add(combo_PairAtt1, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6,
						8, 2, 5), 0, 0));

		add(Box.createHorizontalStrut(25), new GridBagConstraints(2, 2, 1, 1,
				0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));

		add(lbl_PairAtt2,
				new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
						new Insets(10, 25, 2, 0), 0, 0));

		add(combo_PairAtt2, new GridBagConstraints(4, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6,
						8, 2, 5), 0, 0));

		// This strut is the only cell in row 2 with weightx 1.0, so it absorbs extra width and
		// keeps the fields to its left packed at their preferred sizes.
		add(Box.createHorizontalStrut(5), new GridBagConstraints(5, 2, 1, 1,
				1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));

		add(lbl_Desc_PairAtt, new GridBagConstraints(1, 3, 4, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(1,
						85, 0, 0), 0, 0));

		lbl_CommonIntervalOverLap = new JLabel(CGHMessages.getMessage(32285));
		Integer spin_Rate = 70;
		Integer spin_min = 50;
		Integer spin_max = 100;
		Integer spin_step = 1;
		// Spinner starts at 70 and steps by 1 between 50 and 100, the same bounds saveSettings
		// checks again.
		SpinnerNumberModel spinnerNumberModel = new SpinnerNumberModel(
				spin_Rate,
				spin_min, spin_max, spin_step);
		spin_Threshold = new JSpinner(spinnerNumberModel);
		spin_Threshold.setPreferredSize(new Dimension(60, 27));

		lbl_MinimumThreshWarning = new JLabel(CGHMessages.getMessage(32286));
		lbl_MinimumThreshWarning.setFont(lbl_MinimumThreshWarning.getFont()
				.deriveFont(Font.ITALIC));

		add(lbl_CommonIntervalOverLap, new GridBagConstraints(0, 4, 2, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 30, 00, 0), 0, 0));

		add(spin_Threshold, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 5, 0, 0), 0, 0));

		add(lbl_MinimumThreshWarning, new GridBagConstraints(3, 4, 2, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(3, 5, 0, 5), 0, 0));

		lbl_OverlapStartStop = new JLabel(CGHMessages.getMessage(32287));
		combo_StartStop = new JComboBox<String>(comboThreshold_Options);
		combo_StartStop.setPreferredSize(new Dimension(320, 28));

		add(lbl_OverlapStartStop, new GridBagConstraints(0, 5, 3, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 30, 0, 5), 0, 0));

		add(combo_StartStop, new GridBagConstraints(3, 5, 2, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(5, 5, 0, 10), 0, 0));
		
		showFalsePositive = new JCheckBox(CGHMessages.getMessage(CYTOMessageKeys.SHOW_FALSE_POSITIVE_INTERVAL_REGIONS));
		
		final JLabel falsePositiveNoteLabel = new JLabel("", info_icon,
				SwingConstants.LEFT);
		falsePositiveNoteLabel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent event) {
				getMoreInfoToolTip(event.getPoint(), CGHMessages.getMessage(CYTOMessageKeys.LOOP_DESIGN_FALSE_POSITIVE_INTERVALS_NOTE), falsePositiveNoteLabel);
			}
		});
		
		JPanel falsePositivePanel = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 0));
		falsePositivePanel.setBorder(null);
		falsePositivePanel.add(showFalsePositive);
		falsePositivePanel.add(Box.createHorizontalStrut(10));
		falsePositivePanel.add(falsePositiveNoteLabel);

		add(falsePositivePanel, new GridBagConstraints(0, 6, 5, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5,
						30, 5, 5), 0, 0));
		
		// The checkbox is always created, wired and saved, but it is placed on the panel only when
		// the upload option is enabled; otherwise it keeps its stored value without being shown.
		chk_upload_LD_Rpt = new JCheckBox(CGHMessages.getMessage(32288));
		final boolean isUploadToInterpretEnabled = CytoUtil.isUploadLoopDesignReportToInterpretEnabled();
		if( isUploadToInterpretEnabled ){
			add(chk_upload_LD_Rpt, new GridBagConstraints(0, 7, 4, 1, 0.0, 0.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5,
							30, 5, 5), 0, 0));
		}		
		
	}
	
	/**
	 * Creates new tooltip when user click on icon from the panel.
	 * 
	 * @param pnt 
	 * 		Click coordinates as starting point for popup.
	 * @param helpText
	 * 		Text to be viewed inside popup.
	 * @param helpButton
	 * 		Source of the popup.
	 */	
	public static void getMoreInfoToolTip(final Point pnt, final String helpText, final JLabel helpButton) {
		// hide existing one (it is replaced at every click)
		if (moreInfoToolTip != null) {
			moreInfoToolTip.hide();
		}
		if (helpText == null || helpText.length() == 0) {
			return;
		}
		JLabel helpToolTip = new JLabel(helpText);
		helpToolTip.setForeground(Color.white);
		// The new balloon replaces the static reference, so the next call can hide it.
		moreInfoToolTip = new BalloonTip(helpToolTip);
		ShadowSettings shadowSettings = moreInfoToolTip.getShadowSettings();
		shadowSettings.setColor(Color.BLACK);
		shadowSettings.setOpacity(0.25f);
		RoundedRectangularBalloonShape balloonShape = new RoundedRectangularBalloonShape();
		balloonShape.setArrowLeftRatio(0.42); // position first edge of arrow
												// (ratio of target
												// top/bottom)
		balloonShape.setArrowRightRatio(0.48); // position second edge of arrow
												// (ratio of target
												// top/bottom)
		balloonShape.setVertexPosition(0.17); // position arrow (vertex)
												// on tooltip. 0=left edge, 1=right
												// edge
		balloonShape.setBalloonSizeRatio(0.93); // this adjusts size of tooltip
		balloonShape.setCornerSize(15);
		// The shape values are fractions of the target or balloon size, except the corner size and
		// the position code.
		balloonShape.setPosition(4);
		moreInfoToolTip.setBalloonShape(balloonShape);
		LeftBottomDrop dropshadow = new LeftBottomDrop();
		dropshadow.setXOffset(40);
		dropshadow.setYOffset(40);
		dropshadow.setScale(0.1);

		moreInfoToolTip.show(helpButton, pnt.x, pnt.y);
	}


	/** create listeners for all controls */
	private void setupListeners() {
		// One listener serves every combo and checkbox: it marks the settings dialog dirty,
		// enables the apply button and, only for the feature checkbox, switches the dependent
		// controls on or off.
		final ActionListener actionListener = new ActionListener() {
			@Override
            public void actionPerformed(final ActionEvent evt) {

				// Looks up the dialog through the registered "view_Settings" view and casts it;
				// the null check covers a wrapper that returns no component.
				InputOutputDefaultSettingsDialog dlg = ((InputOutputDefaultSettingsDialog) ((CGHViews.CGHViewWrapper) CGHUIManager
						.getInstance().getCGHViewComponent("view_Settings")).getViewComponent());

				if (dlg != null)
					dlg.setDirty(true);
				// enable apply button
				applyButton.setEnabled(true);

				if (evt.getSource().equals(chk_LoopDesFeature))
					panelEnabler(chk_LoopDesFeature.isSelected());
			}
		};

		combo_PairAtt1.addActionListener(actionListener);
		combo_PairAtt2.addActionListener(actionListener);
		combo_StartStop.addActionListener(actionListener);

		chk_LoopDesFeature.addActionListener(actionListener);
		chk_upload_LD_Rpt.addActionListener(actionListener);
		showFalsePositive.addActionListener(actionListener);
		
		// Spinner edits arrive as change events, not action events, so they only enable the apply
		// button and do not mark the dialog dirty.
		spin_Threshold.addChangeListener(new ChangeListener() {
			@Override
            public void stateChanged(ChangeEvent e) {
				applyButton.setEnabled(true);
			}
		});

	}

	/**
	 * Leaves the feature checkbox itself untouched so it can always switch the other controls back
	 * on.
	 */
	private void panelEnabler(final boolean state) {
		combo_PairAtt1.setEnabled(state);
		combo_PairAtt2.setEnabled(state);
		combo_StartStop.setEnabled(state);
		chk_upload_LD_Rpt.setEnabled(state);
		showFalsePositive.setEnabled(state);
		spin_Threshold.setEnabled(state);

		lbl_PairAtt1.setEnabled(state);
		lbl_PairAtt2.setEnabled(state);
		lbl_Desc_PairAtt.setEnabled(state);
		lbl_CommonIntervalOverLap.setEnabled(state);
		lbl_MinimumThreshWarning.setEnabled(state);
		lbl_OverlapStartStop.setEnabled(state);
	}

	/**
	 * Returns the microarray attribute names minus every entry in invalidPairingAttributes;
	 * removeAll drops all copies. For example, "Red Sample", "Gender", "Green Sample" becomes "Red
	 * Sample", "Green Sample".
	 */
	private String[] getLoopDesignPairingAttributes() {
		// obtain all pairing attributes
		final String[] allMicroArrayColNames = CGHUtil
				.getMicroArrayAttributeNames(true);

		List<String> attributesList = new ArrayList<String>();

		Collections.addAll(attributesList, allMicroArrayColNames);

		// remove all pairing attributes that have a one to one mapping with the
		// arrays
		attributesList.removeAll(invalidPairingAttributes);

		return attributesList
				.toArray(new String[0]);
	}

	/**
	 * Provides values to create the combo box and initial settings are set to
	 * stored data
	 * 
	 * @param storedValueMap
	 * 		stored settings
	 */
	public void setCurrentSettings(final HashMap<Object, Object> storedValueMap) {

		// obtain all pairing attributes that do not have a one to one mapping
		// with arrays
		final String[] loopDesignPairingAttributes = getLoopDesignPairingAttributes();

		// set the combo for the first Pairing attribute.
		combo_PairAtt1.setModel(new DefaultComboBoxModel<String>(
				loopDesignPairingAttributes));
		combo_PairAtt1.setSelectedItem("Red Sample");

		// set the combo for the second Pairing attribute.
		combo_PairAtt2.setModel(new DefaultComboBoxModel<String>(
				loopDesignPairingAttributes));
		combo_PairAtt2.setSelectedItem("Green Sample");

		// Each key is optional; a null value leaves the control as it is. Values are cast to
		// String, so the map must hold text for these keys.
		String strEnableTool = (String) storedValueMap
				.get(CytoWorkspaceKeys.LOOPDES_ENABLE_FEATURE);
		if (strEnableTool != null) {
			chk_LoopDesFeature.setSelected(Boolean.parseBoolean(strEnableTool));
		}

		// Runs before the other fields are loaded, so the enabled state depends only on the
		// feature flag; a missing flag keeps the checkbox's current state.
		panelEnabler(chk_LoopDesFeature.isSelected());

		String stored_Paring1 = (String) storedValueMap
				.get(CytoWorkspaceKeys.LOOPDES_PAIRING_ATTRIBUTE_1);
		if (stored_Paring1 != null) {
			// A stored name that is not in the filtered list leaves the default selection, since
			// the combo is not editable.
			combo_PairAtt1.setSelectedItem(stored_Paring1);
		}

		String stored_Paring2 = (String) storedValueMap
				.get(CytoWorkspaceKeys.LOOPDES_PAIRING_ATTRIBUTE_2);
		if (stored_Paring2 != null) {
			combo_PairAtt2.setSelectedItem(stored_Paring2);
		}

		String stored_OVerlap = (String) storedValueMap
				.get(CytoWorkspaceKeys.LOOPDES_OVERLAP_PERCENTAGE);
		if (stored_OVerlap != null) {
			// The stored percentage must be a decimal integer; any other text makes parseInt throw
			// NumberFormatException, and the fields after it are then not loaded.
			spin_Threshold.setValue(Integer.parseInt(stored_OVerlap));
		}

		String stored_start_stop = (String) storedValueMap
				.get(CytoWorkspaceKeys.LOOPDES_STARTSTOP_COORD);
		if (stored_start_stop != null) {
			combo_StartStop.setSelectedItem(stored_start_stop);
		}

		String upload_LD_Rpt = (String) storedValueMap
				.get(CytoWorkspaceKeys.LOOPDES_UPLOAD_TO_INTERPRET);
		if (upload_LD_Rpt != null) {
			chk_upload_LD_Rpt.setSelected(Boolean.parseBoolean(upload_LD_Rpt));
		}
		
		String showFalsePositivesOnCyto = (String) storedValueMap.get(CytoWorkspaceKeys.LOOPDES_SHOW_FALSE_POSITIVE);
		if (showFalsePositivesOnCyto != null) {
			showFalsePositive.setSelected(Boolean.parseBoolean(showFalsePositivesOnCyto));
		}
	}

	/** Loads the values from the Database to check against values set by the user before leaving the panel */
	public void loadDBValuesForLogging() {
		// The database result uses its own column names, which are mapped here onto the workspace
		// keys that addChangeLogs reads.
		Map<?, ?> storedDBVal = LoopDesignUtil
				.getGlobalLoopDesignSettings();

		// A missing column gives BLANK + null, which is "null"; parseBoolean("null") is false, so
		// a missing boolean counts as false.
		dbStoredValMap.put(CytoWorkspaceKeys.LOOPDES_ENABLE_FEATURE, Boolean
				.parseBoolean(BLANK
						+ (String) storedDBVal
								.get("Is_Loop_Design_Sample")));
		// A missing string column is stored as the text "null", so any selection later differs
		// from it and is logged with old value "null".
		dbStoredValMap.put(CytoWorkspaceKeys.LOOPDES_PAIRING_ATTRIBUTE_1,
				BLANK
						+ (String) storedDBVal
								.get("LDS_PA_1"));
		dbStoredValMap.put(CytoWorkspaceKeys.LOOPDES_PAIRING_ATTRIBUTE_2,
				BLANK
						+ (String) storedDBVal
								.get("LDS_PA_2"));
		dbStoredValMap.put(CytoWorkspaceKeys.LOOPDES_OVERLAP_PERCENTAGE,
				BLANK
						+ (String) storedDBVal
								.get("LDS_OPercent"));
		dbStoredValMap.put(CytoWorkspaceKeys.LOOPDES_STARTSTOP_COORD,
				BLANK
						+ (String) storedDBVal
								.get("LDS_StartStop"));
		dbStoredValMap.put(
				CytoWorkspaceKeys.LOOPDES_UPLOAD_TO_INTERPRET,
				Boolean.parseBoolean(BLANK
						+ (String) storedDBVal
								.get("LDS_UPLOAD_TO_INTERPRET")));
		
		dbStoredValMap.put(
				CytoWorkspaceKeys.LOOPDES_SHOW_FALSE_POSITIVE,
				Boolean.parseBoolean(BLANK
						+ (String) storedDBVal
								.get("LDS_SHOW_FALSE_POSITIVE")));

	}

	/** Checks for the differences in the values and adds the changes to the Change log list that will be used to save the changes later */
	public void addChangeLogs(ArrayList<GlobalSettingsLog> changeLogList) {
		// One date and one owner id are shared by all entries produced in a single call.
		GlobalSettingsLog logObj;
		Date date = new Date();
		String userId = AbstractPersistenceType.getInstance().getOwnerId();

		Boolean editModeBooleanLoopDes = (Boolean) dbStoredValMap
				.get(CytoWorkspaceKeys.LOOPDES_ENABLE_FEATURE);
		// Compares the primitive with the snapshot Boolean after unboxing, so the snapshot must
		// have been loaded first; without it the lookup returns null.
		if (chk_LoopDesFeature.isSelected() != editModeBooleanLoopDes) {
			logObj = getGlobalSettingLogObject(
					chk_LoopDesFeature.getText(),
					BLANK + editModeBooleanLoopDes, BLANK
							+ chk_LoopDesFeature.isSelected(), date,
					userId);
			changeLogList.add(logObj);
		}
		String Paring1Txt = (String) dbStoredValMap
				.get(CytoWorkspaceKeys.LOOPDES_PAIRING_ATTRIBUTE_1);
		// Combo texts compare case-insensitively, so a change only in letter case is not logged.
		if (!combo_PairAtt1.getSelectedItem().toString()
				.equalsIgnoreCase(Paring1Txt)) {
			logObj = getGlobalSettingLogObject(lbl_PairAtt1.getText(),
					Paring1Txt, combo_PairAtt1.getSelectedItem().toString(),
					date, userId);
			changeLogList.add(logObj);
		}
		String Paring2Txt = (String) dbStoredValMap
				.get(CytoWorkspaceKeys.LOOPDES_PAIRING_ATTRIBUTE_2);
		if (!combo_PairAtt2.getSelectedItem().toString()
				.equalsIgnoreCase(Paring2Txt)) {
			logObj = getGlobalSettingLogObject(lbl_PairAtt2.getText(),
					Paring2Txt, combo_PairAtt2.getSelectedItem().toString(),
					date, userId);
			changeLogList.add(logObj);
		}
		String overlapTxt = (String) dbStoredValMap
				.get(CytoWorkspaceKeys.LOOPDES_OVERLAP_PERCENTAGE);
		// The spinner value is compared as text with exact case, e.g. Integer 70 gives "70" and
		// matches a stored "70".
		if (!spin_Threshold.getValue().toString().equals(overlapTxt)) {
			logObj = getGlobalSettingLogObject(
					lbl_CommonIntervalOverLap.getText(), overlapTxt,
					spin_Threshold.getValue().toString(), date, userId);
			changeLogList.add(logObj);
		}
		String startStopTxt = (String) dbStoredValMap
				.get(CytoWorkspaceKeys.LOOPDES_STARTSTOP_COORD);
		if (!combo_StartStop.getSelectedItem().toString()
				.equalsIgnoreCase(startStopTxt)) {
			logObj = getGlobalSettingLogObject(lbl_OverlapStartStop.getText(),
					startStopTxt, combo_StartStop.getSelectedItem().toString(),
					date, userId);
			changeLogList.add(logObj);
		}

		Boolean editModeBooleanLoopDesUploadToInterpret = (Boolean) dbStoredValMap
				.get(CytoWorkspaceKeys.LOOPDES_UPLOAD_TO_INTERPRET);
		if (chk_upload_LD_Rpt.isSelected() != editModeBooleanLoopDesUploadToInterpret) {
			logObj = getGlobalSettingLogObject(
					chk_upload_LD_Rpt.getText(),
					BLANK + editModeBooleanLoopDesUploadToInterpret, BLANK
							+ chk_upload_LD_Rpt.isSelected(), date,
					userId);
			changeLogList.add(logObj);
		}
		
		final Boolean showFalsePositivesOnCytoGenomics = (Boolean) dbStoredValMap
				.get(CytoWorkspaceKeys.LOOPDES_SHOW_FALSE_POSITIVE);
		if (showFalsePositive.isSelected() != showFalsePositivesOnCytoGenomics ) {
			logObj = getGlobalSettingLogObject(
					showFalsePositive.getText(),
					BLANK + showFalsePositivesOnCytoGenomics, 
					BLANK + showFalsePositive.isSelected(), date,
					userId);
			changeLogList.add(logObj);
		}
		
		// Emptying the snapshot means the next addChangeLogs needs a fresh loadDBValuesForLogging.
		dbStoredValMap.clear();
	}

	/**
	 * gets the object contain the setting ID string corresponding the value
	 * 
	 * @param settingId
	 * @param oldValue
	 * @param newValue
	 * @param date
	 * @param userId
	 * @return GlobalSettingsLog
	 */
	private GlobalSettingsLog getGlobalSettingLogObject(String settingId,
			String oldValue, String newValue, Date date, String userId) {
		GlobalSettingsLog globalSettingsObj = new GlobalSettingsLog();

		globalSettingsObj.setSettingid(settingId);
		globalSettingsObj.setOldvalue(oldValue);
		globalSettingsObj.setNewvalue(newValue);
		globalSettingsObj.setDate(date);
		globalSettingsObj.setUserid(userId);
		// settings of this panel are logged with type '1'
		globalSettingsObj.setType("1");

		return globalSettingsObj;
	}

	/**
	 * Returns false and writes nothing if validation fails; on success every key is written as a
	 * string and true is returned.
	 */
	public boolean saveSettings(HashMap<Object, Object> settingsKeyValueMap) {
		boolean result = true;

		// Both pairing attributes must differ; choosing the same item for both shows an error and
		// stops the save.
		if (combo_PairAtt1.getSelectedItem().equals(
				combo_PairAtt2.getSelectedItem())) {
			String msg = CGHMessages.getMessage(80361) + " "
					+ CGHMessages.getMessage(32294);
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
					msg, CGHMessages.getMessage(2005),
					JOptionPane.ERROR_MESSAGE);
			return false;
		}

		// The value is read back through its text form; e.g. 49 or 101 would fail the range check
		// below, while 50 and 100 pass.
		int spinnerVal = Integer.parseInt(spin_Threshold.getValue().toString());

		if (spinnerVal < 50 || spinnerVal > 100) {
			String msg = CGHMessages.getMessage(80361) + " "
					+ CGHMessages.getMessage(32295);
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
					msg, CGHMessages.getMessage(2005),
					JOptionPane.ERROR_MESSAGE);
			return false;
		}

		settingsKeyValueMap.put(CytoWorkspaceKeys.LOOPDES_ENABLE_FEATURE,
				BLANK + chk_LoopDesFeature.isSelected());
		settingsKeyValueMap.put(CytoWorkspaceKeys.LOOPDES_PAIRING_ATTRIBUTE_1,
				combo_PairAtt1.getSelectedItem().toString());
		settingsKeyValueMap.put(CytoWorkspaceKeys.LOOPDES_PAIRING_ATTRIBUTE_2,
				combo_PairAtt2.getSelectedItem().toString());
		settingsKeyValueMap.put(CytoWorkspaceKeys.LOOPDES_OVERLAP_PERCENTAGE,
				spin_Threshold.getValue().toString());
		settingsKeyValueMap.put(CytoWorkspaceKeys.LOOPDES_STARTSTOP_COORD, combo_StartStop
				.getSelectedItem().toString());
		settingsKeyValueMap.put(CytoWorkspaceKeys.LOOPDES_UPLOAD_TO_INTERPRET,
				BLANK + chk_upload_LD_Rpt.isSelected());
		
		settingsKeyValueMap.put(CytoWorkspaceKeys.LOOPDES_SHOW_FALSE_POSITIVE,
				BLANK + showFalsePositive.isSelected());

		// Sets the interval-based report flag in the workspace to the opposite of the upload
		// checkbox, e.g. checked gives false.
		WorkSpace.getInstance().set(CGHWorkspaceKeys.INTP_INTERVAL_BASED_ABERRATION_REPORT_FLAG,!chk_upload_LD_Rpt.isSelected());

		return result;
	}
}
