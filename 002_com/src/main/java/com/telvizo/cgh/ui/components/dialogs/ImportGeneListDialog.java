/*
 * Lets the user pick one or more .txt files and, on OK, checks that each selected file exists. It
 * stores the first file's path under GENELIST_IMPORT_PATH and the whole array under
 * GENE_FILES_TO_IMPORT in the WorkSpace singleton. It then closes and calls the IMPORT_GENELIST
 * command. A null selection, an empty selection or any missing file shows a message and returns
 * with the dialog still open.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHFileChooserDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHJOptionPane;

import java.io.File;
import java.util.ArrayList;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class ImportGeneListDialog extends CGHFileChooserDialog {

	private static Logger objLogger = Logger.getLogger(ImportGeneListDialog.class.getName());

	@Override
	protected int getWorkSpaceKey() {
		return 10016;
	}

	@Override
	public String setDialogTitle() {
		return CGHMessages.getMessage(10033);
	}

	@Override
	protected void pressedOk() {
		File[] selectedFiles = getSelectedFiles();

		ArrayList<File> files = new ArrayList<File>();

		if (selectedFiles != null) {
			// Stays true until the first existing file's path is written, so for a.txt and b.txt
			// only a.txt's path is stored.
			boolean firstFileDontExist = true;
			for (int iFileNo = 0; (iFileNo < selectedFiles.length); iFileNo++) {
				// in this case the cowardly way would be to not allow user to
				// continue with bad a file
				if (!selectedFiles[iFileNo].exists()) {
					// One missing file aborts the whole selection and nothing goes into
					// GENE_FILES_TO_IMPORT. If a.txt exists but b.txt does not, a.txt's path is
					// already stored, and message 10005 names b.txt.
					objLogger.fatal("File " + selectedFiles[iFileNo].getAbsolutePath() + " not found.");
					String[] strReplacements = {
						selectedFiles[iFileNo].getAbsolutePath()
					};
					CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
							CGHMessages.getPattern(10005, strReplacements));
					return;
				} else {
					// add to list of multiple files
					files.add(selectedFiles[iFileNo]);
					if (firstFileDontExist) {
						// remember the first selected path
						WorkSpace.getInstance().set(CGHWorkspaceKeys.GENELIST_IMPORT_PATH, selectedFiles[iFileNo].getAbsolutePath());
						firstFileDontExist = false;
					}
				}
			}
			// Because any missing file returns early, the list can only be empty when the
			// selection array itself is empty.
			if (files.size() != 0) {

				// Store it in workspace
				WorkSpace.getInstance().set(CGHWorkspaceKeys.GENE_FILES_TO_IMPORT, files.toArray(new File[0]));
			} else {
				objLogger.fatal("No files to import.");
				CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
						CGHMessages.getMessage(10035));
				return;
			}
		} else {
			objLogger.fatal("Selected file is null.");
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
					CGHMessages.getMessage(10034));
			return;
		}
		// call back to controller
		close();
		// The dialog is closed before the command runs; its files were placed in the WorkSpace
		// above.
		callCommand("IMPORT_GENELIST");

	}

	@Override
	protected FileFilter getFilter() {

		return new FileFilter() {
			@Override
			public boolean accept(File f) {
				String name = f.getName().toLowerCase();

				// The check is on the lowercased name with no dot, so both "genes.TXT" and "mytxt"
				// pass. Directories always pass so that the chooser can move between folders.
				if (f.isDirectory() || name.endsWith("txt")) {

					return true;
				} else {
					return false;
				}
			}

			@Override
			public String getDescription() {

				return "*.txt";
			}
		};
	}

	@Override
	protected int getSelectionMode() {
		return JFileChooser.FILES_ONLY;
	}

	@Override
	protected boolean getMultiSelectionEnabled() {
		// This matches the loop in pressedOk, which handles any number of files.
		return true;
	}

	@Override
	protected void onClose() {
		close();
	}

	@Override
	protected String getApproveButtonText() {
		return CGHMessages.getMessage(5122);
	}

	@Override
	protected String getDailogTitle() {
		return CGHMessages.getMessage(6129);
	}

}
