/*
 * Single-file chooser for a text file. On OK it stores the chosen file's absolute path under
 * EXTERNAL_SCORES_FILEPATH in the shared WorkSpace and closes, or it reports a missing or null
 * selection and stays open. The other overrides supply the filter, selection mode, title and
 * button text.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHFileChooserDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;

import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class ExternalDataImporterFileChooser extends CGHFileChooserDialog {

	private static Logger objLogger = Logger.getLogger(ExternalDataImporterFileChooser.class.getName());

	@Override
	protected int getWorkSpaceKey() {
		return 20022;
	}

	@Override
	protected void pressedOk() {
		File selectedFile = getSelectedFile();
		boolean blnWarn = false;
		// A missing file is logged and shown to the user with its path. The dialog stays open so
		// another file can be picked, and close runs only after a path is stored.
		if (selectedFile != null) {
			if (selectedFile.exists()) {
				if (blnWarn == false) {
					WorkSpace.getInstance().set(CGHWorkspaceKeys.EXTERNAL_SCORES_FILEPATH, selectedFile.getAbsolutePath());
					blnWarn = true;
				}
				close();
			} else {
				objLogger.fatal("File " + selectedFile.getAbsolutePath() + " not found.");
				String[] msgPtrns = {selectedFile.getAbsolutePath()};
				JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getPattern(10005, msgPtrns));
			}
		} else {
			objLogger.fatal("Selected file is null.");
			JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(20088));
		}
	}

	@Override
	protected FileFilter getFilter() {
		return new FileFilter() {

			public boolean accept(File f) {
				String s = f.getName().toLowerCase();
				// Accepts directories and any name whose lowercase form ends in "txt", with or
				// without a dot, so "notes.TXT" and "rawtxt" both show.
				if (f.isDirectory() || s.endsWith("txt") || s.endsWith("TXT")) {
					return true;
				}
				return false;
			}

			public String getDescription() {
				return "*.txt";
			}
		};
	}

	@Override
	protected int getSelectionMode() {
		return 0;
	}

	@Override
	protected boolean getMultiSelectionEnabled() {
		return false;
	}

	@Override
	protected void onClose() {
		// Close this dialog
		close();
	}

	@Override
	protected String getApproveButtonText() {
		return CGHMessages.getMessage(6129);
	}

	@Override
	protected String getDailogTitle() {
		return CGHMessages.getMessage(6129);
	}
}
