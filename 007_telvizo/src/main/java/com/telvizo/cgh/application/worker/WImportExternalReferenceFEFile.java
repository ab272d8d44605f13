/*
 * Imports one external reference from an FE file named by the current workflow job into the
 * single-cell reference master store. doJob delegates to saveExternalReference, which loads the
 * workflow job, resolves the reference parameters through getReferenceFileDetails and stops if a
 * master entry with that reference name already exists. Otherwise it takes a new reference id,
 * builds the master bean, fills its design id and header from the first lines of the FE file, and
 * persists it with SET_REF_DATA before clearing temp data. Failures are logged rather than raised,
 * and every return value is true.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.WorkflowJob;
import com.telvizo.cgh.dal.persistence.CghDAO;
import com.telvizo.cgh.dal.persistence.PGSQLSingleCellExternalReferenceDAO;
import com.telvizo.cgh.dal.persistence.PGSQLSingleCellExternalReferenceMaster;
import com.telvizo.cgh.dal.persistence.PGSQLSingleCellSaveExternalReferenceParameters;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CGHUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Date;

import org.apache.log4j.Logger;

public class WImportExternalReferenceFEFile extends Worker {

	private static Logger objLogger = Logger
			.getLogger(WImportExternalReferenceFEFile.class.getName());

	private WorkSpace ws = WorkSpace.getInstance();
	


	/**
	 * The result is true even when the import fails; exceptions from saveExternalReference are
	 * only logged.
	 */
	public boolean doJob() {
		try {
				saveExternalReference();
		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e));
		}
		
		return true;
	}
	
	

	public boolean saveExternalReference() {
		// The workspace holds the id of the running workflow job, whose properties supply
		// GLOBAL_DISPLAY_NAME for the parameter lookup below.
		String workflowJobId = (String) WorkSpace.getInstance().get(30152);
		WorkflowJob workflowJob = null;
		try {
			workflowJob = (WorkflowJob) PersistenceManager
					.getReference().getValue("WorkflowStatus", workflowJobId, "", null);
		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e));
		}
		
		// A missing job is not reported as a failure: the method returns true and imports nothing.
		if (workflowJob == null) {
			objLogger.debug("saveExternalReference() :  WorkflowJob object is null, hence can not continue.");
			return true;
		}

		String referenceId = null;

		String globalDisplayName = (String) workflowJob.getProperties().get("GLOBAL_DISPLAY_NAME");
		PGSQLSingleCellSaveExternalReferenceParameters bean = getReferenceFileDetails(globalDisplayName);
        if(bean != null){
        	PGSQLSingleCellExternalReferenceDAO dao = new PGSQLSingleCellExternalReferenceDAO();
        	boolean isExistsInMst = false;
        try {
        	// A master entry that already exists for this reference name makes the method return
        	// at the next check without importing anything.
        	isExistsInMst = (Boolean) dao.getValue(bean.getReferenceName(), "SINGLE_CELL_REF_WITH_AMADED_EXISTS", null);
        } catch (CGHException e) {
			e.printStackTrace();
		}
        	
        	if(isExistsInMst) return true;
        	try {
        		  // The new id is fetched before the bean is built because the bean and
        		  // SET_REF_DATA both need it.
        		  referenceId = (String) dao.getValue(null, "GET_UNIQUE_ID_FOR_SINGLE_CELL_REF_MASTER", null);
        	
        	try{
        		CGHUtil.setProgressMessage(CGHMessages.getMessage(83742));
        	objLogger.debug("saveExternalReference() :  reference file path = " + bean.getReferenceFilePath());
    		objLogger.debug("saveExternalReference() :  external reference name = " + bean.getReferenceName());
    		
    		PGSQLSingleCellExternalReferenceMaster lastBeanForMaster = new PGSQLSingleCellExternalReferenceMaster();
			lastBeanForMaster.setReferenceId(referenceId);
			lastBeanForMaster.setName(bean.getReferenceName());
			lastBeanForMaster.setAmaded(CGHUtil.getAmadedFromBarcode(bean.getBarcode()));
			lastBeanForMaster.setArrayPosition(bean.getReferenceNumber());
			lastBeanForMaster.setChannelName(bean.getChannelName());
			lastBeanForMaster.setSavedBy(bean.getSavedBy());
			lastBeanForMaster.setIsFavorite(false);
			// A new master entry starts as not favourite, with a use count of 1.
			lastBeanForMaster.setNoOfTimeUsed(1);
			lastBeanForMaster.setCreationDate(new Date());
			
			// only the header lines of the FE file are read; line positions are fixed by the format
			FEFileManager feFileManager = new FEFileManager();
				    BufferedReader br = new BufferedReader(
						  new FileReader(bean.getReferenceFilePath()));
					String header = null;
					int countLine = 0;
					while ((header = br.readLine()) != null) {
						String[] headerSplit = header.split("\t");
						if (countLine == 1) {
							feFileManager.calculateHeaderIndexForDesignId(headerSplit);
						}
						if(countLine == 2){
							lastBeanForMaster.setDesignId(feFileManager.getDesignId(headerSplit));
						}
						if(countLine == 5){
							feFileManager.calculateHeaderIndexs(headerSplit);
						}
						if(countLine == 6){
							lastBeanForMaster.setHeader(feFileManager.getFEFileHeaderObject(headerSplit));
						}
						if(countLine == 9){
							feFileManager.calculateColumnsIndexs(headerSplit);
						}
						if(countLine > 9) break;
						countLine++;
					}
					br.close();
			
			
        	// SET_REF_DATA receives both the filled master bean and the FE file path; temp data
        	// for the reference name is cleared afterwards.
        	dao.setValue(null, "SET_REF_DATA", lastBeanForMaster, bean.getReferenceFilePath());
        	
        	dao.setValue(bean.getReferenceName(), "DELETE_TEMP_DATA", "", "");
        	 

			CGHUtil.setProgressMessage(CGHMessages.getPattern(83744, new String[] {bean.getReferenceName()}));
        	
        	}catch (Exception e) {
        		// On failure the same DELETE_TEMP_DATA call runs as on success, after the error
        		// progress message is shown.
        		CGHUtil.setProgressMessage(CGHMessages.getMessage(83743));
        		objLogger.error(new CGHException(1000, e));
        		if (bean != null) {
        			dao.setValue(bean.getReferenceName(), "DELETE_TEMP_DATA", "", "");
				}
			}
        	} catch (CGHException e) {
    			e.printStackTrace();
    		}
        }
		objLogger.debug("doJob() :  worker started");
		return true;
	}
	
	
	/**
	 * Looks up the parameters by display name and returns them as they are unless they describe a
	 * tiff image. For tiff, the workspace folder path must be set and the IVF flag must be true.
	 * The method then returns the first file in that folder whose name starts with the tiff image
	 * name and ends with the reference number plus ".txt". Every other case, including exceptions,
	 * gives null.
	 */
	private PGSQLSingleCellSaveExternalReferenceParameters getReferenceFileDetails(
			String globalDisplayName) {
		PGSQLSingleCellSaveExternalReferenceParameters result = null;
		try {
			CghDAO dao = new PGSQLSingleCellExternalReferenceDAO();
			System.out.println(globalDisplayName == null ? "issue" : globalDisplayName);
			objLogger.debug(globalDisplayName == null ? "issue" : globalDisplayName);
			result = (PGSQLSingleCellSaveExternalReferenceParameters) dao.getValue(globalDisplayName, "globalDisplayName", null);
			if (result == null) {
				return null;
			}
			if (!result.isTiffImage()) {
				return result;
			} else { // code below to support tiff image type reference
				String selectedPartNumber = (String) ws.get(30274);
				if(selectedPartNumber == null) return null;
				try {
				File file = new File(selectedPartNumber);
				File[] listOfFiles = file.listFiles();
				Object o = ws.get(CytoWorkspaceKeys.IS_IVF_SAMPLE);
				if(o == null) return null;
				// The flag is compared through toString, so both a Boolean and a "true" string
				// (any case) pass.
				if(!(boolean)Boolean.valueOf(o.toString())) return null;
				for (File txtFileName : listOfFiles) {
					if (txtFileName.getName().startsWith(result.getTiffImageName())	&& endsWithReferenceNumber(txtFileName.getName(), result.getReferenceNumber() + ".txt")) {
						objLogger.debug("getReferenceFileDetails() :  external reference details parsed successfully");
						result.setReferenceFilePath(txtFileName.getAbsolutePath());
						return result;
					}
				}
				} catch (Exception e) {
					objLogger.error(new CGHException(1000, e));
				}
			}
		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e));
		}
		return null;
	}
	
	/**
	 * Accepts the suffix only when no digit comes right before it. For suffix "1.txt",
	 * "scan_1.txt" matches because '_' precedes it, but "scan_11.txt" does not, so reference 1 is
	 * not confused with 11. A name equal to the suffix gives pos -1 and matches.
	 */
	private static boolean endsWithReferenceNumber(String fileName, String suffix) {
		if (!fileName.endsWith(suffix)) {
			return false;
		}
		int pos = fileName.length() - suffix.length() - 1;
		return pos < 0 || !Character.isDigit(fileName.charAt(pos));
	}

}
