/*
 * Lets the user pick Axon .gpr scan files or folders, or takes a preset array from the
 * constructor, and starts an import with them. pressedOk closes the dialog and filters the entries
 * through validateFiles, which walks folders recursively with getFilesFromFolder. It then stores
 * the resulting paths under workspace keys, and a low-priority background thread runs the DYE_FLIP
 * command. Nothing is stored or run when no valid file remains.
 */
package com.telvizo.chip.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHFileChooserDialog;
import com.telvizo.cgh.application.framework.WorkSpace;

import java.io.File;
import java.util.ArrayList;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class AxonArrayFileChooserDialog extends CGHFileChooserDialog {
	private static Logger objLogger = Logger.getLogger(AxonArrayFileChooserDialog.class.getName());
	private File[] files = null;
	
	public AxonArrayFileChooserDialog(){
		super();
	}
	
	/**
	 * Preset files take the place of the chooser selection, because pressedOk calls
	 * getSelectedFiles only when this field is null.
	 */
	public AxonArrayFileChooserDialog(File[] files){
		this.files = files;
	}
	
	@Override
	protected int getSelectionMode() {
		return JFileChooser.FILES_ONLY;
	}
	
	/**
	 * Runs the import with the preset files without waiting for the user; with no preset it uses
	 * the chooser's current selection.
	 */
	public void startImportProcess(){
		pressedOk();
	}
	
	@Override
	protected int getWorkSpaceKey() {
		return 3102;
	}

	@Override
	protected void pressedOk() {
		// The dialog closes before validation, so an error message from validateFiles appears
		// after the chooser is gone.
		close();
		if(files==null){
			files = getSelectedFiles();
		}
		ArrayList<File> validFiles = validateFiles(files);
		// The field is replaced by the filtered list, so a later call reuses these files rather
		// than a new selection.
		files = validFiles.toArray(new File[0]);
		if(files.length>0){
		
		String[] axonFiles = new String[files.length];
		for(int i=0;i<files.length;i++){
			axonFiles[i] = files[i].getAbsolutePath();
		}
		
		// The first valid file's path becomes the import path, and the full list goes under
		// FILES_FE_IMPORT.
		WorkSpace.getInstance().set(CGHWorkspaceKeys.FE_IMPORT_PATH, files[0].getAbsolutePath());
		WorkSpace.getInstance().set(CGHWorkspaceKeys.FILES_FE_IMPORT, axonFiles);
		
		Thread thread = new Thread(){
			public void run(){
				// Clears FE_IMPORT_CALLED_FROM on the background thread just before the command
				// runs.
				WorkSpace.getInstance().set(CGHWorkspaceKeys.FE_IMPORT_CALLED_FROM, null);
				callCommand("DYE_FLIP");
			}
		};
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
	  }
	}
	private ArrayList<File> validateFiles(File[] selectedFiles) {
		ArrayList<File> validFiles = new ArrayList<File>();
		if(selectedFiles !=null){
			for(int i=0;i<selectedFiles.length;i++){
				if(selectedFiles[i].exists()){
					if(selectedFiles[i].isDirectory()){
						ArrayList<File> gprFiles = getFilesFromFolder(selectedFiles[i],getFilter());
						if(gprFiles.size()>0){
							validFiles.addAll(gprFiles);
						}	
					}else{
						// The extension check ignores case, so "SCAN.GPR" is kept; files with
						// other extensions are only logged.
						if(!selectedFiles[i].getAbsolutePath().toLowerCase().endsWith(".gpr")){
							objLogger.error("Axon file of not correct extension (*.gpr): "+selectedFiles[i].getAbsolutePath());
						}else{
							validFiles.add(selectedFiles[i]);	
						}
					}
				}else{
					objLogger.error("Axon file does not exist: "+selectedFiles[i].getAbsolutePath());
					// A message is shown only when the single selected item is missing; in a
					// larger selection, missing items are just logged.
					if(selectedFiles.length==1){
						MessagesDialog.showError("File/Folder does not exist at specified location.");
					}
				}
			}
		}
		return validFiles;
	}
	
	private ArrayList<File> getFilesFromFolder(File file,FileFilter filter) {
		ArrayList<File> list = new ArrayList<File>();
		File files[] = file.listFiles();
		// listFiles() returns null for an unreadable directory, which is then skipped.
		if(files == null){
			return list;
		}
		for(int i=0;i<files.length;i++){
			// The filter also accepts directories, so isFile is tested first and directories fall
			// through to the recursive branch.
			if(files[i].isFile() && filter.accept(files[i])){
				list.add(files[i]);
			}else if(files[i].isDirectory()){
				ArrayList<File> gprFiles = getFilesFromFolder(files[i],filter);
				if(gprFiles !=null && gprFiles.size()>0){
					list.addAll(gprFiles);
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
				if (f.isDirectory() || filename.endsWith(".gpr")) {
					return true;
				} else {
					return false;
				}
			}

			public String getDescription() {
				return "Axon Files [*.gpr]";
			}
		};
	}

	@Override
	protected String getApproveButtonText() {
		return "Import";
	}

	@Override
	protected String getDailogTitle() {
		return "Import Axon Files";
	}
}
