/*
 * Imports feature-extraction files as half imports, one per entry in the workspace file list,
 * pairing file j with display name j, polarity j and row j of the parsed import arguments, whose
 * third column gives the array ID. For each file it creates a Started_ marker in PROCESS_FOLDER,
 * locking it when newly made, and opens the file through FEImporter with its polarity. It then
 * adds Author and ExtractionName entries to the importer's sample info, stores them under the
 * array ID, creates a Finished_ marker and releases the lock. An empty file list returns true, a
 * null one sets errorCode 6026 and returns false, and any failure stops the loop with false.
 */
package com.telvizo.sampleutility.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.Worker;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArraySampleInfo;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.importer.FEImporter;
import com.telvizo.cgh.util.CGHUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.HashMap;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WFEHalfImportForWF extends Worker {
	private static Logger objLogger = Logger.getLogger(WFEHalfImportForWF.class.getName());

	public boolean doJob() {
		
		WorkSpace ws = WorkSpace.getInstance();
		String[] fileNames = ((String[]) ws.get(CGHWorkspaceKeys.FILES_FE_IMPORT));
		if (fileNames != null && fileNames.length != 0) {
			String[] AllDispNames = ((String[]) ws
					.get(CGHWorkspaceKeys.HEADERS_FE_IMPORT));
			Integer[] altDyeConfigs = ((Integer[]) ws
                    .get(CGHWorkspaceKeys.POLARITIES_FE_IMPORT));
			
			// If allDispName is null then return false. 
			if (AllDispNames == null)
				return false;
			String[][] extRowData = null;
			// Each file needs a matching argument row with at least three entries; this copy runs
			// outside the try, so a short row throws straight out of doJob.
			String[] arrsToImport = new String[fileNames.length];
			String fList = ((String) ws.get(CGHWorkspaceKeys.IMPORT_ARGUMENTS));
			
			if(fList != null && fList.trim().length() != 0) {
				extRowData = CGHUtil.convertStringToArrayOfArrayString(fList);
    		} else{
    			objLogger.debug("Argument string is null.");
    			return false;
    		}
			//1D array to contain all arrIDs to import for this extraction id
			for (int i = 0; i < fileNames.length; i++) {
				// For example, the row {"a", "b", "A1"} gives array ID A1.
				arrsToImport[i] = extRowData[i][2];
	    	}
			FEImporter fe = null;
			try {
				String fullPath = "";
				fullPath = CGHUtil.getProperty("PROCESS_FOLDER");
				
				String fileSep = java.io.File.separator;
				for (int j = 0; j < fileNames.length; j++) {
					CGHUtil.setProgressMessage("Importing " + AllDispNames[j] + "...");
					// writing started lock
					File fStarted = null;
					FileLock lock = null;
					FileOutputStream fOut;
	                // Marker names join a prefix with the array ID, e.g. Started_A1 in the process
	                // folder.
	                fStarted = new File(fullPath + fileSep + "Started_" +arrsToImport[j]);
	                // When the marker already exists no lock is taken and lock stays null; the
	                // release step below then throws and is caught and logged.
	                if (!fStarted.exists()) {
	                    if (fStarted.createNewFile()) {
	                    	fOut = new FileOutputStream(fStarted);
	                        FileChannel channel = fOut.getChannel();
	                        // The lock on Started_ is held until after the Finished_ marker is
	                        // created.
	                        lock = channel.lock();
	                    	} else {
	                    		throw new Exception("Cannot write in folder "+ fullPath);
	                    	}
	                }
		            fe = new FEImporter(); 
		            if (fe == null) {
						objLogger.debug(CGHUtil.getDebugMsg(
			    				1010,
			    				"Could not instantiate importer for given vendor."));
					}
		            try {
			            // Polarity must be set before the file is opened.
			            fe.setPolarity(altDyeConfigs[j]);
		            	fe.openFileHalfImport(fileNames[j]);
		            } catch (CGHException e) {
		            	// The error code is kept for the caller; code 6026 also leaves a
		            	// Corrupted_ marker, and any importer error ends the whole job with false,
		            	// leaving the later files unimported.
		            	errorCode = e.getErrorCode();	                	
	    				if (e.getErrorCode()==6026) {
	    					int errCode = 21384;
	                    	objLogger.error((new CGHException(1000, e)).toString());
	    					File fCorr = new File(fullPath + fileSep + "Corrupted_" +arrsToImport[j]);
	    		    		if (!fCorr.exists()) {
	    		    			if (fCorr.createNewFile()) {    		    			
	    		    			} else {
	    		    				throw new Exception("Cannot write in folder "+ fullPath);	    		    			
	    		    			}
	    		    		}
	    				}
	                	return false;
		            }
		            // The half array must already be in the workspace under this ID, since its
		            // name becomes ExtractionName.
		            MicroArray ma = ws.getMicroArrays().getHalfMicroArrayById(arrsToImport[j]);
		            MicroArraySampleInfo mSample = new MicroArraySampleInfo();
		            mSample.name="Author";
			        String ownerId = AbstractPersistenceType.getInstance().getOwnerId();
			        // Author is the user name resolved for the current owner ID.
			        String strValue = AbstractPersistenceType.getInstance().getUserNameForPersonId(ownerId);
			        mSample.value= strValue;
			        mSample.type="text";
			        mSample.isStat=false;
			        // The entries go into the importer's own sample-info map; HashMap.put replaces
			        // any Author or ExtractionName already read from the file.
			        HashMap map = fe.getSampleInfo();
					map.put("Author", mSample);	
					
					MicroArraySampleInfo mSample1 = new MicroArraySampleInfo();
					mSample1.name="ExtractionName";				        
					mSample1.value= ma.getName();
					mSample1.type="text";
					mSample1.isStat=false;
					map.put("ExtractionName", mSample1);
		            AbstractPersistenceType.getInstance().writeSampleInfoData(arrsToImport[j], map,"SAMPLEINFO");
		            
		            // writing finished lock
	                File fFinished = null;
	                    // Finished_ is created only after the sample info has been stored for this
	                    // array.
	                    fFinished = new File(fullPath + fileSep + "Finished_" + arrsToImport[j]);
	                    if (!fFinished.exists()) {
	    		    		if (fFinished.createNewFile()) {    		    			
	    		    		} else {
	    		    			throw new Exception("Cannot write in folder "+ fullPath);	    		    			
	    		    		}
	                    }
	                    try {
	                    	lock.release();
						} catch (Exception e) {
							objLogger.warn("Importing array ..could not release lock "+ e);
							objLogger.error((new CGHException(
									1000, e)).toString());
						}	                    
				} // array loop
			} catch (IOException ioe) {
				objLogger.error((new CGHException(
						1000, ioe)).toString());	
				return false;
			} catch (Exception e) {
				objLogger.error((new CGHException(1000, e)).toString());
				return false;
	        }
		} else if (fileNames != null && fileNames.length == 0) {
			// An empty list means there is nothing to import, which counts as success.
			return true;
		} else {
			errorCode = 6026;
			objLogger.debug(CGHUtil.getDebugMsg(1010,
					"File Name is null."));
			return false;
		}
		return true;
	}
}
