/*
 * Save dialog for exporting a CNVR node report to a .xls file. createUI embeds a JFileChooser
 * whose approve step adds the suffix if it is missing, asks before overwriting, and stores the
 * path under workspace key 21184. It then closes the dialog and runs the
 * "SAVE_CNVR_NODE_FROM_NAVIGATOR" command on a minimum-priority thread. When that command leaves
 * true under key 21190, the thread resets the flag and calls dialogOnSuccess. Key 21184 also sets
 * the chooser's starting selection next time.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.labs.lsibeans.BrowserLauncher;

import java.awt.Dimension;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;

public class CNVRNodeFileChooserDialog extends CGHDialog {
	private static Logger objLogger = Logger.getLogger(CNVRNodeFileChooserDialog.class.getName());
	JFileChooser fileChooser ;


	@Override
	public Dimension getDialogSize() {
		return null;
	}

	@Override
	public String setDialogTitle() {
		return "Select Report File";
	}

	@Override
	public void dialogClosing() {
	}

	@Override
	public void dialogClosed() {

	}

	@Override
	public boolean closeOnSuccess() {

		return true;
	}

	@Override
	public void setDataInWorkSpace(WorkSpace space) {

	}

	@Override
	public void showDataInDialog(WorkSpace space) {
	}
	
	public void createUI( JPanel pnl) {
		String initDirName = (String)WorkSpace.getInstance().get(21184);
		fileChooser = new  JFileChooser(initDirName){
			public void approveSelection(){
				File f = getSelectedFile();
				if (null != f) {
					String fileName = f.getAbsolutePath();
					// The suffix check is case-sensitive. For example, "report" becomes
					// "report.xls", "report.XLS" is unchanged, and "report.Xls" becomes
					// "report.Xls.xls".
					if(!fileName.endsWith("xls") && !fileName.endsWith("XLS")){
						fileName = fileName +".xls";
					}
					File target = new File(fileName);
					if(target.exists() && !target.isDirectory()) {
						int choice = JOptionPane.showConfirmDialog(CGHUIManager.frame,
								getLiteral(10029),	
								getLiteral(2004),
								JOptionPane.YES_NO_OPTION);

						// Returning without close keeps the chooser open so another name can be
						// picked.
						if(choice != JOptionPane.YES_OPTION)
							return;
					}
					// Must be stored before the thread starts, because the save command and
					// dialogOnSuccess both read the path from this key.
					WorkSpace.getInstance().set(21184, fileName);
					Thread operationThread = new Thread(){
						public void run() {   
							callCommand("SAVE_CNVR_NODE_FROM_NAVIGATOR");
							Boolean status = (Boolean)WorkSpace.getInstance().get(21190);
							System.out.println("ststus == "+status);
							// Only an explicit true counts as success; resetting it to false keeps
							// an old result from triggering the next save.
							if(status != null && status.booleanValue()) {
								WorkSpace.getInstance().set(21190, false);
								dialogOnSuccess();
							}
						}
					};
					operationThread.setPriority(Thread.MIN_PRIORITY);
					// The dialog is closed before the save thread starts.
					close();
					operationThread.start();
				}
			}
			public void cancelSelection(){
				close();
			}
		};
		if(initDirName != null)
		fileChooser.setSelectedFile(new File(initDirName));
		fileChooser.setApproveButtonText(getLiteral(5022));
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);						
		fileChooser.setFileFilter(new javax.swing.filechooser.FileFilter () {
			public boolean accept(File file) {
				String filename = file.getName().toLowerCase();
				// The name is already lowercased, so any case of "xls" passes. Directories are
				// accepted so the user can navigate into them.
				if (!file.isDirectory() && !filename.endsWith("xls") && !filename.endsWith("XLS")) {
					return false;
				}
				return true;
			}

			public String getDescription() {
				return "Excel Files";
			}
		});														

		pnl.add(fileChooser);
		
	}
	
	/**
	 * Called from the save thread after a successful save. It reads the path back from key 21184
	 * and does nothing if it is null.
	 */
	public void dialogOnSuccess(){
		String os = System.getProperty("os.name");
		String fileName = (String)WorkSpace.getInstance().get(21184);
		if(fileName != null) {
			
			if (os != null && os.toLowerCase().startsWith("win")) {
				if( JOptionPane.showConfirmDialog(CGHUIManager.frame,	getLiteral(6189), getLiteral(6131), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
					try{
						BrowserLauncher.openURL("file://" + fileName);
					}catch (Exception e) {
						objLogger.fatal(e);
					}
				}

			} else {
					JOptionPane.showMessageDialog(CGHUIManager.frame,getLiteral(31138), getLiteral(6131),
					JOptionPane.INFORMATION_MESSAGE);
			}
			
		
		}
		
	}

}
