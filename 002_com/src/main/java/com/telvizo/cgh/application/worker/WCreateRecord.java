/*
 * Turns aberration analysis results into persisted aberration records and stores them in the
 * shared WorkSpace. doJob picks one of two modes: a single result per array, or every aberration
 * result of the current experiment result. For each result it calls createNewRecord to build the
 * record and its property map, adds report flags, then calls persistsRecord to update the
 * experiment's condition and save the record. Attribute values copied from previously selected
 * records pile up in recordAttributeMap while records are built, and doJob saves them in one call
 * after all records exist.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.algorithm.SNPResult;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.AberrationRecord;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.ExperimentResult;
import com.telvizo.cgh.dal.entity.ExperimentalConditionCGH;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayWrapper;
import com.telvizo.cgh.dal.entity.RecordLog;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.dialogs.loopdesign.LoopDesignUtil;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.workflow.steps.CustomChrStepGram;
import com.telvizo.dna.result.AbstractResults;
import com.telvizo.dna.result.Result;
import com.telvizo.labs.cgh.analysis.AberrantInterval;
import com.telvizo.snp.copynumber.CNAssignerCancer;
import com.telvizo.snp.copynumber.IAssigner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * A workflow step that creates and saves aberration records; doJob returns false only when the
 * outer try catches an exception.
 */
public class WCreateRecord extends Worker {

    private static final Logger objLogger = Logger.getLogger(WCreateRecord.class.getName());
    /**
     * Singleton workspace holding every input this worker reads, including keys, results,
     * experiments and microarrays; records and the record list are also written back here.
     */
    WorkSpace ws = WorkSpace.getInstance();

    /**
     * Maps a new record id to the full attribute-value map of the selected record whose array
     * matches it; filled by createNewRecord and saved by doJob after all records are built.
     */
    private HashMap<String, HashMap<String, String>> recordAttributeMap
            = new HashMap<String, HashMap<String, String>>();

    /**
     * Builds and saves one record per aberration result, publishes them as CURRENT_RECORD_LIST,
     * then saves recordAttributeMap; returns false if any step outside the inner save try throws.
     */
    public boolean doJob() {
        try {
            objLogger.debug("In WCreateRecord:doJob()");
            // The flag may be a Boolean or a String, so it goes through toString; anything other
            // than a case-insensitive "true" selects the experiment-result path.
            Object executeWfPerArray = ws.get(CGHWorkspaceKeys.EXECUTE_WF_PER_ARRAY);

            com.telvizo.cgh.dal.entity.Record newRecord;
            List<com.telvizo.cgh.dal.entity.Record> lstRecords = new ArrayList<com.telvizo.cgh.dal.entity.Record>();

            if (executeWfPerArray != null && Boolean.valueOf(executeWfPerArray.toString())) {
                objLogger.debug("In WCreateRecord:doJob() EXECUTE_WF_PER_ARRAY");
                // In per-array mode the single result comes from a temporary workspace slot, not
                // from the experiment result.
                AberrationResult aberrationResult = (AberrationResult) ws.get(CGHWorkspaceKeys.TEMP_ABERRATION_RESULT);
                newRecord = createNewRecord(aberrationResult);
                Map properties = newRecord.getProperties();
                int intervalCount = 0;
                objLogger.debug("calculating interval count");
                // The region count comes from the static per-chromosome interval map shared with
                // CustomChrStepGram, not from the aberration result; for example arrays of 3 and 2
                // intervals give "5".
                if (CustomChrStepGram.chrWiseIntervalMap != null && CustomChrStepGram.chrWiseIntervalMap.size() > 0) {
                    for (String chr : CustomChrStepGram.chrWiseIntervalMap.keySet()) {
                        AberrantInterval[] aberrantIntervals = CustomChrStepGram.chrWiseIntervalMap.get(chr);
                        if (aberrantIntervals != null && aberrantIntervals.length > 0) {
                            intervalCount += aberrantIntervals.length;
                        }
                    }
                }
                objLogger.debug("interval count:" + intervalCount);
                // Starting at zero and only adding lengths, the count passes this test, so this
                // path writes "0" when no intervals exist; the experiment path below omits the
                // property in that case.
                if (intervalCount >= 0) {
                    properties.put("Nr_Of_Regions", "" + intervalCount);
                }

                // String concatenation turns a missing workspace value into the text "null", so
                // these flags are always present as strings.
                properties.put("IS_CGH_ABERRATION_REPORT_GENERATED", "" + ws.get(CGHWorkspaceKeys.TEXT_ABERR_SUMM_REPORT_FLAG));

                properties.put("REPORT_TYPE", "" + ws.get(CGHWorkspaceKeys.TEXT_REPORT_TYPE));

                properties.put("TEXT_REPORT_FORMAT", "" + ws.get(CGHWorkspaceKeys.TEXT_REPORT_FORMAT));
                properties.put("IS_ONLY_LOH_REPORT_GENERATED", "" + ws.get(CGHWorkspaceKeys.LOH_INTERVAL_REPORT_FLAG));
                properties.put("IS_SNP_LOH_REPORT_GENERATED", "" + ws.get(CGHWorkspaceKeys.SNP_INTERVAL_REPORT_FLAG));
                properties.put("IS_SNP_GENOTYPE_REPORT_GENERATED", "" + ws.get(CGHWorkspaceKeys.SNP_GENOTYPE_REPORT_FLAG));
                properties.put("REPORT_PATH", "");
                properties.put("CLIENT_VERSION", CGHMessages.getMessage(6205));

                // Only added when the workspace holds a value, so records from other workflows
                // lack this property.
                Object isTiffImageWorkflowKey = ws.get(CytoWorkspaceKeys.IS_TIFF_IMAGE_WORKFLOW);
                if (isTiffImageWorkflowKey != null) {
                    properties.put("IS_TIFF_IMAGE_WORKFLOW", isTiffImageWorkflowKey.toString());
                }
                // True makes persistsRecord take the experimental condition from the workspace
                // rather than from the experiment.
                persistsRecord(newRecord, true);
                lstRecords.add(newRecord);
                WorkSpace.getInstance().set(CytoWorkspaceKeys.CURRENT_RECORD_LIST, lstRecords);
            } else {
                // Experiment-result path: one record per non-null result, all added to the same
                // list.
                ExperimentResult experimentResult = ws.getExperimentResult();
                if (experimentResult != null) {
                    AbstractResults abstractResults = experimentResult.getAberrationResults();
                    if (abstractResults != null) {
                        ArrayList results = abstractResults.getResults();
                        if (results != null) {
                            for (Result result : (ArrayList<Result>) results) {
                                if (result != null) {
                                    AberrationResult aberrationResult = (AberrationResult) result;
                                    // A result without its own condition inherits the experiment
                                    // result's, which createNewRecord later reads for the SNP
                                    // settings flag.
                                    if (aberrationResult.getExperimentalCondition() == null) {
                                        aberrationResult.setExperimentalCondition(experimentResult.getExperimentalCondition());
                                    }
                                    newRecord = createNewRecord(aberrationResult);
                                    Map properties = newRecord.getProperties();
                                    int intervalCount = 0;
                                    // Here the count sums the result's own nested interval arrays,
                                    // skipping null or empty rows.
                                    AberrantInterval[][] aberrantIntervals = aberrationResult.getNestedAberrantIntervals();
                                    if (aberrantIntervals != null && aberrantIntervals.length > 0) {
                                        for (AberrantInterval[] interval : aberrantIntervals) {
                                            if (interval != null && interval.length > 0) {
                                                intervalCount += interval.length;
                                            }
                                        }
                                    }
                                    objLogger.debug("interval count:" + intervalCount);
                                    if (intervalCount > 0) {
                                        properties.put("Nr_Of_Regions", "" + intervalCount);
                                    }

                                    properties.put("IS_CGH_ABERRATION_REPORT_GENERATED", "" + ws.get(CGHWorkspaceKeys.TEXT_ABERR_SUMM_REPORT_FLAG));

                                    properties.put("REPORT_TYPE", "" + ws.get(CGHWorkspaceKeys.TEXT_REPORT_TYPE));

                                    properties.put("TEXT_REPORT_FORMAT", "" + ws.get(CGHWorkspaceKeys.TEXT_REPORT_FORMAT));
                                    properties.put("IS_ONLY_LOH_REPORT_GENERATED", "" + ws.get(CGHWorkspaceKeys.LOH_INTERVAL_REPORT_FLAG));
                                    properties.put("IS_SNP_LOH_REPORT_GENERATED", "" + ws.get(CGHWorkspaceKeys.SNP_INTERVAL_REPORT_FLAG));
                                    properties.put("IS_SNP_GENOTYPE_REPORT_GENERATED", "" + ws.get(CGHWorkspaceKeys.SNP_GENOTYPE_REPORT_FLAG));

                                    properties.put("REPORT_PATH", "");
                                    properties.put("CLIENT_VERSION", CGHMessages.getMessage(6205));

                                    Object isTiffImageWorkflowKey = ws.get(CytoWorkspaceKeys.IS_TIFF_IMAGE_WORKFLOW);
                                    if (isTiffImageWorkflowKey != null) {
                                        properties.put("IS_TIFF_IMAGE_WORKFLOW", isTiffImageWorkflowKey.toString());
                                    }
                                    // False makes persistsRecord use the experiment's condition
                                    // and copy the workflow job id onto it.
                                    persistsRecord(newRecord, false);
                                    lstRecords.add(newRecord);
                                }
                            }
                            // Set only when the result list exists; an empty list is still
                            // published if every entry was null.
                            WorkSpace.getInstance().set(CytoWorkspaceKeys.CURRENT_RECORD_LIST, lstRecords);
                        }
                    }
                }
            }
            // Runs once after all records exist, so the attribute maps gathered in createNewRecord
            // are saved together; a failure here is logged and does not make doJob return false.
            try{
                PersistenceManager.getReference().setValue("Record", "", "SAVE_EDITABLE_COLUMNS_DATA_IN_DB", recordAttributeMap, null);
            }catch(Exception ee){
                objLogger.error(new CGHException(ee));
            }

        } catch (Exception e) {
            e.printStackTrace();
            objLogger.error("Some Error occured while creating records:" + e.getMessage());
            // Any exception from building or saving records ends the job with false; records saved
            // before the failure remain saved.
            objLogger.error(new CGHException(1000, e).toString());
            return false;
        }
        return true;
    }

    /**
     * Updates the named experiment's aberration condition from workspace settings, then saves the
     * whole record; the condition step is skipped when no experiment name is set or no experiment
     * matches it.
     */
    public void persistsRecord(com.telvizo.cgh.dal.entity.Record newRecord, boolean executeWFPerArray)
            throws CGHException {
        String sExperiment = (String) ws.get(CGHWorkspaceKeys.NEW_EXPERIMENT_NAME);
        if (sExperiment != null) {
            Experiment exp = ws.getExperiments().getExperimentByName(sExperiment);
            // The three genomic-boundary values are optional; when missing, the flag stays false
            // and the include value stays null.
            Object genomicBoundaryFlag = ws.get(CytoWorkspaceKeys.GENOMIC_BOUNDARY_FLAG);
            Object objTrackName = ws.get(CytoWorkspaceKeys.GENOMIC_BOUNDARY_TRACK_ID);
            Object objInclude = ws.get(CytoWorkspaceKeys.GENOMIC_BOUNDARY_INCLUDE);
            Boolean genomicBoundary = false;
            String genomicBoundaryTrackName = null;
            Boolean genomicBoundaryInclude = null;
            if (genomicBoundaryFlag != null) {
                genomicBoundary = (Boolean) genomicBoundaryFlag;
            }
            if (objTrackName != null) {
                genomicBoundaryTrackName = (String) objTrackName;
            }
            if (objInclude != null) {
                genomicBoundaryInclude = (Boolean) objInclude;
            }
            if (exp != null) {
                // Experimental Condition is associated with Experiment in workspace
                ExperimentalConditionCGH condition = null;
                if (executeWFPerArray) {
                    //Getting the experimental condition from work space for 
                    // new workflow execution per array
                    condition = (ExperimentalConditionCGH) ws.getExperimentalCondition();
                } else {
                    // Only in this path is the job id copied onto the condition, and only when it
                    // is non-empty and the experiment has a condition.
                    condition = (ExperimentalConditionCGH) exp.getExperimentalCondition();
                    String cytoJobId = (String) ws.get(CGHWorkspaceKeys.WORKFLOW_JOB_ID);
                    if (condition != null && cytoJobId != null && cytoJobId.length() > 0) {
                        condition.setCytoJobId(cytoJobId);
                    }
                }
                if (condition != null) {
                    // ABERRATION_THRESHOLD must be present in the workspace, since its toString is
                    // parsed as the threshold.
                    String sAbThreshold = ws.get(CGHWorkspaceKeys.ABERRATION_THRESHOLD).toString();
                    try {
                        // A non-numeric threshold throws here, and the catch below then also skips
                        // the genomic-boundary settings.
                        condition.setAberrationThresh(Double.parseDouble(sAbThreshold));
                        condition.setgenomicBoundaryFlag(genomicBoundary.booleanValue());
                        if (genomicBoundary) {
                            // The track is stored by name, resolved from the stored track id;
                            // include defaults to false when not set.
                            condition.setgenomicBoundaryInclude(genomicBoundaryInclude != null ? genomicBoundaryInclude.booleanValue() : false);
                            condition.setgenomicBoundaryTrackName(CGHUtil.getTrackNameByID(genomicBoundaryTrackName));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    objLogger.debug("ExperimentalConditionCGH is null for record" + newRecord.getRecordId());
                }
            }
        }

        // The state is set and the record saved whether or not an experiment or condition was
        // found.
        newRecord.setState(5);
        // Saves every field of the record under its id.
        PersistenceManager.getReference().setValue("Record", newRecord.getRecordId(), "All", newRecord, null);
        objLogger.debug("Record Created: " + newRecord.getRecordId());
    }

    /**
     * Passed AberrationResult used instead of getting it from ws.
     */
    public com.telvizo.cgh.dal.entity.Record createNewRecord(AberrationResult aberrationResult) {
        // Builds the record, its property map, and a record-log entry from one aberration result;
        // the record is returned unsaved for the caller to persist.
        com.telvizo.cgh.dal.entity.Record record = new AberrationRecord();
        IMicroArray ma = aberrationResult.getMicroArray();
        Map properties = new HashMap();

        // Array, design, workflow and result ids link the record to its sources.
        record.setArrayID(ma.getId());
        record.setDesignId(aberrationResult.getDesignInfo().getDesignId());
        record.setAnalysisMethodId(ws.getSelectedWorkflow().getId());
        record.setAberrationResultID(aberrationResult.getResultId());
        // The job id stored on the record is taken from WORKFLOW_DIR_NAME, while persistsRecord
        // reads WORKFLOW_JOB_ID for the condition; it is also used below to look up the job name
        // for the log.
        String strJobId = (String) ws.get(CGHWorkspaceKeys.WORKFLOW_DIR_NAME);
        record.setWorkflowJobId(strJobId);//set this job ID to record

        Object outPutFolderObject = ws.get(CGHWorkspaceKeys.FE_OUTPUT_MODIFIED_FOLDER);
        String outPutFolderPath = null;
        if (outPutFolderObject != null) {
            outPutFolderPath = outPutFolderObject.toString();
        }

        if (outPutFolderPath != null) {
            properties.put("outPutFolder", outPutFolderPath);
        }

        boolean isSNPDesign = false;
        boolean isSNPSettingsApplied = false;
        boolean isVirtualDiploid = false;
        String refId = "";
        // SNP details are read only for wrapped arrays that have a genotype reference and a SNP
        // result.
        if (ma instanceof MicroArrayWrapper) {

            SNPResult snpResult = null;
            try {
                if (ma.getGenotypeReference() != null) {
                    snpResult = aberrationResult.getSnpResult();
                    if (snpResult != null) {
                        refId = snpResult.getGenotypeReferenceId();
                        if (refId != null && !refId.trim().isEmpty()) {
                            isSNPDesign = true;
                            // The result's condition is preferred and the workspace condition is
                            // the fallback; if both are null the exception below leaves
                            // isSNPDesign true while isSNPSettingsApplied stays false.
                            ExperimentalConditionCGH ec = (ExperimentalConditionCGH) aberrationResult.getExperimentalCondition();
                            if (ec == null) {
                                ec = (ExperimentalConditionCGH) ws.getExperimentalCondition();
                            }
                            isSNPSettingsApplied = ec.getAscnFlag();
                        }
                        // The virtual-diploid flag is only set when the copy-number assigner is
                        // the cancer assigner.
                        IAssigner iAssigner = snpResult.getCNAssigner();
                        if (iAssigner != null && iAssigner instanceof CNAssignerCancer) {
                            isVirtualDiploid = ((CNAssignerCancer) iAssigner).isVirtualDiploid();
                        }
                    }
                }
            } catch (Exception ex) {
                // Any failure in the SNP block leaves the flags as set before the failure and only
                // logs at debug level.
                objLogger.debug("Either SNP result or snp settings are not appliled " + record.getRecordId());
            }

        }
        // SNP availability is written as upper-case TRUE or FALSE, while the settings and diploid
        // flags below use lower-case Boolean text.
        if (isSNPDesign) {
            objLogger.debug("snp result available in record " + record.getRecordId() + " : TRUE");
            properties.put("IS_SNP_RESULT_AVAILABLE", "TRUE");
            properties.put("REFERENCE_ID", refId);
            properties.put("IS_AOH_PERCENTAGE_CALCULATED", "true");
        } else {
            objLogger.debug("snp result available in record " + record.getRecordId() + " : FALSE");
            properties.put("IS_SNP_RESULT_AVAILABLE", "FALSE");
        }
        properties.put("IS_SNP_SETTINGS_APPLIED", String.valueOf(isSNPSettingsApplied));
        // The same configured version, with a built-in default, is stored under both keys.
        String createdCytoVersion = CGHUtil.getProperty("cyto_version", "5.3");
        properties.put("cghversion", createdCytoVersion);
        properties.put("createdCytoVersion", createdCytoVersion);
        properties.put("VIRTUAL_DIPLOID_FLAG", Boolean.toString(isVirtualDiploid));
        String isLoopDesignSample = "";
        try {
            isLoopDesignSample = ma.getAttribute("Is_Loop_Design_Sample");
            // The array attribute counts as set when it equals true, Yes or ON in any case; it is
            // then stored in normalized form as "true".
            if (isLoopDesignSample != null
                    && (isLoopDesignSample.equalsIgnoreCase("true")
                    || isLoopDesignSample.equalsIgnoreCase("Yes")
                    || isLoopDesignSample.equalsIgnoreCase("ON"))) {
                properties.put("Is_Loop_Design_Sample", "true");
                // The two global loop-design parameters are copied into the record only for
                // loop-design samples.
                Map globalLoopDesignSettings = LoopDesignUtil.getGlobalLoopDesignSettings();

                properties.put("LDS_PA_1", (String) globalLoopDesignSettings.get("LDS_PA_1"));
                properties.put("LDS_PA_2", (String) globalLoopDesignSettings.get("LDS_PA_2"));
            }
        } catch (Exception ex) {
            objLogger.error("Error storing loop design settings for the record.");
            objLogger.error(ex);
        }
        Map protocolMappingMap = null;
        try {
            // If the mappings cannot be read, the map stays null and the record gets no protocol
            // or metric-set properties.
            protocolMappingMap = (Map) PersistenceManager.getReference().getValue("FE", null, "GET_PROTOCOL_MAPPINGS", null);
        } catch (CGHException | IncompleteImportException pmEx) {
            pmEx.printStackTrace();
        }
        if (protocolMappingMap != null) {
            if (ma.getDesign().getId() != null) {
                MicroArray objMicroArray = (MicroArray) ma;
                String barCode = objMicroArray.getBarCode();

                // The well position is the last four characters of the bar code, for example
                // "_2_3" from a bar code ending that way.
                String wellPosition = barCode != null ? barCode.substring(barCode.length() - 4, barCode.length()) : "";
                String strAmaded = "";
                try {
                    // if the bar code has no well position, use _1_1 to pick the first metric set
                    if (barCode != null) {
                        // A bar code without any underscore has no well position, so "_1_1"
                        // selects the first metric set.
                        if (!barCode.contains("_")) {
                            wellPosition = "_1_1";
                        }
                    }
                    // The design identifier derived from the bar code is the first part of the
                    // mapping key.
                    strAmaded = CGHUtil.getDesignIdentifier(objMicroArray.getBarCode());
                } catch (CGHException ex) {
                    ex.printStackTrace();
                }
                if (strAmaded != null) {
                    String metricSetName = null;
                    // The mapping key is identifier, "X", then well position, for example
                    // identifier plus "X_2_3".
                    String protocolName = (String) protocolMappingMap.get(strAmaded + "X" + wellPosition);
                    if (protocolName != null) {
                        String metricSetSchemeFile = AbstractPersistenceType.getInstance().getProtocolXMLFile((String) protocolMappingMap.get(strAmaded + "X" + wellPosition));
                        if (metricSetSchemeFile != null) {
                            String metricSetString = "MetricSet=\"";
                            // The name starts just past the 11-character MetricSet=" prefix and
                            // ends at the next quote; for MetricSet="QC1" this extracts QC1.
                            int indexOfMetricSetName = metricSetSchemeFile.indexOf(metricSetString) + metricSetString.length();
                            int indexOfMetricSetNameStart = metricSetSchemeFile.indexOf("\"", indexOfMetricSetName);
                            if (indexOfMetricSetName != -1 && indexOfMetricSetNameStart != -1) {
                                if (indexOfMetricSetName <= indexOfMetricSetNameStart) {
                                    metricSetName = metricSetSchemeFile.substring(indexOfMetricSetName, indexOfMetricSetNameStart);
                                }
                            }
                        }
                    } else {
                        // With no mapping, single-cell designs get fixed protocol and metric-set
                        // names; other designs derive both from the first design's NumArrays
                        // general info.
                        if (CytoUtil.isSingleCellAmadid(strAmaded)) {
                            metricSetName = "CytoCGH_QCMT_SingleCell_Nov17";
                            protocolName = "CytoCGH_0500_SingleCell_Nov17";
                        } else {
                            ArrayList alDesigns = WorkSpace.getInstance().getDesigns().getAllDesignForAmaded(strAmaded);
                            if (alDesigns != null && alDesigns.size() > 0) {
                                HashMap genInfor = ((Design) alDesigns.get(0)).getGeneralInfo();
                                if (genInfor != null) {
                                    Object numArray = genInfor.get("NumArrays");
                                    metricSetName = CGHUtil.getMetricSetName(numArray);
                                    protocolName = CGHUtil.getProtocolFromPackInfo(numArray.toString());
                                }
                            }
                        }

                    }
                    // Both keys are written once an identifier exists, even when either value is
                    // null.
                    properties.put("Metric Set Name", metricSetName);
                    properties.put("Protocol", protocolName);
                }
            }
        }
        // Copied only when the workspace holds an image group key.
        Object imageGroupKey = ws.get(CytoWorkspaceKeys.IVF_IMAGE_GROUP_KEY);
        if (imageGroupKey != null) {
            properties.put("IVF_IMAGE_GROUP_KEY", imageGroupKey.toString());
        }


        try {
            boolean isVIPARIDSampleContain = false;
            com.telvizo.cgh.dal.entity.Record viparidSelectedRecord = null;
            // Previously selected records arrive as a pipe-separated id string; null, the literal
            // text "null" and blank strings are ignored.
            String viparid_selected_record_ids = (String) WorkSpace.getInstance().get(CytoWorkspaceKeys.SELECTED_RECORD_IDS);
            if (viparid_selected_record_ids != null && !viparid_selected_record_ids.equalsIgnoreCase("null") && viparid_selected_record_ids.trim().length() > 0) {
                String[] viparidSelectedRecordIds = CGHUtil.convertPipeSeperatedStringToStringArray(viparid_selected_record_ids);
                // The first selected record whose array id equals this array's id is used; ids
                // with no record in the workspace are skipped.
                for (String recordID : viparidSelectedRecordIds) {
                    com.telvizo.cgh.dal.entity.Record viparidRcord = WorkSpace.getInstance().getRecords().getRecordById(recordID);
                    if (viparidRcord != null) {
                        String viparidArrayID = viparidRcord.getArrayID();
                        if (viparidArrayID != null && viparidArrayID.equals(ma.getId())) {
                            isVIPARIDSampleContain = true;
                            viparidSelectedRecord = viparidRcord;
                            break;
                        }
                    }
                }
            }
            String spikeInVal = null;
            // When a selected record matches, its spike-in value and results are carried over
            // instead of reading the array's attribute.
            if (isVIPARIDSampleContain) {
                spikeInVal = viparidSelectedRecord.getProperties().get("Spike-In");
                String calculatedSpikeIn = viparidSelectedRecord.getProperties().get("Calculated Spike-In");
                String spikeInResult = viparidSelectedRecord.getProperties().get("Spike-In Result");
                properties.put("Calculated Spike-In", calculatedSpikeIn);
                properties.put("Spike-In Result", spikeInResult);
                try {
                    // The matching record's full attribute values are queued under the new
                    // record's id; doJob saves them after all records are built, and a lookup
                    // failure only skips this copy.
                    HashMap<String, String> gcFactorsMap = (HashMap<String, String>) PersistenceManager.getReference()
                            .getValue("Record", null, "ALL_RECORD_ATTRIBUTES_VALUES", viparidSelectedRecord.getRecordId());
                    recordAttributeMap.put(record.getRecordId(), gcFactorsMap);
                } catch (Exception ee) {
                    objLogger.error(new CGHException(ee));
                }
            } else {
                // Without a matching selected record, the spike-in comes from the array's own
                // attribute.
                spikeInVal = ma.getAttribute("Spike-In");
            }

            List<String> spikeInList = (List) PersistenceManager.getReference().getValue("SpikeIn",
                    null, "GET_ALL_SPIKEIN_IDENTIFIERS_NAME", null);
            // A carried-over spike-in that is not in the known list is replaced by NA in all three
            // spike-in properties; an array attribute value is kept even when unknown.
            if (spikeInList != null && !spikeInList.contains(spikeInVal)) {
                if(isVIPARIDSampleContain){
                    spikeInVal = "NA";
                    properties.put("Calculated Spike-In", "NA");
                    properties.put("Spike-In Result", "NA");
                }
            }
            // Spike-In is always written, possibly as null; if anything in this block throws, it
            // becomes an empty string instead.
            properties.put("Spike-In", spikeInVal);

        } catch (Exception ex) {
            ex.printStackTrace();
            properties.put("Spike-In", "");
        }
        record.setProperties(properties);
        // In the experiment path each new record overwrites this key, so after doJob it holds the
        // last record created.
        ws.set(CytoWorkspaceKeys.CURRENT_RECORD_ID, record.getRecordId());//default following records id should set to workspace
        try {
            RecordLog recordLog = new RecordLog();
            recordLog.setRecordId(record.getRecordId());
            // Sample info joins design id, genome build and the array name found in the workspace
            // by the result's array id.
            recordLog.setSampleInfo(record.getDesignId() + " " + record.getGenomeBuild() + " " + ws.getMicroArrays().getMicroArrayByID(aberrationResult.getArrayID()).getName());
            // The job name is looked up from workflow status using the same job id stored on the
            // record.
            String jobName = (String) PersistenceManager.getReference().getValue("WorkflowStatus", strJobId, "name", null);
            recordLog.setJobName(jobName);
            recordLog.setStatus(CGHMessages.getMessage(CYTOMessageKeys.CREATED));
            // The log entry is stamped with the current time; log failures of the caught types are
            // only printed and do not stop record creation.
            Date date = Calendar.getInstance(Locale.ENGLISH).getTime();
            recordLog.setTimeStamp(date);
            recordLog.setRecordOwner(CGHUtil.getCurrentUser());
            CGHUtil.addRecordLogEntry(recordLog);

        } catch (CGHException | IncompleteImportException recordLogEx) {
            recordLogEx.printStackTrace();
        }
        return record;
    }
}
