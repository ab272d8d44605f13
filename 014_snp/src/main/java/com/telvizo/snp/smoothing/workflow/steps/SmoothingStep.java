package com.telvizo.snp.smoothing.workflow.steps;

import com.telvizo.cgh.algorithm.DesignInfo;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.CombinedMicroArrayWrapper;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.IMicroArrayWrapper;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.workflow.steps.Step;
import com.telvizo.dna.result.Statistics;
import com.telvizo.snp.smoothing.Smoothing;
import com.telvizo.snp.smoothing.SmoothingFunction;
import com.telvizo.snp.smoothing.workflow.NaNRemoveRefill;
import com.telvizo.snp.smoothing.workflow.SmoothingParams;
import com.telvizo.snp.smoothing.workflow.SmoothingUtil;

import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * Smoothing step in the processing workflow.
 * If already smoothed, should not do smoothing again.
 */

public class SmoothingStep implements Step {

    private static Logger objLogger = Logger.getLogger(SmoothingStep.class.getName());

    /**
     * @param input not used
     * @return will return null in this step
     * @throws CGHException
     */
    public Object processStep(Object input) throws CGHException {
        // Only the MicroArrayInfo[] overload does any work. This one always returns null.
        return null;
    }

    /**
     * @param input will be an array of MicroArrayInfo pairs to be processed
     * @return will return null in this step
     * @throws CGHException
     */
    public Object processStep(MicroArrayInfo[] input) throws CGHException {
        Object returnObject = null;

        objLogger.debug("Starting SmoothingStep.processStep()");

        // A null or empty input returns null straight away, without doing any work.
        if (input == null || input.length <= 0) {
            objLogger.debug("Finished SmoothingStep.processStep()");
            return returnObject;
        }

        SmoothingFunction smoothFunction = SmoothingParams.DEFAULT_FUNCTION;
        int smoothWidth = SmoothingParams.SMOOTH_WIDTH;
        float smoothOutlierReject = SmoothingParams.SMOOTH_OUTLIER_REJECT;
        objLogger.info("Will be smoothing with parameters:   Witdh: " + smoothWidth +
                "  Smoothing: " + smoothFunction.toString() + "  OutlierReject: " + smoothOutlierReject);

        WorkSpace wsp = WorkSpace.getInstance();

        for (int j = 0; j < input.length; j++) {
            // A failure on one input is logged and the loop continues, so the rest of the batch is
            // still processed. Chromosomes already saved before the failure are kept.
            try {

                IMicroArray microArray = input[j].getArray();

                // Only wrapper arrays are smoothed. Any other array is logged and skipped, and
                // processing moves on to the next input.
                if (!(microArray instanceof IMicroArrayWrapper)) {
                    objLogger.warn("Smoothing can't be run on normal array" + microArray.getName());
                }
                else {
                    IMicroArray[] microArrays = null;
                    // For a combined wrapper, each member array is smoothed and saved on its own.
                    // Any other wrapper is treated as a list of one.
                    if (microArray instanceof CombinedMicroArrayWrapper) {
                        ArrayList arrayList = ((CombinedMicroArrayWrapper)microArray).getMicroArrayInfoList();
                        microArrays = new IMicroArray[arrayList.size()];
                        for (int i = 0; i < arrayList.size(); i++) {
                            microArrays[i] = ((MicroArrayInfo)arrayList.get(i)).getArray();
                        }
                    }
                    else {
                        microArrays = new IMicroArray[1];
                        microArrays[0] = microArray;
                    }

                    for (int i = 0; i < microArrays.length; i++) {
                        // do smoothing

                        // recreate Smoothing object with the right parameters
                        float dlrStdDev = microArrays[i].getStats(wsp.getExperimentalCondition()).getStat(Statistics.DLR_STD_DEV).floatValue();
                        Smoothing smooth = new Smoothing(smoothWidth, smoothFunction, dlrStdDev, smoothOutlierReject);

                        // get the smoothing parameters to decide if smoothing was done for this array or it needs to be done now.
                        SmoothingParams smoothingParams = SmoothingUtil.createNewSmoothingParam(microArrays[i], smoothWidth, smoothFunction, dlrStdDev,
                                smoothOutlierReject);

                        // The parameters include this array's DLR standard deviation, so if that
                        // value changes the array counts as not smoothed and is smoothed again.
                        if (SmoothingUtil.isArraySmoothed(microArrays[i], smoothingParams)) {
                            objLogger.info("Smoothing already done for array: " + microArrays[i].getName());
                        }
                        else {
                            objLogger.info("Smoothing started for array: " + microArrays[i].getName());

                            // if some old smoothing results already exist,
                            // need to delete them before do this smoothing round.
                            SmoothingUtil.deletePreviousSmoothingInfo(microArrays[i]);

                            // do smoothing for each array chr by chr
                            String[] chrNames = microArrays[i].getDesign().getChrNames();
                            for (int k = 0; k < chrNames.length; k++) {
                                float[] logRatios = microArrays[i].getLogRatios(chrNames[k]);
                                float[] logRatioErrors = microArrays[i].getLogRatioErrorForChr(chrNames[k]);
                                int[] starts = CGHUtil.arrayListToIntArray(microArrays[i].getDesign().getData("Start", chrNames[k]));

                                // the procedure to handle NaN in the LogRatios includes remove,
                                // smoothing kernel and refill, now do the remove
                                NaNRemoveRefill nanFunction = new NaNRemoveRefill();
                                // The positions are taken from the log ratios alone and then
                                // removed from the errors and starts too, so all three arrays keep
                                // the same length and order while smoothing runs.
                                ArrayList nanIndexes = nanFunction.obtainNaNPositions(logRatios);
                                logRatios = nanFunction.removeNaNPositions(logRatios, nanIndexes, false, null);
                                logRatioErrors = nanFunction.removeNaNPositions(logRatioErrors, nanIndexes, true, "LRE");
                                starts = nanFunction.removeNaNPositions(starts, nanIndexes);

                                // optionally run smoothing separately on p arm, centromere and q arm of the chr
                                float[] logRatiosAfterSmooth;
                                float[] errorAfterSmooth;
                                // When the property is absent, p and q arm splitting is on by
                                // default.
                                boolean isSplittingPQArm = CGHUtil.getProperty("SPLIT_P_Q_ARM", true);
                                if (isSplittingPQArm) {
                                    // The same split indexes are applied to the ratios, starts and
                                    // errors, so the three parallel arrays stay aligned segment by
                                    // segment.
                                    int[] splitIndexes = shiftSplitIndexes(getSplitIndexesForDesign(chrNames[k], microArrays[i].getDesignIdentifier()), nanIndexes);
                                    float[][] splittedLogRatios = CGHUtil.split1DTo2D(logRatios, splitIndexes);
                                    int[][] splittedStarts = CGHUtil.split1DTo2D(starts, splitIndexes);
                                    float[][] splittedErrors = CGHUtil.split1DTo2D(logRatioErrors, splitIndexes);

                                    // run smoothing on p arm (and p telomere), centomere, q arm (and q telomere)
                                    float[][] smoothRatios = new float[3][];
                                    float[][] smoothErrors = new float[3][];
                                    // Smooth keeps the error output of its last run until
                                    // clearErrorsCache is called, so each segment reads its errors
                                    // right after its own Smooth call and clears them before the
                                    // next call. Otherwise a later segment could pick up the
                                    // previous segment's errors.
                                    smoothRatios[0] = smooth.Smooth(splittedLogRatios[0], splittedStarts[0], splittedErrors[0]);
                                    float[] smoothLRE = smooth.GetErrorsAfterSmooth();
                                    // When no errors come back for a segment, an empty array
                                    // stands in for it so merge2DTo1D still gets three rows.
                                    // Because of this, the merged errors can be shorter than the
                                    // merged log ratios.
                                    if(smoothLRE==null)
                                    {
                                      smoothErrors[0] = new float[0];
                                    }
                                    else
                                    {
                                      smoothErrors[0] = smoothLRE;
                                    }
                                    smooth.clearErrorsCache();
                                    smoothRatios[1] = smooth.Smooth(splittedLogRatios[1], splittedStarts[1], splittedErrors[1]);
                                    smoothLRE = smooth.GetErrorsAfterSmooth();
                                    if(smoothLRE==null)
                                    {
                                      smoothErrors[1] = new float[0];
                                    }
                                    else
                                    {
                                      smoothErrors[1] = smoothLRE;
                                    }
                                    smooth.clearErrorsCache();
                                    smoothRatios[2] = smooth.Smooth(splittedLogRatios[2], splittedStarts[2], splittedErrors[2]);
                                    smoothLRE = smooth.GetErrorsAfterSmooth();
                                    if(smoothLRE == null)
                                    {
                                      smoothErrors[2] = new float[0];
                                    }
                                    else
                                    {
                                      smoothErrors[2] = smoothLRE;
                                    }
                                    smooth.clearErrorsCache();
                                    
                                    // merge splitted arrays
                                    logRatiosAfterSmooth = CGHUtil.merge2DTo1D(smoothRatios);
                                    errorAfterSmooth = CGHUtil.merge2DTo1D(smoothErrors);
                                }
                                else {
                                    // run smoothing
                                    logRatiosAfterSmooth = smooth.Smooth(logRatios, starts, logRatioErrors);
                                    // On the unsplit path the errors are used exactly as returned,
                                    // with no empty-array substitute.
                                    errorAfterSmooth = smooth.GetErrorsAfterSmooth();
                                    smooth.clearErrorsCache();
                                }

                                // refill the logRatios after smoothing with special NaN data, this makes logratios align with the originals
                                logRatiosAfterSmooth = nanFunction.refillNaNAtPositions(logRatiosAfterSmooth, nanIndexes, null);
                                errorAfterSmooth = nanFunction.refillNaNAtPositions(errorAfterSmooth, nanIndexes, "LRE");

                                // save the smoothing results for this chr
                                SmoothingUtil.saveSmoothingInfo(microArrays[i], chrNames[k], logRatiosAfterSmooth, errorAfterSmooth);
                                objLogger.info("done smoothing for chr: " + chrNames[k]);
                            }

                            // save the smoothing parameters once all chrs of this array are done
                            SmoothingUtil.saveSmoothingMetadata(microArrays[i], smoothingParams);
                            objLogger.info("Smoothing completed for array: " + microArrays[i].getName());
                        }
                    }
                    // end of normal array processing
                }
            }
            catch (Exception e) {
                objLogger.error("Array Smoothing failed for array: " + input[j].getName());
                objLogger.error(new CGHException(1000, e));
                e.printStackTrace();
            }
        }

        objLogger.debug("Finished SmoothingStep.processStep()");

        // The step produces no output object. Its results are written through SmoothingUtil.
        return returnObject;
    }

    /**
     * get the centomere start and stop indexes on a specific chr
     * @param chrName the chromosome name
     * @param designId the design identifier
     * @return split indexes for p arm, centomere and q arm
     */
    private int[] getSplitIndexesForDesign(String chrName, String designId) {
        // These indexes come from the full probe list of the design. The caller shifts them to
        // account for NaN positions removed from the probes being split.
        int[] centomereIndexes = DesignInfo.getDesignInfo(designId).getCentomereStartStopIndexes(chrName, false);
        int[] splitIndexes = new int[3];
        splitIndexes[0] = 0; // for p arm and p telomere
        // The segments are [0, centromere start), [centromere start, centromere stop) and
        // [centromere stop, end). For example, start 40 and stop 45 on 100 probes give sizes 40, 5
        // and 55, assuming split1DTo2D treats each index as the start of a segment.
        splitIndexes[1] = centomereIndexes[0];
        splitIndexes[2] = centomereIndexes[1]; // for q arm and q telomere
        return splitIndexes;
    }

    /**
     * shift split indexes from the full probe list to the probe list with NaN positions removed
     * @param splitIndexes split indexes on the full probe list
     * @param nanIndexes removed NaN positions on the full probe list
     * @return split indexes on the probe list without NaN positions
     */
    private static int[] shiftSplitIndexes(int[] splitIndexes, ArrayList nanIndexes) {
        int[] shifted = new int[splitIndexes.length];
        for (int s = 0; s < splitIndexes.length; s++) {
            int removed = 0;
            for (int n = 0; n < nanIndexes.size(); n++) {
                if (((Number)nanIndexes.get(n)).intValue() < splitIndexes[s]) {
                    removed++;
                }
            }
            shifted[s] = splitIndexes[s] - removed;
        }
        return shifted;
    }


}
