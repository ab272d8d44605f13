/*
 * Lets the user pick a text file and writes the selected experiment's replicate data to it as
 * tab-separated text. pressedOk asks for confirmation before overwriting an existing file, then
 * reads probe names, chromosome names and starts from the experiment's first design. For each
 * array selected for that design it adds three columns: log ratio, log ratio error and probe
 * error. All output is built in one StringBuffer and written with a single call. With no
 * experiment selected, the file holds only a two-line message.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHFileChooserDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;

import java.awt.Cursor;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;

public class ReplicateDmpColFileChooserDialog extends CGHFileChooserDialog{

	/**
	 * Logger
	 */
	private static Logger objLogger = Logger.getLogger(ReplicateDmpColFileChooserDialog.class.getName());

	private static String TAB = "\t";

	private static String NEW_LINE = "\n";

	private static String HEADER = "probeName" + TAB;



	public ReplicateDmpColFileChooserDialog() {
		super();
	}

	/*
	 * overriden method from the super to return FILES_ONLY
	 * @see com.telvizo.cgh.application.framework.CGHFileChooserDialog#getSelectionMode()
	 */
	protected int getSelectionMode() {
		return JFileChooser.FILES_ONLY;
	}
	/*
	 * set multiple selection to NOT enabled
	 * @see com.telvizo.cgh.application.framework.CGHFileChooserDialog#getMultiSelectionEnabled()
	 */
	protected boolean getMultiSelectionEnabled() {
		return false;
	}

	/**
	 * @see CGHFileChooserDialog#onClose()
	 */
	protected void onClose() {
		close();
	}


	/**
	 * (non-Javadoc)
	 * @see CGHFileChooserDialog#getFilter()
	 */
	protected FileFilter getFilter() {
		FileFilter fileFilter = new FileFilter(){
			public boolean accept(File f) {
				String filename = f.getName().toLowerCase();
				// The name is lower-cased and tested with endsWith txt, with no dot required, so
				// A.TXT and also notestxt are listed.
				if (f.isDirectory() || filename.endsWith("txt")) {
					return true;
				} else {
					return false;
				}

			}	
			/** 
			 * @see javax.swing.filechooser.FileFilter#getDescription()
			 */
			public String getDescription() {
				return "*.txt";
			}
		}; 
		return fileFilter;
	}


	/** 
	 * (non-Javadoc)
	 * @see CGHFileChooserDialog#getWorkSpaceKey()
	 */
	protected int getWorkSpaceKey (){
		return 0;
	}

	/**
	 * (non-Javadoc)
	 * @see CGHFileChooserDialog#pressedOk()
	 */
	protected void pressedOk(){
		final File selectedFile = getSelectedFile();
		// Choosing anything but OK in the overwrite prompt returns before any file is opened,
		// leaving the existing file untouched.
		if(selectedFile.exists()){
			if(JOptionPane.showConfirmDialog(CGHUIManager.frame,CGHMessages.getMessage(10029),
					CGHMessages.getMessage(5157), JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION){
				return;
			}
		}

		final WorkSpace workspace = WorkSpace.getInstance();
		final Experiment selectedExperiment =workspace.getSelectedExperiment();
		// The wait cursor is set back to the default at the end, both after a successful write and
		// after a caught IO error.
		getDialogInstance().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try{
			FileOutputStream fileOutStream = new FileOutputStream(selectedFile);
			BufferedOutputStream buffOutStream= new BufferedOutputStream(fileOutStream);
			DataOutputStream outStream = new DataOutputStream(buffOutStream);
			StringBuffer buffer = new StringBuffer();
			Design designObj=null;
			ArrayList<Object> probeNames = new ArrayList<Object>();
			ArrayList<Object> chrNames = new ArrayList<Object>();
			ArrayList<Object> starts = new ArrayList<Object>();
			int arrayNumber = 0;
			float[][] data = null;
			if(selectedExperiment == null){
				buffer.append("There was no selected experiment!\n");
				buffer.append("Please select experiment and select arrays to get the replicate input data.");
			}
			else{
				String arrayHeaders =  "ProbeName" + TAB + "ChrName" + TAB + "Start" + TAB;
				// Only the first design id of the experiment is used, and the arrays are taken
				// from that design.
				String designId = selectedExperiment.getDesignIds()[0];
				try{
					designObj = workspace.getDesigns().getDesignById(designId);
					probeNames = designObj.getData("ProbeName");
					chrNames = designObj.getData("ChrName");
					starts = designObj.getData("Start");
					MicroArrayInfo[] arrays = selectedExperiment.getSelectedArraysForDesign(designObj.getId());
					arrayNumber = arrays.length;
					// Three rows are kept per array, each indexed by probe. With 2 arrays there
					// are 6 rows, and array i = 2 fills rows 3, 4 and 5. The allocated rows are
					// then replaced by the arrays the microarray returns.
					data = new float[arrays.length*3][probeNames.size()];
					for(int i=1; i<=arrays.length; i++){
						String arrayName = arrays[i-1].name;
						IMicroArray array;
						array = arrays[i-1].getArray();
						data[(i*3)-3] = array.getLogRatios();
						data[(i*3)-2] = array.getLogRatioError();
						data[(i*3)-1] = array.getProbeError();
						arrayHeaders += "logRatio_" + arrayName + TAB +
						"logRatioError_" + arrayName + TAB + "probeRatioError_" + arrayName + TAB;
					}
					buffer.append(arrayHeaders);
				}catch(CGHException e){
							objLogger.warn(e.toString());
							// Resetting probeNames to empty makes the row loop below write
							// nothing. Because the header is appended only after every array
							// loads, a failure leaves the file empty.
							probeNames = new ArrayList<Object>();
				}
				catch(IncompleteImportException e){
					objLogger.fatal(e.toString());
					probeNames = new ArrayList<Object>();
				}
			}
			// chrNames, starts and every data row must have at least as many entries as
			// probeNames, or get(i) or data[..][i] throws. Each row starts with a newline and
			// every value is followed by a tab, so every line ends with a tab.
			for(int i=0; i< probeNames.size(); i++){
				buffer.append(NEW_LINE + probeNames.get(i) + TAB +
						chrNames.get(i) + TAB + starts.get(i) + TAB);
				for(int j = 1 ; j<=arrayNumber ; j++){
					buffer.append(data[(j*3)-3][i] + TAB + data[(j*3)-2][i] + TAB + 
							data[(j*3)-1][i] + TAB);
				}
			}
			// DataOutputStream.writeBytes keeps only the low eight bits of each char.
			outStream.writeBytes(buffer.toString());
			close();
			outStream.close();
			buffOutStream.close();
			fileOutStream.close();
		}catch (FileNotFoundException e) {
			// An open or write failure is only logged, wrapped in a CGHException with code 0, and
			// the dialog closes without showing the user a message.
			CGHException e1 = new CGHException(0,e);
			objLogger.error(e1.toString());
			close();
		}catch (IOException e) {
			CGHException e1 = new CGHException(0,e);
			objLogger.error(e1.toString());
			close();
		}

		getDialogInstance().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

	}



	/*
	 * get the Approvebutton Text
	 * @see com.telvizo.cgh.application.framework.CGHFileChooserDialog#getApproveButtonText()
	 */
	protected String getApproveButtonText() {
		return CGHMessages.getMessage(5022);
	}


	/**
	 * (non-Javadoc)
	 * @see com.telvizo.cgh.application.framework.CGHFileChooserDialog#getDailogTitle()
	 */	
	protected String getDailogTitle() {
		return CGHMessages.getMessage(10028);
	}
}
