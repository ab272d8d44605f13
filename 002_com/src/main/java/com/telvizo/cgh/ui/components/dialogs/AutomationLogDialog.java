/*
 * Shows the text of one machine's automation output file and lets the user refresh it, save it as
 * a .log file, or close the dialog. showDataInDialog and the refresh button both call
 * updateContents. That method builds a file path under the common storage location from the
 * machine name and workflow id, then replaces the text area with the file's lines. Any read
 * failure leaves the area empty. The save button writes whatever the text area currently holds, so
 * a saved file matches the last refresh rather than the file on disk.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHJOptionPane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class AutomationLogDialog extends CGHDialog {

	// Instance of Logger
	private static Logger objLogger = Logger.getLogger(AutomationLogDialog.class.getName());

	// This variable stores the machine name
	String machineName = "";
	
	/**
	 * Set only by the two-argument constructor; when null, string concatenation makes the file
	 * name end in "_null.txt".
	 */
	Integer autoworkflowid;

	// Instance of JTextArea
	JTextArea fileContentTextArea = new JTextArea(30, 90);

	public AutomationLogDialog(String machineName) {
		this.machineName = machineName;
		// Enlarges the default font by one point; the two-argument constructor keeps the default
		// size.
		if (null != fileContentTextArea) {
			Font font = fileContentTextArea.getFont();
			fileContentTextArea.setFont(font.deriveFont(font.getSize() + 1));
		}
	}
	
	public AutomationLogDialog(String machineName, Integer autoworkflowid) {
		this.machineName = machineName;
		this.autoworkflowid = autoworkflowid;
	}

	@Override
	public boolean closeOnSuccess() {
		return false;
	}

	@Override
	public void dialogClosed() {
	}

	@Override
	public void dialogClosing() {
	}

	@Override
	public Dimension getDialogSize() {
		// Tracks the main frame: a frame 900 pixels high gives an 880-pixel dialog.
		// CGHUIManager.frame must already exist.
		int height = (int) (CGHUIManager.frame.getBounds().getSize().getHeight() - 20);
		return new Dimension(850, height);
	}

	@Override
	public void setDataInWorkSpace(WorkSpace ws) {

	}

	@Override
	public String setDialogTitle() {
		return "Log: " + machineName;
	}

	@Override
	public void showDataInDialog(WorkSpace ws) {
		updateContents();
	}

	@Override
	public void createUI(final JPanel contentPanel) {
		contentPanel.setLayout(new BorderLayout());
		final JScrollPane scrollPane = new JScrollPane(fileContentTextArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
				JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);

		fileContentTextArea.setEditable(false);
		scrollPane.getViewport().add(fileContentTextArea);
		contentPanel.add(scrollPane, BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));

		final JButton saveButton = new JButton(CGHMessages.getMessage(CYTOMessageKeys.SAVE_LOG_FILE));
		saveButton.setMnemonic('S');
		final JButton refreshButton = new JButton(CGHMessages.getMessage(CYTOMessageKeys.REFRESH));
		refreshButton.setMnemonic('R');
		final JButton closeButton = new JButton(CGHMessages.getMessage(5009));
		closeButton.setMnemonic('C');

		buttonPanel.add(saveButton);
		buttonPanel.add(refreshButton);
		buttonPanel.add(closeButton);

		/*
		 * This button saves the log content to a file.
		 */
		saveButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				JFileChooser chooser = new JFileChooser();
				chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
				chooser.setMultiSelectionEnabled(false);
				chooser.setDialogTitle(CGHMessages.getMessage(CYTOMessageKeys.SAVE_LOG_FILE));
				// Shows directories plus files ending in ".log", matched case-insensitively.
				FileFilter filter = createFileFilter(".log", "LOG File", true);
				chooser.setFileFilter(filter);

				int returnVal = chooser.showSaveDialog(dlg);
				if (returnVal == JFileChooser.APPROVE_OPTION) {
					String selectionPath = chooser.getSelectedFile().getAbsolutePath();
					// The check is case-sensitive, so "run.LOG" is saved as "run.LOG.log".
					if (!selectionPath.endsWith(".log")) {
						selectionPath = selectionPath + ".log";
					}
					try {
						saveLog(selectionPath.trim());
					} catch (IOException scanex) {
						scanex.printStackTrace();
						// Returning here skips the success message below.
						CGHJOptionPane.showMessageDialog(dlg, scanex.getMessage(), CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
						return;
					}
					// The confirmation also shows when the user declined to overwrite, because saveLog
					// then returns without telling the caller.
					CGHJOptionPane.showMessageDialog(dlg, CGHMessages.getMessage(CYTOMessageKeys.LOG_SAVED_SUCCESSFULLY));
				}
			}

			private void saveLog(String selectionPath) throws IOException {
				BufferedWriter output = null;
				try {
					File file = new File(selectionPath);

					// Prompt the user if the file already exists
					int YesNoCancel = JOptionPane.YES_OPTION;
					if (file.exists()) {
						YesNoCancel = CGHJOptionPane.showConfirmDialog(CGHUIManager.frame, "The file " + selectionPath
								+ " already exists. Do you want to replace the existing file?", "File Already Exists",
								JOptionPane.YES_NO_OPTION);
					}
					// No or dialog closed: cancel file save
					if (YesNoCancel == JOptionPane.NO_OPTION || YesNoCancel == (JOptionPane.CLOSED_OPTION)) {
						return; // Don't save anything
					}

					// Creating the writer truncates any existing file, and it uses the platform
					// default charset.
					java.io.FileWriter fw = new java.io.FileWriter(selectionPath);
					output = new BufferedWriter(fw);

					String content = fileContentTextArea.getText();
					output.write(content);
					output.close();

				} catch (Exception ex) {
					ex.printStackTrace();
					// On failure the writer is closed here and the error goes to the caller; on success it
					// was already closed after writing.
					if (output != null) {
						output.close();
					}
					throw ex;
				}
			}
		});

		/*
		 * This button will be used to refresh the content of the file.
		 */
		refreshButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				updateContents();
			}
		});

		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				close();
			}
		});

		contentPanel.add(buttonPanel, BorderLayout.SOUTH);

	}

	/**
	 * This method reads the content of automation(out) file and displays it to
	 * the log dialog.
	 */
	public void updateContents() {
		String location = AbstractPersistenceType.getInstance().getCommonStorageLocation();

		// A missing storage setting clears the view instead of reading a relative path.
		if (location == null || location.isEmpty()) {
			fileContentTextArea.setText("");
			return;
		}

		// The stored location is joined without a separator, so it must end with one. For machine
		// "M1" and id 7, the path ends in "Automation Logs/M1/automation_out_7.txt" on a system
		// whose separator is "/".
		location += "Automation Workflow/Automation Logs" + File.separator + this.machineName + File.separator
				+ "automation_out";

		BufferedReader br = null;
		String fileContent = "";
		
		location = location + "_" + autoworkflowid + ".txt";

		try {
			StringBuilder sb = new StringBuilder();
			String line;

			br = new BufferedReader(new FileReader(location));
			while ((line = br.readLine()) != null) {
				// Every line is prefixed with a space and ends in "\n", whatever line endings the
				// file used.
				sb.append(" " + line + "\n");
			}

			fileContent = sb.toString();
			fileContentTextArea.setText(fileContent);
		} catch (FileNotFoundException fnfex) {
			objLogger.error("The file \"" + location + "\" could not be found.");
			fileContentTextArea.setText("");
		} catch (Exception ex) {
			objLogger.error("Error while reading file:" + location);
			fileContentTextArea.setText("");
		} finally {
			if (null != br) {
				try {
					br.close();
				} catch (IOException ioex) {
					ioex.printStackTrace();
				}
			}
		}
	}

	private FileFilter createFileFilter(final String ext, final String description, final boolean dirAllowed) {
		FileFilter filter = new FileFilter() {
			public String getDescription() {
				return description;
			}

			public boolean accept(File file) {
				// Directories are listed only when dirAllowed is true, so the user can still move
				// between folders.
				if (file.isDirectory() && dirAllowed) {
					return true;
				} else if (file.getName().toLowerCase().endsWith(ext.toLowerCase())) {
					return true;
				}
				return false;
			}
		};
		return filter;
	}

}
