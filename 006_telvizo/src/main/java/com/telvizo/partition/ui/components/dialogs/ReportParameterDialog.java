/*
 * Builds a parameter panel where the user sets the file path for a probe report, using a text
 * field and a browse button. The path starts from the workspace key LAST_PROBE_REPORT_FILE_PATH,
 * or from a default file in the user's default directory. In workflow mode (WORK_MODE 3), edits go
 * into the current workflow's parameter and the ParameterDialogManager is notified; otherwise they
 * go into the workspace. On OK the path is stored, the GENERATE_PROBE_REPORT action runs, and any
 * report file it names is opened.
 */
package com.telvizo.partition.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.chip.ui.components.dialogs.ReportNameDialog;
import com.telvizo.partition.application.framework.ParameterDialogManager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileSystemView;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class ReportParameterDialog implements IParameterDialog {
	private JPanel paramPanel = null;
	private JPanel descriptionPanel = null;
	private JPanel okCancelPanel = null;
	private JButton btnBrowse = null;
	private JTextField txtField = null;
	/**
	 * Last file returned by the browse dialog; null before any pick and again after a cancelled
	 * pick.
	 */
	private File reportName = null;

	WorkSpace ws = null;
	private ParameterDialogManager mgr;
	/**
	 * Set by key releases, workflow-mode browsing and failed validation; cleared when
	 * getPanelParameter reloads the workflow value, or through setDirty.
	 */
	private boolean dirtyFlag = false;

	/**
	 * Order matters: initParameters creates ws, the text field and the button, which
	 * createComponents then lays out and setupListeners attaches to.
	 */
	public ReportParameterDialog() {
		initParameters();
		createComponents();
		setupListeners();
	}

	private void initParameters() {
		ws = WorkSpace.getInstance();
		btnBrowse = new JButton(CGHMessages.getMessage(5131));

		String defaultDirectory = null;
		String defaultFileName = null;

		String filePath = null;
		Object savedPath = ws.get(CGHWorkspaceKeys.LAST_PROBE_REPORT_FILE_PATH);
		// A missing or blank saved path falls back to Probe_Report.tsv in the default directory,
		// so /home/user gives /home/user/Probe_Report.tsv.
		if (savedPath == null
				|| ((String) savedPath).trim().length() == 0) {
			defaultDirectory = FileSystemView.getFileSystemView()
					.getDefaultDirectory().getAbsolutePath();
			defaultFileName = "Probe_Report.tsv";
			filePath = defaultDirectory + File.separator + defaultFileName;
		} else {
			filePath = (String) savedPath;
		}
		txtField = new JTextField(filePath, 30);
	}

	private void createComponents() {
		JLabel lbl = new JLabel("Report Location:");
		JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.add(lbl, BorderLayout.WEST);
		panel.add(txtField, BorderLayout.CENTER);
		panel.add(btnBrowse, BorderLayout.EAST);

		// mode 3 is the workflow mode
		boolean isWorkFlowMode = (Integer) ws.get(CGHWorkspaceKeys.WORK_MODE) == 3;

		// Workflow mode gives the row a 10-pixel horizontal gap and a 50-pixel vertical gap
		// instead of 5 and 5.
		if (isWorkFlowMode) {
			paramPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 50));
		} else {
			paramPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 5));
		}

		paramPanel.add(panel);
		// No panels are kept here: getPanelDescription builds a new description panel on each
		// call, and getPanelOkCancel returns null.
		descriptionPanel = null;
		okCancelPanel = null;
	}

	private void setupListeners() {
		ActionListener browseListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				// The mode is read again on each click, so a mode change made after construction
				// is honoured.
				boolean isWorkFlowMode = (Integer) ws
						.get(CGHWorkspaceKeys.WORK_MODE) == 3;

				if (e.getSource().equals(btnBrowse)) {
					String path = (String)ws.get(CGHWorkspaceKeys.LAST_PROBE_REPORT_FILE_PATH);
					File file = null;
					// A blank saved path opens the name dialog with no starting file.
					if(path!=null && path.trim().length()>0){
						file = new File(path);
					}
					ReportNameDialog dialog = new ReportNameDialog(file,true,new String[]{".tsv"});
					reportName = dialog.getFileName(false,true);
					// A null result means nothing was chosen, so the field keeps its text. Outside
					// workflow mode only the field changes; the workspace is written later, on
					// Enter or OK.
					if (reportName != null) {
						txtField.setText(reportName.getAbsolutePath());

						if (isWorkFlowMode) {
							dirtyFlag = true;
							
							CGHUtil
									.saveParameterInCurrentWorkflow(
											42,
											"LAST_PROBE_REPORT_FILE_PATH",
											"LAST_PROBE_REPORT_FILE_PATH",
											"String", reportName
													.getAbsolutePath());
							if (mgr != null) {
								mgr.notifyParamterChange();
							}
							objLogger
									.debug("saved LAST_PROBE_REPORT_FILE_PATH as "
											+ reportName.getAbsolutePath());
						}
					}
				}

			}
		};
		btnBrowse.addActionListener(browseListener);

		txtField.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				super.keyReleased(e);

				boolean isWorkFlowMode = (Integer) ws
						.get(CGHWorkspaceKeys.WORK_MODE) == 3;

				// Only Enter commits the text, trimmed, and only when it is non-blank; other keys
				// just edit the field.
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					String name = txtField.getText();
					if (name != null && name.trim().length() != 0) {
						if (!isWorkFlowMode) {
							ws.set(CGHWorkspaceKeys.LAST_PROBE_REPORT_FILE_PATH, name
									.trim());
						} else {
							CGHUtil
									.saveParameterInCurrentWorkflow(
											42,
											"LAST_PROBE_REPORT_FILE_PATH",
											"LAST_PROBE_REPORT_FILE_PATH",
											"String", name.trim());
						}
					}
				} else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					// nothing to do right now
				}

				// Every released key, Enter and Escape included, marks the panel dirty and
				// notifies the manager.
				dirtyFlag = true;
				if (mgr != null)
					mgr.notifyParamterChange();
			}
		});
	}

	public String getAlgorithmName() {
		return "Probe Report Settings";
	}

	public JPanel getPanelDescription() {
		return CGHUtil.createDescriptionPanel(CGHMessages
				.getMessage(30791));
	}

	public JPanel getPanelParameter() {
		// In workflow mode each request reloads the field from the workflow parameter, replacing
		// unsaved typing, and resets the dirty flag.
		if ((Integer) ws.get(CGHWorkspaceKeys.WORK_MODE) == 3) {
			initParamValue();
			dirtyFlag = false;
			if (mgr != null)
				mgr.notifyParamterChange();
		}
		return paramPanel;
	}

	public JPanel getPanelOkCancel() {
		return okCancelPanel;
	}

	public void actionCancelClicked() {

	}

	public void actionOkClicked() {
		String path = txtField.getText();
		if (path == null) {
			return;
		} else {
			ws.set(CGHWorkspaceKeys.LAST_PROBE_REPORT_FILE_PATH, path.trim());

			ws.set(CGHWorkspaceKeys.OPEN_REPORT_FILENAME, null);
			CGHUIManager.getInstance().perform("GENERATE_PROBE_REPORT", null);
			String reportFileName = (String) ws
					.get(CGHWorkspaceKeys.OPEN_REPORT_FILENAME);
			if (reportFileName != null) {
				CGHUtil.openReport(null, "file://" + reportFileName);
			}
		}
	}

	public void resetPanelParameter() {
	}

	public boolean validateParmeters() {
		String path = txtField.getText();
		// Blank or whitespace-only text fails. In workflow mode no message is shown; the panel is
		// only marked dirty and the manager notified.
		if (path == null || path.trim().length() == 0) {
			if ((Integer) ws.get(CGHWorkspaceKeys.WORK_MODE) == 3) {
				dirtyFlag = true;
				if (mgr != null)
					mgr.notifyParamterChange();
			} else {
				JOptionPane
						.showMessageDialog(CGHUIManager.frame,
								"Report name cannot be empty.");
			}
			return false;
		}

		return true;
	}

	public void loadFromXML() {

	}

	public boolean saveToXML() {

		return false;
	}

	public boolean isDirty() {
		return dirtyFlag;
	}

	public String getErrorString() {

		return null;
	}

	public ParameterDialogManager getManager() {

		return mgr;
	}

	public void setManager(ParameterDialogManager mgr) {
		this.mgr = mgr;
	}

	public void initParamValue() {
		Object value = CGHUtil
				.getParameterValueofCurrentWorkflow("LAST_PROBE_REPORT_FILE_PATH");
		// An empty or missing workflow value falls back to the same default Probe_Report.tsv path
		// that initParameters uses.
		if (value != null && ((String) value).length() > 0) {
			txtField.setText((String) value);
		} else {
			txtField.setText(new File(FileSystemView.getFileSystemView()
					.getDefaultDirectory().getAbsolutePath()
					+ File.separator + "Probe_Report.tsv").getAbsolutePath());
		}
	}

	public boolean validateParmetersOnRun() {
		String path = txtField.getText();
		// Same rule as validateParmeters, applied when the workflow is run.
		if (path == null || path.trim().length() == 0) {
			if ((Integer) ws.get(CGHWorkspaceKeys.WORK_MODE) == 3) {
				dirtyFlag = true;
				if (mgr != null)
					mgr.notifyParamterChange();
			} else {
				JOptionPane
						.showMessageDialog(CGHUIManager.frame,
								"Report name cannot be empty.");
			}
			return false;
		}

		return true;
	}

	public void setDirty(boolean dirty) {
		dirtyFlag = dirty;
	}

	public void init(JPanel parentPanel) {
	}

	public void initListeners() {
	}

}
