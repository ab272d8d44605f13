/*
 * Computes smoothed, moving-average copies of each selected array's data and stores the resulting
 * collection in the shared WorkSpace under a key the caller supplies. calculateMovAvg reads the
 * settings from the WorkSpace and decides which arrays must be recomputed. For each of those it
 * calls getAppropriateMovingAverage, which groups the array's values into one CHRResultData per
 * chromosome and attaches centromere bounds taken from the genome build's cytobands. It then hands
 * the groups to linear smoothing (splitDataIntoPQStrans or its _meth variant) or to triangular
 * smoothing (doSmooth with TriangleWeight). Every smoothed value is filed under the p or q arm,
 * depending on which side of the centromere midpoint it falls. The static isCentralizationApplied
 * flag is set by calculateMovAvg and read later by the helpers, so they depend on that method
 * having run first.
 */
package com.telvizo.cgh.util;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.ArrayResultData;
import com.telvizo.cgh.common.ArrayResultDataCollection;
import com.telvizo.cgh.common.CHRResultData;
import com.telvizo.cgh.dal.entity.CytobandInfo;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.entity.RecordNormalization;
import com.telvizo.cgh.dal.persistence.CacheManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;

import java.util.ArrayList;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Every member is static except getDesign. The only state kept between calls is the static
 * isCentralizationApplied flag, and all callers share it.
 */
public class MovingAverageUtil {

    private static Logger objLogger = Logger.getLogger(MovingAverageUtil.class.getName());
    /**
     * Prefix added to chromosome names that lack it before the genome build is looked up. For
     * example, "7" is looked up as "chr7", while "chr7" is used unchanged.
     */
    private static String CHR = "chr";
    /**
     * Written by calculateMovAvg from the workspace. It is read when per-chromosome results are
     * built and is recorded for each array, so the cache check can tell whether an array was
     * smoothed under the current centralization setting.
     */
    private static boolean isCentralizationApplied = false;

    /**
     * This method calculates the moving average and set it into the workspace.
     *
     * @return false if the calculation failed, otherwise true
     */
    public static boolean calculateMovAvg(final int arrayResultDataCollectionKey, final int calcMovAvgVisibleKey) {
        // Returns true in three cases: after a full run, when the 'Show' flag is off, or when no
        // experiment is selected. Those last two are treated as nothing to do. Returns false when
        // there is no workspace, when no genome build is available, when one array's computation
        // returns null, or when an exception is caught.
        objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob..."));
        String strWindowSizeFromUI;
        final float fltWindowSize;
        String strMovAvgType;
        final WorkSpace objWorkSpace = WorkSpace.getInstance();

        try {
            if(objWorkSpace != null) {
                // centralization flag of the arrays
                final Object objIsArrayCentralized = objWorkSpace.get(CGHWorkspaceKeys.CENTRALIZATION_FLAG);
                // The flag is overwritten only when the key is present. Otherwise the value left
                // by the previous call stays in effect.
                if (objIsArrayCentralized != null) {
                    isCentralizationApplied = (Boolean) objIsArrayCentralized;
                }

                // When calcMovAvgVisibleKey is 30278, the second set of type and window-size keys
                // is read. Otherwise the single-cell keys are used when the triage-or-report flag
                // is true, and the general keys when it is not.
                if (calcMovAvgVisibleKey == 30278) {
                    strMovAvgType = (String) objWorkSpace.get(CGHWorkspaceKeys.MOVING_AVG_TYPE2);
                    // A missing type falls back to "Linear". Any other string later selects
                    // triangular smoothing.
                    if (strMovAvgType == null) {
                        strMovAvgType = "Linear";
                    }
                    strWindowSizeFromUI = (String) objWorkSpace.get(CGHWorkspaceKeys.MOV_AVG_WINDOWSIZE2);
                } else {
                    final Object objCalledFromTriageOrReport = objWorkSpace
                            .get(CytoWorkspaceKeys.CALLED_FROM_SINGLE_CELL_TRIAGE_OR_REPORT);
                    // The flag is compared through its string form, so both a Boolean true and the
                    // string "true" enable the single-cell keys.
                    final boolean isCalledFromTriageOrReport = objCalledFromTriageOrReport != null
                            && Boolean.valueOf(objCalledFromTriageOrReport.toString());

                    if (isCalledFromTriageOrReport) {
                        strMovAvgType = (String) objWorkSpace.get(CGHWorkspaceKeys.SINGLE_CELL_MOVING_AVG_TYPE);
                    } else {
                        strMovAvgType = (String) objWorkSpace.get(CGHWorkspaceKeys.MOVING_AVG_TYPE);
                    }
                    if (strMovAvgType == null) {
                        strMovAvgType = "Linear";
                    }

                    if (isCalledFromTriageOrReport) {
                        strWindowSizeFromUI = (String) objWorkSpace.get(CGHWorkspaceKeys.SINGLE_CELL_MOV_AVG_WINDOWSIZE);
                    } else {
                        strWindowSizeFromUI = (String) objWorkSpace.get(CGHWorkspaceKeys.MOV_AVG_WINDOWSIZE);
                    }
                }
                // Window sizes above this value switch linear smoothing from a fixed number of
                // probes to a distance-based sliding window. For example, 5 averages 5 consecutive
                // probes, while 1000 averages all probes within about 500 of each probe's
                // position.
                final double THRESHOLD = 400.0;

                // If calcMovAvgVisibleKey has no value in the workspace, toString throws. The
                // generic catch below then turns that into a false return.
                final Boolean isShowCalcMovAvg = Boolean.valueOf(objWorkSpace.get(calcMovAvgVisibleKey).toString());
                if (!isShowCalcMovAvg) {
                    objLogger.warn("MvgAvg 'Show' value is false; do not calculate");
                    return true;
                }
                // Parsed before the experiment check, so a window string that cannot be parsed
                // fails the whole call even when no experiment is selected.
                fltWindowSize = CGHUtil.parseWindowSize(strWindowSizeFromUI);

                Experiment objExperiment;

                // The selected experiment is assigned inside the condition, so objExperiment is
                // only used after both null checks have passed.
                if ((objWorkSpace.getExperiments() == null)
                        || ((objExperiment = objWorkSpace.getExperiments().getSelectedExperiment()) == null)) {
                    objLogger.fatal("Either experiment list is null or selected experiment is null");
                    return true;
                }
                final MicroArrayInfo[] objArrays = objExperiment.getArrays();
                IMicroArray objMicroArray = null;
                ArrayResultDataCollection movAvgResultDataCollection =
                        (ArrayResultDataCollection) objWorkSpace.get(arrayResultDataCollectionKey);
                // The collection is reused from the workspace so that earlier per-array results
                // can be kept instead of recomputed.
                if (movAvgResultDataCollection == null) {
                    movAvgResultDataCollection = new ArrayResultDataCollection();
                }

                final String strSelectedGenome = objWorkSpace.getBuidName();
                String selectedBuildName = null;

                // With no build chosen, the first build returned by GenomeBuild is used. An empty
                // build list ends the call with false.
                if (null == strSelectedGenome) {
                    final String availableBuilds[] = GenomeBuild.getAllGenomeBuilds();

                    if (availableBuilds.length > 0) {
                        selectedBuildName = availableBuilds[0];
                    } else {
                        objLogger.error("buildNames can not be null!");
                        objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob() returning false"));
                        return false;
                    }
                } else {
                    selectedBuildName = strSelectedGenome;
                }

                final ArrayList arrlstMovAvgResults = movAvgResultDataCollection.getArrayResults();
                objLogger.debug("No of mov_avg results:" + arrlstMovAvgResults.size());

                // Earlier results are kept only while the window size is unchanged and there are not too many of them
                final double NUMBER_OF_ARRAYS = 5;
                // The window sizes are compared as floats for exact equality. For example,
                // changing the window from 10 to 20, or holding 6 or more cached results, discards
                // everything. Otherwise all cached results are marked unselected, so that only
                // arrays of the current experiment are re-selected by the loop below.
                if ((movAvgResultDataCollection.windowSize != fltWindowSize) || (arrlstMovAvgResults.size() > NUMBER_OF_ARRAYS)) {
                    objLogger.debug("Removing all the calculated movAvg Results");
                    movAvgResultDataCollection = new ArrayResultDataCollection();
                } else {
                    for (int i = 0; i < arrlstMovAvgResults.size(); i++) {
                        final ArrayResultData tempArrayResultData = (ArrayResultData) arrlstMovAvgResults.get(i);
                        tempArrayResultData.setSelected(false);
                    }
                }
                for (int i = 0; i < objArrays.length; i++) {
                    objMicroArray = objArrays[i].getArray();
                    final String strArrayID = objMicroArray.getId();

                    // An array is skipped only if all four conditions hold: the window is
                    // unchanged, a result is already cached, the centralization flag matches and
                    // the smoothing type matches. The array is re-selected as soon as the first
                    // two hold, even if it is then recomputed.
                    if ((movAvgResultDataCollection.windowSize == fltWindowSize)
                            && (movAvgResultDataCollection.getIsMovAvgCalculatedForArray(strArrayID))) {
                        movAvgResultDataCollection.setIsSelectedForArray(strArrayID, true);
                        if ((movAvgResultDataCollection.getIsCentralizationApplied(strArrayID) == isCentralizationApplied)) {
                            movAvgResultDataCollection.setIsCentralizationApplied(strArrayID, isCentralizationApplied);
                            if (strMovAvgType.equals(movAvgResultDataCollection.movAvgType)) {
                                objLogger.debug("Found movAvgData for " + strArrayID + ". Skipping the calculation for it.");
                                continue;
                            }
                        }
                    }

                    final ArrayResultData objMovingAverageArrayData =
                            MovingAverageUtil.getAppropriateMovingAverage(THRESHOLD, fltWindowSize, objMicroArray,
                                    selectedBuildName, strWindowSizeFromUI, strMovAvgType);

                    // A single failed array stops the loop. The collection is not written back to
                    // the workspace, but a collection taken from the workspace has already
                    // received the results added so far.
                    if (objMovingAverageArrayData == null)
                    {
                        return false;
                    }
                    movAvgResultDataCollection.addArrayResult(objMovingAverageArrayData, strArrayID);
                    movAvgResultDataCollection.setIsCentralizationApplied(strArrayID, isCentralizationApplied);
                    objLogger.debug("movAvgResultArray chr size=" + objMovingAverageArrayData.getChrResultDataList().size());
                }

                // Window size and type are recorded only after every array has succeeded. The
                // cache check on the next call compares against these values.
                movAvgResultDataCollection.windowSize = fltWindowSize;
                movAvgResultDataCollection.movAvgType = strMovAvgType;
                objWorkSpace.set(arrayResultDataCollectionKey, movAvgResultDataCollection);
                objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob() returning true"));
                return true;
            } else {
                objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob() returning false"));
                return false;
            }
        } catch (final CGHException objExp) {
            objLogger.fatal(objExp.toString());
            objExp.printStackTrace();
            objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob() returning false"));
            return false;
        } catch (final Exception objExp) {
            objExp.printStackTrace();
            objLogger.fatal(new CGHException(1, objExp).toString());
            objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob() returning false"));
            return false;
        }
    }

    /**
     * Builds the chromosome-grouped input for one array and dispatches it to the smoothing method
     * chosen by type and data kind. The values come from CacheManager for a manually reassigned
     * Record when running from the sample manager. Otherwise they come from the array's own log
     * ratios and the design's "Start" column.
     */
    private static ArrayResultData getAppropriateMovingAverage(final double THRESHOLD, final float FLT_WINDOW_SIZE,
                                                               final IMicroArray objMicroArray, final String BUILD_NAME, final String STR_WINDOW_SIZE_FROM_UI, final String MOVING_AVG_TYPE)
            throws CGHException, IncompleteImportException {

        final WorkSpace objWorkSpace = WorkSpace.getInstance();
        final String arrayID = objMicroArray.getId();
        final ArrayList<CHRResultData> chrAberrData = new ArrayList<>();
        String strDesignId = objMicroArray.getDesignIdentifier();
        // DATA_FOR_MOV_AVG must be set. "LogRatio", compared case-insensitively, selects the
        // log-ratio variant, and any other value selects the _meth variant.
        final String strDataToApplyMovAvg = objWorkSpace.get(CGHWorkspaceKeys.DATA_FOR_MOV_AVG).toString();
        final Design objDesign;
        final String strChrData[];
        // chromosome name of every probe
        ArrayList arrlstChromosomeData = null;
        final ArrayList arrlstChrNames;
        // The design is found by the array's design identifier, and its chromosome list gives the
        // order in which cached per-chromosome data is concatenated.
        objDesign = objWorkSpace.getDesigns().getDesignById(strDesignId);
        strChrData = objDesign.getChrNames();
        arrlstChrNames = new ArrayList();

        for (int i = 0; i < strChrData.length; i++) {
            arrlstChrNames.add(strChrData[i]);
        }
        // True only when the key is present and holds Boolean true. A missing key counts as false.
        final boolean isReAssignedRecordValid = objWorkSpace.get(CGHWorkspaceKeys.RUNNING_FROM_SAMPLE_MANAGER) != null
                && (Boolean) objWorkSpace.get(CGHWorkspaceKeys.RUNNING_FROM_SAMPLE_MANAGER);

        float arrMovingAvgLogRatio2D[] = null;
        // start position of every probe
        ArrayList arrlstPositions = null;
        RecordNormalization recordNormalization = null;
        boolean isReAssignedRecordValidAndRecordIsReCalled = false;
        if (isReAssignedRecordValid) {
            final Object objManuallyReassignedRecord = objWorkSpace.get(CytoWorkspaceKeys.MANUAL_REASSIGN_RECORD);
            if ((objManuallyReassignedRecord != null)
                    && (objManuallyReassignedRecord instanceof com.telvizo.cgh.dal.entity.Record)) {
                final com.telvizo.cgh.dal.entity.Record manuallyReassignedRecord =
                        (com.telvizo.cgh.dal.entity.Record) objManuallyReassignedRecord;
                final String aberrationResultID = manuallyReassignedRecord.getAberrationResultID();
                final ArrayList arrlstAllPositions = new ArrayList();
                int i = 0;
                int numberOfRecordsForAllChromosome = 0;
                recordNormalization = manuallyReassignedRecord.getRecordNormalization();
                // The per-probe chromosome names are fetched with the record's replicate setting,
                // so that they line up one-to-one with the cached values.
                arrlstChromosomeData = objDesign.getDesignData("ChrName", manuallyReassignedRecord
                        .getRecordNormalization().isReplicateOn());
                // The first pass only counts values so the combined array can be sized. It stops
                // at the first chromosome with no cached data, so later chromosomes are left out.
                // For example, chr1 with 100 values, chr2 with 80 and chr3 missing gives 180.
                for (final String strChrName : strChrData) {
                    final float chromosomeData[] = (float[]) CacheManager.get(aberrationResultID, strChrName,
                            "LogRatioFROM_DB", null);
                    if (chromosomeData != null) {
                        numberOfRecordsForAllChromosome += chromosomeData.length;
                    } else {
                        break;
                    }
                }
                final float chromosomeDataArray[] = new float[numberOfRecordsForAllChromosome];
                ArrayList arrlstPosition = null;
                float ratio2dArray[] = null;
                // The second pass copies values and start positions in the same chromosome order.
                // Index i carries on across chromosomes, so the values and positions stay aligned.
                for (final String strChrName : strChrData) {
                    ratio2dArray = (float[]) CacheManager.get(aberrationResultID, strChrName,
                            "LogRatioFROM_DB", null);
                    arrlstPosition = (ArrayList) CacheManager.get(aberrationResultID, strChrName,
                            "StartFROM_DB", null);
                    if ((ratio2dArray != null) && (arrlstPosition != null)) {
                        final float arrayLogRatio2D[] = ratio2dArray;
                        final int arrayLength = arrayLogRatio2D.length;
                        for (int j = 0; j < arrayLength; j++) {
                            final float logRatio2D = arrayLogRatio2D[j];
                            chromosomeDataArray[i++] = logRatio2D;
                        }
                        arrlstAllPositions.addAll(arrlstPosition);
                    } else {
                        break;
                    }
                }
                arrMovingAvgLogRatio2D = chromosomeDataArray;
                arrlstPositions = arrlstAllPositions;
                // Only this path skips the array-based loading below. A non-Record or absent
                // reassigned record falls through to the array data even when running from the
                // sample manager.
                isReAssignedRecordValidAndRecordIsReCalled = true;
            }
        } else {
            arrlstChromosomeData = objDesign.getDesignData("ChrName", true);
        }
        // recordNormalization is still null here unless a record was found, so getLogRatios
        // receives null and the positions use the replicate setting true.
        if (!isReAssignedRecordValidAndRecordIsReCalled) {
            if (arrlstChromosomeData == null) {
                arrlstChromosomeData = objDesign.getDesignData("ChrName", true);
            }
            arrMovingAvgLogRatio2D = objMicroArray.getLogRatios(recordNormalization);
            arrlstPositions = objDesign.getDesignData("Start",
                    recordNormalization != null ? recordNormalization.isReplicateOn() : true);
        }
        // Walks the probes in order and starts a new CHRResultData whenever the chromosome name
        // changes. It relies on each chromosome's probes being contiguous, since a name that
        // reappears later gets a second entry. NaN and infinite values are skipped. For example,
        // names [1,1,2] with values [0.1,NaN,0.3] give chr1 {0.1} and chr2 {0.3}.
        int length = arrMovingAvgLogRatio2D.length;
        int index1 = 0;
        double value;
        String prevChrMovAvg = "";
        CHRResultData objChrAberr = null;
        while (index1 < length) {
            if (index1 < arrlstChromosomeData.size()) {
                value = arrMovingAvgLogRatio2D[index1];
                if (!Double.isNaN(value) && !Double.isInfinite(value)) {
                    // prevChrMovAvg starts empty, so the first valid value always opens a group.
                    // Only valid values can trigger a chromosome change.
                    if (!(prevChrMovAvg.equals(arrlstChromosomeData.get(index1).toString()))) {

                        // The previous group is closed before a new one opens. If the leading
                        // probes are invalid, objChrAberr is still null at the first valid index
                        // above zero, and a null entry is added. The smoothing methods skip or
                        // remove such entries.
                        if (index1 != 0) {
                            chrAberrData.add(objChrAberr);
                        }
                        prevChrMovAvg = arrlstChromosomeData.get(index1).toString();
                        objChrAberr = new CHRResultData();
                        objChrAberr.init();
                        objChrAberr.setChr(prevChrMovAvg);
                        objChrAberr.getInputValue().add(Double.valueOf(value));
                        objChrAberr.getCurrPos().add(arrlstPositions.get(index1));
                    } else {
                        // Every valid value is added together with its position, so the value
                        // list and the position list stay the same length.
                        objChrAberr.getInputValue().add(Double.valueOf(value));
                        objChrAberr.getCurrPos().add(arrlstPositions.get(index1));
                    }
                    // The final probe closes the open group, because no later name change will do
                    // it.
                    if (index1 == length - 1) {
                        chrAberrData.add(objChrAberr);
                    }

                    // Centromere bounds are looked up once per group, while getCentStart still
                    // returns 0, rather than once for every probe.
                    if (objChrAberr.getCentStart() == 0) {
                        double cent = -1;
                        double centStart = -1;
                        double centStop = -1;
                        double maxChr;
                        final GenomeBuild objGenomeBuild;
                        // The genome build is looked up by name with the "chr" prefix.
                        if (prevChrMovAvg.indexOf(CHR) == -1) {
                            objGenomeBuild = GenomeBuild.getGenomeBuild(BUILD_NAME, CHR + prevChrMovAvg);
                        } else {
                            objGenomeBuild = GenomeBuild.getGenomeBuild(BUILD_NAME, prevChrMovAvg);
                        }
                        final CytobandInfo objCytobandInfo;
                        final String strLabelArray[];
                        final String strStainArray[];
                        double[][] arrayCytoband;

                        maxChr = objGenomeBuild.getMaxChr();
                        objCytobandInfo = objGenomeBuild.getCytoband();
                        strLabelArray = objCytobandInfo.getLabel();
                        final int nLabels = strLabelArray.length;
                        strStainArray = objCytobandInfo.getStain();
                        arrayCytoband = objCytobandInfo.getStartStop();

                        // Scans the bands whose stain starts with "acen". centStart is the start
                        // of the first such band and centStop is the end of the last one. For
                        // example, bands 100–150 and 150–200 give 100–200, with a midpoint of 150
                        // that later divides p from q.
                        for (int ii = 0; ii < nLabels; ii++) {
                            if (strStainArray[ii].startsWith("acen")) {
                                if (cent == -1) {
                                    cent = (int) arrayCytoband[ii][0];
                                    centStart = (int) arrayCytoband[ii][0];
                                }
                                centStop = (int) arrayCytoband[ii][1];
                            }
                        }

                        // With no "acen" band, both bounds are set to the chromosome maximum. The
                        // midpoint is then maxChr, and every probe below it goes to the p arm.
                        if (cent == -1) {
                            centStop = centStart = maxChr;
                        }

                        objChrAberr.setCentStart(centStart);
                        objChrAberr.setCentStop(centStop);
                    }
                } else {
                    // an invalid value at the last probe still closes the current chromosome
                    if (index1 == length - 1) {
                        chrAberrData.add(objChrAberr);
                    }
                }
            } else {
                // The value list is longer than the chromosome-name list, so the open group is
                // closed and the remaining values are dropped.
                chrAberrData.add(objChrAberr);
                break;
            }
            ++index1;
        }
        final ArrayResultData result;
        // Linear smoothing takes the parsed float window. Triangular smoothing re-parses the raw
        // string, because it must see a "pt" suffix meaning a window counted in probes.
        if (MOVING_AVG_TYPE.equals("Linear")) {
            result = MovingAverageUtil.linearMovingAvg(THRESHOLD, FLT_WINDOW_SIZE, chrAberrData, arrayID);
        } else {
            if (strDataToApplyMovAvg.equalsIgnoreCase("LogRatio")) {
                result = MovingAverageUtil.triangularMovingAvg(THRESHOLD, STR_WINDOW_SIZE_FROM_UI, objMicroArray,
                        BUILD_NAME, chrAberrData);
            } else {
                result = MovingAverageUtil.triangularMovingAvg_Meth(THRESHOLD, STR_WINDOW_SIZE_FROM_UI, objMicroArray,
                        BUILD_NAME, chrAberrData);
            }
        }
        return result;
    }

    /**
     * Sums the lengths of all rows. For example, {{1,2},{3}} gives 3.
     */
    static int getAllZScoresSize(final float[][] arrayOfFloatArrays) {
        int size = 0;
        for (int i = 0; i < arrayOfFloatArrays.length; i++) {
            size += arrayOfFloatArrays[i].length;
        }
        return size;
    }

    /**
     * Picks the split routine from DATA_FOR_MOV_AVG and wraps its per-chromosome list in a new
     * result that is marked selected and calculated. The centralization state is recorded on the
     * collection by the caller.
     */
    private static ArrayResultData linearMovingAvg(final double THRESHOLD, final float FLT_WINDOW_SIZE,
            final ArrayList<CHRResultData> chrAberrData, final String arrayID) {
        final ArrayList arrlstPQResultData;
        final WorkSpace objWorkSpace = WorkSpace.getInstance();
        final String dataToApplyMovAvg = objWorkSpace.get(CGHWorkspaceKeys.DATA_FOR_MOV_AVG).toString();
        if (dataToApplyMovAvg.equalsIgnoreCase("LogRatio")) {
            arrlstPQResultData = MovingAverageUtil.splitDataIntoPQStrans(THRESHOLD, FLT_WINDOW_SIZE, chrAberrData);
        } else {
            // Splitting the chromosomes into P and Q arms
            arrlstPQResultData = MovingAverageUtil.splitDataIntoPQStrans_meth(THRESHOLD, FLT_WINDOW_SIZE, chrAberrData);
        }
        final ArrayResultData objMovingAverageArrayData;

        objMovingAverageArrayData = new ArrayResultData();
        objMovingAverageArrayData.setSelected(true);
        objMovingAverageArrayData.setChrResultDataList(arrlstPQResultData);
        objMovingAverageArrayData.setArrayID(arrayID);
        objMovingAverageArrayData.setMovAvgCalculated(true);
        return objMovingAverageArrayData;
    }

    /**
     * Same algorithm as splitDataIntoPQStrans, but it iterates over positions and reads values as
     * float.
     */
    private static ArrayList splitDataIntoPQStrans_meth(final double THRESHOLD, final float FLT_WINDOW_SIZE,
            final ArrayList<CHRResultData> chrAberrData) {
        // Follows the same steps as splitDataIntoPQStrans. Values are read through
        // Number.floatValue, so Float, Double and Integer elements are all accepted, and the sum
        // is kept in float.
        objLogger.debug("chrAberrData.size: " + chrAberrData.size());
        ArrayResultData objArrayResultData = null;
        objArrayResultData = new ArrayResultData(isCentralizationApplied);
        final ArrayList arrlstPQResultData = new ArrayList();
        for (int k = 0; k < chrAberrData.size(); k++) {
            final CHRResultData objChrAberrDataOrig = chrAberrData.get(k);
            final CHRResultData objCHRResultDataOfMovAvg = new CHRResultData();
            objCHRResultDataOfMovAvg.init();
            float sumOfProbes;
            int countOfProbes = 0;
            boolean isSlidingWindow;
            if (objChrAberrDataOrig != null) {
                objCHRResultDataOfMovAvg.setChr(objChrAberrDataOrig.getChr());
                objCHRResultDataOfMovAvg.setCentStart(objChrAberrDataOrig.getCentStart());
                objCHRResultDataOfMovAvg.setCentStop(objChrAberrDataOrig.getCentStop());
                objArrayResultData.addCHRResult(objCHRResultDataOfMovAvg);

                float length; // length of window being averaged -- determined by window size
                int resultIndex = 0;
                int startProbe = 0;
                double stopPosition = Integer.MAX_VALUE;

                length = FLT_WINDOW_SIZE;
                // Above the threshold the probe-count limit is lifted, so only the position range
                // bounds the window.
                isSlidingWindow = (length > THRESHOLD);
                if (isSlidingWindow) {
                    length = Integer.MAX_VALUE;
                }

                // Bounded by the position list. The grouping step keeps it the same length as the
                // value list.
                for (int j = 0; j < objChrAberrDataOrig.getCurrPos().size(); j++) {
                    sumOfProbes = 0;
                    countOfProbes = 0;
                    startProbe = j;
                    if (isSlidingWindow) {
                        final double centralPos = ((Integer) objChrAberrDataOrig.getCurrPos().get(j)).doubleValue();
                        double startingPos = centralPos;
                        while (((centralPos - startingPos) < (FLT_WINDOW_SIZE / 2)) && (--startProbe >= 0)) {
                            startingPos = ((Integer) objChrAberrDataOrig.getCurrPos().get(startProbe)).doubleValue();
                        }
                        startProbe++;

                        stopPosition = (centralPos + FLT_WINDOW_SIZE / 2);

                    }
                    while ((countOfProbes < length) && ((startProbe + countOfProbes) < objChrAberrDataOrig.getCurrPos().size())
                            && (((Integer) objChrAberrDataOrig.getCurrPos().get(startProbe + countOfProbes)).doubleValue() <= stopPosition)) {
                        final float valOfProbe = ((Number) objChrAberrDataOrig.getInputValue().get(startProbe + countOfProbes)).floatValue();
                        sumOfProbes += valOfProbe;
                        ++countOfProbes;
                    }

                    // A fixed-count window is averaged only when it is full. A window size of 0
                    // passes this test with zero probes, and the guard below prevents a division
                    // by zero.
                    if (isSlidingWindow || (countOfProbes >= length)) {
                        if (countOfProbes < 1) {
                            continue;
                        }
                        final float averageOfProbes = (float) (sumOfProbes / (double) countOfProbes);
                        resultIndex = j;
                        if (!isSlidingWindow) {
                            // In fixed-count mode the average is placed at the middle probe of the
                            // window. For example, a window of 3 starting at j=4 reports at probe
                            // 5.
                            resultIndex = j + (int) (countOfProbes / 2.0);
                        }
                        final double currPos = ((Integer) objChrAberrDataOrig.getCurrPos().get(resultIndex)).doubleValue();

                        final double centralPoint = (objCHRResultDataOfMovAvg.getCentStart() + objCHRResultDataOfMovAvg
                                .getCentStop()) / 2.0;
                        if (currPos < centralPoint) {
                            objCHRResultDataOfMovAvg.getPResult().add(Double.valueOf(averageOfProbes));
                            objCHRResultDataOfMovAvg.getPPos().add(Integer.valueOf((int) currPos));
                        } else {
                            objCHRResultDataOfMovAvg.getQResult().add(Double.valueOf(averageOfProbes));
                            objCHRResultDataOfMovAvg.getQPos().add(Integer.valueOf((int) currPos));
                        }
                    }
                }
                arrlstPQResultData.add(objCHRResultDataOfMovAvg);
            }
        }
        return arrlstPQResultData;
    }

    /**
     * Linear moving average for each non-null chromosome group. Up to the threshold, each start j
     * averages the next `length` probes and reports at the window middle. For example, window 3
     * over 5 probes emits averages at probes 1, 2 and 3, and none for starts 3 and 4. Above the
     * threshold, each probe j averages the probes whose positions lie within half a window of it
     * and reports at j's own position. Each average goes to the p or q list, depending on whether
     * its position is below the centromere midpoint.
     */
    private static ArrayList splitDataIntoPQStrans(final double THRESHOLD, final float FLT_WINDOW_SIZE,
                                                   final ArrayList<CHRResultData> chrAberrData) {
        objLogger.debug("chrAberrData.size: " + chrAberrData.size());
        ArrayResultData objArrayResultData = null;

        objArrayResultData = new ArrayResultData(isCentralizationApplied);

        final ArrayList arrlstPQResultData = new ArrayList();
        for (int k = 0; k < chrAberrData.size(); k++) {
            double sumOfProbes;
            int countOfProbes = 0;
            final CHRResultData objChrAberrDataOrig = chrAberrData.get(k);
            final CHRResultData objCHRResultDataOfMovAvg = new CHRResultData();
            objCHRResultDataOfMovAvg.init();
            boolean isSlidingWindow;

            if (objChrAberrDataOrig != null) {
                objCHRResultDataOfMovAvg.setChr(objChrAberrDataOrig.getChr());
                objCHRResultDataOfMovAvg.setCentStart(objChrAberrDataOrig.getCentStart());
                objCHRResultDataOfMovAvg.setCentStop(objChrAberrDataOrig.getCentStop());
                objArrayResultData.addCHRResult(objCHRResultDataOfMovAvg);
                float length; // length of window being averaged -- determined by window size
                int resultIndex = 0;
                int startProbe = 0;
                double stopPosition = Integer.MAX_VALUE;
                // A fractional window rounds up in practice. With 2.5, the count loop stops at 3
                // probes, which satisfies count >= 2.5.
                length = FLT_WINDOW_SIZE;
                isSlidingWindow = (length > THRESHOLD);
                if (isSlidingWindow) {
                    length = Integer.MAX_VALUE;
                }

                for (int j = 0; j < objChrAberrDataOrig.getInputValue().size(); j++) {
                    sumOfProbes = 0;
                    countOfProbes = 0;
                    startProbe = j;
                    if (isSlidingWindow) {
                        final double centralPos = ((Integer) objChrAberrDataOrig.getCurrPos().get(j)).doubleValue();
                        double startingPos = centralPos;
                        // Steps left until it reads a probe at least half a window away, then
                        // moves back one, so that probe is excluded. For example, positions 0,
                        // 300, 600, 900 with window 1000 and j=2 stop at position 0. The start
                        // becomes probe 1, and the right bound of 1100 gives probes 1 to 3.
                        while (((centralPos - startingPos) < (FLT_WINDOW_SIZE / 2)) && (--startProbe >= 0)) {
                            startingPos = ((Integer) objChrAberrDataOrig.getCurrPos().get(startProbe)).doubleValue();
                        }
                        startProbe++;
                        stopPosition = (centralPos + FLT_WINDOW_SIZE / 2);
                    }
                    // Positions must be Integer objects and values Double objects, as the casts
                    // below require. The grouping step adds them in those types.
                    while ((countOfProbes < length) && ((startProbe + countOfProbes) < objChrAberrDataOrig
                            .getInputValue().size())
                            && (((Integer) objChrAberrDataOrig.getCurrPos().get(startProbe + countOfProbes)).doubleValue() <= stopPosition)) {
                        final double valOfProbe = (Double) objChrAberrDataOrig.getInputValue().get(
                                startProbe + countOfProbes);
                        sumOfProbes += valOfProbe;
                        ++countOfProbes;
                    }
                    if (isSlidingWindow || (countOfProbes >= length)) {
                        if (countOfProbes < 1) {
                            continue;
                        }
                        final double averageOfProbes = (sumOfProbes / countOfProbes);
                        resultIndex = j;
                        if (!isSlidingWindow) {
                            resultIndex = j + (int) (countOfProbes / 2.0);
                        }
                        final double currPos = ((Integer) objChrAberrDataOrig.getCurrPos().get(resultIndex)).doubleValue();

                        final double centralPoint = (objCHRResultDataOfMovAvg.getCentStart() + objCHRResultDataOfMovAvg
                                .getCentStop()) / 2.0;
                        // Positions are stored as int in the p and q position lists, next to the
                        // matching averages.
                        if (currPos < centralPoint) {
                            objCHRResultDataOfMovAvg.getPResult().add(Double.valueOf(averageOfProbes));
                            objCHRResultDataOfMovAvg.getPPos().add(Integer.valueOf((int) currPos));
                        } else {
                            objCHRResultDataOfMovAvg.getQResult().add(Double.valueOf(averageOfProbes));
                            objCHRResultDataOfMovAvg.getQPos().add(Integer.valueOf((int) currPos));
                        }
                    }
                }
                arrlstPQResultData.add(objCHRResultDataOfMovAvg);
            }
        }
        return arrlstPQResultData;
    }

    /**
     * Triangular smoothing of log ratio data.<br>
     * Null chromosome entries are removed; the smoothed values of every chromosome are split into p and q arm at the
     * centromere.
     */
    private static ArrayResultData triangularMovingAvg(final double THRESHOLD, final String STR_WINDOW_SIZE_FROM_UI,
                                                       final IMicroArray objMicroArray, final String BUILD_NAME, final ArrayList<CHRResultData> chrAberrData)
            throws CGHException {
        // With C = 1/(4−2√2), about 0.854, the product C·width is exactly the distance at which
        // TriangleWeight falls to zero. doSmooth uses it as its search span.
        final double C = 1.0 / (4.0 - 2.0 * Math.sqrt(2));

        final ArrayResultData objMovingAverageArrayData = new ArrayResultData();
        objMovingAverageArrayData.setSelected(true);
        final String arrayID = objMicroArray.getId();

        objLogger.debug("chrAberrData.size: " + chrAberrData.size());
        final ArrayResultData objMovingAverageArrayData1 = new ArrayResultData(isCentralizationApplied);

        // Null groups are removed from the caller's list itself. Stepping i back keeps the next
        // element from being skipped after the removal.
        for (int i = 0; i < chrAberrData.size(); i++) {
            final CHRResultData objChrAberrDataOrig = chrAberrData.get(i);
            if (null == objChrAberrDataOrig) {
                chrAberrData.remove(objChrAberrDataOrig);
                --i;
                continue;
            }
            final ArrayList currPositionArrayList = objChrAberrDataOrig.getCurrPos();

            //get primitive array from positionArrayList
            double[] positionArray = getPrimitiveDoubleArray(objChrAberrDataOrig.getCurrPos());
            final double[] probeArray = getPrimitiveDoubleArray(objChrAberrDataOrig.getInputValue());
            // Smooths the whole chromosome at once. Index j of smoothedRatios matches index j of
            // the position and value lists.
            final double[] smoothedRatios = MovingAverageUtil.doSmooth(positionArray, probeArray, C, STR_WINDOW_SIZE_FROM_UI);

            // The count is taken before the loop appends to the same lists, so only the original
            // entries are visited.
            final int numProbesThisArray = objChrAberrDataOrig.getCurrPos().size();

            // store the smoothed values, split at the centromere
            for (int j = 0; j < numProbesThisArray; j++) {
                final double val = probeArray[j];
                if (Double.isNaN(val) || Double.isInfinite(val)) {
                    // if value will be invalid, we won't add it's position to make sure the index indicated against value is maintained
                    continue;
                }
                final Integer currentPosition = (Integer) currPositionArrayList.get(j);
                objChrAberrDataOrig.getInputValue().add(val);
                objChrAberrDataOrig.getCurrPos().add(currentPosition);
                final double centralPoint = (objChrAberrDataOrig.getCentStart() + objChrAberrDataOrig.getCentStop()) / 2.0;

                // The smoothed value, not the raw one, is filed under p or q by comparing the
                // position with the centromere midpoint.
                if (currentPosition.intValue() < centralPoint) {
                    objChrAberrDataOrig.getPResult().add(Double.valueOf(smoothedRatios[j]));
                    objChrAberrDataOrig.getPPos().add(currentPosition);
                } else {
                    objChrAberrDataOrig.getQResult().add(Double.valueOf(smoothedRatios[j]));
                    objChrAberrDataOrig.getQPos().add(currentPosition);
                }
            }

        }

        // results storage handled by individual chr
        objMovingAverageArrayData1.setChrResultDataList(chrAberrData);
        // The returned result wraps the same list the caller passed in, now carrying the p and q
        // data on each chromosome.
        objMovingAverageArrayData1.setSelected(true);
        objMovingAverageArrayData1.setArrayID(arrayID);
        objMovingAverageArrayData1.setMovAvgCalculated(true);
        return objMovingAverageArrayData1;
    }

    /**
     * Triangular smoothing of methylated data.<br>
     * Null chromosome entries are removed; the smoothed values of every chromosome are split into p and q arm at the
     * centromere.
     */
    private static ArrayResultData triangularMovingAvg_Meth(final double THRESHOLD, final String STR_WINDOW_SIZE_FROM_UI,
            final IMicroArray objMicroArray, final String BUILD_NAME, final ArrayList<CHRResultData> chrAberrData)
                    throws CGHException {
        // Same constant as the log-ratio variant, linking the window width to the zero-weight
        // distance.
        final double C = 1.0 / (4.0 - 2.0 * Math.sqrt(2));

        final ArrayResultData objMovingAverageArrayData = new ArrayResultData();
        objMovingAverageArrayData.setSelected(true);
        final String arrayID = objMicroArray.getId();

        objLogger.debug("chrAberrData.size: " + chrAberrData.size());
        final ArrayResultData objMovingAverageArrayData1 = new ArrayResultData(isCentralizationApplied);

        for (int i = 0; i < chrAberrData.size(); i++) {
            final CHRResultData objChrAberrDataOrig = chrAberrData.get(i);
            if (null == objChrAberrDataOrig) {
                chrAberrData.remove(objChrAberrDataOrig);
                --i;
                continue;
            }

            final ArrayList currPositionArrayList = objChrAberrDataOrig.getCurrPos();

            //get primitive array from positionArrayList
            final double[] positionArray = getPrimitiveDoubleArray(objChrAberrDataOrig.getCurrPos());
            final double[] probeArray = getPrimitiveDoubleArray(objChrAberrDataOrig.getInputValue());
            final double[] smoothedRatios = MovingAverageUtil.doSmooth(positionArray, probeArray, C, STR_WINDOW_SIZE_FROM_UI);

            // Uses the value count, which the grouping step keeps equal to the position count.
            final int numProbesThisArray = objChrAberrDataOrig.getInputValue().size();

            for (int j = 0; j < numProbesThisArray; j++) {
                final double val = probeArray[j];
                if (Double.isNaN(val) || Double.isInfinite(val)) {
                    // if value will be invalid, we won't add it's position to make sure the index indicated against value is maintained
                    continue;
                }
                final Integer currentPosition = (Integer) currPositionArrayList.get(j);
                objChrAberrDataOrig.getInputValue().add(val);
                objChrAberrDataOrig.getCurrPos().add(currentPosition);
                final double centralPoint = (objChrAberrDataOrig.getCentStart() + objChrAberrDataOrig.getCentStop()) / 2.0;

                if (currentPosition.intValue() < centralPoint) {
                    objChrAberrDataOrig.getPResult().add(Double.valueOf(smoothedRatios[j]));
                    objChrAberrDataOrig.getPPos().add(currentPosition);
                } else {
                    objChrAberrDataOrig.getQResult().add(Double.valueOf(smoothedRatios[j]));
                    objChrAberrDataOrig.getQPos().add(currentPosition);
                }
            }

        }

        // results storage handled by individual chr
        objMovingAverageArrayData1.setChrResultDataList(chrAberrData);
        objMovingAverageArrayData1.setSelected(true);
        objMovingAverageArrayData1.setArrayID(arrayID);
        objMovingAverageArrayData1.setMovAvgCalculated(true);
        return objMovingAverageArrayData1;
    }

    /**
     * Computes a weighted average around each probe and returns one value per probe. A window
     * string containing "pt" is read as a number of nearest probes and stored as a negative width.
     * Any other string is read as a genomic distance with triangular weights that reach zero at
     * span. Positions must be ascending for either branch to find the right neighbours.
     */
    private static double[] doSmooth(final double[] positionArray, final double[] probeArray, final double C1,
                                     final String STR_WINDOW_SIZE_FROM_UI) throws CGHException {
        final int total = probeArray.length;
        final double W = CGHUtil.parseWindowSize(STR_WINDOW_SIZE_FROM_UI);

        double span = 0;
        final double[] calculatedValueArray = new double[total];

        double windowWidth = W;

        // a window size given in probes is marked by a negative width
        if (STR_WINDOW_SIZE_FROM_UI.contains("pt")) {
            windowWidth = -windowWidth;
        }
        span = C1 * windowWidth;
        objLogger.debug("windowWidth=" + windowWidth + "\tspan=" + span + "\t" + "windowSizeFromUI=" + STR_WINDOW_SIZE_FROM_UI);
        double finalWeightSum; // stores the sum of weights
        double calculatedValue;
        for (int q = 0; q < total; ++q) {
            // The negative test also sends a zero width into the nearest-probe branch.
            if (!(windowWidth > 0)) {
                // window of the nearest numNN probes
                final double numNN = -windowWidth;

                // A probe at either edge of the allowed range starts with one fewer inclusion.
                // This lets it take numNN probes from one side only.
                final double lowerBound = Math.max(0, (q - numNN + 1));
                final double upperBound = Math.min((q + numNN - 1), total - 1);
                int umq = Math.max(0, q - 1);
                int upq = Math.min(q + 1, total - 1);

                double toExclude = 1;
                if (q == lowerBound || q == upperBound) {
                    toExclude = 0;
                }
                // widen the window towards the nearer neighbour
                while (toExclude < numNN) {
                    if ((umq > -1) && ((upq > total - 1)
                            || (positionArray[q] - positionArray[umq] < positionArray[upq] - positionArray[q]))) {
                        umq--;
                    } else if (upq >= total) {
                        break;
                    } else {
                        upq++;
                    }
                    toExclude++;
                }

                if ((umq + 1) >= positionArray.length)
                {
                    umq = umq - 1;
                }

                double a;
                try {
                    // a is twice the farthest included distance, so weights fall off toward the
                    // window edges. In the example, a = 2·max(5,10) = 20. An index outside the
                    // array leaves a at 0, and then every weight is 1, giving a plain mean.
                    a = 2.0 * Math.max((positionArray[upq - 1] - positionArray[q]), (positionArray[q] - positionArray[umq + 1]));
                } catch (final Exception objExp) {
                    a = 0.0;
                }

                calculatedValue = 0;
                finalWeightSum = 0;

                double val;
                // In the example, the weights are about 0.414 at position 0, 1 at q itself and
                // 0.707 at position 15.
                for (int h = (umq + 1); h <= (upq - 1); h++)
                {
                    final double w;
                    if (a == 0.0) {
                        w = 1;
                    } else {
                        w = TriangleWeight((positionArray[q] - positionArray[h]) / a);
                    }
                    val = probeArray[h];
                    final double cv = val;
                    calculatedValue += w * cv;
                    finalWeightSum += w;
                }
            }
            // window given as a distance: triangular weights within span
            else {

                calculatedValue = 0;
                finalWeightSum = 0;
                // Walks left while the distance is within span and right from q itself. Probe q
                // always contributes weight 1. For example, with width 100 the span is about 85.4,
                // and a neighbour 50 away weighs about 0.414.
                for (int j = q - 1; j >= 0 && (positionArray[q] - positionArray[j]) <= span; j--) {
                    final double w = TriangleWeight((positionArray[q] - positionArray[j]) / windowWidth);

                    calculatedValue += w * probeArray[j];
                    finalWeightSum += w;
                }
                for (int j = q; j < total && (positionArray[j] - positionArray[q]) <= span; j++) {
                    final double w = TriangleWeight((positionArray[j] - positionArray[q]) / windowWidth);
                    calculatedValue += w * probeArray[j];
                    finalWeightSum += w;
                }

            }

            // Dividing by the summed weights normalises the result. In the distance branch the sum
            // is at least 1, because q itself always contributes.
            final double vf = calculatedValue / finalWeightSum;
            calculatedValueArray[q] = vf;
        }
        return calculatedValueArray;
    }

    /**
     * Returns 1 − |(4−2√2)·t|, clamped at 0. So t=0 gives 1, t=0.5 gives about 0.414, and any |t|
     * above about 0.854 gives 0.
     */
    static double TriangleWeight(final double t) {
        final double tn = ((4.0 - 2.0 * Math.sqrt(2)) * t);

        if (Math.abs(tn) > 1) {
            return (0);
        } else {
            return (1 - Math.abs(tn));
        }
    }

    /**
     * Returns the first element for which equals(strDesignId) is true, cast to Design, or null
     * when none matches. A matching element that is not a Design makes the cast throw.
     */
    public Design getDesign(final Object[] objArray, final String strDesignId) {
        final int n = objArray.length;
        Design objDesign = null;
        for (int i = 0; i < n; i++) {
            if (objArray[i].equals(strDesignId)) {
                objDesign = (Design) objArray[i];
                break;
            }
        }
        return objDesign;
    }

    /**
     * The element type is judged from the first element alone, so all elements must share it:
     * Integer, Float, or otherwise Double. A null or empty list gives an empty array, never null.
     */
    public static double[] getPrimitiveDoubleArray(final ArrayList currPosAList) {
        double primitive[] = null;
        if (currPosAList != null && currPosAList.size() > 0) {
            primitive = new double[currPosAList.size()];
            if (currPosAList.get(0) instanceof Integer) {
                for (int i = 0; i < currPosAList.size(); i++) {
                    primitive[i] = ((Integer) currPosAList.get(i)).doubleValue();
                }
            } else if (currPosAList.get(0) instanceof Float) {

                for (int i = 0; i < currPosAList.size(); i++) {
                    primitive[i] = ((Float) currPosAList.get(i)).doubleValue();
                }
            } else {
                for (int i = 0; i < currPosAList.size(); i++) {
                    primitive[i] = (Double) currPosAList.get(i);
                }
            }
        }
        if (primitive == null) {
            primitive = new double[0];
        }
        return primitive;
    }

    /**
     * Every element is cast to Float in both branches. A null or empty list gives an empty array.
     */
    public static float[] getPrimitiveDoubleArray_float(final ArrayList currPosAList) {
        float primitive[] = null;
        if (currPosAList != null && currPosAList.size() > 0) {
            primitive = new float[currPosAList.size()];
            if (currPosAList.get(0) instanceof Integer) {
                for (int i = 0; i < currPosAList.size(); i++) {
                    primitive[i] = (Float) currPosAList.get(i);
                }
            } else {
                for (int i = 0; i < currPosAList.size(); i++) {
                    primitive[i] = (Float) currPosAList.get(i);
                }
            }

        }
        if (primitive == null) {
            primitive = new float[0];
        }
        return primitive;
    }
}
