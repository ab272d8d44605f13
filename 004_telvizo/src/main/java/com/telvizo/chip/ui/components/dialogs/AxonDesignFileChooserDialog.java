/*
 * Lets the user pick Axon .gal design files or folders, or takes a preset array, and hands the
 * valid ones to the AXON_DESIGN_GENOME_SETTING command. pressedOk does its work inside a
 * GlassPaneSwingWorker tied to this dialog. It checks the entries through validateFiles, which
 * descends into folders with getDesignFilesFromFolder, stores the paths in the workspace, runs the
 * command and closes the dialog last. The files field is shared with getFiles and setFiles, and
 * after pressedOk it holds the filtered list.
 */
package com.telvizo.chip.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHFileChooserDialog;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.components.graphicComponents.GlassPaneSwingWorker;

import java.io.File;
import java.util.ArrayList;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class AxonDesignFileChooserDialog extends CGHFileChooserDialog {
	private static Logger objLogger = Logger.getLogger(AxonDesignFileChooserDialog.class.getName());
	private File[] files = null;

	public AxonDesignFileChooserDialog() {
		super();
	}

	/**
	 * Preset files are used by pressedOk instead of the chooser selection.
	 */
	public AxonDesignFileChooserDialog(File[] files) {
		this.files = files;
	}

	@Override
	protected int getSelectionMode() {
		return JFileChooser.FILES_ONLY;
	}

	public void startImportProcess() {
		pressedOk();
	}
	
	@Override
	protected int getWorkSpaceKey() {
		return 3104;
	}

	@Override
	protected void pressedOk() {
		// The work is wrapped in a glass-pane worker, and the dialog closes only after the command
		// call returns, whether or not any file was valid.
		GlassPaneSwingWorker glassPaneSwingWorker = new GlassPaneSwingWorker(getDialogInstance()) {
			@Override
			public Object doConstruct() {
				if (files == null) {
					files = getSelectedFiles();
				}
				ArrayList<File> validFiles = validateFiles(files);
				// Replaces the field with the filtered list, which getFiles then returns and a
				// later run reuses.
				files = validFiles.toArray(new File[0]);
				if (files.length > 0) {

					String[] axonFiles = new String[files.length];
					for (int i = 0; i < files.length; i++) {
						axonFiles[i] = files[i].getAbsolutePath();
					}
					
					// The full path list and the first file's path are both stored before the
					// command is called.
					WorkSpace.getInstance().set(CGHWorkspaceKeys.FILES_DESIGN_IMPORT, axonFiles);
					WorkSpace.getInstance().set(CGHWorkspaceKeys.DESIGN_IMPORT_PATH,files[0].getAbsolutePath());
					callCommand("AXON_DESIGN_GENOME_SETTING");
				}
				close();
				return null;
			}
		};
		glassPaneSwingWorker.start();
	}

	private ArrayList<File> validateFiles(File[] selectedFiles) {
		ArrayList<File> validFiles = new ArrayList<File>();
		if (selectedFiles != null) {
			for (int i = 0; i < selectedFiles.length; i++) {
				if (selectedFiles[i].exists()) {
					if (selectedFiles[i].isDirectory()) {
						ArrayList<File> galFiles = getDesignFilesFromFolder(selectedFiles[i], getFilter());
						if (galFiles.size() > 0) {
							validFiles.addAll(galFiles);
						}
					} else {
						// The extension check ignores case; files without .gal are logged and
						// dropped.
						if (!selectedFiles[i].getAbsolutePath().toLowerCase().endsWith(".gal")) {
							objLogger.error("Axon design file of not correct extension (*.gal): " + selectedFiles[i].getAbsolutePath());
						} else {
							validFiles.add(selectedFiles[i]);
						}
					}
				} else {
					objLogger.error("Axon design file does not exist: " + selectedFiles[i].getAbsolutePath());
					// Only a lone missing selection produces a message; missing items in a larger
					// selection are just logged.
					if (selectedFiles.length == 1) {
						MessagesDialog.showError("File/Folder does not exist at specified location.");
					}
				}
			}
		}
		return validFiles;
	}

	private ArrayList<File> getDesignFilesFromFolder(File file, FileFilter filter) {
		ArrayList<File> list = new ArrayList<File>();
		// Null from an unreadable directory is treated as an empty folder.
		File files[] = file.listFiles();
		if (files == null) {
			return list;
		}
		for (int i = 0; i < files.length; i++) {
			// Directories also pass the filter, so isFile is tested first to send them to the
			// recursive branch; files that fail the filter are dropped.
			if (files[i].isFile() && filter.accept(files[i])) {
				list.add(files[i]);
			} else if (files[i].isDirectory()) {
				ArrayList<File> galFiles = getDesignFilesFromFolder(files[i],
						filter);
				if (galFiles != null && galFiles.size() > 0) {
					list.addAll(galFiles);
				}
			}
		}
		return list;
	}

	@Override
	protected boolean getMultiSelectionEnabled() {
		return true;
	}

	@Override
	protected void onClose() {
		close();
	}

	@Override
	protected FileFilter getFilter() {
		return new javax.swing.filechooser.FileFilter() {
			public boolean accept(File f) {
				String filename = f.getName().toLowerCase();
				if (f.isDirectory() || filename.endsWith(".gal")) {
					return true;
				} else {
					return false;
				}
			}

			public String getDescription() {
				return "Axon Design Files [*.gal]";
			}
		};
	}

	@Override
	protected String getApproveButtonText() {
		return "Import";
	}

	@Override
	protected String getDailogTitle() {
		return "Import Axon Design Files";
	}

	/**
	 * Returns the preset array, or the validated list after pressedOk; it is null before either is
	 * set.
	 */
	public File[] getFiles() {
		return files;
	}

	/**
	 * Sets the files that the next pressedOk uses in place of the chooser selection.
	 */
	public void setFiles(File[] files) {
		this.files = files;
	}
	
	
}
