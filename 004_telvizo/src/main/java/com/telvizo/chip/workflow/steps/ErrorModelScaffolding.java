/*
 * Computes, for each probe of a microarray, an error-model statistic that combines the red and
 * green normalized signals with additive error, and returns it split by chromosome.
 * performErrorModelCalculations reads the signals and gets per-probe additive error through
 * getAdditiveErrorValue from the source named in additiveErrorSource. It then takes F either from
 * the fixed user value or from getFValOnSortWCE, which sorts the inputs and hands them to
 * approximateF's iterative search. calculateX turns F, signals and errors into the statistic, and
 * breakLogRatioChrWise splits it. The model settings live in static fields shared by every caller,
 * so the setters must be called before a calculation.
 */
package com.telvizo.chip.workflow.steps;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayBase;
import com.telvizo.cgh.dal.entity.MicroArraySampleInfo;
import com.telvizo.cgh.dal.entity.SortSignalsOnOneColumn;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.MathUtil;
import com.telvizo.cgh.util.Util;
import com.telvizo.chip.ui.components.dialogs.WhiteheadErrorModelParameterDialog;
import com.telvizo.dna.algorithm.Normalizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class ErrorModelScaffolding {

    private static Logger objLogger = Logger.getLogger(ErrorModelScaffolding.class.getName());
    /**
     * Single shared instance handed out by getInstance; the model settings are static and do not
     * depend on it.
     */
    private static ErrorModelScaffolding instance = null;
    private static boolean isUsingFEoutput;
    /**
     * When true, performErrorModelCalculations uses USER_F_VALUE as F and skips the iterative
     * estimate.
     */
    private static boolean useFixedF = false;
    /**
     * Upper bound on approximateF's refinement loop; if neither stopping test fires, the F from
     * the last update is returned.
     */
    private final int MAX_ITERATIONS = 50;
    /**
     * Fixed F set through setUserFValue; it is public and mutable, so any class can also change it
     * directly.
     */
    public static float USER_F_VALUE = 1f;
    public static final float INIT_F_VALUE = 1.0f;
    /**
     * Selects how getAdditiveErrorValue obtains additive error; the default, option 0, reads
     * per-probe background pixel standard deviations.
     */
    private static String additiveErrorSource = WhiteheadErrorModelParameterDialog.STR_COMBO_OPTIONS[0];
    public static final String GNEG_CTRL_S_DEV_B_G_SUB_SIG = "gNegCtrlSDevBGSubSig";
    public static final String RNEG_CTRL_S_DEV_B_G_SUB_SIG = "rNegCtrlSDevBGSubSig";

    private ErrorModelScaffolding() {
        instance = null;
    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static ErrorModelScaffolding getInstance() {
        if (instance == null) {
            instance = new ErrorModelScaffolding();
        }
        return instance;
    }

    public static boolean isUseFEOutput() {
        return isUsingFEoutput;
    }

    public static void setUseFEOutput(boolean isUsingFEoutput) {
        // changing to the same value means dont do anything
        if (ErrorModelScaffolding.isUsingFEoutput == isUsingFEoutput) {
            return;
        }
        ErrorModelScaffolding.isUsingFEoutput = isUsingFEoutput;
        // Stored event results were computed under the previous setting, so they are dropped from
        // the workspace before the new setting is used.
        WorkSpace.getInstance().set(CGHWorkspaceKeys.EVENT_RESULTS, null);
        changeSelectionFEout();
    }

    public static boolean isUseFixedF() {
        return useFixedF;
    }

    public static void setUseFixedF(boolean useFixedF) {
        ErrorModelScaffolding.useFixedF = useFixedF;
    }

    public static void setUserFValue(float entryVal) {
        USER_F_VALUE = entryVal;
    }

    private static void changeSelectionFEout() {
    }

    /**
     * Reads one column of the array, from control-probe raw data or regular data, converts it to
     * floats and passes it through every normalizer registered for this array id in list order,
     * each result replacing the last. Lowess and variance-stabilization normalizers ignore the
     * channel and the current data and rebuild values from the red and green signals plus both
     * background pixel SD columns, so when one of these comes later it discards what earlier
     * normalizers produced.
     */
    private float[] getDataInArray(IMicroArray array, boolean checkForControlProbes, String channel) throws CGHException, IncompleteImportException {
        ArrayList<Float> data4Array = null;
        if (checkForControlProbes) {
            data4Array = (ArrayList<Float>) array.getRawDataControlProbes(channel);
        } else {
            data4Array = (ArrayList<Float>) array.getData(channel);
        }
        float[] data = CGHUtil.arrayListToFloatArray(data4Array);

        // normalize the data
        ArrayList<Normalizer> normalizers = NormalizationScaffolding.getInstance().getNormalizers4Array(array.getId());
        // With no registered normalizers, or no data, the raw conversion is returned unchanged,
        // which may be null.
        if (normalizers != null && data != null) {
            for (Normalizer normalizer : normalizers) {
                if (normalizer instanceof LowessIntensityDependentNormalizer) {
                    ArrayList<Float> rSDArrayList = null, gSDArrayList = null;
                    if (checkForControlProbes) {
                        rSDArrayList = (ArrayList<Float>) array.getRawDataControlProbes("rBGPixSDev");
                        gSDArrayList = (ArrayList<Float>) array.getRawDataControlProbes("gBGPixSDev");
                    } else {
                        rSDArrayList = (ArrayList<Float>) array.getData("rBGPixSDev");
                        gSDArrayList = (ArrayList<Float>) array.getData("gBGPixSDev");
                    }
                    float[] gValues = array.getGreenSignalValue(checkForControlProbes);
                    float[] rValues = array.getRedSignalValue(checkForControlProbes);
                    float[] rBGPixSDevValues = CGHUtil.arrayListToFloatArray(rSDArrayList);
                    float[] gBGPixSDevValues = CGHUtil.arrayListToFloatArray(gSDArrayList);
                    data = ((LowessIntensityDependentNormalizer) normalizer).normalizeAdditiveError(rValues, gValues, rBGPixSDevValues, gBGPixSDevValues);
                } else if (normalizer instanceof VarianceStabilizationNormaliser) {
                    ArrayList<Float> rSDArrayList = null, gSDArrayList = null;
                    if (checkForControlProbes) {
                        rSDArrayList = (ArrayList<Float>) array.getRawDataControlProbes("rBGPixSDev");
                        gSDArrayList = (ArrayList<Float>) array.getRawDataControlProbes("gBGPixSDev");
                    } else {
                        rSDArrayList = (ArrayList<Float>) array.getData("rBGPixSDev");
                        gSDArrayList = (ArrayList<Float>) array.getData("gBGPixSDev");
                    }
                    float[] gValues = array.getGreenSignalValue(checkForControlProbes);
                    float[] rValues = array.getRedSignalValue(checkForControlProbes);
                    float[] rBGPixSDevValues = CGHUtil.arrayListToFloatArray(rSDArrayList);
                    float[] gBGPixSDevValues = CGHUtil.arrayListToFloatArray(gSDArrayList);
                    data = ((VarianceStabilizationNormaliser) normalizer).normalizeAdditiveError(rValues, gValues, rBGPixSDevValues, gBGPixSDevValues);
                } else {
                    // Other normalizers transform the output of the previous step for the
                    // requested channel.
                    data = normalizer.normalizeAdditiveError(channel, data);
                }
            }
        }
        return data;
    }

    /**
     * Returns additive error per probe for the channel; any channel name other than "RED" (case
     * ignored) is treated as green. Option 0 returns the normalized per-probe background pixel
     * SDs, whose length comes from the data rather than noOfVal. Options 1 and 2 fill noOfVal
     * entries with one constant spread, and an unrecognized source returns null.
     */
    protected float[] getAdditiveErrorValue(IMicroArray array, String channel, int noOfVal, boolean checkForControlProbes) throws CGHException, IncompleteImportException {
        if (additiveErrorSource.equalsIgnoreCase(WhiteheadErrorModelParameterDialog.STR_COMBO_OPTIONS[0])) {
            if ("RED".equalsIgnoreCase(channel)) {
                return getDataInArray(array, checkForControlProbes, "rBGPixSDev");
            }
            return getDataInArray(array, checkForControlProbes, "gBGPixSDev");
        } else {
            if (additiveErrorSource.equalsIgnoreCase(WhiteheadErrorModelParameterDialog.STR_COMBO_OPTIONS[1])) {
                HashMap<String, MicroArraySampleInfo> sampleInfoList = (HashMap<String, MicroArraySampleInfo>) array.getData("SAMPLEINFO");
                float[] ngSpread = new float[2];
                // Without sample info both spreads stay 0, so a zero-filled array is returned;
                // both keys must be present and hold numeric text, or the lookup or
                // Float.parseFloat throws.
                if (sampleInfoList != null) {
                    ngSpread[0] = Float.parseFloat(sampleInfoList.get(ErrorModelScaffolding.RNEG_CTRL_S_DEV_B_G_SUB_SIG).value);
                    ngSpread[1] = Float.parseFloat(sampleInfoList.get(ErrorModelScaffolding.GNEG_CTRL_S_DEV_B_G_SUB_SIG).value);
                    objLogger.debug(ErrorModelScaffolding.RNEG_CTRL_S_DEV_B_G_SUB_SIG + ": " + ngSpread[0] + "& " + ErrorModelScaffolding.GNEG_CTRL_S_DEV_B_G_SUB_SIG + ":" + ngSpread[1]);
                }
                float[] errorval = new float[noOfVal];
                // Index 0 is red and 1 is green, matching the order in which ngSpread was filled.
                int idx = "RED".equalsIgnoreCase(channel) ? 0 : 1;
                Arrays.fill(errorval, ngSpread[idx]);
                return errorval;
            } else if (additiveErrorSource.equalsIgnoreCase(WhiteheadErrorModelParameterDialog.STR_COMBO_OPTIONS[2])) {
                // NegativeControlSpread computes the spreads from the array itself; its result is
                // indexed like ngSpread, red first.
                NegativeControlSpread negCtrlSp = new NegativeControlSpread((MicroArrayBase) array);
                float[] errorval = new float[noOfVal];
                int idx = "RED".equalsIgnoreCase(channel) ? 0 : 1;
                Arrays.fill(errorval, negCtrlSp.getNegCntrlSpread()[idx]);
                return errorval;
            }
        }
        return null;
    }

    /**
     * Refines F until the spread of the statistic matches in the lowest and highest quarters of
     * the probes. Each pass recomputes x, drops values that MathUtil.isBadNum flags, keeps only
     * negative x from each end quarter, mirrors them and compares their standard deviations, then
     * multiplies F by high/low spread. Example: spreads 0.6 and 0.4 give an error metric of
     * 0.2/0.4 = 0.5, and F becomes F·1.5. Quarters are taken by position, so the inputs are
     * expected to be sorted together, as getFValOnSortWCE does.
     */
    public float approximateF(float f, float[] sortedRedSignals, float[] sortedGreenSignals, float[] redError, float[] greenError) {
        float previousErrorMetric = Float.NaN;
        for (int i = 0; i < MAX_ITERATIONS; i++) {
            objLogger.debug(i + " -> Intermediate value of F at iteration  : " + f);

            // Calculate the array of x values
            float[] x = calculateX(f, sortedRedSignals, sortedGreenSignals, redError, greenError, false);
            ArrayList<Float> list = new ArrayList<Float>();
            for (int j = 0; j < x.length; j++) {
                if (!MathUtil.isBadNum(x[j]))
                    list.add(x[j]);
            }
            x = new float[list.size()];
            for (int j = 0; j < x.length; j++) {
                x[j] = list.get(j);
            }
            objLogger.debug("Total Size of GreenSignals: " + x.length);

            Set<Float> lowestQuartileSet = new HashSet<Float>();
            // Lowest quarter by position: for 10 remaining values j runs from 0 to 1 (10/4 = 2);
            // the highest quarter below starts at 30/4 = 7 and covers 7 to 9. The HashSet keeps
            // each distinct value once.
            for (int j = 0; j < x.length / 4; j++) {
                if (x[j] < 0)
                    lowestQuartileSet.add(x[j]);
            }
            Set<Float> highestQuartileSet = new HashSet<Float>();
            for (int j = x.length * 3 / 4; j < x.length; j++) {
                if (x[j] < 0)
                    highestQuartileSet.add(x[j]);
            }

            // Mirroring makes each quarter symmetric about zero, so its standard deviation
            // measures only the spread of the negative tail.
            ArrayList<Float> mirroredLowestQuartile = mirrorXs(lowestQuartileSet);
            float highestQuartileStdSpread = MathUtil.calcStd_2(mirrorXs(highestQuartileSet), true);
            float lowestQuartileStdSpread = MathUtil.calcStd_2(mirroredLowestQuartile, true);

            // Stop once the relative change of the error metric drops below 1%
            float errorMetric = Math.abs(highestQuartileStdSpread - lowestQuartileStdSpread) / Math.min(highestQuartileStdSpread, lowestQuartileStdSpread);
            // Example: a previous metric of 0.50 and a current one of 0.498 give 0.002/0.498 ≈
            // 0.004, below 0.01, so F is returned without another update.
            if (!Float.isNaN(previousErrorMetric) && Math.abs(errorMetric - previousErrorMetric) / Math.min(errorMetric, previousErrorMetric) < 0.01) {
                objLogger.debug("Exiting due to plateau f = " + f);
                return f;
            }
            // A near-zero metric means the two spreads already agree within 0.01%.
            if (errorMetric < 0.0001)
                return f;

            previousErrorMetric = errorMetric;

            // Multiply f by the ratio of the spreads
            f *= (highestQuartileStdSpread / lowestQuartileStdSpread);
        }

        return f;
    }

    /**
     * Runs the same iteration as approximateF, step for step, with the same stopping rules.
     */
    public float approximateFOptimized(float f, float[] sortedRedSignals, float[] sortedGreenSignals, float[] redError, float[] greenError) {
        float previousErrorMetric = Float.NaN;
        for (int i = 0; i < MAX_ITERATIONS; i++) {
            objLogger.debug(i + " -> Intermediate value of F at iteration  : " + f);

            // Calculate the array of x values
            float[] x = calculateX(f, sortedRedSignals, sortedGreenSignals, redError, greenError, false);
            ArrayList<Float> list = new ArrayList<Float>();
            for (int j = 0; j < x.length; j++) {
                if (!MathUtil.isBadNum(x[j]))
                    list.add(x[j]);
            }
            x = new float[list.size()];
            for (int j = 0; j < x.length; j++) {
                x[j] = list.get(j);
            }
            objLogger.debug("Total Size of GreenSignals: " + x.length);

            Set<Float> lowestQuartileSet = new HashSet<Float>();
            for (int j = 0; j < x.length / 4; j++) {
                if (x[j] < 0)
                    lowestQuartileSet.add(x[j]);
            }
            Set<Float> highestQuartileSet = new HashSet<Float>();
            for (int j = x.length * 3 / 4; j < x.length; j++) {
                if (x[j] < 0)
                    highestQuartileSet.add(x[j]);
            }

            ArrayList<Float> mirroredLowestQuartile = mirrorXs(lowestQuartileSet);
            float highestQuartileStdSpread = MathUtil.calcStd_2(mirrorXs(highestQuartileSet), true);
            float lowestQuartileStdSpread = MathUtil.calcStd_2(mirroredLowestQuartile, true);

            // Stop once the relative change of the error metric drops below 1%
            float errorMetric = Math.abs(highestQuartileStdSpread - lowestQuartileStdSpread) / Math.min(highestQuartileStdSpread, lowestQuartileStdSpread);
            if (!Float.isNaN(previousErrorMetric) && Math.abs(errorMetric - previousErrorMetric) / Math.min(errorMetric, previousErrorMetric) < 0.01) {
                objLogger.debug("Exiting due to plateau f = " + f);
                return f;
            }
            if (errorMetric < 0.0001)
                return f;

            previousErrorMetric = errorMetric;

            // Multiply f by the ratio of the spreads
            f *= (highestQuartileStdSpread / lowestQuartileStdSpread);
        }

        return f;
    }

    /**
     * Returns each value of the set followed by its negation, so the list has twice the set's size
     * and a mean of zero.
     */
    private ArrayList<Float> mirrorXs(Set<Float> lowestQuartileSet) {
        ArrayList<Float> mirroredLowestQuartile = new ArrayList<Float>(lowestQuartileSet.size() * 2);
        for (Float negativeX : lowestQuartileSet) {
            mirroredLowestQuartile.add(negativeX);
            mirroredLowestQuartile.add(-negativeX);
        }
        return mirroredLowestQuartile;
    }

    /**
     * Sorts the four parallel arrays together with SortSignalsOnOneColumn (column argument 1),
     * reads back rows 0 to 3 as red, green, red error and green error, and runs approximateF on
     * them from startingF.
     */
    protected float getFValOnSortWCE(float startingF, float[] redSignals, float[] greenSignals, float[] rError, float[] gError) {
        SortSignalsOnOneColumn objectWrapPer = new SortSignalsOnOneColumn(redSignals, greenSignals, rError, gError, 1);

        float[][] sortedSignals = objectWrapPer.getSortedSignals();

        float[] sortedRedSignal = sortedSignals[0];

        float[] sortedGreenSignal = sortedSignals[1];

        float[] sortedRError = sortedSignals[2];

        float[] sortedGError = sortedSignals[3];

        return (approximateF(startingF, sortedRedSignal, sortedGreenSignal, sortedRError, sortedGError));
    }

    public static String getAdditiveErrorSource() {
        return additiveErrorSource;
    }

    public static void setAdditiveErrorSource(String additiveErrorSource) {
        ErrorModelScaffolding.additiveErrorSource = additiveErrorSource;
    }

    /**
     * Computes x = (r − g) / sqrt(f²(r² + g²) + rSig² + gSig²) per probe; every array must be at
     * least as long as redSignals. Example: r = 200, g = 100, f = 0.1 and rSig = gSig = 10 give
     * sqrt(500 + 200) ≈ 26.46, so x ≈ 3.78.
     */
    protected float[] calculateX(float f, float[] redSignals, float[] greenSignals, float[] rError, float[] gError, boolean isLogRatio) {
        int vectorLength = redSignals.length;
        float[] the_xs = new float[vectorLength];
        for (int i = 0; i < vectorLength; i++) {
            float r = redSignals[i];
            float g = greenSignals[i];
            float rSig = rError[i];
            float gSig = gError[i];
            the_xs[i] = (float) ((r - g) / Math.sqrt(f * f * (r * r + g * g) + (rSig * rSig + gSig * gSig)));
            // In log-ratio mode x is replaced by the absolute value of the logged r/g ratio
            // divided by x.
            if (isLogRatio) {
                the_xs[i] = Math.abs(CGHUtil.logifyValue(r / g, Util.DATATYPE.ratio) / the_xs[i]);
            }
        }
        return the_xs;
    }

    /**
     * Drops zero and labeled values from both normalized channels and gets additive error for both
     * channels, using the red signal count as the length. It then sets F, either fixed or
     * estimated from 1.0, and returns the log-ratio form of calculateX split by chromosome.
     * calculateX reads each error array at the same index as the signals.
     */
    public HashMap<String, float[]> performErrorModelCalculations(MicroArrayBase previousStageEntity) throws CGHException, IncompleteImportException {

        boolean filterOutZeros = true;
        boolean filterOutLabeledValues = true;
        float[] redSignalsArr = previousStageEntity.getNormalizedRedSignalValue(-1, false, filterOutZeros, filterOutLabeledValues);

        float[] greenSignalsArr = previousStageEntity.getNormalizedGreenSignalValue(-1, false, filterOutZeros, filterOutLabeledValues);

        float[] rSDArr = getAdditiveErrorValue(previousStageEntity, "RED", redSignalsArr.length, false);
        float[] gSDArr = getAdditiveErrorValue(previousStageEntity, "GREEN", redSignalsArr.length, false);

        Float f = null;

        // Both branches below assign fval, so this start value is replaced in either case.
        float fval = ErrorModelScaffolding.USER_F_VALUE;
        if (ErrorModelScaffolding.useFixedF) {
            fval = ErrorModelScaffolding.USER_F_VALUE;

            CGHUtil.setProgressMessage("     " + previousStageEntity.getName() + "   #Fixed F value: " + fval, 3);
        } else {
            fval = this.getFValOnSortWCE(INIT_F_VALUE, redSignalsArr, greenSignalsArr, rSDArr, gSDArr);

            CGHUtil.setProgressMessage("     " + previousStageEntity.getName() + "   #Calculated F value: " + fval, 3);

            objLogger.debug("DNA Value of F after doing multiple iterations: " + fval);
        }

        // Calculate the arrays of x values
        float[] x_data = calculateX(fval, redSignalsArr, greenSignalsArr, rSDArr, gSDArr, true);

        return (breakLogRatioChrWise(previousStageEntity.getDesign(), x_data));
    }

    /**
     * Unboxes each element into a new float array of the same length.
     */
    private float[] covert2Array(ArrayList<Float> testOriginalSD) {
        int vectorLength = testOriginalSD.size();
        float[] test1D = new float[vectorLength];
        for (int i = 0; i < vectorLength; i++)
            test1D[i] = (testOriginalSD.get(i)).floatValue();
        return (test1D);
    }

    /**
     * Looks up each chromosome's start index in the design (the replicated index when replicates
     * are on), splits the flat array at those offsets with CGHUtil.split1DTo2D, and maps each
     * chromosome name to its segment. Any exception is logged, and the map built so far, possibly
     * empty, is returned.
     */
    private HashMap<String, float[]> breakLogRatioChrWise(Design myDesign, float[] all_dLRs) {
        HashMap<String, float[]> logRatioChrWise = new HashMap<String, float[]>();
        try {
            String[] chrNames = myDesign.getChrNames();
            int[] offSets = new int[chrNames.length];

            for (int i = 0; i < chrNames.length; i++) {
                offSets[i] = (Design.isReplicateOn()) ? myDesign.getReplicatedStartIndexForChr(chrNames[i]) : myDesign.getStartIndexForChr(chrNames[i]);
            }

            float[][] split_dLRs = CGHUtil.split1DTo2D(all_dLRs, offSets);

            for (int i = 0; i < chrNames.length; i++) {

                logRatioChrWise.put(chrNames[i], split_dLRs[i]);
            }
        } catch (Exception ex) {
            objLogger.error(ex);
        }
        return (logRatioChrWise);
    }
}
