/*
 * Runs a command-line workflow over one experiment, either as one pass or array by array. doJob
 * reads its settings from the WorkSpace singleton and drops arrays listed as QC-failed. It then
 * either launches a single whole-workflow command, or loops over microarrays and runs one
 * per-array command for each. The per-array loops either analyse arrays already in the workspace
 * (doAnalysisPerArray) or configure static fields of NewFEImporterWF and import each file as they
 * go (doAnalysisPerArrayWithImport). Report and penetrance settings are written before the loop;
 * afterwards the saved text report type and PDF flag are restored and a save command runs. State
 * is shared through static fields, several mirrored into WorkflowCMDController, including a static
 * ObjectOutputStream used when results are stored as files rather than through PersistenceManager.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Conditions;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.SerializationUtil;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.exception.CommandConfigurationException;
import com.telvizo.cgh.importer.NewFEImporterWF;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.workflow.steps.CustomChrStepGram;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.jdom2.JDOMException;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * This is main class which controls the CGH workflow for Command line application of CGH.
 */
public class NewWorkflowCMDController extends Worker {
	private static Logger objLogger = Logger.getLogger(NewWorkflowCMDController.class.getName());
	
	/**
	 * WorkSpace singleton, assigned at the start of doJob; every instance method reads its
	 * settings through it, so none of them may run before doJob has set it.
	 */
	private WorkSpace ws;
	
	/**
	 * Copied from ABERRATION_TYPE in doJob before either per-array loop; the value "2" makes the
	 * loops also gather per-chromosome log ratio errors and publish them to the workspace.
	 */
	private String aberrationType;
	
	/**
	 * Id of the array being processed, set on each loop iteration and mirrored into
	 * WorkflowCMDController; storeLogratioValuesForExpResult reads it to pick the array whose log
	 * ratios are stored, and penetraceReportSetting also overwrites it while counting arrays.
	 */
	public static String currentMicroArrayId = null;
	
	/**
	 * TEXT_REPORT_TYPE as found before this run, saved by intervalReportSetting so
	 * reSetTextReportType can put it back before the save command.
	 */
	private String orgTextReortType = null;
	
	/**
	 * PDF_REPORT_FLAG as found before this run; intervalReportSetting overwrites the workspace
	 * flag from the cyto setting, and this copy is restored before saving.
	 */
	Object orgPDFReportFlag = null;
	
	/**
	 * Report selector codes for WANT_TO_RUN_BOTH_XLS_XML_REPORTS, combined by addition in
	 * intervalReportSetting: text interval 1, cyto 2, probe 4, so 1 + 4 = 5 is interval plus
	 * probe, 4 + 2 = 6 is probe plus cyto, and 1 + 4 + 2 = 7 selects all three.
	 */
	public final static Integer DONOT_RUN_INTERVAL_REPORT = 0;

	public final static Integer RUN_ONLY_TEXT_INTERVAL_REPORT = 1;
	
	public final static Integer RUN_ONLY_CYTO_INTERVAL_REPORT = 2;
	
	public final static Integer RUN_BOTH_INTERVAL_REPORT = 3;
	
	public final static Integer RUN_ONLY_ABERRATION_PROBE_REPORT = 4;
	
	public final static Integer RUN_BOTH_ABER_INTERVAL_AND_PROBE_REPORT = 5;
	
	public final static Integer RUN_BOTH_ABER_PROBE_CYTO_REPORT = 6;
	
	public final static Integer RUN_ABER_INTERVAL_AND_PROBE_AND_CYTO_REPORT = 7;
	
	/**
	 * Number of arrays per design identifier, rebuilt by penetraceReportSetting only when the
	 * penetrance summary is on and passed on to WorkflowCMDController.
	 */
	public static HashMap<String,Integer> noOFArraysPerdesignMap = null;
	
	 /**
	  * Total arrays counted by penetraceReportSetting, taken from the id list it counted.
	  */
	 public static int totalNumberOfArrays = 0 ;
	  
	 /**
	  * Cleared by penetraceReportSetting when the per-design map holds more than one design.
	  */
	 public static boolean isSingleDesign = true ;
	 
	 /**
	  * Counts arrays handed to a per-array command, incremented in both loops just before the
	  * command runs.
	  */
	 public static  int arrayCount=0;
	 /**
	  * Design whose probe columns were written for this run; null until the first array is
	  * handled, and storeLogratioValuesForExpResult stores log ratios only for arrays of this
	  * design.
	  */
	 public static String serializedDesignId;
	 /**
	  * Number of arrays whose log ratios were stored this run; storing stops once it reaches 50.
	  */
	 public static int serializedArrayCount = 0;
	 
	 /**
	  * Shared stream to the experimentResult file under <result dir><designId>/, opened lazily by
	  * a loop on its first array, written by serializedExpResultData, then closed and set to null
	  * when the loop ends.
	  */
	 static ObjectOutputStream oos;
	/**
	 * Returns true only when the chosen command chain succeeds; every exception, including
	 * Throwable, is logged and turned into false rather than propagated.
	 */
	public boolean doJob() {
		objLogger.debug("Started doJob() of NewWorkflowCMDController");
		try {
			ws = WorkSpace.getInstance();
			
			// Reset so the first array of this run writes its design columns again and the
			// 50-array cap counts from zero.
			serializedDesignId = null;
			serializedArrayCount = 0;
			WorkflowCMDController.serializedDesignId = null;
			// In file mode, creates the result directory named by SerializationUtil for the
			// current result id and stores its path; both loops build their experimentResult file
			// path by appending the design id to it.
			if(!CGHUtil.isRDBMS()){
				String binaryFileName = SerializationUtil.getBinaryFileName(4, (String) ws.get(CGHWorkspaceKeys.WF_EXPERIMENT_RESULT_ID),"");
				File file = new File(binaryFileName);
				if(!file.exists()){
					file.mkdir();
				}
				ws.set(CGHWorkspaceKeys.WF_EXP_RESULT_DIR_PATH, binaryFileName);
			}
	        String expName = (String) ws.get(CGHWorkspaceKeys.NEW_EXPERIMENT_NAME);
	        Experiment experimentByName = ws.getExperiments().getExperimentByName(expName);
	        // An unknown experiment name shows message 31484 at level 3 and stops before any
	        // command runs.
	        if(experimentByName == null){
	        	CGHUtil.setProgressMessage(CGHMessages.getMessage(31484), 3);
	        	return false;
	        }
	        
	        // remove failed array from experiment
	        removeFilteredArrayFromExp(experimentByName);
			
			// Per-array mode is chosen only when EXECUTE_WF_PER_ARRAY reads as "true" in any
			// letter case; otherwise the whole workflow command runs once.
			Object cmdFlag= ws.get(CGHWorkspaceKeys.EXECUTE_WF_PER_ARRAY);
			if (cmdFlag != null && Boolean.valueOf(cmdFlag.toString())) {
				
				// runs the original command if any of its workflow flags is set
				if (checkForOrgCMDToRun()) {
					return runOrgCommand();
				}
										
				// These write report and penetrance keys into the workspace, and must run before
				// either loop starts its per-array commands; intervalReportSetting also saves the
				// values that callCMDToSaveExpResult restores.
				intervalReportSetting();
				
				penetraceReportSetting();
				
				 aberrationType = ws.get(CGHWorkspaceKeys.ABERRATION_TYPE).toString();
				
				boolean doJobDone = false;
				Object importDesignFlag = ws.get(CGHWorkspaceKeys.SELECT_IMPORTED_DATA_FLAG);
				Object importArrayFlag = ws.get(CGHWorkspaceKeys.SELECT_EXPERIMENT_FLAG);
				
				// These casts unbox the flags directly, so a missing key throws
				// NullPointerException, which the Throwable handler turns into false. Either flag
				// selects analysis of arrays already imported; otherwise import per array runs
				// only when IMPORT_DATA_FILES_FLAG is set and IMPORT_DESIGN_FOR_WF succeeds.
				if((Boolean) importDesignFlag || (Boolean) importArrayFlag){
					doJobDone =  doAnalysisPerArray();				
				} else {								
					Object replicateFlag = ws.get(CGHWorkspaceKeys.IMPORT_DATA_FILES_FLAG);
					if((Boolean) replicateFlag){						
						if (ExecuteWorkflowFromCmdLine.runCmd("IMPORT_DESIGN_FOR_WF", false)) {
							// per array import
							doJobDone = doAnalysisPerArrayWithImport();
						} 
					}
				}
				// The save command runs only after a loop finished successfully; if no path ran or
				// one failed, the result is false and nothing is saved.
				if (doJobDone){					
					return callCMDToSaveExpResult();
				}
				return false;
			} else {				
				return runOrgCommand();
			}
		}catch (CommandConfigurationException e) {			
			objLogger.error(new CGHException(1000,e).toString());
			return false;
		} catch (JDOMException e) {			
			objLogger.error(new CGHException(1000,e).toString());
			return false;
		} catch (IOException e) {			
			objLogger.error(new CGHException(1000,e).toString());
			return false;
		} catch (CGHException e) {			
			// Error code 31365 also shows message 31415 at level 3 before the generic log entry.
			if (e.getErrorCode() == 31365) {
				CGHUtil.setProgressMessage(CGHMessages.getMessage(31415), 3);
			}
			objLogger.error(new CGHException(1000,e).toString());
			return false;
		}catch (Throwable e) {			
			objLogger.error(new CGHException(1000,e).toString());
			return false;
		}
	}

	/**
	 * Returns true as soon as one of the listed step flags is set, checked in the order written;
	 * each key must hold a Boolean, since a null value throws on unboxing.
	 */
	private boolean checkForOrgCMDToRun() {
		if ((Boolean)ws.get(CGHWorkspaceKeys.IMPORT_UDF_FILES_FLAG) ) {
			return true;
		}
		
		if ((Boolean) ws.get(CGHWorkspaceKeys.ARRAY_FILTER_FLAG)) {
			return true;
		} 
		
		if ((Boolean)ws.get(CGHWorkspaceKeys.INTER_ARRAY_FLAG)) {
			return true;
		}
		
		if ((Boolean)ws.get(CGHWorkspaceKeys.FUSE_DESIGN_FLAG)) {
			return true;
		}
		
		if((Boolean)ws.get(CGHWorkspaceKeys.ZSCORE_FLAG)){
			return true;
		}
		
		if((Boolean)ws.get(CGHWorkspaceKeys.CBS_FLAG)){
			return true;
		}
		
		if((Boolean)ws.get(CGHWorkspaceKeys.HMM_FLAG)){
			return true;
		}
		
		if((Boolean)ws.get(CGHWorkspaceKeys.FUZZY_ZERO_FLAG)){
			return true;
		}
		
		if((Boolean)ws.get(CGHWorkspaceKeys.GC_CORRECTION_FLAG)){
			return true;
		}
		
		if((Boolean)ws.get(CGHWorkspaceKeys.ASCN_FLAG)){
			return true;
		}
		
		if((Boolean)ws.get(CGHWorkspaceKeys.LOH_FLAG)){
			return true;
		}

		return false;

	}

	/**
	 * Clears EXECUTE_WF_PER_ARRAY in the workspace, then runs the single-pass command for CGH or
	 * ChIP mode; returns false when neither mode applies or the command fails.
	 */
	private boolean runOrgCommand() throws CommandConfigurationException, JDOMException, IOException, CGHException {
		ws.set(CGHWorkspaceKeys.EXECUTE_WF_PER_ARRAY, new Boolean(false));
		if (CGHUtil.isCGH()) {
			if(ExecuteWorkflowFromCmdLine.runCmd("RUN_UDWF_PROCESS_CGH", false)){
				return true;
			}
		} else if (CGHUtil.isChIP()) {
			if(ExecuteWorkflowFromCmdLine.runCmd("RUN_UDWF_PROCESS_CHIP", false)){
				return true;
			}
		}
		return false;
	}

	/**
	 * Records the design-level filter status on the design on every call, but builds the filter
	 * mask at most once per design id per loop, tracked in processedDesignIds. The id is added
	 * only when a filter was found, so a missing or unknown filter id is looked up again for each
	 * array of that design; mask errors are logged and the id is still marked done.
	 */
	private void applyDesignFilter(String designId, HashSet<String> processedDesignIds) {
		Design designById = ws.getDesigns().getDesignById(designId);
		boolean isDesignFilterOn = false;
		Object designLevelFilterFlag = ws.get(CGHWorkspaceKeys.DESIGN_FILTER_FLAG);
		if(designLevelFilterFlag != null && Boolean.valueOf(designLevelFilterFlag.toString())){
			isDesignFilterOn = true;
		}
		designById.setDesignLevelFilterStatus(isDesignFilterOn);
		
		if(isDesignFilterOn && !processedDesignIds.contains(designById.getId())){
			Object designFilterIdObj = ws.get(CGHWorkspaceKeys.APPLIED_DESIGN_LEVEL_FILTER_ID);
			if(designFilterIdObj != null){
				Filter filterById = ws.getFilters().getFilterById(designFilterIdObj.toString());
				if(filterById != null){
					objLogger.debug("Applying DesignlevelFilter " + filterById.getName() + " on design " + designById.getName());
					try {
						designById.setDesignFilterMask(filterById);
					} catch (CGHException e) {
						objLogger.error(new CGHException(1000,e).toString());
					} catch (IncompleteImportException e) {						
						objLogger.error(new CGHException(1000,e).toString());
					}
					processedDesignIds.add(designById.getId());
				}
			}
		}
	}

	/**
	 * Runs EXECUTE_WF_PER_ARRAY_WITHOUT_IMPORT for each id in HEADERS_FE_ID_IMPORT, returning
	 * false for a missing or empty list or at the first failed command; the finally block closes
	 * and clears the shared stream on every outcome.
	 */
	private boolean doAnalysisPerArray() throws CommandConfigurationException, JDOMException, IOException{
		String[] microArrayNames = (String[]) ws.get(CGHWorkspaceKeys.HEADERS_FE_ID_IMPORT);
		try{
		if (microArrayNames != null && microArrayNames.length > 0) {
			HashSet<String> processedDesignIds = new HashSet<String>();
			Filter filter = null;
			
			// The probe-level filter is resolved once before the loop and reused for every array;
			// it stays null when the flag is off or the id is unknown.
			Object filterFlag = ws.get(CGHWorkspaceKeys.FEATURE_FILTER_FLAG);
			boolean isFeatureFilterOn = false;
			if(filterFlag != null && Boolean.valueOf(filterFlag.toString())){
				isFeatureFilterOn = true;
			}
			if(isFeatureFilterOn){
				Object filterIdObj = ws.get(CGHWorkspaceKeys.APPLIED_PROBE_LEVEL_FILTER_ID);
				if(filterIdObj != null){
					filter = ws.getFilters().getFilterById(filterIdObj.toString());
				}
			}
			
			Boolean replicateIndObj = (Boolean) ws.get(CGHWorkspaceKeys.INTRA_ARRAY_FLAG);
			boolean isReplicateOn = false;
			if(replicateIndObj != null){
				isReplicateOn = replicateIndObj.booleanValue();
			}
			
			// The replicate setting is static on Design, so one value applies to every design for
			// the whole loop.
			Design.setReplicateOn(isReplicateOn);
			
			for (int indx = 0; indx < microArrayNames.length; indx++) {
				currentMicroArrayId = microArrayNames[indx];
				WorkflowCMDController.currentMicroArrayId = currentMicroArrayId;

				MicroArray objMicroArray = ws.getMicroArrays().getMicroArrayByID(microArrayNames[indx]);
				String arrayDesignIdentifier = objMicroArray.getDesignIdentifier();
				// The workspace genome build is switched to this array's design before its data is
				// read, since arrays in one run may belong to different designs.
				setGenomeBuildName(arrayDesignIdentifier);
				String microArrayName = objMicroArray.getName();
				
				Design designById = ws.getDesigns().getDesignById(arrayDesignIdentifier);
				
				applyDesignFilter(arrayDesignIdentifier, processedDesignIds);
				objMicroArray.setProbeLevelFilterStatus(isFeatureFilterOn);
				
				if(filter != null){
					objLogger.debug("Applying Feature Filter " + filter.getName() + " on micorArray " + objMicroArray.getName());
					try {
						objMicroArray.setProbeFilterMask(filter);
					} catch (CGHException e) {
						objLogger.error(new CGHException(1000,e).toString());
					} catch (IncompleteImportException e) {						
						objLogger.error(new CGHException(1000,e).toString());
					}	
				}
				
				String[] chrNames = designById.getChrNames();
				// One row per chromosome, in the design's chromosome order; error rows are filled
				// only for aberration type "2", otherwise null is passed on and the workspace
				// error key is cleared.
				float[][] logRatios = new float[chrNames.length][];
				float[][] logRatioErrors = null;
				if(aberrationType.equalsIgnoreCase("2")){
					logRatioErrors = new float[chrNames.length][];
				}
				for(int index1 = 0;index1 < chrNames.length;index1++){
					logRatios[index1] = objMicroArray.getLogRatios(chrNames[index1]);
					if(logRatioErrors  != null){
						logRatioErrors[index1] = objMicroArray.getLogRatioErrorForChr(chrNames[index1]);
					}
				}
				setWorkspaceSettingForCurrentArray(microArrayName, arrayDesignIdentifier, aberrationType, logRatios, logRatioErrors);	
				String key = (String) ws.get(CGHWorkspaceKeys.WF_EXPERIMENT_RESULT_ID);
				
				// Only the first array of the run writes its design's probe columns, in file mode
				// to a fresh experimentResult file replacing any existing one, otherwise through
				// PersistenceManager under the result id; later arrays skip this block, so stored
				// columns belong to the first design only.
				if (serializedDesignId == null){					
					if(!CGHUtil.isRDBMS()){
						if(oos == null){
							String expBaseDir = (String)WorkSpace.getInstance().get(CGHWorkspaceKeys.WF_EXP_RESULT_DIR_PATH);
							File file = new File(expBaseDir+ arrayDesignIdentifier + System.getProperty("file.separator")+"experimentResult");				
							if(file.exists()){
								file.delete();
							}	
							
							// mkdir creates only the last directory level, so the result directory
							// created in doJob must already exist.
							file.getParentFile().mkdir();
							
							oos = new ObjectOutputStream(new FileOutputStream(file,true));
						}
						serializedExpResultData(designById, arrayDesignIdentifier, false);
					}else{
						persitsExpResultData(designById, key, null, false);
					}
					serializedDesignId = arrayDesignIdentifier;
					WorkflowCMDController.serializedDesignId = serializedDesignId;
				}
				// Log ratios are stored here before the array's command runs; the import loop
				// stores them after its command instead.
				storeLogratioValuesForExpResult(arrayDesignIdentifier, chrNames[0]);
				arrayCount++;
				
				// A failed command ends the loop at once with false; the finally block still
				// closes the stream.
				if (!ExecuteWorkflowFromCmdLine.runCmd("EXECUTE_WF_PER_ARRAY_WITHOUT_IMPORT", false)) {
					return false;
				}
			}
			return true;
		}
		return false;
		}catch (CGHException e) {
			objLogger.error(new CGHException(1000,e).toString());
			return false;
		}catch (IncompleteImportException e) {
				objLogger.error(new CGHException(1000,e).toString());
				return false;
		}finally{
			if(oos != null){
				oos.close();
				oos = null;
			}
		}
	}

	/**
	 * Stores at most the first 1000 log ratios of chromosome chr for currentMicroArrayId: 2500
	 * values give indexes 0 to 999, 300 values give all 300. serializedDesignId must already be
	 * set, as the design block in each loop ensures, because it is compared with equalsIgnoreCase.
	 */
	public static void storeLogratioValuesForExpResult(String designId, String chr) throws CGHException, IncompleteImportException {
		objLogger.debug("storeLogratioValuesForExpResult started");
		WorkSpace ws = WorkSpace.getInstance();
		MicroArray ma = ws.getMicroArrays().getMicroArrayByID(currentMicroArrayId);			
		String key = (String)ws.get(CGHWorkspaceKeys.WF_EXPERIMENT_RESULT_ID);
		// log ratios of the given chromosome
		float[] logRatios = ma.getLogRatios(chr);		
		// Only the first 50 arrays whose design matches the design already written get their log
		// ratios stored. The counter is static and is reset by doJob at the start of each run.
		if(serializedDesignId.equalsIgnoreCase(designId) && serializedArrayCount < 50){			
			// In file mode the values are appended to the shared stream, which must be open;
			// otherwise they go to PersistenceManager under the array id as field name.
			if(!CGHUtil.isRDBMS()){
				float[] result = Arrays.copyOfRange(logRatios, 0, Math.min(logRatios.length, 1000));
				serializedExpResultData(result, designId,true);
			}else{
				persitsExpResultData(Arrays.copyOfRange(logRatios, 0, Math.min(logRatios.length, 1000)), key, currentMicroArrayId, true);
			}
			serializedArrayCount++;
		}		
		
		objLogger.debug("storeLogratioValuesForExpResult end");
		
	}
	
	/**
	 * Writes into ExperimentResult under key: with isLogRatio the object is stored under field
	 * mAId; otherwise it must be a Design, whose id and the first 1000 chr1 values of ProbeName,
	 * Start and Stop are stored. Exceptions are logged and swallowed, so callers cannot tell that
	 * a write failed.
	 */
	public static void persitsExpResultData(Object object, String key , String mAId, boolean isLogRatio){
		try{			
			PersistenceManager pm = PersistenceManager.getReference();
			if(isLogRatio ){				
				pm.setValue("ExperimentResult", key,mAId, object, null);
			}else{
				Design design = (Design)object;
				objLogger.debug("*************Save expriemnt result*************************************** for design "+design.getId()+ "  "+design.getName() );				
				pm.setValue("ExperimentResult", key,"designid", design.getId(), null);
				Object[] posObj = design.getData("ProbeName", "chr1").toArray();
				pm.setValue("ExperimentResult", key,"ProbeName", Arrays.copyOfRange(posObj, 0, Math.min(posObj.length, 1000)), null);					
				posObj = design.getData("Start", "chr1").toArray();
				pm.setValue("ExperimentResult", key,"Start", Arrays.copyOfRange(posObj, 0, Math.min(posObj.length, 1000)), null);
				posObj = design.getData("Stop", "chr1").toArray();
				pm.setValue("ExperimentResult", key,"Stop", Arrays.copyOfRange(posObj, 0, Math.min(posObj.length, 1000)), null);
				// FeatureNum is stored only when CGHUtil.isOldVersion is false for the design's
				// version.
				if(!CGHUtil.isOldVersion(design.getCghVersion())){
					posObj = design.getData("FeatureNum", "chr1").toArray();
					pm.setValue("ExperimentResult", key,"FeatureNum", Arrays.copyOfRange(posObj, 0, Math.min(posObj.length, 1000)), null);
				}
				objLogger.debug("*************Save expriemnt result completed*************************************** for design "+design.getId()+ "  "+design.getName() );
			}
		}catch(Exception e){
			objLogger.error(new CGHException(1000,e).toString());
			objLogger.warn(e);
		}
	}

	/**
	 * Restores the report type and PDF flag saved by intervalReportSetting, then runs the save
	 * command and returns its result.
	 */
	private boolean  callCMDToSaveExpResult() throws CommandConfigurationException, JDOMException, IOException, CGHException {
		reSetTextReportType();
		if( ExecuteWorkflowFromCmdLine.runCmd("SAVE_WF_EXPERIMENT_RESULT", false) )
			return true;
		return false;		
	}

	/**
	 * IMPORT_ARGUMENTS is parsed into rows of file name, polarity integer, microarray id and
	 * design id, with row indx paired with filePaths[indx], so it needs at least as many rows as
	 * file paths. Errors for one array are logged and the loop moves on; only a failed command
	 * stops it with false.
	 */
	private boolean doAnalysisPerArrayWithImport() throws CommandConfigurationException, JDOMException, IOException, CGHException {
		String[] filePaths = (String[]) ws.get(CGHWorkspaceKeys.FILES_FE_IMPORT);
		String[] microArrayIds = new String[filePaths.length];
		String[][] arrays ;
		String libFileArgs  = (String) ws.get(CGHWorkspaceKeys.IMPORT_ARGUMENTS);
		if ( libFileArgs == null || libFileArgs.trim().length() == 0){
			objLogger.debug("Argument string is null.");
			return false;
		}	
		arrays = CGHUtil.convertStringToArrayOfArrayString(libFileArgs);
		for (int indx = 0; indx < filePaths.length; indx++){
			microArrayIds[indx] = arrays[indx][2]; 
		}
		
		// Publishes the per-array ids under HEADERS_FE_ID_IMPORT, the key doAnalysisPerArray and
		// penetraceReportSetting read.
		if (microArrayIds != null && microArrayIds.length > 0) {
			ws.set(CGHWorkspaceKeys.HEADERS_FE_ID_IMPORT, microArrayIds);
		}
		if (filePaths != null && filePaths.length != 0){
			String[] columns = null;	
			try{
				// Column list starts from the headers for "6.7"; if that lookup fails, errorCode
				// is set to 6023 and the import stops.
				columns =  MicroArray.getAllHeaderNames("6.7");
			}catch (CGHException oExp) {
				errorCode = 6023;						
				return false;				
			}
			
			ArrayList<String> newCols = new ArrayList<String>();
			for(int i =0;i<columns.length;i++){
				newCols.add(columns[i]);
			}
			Filter filter = null;
			boolean isFeatureFilterOn = false;
			Object filterFlag = ws.get(CGHWorkspaceKeys.FEATURE_FILTER_FLAG);
			if(filterFlag != null && (Boolean)filterFlag){
				isFeatureFilterOn = true;
			}
			if(isFeatureFilterOn){
				Object filterIdObj = ws.get(CGHWorkspaceKeys.APPLIED_PROBE_LEVEL_FILTER_ID);
				if(filterIdObj != null){
					filter = ws.getFilters().getFilterById(filterIdObj.toString());
					// Filter operands missing from the column list are appended once each, so the
					// importer reads every column the filter tests: headers [A, B] with operands
					// [B, C] give [A, B, C].
					if(filter != null){
						Conditions conditions = filter.getConditions();
						int size = conditions.size();
						for(int i =0;i<size ;i++){
							String operandName = conditions.get(i).getOperand();
							if(!newCols.contains(operandName)){
								newCols.add(operandName);
							}
						}
						columns = newCols.toArray(new String[0]);
					}			
				}
			}
			
			// The importer takes its input through static fields: run-wide ones are set here,
			// per-array ones inside the loop before each EXECUTE_WF_PER_ARRAY_WITH_IMPORT.
			NewFEImporterWF.featureFilter  = filter; 
			NewFEImporterWF.columnNames = columns; 
			NewFEImporterWF.aberrationType = aberrationType; 
			HashMap replicateIndexesPerDesign = null;
			Boolean replicateIndObj = (Boolean) ws.get(CGHWorkspaceKeys.INTRA_ARRAY_FLAG);
			boolean isReplicateOn = false;
			if(replicateIndObj != null){
				isReplicateOn = replicateIndObj.booleanValue();
				// intraArrayReplicatesOn is assigned only when the flag is present; otherwise it
				// keeps whatever value it already had.
				NewFEImporterWF.intraArrayReplicatesOn = isReplicateOn; 
			}
			HashMap replicatePerDesignMap = new HashMap();
			HashMap featureNoPerDesign = new HashMap();
			
			HashSet<String> processedDesignIds = new HashSet<String>();
			for (int indx = 0; indx < filePaths.length; indx++){
				
				NewFEImporterWF.fileName = arrays[indx][0]; 
				NewFEImporterWF.polarity = Integer.parseInt(arrays[indx][1]); 
				NewFEImporterWF.microArrayId = arrays[indx][2]; 
							
				currentMicroArrayId = arrays[indx][2];
				WorkflowCMDController.currentMicroArrayId = currentMicroArrayId;
				
				String designId = arrays[indx][3];
				NewFEImporterWF.designId = designId; 
				Design designById = ws.getDesigns().getDesignById(designId);
				
				applyDesignFilter(designId, processedDesignIds);
					
				setGenomeBuildName(designId);						
				// Replicate indexes are fetched once per design and cached in
				// replicatePerDesignMap, so arrays sharing a design reuse them; a fetch error is
				// logged and the importer keeps its previous indexes.
				if(isReplicateOn){
					try{
						replicateIndexesPerDesign = (HashMap) replicatePerDesignMap.get(designId);
						if(replicateIndexesPerDesign == null){
							replicateIndexesPerDesign =  designById.getReplicateIndexes();
							replicatePerDesignMap.put(designId, replicateIndexesPerDesign);
						}					
						NewFEImporterWF.replicateIndexes = replicateIndexesPerDesign;
					} catch (IncompleteImportException e) {						
						objLogger.error(new CGHException(1000,e).toString());
					} catch (CGHException e) {						
						objLogger.error(new CGHException(1000,e).toString());
					}
				} else {
					NewFEImporterWF.replicateIndexes = null;
				}
				try{
					// Feature number lists, keyed by chromosome name, are likewise built once per
					// design and cached in featureNoPerDesign.
					HashMap<String,ArrayList> featureNo = (HashMap) featureNoPerDesign.get(designId);
					String[] chrNames1 = designById.getChrNames();
					if(featureNo == null){
						featureNo = new HashMap<String,ArrayList>();
						for(int index1 = 0;index1 < chrNames1.length;index1++){
							ArrayList unReplicatedUnExpandedFeatureNoList = designById.getUnReplicatedUnExpandedFeatureNo(chrNames1[index1]);
							featureNo.put(chrNames1[index1], unReplicatedUnExpandedFeatureNoList);
						}
						featureNoPerDesign.put(designId, featureNo);
					}
					NewFEImporterWF.featureNoMap = featureNo;
										
					if (serializedDesignId == null){
						if(!CGHUtil.isRDBMS()){
							if(oos == null){
								String expBaseDir = (String)WorkSpace.getInstance().get(CGHWorkspaceKeys.WF_EXP_RESULT_DIR_PATH);
								File file = new File(expBaseDir+designId + System.getProperty("file.separator")+"experimentResult");				
								if(file.exists()){
									file.delete();
								}
								file.getParentFile().mkdir();
								oos = new ObjectOutputStream(new FileOutputStream(file,true));
							}
							serializedExpResultData(designById, designId, false);
						}else{
							persitsExpResultData(designById, (String) ws.get(CGHWorkspaceKeys.WF_EXPERIMENT_RESULT_ID) , null, false);
						}
						serializedDesignId = designId;
						WorkflowCMDController.serializedDesignId = serializedDesignId;
					}
					
					arrayCount++;
					
					if(!ExecuteWorkflowFromCmdLine.runCmd("EXECUTE_WF_PER_ARRAY_WITH_IMPORT", false)) {
						return false;
					}
					// Stored after the import command here, the reverse of the order in
					// doAnalysisPerArray.
					storeLogratioValuesForExpResult(designId, chrNames1[0]);
				}catch (CGHException e) {						
						objLogger.error(new CGHException(1000,e).toString());
				} catch (IncompleteImportException e) {						
						objLogger.error(new CGHException(1000,e).toString());
				}
		    }
		}
		// Closes and clears the shared stream so the next loop opens a new file.
		if(oos != null){
			oos.close();
			oos = null;
		}
		
		return true ;
	}

	/**
	 * Publishes the current array's data for the per-array command; the error matrix is stored
	 * only for aberration type "2" and is otherwise set to null, so errors from an earlier array
	 * are not left behind.
	 */
	public static void setWorkspaceSettingForCurrentArray(String microArrayName, String designId, String aberrationType
			, float[][] logratios, float[][] logrationError) {
		WorkSpace ws = WorkSpace.getInstance();
		ws.set(CGHWorkspaceKeys.LOG_RATIO_DATA_PER_SAMPLE, logratios);
		if(aberrationType.equalsIgnoreCase("2")){
			ws.set(CGHWorkspaceKeys.LOG_RATIO_ERROR_DATA_PER_SAMPLE, logrationError);
		}else{
			ws.set(CGHWorkspaceKeys.LOG_RATIO_ERROR_DATA_PER_SAMPLE, (float[][]) null);
		}
		ws.set(CGHWorkspaceKeys.NAME_OF_ANALYSIS_MICROARRAY, microArrayName);
		ws.set(CGHWorkspaceKeys.DESIGNID_OF_ANALYSIS_MICROARRAY, designId);
	}
	
	/**
	 * With the text summary flag on, type "intervalBased" gives 1, "probeBased" gives 4, anything
	 * else or null gives 5. The cyto flag adds 2, forces the PDF flag true and resets
	 * chrWiseIntervalMap, so "probeBased" plus cyto gives 6; with cyto off the PDF flag is forced
	 * false.
	 */
	private void intervalReportSetting() {
		//interval and penetrance setting
		Integer interval = DONOT_RUN_INTERVAL_REPORT; //initial
		int isIntervalOn = 0;
		Object isIntervalBasedOn = ws.get(CGHWorkspaceKeys.TEXT_ABERR_SUMM_REPORT_FLAG);
		Object isCytoReportOn = ws.get(CGHWorkspaceKeys.CYTO_REPORT_FLAG_WF);
		// Saved before any key is changed so reSetTextReportType can restore the values found at
		// the start of the run.
		String orgTextReortType = (String) ws.get(CGHWorkspaceKeys.TEXT_REPORT_TYPE);
		this.orgTextReortType = orgTextReortType;
		orgPDFReportFlag = ws.get(CGHWorkspaceKeys.PDF_REPORT_FLAG);		
		if(isIntervalBasedOn != null && (Boolean)isIntervalBasedOn ){//text only
			isIntervalOn = 1;
			if(orgTextReortType != null && orgTextReortType.equalsIgnoreCase("intervalBased")){
				interval = RUN_ONLY_TEXT_INTERVAL_REPORT;//text only
			}else if(orgTextReortType != null && orgTextReortType.equalsIgnoreCase("probeBased")){
				interval = RUN_ONLY_ABERRATION_PROBE_REPORT; //aberration + probe
			} else {
				interval = RUN_ONLY_TEXT_INTERVAL_REPORT + RUN_ONLY_ABERRATION_PROBE_REPORT; //interval + aberration + probe
			}
		}
		if (isCytoReportOn != null && (Boolean)isCytoReportOn ){
			interval = interval + RUN_ONLY_CYTO_INTERVAL_REPORT;
			ws.set(CGHWorkspaceKeys.PDF_REPORT_FLAG, new Boolean(true));
			CustomChrStepGram.chrWiseIntervalMap = new HashMap<>();
		}else{
			ws.set(CGHWorkspaceKeys.PDF_REPORT_FLAG, new Boolean(false));
		}
		
		// When both text and cyto reports run, the XLS name is the text report path and the XML
		// name is the cyto PDF path with its extension swapped: "out/report.pdf" becomes
		// "out/report.xml".
		if (isIntervalOn != 0 && isCytoReportOn != null && (Boolean)isCytoReportOn) { 		
			String intervalReportPath = (String)ws.get(CGHWorkspaceKeys.TEXT_REPORT_FILE_PATH);		
			String cytoXMLPath = (String)ws.get(CGHWorkspaceKeys.CYTO_PDF_REPORT_FILE_PATH);
			if(cytoXMLPath != null && cytoXMLPath.endsWith(".pdf")){
				cytoXMLPath = cytoXMLPath.substring(0,cytoXMLPath.length()-3)+"xml";
			}
			ws.set(CGHWorkspaceKeys.NAME_FOR_XLS_REPORT,intervalReportPath );
			ws.set(CGHWorkspaceKeys.NAME_FOR_XML_REPORT,cytoXMLPath );
		}
		
		ws.set(CGHWorkspaceKeys.WANT_TO_RUN_BOTH_XLS_XML_REPORTS, interval);
		
		//cnvr setting
		
		Object isCNVRReportOn = ws.get(30017);
		// When the value at key 30017 reads as true, the CNVR interval map is reset and cnvrFlag
		// is set; neither is cleared here.
		if(isCNVRReportOn != null && Boolean.valueOf(isCNVRReportOn.toString())){
			CustomChrStepGram.chrWiseCNVRIntervalMap = new HashMap<>();
			CustomChrStepGram.cnvrFlag = true;
		}
	}

	/**
	 * Only with the penetrance summary on, counts arrays per design from HEADERS_FE_ID_IMPORT,
	 * else from AMADIDS_FE_IMPORT, else only copies WF_UDF_GENOME_BUILD into the workspace build.
	 * Arrays on designs [D1, D1, D2] give {D1=2, D2=1}, a total of 3 and isSingleDesign false.
	 */
	private void penetraceReportSetting() {
		Object isPenetranceOn = ws.get(CGHWorkspaceKeys.TEXT_PEN_SUMM_REPORT_FLAG);
		if (isPenetranceOn != null && (Boolean)isPenetranceOn) {
			noOFArraysPerdesignMap = new HashMap<String, Integer>();
			String designNameTemp = null;
			String[] microArrayIds = (String[]) ws.get(CGHWorkspaceKeys.HEADERS_FE_ID_IMPORT);
			
			if (microArrayIds != null && microArrayIds.length > 0) {
				for( int i =0; i< microArrayIds.length;i++){
					currentMicroArrayId = microArrayIds[i];
					designNameTemp = ws.getMicroArrays().getMicroArrayByID(microArrayIds[i]).getDesignIdentifier();
					if(noOFArraysPerdesignMap.containsKey(designNameTemp)){
						Integer designArrayCount = noOFArraysPerdesignMap.get(designNameTemp);					
						noOFArraysPerdesignMap.put(designNameTemp, designArrayCount + 1);
					}else{
						noOFArraysPerdesignMap.put(designNameTemp, 1);
					}
				}
				 totalNumberOfArrays = microArrayIds.length;
			}else{				
				String[] arrayDesignIds = (String[]) ws.get(CGHWorkspaceKeys.AMADIDS_FE_IMPORT);
				if (arrayDesignIds != null && arrayDesignIds.length > 0) {
					for (int i = 0; i < arrayDesignIds.length; i++) {
						designNameTemp = arrayDesignIds[i];
						if (noOFArraysPerdesignMap.containsKey(designNameTemp)){
							Integer designArrayCount = noOFArraysPerdesignMap.get(designNameTemp);					
							noOFArraysPerdesignMap.put(designNameTemp, designArrayCount + 1);
						}else{
							noOFArraysPerdesignMap.put(designNameTemp, 1);					
						}						
					}
					totalNumberOfArrays = arrayDesignIds.length;
				}else if(null != ws.get(CGHWorkspaceKeys.WF_UDF_GENOME_BUILD)){
					ws.set(CGHWorkspaceKeys.UDF_GENOME_BUILD, (String)ws.get(CGHWorkspaceKeys.WF_UDF_GENOME_BUILD));
					ws.setBuidName((String)ws.get(CGHWorkspaceKeys.WF_UDF_GENOME_BUILD));
					
				}
			}
			
			WorkflowCMDController.noOFArraysPerdesignMap = noOFArraysPerdesignMap;
			
				// The build of the last design counted decides which chromosome list is used
				// below.
				if(designNameTemp!= null){
					setGenomeBuildName(designNameTemp);
				}
								
				if(noOFArraysPerdesignMap.size() > 1){
					isSingleDesign = false;
				}
					// Getting the chr names
					HashMap<String,List> map = null;
					// For each chromosome the list holds the result id, "penetrancePlot_<chr>" and
					// "penetrancePlot_Replicate_Probes_<chr>"; the finally block stores the map on
					// every outcome, including the early return, so after an error it may be
					// empty.
					try {
						String genomeBuild = ws.getBuidName();
						String chrNames[] = null;
						map = new HashMap<String,List>();
						chrNames = GenomeBuild.getAllChromosomes(genomeBuild);
						String key = (String) ws.get(CGHWorkspaceKeys.WF_EXPERIMENT_RESULT_ID);
						for (int i = 0; i < chrNames.length; i++) {
							String currentChr = chrNames[i];
							List<String> l = new ArrayList<String>();
							String name = "penetrancePlot_" + currentChr;
							String replicateProbeName = "penetrancePlot_Replicate_Probes_" + currentChr;
							l.add(key);
							l.add(name);
							l.add(replicateProbeName);
							map.put(currentChr, l);

						}
						
					} catch (CGHException e) {
						
						objLogger.error(new CGHException(1000,e).toString());
					} catch (IncompleteImportException e1) {
						
						objLogger.error(new CGHException(1000,e1).toString());
						return;
					} finally {
						ws.set(CGHWorkspaceKeys.PENETRANCE_PLOT_RESULTS, map);
					}
		}else{
			ws.set(CGHWorkspaceKeys.PENETRANCE_PLOT_RESULTS,null);			
		}
	}

	private void reSetTextReportType() {
		ws.set(CGHWorkspaceKeys.TEXT_REPORT_TYPE, this.orgTextReortType );
		ws.set(CGHWorkspaceKeys.PDF_REPORT_FLAG, this.orgPDFReportFlag );
	}	
	
	/**
	 * Appends to the shared stream and flushes after each object: a Design gives the first 1000
	 * chr1 ProbeName, Start and Stop values, plus FeatureNum for versions not old, and a log ratio
	 * call gives one float array. A reader must take the objects in that order; write errors are
	 * logged and printed, not thrown.
	 */
	public static void serializedExpResultData(Object object, String key, boolean isLogRatio){
		try{			
			if(isLogRatio ){				
				oos.writeObject(object);
				oos.flush();
			}else{
				Design design = (Design)object;
				Object[] posObj = design.getData("ProbeName", "chr1").toArray();
				oos.writeObject(Arrays.copyOfRange(posObj, 0, Math.min(posObj.length, 1000)));
				oos.flush();
				posObj = design.getData("Start", "chr1").toArray();
				oos.writeObject(Arrays.copyOfRange(posObj, 0, Math.min(posObj.length, 1000)));
				oos.flush();
				posObj = design.getData("Stop", "chr1").toArray();
				oos.writeObject(Arrays.copyOfRange(posObj, 0, Math.min(posObj.length, 1000)));
				oos.flush();
				
				if(!CGHUtil.isOldVersion(design.getCghVersion())){
					posObj = design.getData("FeatureNum", "chr1").toArray();
					oos.writeObject(Arrays.copyOfRange(posObj, 0, Math.min(posObj.length, 1000)));
					oos.flush();
				}
			}
		}catch (IOException e) {
			objLogger.error(new CGHException(1000,e).toString());
			e.printStackTrace();
		}catch(CGHException exp){
			objLogger.error(new CGHException(1000,exp).toString());
			exp.printStackTrace();
		}catch(IncompleteImportException iExp){
			objLogger.error(new CGHException(1000,iExp).toString());
			iExp.printStackTrace();
		}
	}

	/**
	 * Sets the workspace genome build from the given design, which must exist in the workspace.
	 */
	public void setGenomeBuildName(String designIdentifier){
		Design design = ws.getDesigns().getDesignById(designIdentifier);
		String genomeBuild = design.getGenomeBuild();		
		ws.setBuidName(genomeBuild);
	}
	
	/**
	 * For workflow experiments only, reads qcMetricFilterArrays.txt from the folder of the
	 * SerializationUtil path, cut after its last "/", and removes each comma-separated id in
	 * failedQCMetricArrays: "A1,A2" removes A1 and A2. A missing property or any other error is
	 * logged and leaves the remaining arrays in place.
	 */
	public static void removeFilteredArrayFromExp(Experiment selectedExpt)
	{		
		objLogger.debug("removeFilteredArrayFromExp(Experiment selectedExpt) started");
		if (selectedExpt.isWorkflow()) {			
			String currentExperimetname = SerializationUtil.getBinaryFileName(10,
					selectedExpt.getWorkflowId(), null);
			if(currentExperimetname.lastIndexOf("/")!= -1){
				currentExperimetname= currentExperimetname.substring(0,currentExperimetname.lastIndexOf("/")+1);
			}
			String commandExpPath = currentExperimetname + "qcMetricFilterArrays.txt";
			if (new File(commandExpPath).exists()) {
				Properties p = new Properties();
				
				try {
					FileInputStream fis = new FileInputStream(commandExpPath);
					p.load(fis);
					String arraysToRemove = p.getProperty("failedQCMetricArrays");
					p.getProperty("Delete Microarray");
					String[] arraysToDelete = arraysToRemove.split(",");
					for (int i = 0; i < arraysToDelete.length; i++) {
						objLogger.debug("removing array from experiment="+arraysToDelete[i]);
						selectedExpt.removeArray(arraysToDelete[i]);
					}
					fis.close();					
				} catch (Exception e) {
					
					objLogger.error(new CGHException(1000,e).toString());
				}
			}			
		}
		objLogger.debug("removeFilteredArrayFromExp(Experiment selectedExpt) end");
	}	
}
