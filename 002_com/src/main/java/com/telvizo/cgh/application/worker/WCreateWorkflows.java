/*
 * Imports workflow definitions that an earlier step placed in the shared WorkSpace and turns each
 * one into a stored Workflow with its ParameterSet pair, recording a per-name success or failure
 * entry. doJob sends each name either to the run-workflow path (createWorkflowEntity, used when
 * the export type is "FE"), which may also build a nested analysis method first, or straight to
 * createAnalysisMethodEntity. Both paths copy default parameter sets and overlay the imported
 * algorithms, algorithm groups, inputs, reports and filters through the setWorkflowParamValues
 * overloads. Helpers report failure through the shared errorMessage field and setInvalidWorkflow.
 * A workflow is only registered and saved when errorMessage is still null or blank after its
 * parameter sets are built.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.CytoGenomicRegionConditionsMappings;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.Filters;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.ParameterSet;
import com.telvizo.cgh.dal.entity.Workflow;
import com.telvizo.cgh.dal.entity.Workflows;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.dna.workflow.IWFParamValValidatorForImportExport;
import com.telvizo.dna.workflow.ValidateWorkflowKeys;
import com.telvizo.dna.workflow.entity.AbstractWorkflowEntity;
import com.telvizo.dna.workflow.entity.Algo;
import com.telvizo.dna.workflow.entity.AlgoGroup;
import com.telvizo.dna.workflow.entity.AlgoParameter;
import com.telvizo.dna.workflow.entity.DefaultRunWorkflowEntity;
import com.telvizo.dna.workflow.entity.DefaultWorkflowEntity;
import com.telvizo.dna.workflow.entity.Input;
import com.telvizo.dna.workflow.entity.Report;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * Worker run once per import batch; fields carry state between the per-workflow calls, so each
 * call depends on what the previous workflow left in wfType, errorMessage and filterId.
 */
public class WCreateWorkflows extends Worker {
    private WorkSpace ws;
    private static Logger objLogger = Logger.getLogger(WCreateWorkflows.class.getName());
    /**
     * Type of the workflow being built; read by setAlgoParamValuesToWFParamSet to decide whether
     * CGH key validation applies, and kept across workflows when an imported map has no "type".
     */
    String wfType = null;
    String wfDescription = null;
    String workFlowToImportType = null;
    String analysisMethodType = null;
    /**
     * Last failure text from any helper; the create methods reset it to null at their start, and a
     * null or blank value after building the parameter sets means success.
     */
    String errorMessage = null;
    /**
     * Result per imported workflow, keyed by the name it had in the import: each value holds
     * "Status" plus either "WorkflowName" (final, possibly renamed) or "ErrorMessage"; published
     * as IMPORT_WORKFLOW_STATUS.
     */
    HashMap<String, HashMap> statusMap = new HashMap<String, HashMap>();
    /**
     * Original to new name for nested analysis methods that had to be renamed during an FE import,
     * so references by the old name can be mapped.
     */
    Map<String, String> analysisMethodNameMap = new HashMap<String, String>();
	/**
	 * Id of the genomic region filter created by createParamSetForAnalysisWF, picked up by
	 * createAnalysisMethodEntity when it saves the workflow and then reset to empty so the next
	 * workflow does not inherit it.
	 */
	private String filterId = "";

  /**
   * Reads the list of names and the name-to-entity map from the workspace, defaulting the import
   * type to "Analysis Method" unless EXPORT_WORKFLOW_TYPE is set. Names shorter than 50 characters
   * are built; a name of 50 characters or more only gets a failure status. When either workspace
   * value is missing nothing is published. Always returns true; per-workflow failures are reported
   * through statusMap, not the return value.
   */
  @Override
  public boolean doJob() {
    objLogger.debug("WCreateWorkflows doJob started");
    ws = WorkSpace.getInstance();

    ArrayList<String> workflowNames = (ArrayList<String>)ws.get(CGHWorkspaceKeys.WORKFLOW_NAME_LIST);
    HashMap<String, HashMap<String, Object>> workflowEntityHash =
        (HashMap<String, HashMap<String, Object>>)ws.get(CGHWorkspaceKeys.CGH_ENTITIES_FOR_IMPORT);
    workFlowToImportType = "Analysis Method";
    Object exportWorkflowType = ws.get(CGHWorkspaceKeys.EXPORT_WORKFLOW_TYPE);
    if(exportWorkflowType != null) {
      workFlowToImportType = (String)exportWorkflowType;
    }
    if (workflowNames != null && workflowEntityHash != null) {
      ArrayList<String> workFlowCreatedNames = new ArrayList<String>();
      int inputSize = workflowNames.size();
      for (int i = 0; i < inputSize; i++) {
        String workflowName = workflowNames.get(i);
        if (workflowName.length() < 50) {
          HashMap<String, Object> objectHash = workflowEntityHash.get(workflowName);
          // "FE" means run workflows, which may carry a nested analysis method; any other type
          // imports each entry as a standalone analysis method, and that path adds created names
          // to the list itself.
          if (workFlowToImportType.equals("FE")) {
            createWorkflowEntity(workflowName, objectHash, workFlowCreatedNames);
          } else {
            createAnalysisMethodEntity(objectHash, workFlowCreatedNames);
          }
        } else {
          errorMessage = "Workflow name exceeds 50 characters.";
          setInvalidWorkflow(workflowName, errorMessage);
        }
      }
      // Both results are published only after every name is processed, so readers see the complete
      // batch.
      ws.set(CGHWorkspaceKeys.NEW_WORKFLOW_LIST, workFlowCreatedNames);
      ws.set(CGHWorkspaceKeys.IMPORT_WORKFLOW_STATUS, statusMap);
    }
    objLogger.debug("WCreateWorkflows doJob End");
    return true;
  }

  /**
   * Builds one run workflow of type "FE". A name clash is resolved by suffixing, but statusMap
   * stays keyed by the name from the import (oldName). If an "Analysis Method" entry is nested in
   * the hash it is created first, and the run workflow points to it through three parameters in
   * set 1. When the run workflow ends with an error, the nested analysis method is taken back out
   * of the in-memory workflow list.
   */
  private void createWorkflowEntity(String wfName, HashMap<String, Object> objectHash,
                                ArrayList<String> workFlowCreatedNames) {
    errorMessage = null;
    String oldName = wfName;
    if (objectHash != null) {
      HashMap<String, String> wfAttribHashMap = (HashMap<String, String>)objectHash.get("WF_ATTRIBUTEMAP");
      // Collisions are checked only against workflows already in the workspace, which includes
      // those created earlier in this batch.
      Workflows workflows = ws.getWorkflows();

			if(workflows.getWorkflowByName(wfName) != null){

				wfName = getNewWorkflowName(wfName,1,false);
			}
      if (wfAttribHashMap != null) {
        // These fields are overwritten only when the attribute map exists; otherwise values from
        // the previous workflow in the batch remain.
        wfType = wfAttribHashMap.get("type");
        wfDescription =  wfAttribHashMap.get("Description");
      }

      boolean isCreateAnalysisMethodOrNot = false;
      Workflow analysisWorkfow = null;
      String analysisMeethodName = null;
      Object analysisMethod = objectHash.get("Analysis Method");
      if( analysisMethod != null) {
        HashMap<String, Object> objectHash1 = (HashMap<String, Object>)analysisMethod;
        Object analysisMethodAttributes = (HashMap<String, String>)objectHash1.get("WF_ATTRIBUTEMAP");
        if(analysisMethodAttributes != null) {
          // The nested method inherits the run workflow's type when it has none, and the run
          // workflow's experiment name, so its experiment setup matches the run it belongs to.
          String wfTypeForAnalysisMethod = ((HashMap<String, String>)analysisMethodAttributes).get("type");
          analysisMeethodName = ((HashMap<String, String>)analysisMethodAttributes).get("name");
          if(wfTypeForAnalysisMethod == null) {
            ((HashMap<String, String>)analysisMethodAttributes).put("type", wfType);
            objectHash1.put("WF_ATTRIBUTEMAP", analysisMethodAttributes);
          }
          if (wfAttribHashMap != null) {
            final String experimentName = wfAttribHashMap.get("expName");
            if (experimentName != null) {
              analysisMethodAttributes = objectHash1.get("WF_ATTRIBUTEMAP");
              ((HashMap<String, String>)analysisMethodAttributes).put("expName", experimentName);
              objectHash1.put("WF_ATTRIBUTEMAP", analysisMethodAttributes);
            }

          }
        }

        //Create the Analysis Method imported together with the Run Workflow
        analysisWorkfow = createAnalysisMethodEntity(objectHash1, null);
        // Set even when creation failed, so the check below can tell "no nested method" apart from
        // "nested method failed".
        isCreateAnalysisMethodOrNot = true;
      }
      //If error in creating Analysis Method mark the Run Workflow invalid.
      if(isCreateAnalysisMethodOrNot == true &&  analysisWorkfow == null){
        // createAnalysisMethodEntity has already filed a failure entry under the nested method's
        // name; that entry is dropped and the failure is reported against the run workflow
        // instead. errorMessage still holds the nested method's message here.
        statusMap.remove(analysisMeethodName);
        setInvalidWorkflow(oldName, errorMessage);
      }

      // The run workflow itself is always an "FE" template, while its parameter sets come from the
      // imported wfType, with CGH using its run-workflow specific set; wfType must be non-null at
      // this point.
      Workflow workflow = CGHUtil.getCopyofDefaultWorkflow("FE");
      ParameterSet[] wpSets = CGHUtil.getCopyDefaultParameterSets(wfType);
      if (wfType.equalsIgnoreCase("CGH")) {
        wpSets = CGHUtil.getCopyDefaultParameterSetsCGHWorkFlow();
      }
      workflow.setName(wfName);
      workflow.setType("FE");
      Date date = new java.util.Date();
      workflow.setLastUpdated(date);

      // Parameter set ids are assigned and attached before any imported values are written, so
      // later calls modify sets already bound to this workflow.
      CGHUtil.setNewParamSetIDsAndSetParamSetToWF(workflow, wpSets);
      if (wfDescription != null) {
        workflow.setDescrption(wfDescription);
      } else {
        workflow.setDescrption("");
      }

      //set Parameter to ParameterSet.

      createParamSetForRunWF(objectHash, wpSets, workflow, oldName);



      //adding Entry For Analysis Process to Run Workflow
      wpSets[0].addParam(3, "FE_ANALYSIS_PROCESS", "Analysis Application", "boolean", "false");

      // FE_ANALYSIS_PROCESS is added as false first; only when the nested method was created is it
      // added again as true, together with the selected type, the analysis workflow's final name
      // and the application name.
      if(isCreateAnalysisMethodOrNot == true && analysisWorkfow != null){
        //FE_ANALYSIS_PROCESS add to parametset[0] as true/false associated with Analysis process
        wpSets[0].addParam(3, "FE_ANALYSIS_PROCESS", "Analysis Application", "boolean", "true");
        //FE_ANALYSIS_TYPE_SELECTED add to parametset[1] as wfType associated with Analysis process imported
        wpSets[1].addParam(42, "FE_ANALYSIS_TYPE_SELECTED", "FE_ANALYSIS_TYPE_SELECTED", "String", wfType);
        wpSets[1].addParam(42, "FE_ANALYSIS_WORKFLOW_SELECTED", "FE_ANALYSIS_WORKFLOW_SELECTED", "String", analysisWorkfow.getName());
        wpSets[1].addParam(42, "FE_ANALYSIS_APP_SELECTED", "FE_ANALYSIS_APP_SELECTED", "String", "DNA Analytics");
      }

      // errorMessage may have been set by the nested method or by createParamSetForRunWF; in
      // either case nothing is registered or saved and only the status entry from
      // setInvalidWorkflow remains.
      if (errorMessage == null || errorMessage.trim().equals("")){
      workflows.addWorkflow(workflow);
        // Parameter sets are registered under the workflow id, so addWorkflow must come first to
        // give the same object that the id refers to.
        ws.getWorkflows().addParameterSet(wpSets, workflow.getId());
        CGHUtil.saveWorkflowtoDB(workflow);
      HashMap<String, Object> wfHashMap = new HashMap<String, Object>();
      wfHashMap.put("Status", true);
      wfHashMap.put("WorkflowName", workflow.getName());
      statusMap.put(oldName, wfHashMap);
      workFlowCreatedNames.add(workflow.getName());
      objLogger.debug(workflow.getName() + " Workflow created");
      }else {
      // Rolls back the nested method added by createAnalysisMethodEntity so a failed run workflow
      // does not leave its analysis method in the workspace list.
      if(isCreateAnalysisMethodOrNot == true && analysisWorkfow != null){
        workflows.removeParameterSet(analysisWorkfow.getId());
        workflows.removeWorkflow(analysisWorkfow);
      }
    }
  }
  }

  /**
   * Builds one analysis method from an entity hash and returns it, or null when the hash or its
   * attribute map is missing or an error was recorded. workFlowCreatedNames may be null, as when
   * called for a nested method; then the name is not listed. On success the workflow is added,
   * selected, given the genomic region filter id and saved to the database.
   */
  private Workflow createAnalysisMethodEntity(HashMap<String, Object> objectHash,
                                      ArrayList<String> workFlowCreatedNames) {
    Workflow analysisWorkfow = null;
    errorMessage = null;
    if (objectHash != null) {
      HashMap<String, String> wfAttribHashMap = (HashMap<String, String>)objectHash.get("WF_ATTRIBUTEMAP");
      if(wfAttribHashMap == null) {
        return analysisWorkfow;
      }

      String wfName = wfAttribHashMap.get("name");
      String oldWfName = wfName;
      // oldName and oldWfName both keep the imported name: oldName keys statusMap, oldWfName is
      // compared with the final name to detect a rename.
      String oldName = wfName;

      Object obj = null;
      //Make a new name if name exist.
      Workflows workflows = ws.getWorkflows();

      if(workflows.getWorkflowByName(wfName) != null){
        wfName = getNewWorkflowName(wfName, 1,false);
      }

      // wfType is a field; this map's "type" replaces a value left by an earlier workflow in the
      // batch, which is kept only when the map has no "type".
      if(wfAttribHashMap.get("type") != null){
        wfType = wfAttribHashMap.get("type");
      }
      String experimentName = wfAttribHashMap.get("expName");
      String wfDescription =  wfAttribHashMap.get("Description");
      analysisWorkfow = CGHUtil.getCopyofDefaultWorkflow(wfType);

      // The default template copy gets a fresh id so it does not share identity with the template
      // or other imports.
      analysisWorkfow.setId(CGHUtil.getUniqueId(analysisWorkfow));
      ParameterSet[] wpSets = CGHUtil.getCopyDefaultParameterSets(wfType);
      if (wfType.equalsIgnoreCase("CGH")) {
        wpSets = CGHUtil.getCopyDefaultParameterSetsCGH();
      }
      Date date = new java.util.Date();
      analysisWorkfow.setName(wfName);
      analysisWorkfow.setType(wfType);
      analysisWorkfow.setLastUpdated(date);

      CGHUtil.setNewParamSetIDsAndSetParamSetToWF(analysisWorkfow, wpSets);
      if (null == experimentName) {
        // Without an imported experiment name the possibly suffixed workflow name is used, e.g.
        // "Method$1".
        experimentName = wfName;
      }
      if (wfDescription != null) {
        analysisWorkfow.setDescrption(wfDescription);
      } else {
        analysisWorkfow.setDescrption("");
      }

      //set Paramet to ParameterSet.
      //set Experiment Setting Parameters to ParameterSet[0];
      wpSets[0].setParamValue("OUTPUT_EXPERIMENT_FLAG", "true");

      //Outputting Experiment Details in ParameterSet[1]
      wpSets[1].addParam(990, "NEW_EXPERIMENT_NAME",
                         "NEW_EXPERIMENT_NAME", "String", experimentName);
      //Outputting Experiment Details in ParameterSet[1]
      wpSets[1].addParam(991, "CREATE_AND_EDIT_EXPERIMENT_ID",
                         "CREATE_AND_EDIT_EXPERIMENT_ID", "String", CGHUtil.getUniqueId(experimentName));
      //Outputting Experiment Details in ParameterSet[1]
      wpSets[1].addParam(992, "WF_EXPERIMENT_RESULT_ID",
                         "WF_EXPERIMENT_RESULT_ID", "String", CGHUtil.getUniqueId(experimentName));
      //Outputting Experiment Details in ParameterSet[1]
      wpSets[1].addParam(99, "NEW_EXPERIMENT_DESC",
                         "NEW_EXPERIMENT_DESC", "String", "Imported Workflow Experiment");

      // Fills the sets from the imported algorithms, filters and genomic regions; it reports
      // problems only through errorMessage and also sets the filterId field.
      createParamSetForAnalysisWF(objectHash, wpSets,  analysisWorkfow, wfType, oldName);

      if (errorMessage == null||errorMessage.trim().equals("")) {
        workflows.addWorkflow(analysisWorkfow);
        workflows.addParameterSet(wpSets, analysisWorkfow.getId());

        // The workflow is selected before the filter id is saved because
        // saveParameterInCurrentWorkflow takes no workflow argument and acts on the selection.
        ws.setSelectedWorkflow(analysisWorkfow);
		//Apply the imported genomic region filter to the selected workflow
		CGHUtil.saveParameterInCurrentWorkflow(99,"APPLIED_POST_ABERRATION_FILTER_ID", "APPLIED_POST_ABERRATION_FILTER_ID","String",filterId);
		
        CGHUtil.saveWorkflowtoDB(analysisWorkfow);
			filterId ="";
        // In an FE import the run workflow owns the status entry, so a nested method's success is
        // not written to statusMap.
        boolean workFlowTypeImport = workFlowToImportType.equals("FE");
        if(!workFlowTypeImport){
          HashMap<String, Object> wfHashMap = new HashMap<String, Object>();
          wfHashMap.put("Status", true);
          wfHashMap.put("WorkflowName", analysisWorkfow.getName());
          statusMap.put(oldName, wfHashMap);
        }
        if(workFlowCreatedNames != null)
          workFlowCreatedNames.add(analysisWorkfow.getName());
        objLogger.debug(analysisWorkfow.getName() + " Analysis Method created");

        // Only renamed nested methods of a non-FE type are recorded, e.g. import "CNV" becoming
        // "CNV$1" stores "CNV" to "CNV$1".
        if(workFlowTypeImport && !wfType.equalsIgnoreCase("FE") && !oldWfName.equals(wfName)){
          analysisMethodNameMap.put(oldWfName, wfName);
        }

      } else {
        analysisWorkfow = null;
        // Cleared on failure too, so a filter created for a rejected method is not applied to the
        // next one.
        filterId ="";
      }
    }

    return analysisWorkfow;

  }

  /**
   * Writes an analysis method's imported settings into wpSets: algorithms, then algorithm groups,
   * then plain filters, then genomic region filters for aberrations and LOH, and finally the
   * derived CGH keys. Each failure records status under oldName and returns early, leaving
   * errorMessage set so that createAnalysisMethodEntity discards the workflow. The template entity
   * is only looked up for CGH and is null for other types.
   */
  private void createParamSetForAnalysisWF(HashMap<String, Object> objectHash, ParameterSet[] wpSets,
                                           Workflow workflow, String wfType, String oldName) {
    ArrayList<Algo> algoList =  (ArrayList<Algo>)objectHash.get("ALGOLIST");
    ArrayList<AlgoGroup> algoGroupList =  (ArrayList<AlgoGroup>)objectHash.get("ALGOGROUPLIST");

    Filters filters = (Filters)objectHash.get("FILTERIDLIST");
    String genomicRegionFilterSetting =  (String)objectHash.get("GENOMICREGIONFILTERSETTING");
    DefaultWorkflowEntity defWFEntity = null;
    if (wfType.equalsIgnoreCase("CGH")) {
      defWFEntity = DefaultWorkflowEntity.getInstance("CGH");
    }

    Map<String,List<String>> aberrationGRCondMapping = (Map<String,List<String>>)objectHash.get("POSTABERRATIONFILTERDATA");
    Map<String,List<String>> lohGRCondMapping = (Map<String,List<String>>)objectHash.get("POSTLOHFILTERDATA");

    // Algorithms are applied before groups, so a group entry for the same algorithm key overwrites
    // the flag written here.
    if(!setAllParamRelatedToAlgo(algoList, defWFEntity, wpSets)){
    	setInvalidWorkflow(oldName, errorMessage);
    	return;
    }

   if(!setAllParamRelatedToAlgoGroup(algoGroupList, defWFEntity, wpSets)){
	  setInvalidWorkflow(oldName, errorMessage);
	  return;
  }


    //Filter Defined in Analysis Method
    // Filter created is associated with Parameter after converting old id's to new.
    if (filters != null) {
      HashMap<Integer, String[]> filterKeyList = null ;
      if (defWFEntity != null){
       // The template maps a filter type number to three strings: the enabling flag key in set 0,
       // the id key in set 1, and the parameter number used when that key must be added.
       filterKeyList = defWFEntity.getFilterKeyList();
      }else{
        filterKeyList = new HashMap<Integer, String[]>();
      }
      Filter f1 = null;
      ArrayList<Filter> filterList = filters.getFilterList();
      if (filterList != null && filterList.size() > 0) {
        int filterListLength = filterList.size();
        for (int i = 0; i < filterListLength; i++) {
          f1 = filterList.get(i);
          String filterName = f1.getName();
          Filters filters1 = ws.getFilters();
          Filter filterObj = filters1.getFilterByName(filterName);
          // Finds a free name by appending a counter to the original: if "F" and "F1" exist, k
          // ends at 2 and the filter becomes "F2".
          int k=0;
          while(filterObj != null){
            k++;
            filterObj = filters1.getFilterByName(filterName+k);
          }
          if(k!=0){
            filterName = filterName+k;
            f1.setName(filterName);
          }else{
            f1.setName( filterName);
          }
          // The filter is added with entity type 2 and the application state saved while it has
          // that type; it is then switched to 1 for the workflow-side use that follows.
          f1.setId(CGHUtil.getUniqueId(f1));
          f1.setEntityType(2);
          filters1.addFilter(f1, true);
          (new WSaveApplicationState()).doJob();
          f1.setEntityType(1);
          Integer filterType = f1.getType();
          if (filterKeyList.containsKey(filterType)) {
            String[] param = filterKeyList.get(filterType);
            if(wpSets[0].isParamPresent(param[0])){
              wpSets[0].setParamValue(param[0],"true");
            }
            //set Parameter with Filter ID.
            if (wpSets[1].isParamPresent(param[1])) {
              wpSets[1].setParamValue(param[1], f1.getId());
            } else {
              // param[2] must hold a decimal integer; it becomes the new parameter's number.
              wpSets[1].addParam(Integer.valueOf(param[2]), param[1], param[1], "String", f1.getId());
            }
          }
        }
      }
    }

  //Set the genomic region filtering flag.
	List<CytoGenomicRegionConditionsMappings> mappingList = new ArrayList<CytoGenomicRegionConditionsMappings>();
	// GENOMIC_REGION_FILTERING is written to both sets, taking the imported text as is or "false"
	// when absent.
	if(genomicRegionFilterSetting != null){
		wpSets[0].addParam(31864, "GENOMIC_REGION_FILTERING", "GENOMIC_REGION_FILTERING" , "boolean", genomicRegionFilterSetting);
		wpSets[1].addParam(31864, "GENOMIC_REGION_FILTERING", "GENOMIC_REGION_FILTERING" , "boolean", genomicRegionFilterSetting);
	}else{
		wpSets[0].addParam(31864, "GENOMIC_REGION_FILTERING", "GENOMIC_REGION_FILTERING" , "boolean","false");
		wpSets[1].addParam(31864, "GENOMIC_REGION_FILTERING", "GENOMIC_REGION_FILTERING" , "boolean","false");
	}
			//get CytoGenomicRegionConditionsMappings info from Map
	CytoGenomicRegionConditionsMappings aberrationcytoGRMapping = new CytoGenomicRegionConditionsMappings();
	CytoGenomicRegionConditionsMappings lohcytoGRMapping = new CytoGenomicRegionConditionsMappings();
		
	Map<String, Object> aberrationConditionsMap = new HashMap<String, Object>();
	Map<String, Object> aberrationMappingsMap = new HashMap<String, Object>();
	// Becomes true once any aberration region passes validation; with isLohPresent it decides
	// whether the collected mappings are worth saving.
	boolean isPresent = false;
	//delete current aberration and loh filter , if any.
	try {
		// A local filterId shadowing the field: any filter already linked to this workflow id
		// through a condition mapping is deleted before new mappings are stored. Persistence
		// errors are only printed and the import continues.
		String filterId = (String)PersistenceManager.getReference().getValue("Filter", workflow.getId(),"getFilterIdFromConditionMapping", null);
		if(filterId != null){
			PersistenceManager.getReference().delete("Filter", filterId);
		}
	} catch (CGHException e1) {
		e1.printStackTrace();
	} catch (IncompleteImportException e1) {
		e1.printStackTrace();
	}
	if(aberrationGRCondMapping != null && aberrationGRCondMapping.size() > 0){
		List<String> aberrationGrList = aberrationGRCondMapping.get("GenomicRegion");
		if(aberrationGrList != null && aberrationGrList.size() > 0){
			List<String> cromosomeList;
			try {
				// Regions are checked against the chromosome names of the workspace's current
				// genome build; a lookup failure is rethrown unchecked and so leaves this worker
				// instead of marking one workflow invalid.
				cromosomeList = Arrays.asList(GenomeBuild.getAllChromosomes(ws.getBuidName()));
			} catch (CGHException | IncompleteImportException e) {
				throw new IllegalStateException(e);
			}
				
			for(String gRegion : aberrationGrList){
				String cromosome = "";
				String range = "";
				if(gRegion != null){
					// Three forms are accepted: "[chr:range]", where the bracket form relies on a
					// ':' and a trailing ']', "chr:range", and a bare chromosome with no range.
					// E.g. "[chr1:500-100]" gives chromosome "chr1" and range "500-100".
					int indexOfStart = gRegion.indexOf("[");
					int indexOfHyphen = gRegion.indexOf(":");
					if(indexOfStart != -1){
						cromosome = gRegion.substring(indexOfStart +1,indexOfHyphen);
						range = gRegion.substring(indexOfHyphen + 1, gRegion.length() - 1);
					}else{
						if(indexOfHyphen != -1){
							cromosome = gRegion.substring(0,indexOfHyphen );
							range = gRegion.substring(indexOfHyphen +1);
						}else{
							cromosome = gRegion;
						}
					}
  				cromosome = cromosome.trim();
          	// Regions on chromosomes unknown to the build are logged and skipped rather than
          	// failing the workflow.
          	if(!cromosomeList.contains(cromosome)){
          		objLogger.warn("Skipped importing GRF region :"+gRegion);
          		continue;
  				}
          	if(!range.trim().isEmpty()){
  					String newRange = range.trim();
  					// One leading '-' is dropped before splitting, and the rest must split into
  					// exactly two integers on '-'. E.g. "500-100" gives 500 and 100; since 500 >
  					// 100 the range becomes "100-500" and the region text is rewritten to
  					// "[chr1:100-500]".
  					if(newRange.startsWith("-")){
  						newRange = newRange.substring(1);
  					}
  					String[] values = newRange.split("-");
  					if(values.length !=2){
  						objLogger.warn("Skipped importing GRF region :"+gRegion);
  						continue;
  					}
  					int startPos = 0;
  					int endPos = 0;
  					try{
  						startPos = Integer.parseInt(values[0].trim());
  						endPos = Integer.parseInt(values[1].trim());
  						if(startPos > endPos){
  							newRange = endPos +"-"+startPos;
  						}
  					}catch(Exception e){
      				objLogger.warn("Skipped importing GRF region :"+gRegion);
  						continue;
  					}
  					if(!range.trim().equals(newRange)){
							gRegion = gRegion.replaceAll(range, newRange);
						}
  				}
			  // Accepted regions are grouped per chromosome, e.g. "chr1:1-5" and "chr1:9-20" both
			  // end up in the list under "chr1".
			  if(aberrationMappingsMap.containsKey(cromosome)){
					List<String> addSelectedGRList = (List<String>)aberrationMappingsMap.get(cromosome);
					addSelectedGRList.add(gRegion);
					isPresent = true;
				}else{
					List<String> addedGRList = new ArrayList<String>();
					addedGRList.add(gRegion);
					aberrationMappingsMap.put(cromosome, addedGRList);
					isPresent = true;
				}
				}
			}
		}
		List<String> aberrationList = aberrationGRCondMapping.get("Condition");
		if(aberrationList != null && aberrationList.size() > 0){
			// The Condition list is read positionally: entry 0 is the include flag and entry 1 the
			// overlap flag. Each is parsed with Boolean.parseBoolean, so anything but "true" (any
			// case) is stored as "false".
			final boolean isRegionInclude = Boolean.parseBoolean(aberrationList.get(0));
			aberrationConditionsMap.put("Genomic Regions Include",String.valueOf(isRegionInclude));
			final boolean isRegionOverlap = Boolean.parseBoolean(aberrationList.get(1));
			aberrationConditionsMap.put("Genomic Regions Overlap",String.valueOf(isRegionOverlap));
			aberrationcytoGRMapping.setConditions(aberrationConditionsMap);
		}
		aberrationcytoGRMapping.setConditions(aberrationConditionsMap);
		aberrationcytoGRMapping.setMappings(aberrationMappingsMap);
		aberrationcytoGRMapping.setType("Aberration");
		aberrationcytoGRMapping.setMethod_id(workflow.getId());
		// The aberration mapping is added whenever aberration data exists, even if every region
		// was skipped; the emptiness check happens later on isPresent.
		mappingList.add(aberrationcytoGRMapping);
	  }
	  Map<String, Object> lohConditionsMap = new HashMap<String, Object>();
		Map<String, Object> lohMappingsMap = new HashMap<String, Object>();
	  boolean isLohPresent = false;
	  // Same parsing, validation and grouping as the aberration block, for the
	  // loss-of-heterozygosity regions, using "LOH" as the mapping type.
	  if(lohGRCondMapping != null && lohGRCondMapping.size() > 0){
			List<String> lohGrList = lohGRCondMapping.get("GenomicRegion");
			if(lohGrList != null && lohGrList.size() > 0){
				List<String> cromosomeList;
				try {
					cromosomeList = Arrays.asList(GenomeBuild.getAllChromosomes(ws.getBuidName()));
				} catch (CGHException | IncompleteImportException e) {
					throw new IllegalStateException(e);
				}
				for(String gRegion : lohGrList){
					String cromosome = "";
					String range = "";
					if(gRegion != null){
						int indexOfStart = gRegion.indexOf("[");
						int indexOfHyphen = gRegion.indexOf(":");
						if(indexOfStart != -1){
							cromosome = gRegion.substring(indexOfStart +1,indexOfHyphen);
							range = gRegion.substring(indexOfHyphen + 1, gRegion.length() - 1);
						}else{
							if(indexOfHyphen != -1){
								cromosome = gRegion.substring(0,indexOfHyphen );
								range = gRegion.substring(indexOfHyphen +1);
							}else{
								cromosome = gRegion;
							}
						}
	    			cromosome = cromosome.trim();
	          	if(!cromosomeList.contains(cromosome)){
	          		objLogger.warn("Skipped importing LOH GRF region :"+gRegion);
	          		continue;
	  				}
	          	if(!range.trim().isEmpty()){
	  					String newRange = range.trim();
	  					if(newRange.startsWith("-")){
	  						newRange = newRange.substring(1);
	  					}
	  					String[] values = newRange.split("-");
	  					if(values.length !=2){
	  						objLogger.warn("Skipped importing LOH GRF region :"+gRegion);
	  						continue;
	  					}
	  					int startPos = 0;
	  					int endPos = 0;
	  					try{
	  						startPos = Integer.parseInt(values[0].trim());
	  						endPos = Integer.parseInt(values[1].trim());
	  						if(startPos > endPos){
	  							newRange = endPos +"-"+startPos;
								}
	  					}catch(Exception e){
	      				objLogger.warn("Skipped importing LOH GRF region :"+gRegion);
	  						continue;
	  					}
	  					if(!range.trim().equals(newRange)){
								gRegion = gRegion.replaceAll(range, newRange);
							}
	  				}
					if(lohMappingsMap.containsKey(cromosome)){
						List<String> lohGRList = (List<String>)lohMappingsMap.get(cromosome);
						lohGRList.add(gRegion);
						isLohPresent = true;
					}else{
						List<String> addedLohGRList = new ArrayList<String>();
						addedLohGRList.add(gRegion);
						lohMappingsMap.put(cromosome, addedLohGRList);
						isLohPresent = true;
					}
					}
				}
			}
		List<String> lohList = lohGRCondMapping.get("Condition");
		if(lohList != null && lohList.size() > 0){
			final boolean isLohRegionInclude = Boolean.parseBoolean(lohList.get(0));
			lohConditionsMap.put("Genomic Regions Include",String.valueOf(isLohRegionInclude));
			final boolean isLohRegionOverlap = Boolean.parseBoolean(lohList.get(1));
			lohConditionsMap.put("Genomic Regions Overlap",String.valueOf(isLohRegionOverlap));
		}
		lohcytoGRMapping.setConditions(lohConditionsMap);
		lohcytoGRMapping.setMappings(lohMappingsMap);
		lohcytoGRMapping.setType("LOH");
		lohcytoGRMapping.setMethod_id(workflow.getId());
		mappingList.add(lohcytoGRMapping);
	}
	// mappingList has entries when either data map was present; without both aberration and LOH
	// data, the applied-filter id is added empty to set 1 instead.
	if (mappingList.size() > 0) {
		//if neither mapping holds a valid region, mark the workflow invalid.
		if (!isPresent && !isLohPresent) {
			errorMessage = "Genomic Region filter does not contain any valid condition.";
			setInvalidWorkflow(oldName, errorMessage);
			return;
		}
		try {
			String filterName = (String)objectHash.get("GENOMIC_REGION_FILTER_NAME");
			// A named filter gets the same counter suffix as other filters when the name is taken;
			// the mappings are stored under that name, read back by it and added to the workspace,
			// and their id is kept in the filterId field.
			if (null != filterName && !filterName.isEmpty()) {
				Filters filters1 = ws.getFilters();
				String filName = filterName;
				Filter filterObj = ws.getFilters().getFilterByName(filterName);
				int k=0;
				while(filterObj != null){
					k++;
					filterObj = filters1.getFilterByName(filName+k);
				}
				if(k!=0){
					filName = filName+k;
				}
				PersistenceManager.getReference().setValue("Filter", filName, "setConditionMapping", mappingList, null);
				Filter filterFromServer = (Filter) PersistenceManager.getReference().getValue("Filter", filName, "getFilterByName", null);
				ws.getFilters().addFilter(filterFromServer,true);
				filterId = filterFromServer.getId();
			}
			else {
				//No filter name given, so "_GenomicRegionFilter" is appended to the name.
				PersistenceManager.getReference().setValue("Filter", filterName+"_GenomicRegionFilter", "setConditionMapping", mappingList, null);
				Filter filterFromServer = (Filter) PersistenceManager.getReference().getValue("Filter", filterName+"_GenomicRegionFilter", "getFilterByName", null);
				ws.getFilters().addFilter(filterFromServer,true);
				filterId = filterFromServer.getId();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}else{
		wpSets[1].addParam(31864, "APPLIED_POST_ABERRATION_FILTER_ID", "APPLIED_POST_ABERRATION_FILTER_ID", "String","");
	}

    // Runs last because it reads the algorithm flags and values written by the steps above.
    if (!setRemainingKeys(workflow, wpSets)){
    	setInvalidWorkflow(oldName, errorMessage);
    	return;
    }

  }

  /**
   * Applies each imported algorithm group that matches a template group by name and by
   * multi-select setting; others are skipped silently. A group whose selection is WRONGSELECTION
   * fails the whole import with a message naming it. Within a group only algorithms known to the
   * template group are applied; the first failing algorithm stops the loop and returns false with
   * errorMessage set.
   */
  private boolean setAllParamRelatedToAlgoGroup(ArrayList<AlgoGroup> algoGroupList,
		AbstractWorkflowEntity wfEntity, ParameterSet[] wpSets) {
		if (algoGroupList != null) {
			int length = algoGroupList.size();

			for (int j = 0; j < length; j++) {

				AlgoGroup algoGrp = algoGroupList.get(j);
				if (algoGrp == null) {
					continue;
				}

				String algoGrpName = algoGrp.getName();
				AlgoGroup grpFromTool = wfEntity.getAlgoGroupByName(algoGrpName);
				if (grpFromTool == null
						|| algoGrp.isMultiSelect() != grpFromTool.isMultiSelect())
				{
					continue;
				}

				int selected = algoGrp.getSelected();
				if (selected == AlgoGroup.WRONGSELECTION) {
					// Many Algo selected in no multi select AlgoGroup
					errorMessage = "Many " + algoGrpName + " selected";
					return false;
				}

				ArrayList<Algo> grpAlgoList = algoGrp.getAlgoList();
				if (grpAlgoList != null) {
					int grpAlgoListLength = grpAlgoList.size();
					for (int k = 0; k < grpAlgoListLength; k++) {
						Algo algo = grpAlgoList.get(k);
						if (algo == null) {
							continue;
						}
						
						String algoName = algo.getName();
						Algo algoFromTool = grpFromTool.getAlgoByName(algoName);
						if(algoFromTool == null){
							continue;
						}
						if(!setWorkflowParamValues(algo, algoFromTool, wpSets)){
							return false;
						}
					}
				}

			}
		}
		return true;
	}

	/**
	 * Applies each imported algorithm that the template knows by name and ignores the rest; null
	 * entries and a null list are allowed. Returns false on the first algorithm whose parameters
	 * fail, leaving errorMessage set.
	 */
	private boolean setAllParamRelatedToAlgo(ArrayList<Algo> algoList, AbstractWorkflowEntity wfEntity,
	                                             ParameterSet[] wpSets) {
		if (algoList != null) {
				int length = algoList.size();
				for (int j = 0; j < length; j++) {
					Algo algo = algoList.get(j);
					if (algo == null) {
						continue;
					}
					String name = algo.getName();
					Algo tAlgo = wfEntity.getAlgoByName(name);
					if (tAlgo != null) {
							if(!setWorkflowParamValues(algo, tAlgo, wpSets)){
								return false;
							}
						}
					}
        }
      return true;
	}


  /**
   * Writes a run workflow's imported inputs, filters, reports, algorithms and algorithm groups, in
   * that order, against the FE run-workflow template. Each hard failure records status under
   * oldName and returns early. Input type 2 only sets errorMessage without stopping here, which
   * leaves it for createWorkflowEntity's final check.
   */
  private void createParamSetForRunWF(HashMap<String, Object> objectHash, ParameterSet[] wpSets,
                                      Workflow workflow, String oldName) {
    List<Input> inputList = (List<Input>)objectHash.get("INPUT_LIST");
    Filters filters = (Filters)objectHash.get("FILTERIDLIST_RUN_WORKFLOW");
    ArrayList<Report> reportList = (ArrayList<Report>)objectHash.get("REPORTLIST");

    ArrayList<Algo> algoList =  (ArrayList<Algo>)objectHash.get("ALGOLIST");
    ArrayList<AlgoGroup> algoGroupList =  (ArrayList<AlgoGroup>)objectHash.get("ALGOGROUPLIST");

    DefaultRunWorkflowEntity defRunWFEntity = DefaultRunWorkflowEntity.getInstance("FE");

    if (inputList != null) {
        Input feInput = null;

        Input input = null;
      int inputSize = inputList.size();
      for (int i = 0; i < inputSize; i++) {
        input = inputList.get(i);
          if (input == null) {
            continue;
          }
          String inputName = input.getName();
          // Inputs the template does not know by name are ignored rather than treated as errors.
          feInput = defRunWFEntity.getInputByName(inputName);
          if (feInput != null) //Check if that Input is Available or not.
          {
          	if(!setWorkflowParamValues(input, feInput, wpSets)){
          		setInvalidWorkflow(oldName, errorMessage);
          		return;
          	}
            //Adding the file for Parameter Set[1]
            if (input.getInputType() == 1) {

              if (input != null && input.getFileList() != null && input.getFileList().size() > 0) {
                // Data files come first and design files after them, all passed together to
                // setWFInput; its result array holds a Boolean success flag at index 0 and the
                // message at index 1.
                List<File> fileList = new ArrayList<File>();
                for (String filePath : input.getFileList()) {
                  fileList.add(new File(filePath));
                }
                ArrayList<String> designFileList = input.getDesignFileList();
                if (designFileList != null) {
                  for (String filePath : designFileList) {
                    fileList.add(new File(filePath));
                  }
                }

                Object[] fileObjs = CGHUtil.setWFInput(fileList.toArray(new File[0]), wpSets[1]);
                if (!((Boolean)fileObjs[0]).booleanValue()) {
                  errorMessage = (String)fileObjs[1];
               	  setInvalidWorkflow(oldName, errorMessage);
               	  return;                  
                }
              }
            }
          }
        }
      }

      if (filters != null) {
          HashMap<Integer, String[]> filterKeyList = defRunWFEntity.getFilterKeyList();
          Filter f1 = null;
          ArrayList<Filter> filterList = filters.getFilterList();
          if (filterList != null && filterList.size() > 0) {
            int filterListLength = filterList.size();
            for (int i = 0; i < filterListLength; i++) {
              f1 = filterList.get(i);
              String filterName = f1.getName();
              Filters filters1 = ws.getFilters();
              Filter filterObj = filters1.getFilterByName(filterName);
              int k=0;
              while(filterObj != null){
                k++;
                filterObj = filters1.getFilterByName(filterName+k);
              }
              if(k!=0){
                filterName = filterName+k;
                f1.setName(filterName);
              }else{
                f1.setName( filterName);
              }

          // The metric set is saved through a class looked up by name before each filter is added;
          // the result must be a Boolean, of either value, or the run workflow fails.
          Object metricSetCon  = CGHUtil.runExternalUtil("com.telvizo.qccharttool.ui.MetricSetUtility", "saveMetricSetFromWorkSpaceToDataStore", null);
          if(!(metricSetCon != null && metricSetCon instanceof Boolean)){
            errorMessage = "Not able to save MetricSet for workflow";
               	  setInvalidWorkflow(oldName, errorMessage);
		return;
          }
          // As for analysis-method filters: added under entity type 2 with the application state
          // saved, then switched to 1, and the template's filter key list decides which set 0 flag
          // and set 1 id key receive it.
          f1.setId(CGHUtil.getUniqueId(f1));
          f1.setEntityType(2);
          filters1.addFilter(f1, true);
          (new WSaveApplicationState()).doJob();
          f1.setEntityType(1);
              Integer filterType = f1.getType();
          if (filterKeyList.containsKey(filterType)) {
            String[] param = filterKeyList.get(filterType);
            if(wpSets[0].isParamPresent(param[0])){
              wpSets[0].setParamValue(param[0],"true");
            }
            if (wpSets[1].isParamPresent(param[1])) {
              wpSets[1].setParamValue(param[1], f1.getId());
            } else {
              wpSets[1].addParam(Integer.valueOf(param[2]), param[1], param[1], "String", f1.getId());
            }
          }
            }
      }
    }

    // Reports are matched to the template by name; unknown ones are ignored and the first failure
    // ends the method.
    if (reportList != null) {
      int length = reportList.size();
      for (int j = 0; j < length; j++) {
        Report report = reportList.get(j);
        if (report == null) {
          continue;
        }

        String name = report.getName();
        Report tReport = defRunWFEntity.getReportByName(name);
        if (tReport != null) {
              if(!setWorkflowParamValues(report, tReport, wpSets)){
            	  setInvalidWorkflow(oldName, errorMessage);
            	  return;
              }
            }
          }
      }

      if(!setAllParamRelatedToAlgo(algoList, defRunWFEntity, wpSets)){
    	  setInvalidWorkflow(oldName, errorMessage);
    	  return;
      }
      
      if(!setAllParamRelatedToAlgoGroup(algoGroupList, defRunWFEntity, wpSets)){
        setInvalidWorkflow(oldName, errorMessage);
    	  return;
      }

  }

  /**
   * Derives the generic aberration keys in set 1 from the algorithm-specific ones for CGH
   * workflows; other types pass unchanged. With ZSCORE_FLAG true the z-score threshold and window
   * size are copied. Otherwise ADM1 takes precedence over ADM2, and at least one of ADM1, ADM2,
   * CBS or HMM must be on or false is returned with "Aberration not selected.". Expects every flag
   * and copied value to be present in the sets.
   */
  private boolean setRemainingKeys(Workflow workflow, ParameterSet[] wpSets) {
    final String type = workflow.getType();
    ParameterSet pSet = wpSets[1];
    if (type.equalsIgnoreCase("CGH")) {

      boolean flag = Boolean.parseBoolean(wpSets[0].getParamValueByKey("ZSCORE_FLAG").toString());
      if (flag) {
        Object o = pSet.getParamValueByKey("ZSCORE_ABERRATION_THRESHOLD");
        Object pa = pSet.getParamValueByKey("ZSCORE_MOV_AVG_WINDOWSIZE");
        pSet.addParam(2, "ABERRATION_THRESHOLD", "ABERRATION_THRESHOLD", "double", o.toString());
        pSet.addParam(66, "MOV_AVG_WINDOWSIZE", "MOV_AVG_WINDOWSIZE", "String", pa.toString());
      } else {
        Object threshold = null;
        Object fuzzyFlag = null;
        Object nestingFlag = null;
        Object nestingValue = null;
        boolean adm1 = Boolean.parseBoolean(wpSets[0].getParamValueByKey("ADM1_FLAG").toString());
        if (adm1) {
          threshold = pSet.getParamValueByKey("ADM1_ABERRATION_THRESHOLD");
          fuzzyFlag = pSet.getParamValueByKey("ADM1_FUZZY_ZERO_FLAG");
          nestingFlag = pSet.getParamValueByKey("ADM1_NESTING_CHECK_FLAG");
          nestingValue = pSet.getParamValueByKey("ADM1_NESTING_CREDIT");
        } else {
          // adm1 is reused to mean "ADM1 or ADM2 selected", and the value fields are read from
          // whichever of the two won.
          adm1 = Boolean.parseBoolean(wpSets[0].getParamValueByKey("ADM2_FLAG").toString());
          if (adm1) {
            threshold = pSet.getParamValueByKey("ADM2_ABERRATION_THRESHOLD");
            fuzzyFlag = pSet.getParamValueByKey("ADM2_FUZZY_ZERO_FLAG");
            nestingFlag = pSet.getParamValueByKey("ADM2_NESTING_CHECK_FLAG");
            nestingValue = pSet.getParamValueByKey("ADM2_NESTING_CREDIT");

          }
        }
        boolean cbs = Boolean.parseBoolean(wpSets[0].getParamValueByKey("CBS_FLAG").toString());
        boolean hmm = Boolean.parseBoolean(wpSets[0].getParamValueByKey("HMM_FLAG").toString());
        if (!adm1 && !cbs && !hmm){
          errorMessage = "Aberration not selected.";
          return false;
        }
        if (adm1) {
          // The chosen ADM values are re-added under the generic keys with their fixed parameter
          // numbers and declared types.
          pSet.addParam(2, "ABERRATION_THRESHOLD", "ABERRATION_THRESHOLD", "double", threshold.toString());
          pSet.addParam(669999, "FUZZY_ZERO_FLAG", "FUZZY_ZERO_FLAG", "boolean", fuzzyFlag.toString());
          pSet.addParam(661, "NESTING_CREDIT", "NESTING_CREDIT", "int", nestingValue.toString().toString());
          pSet.addParam(112, "USER_PRE_NESTING_FLAG", "USER_PRE_NESTING_FLAG", "boolean", "" + nestingFlag.toString());
        }

        if (hmm) {
          Object states = pSet.getParamValueByKey("HMM_NO_OF_STATES");
          Object fdrq = pSet.getParamValueByKey("HMM_FDRQ");
          pSet.addParam(101, "HMM_NO_OF_STATES", "HMM_NO_OF_STATES", "int", states.toString());
          pSet.addParam(102, "HMM_FDRQ", "HMM_FDRQ", "float", fdrq.toString());
        }

      }
    }
    return true;
  }

	/**
	 * Files a failure entry under the imported name; a later call for the same name replaces the
	 * earlier entry, as does a later success.
	 */
	private void setInvalidWorkflow(String oldWfName, String errorMessage2) {
		HashMap<String,Object> wfHashMap = new HashMap<String,Object>();
		wfHashMap.put("Status", false);
		wfHashMap.put("ErrorMessage", errorMessage2);
		statusMap.put(oldWfName,wfHashMap);
	}

  /**
   * Applies one imported input to the sets according to its input type. Types 1, 3 and 4 copy the
   * selection flag into set 0 under the template's input key when that key exists. Type 1 also
   * stores the data and design file lists in set 1 under the template's keys and ids. Type 2 only
   * records an error message. Any other type does nothing. Always returns true.
   */
  private boolean setWorkflowParamValues(Input fileInput, Input wfInputObj, ParameterSet[] wpSets) {

    boolean isSetParamSuccess = true;
    switch (fileInput.getInputType()) {
      case 1:

        boolean isSelected = fileInput.isSelected();
        String inputKey = wfInputObj.getInputKey();
        if(wpSets[0].isParamPresent(inputKey)){
          wpSets[0].setParamValue(inputKey, "" + isSelected);
        }
        String name = "String";
        String value = "";
        String desc = "";
        ArrayList<String> dataList = fileInput.getFileList();
        String containerKey = null;
        int id = -1;
        if (dataList != null) {
          if (dataList.size() > 0) {
            id = wfInputObj.getFileId();
            containerKey = wfInputObj.getDataFileKey();
            // The file list is flattened to one string by convertArrayListToString; an empty list
            // adds nothing, leaving the template's default.
            value = CGHUtil.convertArrayListToString(dataList);
            wpSets[1].addParam(id, containerKey, containerKey, name, value);
          }
        }
        dataList = fileInput.getDesignFileList();
        if (dataList != null) {
          if (dataList.size() > 0) {
            id = wfInputObj.getDesignId();
            containerKey = wfInputObj.getDesignFileKey();
            value = CGHUtil.convertArrayListToString(dataList);
            wpSets[1].addParam(id, containerKey, containerKey, name, value);
          }
        }

        break;

      case 2:
        errorMessage = "UDF Files cannot be imported";
        break;
      case 3:
        isSelected = fileInput.isSelected();
        inputKey = wfInputObj.getInputKey();
        if(wpSets[0].isParamPresent(inputKey)){
          wpSets[0].setParamValue(inputKey, "" + isSelected);
        }
        break;
      case 4:
        isSelected = fileInput.isSelected();
        inputKey = wfInputObj.getInputKey();
        if(wpSets[0].isParamPresent(inputKey)){
          wpSets[0].setParamValue(inputKey, "" + isSelected);
          // Selecting sample images also sets the FE_EXTRACTION_PROCESS parameter object directly
          // with the Boolean value rather than through setParamValue.
          if("FE_SAMPLE_IMAGES".equals(inputKey)){
            ParameterSet.Parameter parameter = wpSets[0].getParameterBykey("FE_EXTRACTION_PROCESS");
            if(null != parameter) {
              parameter.setValue(isSelected);
            }
          }
        }
        break;
    }
    return isSetParamSuccess;
  }

  /**
   * Copies an algorithm's selection into set 0 under the template's algorithm key when present.
   * Parameters are copied only for a selected algorithm and only when both it and the template
   * have parameters; an unselected algorithm keeps the template defaults. Returns the result of
   * that copy, or true when nothing was copied.
   */
  private boolean setWorkflowParamValues(Algo tempAlgo, Algo wfAlgo, ParameterSet[] wpSets) {
    boolean isSetParamSuccess = true;
    boolean isSelected = tempAlgo.isSelected();
    String algoKey = wfAlgo.getAlgoKey();
    if(wpSets[0].isParamPresent(algoKey)){
      wpSets[0].setParamValue(algoKey, "" + isSelected);
    }
    ArrayList<AlgoParameter>  paramList = wfAlgo.getParamList();
    ArrayList<AlgoParameter> tempParam = tempAlgo.getParamList();
    if(isSelected && tempParam != null && paramList != null && tempParam.size() > 0 && paramList.size()>0) {
      isSetParamSuccess = setAlgoParamValuesToWFParamSet(paramList, tempAlgo, wpSets);
    }
    return isSetParamSuccess;
  }

  /**
   * Copies a report's selection flag into set 0, and its parameters into set 1 when it is selected
   * and both parameter lists are non-empty. Turning off "Cytogenetic Report" resets
   * CYTO_REPORT_TEMPLATE_ID to the default CGH template id.
   */
  private boolean setWorkflowParamValues(Report tempReport, Report wfReport, ParameterSet[] wpSets) {
    boolean isSetParamSuccess = true;
    boolean isSelected = tempReport.isSelected();
    String reportKey = wfReport.getReportKey();
    if(wpSets[0].isParamPresent(reportKey)){
      wpSets[0].setParamValue(reportKey, "" + isSelected);
    }
    ArrayList<AlgoParameter>  paramList = wfReport.getParamList();
    ArrayList<AlgoParameter> tempParam = tempReport.getParamList();
    if (tempReport.getName().equals("Cytogenetic Report") && !isSelected) {
      wpSets[1].setParamValue("CYTO_REPORT_TEMPLATE_ID", CytoUtil.getDefaultCytoReportTemplateId("CGH"));
    }
    if(isSelected && tempParam != null && paramList != null && tempParam.size() > 0 && paramList.size()>0) {
      if(!setAlgoParamValuesToWFParamSet(paramList, tempReport, wpSets[1])){
      	return false;
      }
    }
    return isSetParamSuccess;
  }

  /**
   * Walks the template's algorithm parameters, finds the imported one by name, validates and
   * optionally converts its value, and sets or adds it in set 1. Three specific keys default to
   * "false" when missing from the import; any other missing parameter fails with errorMessage set.
   * Only CGH workflows pass validation: for other wfType values validate stays false and the
   * validator's error string is returned.
   */
  private boolean setAlgoParamValuesToWFParamSet(ArrayList<AlgoParameter> wfParamList,
                                             Algo tempAlgo, ParameterSet[] wpSets) {
    ParameterSet inputParamSet = wpSets[1];
      int length = wfParamList.size();
      for(int i = 0; i < length; i++){
        AlgoParameter wfParam = wfParamList.get(i);
        String key = wfParam.getParamKey();
        int id = wfParam.getId();
        String type = wfParam.getType();

        AlgoParameter tempParam = tempAlgo.getAlgoParamByName(wfParam.getName());

        String validatorClassName = wfParam.getParamValValidatorClassName();

        if(tempParam != null){
          String paramvalue = null;
              /**
               * If no track id is found for the GenomicBoundaryTrack name, inform the user and
               * disable the GenomicBoundary algo.
               */
          if(key.equalsIgnoreCase("GENOMIC_BOUNDARY_TRACK_ID")){
                // A boundary track name with no track id shows an error dialog, switches off
                // GENOMIC_BOUNDARY_FLAG and returns true at once, so the algorithm's remaining
                // parameters are not processed.
                if((paramvalue = CGHUtil.getTrackIdByName(tempParam.getValue())) == null){
              CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getPattern(CYTOMessageKeys.NO_TRACK_FOUND,new Object[]{tempParam.getValue()}), CGHMessages.getMessage(CYTOMessageKeys.TRACK_NOT_PRESENT), JOptionPane.ERROR_MESSAGE);
              String key_internal_algo = "GENOMIC_BOUNDARY_FLAG";
              if(wpSets[0].isParamPresent(key_internal_algo)){
                    wpSets[0].setParamValue(key_internal_algo, "false");
                  }
                  return true;
                }
            }else{
          paramvalue = tempParam.getValue();
        }

          if(paramvalue == null){
            errorMessage = wfParam.getName() + "parameter value should not be null";
            return false;
        }

          boolean validate = false;
          if (wfType != null && wfType.equalsIgnoreCase("CGH")) {
            validate = ValidateWorkflowKeys.validateCGHKey(key, paramvalue);
          }
                if (!validate){
          errorMessage = ValidateWorkflowKeys.getErrorString();
          return false;
        }

          //convert the paramvalue into WorkFlow Param Value.
          try {
            // When the template names a converter class, it is created by reflection through its
            // no-argument constructor and, if it implements the import/export validator interface,
            // turns the imported value into the stored form; reflection failures are printed and
            // the value stays unconverted.
            if(validatorClassName != null){
              Class validatorClass  = Class.forName(validatorClassName);
              Object classObject = validatorClass.newInstance();
              if(classObject instanceof IWFParamValValidatorForImportExport){
                IWFParamValValidatorForImportExport paramValidator = (IWFParamValValidatorForImportExport) classObject;
                paramvalue = (String) paramValidator.convertXmlValToParamVal(paramvalue);
              }
            }
          } catch (InstantiationException e) {
            e.printStackTrace();
          } catch (IllegalAccessException e) {
            e.printStackTrace();
          } catch (ClassNotFoundException e) {
            e.printStackTrace();
          }
              // Existing keys are updated in place; otherwise the key is added with the template's
              // parameter number and type.
              if(inputParamSet.isParamPresent(key)){
            inputParamSet.setParamValue(key, paramvalue);
              }else{
            inputParamSet.addParam(id, key, key, type, paramvalue);
          }

        }else if(key.equals("DETECT_WHOLE_GENOME_TRIPLOIDY")||key.equals("CALL_LOH_ACROSS_PQ_ARM")||key.equals("CALCULATE_PLOIDY_SCORE")){
            inputParamSet.addParam(id, key, key, type, "false");
         }else{
           errorMessage = wfParam.getName() + " parameter not present.";
           return false;
        }
        }
    return true;
  }

  /**
   * Report version of the parameter copy, writing straight into the given set. "Report File Name"
   * is always skipped, and the two min/max aberration options are skipped when not in the import.
   * Parameters with an overwrite key store the overwrite flag and validate the value as a report
   * path. Others are validated as CGH keys when analysisMethodType is set and otherwise with the
   * general key validator. A null value, a missing parameter or a failed validation returns false
   * with errorMessage set.
   */
  private boolean setAlgoParamValuesToWFParamSet(ArrayList<AlgoParameter> wfParamList,
                                             Report tempAlgo, ParameterSet inputParamSet) {
    boolean isSuccess = true;
    if(wfParamList != null){
      int length = wfParamList.size();
      for(int i = 0; i < length; i++){
        AlgoParameter wfParam = wfParamList.get(i);
        String key = wfParam.getParamKey();
        int id = wfParam.getId();
        String type = wfParam.getType();
        AlgoParameter tempParam = tempAlgo.getParamByName(wfParam.getName());


        if(wfParam.getName().equals("Report File Name") || (tempParam == null
          && (wfParam.getName().equals("Show Min Max Aberration")
            || wfParam.getName().equals("Show Min Max Aberration in LOH")))){
          continue;
        }
        String overWriteKey = wfParam.getOverWriteKey();

        String validatorClassName = wfParam.getParamValValidatorClassName();

        if(tempParam != null){
          String paramvalue = null;

          paramvalue = tempParam.getValue();
          if(paramvalue == null){
            errorMessage = (wfParam.getName() + "parameter value should not be null");
            return false;
          }
          boolean validate = false;
          if (overWriteKey != null) {
            boolean overWriteFlag = tempParam.isOverWrite();
            int overWriteId = wfParam.getOverWriteKeyID();
            if(inputParamSet.isParamPresent(overWriteKey)){
              inputParamSet.setParamValue(overWriteKey, ""+overWriteFlag);
            }else{
              inputParamSet.addParam(overWriteId, overWriteKey, overWriteKey, "boolean", ""+overWriteFlag);
            }
            // On "Invalid file Path." the workflow output directory replaces the imported path and
            // is validated again, and errorMessage is cleared so this does not count as an error.
            validate = ValidateWorkflowKeys.validateReportPath(paramvalue, overWriteFlag);
            if(!validate){
              errorMessage = ValidateWorkflowKeys.getErrorString();
              if(errorMessage.equalsIgnoreCase("Invalid file Path.")){//File path is invalid
                paramvalue = CGHUtil.getWorkflowOutputDirectory();
                validate = ValidateWorkflowKeys.validateReportPath(paramvalue, overWriteFlag);
                errorMessage = "";
              }
            }
          } else if (analysisMethodType != null) {
            validate = ValidateWorkflowKeys.validateCGHKey(key, paramvalue);
          } else {
            validate = ValidateWorkflowKeys.validateKey(key, paramvalue);
          }
          if(!validate) {
            errorMessage = ValidateWorkflowKeys.getErrorString();
            return false;
          }
          //convert the paramvalue into WorkFlow Param Value.
          try {
            if(validatorClassName != null){
              Class validatorClass  = Class.forName(validatorClassName);
              Object classObject = validatorClass.newInstance();
              if(classObject instanceof IWFParamValValidatorForImportExport){
                IWFParamValValidatorForImportExport paramValidator = (IWFParamValValidatorForImportExport) classObject;
                paramvalue = (String) paramValidator.convertXmlValToParamVal(paramvalue);
              }
            }
          } catch (InstantiationException e) {
            e.printStackTrace();
          } catch (IllegalAccessException e) {
            e.printStackTrace();
          } catch (ClassNotFoundException e) {
            e.printStackTrace();
          }
          if(inputParamSet.isParamPresent(key)){
            inputParamSet.setParamValue(key, paramvalue);
          }else{
            inputParamSet.addParam(id, key, key, type, paramvalue);
          }

        }else{
          errorMessage = wfParam.getName() + " parameter not present.";
          return false;
        }
      }
    }
    return isSuccess;
  }

  
	// Appends "$" and the attempt number, recursing while the name is already taken.
	private String getNewWorkflowName(String name,int attempt, boolean isAnalysisMethodType){
		  // E.g. "A" becomes "A$1"; if that is taken, the recursion receives "A$1" and attempt 2
		  // and tries "A$1$2". When isAnalysisMethodType is true the first candidate is returned
		  // unchecked.
		  String newName = name+"$"+attempt;
		  if(!isAnalysisMethodType){
			  if(ws.getWorkflows().getWorkflowByName(newName)!= null){
				  newName = getNewWorkflowName(newName, attempt+1, isAnalysisMethodType);
			  }
		  }
		  return newName; 
	  }
}
