/*
 * Shows the result of an automatic software update by loading a chosen update log from the working
 * directory into a text area. init has to run before createUI: it reads the log and sets
 * isLogFilePresent, and createUI uses that flag to choose between a message with a collapsible
 * details pane and a message with an OK button. Without init, the flag stays false and the OK
 * layout is shown. The size and title are set directly on dlg, while getDialogSize and
 * setDialogTitle return null.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.PipelineUtil;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * This dialog displays the status of Automatic software update.
 */
public class SoftwareUpdatesDownLoadStatusDialog extends CGHDialog {

	public JButton showDetailsButton = new JButton(
			CGHMessages.getSoftwareUpdateMessage(151334));

	public JButton okButton = new JButton(CGHMessages.getSoftwareUpdateMessage(150071));

	public JScrollPane detailsPane = null;
	private JTextArea jTextArea = null;
	private JPanel panel = null;
	/**
	 * Becomes true only when the chosen log has at least one line; createUI branches on it.
	 */
	public boolean isLogFilePresent = false;
	public void init() {
		jTextArea = new JTextArea();

		// Find the latest update log file
		String startFileName = PipelineUtil.getSoftwareUpdatePropertyFile().getProperty(CGHMessages.getSoftwareUpdateMessage(151336), CGHMessages.getSoftwareUpdateMessage(151337));
		// The prefix comes from the update property file, falling back to a default message value,
		// and is captured by the filter below.
		final String filePrefix = startFileName;
		// "." resolves against the process's working directory.
		File filesFolder = new File(".");
		// File.listFiles returns null when the directory cannot be listed; the array goes straight
		// to getLatestFileName.
		File[] listOfFiles = filesFolder.listFiles(new FilenameFilter() {
			public boolean accept(File pathName, String fileName) {

				// file name starts with the file prefix
				if (fileName.startsWith(filePrefix))
					return true;

				return false;
			}

		});

		// Format handed to getLatestFileName; HH is the 24-hour clock, so noon and afternoon
		// logs order after the morning's.
		SimpleDateFormat formatter = new SimpleDateFormat("MM_dd_yyyy_HH_mm_ss",
				Locale.US);

		// The returned name is opened as a path relative to the working directory; null skips
		// loading, leaving the flag false.
		String latestFileName = PipelineUtil.getLatestFileName(listOfFiles,
				formatter, startFileName, null);
		if (latestFileName != null) {

			File pipelineLog = new File(latestFileName);
			if (pipelineLog.exists()) {
				BufferedReader reader = null;
				try {
					reader = new BufferedReader(new FileReader(pipelineLog));
					String tempString = reader.readLine();
					// An empty log file leaves isLogFilePresent false, so it is treated as if no
					// log were found.
					if (tempString != null) {
						isLogFilePresent = true;
						// readLine strips line terminators, so each line is appended with the
						// platform separator.
						jTextArea.append(tempString + System.lineSeparator());
						while ((tempString = reader.readLine()) != null) {
							jTextArea.append(tempString + System.lineSeparator());
						}
					}

				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// The reader is closed whether or not reading failed; a failure part way
					// through keeps the lines already appended.
					if (reader != null) {
						try {
							reader.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	@Override
	public void createUI(JPanel panel) {
		// Builds its own panel and adds it to the supplied panel only after the listeners are
		// attached.
		this.panel = new JPanel(new GridBagLayout());

		JLabel message = new JLabel(CGHMessages.getSoftwareUpdateMessage(151338));

		if (isLogFilePresent) {
			// Log layout: the message and details toggle share row 0, and the details pane spans
			// both columns on row 1, hidden at first with the dialog sized 650x100.
			this.panel.add(message, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					new Insets(15, 5, 15, 5), 0, 0));
			this.panel.add(showDetailsButton, new GridBagConstraints(1, 0, 1, 1,
					1.0, 0.0, GridBagConstraints.EAST,
					GridBagConstraints.NONE, new Insets(15, 5, 15, 5), 0, 0));

			detailsPane = new JScrollPane(jTextArea);
			detailsPane.setPreferredSize(new Dimension(450, 120));
			detailsPane.setMinimumSize(new Dimension(450, 120));

			this.panel.add(detailsPane, new GridBagConstraints(0, 1, 2, 1, 1.0,
					1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
					new Insets(5, 5, 5, 5), 0, 0));
			detailsPane.setVisible(false);
			dlg.setSize(new Dimension(650, 100));
		} else {
			// No-log layout: the message sits above the OK button at 450x130; the details button
			// is not shown here.
			this.panel.add(message, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					new Insets(5, 5, 5, 5), 0, 0));

			this.panel.add(okButton, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
					GridBagConstraints.EAST, GridBagConstraints.NONE,
					new Insets(5, 5, 5, 5), 0, 0));
			dlg.setSize(new Dimension(450, 130));
		}

		// Each call registers new listeners, so createUI should run once per dialog; otherwise one
		// click would run each handler more than once.
		addListeners();
		panel.add(this.panel);

		dlg.setTitle(CGHMessages.getSoftwareUpdateMessage(151339));
	}

	public void addListeners() {
		showDetailsButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Flips the pane's current visibility; showing it grows the dialog to 650x300 and
				// swaps the button label, and hiding it returns to 650x100 and restores the label.
				boolean isPresent = detailsPane.isVisible();
				detailsPane.setVisible(!isPresent);
				if (!isPresent) {
					showDetailsButton
							.setText(CGHMessages.getSoftwareUpdateMessage(151335));
					dlg.setSize(new Dimension(650, 300));
				} else {
					showDetailsButton
							.setText(CGHMessages.getSoftwareUpdateMessage(151334));
					dlg.setSize(new Dimension(650, 100));
				}
			}
		});

		okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dlg.dispose();
			}

		});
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
		return null;
	}

	@Override
	public String setDialogTitle() {
		return null;
	}

	/**
	 * Visibility is forwarded to the wrapped dlg window.
	 */
	public void setVisible(boolean visible) {
		dlg.setVisible(visible);
	}

	@Override
	public void setDataInWorkSpace(WorkSpace workSpace) {

	}

	@Override
	public void showDataInDialog(WorkSpace workSpace) {

	}

}
