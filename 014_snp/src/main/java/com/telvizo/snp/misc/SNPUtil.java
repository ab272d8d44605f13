/*
 * Static helpers for SNP copy-number analysis. They reduce per-probe score rows to expectation or
 * maximum values, where several methods treat the last two columns of a row apart from the rest.
 * They also cut flat signal arrays into per-chromosome slices, drop repeated occurrences of
 * non-unique probes, and run the autosome copy-number assigner for one array. A second group
 * decides whether a stored SNPResult can be reused: checkSNPResult and recumputeSNPAnalysis
 * compare the selected result's experimental condition with the workspace condition through
 * checkExperimentCondition, and copy stored ASCN and LOH versions back into the result.
 * checkExperimentCondition sets the public static check flags and currentSettings before calling
 * equals and resets them afterwards; several methods read settings and results from the WorkSpace
 * singleton, and the debug helpers write tab-separated probe files under folderPath.
 */
package com.telvizo.snp.misc;

import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.algorithm.AberrationResults;
import com.telvizo.cgh.algorithm.SNPResult;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.Command;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.ExperimentalConditionCGH;
import com.telvizo.cgh.dal.entity.GenotypeReference;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.NonUniqueProbes;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.components.SNPTableDataCache;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.MathUtil;
import com.telvizo.math.MathUtils;
import com.telvizo.snp.copynumber.CNAssignerCancer;
import com.telvizo.snp.copynumber.IAssigner;
import com.telvizo.snp.copynumber.peakfinder.FinderUtils;
import com.telvizo.snp.copynumber.reassign.PeakChangedInfo;
import com.telvizo.snp.smoothing.workflow.NaNRemoveRefill;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * All members are static, so the check flags and currentSettings below are shared by every caller
 * of this class.
 */
public class SNPUtil {

    /**
     * Switches that checkExperimentCondition sets from its arguments just before comparing
     * conditions and puts back to true right after; they are public static so code run during that
     * comparison can read them.
     */
    public static boolean checkLOHCondition = true;
    public static boolean checkArrayStatusCondition = true;
    public static boolean checkLOHFilter = true;
    public static boolean checkManualReassign = true;

    /**
     * Settings that checkExperimentCondition compares against; when null it is filled from the
     * workspace's experimental condition, and it is set back to null after each comparison, so a
     * value placed here applies to one comparison only.
     */
    public static ExperimentalConditionCGH currentSettings = null;

    private static Logger objLogger = Logger.getLogger(SNPUtil.class.getName());

    /**
     * Folder for debug files, read from SNPConfig with the data directory's temp folder as
     * default; writeArrayDebugInfo restores that default when the value is blank, while
     * add2DebugDataInfo uses the value as it stands.
     */
    public static String folderPath = SNPConfig.getProperty("DEBUG_INFO.FOLDER_LOCATION",
            CGHUtil.getProperty("CGHDataDirectory") + "temp//");

    /** Default, lowest and highest LOH and ASCN thresholds, from SNPConfig (as SNPAnalysisPane reads them). */
    public static final double LOH_DEFAULT_VALUE = SNPConfig.getProperty("LOH.THRESHOLD_DEFAULT_VALUE", 6.0);
    public static final double LOH_DEFAULT_MIN_VALUE = SNPConfig.getProperty("LOH.THRESHOLD_MIN_VALUE", 0.1);
    public static final double LOH_DEFAULT_MAX_VALUE = SNPConfig.getProperty("LOH.THRESHOLD_MAX_VALUE", 50);
    public static final double ASCN_DEFAULT_VALUE = SNPConfig.getProperty("ASCN.THRESHOLD_DEFAULT_VALUE", 0.95);
    public static final double ASCN_DEFAULT_MIN_VALUE = SNPConfig.getProperty("ASCN.THRESHOLD_MIN_VALUE", 0.0);
    public static final double ASCN_DEFAULT_MAX_VALUE = SNPConfig.getProperty("ASCN.THRESHOLD_MAX_VALUE", 1.0);

    /**
     * One value per gene key of map, in key order, from the rows the key lists (see
     * SNPTableDataCache.getOrderData).
     */
    public static ArrayList<String> getOrderData(LinkedHashMap map, Object data, String fieldName) {
        return SNPTableDataCache.getOrderData(map, data, fieldName);
    }

    /**
     * finds the max value in 2D array for each row and returns it in 1D array
     * 
     * 
     * @param array
     * @return - array; max values in each row of the array
     */
    public static float[] findMaxValue(float[][] array) {
        // The result has one entry per row, each the MathUtils.getMax of the whole row, so the
        // trailing columns that other methods skip take part here.
        float[] values = new float[array.length];
        for (int i = 0; i < array.length; i++) {
            values[i] = MathUtils.getMax(array[i]);
        }
        return values;
    }

    /**
     * Yields the same per-row maximum as the one-argument form, over every column of each row.
     */
    public static float[] findMaxValue(float[][] array, float[] dub) {
        float[] values = new float[array.length];
        for (int i = 0; i < array.length; i++) {
            values[i] = MathUtils.getMax(array[i]);
        }
        return values;
    }

    /**
     * Unlike the other forms, this reads the second-to-last column of each row rather than a
     * maximum, and only for the first ddubcount rows; rows from ddubcount on stay 0, and a
     * ddubcount above array.length throws ArrayIndexOutOfBoundsException. Example: row {0.1, 0.9,
     * 3, 1} gives 3.
     */
    public static float[] findMaxValue(float[][] array, int ddubcount) {
        float[] values = new float[array.length];
        for (int i = 0; i < ddubcount; i++) {
            values[i] = array[i][array[i].length - 2];
        }
        return values;
    }

    /**
     * Maps each row's peak column (from findMaxIndex, which ignores the last column) to half the
     * value at that position in indices, or to indices[0] when the peak sits at or past the last
     * index of indices. Example with indices {0, 2, 4, 6}: a peak at 1 gives 1, and a peak at 3
     * gives indices[0], which is 0. indices must not be empty.
     */
    public static float[] findMaxPerProbeId(float[][] array, float[] indices) {
        float[] values = new float[array.length];
        int[] maxIndexArray = findMaxIndex(array);
        for (int i = 0; i < array.length; i++) {
            if (maxIndexArray[i] < indices.length - 1) {
                values[i] = indices[maxIndexArray[i]] / 2;
            } else {
                values[i] = indices[0];
            }
        }
        return values;
    }

    /**
     * Returns, per row, the first column holding the row's maximum, searched over every column but
     * the last; the index is 0 when FinderUtils finds no match. A row with no columns throws
     * NegativeArraySizeException when mem is allocated.
     */
    private static int[] findMaxIndex(float[][] array) {
        int[] maxIndexArray = new int[array.length];
        for (int i = 0; i < array.length; i++) {
            // mem leaves out the final column, so that column can never be chosen as the peak.
            float[] mem = new float[array[i].length - 1];
            System.arraycopy(array[i], 0, mem, 0, mem.length);
            // remove dubious
            List maxIndexList = FinderUtils.findIndices(mem, MathUtils.getMax(mem), FinderUtils.CompareCondition.Equal);
            if (maxIndexList != null && maxIndexList.size() > 0) {
                maxIndexArray[i] = (Integer) maxIndexList.get(0);
            } else {
                maxIndexArray[i] = 0;
            }
        }
        return maxIndexArray;
    }

    /**
     * finds the expected values accross each row of 2D array
     * 
     * @param array
     * @param dub
     * @return - single array; expected values
     */
    public static float[] findExpectationValue(float[][] array, float[] dub) {
        // Gives the weighted mean column index per row. Each valid score (not NaN, not negative)
        // outside the last two columns adds j times itself to expectation and itself to score, and
        // the result is expectation / score. Example: {0.1, 0.2, 0.7, a, b} gives (0 + 0.2 + 1.4)
        // / 1.0 = 1.6.
        float[] values = new float[array.length];
        for (int i = 0; i < array.length; i++) {
            float expectation = 0f;
            float score = 0f;
            for (int j = 0; j < array[i].length - 2; j++) {
                if (!Float.isNaN(array[i][j]) && array[i][j] >= 0) {
                    // (j + 1) * p - p equals j * p, so column j counts as copy number j.
                    expectation += ((j + 1) * array[i][j]) - array[i][j];
                    score += array[i][j];
                }
           }
            // No valid score in the row, so the result falls back to 2.
            if (score == 0) {
                expectation = 1f;
                score = 0f;
                values[i] = 2;
            } else if (expectation == 0) {
                if (array[i][array[i].length - 2] != -1f && array[i][array[i].length - 1] != -1f) {
                    values[i] = Math.max(0f, array[i][array[i].length - 2] * array[i][array[i].length - 1]);
                } else {
                    values[i] = 2;
                }
            } else {
                values[i] = Math.abs(expectation) / Math.abs(score);
            }
        }
        return values;
    }

    /**
     * new method for calculating expectation values
     * 
     * @param array
     * @param ddubcount
     * @return - single array: expectation values for each probe
     */
    public static float[] findExpectationValue_snp(float[][] array, int ddubcount) {
        // Uses the same weighted sum as findExpectationValue but does not skip NaN or negative
        // scores, so one NaN in a row makes its result NaN. When the scores already sum to 1
        // (within 1e-9) the weighted sum is used as it is; a sum below 1e-8, negative sums
        // included, gives NaN; otherwise the sum is normalised. Results are clamped at 0. Example:
        // {0.2, 0.3, 0.3, x, y} sums to 0.8 with weighted sum 0.9, giving 1.125.
        float[] values = new float[array.length];
        for (int i = 0; i < array.length; i++) {
            float anchor = 0f;
            float expectationValue = 0f;
            for (int j = 0; j < array[i].length - 2; j++) {
                expectationValue = expectationValue + array[i][j] * (j + 1) - array[i][j];
                anchor = anchor + array[i][j];
            }
            if (Float.isNaN(anchor) || Float.isNaN(expectationValue)) {
                values[i] = Float.NaN;
            } else if (Math.abs(anchor - 1f) < 1e-9) {
                values[i] = Math.max(0, expectationValue);
            } else if (anchor < 1e-8) {
                anchor = 1f;
                values[i] = Float.NaN;
            } else {
                values[i] = Math.max(0, expectationValue / anchor);
            }
        }
        return values;
    }

    /**
     * function for calculating the expectation value for each probe to get deviation
     * 
     * @param array
     * @return - array: expectation value
     */
    public static float[] findExpectationValue_cut(float[][] array, int ddubcount) {
        // Uses the same arithmetic as findExpectationValue_snp with extra guards. An empty input
        // gives an empty result, and a sum of exactly 0 or below 1e-9 gives NaN. A row that throws
        // keeps its slot at 0 and the loop moves on. A row of one or two entries has no scored
        // columns, so its sum is 0 and it gets NaN.
        float[] values = new float[array.length];
        if (array == null || array.length == 0) {
            return new float[0];
        }
        for (int i = 0; i < array.length; i++) {
            try {
                float anchor = 0f;
                float expectationValue = 0f;
                // A null or empty row ends the whole call with an empty array, dropping the values
                // already computed for earlier rows.
                if (array[i] == null || array[i].length == 0) {
                    return new float[0];
                }
                for (int j = 0; j < array[i].length - 2; j++) {
                    expectationValue = expectationValue + array[i][j] * (j + 1) - array[i][j];
                    anchor = anchor + array[i][j];
                }
                if (Float.isNaN(anchor) || Float.isNaN(expectationValue)) {
                    values[i] = Float.NaN;
                } else if (anchor == 0) {
                    anchor = 1f;
                    expectationValue = 0f;
                    values[i] = Float.NaN;
                } else if (Math.abs(anchor - 1f) < 1e-9) {
                    values[i] = Math.max(0, expectationValue);
                } else {
                    if (anchor < 1e-9) {
                        values[i] = Float.NaN;
                    } else
                        values[i] = Math.max(0, expectationValue / anchor);
                }
            } catch (Exception e) {
                continue;
            }
        }

        return values;
    }

    /**
     * Looks only at the first two columns; the larger one, or column 0 on a tie, is the anchor.
     * NaN in either column, a negative anchor, or an anchor below 0.9 gives NaN. An anchor in
     * column 0 gives 1 - anchor, and one in column 1 gives the anchor itself. Examples: {0.95,
     * 0.03, ...} gives 0.05, {0.02, 0.97, ...} gives 0.97, and {0.5, 0.4, ...} gives NaN. A row
     * shorter than two throws, is caught, and keeps 0.
     */
    public static float[] findcut_ExpectationValue(float[][] array, int ddubcount) {
        float[] values = new float[array.length];
        if (array == null || array.length == 0) {
            return new float[0];
        }
        for (int i = 0; i < array.length; i++) {
            try {
                boolean validArray = true;
                // These start values sit below any usable score; if no column beats -10 the index
                // stays negative and the row is rejected below.
                float anchor = -10;
                int anchorIndex = -10;
                for (int j = 0; j < 2; j++) {
                    if (Float.isNaN(array[i][j])) {
                        validArray = false;
                        break;
                    }
                    if (array[i][j] > anchor) {
                        anchor = array[i][j];
                        anchorIndex = j;
                    }
                }
                if (!validArray || anchor < 0 || anchorIndex < 0) {
                    values[i] = Float.NaN;
                    continue;
                }
                if (anchor < 0.9) {
                    values[i] = Float.NaN;
                    continue;
                }

                if (anchorIndex == 0) {
                    values[i] = 1.f - anchor;
                } else {
                    values[i] = anchorIndex * anchor;
                }
                if (Math.abs(values[i] - Math.round(values[i])) > 0.9999) {
                    values[i] = Float.NaN;
                }
            } catch (Exception e) {
                continue;
            }
        }

        return values;
    }

    /**
     * Keeps, in a new array of the same shape, each score outside the last two columns that is not
     * negative and lies within 1 - MAX_DUB_THRL of the nearest integer; other positions, including
     * the last two columns, stay 0. Example with MAX_DUB_THRL 0.95: 2.03 is kept, 2.1 is not. A
     * null threshold throws on unboxing.
     */
    public static float[][] filterScores(float[][] array, Double MAX_DUB_THRL) {
        float[][] values = new float[array.length][];

        for (int i = 0; i < array.length; i++) {
            values[i] = new float[array[i].length];
            for (int j = 0; j < values[i].length - 2; j++) {
                if (Math.abs(array[i][j] - Math.round(array[i][j])) <= 1.0 - MAX_DUB_THRL && array[i][j] >= 0) {
                    values[i][j] = array[i][j];
                } else {
                    array[i][j] = 2.0F;
                }
            }
        }

        return values;
    }

    /**
     * new method to find the expectation value
     * 
     * @param CN
     * @param array
     * @param ddubcount
     * @return - array of expectation values
     */

    public static float[][] findExpectationValue_poly(float[] CN, float[][] array, int ddubcount) {
        // Returns three rows. Row 0 holds each input row's score-weighted mean column index, or
        // NaN when the scores sum to 0 or NaN. Row 1 holds the last index FinderUtils reports for
        // the row's largest positive value, searched over the whole row, or NaN when that maximum
        // is not positive. Row 2 is a single element, the FinderUtils maximum of row 0. Any
        // exception within a row, including one from reading CN at that row number, sets both of
        // that row's entries to NaN. Example: {0.1, 0.2, 0.7, 0, 0} gives mean 1.6 and peak 2.
        float anchor = 0f;
        float expectationValue = 0f;
        float[][] values = new float[3][array.length];
        float[] expectedvalue_array = new float[array.length];
        float[] maxIndex_array = new float[array.length];
        int e = 0;
        for (int i = 0; i < array.length; i++) {
            float[] cn = array[i];
            try {
                float maxval = FinderUtils.max(FinderUtils.find(cn, 0f, FinderUtils.CompareCondition.Greater));
                if (maxval > 0) {
                    List maxindex = FinderUtils.findIndices(cn, maxval, FinderUtils.CompareCondition.Equal);
                    maxIndex_array[i] = (Integer) maxindex.get(maxindex.size() - 1);
                } else
                    maxIndex_array[i] = Float.NaN;
                anchor = 0f;
                expectationValue = 0f;
                for (int j = 0; j < array[i].length - 2; j++) {
                    expectationValue = expectationValue + array[i][j] * (j + 1) - array[i][j];
                    anchor = anchor + array[i][j];
                }

                if (anchor == 0 || Float.isNaN(anchor)) {
                    expectationValue = Float.NaN;
                } else {
                    expectationValue = expectationValue / anchor;
                    if ((Math.abs(CN[i]) < 0.2f) && (Math.abs(expectationValue - 2f) > 0.2))
                        e++;
                }
                expectedvalue_array[i] = expectationValue;
            } catch (Exception e1) {
                expectedvalue_array[i] = Float.NaN;
                maxIndex_array[i] = Float.NaN;
                continue;
            }
        }
        values[0] = expectedvalue_array;
        values[1] = maxIndex_array;
        float[] maxValue = new float[1];
        maxValue[0] = FinderUtils.max(values[0]);
        values[2] = maxValue;
        return values;
    }

    /**
     * Bundles three results: row 0 from findExpectationValue_cut, and row 1 the second-to-last
     * column of the first ddubcount rows. Row 2 is a one-element array with the largest value of
     * row 0, or an empty array when that maximum cannot be computed. Row 0 is empty whenever
     * findExpectationValue_cut returns early.
     */
    public static float[][] findExpectationValue_doublycut(float[][] array, int ddubcount) {

        float[][] values = new float[3][array.length];

        values[0] = findExpectationValue_cut(array, ddubcount);

        values[1] = findMaxValue(array, ddubcount);

        try {
            float[] maxValue = new float[1];
            maxValue[0] = FinderUtils.max(values[0]);
            values[2] = maxValue;
        } catch (Exception e) {
            values[2] = new float[0];
        }

        return values;
    }

    /**
     * Cuts a genome-wide array into per-chromosome slices at each chromosome's start index in the
     * design, using the replicated start indices when replicates are on. Keys are chromosome
     * names, and the HashMap keeps no chromosome order. Any exception is printed and the map built
     * so far, possibly empty, is returned rather than thrown.
     */
    public static HashMap<String, float[]> breakDataChrWise(Design des, float[] array) throws Exception {
        HashMap<String, float[]> map = new HashMap<String, float[]>();
        try {
            String[] chrNames = des.getChrNames();
            int[] startIndexArray = new int[chrNames.length];

            for (int i = 0; i < chrNames.length; i++) {
                if (des.isReplicateOn())
                    startIndexArray[i] = des.getReplicatedStartIndexForChr(chrNames[i]);
                else
                    startIndexArray[i] = des.getStartIndexForChr(chrNames[i]);
            }

            // split1DTo2D cuts at the start indices in order, so chrNames and startIndexArray must
            // stay paired position by position.
            float[][] array2D = CGHUtil.split1DTo2D(array, startIndexArray);

            for (int i = 0; i < chrNames.length; i++) {
                map.put(chrNames[i], array2D[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Cuts array into consecutive slices sized by the counts in map_num, taken in the map's
     * iteration order. The caller must therefore pass a map, for example a LinkedHashMap, whose
     * iteration order matches the layout of array. Example: chr1=3 then chr2=2 gives chr1 elements
     * 0 to 2 and chr2 elements 3 to 4. If the counts run past the end of array the copy throws,
     * the exception is printed, and the chromosomes done so far are returned.
     */
    public static HashMap<String, float[]> doublycutSignalsPerChr(HashMap<String, Integer> map_num, float[] array)
            throws Exception {

        HashMap<String, float[]> result = new HashMap<String, float[]>();

        try {

            Iterator itr = map_num.keySet().iterator();

            int startindex = 0, endindex = 0;

            while (itr.hasNext()) {
                String chr = (String) itr.next();
                int num = map_num.get(chr);
                startindex = endindex;
                endindex = endindex + num;

                float[] marray = new float[num];
                System.arraycopy(array, startindex, marray, 0, marray.length);
                result.put(chr, marray);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * In this list form, counts and chromosome names are paired by position, and each end index is
     * clamped to array.length, so slices past the data come out short or empty instead of
     * throwing. Example: an array of 4 with counts {3, 2} gives slices of 3 and 1 elements.
     */
    public static HashMap<String, float[]> doublycutSignalsPerChr(List<Integer> listnumbers, float[] array,
            List<String> listchrs) throws Exception {

        HashMap<String, float[]> result = new HashMap<String, float[]>();

        try {

            int startindex = 0, endindex = 0;

            for (int i = 0; i < listnumbers.size(); i++) {
                int num = listnumbers.get(i);
                startindex = endindex;
                endindex = Math.min(endindex + num, array.length);

                float[] marray = new float[endindex - startindex];
                if (array != null && array.length >= startindex + marray.length)
                    System.arraycopy(array, startindex, marray, 0, marray.length);
                startindex = endindex;
                result.put(listchrs.get(i), marray);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads ASCN_SNP_CONFIDENCE_THRESHOLD from the workspace and returns a copy of array in which
     * negative or NaN values, and values farther than 1 - threshold from the nearest integer,
     * become NaN. Example with 0.95: 2.96 is kept (0.04 off), while 2.9 becomes NaN (0.1 off). A
     * missing key throws on unboxing.
     */
    public static float[] applyThreshold(float[] array) {
        WorkSpace wspObj = WorkSpace.getInstance();
        double MAX_DUB_THRL = (Double) wspObj.get(CGHWorkspaceKeys.ASCN_SNP_CONFIDENCE_THRESHOLD);
        float[] result = new float[array.length];
        System.arraycopy(array, 0, result, 0, result.length);

        for (int i = 0; i < array.length; i++) {
            // NaN must be caught here explicitly: its distance to the nearest integer is NaN,
            // which fails the > test below and would otherwise be kept.
            if (array[i] < 0 || Float.isNaN(array[i])) {
                result[i] = Float.NaN;
            } else if (Math.abs(array[i] - Math.round(array[i])) > (1.0 - MAX_DUB_THRL)) {
                result[i] = Float.NaN;
            }
        }

        return result;
    }

    /**
     * Runs the full check with manual-reassign checking enabled.
     */
    public static SNPResult checkSNPResult(SNPResult snpResult, AberrationResult result, GenotypeReference reference,
            HashMap<String, Boolean> snpAnalysis, IMicroArray anArray) {
        return checkSNPResult(snpResult, result, reference, snpAnalysis, anArray, true);
    }

    /**
     * Returns the SNPResult to use for result on anArray. If snpResult already belongs to result
     * (its id ends with result's id), its versions and genotype reference are refreshed and
     * recumputeSNPAnalysis decides whether it must be recalculated. That decision is stored in
     * snpAnalysis under the array id, and null is returned when no recalculation is needed.
     * Otherwise a new result with id SNP# plus result's id is built. Either way, the returned
     * result gets result's micro array.
     */
    public static SNPResult checkSNPResult(SNPResult snpResult, AberrationResult result, GenotypeReference reference,
            HashMap<String, Boolean> snpAnalysis, IMicroArray anArray, boolean _checkManualReassign) {
        WorkSpace workspace = WorkSpace.getInstance();
        Experiment experiment = workspace.getSelectedExperiment();
        if (snpResult != null) {
            objLogger.debug("snpResult.getResultId() = " + snpResult.getResultId());
            objLogger.debug("result.getResultId() = " + result.getResultId());
            if (snpResult.getResultId().endsWith(result.getResultId())) {
                String genotypeId = snpResult.getGenotypeReferenceId();
                snpResult.setCurrentASCNVersion();
                snpResult.setGenotypeReferenceId(reference == null ? null : reference.getId());
                Boolean isLOH = (Boolean) workspace.get(CGHWorkspaceKeys.LOH_FLAG);
                if (isLOH != null && isLOH.booleanValue())
                    snpResult.setCurrentLOHVersion();
                // keepCurrentASCNVersion is false here, so when conditions match, a stored actual
                // ASCN version replaces the current version set just above.
                boolean calculate = SNPUtil.recumputeSNPAnalysis(experiment, snpResult, false, isLOH.booleanValue(), genotypeId,
                        _checkManualReassign);
                snpAnalysis.put(anArray.getId(), calculate);
                if (!calculate) {
                    return null;
                }
            }
        }

        // This block runs for a missing result or one belonging to another aberration result; a
        // matched result whose recalculation was requested skips it and keeps its refreshed state.
        if (snpResult == null || !snpResult.getResultId().endsWith(result.getResultId())) {
            snpResult = new SNPResult("SNP#" + result.getResultId());
            snpResult.setArrayID(anArray.getId());
            snpResult.setDesignId(anArray.getDesignIdentifier());
            if (reference != null)
                snpResult.setGenotypeReferenceId(reference.getId());

            snpResult.setCombinedArray(result.isCombinedArray());
            Integer context = (Integer) workspace.get(CGHWorkspaceKeys.APPLICATION_CONTEXT);
            String selectedResultID = experiment.getExperimentResultList().getSelectedResultInContext(
                    CGHUtil.getApplicationContextName(context));
            if (selectedResultID != null) {
                ExperimentalConditionCGH settings = (ExperimentalConditionCGH) experiment.getExperimentResultList()
                        .getExperimentalCondition(selectedResultID);
                boolean isLOH = false;
                Boolean lohOn = (Boolean) workspace.get(CGHWorkspaceKeys.LOH_FLAG);
                if (lohOn != null && lohOn.booleanValue()) {
                    isLOH = true;
                }
                // The new result's actual ASCN version, and with LOH on its actual LOH version,
                // take the current ones only when the stored condition equals the workspace
                // condition; -1 marks a version not yet set.
                if (checkExperimentCondition(settings, isLOH, false, false, _checkManualReassign)) {
                    if (snpResult.getCurrentASCNVersion() == -1)
                        snpResult.setCurrentASCNVersion();
                    snpResult.setActualASCNVersion(snpResult.getCurrentASCNVersion());
                    if (isLOH) {
                        if (snpResult.getCurrentLOHVersion() == -1)
                            snpResult.setCurrentLOHVersion();
                        snpResult.setActualLOHVersion(snpResult.getCurrentLOHVersion());
                    }
                }
            }
        }
        snpResult.setMicroArray(result.getMicroArray());
        return snpResult;
    }

    public static boolean recumputeSNPAnalysis(Experiment experiment, SNPResult snpResult, boolean keepCurrentASCNVersion,
            boolean isLOHResultsRequired, String genotypeReferenceId) {
        return recumputeSNPAnalysis(experiment, snpResult, keepCurrentASCNVersion, isLOHResultsRequired, genotypeReferenceId,
                true);
    }

    /**
     * Returns true (recalculate) unless a stored result can be reused. It looks up the condition
     * of the selected result in the current application context. With manual-reassign checking on,
     * a condition or workspace flag showing manually reassigned peaks leaves the answer true,
     * except while RESTORE_EXPERIMENT is the current command. Reuse also needs the array's
     * genotype reference to map to the result's actual reference id, an equal condition, and no
     * changed-peak entry for this result. Exceptions are logged and the value reached so far is
     * returned.
     */
    public static boolean recumputeSNPAnalysis(Experiment experiment, SNPResult snpResult, boolean keepCurrentASCNVersion,
            boolean isLOHResultsRequired, String genotypeReferenceId, boolean _checkManualReassign) {
        objLogger.debug(CGHUtil.getDebugMsg(1130, "recumputeSNPAnalysis"));
        boolean calculateSNP = true;
        WorkSpace workspace = WorkSpace.getInstance();
        try {
            Integer context = (Integer) workspace.get(CGHWorkspaceKeys.APPLICATION_CONTEXT);
            String selectedResultID = experiment.getExperimentResultList().getSelectedResultInContext(
                    CGHUtil.getApplicationContextName(context));
            if (selectedResultID != null) {
                ExperimentalConditionCGH _settings = (ExperimentalConditionCGH) experiment.getExperimentResultList()
                        .getExperimentalCondition(selectedResultID);
                Boolean forceRecalculationSNP = (Boolean) workspace.get(CGHWorkspaceKeys.ASCN_MANUALLY_REASSIGN_PEAKS_FLAG);
                boolean calculateSNPFlag = false;
                // When calculateSNPFlag is true, the reuse checks below run; it stays false only
                // when peaks were manually reassigned and neither override that follows applies.
                if (!_settings.getAscnManuallyReassignFlag() && !forceRecalculationSNP.booleanValue())
                    calculateSNPFlag = true;
                Command comand = CGHUIManager.getInstance().getCurrentCommand();
                // Restoring an experiment, or calling with manual-reassign checking off, runs the
                // reuse checks regardless of the reassign flags.
                if (comand != null && comand.getName().equals("RESTORE_EXPERIMENT"))
                    calculateSNPFlag = true;
                if (!_checkManualReassign) {
                    calculateSNPFlag = true;
                }
                if (calculateSNPFlag) {
                    IMicroArray microArray = snpResult.getMicroArray();
                    // Without a linked micro array, the array is found in the workspace by id;
                    // without an id, the method returns true.
                    if (microArray == null) {
                        String arrayID = snpResult.getArrayID();
                        if (arrayID != null)
                            microArray = workspace.getMicroArrays().getMicroArrayByID(arrayID);
                        else {
                            objLogger.error("Array ID in snp result is null");
                            return calculateSNP;
                        }
                    }
                    String referencename = microArray.getGenotypeReferenceName();
                    if (referencename != null) {
                        String refID = snpResult.getActualGenotypeReferenceId();
                        // Reuse is considered only when the array's genotype reference name
                        // resolves to the same id the result was computed with.
                        if (CGHUtil.getGenotypesReferenceIdForName(referencename).equals(refID)) {
                            System.out.println("");
                            boolean matchConditions = checkExperimentCondition(_settings, isLOHResultsRequired, false, false,
                                    _checkManualReassign);
                            // An entry for this result in CHANGED_PEAK_INFO_LIST with isChange set
                            // forces a mismatch; only the first entry for the result is looked at.
                            ArrayList<PeakChangedInfo> list = (ArrayList<PeakChangedInfo>) WorkSpace.getInstance().get(CGHWorkspaceKeys.CHANGED_PEAK_INFO_LIST);
                            if (list != null) {
                                for (Iterator itr = list.iterator(); itr.hasNext();) {
                                    PeakChangedInfo peakChangedInfo = (PeakChangedInfo) itr.next();
                                    if (peakChangedInfo.getSnpResultId().equals(snpResult.getResultId())) {
                                        if (peakChangedInfo.isChange()) {
                                            matchConditions = false;
                                        }
                                        break;
                                    }
                                }
                            }

                            if (matchConditions) {
                                // For ASCN, an actual version of -1 is first filled from the
                                // current one and the answer stays true. Otherwise, unless
                                // keepCurrentASCNVersion is set, the current version is set back
                                // to the stored actual one and the result counts as reusable.
                                // Example: actual 3 with keepCurrentASCNVersion false gives
                                // current 3 and returns false.
                                int ascnVersion = snpResult.getActualASCNVersion();
                                if (ascnVersion == -1) {
                                    ascnVersion = snpResult.getCurrentASCNVersion();
                                    snpResult.setActualASCNVersion(ascnVersion);
                                    objLogger.info("set actual ASCN_VERSION of array " + microArray.getName() + " ("
                                            + microArray.getId() + ") to " + ascnVersion);
                                } else if (!keepCurrentASCNVersion) {
                                    snpResult.setCurrentASCNVersion(ascnVersion);
                                    calculateSNP = false;
                                }
                                // For LOH, a stored actual version is copied into the current one
                                // and also makes the answer false, even when the ASCN branch left
                                // it true. Without a stored version, and with LOH on, the current
                                // version becomes the actual one.
                                int lohVersion = snpResult.getActualLOHVersion();
                                if (lohVersion != -1) {
                                    snpResult.setCurrentLOHVersion(lohVersion);
                                    calculateSNP = false;
                                } else {
                                    Boolean isLOH = (Boolean) workspace.get(CGHWorkspaceKeys.LOH_FLAG);
                                    if (isLOH != null && isLOH.booleanValue()) {
                                        lohVersion = snpResult.getCurrentLOHVersion();
                                        snpResult.setActualLOHVersion(lohVersion);
                                        objLogger.info("set actual LOH_VERSION of array " + microArray.getName() + " ("
                                                + microArray.getId() + ") to " + lohVersion);
                                    }
                                }
                                objLogger.info(" set CALCULATE_SNP_ANALYSIS key false");
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            objLogger.error(new CGHException(1000, e));
            e.printStackTrace();
        }
        return calculateSNP;
    }

    /**
     * Compares experimentalCondition with the workspace condition, or with a preset
     * currentSettings. The parameters shadow the static fields of the same names, so the fields
     * are written through the class name before equals runs and set back to true afterwards, with
     * currentSettings cleared. A null condition logs an error and gives false.
     */
    public static boolean checkExperimentCondition(ExperimentalConditionCGH experimentalCondition, boolean checkLOHCondition,
            boolean checkArrayStatusCondition, boolean checkLOHFilter, boolean _checkManualReassign) {
        objLogger.debug(CGHUtil.getDebugMsg(1130, "checkExperimentCondition"));
        boolean result = false;
        if (experimentalCondition == null) {
            objLogger.error("experimentalCondition == null");
        } else {
            WorkSpace workspace = WorkSpace.getInstance();

            objLogger.debug("checkLOHCondition = " + checkLOHCondition);
            SNPUtil.checkLOHCondition = checkLOHCondition;
            SNPUtil.checkLOHFilter = checkLOHFilter;
            SNPUtil.checkManualReassign = _checkManualReassign;
            objLogger.debug("checkArrayStatusCondition = " + checkArrayStatusCondition);
            SNPUtil.checkArrayStatusCondition = checkArrayStatusCondition;
            if (currentSettings == null)
                currentSettings = (ExperimentalConditionCGH) workspace.getExperimentalCondition();
            // The flags set above differ from true only while this equals call runs.
            result = experimentalCondition.equals(currentSettings);
            SNPUtil.checkLOHCondition = true;
            SNPUtil.checkLOHFilter = true;
            SNPUtil.checkManualReassign = true;
            SNPUtil.checkArrayStatusCondition = true;
            currentSettings = null;
        }
        objLogger.debug("experimentalCondition == workspace condition  = " + result);
        objLogger.debug(CGHUtil.getDebugMsg(1131, "checkExperimentCondition"));
        return result;
    }

    /**
     * Returns the recorded calculate flag for resultID from a map kept in the workspace under
     * EXP_CALCULATE_SNP_RESULT_MAP, creating the map on first use. An id not seen before is
     * recorded as true and true is returned, so only entries stored elsewhere can make this return
     * false.
     */
    public static boolean calculateSNPAnalysis(String resultID) {
        // search resultID in the hashmap if not present return true;else return the calcualtional status
        // use a hashmap to check for the conditions
        WorkSpace workspace = WorkSpace.getInstance();
        Object objectMap = workspace.get(CGHWorkspaceKeys.EXP_CALCULATE_SNP_RESULT_MAP);
        if (objectMap == null) {
            objectMap = new HashMap<String, Boolean>();
            workspace.set(CGHWorkspaceKeys.EXP_CALCULATE_SNP_RESULT_MAP, objectMap);
        }
        HashMap<String, Boolean> recordMap = (HashMap<String, Boolean>) objectMap;
        Boolean value = recordMap.get(resultID);
        if (value == null) {
            recordMap.put(resultID, true);
            value = true;
        }
        return value.booleanValue();
    }

    /**
     * Writes one probe id, tab, value line per entry to folderPath plus the current time in
     * milliseconds plus fileName, creating missing folders. Nothing is written when probeIds and
     * mem differ in length, and errors are printed rather than thrown. add2DebugDataInfo looks up
     * folderPath plus fileName without the time prefix, so its caller must pass the full name
     * written here.
     */
    public static void writeArrayDebugInfo(String fileName, ArrayList<String> probeIds, float[] mem) {
        if (folderPath == null || folderPath.trim().length() == 0)
            folderPath = CGHUtil.getProperty("CGHDataDirectory") + "temp//";
        if (probeIds.size() == mem.length) {
            BufferedWriter bufWriter = null;
            try {
                File infoFile = new File(folderPath + GregorianCalendar.getInstance().getTimeInMillis() + fileName);
                if (!infoFile.getParentFile().exists())
                    infoFile.getParentFile().mkdirs();
                if (infoFile.exists())
                    infoFile.delete();
                bufWriter = new BufferedWriter(new FileWriter(infoFile));
                for (int i = 0; i < mem.length; i++) {
                    bufWriter.write(probeIds.get(i) + "\t" + mem[i] + "\n");
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                if (bufWriter != null) {
                    try {
                        bufWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Appends a column to a debug file. It reads folderPath plus fileName and writes folderPath
     * plus GT_ plus fileName, each output line being the input line, a tab, and the matching entry
     * of expectedvaluearray. If the input runs out, the entry is written alone; input lines past
     * the list size are dropped. Example: input line A1 tab 2.0 with entry 3 gives A1 tab 2.0 tab
     * 3. A missing input file is logged and nothing is written.
     */
    public static void add2DebugDataInfo(String fileName, ArrayList<String> expectedvaluearray) {
        if (expectedvaluearray != null) {
            BufferedReader reader = null;
            BufferedWriter bufWriter = null;
            File infoFile = new File(folderPath + fileName);
            File outFile = new File(folderPath + "GT_" + fileName);
            try {
                if (!infoFile.exists()) {
                    objLogger.error("File not Found: " + fileName);
                    return;
                }

                if (outFile.exists())
                    outFile.delete();

                reader = new BufferedReader(new FileReader(infoFile));
                bufWriter = new BufferedWriter(new FileWriter(outFile));

                for (int i = 0; i < expectedvaluearray.size(); i++) {
                    String line = reader.readLine();
                    if (line != null) {
                        line = line.replaceAll("\n", "\t");
                        line = line + "\t" + expectedvaluearray.get(i) + "\n";
                        bufWriter.write(line);
                    } else {
                        bufWriter.write(expectedvaluearray.get(i) + "\n");
                        objLogger.debug("Count mismatch while writing debug info for file: " + fileName);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                // The input file is deleted once its reader closes, so each input can be merged
                // only once.
                if (reader != null) {
                    try {
                        reader.close();
                        infoFile.delete();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (bufWriter != null) {
                    try {
                        bufWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Keeps the selected arrays whose aberration result exists in the workspace and already
     * carries an SNP result, preserving selection order. An empty list comes back when
     * ABERRATION_RESULTS is absent or the selection is empty.
     */
    public static ArrayList<IMicroArray> getValidSelectedSNPArrays(ArrayList<IMicroArray> selectedArrays) {
        ArrayList<IMicroArray> validArrays = new ArrayList<IMicroArray>();
        WorkSpace workspace = WorkSpace.getInstance();
        Object objectResults = workspace.get(CGHWorkspaceKeys.ABERRATION_RESULTS);
        objLogger.error("selected SNPArrays count:" + selectedArrays.size());
        if (objectResults == null || selectedArrays == null || selectedArrays.isEmpty()) {
            objLogger.error("ABERRATION_RESULTS not found in workspace.");
            return validArrays;
        }
        AberrationResults results = (AberrationResults) objectResults;
        IMicroArray anArray = null;
        for (int i = 0; i < selectedArrays.size(); i++) {
            anArray = selectedArrays.get(i);
            AberrationResult result = (AberrationResult) results.getResult(anArray.getId());

            if (result != null && result.getSnpResult() != null) {
                validArrays.add(anArray);
            }
        }
        return validArrays;
    }

    /**
     * Runs caAssigner on one array's smoothed log ratios and stores the assigner in snpresult,
     * together with a QC metric holding its net log-ratio slope. chrX is used only to decide
     * whether the sample is male. With useallChr set false here, only autosome data reach compute:
     * either cut to first occurrences of non-unique probes with NaNs then removed (GC.keepUnique,
     * default true), or only NaN-stripped. Any exception is logged, not thrown.
     */
    public static void compute_4_Array_Autosomes(CNAssignerCancer caAssigner, SNPResult snpresult, IMicroArray aArray,
            GenotypeReference ref, float smoothingWindow) {
        try {
            // keeping only unique probes for SNP algorithm
            boolean keepUniqueProbesSNP = SNPConfig.getProperty("GC.keepUnique", true);
            // compute the snp algorithm
            String[] autosomes = CGHUtil.get_Autosomal_NonAutosomal_Chromosomes(aArray.getDesign(), true);
            NaNRemoveRefill NaNHelper = new NaNRemoveRefill();
            float[] autosomesArray = aArray.getSmoothedLogRatio(autosomes, smoothingWindow);
            // Two copies of the autosome data are kept: one with NaNs, so positions stay aligned
            // with the design's probe names for getUniqueData, and one with NaNs removed for
            // direct use.
            float[] autosomesArrayRemNaN = NaNRemoveRefill.onlyRemoveNaNs(aArray.getSmoothedLogRatio(autosomes, smoothingWindow));

            String[] allosomes = CGHUtil.get_Autosomal_NonAutosomal_Chromosomes(aArray.getDesign(), false);
            float[][] chrLRs = new float[3][];
            float[][] chrLRwithNaN = new float[3][];

            chrLRwithNaN[0] = autosomesArray;
            chrLRs[0] = autosomesArrayRemNaN;
            Design design = aArray.getDesign();

            for (String chr : allosomes) {
                if (chr.equalsIgnoreCase("chrY")) {
                    chrLRwithNaN[2] = aArray.getSmoothedLogRatio(chr, smoothingWindow);
                    chrLRs[2] = NaNRemoveRefill.onlyRemoveNaNs(aArray.getSmoothedLogRatio(chr, smoothingWindow));
                }

                else if (chr.equalsIgnoreCase("chrX")) {
                    chrLRwithNaN[1] = aArray.getSmoothedLogRatio(chr, smoothingWindow);
                    chrLRs[1] = NaNRemoveRefill.onlyRemoveNaNs(aArray.getSmoothedLogRatio(chr, smoothingWindow));

                    // The green signals of all autosomes are merged to give the reference median
                    // for the chrX comparison.
                    float[][] autoGNarray = new float[autosomes.length][];
                    for (int i = 0; i < autosomes.length; i++) {
                        autoGNarray[i] = aArray.getGreenSignalValue(autosomes[i]);
                    }
                    float[] array2D = CGHUtil.merge2DTo1D(autoGNarray);
                    // thrl compares chrX with the autosomes through FinderUtils.log2 of the ratio
                    // of their median green signals.
                    double thrl = FinderUtils.log2(MathUtil.calcMedianfloatArray(aArray.getGreenSignalValue(chr), true)
                            / MathUtil.calcMedianfloatArray(array2D, true));
                    float val = MathUtil.calcMedianfloatArray(chrLRs[1]);
                    // && binds tighter than ||, so this reads: thrl below -0.5, or a reference
                    // that exists and is male; either shifts the chrX median log ratio by
                    // CNAssignerCancer.REF_CORRECT before the male test.
                    if (thrl < -0.5 || ref != null && ref.isGenderMale()) {
                        val -= CNAssignerCancer.REF_CORRECT;
                    }
                    // A corrected chrX median log ratio below -0.5 marks the sample as male in the
                    // assigner.
                    if (val < -0.5) {
                        caAssigner.setMaleSample(true);
                    }
                }
            }
            caAssigner.useallChr = false;

            if (caAssigner.useallChr) {
                if (keepUniqueProbesSNP) {

                    float[] allData = CGHUtil.merge2DTo1D(chrLRwithNaN);
                    allData = SNPUtil.getUniqueData(allData, design, autosomes);

                    ArrayList<Integer> nanPositions = NaNHelper.obtainNaNPositions(allData);
                    allData = NaNHelper.removeNaNPositions(allData, nanPositions, false, null);
                    caAssigner.compute(allData, IAssigner.MAX_NUM_PEAKS, IAssigner.MAX_PEAKFINDER_ITERATIONS,
                            IAssigner.CLONE_LIMIT);
                } else {

                    caAssigner.compute(CGHUtil.merge2DTo1D(chrLRs), IAssigner.MAX_NUM_PEAKS,
                            IAssigner.MAX_PEAKFINDER_ITERATIONS, IAssigner.CLONE_LIMIT);
                }
            } else {
                // Unique-probe filtering runs on the NaN-keeping array so that indices match the
                // design's probe list; NaNs are removed only afterwards.
                if (keepUniqueProbesSNP) {
                    float[] allData = SNPUtil.getUniqueData(autosomesArray, design, autosomes);
                    ArrayList<Integer> nanPositions = NaNHelper.obtainNaNPositions(allData);
                    allData = NaNHelper.removeNaNPositions(allData, nanPositions, false, null);
                    caAssigner.compute(allData, IAssigner.MAX_NUM_PEAKS, IAssigner.MAX_PEAKFINDER_ITERATIONS,
                            IAssigner.CLONE_LIMIT);
                } else {
                    caAssigner.compute(autosomesArrayRemNaN, IAssigner.MAX_NUM_PEAKS, IAssigner.MAX_PEAKFINDER_ITERATIONS,
                            IAssigner.CLONE_LIMIT);
                }
            }

            SNPQCmetrics metricObj = new SNPQCmetrics();
            metricObj.setNetLRSlope(caAssigner.getNetLRSlope());
            snpresult.setQcMetrics(metricObj);
            snpresult.setCNAssigner((caAssigner));
        }

        catch (Exception e) {
            objLogger.error("Array AbsoluteCN_Chr_Autosomes failed for array: " + aArray.getName());
            objLogger.error(new CGHException(1000, e));
            e.printStackTrace();
        }
    }

    /**
     * If we have a non-unique probe, let's consider in this algorithm only its first occurrence.
     * 
     * @param values
     *            Data values to be filtered.
     * @param LR
     *            Log ratio values filtered alongside the data values.
     * @param design
     *            Design associated with data values.
     * @param chrs
     *            Chromosomes whose unique probes will be computed. For those other probes that are non-unique, only their first
     *            occurrence will be considered.
     * @throws CGHException
     * @throws IncompleteImportException
     */
    public static ArrayList<float[]> getUniqueData(float[] values, float[] LR, Design design, String[] chrs) throws CGHException,
            IncompleteImportException {
        // Get a map of all the non-unique probes in design.
        NonUniqueProbes nonUniqueProbes = design.getNonUniqueProbes();
        // Walks the design's probe names for chrs in order and keeps values[i] and LR[i] for every
        // probe not listed as non-unique, and for the first occurrence of each non-unique probe.
        // Both arrays must follow that probe order and be at least as long. The result holds two
        // arrays, filtered values then filtered LR, or the inputs themselves when the design has
        // no non-unique probe map. Example: probes A, B, A, C with A non-unique keep positions 0,
        // 1 and 3.
        ArrayList<Float> uniqueDataValues = new ArrayList<Float>();
        ArrayList<Float> uniqueLRValues = new ArrayList<Float>();
        ArrayList<float[]> uniqueDatalists = new ArrayList<float[]>();

        if (nonUniqueProbes != null) {
            Set nonUniqueSet = nonUniqueProbes.getProbeMap().keySet();
            // Filter out the non-unique probes contained in specified chromosome
            ArrayList probeNames = design.getData("ProbeName", chrs, true);
            String aProbe = null;
            // Store the probe-count of the unique probes of interest. We will not consider those values that have a count of
            // greater than one.
            LinkedHashMap<String, Integer> uniqueProbeMap = new LinkedHashMap<String, Integer>();

            for (int i = 0; i < probeNames.size(); i++) {

                aProbe = (String) probeNames.get(i);
                if (nonUniqueSet.contains(aProbe)) {
                    // A count of null or 0 marks the first occurrence; later occurrences only
                    // raise the count and add nothing to the output.
                    if (uniqueProbeMap.get(aProbe) == null || uniqueProbeMap.get(aProbe) == 0) {
                        uniqueDataValues.add(values[i]);
                        uniqueLRValues.add(LR[i]);
                        uniqueProbeMap.put(aProbe, 1);
                    } else {
                        Integer count = uniqueProbeMap.get(aProbe);
                        count += 1;
                        uniqueProbeMap.put(aProbe, count);
                    }
                } else {
                    uniqueDataValues.add(values[i]);
                    uniqueLRValues.add(LR[i]);
                    uniqueProbeMap.put(aProbe, 1);
                }
            }
            float[] uniqueValuesArr = CGHUtil.arrayListToFloatArray(uniqueDataValues);
            float[] uniqueLRArr = CGHUtil.arrayListToFloatArray(uniqueLRValues);

            uniqueDatalists.add(uniqueValuesArr);
            uniqueDatalists.add(uniqueLRArr);
        } else {
            uniqueDatalists.add(values);
            uniqueDatalists.add(LR);
            // If there are no non-unique probes, let's return the argument values array.
        }
        return uniqueDatalists;
    }

    /**
     * Segment form for one chromosome: it takes positions startindex to endindex inclusive from
     * both the chromosome's probe names and values, so values must be indexed by position within
     * chr, then applies the same first-occurrence rule. Occurrences are counted within the segment
     * only. Example: startindex 10 and endindex 14 cover 5 probes. Without a non-unique probe map,
     * a copy of that slice is returned.
     */
    public static float[] getUniqueData(float[] values, Design design, String chr, int startindex, int endindex)
            throws CGHException, IncompleteImportException {
        // Get a map of all the non-unique probes in design.
        NonUniqueProbes nonUniqueProbes = design.getNonUniqueProbes();
        ArrayList<Float> uniqueDataValues = new ArrayList<Float>();

        if (nonUniqueProbes != null) {
            Set nonUniqueSet = nonUniqueProbes.getProbeMap().keySet();
            // Filter out the non-unique probes contained in specified chromosome
            ArrayList probeNames = design.getData("ProbeName", new String[] { chr }, true);
            String[] probeArray = CGHUtil.arrayListToStringArray(probeNames);
            String[] segmentProbeNames = new String[(endindex - startindex) + 1];
            float[] segvalues = new float[segmentProbeNames.length];
            System.arraycopy(probeArray, startindex, segmentProbeNames, 0, segmentProbeNames.length);
            System.arraycopy(values, startindex, segvalues, 0, segvalues.length);

            String aProbe = null;
            // Store the probe-count of the unique probes of interest. We will not consider those values that have a count of
            // greater than one.
            LinkedHashMap<String, Integer> uniqueProbeMap = new LinkedHashMap<String, Integer>();

            for (int i = 0; i < segmentProbeNames.length; i++) {
                aProbe = segmentProbeNames[i];
                if (nonUniqueSet.contains(aProbe)) {
                    if (uniqueProbeMap.get(aProbe) == null || uniqueProbeMap.get(aProbe) == 0) {
                        uniqueDataValues.add(segvalues[i]);
                        uniqueProbeMap.put(aProbe, 1);
                    } else {
                        Integer count = uniqueProbeMap.get(aProbe);
                        count += 1;
                        uniqueProbeMap.put(aProbe, count);
                    }
                } else {
                    uniqueDataValues.add(segvalues[i]);
                    uniqueProbeMap.put(aProbe, 1);
                }
            }
            return CGHUtil.arrayListToFloatArray(uniqueDataValues);
            // If there are no non-unique probes, let's return the argument values array.
        }
        float[] segvalues = new float[(endindex - startindex) + 1];
        System.arraycopy(values, startindex, segvalues, 0, segvalues.length);
        return segvalues;
    }

    /**
     * If we have a non-unique probe, let's consider in this algorithm only its first occurrence.
     * 
     * @param values
     *            Data values to be filtered.
     * @param design
     *            Design associated with data values.
     * @param chrs
     *            Chromosomes whose unique probes will be computed. For those other probes that are non-unique, only their first
     *            occurrence will be considered.
     * @throws CGHException
     * @throws IncompleteImportException
     */
    public static float[] getUniqueData(float[] values, Design design, String[] chrs) throws CGHException,
            IncompleteImportException {
        // Get a map of all the non-unique probes in design.
        NonUniqueProbes nonUniqueProbes = design.getNonUniqueProbes();
        // Applies the same rule as the two-array form to values alone; values must follow the
        // order of the design's probe names for chrs. Without a non-unique probe map, the input
        // array itself is returned.
        ArrayList<Float> uniqueDataValues = new ArrayList<Float>();

        if (nonUniqueProbes != null) {
            Set nonUniqueSet = nonUniqueProbes.getProbeMap().keySet();
            // Filter out the non-unique probes contained in specified chromosome
            ArrayList probeNames = design.getData("ProbeName", chrs, true);
            String aProbe = null;
            // Store the probe-count of the unique probes of interest. We will not consider those values that have a count of
            // greater than one.
            LinkedHashMap<String, Integer> uniqueProbeMap = new LinkedHashMap<String, Integer>();

            for (int i = 0; i < probeNames.size(); i++) {
                aProbe = (String) probeNames.get(i);
                if (nonUniqueSet.contains(aProbe)) {
                    if (uniqueProbeMap.get(aProbe) == null || uniqueProbeMap.get(aProbe) == 0) {
                        uniqueDataValues.add(values[i]);
                        uniqueProbeMap.put(aProbe, 1);
                    } else {
                        Integer count = uniqueProbeMap.get(aProbe);
                        count += 1;
                        uniqueProbeMap.put(aProbe, count);
                    }
                } else {
                    uniqueDataValues.add(values[i]);
                    uniqueProbeMap.put(aProbe, 1);
                }
            }
            return CGHUtil.arrayListToFloatArray(uniqueDataValues);
            // If there are no non-unique probes, let's return the argument values array.
        }
        return values;
    }

    /**
     * String form of the segment filter: uniqueness is judged by the design's probe names for chr,
     * while the entries kept come from probeName at the same positions, startindex to endindex
     * inclusive. Without a non-unique probe map, a copy of that slice is returned.
     */
    public static String[] getUniqueData(String[] probeName, Design design, String chr, int startindex, int endindex)
            throws CGHException, IncompleteImportException {
        // Get a map of all the non-unique probes in design.
        NonUniqueProbes nonUniqueProbes = design.getNonUniqueProbes();
        ArrayList<String> uniqueDataNames = new ArrayList<String>();

        if (nonUniqueProbes != null) {
            Set nonUniqueSet = nonUniqueProbes.getProbeMap().keySet();
            // Filter out the non-unique probes contained in specified chromosome
            ArrayList probeNames = design.getData("ProbeName", new String[] { chr }, true);
            String[] probeArray = CGHUtil.arrayListToStringArray(probeNames);
            String[] segmentProbeNames = new String[(endindex - startindex) + 1];
            String[] segvalues = new String[segmentProbeNames.length];
            System.arraycopy(probeArray, startindex, segmentProbeNames, 0, segmentProbeNames.length);
            System.arraycopy(probeName, startindex, segvalues, 0, segvalues.length);

            String aProbe = null;
            // Store the probe-count of the unique probes of interest. We will not consider those values that have a count of
            // greater than one.
            LinkedHashMap<String, Integer> uniqueProbeMap = new LinkedHashMap<String, Integer>();

            for (int i = 0; i < segmentProbeNames.length; i++) {
                aProbe = segmentProbeNames[i];
                if (nonUniqueSet.contains(aProbe)) {
                    if (uniqueProbeMap.get(aProbe) == null || uniqueProbeMap.get(aProbe) == 0) {
                        uniqueDataNames.add(segvalues[i]);
                        uniqueProbeMap.put(aProbe, 1);
                    } else {
                        Integer count = uniqueProbeMap.get(aProbe);
                        count += 1;
                        uniqueProbeMap.put(aProbe, count);
                    }
                } else {
                    uniqueDataNames.add(segvalues[i]);
                    uniqueProbeMap.put(aProbe, 1);
                }
            }
            return CGHUtil.arrayListToStringArray(uniqueDataNames);
            // If there are no non-unique probes, let's return the argument values array.
        }
        String[] segvalues = new String[(endindex - startindex) + 1];
        System.arraycopy(probeName, startindex, segvalues, 0, segvalues.length);
        return segvalues;
    }

    /**
     * Returns the first non-null entry whose micro array id equals arrayId ignoring case, or null
     * when there is none or either argument is null.
     */
    public static PeakChangedInfo getInfoListForArray(ArrayList<PeakChangedInfo> deselectedInfoList, String arrayId) {
        if (deselectedInfoList == null || arrayId == null)
            return null;
        for (int i = 0; i < deselectedInfoList.size(); i++) {
            PeakChangedInfo deselectedPeakChangedInfo = deselectedInfoList.get(i);
            if (deselectedPeakChangedInfo != null && deselectedPeakChangedInfo.getMicroArrayId().equalsIgnoreCase(arrayId)) {
                return deselectedPeakChangedInfo;
            }
        }
        return null;
    }

    /**
     * Builds a fresh, non-combined SNPResult with id SNP# plus aResultID. Unlike the new-result
     * path of checkSNPResult, it ties the actual ASCN version, and with LOH on the actual LOH
     * version, to the current ones without comparing conditions. reference must not be null.
     */
    public static SNPResult createNewSNPResult(String aResultID, IMicroArray anArray, GenotypeReference reference) {

        SNPResult snpResult = new SNPResult("SNP#" + aResultID);
        snpResult.setArrayID(anArray.getId());
        snpResult.setDesignId(anArray.getDesignIdentifier());
        snpResult.setGenotypeReferenceId(reference.getId());
        snpResult.setCombinedArray(false);

        boolean isLOH = false;
        Boolean lohOn = (Boolean) WorkSpace.getInstance().get(CGHWorkspaceKeys.LOH_FLAG);
        if (lohOn != null && lohOn.booleanValue())
            isLOH = true;
        if (snpResult.getCurrentASCNVersion() == -1)
            snpResult.setCurrentASCNVersion();
        snpResult.setActualASCNVersion(snpResult.getCurrentASCNVersion());
        if (isLOH) {
            if (snpResult.getCurrentLOHVersion() == -1)
                snpResult.setCurrentLOHVersion();
            snpResult.setActualLOHVersion(snpResult.getCurrentLOHVersion());
        }

        return snpResult;

    }

    /**
     * Gives snpResult a new assigner. setCurrentASCNVersion() is called, the genotype reference id
     * read beforehand is written back, and the assigner is stored; with LOH on,
     * setCurrentLOHVersion() is called as well.
     */
    public static void setNewAssignerInSNPResult(SNPResult snpResult, IAssigner assigner) {

        String referenceID = snpResult.getGenotypeReferenceId();
        int ascnConditionId = snpResult.getCurrentASCNVersion();
        snpResult.setCurrentASCNVersion();
        ascnConditionId = snpResult.getCurrentASCNVersion();
        String snpexpResID = snpResult.getExperimentResultId();

        snpResult.setGenotypeReferenceId(referenceID);
        snpResult.setCNAssigner(assigner);

        Boolean isLOH = (Boolean) WorkSpace.getInstance().get(CGHWorkspaceKeys.LOH_FLAG);
        if (isLOH != null && isLOH.booleanValue()) {

            int lohConditionId = snpResult.getCurrentLOHVersion();
            snpResult.setCurrentLOHVersion();
            lohConditionId = snpResult.getCurrentLOHVersion();
        }

    }

}
