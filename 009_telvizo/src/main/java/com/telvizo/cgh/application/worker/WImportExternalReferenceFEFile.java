/*
 * Imports a single-cell external reference from an FE text file for the workflow job currently
 * running. doJob calls saveExternalReference, which loads the WorkflowJob by the workspace id and
 * resolves the reference parameters from the job's GLOBAL_DISPLAY_NAME through
 * getReferenceFileDetails. It stops if a reference with that name already exists; otherwise it
 * builds a master record from the parameters and the file's header lines, stores it through the
 * DAO and then deletes the temporary data. For TIFF-image references, the file is located by
 * scanning the workspace FE output folder, and only IVF samples can match. Progress messages
 * report the start, success or failure of the save.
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
import com.telvizo.cgh.util.CytoUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class WImportExternalReferenceFEFile  extends Worker{

	private static Logger objLogger = Logger.getLogger(WImportExternalReferenceFEFile.class.getName());
	/**
	 * Returns true even when saving throws; the exception is only logged, so the caller cannot
	 * tell success from failure.
	 */
	public boolean doJob() {
		try {
			this.saveExternalReference();
		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e));
		}
		return true;
	}
	private WorkSpace ws = WorkSpace.getInstance();
	/**
	 * Returns true on every path, so outcomes are visible only through logs and progress messages.
	 */
	public boolean saveExternalReference(){
		WorkSpace ws = WorkSpace.getInstance();
    	String jobId = (String)ws.get(CGHWorkspaceKeys.RUNNING_WF_ID);
    	WorkflowJob job = null;
    	try {
    		// If the lookup throws, job stays null and the null check below ends the method.
    		job = (WorkflowJob)PersistenceManager.getReference().getValue("WorkflowStatus",jobId, "", null);
    	} catch (Exception e) {
    		objLogger.error(new CGHException(1000, e));
		}
    	if (null == job) {
    		objLogger.debug("saveExternalReference() :  WorkflowJob object is null, hence can not continue.");
    		return true;
    	}
    	// A null result means no usable reference file was found, so the block below is skipped
    	// and nothing is saved.
    	PGSQLSingleCellSaveExternalReferenceParameters workerParams = this.getReferenceFileDetails(job.getProperties().get("GLOBAL_DISPLAY_NAME"));
    	
    	if (workerParams != null) {
    		PGSQLSingleCellExternalReferenceDAO singleCellDAO = new PGSQLSingleCellExternalReferenceDAO();
    		boolean isRefExists = false;
			try {
				// If the existence check throws, isRefExists stays false and the save goes ahead
				// anyway.
				isRefExists = (boolean)singleCellDAO.getValue(workerParams.getReferenceName(),"SINGLE_CELL_REF_WITH_AMADED_EXISTS",null);
			} catch (CGHException e1) {
				e1.printStackTrace();
			}
			if(isRefExists) {
				return true;
			}
    		String refId;
			try {
				// A failure here skips the whole save and reaches the outer catch at the end,
				// which only prints the trace.
				refId = (String)singleCellDAO.getValue(null,"GET_UNIQUE_ID_FOR_SINGLE_CELL_REF_MASTER",null);
	    		
	    		try {
	    			CGHUtil.setProgressMessage(CGHMessages.getMessage(CYTOMessageKeys.EXTERNAL_REFERENCE_SAVE_MESSAGE));
	    			objLogger.debug("saveExternalReference() :  reference file path = " + workerParams.getReferenceFilePath());
	    			objLogger.debug("saveExternalReference() :  external reference name = " + workerParams.getReferenceName());
	    			PGSQLSingleCellExternalReferenceMaster pgSQLSingleCellExternalReferenceMaster = new PGSQLSingleCellExternalReferenceMaster();
	    			pgSQLSingleCellExternalReferenceMaster.setReferenceId(refId);
	    			pgSQLSingleCellExternalReferenceMaster.setName(workerParams.getReferenceName());
	    			pgSQLSingleCellExternalReferenceMaster.setAmaded(CGHUtil.getAmadedFromBarcode(workerParams.getBarcode()));
	    			pgSQLSingleCellExternalReferenceMaster.setArrayPosition(workerParams.getReferenceNumber());
	    			pgSQLSingleCellExternalReferenceMaster.setChannelName(workerParams.getChannelName());
	    			pgSQLSingleCellExternalReferenceMaster.setSavedBy(workerParams.getSavedBy());
	    			pgSQLSingleCellExternalReferenceMaster.setIsFavorite(false);
	    			// A new reference starts as not favorite, with a usage count of 1 and the
	    			// current time as creation date.
	    			pgSQLSingleCellExternalReferenceMaster.setNoOfTimeUsed(1);
	    			pgSQLSingleCellExternalReferenceMaster.setCreationDate(new Date());
	    			// feFileManager keeps state between rows: each calculate call on a header row
	    			// must run before the getter on the following row (row 1 before 2, row 5
	    			// before 6), and row 9 fills the column indexes.
	    			FEFileManager feFileManager = new FEFileManager();
					// Only the leading header lines of the FE file are read.
					try(FileReader fileReader = new FileReader(CytoUtil.getCanonicalizedFile(null, workerParams.getReferenceFilePath(), false),StandardCharsets.UTF_8);
					    BufferedReader bufferedReader = new BufferedReader(fileReader);) {
						String line;
						// index is zero-based, so index 1 is the second line of the file; the loop
						// reads up to index 10 and breaks there without using that line.
						int index = 0;
						while ((line = bufferedReader.readLine()) != null) {
							String firstColumn[] = line.split("\t");
							if (index == 1) {
								feFileManager.calculateHeaderIndexForDesignId(firstColumn);
							}
							if (index == 2) {
								pgSQLSingleCellExternalReferenceMaster
										.setDesignId(feFileManager.getDesignId(firstColumn));
							}
							if (index == 5) {
								feFileManager.calculateHeaderIndexs(firstColumn);
							}
							if (index == 6) {
								pgSQLSingleCellExternalReferenceMaster
										.setHeader(feFileManager.getFEFileHeaderObject(firstColumn));
							}
							if (index == 9) {
								feFileManager.calculateColumnsIndexs(firstColumn);
							}
							if (index > 9) {
								break;
							}
							index++;
						}
	    			}
					
					// The temporary data for this reference name is deleted after a successful
					// save as well as in the failure branch below.
					singleCellDAO.setValue(null,"SET_REF_DATA",pgSQLSingleCellExternalReferenceMaster,workerParams.getReferenceFilePath());
					singleCellDAO.setValue(workerParams.getReferenceName(),"DELETE_TEMP_DATA","","");
					CGHUtil.setProgressMessage(CGHMessages.getPattern(CYTOMessageKeys.EXTERNAL_REFERENCE_SUCCESSFULLY_SAVED_MESSAGE, new String[] {workerParams.getReferenceName()}));
	    		} catch (CGHException | IOException e) {
	    			CGHUtil.setProgressMessage(CGHMessages.getMessage(CYTOMessageKeys.EXTERNAL_REFERENCE_NOT_SAVE_MESSAGE));
	    			objLogger.error(new CGHException(1000, e));
	    			if(workerParams!=null) {
	    				singleCellDAO.setValue(workerParams.getReferenceName(),"DELETE_TEMP_DATA","","");
	    			}
	    		}
			} catch (CGHException e1) {
				e1.printStackTrace();
			}
    		
    	}
		objLogger.debug("doJob() :  worker started");
    	return true;
	}
	
	/**
	 * Returns null when no parameters are stored, when a TIFF reference has no output folder, when
	 * the sample is not IVF, when no file matches, or when anything throws; non-TIFF parameters
	 * are returned unchanged.
	 */
	private PGSQLSingleCellSaveExternalReferenceParameters getReferenceFileDetails(String globalDisplayName){
    	try {
    		CghDAO singleCellDAO = new PGSQLSingleCellExternalReferenceDAO();
    		System.out.println(globalDisplayName==null?"issue":globalDisplayName);
    		objLogger.debug(globalDisplayName==null?"issue":globalDisplayName);
    		PGSQLSingleCellSaveExternalReferenceParameters workerParams = (PGSQLSingleCellSaveExternalReferenceParameters)singleCellDAO.getValue(globalDisplayName,"globalDisplayName",null);
    		if(workerParams==null) {
    			return null;
    		}
    		if(!workerParams.isTiffImage()) {
    			return workerParams;
    		}
    		final String dirPath = (String)ws.get(CGHWorkspaceKeys.FE_OUTPUT_MODIFIED_FOLDER);
        	if(null == dirPath) {
        		return null;
        	}
        	try {
        		final File[] listOfFiles = (new File(dirPath)).listFiles();
        		// The flag is read through its string form, so any value other than "true"
        		// (ignoring case), or a missing value, counts as false.
        		boolean isIVFSample = (null != ws.get(CytoWorkspaceKeys.IS_IVF_SAMPLE) ? (Boolean.valueOf(ws.get(CytoWorkspaceKeys.IS_IVF_SAMPLE).toString())):false);
    			if (isIVFSample) {
    				for (final File file : listOfFiles) {
    					// The file must start with the TIFF image name and end with the reference
    					// number plus ".txt", not preceded by another digit. For example, number 3
    					// matches a name ending in "_3.txt" but not "13.txt". The first match in
    					// listing order wins.
    					if (file.getName().startsWith(workerParams.getTiffImageName()) && endsWithReferenceNumber(file.getName(), workerParams.getReferenceNumber()+".txt")) {
    						objLogger.debug("getReferenceFileDetails() :  external reference details parsed successfully");
    						workerParams.setReferenceFilePath(file.getAbsolutePath());
    						return workerParams;
    					}
    				}
    				return null;
    			}
    			return null;
        	} catch (Exception e) {
        		objLogger.error(new CGHException(1000, e));
    			return null;
        	}
		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e));
			return null;
		}
    }	

	/**
	 * Checks that the character just before the suffix is not a digit. For "img_3.txt" and suffix
	 * "3.txt": pos = 9 - 5 - 1 = 3, charAt(3) is '_', so the result is true; a name equal to the
	 * suffix gives pos = -1 and is accepted.
	 */
	private static boolean endsWithReferenceNumber(String fileName, String suffix) {
		if (!fileName.endsWith(suffix)) {
			return false;
		}
		int pos = fileName.length() - suffix.length() - 1;
		return pos < 0 || !Character.isDigit(fileName.charAt(pos));
	}
}
