/*
 * Shows a dialog that lists the stored workflows of one kind as checkboxes, lets the user tick
 * some, asks for an XML target file, and passes the names and path to an export command through
 * the shared WorkSpace. The kind is read from the EXPORT_WORKFLOW_TYPE entry. "FE" picks run
 * workflows filtered by the running experiment mode. "Analysis Method" picks the workflows of the
 * current application context. getMainPanel fills wfCheckBoxes and wfNames together, index for
 * index, and the checkbox listeners keep nSelectedWFs as a running count. okButtonClicked uses
 * that count to refuse an empty export, then stores the path, closes the dialog and runs one of
 * two commands.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Workflow;
import com.telvizo.cgh.dal.entity.Workflows;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class ExportWorkflowsDialog extends CGHDialog {
	
	static Logger logger = Logger.getLogger(ExportWorkflowsDialog.class);
	private static final Dimension size = new Dimension(450, 400);

	/**
	 * Running count of ticked boxes. Each box's listener updates it, and the select-all and
	 * deselect-all handlers set it outright. okButtonClicked only tests it for zero and uses it as
	 * a list capacity, then reads the boxes themselves.
	 */
	private int nSelectedWFs = 0;

	private WorkSpace ws = WorkSpace.getInstance();

	private JButton okButton;
	private JButton cancelButton;
	/**
	 * Parallel to wfNames: box i is labelled with wfNames[i]. Both arrays stay null when the
	 * workspace has no workflow list, and the button handlers check for that.
	 */
	private JCheckBox[] wfCheckBoxes;
	private String[] wfNames;

	public boolean closeOnSuccess() {
		return false;
	}

	public void dialogClosed() {
	}

	public void dialogClosing() {
	}

	public Dimension getDialogSize() {
		return size;
	}

	@Override
	public void setDataInWorkSpace(WorkSpace wrk) {
	}

	/**
	 * The title depends only on whether the export type is exactly "FE". Any other value,
	 * "Analysis Method" included, gets the second message.
	 */
	public String setDialogTitle() {
		String workflowType = (String) ws.get(CGHWorkspaceKeys.EXPORT_WORKFLOW_TYPE);
		
		if (workflowType.equals("FE"))
			return (CGHMessages.getMessage(31345));
		
		return (CGHMessages.getMessage(30917));
	}

	public void showDataInDialog(WorkSpace wrk) {
	}

	/**
	 * The main panel spans both columns with weighty 9.5, so nearly all extra height goes to the
	 * workflow list. Row 2 holds the select-all buttons on the left and OK/Cancel on the right.
	 */
	public void createUI(JPanel content) {
		content.setLayout(new GridBagLayout());

		// Create the main panel to select workflows
		content.add(getMainPanel(), new GridBagConstraints(0, 0, 2, 1, 1, 9.5, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(10, 10, 0, 10), 0, 0));

		// Create select all / deselect all buttons
		content.add(getSelDeselButtonPanel(), new GridBagConstraints(0, 2, 1, 1, 1, 1, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(5, 1, 5, 5), 0, 0));

		// Create button panel
		content.add(getButtonPanel(), new GridBagConstraints(1, 2, 1, 1, 1, 0.5, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(5, 1, 5, 5), 0, 0));
	}

	private Component getButtonPanel() {
		JPanel pnl = new JPanel();

		okButton = new JButton(CGHMessages.getMessage(5122));
		// OK does not close the dialog directly, because okButtonClicked may show a warning and
		// keep it open.
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				okButtonClicked();
			}
		});
		cancelButton = new JButton(CGHMessages.getMessage(5123));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				close();
			}
		});
		pnl.setLayout(new FlowLayout(FlowLayout.RIGHT, 10, 2));
		pnl.add(okButton);
		pnl.add(cancelButton);

		return pnl;
	}

	/**
	 * Builds the message label and the scrolling checkbox list, and creates the two arrays that
	 * the button handlers later read.
	 */
	private Component getMainPanel() {
		JPanel pnl = new JPanel();
		int i;
		String wfType;
		JLabel lblMsg = null;

		pnl.setLayout(new GridBagLayout());
		wfType = (String) ws.get(CGHWorkspaceKeys.EXPORT_WORKFLOW_TYPE);
		if(wfType.equals("FE"))
			lblMsg = new JLabel(CGHMessages.getMessage(31346));
		else
			lblMsg = new JLabel(CGHMessages.getMessage(30918));
		pnl.add(lblMsg, new GridBagConstraints(0, 0, 2, 1, 1, 0.1, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5), 0, 0));

		// Create the main panel
		JPanel pnlWFSelection = new JPanel();
		Workflows wfs = ws.getWorkflows();
		int totWFs = 0;
		String experimentType, applicationContextName;
		List wfNamelist = new ArrayList();
		Workflow wf;
		String[] wfNameList = null;

		if (wfs != null) {
			// If the workflow being dealt with is a FE workflow, get the Workflow Names if they
			// are similar to the experiment type they were created for.
			if (wfType.equals("FE")) {
				wfNameList = wfs.getWorkflowNameListByType("FE");
				for (int a = 0; a < wfNameList.length; a++) {
					wf = wfs.getWorkflowByName(wfNameList[a]);
					if (wf != null) {
						experimentType = (String) wf.getParamValueByParamKey("FE_ANALYSIS_TYPE_SELECTED");
						if (experimentType != null) {
							// Keeps a name only if its FE_ANALYSIS_TYPE_SELECTED parameter matches
							// the running mode: "CGH" under isCGH, "CHIP" under isChIP,
							// "TargetEnrichment" under isTargetEnrichment. When none of these
							// modes is active, every workflow with a non-null type is kept. Names
							// whose lookup or parameter is null are dropped.
							if (CGHUtil.isCGH() ? experimentType.equals("CGH")
									: (CGHUtil.isChIP() ? experimentType.equals("CHIP")
											: (CGHUtil
											.isTargetEnrichment() ? experimentType
											.equals("TargetEnrichment") : true)))
								wfNamelist.add(wfNameList[a]);
						}
					}
				}
			}
			// For all other types of workflow, get the workflow names if they have the same application
			// context.
			else if (wfType.equals("Analysis Method")) {
				// The integer application context is turned into a type name, and every workflow
				// of that type is taken without further filtering. Any wfType other than the two
				// handled here leaves the list empty.
				Integer curAppContextId = (Integer) ws.get(CGHWorkspaceKeys.APPLICATION_CONTEXT);
				applicationContextName = CGHUtil.getApplicationContextName(curAppContextId.intValue());
				wfNameList = wfs.getWorkflowNameListByType(applicationContextName);
				if (wfNameList != null) {
					for(String s : wfNameList) {
						wfNamelist.add(s);
					}
				}
			}
			// Now create the components for the workflows that need to be exported.
			if (wfNamelist != null) {
				// The arrays are sized from the filtered list, so an empty list gives zero-length
				// arrays, which okButtonClicked treats like having nothing to export.
				totWFs = wfNamelist.size();
				wfCheckBoxes = new JCheckBox[totWFs];
				wfNames = new String[totWFs];
			}
		}

		pnlWFSelection.setLayout(new GridBagLayout());
		i = 0;
		// Each name gets row i of the inner grid. The last row gets a bottom inset of 70 instead
		// of 2, so with three names rows 0 and 1 get 2 and row 2 gets 70. When wfs is null the
		// list is empty and this loop never touches the null arrays.
		for (String wfl : (List<String>) wfNamelist) {
			wfCheckBoxes[i] = new JCheckBox(wfl);
			// Ticking adds one and unticking subtracts one, never going below zero.
			wfCheckBoxes[i].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					JCheckBox chk = (JCheckBox) e.getSource();
					if (chk.isSelected())
						nSelectedWFs++;
					else if (nSelectedWFs > 0)
						nSelectedWFs--;
				}
			});
			wfNames[i] = wfl;
			pnlWFSelection.add(wfCheckBoxes[i], new GridBagConstraints(0, i, 1, 1, 1, 1, GridBagConstraints.NORTH,
					GridBagConstraints.HORIZONTAL, new Insets(2, 1, (i < totWFs - 1) ? 2 : 70, 1), 0, 0));

			i++;
		}

		pnl.add(new JScrollPane(pnlWFSelection), new GridBagConstraints(0, 1, 2, 1, 1, 1, GridBagConstraints.NORTH,
				GridBagConstraints.BOTH, new Insets(2, 5, 2, 1), 0, 0));

		return pnl;
	}

	private JPanel getSelDeselButtonPanel() {
		JPanel pnl = new JPanel();
		pnl.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 2));

		JButton btn = new JButton(CGHMessages.getMessage(6239));
		btn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectAllExperiments();
			}
		});
		pnl.add(btn);

		btn = new JButton(CGHMessages.getMessage(6240));
		btn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				deSelectAllExperiments();
			}
		});
		pnl.add(btn);

		return pnl;
	}

	/**
	 * JCheckBox.setSelected fires no ActionEvent, so the per-box listeners do not run and the
	 * count is set to the array length here.
	 */
	protected void selectAllExperiments() {
		int i;

		if (wfCheckBoxes != null) {
			for (i = 0; i < wfCheckBoxes.length; i++) {
				wfCheckBoxes[i].setSelected(true);
			}
			nSelectedWFs = wfCheckBoxes.length;
			dlg.validate();
		}
	}

	/**
	 * For the same reason, the count is reset to zero here rather than by the listeners.
	 */
	protected void deSelectAllExperiments() {
		int i;

		if (wfCheckBoxes != null) {
			for (i = 0; i < wfCheckBoxes.length; i++) {
				wfCheckBoxes[i].setSelected(false);
			}
			nSelectedWFs = 0;
			dlg.validate();
		}
	}

	private void okButtonClicked() {
		WorkSpace wsp = WorkSpace.getInstance();
		List wfList;
		String wfType;

		// With no boxes at all, OK simply closes the dialog, with no warning and no export.
		if (wfCheckBoxes == null || wfCheckBoxes.length == 0) {
			close();
			return;
		}
		// Check whether atleast one work flow was selected
		if (nSelectedWFs == 0) {
			// With nothing ticked, the warning text follows the export type and the dialog stays
			// open.
			wfType = (String) wsp.get(CGHWorkspaceKeys.EXPORT_WORKFLOW_TYPE);
			if (wfType.equals("FE")) {
				JOptionPane.showMessageDialog(dlg, CGHMessages.getMessage(31349), CGHMessages.getMessage(2),
						JOptionPane.WARNING_MESSAGE);
			} else {
				JOptionPane.showMessageDialog(dlg, CGHMessages.getMessage(30924), CGHMessages.getMessage(2),
						JOptionPane.WARNING_MESSAGE);
			}
			return;
		}

		// Collect the names of the selected workflows.
		wfList = new ArrayList(nSelectedWFs);
		// Names are collected in box order, which is also list order.
		for (int i = 0; i < wfCheckBoxes.length; i++) {
			if (wfCheckBoxes[i].isSelected())
				wfList.add(wfNames[i]);
		}

		JFileChooser fc = new JFileChooser();
		String lastDir;

		// get the last export location. If not available, leave it blank.
		lastDir = (String) wsp.get(CGHWorkspaceKeys.WORKFLOW_EXPORT_PATH);
		// setSelectedFile with an absolute path also moves the chooser's current directory to that
		// file's parent. The directory read below therefore comes from the last export.
		if (lastDir != null) {
			fc.setSelectedFile(new File(lastDir));
		}

		fc.setApproveButtonText(CGHMessages.getMessage("EXPORT"));
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fc.setMultiSelectionEnabled(false);
		// Shows directories and names ending in ".xml" in any letter case.
		fc.setFileFilter(new FileFilter() {

			public boolean accept(File f) {
				String s = f.getName().toLowerCase();
				if (f.isDirectory() || s.endsWith(".xml")) {
					return true;
				}
				return false;
			}

			public String getDescription() {
				return "XML";
			}
		});

		File dir = fc.getCurrentDirectory();
		// The proposed file name is built from the first ticked workflow's name, with an xml
		// extension, in the current directory. The user may change it.
		fc.setSelectedFile(CGHUtil.getDefaultFile((String) wfList.get(0), "xml", dir));
		int exportChoice = fc.showDialog(dlg, CGHMessages.getMessage("EXPORT"));

		// Cancelling the chooser leaves the dialog open with its ticks intact.
		if (exportChoice == JFileChooser.APPROVE_OPTION) {
			File f = fc.getSelectedFile();
			if (f != null) {
				// The export command receives the file path only through WORKFLOW_EXPORT_PATH,
				// which also becomes the starting point for the next export.
				String filename = f.getAbsolutePath();
				// Automatically add .xml to the file name
				if (!filename.endsWith(".xml"))
					filename = filename + ".xml";
				wsp.set(CGHWorkspaceKeys.WORKFLOW_EXPORT_PATH, filename);
				// The dialog closes before the command runs. FE lists go under WORKFLOWS_TO_EXPORT
				// for EXPORT_RUN_WORKFLOWS, and all others go under ANALYSIS_WORKFLOWS_TO_EXPORT
				// for EXPORT_WORKFLOWS.
				close();
				wfType = (String) wsp.get(CGHWorkspaceKeys.EXPORT_WORKFLOW_TYPE);
				if (wfType.equals("FE")) {
					wsp.set(CGHWorkspaceKeys.WORKFLOWS_TO_EXPORT, wfList);
					callCommand("EXPORT_RUN_WORKFLOWS");
				} else {
					wsp.set(CGHWorkspaceKeys.ANALYSIS_WORKFLOWS_TO_EXPORT, wfList);
					callCommand("EXPORT_WORKFLOWS");
				}

			}
		}
	}
}
