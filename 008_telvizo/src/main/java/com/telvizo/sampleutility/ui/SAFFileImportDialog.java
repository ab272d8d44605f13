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
 * Dialog to show the import file open option
 */
public class SAFFileImportDialog extends CGHFileChooserDialog {

	/**
	 * Returns the workspace key of the selected file(s) to save in workspace
	 * 
	 * @return Integer the workspace key
	 */
	protected int getWorkSpaceKey() {
		return 3102;
	}

	/**
	 * Carries out the proper tasks after OK Button is pressed
	 * 
	 */
	protected void pressedOk() {
		// Any missing file gets its own message. Its slot in files_s stays null, so the stored
		// array can hold nulls.
		close();
		File[] files = getSelectedFiles();
		int noOfErrorFiles = 0;
		
		if (files != null) {
			String files_s[] = new String[files.length];
			for (int i = 0; i < files.length; i++) {
				if (files[i].exists()) {
					files_s[i] = files[i].getAbsolutePath();
				} else {
					String[] argumentsTab = new String[] { files[i]
							.getAbsolutePath() };
					noOfErrorFiles++;
					JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages
							.getPattern(10005,
									argumentsTab));
					
				}
			}
			// Nothing is stored when every selected file is missing. files_s is never null at this
			// point.
			if (files_s == null || files_s.length == noOfErrorFiles)
				return;
			
			// remember the path of the first selected file
			WorkSpace.getInstance().set(CGHWorkspaceKeys.FE_IMPORT_PATH, files[0].getAbsolutePath());
			
			WorkSpace.getInstance().set(
					CGHWorkspaceKeys.FILES_FE_IMPORT, files_s);
			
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
				// Matches any name ending in "xls", with or without a dot.
				if (f.isDirectory() || fileName.endsWith("xls"))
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
		return CGHMessages.getMessage(5177);
	}
	
	/**
	 * Return the Dialog Title
	 * 
	 * @return String the dialog title
	 */
	protected String getDailogTitle() {
		return CGHMessages.getMessage(31021);
	}
}
