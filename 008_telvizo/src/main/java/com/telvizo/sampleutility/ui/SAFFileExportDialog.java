package com.telvizo.sampleutility.ui;

import com.telvizo.cgh.application.framework.CGHFileChooserDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Dialog to show the export file save option
 */
public class SAFFileExportDialog extends CGHFileChooserDialog {

	/**
	 * Returns the workspace key of the selected file(s) to save in workspace
	 * 
	 * @return Integer the workspace key
	 */
	protected int getWorkSpaceKey() {
		return 30257;
	}

	/**
	 * Carries out the proper tasks after OK Button is pressed
	 * 
	 */
	protected void pressedOk() {
		// The chooser closes before any checks, so a refused overwrite or a write error does not
		// reopen it.
		close();
		File file = getSelectedFile();
		if (file != null) {
			// get the file path for the file to be saved
			String filePath = file.getAbsolutePath();
			if (filePath == null)
				return;
			// Suffix txt required in saf file
			if (!filePath.endsWith(".txt"))
				filePath = filePath + ".txt";

			// if the file already exists then show the confirm overwrite
			// dialog
			// if the user does not choose yes, return without saving the file path
			if (new File(filePath).exists()) {
				if (JOptionPane.showConfirmDialog(CGHUIManager.frame, CGHMessages
						.getMessage(10029),
						"Confirm Overwrite", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
					return;
				try {
					// Opening the writer truncates the existing file to zero length once the
					// overwrite is confirmed. If it fails, no path is stored.
					new BufferedWriter(new FileWriter(filePath)).close();

				} catch (Exception e) {
					JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages
							.getMessage(1006));
					return;
				}
			}
			// set the file path in the workspace
			WorkSpace ws = WorkSpace.getInstance();
			ws.set(CGHWorkspaceKeys.SAF_EXPORT_FILE_PATH, filePath);
		}
	}

	protected void onClose() {
	}

	/**
	 * Returns the file filter
	 * 
	 * @return FileFilter the filter
	 */
	protected FileFilter getFilter() {
		return new FileFilter() {
			@Override
			public boolean accept(File f) {
				String fileName = f.getName().toLowerCase();
				// There is no dot in the match, so a name such as "notestxt" also passes.
				if (f.isDirectory() || fileName.endsWith("txt"))
					return true;
				else
					return false;
			}

			@Override
			public String getDescription() {

				return CGHMessages.getMessage(31020);
			}
		};
	}

	/**
	 * Returns the selection mode
	 * 
	 * @return int
	 */
	protected int getSelectionMode() {
		return JFileChooser.FILES_ONLY;
	}

	/**
	 * Returns the multi selection boolean value
	 * 
	 * @return boolean
	 */
	protected boolean getMultiSelectionEnabled() {
		return false;
	}

	/**
	 * Return the text set for Approve button
	 * 
	 * @return String the button text
	 */
	protected String getApproveButtonText() {
		return CGHMessages.getMessage("EXPORT");
	}
	
	/**
	 * Return the Dialog Title
	 * 
	 * @return String the dialog title
	 */
	protected String getDailogTitle() {
		return CGHMessages.getMessage(30990);
	}
}
