package com.telvizo.methylation.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.WSparseMapCreator;
import com.telvizo.cgh.application.worker.Worker;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;

import java.util.ArrayList;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * This class prepares the sparse map for the designs of the selected arrays
 *  
 */
public class WprobeMethylationStatus extends Worker {
	private static Logger objLogger = Logger.getLogger(WprobeMethylationStatus.class.getName());

	private String designHeadersNames[] = null;

	WorkSpace ws = WorkSpace.getInstance();

	/**
	 * These fields are read from the workspace once, when the worker is created, not on each doJob
	 * call.
	 */
	Boolean isZScore = (Boolean) ws.get(CGHWorkspaceKeys.IS_METH_ZSCORE_SELECTED);

	Boolean featureFilterFlag = (Boolean) ws.get(CGHWorkspaceKeys.FEATURE_FILTER_FLAG);

	/** Method to start WprobeMethylationStatus. */
	@Override
	public boolean doJob() {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob..."));
		objLogger.debug("Memory in use at start"
				+ (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()));
		if (featureFilterFlag == null) {
			featureFilterFlag = Boolean.valueOf(false);
		}
		Design currentDesign = null;
		// Throws if no experiment is selected; only the first valid header is used below, so an
		// empty header list makes the single-design branch fail with an index error.
		designHeadersNames = ProbeMethylationUtil.getValidHeaderNames(ws.getExperiments().getSelectedExperiment()
				.getCghVersion(), ws);
		String designIdsOfSparseMap[] = (String[]) ws.get(CGHWorkspaceKeys.SPARSE_KEY);
		String currentSelectedDesignIds[] = ws.getExperiments().getSelectedExperiment().getDesignsForSelectedArrays();
		if (currentSelectedDesignIds == null || currentSelectedDesignIds.length == 0) {
			objLogger.warn(CGHUtil.getDebugMsg(1010, "No selected Arrays."));
			return true;
		}
		// With one design each data row maps to itself, so the map is built locally as one
		// single-element list per row.
		if (currentSelectedDesignIds.length == 1) { // means one design is loaded
			ArrayList tempDataList = null;
			ArrayList tempSparseMap = new ArrayList();
			currentDesign = ws.getDesigns().getDesignById(currentSelectedDesignIds[0]);
			try {
				tempDataList = currentDesign.getData(designHeadersNames[0]);
				// intra replicate condition stored in ws is irrelevant in case of
				// single design.
			} catch (CGHException e) {
				objLogger.fatal((new CGHException(1001, e)).toString());
				return false;
			} catch (IncompleteImportException e) {
				objLogger.fatal(e.toString());
				return false;
			}
			
			if (tempDataList != null) {
				for (int i = 0; i < tempDataList.size(); i++) {
					ArrayList tempMap = new ArrayList();
					tempMap.add(new Integer(i));
					tempSparseMap.add(tempMap);
				}
			}
			designIdsOfSparseMap = currentSelectedDesignIds;			
		} else {		
			// check if the currently selected designs are same as the designs
			// used to create sparse map which is stored in the workspace. If not
			// create the sparse map again.
			if (designIdsOfSparseMap == null || designIdsOfSparseMap.length == 0
					|| !ProbeMethylationUtil.isSameDesigns(designIdsOfSparseMap, currentSelectedDesignIds)) {
				// createSparseMap stores the new design ids under key 701, which is read back so
				// the flush loop below uses the ids the map was built for.
				WSparseMapCreator.createSparseMap(currentSelectedDesignIds);
				designIdsOfSparseMap = (String[]) ws.get(CGHWorkspaceKeys.SPARSE_KEY);
			}
			// this is a case, when user again chooses different intra replicate 
			//options in designs option dialog
			if (!ProbeMethylationUtil.isSameIntraArrayReplicateCondition(ws)) {
				WSparseMapCreator.updateSparseMapForIntraReplicate();
			}
			ArrayList tempSparseMap = (ArrayList) ws.get(CGHWorkspaceKeys.SPARSE_MAP);
		}
		objLogger.debug("Memory in use after sparse map creation"
				+ (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()));
		
		// nullify data reference
		for (int i = 0; i < currentSelectedDesignIds.length; i++) {
			Design designObj = ws.getDesigns().getDesignById(designIdsOfSparseMap[i]);
			designObj.flush();

		}
		return true;
	}

}
