/*
 * Turns each workflow named in the workspace export list into a map of run-workflow settings and
 * passes the collection on for writing. doJob resolves each name, takes the template entities from
 * the DefaultRunWorkflowEntity for the workflow's type, and fills them from the workflow's two
 * parameter sets through the private helpers. The per-workflow maps are gathered under one
 * "Workflows" entry. That entry is then either turned into a run-workflow XML element stored in
 * the workspace for WExportWorkflows to finish, or persisted directly through PersistenceManager.
 * The export path and name list are read in the constructor, so the workspace must hold them
 * before the worker is created.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.ParameterSet;
import com.telvizo.cgh.dal.entity.Workflow;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.dna.workflow.IWFParamValValidatorForImportExport;
import com.telvizo.dna.workflow.entity.AlgoParameter;
import com.telvizo.dna.workflow.entity.Analysis;
import com.telvizo.dna.workflow.entity.DefaultRunWorkflowEntity;
import com.telvizo.dna.workflow.entity.Extraction;
import com.telvizo.dna.workflow.entity.Input;
import com.telvizo.dna.workflow.entity.Report;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;
import org.jdom2.Element;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WExportRunWorkflows extends Worker {
    
    /**
     * Shared by all instances; the helpers log swallowed exceptions here wrapped as CGHException
     * 1000.
     */
    static Logger logger = Logger.getLogger(WExportRunWorkflows.class.getName());
    /**
     * Workspace singleton used both to read the export inputs and, on the XML route, to publish
     * results for WExportWorkflows.
     */
    private WorkSpace ws = WorkSpace.getInstance();
    private List<String> exportWFNames;
    private String filePath;

    /**
     * Both inputs are captured at construction time, so later changes to those workspace keys are
     * not seen by doJob.
     */
    public WExportRunWorkflows() {
        filePath = (String)ws.get(CGHWorkspaceKeys.WORKFLOW_EXPORT_PATH);
        exportWFNames = (List<String>)ws.get(CGHWorkspaceKeys.WORKFLOWS_TO_EXPORT);
    }
    
    @Override
    public boolean doJob() {
        logger.info("WExportRunWorkflows:doJob() Started");
        
        // A null or empty name list skips all work and still reports success, so nothing is
        // persisted or published.
        if (exportWFNames != null && exportWFNames.size() > 0) {
            HashMap<Object, Object> analysisMethodObjMap = null;
            // Keyed by the resolved Workflow object; each value is the settings map built for it,
            // using fixed string keys such as INPUT_LIST, Analysis, Extraction and REPORTLIST.
            HashMap<Workflow, HashMap<Object, Object>> wfMap = new HashMap<>();
            // Only the size of this list picks the output route at the end of doJob: entries lead
            // to the workspace XML route, none to direct persistence.
            List<Object> analysisMethodObjList = new ArrayList<>();
            
            for (int i = 0; i < exportWFNames.size(); i++) {
                String exportWFName = exportWFNames.get(i);
                // A name with no matching workflow yields null; the loop still stores an empty
                // settings map under a null key, and each further unmatched name overwrites that
                // same entry because HashMap holds one null key.
                Workflow wf = ws.getWorkflows().getWorkflowByName(exportWFName);
                HashMap<Object, Object> runWFMap = new HashMap<>();
                if (wf != null) {
                    // The default entity for the workflow type supplies the templates (keys,
                    // names, input types) that the helpers below fill with stored values.
                    DefaultRunWorkflowEntity df = DefaultRunWorkflowEntity.getInstance(wf.getType());
                    String workflowId = wf.getId();
                    // Indexes 0 and 1 select the workflow's two parameter sets; the helpers in
                    // this class read on/off flags from the first and concrete values from the
                    // second.
                    ParameterSet primaryPS = ws.getWorkflows().getParameterSet(workflowId, 0);
                    ParameterSet secondaryPS = ws.getWorkflows().getParameterSet(workflowId, 1);
                    
                    /* Get the Input list from default Run Workflow and its corresponding value from primaryPS and secondaryPS*/
                    List<Input> inputList = df.getInputList();
                    // Entries follow the template order one for one; a null template entry becomes
                    // a null element in the list rather than being skipped.
                    if (inputList != null && inputList.size() > 0) {
                        List<Input> inputEntityList = new ArrayList<>();
                        for (int j = 0; j < inputList.size(); j++) {
                            inputEntityList.add(getInputFor(inputList.get(j), primaryPS, secondaryPS));
                        }
                        runWFMap.put("INPUT_LIST", inputEntityList);
                    }
                    
                    /* Get the Analysis from default Run Workflow and its corresponding value from primaryPS and secondaryPS*/                                       
                    Analysis analysis = df.getAnalysis();
                    // getAnalysisFor returns null when the default entity has no Analysis, and then
                    // nothing is added.
                    analysis = getAnalysisFor(analysis, primaryPS, secondaryPS);
                    // The Analysis key is left out of the map unless the rebuilt analysis reports
                    // itself selected, whereas Extraction below is stored even when its helper
                    // returns null.
                    if(analysis != null && analysis.isSelected()) {
                        runWFMap.put("Analysis", analysis);
                    }
                    
                    /* Get the Extraction from default Run Workflow and its corresponding value from primaryPS and secondaryPS*/
                    runWFMap.put("Extraction",getExtractionisFor(df.getExtraction(), primaryPS, secondaryPS));
                    
                    /* Get the Filters from default Run Workflow and its corresponding value from primaryPS and secondaryPS*/
                    WPrepareWorkFlowExportStructure.setFilterAttributes((HashMap) runWFMap, df.getFilterKeyList(), primaryPS, secondaryPS, "FILTERIDLIST_RUN_WORKFLOW"); 
                    
                    /* Get the Algorithm from default Run Workflow and its corresponding value from primaryPS and secondaryPS*/
                    WPrepareWorkFlowExportStructure.setAlgoAttribute((HashMap) runWFMap, df.getAlgoList(), primaryPS, secondaryPS); 
                    
                    /* Get the Algorithm Group from default Run Workflow and its corresponding value from primaryPS and secondaryPS*/
                    WPrepareWorkFlowExportStructure.setAlgoGroupAttribute((HashMap) runWFMap, df.getAlgoGroupList(), primaryPS, secondaryPS); 
                    
                    /* Get the Report List from default Run Workflow and its corresponding value from primaryPS and secondaryPS*/
                    String reportType = "cgh";
                    // Only templates whose report type is exactly "cgh" are exported; a non-empty
                    // template list with no cgh reports still stores an empty REPORTLIST.
                    ArrayList<Report> reportList = df.getReportList();
                    /*Get only CGH report lists*/                    
                    if (reportList != null && reportList.size() > 0) {
                        ArrayList<Report> reportEntityList = new ArrayList<>();
                        for (int j = 0; j < reportList.size(); j++) {
                            Report report = reportList.get(j);
                            if (report != null && (report.getReportType().equals(reportType))) {
                                reportEntityList.add(getReportFor(report, primaryPS, secondaryPS));
                            }
                        }
                        runWFMap.put("REPORTLIST", reportEntityList);
                    }
                }
                wfMap.put(wf, runWFMap);
            }
            HashMap<Object, Object> exportableMap = new HashMap<>();
            // The single "Workflows" entry wraps the whole per-workflow map, so both output routes
            // receive one map.
            exportableMap.put("Workflows", wfMap);
            
            // XML route: the list and a run-workflow element built from the map are published so
            // WExportWorkflows can merge analysis-method workflows into that element and write the
            // file.
            if (analysisMethodObjList.size() > 0) {
                ws.set(CGHWorkspaceKeys.ANALYSIS_WORKFLOWS_TO_EXPORT, analysisMethodObjList);
                Element analysisMethodsElm = CGHUtil.createRunWorkflowXml(exportableMap);
                ws.set(CGHWorkspaceKeys.RUN_WORKFLOWS_EXPORT_ELEMENT, analysisMethodsElm);
            } else {
                // Direct route: the export file name travels with the map as a child parameter,
                // and key 30404 carries the export type "FE".
                HashMap<Object, Object> childParameters = new HashMap<>();
                childParameters.put("EXPORT_WORKFLOW_FILENAME", filePath);
                childParameters.put(30404, "FE");
                try {
                    // A CGHException from persistence is logged wrapped in code 1000, its own code
                    // is kept in errorCode, and doJob reports failure.
                    PersistenceManager.getReference().setValue("Configuration", "", "WORKFLOW_EXPORT", exportableMap, childParameters);
                } catch (CGHException e) {
                    logger.error(new CGHException(1000,e));
                    this.errorCode = e.getErrorCode();
                    return false;
                }
            }
        }
        logger.info("WExportRunWorkflows:doJob() ends");
        return true;
    }
    
    /**
     * Builds a fresh Input from a template: name and type are copied, the enabled flag comes from
     * the first set, and type-specific data is taken from the second. A null template returns
     * null.
     */
    private Input getInputFor(Input input, ParameterSet primaryPS, ParameterSet secondaryPS) {
        Input inputEntity = null;
        if (input != null) {
            String inputParamKey = input.getInputKey();
            String paramValue = CGHUtil.getParamValueByKeyStringOfParamSet(primaryPS, inputParamKey);
            boolean enable = false;
            try {
                // Boolean.valueOf(String) is true only for "true" in any letter case; a missing
                // value (null) or text such as "yes" gives false.
                enable = Boolean.valueOf(paramValue);
            } catch (Exception e) {
            }
            String inputName = input.getName();
            inputEntity = new Input(inputName, enable);            
            inputEntity.setInputType(input.getInputType());
            // Type 1 carries data and design file lists; types 3 and 4 carry parameter maps whose
            // values come from the second set; any other type keeps just name, type and flag.
            switch(input.getInputType()) {
                case 1 :
                    String dataFileKey = input.getDataFileKey();
                    // Each file key is optional; when it is absent, neither the key nor a file
                    // list is set on the new input.
                    if (dataFileKey != null) {
                        inputEntity.setDataFileKey(dataFileKey);
                        ArrayList<String> fileList = getFileListrFor(dataFileKey, secondaryPS);
                        inputEntity.setDataFileList(fileList);
                    }
                    String designFileKey = input.getDesignFileKey();
                    if (designFileKey != null) {
                        inputEntity.setDesignFileKey(designFileKey);
                        ArrayList<String> fileList = getFileListrFor(designFileKey, secondaryPS);
                        inputEntity.setDesignFileList(fileList);
                    }
                    break;
                case 3 :
                case 4 :
                    inputEntity.setParamKeyElemMap(input.getParamKeyElemMap());
                    inputEntity.setParamKeyIDMap(input.getParamKeyIDMap());
                    inputEntity.setParamValuesFrom(secondaryPS);
                    break;
            }        
        }
        return inputEntity;
    }
    
    /**
     * Rebuilds an Analysis from a template: enabled from the first set, method name and
     * application type from the second, and run name always null. A null template returns null.
     */
    private Analysis getAnalysisFor(Analysis analysis, ParameterSet primaryPS, ParameterSet secondaryPS) {
        Analysis analysisEntity = null;
        if (analysis != null) {
            String analysisKey = analysis.getAnalysisKey();
            String paramValue = CGHUtil.getParamValueByKeyStringOfParamSet(primaryPS, analysisKey);
            boolean enable = false;
            try {
                enable = Boolean.valueOf(paramValue);
            } catch (Exception e) {
                logger.error(new CGHException(1000, e));
            }
            String analysisMethodKey = analysis.getAnalysisMethodKey();
            paramValue = CGHUtil.getParamValueByKeyStringOfParamSet(secondaryPS, analysisMethodKey);
            String analysisMethodName = paramValue;
            String analysisRunName = null;
            String applicationTypeKey = analysis.getApplicationTypeKey();
            paramValue = CGHUtil.getParamValueByKeyStringOfParamSet(secondaryPS, applicationTypeKey);
            String applicationType = paramValue;
            
            // A disabled analysis exports an empty method name instead of the stored one, while
            // the application type is kept.
            if(!enable)
                analysisMethodName = "";
            
            analysisEntity = new Analysis(enable, analysisMethodName, analysisRunName, applicationType);
        }
        return analysisEntity;
    }
    
    /**
     * Rebuilds an Extraction with an empty name, its enabled flag from the first set and its file
     * name from the second set. A null template returns null.
     */
    private Extraction getExtractionisFor(Extraction extraction, ParameterSet primaryPS, ParameterSet secondaryPS) {
        
        Extraction extractionEntity = null;
        if (extraction != null) {
            String extractionKey = extraction.getExtractionKey();
            String paramValue = CGHUtil.getParamValueByKeyStringOfParamSet(primaryPS, extractionKey);
            boolean enable = false;
            try {
                enable = Boolean.valueOf(paramValue);
            } catch (Exception e) {
                logger.error(new CGHException(1000, e));
            }
            
            String fileKey = extraction.getFileKey();
            paramValue = CGHUtil.getParamValueByKeyStringOfParamSet(secondaryPS, fileKey);
            String fileName = paramValue;
            
            extractionEntity = new Extraction("", enable, fileName);
        }
        return extractionEntity;
    } 
    
    /**
     * Gets the file names by separating the parameter value at the pipes
     * @param key the key required to get the files
     * @param secondaryPS the secondary parameter set
     * @return ArrayList<String> array list of file names
     */
    public  ArrayList<String> getFileListrFor(String key, ParameterSet secondaryPS) {
        // Starting with an empty list means a missing or empty stored value yields no files rather
        // than null; for example, a stored "a.txt|b.txt" becomes two entries.
        ArrayList<String> fileList = new ArrayList<>();
        String paramValue = CGHUtil.getParamValueByKeyStringOfParamSet(secondaryPS, key);
        if (paramValue != null && paramValue.length() > 0) {
            fileList = CGHUtil.convertPipeSeparatorStringToArrayList(paramValue);
        }
        return fileList;
    }
    
    /**
     * Rebuilds a Report: name from the template, enabled from the first set, and each non-null
     * template parameter converted against the second set, then added in template order; null
     * parameters are dropped.
     */
    private Report getReportFor(Report report, ParameterSet primaryPS, ParameterSet secondaryPS) {
        Report reportEntity = null;
        if (report != null) {
            String reportKey = report.getReportKey();
            String paramValue = CGHUtil.getParamValueByKeyStringOfParamSet(primaryPS, reportKey);
            boolean enable = false;
            try {
                enable = Boolean.valueOf(paramValue);
            } catch (Exception e) {
                logger.error(new CGHException(1000, e));
            }
            String reportName = report.getName();
            reportEntity = new Report(reportName, enable);
            ArrayList<AlgoParameter> paramList = report.getParamList();
            if (paramList != null && paramList.size() > 0) {
                ArrayList<AlgoParameter> algoParamList = new ArrayList<>();
                for (int k = 0; k < paramList.size(); k++) {
                    AlgoParameter algoParam = paramList.get(k);
                    if (algoParam != null) {
                        algoParamList.add(getReportParameterFor(algoParam, secondaryPS));
                    }
                }
                for (int l = 0; l < algoParamList.size(); l++) {
                    reportEntity.addParameter(algoParamList.get(l));
                }
            }
            
        }
        return reportEntity;
    }
    
    /**
     * Builds the exported form of one report parameter. The stored value comes from the second set
     * and falls back to the default's text or "". A parameter with an overwrite key carries an
     * affects-result flag read from that key and skips validator conversion; any other parameter
     * may have its value converted by the validator class the template names.
     */
    private AlgoParameter getReportParameterFor(AlgoParameter algoParam, ParameterSet secondaryPS) {
        
        AlgoParameter algorParamEntity = null;
        String name = "";
        String type = "";
        String paramKey = "";
        String paramvalue = "";
        String validatorName = "";
        boolean affectsResult = false;
        String overWriteKey = "";
        Object defaultValue = null;
        String[] range = null;
        ArrayList<String> options = null;
        
        name = algoParam.getName();
        type = algoParam.getType();
        defaultValue = algoParam.getDefaultValue();
        
        paramKey = algoParam.getParamKey();
        paramvalue = CGHUtil.getParamValueByKeyStringOfParamSet(secondaryPS, paramKey);
        overWriteKey = algoParam.getOverWriteKey();
        validatorName = algoParam.getParamValValidatorClassName();
        range = algoParam.getRange();
        options = algoParam.getOptions();
        
        // Example: no stored value and a default of 5 give "5"; no stored value and no default
        // give "".
        if (paramvalue == null) {
            if (defaultValue != null)
                paramvalue = defaultValue.toString();
            else
                paramvalue = "";
        }
        
        if (overWriteKey != null) {
            // Boolean.parseBoolean treats null, or anything other than "true" in any case, as
            // false.
            affectsResult = Boolean.parseBoolean(CGHUtil.getParamValueByKeyStringOfParamSet(secondaryPS, overWriteKey));
            algorParamEntity = new AlgoParameter(name, type, defaultValue, paramvalue, range, options, affectsResult);
            algorParamEntity.setOverWriteKey(overWriteKey);
        } else {
            try {
                if(validatorName != null) {
                    // The validator is loaded by name and created through its no-argument
                    // constructor on every call; a class that does not implement the import/export
                    // interface leaves the value unchanged.
                    Class<?> cls = Class.forName(validatorName);
                    Object instance = cls.newInstance();
                    if(instance instanceof IWFParamValValidatorForImportExport) {
                        IWFParamValValidatorForImportExport validator = (IWFParamValValidatorForImportExport) instance;
                        paramvalue = validator.convertParamValToXmlVal(paramvalue);
                    }
                }
                
            } catch (InstantiationException | IllegalAccessException | ClassNotFoundException e) {
                // A validator class that cannot be found or created is logged, and the unconverted
                // value is exported.
                logger.error(new CGHException(1000, e));
            }
            
            algorParamEntity = new AlgoParameter(name, type, defaultValue, paramvalue, range, options);
        }
        return algorParamEntity;
    }
}
