package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHFileChooserDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.util.AbstractLicenseManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * Custom file chooser for importing the licenses
 * 
 */
public class ImportLicenseDialog extends CGHFileChooserDialog {
	AbstractLicenseManager licMgr;

	/**
	 * Creates the dialog for the given license manager.
	 */
	public ImportLicenseDialog(AbstractLicenseManager licMgr) {
		this.licMgr = licMgr;
	}

	/**
	 * Loads the selected license file into the license text pane.
	 */
	protected void pressedOk() {
		// The chooser closes first, so any error message shows without it.
		close();
		File selFile = getSelectedFile();
		// getSelectedFile is assumed non-null; with no selection this line would throw.
		if (!selFile.exists()) {
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), 
					CGHMessages.getPattern(10005, 
						new String[] { selFile.getAbsolutePath() }));
			return;
		}
		try {
			BufferedReader in = new BufferedReader(new FileReader(selFile));
			String str = in.readLine();
			StringBuilder strb = new StringBuilder();
			while (str != null) {
				// A read error here leaves str unchanged, so the loop goes on calling readLine on
				// the same reader.
				try {
					// Each line ends with "\n", whatever line separator the file used.
					strb.append(str + "\n");
					str = in.readLine();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// The text replaces what is in the license pane; it is not appended.
			licMgr.getLicenseTextPane().setText(strb.toString());
			// The reader is closed only on the normal path; on an exception it stays open.
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onClose() {
		close();
	}

	/**
	 * Returns the filter for license files.
	 * 
	 * @return License file filter
	 */
	protected FileFilter getFilter() {
		FileFilter filter = new FileFilter() {
			public boolean accept(File f) {
				String lcaseName = f.getName().toLowerCase();
				// Matches any name ending in "lic", with or without a dot, in any case;
				// directories are accepted so the user can move through them.
				if (f.isDirectory() || lcaseName.endsWith("lic")) {
					return (true);
				} else {
					return (false);
				}
			}

			public String getDescription() {
				return CGHMessages.getMessage(81407);
			}

		};
		return (filter);
	}

	/**
	 * Returns the file selection mode.
	 * 
	 * @return Mode of file selection
	 */
	protected int getSelectionMode() {
		return (JFileChooser.FILES_ONLY);
	}

	/**
	 * Returns the multi selection enabled indicator.
	 * 
	 * @return True if multi selection enabled, otherwise false
	 */
	protected boolean getMultiSelectionEnabled() {
		return (false);
	}

	/**
	 * Returns the Approve Dialog's button text.
	 * 
	 * @return Approve Dialog's button text
	 */
	protected String getApproveButtonText() {
		return CGHMessages.getMessage(5177);
	}

	/**
	 * Returns the dialog's title.
	 * 
	 * @return Dialog title
	 */
	protected String getDailogTitle() {
		return CGHMessages.getMessage(81406);
	}

	/**
	 * @see com.telvizo.cgh.application.framework.CGHFileChooserDialog#getWorkSpaceKey()
	 */
	protected int getWorkSpaceKey() {
		// -1 gives no workspace key for this chooser.
		return -1;
	}

}
