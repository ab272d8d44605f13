/*
 * Lets the user tick any number of probe ID lists and export them to a .txt file. createUI first
 * calls init to load the list names, then builds one checkbox per list with Select All and
 * Deselect All helpers. Export collects the ticked names and asks for a target file in a chooser
 * that opens in the last probe export folder. It confirms any overwrite, writes the names, the
 * path without its .txt ending and the folder into the workspace, closes the dialog and runs the
 * EXPORT_PROBE_ID_LIST command. With no lists, the panel shows only a message and the Close
 * button. showDataInDialog checks the export privilege and records the F1 help panel, which
 * dialogClosed restores.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.util.UserPrivilegesUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class ExportProbeIdListDialog extends CGHDialog {

	/**
	 * Filled by init; index i here matches checkbox i in probeIdListCheck.
	 */
	private ArrayList<String> probeIdListNamesList = null;
	/**
	 * Holds one checkbox per list name; unlike radio buttons, any number can be ticked.
	 */
	private JCheckBox[] probeIdListCheck = null;
	/**
	 * Assigned only in init, so dialogClosed and the Export handler rely on init having run.
	 */
	private WorkSpace ws;

	void init() {
		ws = WorkSpace.getInstance();
		probeIdListNamesList = ws.getProbeIdLists().getAllProbeIdListNamesList();
	}

	@Override
	public boolean closeOnSuccess() {
		return false;
	}

	@Override
	public void dialogClosed() {
		// Restores the panel key saved in showDataInDialog.
		ws.set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL, ws.get(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL));
	}

	@Override
	public void dialogClosing() {
		// Do Nothing.
	}

	@Override
	public Dimension getDialogSize() {
		// With more than seven lists the dialog gets a fixed 435x400 size and the scroll pane
		// takes the overflow; with fewer it is packed to its content.
		if (((probeIdListNamesList != null) && probeIdListNamesList.size() > 7)) {
			dlg.setPreferredSize(new Dimension(435, 400));
		} else {
			dlg.pack();
			;
		}
		return null;
	}

	@Override
	public void setDataInWorkSpace(WorkSpace workspace) {
		// Do Nothing
	}

	@Override
	public String setDialogTitle() {

		return getLiteral(32027);
	}

	@Override
	public void showDataInDialog(WorkSpace workspace) {

		// Without the privilege an error is shown and dlg is cleared, and the method returns
		// before any panel key changes.
		if (!UserPrivilegesUtil.isCurrentUserHasPrvlg("Import/Export External Data")) {
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
					CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE,
							new Object[] { "Import/Export External Data" }), CGHMessages
							.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
			dlg = null;
			return;
		}

		// Uses the workspace argument rather than the ws field; the old panel must be saved before
		// the next line replaces it.
		workspace.set(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL,
				workspace.get(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL));
		workspace.set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL, "Content|Sub_ExportProbeIdListFile");
	}

	@Override
	public void createUI(JPanel masterPanel) {

		init();

		JPanel panel = new JPanel(new GridBagLayout());
		JPanel probeIdLstselectionPanel = new JPanel(new GridBagLayout());
		probeIdLstselectionPanel.setBorder(new TitledBorder(""));
		probeIdListCheck = new JCheckBox[probeIdListNamesList.size()];

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.insets = new Insets(5, 5, 5, 5);

		// Captured by every button listener below; it is fixed when the UI is built, so the loops
		// always match the array length.
		final int noOfTracks = probeIdListNamesList.size();
		for (int i = 0; i < noOfTracks; i++) {
			probeIdListCheck[i] = new JCheckBox(probeIdListNamesList.get(i).toString());
			// Checkboxes fill grid rows from 1 upward, one per row, inside the titled border.
			gbc.gridy = i + 1;
			probeIdLstselectionPanel.add(probeIdListCheck[i], gbc);
		}

		JLabel statusLabel = new JLabel(getLiteral(32032));
		statusLabel.setDisplayedMnemonic(KeyEvent.VK_S);
		statusLabel.setLabelFor(probeIdLstselectionPanel);
		// Row 0 holds the label, row 1 the scroll pane (weighty 1.0 gives it all extra height) and
		// row 2 the buttons.
		panel.add(statusLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(10, 10, 5, 10), 0, 0));

		panel.add(new JScrollPane(probeIdLstselectionPanel), new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 5, 10), 0, 0));

		JButton btnSelectAll = new JButton(getLiteral(32030));
		btnSelectAll.setMnemonic(KeyEvent.VK_A);
		btnSelectAll.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// Ticks every checkbox; Deselect All below clears them the same way.
				for (int i = 0; i < noOfTracks; i++) {
					probeIdListCheck[i].setSelected(true);
				}
			}
		});

		JButton btnDeselectAll = new JButton(getLiteral(32031));
		btnDeselectAll.setMnemonic(KeyEvent.VK_D);
		btnDeselectAll.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				for (int i = 0; i < noOfTracks; i++) {
					probeIdListCheck[i].setSelected(false);
				}
			}
		});

		JButton btnExport = new JButton(getLiteral(32028));
		btnExport.setMnemonic(KeyEvent.VK_E);
		btnExport.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {

				ArrayList<String> selectedItem = new ArrayList<String>();
				boolean bEnableExport = false;
				// Collects names in list order, so ticking the first and third of three lists
				// yields those two names in that order.
				for (int i = 0; i < noOfTracks; i++) {
					if (probeIdListCheck[i].isSelected()) {
						selectedItem.add(probeIdListCheck[i].getText());
						bEnableExport = true;
					}
				}

				if (bEnableExport) {
					// The chooser opens in the last export folder; if that key is null,
					// JFileChooser uses its default directory.
					JFileChooser fileChooser = new JFileChooser((String) ws
							.get(CGHWorkspaceKeys.LAST_EXPORTED_PROBEID_FILEPATH));
					String cytoSelectedPath = "";
					if (cytoSelectedPath != null) {
						fileChooser.setSelectedFile(new File(cytoSelectedPath));
					}
					fileChooser.setApproveButtonText(CGHMessages.getMessage("EXPORT"));

					fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
					fileChooser.setMultiSelectionEnabled(false);

					// Directories pass so the user can browse into them, and the .txt test runs on
					// the lower-cased name.
					FileFilter fileFilter = new FileFilter() {
						// accept directories and all *.txt files
						@Override
						public boolean accept(File f) {
							String fName = f.getName().toLowerCase();
							if (f.isDirectory() || fName.endsWith(".txt"))
								return true;
							else
								return false;
						}

						@Override
						public String getDescription() {
							return "txt";
						}
					};

					fileChooser.setFileFilter(fileFilter);

					int option = fileChooser.showDialog(ExportProbeIdListDialog.this.dlg, (CGHMessages
							.getMessage("EXPORT")));
					if (option == JFileChooser.APPROVE_OPTION) {

						File outFile = fileChooser.getSelectedFile();
						String fileName = outFile.getAbsolutePath();
						// This check is case-sensitive: "probes" becomes "probes.txt", and
						// "probes.TXT" becomes "probes.TXT.txt".
						if (!fileName.endsWith(".txt")) {
							fileName += ".txt";
							outFile = new File(fileName);
						}

						if (outFile != null) {
							// Check for file exists
							if (outFile.exists()) {
								if (CGHJOptionPane.showConfirmDialog(CGHUIManager.getParentComponent(),
										getLiteral(32037),
										getLiteral(32036), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
									// Anything but Yes keeps the dialog open and exports nothing.
									return;
								}
							}

							// The workspace gets the path without its extension, e.g.
							// "/d/probes.txt" is stored as "/d/probes".
							if (fileName.endsWith(".txt")) {
								int pos = fileName.lastIndexOf(".txt");
								fileName = fileName.substring(0, pos);
							}
							ws.set(CGHWorkspaceKeys.EXPORT_PROBE_ID_LIST_NAMES_OF_LISTS, selectedItem);
							ws.set(CGHWorkspaceKeys.EXPORT_PROBE_ID_LIST_NAMES_FILEPATH, fileName);
							// Saves the chooser's folder so the next export opens there.
							ws.set(CGHWorkspaceKeys.LAST_EXPORTED_PROBEID_FILEPATH,
									fileChooser.getSelectedFile().getParent());

							// The dialog is closed before the command runs.
							close();

							callCommand("EXPORT_PROBE_ID_LIST");
						}

					}
				} else {
					CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
							getLiteral(32033),
							getLiteral(32034), JOptionPane.ERROR_MESSAGE);
				}

			}
		});

		JButton btnClose = new JButton(getLiteral(32029));
		btnClose.setMnemonic(KeyEvent.VK_C);
		btnClose.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				close();
			}
		});

		// With no lists, removeAll drops the label and scroll pane and a message takes row 0. Only
		// Close stays visible, because the button panel is added after this block.
		if (probeIdListNamesList.size() == 0) {
			panel.removeAll();
			panel.add(new JLabel(CGHMessages.getMessage(32269)), new GridBagConstraints(0,
					0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					new Insets(10, 20, 5, 10), 0, 0));
			btnSelectAll.setVisible(false);
			btnDeselectAll.setVisible(false);
			btnExport.setVisible(false);
		}

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING, 5, 5));
		buttonPanel.add(btnSelectAll);
		buttonPanel.add(btnDeselectAll);
		buttonPanel.add(btnExport);
		buttonPanel.add(btnClose);

		panel.add(buttonPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(10, 10, 5, 10), 0, 0));

		// BorderLayout places the single panel in the center, so it fills the whole dialog.
		masterPanel.setLayout(new BorderLayout());
		masterPanel.add(panel);
	}
}
