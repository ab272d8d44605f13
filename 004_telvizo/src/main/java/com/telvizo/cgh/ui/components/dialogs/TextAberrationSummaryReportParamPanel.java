/*
 * A Swing parameter panel for a text aberration summary report. The user picks a report type
 * (probe, interval or complete), an output format (whole genome or per chromosome), an .xls output
 * path and three options, and each choice is written into the current workflow's parameter set
 * through CGHUtil.saveParameterInCurrentWorkflow. Stored values are read back by initParamValue,
 * which runs from the constructor and again from getPanelParameter, and it writes defaults for
 * keys that are missing. Radio buttons report to actionPerformed, which maps the button text to a
 * stored key. Checkboxes and the path field save from their own listeners, and user edits set
 * dirty and notify the manager when one is attached.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.ParameterSet;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.filechooser.FileFilter;

/**
 * Acts as its own ActionListener for all five radio buttons; addRadioButton registers it.
 */
public class TextAberrationSummaryReportParamPanel extends AbstractIParameterDialog implements ActionListener {

	/**
	 * Report-type radio buttons; probeBased, intervalBased and complete share one ButtonGroup, so
	 * at most one is selected.
	 */
	private JRadioButton probeBased;
	private JRadioButton intervalBased;
	/**
	 * Output-format radio buttons in a second ButtonGroup; chrWise is disabled whenever
	 * intervalBased is selected.
	 */
	private JRadioButton wholeGenome;
	private JRadioButton chrWise;
	private JTextField pathTextField;
	private JCheckBox fileoverwrite;
	private JRadioButton complete; 
	
	private JButton browseButton;

	/**
	 * Supplies the button labels, and actionPerformed compares action commands against these same
	 * messages, so labels and matching stay in step.
	 */
	private CGHUIManager uimanager = CGHUIManager.getInstance();
	private ParameterDialogManager mgr;
	/**
	 * Set on user edits; validateParmeters only rejects an invalid path while this is true, and
	 * setDirty lets the owner clear it.
	 */
	private boolean dirty;
	private WorkSpace ws = WorkSpace.getInstance();
	/**
	 * Filled by validate when CGHUtil.validatePath or the folder check fails, and keeps its last
	 * value after a later success.
	 */
	private String errorString;
	
	private JCheckBox generateReportPerSample;
	private JCheckBox isFlatIntevalChk;
	

	/**
	 * initParamValue dereferences the components created by init, so createUI must have built them
	 * before it runs.
	 */
	public TextAberrationSummaryReportParamPanel() {
		super();
		createUI();
		initParamValue();
	}

	/**
	 * Each checkbox listener saves its state as the string "true" or "false", sets dirty and
	 * notifies the manager when it is not null.
	 */
	@Override
	public void initListeners() {
		// The path is normalised and saved only when the field loses focus, not on every
		// keystroke.
		pathTextField.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				textFieldFocusLost();
			}
		});
		browseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				popupFileChooser(pathTextField);
			}
		});
		fileoverwrite.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				CGHUtil.saveParameterInCurrentWorkflow(442,
						"TEXT_ABERRATION_FILE_OVER_WRITE",
						"TEXT_ABERRATION_FILE_OVER_WRITE", "boolean", Boolean
								.toString(fileoverwrite.isSelected()));
				dirty = true;
				if (mgr != null)
					mgr.notifyParamterChange();
			}
		});

		generateReportPerSample.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// The warning appears only when the box is being checked; unchecking saves
				// silently.
				if (generateReportPerSample.isSelected()) {
					JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(31767),
							"Warning...", JOptionPane.WARNING_MESSAGE);
				}
				CGHUtil.saveParameterInCurrentWorkflow(443,
						"EXECUTE_WF_PER_ARRAY", "EXECUTE_WF_PER_ARRAY",
						"boolean", Boolean.toString(generateReportPerSample.isSelected()));
				dirty = true;
				if (mgr != null)
					mgr.notifyParamterChange();
			}
		});
		
		isFlatIntevalChk.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				CGHUtil.saveParameterInCurrentWorkflow(445,
						"INTERVAL_REPORT_IS_FLAT", "INTERVAL_REPORT_IS_FLAT",
						"boolean", Boolean.toString(isFlatIntevalChk.isSelected()));
				dirty = true;
				if (mgr != null)
					mgr.notifyParamterChange();
				
			}
		});

	}

	/**
	 * Trims the text and appends ".xls" unless it already ends in "xls" or "XLS", e.g.
	 * "C:\out\summary" becomes "C:\out\summary.xls"; blank text is saved as an empty path.
	 */
	private void textFieldFocusLost() {
		String filePath = pathTextField.getText().trim();
		if (filePath != null && filePath.length() > 0) {
			if (!filePath.endsWith("xls") && !filePath.endsWith("XLS")) {
				filePath += ".xls";
			}
		} else
			filePath = "";
		pathTextField.setText(filePath);
		saveReportName(filePath);
	}

	/**
	 * Lays out three columns: report type at x 0 and format at x 1, each spanning two rows, and
	 * the file panel at x 2 anchored to the top right.
	 */
	public void init(JPanel jContentPane) {
		JPanel jPanel = null;
		jContentPane.setLayout(new GridBagLayout());
		jContentPane.add(getReportTypePanel(), new GridBagConstraints(0, 0, 1, 2, 0.5, 0.5, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(0, 10, 0, 0), 0, 0));
		jContentPane.add(getReportOutputFormatPanel(), new GridBagConstraints(1, 0, 1, 2, 0.5, 0.5,
				GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 10, 0, 0), 0, 0));
		jContentPane.add(getFileSelectionPanel(), new GridBagConstraints(2, 0, 1, 1, 0.5, 0.5, GridBagConstraints.NORTHEAST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));

	}

	private JPanel getReportOutputFormatPanel() {
		JPanel reportOutputFormatPanel = new JPanel(new GridBagLayout());
		reportOutputFormatPanel.setBorder(BorderFactory.createTitledBorder(new LineBorder(Color.GRAY, 1), uimanager.getMessage(21357)));
		ButtonGroup group = new ButtonGroup();

		wholeGenome = new JRadioButton(uimanager.getMessage(21360));
		wholeGenome.setToolTipText(uimanager.getMessage(21364));
		addRadioButton(wholeGenome, 0, 0, reportOutputFormatPanel, group);

		chrWise = new JRadioButton(uimanager.getMessage(21361));
		chrWise.setToolTipText(uimanager.getMessage(21365));
		addRadioButton(chrWise, 0, 1, reportOutputFormatPanel, group);
		return reportOutputFormatPanel;
	}

	private JPanel getReportTypePanel() {

		JPanel reportTypePanel = new JPanel(new GridBagLayout());
		reportTypePanel.setBorder(BorderFactory.createTitledBorder(new LineBorder(Color.GRAY, 1), uimanager.getMessage(21356)));
		ButtonGroup group = new ButtonGroup();

		probeBased = new JRadioButton(uimanager.getMessage(21358));
		addRadioButton(probeBased, 0, 0, reportTypePanel, group);

		intervalBased = new JRadioButton(uimanager.getMessage(21359));
		addRadioButton(intervalBased, 0, 1, reportTypePanel, group);
		
		complete = new JRadioButton(uimanager.getMessage(21369));
		addRadioButton(complete, 0, 2, reportTypePanel, group);
		
		
		return reportTypePanel;
	}

	/**
	 * Builds the path field and browse button in row 0, the overwrite and flat-interval checkboxes
	 * side by side in row 1, and the per-array checkbox in row 2; it also creates the fields that
	 * initListeners and initParamValue use.
	 */
	private JPanel getFileSelectionPanel() {
		JPanel panel = null;
		panel = new JPanel(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder(new LineBorder(Color.GRAY, 1), uimanager.getMessage(21362)));
		pathTextField = new JTextField();
		// Fixes both the minimum and the preferred size at 250 by 22 so GridBagLayout does not
		// collapse the field when the dialog is narrow.
		Dimension dim = new Dimension(250, 22);
		pathTextField.setMinimumSize(dim);
		pathTextField.setPreferredSize(dim);
		GridBagConstraints pathTextFieldConstraint = new GridBagConstraints(0, 0, 1, 1, 0, 0,
				GridBagConstraints.SOUTHEAST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 5), 0, 0);
		panel.add(pathTextField, pathTextFieldConstraint);
		browseButton = new JButton(CGHMessages.getMessage(5131));
		GridBagConstraints browseButtonConstraint = new GridBagConstraints(1, 0, 1, 1, 0, 0,
				GridBagConstraints.SOUTHEAST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 10), 0, 0);
		panel.add(browseButton, browseButtonConstraint);
		
		
		JPanel checkboxpanel = new JPanel();
	    checkboxpanel.setLayout(new FlowLayout());
	
	    
		fileoverwrite = new JCheckBox();
		fileoverwrite.setText("Overwrite if file exists");
		fileoverwrite.setVisible(true);
	
		
		checkboxpanel.add(fileoverwrite);
		
		isFlatIntevalChk = new JCheckBox();
		isFlatIntevalChk.setText("Report Flat Intervals.");
		isFlatIntevalChk.setVisible(true);
		
		checkboxpanel.add(isFlatIntevalChk);
		

		GridBagConstraints fileoverwriteConstraint = new GridBagConstraints(0, 1, 1, 1, 0, 0,
				GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0);
		panel.add(checkboxpanel, fileoverwriteConstraint);
		
		generateReportPerSample = new JCheckBox();
		generateReportPerSample.setText("Generate report per array.");
		generateReportPerSample.setVisible(true);
		GridBagConstraints generatePerArrayConstraint = new GridBagConstraints(0, 2, 1, 1, 0, 0,
				GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0);
		panel.add(generateReportPerSample, generatePerArrayConstraint);

		return panel;
	
	}

	/**
	 * Sets the action command to the button's own label so actionPerformed can identify the button
	 * by comparing the command with the message that produced the label.
	 */
	private void addRadioButton(JRadioButton button, int posX, int posY, JPanel panel, ButtonGroup group) {
		panel.add(button, new GridBagConstraints(posX, posY, 1, 1, 0.4, 0.4, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		group.add(button);
		button.addActionListener(this);
		button.setActionCommand(button.getText());
	}

	/**
	 * Opens in the directory from the stored TEXT_REPORT_FILE_PATH and lists only folders and
	 * files ending in xls. On approval it applies the same ".xls" suffix rule as
	 * textFieldFocusLost, saves the path and returns true; on cancel nothing changes and it
	 * returns false.
	 */
	private boolean popupFileChooser(JTextField field) {
		String currentPath = CGHUtil.getParameterValueofCurrentWorkflow("TEXT_REPORT_FILE_PATH");
		JFileChooser fchooser = new JFileChooser(currentPath);
		fchooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fchooser.setMultiSelectionEnabled(false);
		fchooser.setFileFilter(new FileFilter() {
			public boolean accept(File f) {
				String name = f.getName().toLowerCase();
				if ((f.isDirectory() || (f.isFile() && (name.endsWith("xls") || name.endsWith("XLS"))))) {
					return true;
				}
				return false;
			}

			public String getDescription() {
				return "Excel Files";
			}
		});
		fchooser.setMultiSelectionEnabled(false);

		if (fchooser.showOpenDialog(CGHUIManager.frame) == JFileChooser.APPROVE_OPTION) {
			String reportPath = fchooser.getSelectedFile().getAbsolutePath();

			if (!reportPath.endsWith("xls") && !reportPath.endsWith("XLS")) {
				reportPath += ".xls";
			}
			field.setText(reportPath);
			saveReportName(pathTextField.getText().trim());
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Enforces the interval rule first, then saves the key for whichever button fired. setSelected
	 * does not fire action events, so the forced whole-genome choice is stored by saveType's own
	 * format correction and not by this method.
	 */
	public void actionPerformed(ActionEvent e) {

		String sCmd = e.getActionCommand();
			
		if(intervalBased.isSelected()){
			wholeGenome.setSelected(true);
			chrWise.setEnabled(false);
		}else{
			chrWise.setEnabled(true);
		}

		// Each branch compares against the same message used as the button label; a command
		// matching none of them saves nothing.
		if (sCmd.equalsIgnoreCase(uimanager.getMessage(21360)))
			saveFormat("wholeGenome");
		else if (sCmd.equalsIgnoreCase(uimanager.getMessage(21361)))
			saveFormat("perChromosome");
		else if (sCmd.equalsIgnoreCase(uimanager.getMessage(21358)))
			saveType("probeBased");
		else if (sCmd.equalsIgnoreCase(uimanager.getMessage(21359)))
			saveType("intervalBased");
		else if (sCmd.equalsIgnoreCase(uimanager.getMessage(21369)))
			saveType("completeReport");
	}

	/**
	 * Loads TEXT_REPORT_FILE_PATH, TEXT_REPORT_FORMAT, TEXT_REPORT_TYPE and the three boolean keys
	 * into the controls. A missing or empty value selects a default and writes that default back,
	 * so a fresh workflow ends up with a complete parameter set.
	 */
	@Override
	public void initParamValue() {

		// check file path
		if (pathTextField.isFocusOwner()) {
			browseButton.setFocusable(true);
			textFieldFocusLost();
		}

		String filePath = CGHUtil.getParameterValueofCurrentWorkflow("TEXT_REPORT_FILE_PATH");

		if (filePath != null && filePath.length() > 0)
			pathTextField.setText(filePath);
		else
			pathTextField.setText("");

		// check report format
		String reportFormat = CGHUtil.getParameterValueofCurrentWorkflow("TEXT_REPORT_FORMAT");
		// A stored value matching neither "wholeGenome" nor "perChromosome" leaves the format
		// buttons as they were.
		if (reportFormat != null && reportFormat.length() > 0) {
			if (reportFormat.equalsIgnoreCase("wholeGenome"))
				wholeGenome.setSelected(true);
			else if (reportFormat.equalsIgnoreCase("perChromosome"))
				chrWise.setSelected(true);
		} else {
			wholeGenome.setSelected(true);
			saveFormat("wholeGenome");
		}
		
		//check report type
		String reportType = CGHUtil.getParameterValueofCurrentWorkflow("TEXT_REPORT_TYPE");
		// An unrecognised stored type leaves the type buttons as they were.
		if (reportType != null && reportType.length() > 0) {
			if (reportType.equalsIgnoreCase("probeBased")){
				probeBased.setSelected(true);
			}else if (reportType.equalsIgnoreCase("intervalBased")){
				intervalBased.setSelected(true);
			}else if(reportType.equalsIgnoreCase("completeReport")){
				complete.setSelected(true);
			}
		} else {
			intervalBased.setSelected(true);
			saveType("intervalBased");
		}
		
		// Repeats actionPerformed's rule so the loaded state honours it: interval-based forces
		// whole genome and disables per chromosome.
		if(intervalBased.isSelected()){
			wholeGenome.setSelected(true);
			chrWise.setEnabled(false);
		}else
			chrWise.setEnabled(true);
		
		//select overwrite 
		String isOverwrite = CGHUtil.getParameterValueofCurrentWorkflow("TEXT_ABERRATION_FILE_OVER_WRITE");
		// Overwrite defaults to checked, while per-array and flat intervals default to unchecked,
		// and each default is saved back to the workflow.
		if(isOverwrite != null && isOverwrite.length() > 0)
			fileoverwrite.setSelected(Boolean.parseBoolean(isOverwrite));
		else{
			fileoverwrite.setSelected(true);
			CGHUtil.saveParameterInCurrentWorkflow(442,
					"TEXT_ABERRATION_FILE_OVER_WRITE",
					"TEXT_ABERRATION_FILE_OVER_WRITE", "boolean", "true");
		}
		
		String isPerSampleReport = CGHUtil.getParameterValueofCurrentWorkflow("EXECUTE_WF_PER_ARRAY");
		if (isPerSampleReport != null && isPerSampleReport.length() > 0) {
			generateReportPerSample.setSelected(Boolean.parseBoolean(isPerSampleReport));
		} else {
			generateReportPerSample.setSelected(false);
			CGHUtil.saveParameterInCurrentWorkflow(442,
					"EXECUTE_WF_PER_ARRAY", "EXECUTE_WF_PER_ARRAY",
					"boolean", "false");
		}
		
	
		String isIntervalReportFlat = CGHUtil.getParameterValueofCurrentWorkflow("INTERVAL_REPORT_IS_FLAT");
		if(isIntervalReportFlat != null && isIntervalReportFlat.length() > 0){
			isFlatIntevalChk.setSelected(Boolean.parseBoolean(isIntervalReportFlat));
		}else{
			isFlatIntevalChk.setSelected(false);
			CGHUtil.saveParameterInCurrentWorkflow(445,
					"INTERVAL_REPORT_IS_FLAT", "INTERVAL_REPORT_IS_FLAT",
					"boolean", "false");
		}
	}
	
	/**
	 * Writes the path, and sets dirty and notifies the manager, only when it differs from the
	 * TEXT_REPORT_FILE_PATH in the parameter set at index 1 of the selected workflow's ids. It
	 * then always re-saves format and type from the current radio selection.
	 */
	protected void saveReportName(String reportName) {
		objLogger.debug("TextAberrationSummaryReportParamPanel.saveReportName()" + reportName);

		pathTextField.setText(reportName);
		int[] paramIds = ws.getSelectedWorkflow().getParamsetId();
		ParameterSet ps = ws.getWorkflows().getParameterSet(paramIds[1]);
		ParameterSet.Parameter p = ps.getParameterList().get("TEXT_REPORT_FILE_PATH");
		String value = null;
		if (null != p) {
			value = (String) p.getValue();
		}
		if (null == value || !reportName.equals(value)) {
			dirty = true;
			CGHUtil.saveParameterInCurrentWorkflow(441,
					"TEXT_REPORT_FILE_PATH", "TEXT_REPORT_FILE_PATH", "String",
					reportName);
			if (mgr != null)
				mgr.notifyParamterChange();
			objLogger.debug("saved TEXT_REPORT_FILE_PATH as " + reportName);
		}
		if (wholeGenome.isSelected()) {
			CGHUtil.saveParameterInCurrentWorkflow(442,
					"TEXT_REPORT_FORMAT", "TEXT_REPORT_FORMAT", "String",
					"wholeGenome");
			objLogger.debug("saved TEXT_REPORT_FORMAT as wholeGenome");
		} else {
			CGHUtil.saveParameterInCurrentWorkflow(442,
					"TEXT_REPORT_FORMAT", "TEXT_REPORT_FORMAT", "String",
					"perChromosome");
			objLogger
					.debug("saved TEXT_REPORT_FORMAT as perChromosome");
		}
		
		// The final else also covers the case where no type button is selected, which is saved as
		// "completeReport".
		if(probeBased.isSelected()){
			CGHUtil.saveParameterInCurrentWorkflow(444,
					"TEXT_REPORT_TYPE", "TEXT_REPORT_TYPE", "String",
					"probeBased");
			objLogger.debug("saved TEXT_REPORT_TYPE as probeBased");
		}else if(intervalBased.isSelected()){
			CGHUtil.saveParameterInCurrentWorkflow(444,
					"TEXT_REPORT_TYPE", "TEXT_REPORT_TYPE", "String",
					"intervalBased");
			objLogger.debug("saved TEXT_REPORT_TYPE as intervalBased");
		}
		
		else {
			CGHUtil.saveParameterInCurrentWorkflow(444,
					"TEXT_REPORT_TYPE", "TEXT_REPORT_TYPE", "String",
					"completeReport");
			objLogger.debug("saved TEXT_REPORT_TYPE as completeReport");
		}
		
	}

	/**
	 * Compares with the stored TEXT_REPORT_FORMAT and saves, marks dirty and notifies only when
	 * the value is absent or different, so repeated clicks on the same button do nothing.
	 */
	public void saveFormat(String format) {
		int[] paramIds = ws.getSelectedWorkflow().getParamsetId();
		ParameterSet ps = ws.getWorkflows().getParameterSet(paramIds[1]);
		ParameterSet.Parameter p = ps.getParameterList().get("TEXT_REPORT_FORMAT");
		String value = null;
		if (null != p) {
			value = (String) p.getValue();
		}
		if (null == value || !format.equals(value)) {
			dirty = true;
			CGHUtil.saveParameterInCurrentWorkflow(442,
					"TEXT_REPORT_FORMAT", "TEXT_REPORT_FORMAT", "String", format);
			if (mgr != null)
				mgr.notifyParamterChange();
			objLogger.debug("saved TEXT_REPORT_FORMAT as " + format);
		}
	}
	
	/**
	 * Saves the type with the same compare-then-save rule as saveFormat; choosing "intervalBased"
	 * also rewrites a stored "perChromosome" format to "wholeGenome" without touching dirty.
	 */
	public void saveType(String type) {
		int[] paramIds = ws.getSelectedWorkflow().getParamsetId();
		ParameterSet ps = ws.getWorkflows().getParameterSet(paramIds[1]);
		ParameterSet.Parameter p = ps.getParameterList().get("TEXT_REPORT_TYPE");
		String value = null;
		if (null != p) {
			value = (String) p.getValue();
		}
		if (null == value || !type.equals(value)) {
			dirty = true;
			CGHUtil.saveParameterInCurrentWorkflow(444,
					"TEXT_REPORT_TYPE", "TEXT_REPORT_TYPE", "String", type);
			if (mgr != null)
				mgr.notifyParamterChange();
			objLogger.debug("saved TEXT_REPORT_TYPE as " + type);
		}
		// interval based reports only support the whole genome format
		if(type.equalsIgnoreCase("intervalBased")){
			p = ps.getParameterList().get("TEXT_REPORT_FORMAT");
			// The stored format is cast to String, so a non-string value would raise
			// ClassCastException here.
			if(p!= null && (((String)p.getValue()).equalsIgnoreCase("perChromosome")) ){
				
				CGHUtil.saveParameterInCurrentWorkflow(442,
						"TEXT_REPORT_FORMAT", "TEXT_REPORT_FORMAT", "String", "wholeGenome");
				
			}
			
		}

	}
	
	/**
	 * An empty value returns false without setting errorString. CGHUtil.validatePath is passed the
	 * overwrite flag and yields an array whose first element is a Boolean verdict and whose second
	 * is the error message; a null array also fails. A valid path is saved in absolute form
	 * through saveReportName.
	 */
	private boolean validate(String value,boolean isPerChromosome) {
		
		if (value.length() <= 0) {
			return false;
		}
		Object[] val = CGHUtil.validatePath(value, fileoverwrite.isSelected());
		if (val != null) {
			if (val[0] == null || !(Boolean) val[0]) {
				errorString = (String) val[1];
				return false;
			} else {
				// without overwrite, an existing per-chromosome report folder is an error
				if(!fileoverwrite.isSelected() && isPerChromosome){
					// Derives the per-chromosome output folder by cutting at the last dot and
					// adding a suffix, e.g. "C:\out\sum.xls" becomes
					// "C:\out\sum_ProbeBasedReport"; if that folder exists, validation fails with
					// a message naming it.
					String textReportFolder = value;
					if(textReportFolder.lastIndexOf(".")!=-1)
					textReportFolder = textReportFolder.substring(0,textReportFolder.lastIndexOf("."));
					textReportFolder+="_ProbeBasedReport";
					File file = new File(textReportFolder);
					if(file.exists() && file.isDirectory()){
						String name = file.getName();
						errorString =  CGHMessages.getPattern(31752,new String[] {name});
						return false;
					}
				}
				
				saveReportName(new File(value).getAbsolutePath());
				return true;
			}
		}
		return false;
	}

	/**
	 * Resets only overwrite, path, format and type in the workflow. The per-array and
	 * flat-interval keys and the on-screen controls are left unchanged until initParamValue runs
	 * again.
	 */
	@Override
	public void resetPanelParameter() {
		CGHUtil.saveParameterInCurrentWorkflow(442,
				"TEXT_ABERRATION_FILE_OVER_WRITE",
				"TEXT_ABERRATION_FILE_OVER_WRITE", "boolean", "true");
		CGHUtil
				.saveParameterInCurrentWorkflow(441,
						"TEXT_REPORT_FILE_PATH", "TEXT_REPORT_FILE_PATH", "String",
						"");
		CGHUtil
				.saveParameterInCurrentWorkflow(442,
						"TEXT_REPORT_FORMAT", "TEXT_REPORT_FORMAT", "String",
						"wholeGenome");
		CGHUtil.saveParameterInCurrentWorkflow(444,
				"TEXT_REPORT_TYPE", "TEXT_REPORT_TYPE", "String",
				"intervalBased");
		
	}

	/**
	 * The format is read before validate, because validate calls saveReportName, which re-saves
	 * the format from the radio buttons. An invalid path fails only while the panel is dirty;
	 * after that a non-empty stored path and non-null format and type are still required.
	 */
	@Override
	public boolean validateParmeters() {
		
		String textReportFormat = CGHUtil.getParameterValueofCurrentWorkflow("TEXT_REPORT_FORMAT");
		boolean isPerChromosome =false;
		if(textReportFormat!=null && textReportFormat.equalsIgnoreCase("perChromosome") )
			isPerChromosome = true;
		
		if (!validate(pathTextField.getText().trim(), isPerChromosome) && isDirty())
			return false;
		String file = CGHUtil.getParameterValueofCurrentWorkflow("TEXT_REPORT_FILE_PATH");
		if (file == null || file.length() <= 0)
			return false;
		if (textReportFormat == null)
			return false;
		String textReportType = CGHUtil.getParameterValueofCurrentWorkflow("TEXT_REPORT_TYPE");
		if (textReportType == null)
			return false;
		
		return true;
	}
	
	
	/**
	 * Unlike validateParmeters, the path check fails the run regardless of dirty, so a path that
	 * has since become invalid on disk still blocks execution.
	 */
	@Override
	public boolean validateParmetersOnRun() {

		String textReportFormat = CGHUtil.getParameterValueofCurrentWorkflow("TEXT_REPORT_FORMAT");
		boolean isPerChromosome =false;
		if(textReportFormat!=null && textReportFormat.equalsIgnoreCase("perChromosome") )
			isPerChromosome = true;
		
		if (!validate(pathTextField.getText().trim(), isPerChromosome))
			return false;
		String file = CGHUtil.getParameterValueofCurrentWorkflow("TEXT_REPORT_FILE_PATH");
		if (file == null || file.length() <= 0)
			return false;
		if (textReportFormat == null)
			return false;
		String textReportType = CGHUtil.getParameterValueofCurrentWorkflow("TEXT_REPORT_TYPE");
		if (textReportType == null)
			return false;
		
		return true;
	}
	
	
	@Override
	public String getAlgorithmName() {
		return CGHMessages.getMessage(30237);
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
	public JPanel getPanelOkCancel() {
		return null;
	}

	@Override
	public JPanel getPanelDescription() {
		return CGHUtil.createDescriptionPanel(CGHMessages.getMessage(30632));
	}

	/**
	 * Reloads from the workflow each time the panel is requested, so values changed elsewhere
	 * since construction are shown; jp is inherited from the parent class.
	 */
	@Override
	public JPanel getPanelParameter() {
		initParamValue();
		return jp;
	}

	@Override
	public boolean isDirty() {
		return dirty;
	}

	@Override
	public ParameterDialogManager getManager() {
		return mgr;
	}

	@Override
	public void setManager(ParameterDialogManager mgr) {
		this.mgr = mgr;
	}

	@Override
	public String getErrorString() {
		return errorString;
	}

	@Override
	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

}
