/*
 * Turns the aberration results of a run into stored interval lists, QC metrics, analysis settings,
 * SNP data and z-score data for each record of that run. doJob walks the records in the workspace
 * list and, for each one, calls createIntervalsForRecord, then saveCGHResultsForRecord,
 * saveSNPResultsForRecord, saveZScoreData and computeQCMetricEvaluations, in that order. The
 * interval step fills the instance fields (genotypes, CN values, abs_CN interval map, deletion LOH
 * ids, z-score maps and per-type interval counts) that the later save steps serialize or read.
 * computeQCMetricEvaluations therefore has to run after the interval step, because the audit
 * history string it stores is built from the counts reset and filled there. computeInterval builds
 * one MSTIntervalInfo per interval and then links nested aberrant intervals to the generated id of
 * their nearest non-filtered parent.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.algorithm.ADTypeAberrationResults;
import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.algorithm.AberrationResults;
import com.telvizo.cgh.algorithm.SNPResult;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.CytoGenomicRegionConditionsMappings;
import com.telvizo.cgh.dal.entity.ExperimentalConditionCGH;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArraySampleInfo;
import com.telvizo.cgh.dal.entity.MicroArrayWrapper;
import com.telvizo.cgh.dal.entity.ParameterSet;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.dal.entity.RecordAnalysisFilterDetails;
import com.telvizo.cgh.dal.entity.RecordAnalysisSettings;
import com.telvizo.cgh.dal.entity.RecordNormalization;
import com.telvizo.cgh.dal.entity.RecordQCMetrics;
import com.telvizo.cgh.dal.entity.Workflow;
import com.telvizo.cgh.dal.entity.WorkflowJob;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTIntervalInfo;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.QCMetricsTableModel;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.ISCNUtil;
import com.telvizo.cgh.util.JSONUtil;
import com.telvizo.cgh.util.ReportHeader;
import com.telvizo.dna.result.Result;
import com.telvizo.labs.cgh.Interval;
import com.telvizo.labs.cgh.analysis.AberrantInterval;
import com.telvizo.labs.cgh.analysis.AnalysisException;
import com.telvizo.labs.cgh.analysis.FilterByGenomicRegion;
import com.telvizo.snp.loh.LOHInterval;
import com.telvizo.snp.misc.SNPQCmetrics;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * Worker whose doJob always returns true, whether records were processed, skipped or an exception
 * was logged, so the calling workflow never sees a failure from it.
 */
public class WCreateIntervalsForRecord extends Worker {

    /**
     * Workspace singleton shared by every method here, both for reading run results and settings
     * and for publishing the built interval list.
     */
    private WorkSpace ws = WorkSpace.getInstance();

    /**
     * Ids of LOH intervals whose isDeletionLOH() is true, appended by computeInterval; the list is
     * persisted on the AberrationResult in createIntervalsForRecord and again inside the SNP blob
     * in saveSNPResultsForRecord.
     */
    private List<String> deletionLOHIntervals = new ArrayList<>();

    /**
     * Genotype strings per chromosome name, filled only when a SNP result exists and the run is
     * not in z-score mode, and serialized to JSON by saveSNPResultsForRecord.
     */
    private Map<String, List<String>> snpGenotype = new HashMap<>();

    /**
     * CN values for SNP points per chromosome name, taken from the sex-chromosome source for
     * chrX/chrY and from the autosome source otherwise.
     */
    private Map<String, float[]> ascnCNForSNPPoints = new HashMap<>();

    private static final Logger objLogger = Logger.getLogger(WCreateIntervalsForRecord.class.getName());

    /**
     * Created on first use by the z-score path; a LinkedHashMap keeps chromosomes in loop order,
     * and saveZScoreData writes nothing while this is null or empty.
     */
    private Map<String, float[]> zScoreData = null;

    /**
     * Filter flags per chromosome, kept in step with zScoreData (an empty array when the result
     * has no flags) and saved together with it.
     */
    private Map<String, boolean[]> zScoreFilterFlags = null;

    /**
     * Number of generated intervals per type; reset to the five keys Gain, Amplification, Loss,
     * Deletion and LOH for each sample pass and incremented in computeInterval, so every interval
     * type produced must be one of these keys because the stored count is unboxed.
     */
    private Map<String, Integer> intervalCountInAuditHistory;

    /**
     * abs_CN intervals per chromosome name, created on first use in the SNP path and serialized
     * with CGHUtil.serialize in saveSNPResultsForRecord.
     */
    private Map<String, List<Interval>> abs_CN_IntervalMap;

    /**
     * Whether ploidy score calculation is enabled in the current workflow.
     */
    private boolean isCalculatePloidyOn = false;



    /**
     * Chooses the result source (one temporary result when the workflow runs per array, otherwise
     * each record's own array result) and processes every record of the current run; every
     * exception ends in the outer catch and still returns true.
     */
    @Override
    public boolean doJob() {
        try {
            // A missing or differently typed workspace value raises an exception here, which the
            // outer catch logs.
            ADTypeAberrationResults aberrationResults = (ADTypeAberrationResults) ws
                    .get(CGHWorkspaceKeys.ABERRATION_RESULTS);

            // Default result is the one for the first selected array id; it is replaced per record
            // below when more than one sample exists.
            Result selectedResults = aberrationResults
                    .getResultById(aberrationResults.getIDForSelectedArrays()[0]);

            // Records of the current run
            Object recordRunningState = ws.get(CytoWorkspaceKeys.CURRENT_RECORD_LIST);

            int numRecs = aberrationResults.getNumOfSamples();
            // a run array by array makes each array's record of that array's result (WCreateRecord)
            Object executeWfPerArray = ws.get(CGHWorkspaceKeys.EXECUTE_WF_PER_ARRAY);
            // The flag is read through toString(), so a Boolean or a String "true" (any case) both
            // switch to the single temporary result with numRecs forced to 1.
            if (executeWfPerArray != null && Boolean.valueOf(executeWfPerArray.toString())) {
                selectedResults = (Result) ws.get(CGHWorkspaceKeys.TEMP_ABERRATION_RESULT);
                numRecs = 1;
            }
            // With no record list, or a value that is not a List, there is nothing to attach
            // intervals to and the job ends successfully.
            if (recordRunningState == null || !(recordRunningState instanceof java.util.List)) {
                return true;
            }

            AberrationResult result = (AberrationResult) selectedResults;

            SNPResult snpResults = result.getSnpResult();
            String snpResultId = "";

            // The cast is unchecked; a list element that is not a Record fails at next() and is
            // caught by the outer catch.
            @SuppressWarnings("unchecked")
            Iterator<Record> iterator = ((List<Record>) recordRunningState).iterator();

            // Each record of the run is handled once, with the result of its own array.
            while (iterator.hasNext()) {
                Record currentRecord = iterator.next();
                // With several samples each record takes the result of its own array id; with one
                // sample the already selected result is reused for every record.
                if (numRecs > 1) {
                    result = (AberrationResult) aberrationResults.getResultById(currentRecord.getArrayID());
                    snpResults = result.getSnpResult();
                }
                // Read on every record and kept in a field because createAnalysisSettings reads it
                // later; a missing parameter parses to false.
                String isFlippingEnabled = CGHUtil.getParameterValueofCurrentWorkflow(
                        "CALCULATE_PLOIDY_SCORE");
                isCalculatePloidyOn = Boolean.parseBoolean(isFlippingEnabled);
                // The replicate flag decides how LOH intervals are fetched from the SNP result in
                // createIntervalsForRecord.
                RecordNormalization recordNormalizationForMicroArray =
                        CytoUtil.getRecordNormalizationForMicroArray();
                boolean replicateOn = recordNormalizationForMicroArray.isReplicateOn();
                // One sample is requested, so the per-sample loop in createIntervalsForRecord runs
                // exactly once for this record.
                try {
                    createIntervalsForRecord(currentRecord, result, snpResults, 1,
                            replicateOn);
                } catch (AnalysisException e) {
                    e.printStackTrace();
                }

                // Stays empty without SNP results, which makes the QC metrics lookup in
                // saveCGHResultsForRecord a lookup under an empty key.
                String lohColumnName = "";
                if (snpResults != null) {
                    lohColumnName = snpResults.getLOHColumnName("_ASCN_QC_Metrics");
                }

                // SNP-derived values are stored under the result id with a "SNP#" prefix; for
                // example result id R1 gives "SNP#R1".
                snpResultId = "SNP#" + result.getResultId();
                saveCGHResultsForRecord(result, result.getResultId(), snpResultId, lohColumnName, currentRecord);
                if (snpResults != null) {
                    saveSNPResultsForRecord(snpResultId, currentRecord, snpResults);
                }

                // Writes the chromosome z-score maps collected so far; it does nothing when the
                // z-score path never ran.
                saveZScoreData(currentRecord.getRecordId());

                // Must follow createIntervalsForRecord, since it stores the audit history built
                // from the per-type interval counts set there.
                computeQCMetricEvaluations(currentRecord);

                // The aberration type read before the genome view is generated is written back
                // afterwards, but only when it was non-null, so a null value is not restored.
                Object selectedGenomeView = ws.get(CGHWorkspaceKeys.ABERRATION_TYPE);
                CytoUtil.generateGenomeViewForRecord(currentRecord, null);
                if (selectedGenomeView != null) {
                    ws.set(CGHWorkspaceKeys.ABERRATION_TYPE, selectedGenomeView);
                }

            }

        } catch (Exception e) {
            // Any failure of a record stops the loop, is printed and logged wrapped in
            // CGHException, and the method still reports success.
            e.printStackTrace();
            objLogger.error(new CGHException(e));
        }

        return true;
    }

    /**
     * For each sample it gathers the chromosome intervals (z-score filtered or SNP based),
     * converts them through calculateIntervalsPerChr, publishes the full list to the workspace and
     * persists it on the record; it also fills the SNP and z-score fields that the save methods
     * read afterwards.
     */
    private void createIntervalsForRecord(Record currentRecord, AberrationResult aberrationResults,
                                          SNPResult snpResult, int noOfSamples,
                                          boolean replicateOn)
            throws CGHException, IncompleteImportException, AnalysisException {

        String[] chroms = aberrationResults.getChrNames();

        List<? extends Interval> intervals = new ArrayList<Interval>();
        List<Interval> abs_lohintervals = null;
        List<Interval> abs_CN_intervals = null;

        AberrantInterval[] emptyAIntervals = new AberrantInterval[] {};
        ArrayList<Interval> emptyIntervalList = new ArrayList<Interval>();
        ArrayList<String> emptyGenotypeList = new ArrayList<>();
        float[] emptyArry = new float[0];
        // Both thresholds stay 0.0 when the job lookup fails or a property cannot be parsed.
        float ampThreshold = 0.0F;
        float delThreshold = 0.0F;

        String workFlowStatusNodeID = currentRecord.getWorkflowJobId();
        WorkflowJob workFlowJob;
        try {
            // Thresholds come from the workflow job properties, looked up by the record's workflow
            // job id.
            workFlowJob = (WorkflowJob) PersistenceManager.getReference().getValue("WorkflowStatus",
                    workFlowStatusNodeID, "", null);

            // A missing property gives null, and Float.parseFloat(null) throws, which the generic
            // catch below absorbs, leaving the threshold at 0.0.
            String ascn = workFlowJob.getProperties().get("AMPLIFICATION_GAIN_THRESHOLD");
            try {
                ampThreshold = Float.parseFloat(ascn);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String lohThreshold = workFlowJob.getProperties().get("DELETION_LOSS_THRESHOLD");
            try {
                delThreshold = Float.parseFloat(lohThreshold);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (CGHException | IncompleteImportException e1) {
            e1.printStackTrace();
        }

        for (int sampleIndex = 0; sampleIndex < noOfSamples; sampleIndex++) {

            String analysisMethodId = currentRecord.getAnalysisMethodId();
            // A null flag from the experimental condition counts as off.
            Boolean genomicRegionFilteringFlag = ((ExperimentalConditionCGH) WorkSpace.getInstance().getExperimentalCondition()).isGenomicRegionFilteringFlag();
            boolean genomicRegionFilteringFlagOn = genomicRegionFilteringFlag!=null?genomicRegionFilteringFlag.booleanValue():false;
            ArrayList<List<Double>> genomicRegionsList = new ArrayList<List<Double>>();
            Map<String, Object> conditions = null;
            // At least two parameter sets are expected: step 1 holds the GENOMIC_REGION_FILTERING
            // switch and step 2 the id of the applied post-aberration filter.
            ParameterSet[] workFlowSteps = WorkSpace.getInstance().getWorkflows().getAllParameters(analysisMethodId, true);
            ParameterSet workFlowStep1ParamSet = workFlowSteps[0];
            ParameterSet workFlowStep2ParamSet = workFlowSteps[1];
            Boolean genomicRegionFilteringParamValue = (Boolean) workFlowStep1ParamSet
                    .getParamValueByKey("GENOMIC_REGION_FILTERING");
            String appliedPostAberrationFilterID = null;
            // The filter id is read only when the step-1 switch is true; otherwise no regions are
            // loaded.
            if(genomicRegionFilteringParamValue!=null && genomicRegionFilteringParamValue.booleanValue()) {
                appliedPostAberrationFilterID = (String)workFlowStep2ParamSet.getParamValueByKey("APPLIED_POST_ABERRATION_FILTER_ID");
            }
            if(appliedPostAberrationFilterID!=null && !appliedPostAberrationFilterID.isEmpty()) {
                try {
                    // The filter's condition mappings supply both the genomic regions and the
                    // include/overlap conditions.
                    List<CytoGenomicRegionConditionsMappings> cytoGenomicRegionConditionsMappings = (List<CytoGenomicRegionConditionsMappings>) PersistenceManager.getReference()
                            .getValue("Filter", appliedPostAberrationFilterID, "getConditionMappings", null);
                    if (cytoGenomicRegionConditionsMappings != null && cytoGenomicRegionConditionsMappings.size() > 0) {
                        Map<String, List<Double>> mappings = null;
                        // When several mappings have type "Aberration", the last one in the list
                        // supplies the mappings and conditions.
                        for (CytoGenomicRegionConditionsMappings conditionMappings : cytoGenomicRegionConditionsMappings) {
                            if (conditionMappings != null && conditionMappings.getType()
                                    .equalsIgnoreCase("Aberration")) {
                                mappings = conditionMappings.getMappings();
                                conditions = conditionMappings.getConditions();
                            }
                        }
                        // Each mapping value, a list of doubles, becomes one region entry; the map
                        // keys are not kept.
                        for (Map.Entry<String, List<Double>> mapping : mappings.entrySet()) {
                            genomicRegionsList.add(mapping.getValue());
                        }
                    }

                } catch (CGHException | IncompleteImportException e) {
                    e.printStackTrace();
                }
            }
            // Both options are false unless conditions were loaded; the values are strings, so
            // "true" in any case gives true and anything else gives false.
            boolean genomicRegionInclude = false;
            boolean genomicRegionOverlap = false;
            if(conditions!=null && conditions.size()>0) {
                genomicRegionInclude = Boolean.parseBoolean((String)conditions.get("Genomic Regions Include"));
                genomicRegionOverlap = Boolean.parseBoolean((String)conditions.get("Genomic Regions Overlap"));
            }
            // Rows are indexed by chromosome position and copied per chromosome into
            // zScoreFilterFlags.
            boolean[][] abFilters = aberrationResults.getFilterFlag();
            // statsType "0" selects the z-score path; any other value allows the SNP path below.
            boolean isZScore = ("0").equals(AberrationResults.statsType);
            // Index 0 holds the amplification threshold and index 1 the deletion threshold, the
            // order calculateIntervalsPerChr passes them to computeInterval.
            float[] lambdas = new float[] { ampThreshold, delThreshold };
            String genomeBuild = currentRecord.getGenomeBuild();

            List<MSTIntervalInfo> completeIntervalsList = new ArrayList<>();

            // Counts are reset for each sample pass, so the audit history reflects only the last
            // pass.
            intervalCountInAuditHistory = new HashMap<>();
            intervalCountInAuditHistory.put("Gain", 0);
            intervalCountInAuditHistory.put("Amplification", 0);
            intervalCountInAuditHistory.put("Loss", 0);
            intervalCountInAuditHistory.put("Deletion", 0);
            intervalCountInAuditHistory.put("LOH", 0);
            for (String chrom : chroms) {
                // indexOf returns the first position of the name, which equals the loop position
                // as long as chromosome names are unique.
                int chrIndex = Arrays.asList(chroms).indexOf(chrom);
                // Nested aberrant intervals are used first; a null array becomes an empty list.
                intervals = Arrays.asList(checkForNullObject(aberrationResults.getNestedAberrantIntervals(chrom), emptyAIntervals));

                if (isZScore) {
                    try {
                        // The intervals are copied into an ArrayList because the region filter
                        // takes a list of Interval.
                        ArrayList<Interval> intervalList = new ArrayList<>();
                        for (Interval interval : intervals) {
                            intervalList.add(interval);
                        }
                        // Region filtering applies only when the experimental-condition flag is
                        // on, an analysis method id exists, regions were loaded and this
                        // chromosome has intervals.
                        if (genomicRegionFilteringFlagOn && analysisMethodId != null
                                && genomicRegionsList != null && genomicRegionsList.size() > 0
                                && intervalList.size() > 0) {
                            FilterByGenomicRegion filterbygenomicRegion = new FilterByGenomicRegion(analysisMethodId, chrIndex, intervalList,
                                    genomicRegionInclude, genomicRegionOverlap);
                            intervals = filterbygenomicRegion.Calculate_Zscore();
                        }
                    } catch (Exception e) {
                        intervals = Arrays.asList(checkForNullObject(aberrationResults.getAberrantIntervals(chrom),
                                emptyAIntervals));
                    }
                    if (zScoreData == null) {
                        zScoreData = new LinkedHashMap<>();
                    }
                    if(zScoreFilterFlags == null) {
                        zScoreFilterFlags = new LinkedHashMap<>();
                    }
                    zScoreData.put(chrom,
                            aberrationResults.getAberrationResultForZScoreForChr(chrIndex));
                    // Without result filter flags an empty array is stored, so every chromosome
                    // with z-score data also has a flags entry.
                    if(abFilters!=null) {
                        zScoreFilterFlags.put(chrom, abFilters[chrIndex]);
                    }else {
                        zScoreFilterFlags.put(chrom, new boolean[] {});
                    }

                }
                // Intervals whose mean is exactly 0 are dropped; for example means 0.4, 0 and -0.6
                // leave two intervals.
                final List<? extends Interval> zeroFreeIntervalsList = intervals.stream()
                        .filter(chrInterval -> chrInterval.mean != 0).collect(Collectors.toList());
                
                
                // LOH intervals, abs_CN intervals, genotypes and SNP-point CN values are collected
                // only when a SNP result exists and the run is not in z-score mode.
                if (snpResult != null && !isZScore) {
                    abs_lohintervals = snpResult.get_LOH_Interval(chrom, true,
                            replicateOn);
                    if (abs_CN_IntervalMap == null) {
                        abs_CN_IntervalMap = new HashMap<>();
                    }
                    abs_CN_intervals = snpResult.get_AbsCN_IntervalWithCN(chrom);
                    abs_CN_IntervalMap.put(chrom, abs_CN_intervals);
                    snpGenotype.put(chrom, checkForNullObject(snpResult.get_ASCN_Genotypes(chrom),
                            emptyGenotypeList));
                    // chrX and chrY are matched case-insensitively and read from the
                    // sex-chromosome CN source; every other chromosome reads the autosome source.
                    if ("chrX".equalsIgnoreCase(chrom) || "chrY".equalsIgnoreCase(chrom)) {
                        ascnCNForSNPPoints.put(chrom, checkForNullObject(
                                snpResult.get_ASCN_CN_Sex_Chromosomes(chrom), emptyArry));
                    } else {
                        ascnCNForSNPPoints.put(chrom, checkForNullObject(
                                snpResult.get_ASCN_CN_Autosomes(chrom), emptyArry));
                    }
                }

                // Null LOH and CN lists are replaced by empty lists, so calculateIntervalsPerChr
                // always gets non-null lists.
                List<MSTIntervalInfo> intervalInfo = calculateIntervalsPerChr(
                        zeroFreeIntervalsList,
                        checkForNullObject(abs_lohintervals, emptyIntervalList),
                        checkForNullObject(abs_CN_intervals, emptyIntervalList), lambdas,
                        genomeBuild, currentRecord.getRecordId(), chrom);

                completeIntervalsList.addAll(intervalInfo);

                // Clearing these stops a chromosome that skips the SNP branch from reusing the LOH
                // and CN lists of the previous chromosome.
                intervals = null;
                abs_lohintervals = null;
                abs_CN_intervals = null;
                
                

            }

            // The combined list of every chromosome, aberrant entries before LOH entries within
            // each chromosome, is published for later workers.
            ws.set(CytoWorkspaceKeys.COMPLETE_MST_INTERVALS, completeIntervalsList);

            // The field is initialized at construction and only appended to, so the deletion LOH
            // ids are always written to the AberrationResult.
            if (deletionLOHIntervals != null) {
                PersistenceManager.getReference().setValue("AberrationResult", aberrationResults.getResultId(),"deletionlohintervals", deletionLOHIntervals,null );
            }

            // ISCN information is generated for the record before its interval list is persisted.
            ISCNUtil.generateISCNInformation(currentRecord);
            PersistenceManager.getReference().setValue("Record", currentRecord.getRecordId(),
                    "Intervals", completeIntervalsList, null);
        }
    }


    /**
     * Returns the stored AberrationResult value, or the given default when it is null; the cast is
     * unchecked, so a stored value of another type fails only where the caller uses it, for
     * example at doubleValue() with a 0.0 default.
     */
    @SuppressWarnings("unchecked")
    private <T> T getValueFromAberrationResult(String resultId, String key, Object readCols,
            T defaultReturn) throws CGHException, IncompleteImportException {

        Object value = PersistenceManager.getReference().getValue("AberrationResult", resultId, key,
                readCols);
        return value != null ? (T) value : defaultReturn;

    }

    /**
     * Collects QC values from the normalization data, the microarray attributes and sample info,
     * the SNP QC metrics and the stored CGH values, then writes the record's normalization entry
     * as record id followed by JSON of the normalization, the QC metrics and the analysis
     * settings.
     */
    private void saveCGHResultsForRecord(AberrationResult aberrationResult, String cghResultId,
            String snpResultId, String lohColumnName, Record currentRecord)
            throws CGHException, IncompleteImportException {
        RecordQCMetrics recordQcMetrics = new RecordQCMetrics();
        RecordNormalization recordNormalizationForMicroArray = CytoUtil.getRecordNormalizationForMicroArray();
        if(recordNormalizationForMicroArray!=null) {
            // The GC correction slope is element 1 of the beta values, so the array needs at least
            // two entries.
            float[] gcParamsBetaValues = recordNormalizationForMicroArray.getGcParamsBetaValues();
            if(gcParamsBetaValues!=null) {
                recordQcMetrics.setGcCorrectionSlope(gcParamsBetaValues[1]);
            }
        }
        
        MicroArray microArrayByID = ws.getMicroArrays().getMicroArrayByID(currentRecord.getArrayID());
        String polarity;
        // A polarity of "1" or no polarity attribute gives "Normal"; any other value, such as
        // "-1", gives "Flipped".
        if(microArrayByID!=null) {
            polarity = microArrayByID.getAttribute("Polarity"); 
            recordQcMetrics.setDyeFlip(polarity!=null&&!polarity.equals("1")?"Flipped":"Normal");
            // StdDevLR becomes the waviness; a missing or unparsable attribute gives NaN.
            recordQcMetrics.setWaviness(convertStringToDouble(microArrayByID.getAttribute("StdDevLR"), Double.NaN));
        }
        
        recordQcMetrics.setDerivative_LRSpread_Norm(aberrationResult.getDlrSTDDeviation());
        // Sample info entries are keyed by metric name; the map type is assumed by an unchecked
        // cast.
        Map<String, MicroArraySampleInfo> sampleInfo = (Map<String, MicroArraySampleInfo>)PersistenceManager.getReference().getValue("MicroArray", currentRecord.getArrayID(), "SAMPLEINFO", null);
        if(sampleInfo!=null) {
            // With a Float default, convertmicroArrayValue returns a Float, NaN when the entry is
            // missing or its value does not parse.
            recordQcMetrics.setIsGoodGrid((Float) convertmicroArrayValue(sampleInfo.get("IsGoodGrid"), Float.NaN));
            recordQcMetrics.setAnyColorPrcntFeatNonUnifOL((Float) convertmicroArrayValue(sampleInfo.get("AnyColorPrcntFeatNonUnifOL"), Float.NaN));

            recordQcMetrics.setG_Repo((Float) convertmicroArrayValue(sampleInfo.get("gNonCtrlMedPrcntCVBGSubSig"), Float.NaN));
            recordQcMetrics.setR_Repo((Float) convertmicroArrayValue(sampleInfo.get("rNonCtrlMedPrcntCVBGSubSig"), Float.NaN));
            // Stored percentages are turned into fractions, for example 12.5 becomes 0.125; NaN
            // stays NaN.
            recordQcMetrics.setG_Repo(recordQcMetrics.getG_Repo() / 100);
            recordQcMetrics.setR_Repo(recordQcMetrics.getR_Repo() / 100);
            recordQcMetrics.setG_SignalIntensity((Float) convertmicroArrayValue(sampleInfo.get("gNonCtrl50PrcntBGSubSig"), Float.NaN));
            recordQcMetrics.setR_SignalIntensity((Float) convertmicroArrayValue(sampleInfo.get("rNonCtrl50PrcntBGSubSig"), Float.NaN));
            recordQcMetrics.setDlr_Spread((Float) convertmicroArrayValue(sampleInfo.get("DerivativeOfLogRatioSD"), Float.NaN));
            recordQcMetrics.setG_BGNoise((Float) convertmicroArrayValue(sampleInfo.get("gNegCtrlSDevBGSubSig"), Float.NaN));
            recordQcMetrics.setR_BGNoise((Float) convertmicroArrayValue(sampleInfo.get("rNegCtrlSDevBGSubSig"), Float.NaN));
            // Signal-to-noise is intensity divided by background noise, NaN when either is missing
            // and infinite when the noise is 0.
            recordQcMetrics.setG_Signal2Noise(recordQcMetrics.getG_SignalIntensity() / recordQcMetrics.getG_BGNoise());
            recordQcMetrics.setR_signal2Noise(recordQcMetrics.getR_SignalIntensity() / recordQcMetrics.getR_BGNoise());
            // A value of -1 is stored as NaN, the same as a missing value.
            float rc = (Float) convertmicroArrayValue(sampleInfo.get("RestrictionControl"), Float.NaN);
            recordQcMetrics.setRestrictionControl(rc == -1 ? Float.NaN : rc);
            recordQcMetrics.setLogRatioImbalance((Float) convertmicroArrayValue((sampleInfo.get("LogRatioImbalance")), Float.NaN));
        }
        // SNP QC metrics are copied only when they exist and the record has SNP settings applied.
        SNPQCmetrics qcMetrics = getValueFromAberrationResult(snpResultId, lohColumnName, null, null);
        if (qcMetrics != null && currentRecord.isSNPSettingsApplied()) {
            recordQcMetrics.setCallrate(qcMetrics.getCallRate());
            recordQcMetrics.setHetrozygosity(qcMetrics.getProbeHetrozygosity());
            recordQcMetrics.setSeperability(qcMetrics.getsep());
            recordQcMetrics.setDiploidGOF(qcMetrics.getfitError());
            recordQcMetrics.setAberrantGOF(qcMetrics.getFitErrorAbrReg());
            recordQcMetrics.setCalAmbiguity(qcMetrics.getfit());
            recordQcMetrics.setCloneFraction(qcMetrics.getCloneFraction());
            recordQcMetrics.setCallAccuracy(qcMetrics.getCallAccuracy());
            recordQcMetrics.setLohPercentage(qcMetrics.getLohPercentage());
            float refConc = qcMetrics.getReferenceConcordance();
            
            // A NaN or zero reference concordance is recomputed from the array and normalization,
            // but only when the array was found.
            if (Float.isNaN(refConc) || refConc == 0) {
                if (microArrayByID != null) {
                    refConc = (float) CytoUtil.getReferenceConcordanceForArray(microArrayByID,recordNormalizationForMicroArray);
                }
            }
            recordQcMetrics.setReferenceConcordance(refConc);
            recordQcMetrics.setAOHPercentageMap(qcMetrics.getAOHPercentageMap());
        }

        
        // Putting the error fraction and other CGH results here.
        recordQcMetrics.setAreaUnderROC(
                getValueFromAberrationResult(cghResultId, "AreaUnderROC", null, 0.0).doubleValue());
        // Missing CGH values default to 0.0, and the stored number is read as a Double through
        // doubleValue().
        recordQcMetrics.setErrorFraction(
                getValueFromAberrationResult(cghResultId, "ErrorFraction", null, 0.0).doubleValue());
        recordQcMetrics.setMeanDiff(getValueFromAberrationResult(cghResultId, "MedianDiff", null, 0.0).doubleValue());
        // Null when the record has no "Metric Set Name" property.
        String metricSetName = currentRecord.getProperties().get("Metric Set Name");
        recordQcMetrics.setMetricSetName(metricSetName);
        recordQcMetrics.setPloidyScoresMap(aberrationResult.getPloidyScores());
        // Reads isCalculatePloidyOn, which doJob set before this call.
        RecordAnalysisSettings recordAnalysisSetting = createAnalysisSettings(currentRecord);
        PersistenceManager.getReference().setValue("Record", currentRecord.getRecordId(),
                "Normalization",
                new Object[] { currentRecord.getRecordId(),
                        JSONUtil.convertObjectToJSON(recordNormalizationForMicroArray),
                        JSONUtil.convertObjectToJSON(recordQcMetrics),
                        JSONUtil.convertObjectToJSON(recordAnalysisSetting) }, null);

    }

    /**
     * Writes the record's SNP entry: record id, then JSON of the genotypes, Gauss parameter map,
     * SNP-point CN values and deletion LOH ids, the serialized CN assigner and abs_CN interval
     * map, and JSON of the LOH filter mask and both fits; the fields must already be filled by
     * createIntervalsForRecord.
     */
    private void saveSNPResultsForRecord(String snpResultId, Record currentRecord,
            SNPResult snpResults) throws CGHException, IncompleteImportException {
        // The Gauss parameter map is read under the SNP result id and a column name built from the
        // given suffix; it is null when absent.
        Map<String, float[][]> map = getValueFromAberrationResult(snpResultId,
                snpResults.getASCNColumnName("_ASCN_GAUSS_PARAMS_MAP"), null, null);

        PersistenceManager.getReference().setValue("Record", currentRecord.getRecordId(), "SNP",
                new Object[] { currentRecord.getRecordId(),
                        JSONUtil.convertObjectToJSON(snpGenotype),
                        JSONUtil.convertObjectToJSON(map),
                        JSONUtil.convertObjectToJSON(ascnCNForSNPPoints),
                        JSONUtil.convertObjectToJSON(deletionLOHIntervals),
                        CGHUtil.serialize(snpResults.getCNAssigner()),
                        CGHUtil.serialize(abs_CN_IntervalMap),
                        JSONUtil.convertObjectToJSON(snpResults.get_LOH_Filter_Mask()),
                        JSONUtil.convertObjectToJSON(snpResults.getCGHFit()),
                        JSONUtil.convertObjectToJSON(snpResults.getSNPFit()) },
                null);
    }

    /**
     * Parses a float or returns the default for null or unparsable input; for example "abc" with
     * default NaN gives NaN.
     */
    private float convertStringToFloat(String input, float defaultReturn) {
        float ret_float;
        try {
            ret_float = Float.valueOf(input);
        } catch (Exception e) {
            ret_float = defaultReturn;
        }
        return ret_float;
    }

    /**
     * Same as convertStringToFloat for doubles; for example "0.25" gives 0.25 and null gives the
     * default.
     */
    private double convertStringToDouble(String input, double defaultReturn) {
        double ret_val;
        try {
            ret_val = Double.valueOf(input);
        } catch (Exception e) {
            ret_val = defaultReturn;
        }
        return ret_val;
    }

    private String checkStringForNull(String input, String defaultReturn) {
        return input != null ? input : defaultReturn;
    }

    /**
     * The runtime type of the default decides the conversion: String returns the raw value (or the
     * default for null), Double and Float parse the value, and any other type, or a null entry,
     * returns the default unchanged; for example "12.5" with Float.NaN gives 12.5f.
     */
    private Object convertmicroArrayValue(MicroArraySampleInfo microArraySampleInfo,
            Object defaultReturn) {
        if (microArraySampleInfo != null) {
            if (defaultReturn instanceof String) {
                return checkStringForNull(microArraySampleInfo.value, (String) defaultReturn);
            } else if (defaultReturn instanceof Double) {
                return convertStringToDouble(microArraySampleInfo.value, (double) defaultReturn);
            } else if (defaultReturn instanceof Float) {
                return convertStringToFloat(microArraySampleInfo.value, (float) defaultReturn);
            }
        }
        return defaultReturn;
    }

    /**
     * Generic null fallback used to turn null analysis results into the shared empty collections.
     */
    private <T> T checkForNullObject(T input, T defaultReturn) {
        return input != null ? input : defaultReturn;
    }

    /**
     * It evaluates if the record is passed or failed based on the metrics
     * information. It updates the QC Metric Information to respective Record.
     *
     * @param currentRecord the record to evaluate
     */
    private void computeQCMetricEvaluations(Record currentRecord) {
        boolean recordPassed = true;
        /*
         * Set when the SNP Call Rate is not a number for a record with SNP settings applied.
         */
        boolean isCurrentSNPCallRateNAN = false;
        // Stays 0 when no table model or metric list exists, so both loops are skipped and the
        // record is reported as "0/0" unless the single-cell branch applies.
        int totalCnt = 0;
        int passedCount = 0;
        QCMetricsTableModel tableModel = CGHUtil.getModelForCGHSNPFitDialog(currentRecord);
        if (tableModel != null && tableModel.metrics != null) {
            totalCnt = tableModel.metrics.length;
        }
        // The count named passedCount is incremented for each metric that is not in range, and any
        // such metric marks the record as not passed.
        for (int i = 0; i < totalCnt; i++) {
            if (!tableModel.isInRange[i]) {
                recordPassed = false;
                passedCount += 1;
            }
            /*
             * If the Call Rate is NaN, show a warning progress message.
             */
            if ("SNP Call Rate".equalsIgnoreCase(tableModel.metrics[i].trim())) {
                // The warning message and the stored flag are raised only for a NaN call rate on a
                // record with SNP settings applied.
                if (Double.isNaN(tableModel.values[i]) && currentRecord.isSNPSettingsApplied()) {
                    isCurrentSNPCallRateNAN = true;
                    CGHUtil.setProgressMessage(
                            CGHMessages.getMessage(32263), 3);
                }
            }
        }
        String microArrayNodeId = currentRecord.getArrayID();
        MicroArray microArray = WorkSpace.getInstance().getMicroArrays()
                .getMicroArrayByID(microArrayNodeId);

        // The metrics are re-evaluated only for MicroArrayWrapper arrays of records without a SNP
        // result, and the result replaces the count from the first loop.
        if (microArray != null && microArray instanceof MicroArrayWrapper) {
            if (!currentRecord.isSNPResultAvailable() && (tableModel != null)) {
                int recoredFailedQCFor14MetricsCount = 0;
                Double[] values = tableModel.values;
                Boolean[] isInRange = tableModel.isInRange;
                String[] metrics = tableModel.metrics;
                for (int i = 0; i < totalCnt; i++) {
                    Double val = values[i];
                    String s = metrics[i];
                    // The listed metrics are forced into range; the log ratio imbalance metric
                    // keeps its earlier evaluation; any other metric with a null or NaN value is
                    // forced out of range, changing the table model's array in place.
                    if (s.trim().equalsIgnoreCase(CGHMessages.getMessage(CYTOMessageKeys.RESTRICTION_CONTROL).trim())
                            || s.trim().equalsIgnoreCase(CGHMessages.getMessage(CYTOMessageKeys.CALL_ACCURACY).trim())
                            || s.trim().equalsIgnoreCase("Reference Correct")
                            || s.trim().equalsIgnoreCase("SNP Call Rate")
                            || s.trim().equalsIgnoreCase("Heterozygosity")
                            || s.trim().equalsIgnoreCase("Goodness of Fit (Diploid Region)")
                            || s.trim().equalsIgnoreCase("Separability")
                            || s.trim().equalsIgnoreCase("Call Ambiguity")
                            || s.trim().equalsIgnoreCase("Clonal Fraction")
                            || s.trim().equalsIgnoreCase("cnLOH Fraction")) {
                        isInRange[i] = true;
                    } else if (s.trim().equalsIgnoreCase(CGHMessages.getMessage(CYTOMessageKeys.LOGRATIOIMBALANCE).trim())) {
                        // metric keeps its range evaluation
                    } else if (val == null || val.isNaN()) {
                        isInRange[i] = false;
                    }

                    // Each metric still out of range after the overrides adds one to the count and
                    // marks the record as not passed.
                    if (!isInRange[i]) {
                        recordPassed = false;
                        recoredFailedQCFor14MetricsCount += 1;
                    }
                }
                // The count is lowered by one before it becomes passedCount; for example 3
                // out-of-range metrics give 2.
                recoredFailedQCFor14MetricsCount = recoredFailedQCFor14MetricsCount - 1;
                passedCount = recoredFailedQCFor14MetricsCount;
            }

        }

        // The record's updated-properties map is changed in place and then persisted as a whole.
        Map<String, String> updatedPropeties = currentRecord.getUpdatedProperties();
        // An array that is not found is reported against totalCnt.
        if (microArray != null && CytoUtil.isSingleCellAmadid(microArray.getDesign().getName())) {
            int totalMetricCountFor14Metrics = 14;
            if (passedCount > totalMetricCountFor14Metrics) {
                passedCount = totalMetricCountFor14Metrics;
            }
            objLogger.debug("************* Record " + currentRecord.getRecordId() + " passed = "
                    + recordPassed + "  " + passedCount + "/" + totalMetricCountFor14Metrics);
            updatedPropeties.put("IS_RECORD_PASSED",
                    passedCount + "/" + totalMetricCountFor14Metrics);
        } else {
            objLogger.debug("************* Record " + currentRecord.getRecordId() + " passed = "
                    + recordPassed + "  " + passedCount + "/" + totalCnt);
            updatedPropeties.put("IS_RECORD_PASSED", passedCount + "/" + totalCnt);
        }

        // Built from the per-type counts filled while creating intervals, so this needs
        // createIntervalsForRecord to have run.
        updatedPropeties.put("Audit History", getAuditHistoryString());
        // Stored as the string "true" or "false".
        updatedPropeties.put("SNP_CallRate_Failed", "" + isCurrentSNPCallRateNAN);
        // A persistence failure is printed and logged; the record keeps its in-memory properties.
        try {
            PersistenceManager.getReference().setValue("Record",
                    currentRecord.getRecordId(), "properties", updatedPropeties, null);
        } catch (CGHException e) {
            e.printStackTrace();
            objLogger.error(new CGHException(1000, e));
        }
    }

    /**
     * Persists the Z-score data and Z-score filter flags of all chromosomes
     * to the record.
     */
    private void saveZScoreData(String recordId) {
        // Nothing is written when the z-score path never ran for this worker.
        if (zScoreData != null && zScoreData.size() > 0) {
            try {
                PersistenceManager.getReference().setValue("Record", recordId,
                        "Z-score", new Object[] { zScoreData, zScoreFilterFlags }, null);
            } catch (CGHException e) {
                e.printStackTrace();
                objLogger.error(new CGHException(1000, e));
            }
        }
    }

    /**
     * Builds the readable analysis settings of the record from the experimental condition and the
     * workspace; any exception is logged and the settings filled up to that point are returned.
     */
    private RecordAnalysisSettings createAnalysisSettings(Record currentRecord) {
        ExperimentalConditionCGH tempExpCondion = (ExperimentalConditionCGH) ws
                .getExperimentalCondition();

        RecordAnalysisSettings recordAnalysisSettings = new RecordAnalysisSettings();
        try {
            Workflow workflow = ws.getWorkflows()
                    .getWorkflowById(currentRecord.getAnalysisMethodId());
            // A missing workflow makes getName() throw, which ends in the catch below with the
            // settings still mostly empty.
            recordAnalysisSettings.setMethodName(workflow.getName());
            recordAnalysisSettings
                    .setIntraArrayReplicatesStatus(getAnalysisSetting(tempExpCondion.isIntraArrayFlag()));
            recordAnalysisSettings.setGenomeBuild(currentRecord.getGenomeBuild());
            recordAnalysisSettings.setDesignId(currentRecord.getDesignId());

            // The aberration type is a numeric string indexing the comma-separated algorithm names
            // in message 5006.
            String alogType = (String) ws.get(CGHWorkspaceKeys.ABERRATION_TYPE);
            StringBuilder tempAlgorithmData = new StringBuilder();
            String alogName = "";

            String algoDetails = "";
            // Type "4" lists getFdrq and getNoOfStates, any other type lists the aberration
            // threshold, and type "0" also adds the window size, giving the form "name:
            // (label=value, label=value)".
            if (alogType != null) {
                algoDetails = " (";
                // Get only the required string; split regex on ','
                if ("4".equalsIgnoreCase(alogType)) {
                    algoDetails = algoDetails + CGHMessages.getMessage(31084) + "="
                            + tempExpCondion.getFdrq();
                    algoDetails = algoDetails + ", " + CGHMessages.getMessage(31085) + "="
                            + tempExpCondion.getNoOfStates();
                } else {
                    algoDetails = algoDetails + CGHMessages.getMessage(6198) + "="
                            + tempExpCondion.getAberrationThresh();
                }
                if ("0".equalsIgnoreCase(alogType)) {
                    algoDetails = algoDetails + ", " + CGHMessages.getMessage(6208) + "="
                            + tempExpCondion.getWindowSizeString();
                }
                algoDetails = algoDetails + ")";
                // A non-numeric type throws NumberFormatException, and a type past the end of the
                // name list throws an index exception; both end in the outer catch.
                alogName = CGHMessages.getMessage(5006).split(",")[Integer.parseInt(alogType)];
            }
            // Without an aberration type the algorithm text is just ":".
            tempAlgorithmData.append(alogName);
            tempAlgorithmData.append(":");
            tempAlgorithmData.append(algoDetails);
            recordAnalysisSettings.setAlogorithm(tempAlgorithmData.toString());
            // "ON" carries the threshold in parentheses after the message label; otherwise "OFF".
            recordAnalysisSettings.setSnpCNStatus(
                    tempExpCondion.getAscnFlag()
                            ? "ON ("+CGHMessages.getMessage(31673)+"=" + tempExpCondion.getAscnSNPThreshold() + ")"
                            : "OFF");
            recordAnalysisSettings.setLohStatus(
                    tempExpCondion.getLohFlag()
                            ? "ON ("+CGHMessages.getMessage(31675)+"=" + tempExpCondion.getLohThreshold() + ")"
                            : "OFF");
            recordAnalysisSettings
                    .setCentralizationStatus(getAnalysisSetting(tempExpCondion.isCentralizationFlag()));

            recordAnalysisSettings
                    .setGcCorrectionStatus(getAnalysisSetting(tempExpCondion.getGcCorrectionFlag()));

            recordAnalysisSettings.setDiploidCentralizationStatus(
                    getAnalysisSetting(tempExpCondion.isDiploidCentralizeFlag()));

            recordAnalysisSettings
                    .setFuzzyZeroStatus(getAnalysisSetting(tempExpCondion.isFuzzyZeroFlag()));

            // Filter descriptions are looked up by the message text of each filter kind, which
            // depends on whether a SNP result is available.
            Map<String, String> headerMap = ReportHeader.getHeaderMap(currentRecord.isSNPResultAvailable());

            // A disabled filter passes an empty id, which still goes through fetchFilterSettings
            // and normally ends with an empty name.
            recordAnalysisSettings
                    .setDesignFilterDetails(fetchFilterSettings(tempExpCondion.getDesFilterFlag()
                            ? tempExpCondion.getDesFilterId() : "", headerMap.get(CGHMessages.getMessage(31166))));


            recordAnalysisSettings
            .setArrayFilterDetails(fetchFilterSettings(tempExpCondion.getArrayFilterFlag()
                    ? tempExpCondion.getArrayFilterId() : "", headerMap.get(CGHMessages.getMessage(5100))));


            // The LOH filter counts only when its flag is on and the record has a SNP result.
            recordAnalysisSettings
            .setLohFilterDetails(fetchFilterSettings(tempExpCondion.getLOHFilterFlag() && currentRecord.isSNPResultAvailable()
                    ? tempExpCondion.getLOHFilterId() : "", headerMap.get(CGHMessages.getMessage(31843))));

            recordAnalysisSettings
            .setAberrationFilterDetails(fetchFilterSettings(tempExpCondion.getAbrFilterFlag()
                    ? tempExpCondion.getAbrFilterId() : "", headerMap.get(CGHMessages.getMessage(30060))));

            recordAnalysisSettings
            .setFeatureFilterDetails(fetchFilterSettings(tempExpCondion.getFeatureFilterFlag()
                    ? tempExpCondion.getFeatureFilterId() : "", headerMap.get(CGHMessages.getMessage(6107))));

            recordAnalysisSettings
            .setMetricSetFilterDetails(fetchFilterSettings(tempExpCondion.isMetricSetFilterFlag()
                    ? tempExpCondion.getMetricSetFilterId() : "", headerMap.get(CGHMessages.getMessage(31211))));

            
            //Genomic Region Filter of Aberration Flag
            String genomicRegionFilterId = "";
            String genomicRegionFilterName = "";
            
                // With region filtering on, the filter id comes from step 2 of the record's
                // workflow parameters and its name from the workspace filters.
                if(tempExpCondion.isGenomicRegionFilteringFlag()) {
                ParameterSet[] workFlowSteps = WorkSpace.getInstance().getWorkflows().getAllParameters(workflow.getId(), true);
                ParameterSet workFlowStep2ParamSet = workFlowSteps[1];
                genomicRegionFilterId = (String)workFlowStep2ParamSet
                        .getParamValueByKey("APPLIED_POST_ABERRATION_FILTER_ID");
                genomicRegionFilterName = ws.getFilters().getFilterById(genomicRegionFilterId).getName();
                }
                // The same filter id and name serve both the Aberration and the LOH region
                // details; only the type looked up differs.
                recordAnalysisSettings
                .setCghGenomicFilterDetails(fetchPostAbrLohSettings(genomicRegionFilterId, "Aberration", genomicRegionFilterName));
            

            
            //Genomic Region for LOH Flag
            
            recordAnalysisSettings
            .setLohGenomicFilterDetails(fetchPostAbrLohSettings(genomicRegionFilterId, "LOH", genomicRegionFilterName));

            // Results are "OFF", "ON" with include flag and track name, a bare "ON" when no track
            // name is set, or an empty string when building the detailed text fails.
            String isGenomicBoundary = "OFF";
            if (tempExpCondion.isGenomicBoundaryFlag()) {
                String genomicBoundaryTrackName = tempExpCondion.getGenomicBoundaryTrackName();
                if (genomicBoundaryTrackName != null) {
                    try {
                        isGenomicBoundary = "ON (Include= " + getAnalysisSetting(tempExpCondion.isGenomicBoundaryInclude()) + ",Track Name= " + genomicBoundaryTrackName + ")";
                    } catch (Exception e) {
                        e.printStackTrace();
                        isGenomicBoundary = "";
                    }
                } else {
                    isGenomicBoundary = "ON";
                }
            }
            recordAnalysisSettings.setGenomicBoundry(isGenomicBoundary);
            
            recordAnalysisSettings
                    .setCentralizationThresh(tempExpCondion.getCentralizationThresh());
            recordAnalysisSettings.setCentralizationBinSize(tempExpCondion.getCentralizationBinSize());
            recordAnalysisSettings.setNestingFilterFlag(tempExpCondion.isNestingFilterFlag());
            recordAnalysisSettings.setNestingValue(tempExpCondion.getNestingValue());
            recordAnalysisSettings.setGcCorrectionWinSize(tempExpCondion.getGcCorrectionWinSize());
            // Uses the flag doJob read from CALCULATE_PLOIDY_SCORE for the current record.
            recordAnalysisSettings.setCalculatePloidyScoreStatus(isCalculatePloidyOn ? "ON" : "OFF");

        } catch (Exception e) {
            e.printStackTrace();
            objLogger.error(new CGHException(1000, e));
        }
        return recordAnalysisSettings;
    }

    private String getAnalysisSetting(boolean flag) {
        return flag ? "ON" : "OFF";
    }

    /**
     * Fills the filter information (an empty string for null) and the filter name, which stays
     * empty when the id is null or no filter has that id.
     */
    private RecordAnalysisFilterDetails fetchFilterSettings(String filterId, String filterInformation) {
        RecordAnalysisFilterDetails filterDetails = new RecordAnalysisFilterDetails();
        String strFilterInfo = filterInformation != null ? filterInformation : "";
        String filtName = "";
        if (filterId != null) {
            Filter filterFromInfo = ws.getFilters().getFilterById(filterId);
            if (filterFromInfo != null) {
                filtName = filterFromInfo.getName();
            }
        }
        filterDetails.setFilterInformation(strFilterInfo);
        filterDetails.setFilterName(filtName);
        return filterDetails;
    }

    /**
     * Reports "ON" only when the filter has a non-empty region list for the given type, "OFF"
     * otherwise, including for a null or empty id; the name is passed through unchanged.
     */
    private RecordAnalysisFilterDetails fetchPostAbrLohSettings(String genomicRegionFilterId, String type, String filtName) {
        RecordAnalysisFilterDetails postAbrLohFilterDetails = new RecordAnalysisFilterDetails();
        List<Double> postAbrLohGenomeRegions = null;
        if (genomicRegionFilterId != null && !genomicRegionFilterId.isEmpty()) {
            postAbrLohGenomeRegions = (List<Double>) CytoUtil.getGenomicRegionConditionMapping(genomicRegionFilterId, type, "Regions");
        }
        postAbrLohFilterDetails.setFilterInformation("OFF");
        if (postAbrLohGenomeRegions != null && postAbrLohGenomeRegions.size() > 0) {
            postAbrLohFilterDetails.setFilterInformation("ON");
        }
        postAbrLohFilterDetails.setFilterName(filtName);
        return postAbrLohFilterDetails;
    }

    /**
     * Builds the interval information of one chromosome from its aberrant and
     * LOH intervals.
     */
    private List<MSTIntervalInfo> calculateIntervalsPerChr(List<? extends Interval> aberIntervals,
            List<? extends Interval> lohIntervals, List<Interval> abs_CN_Intervals,
            float[] lambdas, String genomeBuild, String recId, String chromName)
            throws CGHException {
        List<MSTIntervalInfo> chromIntervals = new ArrayList<>();
        GenomeBuild gb = null;

        try {
            // A failed build lookup only prints the exception; gb is then passed on as null.
            gb = GenomeBuild.getGenomeBuild(genomeBuild, chromName);
        } catch (IncompleteImportException e) {
            e.printStackTrace();
        }
        // Aberrant intervals are converted before LOH intervals, so they come first in the
        // returned list, and each call gets its own nanoTime for the generated ids.
        if (aberIntervals != null) {
            computeInterval(chromIntervals, aberIntervals, recId, chromName, abs_CN_Intervals,
                    System.nanoTime(), "", gb, lambdas[0], lambdas[1]);
        }
        if (lohIntervals != null) {
            computeInterval(chromIntervals, lohIntervals, recId, chromName, abs_CN_Intervals,
                    System.nanoTime(), "", gb, lambdas[0], lambdas[1]);
        }
        return chromIntervals;
    }

    /**
     * Creates one MSTIntervalInfo per interval, fills id, type, p-value, copy number and
     * coordinates, and counts it by type; a second pass then sets each nested aberrant interval's
     * parent to the generated id of its nearest non-filtered ancestor.
     */
    private void computeInterval(List<MSTIntervalInfo> chromlist, List<? extends Interval> intervals,
            String recId, String chromName, List<Interval> abs_CN_Intervals, long systemTime,
            String parent, GenomeBuild gb, float ampThreshold, float delThreshold) {
        int count = 0;
        // A random number from 0 to 999 goes into each generated id together with the running
        // count and the call's timestamp.
        SecureRandom sr = new SecureRandom();
        int randNoGen = sr.nextInt(1000);
        // aberrant interval id -> generated interval id, for intervals having children
        Map<Integer, String> recordIntervalIdByAberrantId = new HashMap<Integer, String>();
        // generated interval id -> id of the nearest non-filtered parent
        Map<String, Integer> parentAberrantIdByRecordIntervalId = new HashMap<String, Integer>();
        // Strips the first three characters, so "chr12" gives "12"; a name shorter than three
        // characters throws.
        String chrNum=chromName.substring("chr".length());
        for (Interval interval : intervals) {
            try {
                // Each interval draws a fresh random number and pauses for 2 ms; an interruption
                // is only printed and the loop continues.
                randNoGen = sr.nextInt(1000);
                Thread.sleep(2);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            MSTIntervalInfo mstIntervalInfo = new MSTIntervalInfo();
            mstIntervalInfo.recordId = recId;
            if (interval instanceof AberrantInterval) {
                AberrantInterval aberrantInterval = (AberrantInterval) interval;
                // The id is plain concatenation with no separators; for example record "R7", chr
                // "chr1", aberrant id 5, count 0, random 417 and time 123 give "R7chr150417123".
                String intervalid = recId + interval.chr + aberrantInterval.id + count++
                        + randNoGen + systemTime;
                List<AberrantInterval> children = aberrantInterval.children;
                AberrantInterval parentInterval = aberrantInterval.parent;
                // Only intervals with children are recorded as possible parents, keyed by aberrant
                // id.
                if (children!= null && children.size()>0) {
                    recordIntervalIdByAberrantId.put(aberrantInterval.id, intervalid);
                }
                // The parent link skips filtered ancestors; when every ancestor is filtered, no
                // link is recorded and the parent stays "".
                if (parentInterval != null) {
                    AberrantInterval validParent = getNonFilteredParent(parentInterval);
                    if(validParent!=null) {
                        parentAberrantIdByRecordIntervalId.put(intervalid, validParent.id);
                    }
                }
                mstIntervalInfo.intervalId = intervalid;
                // BigDecimal.valueOf cannot take an infinite double, so negative infinity becomes
                // Double.MIN_VALUE and positive infinity becomes Double.MAX_VALUE.
                if (aberrantInterval.pval == Double.NEGATIVE_INFINITY) {
                    mstIntervalInfo.pVal_bigDecimal = BigDecimal.valueOf(Double.MIN_VALUE);
                } else if (aberrantInterval.pval == Double.POSITIVE_INFINITY) {
                    mstIntervalInfo.pVal_bigDecimal = BigDecimal.valueOf(Double.MAX_VALUE);
                } else {
                    mstIntervalInfo.pVal_bigDecimal = BigDecimal.valueOf(aberrantInterval.pval);
                }
                // The type comes from the mean and both thresholds and must be one of the keys in
                // intervalCountInAuditHistory, because the count is unboxed below.
                String abrType = CytoUtil.getIntervalType(interval.mean, true, ampThreshold,
                        delThreshold);
                mstIntervalInfo.type = abrType;
                mstIntervalInfo.setAberScore(aberrantInterval.score);
                mstIntervalInfo.setAberDepth(aberrantInterval.depth);
                Interval abs_CN_Interval=null;
                // The CN interval is the first one with exactly the same begin and end positions.
                if(abs_CN_Intervals!=null && abs_CN_Intervals.size()>0) {
                    abs_CN_Interval = abs_CN_Intervals.stream()
                            .filter(l -> l.begPos == interval.begPos && l.endPos == interval.endPos)
                            .findFirst().orElse(null);
                 }

                // Without a matching CN interval, or with a NaN CN, the copy number defaults to
                // 3.0 for a mean of 0 or more and 1.0 otherwise; for example a mean of -0.4 gives
                // 1.0.
                if(abs_CN_Interval==null || Float.isNaN(abs_CN_Interval.cn)) {
                    mstIntervalInfo.setCopyNumber(interval.mean >= 0 ? 3.0 : 1.0);
                }else {
                    mstIntervalInfo.setCopyNumber(abs_CN_Interval.cn);
                }
            } else {
                // Every interval that is not an AberrantInterval is treated as an LOHInterval; the
                // cast through Object lets the cast compile, and any other subtype throws
                // ClassCastException.
                LOHInterval lohInterval = (LOHInterval) (Object) interval;
                // LOH ids use the begin position where aberrant ids use the aberrant id.
                String intervalid = recId + interval.chr + lohInterval.begPos + count++ + randNoGen
                        + systemTime;
                mstIntervalInfo.intervalId = intervalid;
                // For LOH intervals the p-value field holds the LOH score.
                mstIntervalInfo.pVal_bigDecimal = BigDecimal.valueOf(lohInterval.score);
                mstIntervalInfo.type = "LOH";
                // Deletion LOH ids are collected in the field that both the AberrationResult and
                // the record's SNP entry store.
                if (lohInterval.isDeletionLOH()) {
                    deletionLOHIntervals.add(intervalid);
                }
                mstIntervalInfo.setAberScore(0);
                mstIntervalInfo.setAberDepth(0);
                mstIntervalInfo.setCopyNumber(lohInterval.cn);
            }
            mstIntervalInfo.chr = interval.chr;
            mstIntervalInfo.begIndex = interval.begInd;
            mstIntervalInfo.endIndex = interval.endInd;
            mstIntervalInfo.noOfNonNanProbes = interval.numOfNonNaNProbes;
            mstIntervalInfo.start = interval.begPos;
            mstIntervalInfo.stop = interval.endPos;
            // The original start and stop begin equal to the current coordinates.
            mstIntervalInfo.oriStart = interval.begPos;
            mstIntervalInfo.oriStop = interval.endPos;
            mstIntervalInfo.maxStart = interval.maxStart;
            mstIntervalInfo.maxStop = interval.maxStop;

            mstIntervalInfo.probes = interval.getNumProbes();
            mstIntervalInfo.mean = interval.mean;
            mstIntervalInfo.state = "Algorithm Generated";

            mstIntervalInfo.isSuppressed = false;
            // Every entry starts with an empty parent; the pass after the loop replaces it for
            // linked nested intervals.
            mstIntervalInfo.setParent(parent);
            // The cytoband text needs a non-null genome build for this chromosome.
            mstIntervalInfo
                    .setCytoband(gb.getCytobandInfoStringForInterval(mstIntervalInfo.start, mstIntervalInfo.stop));
            mstIntervalInfo.setDate(new Date(Calendar.getInstance(Locale.ENGLISH).getTimeInMillis()));
            mstIntervalInfo.setChrName(chrNum);
            chromlist.add(mstIntervalInfo);
            // The per-type count behind the audit history; a type without a key would unbox null
            // and throw.
            int noOfIntervalsForEachInterval = intervalCountInAuditHistory.get(mstIntervalInfo.type) + 1;
            intervalCountInAuditHistory.put(mstIntervalInfo.type, noOfIntervalsForEachInterval);
        }
        // Runs after all ids in the list exist; when the nearest valid ancestor was not recorded
        // in this call, the lookup returns null and the parent becomes null.
        chromlist.forEach((items) -> {
            String uuid = items.intervalId;
            if (parentAberrantIdByRecordIntervalId.containsKey(uuid)) {
                items.setParent(recordIntervalIdByAberrantId.get(parentAberrantIdByRecordIntervalId.get(uuid)));
            }

        });


    }

    /**
     * Walks up the parent chain and returns the first interval, starting with the one given, whose
     * isFiltered is false, or null when the chain runs out; for example filtered P with unfiltered
     * parent G gives G.
     */
    private AberrantInterval getNonFilteredParent(AberrantInterval parentInterval) {
        if(parentInterval == null) {
            return null;
        }
        if(parentInterval.isFiltered) {
            parentInterval= getNonFilteredParent(parentInterval.parent);
        }
        return parentInterval;
    }


    /**
     * Builds the audit history in the fixed order amplifications, gains, losses, deletions and
     * LOH, from the counts of the last interval pass, followed by added and edited counts that are
     * always 0.
     */
    private String getAuditHistoryString() {
        StringBuilder tempAuditHistory = new StringBuilder();
        tempAuditHistory.append(CGHMessages.getMessage(CYTOMessageKeys.AMP) + ":"
                + intervalCountInAuditHistory.get("Amplification")); //Amplifications
        tempAuditHistory.append(", ");
        tempAuditHistory.append(
                CGHMessages.getMessage(CYTOMessageKeys.GAIN) + ":" + intervalCountInAuditHistory.get("Gain")); //Gains
        tempAuditHistory.append(", ");
        tempAuditHistory.append(
                CGHMessages.getMessage(CYTOMessageKeys.LOSS) + ":" + intervalCountInAuditHistory.get("Loss")); //Losses
        tempAuditHistory.append(", ");
        tempAuditHistory.append(CGHMessages.getMessage(CYTOMessageKeys.DEL) + ":"
                + intervalCountInAuditHistory.get("Deletion")); //Deletions
        tempAuditHistory.append(", ");
        tempAuditHistory.append(CGHMessages.getMessage(CYTOMessageKeys.LOH) + ":"
                + intervalCountInAuditHistory.get("LOH")); //LOHs
        tempAuditHistory.append(", ");
        tempAuditHistory.append(CGHMessages.getMessage(CYTOMessageKeys.ADDED) + ":" + "0");
        tempAuditHistory.append(", ");
        tempAuditHistory.append(CGHMessages.getMessage(CYTOMessageKeys.EDITED_INTERVAL) + ":" + "0");
        return tempAuditHistory.toString();
    }


}
