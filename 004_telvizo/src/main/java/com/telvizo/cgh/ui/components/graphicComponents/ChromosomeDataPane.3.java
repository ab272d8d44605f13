package com.telvizo.cgh.ui.components.graphicComponents;
import com.telvizo.cgh.algorithm.AberrationResults;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.CNVRResult;
import com.telvizo.cgh.dal.entity.CommonAberrationResult;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.Experiments;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.entity.Tracks;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.RenderingPattern;
import com.telvizo.cgh.util.Util;
import com.telvizo.snp.misc.SNPConfig;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.log4j.Logger;

/**
 * <code>ChromosomeDataPane</code> represents the image panel which renders
 * the data of a specific chromosome.
 *
 */
public class ChromosomeDataPane extends GraphPane {
    /**
     * Debug logger that records which state change made recreateImage() return true.
     */
    protected static Logger objLogger = Logger.getLogger(ChromosomeDataPane.class.getName());

    /**
     * Shared workspace singleton. Every current setting compared in recreateImage() is read from
     * it by numeric key.
     */
    WorkSpace ws = WorkSpace.getInstance();

    private String oldSelectedExptID;
    private String[] oldSelectedArrayIds;
    private String[] oldCalibrationArrayIds;
    private Integer oldFilterCounter;
    private Integer oldNestCredit;
    private Integer oldHMMNoOfStates;
    private Float oldHMMFDRQ;
    private boolean oldCentralizationFlag;
    private boolean oldDiploidFlag;
    private boolean oldFuzzyZeroFlag;
    private String oldFenceTrackId;
    /**
     * The new flag is kept as a field as well as the old one. recreateImage() overwrites it on
     * each call before the fence include/exclude comparison.
     */
    private boolean oldIsIncludeFlag,
            newIsIncludeFlag;
    private boolean oldApplyGLModeStatus;

    private int oldHeight;
    private int oldWidth;
    private String oldChrName;
    private String oldBuildName;
    private Util.DATATYPE oldSourceType;
    private boolean oldShowScatter;
    private boolean oldShowIntensity;
    private int oldPointSize;
    private String oldMVWinSize;
    private String oldMVAlgo;
    private int oldMVLineWidth;
    private boolean oldShowMA;
    private boolean oldShowAbr;
    private boolean oldShowEvent;
    private boolean oldShowChIPProbes;
    private boolean oldShowChIPConekLine;
    private boolean oldChIPParamsChanged;
    private boolean oldNestingFlag;
    private boolean oldAnnotationTrack;
    private boolean oldOverLaidTracks;
    private boolean oldInterArray;
    private boolean oldIntraArray;
    private String oldStaticType;
    private double oldZThreshold;
    // old state of plot specific properties
    private boolean oldCurrShowScatterInThisView;
    private boolean oldCurrShowMAInThisView;
    private boolean oldCurrShowAbrThisView;
    private boolean oldCurrShowAbrLegendThisView;
    private boolean oldCurrShowAscnThisView;
    private boolean oldCurrShowLohThisView;
    private boolean oldCurrShowEventThisView;
    private boolean oldCurrChipShowProbes;
    private boolean oldCurrChipShowConekLine;

    /**
     * Starts as true, so the custom-data flag counts as changed on the first call whenever the
     * workspace reports false.
     */
    private boolean oldDrawCustomDataStatus = true; // drawn first time always
    // For Dynamic Turning off and on the Intensity Tracks in Experiments
    private boolean isGreenIntensityVisible_old = false,
            isRedIntensityVisible_old = false;
    /**
     * Array attributes seen on the last call. While this is null and an experiment is selected,
     * every call asks for a recreate.
     */
    private Hashtable oldMicroArrayInfoHashTable = null;
    public String chrName;
    private String buildName;

    private boolean oldCurrShowPenetrancePlotInThisView;
    private boolean oldCurrShowCommonAberrationPlotInThisView;
    private boolean oldCurrShowCNVRInThisView;
    private boolean oldScatterPlotToolTipVisible;
    private CommonAberrationResult oldCommonAberrationNode;
    private CNVRResult oldCNVRNode;

    // old renbdering pattern values
    protected int oldScatterPlotCGHRenderingType;
    protected int oldScatterPlotCH3RenderingType;
    protected int oldGreenCGHRenderingType;
    protected int oldRedCGHRenderingType;
    private int oldMovAvgCGHRenderingType;
    private int oldMovAvgCH3RenderingType;
    protected int oldAberrationCGHRenderingType;
    protected int oldScatterPlotExpressionRenderingType;
    protected int oldGreenExpressionRenderingType;
    protected int oldRedExpressionRenderingType;
    private int oldMovAvgExpressionRenderingType;
    protected int oldAberrationExpressionRenderingType;
    protected int oldScatterPlotOtherRenderingType;
    protected int oldGreenOtherRenderingType;
    protected int oldRedOtherRenderingType;
    private int oldMovAvgOtherRenderingType;
    protected int oldAberrationOtherRenderingType;
    private boolean oldCurrShowLogratioErrorThisView;
    protected int oldScatterPlotCHIPRenderingType;
    protected int oldGreenCHIPRenderingType;
    protected int oldRedCHIPRenderingType;
    protected boolean oldMovAvgMethylation;

    // SNP
    protected int oldScatterPlotCGH_SNPRenderingType;
    protected int oldGreenCGH_SNPRenderingType;
    protected int oldRedCGH_SNPRenderingType;
    protected int oldMovAvgCGH_SNPRenderingType;
    protected int oldAberrationCGH_SNPRenderingType;
    protected int oldAscnCGH_SNPRenderingType;
    protected int oldLohCGH_SNPRenderingType;
    private boolean oldSNPCopyNumberCheck;
    /**
     * Default taken from SNPConfig, falling back to 0.95 when the property is absent. The CGH
     * threshold field below uses the same key and fallback.
     */
    private double oldASCN_SNP_Threshold = SNPConfig.getProperty("ASCN.THRESHOLD_DEFAULT_VALUE", 0.95);

    private boolean oldLOHCheck;
    /**
     * Default taken from SNPConfig, falling back to 6.0 when the property is absent.
     */
    private double oldLOH_Threshold = SNPConfig.getProperty("LOH.THRESHOLD_DEFAULT_VALUE", 6.0);

    /**
     * -1 stands for "no manual peak change seen yet". Any timestamp found in the workspace will
     * then differ from it.
     */
    protected long oldManuallyPeakChangedTime = -1;

    boolean performMethylation = false;
    boolean oldHighLightExpand = false;

    private double oldMaxLogFold;
    private String selExpId;

    /**
     * Same key and fallback as the SNP threshold, so both start out equal.
     */
    private double oldASCN_CGH_Threshold = SNPConfig.getProperty("ASCN.THRESHOLD_DEFAULT_VALUE", 0.95);

    /**
     * Flag indicating the Ideogram Intensity visibility mode.
     */
    private boolean oldShowCytoInfo = false;

    /**
     * This method checks whether recreation of image is
     * needed and records the current state.<br>
     * <b>Returning</b> <code> boolean </code>.
     */
    protected boolean recreateImage() {

        // Each check below sets this flag. None of them returns early, so every comparison and the
        // final state update run on every call.
        boolean recreate = false;

        // If the following flag changes, repaint the Ideograms View.
        if ((ws.get(30324) != null) && (((Boolean) ws.get(30324)).booleanValue() != oldShowCytoInfo)){
            recreate = true;
            oldShowCytoInfo = ((Boolean) ws.get(30324)).booleanValue();
        }

        if ((ws.get(30364) != null)
                && (((Boolean) ws.get(30364)).booleanValue() != oldHighLightExpand)) {
            oldHighLightExpand = ((Boolean) ws.get(30364)).booleanValue();
            recreate = true;
        }

        if ((ws.get(30240) != null)
                && (((Boolean) ws.get(30240)).booleanValue() != performMethylation)) {
            performMethylation = ((Boolean) ws.get(30240)).booleanValue();
            recreate = true;
        }

        Experiments experiments = ws.getExperiments();
        String selectedExptID = null;
        // Detects a change of selected experiment in either direction. A switch to or from "none
        // selected" counts as a change, and the cached id is refreshed here. When both ids are
        // null the whole block is skipped, so equals() is never called on null.
        if ((experiments != null) && ((selExpId != null) || (experiments.getSelectedExperimentId() != null))) {
            if (((selExpId != null) && (experiments.getSelectedExperimentId() == null)) ||
                    ((selExpId == null) && (experiments.getSelectedExperimentId() != null))) {
                selExpId = experiments.getSelectedExperimentId();
                recreate = true;
            } else if (!selExpId.equals(experiments.getSelectedExperimentId())) {
                selExpId = experiments.getSelectedExperimentId();
                recreate = true;
            }
        }
        // A custom scale change forces a recreate no matter what else matched.
        if (isCustomScaleChanged()) {
            recreate = true;
        }
        Boolean oldMovAvgCHIPCurrent = (Boolean) ws.get(30278);
        // Always the same constant. The comparison against oldMaxLogFold can therefore only
        // trigger before the stored value first matches it.
        double currMaxLogFold = Util.CONSTANTS.MAXLOGFOLD;
        // using the constant.

        boolean currCentralizationFlag = ((Boolean) ws.get(20002)).booleanValue();
        boolean currDiploidFlag = ((Boolean) ws.get(31749)).booleanValue();
        boolean currFuzzyZeroFlag = ((Boolean) ws.get(20149)).booleanValue();
        // Missing entries default to false here. Entries further down default to true or false as
        // written, and those defaults decide whether a first missing value counts as a change.
        boolean currGreenIntensityVisible = ws.get(30359) == null ? false : ((Boolean) ws.get(30359)).booleanValue();
        boolean currRedIntensityVisible = ws.get(30363) == null ? false : ((Boolean) ws.get(30363)).booleanValue();
        // The point size may be stored as any object. Its toString() must parse as an int, or
        // NumberFormatException is thrown.
        int currentPointSize = Integer.parseInt(ws.get(117).toString());
        boolean currShowMA = ((Boolean) ws.get(201)).booleanValue();
        boolean currShowAbr = ((Boolean) ws.get(301)).booleanValue();
        Boolean showEvent = (Boolean) ws.get(30042);
        boolean currShowEvent = showEvent == null ? false : showEvent.booleanValue();

        Boolean showChIPProbes = (Boolean) ws.get(30051);
        boolean currShowChIPProbes = showChIPProbes == null ? false : showChIPProbes.booleanValue();

        Boolean showChIPConekLine = (Boolean) ws.get(30052);
        boolean currShowChIPConekLine = showChIPConekLine == null ? false : showChIPConekLine.booleanValue();

        /*** CGH + Expression ChIP Params Changed Flag ***/
        Boolean chipParamsChanged = (Boolean) ws.get(30095);
        boolean currChipParamsChanged = chipParamsChanged == null ? false : chipParamsChanged.booleanValue();

        Boolean annotationTrack = (Boolean) ws.get(30123);
        // A missing annotation-track flag means shown. A missing overlay flag below also means
        // shown.
        boolean currAnnotationTrack = annotationTrack == null ? true : annotationTrack.booleanValue();

        Boolean overLaidTracks = (Boolean) ws.get(30135);
        boolean currOverLaidTracks = overLaidTracks == null ? true : overLaidTracks.booleanValue();

        Boolean nestingFlag = (Boolean) ws.get(30166);
        boolean currNestingFlag = nestingFlag == null ? false : nestingFlag.booleanValue();

        // These three may be null. The matching comparisons below only fire when both the old and
        // the current value are non-null.
        Integer currNestCredit = (Integer) ws.get(30066);

        Integer currHMMNoOfStates = (Integer) ws.get(30242);
        Float currHMMFDRQ = (Float) ws.get(30271);

        Util.DATATYPE currentSourceType = (Util.DATATYPE) ws.get(13);
        // toString() is called directly, so the moving-average window, algorithm, line width,
        // threshold and statistic type must all be present in the workspace.
        String currMVWinSize = ws.get(202).toString();
        String currMVAlgo = ws.get(20068).toString();
        int currMVLineWidth = Integer.parseInt(ws.get(203).toString());
        double zThreshold = Double.parseDouble(ws.get(303).toString());
        String currStaticType = ws.get(302).toString();

        boolean currInterArray = ((Boolean) ws.get(401)).booleanValue();
        boolean currIntraArray = ((Boolean) ws.get(402)).booleanValue();
        Integer currFilterCounter = (Integer) ws.get(604);
        Object drawDataObject = ws.get(30266);
        boolean currDrawDataStatus = drawDataObject == null ? false : ((Boolean) drawDataObject).booleanValue();

        boolean currApplyGLModeStatus = false;
        Boolean tempflg = (Boolean) ws.get(20075);
        if (tempflg != null) {
            currApplyGLModeStatus = tempflg.booleanValue();
        }
        String currFenceTrackId = null;
        // The fence track id comes from the stored aberration results. It stays null when there
        // are no results.
        Object obj_fenceObject = ws.get(502);
        if (obj_fenceObject != null) {
            currFenceTrackId = ((AberrationResults) obj_fenceObject).getFenceTrackId();
        }

        Object obj_fenceIncludeObject = ws.get(30150);
        // When no include/exclude flag is stored, the fence counts as include.
        newIsIncludeFlag = obj_fenceIncludeObject == null ? true : ((Boolean) obj_fenceIncludeObject).booleanValue();
        boolean isGreenPlotVisible = ws.get(30276) == null ? false : ((Boolean) ws.get(30276)).booleanValue();
        boolean isRedPlotVisible = ws.get(30277) == null ? false : ((Boolean) ws.get(30277)).booleanValue();

        boolean currShowScatterInThisView = isScatterPlotVisible();
        boolean currShowMAInThisView = isMovingAvergateVisible();
        boolean currShowAbrThisView = isAberrationVisible();

        boolean currShowAbrLegendThisView = isAberrationLegendVisible();
        boolean currShowAscnThisView = isAscnVisible();
        boolean currShowLohThisView = isLohVisible();

        boolean currShowEventThisView = isEventVisible();
        boolean currChipShowProbes = isChipProbesVisible();
        boolean currChipShowConekLine = isChipConekLineVisible();
        boolean currShowLogratioErrorThisView = isLogRatioErrorVisible();
        boolean currShowPenetrancePlotInThisView = isPentrancePlotVisible();
        boolean currShowCommonAberrationPlotInThisView = isCommonAberrationVisible();
        boolean currShowCNVRInThisView = isCnvrVisible();
        // No null guard. The tooltip flag must be present as a Boolean.
        boolean currScatterPlotToolTipVisible = ((Boolean) ws.get(20156)).booleanValue();
        // for common aberration view
        CommonAberrationResult currCommonAberrationNode = (CommonAberrationResult) ws.get(20093);
        // cnvs
        CNVRResult currCNVRNode = (CNVRResult) ws.get(21183);
        // for rendering patterns
        Hashtable patternHashtable = (Hashtable) ws.get(126);

        RenderingPattern obj_cgh_rendering_pattern = (RenderingPattern) patternHashtable.get(CGHMessages.getMessage(6061));
        RenderingPattern obj_METHYLATION_rendering_Pattern = (RenderingPattern) patternHashtable.get(CGHMessages.getMessage(30858));
        RenderingPattern obj_ce_rendering_pattern = (RenderingPattern) patternHashtable.get(CGHMessages.getMessage(6246));
        RenderingPattern obj_Other_rendering_Pattern = (RenderingPattern) patternHashtable.get(CGHMessages.getMessage(6247));
        RenderingPattern obj_CHIP_rendering_Pattern = (RenderingPattern) patternHashtable.get(CGHMessages.getMessage(30172));
        RenderingPattern obj_cgh_snp_rendering_Pattern = (RenderingPattern) patternHashtable.get(CGHMessages.getMessage(31630));

        // old rendering types for CGH
        int currScatterPlotCGHRenderingType = oldScatterPlotCGHRenderingType;
        int currScatterPlotCH3RenderingType = oldScatterPlotCH3RenderingType;
        int currGreenCGHRenderingType = oldGreenCGHRenderingType;
        int currRedCGHRenderingType = oldRedCGHRenderingType;
        int currMovAvgCGHRenderingType = oldMovAvgCGHRenderingType;
        int currMovAvgCH3RenderingType = oldMovAvgCH3RenderingType;
        int currAbrrationCGHRenderingType = oldAberrationCGHRenderingType;
        // Old Rendering types for Expression
        int currScatterPlotExpressionRenderingType = oldScatterPlotExpressionRenderingType;

        int currGreenExpressionRenderingType = oldGreenExpressionRenderingType;
        int currRedExpressionRenderingType = oldRedExpressionRenderingType;
        int currMovAvgExpressionRenderingType = oldMovAvgExpressionRenderingType;
        int currAbrrationExpressionRenderingType = oldAberrationExpressionRenderingType;

        // old rendering types for Other types.
        int currScatterPlotOtherRenderingType = oldScatterPlotOtherRenderingType;

        int currGreenOtherRenderingType = oldGreenOtherRenderingType;
        int currRedOtherRenderingType = oldRedOtherRenderingType;
        int currMovAvgOtherRenderingType = oldMovAvgOtherRenderingType;
        int currAbrrationOtherRenderingType = oldAberrationOtherRenderingType;

        // Old Rendering types for ChIP
        int currScatterPlotCHIPRenderingType = oldScatterPlotCHIPRenderingType;
        int currGreenCHIPRenderingType = oldGreenCHIPRenderingType;
        int currRedCHIPRenderingType = oldRedCHIPRenderingType;

        // Old Rendering types for SNP
        int currScatterPlotCGH_SNPRenderingType = oldScatterPlotCGH_SNPRenderingType;
        int currGreenCGH_SNPRenderingType = oldGreenCGH_SNPRenderingType;
        int currRedCGH_SNPRenderingType = oldRedCGH_SNPRenderingType;
        int currMovAvgCGH_SNPRenderingType = oldMovAvgCGH_SNPRenderingType;
        int currAbrrationCGH_SNPRenderingType = oldAberrationCGH_SNPRenderingType;
        int currAscnCGH_SNPRenderingType = oldAscnCGH_SNPRenderingType;
        int currLohCGH_SNPRenderingType = oldLohCGH_SNPRenderingType;

        // get the new rendering types for the CGH SNP plots from the rendering
        // pattern
        int currScatterPlotCGH_SNPRendering = getRenderingPatternValue(obj_cgh_snp_rendering_Pattern.getScatterPlotPattern());
        int currGreenCGH_SNPRendering = getRenderingPatternValue(obj_cgh_snp_rendering_Pattern.getGreenIntensityPattern());
        int currRedCGH_SNPRendering = getRenderingPatternValue(obj_cgh_snp_rendering_Pattern.getRedIntensityPattern());
        int currMovAvgCGH_SNPRendering = getRenderingPatternValue(obj_cgh_snp_rendering_Pattern.getMovingAveragePattern());
        int currAberrationCGH_SNPRendering = getRenderingPatternValue(obj_cgh_snp_rendering_Pattern.getAberrationPattern());
        int currAscnCGH_SNPRendering = getRenderingPatternValue(obj_cgh_snp_rendering_Pattern.getAscnPattern());
        int currLohCGH_SNPRendering = getRenderingPatternValue(obj_cgh_snp_rendering_Pattern.getLohPattern());

        // get the new rendering types for the methylation plots from the
        // rendering pattern
        int currScatterPlotCH3Rendering = getRenderingPatternValue(obj_METHYLATION_rendering_Pattern.getScatterPlotPattern());
        int currMovAvgCH3Rendering = getRenderingPatternValue(obj_METHYLATION_rendering_Pattern.getMovingAveragePattern());

        // get the new rendering types for the ChIP plots from the
        // rendering pattern
        int currScatterPlotCHIPRendering = getRenderingPatternValue(obj_CHIP_rendering_Pattern.getScatterPlotPattern());
        int currGreenCHIPRendering = getRenderingPatternValue(obj_CHIP_rendering_Pattern.getGreenIntensityPattern());
        int currRedCHIPRendering = getRenderingPatternValue(obj_CHIP_rendering_Pattern.getRedIntensityPattern());

        // get the new rendering types for the CGH plots from the rendering
        // pattern
        int currScatterPlotCGHRendering = getRenderingPatternValue(obj_cgh_rendering_pattern.getScatterPlotPattern());
        int currGreenCGHRendering = getRenderingPatternValue(obj_cgh_rendering_pattern.getGreenIntensityPattern());
        int currRedCGHRendering = getRenderingPatternValue(obj_cgh_rendering_pattern.getRedIntensityPattern());
        int currMovAvgRendering = getRenderingPatternValue(obj_cgh_rendering_pattern.getMovingAveragePattern());
        int currAberrationRendering = getRenderingPatternValue(obj_cgh_rendering_pattern.getAberrationPattern());

        // get the new rendering types for the Expression from the rendering
        // pattern
        int currScatterPlotExpressionRendering = getRenderingPatternValue(obj_ce_rendering_pattern.getScatterPlotPattern());
        int currGreenExpressionRendering = getRenderingPatternValue(obj_ce_rendering_pattern.getGreenIntensityPattern());
        int currRedExpressionRendering = getRenderingPatternValue(obj_ce_rendering_pattern.getRedIntensityPattern());
        int currMovAvgExpressionRendering = getRenderingPatternValue(obj_ce_rendering_pattern.getMovingAveragePattern());
        int currAberrationExpressionRendering = getRenderingPatternValue(obj_ce_rendering_pattern.getAberrationPattern());

        // get the new rendering types for the Other plots from the rendering
        // pattern
        int currScatterPlotOtherRendering = getRenderingPatternValue(obj_Other_rendering_Pattern.getScatterPlotPattern());
        int currGreenOtherRendering = getRenderingPatternValue(obj_Other_rendering_Pattern.getGreenIntensityPattern());
        int currRedOtherRendering = getRenderingPatternValue(obj_Other_rendering_Pattern.getRedIntensityPattern());
        int currMovAvgOtherRendering = getRenderingPatternValue(obj_Other_rendering_Pattern.getMovingAveragePattern());
        int currAberrationOtherRendering = getRenderingPatternValue(obj_Other_rendering_Pattern.getAberrationPattern());

        // old special params for SNP
        boolean currSNPCopyNumberCheck = oldSNPCopyNumberCheck;
        double currASCN_CGH_Threshold = oldASCN_CGH_Threshold;
        double currASCN_SNP_Threshold = oldASCN_SNP_Threshold;

        boolean currLOHCheck = oldLOHCheck;
        double currLOH_Threshold = oldLOH_Threshold;

        // Starts from the cached time and is replaced by the workspace value when one is stored. A
        // difference is checked only for copy-number or diploid mode.
        long oldManuallyPeakChangedTime_local = oldManuallyPeakChangedTime;

        // current state of plot specific properties

        final boolean currSNPCopyNumberCheckLocal = ((Boolean) ws.get(30586)).booleanValue();
        final boolean currLOHCheckLocal = ((Boolean) ws.get(30590)).booleanValue();

        final double currASCN_CGH_ThresholdLocal = ((Double) ws.get(30587)).doubleValue();
        final double currASCN_SNP_ThresholdLocal = ((Double) ws.get(30588)).doubleValue();
        final double currLOH_ThresholdLocal = ((Double) ws.get(30591)).doubleValue();

        Object tempChangedTime = ws.get(31772);
        if (tempChangedTime != null) {
            oldManuallyPeakChangedTime_local = ((Long) tempChangedTime).longValue();
        }

        String[] selectedArrayIds = null;
        String[] calibrationArrayIds = null;
        if (experiments != null) {
            selectedExptID = experiments.getSelectedExperimentId();
            if (selectedExptID != null) {
                // An unknown experiment id leaves both id arrays null. That is treated the same as
                // having no selection.
                Experiment experiment = experiments.getExperimentById(selectedExptID);
                if (experiment != null) {
                    MicroArrayInfo[] microArrayInfoArr = experiment.getSelectedArrays();
                    // An experiment with no selected arrays gives an empty array, not null. Going
                    // from none to empty therefore counts as a change.
                    selectedArrayIds = new String[microArrayInfoArr.length];
                    for (int i = 0; i < microArrayInfoArr.length; i++) {
                        selectedArrayIds[i] = microArrayInfoArr[i].getArray().getId();
                    }

                    // A design id stored in the workspace takes priority. Otherwise the
                    // experiment's first design is used, and with no designs the calibration ids
                    // stay null.
                    String targetDesignID = (String) ws.get(5);
                    if (targetDesignID == null) {
                        String[] designIds = experiment.getDesignIds();
                        if ((designIds != null) && (designIds.length > 0)) {
                            targetDesignID = designIds[0]; // get the 1st design
                        }
                    }
                    if (targetDesignID != null) {
                        MicroArrayInfo[] calibrationArrays = experiment.getCalibrationArraysForDesign(targetDesignID);
                        // An empty calibration list leaves the ids null, so "no calibration
                        // arrays" and "no design" look the same.
                        if ((calibrationArrays != null) && (calibrationArrays.length > 0)) {
                            calibrationArrayIds = new String[calibrationArrays.length];
                            for (int i = 0; i < calibrationArrays.length; i++) {
                                calibrationArrayIds[i] = calibrationArrays[i].getArray().getId();
                            }
                        }
                    }
                }
            }
        }
        boolean isExptSelected = false;

        // If experiments selected, check if color / channel name etc info
        // has been modified
        Hashtable currArrayTable = null;
        String whatChanged = "NONE";

        if ((ws.getExperiments() != null) && (ws.getSelectedExperiment() != null)) {
            currArrayTable = createHashTableFromArrayInfo(ws.getSelectedExperiment().getArrays());
            isExptSelected = true;
        }

        // Checked outside the else-if chain below, so it sets recreate even when a later branch
        // also matches.
        if ((isGreenPlotVisible != isGreenIntensityVisible_old)
                || (isRedPlotVisible != isRedIntensityVisible_old)) {
            isGreenIntensityVisible_old = isGreenPlotVisible;
            isRedIntensityVisible_old = isRedPlotVisible;
            recreate = true;
            whatChanged = "isGreenIntensityVisible or isRedIntensityVisible changed.";
        }
        // Main change chain. Only the first differing condition in this order sets whatChanged.
        // Later differences still go into the cached state through updateState() and are not
        // reported separately. Reordering branches changes only the logged reason, not the result.
        if (currApplyGLModeStatus != oldApplyGLModeStatus) {
            recreate = true;
            whatChanged = "isApplyGLModeActivated != oldApplyGLModeStatus";
        }
        // checking for preference for MA of methylation
        else if ((oldMovAvgCHIPCurrent != null)
                && (oldMovAvgCHIPCurrent.booleanValue() != oldMovAvgMethylation)) {
            whatChanged = "Moving average flag of Methylation is changed";
            oldMovAvgMethylation = oldMovAvgCHIPCurrent.booleanValue();
            recreate = true;
        }

        else if ((isExptSelected) && (oldMicroArrayInfoHashTable == null)) {
            recreate = true;
            whatChanged = "isExptSelected && oldMicroArrayInfoHashTable == null";
        } else if ((isExptSelected)
                && (isMicroArrayAttributesChanged(currArrayTable))) {
            whatChanged = "isExptSelected && isMicroArrayAttributesChanged(currArrayTable)";
            recreate = true;
        } else if (oldMaxLogFold != currMaxLogFold) {
            whatChanged = "oldMaxLogFold != currMaxLogFold";
            recreate = true;
        } else if (oldCentralizationFlag != currCentralizationFlag) {
            whatChanged = "oldCentralizationFlag != currCentralizationFlag";
            recreate = true;
        } else if (oldDiploidFlag != currDiploidFlag) {
            whatChanged = "oldDiploidFlag!= currDiploidFlag";
            recreate = true;
        } else if (oldFuzzyZeroFlag != currFuzzyZeroFlag) {
            whatChanged = "oldFuzzyZeroFlag != currFuzzyZeroFlag";
            recreate = true;
        } else if (oldScatterPlotCGHRenderingType != currScatterPlotCGHRendering) {
            whatChanged = "oldScatterPlotCGHRenderingType != currScatterPlotCGHRenderingType";
            recreate = true;
        } else if (oldScatterPlotCH3RenderingType != currScatterPlotCH3Rendering) {
            whatChanged = "oldScatterPlotCH3RenderingType != currScatterPlotCH3RenderingType";
            recreate = true;
        } else if (oldScatterPlotExpressionRenderingType != currScatterPlotExpressionRendering) {
            whatChanged = "oldScatterPlotExpressionRenderingType != currScatterPlotExpressionRenderingType";
            recreate = true;
        } else if (oldScatterPlotOtherRenderingType != currScatterPlotOtherRendering) {
            whatChanged = "oldScatterPlotOtherRenderingType != currScatterPlotOtherRenderingType";
            recreate = true;
        } else if (oldGreenCGHRenderingType != currGreenCGHRendering) {
            whatChanged = "oldGreenCGHRenderingType != currGreenCGHRenderingType";
            recreate = true;
        } else if (oldGreenExpressionRenderingType != currGreenExpressionRendering) {
            whatChanged = "oldGreenExpressionRenderingType != currGreenExpressionRenderingType";
            recreate = true;
        } else if (oldGreenOtherRenderingType != currGreenOtherRendering) {
            whatChanged = "oldGreenOtherRenderingType != currGreenOtherRenderingType";
            recreate = true;
        } else if (oldRedCGHRenderingType != currRedCGHRendering) {
            whatChanged = "oldGreenCGHRenderingType != currRedCGHRenderingType";
            recreate = true;
        } else if (oldRedExpressionRenderingType != currRedExpressionRendering) {
            whatChanged = "oldRedExpressionRenderingType != currRedExpressionRenderingType";
            recreate = true;
        } else if (oldRedOtherRenderingType != currRedOtherRendering) {
            whatChanged = "oldRedOtherRenderingType != currRedOtherRenderingType";
            recreate = true;
        } else if (oldMovAvgCGHRenderingType != currMovAvgRendering) {
            whatChanged = "oldMovAvgCGHRenderingType != currMovAvgCGHRenderingType";
            recreate = true;
        } else if (oldMovAvgCH3RenderingType != currMovAvgCH3Rendering) {
            whatChanged = "oldMovAvgCH3RenderingType != currMovAvgCH3RenderingType";
            recreate = true;
        } else if (oldMovAvgExpressionRenderingType != currMovAvgExpressionRendering) {
            whatChanged = "oldMovAvgExpressionRenderingType != currMovAvgExpressionRenderingType";
            recreate = true;
        } else if (oldMovAvgOtherRenderingType != currMovAvgOtherRendering) {
            whatChanged = "oldMovAvgOtherRenderingType != currMovAvgOtherRenderingType";
            recreate = true;
        } else if (oldAberrationCGHRenderingType != currAberrationRendering) {
            whatChanged = "oldAberrationCGHRenderingType != currAberrationCGHRenderingType";
            recreate = true;
        } else if (oldAberrationExpressionRenderingType != currAberrationExpressionRendering) {
            whatChanged = "oldAberrationExpressionRenderingType != currAberrationExpressionRenderingType";
            recreate = true;
        } else if (oldAberrationOtherRenderingType != currAberrationOtherRendering) {
            whatChanged = "oldAberrationOtherRenderingType != currAberrationOtherRenderingType";
            recreate = true;
        } else if (oldScatterPlotCHIPRenderingType != currScatterPlotCHIPRendering) {
            whatChanged = "oldScatterPlotCGHRenderingType != currScatterPlotCHIPRenderingType";
            recreate = true;
        } else if (oldGreenCHIPRenderingType != currGreenCHIPRendering) {
            whatChanged = "oldGreenCHIPRenderingType != currGreenCHIPRenderingType";
            recreate = true;
        } else if (oldRedCHIPRenderingType != currRedCHIPRendering) {
            whatChanged = "oldRedCHIPRenderingType != currRedCHIPRenderingType";
            recreate = true;
        } else if (oldScatterPlotCGH_SNPRenderingType != currScatterPlotCGH_SNPRendering) {
            whatChanged = "oldScatterPlotCGH_SNPRenderingType != currScatterPlotCGH_SNPRenderingType";
            recreate = true;
        } else if (oldGreenCGH_SNPRenderingType != currGreenCGH_SNPRendering) {
            whatChanged = "oldGreenCGH_SNPRenderingType != currGreenCGH_SNPRenderingType";
            recreate = true;
        } else if (oldRedCGH_SNPRenderingType != currRedCGH_SNPRendering) {
            whatChanged = "oldRedCGH_SNPRenderingType != currRedCGH_SNPRenderingType";
            recreate = true;
        } else if (oldMovAvgCGH_SNPRenderingType != currMovAvgCGH_SNPRendering) {
            whatChanged = "oldMovAvgCGH_SNPRenderingType != currMovAvgCGH_SNPRenderingType";
            recreate = true;
        } else if (oldAberrationCGH_SNPRenderingType != currAberrationCGH_SNPRendering) {
            whatChanged = "oldAberrationCGH_SNPRenderingType != currAberrationCGH_SNPRenderingType";
            recreate = true;
        } else if (oldAscnCGH_SNPRenderingType != currAscnCGH_SNPRendering) {
            whatChanged = "oldAscnCGH_SNPRenderingType != currAscnCGH_SNPRenderingType";
            recreate = true;
        } else if (oldLohCGH_SNPRenderingType != currLohCGH_SNPRendering) {
            whatChanged = "oldLohCGH_SNPRenderingType != currLohCGH_SNPRenderingType";
            recreate = true;
        }

        else if (oldCurrShowScatterInThisView != currShowScatterInThisView) {
            whatChanged = "oldCurrShowScatterInThisView != currShowScatterInThisView";
            recreate = true;
        } else if (oldCurrShowMAInThisView != currShowMAInThisView) {
            whatChanged = "oldCurrShowMAInThisView != currShowMAInThisView";
            recreate = true;
        }

        else if (oldCurrShowAbrThisView != currShowAbrThisView) {
            whatChanged = "oldCurrShowAbrThisView != currShowAbrThisView";
            recreate = true;
        }

        else if (oldCurrShowAbrLegendThisView != currShowAbrLegendThisView) {
            whatChanged = "oldCurrShowAbrLegendThisView != oldCurrShowAbrLegendThisView";
            recreate = true;
        }

        else if (oldCurrShowAscnThisView != currShowAscnThisView) {
            whatChanged = "oldCurrShowAscnThisView != currShowAscnThisView";
            recreate = true;
        }

        else if (oldCurrShowLohThisView != currShowLohThisView) {
            whatChanged = "oldCurrShowLohThisView != currShowlohThisView";
            recreate = true;
        } else if (oldCurrShowEventThisView != currShowEventThisView) {
            whatChanged = "oldCurrShowEventThisView != currShowEventThisView";
            recreate = true;
        } else if (oldCurrChipShowProbes != currChipShowProbes) {
            whatChanged = "oldCurrChipShowProbes  != currChipShowProbes";
            recreate = true;
        } else if (oldCurrChipShowConekLine != currChipShowConekLine) {
            whatChanged = "oldCurrChipShowConekLine != currChipShowConekLine";
            recreate = true;
        } else if (oldCurrShowLogratioErrorThisView != currShowLogratioErrorThisView) {
            whatChanged = "oldCurrShowLogratioErrorThisView != currShowLogratioErrorThisView";
            recreate = true;
        } else if (oldCurrShowPenetrancePlotInThisView != currShowPenetrancePlotInThisView) {
            whatChanged = "oldCurrShowPenetrancePlotInThisView != currShowPenetrancePlotInThisView";
            recreate = true;
        } else if (oldCurrShowCommonAberrationPlotInThisView != currShowCommonAberrationPlotInThisView) {
            whatChanged = "oldCurrShowCommonAberrationPlotInThisView != currShowCommonAberrationThisView";
            recreate = true;
        } else if (oldCommonAberrationNode != currCommonAberrationNode) {
            whatChanged = "oldCommonAberratioonNode != currCommonAberratioonNode";
            recreate = true;
        } else if (oldCurrShowCNVRInThisView != currShowCNVRInThisView) {
            whatChanged = "oldCurrShowCNVRPlotInThisView != currShowCNVRThisView";
            recreate = true;
        } else if (oldCNVRNode != currCNVRNode) {
            whatChanged = "oldCNVRNode != currCNVRNode";
            recreate = true;
        } else if (currScatterPlotToolTipVisible != oldScatterPlotToolTipVisible) {
            whatChanged = "oldScatterPlotToolTipVisible != currScatterPlotToolTipVisible";
            recreate = true;
        } else if ((isExptSelected)
                && ((oldSelectedExptID == null)
                || (!oldSelectedExptID.equals(selectedExptID)))) {
            recreate = true;
            whatChanged = "oldSelectedExptID == null || !oldSelectedExptID.equals(selectedExptID)";
        } else if ((!isExptSelected)
                && (oldSelectedExptID != null)) {
            recreate = true;
            whatChanged = "oldSelectedExptID != null && !isExptSelected";
        } else if ((oldChrName == null) || !oldChrName.equals(chrName)) {
            recreate = true;
            whatChanged = "oldChrName == null || !oldChrName.equals(chrName)";
        } else if ((oldBuildName == null) || !oldBuildName.equals(buildName)) {
            recreate = true;
            whatChanged = "oldBuildName == null || !oldBuildName.equals(buildName)";
        } else if ((oldFilterCounter == null)
                || (oldFilterCounter.intValue() != currFilterCounter.intValue())) {
            recreate = true;
            whatChanged = "oldFilterCounter == null || oldFilterCounter.intValue() != filterCounter.intValue()";
        } else if ((currNestCredit != null) && (oldNestCredit != null)
                && (currNestCredit.intValue() != oldNestCredit.intValue())) {
            recreate = true;
            whatChanged = "currNestCredit!=null && oldNestCredit!=null && currNestCredit.intValue()== oldNestCredit";
        } else if ((currHMMNoOfStates != null) && (oldHMMNoOfStates != null)
                && (currHMMNoOfStates.intValue() != oldHMMNoOfStates.intValue())) {
            recreate = true;
            whatChanged = "currHMMNoOfStates!=null && oldHMMNoOfStates!=null && currHMMNoOfStates.intValue()!= oldHMMNoOfStates.intValue()";
        } else if ((currHMMFDRQ != null) && (oldHMMFDRQ != null)
                && (currHMMFDRQ.floatValue() != oldHMMFDRQ.floatValue())) {
            recreate = true;
            whatChanged = "currHMMFDRQ!=null && oldHMMFDRQ!=null && currHMMFDRQ.floatValue()!= oldHMMFDRQ.floatValue()";
        } else if ((getHeight() != 0)
                && (oldHeight != getHeight())) {
            recreate = true;
            whatChanged = "getHeight() != 0 && oldHeight != getHeight()";
        } else if ((getWidth() != 0)
                && (oldWidth != getWidth())) {
            recreate = true;
            whatChanged = "getWidth() != 0 && oldWidth != getWidth()";
        } else if (oldShowScatter != currGreenIntensityVisible) {
            recreate = true;
            whatChanged = "oldShowScatter != currShowScatter";
        } else if (oldShowIntensity != currRedIntensityVisible) {
            recreate = true;
            whatChanged = "oldShowIntensity != currShowIntensity";
        } else if (oldShowMA != currShowMA) {
            recreate = true;
            whatChanged = "oldShowMA != currShowMA";
        } else if (oldShowAbr != currShowAbr) {
            recreate = true;
            whatChanged = "oldShowAbr != currShowAbr";
        } else if (oldShowEvent != currShowEvent) {
            recreate = true;
            whatChanged = "oldShowEvent!=currShowEvent";
        } else if (oldShowChIPProbes != currShowChIPProbes) {
            recreate = true;
            whatChanged = "oldShowChIPProbes != currShowChIPProbes";
        } else if (oldShowChIPConekLine != currShowChIPConekLine) {
            recreate = true;
            whatChanged = "oldShowChIPConekLine != currShowChIPConekLine";
            // CGH+Expression ChIP Params Changed
        } else if (oldChIPParamsChanged != currChipParamsChanged) {
            recreate = true;
            whatChanged = "oldChIPParamsChanged != currChIPParamsChanged";

        } else if (oldNestingFlag != currNestingFlag) {
            recreate = true;
            whatChanged = "oldNestingFlag != currNestingFlag";
        } else if (oldAnnotationTrack != currAnnotationTrack) {
            recreate = true;
            whatChanged = "oldAnnotationTrack != currAnnotationTrack";
        } else if (oldOverLaidTracks != currOverLaidTracks) {
            recreate = true;
            whatChanged = "oldOverLaidTracks != currOverLaidTracks";
        } else if (oldPointSize != currentPointSize) {
            recreate = true;
            whatChanged = "oldPointSize != currentPointSize";
        }
        else if ((oldSourceType == null)
                || (!oldSourceType.toString().equals(currentSourceType.toString()))) {
            recreate = true;
            whatChanged = "oldSourceType == null || !oldSourceType.toString().equals(currentSourceType.toString())";
        } else if (!oldMVWinSize.equals(currMVWinSize)) {
            recreate = true;
            whatChanged = "!oldMVWinSize.equals(currMVWinSize)";
        } else if (!oldMVAlgo.equals(currMVAlgo)) {
            recreate = true;
            whatChanged = "!oldMVAlgo.equals(currMVAlgo)";
        } else if (oldMVLineWidth != currMVLineWidth) {
            recreate = true;
            whatChanged = "oldMVLineWidth != currMVLineWidth";
        } else if ((oldStaticType == null)
                || (!oldStaticType.equals(currStaticType))) {
            recreate = true;
            whatChanged = "oldStaticType == null || !oldStaticType.equals(currStaticType)";
        } else if (oldZThreshold != zThreshold) {
            recreate = true;
            whatChanged = "oldZThreshold != zThreshold";
        } else if (oldInterArray != currInterArray) {
            recreate = true;
            whatChanged = "oldInterArray != currInterArray";
        } else if (oldIntraArray != currIntraArray) {
            recreate = true;
            whatChanged = "oldIntraArray != currIntraArray";
        } else if ((selectedArrayIds == null)
                && (oldSelectedArrayIds != null)) {
            recreate = true;
            whatChanged = "selectedArrayIds == null && oldSelectedArrayIds != null";
        } else if ((selectedArrayIds != null)
                && (oldSelectedArrayIds == null)) {
            recreate = true;
            whatChanged = "selectedArrayIds != null && oldSelectedArrayIds == null";
        } else if ((selectedArrayIds != null)
                && (oldSelectedArrayIds != null)) {
            if (selectedArrayIds.length != oldSelectedArrayIds.length) {
                recreate = true;
                whatChanged = "selectedArrayIds.length != oldSelectedArrayIds.length";
            } else {
                for (int i = 0; i < selectedArrayIds.length; i++) {
                    if (!selectedArrayIds[i].equals(oldSelectedArrayIds[i])) {
                        recreate = true;
                        whatChanged = "selectedArrayIds[i] != oldSelectedArrayIds[i] ("
                                + selectedArrayIds[i]
                                + "!="
                                + oldSelectedArrayIds[i] + ")";
                    }
                }
            }
        }
        // Calibration comparison runs as its own chain, so it can set recreate even after the main
        // chain matched. The custom-data flag at its end is only compared when both calibration
        // lists are null.
        if ((calibrationArrayIds == null)
                && (oldCalibrationArrayIds != null)) {
            recreate = true;
            whatChanged = "calibrationArrayIds == null && oldCalibrationArrayIds != null";
        } else if ((calibrationArrayIds != null)
                && (oldCalibrationArrayIds == null)) {
            recreate = true;
            whatChanged = "calibrationArrayIds != null && oldCalibrationArrayIds == null";
        } else if ((calibrationArrayIds != null)
                && (oldCalibrationArrayIds != null)) {
            if (calibrationArrayIds.length != oldCalibrationArrayIds.length) {
                recreate = true;
                whatChanged = "calibrationArrayIds.length != oldCalibrationArrayIds.length";
            } else {
                for (int i = 0; i < calibrationArrayIds.length; i++) {
                    if (!calibrationArrayIds[i]
                            .equals(oldCalibrationArrayIds[i])) {
                        recreate = true;
                        whatChanged = "calibrationArrayIds[i] != oldCalibrationArrayIds[i]";
                    }
                }
            }
        } else if (oldDrawCustomDataStatus != currDrawDataStatus) {
            recreate = true;
            whatChanged = "oldDrawCustomDataStatus != currDrawDataStatus";
        }

        // TrackColor
        Hashtable currVisibleTrackColour = null;
        Tracks tracks = ws.getTracks();
        ArrayList allVisibleTrackNamesList = null;
        if (tracks != null) {
            allVisibleTrackNamesList = tracks.getAllVisibleTrackNamesList();
            if ((allVisibleTrackNamesList != null) &&
                    (allVisibleTrackNamesList.size() > 0)) {
                currVisibleTrackColour = new Hashtable();
                Track tempTrack;
                // Each listed name must resolve to a track, or getId() throws
                // NullPointerException.
                for (int i = 0; i < allVisibleTrackNamesList.size(); i++) {
                    tempTrack = tracks.getTrack((String) allVisibleTrackNamesList.get(i));
                    currVisibleTrackColour.put(tempTrack.getId(), tempTrack.getColor().getRGB());
                }
            }
        }
        // While the penetrance plot is shown, every call returns true, and the fence and
        // track-colour checks are skipped.
        if (currShowPenetrancePlotInThisView) {
            recreate = true;
            whatChanged = "currShowPenetrancePlotInThisView$";
        } else if (((oldFenceTrackId == null) && (currFenceTrackId != null))
                    || ((oldFenceTrackId != null) && (!oldFenceTrackId
                    .equals(currFenceTrackId)))) {
            recreate = true;
            whatChanged = "fenceUpdated$";
        }

        // For Fence include/exclude check
        else if (oldIsIncludeFlag != newIsIncludeFlag) {
            recreate = true;
            whatChanged = "fenceUpdated$ include exclude cahnged";
        } else if ((allVisibleTrackNamesList != null) &&
                (allVisibleTrackNamesList.size() > 0) && isVisibleTrackColorChanged(currVisibleTrackColour)) {
            recreate = true;
            whatChanged = "track color changed";
        } else if (oldSNPCopyNumberCheck != currSNPCopyNumberCheckLocal) {// SNP
            recreate = true;
            whatChanged = "oldSNPCopyNumberCheck != currSNPCopyNumberCheck";
        } else if (oldLOHCheck != currLOHCheckLocal) {// SNP
            recreate = true;
            whatChanged = "oldLOHCheck != currLOHCheck";
        }
        // Threshold changes matter only while copy-number checking is on. The LOH threshold
        // additionally requires LOH checking.
        if (currSNPCopyNumberCheckLocal) {
            if (currASCN_CGH_ThresholdLocal != oldASCN_CGH_Threshold) {// SNP
                recreate = true;
                whatChanged = "oldASCN_CGH_Threshold != currASCN_CGH_Threshold";
            }
            if (currASCN_SNP_ThresholdLocal != oldASCN_CGH_Threshold) {// SNP
                recreate = true;
                whatChanged = "oldASCN_CGH_Threshold != currASCN_SNP_Threshold";
            }
            if (currLOHCheckLocal) {
                if (currLOH_ThresholdLocal != oldLOH_Threshold) {
                    recreate = true;
                    whatChanged = "oldLOH_Threshold != currLOH_Threshold";
                }
            }
        }
        // A manual peak change matters only in copy-number or diploid mode. Otherwise the new time
        // is still cached by updateState() and is not reported later.
        if (currSNPCopyNumberCheckLocal || currDiploidFlag) {
            if (oldManuallyPeakChangedTime_local != oldManuallyPeakChangedTime) {
                recreate = true;
                whatChanged = "oldManuallyPeakChangedTime != manuallyPeakChangedTime";
            }
        }

        // update old state

        updateState(selectedExptID, currMaxLogFold, currCentralizationFlag,
                currFuzzyZeroFlag, currGreenIntensityVisible,
                currRedIntensityVisible, currentPointSize, currShowMA,
                currShowAbr, currShowEvent, currShowChIPProbes,
                currShowChIPConekLine, currChipParamsChanged, currAnnotationTrack,
                currOverLaidTracks, currentSourceType, currMVWinSize,
                currMVAlgo, currMVLineWidth, zThreshold, currStaticType,
                currInterArray, currIntraArray, currFilterCounter,
                currDrawDataStatus, currApplyGLModeStatus, currFenceTrackId,
                currShowScatterInThisView, currShowMAInThisView,
                currShowAbrThisView, currShowAbrLegendThisView,
                currShowAscnThisView, currShowLohThisView,
                currShowEventThisView, currChipShowProbes,
                currChipShowConekLine, currShowLogratioErrorThisView,
                currShowPenetrancePlotInThisView,
                currShowCommonAberrationPlotInThisView, currShowCNVRInThisView,
                currScatterPlotToolTipVisible, currCommonAberrationNode,
                currCNVRNode, currScatterPlotCGHRendering,
                currGreenCGHRendering, currRedCGHRendering,
                currMovAvgRendering, currAberrationRendering,
                currScatterPlotExpressionRendering,
                currGreenExpressionRendering, currRedExpressionRendering,
                currMovAvgExpressionRendering, currAberrationExpressionRendering,
                currScatterPlotOtherRendering, currRedOtherRendering,
                currGreenOtherRendering, currMovAvgOtherRendering,
                currAberrationOtherRendering, currScatterPlotCHIPRendering,
                currGreenCHIPRendering, currRedCHIPRendering,
                selectedArrayIds, calibrationArrayIds, currArrayTable,
                currScatterPlotCH3Rendering, currMovAvgCH3Rendering,
                currNestingFlag, currNestCredit, currHMMNoOfStates,
                currHMMFDRQ, currVisibleTrackColour, currScatterPlotCGH_SNPRendering,
                currGreenCGH_SNPRendering, currRedCGH_SNPRendering,
                currMovAvgCGH_SNPRendering, currAberrationCGH_SNPRendering,
                currAscnCGH_SNPRendering, currLohCGH_SNPRendering,
                currSNPCopyNumberCheckLocal, currLOHCheckLocal,
                currASCN_CGH_ThresholdLocal, currASCN_SNP_ThresholdLocal,
                currLOH_ThresholdLocal, currDiploidFlag,
                oldManuallyPeakChangedTime_local);



        // whatChanged keeps the last reason assigned. A later check can overwrite an earlier one
        // within the same call.
        if (recreate) {
            objLogger.debug("#recreateImage() returns: [true] Reason: "
                    + whatChanged);
        }

        return recreate;
    }

}
