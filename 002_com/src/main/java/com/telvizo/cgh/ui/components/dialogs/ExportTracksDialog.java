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
import java.util.Collections;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * This class launch Export Track dialog
 * 
 * 
 */
public class ExportTracksDialog extends CGHDialog {

	/**
	 * Track names in sorted order; each index here matches the radio button at the same index in
	 * trackRadioButton.
	 */
	private ArrayList<String> trackNamesList = null;
	private JRadioButton trackRadioButton[] = null;
	private ButtonGroup radioButtonGroup = null;
	private JDialog trackDialog = null;

	private WorkSpace ws;

	/**
	 * Default initialization
	 */
	void init() {
		ws = WorkSpace.getInstance();
		// Get and sort all track names list
		trackNamesList = ws.getTracks().getAllTrackNamesList();
		// Sorts the list returned by the tracks object in place, so radio buttons appear
		// alphabetically.
		Collections.sort(trackNamesList);
	}

	/**
	 * Function which always returns false to indicate dialog to remain open
	 * after successful action.
	 */
	@Override
	public boolean closeOnSuccess() {
		return false;
	}

	@Override
	public void dialogClosed() {
		// Restores the help panel saved in showDataInDialog, so it must run after that method has
		// stored LAST_F1_CURRENT_SELECTED_PANEL.
		ws.set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL, ws
				.get(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL));
	}

	@Override
	public void dialogClosing() {

	}

	@Override
	public Dimension getDialogSize() {
		return new Dimension(370, 475);
	}

	@Override
	public void setDataInWorkSpace(WorkSpace workSpace) {

	}

	@Override
	public String setDialogTitle() {
		return getLiteral(30606);
	}

	@Override
	public void showDataInDialog(WorkSpace workSpace) {
		// PRIV HANDLING
		try {
			// Without the privilege the dialog reference is cleared and the help-panel keys are
			// left untouched. If the check itself throws, the trace is printed and the dialog
			// is treated as not allowed.
			if (!UserPrivilegesUtil.isCurrentUserHasPrvlg("Import/Export External Data")) {
				CGHJOptionPane.showMessageDialog(CGHUIManager
						.getParentComponent(), CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE,
						new Object[] { "Import/Export External Data" }), CGHMessages
						.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
				dlg = null;
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			dlg = null;
			return;
		}
		/*
		 * Remember the currently selected help panel (restored when the dialog
		 * is closed) and select Content|Sub_ExportTrack while the dialog is open
		 */
		ws.set(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL, ws
				.get(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL));
		ws.set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL,
				"Content|Sub_ExportTrack");

	}

	/**
	 * Overrides method of {@link CGHDialog}.
	 */
	@Override
	public void createUI(JPanel parent) {
		init();
		trackDialog = getDialogInstance();

		// Set layout for the dialog
		trackDialog.setLayout(new BorderLayout(2, 2));
		JPanel trackPanel = new JPanel(new GridBagLayout());
		trackPanel.setBorder(new TitledBorder(""));
		// One button per track; with no tracks the array is empty and Export always reports that
		// nothing is selected.
		trackRadioButton = new JRadioButton[trackNamesList.size()];
		radioButtonGroup = new ButtonGroup();

		GridBagConstraints gridBagConstraints = new GridBagConstraints(0, 0, 1,
				1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 1, 5, 5), 0, 0);
		final int noOfTracks = trackNamesList.size();
		for (int i = 0; i < noOfTracks; i++) {
			//make a radio button out of each track name
			trackRadioButton[i] = new JRadioButton(trackNamesList.get(i)
					.toString());
			// Rows start at gridy 1, so row 0 stays empty.
			gridBagConstraints.gridy = i + 1;
			// The group allows at most one selection, so selectedTracks never holds more than one
			// name.
			radioButtonGroup.add(trackRadioButton[i]);//make it part of group
			trackPanel.add(trackRadioButton[i], gridBagConstraints);//add in scroll panel
		}
		JScrollPane scroller = new JScrollPane(trackPanel);
		scroller.setPreferredSize(new Dimension(350, 360));
		trackDialog.add(scroller, BorderLayout.CENTER);

		JLabel titleLabel = new JLabel("  " + getLiteral(30605));
		trackDialog.add(titleLabel, BorderLayout.NORTH);

		//Export button to export selected track
		JButton exportButton = new JButton(getLiteral(30601));
		exportButton.setMnemonic(KeyEvent.VK_E);
		exportButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				ArrayList<String> selectedTracks = new ArrayList<String>();
				boolean isSelected = false;
				for (int j = 0; j < noOfTracks; j++) {
					//look for selection, if selected add in list
					if (trackRadioButton[j].isSelected()) {
						selectedTracks.add(trackRadioButton[j].getText());
						isSelected = true;
					}
				}
				if (isSelected) {
					JFileChooser fileChooser = new JFileChooser(
							(String) ws.get(CGHWorkspaceKeys.LAST_EXPORTED_TRACK_FILEPATH));
					
					// Safe because isSelected guarantees at least one entry; the name becomes the
					// suggested file name.
					String firstTrackName = selectedTracks.get(0);
					
					// set name with track name as bed file
					fileChooser.setSelectedFile(new File(firstTrackName));
					fileChooser.setApproveButtonText(CGHMessages.getMessage("EXPORT"));
					fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
					fileChooser.setMultiSelectionEnabled(false);
					fileChooser.setFileFilter(new FileFilter() {
						public boolean accept(File file) {
							String filename = file.getName().toLowerCase();
							// Directories stay visible so the user can navigate; the match is
							// case-insensitive here, unlike the suffix check after approval.
							return (file.isDirectory() || filename
									.endsWith(".bed")) ? true : false;
						}
						public String getDescription() {
							return "bed";
						}
					});

					int result = fileChooser.showDialog(dlg, CGHMessages
							.getMessage("EXPORT"));

					//user always get a .bed appended with a given file name whether user do it or not.
					if (JFileChooser.APPROVE_OPTION == result) 
					{
						File selectedBedFile = fileChooser.getSelectedFile();
						String fileNameAbsPath = selectedBedFile.getAbsolutePath();
						
						// This check is case-sensitive, so "a.BED" becomes "a.BED.bed".
						if(!fileNameAbsPath.endsWith(".bed"))
						{
							fileNameAbsPath = fileNameAbsPath + ".bed";
							selectedBedFile = new File(fileNameAbsPath);
						}
				
						// Any answer other than Yes returns with the dialog still open.
						if(selectedBedFile.exists())
						{
							int promptResult = CGHJOptionPane.showConfirmDialog(CGHUIManager.getParentComponent(), 
									getLiteral(30611), getLiteral(30612), JOptionPane.YES_NO_OPTION);
							if(promptResult != JOptionPane.YES_OPTION)
							{
								return;
							}
						}
						
						// Always true at this point. The stored path has no ".bed" suffix, e.g.
						// "/x/t1.bed" is stored as "/x/t1".
						if(fileNameAbsPath.endsWith(".bed"))
						{
							//File without extension .bed
							fileNameAbsPath = fileNameAbsPath.substring(0, fileNameAbsPath.lastIndexOf(".bed"));
						}
						//get the tracks which to be exported
						ws.set(500051,
								selectedTracks);

						// Keys 500051 and 500050 are set before callCommand, so the command can
						// read them.
						ws.set(500050, fileNameAbsPath);

						// Remembers the chooser's folder as the next starting directory. It uses
						// the chooser's file, not the suffixed copy; the parent is the same.
						ws.set(CGHWorkspaceKeys.LAST_EXPORTED_TRACK_FILEPATH, fileChooser
								.getSelectedFile().getParent());

						// Disposed before the command runs, even though closeOnSuccess returns
						// false.
						trackDialog.dispose();
						callCommand("EXPORT_TRACKS");
					}
				} else {
					//if not selected then only show a message. Dont call callCommand
					CGHJOptionPane.showMessageDialog(CGHUIManager
							.getParentComponent(), getLiteral(30607),
							getLiteral(30608),
							JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		//cancel dialog
		JButton cancelButton = new JButton(getLiteral(30602));		
		cancelButton.setMnemonic(KeyEvent.VK_C);
		cancelButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				trackDialog.dispose();
			}
		});

		JPanel panel2 = new JPanel(new FlowLayout(FlowLayout.TRAILING));

		panel2.add(exportButton);
		panel2.add(cancelButton);

		trackDialog.add(panel2, BorderLayout.SOUTH);
		trackDialog.pack();
	}
}
