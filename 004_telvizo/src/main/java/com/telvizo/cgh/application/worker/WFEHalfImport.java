/*
 * Imports a batch of Feature Extraction files listed in the shared WorkSpace as half arrays,
 * making one MicroArray per file. doJob reads the file paths, display names and polarities from
 * workspace arrays that share one index, opens each file with an FEImporter, and either creates a
 * new MicroArray or reuses one already registered under the same display name. Author and
 * extraction-name sample info is written for each array. Only files whose sample info holds a
 * barcode are matched to stored SAF row data, registered in the workspace and, for a relational
 * store, written through PersistenceManager. The outcome goes back through the boolean result and
 * the inherited errorCode.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.CGHConstants;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArraySampleInfo;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.importer.FEImporter;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.sampleutility.dal.persistence.SAFRowData;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WFEHalfImport extends Worker  {

    private static Logger objLogger = Logger.getLogger(WFEHalfImport.class.getName());

    /**
     * Paths read from FILES_FE_IMPORT on the latest doJob call; index i here matches index i of
     * the display-name and polarity arrays.
     */
    private String[] files = null;
    
    public WFEHalfImport() {
        super();
    }

    /**
     * Returns true for an empty file list, for missing display names, or when at least one file
     * had a barcode and none lacked one. Returns false for a null file list (6026), for the first
     * file that fails to open (its own code), or when any file lacked a barcode (6029). Example:
     * with three files where the second has no barcode, the first and third are registered and
     * success becomes true, then the post-loop check resets it to false with 6029.
     */
    public boolean doJob() {
        objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob"));
        WorkSpace objWorkSpace = WorkSpace.getInstance();
        boolean success = false;
        // Cleared by any file without a barcode but only acted on after the loop, so the remaining
        // files still import.
        boolean noBarcodeIssue = true;
        System.currentTimeMillis();

        // get the FeatureExtractor input file names
        if (objWorkSpace != null) {
            this.files = (String[]) objWorkSpace.get(CGHWorkspaceKeys.FILES_FE_IMPORT);

            // An empty array means nothing to do and returns true at once; a null array sets 6026
            // and falls through to return false.
            if (this.files == null || this.files.length == 0){
            	if (this.files != null && this.files.length == 0)
            		return true;

            	
                errorCode = 6026;
                success = false;
                objLogger.debug(CGHUtil.getDebugMsg(1010, "File Name is null."));
            } else {
            	MicroArraySampleInfo sampleInfo;
            	ArrayList microArrayList = new ArrayList();        	
            	String[] fileDisplayNames = (String[]) objWorkSpace
						.get(CGHWorkspaceKeys.HEADERS_FE_IMPORT);

				// polarity[i] and fileDisplayNames[i] are read for each file, so both arrays are
				// expected to be at least as long as files.
				Integer polarity[] = (Integer[]) objWorkSpace.get(CGHWorkspaceKeys.POLARITIES_FE_IMPORT);
				
				// Without display names the job imports nothing and still reports true.
				if(  fileDisplayNames == null)
					return true;
				
            	String[] microArrayId = new String[this.files.length];
            	
            	for (int i=0;i<files.length;i++){
                    
                    CGHUtil.setProgressMessage("Importing " + fileDisplayNames[i] + "...");
                    
                    // instantiate the appropriate importer
                    FEImporter importer = new FEImporter();
                    if (importer == null) {
                        success = false;
                        objLogger.debug(CGHUtil.getDebugMsg(1010, "Could not instantiate importer for given vendor."));
                    }

                    // A failed open returns false at once, leaving arrays from earlier iterations
                    // in the workspace and skipping the flag updates after the loop.
                    try 
                    {
					    importer.setPolarity(polarity[i]);
                        importer.openFileHalfImport(files[i]);
                    }                     
                    catch (CGHException e) 
	                {
                        errorCode = e.getErrorCode();
	                    return false;
	                }
                    
                    //create a new microArray object and then store the reference of it in the output array of microArrays.
                    MicroArray objMicroArray = new MicroArray();
                    boolean isPartialArray = false;
                    MicroArray partialArray = null;
                    importer.getBarCode();
                    objMicroArray.setName(fileDisplayNames[i]);
                    // Half arrays are searched first; only when none has this name is the full
                    // list searched, and a hit there sets isPartialArray so the entry is moved
                    // over below.
                    partialArray = objWorkSpace.getMicroArrays().getHalfMicroArrayByName(fileDisplayNames[i]);
                    //also check to see if there was a full array in the list with that name
                    if(partialArray == null)
                    {
                        partialArray = objWorkSpace.getMicroArrays().getMicroArrayByName(fileDisplayNames[i]);
                        if (partialArray !=null)
                            isPartialArray = true;
                    }
                    
                    String id;
                    // A fresh id is generated only for a name not found above; otherwise the
                    // existing id is kept, so the sample info and persistence below overwrite that
                    // array's earlier record.
                    if (partialArray ==null)            //if there was no partial array object found with that name, then we create a new object
                    {
                        id = CGHUtil.getUniqueId(objMicroArray);
                        objMicroArray.setId(id);
                    } else {
                        id = partialArray.getId();
                        objMicroArray = partialArray;
                        objMicroArray.setComplete(true);    //the partial array is now complete because we imported its counterpart
                        if (isPartialArray == true)
                        {
                            objMicroArray.setAttribute("Import_Type","HALF");
                            objWorkSpace.getMicroArrays().getMicroArrayList().remove(id);     //delete the array we're replacing by reimport
                        }
                    }
                    // add/overwrite author info
                  	sampleInfo = new MicroArraySampleInfo();
					sampleInfo.name = "Author";
					String userId = AbstractPersistenceType.getInstance()
							.getOwnerId();
					sampleInfo.value = AbstractPersistenceType.getInstance()
							.getUserNameForPersonId(userId);
					sampleInfo.type = "text";
					sampleInfo.isStat = false;
					importer.getSampleInfo().put("Author", sampleInfo);

					// add/overwrite Extraction name
					sampleInfo = new MicroArraySampleInfo();
					sampleInfo.name = "ExtractionName";
					sampleInfo.value = objMicroArray.getName();
					sampleInfo.type = "text";
					sampleInfo.isStat = false;
					importer.getSampleInfo().put("ExtractionName", sampleInfo);

					// Sample info is written under the id before the barcode check, so it is
					// stored even for a file that is later rejected for a missing barcode.
					AbstractPersistenceType.getInstance().writeSampleInfoData(
							id, importer.getSampleInfo(), "SAMPLEINFO");
					
                    objMicroArray.setCghVersion("6.7");
                    objMicroArray.setFileFormat("Flat1D");
                    
                    // get the sample info hashmap and populate the microarray object with it.

                    HashMap sampleInfoValues = importer.getSampleInfo();
                    
                    objMicroArray.setAttribute("Polarity", polarity[i].toString());
                    
                    MicroArraySampleInfo sampleInfoBarCode = null;
                    // The "FeatureExtractor_Barcode" entry decides whether this file is registered
                    // at all.
                    if (sampleInfoValues != null)
                    	sampleInfoBarCode = (MicroArraySampleInfo)sampleInfoValues.get("FeatureExtractor_Barcode");

                                        
                    if (sampleInfoBarCode != null) {
						objMicroArray.setAttribute("Barcode",sampleInfoBarCode.value);
						objMicroArray.setBarCode(sampleInfoBarCode.value);
						objMicroArray.setAttribute("isMultiPack", CGHUtil
								.isMultiPack(sampleInfoBarCode.value) ? "YES" : "NO");
						objMicroArray.setAttribute("Model System", CGHMessages.getMessage(9002));
						
						objMicroArray.setAttribute("Import_Type", "HALF");
                        
                        // carry over any stored SAF row data whose array ID matches this barcode
                        ArrayList whiteRows = CGHUtil.readOnlySAFDataForWhiteRows();
                        if( (whiteRows != null) && (whiteRows.size()>0) ) {
                            String barcodeValue = objMicroArray.getBarCode();
                            
                            // Only the first row whose array ID equals the barcode is taken; it is
                            // removed and the shortened list is saved straight away so no later
                            // array can claim it, and the break stops the loop before the removal
                            // shifts indices.
                            for( int j1=0; j1<whiteRows.size(); j1++ ) {
                                SAFRowData srd = (SAFRowData) whiteRows.get(j1);
                                
                                //if barcode matches set the row data to this array and also
                                // remove it from the stored list
                                if (srd.getArrayID().equals(barcodeValue))
                                {
                                    objMicroArray.setSAFRowData(srd);
                                    whiteRows.remove(j1);
                                    CGHUtil.saveOnlySAFDataForWhiteRows( whiteRows );
                                    break;
                                }
                            }
                        }
                        
                        microArrayId[i] = objMicroArray.getId();
                        // The lookup by id picks the path: an array not yet held gets default
                        // attributes, is added as a half array and is persisted; an existing one
                        // only has its polarity refreshed.
                        MicroArray microArrayObj = objWorkSpace.getMicroArrays().getMicroArrayByID(objMicroArray.getId()) ;
                        if(microArrayObj == null){
                            // add sample info attributes to the microarray object
                            String[] sampleInfoAttributeNames = CGHConstants.DEFAULT_SAMPLE_INFO_ATTRIBUTES_FOR_MICROARRAY;
                            Object attribVal;
                            // Only attributes present in the importer's sample info map are
                            // copied, each stored as its toString value.
                            if (sampleInfoAttributeNames != null && sampleInfoAttributeNames.length > 0 && sampleInfoValues!=null) {
                                for (int i2 = 0; i2 < sampleInfoAttributeNames.length; i2++) {
                                     attribVal = sampleInfoValues.get(sampleInfoAttributeNames[i2]);
                                    if (attribVal != null)
                                       objMicroArray.setAttribute(sampleInfoAttributeNames[i2], attribVal.toString());
                                }
                            }

                            objWorkSpace.getMicroArrays().addHalfMicroArray(objMicroArray);
                                            
                            // Persistence happens only for an RDBMS store and passes the
                            // IN_TRANSACTION qualifier; a failure is printed and ignored, so the
                            // array stays in the workspace and the file still counts as a success.
                            if (AbstractPersistenceType.getInstance().isRDBMS()) {
                                PersistenceManager pm = PersistenceManager.getReference();
                                HashMap qualifiers = new HashMap();
                                qualifiers.put("IN_TRANSACTION", "IN_TRANSACTION");
                                try {
                                    pm.setValue("MicroArray", objMicroArray.getId(), null, objMicroArray, qualifiers);
                                    
                                } catch (CGHException e) {
                                    e.printStackTrace();
                                }
                            }

                            microArrayList.add(objMicroArray);
                            objMicroArray.setAttribute("ManualQCFlag", "");
                        } else {
                            // if the microarray object already exists then store the reference of this object in the microArrayList
                            microArrayObj.setAttribute("Polarity", polarity[i].toString());
                            microArrayList.add(microArrayObj);
                        }
                                                
                        // These flags are set again for each file that has a barcode and stay set
                        // even if the job later returns false for another file's missing barcode.
                        objWorkSpace.set(CGHWorkspaceKeys.SUCCESS_MESSAGE,new Integer(6024));
                        objWorkSpace.set(CGHWorkspaceKeys.IS_MICROARRAY_IMPORTED_QUALITY_UTILITY, true);
                        objWorkSpace.set(CGHWorkspaceKeys.IS_MICROARRAY_IMPORTED_METRIC_SET_UTILITY, true);

                        success = true;
                    } else {
                        // A file without a barcode is not added to the workspace, and the loop
                        // moves on to the next file.
                        objLogger.error("Missing barcode for file:"+ fileDisplayNames[i]);
                        noBarcodeIssue = false;
                    }

                }// end of for loop to iterate through files at index i
                // Reached only when the loop finishes without an open failure, so the SAF list
                // flags are reset once per batch.
                objWorkSpace.set(500020, true);
                objWorkSpace.getMicroArrays().resetFlagSAFList();
            }            
        }     
        
        // Progress is set to 100 only when at least one file had a barcode, even if the result is
        // then turned to false below.
        if (success) {
            CGHUtil.setProgressPercentage(100);
        }
        //If any file was missing its barcode the job fails
        if ( !noBarcodeIssue  ) {
            success = false;
            errorCode = 6029;
        }
        objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
        
        return success;
            
    }
}
