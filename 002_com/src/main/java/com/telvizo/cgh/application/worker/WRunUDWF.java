/*
 * Runs the selected workflow as a job and returns whether the run could be started. doJob either
 * builds a new WorkflowJob or, on resume, loads the stored one. For a new, non-dummy job it then
 * creates an Experiment through createExperiment, which uses createMicroArrays, createDesign and
 * addToWFMap. Next it persists the job and, through creatWorkflowFolder and writeInputProperties,
 * the workflow entity, general info and input.properties; it then launches the workflow manager
 * process if needed and opens a console tab. The shared state is the WorkSpace singleton and the
 * selected workflow's parameter sets: helpers read and write them via CGHUtil. Parameters that
 * createExperiment saves, such as files, barcodes and import arguments, are saved before
 * creatWorkflowFolder reads the workflow and persists it. Failures are reported through the
 * errorCode and errorType fields inherited from Worker together with a false return.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.ConsolePaneManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.DesignWrapper;
import com.telvizo.cgh.dal.entity.Designs;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayAttribute;
import com.telvizo.cgh.dal.entity.MicroArraySampleInfo;
import com.telvizo.cgh.dal.entity.MicroArrayWrapper;
import com.telvizo.cgh.dal.entity.MicroArrays;
import com.telvizo.cgh.dal.entity.ParameterSet;
import com.telvizo.cgh.dal.entity.SNPDesign;
import com.telvizo.cgh.dal.entity.SNPMicroArray;
import com.telvizo.cgh.dal.entity.Workflow;
import com.telvizo.cgh.dal.entity.WorkflowJob;
import com.telvizo.cgh.dal.entity.Workflows;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.CghDAO;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.SerializationUtil;
import com.telvizo.cgh.dal.persistence.WorkflowStatusDAO;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.GenomeBuildReader;
import com.telvizo.cgh.util.Util;
import com.telvizo.dna.workflow.entity.WorkflowEntity;
import com.telvizo.dna.workflow.run.AbstractRunWorkflow.StreamGobbler;
import com.telvizo.sampleutility.dal.persistence.SAFRowData;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * Class for executing the selected workflow.
 */
public class WRunUDWF extends Worker {
    private static Logger objLogger = Logger.getLogger(WRunUDWF.class.getName());

    //Process configuration used to start the workflow manager
    private Properties processConfig = null;

    /**
     * Assigned at the start of doJob. The private helpers below read it without fetching the
     * singleton again, so they only work when reached through doJob.
     */
    private WorkSpace workSpace;
    /**
     * Built by createExperiment. createMicroArrays adds arrays to it when analysis runs, so
     * createExperiment must assign it before createMicroArrays is called.
     */
    private Experiment newWfExperiment;
    /**
     * Set to the new experiment's id, and only when analysis was selected; the result added to the
     * experiment uses this id.
     */
    private String expResultId;
    /**
     * Application context name looked up from the APPLICATION_CONTEXT workspace value; it tags the
     * experiment result and chooses the result selected in that context.
     */
    private String context;
    /**
     * Read from IS_DUMMY_JOB in doJob. When the key is missing, the unboxing cast throws, the
     * exception is swallowed, and the field keeps its earlier value, which is false for a new
     * worker.
     */
    boolean isDuummyJob = false;
    /**
     * Sample id to folder name map, filled only for new non-dummy jobs. creatWorkflowFolder
     * creates one folder per value and skips folder creation while this is null.
     */
    private Map<String, String> globalNameFolderMap;

    /** Runs the workflow.
     * @see com.telvizo.cgh.application.worker.Worker#doJob()
     */
    @Override
    public boolean doJob() {

        objLogger.debug("*************doJob() of WRunUDWF started");

        // Clearing ERROR_IN_WORKFLOW first keeps an error flag left by an earlier run from
        // applying to this one.
        workSpace = WorkSpace.getInstance();
        workSpace.set(CGHWorkspaceKeys.ERROR_IN_WORKFLOW, false);
        // A selected workflow must exist, because its name and type are read right away; they can
        // be replaced further down when the user has to supply an identifier.
        Workflow wf = workSpace.getSelectedWorkflow();

        String workflowName = wf.getName();
        String type = wf.getType();
        try {
            // The Boolean cast unboxes, so a missing key throws NullPointerException and the empty
            // catch leaves isDuummyJob unchanged.
            isDuummyJob = (Boolean) workSpace.get(CytoWorkspaceKeys.IS_DUMMY_JOB);
        } catch (Exception e) {
        }
        objLogger.debug("Before running Workflow***************");

        String wfId = null;
        boolean idExists = false;
        // The experiment name is read now because it is pushed into the analysis method's
        // parameters below; the identifier branch can still replace it.
        String expName = CGHUtil.getParameterValueofCurrentWorkflow("NEW_EXPERIMENT_NAME");
        objLogger.debug("experimentName***************" + expName);

        // INVOKED_BY_UTILITY true means an existing job is resumed rather than started. A missing
        // value counts as a new run, so every later check depends only on this flag.
        Boolean canResume = (Boolean) workSpace.get(CGHWorkspaceKeys.INVOKED_BY_UTILITY);

        if (canResume == null) {
            canResume = false;
        }
        // The job name may be null; it becomes the new job's name and is later used for the job's
        // output folders and report paths.
        String jobName = (String) workSpace.get(CytoWorkspaceKeys.WORKFLOW_JOB_NAME);
        String workflowJobDesc = "";
        // The description defaults to an empty string, so the job never receives a null
        // description from this path.
        if (workSpace.get(CytoWorkspaceKeys.WORKFLOW_JOB_DESC) != null)
            workflowJobDesc = (String) workSpace.get(CytoWorkspaceKeys.WORKFLOW_JOB_DESC);

        // Holds either the new job built below or the job loaded from persistence on resume; later
        // steps read its id and name in both cases.
        WorkflowJob workFlowJob1 = null;
        if (!canResume) {
            // save the backupSelectedWorkflow
            workSpace.setBackupWorkflow(CGHUtil.getCopyofSelectedWorkflow());

            // Builds the new job from the workspace values. Its id is read below and reused as
            // directory name, workflow id and console tab key.
            workFlowJob1 = new WorkflowJob();
            workFlowJob1.setName(jobName);
            workFlowJob1.setDescription(workflowJobDesc);
            workFlowJob1.setWorkflowName(workflowName);
            workFlowJob1.setStartTime(new Date());

            // Raw map of job-level string properties that travel with the job record, such as the
            // analysis flag, the folder map and the analysis method name.
            Map properties = new HashMap(); //workflow related properties like- file path

            // Records whether analysis was selected in the image import workflow
            String isFEWFRunOnImageSetting = CGHUtil.getParameterValueofCurrentWorkflow("FE_ANALYSIS_PROCESS");
            // Boolean.valueOf accepts only "true", ignoring case, so null, "yes" or "1" all record
            // "false"; for example "TRUE" records "true".
            if (isFEWFRunOnImageSetting == null || !Boolean.valueOf(isFEWFRunOnImageSetting)) {
                properties.put("ANALYSIS_SELECTED_IN_IMAGE_WF", "false");
            } else {
                properties.put("ANALYSIS_SELECTED_IN_IMAGE_WF", "true");
            }

            if (!isDuummyJob) {
                // The folder map is derived from the SAF rows selected in the workspace; dummy
                // jobs skip it and leave globalNameFolderMap null.
                globalNameFolderMap = CGHUtil.getFilderNameList((List) workSpace.get(CytoWorkspaceKeys.SELECTED_ARRAY_SAF_DATA));
                Set keys = globalNameFolderMap.keySet();
                String globalNameFolderMapString = "";
                // Joins entries as id:folder separated by pipes. For example {A=F1, B=F2} gives
                // "A:F1|B:F2", in whatever order the map's key set iterates.
                for (String ID : (Set<String>) keys) {
                    String tempGNFolderString = ID + ":" + globalNameFolderMap.get(ID);
                    // An empty string marks the first entry. After it the string always contains a
                    // colon, so later entries get the pipe prefix.
                    if (globalNameFolderMapString.equalsIgnoreCase("")) {
                        globalNameFolderMapString = tempGNFolderString;
                    } else {
                        globalNameFolderMapString += "|" + tempGNFolderString;
                    }
                }
                properties.put("JOB_GDN_DIRECTORY_MAP_STRING", globalNameFolderMapString);
            }
            // the job runs the run workflow's analysis method (PGSQLWorkflowJobDAO.getWorkFlow reads it back by id,
            // RunWorkflowWithID by name)
            Workflow analysisMethod = workSpace.getWorkflows().getWorkflowByName(
                    CGHUtil.getParameterValueofCurrentWorkflow("FE_ANALYSIS_WORKFLOW_SELECTED"));
            // The analysis id and name are stored only when the selected analysis workflow name
            // matches a known workflow; otherwise the job carries neither.
            if (analysisMethod != null) {
                workFlowJob1.setAnanlysisId(analysisMethod.getId());
                properties.put("ANALYSIS_METHOD_NAME", analysisMethod.getName());
            }
            workFlowJob1.setProperties(properties);

            // Dummy jobs get status 7 and real jobs status 1; the same job object is also
            // published under DUMMY_JOB for dummy runs.
            if (isDuummyJob) {
                workFlowJob1.setStatus(7);
            } else {
                workFlowJob1.setStatus(1);
            }

            if (isDuummyJob) {
                workSpace.set(CytoWorkspaceKeys.DUMMY_JOB, workFlowJob1);
            }

            // The job id doubles as the workflow directory name and as the single entry of
            // NEW_WORKFLOW_ID. A non-null id here also means the identifier prompt below is
            // skipped.
            wfId = workFlowJob1.getJobId();
            ArrayList workflowsId = new ArrayList();
            workflowsId.add(wfId);
            workSpace.set(CGHWorkspaceKeys.WORKFLOW_DIR_NAME, wfId);
            workSpace.set(CytoWorkspaceKeys.NEW_WORKFLOW_ID, workflowsId);

        } else {
            try {
                System.out.println("Before********WFDirName********=" + wfId);
                // On resume the directory name stored by the earlier run is the job key. If the
                // lookup throws, the trace is printed and workFlowJob1 stays null.
                wfId = (String) workSpace.get(CGHWorkspaceKeys.WORKFLOW_DIR_NAME);
                System.out.println("After********WFDirName********=" + wfId);
                // Loads the stored job from the WorkflowStatus persistence type with an empty name
                // and no extra arguments.
                workFlowJob1 = (WorkflowJob) PersistenceManager.getReference().getValue(
                        "WorkflowStatus", wfId, "", null);
            } catch (CGHException e) {
                e.printStackTrace();
            } catch (IncompleteImportException ex) {
                ex.printStackTrace();
            }
        }

        // In case of Image import workflow, to be used during Data processing Step. Get actual FE output path
        if (!canResume) {
            // For new jobs the feature extraction output path is computed from the job name. When
            // present it is saved under two keys with the same value, and the backup copy is
            // refreshed afterwards.
            String feOutputPath = CGHUtil.getFEOutputPath(workFlowJob1.getName(), false);

            if (feOutputPath != null) {
                String outComeFactory = "FE_UTILAPP_FE_OUTPUT_PATH";
                String UiKey = "FE_UTILAPP_FE_OUTPUT_PATH";
                String type1 = "String";
                String value = feOutputPath;
                // Both saves use the same numeric group and String type; creatWorkflowFolder later
                // overwrites FE_UTILAPP_FE_OUTPUT_PATH with the workflow output directory.
                CGHUtil.saveParameterInCurrentWorkflow(501, outComeFactory, UiKey, type1, value);
                CGHUtil.saveParameterInCurrentWorkflow(501, "FE_OUTPUT_MODIFIED_FOLDER", "FE_OUTPUT_MODIFIED_FOLDER", type1, value);
            }
            // The backup copy is refreshed after each round of parameter changes, so it follows
            // the latest saved state of the selected workflow.
            workSpace.setBackupWorkflow(CGHUtil.getCopyofSelectedWorkflow());

            String analysisWorkflowName = CGHUtil.getParameterValueofCurrentWorkflow("FE_ANALYSIS_WORKFLOW_SELECTED");
            Workflows wfs = workSpace.getWorkflows();
            // Copies the experiment name into the analysis method's second parameter set and saves
            // that workflow, so the analysis method carries the same NEW_EXPERIMENT_NAME. The set
            // returned for index 1 must not be null.
            if (analysisWorkflowName != null) {
                Workflow element = wfs.getWorkflowByName(analysisWorkflowName);
                if (element != null) {
                    ParameterSet paramSet1 = wfs.getParameterSet(element.getId(), 1);
                    paramSet1.addParam(400, "NEW_EXPERIMENT_NAME", "NEW_EXPERIMENT_NAME",
                            "String", expName);
                    CGHUtil.saveParameters(element);
                }
            }
        } else if (!canResume) {
            /* Set the value of FE_OUTPUT_MODIFIED_FOLDER to the samples folder of the job */
            CGHUtil.saveParameterInCurrentWorkflow(501, "FE_OUTPUT_MODIFIED_FOLDER", "FE_OUTPUT_MODIFIED_FOLDER", "String", CGHUtil.getParameterValueofCurrentWorkflow("FE_UTILAPP_FE_OUTPUT_PATH")
                    + File.separator + workFlowJob1.getName() + File.separator + "Samples" + File.separator);
            workSpace.setBackupWorkflow(CGHUtil.getCopyofSelectedWorkflow());
        }

        // A null id here means no job id or stored directory name was available, so the user is
        // asked for one; cancelling returns true and nothing is run or persisted.
        if (wfId == null) {
            wfId = CGHUtil.askForWorkflowIdentifier(workflowName);
            if (wfId != null) {
                // The entered identifier is trimmed before it is used as the tab name and
                // directory name.
                wfId = wfId.trim();
                String isFEWorkflow = CGHUtil.getParameterValueofCurrentWorkflow("FE_ANALYSIS_PROCESS");
                // Without the analysis flag the run is typed "FE" with empty workflow and
                // experiment names; with it, all three come from the analysis workflow.
                if (isFEWorkflow == null || !Boolean.valueOf(isFEWorkflow)) {
                    type = "FE";
                    workflowName = "";
                    expName = "";
                } else {
                    String analysisWorkflowName = CGHUtil.getParameterValueofCurrentWorkflow("FE_ANALYSIS_WORKFLOW_SELECTED");
                    Workflows wfs = workSpace.getWorkflows();
                    // Missing or unknown analysis workflow names end the run with false and no
                    // error code set.
                    if (analysisWorkflowName == null) {
                        return false;
                    }
                    Workflow element = wfs.getWorkflowByName(analysisWorkflowName);
                    if (element == null) {
                        return false;
                    }
                    type = element.getType();
                    workflowName = analysisWorkflowName;
                    expName = element.getKeyValue("NEW_EXPERIMENT_NAME");
                }
            } else
                return true;
        } else {
            // Records that the id came from the job or the workspace, so on resume the directory
            // name is not written back to the workspace.
            idExists = true;
        }
        //For Image import wf, return false in case the experiment creation failed.
        if (isDuummyJob || canResume == true || createExperiment(wfId)) {

        } else {
            workSpace.set(CGHWorkspaceKeys.RUN_KEY, false);
            return false;
        }

        if (!canResume) {
            // Only new jobs are written to WorkflowStatus; a resumed job was stored by its first
            // run. A CGHException is printed and the run continues.
            try {
                PersistenceManager.getReference().setValue("WorkflowStatus", "", "", workFlowJob1,
                        null);
            } catch (CGHException e) {
                e.printStackTrace();
            }
        }
        // Passes the tab name or directory id, the job id and the job name separately. This call
        // persists the workflow entity, general info and input.properties for both new and resumed
        // jobs.
        creatWorkflowFolder(wfId, workFlowJob1.getJobId(), workFlowJob1.getName(), expName, type, workflowName,
                canResume);

        //Save workspace for the new Tab which will be presented.
        new WSaveApplicationState().doJob();

        if (!isDuummyJob) {
            if (!canResume) {
                // Links the cyto report template to the job when the workflow names one. Any
                // failure is swallowed, so a missing link does not stop the run.
                String cytoReportTemplateId = CGHUtil.getCytoReportTemplateId(wf);
                if (cytoReportTemplateId != null && !cytoReportTemplateId.isEmpty()) {
                    try {
                        AbstractPersistenceType.getInstance().deleteAndInsertCytoEntityReferences(
                                cytoReportTemplateId, workFlowJob1.getJobId(),
                                "CytoReportTemplate");
                    } catch (Exception e) {

                    }
                }
                //Start the workflow manager process if it is not running yet
                boolean needToWaitForProcess = startWorkflowManagerProcess();
                // Waits 2000 ms only when startWorkflowManagerProcess actually launched a process;
                // if the wait is interrupted the run simply continues.
                try {
                    if (needToWaitForProcess) {
                        Thread.sleep(2000);
                        // Proceed Ahead since we have run the wfmgr process
                    }
                } catch (InterruptedException ex) {

                }
            } else {
                // Clears the resume flag so the next doJob treats its workflow as a new run unless
                // the flag is set again.
                workSpace.set(CGHWorkspaceKeys.INVOKED_BY_UTILITY, false);
                // On resume the directory name is written back only when it came from the
                // identifier prompt rather than the workspace.
                if (idExists == false)
                    workSpace.set(CGHWorkspaceKeys.WORKFLOW_DIR_NAME, wfId);
            }

            if (!canResume) {
                objLogger.debug("Before creating Tab***************");
                ConsolePaneManager consolepaneMgr = ConsolePaneManager.getInstance();
                objLogger.debug("before adding tab***************");
                //No console is opened here when a workflow is resumed
                consolepaneMgr.addConsolePanel(workFlowJob1.getJobId(), true);
                objLogger.debug("after adding tab***************");
            }
        }

        objLogger.debug("*************doJob() of WRunUDWF end.");
        return true;
    }

    /**
     * Stores the workflow entity, the report paths and the general info of the job.
     * @param wfId tab name of the job
     * @param wfId2 job id
     * @param wfIdName job name
     * @param experimentName
     * @param type
     * @param workflowName
     * @param canResume
     */
    private void creatWorkflowFolder(String wfId, String wfId2, String wfIdName, String experimentName, String type,
            String workflowName, Boolean canResume) {
        // The workflow and its two parameter sets are fetched once. Report paths and other entries
        // added below go into paramSet1, which is what gets persisted and written to
        // input.properties. The returned array needs at least two entries.
        Workflow wf = CGHUtil.getCopyofSelectedWorkflow();
        ParameterSet[] paramSetArray = CGHUtil.getcopyofSeletedWFParameterSetArray();
        ParameterSet paramSet0 = paramSetArray[0];
        ParameterSet paramSet1 = paramSetArray[1];

        // Output directory, job folders, report paths and the external reader's values are
        // prepared only for new jobs; a resumed job reuses what its first run stored.
        if (!canResume) {
            // The workflow output directory replaces the path doJob saved under
            // FE_UTILAPP_FE_OUTPUT_PATH, and the backup copy is refreshed after the save.
            String path = CGHUtil.getWorkflowOutputDirectory();
            if (path != null) {
                String key = "FE_UTILAPP_FE_OUTPUT_PATH";
                String UiKey = "FE_UTILAPP_FE_OUTPUT_PATH";
                String type1 = "String";
                String value = path;
                CGHUtil.saveParameterInCurrentWorkflow(501, key, UiKey, type1, value);
                workSpace.setBackupWorkflow(CGHUtil.getCopyofSelectedWorkflow());
            }

            if (!isDuummyJob && globalNameFolderMap != null) {
                ArrayList<String> globalDisplayFolderNameList = new ArrayList<String>();
                globalDisplayFolderNameList.addAll(globalNameFolderMap.values());
                // Creates folders under the output directory for the job name, one per global
                // display folder name in globalNameFolderMap.
                CGHUtil.createAllFoldersForJob(path, wfIdName, globalDisplayFolderNameList);
            }

            // For text summary reports
            boolean textReportFlag = false;

            // A missing flag counts as false; a present value must be a Boolean, since it is cast
            // directly.
            Object textReportFlagObj = paramSet0.getParamValueByKey("TEXT_ABERR_SUMM_REPORT_FLAG");
            if (textReportFlagObj != null) {
                textReportFlag = ((Boolean) textReportFlagObj).booleanValue();
            }

            // Each report follows the same pattern: compute the path from the job name, then add
            // the parameter if absent or overwrite it, so repeated runs never add a second entry
            // for the key.
            if (textReportFlag) {
                String toBeBackThere = CGHUtil.getReportPath(wfIdName, "TEXT_REPORT_FILE_PATH",
                        "CGH_ABERRATION_REPORT.xls", false, false);
                if (paramSet1.getParameterBykey("TEXT_REPORT_FILE_PATH") == null) {
                    paramSet1.addParam(6666, "TEXT_REPORT_FILE_PATH",
                            "TEXT_REPORT_FILE_PATH", "String", toBeBackThere);
                } else
                    paramSet1.setParamValue("TEXT_REPORT_FILE_PATH", toBeBackThere);
            }

            boolean cytoReportFlag = false;

            Object cytoReportFlagObj = paramSet0.getParamValueByKey("CYTO_REPORT_FLAG_WF");
            if (cytoReportFlagObj != null) {
                cytoReportFlag = ((Boolean) cytoReportFlagObj).booleanValue();
            }

            // The PDF report path is computed with the third argument true, unlike the text report
            // above, and stored under its own key.
            if (cytoReportFlag) {
                String pdfReportPath = CGHUtil.getReportPath(wfIdName, "CYTO_PDF_REPORT_FILE_PATH",
                        "CYTO_REPORT.pdf", true, false);

                if (paramSet1.getParameterBykey("CYTO_PDF_REPORT_FILE_PATH") == null) {
                    paramSet1.addParam(6667, "CYTO_PDF_REPORT_FILE_PATH",
                            "CYTO_PDF_REPORT_FILE_PATH", "String", pdfReportPath);
                } else
                    paramSet1.setParamValue("CYTO_PDF_REPORT_FILE_PATH", pdfReportPath);
            }

            // For SNP Genotype reports
            boolean snpGenotypeReportFlag = false;

            Object snpGenotypeReportObj = paramSet0.getParamValueByKey("SNP_GENOTYPE_REPORT_FLAG");
            if (snpGenotypeReportObj != null) {
                snpGenotypeReportFlag = ((Boolean) snpGenotypeReportObj).booleanValue();
            }
            // SNP genotype report path, stored only when the genotype flag is set in paramSet0.
            if (snpGenotypeReportFlag) {
                String snpGenotypeReportPath = CGHUtil.getReportPath(wfIdName, "SNP_GENOTYPE_REPORT_FILE_PATH",
                        "SNP_GENOTYPE.xls", true, false);
                if (paramSet1.getParameterBykey("SNP_GENOTYPE_REPORT_FILE_PATH") == null) {
                    paramSet1.addParam(6668, "SNP_GENOTYPE_REPORT_FILE_PATH",
                            "SNP_GENOTYPE_REPORT_FILE_PATH", "String", snpGenotypeReportPath);
                } else
                    paramSet1.setParamValue("SNP_GENOTYPE_REPORT_FILE_PATH", snpGenotypeReportPath);
            }

            //For SNP interval reports
            boolean findSNPRegions = false;
            boolean findLOHRegions = false;

            Object findSNPRegionsObj = paramSet0.getParamValueByKey("SNP_INTERVAL_REPORT_FLAG");
            if (findSNPRegionsObj != null) {
                findSNPRegions = ((Boolean) findSNPRegionsObj).booleanValue();
            }

            Object findLOHRegionsObj = paramSet0.getParamValueByKey("LOH_INTERVAL_REPORT_FLAG");
            if (findLOHRegionsObj != null) {
                findLOHRegions = ((Boolean) findLOHRegionsObj).booleanValue();
            }

            // One interval report covers both flags, so either SNP or LOH intervals alone is
            // enough to set its path.
            if (findSNPRegions || findLOHRegions) {
                String snpIntevalReportPath = CGHUtil.getReportPath(wfIdName, "SNP_INTERVAL_REPORT_FILE_PATH",
                        "ABERRATION_&_LOH_INTERVAL.xls", true, false);
                if (paramSet1.getParameterBykey("SNP_INTERVAL_REPORT_FILE_PATH") == null) {
                    paramSet1.addParam(6669, "SNP_INTERVAL_REPORT_FILE_PATH",
                            "SNP_INTERVAL_REPORT_FILE_PATH", "String", snpIntevalReportPath);
                } else
                    paramSet1.setParamValue("SNP_INTERVAL_REPORT_FILE_PATH", snpIntevalReportPath);
            }

            //for Cartagenia
            HashMap uiKeys = new HashMap();
            HashMap values = new HashMap();
            LinkedHashMap selectedFlag = new LinkedHashMap();
            HashMap cartageniaParams = new HashMap();
            ArrayList tooltipList = new ArrayList();

            // Calls the named method of the named reader class through CGHUtil.runExternalUtil
            // with these maps. They are read afterwards, so they are expected to be filled by that
            // call; if they stay empty, nothing is added.
            CGHUtil.runExternalUtil("com.telvizo.cartagenia.util.CartageniaXMLReader",
                    "getDataTobeUploadedOnCartagenia", uiKeys, cartageniaParams, selectedFlag, tooltipList, values);

            // Each selected flag is mapped from its UI key to a parameter name; entries without a
            // mapping are skipped. The Boolean is stored as the text "true" or "false" with type
            // "boolean".
            if (selectedFlag.size() > 0) {
                Set entrySet = selectedFlag.entrySet();
                Iterator iterator = entrySet.iterator();
                while (iterator.hasNext()) {
                    Map.Entry entryObj = (Map.Entry) iterator.next();
                    String uiKey = (String) entryObj.getKey();
                    Boolean isSelected = (Boolean) entryObj.getValue();
                    String paramName = (String) uiKeys.get(uiKey);
                    if (paramName != null) {
                        paramSet1.addParam(5000, paramName, paramName, "boolean",
                                isSelected + "");
                    }
                }

            }
            HashMap loginValue = new HashMap();
            // The login values come from a second call on the same reader class, and uiKeys
            // supplies their parameter names.
            CGHUtil.runExternalUtil("com.telvizo.cartagenia.util.CartageniaXMLReader", "setLoginInfo", uiKeys,
                    cartageniaParams, loginValue);

            if (loginValue.size() > 0) {
                Set entrySet = loginValue.entrySet();
                Iterator iterator = entrySet.iterator();
                while (iterator.hasNext()) {
                    Map.Entry entryObj = (Map.Entry) iterator.next();
                    String uiKey = (String) entryObj.getKey();
                    String isSelected = (String) entryObj.getValue();
                    String paramName = (String) uiKeys.get(uiKey);
                    // Only the entry whose UI key is "password", ignoring case, is passed through
                    // CytoUtil.encryptPass before being stored; a null value is stored as is.
                    if (uiKey.equalsIgnoreCase("password") && isSelected != null) {
                        isSelected = CytoUtil.encryptPass(isSelected);
                    }
                    paramSet1.addParam(5000, paramName, paramName, "String",
                            isSelected);
                }

            }
        }

        // Runs for new and resumed jobs alike; the entity bundles the workflow with both parameter
        // sets for the WorkflowStatus record.
        WorkflowEntity wfEntity = new WorkflowEntity(wf);
        wfEntity.addParameterSet(paramSet0);
        wfEntity.addParameterSet(paramSet1);

        HashMap generalInfo = new HashMap();

        // General info keys the job id as workflowID and the tab or directory id as tabName; the
        // priority is always 5.
        generalInfo.put("workflowID", wfId2);
        generalInfo.put("workflowName", workflowName);
        generalInfo.put("expName", experimentName);

        int priority = 5;
        generalInfo.put("priority", priority);

        generalInfo.put("tabName", wfId);
        generalInfo.put("context", type);
        // A new job takes WK_NAME from the current workflow. A resumed job reads it back from the
        // stored status under the tab id, and a failed read leaves WK_NAME out of the map.
        if (!canResume) {
            generalInfo.put("WK_NAME", wf.getName());
        } else {
            CghDAO dao = AbstractPersistenceType.getInstance().getWorkflowStatusDAO();
            try {
                String entityTypeValue = (String) dao.getValue(wfId, "WK_NAME", null);
                generalInfo.put("WK_NAME", entityTypeValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The stored workflow name is looked up under the tab id; on error the fatal log is
        // written and the name stays null.
        WorkflowStatusDAO statusDao = (WorkflowStatusDAO) AbstractPersistenceType.getInstance().getWorkflowStatusDAO();
        String cytoWorkflowName = null;
        try {
            cytoWorkflowName = (String) statusDao.getValue(wfId, "cytoWorkflowName", null);
        } catch (CGHException e) {
            objLogger.fatal("error while fecthing workflow name & experiement name from SerializedWorkflowStatusDAO");
        }

        //case when workflow is not resumed but started
        if (cytoWorkflowName == null) {
            // The same fallback also covers a failed lookup, since any null name leads here.
            cytoWorkflowName = workSpace.getSelectedWorkflow().getName();
        }
        generalInfo.put("cytoWorkflowName", cytoWorkflowName);

        PersistenceManager pMgr;
        try {
            pMgr = PersistenceManager.getReference();

            // A new job stores its workflow entity and, when the analysis workflow exists, a
            // second WorkflowStatus entry holding that workflow with its first two parameter sets;
            // a resumed job only rewrites the workflow entity.
            if (!canResume) {
                pMgr.setValue("WorkflowStatus", wfId2, "Workflow", wfEntity,
                        null);

                String newWFName = CGHUtil.getParameterValueofCurrentWorkflow("FE_ANALYSIS_WORKFLOW_SELECTED");
                Workflow newWF = workSpace.getWorkflows().getWorkflowByName(newWFName);
                if (newWF != null) {
                    WorkflowEntity newWFEntity = new WorkflowEntity(newWF);
                    ParameterSet newWFParams[] = CGHUtil.getcopyofWFParameterSetArray(newWF);
                    newWFEntity.addParameterSet(newWFParams[0]);
                    newWFEntity.addParameterSet(newWFParams[1]);
                    pMgr.setValue("WorkflowStatus", wfId2, "DNAx_WORKFLOW",
                            newWFEntity, null);
                }
            } else {
                objLogger.debug("*******************not Invoked by utility1");
                pMgr.setValue("WorkflowStatus", wfId2, "Workflow", wfEntity,
                        null);
            }
            if (canResume) {
                objLogger.debug("*******************Invoked by utility");
            } else {
                objLogger.debug("******************* not Invoked by utility");
                // IS_DUMMY_JOB is read again here with the same missing-key handling as in doJob.
                boolean isDummyJob1 = false;
                try {
                    isDummyJob1 = (Boolean) workSpace.get(CytoWorkspaceKeys.IS_DUMMY_JOB);
                } catch (Exception e) {
                }
                if (!isDummyJob1) {
                    try {
                        // Only the parent directory of the job's binary file path is created; the
                        // file named "temp" itself is not written here.
                        File tempFile = new File(SerializationUtil.getBinaryFileName(
                                10, wfId2, "temp"));
                        if (!tempFile.getParentFile().exists())
                            tempFile.getParentFile().mkdirs();
                    } catch (Exception e) {
                        objLogger.error(new CGHException(1000, e).toString());
                        e.printStackTrace();
                    }

                }
            }

            // input.properties is written before generalInfo. A CGHException from the earlier
            // saves skips both, because they share this try block.
            writeInputProperties(wfId2, paramSet0, paramSet1);

            pMgr.setValue("WorkflowStatus", wfId2, "generalInfo", generalInfo, null);

        } catch (CGHException ex) {
            // Any persistence failure is logged under error code 1000 and the job continues
            // without the remaining records.
            objLogger.error(new CGHException(1000, ex).toString());
        }
    }

    /**
     * Writes the run's values by workspace key to the job's input.properties, which the run's process reads
     * (ProcessRunUDWF.readPropertyFile) over the analysis method it loads: the analysis method's as this run set
     * them (its experiment), then the run workflow's (its operations, files, designs, import arguments).
     */
    private void writeInputProperties(String jobId, ParameterSet runSet0, ParameterSet runSet1) {
        // The analysis method is the workflow named by FE_ANALYSIS_WORKFLOW_SELECTED. When no name
        // matches, only the run's own two sets are written.
        Workflow method = workSpace.getWorkflows().getWorkflowByName(
                CGHUtil.getParameterValueofCurrentWorkflow("FE_ANALYSIS_WORKFLOW_SELECTED"));
        List<ParameterSet> sets = new ArrayList<ParameterSet>();
        // The method's sets come first and the run's sets after, so a key in both ends up with the
        // run's value. For example, key 400 of "x" in the method and "y" in the run writes "y".
        for (int i = 0; method != null && i < 2; i++) {
            sets.add(workSpace.getWorkflows().getParameterSet(method.getId(), i));
        }
        sets.addAll(Arrays.asList(runSet0, runSet1));
        Properties input = new Properties();
        for (ParameterSet set : sets) {
            // A null parameter set contributes nothing.
            for (ParameterSet.Parameter p : set == null ? new ArrayList<ParameterSet.Parameter>() : set.getParameterList().values()) {
                // Parameters without a positive numeric key get one through setKey with their key
                // string. This changes the parameter objects in the sets themselves, and only
                // those whose key is then positive are written.
                if (p.getKey() <= 0) {
                    p.setKey(p.getKeyString());
                }
                if (p.getKey() > 0 && p.getValue() != null) {
                    // The property name is the numeric key in decimal and the value is the type,
                    // the fixed separator string, then the value. For example, key 501 of type
                    // String and value "/out" is written as "501" holding "String", the separator
                    // and "/out".
                    input.setProperty(p.getKey() + "", p.getType() + "\u00f4\u00f4\u00a1h\u00ab" + p.getValue());
                }
            }
        }
        // The parent directories are created first; FileOutputStream would fail if the job's
        // directory did not exist.
        File file = new File(SerializationUtil.getBinaryFileName(10, jobId, "input.properties"));
        file.getParentFile().mkdirs();
        // Try-with-resources closes the stream after Properties.store writes the comment header
        // and the pairs. A write failure is logged only, and the job continues without the file.
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            input.store(out, "the run's input");
        } catch (IOException e) {
            objLogger.error(new CGHException(1000, e).toString());
        }
    }

    /** Startup the workflow manager process (also auto processing's runner, RunAutomation) */
    public boolean startWorkflowManagerProcess() {
        objLogger.debug("*************startWorkflowManagerProcess() of WRunUDWF started.");
        // Returns false when a manager is already running, so doJob skips its two-second wait.
        if (CGHUtil.isWorkflowMGRStarted()) {
            //Return false if wfmgr is already running, hence not required.
            return false;
        }
        // The process settings come from the properties file named by the PROCRESS_CONFIG_WORKFLOW
        // property; the java, heap, log4j and classpath entries below are read from it.
        processConfig = CGHUtil.loadPropertiesFile(CGHUtil.getProperty("PROCRESS_CONFIG_WORKFLOW"));

        // The command is java, heap, log4j option, the user's home (where the user settings are),
        // -cp, classpath, main class, then one application argument. Developer mode switches the
        // java and classpath entries.
        String[] workflowEngineStartCommand = new String[8];

        // Developer mode is checked separately for the java executable and the classpath, so both
        // switch together only if it answers the same both times.
        workflowEngineStartCommand[0] = processConfig.getProperty(CGHUtil.isDeveloperMode() ? "JAVA_DEV" : "JAVA");
        workflowEngineStartCommand[1] = processConfig.getProperty("HEAP_SIZE");
        workflowEngineStartCommand[2] = processConfig.getProperty("LOG4J_WF_CONFIG");
        workflowEngineStartCommand[3] = "-Duser.home=" + System.getProperty("user.home");
        workflowEngineStartCommand[4] = "-cp";
        workflowEngineStartCommand[5] = processConfig.getProperty(CGHUtil.isDeveloperMode() ? "CLASSPATH_DEV"
                : "CLASSPATH");
        workflowEngineStartCommand[6] = "com.telvizo.dna.workflow.WorkflowApplication";
        // The single application argument is message 30970 with the application type appended.
        workflowEngineStartCommand[7] = CGHMessages.getMessage(30970)
                + CGHUtil.getApplicationType();

        // The command array is passed as separate arguments, so no shell parses it and entries
        // containing spaces stay whole.
        ProcessBuilder processBuilder = new ProcessBuilder(workflowEngineStartCommand);
        Process process;
        try {
            objLogger.debug("*************before starting WorkflowApplication.");
            process = processBuilder.start();
            // Both output streams are drained on their own threads so the process cannot block on a
            // full pipe buffer.
            new StreamGobbler(process.getErrorStream(), "ERROR").start();
            new StreamGobbler(process.getInputStream(), "OUTPUT").start();

            // The workspace keeps the list of launched manager processes. Dead ones are pruned
            // before the new one is appended; for example [p1 dead, p2 alive] becomes [p2, new].
            List<Process> existingRefs = (List<Process>) WorkSpace.getInstance().get(CGHWorkspaceKeys.WORKFLOW_MANAGER_RUNNING_PROCESS);

            if (null == existingRefs) {
                existingRefs = new ArrayList<Process>();
            } else {
                Iterator<Process> iter = existingRefs.iterator();

                while (iter.hasNext()) {
                    Process refProcess = iter.next();
                    boolean alive = refProcess.isAlive();

                    if (!alive) {
                        iter.remove();
                    }
                }
            }
            existingRefs.add(process);
            WorkSpace.getInstance().set(CGHWorkspaceKeys.WORKFLOW_MANAGER_RUNNING_PROCESS, existingRefs);
            objLogger.debug("*************after starting WorkflowApplication.");
        } catch (IOException ex) {
            // A launch failure is logged and printed, but the method still returns true, so doJob
            // still waits two seconds.
            objLogger.error(ex);
            ex.printStackTrace();
        }
        objLogger.debug("*************startWorkflowManagerProcess() of WRunUDWF end.");
        return true;
    }

    /** Creates the experiment of the workflow.
     * @param wfId
     * @return
     */
    private boolean createExperiment(String wfId) {
        objLogger.debug("*************createExperiment(" + wfId + ") of WRunUDWF started.");
        // pSet0 of the selected workflow holds the input source flags and pSet1 the lists they
        // select, such as array ids, files and barcodes.
        Workflows wfs = workSpace.getWorkflows();
        Workflow selectedWF = workSpace.getSelectedWorkflow();
        String selectedWFid = selectedWF.getId();
        ParameterSet pSet0 = wfs.getParameterSet(selectedWFid, 0);
        ParameterSet pSet1 = wfs.getParameterSet(selectedWFid, 1);

        try {
            // The experiment is marked as workflow-made and tied to the job's directory id before
            // any arrays are added.
            newWfExperiment = new Experiment();
            newWfExperiment.setIsWorkflow(true);
            newWfExperiment.setWorkflowId(wfId);

            // for analysis , DNAx workflow is the selected workflow for experiment creation
            String newWFName = CGHUtil.getParameterValueofCurrentWorkflow("FE_ANALYSIS_WORKFLOW_SELECTED");
            Workflow newWFForNewEx = null;
            if (newWFName != null)
                newWFForNewEx = wfs.getWorkflowByName(newWFName);
            else {
                newWFForNewEx = selectedWF;
            }
            objLogger.debug("Selected workflow name is: " + newWFForNewEx.getName());
            int[] paramSetIdArray = newWFForNewEx.getParamsetId();
            // Uses the id at index 1 of the workflow's parameter set ids rather than the literal
            // index 1, so that array needs at least two entries.
            ParameterSet pSet = wfs.getParameterSet(newWFForNewEx.getId(), paramSetIdArray[1]);

            HashMap paramList;

            // A missing name is generated and stored back, for example "wfexperiment_" followed by
            // the current nanoTime value, so later reads of NEW_EXPERIMENT_NAME find it.
            if (pSet.getParameterList().get("NEW_EXPERIMENT_NAME") == null) {
                newWfExperiment.name = "wfexperiment" + "_" + System.nanoTime();
                pSet.addParam(400, "NEW_EXPERIMENT_NAME", "NEW_EXPERIMENT_NAME", "String",
                        newWfExperiment.name);
            } else {
                paramList = (HashMap) pSet.getParameterList();
                ParameterSet.Parameter xparam = (ParameterSet.Parameter) paramList.get("NEW_EXPERIMENT_NAME");
                newWfExperiment.name = xparam.value.toString();
            }

            // A missing description gets the fixed default text and is stored back the same way as
            // the name.
            if (pSet.getParameterList().get("NEW_EXPERIMENT_DESC") == null) {
                newWfExperiment.description = "Auto created Experiment from workflow";
                pSet.addParam(402, "NEW_EXPERIMENT_DESC", "NEW_EXPERIMENT_DESC", "String",
                        newWfExperiment.description);
            } else {
                paramList = (HashMap) pSet.getParameterList();
                ParameterSet.Parameter xparam = (ParameterSet.Parameter) paramList.get("NEW_EXPERIMENT_DESC");
                newWfExperiment.description = xparam.value.toString();
            }

            // The unique id is stored under both the experiment id key and the result id key, so
            // the experiment and its result share one id.
            String expId = CGHUtil.getUniqueId(newWfExperiment);
            newWfExperiment.id = expId;
            objLogger.debug("Experiment ID and Experiment Result ID" + expId);
            pSet.addParam(401, "CREATE_AND_EDIT_EXPERIMENT_ID",
                    "CREATE_AND_EDIT_EXPERIMENT_ID", "String", expId);
            pSet.addParam(403, "WF_EXPERIMENT_RESULT_ID", "WF_EXPERIMENT_RESULT_ID",
                    "String", expId);

            boolean bRunAnalysis = false;
            boolean bImportFiles = false;

            paramList = (HashMap) pSet0.getParameterList();
            HashMap paramList1 = (HashMap) pSet1.getParameterList();

            // Analysis runs only when FE_ANALYSIS_PROCESS exists and holds Boolean true; the value
            // is cast without a type check.
            ParameterSet.Parameter xparam = (ParameterSet.Parameter) paramList.get("FE_ANALYSIS_PROCESS");

            if (xparam == null || (xparam != null && ((Boolean) xparam.getValue()).booleanValue() == false)) {
            } else {
                bRunAnalysis = true;
            }
            objLogger.debug("Run Analysis flag is: " + bRunAnalysis);

            // Import data flag
            xparam = (ParameterSet.Parameter) paramList.get("SELECT_IMPORTED_DATA_FLAG");
            if (null != xparam) {
                bImportFiles = ((Boolean) xparam.getValue()).booleanValue();
            }
            if (bImportFiles == true) {
                objLogger.debug("Workflow will run using already imported data");
                xparam = null;
                // WF_INPUT_ARRAYS is a pipe-separated list of array ids; "a1|a2" adds and selects
                // two arrays. An unknown id fails with 31049, leaving earlier ones on the unsaved
                // experiment.
                xparam = (ParameterSet.Parameter) paramList1.get("WF_INPUT_ARRAYS");
                if (null == xparam) {
                    objLogger.error(CGHMessages.getMessage(31048));

                    errorCode = 31048;
                    errorType = 0;

                    return false;
                }
                String inputArrays = xparam.value.toString();
                StringTokenizer st = new StringTokenizer(inputArrays, "|");
                MicroArray selectedArray = null;
                while (st.hasMoreTokens()) {
                    String selectedArrayId = st.nextToken();
                    selectedArray = workSpace.getMicroArrays().getMicroArrayByID(selectedArrayId);
                    if (selectedArray == null) {
                        objLogger.error(CGHMessages.getMessage(31049));
                        // add a message to dialog
                        errorCode = 31049;
                        errorType = 0;

                        return false;
                    }
                    newWfExperiment.addArray(selectedArray);
                    newWfExperiment.setArraySelected(selectedArray.getId(), true);
                }
                // The genome build comes from the last array in the list. With "a1|a2" it is a2's
                // design build, saved as GENOME_BUILD under group 3.
                if (selectedArray != null) {
                    String genomeBuild = selectedArray.getDesign().getGenomeBuild();
                    newWfExperiment.setGenomeBuild(genomeBuild);
                    CGHUtil.saveParameterInCurrentWorkflow(3, "GENOME_BUILD", "GENOME_BUILD",
                            "String", genomeBuild);
                }
            } else {
                // Select Experiment flag
                xparam = (ParameterSet.Parameter) paramList.get("SELECT_EXPERIMENT_FLAG");
                if (null != xparam) {
                    bImportFiles = ((Boolean) xparam.getValue()).booleanValue();
                }
                if (bImportFiles == true) {
                    objLogger.debug("Workflow will run using already existing Experiment");

                    xparam = null;
                    // Works like the imported-data branch but reads the arrays of the chosen
                    // experiment from WF_SELETED_EXPERIMRNT_ARRAYS.
                    xparam = (ParameterSet.Parameter) paramList1.get("WF_SELETED_EXPERIMRNT_ARRAYS");
                    if (null == xparam) {
                        objLogger.error(CGHMessages.getMessage(31048));

                        errorCode = 31048;
                        errorType = 0;

                        return false;
                    }
                    String inputArrays = xparam.value.toString();
                    StringTokenizer st = new StringTokenizer(inputArrays, "|");
                    MicroArray selectedArray = null;
                    while (st.hasMoreTokens()) {
                        String selectedArrayId = st.nextToken();
                        selectedArray = workSpace.getMicroArrays().getMicroArrayByID(selectedArrayId);
                        if (selectedArray == null) {
                            objLogger.error(CGHMessages.getMessage(31049));

                            errorCode = 31049;
                            errorType = 0;

                            return false;
                        }
                        newWfExperiment.addArray(selectedArray);
                        newWfExperiment.setArraySelected(selectedArray.getId(), true);
                    }
                    if (selectedArray != null) {
                        String genomeBuild = selectedArray.getDesign().getGenomeBuild();
                        newWfExperiment.setGenomeBuild(genomeBuild);
                        CGHUtil.saveParameterInCurrentWorkflow(3, "GENOME_BUILD", "GENOME_BUILD",
                                "String", genomeBuild);
                    }
                } else {
                    xparam = (ParameterSet.Parameter) paramList.get("IMPORT_DATA_FILES_FLAG");
                    if (null != xparam) {
                        bImportFiles = ((Boolean) xparam.getValue()).booleanValue();
                    }
                    if (bImportFiles == true) {
                        objLogger.debug("Workflow will run by importing FE files");

                        // The design id list is required before anything is registered; without it
                        // the run fails with 31048.
                        if (null == paramList1.get("WF_AMADIDS_FE_IMPORT")) {
                            objLogger.error(CGHMessages.getMessage(31048));

                            errorCode = 31048;
                            errorType = 0;

                            return false;
                        }

                        // The file list is registered in the job's condition map before the arrays
                        // are built; if building fails, the job's entry is removed again.
                        if (!addToWFMap("WF_FILES_FE_IMPORT", wfId)) {
                            return false;
                        }

                        if (!createMicroArrays(wfId, false, null, bRunAnalysis)) {
                            removeall: {
                                //Once the mapping could not be created, then remove the workflows from the map that was added previously
                                CGHUtil.removeWorkflowFromWFMap(new String[] { wfId });
                                objLogger.error(CGHMessages.getMessage(31050));

                                // Codes 31696, 31697 and 31763 are kept as createMicroArrays may
                                // have set them; any other code is replaced by the general 31050.
                                if (errorCode != 31696
                                        && errorCode != 31697 
                                        && errorCode != 31763) {
                                    errorCode = 31050;
                                }

                                errorType = 0;

                                return false;
                            }
                        }
                        // The first build of a pipe-separated list becomes the experiment's genome
                        // build; "b1|b2" uses "b1". An empty or missing list sets none.
                        String navFl = CGHUtil.getParameterValueofCurrentWorkflow("WF_AMADIDS_BUILD_FE_IMPORT");
                        String[] nBuild = null;
                        if (navFl != null && navFl.trim().length() > 0)
                            nBuild = CGHUtil.convertPipeSeperatedStringToStringArray(navFl);
                        if (nBuild != null && nBuild.length > 0) {
                            newWfExperiment.setGenomeBuild(nBuild[0]);
                            CGHUtil.saveParameterInCurrentWorkflow(3, "GENOME_BUILD", "GENOME_BUILD",
                                    "String", nBuild[0]);
                        }
                    } else {
                        xparam = (ParameterSet.Parameter) paramList.get("FE_SAMPLE_IMAGES");
                        if (null != xparam) {
                            bImportFiles = ((Boolean) xparam.getValue()).booleanValue();
                        }
                        if (bImportFiles == true) {
                            objLogger.debug("Workflow will run by importing image files");
                            xparam = null;

                            // Image import needs the barcode list; the other image parameters are
                            // dereferenced without checks, so a missing one throws and is reported
                            // by the outer catch as 21384.
                            xparam = (ParameterSet.Parameter) paramList1.get("ARRAYID_IMPORT_FE");
                            if (null == xparam) {
                                objLogger.error(CGHMessages.getMessage(31051));

                                errorCode = 31051;
                                errorType = 0;

                                return false;
                            }
                            ParameterSet.Parameter xparamFolder = (ParameterSet.Parameter) paramList1.get("FE_OUTPUT_MODIFIED_FOLDER");
                            ParameterSet.Parameter xparamImgList = (ParameterSet.Parameter) paramList1.get("IMAGE_LIST_FE");
                            ParameterSet.Parameter xparamAssociation = (ParameterSet.Parameter) paramList1.get("SAMPLE_ID_ASSOCIATION_FE");
                            ParameterSet.Parameter xparamGlobAssociation = (ParameterSet.Parameter) paramList1.get("GLOBAL_DISP_NAME_ASSOCIATION_FE");
                            ParameterSet.Parameter parammGTAssociation = (ParameterSet.Parameter) paramList1.get("GT_ASSOCIATION_FE");

                            // All the arrays are matched by position. Entry i of the barcodes, the
                            // images and the sample associations describe the same array, so
                            // barcode needs at least as many entries as images.
                            String[] barcode = CGHUtil.convertPipeSeperatedStringToStringArray(xparam.value.toString());
                            String[] selectedFwaList = CGHUtil.convertPipeSeperatedStringToStringArray(xparamGlobAssociation.value.toString());
                            String[] images = CGHUtil.convertPipeSeperatedStringToStringArray(xparamImgList.value.toString());
                            String[] designs = CGHUtil.convertPipeSeperatedStringToStringArray(parammGTAssociation.value.toString());
                            String[] sampleAssociation_FE;
                            try {
                                // Without a usable association every entry is null, so polarity
                                // lookups fall back to 1 for all images.
                                sampleAssociation_FE = CGHUtil.convertPipeSeperatedStringToStringArray(xparamAssociation.value.toString());

                                objLogger.warn("Image(s) is/are mapped to a sample(s).");

                            } catch (Exception e) {
                                objLogger.warn("NO image is mapped to a sample.");
                                sampleAssociation_FE = new String[images.length];
                            }

                            HashMap<String, Boolean> multipackImageMap = new HashMap<String, Boolean>();

                            String[] fileNames = new String[images.length];
                            Integer[] polarities = new Integer[images.length];
                            String[] barCodes = new String[images.length];
                            String[] designID = new String[images.length];

                            boolean isMultiPackImg = false;

                            // An image listed more than once marks that image as multipack for all
                            // its entries. For example [I1, I1, I2] gives {I1=true, I2=false} and
                            // isMultiPackImg true.
                            for (int i = 0; i < images.length; i++) {
                                if (!multipackImageMap.containsKey(images[i])) {
                                    multipackImageMap.put(images[i], false);
                                } else {
                                    isMultiPackImg = true;
                                    multipackImageMap.put(images[i], true);
                                }
                            }

                            objLogger.warn("Are there any multipack images: " + isMultiPackImg);

                            //A map where key is array id/name and polarity is value
                            HashMap<String, Integer> fwArrayPolarityMap = getArrayPolarityMap();

                            // The folder value is concatenated directly with the file name, so it
                            // must end with a path separator to give a file inside the folder.
                            String path = xparamFolder.value.toString();
                            for (int i = 0; i < images.length; i++) {
                                barCodes[i] = barcode[i];
                                // The design id is first derived from the barcode; the design loop
                                // below may replace it.
                                designID[i] = CGHUtil.getDesignIdentifier(barCodes[i]);

                                // Multipack images get the barcode part from the first underscore
                                // appended. Image "IMG" with barcode "B_1_2" becomes "IMG_1_2",
                                // and a single image stays "IMG"; both then get the folder prefix
                                // and ".txt".
                                if (multipackImageMap.get(images[i])) {
                                    fileNames[i] = images[i] + getArrayPosition(barcode[i], false);
                                } else {
                                    fileNames[i] = images[i];
                                }

                                fileNames[i] = path + fileNames[i] + ".txt";

                                String onlyGlobAssociation = CGHUtil.getOnlyIDOrGNameFromMappedSample(
                                        sampleAssociation_FE[i], true);

                                // Missing polarities default to 1, so every image has a value when
                                // the list is joined below.
                                Integer presentPolarity = fwArrayPolarityMap.get(onlyGlobAssociation);
                                if (presentPolarity != null) {
                                    polarities[i] = presentPolarity;
                                } else
                                    polarities[i] = 1;
                            }

                            ParameterSet.Parameter xparamOutputPath = (ParameterSet.Parameter) paramList1.get("FE_UTILAPP_FE_OUTPUT_PATH");

                            HashMap defaultIncludeMap = null;

                            HashSet currentYetNotImportedDesigns = new HashSet();

                            objLogger.debug("Checking if some of the required catalog designs yet not downloaded");

                            HashMap toBeproccessedDesignsInBuild = new HashMap();
                            HashMap toBeproccessedDesignsInSpecies = new HashMap();
                            HashMap toBeproccessedDesignsWithGenome = new HashMap();
                            HashMap toBeproccessedDesignsInType = new HashMap();
                            HashMap toBeproccessedDesignsInChip = new HashMap();
                            HashMap toBeproccessedDesignsInPath = new HashMap();

                            HashSet impossiblySelectedDesigns = new HashSet();

                            // Loops over the designs from GT_ASSOCIATION_FE but writes designID by
                            // the same index, so the design and image lists are expected to line
                            // up. Designs present and complete in the workspace replace the entry
                            // with their own id.
                            for (int j = 0; j < designs.length; j++) {
                                Design designObj = workSpace.getDesigns().getDesignById(designs[j]);
                                //check if this design is incompletedesign

                                boolean isValid = true;
                                HashSet incompleteEntities = PersistenceManager.getReference().getIncompleteEntities();
                                if (designObj == null || incompleteEntities.contains(designObj.getId())) {
                                    isValid = false;
                                } else {
                                    designID[j] = designObj.getId();
                                }

                                if (!isValid) {
                                    // Designs that are missing or still incomplete must be
                                    // resolved from a design file. If no file is found, the
                                    // progress message 30205 is shown and the run fails with
                                    // 80255.
                                    Object checkForDesignData[] = CGHUtil.checkForDesign(designID[j], defaultIncludeMap);
                                    File aGlobFile = (File) checkForDesignData[0];
                                    if (aGlobFile == null) {
                                        String ErrorMessage = CGHMessages.getPattern(30205,
                                                new String[] { designID[j] });
                                        CGHUtil.setProgressMessage(ErrorMessage, 3);
                                        objLogger.error(ErrorMessage);
                                        errorCode = 80255;
                                        errorType = 0;

                                        return false;
                                    }
                                    String gBuild = (String) checkForDesignData[1];
                                    String designSpecies = (String) checkForDesignData[2];
                                    String designType = (String) checkForDesignData[3];
                                    // The modified id joins the part of the fifth returned value
                                    // before its first underscore with the build; for "X_Y" and
                                    // build "b" it is "X_b".
                                    String designModifiedID = checkForDesignData[4].toString().split("_")[0] + "_"
                                            + gBuild;

                                    // A file whose genome build cannot be read fails the run with
                                    // 31070 before any import maps are filled.
                                    if (gBuild == null) {
                                        String errorMessage = "ID:" + designID[j]
                                                + CGHMessages.getMessage(80308);
                                        CGHUtil.setProgressMessage(errorMessage, 3);
                                        objLogger.error(errorMessage);

                                        errorCode = 31070;
                                        errorType = 0;

                                        return false;
                                    }

                                    String designSpeciesBuild = CGHUtil.getSpeciesForDesign(gBuild);
                                    // The build is appended once: "D1" with build "b" becomes
                                    // "D1_b", while "D1_b" stays as is.
                                    if (!designID[j].endsWith(gBuild)) {
                                        designID[j] = designID[j] + "_" + gBuild;
                                    }

                                    //designId,path,genomeBuild,speciesBuild,species,designType, and designname with genome
                                    CGHUtil.setDesignForImport(toBeproccessedDesignsInBuild,
                                            toBeproccessedDesignsInSpecies, toBeproccessedDesignsWithGenome,
                                            toBeproccessedDesignsInType, toBeproccessedDesignsInChip,
                                            toBeproccessedDesignsInPath, designID[j], aGlobFile, gBuild,
                                            designSpeciesBuild, designSpecies, designType, designModifiedID);
                                }
                            }// for loop ends

                            if (impossiblySelectedDesigns.size() > 0) {

                                StringBuilder designList = new StringBuilder();
                                designList.append("[");
                                String displayDesign = null;

                                int j = 0;
                                Iterator iter = impossiblySelectedDesigns.iterator();
                                while (iter.hasNext()) {
                                    displayDesign = (String) iter.next();
                                    designList.append(displayDesign + ", ");
                                    if (j % 3 == 0) {
                                        designList.append("\n");
                                    }
                                    j++;
                                }
                                String designListAsString = designList.toString();
                                designListAsString = designListAsString.substring(0, designListAsString.length() - 3);
                                designListAsString = designListAsString + "]";

                                String lMessage = CGHMessages.getMessage(CYTOMessageKeys.FOLLOWING_CATALOG_DESIGN_YE_NOT_DOWNLOADED)
                                        + designListAsString
                                        + CGHMessages.getMessage(CYTOMessageKeys.FEATURE_EXTRACTION_CAN_TAKE_LONG_TIME_IN_DOWNLOADING);

                                int confirmSelection = CGHJOptionPane.showConfirmDialog(CGHUIManager.getParentComponent(), lMessage,
                                        CGHMessages.getMessage(CYTOMessageKeys.CATALOG_DESIGN_IS_NOT_DOWNLOADED), JOptionPane.YES_NO_OPTION);

                                if (confirmSelection == JOptionPane.NO_OPTION) {
                                    //Return to the data processing wizard
                                    errorType = 3;

                                    return false;
                                }
                            }

                            CGHUtil.setWorkSpacesKeysForDesignImport(toBeproccessedDesignsInBuild,
                                    toBeproccessedDesignsInSpecies, toBeproccessedDesignsWithGenome,
                                    toBeproccessedDesignsInType, toBeproccessedDesignsInChip, toBeproccessedDesignsInPath);

                            //Create a string buffer and append then enter in the one function for saving in workflow.keyvalue
                            StringBuilder polarityContainer = new StringBuilder();

                            // Joins the polarities with pipes, for example [1, -1, 1] gives
                            // "1|-1|1". Reading the last element needs at least one image,
                            // otherwise the outer catch reports 21384.
                            for (int i = 0; i < polarities.length - 1; i++) {
                                polarityContainer.append(polarities[i] + "|");
                            }

                            String polString = polarityContainer.toString() + polarities[polarities.length - 1];

                            // The derived lists are saved under keys 501 to 506. createMicroArrays
                            // reads them back from the workflow by these names, so they must be
                            // saved before it runs.
                            String key = "WF_FILES_FE_IMPORT";
                            String UiKey = "WF_FILES_FE_IMPORT";
                            String type = "String";
                            String value = CGHUtil.convertStringArrayToString(fileNames);
                            CGHUtil.saveParameterInCurrentWorkflow(501, key, UiKey, type,
                                    value);

                            key = "WF_HEADERS_FE_IMPORT";
                            UiKey = "WF_HEADERS_FE_IMPORT";
                            value = CGHUtil.convertStringArrayToString(selectedFwaList);
                            CGHUtil.saveParameterInCurrentWorkflow(502, key, UiKey,
                                    type, value);

                            key = "WF_POLARITIES_FE_IMPORT";
                            UiKey = "WF_POLARITIES_FE_IMPORT";
                            value = polString;
                            CGHUtil.saveParameterInCurrentWorkflow(503, key, UiKey,
                                    type, value);

                            key = "WF_BARCODES_FE_IMPORT";
                            UiKey = "WF_BARCODES_FE_IMPORT";
                            value = CGHUtil.convertStringArrayToString(barCodes);
                            CGHUtil.saveParameterInCurrentWorkflow(504, key, UiKey,
                                    type, value);

                            key = "WF_AMADIDS_FE_IMPORT";
                            UiKey = "WF_AMADIDS_FE_IMPORT";
                            value = CGHUtil.convertStringArrayToString(designID);
                            CGHUtil.saveParameterInCurrentWorkflow(505, key, UiKey,
                                    type, value);

                            key = "WF_SAMPLEINFOS_FE_IMPORT";
                            UiKey = "WF_SAMPLEINFOS_FE_IMPORT";
                            value = "";
                            CGHUtil.saveParameterInCurrentWorkflow(506, key, UiKey,
                                    type, value);

                            // Registered after the image-derived file list is saved, so the
                            // condition map holds the .txt files built above.
                            if (!addToWFMap("WF_FILES_FE_IMPORT", wfId)) {
                                return false;
                            }

                            // Image import passes its association list and the true flag so that
                            // SAF rows and sample labels are taken from the image wizard's keys; a
                            // failure removes the job from the condition map.
                            if (!createMicroArrays(wfId, bImportFiles, sampleAssociation_FE, bRunAnalysis)) {
                                CGHUtil.removeWorkflowFromWFMap(new String[] { wfId });
                                objLogger.error("Error occured while creating arrays.");
                                return false;
                            }

                            //To set genome build
                            if (bRunAnalysis == true && designID.length > 0) {
                                for (int i = 0; i < designID.length; i++) {
                                    Design designObj = null;
                                    designObj = workSpace.getDesigns().getDesignById(designID[i]);
                                    if (designObj != null) {
                                        String genomeBuild = designObj.getGenomeBuild();
                                        newWfExperiment.setGenomeBuild(genomeBuild);
                                        CGHUtil.saveParameterInCurrentWorkflow(3, "GENOME_BUILD",
                                                "GENOME_BUILD", "String", genomeBuild);
                                        break;
                                    }
                                }
                            }

                            if (currentYetNotImportedDesigns.size() > 0) {
                                String buffer = null;
                                StringBuilder buffer1 = new StringBuilder();
                                Object key1 = null;
                                Iterator keyIt = currentYetNotImportedDesigns.iterator();
                                while (keyIt.hasNext()) {
                                    key1 = keyIt.next();
                                    buffer1.append(key1 + "|");
                                }
                                buffer = buffer1.toString();

                                key = "WF_DESIGN_IDS_TO_VERIFY_STATUS";
                                UiKey = "WF_DESIGN_IDS_TO_VERIFY_STATUS";
                                value = buffer.substring(0, buffer.lastIndexOf("|"));

                                CGHUtil.saveParameterInCurrentWorkflow(1002, key,
                                        UiKey, "String", value);
                            }
                        } // bImportFiles == true ends
                    }
                }
            }
            // Only analysis runs add a result and register the experiment in the workspace;
            // otherwise the experiment object is built but not registered here.
            if (bRunAnalysis) {
                expResultId = expId;
                // APPLICATION_CONTEXT must hold an Integer, since it is unboxed directly.
                Integer consoleKey = (Integer) workSpace.get(CGHWorkspaceKeys.APPLICATION_CONTEXT);
                context = CGHUtil.getApplicationContextName(consoleKey.intValue());
                newWfExperiment.getExperimentResultList().addResult(expResultId, new String[0],
                        CGHMessages.getMessage(30628), context);
                newWfExperiment.getExperimentResultList().setSelectedResultInContext(context, expResultId);
                newWfExperiment.setIsWorkflow(true);
                workSpace.getExperiments().addExperiment(newWfExperiment);
            }

            objLogger.debug("*************createExperiment(String wfId) of WRunUDWF end.");
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any unexpected exception becomes error 21384, including null parameters dereferenced
            // in the branches above.
            errorCode = 21384;
            errorType = 0;

            objLogger.error("error occured while creating experiment", ex);
            return false;
        }
    }

    /**
     * Maps each SAF row's array id to its polarity. Only the strings "1" and "-1" are parsed; null
     * or anything else gives 1, so "2" gives 1. When two rows share an array id, the later row
     * wins.
     */
    private HashMap<String, Integer> getArrayPolarityMap() {
        HashMap<String, Integer> toReturnMap = new HashMap<String, Integer>();

        ArrayList safList = CGHUtil.readOnlySAFDataForWhiteRows();
        int polarity = 1;
        if (safList != null && safList.size() > 0) {
            for (Iterator iter = safList.iterator(); iter.hasNext();) {
                SAFRowData rowData = (SAFRowData) iter.next();
                String polString = rowData.getPolarity();

                if (polString != null && (polString.equals("-1") || polString.equals("1"))) {
                    try {
                        polarity = Integer.parseInt(polString);
                    } catch (NumberFormatException ex) {
                        polarity = 1;
                    }
                } else
                    polarity = 1;
                toReturnMap.put(rowData.getArrayID(), Integer.valueOf(polarity));
            }
        }
        return toReturnMap;
    }

    /**
     * Stores a value of the current workflow in the job's stored condition map under the given
     * key. File and design id lists are stored as lists and UDF files as the raw string; other
     * keys add nothing but the map is still written back. Any failure is logged and returns false.
     */
    private boolean addToWFMap(String key, String wfId) {
        boolean bResult = true;
        try {
            CghDAO dAO = AbstractPersistenceType.getInstance().getWorkflowStatusDAO();
            HashMap conditionMap = new HashMap();
            // The job's existing condition map is read first so that entries from earlier calls,
            // such as files and then design ids, are kept.
            Map valueStoredInWFDao = (Map) dAO.getValue(wfId, "workflowConditionMap", null);
            // a new job has no conditions stored yet
            if (valueStoredInWFDao == null) {
                valueStoredInWFDao = new HashMap();
            }
            Map wfInputParamMap = null;
            // The map is put and then read straight back, so containsKey is always true and the
            // else branch never runs.
            conditionMap.put(wfId, valueStoredInWFDao);
            if (conditionMap.containsKey(wfId)) {
                wfInputParamMap = (Map) conditionMap.get(wfId);
                conditionMap.remove(wfId);
            } else {
                wfInputParamMap = new HashMap();
            }

            String valueFromProcessBuilder = CGHUtil.getParameterValueofCurrentWorkflow(key);

            if (key.equalsIgnoreCase("WF_FILES_FE_IMPORT")
                    || key.equalsIgnoreCase("WF_DESIGN_IDS")) {
                // A pipe string such as "f1.txt|f2.txt" is stored as a two-entry list.
                wfInputParamMap.put(key, CGHUtil.convertPipeSeparatorStringToArrayList(valueFromProcessBuilder));
            }
            if (key.equalsIgnoreCase("WF_FILES_UDF_IMPORT")) {
                wfInputParamMap.put(key, valueFromProcessBuilder);
            }

            conditionMap.put(wfId, wfInputParamMap);
            // Only this job's entry is passed to the DAO, under the job's id.
            dAO.setValue(wfId, "workflowConditionMap", conditionMap, null);
        } catch (Exception ex) {
            ex.printStackTrace();
            objLogger.error(new CGHException(1000, ex).toString());
            return false;
        }
        return bResult;
    }

    private boolean createMicroArrays(String wfId, boolean runOnFE_imageFiles_Flag, String[] sampleAssociation_FE,
            boolean runAnalysis) {
        int featureExtractionDataColumns;
        // Each file row of the import arguments has four columns: file, polarity, array id and
        // design id.
        featureExtractionDataColumns = 4;
        String[] fileName = null;
        boolean bResult = true;

        // The file list is the pipe-separated value of WF_FILES_FE_IMPORT, saved by the caller or
        // by the image branch of createExperiment.
        String workingValue = CGHUtil.getParameterValueofCurrentWorkflow("WF_FILES_FE_IMPORT");
        if (null != workingValue) {
            fileName = CGHUtil.convertPipeSeperatedStringToStringArray(workingValue);
        }
        String[] arrayIdSet = new String[fileName.length];
        // One extra row at index fileName.length holds the header names, so the import arguments
        // end with the header row.
        String[][] columns = new String[fileName.length + 1][];

        // An empty file list returns false without an error code.
        if (fileName.length != 0) {

            HashMap isSNPMap = CGHUtil.convertStringToHashMap(CGHUtil.getParameterValueofCurrentWorkflow("WF_IS_SNP_DESIGNS"));
            HashMap designVsBuildMap = CGHUtil.convertStringToHashMap(CGHUtil.getParameterValueofCurrentWorkflow("WF_DESIGN_GENOME_BUILDS"));

            boolean isASCNAFlagSelected = false;
            boolean isAOHFlagSelected = false;
            boolean isDesignFused = false;
            boolean isRunAnalysis = false;

            // The SNP and fuse flags are read only when analysis is selected; otherwise they stay
            // false and both checks below are skipped.
            String runAnalysisSelected = CGHUtil.getParameterValueofCurrentWorkflow("FE_ANALYSIS_PROCESS");
            if (runAnalysisSelected != null && Boolean.valueOf(runAnalysisSelected))
                isRunAnalysis = true;

            if (isRunAnalysis) { /* Get the values of ASCNA and AOH flags */
                Object objASCNA[] = CGHUtil.getASCNAOHFlagValues();

                if (objASCNA[0] != null && Boolean.valueOf(objASCNA[0].toString()))
                    isASCNAFlagSelected = true;
                if (objASCNA[1] != null && Boolean.valueOf(objASCNA[1].toString()))
                    isAOHFlagSelected = true;

                Object objFuseDesign = CGHUtil.getAnalysisParamValuesByKey("FUSE_DESIGN_FLAG");
                if (objFuseDesign != null && Boolean.valueOf(objFuseDesign.toString()))
                    isDesignFused = true;
            }

            String[] designs = null;
            workingValue = CGHUtil.getParameterValueofCurrentWorkflow("WF_AMADIDS_FE_IMPORT");
            if (null != workingValue) {
                designs = CGHUtil.convertPipeSeperatedStringToStringArray(workingValue);
            }

            String barcodesValue = CGHUtil.getParameterValueofCurrentWorkflow("WF_BARCODES_FE_IMPORT");
            String headersValue = CGHUtil.getParameterValueofCurrentWorkflow("WF_HEADERS_FE_IMPORT");
            String headerSAFMapValue = CGHUtil.getParameterValueofCurrentWorkflow("HEADER_SAF_ROW_DISPLAY_NAME_MAP");
            boolean isUseBarCode = false;
            String useBarCodeValue = CGHUtil.getParameterValueofCurrentWorkflow("USE_BARCODE_TO_MAP_SAF_ROWS");
            if (useBarCodeValue != null && Boolean.valueOf(useBarCodeValue.toString()))
                isUseBarCode = true;

            String greenLabelString;
            String redLabelString;
            if (runOnFE_imageFiles_Flag) {
                greenLabelString = CGHUtil.getParameterValueofCurrentWorkflow("WF_IMAGE_IMPORT_GREEN_SAMPLE");
                redLabelString = CGHUtil.getParameterValueofCurrentWorkflow("WF_IMAGE_IMPORT_RED_SAMPLE");
            } else {
                greenLabelString = CGHUtil.getParameterValueofCurrentWorkflow("WF_FE_IMPORT_GREEN_SAMPLE");
                redLabelString = CGHUtil.getParameterValueofCurrentWorkflow("WF_FE_IMPORT_RED_SAMPLE");
            }
            String[] greenLabelStringArray = null;
            String[] redLabelStringArray = null;
            if (greenLabelString != null) {
                greenLabelStringArray = CGHUtil.convertPipeSeperatedStringToStringArray(greenLabelString);
            }
            if (redLabelString != null) {
                redLabelStringArray = CGHUtil.convertPipeSeperatedStringToStringArray(redLabelString);
            }

            /* Alert the user if SNP flags are selected but any of the selected designs is not an SNP design */
            if ((isASCNAFlagSelected || isAOHFlagSelected)
                    && !CGHUtil.checkForSNPArraysForImport(isSNPMap, designs)) {
                errorCode = 31696;
                return false;
            }

            //Validate the array sets when designs are fused
            if (isDesignFused
                    && !CGHUtil.validateArraySetForImport(barcodesValue,
                            headersValue, isUseBarCode, headerSAFMapValue, runOnFE_imageFiles_Flag,
                            sampleAssociation_FE, false)) {
                errorCode = 31763;
                return false;
            }

            workingValue = null;
            String[] fwaArray = null;
            // Header entries are the array names, matched by index with the files, designs,
            // polarities and barcodes.
            workingValue = CGHUtil.getParameterValueofCurrentWorkflow("WF_HEADERS_FE_IMPORT");
            if (null != workingValue) {
                fwaArray = CGHUtil.convertPipeSeperatedStringToStringArray(workingValue);
            }

            Integer[] polarities = null;
            workingValue = CGHUtil.getParameterValueofCurrentWorkflow("WF_POLARITIES_FE_IMPORT");
            if (null != workingValue) {
                polarities = CGHUtil.convertPipeSeperatedStringToIntegerArray(workingValue);
            }

            String[] arrayGist = null;
            workingValue = CGHUtil.getParameterValueofCurrentWorkflow("WF_BARCODES_FE_IMPORT");
            if (null != workingValue) {
                arrayGist = CGHUtil.convertPipeSeperatedStringToStringArray(workingValue);
            }

            workingValue = CGHUtil.getParameterValueofCurrentWorkflow("WF_SAMPLEINFOS_FE_IMPORT");
            if (null != workingValue) {
                StringTokenizer st = new StringTokenizer(workingValue, "|");
                HashMap[] sampleOptionalInfo = new HashMap[st.countTokens()];

                int i = 0;
                String keyVaIdList;
                while (st.hasMoreElements()) {
                    HashMap optionalInfo = new HashMap();
                    keyVaIdList = (String) st.nextElement();
                    if (keyVaIdList.equalsIgnoreCase("null")) {
                        optionalInfo = null;
                    } else {
                        StringTokenizer st1 = new StringTokenizer(keyVaIdList, "####");
                        String[] combList = new String[st1.countTokens()];

                        int i1 = 0;
                        while (st1.hasMoreElements()) {
                            String keyWord = null;
                            String arrayInfosString = null;

                            combList[i1] = (String) st1.nextElement();
                            StringTokenizer st2 = new StringTokenizer(combList[i1], "%");
                            if (st2.hasMoreElements()) {
                                keyWord = (String) st2.nextElement();
                            }
                            if (st2.hasMoreElements()) {
                                arrayInfosString = (String) st2.nextElement();
                            }

                            if (arrayInfosString != null) {
                                StringTokenizer st3 = new StringTokenizer(arrayInfosString, "/");
                                String[] arrayInfos = new String[st3.countTokens()];
                                int tokenIndex = 0;
                                while (st3.hasMoreElements()) {
                                    arrayInfos[tokenIndex] = (String) st3.nextElement();
                                    tokenIndex++;
                                }

                                MicroArraySampleInfo currSampleInfo = new MicroArraySampleInfo();
                                currSampleInfo.name = arrayInfos[0];
                                currSampleInfo.type = arrayInfos[1];
                                currSampleInfo.value = arrayInfos[2];

                                optionalInfo.put(keyWord, currSampleInfo);
                            }
                            i1++;
                        }
                    }
                    sampleOptionalInfo[i++] = optionalInfo;
                }
            }

            HashMap fwaSampleMapping = null;

            if (null == fwaArray) {
                return false;
            }

            String[] headerArray = null;
            try {
                // The header names for version "6.7" become the extra last row of the import
                // arguments; if they cannot be read, the method returns false.
                headerArray = MicroArray.getAllHeaderNames("6.7");
            } catch (CGHException ex) {
                return false;
            }
            columns[fileName.length] = new String[headerArray.length];
            for (int r = 0; r < headerArray.length; r++) {
                columns[fileName.length][r] = headerArray[r];
            }

            // Species, genome build and type maps by design id are used only for designs missing
            // from the workspace.
            String speciesString = CGHUtil.getParameterValueofCurrentWorkflow("WF_AXON_DESIGN_SPECIES");
            String genomeBuildString = CGHUtil.getParameterValueofCurrentWorkflow("WF_AXON_DESIGN_GENOMES");
            String wfDesignTypeString = CGHUtil.getParameterValueofCurrentWorkflow("WF_DESIGN_TYPES");

            HashMap nonAvailableSpecies = CGHUtil.convertStringToHashMap(speciesString);
            HashMap nonAvailableGenomeBuilds = CGHUtil.convertStringToHashMap(genomeBuildString);
            HashMap nonAvailableDesignTypes = CGHUtil.convertStringToHashMap(wfDesignTypeString);

            ArrayList toAddDesignID = new ArrayList();
            ArrayList toAddBuild = new ArrayList();

            ArrayList safRowsUsed = new ArrayList();
            // The SAF white rows are read once; rows matched to arrays are collected and removed
            // together after the loop.
            ArrayList rowDataList = CGHUtil.readOnlySAFDataForWhiteRows();
            for (int i = 0; i < fileName.length; i++) {
                boolean isSnpArray = false;

                HashMap columnsLogInfo;
                try {
                    columnsLogInfo = MicroArray.getColumnsLogInfo("6.7");
                } catch (CGHException ex) {
                    objLogger.fatal("CGH Error while fetching header names.");
                    return false;
                }

                // A missing design id for a file stops the whole import with 6022.
                if (designs[i] == null) {
                    //Design id was not supplied
                    errorCode = 6022;
                    return false;
                }

                Design design = workSpace.getDesigns().getDesignById(designs[i]);

                //Create design as it does not exist in workspace.
                if (design == null) {
                    String experiMentSpecies = null;
                    String genomeBuild = null;
                    String type = null;
                    boolean isSNPDesign = false;
                    String isSNP = null;
                    String navigatorGenomeBuild = "";

                    if (nonAvailableSpecies != null && nonAvailableGenomeBuilds != null) {
                        experiMentSpecies = (String) nonAvailableSpecies.get(designs[i]);
                        genomeBuild = (String) nonAvailableGenomeBuilds.get(designs[i]);
                        type = (String) nonAvailableDesignTypes.get(designs[i]);
                        isSNP = (String) isSNPMap.get(designs[i]);
                        isSNPDesign = Boolean.valueOf((isSNP != null) ? isSNP : "false").booleanValue();
                        navigatorGenomeBuild = (String) designVsBuildMap.get(designs[i]);
                    }

                    if (experiMentSpecies != null && genomeBuild != null && type != null) {
                        design = createDesign(designs[i], navigatorGenomeBuild, experiMentSpecies, 
                                genomeBuild, type, isSNPDesign);
                        toAddDesignID.add(designs[i]);
                        toAddBuild.add(genomeBuild);
                    }
                }

                // A design that can be neither found nor created ends the import without an error
                // code.
                if (design == null) {
                    objLogger.fatal("Design not found or not able to create design instance :" + designs[i]);
                    return false;
                }

                if (design.isSnp()) {
                    isSnpArray = true;
                }

                // SNP designs get a wrapper array that carries an SNP companion array, built
                // further down.
                MicroArray microArray = isSnpArray ? new MicroArrayWrapper() : new MicroArray();

                microArray.setDesignID(design.getId());

                // Each file needs a barcode; it becomes both the Barcode attribute and the array's
                // bar code.
                if (arrayGist[i] == null) { //Application failed to transfer Barcode value required
                    objLogger.fatal("barcode is null.");
                    return false;
                }

                //Set name
                microArray.setName(fwaArray[i]);
                microArray.setFeFileName(CGHUtil.getNameWithoutPath(fileName[i]));

                MicroArray microArray1 = null;
                // An existing array of the same design with the same name is reused. For example,
                // design D listing ["m1", "S1"] and header "S1" reuses array m1 instead of making
                // a new one.
                ArrayList listofArrays = workSpace.getMicroArrays().getMaIDNamesByDesign(designs[i]);
                if (listofArrays != null && listofArrays.size() > 0) {
                    for (int j = 0; j < listofArrays.size(); j++) {
                        String[] values = (String[]) listofArrays.get(j);

                        if (values[1].equals(fwaArray[i])) {

                            microArray1 = workSpace.getMicroArrays().getMicroArrayByID(values[0]);
                            break;
                        }
                    }
                }

                String id = null;
                if (microArray1 == null) {
                    id = CGHUtil.getUniqueId(microArray);
                    microArray.setId(id);
                    arrayIdSet[i] = id;
                } else {
                    /* An existing array with the same name is reused */
                    microArray = microArray1;
                    id = microArray1.getId();
                    arrayIdSet[i] = id;
                }

                int count = 0;

                // Row i becomes, for example, {"/p/IMG.txt", "1", "m1", "D1_b"}, joined below into
                // the import arguments.
                columns[i] = new String[featureExtractionDataColumns];
                columns[i][count++] = fileName[i];
                columns[i][count++] = Integer.valueOf(polarities[i]).toString(); //polarity;
                columns[i][count++] = id;
                columns[i][count++] = designs[i];

                if (headerArray != null) {
                    try {
                        HashMap feColumnInfo = new HashMap();
                        feColumnInfo.put("SourceDataType", Util.DATATYPE.log10ratio);
                        feColumnInfo.put("FEColumnsLogInfo", columnsLogInfo);

                        microArray.setCghVersion("6.7");

                        microArray.setFileFormat("Flat1D");
                        microArray.setAttribute("Polarity", Integer.valueOf(polarities[i]).toString());

                        if (fwaSampleMapping != null && fwaSampleMapping.containsKey(fwaArray[i])) {
                            workingValue = null;
                            workingValue = (String) fwaSampleMapping.get(fwaArray[i]);

                            MicroArrayAttribute attr = CGHUtil.getAttribute("ArraySet");
                            microArray.removeAttribute(attr.getName());
                            microArray.setAttribute(attr.getName(), workingValue);
                        }

                        microArray.setAttribute("Model System", "NO");
                        microArray.setAttribute("Barcode", arrayGist[i]);

                        microArray.setBarCode(arrayGist[i]);

                        microArray.setAttribute("isMultiPack", CGHUtil.isMultiPack(arrayGist[i]) ? "YES" : "NO");

                        Object sampleInfo = null;
                        SAFRowData safRow = null;
                        // The sample is found by the image association, by barcode against the SAF
                        // array id, or by the array name through the header to display name map. A
                        // display name found by image or header lookup then selects the row.
                        if (runOnFE_imageFiles_Flag) {
                            sampleInfo = CGHUtil.getOnlyIDOrGNameFromMappedSample(sampleAssociation_FE[i], false);
                        } else {
                            workingValue = null;
                            workingValue = CGHUtil.getParameterValueofCurrentWorkflow("USE_BARCODE_TO_MAP_SAF_ROWS");
                            String barCode = microArray.getBarCode();
                            if (workingValue != null && Boolean.valueOf(workingValue.toString())) {
                                safRow = CGHUtil.getSAFRowByArrayID(barCode, rowDataList);
                            } else {
                                workingValue = null;
                                workingValue = CGHUtil.getParameterValueofCurrentWorkflow("HEADER_SAF_ROW_DISPLAY_NAME_MAP");
                                if (workingValue != null) {
                                    HashMap headerSAFMap = CGHUtil.convertStringToHashMap(workingValue.toString());
                                    Object val = headerSAFMap.get(microArray.getName());
                                    if (val != null) {
                                        sampleInfo = val;
                                    }
                                }
                            }
                        }
                        if (sampleInfo != null) {
                            safRow = CGHUtil.getSAFObjectByGlobalDisplayName(sampleInfo.toString(), rowDataList);
                        }
                        // The row is attached to the array, but it is counted as used only when
                        // the array's "Array ID" attribute matches the row's array id.
                        if (safRow != null) {
                            microArray.setSAFRowData(safRow, true);

                            if (microArray.getAttribute("Array ID").equals(safRow.getArrayID())) {
                                safRowsUsed.add(safRow);
                            }
                        }
                        
                        // Green and red labels apply by index; missing or blank entries leave the
                        // attribute unset.
                        if (greenLabelStringArray != null && greenLabelStringArray.length > i) {
                            if (greenLabelStringArray[i] != null && greenLabelStringArray[i].trim().length() > 0) {
                                microArray.setAttribute("Green Sample", greenLabelStringArray[i]);
                            }
                        }

                        if (redLabelStringArray != null && redLabelStringArray.length > i) {
                            if (redLabelStringArray[i] != null && redLabelStringArray[i].trim().length() > 0) {
                                microArray.setAttribute("Red Sample", redLabelStringArray[i]);
                            }
                        }

                        // The SNP companion copies the array's design, bar code, file and
                        // attributes, with "SNP#" prefixed to its id and name.
                        if (microArray instanceof MicroArrayWrapper) {
                            SNPMicroArray snpMicroArray = new SNPMicroArray();
                            snpMicroArray.setId("SNP#" + microArray.getId());
                            snpMicroArray.setName("SNP#" + microArray.getName());
                            snpMicroArray.setDesignID(microArray.getDesignID());
                            snpMicroArray.setBarCode(microArray.getBarCode());
                            snpMicroArray.setCghVersion("6.7");
                            snpMicroArray.setFileFormat("Flat1D");
                            snpMicroArray.setFeFileName(microArray.getFeFileName());
                            snpMicroArray.setAttributes(microArray.getCopyOfAttributes());
                            snpMicroArray.setAttribute("Import_Type", "FULL");
                            ((MicroArrayWrapper) microArray).setSnpArray(snpMicroArray);
                        }
                        //Keep the microarray incomplete until the workflow manager has imported it
                        microArray.setImportComplete(false);

                        // Arrays not yet in the workspace get Import_Type FULL and are added to
                        // the workspace and the database; an existing or reused array only has its
                        // polarity updated.
                        MicroArray newArray = workSpace.getMicroArrays().getMicroArrayByID(microArray.getId());

                        PersistenceManager pMgr = PersistenceManager.getReference();

                        //check if their was already an entry for the array
                        if (newArray == null) {
                            HashMap readParams = new HashMap();
                            MicroArrays microArrays = workSpace.getMicroArrays();

                            readParams.put("IS_FIRST_TIME", true);

                            microArray.setAttribute("Import_Type", "FULL");

                            microArrays.addMicroArray(microArray);

                            CGHUtil.addMicroarrayEntryInDatabase(microArray);

                        } else {
                            newArray.setAttribute("Polarity", Integer.valueOf(polarities[i]).toString());
                        }

                        // Arrays join the experiment only for analysis runs, and every one of them
                        // is selected.
                        if (runAnalysis) {
                            newWfExperiment.addArray(microArray);
                            newWfExperiment.setArraySelected(microArray.getId(), true);
                        }

                        boolean isDummyJob1 = false;

                        try {
                            isDummyJob1 = (Boolean) workSpace.get(CytoWorkspaceKeys.IS_DUMMY_JOB);
                        } catch (Exception e) {
                        }

                        // Non-dummy arrays are registered as incomplete entities with the
                        // persistence manager.
                        if (!isDummyJob1) {
                            pMgr.addIncompleteEntities(microArray.getId(), "MicroArray");
                        }
                    } catch (Exception ex) {
                        objLogger.fatal("Error while calling microArray.writeData(ALL, writeIn) method.");
                        objLogger.fatal(new CGHException(1001, ex).toString());
                        bResult = false;
                    }
                } else {
                    objLogger.fatal("Column headers is null.");
                    errorCode = 6023;
                    bResult = false;
                }
            }

            // SAF rows matched to arrays are removed from the white rows so they are not offered
            // again.
            CGHUtil.removeWhiteSAFRow(safRowsUsed, rowDataList);

            // New design ids and builds are saved as parameters 702 and 703, and the ids are also
            // registered in the condition map.
            if (!toAddDesignID.isEmpty()) {
                String key = "WF_DESIGN_IDS";
                String UiKey = "WF_DESIGN_IDS";
                String type = "String";
                String value = CGHUtil.convertArrayListToString(toAddDesignID);
                CGHUtil.saveParameterInCurrentWorkflow(702, key, UiKey, type, value);
            }

            if (!toAddBuild.isEmpty()) {
                String key = "AXON_DESIGN_GENOMES";
                String UiKey = "AXON_DESIGN_GENOMES";
                String type = "String";
                String value = CGHUtil.convertArrayListToString(toAddBuild);
                CGHUtil.saveParameterInCurrentWorkflow(703, key, UiKey, type, value);
            }

            if (!toAddDesignID.isEmpty() && !addToWFMap("WF_DESIGN_IDS", wfId)) {
                return false;
            }

            workSpace.set(500020, true);
            workSpace.getMicroArrays().resetFlagSAFList();
            //save the import arguments in the workflow parameters
            StringBuilder argumentContainer = new StringBuilder();

            // Columns are joined with "^" and rows with "|", and the trailing pipe is cut off. Two
            // files give, for example, "f1^1^m1^D|f2^-1^m2^D|h1^h2…", with the header row last.
            for (int a = 0; a < columns.length; a++) {
                for (int b = 0; b < columns[a].length - 1; b++) {
                    argumentContainer.append(columns[a][b] + "^");
                }
                argumentContainer.append(columns[a][columns[a].length - 1]);
                argumentContainer.append("|");
            }
            String arguments = argumentContainer.toString();

            String outComeFactory = "IMPORT_ARGUMENTS";
            String UiKey = "IMPORT_ARGUMENTS";
            String type = "String";
            String value = arguments.substring(0, arguments.lastIndexOf("|"));

            CGHUtil.saveParameterInCurrentWorkflow(1000, outComeFactory, UiKey, type,
                    value);

            //put also the corresponding array ids
            String isFirstTimeKey = "MICROARRAY_IDS_TO_IMPORT_IN_WF";
            String isFirstTimeUiKey = "MICROARRAY_IDS_TO_IMPORT_IN_WF";
            // The array ids are saved by file index, so entry i matches row i of the import
            // arguments.
            String array_value = CGHUtil.convertArrayToString(arrayIdSet);

            CGHUtil.saveParameterInCurrentWorkflow(1001, isFirstTimeKey,
                    isFirstTimeUiKey, type, array_value);

            //Save the workflow state as the state has changed.
            workSpace.setBackupWorkflow(CGHUtil.getCopyofSelectedWorkflow());
        } else {
            // An empty file list yields false without touching the workflow parameters.
            bResult = false;
        }

        return bResult;
    }

    private Design createDesign(String desID, String desGenomeBuild, String designSpecies,
            String genomeBuild, String designType, boolean isSnp) {
        // The name is the id before its last underscore, so "D1_b" gives "D1". An id without an
        // underscore makes substring throw, so desID must contain one.
        String designName = desID.substring(0, desID.lastIndexOf("_"));

        ArrayList designGenomeBuilds = new ArrayList();
        GenomeBuildReader header = new GenomeBuildReader();
        // Lists the genome builds known to GenomeBuildReader; a requested build outside this list
        // is not kept.
        String[] genombuilds = header.getAllGenomeBuilds();
        for (int i = 0; i < genombuilds.length; i++) {
            designGenomeBuilds.add(genombuilds[i]);
        }

        // SNP designs use a wrapper that carries an SNP companion design, attached below.
        Design currDesign = new Design();
        if (isSnp) {
            currDesign = new DesignWrapper();
        }

        currDesign.setCghVersion("6.7");
        currDesign.setName(designName);

        String designType1 = designType;
        // "expression" and "cgh" keep their type in lower case, and "chip" or "LA" become "chip",
        // all ignoring case. Null or any other value becomes "expression".
        if (designType1 != null) {
            if (designType1.equalsIgnoreCase("expression")) {
                currDesign.setType("expression");
            } else if (designType1.equalsIgnoreCase("cgh")) {
                currDesign.setType("cgh");
            } else if (designType1.equalsIgnoreCase("chip") || designType1.equalsIgnoreCase("LA")) {
                currDesign.setType("chip");
            } else
                currDesign.setType("expression");
        } else
            currDesign.setType("expression");

        //Check if genome build is in the list of possible genome builds

        String gBuild = genomeBuild;
        // An unknown build becomes "hg19" with the species from the "hg" property, defaulting to
        // "H. sapiens". A null or empty build leaves it unset until the check below.
        if (gBuild != null && gBuild.length() > 0) {
            if (designGenomeBuilds.indexOf(gBuild) != -1) {
                currDesign.setGenomeBuild(gBuild);
            } else {
                currDesign.setGenomeBuild("hg19");
                currDesign.setAttribute("species", CGHUtil.getProperty("hg", "H. sapiens"));
            }
        }

        currDesign.setId(desID);
        currDesign.setDesignGenomeBuild(desGenomeBuild);

        //mark the design as incomplete entity
        PersistenceManager pMgr = PersistenceManager.getReference();
        // The design is registered as an incomplete entity and flagged as not imported before it
        // is returned.
        pMgr.addIncompleteEntities(currDesign.getId(), Design.class.getSimpleName());
        currDesign.setImportComplete(false);

        // An unset build falls back to the given one with the given species. Otherwise the species
        // is filled in only when still blank, so the "hg19" fallback keeps its property species.
        if (currDesign.getGenomeBuild() == null) {
            currDesign.setGenomeBuild(genomeBuild);
            currDesign.setAttribute("species", designSpecies);
        } else {
            String designSpecie = currDesign.getAttribute("species");
            if (designSpecie == null || designSpecie.trim().length() == 0)
                currDesign.setAttribute("species", designSpecies);
        }
        // The SNP companion copies the design's fields with "SNP#" prefixed to its id and design
        // build.
        if (isSnp) {
            SNPDesign snpDesign = new SNPDesign();
            snpDesign.setCghVersion(currDesign.getCghVersion());
            snpDesign.setName(currDesign.getName());
            snpDesign.setType(currDesign.getType());
            snpDesign.setId("SNP#" + currDesign.getId());
            snpDesign.setDesignGenomeBuild("SNP#" + desGenomeBuild);
            snpDesign.setGenomeBuild(currDesign.getGenomeBuild());
            snpDesign.setAttribute("species", currDesign.getAttribute("species"));
            ((DesignWrapper) currDesign).setSnpDesign(snpDesign);
        }

        Designs designs = workSpace.getDesigns();
        // The design is added to the workspace only if its id is new, and persisted only for RDBMS
        // storage. Persistence errors are logged and the new object is returned either way.
        if (designs.getDesignById(currDesign.getId()) == null) {
            designs.addDesign(currDesign);

            try {
                if (AbstractPersistenceType.getInstance().isRDBMS()) {
                    pMgr.setValue("Design", currDesign.getId(), "", currDesign, null);
                    if (currDesign instanceof DesignWrapper) {
                        SNPDesign snpDesign = ((DesignWrapper) currDesign).getSnpDesign();
                        if (snpDesign != null) {
                            pMgr.setValue("Design", "SNP#" + currDesign.getId(), "", snpDesign,
                                    null);
                        }
                    }
                }
            } catch (Exception e) {
                objLogger.error("Error while persisting design: " + e);
            }
        }
        return currDesign;
    }

    /**
     * @param arrayName
     * @param before To specify if the part before or after the underscore is returned
     * @return the part of the array name before or from the first underscore
     */
    private String getArrayPosition(String arrayName, boolean before) {
        // For "B_1_2", false returns "_1_2" and true returns "B". Without an underscore, false
        // returns "" and true returns the whole name.
        if (!before) {
            int underscoreIndex = arrayName.indexOf("_");
            return arrayName.substring(underscoreIndex == -1 ? arrayName.length() : underscoreIndex);
        } else {
            int underscoreIndex = arrayName.indexOf("_");
            return arrayName.substring(0, underscoreIndex == -1 ? arrayName.length() : underscoreIndex);
        }
    }
}
