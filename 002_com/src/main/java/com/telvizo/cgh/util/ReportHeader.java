/*
 * Builds ordered label-to-value maps that describe a CGH analysis for report headers and the
 * analysis settings page. There are two sources. getHeaderMap reads the live
 * ExperimentalConditionCGH and passes one LinkedHashMap through a chain of section helpers, each
 * of which appends its rows. getAnalysisSettings instead parses the status strings stored in a
 * RecordAnalysisSettings. The genomic region helpers find the post-aberration filter from the
 * records of an open stacked or single-cell view, or from workflow parameters, and format its
 * regions and conditions as text. State is shared through the WorkSpace singleton (filters,
 * current condition, current record id), and the map's insertion order is the order in which rows
 * are displayed.
 */
package com.telvizo.cgh.util;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.ExperimentalConditionCGH;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.dal.entity.RecordAnalysisFilterDetails;
import com.telvizo.cgh.dal.entity.RecordAnalysisSettings;
import com.telvizo.cgh.dal.entity.RecordNormalization;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.stacked.singlecell.SingleCellTriage;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * Every method is static and the only field is the logger. Callers therefore share data only
 * through the maps they pass in and through the WorkSpace singleton.
 */
public class ReportHeader {

    /**
     * A failed parse of the algorithm type is logged at fatal level. Failures while formatting
     * genomic regions, conditions or metric sets are logged at error level and replaced by a
     * fallback value.
     */
    private static Logger objLogger =
            Logger.getLogger(ReportHeader.class.getName());

    /**
     * Fills a label-to-value map with the settings of a CGH experimental condition, in report
     * order. A null map starts a fresh one; a non-null map is extended in place and returned.
     * Because LinkedHashMap keeps the position of a key's first insertion, writing a label that is
     * already present changes only its value and not its place in the header.
     */
    public static LinkedHashMap<String, String> getHeaderMap(
            boolean snpFlag,
            LinkedHashMap<String, String> headerMap,
            ExperimentalConditionCGH cghValue) {
        // Only a newly created map receives the unreleased-build tag, and it becomes the first
        // row; a map supplied by the caller is left without it.
        if (headerMap == null) {
            headerMap = new LinkedHashMap<String, String>();
            if (CGHUtil.isNotaReleasedVersion()) {
                // Not a released build
                headerMap.put(CGHMessages.getMessage(
                        32213), CGHMessages
                        .getMessage(
                                6205));
            }
        }
        // GENOME BUILD
        WorkSpace workSpace = WorkSpace.getInstance();
        ExperimentalConditionCGH cgh;
        // An explicit condition takes priority. Otherwise the workspace's current experimental
        // condition is cast to the CGH type, which assumes the workspace holds a CGH condition.
        if (cghValue == null) {
            cgh = (ExperimentalConditionCGH) workSpace.
                    getExperimentalCondition();
        } else {
            cgh = cghValue;
        }
        // The order of the calls below fixes the row order of the finished header: genome build,
        // algorithm, GC correction, centralization, diploid centralization, SNP, replicates, the
        // filters, and finally genomic boundary. Moving a call moves its rows.
        getGenomeBuildHeaderValue(cgh, headerMap);
        // ALGORITHM
        getAberrationAlgorithmHeaderValue(cgh, headerMap);

        // GC CORRECTION
        getGCCorrectionHeaderValue(cgh, headerMap);

        // CENTRALIZATION
        getCentralizationHeaderValue(cgh, headerMap);

        // DIPLOID PEAK CENTRALIZATION
        getDipolidCentralizationHeaderValue(cgh, headerMap);

        // SNP Parameters(ascn and LOH)
        if (snpFlag) {
            // SNP rows are built in their own map and copied key by key. This keeps their internal
            // order (copy number, ploidy score, LOH) when they are merged between the diploid
            // centralization and replicate rows.
            Map<String, String> snpHeaderMap = getSNPHeaderMap(cgh);

            Set<String> keys = snpHeaderMap.keySet();
            for (String key : keys) {
                headerMap.put(key, snpHeaderMap.get(key));
            }
        }

        // INTRA ARRAY REPLICATES
        getIntraArrayHeaderValue(cgh, headerMap);

        // ARRAY FILTER
        getArrayFilterHeaderValue(cgh, headerMap);

        // METRIC SET FILTER
        getMetricSetFilterHeaderValue(cgh, headerMap);

        // Post ABERRATION FILTER
        getAberrationFilterHeaderValue(cgh, headerMap);

        // FEATURE FILTER
        getFeatureFilterHeaderValue(cgh, headerMap);

        // DESIGN FILTER
        getDesignFilterHeaderValue(cgh, headerMap);

        // The LOH filter row uses the same flag as the SNP section, so a header built without SNP
        // data has no LOH filter row.
        if (snpFlag) {
            // Post LOH FILTER
            getLOHFilterHeaderValue(cgh, headerMap);
        }
        // Show Filters in Analysis Setting
        if (!workSpace.isShowFiltersInAnalysisSetting()) {
            // Once the filter rows are in the map, the workspace switch for showing filters is
            // turned on. The check means it is written only when it is currently off, and nothing
            // in this class turns it back off.
            workSpace.setShowFiltersInAnalysisSetting(true);
        }
        // Genomic Boundary
        getGenomicBoundaryHeaderValue(cgh, headerMap);

        // When the caller passed a map, this is that same map object with the new rows added.
        return headerMap;
    }

    /**
     * Returns a map containing the analysis setting string values
     *
     * @param snpFlag add snp related analysis setting if true
     * @return the analysis setting map
     */
    public static LinkedHashMap<String, String> getHeaderMap(
            boolean snpFlag) {
        // Passes no starting map and no explicit condition. The result is therefore a new map
        // built from the workspace's current condition.
        return getHeaderMap(snpFlag, null, null);
    }

    /**
     * Returns the SNP copy number, ploidy score and LOH header values
     *
     * @param cgh ExperimentalConditionCGH
     * @return the SNP header map
     */
    public static LinkedHashMap<String, String> getSNPHeaderMap(
            ExperimentalConditionCGH cgh) {
        // A new map is made on each call. A null condition returns it empty, so the caller's merge
        // loop adds nothing.
        LinkedHashMap<String, String> snpHeaderMap = new LinkedHashMap<String, String>();
        if (cgh != null) {
            cgh.getAscnManuallyReassignFlag();

            // ASCN flag
            Boolean ascnFlag = cgh.getAscnFlag();
            // A null flag counts as off, so only an explicit TRUE adds ON and the threshold row.
            // The threshold becomes text by string concatenation, so a null threshold is written
            // as "null".
            if ((ascnFlag != null) && ascnFlag.booleanValue()) {
                // TAT enable
                snpHeaderMap.put(
                        CGHMessages.getMessage(
                                31629),
                        "ON");
                snpHeaderMap.put(
                        CGHMessages.getMessage(
                                31673),
                        "" + cgh.getAscnSNPThreshold());
            } else {
                // TAT disable
                snpHeaderMap.put(
                        CGHMessages.getMessage(
                                31629),
                        "OFF");
            }

            // Ploidy Score
            if (CytoUtil.isCalculatePloidyScoresEnabled()) {
                // The ploidy status comes from the current workflow's parameter, not from the
                // condition. Boolean.parseBoolean gives true only for "true" in any letter case,
                // so a null or any other text produces OFF.
                String ploidyScoreChoice =
                        CGHUtil.getParameterValueofCurrentWorkflow(
                                "CALCULATE_PLOIDY_SCORE");
                boolean isPloidyScoreChoice = Boolean.parseBoolean(
                        ploidyScoreChoice);
                String ploidyScoreStatus = isPloidyScoreChoice ? "ON" : "OFF";
                // add the ploidy score status to header map
                snpHeaderMap.put(CGHMessages.getMessage(
                                    CYTOMessageKeys.CALCULATE_PLOIDY_SCORE),
                        ploidyScoreStatus);
            }

            // LOH flag
            Boolean lohFlag = cgh.getLohFlag();
            // Same pattern as the copy-number flag. A null LOH flag writes OFF with no threshold
            // row, while TRUE also adds the LOH threshold.
            if ((lohFlag != null) && lohFlag.booleanValue()) {
                // ALOH ON
                snpHeaderMap.put(CGHMessages.getMessage(
                                    31628),
                        "ON");
                snpHeaderMap.put(CGHMessages.getMessage(
                                    31675),
                        "" + cgh.getLohThreshold());
            } else {
                // ALOH OFF
                snpHeaderMap.put(CGHMessages.getMessage(
                                    31628),
                        "OFF");
            }
        }

        // The map holds zero to five rows: copy number (with or without its threshold), ploidy
        // score only when that feature is enabled, and LOH (with or without its threshold).
        return snpHeaderMap;
    }

    /**
     * Adds the Aberration Algorithm header value
     *
     * @param cgh ExperimentalConditionCGH
     * @param reportFooter LinkedHashMap
     */
    public static void getAberrationAlgorithmHeaderValue(
            ExperimentalConditionCGH cgh,
            LinkedHashMap<String, String> reportFooter) {
        // Marks a failed parse of the algorithm type. When set, the lookup of a name by index is
        // skipped and the fallback label fetched just below stays in place.
        boolean notSet = false;
        // Algorithm Type
        if (cgh != null && (reportFooter != null)) {
            // When aberration detection is off, nothing at all is added, so the header then has no
            // algorithm rows.
            if (cgh.isAberrationFlag()) {
                String algorithmTypeVal =
                        CGHMessages.getMessage(6241);
                // The algorithm type is kept as a numeric string. It serves both as an index into
                // a localized list of names and as the value the parameter branches below compare
                // against.
                String algorithmType = cgh.getAberrationType();
                int index = 0;
                if (algorithmType != null) {
                    try {
                        // For example, a type of "3" gives index 3, which selects the fourth name
                        // in the list.
                        index = Integer.parseInt(algorithmType);
                    } catch (NumberFormatException exc) {
                        // A non-numeric type is replaced with "2". The branches below then print
                        // that type's threshold and fuzzy-zero rows, while the label stays the
                        // fallback text.
                        objLogger.fatal(exc);
                        // something wrong in the algorithmType
                        notSet = true;
                        // set default algorithmType
                        algorithmType = "2";
                        algorithmTypeVal =
                                CGHMessages.getMessage(
                                        6241);
                    }
                }
                if (!notSet) {
                    // The names come from one comma-separated localized message. For a list
                    // "A,B,C" and type "1", the label is "B". If that message is null or empty,
                    // the fallback label is kept. A numeric type must be smaller than the number
                    // of names in the list.
                    ArrayList<String> algorithmTypes = new ArrayList<String>();
                    String types =
                            CGHMessages.getMessage(
                                    5006);
                    if ((types != null) && (!types.equals(""))) {
                        StringTokenizer strtokAlgorithm = new StringTokenizer(
                                types, ",");
                        while (strtokAlgorithm.hasMoreTokens()) {
                            algorithmTypes.add(strtokAlgorithm
                                    .nextToken());
                        }
                        algorithmTypeVal = algorithmTypes.get(index).toString();
                    }
                }
                // algorithm
                reportFooter.put(CGHMessages.getMessage(
                                    6195),
                        algorithmTypeVal);

                // Type "4" reports the values of getFdrq and getNoOfStates instead of the
                // aberration threshold. Every other type, including a null type, reports the
                // threshold.
                if ("4".equalsIgnoreCase(algorithmType)) {
                    reportFooter.put(
                            CGHMessages.getMessage(
                                    31084),
                            "" + cgh.getFdrq());
                    // #of states
                    reportFooter.put(
                            CGHMessages.getMessage(
                                    31085),
                            "" + cgh.getNoOfStates());
                } else {
                    // aberration thresh
                    reportFooter.put(
                            CGHMessages.getMessage(
                                    6198),
                            "" + cgh.getAberrationThresh());
                }
                // The window size row is added for type "0" only.
                if ("0".equalsIgnoreCase(algorithmType)) {
                    //window size
                    reportFooter.put(CGHMessages.getMessage(
                                        6208),
                            "" + cgh.getWindowSize());
                }
                // The fuzzy-zero row is written only for types "1" and "2", which includes the "2"
                // substituted after a failed parse. A null flag there counts as OFF.
                if ("1".equalsIgnoreCase(algorithmType) || "2".equalsIgnoreCase(algorithmType)) {
                    Boolean fuzzyZero = cgh.isFuzzyZeroFlag();
                    if (fuzzyZero != null && fuzzyZero) {
                        // fuzzy zero median
                        reportFooter.put(
                                CGHMessages.getMessage(
                                        21389),
                                "ON");
                    } else {
                        // fuzzy zero median
                        reportFooter.put(
                                CGHMessages.getMessage(
                                        21389),
                                "OFF");
                    }
                }
            }
        }
    }

    /**
     * Adds the Intra Array header value
     *
     * @param cgh ExperimentalConditionCGH
     * @param reportFooter LinkedHashMap
     */
    public static void getIntraArrayHeaderValue(
            ExperimentalConditionCGH cgh,
            LinkedHashMap<String, String> reportFooter) {
        // Writes exactly one row under a combined label of the form "label (qualifier)", either ON
        // or OFF. A null flag counts as OFF.
        if (cgh != null && (reportFooter != null)) {
            // Intra Arrays
            Boolean intraArraysFlag = cgh.isIntraArrayFlag();
            if (intraArraysFlag != null && intraArraysFlag) {
                reportFooter
                        .put(CGHMessages.getMessage(
                                     6070) + " (" +
                                     CGHMessages.getMessage(
                                             6133) +
                                     ")",
                                "ON");
            } else {
                // Intra Arrays OFF
                reportFooter
                        .put(CGHMessages.getMessage(
                                     6070) + " (" +
                                     CGHMessages.getMessage(
                                             6133) +
                                     ")",
                                "OFF");
            }
        }
    }

    /**
     * Adds the Inter Array header value
     *
     * @param cgh ExperimentalConditionCGH
     * @param reportFooter LinkedHashMap
     */
    public static void getInterArrayHeaderValue(
            ExperimentalConditionCGH cgh,
            LinkedHashMap<String, String> reportFooter) {
        // Uses the same combined-label layout as the intra-array row but with the inter-array
        // qualifier. When the flag is on, a second row holds the inter-array attribute's text
        // followed by a newline, so the attribute must be non-null in that case.
        if (cgh != null && (reportFooter != null)) {
            // Inter Arrays
            Boolean interArraysFlag = cgh.isInterArrayFlag();
            if (interArraysFlag != null && interArraysFlag) {
                reportFooter
                        .put(CGHMessages.getMessage(
                                     6070) + " (" +
                                     CGHMessages.getMessage(
                                             6132) +
                                     ")",
                                "ON");
                reportFooter
                        .put(CGHMessages.getMessage(
                                             6132) +
                                     " " +
                                     CGHMessages.getMessage(
                                            6124),
                                cgh.getInterArrayAttribute().toString() + "\n");
            } else {
                // Inter Arrays OFF
                reportFooter
                        .put(CGHMessages.getMessage(
                                     6070) + " (" +
                                     CGHMessages.getMessage(
                                             6132) +
                                     ")",
                                "OFF");
            }
        }
    }

    public static void getGenomeBuildHeaderValue(
            ExperimentalConditionCGH cgh,
            LinkedHashMap<String, String> reportFooter) {
        // Stores the genome build exactly as the condition returns it; LinkedHashMap accepts a
        // null value.
        if (cgh != null && (reportFooter != null)) {
            // Genome Build
            reportFooter.put(CGHMessages.getMessage(
            		6115),
            		cgh.getGenomeBuild());
        }
    }

    public static void getGCCorrectionHeaderValue(
            ExperimentalConditionCGH cgh,
            LinkedHashMap<String, String> reportFooter) {
        if (cgh != null && (reportFooter != null)) {
            // GC CORRECTION
            Boolean gcCorrection =
                    cgh.getGcCorrectionFlag();
            // A null flag counts as off. When the flag is on, the window size must be non-null
            // because its toString is called directly.
            if ((gcCorrection != null) && ((Boolean) gcCorrection.booleanValue())) {
                reportFooter
                        .put(CGHMessages.getMessage(
                                     31633),
                                "ON");
                // GC correction window size is prefixed with the GC correction label so it is kept
                // apart from the window size entry of the aberration algorithm.
                reportFooter
                        .put(CGHMessages.getMessage(
                                     31633) +
                                     " "
                                     + CGHMessages.getMessage(
                                     6208),
                                cgh.getGcCorrectionWinSize().toString());
            } else {
                // GC CORRECTION OFF
                reportFooter
                        .put(CGHMessages.getMessage(
                                     31633),
                                "OFF");
            }
        }
    }

    public static void getCentralizationHeaderValue(
            ExperimentalConditionCGH cgh,
            LinkedHashMap<String, String> reportFooter) {
        if (cgh != null && (reportFooter != null)) {
            // Centralization
            Boolean centralization =
                    cgh.isCentralizationFlag();
            // When the flag is on, three rows are written: the flag, then bin size and threshold,
            // each under a label that starts with the centralization label. The prefix keeps these
            // keys distinct from the algorithm's own threshold row. When the flag is off, only the
            // flag row is written.
            if (centralization != null &&
                    ((Boolean) centralization.booleanValue())) {
                // Centralization Flag
                reportFooter
                        .put(CGHMessages.getMessage(
                                     12501),
                                "ON");
                // Centralization Bin Size
                reportFooter
                        .put(CGHMessages.getMessage(
                                     12501) +
                                     " "
                                     + CGHMessages.getMessage(
                                             21352),
                                "" + cgh.getCentralizationBinSize());
                // Centralization Threshold
                reportFooter
                        .put(CGHMessages.getMessage(
                                     12501) +
                                     " "
                                     + CGHMessages.getMessage(
                                             6198),
                                "" + cgh.getCentralizationThresh());
            } else {
                // Centralization OFF
                reportFooter
                        .put(CGHMessages.getMessage(
                                     12501),
                                "OFF");
            }
        }
    }

    public static void getDipolidCentralizationHeaderValue(
            ExperimentalConditionCGH cgh,
            LinkedHashMap<String, String> reportFooter) {
        if (cgh != null && (reportFooter != null)) {
            // Diploid Peak Centralization flag
            Boolean diploidCentralization = cgh.isDiploidCentralizeFlag();
            // Writes one row, ON only for an explicit TRUE. A null flag gives OFF.
            if ((diploidCentralization != null) && ((Boolean) diploidCentralization
                    .booleanValue())) {
                // diploid centralization on
                reportFooter
                        .put(CGHMessages.getMessage(
                                             31892),
                                "ON");
            } else {
                // diploid centralization OFF
                reportFooter
                        .put(CGHMessages.getMessage(
                                             31892),
                                "OFF");
            }
        }
    }

    /**
     * Adds the aberration filter header value
     *
     * @param cgh ExperimentalConditionCGH
     * @param reportFooter LinkedHashMap
     */
    public static void getAberrationFilterHeaderValue(
            ExperimentalConditionCGH cgh,
            LinkedHashMap<String, String> reportFooter) {
        // The filter is resolved by id in the workspace filter list. A name row is written only
        // when the filter is found: its label is built from a pattern filled with the aberration
        // label, and an info row follows. If the flag is off, or the id matches no filter, only
        // the info row is written, as "NONE".
        if (cgh != null && (reportFooter != null)) {
            WorkSpace workSpace = WorkSpace.getInstance();
            // ABERRATION Filter Flag Value
            Boolean aberrationFilterFlag = cgh.getAbrFilterFlag();
            if (aberrationFilterFlag != null && aberrationFilterFlag) {
                // ABERRATION Filter Id
                String aberrationFilterId = cgh.getAbrFilterId();
                Filter aberrationFilter = workSpace.getFilters().
                        getFilterById(aberrationFilterId);
                if (aberrationFilter != null) {
                    reportFooter.put(
                            CGHMessages.getPattern(
                                    CYTOMessageKeys.POST_ABERRATION_LOH_FILTER_NAME,
                                    new Object[]{CGHMessages.getMessage(
                                            6035)}),
                            aberrationFilter.getName());
                    reportFooter.put(
                            CGHMessages.getMessage(
                                    5132),
                            aberrationFilter.getFilterInfo());
                } else {
                    reportFooter.put(
                            CGHMessages.getMessage(
                                    5132),
                            "NONE");
                }
            } else {
                reportFooter.put(
                        CGHMessages.getMessage(
                                5132),
                        "NONE");
            }
        }
    }

    /**
     * Adds the array filter header value
     *
     * @param cgh ExperimentalConditionCGH
     * @param reportFooter LinkedHashMap
     */
    public static void getArrayFilterHeaderValue(
            ExperimentalConditionCGH cgh,
            LinkedHashMap<String, String> reportFooter) {
        // Same resolution as the aberration filter, but only the filter's info text is written,
        // with no name row. A flag that is off or an id that is not found gives "NONE".
        if (cgh != null && (reportFooter != null)) {
            WorkSpace workSpace = WorkSpace.getInstance();
            Boolean arrayFilterFlag = cgh.getArrayFilterFlag();
            if (arrayFilterFlag != null && arrayFilterFlag) {
                String arrayFilterId = cgh.getArrayFilterId();

                Filter arrayFilter = workSpace.getFilters().getFilterById(arrayFilterId);
                if (arrayFilter != null) {
                    reportFooter.put(
                            CGHMessages.getMessage(
                                    5100),
                            arrayFilter.getFilterInfo());
                } else {
                    reportFooter.put(
                            CGHMessages.getMessage(
                                    5100),
                            "NONE");
                }
            } else {
                reportFooter.put(
                        CGHMessages.getMessage(
                                5100),
                        "NONE");
            }
        }
    }

    /**
     * Adds the feature filter header value
     *
     * @param cgh ExperimentalConditionCGH
     * @param reportFooter LinkedHashMap
     */
    public static void getFeatureFilterHeaderValue(
            ExperimentalConditionCGH cgh,
            LinkedHashMap<String, String> reportFooter) {
        if (cgh != null && (reportFooter != null)) {
            WorkSpace workSpace = WorkSpace.getInstance();

            Boolean featureFilterFlag = cgh.getFeatureFilterFlag();
            // Same flag, id and lookup pattern as the array filter. A flag that is off, or an id
            // that matches no workspace filter, gives "NONE".
            if (featureFilterFlag != null && featureFilterFlag) {
                String featureFilterId = cgh.getFeatureFilterId();

                Filter featureFilter = workSpace.getFilters().getFilterById(
                        featureFilterId);
                if (featureFilter != null) {
                    reportFooter.put(
                            CGHMessages.getMessage(
                                    6107),
                            featureFilter.getFilterInfo());
                } else {
                    reportFooter.put(
                            CGHMessages.getMessage(
                                    6107),
                            "NONE");
                }
            } else {
                reportFooter.put(
                        CGHMessages.getMessage(
                                6107),
                        "NONE");
            }
        }
    }

    /**
     * Adds the design filter header value
     *
     * @param cgh ExperimentalConditionCGH
     * @param reportFooter LinkedHashMap
     */
    public static void getDesignFilterHeaderValue(
            ExperimentalConditionCGH cgh,
            LinkedHashMap<String, String> reportFooter) {
        if (cgh != null && (reportFooter != null)) {
            WorkSpace workSpace = WorkSpace.getInstance();

            Boolean designFilterFlag = cgh.getDesFilterFlag();
            // Same pattern as the feature filter, using the design filter flag and id.
            if (designFilterFlag != null && designFilterFlag) {
                String designFilterId = cgh.getDesFilterId();

                Filter designFilter = workSpace.getFilters().getFilterById(
                        designFilterId);
                if (designFilter != null) {
                    reportFooter.put(
                            CGHMessages.getMessage(
                                    31166),
                            designFilter.getFilterInfo());
                } else {
                    reportFooter.put(
                            CGHMessages.getMessage(
                                    31166),
                            "NONE");
                }
            } else {
                reportFooter.put(
                        CGHMessages.getMessage(
                                31166),
                        "NONE");
            }
        }
    }

    /**
     * Adds the metric set filter header value
     *
     * @param cgh ExperimentalConditionCGH
     * @param reportFooter LinkedHashMap
     */
    public static void getMetricSetFilterHeaderValue(
            ExperimentalConditionCGH cgh,
            LinkedHashMap<String, String> reportFooter) {
        if (cgh != null && (reportFooter != null)) {
            // Metric set rows exist only under RDBMS persistence. Other persistence types get no
            // metric set row at all, not even "NONE".
            if (AbstractPersistenceType.getInstance().isRDBMS()) {
                WorkSpace workSpace = WorkSpace.getInstance();

                Boolean metricSetFilterFlag = cgh.isMetricSetFilterFlag();

                if (metricSetFilterFlag != null && metricSetFilterFlag) {
                    String metricSetFilterId = cgh.getMetricSetFilterId();

                    Filter metricSetFilter = workSpace.getFilters().getFilterById(
                            metricSetFilterId);
                    if (metricSetFilter != null) {
                        // The filter info goes through getMetricSets, which may wrap long metric
                        // set names over several lines.
                        reportFooter.put(
                                CGHMessages.getMessage(
                                        31215),
                                getMetricSets(
                                        metricSetFilter.getFilterInfo()));
                    } else {
                        reportFooter.put(
                                CGHMessages.getMessage(
                                        31215),
                                "NONE");
                    }
                } else {
                    reportFooter.put(
                            CGHMessages.getMessage(
                                    31215),
                            "NONE");
                }
            }
        }
    }

    /**
     * Adds the LOH filter header value
     *
     * @param cgh ExperimentalConditionCGH
     * @param reportFooter LinkedHashMap
     */
    public static void getLOHFilterHeaderValue(
            ExperimentalConditionCGH cgh,
            LinkedHashMap<String, String> reportFooter) {
        if (cgh != null && (reportFooter != null)) {
            WorkSpace workSpace = WorkSpace.getInstance();

            // LOH Filter Flag Value
            Boolean lohFilterFlag =
                cgh.getLOHFilterFlag();
            // Mirrors the aberration filter. The name row's pattern is filled with the LOH label,
            // and a missing flag, a flag that is off, or an unknown id leaves only an info row set
            // to "NONE".
            if (lohFilterFlag != null && lohFilterFlag) {
                // LOH Filter Id
                String lohFilterId =
                    cgh.getLOHFilterId();
                Filter lohFilter = workSpace.getFilters().
                    getFilterById(lohFilterId);
                if(lohFilter!=null){
                    reportFooter.put(
                            CGHMessages.getPattern(
                                    CYTOMessageKeys.POST_ABERRATION_LOH_FILTER_NAME,
                                    new Object[]{
                                            CGHMessages.getMessage(
                                                    31628)
                                    }),
                            lohFilter.getName());
                    reportFooter.put(
                        CGHMessages.getMessage(
                                31843) ,
                        lohFilter.getFilterInfo());
                } else{
                    reportFooter.put(
                            CGHMessages.getMessage(
                                    31843),
                            "NONE");
                }
            } else {
                reportFooter.put(
                       CGHMessages.getMessage(
                              31843),
                       "NONE");
            }
        }
    }

    /**
     * Formats metric set in analysis setting page.
     *
     * @param filterInfo
     * @return formated metric set.
     */

    private static String getMetricSets(String filterInfo) {
        // Splits the text on single spaces and breaks any token longer than 24 characters after
        // its 24th character. For example, a 30-character name becomes 24 characters, a newline,
        // then the remaining 6. In the rebuilt text each token is followed by a space.
        String metricSet = "";
        try {
            StringBuilder  formatedfilterInfo = new StringBuilder();
            boolean isWrapped = false;
            String[] metricSets = filterInfo.split(" ");
            for (String metricSetName : metricSets) {
                if (metricSetName != null && metricSetName.length() > 24) {
                    isWrapped = true;
                    formatedfilterInfo.append(metricSetName.substring(0, 24));
                    formatedfilterInfo.append("\n");
                    formatedfilterInfo.append(metricSetName.substring(24));
                } else {
                    formatedfilterInfo.append(metricSetName);
                }
                formatedfilterInfo.append(" ");
            }
            // If no token was wrapped, the original text is returned unchanged, without the
            // trailing space the rebuilt text would carry.
            if (!isWrapped) {
                metricSet = filterInfo;
            } else {
                metricSet = formatedfilterInfo.toString();
            }
        } catch (Exception e) {
            // Any exception, including a null filter info failing on split, is logged, and the
            // input is returned as it was.
            objLogger.error("Error while wrapping metric set");
            metricSet = filterInfo;
        }
        return metricSet;
    }

    /**
     * Adds the Manual Reassign Peak header value
     *
     * @param cgh ExperimentalConditionCGH
     * @param reportFooter LinkedHashMap
     */
    public static void getManualReassignPeakHeaderValue(
            ExperimentalConditionCGH cgh,
            LinkedHashMap<String, String> reportFooter) {
        // In workflow mode no manual reassign row is written at all. Otherwise the flag is
        // converted with Boolean.valueOf and written as ON or OFF.
        if (cgh != null && (reportFooter != null)) {
			// Manual Reassign
        	if (!CGHUtil.isWorkflowMode()) {
        		//not include the manual reassign peak information for workflow
                boolean manualReassignFlag =
                    Boolean.valueOf(cgh.getAscnManuallyReassignFlag());
                if (manualReassignFlag) {
                    // Manual Reassign ON
                    reportFooter.put(CGHMessages.getMessage(
                                             31674),
                                     "ON");
                } else {
                    // Manual Reassign OFF
                    reportFooter.put(CGHMessages.getMessage(
                                             31674),
                                     "OFF");
                }
			}
        }
    }

    /**
     * Adds to the reportHeader map the keys and values of the
     * Genomic Boundary
     *
     * @param cgh          ExperimentalConditionCGH
     * @param reportHeader
     */
    public static void getGenomicBoundaryHeaderValue(
            ExperimentalConditionCGH cgh,
            LinkedHashMap<String, String> reportHeader) {

        // When the flag is on, three rows are written. The include row holds one of two messages
        // chosen by isGenomicBoundaryInclude, and the track name row holds the condition's track
        // name as given. A null or false flag writes only the OFF row.
        if (cgh != null && (reportHeader != null)) {

            // ascertain whether it is a genomic boundary run
            Boolean gnmBoundaryFlag = cgh.isGenomicBoundaryFlag();

            if ((gnmBoundaryFlag != null) && gnmBoundaryFlag) {

                reportHeader.put(CGHMessages.getMessage(
                                         CYTOMessageKeys.GENOMIC_BOUNDARY),
                                 "ON");

                reportHeader.put(CGHMessages.getMessage(
                        CYTOMessageKeys.GENOMIC_BOUNDARY_INCLUDE),
                        cgh.isGenomicBoundaryInclude() ?
                                CGHMessages.getMessage(
                                        80235) :
                                CGHMessages.getMessage(
                                        80236));

                reportHeader.put(CGHMessages.getMessage(
                        CYTOMessageKeys.GENOMIC_BOUNDARY_TRACK_NAME),
                        cgh.getGenomicBoundaryTrackName());

            } else {

                reportHeader.put(CGHMessages.getMessage(
                                         CYTOMessageKeys.GENOMIC_BOUNDARY),
                                 "OFF");
            }
        }
    }


    /**
     * Returns the post filter genomic region conditions of the given record
     * joined with AND, or "NONE" when there are none.
     *
     * @return String
     */
    public static String getGenomicRegionCondition(String analysisMethod, String aRTpe, String recId) {
        // Returns the post-filter genomic region conditions as "key=value" pairs joined by AND. It
        // returns "NONE" when the record's filter is off, when no conditions are found, or on any
        // exception, and an empty string when a filter named by a view record is not in the
        // workspace.
        try {
            StringBuilder q = new StringBuilder("");
            Map genomicConditionMap = null;
            String filterID = "";
            List<Record> records = null;

            SingleCellTriage singleCellTriage = SingleCellTriage.getInstance();
            boolean isSingleCellTriageOpen =
                    singleCellTriage != null && SingleCellTriage.getInstance().isOpen();

            // The stacked view is checked before the single-cell triage view, so if both are open
            // the stacked view's records are used. If neither is open, records stays null and the
            // workspace path below is taken.
            if (CGHUtil.isStackedViewOpen()) {
                // Stacked view is open so get the record details (either there or from filtered records on the view)

                records = StackedTriageView.getInstance().getStackedMediator().getRecords();

            } else if (isSingleCellTriageOpen) {
                // single cell view is open so get the record details from visible frames (either there or
                // from filtered records on view)
                records = singleCellTriage.getAllVisibleFrameRecords();

            }


            if (records != null) {
                // From Stacked/Single view

                // find the record with the key
                Record targetRecord = null;
                // A linear search for the first record whose id equals recId. If nothing matches,
                // targetRecord stays null; the exception from using it is caught below and the
                // method returns NONE.
                Iterator<Record> cei = records.iterator();

                while (cei.hasNext()) {
                    Record record = cei.next();
                    if (record.getRecordId().equals(recId)) {
                        targetRecord = record;
                        break;
                    }
                }

                RecordAnalysisFilterDetails postAberrationFilterDetails
                        = null;

                // Only an exact "Aberration" selects the CGH genomic filter details. Any other
                // report type, including null, selects the LOH details.
                if (aRTpe != null && aRTpe.equals("Aberration")) {
                    postAberrationFilterDetails = targetRecord.getAnalysisSettings()
                            .getCghGenomicFilterDetails();
                } else {
                    postAberrationFilterDetails = targetRecord.getAnalysisSettings()
                            .getLohGenomicFilterDetails();
                }

                // Stored filter information of "OFF" means no genomic filter was applied to this
                // record, so NONE is returned before any filter lookup.
                if (postAberrationFilterDetails.getFilterInformation().equals("OFF")) {
                    return "NONE";
                }

                String postAberrationFilterName = postAberrationFilterDetails.getFilterName();

                // In the view path the filter is found by its stored name. A name that is no
                // longer in the workspace filter list gives an empty string, which is not the same
                // as "NONE".
                Filter filter = WorkSpace.getInstance().getFilters().
                        getFilterByName(postAberrationFilterName);
                if (filter == null) {
                    return "";
                }
                filterID = filter.getId();


            } else {
                // From Analysis / Post/Fit
                filterID = (String) WorkSpace.getInstance().
                        getWorkflows().getAllParameters(analysisMethod, true)[1]
                        .getParamValueByKey("APPLIED_POST_ABERRATION_FILTER_ID");

                // In the workspace path the filter id has already been read from the
                // applied-filter parameter of the second parameter set for the analysis method.
                // The record is used only to return early when its filter is OFF, so an unknown
                // record id skips that check.
                Record rec = WorkSpace.getInstance().
                        getRecords().getRecordById(recId);

                if (rec != null) {

                    RecordAnalysisFilterDetails postAberrationFilterDetails
                            = null;

                    if (aRTpe != null && aRTpe.equals("Aberration")) {
                        postAberrationFilterDetails = rec.getAnalysisSettings()
                                .getCghGenomicFilterDetails();
                    } else {
                        postAberrationFilterDetails = rec.getAnalysisSettings()
                                .getLohGenomicFilterDetails();
                    }

                    if (postAberrationFilterDetails.getFilterInformation().equals("OFF")) {
                        return "NONE";
                    }
                }
            }


            // Conditions are requested only for a non-empty filter id. Otherwise the map stays
            // null and NONE is returned below.
            if (filterID != null && !filterID.isEmpty()) {
                genomicConditionMap =
                        (Map) CytoUtil.getGenomicRegionConditionMapping(filterID, aRTpe,
                                "Conditions");
            }

            // Condition keys start with the genomic region title followed by a space, and this
            // prefix is removed for display. String.replace removes every occurrence of the
            // prefix, not only the leading one.
            String prefix = CGHMessages.getMessage(
                    CYTOMessageKeys.GENOMIC_REGION_TITLE) +
                    " ";
            if (genomicConditionMap == null || genomicConditionMap.isEmpty()) {
                return "NONE";
            }

            Set<String> itr = genomicConditionMap.keySet();
            Iterator<String> iterator = itr.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String newKey = key.replace(prefix, "");
                // Each entry adds "key=value AND ", in the iteration order of the map returned by
                // the mapping lookup.
                String filtLine = newKey + "=" +
                        (String) genomicConditionMap.get(key) +
                        " " + "AND" +
                        " ";
                q.append(filtLine);
            }
            // Removes only the final "AND" and keeps the spaces around it. For example, {A=1, B=2}
            // builds "A=1 AND B=2 AND ", which becomes "A=1 AND B=2" followed by two spaces.
            q.delete(q.length() - 1 - "AND".length(), q.length() - 1);

            return q.toString();

        } catch (Exception e) {
            // Any exception in record lookup, filter resolution or formatting is logged and turned
            // into NONE, so callers never see it thrown.
            objLogger.error(
                    "Error in getting post filter genomic regions conditions in analysis setting",
                    e);
            return "NONE";
        }

    }


    /**
     * Reduces the region text to ON or OFF for the fit report. getGenomicRegions catches its own
     * errors and returns "NONE", so those cases come out as OFF here.
     */
    public static String getGenomicRegionsForCGHAndSNPFitReport(String analysisMethod,
                                                                String aRType,
                                                                String recId) {

        // derive the return string for cgh/snp fit report save event
        String postAberrationFilterGenomicRegionOption;

        try {

            // find whether any genomic regions are present
            String postFilterAberrationsGenomicRegions
                    = getGenomicRegions(analysisMethod, aRType, recId);

            // null, or "none" in any letter case, gives OFF. Any other text gives ON, including
            // the empty string returned when a view's filter name cannot be resolved.
            if (postFilterAberrationsGenomicRegions == null ||
                    postFilterAberrationsGenomicRegions
                            .equalsIgnoreCase("None")) {
                postAberrationFilterGenomicRegionOption = "OFF";
            } else {
                postAberrationFilterGenomicRegionOption = "ON";
            }

        } catch (Exception e) {
            objLogger.error(
                    "Error in getting post filter genomic regions for CGH & SNP Fit report",
                    e);
            return "NONE";
        }

        return postAberrationFilterGenomicRegionOption;

    }


    /**
     * Resolves the post-aberration filter in the same way as getGenomicRegionCondition, then asks
     * for its "Regions" mapping as a list of lists and formats it as text. Unlike the condition
     * lookup, it does not check whether the stored filter information is OFF.
     */
    public static String getGenomicRegions(String analysisMethod,
                                           String aRtpe, String recId) {

        try {

            // Starts as an empty list, so when no filter id is found the method returns NONE
            // instead of failing.
            List headerList = new ArrayList();

            String filterID = "";
            List<Record> records = null;

            SingleCellTriage singleCellTriage = SingleCellTriage.getInstance();
            boolean isSingleCellTriageOpen =
                    singleCellTriage != null && SingleCellTriage.getInstance().isOpen();

            // Uses the same record source order: stacked view, then single-cell triage, then the
            // workspace path when neither view is open.
            if (CGHUtil.isStackedViewOpen()) {
                // Stacked view is open so get the record details (either there or from filtered records on the view)

                records = StackedTriageView.getInstance().getStackedMediator().getRecords();

            } else if (isSingleCellTriageOpen) {
                // single cell view is open so get the record details from visible frames (either there or
                // from filtered records on view)
                records = singleCellTriage.getAllVisibleFrameRecords();

            }

            if (records != null) {
                // From Stacked/Single view

                // find the record with the key
                Record targetRecord = null;
                Iterator<Record> cei = records.iterator();

                while (cei.hasNext()) {
                    Record record = cei.next();
                    if (record.getRecordId().equals(recId)) {
                        targetRecord = record;
                        break;
                    }
                }

                RecordAnalysisFilterDetails postAberrationFilterDetails;

                // Only an exact "Aberration" reads the CGH genomic filter details; any other value
                // reads the LOH details.
                if (aRtpe != null && aRtpe.equals("Aberration")) {
                    postAberrationFilterDetails = targetRecord.getAnalysisSettings()
                            .getCghGenomicFilterDetails();
                } else {
                    postAberrationFilterDetails = targetRecord.getAnalysisSettings()
                            .getLohGenomicFilterDetails();
                }

                String postAberrationFilterName = postAberrationFilterDetails.getFilterName();


                Filter filter = WorkSpace.getInstance().getFilters().
                        getFilterByName(postAberrationFilterName);
                // A stored filter name that is not in the workspace filter list returns an empty
                // string. getGenomicRegionsForCGHAndSNPFitReport treats that as ON.
                if (filter == null) {
                    return "";
                }
                filterID = filter.getId();


            } else {
                // From Analysis / Post/Fit
                filterID = (String) WorkSpace.getInstance().
                        getWorkflows().getAllParameters(analysisMethod, true)[1]
                        .getParamValueByKey("APPLIED_POST_ABERRATION_FILTER_ID");


            }


            // A null or empty filter id skips the lookup, leaving the empty list, which then gives
            // NONE.
            if (filterID != null && !filterID.isEmpty()) {
                headerList =
                        (List) CytoUtil
                                .getGenomicRegionConditionMapping(
                                        filterID, aRtpe, "Regions");
            }

            if (headerList == null || headerList.isEmpty()) {
                return "NONE";
            }
            // tabular form unless disabled by the property
            boolean header =
                    CGHUtil.
                            getProperty("SHOW_FILTER_GENOMIC_REGIONS_TABULAR_FORM", true);
            int count = 1;
            StringBuilder q = new StringBuilder("");
            if (header) {
                // The tabular text starts with a newline and a two-column title row separated by a
                // tab.
                q.append("\n" + CGHMessages.getMessage(
                        80473) +
                        "\t" + CGHMessages.getMessage(
                        CYTOMessageKeys.GENOMIC_REGION_TITLE) +
                        "\n");
                int i = 0;
                // Numbering continues across the inner lists. For example, [[a,b],[c]] yields the
                // rows "1\ta", "2\tb" and "3\tc".
                for (i = 0; i < headerList.size(); i++) {
                    List regionsList = (List) headerList.get(i);
                    for (int j = 0; j < regionsList.size(); j++) {
                        Object genomicRegionCondition = regionsList.get(j);
                        String requiredKey = String.valueOf(count) +
                                "\t";
                        count++;
                        String filtLine = requiredKey +
                                genomicRegionCondition +
                                "\n";
                        q.append(filtLine);
                    }
                }
                // Removes the final newline. If every inner list is empty, only the title row
                // exists, so its own trailing newline is the one removed.
                q.delete(
                        q.length() - "\n".length(),
                        q.length());
            } else {
                // The plain layout keeps only the first entry of each inner list, joined by ";".
                // For example, [[a,b],[c]] gives "a;c". An empty inner list throws, and the catch
                // turns that into NONE.
                Iterator itr = headerList.iterator();
                while (itr.hasNext()) {
                    List regionsList = (List) itr.next();
                    q.append(regionsList.get(0) + ";");
                }
                q.delete(
                        q.length() - ";".length(),
                        q.length());
            }

            return q.toString();

        } catch (Exception e) {
            objLogger.error(
                    "Error in getting post filter genomic regions in analysis setting", e);
            return "NONE";
        }
    }


    /**
     * Returns the post filter genomic region settings of the current record
     *
     * @param CgAlohFlag add the LOH settings too if true
     */
    public static Map<String, String> getGenomicFilterSettings(boolean CgAlohFlag) {

        // The map is created before the try block, so on an exception whatever rows were already
        // collected are still returned.
        Map<String, String> reportFooter = new LinkedHashMap<String, String>();
        try {

            WorkSpace workspace = WorkSpace.getInstance();

            // The workspace's current condition is cast to the CGH type. A null or different
            // condition throws and ends up in the catch below.
            ExperimentalConditionCGH cgh =
                    (ExperimentalConditionCGH)workspace.getExperimentalCondition();

            boolean genomicRegionFilteringFlag = cgh.isGenomicRegionFilteringFlag();

            Object objRecordId = workspace.get(CytoWorkspaceKeys.CURRENT_RECORD_ID);

            String analysisMethod = "";
            String recId = "";
            // The current record id is used only when it is stored as a String; any other type
            // gives "". The instanceof test already rules out null.
            recId =
                    (objRecordId != null && objRecordId instanceof String) ? String.valueOf(objRecordId) :
                    "";
            // The analysis method is read through persistence only for a non-blank record id.
            // Otherwise "" is passed on, and the region lookups then use it for the workflow
            // parameter query.
            if(recId!=null && !recId.trim().isEmpty()) {
                analysisMethod =
                        (String)PersistenceManager.getReference().getValue("Record", recId,
                                "Analysis Method", null);
            }

            // The localized label passed as filterType is also the report type used by the region
            // lookups, which compare it with "Aberration". Which stored details, CGH or LOH, are
            // read therefore depends on this text.
            getGenomicFilterSettings(analysisMethod,
                                     genomicRegionFilteringFlag, reportFooter,
                                     CGHMessages.getMessage(6035),recId);
            // LOH rows are added after the aberration rows, and only when the flag asks for them.
            if (CgAlohFlag) {
                getGenomicFilterSettings(analysisMethod,
                                         genomicRegionFilteringFlag, reportFooter,
                                         CGHMessages.getMessage(31628),recId);

            }

            return reportFooter;
        } catch (Exception e) {
            // The exception is wrapped in a CGHException with code 1000 before it is logged, and
            // the rows gathered so far are returned.
            objLogger.error(new CGHException(1000, e));
            return reportFooter;
        }
    }

    /**
     * Adds the Post Filter Genomic Region fields for the given report type
     *
     * @param analysisMethod
     * @param genomicRegionFilteringFlag
     * @param reportFooter
     * @param filterType
     * @param recordId
     * @throws Exception
     */
    private static void getGenomicFilterSettings(
            String analysisMethod,
            Boolean genomicRegionFilteringFlag,
            Map<String, String> reportFooter,
            String filterType,String recordId) throws Exception {

        if (reportFooter == null) {
            return;
        }
        // The property defaults to false, so the raw region text is left out of the report unless
        // it is turned on.
        boolean showGenomicRegionCondition =
                CGHUtil
                        .getProperty("SHOW_GENOMIC_REGIONS_AND_CONDITIONS_IN_REPORT",
                                     false);
        // With filtering on, the ON/OFF row follows the region text: null or "none" in any case
        // gives OFF. Every label is a pattern filled with filterType, so aberration and LOH rows
        // have distinct keys.
        if (genomicRegionFilteringFlag) {
            // find whether any genomic regions are present
            String postFilterAberrationsGenomicRegions =
                    getGenomicRegions(analysisMethod, filterType, recordId);
            reportFooter
                    .put(CGHMessages.getPattern(CYTOMessageKeys.FILTER_BY_GENOMIC_REGION_MESSAGE,
                                                new Object[] {filterType}),
                         postFilterAberrationsGenomicRegions == null ||
                         postFilterAberrationsGenomicRegions.
                         equalsIgnoreCase("None")?"OFF":"ON");
            if (showGenomicRegionCondition) {
                reportFooter.put(CGHMessages.getPattern(CYTOMessageKeys.ANALYSIS_FILTER_GENOMIC_REGIONS,
                        new Object[] {filterType}),
                                 postFilterAberrationsGenomicRegions);
            }
            reportFooter
                    .put(CGHMessages.getPattern(CYTOMessageKeys.ANALYSIS_FILTER_GENOMIC_REGIONS_CONDITIONS,
                            new Object[] {filterType}),
                            getGenomicRegionCondition(analysisMethod, filterType, recordId));
        } else {
            // With filtering off, the row is OFF, but the conditions row is still looked up and
            // written. Both branches therefore produce a conditions row.
            reportFooter
                    .put(CGHMessages.getPattern(CYTOMessageKeys.FILTER_BY_GENOMIC_REGION_MESSAGE,
                                                new Object[] {filterType}),
                         "OFF");
            reportFooter
                    .put(CGHMessages.getPattern(CYTOMessageKeys.ANALYSIS_FILTER_GENOMIC_REGIONS_CONDITIONS,
                            new Object[] {filterType}),
                            getGenomicRegionCondition(analysisMethod, filterType, recordId));
        }
    }

    /**
     * Creates the header map with the given analysis setting details
     *
     * @param ras - RecordAnalysisSettings
     * @param flag - its negation is reported as the last setting
     * @param recordNormalization - record normalization (not used)
     * @return LinkedHashMap<String, String> header map
     */
    public static LinkedHashMap<String, String> getAnalysisSettings(
            RecordAnalysisSettings ras,
            boolean flag,
            RecordNormalization recordNormalization) {

        // Rebuilds the settings rows from the text stored in a RecordAnalysisSettings, not from
        // the live condition, using many of the same labels as getHeaderMap. The status strings
        // and filter detail objects it parses are used without null checks, so the settings must
        // provide them.
        LinkedHashMap<String, String> analysisSettingMap =
                new LinkedHashMap<String, String>();

        if (CGHUtil.isNotaReleasedVersion()) {
            // Not a released build
            analysisSettingMap.put(CGHMessages.getMessage(
                    32213), CGHMessages
                    .getMessage(
                            6205));
        }


        // Genome Build
        analysisSettingMap.put(CGHMessages.getMessage(
        		6115), ras.getGenomeBuild());

        // Algorithm
        String algorithm = ras.getAlogorithm();
        // The stored algorithm text is expected as "type:(key=value,...)". For example, "X:(a=1,
        // b=2)" gives the type "X" and the rows "a" → "1" and "b" → "2"; keys are trimmed but
        // values are not. The text needs a ':' and every pair needs an '='.
        String[] stringArray = algorithm.split(":");

            String algType = stringArray[0];
            stringArray[1] = stringArray[1].replaceAll("[()]", "");
            String[] algValsArray = stringArray[1].split(",");
            analysisSettingMap.put(CGHMessages.getMessage(6195), algType);
            for (String algValPairStr : algValsArray) {
                String[] algValPair = algValPairStr.split("=");
                analysisSettingMap.put(algValPair[0].trim(), algValPair[1]);
            }

        // fuzzy zero median
        analysisSettingMap.put(CGHMessages.getMessage(
                21389),
                ras.getFuzzyZeroStatus());

        // GC Correction
        String gcCorrectionStatus = ras.getGcCorrectionStatus();
        // The GC correction labels are fixed English text here. The window size row is added only
        // when the status equals ON, ignoring letter case.
        analysisSettingMap.put("GC Correction", gcCorrectionStatus);
        if (gcCorrectionStatus.equalsIgnoreCase("ON")) {
            analysisSettingMap.put("GC Correction " + CGHMessages.getMessage(6208),
                    ras.getGcCorrectionWinSize());
        }
        // Centralization
        String centralizationStatus = ras.getCentralizationStatus();
        analysisSettingMap.put("Centralization (legacy)", centralizationStatus);
        // When centralization is ON, the bin size and threshold rows use the same prefixed labels
        // as the live-condition path.
        if (centralizationStatus.equalsIgnoreCase("ON")) {
            analysisSettingMap.put(
                    CGHMessages.getMessage(12501) + " " +
                            CGHMessages.getMessage(21352),
                    "" + ras.getCentralizationBinSize());

            analysisSettingMap.put(
                    CGHMessages.getMessage(12501) + " " +
                            CGHMessages.getMessage(6198),
                    "" + ras.getCentralizationThresh());
        }

        //Diploid Peak Centralization
        String diploidCentralizationStatus = ras.getDiploidCentralizationStatus();
        analysisSettingMap.put("Diploid Peak Centralization",
                diploidCentralizationStatus);


        // PLOIDY/LOH SNP CN/LOH Status
        String lohStatus = ras.getLohStatus();
        String ascnStatus = ras.getSnpCNStatus();
        String ploidyScoreStatus = ras.getCalculatePloidyScoreStatus();
        // The SNP rows are produced by the private overload that parses status strings, not by the
        // one that reads a condition.
        getSNPHeaderMap(lohStatus, ascnStatus,ploidyScoreStatus, analysisSettingMap);

        // intra-array replicates status
        String intraArrayStatus = ras.getIntraArrayReplicatesStatus();
        analysisSettingMap.put(
                CGHMessages.getMessage(6070) + " (" +
                CGHMessages.getMessage(6133) + ")",
                              intraArrayStatus);

        // array filter status
        RecordAnalysisFilterDetails addd = ras.getArrayFilterDetails();
        // Filter info values go through getFilterInfo, which strips the outer parentheses and
        // turns null or blank text into "None".
        analysisSettingMap.put(
                CGHMessages.getMessage(6048),
                              getFilterInfo(addd.getFilterInformation()));

        //Metric set filter
        RecordAnalysisFilterDetails msfd = ras.getMetricSetFilterDetails();
        analysisSettingMap.put(CGHMessages.getMessage(
                                31215),
                getFilterInfo(msfd.getFilterInformation()));

        // CGH Aberration filter status
        RecordAnalysisFilterDetails cgAFD =ras.getAberrationFilterDetails();
        // Index 0 holds the label for the filter name row and index 1 the label for the filter
        // info row, as getAllFilterInfo expects.
        String[] lablesFrCGHFilterMap = new String[] {
                CGHMessages.getPattern(CYTOMessageKeys.POST_ABERRATION_LOH_FILTER_NAME,
                        new Object[] {CGHMessages.getMessage(6035)}),
                        CGHMessages.getMessage(5132)};
        getAllFilterInfo(cgAFD, analysisSettingMap, lablesFrCGHFilterMap);

        // feature filter status
        RecordAnalysisFilterDetails afd =
            ras.getFeatureFilterDetails();

        analysisSettingMap.put(CGHMessages.getMessage(6107),
                getFilterInfo(afd.getFilterInformation()));

        // design stats filter status
        RecordAnalysisFilterDetails dsfd =
                ras.getDesignFilterDetails();

        analysisSettingMap.put(CGHMessages.getMessage(31166),
                getFilterInfo(dsfd.getFilterInformation()));
        // The LOH filter rows are written here on every call, whereas getHeaderMap adds them only
        // when SNP rows are requested.
        String[] run3Labels = new String[] {
                CGHMessages.getPattern(CYTOMessageKeys.POST_ABERRATION_LOH_FILTER_NAME,
                        new Object[] {CGHMessages.getMessage(31628)}),
				CGHMessages.getMessage(31843)};
		RecordAnalysisFilterDetails aLOHFilterDetails = ras.getLohFilterDetails();
		getAllFilterInfo(aLOHFilterDetails,analysisSettingMap, run3Labels);

        // Genomic Boundary status
        String genomicBoundaryStatus = ras.getGenomicBoundry();
        // Uses the private overload, which parses the stored boundary status string instead of
        // reading condition flags.
        getGenomicBoundaryHeaderValue(genomicBoundaryStatus, analysisSettingMap);

        // Inverted
        analysisSettingMap.put(CGHMessages.getMessage(
                31614),
                               "" + !flag);
        return analysisSettingMap;
    }

    /**
     * Returns trimmed filter info which doesn't contain '(' and ')'
     * @param filterInfo filter info of a filter
     * @return the trimmed filter info
     */
    private static String getFilterInfo(final String filterInfo) {
        // Removes at most one leading "(" and one trailing ")". For example, "(a (b))" becomes "a
        // (b)". Null or whitespace-only text gives "None".
        if (filterInfo != null && !filterInfo.trim().isEmpty()) {
            return filterInfo.replaceAll("^\\(|\\)$", "");
        } else {
            return "None";
        }
        
    }

    /**
     * Adds the filter name and filter info of the given filter details
     * @param cgAFD  filter details
     * @param analysisSettingMap  analysis setting to be built up
     * @param lablesForFilterMap   labels to be inserted in analysis setting
     */
    private static void getAllFilterInfo(
    		RecordAnalysisFilterDetails  cgAFD,
    		LinkedHashMap<String, String> analysisSettingMap, String[] lablesForFilterMap){
    	// A non-blank filter name writes both a name row and an info row. A null details object,
    	// or a blank name, writes only the info row as "None". The labels array must have at least
    	// two entries.
    	if( cgAFD != null && cgAFD.getFilterName()!=null && !cgAFD.getFilterName().trim().isEmpty()){
    		// Set the filter name
            analysisSettingMap.put(lablesForFilterMap[0], cgAFD.getFilterName());
            //set the filter info
            analysisSettingMap.put(lablesForFilterMap[1], getFilterInfo(cgAFD.getFilterInformation()));

        } else{
        	analysisSettingMap.put(lablesForFilterMap[1], "None");
        }
    }

    /**
     * @param lohSatus
     * @param ascnStatus
     * @param ploidyScoreStatus
     * @param analysisSettingMap
     */
    private static void getSNPHeaderMap(
            String lohSatus,
            String ascnStatus, 
            String ploidyScoreStatus,
            LinkedHashMap<String, String> analysisSettingMap) {

        // strip the '(' and ')'
        ascnStatus = ascnStatus.replaceAll("^\\(|\\)$", "");

        // SNP CN
        if (ascnStatus.contains("OFF")) {
            // The stored copy-number text has its outer parentheses removed first. Any "OFF"
            // substring means off. Both the copy-number and LOH status strings must be non-null,
            // because replaceAll is called on them directly.
            analysisSettingMap.put(CGHMessages.getMessage(
                    31629), "OFF");
        } else {
            // String to be split
            analysisSettingMap.put(CGHMessages.getMessage(
                    31629), "ON");
            // In the ON case, the text is split on the threshold label followed by "=", and the
            // part after it becomes the threshold row. For example, "ON, T=0.5" with the label T
            // gives "0.5". The label must appear in the text.
            String[] stringArray =
                ascnStatus.split(CGHMessages.getMessage(
                                                        31673) + "=");
            analysisSettingMap.put(CGHMessages.getMessage(
                    31673),
                    stringArray[1]);
        }

        // Ploidy Score
        if (CytoUtil.isCalculatePloidyScoresEnabled()) {
            // show ploidy score status in analysis setting page only if calculate ploidy score is enabled
            String ploidyScoreChoiceStatus = (ploidyScoreStatus != null) ? ploidyScoreStatus : "OFF";
            // The ploidy row is written only when ploidy scoring is enabled, and a null stored
            // status is shown as OFF.
            analysisSettingMap.put(CGHMessages.getMessage(
                    CYTOMessageKeys.CALCULATE_PLOIDY_SCORE), ploidyScoreChoiceStatus);
        }

        // strip the '(' and ')'
        lohSatus = lohSatus.replaceAll("^\\(|\\)$", "");

        // LOH
        if (lohSatus.contains("OFF")) {
            // Same parsing as for copy number. Any "OFF" gives OFF; otherwise the text after the
            // LOH threshold label and "=" becomes the threshold row.
            analysisSettingMap.put(CGHMessages.getMessage(
                    31628), "OFF");
        } else {
            // String to be split
            analysisSettingMap.put(CGHMessages.getMessage(
                    31628), "ON");
            String[] stringArray =
                lohSatus.split(CGHMessages.getMessage(
                                                      31675) + "=");
            analysisSettingMap.put(CGHMessages.getMessage(
                    31675),
                    stringArray[1]);
        }
    }

    /**
     * Adds to the reportHeader map the keys and values of the GenomicBoundary
     *
     * @param genomicBoundaryStatus String
     * @param reportHeader          LinkedHashMap
     */
    private static void getGenomicBoundaryHeaderValue(
            String genomicBoundaryStatus,
            LinkedHashMap<String, String> reportHeader) {

        // genomic boundary analysis was performed
        if (genomicBoundaryStatus != null &&
            genomicBoundaryStatus.contains("ON")) {

            // Any "ON" substring counts as a boundary run. For example, "ON (Include= X, Track
            // Name= T)" loses its parentheses and is split on the comma into "ON Include= X" and "
            // Track Name= T".
            reportHeader.put(CGHMessages.getMessage(
                                     CYTOMessageKeys.GENOMIC_BOUNDARY), "ON");

            // split the string
            genomicBoundaryStatus = genomicBoundaryStatus.replaceAll(
                    "[()]", "");

            String[] stringArray = genomicBoundaryStatus.split(",");

            // With at least two comma-separated parts, the text after "Include= " and the text
            // after "Track Name= " become the include and track rows; each split needs that exact
            // text, including the space after '='. With fewer parts, the include row is OFF and
            // the track row is "None".
            if (stringArray.length > 1) {

                // Instruction string
                String[] inclInstStr =
                        stringArray[0].split("Include= ");
                reportHeader.put(CGHMessages.getMessage
                                         (CYTOMessageKeys.GENOMIC_BOUNDARY_INCLUDE),
                                 inclInstStr[1]);

                // Track Name String
                String[] trackNameStr =
                        stringArray[1].split("Track Name= ");
                reportHeader.put(CGHMessages.getMessage
                                         (CYTOMessageKeys.GENOMIC_BOUNDARY_TRACK_NAME),
                                 trackNameStr[1]);
            } else {
                reportHeader.put(CGHMessages.getMessage
                                         (CYTOMessageKeys.GENOMIC_BOUNDARY_INCLUDE),
                                 "OFF");

                reportHeader.put(CGHMessages.getMessage(
                        CYTOMessageKeys.GENOMIC_BOUNDARY_TRACK_NAME), "None");
            }

        } else {
            // Genomic Boundary not checked
            reportHeader.put(CGHMessages.getMessage(
                                     CYTOMessageKeys.GENOMIC_BOUNDARY),
                             "OFF");
        }
    }


}
