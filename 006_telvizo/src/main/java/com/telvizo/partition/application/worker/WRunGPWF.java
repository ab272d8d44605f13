/*
 * Runs a workflow as an experiment. doJob saves the workflow, fixes the experiment name and builds
 * a workflow id from the workflow and experiment names. It deletes any earlier stored status for
 * that id, calls createExperiment, saves the workflow and the application state again, stores a
 * copy of the workflow with its state and general info through PersistenceManager, and launches
 * the workflow manager as a separate Java process if none is running. createExperiment takes its
 * input arrays from one of four input modes chosen by the user parameter set. For file imports it
 * calls createMicroArrays, which fills arrayNameIDMap; the fuse-design step reads that map
 * afterwards. addToWFMap keeps a serialized per-workflow map of import and fuse settings on disk.
 */
package com.telvizo.partition.application.worker;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.WSaveApplicationState;
import com.telvizo.cgh.application.worker.Worker;
import com.telvizo.cgh.common.CGHConstants;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayAttribute;
import com.telvizo.cgh.dal.entity.MicroArraySampleInfo;
import com.telvizo.cgh.dal.entity.MicroArrays;
import com.telvizo.cgh.dal.entity.ParameterSet;
import com.telvizo.cgh.dal.entity.Workflow;
import com.telvizo.cgh.dal.entity.Workflows;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.SerializedWorkflowStatusDAO;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.Util;
import com.telvizo.dna.workflow.entity.WorkflowEntity;
import com.telvizo.dna.workflow.talk.TalkApplication2WorkflowMgr;
import com.telvizo.partition.ui.components.WorkflowToolbar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Worker that saves the selected workflow, creates the experiment for it and
 * starts the workflow manager process.
 */
public class WRunGPWF extends Worker {

	/**
	 * Logger
	 */
	private static Logger objLogger = Logger.getLogger(WRunGPWF.class.getName());

	/**
	 * String Constant PROCESS_CLASS.
	 */
	public static final String PROCESS_CLASS = "com.telvizo.cgh.application.worker.ProcessRunUDWF";
	
	/**
	 * String Constant UDWF_PROCESS_COMMAND.
	 */
	public static final String UDWF_PROCESS_COMMAND = "RUN_UDWF_PROCESS";
	
	/**
	 * Properties loaded from the workflow configuration file.
	 */
	private Properties processConfig = null;
	
	/**
	 * WorkSpace
	 */
	private WorkSpace workSpace;
	
	/**
	 * Built by createExperiment and registered in the workspace only at its end; addToWFMap reads
	 * its name, and createMicroArrays adds newly created arrays to it.
	 */
	private Experiment newWfExperiment;
	
	/**
	 * Id of the result that createExperiment adds to the experiment and selects in the current
	 * application context.
	 */
	private String expResultId;
	
	/**
	 * Set by createExperiment from the APPLICATION_CONTEXT workspace value; doJob declares a local
	 * variable of the same name, so its generalInfo entry holds the workflow type, not this value.
	 */
	private String context;
	
	//temporary map of the created arrays that belong to an array set.
	//Its key is the array name and its value is the array id.
	private HashMap<String, String> arrayNameIDMap=null;
	
	// Set when launching the workflow manager process failed.
	private boolean managerStartFailed = false;
	
	/**
	 * Saves the selected workflow, creates its experiment and starts the workflow manager.
	 *
	 * @return - true if success else false.
	 */
	public boolean doJob() {

		objLogger.debug("*************doJob() of WRunUDWF started");
		
		// Must be assigned before createExperiment runs, because that method and its helpers read
		// the field.
		workSpace = WorkSpace.getInstance();

		// Cleared at the start of each run so an error flag from an earlier run does not carry
		// over.
		workSpace.set(CGHWorkspaceKeys.ERROR_IN_WORKFLOW,false);

		WorkflowToolbar toolbar = (WorkflowToolbar) CGHUIManager.getInstance().getCGHComponent("workflowToolbar");
		// The workflow is saved before its parameters are read below.
		toolbar.saveWorkflow();
			
		Workflow wf_temp = workSpace.getSelectedWorkflow();
		
		String newExperimentName=CGHUtil.getParameterValueofCurrentWorkflow("NEW_EXPERIMENT_NAME");
		// With no name stored, a name of the form "wfexperiment_N" is made, with N from 0 to 999;
		// for example, Math.random() returning 0.4237 gives "wfexperiment_423". It is saved as
		// parameter 400 so later reads of NEW_EXPERIMENT_NAME return it.
		if (newExperimentName == null) {
			newExperimentName = "wfexperiment_"+(int)(1000*Math.random());
			CGHUtil.saveParameterInCurrentWorkflow(400, "NEW_EXPERIMENT_NAME", "NEW_EXPERIMENT_NAME", "String", newExperimentName);
		}
		
		String wfName = wf_temp.getName();
		String context = wf_temp.getType();
		
		// Both parts are trimmed, so "CNV run " and "exp1" give "CNV run_exp1". This id keys the
		// stored status, the general info and the experiment's workflow id. addToWFMap builds its
		// key the same way but without trimming.
		String workflowID = wfName.trim() + "_" + newExperimentName.trim();
		
		//delete existing wf status if any
		SerializedWorkflowStatusDAO deletePrevious = new SerializedWorkflowStatusDAO();
		// Removes the status of any earlier run with the same id, so this run starts from a clean
		// status.
		deletePrevious.delete(workflowID);
		
		// On failure, createExperiment has already set errorCode and errorType. Both workspace
		// flags are reset so the UI sees that the run has ended.
		if(!createExperiment(workflowID)){
			workSpace.set(CGHWorkspaceKeys.RUN_KEY, false);
			WorkSpace.getInstance().setRun_Workflow_Process_Finished(true);
			return false;
		}
		// save Workflow
		toolbar.saveWorkflow();
		
		// Save the application state.
		WSaveApplicationState state = new WSaveApplicationState();
		state.doJob();
		
		//Get copy of current workflow and store in new workflowEntity object
		Workflow copyofSelectedWorkflow = CGHUtil.getCopyofSelectedWorkflow();
		ParameterSet[] parameterSetArray2 = CGHUtil.getcopyofSeletedWFParameterSetArray();
		
		WorkflowEntity workflowEntity = new WorkflowEntity(copyofSelectedWorkflow);
		// Assumes the copied parameter-set array has at least two entries; only the first two are
		// attached.
		workflowEntity.addParameterSet(parameterSetArray2[0]);
		workflowEntity.addParameterSet(parameterSetArray2[1]);
		
		HashMap<String,Object> generalInfo = new HashMap<String, Object>();
		
		generalInfo.put("workflowID", workflowID);
		generalInfo.put("workflowName", wfName);
		generalInfo.put("expName", newExperimentName);
		// Priority is fixed at 5, and tabName reuses the workflow id.
		generalInfo.put("priority", 5);
		generalInfo.put("tabName", workflowID);
		generalInfo.put("context", context);
		
		try {
			// The workflow copy, state 1 and the general info are all stored under the same
			// workflowID. A failure here is logged and the run is abandoned.
			PersistenceManager.getReference().setValue("WorkflowStatus",workflowID, "Workflow",workflowEntity, null);
			PersistenceManager.getReference().setValue("WorkflowStatus",workflowID, "state",1, null);
			PersistenceManager.getReference().setValue("WorkflowStatus", workflowID, "generalInfo", generalInfo, null);
		} catch (CGHException e1) {
			objLogger.error(e1);
			workSpace.set(CGHWorkspaceKeys.RUN_KEY, false);
			WorkSpace.getInstance().setRun_Workflow_Process_Finished(true);
			return false;
		}
		
		// freshStart is false when a manager is already running. A failed launch still returns
		// true, so managerStartFailed is the only sign of that failure.
		boolean freshStart = startWorkflowManagerProcess();
		if (managerStartFailed) {
			workSpace.set(CGHWorkspaceKeys.RUN_KEY, false);
			WorkSpace.getInstance().setRun_Workflow_Process_Finished(true);
			return false;
		}
		try{
			// The wait happens only after a new launch. An interrupt ends it early, is swallowed,
			// and doJob still returns true.
			if (freshStart) {
				// Give the newly started workflow manager time to come up.
				Thread.sleep(2000L);
			}
		}catch (InterruptedException e) {
			
		}
		objLogger.debug("*************doJob() of WRunUDWF end.");
		return true;
	}

	/**
	 * Method starts the Workflow Manager process.
	 * @return true if the process was started, false if it was already running
	 */
	private boolean startWorkflowManagerProcess() {

		objLogger.debug("*************startWorkflowManagerProcess() of WRunUDWF started.");
		// Reset on every call, so a failed launch from an earlier run does not make this run fail.
		managerStartFailed = false;
		
		// When a manager is already running, the method returns at once, without reading the
		// config or touching the process communicator.
		if(CGHUtil.isWorkflowMGRStarted()) {
			return false;
		}
		
		/**
		 * Load config_workflow.properties file.
		 */
		try {
			// The config file is read from a fixed absolute path. Load errors are logged and the
			// method continues.
			String propertyFile  = "C:\\Program Files\\Agilent\\DNA Analytics 4.0.81\\config\\config_workflow.properties";

			FileInputStream fis = new FileInputStream(propertyFile);
			processConfig = new Properties();
			processConfig.clear();
			processConfig.load(fis);
		} catch (FileNotFoundException fe) {
			objLogger.fatal(new CGHException(1001, fe).toString());
			fe.printStackTrace();
		} catch (IOException ie) {
			objLogger.fatal(new CGHException(1001, ie).toString());
			ie.printStackTrace();
		}


		/*** Declaring the process creation variables ***/

		// Java executable used to start the new process.
		String javaBinPath = "C:\\Program Files\\Agilent\\DNA Analytics 4.0.81\\jre\\bin\\java";

		// The command line is the java executable, the heap-size switch, the classpath switch, the
		// classpath (all three from the config file) and the manager's main class.
		final String[] command = new String[5];


		command[0] = javaBinPath;
		command[1] = processConfig.getProperty("HEAP_SIZE");
		command[2] = processConfig.getProperty("CLASSPATH_SWITCH");
		command[3] = processConfig.getProperty("CLASSPATH");
		command[4] = "com.telvizo.dna.workflow.WorkflowApplication";

		final ProcessBuilder pb = new ProcessBuilder(command);
		try {
			objLogger.debug("*************before starting WorkflowApplication.");
			// Launches the manager without waiting for it. The Process handle is not kept, so the
			// manager runs on its own.
			pb.start();
			objLogger.debug("*************after starting WorkflowApplication.");
		} catch (IOException e) {
			objLogger.error(e);
			e.printStackTrace();
			managerStartFailed = true;
		}
		try {
			// The communicator is reinitialised even when the launch failed. A RuntimeException
			// here is printed and ignored, and the method still returns true.
			WorkSpace.getInstance().setProcessCommunicator(TalkApplication2WorkflowMgr.reInitialize());
		} catch (RuntimeException e1) {
			e1.printStackTrace();
		} finally {
			objLogger.debug("*************startWorkflowManagerProcess() of WRunUDWF end.");
		}
		
		return true;
	}	
	
	/**
	 * create experiment.
	 *
	 * @return boolean true if success else false
	 */
	private boolean createExperiment(String wfInstanceName) {
		objLogger.debug("*************createExperiment(String wfId) of WRunUDWF started.");
		Workflows workflows 	 = workSpace.getWorkflows();
		// The selected workflow must have at least two parameter set ids. Index 0 holds the user
		// flags and index 1 holds the experiment values that this method reads and extends.
		int paramIds[] = workSpace.getSelectedWorkflow().getParamsetId();
		ParameterSet experimentParamSet 	= workflows.getParameterSet(paramIds[1]);
		ParameterSet userParamSet 	= workflows.getParameterSet(paramIds[0]);

		try {
			// A new Experiment is built on every call; nothing from an earlier call is reused.
			newWfExperiment = new Experiment();
			// if the workflow is for copyNumberReport
			ParameterSet.Parameter copCNVRFlag		= userParamSet.getParameterList().get("CNVR_REPORT_FLAG");
			boolean copyCNVRReportFlag=false;
			// An absent flag counts as false. A present flag must hold a Boolean, or the cast
			// fails and the outer catch returns false with error 2003.
			if(copCNVRFlag != null)
				copyCNVRReportFlag= (Boolean) copCNVRFlag.value;
			if(copyCNVRReportFlag){
				// All three CNVR values must be present when the flag is set; a missing one
				// throws, and the outer catch reports error 2003.
				String CNVRReportId 	= (String)experimentParamSet.getParameterList().get("WF_CNVR_RESULT_ID").value;
				String CNVRReportName 	= (String)experimentParamSet.getParameterList().get("CNVR_NODE_NAME").value;
				String experimentResultId = (String)experimentParamSet.getParameterList().get("WF_EXPERIMENT_RESULT_ID").value;
				
				// Get the Copy number report with this result name.
				newWfExperiment.setCNVR(CNVRReportId, CNVRReportName, experimentResultId);
			}
			// Other parameters set.
			
			if(null == experimentParamSet.getParameterList().get("NEW_EXPERIMENT_NAME")){
				newWfExperiment.name = "wfexperiment_"+(int)(1000*Math.random());
				experimentParamSet.addParam(400, "NEW_EXPERIMENT_NAME", "NEW_EXPERIMENT_NAME", "String", newWfExperiment.name);
			}
			else {
				newWfExperiment.name = experimentParamSet.getParameterList().get("NEW_EXPERIMENT_NAME").value.toString();
			}
			// A new id is the name followed by the current time in milliseconds, so "exp1" at
			// 12345 ms gives "exp112345". It is stored as parameter 401 so a rerun finds the same
			// id.
			if(null == experimentParamSet.getParameterList().get("CREATE_AND_EDIT_EXPERIMENT_ID")){
				newWfExperiment.id = newWfExperiment.name+System.currentTimeMillis();
				experimentParamSet.addParam(401, "CREATE_AND_EDIT_EXPERIMENT_ID", "CREATE_AND_EDIT_EXPERIMENT_ID", "String", newWfExperiment.id);
			}else 
				newWfExperiment.id = experimentParamSet.getParameterList().get("CREATE_AND_EDIT_EXPERIMENT_ID").value.toString();
			
			if(null == experimentParamSet.getParameterList().get("NEW_EXPERIMENT_DESC")){
				newWfExperiment.description = "Auto created Experiment from workflow";
				experimentParamSet.addParam(402, "NEW_EXPERIMENT_DESC", "NEW_EXPERIMENT_DESC", "String", newWfExperiment.description);
			}
			else newWfExperiment.description = experimentParamSet.getParameterList().get("NEW_EXPERIMENT_DESC").value.toString();
			
			// The result id defaults to the experiment id, so the result lookup near the end of
			// this method always finds a value.
			if(null == experimentParamSet.getParameterList().get("WF_EXPERIMENT_RESULT_ID")){
				experimentParamSet.addParam(403, "WF_EXPERIMENT_RESULT_ID", "WF_EXPERIMENT_RESULT_ID", "String", newWfExperiment.id);
			}
			
			// Only the first of four input modes whose flag is true is used, checked in this
			// order: selected imported arrays, arrays of a selected experiment, feature-extraction
			// file import, and UDF file import. With no flag set, no arrays or genome build are
			// added here.
			if (null != userParamSet.getParameterList().get("SELECT_IMPORTED_DATA_FLAG")
					&& ((Boolean) userParamSet.getParameterList().get("SELECT_IMPORTED_DATA_FLAG").getValue())) {

				if(null == experimentParamSet.getParameterList().get("WF_INPUT_ARRAYS")){
					objLogger.error("No input arrays found.");
					errorCode 			= 2003;
					errorType 			= 0;
					return false;
				}
				
				//Do for each microarray.
				String arrayIds = experimentParamSet.getParameterList().get("WF_INPUT_ARRAYS").value.toString();
				StringTokenizer tokenizer = new StringTokenizer(arrayIds,"|");
				String arrayId;
				MicroArray nn=null;
				while(tokenizer.hasMoreTokens()){

					arrayId = tokenizer.nextToken();
					nn = workSpace.getMicroArrays().getMicroArrayByID(arrayId);
					// An unknown id aborts with error 6101. Arrays already added stay in
					// newWfExperiment, but that experiment is never registered because
					// registration happens only at the end.
					if (nn == null){
						objLogger.error("error getting microarray.");
						errorCode = 6101;
						errorType = 0;
						return false;
					}
					newWfExperiment.addArray(nn);
					newWfExperiment.setArraySelected(nn.getId(), true);
					
				}
				
				// The genome build comes from the design of the last array read. An empty id list
				// leaves nn null and sets no build.
				if(nn != null){
				newWfExperiment.setGenomeBuild(nn.getDesign().getGenomeBuild());
				}
			}else
			if (null != userParamSet.getParameterList().get("SELECT_EXPERIMENT_FLAG")
					&& ((Boolean) userParamSet.getParameterList().get("SELECT_EXPERIMENT_FLAG").getValue())) {

				if(null == experimentParamSet.getParameterList().get("WF_SELETED_EXPERIMRNT_ARRAYS")){
					objLogger.error("No input arrays found.");
					errorCode 			= 2003;
					errorType 			= 0;
					return false;
				}
				//Do for each microarray.
				String arrayIds = experimentParamSet.getParameterList().get("WF_SELETED_EXPERIMRNT_ARRAYS").value.toString();
				StringTokenizer tokenizer = new StringTokenizer(arrayIds,"|");
				String arrayId;
				MicroArray nn=null;
				while(tokenizer.hasMoreTokens()){
					arrayId = tokenizer.nextToken();
					nn = workSpace.getMicroArrays().getMicroArrayByID(arrayId);
					if (nn == null){
						objLogger.error("error getting microarray.");
						errorCode = 6101;
						errorType = 0;
						return false;
					}
					newWfExperiment.addArray(nn);
					newWfExperiment.setArraySelected(nn.getId(), true);
				}
				if (nn != null){
				newWfExperiment.setGenomeBuild(nn.getDesign().getGenomeBuild());
				}
			}
			else if (null != userParamSet.getParameterList().get("IMPORT_DATA_FILES_FLAG")
					&& ((Boolean) userParamSet.getParameterList().get("IMPORT_DATA_FILES_FLAG").getValue())) {

				//imported microarray data.
				
				if(null == experimentParamSet.getParameterList().get("WF_AMADIDS_FE_IMPORT")){
					objLogger.error("No input arrays found.");
					errorCode 			= 2003;
					errorType 			= 0;
					return false;
				}
				if(!addToWFMap("WF_FILES_FE_IMPORT")){
					return false;
				}
				if(!createMicroArrays()) {
					objLogger.error("Error occured while creating arrays.");
					return false;
				}
				// The first design id that the workspace knows supplies the genome build. With
				// "D1|D2" and only D2 known, D2's build is used; if none is known, no build is
				// set.
				String desingIds = CGHUtil.getParameterValueofCurrentWorkflow("WF_AMADIDS_FE_IMPORT");
				StringTokenizer tokenizer = new StringTokenizer(desingIds,"|");
				String[] designIds = new String[tokenizer.countTokens()];
				int index=0;
				while(tokenizer.hasMoreElements()){
					designIds[index]=(String) tokenizer.nextElement();
					index ++;
				}
				if(designIds != null && designIds.length>0){
					for (int i = 0; i < designIds.length; i++) {
						Design	design = workSpace.getDesigns().getDesignById(designIds[i]);
						if(design != null){
							newWfExperiment.setGenomeBuild(design.getGenomeBuild());
							break;
						}
					}
				}
			}else
			if (null != userParamSet.getParameterList().get("IMPORT_UDF_FILES_FLAG")
					&& ((Boolean) userParamSet.getParameterList().get("IMPORT_UDF_FILES_FLAG").getValue())) {
				// Create experiment from UDF files
				String genomeBuildIdKey 	= (String) workSpace.get(CGHWorkspaceKeys.WF_UDF_GENOME_BUILD);
				newWfExperiment.setGenomeBuild(genomeBuildIdKey);
				newWfExperiment.setCghVersion("3.0");
				if(!addToWFMap("WF_FILES_UDF_IMPORT")){
					return false;
				}
			}

			if (null != userParamSet.getParameterList().get("FUSE_DESIGN_FLAG")
					&& ((Boolean) userParamSet.getParameterList().get("FUSE_DESIGN_FLAG").getValue())) {
				// arrayNameIDMap is created only by createMicroArrays when its fuse flag is true,
				// so this rewrite happens only after a file import that assigned array sets.
				if (arrayNameIDMap!=null && arrayNameIDMap.size()>0){
					
					//replace the array names in the fuse map by array ids and save the map in the current workflow.
					
					HashMap<String,ArrayList> fuseMap=new HashMap<String, ArrayList>();
					// Entries are separated by "|". Within an entry, message 30244 separates the
					// key from its array list, and message 30243 separates the arrays. Array names
					// found in arrayNameIDMap are replaced by their ids; other entries are used as
					// ids directly.
					String mapString=CGHUtil.getParameterValueofCurrentWorkflow("WF_FUSE_ARRAY_MAP");
					StringTokenizer stringTokenizer = new StringTokenizer(mapString,"|");
					String []allKeyValues = new String[stringTokenizer.countTokens()];
					int index=0;
					while(stringTokenizer.hasMoreElements()){
						allKeyValues[index]=(String) stringTokenizer.nextElement();
						StringTokenizer tempTokenizer = new StringTokenizer(allKeyValues[index],CGHMessages.getMessage(30244));
						String key=tempTokenizer.nextToken();
						String value=tempTokenizer.nextToken();
						ArrayList ValueList=new ArrayList<MicroArray>();
						fuseMap.put(key, ValueList);
						StringTokenizer valueTokenizer = new StringTokenizer(value,CGHMessages.getMessage(30243));
						String arrayID []=new String[valueTokenizer.countTokens()];
						int arraysIndex=0;
						while(valueTokenizer.hasMoreElements()){
							arrayID[arraysIndex]=(String) valueTokenizer.nextElement();
							if(arrayNameIDMap.containsKey(arrayID[arraysIndex])){
								arrayID[arraysIndex]=arrayNameIDMap.get(arrayID[arraysIndex]);
							}
							ValueList.add(workSpace.getMicroArrays().getMicroArrayByID(arrayID[arraysIndex]));
							arraysIndex++;
						}
						index++;
					}
					// Saves the map with ids in place of names, and addToWFMap then reads that
					// rewritten value back from the current workflow.
					setFuseArrayMapToString(fuseMap);
				}
				if(!addToWFMap("WF_FUSE_ARRAY_MAP")){
					return false;
				}
				if(!addToWFMap("WF_FUSE_DESIGN_MAP")){
					return false;
				}
			}
			
			// expResultId always has a value here because a missing one is added above as parameter 403.
			expResultId = experimentParamSet.getParameterList().get("WF_EXPERIMENT_RESULT_ID").value.toString();
			// Stored in the field so the new result is added to, and selected in, the context the
			// application is currently in.
			context=CGHUtil.getApplicationContextName((Integer)workSpace.get(CGHWorkspaceKeys.APPLICATION_CONTEXT));
			// The result's display name comes from message 30628.
			newWfExperiment.getExperimentResultList().addResult(expResultId, null, CGHMessages.getMessage(30628), context);
			
			newWfExperiment.getExperimentResultList().setSelectedResultInContext(context, expResultId);//select the newly added result
			
			newWfExperiment.setIsWorkflow(true);
			newWfExperiment.setWorkflowId(wfInstanceName);
			// Registration happens last, so any earlier return leaves no experiment in the
			// workspace. Arrays created by createMicroArrays may already have been added to the
			// workspace.
			workSpace.getExperiments().addExperiment(newWfExperiment);		
 			
			objLogger.debug("*************createExperiment(String wfId) of WRunUDWF end.");
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			errorCode = 2003;
			errorType = 0;
			objLogger.error("error occured while creating experiment", e);
			return false;
		}
	}
	/**
	 * Serialises the fuse map back to text: for each key, the key, then the 30244 separator, then
	 * the array ids joined by the 30243 separator, with entries joined by "|". HashMap order
	 * decides the entry order. The result, or "" for an empty map, is saved as parameter 501.
	 */
	private void setFuseArrayMapToString(
			HashMap<String, ArrayList> fuseMap) {
		String fuseArrayMap="";
		for(String key:fuseMap.keySet()){
			ArrayList value=fuseMap.get(key);
			fuseArrayMap +=key+CGHUIManager.getInstance().getMessage(30244);
			int previous = fuseArrayMap.length();
			for(MicroArray microArray:(ArrayList<MicroArray>)value){
				fuseArrayMap+=microArray.getId()+CGHUIManager.getInstance().getMessage(30243);
			}
			// The trailing 30243 separator is stripped only when at least one id was appended, so
			// a key with no arrays keeps its own 30244 separator.
			if(previous != fuseArrayMap.length()){
				fuseArrayMap=fuseArrayMap.substring(0, fuseArrayMap.lastIndexOf(CGHUIManager.getInstance().getMessage(30243)));
			}
			fuseArrayMap+="|";
		}
		if(fuseArrayMap.length() != 0){
			// Removes the "|" left after the last entry.
			fuseArrayMap=fuseArrayMap.substring(0, fuseArrayMap.lastIndexOf("|"));
		}
		CGHUtil.saveParameterInCurrentWorkflow(501, "WF_FUSE_ARRAY_MAP","WF_FUSE_ARRAY_MAP","String",fuseArrayMap);
	}
	
	/**
	 * Reads, updates and rewrites the serialized map stored under the data directory's
	 * WorkflowStatus folder. The outer key is the workflow name plus "_" plus the experiment name,
	 * and the inner key is wfKey. It returns false only on I/O or class-loading errors; parsing
	 * errors propagate to createExperiment's catch.
	 */
	private boolean addToWFMap(String wfKey){
		boolean status = true;
		String filePath =  CGHUtil.getProperty("CGHDataDirectory") + "WorkflowStatus" + "/" + "workflowConditionMap";
		File fMap = new File(filePath);
		File dir = new File(CGHUtil.getProperty("CGHDataDirectory") + "WorkflowStatus");
		// Creates only the last directory level, and the result of mkdir is not checked.
		if (!(dir.exists()) || !(dir.isAbsolute())) {
			dir.mkdir();
		}
		FileInputStream is = null;
		FileOutputStream os = null;
		ObjectInputStream ois = null;
		ObjectOutputStream oos = null;
		HashMap map, wfMap = null;
		String workflowId=null;
		try {
			String wfName=workSpace.getSelectedWorkflow().getName();
			String expName=newWfExperiment.getName();
			workflowId = wfName+"_"+expName;
			if (fMap.exists()) {
				is=new FileInputStream(filePath);
				ois = new ObjectInputStream(is);
				map = (HashMap) ois.readObject();
				ois.close();
				is.close();
				is=null;
				ois = null;
				// The workflow's existing inner map is taken out and put back below, so values
				// stored under other keys in earlier calls are kept.
				if (map.containsKey(workflowId)) {
					wfMap = (HashMap) map.get(workflowId);
					map.remove(workflowId);
				} else {
					wfMap = new HashMap();
				}
			} else {
				map = new HashMap();
				wfMap = new HashMap();
			}
			
			String value= CGHUtil.getParameterValueofCurrentWorkflow(wfKey);
			StringTokenizer tokenizer;
			if(wfKey.equalsIgnoreCase("WF_FILES_FE_IMPORT")){
				// Feature-extraction file names are stored as a list split on "|".
				tokenizer = new StringTokenizer(value,"|");
				ArrayList<String> fileNames = new ArrayList<String>();
				while(tokenizer.hasMoreElements()){
					fileNames.add((String)tokenizer.nextElement());
				}
				wfMap.put(wfKey, fileNames);
			}if(wfKey.equalsIgnoreCase("WF_FILES_UDF_IMPORT")){
				wfMap.put(wfKey, value);
			}
			else if(wfKey.equalsIgnoreCase("WF_FUSE_ARRAY_MAP")){
				HashMap<String, String> fuseMap = new HashMap<String, String>();
				tokenizer = new StringTokenizer(value,"|");
				String []allKeyValues = new String[tokenizer.countTokens()];
				int index=0;
				while(tokenizer.hasMoreElements()){
					allKeyValues[index]=(String) tokenizer.nextElement();
					StringTokenizer stringTokenizer = new StringTokenizer(allKeyValues[index],CGHMessages.getMessage(30244));
					String key=stringTokenizer.nextToken();
					String fusedValue=stringTokenizer.nextToken();
					fuseMap.put(key, fusedValue);
					index++;
				}
				wfMap.put(wfKey, fuseMap);
			}else if(wfKey.equalsIgnoreCase("WF_FUSE_DESIGN_MAP")){
				HashMap<String, String> fuseMap = new HashMap<String, String>();
				tokenizer = new StringTokenizer(value,"|");
				String []allKeyValues = new String[tokenizer.countTokens()];
				int index=0;
				while(tokenizer.hasMoreElements()){
					allKeyValues[index]=(String) tokenizer.nextElement();
					StringTokenizer stringTokenizer = new StringTokenizer(allKeyValues[index],CGHMessages.getMessage(30244));
					String key=stringTokenizer.nextToken();
					String fusedValue=stringTokenizer.nextToken();
					fuseMap.put(key, fusedValue);
					index++;
				}
				wfMap.put(wfKey, fuseMap);
			}
			
			// The map always holds at least this entry from here on, so the write below always
			// runs.
			map.put(workflowId, wfMap);
			// The old file is deleted just before the map is rewritten. A failure between this
			// point and the write loses the stored map.
			if (fMap.exists()) {
				if (fMap.delete()) {
					objLogger.debug(filePath + " deleted.");
				} else {
					objLogger.debug(filePath + " not deleted.");
				}
				fMap = null;
			}
			if (map.size() > 0) {
				os = new FileOutputStream(filePath);
				oos = new ObjectOutputStream(os);
				oos.writeObject(map);
				oos.flush();
				oos.close();
				os.close();
				os = null;
				oos = null;
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
			objLogger.error(new CGHException(1000,ioe).toString());
			status = false;
		} catch (ClassNotFoundException cnfe) {
			cnfe.printStackTrace();
			objLogger.error(new CGHException(1000,cnfe).toString());
			status = false;
		}
		ois=null;
		return status;
	}
	/**
	 * Builds one MicroArray per feature-extraction file from "|"-separated workflow parameters
	 * read as parallel lists: the i-th header, polarity, barcode, design id and sample info all
	 * belong to the i-th file. It then saves the import arguments as parameter 1000. It returns
	 * false on missing input or an unknown design; a failure inside one array's setup only clears
	 * the result and moves on to the next file.
	 */
	private boolean createMicroArrays() {
		String[]  fileNames =null;
		String[] headers = null;
		String [] barcodes = null;
		String [] designNames = null;
		Integer [] polarities = null;
		HashMap[] sampleInfos = null;
		int col = 0;
		// Each file row holds four cells: file name, polarity, array id and design id.
		int columnCount = 4;
		boolean creationStatus = true;
		if(null != CGHUtil.getParameterValueofCurrentWorkflow("WF_FILES_FE_IMPORT")){
			String fileNamesString = CGHUtil.getParameterValueofCurrentWorkflow("WF_FILES_FE_IMPORT");
			StringTokenizer tokenizer = new StringTokenizer(fileNamesString,"|");
			fileNames = new String[tokenizer.countTokens()];
			int index=0;
			while(tokenizer.hasMoreElements()){
				fileNames[index]=(String) tokenizer.nextElement();
				index ++;
			}
		}
		String[] arrayIDs = new String[fileNames.length];
		// For example, two files give three rows, and the header names for format "6.7" fill the
		// last row.
		String[][] allArrayValues = new String[fileNames.length + 1][]; //one row per file and a last row for the column headers
		if (fileNames == null || fileNames.length == 0) {
			return false;
		}
		if(null != CGHUtil.getParameterValueofCurrentWorkflow("WF_HEADERS_FE_IMPORT")){
			String headerValue = CGHUtil.getParameterValueofCurrentWorkflow("WF_HEADERS_FE_IMPORT");
			StringTokenizer tokenizer = new StringTokenizer(headerValue,"|");
			headers = new String[tokenizer.countTokens()];
			int index=0;
			while(tokenizer.hasMoreElements()){
				headers[index]=(String) tokenizer.nextElement();
				index ++;
			}
		}
		if(null != CGHUtil.getParameterValueofCurrentWorkflow("WF_POLARITIES_FE_IMPORT")){
			String polaritiesString = CGHUtil.getParameterValueofCurrentWorkflow("WF_POLARITIES_FE_IMPORT");
			StringTokenizer tokenizer = new StringTokenizer(polaritiesString,"|");
			polarities = new Integer[tokenizer.countTokens()];
			int index=0;
			while(tokenizer.hasMoreElements()){
				polarities[index]=Integer.parseInt((String) tokenizer.nextElement());
				index ++;
			}
		}
		if(null != CGHUtil.getParameterValueofCurrentWorkflow("WF_BARCODES_FE_IMPORT")){
			String barcodesString = CGHUtil.getParameterValueofCurrentWorkflow("WF_BARCODES_FE_IMPORT");
			StringTokenizer tokenizer = new StringTokenizer(barcodesString,"|");
			barcodes = new String[tokenizer.countTokens()];
			int index=0;
			while(tokenizer.hasMoreElements()){
				barcodes[index]=(String) tokenizer.nextElement();
				index ++;
			}
		}
		if(null != CGHUtil.getParameterValueofCurrentWorkflow("WF_AMADIDS_FE_IMPORT")){
			String designIdsString = CGHUtil.getParameterValueofCurrentWorkflow("WF_AMADIDS_FE_IMPORT");
			StringTokenizer tokenizer = new StringTokenizer(designIdsString,"|");
			designNames = new String[tokenizer.countTokens()];
			int index=0;
			while(tokenizer.hasMoreElements()){
				designNames[index]=(String) tokenizer.nextElement();
				index ++;
			}
		}
		
		// Per-file entries are separated by "|", and the literal "null" means no sample info.
		// Otherwise "&" separates columns, each written as "column%name/type/value", so
		// "Sex%Gender/String/Male" maps Sex to a sample info with those three parts.
		if(null != CGHUtil.getParameterValueofCurrentWorkflow("WF_SAMPLEINFOS_FE_IMPORT")){
			
			String samplesVal = CGHUtil.getParameterValueofCurrentWorkflow("WF_SAMPLEINFOS_FE_IMPORT");
			StringTokenizer tokenizer = new StringTokenizer(samplesVal,"|");
			
			sampleInfos = new HashMap[tokenizer.countTokens()];
			int index=0;
			while(tokenizer.hasMoreElements()){
				HashMap tempMap = new HashMap();
				String sampleInfoSpec =  (String) tokenizer.nextElement();
				StringTokenizer tokenizer2;
				if(sampleInfoSpec.equalsIgnoreCase("null")) {
					tempMap = null;
				} else  {
					tokenizer2 = new StringTokenizer(sampleInfoSpec,"&");
					String[] COLUMN_SEP_ROLE = new String[tokenizer2.countTokens()];
					int index2=0;
					while(tokenizer2.hasMoreElements()){
						COLUMN_SEP_ROLE[index2]=(String) tokenizer2.nextElement();
						StringTokenizer tokenizer3 = new StringTokenizer(COLUMN_SEP_ROLE[index2],"%");
						String column = (String)tokenizer3.nextElement();
						String columnValues = (String)tokenizer3.nextElement();
						StringTokenizer tokenizer4 = new StringTokenizer(columnValues,"/");
						String[] columnValuesArray = new String[tokenizer4.countTokens()];
						int index3=0;
						while(tokenizer4.hasMoreElements()){
							columnValuesArray[index3]=(String) tokenizer4.nextElement();
							index3 ++;
						}
						MicroArraySampleInfo sampleInfo = new MicroArraySampleInfo();
						sampleInfo.name = columnValuesArray[0];
						sampleInfo.type = columnValuesArray[1];
						sampleInfo.value = columnValuesArray[2];
						tempMap.put(column, sampleInfo);
						index2 ++;
					}
				}
				sampleInfos[index]=tempMap;
				index ++;
			}
		}
		HashMap<String, String> arraySets = null;
		// Boolean.parseBoolean accepts "true" in any case. arrayNameIDMap is recreated here, and
		// array sets come from "arrayName@setName" entries separated by "|".
		if((null!=CGHUtil.getParameterValueofCurrentWorkflow("FUSE_DESIGN_FLAG")) && Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("FUSE_DESIGN_FLAG"))){
			arraySets=new HashMap<String, String>();
			arrayNameIDMap=new HashMap<String, String>();
			if((CGHUtil.getParameterValueofCurrentWorkflow("WF_FUSE_ARRAYSET_MAP")!=null) && (CGHUtil.getParameterValueofCurrentWorkflow("WF_FUSE_ARRAYSET_MAP").length()>0)){
				String arraySetValue = CGHUtil.getParameterValueofCurrentWorkflow("WF_FUSE_ARRAYSET_MAP");
				StringTokenizer tokenizer = new StringTokenizer(arraySetValue,"|");
				while(tokenizer.hasMoreElements()){
					String arraySetEntry =  (String) tokenizer.nextElement();
					StringTokenizer tempTokenizer = new StringTokenizer(arraySetEntry,"@");
					arraySets.put((String) tempTokenizer.nextElement(), (String) tempTokenizer.nextElement());
				}
			}
		}
		
		if(headers == null ){
			return false;
		}
		String[] allHeaderNames = null;

		try {
			allHeaderNames = MicroArray.getAllHeaderNames("6.7");
		} catch (CGHException e){
			return false;
		}
		allArrayValues[allArrayValues.length - 1] = new String[allHeaderNames.length];

		for (int index = 0; index < allHeaderNames.length; index++) {
			allArrayValues[allArrayValues.length - 1][index] = allHeaderNames[index];
		}
		
		for (int i = 0; i < fileNames.length; i++) {
			HashMap columnLogInfo = null;
			try {
				// The column log info for format "6.7" is fetched again for each file and passed
				// to that array's parameter map.
				columnLogInfo=MicroArray.getColumnsLogInfo("6.7");
			} catch (CGHException ex) {
				objLogger.fatal("CGH Error while fetching header names.");
				return false;
			}
			MicroArray microArray2=new MicroArray();
			if (barcodes[i] != null) {
				microArray2.setName(headers[i]);
				// An array already in the workspace under this header name is reused with its id;
				// otherwise a new unique id is made.
				MicroArray microArray3 = workSpace.getMicroArrays().getMicroArrayByName(headers[i]);
				String uuid;
				if (microArray3 == null) {
					uuid = CGHUtil.getUniqueId(microArray2);
					microArray2.setId(uuid);
					arrayIDs[i] = uuid;
				} else {
					microArray2=microArray3;
					uuid = microArray3.getId();
					arrayIDs[i] = uuid;
				}
				// The design value is first tried as an id, and then all designs with that
				// design's name are collected. Otherwise the value is used as a name, falling back
				// to name plus "_expanded" when non-unique probes are expanded. With no id match,
				// the last design with the name is used, and having none aborts with error 5153.
				Design tempDesign = workSpace.getDesigns().getDesignById(designNames[i]);
				Design []allDesigns = null;
				if(tempDesign != null){
					allDesigns = (Design[]) workSpace.getDesigns().getAllDesignsByName(tempDesign.getName());
				}
				else {
					allDesigns = (Design[]) workSpace.getDesigns().getAllDesignsByName(designNames[i]);
				}
				if(designNames[i] != null){
					if((allDesigns.length <= 0) && (Design.isNonUniqueProbesExpanded())){
						allDesigns = (Design[]) workSpace.getDesigns().getAllDesignsByName(designNames[i]+"_expanded");
					}
					if (tempDesign == null){
						if (allDesigns.length <= 0){
							objLogger.debug(CGHUtil.getDebugMsg(1010, "Import Design(" + designNames[i] + ") before importing array."));
							errorCode = 5153;
							return false;
						}
						tempDesign = allDesigns[allDesigns.length-1];
					}
					microArray2.setDesign(tempDesign);
					col = 0;
					allArrayValues[i] = new String[columnCount];
					allArrayValues[i][col++] = fileNames[i];
					allArrayValues[i][col++] = polarities[i].toString();
					allArrayValues[i][col++] =  uuid;
					allArrayValues[i][col++] =  tempDesign.getId();

					if (allHeaderNames != null) {
						try {
							HashMap paramMap = new HashMap();
							paramMap.put("SourceDataType", Util.DATATYPE.log10ratio);
							paramMap.put("FEColumnsLogInfo", columnLogInfo);
							microArray2.setCghVersion("6.7");
							microArray2.setFileFormat("Flat");
							microArray2.setAttribute("Polarity", polarities[i].toString());
							// An array whose header is listed in an array set gets that set as its
							// ArraySet attribute, and its name-to-id pair is recorded for the fuse
							// step in createExperiment.
							if(arraySets != null && arraySets.containsKey(headers[i])){
								String arraySetName=arraySets.get(headers[i]);
								MicroArrayAttribute arraySetAttr= CGHUtil.getAttribute("ArraySet");
								microArray2.removeAttribute(arraySetAttr.getName());
								microArray2.setAttribute(arraySetAttr.getName(),arraySetName);
								arrayNameIDMap.put(microArray2.getName(), microArray2.getId());
							}
							microArray2.setAttribute("Model System", CGHMessages.getMessage(9002));
							microArray2.setAttribute("Barcode", barcodes[i]);
							microArray2.setBarCode(barcodes[i]);
							microArray2.setAttribute("isMultiPack", CGHUtil.isMultiPack(barcodes[i]));
							MicroArray tmpArray = workSpace.getMicroArrays().getMicroArrayByID(microArray2.getId());
							// A new array gets the default sample attributes found in its sample
							// info, is added to the workspace and the experiment, and is marked
							// incomplete. A copy of it is added to the workspace for every other
							// design with the same name; the copies are not added to the
							// experiment.
							if (tmpArray == null){
								String [] sampleAttributesData=CGHConstants.DEFAULT_SAMPLE_INFO_ATTRIBUTES_FOR_MICROARRAY;
								if(sampleAttributesData != null && sampleAttributesData.length>0 ){	
									if(sampleInfos[i] !=null){
											for (int k = 0; k < sampleAttributesData.length; k++) {
												Object MicroArraySampleInfo = sampleInfos[i].get(sampleAttributesData[k]);
												if(MicroArraySampleInfo != null){
													microArray2.setAttribute(sampleAttributesData[k], MicroArraySampleInfo.toString());
												}
												
											}
										}
								}
								microArray2.setAttribute("ManualQCFlag", "");
								MicroArrays microArrays2 = workSpace.getMicroArrays();
								microArrays2.addMicroArray(microArray2);
								PersistenceManager.getReference().addIncompleteEntities(microArray2.getId());

								newWfExperiment.addArray(microArray2);
								newWfExperiment.setArraySelected(microArray2.getId(), true);
								// Add a copy of the array for every other design with the same name.
								MicroArray copyArray= null;
								for(int k=0;k<allDesigns.length;k++){
									if(allDesigns[k].getId() != tempDesign.getId()){
										copyArray=microArray2.getCopy();
										copyArray.setDesign(allDesigns[k]);
										microArrays2.addMicroArray(copyArray);
									}
								}
							} else {
								// An array that is already known only has its polarity updated
								// before it is added to the experiment.
								tmpArray.setAttribute("Polarity", polarities[i].toString());
								PersistenceManager.getReference().addIncompleteEntities(microArray2.getId());

								newWfExperiment.addArray(microArray2);
								newWfExperiment.setArraySelected(microArray2.getId(), true);
							}
						} catch (Exception ce) {
							objLogger.fatal("Error while calling microArray.writeData(ALL, writeIn) method.");
							objLogger.fatal(new CGHException(1001, ce).toString());
							creationStatus = false;
						}
					} else {
						objLogger.fatal("Column headers is null.");
						errorCode = 6023;
						creationStatus = false;
					}
				} else {
					errorCode = 6022;
					return false;
				}
			} else {
				objLogger.fatal("barcode is null.");
				return false;
			}
		}
		// Rows are joined by "|" and cells by "^". For example, two files give
		// "f1^p1^id1^d1|f2^p2^id2^d2|" followed by the header names; the trailing "|" is removed
		// before saving.
		String importParametersString="";
		for (int i = 0; i < allArrayValues.length; i++) {
			for (int j = 0; j < allArrayValues[i].length; j++) {

				importParametersString=importParametersString+ allArrayValues[i][j]+"^";
			}
			// Drops the "^" left after each row's last cell.
			importParametersString=importParametersString.substring(0,importParametersString.lastIndexOf("^"));
			importParametersString=importParametersString+"|";
		}
		CGHUtil.saveParameterInCurrentWorkflow(1000, "IMPORT_ARGUMENTS", "IMPORT_ARGUMENTS","String",importParametersString.substring(0,importParametersString.lastIndexOf("|")));
		return creationStatus;
	}

}
