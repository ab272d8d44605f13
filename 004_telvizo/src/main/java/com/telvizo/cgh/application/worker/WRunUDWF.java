/*
 * Runs a user-defined workflow from the desktop application. doJob picks or prompts for a workflow
 * identifier and builds an Experiment from whichever input mode the workflow's first parameter set
 * enables. It then records the workflow entity, state, host info and attributes in the
 * WorkflowStatus store, and, unless a utility triggered the run, starts a separate
 * WorkflowApplication JVM and adds a console tab. createExperiment dispatches to array selection,
 * FE file import, UDF import or image import; the import modes build designs and microarrays
 * through createDesign and createMicroArrays and pass their arguments on as pipe-joined workflow
 * parameters. State is shared through the WorkSpace singleton, the current workflow's parameters
 * and the fields newWfExperiment and isSkip3rdJVM, so createExperiment has to run before
 * creatWorkflowFolder.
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
import com.telvizo.cgh.dal.entity.Workflows;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.SerializationUtil;
import com.telvizo.cgh.dal.persistence.WorkflowStatusDAO;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.dialogs.ImportDataFilesParamPanel;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.GenomeBuildReader;
import com.telvizo.cgh.util.UserSettings;
import com.telvizo.cgh.util.Util;
import com.telvizo.dna.workflow.entity.WorkflowEntity;
import com.telvizo.sampleutility.dal.persistence.SAFRowData;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A Worker whose entry point is doJob. Failures are reported through the inherited errorCode and
 * errorType fields, which createExperiment and createMicroArrays set before returning false.
 */
public class WRunUDWF extends Worker {

    private static Logger objLogger = Logger.getLogger(WRunUDWF.class.getName());
    public final static String UDWF_PROCESS_COMMAND = "RUN_UDWF_PROCESS";
    /**
     * Loaded anew from the PROCRESS_CONFIG_WORKFLOW file each time startWorkflowManagerProcess
     * launches the external process. It supplies the JAVA, HEAP_SIZE, CLASSPATH_SWITCH and
     * CLASSPATH arguments.
     */
    private Properties processConfig = null;
    /**
     * Assigned from the WorkSpace singleton at the start of doJob. The private helpers read it, so
     * they depend on doJob having run first in this worker.
     */
    private WorkSpace workSpace;
    /**
     * Experiment built by createExperiment. createMicroArrays adds arrays to it when the FE
     * analysis flag is on, so it must exist before createMicroArrays is called.
     */
    private Experiment newWfExperiment;
    /**
     * Result id of the experiment, set equal to the experiment id itself when the FE analysis flag
     * is on.
     */
    private String expResultId;
    /**
     * Application context name derived from workspace key 21185 and used as the context of the
     * experiment result.
     */
    private String context;
    private HashMap<String, String> arrayNameIDMap = null;
    /**
     * Becomes true once createInputPropertyFile has stored input.properties. creatWorkflowFolder
     * copies it into the generalInfo map as SKIP_3RD_JVM, so the stored flag shows whether that
     * file was written during this run's createExperiment.
     */
    private Boolean isSkip3rdJVM = false;

    /**
     * Returns true when the workflow was launched, or when the user cancelled the identifier
     * prompt. Returns false when the analysis workflow can't be resolved or the experiment can't
     * be created. The order of steps matters: the experiment is created, then the workflow is
     * backed up and the application state saved, then creatWorkflowFolder writes the status
     * records, and only after that are the external manager process and the console tab started.
     */
    @Override
    public boolean doJob() {
        objLogger.debug("*************doJob() of WRunUDWF started");
        workSpace = WorkSpace.getInstance();
        // Workspace key 30054 is cleared to false at the start of every run.
        workSpace.set(30054, false);

        // Name and type start as the selected workflow's. The branches below may replace them with
        // an analysis workflow's values, or blank them for a plain FE run, before they reach
        // creatWorkflowFolder as workflowName and context.
        Workflow workflow = workSpace.getSelectedWorkflow();
        String workflowName = workflow.getName();
        String workflowType = workflow.getType();

        objLogger.debug("Before running Workflow***************");
        String wfDirName = null;
        String newExperimentName = null;
        boolean wfDirNameProvided = false;

        CGHUtil.getParameterValueofCurrentWorkflow("FE_ANALYSIS_WORKFLOW_SELECTED");
        // Default experiment name of the current workflow. It is overwritten by the analysis
        // workflow's value, or made unique in the utility branch.
        newExperimentName = CGHUtil.getParameterValueofCurrentWorkflow("NEW_EXPERIMENT_NAME");

        // Workspace key 30238 flags a run started by a utility rather than by the user. A missing
        // value counts as false, and doJob resets the key to false after a utility run.
        Boolean invokedByUtility = (Boolean) workSpace.get(30238);
        if (invokedByUtility == null) {
            invokedByUtility = false;
        }
        // Workspace key 30239 carries a preset workflow identifier. When it is absent the user is
        // prompted; when it is present no prompt is shown and wfDirNameProvided is set.
        wfDirName = (String) workSpace.get(30239);
        if (null == wfDirName) {
            // Ask user for Workflow Identifier
            wfDirName = CGHUtil.askForWorkflowIdentifier(workflowName);
            if (null == wfDirName) {
                // Cancelling the prompt returns true, so nothing is created and the job ends as
                // finished rather than failed.
                return true;
            }
            wfDirName = wfDirName.trim();
            // Key 31173 holds the identifier for createInputPropertyFile, which reads it back as
            // the workflow id when naming input.properties.
            workSpace.set(31173, wfDirName);
            if (!invokedByUtility) {
                // For a user-started run the FE output folder is FE_UTILAPP_FE_OUTPUT_PATH plus
                // the identifier, the current time in milliseconds and a separator, e.g. base +
                // "run" + "12345" + "/". The timestamp puts reruns with the same identifier into
                // separate folders.
                CGHUtil.saveParameterInCurrentWorkflow(501,
                        "FE_OUTPUT_MODIFIED_FOLDER", "FE_OUTPUT_MODIFIED_FOLDER", "String",
                        CGHUtil.getParameterValueofCurrentWorkflow("FE_UTILAPP_FE_OUTPUT_PATH") + wfDirName
                                + System.currentTimeMillis() + File.separator);
            }
            // get analysisProcess workflow
            String analysisProcess = CGHUtil.getParameterValueofCurrentWorkflow("FE_ANALYSIS_PROCESS");
            // Type is resolved in this order. Target enrichment comes first. Otherwise an FE
            // analysis run takes type, name and experiment name from the workflow named by
            // FE_ANALYSIS_WORKFLOW_SELECTED, and a plain FE run uses type FE with empty names.
            if (CGHUtil.isTargetEnrichment()) {
                workflowType = "TargetEnrichment";
            } else if (analysisProcess != null && Boolean.valueOf(analysisProcess)) {
                String feAnalysisWorkflowSelected = CGHUtil
                        .getParameterValueofCurrentWorkflow("FE_ANALYSIS_WORKFLOW_SELECTED");
                Workflows workflows = workSpace.getWorkflows();
                if (feAnalysisWorkflowSelected != null) {
                    Workflow analysisWorkflow = workflows.getWorkflowByName(feAnalysisWorkflowSelected);
                    if (analysisWorkflow != null) {
                        workflowType = analysisWorkflow.getType();
                        workflowName = feAnalysisWorkflowSelected;
                        newExperimentName = analysisWorkflow.getKeyValue("NEW_EXPERIMENT_NAME");
                    } else {
                        // A named analysis workflow that doesn't exist, or no name at all, ends
                        // the job with false before any experiment or folder is created.
                        return false;
                    }
                } else {
                    return false;
                }

            } else {
                workflowType = "FE";
                newExperimentName = "";
                workflowName = "";
            }
        } else {
            wfDirNameProvided = true;
            if (CGHUtil.isSampleUtility() && invokedByUtility) { // make sure that the workflow identifier is unique

                objLogger.debug("CGHUtil.isSampleUtility() and invokedByUtility and wfDirNameProvided is true");
                // Appends an increasing counter to the original identifier until no console tab
                // uses it. If "run" and "run1" are taken, the loop tries "run1", then "run2", and
                // stops there.
                int iterationIndex = 1;
                String workflowIdentifier = wfDirName;
                while (null != ConsolePaneManager.getInstance().getConsolePanel(workflowIdentifier)) {
                    workflowIdentifier = wfDirName + iterationIndex;
                    iterationIndex++;
                }
                wfDirName = workflowIdentifier;
                // The adjusted identifier is written back to key 30239 so later reads see the
                // unique name.
                workSpace.set(30239, wfDirName);

                // Unlike the identifier loop, this one appends to the running value: "exp" becomes
                // "exp1", and if that is taken too it becomes "exp12", then "exp123".
                int nameIndex = 1;
                while (null != workSpace.getExperiments().getExperimentByName(newExperimentName)) { // check for unique experiment name
                    newExperimentName = newExperimentName + nameIndex;
                    nameIndex++;
                }
                // The unique experiment name and fresh unique ids for the experiment and its
                // result are stored in the current workflow's parameters for this utility-driven
                // run.
                CGHUtil.saveParameterInCurrentWorkflow(400, "NEW_EXPERIMENT_NAME",
                        "NEW_EXPERIMENT_NAME", "String", newExperimentName);
                CGHUtil.saveParameterInCurrentWorkflow(991,
                        "CREATE_AND_EDIT_EXPERIMENT_ID", "CREATE_AND_EDIT_EXPERIMENT_ID", "String",
                        CGHUtil.getUniqueId(newExperimentName));
                CGHUtil.saveParameterInCurrentWorkflow(992,
                        "WF_EXPERIMENT_RESULT_ID", "WF_EXPERIMENT_RESULT_ID", "String",
                        CGHUtil.getUniqueId(newExperimentName));
            }

        }

        // createExperiment runs only when sample-utility mode and the utility flag agree. Both
        // false is a user run in the main application, and both true is a utility run in
        // sample-utility mode. In the two mixed cases it is skipped and doJob continues without a
        // new experiment.
        if (!CGHUtil.isSampleUtility() && !invokedByUtility && !createExperiment(wfDirName)) {
            // On failure, key 30038 is set to false and the run is marked finished before
            // returning. No folder, backup or process is created.
            workSpace.set(30038, false);
            WorkSpace.getInstance().setRun_Workflow_Process_Finished(true); // notify that the workflow process has finished
            return false;
        }

        if (CGHUtil.isSampleUtility() && invokedByUtility && !createExperiment(wfDirName)) { // sample utility
            workSpace.set(30038, false);
            WorkSpace.getInstance().setRun_Workflow_Process_Finished(true); // notify that the workflow process has finished
            return false;
        }

        // back up workflow
        WorkSpace.getInstance().setBackupWorkflow(CGHUtil.getCopyofSelectedWorkflow());
        // save Application State
        UserSettings.setWorkspaceStateIntoUserSettings();
        new WSaveApplicationState().doJob();

        // wfDirName is passed both as the workflow id and as the folder name; workflowType goes in
        // as the context attribute.
        creatWorkflowFolder(wfDirName, newExperimentName, workflowType, workflowName, wfDirName, invokedByUtility);
        if (!invokedByUtility) {
            // Starting the manager returns false when it is already running, and in that case no
            // pause is taken.
            boolean isProcessStarted = startWorkflowManagerProcess();
            try {
                if (isProcessStarted) {// give the newly started workflow manager process some time
                    Thread.sleep(2000);
                }
            } catch (InterruptedException e) {
                // Do Nothing.
            }

        } else {
            // A utility-triggered run resets the flag so the next doJob counts as user-started. An
            // identifier obtained by prompting is also stored under key 30239.
            workSpace.set(30238, new Boolean(false));
            if (!wfDirNameProvided) {
                workSpace.set(30239, wfDirName);
            }
        }

        if (!invokedByUtility) {
            objLogger.debug("Before creating Tab***************");
            ConsolePaneManager consolePaneMan = ConsolePaneManager.getInstance();
            objLogger.debug("before adding tab***************");
            // The console tab is named by the workflow identifier. That is the same name the
            // uniqueness loop checks against for utility runs.
            consolePaneMan.addConsolePanel(wfDirName, true);
            objLogger.debug("after adding tab***************");
        }

        objLogger.debug("*************doJob() of WRunUDWF end.");
        return true;
    }

    /**
     * Persists the workflow's status record under WorkflowStatus and wfId: the selected workflow
     * with its first two parameter sets, an optional copy of the FE analysis workflow, the running
     * state, host info and a generalInfo attribute map. A CGHException from the persistence calls
     * is logged and swallowed, so doJob continues even if nothing was written. When called from
     * doJob, wfId and wfDirName hold the same value.
     */
    private void creatWorkflowFolder(String wfId, String expName, String contextName, String workflowName, String wfDirName,
            Boolean invokedByUtility) {
        // Requires the selected workflow to have at least two parameter sets. Entries 0 and 1 are
        // added to the entity in that order.
        Workflow workflow = CGHUtil.getCopyofSelectedWorkflow();
        ParameterSet[] parameterSets = CGHUtil.getcopyofSeletedWFParameterSetArray();
        WorkflowEntity workflowEntity = new WorkflowEntity(workflow);
        workflowEntity.addParameterSet(parameterSets[0]);
        workflowEntity.addParameterSet(parameterSets[1]);

        HashMap<String, Object> attributeMap = new HashMap<String, Object>();
        attributeMap.put("workflowID", wfId);
        attributeMap.put("workflowName", workflowName);
        attributeMap.put("WF_DIR_NAME", wfDirName);
        attributeMap.put("expName", expName);
        // Priority is fixed at 5, and both workflowID and tabName hold wfId.
        attributeMap.put("priority", 5);
        attributeMap.put("tabName", wfId);
        attributeMap.put("context", contextName);
        // Captures the flag's value at this point. It is true only if createInputPropertyFile
        // already ran in this worker.
        attributeMap.put("SKIP_3RD_JVM", isSkip3rdJVM);

        if (!invokedByUtility) {
            attributeMap.put("WK_NAME", workflow.getName());
        } else {
            // For a utility run, WK_NAME comes from the existing status record for wfId instead of
            // the selected workflow. A lookup failure only prints the trace and leaves WK_NAME
            // unset.
            AbstractPersistenceType persistenceType = AbstractPersistenceType.getInstance();
            WorkflowStatusDAO workflowStatusDAO = persistenceType.getWorkflowStatusDAO();

            try {
                String wfName = (String) workflowStatusDAO.getValue(wfId, "WK_NAME", null);
                attributeMap.put("WK_NAME", wfName);
            } catch (Exception e) {
                e.printStackTrace();

            }

        }

        if (!invokedByUtility) {
            String analysisProcess = CGHUtil.getParameterValueofCurrentWorkflow("FE_ANALYSIS_TYPE_SELECTED");
            // For target enrichment, the entity is passed by reflection to TEUtil.updateELIDFlag
            // and replaced by whatever that method returns. The returned object is what gets
            // persisted below.
            if (analysisProcess != null && analysisProcess.equals("TargetEnrichment")) {
                // Let the TE utility update the ELID flag of the workflow entity
                List<Class<?>> wClass = new ArrayList<Class<?>>(1);
                wClass.add(WorkflowEntity.class);
                workflowEntity = (WorkflowEntity) CGHUtil.runExternalUtil("com.telvizo.cgh.util.TEUtil", "updateELIDFlag",
                        wClass, new Object[] { workflowEntity });

            }
        }

        try {
            PersistenceManager pm = PersistenceManager.getReference();
            if (!invokedByUtility) {
                String wfFolder = "Workflow";
                // The main workflow entity is stored under the Workflow folder of the status
                // record in both branches.
                pm.setValue("WorkflowStatus", wfId, wfFolder, workflowEntity, null);

                // Outside sample-utility mode, the selected FE analysis workflow, if it resolves,
                // is stored as a second entity under DNAx_WORKFLOW together with its own first two
                // parameter sets.
                if (!CGHUtil.isSampleUtility()) {
                    String feWorkflowSelected = CGHUtil
                            .getParameterValueofCurrentWorkflow("FE_ANALYSIS_WORKFLOW_SELECTED");
                    Workflows workflows = workSpace.getWorkflows();
                    Workflow analysisWorkflow = workflows.getWorkflowByName(feWorkflowSelected);
                    if (analysisWorkflow != null) {

                        WorkflowEntity workflowENtity2 = new WorkflowEntity(analysisWorkflow);
                        ParameterSet[] paramSets = CGHUtil.getcopyofWFParameterSetArray(analysisWorkflow);

                        workflowENtity2.addParameterSet(paramSets[0]);
                        workflowENtity2.addParameterSet(paramSets[1]);

                        String wfFolder2 = "DNAx_WORKFLOW";
                        pm.setValue("WorkflowStatus", wfId, wfFolder2, workflowENtity2, null);
                    }
                }
            } else {
                objLogger.debug("*******************not Invoked by utility1");
                String wfFolder = "Workflow";
                pm.setValue("WorkflowStatus", wfId, wfFolder, workflowEntity, null);
            }
            if (invokedByUtility) {
                objLogger.debug("*******************Invoked by utility");
            }
            if (!invokedByUtility) {
                objLogger.debug("******************* not Invoked by utility");
                // State 1 is written only for user-started runs.
                pm.setValue("WorkflowStatus", wfId, "state", 1, null);
                // Record the name and IP address of the system the workflow runs on.
                try {
                    String systemName = CGHUtil.getLocalHostName();
                    String systemIP = CGHUtil.getLocalIPAddress();
                    Properties workFLowSystemInfo = new Properties();
                    FileOutputStream fis = null;
                    // systemInfo.properties is placed with the other status files for wfId. If the
                    // host name or IP lookup fails, the failure is logged and the file is not
                    // written.
                    String processRepository = SerializationUtil.getBinaryFileName(10, wfId, "systemInfo.properties");

                    workFLowSystemInfo.setProperty("SYSTEM_NAME", systemName);
                    workFLowSystemInfo.setProperty("SYSTEM_IP", systemIP);
                    fis = new java.io.FileOutputStream(processRepository);
                    workFLowSystemInfo.store(fis, "System Info");
                    fis.close();
                    workFLowSystemInfo.clear();
                } catch (UnknownHostException e1) {
                    objLogger.error(new CGHException(1000, e1).toString());
                    e1.printStackTrace();
                } catch (FileNotFoundException e) {
                    objLogger.error(new CGHException(1000, e).toString());
                    e.printStackTrace();
                } catch (IOException e) {
                    objLogger.error(new CGHException(1000, e).toString());
                    e.printStackTrace();
                }
            }

            // generalInfo is written after the entities, so it holds the final WK_NAME and
            // SKIP_3RD_JVM values.
            pm.setValue("WorkflowStatus", wfId, "generalInfo", attributeMap, null);

            // This call is inside the same try, so a CGHException from an earlier setValue skips
            // writing the microarray and design list.
            writeMicroArrayIDsToRemoveOnWFFail(wfId);
        } catch (CGHException e) {
            objLogger.error(new CGHException(1000, e).toString());
        }

    }

    /**
     * Writes WorkflowMicroarrayDesigns.properties for wfId with keys microarrayid,
     * DesignIDImportedByFE and DesignIDImportedByGWB, taken from parameters that createMicroArrays
     * and createExperiment saved earlier. Nothing is written when MICROARRAY_IDS_TO_IMPORT_IN_WF
     * is null or blank. Nothing is written either when the file already exists, so the first file
     * written for a workflow id is kept. I/O failures are logged and swallowed.
     */
    private void writeMicroArrayIDsToRemoveOnWFFail(String wfId) {
        try {
            // check if microarrayids_to_import is empty
            String arrayIDSToRemove = CGHUtil
                    .getParameterValueofCurrentWorkflow("MICROARRAY_IDS_TO_IMPORT_IN_WF");

            if (arrayIDSToRemove != null && arrayIDSToRemove.trim().length() > 0) {

                String processRepository = SerializationUtil.getBinaryFileName(10, wfId, "WorkflowMicroarrayDesigns.properties");

                if (!new File(processRepository).exists()) {
                    Properties arrayIDsToDeletePropeties = new Properties();
                    FileOutputStream fis = null;

                    arrayIDsToDeletePropeties.setProperty("microarrayid", arrayIDSToRemove);

                    String designsImportedByFE = CGHUtil
                            .getParameterValueofCurrentWorkflow("WF_DESIGN_IDS_TO_VERIFY_STATUS");
                    String designsImportedByGWB = CGHUtil.getParameterValueofCurrentWorkflow("WF_DESIGN_IDS");

                    // Each design list is written only when it is non-blank.
                    // WF_DESIGN_IDS_TO_VERIFY_STATUS holds the designs queued for download in
                    // image mode, and WF_DESIGN_IDS holds the designs createMicroArrays created.
                    if (designsImportedByFE != null && designsImportedByFE.trim().length() > 0) {
                        arrayIDsToDeletePropeties.setProperty("DesignIDImportedByFE", designsImportedByFE);
                    }
                    if (designsImportedByGWB != null && designsImportedByGWB.trim().length() > 0) {
                        arrayIDsToDeletePropeties.setProperty("DesignIDImportedByGWB", designsImportedByGWB);
                    }

                    fis = new java.io.FileOutputStream(processRepository);
                    arrayIDsToDeletePropeties.store(fis, "workflow micorarray design to import");
                    fis.close();
                    arrayIDsToDeletePropeties.clear();
                }
            }

        } catch (UnknownHostException e1) {
            objLogger.error(new CGHException(1000, e1).toString());
            e1.printStackTrace();
        } catch (FileNotFoundException e) {
            objLogger.error(new CGHException(1000, e).toString());
            e.printStackTrace();
        } catch (IOException e) {
            objLogger.error(new CGHException(1000, e).toString());
            e.printStackTrace();
        }

    }

    /**
     * Launches WorkflowApplication in a separate JVM and reports whether a launch was attempted.
     * It returns false when CGHUtil says the manager is already started, and true otherwise,
     * including when ProcessBuilder.start throws, which is only logged. The process handle is not
     * kept.
     */
    private boolean startWorkflowManagerProcess() {
        objLogger.debug("*************startWorkflowManagerProcess() of WRunUDWF started.");
        if (CGHUtil.isWorkflowMGRStarted()) {
            return false;
        }
        FileInputStream fis = null;
        try {
            // The config file path comes from the PROCRESS_CONFIG_WORKFLOW property. Load errors
            // are logged as fatal.
            fis = new java.io.FileInputStream(CGHUtil.getProperty("PROCRESS_CONFIG_WORKFLOW"));
            processConfig = new Properties();
            processConfig.clear();
            processConfig.load(fis);
        } catch (FileNotFoundException e) {
            objLogger.fatal(new CGHException(1001, e).toString());
        } catch (IOException e) {
            objLogger.fatal(new CGHException(1001, e).toString());

        }
        String java = (String) (processConfig.getProperty("JAVA")); // Java command used for the external process
        String heapSize = (String) (processConfig.getProperty("HEAP_SIZE")); // Heap size of the external process
        String cpSwitch = (String) (processConfig.getProperty("CLASSPATH_SWITCH")); // class path switch
        String classPath = (String) (processConfig.getProperty("CLASSPATH")); // class path
        String execClass = "com.telvizo.dna.workflow.WorkflowApplication";
        // The application type argument is message 30970 followed by the current application type.
        String applType = CGHMessages.getMessage(30970)
                + CGHUtil.getApplicationType();
        // Key 31771 supplies the login state. If it is unset the process is told true; the value
        // is passed as the text "true" or "false".
        Boolean isLoggedIn = (Boolean) WorkSpace.getInstance().get(31771);
        if (isLoggedIn == null)
            isLoggedIn = true;
        String isLoggedInForUDWF = isLoggedIn + "";
        // The argument order is fixed: java command, heap size, class-path switch, class path,
        // main class, application type, login flag. Each config value becomes exactly one
        // argument, so a heap setting must be a single token.
        ProcessBuilder processBuilder = new ProcessBuilder(java, heapSize, cpSwitch, classPath, execClass, applType,
                isLoggedInForUDWF);
        try {
            objLogger.debug("*************before starting WorkflowApplication.");
            processBuilder.start();
            objLogger.debug("*************after starting WorkflowApplication.");
        } catch (IOException e) {
            objLogger.error(e);
            e.printStackTrace();
        }
        objLogger.debug("*************startWorkflowManagerProcess() of WRunUDWF end.");
        return true;
    }

    /**
     * Builds newWfExperiment for wfId from the selected workflow's parameter sets, and returns
     * false with errorCode set when required input is missing. The first true flag among
     * SELECT_IMPORTED_DATA_FLAG, SELECT_EXPERIMENT_FLAG, IMPORT_DATA_FILES_FLAG,
     * IMPORT_UDF_FILES_FLAG and FE_SAMPLE_IMAGES picks the input mode; if none is set, the
     * experiment gets no arrays. The experiment is added to the workspace and persisted only when
     * FE_ANALYSIS_PROCESS is true.
     */
    private boolean createExperiment(String wfId) {
        objLogger.debug("*************createExperiment(" + wfId + ") of WRunUDWF started.");

        // Target enrichment returns true right after handing wfId to TEUtil.createTEExperiment.
        // None of the fields below are set in that case.
        if (CGHUtil.isTargetEnrichment()) {
            // The TE experiment is created by the external TE utility
            CGHUtil.runExternalUtil("com.telvizo.cgh.util.TEUtil", "createTEExperiment", wfId);
            return true;
        }

        Workflow workflow = null;
        Workflows workflows = workSpace.getWorkflows();
        workflow = workSpace.getSelectedWorkflow();
        // Throughout this method, index 0 is read as the set of flags and index 1 as the set of
        // values.
        int[] paramSetIDs = workflow.getParamsetId();
        ParameterSet LPS = workflows.getParameterSet(paramSetIDs[0]);
        ParameterSet RPS = workflows.getParameterSet(paramSetIDs[1]);

        try {
            newWfExperiment = new Experiment();

            String feWorkflowSelected = CGHUtil
                    .getParameterValueofCurrentWorkflow("FE_ANALYSIS_WORKFLOW_SELECTED");

            Workflow feWorkflow = null;
            // If a named analysis workflow is not found, feWorkflow is null and the getName call
            // below throws. The outer catch turns that into error 21384.
            if (feWorkflowSelected != null) {
                feWorkflow = workflows.getWorkflowByName(feWorkflowSelected);
            } else {
                feWorkflow = workflow;
            }

            objLogger.debug("Selected workflow name is: " + feWorkflow.getName());

            // Name, description and ids are written into the second parameter set of the FE
            // analysis workflow, or of the selected workflow when no analysis workflow is named.
            ParameterSet parameterSet = workflows.getParameterSet(feWorkflow.getParamsetId()[1]);

            if (null == parameterSet.getParameterList().get("NEW_EXPERIMENT_NAME")) {
                // When the name is missing, a random suffix in 0..999 is used, e.g. Math.random()
                // of 0.4567 gives 456 and the name wfexperiment_456. Suffixes can repeat between
                // runs.
                String expName = "wfexperiment_" + (int) (1000 * Math.random());
                newWfExperiment.name = expName;
                parameterSet.addParam(400, "NEW_EXPERIMENT_NAME",
                        "NEW_EXPERIMENT_NAME", "String", newWfExperiment.name);
            } else {
                newWfExperiment.name = ((ParameterSet.Parameter) parameterSet.getParameterList().get(
                        "NEW_EXPERIMENT_NAME")).value.toString();
            }

            if (null == parameterSet.getParameterList().get("NEW_EXPERIMENT_DESC")) {
                newWfExperiment.description = "Auto created Experiment from workflow";
                parameterSet.addParam(402, "NEW_EXPERIMENT_DESC",
                        "NEW_EXPERIMENT_DESC", "String", newWfExperiment.description);
            } else {
                newWfExperiment.description = ((ParameterSet.Parameter) parameterSet.getParameterList().get(
                        "NEW_EXPERIMENT_DESC")).value.toString();
            }
            // One unique id serves as CREATE_AND_EDIT_EXPERIMENT_ID, as WF_EXPERIMENT_RESULT_ID
            // and later as expResultId.
            String expId = CGHUtil.getUniqueId(newWfExperiment);
            newWfExperiment.id = expId;

            objLogger.debug("Experiment ID and Experiment Result ID" + expId);
            parameterSet.addParam(401,
                    "CREATE_AND_EDIT_EXPERIMENT_ID", "CREATE_AND_EDIT_EXPERIMENT_ID", "String", expId);
            parameterSet.addParam(403, "WF_EXPERIMENT_RESULT_ID",
                    "WF_EXPERIMENT_RESULT_ID", "String", expId);

            HashMap LPSList = LPS.getParameterList();

            boolean isCNVRReport = false;
            // A missing CNVR_REPORT_FLAG means no CNVR report. When the flag is true,
            // WF_CNVR_RESULT_ID and CNVR_NODE_NAME must both be present in the value set.
            ParameterSet.Parameter p = (ParameterSet.Parameter) LPSList.get("CNVR_REPORT_FLAG");
            isCNVRReport = (p == null) ? false : ((Boolean) p.value).booleanValue();

            HashMap RPSList = RPS.getParameterList();
            // add CNVR info into experiment
            if (isCNVRReport) {
                String cnvrId = (String) ((ParameterSet.Parameter) RPSList.get("WF_CNVR_RESULT_ID")).value;
                String cnvrName = (String) ((ParameterSet.Parameter) RPSList.get("CNVR_NODE_NAME")).value;
                newWfExperiment.setCNVR(cnvrId, cnvrName, expId);
            }

            // A missing FE_ANALYSIS_PROCESS counts as false. A present value must be a Boolean,
            // since it is cast.
            ParameterSet.Parameter param = (ParameterSet.Parameter) LPSList.get("FE_ANALYSIS_PROCESS");
            boolean isFeWorkflow = false;
            if (param != null) {
                isFeWorkflow = (Boolean) param.getValue();
            }

            objLogger.debug("Run Analysis flag is: " + isFeWorkflow);

            param = (ParameterSet.Parameter) LPSList.get("SELECT_IMPORTED_DATA_FLAG");

            // Existing-arrays mode. WF_INPUT_ARRAYS holds pipe-separated microarray ids: "a1|a2"
            // adds a1 and then a2 as selected arrays. An unknown id aborts with 31049, and the
            // genome build comes from the design of the last array.
            if (null != param && (Boolean) param.getValue()) {
                objLogger.debug("Workflow will run using already imported data");
                if (null == RPSList.get("WF_INPUT_ARRAYS")) {
                    objLogger.error(CGHMessages.getMessage(31048));
                    errorCode = 31048;
                    errorType = 0;
                    return false;
                }
                String arrayIDs = ((ParameterSet.Parameter) RPSList.get("WF_INPUT_ARRAYS")).value.toString();
                StringTokenizer st = new StringTokenizer(arrayIDs, "|");
                MicroArray ma = null;
                while (st.hasMoreTokens()) {
                    String arrayID = st.nextToken();
                    ma = workSpace.getMicroArrays().getMicroArrayByID(arrayID);
                    if (ma == null) {
                        objLogger.error(CGHMessages.getMessage(31049));
                        errorCode = 31049;
                        errorType = 0;
                        return false;
                    }
                    newWfExperiment.addArray(ma);
                    newWfExperiment.setArraySelected(ma.getId(), true);
                }
                if (ma != null) {
                    newWfExperiment.setGenomeBuild(ma.getDesign().getGenomeBuild());
                }
                // Only this mode and the FE file mode write input.properties, and writing that
                // file is what sets isSkip3rdJVM.
                createInputPropertyFile(CGHUtil.getcopyofSeletedWFParameterSetArray());
            } else {
                param = (ParameterSet.Parameter) LPSList.get("SELECT_EXPERIMENT_FLAG");
                // Existing-experiment mode works like the array mode but reads
                // WF_SELETED_EXPERIMRNT_ARRAYS and writes no input properties file.
                if (null != param && (Boolean) param.getValue()) {
                    objLogger.debug("Workflow will run using already existing Experiment");
                    if (null == RPSList.get("WF_SELETED_EXPERIMRNT_ARRAYS")) {
                        objLogger.error(CGHMessages.getMessage(31048));
                        errorCode = 31048;
                        errorType = 0;
                        return false;
                    }
                    String arrayIDs = ((ParameterSet.Parameter) RPSList.get("WF_SELETED_EXPERIMRNT_ARRAYS")).value
                            .toString();
                    StringTokenizer st = new StringTokenizer(arrayIDs, "|");
                    MicroArray ma = null;
                    while (st.hasMoreTokens()) {
                        String arrayID = st.nextToken();
                        ma = workSpace.getMicroArrays().getMicroArrayByID(arrayID);
                        if (ma == null) {
                            objLogger.error(CGHMessages.getMessage(31049));
                            errorCode = 31049;
                            errorType = 0;
                            return false;
                        }
                        newWfExperiment.addArray(ma);
                        newWfExperiment.setArraySelected(ma.getId(), true);
                    }
                    if (ma != null) {
                        newWfExperiment.setGenomeBuild(ma.getDesign().getGenomeBuild());
                    }

                } else {
                    param = (ParameterSet.Parameter) LPSList.get("IMPORT_DATA_FILES_FLAG");

                    // FE file mode. WF_AMADIDS_FE_IMPORT must be present. The FE file list is
                    // registered in the condition map before microarrays are created, and removed
                    // from it again if creation fails.
                    if (null != param && (Boolean) param.getValue()) {
                        objLogger.debug("Workflow will run by importing FE files");

                        if (null == RPSList.get("WF_AMADIDS_FE_IMPORT")) {
                            objLogger.error(CGHMessages.getMessage(31048));
                            errorCode = 31048;
                            errorType = 0;
                            return false;
                        }

                        if (!addToWFMap("WF_FILES_FE_IMPORT", wfId)) {
                            return false;
                        }

                        if (!createMicroArrays(wfId, false, null, isFeWorkflow)) {
                            CGHUtil.removeWorkflowFromWFMap(new String[] { wfId });
                            objLogger.error(CGHMessages.getMessage(31050));
                            // 31696, 31697 and 31763 are validation codes that createMicroArrays
                            // sets itself; any other failure is reported as 31050.
                            if (errorCode != 31696
                                    && errorCode != 31697
                                    && errorCode != 31763)
                                errorCode = 31050;
                            // else: keep the more specific errorCode
                            errorType = 0;
                            return false;
                        }

                        createInputPropertyFile(CGHUtil.getcopyofSeletedWFParameterSetArray());

                        String imports = CGHUtil
                                .getParameterValueofCurrentWorkflow("WF_AMADIDS_FE_IMPORT");
                        String[] amadIDs = null;
                        if (imports != null && imports.trim().length() > 0) {
                            amadIDs = CGHUtil.convertPipeSeperatedStringToStringArray(imports);
                        }
                        // The experiment's genome build comes from the first design id in
                        // WF_AMADIDS_FE_IMPORT that the workspace knows. If none is known, the
                        // build stays unset.
                        if (amadIDs != null && amadIDs.length > 0) {
                            for (int i = 0; i < amadIDs.length; i++) {
                                Designs designs = workSpace.getDesigns();
                                Design design = designs.getDesignById(amadIDs[i]);
                                if (design != null) {
                                    newWfExperiment.setGenomeBuild(design.getGenomeBuild());
                                    break;
                                }
                            }
                        }

                    } else {
                        param = (ParameterSet.Parameter) LPSList.get("IMPORT_UDF_FILES_FLAG");
                        // UDF mode only sets the genome build and version 3.0 and registers
                        // WF_FILES_UDF_IMPORT. No arrays are created here.
                        if (null != param && (Boolean) param.getValue()) {

                            objLogger.debug("Workflow will run by importing UDF files");
                            String genomeBuild = CGHUtil
                                    .getParameterValueofCurrentWorkflow("WF_UDF_GENOME_BUILD");

                            newWfExperiment.setGenomeBuild(genomeBuild);
                            newWfExperiment.setCghVersion("3.0");

                            if (!addToWFMap("WF_FILES_UDF_IMPORT", wfId)) {
                                return false;
                            }
                        } else {
                            param = (ParameterSet.Parameter) LPSList.get("FE_SAMPLE_IMAGES");
                            // Image mode. Each image is turned into an expected FE output text
                            // file, and a design is resolved per barcode from the workspace, from
                            // XML in the FE output folder, or from the catalog. All designs must
                            // share one genome build. The per-image lists are then saved as the
                            // WF_*_FE_IMPORT parameters and microarrays are created from them with
                            // useImages set.
                            if (null != param && (Boolean) param.getValue()) {
                                objLogger.debug("Workflow will run by importing image files");
                                param = (ParameterSet.Parameter) RPSList.get("ARRAYID_IMPORT_FE");

                                if (null == param) {
                                    objLogger.error(CGHMessages
                                            .getMessage(31051));
                                    errorCode = 31051;
                                    errorType = 0;
                                    return false;
                                }

                                ParameterSet.Parameter param_FEOutputPath = (ParameterSet.Parameter) RPSList
                                        .get("FE_OUTPUT_MODIFIED_FOLDER");

                                ParameterSet.Parameter param_ImageList = (ParameterSet.Parameter) RPSList
                                        .get("IMAGE_LIST_FE");

                                ParameterSet.Parameter param_SampleIDAssociation = (ParameterSet.Parameter) RPSList
                                        .get("SAMPLE_ID_ASSOCIATION_FE");

                                ParameterSet.Parameter param_GlobalDispayName = (ParameterSet.Parameter) RPSList
                                        .get("GLOBAL_DISP_NAME_ASSOCIATION_FE");

                                // Barcodes and image names are indexed together by image position,
                                // so the barcode list needs at least as many entries as the image
                                // list.
                                String[] barcode = CGHUtil.convertPipeSeperatedStringToStringArray(param.value.toString());

                                String[] headers = CGHUtil
                                        .convertPipeSeperatedStringToStringArray(param_GlobalDispayName.value.toString());

                                String[] sampleIDAsoociation = null;

                                String[] imageName = CGHUtil.convertPipeSeperatedStringToStringArray(param_ImageList.value
                                        .toString());

                                // A missing or unreadable SAMPLE_ID_ASSOCIATION_FE is caught and
                                // replaced by an array of nulls, one per image.
                                try {
                                    sampleIDAsoociation = CGHUtil
                                            .convertPipeSeperatedStringToStringArray(param_SampleIDAssociation.value
                                                    .toString());
                                    objLogger.warn("Image(s) is/are mapped to a sample(s).");

                                } catch (Exception e) {
                                    objLogger.warn("NO image is mapped to a sample.");
                                    sampleIDAsoociation = new String[imageName.length];
                                }
                                
                                HashMap<String, Boolean> imageMultipackAssociationMap = new HashMap<String, Boolean>();
                                
                                String[] imageMappedToArrayMap = new String[imageName.length];
                                String[] barcodeMappedToImageMap = new String[imageName.length];
                                String[] designMappedToImageMap = new String[imageName.length];
                                Integer[] polarityMappedToImageMap = new Integer[imageName.length];
                                String[] outputImageFilePathsMap = new String[imageName.length];

                                boolean scanAndAppend = false;
                                
                                //Check Multipack or Single pack association of each image
                                for (int i = 0; i < imageName.length; i++) {
                                    if (!imageMultipackAssociationMap.containsKey(imageName[i])) {
                                        imageMultipackAssociationMap.put(imageName[i], false);
                                    } else {
                                        scanAndAppend = true;
                                        imageMultipackAssociationMap.put(imageName[i], true);
                                    }
                                }

                                objLogger.warn("Are there any multipack images: " + scanAndAppend);
                                HashMap<String, Integer> arrayidPolaritymap = getArrayPolarityMap();
                                
                                String outputFolder = param_FEOutputPath.value.toString();
                                for (int i = 0; i < imageName.length; i++) {
                                    String ID = barcode[i];
                                    barcodeMappedToImageMap[i] = ID;

                                    // The design identifier is derived from the barcode by
                                    // CGHUtil. It may be replaced below by a resolved workspace
                                    // id, or by a name with a genome build suffix.
                                    designMappedToImageMap[i] = CGHUtil.getDesignIdentifier(barcodeMappedToImageMap[i]);

                                    boolean isMultiPack = imageMultipackAssociationMap.get(imageName[i]);

                                    if (isMultiPack) {
                                        // A multipack entry gets the barcode tail from its first
                                        // underscore appended: image "img" with barcode "B_1_2"
                                        // maps to "img_1_2", so each array on a shared image gets
                                        // its own file name. A single-pack entry keeps the image
                                        // name.
                                        imageMappedToArrayMap[i] = imageName[i] + getArrayPosition(barcode[i], false);
                                    } else {
                                        imageMappedToArrayMap[i] = imageName[i];
                                    }

                                    // The expected output file is the output folder plus the
                                    // mapped name plus .txt, e.g. "/out/" + "img_1_2" + ".txt".
                                    // The folder value has to end with a separator, as the one
                                    // doJob builds does.
                                    outputImageFilePathsMap[i] = outputFolder + imageMappedToArrayMap[i] + ".txt";
                                    
                                    // Polarity is looked up by the sample id part of the
                                    // association. An image with no SAF entry gets polarity 1.
                                    Integer polarityInteger = arrayidPolaritymap.get(CGHUtil
                                            .getOnlyIDOrGNameFromMappedSample(sampleIDAsoociation[i], true));

                                    if(polarityInteger!=null) {
                                    polarityMappedToImageMap[i] = polarityInteger.intValue();
                                    } else {
                                        polarityMappedToImageMap[i]=new Integer(1);
                                    }
                                      
                                }

                                ParameterSet.Parameter param_FEFolder = (ParameterSet.Parameter) RPSList
                                        .get("FE_UTILAPP_FE_OUTPUT_PATH");
                                // Design ID is the key, value holds genome build, design type and owner id
                                HashMap<String, Object[]> designFoundMap = null;

                                // Design IDs (with genome build) that still have to be downloaded
                                HashSet<String> downloadableDesigns = new HashSet<String>();

                                if (designMappedToImageMap != null) {
                                	objLogger.debug("Checking if some of the required catalog designs yet not downloaded");
                                	
                                    HashMap<String, String> designsToSave = new HashMap<String, String>();
                                    HashMap<String, String> desIDVsName = new HashMap<String, String>();
                                    HashMap<String, String> desIDVsSpecies = new HashMap<String, String>();

                                    HashMap<String, String> desIDVsGenome = new HashMap<String, String>();
                                    HashMap<String, String> desIDVsType = new HashMap<String, String>();
                                    HashSet<String> catalogDesignIDSet = new HashSet<String>();
                                    AbstractPersistenceType apt = AbstractPersistenceType.getInstance();
                                    for (int i = 0; i < designMappedToImageMap.length; i++) {
                                        Designs designsFromWorkSpace = workSpace.getDesigns();

                                        Design[] checkDes = ((Design[]) designsFromWorkSpace
                                                .getAllDesignsByName(designMappedToImageMap[i]));
                                        HashSet<String> incompleteEntities = PersistenceManager.getReference()
                                                .getIncompleteEntities();
                                        HashSet<String> corruptedEntities = PersistenceManager.getReference()
                                                .getCorruptedEntities();

                                        // A workspace design is reused only when the last design
                                        // with that name is neither incomplete nor corrupted.
                                        // designMappedToImageMap[i] then becomes that design's id.
                                        if (checkDes.length > 0
                                                && (!incompleteEntities.contains(checkDes[checkDes.length - 1].getId()))
                                                && (!corruptedEntities.contains(checkDes[checkDes.length - 1].getId()))) {
                                            designMappedToImageMap[i] = checkDes[checkDes.length - 1].getId();
                                        } else {
                                            // The XML scan of FE_UTILAPP_FE_OUTPUT_PATH runs at
                                            // most once, on the first image whose design can't be
                                            // used from the workspace.
                                            if (designFoundMap == null) {
                                                designFoundMap = getDesignForWhichXMLPresent(param_FEFolder.value
                                                        .toString());
                                            }

                                            // checkForDesign returns design file, genome build,
                                            // design type and owner id in that order. A null file
                                            // means no XML describes this design.
                                            Object alXMLColumns[] = CGHUtil.checkForDesign(designMappedToImageMap[i],
                                                    designFoundMap);

                                            File designFileFound = (File) alXMLColumns[0];
                                            if (designFileFound == null) {

                                                // Without RDBMS storage, a design with no XML ends
                                                // the run with 31052 after showing message 30205.
                                                if (!CGHUtil.isRDBMS()) {
                                                    // give a warning, and
                                                    // return false
                                                    String message = CGHMessages.getPattern(30205,
                                                            new String[] { designMappedToImageMap[i] });

                                                    CGHUtil.setProgressMessage(message, 3);
                                                    objLogger.error(message);
                                                    errorCode = 31052;
                                                    errorType = 0;
                                                    return false;

                                                } else {
                                                    // With RDBMS, a catalog design is renamed id_build
                                                    // using the catalog's build and queued for download.
                                                    // Any other id gets hg18, a new design is created
                                                    // for it, and it is queued too.
                                                    if (apt.isDesignIdCatalog(designMappedToImageMap[i])) {
                                                        catalogDesignIDSet.add(designMappedToImageMap[i]);
                                                        // In case of RDBMS, the design name will be same as
                                                        // design id, appended with the genome build
                                                        designMappedToImageMap[i] = designMappedToImageMap[i] + "_"
                                                                + apt.getGenomeBuild4Catalog(designMappedToImageMap[i]);
                                                        downloadableDesigns.add( designMappedToImageMap[i] );
                                                    } else {
                                                        String genomeBuild = "hg18";
                                                        designMappedToImageMap[i] = designMappedToImageMap[i] + "_"
                                                                + genomeBuild;
                                                        String designSpecies = CGHUtil.getSpeciesForDesign(genomeBuild);
                                                        String applicationType = CGHUtil
                                                                .getApplicationContextName(((Integer) workSpace
                                                                        .get(21185)).intValue());
                                                        // no SNP information is available here
                                                        createDesign(designMappedToImageMap[i],
                                                                designSpecies, genomeBuild, applicationType, false);
                                                        downloadableDesigns.add( designMappedToImageMap[i] );
                                                    }
                                                }
                                            } else {
                                                String genomeBuild = (String) alXMLColumns[1];
                                                String designType = (String) alXMLColumns[2];
                                                String owner_id = (String) alXMLColumns[3];
                                                // An XML design without a genome build aborts with
                                                // 31070, and an eArray design aborts with 31393.
                                                if (genomeBuild == null) {
                                                    String message = "ID:" + designMappedToImageMap[i]
                                                            + CGHMessages.getMessage(31070);
                                                    CGHUtil.setProgressMessage(message, 3);
                                                    objLogger.error(message);
                                                    errorCode = 31070;
                                                    errorType = 0;
                                                    return false;
                                                }
                                                
                                                if(apt.isEArrayDesign( designMappedToImageMap[ i ]+"_"+ genomeBuild)){
    											   errorCode= 31393;
    											   errorType=0;
    											   return false;   
    										   }
                                                String designSpecies = CGHUtil.getSpeciesForDesign(genomeBuild);
                                                // The build suffix is appended only if the
                                                // identifier doesn't already end with it: "12345"
                                                // with hg19 becomes "12345_hg19". setDesignForImport
                                                // then fills the five maps keyed by this final id.
                                                if (!designMappedToImageMap[i].endsWith(genomeBuild)) {
                                                    designMappedToImageMap[i] = designMappedToImageMap[i] + "_"
                                                            + genomeBuild;
                                                }
                                                CGHUtil.setDesignForImport(designsToSave, desIDVsName, desIDVsSpecies,
                                                        desIDVsGenome, desIDVsType, designMappedToImageMap[i],
                                                        designFileFound, genomeBuild, designSpecies, designType,
                                                        owner_id);
                                            }
                                        }
                                    }
                                    // Catalog designs that aren't present yet need the user's
                                    // confirmation. The list text gets a newline after the 1st,
                                    // 4th and 7th entries, and its last three characters are cut
                                    // before the closing bracket, so one id gives "[id]". Choosing
                                    // No sets errorType 3 and aborts.
                                    if (catalogDesignIDSet.size() > 0 ) {
                                        String listCatalogs = "["; int index=0;
                                        for (Iterator catalogsit = catalogDesignIDSet
                                                .iterator(); catalogsit.hasNext();) {
                                            listCatalogs += catalogsit.next()+", ";
                                            listCatalogs += index%3==0?"\n":"";
                                            index++;
                                        }
                                         listCatalogs = listCatalogs.substring(0,listCatalogs.length()-3) + "]";
                                        int choice= JOptionPane.showConfirmDialog(CGHUIManager.frame, "Following Catalog Design(s) yet not downloaded in Genomic Workbench. \n"+listCatalogs+"\nFeature Extraction process can download the design(s) from earray.com. This might take long time. \nDo you wish to continue?", "Catalog Design(s) not downloaded", JOptionPane.YES_NO_OPTION);
                                        if(choice== JOptionPane.NO_OPTION) {
                                        	errorType=3;
                                        	return false;
                                        }
                                    }

                                    // The collected design maps are published to the workspace
                                    // only after every image has been resolved.
                                    CGHUtil.setWorkSpacesKeysForDesignImport(designsToSave, desIDVsName,
                                            desIDVsSpecies, desIDVsGenome, desIDVsType);
                                }
                                

                                // All images must share one genome build, taken as the text after
                                // the last underscore of each id. "12345_hg18" and "67890_hg19"
                                // stop the run with 32047; an id without an underscore is compared
                                // as a whole.
                                if (designMappedToImageMap != null && designMappedToImageMap.length > 0) {
                                    String[] specie1 = designMappedToImageMap[0].split("_");
                                    String genome = specie1[specie1.length - 1];
                                    for (int i = 1; i < designMappedToImageMap.length; i++) {
                                        String[] specie2 = designMappedToImageMap[i].split("_");
                                        String genome2 = null;
                                        if (specie2 != null && specie2.length > 0) {
                                            genome2 = specie2[specie2.length - 1];
                                            if (!genome.equals(genome2)) {
                                                errorCode = 32047;
                                                return false;
                                            }
                                        }
                                    }
                                }

                                // Polarities are joined with "|": [1, -1, 1] gives "1|-1|1". The
                                // last element is appended separately so no trailing bar remains,
                                // which needs at least one image.
                                String polarityCSV = "";
                                for (int i = 0; i < polarityMappedToImageMap.length - 1; i++) {
                                    polarityCSV += (polarityMappedToImageMap[i] + "|");
                                }
                                polarityCSV += polarityMappedToImageMap[polarityMappedToImageMap.length - 1];

                                // These parameters are what createMicroArrays reads back. Entry i
                                // of each list describes the same array.
                                CGHUtil.saveParameterInCurrentWorkflow(501,
                                        "WF_FILES_FE_IMPORT", "WF_FILES_FE_IMPORT", "String",
                                        CGHUtil.convertStringArrayToString(outputImageFilePathsMap));

                                CGHUtil.saveParameterInCurrentWorkflow(502,
                                        "WF_HEADERS_FE_IMPORT", "WF_HEADERS_FE_IMPORT", "String",
                                        CGHUtil.convertStringArrayToString(headers));

                                CGHUtil.saveParameterInCurrentWorkflow(503,
                                        "WF_POLARITIES_FE_IMPORT", "WF_POLARITIES_FE_IMPORT",
                                        "String", polarityCSV);

                                CGHUtil.saveParameterInCurrentWorkflow(504,
                                        "WF_BARCODES_FE_IMPORT", "WF_BARCODES_FE_IMPORT", "String",
                                        CGHUtil.convertStringArrayToString(barcodeMappedToImageMap));

                                CGHUtil.saveParameterInCurrentWorkflow(505,
                                        "WF_AMADIDS_FE_IMPORT", "WF_AMADIDS_FE_IMPORT", "String",
                                        CGHUtil.convertStringArrayToString(designMappedToImageMap));

                                // Sample infos are saved as an empty string, so createMicroArrays
                                // parses no tokens from them.
                                CGHUtil.saveParameterInCurrentWorkflow(506,
                                        "WF_SAMPLEINFOS_FE_IMPORT", "WF_SAMPLEINFOS_FE_IMPORT",
                                        "String", "");

                                if (!addToWFMap("WF_FILES_FE_IMPORT", wfId)) {
                                    return false;
                                }

                                if (!createMicroArrays(wfId, true, sampleIDAsoociation, isFeWorkflow)) {
                                    CGHUtil.removeWorkflowFromWFMap(new String[] { wfId });
                                    objLogger.error("Error occured while creating arrays.");
                                    return false;
                                }

                                // The experiment's genome build comes from the first resolved
                                // design the workspace now knows, and only when the FE analysis
                                // flag is set.
                                if (isFeWorkflow && designMappedToImageMap != null && designMappedToImageMap.length > 0) {
                                    for (int i = 0; i < designMappedToImageMap.length; i++) {
                                        Designs designs = workSpace.getDesigns();
                                        Design design = designs.getDesignById(designMappedToImageMap[i]);
                                        if (design != null) {
                                            newWfExperiment.setGenomeBuild(design.getGenomeBuild());
                                            break;
                                        }
                                    }
                                }
                                // Downloadable design ids are pipe-joined with the trailing bar
                                // cut: {A_hg18, B_hg19} gives "A_hg18|B_hg19", in the set's
                                // iteration order.
                                if (downloadableDesigns!=null && downloadableDesigns.size()>0) {
                                	   String downloadableDesignIds= "";
                                       for (Iterator newNamesIterator = downloadableDesigns
                                               .iterator(); newNamesIterator.hasNext();) {
                                    	   downloadableDesignIds += newNamesIterator.next()+"|";
                                       }
                                       CGHUtil.saveParameterInCurrentWorkflow(1002,"WF_DESIGN_IDS_TO_VERIFY_STATUS","WF_DESIGN_IDS_TO_VERIFY_STATUS","String", downloadableDesignIds.substring(0,downloadableDesignIds.lastIndexOf("|")));
                                }
                            }
                        }

                    }
                }
            }

            // Only FE analysis runs register the experiment. A result listing no arrays and
            // labelled with message 30628 is added and selected for the current context. The
            // workflow id is stored as wfId|host, and with RDBMS storage the experiment is written
            // under its id.
            if (isFeWorkflow) {
                expResultId = expId;
                context = CGHUtil.getApplicationContextName(((Integer) workSpace.get(21185)).intValue());
                newWfExperiment.getExperimentResultList().addResult(expResultId, new String[] {},
                        CGHMessages.getMessage(30628), context);
                newWfExperiment.getExperimentResultList().setSelectedResultInContext(context, expResultId);

                newWfExperiment.setIsWorkflow(isFeWorkflow);
                String hostName = CGHUtil.getLocalHostName();
                newWfExperiment.setWorkflowId(wfId + "|" + hostName);
                workSpace.getExperiments().addExperiment(newWfExperiment);
                AbstractPersistenceType persistenceManager = AbstractPersistenceType.getInstance();
                if (persistenceManager.isRDBMS()) {
                    PersistenceManager pm = PersistenceManager.getReference();
                    pm.setValue("Experiment", newWfExperiment.getId(), "", newWfExperiment, null);
                    
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            errorCode = 21384;
            errorType = 0;
            objLogger.error("error occured while creating experiment", e);
            return false;
        }
        objLogger.debug("*************createExperiment(String wfId) of WRunUDWF end.");
        return true;
    }

    /**
     * Scans outputPath for files ending in .xml or .XML; other casings such as .Xml are not
     * matched. CGHUtil.designFileFound then reads their design attributes into the map. A missing
     * path or a non-directory gives an empty map, so later lookups simply find nothing.
     */
    private HashMap<String, Object[]> getDesignForWhichXMLPresent(String outputPath) {

        // Design ID is the key, value holds the column values read from the design XML file
        HashMap<String, Object[]> designFoundMap = new HashMap<String, Object[]>();
        File folderMAAndDe = new File(outputPath);
        File[] listOfXMLFiles = new File[] {};
        objLogger.warn("Is FE Output directory present: "+(folderMAAndDe.exists() && folderMAAndDe.isDirectory()));
        if (folderMAAndDe.exists() && folderMAAndDe.isDirectory()) {

            FileFilter fileFilter = new FileFilter() {

                @Override
                public boolean accept(File file) {
                    String fullPath = file.getAbsolutePath();
                    if (!(fullPath.endsWith(".xml") || fullPath.endsWith(".XML"))) // keep only XML files
                    {
                        return false;
                    }
                    return true;
                }
            };

            listOfXMLFiles = folderMAAndDe.listFiles(fileFilter);
            ArrayList<String> listArr = new ArrayList<String>();
            objLogger.debug("Number of XML Files found in OutPutFolder \"" + outputPath + "\" :"
                    + listOfXMLFiles.length);
            for (int j = 0; j < listOfXMLFiles.length; j++) {
                String filename = listOfXMLFiles[j].getAbsolutePath();
                listArr.add(filename);
                objLogger.debug(filename);
            }
            objLogger.debug("start Get the design gemonebuild, design type, isSNP form design files");
            designFoundMap = CGHUtil.designFileFound(listArr, false);
            objLogger.debug("end the design gemonebuild, design type, isSNP form design files");
        }

        return designFoundMap;
    }

    /**
     * Maps each whitelist SAF row's array id to its polarity. "1" and "-1" are parsed; any other
     * text becomes 1, and so does a null string, whose parse throws and is caught. A later row
     * with the same array id replaces an earlier one. Returns an empty map when there are no rows.
     */
    private HashMap<String, Integer> getArrayPolarityMap() {
        HashMap<String, Integer> arrayPolarityMap = new HashMap<String, Integer>();
        ArrayList<SAFRowData> whitelistSafRowData = CGHUtil.readOnlySAFDataForWhiteRows();
        if (whitelistSafRowData != null && whitelistSafRowData.size() > 0) {
            for (SAFRowData safRowData : whitelistSafRowData) {
                String polarityString = safRowData.getPolarity();
                Integer polarity = null;
                if (polarityString != null && (!polarityString.equals("-1")) && (!polarityString.equals("1"))) {
                    polarity = new Integer(1);
                } else {
                    try {
                        polarity = Integer.parseInt(polarityString);
                    } catch (Exception e) {
                        objLogger.error(e);
                        polarity = new Integer(1);
                    }
                }
                arrayPolarityMap.put(safRowData.getArrayID(), polarity);
            }
        }
        return arrayPolarityMap;

    }

    /**
     * Records one workflow input list under the given key in the serialized condition map file,
     * which holds one inner map per workflow id. The whole file is read, updated, deleted and
     * written again. Returns false on I/O or class-loading errors.
     */
    private boolean addToWFMap(String key, String wfId) {
        boolean returnVal = true;
        FileOutputStream fOut = null;
        ObjectOutputStream out = null;
        FileInputStream fIn = null;
        ObjectInputStream in = null;
        String fileName = CGHUtil.getWorkflowConditionMapFileName();
        File infile = new File(fileName);
        File dir = new File(CGHUtil.getProperty("CGHDataDirectory") + "WorkflowStatus");
        // Creates the WorkflowStatus folder under CGHDataDirectory when it isn't an existing
        // absolute path. Only one directory level is made.
        if (!(dir.exists() && dir.isAbsolute())) {
            dir.mkdir();
        }
        try {
            HashMap<String, HashMap<String, Object>> workflowConditionMap = null;
            HashMap<String, Object> workflowConditionList = null;
            if (infile.exists()) {
                fIn = new FileInputStream(fileName);
                in = new ObjectInputStream(fIn);
                // The file holds a HashMap from workflow id to a map of key to value. The existing
                // entry for wfId is reused, so keys stored earlier for this workflow are kept.
                workflowConditionMap = (HashMap<String, HashMap<String, Object>>) in.readObject();
                in.close();
                in = null;
                fIn.close();
                fIn = null;
                if (workflowConditionMap.containsKey(wfId)) {
                    workflowConditionList = (HashMap<String, Object>) workflowConditionMap.get(wfId);
                    workflowConditionMap.remove(wfId);
                } else
                    workflowConditionList = new HashMap<String, Object>();
            } else {
                workflowConditionMap = new HashMap<String, HashMap<String, Object>>();
                workflowConditionList = new HashMap<String, Object>();
            }

            String wfBarcodes = CGHUtil.getParameterValueofCurrentWorkflow(key);
            // The stored form depends on the key. FE file lists and design id lists become
            // ArrayLists split on "|", the UDF list stays as the raw string, fuse maps become
            // name-to-name maps, and any other key adds nothing.
            if (key.equalsIgnoreCase("WF_FILES_FE_IMPORT")
                    || key.equalsIgnoreCase("WF_DESIGN_IDS")) {
                ArrayList<String> barcodes = CGHUtil.convertPipeSeparatorStringToArrayList(wfBarcodes);
                workflowConditionList.put(key, barcodes);
            }

            if (key.equalsIgnoreCase("WF_FILES_UDF_IMPORT")) {
                workflowConditionList.put(key, wfBarcodes);
            }

            if (key.equalsIgnoreCase("WF_FUSE_ARRAY_MAP")
                    || key.equalsIgnoreCase("WF_FUSE_DESIGN_MAP")) {

                // Each "|" entry is split by the separator of message 30244 into two tokens, the
                // first used as key and the second as value. An entry with fewer tokens throws out
                // of this method.
                HashMap<String, String> designs = new HashMap<String, String>();
                StringTokenizer st = new StringTokenizer(wfBarcodes, "|");
                String[] imports = new String[st.countTokens()];
                int i = 0;
                while (st.hasMoreElements()) {
                    imports[i] = (String) st.nextElement();
                    StringTokenizer stChild = new StringTokenizer(imports[i], CGHMessages.getMessage(30244));
                    designs.put(stChild.nextToken(), stChild.nextToken());
                    i++;

                }

                workflowConditionList.put(key, designs);
            }
            workflowConditionMap.put(wfId, workflowConditionList);
            if (infile.exists()) {
                if (infile.delete()) {

                    objLogger.debug(fileName + " deleted.");
                } else {

                    objLogger.debug(fileName + " not deleted.");
                }
            }
            // The put above always leaves at least one entry, so the file is rewritten on every
            // successful call.
            if (workflowConditionMap.size() > 0) {
                fOut = new FileOutputStream(fileName);
                out = new ObjectOutputStream(fOut);
                out.writeObject(workflowConditionMap);
                out.flush();
                out.close();
                out = null;
                fOut.close();
                fOut = null;
            }
        } catch (IOException ex) {
        	ex.printStackTrace();
            objLogger.error(new CGHException(1000, ex).toString());
            return false;
        } catch (ClassNotFoundException ex) {
        	ex.printStackTrace();
            returnVal = false;
            objLogger.error(new CGHException(1000, ex).toString());
            return returnVal;
        }
        return returnVal;
    }

    /**
     * Creates or reuses one microarray per FE file listed in WF_FILES_FE_IMPORT. Design, polarity,
     * barcode, name and SAF data come by index from the WF_*_FE_IMPORT parameters, and
     * IMPORT_ARGUMENTS and MICROARRAY_IDS_TO_IMPORT_IN_WF are saved for the workflow process. It
     * returns false before touching any array when a required list is missing or the LA, LNA or
     * array-set validation fails. An exception while filling one array only marks the result
     * false, and the loop goes on.
     */
    private boolean createMicroArrays(String workflowExpId, boolean useImages, String[] sampleIDAsoociation,
            boolean isFEWorkflow) {
        int columnCountForImport = 4;
        boolean returnVal = true;
        String[] files = null;
        String[] barcodes = null;
        String[] headers = null;
        Integer[] polarities = null;

        String param = CGHUtil.getParameterValueofCurrentWorkflow("WF_FILES_FE_IMPORT");

        if (null != param) {
            files = CGHUtil.convertPipeSeperatedStringToStringArray(param);
        } else {
            return false;
        }
        // importList has one row per file plus a final row of column headers. Each file row holds
        // file, polarity, array id and design id.
        String[] arrayIds = new String[files.length];
        String[][] importList = new String[files.length + 1][];// Extra one row
                                                               // is for
                                                               // header

        if (files != null && files.length != 0) {

            HashMap<String, String> snpDesignMap = CGHUtil.convertStringToHashMap(CGHUtil
                    .getParameterValueofCurrentWorkflow("WF_IS_SNP_DESIGNS"));

            boolean LAcceptFlag = false;
            boolean LNAcceptFlag = false;
            boolean wfArraySetUsedFlag = false; // fuse design flag of the analysis
            boolean runAnalysisFlag = false;

            String analysisProcess = CGHUtil.getParameterValueofCurrentWorkflow("FE_ANALYSIS_PROCESS");
            if (analysisProcess != null && Boolean.valueOf(analysisProcess)) {
                runAnalysisFlag = true;
            }

            // The validation flags are read only for an FE analysis run. Either of entries 0 and 1
            // of the analysis flag values turns on the SNP-array and genotype-reference checks,
            // and FUSE_DESIGN_FLAG turns on the array-set check.
            if (runAnalysisFlag) {
                Object[] analysisParameterValues = CGHUtil.getASCNAOHFlagValues();

                if (analysisParameterValues[0] != null && Boolean.valueOf(analysisParameterValues[0].toString())) {
                    LAcceptFlag = true;
                }

                if (analysisParameterValues[1] != null && Boolean.valueOf(analysisParameterValues[1].toString())) {
                    LNAcceptFlag = true;
                }

                Object fuseDesignFlag = CGHUtil.getAnalysisParamValuesByKey("FUSE_DESIGN_FLAG");
                if (fuseDesignFlag != null && Boolean.valueOf(fuseDesignFlag.toString())) {
                    wfArraySetUsedFlag = true;
                }
            }

            String[] arrayIDs = null;
            String arrayIDsStr = CGHUtil.getParameterValueofCurrentWorkflow("WF_AMADIDS_FE_IMPORT");
            if (null != arrayIDsStr)
                arrayIDs = CGHUtil.convertPipeSeperatedStringToStringArray(arrayIDsStr);
            String barcodeStr = CGHUtil.getParameterValueofCurrentWorkflow("WF_BARCODES_FE_IMPORT");
            String headersStr = CGHUtil.getParameterValueofCurrentWorkflow("WF_HEADERS_FE_IMPORT");
            String polaritiesStr = CGHUtil.getParameterValueofCurrentWorkflow("WF_POLARITIES_FE_IMPORT");
            String headerSAFDisplayNameStr = CGHUtil
                    .getParameterValueofCurrentWorkflow("HEADER_SAF_ROW_DISPLAY_NAME_MAP");

            boolean useBarcodeToMapSAFRows = false;
            String useBarcodeToMapSAFRowsStr = CGHUtil
                    .getParameterValueofCurrentWorkflow("USE_BARCODE_TO_MAP_SAF_ROWS");

            if (useBarcodeToMapSAFRowsStr != null && Boolean.valueOf(useBarcodeToMapSAFRowsStr.toString()) == true) {
                useBarcodeToMapSAFRows = true;
            }

            String greenSamplesStr = null;
            String redSamplesStr = null;
            if (useImages) {
                greenSamplesStr = CGHUtil.getParameterValueofCurrentWorkflow("WF_IMAGE_IMPORT_GREEN_SAMPLE");
                redSamplesStr = CGHUtil.getParameterValueofCurrentWorkflow("WF_IMAGE_IMPORT_RED_SAMPLE");
            } else {
                // Data file input
                greenSamplesStr = CGHUtil.getParameterValueofCurrentWorkflow("WF_FE_IMPORT_GREEN_SAMPLE");
                redSamplesStr = CGHUtil.getParameterValueofCurrentWorkflow("WF_FE_IMPORT_RED_SAMPLE");
            }

            String[] greenSamples = null;
            String[] redSamples = null;
            if (greenSamplesStr != null) {
                greenSamples = CGHUtil.convertPipeSeperatedStringToStringArray(greenSamplesStr);
            }
            if (redSamplesStr != null) {
                redSamples = CGHUtil.convertPipeSeperatedStringToStringArray(redSamplesStr);
            }

            // A failed check returns its own code, 31696, 31697 or 31763, which createExperiment
            // keeps instead of 31050.
            if (LAcceptFlag || LNAcceptFlag) // validation is needed for LA / LNA analysis
            {
                boolean msg = CGHUtil.checkForSNPArraysForImport(snpDesignMap, arrayIDs);
                if (msg == false) {
                    errorCode = 31696;
                    return false;
                }
                msg = CGHUtil.validateGenotypeReferencesForImport(polaritiesStr, useImages, sampleIDAsoociation,
                        greenSamplesStr, redSamplesStr, false);
                if (msg == false) {
                    errorCode = 31697;
                    return false;
                }
            }

            if (wfArraySetUsedFlag == true) {
                boolean msg = CGHUtil.validateArraySetForImport(barcodeStr, headersStr, useBarcodeToMapSAFRows,
                        headerSAFDisplayNameStr, useImages, sampleIDAsoociation, false);

                if (msg == false) {
                    errorCode = 31763;
                    return false;
                }
            }

            param = CGHUtil.getParameterValueofCurrentWorkflow("WF_HEADERS_FE_IMPORT");
            if (null != param) {
                headers = CGHUtil.convertPipeSeperatedStringToStringArray(param);
            }
            param = CGHUtil.getParameterValueofCurrentWorkflow("WF_POLARITIES_FE_IMPORT");
            if (null != param) {
                polarities = CGHUtil.convertPipeSeperatedStringToIntegerArray(param);
            }
            param = CGHUtil.getParameterValueofCurrentWorkflow("WF_BARCODES_FE_IMPORT");
            if (null != param) {
                barcodes = CGHUtil.convertPipeSeperatedStringToStringArray(param);
            }

            param = CGHUtil.getParameterValueofCurrentWorkflow("WF_SAMPLEINFOS_FE_IMPORT");
            if (null != param) {
                // Sample infos are split on "|"; a literal "null" entry gives no map. Otherwise
                // each entry is split on '#' (StringTokenizer treats "####" as a set of delimiter
                // characters) into segments of the form key%name/type/value, so "k%age/int/5"
                // stores key k with name age, type int and value 5.
                StringTokenizer st = new StringTokenizer(param, "|");
                HashMap[] sampleInfoMaps = new HashMap[st.countTokens()];
                int i = 0;
                while (st.hasMoreElements()) {
                    HashMap<String, MicroArraySampleInfo> attObjList = new HashMap<String, MicroArraySampleInfo>();
                    String temp = (String) st.nextElement();
                    if (temp.equalsIgnoreCase("null")) {
                        attObjList = null;
                    } else {
                        StringTokenizer st2 = new StringTokenizer(temp, "####");
                        String[] sampleInfoList = new String[st2.countTokens()];
                        int j = 0;
                        while (st2.hasMoreElements()) {

                            sampleInfoList[j] = (String) st2.nextElement();
                            StringTokenizer st3 = new StringTokenizer(sampleInfoList[j], "%");
                            String keyID = null;
                            String sampleInfo = null;

                            if (st3.hasMoreElements())
                                keyID = (String) st3.nextElement();
                            if (st3.hasMoreElements())
                                sampleInfo = (String) st3.nextElement();

                            if (sampleInfo != null) {
                                StringTokenizer st4 = new StringTokenizer(sampleInfo, "/");
                                String[] sampleInfos = new String[st4.countTokens()];
                                int k = 0;
                                while (st4.hasMoreElements()) {
                                    sampleInfos[k] = (String) st4.nextElement();
                                    k++;
                                }

                                MicroArraySampleInfo maSI = new MicroArraySampleInfo();

                                maSI.name = sampleInfos[0];
                                maSI.type = sampleInfos[1];
                                maSI.value = sampleInfos[2];

                                attObjList.put(keyID, maSI);
                            }

                            j++;
                        }

                    }
                    sampleInfoMaps[i] = attObjList;
                    i++;
                }

            }

            HashMap<String, String> arraySetToGlobalDisplayNameMap = null;

            // Headers are required, since every array is named by its header.
            if (headers == null) {
                return false;
            }

            String[] headerArray = null;
            try {
                // Header names and column log info are those of format version 6.7, the same
                // version set on each array below.
                headerArray = MicroArray.getAllHeaderNames("6.7");
            } catch (CGHException e) {
                return false;
            }
            importList[files.length] = new String[headerArray.length];
            for (int i = 0; i < headerArray.length; i++) {
                importList[files.length][i] = headerArray[i];
            }

            HashMap<String, String> speciesMap = CGHUtil.convertStringToHashMap(CGHUtil
                    .getParameterValueofCurrentWorkflow("WF_AXON_DESIGN_SPECIES"));
            HashMap<String, String> genomeMap = CGHUtil.convertStringToHashMap(CGHUtil
                    .getParameterValueofCurrentWorkflow("WF_AXON_DESIGN_GENOMES"));
            HashMap<String, String> designTypeMap = CGHUtil.convertStringToHashMap(CGHUtil
                    .getParameterValueofCurrentWorkflow("WF_DESIGN_TYPES"));

            // IDs and genome builds of the designs created here
            ArrayList<String> alDesignIDs = new ArrayList<String>();
            ArrayList<String> alDesignGenomes = new ArrayList<String>();

            ArrayList<SAFRowData> whiteSAFRowList2rm = new ArrayList<SAFRowData>();
            ArrayList<SAFRowData> readOnlyWhiteSAFRowList = CGHUtil.readOnlySAFDataForWhiteRows();

            AbstractPersistenceType apt = AbstractPersistenceType.getInstance();

            for (int i = 0; i < files.length; i++) {
                HashMap columnsLogInfo = null;
                try {
                    columnsLogInfo = MicroArray.getColumnsLogInfo("6.7");
                } catch (CGHException e) {
                    objLogger.fatal("CGH Error while fetching header names.");
                    return false;
                }

                MicroArray newMAObj = new MicroArray();

                Design design = null;

                // Design ids are indexed together with the files; a missing entry ends the method
                // with 6022.
                if (arrayIDs[i] == null) {
                    errorCode = 6022;
                    return false;
                }
                Designs designs = workSpace.getDesigns();
                // Designs with the same name are gathered using the found design's name or the raw
                // id. If none is found and non-unique probes are expanded, the id with the suffix
                // _expanded is tried.
                design = designs.getDesignById(arrayIDs[i]);
                Design[] desWithSameName = null;
                if (design != null) {
                    desWithSameName = (Design[]) designs.getAllDesignsByName(design.getName());
                } else {
                    desWithSameName = (Design[]) designs.getAllDesignsByName(arrayIDs[i]);
                }
                if (desWithSameName.length <= 0 && Design.isNonUniqueProbesExpanded()) {// Check with design name **_expanded
                    desWithSameName = (Design[]) designs.getAllDesignsByName(arrayIDs[i] + "_expanded");
                }
                if (design == null) {
                    if (desWithSameName.length <= 0) // design with same name does not exist. So create it
                    {
                        String species = null;
                        String genomeBuild = null;
                        String designType = null;
                        boolean isSnp = false;
                        boolean isEarray = false;
                        // Design data come from the species, genome and type maps when both the
                        // species and genome maps exist. Otherwise an eArray id supplies its build
                        // as the text after its first underscore, e.g. "12345_hg19" gives hg19,
                        // with type chip or cgh by application. A design is created only when
                        // species, build and type are all known.
                        if (speciesMap != null && genomeMap != null) {
                            species = (String) speciesMap.get(arrayIDs[i]);
                            genomeBuild = (String) genomeMap.get(arrayIDs[i]);
                            designType = (String) designTypeMap.get(arrayIDs[i]);
                            String isSnpStr = (String) snpDesignMap.get(arrayIDs[i]);
                            isSnp = Boolean.valueOf(isSnpStr != null ? isSnpStr : "false");
                        } else if (apt.isEArrayDesignByAmdid(arrayIDs[i])) {
                            genomeBuild = arrayIDs[i].substring(arrayIDs[i].indexOf("_") + 1);
                            species = CGHUtil.getSpeciesForDesign(genomeBuild);
                            designType = CGHUtil.isChIP() ? "chip" : "cgh";
                            isEarray = true;
                            isSnp = apt.isDesignIdSNP(arrayIDs[i]);
                        }

                        if (species != null && genomeBuild != null && designType != null) {
                            design = createDesign(arrayIDs[i], species, genomeBuild, designType, isSnp);

                            // Created designs are listed here so that WF_DESIGN_IDS and
                            // AXON_DESIGN_GENOMES can be saved and registered after the loop.
                            alDesignIDs.add(arrayIDs[i]);
                            alDesignGenomes.add(genomeBuild);

                            if (isEarray) {
                                design.setEarrayDesign(true);
                                design.setOwner_id("earray");
                            }
                        }

                    } else {
                        design = desWithSameName[desWithSameName.length - 1]; // take latest one
                    }
                }
                boolean isSNPMicroArray = false;

                if (design == null) // If design is still null
                {
                    apt.isDesignIdSNP(arrayIDs[i]);
                    objLogger.fatal("Design not found or not able to create design instance :" + arrayIDs[i]);
                    return false;
                }
                // A DesignWrapper marks a SNP design, and the array for it is built as a
                // MicroArrayWrapper.
                if (design instanceof DesignWrapper) // SNP design
                {
                    isSNPMicroArray = true;
                }
                if (isSNPMicroArray)
                    newMAObj = new MicroArrayWrapper();

                newMAObj.setDesign(design);

                if (barcodes[i] == null) {
                    objLogger.fatal("barcode is null.");
                    return false;
                }

                newMAObj.setName(headers[i]);
                String fefileName = ImportDataFilesParamPanel.getNameWithoutPath(files[i]);
                newMAObj.setFeFileName(fefileName);

                String arrayId = null;
                MicroArray previousObj = null;

                // An existing array on this design with the same header name is reused with its
                // id, so a re-import updates it rather than adding a second one. Otherwise a new
                // unique id is assigned.
                MicroArray[] microArrayList = workSpace.getMicroArrays().getMicroArraysByDesign(arrayIDs[i]);
                if (microArrayList != null && microArrayList.length > 0) {
                    for (int j = 0; j < microArrayList.length; j++) {
                        if (microArrayList[j].getName().equals(headers[i])) {
                            previousObj = microArrayList[j];
                            break;
                        }
                    }
                }
                if (previousObj == null) {
                    arrayId = CGHUtil.getUniqueId(newMAObj);
                    newMAObj.setId(arrayId);
                    arrayIds[i] = arrayId;
                } else {
                    newMAObj = previousObj;
                    arrayId = previousObj.getId();
                    arrayIds[i] = arrayId;
                }
                int columnCount = 0;
                importList[i] = new String[columnCountForImport];
                importList[i][columnCount++] = files[i];
                // polarities[i] and barcodes[i] must exist for every file.
                importList[i][columnCount++] = polarities[i].toString();
                importList[i][columnCount++] = arrayId;
                importList[i][columnCount++] = arrayIDs[i];
                if (headerArray != null) {
                    try {
                        HashMap<String, Object> alAttributes = new HashMap<String, Object>();
                        alAttributes.put("SourceDataType", Util.DATATYPE.log10ratio);
                        alAttributes.put("FEColumnsLogInfo", columnsLogInfo);
                        newMAObj.setCghVersion("6.7");
                        newMAObj.setFileFormat("Flat1D");

                        newMAObj.setAttribute("Polarity", polarities[i].toString());

                        if (arraySetToGlobalDisplayNameMap != null && arraySetToGlobalDisplayNameMap.containsKey(headers[i])) {

                            String arrtSetValue = (String) arraySetToGlobalDisplayNameMap.get(headers[i]);

                            MicroArrayAttribute attribute = CGHUtil.getAttribute("ArraySet");
                            newMAObj.removeAttribute(attribute.getName());
                            newMAObj.setAttribute(attribute.getName(), arrtSetValue);
                            arrayNameIDMap.put(newMAObj.getName(), newMAObj.getId());
                        }

                        newMAObj.setAttribute("Model System", CGHMessages.getMessage(9002));

                        newMAObj.setAttribute("Barcode", barcodes[i]);
                        
                     	newMAObj.setBarCode( barcodes[ i ] );

                        // The isMultiPack attribute is YES or NO, as decided from the barcode.
                        newMAObj.setAttribute("isMultiPack",(CGHUtil.isMultiPack(barcodes[i])? "YES":"NO"));

                        String globalDisplayName = null;
                        SAFRowData safRowData = null;

                        // Source of the display name: image runs use the sample association entry.
                        // File runs either match the SAF row by barcode, or look up the header in
                        // HEADER_SAF_ROW_DISPLAY_NAME_MAP.
                        if (useImages) {
                            globalDisplayName = CGHUtil
                                    .getOnlyIDOrGNameFromMappedSample(sampleIDAsoociation[i], false);

                        } else {
                            String useBarcodeToMapSAFRowsX = CGHUtil
                                    .getParameterValueofCurrentWorkflow("USE_BARCODE_TO_MAP_SAF_ROWS");
                            String barcode_Z = newMAObj.getBarCode();

                            if (useBarcodeToMapSAFRowsX != null
                                    && Boolean.valueOf(useBarcodeToMapSAFRowsX.toString()) == true) {
                                safRowData = CGHUtil.getSAFRowByArrayID(barcode_Z, readOnlyWhiteSAFRowList);
                            } else {
                                param = CGHUtil
                                        .getParameterValueofCurrentWorkflow("HEADER_SAF_ROW_DISPLAY_NAME_MAP");
                                if (param != null) {
                                    HashMap<String, String> headerDisplaynameMap = CGHUtil.convertStringToHashMap(param
                                            .toString());
                                    String gDName = (String) headerDisplaynameMap.get(newMAObj.getName());
                                    if (gDName != null) {
                                        globalDisplayName = gDName;
                                    }
                                }
                            }
                        }

                        // When a display name is known, the SAF row is chosen by that name from
                        // the read-only white list.
                        if (globalDisplayName != null) {
                            safRowData = CGHUtil.getSAFObjectByGlobalDisplayName(globalDisplayName.toString(),
                                    readOnlyWhiteSAFRowList);
                        }

                        if (safRowData != null) {
                            newMAObj.setSAFRowData(safRowData, true);
                            // A SAF row is queued for removal from the white list only when its
                            // array id equals the array's Array ID attribute.
                            if (newMAObj.getAttribute("Array ID").equals(safRowData.getArrayID())) {
                                whiteSAFRowList2rm.add(safRowData);
                            }
                        }

                        // Green and red sample lists are optional and may be shorter than the file
                        // list; blank entries are skipped.
                        if (greenSamples != null && greenSamples.length > i && greenSamples[i] != null
                                && greenSamples[i].trim().length() > 0)
                            newMAObj.setAttribute("Green Sample", greenSamples[i]);
                        if (redSamples != null && redSamples.length > i && redSamples[i] != null
                                && redSamples[i].trim().length() > 0)
                            newMAObj.setAttribute("Red Sample", redSamples[i]);

                        if (newMAObj instanceof MicroArrayWrapper) {

                            // A SNP array gets a companion SNPMicroArray whose id and name carry
                            // the SNP# prefix. It copies the attributes set so far, including
                            // Barcode and Polarity.
                            SNPMicroArray snpMicroArray = new SNPMicroArray();

                            snpMicroArray.setId("SNP#" + newMAObj.getId());
                            snpMicroArray.setName("SNP#" + newMAObj.getName());

                            snpMicroArray.setDesign(newMAObj.getDesign());
                            snpMicroArray.setBarCode(newMAObj.getBarCode());
                            snpMicroArray.setCghVersion("6.7");
                            snpMicroArray.setFileFormat("Flat1D");
                            snpMicroArray.setFeFileName(newMAObj.getFeFileName());

                            snpMicroArray.setAttributes(newMAObj.getCopyOfAttributes());

                            snpMicroArray.setAttribute("Import_Type", "FULL");
                            ( (MicroArrayWrapper) newMAObj ).setSnpArray(snpMicroArray);

                        }

                        MicroArray oldObj = workSpace.getMicroArrays().getMicroArrayByID(newMAObj.getId());
                        PersistenceManager persistenceManager = PersistenceManager.getReference();

                        // A new array gets an empty ManualQCFlag and Import_Type FULL. A copy with
                        // the same SAF and sample data is added for every other design with the
                        // same name, and each array is entered in the database.
                        if (oldObj == null) {
                            newMAObj.setAttribute("ManualQCFlag", "");
                            MicroArrays microArrays = workSpace.getMicroArrays();

                            HashMap<String, Boolean> hsmprop = new HashMap<String, Boolean>();
                            hsmprop.put("IS_FIRST_TIME", true);

                            newMAObj.setAttribute("Import_Type", "FULL");
                            microArrays.addMicroArray(newMAObj);
                            for (int k = 0; k < desWithSameName.length; k++) {
                                if (desWithSameName[k].getId() != design.getId()) {
                                    MicroArray mAcopy = (MicroArray) newMAObj.getCopy();
                                    if (safRowData != null)
                                        mAcopy.setSAFRowData(safRowData, true);
                                    if (greenSamples != null && greenSamples.length > i && greenSamples[i] != null
                                            && greenSamples[i].trim().length() > 0)
                                        mAcopy.setAttribute("Green Sample", greenSamples[i]);
                                    if (redSamples != null && redSamples.length > i && redSamples[i] != null
                                            && redSamples[i].trim().length() > 0)
                                        mAcopy.setAttribute("Red Sample", redSamples[i]);

                                    mAcopy.setDesign(desWithSameName[k]);
                                    microArrays.addMicroArray(mAcopy);
                                    CGHUtil.addMicroarrayEntryInDatabase(mAcopy);
                                }
                            }

                            CGHUtil.addMicroarrayEntryInDatabase(newMAObj);
                        } else {
                            // An existing array only has its polarity updated, both on itself and
                            // on the array with the same name under each other design of that
                            // name.
                            oldObj.setAttribute("Polarity", polarities[i].toString());
                            // Update polarity for duplicate designs
                            for (int k = 0; k < desWithSameName.length; k++) {
                                if (desWithSameName[k].getId() != design.getId()) {
                                    MicroArray[] mAs = workSpace.getMicroArrays().getMicroArraysByDesign(
                                            desWithSameName[k].getId());
                                    if (mAs != null) {
                                        for (int j = 0; j < mAs.length; j++) {
                                            if (mAs[j].getName().equals(oldObj.getName())) {
                                                mAs[j].setAttribute("Polarity", polarities[i].toString());
                                                break;
                                            }
                                        }
                                    }
                                }
                            }

                        }

                        
                        // Arrays join the experiment only in FE analysis runs.
                        if( isFEWorkflow )
                        {
                        	newWfExperiment.addArray(newMAObj);
                        	newWfExperiment.setArraySelected(newMAObj.getId(), true);
                        }

                        // Every processed array is marked incomplete in the persistence manager.
                        persistenceManager.addIncompleteEntities(newMAObj.getId());

                    } catch (Exception ex) {
                        objLogger.fatal("Error while calling microArray.writeData(ALL, writeIn) method.");
                        objLogger.fatal(new CGHException(1001, ex)
                                .toString());
                        returnVal = false;
                    }
                } else {
                    objLogger.fatal("Column headers is null.");
                    errorCode = 6023;
                    returnVal = false;
                }
            }
            // The SAF rows matched above leave the white list together, after the loop.
            CGHUtil.removeWhiteSAFRow(whiteSAFRowList2rm, readOnlyWhiteSAFRowList);

            if (alDesignIDs != null && alDesignIDs.size() > 0) {
                CGHUtil.saveParameterInCurrentWorkflow(702, "WF_DESIGN_IDS",
                        "WF_DESIGN_IDS", "String", CGHUtil.convertArrayListToString(alDesignIDs));
            }
            if (alDesignGenomes != null && alDesignGenomes.size() > 0) {
                CGHUtil.saveParameterInCurrentWorkflow(703,
                        "AXON_DESIGN_GENOMES", "AXON_DESIGN_GENOMES", "String",
                        CGHUtil.convertArrayListToString(alDesignGenomes));
            }

            // Created designs are also registered in the condition map, and a failure there
            // returns false.
            if (alDesignIDs != null && alDesignIDs.size() > 0) {
                if (!addToWFMap("WF_DESIGN_IDS", workflowExpId)) {
                    return false;
                }
            }
            // Key 500020 is set true and the SAF list flags are reset once all arrays have been
            // processed.
            this.workSpace.set(500020, true);
            workSpace.getMicroArrays().resetFlagSAFList();

            String strToBeAdded = "";
            // Cells are joined with "^" and rows with "|": rows [f1,1,a1,d1] and header [h1,h2]
            // give "f1^1^a1^d1|h1^h2" after the final bar is cut.
            for (int i = 0; i < importList.length; i++) {
                for (int j = 0; j < importList[i].length; j++) {
                    strToBeAdded += importList[i][j] + "^";
                }
              String trimmedValue=   strToBeAdded.substring(0, strToBeAdded.lastIndexOf("^"));
              strToBeAdded=trimmedValue+"|";
            }

            CGHUtil.saveParameterInCurrentWorkflow(1000, "IMPORT_ARGUMENTS",
                    "IMPORT_ARGUMENTS", "String", strToBeAdded.substring(0, strToBeAdded.lastIndexOf("|")));

            // Array ids in file order, later read by writeMicroArrayIDsToRemoveOnWFFail.
            CGHUtil.saveParameterInCurrentWorkflow(1001,
                    "MICROARRAY_IDS_TO_IMPORT_IN_WF", "MICROARRAY_IDS_TO_IMPORT_IN_WF", "String",
                    CGHUtil.convertArrayToString(arrayIds));

            return returnVal;
        }

        // Reached only when the file list is empty.
        return false;
    }

    /**
     * Creates a design for the given AMADID and registers it in the workspace if it is new and not an eArray
     * design.
     */
    private Design createDesign(String amdid, String species, String genomeBuild, String designType, boolean isSnp) {
        // The design name is the id up to its last underscore, so "12345_hg18" gives "12345". The
        // id must contain an underscore.
        String name = amdid.substring(0, amdid.lastIndexOf("_"));
        ArrayList<String> alArray = new ArrayList<String>();
        GenomeBuildReader genomeBuildReader = new GenomeBuildReader();

        String[] genomeBuildArray = genomeBuildReader.getAllGenomeBuilds();
        for (int i = 0; i < genomeBuildArray.length; i++) {
            alArray.add(genomeBuildArray[i]);
        }

        Design design = new Design();
        if (isSnp == true) {
            design = new DesignWrapper();
        }

        design.setCghVersion("6.7");
        design.setName(name);

        // Workspace key 21185 equal to 2 forces type CH3. Otherwise the given type maps
        // case-insensitively to expression, cgh or chip (LA counts as chip), and anything else or
        // null maps to expression.
        if (2 != ((Integer) workSpace.get(21185)).intValue()) {
            if (designType != null) {
                if (designType.equalsIgnoreCase("expression"))
                    design.setType("expression");
                else if (designType.equalsIgnoreCase("cgh"))
                    design.setType("cgh");
                else if (designType.equalsIgnoreCase("chip") || designType.equalsIgnoreCase("LA"))
                    design.setType("chip");
                else
                    design.setType("expression");
            } else {
                design.setType("expression");
            }
        } else
            design.setType("CH3");

        // A build not among GenomeBuildReader's builds falls back to hg18, with species taken from
        // property hg (default H. sapiens). A null or empty build leaves the build unset until the
        // step below.
        if (genomeBuild != null && genomeBuild.length() > 0) {
            if (alArray.indexOf(genomeBuild) != -1) {
                design.setGenomeBuild(genomeBuild);
            } else {// default hg18
                String genome = "hg18";
                design.setGenomeBuild(genome);
                design.setAttribute("species", CGHUtil.getProperty("hg", "H. sapiens"));
            }
        }

        design.setId(amdid);

        // The design is marked incomplete as soon as its id is known.
        PersistenceManager.getReference().addIncompleteEntities(design.getId());
        // With no build yet, both build and species come from the arguments. Otherwise the given
        // species is used only if none was set, so the hg18 fallback keeps the species from the
        // property.
        if (design.getGenomeBuild() == null) {
            design.setGenomeBuild(genomeBuild);
            design.setAttribute("species", species);
        } else {
            String species_Temp = design.getAttribute("species");
            if (species_Temp == null || species_Temp.trim().length() == 0)
                design.setAttribute("species", species);
        }

        // A SNP design carries a SNPDesign with id SNP#id and the same type, name, build and
        // species.
        if (isSnp == true) {
            SNPDesign snpDesign = new SNPDesign();
            snpDesign.setCghVersion(design.getCghVersion());
            snpDesign.setName(design.getName());
            snpDesign.setType(design.getType());

            snpDesign.setId("SNP#" + design.getId());
            snpDesign.setGenomeBuild(design.getGenomeBuild());
            snpDesign.setAttribute("species", design.getAttribute("species"));

            ( (DesignWrapper) design ).setSnpDesign(snpDesign);

        }

        Designs designs = workSpace.getDesigns();

        // Check whether design already exists.
        Design[] desWithSameName = ( (Design[]) designs.getAllDesignsByName(design.getName()) );
        // Only a design whose id is new gets registered. Arrays of the first design with the same
        // name are copied onto it; then, unless the id is an eArray id, it is added to the
        // workspace and, with RDBMS storage, persisted along with its SNP design. For an id that
        // already exists, the new object is returned without being registered.
        Design oldDesignObj = designs.getDesignById(design.getId());
        if (oldDesignObj == null) {
            if (desWithSameName.length > 0) {

                // copy the microarrays of the design with the same name to the new design
                MicroArray[] matArray = workSpace.getMicroArrays().getMicroArraysByDesign(desWithSameName[0].getId());
                for (int j = 0; j < matArray.length; j++) {
                    MicroArray microArrayCopy = (MicroArray) matArray[j].getCopy();
                    microArrayCopy.setDesign(design);
                    workSpace.getMicroArrays().addMicroArray(microArrayCopy);
                }
            }

            // eArray designs are not added to the workspace or stored
            if (!AbstractPersistenceType.getInstance().isEArrayDesignByAmdid(amdid)) {

                designs.addDesign(design);
                try {
                	 AbstractPersistenceType persistenceType = AbstractPersistenceType.getInstance();
                	 if( persistenceType.isRDBMS() )
                    {
                        PersistenceManager.getReference().setValue( "Design", design.getId(), "", design,
                                                                                                                                                                null );
                        if( design instanceof DesignWrapper )
                        {
                            SNPDesign snpDesign = ( (DesignWrapper) design ).getSnpDesign();
                            if( snpDesign != null )
                                PersistenceManager.getReference().setValue( "Design", "SNP#" + design.getId(), "", snpDesign,
                                                                                                                                                                null );
                        }
                    }
                } catch (Exception ex) {
                    // Persistence errors are only logged; the design stays in the workspace.
                    objLogger.error("Error while persisting design: " + ex);
                }
            }
        }
        return design;
    }

    /**
     * Returns the part of identifier from its first underscore on (getPrefix false) or the part
     * before it (getPrefix true). "B_1_2" gives "_1_2" or "B"; with no underscore the suffix is
     * empty and the prefix is the whole string.
     */
    private String getArrayPosition(String identifier, boolean getPrefix) {

        if (!getPrefix)
            return identifier.substring(identifier.indexOf("_") == -1 ? identifier.length() : identifier.indexOf("_"));
        else
            return identifier.substring(0, identifier.indexOf("_") == -1 ? identifier.length() : identifier
                    .indexOf("_"));
    }

    // Writes the FE input parameters of the workflow into its input.properties file.
    private boolean createInputPropertyFile(ParameterSet[] parameterSets) {
        // Always returns true. The workflow id comes from workspace key 31173. For a user run, the
        // old status record for that id is deleted first, before creatWorkflowFolder writes a new
        // one. The parent folders of input.properties are created, then the settings XML passes
        // fill the properties.
        Properties wfInputPropertyFile = new Properties();
        String wfId = null;
        FileOutputStream fis = null;
        try {
            wfId = (String) workSpace.get(31173);
            Boolean invokedByUtility = (Boolean) workSpace.get(30238);
            if (invokedByUtility == null) {
                invokedByUtility = false;
            }
            if (!invokedByUtility) {
                WorkflowStatusDAO workflowStatusDAO = AbstractPersistenceType.getInstance().getWorkflowStatusDAO();
                workflowStatusDAO.delete(wfId);
            }
            String processRepository = SerializationUtil.getBinaryFileName(10, wfId, "input.properties");
            File subRepository = new File(processRepository).getParentFile();
            subRepository.mkdirs();
            fis = new java.io.FileOutputStream(processRepository);
        } catch (FileNotFoundException e1) {
            objLogger.error(new CGHException(1000, e1).toString());
            e1.printStackTrace();
        }
        // The settings XML path defaults to ../Framework/config/WorkflowSettings.xml, relative to
        // the working directory.
        String xmlFilePath = (String) CGHUtil.getProperty("WORKFLOW_SETTING_XML",
                "../Framework/config/WorkflowSettings.xml");

        try {
            DocumentBuilderFactory domFac = DocumentBuilderFactory.newInstance();
            // External general and parameter entities and entity-reference expansion are turned
            // off for this parse.
            domFac.setFeature("http://xml.org/sax/features/external-general-entities", false);
            domFac.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            domFac.setExpandEntityReferences(false);
            Document doc = domFac.newDocumentBuilder().parse(new File(xmlFilePath));
            // The order matters: readReport and readDefaultSetting overwrite keys that readInput
            // set, so the fixed TARGET_INPUT values take precedence.
            readInput(doc, wfInputPropertyFile, parameterSets);
            readReport(doc, wfInputPropertyFile, parameterSets);
            readDefaultSetting(doc, wfInputPropertyFile, parameterSets);
        } catch (Exception e) {
            objLogger.error(new CGHException(1000, e).toString());

        }

        try {
            wfInputPropertyFile.store(fis, "FE input parameters");
            fis.close();
            // isSkip3rdJVM becomes true only after the file has been stored and closed.
            isSkip3rdJVM = true;
        } catch (IOException e) {
            objLogger.debug(new CGHException(1000, e).toString());
            e.printStackTrace();
        }
        wfInputPropertyFile.clear();
        return true;
    }

    /**
     * Returns the first non-null value for key across the parameter sets in array order, so set 0
     * wins over set 1. Returns null when no set has the key.
     */
    private Object getParamValueForAttribute(String key, ParameterSet[] parameterSets) {
        Object paramValueObject = null;
        for (int i = 0; i < parameterSets.length; i++) {
            paramValueObject = parameterSets[i].getParamValueByKey(key);
            if (paramValueObject != null) {
                break;
            }
        }
        return paramValueObject;
    }

    /**
     * For each input element with a non-empty key attribute, writes a property named by its
     * workSpaceKey whose value is the type, the fixed marker string, then the value. When the
     * parameter named by key is Boolean true, each nested key element, whose text names another
     * parameter, is written too; otherwise only "false" is written for the element. A non-numeric
     * workSpaceKey or a non-Boolean switch parameter throws, is logged, and ends the pass for the
     * remaining elements.
     */
    private void readInput(Document doc, Properties wfInputPropertyFile, ParameterSet[] parameterSets) {
        NodeList allSoruceNodeList = doc.getElementsByTagName("input");
        if (allSoruceNodeList != null && allSoruceNodeList.getLength() > 0) {
            int noofInputSourceNodes = allSoruceNodeList.getLength();
            try {
                for (int i = 0; i < noofInputSourceNodes; i++) {

                    Element sourceElement = (Element) allSoruceNodeList.item(i);
                    String key = sourceElement.getAttribute("key");
                    String workSpaceKey = sourceElement.getAttribute("workSpaceKey");

                    if (key != null && !key.equals("")) {
                        String childType = sourceElement.getAttribute("type");
                        int childWorkSpaceKey = Integer.parseInt(workSpaceKey);

                        Object paramObj = (Object) getParamValueForAttribute(key, parameterSets);
                        // The cast requires the switch parameter to be a Boolean.
                        if (paramObj != null && (Boolean) paramObj == true) {
                            wfInputPropertyFile.setProperty(childWorkSpaceKey + "", childType + "\u00f4\u00f4\u00a1h\u00ab"
                                    + paramObj.toString());

                            NodeList childNodeList = sourceElement.getElementsByTagName("key");
                            for (int j = 0; j < childNodeList.getLength(); j++) {
                                Element childElementCausedBy = (Element) childNodeList.item(j);

                                String nodeValue = (String) childNodeList.item(j).getTextContent();
                                String inChildWorkSpaceKey = childElementCausedBy.getAttribute("workSpaceKey");
                                String childType1 = childElementCausedBy.getAttribute("type");
                                int childWorkSpaceKey1 = Integer.parseInt(inChildWorkSpaceKey);

                                Object paramValObj = (Object) getParamValueForAttribute(nodeValue, parameterSets);

                                if (paramValObj == null) {
                                    // DOM getAttribute returns an empty string for an absent
                                    // attribute, so a missing default gives an empty value here.
                                    String defaultValue = childElementCausedBy.getAttribute("default");
                                    if (defaultValue == null) {

                                        wfInputPropertyFile.setProperty(childWorkSpaceKey1 + "", childType1 + "\u00f4\u00f4\u00a1h\u00ab"
                                                + "");
                                    } else {
                                        wfInputPropertyFile.setProperty(childWorkSpaceKey1 + "", childType1 + "\u00f4\u00f4\u00a1h\u00ab"
                                                + defaultValue);
                                    }
                                } else {

                                    String childValue = "";
                                    if (paramValObj instanceof String) {
                                        childValue = (String) paramValObj;
                                    } else if (paramValObj instanceof String[]) {
                                        childValue = CGHUtil
                                                .convertStringArrayToString((String[]) (String[]) paramValObj);
                                    } else if (paramValObj instanceof MicroArray[]) {
                                        // Array values are written as their ids joined by "|":
                                        // arrays a1 and a2 give "a1|a2".
                                        int k = 0;
                                        MicroArray[] microArrays = (MicroArray[]) (MicroArray[]) paramValObj;
                                        for (MicroArray microArray : microArrays) {
                                            childValue += microArray.getId();
                                            if (k != microArrays.length - 1) {
                                                childValue += "|";
                                            }
                                            k++;
                                        }
                                    } else if (paramValObj != null) {
                                        childValue = paramValObj.toString();
                                    }
                                    wfInputPropertyFile.setProperty(childWorkSpaceKey1 + "", childType1 + "\u00f4\u00f4\u00a1h\u00ab"
                                            + childValue);

                                }
                            }
                        } else {
                            wfInputPropertyFile.setProperty(childWorkSpaceKey + "",
                                    childType + "\u00f4\u00f4\u00a1h\u00ab" + Boolean.FALSE.toString());
                        }
                    }
                }
            } catch (Exception ex) {
                objLogger.error(new CGHException(1000, ex).toString());
                ex.printStackTrace();
            }
        }

    }

    /**
     * Handles only the context element whose name equals the current application context. Every
     * key element under it writes its parameter value or default; getElementsByTagName also
     * returns keys nested in REPORT elements. Then each REPORT element writes its parameter value,
     * or its default, or "false" when the default is blank, and a present REPORT value also writes
     * its nested keys. Any exception ends the pass.
     */
    private void readReport(Document doc, Properties wfInputPropertyFile, ParameterSet[] parameterSets) {
        NodeList allSoruceNodeList = doc.getElementsByTagName("context");
        if (allSoruceNodeList != null && allSoruceNodeList.getLength() > 0) {
            try {

                int noofInputSourceNodes = allSoruceNodeList.getLength();

                for (int i = 0; i < noofInputSourceNodes; i++) {
                    Node sourceNode = allSoruceNodeList.item(i);

                    String applicationContextName = CGHUtil.getCurrentApplicationContextName();
                    Element sourceElement = (Element) sourceNode;
                    if (applicationContextName.equals(sourceElement.getAttribute("name"))) {
                        NodeList allInputNodeList = sourceElement.getElementsByTagName("key");
                        for (int j = 0; j < allInputNodeList.getLength(); j++) {
                            Element inputElement = (Element) allInputNodeList.item(j);

                            String workSpaceKey = inputElement.getAttribute("workSpaceKey");
                            String key = (String) inputElement.getTextContent();
                            String childType = inputElement.getAttribute("type");
                            int workSpaceKeyID = Integer.parseInt(workSpaceKey);
                            Object paramObj = (Object) getParamValueForAttribute(key, parameterSets);
                            if (paramObj == null) {
                                String defaultValue = inputElement.getAttribute("default");
                                if (defaultValue == null) {
                                    wfInputPropertyFile.setProperty(workSpaceKeyID + "", childType + "\u00f4\u00f4\u00a1h\u00ab" + "");
                                } else {
                                    wfInputPropertyFile.setProperty(workSpaceKeyID + "", childType + "\u00f4\u00f4\u00a1h\u00ab"
                                            + defaultValue);
                                }
                            } else {
                                String nodeValue = "";
                                if (paramObj instanceof String) {
                                    nodeValue = (String) paramObj;
                                } else if (paramObj instanceof String[]) {
                                    nodeValue = CGHUtil.convertStringArrayToString((String[]) (String[]) paramObj);
                                } else if (paramObj != null) {
                                    nodeValue = paramObj.toString();
                                }
                                wfInputPropertyFile.setProperty(workSpaceKeyID + "", childType + "\u00f4\u00f4\u00a1h\u00ab" + nodeValue);
                            }
                        }

                        NodeList outJavaNodeList = sourceElement.getElementsByTagName("REPORT");
                        for (int j = 0; j < outJavaNodeList.getLength(); j++) {
                            Element outJavaElement = (Element) outJavaNodeList.item(j);
                            String workSpaceKey = outJavaElement.getAttribute("workSpaceKey");
                            String key = outJavaElement.getAttribute("key");
                            String childType = outJavaElement.getAttribute("type");
                            int workSpaceKeyID = Integer.parseInt(workSpaceKey);
                            Object paramObj = (Object) getParamValueForAttribute(key, parameterSets);
                            if (paramObj == null) {
                                String defaultValue = outJavaElement.getAttribute("default");
                                if (defaultValue == null || defaultValue.trim().equals("")) {
                                    wfInputPropertyFile.setProperty(workSpaceKeyID + "", childType + "\u00f4\u00f4\u00a1h\u00ab"
                                            + Boolean.FALSE.toString());
                                } else {
                                    wfInputPropertyFile.setProperty(workSpaceKeyID + "", childType + "\u00f4\u00f4\u00a1h\u00ab"
                                            + defaultValue);
                                }
                            } else {
                                wfInputPropertyFile.setProperty(workSpaceKeyID + "", childType + "\u00f4\u00f4\u00a1h\u00ab"
                                        + paramObj.toString());

                                NodeList allInputNodeList1 = outJavaElement.getElementsByTagName("key");
                                for (int k = 0; k < allInputNodeList1.getLength(); k++) {
                                    Element inputElement1 = (Element) allInputNodeList1.item(k);

                                    String inChildWorkSpaceKey = inputElement1.getAttribute("workSpaceKey");
                                    String nodeValue = (String) inputElement1.getTextContent();
                                    String childType1 = inputElement1.getAttribute("type");
                                    int childWorkSpaceKey1 = Integer.parseInt(inChildWorkSpaceKey);

                                    Object paramValObj = (Object) getParamValueForAttribute(nodeValue, parameterSets);

                                    if (paramValObj == null) {
                                        String defaultValue = inputElement1.getAttribute("default");
                                        if (defaultValue == null) {

                                            wfInputPropertyFile.setProperty(childWorkSpaceKey1 + "", childType1 + "\u00f4\u00f4\u00a1h\u00ab"
                                                    + "");
                                        } else {
                                            wfInputPropertyFile.setProperty(childWorkSpaceKey1 + "", childType1 + "\u00f4\u00f4\u00a1h\u00ab"
                                                    + defaultValue);
                                        }
                                    } else {

                                        String childValue = "";
                                        if (paramValObj != null) {
                                            if (paramValObj instanceof String) {
                                                childValue = (String) paramValObj;
                                            } else if (paramValObj instanceof String[]) {
                                                childValue = CGHUtil.convertStringArrayToString((String[]) (String[]) paramValObj);
                                            } else if (paramValObj != null) {
                                                childValue = paramValObj.toString();
                                            }
                                        }
                                        wfInputPropertyFile.setProperty(childWorkSpaceKey1 + "", childType1 + "\u00f4\u00f4\u00a1h\u00ab"
                                                + childValue);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                objLogger.error(new CGHException(1000, ex).toString());
                ex.printStackTrace();
            }
        }

    }

    /**
     * For each SOURCE_INPUT whose key parameter is Boolean true, every TARGET_INPUT child
     * overwrites its workSpaceKey property with its value attribute. These fixed values therefore
     * replace anything readInput or readReport wrote. Since getAttribute does not return null, an
     * absent value attribute writes an empty value.
     */
    private void readDefaultSetting(Document doc, Properties wfInputPropertyFile, ParameterSet[] parameterSets) {
        NodeList allSoruceNodeList = doc.getElementsByTagName("SOURCE_INPUT");
        if (allSoruceNodeList != null && allSoruceNodeList.getLength() > 0) {
            int noofInputSourceNodes = allSoruceNodeList.getLength();
            try {
                for (int i = 0; i < noofInputSourceNodes; i++) {

                    Element sourceElement = (Element) allSoruceNodeList.item(i);
                    String workSpaceKey = sourceElement.getAttribute("workSpaceKey");
                    String key = sourceElement.getAttribute("key");

                    if (key != null && !key.equals("")) {
                        // fails on a non-numeric workSpaceKey
                        Integer.parseInt(workSpaceKey);

                        Object paramObj = (Object) getParamValueForAttribute(key, parameterSets);
                        if (paramObj != null && (Boolean) paramObj == true) {

                            NodeList childNodeList = sourceElement.getElementsByTagName("TARGET_INPUT");
                            for (int j = 0; j < childNodeList.getLength(); j++) {
                                Element childElementCausedBy = (Element) childNodeList.item(j);

                                String inChildWorkSpaceKey = childElementCausedBy.getAttribute("workSpaceKey");
                                String childType1 = childElementCausedBy.getAttribute("type");
                                int childWorkSpaceKey1 = Integer.parseInt(inChildWorkSpaceKey);

                                String defaultValue = childElementCausedBy.getAttribute("value");
                                if (defaultValue != null) {
                                    String key1 = childWorkSpaceKey1 + "";
                                    if (wfInputPropertyFile.containsKey(key1))
                                        wfInputPropertyFile.remove(key1);
                                    wfInputPropertyFile.setProperty(key1, childType1 + "\u00f4\u00f4\u00a1h\u00ab" + defaultValue);
                                }
                            }
                        }

                    }

                }

            } catch (Exception ex) {
                objLogger.error(new CGHException(1000, ex).toString());
                ex.printStackTrace();
            }

        }

    }

}
