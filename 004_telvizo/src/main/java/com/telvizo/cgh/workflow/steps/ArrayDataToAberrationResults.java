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
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.dna.result.AbstractResults;
import com.telvizo.labs.cgh.ArrayData;
import com.telvizo.labs.cgh.BadDesignException;
import com.telvizo.labs.cgh.CGHExpData;

import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * The Class ArrayDataToAberrationResults.
 */
public class ArrayDataToAberrationResults implements Step 
{
    
    /**  The instance of the object of the log class. */
    static private Logger objLogger = Logger
	    .getLogger(ArrayDataToAberrationResults.class.getName());

    /* (non-Javadoc)
     * @see com.telvizo.cgh.workflow.steps.Step#processStep(java.lang.Object)
     */
    public Object processStep(Object obj) throws CGHException {
	return null;
    }

    /*
     * Creates aberration results for the samples of the experiment data
     * that have no result yet.
     */
    public AbstractResults processStep(AberrationResults result, 
	    MicroArrayInfo[] previouslySelectedSetOfMAInfo, 
	    CGHExpData expData,
	    String[] selectedArrayName, 
	    String[] previouslySelectedDesignIDs,
	    ArrayList designAndSparseMap, 
	    Double gradientFloor, 
	    String windowSizeString)
	    throws CGHException {
	objLogger.debug(CGHUtil.getDebugMsg(1130,
		"createAberrationResult"));
	float windowSize = 0;
	try {
	    if (expData == null) {
		return null;
	    }
	    if (windowSizeString != null) {
		// Stays 0 unless a window size string is supplied.
		windowSize = CGHUtil.parseWindowSize(windowSizeString);
	    }
	    /*	Intersect the previously selected arrays with the arrays present in ArrayData.
	     */
	    MicroArrayInfo[] selectedSetOfMicroArrayInfo = getCGHArrays(previouslySelectedSetOfMAInfo, (ArrayData) expData.cghArrayData);
	    // Only true when two or more of the intersected arrays have different design identifiers.
	    boolean isMultipleDesigns = isMultipleDesigns(selectedSetOfMicroArrayInfo);
	    if (isMultipleDesigns) {
		// get all unique CGH Designs
		String[] allDesignIDs = getUniqueCGHDesignIds(previouslySelectedSetOfMAInfo);
		/* We are comparing previously selected designIDs and the all design ID's
		 * if both of them are different then we need to re-create the sparsemap since the sparsemap is prepared using the 
		 * design Ids.
		 */
		if ((previouslySelectedDesignIDs == null || previouslySelectedDesignIDs.length == 0)
			|| (!isSameDesigns(previouslySelectedDesignIDs, allDesignIDs))) {
		    objLogger.debug("Creating new sparse map. Old sparse map is not valid.");
		    // The creator stores its output in the workspace; ids and map are then read back under
		    // keys 701 and 700.
		    WSparseMapCreator.createSparseMap(allDesignIDs);
		    previouslySelectedDesignIDs = (String[]) WorkSpace.getInstance().get(701);
		    designAndSparseMap = (ArrayList) WorkSpace.getInstance().get(700);
		}
		// Runs after a possible rebuild as well, whenever the stored replicate flag is missing or
		// differs from the current setting.
		if (!isSameIntraArrayReplicateCondition()) {
		    WSparseMapCreator.updateSparseMapForIntraReplicate();
		    designAndSparseMap = (ArrayList) WorkSpace.getInstance().get(700);
		}
	    }
	    AberrationResults aberrationResults = result;
	    if (aberrationResults == null) {
		aberrationResults =  new AberrationResults();
	    }
	    aberrationResults.windowSize = windowSize;
	    // A null gradientFloor fails here and surfaces as CGHException 1001.
	    aberrationResults.threshold = gradientFloor.floatValue();
	    ArrayList objAberrationResults = new ArrayList();
	    AberrationResult objAberrationResult = null;
	    DesignInfo designInfo = null;
	    ArrayList alValues = null;
	    MicroArrayInfo maInfo = null;
	    for (int i = 0; i < expData.cghArrayData.getNumOfSamples(); i++) {
		// check if arrayID present
		if (aberrationResults.getResult(expData.cghArrayData.getSampleName(i)) == null) {
		    objAberrationResult = new ADTypeAberrationResult();
		    // A sample with no matching previously selected array gives null here, and the next
		    // line fails with CGHException 1001.
		    maInfo = getMAInfoById(previouslySelectedSetOfMAInfo, expData.cghArrayData.getSampleName(i));
		    objAberrationResult.setMicroArray(maInfo.getArray());
		    designInfo = DesignInfo.getDesignInfo(maInfo.getArray().getDesignIdentifier());
		    // Start positions and chromosome names are filled only while the shared DesignInfo for
		    // this design still has none.
		    final boolean hasStartPos = designInfo.getStartPos() != null;
		    int[][] probePosArr = null;
		    float[][] probeRatio = null;
		    if (!hasStartPos) {
			/*	populate chromosome names in DesignInfo Object */
			String[] chrNames = new String[expData.cghArrayData.getNumOfChromosomes()];
			for (int j = 0; j < expData.cghArrayData
			.getNumOfChromosomes(); j++) {
			    // Chromosome numbers passed for naming start at 1, so index j holds chromosome j +
			    // 1.
			    chrNames[j] = PlotUtil.getChromosomeName(j + 1);
			}
			designInfo.setChrNames(chrNames);
		    }
		    // data
		    if (isMultipleDesigns) { // multi design logic
			// Multi-design data is read from each array's own design by chromosome name, so the
			// chromosome names must already be set on designInfo.
			probePosArr = new int[expData.cghArrayData.getNumOfChromosomes()][];
			probeRatio = new float[expData.cghArrayData.getNumOfChromosomes()][];
			for (int j = 0; j < expData.cghArrayData.getNumOfChromosomes(); j++) {
			    alValues = maInfo.getArray().getDesign().getData("Start", designInfo.getChrNames()[j]);
			    probePosArr[j] = new int[alValues.size()];
			    for (int k = 0; k < probePosArr[j].length; k++) {
				// Each "Start" value is expected to be an Integer; any other type fails the cast.
				probePosArr[j][k] = ((Integer) alValues.get(k)).intValue();
			    }
			    probeRatio[j] = maInfo.getArray().getLogRatios(designInfo.getChrNames()[j]);
			}
		    } else { // single design Logic
			probePosArr = new int[expData.cghArrayData.getNumOfChromosomes()][];
			probeRatio = new float[expData.cghArrayData.getNumOfChromosomes()][];
			// Single-design data comes from the shared array data; positions are common to all
			// samples and log ratios are indexed by sample.
			for (int j = 0; j < expData.cghArrayData.getNumOfChromosomes(); j++) {
			    probePosArr[j] = expData.cghArrayData.getProbePositions(j);
			    probeRatio[j] = expData.cghArrayData.getDataLogRatio(j, i);
			}
		    }
		    // The first sample processed for a design fixes the start positions used for that
		    // design.
		    if (!hasStartPos)
			designInfo.setStartPos(probePosArr);
		    objAberrationResult.setDesignInfo(designInfo);
		    objAberrationResult.setInputValue(probeRatio);
		    objAberrationResult.setSelected(isSelectedArray(expData.cghArrayData.getSampleName(i), selectedArrayName));
		    objAberrationResult.isAberrationCalculated = false;
		    objAberrationResult.setArrayID(expData.cghArrayData.getSampleName(i));
		    objAberrationResults.add(objAberrationResult);
		}
	    }
	    aberrationResults.addResults(objAberrationResults);
	    objLogger.debug("Count of centralized arrays="
		    + aberrationResults.getResults().size());
	    objLogger.debug(CGHUtil.getDebugMsg(1131,
		    "createAberrationResult"));
	    return aberrationResults;
	} catch (Exception e) {
	    // All failures are logged, then rethrown as CGHException 1001 that wraps the cause.
	    objLogger.fatal(new CGHException(
		    1001, e).toString());
	    throw new CGHException(
		    1001, e);
	}
    }

    /**
     * Gets the cGH arrays.
     * 
     * @param selectedMAInfoArray
     *                the selected ma info array
     * @param arrayData
     *                the array data
     * 
     * @return the cGH arrays
     */
    private MicroArrayInfo[] getCGHArrays(
	    MicroArrayInfo[] selectedMAInfoArray, 
	    ArrayData arrayData) {
	ArrayList cghArrays = new ArrayList();
	// Each selected array is added at most once, at its first matching sample.
	for (int i = 0; i < selectedMAInfoArray.length; i++) {
	    for (int j = 0; j < arrayData.getNumOfSamples(); j++) {
		try {
		    if (arrayData.getSampleName(j).equals(
			    selectedMAInfoArray[i].getArray().getId())) {
			cghArrays.add(selectedMAInfoArray[i]);
			break;
		    }
		} catch (BadDesignException e) {
		    // Arrays whose design cannot be read are logged and left out of the result.
		    e.printStackTrace();
		}
	    }
	}
	return (MicroArrayInfo[]) cghArrays.toArray(new MicroArrayInfo[0]);
    }

    /**
     * Gets the mA info by id.
     * 
     * @param mAInfo
     *                the m a info
     * @param id
     *                the id
     * 
     * @return the mA info by id
     */
    private MicroArrayInfo getMAInfoById(MicroArrayInfo[] mAInfo, String id) {
	for (int i = 0; i < mAInfo.length; i++) {
	    // Returns the first array with this id, or null when none matches.
	    if (mAInfo[i].getArray().getId().equals(id)) {
		return mAInfo[i];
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

	// Null or fewer than two arrays count as a single design.
	if (selectedMicroArrays != null && selectedMicroArrays.length > 1) {
	    // check if all micro arrays belong to same design identifier
	    String designIdentifier = selectedMicroArrays[0].getArray().getDesignIdentifier();
	    for (MicroArrayInfo objMicroArrayInfo : selectedMicroArrays) {
		if (!designIdentifier.equals(objMicroArrayInfo.getArray().getDesignIdentifier())) {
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
     * Gets the unique qC design ids.
     * 
     * @param selectedMicroArrays
     *                the selected micro arrays
     * 
     * @return the unique qC design ids
     */
    private String[] getUniqueCGHDesignIds(MicroArrayInfo[] selectedMicroArrays) {
	ArrayList arrQCDesignIDs = new ArrayList();
	for (int i = 0; i < selectedMicroArrays.length; i++) {
	    // Each design id is kept once, in first-seen order, and only for designs of type "cgh".
	    if (arrQCDesignIDs.indexOf(selectedMicroArrays[i].getArray().getDesignIdentifier()) == -1
		    && selectedMicroArrays[i].getArray().getDesign().getType().
		    equals("cgh")) {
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
	isbReplicateTrue = (Boolean) WorkSpace.getInstance().get(4005);
	// A missing stored flag counts as a changed replicate condition.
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
     * @param prevDesigns
     *                the prev designs
     * @param currentSelectedDesigns
     *                the current selected designs
     * 
     * @return true, if is same designs
     */
    private boolean isSameDesigns(String[] prevDesigns, String[] currentSelectedDesigns) {
	// Matches when lengths are equal and every current id appears among the previous ids; order is
	// ignored.
	if (prevDesigns.length != currentSelectedDesigns.length) {
	    return false;
	} else {
	    boolean isValid = false;
	    for (int i = 0; i < currentSelectedDesigns.length; i++) {
		isValid = false;
		for (int j = 0; j < prevDesigns.length; j++) {
		    if (currentSelectedDesigns[i].equals(prevDesigns[j])) {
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
