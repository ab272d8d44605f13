/*
 * Multi-select chooser for FE text files. On OK it stores the chosen files that exist in the
 * WorkSpace and starts the DYE_FLIP command on a low-priority thread. Each missing file is
 * reported on its own and left as a null slot, so the stored array keeps the length and order of
 * the selection. onClose first runs SHOW_EXPERIMENT_PROPS when FE_IMPORT_CALLED_FROM holds
 * "EXPPROPDLG".
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHFileChooserDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;

import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/*
 * This class is responsible for containing the file open dialog functionality.
 */
public class FEFileImportDialog extends CGHFileChooserDialog {

	@Override
	protected int getWorkSpaceKey() {
		return 3102;
	}

	protected void pressedOk() {
		close();
		File[] selectedFiles = getSelectedFiles();
		// Counts missing files. When every file is missing nothing is stored. For example, a, b, c
		// with b missing stores [a, null, c].
		int toBeIgnored = 0;
		if (selectedFiles != null) {
			String[] files = new String[selectedFiles.length];
			for (int n = 0; n < selectedFiles.length; n++) {
				if (selectedFiles[n].exists()) {
					files[n] = selectedFiles[n].getAbsolutePath();
				} else {
					String[] msgPtrns = {selectedFiles[n].getAbsolutePath()};
					files[n] = null; // Discard this file
					toBeIgnored++;
					JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getPattern(10005, msgPtrns));
				}
			}
			if (files == null || files.length == toBeIgnored) {
				return; // If we have no filnames...ignore.
			}

			// The first selected file's path is stored as the import location even when that file
			// was one of the missing ones.
			WorkSpace.getInstance().set(CGHWorkspaceKeys.FE_IMPORT_PATH,
					selectedFiles[0].getAbsolutePath());
			WorkSpace.getInstance().set(CGHWorkspaceKeys.FILES_FE_IMPORT, files);

			// The thread clears FE_IMPORT_CALLED_FROM before running DYE_FLIP, and pressedOk
			// returns without waiting for the command.
			Thread t = new Thread() {
				public void run() {
					WorkSpace.getInstance().set(CGHWorkspaceKeys.FE_IMPORT_CALLED_FROM, null);
					callCommand("DYE_FLIP");
				}
			};
			t.setPriority(Thread.MIN_PRIORITY);
			t.start();
		}
	}

	@Override
	protected void onClose() {
		String intendingCommand;

		intendingCommand = (String) WorkSpace.getInstance().get(CGHWorkspaceKeys.FE_IMPORT_CALLED_FROM);
		if (intendingCommand != null && intendingCommand.equals("EXPPROPDLG")) {
			callCommand("SHOW_EXPERIMENT_PROPS");
		}
		close();
	}

	@Override
	protected FileFilter getFilter() {
		return new FileFilter() {

			public boolean accept(File f) {
				String s = f.getName().toLowerCase();
				// Accepts directories and any name whose lowercase form ends in "txt".
				if (f.isDirectory() || s.endsWith("txt")) {
					return true;
				}
				return false;
			}

			public String getDescription() {
				return "MicroArray Formats";
			}
		};
	}

	@Override
	protected int getSelectionMode() {
		return 0;
	}

	@Override
	protected boolean getMultiSelectionEnabled() {
		return true;
	}

	@Override
	protected String getApproveButtonText() {
		return CGHMessages.getMessage(5177);
	}

	@Override
	protected String getDailogTitle() {
		return "Import FE Files";
	}
}
