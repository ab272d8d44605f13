/*
 * Collects the options for a methylation fitting report (report type, whole-genome or
 * per-chromosome layout, and an output .xls path) and runs the report from them. createUI builds
 * the panels, and the panel methods fill the component fields that showDataInDialog,
 * setDataInWorkSpace and the button handlers then read, so createUI must run first. Continue
 * validates the path, closes the dialog and starts a low-priority thread. That thread writes the
 * options into the shared WorkSpace, issues the "BATMAN_FIT_REPORT" command and, if the workspace
 * success flag was set, shows a summary or offers to open the report.
 */
package com.telvizo.methylation.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.labs.lsibeans.BrowserLauncher;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Dialog for choosing the options of the BATMAN fitting report.
 **/
public class BatmanReportDialog extends CGHDialog implements ActionListener {
	
	/**
	 * Written to only when opening the finished report in dialogOnSuccess throws.
	 */
	private static Logger logger = Logger.getLogger(BatmanReportDialog.class.getName());
	
	/**
	 * Shared workspace singleton: the constructor checks its flags, calculateMethylation writes
	 * the dialog options into it, and the report thread and dialogOnSuccess read the results back
	 * from it.
	 */
	WorkSpace ws = WorkSpace.getInstance();
	/**
	 * Component fields stay null until createUI runs the panel methods that create them.
	 */
	private JButton continueBtn;
	private JRadioButton probeBased, intervalBased;
	private JRadioButton wholeGenome, chrWise;
	private JTextField pathTextField;
	/**
	 * Never laid out and disabled by showDataInDialog; when selected, dialogOnSuccess skips the
	 * Windows offer to open the report.
	 */
	private JRadioButton complete;
	/**
	 * constructor of this dialog
	 */
	public BatmanReportDialog() {
		// warn and close the dialog unless both workspace status flags are set
		Boolean bBoo = (Boolean) ws.get(CGHWorkspaceKeys.BATMAN_FLAG);
		// Only BATMAN_FLAG true together with key 150004 true leaves display false; for example
		// BATMAN_FLAG true and 150004 null or false still gives display true, and the warning is
		// shown.
		boolean display = false;
		if (bBoo != null && bBoo.booleanValue()) {
			Boolean fitBoo = (Boolean) ws.get(150004);
			if(fitBoo == null) {
				display = true;
			} else if(fitBoo.booleanValue()) {
				display = false;
			} else {
				display = true;
			}			
		} else {
			display = true;
		}
		if(display) {
			// The message box is modal, so the dialog is disposed only after the user dismisses
			// it.
			JOptionPane.showMessageDialog(dlg, CGHMessages.getMessage(31354));
			dlg.dispose();
		}
	}

	/**
	 * defines the size of this dialog
	 * @return Dimension of dialog	 */
	public Dimension getDialogSize() {
		// Initial size only; createUI makes the dialog resizable.
		return new Dimension(400, 350);
	}

	/**
	 * @see com.telvizo.cgh.application.framework.CGHDialog#setDialogTitle()
	 * @return Title of the Dialog	 */
	public String setDialogTitle() {
		return getLiteral(31355);
	}

	/**
	 * if this method returns false, the dlg wont be closed after ok button click
	 * @return boolean value.	 */
	public boolean closeOnSuccess() {
		// Keeps the framework from closing the dialog itself; the Continue handler calls close()
		// only after validation passes.
		return false;
	}

	/**
	 * @see com.telvizo.cgh.application.framework.CGHDialog#dialogClosed()
	 */
	public void dialogClosed() {
	}

	/**
	 * @see com.telvizo.cgh.application.framework.CGHDialog#dialogClosing()
	 */
	public void dialogClosing() {
	}

	/**
	 * sets entered data of the dialog in worspace.
	 * @param workspace - The WorkSpace to set
	 * 	 */
	public void setDataInWorkSpace(WorkSpace workspace) {
		// The Continue handler has already appended ".xls" to the field when needed, so the stored
		// path is the normalized one.
		workspace.set(CGHWorkspaceKeys.METH_REPORT_FILE_PATH, pathTextField.getText());
		if (probeBased.isSelected()) {
			workspace.set(CGHWorkspaceKeys.METH_REPORT_TYPE, "probeBased");
		} else if (intervalBased.isSelected()) {
			workspace.set(CGHWorkspaceKeys.METH_REPORT_TYPE, "probeBased");
		} else {
			workspace.set(CGHWorkspaceKeys.METH_REPORT_TYPE, "probeBased");
		}
		// The "wholeGenome" format is stored only when that button is selected; chrWise, or
		// neither button selected, gives "perChromosome".
		if (wholeGenome.isSelected()) {
			workspace.set(CGHWorkspaceKeys.METH_REPORT_FORMAT, "wholeGenome");
		} else {
			workspace.set(CGHWorkspaceKeys.METH_REPORT_FORMAT, "perChromosome");
		}
		// A fresh empty buffer each run means dialogOnSuccess sees only text added during this
		// run, and it falls back to a default message if the buffer is still empty.
		workspace.set(CGHWorkspaceKeys.METH_REPORT_SUMMARY_MSG, new StringBuffer());
		// Cleared on every run, because dialogOnSuccess shows nothing while this path is null, so
		// a stale path from an earlier run cannot trigger a message.
		workspace.set(CGHWorkspaceKeys.METH_REPORT_FILE_OPEN_PATH, null);
	}

	/**
	 * copies data from workSpace and set it in dialog components
	 * @param workspace - The WorkSpace to retrieve data from	 */
	public void showDataInDialog(WorkSpace workspace) {
		String reportTypeStr = (String) workspace
				.get(CGHWorkspaceKeys.METH_REPORT_TYPE);
		String reportFormatStr = (String) workspace
				.get(CGHWorkspaceKeys.METH_REPORT_FORMAT);
		// Both are disabled on every display, so the probe-based option is the only report type
		// offered.
		intervalBased.setEnabled(false);
		complete.setEnabled(false);
		// With nothing stored yet, for example on first use, the dialog defaults to probe-based
		// and whole-genome.
		if (reportTypeStr == null && reportFormatStr == null) {
			probeBased.setSelected(true);
			wholeGenome.setSelected(true);
		} else {
			if (reportTypeStr != null && reportTypeStr.equalsIgnoreCase("intervalBased")) {
				intervalBased.setSelected(false);
				probeBased.setSelected(true);
				wholeGenome.setSelected(false);
				chrWise.setEnabled(true);
			} else if (reportTypeStr != null && reportTypeStr.equalsIgnoreCase("probeBased")) {
				probeBased.setSelected(true);
			} else {
				probeBased.setSelected(true);
			}
			if (reportFormatStr != null
					&& reportFormatStr.equalsIgnoreCase("perChromosome") 
					&& probeBased.isSelected()) {
				wholeGenome.setSelected(true);
			} else {
				wholeGenome.setSelected(true);
			}
		}
		// The field keeps its current text when no path has been stored.
		String path = (String) workspace.get(CGHWorkspaceKeys.METH_REPORT_FILE_PATH);
		if (path != null) {
			pathTextField.setText(path);
		}
	}

	/**
	 * method for creation of the UI for this Dialog
	 * @param UIPanel - The Panel
	 * 	 */
	public void createUI(JPanel UIPanel) {
		getDialogInstance().setResizable(true);
		GridBagConstraints constraints = null;
		// Grid layout: row 1 holds the type panel (column 0) and the format panel (column 1), and
		// their 6.0 vertical weight gives them most of the extra height; row 2 holds the file
		// panel across two columns; row 4 holds the buttons.
		UIPanel.setLayout(new GridBagLayout());
		// Report Type
		UIPanel.add(getReportTypePanel(), new GridBagConstraints(0, 1, 1, 1,
				1.0, 6.0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(5, 10, 5, 0), 0, 0));
		// Report Format
		UIPanel.add(getReportOutputFormatPanel(), new GridBagConstraints(1, 1, 1,
				1, 1.0, 6.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(5, 5, 5, 10), 0, 0));
		// File Selection
		UIPanel.add(getFileSelectionPanel(), new GridBagConstraints(0, 2, 2, 1, 1.0,
				2.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5,
						10, 5, 10), 0, 0));
		// Button panel
		UIPanel.add(getButtonPanel(), new GridBagConstraints(0, 4, 3, 1, 1.0,
						2.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(
								0, 0, 0, 0), 0, 0));
	}

	private JPanel getReportOutputFormatPanel() {
		JPanel rfPanel = new JPanel(new GridBagLayout()); 
		rfPanel.setBorder(BorderFactory.createTitledBorder(new LineBorder(Color.GRAY, 1), getLiteral(21357)));
		ButtonGroup group = new ButtonGroup();
		wholeGenome = new JRadioButton(getLiteral(21360));
		wholeGenome.setToolTipText(getLiteral(21364));
		// wholeGenome and chrWise share one group, so selecting one clears the other;
		// addRadioButton also registers this dialog as their listener.
		addRadioButton(wholeGenome, 0, 0, rfPanel, group);
		chrWise = new JRadioButton(getLiteral(21361));
		chrWise.setToolTipText(getLiteral(21365));
		addRadioButton(chrWise, 0, 1, rfPanel, group);
		return rfPanel;
	}
	
	private JPanel getReportTypePanel(){
		JPanel probePanel = new JPanel(new GridBagLayout());
		probePanel.setBorder(BorderFactory.createTitledBorder(new LineBorder(
				Color.GRAY, 1), getLiteral(
				21356)));
		ButtonGroup group = new ButtonGroup();
		probeBased = new JRadioButton(getLiteral(21358));
		// probeBased is alone in its group, so once selected the user cannot clear it by clicking.
		addRadioButton(probeBased, 0, 0, probePanel, group);
		// created but not added to the panel
		intervalBased = new JRadioButton(getLiteral(21359));
		complete = new JRadioButton(getLiteral(21369));
		return probePanel;
	}
	
	private JPanel getButtonPanel() {
		JPanel _panel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 10));
		// Continue
		continueBtn = new JButton(CGHMessages.getMessage(5022));
		continueBtn.addActionListener(new ActionListener() {
			/**
			 * Validates the input, closes the dialog and runs the report
			 * in a low priority background thread.
			 */
			public void actionPerformed(ActionEvent evt) {
				// validate may show an error or an overwrite prompt; if it returns false the
				// dialog stays open and nothing runs.
				if (validate()) {
					String fileName = pathTextField.getText().trim();
					// The suffix check is case-sensitive for "xls" or "XLS"; for example "report"
					// becomes "report.xls", while "a.XLS" is left unchanged.
					if (!(fileName.endsWith("xls") || fileName.endsWith("XLS"))) {
						fileName += ".xls";
					} 
					// Written back before the thread starts, because setDataInWorkSpace reads the
					// path from this field inside the thread.
					pathTextField.setText(fileName);
					Thread reportThread = new Thread() {
						public void run() {
							if (probeBased.isSelected()) {
								calculateMethylation(true); 
							} else if (intervalBased.isSelected()) {
								calculateMethylation(true); 
							} else {
								calculateMethylation(true); 								
							}
							// The flag is reset to false before the result is shown, so a later
							// run reports success only if the flag is set again.
							Boolean completed = (Boolean) ws.get(CGHWorkspaceKeys.METH_SUMMARY_SUCCESS_FLAG);
							if (completed != null && completed.booleanValue()) {
								ws.set(CGHWorkspaceKeys.METH_SUMMARY_SUCCESS_FLAG, new Boolean(false));
								dialogOnSuccess();
							}								
						}
					};
					// Closing before start and running at minimum priority keeps the report work
					// off the event thread; dialogOnSuccess is then called from this background
					// thread.
					reportThread.setPriority(Thread.MIN_PRIORITY);
					close();
					reportThread.start();
				}
			}
		});
		_panel.add(continueBtn);
		// Cancellation
		JButton quit = new JButton(CGHMessages.getMessage(5123));
		quit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Cancel closes the dialog without writing anything to the workspace.
				close();
			}
		});
		_panel.add(quit);
		return _panel;
	}
	
	/**
	 * validate inputs to dialog
	 */
	private boolean validate() {
		// A blank or whitespace-only path shows an error box and fails validation.
		if (pathTextField.getText().trim().length() == 0) {
			JOptionPane.showMessageDialog(CGHUIManager.frame,
					getLiteral(5173),
					getLiteral(2005),
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// An existing file needs confirmation to be overwritten; anything but YES_OPTION,
		// including closing the confirm box, aborts.
		String fileName = pathTextField.getText().trim();
		// The same suffix rule as Continue, so the existence check looks at the path that Continue
		// will store.
		if (!(fileName.endsWith("xls") || fileName.endsWith("XLS"))) {
			fileName += ".xls";
		}
		if ((new File(fileName)).exists()) {
			if (JOptionPane.showConfirmDialog(CGHUIManager.frame,
					getLiteral(10029),
					getLiteral(2004),
					JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
				// Every answer except YES, including closing the box, fails validation.
				return false;
			}
		}
		return true;
	}

	private JPanel getFileSelectionPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
		panel.setBorder(BorderFactory.createTitledBorder(new LineBorder(
				Color.GRAY, 1), getLiteral(21362)));
		pathTextField = new JTextField();
		// FlowLayout sizes the field by its preferred size, so 250x22 sets its on-screen width.
		Dimension textDimension = new Dimension(250, 22);
		pathTextField.setMinimumSize(textDimension);
		pathTextField.setPreferredSize(textDimension);
		panel.add(pathTextField);
		JButton select = new JButton(CGHMessages.getMessage(5131));
		select.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
			    	// The chooser writes the chosen path into the field itself, so its boolean
			    	// result is not needed here.
			    	popupFileChooser(pathTextField);
			}
		});
		panel.add(select);
		return panel;
	}

	private void addRadioButton(JRadioButton radioButton, int column, int row,
			JPanel panel, ButtonGroup group) {
		// Zero weights with a WEST anchor keep each button at its natural size, left-aligned, with
		// 5px left and bottom insets.
		panel.add(radioButton, new GridBagConstraints(column, row, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 5, 5, 0), 0, 0));
		group.add(radioButton);
		radioButton.addActionListener(this);
		// The action command is set to the button's label text.
		radioButton.setActionCommand(radioButton.getText());
	}
	
	private boolean popupFileChooser(JTextField pathTf) {
		JFileChooser fileChooser;
		// The start location is the typed text, or the stored report path when the field is blank;
		// a null from the workspace leaves the chooser at its default directory.
		String dirName = "";
		if (pathTf.getText().trim().length() == 0) {
			dirName = (String) ws.get(CGHWorkspaceKeys.METH_REPORT_FILE_PATH);
		} else {
			dirName = pathTf.getText();
		}
		fileChooser = new JFileChooser(dirName);
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.setMultiSelectionEnabled(false);
		fileChooser.setFileFilter(new FileFilter() {
			public boolean accept(File f) {
				// The name is lowercased, so the match is case-insensitive; directories are
				// accepted so the user can browse into them.
				String name = f.getName().toLowerCase();
				if (f.isDirectory() || (f.isFile() && (name.endsWith("xls") || name.endsWith("XLS")))) {
					return true;
				}
				return false;
			}

			public String getDescription() {
				return "Excel Files";
			}
		});
		fileChooser.setMultiSelectionEnabled(false);
		int retVal = fileChooser.showOpenDialog(CGHUIManager.frame);
		if (retVal == JFileChooser.APPROVE_OPTION) {
			String formatFileName = fileChooser.getSelectedFile().getAbsolutePath();
			// On approval the path gets ".xls" when it lacks the suffix and is written into the
			// field, and the method returns true; cancelling returns false and leaves the field
			// unchanged.
			if (!(formatFileName.endsWith("xls") || formatFileName.endsWith("XLS"))) {
				formatFileName += ".xls";
			} 
		    pathTf.setText(formatFileName);
			return true;
		} else {
			return false;
		}
	}
	
	private boolean popupTMChooser(JTextField pathTf) {
		JFileChooser fileChooser;
		String dirName = "";
		if (pathTf.getText().trim().length() == 0) {
			dirName = (String) ws.get(CGHWorkspaceKeys.TM_MAP_FILE_PATH);
		} else {
			dirName = pathTf.getText();
		}
		fileChooser = new JFileChooser(dirName);
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.setMultiSelectionEnabled(false);
		fileChooser.setFileFilter(new FileFilter() {
			public boolean accept(File f) {
				String name = f.getName().toLowerCase();
				if (f.isDirectory() || (f.isFile() && (name.endsWith("txt") || name.endsWith("TXT")))) {
					return true;
				}
				return false;
			}

			public String getDescription() {
				return "TXT Files";
			}
		});
		fileChooser.setMultiSelectionEnabled(false);
		int retVal = fileChooser.showOpenDialog(CGHUIManager.frame);
		if (retVal == JFileChooser.APPROVE_OPTION) {
			String formatFileName = fileChooser.getSelectedFile().getAbsolutePath();
			if (!(formatFileName.endsWith("txt") || formatFileName.endsWith("TXT"))) {
				formatFileName += ".txt";
			} 
		    pathTf.setText(formatFileName);
			return true;
		} else {
			return false;
		}
	}	

	/**
	 * Does nothing until the report run has stored a file path. On an os.name such as "Windows"
	 * (lowercased, it starts with "win") and with complete unselected, it asks whether to open the
	 * report; on any other OS it shows the summary text instead.
	 */
	public void dialogOnSuccess() {
		boolean bWinXP = false;
        String operatingSystem = System.getProperty("os.name");
        String reportPath = (String) ws.get(CGHWorkspaceKeys.METH_REPORT_FILE_OPEN_PATH);
		if(reportPath != null) {
			if (operatingSystem != null && operatingSystem.toLowerCase().startsWith("win")) {
				if (!complete.isSelected()) {
					bWinXP = true;
				}
			}
			
			if(!bWinXP) {
				StringBuffer sb = (StringBuffer) ws.get(CGHWorkspaceKeys.METH_REPORT_SUMMARY_MSG);
				if (null == sb || sb.length() == 0) {
					sb = new StringBuffer(getLiteral(6236));
				}
				JOptionPane.showMessageDialog(CGHUIManager.frame, sb,
						getLiteral(31590),
						JOptionPane.INFORMATION_MESSAGE);
			} else {
				// on Windows, offer to open the report
				StringBuffer message = (StringBuffer) ws.get(CGHWorkspaceKeys.METH_REPORT_SUMMARY_MSG);
				if (null == message || message.length() == 0) {
					message = new StringBuffer();
				}
				// Appends to the buffer held in the workspace itself whenever that buffer is
				// non-empty.
				message.append("\n");
				message.append(getLiteral(6189));
                if (JOptionPane.showConfirmDialog(CGHUIManager.frame, message, getLiteral(31590), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                    try {
                        BrowserLauncher.openURL("file://" + reportPath);
                    } catch (Exception e) {
                        logger.fatal(e);
                    }
                }				

			}
		}
	}

	/**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 * @param e - ActionEvent
	 */
	public void actionPerformed(ActionEvent e) {
		// Every radio click leaves chrWise enabled; wholeGenome is cleared only when intervalBased
		// is selected.
		if (intervalBased.isSelected()) {
			wholeGenome.setSelected(false);
			chrWise.setEnabled(true);
		} else {
			chrWise.setEnabled(true);								
		}			
	}
	
	/**
	 * Called from the report thread: it copies the current component state into the shared
	 * workspace first, so the command issued by name reads this run's options.
	 */
	public void calculateMethylation (boolean bBatman) {
    		setDataInWorkSpace(ws);
    		callCommand("BATMAN_FIT_REPORT");
	}
}
