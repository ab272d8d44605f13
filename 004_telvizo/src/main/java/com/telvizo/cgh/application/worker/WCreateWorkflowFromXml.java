/*
 * Builds a new workflow and its two parameter sets from the values that a workflow XML parse left
 * in a map, checking each imported step against default workflow entities. A caller first passes
 * the map to setWfStepsList, then calls createWorkflowEntity, then reads the result through
 * getNewWorkflow, getPset and getStatusMap. createWorkflowEntity copies the default workflow and
 * parameter sets for the declared type, picks free workflow and experiment names, and seeds the
 * experiment parameters. createParamSetWorkflow then applies inputs, imported data, UDF files,
 * reports, algos, algo groups, filters and derived keys in that order. A helper that fails leaves
 * its text in errorMessage, the failure is recorded in statusMap under the XML workflow name, and
 * each later stage stops once that map is non-empty.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.CNVRResult;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.Filters;
import com.telvizo.cgh.dal.entity.ParameterSet;
import com.telvizo.cgh.dal.entity.Workflow;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.dna.workflow.IWFParamValValidatorForImportExport;
import com.telvizo.dna.workflow.ValidateWorkflowKeys;
import com.telvizo.dna.workflow.entity.Algo;
import com.telvizo.dna.workflow.entity.AlgoGroup;
import com.telvizo.dna.workflow.entity.AlgoParameter;
import com.telvizo.dna.workflow.entity.DefaultRunWorkflowEntity;
import com.telvizo.dna.workflow.entity.DefaultWorkflowEntity;
import com.telvizo.dna.workflow.entity.Input;
import com.telvizo.dna.workflow.entity.Report;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This class is a worker class, which validates and creates a Workflow and the
 * related ParameterSets based on the returned values from parsing a XML
 */

public class WCreateWorkflowFromXml
{

    private static Logger objLogger = Logger
            .getLogger(WCreateWorkflowFromXml.class.getName());

    /**
     * Text of the most recent failure. Helpers set it before returning false, and the caller then
     * copies it into statusMap through setInvalidWorkflow.
     */
    private String errorMessage;

    /**
     * Workflow name exactly as read from the XML, kept before any "$n" renaming. It is the key of
     * every statusMap entry, so errors are reported under the name the user imported rather than
     * the renamed one.
     */
    private String xmlWFName;

    /**
     * Parsed XML content, read by fixed keys: WF_ATTRIBUTEMAP, INPUT_LIST, "Select Imported Data",
     * "Import UDF Files", REPORTLIST, ALGOLIST, ALGOGROUPLIST and FILTERIDLIST. With the default
     * empty map, createWorkflowEntity finds no attribute map and returns false.
     */
    private HashMap<String, Object> wfStepsList = new HashMap<String, Object>();

    /**
     * Failure record. It maps the XML workflow name to an error message, and any entry at all
     * means the import failed. Every stage of createParamSetWorkflow tests its size before going
     * on.
     */
    private HashMap<String, Object> statusMap = new HashMap<String, Object>();

    /**
     * Workflow built by createWorkflowEntity. It is reset to null when statusMap holds an entry
     * after the build.
     */
    Workflow newWorkflow;

    /**
     * Parameter sets copied from the defaults for the workflow type. Index 0 receives the on/off
     * selection flags and index 1 receives parameter values, file paths and IDs.
     */
    ParameterSet[] pset;

    /**
     * Returns null before createWorkflowEntity has run and after a failed run.
     */
    public Workflow getNewWorkflow()
    {
        return newWorkflow;
    }

    /**
     * Unlike newWorkflow, this is not cleared on failure, so it may hold a partly filled copy.
     */
    public ParameterSet[] getPset()
    {
        return pset;
    }

    /**
     * An empty map after createWorkflowEntity means the import succeeded. Otherwise the single
     * entry is keyed by the XML workflow name and holds the error text.
     */
    public HashMap<String, Object> getStatusMap()
    {
        return statusMap;
    }

    /**
     * Must be called before createWorkflowEntity. A null map makes createWorkflowEntity return
     * false without building anything.
     */
    public void setWfStepsList(HashMap<String, Object> wfStepsList)
    {
        this.wfStepsList = wfStepsList;
    }

    /**
     * Returns true only when WF_ATTRIBUTEMAP is present and statusMap is still empty after all
     * stages have run. statusMap is not cleared here, so an entry left by an earlier call also
     * makes this return false.
     */
    public boolean createWorkflowEntity()
    {
        WorkSpace workSpace = WorkSpace.getInstance();
        if (wfStepsList != null)
        {
            HashMap<String, String> workflowAttributes = (HashMap<String, String>) wfStepsList
                    .get("WF_ATTRIBUTEMAP");
            if (workflowAttributes != null)
            {
                String wfname = workflowAttributes.get("name");
                String wfType = workflowAttributes.get("type");
                String expName = workflowAttributes.get("expName");

                // The lookup uses the XML name, so renaming happens only when the workspace
                // already holds a workflow with exactly that name.
                Workflow wfsExists = workSpace.getWorkflows()
                        .getWorkflowByName(wfname);

                xmlWFName = wfname;
                if (wfsExists != null)
                {
                    // The first candidate is name$1. If that is also taken, the suffix is appended
                    // to the candidate itself: "Run" gives "Run$1", then "Run$1$2", then
                    // "Run$1$2$3".
                    wfname = getNewWorkflowName(wfname, 1, false);
                }
                // The workflow and its parameter sets are copies of the defaults for wfType. The
                // imported XML only changes values on these copies.
                newWorkflow = CGHUtil.getCopyofDefaultWorkflow(wfType);

                pset = CGHUtil.getCopyDefaultParameterSets(wfType);
                newWorkflow.setName(wfname);
                newWorkflow.setType(wfType);
                // Runs after the name and type are set and before any parameter is changed, so the
                // stages below fill parameter sets that are already attached to the workflow.
                CGHUtil.setNewParamSetIDsAndSetParamSetToWF(newWorkflow, pset);

                if (workSpace.getExperiments().getExperimentByName(expName) != null)
                { // experiment with same name exists
                    // Experiment names are made unique the same way as workflow names. "Exp" taken
                    // gives "Exp$1", and if that is taken too it gives "Exp$1$2".
                    expName = getNewWFExpName(expName, 1, false);
                }

                // Parameters related to Experiment Report.
                pset[0].setParamValue("OUTPUT_EXPERIMENT_FLAG", "true");
                // The fixed IDs 990, 991, 992 and 99 are the parameter IDs given to these
                // experiment keys in the value set.
                pset[1].addParam(
                        990,
                        "NEW_EXPERIMENT_NAME",
                        "NEW_EXPERIMENT_NAME",
                        "String",
                        expName);
                // One ID is stored under both CREATE_AND_EDIT_EXPERIMENT_ID and
                // WF_EXPERIMENT_RESULT_ID, so the created experiment and its result share the same
                // identifier.
                String expId = CGHUtil.getUniqueId(expName);
                pset[1].addParam(
                        991,
                        "CREATE_AND_EDIT_EXPERIMENT_ID",
                        "CREATE_AND_EDIT_EXPERIMENT_ID",
                        "String",
                        expId);
                pset[1].addParam(
                        992,
                        "WF_EXPERIMENT_RESULT_ID",
                        "WF_EXPERIMENT_RESULT_ID",
                        "String",
                        expId);
                pset[1].addParam(
                        99,
                        "NEW_EXPERIMENT_DESC",
                        "NEW_EXPERIMENT_DESC",
                        "String",
                        "Imported Workflow Experiment");

                // Failures inside this call do not return a value. They appear only as an entry in
                // statusMap, which is checked right after.
                createParamSetWorkflow(pset, newWorkflow, wfType);
                if (statusMap != null && statusMap.size() > 0)
                {
                    // The workflow is dropped on failure, but pset keeps whatever values the
                    // stages had written before they stopped.
                    newWorkflow = null;
                    return false;
                }

                return true;
            }
        }

        return false;
    }

    /**
     * Unless search is true, the method recurses until the workspace has no workflow with the
     * candidate name. With search true it returns wfname$ind without any lookup.
     */
    private String getNewWorkflowName(String wfname, int ind, boolean search)
    {
        WorkSpace workSpace = WorkSpace.getInstance();
        String newname = wfname + "$" + ind;
        Workflow wf = null;
        if (!search)
        {
            wf = workSpace.getWorkflows().getWorkflowByName(newname);
            if (wf != null)
            {
                newname = getNewWorkflowName(newname, ind + 1, search);
            }

        }
        return newname;
    }

    /**
     * Same naming scheme as getNewWorkflowName, checked against experiment names instead of
     * workflow names.
     */
    private String getNewWFExpName(String expname, int ind, boolean search)
    {
        WorkSpace workSpace = WorkSpace.getInstance();
        String newname = expname + "$" + ind;
        if (!search)
        {
            if (workSpace.getExperiments().getExperimentByName(newname) != null)
            {
                newname = getNewWFExpName(newname, ind + 1, search);
            }
        }
        return newname;
    }

    /**
     * Applies each imported section to the parameter sets in a fixed order: inputs, imported data,
     * UDF files, reports, algos, algo groups, filters, then derived keys. After each stage a
     * non-empty statusMap ends the method, so later stages never see a failed state.
     */
    private void createParamSetWorkflow(ParameterSet[] ParamsetArr,
            Workflow workflow, String wftype)
    {
        List<Input> inputList = (List<Input>) wfStepsList
                .get("INPUT_LIST");
        // The imported-data and UDF sections are optional. Null or empty maps skip their stage.
        HashMap<String, ArrayList<String>> dataFileHM = null;
        Object importedDataFiles = wfStepsList.get("Select Imported Data");

        if (importedDataFiles != null)
        {
            dataFileHM = (HashMap<String, ArrayList<String>>) importedDataFiles;
        }

        HashMap<String, ArrayList<String>> udfFileHM = null;
        Object udfFiles = wfStepsList.get("Import UDF Files");
        if (udfFiles != null)
        {
            udfFileHM = (HashMap<String, ArrayList<String>>) udfFiles;
        }

        ArrayList<Report> listReports = (ArrayList<Report>) wfStepsList
                .get("REPORTLIST");
        ArrayList<Algo> listAlgoparams = (ArrayList<Algo>) wfStepsList
                .get("ALGOLIST");
        ArrayList<AlgoGroup> listAlgoGroup = (ArrayList<AlgoGroup>) wfStepsList
                .get("ALGOGROUPLIST");
        Filters filters = (Filters) wfStepsList.get("FILTERIDLIST");

        DefaultWorkflowEntity defaultWfEnty = null;
        // Inputs and reports are matched against this run entity for every workflow type. Algos,
        // groups and filters use the type-specific entity chosen further down.
        DefaultRunWorkflowEntity defaultRunwfEnty = DefaultRunWorkflowEntity
                .getInstance("FE");

        // to make sure atleast 1 Input was selected in the WF XML file
        boolean validInput = false;

        // Do the Input selection first.
        // ------------------------------------------
        if (inputList != null && inputList.size() > 0)
        {
            // validInput becomes true as soon as the XML list is non-empty, even if none of its
            // entries match a default input.
            setInputToworkflow(inputList, defaultRunwfEnty, ParamsetArr);
            validInput = true;
        }
        if (statusMap != null && statusMap.size() > 0)
        {
            return;
        }
        if (dataFileHM != null && dataFileHM.size() > 0)
        {
            // A non-null return is an error message from CGHUtil. It is recorded, and the check
            // just below stops the method.
            String errorInfo = CGHUtil.setInputMicroarrays((HashMap) dataFileHM,
                    ParamsetArr);
            if (errorInfo != null)
            {
                errorMessage = errorInfo;
                setInvalidWorkflow(xmlWFName, errorMessage);
            }
            // Set even when errorInfo was recorded. The statusMap check below ends the method
            // before validInput is read.
            validInput = true;
        }
        if (statusMap != null && statusMap.size() > 0)
        {
            return;
        }

        if (udfFileHM != null && udfFileHM.size() > 0)
        {
            String errorInfo = CGHUtil.setUDFImport((HashMap) udfFileHM, ParamsetArr);
            if (errorInfo != null)
            {
                errorMessage = errorInfo;
                setInvalidWorkflow(xmlWFName, errorMessage);
            }
            validInput = true;
        }
        if (statusMap != null && statusMap.size() > 0)
        {
            return;
        }
        // At least one of the three input sources must be non-empty. For example, an XML with no
        // INPUT_LIST and no data or UDF maps fails here with "Input not selected".
        if (!validInput)
        {
            // No valid Input was provided in the WF XML file
            statusMap.put(xmlWFName, "Input not selected");
            return;
        }
        // --------------------------------------------

        // Set the selected Report Parameters.
        if (listReports != null)
        {
            // The type is passed as null, so report parameters without an overwrite key are
            // checked with ValidateWorkflowKeys.validateKey rather than the CGH or CHIP
            // validators.
            setReportsToworkflow(listReports, defaultRunwfEnty, ParamsetArr,
                    null);
        }
        if (statusMap != null && statusMap.size() > 0)
        {
            return;
        }

        // Any type other than CGH or CHIP leaves defaultWfEnty null. The algo, algo group and
        // filter stages are then skipped.
        if (wftype.equalsIgnoreCase("CGH"))
        {
            defaultWfEnty = DefaultWorkflowEntity.getInstance("CGH");
        }
        else if (wftype.equalsIgnoreCase("CHIP"))
        {
            defaultWfEnty = DefaultWorkflowEntity.getInstance("CHIP");
        }

        if (statusMap != null && statusMap.size() > 0)
        {
            return;
        }
        // Now set the selected Algo Parameters.
        if (listAlgoparams != null && defaultWfEnty != null)
        {

            setAlgoparamToWorkflow(listAlgoparams, defaultWfEnty, ParamsetArr,
                    wftype);
        }
        if (statusMap != null && statusMap.size() > 0)
        {
            return;
        }
        // Set the selected Algo Group parameters
        if (listAlgoGroup != null && defaultWfEnty != null)
        {
            setAlgoGroupToWorkflow(listAlgoGroup, defaultWfEnty, ParamsetArr,
                    wftype);
        }
        if (statusMap != null && statusMap.size() > 0)
        {
            return;
        }

        // Set the filters, if they are present in the WF XML file.
        if (filters != null && defaultWfEnty != null)
        {
            setFilterToWorkflow(filters, defaultWfEnty, ParamsetArr);
        }
        if (statusMap != null && statusMap.size() > 0)
        {
            return;
        }
        // Set the remaining parameters based on the parameter selected in XML.
        if (!setRemainingKeys(workflow, ParamsetArr))
        {
            setInvalidWorkflow(xmlWFName, errorMessage);
            return;
        }
    }

    /**
     * For CGH workflows, copies the values of whichever aberration method is selected into the
     * generic keys in psetArr[1], and adds the CNVR settings when the CNVR report is on. Any other
     * type returns true without changes.
     */
    private boolean setRemainingKeys(Workflow workflow, ParameterSet[] psetArr)
    {
        String workflowType = workflow.getType();
        ParameterSet wfPset = psetArr[1];

        if (workflowType.equalsIgnoreCase("CGH"))
        {

            // Set the Aberration Parameters and the rest of the CNVR Params.
            boolean zscoreSelected =

            Boolean.parseBoolean(psetArr[0].getParamValueByKey("ZSCORE_FLAG")
                    .toString());

            // The ZSCORE, ADM1, ADM2, CBS and HMM flags are dereferenced without a null check, so
            // psetArr[0] is expected to contain each of them for CGH workflows.
            if (zscoreSelected)
            {
                Object zscoreThreshold = wfPset
                        .getParamValueByKey("ZSCORE_ABERRATION_THRESHOLD");
                Object zscoreMovWindowSize = wfPset
                        .getParamValueByKey("ZSCORE_MOV_AVG_WINDOWSIZE");

                // The z-score threshold and window size are copied under the generic keys
                // ABERRATION_THRESHOLD (ID 2) and MOV_AVG_WINDOWSIZE (ID 66).
                wfPset.addParam(2, "ABERRATION_THRESHOLD",
                        "ABERRATION_THRESHOLD", "double",
                        zscoreThreshold.toString());

                wfPset.addParam(66, "MOV_AVG_WINDOWSIZE",
                        "MOV_AVG_WINDOWSIZE", "String",
                        zscoreMovWindowSize.toString());

            }
            else
            {
                // These hold the values of whichever ADM variant is selected. ADM1 takes priority,
                // so ADM2 values are used only when ADM1_FLAG is false.
                Object aberrThreshold = null;
                Object aberrFlag = null;
                Object nestingCheckFlag = null;
                Object nestingCredit = null;

                boolean selected = false;
                selected = Boolean.parseBoolean(psetArr[0].getParamValueByKey(
                        "ADM1_FLAG").toString());
                if (selected)
                {
                    aberrThreshold = wfPset
                            .getParamValueByKey("ADM1_ABERRATION_THRESHOLD");
                    aberrFlag = wfPset
                            .getParamValueByKey("ADM1_FUZZY_ZERO_FLAG");
                    nestingCheckFlag = wfPset
                            .getParamValueByKey("ADM1_NESTING_CHECK_FLAG");
                    nestingCredit = wfPset
                            .getParamValueByKey("ADM1_NESTING_CREDIT");
                }
                else
                {
                    selected = Boolean.parseBoolean(psetArr[0]
                            .getParamValueByKey("ADM2_FLAG").toString());
                    if (selected)
                    {
                        aberrThreshold = wfPset
                                .getParamValueByKey("ADM2_ABERRATION_THRESHOLD");
                        aberrFlag = wfPset
                                .getParamValueByKey("ADM2_FUZZY_ZERO_FLAG");
                        nestingCheckFlag = wfPset
                                .getParamValueByKey("ADM2_NESTING_CHECK_FLAG");

                        nestingCredit = wfPset
                                .getParamValueByKey("ADM2_NESTING_CREDIT");
                    }
                }

                // Aberration
                boolean cbsSelected = Boolean.parseBoolean(psetArr[0]
                        .getParamValueByKey("CBS_FLAG").toString());

                boolean hmmSelected = Boolean.parseBoolean(psetArr[0]
                        .getParamValueByKey("HMM_FLAG").toString());

                // After the ADM branches, selected reflects ADM1 or ADM2. For example, ADM1 false,
                // ADM2 false and CBS true passes this check but adds no threshold keys; HMM false
                // with all others false fails.
                if (!selected && !cbsSelected && !hmmSelected)
                {
                    // Aberration algo is not selected
                    errorMessage = "Aberration not selected.";
                    return false;
                }
                else
                {
                    if (selected)
                    {
                        // The chosen ADM values are copied under the generic keys
                        // ABERRATION_THRESHOLD, FUZZY_ZERO_FLAG, NESTING_CREDIT and
                        // USER_PRE_NESTING_FLAG, each with its fixed parameter ID.
                        wfPset.addParam(2, "ABERRATION_THRESHOLD",
                                "ABERRATION_THRESHOLD", "double",
                                aberrThreshold.toString());
                        wfPset.addParam(669999, "FUZZY_ZERO_FLAG",
                                "FUZZY_ZERO_FLAG", "boolean",
                                aberrFlag.toString());

                        wfPset.addParam(661, "NESTING_CREDIT", "NESTING_CREDIT",
                                "int", nestingCredit.toString().toString());

                        wfPset.addParam(112, "USER_PRE_NESTING_FLAG",
                                "USER_PRE_NESTING_FLAG", "boolean", ""
                                        + nestingCheckFlag.toString());
                    }

                    // HMM values are re-added under their own keys and the IDs 101 and 102. This
                    // is independent of the ADM choice, so ADM and HMM can both contribute.
                    if (hmmSelected)
                    {
                        Object hmmSates = wfPset
                                .getParamValueByKey("HMM_NO_OF_STATES");
                        Object hmmFDRQ = wfPset.getParamValueByKey("HMM_FDRQ");
                        wfPset.addParam(101, "HMM_NO_OF_STATES",
                                "HMM_NO_OF_STATES", "int", hmmSates.toString());

                        wfPset.addParam(102, "HMM_FDRQ", "HMM_FDRQ", "float",
                                hmmFDRQ.toString());
                    }

                }

            }

            // Check if CNVR needs to be executed.
            Object cnvrSelectedobj = psetArr[0]
                    .getParamValueByKey("CNVR_REPORT_FLAG");
            // Unlike the other flags, CNVR_REPORT_FLAG is null-checked, so a parameter set without
            // it simply skips the CNVR keys.
            if (cnvrSelectedobj != null)
            {
                boolean cnvrSelected = Boolean.parseBoolean(cnvrSelectedobj
                        .toString());
                if (cnvrSelected)
                {
                    // Set the algorithm
                    wfPset.addParam(27, "CNVR_ALGO", "CNVR_ALGO", "String",
                            CGHUtil.getProperty("CNVRAlgo"));

                    // set the cnvr result id
                    wfPset.addParam(993, "WF_CNVR_RESULT_ID",
                            "WF_CNVR_RESULT_ID", "String",
                            new CNVRResult(1).getId());
                }
            }

        }

        return true;
    }

    /**
     * Uses put, so a second failure for the same name replaces the earlier message. The stages
     * stop after their first failure, so one message is kept.
     */
    private void setInvalidWorkflow(String wfname, String errorMessage)
    {
        statusMap.put(wfname, errorMessage);
    }

    /**
     * Reports named in the XML but unknown to the run entity are skipped without error. The first
     * report whose parameters fail validation is recorded and ends the loop.
     */
    private void setReportsToworkflow(ArrayList<Report> listReports,
            DefaultRunWorkflowEntity defaultRunwfEnty, ParameterSet[] psetArr,
            String wftype)
    {
        int len = listReports.size();
        for (int reportCnt = 0; reportCnt < len; reportCnt++)
        {
            Report repObj = listReports.get(reportCnt);
            if (repObj != null)
            {
                String reportName = repObj.getName();
                Report reportEntity = defaultRunwfEnty
                        .getReportByName(reportName);
                if (reportEntity != null)
                {
                    boolean ok = setWorkflowParamValues(repObj, reportEntity,
                            psetArr, wftype);
                    if (!ok)
                    {
                        setInvalidWorkflow(xmlWFName, errorMessage);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Each XML input that matches a default input has its selection flag and file lists written to
     * the parameter sets. For input type 1 the files are also registered through
     * CGHUtil.setWFInput, and the first invalid file set ends the loop.
     */
    private void setInputToworkflow(List<Input> inputList,
            DefaultRunWorkflowEntity defaultRunwfEnty, ParameterSet[] psetArr)
    {
        for (Input inputObject : inputList)
        {
            if (inputObject != null)
            {
                String inputName = inputObject.getName();
                Input inputEntity = defaultRunwfEnty.getInputByName(inputName);
                if (inputEntity != null)
                {
                    boolean ok = setWorkflowParamValues(inputObject,
                            inputEntity, psetArr);
                    if (!ok)
                    {

                        setInvalidWorkflow(xmlWFName, errorMessage);
                        return;
                    }
                    else
                    {
                        if (inputObject.getInputType() == 1)
                        {
                            /*
                             * set the Input File in New Paramset recs in file
                             * table
                             */

                            if (inputObject.getFileList() != null
                                    && inputObject.getFileList().size() > 0)
                            {
                                List<File> files = new ArrayList<File>();
                                for (String dataPaths : inputObject
                                        .getFileList())
                                {
                                    files.add(new File(dataPaths));
                                }

                                ArrayList<String> designFilePaths = inputObject
                                        .getDesignFileList();
                                if (designFilePaths != null)
                                {
                                    for (String designPaths : designFilePaths)
                                    {
                                        files.add(new File(designPaths));
                                    }
                                }

                                // setWFInput returns an array whose first element is a Boolean
                                // validity flag and whose second element is the error text used
                                // when that flag is false.
                                Object[] inputObjs = CGHUtil.setWFInput(
                                        files.toArray(new File[]
                                        {
                                        }), psetArr[1]);
                                boolean allValid = (Boolean) inputObjs[0];
                                if (!allValid)
                                {
                                    String retErrMsg = (String) inputObjs[1];
                                    errorMessage = retErrMsg;
                                    setInvalidWorkflow(xmlWFName, errorMessage);
                                    return;
                                }
                            }

                        }
                    }

                }
            }
        }
    }

    /**
     * Registers each imported filter in the workspace under a free name and a new ID. When the
     * default entity knows the filter's type, it also switches on that type's flag in psetArr[0]
     * and stores the filter ID in psetArr[1].
     */
    private void setFilterToWorkflow(Filters filters,
            DefaultWorkflowEntity defaultWfEnty, ParameterSet[] psetArr)
    {
        WorkSpace ws = WorkSpace.getInstance();
        HashMap<Integer, String[]> hmFilterKeys = defaultWfEnty
                .getFilterKeyList();
        ArrayList<Filter> filterList = filters.getFilterList();
        if (filterList != null && filterList.size() > 0)
        {

            int len = filterList.size();
            for (int i = 0; i < len; i++)
            {

                String[] FilterKeyReson;
                Filter f = filterList.get(i);
                String fname = f.getName();
                Filters filterHolder = ws.getFilters();
                Filter fref = filterHolder.getFilterByName(fname);
                int cnt = 0;
                // The counter suffix is appended to the original name, not stacked: if "F" and
                // "F1" exist, the new name is "F2".
                while (fref != null)
                {
                    cnt++;
                    fref = filterHolder.getFilterByName(fname + cnt);
                }
                if (cnt != 0)
                {
                    f.setName(fname + cnt);
                }
                else
                {
                    f.setName(fname);
                }

                String fid = CGHUtil.getUniqueId(f);
                f.setId(fid);
                // The filter is added to the workspace here, before later stages run, so a failure
                // in setRemainingKeys does not remove it.
                filterHolder.addFilter(f, false);
                Integer filtertype = f.getType();
                // The key entry for a type holds the flag key in psetArr[0] at index 0, the ID key
                // in psetArr[1] at index 1, and a numeric parameter ID at index 2, used only when
                // the ID key must be added.
                if (hmFilterKeys.containsKey(filtertype))
                {
                    FilterKeyReson = hmFilterKeys.get(filtertype);
                    String key = FilterKeyReson[0];
                    String filterIDkey = FilterKeyReson[1];

                    if (psetArr[0].isParamPresent(key))
                    {
                        psetArr[0].setParamValue(key, "true");
                    }

                    // Filters of the same type share one ID key, so a later filter of that type
                    // replaces the ID written by an earlier one.
                    if (psetArr[1].isParamPresent(filterIDkey))
                    {
                        psetArr[1].setParamValue(filterIDkey, f.getId());
                    }
                    else
                    {
                        // Integer.valueOf throws NumberFormatException if the stored ID is not a
                        // decimal integer.
                        int paramId = Integer.valueOf(FilterKeyReson[2]);

                        psetArr[1].addParam(paramId,
                                filterIDkey, filterIDkey, "String", f.getId());
                    }
                }
            }
        }
    }

    /**
     * Groups and algos unknown to the default entity are skipped. A group whose multi-select
     * setting differs from the default is also skipped without error. A group marked as a wrong
     * selection, or an algo whose parameters fail validation, is recorded and ends the method.
     */
    private void setAlgoGroupToWorkflow(ArrayList<AlgoGroup> listAlgoGroup,
            DefaultWorkflowEntity defaultWfEnty, ParameterSet[] psetArr,
            String wftype)
    {
        int len = listAlgoGroup.size();
        for (int reportCnt = 0; reportCnt < len; reportCnt++)
        {
            AlgoGroup algoGrp = listAlgoGroup.get(reportCnt);
            if (algoGrp != null)
            {
                String algoGroupname = algoGrp.getName();

                AlgoGroup grpEntity = defaultWfEnty
                        .getAlgoGroupByName(algoGroupname);
                if (grpEntity != null)
                {
                    // For example, if the default group is single-select and the XML marks it
                    // multi-select, none of that group's algos are applied, and no error is
                    // recorded.
                    if (algoGrp.isMultiSelect() != grpEntity.isMultiSelect())
                    {
                        // implies that the Algo Grp is wrongly formatted in xml
                        // file.
                        // Leave that algo grp and move onto the next one.
                        continue;
                    }
                    else if (algoGrp.getSelected() == AlgoGroup.WRONGSELECTION)
                    {
                        // Implies that Many nom-MultiSelect algo's were selected
                        // denoting a wrong xml.
                        errorMessage = "Many " + algoGroupname + " selected";
                        setInvalidWorkflow(xmlWFName, errorMessage);
                        return;
                    }

                    ArrayList<Algo> listselectedAlgo = algoGrp.getAlgoList();
                    if (listselectedAlgo != null)
                    {
                        int len1 = listselectedAlgo.size();
                        for (int algoCnt = 0; algoCnt < len1; algoCnt++)
                        {
                            Algo selectedAlgo = listselectedAlgo.get(algoCnt);
                            if (selectedAlgo != null)
                            {
                                String selectedAlgoName = selectedAlgo.getName();
                                Algo fromEntAlgo = grpEntity
                                        .getAlgoByName(selectedAlgoName);
                                if (fromEntAlgo != null)
                                {
                                    boolean ok = setWorkflowParamValues(
                                            selectedAlgo, fromEntAlgo, psetArr,
                                            wftype);
                                    if (!ok)
                                    {
                                        setInvalidWorkflow(xmlWFName,
                                                errorMessage);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Top-level algos are matched by name against the type's default entity. Unknown names are
     * skipped, and the first validation failure is recorded and ends the loop.
     */
    private void setAlgoparamToWorkflow(ArrayList<Algo> listAlgoparams,
            DefaultWorkflowEntity defaultWfEnty, ParameterSet[] psetArr,
            String workflowType)
    {
        int len = listAlgoparams.size();
        for (int reportCnt = 0; reportCnt < len; reportCnt++)
        {
            Algo algo = listAlgoparams.get(reportCnt);
            if (algo != null)
            {
                String algoname = algo.getName();
                Algo algoEntity = defaultWfEnty.getAlgoByName(algoname);
                if (algoEntity != null)
                {
                    boolean ok = setWorkflowParamValues(algo, algoEntity,
                            psetArr, workflowType);
                    if (!ok)
                    {
                        setInvalidWorkflow(xmlWFName, errorMessage);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Sets the input's selection flag in psetArr[0] when that key exists. Each non-empty data or
     * design file list is joined into one string by CGHUtil.convertArrayListToString and added to
     * psetArr[1] under the default input's key and ID. This always returns true.
     */
    private boolean setWorkflowParamValues(Input srcInput, Input destInput,
            ParameterSet[] psetArr)
    {
        boolean valid = true;

        boolean isSelected = srcInput.isSelected();
        int id;
        String type;

        String key = destInput.getInputKey();
        if (psetArr[0].isParamPresent(key))
        {
            psetArr[0].setParamValue(key, "" + isSelected);
        }

        type = "String";
        String value = "";
        String destFileKey = "";
        ArrayList<String> filelist = srcInput.getFileList();
        if (filelist != null && filelist.size() > 0)
        {

            id = destInput.getFileId();
            destFileKey = destInput.getDataFileKey();
            value = CGHUtil.convertArrayListToString(filelist);

            psetArr[1].addParam(id, destFileKey, destFileKey, type, value);
        }

        ArrayList<String> designFileList = srcInput.getDesignFileList();
        if (designFileList != null && designFileList.size() > 0)
        {
            id = destInput.getDesignId();
            destFileKey = destInput.getDesignFileKey();
            value = CGHUtil.convertArrayListToString(designFileList);
            psetArr[1].addParam(id, destFileKey, destFileKey, type, value);
        }

        return valid;

    }

    /**
     * Sets the selection flag under the default algo's key, then validates parameters only when
     * the algo is selected and both parameter lists are non-empty. An unselected algo's parameters
     * are ignored, even if they are incomplete.
     */
    private boolean setWorkflowParamValues(Algo srcAlgo, Algo destAlgo,
            ParameterSet[] psetArr, String wftyep)
    {
        boolean set = true;

        boolean isSelected = srcAlgo.isSelected();

        String key = destAlgo.getAlgoKey();

        ArrayList<String> kList = destAlgo.getKeyList();

        if (psetArr[0].isParamPresent(key))
        {
            psetArr[0].setParamValue(key, "" + isSelected);
        }

        ArrayList<AlgoParameter> destAlgoParamList = destAlgo.getParamList();
        ArrayList<AlgoParameter> srcAlgoParamList = srcAlgo.getParamList();

        /*
         * Only when the algo is selected , check for the Parameters.
         */
        if (isSelected && srcAlgoParamList != null && destAlgoParamList != null
                && srcAlgoParamList.size() > 0 && destAlgoParamList.size() > 0)
        {
            set = setAlgoParamValuesToWFParamSet(destAlgoParamList, srcAlgo,
                    psetArr[1], wftyep);

        }

        return set;
    }

    /**
     * Same flow as the Algo overload: the selection flag goes to psetArr[0], and parameters are
     * checked only for a selected report that has parameters on both sides.
     */
    private boolean setWorkflowParamValues(Report srcreport, Report destreport,
            ParameterSet[] psetArr, String wftyep)
    {
        boolean set = true;

        boolean isSelected = srcreport.isSelected();

        String key = destreport.getReportKey();

        ArrayList<String> kList = destreport.getKeyList();

        if (psetArr[0].isParamPresent(key))
        {
            psetArr[0].setParamValue(key, "" + isSelected);
        }

        ArrayList<AlgoParameter> destAlgoParamList = destreport.getParamList();
        ArrayList<AlgoParameter> srcAlgoParamList = srcreport.getParamList();

        /*
         * Only when the report is selected , check for the Parameters.
         */
        if (isSelected && srcAlgoParamList != null && destAlgoParamList != null
                && srcAlgoParamList.size() > 0 && destAlgoParamList.size() > 0)
        {
            set = setAlgoParamValuesToWFParamSet(destAlgoParamList, srcreport,
                    psetArr[1], wftyep);

        }

        return set;
    }

    /**
     * Walks the default parameter list, not the XML one, so every default parameter must appear in
     * the XML by name with a non-null value. Extra XML parameters are ignored. Each value is
     * validated raw, converted if a converter class is configured, and then set or added under the
     * default key, ID and type.
     */
    private boolean setAlgoParamValuesToWFParamSet(
            ArrayList<AlgoParameter> destAlgoParamList, Algo srcAlgo,
            ParameterSet parameterSet, String wftype)
    {
        boolean valid = true;

        String psetKey;
        int id;
        String type;

        int len = destAlgoParamList.size();
        for (int index = 0; index < len; index++)
        {
            AlgoParameter appr = destAlgoParamList.get(index);
            psetKey = appr.getParamKey();
            id = appr.getId();
            type = appr.getType();
            AlgoParameter srcParam = srcAlgo.getAlgoParamByName(appr.getName());

            String paramValueValidation = appr.getParamValValidatorClassName();
            if (srcParam != null)
            {

                String paramVal = srcParam.getValue();
                if (paramVal != null)
                {

                    boolean validkeyandval = false;
                    // Callers reach this method only with CGH or CHIP, because defaultWfEnty is
                    // null for other types. Any other value would leave validkeyandval false and
                    // fail with the validator's error string.
                    if (wftype != null && wftype.equalsIgnoreCase("CGH"))
                    {
                        validkeyandval = ValidateWorkflowKeys.validateCGHKey(
                                psetKey, paramVal);
                    }
                    else if (wftype != null && wftype.equalsIgnoreCase("CHIP"))
                    {
                        validkeyandval = ValidateWorkflowKeys.validateCHIPKey(
                                psetKey, paramVal);
                    }
                    if (validkeyandval)
                    {
                        if (paramValueValidation != null)
                        {
                            // Convert the XML value with the configured converter class.
                            Class cl = null;
                            try
                            {
                                // The converter is created through its no-arg constructor. If it
                                // does not implement IWFParamValValidatorForImportExport, or if
                                // reflection throws one of the caught exceptions, the unconverted
                                // XML value is stored.
                                cl = Class.forName(paramValueValidation);
                                Object paramValidator = cl.newInstance();
                                if (paramValidator instanceof IWFParamValValidatorForImportExport)
                                {
                                    paramVal = (String) ((IWFParamValValidatorForImportExport) paramValidator)
                                            .convertXmlValToParamVal(paramVal);

                                }
                            }
                            catch (InstantiationException e)
                            {
                                e.printStackTrace();
                            }
                            catch (IllegalAccessException e)
                            {
                                e.printStackTrace();
                            }
                            catch (ClassNotFoundException e)
                            {
                                e.printStackTrace();
                            }

                        }
                        // The value is stored under the default parameter's key, using its ID and
                        // type when the key has to be added.
                        if (parameterSet.isParamPresent(psetKey))
                        {

                            parameterSet.setParamValue(psetKey, paramVal);
                        }
                        else
                        {
                            parameterSet.addParam(id, psetKey, psetKey, type,
                                    paramVal);
                        }

                    }
                    else
                    {
                        errorMessage = ValidateWorkflowKeys.getErrorString();
                        return false;
                    }

                }
                else
                {
                    errorMessage = appr.getName()
                            + "parameter value should not be null";
                    return false;
                }
            }
            else
            {
                // parameter missing in the XML
                errorMessage = appr.getName() + " parameter not present.";
                return false;
            }

        }

        return valid;
    }

    /**
     * Report variant of the parameter copy. It differs in that a default parameter with an
     * overwrite key has its overwrite flag stored and its value checked as a report path, and it
     * falls back to generic key validation for other or null types.
     */
    private boolean setAlgoParamValuesToWFParamSet(
            ArrayList<AlgoParameter> destAlgoParamList, Report srcReport,
            ParameterSet parameterSet, String wftype)
    {
        boolean valid = true;

        String psetKey;
        int id;
        String type;

        int len = destAlgoParamList.size();
        for (int index = 0; index < len; index++)
        {
            AlgoParameter appr = destAlgoParamList.get(index);
            psetKey = appr.getParamKey();
            id = appr.getId();
            type = appr.getType();
            AlgoParameter srcParam = srcReport.getParamByName(appr.getName());
            String overWriteKey = appr.getOverWriteKey();

            String paramValueValidation = appr.getParamValValidatorClassName();
            if (srcParam != null)
            {

                String paramVal = srcParam.getValue();
                if (paramVal != null)
                {
                    boolean validkeyandval = false;
                    // The overwrite flag is written before validation, so it stays in the
                    // parameter set even when validateReportPath rejects the path.
                    if (overWriteKey != null)
                    {
                        boolean overWrite = srcParam.isOverWrite();
                        int overWriteKeyID = appr.getOverWriteKeyID();

                        if (parameterSet.isParamPresent(overWriteKey))
                        {

                            parameterSet.setParamValue(overWriteKey, "" + overWrite);
                        }
                        else
                        {
                            parameterSet.addParam(overWriteKeyID, overWriteKey,
                                    overWriteKey, "boolean", "" + overWrite);
                        }
                        validkeyandval = ValidateWorkflowKeys.validateReportPath(
                                paramVal, overWrite);
                    }
                    else if (wftype != null)
                    {
                        if (wftype.equalsIgnoreCase("CHIP"))
                        {
                            validkeyandval = ValidateWorkflowKeys
                                    .validateCHIPKey(psetKey, paramVal);
                        }
                        else if (wftype.equalsIgnoreCase("CGH"))
                        {
                            validkeyandval = ValidateWorkflowKeys
                                    .validateCGHKey(psetKey, paramVal);
                        }
                        else
                        {
                            validkeyandval = ValidateWorkflowKeys.validateKey(
                                    psetKey, paramVal);
                        }
                    }
                    else
                    {
                        validkeyandval = ValidateWorkflowKeys.validateKey(
                                psetKey, paramVal);
                    }
                    if (validkeyandval)
                    {
                        if (paramValueValidation != null)
                        {
                            // Convert the XML value with the configured converter class.
                            Class cl = null;
                            // As in the Algo variant, a failed or non-matching converter leaves
                            // paramVal as the raw XML value.
                            try
                            {
                                cl = Class.forName(paramValueValidation);
                                Object paramValidator = cl.newInstance();
                                if (paramValidator instanceof IWFParamValValidatorForImportExport)
                                {
                                    paramVal = (String) ((IWFParamValValidatorForImportExport) paramValidator)
                                            .convertXmlValToParamVal(paramVal);
                                }
                            }
                            catch (InstantiationException e)
                            {
                                e.printStackTrace();
                            }
                            catch (IllegalAccessException e)
                            {
                                e.printStackTrace();
                            }
                            catch (ClassNotFoundException e)
                            {
                                e.printStackTrace();
                            }

                        }
                        if (parameterSet.isParamPresent(psetKey))
                        {

                            parameterSet.setParamValue(psetKey, paramVal);
                        }
                        else
                        {
                            parameterSet.addParam(id, psetKey, psetKey, type,
                                    paramVal);
                        }
                    }
                    else
                    {
                        errorMessage = ValidateWorkflowKeys.getErrorString();
                        return false;

                    }

                }
                else
                {
                    errorMessage = appr.getName()
                            + "parameter value should not be null";
                    return false;
                }
            }
            else
            {
                // parameter missing in the XML
                errorMessage = appr.getName() + " parameter not present.";
                return false;

            }

        }

        return valid;
    }
}
