/*
 * Imports FE files for a workflow run by passing prepared arguments to FEImporter.main rather than
 * importing file by file. doJob first runs the IVF plug-in worker. It then reads the file list and
 * an argument string from the workspace and turns the string into rows: one row per file, whose
 * third value is that file's array ID, followed by one further row. These rows, the file count and
 * the application type are flattened into one argument array. After the import, the arrays are
 * looked up by those IDs for the error model, and on any exception they are removed again and the
 * job fails.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.importer.FEImporter;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CGHUtil;

import java.util.ArrayList;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WFEImporterForWorkflow extends Worker {

	private static Logger objLogger = Logger.getLogger(WFEImporterForWorkflow.class.getName());

	/**
	 * Number of values per file row that the argument array is sized for.
	 */
	private int ARGS_CNT = 4;
	private String[] files = null;
	private WorkSpace workSpace = null;

	@Override
	public boolean doJob() {
		objLogger.debug("Started doJob() of WFEImporterForWorkflow");
		boolean rVal = true;
	
		int nFailure = 0;
		new WCallIVFPlugInForFeFiles().doJob();
		workSpace = WorkSpace.getInstance();
		String[] arrayIDs = null;
		files = (String[]) workSpace.get(CGHWorkspaceKeys.FILES_FE_IMPORT);
		if (files == null) {
			errorCode = 6026;
			objLogger.debug(CGHUtil.getDebugMsg(1010, "File Name is null."));
			return false;
		}
		// A null file list has been rejected above, before files is used here.
		arrayIDs = new String[files.length];
		String[][] result = null;
		String objString = (String) workSpace.get(CGHWorkspaceKeys.IMPORT_ARGUMENTS);
		if (objString == null || objString.trim().length() == 0) {
			objLogger.debug("Argument string is null.");
		} else {
			result = CGHUtil.convertStringToArrayOfArrayString(objString);
			for (int i = 0; i < files.length; i++) {
				// The third value of each file row is taken as that file's microarray ID.
				arrayIDs[i] = result[i][2];
				objLogger.debug("MicroArrayIds: " + arrayIDs[i]);
			}
			if (arrayIDs != null && arrayIDs.length > 0) {
				workSpace.set(CGHWorkspaceKeys.HEADERS_FE_ID_IMPORT, arrayIDs);
				workSpace.set(CytoWorkspaceKeys.SPIKIN_FILES_ARRAY_ID, arrayIDs);
			}
		}
		// An empty file list returns true, after any IDs from the argument string have already
		// been stored.
		if (files == null || files.length == 0) {
			if (files != null && files.length == 0) {
				return true;
			} else {
				errorCode = 6026;
				rVal = false;
				objLogger.debug(CGHUtil.getDebugMsg(1010, "File Name is null."));
			}
		} else {
			if (result == null) {
				objLogger.debug("Argument string is null.");
				return false;
			}
			String[] allHeaderNames = null;
			try {
				allHeaderNames = MicroArray.getAllHeaderNames("6.7");
			} catch (CGHException exception) {
				errorCode = 6023;
				return false;
			}
			
			// Sized as count + per-file rows + header row + application type, e.g. 2 files and 10
			// headers give 1 + 8 + 10 + 1 = 20.
			String[] strArgs = new String[1 + ARGS_CNT * this.files.length
					+ allHeaderNames.length + 1];
			int i = 0, j, k;

			strArgs[i++] = Integer.toString(this.files.length);

			String[] strArray = null;

			for (j = 0; j < this.files.length; j++) {
				// result is not null here; an empty argument string has been rejected above.
				strArray = result[j];
				// Arguments Array
				for (k = 0; k < strArray.length; k++) {
					strArgs[i++] = strArray[k];
				}
			}
			// The row after the file rows is copied next, and the array size allows one value per
			// header name for it.
			strArray = result[this.files.length];
			for (k = 0; k < strArray.length; k++) {
				strArgs[i++] = strArray[k];
			}
			strArgs[i++] = Integer.toString(CGHUtil.getApplicationType());

			try {
				// Marks the static importer as driven by a workflow before main runs.
				FEImporter.isCallFromWorkflow = true;
				FEImporter.main(strArgs);

				// Clinical Data
				ArrayList microArrayList = new ArrayList();
				for (j = 0; j < this.files.length; j++) {
					MicroArray microArray2 = workSpace.getMicroArrays()
							.getMicroArrayByID(arrayIDs[j]);
					microArrayList.add(microArray2);
					// Each imported array is collected for the error model, and its DnaSafMaster
					// entries are deleted.
					CGHUtil.deleteEntries_in_DnaSafMaster(microArray2);
				}
				workSpace.set(CGHWorkspaceKeys.ARRAYS_ERROR_MODEL, microArrayList.toArray(new MicroArray[0]));
			} catch (Exception exception) {
				objLogger.error(new CGHException(1000, exception).toString());

				// Remove Microarrays from mas container
				for (int k1 = 0; k1 < this.files.length; k1++) {
					// On any failure every expected array ID is removed from the collection, and
					// the job then reports false.
					workSpace.getMicroArrays().remove(arrayIDs[k1]);
				}
				nFailure++;
			}

		}
		if (nFailure > 0) {
			rVal = false;
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
		return rVal;
	}

}
