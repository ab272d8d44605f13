/*
 * Collects the settings for an enrichment analysis in a Swing dialog and starts it. The settings
 * are the score source (correlation, expression values or an external score file), the interval
 * scope, a maximum interval length, an optional threshold, an array subset and a grouping
 * attribute. Widget state moves to and from the WorkSpace singleton through showDataInDialog and
 * setDataInWorkSpace. Both methods use fixed English strings that the repeat checks also compare
 * against. The perform button goes through actionPerformed, which validates the fields, builds the
 * match-sample table where needed, and runs a named command on a GlassPaneSwingWorker. createUI
 * must run before showDataInDialog, because the latter touches the widgets it creates.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.MicroArrayAttribute;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.CGHTextField;
import com.telvizo.cgh.ui.components.graphicComponents.GlassPaneSwingWorker;
import com.telvizo.cgh.ui.components.graphicComponents.MatchedSampleDataObject;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.labs.cgh.ArrayData;
import com.telvizo.labs.cgh.BadDesignException;
import com.telvizo.labs.cgh.CGHExpData;
import com.telvizo.labs.cgh.analysis.exp.CghExpEnrichmentAnalyzer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * The dialog is its own ActionListener, and every radio button is registered through
 * addRadioButton. So actionPerformed runs on radio clicks as well as on perform, but only the
 * perform action command starts an analysis.
 */
public class EnrichmentSetupDialog extends CGHDialog implements ActionListener {

	// ===========================================================================
	// Private class fields
	// ===========================================================================
	private static Logger objLogger = Logger.getLogger(EnrichmentSetupDialog.class
			.getName());

	/**
	 * The three score-source buttons share one ButtonGroup, so at most one is selected. The
	 * selected one is stored under INTPUT_SCORES as a fixed string.
	 */
	private JRadioButton correlationScore;

	private JRadioButton expValue;

	private JRadioButton externalScores;

	/**
	 * entireGenome and allAberrantIntervals share their own ButtonGroup. Neither is preselected at
	 * build time; showDataInDialog picks one from the workspace.
	 */
	private JRadioButton entireGenome;

	private JRadioButton allAberrantIntervals;

	/**
	 * Enabled only while the external-scores option is selected. actionPerformed refreshes this
	 * after every event that does not return early.
	 */
	private JButton browseBtn;

	/**
	 * Optional. When empty, nothing is parsed or stored, and checkEnrichParams then never reports
	 * a repeatable run.
	 */
	private CGHTextField thresholdTextBox;

	/**
	 * Required. validate rejects text that does not parse as a float.
	 */
	private CGHTextField maxIntervalLengthText;

	/**
	 * Assigned when the bottom panel is built. showDataInDialog disables it when no experiment is
	 * selected, and a browse re-enables it.
	 */
	private JButton performBtn;

	/**
	 * Only shows the external score path. The analysis reads the path from the workspace key, not
	 * from this field.
	 */
	private JTextField filePathField = new JTextField(40);

	/**
	 * Returned by closeOnSuccess. It is false only while the file chooser opened by the browse
	 * button is running.
	 */
	protected boolean closeDialog = true;

	/**
	 * Holds the grouping attribute names from CGHUtil.getMicroArrayAttributesForGroupBy. Its
	 * listener keeps selectedAttributeName in step with it.
	 */
	private JComboBox comboBox;

	// keep currently selected attribute name
	private String selectedAttributeName;

	/**
	 * Starting match count in the expression branch. It is kept when no experiment is set or the
	 * prepared table is empty.
	 */
	private static final int VALUE_NULL = 3;

	/**
	 * Captured by showDataInDialog. When null, the expression branch and the bottom panel's first
	 * button skip building the match table.
	 */
	Experiment expt = null;

	/**
	 * Built by CGHUtil.prepareMatchSampleTable. In the expression branch it keeps its previous
	 * value, possibly null, when expt is null.
	 */
	ArrayList<MatchedSampleDataObject> matchSampleList = null;

	/**
	 * allArrays and selectedArrays form one group. Only selectedArrays.isSelected() is passed on
	 * to prepareMatchSampleTable.
	 */
	private JRadioButton allArrays;

	private JRadioButton selectedArrays;

	// ===========================================================================
	// Public methods
	// ===========================================================================

	public Dimension getDialogSize() {
		// Fixed starting size. createUI also makes the dialog resizable.
		return new Dimension(500, 410);
	}

	public String setDialogTitle() {
		return CGHMessages.getMessage(12213);
	}

	public void dialogClosing() {
	}

	public void dialogClosed() {
	}

	public boolean closeOnSuccess() {
		// The framework is told not to close on success while the browse chooser is active.
		return closeDialog;
	}

	/**
	 * The strings written here must match the ones tested in showDataInDialog, createUI, the
	 * repeat checks and checkEnrichParams. Empty text fields leave the earlier workspace values in
	 * place. Float.valueOf throws on bad text, so callers run validate first.
	 */
	public void setDataInWorkSpace(WorkSpace ws) {
		if (correlationScore.isSelected()) {
			ws.set(CGHWorkspaceKeys.INTPUT_SCORES, "Enrichment of correlation score");
		} else if (expValue.isSelected()) {
			ws.set(CGHWorkspaceKeys.INTPUT_SCORES, "Enrichment of expression values");
		} else if (externalScores.isSelected()) {
			ws.set(CGHWorkspaceKeys.INTPUT_SCORES, "Enrichment of external score");
		}
		if (entireGenome.isSelected()) {
			ws.set(CGHWorkspaceKeys.INTERVAL_SELECTION_FOR_ENRICHMENT, "Entire Genome");
		} else if (allAberrantIntervals.isSelected()) {
			ws.set(CGHWorkspaceKeys.INTERVAL_SELECTION_FOR_ENRICHMENT, "All aberrant intervals");
		}
		if (maxIntervalLengthText.getText().length() > 0) {
			ws.set(CGHWorkspaceKeys.MAXIMUM_LENGTH_INTRVAL, Float.valueOf(maxIntervalLengthText.getText()));
		}
		if (thresholdTextBox.getText().length() > 0) {
			ws.set(CGHWorkspaceKeys.MHG_THRESHOLD, Float.valueOf(thresholdTextBox.getText()));
		}
	}

	/**
	 * Casts and calls equals on the INTPUT_SCORES and INTERVAL_SELECTION_FOR_ENRICHMENT values, so
	 * both must already be non-null strings in the workspace.
	 */
	public void showDataInDialog(WorkSpace ws) {
		expt = ws.getSelectedExperiment();
		// Only the perform button is disabled; the other buttons and options stay usable.
		if (null == expt)
			performBtn.setEnabled(false);

		String inputScore = (String) ws.get(CGHWorkspaceKeys.INTPUT_SCORES);
		// The correlation option stays enabled only when it is the stored choice. If another
		// source is stored, the user cannot switch to correlation in this dialog.
		if (inputScore.equals("Enrichment of correlation score")) {
			correlationScore.setSelected(true);
			correlationScore.setEnabled(true);
			browseBtn.setEnabled(false);
		} else if (inputScore.equals("Enrichment of expression values")) {
			expValue.setSelected(true);
			correlationScore.setEnabled(false);
			browseBtn.setEnabled(false);
		} else {
			externalScores.setSelected(true);
			correlationScore.setEnabled(false);
			browseBtn.setEnabled(true);
		}

		String intervalSelection = (String) ws.get(CGHWorkspaceKeys.INTERVAL_SELECTION_FOR_ENRICHMENT);
		// Anything other than "Entire Genome" selects all aberrant intervals.
		if (intervalSelection.equals("Entire Genome")) {
			entireGenome.setSelected(true);
		} else {
			allAberrantIntervals.setSelected(true);
		}
		// Text fields are overwritten only when a value was stored. Otherwise the build-time
		// defaults, such as max length "10", remain.
		Float maxLength = (Float) ws.get(CGHWorkspaceKeys.MAXIMUM_LENGTH_INTRVAL);
		if (maxLength != null) {
			maxIntervalLengthText.setText(maxLength.toString());
		}
		Float thresh = (Float) ws.get(CGHWorkspaceKeys.MHG_THRESHOLD);
		if (thresh != null) {
			thresholdTextBox.setText(thresh.toString());
		}
		filePathField.setText((String) ws.get(CGHWorkspaceKeys.EXTERNAL_SCORES_FILEPATH));
	}


	/**
	 * Lays out a 2-column grid: score source and interval scope on row 0, parameters and array
	 * selection on row 1, and the bottom panel spanning both columns on row 2. The interval
	 * panel's weightx of 10.0 gives it most of the extra width on the top row.
	 */
	public void createUI(JPanel panel) {
		dlg.setResizable(true);

		Dimension dim = null;
		panel.setLayout(new GridBagLayout());
		panel.add(getInputScorePanel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(10, 10, 5, 5), 0, 0));
		panel.add(getIntervalSelectionPanel(), new GridBagConstraints(1, 0, 1, 1, 10.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(10, 5, 5, 10), 0, 0));
		panel.add(getInputParametersPanel(), new GridBagConstraints(0, 1, 1, 1, 1, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(5, 10, 10, 5), 0, 0));

		JPanel selPanel = getArraySelectionPanel();
		panel.add(selPanel, new GridBagConstraints(1, 1, 1, 1, 1, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(5, 10, 10, 5), 0, 0));
		JPanel bottomPanel = getBottomPanel();
		panel.add(bottomPanel, new GridBagConstraints(0, 2, 2, 1, 1, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 10, 10, 10), 0, 0));
		// Reads the WorkSpace singleton directly, because createUI receives no workspace argument.
		String analysisType = (String) WorkSpace.getInstance().get(CGHWorkspaceKeys.INTPUT_SCORES);
		if ("Enrichment of correlation score".equals(analysisType)) {
			String sourceLabel = (String) WorkSpace.getInstance().get(CGHWorkspaceKeys.SELECTED_ATTRIBUTE_FOR_MATCHING);
			Boolean selectedOnly = (Boolean) WorkSpace.getInstance().get(CGHWorkspaceKeys.ARRAY_CRITERIA_FOR_CORRELATION);

			// Disabling a JPanel does not disable its children in Swing, so the buttons and combo
			// box are disabled one by one.
			selPanel.setEnabled(false);
			selectedArrays.setEnabled(false);
			allArrays.setEnabled(false);
			// A missing criteria value counts as false and selects all arrays.
			if (selectedOnly != null && selectedOnly) {
				selectedArrays.setSelected(true);
				allArrays.setSelected(false);
			} else {
				selectedArrays.setSelected(false);
				allArrays.setSelected(true);
			}
			bottomPanel.setEnabled(false);
			comboBox.setEnabled(false);
			comboBox.setSelectedItem(sourceLabel);
		}
	}

	/**
	 * Each score button gets its own listener plus this dialog via addRadioButton. External scores
	 * gets a third listener that toggles browse.
	 */
	private JPanel getInputScorePanel() {
		JPanel scorePanel = new JPanel(new GridBagLayout());
		Border blackline = BorderFactory.createTitledBorder(new LineBorder(Color.GRAY, 1), CGHMessages
				.getMessage(12204));
		scorePanel.setBorder(blackline);

		ButtonGroup group = new ButtonGroup();
		correlationScore = new JRadioButton(CGHMessages.getMessage(12200));
		correlationScore.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Choosing correlation locks the array choice and grouping attribute to the values
				// stored with the correlation result, the same as createUI does.
				final String sourceLabel = (String) WorkSpace.getInstance().get(CGHWorkspaceKeys.SELECTED_ATTRIBUTE_FOR_MATCHING);
				Boolean selectedOnly = (Boolean) WorkSpace.getInstance().get(CGHWorkspaceKeys.ARRAY_CRITERIA_FOR_CORRELATION);
				selectedArrays.setEnabled(false);
				allArrays.setEnabled(false);
				if (selectedOnly != null && selectedOnly) {
					selectedArrays.setSelected(true);
					allArrays.setSelected(false);
				} else {
					selectedArrays.setSelected(false);
					allArrays.setSelected(true);
				}
				comboBox.setEnabled(false);
				comboBox.setSelectedItem(sourceLabel);
			}
		});
		addRadioButton(correlationScore, 0, 0, scorePanel, group);

		expValue = new JRadioButton(CGHMessages.getMessage(12201));
		expValue.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Expression values unlock the array and attribute controls, which the correlation
				// option may have locked.
				selectedArrays.setEnabled(true);
				allArrays.setEnabled(true);
				comboBox.setEnabled(true);
			}
		});
		addRadioButton(expValue, 0, 1, scorePanel, group);

		externalScores = new JRadioButton(CGHMessages.getMessage(12202));
		externalScores.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// External scores unlock the same controls as expression values.
				selectedArrays.setEnabled(true);
				allArrays.setEnabled(true);
				comboBox.setEnabled(true);
			}
		});
		addRadioButton(externalScores, 0, 2, scorePanel, group);

		externalScores.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				browseBtn.setEnabled(externalScores.isSelected());
			}
		});
		browseBtn = new JButton(CGHMessages.getMessage(5131));
		browseBtn.addActionListener(new ActionListener() {
			// closeDialog is cleared for the duration of the chooser and restored afterwards, even
			// if display throws; any exception is only logged. The field is then refreshed from
			// EXTERNAL_SCORES_FILEPATH, and perform is re-enabled even when no experiment is set.
			public void actionPerformed(ActionEvent e) {
				closeDialog = false;
				ExternalDataImporterFileChooser externalDataImporter = new ExternalDataImporterFileChooser();
				try {
					externalDataImporter.display();
				} catch (Exception ex) {
					objLogger.fatal(ex);
				}
				closeDialog = true;
				filePathField.setText((String) WorkSpace.getInstance().get(CGHWorkspaceKeys.EXTERNAL_SCORES_FILEPATH));
				performBtn.setEnabled(true);
			}
		});

		// The path field and browse button sit on row 3, below the three score options.
		scorePanel.add(filePathField, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 10, 10, 5), 0, 0));
		scorePanel.add(browseBtn, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 10, 10, 5), 0, 0));
		return scorePanel;
	}

	/**
	 * Builds two label-and-field rows: maximum interval length (default "10") and the threshold
	 * (blank by default).
	 */
	private JPanel getInputParametersPanel() {
		Dimension dim;
		JPanel paramsPanel = new JPanel(new GridBagLayout());

		Border blackline = BorderFactory.createTitledBorder(new LineBorder(Color.GRAY, 1), CGHMessages
				.getMessage(12207));
		paramsPanel.setBorder(blackline);

		paramsPanel.add(
				new JLabel(CGHMessages.getMessage(12208) + " "
						+ CGHMessages.getMessage(20097)),
				new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 0), 0, 0));
		maxIntervalLengthText = new CGHTextField();
		maxIntervalLengthText.setText("10");   // Set default max interval length to 10 for Enrichment 
		
		GridBagConstraints gbc = new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 10), 0, 0);
		paramsPanel.add(maxIntervalLengthText, gbc);

		paramsPanel.add(new JLabel(CGHMessages.getMessage(12209)),
				new GridBagConstraints(0, 1, 1, 1, 1, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
						new Insets(0, 10, 5, 0), 0, 0));

		// Left blank. See the thresholdTextBox field for what an empty value means downstream.
		thresholdTextBox = new CGHTextField();
		GridBagConstraints gbc1 = new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 10), 0, 0);
		paramsPanel.add(thresholdTextBox, gbc1);
		
		return paramsPanel;
	}

	/**
	 * Holds the two interval-scope options in one group.
	 */
	private JPanel getIntervalSelectionPanel() {
		JPanel intervalPanel = new JPanel(new GridBagLayout());
		Border blackline = BorderFactory.createTitledBorder(new LineBorder(Color.GRAY, 1), CGHMessages
				.getMessage(12205));
		intervalPanel.setBorder(blackline);

		ButtonGroup group = new ButtonGroup();
		entireGenome = new JRadioButton(CGHMessages.getMessage(12001));
		addRadioButton(entireGenome, 0, 0, intervalPanel, group);

		allAberrantIntervals = new JRadioButton(
		         CGHMessages.getMessage(12203));
		addRadioButton(allAberrantIntervals, 0, 1, intervalPanel, group);

		return intervalPanel;
	}

	/**
	 * Builds a cancel/perform/close row. Its first button stores the score choice, validates,
	 * writes the workspace and closes; the close button only closes.
	 */
	private JPanel getButtonPanel() {
		Dimension dim;
		JPanel btnpnl = new JPanel(new GridBagLayout());
		JButton cancelBtn = new JButton(CGHMessages.getMessage(5022));
		cancelBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The score type is written before validate, so it is kept even when validation
				// fails.
				if (correlationScore.isSelected()) {
					WorkSpace.getInstance().set(CGHWorkspaceKeys.INTPUT_SCORES, "Enrichment of correlation score");
				} else if (expValue.isSelected()) {
					WorkSpace.getInstance().set(CGHWorkspaceKeys.INTPUT_SCORES, "Enrichment of expression values");
				} else if (externalScores.isSelected()) {
					WorkSpace.getInstance().set(CGHWorkspaceKeys.INTPUT_SCORES, "Enrichment of external score");
				}
				if (validate()) {
					setDataInWorkSpace(WorkSpace.getInstance());
					close();
				}
			}
		});
		GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 5.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0);
		btnpnl.add(cancelBtn, gbc);

		performBtn = new JButton(CGHMessages.getMessage(12005));
		performBtn.setActionCommand(CGHMessages.getMessage(12005));
		performBtn.addActionListener(this);
		gbc = new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(0, 100, 0, 5), 0, 0);
		btnpnl.add(performBtn, gbc);

		JButton closeBtn = new JButton(CGHMessages.getMessage(5123));
		closeBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				close();
			}
		});
		gbc = new GridBagConstraints(2, 0, 1, 1, 1.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0);
		btnpnl.add(closeBtn, gbc);
		return btnpnl;
	}

	/**
	 * Starts with selectedArrays chosen. showDataInDialog does not change this, but createUI and
	 * the correlation listener do.
	 */
	private JPanel getArraySelectionPanel() {
		JPanel selPanel = new JPanel(new GridBagLayout());
		Border blackline = BorderFactory.createTitledBorder(new LineBorder(Color.GRAY, 1), CGHMessages
				.getMessage(12013));
		selPanel.setBorder(blackline);

		ButtonGroup group = new ButtonGroup();
		allArrays = new JRadioButton(CGHMessages.getMessage(12014));
		addRadioButton(allArrays, 0, 0, selPanel, group);

		selectedArrays = new JRadioButton(CGHMessages.getMessage(6178));
		addRadioButton(selectedArrays, 0, 1, selPanel, group);

		// initial state selectedArrays true
		selectedArrays.setSelected(true);

		return selPanel;
	}

	/**
	 * Builds the attribute combo, a separator, and a row of three buttons. "Sample Name" is
	 * preselected when present, otherwise the first attribute. For example, [A, Sample Name, B]
	 * selects index 1. With no attributes, selectedAttributeName stays null.
	 */
	private JPanel getBottomPanel() {
		Dimension dim;
		JPanel bottomPanel = new JPanel(new GridBagLayout());

		JLabel groupByLabel = new JLabel(CGHMessages.getMessage(12004));
		bottomPanel.add(groupByLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(10, 3, 0, 0), 0, 0));

		comboBox = new JComboBox();
		MicroArrayAttribute[] mas = CGHUtil.getMicroArrayAttributesForGroupBy();
		for (int i = 0; i < mas.length; i++) {
			comboBox.addItem(mas[i].getName());

			// find "Sample Name"
			if ("Sample Name".equals(mas[i].getName())) {
				comboBox.setSelectedIndex(i);
				selectedAttributeName = mas[i].getName();
			}
		}
		if (selectedAttributeName == null && mas.length > 0) {
			selectedAttributeName = mas[0].getName();
		}
		comboBox.setToolTipText(CGHMessages.getMessage(12011));

		comboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JComboBox combo = (JComboBox) e.getSource();
				String sel = (String) combo.getSelectedItem();
				selectedAttributeName = sel;
			}
		});

		GridBagConstraints gbc = new GridBagConstraints(1, 0, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0);
		bottomPanel.add(comboBox, gbc);

		JSeparator separator = new JSeparator(SwingConstants.HORIZONTAL);
		bottomPanel.add(separator, new GridBagConstraints(0, 1, 3, 1, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(10, 0, 10, 0), 0, 0));

		// new bottom panel --> contains the buttons
		JPanel btnpnl = new JPanel();
		btnpnl.setLayout(new GridBagLayout());

		JButton cancelBtn = new JButton(CGHMessages.getMessage(5022));
		btnpnl.add(cancelBtn, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
		// Validates, builds and stores the match-sample table for expt, writes all settings to the
		// workspace and closes, without starting a command. If expt is null, matchSampleList keeps
		// its previous value, and match data is stored only when that value is non-null.
		cancelBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (validate()) {
					int matchedSize = 3;
					if (null != expt) { // if expt is selected, then prepare the match sample table

						matchSampleList = CGHUtil.prepareMatchSampleTable(expt, selectedArrays.isSelected(),
								selectedAttributeName);
						//add a default entries in the table if no arrays found.
						if (0 != matchSampleList.size())
							matchedSize = matchSampleList.size();

					}
					if (matchedSize > 0 && null != matchSampleList) {
						MatchedSampleDataObject[] matchedSamplesArray = matchSampleList
								.toArray(new MatchedSampleDataObject[0]);
						WorkSpace.getInstance().set(CGHWorkspaceKeys.MATCH_SAMPLE_DATA, matchedSamplesArray);

						WorkSpace.getInstance().set(CGHWorkspaceKeys.SELECTED_ATTRIBUTE_FOR_MATCHING, selectedAttributeName);
					}
					setDataInWorkSpace(WorkSpace.getInstance());
					close();
				}
			}
		});

		// Registered with this dialog. Its action command is what actionPerformed matches against
		// to start a run.
		performBtn = new JButton(CGHMessages.getMessage(12005));
		performBtn.setActionCommand(CGHMessages.getMessage(12005));
		performBtn.addActionListener(this);
		gbc = new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(0, 90, 0, 5), 0, 0);
		btnpnl.add(performBtn, gbc);

		JButton closeBtn = new JButton(CGHMessages.getMessage(5123));
		// Closes without writing anything to the workspace.
		closeBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				close();
			}
		});
		gbc = new GridBagConstraints(2, 0, 1, 1, 1.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 5), 0, 0);
		btnpnl.add(closeBtn, gbc);

		bottomPanel.add(btnpnl, new GridBagConstraints(0, 2, 3, 1, 1.0, 1.0, GridBagConstraints.EAST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		return bottomPanel;
	}

	/**
	 * Places the button at column x and row y, adds it to the group, and registers this dialog.
	 * Every click therefore reaches actionPerformed, where it only refreshes the browse button
	 * state.
	 */
	private void addRadioButton(JRadioButton button, int x, int y, JPanel btnpnl, ButtonGroup group) {
		GridBagConstraints gbc = new GridBagConstraints(x, y, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0);
		btnpnl.add(button, gbc);
		group.add(button);
		button.addActionListener(this);
	}

	/**
	 * Check the type of configuration and call the proper command in an exclusive thread and check the if it is necessary to  
	 * repeat the enrichment calculation
	 */
	public void actionPerformed(ActionEvent e) {
		// cmd opens the match-sample step. For expression and external scores, the actual
		// enrichment command name is passed through the ENRICHMENT_COMMAND workspace key.
		// Correlation runs its command directly.
		String cmd = "SHOW_MATCH_SAMPLE_DIALOG";
		String enrichCmd = "EXPRESSION_AND_EXT_SCORES_ERNENRICHMENT_CALC";
		String corrEnrichCmd = "CORRELATION_ENRICHMENT_CALC";
		String cmdImport = "IMPORT_EXTERNAL_DATA";

		// validate runs, with its message dialogs, only when the perform command matches, because
		// of the short-circuit &&.
		if (e.getActionCommand().equalsIgnoreCase(CGHMessages.getMessage(12005)) && validate()) {

			// Correlation builds no match table. It switches to the repeat command when the stored
			// parameters, array set and correlation result are unchanged.
			if (correlationScore.isSelected()) {
				// if the command is ok then get a new exclusive thread and force the command to execute
				if (repeatCommandForCorrEnrichment()) {
					corrEnrichCmd = "CORRELATION_ENRICHMENT_CALC_REPEAT";
				}
				final String finalCmd = corrEnrichCmd;
				// The command runs through a GlassPaneSwingWorker bound to the dialog. The caller
				// marker is set before the command is called.
				new GlassPaneSwingWorker(dlg) {
					public Object doConstruct() {
						WorkSpace.getInstance().set(CGHWorkspaceKeys.MATCHED_SAMPLE_CALLED_BY, "ENRICHMENT");

						callCommand(finalCmd);
						return null;
					}
				}.start();
			} else if (expValue.isSelected()) {
				// A 0 from the confirm dialog, like this starting value, lets the run go ahead.
				int cancelled = 0;
				// assign match sample information to workspace
				//in order to prepare match sample table If no expt selected then added 3 default for match sample dialog.
				int matchedSize = VALUE_NULL;
				// With 5 matched rows, matchedSize becomes 5. With an empty list it stays 3, and
				// the empty array is still stored because the list is non-null.
				if (null != expt) { // if expt is selected, then prepare the match sample table

					matchSampleList = CGHUtil.prepareMatchSampleTable(expt, selectedArrays.isSelected(),
							selectedAttributeName);
					//add a default entries in the table if no arrays found.
					if (0 != matchSampleList.size())
						matchedSize = matchSampleList.size();

				}
				if (matchedSize > 0 && null != matchSampleList) {
					MatchedSampleDataObject[] matchedSamplesArray = matchSampleList
							.toArray(new MatchedSampleDataObject[0]);
					WorkSpace.getInstance().set(CGHWorkspaceKeys.MATCH_SAMPLE_DATA, matchedSamplesArray);

					WorkSpace.getInstance().set(CGHWorkspaceKeys.SELECTED_ATTRIBUTE_FOR_MATCHING, selectedAttributeName);
				}
				// check whether any selected array is a CGH array
				Experiment activeExperiment = WorkSpace.getInstance().getSelectedExperiment();
				if (activeExperiment == null)
					return;
				MicroArrayInfo[] microArrayInfoList = activeExperiment.getSelectedArrays();
				boolean isThereGEArray = false;
				// Stops at the first selected array whose design type is "cgh", ignoring case.
				// With no selected arrays the flag stays false.
				for (int i = 0; i < microArrayInfoList.length; i++) {
					String type = microArrayInfoList[i].getArray().getDesign().getType();
					if (type.equalsIgnoreCase("cgh")) {
						isThereGEArray = true;
						break;
					}
				}
				// Confirmation is asked only when there is no CGH array and all aberrant intervals
				// is selected. Otherwise cancelled stays 0.
				if (!isThereGEArray) {
					// without CGH arrays, ask before using all aberrant intervals
					if (allAberrantIntervals.isSelected())
						cancelled = CGHJOptionPane.showConfirmDialog(CGHUIManager.frame, CGHMessages
								.getMessage(20095), CGHMessages
								.getMessage(2004), 0);
				}
				if (cancelled == 0) {
					// if the command is ok then get a new exclusive thread and force the command to execute
					if (repeatCommandForExpEnrichment()) {
					}
					new GlassPaneSwingWorker(dlg) {
						public Object doConstruct() {
							WorkSpace.getInstance().set(CGHWorkspaceKeys.MATCHED_SAMPLE_CALLED_BY, "ENRICHMENT");
							// enrichCmd is read inside the worker, so the name is fixed at
							// construction.
							WorkSpace.getInstance().set(CGHWorkspaceKeys.ENRICHMENT_COMMAND, enrichCmd);
							callCommand(cmd);
							return null;
						}
					}.start();
				}
			} else {
				// Unlike the expression branch, the match count starts at 0, so an empty table
				// stores nothing in the workspace.
				int cancelled = 0;
				Experiment activeExperiment = WorkSpace.getInstance().getSelectedExperiment();
				if (null == activeExperiment)
					return;
				// The external file path comes from the workspace, where the browse step left it,
				// and is given to the four-argument prepareMatchSampleTable.
				String externalDatafilePathName = (String) WorkSpace.getInstance().get(CGHWorkspaceKeys.EXTERNAL_SCORES_FILEPATH);
				matchSampleList = CGHUtil.prepareMatchSampleTable(activeExperiment, selectedArrays.isSelected(),
						selectedAttributeName, externalDatafilePathName);
				// Each prepared row is logged at debug level.
				for (MatchedSampleDataObject matchSample : matchSampleList) {
					objLogger.debug(matchSample.toString());
				}
				int matchedSize = 0;
				if (0 != matchSampleList.size())
					matchedSize = matchSampleList.size();
				if (matchedSize > 0) {
					MatchedSampleDataObject[] matchedSamplesArray = matchSampleList
							.toArray(new MatchedSampleDataObject[0]);
					WorkSpace.getInstance().set(CGHWorkspaceKeys.MATCH_SAMPLE_DATA, matchedSamplesArray);

					WorkSpace.getInstance().set(CGHWorkspaceKeys.SELECTED_ATTRIBUTE_FOR_MATCHING, selectedAttributeName);
				}
				// check whether any selected array is a CGH array
				MicroArrayInfo[] microArrayInfoList = activeExperiment.getSelectedArrays();
				boolean isThereGEArray = false;
				for (int i = 0; i < microArrayInfoList.length; i++) {
					String type = microArrayInfoList[i].getArray().getDesign().getType();
					if (type.equalsIgnoreCase("cgh")) {
						isThereGEArray = true;
						break;
					}
				}
				if (!isThereGEArray) {
					// without CGH arrays, ask before using all aberrant intervals
					if (allAberrantIntervals.isSelected())
						cancelled = CGHJOptionPane.showConfirmDialog(CGHUIManager.frame, CGHMessages
								.getMessage(20095), CGHMessages
								.getMessage(2004), 0);
				}
				if (cancelled == 0) {
					// if the command is ok then get a new exclusive thread and force the command to execute		
					new GlassPaneSwingWorker(dlg) {
						public Object doConstruct() {
							WorkSpace.getInstance().set(CGHWorkspaceKeys.MATCHED_SAMPLE_CALLED_BY, "ENRICHMENT");
							// cmdImport tells the match-sample step which command to run next.
							WorkSpace.getInstance().set(CGHWorkspaceKeys.ENRICHMENT_COMMAND, cmdImport);
							callCommand(cmd);
							return null;
						}
					}.start();
				}

			}
		}
		// Runs for every event that does not return early, keeping browse enabled exactly when
		// external scores is selected.
		if (externalScores.isSelected()) {
			browseBtn.setEnabled(true);
		} else {
			browseBtn.setEnabled(false);
		}
	}

	/**
	 * checks if the expression enrichment can be repeated
	 * @return true if the score type is the same and the input parameters the same of the parameters
	 * 	loaded in the workspace
	 */
	private boolean repeatCommandForExpEnrichment() {
		// True only when the stored score type is expression values and checkEnrichParams finds
		// nothing changed.
		WorkSpace ws = WorkSpace.getInstance();
		//First check if the score type is the same
		if ("Enrichment of expression values".equals(ws.get(CGHWorkspaceKeys.INTPUT_SCORES))) {
			if (checkEnrichParams())
				return true;
		} else {
			objLogger
					.debug("CGHConstants.ENRICHMENT_EXPRESSION.equals(ws.get(CGHWorkspaceKeys.INTPUT_SCORES)) returns false");
		}

		return false;
	}

	/**
	 * checks if the same enrichment command  CORRELATION_ENRICHMENT_CALC  can be repeated
	 * @return true if the score type is the same, if the correlation result was not changed and if the input parameters 
	 * 	the same of the parameters loaded in the workspace
	 */
	private boolean repeatCommandForCorrEnrichment() {
		WorkSpace ws = WorkSpace.getInstance();
		//First check if the score type is the same
		if ("Enrichment of correlation score".equals(ws.get(CGHWorkspaceKeys.INTPUT_SCORES))) {
			if (checkEnrichParams()) {
				// A missing CORRELATION_RESULT_CHANGED value counts as changed, so only an
				// explicit false allows the repeat.
				Boolean corResChanged = (Boolean) ws.get(CGHWorkspaceKeys.CORRELATION_RESULT_CHANGED);
				if (corResChanged != null && !corResChanged.booleanValue()) {
					return true;
				} else {
					objLogger.debug("if(corResChanged != null && !corResChanged.booleanValue()) returns false");
				}
			}
		} else {
			objLogger
					.debug("CGHConstants.ENRICHMENT_CORRELATION.equals(ws.get(CGHWorkspaceKeys.INTPUT_SCORES)) returns false");
		}

		return false;
	}

	/**
	 * checks if the enrichment parameters are the same
	 * @return true if the input parameters are the same as the ones that were 
	 * 	loaded in the workspace
	 */
	private boolean checkEnrichParams() {
		// Compares the dialog's current values with those stored by the last setDataInWorkSpace.
		// The checks are, in order: max length, threshold, interval scope, then the array set
		// behind ENRICHMENT_RESULT. Each failure logs a debug line and falls through to false.
		// Float equality makes "10" and "10.0" match, since both parse to 10.0f.
		WorkSpace ws = WorkSpace.getInstance();

		Float threshInWS = (Float) ws.get(CGHWorkspaceKeys.MAXIMUM_LENGTH_INTRVAL);
		// Check if the two values of max length are equal
		if (threshInWS != null && threshInWS.equals(Float.valueOf(maxIntervalLengthText.getText()))) {
			Float enrichThreshInWS = (Float) ws.get(CGHWorkspaceKeys.MHG_THRESHOLD);
			//check if the two values of the threshold are equal
			if (enrichThreshInWS != null && thresholdTextBox.getText().length() > 0
					&& enrichThreshInWS.equals(Float.valueOf(thresholdTextBox.getText()))) {
				String oldIntervalSelection = (String) ws.get(CGHWorkspaceKeys.INTERVAL_SELECTION_FOR_ENRICHMENT);
				// Stays empty when neither scope option is selected.
				String currentIntervalSelection = "";
				if (entireGenome.isSelected()) {
					currentIntervalSelection = "Entire Genome";
				} else if (allAberrantIntervals.isSelected()) {
					currentIntervalSelection = "All aberrant intervals";
				}
				// Check if the same Aberrant Intervals option was selected
				if (oldIntervalSelection != null && currentIntervalSelection.equalsIgnoreCase(oldIntervalSelection)) {
					CghExpEnrichmentAnalyzer enrichInWS = (CghExpEnrichmentAnalyzer) ws
							.get(CGHWorkspaceKeys.ENRICHMENT_RESULT);
					CGHExpData ad = (CGHExpData) ws.get(CGHWorkspaceKeys.MATCHED_CGH_EXP_ARRAYDATA);
					// check if the aberrant intervals were calculated for the same arrays set 
					if (enrichInWS != null && ad != null && sameArraySet(enrichInWS.getPreviousArrays(), ad)) {
						return true;
					} else {
						objLogger
								.debug("if(enrichInWS != null && ad != null && sameArraySet(enrichInWS.getPreviousArrays(), ad)) returns false");
					}
				} else {
					objLogger
							.debug("if(oldIntervalSelection != null && currentIntervalSelection.equalsIgnoreCase(oldIntervalSelection))");
				}
			} else {
				objLogger
						.debug("if (ENRICH_THRESH != null && ENRICH_THRESH.equals(Float.valueOf(thresholdTextBox.getText()))) returns false");
			}
		} else {
			objLogger
					.debug("if (ENRICH_MAXLEN != null && ENRICH_MAXLEN.equals(Integer.valueOf(maxIntervalLengthText.getText()))) returns false");
		}
		return false;
	}

	/**
	 * Builds the current name list as all CGH sample names followed by all expression sample
	 * names. For example, 2 plus 3 samples give 5 names. Any null input gives false. A
	 * BadDesignException is logged and also gives false.
	 */
	private boolean sameArraySet(String[] previousArrays, CGHExpData ad) {
		if (previousArrays != null && ad != null && ad.cghArrayData != null && ad.expArrayData != null) {
			String[] currentArrays = new String[ad.cghArrayData.getNumOfSamples() + ad.expArrayData.getNumOfSamples()];

			int i = 0;
			try {
				ArrayData cgh = ad.cghArrayData;
				for (int j = 0; j < cgh.getNumOfSamples(); j++) {
					currentArrays[i++] = cgh.getSampleName(j);
				}

				ArrayData exp = ad.expArrayData;
				for (int k = 0; k < exp.getNumOfSamples(); k++) {
					currentArrays[i++] = exp.getSampleName(k);
				}

				return isSameArrayss(previousArrays, currentArrays);
			} catch (BadDesignException be) {
				objLogger.fatal(new CGHException(1001, be).toString());
			}
		}
		return false;
	}

	/**
	 * Order is ignored. Lengths must match and each current name must appear somewhere in the old
	 * list. Membership is not counted, so old [a,a,b] and current [a,b,b] compare as equal.
	 */
	private boolean isSameArrayss(String[] oldArrays, String[] currentArrays) {
		if (oldArrays.length != currentArrays.length)
			return false;

		for (int i = 0; i < currentArrays.length; i++) {
			boolean found = false;
			for (int k = 0; k < oldArrays.length; k++) {
				if (currentArrays[i].equals(oldArrays[k])) {
					found = true;
					break;
				}
			}
			if (found == false) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Max length must parse as a float and be non-negative. A value above
	 * ENRICHMENT_MAX_LENGTH_CEIL (default 10) with entire genome selected needs confirmation. The
	 * threshold is optional but must parse as a double.
	 */
	private boolean validate() {
		boolean vaild = true;
		double size = 0.0;
		String sizeStr = maxIntervalLengthText.getText();
		try {
			// An empty or unparsable max length shows the error. size then stays 0, so the range
			// checks below raise no second dialog.
			size = Float.parseFloat(sizeStr);
		} catch (Exception exc) {
			CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getPattern(20094,
					new String[] { maxIntervalLengthText.getText() }), CGHMessages
					.getMessage(2), 0);

			maxIntervalLengthText.requestFocus();
			maxIntervalLengthText.selectAll();
			vaild = false;
		}

		// For example, "-1" fails here, and the message shows the configured ceiling.
		if (size < 0) {
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getPattern(
					20098, new String[] { ""
							+ CGHUtil.getProperty("ENRICHMENT_MAX_LENGTH_CEIL", 10) }), CGHMessages
					.getMessage(2), 0);

			maxIntervalLengthText.requestFocus();
			maxIntervalLengthText.selectAll();
			
			vaild = false;
		} else if (size > CGHUtil.getProperty("ENRICHMENT_MAX_LENGTH_CEIL", 10) && entireGenome.isSelected()) {
			int action = CGHJOptionPane.showConfirmDialog(CGHUIManager.getParentComponent(), CGHMessages.getPattern(
					21065, new String[] { ""
							+ CGHUtil.getProperty("ENRICHMENT_MAX_LENGTH_CEIL", 10) }), CGHMessages
					.getMessage(2004), 0, 2);

			// A return of 0 accepts the large value.
			if (action == 0) {
				vaild = true;
			} else {
				maxIntervalLengthText.requestFocus();
				maxIntervalLengthText.selectAll();
				vaild = false;
			}
		}

		// A bad threshold returns false at once after its message, whatever the max length result
		// was.
		if (thresholdTextBox.getText().length() > 0) {
			try {
				Double.parseDouble(thresholdTextBox.getText());
			} catch (NumberFormatException exc) {
				CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getPattern(20094,
						new String[] { thresholdTextBox.getText() }), CGHMessages
						.getMessage(2), 0);
				return false;
			}
		}
		return vaild;
	}

}
