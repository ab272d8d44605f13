/*
 * Shows and applies the view preferences of a QC metrics viewer: default chart styles, a set of
 * show/hide toggles, the attributes listed in the metrics table and the attribute used on the
 * chart x-axis. createUI must run before showDataInDialog, because the combo boxes, checkboxes and
 * Apply button are only created there. showDataInDialog copies stored values from the passed
 * WorkSpace into the controls, and one shared listener turns Apply on when the user changes
 * something. Apply writes the controls into the WorkSpace singleton, adjusts the x-axis of every
 * chart held in QCMetricSettings, then reloads the viewer's table and charts. validateDialog also
 * raises static style-change flags in QCMetricSettings, which showDataInDialog clears.
 */
package com.telvizo.cgh.metrics.cytometrics;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.MainMenuTabs;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.CGHPanel;
import com.telvizo.cgh.ui.components.ImageResource;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.jidesoft.chart.Chart;
import com.jidesoft.combobox.CheckBoxListChooserPanel;
import com.jidesoft.combobox.CheckBoxListExComboBox;
import com.jidesoft.combobox.MultiSelectListChooserPanel;
import com.jidesoft.converter.ConverterContext;
import com.jidesoft.popup.JidePopup;
import com.jidesoft.swing.CheckBoxList;
import com.jidesoft.tooltip.BalloonTip;
import com.jidesoft.tooltip.ShadowSettings;
import com.jidesoft.tooltip.shadows.DropShadow;
import com.jidesoft.tooltip.shadows.LeftBottomDrop;
import com.jidesoft.tooltip.shapes.RoundedRectangularBalloonShape;

import de.centigrade.agilentlaf.support.AgilentLafControl;
import de.centigrade.bizlaf.BizLafControl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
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
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * Settings dialog tied to one QCMetricsViewDialog; it reads and writes the shared WorkSpace
 * singleton directly rather than keeping its own copy of the settings.
 */
public class QCMetricSettingsDialog extends CGHDialog {
	private static final Logger logger = Logger.getLogger(QCMetricSettingsDialog.class.getName());
	private JButton closeButton, applyButton;
	JComboBox<String> qcMetricComboBox, freqDistComboBox;
	/**
	 * whiskersToggle and modelSystemMetircsToggle are null until createPanelShowHideComponents
	 * builds them; toolTipToggle is assigned a new checkbox there too, and that one is the
	 * checkbox that gets the listener and appears in the panel.
	 */
	JCheckBox toolTipToggle = new JCheckBox(CGHMessages.getMessage(CYTOMessageKeys.QC_CHART_SHOW_HIDE_TOOLTIP)), whiskersToggle, modelSystemMetircsToggle;
	JComboBox<String> xAxisAttribComboBox;
	JCheckBox showHideXAxis;
	JCheckBox showHideCGHMetricsTable, showHideSNPMetricsTable, showHidePloidyScoresTable;
	/**
	 * Multi-select attribute chooser; its checked items feed the x-axis combo and must not be
	 * empty for validateDialog to pass.
	 */
	CheckBoxListExComboBox attributesList;
	JLabel toolTipAttribLabel;
	/**
	 * Loaded once in the constructor; its key order fills the attribute list and also fixes which
	 * list index has the disabled "Global Display Name" checkbox.
	 */
	private Map<String, String> attributesDB;
	/**
	 * Read and written by the listener, applySettings and setDefaultSettings, independently of the
	 * WorkSpace argument given to showDataInDialog.
	 */
	private WorkSpace ws = WorkSpace.getInstance();
	private QCMetricsViewDialog viewer;

	/**
	 * Style found in the workspace when the dialog was last loaded, or null when none was stored;
	 * validateDialog compares the current selection against it.
	 */
	private String prevSelectetedStyleForQC = null;
	private String prevSelectetedStyleForFreq = null;

	/**
	 * Only one balloon is kept; getMoreInfoToolTip hides the previous one before showing another.
	 */
	private BalloonTip moreInfoToolTip = null;
	private JPanel moreInfoToolTipPanel = null;
	
	// State of chart styles change
	private boolean chartStylesChangedForQC = false, chartStylesChangedForFreq = false;
	// To check whether item changed in combo box is by the code
	private boolean qcMetricComboBoxPerformAction = true, freqDistComboBoxPerformAction = true;

	/**
	 * Constructor
	 */
	public QCMetricSettingsDialog(QCMetricsViewDialog viewer) {
		// Kept so refreshTableAndCharts can reach the viewer's table, table data, record ids and
		// charts.
		this.viewer = viewer;
		// Taken once; attribute types added to the map later are not seen by this dialog instance.
		this.attributesDB = CGHUtil.loadAttributeTypeMap();
	}

	@Override
	public Dimension getDialogSize() {
		return null;
	}

	@Override
	public String setDialogTitle() {
		return "View Preferences";
	}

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

	@Override
	public void setDataInWorkSpace(WorkSpace workSpaceArg) {
	}

	/**
	 * Besides validating, raises QCMetricSettings.chartStylesChangedForQC/ForFreq when a style
	 * differs from the loaded one or the user touched that combo, e.g. loaded "Line Chart" and now
	 * "Bar Chart" sets the QC flag. The flags are only set to true here; showDataInDialog resets
	 * them. Returns true only when at least one attribute is checked, otherwise it warns the user
	 * and returns false.
	 */
	@Override
	public boolean validateDialog() {
		String qcMetricStyle = (String)qcMetricComboBox.getSelectedItem();
		String freqDistStyle = (String)freqDistComboBox.getSelectedItem();
		
		// With prevSelectetedStyleForQC null (nothing stored yet) only the listener's change flag
		// can trigger the static flag.
		if( ((prevSelectetedStyleForQC != null) && (!qcMetricStyle.equals(prevSelectetedStyleForQC))) || 
			(chartStylesChangedForQC))	{
			QCMetricSettings.chartStylesChangedForQC = true;
		}
		
		if(((prevSelectetedStyleForFreq != null) && (!freqDistStyle.equals(prevSelectetedStyleForFreq))) ||
			(chartStylesChangedForFreq))	{
			QCMetricSettings.chartStylesChangedForFreq =  true;
		}

		// The check that decides the result; the style flags above are raised whether or not this
		// passes.
		if (attributesList.getSelectedIndices().length > 0) {
			return true;
		}

		// Shown on each failed call, including calls from the attribute listener and from
		// applySettings.
		CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), "At least one attribute should be selected", 
				CGHMessages.getMessage(CYTOMessageKeys.WARNING), JOptionPane.WARNING_MESSAGE);

		return false;
	}

	/**
	 * Fills every control from the given workspace, using the same defaults setDefaultSettings
	 * writes when a key is missing, then leaves Apply disabled.
	 */
	@Override
	public void showDataInDialog(WorkSpace arg0) {
		// Clears the flags a previous validateDialog may have raised, so a new session starts with
		// no style change recorded.
		QCMetricSettings.chartStylesChangedForQC = false;
		QCMetricSettings.chartStylesChangedForFreq = false;
		
		// Repopulating and selecting fire combo action events; with this flag false the listener
		// ignores them, so loading is not taken as a user change.
		qcMetricComboBoxPerformAction = false;
		DefaultComboBoxModel<String> model1 = (DefaultComboBoxModel<String>) qcMetricComboBox.getModel();
		model1.removeAllElements();
		model1.addElement(CGHMessages.getMessage(CYTOMessageKeys.LINE_CHART));
		model1.addElement(CGHMessages.getMessage(CYTOMessageKeys.BAR_CHART));
		String selectedQCChartStyle = (String) arg0.get(CytoWorkspaceKeys.QC_CHART_QCMETRIC);
		prevSelectetedStyleForQC = selectedQCChartStyle;
		// A missing stored style falls back to the line-chart message, matching
		// setDefaultSettings.
		model1.setSelectedItem(selectedQCChartStyle == null ? CGHMessages.getMessage(CYTOMessageKeys.LINE_CHART) : selectedQCChartStyle);
		qcMetricComboBoxPerformAction = true;

		// Same guard as above, for the frequency-distribution combo.
		freqDistComboBoxPerformAction = false;
		DefaultComboBoxModel<String> model2 = (DefaultComboBoxModel<String>) freqDistComboBox.getModel();
		model2.removeAllElements();
		model2.addElement("Bar Chart");
		model2.addElement("Pie Chart");
		String selectedFreqChartStyle = (String) arg0.get(CytoWorkspaceKeys.QC_CHART_FREQ_DIST);
		prevSelectetedStyleForFreq = selectedFreqChartStyle;
		// Missing value falls back to the bar-chart message, matching the default
		// setDefaultSettings stores.
		model2.setSelectedItem(selectedFreqChartStyle == null ? CGHMessages.getMessage(CYTOMessageKeys.BAR_CHART) : selectedFreqChartStyle);
		freqDistComboBoxPerformAction = true;

		Boolean showToolTip = (Boolean) arg0.get(CytoWorkspaceKeys.QC_CHART_SHOW_HIDE_TOOLTIP);
		// Defaults when nothing is stored: tooltips on, whiskers off, model system metrics off,
		// the same values setDefaultSettings writes.
		toolTipToggle.setSelected(showToolTip == null ? true : showToolTip);

		Boolean showWhiskers = (Boolean) arg0.get(CytoWorkspaceKeys.QC_CHART_SHOW_HIDE_WHISKERS);
		whiskersToggle.setSelected(showWhiskers == null ? false : showWhiskers);

		Boolean showMsm = (Boolean) arg0.get(CytoWorkspaceKeys.QC_CHART_SHOW_HIDE_MSM);
		modelSystemMetircsToggle.setSelected(showMsm == null ? false : showMsm);

		// The list's options are replaced with the attribute map's keys, which supersede the five
		// items passed when the chooser was built.
		DefaultComboBoxModel<String> model3 = (DefaultComboBoxModel<String>) attributesList.getModel();
		model3.removeAllElements();
		for (String key : attributesDB.keySet())
			model3.addElement(key);

		String savedAttribs = (String) arg0.get(CytoWorkspaceKeys.QC_CHART_METRICS_TABLE_ATTRIBS);
		if (savedAttribs != null && !savedAttribs.isEmpty()) {
			// Stored attributes are one "; "-joined string, e.g. "Array ID; Gender" becomes
			// ["Array ID", "Gender"]; "Global Display Name" is then appended if absent, so it is
			// always selected.
			String[] metricsTableSavedAttribsModel = savedAttribs.split("; ");
			List<String> metricsTableSavedAttribsList = new ArrayList<String>();
			metricsTableSavedAttribsList.addAll(new ArrayList<String>(
					Arrays.asList(metricsTableSavedAttribsModel)));

			if (!metricsTableSavedAttribsList.contains("Global Display Name")) {
				metricsTableSavedAttribsList.add("Global Display Name");
			}
			
			attributesList.setSelectedObjects(metricsTableSavedAttribsList
					.toArray());
		} else {
			// No stored attributes, as after setDefaultSettings stores null, selects "Global
			// Display Name" alone.
			attributesList
					.setSelectedObjects(new String[] { "Global Display Name" });
		}

		// Must follow the attribute selection above, since the x-axis combo offers only the
		// attributes now checked.
		refreshXAxisAttributeCombo();

		Boolean showXAxis = (Boolean) arg0.get(CytoWorkspaceKeys.QC_CHART_SHOW_HIDE_X_AXIS);
		// Missing value keeps the axis shown, matching setDefaultSettings.
		showHideXAxis.setSelected(showXAxis == null ? true : showXAxis);

		// A missing or non-Boolean value leaves these table toggles checked, matching the true
		// that setDefaultSettings stores for them.
		showHideCGHMetricsTable.setSelected(!Boolean.FALSE.equals(arg0.get(CytoWorkspaceKeys.SHOW_CGH_METRIC_TABLE_PANE)));
		showHideSNPMetricsTable.setSelected(!Boolean.FALSE.equals(arg0.get(CytoWorkspaceKeys.SHOW_SNP_METRIC_TABLE_PANE)));
		showHidePloidyScoresTable.setSelected(!Boolean.FALSE.equals(arg0.get(CytoWorkspaceKeys.SHOW_PLOIDY_SCORES_TABLE_PANE)));

		// Disabled last so the dialog opens with nothing pending, whatever events the loading
		// steps raised.
		applyButton.setEnabled(false);
	}

	/**
	 * Lays out the scrollable settings sections above a trailing Apply/Close bar; this creates the
	 * controls that showDataInDialog later fills.
	 */
	@Override
	public void createUI(JPanel jPanel) {
		logger.debug(CGHUtil.getDebugMsg(1130, "createUI"));
		jPanel.setLayout(new BorderLayout());
		BizLafControl.get().setStyle(jPanel, CGHPanel.TOOLBAR_SUB_PANEL);
		jPanel.add(new JScrollPane(getViewSettingPanel()), BorderLayout.CENTER);
		jPanel.add(getButtonPanel(), BorderLayout.PAGE_END);
		logger.debug(CGHUtil.getDebugMsg(1131, "createUI"));
	}

	/**
	 * Creates the button panel.
	 *
	 * @return CGHPanel
	 */
	private CGHPanel getButtonPanel() {
		// Created here, so applyButton is null until createUI has run; the listener and
		// showDataInDialog rely on it.
		closeButton = new JButton("Close");
		applyButton = new JButton("Apply");

		applyButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				// Order matters: the settings are first written to the workspace, then the table
				// and charts are rebuilt from it. Apply is disabled last, overriding the re-enable
				// applySettings does when the x-axis is shown.
				applySettings();				
				refreshTableAndCharts();
				applyButton.setEnabled(false);
			}
		});

		closeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				// Close does not apply pending changes; only Apply writes to the workspace.
				close();
			}
		});

		CGHPanel topPanel = CGHPanel.createNewPanel();
		topPanel.setLayout(new FlowLayout(FlowLayout.TRAILING));
		topPanel.add(applyButton);
		topPanel.add(closeButton);
		topPanel.setBorder(MainMenuTabs.Panel_North_Border);
		return topPanel;
	}

	/**
	 * Prepares panel with required controls to display values on dialog.
	 *
	 * @return JPanel
	 */
	public JPanel getViewSettingPanel() {
		CGHPanel mainPanel = CGHPanel.createNewPanel();
		mainPanel.setLayout(new GridBagLayout());

		CGHPanel panelChartStyles = createPanelChartStyles();
		CGHPanel panelConfigureAttributes = createPanelConfigureAttributes();
		CGHPanel panelShowHideComponents = createPanelShowHideComponents();
		

		Insets insets = new Insets(2, 2, 2, 2);
		GridBagConstraints constraintChartStyles = 
				new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, insets, 0, 0);
		GridBagConstraints constraintShowComponents = 
				new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, insets, 0, 0);
		GridBagConstraints constraintConfigToolTip = 
				new GridBagConstraints(0, 2, 1, 2, 1, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0);

		mainPanel.add(panelChartStyles, constraintChartStyles);
		mainPanel.add(panelShowHideComponents, constraintShowComponents);
		mainPanel.add(panelConfigureAttributes, constraintConfigToolTip);

		return mainPanel;
	}

	/**
	 * Builds the two style combos empty; showDataInDialog supplies their items and selections.
	 */
	private CGHPanel createPanelChartStyles() {
		CGHPanel panelChartStyles = CGHPanel.createNewPanel();
		panelChartStyles.setLayout(new BorderLayout());
		panelChartStyles.setBorder(new TitledBorder(""));

		JLabel chartStyles = new JLabel("Set Default Chart Styles");
		AgilentLafControl.get().setStyle(chartStyles, ":bizlaf:Badge");
		panelChartStyles.add(chartStyles, BorderLayout.NORTH);

		CGHPanel panelComboBoxes = CGHPanel.createNewPanel();
		panelComboBoxes.setLayout(new GridBagLayout());
		panelComboBoxes.setBorder(new TitledBorder(""));

		qcMetricComboBox = new JComboBox<String>();
		qcMetricComboBox.setPreferredSize(new Dimension(150, 25));
		// User changes here set chartStylesChangedForQC through the listener, unless
		// qcMetricComboBoxPerformAction is false.
		qcMetricComboBox.addActionListener(listener);

		JLabel qcCharts = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.QC_CHART_QCMETRIC));
		JLabel freqDistCharts = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.QC_CHART_FREQ_DIST));

		freqDistComboBox = new JComboBox<String>();
		freqDistComboBox.setPreferredSize(new Dimension(150, 25));
		freqDistComboBox.addActionListener(listener);

		GridBagConstraints constraintQcchartsLabel = new GridBagConstraints(0, 0, 1, 1, 0.1, 0.3,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 5, 2), 0, 0);
		GridBagConstraints constraintQcchartsComboBox = new GridBagConstraints(2, 0, 1, 1, 1, 0.3,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 5, 5, 2), 0, 0);
		GridBagConstraints constraintFreqDistChartsLabel = new GridBagConstraints(0, 1, 1, 1, 0.1, 0.3,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 0, 2), 0, 0);
		GridBagConstraints constraintFreqDistChartsComboBox = new GridBagConstraints(2, 1, 1, 1, 1, 0.3,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, 5, 0, 2), 0, 0);

		panelComboBoxes.add(qcCharts, constraintQcchartsLabel);
		panelComboBoxes.add(qcMetricComboBox, constraintQcchartsComboBox);
		panelComboBoxes.add(freqDistCharts, constraintFreqDistChartsLabel);
		panelComboBoxes.add(freqDistComboBox, constraintFreqDistChartsComboBox);

		panelChartStyles.add(panelComboBoxes, BorderLayout.CENTER);

		return panelChartStyles;
	}

	/**
	 * Grid rows used: 0 for the heading, 4 for the metrics-table attribute chooser, 6 for the
	 * x-axis combo with an info icon in column 2.
	 */
	private CGHPanel createPanelConfigureAttributes()
	{
		CGHPanel panelConfigTooltip = CGHPanel.createNewPanel();
		panelConfigTooltip.setLayout(new GridBagLayout());
		panelConfigTooltip.setBorder(new TitledBorder(""));

		JLabel configTooltip = new JLabel("Configure Attributes");
		AgilentLafControl.get().setStyle(configTooltip, ":bizlaf:Badge");

		toolTipAttribLabel = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.QC_CHART_METRICS_TABLE_ATTRIBS));

		// These starting items are replaced by the attribute map's keys in showDataInDialog.
		attributesList = new MetricsAttributeCheckBoxListExComboBox(new String[] { "Green Sample", "Red Sample", "Array ID",
				"Gender", "Polarity" });
		attributesList.setPreferredSize(new Dimension(150, 25));
		// The chooser's action events go to the listener, which validates the selection and
		// rebuilds the x-axis combo.
		attributesList.addActionListener(listener);

		JLabel xAxisAttributeLabel = new JLabel(CGHMessages.getMessage(CYTOMessageKeys.QC_CHART_X_AXIS_ATTRIB));
		xAxisAttribComboBox = new JComboBox<String>();
		xAxisAttribComboBox.setPreferredSize(new Dimension(150, 25));
		// Changing the x-axis attribute only enables Apply; the choice is stored by applySettings.
		xAxisAttribComboBox.addActionListener(listener);
		
		GridBagConstraints constraintConfigTooltip = new GridBagConstraints(0, 0, 2, 1, 1, 1, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 1, 1, 1), 0, 0);
		GridBagConstraints constraintToolTipAttribLabel = new GridBagConstraints(0, 4, 1, 1, 0, 1,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 1, 10), 0, 0);
		GridBagConstraints constraintAttributesList = new GridBagConstraints(1, 4, 1, 1, 1, 1,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 1, 1, 1), 0, 0);		
		GridBagConstraints constraintXAxisLabel = new GridBagConstraints(0, 6, 1, 1, 0, 1,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 1, 10), 0, 0);
		GridBagConstraints constraintXAxisCombo = new GridBagConstraints(1, 6, 1, 1, 0, 1,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 1, 1, 10), 0, 0);	
		
		panelConfigTooltip.add(configTooltip, constraintConfigTooltip);
		panelConfigTooltip.add(toolTipAttribLabel, constraintToolTipAttribLabel);
		panelConfigTooltip.add(attributesList, constraintAttributesList);		
		panelConfigTooltip.add(xAxisAttributeLabel, constraintXAxisLabel);
		panelConfigTooltip.add(xAxisAttribComboBox, constraintXAxisCombo);
		
		// Clicking the icon shows the x-axis help text in a balloon at the click point.
		final JLabel attributeInfoLabel = new JLabel(new ImageIcon(ImageResource.class.getResource("jideIcons/sinfo_16x16.png")));
		
		attributeInfoLabel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(final MouseEvent e) {
				super.mouseClicked(e);
				getMoreInfoToolTip(e.getPoint(),CGHMessages.getMessage(CYTOMessageKeys.X_AXIS_INFO_LBL), attributeInfoLabel);
			}
		}); 
		// A gridwidth and gridheight of 0 equal GridBagConstraints.REMAINDER, making the icon the
		// last cell of its row and column.
		GridBagConstraints constraintAttributeInfoLabel = new GridBagConstraints(2, 6, 0, 0, 0, 0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0);		
		panelConfigTooltip.add(attributeInfoLabel, constraintAttributeInfoLabel);
		
		return panelConfigTooltip;
	}
	
	/**
	 * Toggles sit in column 0, rows 1 to 7; info icons for whiskers and model system metrics sit
	 * in column 1 of their rows.
	 */
	private CGHPanel createPanelShowHideComponents()
	{
		// Show-Hide Components panel
		CGHPanel panelShowComponents = CGHPanel.createNewPanel();
		panelShowComponents.setLayout(new BorderLayout());
		panelShowComponents.setBorder(new TitledBorder(""));

		JLabel showComponents = new JLabel("Show/Hide Components");
		AgilentLafControl.get().setStyle(showComponents, ":bizlaf:Badge");
		panelShowComponents.add(showComponents, BorderLayout.NORTH);

		CGHPanel panelToggles = CGHPanel.createNewPanel();
		panelToggles.setLayout(new GridBagLayout());
		panelToggles.setBorder(new TitledBorder(""));

		// This checkbox replaces the one created in the field initializer; it is the instance the
		// listener checks and the panel shows.
		toolTipToggle = new JCheckBox(CGHMessages.getMessage(CYTOMessageKeys.QC_CHART_SHOW_HIDE_TOOLTIP));
		toolTipToggle.addActionListener(listener);

		whiskersToggle = new JCheckBox(CGHMessages.getMessage(CYTOMessageKeys.QC_CHART_SHOW_HIDE_WHISKERS));		
		whiskersToggle.addActionListener(listener);
		
		modelSystemMetircsToggle = new JCheckBox(CGHMessages.getMessage(CYTOMessageKeys.QC_CHART_SHOW_HIDE_MSM));
		modelSystemMetircsToggle.addActionListener(listener);
		
		showHideXAxis = new JCheckBox(CGHMessages.getMessage(CYTOMessageKeys.QC_CHART_SHOW_HIDE_X_AXIS));
		// Starts checked; showDataInDialog then sets the stored or default value.
		showHideXAxis.setSelected(true);
		showHideXAxis.addActionListener(listener);

		GridBagConstraints constraintToolTipToggle = new GridBagConstraints(0, 1, 1, 1, 0.1, 0.3,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 2), 0, 0);
		GridBagConstraints constraintWhiskersToggle = new GridBagConstraints(0, 2, 1, 1, 0.1, 0.3,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 2), 0, 0);
		
		panelToggles.add(toolTipToggle, constraintToolTipToggle);
		panelToggles.add(whiskersToggle, constraintWhiskersToggle);
		final JLabel whiskersInfo = new JLabel(new ImageIcon(ImageResource.class.getResource("jideIcons/sinfo_16x16.png")));		
		whiskersInfo.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(final MouseEvent e1) {
				super.mouseClicked(e1);
				// Help text for the whiskers toggle, shown next to the clicked icon.
				getMoreInfoToolTip(e1.getPoint(),CGHMessages.getMessage(CYTOMessageKeys.WHISKERS_INFO_LBL), whiskersInfo);
			}
		}); 
		GridBagConstraints constraintWhiskersInfo = new GridBagConstraints(1, 2, 1, 1, 0.01, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0);
		panelToggles.add(whiskersInfo, constraintWhiskersInfo);
				
		GridBagConstraints constraintMsmToggle = new GridBagConstraints(0, 3, 1, 1, 0.1, 0.3,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 2), 0, 0);
		panelToggles.add(modelSystemMetircsToggle, constraintMsmToggle);
		final JLabel msmInfo = new JLabel(new ImageIcon(ImageResource.class.getResource("jideIcons/sinfo_16x16.png")));			
		
		msmInfo.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(final MouseEvent e1) {
				super.mouseClicked(e1);
				// Help text for the model system metrics toggle.
				getMoreInfoToolTip(e1.getPoint(), CGHMessages.getMessage(CYTOMessageKeys.MSM_INFO_LBL), msmInfo);
			}
		}); 
		GridBagConstraints constraintMsmInfo = new GridBagConstraints(1, 3, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0);
		panelToggles.add(msmInfo, constraintMsmInfo);
				
		
		GridBagConstraints constraintXAxisToggle = new GridBagConstraints(0, 4, 1, 1, 0.1, 0.3,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 2), 0, 0);
		panelToggles.add(showHideXAxis, constraintXAxisToggle);
		
		showHideCGHMetricsTable = new JCheckBox(CGHMessages.getMessage(CYTOMessageKeys.SHOW_HIDE_CGH_METRICS_TABLE));
		// The three table toggles start checked, matching the true that setDefaultSettings stores.
		showHideCGHMetricsTable.setSelected(true);		
		showHideCGHMetricsTable.addActionListener(listener);
		
		showHideSNPMetricsTable = new JCheckBox(CGHMessages.getMessage(CYTOMessageKeys.SHOW_HIDE_SNP_METRICS_TABLE));
		showHideSNPMetricsTable.setSelected(true);		
		showHideSNPMetricsTable.addActionListener(listener);
		
		showHidePloidyScoresTable = new JCheckBox(CGHMessages.getMessage(CYTOMessageKeys.SHOW_HIDE_PLOIDY_SCORES_TABLE));
		showHidePloidyScoresTable.setSelected(true);
		showHidePloidyScoresTable.addActionListener(listener);
		
		GridBagConstraints constraintCGHMetricsToggle = new GridBagConstraints(0, 5, 1, 1, 0.1, 0.3,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 2), 0, 0);
		GridBagConstraints constraintSNPMetricsToggle = new GridBagConstraints(0, 6, 1, 1, 0.1, 0.3,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 2), 0, 0);
		GridBagConstraints constraintPloidyScoresToggle = new GridBagConstraints(0, 7, 1, 1, 0.1, 0.3,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 2), 0, 0);
		
		panelToggles.add(showHideCGHMetricsTable, constraintCGHMetricsToggle);
		panelToggles.add(showHideSNPMetricsTable, constraintSNPMetricsToggle);
		// The ploidy toggle is always created and loaded, but only placed on screen when CytoUtil
		// enables ploidy scores; applySettings still stores its state either way.
		if(CytoUtil.isCalculatePloidyScoresEnabled()){
			panelToggles.add(showHidePloidyScoresTable, constraintPloidyScoresToggle);
		}
		panelShowComponents.add(panelToggles);
		
		return panelShowComponents;
	}
	/**
	 * Generic Listener class for its comboboxes and checkboxes.
	 */
	ActionListener listener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent ae) {
			// Style combos count as changed only when their perform-action flag is true, so
			// selections made while loading are ignored.
			if(ae.getSource().equals(qcMetricComboBox) && (qcMetricComboBoxPerformAction)){
				chartStylesChangedForQC = true;
				applyButton.setEnabled(true);
			} else if(ae.getSource().equals(freqDistComboBox) && (freqDistComboBoxPerformAction)){
				chartStylesChangedForFreq = true;
				applyButton.setEnabled(true);
			} else if(ae.getSource().equals(toolTipToggle)){
				applyButton.setEnabled(true);
			} else if(ae.getSource().equals(whiskersToggle)){
				applyButton.setEnabled(true);
			} else if (ae.getSource().equals(modelSystemMetircsToggle)){
				applyButton.setEnabled(true);
			}
			else if(ae.getSource().equals(xAxisAttribComboBox)) {
					applyButton.setEnabled(true);
			}
			else if (ae.getSource().equals(attributesList)) {
				// A valid attribute selection enables Apply and rebuilds the x-axis options. If it
				// is empty, the selection is restored from the workspace string (plus "Global
				// Display Name") or set to "Global Display Name" alone, and the x-axis options are
				// rebuilt from that.
				if (validateDialog()) {
					applyButton.setEnabled(true);
					refreshXAxisAttributeCombo();
				}
				else {
					// Reads the workspace, not the chooser, so the restore goes back to the last
					// applied attributes.
					String savedAttribsModelCount = (String) ws.get(CytoWorkspaceKeys.QC_CHART_METRICS_TABLE_ATTRIBS);
					if (savedAttribsModelCount != null && !savedAttribsModelCount.isEmpty()) {
						String[] metricsTableSavedAttribsModel = savedAttribsModelCount.split("; ");
						List<String> metricsTableSavedAttribsList = new ArrayList<String>();
						metricsTableSavedAttribsList.addAll(new ArrayList<String>(
								Arrays.asList(metricsTableSavedAttribsModel)));

						if (!metricsTableSavedAttribsList.contains("Global Display Name")) {
							metricsTableSavedAttribsList.add("Global Display Name");
						}
						attributesList.setSelectedObjects(metricsTableSavedAttribsList.toArray());
					} 
					else {
						attributesList.setSelectedObjects(new String[] { "Global Display Name" });
					}
					refreshXAxisAttributeCombo();
				}
			}
			else if (ae.getSource().equals(showHideXAxis) || 
					ae.getSource().equals(showHideCGHMetricsTable) ||
					ae.getSource().equals(showHideSNPMetricsTable) ||
					ae.getSource().equals(showHidePloidyScoresTable)){
				applyButton.setEnabled(true);
			}
		}
	};

	/**
	 * Writes default values to the workspace only; the controls change on the next
	 * showDataInDialog. Storing null for the table and x-axis attributes makes that load select
	 * "Global Display Name" alone. It also resets QCMetricSettings' selected metrics and clears
	 * every per-chart style.
	 */
	public void setDefaultSettings(){
		ws.set(CytoWorkspaceKeys.QC_CHART_QCMETRIC, CGHMessages.getMessage(CYTOMessageKeys.LINE_CHART));
		ws.set(CytoWorkspaceKeys.QC_CHART_FREQ_DIST, CGHMessages.getMessage(CYTOMessageKeys.BAR_CHART));
		ws.set(CytoWorkspaceKeys.QC_CHART_SHOW_HIDE_TOOLTIP, true);
		ws.set(CytoWorkspaceKeys.QC_CHART_SHOW_HIDE_WHISKERS, false);
		ws.set(CytoWorkspaceKeys.QC_CHART_SHOW_HIDE_MSM, false);
		ws.set(CytoWorkspaceKeys.QC_CHART_METRICS_TABLE_ATTRIBS, null);
		ws.set(CytoWorkspaceKeys.QC_CHART_X_AXIS_ATTRIB, null);
		ws.set(CytoWorkspaceKeys.QC_CHART_SHOW_HIDE_X_AXIS, true);
		ws.set(CytoWorkspaceKeys.SHOW_CGH_METRIC_TABLE_PANE, true);
		ws.set(CytoWorkspaceKeys.SHOW_SNP_METRIC_TABLE_PANE, true);
		ws.set(CytoWorkspaceKeys.SHOW_PLOIDY_SCORES_TABLE_PANE, true);

		QCMetricSettings.getInstance().setDefaultSelectedMetrics();
		QCMetricSettings.styleForEachChart.clear();
	}

	/**
	 * Rebuilds the viewer from the workspace in order: table columns, attribute data for the
	 * records, a structure-changed event, a table update, the model-system-metrics visibility,
	 * then the chart data.
	 */
	public void refreshTableAndCharts(){
		viewer.getQcMetricTableInstance().updateColumns();
		ArrayList<String> attrList = new ArrayList<String>();
		// Skips the first four entries of COLUMN_ATTRIBUTE; with seven entries, only those at
		// indices 4, 5 and 6 are loaded.
		for( int i = 4; i < QCMetricTable.COLUMN_ATTRIBUTE.length; i++ )	{
			attrList.add(QCMetricTable.COLUMN_ATTRIBUTE[i]);
		}

		viewer.getQcMetricTableData().loadAttributesData(viewer.getRecordIds(), new ArrayList<String>(attrList), false );
		viewer.getQcMetricTableInstance().getQcTableModel().fireTableStructureChanged();
		viewer.getQcMetricTableInstance().updateTable();

		// The cast Boolean is unboxed by the table call; applySettings and setDefaultSettings both
		// store a value for this key.
		viewer.getQcMetricTableInstance().showHideModelSystemMetrics((Boolean) ws.get(CytoWorkspaceKeys.QC_CHART_SHOW_HIDE_MSM));

		viewer.refreshChartData();
	}

	/**
	 * Options are the currently checked attributes, split from the chooser's "; "-joined text,
	 * e.g. "Array ID; Global Display Name" gives two options. The stored x-axis attribute is
	 * selected when that text contains it; otherwise "Global Display Name" is selected.
	 */
	private void refreshXAxisAttributeCombo() {
		DefaultComboBoxModel<String> xAxisModel = (DefaultComboBoxModel<String>)xAxisAttribComboBox.getModel();
		xAxisModel.removeAllElements();

		String savedAttribs = attributesList.convertElementToString(attributesList.getSelectedObjects());
		if ((savedAttribs != null) && (!savedAttribs.isEmpty())) {
			String[] metricsTableSavedAttribsModel = savedAttribs.split("; ");
			for (String attrib : metricsTableSavedAttribsModel) {
				xAxisModel.addElement(attrib);
			}
		}

		String selectedXAttrib = (String) ws.get(CytoWorkspaceKeys.QC_CHART_X_AXIS_ATTRIB);
		if ((selectedXAttrib != null)	&& (savedAttribs.contains(selectedXAttrib))) {
			xAxisModel.setSelectedItem(selectedXAttrib);
		} else {
			xAxisAttribComboBox.setSelectedItem("Global Display Name");
		}
	}

	/**
	 * With at least one attribute checked, copies every control into the workspace and sets the
	 * x-axis tick display on each chart in QCMetricSettings.currentChartObjects. With none
	 * checked, the chooser is reset to "Global Display Name" alone and that is stored.
	 */
	private void applySettings(){
		if(validateDialog()){
			ws.set(CytoWorkspaceKeys.QC_CHART_X_AXIS_ATTRIB, xAxisAttribComboBox.getSelectedItem());
			ws.set(CytoWorkspaceKeys.QC_CHART_QCMETRIC, qcMetricComboBox.getSelectedItem());
			
			// Only filled when no style was loaded, so later validateDialog calls compare against
			// the first applied style.
			if(prevSelectetedStyleForQC == null) {
				prevSelectetedStyleForQC = (String)qcMetricComboBox.getSelectedItem();
			}
			
			ws.set(CytoWorkspaceKeys.QC_CHART_FREQ_DIST, freqDistComboBox.getSelectedItem());
			
			if(prevSelectetedStyleForFreq == null) {
				prevSelectetedStyleForFreq = (String)freqDistComboBox.getSelectedItem();
			}
			
			ws.set(CytoWorkspaceKeys.QC_CHART_SHOW_HIDE_TOOLTIP, toolTipToggle.isSelected());
			ws.set(CytoWorkspaceKeys.QC_CHART_SHOW_HIDE_WHISKERS, whiskersToggle.isSelected());
			ws.set(CytoWorkspaceKeys.QC_CHART_SHOW_HIDE_MSM, modelSystemMetircsToggle.isSelected());

			// Attribute text is written when none was stored or when it differs from the chooser's
			// text, e.g. stored "Gender" and current "Gender; Array ID" writes the new text.
			String savedAttribs = (String) ws.get(CytoWorkspaceKeys.QC_CHART_METRICS_TABLE_ATTRIBS);
			String currentModelCount = attributesList.convertElementToString(attributesList.getSelectedObjects());
			if(savedAttribs != null && !savedAttribs.equals(currentModelCount))
				ws.set(CytoWorkspaceKeys.QC_CHART_METRICS_TABLE_ATTRIBS, attributesList.convertElementToString(attributesList.getSelectedObjects()));
			else if(savedAttribs == null)
				ws.set(CytoWorkspaceKeys.QC_CHART_METRICS_TABLE_ATTRIBS, currentModelCount);

			ws.set(CytoWorkspaceKeys.QC_CHART_SHOW_HIDE_X_AXIS, showHideXAxis.isSelected());
			// Hidden axis: ticks off and label rotation 0 on every current chart. Shown axis:
			// ticks on and rotation 0.5; each chart is updated after its change.
			if(!showHideXAxis.isSelected()){
				for (String panelType : QCMetricSettings.currentChartObjects.keySet()) {
					Chart qcChart = QCMetricSettings.currentChartObjects.get(panelType).getChart();

					qcChart.getXAxis().setTicksVisible(false);
					qcChart.getXAxis().setTickLabelRotation(0);
					qcChart.update();
				}
			} else {
				applyButton.setEnabled(true);

				for (String panelType : QCMetricSettings.currentChartObjects.keySet()) {
					Chart qcChart = QCMetricSettings.currentChartObjects.get(panelType).getChart();

					qcChart.getXAxis().setTicksVisible(true);
					qcChart.getXAxis().setTickLabelRotation(0.5);
					qcChart.update();
				}
			}
			
			// The ploidy value is stored even when its checkbox is not on screen.
			ws.set(CytoWorkspaceKeys.SHOW_CGH_METRIC_TABLE_PANE, showHideCGHMetricsTable.isSelected());
			ws.set(CytoWorkspaceKeys.SHOW_SNP_METRIC_TABLE_PANE, showHideSNPMetricsTable.isSelected());
			ws.set(CytoWorkspaceKeys.SHOW_PLOIDY_SCORES_TABLE_PANE, showHidePloidyScoresTable.isSelected());
		} 
		else {
			// Reached when no attribute is checked; "Global Display Name" becomes the only
			// selection and is written back as the stored attribute text.
			attributesList.setSelectedObjects(new String[] { "Global Display Name" });
			ws.set(CytoWorkspaceKeys.QC_CHART_METRICS_TABLE_ATTRIBS, attributesList.convertElementToString(attributesList
					.getSelectedObjects()));
		}
	}

	/**
	 * Attribute chooser that records the checked indices when its popup is confirmed, so
	 * dismissing a later edit can put those indices back.
	 */
	class MetricsAttributeCheckBoxListExComboBox extends CheckBoxListExComboBox {

		private static final long					serialVersionUID		= 1L;

		/**
		 * Null until the first OK; the cancel action then leaves the selection as it is.
		 */
		private int[]												previousSelectedIndices;

		
		public MetricsAttributeCheckBoxListExComboBox(String[] items) {
			super(items);
		}

		/**
		 * @return the previousSelectedIndices
		 */
		public int[] getPreviousSelectedIndices() {
			return previousSelectedIndices;
		}

		/**
		 * @param previousSelectedIndices the previousSelectedIndices to set
		 */
		private void setPreviousSelectedIndices(int[] previousSelectedIndices) {
			this.previousSelectedIndices = previousSelectedIndices;
		}
		
		/**
		 * Runs the default OK behaviour first, then records the now-checked indices for the cancel
		 * action.
		 */
		@Override
		public Action getDialogOKAction() {

			final AbstractAction topAbstractAction = (AbstractAction) super.getDefaultOKAction();
			AbstractAction abstractAction = new AbstractAction() {

				private static final long	serialVersionUID	= 2071487761847641958L;

				public void actionPerformed(ActionEvent event) {
					topAbstractAction.actionPerformed(event);
					setPreviousSelectedIndices(getSelectedIndices());
				}
			};
			return abstractAction;
		}

		/**
		 * Puts back the indices recorded at the last OK, when there are any, before running the
		 * wrapped action.
		 */
		@Override
		public Action getDialogCancelAction() {
			final AbstractAction topAbstractAction = (AbstractAction) super.getDefaultOKAction();
			AbstractAction abstractAction = new AbstractAction() {

				private static final long	serialVersionUID	= 5771217704789948443L;

				public void actionPerformed(ActionEvent event) {
					if (previousSelectedIndices != null)
						setSelectedIndices(previousSelectedIndices);
					topAbstractAction.actionPerformed(event);
				}
			};
			return abstractAction;
		}		
		
		/**
		 * Builds the popup with a checkbox list whose "Global Display Name" checkbox cannot be
		 * toggled, so that attribute stays selected. Its index is looked up in the attribute map's
		 * key order, the same order showDataInDialog fills the list in; e.g. keys [Array ID,
		 * Global Display Name, Gender] disable index 1.
		 */
		@Override
		protected MultiSelectListChooserPanel createListChooserPanel(final ComboBoxModel model, final Class<?> valueType,
				final ConverterContext converterContext) {
			return new CheckBoxListChooserPanel(model, valueType, converterContext, getDialogOKAction(), getDialogCancelAction()) {
				protected JList createList(ComboBoxModel model) {
					_listModel = createListModel(convertComboBoxModelToVector(model));
					return new CheckBoxList(_listModel) {
						
						ArrayList<String> attrList = new ArrayList(attributesDB.keySet());
						
						public boolean isCheckBoxEnabled(int index){
							if(index == attrList.indexOf("Global Display Name")){
								return false;
							}
							return true;
						}
					};
				}

				protected void setupList(JList list) {
					super.setupList(list);
				}
			};
		}		
	}
	
	/**
	 * Hides any open balloon, then returns early for null or empty text. Otherwise it builds a
	 * balloon around an HTML panel and shows it at the click point, relative to the clicked icon
	 * label.
	 */
	private void getMoreInfoToolTip(final Point point, final String text, final JLabel myLabel) {
		
		if (moreInfoToolTip != null) {
			moreInfoToolTip.hide();
		}
		if (text == null || text.toString().length() == 0) {
			return;
		}
		// getMoreInfoPanel runs as the constructor argument, before the balloon exists, so
		// moreInfoToolTipPanel is already set when customizePopup reads it.
		moreInfoToolTip = new BalloonTip(this.getMoreInfoPanel(text)) {
			private static final long	serialVersionUID	= 1L;

			@Override
			protected void customizePopup(JidePopup popup) {
				super.customizePopup(popup);
				// Marks the content panel as excluded, so a click inside it, such as scrolling the
				// text, does not hide the popup.
				popup.addExcludedComponent(moreInfoToolTipPanel);
			}
		};
		// Darkens the balloon's own shadow settings to black at 25% opacity.
		ShadowSettings defaultShadow = moreInfoToolTip.getShadowSettings();
	    defaultShadow.setColor(Color.BLACK);
	    defaultShadow.setOpacity(0.25f);
	    
	    // Rounded balloon with its arrow placed by the left position and the arrow and vertex
	    // ratios below.
	    RoundedRectangularBalloonShape rrshape = new RoundedRectangularBalloonShape();
	    DropShadow dp = new LeftBottomDrop();
	    rrshape.setArrowLeftRatio(0.46);
	    rrshape.setArrowRightRatio(0.38);
	    rrshape.setVertexPosition(0.9);
	    rrshape.setBalloonSizeRatio(0.83);
	    rrshape.setCornerSize(5);
	    rrshape.setPosition(SwingConstants.LEFT);
	    moreInfoToolTip.setBalloonShape(rrshape);
	    ((LeftBottomDrop)dp).setXOffset(40);
	    ((LeftBottomDrop)dp).setYOffset(40);
	    ((LeftBottomDrop)dp).setScale(0.1);
	    moreInfoToolTip.show(myLabel, point.x, point.y);
	}

	/**
	 * Creates a new panel on each call and stores it in moreInfoToolTipPanel for the popup
	 * exclusion. The text is shown as read-only HTML inside a borderless scroll pane.
	 */
	private JPanel getMoreInfoPanel(final String text) {
		
		moreInfoToolTipPanel = new JPanel();
		moreInfoToolTipPanel.setLayout(new GridBagLayout());
		JEditorPane jEditorPane = new JEditorPane();
		jEditorPane.setContentType("text/html");
		jEditorPane.setEditable(false);
		jEditorPane.setText(text);
		JScrollPane scrollPane = new JScrollPane(jEditorPane);
		AgilentLafControl.get().setStyle(scrollPane, ":bizlaf:NoBorders");

		// The viewport size depends on the exact text length: 348 gives 250x150, 167 gives
		// 200x150, and any other length gives 200x50, scrolling if needed.
		if(text.length() == 348) {
			scrollPane.setPreferredSize(new Dimension(250, 150));
		} else if(text.length() == 167) {
			scrollPane.setPreferredSize(new Dimension(200, 150));
		} else {
			scrollPane.setPreferredSize(new Dimension(200, 50));
		}

		moreInfoToolTipPanel.add(scrollPane);

		return moreInfoToolTipPanel;
	}

}
