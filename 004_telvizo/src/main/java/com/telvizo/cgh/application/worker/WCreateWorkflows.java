/*
 * Imports named workflows from entity maps held in the shared WorkSpace and registers them, with
 * their parameter sets, in the workspace's workflow collection. doJob reads the list of names, the
 * name-to-entity map and the import type, then sends each entry either to the run-workflow builder
 * (import type "FE") or to the analysis-method builder. An FE entry that embeds an "Analysis
 * Method" builds that method first through the same analysis-method path. Both builders start from
 * copies of default workflows and parameter sets, copy algorithm, input, filter and report values
 * into the two parameter sets, and stop at the first failure. Instance fields carry the current
 * workflow type, the last error message and a status map keyed by each entry's imported name,
 * which doJob stores back into the workspace along with the list of created names.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.CNVRResult;
import com.telvizo.cgh.dal.entity.Condition;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.Filters;
import com.telvizo.cgh.dal.entity.ParameterSet;
import com.telvizo.cgh.dal.entity.Workflow;
import com.telvizo.cgh.dal.entity.Workflows;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.dna.workflow.IWFParamValValidatorForImportExport;
import com.telvizo.dna.workflow.ValidateWorkflowKeys;
import com.telvizo.dna.workflow.entity.Algo;
import com.telvizo.dna.workflow.entity.AlgoGroup;
import com.telvizo.dna.workflow.entity.AlgoParameter;
import com.telvizo.dna.workflow.entity.Analysis;
import com.telvizo.dna.workflow.entity.DefaultRunWorkflowEntity;
import com.telvizo.dna.workflow.entity.DefaultWorkflowEntity;
import com.telvizo.dna.workflow.entity.Extraction;
import com.telvizo.dna.workflow.entity.Input;
import com.telvizo.dna.workflow.entity.Report;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Per-import state is kept in fields rather than passed along, so the private methods expect to
 * run inside doJob after ws has been set. statusMap and analysisMethodNameMap are not cleared by
 * doJob, so they keep entries from earlier calls on the same instance.
 */
public class WCreateWorkflows extends Worker {
	private static Logger objLogger = Logger.getLogger(WCreateWorkflows.class
			.getName());
	/**
	 * Shared workspace singleton, assigned at the start of doJob. Every helper reads workflows,
	 * filters, experiments or probe ID lists through it.
	 */
	private WorkSpace ws;
	/**
	 * Type of the workflow being built, for example "CGH" or "CHIP". doJob clears it before each
	 * analysis-method entry, and createWorkflowEntity overwrites it from the entry's attributes
	 * when they are present. createAnalysisMethodEntity fills it only when it is still null, so an
	 * embedded analysis method takes the enclosing workflow's type.
	 */
	String wfType = null;
	/**
	 * Either "FE" or, by default, "Analysis Method". It selects the builder and decides whether
	 * analysis-method successes are reported.
	 */
	String workFlowToImportType = null;
	/**
	 * Read only when validating report parameters that have no overwrite key; when it is null the
	 * generic key check is used.
	 */
	String analysisMethodType = null;
	/**
	 * Last failure text. Each builder resets it on entry and helpers set it on failure; the
	 * builders treat a non-blank value as failure after the parameter-set pass.
	 */
	String errorMessage = null;
	/**
	 * Outcome per imported entry name: a map holding "Status" true and the final "WorkflowName",
	 * or "Status" false and "ErrorMessage". A later entry for the same name replaces the earlier
	 * one.
	 */
	HashMap<String, HashMap> statusMap = new HashMap<String, HashMap>();
	/**
	 * Maps an embedded analysis method's imported name to the name it was renamed to; it is filled
	 * only during FE imports.
	 */
	Map<String, String> analysisMethodNameMap = new HashMap<String, String>();

	/**
	 * Reads the workspace keys that hold the names to import and the per-name entity maps; when
	 * either is missing, nothing is built and no result keys are written. Returns true in every
	 * case, so failures are reported only through the status map.
	 */
	@Override
	public boolean doJob() {
		objLogger.debug("WCreateWorkflows doJob started");
		ws = WorkSpace.getInstance();
		ArrayList workflowNameList = (ArrayList) ws
				.get(30226);
		HashMap workflowMap = (HashMap) ws.get(20);
		workFlowToImportType = "Analysis Method";
		Object workFlowToImportTypeObj = ws.get(30404);
		if (workFlowToImportTypeObj != null)
			workFlowToImportType = (String)workFlowToImportTypeObj;
		
		if (workflowNameList != null && workflowMap != null) {
			ArrayList arrListWFNames = new ArrayList();
			int size = workflowNameList.size();
			String wfName;
			// Each name is looked up in the entity map. A name with no map reaches the builders as
			// null, and they skip it without recording any status.
			for (int i = 0; i < size; i++) {
				wfName = (String) workflowNameList.get(i);
				HashMap wfEntityMap = (HashMap)workflowMap.get(wfName);
				if (workFlowToImportType.equals("FE")) {
					createWorkflowEntity(wfName, wfEntityMap, arrListWFNames);
				} else {
					// Cleared so that createAnalysisMethodEntity reads the type from this entry's
					// own attributes instead of the previous entry's.
					wfType = null;
					createAnalysisMethodEntity(wfEntityMap, arrListWFNames);
				}
			}
			// The created-names list holds final, possibly renamed, workflow names, while
			// statusMap is keyed by the names as imported.
			ws.set(30237, arrListWFNames);
			ws.set(30241, statusMap);
		}
		objLogger.debug("WCreateWorkflows doJob End");
		return true;
	}

	/**
	 * Builds an FE run workflow from one entity map. It renames on collision, builds any embedded
	 * analysis method first, and fills a copied default FE workflow and its two parameter sets.
	 * These are registered only when no error message is left behind. On failure, an embedded
	 * analysis method that was already registered is removed again together with its parameter
	 * sets.
	 */
	private void createWorkflowEntity(String name, HashMap wfEntityMap, ArrayList arrListWFNames) {
		// Cleared here because both the embedded analysis-method call and the run-parameter pass
		// report failure only through this field.
		errorMessage = null;
		// Status is always recorded under the imported name, even when the workflow is renamed
		// below.
		String originalName = name;
		if (wfEntityMap != null) {
			String password = null;
			HashMap af = (HashMap)wfEntityMap.get("WF_ATTRIBUTEMAP");
			Workflows workflows = ws.getWorkflows();
			
			//if name already exists
			Workflow wf = workflows.getWorkflowByName(name);
			// getNewWorkflowName appends "$1" and, on a further clash, appends to the new name:
			// with "WF" and "WF$1" both taken, the result is "WF$1$2".
			if (wf != null) {
				name = getNewWorkflowName(name, 1, false);
			}
			if (af != null) {
				// The type chosen here also drives the embedded analysis method and the parameter
				// validation in setAlgoParamValuesToWFParamSet.
				wfType = (String) af.get("type");
				password = (String)af.get("password");
			}

			boolean analMethodPresent = false;
			Workflow analWorkflow = null;
			String analMethodName = null;
			Object analMethodObj = wfEntityMap.get("Analysis Method");
			if (analMethodObj != null) {
				HashMap anlyFieldMap = (HashMap) analMethodObj;
				Object anlyAFObj = anlyFieldMap.get("WF_ATTRIBUTEMAP");
				if (anlyAFObj != null) {
					String anlyType = (String) ((HashMap)anlyAFObj).get("type");
					analMethodName = (String) ((HashMap)anlyAFObj).get("name");
					// The type is written into the nested attribute map only when it is missing.
					// The build below still takes its type from wfType, which is already set by
					// this point.
					if (anlyType == null) {
						((HashMap)anlyAFObj).put("type", wfType);
						anlyFieldMap.put("WF_ATTRIBUTEMAP", anlyAFObj);
					}
					if (af != null) {
						String expName = (String) af.get("expName");
						// The enclosing workflow's experiment name overrides any experiment name
						// given on the analysis method itself.
						if (expName != null) {
						  anlyAFObj = anlyFieldMap.get("WF_ATTRIBUTEMAP");
						  ((HashMap)anlyAFObj).put("expName", expName);
						  anlyFieldMap.put("WF_ATTRIBUTEMAP", anlyAFObj);
						}
					}
				}
				// no name list: the embedded analysis method is not reported on its own
				analWorkflow = createAnalysisMethodEntity(anlyFieldMap, null);
				analMethodPresent = true;
			}
			// A failed analysis method has recorded a failure under its own name. That entry is
			// dropped and the failure is recorded under this workflow's imported name instead, and
			// errorMessage stays set, so the check further down stops this workflow too.
			if (analMethodPresent && analWorkflow == null) {
				statusMap.remove(analMethodName);
				setInvalidWorkflow(originalName, errorMessage);
			}

			//get the wf entity
			Workflow wfwf = CGHUtil.getCopyofDefaultWorkflow("FE");

			//get param set for selected wf
			ParameterSet[] paramSets = CGHUtil.getCopyDefaultParameterSets(wfType);
			// CGH and CHIP replace the generic defaults with their own run-workflow parameter
			// sets; for any other type, the sets from getCopyDefaultParameterSets are kept.
			if (wfType.equalsIgnoreCase("CGH")) {
				paramSets = CGHUtil.getCopyDefaultParameterSetsCGHWorkFlow();
			} else if (wfType.equalsIgnoreCase("CHIP")) {
				paramSets = CGHUtil.getCopyDefaultParameterSetsCHIPWorkFlow();
			}
			// The copied default is typed "FE" whatever wfType holds.
			wfwf.setName(name);
				wfwf.setType("FE");
			CGHUtil.setNewParamSetIDsAndSetParamSetToWF(wfwf, paramSets);
			if (password != null) {
				wfwf.setPassword(true, password);
			}
			// Fills inputs, filters and reports into the parameter sets. A failure there records
			// status and sets errorMessage, which is checked only after the analysis parameters
			// below have been added.
			createParamSetForRunWF(wfEntityMap, paramSets, wfwf, originalName);
			
			// The analysis flag is first added as false. When an analysis method was built, it is
			// added again as true, together with the type, workflow name and application
			// selections in the second set.
			paramSets[0].addParam(3,"FE_ANALYSIS_PROCESS","Analysis Application",
					"boolean", "false");

			if (analMethodPresent && analWorkflow != null) {
				paramSets[0].addParam(3,"FE_ANALYSIS_PROCESS","Analysis Application",
						"boolean", "true");
				paramSets[1].addParam(42, "FE_ANALYSIS_TYPE_SELECTED",
						"FE_ANALYSIS_TYPE_SELECTED", "String",  wfType);
				paramSets[1].addParam(42, "FE_ANALYSIS_WORKFLOW_SELECTED",
						"FE_ANALYSIS_WORKFLOW_SELECTED", "String",  analWorkflow.getName());
				paramSets[1].addParam(42, "FE_ANALYSIS_APP_SELECTED",
						"FE_ANALYSIS_APP_SELECTED", "String",  "DNA Analytics");
			}
			
			// Any non-blank message, whether from the embedded method or the run-parameter pass,
			// abandons this workflow. An analysis method that was already registered is taken out
			// again, so it does not stay behind without its FE workflow.
			if (errorMessage != null && !errorMessage.trim().equals("")) {
				if (analMethodPresent && analWorkflow != null) {
					int[] anlyParamSetIds = analWorkflow.getParamsetId();
					workflows.removeWorkflow(analWorkflow);
					// The method's parameter sets are removed only when it reports exactly two
					// IDs, matching the two sets created for it.
					if (anlyParamSetIds != null && anlyParamSetIds.length == 2) {
						workflows.removeParameterSet(anlyParamSetIds[0]);
						workflows.removeParameterSet(anlyParamSetIds[1]);
					}
				}
				return;
			}

			//update wf
			workflows.addWorkflow(wfwf);
			//update param set
			workflows.addParameterSet(paramSets[0]);
			workflows.addParameterSet(paramSets[1]);
			// Success is recorded with the final name, replacing any failure recorded earlier for
			// the same imported name.
			HashMap newHM = new HashMap();
			newHM.put("Status", new Boolean(true));
			newHM.put("WorkflowName", wfwf.getName());
			statusMap.put(originalName, newHM);
			arrListWFNames.add(wfwf.getName());
			objLogger.debug(wfwf.getName() + " Workflow created");
		}
	}

	//arrListWFNames is null when called for an analysis method inside a workflow
	private Workflow createAnalysisMethodEntity(HashMap wfEntityMap, ArrayList arrListWFNames) {
		// Builds an analysis-method workflow from one entity map and returns it, or returns null
		// when the map is null or any check fails. The workflow and its parameter sets are added
		// to the workspace only after the probe ID list check and the parameter-set pass succeed.
		// Success is reported in statusMap only for non-FE imports, because during an FE import
		// the enclosing workflow reports instead.
		Workflow workflow = null;
		errorMessage = null;
		if (wfEntityMap != null) {
			HashMap af = (HashMap)wfEntityMap.get("WF_ATTRIBUTEMAP");
			String name = (String) af.get("name");
			String originalName = name;
			String originalNameForNameMap = originalName;
			String expName = null;
			String password = null;
			//if name already exist
			Workflows workflows = ws.getWorkflows();
			Workflow wf = workflows.getWorkflowByName(name);
			// Renamed with the same "$n" scheme as FE workflows; the imported name is kept for
			// statusMap and for the rename map.
			if (wf != null) {
				name = getNewWorkflowName(name, 1, false);
			}
			if (af != null) {
				// Filled from the attributes only when no type was carried in, so within an FE
				// import the enclosing workflow's type wins.
				if (wfType == null)
					wfType = (String) af.get("type");
				expName = (String) af.get("expName");
				password = (String)af.get("password");
			}

			//get the wf entity
			workflow = CGHUtil.getCopyofDefaultWorkflow(wfType);

			//get param set for selected wf
			ParameterSet[] paramSets = CGHUtil.getCopyDefaultParameterSets(wfType);
			// As for FE workflows, CGH and CHIP swap in their own default parameter sets.
			if (wfType.equalsIgnoreCase("CGH")) {
				paramSets = CGHUtil.getCopyDefaultParameterSetsCGH();
			} else if (wfType.equalsIgnoreCase("CHIP")) {
				paramSets = CGHUtil.getCopyDefaultParameterSetsCHIP();
			}
			workflow.setName(name);
				workflow.setType(wfType);
			CGHUtil.setNewParamSetIDsAndSetParamSetToWF(workflow, paramSets);
			// Without an experiment name, the possibly renamed workflow name is used. A clash is
			// resolved with getNewWFExpName, so "Exp" becomes "Exp$1".
			if (expName == null)
				expName = name;
			if (ws.getExperiments().getExperimentByName(expName) != null)
				expName = getNewWFExpName(expName, 1, false);
			if (password != null) {
				workflow.setPassword(true, password);
			}
			//update experiment name
				paramSets[0].setParamValue("OUTPUT_EXPERIMENT_FLAG", "true");
				// Output to an experiment is always switched on. The experiment name, the
				// description and two IDs generated from the name go into the second parameter
				// set.
				paramSets[1].addParam(990,
						"NEW_EXPERIMENT_NAME", "NEW_EXPERIMENT_NAME", "String", expName);
				paramSets[1].addParam(991,
						"CREATE_AND_EDIT_EXPERIMENT_ID", "CREATE_AND_EDIT_EXPERIMENT_ID", "String", CGHUtil.getUniqueId(expName));
			    paramSets[1].addParam(992,
				    	"WF_EXPERIMENT_RESULT_ID", "WF_EXPERIMENT_RESULT_ID", "String",
				        CGHUtil.getUniqueId(expName));
				paramSets[1].addParam(99,
						"NEW_EXPERIMENT_DESC", "NEW_EXPERIMENT_DESC", "String", "Imported Workflow Experiment");

			//set filters to workspace
			Filters workFilters = (Filters)wfEntityMap.get("FILTERIDLIST");
			// Filters of type 6 are checked against the workspace's probe ID lists before anything
			// is registered; a missing list fails the import.
			if (workFilters != null) {
				Filters filters = workFilters.getFiltersByType(6);
				boolean probeIdListNotFound = false;
				if (filters != null) {
					// Only the conditions of the first filter returned for that type are examined.
					ArrayList filterList = filters.get(0).getConditions().getConditionList();
					for (int i = 0; i < filterList.size(); i++) {
					  Condition cond = (Condition)filterList.get(i);
					  // The condition's value is looked up as a probe ID list ID, and one unknown
					  // ID is enough to fail.
					  if (cond.getOperand().equals("Probe ID List")) {
						  if (ws.getProbeIdLists().getProbeIdListById(cond.getValue()) == null) {
							  probeIdListNotFound = true;
						  }
					  }
					}
				}
				if (probeIdListNotFound) {
					errorMessage = "Probe Id List not present";
					setInvalidWorkflow(originalName, errorMessage);
					return null;
				}
			}

			//update param set with algo params
			createParamSetForAnalysisWF(wfEntityMap, paramSets, workflow, wfType, originalName);
			// The parameter-set pass signals failure only through errorMessage, and it has already
			// recorded the status by then.
			if (errorMessage != null && !errorMessage.trim().equals(""))
					return null;

			//update wf
			ws.getWorkflows().addWorkflow(workflow);
			//update param set
			ws.getWorkflows().addParameterSet(paramSets[0]);
			ws.getWorkflows().addParameterSet(paramSets[1]);

			// For FE imports, success is reported by createWorkflowEntity under the enclosing
			// workflow's name, not here.
			boolean importTypeGE = workFlowToImportType.equals("FE");
			if (!importTypeGE) {
				HashMap newHM = new HashMap();
				newHM.put("Status", new Boolean(true));
				newHM.put("WorkflowName", workflow.getName());
				statusMap.put(originalName, newHM);
			}
			if (arrListWFNames != null) {
				arrListWFNames.add(workflow.getName());
			}
			objLogger.debug(workflow.getName() + " Analysis Mehtod created");

			// When an embedded method of a non-FE type had to be renamed, the rename is recorded
			// from the imported name to the final name.
			if (importTypeGE) {
				if (!wfType.equalsIgnoreCase("FE") && !originalNameForNameMap.equals(name)) {
					 //Name has been modified
					 analysisMethodNameMap.put(originalNameForNameMap, name);
				}
			}
		}
		return workflow;
	}

	/**
	 * Copies algorithm, algorithm-group and filter settings from the imported map into the
	 * analysis parameter sets, then derives the remaining CGH keys. Defaults come from the CGH or
	 * CHIP default entity, and imported items whose names are not in the defaults are skipped. The
	 * first failure records status under originalName and returns, leaving errorMessage set for
	 * the caller.
	 */
	private void createParamSetForAnalysisWF(HashMap workFlowMap, ParameterSet[] paramSets,
			Workflow workflow, String type, String originalName) {
		ArrayList algoList = (ArrayList) workFlowMap.get("ALGOLIST");
		ArrayList algoGroupList = (ArrayList) workFlowMap.get("ALGOGROUPLIST");
		Filters filterList = (Filters) workFlowMap.get("FILTERIDLIST");
		DefaultWorkflowEntity defaultEntity = null;
		// Only CGH and CHIP get a default entity here; for other types defaultEntity stays null.
		if (type.equalsIgnoreCase("CGH")) {
			defaultEntity = DefaultWorkflowEntity.getInstance("CGH");
		} else if (type.equalsIgnoreCase("CHIP")) {
			defaultEntity = DefaultWorkflowEntity.getInstance("CHIP");
		}
		Algo algo;
		if (algoList != null && algoList.size() > 0) {
			int size = algoList.size();
			for (int i = 0; i < size; i++) {
				algo = (Algo) algoList.get(i);
				if (algo != null) {
					Algo defaultAlgo = defaultEntity.getAlgoByName(algo.getName());
					if (defaultAlgo != null) {
						// An algorithm's values are copied only when it exists in the defaults,
						// and a failed copy stops the whole pass.
						if (!setWorkflowParamValues(algo, defaultAlgo, paramSets)) {
							setInvalidWorkflow(originalName, errorMessage);
							return;
						}
					}
				}
			}
		}

		if (algoGroupList != null && algoGroupList.size() > 0) {
			AlgoGroup algoGrp;
			int size = algoGroupList.size();
			for (int i = 0; i < size; i++) {
				algoGrp = (AlgoGroup) algoGroupList.get(i);
				if (algoGrp != null) {
					String grpName = algoGrp.getName();
					AlgoGroup defaultAlgoGrp = defaultEntity
							.getAlgoGroupByName(grpName);
					if (defaultAlgoGrp != null) {
						// A group is used only when its multi-select setting matches the
						// default's; a mismatched group is skipped without error.
						if (algoGrp.isMultiSelect() == defaultAlgoGrp
								.isMultiSelect()) {
							int value = algoGrp.getSelected();
							// A WRONGSELECTION result from getSelected fails the import with a
							// message naming the group.
							if (value == AlgoGroup.WRONGSELECTION) {
								errorMessage = "Many " + grpName + " selected";
								setInvalidWorkflow(originalName, errorMessage);
								return;
							}
							ArrayList grpAlgoList = algoGrp.getAlgoList();
							if (grpAlgoList != null) {
								int size1 = grpAlgoList.size();
								for (int j = 0; j < size1; j++) {
									algo = (Algo) grpAlgoList.get(j);
									if (algo != null) {
										Algo defaultAlgo = defaultAlgoGrp
												.getAlgoByName(algo.getName());
										if (defaultAlgo != null) {
											if (!setWorkflowParamValues(algo, defaultAlgo,
															paramSets)) {
												setInvalidWorkflow(originalName, errorMessage);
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
		}

        // Each imported filter gets a name not yet used in the workspace and a fresh ID, and is
        // added to the workspace filters. When its type has default keys, its flag is switched on
        // and its ID is stored in the parameter sets.
        if (filterList != null) {
        	HashMap defaultFilterKeyList = defaultEntity.getFilterKeyList();
            Filter filter;
            ArrayList filterL = (ArrayList) filterList.getFilterList();
            if (filterL != null && filterL.size() > 0) {
                int size = filterL.size();
                for (int k = 0; k < size; k++) {
                    filter = (Filter) filterL.get(k);
                    String filName = filter.getName();
                    //get unique name
                    Filters selectedFilters = ws.getFilters();
                    Filter selectedFilter = selectedFilters.getFilterByName(filName);
                    // Numeric suffixes are tried from 1: with "F" and "F1" taken, the filter
                    // becomes "F2"; when "F" is free, it keeps its name.
                    int i = 0;
                    while (selectedFilter != null) {
                    	i++;
                    	selectedFilter = selectedFilters.getFilterByName(filName + i);
                    }
                    if (i != 0) {
                    	filter.setName(filName + i);
                    } else {
                    	filter.setName(filName);
                    }
                	// The ID is generated after renaming, and it is the value the parameter sets
                	// store.
                	filter.setId(CGHUtil.getUniqueId(filter));
                    selectedFilters.addFilter(filter);
                    //update param set with filter params
                    Integer filterType = filter.getType();
                    // The default entry is a three-string array: the flag key set to "true" in the
                    // first set, the key that holds the filter ID in the second set, and the
                    // numeric parameter ID, parsed with new Integer, used when that key has to be
                    // added.
                    if (defaultFilterKeyList.containsKey(filterType)) {
                    	 String[] boolParamValNParamId = (String[])defaultFilterKeyList.get(filterType);
                    	
                     	if (paramSets[0].isParamPresent(boolParamValNParamId[0]))
        					paramSets[0].setParamValue(
        							boolParamValNParamId[0], "true");
                     	if (paramSets[1].isParamPresent(boolParamValNParamId[1]))
                     		paramSets[1].setParamValue(boolParamValNParamId[1], filter.getId());
                     	else {
                     		paramSets[1].addParam(new Integer(boolParamValNParamId[2]), boolParamValNParamId[1], 
                     				boolParamValNParamId[1], "String", filter.getId());
                     	}
                    }
                }
            }
        }

        // Runs only after all algorithms, groups and filters succeeded; its failure message
        // arrives through errorMessage.
        if (!setRemainingKeys(workflow, paramSets)) {
			setInvalidWorkflow(originalName, errorMessage);
        	return;
        }
	}

	/**
	 * Copies inputs, run-workflow filters and reports from the imported map into an FE workflow's
	 * parameter sets, using the FE run-workflow defaults. Like the analysis pass, it records
	 * status under originalName and returns at the first failure with errorMessage set.
	 */
	private void createParamSetForRunWF(HashMap workFlowMap, ParameterSet[] paramSets,
			Workflow workflow, String originalName) {
		List inputList = (List) workFlowMap.get("INPUT_LIST");
		Filters filterList = (Filters)workFlowMap.get("FILTERIDLIST_RUN_WORKFLOW");
		ArrayList reportList = (ArrayList)workFlowMap.get("REPORTLIST");

		DefaultRunWorkflowEntity defaultEntity = DefaultRunWorkflowEntity.getInstance("FE");
		Input input;
		if (inputList != null && inputList.size() > 0) {
			Iterator iter = inputList.iterator();
			while (iter.hasNext()) {
				input = (Input) iter.next();
				if (input != null) {
					Input defaultInput = defaultEntity.getInputByName(input.getName());
					if (defaultInput != null) {
						if (!setWorkflowParamValues(input, defaultInput, paramSets)) {
							setInvalidWorkflow(originalName, errorMessage);
							return;
						}
						//for UDF, data is imported from setWorkflowParamValues, 
						//for other userdata type
						if (input.getInputType() == 1) {
							// For file-based inputs (type 1), the data and design file paths are
							// also handed to CGHUtil.setWFInput along with the second parameter
							// set. Element 0 of its result is a Boolean success flag and element 1
							// is the failure message.
							if (input.getFileList() != null && input.getFileList().size() > 0) {
								ArrayList fileList = input.getFileList();
								ArrayList designFileList = input.getDesignFileList();
								List<File> importFileList = new  ArrayList<File>();
								String name;
								for(Iterator iterator = fileList.iterator(); iterator.hasNext();)
								{
									name = (String) iterator.next();
									importFileList.add(new File(name));
								}
								if (designFileList != null) {
									for(Iterator iterator = designFileList.iterator(); iterator.hasNext();)
									{
										name = (String) iterator.next();
										importFileList.add(new File(name));
									}
								}
								// The array holds the data files followed by the design files.
								Object[] results = CGHUtil.setWFInput((File[])importFileList.toArray(new File[0]), paramSets[1]);
								boolean rc = (Boolean)results[0];
								if (!rc) {
									errorMessage = (String)results[1];
									setInvalidWorkflow(originalName, errorMessage);
									return;
								}
							}
						}
					}
				}
			}
		}
		// Filters are renamed, given IDs and wired into the parameter sets as in the analysis
		// pass, but before each filter is added, the workspace's metric sets are saved through an
		// external utility.
		if (filterList != null) {
        	HashMap defaultFilterKeyList = defaultEntity.getFilterKeyList();
            Filter filter;
            ArrayList filterL = (ArrayList) filterList.getFilterList();
            if (filterL != null && filterL.size() > 0) {
                int size = filterL.size();
                for (int k = 0; k < size; k++) {
                    filter = (Filter) filterL.get(k);
                    String filName = filter.getName();
                    //get unique name
                    Filters selectedFilters = ws.getFilters();
                    Filter selectedFilter = selectedFilters.getFilterByName(filName);
                    int i = 0;
                    while (selectedFilter != null) {
                    	i++;
                    	selectedFilter = selectedFilters.getFilterByName(filName + i);
                    }
                    if (i != 0) {
                    	filter.setName(filName + i);
                    } else {
                    	filter.setName(filName);
                    }
                    //save the metric sets held in the workspace
                    Object result = CGHUtil.runExternalUtil("com.telvizo.qccharttool.ui.MetricSetUtility",
                    		"saveMetricSetFromWorkSpaceToDataStore", null);
                    // The instanceof test is always true when result is null, so only a null
                    // result counts as a failure.
                    if (result == null && !(result instanceof Boolean)) {
                    	errorMessage = "Not able to save MetricSet for workflow";
                    	setInvalidWorkflow(originalName, errorMessage);
                    	return;
                    }

                	filter.setId(CGHUtil.getUniqueId(filter));
                    selectedFilters.addFilter(filter);


                    //update param set with filter params
                    Integer type = filter.getType();
                    if (defaultFilterKeyList.containsKey(type)) {
                    	 String[] boolParamValNParamId = (String[])defaultFilterKeyList.get(type);
                    	
                     	if (paramSets[0].isParamPresent(boolParamValNParamId[0]))
        					paramSets[0].setParamValue(
        							boolParamValNParamId[0], "true");
                     	if (paramSets[1].isParamPresent(boolParamValNParamId[1]))
                     		paramSets[1].setParamValue(boolParamValNParamId[1], filter.getId());
                     	else {
                     		paramSets[1].addParam(new Integer(boolParamValNParamId[2]), boolParamValNParamId[1], 
                     				boolParamValNParamId[1], "String", filter.getId());
                     	}
                    }
                }
            }
        }

		// Reports are copied when they exist in the defaults. The CNVR keys are added once, after
		// all reports have succeeded, and only when the list is non-empty.
		if (reportList != null && reportList.size() > 0) {
			Report report;
			int size = reportList.size();
			for (int i = 0; i < size; i++) {
				report = (Report) reportList.get(i);
				if (report != null) {
					Report defaultReport = defaultEntity.getReportByName(report.getName());
					if (defaultReport != null) {
						if (!setWorkflowParamValues(report, defaultReport, paramSets)) {
							setInvalidWorkflow(originalName, errorMessage);
							return;
						}
					}
				}
			}
			addRemainingKeysForReport(wfType, paramSets);
		}

	}

	/**
	 * For CGH workflows, adds generic keys to the second parameter set, copied from
	 * method-specific keys chosen by flags in the first set; other types pass unchanged. Returns
	 * false with errorMessage set when no aberration method is flagged.
	 */
	private boolean setRemainingKeys(Workflow workflow, ParameterSet[] paramsets) {
        boolean retFlag = true;
		String type = workflow.getType();
		ParameterSet paramset = paramsets[1];
		if (type.equalsIgnoreCase("CGH")) {
			boolean value = Boolean.parseBoolean(paramsets[0].getParamValueByKey(
					"ZSCORE_FLAG").toString());
			// When ZSCORE_FLAG is true, the ZSCORE threshold and window size become the generic
			// ABERRATION_THRESHOLD and MOV_AVG_WINDOWSIZE, and no other method is checked.
			if (value) {
				Object abrt = paramset.getParamValueByKey("ZSCORE_ABERRATION_THRESHOLD");
				Object mov_Avg_WindowSize = paramset.getParamValueByKey("ZSCORE_MOV_AVG_WINDOWSIZE");
				paramset.addParam(2, "ABERRATION_THRESHOLD",
				    "ABERRATION_THRESHOLD", "double", abrt.toString());
				paramset.addParam(66,
					"MOV_AVG_WINDOWSIZE", "MOV_AVG_WINDOWSIZE", "String", mov_Avg_WindowSize.toString());
			} else {
				Object abrt = null;
				Object fuzzyZeroFlag = null;
				Object nestingCheckFlag = null;
				Object nestingCredit = null;
				boolean useADMFlag = Boolean.parseBoolean(paramsets[0].getParamValueByKey(
						"ADM1_FLAG").toString());
				// ADM1 takes precedence: ADM2 is read only when ADM1 is off, and useADMFlag then
				// holds ADM2's flag. Example: with ADM1 false and ADM2 true, the ADM2 threshold,
				// fuzzy-zero, nesting-check and credit values are copied.
				if (useADMFlag) {
					abrt = paramset.getParamValueByKey("ADM1_ABERRATION_THRESHOLD");
					fuzzyZeroFlag = paramset.getParamValueByKey("ADM1_FUZZY_ZERO_FLAG");
					nestingCheckFlag = paramset.getParamValueByKey("ADM1_NESTING_CHECK_FLAG");
					nestingCredit = paramset.getParamValueByKey("ADM1_NESTING_CREDIT");
				} else {
					useADMFlag = Boolean.parseBoolean(paramsets[0].getParamValueByKey(
							"ADM2_FLAG").toString());
					if (useADMFlag) {
						abrt = paramset.getParamValueByKey("ADM2_ABERRATION_THRESHOLD");
						fuzzyZeroFlag = paramset.getParamValueByKey("ADM2_FUZZY_ZERO_FLAG");
						nestingCheckFlag = paramset.getParamValueByKey("ADM2_NESTING_CHECK_FLAG");
						nestingCredit = paramset.getParamValueByKey("ADM2_NESTING_CREDIT");
					}
				}
				boolean useCBSFlag = Boolean.parseBoolean(paramsets[0].getParamValueByKey(
								"CBS_FLAG").toString());
				boolean useHMMFlag = Boolean.parseBoolean(paramsets[0].getParamValueByKey(
						"HMM_FLAG").toString());
				// At least one of ADM, CBS or HMM must be flagged; otherwise the keys are left
				// untouched and false is returned.
				if (!useADMFlag && !useCBSFlag && !useHMMFlag) {
					errorMessage = "Aberration not selected.";
					retFlag = false;
				} else {
					// The chosen ADM values are stored under the generic keys; CBS adds nothing
					// here.
					if (useADMFlag) {
						  paramset.addParam(
								      2,
								      "ABERRATION_THRESHOLD",
								      "ABERRATION_THRESHOLD", "double",
								      abrt.toString());
					      paramset.addParam(
						      669999,
						      "FUZZY_ZERO_FLAG",
						      "FUZZY_ZERO_FLAG", "boolean",
						      fuzzyZeroFlag.toString());
					      paramset.addParam(
						      661,
						      "NESTING_CREDIT",
						      "NESTING_CREDIT", "int",
						      nestingCredit.toString().toString());
					      //set USER_PRE_NESTING_FLAG
					      paramset.addParam(
						      112,
						      "USER_PRE_NESTING_FLAG",
						      "USER_PRE_NESTING_FLAG", "boolean",
						      "" + nestingCheckFlag.toString());
					}
					// HMM values are added again under their own keys with the fixed parameter IDs
					// 101 and 102.
					if (useHMMFlag) {
						Object  noOfStates = null;
						Object  hmmFDRQ = null;
						noOfStates = paramset.getParamValueByKey("HMM_NO_OF_STATES");
						hmmFDRQ = paramset.getParamValueByKey("HMM_FDRQ");
						paramset.addParam(101,
							    "HMM_NO_OF_STATES", "HMM_NO_OF_STATES",
							    "int", noOfStates.toString());
					    paramset.addParam(102,
						    "HMM_FDRQ", "HMM_FDRQ", "float",
						    hmmFDRQ.toString());
					}
				}
			}
		}
		return retFlag;
	}

	/**
	 * For CGH, when the first set flags a CNVR report, adds the CNVR algorithm read from the
	 * "CNVRAlgo" property and the ID of a new CNVRResult to the second set. Always returns true.
	 */
	private boolean addRemainingKeysForReport(String wfType, ParameterSet[] paramsets) {
		if (wfType.equalsIgnoreCase("CGH")) {
			ParameterSet paramset = paramsets[1];
			Object outputFlagKey = paramsets[0].getParamValueByKey("CNVR_REPORT_FLAG");
			if (outputFlagKey != null && Boolean.parseBoolean(
					outputFlagKey.toString())) {
				//set CNVR Algo
				paramset.addParam(27,"CNVR_ALGO",
						"CNVR_ALGO", "String", CGHUtil.getProperty("CNVRAlgo"));
				paramset.addParam(993,
					"WF_CNVR_RESULT_ID", "WF_CNVR_RESULT_ID", "String", new CNVRResult(1).getId());
			}
		}
		return true;
	}

	/**
	 * Records a failure for the given name, replacing any earlier status for it, including a
	 * success.
	 */
	private void setInvalidWorkflow(String workflowName, String errMsg) {
		HashMap newHM = new HashMap();
		newHM.put("Status", new Boolean(false));
		newHM.put("ErrorMessage", errMsg);
		statusMap.put(workflowName, newHM);
	}
	
	//when recursive is true, the new name is not checked against existing experiments
	private String getNewWFExpName(String name, int i, boolean recursive) {
		// Appends "$" and the counter to the name. On a clash with an existing experiment, it
		// appends again to the new name, so "Exp" with "Exp$1" taken gives "Exp$1$2".
		String newName = name + "$" + i;
		if (!recursive && ws.getExperiments().getExperimentByName(newName) != null) {
			newName = getNewWFExpName(newName, i + 1, recursive);
		}
		return newName;
	}
	
	/**
	 * Applies one imported input to the parameter sets according to its input type. Only type 2
	 * can fail, and unknown types are ignored and report success.
	 */
	private boolean setWorkflowParamValues(Input input, Input defaultInput,
			ParameterSet[] paramsets) {
		boolean retFlag = true;
		int type = input.getInputType();
		switch(type){
			// Type 1: the selection flag goes to the first set when its key exists. Non-empty data
			// and design file lists are joined with CGHUtil.convertArrayListToString and added to
			// the second set under the default's IDs and keys.
			case 1:
				boolean selected = input.isSelected();
				String inputKey = defaultInput.getInputKey();
				if (paramsets[0].isParamPresent(inputKey))
					paramsets[0].setParamValue(inputKey, "" + selected);
				String strType = "String";
				ArrayList fileV = input.getFileList();
				String dataFileKey = "";
				String dataFiles = "";
				int dataId = -1;
				if (fileV != null && fileV.size()  > 0) {
					dataId = defaultInput.getFileId();
					dataFileKey = defaultInput.getDataFileKey();
					dataFiles = CGHUtil.convertArrayListToString(fileV);
					paramsets[1].addParam(dataId, dataFileKey, dataFileKey, strType, dataFiles);
				}
				String designFiles = null;
				String designDataFileKey = "";
				dataId = -1;
				fileV = input.getDesignFileList();
				if (fileV != null && fileV.size() > 0) {
					dataId = defaultInput.getDesignId();
					designDataFileKey = defaultInput.getDesignFileKey();
					designFiles = CGHUtil.convertArrayListToString(fileV);
					paramsets[1].addParam(dataId, designDataFileKey, designDataFileKey, strType, designFiles);
				}
				break;

			// Type 2: a non-empty element-value map is imported by CGHUtil.setUDFImport, and a
			// non-null return is the failure message.
			case 2:
			    HashMap ElemVal = input.getElemValMap();
			    if (ElemVal != null && ElemVal.size() > 0) {
			    	String errMsg = CGHUtil.setUDFImport(ElemVal, paramsets);
			    	if (errMsg != null) {
			    		errorMessage = errMsg;
			    		retFlag = false;
			    	}
			    }
				break;

			// Type 3 carries only the selection flag.
			case 3:
				boolean sel = input.isSelected();
				inputKey = defaultInput.getInputKey();
				if (paramsets[0].isParamPresent(inputKey))
					paramsets[0].setParamValue(inputKey, "" + sel);
				break;

			// Type 4 sets the selection flag as type 3 does, and the paired extraction flag is
			// updated only when the input key exists in the first set.
			case 4:
				boolean select = input.isSelected();
				inputKey = defaultInput.getInputKey();
				if (paramsets[0].isParamPresent(inputKey)) {
					paramsets[0].setParamValue(inputKey, "" + select);
					// keep FE_EXTRACTION_PROCESS in sync with FE_SAMPLE_IMAGES
					if ( "FE_SAMPLE_IMAGES".equals(inputKey) ) {
						ParameterSet.Parameter param =  paramsets[0].getParameterBykey("FE_EXTRACTION_PROCESS");
						if ( param != null ) {
							param.setValue(select);
						}
					}
				}
				break;

			default:
				break;
		}
		return retFlag;
	}

	/**
	 * Writes an analysis selection flag to the first set, and the method, application and
	 * application type strings to the second set, each under the default analysis's key and ID. It
	 * cannot fail.
	 */
	private void setWorkflowParamValues(Analysis analysis, Analysis defaultAnalysis,
		   ParameterSet[] paramsets) {
		boolean selected = analysis.isSelected();
		String analysisKey = defaultAnalysis.getAnalysisKey();
		if (paramsets[0].isParamPresent(analysisKey))
			paramsets[0].setParamValue(analysisKey, "" + selected);
		String strType = "String";
		String methodKey = defaultAnalysis.getAnalysisMethodKey();
		int methodId = defaultAnalysis.getAnalysisMethodId();
		String method = analysis.getAnalysisMethod();
		paramsets[1].addParam(methodId, methodKey, methodKey, strType, method);

		String appKey = defaultAnalysis.getApplicationKey();
		int appId = defaultAnalysis.getApplicationId();
		String app = analysis.getApplication();
		paramsets[1].addParam(appId, appKey, appKey, strType, app);

		String appTypeKey = defaultAnalysis.getApplicationTypeKey();
		int appTypeId = defaultAnalysis.getApplicationTypeId();
		String appType = analysis.getApplicationType();
		paramsets[1].addParam(appTypeId, appTypeKey, appTypeKey, strType, appType);

	}

	/**
	 * Writes an extraction's selection flag to the first set, and its file path to the second set
	 * under the default extraction's file key and ID.
	 */
	private void setWorkflowParamValues(Extraction extraction, Extraction defaultExtraction,
			   ParameterSet[] paramsets) {
				boolean selected = extraction.isSelected();
				String extractionKey = defaultExtraction.getExtractionKey();
				if (paramsets[0].isParamPresent(extractionKey))
					paramsets[0].setParamValue(extractionKey, "" + selected);
				String strType = "String";
				String fileKey = defaultExtraction.getFileKey();
				int fileId = defaultExtraction.getFileId();
				String filePath = extraction.getFilenPath();
				paramsets[1].addParam(fileId, fileKey, fileKey, strType, filePath);
	}

	/**
	 * Writes the algorithm's selection flag to the first set when its key exists. Parameters are
	 * copied only for a selected algorithm when both the imported and the default parameter lists
	 * are non-empty, so an unselected algorithm always succeeds.
	 */
	private boolean setWorkflowParamValues(Algo algo, Algo defaultAlgo,
		   ParameterSet[] paramsets) {
	   boolean retFlag = true;
	   boolean selected = algo.isSelected();
	   String algoKey = defaultAlgo.getAlgoKey();
	   defaultAlgo.getKeyList();
	   ArrayList params = null;
	   ArrayList paramList = defaultAlgo.getParamList();
	   if (paramsets[0].isParamPresent(algoKey))
  			paramsets[0].setParamValue(algoKey, "" + selected);
	   
  		params = algo.getParamList();
  		if (selected && params != null && paramList != null && params.size() > 0 && paramList.size() > 0) {
  			retFlag = setAlgoParamValuesToWFParamSet(paramList, algo, paramsets[1]);
  		}
	   return retFlag;
	}
	
	/**
	 * Follows the same scheme as for algorithms, but parameters go through the report variant of
	 * setAlgoParamValuesToWFParamSet, which also handles overwrite flags.
	 */
	private boolean setWorkflowParamValues(Report report,
			Report defaultReport, ParameterSet[] paramsets) {
		boolean retFlag = true;
		boolean selected = report.isSelected();
		String reportKey = defaultReport.getReportKey();
		String keyList[] = defaultReport.getKeyList();
		ArrayList params = null;
		ArrayList paramList = defaultReport.getParamList();
		if (paramsets[0].isParamPresent(reportKey))
			paramsets[0].setParamValue(reportKey, "" + selected);

		params = report.getParamList();
		if (selected && params != null && paramList != null && params.size() > 0 && paramList.size() > 0) {
			retFlag = setAlgoParamValuesToWFParamSet(paramList, report, paramsets[1]);
		}
		return retFlag;
	}

	/**
	 * Walks the default parameter list, not the imported one, so every default parameter must be
	 * present by name with a non-null value that passes the key check for wfType. Values are
	 * written to the set one by one, so parameters before a failing one stay written. Imported
	 * parameters that are absent from the defaults are ignored.
	 */
	private boolean setAlgoParamValuesToWFParamSet(ArrayList paramList, Algo algo, ParameterSet ps ) {
		for (int i = 0, size = paramList.size(); i < size; i++) {
			AlgoParameter defaultParam = (AlgoParameter) paramList.get(i);
			String paramKey = defaultParam.getParamKey();
			int id = defaultParam.getId();
			String type = defaultParam.getType();
			
			AlgoParameter selectedParam = algo.getAlgoParamByName(defaultParam.getName());
			String validallyCls = defaultParam.getParamValValidatorClassName(); //class name
			if (selectedParam != null) {
				String val = selectedParam.getValue();
				if (val != null) {
				    boolean validCGHKey = false;
				    // Only CGH and CHIP have a key check here. For any other or null wfType,
				    // validCGHKey stays false, and the first parameter with a value fails with
				    // ValidateWorkflowKeys' error string.
				    if (wfType != null && wfType.equalsIgnoreCase("CGH")) {
					    validCGHKey = ValidateWorkflowKeys.validateCGHKey(paramKey, val);
				    }
				    else if (wfType != null && wfType.equalsIgnoreCase("CHIP")) {
					    validCGHKey = ValidateWorkflowKeys.validateCHIPKey(paramKey, val);
				    }
				    
				    if (validCGHKey) {
				    	// An optional validator class named by the default parameter is created by
				    	// reflection. When it implements IWFParamValValidatorForImportExport, it
				    	// converts the XML value to the stored form; reflection errors are printed
				    	// and the unconverted value is used.
				    	if (validallyCls != null) {
				    		Object classObj;
							try {
								classObj = Class.forName(validallyCls).newInstance();
								if (classObj instanceof IWFParamValValidatorForImportExport) {
									val = (String)((IWFParamValValidatorForImportExport)classObj).convertXmlValToParamVal(val);
								}
							} catch (InstantiationException e) {
								e.printStackTrace();
							} catch (IllegalAccessException e) {
								e.printStackTrace();
							} catch (ClassNotFoundException e) {
								e.printStackTrace();
							}
				    	}
						// An existing key is overwritten; otherwise the parameter is added with
						// the default's ID and type.
						if (ps.isParamPresent(paramKey))
							ps.setParamValue(paramKey, val);
						else {
							ps.addParam(id, paramKey, paramKey, type, val);
						}
				    } else {
						errorMessage = ValidateWorkflowKeys.getErrorString() ;
				    	return false;
				    }
				} else {
					errorMessage = defaultParam.getName() + "parameter value should not be null";
					return false;
				}
			} else {
				errorMessage = defaultParam.getName() + " parameter not present.";
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Report counterpart of the algorithm copy: it makes the same walk over the default parameters
	 * and gives the same failure messages, but the check chosen for each value differs.
	 */
	private boolean setAlgoParamValuesToWFParamSet(ArrayList paramList, Report report, ParameterSet ps ) {
		boolean retStatus = true;
		for (int i = 0, size = paramList.size(); i < size; i++) {
			AlgoParameter defaultParam = (AlgoParameter) paramList.get(i);
			String paramKey = defaultParam.getParamKey();
			int id = defaultParam.getId();
			String type = defaultParam.getType();
			
			AlgoParameter selectedParam = report.getParamByName(defaultParam.getName());
			String overWriteKey = defaultParam.getOverWriteKey();
			String validallyCls = defaultParam.getParamValValidatorClassName(); //class name
			if (selectedParam != null) {
				String val = selectedParam.getValue();
				if (val != null) {
				    boolean validCGHKey = false;
				    // A parameter with an overwrite key has its overwrite flag stored in the set
				    // as a boolean under that key, and its value is checked with
				    // validateReportPath using that flag.
				    if (overWriteKey != null) {
					    boolean overWrite = selectedParam.isOverWrite();
					    int overWriteKeyID = defaultParam.getOverWriteKeyID();
					    if (ps.isParamPresent(overWriteKey))
						   ps.setParamValue(overWriteKey, "" + overWrite);
					    else {
						  ps.addParam(overWriteKeyID, overWriteKey, overWriteKey, "boolean", "" + overWrite);
					    }
					    validCGHKey = ValidateWorkflowKeys.validateReportPath(val, overWrite);
				    }
				    else if (analysisMethodType != null) {
					    // Without an overwrite key, and with analysisMethodType set, "CHIP"
					    // selects the CHIP key check.
					    if (analysisMethodType.equalsIgnoreCase("CHIP"))
						    validCGHKey = ValidateWorkflowKeys.validateCHIPKey(paramKey, val);
					    else //any other type, assume it is CGH
						    validCGHKey = ValidateWorkflowKeys.validateCGHKey(paramKey, val);
				    } else {
						    // With neither an overwrite key nor analysisMethodType, the generic
						    // validateKey check applies.
						    validCGHKey = ValidateWorkflowKeys.validateKey(paramKey, val);
				    }
				    if (validCGHKey) {
				    	// Value conversion and writing follow the algorithm variant, including
				    	// printing reflection errors and keeping the raw value.
				    	if (validallyCls != null) {
				    		Object classObj;
							try {
								classObj = Class.forName(validallyCls).newInstance();
								if (classObj instanceof IWFParamValValidatorForImportExport) {
									val = (String)((IWFParamValValidatorForImportExport)classObj).convertXmlValToParamVal(val);
								}
							} catch (InstantiationException e) {
								e.printStackTrace();
							} catch (IllegalAccessException e) {
                         						   e.printStackTrace();
							} catch (ClassNotFoundException e) {
                                                                e.printStackTrace();
							}
				    	}
					if (ps.isParamPresent(paramKey))
						ps.setParamValue(paramKey, val);
					else {
						ps.addParam(id, paramKey, paramKey, type, val);
					}
				    } else {
					errorMessage = ValidateWorkflowKeys.getErrorString() ;
				    	return false;
				    }
				} else {
					errorMessage = defaultParam.getName() + "parameter value should not be null";
					return false;
				}
			} else {
				errorMessage = defaultParam.getName() + " parameter not present.";
				return false;
			}
		}
		// retStatus is never changed, so reaching the end means every default parameter was
		// written.
		return retStatus;
	}

	/**
	 * Builds "name$i" and, when that workflow already exists, recurses with the new name and i+1,
	 * so suffixes accumulate: "WF" with "WF$1" taken gives "WF$1$2". Passing recursive as true
	 * skips the check.
	 */
	private String getNewWorkflowName(String name, int i, boolean recursive) {
		String newName = name + "$" + i;
		Workflows workflows = ws.getWorkflows();
		Workflow workflow = workflows.getWorkflowByName(newName);
		if (!recursive && workflow != null) {
			newName = getNewWorkflowName(newName, i + 1, recursive);
		}
		return newName;
	}



}
