/*
 * Builds and drives a settings panel where a report either uses the workspace-wide settings or its
 * own aberration settings: the algorithm with its threshold, window size, HMM state count and
 * FDRQ, centralization and GC correction, extra algorithm flags, and four filter combos filled
 * from the workspace filters. createUI must run first. It calls init to create the controls, the
 * panel builders to lay them out and fill the filter and group-by combos, loadDefaultValuesFromXML
 * to load algorithm, window size and state choices from panelElement, and then setupListeners to
 * wire validation and enabling. fillData copies a report's ExperimentalConditionCGH into the
 * controls, saveReportData copies them back, and resetData returns them to defaults. The listeners
 * share the strPrev fields so a rejected entry can be put back to the last accepted text, and most
 * user changes enable the save button of desEditdlg.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.CytoReport;
import com.telvizo.cgh.dal.entity.ExperimentalConditionCGH;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.Filters;
import com.telvizo.cgh.dal.entity.MicroArrayAttribute;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import org.jdom.Element;

/**
 * CytoWorkspaceSettings is the panel for choosing between workspace settings and
 * report specific aberration settings
 */
public class CytoWorkspaceSettings extends CytoReportsCommon {
	/**
	 * Container for every report-specific control; the two radio listeners enable or disable it as
	 * a whole.
	 */
	private JPanel		panelAberrationSettings	= null;
	/**
	 * Holds the group-by label and combo; it is enabled only while chkInterArray is selected and
	 * the report uses its own settings.
	 */
	private JPanel		panelGroupBy			= null;
	// Business Components
	private JRadioButton	radioWKSettings		= null;
	private JRadioButton	radioAberSettings	= null;
	/**
	 * Its model is replaced from XML, and reports store the selected index, so the order of that
	 * XML list decides what a saved value means.
	 */
	private JComboBox	comboAAalgorithm		= null;
	/**
	 * Editable so users can type new sizes; the editor's focus listener validates and normalizes
	 * what is typed.
	 */
	private JComboBox	comboAAwindowsize		= null;
	private JComboBox	comboFFfeaturefilter	= null;
	private JComboBox	comboFFaberfilter		= null;
	private JComboBox	comboFFLohFilter		= null;
	private JComboBox	comboGroupBy			= null;
	private JComboBox	comboAAnoOfStates		= null;
	private JComboBox	comboFFdesignfilter		= null;
	private JComboBox	comboGCwinSize			= null;
	private JTextField	txtAAthreshold			= null;
	private JTextField	txtCCthreshold			= null;
	private JTextField	txtCCbinsize			= null;
	private JTextField	txtAAfdrq				= null;
	private JCheckBox	chkCConoff				= null;
	private JCheckBox	chkFuzzyZero			= null;
	private JCheckBox	chkInterArray			= null;
	private JCheckBox	chkIntraArray			= null;
	private JCheckBox	chkGCCorrection			= null;
	private JCheckBox	chkDiploidCentralization = null;
	/**
	 * Text a threshold field held when it gained focus. Both threshold fields share it, which
	 * works because only one of them can own focus at a time.
	 */
	private String		strPrevValue			= "";
	/**
	 * Bin size text at focus gain, restored when the bin size field rejects an entry.
	 */
	private String		strPrevBinSize			= "";
	/**
	 * Last accepted window size; used when a typed window size fails validation.
	 */
	private String		strPrevWindowSize		= "";
	/**
	 * FDRQ text at focus gain, put back by validateFdrq on a rejected value.
	 */
	private String		strPrevFdrq				= "";
	/**
	 * Last accepted algorithm, restored when the chosen algorithm conflicts with the LOH setting
	 * on the SNP tab.
	 */
	private String		strPrevAlgo				= "ADM-1";
	/**
	 * Tab that was selected when a validated field gained focus; stays -1 until the first focus
	 * gain.
	 */
	private int			prevTabIndex			= -1;
	private JLabel	lblAAthreshold			= null;
	private JLabel	lblAAwindowsize			= null;
	private JLabel	lblAAnoOfStates			= null;
	private JLabel	lblAAfdrq				= null;
	/**
	 * Window sizes for the GC combo; entry 0 is what fillData selects when a report has GC
	 * correction off.
	 */
	public String[] COMBO_STR_FOR_GC_WINDOW_SIZE = null;

	/**
	 * Only logs; no components exist until createUI runs.
	 */
	public CytoWorkspaceSettings() {
		objLogger.debug("In constructor CytoWorkspaceSettings");

	}

	/**
	 * The order matters: init must create the components before the builders place them, and the
	 * XML values are loaded before any listener is attached.
	 */
	@Override
	public void createUI() {
		init();

		// Layout code
		this.setLayout(new BorderLayout(10, 5));
		// The radio buttons sit on top and the settings panel fills the rest of the space.
		this.add(createWorkspacePanel(), BorderLayout.NORTH);
		this.add(createAberrationSettingsPanel(), BorderLayout.CENTER);
		// Listeners are not attached yet, so the model and selection changes made while loading do
		// not enable the save button or run the algorithm checks.
		this.loadDefaultValuesFromXML();

		// Initialize Listeners code
		setupListeners();
	}

	/**
	 * Initialize Business Componets
	 */
	private void init() {
		// The aberration radio starts selected, so the settings controls start enabled.
		radioWKSettings = new JRadioButton(" " + CGHMessages.getMessage(30053), false);
		radioAberSettings = new JRadioButton(" " + CGHMessages.getMessage(30054), true);
		comboAAalgorithm = new JComboBox();
		comboAAwindowsize = new JComboBox();
		// An editable combo gets an editor component, which setupListeners later uses for key and
		// focus handling.
		comboAAwindowsize.setEditable(true);
		comboFFfeaturefilter = new JComboBox();
		comboFFaberfilter = new JComboBox();
		comboFFLohFilter = new JComboBox();
		comboGroupBy = new JComboBox();
		comboAAnoOfStates = new JComboBox();
		comboFFdesignfilter = new JComboBox();
		txtAAthreshold = new JTextField(5);
		txtCCthreshold = new JTextField(5);
		txtCCbinsize = new JTextField(5);
		txtAAfdrq = new JTextField(5);
		chkCConoff = new JCheckBox();
		// Centralization starts on; resetData restores the same default.
		chkCConoff.setSelected(true);
		chkFuzzyZero = new JCheckBox(CGHMessages.getMessage(30055), true);
		chkInterArray = new JCheckBox(CGHMessages.getMessage(21388));
		chkIntraArray = new JCheckBox(CGHMessages.getMessage(30090));

		lblAAthreshold = new JLabel(CGHMessages.getMessage(6198));
		lblAAwindowsize = new JLabel(CGHMessages.getMessage(6208));
		lblAAnoOfStates = new JLabel(CGHMessages.getMessage(31085));
		lblAAfdrq = new JLabel(CGHMessages.getMessage(31084));

		// Set the preferred , minimum, maximum sizes for the combo boxes.

		Dimension dim = new Dimension(70, 20);
		// The algorithm combo gets one fixed size so the row layout does not shift when its items
		// change.
		comboAAalgorithm.setPreferredSize(dim);
		comboAAalgorithm.setMinimumSize(dim);
		comboAAalgorithm.setMaximumSize(dim);

		dim = new Dimension(55, 20);
		comboAAnoOfStates.setPreferredSize(dim);
		comboAAwindowsize.setMinimumSize(dim);
		comboAAwindowsize.setMaximumSize(dim);
		
		// The array is kept in the field as well as given to the combo, so fillData can fall back
		// to its first entry.
		COMBO_STR_FOR_GC_WINDOW_SIZE = CGHUtil.getDefaultWindowSizes();
		comboGCwinSize = new JComboBox(COMBO_STR_FOR_GC_WINDOW_SIZE);
		comboGCwinSize.setPreferredSize(new Dimension(60,25));
		comboGCwinSize.setMinimumSize(new Dimension(60,25));
		comboGCwinSize.setMaximumSize(new Dimension(60,25));
		
		chkGCCorrection = new JCheckBox("");
		// The html prefix makes Swing render the label as HTML, which lets long text wrap.
		chkDiploidCentralization = new JCheckBox("<html>" + CGHMessages.getMessage(31892));
		chkDiploidCentralization.setFocusable(false);
		// Runs last because it sets tooltips on components created above.
		setTooltips();
	}

	/**
	 * Set Tooltips for GUI components
	 */
	private void setTooltips() {
		radioWKSettings.setToolTipText(CGHMessages.getMessage(30108));
		radioAberSettings.setToolTipText(CGHMessages.getMessage(30109));
		comboAAalgorithm.setToolTipText(CGHMessages.getMessage(30110));
		comboAAwindowsize.setToolTipText(CGHMessages.getMessage(30111));
		comboFFfeaturefilter.setToolTipText(CGHMessages.getMessage(30112));
		comboFFaberfilter.setToolTipText(CGHMessages.getMessage(30113));
		comboFFLohFilter.setToolTipText(CGHMessages.getMessage(32070));
		comboGroupBy.setToolTipText(CGHMessages.getMessage(30114));
		txtAAthreshold.setToolTipText(CGHMessages.getMessage(30115));
		txtCCthreshold.setToolTipText(CGHMessages.getMessage(30116));
		txtCCbinsize.setToolTipText(CGHMessages.getMessage(30117));
		chkCConoff.setToolTipText(CGHMessages.getMessage(30118));
		chkFuzzyZero.setToolTipText(CGHMessages.getMessage(30119));
		chkInterArray.setToolTipText(CGHMessages.getMessage(30120));
		chkIntraArray.setToolTipText(CGHMessages.getMessage(30121));
		comboAAnoOfStates.setToolTipText(CGHMessages.getMessage(31097));
		txtAAfdrq.setToolTipText(CGHMessages.getMessage(31098));
		comboFFdesignfilter.setToolTipText(CGHMessages.getMessage(31167));
	}

	/**
	 * Creates the Workspace selection panel consisting of radio buttons
	 */
	private JPanel createWorkspacePanel() {
		JPanel workspacepanel = new JPanel();
		workspacepanel.setBorder(new TitledBorder(""));
		workspacepanel.setLayout(new BoxLayout(workspacepanel, BoxLayout.Y_AXIS));

		// The group lets only one of the two options be selected at a time; clicking either one
		// fires its listener from setupListeners.
		ButtonGroup radioBtnGrp = new ButtonGroup();
		radioBtnGrp.add(radioWKSettings);
		radioBtnGrp.add(radioAberSettings);
		workspacepanel.add(radioWKSettings);
		workspacepanel.add(radioAberSettings);
		return workspacepanel;
	}

	/**
	 * Creates the Aberration settings panel. This panel consists of Aberration
	 * Algorithm panel, extra algorithm panel, centralization panel and features
	 * filter panels
	 */
	private JPanel createAberrationSettingsPanel() {
		// Grid layout: row 0 holds the algorithm panel across two columns; column 0 holds
		// centralization (row 1) and the extra algorithm checkboxes (row 2); column 1 holds the
		// filters panel across rows 1 and 2.
		panelAberrationSettings = new JPanel();
		panelAberrationSettings.setBorder(new TitledBorder(CGHMessages.getMessage(30057)));
		panelAberrationSettings.setLayout(new GridBagLayout());
		
		JPanel panelAberration = createPanelAberrationAlgo();

		panelAberrationSettings.add(panelAberration, new GridBagConstraints(0, 0, 2, 1, 1.0d, 1.0d,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, 0));

		JPanel panelCentralization = createPanelCentralization();

		panelAberrationSettings.add(panelCentralization, new GridBagConstraints(0, 1, 1, 1, 1.0d, 1.0d,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 5, 0, 0), 0, 0));

		// Builds the group-by panel; the panel itself is not added to the layout
		createPanelInterArray();
		JPanel panelExtraAlgos = createPanelExtraAlgos();

		// weighty 0 keeps the checkbox row at its preferred height while the centralization row
		// above takes the extra vertical space.
		panelAberrationSettings
				.add(panelExtraAlgos, new GridBagConstraints(0, 2, 1, 1, 1.0d, 0.0d, GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(3, 5, 0, 0), 0, 0));

		JPanel panelFilters = createPanelFilters();
		// Spanning rows 1 and 2 makes the filters panel as tall as the two left-hand panels
		// together.
		panelAberrationSettings.add(panelFilters, new GridBagConstraints(1, 1, 1, 2, 0.0d, 0.0d,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 2, 0, 0), 0, 0));

		return panelAberrationSettings;
	}

	/**
	 * Creates the Aberration Algorithm panel. This panel consists of 1) Aberration
	 * Algorithm , threshold and Window size combo boxes
	 */
	private JPanel createPanelAberrationAlgo() {
		// Controls sit in one row of label and control pairs: algorithm, threshold, window size,
		// then the HMM sub-panel in column 6.
		JPanel aberrationAlgo = new JPanel();
		aberrationAlgo.setBorder(new TitledBorder(CGHMessages.getMessage(30058)));
		aberrationAlgo.setLayout(new GridBagLayout());

		aberrationAlgo
				.add(new JLabel(CGHMessages.getMessage(11011)), new GridBagConstraints(0, 0, 1, 1, 0.0d, 0.0d,
						GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 0), 0, 0));
		aberrationAlgo.add(comboAAalgorithm, new GridBagConstraints(1, 0, 1, 1, 0.0d, 0.0d,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 16), 0, 0));
		aberrationAlgo.add(lblAAthreshold, new GridBagConstraints(2, 0, 1, 1, 0.0d, 0.0d,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 0), 0, 0));
		// weightx 1 makes the threshold field the only part of this row that widens when the panel
		// grows.
		aberrationAlgo.add(txtAAthreshold, new GridBagConstraints(3, 0, 1, 1, 1.0d, 0.0d,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 3, 2, 16), 0, 0));
		aberrationAlgo.add(lblAAwindowsize, new GridBagConstraints(4, 0, 1, 1, 0.0d, 0.0d,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 0), 0, 0));
		aberrationAlgo.add(comboAAwindowsize, new GridBagConstraints(5, 0, 1, 1, 0.0d, 0.0d,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 3, 2, 5), 0, 0));

		// The HMM controls go in a nested panel so their two stacked rows fit inside the single
		// row of the algorithm panel.
		JPanel panelHmmStateParameters = createPanelHmmStateParameters();
		aberrationAlgo.add(panelHmmStateParameters, new GridBagConstraints(6, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(0, 2, 2, 2), 0, 0));

		return aberrationAlgo;
	}

	/*
	 * No of states and FDRQ for HMM
	 */
	private JPanel createPanelHmmStateParameters() {
		// A two-by-two grid: state count label and combo on the first row, FDRQ label and field on
		// the second.
		JPanel hmmSettings = new JPanel();
		hmmSettings.setLayout(new GridBagLayout());
		
		hmmSettings.add(lblAAnoOfStates, new GridBagConstraints(0, 0, 1, 1, 0.0d, 0.0d,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 1, 2), 0, 0));
		
		hmmSettings.add(comboAAnoOfStates, new GridBagConstraints(1, 0, 1, 1, 0.0d, 0.0d,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 1, 2), 0, 0));
		
		hmmSettings.add(lblAAfdrq, new GridBagConstraints(0, 1, 1, 1, 0.0d, 0.0d,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 1, 2), 0, 0));
		
	    hmmSettings.add(txtAAfdrq, new GridBagConstraints(1, 1, 1, 1, 0.0d, 0.0d,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 1, 2), 0, 0));

		return hmmSettings;
	}

	/*
	 * Centralization options: GC correction, centralization and diploid centralization
	 */
	private JPanel createPanelCentralization() {
		// Labels on row 0 sit over their controls on row 1: on/off checkbox, threshold, bin size.
		JPanel panelOuter = new JPanel();
		panelOuter.setBorder(new TitledBorder(CGHMessages.getMessage(12501)));
		panelOuter.setLayout(new GridBagLayout());

		JLabel lbl1 = new JLabel(CGHMessages.getMessage(6046));
		JLabel lbl2 = new JLabel(CGHMessages.getMessage(6198));
		JLabel lbl3 = new JLabel(CGHMessages.getMessage(21352));

		panelOuter.add(lbl1, new GridBagConstraints(0, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(2, 8, 2, 0), 0, 0));
		
		panelOuter.add(lbl2, new GridBagConstraints(1, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(2, 8, 2, 2), 0, 0));
		
		panelOuter.add(lbl3, new GridBagConstraints(2, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(2, 8, 2, 2), 0, 0));
		
		panelOuter.add(chkCConoff, new GridBagConstraints(0, 1, 1, 1, 0.0d, 0.0d,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 8, 2, 0), 0, 0));
		
		panelOuter.add(txtCCthreshold, new GridBagConstraints(1, 1, 1, 1, 1.0d, 0.0d,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 8, 2, 2), 0, 0));
		
		panelOuter.add(txtCCbinsize, new GridBagConstraints(2, 1, 1, 1, 1.0d, 0.0d,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 8, 2, 2), 0, 0));

		// The GC correction checkbox and its window size combo get a titled sub-panel of their
		// own, labels above controls.
		JPanel panelGCcorrectionSettings = new JPanel();
		panelGCcorrectionSettings.setBorder(new TitledBorder(CGHMessages.getMessage(31633)));
		panelGCcorrectionSettings.setLayout(new GridBagLayout());
		
		JLabel lblGCCorrection = new JLabel(CGHMessages.getMessage(6046));
		JLabel lblGCWindowSize = new JLabel(CGHMessages.getMessage(6208));

        panelGCcorrectionSettings.add(lblGCCorrection, new GridBagConstraints(0, 0, 1, 1, 1, 0.0d,
			GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        
		panelGCcorrectionSettings.add(lblGCWindowSize, new GridBagConstraints(1, 0, 1, 1, 1, 0.0d,
			GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		
		panelGCcorrectionSettings.add(chkGCCorrection, new GridBagConstraints(0, 1, 1, 1, 1.0d, 0.0d,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 0, 0), 0, -4));

		// The ipadx of 10 and ipady of -3 widen the combo and trim its height compared with its
		// preferred size.
		panelGCcorrectionSettings.add(comboGCwinSize, new GridBagConstraints(1, 1, 1, 1, 1.0d, 1.0d,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 0, 0), 10, -3)); 


		// GC settings, centralization and the diploid checkbox sit side by side in one row under a
		// shared title.
		JPanel panelCentralizationOptions = new JPanel();
		panelCentralizationOptions.setBorder(new TitledBorder(CGHMessages.getMessage(31185)));
		panelCentralizationOptions.setLayout(new GridBagLayout());
		panelCentralizationOptions.add(panelGCcorrectionSettings, new GridBagConstraints(0, 0, 1, 1, 1.0d, 0.0d,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 2, 0), 0, 0));
		panelCentralizationOptions.add(panelOuter, new GridBagConstraints(1, 0, 1, 1, 1.0d, 0.0d,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 2, 0), 0, 0));
		panelCentralizationOptions.add(chkDiploidCentralization, new GridBagConstraints(2, 0, 1, 1, 1.0d, 0.0d,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 2, 0), 0, 0));

		return panelCentralizationOptions;
	}

	/**
	 * Creates Inter-Array Algorithm panel The panel consists of check box for Inter
	 * Array algorithm and a combo for Group by
	 */
	private JPanel createPanelInterArray() {
		// Besides building the panel, this fills comboGroupBy, so it must run exactly once or the
		// attribute names would be added twice.
		JPanel interArrayPanel = new JPanel();
		interArrayPanel.setBorder(new TitledBorder(CGHMessages.getMessage(30056)));
		// Items are attribute names (strings), so saveReportData and fillData handle group-by as
		// plain strings.
		MicroArrayAttribute[] microArrayAttribs = CGHUtil.getMicroArrayAttributesForGroupBy();
		for (int i = 0; i < microArrayAttribs.length; i++) {
			comboGroupBy.addItem(microArrayAttribs[i].getName());
		}
		interArrayPanel.add(chkInterArray);

		interArrayPanel.add(Box.createHorizontalStrut(5));
		panelGroupBy = new JPanel();
		panelGroupBy.setBorder(new EmptyBorder(new Insets(0, 0, 0, 0)));
		JLabel grpLbl = new JLabel(CGHMessages.getMessage(6124));
		panelGroupBy.add(grpLbl);
		panelGroupBy.add(comboGroupBy);

		interArrayPanel.add(panelGroupBy);
		return interArrayPanel;

	}

	/*
	 * Extra algorithms
	 */
	private JPanel createPanelExtraAlgos() {
		// The two checkboxes are stacked vertically with no border of their own.
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.add(chkFuzzyZero);
		panel.add(chkIntraArray);
		return panel;
	}

	/**
	 * Creates Filter panel. The workspace filters of each type are loaded into the
	 * respective combo boxes
	 */
	private JPanel createPanelFilters() {
		// Each filter takes one row: a label spanning columns 0 and 1, then its combo in column 2.
		// The combo's constraint uses rowcnt++, so the rows come out as design 0, feature 1,
		// aberration 2 and LOH 3.
		JPanel panel = new JPanel();
		panel.setBorder(new TitledBorder(CGHMessages.getMessage(1101)));
		panel.setLayout(new GridBagLayout());

		int rowcnt = 0;

		// Design Filters

		panel.add(new JLabel(CGHMessages.getMessage(31168)), new GridBagConstraints(0, rowcnt, 2, 1, 1.0d, 1.0d,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
		panel.add(comboFFdesignfilter, new GridBagConstraints(2, rowcnt++, 1, 1, 0.0d, 0.0d,
				GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 3, 0, 5), 0, 0));

		// Feature Filters

		panel.add(new JLabel(CGHMessages.getMessage(30059)), new GridBagConstraints(0, rowcnt, 2, 1, 1.0d, 1.0d,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
		panel.add(comboFFfeaturefilter, new GridBagConstraints(2, rowcnt++, 1, 1, 0.0d, 0.0d,
				GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 3, 0, 5), 0, 0));

		// Aberration Filters
		panel.add(new JLabel(CGHMessages.getMessage(30060)), new GridBagConstraints(0, rowcnt, 2, 1, 1.0d, 1.0d,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 5, 5, 5), 0, 0));
		panel.add(comboFFaberfilter, new GridBagConstraints(2, rowcnt++, 1, 1, 0.0d, 0.0d,
				GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 3, 5, 5), 0, 0));

		// LOH Filters
		panel.add(new JLabel(CGHMessages.getMessage(31843)), new GridBagConstraints(0, rowcnt, 2, 1, 1.0d, 1.0d,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 5, 5, 5), 0, 0));
		panel.add(comboFFLohFilter, new GridBagConstraints(2, rowcnt++, 1, 1, 0.0d, 0.0d, GridBagConstraints.EAST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 3, 5, 5), 0, 0));

		// Each combo gets the message-5117 entry at index 0 and then the Filter objects of one
		// type. fillData and resetData pick index 0 as the no-filter choice, and saveReportData
		// treats any selection that is not a Filter as no filter.
		WorkSpace workspaceinstance = WorkSpace.getInstance();
		comboFFaberfilter.addItem(CGHMessages.getMessage(5117));
		Filters aberrationfilters = workspaceinstance.getFilters().getFiltersByType(2);
		int count = aberrationfilters.size();
		for (int i = 0; i < count; i++) {
			comboFFaberfilter.addItem(aberrationfilters.get(i));
		}

		comboFFfeaturefilter.addItem(CGHMessages.getMessage(5117));
		Filters featurefilters = workspaceinstance.getFilters().getFiltersByType(1);
		count = featurefilters.size();
		for (int i = 0; i < count; i++) {
			comboFFfeaturefilter.addItem(featurefilters.get(i));
		}

		comboFFdesignfilter.addItem(CGHMessages.getMessage(5117));
		Filters designfilters = workspaceinstance.getFilters().getFiltersByType(6);
		count = designfilters.size();
		for (int i = 0; i < count; i++) {
			comboFFdesignfilter.addItem(designfilters.get(i));
		}
		
		comboFFLohFilter.addItem(CGHMessages.getMessage(5117));
	    Filters LOHfilters = workspaceinstance.getFilters().getFiltersByType(8);
		count = LOHfilters.size();
		for (int i = 0; i < count; i++) {
			comboFFLohFilter.addItem(LOHfilters.get(i));
		}

		return panel;
	}

	/**
	 * Initialize listeners (ActionListeners and FocusListeners) for the controls in
	 * this panel
	 */
	private void setupListeners() {
		// Using workspace settings disables every report-specific control and the tab at index 2.
		radioWKSettings.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				recursiveEnableDisable(panelAberrationSettings, false);
				desEditdlg.tabPane.setEnabledAt(2, false);
				desEditdlg.setEnableSaveButton(true);
			}
		});
		radioAberSettings.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Enabling everything first and then narrowing the group-by panel matters: the
				// recursive enable would otherwise leave group-by on even with inter-array
				// unchecked.
				recursiveEnableDisable(panelAberrationSettings, true);
				recursiveEnableDisable(panelGroupBy, chkInterArray.isSelected());
				desEditdlg.tabPane.setEnabledAt(2, true);
				desEditdlg.setEnableSaveButton(true);
			}
		});

		// Shared by both threshold fields, which accept 0.1 to 50 inclusive. For example, "60"
		// switches back to the tab held at focus gain, warns, restores the previous text and
		// refocuses the field. "abc" warns and restores the text through the catch branch, which
		// does not refocus.
		FocusListener focusValidationListener = new FocusListener() {
			public void focusLost(FocusEvent e) {
				try {
					desEditdlg.setEnableSaveButton(true);
					String value = ((JTextField) e.getSource()).getText();
					double d = Double.parseDouble(value);
					if (d < 0.1 || d > 50) {
						// Returning to the tab recorded on focus gain brings this panel back into
						// view when the focus loss came from switching tabs.
						desEditdlg.tabPane.setSelectedIndex(prevTabIndex);
						JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(30061), CGHMessages
								.getMessage(30006), JOptionPane.WARNING_MESSAGE);
						((JTextField) e.getSource()).setText(strPrevValue);
						((JTextField) e.getSource()).requestFocus();
					}
				}catch (NumberFormatException ne) {
					desEditdlg.tabPane.setSelectedIndex(prevTabIndex);
						JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(30061), CGHMessages
								.getMessage(30006), JOptionPane.WARNING_MESSAGE);
						((JTextField) e.getSource()).setText(strPrevValue);
					}
				
			}

			// Records the value to restore and the current tab before the user edits.
			public void focusGained(FocusEvent e) {
				strPrevValue = ((JTextField) e.getSource()).getText();
				prevTabIndex = desEditdlg.tabPane.getSelectedIndex();
			}
		};
		txtAAthreshold.addFocusListener(focusValidationListener);
		txtCCthreshold.addFocusListener(focusValidationListener);

		// Bin size must parse as an integer; the range test then rejects 0, negatives and values
		// above 100. For example, "0" and "101" are rejected, "100" is accepted, and "2.5" fails
		// to parse and shows the same warning.
		txtCCbinsize.addFocusListener(new FocusListener() {
			public void focusLost(FocusEvent e) {
				try {
					desEditdlg.setEnableSaveButton(true);
					Integer i = Integer.parseInt(txtCCbinsize.getText());
					if (i < 0.1 || i > 100) {
						desEditdlg.tabPane.setSelectedIndex(prevTabIndex);
						JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(30062), CGHMessages
								.getMessage(30006), JOptionPane.WARNING_MESSAGE);
						txtCCbinsize.setText(strPrevBinSize);
						txtCCbinsize.requestFocus();
					}
				} catch (NumberFormatException ne) {
					desEditdlg.tabPane.setSelectedIndex(prevTabIndex);
					JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(30062), CGHMessages
							.getMessage(30006), JOptionPane.WARNING_MESSAGE);
					((JTextField) e.getSource()).setText(strPrevBinSize);
				}
			}

			public void focusGained(FocusEvent e) {
				strPrevBinSize = txtCCbinsize.getText();
				prevTabIndex = desEditdlg.tabPane.getSelectedIndex();
			}
		});

		// Pressing Enter moves focus from the editor to the combo, which makes the editor's
		// focusLost run the validation below.
		ComboBoxEditor comboEditor = comboAAwindowsize.getEditor();
		((JComponent) comboEditor.getEditorComponent()).addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					comboAAwindowsize.requestFocus();
				}
			}
		});
		((JComponent) comboEditor.getEditorComponent()).addFocusListener(new FocusAdapter() {
			// A valid entry is stored in its normalized form; an invalid one is replaced by the
			// last accepted size. In both cases the result is selected and becomes the new
			// fallback.
			public void focusLost(FocusEvent e) {
				String windowSize = ((JTextField) e.getSource()).getText();
				windowSize = validateWindowSize(windowSize); // returns null if text typed in window size isn't in the
																// correct format
				if (windowSize != null) // valid window size entered
					addWindowSize(windowSize);
				else
					addWindowSize(strPrevWindowSize); // valid prev selected item
			}
		});

		// Only the text at focus gain is kept here; range checking happens when focus leaves.
		txtAAfdrq.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				strPrevFdrq = txtAAfdrq.getText();
			}

			public void focusLost(FocusEvent e) {
				String fdrq = ((JTextField) e.getSource()).getText();
				validateFdrq(fdrq);
			}
		});

		/*
		 * Even if radio buttons for work space settings is selected declare listener
		 * for these controls so that enabling and disabling is proper
		 */
		listener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				desEditdlg.setEnableSaveButton(true);

				if (chkInterArray.equals(e.getSource())) {
					CytoReportsCommon.recursiveEnableDisable(panelGroupBy, chkInterArray.isSelected());
				}

				if (e.getSource() == comboAAalgorithm) {
					String selectedItem = comboAAalgorithm.getSelectedItem().toString();
					// Fuzzy zero is available only for ADM-1 and ADM-2; any other algorithm clears
					// and disables it.
					if ((selectedItem != null) && (selectedItem.equals("ADM-1") || selectedItem.equals("ADM-2"))) { //$NON-NLS-1$ //$NON-NLS-2$
						chkFuzzyZero.setEnabled(true);
					} else {
						chkFuzzyZero.setSelected(false);
						chkFuzzyZero.setEnabled(false);
					}

					// The tab at index 2 is cast to the SNP settings panel to read its LOH
					// checkbox, so that tab must be a CytoSNPAnalysisSettings.
					CytoSNPAnalysisSettings snpSettingspanel = (CytoSNPAnalysisSettings)desEditdlg.tabPane.getComponent(2);
					if(snpSettingspanel.isLOHchecked()){
						// HMM and z-score are refused while LOH is checked, compared without
						// regard to case; the combo goes back to strPrevAlgo after an error
						// dialog.
						if((selectedItem != null) && (selectedItem.equalsIgnoreCase("HMM") || selectedItem.equalsIgnoreCase("z-score"))) {
							JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(31773), CGHMessages.getMessage(2), JOptionPane.ERROR_MESSAGE);
							comboAAalgorithm.setSelectedItem(strPrevAlgo);
						}
					}

					// Read after the possible revert, so this always records the algorithm that
					// stays selected.
					strPrevAlgo = comboAAalgorithm.getSelectedItem().toString();
					
					// Runs after each algorithm change so the threshold, window and HMM controls
					// match the new choice.
					enableDisableComponentsForHMM();
				}
			}
		};
		comboAAalgorithm.addActionListener(listener);
		comboAAwindowsize.addActionListener(listener);
		comboFFaberfilter.addActionListener(listener);
		comboFFfeaturefilter.addActionListener(listener);
		comboFFdesignfilter.addActionListener(listener);
		comboFFLohFilter.addActionListener(listener);
		comboGroupBy.addActionListener(listener);
		comboGCwinSize.addActionListener(listener);
		chkCConoff.addActionListener(listener);
		chkFuzzyZero.addActionListener(listener);
		chkInterArray.addActionListener(listener);
		chkIntraArray.addActionListener(listener);
		comboAAnoOfStates.addActionListener(listener);
		txtAAfdrq.addActionListener(listener);
		chkGCCorrection.addActionListener(listener);
		chkDiploidCentralization.addActionListener(listener);
	}

	/*
	 * Enable/Disable depending on algorithm - If algo == HMM then enable only some.
	 */
	private void enableDisableComponentsForHMM() {
		String selectedItem = (String) comboAAalgorithm.getSelectedItem();
		if ((selectedItem != null) && (selectedItem.equals("HMM"))) { //$NON-NLS-1$
			lblAAthreshold.setEnabled(false);
			lblAAwindowsize.setEnabled(false);
			txtAAthreshold.setEnabled(false);
			comboAAwindowsize.setEnabled(false);
			lblAAnoOfStates.setEnabled(true);
			lblAAfdrq.setEnabled(true);
			comboAAnoOfStates.setEnabled(true);
			txtAAfdrq.setEnabled(true);
		} else {
			lblAAthreshold.setEnabled(true);
			txtAAthreshold.setEnabled(true);
			lblAAnoOfStates.setEnabled(false);
			lblAAfdrq.setEnabled(false);
			comboAAnoOfStates.setEnabled(false);
			txtAAfdrq.setEnabled(false);
			
			if((selectedItem != null) && (selectedItem.equalsIgnoreCase(CGHMessages.getMessage(6233)))) {
				lblAAwindowsize.setEnabled(true);
				comboAAwindowsize.setEnabled(true);
			}
			else{
				lblAAwindowsize.setEnabled(false);
				comboAAwindowsize.setEnabled(false);
			}
		}
		
	}

	/**
	 * Kept as a field so fillData can detach it while it sets the aberration and LOH filter
	 * selections.
	 */
	private ActionListener	listener = null;

	/*
	 * Validation of FDRQ condition 1) 0..1
	 */
	private void validateFdrq(String fdrq) {
		String HMM_Fdrq = txtAAfdrq.getText();
		Float fdrqVal = null;
		boolean isNotValid = false;
		try {
			fdrqVal = Float.valueOf(HMM_Fdrq);
		} catch (NumberFormatException e) {
			isNotValid = true;
		}

		if (isNotValid || !(fdrqVal > 0 && fdrqVal <= 1)) {
			txtAAfdrq.setText(strPrevFdrq);
			JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(31062), CGHMessages
					.getMessage(2), JOptionPane.ERROR_MESSAGE);
			txtAAfdrq.requestFocus();
		}
	}

	/**
	 * Validates the Window Size typed in the editable comboBox of Edit Mode of
	 * Aberration Algorithm Panel
	 * 
	 * @param windowSize
	 * @return String if the WindowSize is valid, null if it is not a proper windows
	 *         size
	 */
	private String validateWindowSize(String windowSize) {
		if (windowSize == null)
			windowSize = "";

		windowSize = windowSize.toLowerCase().trim();
		if (windowSize.length() <= 2 || !(windowSize.endsWith("mb") || windowSize.endsWith("kb") || windowSize.endsWith("pt"))) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			String msgCaption = CGHMessages.getMessage(2005);
			final String msgText = CGHMessages.getMessage(20096);
			JOptionPane.showMessageDialog(CGHUIManager.frame, msgText, msgCaption, JOptionPane.ERROR_MESSAGE);
			return null;
		}

		String unit = "Mb"; //$NON-NLS-1$
		if (windowSize.endsWith("kb")) //$NON-NLS-1$
			unit = "Kb"; //$NON-NLS-1$

		if (windowSize.endsWith("pt")) //$NON-NLS-1$
			unit = "pt"; //$NON-NLS-1$

		String winSize;
		// Without a space, one is inserted before the unit. With one, the digits already end in a
		// space, because the unit was the last two characters of the trimmed text.
		if (windowSize.indexOf(" ") == -1) //$NON-NLS-1$
			winSize = windowSize.substring(0, windowSize.length() - 2) + " " + unit; //$NON-NLS-1$
		else
			winSize = windowSize.substring(0, windowSize.length() - 2) + unit;

		try {
			CGHUtil.parseWindowSize(winSize);
		} catch (CGHException ex) {
			objLogger.error(ex);
			String msgCaption = CGHMessages.getMessage(2005);
			final String msgText = CGHMessages.getMessage(20096);
			JOptionPane.showMessageDialog(CGHUIManager.frame, msgText, msgCaption, JOptionPane.ERROR_MESSAGE);
			return null;
		}

		return winSize;
	}

	/**
	 * Sets the string representation of Window Size supplied as a String for
	 * Aberration Algorithm Panel.This method is called after a validation of check
	 * of String representation of valid window size.
	 * 
	 * @param windowSizeString - valid string representation of window size
	 * 
	 */
	private void addWindowSize(String windowSizeString) {
		if (((DefaultComboBoxModel) comboAAwindowsize.getModel()).getIndexOf(windowSizeString) == -1) {
			((DefaultComboBoxModel) comboAAwindowsize.getModel()).addElement(windowSizeString);
		}

		comboAAwindowsize.setSelectedItem(windowSizeString);
		strPrevWindowSize = windowSizeString;
	}

	/**
	 * Reads each child of KeyValuePairs, matching its key attribute without regard to case;
	 * unknown keys are ignored. List-valued keys are split on commas into a fresh model, and the
	 * selected attribute picks the item. For example, value "ADM-1,ADM-2,HMM" with selected
	 * "ADM-2" gives three items with the second chosen.
	 */
	@Override
	protected void loadDefaultValuesFromXML() {

		Element pairs = panelElement.getChild("KeyValuePairs"); //$NON-NLS-1$
		if (pairs != null) {

			List children = pairs.getChildren();
			for (int i = 0; i < children.size(); i++) {
				Element child = (Element) children.get(i);
				// Each child must carry a key attribute, since its value is compared without a
				// null check.
				if (child.getAttributeValue("key").equalsIgnoreCase("ABE_algoritm")) {//$NON-NLS-1$
					String user_str = child.getAttributeValue("value");
					comboAAalgorithm.setModel(new DefaultComboBoxModel(user_str.split(",")));
					comboAAalgorithm.setSelectedItem(child.getAttributeValue("selected"));

				} else if (child.getAttributeValue("key").equalsIgnoreCase("ABE_threshold")) {//$NON-NLS-1$
							txtAAthreshold.setText(child.getAttributeValue("value"));
				} else if (child.getAttributeValue("key").equalsIgnoreCase("ABE_window_size")) {//$NON-NLS-1$
							String user_str = child.getAttributeValue("value");
							comboAAwindowsize.setModel(new DefaultComboBoxModel(user_str.split(",")));
							comboAAwindowsize.setSelectedItem(child.getAttributeValue("selected"));
				} else if (child.getAttributeValue("key").equalsIgnoreCase("CEN_threshold")) {//$NON-NLS-1$
							txtCCthreshold.setText(child.getAttributeValue("value"));
				} else if (child.getAttributeValue("key").equalsIgnoreCase("CEN_bin_Size")) {//$NON-NLS-1$
							txtCCbinsize.setText(child.getAttributeValue("value"));
				} else if (child.getAttributeValue("key").equalsIgnoreCase("ABE_fdrq")) {//$NON-NLS-1$
							txtAAfdrq.setText(child.getAttributeValue("value"));

				} else if (child.getAttributeValue("key").equalsIgnoreCase("ABE_no_Of_States")) {//$NON-NLS-1$
							String user_str = child.getAttributeValue("value");
							comboAAnoOfStates.setModel(new DefaultComboBoxModel(user_str.split(",")));
							comboAAnoOfStates.setSelectedItem(child.getAttributeValue("selected"));

				}
			}
		}
	}

	/**
	 * resetData sets the user input values to default values for all
	 * panels.
	 */
	@Override
	public void resetData() {
		radioAberSettings.doClick();
		// Method to load data from XML file
		this.loadDefaultValuesFromXML();

		chkCConoff.setSelected(true);
		chkFuzzyZero.setSelected(true);
		chkInterArray.setSelected(false);
		chkIntraArray.setSelected(false);

		// Every filter combo goes to index 0 (no filter), except the feature combo, which may go
		// to the preset filter found by getDefaultFilterPosition.
		comboFFaberfilter.setSelectedIndex(getDefaultFilterPosition(comboFFaberfilter));
		comboFFfeaturefilter.setSelectedIndex(getDefaultFilterPosition(comboFFfeaturefilter));
		comboFFdesignfilter.setSelectedIndex(getDefaultFilterPosition(comboFFdesignfilter));
		comboFFLohFilter.setSelectedIndex(getDefaultFilterPosition(comboFFLohFilter));
		comboGroupBy.setSelectedIndex(0);
		
		chkGCCorrection.setSelected(false);
		chkDiploidCentralization.setSelected(false);
	}

	/**
	 * Method to Obtain the defaulted filter's position in the combo box.
	 */
	private int getDefaultFilterPosition(JComboBox filterCombo) {
		WorkSpace workspaceinstance = WorkSpace.getInstance();
		int position = 0;
		// to get the position of default Altered feature filter--->
		// Filter111391189123726766224
		if (filterCombo.equals(comboFFfeaturefilter)) {
			Filters filters = workspaceinstance.getFilters().getFiltersByType(1);
			int countofFilCombo = filters.size();
			for (int m = 0; m < countofFilCombo; m++) {
				Filter objfilter = filters.get(m);
				if (objfilter.getId().equals("Filter111391189123726766224")) {
					return ((DefaultComboBoxModel) comboFFfeaturefilter.getModel()).getIndexOf(objfilter);
				}

			}
		}
		return position;
	}

	/**
	 * @return boolean value true if data is saved in report, else false. Save the
	 *         Report data in case of new report creation/settings change
	 */
	@Override
	protected boolean saveReportData(CytoReport report) {
		ExperimentalConditionCGH experimentalCondition = report.getExperimentalCondition();
		if (experimentalCondition == null) {
			experimentalCondition = new ExperimentalConditionCGH();
		}
		experimentalCondition.setAberrationFlag(true);
		experimentalCondition.setAberrationType(comboAAalgorithm.getSelectedIndex() + "");
		experimentalCondition.setAberrationThresh(txtAAthreshold.getText());
		// The minimum threshold is fixed at 1.0 and does not come from any control.
		experimentalCondition.setAberrationMinThresh(1.0);
		experimentalCondition.setNoOfStates(Integer.valueOf(((String) comboAAnoOfStates.getSelectedItem()).trim())
				.intValue());
		experimentalCondition.setFdrq(Float.valueOf(txtAAfdrq.getText()).floatValue());
		experimentalCondition.setWindowSizeString((String) comboAAwindowsize.getSelectedItem());

		// Set the filter combo related values
		Object selectedFilter = comboFFfeaturefilter.getSelectedItem();
		if (selectedFilter instanceof Filter) {
			experimentalCondition.setFeatureFilterFlag(true);
			experimentalCondition.setFeatureFilterId(((Filter) selectedFilter).getId());
		} else {
			experimentalCondition.setFeatureFilterFlag(false);
		}

		selectedFilter = comboFFdesignfilter.getSelectedItem();
		if (selectedFilter instanceof Filter) {
			experimentalCondition.setDesFilterFlag(true);
			experimentalCondition.setDesFilterId(((Filter) selectedFilter).getId());
		} else {
			experimentalCondition.setDesFilterFlag(false);
		}

		selectedFilter = comboFFaberfilter.getSelectedItem();
		if (selectedFilter instanceof Filter) {
			experimentalCondition.setAbrFilterFlag(true);
			experimentalCondition.setAbrFilterId(((Filter) selectedFilter).getId());
		} else {
			experimentalCondition.setAbrFilterFlag(false);
		}

		selectedFilter = comboFFLohFilter.getSelectedItem();
		if (selectedFilter instanceof Filter) {
			experimentalCondition.setLOHFilterFlag(true);
			experimentalCondition.setLOHFilterId(((Filter) selectedFilter).getId());
		} else {
			experimentalCondition.setLOHFilterFlag(false);
		}

		experimentalCondition.setInterArrayFlag(chkInterArray.isSelected());
		experimentalCondition.setInterArrayAttribute((String) comboGroupBy.getSelectedItem());
		experimentalCondition.setIntraArrayFlag(chkIntraArray.isSelected());
		experimentalCondition.setCentralizationFlag(chkCConoff.isSelected());
		experimentalCondition.setCentralizationThresh(txtCCthreshold.getText());
		experimentalCondition.setCentralizationBinSize(txtCCbinsize.getText());
		experimentalCondition.setFuzzyZeroFlag(chkFuzzyZero.isSelected());
	    report.setExperimentalCondition(experimentalCondition);
		report.setUseWSSettings(radioWKSettings.isSelected());
		experimentalCondition.setGcCorrectionFlag(chkGCCorrection.isSelected());
		// The GC window size is written only when correction is on, so the stored size stays as it
		// was while correction is off.
		if(chkGCCorrection.isSelected())
		  experimentalCondition.setGcCorrectionWinSize(comboGCwinSize.getSelectedItem().toString());
		
		experimentalCondition.setDiploidCentralizeFlag(chkDiploidCentralization.isSelected());
		// Always reports success; values are checked when fields lose focus, not here.
		return true;
	}

	/**
	 * Fill the Panel with configuration values of the current report being edited
	 */
	@Override
	public void fillData(CytoReport report) {
		// Fill algo and other data
		ExperimentalConditionCGH experimentalCondition = report.getExperimentalCondition();

		// The stored index refers to the order of the algorithm list loaded from XML.
		comboAAalgorithm.setSelectedIndex(Integer.parseInt(experimentalCondition.getAberrationType()));
		txtAAthreshold.setText("" + experimentalCondition.getAberrationThresh());

		String windowSizeString = experimentalCondition.getWindowSizeString();

		// Add window size to the combo box if not already present

		if (((DefaultComboBoxModel) comboAAwindowsize.getModel()).getIndexOf(windowSizeString) == -1) {
			((DefaultComboBoxModel) comboAAwindowsize.getModel()).addElement(windowSizeString);
		}
		// Recorded as the fallback so a later invalid entry returns to the report's own size.
		strPrevWindowSize = windowSizeString;

		comboAAwindowsize.setSelectedItem(windowSizeString);

		chkCConoff.setSelected(experimentalCondition.isCentralizationFlag());

		txtCCthreshold.setText("" + experimentalCondition.getCentralizationThresh());

		txtCCbinsize.setText("" + experimentalCondition.getCentralizationBinSize());

		// The state combo is not editable, so a count missing from its list leaves the current
		// selection unchanged.
		comboAAnoOfStates.setSelectedItem("" + experimentalCondition.getNoOfStates());

		Float fd = experimentalCondition.getFdrq();
		txtAAfdrq.setText("" + fd);

		chkFuzzyZero.setSelected(experimentalCondition.isFuzzyZeroFlag());

		chkInterArray.setSelected(experimentalCondition.isInterArrayFlag());
		if (experimentalCondition.getInterArrayAttribute() != null) {
			comboGroupBy.setSelectedItem(experimentalCondition.getInterArrayAttribute());
		}

		chkIntraArray.setSelected(experimentalCondition.isIntraArrayFlag());

		// Handle no filter or filter deleted for report case
		// Design filter
		if ((experimentalCondition.getDesFilterFlag())) {
			Filter design_filter = WorkSpace.getInstance().getFilters().getFilterById(
					experimentalCondition.getDesFilterId());
			if (design_filter != null) {
				comboFFdesignfilter.setSelectedItem(design_filter);
			} else {
				comboFFdesignfilter.setSelectedItem(CGHMessages.getMessage(5117));
				JOptionPane.showMessageDialog(desEditdlg.getDialogInstance(), CGHMessages.getPattern(
						30091,
						new Object[] { CGHMessages.getMessage(31168), desEditdlg.getCurrentSelectedReport().getName(),
								CGHMessages.getMessage(5117) }), CGHMessages.getMessage(30006),
						JOptionPane.WARNING_MESSAGE);
			}
		} else {
			comboFFdesignfilter.setSelectedIndex(0); // Set None
		}

		// Feature filter
		if ((experimentalCondition.getFeatureFilterFlag() == true)) {
			Filter defaultFeatureFilter = WorkSpace.getInstance().getFilters().getFilterById(
					experimentalCondition.getFeatureFilterId());
			if (defaultFeatureFilter != null) {
				comboFFfeaturefilter.setSelectedItem(defaultFeatureFilter);
			} else {
				comboFFfeaturefilter.setSelectedItem(CGHMessages.getMessage(5117));
				JOptionPane.showMessageDialog(desEditdlg.getDialogInstance(), CGHMessages.getPattern(
						30091,
						new Object[] { CGHMessages.getMessage(30059), desEditdlg.getCurrentSelectedReport().getName(),
								CGHMessages.getMessage(5117) }), CGHMessages.getMessage(30006),
						JOptionPane.WARNING_MESSAGE);
			}
		} else {
			comboFFfeaturefilter.setSelectedIndex(0); // Set None
		}

		// Aberration filter
		if ((experimentalCondition.getAbrFilterFlag() == true)) {
			Filter defaultAberrationFilter = WorkSpace.getInstance().getFilters().getFilterById(
					experimentalCondition.getAbrFilterId());
			if (defaultAberrationFilter != null) {
				// The shared listener is detached while selecting, so loading the report does not
				// enable the save button through this combo.
				comboFFaberfilter.removeActionListener(listener);
				comboFFaberfilter.setSelectedItem(defaultAberrationFilter);
				comboFFaberfilter.addActionListener(listener);

			} else {
				comboFFaberfilter.setSelectedItem(CGHMessages.getMessage(5117));
				JOptionPane.showMessageDialog(desEditdlg.getDialogInstance(), CGHMessages.getPattern(
						30091,
						new Object[] { CGHMessages.getMessage(30060), desEditdlg.getCurrentSelectedReport().getName(),
								CGHMessages.getMessage(5117) }), CGHMessages.getMessage(30006),
						JOptionPane.WARNING_MESSAGE);
			}
		} else {
			comboFFaberfilter.setSelectedIndex(0); // Set None
		}
	    // LOH filter
		if ((experimentalCondition.getLOHFilterFlag() == true)) {
			Filter defaultLOHFilter = WorkSpace.getInstance().getFilters().getFilterById(
					experimentalCondition.getLOHFilterId());
			if (defaultLOHFilter != null) {
				comboFFLohFilter.removeActionListener(listener);
				comboFFLohFilter.setSelectedItem(defaultLOHFilter);
				comboFFLohFilter.addActionListener(listener);

			} else {
				comboFFLohFilter.setSelectedItem(CGHMessages.getMessage(5117));
				JOptionPane.showMessageDialog(desEditdlg.getDialogInstance(), CGHMessages.getPattern(
						30091,
						new Object[] { CGHMessages.getMessage(31843), desEditdlg.getCurrentSelectedReport().getName(),
								CGHMessages.getMessage(5117) }), CGHMessages.getMessage(30006),
						JOptionPane.WARNING_MESSAGE);
			}
		} else {
			comboFFLohFilter.setSelectedIndex(0); // Set None
		}
		
		/*
		 * 'use workspace settings' and 'use algorithm settings' radio buttons are set.
		 */
		if (report.isUseWSSettings()) {
			radioWKSettings.setSelected(true);
			radioWKSettings.doClick();
		} else {
			radioAberSettings.setSelected(true);
			radioAberSettings.doClick();
		}
		
		/*
		 * GC Correction fields are set
		 */
		final boolean gcCorrectionFlag = experimentalCondition.getGcCorrectionFlag();
		chkGCCorrection.setSelected(gcCorrectionFlag);
		if(gcCorrectionFlag)
		  comboGCwinSize.setSelectedItem(experimentalCondition.getGcCorrectionWinSize());
		else
		  comboGCwinSize.setSelectedItem(COMBO_STR_FOR_GC_WINDOW_SIZE[0]);
		  
		chkDiploidCentralization.setSelected(experimentalCondition.isDiploidCentralizeFlag());
		
		// Runs last so the algorithm-specific controls match the restored algorithm after the
		// radio listener's blanket enable or disable.
		enableDisableComponentsForHMM();
	}

	/**
	 * @return boolean value true if data is checked before save.
	 */
	@Override
	public boolean checkBeforeSave() {
		// Always allows saving; this panel validates values as fields lose focus instead.
		return true;
	}

	public JCheckBox getChkGCCorrection() {
		return chkGCCorrection;
	}

	public JCheckBox getChkCConoff() {
		return chkCConoff;
	}
	
	/**
	 * Uses the same case-insensitive HMM or z-score test that the algorithm listener uses for its
	 * LOH conflict check.
	 */
	public boolean isZscoreHMMSelected() {
		String selectedItem = comboAAalgorithm.getSelectedItem().toString();
		if ((selectedItem != null) && (selectedItem.equalsIgnoreCase("HMM") || selectedItem.equalsIgnoreCase("z-score"))) {
			return true;
		} else {
			return false;
		}
		
	}
}
