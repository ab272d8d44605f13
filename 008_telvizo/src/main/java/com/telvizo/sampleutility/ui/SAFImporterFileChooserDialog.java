/*
 * Sets up a single-file chooser that lists folders plus files whose lower-cased names end in "txt"
 * or ".xls", with its texts looked up from CGHMessages. On OK it closes, checks the chosen file
 * exists, stores its absolute path in the shared WorkSpace under two keys, then runs the
 * "SHOW_MAPPING_DIALOG_FOR_SAF" command. A missing file only shows a message, and nothing is
 * stored or run.
 */
package com.telvizo.sampleutility.ui;

import com.telvizo.cgh.application.framework.CGHFileChooserDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Provides an implementation of {@link CGHFileChooserDialog} for importing
 * txt/xls files from the file system. 
 * 
 */
public class SAFImporterFileChooserDialog extends CGHFileChooserDialog {

	@Override
	protected void onClose() {

	}

	@Override
	protected FileFilter getFilter() {
		return new FileFilter() {

			@Override
			public boolean accept(File pathname) {
				// Directories pass so the user can browse into folders. The suffix checks use the
				// lower-cased name, so "RUN.TXT" and "Plate.Xls" both match.
				if ((pathname.isDirectory()) 
								||(pathname.getName().toLowerCase().endsWith("txt")) ||(pathname.getName().toLowerCase().endsWith(".xls"))
								)
					return true;
				else
					return false;

			}

			public String getDescription() {
				return CGHMessages.getMessage(31020);
			}
		};
	}

	@Override
	protected int getSelectionMode() {
		// Folders can be opened but not approved, so getSelectedFile in pressedOk is always a file
		// path.
		return JFileChooser.FILES_ONLY;
	}

	@Override
	protected int getWorkSpaceKey() {
		return 3102;
	}

	@Override
	protected boolean getMultiSelectionEnabled() {
		return false;
	}

	@Override
	protected String getApproveButtonText() {
		return CGHMessages.getMessage(5177);
	}

	
	@Override
	protected String getDailogTitle() {
		return CGHMessages.getMessage(31021);
	}

	/**
	 * This method checks if the file exists and then calls the command
	 * that shows the SAF mapping dialog
	 */
	@Override
	protected void pressedOk() {

		// The chooser closes before the checks, so the missing-file message appears after the
		// chooser is gone.
		close();
		File chosendir = getSelectedFile();
		// Stays null unless the chosen file exists, and null is the signal to stop below.
		String FE_ROOT_FOLDER = null;

		if (chosendir != null) {
			if (chosendir.exists())
				FE_ROOT_FOLDER = chosendir.getAbsolutePath();
			else {
				String[] str = new String[] { chosendir.getAbsolutePath() };
				// The message pattern is filled with the missing file's absolute path.
				JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages
						.getPattern(10005, str));
			}

			if (FE_ROOT_FOLDER == null)
				return;

			// Both keys get the same absolute path, and both are set before the command runs.
			WorkSpace.getInstance().set(
					CGHWorkspaceKeys.FE_IMPORT_PATH,
					chosendir.getAbsolutePath());
			WorkSpace.getInstance().set(
					500011, FE_ROOT_FOLDER);
			callCommand(new String[] {
					"SHOW_MAPPING_DIALOG_FOR_SAF"});
		}
	}
}
