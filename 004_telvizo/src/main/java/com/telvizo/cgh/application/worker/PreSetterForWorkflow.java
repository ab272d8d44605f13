/*
 * Prepares the stored state and workspace objects a workflow run needs before it starts.
 * creatWorkflowFolder persists the workflow entity, run state, general info and host details under
 * the workflow id. It then calls writeMicroArrayIDsToRemoveOnWFFail to record which array and
 * design ids belong to the run. createExperiment builds an Experiment from whichever input flag is
 * set, using createMicroArrays and createDesign to register arrays and designs in the WorkSpace,
 * and addToWFMap to record the workflow's file lists in a serialized map file shared by all
 * workflows. The remaining helpers copy analysis-specific values into generic parameter keys.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.CNVRResult;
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

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * This class will contain the Presetter common methods 
 */
public class PreSetterForWorkflow 
{
	
	/**
	 * Shared by every static method here; failures are mostly logged and turned into return values
	 * instead of being thrown to the caller.
	 */
	private static Logger objLogger = Logger.getLogger(PreSetterForWorkflow.class.getName());

	
	/**
	 * creats the workflow folder
	 * 
	 * @param workflowId
	 * @param exptName
	 * @param context
	 * @param exptResultName
	 * @param invokedByUtility
	 * @param alwaysWriteIdsToRemove : If this flag is set to true, then the ids to remove are always written
	 * 									else it will depend on the invokedByUtility flag
	 */
	public static void creatWorkflowFolder(String workflowId , String exptName , 
			String context ,String exptResultName , Boolean invokedByUtility ,boolean alwaysWriteIdsToRemove){
		
        // Only used later, to look up the parent workflow by name when the run is not started by
        // the sample utility.
        WorkSpace workSpace = WorkSpace.getInstance();
        
	    // Both values are copies of the currently selected workflow. Index 0 of the array is the
	    // input parameter set and index 1 the output set, and they are added to the entity in that
	    // order. The array must hold at least two entries.
	    Workflow workflow = CGHUtil.getCopyofSelectedWorkflow();
        ParameterSet[] parameterSetArray =CGHUtil.getcopyofSeletedWFParameterSetArray();

        WorkflowEntity workflowEntity=new WorkflowEntity(workflow);
        workflowEntity .addParameterSet(parameterSetArray[0]);
        workflowEntity .addParameterSet(parameterSetArray[1]);

        // This map is persisted near the end under the "generalInfo" key. The workflow id doubles
        // as the tab name, and the priority is fixed at 5.
        HashMap<String,Object> generalInfoOfWorkflow = new HashMap<String, Object >();
        generalInfoOfWorkflow .put("workflowID", workflowId);
        generalInfoOfWorkflow .put("workflowName", exptResultName);
        generalInfoOfWorkflow .put("expName", exptName);
        generalInfoOfWorkflow .put("priority", 5);
        generalInfoOfWorkflow .put("tabName", workflowId);
        generalInfoOfWorkflow .put("context", context);


        /*
         * When invoked by utility the workflow name is already stored for this
         * workflow id, so it is fetched from there instead of taking it from the
         * selected workflow.
         */
        if(!invokedByUtility){
        	generalInfoOfWorkflow.put("WK_NAME", workflow.getName());
        }else{
        	// In the utility path the name is read back from the status store for this workflow
        	// id. If that lookup throws, the stack trace is printed and the map simply has no
        	// WK_NAME entry; the method carries on.
        	WorkflowStatusDAO wfStatusDAO = (WorkflowStatusDAO) AbstractPersistenceType.getInstance().getWorkflowStatusDAO();
        	try {
				generalInfoOfWorkflow.put("WK_NAME", (String)wfStatusDAO.getValue(workflowId, "WK_NAME", null));
			} catch (Exception e) {
	        	e.printStackTrace();
			}
        }
        
        // The delete runs before any setValue below, so entries from an earlier run under the same
        // id cannot mix with the new ones. The utility path skips it, which keeps the stored
        // WK_NAME that was just read.
        if(!invokedByUtility){//before writing it to file sytem remove any previous contents of workspace area
			// in this workflow id if any
        	AbstractPersistenceType.getInstance().getWorkflowStatusDAO().delete(workflowId);
        }
        
		/* this block of code is executed only when not invoked by utility */
		if(!invokedByUtility){
			// When the analysis type is "TargetEnrichment", the entity is handed by class and
			// method name to CGHUtil.runExternalUtil. The result replaces workflowEntity, so the
			// entity persisted below is the one returned by updateELIDFlag.
			String workflowNameOfWF = CGHUtil.getParameterValueofCurrentWorkflow("FE_ANALYSIS_TYPE_SELECTED");
			if(workflowNameOfWF!=null){
				if(workflowNameOfWF.equals("TargetEnrichment")){
					String methodName = "updateELIDFlag";
					List parameterTypes = new ArrayList(1);
					parameterTypes.add(WorkflowEntity.class);
					Object[] args = new Object[]{workflowEntity};
					
					workflowEntity = (WorkflowEntity) CGHUtil.runExternalUtil("com.telvizo.cgh.util.TEUtil", methodName, parameterTypes, args);
				}
			}
		}
	      
	   // Every write below goes to the "WorkflowStatus" category keyed by the workflow id. A
	   // CGHException from any write skips the writes that follow it and is only logged.
	   try {
			PersistenceManager persistenceManager=PersistenceManager.getReference();
			
			if(!invokedByUtility){
				
		        persistenceManager.setValue("WorkflowStatus", workflowId, "Workflow", workflowEntity, null);
		
		        // Outside the sample utility, the full parent workflow named by
		        // FE_ANALYSIS_WORKFLOW_SELECTED is also stored under DNAx_WORKFLOW, again with its
		        // input and output sets at indexes 0 and 1. If no workflow has that name, this
		        // extra copy is silently skipped.
		        if(!CGHUtil.isSampleUtility())
		        {
			        //write out same thing in DNAXWorkflow area for grouping..
					String parentWKName = CGHUtil.getParameterValueofCurrentWorkflow("FE_ANALYSIS_WORKFLOW_SELECTED");
			    	Workflow parentWK = workSpace.getWorkflows().getWorkflowByName(parentWKName);
			    	if(parentWK != null){
			    		WorkflowEntity fullworkFlowEntity = new WorkflowEntity(parentWK);
			    		ParameterSet[] fullParamSetArray = CGHUtil.getcopyofWFParameterSetArray(parentWK);
		
			    		fullworkFlowEntity.addParameterSet(fullParamSetArray[0]);
			    		fullworkFlowEntity.addParameterSet(fullParamSetArray[1]);	    		
			    		persistenceManager.setValue("WorkflowStatus", workflowId, "DNAx_WORKFLOW", fullworkFlowEntity, null);
			    	}
		        }
			}else {
				objLogger.debug("*******************not Invoked by utility1");
				
				persistenceManager.setValue("WorkflowStatus",
						workflowId, "Workflow", workflowEntity, null);
			}
			// The stored state is 0 for utility-started runs and 1 for interactive runs.
			if(invokedByUtility){ //invoked by utility: workflow state 0, otherwise 1
		        objLogger.debug("*******************Invoked by utility");

				persistenceManager.setValue("WorkflowStatus",
						workflowId, "state", 0, null);	
			}
			else{
		        objLogger.debug("******************* not Invoked by utility");

				persistenceManager.setValue("WorkflowStatus", workflowId, "state",
						1, null);
				
				//write system info to the status area.
				try {
					// Interactive runs also record the local host name and IP in
					// systemInfo.properties. The path comes from
					// SerializationUtil.getBinaryFileName for this workflow id. I/O and
					// host-lookup errors are caught here, so the general info below is still
					// written when this step fails.
					Properties properties = new Properties();
					String systemName = null;
					systemName = CGHUtil.getLocalHostName();
					String systemIP = CGHUtil.getLocalIPAddress();
				    FileOutputStream fos = null;
				    String sysInfoFileName = SerializationUtil.getBinaryFileName(10 ,workflowId, "systemInfo.properties");
				    properties.setProperty("SYSTEM_NAME", systemName);
				    properties.setProperty("SYSTEM_IP", systemIP);
				    fos = new FileOutputStream(sysInfoFileName);
					properties.store(fos, "System Info");
					fos.close();
					properties.clear();
					fos = null;
				} catch (UnknownHostException e) {
					objLogger.error(new CGHException(1000,e).toString());
					e.printStackTrace();
				} catch (FileNotFoundException e) {
					objLogger.error(new CGHException(1000,e).toString());
					e.printStackTrace();
				} catch (IOException e) {
					objLogger.error(new CGHException(1000,e).toString());
					e.printStackTrace();
				}
			}

			// write general informations
			persistenceManager.setValue("WorkflowStatus", workflowId, 
					"generalInfo", generalInfoOfWorkflow, null);
			
			// Interactive runs always record the ids to remove. Utility runs record them only when
			// alwaysWriteIdsToRemove is true.
			if(!invokedByUtility || alwaysWriteIdsToRemove)
				writeMicroArrayIDsToRemoveOnWFFail(workflowId);
		} catch (CGHException e) {
			objLogger.error(new CGHException(1000,e).toString());
		}
	}


	/**
	 * Writes the microarray and design ids of the workflow, used for removal on workflow failure.
	 * @param workflowId
	 */
	public static void writeMicroArrayIDsToRemoveOnWFFail(String workflowId) {
		try {
			
			// MICROARRAY_IDS_TO_IMPORT_IN_WF is saved by createMicroArrays as the final array id
			// list. If the parameter is missing or blank, no file is written.
			String wfMicroarrayDesignIds = CGHUtil.getParameterValueofCurrentWorkflow(
											"MICROARRAY_IDS_TO_IMPORT_IN_WF");
			
			if(wfMicroarrayDesignIds!=null &&  wfMicroarrayDesignIds.trim().length()>0){
				
				String sysPropFileName = SerializationUtil.getBinaryFileName(
						10 ,workflowId, "WorkflowMicroarrayDesigns.properties");
				File file = new File(sysPropFileName);
				Properties properties = null;
				FileOutputStream fos = null;
				// The properties file is written only when it does not exist yet. The first list
				// recorded for a workflow id therefore stays, and later calls for the same id
				// leave it untouched.
				if(!file.exists()){
					
					properties = new Properties();
			       properties.setProperty("microarrayid", 
			    		   wfMicroarrayDesignIds);
			       String wfMicroarrayIDsImportedByFE = CGHUtil.getParameterValueofCurrentWorkflow(
			    		   "WF_DESIGN_IDS_TO_VERIFY_STATUS");
			       String wfDesignIdsImportedByGWB = CGHUtil.getParameterValueofCurrentWorkflow(
			    		   "WF_DESIGN_IDS");
			       
			       // The two optional keys are added only when non-blank. DesignIDImportedByFE
			       // comes from WF_DESIGN_IDS_TO_VERIFY_STATUS, which createExperiment saves for
			       // the FE sample path. DesignIDImportedByGWB comes from WF_DESIGN_IDS, which
			       // createMicroArrays saves for designs it created.
			       if(wfMicroarrayIDsImportedByFE!=null && wfMicroarrayIDsImportedByFE.trim().length()>0){
			            properties.setProperty("DesignIDImportedByFE",
			            		wfMicroarrayIDsImportedByFE);
			       }
			       if(wfDesignIdsImportedByGWB!=null && wfDesignIdsImportedByGWB.trim().length()>0){
			            properties.setProperty("DesignIDImportedByGWB",
			            		wfDesignIdsImportedByGWB);
			       }
			       
			       fos = new FileOutputStream(sysPropFileName);
			        
			       properties.store(fos, "workflow micorarray design to import");
			       fos.close();
			       properties.clear();
			       fos = null;
					
				}
			}
		} catch (UnknownHostException e) {
			objLogger.error(new CGHException(1000,e).toString());
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			objLogger.error(new CGHException(1000,e).toString());
			e.printStackTrace();
		} catch (IOException e) {
			objLogger.error(new CGHException(1000,e).toString());
			e.printStackTrace();
		}
	}

	/**
	 * This method creates experiment
	 * 
	 * @param workflowId
	 * @param suppressDialogs
	 * @return
	 */
	public static Object[] createExperiment(String workflowId, boolean suppressDialogs)
	{
		// errorCode stays -1 unless an import result supplies a code. promtVal holds the answer to
		// the catalog-design dialog.
		int errorCode = -1;        
		int promtVal = -1;
		objLogger.debug("*************createExperiment(" + workflowId + ") of WRunUDWF started.");
		
		// For target enrichment the work is handed to TEUtil.createTEExperiment. Its return value
		// is ignored and success is always reported.
		if(CGHUtil.isTargetEnrichment())
		{
			//If TE workflow, then create experiment.
			String methodName = "createTEExperiment";
			CGHUtil.runExternalUtil("com.telvizo.cgh.util.TEUtil", methodName, workflowId);
			
			return new Object[]{true};
		}
		else
		{
			//If FE workflow, then create CGH experiment.
			
	        WorkSpace workSpace = WorkSpace.getInstance();
			
	        Workflows workflows = workSpace.getWorkflows();
			
			// The input-mode and analysis flags are read from the selected workflow's input set
			// (index 0). The array ids and CNVR values come from its output set (index 1).
			Workflow workflow = workSpace.getSelectedWorkflow();
			ParameterSet inputParameterSet;
			ParameterSet outputParameterSet;
			inputParameterSet = workflows.getParameterSet(workflow.getId(), 0);
			outputParameterSet = workflows.getParameterSet(workflow.getId(), 1);
			
		   try {
			   Experiment experiment = new Experiment();
			   
				// Name, description and id parameters are written into the output set of the
				// workflow named by FE_ANALYSIS_WORKFLOW_SELECTED. When that parameter is null,
				// the selected workflow itself is used.
				String derivedWorkflowName = CGHUtil.getParameterValueofCurrentWorkflow("FE_ANALYSIS_WORKFLOW_SELECTED");
				Workflow derivedWorkflow=null;
				if(derivedWorkflowName!=null){
					derivedWorkflow = workflows.getWorkflowByName(derivedWorkflowName);
				}else{
					derivedWorkflow = workflow;
				}
				ParameterSet derivedWorkflowOutputParams = workflows.getParameterSet(derivedWorkflow.getId(), 1);
				
				if(null == derivedWorkflowOutputParams.getParameterList().get("NEW_EXPERIMENT_NAME"))//if exp name is null populate random name
				{

				   // A missing name gets a random suffix from 0 to 999. For example, Math.random()
				   // returning 0.4567 gives "wfexperiment_456". The name is stored back as
				   // parameter 400, so later reads of NEW_EXPERIMENT_NAME return the same value.
				   experiment.name = "wfexperiment_"+(int)(1000*Math.random());
				   derivedWorkflowOutputParams.addParam(
						 400, "NEW_EXPERIMENT_NAME", "NEW_EXPERIMENT_NAME", "String", experiment.name);
				}
				else
				{
					experiment.name = derivedWorkflowOutputParams.getParameterList().get("NEW_EXPERIMENT_NAME").value.toString();
				}	
				
				if(null == derivedWorkflowOutputParams.getParameterList().get("NEW_EXPERIMENT_DESC"))//if exp des is null populate default description
				{
					experiment.description = "Auto created Experiment from workflow";
					derivedWorkflowOutputParams.addParam(
							402, "NEW_EXPERIMENT_DESC", "NEW_EXPERIMENT_DESC", "String", experiment.description);
				}
				else
				{
					experiment.description = derivedWorkflowOutputParams.getParameterList().get("NEW_EXPERIMENT_DESC").value.toString();
				}	
				
				
				// The same unique id is stored as both CREATE_AND_EDIT_EXPERIMENT_ID and
				// WF_EXPERIMENT_RESULT_ID. It is reused at the end as the experiment result id, so
				// the experiment and its result share one id.
				String expId = CGHUtil.getUniqueId(experiment);   
				
				experiment.id=expId;

				objLogger.debug("Experiment ID and Experiment Result ID"+expId);

				derivedWorkflowOutputParams.addParam(
						 401, "CREATE_AND_EDIT_EXPERIMENT_ID", "CREATE_AND_EDIT_EXPERIMENT_ID", "String", expId);
				derivedWorkflowOutputParams.addParam(
						403, "WF_EXPERIMENT_RESULT_ID", "WF_EXPERIMENT_RESULT_ID", "String", expId);

				// A missing CNVR_REPORT_FLAG counts as false. When the flag is true,
				// WF_CNVR_RESULT_ID and CNVR_NODE_NAME must be present in the output set;
				// otherwise the cast chain throws and the outer catch returns code 21384.
				HashMap parameterList = inputParameterSet.getParameterList();
				ParameterSet.Parameter cnvrReportFlag = (ParameterSet.Parameter)parameterList.get("CNVR_REPORT_FLAG");				
				boolean generateCNVR =  cnvrReportFlag == null ? false : (Boolean)cnvrReportFlag.value;
				
				HashMap parsOutMap = outputParameterSet.getParameterList();
				if (generateCNVR)
					experiment.setCNVR((String)((ParameterSet.Parameter)parsOutMap.get(
												"WF_CNVR_RESULT_ID")).value , 
										(String)((ParameterSet.Parameter)parsOutMap.get(
												"CNVR_NODE_NAME")).value,										 
										expId);
				
				
				// FE_ANALYSIS_PROCESS decides whether arrays are added to the experiment and
				// whether the experiment is registered in the workspace at the end. An absent
				// parameter means no analysis.
				ParameterSet.Parameter inParam = (ParameterSet.Parameter)parameterList.get("FE_ANALYSIS_PROCESS");
				boolean needToPerformAnalysis =  false;
				if (inParam != null) {
					needToPerformAnalysis = (Boolean) inParam.getValue();
				}
				
				//Code path when we select prev imported microarrays
				ParameterSet.Parameter selectImportedData = (ParameterSet.Parameter)parameterList.get("SELECT_IMPORTED_DATA_FLAG");
				//Code path related if we select experiments to import
				ParameterSet.Parameter selectExperiment = (ParameterSet.Parameter)parameterList.get("SELECT_EXPERIMENT_FLAG");
				//Code path when we select IMPORT FILES
				ParameterSet.Parameter importDataFiles = (ParameterSet.Parameter)parameterList.get("IMPORT_DATA_FILES_FLAG");
				//Code path for import UDF files
				ParameterSet.Parameter importUDFFiles = (ParameterSet.Parameter)parameterList.get("IMPORT_UDF_FILES_FLAG");
				//Code path for FE sample import
				ParameterSet.Parameter feSampleImagesScan = (ParameterSet.Parameter)parameterList.get("FE_SAMPLE_IMAGES");
				
				// The input-mode flags are tested in this fixed order and only the first true one
				// is acted on. If none is true, no arrays are gathered and only the closing
				// registration step can run.
				if (selectImportedData != null && (Boolean)selectImportedData.getValue())
				{
					if(null == parsOutMap.get("WF_INPUT_ARRAYS")){
						objLogger.error(CGHMessages.getMessage(31048));
						return new Object[]{false, 31048, 0};
					}
					// The ids are pipe separated, e.g. "A1|A2", and each is looked up in the
					// workspace. An unknown id aborts with 31049 before anything is registered.
					// The genome build is taken from the design of the last array read.
					String inputArrays = ((ParameterSet.Parameter)parsOutMap.get("WF_INPUT_ARRAYS")).value.toString();
					StringTokenizer st = new StringTokenizer(inputArrays, "|");
					MicroArray microArray = null;
					while(st.hasMoreTokens()){
						String arrayId = st.nextToken();
						microArray = workSpace.getMicroArrays().getMicroArrayByID(arrayId);
						if(microArray == null){
							objLogger.error(CGHMessages.getMessage(31049));
							return new Object[]{false, 31049, 0};
						}
						experiment.addArray(microArray);
						experiment.setArraySelected(microArray.getId(), true);
					}
					if(microArray != null){
						experiment.setGenomeBuild(microArray.getDesign().getGenomeBuild());
					}
				}
				else if (selectExperiment != null && (Boolean)selectExperiment.getValue())
				{
					if(null == parsOutMap.get("WF_SELETED_EXPERIMRNT_ARRAYS")){
						objLogger.error(CGHMessages.getMessage(31048));
						return new Object[]{false, 31048, 0};
					}
					// Same handling as the previous branch, reading the array list from the output
					// key spelled WF_SELETED_EXPERIMRNT_ARRAYS.
					String inputArrays = ((ParameterSet.Parameter)parsOutMap.get("WF_SELETED_EXPERIMRNT_ARRAYS")).value.toString();
					StringTokenizer st = new StringTokenizer(inputArrays, "|");
					MicroArray microArray = null;
					while(st.hasMoreTokens()){
						String arrayId = st.nextToken();
						microArray = workSpace.getMicroArrays().getMicroArrayByID(arrayId);
						if(microArray == null){
							objLogger.error(CGHMessages.getMessage(31049));
							return new Object[]{false, 31049, 0};
						}
						experiment.addArray(microArray);
						experiment.setArraySelected(microArray.getId(), true);
					}
					if(microArray != null){
						experiment.setGenomeBuild(microArray.getDesign().getGenomeBuild());
					}
				}
				else if (importDataFiles != null && (Boolean)importDataFiles.getValue())
				{
					if(null == parsOutMap.get("WF_AMADIDS_FE_IMPORT")){
						objLogger.error(CGHMessages.getMessage(31048));
						return new Object[]{false, 31048, 0};
					}
					// The workflow must be in the workflow map before createMicroArrays runs. It
					// is removed from the map again if the import fails.
					if(!addToWFMap("WF_FILES_FE_IMPORT", workflowId)){
						return new Object[]{false};
					}
					Object[] importResult = createMicroArrays(workflowId, false, null, needToPerformAnalysis, experiment);
					if(importResult == null || importResult[0] == null || !Boolean.valueOf(importResult[0].toString()))
					{
						CGHUtil.removeWorkflowFromWFMap(new String[]{workflowId});
						objLogger.error(CGHMessages.getMessage(31050));
						// Only 31696, 31697 and 31763 are passed through; createMicroArrays
						// returns these when its SNP, genotype or fuse validation fails. Any other
						// outcome becomes 31050, e.g. a result of {false, 6022} is reported as
						// {false, 31050, 0}.
						if(importResult != null && importResult.length > 1 && importResult[1] instanceof Integer)
							errorCode = (Integer)importResult[1];
						if(errorCode != 31696 && errorCode != 31697 && errorCode != 31763){
							errorCode = 31050;
						}
						return new Object[]{false, errorCode, 0};
					}
					// The experiment takes the genome build of the first listed design id that
					// exists in the workspace. Ids not found there are skipped.
					String amadIdsString = CGHUtil.getParameterValueofCurrentWorkflow("WF_AMADIDS_FE_IMPORT");
					String[] amadIds = null;
					if(amadIdsString != null && amadIdsString.trim().length() > 0){
						amadIds = CGHUtil.convertPipeSeperatedStringToStringArray(amadIdsString);
					}
					if(amadIds != null && amadIds.length > 0){
						for (int i = 0; i < amadIds.length; i++) {
							Design design = workSpace.getDesigns().getDesignById(amadIds[i]);
							if(design != null){
								experiment.setGenomeBuild(design.getGenomeBuild());
								break;
							}
						}
					}
				}
				else if (importUDFFiles != null && (Boolean)importUDFFiles.getValue())
				{
					// The UDF path sets the genome build from WF_UDF_GENOME_BUILD and version
					// "3.0". It only registers the file list in the workflow map and creates no
					// arrays here.
					String wf_import_udf_genome = 
						CGHUtil.getParameterValueofCurrentWorkflow("WF_UDF_GENOME_BUILD");
					experiment.setGenomeBuild(wf_import_udf_genome);
					experiment.setCghVersion("3.0");
					
					if(!addToWFMap("WF_FILES_UDF_IMPORT", workflowId)){
			        	return new Object[]{false};
			        }
				}
				else if (feSampleImagesScan != null && (Boolean)feSampleImagesScan.getValue()) {
					//get the high throughput barcode from outputParameterSets
					ParameterSet.Parameter feTestBarcodeParam = (ParameterSet.Parameter)parsOutMap.get("ARRAYID_IMPORT_FE");
					if (feTestBarcodeParam == null){
						objLogger.error( CGHMessages.getMessage(31051));
						return new Object[] { false, 31051, 0};
					}
					ParameterSet.Parameter feOutputModifiedFolderParam = (ParameterSet.Parameter)parsOutMap.get("FE_OUTPUT_MODIFIED_FOLDER");					
					ParameterSet.Parameter feSampleImageParam = (ParameterSet.Parameter)parsOutMap.get("IMAGE_LIST_FE");
					ParameterSet.Parameter feproteinSamplesParam = (ParameterSet.Parameter)parsOutMap.get("SAMPLE_ID_ASSOCIATION_FE");				
					ParameterSet.Parameter feSampleMapInfoParam = (ParameterSet.Parameter)parsOutMap.get("GLOBAL_DISP_NAME_ASSOCIATION_FE");
					
					// barcodes, images and proteinSamples are read as parallel arrays indexed by
					// image position, so the barcode list must be at least as long as the image
					// list. If the sample association cannot be converted, proteinSamples becomes
					// an all-null array of the same length as images.
					String[] barcodes = CGHUtil.convertPipeSeperatedStringToStringArray(feTestBarcodeParam.value.toString());
					String[] feHeaders = CGHUtil.convertPipeSeperatedStringToStringArray(feSampleMapInfoParam.value.toString());					
					String[] headers = null;	
					String[] images = CGHUtil.convertPipeSeperatedStringToStringArray(feSampleImageParam.value.toString());
					String[] proteinSamples ;
					try {
						proteinSamples = CGHUtil.convertPipeSeperatedStringToStringArray(feproteinSamplesParam.value.toString());
					} catch (Exception e) {
						objLogger.warn("NO image is mapped to a sample.");
						proteinSamples = new String [images.length];
					}
					String feNextAvailableName;
					HashMap images2RenameMap = new HashMap();					
					String[] imageFiles = new String [images.length];
					String[] imageFilesHeader = new String [images.length];
					String[] arrayIds = new String [images.length];
					String[] designIds = new String [images.length];
					Integer[] polarities = new Integer [images.length];
					
					// An image name seen more than once is marked true, and that mark applies to
					// every occurrence. For example, ["s1","s1","s2"] maps s1 to true and s2 to
					// false.
					for (int i = 0; i < images.length; i++) {
				        if (!images2RenameMap.containsKey(images[i])){
				        	images2RenameMap.put(images[i], false);
				        }else{
				        	images2RenameMap.put(images[i], true);
				        }
					}
					
					//Map between SIM name and polarity
					HashMap<String, Integer> polarityMap =  getArrayPolarityMap();
					for (int i = 0; i < images.length; i++) {
						arrayIds[i] = barcodes[i];
						designIds[i] = CGHUtil.getDesignIdentifier(arrayIds[i]);
						if ((Boolean)images2RenameMap.get(images[i])){
							// Repeated image names get the barcode's suffix starting at its first
							// underscore, e.g. image "s1" with barcode "2517_1_1" becomes
							// "s1_1_1". The output folder value is concatenated directly with the
							// name and ".txt", so it must already end with a separator.
							feNextAvailableName = images[i] + getArrayPosition(barcodes[i], false);
						}
						else
						{
							feNextAvailableName = images[i];
						}
						imageFilesHeader[i] =  feNextAvailableName;
						imageFiles[i] = feOutputModifiedFolderParam.value.toString() +feNextAvailableName +".txt";
						//Get polarity of the mapped sample.
						Integer polarity = polarityMap.get(CGHUtil.getOnlyIDOrGNameFromMappedSample(proteinSamples[i],true));
						if(polarity!=null)
							polarities[i] = polarity.intValue();
						else
							polarities[i] = new Integer(1);
						feNextAvailableName = null;
					}
					// set the headers from EC
					headers = feHeaders; 
					

					//Get design Id
					ParameterSet.Parameter feConfigInisLocation = (ParameterSet.Parameter)parsOutMap.get("FE_UTILAPP_FE_OUTPUT_PATH");
					
					// Design XML files are listed from the FE output path. If that folder is
					// missing, tempFiles stays empty and designFileMap stays null, so design
					// lookups can only succeed through the workspace or RDBMS.
					File tempFolder = new File(feConfigInisLocation.value.toString());
					
					File[] tempFiles = new File[0];
					HashMap designFileMap = null;
				    if(tempFolder.exists() && tempFolder.isDirectory())
				    {
				        tempFiles = tempFolder.listFiles(new FileFilter()
				        {
				            // The filter accepts exactly the ".xml" and ".XML" endings; mixed-case
				            // endings such as ".Xml" are not listed.
				            public boolean accept(File f)
				            {
				                final String absolutePath = f.getAbsolutePath();
				                if (absolutePath.endsWith(".xml")
								        || absolutePath.endsWith(".XML"))
								{
									return true;
								} else {
									return false;
								}
				            }
				        });
				        ArrayList designFilePaths = new ArrayList();
				        for(int i=0;i<tempFiles.length;i++)
				        {				        	
				        	designFilePaths.add(tempFiles[i].getAbsolutePath());
				        }
				        designFileMap = CGHUtil.designFileFound(designFilePaths,false);
				    }
				    		    
					HashSet verifyDesignIds = new HashSet();
					if(tempFiles!=null){
						HashMap amadIdsByName = new HashMap();
					
						HashMap designIdsByName = new HashMap();
						HashMap genomeByName = new HashMap();
						HashMap organismByName = new HashMap();
						HashMap versionByName = new HashMap();
						HashSet catalogDesignIds = new HashSet();
						AbstractPersistenceType aByPersistenceType = AbstractPersistenceType.getInstance(); 
						
						// Each design id is resolved in turn, in this order: the newest usable
						// workspace design; then an RDBMS catalog design or a newly created "hg18"
						// design when no XML matches; then the matching design XML. Without RDBMS
						// and without a matching file, the method aborts with 31052.
						for (int i = 0; i < designIds.length; i++) {
							
							//Search in workspace.
							Design[] designs = (Design[])workSpace.getDesigns().getAllDesignsByName(designIds[i]);
							HashSet incompleteIds = PersistenceManager.getReference().getIncompleteEntities();
							HashSet corruptedEntities = PersistenceManager.getReference().getCorruptedEntities();
							// The newest design is taken to be the last entry returned by name. It
							// is used only if the persistence manager lists it neither as
							// incomplete nor as corrupted, and designIds[i] is then replaced by
							// that design's id.
							if(designs.length>0 && !incompleteIds.contains(designs[designs.length - 1].getId()) && !corruptedEntities.contains(designs[designs.length - 1].getId()) ){
								designIds[i] = designs[designs.length - 1].getId();
							}
							else
							{
								//check for the design file mapped in FE.
								Object[] designAttr = CGHUtil.checkForDesign(designIds[i],designFileMap);
								File designFile = (File)designAttr[0];
								if(designFile == null) {
									
									
									if(!(CGHUtil.isRDBMS())){
										// Not found
							        	String errorMessage = CGHMessages.getPattern(30205, new String[] {designIds[i]});
										CGHUtil.setProgressMessage(errorMessage,3);
										objLogger.error(errorMessage);
										return new Object[]{false, 31052, 0};
									}
									
									//Check for the catalog design, if present.
									if(aByPersistenceType.isDesignIdCatalog(designIds[i])){
										// A catalog design id is suffixed with "_" plus its
										// catalog genome build. It is remembered for both the
										// download prompt and the later status verification.
										catalogDesignIds.add(designIds[i]);
							        	designIds[i] = designIds[i]+"_"+aByPersistenceType.getGenomeBuild4Catalog(designIds[i]);
							        	
							        	verifyDesignIds.add(designIds[i]);
							        	
									}else{
										//hg18 is hard coded for design brought in from RDBMS.
										String genomeBuild = "hg18";
										String species;
										designIds[i] = designIds[i]+"_"+genomeBuild;
										
										species = 	CGHUtil.getSpeciesForDesign(genomeBuild);
										createDesign(designIds[i], species, genomeBuild, 
												CGHUtil.getApplicationContextName(((Integer) workSpace.get(CGHWorkspaceKeys.APPLICATION_CONTEXT)).intValue()),
																	false);
										
										verifyDesignIds.add(designIds[i]);
									}
								}
								else
								{
									//Design found in the design files.
									String amadID = (String)designAttr[1];
									String orgniNMae = (String)designAttr[2];										
									String version =(String)designAttr[3];
									// A design file without an id aborts with 31070, and an eArray
									// design aborts with 31393. Otherwise the id gets "_" plus the
									// file's id unless it already ends with it, and the file's
									// details are collected for setWorkSpacesKeysForDesignImport
									// below.
									if(amadID == null){

										String annotation = "ID:"+designIds[i]+ CGHMessages.getMessage(31070);
										
										CGHUtil.setProgressMessage(annotation, 3);
										objLogger.error(annotation);
										return new Object[]{false, 31070, 0};
									} 
									else
									{
										if(aByPersistenceType.isEArrayDesign(designIds[i]+"_"+amadID)){
											return new Object[]{false, 31393, 0};
										}
										String species = CGHUtil.getSpeciesForDesign(amadID);
										if(!designIds[i].endsWith(amadID)){
											designIds[i] = designIds[i]+"_"+amadID;
										}
										CGHUtil.setDesignForImport(amadIdsByName, designIdsByName, genomeByName, organismByName,versionByName,designIds[i], designFile,amadID,species,orgniNMae,version);
									}
								}
							}
						}
						// The list text puts a line break after the 1st, 4th, 7th id and so on,
						// and trim plus the comma check drop the trailing separator. For two ids X
						// and Y: "[X, \nY, " is trimmed to "[X, \nY," and the method produces "[X,
						// \nY]".
						if(catalogDesignIds.size()>0){
							String CatalogIds = "[";
							Iterator itr = catalogDesignIds.iterator();
							int i = 0;
							while(itr.hasNext()){
					        	CatalogIds+=(String)itr.next()+", ";
					        	if(i%3==0)
					        		CatalogIds+="\n";
					        	i++;
							}
							CatalogIds = CatalogIds.trim();
							if(CatalogIds.endsWith(","))
								CatalogIds = CatalogIds.substring(0,CatalogIds.length()-1);
							CatalogIds = CatalogIds+"]";
							
							// With dialogs suppressed, catalog downloads are never confirmed and
							// the method returns {false, null, 0}. A NO answer returns {false,
							// null, 3}; YES continues with the import.
							if(suppressDialogs){
								return new Object[]{false, null, 0};
							}else{
								promtVal = JOptionPane.showConfirmDialog(CGHUIManager.frame,
										"Following Catalog Design(s) yet not downloaded in Genomic Workbench. \n"+
										CatalogIds+
										"\nFeature Extraction process can download the design(s) from earray.com. This might take long time. \nDo you wish to continue?",
										"Catalog Design(s) not downloaded",
										JOptionPane.YES_NO_OPTION);
				

								if(promtVal == JOptionPane.NO_OPTION)
									return new Object[]{false, null, 3};
								
							}
						}
					
					
					CGHUtil.setWorkSpacesKeysForDesignImport( amadIdsByName,  designIdsByName,  genomeByName,  organismByName, versionByName);

					}
					
			        // The polarities are joined with pipes, e.g. "1|-1|1". At least one image is
			        // required; with none, the index -1 throws and the outer catch returns 21384.
			        StringBuilder sb = new StringBuilder();
			        for (int j = 0; j < polarities.length-1; j++) {
						sb.append(polarities[j] +"|");						
					}
			        sb.append(polarities[polarities.length-1]);
			        
			        // Parameters 501 to 506 are written before createMicroArrays is called because
			        // it reads these same keys back from the current workflow. The empty
			        // sample-info string yields zero sample-info entries there.
			        CGHUtil.saveParameterInCurrentWorkflow(501, "WF_FILES_FE_IMPORT", 
														"WF_FILES_FE_IMPORT", "String", 
														CGHUtil.convertStringArrayToString(imageFiles));

			        CGHUtil.saveParameterInCurrentWorkflow(502, "WF_HEADERS_FE_IMPORT", 
														"WF_HEADERS_FE_IMPORT", "String", 
														CGHUtil.convertStringArrayToString(headers));
			        
			        CGHUtil.saveParameterInCurrentWorkflow(503, "WF_POLARITIES_FE_IMPORT", 
														"WF_POLARITIES_FE_IMPORT", "String", 
														sb.toString());
			        CGHUtil.saveParameterInCurrentWorkflow(504, "WF_BARCODES_FE_IMPORT", 
														"WF_BARCODES_FE_IMPORT", "String", 
														CGHUtil.convertStringArrayToString(arrayIds));
			        
			        CGHUtil.saveParameterInCurrentWorkflow(505, "WF_AMADIDS_FE_IMPORT", 
														"WF_AMADIDS_FE_IMPORT", "String", 
														CGHUtil.convertStringArrayToString(designIds));
			        
			        CGHUtil.saveParameterInCurrentWorkflow(506, "WF_SAMPLEINFOS_FE_IMPORT",
														"WF_SAMPLEINFOS_FE_IMPORT", "String", 
														"");
			        /**
					 * Add the workflow name and workflow file paths to the map, this map will be used for 
					 * making decision whether to import design or not if SNP file is also selected.
					 * 
					 */
			        if(!addToWFMap("WF_FILES_FE_IMPORT", workflowId)){
			        	return new Object[]{false, null , null};
			        }
			        
					// With createNewArrays true, createMicroArrays picks each SAF row from
					// proteinSamples instead of from barcodes or the display-name map.
					Object[] importResult = createMicroArrays(workflowId, true, proteinSamples, needToPerformAnalysis, experiment);
					if ( importResult == null || importResult[0] == null || !(Boolean.valueOf(importResult[0].toString()))) 
					{
						CGHUtil.removeWorkflowFromWFMap(new String[]{workflowId});

						objLogger.error("Error occured while creating arrays.");
						Integer errCode = null;
						// The error code is passed on when present, otherwise null. The third slot
						// is always null on this path.
						if(importResult.length>=1 && importResult[1] != null)
							errCode = (Integer)importResult[1]; 
						
						return new Object[]{false, errCode,null};
					}
					
			        //Keeping some CGH specific code along
					if(needToPerformAnalysis){		
						// Only when analysis is requested, the experiment takes the genome build
						// of the first resolved design that exists in the workspace.
						if(designIds!=null && designIds.length>0){
							for (int i = 0; i < designIds.length; i++) {
								Design design = workSpace.getDesigns().getDesignById(designIds[i]);
								if(design!=null){
									experiment.setGenomeBuild(design.getGenomeBuild());
									break;
								}
							}
						}
					}
					
					// The verification ids are joined with pipes and the trailing pipe is cut,
					// e.g. {"D1_hg18","D2_hg18"} gives "D1_hg18|D2_hg18". They are saved as
					// parameter 1002, which writeMicroArrayIDsToRemoveOnWFFail reads.
					if(verifyDesignIds!=null && verifyDesignIds.size()>0){
						String verificationListIds = "";
						Iterator itvd = verifyDesignIds.iterator();
						while(itvd.hasNext())
							verificationListIds = verificationListIds+(String)itvd.next()+"|";
			        	CGHUtil.saveParameterInCurrentWorkflow(1002, "WF_DESIGN_IDS_TO_VERIFY_STATUS", 
    					   "WF_DESIGN_IDS_TO_VERIFY_STATUS", "String", 
    					   verificationListIds.substring(0,verificationListIds.lastIndexOf("|")));
					}
				}

			// Registration happens only when analysis is requested. The result id is expId and the
			// result type is the application context name, which is also set as the selected
			// result for that context. The workflow id is stored with the host name, e.g.
			// "wf7|hostA". The experiment is persisted directly only under RDBMS.
			if(needToPerformAnalysis)
			{
				String id = expId;
				String type = CGHUtil.getApplicationContextName(((Integer) workSpace.get(CGHWorkspaceKeys.APPLICATION_CONTEXT)).intValue());
				String name = CGHMessages.getMessage(30628);

				experiment.getExperimentResultList().addResult(id, new String[0], 
				          name, 
				          type);
				experiment.getExperimentResultList().setSelectedResultInContext(type, id);
				experiment.setIsWorkflow(true);
				
				/** Attach the WF ID and hostname to experiment */
				String hostName = CGHUtil.getLocalHostName();
				experiment.setWorkflowId(workflowId+"|"+hostName);
				/** Add Experiment into the workspace*/
				workSpace.getExperiments().addExperiment(experiment);
				if (AbstractPersistenceType.getInstance().isRDBMS()) {
					PersistenceManager persistenceManager=PersistenceManager.getReference();
					persistenceManager.setValue(
							"Experiment", 
							experiment.getId(), 
							"", 
							experiment, null);
				}
			}
			
			objLogger.debug("*************createExperiment(String wfId) of WRunUDWF end.");
			return new Object[]{true};

		   }
		    catch(Exception ex)
		   {
			   // Any exception from the FE path is reported as {false, 21384, 0} after printing
			   // and logging it.
			   ex.printStackTrace();
			   Object[] errorObj = new Object[3];
			   errorObj[0] = false;
			   errorObj[1] = 21384;
			   errorObj[2] = 0;
			   objLogger.error("error occured while creating experiment", ex);
			   return errorObj;
		   }
		}
	}

	/**
	 * @param arrayIds
	 * @param isDesign
	 * @return
	 */
	public static String getArrayPosition(String arrayIds, boolean isDesign)
	{
		// Both modes split at the first underscore. With isDesign false it returns the suffix
		// including the underscore: "ABC_1_2" gives "_1_2" and "ABC" gives "". With isDesign true
		// it returns the prefix: "ABC_1_2" gives "ABC" and "ABC" gives "ABC".
		int idx = -1;
		if(!isDesign)
		{
			idx = arrayIds.indexOf("_") == -1?arrayIds.length():arrayIds.indexOf("_");	
			return arrayIds.substring(idx);
		}
		idx = arrayIds.indexOf("_") == -1?arrayIds.length():arrayIds.indexOf("_");
		return arrayIds.substring(0, idx);	
	}
	
	/**
	 * Method will add the workflow id and its file paths to the map and the other information related to the arrays.
	 * @param ParameterName The name of the parameter for which we are adding workflow in Map. 
	 * 
	 */
	public static boolean addToWFMap(String ParameterName,String workflowId)
	{
		// The map file holds a HashMap from workflow id to a per-workflow HashMap keyed by
		// parameter name. Each call reads the whole file, changes one workflow's entry and writes
		// the whole map back.
		boolean isAdded = true;
		String WFGWBArrayMapFile = CGHUtil.getWorkflowConditionMapFileName();
		File  WFGWBArrayMapFileObj = new File(WFGWBArrayMapFile);
		/** Create WorkflowStatus diretory if that doesn't exist.*/
		File workflowStatusDir = new File(CGHUtil.getProperty("CGHDataDirectory")+"WorkflowStatus");
		// mkdir is attempted unless the directory exists and its path is absolute. mkdir creates
		// only the last path element, so the data directory must already exist.
		if(!(workflowStatusDir.exists() && workflowStatusDir.isAbsolute()))
		{
			workflowStatusDir.mkdir();
		}
		
		FileInputStream mapFileInStream = null;
		FileOutputStream  mapFileOutStream = null;
		ObjectInputStream objInputStream = null;
		ObjectOutputStream objOutputStream = null;	
		HashMap objMap = null;
		HashMap objNewMap = null;
		try 
		{
			if(WFGWBArrayMapFileObj.exists())
			{//if WFGWBArray Map file is already present on the file system ,then read it and add new workflows corresponding 
				//to it.
				
				mapFileInStream = new FileInputStream(WFGWBArrayMapFile);
			    objInputStream = new ObjectInputStream(mapFileInStream);	
			    // A file holding a class that cannot be loaded raises ClassNotFoundException,
			    // which makes the method return false.
			    objMap = (HashMap) objInputStream.readObject();
				objInputStream.close();
				mapFileInStream.close();
				
				// An existing entry for this workflow is taken out and extended, so parameters
				// registered earlier for the same id are kept.
				if(objMap.containsKey(workflowId)){
					objNewMap = (HashMap)objMap.get(workflowId);
					objMap.remove(workflowId);
				}else{					
					objNewMap = new HashMap();
				}
								
				//Delete the file first
				if(WFGWBArrayMapFileObj.delete())
				{
					objLogger.debug(WFGWBArrayMapFile +  " deleted.");
				}
				else
				{
					objLogger.debug(WFGWBArrayMapFile +  " not deleted.");
				}
				
			}else{
				
				objMap = new HashMap();
				objNewMap = new HashMap();
			}
			
			String wfFilesFeImport = CGHUtil.getParameterValueofCurrentWorkflow(ParameterName);
			// Each parameter type is stored in a different shape: FE file and design id values as
			// lists split on pipes, the UDF value as the raw string, and the fuse maps as a nested
			// HashMap. Other parameter names add nothing to the entry.
			if(ParameterName.equalsIgnoreCase("WF_FILES_FE_IMPORT") ||
					ParameterName.equalsIgnoreCase("WF_DESIGN_IDS"))
			{
				objNewMap.put(ParameterName, CGHUtil.convertPipeSeparatorStringToArrayList(wfFilesFeImport));
			}
			if(ParameterName.equalsIgnoreCase("WF_FILES_UDF_IMPORT"))
			{
				objNewMap.put(ParameterName, wfFilesFeImport);
			}
			if(ParameterName.equalsIgnoreCase("WF_FUSE_ARRAY_MAP") || ParameterName.equalsIgnoreCase("WF_FUSE_DESIGN_MAP"))
			{
				//Fuse array or design map string is coming in form of ArrayID(DesignID)-->FUSEID|.....|.
				//or DesignID--->FUSSEDDesignID|.....|.
				//so we need to push only the FUSEDID and the source grouping id i.e ArrayID or DesignID.
				
				HashMap fuseMap = new HashMap();
				String[] token = null;
				// Each pipe-separated token is split on the characters of message 30244.
				// StringTokenizer treats that message as a set of delimiter characters, not as one
				// string. The first piece becomes the key and the second the value.
				StringTokenizer stFuse =  new StringTokenizer(wfFilesFeImport, "|");
				token = new String[stFuse.countTokens()];
				int cnt = 0;
				while (stFuse.hasMoreElements()) {
					token[cnt] = (String) stFuse.nextElement();
					StringTokenizer stSubFuse = new StringTokenizer(token[cnt], CGHMessages.getMessage(30244));
					fuseMap.put(stSubFuse.nextToken(), stSubFuse.nextToken());
					cnt++;
				}
				objNewMap.put(ParameterName, fuseMap);
			}
			
			objMap.put(workflowId,objNewMap);
			
			// The map always holds at least the entry just put, so the file is always rewritten.
			if(objMap.size()>0)
			{//If map contains any mapping key then write the map into the file system.
				mapFileOutStream = new FileOutputStream(WFGWBArrayMapFile);
				objOutputStream = new ObjectOutputStream(mapFileOutStream);	
				objOutputStream.writeObject(objMap);
				objOutputStream.flush();
				objOutputStream.close();
				mapFileOutStream.close();
			}
		}
		catch(IOException ioEx)
		{
			ioEx.printStackTrace();
			objLogger.error(new CGHException(1000,ioEx).toString());
			return false;
		}catch (ClassNotFoundException cfEx) {
			cfEx.printStackTrace();
			objLogger.error(new CGHException(1000,cfEx).toString());
			return false;
		}
		// Returns true unless an IOException or ClassNotFoundException occurred.
		objNewMap = null;
		objMap= null;
		return isAdded;
	}
	
	/**
	 * Maps each white SAF row's array ID to a polarity. "1" and "-1" are parsed as given, and any
	 * other value becomes 1. A null value makes parseInt throw, which is logged and also gives 1.
	 * If two rows share an array ID, the later row wins.
	 */
	public static HashMap<String,Integer> getArrayPolarityMap() {
		HashMap<String,Integer> polarityMap = new HashMap<String,Integer>();
		ArrayList safRows = CGHUtil.readOnlySAFDataForWhiteRows();
		if(safRows!=null && safRows.size()>0)
		{
			Iterator itSAFRows = safRows.iterator();
			while(itSAFRows.hasNext())
			{
				SAFRowData safRowData = (SAFRowData)itSAFRows.next();
				Integer polarity = null;
				String stPolarity = safRowData.getPolarity();
				if(stPolarity == null || stPolarity.equals("-1") || stPolarity.equals("1"))
				{
					try {
						polarity = Integer.parseInt(stPolarity);
					} catch (Exception e) {
						objLogger.error(e);
						polarity = new Integer(1);
					}
				}
				else
					polarity = new Integer(1);
				polarityMap.put(safRowData.getArrayID(), polarity);
				polarity = null;
				stPolarity = null;
			}
		}
		return polarityMap;
	}
	
	
	/** auxiliary method use for creating microArrays for the set of input files...
	 * @param workflowId Workflow id
	 * @param createNewArrays Whether the SAF rows are taken from the mapped samples
	 * @param proteinSamples Mapped Proteion Samples if the arrays are being imported and auto-mapped at the same time
	 * @param needToPerformAnalysis Analysis to be performed on import
	 * @param experiment Experiment
	 * @return Status of the import and, on failure, the error code
	 */
	public static Object[] createMicroArrays ( 
			String workflowId, boolean createNewArrays , String[] proteinSamples , 
			boolean needToPerformAnalysis, Experiment experiment) 	{
		// errorCode is returned in slot 1 of several failures. It stays -1 unless the
		// missing-headers branch sets 6023.
		int errorCode = -1;
			
		WorkSpace workSpace = WorkSpace.getInstance();
		// Each per-file row of importArguments holds exactly these four entries in this order.
		int elementCountInArray = 4; //inputFile, polarity, arrayId, designId
		/*** Read workflow specific information from the map ...*/
		String[] inputFiles = null;
		int columnsIndex = 1;
		
		Object[] returnParam = new Object[2];
		String inputFileString = CGHUtil.getParameterValueofCurrentWorkflow("WF_FILES_FE_IMPORT");
		if(null != inputFileString)
		{
			inputFiles = CGHUtil.convertPipeSeperatedStringToStringArray(inputFileString);
		}
		
		// A missing or empty file list returns {false, null} before any check or array creation.
		if(inputFiles == null || inputFiles.length == 0){
			returnParam[0] = false;
			returnParam[1] = null;
			return returnParam;
		}else{
			String[] finalMicroArrayIDsForImport = new String[inputFiles.length];
			// importArguments has one extra last row that holds the header names for version
			// "6.7".
			String[][] importArguments = new String[inputFiles.length+1][];
			
			HashMap snpArraysInfoMap = CGHUtil.convertStringToHashMap(
	    			CGHUtil.getParameterValueofCurrentWorkflow("WF_IS_SNP_DESIGNS"));
			
			// Either of the first two flag values enables the SNP-design check and the genotype
			// reference validation below.
			int genotypeFlagA = 0;
			int genotypeFlagB = 0;
			Object[] values = CGHUtil.getASCNAOHFlagValues();
			if(values[0]!=null && (Boolean.valueOf(values[0].toString()))){
				genotypeFlagA = 1;
			}
			if(values[1]!=null && (Boolean.valueOf(values[1].toString()))){
				genotypeFlagB = 1;
			}
			
			int fuseFlag = 0;
			Object value = CGHUtil.getAnalysisParamValuesByKey("FUSE_DESIGN_FLAG");
			if(value!=null && (Boolean.valueOf(value.toString()))){
				fuseFlag = 1;
			}
			
			String[] wfDesignIdsForImport = null;
			String amadidsString = CGHUtil.getParameterValueofCurrentWorkflow("WF_AMADIDS_FE_IMPORT");
			if(null != amadidsString)
				wfDesignIdsForImport = CGHUtil.convertPipeSeperatedStringToStringArray(amadidsString);
		
			//Check for genotype and Relative Copy Number Analysis.
			
			String barCodes = CGHUtil.getParameterValueofCurrentWorkflow("WF_BARCODES_FE_IMPORT");
			String headers = CGHUtil.getParameterValueofCurrentWorkflow("WF_HEADERS_FE_IMPORT");
			String polarities = CGHUtil.getParameterValueofCurrentWorkflow("WF_POLARITIES_FE_IMPORT");
			
			/** This parameter is to be passed on , inorder to get the mapping between
			displayNames of SAFROWs and the headers of arrays***/
			String displayNameMap = CGHUtil.getParameterValueofCurrentWorkflow(
								"HEADER_SAF_ROW_DISPLAY_NAME_MAP");
			//Whether user has selected to use barcode to map with SAF LIsts Rows.
			boolean useBarcodeString = false;
			String useBarCodeToMapWithSAF = CGHUtil.getParameterValueofCurrentWorkflow("USE_BARCODE_TO_MAP_SAF_ROWS");
			if(useBarCodeToMapWithSAF!=null && (Boolean.valueOf(useBarCodeToMapWithSAF.toString()))){
				useBarcodeString = true;
			}
			
			boolean genotypeValidation = false;
			boolean fusionValidation = false;
			//If relative copy number analysis is selected.
			if(genotypeFlagA !=0|| genotypeFlagB !=0)
			{
				//If any array design is snp then break.
				if(!(CGHUtil.checkForSNPArraysForImport(snpArraysInfoMap, wfDesignIdsForImport))){
					return new Object[]{false, 31696};
				}
				
				// The codes returned here are 31696 for the SNP-design check, 31697 for genotype
				// validation and 31763 for fuse validation. createExperiment passes exactly these
				// three through to its caller.
				genotypeValidation = CGHUtil.validateGenotypeReferencesForImport( barCodes, headers,  polarities, 
						 useBarcodeString,  displayNameMap,  createNewArrays ,  proteinSamples , false);
			
				if(!genotypeValidation)
				   return new Object[]{false, 31697};
			}
			
			
			//If creating Fuse arrays, do a check.
			if(fuseFlag !=0){
				fusionValidation = CGHUtil.validateArraySetForImport( barCodes, headers,  useBarcodeString, 
						 displayNameMap,  createNewArrays , proteinSamples, 
						false
						);
				
				if(!fusionValidation)
					return new Object[]{false, 31763};
			}
			
			
			String[] columnHeaders = null;
			String headersString = CGHUtil.getParameterValueofCurrentWorkflow("WF_HEADERS_FE_IMPORT");
			if(null != headersString)
		    {
		        columnHeaders = CGHUtil.convertPipeSeperatedStringToStringArray(headersString);            
		    }
			
			Integer[] polarityArray = null;
			String polarityString = CGHUtil.getParameterValueofCurrentWorkflow("WF_POLARITIES_FE_IMPORT");
			if(null != polarityString)
		    {
		        polarityArray = CGHUtil.convertPipeSeperatedStringToIntegerArray(polarityString);           
		    }
			
			String[] barcodeArray = null;
			String barcodesString = CGHUtil.getParameterValueofCurrentWorkflow("WF_BARCODES_FE_IMPORT");
			if(null != barcodesString)
		    {
		        barcodeArray = CGHUtil.convertPipeSeperatedStringToStringArray(barcodesString);           
		    }
			
			// Entries are separated by "|". Each entry is either "null" or items split on '#', and
			// each item is "id%name/type/value". For example, "A1%Age/num/5" maps A1 to a sample
			// info with name Age, type num and value 5. A detail with fewer than three parts
			// leaves the array short.
			HashMap sampleInFosMap[] = null; 
			String sampleInfosString = CGHUtil.getParameterValueofCurrentWorkflow("WF_SAMPLEINFOS_FE_IMPORT");
			if(null != sampleInfosString ){
				StringTokenizer st = new StringTokenizer(sampleInfosString, "|");
				sampleInFosMap = new HashMap[st.countTokens()];
				String[] token = null;
				int cnt = 0;
				while(st.hasMoreElements()){
					HashMap scInfoMap = new HashMap();
					token = new String[1];
					token[0] = (String)st.nextElement();
					if(token[0].equalsIgnoreCase("null")){
						scInfoMap = null;
					}else{
						StringTokenizer st2 = new StringTokenizer(token[0], "####");
						String[] token1 = new String[st2.countTokens()];
						int cnt1 = 0;
						while(st2.hasMoreElements()){
							token1[cnt1] = (String) st2.nextElement();
							StringTokenizer st3 = new StringTokenizer( token1[cnt1],"%");
							String adipID = null;
							String siInfoDetails = null;
							if(st3.hasMoreElements()){
								adipID = (String)st3.nextElement();
							}
							if(st3.hasMoreElements()){
								siInfoDetails = (String)st3.nextElement();
							}
							if (siInfoDetails != null )
							{
								StringTokenizer st4 = new StringTokenizer( siInfoDetails,"/");
								String[] token2 = new String[st4.countTokens()];
								int cnt3 = 0;
								while(st4.hasMoreElements()){
									token2[cnt3] = (String)st4.nextElement();
									cnt3++;
								}
								MicroArraySampleInfo sInfo = new MicroArraySampleInfo();
								sInfo.name = token2[0];
								sInfo.type = token2[1];
								sInfo.value = token2[2];			
								scInfoMap.put(adipID, sInfo);
							}
							
							cnt1++;
						}
					}
					sampleInFosMap[cnt]= scInfoMap;					
					cnt++;
				}
			}
			sampleInfosString= null;
			
			/*** Read workflow specific information from the map ...*/

			final HashMap<String,String> headerSampleMap = null;
			
		    // Missing headers return {false, null}; this happens only after the validations above
		    // have passed.
		    if(columnHeaders==null)
		    {
		        return new Object[]{false , null};
		    }
		    
		    /**To clear the memory , setting unused strings to be null
		     * */
		    barCodes = null;
		    headers = null;
		    polarities = null;
		    displayNameMap = null;
		    
			/*** Array Creation Logic added for multi file support ..***/
			 
			 String headerString = "6.7";
			 String[] headersList = null;
			 try 
			 {
				 objLogger.debug("CGHConstants.DEFAULT_CGH_VERSION6.7");
				 headersList = MicroArray.getAllHeaderNames(headerString);
			}
			catch (CGHException cghEx) 
			{
				return new Object[]{false, null};
			}
			 importArguments[inputFiles.length] = new String [headersList.length];

			 for(int i=0;i<headersList.length;i++)
			 {
				 importArguments[inputFiles.length][i] = headersList[i];
		     }
			
			// These maps give species, genome and design type by design id. They are consulted
			// only when a design is neither in the workspace nor found under a same-name design.
			String axonDesignSpeciesString = CGHUtil.getParameterValueofCurrentWorkflow("WF_AXON_DESIGN_SPECIES");			
			String axonDesignGenomesString = CGHUtil.getParameterValueofCurrentWorkflow("WF_AXON_DESIGN_GENOMES");
			String designTypesString = CGHUtil.getParameterValueofCurrentWorkflow("WF_DESIGN_TYPES");
			
		    HashMap axonDesignSpeciesMap = CGHUtil.convertStringToHashMap(axonDesignSpeciesString);
		    HashMap axonDesignGenomesMap = CGHUtil.convertStringToHashMap(axonDesignGenomesString);
		    HashMap designTypesMap = CGHUtil.convertStringToHashMap(designTypesString);
		    ArrayList toAddDesignIds = new ArrayList();
		    ArrayList toAddSpecies = new ArrayList();

   		    // The white SAF rows are read once. Rows matched to arrays are collected and removed
   		    // from that list after the loop.
   		    ArrayList lstMatchedSAFRows = new ArrayList();
   		    ArrayList listOfSafListRows = CGHUtil.readOnlySAFDataForWhiteRows();
   		    HashMap arrayIDMap = new HashMap();
   		    AbstractPersistenceType aByPersistenceType = AbstractPersistenceType.getInstance();
			// i indexes inputFiles, wfDesignIdsForImport, columnHeaders, barcodeArray,
			// polarityArray and proteinSamples in parallel. Each must be at least as long as
			// inputFiles.
			for(int i=0;i<inputFiles.length;i++)
			{		        
				 HashMap columnHeaderInfoMap = null;
		        
				 try
			     {
					 //get header information based on the import control parameter..
			         columnHeaderInfoMap = MicroArray.getColumnsLogInfo(headerString);
			     }catch (CGHException cghEx)
			     {
			    	 objLogger.fatal("CGH Error while fetching header names.");
			    	 returnParam[0] = false;
			    	 returnParam[1] = errorCode;
			         return returnParam;
			     }
			     
			     MicroArray microArray = new MicroArray();
		         
		        // A null design id at this position returns {false, 6022}.
		        if(wfDesignIdsForImport[i]==null){
		        	return new Object[]{false , 6022};
		        }
			    Design design = null;

				// The design is looked up by id, then all designs with the same name are gathered.
				// If there are none and non-unique probes are expanded, the lookup retries with
				// the "_expanded" name.
				design = workSpace.getDesigns().getDesignById(wfDesignIdsForImport[i]);
				
				Design[] designs = null;
				if(design!=null)
				{
					designs = (Design[])workSpace.getDesigns().getAllDesignsByName(design.getName());
				}
				else
				{
					 designs = (Design[])workSpace.getDesigns().getAllDesignsByName(wfDesignIdsForImport[i]);
					
				}
				if(designs.length<=0 && Design.isNonUniqueProbesExpanded())
				{
					designs = (Design[])workSpace.getDesigns().getAllDesignsByName(wfDesignIdsForImport[i]+"_expanded");
				}
				
				// With no design under this id, the last same-name design is used when one exists.
				// Otherwise a design is created from the workflow's maps or, for an eArray id,
				// from the id itself.
				if(design == null)
				{
					if(designs.length <= 0)
					{
						String species = null;
						String amadId = null;
						String designType = null;
						String stIsSNPDesign = null;
						boolean isSnpDesign = false;
						boolean isEArrayDesign = false;
						
						if(axonDesignSpeciesMap!= null && axonDesignGenomesMap != null)
						{
							species = (String)axonDesignSpeciesMap.get(wfDesignIdsForImport[i]);
							amadId = (String)axonDesignGenomesMap.get(wfDesignIdsForImport[i]);
							designType = (String)designTypesMap.get(wfDesignIdsForImport[i]);
							
							stIsSNPDesign = (String)snpArraysInfoMap.get(wfDesignIdsForImport[i]);
							if(stIsSNPDesign == null)
								stIsSNPDesign = "false";
							isSnpDesign = Boolean.valueOf(stIsSNPDesign);
						}
						else if(aByPersistenceType.isEArrayDesignByAmdid(wfDesignIdsForImport[i]))
						{
							// The eArray genome is the text after the first underscore:
							// "12345_hg19" gives "hg19". The type is "chip" in ChIP mode and "cgh"
							// otherwise.
							amadId = wfDesignIdsForImport[i].substring(wfDesignIdsForImport[i].indexOf("_")+1);
							species = CGHUtil.getSpeciesForDesign(amadId);
							designType = CGHUtil.isChIP()?"chip": "cgh";
							isEArrayDesign = true;
							isSnpDesign = aByPersistenceType.isDesignIdSNP(wfDesignIdsForImport[i]);
						}
						
						// A design is created only when species, genome and type are all known.
						// Its id and genome are collected so they can be saved as WF_DESIGN_IDS
						// and AXON_DESIGN_GENOMES after the loop.
						if(species!=null && amadId!=null && designType != null)
						{
							design = createDesign(wfDesignIdsForImport[i], species, amadId, designType,isSnpDesign);
						    
							toAddDesignIds.add(wfDesignIdsForImport[i]);
							toAddSpecies.add(amadId);
							if(isEArrayDesign)
							{
								design.setEarrayDesign(true);
								design.setOwner_id("earray");
							}
						}
						
					}
					else
					{
						design = designs[designs.length-1];
					}
				}
		        int designClassId = 0;
		        // If no design was found or created, the import stops and returns false with
		        // errorCode.
		        if(design == null)
		        {
		        	aByPersistenceType.isDesignIdSNP(wfDesignIdsForImport[i]);
		        	objLogger.fatal("Design not found or not able to create design instance :" + 
		        			wfDesignIdsForImport[i]);
		            returnParam[0] = false;
			    	returnParam[1] = errorCode;
		            return returnParam;
		        }
		        // A DesignWrapper design gets a MicroArrayWrapper, which receives an SNP companion
		        // array further down.
		        if(design instanceof DesignWrapper)
		        {
		        	designClassId = 1;
		        }
		        
		        if(designClassId != 0){
		    		microArray = new MicroArrayWrapper();
	        	}
		        microArray.setDesign(design);
		    
		        if(barcodeArray[i] == null)
		        {
		            objLogger.fatal("barcode is null.");
		            return new Object[]{false , null};
		        }
		        microArray.setName(columnHeaders[i]);
		        microArray.setFeFileName( ImportDataFilesParamPanel.getNameWithoutPath(inputFiles[i]));

				MicroArray previouslyImportedArray = null;
				// An array with the same name already imported under this design id is reused with
				// its own id. Re-importing the same file therefore updates that array instead of
				// creating a duplicate.
				MicroArray[] importedMicroArrays = workSpace.getMicroArrays().getMicroArraysByDesign(wfDesignIdsForImport[i]);
				if (importedMicroArrays!=null && importedMicroArrays.length>0) {
					for (int j = 0; j < importedMicroArrays.length; j++) {
						if (importedMicroArrays[j].getName().equals(columnHeaders[i])) {
							previouslyImportedArray = importedMicroArrays[j];
							break;
						}						
					}
				}
				
		        String microArrID = null;
				if (previouslyImportedArray == null) {
					microArrID = CGHUtil.getUniqueId(microArray);
					microArray.setId(microArrID);
					finalMicroArrayIDsForImport[i] = microArrID;
				} else {
					microArray = previouslyImportedArray;
					microArrID = previouslyImportedArray.getId();
					finalMicroArrayIDsForImport[i] = microArrID;
				}

				// For example, a row might read {"C:/fe/s1.txt", "1", "MA_42", "12345_hg19"}.
				int importArgumentsIdx = 0;
				importArguments[i] = new String[elementCountInArray];
				importArguments[i][importArgumentsIdx++] = inputFiles[i];
				importArguments[i][importArgumentsIdx++] = polarityArray[i].toString();
				importArguments[i][importArgumentsIdx++] = microArrID;
				importArguments[i][importArgumentsIdx++] = wfDesignIdsForImport[i];

		        if(headersList!=null)
		        {
		         	try
					{
						 HashMap parameters = new HashMap();	         		
		         		 parameters.put("SourceDataType", Util.DATATYPE.log10ratio);
		         		 parameters.put("FEColumnsLogInfo", columnHeaderInfoMap);
			                        
						microArray.setCghVersion("6.7");
						microArray.setFileFormat("Flat1D");
						microArray.setAttribute("Polarity", polarityArray[i].toString() );
						
						if(headerSampleMap!=null && headerSampleMap.containsKey(columnHeaders[i])){							
							String arraySet2 = headerSampleMap.get(columnHeaders[i]);							
							MicroArrayAttribute attribute = CGHUtil.getAttribute("ArraySet");
							microArray.removeAttribute(attribute.getName());
							microArray.setAttribute(attribute.getName(), arraySet2);
							
							arrayIDMap.put(microArray.getName(), microArray.getId());
						}
						microArray.setAttribute("Model System", CGHMessages.getMessage(9002));
						
						/**Set attribute barcode **/
						microArray.setAttribute("Barcode",barcodeArray[i]);
						microArray.setBarCode(barcodeArray[i]);
						microArray.setAttribute("isMultiPack", 
								CGHUtil.isMultiPack(barcodeArray[i])?"YES":"NO");
					
						String stSafRowKey = null;
						SAFRowData safRow = null;
						
						// The SAF row key comes from the mapped sample when createNewArrays is
						// set. Otherwise the row is found by barcode when
						// USE_BARCODE_TO_MAP_SAF_ROWS is true, or through the
						// HEADER_SAF_ROW_DISPLAY_NAME_MAP entry for the array name.
						if(createNewArrays)
							stSafRowKey = CGHUtil.getOnlyIDOrGNameFromMappedSample(proteinSamples[i],false);
						else
						{
							String str  = microArray.getBarCode();
							if(useBarcodeString){
								safRow = CGHUtil.getSAFRowByArrayID(str, listOfSafListRows);
							}else {
								String displayNameMapString = CGHUtil.getParameterValueofCurrentWorkflow(
										"HEADER_SAF_ROW_DISPLAY_NAME_MAP");
								if(displayNameMapString!=null)
								{	
									HashMap tempMap = CGHUtil.convertStringToHashMap(displayNameMapString.toString());
									String stTemp = (String)tempMap.get(microArray.getName());
									if(stTemp !=null)
										stSafRowKey = stTemp;
								}
							}
						}
						
						if (stSafRowKey !=null){
							safRow = CGHUtil.getSAFObjectByGlobalDisplayName(stSafRowKey.toString(),listOfSafListRows);
				    	} 
						
						// The row is attached to the array. It is queued for removal from the
						// white list only when the array's "Array ID" attribute equals the row's
						// array ID.
						if(safRow!=null){
						microArray.setSAFRowData(safRow, true);	
						if(microArray.getAttribute("Array ID").equals(safRow.getArrayID()))
						{
							lstMatchedSAFRows.add(safRow);
						}
						}
						
						// The SNP companion uses "SNP#" plus the array's id and name, copies its
						// design, barcode, file name and attributes, and is marked as a FULL
						// import.
						if(microArray instanceof MicroArrayWrapper){
							SNPMicroArray snpArray = new SNPMicroArray();
							snpArray.setId("SNP#"+microArray.getId());
							snpArray.setName("SNP#"+microArray.getName());
							snpArray.setDesign(microArray.getDesign());
							snpArray.setBarCode(microArray.getBarCode());
							snpArray.setCghVersion("6.7");
							snpArray.setFileFormat("Flat1D");
							snpArray.setFeFileName(microArray.getFeFileName());
							snpArray.setAttributes(microArray.getCopyOfAttributes());
							snpArray.setAttribute("Import_Type", 
									"FULL");

							((MicroArrayWrapper)microArray).setSnpArray(snpArray);
						}
						
				        MicroArray mAarray = workSpace.getMicroArrays().getMicroArrayByID(microArray.getId());
				        
				        PersistenceManager persistenceManager=PersistenceManager.getReference();
						// A new array is added to the workspace, and a copy is added for each
						// same-name design that the id check treats as different from the chosen
						// one. Under RDBMS each is persisted with IS_FIRST_TIME set to true.
						if(mAarray==null){
							microArray.setAttribute("ManualQCFlag", "");

							MicroArrays microArrays = workSpace.getMicroArrays();
							HashMap propertiesMap=new HashMap();
							propertiesMap.put("IS_FIRST_TIME",true);
							
							microArray.setAttribute("Import_Type", 
										"FULL");
							
							microArrays.addMicroArray(microArray);
							MicroArray newMicroArray = null;
							for (int idCount = 0; idCount < designs.length; idCount++) {
								if(designs[idCount].getId()!=design.getId())
								{
									
									newMicroArray = microArray.getCopy();
									
									if(safRow!=null){
										newMicroArray.setSAFRowData(safRow, true);	
									}
									newMicroArray.setDesign(designs[idCount]);
									microArrays.addMicroArray(newMicroArray);
									
					 					if(AbstractPersistenceType.getInstance().isRDBMS()) {
					 						persistenceManager.setValue("MicroArray", newMicroArray.getId(), "", 
					 								newMicroArray, 
													propertiesMap);
					 					}
								}
							}

			 				if(AbstractPersistenceType.getInstance().isRDBMS()) {
								persistenceManager.setValue("MicroArray", microArray.getId(), "", 
										microArray, 
										propertiesMap);
								
								if(microArray instanceof MicroArrayWrapper)
								{
									SNPMicroArray snpMicroArray = (SNPMicroArray)((MicroArrayWrapper)microArray).getSnpArray();
									if(snpMicroArray!=null){
										persistenceManager.setValue("MicroArray", 
										"SNP#"+microArray.getId(), "", 
										snpMicroArray, 
										 propertiesMap);
									}
								}
	                     	}
							
						}else{
							// For an array already in the workspace only the polarity changes,
							// both on it and on same-named arrays under the other same-name
							// designs.
							mAarray.setAttribute("Polarity", polarityArray[i].toString() );
							for (int j = 0; j < designs.length; j++) {
								if(designs[j].getId()!=design.getId()){
									MicroArray[] microArrayWithDesign = 
										workSpace.getMicroArrays().getMicroArraysByDesign(designs[j].getId()) ;
									
								    if(microArrayWithDesign!=null){
								    	for (int k = 0; k < microArrayWithDesign.length; k++) {
											if(microArrayWithDesign[k].getName().equals(mAarray.getName())){
												microArrayWithDesign[k].setAttribute("Polarity", polarityArray[i].toString() );
												break;
											}
										}
									}
								}
							}
						}
						
						if(needToPerformAnalysis)
						{
							experiment.addArray(microArray);
							experiment.setArraySelected(microArray.getId(), true);
						}
						
						// The array id is registered as an incomplete entity in the persistence
						// manager, the same set that createExperiment checks before reusing a
						// design.
						persistenceManager.addIncompleteEntities(microArray.getId());
						
			         }
			         catch(Exception ex)
			         {
			             // A failure for one array is logged, and the import is reported as failed.
			             objLogger.fatal("Error while calling microArray.writeData(ALL, writeIn) method.");
			             objLogger.fatal(new CGHException(1001,ex).toString());
			             returnParam[0] = false;
			             returnParam[1] = errorCode;
			             return returnParam;
			         }
		        }
		        else
		        {
		            // No return here: the loop moves on to the next file, and the code stays in
		            // errorCode.
		            objLogger.fatal("Column headers is null.");
		            errorCode = 6023;
		        }
		       
		    }//End of for loop
			
		
			// Matched rows are removed from the white SAF list so later lookups no longer offer
			// them.
			CGHUtil.removeWhiteSAFRow(lstMatchedSAFRows, listOfSafListRows);
			if(toAddDesignIds!=null && toAddDesignIds.size()>0)
			{
				CGHUtil.saveParameterInCurrentWorkflow(702, "WF_DESIGN_IDS", "WF_DESIGN_IDS", "String", 
												CGHUtil.convertArrayListToString(toAddDesignIds));
			}
			if(toAddSpecies!=null && toAddSpecies.size() > 0)
			{				
				CGHUtil.saveParameterInCurrentWorkflow(703, "AXON_DESIGN_GENOMES", "AXON_DESIGN_GENOMES", "String",
														CGHUtil.convertArrayListToString(toAddSpecies));				
			}
	            
			// The method proceeds unless designs were created here and registering WF_DESIGN_IDS
			// in the workflow map fails; in that case it returns {false, null}.
			if(!(toAddDesignIds!=null && toAddDesignIds.size()>0 && !addToWFMap("WF_DESIGN_IDS", workflowId))){
				
				workSpace.set(500020,true);
				
				 workSpace.getMicroArrays().resetFlagSAFList();
				/**Following code is added to write the import parameters  used
				 * for invocation of MA import so that it can be used to 
				 * get invoked in case of an UTIL Exception 
				 * */
				 String importParameters = "";
				 
				 // Fields in a row are joined with "^" and rows with "|", e.g.
				 // "f1^1^MA1^D1|f2^-1^MA2^D2|H1^H2". The last row lists the header names.
				 for(int i=0;i<importArguments.length;i++){
					 
				     for(int j=0;j<importArguments[i].length;j++){
				     	importParameters = importParameters+importArguments[i][j]+"^";
				     }
				    
				     importParameters = importParameters.substring(0,importParameters.lastIndexOf("^"));
				     importParameters = importParameters+"|";
			    }
			    
			    importParameters = importParameters.substring(0,importParameters.lastIndexOf("|"));
			    CGHUtil.saveParameterInCurrentWorkflow(1000,"IMPORT_ARGUMENTS", "IMPORT_ARGUMENTS", "String",importParameters);
			
			    // The final ids, reused or new, are saved as parameter 1001.
			    // writeMicroArrayIDsToRemoveOnWFFail reads this parameter.
			    CGHUtil.saveParameterInCurrentWorkflow(1001, "MICROARRAY_IDS_TO_IMPORT_IN_WF", "MICROARRAY_IDS_TO_IMPORT_IN_WF", "String",CGHUtil.convertArrayToString(finalMicroArrayIDsForImport));
			}else 
				return new Object[]{false, null};
			
			return new Object[]{true};
		}
	}

	
	/**
	 * Creates Design taking Design ID, its genome build and species.
	 * Also associates the microarrays which were imported earlier
	 * with a design of the same name to the resultant design.
	 * @param designId Design Id
	 * @param species Species
	 * @param amadId Genome build
	 * @param designType Design type
	 * @param isSnpDesign Whether a SNP design wrapper is created
	 * @return Design New design created
	 */
	public static Design createDesign(String designId, String species,String amadId, String designType,boolean isSnpDesign) {
	   WorkSpace workSpace = WorkSpace.getInstance();
	   // The name is the id up to its last underscore, e.g. "12345_hg19" gives "12345". The id
	   // must contain an underscore, or substring throws.
	   String designName = designId.substring(0,designId.lastIndexOf("_"));
	   Design design = null;
		ArrayList genomeBuildReferencesList = new ArrayList();
			String[] refGenomeBuildsKeys = new GenomeBuildReader().getAllGenomeBuilds();
			for (int i = 0; i < refGenomeBuildsKeys.length; i++) {
				genomeBuildReferencesList.add(refGenomeBuildsKeys[i]);
			}
		    design = new Design();
		    if(isSnpDesign)
		    {
		    	design = new DesignWrapper();
		    }
		    design.setCghVersion("6.7");
		    design.setName(designName);
		    // In application context 2 the type is always "CH3". Otherwise "expression", "cgh",
		    // "chip" and "LA" are matched case-insensitively, with "LA" giving "chip". Null or any
		    // other value gives "expression".
		    if(2 != ((Integer) workSpace.get(CGHWorkspaceKeys.APPLICATION_CONTEXT)).intValue()){
		    	if(designType!=null){
		    		if(designType.equalsIgnoreCase("expression")){
		    			design.setType("expression");
		    		}else if(designType.equalsIgnoreCase("cgh")){
		    			design.setType("cgh");
		    		}else if(designType.equalsIgnoreCase("chip")||
		    				designType.equalsIgnoreCase("LA")){
		    			design.setType("chip");
		    		}else{
		    			design.setType("expression"); 
		    		}
		    	}else{
		    		design.setType("expression");
		    	}
			}
		    else
		    	design.setType("CH3"); 
		    
			// The amadId argument is used as the genome build. An unknown non-empty value is
			// replaced by "hg18" with species from the "hg" property, default "H. sapiens". A
			// known value is kept. A null or empty value leaves the build unset until the check
			// below fills it.
			String genomeBuild = amadId;
		    if(genomeBuild != null && genomeBuild.length() > 0)
		    {
		        // check if the genome build is known
				if(genomeBuildReferencesList.indexOf(genomeBuild) == -1)                    
				{
				    genomeBuild = "hg18";
				    design.setGenomeBuild(genomeBuild);
				    design.setAttribute("species", CGHUtil.getProperty("hg", "H. sapiens"));
				}
				else
				{
				        design.setGenomeBuild(genomeBuild);
				}
			}
			
			design.setId(designId);
			PersistenceManager persistencemngr = PersistenceManager.getReference();
			persistencemngr.addIncompleteEntities(design.getId());	
			// With no build set yet, amadId and the given species are used. Otherwise the given
			// species fills in only when none is set.
			if(design.getGenomeBuild() == null)
			{//No genome build set yet, so use the one passed in
				design.setGenomeBuild(amadId);
				design.setAttribute("species", species);
			}
			else
			{//Set the species attribute if it has not been previously set
				String sp = design.getAttribute("species");
				if(sp  == null || sp.trim().length() == 0)
				{
					design.setAttribute("species", species);
				}
			}	
			
			if(isSnpDesign)
		    {
				// The SNP companion design uses "SNP#" plus the design id and copies the version,
				// name, type, build and species.
				SNPDesign design2 = new SNPDesign();
		        design2.setCghVersion(design.getCghVersion());
		        design2.setName(design.getName());
		        design2.setType(design.getType());
		        design2.setId("SNP#"+design.getId());
		        design2.setGenomeBuild(design.getGenomeBuild());
		        design2.setAttribute("species",design.getAttribute("species"));
		        ((DesignWrapper)design).setSnpDesign(design2);
		    }
			/**Following code will look for the existence of design
			 * In workspace with the same name , and associate its microarrays
			 * to the design which is going to be imported.***/
			Designs designs  = workSpace.getDesigns();
			Design[] availableDesigns = (Design[]) designs.getAllDesignsByName(design.getName());
			
			
			Design fetchedDesign = designs.getDesignById(design.getId());
			/** Add the  design and associates its microarrays***/
			
			if(fetchedDesign == null)
			{
				// Only when no design has this id yet: arrays of the first same-name design are
				// copied onto the new design, and the design is added and persisted. eArray ids
				// are not added or persisted, but the design is still returned.
				if(availableDesigns.length>0){
					MicroArray[] microArrays = workSpace.getMicroArrays().getMicroArraysByDesign(availableDesigns[0].getId());
					for (int i = 0; i < microArrays.length; i++) {
						MicroArray copy = microArrays[i].getCopy();
						copy.setDesign(design);
						workSpace.getMicroArrays().addMicroArray(copy);
					}
				}
				//eArray designs imported in workflow are not added and hence not persisted. 
				if(!(AbstractPersistenceType.getInstance().isEArrayDesignByAmdid(designId))){
					designs.addDesign(design);
					
					try {					
				        if(AbstractPersistenceType.getInstance().isRDBMS()) {
						 	   PersistenceManager persistenceManager=PersistenceManager.getReference();
						 	   persistenceManager.setValue("Design", design.getId(), "", design, null);
						 	   
						 	  if(design instanceof DesignWrapper)
						 	   {
						 		  SNPDesign snpDesign = ((DesignWrapper)design).getSnpDesign();
					        	   if(snpDesign!=null){							 	       				        	  
					        		   persistenceManager.setValue("Design", "SNP#"+design.getId(), "", snpDesign, 
									    null);  
					        	   }
					      }							        	   
					   }
					} catch (Exception e) {
						// A persistence failure is only logged, so the design stays in the
						// workspace even if the RDBMS write failed.
						objLogger.error("Error while persisting design: "+ e);
					} 
					
				}
			}	
				
		return design;
	}
	

	public static boolean setRemainingKeys(String analysisModuleSelected,ParameterSet[] parmSets)
	{
		 // parmSets[0] holds the flags and parmSets[1] the values that get copied. Only the "CGH"
		 // module changes anything, and every key read must be present because toString is called
		 // on its value. The method always returns true.
		 ParameterSet outParam = parmSets[1];
		 if(analysisModuleSelected.equalsIgnoreCase("CGH"))
		 {
			Object objZscroreAberrationThreshold = null;
			Object objMovingAvgWinSize = null;
			 
			// With the Z-score flag set, its threshold and window size are copied to the generic
			// keys ABERRATION_THRESHOLD (2) and MOV_AVG_WINDOWSIZE (66).
			String stZscoreFlag = parmSets[0].getParamValueByKey("ZSCORE_FLAG").toString();
			boolean ZscoreFlag = Boolean.parseBoolean(stZscoreFlag);
			if(ZscoreFlag)
			{
				Object objAberrationThreshold = null;
				Object objFuzzyZeroFlag = null;
				
				 objZscroreAberrationThreshold = outParam.getParamValueByKey("ZSCORE_ABERRATION_THRESHOLD");
				 objMovingAvgWinSize = outParam.getParamValueByKey("ZSCORE_MOV_AVG_WINDOWSIZE");
				
				outParam.addParam(2, 
	        			"ABERRATION_THRESHOLD", "ABERRATION_THRESHOLD", 
	        			"double", objZscroreAberrationThreshold.toString());
				outParam.addParam(66, 
	        			"MOV_AVG_WINDOWSIZE", "MOV_AVG_WINDOWSIZE", 
	        			"String", objMovingAvgWinSize.toString());

				objAberrationThreshold = new Boolean(false);
				objFuzzyZeroFlag = new Boolean(false);
				
			}
			else
			{
				boolean analysisFlag = false;
				Object objAberrationThreshold = null;
				Object objFuzzyZeroFlag = null;
				Object objNestingFlag = null;
				Object objNestingCredit = null;

				// ADM1 takes precedence over ADM2. If neither flag is true, analysisFlag stays
				// false and the four generic ADM keys below are not written.
				String adm1Flag = parmSets[0].getParamValueByKey("ADM1_FLAG").toString();
				analysisFlag = Boolean.parseBoolean(adm1Flag);
				if(analysisFlag)
				{
					objAberrationThreshold = outParam.getParamValueByKey("ADM1_ABERRATION_THRESHOLD");
					objFuzzyZeroFlag = outParam.getParamValueByKey("ADM1_FUZZY_ZERO_FLAG");
					objNestingFlag = outParam.getParamValueByKey("ADM1_NESTING_CHECK_FLAG");
					objNestingCredit = outParam.getParamValueByKey("ADM1_NESTING_CREDIT");
				}
				else
				{
					String adm2Flag = parmSets[0].getParamValueByKey("ADM2_FLAG").toString();
					analysisFlag = Boolean.parseBoolean(adm2Flag);
					if(analysisFlag)
					{
						objAberrationThreshold = outParam.getParamValueByKey("ADM2_ABERRATION_THRESHOLD");
						objFuzzyZeroFlag = outParam.getParamValueByKey("ADM2_FUZZY_ZERO_FLAG");
						objNestingFlag = outParam.getParamValueByKey("ADM2_NESTING_CHECK_FLAG");
						objNestingCredit = outParam.getParamValueByKey("ADM2_NESTING_CREDIT");
					}
				}
				String cbsFlag = parmSets[0].getParamValueByKey("CBS_FLAG").toString();
				if(analysisFlag)
				{
					// The chosen method's threshold, fuzzy-zero flag, nesting credit and nesting
					// flag are copied into generic parameter keys.
					outParam.addParam(2, 
							"ABERRATION_THRESHOLD", "ABERRATION_THRESHOLD", 
		        			"double", objAberrationThreshold.toString());
					outParam.addParam(669999, 
			        			"FUZZY_ZERO_FLAG", "FUZZY_ZERO_FLAG", 
			        			"boolean", objFuzzyZeroFlag.toString());					
					outParam.addParam(661, 
			        			"NESTING_CREDIT", "NESTING_CREDIT", 
			        			"int", objNestingCredit.toString().toString());					
					outParam.addParam(112, 
			        			"USER_PRE_NESTING_FLAG", "USER_PRE_NESTING_FLAG", 
	        			"boolean", ""+objNestingFlag.toString());
				}
				
				 // The HMM check runs whatever the ADM result was, and re-adds HMM_NO_OF_STATES
				 // and HMM_FDRQ from the output set under the same names.
				 String hmmAnalysisFlag = parmSets[0].getParamValueByKey("HMM_FLAG").toString();
				 analysisFlag = Boolean.parseBoolean(hmmAnalysisFlag);

				 if(analysisFlag)
				 {
					 Object objNoOFStates = outParam.getParamValueByKey("HMM_NO_OF_STATES");
					 Object objFDRQ = outParam.getParamValueByKey("HMM_FDRQ");
					 outParam.addParam(101, "HMM_NO_OF_STATES", "HMM_NO_OF_STATES", 
			        			"int", objNoOFStates.toString());
					 outParam.addParam(102, "HMM_FDRQ", "HMM_FDRQ", 
			        			"float", objFDRQ.toString());
				 }
			}
		 }
		
		return true;
	}
	
	//sets the keys needed for CNVR reporting
	public static boolean setRemainingKeysForReport(String analysisModuleSelected, ParameterSet[] parmSets)
	{
		 // Only the "CGH" module changes anything, and only when workspace key 30017 parses as
		 // true, which the debug text calls CNVR_REPORT_FLAG. The CNVRAlgo property is stored
		 // under key 21179. A new CNVRResult id is stored under 30072 only when that key is unset,
		 // so repeated calls keep the first id. The method always returns true.
		 if (analysisModuleSelected.equalsIgnoreCase("CGH")) {
			 //get the global params / analysis params into wf
			 WorkSpace ws = WorkSpace.getInstance();
			 Object val = ws.get(30017);
			 if (val != null) {
				 boolean param = Boolean.parseBoolean(val.toString());
				 objLogger.debug("set CNVR_REPORT_FLAG to " + param);
				 if (param) {
					 //CNVR ID
					 String algo = CGHUtil.getProperty("CNVRAlgo");
					 ws.set(21179, algo);
					 objLogger.debug("set CNVR_ALGO to " + (algo == null ? "" : algo.toString()));
					 // The CNVRResult is constructed even when key 30072 already holds an id; in
					 // that case its id is not used.
					 CNVRResult cResult = new CNVRResult(1);
					 if (ws.get(30072) == null) {
						 ws.set(30072, cResult.getId());
						 objLogger.debug("set WF_CNVR_RESULT_ID to " + cResult.getId());
					 }
				 }
			 }
		 }
		 return true;
	}
	
}
