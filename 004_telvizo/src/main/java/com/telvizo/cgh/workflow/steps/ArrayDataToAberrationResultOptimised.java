package com.telvizo.cgh.workflow.steps;

import com.telvizo.cgh.algorithm.ADTypeAberrationResult;
import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.algorithm.AberrationResults;
import com.telvizo.cgh.algorithm.DesignInfo;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.WSparseMapCreator;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.components.graphicComponents.PlotUtil;
import com.telvizo.cgh.util.ArrayDataUtil;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.dna.result.AbstractResults;
import com.telvizo.labs.cgh.ArrayData;
import com.telvizo.labs.cgh.BadDesignException;
import com.telvizo.labs.cgh.CGHExpData;

import java.util.ArrayList;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * The Class ArrayDataToAberrationResultOptimised.
 */
public class ArrayDataToAberrationResultOptimised implements Step {
    
    /**  The instance of the object of the log class. */
    static private Logger objLogger = Logger
	    .getLogger(ArrayDataToAberrationResultOptimised.class.getName());

    /* (non-Javadoc)
     * @see com.telvizo.cgh.workflow.steps.Step#processStep(java.lang.Object)
     */
    public Object processStep(Object obj) throws CGHException {
	return null;
    }

    /**
     * Process step.
     * 
     * @param result
     *                the result
     * @param prevSelectedMAInfoArray
     *                the prev selected ma info array
     * @param expData
     *                the exp data
     * @param selectedArrayIDs
     *                the selected array i ds
     * @param prevSelectedQCDesignIDs
     *                the prev selected qc design i ds
     * @param designAndSparseMap
     *                the design and sparse map
     * @param gradientFloor
     *                the gradient floor
     * @param windowSizeString
     *                the window size string
     *                
     * @return the abstract results
     * 
     * @throws CGHException
     *                 the CGH exception
     */
    public AbstractResults processStep(AberrationResults result,
	    MicroArrayInfo[] prevSelectedMAInfoArray, CGHExpData expData,
	    String[] selectedArrayIDs, String[] prevSelectedQCDesignIDs,
	    ArrayList designAndSparseMap, Double gradientFloor,
	    String windowSizeString) throws CGHException {
	
	objLogger.debug(CGHUtil.getDebugMsg(1130,
		"createAberrationResult"));
	// Stays 0 when no window size string is given, so the result then carries a window size of 0.
	float windowSize = 0;
	try {
	    // Without experiment data there are no samples to convert, so null is returned rather than
	    // an empty result.
	    if (expData == null) {
		return null;
	    }

	    if (windowSizeString != null) {
		windowSize = CGHUtil.parseWindowSize(windowSizeString);
	    }

	    // Only the previously selected arrays whose id matches a sample name in the array data
	    // take part in the design check.
	    MicroArrayInfo[] selMicroArrayInfo = getCGHArrays(
		    prevSelectedMAInfoArray, expData.cghArrayData);
	    // True only when at least two of those arrays differ in design identifier; a single array
	    // or one shared design takes the single-design path.
	    boolean isMultipleDesigns = isMultipleDesigns(selMicroArrayInfo);
	    
	    if (isMultipleDesigns) {
		// get all unique CGH Designs
		String[] allQCDesignIds = getUniqueCGHDesignIds(prevSelectedMAInfoArray);

		// A null or empty previous list forces a rebuild, and so does any difference in the set of
		// design ids; order within the set does not matter.
		if (prevSelectedQCDesignIDs == null
		        || prevSelectedQCDesignIDs.length == 0
		        || !isSameDesigns(prevSelectedQCDesignIDs, allQCDesignIds)) {
		    /* the sparse map is rebuilt only when the set of designs has changed */
		    objLogger.debug("Creating new sparse map. Old sparse map is not valid.");
		    // The creator leaves the new design ids and sparse map in the workspace, so both are
		    // read back under keys 701 and 700 afterwards.
		    WSparseMapCreator.createSparseMap(allQCDesignIds);
		    prevSelectedQCDesignIDs = (String[]) WorkSpace.getInstance().get(
		            CGHWorkspaceKeys.SPARSE_KEY);
		    designAndSparseMap = (ArrayList) WorkSpace.getInstance().get(
		            CGHWorkspaceKeys.SPARSE_MAP);
		}

		// Runs even when the map was just rebuilt: the map is adjusted again whenever the stored
		// replicate flag is missing or differs from the current setting.
		if (!isSameIntraArrayReplicateCondition()) {
		    WSparseMapCreator.updateSparseMapForIntraReplicate();
		    designAndSparseMap = (ArrayList) WorkSpace.getInstance().get(
			    CGHWorkspaceKeys.SPARSE_MAP);
		}
	    }

	    if (result == null) {
		result = new AberrationResults();
	    }
	    result.windowSize = windowSize;
	    // gradientFloor is unboxed without a null check, so a null value ends up as CGHException
	    // 1001.
	    result.threshold = gradientFloor.floatValue();

	    ArrayList objAberrationResults = new ArrayList();
	    String[] identifiers = { "Start", "LogRatio" };
	    for (int i = 0; i < expData.cghArrayData.getNumOfSamples(); i++) {
		// check if arrayID present
		if (result.getResult(expData.cghArrayData.getSampleName(i)) == null) {
		    AberrationResult objAberrationResult = new ADTypeAberrationResult();
		    // Returns null when no previously selected array matches the sample name, which fails
		    // on the next line and is rethrown as CGHException 1001.
		    MicroArrayInfo maInfo = getMAInfoById(prevSelectedMAInfoArray,
			    expData.cghArrayData.getSampleName(i));
		    DesignInfo objDesignInfo = DesignInfo.getDesignInfo(maInfo.getArray().getDesignIdentifier());

		    // DesignInfo is fetched per design identifier; chromosome names and start positions
		    // are set only the first time, when it has no start positions yet.
		    final boolean hasStartPos = objDesignInfo.getStartPos() != null;
		    int[][] probePosArr = null;
		    float[][] probeRatio = null;

		    if (!hasStartPos) {
			/* populate chromosome names in DesignInfo Object */
			String[] chrNames = new String[expData.cghArrayData.getNumOfChromosomes()];
			for (int j = 0; j < expData.cghArrayData.getNumOfChromosomes(); j++) {
			    // Names are requested for chromosome numbers starting at 1, so index 0 holds the
			    // name of chromosome 1.
			    chrNames[j] = PlotUtil.getChromosomeName(j + 1);
			}
			objDesignInfo.setChrNames(chrNames);
		    }

		    // data
		    if (isMultipleDesigns) {
			// With several designs the probe data is unpacked through the sparse map; the first
			// element of the returned array is positions and the second is log ratios.
			Object[] arr = ArrayDataUtil.getUnSparseDataForChr(expData.cghArrayData,
				identifiers, i, maInfo.getArray().getDesignIdentifier(),
				prevSelectedQCDesignIDs, designAndSparseMap);
			assert (arr.length == 2);

			probePosArr = (int[][]) arr[0];
			probeRatio = (float[][]) arr[1];
		    } else {
			probePosArr = new int[expData.cghArrayData.getNumOfChromosomes()][];
			probeRatio = new float[expData.cghArrayData.getNumOfChromosomes()][];

			// With a single design all samples share one probe position array per chromosome; only
			// the log ratios depend on the sample index.
			for (int indexChr = 0; indexChr < expData.cghArrayData.getNumOfChromosomes(); indexChr++) {
			    probePosArr[indexChr] = expData.cghArrayData.getProbePositions(indexChr);
			    probeRatio[indexChr] = expData.cghArrayData.getDataLogRatio(indexChr, i);
			}
		    }

		    // Positions from the first sample of a design become that design's start positions for
		    // all later samples.
		    if (!hasStartPos)
			objDesignInfo.setStartPos(probePosArr);
		    
		    objAberrationResult.setDesignInfo(objDesignInfo);
		    objAberrationResult.setInputValue(probeRatio);
		    objAberrationResult.setSelected(isSelectedArray(expData.cghArrayData.getSampleName(i),
			    selectedArrayIDs));
		    // New entries are marked as not yet calculated, so the aberration computation still
		    // has to run on them.
		    objAberrationResult.isAberrationCalculated = false;
		    objAberrationResult.setArrayID(expData.cghArrayData.getSampleName(i));
		    objAberrationResults.add(objAberrationResult);
		}
	    }

	    result.addResults(objAberrationResults);
	    objLogger
		    .debug("Count of centralized arrays="
			    + result.getResults().size());
	    objLogger.debug(CGHUtil.getDebugMsg(1131,
		    "createAberrationResult"));
	    return result;
	} catch (Exception e) {
	    // Every failure, including null pointers from unmatched arrays, is logged and rethrown as
	    // CGHException 1001 that wraps the cause.
	    objLogger.fatal(new CGHException(
		    1001, e).toString());
	    throw new CGHException(
		    1001, e);
	}
    }

    /**
     * Gets the cGH arrays.
     * 
     * @param prevSelectedMAInfoArray
     *                the prev selected ma info array
     * @param objArrayData
     *                the obj array data
     * 
     * @return the cGH arrays
     */
    private MicroArrayInfo[] getCGHArrays(
	    MicroArrayInfo[] prevSelectedMAInfoArray, ArrayData objArrayData) {
	ArrayList cghArrays = new ArrayList();
	// O(arrays × samples); the inner break stops at the first matching sample, so each array is
	// added at most once.
	for (int i = 0; i < prevSelectedMAInfoArray.length; i++) {
	    for (int j = 0; j < objArrayData.getNumOfSamples(); j++) {
		try {
		    if (objArrayData.getSampleName(j).equals(
			    prevSelectedMAInfoArray[i].getArray().getId())) {
			cghArrays.add(prevSelectedMAInfoArray[i]);
			break;
		    }
		} catch (BadDesignException e) {
		    // An array whose design cannot be read is logged and left out of the result instead of
		    // stopping the whole step.
		    e.printStackTrace();
		}
	    }
	}
	return (MicroArrayInfo[]) cghArrays.toArray(new MicroArrayInfo[0]);
    }

    /**
     * Gets the mA info by id.
     * 
     * @param prevSelectedMAInfoArray
     *                the prev selected ma info array
     * @param id
     *                the id
     * 
     * @return the mA info by id
     */
    private MicroArrayInfo getMAInfoById(
	    MicroArrayInfo[] prevSelectedMAInfoArray, String id) {
	for (int i = 0; i < prevSelectedMAInfoArray.length; i++) {
	    // The first match wins; if ids repeat, later entries are never returned.
	    if (prevSelectedMAInfoArray[i].getArray().getId().equals(id)) {
		return prevSelectedMAInfoArray[i];
	    }
	}
	return null;
    }

    /**
     * Checks if is multiple designs.
     * 
     * @param selectedMicroArrays
     *                the selected micro arrays
     * 
     * @return true, if is multiple designs
     */
    private boolean isMultipleDesigns(MicroArrayInfo[] selectedMicroArrays) {

	// Null, empty or one-element input counts as a single design.
	if (selectedMicroArrays != null && selectedMicroArrays.length > 1) {
	    // check if all micro arrays belong to same identifier
	    String designID = selectedMicroArrays[0].getArray().getDesignIdentifier();
	    for (MicroArrayInfo objMicroArrayInfo : selectedMicroArrays) {
		if (!designID.equals(objMicroArrayInfo.getArray().getDesignIdentifier())) {
		    return true;
		}
	    }
	    return false;
	}
	return false;
    }

    /**
     * Checks if is selected array.
     * 
     * @param name
     *                the name
     * @param selectedArrayName
     *                the selected array name
     * 
     * @return true, if is selected array
     */
    private boolean isSelectedArray(String name, String[] selectedArrayName) {
	for (int i = 0; i < selectedArrayName.length; i++) {
	    if (name.equals(selectedArrayName[i])) {
		return true;
	    }
	}
	return false;
    }

    /**
     * Gets the array of unique QC design ids.
     * 
     * @param selectedMicroArrays
     *                the selected micro arrays
     * 
     * @return the unique qC design ids
     */
    private String[] getUniqueCGHDesignIds(MicroArrayInfo[] selectedMicroArrays) {
	ArrayList arrQCDesignIDs = new ArrayList();
	for (int i = 0; i < selectedMicroArrays.length; i++) {
	    // indexOf on the list keeps the first occurrence of each id, in input order; non-"cgh"
	    // designs are never added.
	    if ((arrQCDesignIDs.indexOf(selectedMicroArrays[i].getArray().getDesignIdentifier()) == -1)
		    && (selectedMicroArrays[i].getArray().getDesign().getType().equals("cgh"))) {
		arrQCDesignIDs.add(selectedMicroArrays[i].getArray().getDesignIdentifier());
	    }
	}
	return (String[]) arrQCDesignIDs.toArray(new String[0]);
    }

    /**
     * Checks if is same intra array replicate condition.
     * 
     * @return true, if is same intra array replicate condition
     */
    public boolean isSameIntraArrayReplicateCondition() {
	Boolean isbReplicateTrue = null;
	isbReplicateTrue = (Boolean) WorkSpace.getInstance().get(
		CGHWorkspaceKeys.INTRA_ARRAY_REP_CON_FOR_SPARSE);
	// A missing flag counts as a changed condition, so the caller updates the sparse map.
	if (isbReplicateTrue == null) {
	    return false;
	} else if (isbReplicateTrue.booleanValue() == Design.isReplicateOn()) {
	    return true;
	} else {
	    return false;
	}
    }

    /**
     * Checks if is same designs.
     * 
     * @param designArr1
     * 				the designArr1
     * @param designArr2
     * 				the designArr2
     * @return true, if is same designs
     */
    private boolean isSameDesigns(String[] designArr1, String[] designArr2) {
	// Arrays of different lengths never match; arrays of equal length match when every id of the
	// second appears in the first, with duplicates not counted.
	if (designArr1.length != designArr2.length) {
	    return false;
	} else {
	    boolean isValid = false;
	    for (int i = 0; i < designArr2.length; i++) {
		isValid = false;
		for (int j = 0; j < designArr1.length; j++) {
		    if (designArr2[i].equals(designArr1[j])) {
			isValid = true;
			break;
		    }
		}
		if (isValid) {
		    continue;
		}
		return false;
	    }
	    return true;
	}
    }
}
