/*
 * Reloads the workspace designs and microarrays from persistence, then copies extraction status
 * codes from a workspace map keyed by array ID onto either microarrays or sample annotation rows.
 * When the workspace holds a non-blank ID list, each ID is looked up as a full microarray, then as
 * a half microarray. Any status found is set as its "Extraction Status" attribute and collected
 * into properties, which are written to extractionStatus.properties in the running workflow's
 * folder after the application state is saved. Without that list, the sample IDs under key 500018
 * are matched to SAF rows, whose FE run status is updated before the rows are written back. doJob
 * always returns true, and write failures are only logged.
 */
package com.telvizo.sampleutility.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.WSaveApplicationState;
import com.telvizo.cgh.application.worker.Worker;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrays;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.SerializationUtil;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.sampleutility.application.utility.UtilityUtil;
import com.telvizo.sampleutility.dal.persistence.SAFRowData;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class RefreshWorkspaceDesignsMicroarrys extends Worker {
	private static Logger objLogger = Logger.getLogger(RefreshWorkspaceDesignsMicroarrys.class.getName());
	private WorkSpace ws = null;

	/**
	 * Refreshes designs and microarrays from the database and applies the
	 * extraction status of each array, either to the workspace microarrays or
	 * to the SAF rows of the associated samples.
	 */
	public boolean doJob() {
		objLogger.debug("doJob() started for RefreshWorkspaceDesignsMicroarrys");
		ws = WorkSpace.getInstance();
		//refresh WorkspaceDesigns and Microarrays from db
		AbstractPersistenceType.getInstance().updateMyMicroArraysAndDesignsInWSForWorkflow();

		//get HashMap containing extraction details
		HashMap extractionDetailsMap  = new HashMap();
		// A missing map leaves the empty map, so every containsKey check below is false and
		// nothing gets updated.
		Object extractionObj = ws.get(CGHWorkspaceKeys.ARRAYID_EXTRACTION_STATUS_MAP);
		// Becomes true once any status is applied in either branch, and gates all saving and
		// writing.
		boolean updatevalue = false;
		if(extractionObj != null)
			extractionDetailsMap = (HashMap) extractionObj;

		Object microarrayIdsFromWorkspace = ws.get(CGHWorkspaceKeys.MICROARRAY_IDS_TO_IMPORT_IN_WF);
		objLogger.debug("MICROARRAY_IDS_TO_IMPORT_IN_WF:=" + microarrayIdsFromWorkspace);
		if(microarrayIdsFromWorkspace!=null && microarrayIdsFromWorkspace.toString().trim().length()>0){

			String[] microarrayIds = CGHUtil.convertPipeSeperatedStringToStringArray(microarrayIdsFromWorkspace.toString().trim());
			WorkSpace ws = WorkSpace.getInstance();
			Properties statusprop = new Properties();

			MicroArrays ma = ws.getMicroArrays();
			if (ma != null) {
			for (int i = 0; i < microarrayIds.length; i++) {
				String arrayID = microarrayIds[i];
				if (arrayID != null) {
					objLogger.debug("microArrayID:=" + arrayID);
					// Full arrays take precedence; half arrays are searched only when no full
					// array has this ID.
					MicroArray ar = ma.getMicroArrayByID(arrayID);
					SAFRowData safRowData = null;
					if (ar != null) {
						objLogger.debug("microArrayByID is present");
						safRowData = ar.getSAFRowData();
					} else {
						MicroArray arHalf = ma.getHalfMicroArrayById(arrayID);
						if (arHalf != null) {
							objLogger.debug("halfMicroArrayById is present");
							ar = arHalf;
							safRowData = arHalf.getSAFRowData();
						}
					}
					// The map is keyed by the SAF row's own array ID, not by the ID from the list;
					// the else branch also logs "not found" when an array exists but has no status
					// in the map.
					if (safRowData != null && extractionDetailsMap.containsKey(safRowData.getArrayID())) {
						Integer valueExtractionStatus = (Integer) extractionDetailsMap.get(safRowData.getArrayID());
						if (valueExtractionStatus != null) {
							objLogger.debug("MicroarrayID:" + arrayID
									+ " microarray Name: " + ar.getName()
									+ " EXTRACTION_STATUS: "
									+ valueExtractionStatus);
							ar.setAttribute("Extraction Status",
									valueExtractionStatus + "");
							// The properties key is the list ID, e.g. list ID "A1" with status 2
							// is stored as A1=2.
							statusprop.setProperty(arrayID, valueExtractionStatus + "");
							updatevalue = true;
						}
					}else {
						objLogger.debug("microArray not found: " + arrayID);
					}
				}
			}
			}

			// When no status was applied, neither the application state nor the properties file is
			// written.
			if(updatevalue){
				WSaveApplicationState wsaveApplicationState = new WSaveApplicationState();
				wsaveApplicationState.doJob();
				String strWorkflowFolderName = ((String) ws.get(CGHWorkspaceKeys.RUNNING_WF_ID));
				if(strWorkflowFolderName != null) {
					String extractionStatusFilePath = SerializationUtil.getBinaryFileName(10, strWorkflowFolderName, "extractionStatus.properties");
					BufferedOutputStream out = null;
					try {
						objLogger.debug("extractionStatusFilePath: "+extractionStatusFilePath);
						// FileOutputStream without append replaces any earlier file from a
						// previous run.
						out = new BufferedOutputStream(new FileOutputStream(extractionStatusFilePath));
						// Properties.store writes "Temporary" as a header comment line before the
						// entries.
						statusprop.store(out,"Temporary");
					} catch (FileNotFoundException objFileNF) {
						objLogger.error((new CGHException(1000,objFileNF)).toString());
					} catch (IOException objException) {
						objLogger.error((new CGHException(1000,objException)).toString());
					} finally {
						// Closing in finally releases the file even when store fails part-way.
						if (out != null) {
							try {
								out.close();
							} catch (IOException objCloseException) {
								objLogger.error((new CGHException(1000,objCloseException)).toString());
							}
						}
					}
				}else{
					objLogger.error("Workflow Folder Name is null");
				}
			}

		} else {
			//no microarray ids: update the FE run status of the associated samples
			Object sampleIds = ws.get(500018);
			objLogger.debug("SAMPLE_ID_ASSOCIATION_FE:=" + sampleIds);
			if (sampleIds != null
					&& sampleIds.toString().trim().length() > 0) {
				String[] sampleArray = CGHUtil
						.convertPipeSeperatedStringToStringArray(sampleIds
								.toString().trim());
				// The rows are loaded once, updated in place below, and this same list is written
				// back.
				ArrayList listOfSAFData = CGHUtil.readOnlySAFDataForWhiteRows();
				for (int i = 0; i < sampleArray.length; i++) {

					String globalDisplayName = CGHUtil
							.getOnlyIDOrGNameFromMappedSample(sampleArray[i],
									false);

					SAFRowData safObject = null;
					// Samples whose name cannot be resolved or matched to a row are skipped
					// without logging.
					if (globalDisplayName != null) {
						safObject = CGHUtil.getSAFObjectByGlobalDisplayName(
								globalDisplayName.toString(), listOfSAFData);
					}
					if (safObject != null) {
						if (extractionDetailsMap.containsKey(safObject
								.getArrayID())) {
							Integer valueExtractionStatus = (Integer) extractionDetailsMap
									.get(safObject.getArrayID());
							if (valueExtractionStatus != null) {
								safObject.setFERunStatus(valueExtractionStatus);
								updatevalue = true;
							}
						}

					}
				}
				if (updatevalue == true) {
					try {
						// The whole list is written, unchanged rows included; any failure is only
						// logged.
						UtilityUtil.writeSAFobjectFile(listOfSAFData);
					} catch (Exception e) {
						objLogger.error(e);
					}
				}
			}
		}
		return true;
	}

}
