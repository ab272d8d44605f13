/*
 * Provides the Swing dialog that edits which metrics belong to one metric set and the threshold of
 * each, or builds a new set. createUI assembles a metric tree, a threshold editor whose CardLayout
 * holds Manual, Standard, Robust and Percentage cards, a metrics table tab and a name row. It
 * depends on isNewButtonSelected and selectedMSID, which setDialogTitle reads from the workspace
 * and the navigator. When the query or card changes, update evaluates the selected metric's
 * expression on the chosen extraction query, caches mean, median, sDev and normIqr per metric and
 * query, and recomputes the derived limit labels from the multipliers or percentages typed in.
 * Save Threshold turns the visible card into a ThresholdEntity held in tempMetricsThresholdMap and
 * newMetricsThresholdMap, and Save or Save As then writes associations and thresholds through
 * MetricSetUtility, while isQuerySelected and isFieldRefresh mute combo events raised by the code
 * itself.
 */
package com.telvizo.qccharttool.ui;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.QCChartUtil;
import com.telvizo.dna.navigator.DefaultNavigatorPanelTree;
import com.telvizo.qccharttool.metricsevaluation.EvaluationData;
import com.telvizo.qccharttool.metricsevaluation.EvaluationEngine;
import com.telvizo.qccharttool.metricsevaluation.ExtractionSetData;
import com.telvizo.qccharttool.metricsevaluation.MetricEntity;
import com.telvizo.qccharttool.metricsevaluation.MetricSetEntity;
import com.telvizo.qccharttool.metricsevaluation.ThresholdEntity;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;

/**
 * Dialog window in which the user configures a Metric Set. The user can
 * add\remove metrics of the Metric Set and set thresholds for each metric.
 */

public class MetricSetConfigurationDlg extends CGHDialog implements
		ActionListener, FocusListener {
	private static final Logger objLogger = Logger
			.getLogger(MetricSetConfigurationDlg.class.getName());

	/**
	 * List of Query Names
	 */
	String[] queryList;

	/**
	 * List of Metrics
	 */
	String[] metricList;

	/**
	 * Query picker on the Standard card. It and the Robust and Percentage pickers are built from
	 * the same queryList, and setSelectedQuery keeps the two pickers that are not on the visible
	 * card set to the query chosen on the one that is.
	 */
	JComboBox queryComboBoxStd;

	JComboBox queryComboBoxRob;

	JComboBox queryComboBoxPer;

	/**
	 * The four limit checkboxes decide which limits Save Threshold writes and which bands
	 * refreshThresholdPlotter draws; each one's handler also sets whether the matching entry
	 * fields on all four cards can be edited.
	 */
	JCheckBox upperLimitCheckBox;

	JCheckBox upperWarningLimitCheckBox;

	JCheckBox lowerWarningLimitCheckBox;

	JCheckBox lowerLimitCheckBox;

	/**
	 * The four calculation radio buttons share a ButtonGroup; Save Threshold reads them to store
	 * code 0 for Manual, 1 for Standard, 2 for Robust and 3 for Percentage, the same codes
	 * refreshFields maps back to a card.
	 */
	JRadioButton manualRadioButton;

	JRadioButton standardRadioButton;

	JRadioButton robustRadioButton;

	JRadioButton percentageRadioButton;

	/**
	 * Cache of evaluated data arrays keyed by metric name and then by query name; update fills it
	 * alongside otherValuePerMetric and restores data from it when a cached metric and query pair
	 * is chosen again.
	 */
	HashMap<String, HashMap<String, Double[]>> dataValuePerMetric = new HashMap<String, HashMap<String, Double[]>>();

	/**
	 * Cache of the statistics list per metric name and query name, in the order mean, median,
	 * sDev, normIqr written by evaluteExpressionOnQuery; an empty list, left by a failed
	 * evaluation, is treated by update as not cached and evaluated again.
	 */
	HashMap<String, HashMap<String, ArrayList<Double>>> otherValuePerMetric = new HashMap<String, HashMap<String, ArrayList<Double>>>();

	JTextField upperFieldManual = new JTextField();

	JTextField upperWarningFieldManual = new JTextField();

	JTextField lowerWarningFieldManual = new JTextField();

	JTextField lowerFieldManual = new JTextField();

	/**
	 * Multiplier for the Standard upper limit, giving mean + sDev times this value; its key
	 * listener validates the text and recomputes upperReadOnlyFieldStd, and its editable state
	 * follows the Upper Limit box once that box's handler has run.
	 */
	JTextField upperFieldStd;

	JTextField upperWarningFieldStd;

	JTextField lowerWarningFieldStd;

	JTextField lowerFieldStd;

	/**
	 * Multipliers for the Robust card, giving median plus or minus normIqr times the typed value;
	 * they are validated and recomputed in the same way as the Standard multipliers.
	 */
	JTextField upperFieldRob;

	JTextField upperWarningFieldRob;

	JTextField lowerWarningFieldRob;

	JTextField lowerFieldRob;

	/**
	 * Percentages for the Percentage card; their key listeners replace a number outside 0 to 100
	 * with that field's default (99, 75, 25 or 1) before the derived limit is recomputed.
	 */
	JTextField upperFieldPer;

	JTextField upperWarningFieldPer;

	JTextField lowerWarningFieldPer;

	JTextField lowerFieldPer;

	/**
	 * Editable manual upper limit on the Manual card. Save Threshold parses its text directly as
	 * the upper value, and the Standard, Robust and Percentage loaders also copy stored values
	 * into it, so switching to Manual shows them.
	 */
	JTextField upperReadOnlyFieldManual;

	JTextField upperWarningReadOnlyFieldManual;

	JTextField lowerWarningReadOnlyFieldManual;

	JTextField lowerReadOnlyFieldManual;

	JTextField middleReadOnlyManual;

	/**
	 * Shows the computed Standard upper limit with four decimals and a dot. Save Threshold parses
	 * this text back, so the texts N.A. and NaN stand for no value.
	 */
	JLabel upperReadOnlyFieldStd;

	JLabel upperWarningReadOnlyFieldStd;

	JLabel lowerWarningReadOnlyFieldStd;

	JLabel lowerReadOnlyFieldStd;

	/**
	 * Shows the current mean; set by evaluteExpressionOnQuery and updateStanadardAndRobusFeild,
	 * and not read by Save Threshold.
	 */
	JLabel middleReadOnlyStd;

	/**
	 * Computed Robust limits, formatted with US symbols and parsed back by Save Threshold in the
	 * same way as the Standard labels.
	 */
	JLabel upperReadOnlyFieldRob;

	JLabel upperWarningReadOnlyFieldRob;

	JLabel lowerWarningReadOnlyFieldRob;

	JLabel lowerReadOnlyFieldRob;

	/**
	 * Shows the current median; display only, like the Standard middle label.
	 */
	JLabel middleReadOnlyRob;

	/**
	 * Computed Percentage limits, taken from calculatePercent on data and parsed back by Save
	 * Threshold like the other derived labels.
	 */
	JLabel upperReadOnlyFieldPer;

	JLabel upperWarningReadOnlyFieldPer;

	JLabel lowerWarningReadOnlyFieldPer;

	JLabel lowerReadOnlyFieldPer;

	JLabel middleReadOnlyPer;

	String thresholdType = "None";

	/**
	 * Name of the visible calculation card. The handlers set it to Manual, Standard, Robust or
	 * Percentage, and it selects which combo getSelectedQuery reads and which field block Save
	 * Threshold uses. The starting text matches none of the four, so getSelectedQuery returns null
	 * until a handler, setDefaultValues or refreshFields sets it.
	 */
	String calculationType = "Mamual";

	/**
	 * Card container built by getCalculationsPanel on the shared cards layout;
	 * cards.show(calcPanel, calculationType) works because the cards are registered under the same
	 * four names as calculationType takes.
	 */
	JPanel calcPanel;

	CardLayout cards = new CardLayout();

	Integer selectedMetricId;

	/**
	 * Statistics of the current data used by the derived labels: evaluteExpressionOnQuery sets
	 * them on a fresh evaluation and sets them to null on failure, and update restores them from
	 * the cache when a pair was evaluated before.
	 */
	Double mean = 0.0;

	Double median = 0.0;

	Double sDev = 0.0;

	Double normIqr = 0.0;

	/**
	 * Values of the selected metric's expression on the selected query; null after a failed
	 * evaluation, and the derived-limit handlers show N.A. when it is null or empty.
	 */
	Double[] data;

	/**
	 * Name entry for the set; Save As validates its trimmed text, and while a non-standard set is
	 * edited each key release switches between Save and Save As.
	 */
	private JTextField newMetricSetname;

	/**
	 * Button that stores the edited threshold in memory; edits enable it and Save Threshold
	 * disables it again once the threshold is stored.
	 */
	private JButton saveThresh;

	private JButton saveAs;

	private JButton save;

	private JButton cancel;

	private String selectedMetricName;

	private JPanel editThresholdsPanel;

	/**
	 * Panel redrawn by refreshThresholdPlotter with one band per checked limit; it is created with
	 * the field so the plotter can be called while the editing panel is still being built.
	 */
	private JPanel thresholdPlotter = new JPanel();

	private JScrollPane existingMetricsPanel;

	/**
	 * Table tab of the set's metrics; refreshMetricsTable reloads its model and rebuilds the tab.
	 */
	private MetricSetTab currentMetricSet;

	private JTabbedPane tabby;

	private Box plot;

	/**
	 * True while setSelectedQuery copies a query into the other combos, so the action events those
	 * combos fire are ignored by actionPerformed instead of starting another evaluation.
	 */
	private Boolean isQuerySelected = false;

	/**
	 * True for the duration of refreshFields, so combo events caused by loading a stored threshold
	 * do not trigger update.
	 */
	private Boolean isFieldRefresh = false;

	/**
	 * Name of the set being edited, read from the navigator in setDialogTitle; it stays empty for
	 * a new set, and metricSetNameChange compares typed names with it.
	 */
	private String selectedMSName = "";

	/**
	 * Id of the edited set, null for a new set; Save uses it for dissociation and association, and
	 * Save Threshold writes it into the threshold.
	 */
	private Integer selectedMSID = null;

	/**
	 * Chosen in setDialogTitle from workspace key 600063: true builds a new set from the full
	 * metric list, false edits the set selected in the navigator.
	 */
	public Boolean isNewButtonSelected = false;

	/**
	 * Set when the loaded set's type equals the fixed type string checked in setDialogTitle; such
	 * a set starts with Save disabled so changes go through Save As, and name edits do not toggle
	 * the buttons.
	 */
	public Boolean isStandardMetricSet = false;

	/**
	 * Raised when a threshold is stored; Cancel, Escape and window closing then ask for
	 * confirmation, and saves that reach close or a confirmed close clear it.
	 */
	public Boolean isChanged = false;

	/**
	 * metric IDs currently in the metric set and their respective ThresholdEntity
	 */
	private HashMap<Integer, ThresholdEntity> tempMetricsThresholdMap = new HashMap<Integer, ThresholdEntity>();

	/**
	 * metric IDs loaded with the metric set and their respective ThresholdEntity
	 */
	private HashMap<Integer, ThresholdEntity> originalMetricsThresholdMap = new HashMap<Integer, ThresholdEntity>();

	/**
	 * metric IDs whose thresholds were saved in this dialog and their respective
	 * ThresholdEntity
	 */
	private HashMap<Integer, ThresholdEntity> newMetricsThresholdMap = new HashMap<Integer, ThresholdEntity>();

	/**
	 * @see com.telvizo.cgh.application.framework.CGHDialog#closeOnSuccess()
	 */
	public boolean closeOnSuccess() {
		// Prevent the dialog from disposing when command succeeds.
		return false;
	}

	/**
	 * Resets the menu state once the dialog has closed without pending changes.
	 */
	@Override
	public void dialogClosed() {
		// With isChanged still true the close operation is set to dispose; otherwise the menubar
		// flag and workspace key 600063 are reset to false, so the next setDialogTitle starts in
		// edit mode.
		if (isChanged) {
			dlg.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		} else {
			QCChartUtil.setMenubarButtonClick(false);
			WorkSpace.getInstance().set(600063, false);
		}
	}

	/**
	 * Asks for confirmation before closing when there are unsaved changes.
	 */
	@Override
	public void dialogClosing() {
		// Prompts only when a threshold was stored. No, or dismissing the prompt, sets
		// DO_NOTHING_ON_CLOSE so the window stays; Yes disposes and clears isChanged so
		// dialogClosed takes the reset branch.
		if (isChanged) {
			int opt = JOptionPane.showConfirmDialog(dlg, CGHMessages
					.getMessage(31388), "Confirm", JOptionPane.YES_NO_OPTION);
			if (opt == JOptionPane.NO_OPTION || opt == JOptionPane.CLOSED_OPTION) {
				dlg.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			} else {
				dlg.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
				isChanged = false;
			}
		}
	}

	/**
	 * @see com.telvizo.cgh.application.framework.CGHDialog#getDialogSize()
	 */
	public Dimension getDialogSize() {
		return null;
	}

	/**
	 * @see com.telvizo.cgh.application.framework.CGHDialog#setDataInWorkSpace()
	 */
	public void setDataInWorkSpace(WorkSpace ws) {
	}

	/**
	 * @see com.telvizo.cgh.application.framework.CGHDialog#setDialogTitle()
	 */
	public String setDialogTitle() {
		// The workspace value is a Boolean; absent or false means the dialog edits the metric set
		// selected in the navigator.
		Object object = WorkSpace.getInstance().get(600063);
		if (object != null && (Boolean) object) {
			isNewButtonSelected = true;
		} else {
			isNewButtonSelected = false;
		}

		if (!isNewButtonSelected) {
			// Name and id come from the node currently selected under Metric Sets; selectedMSID is
			// later used by createUI and by the save paths.
			selectedMSName = QCChartUtil.getCurrentSelectedNodeName("Metric Sets");
			selectedMSID = QCChartUtil.getCurrentSelectedNodeId("Metric Sets");
			// A failed lookup is logged and leaves isStandardMetricSet false, so the set is then
			// handled as one saved in place.
			try {
				MetricSetUtility utility = new MetricSetUtility();
				MetricSetEntity msEntity = utility.getMetricSetEntity(selectedMSID);
				if (msEntity.getMetricSetType().equals("Agilent")) {
					isStandardMetricSet = true;
				}
			} catch (Exception e) {
				objLogger.error(new CGHException(1000, e));
			}
		}

		// For a new set selectedMSName is still empty, so only the prefix appears in the title.
		return "Metric Set Configuration: " + selectedMSName;
	}

	/**
	 * @see com.telvizo.cgh.application.framework.CGHDialog#showDataInDialog(WorkSpace)
	 */
	public void showDataInDialog(WorkSpace ws) {
	}

	/**
	 * @see com.telvizo.cgh.application.framework.CGHDialog#createUI(JPanel)
	 */
	public void createUI(JPanel contentPane) {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "createUI"));
		// Must run before the editing panel is built, because getCalculationsPanel creates the
		// three query combos from queryList.
		setQuerytList();

		// Loads the metric tree; in edit mode this also fills originalMetricsThresholdMap and
		// tempMetricsThresholdMap with the stored thresholds that later drive refreshFields and
		// Save.
		JPanel evaluationCriteriaPanel = getEvaluationCriteriaPanel();

		// Creates the checkboxes, radio buttons, card panel and saveThresh that
		// disableThresholdControls and the handlers touch, so it has to come before
		// disableThresholdControls below.
		editThresholdsPanel = getEditThresholdsPanel();
		evaluationCriteriaPanel.add(editThresholdsPanel);

		tabby = new JTabbedPane();
		tabby.addTab("Add Metrics to Metric Set", evaluationCriteriaPanel);

		// In edit mode the table is pointed at the set's id, as a string, before its pane becomes
		// the second tab; refreshMetricsTable assumes that tab sits at index 1.
		currentMetricSet = new MetricSetTab();
		if (!isNewButtonSelected) {
			currentMetricSet.setSelectedMetricSet(selectedMSID.toString());
		}
		existingMetricsPanel = currentMetricSet.getMetricsTablePane();
		tabby.addTab("Selected Metrics", existingMetricsPanel);

		// Starts with the threshold checkboxes, radio buttons, manual fields, combos and
		// saveThresh disabled and the boxes unchecked; refreshFields enables them again for a
		// metric that is part of the set.
		disableThresholdControls();

		JPanel namePanel = new JPanel();
		namePanel.setLayout(new FlowLayout(FlowLayout.LEADING, 20, 5));
		namePanel.setBorder(BorderFactory.createTitledBorder("Metric Set Name"));
		Box row3Box = Box.createHorizontalBox();
		JLabel metricSetnameLabel = new JLabel("Enter a name for the metric set: ");
		newMetricSetname = new JTextField();

		newMetricSetname.setPreferredSize(new Dimension(100, 20));

		// A new set starts with an empty name; an edited set shows its current name, which
		// metricSetNameChange compares against.
		if (selectedMSName.equals("")) {
			newMetricSetname.setText("");
		} else {
			newMetricSetname.setText(selectedMSName);
		}

		saveAs = new JButton("Save As");
		save = new JButton("Save");
		cancel = new JButton("Cancel");

		newMetricSetname.setColumns(30);
		// Only when editing a non-standard set: each key release re-decides between Save and Save
		// As from the trimmed name.
		newMetricSetname.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				if (!isNewButtonSelected && !isStandardMetricSet) {
					metricSetNameChange();
				}
			}
		});
		newMetricSetname.setActionCommand("New Metric Set Name");
		newMetricSetname.addActionListener(this);
		row3Box.add(metricSetnameLabel);
		row3Box.add(Box.createHorizontalStrut(25));
		row3Box.add(newMetricSetname);
		row3Box.add(Box.createHorizontalStrut(25));
		save.addActionListener(this);
		row3Box.add(save);
		row3Box.add(Box.createHorizontalStrut(25));
		saveAs.addActionListener(this);
		// Alt mnemonics: A for Save, V for Save As, C for Cancel; S is used by Save Threshold.
		save.setMnemonic(KeyEvent.VK_A);
		saveAs.setMnemonic(KeyEvent.VK_V);
		cancel.setMnemonic(KeyEvent.VK_C);
		// A non-standard set starts with Save enabled and Save As disabled until the name differs;
		// a standard set can only be saved under a new name.
		if (!isStandardMetricSet) {
			saveAs.setEnabled(false);
		} else {
			save.setEnabled(false);
		}
		// Save As is shown only when editing; for a new set actionPerformed sends the Save button
		// to onSaveAsButtonClick, since no set id exists yet.
		if (!isNewButtonSelected) {
			row3Box.add(saveAs);
			row3Box.add(Box.createHorizontalStrut(25));
		}
		cancel.addActionListener(this);
		row3Box.add(cancel);
		row3Box.add(Box.createHorizontalStrut(25));

		namePanel.add(row3Box);

		JPanel mainPanel = new JPanel(new GridBagLayout());
		// Both rows get weight 1.0 and BOTH fill, so the tabs and the name row share extra space
		// when the resizable dialog grows.
		mainPanel.add(tabby, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(
						10, 10, 5, 10), 0, 0));
		mainPanel.add(namePanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(
						5, 10, 10, 10), 0, 0));

		contentPane.add(mainPanel);

		/*
		 * Add escape key binding for closing the dialog
		 */
		JRootPane rootPane = dlg.getRootPane();
		// WHEN_ANCESTOR_OF_FOCUSED_COMPONENT lets Escape close the dialog from whichever child has
		// the focus.
		InputMap iMap = rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape");

		ActionMap aMap = rootPane.getActionMap();
		aMap.put("escape", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				// Same confirmation as Cancel; answering No or dismissing the prompt returns and
				// keeps the dialog open.
				if (isChanged) {
					int opt = JOptionPane.showConfirmDialog(CGHUIManager.frame, CGHMessages
							.getMessage(31388), "Confirm", JOptionPane.YES_NO_OPTION);
					if (opt == JOptionPane.NO_OPTION || opt == JOptionPane.CLOSED_OPTION) {
						return;
					}
				}
				isChanged = false;
				// When the workspace flag is set and a navigator node is selected, the tree path
				// kept by AddNewMetricSetDialog is put back as that node's selection before
				// closing.
				Boolean bool = (Boolean) WorkSpace.getInstance().get(600063);
				if (bool != null && bool && DefaultNavigatorPanelTree.currentSelectedNode != null) {
					DefaultNavigatorPanelTree.currentSelectedNode.put(
							"selPaths", AddNewMetricSetDialog.treePath);
				}
				close();
			}
		});
		dlg.setResizable(true);

	}

	/**
	 * Trimmed text equal to the loaded name enables Save only; any other text enables Save As
	 * only. With a loaded name QC1, typing QC1 followed by a space still means Save, while QC2
	 * means Save As.
	 */
	public void metricSetNameChange() {
		String name = newMetricSetname.getText().trim();
		if (selectedMSName.equals(name)) {
			save.setEnabled(true);
			saveAs.setEnabled(false);
		} else {
			save.setEnabled(false);
			saveAs.setEnabled(true);
		}
	}

	private String getGoodOrExcellent() {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "getGoodOrExcellent"));
		// Encodes the checked boxes as bits: Upper Limit 8, Upper Warning 4, Lower Warning 2,
		// Lower Limit 1.
		int index = 0;
		if (isUpperLimitCheckBox()) {
			index += 8;
		}
		if (isUpperWarningLimitCheckBox()) {
			index += 4;
		}
		if (isLowerWarningLimitCheckBox()) {
			index += 2;
		}
		if (isLowerLimitCheckBox()) {
			index++;
		}

		// Indexes 1, 8 and 9 are the combinations with at least one limit and no warning limit,
		// which get result status [1]; any warning box, or none checked (0), gives status [2]. All
		// four checked gives 15, hence status [2]. The padding must match the string
		// refreshThresholdPlotter compares with.
		if (index == 1 || index == 8 || index == 9) {
			return "           " + EvaluationEngine.getResultStatus()[1] + "             ";
		} else {
			return "       " + EvaluationEngine.getResultStatus()[2] + "           ";
		}
	}

	/**
	 * Redraws the visualization of the selected threshold types.
	 */
	private void refreshThresholdPlotter() {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "refreshThresholdPlotter"));
		// Empties the panel first, so repeated calls replace the bands instead of stacking them.
		thresholdPlotter.removeAll();
		plot = Box.createVerticalBox();

		thresholdPlotter.setBorder(BorderFactory.createTitledBorder("Visualization"));
		// No limit checked: one white NA band, then an early return with the same fixed size as
		// the full plot.
		if (!isUpperLimitCheckBox() && !isUpperWarningLimitCheckBox()
				&& !isLowerWarningLimitCheckBox() && !isLowerLimitCheckBox()) {
			JLabel upper = new JLabel("              NA            ");
			upper.setOpaque(true);
			upper.setBackground(Color.white);
			upper.setPreferredSize(new Dimension(100, 20));
			plot.add(upper);
			thresholdPlotter.add(plot);
			thresholdPlotter.setPreferredSize(new Dimension(176, 160));
			thresholdPlotter.revalidate();
			return;
		}

		// Bands run top to bottom: the upper evaluate band and its label, the upper good band and
		// its label, the middle band, then the lower labels and bands in mirror order.
		if (isUpperLimitCheckBox()) {
			JLabel upper = new JLabel("         Evaluate          ");
			upper.setOpaque(true);
			upper.setBackground(Color.RED);
			upper.setPreferredSize(new Dimension(100, 20));
			plot.add(upper);
			upper = new JLabel("        Upper limit        ");
			upper.setPreferredSize(new Dimension(100, 20));
			plot.add(upper);
		}
		if (isUpperWarningLimitCheckBox()) {
			JLabel upper = new JLabel("           Good             ");
			upper.setOpaque(true);
			upper.setBackground(Color.CYAN);
			upper.setPreferredSize(new Dimension(100, 20));
			plot.add(upper);
			upper = new JLabel("Upper Warning Limit");
			upper.setPreferredSize(new Dimension(100, 20));
			plot.add(upper);
		}
		// The middle band's colour is chosen by comparing its text with the padded status [1]
		// string, so that spacing has to equal the one built in getGoodOrExcellent: cyan for that
		// status, yellow otherwise.
		JLabel upper = new JLabel(getGoodOrExcellent());
		upper.setOpaque(true);
		if (upper.getText().equals(
				"           " + EvaluationEngine.getResultStatus()[1] + "             ")) {
			upper.setBackground(Color.CYAN);
		} else {
			upper.setBackground(Color.YELLOW);
		}
		upper.setPreferredSize(new Dimension(100, 20));
		plot.add(upper);
		if (isLowerWarningLimitCheckBox()) {
			JLabel lower = new JLabel("Lower Warning Limit");
			lower.setPreferredSize(new Dimension(100, 20));
			plot.add(lower);
			lower = new JLabel("           Good             ");
			lower.setOpaque(true);
			lower.setBackground(Color.CYAN);
			lower.setPreferredSize(new Dimension(100, 20));
			plot.add(lower);
		}
		if (isLowerLimitCheckBox()) {
			JLabel lower = new JLabel("     Lower Limit          ");
			lower.setPreferredSize(new Dimension(100, 20));
			plot.add(lower);
			lower = new JLabel("        Evaluate          ");
			lower.setOpaque(true);
			lower.setBackground(Color.RED);
			lower.setPreferredSize(new Dimension(100, 20));
			plot.add(lower);
		}
		thresholdPlotter.add(plot);
		// A fixed preferred size keeps the surrounding layout steady as bands appear and
		// disappear; revalidate makes Swing lay out the new children.
		thresholdPlotter.setPreferredSize(new Dimension(176, 160));
		thresholdPlotter.revalidate();
	}

	/**
	 * This method removes the existing metrics tab and reloads it
	 */
	public void refreshMetricsTable() {
		// Removes the table tab at index 1 and appends a freshly reloaded one, now titled Existing
		// Metrics.
		tabby.remove(1);
		currentMetricSet.mtModel.reloadTable();
		tabby.addTab("Existing Metrics", currentMetricSet.getMetricsTablePane());
	}

	/**
	 * Fills the threshold controls with the threshold stored for the given
	 * metric, or with default values when there is none.
	 */
	public void refreshFields(Integer selectedMetricId) {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "refreshFields"));
		// Raised across the method so combo action events fired by setSelectedItem below are
		// ignored by actionPerformed; lowered again at the end.
		isFieldRefresh = true;
		// Only metrics present in tempMetricsThresholdMap, that is part of the set, get enabled
		// controls; disabling also unchecks the four boxes and redraws the plot.
		if (tempMetricsThresholdMap.containsKey(selectedMetricId)) {
			enableThresholdControls();
		} else {
			disableThresholdControls();
		}

		// No metric selected: every card gets its default texts.
		if (selectedMetricId == null) {
			setDefaultValues();

		} else {
			ThresholdEntity threshold = tempMetricsThresholdMap.get(selectedMetricId);

			// A key whose threshold is null, such as a loaded metric that had no stored threshold,
			// falls through to the defaults branch.
			if (threshold != null) {

				String queryName = threshold.getQueryName();
				boolean found = false;
				// Looks for the stored query name in the current queryList; when found,
				// setSelectedQuery points the combos not on the current card at it, and found lets
				// the branch below select it on the target card too.
				for (int i = 0; i < queryList.length; i++) {
					if (queryList[i].equals(queryName)) {
						found = true;
						setSelectedQuery(queryName);
						break;
					}

				}

				// A null calculation type leaves the checkboxes as set above. Codes 0 to 3 map to
				// Manual, Standard, Robust and Percentage, the same codes Save Threshold derives
				// from the radio buttons.
				if (threshold.getCalculationType() != null) {
					if (threshold.getCalculationType() == 0) {
						calculationType = "Manual";
						manualRadioButton.setSelected(true);
						standardRadioButton.setSelected(false);
						robustRadioButton.setSelected(false);
						percentageRadioButton.setSelected(false);
						// The card is shown before its values are loaded; the Manual branch also
						// resets the other three cards to their default multipliers and
						// percentages.
						cards.show(calcPanel, calculationType);
						setManualValues(threshold);
						setDefaultStdValues();
						setDefaultRobValues();
						setDefaultPerValues();
					} else if (threshold.getCalculationType() == 1) {
						calculationType = "Standard";
						manualRadioButton.setSelected(false);
						standardRadioButton.setSelected(true);
						robustRadioButton.setSelected(false);
						percentageRadioButton.setSelected(false);
						cards.show(calcPanel, calculationType);
						// The Standard and Robust branches leave the other cards' entry fields as
						// they were.
						setStandardValues(threshold);
						if (found) {
							queryComboBoxStd.setSelectedItem(queryName);
						}
					} else if (threshold.getCalculationType() == 2) {
						calculationType = "Robust";
						manualRadioButton.setSelected(false);
						standardRadioButton.setSelected(false);
						robustRadioButton.setSelected(true);
						percentageRadioButton.setSelected(false);
						cards.show(calcPanel, calculationType);
						setRobustValues(threshold);
						if (found) {
							queryComboBoxRob.setSelectedItem(queryName);
						}
					} else if (threshold.getCalculationType() == 3) {
						calculationType = "Percentage";
						manualRadioButton.setSelected(false);
						standardRadioButton.setSelected(false);
						robustRadioButton.setSelected(false);
						percentageRadioButton.setSelected(true);
						cards.show(calcPanel, calculationType);
						// Manual fields are reset to N.A. first, then setPercentageValues copies
						// any stored limit values into them.
						setDefaultManualValues();
						setPercentageValues(threshold);
						setDefaultStdValues();
						setDefaultRobValues();
						if (found) {
							queryComboBoxPer.setSelectedItem(queryName);
						}
					}

					// Each box is checked when its stored value exists, then its handler runs: a
					// checked box keeps a stored constant, or gets the default if empty, and
					// recomputes with the data and statistics currently held; an unchecked box
					// sets its fields to N.A. Example: upper 10.0 stored, lower absent gives Upper
					// checked and the lower fields showing N.A.
					if (threshold.getUpperLimitValue() != null) {
						upperLimitCheckBox.setSelected(true);
					} else {
						upperLimitCheckBox.setSelected(false);
					}
					onButtonClickedUpperLimit();
					if (threshold.getUpperWarningLimitValue() != null) {
						upperWarningLimitCheckBox.setSelected(true);
					} else {
						upperWarningLimitCheckBox.setSelected(false);
					}
					onButtonClickedUpperWarningLimit();
					if (threshold.getLowerWarningLimitValue() != null) {
						lowerWarningLimitCheckBox.setSelected(true);
					} else {
						lowerWarningLimitCheckBox.setSelected(false);
					}
					onButtonClickedLowerWarningLimit();
					if (threshold.getLowerLimitValue() != null) {
						lowerLimitCheckBox.setSelected(true);
					} else {
						lowerLimitCheckBox.setSelected(false);
					}
					onButtonClickedLowerLimit();
				}
			}

			else {
				setDefaultValues();
			}
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "refreshFields"));

		isFieldRefresh = false;
	}

	/**
	 * Enable all the threshold controls.
	 */
	private void enableThresholdControls() {
		// Leaves the Standard, Robust and Percentage entry fields alone; their editable state
		// comes from the checkbox handlers.
		objLogger.debug(CGHUtil.getDebugMsg(1130, "enableThresholdControls"));
		upperLimitCheckBox.setEnabled(true);
		upperWarningLimitCheckBox.setEnabled(true);
		lowerWarningLimitCheckBox.setEnabled(true);
		lowerLimitCheckBox.setEnabled(true);
		manualRadioButton.setEnabled(true);
		standardRadioButton.setEnabled(true);
		robustRadioButton.setEnabled(true);
		percentageRadioButton.setEnabled(true);
		upperReadOnlyFieldManual.setEnabled(true);
		upperWarningReadOnlyFieldManual.setEnabled(true);
		lowerWarningReadOnlyFieldManual.setEnabled(true);
		lowerReadOnlyFieldManual.setEnabled(true);
		queryComboBoxStd.setEnabled(true);
		queryComboBoxRob.setEnabled(true);
		queryComboBoxPer.setEnabled(true);
		saveThresh.setEnabled(true);
		objLogger.debug(CGHUtil.getDebugMsg(1131, "enableThresholdControls"));
	}

	/** Disable the threshold controls. */
	public void disableThresholdControls() {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "disableThresholdControls"));
		// Unchecking before disabling means a Save Threshold at this point would store no limit,
		// and the plot shows NA.
		upperLimitCheckBox.setSelected(false);
		upperWarningLimitCheckBox.setSelected(false);
		lowerWarningLimitCheckBox.setSelected(false);
		lowerLimitCheckBox.setSelected(false);

		upperLimitCheckBox.setEnabled(false);
		upperWarningLimitCheckBox.setEnabled(false);
		lowerWarningLimitCheckBox.setEnabled(false);
		lowerLimitCheckBox.setEnabled(false);
		manualRadioButton.setEnabled(false);
		standardRadioButton.setEnabled(false);
		robustRadioButton.setEnabled(false);
		percentageRadioButton.setEnabled(false);
		upperReadOnlyFieldManual.setEnabled(false);
		upperWarningReadOnlyFieldManual.setEnabled(false);
		lowerWarningReadOnlyFieldManual.setEnabled(false);
		lowerReadOnlyFieldManual.setEnabled(false);

		queryComboBoxStd.setEnabled(false);
		queryComboBoxRob.setEnabled(false);
		queryComboBoxPer.setEnabled(false);

		refreshThresholdPlotter();
		saveThresh.setEnabled(false);

		objLogger.debug(CGHUtil.getDebugMsg(1131, "disableThresholdControls"));
	}

	/**
	 * Set the default values for the models
	 */
	private void setDefaultValues() {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "setDefaultValues"));

		// Unchecks the boxes without running their handlers, so the computed-card entry fields are
		// locked explicitly below.
		upperLimitCheckBox.setSelected(false);
		upperWarningLimitCheckBox.setSelected(false);
		lowerWarningLimitCheckBox.setSelected(false);
		lowerLimitCheckBox.setSelected(false);
		calculationType = "Manual";
		cards.show(calcPanel, calculationType);
		manualRadioButton.setSelected(true);
		standardRadioButton.setSelected(false);
		robustRadioButton.setSelected(false);
		percentageRadioButton.setSelected(false);
		// Manual fields show N.A. and cannot be edited until a box is checked.
		upperReadOnlyFieldManual.setText("N.A.");
		upperReadOnlyFieldManual.setEditable(false);
		upperWarningReadOnlyFieldManual.setText("N.A.");
		upperWarningReadOnlyFieldManual.setEditable(false);
		lowerWarningReadOnlyFieldManual.setText("N.A.");
		lowerWarningReadOnlyFieldManual.setEditable(false);
		lowerReadOnlyFieldManual.setText("N.A.");
		lowerReadOnlyFieldManual.setEditable(false);

		// Each computed card shows N.A. in its derived labels and tooltips and an empty, locked
		// entry field; the mean and median labels show N.A. as well.
		upperReadOnlyFieldStd.setText("N.A.");
		upperReadOnlyFieldStd.setToolTipText("N.A.");
		upperFieldStd.setText("");
		upperFieldStd.setToolTipText("");
		upperFieldStd.setEditable(false);
		upperWarningReadOnlyFieldStd.setText("N.A.");
		upperWarningReadOnlyFieldStd.setToolTipText("N.A.");
		upperWarningFieldStd.setText("");
		upperWarningFieldStd.setToolTipText("");
		upperWarningFieldStd.setEditable(false);
		middleReadOnlyStd.setText("N.A.");
		middleReadOnlyStd.setToolTipText("N.A.");
		lowerWarningReadOnlyFieldStd.setText("N.A.");
		lowerWarningReadOnlyFieldStd.setToolTipText("N.A.");
		lowerWarningFieldStd.setText("");
		lowerWarningFieldStd.setToolTipText("");
		lowerWarningFieldStd.setEditable(false);
		lowerReadOnlyFieldStd.setText("N.A.");
		lowerReadOnlyFieldStd.setToolTipText("N.A.");
		lowerFieldStd.setText("");
		lowerFieldStd.setToolTipText("");
		lowerFieldStd.setEditable(false);

		upperReadOnlyFieldRob.setText("N.A.");
		upperReadOnlyFieldRob.setToolTipText("N.A.");
		upperFieldRob.setText("");
		upperFieldRob.setToolTipText("");
		upperFieldRob.setEditable(false);
		upperWarningReadOnlyFieldRob.setText("N.A.");
		upperWarningReadOnlyFieldRob.setToolTipText("N.A.");
		upperWarningFieldRob.setText("");
		upperWarningFieldRob.setToolTipText("");
		upperWarningFieldRob.setEditable(false);
		middleReadOnlyRob.setText("N.A.");
		middleReadOnlyRob.setToolTipText("N.A.");
		lowerWarningReadOnlyFieldRob.setText("N.A.");
		lowerWarningReadOnlyFieldRob.setToolTipText("N.A.");
		lowerWarningFieldRob.setText("");
		lowerWarningFieldRob.setToolTipText("");
		lowerWarningFieldRob.setEditable(false);
		lowerReadOnlyFieldRob.setText("N.A.");
		lowerReadOnlyFieldRob.setToolTipText("N.A.");
		lowerFieldRob.setText("");
		lowerFieldRob.setToolTipText("");
		lowerFieldRob.setEditable(false);

		upperReadOnlyFieldPer.setText("N.A.");
		upperReadOnlyFieldPer.setToolTipText("N.A.");
		upperFieldPer.setText("");
		upperFieldPer.setToolTipText("");
		upperFieldPer.setEditable(false);
		upperWarningReadOnlyFieldPer.setText("N.A.");
		upperWarningReadOnlyFieldPer.setToolTipText("N.A.");
		upperWarningFieldPer.setText("");
		upperWarningFieldPer.setToolTipText("");
		upperWarningFieldPer.setEditable(false);
		lowerWarningReadOnlyFieldPer.setText("N.A.");
		lowerWarningReadOnlyFieldPer.setToolTipText("N.A.");
		lowerWarningFieldPer.setText("");
		lowerWarningFieldPer.setToolTipText("");
		lowerWarningFieldPer.setEditable(false);
		lowerReadOnlyFieldPer.setText("N.A.");
		lowerReadOnlyFieldPer.setToolTipText("N.A.");
		lowerFieldPer.setText("");
		lowerFieldPer.setToolTipText("");
		lowerFieldPer.setEditable(false);

		objLogger.debug(CGHUtil.getDebugMsg(1131, "setDefaultValues"));
	}

	/**
	 * Sets the percentage values.
	 * 
	 * @param threshold
	 *            the threshold whose values are shown.
	 */
	private void setPercentageValues(ThresholdEntity threshold) {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "setPercentageValues"));
		// For each limit a stored value goes to the label and tooltip and is also copied into the
		// matching manual field; a missing value blanks the label but leaves the manual field
		// untouched.
		if (threshold.getUpperLimitValue() != null) {
			upperReadOnlyFieldPer.setText(threshold.getUpperLimitValue().toString());
			upperReadOnlyFieldPer.setToolTipText(threshold.getUpperLimitValue()
					.toString());
			upperReadOnlyFieldManual.setText(threshold.getUpperLimitValue().toString());
		} else {
			upperReadOnlyFieldPer.setText("");
			upperReadOnlyFieldPer.setToolTipText("");

		}
		// A stored percentage makes its field editable with that value; a missing one empties and
		// locks it until the checkbox handler in refreshFields runs.
		if (threshold.getUpperLimitConstant() != null) {
			upperFieldPer.setText(threshold.getUpperLimitConstant().toString());
			upperFieldPer.setEditable(true);
		} else {
			upperFieldPer.setText("");
			upperFieldPer.setEditable(false);
		}
		if (threshold.getUpperWarningLimitValue() != null) {
			upperWarningReadOnlyFieldPer.setText(threshold.getUpperWarningLimitValue()
					.toString());
			upperWarningReadOnlyFieldPer.setToolTipText(threshold
					.getUpperWarningLimitValue().toString());
			upperWarningReadOnlyFieldManual.setText(threshold
					.getUpperWarningLimitValue().toString());
		} else {
			upperWarningReadOnlyFieldPer.setText("");
			upperWarningReadOnlyFieldPer.setToolTipText("");

		}
		if (threshold.getUpperWarningLimitConstant() != null) {
			upperWarningFieldPer.setText(threshold.getUpperWarningLimitConstant()
					.toString());
			upperWarningFieldPer.setEditable(true);
		} else {
			upperWarningFieldPer.setText("");
			upperWarningFieldPer.setEditable(false);
		}
		if (threshold.getLowerWarningLimitValue() != null) {
			lowerWarningReadOnlyFieldPer.setText(threshold.getLowerWarningLimitValue()
					.toString());
			lowerWarningReadOnlyFieldPer.setToolTipText(threshold
					.getLowerWarningLimitValue().toString());
			lowerWarningReadOnlyFieldManual.setText(threshold
					.getLowerWarningLimitValue().toString());
		} else {
			lowerWarningReadOnlyFieldPer.setText("");
			lowerWarningReadOnlyFieldPer.setToolTipText("");

		}
		if (threshold.getLowerWarningLimitConstant() != null) {
			lowerWarningFieldPer.setText(threshold.getLowerWarningLimitConstant()
					.toString());
			lowerWarningFieldPer.setEditable(true);
		} else {
			lowerWarningFieldPer.setText("");
			lowerWarningFieldPer.setEditable(false);
		}
		if (threshold.getLowerLimitValue() != null) {
			lowerReadOnlyFieldPer.setText(threshold.getLowerLimitValue().toString());
			lowerReadOnlyFieldPer.setToolTipText(threshold.getLowerLimitValue()
					.toString());
			lowerReadOnlyFieldManual.setText(threshold.getLowerLimitValue().toString());
		} else {
			lowerReadOnlyFieldPer.setText("");
			lowerReadOnlyFieldPer.setToolTipText("");

		}
		if (threshold.getLowerLimitConstant() != null) {
			lowerFieldPer.setText(threshold.getLowerLimitConstant().toString());
			lowerFieldPer.setEditable(true);
		} else {
			lowerFieldPer.setText("");
			lowerFieldPer.setEditable(false);
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "setPercentageValues"));
	}

	/**
	 * Sets the robust values.
	 * 
	 * @param threshold
	 *            the threshold whose values are shown.
	 */
	private void setRobustValues(ThresholdEntity threshold) {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "setRobustValues"));
		// Same pattern as setPercentageValues for the Robust card: stored values fill the labels
		// and manual fields, stored constants fill the editable multiplier fields.
		if (threshold.getUpperLimitValue() != null) {
			upperReadOnlyFieldRob.setText(threshold.getUpperLimitValue().toString());
			upperReadOnlyFieldRob.setToolTipText(threshold.getUpperLimitValue()
					.toString());
			upperReadOnlyFieldManual.setText(threshold.getUpperLimitValue().toString());
		} else {
			upperReadOnlyFieldRob.setText("");
			upperReadOnlyFieldRob.setToolTipText("");

		}
		if (threshold.getUpperLimitConstant() != null) {
			upperFieldRob.setText(threshold.getUpperLimitConstant().toString());
			upperFieldRob.setEditable(true);
		} else {
			upperFieldRob.setText("");
			upperFieldRob.setEditable(false);
		}
		if (threshold.getUpperWarningLimitValue() != null) {
			upperWarningReadOnlyFieldRob.setText(threshold.getUpperWarningLimitValue()
					.toString());
			upperWarningReadOnlyFieldRob.setToolTipText(threshold
					.getUpperWarningLimitValue().toString());
			upperWarningReadOnlyFieldManual.setText(threshold
					.getUpperWarningLimitValue().toString());
		} else {
			upperWarningReadOnlyFieldRob.setText("");
			upperWarningReadOnlyFieldRob.setToolTipText("");

		}
		if (threshold.getUpperWarningLimitConstant() != null) {
			upperWarningFieldRob.setText(threshold.getUpperWarningLimitConstant()
					.toString());
			upperWarningFieldRob.setEditable(true);
		} else {
			upperWarningFieldRob.setText("");
			upperWarningFieldRob.setEditable(false);
		}
		if (threshold.getLowerWarningLimitValue() != null) {
			lowerWarningReadOnlyFieldRob.setText(threshold.getLowerWarningLimitValue()
					.toString());
			lowerWarningReadOnlyFieldRob.setToolTipText(threshold
					.getLowerWarningLimitValue().toString());
			lowerWarningReadOnlyFieldManual.setText(threshold
					.getLowerWarningLimitValue().toString());
		} else {
			lowerWarningReadOnlyFieldRob.setText("");
			lowerWarningReadOnlyFieldRob.setToolTipText("");

		}
		if (threshold.getLowerWarningLimitConstant() != null) {
			lowerWarningFieldRob.setText(threshold.getLowerWarningLimitConstant()
					.toString());
			lowerWarningFieldRob.setEditable(true);
		} else {
			lowerWarningFieldRob.setText("");
			lowerWarningFieldRob.setEditable(false);
		}
		if (threshold.getLowerLimitValue() != null) {
			lowerReadOnlyFieldRob.setText(threshold.getLowerLimitValue().toString());
			lowerReadOnlyFieldRob.setToolTipText(threshold.getLowerLimitValue()
					.toString());
			lowerReadOnlyFieldManual.setText(threshold.getLowerLimitValue().toString());
		} else {
			lowerReadOnlyFieldRob.setText("");
			lowerReadOnlyFieldRob.setToolTipText("");

		}
		if (threshold.getLowerLimitConstant() != null) {
			lowerFieldRob.setText(threshold.getLowerLimitConstant().toString());
			lowerFieldRob.setEditable(true);
		} else {
			lowerFieldRob.setText("");
			lowerFieldRob.setEditable(false);
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "setRobustValues"));
	}

	/**
	 * Sets the standard values.
	 * 
	 * @param threshold
	 *            the threshold whose values are shown.
	 */
	private void setStandardValues(ThresholdEntity threshold) {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "setStandardValues"));
		// Same pattern for the Standard card; the stored constant is the SD multiplier, not the
		// computed limit.
		if (threshold.getUpperLimitValue() != null) {
			upperReadOnlyFieldStd.setText(threshold.getUpperLimitValue().toString());
			upperReadOnlyFieldStd.setToolTipText(threshold.getUpperLimitValue()
					.toString());
			upperReadOnlyFieldManual.setText(threshold.getUpperLimitValue().toString());
		} else {
			upperReadOnlyFieldStd.setText("");
			upperReadOnlyFieldStd.setToolTipText("");

		}
		if (threshold.getUpperLimitConstant() != null) {
			upperFieldStd.setText(threshold.getUpperLimitConstant().toString());
			upperFieldStd.setEditable(true);
		} else {
			upperFieldStd.setText("");
			upperFieldStd.setEditable(false);
		}
		if (threshold.getUpperWarningLimitValue() != null) {
			upperWarningReadOnlyFieldStd.setText(threshold.getUpperWarningLimitValue()
					.toString());
			upperWarningReadOnlyFieldStd.setToolTipText(threshold
					.getUpperWarningLimitValue().toString());
			upperWarningReadOnlyFieldManual.setText(threshold
					.getUpperWarningLimitValue().toString());
		} else {
			upperWarningReadOnlyFieldStd.setText("");
			upperWarningReadOnlyFieldStd.setToolTipText("");

		}
		if (threshold.getUpperWarningLimitConstant() != null) {
			upperWarningFieldStd.setText(threshold.getUpperWarningLimitConstant()
					.toString());
			upperWarningFieldStd.setEditable(true);
		} else {
			upperWarningFieldStd.setText("");
			upperWarningFieldStd.setEditable(false);
		}
		if (threshold.getLowerWarningLimitValue() != null) {
			lowerWarningReadOnlyFieldStd.setText(threshold.getLowerWarningLimitValue()
					.toString());
			lowerWarningReadOnlyFieldStd.setToolTipText(threshold
					.getLowerWarningLimitValue().toString());
			lowerWarningReadOnlyFieldManual.setText(threshold
					.getLowerWarningLimitValue().toString());
		} else {
			lowerWarningReadOnlyFieldStd.setText("");
			lowerWarningReadOnlyFieldStd.setToolTipText("");

		}
		if (threshold.getLowerWarningLimitConstant() != null) {
			lowerWarningFieldStd.setText(threshold.getLowerWarningLimitConstant()
					.toString());
			lowerWarningFieldStd.setEditable(true);
		} else {
			lowerWarningFieldStd.setText("");
			lowerWarningFieldStd.setEditable(false);
		}
		if (threshold.getLowerLimitValue() != null) {
			lowerReadOnlyFieldStd.setText(threshold.getLowerLimitValue().toString());
			lowerReadOnlyFieldStd.setToolTipText(threshold.getLowerLimitValue()
					.toString());
			lowerReadOnlyFieldManual.setText(threshold.getLowerLimitValue().toString());
		} else {
			lowerReadOnlyFieldStd.setText("");
			lowerReadOnlyFieldStd.setToolTipText("");

		}
		if (threshold.getLowerLimitConstant() != null) {
			lowerFieldStd.setText(threshold.getLowerLimitConstant().toString());
			lowerFieldStd.setEditable(true);
		} else {
			lowerFieldStd.setText("");
			lowerFieldStd.setEditable(false);
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "setStandardValues"));
	}

	/**
	 * Sets the manual values.
	 * 
	 * @param threshold
	 *            the threshold whose values are shown.
	 */
	private void setManualValues(ThresholdEntity threshold) {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "setManualValues"));
		// Each manual field is editable only when its value was stored; otherwise it is emptied
		// and locked until refreshFields runs the checkbox handler.
		if (threshold.getUpperLimitValue() != null) {
			upperReadOnlyFieldManual.setText(threshold.getUpperLimitValue().toString());
			upperReadOnlyFieldManual.setEditable(true);
		} else {
			upperReadOnlyFieldManual.setText("");
			upperReadOnlyFieldManual.setEditable(false);
		}
		if (threshold.getUpperWarningLimitValue() != null) {
			upperWarningReadOnlyFieldManual.setText(threshold
					.getUpperWarningLimitValue().toString());
			upperWarningReadOnlyFieldManual.setEditable(true);
		} else {
			upperWarningReadOnlyFieldManual.setText("");
			upperWarningReadOnlyFieldManual.setEditable(false);
		}
		if (threshold.getLowerWarningLimitValue() != null) {
			lowerWarningReadOnlyFieldManual.setText(threshold
					.getLowerWarningLimitValue().toString());
			lowerWarningReadOnlyFieldManual.setEditable(true);
		} else {
			lowerWarningReadOnlyFieldManual.setText("");
			lowerWarningReadOnlyFieldManual.setEditable(false);
		}
		if (threshold.getLowerLimitValue() != null) {
			lowerReadOnlyFieldManual.setText(threshold.getLowerLimitValue().toString());
			lowerReadOnlyFieldManual.setEditable(true);
		} else {
			lowerReadOnlyFieldManual.setText("");
			lowerReadOnlyFieldManual.setEditable(false);
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "setManualValues"));
	}

	/**
	 * Sets the default values for the standard models
	 */
	private void setDefaultStdValues() {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "setDefaultStdValues"));

		// 3 for the limits and 2 for the warnings, the same fallbacks the checkbox handlers use
		// for an empty field.
		upperFieldStd.setText("3");
		upperWarningFieldStd.setText("2");
		lowerWarningFieldStd.setText("2");
		lowerFieldStd.setText("3");

		objLogger.debug(CGHUtil.getDebugMsg(1131, "setDefaultStdValues"));
	}

	/**
	 * Sets the default values for the robust models
	 */
	private void setDefaultRobValues() {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "setDefaultRobValues"));
		// Robust defaults mirror the Standard ones.
		upperFieldRob.setText("3");
		upperWarningFieldRob.setText("2");
		lowerWarningFieldRob.setText("2");
		lowerFieldRob.setText("3");
		objLogger.debug(CGHUtil.getDebugMsg(1131, "setDefaultRobValues"));
	}

	/**
	 * Sets the default values for the percentage models
	 */
	private void setDefaultPerValues() {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "setDefaultPerValues"));
		// 99, 75, 25 and 1 are also the values the percentage key listeners substitute for an
		// entry outside 0 to 100.
		upperFieldPer.setText("99");
		upperWarningFieldPer.setText("75");
		lowerWarningFieldPer.setText("25");
		lowerFieldPer.setText("1");
		objLogger.debug(CGHUtil.getDebugMsg(1131, "setDefaultPerValues"));
	}

	/**
	 * Sets the default values for the manual models
	 */
	private void setDefaultManualValues() {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "setDefaultManualValues"));
		// Only the texts change; whether the fields can be edited stays as set elsewhere.
		upperReadOnlyFieldManual.setText("N.A.");
		upperWarningReadOnlyFieldManual.setText("N.A.");
		lowerWarningReadOnlyFieldManual.setText("N.A.");
		lowerReadOnlyFieldManual.setText("N.A.");
		objLogger.debug(CGHUtil.getDebugMsg(1131, "setDefaultManualValues"));
	}

	/*
	 * Helper Methods for creating Panels of the User Interface
	 */
	/*
	 * Method creates a panel with left aligned elements to allow the user to 1,
	 * Set the threshold type as "Lower Limit" 2, Set the threshold type as
	 * "Lower Warning Limit" 3, Set the threshold type as "Upper Limit" 4, Set
	 * the threshold type as "Upper Warning Limit" 5, Enter manual values to the
	 * checked thresholds. 6, Choose the threshold calculation type. 7, Save the
	 * threshold.
	 */
	/**
	 * @return JPanel which allows the user to edit the thresholds of each
	 *         metric.
	 */
	private JPanel getEditThresholdsPanel() {
		// Lays the threshold-type column (checkboxes plus plot) beside the calculation column
		// (radio buttons above the cards), with Save Threshold and a red message line below them.
		JPanel mainPanel = new JPanel();
		mainPanel.setBorder(BorderFactory.createTitledBorder("Edit Thresholds"));
		mainPanel.setLayout(new FlowLayout(FlowLayout.LEADING, 30, 10));
		Box mainBox = Box.createVerticalBox();
		Box horizBox = Box.createHorizontalBox();

		Box boxDummy = Box.createVerticalBox();
		boxDummy.add(Box.createVerticalStrut(67));

		Box box2 = Box.createVerticalBox();
		box2.add(Box.createVerticalStrut(5));
		upperLimitCheckBox = new JCheckBox("Upper Limit");
		// The boxes start checked, but createUI's disableThresholdControls unchecks and disables
		// them right after this panel is built.
		upperLimitCheckBox.setSelected(true);
		box2.add(upperLimitCheckBox, true);
		box2.add(Box.createVerticalStrut(5));
		upperLimitCheckBox.setActionCommand("UpperLimit");
		upperLimitCheckBox.addActionListener(this);
		upperWarningLimitCheckBox = new JCheckBox("Upper Warning Limit");
		upperWarningLimitCheckBox.setSelected(true);
		box2.add(upperWarningLimitCheckBox);
		box2.add(Box.createVerticalStrut(5));
		upperWarningLimitCheckBox.setActionCommand("UpperWarningLimit");
		upperWarningLimitCheckBox.addActionListener(this);
		lowerWarningLimitCheckBox = new JCheckBox("Lower Warning Limit");
		lowerWarningLimitCheckBox.setSelected(true);
		box2.add(lowerWarningLimitCheckBox);
		box2.add(Box.createVerticalStrut(5));
		lowerWarningLimitCheckBox.setActionCommand("LowerWarningLimit");
		lowerWarningLimitCheckBox.addActionListener(this);
		lowerLimitCheckBox = new JCheckBox("Lower Limit");
		lowerLimitCheckBox.setSelected(true);
		box2.add(lowerLimitCheckBox);
		lowerLimitCheckBox.setActionCommand("LowerLimit");
		lowerLimitCheckBox.addActionListener(this);
		box2.add(Box.createVerticalStrut(5));
		box2.setBorder(BorderFactory.createTitledBorder("Threshold Type"));
		// Runs after the four boxes exist, because the plotter reads each of them.
		refreshThresholdPlotter();
		box2.add(thresholdPlotter);

		boxDummy.add(box2);

		horizBox.add(boxDummy);

		Box box3 = Box.createHorizontalBox();

		// The ButtonGroup makes the four radio buttons mutually exclusive.
		ButtonGroup entreeGroup = new ButtonGroup();
		manualRadioButton = new JRadioButton("Manual");
		manualRadioButton.setSelected(true);
		box3.add(manualRadioButton, true);
		box3.add(Box.createHorizontalStrut(20));
		manualRadioButton.setActionCommand("Manual");
		manualRadioButton.addActionListener(this);

		entreeGroup.add(manualRadioButton);
		standardRadioButton = new JRadioButton("Standard");
		box3.add(standardRadioButton);
		box3.add(Box.createHorizontalStrut(20));
		standardRadioButton.setActionCommand("Standard");
		standardRadioButton.addActionListener(this);
		entreeGroup.add(standardRadioButton);
		robustRadioButton = new JRadioButton("Robust");
		box3.add(robustRadioButton);
		box3.add(Box.createHorizontalStrut(20));
		robustRadioButton.setActionCommand("Robust");
		robustRadioButton.addActionListener(this);
		entreeGroup.add(robustRadioButton);
		percentageRadioButton = new JRadioButton("Percentage");
		box3.add(percentageRadioButton);
		percentageRadioButton.setActionCommand("Percentage");
		percentageRadioButton.addActionListener(this);
		entreeGroup.add(percentageRadioButton);
		box3.setBorder(BorderFactory.createTitledBorder("Threshold Calculation"));

		// box3 is added here and again to box4 below; a Swing component has one parent, so the
		// later add moves it into box4.
		mainPanel.add(box3);

		// Needs queryList already set, since the cards create the query combos.
		calcPanel = getCalculationsPanel();
		calcPanel.setBorder(BorderFactory.createTitledBorder("Calculations"));
		Box box4 = Box.createVerticalBox();
		box4.add(box3);
		box4.add(Box.createVerticalStrut(18));
		box4.add(calcPanel);

		horizBox.add(Box.createHorizontalStrut(20));
		horizBox.add(box4);
		mainBox.add(horizBox);
		mainBox.add(Box.createVerticalStrut(10));
		saveThresh = new JButton("Save Threshold");
		saveThresh.setMnemonic(KeyEvent.VK_S);
		setDefaultButton(saveThresh);
		saveThresh.setActionCommand("SaveThreshold");
		saveThresh.addActionListener(this);
		// Disabled until a handler records an edit.
		saveThresh.setEnabled(false);
		mainBox.add(saveThresh);

		mainBox.add(Box.createVerticalStrut(5));
		Box horizBox1 = Box.createHorizontalBox();
		JLabel label = new JLabel();
		label.setText(CGHMessages.getMessage(31392));
		label.setForeground(Color.RED);
		horizBox1.add(label);
		mainBox.add(horizBox1);

		mainPanel.add(mainBox);
		return mainPanel;
	}

	/*
	 * Method creates a panel composed of card layouts based on the calculation
	 * type selected by the user.
	 */
	/**
	 * @return JPanel which holds the different calculation type cards for Manual,
	 *         Standard, Robust, and Percentage.
	 */
	private JPanel getCalculationsPanel() {
		// Uses the shared cards layout so other methods can switch cards by name.
		JPanel cardPanel = new JPanel();
		cardPanel.setLayout(cards);
		JPanel calc = new JPanel();
		Box calcBox = Box.createVerticalBox();
		calcBox.add(Box.createVerticalStrut(5));

		Box box1 = Box.createHorizontalBox();
		box1.add(new JLabel("Upper Limit"));
		box1.add(Box.createHorizontalStrut(100));
		upperReadOnlyFieldManual = new JTextField(10);
		upperReadOnlyFieldManual.setText("");
		upperReadOnlyFieldManual.addKeyListener(new KeyAdapter() {

			// Validates on key release while the field is editable: empty text or a lone sign is
			// let through so a value like -2.5 can be typed, while other text Double.parseDouble
			// rejects, such as 1e, shows an error, clears the field and refocuses it. A valid
			// value enables saveThresh.
			public void keyReleased(KeyEvent e) {
				JTextField textField = (JTextField) e.getSource();
				if (upperReadOnlyFieldManual.isEditable()) {
					if (upperReadOnlyFieldManual.getText().equals("-")
							|| upperReadOnlyFieldManual.getText().equals("+")
							|| upperReadOnlyFieldManual.getText().equals("")) {
						return;
					}
					try {
						Double.parseDouble(upperReadOnlyFieldManual.getText());
						enableSaveThresh(true);
					} catch (Exception ex) {
						JOptionPane.showMessageDialog(null, "Invalid value");
						upperReadOnlyFieldManual.setText("");
						textField.requestFocus();
					}
				}
			}
		});

		box1.add(upperReadOnlyFieldManual);
		calcBox.add(box1);
		calcBox.add(Box.createVerticalStrut(5));
		Box box2 = Box.createHorizontalBox();
		box2.add(new JLabel("Upper Warning Limit"));
		box2.add(Box.createHorizontalStrut(58));
		upperWarningReadOnlyFieldManual = new JTextField(10);
		upperWarningReadOnlyFieldManual.setText("");
		upperWarningReadOnlyFieldManual.addKeyListener(new KeyAdapter() {

			// Same validation as the manual Upper Limit field.
			public void keyReleased(KeyEvent e) {
				JTextField textField = (JTextField) e.getSource();

				if (upperWarningReadOnlyFieldManual.isEditable()) {
					if (upperWarningReadOnlyFieldManual.getText().equals("-")
							|| upperWarningReadOnlyFieldManual.getText().equals("+")
							|| upperWarningReadOnlyFieldManual.getText().equals("")) {
						return;
					}
					try {
						Double.parseDouble(upperWarningReadOnlyFieldManual.getText());
						enableSaveThresh(true);
					} catch (Exception ex) {
						JOptionPane.showMessageDialog(null, "Invalid value");
						upperWarningReadOnlyFieldManual.setText("");
						textField.requestFocus();
					}
				}
			}
		});

		box2.add(upperWarningReadOnlyFieldManual);
		calcBox.add(box2);
		calcBox.add(Box.createVerticalStrut(5));
		Box box3 = Box.createHorizontalBox();
		box3.add(new JLabel("Lower Warning Limit"));
		box3.add(Box.createHorizontalStrut(58));
		lowerWarningReadOnlyFieldManual = new JTextField(10);
		lowerWarningReadOnlyFieldManual.setText("");
		lowerWarningReadOnlyFieldManual.addKeyListener(new KeyAdapter() {
			// Same validation as the manual Upper Limit field.
			public void keyReleased(KeyEvent e) {
				JTextField textField = (JTextField) e.getSource();
				if (lowerWarningReadOnlyFieldManual.isEditable()) {
					if (lowerWarningReadOnlyFieldManual.getText().equals("-")
							|| lowerWarningReadOnlyFieldManual.getText().equals("+")
							|| lowerWarningReadOnlyFieldManual.getText().equals("")) {
						return;
					}
					try {
						Double.parseDouble(lowerWarningReadOnlyFieldManual.getText());
						enableSaveThresh(true);
					} catch (Exception ex) {
						JOptionPane.showMessageDialog(null, "Invalid value");
						lowerWarningReadOnlyFieldManual.setText("");
						textField.requestFocus();
					}
				}
			}
		});

		box3.add(lowerWarningReadOnlyFieldManual);
		calcBox.add(box3);
		calcBox.add(Box.createVerticalStrut(5));
		Box box4 = Box.createHorizontalBox();
		box4.add(new JLabel("Lower Limit"));
		box4.add(Box.createHorizontalStrut(100));
		lowerReadOnlyFieldManual = new JTextField(10);
		lowerReadOnlyFieldManual.setText("");
		lowerReadOnlyFieldManual.addKeyListener(new KeyAdapter() {

			// Same validation as the manual Upper Limit field.
			public void keyReleased(KeyEvent e) {
				JTextField textField = (JTextField) e.getSource();
				if (lowerReadOnlyFieldManual.isEditable()) {
					if (lowerReadOnlyFieldManual.getText().equals("-")
							|| lowerReadOnlyFieldManual.getText().equals("+")
							|| lowerReadOnlyFieldManual.getText().equals("")) {
						return;
					}
					try {
						Double.parseDouble(lowerReadOnlyFieldManual.getText());
						enableSaveThresh(true);
					} catch (Exception ex) {
						JOptionPane.showMessageDialog(null, "Invalid value");
						lowerReadOnlyFieldManual.setText("");
						textField.requestFocus();
					}
				}
			}
		});

		box4.add(lowerReadOnlyFieldManual);
		calcBox.add(box4);
		calcBox.add(Box.createVerticalStrut(5));
		calc.add(calcBox);
		// Card names must equal the calculationType strings passed to cards.show.
		cardPanel.add(calc, "Manual");

		calc = new JPanel();
		calcBox = Box.createVerticalBox();
		Box queryRow = Box.createHorizontalBox();
		queryRow.add(new JLabel("Extraction Query:        "));
		queryRow.add(Box.createHorizontalStrut(60));
		// Built from queryList, so All is the first entry and the initial selection.
		queryComboBoxStd = new JComboBox(queryList);
		queryComboBoxStd.setEditable(false);

		queryComboBoxStd.setActionCommand("QueryComboBoxStd");
		queryComboBoxStd.addActionListener(this);

		queryRow.add(queryComboBoxStd);
		calcBox.add(queryRow);
		calcBox.add(Box.createVerticalStrut(5));
		box1 = Box.createHorizontalBox();
		box1.add(new JLabel("Upper Limit: Mean + SD*"));
		box1.add(Box.createHorizontalStrut(50));
		upperFieldStd = new JTextField(10);
		upperFieldStd.setPreferredSize(new Dimension(100, 20));

		upperFieldStd.setText("");
		upperFieldStd.setActionCommand("upperFieldStd");
		// After the same sign and empty checks, a valid multiplier recomputes the Standard upper
		// label before saveThresh is enabled; invalid text is cleared and the listener returns
		// without recomputing.
		upperFieldStd.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				if (upperFieldStd.isEditable()) {
					if (upperFieldStd.getText().equals("-")
							|| upperFieldStd.getText().equals("+")
							|| upperFieldStd.getText().equals("")) {
						return;
					}
					String text = upperFieldStd.getText();
					try {
						Double.parseDouble(text);
					} catch (Exception ex) {
						JOptionPane.showMessageDialog(null, "Invalid value");
						upperFieldStd.setText("");
						upperFieldStd.requestFocus();
						return;
					}
					onUpperFieldStdChanged();
					enableSaveThresh(true);
				}
			}
		});
		box1.add(upperFieldStd);
		box1.add(Box.createHorizontalStrut(10));
		box1.add(new JLabel("     =      "));
		box1.add(Box.createHorizontalStrut(10));
		upperReadOnlyFieldStd = new JLabel();
		upperReadOnlyFieldStd.setPreferredSize(new Dimension(74, 14));

		upperReadOnlyFieldStd.setText("");
		upperReadOnlyFieldStd.setToolTipText("");
		box1.add(upperReadOnlyFieldStd);
		calcBox.add(box1);
		calcBox.add(Box.createVerticalStrut(5));

		box4 = Box.createHorizontalBox();
		box4.add(new JLabel("Upper Warning: Mean + SD*       "));
		box4.add(Box.createHorizontalStrut(11));
		upperWarningFieldStd = new JTextField(10);
		upperWarningFieldStd.setPreferredSize(new Dimension(100, 20));
		upperWarningFieldStd.setActionCommand("upperWarningFieldStd");
		upperWarningFieldStd.setText("");
		// Same checks as the upper Standard field, recomputing the upper warning label.
		upperWarningFieldStd.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				if (upperWarningFieldStd.isEditable()) {
					if (upperWarningFieldStd.getText().equals("-")
							|| upperWarningFieldStd.getText().equals("+")
							|| upperWarningFieldStd.getText().equals("")) {
						return;
					}
					String text = upperWarningFieldStd.getText();
					try {
						Double.parseDouble(text);
					} catch (Exception ex) {
						JOptionPane.showMessageDialog(null, "Invalid value");
						upperWarningFieldStd.setText("");
						upperWarningFieldStd.requestFocus();
						return;
					}
					onUpperWarningFieldStdChanged();
					enableSaveThresh(true);
				}

			}
		});
		box4.add(upperWarningFieldStd);
		box4.add(Box.createHorizontalStrut(10));
		box4.add(new JLabel("     =     "));
		box4.add(Box.createHorizontalStrut(10));
		upperWarningReadOnlyFieldStd = new JLabel();
		upperWarningReadOnlyFieldStd.setPreferredSize(new Dimension(74, 14));

		upperWarningReadOnlyFieldStd.setText("");
		upperWarningReadOnlyFieldStd.setToolTipText("");
		box4.add(upperWarningReadOnlyFieldStd);
		calcBox.add(box4);
		calcBox.add(Box.createVerticalStrut(5));

		JPanel borderPanel = new JPanel();
		borderPanel.setLayout(new BorderLayout());

		borderPanel.add(new JLabel(
				"Mean                                                                                     =         "),
				BorderLayout.WEST);

		middleReadOnlyStd = new JLabel();

		middleReadOnlyStd.setText("");
		middleReadOnlyStd.setToolTipText("");
		borderPanel.add(middleReadOnlyStd);
		calcBox.add(borderPanel);
		calcBox.add(Box.createVerticalStrut(5));
		Box box5 = Box.createHorizontalBox();
		box5.add(new JLabel("Lower Warning: Mean - SD*        "));
		box5.add(Box.createHorizontalStrut(11));
		lowerWarningFieldStd = new JTextField(10);
		lowerWarningFieldStd.setPreferredSize(new Dimension(100, 20));
		lowerWarningFieldStd.setActionCommand("lowerWarningFieldStd");
		lowerWarningFieldStd.setText("");
		// Same checks, recomputing the lower warning label as mean minus sDev times the value.
		lowerWarningFieldStd.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				if (lowerWarningFieldStd.isEditable()) {
					if (lowerWarningFieldStd.getText().equals("-")
							|| lowerWarningFieldStd.getText().equals("+")
							|| lowerWarningFieldStd.getText().equals("")) {
						return;
					}
					String text = lowerWarningFieldStd.getText();
					try {
						Double.parseDouble(text);
					} catch (Exception ex) {
						JOptionPane.showMessageDialog(null, "Invalid value");
						lowerWarningFieldStd.setText("");
						lowerWarningFieldStd.requestFocus();
						return;
					}
					onlowerWarningFieldStdChanged();
					enableSaveThresh(true);
				}
			}
		});
		box5.add(lowerWarningFieldStd);
		box5.add(Box.createHorizontalStrut(10));
		box5.add(new JLabel("     =     "));
		box5.add(Box.createHorizontalStrut(10));
		lowerWarningReadOnlyFieldStd = new JLabel();
		lowerWarningReadOnlyFieldStd.setPreferredSize(new Dimension(74, 14));

		lowerWarningReadOnlyFieldStd.setText("");
		lowerWarningReadOnlyFieldStd.setToolTipText("");
		box5.add(lowerWarningReadOnlyFieldStd);
		calcBox.add(box5);
		calcBox.add(Box.createVerticalStrut(5));
		box3 = Box.createHorizontalBox();
		box3.add(new JLabel("Lower Limit: Mean - SD* "));
		box3.add(Box.createHorizontalStrut(50));
		lowerFieldStd = new JTextField(10);
		lowerFieldStd.setPreferredSize(new Dimension(100, 20));
		lowerFieldStd.setActionCommand("lowerFieldStd");

		// Same checks, recomputing the lower limit label.
		lowerFieldStd.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				if (lowerFieldStd.isEditable()) {
					if (lowerFieldStd.getText().equals("-")
							|| lowerFieldStd.getText().equals("+")
							|| lowerFieldStd.getText().equals("")) {
						return;
					}
					String text = lowerFieldStd.getText();

					try {
						Double.parseDouble(text);
					} catch (Exception ex) {
						JOptionPane.showMessageDialog(null, "Invalid value");
						lowerFieldStd.setText("");
						lowerFieldStd.requestFocus();
						return;
					}
					onlowerFieldStdChanged();
					enableSaveThresh(true);
				}

			}
		});
		lowerFieldStd.setText("");
		box3.add(lowerFieldStd);
		box3.add(Box.createHorizontalStrut(10));
		box3.add(new JLabel("     =    "));
		box3.add(Box.createHorizontalStrut(11));
		lowerReadOnlyFieldStd = new JLabel();
		lowerReadOnlyFieldStd.setPreferredSize(new Dimension(74, 14));

		lowerReadOnlyFieldStd.setText("");
		lowerReadOnlyFieldStd.setToolTipText("");
		box3.add(lowerReadOnlyFieldStd);
		calcBox.add(box3);
		calcBox.add(Box.createVerticalStrut(5));

		calc.add(calcBox);
		cardPanel.add(calc, "Standard");

		calc = new JPanel();
		calcBox = Box.createVerticalBox();
		queryRow = Box.createHorizontalBox();
		queryRow.add(new JLabel("Extraction Query:        "));
		queryRow.add(Box.createHorizontalStrut(110));
		// Robust combo; actionPerformed routes its change exactly like the Standard one.
		queryComboBoxRob = new JComboBox(queryList);
		queryComboBoxRob.setEditable(false);

		queryComboBoxRob.setActionCommand("QueryComboBoxRob");
		queryComboBoxRob.addActionListener(this);

		queryRow.add(queryComboBoxRob);
		calcBox.add(queryRow);
		calcBox.add(Box.createVerticalStrut(5));
		box1 = Box.createHorizontalBox();
		box1.add(new JLabel("Upper Limit: Median + NormIQR*"));
		box1.add(Box.createHorizontalStrut(58));
		upperFieldRob = new JTextField(10);
		upperFieldRob.setPreferredSize(new Dimension(100, 20));
		upperFieldRob.setActionCommand("upperFieldRob");
		upperFieldRob.setText("");
		// Validates like the Standard fields, then recomputes median + normIqr times the value.
		// With median 10.0, normIqr 2.0 and 3 typed, the label reads 16.0000.
		upperFieldRob.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				if (upperFieldRob.isEditable()) {
					if (upperFieldRob.getText().equals("-")
							|| upperFieldRob.getText().equals("+")
							|| upperFieldRob.getText().equals("")) {
						return;
					}
					String text = upperFieldRob.getText();

					try {
						Double.parseDouble(text);
					} catch (Exception ex) {
						JOptionPane.showMessageDialog(null, "Invalid value");
						upperFieldRob.setText("");
						upperFieldRob.requestFocus();
						return;
					}
					onUpperFieldRobChanged();
					enableSaveThresh(true);
				}

			}
		});
		box1.add(upperFieldRob);
		box1.add(Box.createHorizontalStrut(10));
		box1.add(new JLabel("     =      "));
		upperReadOnlyFieldRob = new JLabel();
		upperReadOnlyFieldRob.setPreferredSize(new Dimension(74, 14));

		upperReadOnlyFieldRob.setText("");
		upperReadOnlyFieldRob.setToolTipText("");
		box1.add(Box.createHorizontalStrut(10));
		box1.add(upperReadOnlyFieldRob);
		calcBox.add(box1);
		calcBox.add(Box.createVerticalStrut(5));
		box4 = Box.createHorizontalBox();
		box4.add(new JLabel("Upper Warning: Median + NormIQR*          "));
		box4.add(Box.createHorizontalStrut(10));
		upperWarningFieldRob = new JTextField(10);
		upperWarningFieldRob.setPreferredSize(new Dimension(100, 20));
		upperWarningFieldRob.setActionCommand("upperWarningFieldRob");
		upperWarningFieldRob.setText("");
		// Same checks, recomputing the Robust upper warning label.
		upperWarningFieldRob.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				if (upperWarningFieldRob.isEditable()) {
					if (upperWarningFieldRob.getText().equals("-")
							|| upperWarningFieldRob.getText().equals("+")
							|| upperWarningFieldRob.getText().equals("")) {
						return;
					}
					String text = upperWarningFieldRob.getText();
					try {
						Double.parseDouble(text);
					} catch (Exception ex) {
						JOptionPane.showMessageDialog(null, "Invalid value");
						upperWarningFieldRob.setText("");
						upperWarningFieldRob.requestFocus();
						return;
					}
					onUpperWarningFieldRobChanged();
					enableSaveThresh(true);
				}

			}
		});
		box4.add(upperWarningFieldRob);
		box4.add(Box.createHorizontalStrut(10));
		box4.add(new JLabel("     =     "));
		upperWarningReadOnlyFieldRob = new JLabel();
		upperWarningReadOnlyFieldRob.setPreferredSize(new Dimension(74, 14));

		upperWarningReadOnlyFieldRob.setText("");
		upperWarningReadOnlyFieldRob.setToolTipText("");
		box4.add(Box.createHorizontalStrut(10));
		box4.add(upperWarningReadOnlyFieldRob);
		calcBox.add(box4);
		calcBox.add(Box.createVerticalStrut(5));

		borderPanel = new JPanel();
		borderPanel.setLayout(new BorderLayout());
		borderPanel.add(new JLabel(
				"Median                                                                                                  =         "),
				BorderLayout.WEST);

		middleReadOnlyRob = new JLabel();

		middleReadOnlyRob.setText("");
		middleReadOnlyRob.setToolTipText("");

		borderPanel.add(middleReadOnlyRob);
		calcBox.add(borderPanel);
		calcBox.add(Box.createVerticalStrut(5));
		box5 = Box.createHorizontalBox();
		box5.add(new JLabel("Lower Warning: Median - NormIQR*          "));
		box5.add(Box.createHorizontalStrut(12));
		lowerWarningFieldRob = new JTextField(10);
		lowerWarningFieldRob.setPreferredSize(new Dimension(100, 20));
		lowerWarningFieldRob.setActionCommand("lowerWarningFieldRob");
		lowerWarningFieldRob.setText("");
		// Same checks, recomputing the Robust lower warning label.
		lowerWarningFieldRob.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				if (lowerWarningFieldRob.isEditable()) {
					if (lowerWarningFieldRob.getText().equals("-")
							|| lowerWarningFieldRob.getText().equals("+")
							|| lowerWarningFieldRob.getText().equals("")) {
						return;
					}
					String text = lowerWarningFieldRob.getText();
					try {
						Double.parseDouble(text);
					} catch (Exception ex) {
						JOptionPane.showMessageDialog(null, "Invalid value");
						lowerWarningFieldRob.setText("");
						lowerWarningFieldRob.requestFocus();
						return;
					}
					onlowerWarningFieldRobChanged();
					enableSaveThresh(true);
				}
			}
		});
		box5.add(lowerWarningFieldRob);
		box5.add(Box.createHorizontalStrut(10));
		box5.add(new JLabel("     =     "));
		lowerWarningReadOnlyFieldRob = new JLabel();
		lowerWarningReadOnlyFieldRob.setPreferredSize(new Dimension(74, 14));

		lowerWarningReadOnlyFieldRob.setText("");
		lowerWarningReadOnlyFieldRob.setToolTipText("");
		box5.add(Box.createHorizontalStrut(10));
		box5.add(lowerWarningReadOnlyFieldRob);
		calcBox.add(box5);
		calcBox.add(Box.createVerticalStrut(5));
		box3 = Box.createHorizontalBox();
		box3.add(new JLabel("Lower Limit: Median - NormIQR*"));
		box3.add(Box.createHorizontalStrut(60));
		lowerFieldRob = new JTextField(10);
		lowerFieldRob.setPreferredSize(new Dimension(100, 20));
		lowerFieldRob.setActionCommand("lowerFieldRob");

		lowerFieldRob.setText("");
		// Same checks, recomputing the Robust lower limit label.
		lowerFieldRob.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				if (lowerFieldRob.isEditable()) {
					if (lowerFieldRob.getText().equals("-")
							|| lowerFieldRob.getText().equals("+")
							|| lowerFieldRob.getText().equals("")) {
						return;
					}
					String text = lowerFieldRob.getText();
					try {
						Double.parseDouble(text);
					} catch (Exception ex) {
						JOptionPane.showMessageDialog(null, "Invalid value");
						lowerFieldRob.setText("");
						lowerFieldRob.requestFocus();
						return;
					}
					onlowerFieldRobChanged();
					enableSaveThresh(true);
				}

			}
		});
		box3.add(lowerFieldRob);
		box3.add(Box.createHorizontalStrut(10));
		box3.add(new JLabel("     =     "));
		lowerReadOnlyFieldRob = new JLabel();
		lowerReadOnlyFieldRob.setPreferredSize(new Dimension(74, 14));

		lowerReadOnlyFieldRob.setText("");
		lowerReadOnlyFieldRob.setToolTipText("");
		box3.add(Box.createHorizontalStrut(10));
		box3.add(lowerReadOnlyFieldRob);
		calcBox.add(box3);
		calcBox.add(Box.createVerticalStrut(5));

		calc.add(calcBox);
		cardPanel.add(calc, "Robust");

		calc = new JPanel();
		calcBox = Box.createVerticalBox();
		queryRow = Box.createHorizontalBox();
		queryRow.add(new JLabel("Extraction Query:        "));
		// Percentage combo; its change updates the limits but does not call
		// updateStanadardAndRobusFeild.
		queryComboBoxPer = new JComboBox(queryList);
		queryComboBoxPer.setEditable(false);

		queryComboBoxPer.setActionCommand("QueryComboBoxPer");
		queryComboBoxPer.addActionListener(this);

		queryRow.add(queryComboBoxPer);
		calcBox.add(queryRow);
		calcBox.add(Box.createVerticalStrut(5));
		box1 = Box.createHorizontalBox();
		box1.add(Box.createHorizontalStrut(50));
		box1.add(new JLabel("Upper Limit:"));
		box1.add(Box.createHorizontalStrut(37));
		upperFieldPer = new JTextField(4);
		upperFieldPer.setPreferredSize(new Dimension(50, 20));
		upperFieldPer.setActionCommand("upperFieldPer");
		upperFieldPer.setText("");
		// Parses the percentage; a number outside 0 to 100 is replaced by 99 and the recompute
		// then reads that replacement, so typing 150 yields the limit for 99. Anything unparseable
		// is logged, reported, cleared and refocused.
		upperFieldPer.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				if (upperFieldPer.isEditable()) {
					if (upperFieldPer.getText().equals("-")
							|| upperFieldPer.getText().equals("+")
							|| upperFieldPer.getText().equals("")) {
						return;
					}
					Double d = null;
					String text = upperFieldPer.getText();
					try {
						d = Double.parseDouble(text);
						if (d > 100 || d < 0) {
							upperFieldPer.setText("99");
						}
					} catch (Throwable ex) {
						objLogger.error(new CGHException(1000, ex));
						JOptionPane.showMessageDialog(null, "Invalid value");
						upperFieldPer.setText("");
						upperFieldPer.requestFocus();
						return;
					}
					onUpperFieldPerChanged();
					enableSaveThresh(true);
				}
			}
		});
		box1.add(upperFieldPer);
		box1.add(Box.createHorizontalStrut(10));
		box1.add(new JLabel("%        = "));
		box1.add(Box.createHorizontalStrut(10));
		upperReadOnlyFieldPer = new JLabel();
		upperReadOnlyFieldPer.setPreferredSize(new Dimension(74, 14));

		upperReadOnlyFieldPer.setText("");
		upperReadOnlyFieldPer.setToolTipText("");
		box1.add(upperReadOnlyFieldPer);
		calcBox.add(box1);
		calcBox.add(Box.createVerticalStrut(5));
		box3 = Box.createHorizontalBox();
		box3.add(Box.createHorizontalStrut(50));
		box3.add(new JLabel("Upper Warning:"));
		box3.add(Box.createHorizontalStrut(15));
		upperWarningFieldPer = new JTextField(4);
		upperWarningFieldPer.setPreferredSize(new Dimension(50, 20));
		upperWarningFieldPer.setActionCommand("upperWarningFieldPer");
		upperWarningFieldPer.setText("");
		// Out-of-range entries fall back to 75.
		upperWarningFieldPer.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				if (upperWarningFieldPer.isEditable()) {
					if (upperWarningFieldPer.getText().equals("-")
							|| upperWarningFieldPer.getText().equals("+")
							|| upperWarningFieldPer.getText().equals("")) {
						return;
					}
					String text = upperWarningFieldPer.getText();
					Double d = null;
					try {
						d = Double.parseDouble(text);
						if (d > 100 || d < 0) {
							upperWarningFieldPer.setText("75");
						}
					} catch (Throwable ex) {
						objLogger.error(new CGHException(1000, ex));
						JOptionPane.showMessageDialog(null, "Invalid value");
						upperWarningFieldPer.setText("");
						upperWarningFieldPer.requestFocus();
						return;
					}
					onUpperWarningFieldPerChanged();
					enableSaveThresh(true);
				}
			}
		});
		box3.add(upperWarningFieldPer);
		box3.add(Box.createHorizontalStrut(10));
		box3.add(new JLabel("%        = "));
		box3.add(Box.createHorizontalStrut(10));

		upperWarningReadOnlyFieldPer = new JLabel();
		upperWarningReadOnlyFieldPer.setPreferredSize(new Dimension(74, 14));

		upperWarningReadOnlyFieldPer.setText("");
		upperWarningReadOnlyFieldPer.setToolTipText("");
		box3.add(upperWarningReadOnlyFieldPer);
		calcBox.add(box3);
		calcBox.add(Box.createVerticalStrut(5));
		box4 = Box.createHorizontalBox();
		box4.add(Box.createHorizontalStrut(50));
		box4.add(new JLabel("Lower Warning:"));
		box4.add(Box.createHorizontalStrut(15));
		lowerWarningFieldPer = new JTextField(4);
		lowerWarningFieldPer.setPreferredSize(new Dimension(50, 20));
		lowerWarningFieldPer.setText("");
		lowerWarningFieldPer.setActionCommand("lowerWarningFieldPer");
		// Out-of-range entries fall back to 25.
		lowerWarningFieldPer.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				if (lowerWarningFieldPer.isEditable()) {
					if (lowerWarningFieldPer.getText().equals("-")
							|| lowerWarningFieldPer.getText().equals("+")
							|| lowerWarningFieldPer.getText().equals("")) {
						return;
					}
					String text = lowerWarningFieldPer.getText();
					Double d = null;
					try {
						d = Double.parseDouble(text);
						if (d > 100 || d < 0) {
							lowerWarningFieldPer.setText("25");
						}
					} catch (Throwable ex) {
						objLogger.error(new CGHException(1000, ex));
						JOptionPane.showMessageDialog(null, "Invalid value");
						lowerWarningFieldPer.setText("");
						lowerWarningFieldPer.requestFocus();
						return;
					}
					onlowerWarningFieldPerChanged();
					enableSaveThresh(true);
				}
			}
		});
		box4.add(lowerWarningFieldPer);
		box4.add(Box.createHorizontalStrut(10));
		box4.add(new JLabel("%        = "));
		box4.add(Box.createHorizontalStrut(10));
		lowerWarningReadOnlyFieldPer = new JLabel();
		lowerWarningReadOnlyFieldPer.setPreferredSize(new Dimension(74, 14));

		lowerWarningReadOnlyFieldPer.setText("");
		lowerWarningReadOnlyFieldPer.setToolTipText("");
		box4.add(lowerWarningReadOnlyFieldPer);
		calcBox.add(box4);
		calcBox.add(Box.createVerticalStrut(5));
		box2 = Box.createHorizontalBox();
		box2.add(Box.createHorizontalStrut(50));
		box2.add(new JLabel("Lower Limit:"));
		box2.add(Box.createHorizontalStrut(37));
		lowerFieldPer = new JTextField(4);
		lowerFieldPer.setPreferredSize(new Dimension(50, 20));
		lowerFieldPer.setText("");
		lowerFieldPer.setActionCommand("lowerFieldPer");
		// Out-of-range entries fall back to 1.
		lowerFieldPer.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				if (lowerFieldPer.isEditable()) {
					if (lowerFieldPer.getText().equals("-")
							|| lowerFieldPer.getText().equals("+")
							|| lowerFieldPer.getText().equals("")) {
						return;
					}
					String text = lowerFieldPer.getText();
					Double d = null;
					try {
						d = Double.parseDouble(text);
						if (d > 100 || d < 0) {
							lowerFieldPer.setText("1");
						}
					} catch (Throwable ex) {
						objLogger.error(new CGHException(1000, ex));
						JOptionPane.showMessageDialog(null, "Invalid value");
						lowerFieldPer.setText("");
						lowerFieldPer.requestFocus();
						return;
					}
					onlowerFieldPerChanged();
					enableSaveThresh(true);
				}
			}
		});
		box2.add(lowerFieldPer);
		box2.add(Box.createHorizontalStrut(10));
		box2.add(new JLabel("%        = "));
		box2.add(Box.createHorizontalStrut(10));
		lowerReadOnlyFieldPer = new JLabel();
		lowerReadOnlyFieldPer.setPreferredSize(new Dimension(74, 14));

		lowerReadOnlyFieldPer.setText("");
		lowerReadOnlyFieldPer.setToolTipText("");
		box2.add(lowerReadOnlyFieldPer);
		calcBox.add(box2);
		calcBox.add(Box.createVerticalStrut(5));

		calc.add(calcBox);

		cardPanel.add(calc, "Percentage");

		return cardPanel;
	}

	/**
	 * @return panel with Metric Tree
	 */
	private JPanel getEvaluationCriteriaPanel() {
		JPanel mainPanel = new JPanel();

		ArrayList<MetricNode> list;
		// Edit mode lists the set's metrics first, flagged true, then the others, and fills both
		// threshold maps; a new set lists the full metric list unflagged.
		if (!isNewButtonSelected) {
			list = getListOfMetricsForMetricSetName(selectedMSID);
		} else {
			list = getListOfMetricsForMetricSetName(null);
		}

		// The tree receives this dialog; the scroll pane is sized at 200 by 450 pixels.
		JScrollPane scrollPane = new JScrollPane(new ExistingMetricsTree(this, list)
				.getTree());
		scrollPane.setPreferredSize(new Dimension(200, 450));
		mainPanel.add(scrollPane);
		return mainPanel;

	}

	/**
	 * Call back method for actions on which method is called.
	 * 
	 * @param e
	 *            the action event
	 */
	public void actionPerformed(ActionEvent e) {

		// Dispatches on the action command: Save, Save As and Cancel are the buttons' default
		// commands, which equal their labels, and the others are set explicitly in the panel
		// builders.
		if (e.getActionCommand().equals("Save")) {
			// A new set has no id yet, so its Save button performs Save As.
			if (isNewButtonSelected) {
				onSaveAsButtonClick();
			} else {
				onSaveButtonClick();
			}
		} else if (e.getActionCommand().equals("Save As")) {
			onSaveAsButtonClick();
		} else if (e.getActionCommand().equals("Cancel")) {
			onCancelButtonClick();
		}

		else if (e.getActionCommand().equals("UpperLimit")) {
			onButtonClickedUpperLimit();
		} else if (e.getActionCommand().equals("UpperWarningLimit")) {
			onButtonClickedUpperWarningLimit();
		}

		else if (e.getActionCommand().equals("LowerWarningLimit")) {
			onButtonClickedLowerWarningLimit();
		}

		else if (e.getActionCommand().equals("LowerLimit")) {
			onButtonClickedLowerLimit();
		}

		else if (e.getActionCommand().equals("Manual")) {
			// Manual needs no statistics, so no update follows.
			onButtonClickedAddManual();
		}

		else if (e.getActionCommand().equals("Standard")) {
			// The card switch comes first because update evaluates the query returned by
			// getSelectedQuery, which reads the combo of the current card.
			onButtonClickedAddStandard();
			update();
		}

		else if (e.getActionCommand().equals("Robust")) {
			onButtonClickedAddRobust();
			update();
		}

		else if (e.getActionCommand().equals("Percentage")) {
			onButtonClickedAddPercentage();
			update();
		}

		else if (e.getActionCommand().equals("SaveThreshold")) {
			onButtonClickedSaveThreshold();
		} else if (e.getActionCommand().equals("QueryComboBoxStd")) {
			// Skipped while the code itself is changing combos, so copying a query into the other
			// combos or loading a threshold does not evaluate again.
			if (!isQuerySelected && !isFieldRefresh) {
				onQueryComboBoxStdChanged();
				update();
				// Also refreshes the mean and median labels, which update's cached branch does not
				// touch.
				updateStanadardAndRobusFeild();
			}
		} else if (e.getActionCommand().equals("QueryComboBoxRob")) {
			if (!isQuerySelected && !isFieldRefresh) {
				onQueryComboBoxRobChanged();
				update();
				updateStanadardAndRobusFeild();
			}
		} else if (e.getActionCommand().equals("QueryComboBoxPer")) {
			if (!isQuerySelected && !isFieldRefresh) {
				onQueryComboBoxPerChanged();
				update();
			}
		} else if (e.getActionCommand().equals("MetricComboBox")) {
			// Reloads the controls for the selected metric, then evaluates it on the current
			// query.
			onMetricChanged();
			update();
		}
	}

	/**
	 * Recalculates the standard upper limit.
	 */
	public void onUpperFieldStdChanged() {
		// Parsing comes first: empty text, as left by an unchecked box, throws
		// NumberFormatException, which is caught silently so the label keeps its previous text.
		try {

			String text = upperFieldStd.getText();
			Double d = null;
			d = Double.parseDouble(text);

			if (data == null) {
				upperReadOnlyFieldStd.setText("N.A.");
				upperReadOnlyFieldStd.setToolTipText("N.A.");
				return;
			}
			if (data.length == 0) {
				upperReadOnlyFieldStd.setText("N.A.");
				upperReadOnlyFieldStd.setToolTipText("N.A.");
				return;
			}

			// Also covers an infinite or NaN mean from unusable data.
			if (mean == null || mean.isInfinite() || mean.isNaN()) {
				upperReadOnlyFieldStd.setText("N.A.");
				upperReadOnlyFieldStd.setToolTipText("N.A.");
				return;
			}
			// Limit = mean + sDev * multiplier. With mean 2.5, sDev 0.4 and 3 typed: 2.5 + 1.2 =
			// 3.7000.
			Double ans = mean;
			ans += (sDev * d);
			// ###0.0000 with US symbols gives four decimals and a dot, which Double.parseDouble in
			// Save Threshold reads back.
			String format1 = "###0.0000";
			DecimalFormat fm1 = new DecimalFormat(format1, new DecimalFormatSymbols(
					Locale.US));
			upperReadOnlyFieldStd.setText(fm1.format(ans));
			upperReadOnlyFieldStd.setToolTipText(fm1.format(ans));
			saveThresh.setEnabled(true);

		} catch (NumberFormatException e) {
		}
	}

	/**
	 * Recalculates the standard upper warning limit.
	 */
	public void onUpperWarningFieldStdChanged() {
		try {

			String text = upperWarningFieldStd.getText();
			Double d = null;
			d = Double.parseDouble(text);

			if (data == null) {
				upperWarningReadOnlyFieldStd.setText("N.A.");
				upperWarningReadOnlyFieldStd.setToolTipText("N.A.");
				return;
			}
			if (data.length == 0) {
				upperWarningReadOnlyFieldStd.setText("N.A.");
				upperWarningReadOnlyFieldStd.setToolTipText("N.A.");
				return;
			}

			if (mean == null || mean.isInfinite() || mean.isNaN()) {
				upperWarningReadOnlyFieldStd.setText("N.A.");
				upperWarningReadOnlyFieldStd.setToolTipText("N.A.");
				return;
			}
			Double ans = mean;
			ans += (sDev * d);
			// The value is formatted with US symbols so the decimal point is always a dot, which
			// Double.parseDouble in Save Threshold can read.
			upperWarningReadOnlyFieldStd.setText(String.format(Locale.US, "%.4f", ans));
			upperWarningReadOnlyFieldStd.setToolTipText(String.format(Locale.US, "%.4f", ans));
			saveThresh.setEnabled(true);
		} catch (NumberFormatException e) {
		}
	}

	/**
	 * Recalculates the standard lower warning limit.
	 */
	public void onlowerWarningFieldStdChanged() {
		try {
			String text = lowerWarningFieldStd.getText();
			Double d = null;
			d = Double.parseDouble(text);
			if (data == null) {
				lowerWarningReadOnlyFieldStd.setText("N.A.");
				lowerWarningReadOnlyFieldStd.setToolTipText("N.A.");
				return;
			}
			if (data.length == 0) {
				lowerWarningReadOnlyFieldStd.setText("N.A.");
				lowerWarningReadOnlyFieldStd.setToolTipText("N.A.");
				return;
			}

			if (mean == null || mean.isInfinite() || mean.isNaN()) {
				lowerWarningReadOnlyFieldStd.setText("N.A.");
				lowerWarningReadOnlyFieldStd.setToolTipText("N.A.");
				return;
			}
			// Lower warning = mean - sDev * multiplier; with mean 2.5, sDev 0.4 and 2 typed the
			// label reads 1.7000.
			Double ans = mean;
			ans -= sDev * d;
			lowerWarningReadOnlyFieldStd.setText(String.format(Locale.US, "%.4f", ans));
			lowerWarningReadOnlyFieldStd.setToolTipText(String.format(Locale.US, "%.4f", ans));
			saveThresh.setEnabled(true);
		} catch (NumberFormatException e) {
		}
	}

	/**
	 * Recalculates the standard lower limit.
	 */
	public void onlowerFieldStdChanged() {
		try {
			String text = lowerFieldStd.getText();
			Double d = null;
			d = Double.parseDouble(text);
			if (data == null) {
				lowerReadOnlyFieldStd.setText("N.A.");
				lowerReadOnlyFieldStd.setToolTipText("N.A.");
				return;
			}
			if (data.length == 0) {
				lowerReadOnlyFieldStd.setText("N.A.");
				lowerReadOnlyFieldStd.setToolTipText("N.A.");
				return;
			}

			if (mean == null || mean.isInfinite() || mean.isNaN()) {
				lowerReadOnlyFieldStd.setText("N.A.");
				lowerReadOnlyFieldStd.setToolTipText("N.A.");
				return;
			}
			// Lower limit = mean - sDev * multiplier, formatted with US symbols like the other
			// labels.
			Double ans = mean;
			ans -= sDev * d;
			lowerReadOnlyFieldStd.setText(String.format(Locale.US, "%.4f", ans));
			lowerReadOnlyFieldStd.setToolTipText(String.format(Locale.US, "%.4f", ans));
			saveThresh.setEnabled(true);
		} catch (NumberFormatException e) {
		}
	}

	/**
	 * Recalculates the robust upper limit.
	 */
	public void onUpperFieldRobChanged() {
		// Unlike the Standard handlers this catches any Throwable, so an empty multiplier logs an
		// error and shows N.A. instead of leaving the old text.
		try {

			String text = upperFieldRob.getText();

			Double d = null;
			d = Double.parseDouble(text);

			if (data == null) {
				upperReadOnlyFieldRob.setText("N.A.");
				upperReadOnlyFieldRob.setToolTipText("N.A.");
				return;
			}
			if (data.length == 0) {
				upperReadOnlyFieldRob.setText("N.A.");
				upperReadOnlyFieldRob.setToolTipText("N.A.");
				return;
			}
			// The median check takes the place of the mean check because the robust limits centre
			// on the median.
			if (median == null || median.isInfinite() || median.isNaN()) {
				upperReadOnlyFieldRob.setText("N.A.");
				upperReadOnlyFieldRob.setToolTipText("N.A.");
				return;
			}
			Double ans = median;
			ans += d * normIqr;

			upperReadOnlyFieldRob.setText(String.format(Locale.US, "%.4f", ans));
			upperReadOnlyFieldRob.setToolTipText(String.format(Locale.US, "%.4f", ans));
			saveThresh.setEnabled(true);
		} catch (Throwable e) {
			objLogger.error(new CGHException(1000, e));
			upperReadOnlyFieldRob.setText("N.A.");
			upperReadOnlyFieldRob.setToolTipText("N.A.");
		}
	}

	/**
	 * Recalculates the robust upper warning limit.
	 */
	public void onUpperWarningFieldRobChanged() {
		try {

			String text = upperWarningFieldRob.getText();
			Double d = null;
			d = Double.parseDouble(text);

			if (data == null) {
				upperWarningReadOnlyFieldRob.setText("N.A.");
				upperWarningReadOnlyFieldRob.setToolTipText("N.A.");
				return;
			}
			if (data.length == 0) {
				upperWarningReadOnlyFieldRob.setText("N.A.");
				upperWarningReadOnlyFieldRob.setToolTipText("N.A.");
				return;
			}
			if (median == null || median.isInfinite() || median.isNaN()) {
				upperWarningReadOnlyFieldRob.setText("N.A.");
				upperWarningReadOnlyFieldRob.setToolTipText("N.A.");
				return;
			}
			Double ans = median;
			ans += d * normIqr;
			upperWarningReadOnlyFieldRob.setText(String.format(Locale.US, "%.4f", ans));
			upperWarningReadOnlyFieldRob.setToolTipText(String.format(Locale.US, "%.4f", ans));
			saveThresh.setEnabled(true);
		} catch (Throwable e) {
			objLogger.error(new CGHException(1000, e));
			upperWarningReadOnlyFieldRob.setText("N.A.");
			upperWarningReadOnlyFieldRob.setToolTipText("N.A.");
		}
	}

	/**
	 * Recalculates the robust lower warning limit.
	 */
	public void onlowerWarningFieldRobChanged() {
		try {

			String text = lowerWarningFieldRob.getText();
			Double d = null;
			d = Double.parseDouble(text);

			if (data == null) {
				lowerWarningReadOnlyFieldRob.setText("N.A.");
				lowerWarningReadOnlyFieldRob.setToolTipText("N.A.");
				return;
			}
			if (data.length == 0) {
				lowerWarningReadOnlyFieldRob.setText("N.A.");
				lowerWarningReadOnlyFieldRob.setToolTipText("N.A.");
				return;
			}
			if (median == null || median.isInfinite() || median.isNaN()) {
				lowerWarningReadOnlyFieldRob.setText("N.A.");
				lowerWarningReadOnlyFieldRob.setToolTipText("N.A.");
				return;
			}
			// median - normIqr * value; median 10.0, normIqr 2.0 and 2 typed gives 6.0000.
			Double ans = median;
			ans -= d * normIqr;
			lowerWarningReadOnlyFieldRob.setText(String.format(Locale.US, "%.4f", ans));
			lowerWarningReadOnlyFieldRob.setToolTipText(String.format(Locale.US, "%.4f", ans));
			saveThresh.setEnabled(true);
		} catch (Throwable e) {
			objLogger.error(new CGHException(1000, e));
			lowerWarningReadOnlyFieldRob.setText("N.A.");
			lowerWarningReadOnlyFieldRob.setToolTipText("N.A.");
		}
	}

	/**
	 * Recalculates the robust lower limit.
	 */
	public void onlowerFieldRobChanged() {
		try {

			String text = lowerFieldRob.getText();
			Double d = null;
			d = Double.parseDouble(text);

			if (data == null) {
				lowerReadOnlyFieldRob.setText("N.A.");
				lowerReadOnlyFieldRob.setToolTipText("N.A.");
				return;
			}
			if (data.length == 0) {
				lowerReadOnlyFieldRob.setText("N.A.");
				lowerReadOnlyFieldRob.setToolTipText("N.A.");
				return;
			}
			if (median == null || median.isInfinite() || median.isNaN()) {
				lowerReadOnlyFieldRob.setText("N.A.");
				lowerReadOnlyFieldRob.setToolTipText("N.A.");
				return;
			}
			Double ans = median;
			ans -= d * normIqr;
			lowerReadOnlyFieldRob.setText(String.format(Locale.US, "%.4f", ans));
			lowerReadOnlyFieldRob.setToolTipText(String.format(Locale.US, "%.4f", ans));
			saveThresh.setEnabled(true);
		} catch (Throwable e) {
			objLogger.error(new CGHException(1000, e));
			lowerReadOnlyFieldRob.setText("N.A.");
			lowerReadOnlyFieldRob.setToolTipText("N.A.");
		}
	}

	/**
	 * Recalculates the percentage upper limit.
	 */
	public void onUpperFieldPerChanged() {
		// Empty or unparseable text ends silently in the catch, as on the Standard card.
		try {

			String text = upperFieldPer.getText();
			Double d = null;
			d = Double.parseDouble(text);

			if (data == null) {
				upperReadOnlyFieldPer.setText("N.A.");
				upperReadOnlyFieldPer.setToolTipText("N.A");
				return;
			}
			if (data.length == 0) {
				upperReadOnlyFieldPer.setText("N.A.");
				upperReadOnlyFieldPer.setToolTipText("N.A");
				return;
			}
			// The limit is whatever CalculateStatictics.calculatePercent returns for data and the
			// typed percentage; a null, infinite or NaN result is shown as N.A and saveThresh is
			// still enabled.
			Double ans = CalculateStatictics.calculatePercent(data, d);

			if (ans == null || ans.isInfinite() || ans.isNaN()) {
				upperReadOnlyFieldPer.setText("N.A");
				upperReadOnlyFieldPer.setToolTipText("N.A");
			} else {
				upperReadOnlyFieldPer.setText(String.format(Locale.US, "%.4f", ans));
				upperReadOnlyFieldPer.setToolTipText(String.format(Locale.US, "%.4f", ans));
			}
			saveThresh.setEnabled(true);
		} catch (NumberFormatException e) {
		}
	}

	/**
	 * Recalculates the percentage upper warning limit.
	 */
	public void onUpperWarningFieldPerChanged() {
		try {

			String text = upperWarningFieldPer.getText();
			Double d = null;
			d = Double.parseDouble(text);

			if (data == null) {
				upperWarningReadOnlyFieldPer.setText("N.A.");
				upperWarningReadOnlyFieldPer.setToolTipText("N.A.");
				return;
			}
			if (data.length == 0) {
				upperWarningReadOnlyFieldPer.setText("N.A.");
				upperWarningReadOnlyFieldPer.setToolTipText("N.A.");
				return;
			}
			// Same percentage evaluation for the upper warning limit.
			Double ans = CalculateStatictics.calculatePercent(data, d);
			if (ans == null || ans.isInfinite() || ans.isNaN()) {
				upperWarningReadOnlyFieldPer.setText("N.A.");
				upperWarningReadOnlyFieldPer.setToolTipText("N.A.");
			} else {
				upperWarningReadOnlyFieldPer.setText(String.format(Locale.US, "%.4f", ans));
				upperWarningReadOnlyFieldPer.setToolTipText(String.format(Locale.US, "%.4f", ans));
			}
			saveThresh.setEnabled(true);
		} catch (NumberFormatException e) {
		}
	}

	/**
	 * Recalculates the percentage lower warning limit.
	 */
	public void onlowerWarningFieldPerChanged() {
		try {

			String text = lowerWarningFieldPer.getText();
			Double d = null;
			d = Double.parseDouble(text);

			if (data == null) {
				lowerWarningReadOnlyFieldPer.setText("N.A.");
				lowerWarningReadOnlyFieldPer.setToolTipText("N.A.");
				return;
			}
			if (data.length == 0) {
				lowerWarningReadOnlyFieldPer.setText("N.A.");
				lowerWarningReadOnlyFieldPer.setToolTipText("N.A.");
				return;
			}
			Double ans = CalculateStatictics.calculatePercent(data, d);
			if (ans == null || ans.isInfinite() || ans.isNaN()) {
				lowerWarningReadOnlyFieldPer.setText("N.A.");
				lowerWarningReadOnlyFieldPer.setToolTipText("N.A.");
			} else {
				lowerWarningReadOnlyFieldPer.setText(String.format(Locale.US, "%.4f", ans));
				lowerWarningReadOnlyFieldPer.setToolTipText(String.format(Locale.US, "%.4f", ans));
			}
			saveThresh.setEnabled(true);
		} catch (NumberFormatException e) {
		}
	}

	/**
	 * Recalculates the percentage lower limit.
	 */
	public void onlowerFieldPerChanged() {
		try {

			String text = lowerFieldPer.getText();
			Double d = null;
			d = Double.parseDouble(text);

			if (data == null) {
				lowerReadOnlyFieldPer.setText("N.A.");
				lowerReadOnlyFieldPer.setToolTipText("N.A.");
				return;
			}
			if (data.length == 0) {
				lowerReadOnlyFieldPer.setText("N.A.");
				lowerReadOnlyFieldPer.setToolTipText("N.A.");
				return;
			}
			Double ans = CalculateStatictics.calculatePercent(data, d);
			if (ans == null || ans.isInfinite() || ans.isNaN()) {
				lowerReadOnlyFieldPer.setText("N.A.");
				lowerReadOnlyFieldPer.setToolTipText("N.A.");
			} else {
				lowerReadOnlyFieldPer.setText(String.format(Locale.US, "%.4f", ans));
				lowerReadOnlyFieldPer.setToolTipText(String.format(Locale.US, "%.4f", ans));
			}
			saveThresh.setEnabled(true);
		} catch (NumberFormatException e) {
		}
	}

	/**
	 * Handling Metric change by refreshing the fields for the selected metric
	 */
	public void onMetricChanged() {
		// Both branches refresh from the selected metric, so the query choice does not matter
		// here.
		if (getSelectedQuery() != null) {
			refreshFields(getSelectedMetricId());
		} else {
			refreshFields(getSelectedMetricId());
		}
	}

	/**
	 * Handling Query changes by identifying the query and metric choosen in the
	 * current combos
	 */
	private void onQueryComboBoxStdChanged() {

		// Only with a metric selected: copies this card's query into the Robust and Percentage
		// combos while isQuerySelected mutes their events.
		if (getSelectedMetricId() != null) {
			setSelectedQuery(getSelectedQuery());
		}
	}

	/**
	 * Common update for all query and metric changes
	 * 
	 * Evaluates (or reuses the cached) statistics of the selected metric on the
	 * selected query and recalculates the calculated fields.
	 */
	public void update() {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "update"));
		
		// Wait cursor for the evaluation, reset at the end of the method.
		getPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// Statistics are cached per metric and query. The first query for a metric evaluates and
		// creates both inner maps; evaluteExpressionOnQuery also sets data, which is stored next
		// to the list.
		HashMap<String, ArrayList<Double>> queryValues = otherValuePerMetric
				.get(getSelectedMetricName());
		if (queryValues == null) {
			ArrayList<Double> list = evaluteExpressionOnQuery(getSelectedQuery());
			HashMap<String, ArrayList<Double>> newQueryValues = new HashMap<String, ArrayList<Double>>();
			newQueryValues.put(getSelectedQuery(), list);
			otherValuePerMetric.put(getSelectedMetricName(), newQueryValues);
			HashMap<String, Double[]> newQueryData = new HashMap<String, Double[]>();
			newQueryData.put(getSelectedQuery(), data);
			dataValuePerMetric.put(getSelectedMetricName(), newQueryData);
		} else {
			// Metric known but query not cached, or cached as an empty failure: evaluate and add
			// to the existing inner maps. Example: metric m1 evaluated on All, switching to Q2
			// evaluates once, and switching back to All reads the cache.
			ArrayList<Double> list = queryValues.get(getSelectedQuery());
			if (list == null || list.isEmpty()) {
				list = evaluteExpressionOnQuery(getSelectedQuery());
				HashMap<String, Double[]> queryDataMap = dataValuePerMetric
						.get(getSelectedMetricName());
				queryDataMap.put(getSelectedQuery(), data);
				queryValues.put(getSelectedQuery(), list);
			} else {
				// The list order is fixed by evaluteExpressionOnQuery: mean, median, sDev,
				// normIqr. An empty list, left by a failed evaluation, is evaluated again above.
				mean = list.get(0);
				median = list.get(1);
				sDev = list.get(2);
				normIqr = list.get(3);
				HashMap<String, Double[]> queryDataMap = dataValuePerMetric
						.get(getSelectedMetricName());
				data = queryDataMap.get(getSelectedQuery());
			}
		}
		// Recomputes the twelve derived labels from the current fields and statistics.
		updateFeild();

		getPane().setCursor(Cursor.getDefaultCursor());
		objLogger.debug(CGHUtil.getDebugMsg(1131, "update"));
	}

	/**
	 * Update the calculated fields of the standard, robust and percentage
	 * panels
	 */
	public void updateFeild() {
		// Runs the handlers of the three computed cards, not just the visible one, so switching
		// cards shows current values.
		onUpperFieldStdChanged();
		onUpperWarningFieldStdChanged();
		onlowerWarningFieldStdChanged();
		onlowerFieldStdChanged();

		onUpperFieldRobChanged();
		onUpperWarningFieldRobChanged();
		onlowerWarningFieldRobChanged();
		onlowerFieldRobChanged();

		onUpperFieldPerChanged();
		onUpperWarningFieldPerChanged();
		onlowerWarningFieldPerChanged();
		onlowerFieldPerChanged();

	}

	/**
	 * Handling Query changes by identifying the query and metric choosen in the
	 * current combos for Rob panel
	 */
	private void onQueryComboBoxRobChanged() {

		if (getSelectedMetricId() != null) {

			setSelectedQuery(getSelectedQuery());
		}
	}

	/**
	 * Handling Query changes by identifying the query and metric choosen in the
	 * current combos for Percentage panel
	 * 
	 */
	private void onQueryComboBoxPerChanged() {

		if (getSelectedMetricId() != null) {
			setSelectedQuery(getSelectedQuery());
		}
	}

	/**
	 * When save Threshold Button is clicked this method is called. Builds the
	 * threshold of the selected metric from the fields and keeps it until the
	 * metric set is saved.
	 */
	private void onButtonClickedSaveThreshold() {
		getPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		MetricSetUtility utility = new MetricSetUtility();
		// A metric not yet in the set is added to the temp map with a null threshold first, which
		// makes it part of the set for Save; the fetched entity is given its id but not kept.
		if (!tempMetricsThresholdMap.containsKey(getSelectedMetricId())) {
			MetricEntity metric = null;
			try {
				metric = utility.getMetricEntity(getSelectedMetricId());
			} catch (CGHException e) {
				e.printStackTrace();
			}
			metric.setMetricId(getSelectedMetricId());
			tempMetricsThresholdMap.put(getSelectedMetricId(), null);
		}
		ThresholdEntity threshold = new ThresholdEntity();
		// This provisional code is replaced further down by the code derived from the radio
		// buttons.
		threshold.setCalculationType(getcalculationType());
		// Creation and last-updated dates share one timestamp formatted with
		// QCChartPaneManager.pattern.
		SimpleDateFormat format = new SimpleDateFormat(QCChartPaneManager.pattern);
		String dateStr = format.format(new Date());
		threshold.setCreationDate(dateStr);
		threshold.setIsEvaluator(1);
		threshold.setLastUpdated(dateStr);
		// Each limit has four blocks, one per card; only the block matching calculationType runs,
		// and only if its box is checked and the field does not read NaN or N.A. A parse failure
		// leaves the value null.
		if ("Manual".equals(calculationType) && isLowerLimitCheckBox()
				&& !lowerReadOnlyFieldManual.getText().equals("NaN")
				&& !lowerReadOnlyFieldManual.getText().equals("N.A.")
				&& !lowerReadOnlyFieldManual.getText().equals("N.A.")) {
			try {
				threshold.setLowerLimitValue(Double.parseDouble(lowerReadOnlyFieldManual
						.getText()));
			} catch (NumberFormatException e) {
				threshold.setLowerLimitValue(null);
			}
		}

		// Computed cards store both the derived limit from the label and the constant typed for
		// it; a failure in either parse sets both to null.
		if ("Standard".equals(calculationType) && isLowerLimitCheckBox()
				&& !lowerReadOnlyFieldStd.getText().equals("NaN")
				&& !lowerReadOnlyFieldStd.getText().equals("N.A.")) {
			try {
				threshold.setLowerLimitValue(Double.parseDouble(lowerReadOnlyFieldStd
						.getText()));
				threshold.setLowerLimitConstant(Double.parseDouble(lowerFieldStd.getText()));
			} catch (NumberFormatException e) {
				threshold.setLowerLimitValue(null);
				threshold.setLowerLimitConstant(null);
			}
		}

		if ("Robust".equals(calculationType) && isLowerLimitCheckBox()
				&& !lowerReadOnlyFieldRob.getText().equals("NaN")
				&& !lowerReadOnlyFieldRob.getText().equals("N.A.")) {
			try {
				threshold.setLowerLimitValue(Double.parseDouble(lowerReadOnlyFieldRob
						.getText()));
				threshold.setLowerLimitConstant(Double.parseDouble(lowerFieldRob.getText()));
			} catch (NumberFormatException e) {
				threshold.setLowerLimitValue(null);
				threshold.setLowerLimitConstant(null);
			}
		}

		if ("Percentage".equals(calculationType) && isLowerLimitCheckBox()
				&& !lowerReadOnlyFieldPer.getText().equals("NaN")
				&& !lowerReadOnlyFieldPer.getText().equals("N.A.")) {
			try {
				threshold.setLowerLimitValue(Double.parseDouble(lowerReadOnlyFieldPer
						.getText()));
				threshold.setLowerLimitConstant(Double.parseDouble(lowerFieldPer.getText()));
			} catch (NumberFormatException e) {
				threshold.setLowerLimitValue(null);
				threshold.setLowerLimitConstant(null);
			}
		}

		// Lower warning limit, read with the same four-block pattern.
		if ("Manual".equals(calculationType) && isLowerWarningLimitCheckBox()
				&& !lowerWarningReadOnlyFieldManual.getText().equals("NaN")
				&& !lowerWarningReadOnlyFieldManual.getText().equals("N.A.")) {
			try {
				threshold.setLowerWarningLimitValue(Double
						.parseDouble(lowerWarningReadOnlyFieldManual.getText()));
			} catch (NumberFormatException e) {
				threshold.setLowerWarningLimitValue(null);
			}
		}

		if ("Standard".equals(calculationType) && isLowerWarningLimitCheckBox()
				&& !lowerWarningReadOnlyFieldStd.getText().equals("NaN")
				&& !lowerWarningReadOnlyFieldStd.getText().equals("N.A.")) {
			try {
				threshold.setLowerWarningLimitValue(Double
						.parseDouble(lowerWarningReadOnlyFieldStd.getText()));
				threshold.setLowerWarningLimitConstant(Double.parseDouble(lowerWarningFieldStd
						.getText()));
			} catch (NumberFormatException e) {
				threshold.setLowerWarningLimitValue(null);
				threshold.setLowerWarningLimitConstant(null);
			}
		}

		if ("Robust".equals(calculationType) && isLowerWarningLimitCheckBox()
				&& !lowerWarningReadOnlyFieldRob.getText().equals("NaN")
				&& !lowerWarningReadOnlyFieldRob.getText().equals("N.A.")) {
			try {
				threshold.setLowerWarningLimitValue(Double
						.parseDouble(lowerWarningReadOnlyFieldRob.getText()));
				threshold.setLowerWarningLimitConstant(Double.parseDouble(lowerWarningFieldRob
						.getText()));
			} catch (NumberFormatException e) {
				threshold.setLowerWarningLimitValue(null);
				threshold.setLowerWarningLimitConstant(null);
			}
		}

		if ("Percentage".equals(calculationType)
				&& isLowerWarningLimitCheckBox()
				&& !lowerWarningReadOnlyFieldPer.getText().equals("NaN")
				&& !lowerWarningReadOnlyFieldPer.getText().equals("N.A.")) {
			try {
				threshold.setLowerWarningLimitValue(Double
						.parseDouble(lowerWarningReadOnlyFieldPer.getText()));
				threshold.setLowerWarningLimitConstant(Double.parseDouble(lowerWarningFieldPer
						.getText()));
			} catch (NumberFormatException e) {
				threshold.setLowerWarningLimitValue(null);
				threshold.setLowerWarningLimitConstant(null);
			}
		}

		// Upper warning limit, same pattern.
		if ("Manual".equals(calculationType) && isUpperWarningLimitCheckBox()
				&& !upperWarningReadOnlyFieldManual.getText().equals("NaN")
				&& !upperWarningReadOnlyFieldManual.getText().equals("N.A.")) {
			try {
				threshold.setUpperWarningLimitValue(Double
						.parseDouble(upperWarningReadOnlyFieldManual.getText()));
			} catch (NumberFormatException e) {
				threshold.setUpperWarningLimitValue(null);
			}
		}

		if ("Standard".equals(calculationType) && isUpperWarningLimitCheckBox()
				&& !upperWarningReadOnlyFieldStd.getText().equals("NaN")
				&& !upperWarningReadOnlyFieldStd.getText().equals("N.A.")) {
			try {
				threshold.setUpperWarningLimitValue(Double
						.parseDouble(upperWarningReadOnlyFieldStd.getText()));
				threshold.setUpperWarningLimitConstant(Double.parseDouble(upperWarningFieldStd
						.getText()));
			} catch (NumberFormatException e) {
				threshold.setUpperWarningLimitValue(null);
				threshold.setUpperWarningLimitConstant(null);
			}
		}

		if ("Robust".equals(calculationType) && isUpperWarningLimitCheckBox()
				&& !upperWarningReadOnlyFieldRob.getText().equals("NaN")
				&& !upperWarningReadOnlyFieldRob.getText().equals("N.A.")) {
			try {
				threshold.setUpperWarningLimitValue(Double
						.parseDouble(upperWarningReadOnlyFieldRob.getText()));
				threshold.setUpperWarningLimitConstant(Double.parseDouble(upperWarningFieldRob
						.getText()));
			} catch (NumberFormatException e) {
				threshold.setUpperWarningLimitValue(null);
				threshold.setUpperWarningLimitConstant(null);
			}
		}

		if ("Percentage".equals(calculationType)
				&& isUpperWarningLimitCheckBox()
				&& !upperWarningReadOnlyFieldPer.getText().equals("NaN")
				&& !upperWarningReadOnlyFieldPer.getText().equals("N.A.")) {
			try {
				threshold.setUpperWarningLimitValue(Double
						.parseDouble(upperWarningReadOnlyFieldPer.getText()));
				threshold.setUpperWarningLimitConstant(Double.parseDouble(upperWarningFieldPer
						.getText()));
			} catch (NumberFormatException e) {
				threshold.setUpperWarningLimitValue(null);
				threshold.setUpperWarningLimitConstant(null);
			}
		}

		// Upper limit, same pattern; Manual stores a value but no constant.
		if ("Manual".equals(calculationType) && isUpperLimitCheckBox()
				&& !upperReadOnlyFieldManual.getText().equals("NaN")
				&& !upperReadOnlyFieldManual.getText().equals("N.A.")) {
			try {
				threshold.setUpperLimitValue(Double.parseDouble(upperReadOnlyFieldManual
						.getText()));
			} catch (NumberFormatException e) {
				threshold.setUpperLimitValue(null);
			}
		}

		if ("Standard".equals(calculationType) && isUpperLimitCheckBox()
				&& !upperReadOnlyFieldStd.getText().equals("NaN")
				&& !upperReadOnlyFieldStd.getText().equals("N.A.")) {
			try {
				threshold.setUpperLimitValue(Double.parseDouble(upperReadOnlyFieldStd
						.getText()));
				threshold.setUpperLimitConstant(Double.parseDouble(upperFieldStd.getText()));
			} catch (NumberFormatException e) {
				threshold.setUpperLimitValue(null);
				threshold.setUpperLimitConstant(null);
			}
		}

		if ("Robust".equals(calculationType) && isUpperLimitCheckBox()
				&& !upperReadOnlyFieldRob.getText().equals("NaN")
				&& !upperReadOnlyFieldRob.getText().equals("N.A.")) {
			try {
				threshold.setUpperLimitValue(Double.parseDouble(upperReadOnlyFieldRob
						.getText()));
				threshold.setUpperLimitConstant(Double.parseDouble(upperFieldRob.getText()));
			} catch (NumberFormatException e) {
				threshold.setUpperLimitValue(null);
				threshold.setUpperLimitConstant(null);
			}
		}

		if (calculationType.equals("Percentage") && isUpperLimitCheckBox()
				&& !upperReadOnlyFieldPer.getText().equals("NaN")
				&& !upperReadOnlyFieldPer.getText().equals("N.A.")) {
			try {
				threshold.setUpperLimitValue(Double.parseDouble(upperReadOnlyFieldPer
						.getText()));
				threshold.setUpperLimitConstant(Double.parseDouble(upperFieldPer.getText()));
			} catch (NumberFormatException e) {
				threshold.setUpperLimitValue(null);
				threshold.setUpperLimitConstant(null);
			}
		}
		// Collects the stored values from top to bottom, skipping missing ones, and rejects the
		// threshold if a value is below the next one; equal neighbours pass. Upper 10, upper
		// warning 8 and lower 2 pass; upper 5 and lower 7 alone are rejected.
		ArrayList<Double> tList = new ArrayList<Double>();
		if (threshold.getUpperLimitValue() != null) {
			tList.add(threshold.getUpperLimitValue());
		}
		if (threshold.getUpperWarningLimitValue() != null) {
			tList.add(threshold.getUpperWarningLimitValue());
		}
		if (threshold.getLowerWarningLimitValue() != null) {
			tList.add(threshold.getLowerWarningLimitValue());
		}
		if (threshold.getLowerLimitValue() != null) {
			tList.add(threshold.getLowerLimitValue());
		}

		for (int i = 0; i < tList.size() - 1; i++) {
			if (tList.get(i) < tList.get(i + 1)) {
				JOptionPane
						.showMessageDialog(null,
								"Please ensure that the upper level thresholds are greater than the lower ones.");
				getPane().setCursor(Cursor.getDefaultCursor());
				// Rejection returns before any map is touched, so the previously stored threshold
				// stays in place.
				return;
			}
		}

		threshold.setMetricId(getSelectedMetricId());
		// Only an existing set has an id to record here; Save As sets the new set's id on a clone.
		if (!isNewButtonSelected) {
			threshold.setMetricSetId(selectedMSID);
		}
		// The final code comes from the radio buttons: 0 Manual, 1 Standard, 2 Robust, 3
		// Percentage, the numbering refreshFields reads.
		if (manualRadioButton.isSelected()) {
			threshold.setCalculationType(0);
		} else if (standardRadioButton.isSelected()) {
			threshold.setCalculationType(1);
		} else if (robustRadioButton.isSelected()) {
			threshold.setCalculationType(2);
		} else if (percentageRadioButton.isSelected()) {
			threshold.setCalculationType(3);
		}

		threshold.setOwner(getUserName());
		// Null when Manual is the card, since getSelectedQuery has no Manual combo.
		threshold.setQueryName(getSelectedQuery());

		// newMetricsThresholdMap feeds the database writes on Save; tempMetricsThresholdMap lets
		// refreshFields and updateManualFeild show the new values.
		newMetricsThresholdMap.put(getSelectedMetricId(), threshold);
		tempMetricsThresholdMap.put(getSelectedMetricId(), threshold);
		// saveThresh stays disabled until the next edit, and isChanged makes closing ask for
		// confirmation.
		saveThresh.setEnabled(false);
		isChanged = true;
		getPane().setCursor(Cursor.getDefaultCursor());
	}

	/**
	 * 
	 * @return metric id of the selected metric
	 */
	public Integer getSelectedMetricId() {

		// Looks the selected name up in the full name-to-id list, fetched through MetricSetUtility
		// on each call, and parses the id string; with no name selected the result is null.
		String metricName = getSelectedMetricName();
		if (metricName != null) {
			MetricSetUtility utility = new MetricSetUtility();
			Properties metrics = null;
			String id = null;
			try {
				metrics = utility.getListOfAllMetrics();
			} catch (CGHException e) {
				e.printStackTrace();
			}
			id = (String) metrics.get(metricName);
			return Integer.parseInt(id);
		}
		return null;
	}

	/**
	 * To be called when lower limit check box is clicked
	 */
	private void onButtonClickedLowerLimit() {

		// Unchecked: the lower-limit entry fields are locked and emptied and the derived lower
		// labels read N.A. Checked: the fields unlock, a manual N.A. is cleared, empty multipliers
		// get 3 (Standard, Robust) and 1 (Percentage), and the labels are recomputed. Unchecking
		// then rechecking therefore restores defaults, not the earlier numbers.
		if (!lowerLimitCheckBox.isSelected()) {
			lowerReadOnlyFieldManual.setEditable(false);
			lowerFieldRob.setEditable(false);
			lowerFieldStd.setEditable(false);
			lowerFieldPer.setEditable(false);
			lowerFieldManual.setText("");
			lowerFieldRob.setText("");
			lowerFieldStd.setText("");
			lowerFieldPer.setText("");
			lowerReadOnlyFieldManual.setText("N.A.");
			lowerReadOnlyFieldRob.setText("N.A.");
			lowerReadOnlyFieldRob.setToolTipText("N.A.");
			lowerReadOnlyFieldStd.setText("N.A.");
			lowerReadOnlyFieldStd.setToolTipText("N.A.");
			lowerReadOnlyFieldPer.setText("N.A.");
			lowerReadOnlyFieldPer.setToolTipText("N.A.");
		} else {
			lowerReadOnlyFieldManual.setEditable(true);
			lowerFieldRob.setEditable(true);
			lowerFieldStd.setEditable(true);
			lowerFieldPer.setEditable(true);
			if (lowerReadOnlyFieldManual.getText().equals("N.A.")) {
				lowerReadOnlyFieldManual.setText("");
			}
			if (lowerFieldRob.getText().equals("N.A.")
					|| lowerFieldRob.getText().equals("")) {
				lowerFieldRob.setText("3");
			}
			onlowerFieldRobChanged();
			if (lowerFieldStd.getText().equals("N.A.")
					|| lowerFieldStd.getText().equals("")) {
				lowerFieldStd.setText("3");
			}
			onlowerFieldStdChanged();
			if (lowerFieldPer.getText().equals("N.A.")
					|| lowerFieldPer.getText().equals("")) {
				lowerFieldPer.setText("1");
			}
			onlowerFieldPerChanged();
		}
		// saveThresh is enabled for either state and the plot is redrawn with or without the lower
		// bands.
		saveThresh.setEnabled(true);
		refreshThresholdPlotter();
	}

	/**
	 * To be called when lower warning limit check box is clicked
	 */
	private void onButtonClickedLowerWarningLimit() {

		// Lower warning counterpart of the lower limit handler, with defaults 2 for Standard and
		// Robust and 25 for Percentage.
		if (!lowerWarningLimitCheckBox.isSelected()) {
			lowerWarningReadOnlyFieldManual.setEditable(false);
			lowerWarningFieldRob.setEditable(false);
			lowerWarningFieldStd.setEditable(false);
			lowerWarningFieldPer.setEditable(false);
			lowerWarningFieldManual.setText("");
			lowerWarningFieldRob.setText("");
			lowerWarningFieldStd.setText("");
			lowerWarningFieldPer.setText("");
			lowerWarningReadOnlyFieldManual.setText("N.A.");
			lowerWarningReadOnlyFieldRob.setText("N.A.");
			lowerWarningReadOnlyFieldRob.setToolTipText("N.A.");
			lowerWarningReadOnlyFieldStd.setText("N.A.");
			lowerWarningReadOnlyFieldStd.setToolTipText("N.A.");
			lowerWarningReadOnlyFieldPer.setText("N.A.");
			lowerWarningReadOnlyFieldPer.setToolTipText("N.A.");

		} else {
			lowerWarningReadOnlyFieldManual.setEditable(true);
			lowerWarningFieldRob.setEditable(true);
			lowerWarningFieldStd.setEditable(true);
			lowerWarningFieldPer.setEditable(true);
			if (lowerWarningReadOnlyFieldManual.getText().equals("N.A.")) {
				lowerWarningReadOnlyFieldManual.setText("");
			}

			if (lowerWarningFieldRob.getText().equals("N.A.")
					|| lowerWarningFieldRob.getText().equals("")) {
				lowerWarningFieldRob.setText("2");
			}
			onlowerWarningFieldRobChanged();
			if (lowerWarningFieldStd.getText().equals("N.A.")
					|| lowerWarningFieldStd.getText().equals("")) {
				lowerWarningFieldStd.setText("2");
			}
			onlowerWarningFieldStdChanged();
			if (lowerWarningFieldPer.getText().equals("N.A.")
					|| lowerWarningFieldPer.getText().equals("")) {
				lowerWarningFieldPer.setText("25");
			}
			onlowerWarningFieldPerChanged();

		}
		saveThresh.setEnabled(true);
		refreshThresholdPlotter();
	}

	/**
	 * To be called when upper warning limit check box is clicked
	 */
	private void onButtonClickedUpperWarningLimit() {

		// Upper warning counterpart, with defaults 2, 2 and 75.
		if (!upperWarningLimitCheckBox.isSelected()) {
			upperWarningReadOnlyFieldManual.setEditable(false);
			upperWarningFieldRob.setEditable(false);
			upperWarningFieldStd.setEditable(false);
			upperWarningFieldPer.setEditable(false);
			upperWarningFieldManual.setText("");
			upperWarningFieldRob.setText("");
			upperWarningFieldStd.setText("");
			upperWarningFieldPer.setText("");
			upperWarningReadOnlyFieldManual.setText("N.A.");
			upperWarningReadOnlyFieldRob.setText("N.A.");
			upperWarningReadOnlyFieldRob.setToolTipText("N.A.");
			upperWarningReadOnlyFieldStd.setText("N.A.");
			upperWarningReadOnlyFieldStd.setToolTipText("N.A.");
			upperWarningReadOnlyFieldPer.setText("N.A.");
			upperWarningReadOnlyFieldPer.setToolTipText("N.A.");
		} else {
			upperWarningReadOnlyFieldManual.setEditable(true);
			upperWarningFieldRob.setEditable(true);
			upperWarningFieldStd.setEditable(true);
			upperWarningFieldPer.setEditable(true);
			if (upperWarningReadOnlyFieldManual.getText().equals("N.A.")) {
				upperWarningReadOnlyFieldManual.setText("");
			}

			if (upperWarningFieldRob.getText().equals("N.A.")
					|| upperWarningFieldRob.getText().equals("")) {
				upperWarningFieldRob.setText("2");
			}
			onUpperWarningFieldRobChanged();
			if (upperWarningFieldStd.getText().equals("N.A.")
					|| upperWarningFieldStd.getText().equals("")) {
				upperWarningFieldStd.setText("2");
			}
			onUpperWarningFieldStdChanged();
			if (upperWarningFieldPer.getText().equals("N.A.")
					|| upperWarningFieldPer.getText().equals("")) {
				upperWarningFieldPer.setText("75");
			}
			onUpperWarningFieldPerChanged();

		}
		saveThresh.setEnabled(true);
		refreshThresholdPlotter();
	}

	/**
	 * To be called when upper limit check box is clicked
	 */
	private void onButtonClickedUpperLimit() {
		// Upper limit counterpart, with defaults 3, 3 and 99.
		saveThresh.setEnabled(true);
		if (!upperLimitCheckBox.isSelected()) {
			upperReadOnlyFieldManual.setEditable(false);
			upperFieldRob.setEditable(false);
			upperFieldStd.setEditable(false);
			upperFieldPer.setEditable(false);
			upperFieldManual.setText("");
			upperFieldRob.setText("");
			upperFieldStd.setText("");
			upperFieldPer.setText("");
			upperReadOnlyFieldManual.setText("N.A.");
			upperReadOnlyFieldRob.setText("N.A.");
			upperReadOnlyFieldRob.setToolTipText("N.A.");
			upperReadOnlyFieldStd.setText("N.A.");
			upperReadOnlyFieldStd.setToolTipText("N.A.");
			upperReadOnlyFieldPer.setText("N.A.");
			upperReadOnlyFieldPer.setToolTipText("N.A.");
		} else {
			upperReadOnlyFieldManual.setEditable(true);
			upperFieldRob.setEditable(true);
			upperFieldStd.setEditable(true);
			upperFieldPer.setEditable(true);
			if (upperReadOnlyFieldManual.getText().equals("N.A.")) {
				upperReadOnlyFieldManual.setText("");
			}

			if (upperFieldRob.getText().equals("N.A.")
					|| upperFieldRob.getText().equals("")) {
				upperFieldRob.setText("3");
			}
			onUpperFieldRobChanged();
			if (upperFieldStd.getText().equals("N.A.")
					|| upperFieldStd.getText().equals("")) {
				upperFieldStd.setText("3");
			}
			onUpperFieldStdChanged();
			if (upperFieldPer.getText().equals("N.A.")
					|| upperFieldPer.getText().equals("")) {
				upperFieldPer.setText("99");
			}
			onUpperFieldPerChanged();
		}
		saveThresh.setEnabled(true);
		refreshThresholdPlotter();
	}

	/**
	 * To be called when percentage calculation radio button is selects
	 */
	private void onButtonClickedAddPercentage() {
		// Shows the Percentage card; actionPerformed then calls update to evaluate on that card's
		// query.
		calculationType = "Percentage";
		cards.show(calcPanel, calculationType);
		saveThresh.setEnabled(true);
	}

	/**
	 * To be called when robust calculation radio button is selects
	 */
	private void onButtonClickedAddRobust() {
		// Shows the Robust card; update follows in actionPerformed.
		calculationType = "Robust";
		cards.show(calcPanel, calculationType);
		saveThresh.setEnabled(true);
	}

	/**
	 * To be called when standard calculation radio button is selects
	 */
	private void onButtonClickedAddStandard() {
		// Shows the Standard card; update follows in actionPerformed.
		calculationType = "Standard";
		cards.show(calcPanel, calculationType);
		saveThresh.setEnabled(true);

	}

	private void updateStanadardAndRobusFeild() {
		// Uses default-locale formatting, unlike the limit labels; these two labels are only
		// displayed and are not parsed by Save Threshold.
		Double ans = mean;

		if (mean == null || mean.isInfinite() || mean.isNaN()) {
			middleReadOnlyStd.setText("N.A.");
			middleReadOnlyStd.setToolTipText("N.A.");
		} else {
			middleReadOnlyStd.setText(String.format("%.4f", ans));
			middleReadOnlyStd.setToolTipText(String.format("%.4f", ans));
		}
		ans = median;
		if (median == null || median.isInfinite() || median.isNaN()) {
			middleReadOnlyRob.setText("N.A.");
			middleReadOnlyRob.setToolTipText("N.A.");
		} else {
			middleReadOnlyRob.setText(String.format("%.4f", ans));
			middleReadOnlyRob.setToolTipText(String.format("%.4f", ans));
		}
	}

	/**
	 * To be called when manual calculation radio button is selects
	 */
	private void onButtonClickedAddManual() {
		// Fills the manual fields from the stored threshold before showing the card, so the card
		// does not show values left from another card.
		updateManualFeild();

		calculationType = "Manual";
		cards.show(calcPanel, calculationType);
		saveThresh.setEnabled(true);

	}

	/**
	 * Fills the manual fields of the checked thresholds from the stored
	 * threshold of the selected metric.
	 */
	public void updateManualFeild() {
		// For each checked limit, the stored value of the selected metric fills the manual field;
		// for the warning and lower limits the visible field is blanked when nothing is stored.
		// Unchecked limits keep their N.A. text.
		ThresholdEntity threshold = tempMetricsThresholdMap.get(getSelectedMetricId());
		if (upperLimitCheckBox.isSelected()) {

			if (threshold != null && threshold.getUpperLimitValue() != null) {
				upperReadOnlyFieldManual.setText(threshold.getUpperLimitValue().toString());
				upperFieldManual.setText(threshold.getUpperLimitValue().toString());
			} else {
				upperFieldManual.setText("");
			}

		}
		if (upperWarningLimitCheckBox.isSelected()) {
			if (threshold != null && threshold.getUpperWarningLimitValue() != null) {
				upperWarningReadOnlyFieldManual.setText(threshold
						.getUpperWarningLimitValue().toString());
				upperWarningFieldManual.setText(threshold.getUpperWarningLimitValue()
						.toString());
			} else {

				upperWarningFieldManual.setText("");
				upperWarningReadOnlyFieldManual.setText("");
			}
		}
		if (lowerWarningLimitCheckBox.isSelected()) {

			if (threshold != null && threshold.getLowerWarningLimitValue() != null) {
				lowerWarningReadOnlyFieldManual.setText(threshold
						.getLowerWarningLimitValue().toString());
				lowerWarningFieldManual.setText(threshold.getLowerWarningLimitValue()
						.toString());
			} else {
				lowerWarningReadOnlyFieldManual.setText("");
				lowerWarningFieldManual.setText("");
			}
		}

		if (lowerLimitCheckBox.isSelected()) {
			if (threshold != null && threshold.getLowerLimitValue() != null) {
				lowerReadOnlyFieldManual.setText(threshold.getLowerLimitValue().toString());
				lowerFieldManual.setText(threshold.getLowerLimitValue().toString());
			} else {
				lowerReadOnlyFieldManual.setText("");
				lowerFieldManual.setText("");
			}
		}
	}

	/**
	 * To be called when save button is clicked
	 */
	private void onSaveButtonClick() {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "OnSaveButtonClick"));
		MetricSetUtility utility = new MetricSetUtility();
		boolean failed = false;
		// Runs before new thresholds are added. A metric loaded with the set and no longer in the
		// temp map is dissociated. Every original metric is then removed from a copy of the temp
		// map, so the loop below associates only metrics that were not in the set when it was loaded.
		HashMap<Integer, ThresholdEntity> toAssociate = new HashMap<Integer, ThresholdEntity>(
				tempMetricsThresholdMap);
		Set<Integer> metricIdSet = originalMetricsThresholdMap.keySet();
		// Metrics loaded with the set and missing from the temp map are dissociated; failures are
		// printed and flagged and the loop continues.
		for (Integer metricId : metricIdSet) {
			if (!tempMetricsThresholdMap.containsKey(metricId)) {
				try {
					utility.dissociate(selectedMSID, metricId);
				} catch (CGHException e) {
					e.printStackTrace();
					failed = true;
				}
			}
			// This removes entries from the copy only, so the temp map stays complete when the
			// dialog stays open.
			toAssociate.remove(metricId);
		}
		metricIdSet = toAssociate.keySet();
		ThresholdEntity thresholdEntity;
		// Associates the metrics left in the copy, those added during this dialog.
		for (Integer metricId : metricIdSet) {
			try {
				utility.associateMetric(selectedMSID, metricId);
			} catch (CGHException e) {
				e.printStackTrace();
				failed = true;
			}
		}
		// Writes each threshold stored with Save Threshold during this dialog, for loaded and
		// added metrics alike.
		metricIdSet = newMetricsThresholdMap.keySet();
		for (Integer metricId : metricIdSet) {
			thresholdEntity = newMetricsThresholdMap.get(metricId);
			try {
				utility.addNewThreshold(thresholdEntity);
			} catch (CGHException e) {
				e.printStackTrace();
				failed = true;
			}
		}
		// A failure keeps the dialog open with isChanged as it was; calls that already succeeded
		// are not reverted here.
		if (failed) {
			getPane().setCursor(Cursor.getDefaultCursor());
			JOptionPane.showMessageDialog(null, "Error while saving the Metric Set.");
			return;
		}
		Boolean bool = (Boolean) WorkSpace.getInstance().get(600063);
		if (bool != null && bool && DefaultNavigatorPanelTree.currentSelectedNode != null) {
			DefaultNavigatorPanelTree.currentSelectedNode.put(
					"selPaths", AddNewMetricSetDialog.treePath);
		}

		getPane().setCursor(Cursor.getDefaultCursor());
		// Asks the framework to refresh the navigator, then clears isChanged so the closing hooks
		// do not prompt.
		callCommand(new String[] { "UPDATE_NAVIGATOR" });
		isChanged = false;
		close();
		objLogger.debug(CGHUtil.getDebugMsg(1131, "OnSaveButtonClick"));
	}

	private void onCancelButtonClick() {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "OnCancelButtonClick"));
		// Same confirmation as the Escape binding.
		if (isChanged) {
			int opt = JOptionPane.showConfirmDialog(CGHUIManager.frame, CGHMessages
					.getMessage(31388), "Confirm", JOptionPane.YES_NO_OPTION);
			if (opt == JOptionPane.NO_OPTION || opt == JOptionPane.CLOSED_OPTION) {
				return;
			}
		}
		isChanged = false;
		Boolean bool = (Boolean) WorkSpace.getInstance().get(600063);
		if (bool != null && bool && DefaultNavigatorPanelTree.currentSelectedNode != null) {
			DefaultNavigatorPanelTree.currentSelectedNode.put(
					"selPaths", AddNewMetricSetDialog.treePath);
		}
		close();
		objLogger.debug(CGHUtil.getDebugMsg(1131, "OnCancelButtonClick"));
	}

	/**
	 * To be called when save as button is clicked
	 */
	private void onSaveAsButtonClick() {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "OnSaveAsButtonClick"));
		MetricSetUtility utility = new MetricSetUtility();

		// Checks run in order: empty or rejected by isValidName, longer than
		// QUALITY_TEXT_FEILD_SIZE (100 when unset), then an existing set of the same name; each
		// shows a message, focuses the name field and returns with nothing written. With the
		// default limit a 101-character name is refused.
		String duplicateMSName = newMetricSetname.getText().trim();
		if (duplicateMSName.equals("") || utility.isValidName(duplicateMSName) == false) {
			JOptionPane.showMessageDialog(null, "Please enter a valid name.");
			newMetricSetname.requestFocus();
			objLogger.debug(CGHUtil.getDebugMsg(1131, "OnSaveAsButtonClick"));
			return;
		}

		int size = CGHUtil.getProperty("QUALITY_TEXT_FEILD_SIZE", 100);
		if (duplicateMSName.length() > size) {
			JOptionPane.showMessageDialog(null,
					"Metric Set name should be less than or equal to " + size + " character.");
			newMetricSetname.requestFocus();
			getPane().setCursor(Cursor.getDefaultCursor());
			return;
		}
		if (MetricSetUtility.isMetricSetAlreadyPresent(duplicateMSName)) {
			JOptionPane.showMessageDialog(null, "A Metric Set with same name already exists!");
			newMetricSetname.requestFocus();
			objLogger.debug(CGHUtil.getDebugMsg(1131, "OnSaveAsButtonClick"));
			return;
		}

		// Wait cursor for the writes; reset after the navigator path is restored.
		getPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try {
			SimpleDateFormat format = new SimpleDateFormat(QCChartPaneManager.pattern);
			String dateStr = format.format(new Date());
			MetricSetEntity newMetricSetEntry = null;
			try {
				newMetricSetEntry = utility.addMetricSetEntry(newMetricSetname.getText(),
						"", "", dateStr);
			} catch (CGHException e) {
				e.printStackTrace();
			}
			// The new set's group id is the id that associations and cloned thresholds use.
			Integer groupId = newMetricSetEntry.getGroupId();

			Set<Integer> metricIdSet = tempMetricsThresholdMap.keySet();
			ThresholdEntity thresholdEntity;
			ThresholdEntity newThresholdEntity;
			// Each metric in the temp map is associated with the new set. Its threshold is the one
			// saved in this dialog if any, otherwise the loaded one; a clone gets the new set id
			// and the current user as owner, so the in-memory entities keep their original set id.
			// Metrics with no threshold are only associated.
			for (Integer metricId : metricIdSet) {
				try {
					// Errors in single calls are printed and the loop goes on, and the dialog
					// still closes afterwards.
					utility.associateMetric(groupId, metricId);
				} catch (CGHException e) {
					e.printStackTrace();
				}
				if (newMetricsThresholdMap.containsKey(metricId)) {
					thresholdEntity = newMetricsThresholdMap.get(metricId);
					if (thresholdEntity != null) {
						newThresholdEntity = (ThresholdEntity) (thresholdEntity.clone());
						newThresholdEntity.setMetricSetId(groupId);
						newThresholdEntity.setOwner(getUserName());
						try {
							utility.addNewThreshold(newThresholdEntity);
						} catch (CGHException e) {
							e.printStackTrace();
						}
					}
				} else {
					thresholdEntity = tempMetricsThresholdMap.get(metricId);
					if (thresholdEntity != null) {
						newThresholdEntity = (ThresholdEntity) (thresholdEntity.clone());
						newThresholdEntity.setMetricSetId(groupId);
						newThresholdEntity.setOwner(getUserName());
						try {
							utility.addNewThreshold(newThresholdEntity);
						} catch (CGHException e) {
							e.printStackTrace();
						}
					}
				}
			}
		} catch (CloneNotSupportedException e) {
			// A clone failure ends the remaining copies but still falls through to close.
			objLogger.error("Error while duplicating a Metric Set.", e);
		}
		Boolean bool = (Boolean) WorkSpace.getInstance().get(600063);
		if (bool != null && bool && DefaultNavigatorPanelTree.currentSelectedNode != null) {
			DefaultNavigatorPanelTree.currentSelectedNode.put(
					"selPaths", AddNewMetricSetDialog.treePath);
		}

		getPane().setCursor(Cursor.getDefaultCursor());
		callCommand(new String[] { "UPDATE_NAVIGATOR" });
		isChanged = false;
		close();
		objLogger.debug(CGHUtil.getDebugMsg(1131, "OnSaveAsButtonClick"));
	}

	/**
	 * 
	 * @return returns the query selected in the combo of the current
	 *         calculation type
	 */
	public String getSelectedQuery() {
		// Returns the combo of the visible card; Manual has none, so it returns null.
		if (calculationType.equals("Standard")) {
			return ((String) queryComboBoxStd.getSelectedItem());
		}
		if (calculationType.equals("Robust")) {
			return ((String) queryComboBoxRob.getSelectedItem());
		}
		if (calculationType.equals("Percentage")) {
			return ((String) queryComboBoxPer.getSelectedItem());
		}
		return null;
	}

	/**
	 * Sets the other combos to select a query
	 * 
	 * @param query
	 *          the query to select
	 */
	public void setSelectedQuery(String query) {
		// The current card's combo is the source and is left alone; isQuerySelected mutes the
		// events the other two fire.
		isQuerySelected = true;
		if (!calculationType.equals("Standard")) {
			queryComboBoxStd.setSelectedItem(query);
		}
		if (!calculationType.equals("Robust")) {
			queryComboBoxRob.setSelectedItem(query);
		}
		if (!calculationType.equals("Percentage")) {
			queryComboBoxPer.setSelectedItem(query);
		}
		isQuerySelected = false;
	}

	/**
	 * 
	 * @return returns the selected Metric name
	 */
	public String getSelectedMetricName() {
		return selectedMetricName;
	}

	/**
	 * Sets the selected metric name
	 * 
	 * @param mName
	 *          the metric name
	 */
	public void setSelectedMetricName(String mName) {
		selectedMetricName = mName;
	}

	/**
	 * Sets the queryList using the data stored in the DB
	 */
	public void setQuerytList() {
		QueryUtility utility = new QueryUtility();

		getPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try {
			Properties queries = utility.getListOfQueryNames();
			// One slot per query name, with All forced into slot 0 and skipped in the loop, so the
			// array is filled exactly when All is among the names; the others follow Properties
			// enumeration order.
			queryList = new String[queries.size()];
			Enumeration e = queries.propertyNames();
			int i = 1;
			queryList[0] = "All";
			while (e.hasMoreElements()) {
				String key = (String) e.nextElement();
				if (key.equals("All")) {
					continue;
				}
				queryList[i] = key;
				i++;
			}
		} catch (CGHException e) {
			// On failure queryList keeps whatever it held before.
			objLogger.error("Error while fetching Query List.", e);
		}

		getPane().setCursor(Cursor.getDefaultCursor());
	}

	/**
	 * 
	 * @return Returns true if Manual radio button is selected. False otherwise
	 */
	public boolean isCalculationManual() {
		return manualRadioButton.isSelected();
	}

	/**
	 * 
	 * @return Returns true if Standard radio button is selected. False otherwise.
	 */
	public boolean isCalculationStandard() {
		return standardRadioButton.isSelected();
	}

	/**
	 * 
	 * @return Returns true if Robust radio button is selected. False otherwise
	 */
	public boolean isCalculationRobust() {
		return robustRadioButton.isSelected();

	}

	/**
	 * 
	 * @return Returns true if Percentage radio button is selected. False
	 *         otherwise
	 */
	public boolean isCalculationPercentage() {
		return percentageRadioButton.isSelected();

	}

	public void addMetricSet() throws CGHException {

	}

	public Boolean isLowerLimitCheckBox() {
		return lowerLimitCheckBox.isSelected();
	}

	public Boolean isLowerWarningLimitCheckBox() {
		return lowerWarningLimitCheckBox.isSelected();
	}

	public Boolean isUpperLimitCheckBox() {
		return upperLimitCheckBox.isSelected();
	}

	public Boolean isUpperWarningLimitCheckBox() {
		return upperWarningLimitCheckBox.isSelected();
	}

	public void setLowerLimitCheckBox(Boolean state) {
		lowerLimitCheckBox.setSelected(state);
	}

	public void setLowerWarningLimitCheckBox(Boolean state) {
		lowerWarningLimitCheckBox.setSelected(state);
	}

	public void setUpperLimitCheckBox(Boolean state) {
		upperLimitCheckBox.setSelected(state);
	}

	public void setUpperWarningLimitCheckBox(Boolean state) {
		upperWarningLimitCheckBox.setSelected(state);
	}

	/**
	 * Maps the card name to Percentage 0, Robust 1, Standard 2, Manual 3, anything else 0. Save
	 * Threshold sets this first and then overwrites it with the radio-button code, which uses a
	 * different numbering.
	 */
	public Integer getcalculationType() {
		if ("Percentage".equals(calculationType)) {
			return 0;
		}
		if ("Robust".equals(calculationType)) {
			return 1;
		}
		if ("Standard".equals(calculationType)) {
			return 2;
		}
		if ("Manual".equals(calculationType)) {
			return 3;
		}
		return 0;
	}

	public ArrayList<Double> evaluteExpressionOnQuery(String queryName) {
		QueryUtility qUtility = new QueryUtility();
		getPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		ArrayList<Double> list = new ArrayList<Double>();
		try {
			// Evaluates the selected metric on one query: looks up the query id, loads its input,
			// wraps it in EvaluationData and runs the metric's expression through EvaluationEngine
			// into data.
			ExtractionSetData extSetData = qUtility.getStatForEvaluation(qUtility
					.getIdForName(queryName));

			EvaluationData inputData = new EvaluationData();
			inputData.setExtractionSetDataObject(extSetData);

			MetricSetUtility mUtility = new MetricSetUtility();
			MetricEntity metric = null;
			metric = mUtility.getMetricEntity(getSelectedMetricId());

			EvaluationEngine engine = new EvaluationEngine();
			engine.setEvaluationDataObject(inputData);
			data = engine.evaluateExpression(metric.getExpression());

			// Statistics are appended in the order mean, median, sDev, normIqr, the order update
			// reads back by index.
			mean = CalculateStatictics.calculateMean(data);
			median = CalculateStatictics.calculateMedian(data);
			sDev = CalculateStatictics.calculateStdDev(data);
			normIqr = CalculateStatictics.calculateNormIQR(data);

			list.add(mean);
			list.add(median);
			list.add(sDev);
			list.add(normIqr);

			// Refreshes the middle labels directly, since update's fresh-evaluation path does not
			// call updateStanadardAndRobusFeild.
			if (mean == null || mean.isInfinite() || mean.isNaN()) {
				middleReadOnlyStd.setText("N.A.");
				middleReadOnlyStd.setToolTipText("N.A.");
			} else {
				middleReadOnlyStd.setText(String.format("%.4f", mean));
				middleReadOnlyStd.setToolTipText(String.format("%.4f", mean));
			}

			if (median == null || median.isInfinite() || median.isNaN()) {
				middleReadOnlyRob.setText("N.A.");
				middleReadOnlyRob.setToolTipText("N.A.");
			} else {
				middleReadOnlyRob.setText(String.format("%.4f", median));
				middleReadOnlyRob.setToolTipText(String.format("%.4f", median));
			}
		} catch (CGHException e) {
			// A CGHException clears data and the four statistics and returns an empty list, which
			// update treats as not cached next time; the derived labels then show N.A.
			objLogger.error("Error while Evaluating expression.", e);
			data = null;
			mean = null;
			median = null;
			sDev = null;
			normIqr = null;
		}
		getPane().setCursor(Cursor.getDefaultCursor());
		return list;
	}

	public void focusGained(FocusEvent event) {

	}

	public void focusLost(FocusEvent event) {

	}

	public String getUserName() {
		return AbstractPersistenceType.getInstance().getCurrentLoggedInUserName();
	}

	public ArrayList<MetricNode> getListOfMetricsForMetricSetName(Integer metricSetId) {
		ArrayList<MetricNode> metricsList = new ArrayList<MetricNode>();
		MetricSetUtility utility = new MetricSetUtility();
		Properties prop = null;
		// Edit mode: the set's metrics are read with their ids, and each gets its stored threshold
		// for selectedMSID, null if none or on error, in both threshold maps.
		if (metricSetId != null) {

			try {
				prop = utility.getListOfMetrics(metricSetId);
			} catch (CGHException e1) {
				e1.printStackTrace();
			}
			Enumeration e = prop.propertyNames();
			String[] associatedMetrics = new String[prop.size()];

			int i = 0;
			while (e.hasMoreElements()) {
				String key = (String) e.nextElement();
				associatedMetrics[i++] = key;
				String metricId = (String) prop.get(key);
				int metricid = Integer.parseInt(metricId);
				try {
					utility.getMetricEntity(metricid);
				} catch (CGHException e1) {
					e1.printStackTrace();
				}

				ThresholdEntity threshold = null;
				try {
					try {
						threshold = (utility.getThreshold(selectedMSID, Integer
								.parseInt(metricId)));
					} catch (CGHException e1) {
						e1.printStackTrace();
					}
				} catch (NumberFormatException e1) {
					e1.printStackTrace();
				}
				// originalMetricsThresholdMap is the snapshot Save uses to find removed metrics;
				// tempMetricsThresholdMap is the working copy the dialog edits.
				originalMetricsThresholdMap.put(metricid, threshold);
				tempMetricsThresholdMap.put(metricid, threshold);

			}
			// Case-insensitive order, so beta, Alpha, gamma becomes Alpha, beta, gamma; metrics in
			// the set come first and are flagged true.
			Arrays.sort(associatedMetrics, new StringComparator());
			for (String key : associatedMetrics) {
				metricsList.add(new MetricNode(key, true));
			}

			try {
				// Metrics outside the set follow, sorted the same way and flagged false.
				prop = utility.getListOfUnassociatedMetricsName(metricSetId);

			} catch (CGHException e1) {
				e1.printStackTrace();
			}
			e = prop.propertyNames();
			String[] unassociatedMetrics = new String[prop.size()];
			i = 0;
			while (e.hasMoreElements()) {
				String key = (String) e.nextElement();
				unassociatedMetrics[i++] = key;
			}
			Arrays.sort(unassociatedMetrics, new StringComparator());
			for (String key : unassociatedMetrics) {
				metricsList.add(new MetricNode(key, false));
			}

		} else {
			// New set: the full metric list is shown unflagged and both threshold maps stay empty.
			try {
				prop = utility.getListOfAllMetrics();
			} catch (CGHException e1) {
				e1.printStackTrace();
			}
			Enumeration e = prop.propertyNames();
			String[] metrics = new String[prop.size()];
			int i = 0;
			while (e.hasMoreElements()) {
				String key = (String) e.nextElement();
				metrics[i++] = key;
			}
			Arrays.sort(metrics, new StringComparator());
			for (String key : metrics) {
				metricsList.add(new MetricNode(key, false));
			}
		}
		return metricsList;

	}

	/**
	 * Sorts case-insensitive AlphaNumeric
	 */
	static class StringComparator implements Comparator<String>, Serializable {

		private static final long serialVersionUID = -4306364049410892368L;

		public int compare(String o1, String o2) {
			// Compares upper-cased copies, so a1 and A1 compare equal and a1 sorts before B0.
			return o1.toUpperCase().compareTo(o2.toUpperCase());
		}
	}

	/**
	 * @return the selectedMSName
	 */
	public String getSelectedMSName() {
		return selectedMSName;
	}

	/**
	 * @param selectedMSName
	 *          the selectedMSName to set
	 */
	public void setSelectedMSName(String selectedMSName) {
		this.selectedMSName = selectedMSName;
	}

	/**
	 * @return the selectedMSID
	 */
	public Integer getSelectedMSID() {
		return selectedMSID;
	}

	/**
	 * @param selectedMSID
	 *          the selectedMSID to set
	 */
	public void setSelectedMSID(Integer selectedMSID) {
		this.selectedMSID = selectedMSID;
	}

	/**
	 * 
	 * @return the tempMetricsThresholdMap
	 */
	public HashMap<Integer, ThresholdEntity> getTempMetricsThresholdMap() {
		return tempMetricsThresholdMap;
	}

	/**
	 * 
	 * @param tempMetricsThresholdMap
	 *          the tempMetricsThresholdMap to set
	 */
	public void setTempMetricsThresholdMap(
			HashMap<Integer, ThresholdEntity> tempMetricsThresholdMap) {
		// Replaces the map reference; the dialog then reads and writes the given map.
		this.tempMetricsThresholdMap = tempMetricsThresholdMap;
	}

	/**
	 * @return the originalMetricsThresholdMap
	 */
	public HashMap<Integer, ThresholdEntity> getOriginalMetricsThresholdMap() {
		return originalMetricsThresholdMap;
	}

	/**
	 * @param originalMetricsThresholdMap
	 *          the originalMetricsThresholdMap to set
	 */
	public void setOriginalMetricsThresholdMap(
			HashMap<Integer, ThresholdEntity> originalMetricsThresholdMap) {
		this.originalMetricsThresholdMap = originalMetricsThresholdMap;
	}

	/**
	 * @return the newMetricsThresholdMap
	 */
	public HashMap<Integer, ThresholdEntity> getNewMetricsThresholdMap() {
		return newMetricsThresholdMap;
	}

	/**
	 * @param newMetricsThresholdMap
	 *          the newMetricsThresholdMap to set
	 */
	public void setNewMetricsThresholdMap(
			HashMap<Integer, ThresholdEntity> newMetricsThresholdMap) {
		this.newMetricsThresholdMap = newMetricsThresholdMap;
	}

	public JButton getSaveThresh() {
		return saveThresh;
	}

	/**
	 * Used by the key listeners to enable saveThresh after a valid edit.
	 */
	public void enableSaveThresh(boolean enable) {
		saveThresh.setEnabled(enable);
	}
}
