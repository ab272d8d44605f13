/*
 * Detects binding events in each microarray. It turns each probe's normalized log2 ratio into an
 * error-scaled score x, averages x with nearby probes into xbar, and marks probes whose tail
 * values pass the bound-region thresholds. The three-argument processStep drives the work: it
 * loads the optional profile thresholds into the instance fields and calls computeX. It then uses
 * isNeighbourToLeft and isNeighbourToRight on the design's Start and Stop lists to choose which
 * neighbours feed computeXbar and computeIsBoundRegion, and splits every per-probe array by
 * chromosome into an EventResult. Because updateVariables writes instance fields, thresholds from
 * one call stay on the object for later calls that pass no profile map.
 */
package com.telvizo.chip.workflow.steps;

import com.telvizo.cgh.dal.entity.CombinedMicroArray;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayBase;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.MathUtil;
import com.telvizo.cgh.workflow.steps.Step;
import com.telvizo.chip.result.EventResult;
import com.telvizo.chip.result.EventResults;
import com.telvizo.dna.result.AbstractResults;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.log4j.Logger;

public class NeighbourhoodModelModified implements Step {

    private static Logger objLogger = Logger.getLogger(NeighbourhoodModelModified.class.getName());

    /**
     * Largest allowed distance between the midpoints of two adjacent probes, in the units of the
     * design's Start and Stop positions; the maxDistBetnNeighbours profile entry overrides it.
     */
    private static final int defaultMaxDistBetnNeighbours = 1000;
    protected int maxDistBetnNeighbours = defaultMaxDistBetnNeighbours;
    
    /**
     * Threshold that computeIsBoundRegion applies to each of the left, centre and right probe
     * values when counting how many fall under it; the maxPvalueForNeighboursInBoundRegion entry
     * overrides it.
     */
    private static final float defaultMaxPvalueForNeighboursInBoundRegion = 0.005f;
    protected float maxPvalueForNeighboursInBoundRegion = defaultMaxPvalueForNeighboursInBoundRegion;
    
    /**
     * Bound that the centre probe's xbar value must stay under; computeIsBoundRegion requires this
     * condition in every case.
     */
    private static final float defaultMaxPbarForCentralProbeInBoundRegion = 0.001f;
    protected float maxPbarForCentralProbeInBoundRegion = defaultMaxPbarForCentralProbeInBoundRegion;
    
    /**
     * How many of the three probe values must fall under maxPvalueForNeighboursInBoundRegion; it
     * is read from the profile key modifiedNumNeighboursRequiredForBoundRegion, whose name differs
     * from the field.
     */
    private static final int defaultNumNeighboursRequiredForBoundRegion = 2;
    protected int numNeighboursRequiredForBoundRegion = defaultNumNeighboursRequiredForBoundRegion;
    
    /**
     * Centre-probe threshold for the alternative rule, which accepts a strong centre probe
     * together with at least one moderate flank.
     */
    private static final float defaultCentreProbePvalue = 0.001f;
    protected float centreProbePvalue = defaultCentreProbePvalue; 
    
    /**
     * Flank threshold paired with centreProbePvalue; a single flank under it is enough.
     */
    private static final float defaultFlankingProbePvalues = 0.1f;
    protected float flankingProbePvalues = defaultFlankingProbePvalues;

    /**
     * Generic Step entry point that does no work and returns null, so callers must use the
     * three-argument overload.
     */
    public Object processStep(Object input) throws com.telvizo.cgh.exception.CGHException {
        return null;
    }

    public NeighbourhoodModelModified() {
    }

    /**
     * Description:
     * ==============
     * The processStep() is entry point from the Workflow Processing.
     * It accepts all the arrays in an experiment and returns the event
     * detection results for them.
     * @param objaMicroArrayInfo Is an array of combined/MicroArray available in an experiment.
     * @param objEventResults Results to add to; created if null.
     * @param profileMap Carries the user set parameters.
     * @return The results holding one entry for each of the micro arrays.
     */
    public Object processStep(MicroArrayInfo[] objaMicroArrayInfo,
                              AbstractResults objEventResults, HashMap profileMap) throws
            CGHException {

        // A missing or empty array list returns null rather than an empty result set, and the
        // profile is not applied in that case.
        if (objaMicroArrayInfo == null || objaMicroArrayInfo.length == 0) {
            objLogger.debug("No arrays found in the given experiment. Hence returning NULL.");
            return null;
        }
        // Profile values overwrite the fields before any array is scored, so every array in this
        // call uses the same thresholds.
        if (profileMap != null)
            updateVariables(profileMap);
        CGHUtil.setProgressMessage("Event Detection Results: ",3);

        // New results are appended to the caller's collection; the collection is cast to
        // EventResults at the end, so one supplied by the caller must be of that type.
        if (objEventResults == null)
            objEventResults = new EventResults();
        // for each given array, generate event results

    for (int i = 0; i < objaMicroArrayInfo.length; i++) {
        try {
            IMicroArray objMicroArray = objaMicroArrayInfo[i].getArray();
            float[] faNormalizedLog2SignalRatio = null;
            try{
                // A failure inside computeX is logged here and leaves x null, so the array is
                // skipped below instead of ending the whole run.
                faNormalizedLog2SignalRatio = computeX(objaMicroArrayInfo[i]);
            }catch(Exception e){
                e.printStackTrace();
                objLogger.error(new CGHException(1000,e));
            }
            if (faNormalizedLog2SignalRatio == null) {
                objLogger.fatal("Unable to computeX for " + objMicroArray.getName());
                continue;
            }
            Design objDesign = null;
            if (objMicroArray instanceof CombinedMicroArray) {
                CombinedMicroArray objCombinedMicroArray = (CombinedMicroArray)
                        objMicroArray;
                // A combined array takes the design of its first member array, as computeX does,
                // so x and the Start/Stop lists follow one probe layout.
                objDesign = ( (MicroArrayInfo) objCombinedMicroArray.
                             getMicroArrayInfoList().get(0)).getArray().getDesign();
            }else if (objMicroArray instanceof MicroArray) {
                objDesign = objMicroArray.getDesign();
            }
            // Arrays that are neither combined nor plain MicroArray instances leave the design
            // null and are skipped.
            if (objDesign == null) {
                objLogger.fatal("Cannot get design for microarray: " + objMicroArray.getName());
                continue;
            }

            ArrayList objGeneStartPositions = null;
            ArrayList objGeneStopPositions =  null;
            try {
                // Start and Stop are treated as parallel per-probe lists: the loops below index
                // both lists, and x, with the same position.
                objGeneStartPositions = objDesign.getData("Start");
                objGeneStopPositions = objDesign.getData("Stop");
            } catch (IncompleteImportException ex) {
                ex.printStackTrace();
            }

            // Every per-probe result array is sized from the Start list, so x must have at least
            // that many entries.
            float[] faXBar = new float[objGeneStartPositions.size()];
            float[] faZscoreXBar = new float[objGeneStartPositions.size()];
            float[] faPbarXBar = new float[objGeneStartPositions.size()];
            float[] faZscoreX = new float[objGeneStartPositions.size()];
            float[] faPbarX = new float[objGeneStartPositions.size()];
            boolean[] bGenesInBoundRegion = new boolean[objGeneStartPositions.size()];

            // xbar for probe k combines x at k with whichever of k-1 and k+1 lie within
            // maxDistBetnNeighbours by midpoint; a neighbour that is too far is passed as NaN, so
            // computeXbar leaves it out.
            for (int k = 0; k < objGeneStartPositions.size(); k++) {
                faXBar[k] = computeXbar(isNeighbourToLeft(k,objGeneStartPositions,objGeneStopPositions,maxDistBetnNeighbours)?faNormalizedLog2SignalRatio[k-1] : Float.NaN,
                                        faNormalizedLog2SignalRatio[k],
                                        isNeighbourToRight(k,objGeneStartPositions,objGeneStopPositions,maxDistBetnNeighbours)?faNormalizedLog2SignalRatio[k+1]: Float.NaN);
            }

            // Mean and standard deviation of xbar and of x are taken over the whole array, not per
            // chromosome, and feed the z-scores below.
            float fMeanXBar = MathUtil.calcMean(faXBar, true);
            float fZvariXBar = MathUtil.calcStd(faXBar, true);
            float fMeanX = MathUtil.calcMean(faNormalizedLog2SignalRatio, true);
            float fZvariX = MathUtil.calcStd(faNormalizedLog2SignalRatio, true);
            String strMsg = objMicroArray.getName() + "   " + "#meanX: " +  fMeanX +
                            "   " + "stddevX: " + fZvariX + "   " +
                            "meanXBar: " + fMeanXBar + "   " + "stddevXBar:"+
                            fZvariXBar;
            objLogger.debug(strMsg);
            CGHUtil.setProgressMessage("     " + strMsg,3);
            for (int j = 0; j < objGeneStartPositions.size(); j++) {
                // Each value becomes a z-score against its own array's statistics and is then
                // passed through Gaussian.normalRight; for example, x=3 with mean 1 and standard
                // deviation 2 gives z=1.
                faZscoreXBar[j] = (faXBar[j] - fMeanXBar) / fZvariXBar;
                faPbarXBar[j] = (float) Gaussian.normalRight(faZscoreXBar[j]);
                faZscoreX[j] = (faNormalizedLog2SignalRatio[j] - fMeanX) / fZvariX;
                faPbarX[j] = (float) Gaussian.normalRight(faZscoreX[j]);
                // The bound-region test for probe j-1 needs faPbarX[j], so it runs one step behind
                // the loop. Since j starts at 2, only indices 1 through size-2 are tested, and the
                // first and last probes keep the default false.
                if(j > 1 && j < objGeneStartPositions.size()){
                    bGenesInBoundRegion[j-1] = computeIsBoundRegion(isNeighbourToLeft(j-1,objGeneStartPositions,objGeneStopPositions,maxDistBetnNeighbours)?faPbarX[j-2] : Float.NaN,faPbarX[j-1],
                                        isNeighbourToRight(j-1,objGeneStartPositions,objGeneStopPositions,maxDistBetnNeighbours)?faPbarX[j] : Float.NaN,faPbarXBar[j-1]);
                }
            }

            // Result will be accommodated in EventResult class
            EventResult objEventResult = new EventResult();
            objEventResult.setArrayID(objMicroArray.getId());
            objEventResult.setMicroArray(objMicroArray);

            // Chromosome start indices come from the replicated or plain layout according to the
            // global Design replicate setting, the same setting computeX uses to size its arrays.
            String[] saChrnames = objDesign.getChrNames();
            int[] iaChrStartIndex = new int[saChrnames.length];
            float[][] faCompleteNormalizedLog2SignalRatio = new float[saChrnames.length][];
            for (int chrNo = 0; chrNo < saChrnames.length; chrNo++) {
                if (Design.isReplicateOn()) {
                    iaChrStartIndex[chrNo] = objDesign.
                                             getReplicatedStartIndexForChr(
                            saChrnames[chrNo]);
                } else {
                    iaChrStartIndex[chrNo] = objDesign.getStartIndexForChr(
                            saChrnames[chrNo]);
                }
                // Each chromosome's normalized ratios are stored as the input values alongside the
                // derived per-probe arrays.
                faCompleteNormalizedLog2SignalRatio[chrNo] = objMicroArray.getNormalizedSignalRatio(
                        -1, saChrnames[chrNo], false, false, true, true);
            }
            objEventResult.setInputValue(faCompleteNormalizedLog2SignalRatio);

            // All per-probe arrays are split with the same start indices, so a given row and
            // position refers to the same probe in each of them.
            objEventResult.setIsBoundRegion(CGHUtil.split1DTo2D(bGenesInBoundRegion,
                    iaChrStartIndex));
            objEventResult.setXBar(CGHUtil.split1DTo2D(faXBar, iaChrStartIndex));
            objEventResult.setPBarX(CGHUtil.split1DTo2D(faPbarX, iaChrStartIndex));
            objEventResult.setPBarXBar(CGHUtil.split1DTo2D(faPbarXBar,iaChrStartIndex));
            objEventResult.setZScoreX(CGHUtil.split1DTo2D(faZscoreX, iaChrStartIndex));
            objEventResult.setZScoreXBar(CGHUtil.
                                         split1DTo2D(faZscoreXBar,
                    iaChrStartIndex));
            objEventResult.setX(CGHUtil.split1DTo2D(faNormalizedLog2SignalRatio,
                    iaChrStartIndex));
            objEventResults.addResult(objEventResult);
            //free memory
            if(CGHUtil.isWorkflowMode()) {
                ((MicroArrayBase)objMicroArray).clearCache();
                // In workflow mode the array cache is cleared and the design flushed once the
                // result is stored, releasing memory before the next array.
                objMicroArray.getDesign().flush();
            }
        } catch (Exception ex) {
            // Any other failure ends processing of the remaining arrays; the exception is logged
            // and rethrown wrapped in a CGHException.
            objLogger.fatal(new CGHException(1000, ex).toString());
            ex.printStackTrace();
            throw new CGHException(1000, ex);
        }
    }
    ((EventResults)objEventResults).setNormalizationScaffolding(NormalizationScaffolding.getInstance());
    return objEventResults;
    }


    /**
     * Update local variables with parameter from the profileMap table
     * @param objProfileMap
     */
    private void updateVariables(HashMap objProfileMap){
        // Each entry is cast to String and parsed. A missing key or non-numeric text throws,
        // because parseInt and parseFloat reject null and malformed input, and any fields assigned
        // before that point stay changed.
        maxDistBetnNeighbours = Integer.parseInt((String)objProfileMap.get("maxDistBetnNeighbours"));
        maxPbarForCentralProbeInBoundRegion = Float.parseFloat((String)objProfileMap.get("maxPbarForCentralProbeInBoundRegion"));
        centreProbePvalue = Float.parseFloat((String)objProfileMap.get("centreProbePvalue"));
        flankingProbePvalues = Float.parseFloat((String)objProfileMap.get("flankingProbePvalues"));
        numNeighboursRequiredForBoundRegion = Integer.parseInt((String) objProfileMap.get("modifiedNumNeighboursRequiredForBoundRegion"));
        maxPvalueForNeighboursInBoundRegion = Float.parseFloat((String) objProfileMap.get("maxPvalueForNeighboursInBoundRegion"));
    }

    /**
     * The arguments are the pbarX values of the left, centre and right probes plus the centre
     * probe's pbarXbar. A probe is bound when pbarXbar is under
     * maxPbarForCentralProbeInBoundRegion and either the centre/flank rule or the neighbour-count
     * rule holds. A missing neighbour arrives as NaN, and every comparison with NaN is false, so
     * it never counts. With the defaults, left 0.002, centre 0.0005, right NaN and pbarXbar 0.0005
     * give a count of 2, which meets the required 2, and 0.0005 < 0.001, so the result is true.
     */
    protected boolean computeIsBoundRegion(float fCurrLeftProbePval, float fCurrCentreProbePval, float fCurrRightProbePval, float fCurrCentreProbePbarX) {

        int iNumNeighboursBelowThres = 0;
        if(fCurrLeftProbePval < maxPvalueForNeighboursInBoundRegion) iNumNeighboursBelowThres++;
        if(fCurrRightProbePval < maxPvalueForNeighboursInBoundRegion) iNumNeighboursBelowThres++;
        if(fCurrCentreProbePval < maxPvalueForNeighboursInBoundRegion) iNumNeighboursBelowThres++;
        boolean bCondCentralProbeInBound = fCurrCentreProbePbarX < maxPbarForCentralProbeInBoundRegion;
        boolean bCondCentralAndFlankingOK = (fCurrCentreProbePval < centreProbePvalue) && ((fCurrLeftProbePval < flankingProbePvalues) || (fCurrRightProbePval < flankingProbePvalues));
        boolean bCondNumNeighboursOK = iNumNeighboursBelowThres >= numNeighboursRequiredForBoundRegion;

        return bCondCentralProbeInBound && (bCondCentralAndFlankingOK || bCondNumNeighboursOK);
    }

    /**
     * The sum of the available values is divided by 3 even when a neighbour is missing: x=6 with
     * only a right neighbour at x=3 gives (6+3)/3 = 3, and x=6 with no neighbours gives 2.
     */
    private float computeXbar(float fCurrLeftProbeX, float fCurrCentreProbeX, float fCurrRightProbeX) {

        float fReturnXbar;
        if(Float.isNaN(fCurrLeftProbeX) && Float.isNaN(fCurrRightProbeX)){
            fReturnXbar = fCurrCentreProbeX/3;
        }
        else if(Float.isNaN(fCurrLeftProbeX)){
            fReturnXbar = (fCurrCentreProbeX + fCurrRightProbeX)/3;
        }
        else if(Float.isNaN(fCurrRightProbeX)){
            fReturnXbar = (fCurrLeftProbeX  + fCurrCentreProbeX)/3;
        }
        else {
            fReturnXbar = (fCurrLeftProbeX  + fCurrCentreProbeX + fCurrRightProbeX)/3;
        }

        return fReturnXbar;
    }

    /**
     * Checks & returns true if the current probe is within the distance threshold of its left neighbour or else returns false
     * @param iCurrProbeIndex
     * @param objGeneStartPositions - ArrayList of all gene start positions
     * @param objGeneEndPositions - ArrayList of all gene stop/end positions
     * @param iDistThreshold - maximum distance between neighbour midpoints
     * @return
     */
    protected boolean isNeighbourToLeft(int iCurrProbeIndex, ArrayList objGeneStartPositions, ArrayList objGeneEndPositions, int iDistThreshold) {

        if(iCurrProbeIndex <= 0) return false; //i.e. if this is the 1st probe in the list, then such a neighbour can never exist

        // Positions are read as Integer objects and widened to double so the midpoint keeps its
        // fraction; start 101 and end 160 give 130.5.
        double dCurrGeneStart = ((Integer) objGeneStartPositions.get(iCurrProbeIndex)).intValue();
        double dPrevGeneStart = ((Integer) objGeneStartPositions.get(iCurrProbeIndex-1)).intValue();

        double dCurrGeneEnd = ((Integer) objGeneEndPositions.get(iCurrProbeIndex)).intValue();
        double dPrevGeneEnd = ((Integer) objGeneEndPositions.get(iCurrProbeIndex-1)).intValue();

        // For example, a probe spanning 100 to 160 (midpoint 130) after one spanning 0 to 60
        // (midpoint 30) is 100 away, which is within the default 1000.
        double dCurrGenePosn = (dCurrGeneStart + dCurrGeneEnd)/2;
        double dPrevGenePosn = (dPrevGeneStart + dPrevGeneEnd)/2;

        // The absolute difference is tested, so a midpoint far before the previous one does not
        // count as a neighbour.
        double dDistBetnNeighbours = Math.abs(dCurrGenePosn - dPrevGenePosn);

        return dDistBetnNeighbours <= iDistThreshold;
    }

    /**
     * Checks & returns true if the current probe is within the distance threshold of its right neighbour or else returns false
     * @param iCurrProbeIndex
     * @param objGeneStartPositions - ArrayList of all gene start positions
     * @param objGeneEndPositions - ArrayList of all gene stop/end positions
     * @param iDistThreshold - maximum distance between neighbour midpoints
     * @return
     */
    protected boolean isNeighbourToRight(int iCurrProbeIndex, ArrayList objGeneStartPositions, ArrayList objGeneEndPositions, int iDistThreshold) {

        if(iCurrProbeIndex >= objGeneStartPositions.size()-1) return false; //i.e. if this is the last probe in the list, then such a neighbour can never exist

        double dCurrGeneStart = ((Integer) objGeneStartPositions.get(iCurrProbeIndex)).intValue();
        // This test mirrors isNeighbourToLeft, so isNeighbourToRight at k gives the same answer as
        // isNeighbourToLeft at k+1 for the same lists and threshold.
        double dNextGeneStart = ((Integer) objGeneStartPositions.get(iCurrProbeIndex+1)).intValue();

        double dCurrGeneEnd = ((Integer) objGeneEndPositions.get(iCurrProbeIndex)).intValue();
        double dNextGeneEnd = ((Integer) objGeneEndPositions.get(iCurrProbeIndex+1)).intValue();

        double dCurrGenePosn = (dCurrGeneStart + dCurrGeneEnd)/2;
        double dNextGenePosn = (dNextGeneStart + dNextGeneEnd)/2;

        double dDistBetnNeighbours = Math.abs(dNextGenePosn - dCurrGenePosn);

        return dDistBetnNeighbours <= iDistThreshold;
    }
    
    /**
     * Compute X for the specified MicroArrayInfo
     * @param objMicroArrayInfo
     * @return X value
     * @throws CGHException,IncompleteImportException
     */
    private float[] computeX(MicroArrayInfo objMicroArrayInfo) throws CGHException, IncompleteImportException {
        // x is each probe's normalized log2 ratio divided by its combined error; a combined array
        // merges the errors of all its member arrays, while a single array uses only its own.
        float[] faLOG2SignalRatioError = null;
        objLogger.debug("Started NeighbourhoodModel.computeX()");
        IMicroArray microArray = objMicroArrayInfo.getArray();
        Design design = null;
        ArrayList objMicroArrayInfoList = null;
        if (microArray instanceof CombinedMicroArray) {
            design = ( (MicroArrayInfo) ( (CombinedMicroArray) microArray).
                      getMicroArrayInfoList().get(0)).getArray().getDesign();
            objMicroArrayInfoList = ( (CombinedMicroArray) microArray).getMicroArrayInfoList();
        } else if (microArray instanceof MicroArray) {
            design = microArray.getDesign();
            objMicroArrayInfoList = new ArrayList();
            objMicroArrayInfoList.add(objMicroArrayInfo);
        }
        if (design == null) {
            objLogger.debug("Cannot get design for microarray. Hence returning NULL.");
            return null;
        }

        // The error array length follows the replicate setting, the same one processStep uses for
        // the chromosome start indices.
        if (Design.isReplicateOn()) {
            faLOG2SignalRatioError = new float[design.getNoOfFeaturesAfterReplication()];
        } else {
            faLOG2SignalRatioError = new float[design.getNoOfFeatures()];
        }

        // Carry out inverse variance weighting 
        float[][] fChannelLog2SignalRatioErrors = new float[objMicroArrayInfoList.size()][];
        for (int i = 0; i < fChannelLog2SignalRatioErrors.length; i++) {
            fChannelLog2SignalRatioErrors[i] = ( (MicroArrayInfo) objMicroArrayInfoList.
                                                get(i)).getArray().getLogRatioError();
        }

        // The combined error is sqrt(1 / sum of 1/e^2) over the members: two members with errors 1
        // and 1 give sqrt(1/2) ≈ 0.707, and a single member with error 0.5 gives 0.5 back.
        for (int i = 0; i < faLOG2SignalRatioError.length; i++) {
            float fSum = 0f;
            for (int j = 0; j < fChannelLog2SignalRatioErrors.length; j++) {
                fSum += 1 / Math.pow(fChannelLog2SignalRatioErrors[j][i], 2);
            }
            faLOG2SignalRatioError[i] = (float) Math.sqrt(1 / fSum);
        }

        // The ratio loop runs over the ratio array's length and indexes the error array at the
        // same position, so both must follow the same probe layout.
        float[] faNormalizedLOG2SignalRatio = microArray.getNormalizedSignalRatioLOG(
                -1, false, false, true, true);
        float[] faNormalizedLog2SignalRatio = new float[faNormalizedLOG2SignalRatio.
                                                 length];
        for (int i = 0; i < faNormalizedLOG2SignalRatio.length; i++) {
            // If either the ratio or its error is invalid then
            // the corresponding x is set to 0.
            if (MathUtil.isBadNum(faNormalizedLOG2SignalRatio[i]) ||
                MathUtil.isBadNum(faLOG2SignalRatioError[i])) {
                faNormalizedLog2SignalRatio[i] = 0;
            } else {
                // For example, a ratio of 1.414 with a combined error of 0.707 gives x = 2.
                faNormalizedLog2SignalRatio[i] = faNormalizedLOG2SignalRatio[i] /
                                          faLOG2SignalRatioError[i];

            }
        }
        objLogger.debug("Finished NeighbourhoodModel.computeX()");
        return faNormalizedLog2SignalRatio;
    }//end computeX

}
