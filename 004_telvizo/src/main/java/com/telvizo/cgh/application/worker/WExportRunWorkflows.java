/*
 * Builds an export of named run workflows. For each name read from the workspace, it looks up the
 * workflow and its two parameter sets, then fills a map with trimmed copies of the workflow
 * entity's inputs, analysis, extraction, applied filter-set ids and reports. In every helper the
 * selection flag comes from the first (user-defined) set and the values come from the second
 * (predefined) set. The per-workflow maps are grouped under the "Workflows" key and passed with
 * the target file name to the persistence manager's Configuration / WORKFLOW_EXPORT setValue.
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
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.jdom.Element;

/**
 * The main purpose of this worker as 
 *  	to export run workflows to XML
 *      
 */
@SuppressWarnings("unchecked")
public class WExportRunWorkflows extends Worker {

	static Logger logger = Logger.getLogger(WExportRunWorkflows.class.getName());
	private WorkSpace ws = WorkSpace.getInstance();		
	private List<String> exportWFNames;
	private String filePath;

	/**
	 * The file path and workflow names are read from workspace keys 30220 and 30221 only once,
	 * here, so both must be in the workspace before the worker is built; later changes are not
	 * seen by doJob.
	 */
	public WExportRunWorkflows() {		
		filePath = (String) ws.get(30220);
		exportWFNames = (List<String>) ws.get(30221);
	}
	
	/**
	 * Returns true when the work completes or there is nothing to export; returns false only when
	 * persisting throws CGHException, after copying its error code into errorCode.
	 */
	@Override
	public boolean doJob() {		
		logger.info("WExportRunWorkflows:doJob() Started");

		
		// A null or empty name list skips all work but still reports success.
		if(exportWFNames != null && exportWFNames.size() > 0) {
			
			Element el=null;
			HashMap<Workflow, HashMap<String, Object>> workflowMap = new HashMap<Workflow, HashMap<String,Object>>();
			HashMap<String, Object> runWFParamMap=null;
			String tmpWFName = null; 
			List<Object> paramList = new ArrayList<Object>();
			
			for(int i=0;i<exportWFNames.size();i++) {
				tmpWFName = exportWFNames.get(i);
				
				//get RunWorkflow
				Workflow tgt =  ws.getWorkflows().getWorkflowByName(tmpWFName);
				// A fresh map is made for every name; when no workflow has that name, the empty
				// map is still stored for it.
				runWFParamMap = new HashMap<String, Object>();
				if (tgt != null){
					DefaultRunWorkflowEntity rwe = DefaultRunWorkflowEntity.getInstance(tgt.getType());
					
					// Index 0 is used as the user-defined set and index 1 as the predefined set,
					// so the id array must hold at least two entries.
					int[] parmSetuIDs = tgt.getParamsetId();
					ParameterSet uDefinedSet = ws.getWorkflows().getParameterSet(parmSetuIDs[0]);
					ParameterSet pre_defined_set = ws.getWorkflows().getParameterSet(parmSetuIDs[1]);
					
					//INPUT_LIST
					List<Input> inputList = rwe.getInputList();
					if (inputList != null && inputList.size() > 0) {
						List<Input> tmpInputs = new ArrayList<Input>();
						// Each input is rebuilt by getInputFor; a null entry in the entity's list
						// becomes a null entry in the copy.
						for(int j=0;j<inputList.size();j++)
							tmpInputs.add(getInputFor(inputList.get(j), uDefinedSet, pre_defined_set));
						
						runWFParamMap.put( "INPUT_LIST", tmpInputs );
					}
					
					//Analysis
					Analysis a = getAnalysisFor(rwe.getAnalysis(), uDefinedSet, pre_defined_set);
					// Analysis is added only when it is selected; getAnalysisFor returns null
					// when the entity has no analysis, and then nothing is added.
					if (a != null && a.isSelected())
					runWFParamMap.put("Analysis", a);
					
					//Extraction
					Extraction extraction = getExtractionisFor(rwe.getExtraction(), uDefinedSet, pre_defined_set);
					// Unlike Analysis, Extraction is stored without a check, including when
					// getExtractionisFor returns null.
					runWFParamMap.put("Extraction", extraction);
					
					//Filter Set
					HashMap<Integer, String[]> filterKeysMap = rwe.getFilterKeyList();
					// Each map value holds the apply-flag key at index 0 and the filter-set id key
					// at index 1. Entries are visited in HashMap iteration order, which is not
					// tied to the integer keys.
					if(filterKeysMap != null && filterKeysMap.size() > 0) {
						ArrayList<String> filterSetIdList = new ArrayList<String>();
						Iterator<Integer> filterKeysKeys = filterKeysMap.keySet().iterator();
						while(filterKeysKeys.hasNext()) {
							Integer order = filterKeysKeys.next();
							String[] filterKeys = filterKeysMap.get(order);
							String filterApplyKey = filterKeys[0];
							String filterSetIdKey = filterKeys[1];
							String str = CGHUtil.getParamValueByKeyStringOfParamSet(uDefinedSet, filterApplyKey);
							boolean filterApply = false;
							try{
								// Boolean.valueOf gives true only for "true" in any letter case;
								// for example "TRUE" is true, while "yes" or a missing value
								// (null) is false and the filter is skipped.
								filterApply = Boolean.valueOf(str);
							}catch (Exception e) {
								//string value is not boolean value.
							} 
							if (filterApply ) {
								str = CGHUtil.getParamValueByKeyStringOfParamSet(pre_defined_set, filterSetIdKey);
								// The id is looked up in the predefined set, and a missing id is
								// silently dropped.
								if(str != null) filterSetIdList.add(str);
							}
						}				
						// The filter list is stored only when at least one filter was applied and
						// has an id.
						if (filterSetIdList.size() > 0)
							runWFParamMap.put("FILTERIDLIST_RUN_WORKFLOW", filterSetIdList);
					}
					
					//ReportLIST
					String reportTypeStr = "";
					// Only reports whose type matches the current mode are exported; when neither
					// mode is active the type stays "" and only reports typed "" pass.
					if (CGHUtil.isCGH()) reportTypeStr = "cgh";
					else if (CGHUtil.isChIP()) reportTypeStr = "chip";
					ArrayList<Report>reportList = rwe.getReportList();
					if (reportList != null && reportList.size() > 0){
						ArrayList<Report> alist = new ArrayList<Report>(); 
						for(int j=0;j<reportList.size();j++) {
							Report r = reportList.get(j);
							if (r != null && r.getReportType().equals(reportTypeStr)) {								
								alist.add(getReportFor(r,uDefinedSet, pre_defined_set));
							}
						}
						// REPORTLIST is stored whenever the entity has reports, even if the type
						// filter left the list empty.
						runWFParamMap.put("REPORTLIST", alist);
					}
				}
				workflowMap.put(tgt, runWFParamMap);
			}//for
			
			//generate XML
			HashMap<String, HashMap<Workflow,HashMap<String, Object>>> workflowCollectionMap = new HashMap<String, HashMap<Workflow,HashMap<String, Object>>>();
			workflowCollectionMap.put("Workflows", workflowMap);
			if(paramList != null && paramList.size() > 0){
				ws.set(30403, paramList);
				// store content in workspace
				el = CGHUtil.createRunWorkflowXml(workflowCollectionMap);
				ws.set(30406, el);
			}
			else {
				// Options passed to the persistence layer: the target file name, plus key 30404
				// set to "FE".
				HashMap<Object, Object> opts = new HashMap<Object, Object>();
				opts.put("EXPORT_WORKFLOW_FILENAME", filePath);
				opts.put(30404, "FE");				
		
				try {
					PersistenceManager.getReference().setValue(
					"Configuration", "",
					"WORKFLOW_EXPORT",
					workflowCollectionMap, opts);
				} catch (CGHException e) {
					logger.warn(e);
					errorCode = e.getErrorCode();
					return false;
				}
			}
		}

		logger.info("WExportRunWorkflows:doJob() ends");
		return true;
	}
		
	/**
	 * Returns a copy of the given input carrying its selection state and, depending on the input type,
	 * its data/design file lists or its parameter values taken from the given parameter set.
	 */
	private Input getInputFor(Input orignal, ParameterSet uParamSet, ParameterSet pParamSet){
		Input trimmedInput=null;
		if (orignal != null) {
			boolean selected = false;
			String keyValue_Selected= CGHUtil.getParamValueByKeyStringOfParamSet(uParamSet, orignal.getInputKey());
			try{
				selected = Boolean.valueOf(keyValue_Selected);
			}catch (Exception e) {
				//string value is not boolean value.
			}
			String name = orignal.getName();
			trimmedInput = new Input(name, selected);
			trimmedInput.setInputType(orignal.getInputType());
			// Type 1 carries data and design file lists from the predefined set. Types 2 to 4 copy
			// the key maps and then pull values from the predefined set, so the maps must be set
			// before setParamValuesFrom. Any other type keeps only its name, selection and type.
			switch (orignal.getInputType()) {
			case 1:
				String dataKey = orignal.getDataFileKey();
				// A null key leaves the matching key and list unset on the copy instead of filling
				// them with an empty list.
				if(dataKey != null) {
					trimmedInput.setDataFileKey(dataKey);
					trimmedInput.setDataFileList(getFileListrFor(dataKey, pParamSet));
				}
				String designKey = orignal.getDesignFileKey();
				if(designKey != null) {
					trimmedInput.setDesignFileKey(designKey);
					trimmedInput.setDesignFileList(getFileListrFor(designKey, pParamSet));				
				}
				break;
			case 2:
			case 3:
			case 4:
				trimmedInput.setParamKeyElemMap(orignal.getParamKeyElemMap());
				trimmedInput.setParamKeyIDMap(orignal.getParamKeyIDMap());
				trimmedInput.setParamValuesFrom(pParamSet);
				break;
			default:
				break;
			}			
		}
		return trimmedInput;
	}
	
	/**
	 * return trimmed same Analysis instance against original analysis. 
	 * If analysis is not selected, method is set to an empty string.
	 */
	private Analysis getAnalysisFor(Analysis org, ParameterSet uParamSet, ParameterSet pParamSet){
		Analysis trimmedAnalysis=null;
		if (org != null) {
			boolean selected = false;
			String str = CGHUtil.getParamValueByKeyStringOfParamSet(uParamSet, org.getAnalysisKey());
			try {
				selected= Boolean.valueOf(str);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			String methodKey = org.getAnalysisMethodKey();
			String method = CGHUtil.getParamValueByKeyStringOfParamSet(pParamSet, methodKey);
			
			String applicationType = null;
			String applicationTypeKey = org.getApplicationTypeKey();
			// The application type is read and kept whether or not the analysis is selected.
			applicationType = CGHUtil.getParamValueByKeyStringOfParamSet(pParamSet, applicationTypeKey);
			
			if (!selected) method = "";
			
			trimmedAnalysis = new Analysis(selected, method, null, applicationType);
		}
		return trimmedAnalysis;
	}
	
	/**
	 * return trimmed same Extraction instance against original extraction.
	 */
	private Extraction getExtractionisFor(Extraction org, ParameterSet uParamSet, ParameterSet pParamSet){
		Extraction trimmedExtraction = null;
		if (org != null) {
			boolean selected = false;
			String str = CGHUtil.getParamValueByKeyStringOfParamSet(uParamSet, org.getExtractionKey());
			try {
				selected= Boolean.valueOf(str);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			String extractionFileKey = org.getFileKey();
			String extractionFile = CGHUtil.getParamValueByKeyStringOfParamSet(pParamSet, extractionFileKey);
			// The copy always gets an empty name; the file value is taken from the predefined set
			// even when the extraction is not selected.
			trimmedExtraction = new Extraction("", selected, extractionFile);
		}
		return trimmedExtraction;
	}
	
    /**
     * Reads the value under itemKey from the set. When that value is missing or empty, the result
     * is a new empty list, never null; otherwise it is whatever CGHUtil's pipe-separator
     * conversion returns.
     */
    public ArrayList<String> getFileListrFor(String itemKey, ParameterSet pSet){
    	ArrayList<String> fileList = new ArrayList<String>();
		String fileListKey = itemKey;
		String str = CGHUtil.getParamValueByKeyStringOfParamSet(pSet, fileListKey);
		if (str != null && str.length() > 0){
			fileList = CGHUtil.convertPipeSeparatorStringToArrayList(str);
		}
		return fileList;
    }
    
    
	/**
	 * return trimmed same Report instance against org.
	 */
	private Report getReportFor(Report org, ParameterSet uParamSet, ParameterSet pParamSet){
		Report r = null;
		if (org != null) {
			boolean selected = false;
			String str = CGHUtil.getParamValueByKeyStringOfParamSet(uParamSet, org.getReportKey());
			
			try {
				selected= Boolean.valueOf(str);
			} catch (Exception e2) {
			}
			String name = org.getName();
			r = new Report(name, selected);
			
			ArrayList<AlgoParameter> paramList = org.getParamList();
			if (paramList != null && paramList.size() > 0){
				for(int i=0;i<paramList.size();i++){
					AlgoParameter param = paramList.get(i);
					// Null parameters are skipped, so the copy may hold fewer parameters than the
					// original.
					if (param != null)	r.addParameter(getReportParameterFor( param, pParamSet));
				}
			}
		}
		return r;
	}

	/** 
	 * @param org original AlgorithmParameter
	 * @return same AlgorithmParameter instance against original. 
	 */
	private AlgoParameter getReportParameterFor(AlgoParameter org, ParameterSet set) {
		// Builds a copy carrying the value from the set. A missing value falls back to the
		// default's toString (a default of Integer 5 gives "5"), or to "" when there is no
		// default.
		AlgoParameter result=null;
		String name = org.getName();
		String type = org.getType();
		Object defaultVal =org.getDefaultValue();
		String paramKey = org.getParamKey();
		String value = CGHUtil.getParamValueByKeyStringOfParamSet(set, paramKey);
		String overWriteKey = org.getOverWriteKey();
		String paramValValidatorName = org.getParamValValidatorClassName();
		String[] range = org.getRange();
		ArrayList<Object> options=org.getOptions();
		if(value == null){
			if (defaultVal!=null){
				value = defaultVal.toString();
			}
			else value = "";
		}
		// With an overwrite key, the copy records the overwrite flag and key, and the validator
		// class is not consulted.
		if (overWriteKey != null){
			boolean useOverWrite = false;
			String overWriteValue = CGHUtil.getParamValueByKeyStringOfParamSet(set, overWriteKey);
			// parseBoolean treats null or any text other than "true" in any case as false.
			useOverWrite = Boolean.parseBoolean(overWriteValue);
			result = new AlgoParameter(name, type,defaultVal,value,range, options, useOverWrite );
			result.setOverWriteKey(overWriteKey);
		}
		else {
			if(paramValValidatorName != null){
				try {
					// The validator is loaded by class name and built through its no-argument
					// constructor; the value is converted only when the instance implements the
					// import/export validator interface.
					Class<?> clazz = Class.forName(paramValValidatorName);
					Object instance = clazz.newInstance();
					if(instance instanceof IWFParamValValidatorForImportExport){
						IWFParamValValidatorForImportExport valValidator = (IWFParamValValidatorForImportExport)instance;
						value = valValidator.convertParamValToXmlVal(value);
					}					
				} catch (InstantiationException e) {		
					// If loading or instantiating fails, the stack trace is printed and the
					// unconverted value is kept.
					e.printStackTrace();
				} catch (IllegalAccessException e) {	
					e.printStackTrace();
				} catch (ClassNotFoundException e) {	
					e.printStackTrace();
				}
			}
			result = new AlgoParameter(name, type,defaultVal,value,range, options);
		}
		return result;
	}
}
