/*
 * A Swing panel that lets the user choose an Excel (.xls) output path and two boolean options for
 * an interval report, storing each value as a parameter of the currently selected workflow rather
 * than in fields. Listeners write every change straight to the workflow, set dirty, and call
 * notifyParamterChange on the manager when one has been set. initParamValue reloads the widgets
 * from the workflow and seeds defaults for missing flags, so the widgets must already exist when
 * the constructor calls it. validateParmeters and validateParmetersOnRun check the path through
 * CGHUtil.validatePath and leave any failure message in errorString for getErrorString.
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
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.filechooser.FileFilter;

/**
 * Parameter panel for SNP interval report
 */

public class SNPIntervalReportParamPanel extends AbstractIParameterDialog {

	private CGHUIManager uimanager = CGHUIManager.getInstance();
	private WorkSpace ws = WorkSpace.getInstance();
	/**
	 * May stay null until setManager is called, so every notification below is guarded.
	 */
	private ParameterDialogManager mgr;
	/**
	 * Becomes true on any stored change and is cleared only through setDirty.
	 */
	private boolean dirty;
	private JTextField pathTextField;
	private JButton browseButton;
	private String errorString;
	private JCheckBox fileoverwrite;
	private JCheckBox isFlatIntervalChk;

	/**
	 * Constructor
	 */
	public SNPIntervalReportParamPanel() {
		createUI();
		initParamValue();
	}

	@Override
	public void initListeners() {

		// Leaving the field commits its text: it is normalised to end in xls and saved to the
		// workflow.
		pathTextField.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				textFieldFocusLost();
			}
		});
		fileoverwrite.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The checkbox state is stored as the string "true" or "false" and is read back
				// with Boolean.parseBoolean in initParamValue and validateParmetersOnRun.
				CGHUtil.saveParameterInCurrentWorkflow(602, "SNP_INTERVAL_REPORT_OVER_WRITE",
						"SNP_INTERVAL_REPORT_OVER_WRITE", "boolean", Boolean.toString(fileoverwrite.isSelected()));
				dirty = true;
				if (mgr != null)
					mgr.notifyParamterChange();
			}
		});
		browseButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {

				// Opens in the saved report location; a null or empty path makes JFileChooser
				// start in its default directory.
				String path = CGHUtil.getParameterValueofCurrentWorkflow("SNP_INTERVAL_REPORT_FILE_PATH");
				JFileChooser saveFileDialog = new JFileChooser(path);
				saveFileDialog.setFileSelectionMode(JFileChooser.FILES_ONLY);
				saveFileDialog.setMultiSelectionEnabled(false);
				saveFileDialog.setDialogTitle(CGHMessages.getMessage(30083));
				saveFileDialog.setFileFilter(new FileFilter() {
					@Override
					public boolean accept(File f) {
						// Directories are accepted so the user can navigate into them; files pass
						// only when their lowercased name ends in xls.
						String extension = f.getName().toLowerCase();
						if (f.isDirectory() || extension.endsWith("xls") || extension.endsWith("XLS")) {
							return true;
						} else {
							return false;
						}
					}

					@Override
					public String getDescription() {
						return "Excel Files";
					}
				});
				int returnValue = saveFileDialog.showOpenDialog(CGHUIManager.frame);
				if (returnValue == JFileChooser.APPROVE_OPTION) {
					File f = saveFileDialog.getSelectedFile();
					String absolutePath = f.getAbsolutePath();
					// Appends the extension when it is missing, for example "C:\out\report"
					// becomes "C:\out\report.xls". A name already ending in the letters xls
					// without a dot, such as "summaryxls", is left unchanged.
					if (!(absolutePath.endsWith("xls")) && !(absolutePath.endsWith("XLS"))) {
						absolutePath = absolutePath + ".xls";
					}
					pathTextField.setText(absolutePath);
					savereportName(absolutePath.trim());
				}
			}
		});

		isFlatIntervalChk.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				CGHUtil.saveParameterInCurrentWorkflow(445, "WANT_FLAT_INTERVALS_IN_LOH_REPORT",
						"WANT_FLAT_INTERVALS_IN_LOH_REPORT", "boolean", Boolean.toString(isFlatIntervalChk.isSelected()));
				dirty = true;
				if (mgr != null)
					mgr.notifyParamterChange();
			}
		});

	}

	private void textFieldFocusLost() {
		String reportName = pathTextField.getText().trim();

		// An empty entry records the empty-name message and saves an empty path, which later makes
		// both validation methods fail.
		if ((reportName == null) || (reportName.length() <= 0)) {

			errorString = CGHMessages.getMessage("VALIDATION_NAME_EMPTY");
			reportName = "";
		} else {
			// report name should be .xls
			if (!(reportName.endsWith("xls")) && !(reportName.endsWith("XLS"))) {
				reportName += ".xls";
			}
		}
		pathTextField.setText(reportName);

		// savereportName writes only when the value differs from the stored one, so leaving the
		// field without editing does not mark the panel dirty.
		savereportName(reportName);

	}

	@Override
	public void init(JPanel jpane) {
		jpane.setLayout(new GridBagLayout());
		Insets insets = null;
		// Places the file selection panel in the single grid cell, stretched horizontally with
		// 10-pixel side margins.
		GridBagConstraints panelConstraints = new GridBagConstraints(0, 0, 1, 1, 1.0, 2.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0);
		jpane.add(this.getFileSelectionPanel(), panelConstraints);
	}

	private JPanel getFileSelectionPanel() {
		Insets insets = null;
		// Row 0 holds the path field and Browse button; rows 1 and 2 hold the overwrite and
		// flat-interval checkboxes.
		JPanel jpanel = new JPanel(new GridBagLayout());

		jpanel.setBorder(BorderFactory.createTitledBorder(new LineBorder(Color.GRAY, 1), uimanager
				.getMessage(21362)));
		pathTextField = new JTextField();
		// Fixes both the minimum and the preferred size so the field keeps a usable width in a
		// narrow dialog.
		Dimension pathTextFieldDim = new Dimension(250, 22);
		pathTextField.setMinimumSize(pathTextFieldDim);
		pathTextField.setPreferredSize(pathTextFieldDim);
		GridBagConstraints fileTextConstraint = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHEAST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 5), 0, 0);
		jpanel.add(pathTextField, fileTextConstraint);

		browseButton = new JButton(CGHMessages.getMessage(5131));
		GridBagConstraints browseButtonConstraint = new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHEAST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 10), 0, 0);
		jpanel.add(browseButton, browseButtonConstraint);
		fileoverwrite = new JCheckBox();
		fileoverwrite.setText("Overwrite if file exists");
		fileoverwrite.setVisible(true);
		GridBagConstraints fileoverwriteConstraint = new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.SOUTHEAST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0);
		jpanel.add(fileoverwrite, fileoverwriteConstraint);

		isFlatIntervalChk = new JCheckBox();
		isFlatIntervalChk.setText("Report Flat Aberration Intervals");
		isFlatIntervalChk.setVisible(true);

		GridBagConstraints flatInterConstraint = new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHEAST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0);
		jpanel.add(isFlatIntervalChk, flatInterConstraint);

		return jpanel;
	}

	@Override
	public void initParamValue() {

		errorString = null;
		
		// While the field has focus no focus-lost event has fired yet, so its pending text is
		// committed before the field is overwritten from the workflow below.
		if (pathTextField.isFocusOwner()) {
			browseButton.setFocusable(true);
			textFieldFocusLost();
		}

		String path = CGHUtil.getParameterValueofCurrentWorkflow("SNP_INTERVAL_REPORT_FILE_PATH");

		if (path != null && path.length() > 0) {
			pathTextField.setText(path);
		} else {
			pathTextField.setText("");
		}

		String fileoverwriteflag = CGHUtil.getParameterValueofCurrentWorkflow("SNP_INTERVAL_REPORT_OVER_WRITE");
		if (fileoverwriteflag != null && fileoverwriteflag.length() > 0) {
			fileoverwrite.setSelected(Boolean.parseBoolean(fileoverwriteflag));
		} else {
			// A missing flag defaults to overwrite on and is saved at once, so later reads in
			// validation find it.
			fileoverwrite.setSelected(true);
			CGHUtil.saveParameterInCurrentWorkflow(602, "SNP_INTERVAL_REPORT_OVER_WRITE",
					"SNP_INTERVAL_REPORT_OVER_WRITE", "boolean", "true");

		}
		String flatInterVal = CGHUtil.getParameterValueofCurrentWorkflow("WANT_FLAT_INTERVALS_IN_LOH_REPORT");
		if (flatInterVal != null && flatInterVal.length() > 0) {
			isFlatIntervalChk.setSelected(Boolean.parseBoolean(flatInterVal));
		} else {
			// A missing flag defaults to off and is saved at once, matching the unchecked box.
			isFlatIntervalChk.setSelected(false);
			CGHUtil.saveParameterInCurrentWorkflow(445, "WANT_FLAT_INTERVALS_IN_LOH_REPORT",
					"WANT_FLAT_INTERVALS_IN_LOH_REPORT", "boolean", "false");
		}
	}

	/**
	 * validates the name
	 * 
	 * @param name
	 * @return
	 */
	private boolean validate(String name) {
		if (name.length() <= 0) {

			this.errorString = CGHMessages.getMessage("VALIDATION_NAME_EMPTY");
			return false;
		}
		// validatePath returns an array: slot 0 a Boolean success flag, slot 1 the failure
		// message. The overwrite choice is passed so an existing file can be accepted.
		Object[] retObjects = CGHUtil.validatePath(name, fileoverwrite.isSelected());
		if (retObjects != null) {
			if (retObjects[0] == null || !((Boolean) retObjects[0]).booleanValue()) {
				this.errorString = (String) retObjects[1];
				return false;
			} else {
				// On success a relative name is resolved against the working directory and stored
				// as an absolute path, which can set dirty and notify the manager.
				File file = new File(name);
				String absPath = file.getAbsolutePath();
				savereportName(absPath);
				return true;
			}
		}
		// A null result from validatePath fails without updating errorString.
		return false;
	}

	/**
	 * saves the reportname
	 * 
	 * @param reportName
	 */
	protected void savereportName(String reportName) {

		// The path is written into the parameter set whose id is the second entry of the selected
		// workflow's id array.
		int paramsetId[] = ws.getSelectedWorkflow().getParamsetId();
		ParameterSet parameters = ws.getWorkflows().getParameterSet(paramsetId[1]);
		ParameterSet.Parameter parameter = (ParameterSet.Parameter) parameters.getParameterList().get(
				"SNP_INTERVAL_REPORT_FILE_PATH");
		String oldReportName = null;
		if (null != parameter) {
			oldReportName = (String) parameter.getValue();
		}

		// Writes only on a real change: stored "a.xls" with new "a.xls" does nothing, while stored
		// "a.xls" with new "b.xls" updates the value, sets dirty and notifies the manager.
		if (null == oldReportName || !reportName.equals(oldReportName)) {
			dirty = true;
			parameters.addParam(99, "SNP_INTERVAL_REPORT_FILE_PATH", "Report File Name", "String", reportName);
			if (mgr != null)
				mgr.notifyParamterChange();
		}
	}

	@Override
	public boolean validateParmeters() {
		// A failed check blocks only when the panel is dirty. For example, an untouched panel with
		// invalid text but a stored path "x.xls" still returns true.
		if (!validate(pathTextField.getText().trim())) {
			if (isDirty()) {
				return false;
			}

		}
		String path = CGHUtil.getParameterValueofCurrentWorkflow("SNP_INTERVAL_REPORT_FILE_PATH");
		if (path != null && path.length() > 0) {
			return true;
		}
		return false;
	}

	@Override
	public boolean validateParmetersOnRun() {

		if (!validate(pathTextField.getText().trim())) {
			return false;
		}
		String path = CGHUtil.getParameterValueofCurrentWorkflow("SNP_INTERVAL_REPORT_FILE_PATH");
		if (path != null && path.length() > 0) {
			// A missing overwrite parameter parses as false, so the clash checks below then run.
			String overWrite = CGHUtil.getParameterValueofCurrentWorkflow("SNP_INTERVAL_REPORT_OVER_WRITE");
			// without overwrite, the path must not clash with another enabled report's path
			if (!Boolean.parseBoolean(overWrite)) {
				// Each pair of checks reads an enabled flag, then compares the other report's path
				// with this one, ignoring case. Any match fails with the same message. If a flag
				// is true but its path parameter is missing, that report does not count as a match.
				String aberrationReportFilePath = CGHUtil.getParameterValueofCurrentWorkflow("TEXT_ABERR_SUMM_REPORT_FLAG");
				if (aberrationReportFilePath != null && Boolean.parseBoolean(aberrationReportFilePath)
						&& (path.equalsIgnoreCase(
								CGHUtil.getParameterValueofCurrentWorkflow("TEXT_REPORT_FILE_PATH")))) {
					errorString = CGHMessages.getMessage(30220);
					return false;
				}
				String penetranceReportFilePath = CGHUtil.getParameterValueofCurrentWorkflow("TEXT_PEN_SUMM_REPORT_FLAG");
				if (penetranceReportFilePath != null && Boolean.parseBoolean(penetranceReportFilePath)
						&& (path.equalsIgnoreCase(
								CGHUtil.getParameterValueofCurrentWorkflow("TEXT_PENETRANCE_REPORT_FILE_PATH")))) {
					errorString = CGHMessages.getMessage(30220);
					return false;
				}

				String cytoReportFilePath = CGHUtil.getParameterValueofCurrentWorkflow("CYTO_REPORT_FLAG_WF");
				if (cytoReportFilePath != null && Boolean.parseBoolean(cytoReportFilePath)
						&& (path.equalsIgnoreCase(
								CGHUtil.getParameterValueofCurrentWorkflow("CYTO_PDF_REPORT_FILE_PATH")))) {
					errorString = CGHMessages.getMessage(30220);
					return false;
				}

				String cnvrReportFilePath = CGHUtil.getParameterValueofCurrentWorkflow("CNVR_REPORT_FLAG");
				if (cnvrReportFilePath != null && Boolean.parseBoolean(cnvrReportFilePath)
						&& (path.equalsIgnoreCase(
								CGHUtil.getParameterValueofCurrentWorkflow("CNVR_REPORT_FILE_PATH")))) {
					errorString = CGHMessages.getMessage(30220);
					return false;
				}

				String snpGenoReportFilePath = CGHUtil.getParameterValueofCurrentWorkflow("SNP_GENOTYPE_REPORT_FLAG");
				if (snpGenoReportFilePath != null && Boolean.parseBoolean(snpGenoReportFilePath)
						&& (path.equalsIgnoreCase(
								CGHUtil.getParameterValueofCurrentWorkflow("SNP_GENOTYPE_REPORT_FILE_PATH")))) {
					errorString = CGHMessages.getMessage(30220);
					return false;
				}
			}
			return true;
		}
		// An empty stored path fails here without setting errorString.
		return false;
	}

	@Override
	public void resetPanelParameter() {
		// Restores overwrite to true and clears the path. The flat-interval flag is not reset, and
		// the widgets change only when initParamValue next runs.
		CGHUtil.saveParameterInCurrentWorkflow(602, "SNP_INTERVAL_REPORT_OVER_WRITE", "SNP_INTERVAL_REPORT_OVER_WRITE",
				"boolean", "true");
		CGHUtil.saveParameterInCurrentWorkflow(99, "SNP_INTERVAL_REPORT_FILE_PATH", "Report File Name", "String", "");
	}

	@Override
	public void actionCancelClicked() {
	}

	@Override
	public void actionOkClicked() {
	}

	@Override
	public String getAlgorithmName() {
		return CGHMessages.getMessage(31661);
	}

	@Override
	public JPanel getPanelDescription() {
		return CGHUtil.createDescriptionPanel(CGHMessages.getMessage(30632));
	}

	@Override
	public JPanel getPanelOkCancel() {
		// The panel supplies no OK/Cancel buttons of its own.
		return null;
	}

	@Override
	public JPanel getPanelParameter() {
		// Reloads the widgets from the workflow each time the panel is requested, then returns the
		// inherited jp.
		initParamValue();
		return jp;
	}

	@Override
	public boolean isDirty() {
		return dirty;
	}

	@Override
	public void loadFromXML() {
	}

	@Override
	public boolean saveToXML() {
		// Parameters live in the workflow, so XML loading does nothing and saving reports false.
		return false;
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
		// Lets the manager clear the flag after it has handled the changes.
		this.dirty = dirty;
	}

}
