/*
 * Converts the stored column data of imported microarrays and publishes the arrays that later
 * steps should use. It reads two maps from the shared workspace: a map from array ID to source
 * data type, and an import map from array ID to a Boolean copy flag. For each flagged array that
 * has a source type, every column listed for the array's version is written back through the
 * persistence manager, along with options naming the source type and the column info. Arrays whose
 * version is not old are stored under two workspace keys. Missing maps end the job with true;
 * caught exceptions set errorCode and return false.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrays;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * This worker converts all the microarray column data which can save it in the 
 * persistence.
 */
public class WConvertDataTypeForArrays extends Worker{
	private static final Logger logger = Logger.getLogger(WConvertDataTypeForArrays.class);

	public boolean doJob(){
		logger.debug(CGHUtil.getDebugMsg(1130,"doJob"));
		boolean result =true;
		WorkSpace ws = WorkSpace.getInstance();
		PersistenceManager pm = PersistenceManager.getReference();
		MicroArray[] processedArrays = null;
		ArrayList microArrayList = new ArrayList();
		HashMap columnsToConvert = null;
		HashMap srcDataType = (HashMap)ws.get(CGHWorkspaceKeys.CGH_IMPORT_DATATYPE_MAP);
		HashMap microArraysToImport = (HashMap)ws.get(CGHWorkspaceKeys.CGH_ENTITIES_IMPORT_MAP);
		HashMap hmOptions = new HashMap();
		// One options map serves every array and column; the two per-column entries are
		// overwritten before each setValue, so each call sees the current array's source type.
		hmOptions.put("datatype", new Integer(1));

		// Missing maps are not treated as failure, but the two workspace array keys are then left
		// unset.
		if(srcDataType == null) {
			logger.warn("No source data type information found!!!, returning true");
			return true;
		}
		
		if(microArraysToImport == null) {
			logger.warn("No entities for import!!!, returning true");
			return true;
		}

		MicroArrays microArrays = ws.getMicroArrays();
		try{
			for(Iterator iterator=microArraysToImport.keySet().iterator();iterator.hasNext();) {
				String sArrayID = "";
				MicroArray theMAArray = null;
				try{
					// A non-String key is caught and gives a null array, which the check below
					// skips.
					sArrayID = (String)iterator.next();
					theMAArray = microArrays.getMicroArrayByID(sArrayID);
				}catch(ClassCastException ce) {
					sArrayID = "";
					theMAArray = null;
				}

				if(theMAArray == null) {
					continue;
				}
				// -----------process conversion for a array ---------------
				boolean copyMicroArray = false;
				try{
					// Unboxing a missing entry throws NullPointerException and a non-Boolean
					// throws ClassCastException; both count as false, so the array is neither
					// converted nor collected.
					copyMicroArray = (Boolean)microArraysToImport.get(sArrayID);
				}catch(NullPointerException npe) {
					copyMicroArray = false;
				}catch(ClassCastException ce){
					copyMicroArray = false;
				}
				if(copyMicroArray) {
					Util.DATATYPE oldDataType = null;
					try{
						oldDataType = (Util.DATATYPE)srcDataType.get(sArrayID);
					}catch(ClassCastException ce) {
						oldDataType = null;
					}
						
					//process copying column data here
					if(oldDataType != null) {
						columnsToConvert = MicroArray.getColumnsLogInfo(theMAArray.getCghVersion());		
						
						for(Iterator it=columnsToConvert.keySet().iterator();it.hasNext();) {
							String colName = (String)it.next();
							Util.DATATYPE newDataType = (Util.DATATYPE)columnsToConvert.get(colName);					
							try{
								// A column with null data is skipped; a value that is not an
								// ArrayList is logged and the loop moves on to the next column.
								ArrayList alOldColumnData = (ArrayList)theMAArray.getData(colName);
									if(alOldColumnData!=null) {
										hmOptions.put("SourceDataType",oldDataType);
										hmOptions.put("FEColumnsLogInfo",columnsToConvert);
										pm.setValue("MicroArray",theMAArray.getId(),
											colName,alOldColumnData,hmOptions);
									}
							}catch(ClassCastException ce) {
								logger.warn(ce.getMessage() +", ArrayList of Double expected for microarray: "+ theMAArray);
							}
						}
					}
					//only arrays of non old versions are collected as processed arrays
					if(!CGHUtil.isOldVersion(theMAArray.getCghVersion())){
						microArrayList.add(theMAArray);
					}
				}
			}
			// Both keys get the same array instance, which is empty when no array qualifies.
			MicroArray micArrayArr[] = (MicroArray[])microArrayList.toArray(new MicroArray[0]);
			ws.set(CGHWorkspaceKeys.ARRAYS_FOR_QC_CALCULATION, micArrayArr);
			ws.set(CGHWorkspaceKeys.ARRAYS_ERROR_MODEL,micArrayArr);
		}catch (CGHException e) {
			result= false;
			logger.warn(e);
			errorCode= e.getErrorCode();
		}catch (Exception e) {
			result= false;
			errorCode= 1001;
			logger.warn(new CGHException(errorCode,e));
		}
		logger.debug(CGHUtil.getDebugMsg(1131,"doJob"));
		return result;
	}
}
