/*
 * Collects the settings for an enrichment run and starts it. The settings are the score source
 * (correlation, expression values or an external file), the interval scope, a maximum interval
 * length, an optional threshold, the array scope and a grouping attribute. createUI builds every
 * widget and must run before showDataInDialog, which restores the widgets from the WorkSpace
 * singleton; setDataInWorkSpace writes them back under the same integer keys. The perform button
 * reaches actionPerformed, which validates the fields, may store a matched-sample table and ask
 * for confirmation, and then calls a command from inside a GlassPaneSwingWorker. For correlation
 * and expression runs, checkEnrichParams compares the current fields with the stored ones to
 * decide whether a repeat command applies.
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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

import org.apache.log4j.Logger;

/**
 * The dialog itself is registered as a listener on every radio button (through addRadioButton) and
 * on the perform button, so actionPerformed runs on radio clicks too; for those it only refreshes
 * the browse button.
 */
public class EnrichmentSetupDialog extends CGHDialog implements ActionListener {

	private static Logger objLogger = Logger.getLogger(EnrichmentSetupDialog.class.getName());

	/**
	 * Score-source buttons; they share one ButtonGroup, so at most one is selected and the choice
	 * is stored as a fixed label under key 20021.
	 */
	private JRadioButton correlationScore;
	private JRadioButton expValue;
	private JRadioButton externalScores;

	/**
	 * Interval-scope buttons in their own group; neither starts selected, and showDataInDialog
	 * always selects one of them.
	 */
	private JRadioButton entireGenome;
	private JRadioButton allAberrantIntervals;

	/**
	 * Enabled only while external scores is the chosen source, kept in sync by listeners and by
	 * the end of actionPerformed.
	 */
	private JButton browseBtn;
	private CGHTextField thresholdTextBox;
	private CGHTextField maxIntervalLengthText;
	private JButton performBtn;
	private String filePath = null;
	/**
	 * Shows the file path held under key 20022; it is refreshed when the browse handler returns.
	 */
	private JTextField filePathField = new JTextField(40);
	/**
	 * Returned by closeOnSuccess; the browse handler sets it to false for the time the file
	 * chooser is open and back to true afterwards.
	 */
	protected boolean closeDialog = true;
	private JComboBox comboBox;
	/**
	 * Follows the combo box; it starts as "Sample Name" when that attribute exists, otherwise as
	 * the first attribute, and stays null if there are none.
	 */
	private String selectedAttributeName;

	/**
	 * Starting sample count in the expression and save paths; when the match list is empty the
	 * count keeps this value, so the > 0 test still passes and an empty array is stored.
	 */
	private static final int VALUE_NULL=3;

	/**
	 * Experiment captured in showDataInDialog; when it is null, perform starts disabled and the
	 * save and expression paths skip building the match table.
	 */
	Experiment expt = null;


	@Override
	public Dimension getDialogSize() {
		// Fixed starting size; createUI makes the dialog resizable afterwards.
		return new Dimension(500, 410);
	}

	@Override
	public String setDialogTitle() {
		return CGHMessages.getMessage(12213);
	}

	@Override
	public void dialogClosing() {
	}

	@Override
	public void dialogClosed() {
	}

	@Override
	public boolean closeOnSuccess() {
		// Reports false only while the browse handler's file chooser is running.
		return closeDialog;
	}

	/**
	 * The labels written here are the exact strings that showDataInDialog, createUI and the repeat
	 * checks compare against, so all of them must change together. If no button in a group is
	 * selected, the old value for that key stays. The lengths are parsed with Float.valueOf, which
	 * throws on text that is not a number, so every caller runs validate first; an empty field
	 * leaves the stored value untouched.
	 */
	@Override
	public void setDataInWorkSpace(WorkSpace ws) {
		if(correlationScore.isSelected()){
			ws.set(20021,"Enrichment of correlation score");
		} else if(expValue.isSelected()){
			ws.set(20021,"Enrichment of expression values");
		} else if(externalScores.isSelected()){
			ws.set(20021,"Enrichment of external score");
		}
		if(entireGenome.isSelected()){
			ws.set(20025,"Entire Genome");
		} else if(allAberrantIntervals.isSelected()){
			ws.set(20025,"All aberrant intervals");
		}
		if(maxIntervalLengthText.getText().length()>0)
			ws.set(20023,Float.valueOf(maxIntervalLengthText.getText()));
		if(thresholdTextBox.getText().length()>0)
			ws.set(20024,Float.valueOf(thresholdTextBox.getText()));
	}

	/**
	 * Casts keys 20021 and 20025 to String and calls equals on them, so both keys must already
	 * hold non-null strings. Any input label other than the two known ones selects external scores
	 * and enables browse. The correlation button stays enabled only when correlation is the stored
	 * choice. Example: a stored "Enrichment of expression values" selects expValue and disables
	 * both correlation and browse.
	 */
	@Override
	public void showDataInDialog(WorkSpace ws) {
		expt = ws.getSelectedExperiment();
		if(null== expt){
			performBtn.setEnabled(false);
		}

		filePath = (String) ws.get(20022);
		String inputScores  = (String) ws.get(20021);
		if(inputScores.equals("Enrichment of correlation score")){
			correlationScore.setSelected(true);
			correlationScore.setEnabled(true);
			browseBtn.setEnabled(false);
		} else if(inputScores.equals("Enrichment of expression values")) {
			expValue.setSelected(true);
			correlationScore.setEnabled(false);
			browseBtn.setEnabled(false);
		} else{
			externalScores.setSelected(true);
			correlationScore.setEnabled(false);
			browseBtn.setEnabled(true);
		}

		// Any stored scope other than exactly "Entire Genome" selects aberrant intervals.
		if( ((String)ws.get(20025)).equals("Entire Genome")  ){
			entireGenome.setSelected(true);
		}else{
			allAberrantIntervals.setSelected(true);
		}

		Float maxLength = (Float)ws.get(20023);
		// A null length leaves the default "10" set when the field was built.
		if(maxLength != null)
			maxIntervalLengthText.setText(maxLength.toString());

		Float threshold = (Float)ws.get(20024);
		// A null threshold leaves the field empty, which validate accepts and setDataInWorkSpace
		// does not store.
		if(threshold != null)
			thresholdTextBox.setText(threshold.toString());

		filePathField.setText( (String) ws.get(20022));
	}

	/**
	 * Lays the panels out in a grid: input score and interval scope in row 0, parameters and array
	 * scope in row 1, and the bottom panel across both columns in row 2. Each panel getter creates
	 * and assigns the widget fields it uses, so this method must run before any other method that
	 * touches them.
	 */
	@Override
	public void createUI(JPanel parentPanel){

		dlg.setResizable(true);
		/**
		 * Using GridBagLayout to manage the components Defining the Layout
		 * Manager as GridBagLayout
		 */
		JPanel panel = null;
		JPanel panel2 = null;
		JPanel panel4 = null;

		GridBagConstraints panelConstraints = null;
		parentPanel.setLayout(new GridBagLayout());

		panelConstraints = new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
						10, 10, 5, 5), 0, 0);

		panel = getInputScorePanel();
		parentPanel.add(panel, panelConstraints);

		// weightx 10.0 makes column 1 take this weight (the largest in the column), so about 10/11
		// of the extra width goes to the right column.
		panelConstraints = new GridBagConstraints(1, 0, 1, 1, 10.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
						10, 5, 5, 10), 0, 0);
		panel = getIntervalSelectionPanel();
		parentPanel.add(panel, panelConstraints);

		panelConstraints = new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
						5, 10, 10, 5), 0, 0);
		panel = getInputParametersPanel();
		parentPanel.add(panel, panelConstraints);

		panelConstraints = new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
						5, 10, 10, 5), 0, 0);
		panel4=getArraySelectionPanel();
		parentPanel.add(panel4, panelConstraints);

		// gridwidth 2 lets the bottom panel span both columns.
		panelConstraints = new GridBagConstraints(0, 2, 2,1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
						0, 10, 10, 10), 0, 0);
		panel2=getBottomPanel();
		parentPanel.add(panel2, panelConstraints);

		// When correlation is already the stored choice, the array scope and grouping attribute
		// are locked to the values stored under 20155 and 20012.
		String enrInWs  = (String)WorkSpace.getInstance().get(20021);
		if(enrInWs!=null && "Enrichment of correlation score".equals(enrInWs)){
			String aspectOfComparison =(String)(WorkSpace.getInstance()).get(20012);
			Boolean selectedArraysSelected=(Boolean)WorkSpace.getInstance().get(20155);
			// Disabling a Swing container does not disable its children, which is why the two
			// radio buttons are disabled one by one below.
			panel4.setEnabled(false);

			selectedArrays.setEnabled(false);

			allArrays.setEnabled(false);
			// A null or false flag under 20155 selects all arrays.
			if(selectedArraysSelected!=null && selectedArraysSelected){
				selectedArrays.setSelected(true);
				allArrays.setSelected(false);
			}else{
				selectedArrays.setSelected(false);
				allArrays.setSelected(true);
			}
			panel2.setEnabled(false);
			comboBox.setEnabled(false);
			// For a non-editable combo box a value that is not in the list leaves the selection
			// unchanged; a value that is in the list fires the combo listener, which updates
			// selectedAttributeName.
			comboBox.setSelectedItem(aspectOfComparison);
		}
	}

	/**
	 * These listeners refer to allArrays, selectedArrays and comboBox, which are created later by
	 * getArraySelectionPanel and getBottomPanel. This only works because the listeners fire on
	 * user clicks, after createUI has finished.
	 */
	private JPanel getInputScorePanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder(new LineBorder(Color.GRAY, 1), CGHMessages.getMessage(12204)));
		ButtonGroup buttonGroup = new ButtonGroup();
		correlationScore = new JRadioButton(CGHMessages.getMessage(12200));
		// Choosing correlation repeats the lock from createUI: the array scope and attribute come
		// from the WorkSpace and cannot be edited.
		correlationScore.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){

				String aspectOfComparison =(String)(WorkSpace.getInstance()).get(20012);
				Boolean selectedArraysSelected=(Boolean)WorkSpace.getInstance().get(20155);
				selectedArrays.setEnabled(false);

				allArrays.setEnabled(false);
				if(selectedArraysSelected!=null && selectedArraysSelected){
					selectedArrays.setSelected(true);
					allArrays.setSelected(false);
				}else{
					selectedArrays.setSelected(false);
					allArrays.setSelected(true);
				}



				comboBox.setEnabled(false);
				comboBox.setSelectedItem(aspectOfComparison);


			}
		});
		// addRadioButton also adds the dialog as a listener, so every click runs both this
		// anonymous listener and actionPerformed.
		addRadioButton(correlationScore, 0, 0, panel, buttonGroup);
		expValue = new JRadioButton(CGHMessages.getMessage(12201));
		// Expression values and external scores unlock the array scope and the attribute again,
		// without restoring any earlier selection.
		expValue.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				selectedArrays.setEnabled(true);

				allArrays.setEnabled(true);
				comboBox.setEnabled(true);
			}
		});
		addRadioButton(expValue, 0, 1, panel, buttonGroup);

		externalScores = new JRadioButton(CGHMessages.getMessage(12202));
		externalScores.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				selectedArrays.setEnabled(true);

				allArrays.setEnabled(true);
				comboBox.setEnabled(true);
			}

		});


		addRadioButton(externalScores, 0, 2, panel, buttonGroup);

		// A second listener on the same button; together with the end of actionPerformed, it makes
		// the browse button follow the external-scores selection.
		externalScores.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				browseBtn.setEnabled(externalScores.isSelected());
			}
		});

		browseBtn = new JButton(CGHMessages.getMessage(5131));
		// An exception from the chooser is logged and not rethrown, so the flag is reset and the
		// path field is refreshed in either case. The path is read back from key 20022 after
		// display returns. The perform button is enabled here even if showDataInDialog had
		// disabled it.
		browseBtn.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				EnrichmentSetupDialog.this.closeDialog = false;

				//Displaying the file chooser dialog
				ExternalDataImporterFileChooser fileChooser = new ExternalDataImporterFileChooser();
				try{
					fileChooser.display();
				}catch(Exception ex){
					objLogger.fatal(ex);
				}
				EnrichmentSetupDialog.this.closeDialog = true;
				filePathField.setText( (String) WorkSpace.getInstance().get(20022));
				performBtn.setEnabled(true);
			}
		});

		// Path field in column 0 and browse button in column 1 of row 3, below the three radio
		// buttons.
		panel.add(filePathField, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(
						0, 10, 10, 5), 0, 0));
		panel.add(browseBtn, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						0, 10, 10, 5), 0, 0));

		return panel;
	}

	private JPanel getInputParametersPanel() {

		JPanel panel = null;
		GridBagConstraints panelConstraints = null;

		panel = new JPanel(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder(	new LineBorder(Color.GRAY, 1), CGHMessages.getMessage(12207)));

		panelConstraints = new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 10, 0, 0), 0, 0);
		panel.add(new JLabel(CGHMessages.getMessage(12208) + " "+CGHMessages.getMessage(20097)), panelConstraints);

		maxIntervalLengthText = new CGHTextField();
		// The default of 10 equals the fallback ceiling in validate; since 10 is not greater than
		// 10, the default passes the entire-genome check without a prompt.
		maxIntervalLengthText.setText("10");

		panelConstraints = new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 0, 5, 10), 0, 0);
		panel.add(maxIntervalLengthText, panelConstraints);

		panelConstraints = new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 10, 5, 0), 0, 0);

		panel.add(new JLabel(CGHMessages.getMessage(12209)), panelConstraints);

		// T-Threshold textbox
		thresholdTextBox = new CGHTextField();

		panelConstraints = new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 5, 10), 0, 0);
		panel.add(thresholdTextBox, panelConstraints);

		return panel;
	}

	private JPanel getIntervalSelectionPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder(new LineBorder(Color.GRAY, 1), CGHMessages.getMessage(12205)));

		ButtonGroup buttonGroup = new ButtonGroup();
		entireGenome = new JRadioButton(CGHMessages.getMessage(12001));
		addRadioButton(entireGenome, 0, 0, panel, buttonGroup);
		allAberrantIntervals = new JRadioButton(CGHMessages.getMessage(12203));
		addRadioButton(allAberrantIntervals, 0, 1, panel, buttonGroup);
		return panel;
	}

	/**
	 * Button row: a button with message 5022 that stores the settings and closes, the perform
	 * button, and a button that closes without storing.
	 */
	private JPanel getButtonPanel() {

		JPanel panel = null;
		GridBagConstraints panelConstraints = null;

		panel = new JPanel(new GridBagLayout());
		JButton cancelBtn = new JButton(CGHMessages.getMessage(5022));
		cancelBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt){

				// The input-score label is written before validate runs, so it is stored even when
				// validation then fails and the dialog stays open.
				if(correlationScore.isSelected()){
					WorkSpace.getInstance().set(20021,
							"Enrichment of correlation score");
				} else if(expValue.isSelected()){
					WorkSpace.getInstance().set(20021,
							"Enrichment of expression values");
				} else if(externalScores.isSelected()){
					WorkSpace.getInstance().set(20021,
							"Enrichment of external score");
				}
				
				if(validate()){
					setDataInWorkSpace(WorkSpace.getInstance());
					EnrichmentSetupDialog.this.close();
				}				
			}
		});
		panel.add(cancelBtn, new GridBagConstraints(0, 0, 1, 1, 5.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						0, 0, 0, 0), 0, 0));
		performBtn = new JButton(CGHMessages.getMessage(12005));
		// The action command is the localized text of message 12005, which actionPerformed
		// compares case-insensitively to recognize perform.
		performBtn.setActionCommand(CGHMessages.getMessage(12005));
		performBtn.addActionListener(this);

		panelConstraints = new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(
						0, 100, 0, 5), 0, 0);
		panel.add(performBtn, panelConstraints);

		JButton button4 = new JButton(CGHMessages.getMessage(5123));
		button4.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt){
				EnrichmentSetupDialog.this.close();
			}
		});
		panel.add(button4, new GridBagConstraints(2, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(
						0, 0, 0, 0), 0, 0));
		return panel;
	}
	/**
	 * Holds the most recent match table built by the save handler or by actionPerformed.
	 */
	ArrayList<MatchedSampleDataObject> matchSampleList=null;
	private JRadioButton allArrays;
	private JRadioButton selectedArrays;
	private JPanel getArraySelectionPanel(){
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder(new LineBorder(Color.GRAY, 1), CGHMessages.getMessage(12013)));

		ButtonGroup buttonGroup = new ButtonGroup();
		allArrays = new JRadioButton(CGHMessages.getMessage(12014));
		addRadioButton(allArrays, 0, 0, panel, buttonGroup);
		selectedArrays = new JRadioButton(CGHMessages.getMessage(6178));
		addRadioButton(selectedArrays, 0, 1, panel, buttonGroup);
		// Selected arrays is the default; its state is passed as the boolean scope to
		// prepareMatchSampleTable.
		selectedArrays.setSelected(true);


		return panel;
	}

	/**
	 * Builds the attribute combo, a separator and a button row (store-and-close, perform, close).
	 * It assigns the performBtn field that showDataInDialog and the browse handler use.
	 */
	private JPanel getBottomPanel(){

		JPanel mainPanel = new JPanel(new GridBagLayout());

		JPanel panel = null;
		GridBagConstraints panelConstraints = null;



		mainPanel.add(new JLabel(CGHMessages.getMessage(12004)),
				new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
								10, 3, 0, 0), 0, 0));

		comboBox = new JComboBox();
		MicroArrayAttribute[] aspectsOfComparison = CGHUtil.getMicroArrayAttributesForGroupBy();
		// Example: attributes ["Gender", "Sample Name"] select index 1 and set
		// selectedAttributeName to "Sample Name"; with no "Sample Name" the fallback below picks
		// index 0.
		for(int i=0; i<aspectsOfComparison.length;i++){
			comboBox.addItem(aspectsOfComparison[i].getName());
			if("Sample Name".equals(aspectsOfComparison[i].getName())){
				comboBox.setSelectedIndex(i);
				selectedAttributeName=aspectsOfComparison[i].getName();
			}
		}
		if(null == selectedAttributeName && aspectsOfComparison.length>0){
			selectedAttributeName =aspectsOfComparison[0].getName();
		}

		comboBox.setToolTipText(CGHMessages.getMessage(12011));
		// The listener is added after the combo is filled, so filling it and preselecting an item
		// above do not overwrite the default chosen there.
		comboBox.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				JComboBox cb = (JComboBox)evt.getSource();
				String selectedItem = (String)cb.getSelectedItem();
				selectedAttributeName=selectedItem;
			}
		});
		panelConstraints = new GridBagConstraints(1, 0, 2, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
						5, 0, 0, 0), 0, 0);
		mainPanel.add(comboBox, panelConstraints);

		mainPanel.add(new JSeparator(JSeparator.HORIZONTAL), new GridBagConstraints(0, 1, 3, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(
						10, 0, 10, 0), 0, 0));

		panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		final JButton button2 = new JButton(CGHMessages.getMessage(5022));
		// Stores the settings and closes without running anything. For any score source it
		// rebuilds the match table for expt with the current array scope and attribute, then
		// stores the table under 20034 and the attribute under 20012 before the other settings.
		button2.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				if(validate()){
					int nrOfSamples=VALUE_NULL;
					if(null != expt){
						matchSampleList = CGHUtil.prepareMatchSampleTable(expt, selectedArrays.isSelected(),selectedAttributeName);
						if(0!=matchSampleList.size()){
							nrOfSamples=matchSampleList.size();
						}
					}else{
						nrOfSamples=VALUE_NULL;
					}

					if(nrOfSamples > 0 && null != expt){
						MatchedSampleDataObject[] matchSampleArray = matchSampleList.toArray(new MatchedSampleDataObject[0]);
						WorkSpace.getInstance().set(20034,matchSampleArray);
						WorkSpace.getInstance().set(20012,selectedAttributeName);
					}
					setDataInWorkSpace(WorkSpace.getInstance());
					EnrichmentSetupDialog.this.close();
				}
			}
		});



		panelConstraints = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						0, 5, 0, 5), 0, 0);
		panel.add(button2, panelConstraints);
		performBtn = new JButton(CGHMessages.getMessage(12005));
		performBtn.setActionCommand(CGHMessages.getMessage(12005));
		performBtn.addActionListener(this);

		panelConstraints = new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(
						0, 90, 0, 5), 0, 0);
		panel.add(performBtn, panelConstraints);

		JButton cancelBtn = new JButton(CGHMessages.getMessage(5123));
		cancelBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt){
				EnrichmentSetupDialog.this.close();
			}
		});
		panel.add(cancelBtn, new GridBagConstraints(2, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(
						0, 0, 0, 5), 0, 0));

		// The button row spans the three grid columns used by the label, combo and separator.
		mainPanel.add(panel, new GridBagConstraints(0, 2, 3, 1, 1.0, 1.0,
				GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(
						0, 0, 0, 0), 0, 0));

		return mainPanel;
	}


	/**
	 * Places the button at (x, y) with a 5-pixel bottom inset, adds it to the group and registers
	 * the dialog as its listener. Its action command is then its label, which does not match the
	 * perform command, so actionPerformed only updates the browse button for it.
	 */
	private void addRadioButton(JRadioButton radioButton, int x, int y, JPanel panel, ButtonGroup buttonGroup ){
		GridBagConstraints panelConstraints = new GridBagConstraints(x, y, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(
						0, 0, 5, 0), 0, 0);
		panel.add(radioButton, panelConstraints);
		buttonGroup.add(radioButton);
		radioButton.addActionListener(this);
	}

	/**
	 * Implementation for ActionListener interface
	 * */
	public void actionPerformed(final ActionEvent evt) {

		// Only the perform command starts work, and validate must pass first. There are three
		// branches: expression values, external scores and correlation. Each ends by starting a
		// worker that sets key 20153 to "ENRICHMENT" inside doConstruct, just before a command is
		// called.
		final String evtString = evt.getActionCommand();
		if (evtString.equalsIgnoreCase(CGHMessages.getMessage(12005))) {
			if (validate()) {
				String tempCommandStr = "EXPRESSION_AND_EXT_SCORES_ERNENRICHMENT_CALC";
				String corrCommandStr = "CORRELATION_ENRICHMENT_CALC";
				final String importCommandStr = "IMPORT_EXTERNAL_DATA";
				if (!correlationScore.isSelected()) {
					if (expValue.isSelected()) {
						// Same table-building steps as the save handler, so keys 20034 and 20012
						// are set before the match-sample command runs.
						int nrOfSamples=VALUE_NULL;
						if(null != expt){
							matchSampleList = CGHUtil.prepareMatchSampleTable(expt, selectedArrays.isSelected(),selectedAttributeName);
							if(0!=matchSampleList.size()){
								nrOfSamples=matchSampleList.size();
							}
						}else{
							nrOfSamples=VALUE_NULL;
						}

						if(nrOfSamples > 0 && null != expt){
							MatchedSampleDataObject[] matchSampleArray = matchSampleList.toArray(new MatchedSampleDataObject[0]);
							WorkSpace.getInstance().set(20034,matchSampleArray);
							WorkSpace.getInstance().set(20012,selectedAttributeName);
						}


						int dialogResult = JOptionPane.YES_OPTION;
						// With no selected experiment, the method returns here and also skips the
						// browse refresh at the end.
						Experiment selectedExp = WorkSpace.getInstance().getSelectedExperiment();
						if (selectedExp == null)
							return;
						MicroArrayInfo[] arrayList = selectedExp.getSelectedArrays();
						boolean oneHasCgh = false;
						// Stops at the first selected array whose design type equals "cgh",
						// ignoring case.
						for(int i=0;i<arrayList.length;i++){
							if(arrayList[i].getArray().getDesign().getType().equalsIgnoreCase("cgh")){
								oneHasCgh = true;
								break;
							}
						}
						// A confirmation is asked only when no selected array is cgh and aberrant
						// intervals is chosen; any answer other than yes cancels the run. Example:
						// two expression arrays with aberrant intervals and the user picks No
						// means no worker starts.
						if(!oneHasCgh){
							if(allAberrantIntervals.isSelected() ){
								dialogResult = JOptionPane.showConfirmDialog(CGHUIManager.frame,  CGHMessages.getMessage(20095), CGHMessages.getMessage(2004), JOptionPane.YES_NO_OPTION );
							}
						}
						if(dialogResult == JOptionPane.YES_OPTION){
							if(repeatCommandForExpEnrichment()){
								tempCommandStr = "EXPRESSION_AND_EXT_SCORES_ERNENRICHMENT_CALC";
							}
							// Copied to a final local so the anonymous worker can read it; it is
							// stored under 20154 before SHOW_MATCH_SAMPLE_DIALOG is called.
							final String tempCommandStr1 = tempCommandStr;
							GlassPaneSwingWorker worker = new GlassPaneSwingWorker(dlg) {
								public Object doConstruct() {
									WorkSpace.getInstance().set(20153, "ENRICHMENT");
									WorkSpace.getInstance().set(20154, tempCommandStr1);
									EnrichmentSetupDialog.this.callCommand("SHOW_MATCH_SAMPLE_DIALOG");
									return null;
								}
							};
							worker.start();
						}
					} else {
						// External-scores branch: the count starts at 0, so an empty match table
						// stores nothing. The table is built from the experiment in the WorkSpace
						// and the file path under 20022, not from expt.
						int nrOfSamples=0;
						int dialogResult = JOptionPane.YES_OPTION;
						Experiment selectedExp = WorkSpace.getInstance().getSelectedExperiment();
						if (selectedExp == null)
							return;
						String extFile = (String) WorkSpace.getInstance().get(20022);
						matchSampleList = CGHUtil.prepareMatchSampleTable(selectedExp, selectedArrays.isSelected(),selectedAttributeName,extFile);
						// Logs each matched row at debug level.
						for(MatchedSampleDataObject o:matchSampleList){
							objLogger.debug(o.toString());
						}
						if(0!=matchSampleList.size()){
							nrOfSamples=matchSampleList.size();
						}
						if(nrOfSamples > 0){
							MatchedSampleDataObject[] matchSampleArray = matchSampleList.toArray(new MatchedSampleDataObject[0]);
							WorkSpace.getInstance().set(20034,matchSampleArray);
							WorkSpace.getInstance().set(20012,selectedAttributeName);
						}
						MicroArrayInfo[] arrayList = selectedExp.getSelectedArrays();
						boolean oneHasCgh = false;
						for(int i=0;i<arrayList.length;i++){
							if(arrayList[i].getArray().getDesign().getType().equalsIgnoreCase("cgh")){
								oneHasCgh = true;
								break;
							}
						}
						if(!oneHasCgh){
							if(allAberrantIntervals.isSelected() ){
								dialogResult = JOptionPane.showConfirmDialog(CGHUIManager.frame,  CGHMessages.getMessage(20095), CGHMessages.getMessage(2004), JOptionPane.YES_NO_OPTION );
							}
						}
						if(dialogResult == JOptionPane.YES_OPTION){
							GlassPaneSwingWorker worker = new GlassPaneSwingWorker(dlg) {
								public Object doConstruct() {
									WorkSpace.getInstance().set(20153, "ENRICHMENT");
									WorkSpace.getInstance().set(20154, importCommandStr);
									EnrichmentSetupDialog.this.callCommand("SHOW_MATCH_SAMPLE_DIALOG");
									return null;
								}
							};
							worker.start();
						}

					}
				} else {
					// Uses the repeat command only when the fields equal the previous run and key
					// 20081 holds false.
					if(repeatCommandForCorrEnrichment()) {
						corrCommandStr = "CORRELATION_ENRICHMENT_CALC_REPEAT";
					}
					final String corrCommandStr1 = corrCommandStr;
					GlassPaneSwingWorker worker = new GlassPaneSwingWorker(dlg) {
						public Object doConstruct() {
							WorkSpace.getInstance().set(20153, "ENRICHMENT");
							EnrichmentSetupDialog.this.callCommand(corrCommandStr1);  
							return null;
						}
					};
					worker.start();

				}
			}

		}

		// Runs for every event, including radio clicks, so the browse button follows the
		// external-scores selection.
		if(externalScores.isSelected()){
			browseBtn.setEnabled(true);
		}else{
			browseBtn.setEnabled(false);
		}
	}
	/**
	 * True only when the stored source is expression values and checkEnrichParams finds no change.
	 */
	private boolean repeatCommandForExpEnrichment() {
		if ("Enrichment of expression values".equals(
				WorkSpace.getInstance().get(20021))) {
			if(checkEnrichParams()){
				return true;
			}
		} else {
			objLogger.debug("CGHConstants.ENRICHMENT_EXPRESSION.equals(ws.get(CGHWorkspaceKeys.INTPUT_SCORES)) returns false");
		}
		return false;
	}
	/**
	 * Besides the parameter match, requires key 20081 to hold a non-null false; null counts as
	 * changed.
	 */
	private boolean repeatCommandForCorrEnrichment() {
		WorkSpace ws =  WorkSpace.getInstance();
		if ("Enrichment of correlation score".equals(ws.get
				(20021))) {
			if(checkEnrichParams()){
				Boolean corResChanged = (Boolean)ws.get(20081);
				if(corResChanged != null && !corResChanged.booleanValue()){
					return true;
				}else{
					objLogger.debug("if(corResChanged != null && !corResChanged.booleanValue()) returns false");
				}
			}
		} else {
			objLogger.debug("CGHConstants.ENRICHMENT_CORRELATION.equals(ws.get(CGHWorkspaceKeys.INTPUT_SCORES)) returns false");
		}
		return false;
	}

	/**
	 * True when the maximum length, the threshold, the interval selection and the sample set all
	 * equal the values stored from the previous run. An empty field makes Float.valueOf throw, so
	 * this relies on validated text; an empty threshold counts as changed.
	 */
	private boolean checkEnrichParams(){
		WorkSpace ws =  WorkSpace.getInstance();
		Float maxSegLenInWS = ((Float)ws.get(20023));
		// Float.equals compares the float values, so stored 10.0f matches field text "10" or
		// "10.0".
		if(maxSegLenInWS != null && maxSegLenInWS.equals(Float.valueOf(maxIntervalLengthText.getText())) ){
			Float tThreshInWS = (Float) ( (ws.get(20024)));
			if(tThreshInWS != null && thresholdTextBox.getText().length()>0 && tThreshInWS.equals(Float.valueOf(thresholdTextBox.getText())) ){

				String oldIntervalSelection = ((String)ws.get( 20025 ) );

				// Stays empty if neither scope button is selected, which never equals a stored
				// label.
				String currentIntervalSelection = "";
				if( entireGenome.isSelected() ){
					currentIntervalSelection = "Entire Genome";
				} else if( allAberrantIntervals.isSelected() ){
					currentIntervalSelection = "All aberrant intervals";
				}

				if(oldIntervalSelection != null && currentIntervalSelection.equalsIgnoreCase(oldIntervalSelection)){
					// Needs both the analyzer under 20014 and the data under 20070; the analyzer's
					// previous array names are compared with the current sample names.
					CghExpEnrichmentAnalyzer enrichInWS =  (CghExpEnrichmentAnalyzer) ws.get(20014);
					CGHExpData ad = (CGHExpData)ws.get(20070);
					if(enrichInWS != null && ad != null && sameArraySet(enrichInWS.getPreviousArrays(),ad)){
						return true;
					}else{
						objLogger.debug("if(enrichInWS != null && ad != null && sameArraySet(enrichInWS.getPreviousArrays(), ad)) returns false");
					}
				} else{
					objLogger.debug("if(oldIntervalSelection != null && currentIntervalSelection.equalsIgnoreCase(oldIntervalSelection))");
				}
			} else {
				objLogger.debug("if (ENRICH_THRESH != null && ENRICH_THRESH.equals(Float.valueOf(thresholdTextBox.getText()))) returns false");
			}
		} else {
			objLogger.debug("if (ENRICH_MAXLEN != null && ENRICH_MAXLEN.equals(Integer.valueOf(maxIntervalLengthText.getText()))) returns false");
		}
		return false;
	}
	/**
	 * Gathers the CGH sample names followed by the expression sample names into one array sized to
	 * their total. A missing input or a BadDesignException counts as a different set.
	 */
	private boolean sameArraySet(String[] sampleNames1, CGHExpData expData){

		if (sampleNames1 == null || expData == null || expData.cghArrayData == null || expData.expArrayData == null) {
			return false;
		}
		int i = 0;
		String [] sampleNames2 = new String[expData.cghArrayData.getNumOfSamples() + expData.expArrayData.getNumOfSamples()];
		try {
			ArrayData cghAd = expData.cghArrayData;
			for (int ii = 0; ii < cghAd.getNumOfSamples(); ii++) {
				sampleNames2[i++] = cghAd.getSampleName(ii);
			}
			ArrayData expAd = expData.expArrayData;
			for (int ii = 0; ii < expAd.getNumOfSamples(); ii++) {
				sampleNames2[i++] = expAd.getSampleName(ii);
			}
		} catch(BadDesignException e){
			EnrichmentSetupDialog.objLogger.fatal(new CGHException(1001, e).toString());
			return false;
		}

		return isSameArrayss(sampleNames1, sampleNames2);
	}
	/**
	 * Requires equal lengths and that each name in sa2 appears in sa1; order does not matter.
	 * Example: sa1 ["a","b"] and sa2 ["a","a"] return true, while sa1 ["a","a"] and sa2 ["a","b"]
	 * return false because "b" is missing.
	 */
	private boolean isSameArrayss(String [] sa1, String [] sa2){
		if (sa1.length != sa2.length) {
			return false;
		}
		for (int i = 0; i < sa2.length; i++) {
			boolean found = false;
			for (int ii = 0; ii < sa1.length; ii++) {
				if (sa2[i].equals(sa1[ii])) {
					found = true;
					break;
				}
			}
			if (!found) {
				return false;
			}
		}
		return true;
	}
	/**
	 * Returns false when the length is not numeric or negative, when the user declines the
	 * above-ceiling prompt, or when a non-empty threshold is not numeric. A length that fails to
	 * parse leaves the value at 0, so the range checks below pass, yet the result is still false.
	 * The ceiling comes from the ENRICHMENT_MAX_LENGTH_CEIL property with a fallback of 10.
	 */
	private boolean validate(){
		boolean validate = true;
		double maxIntervalLengthValue = 0;
		String  maxIntervalLenText = maxIntervalLengthText.getText();
		try {
			maxIntervalLengthValue = (float) Float.parseFloat(maxIntervalLenText);
		}catch (Exception e){
			JOptionPane.showMessageDialog(dlg, CGHMessages.getPattern(20094,new String[] {maxIntervalLengthText.getText()})
					, CGHMessages.getMessage(2), JOptionPane.ERROR_MESSAGE);
			maxIntervalLengthText.requestFocus();
			maxIntervalLengthText.selectAll();
			validate = false;
		}
		if(maxIntervalLengthValue < 0){
			JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getPattern(20098,
					new String[] {CGHUtil.getProperty("ENRICHMENT_MAX_LENGTH_CEIL",10)+""}), CGHMessages.getMessage(2), JOptionPane.ERROR_MESSAGE);
			maxIntervalLengthText.requestFocus();
			maxIntervalLengthText.selectAll();
			validate = false;
		}else if(maxIntervalLengthValue > CGHUtil.getProperty("ENRICHMENT_MAX_LENGTH_CEIL",10) && entireGenome.isSelected()){
			int option = JOptionPane.showConfirmDialog(CGHUIManager.frame, CGHMessages.getPattern(21065,
					new String[] {CGHUtil.getProperty("ENRICHMENT_MAX_LENGTH_CEIL",10)+""}), CGHMessages.getMessage(2004),
					 JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
			if(option==JOptionPane.YES_OPTION){
				validate = true;
			}else{
				maxIntervalLengthText.requestFocus();
				maxIntervalLengthText.selectAll();
				validate = false;
			}
		}
		// The threshold is optional and only its number format is checked; the parsed value is not
		// kept.
		if(thresholdTextBox.getText().length()>0){
			try {
				double  thresholdBoxValue = Double.parseDouble(thresholdTextBox.getText());

			} catch (NumberFormatException nfe){
				JOptionPane.showMessageDialog(dlg, CGHMessages.getPattern(20094,new String[] {thresholdTextBox.getText()})
						, CGHMessages.getMessage(2), JOptionPane.ERROR_MESSAGE);
				return false;
			}

		}
		return validate;
	}

}
