/*
 * Runs a genomic-array workflow either as one whole-workflow command or array by array, driven by
 * flags and values held in the shared WorkSpace singleton. doJob first checks the selected
 * experiment and drops arrays that failed QC. If per-array mode is on and no whole-workflow step
 * is selected, it prepares the interval and penetrance report settings. It then loops over arrays
 * that are already imported, or imports each array file, publishes each array's data to the
 * workspace, and runs a per-array command for it. It also keeps a small sample of design and
 * log-ratio data as the experiment result, either through a shared object stream or through
 * PersistenceManager, and finishes with a save command.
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
import java.util.Properties;

import org.apache.log4j.Logger;
import org.jdom2.JDOMException;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 *  This Worker Class is CMD Job ,used for WorkFlow analysis. It adds
 *  all the needed command to process Experiments.
 *
 */
public class WorkflowCMDController extends Worker {
	private static Logger objLogger = Logger.getLogger(WorkflowCMDController.class.getName());
	/**
	 * Set at the start of doJob; every private method reads the workspace through this field, so
	 * none of them may run before doJob.
	 */
	private WorkSpace ws;
	/**
	 * Read once per run from ABERRATION_TYPE; when it equals "2", log-ratio errors are collected
	 * alongside the log ratios.
	 */
	private String aberrationType;

	/**
	 * Id of the array being processed, shared with the static storeLogratioValuesForExpResult,
	 * which looks the array up by this value instead of taking it as an argument.
	 */
	public static String currentMicroArrayId = null;

	/**
	 * Values of TEXT_REPORT_TYPE and PDF_REPORT_FLAG captured by intervalReportSetting before it
	 * overwrites PDF_REPORT_FLAG; reSetTextReportType writes them back.
	 */
	private String orgTextReortType = null;
	Object orgPDFReportFlag = null;

	/**
	 * The codes combine as sums of 1 (text), 2 (cyto) and 4 (probe): 3 = 1+2, 5 = 1+4, 6 = 4+2, 7
	 * = 1+2+4. intervalReportSetting relies on this when it adds 2 to a text or probe code.
	 */
	public final static Integer DONOT_RUN_INTERVAL_REPORT = 0;  // No Text/Pdf Interval Reports 
	public final static Integer RUN_ONLY_TEXT_INTERVAL_REPORT = 1;  // Text Interval Reports
	public final static Integer RUN_ONLY_CYTO_INTERVAL_REPORT = 2;  // Cyto/Pdf Interval Reports
	public final static Integer RUN_BOTH_INTERVAL_REPORT = 3;
	public final static Integer RUN_ONLY_ABERRATION_PROBE_REPORT = 4;  // Aberration Probe Report 
	public final static Integer RUN_BOTH_ABER_INTERVAL_AND_PROBE_REPORT = 5;
	public final static Integer RUN_BOTH_ABER_PROBE_CYTO_REPORT = 6;
	public final static Integer RUN_ABER_INTERVAL_AND_PROBE_AND_CYTO_REPORT = 7;

	/**
	 * Filled by penetraceReportSetting: the number of selected arrays per design id, the total
	 * array count, and whether at most one design is involved.
	 */
	public static HashMap<String, Integer> noOFArraysPerdesignMap = null;
	public static int totalNumberOfArrays = 0;
	public static boolean isSingleDesign = true;
	public static int arrayCount = 0;
	/**
	 * Design whose probe columns were written to the experiment result; stays null until the first
	 * array is processed and gates the data kept by storeLogratioValuesForExpResult.
	 */
	public static String serializedDesignId ;
	/**
	 * Number of arrays whose log ratios were kept for the experiment result;
	 * storeLogratioValuesForExpResult stops adding at 50.
	 */
	public static int serializedArrayCount = 0;

	/**
	 * Shared by the array loops, which open it lazily, and the static serializedExpResultData,
	 * which writes to it; it is closed and nulled at the end of each loop and again in doJob's
	 * finally block.
	 */
	static ObjectOutputStream  oos;
	/**
	 *  gets called when Worker class is invoked to run this Workflow Analyis.
	 *
	 *@return    true if the workflow commands completed successfully.
	 */
	@Override
	public boolean doJob() {
		objLogger.debug("Started doJob() of WorkflowCMDController");
		boolean result=false;
		try {
			ws = WorkSpace.getInstance();
			// Clears the sampling state so each run writes the design columns and up to 50 arrays
			// afresh.
			serializedDesignId = null;
			serializedArrayCount = 0;

			// In non-RDBMS mode the experiment result goes to files, so the directory derived from
			// the result id is created here and stored under WF_EXP_RESULT_DIR_PATH, where the
			// array loops look for it.
			if(!CGHUtil.isRDBMS()){
				String rootSavePath = SerializationUtil.getBinaryFileName(4, (String)ws.get(CGHWorkspaceKeys.WF_EXPERIMENT_RESULT_ID),"");
				File file = new File(rootSavePath);
				if(!file.exists())
					file.mkdir(); 
				ws.set(CGHWorkspaceKeys.WF_EXP_RESULT_DIR_PATH, rootSavePath);
			}

			// If selected Experiment is null return.
			String experimentName = (String)ws.get(CGHWorkspaceKeys.NEW_EXPERIMENT_NAME);
			// A missing experiment stops the job early with a progress message shown at level 3.
			Experiment selectedExpt = ws.getExperiments().getExperimentByName(experimentName);
			if(selectedExpt == null) {
				CGHUtil.setProgressMessage(CGHMessages.getMessage(31484), 3);
				return false;
			}

			// Drop arrays that failed the QC metrics
			removeFilteredArrayFromExp(selectedExpt);

			// Per-array mode is chosen only when EXECUTE_WF_PER_ARRAY holds a value whose text
			// parses as true; otherwise the whole-workflow command runs.
			Object arrayFlag = ws.get(CGHWorkspaceKeys.EXECUTE_WF_PER_ARRAY);
			if(arrayFlag != null && Boolean.valueOf(arrayFlag.toString())) {

				// If any processing step is selected, per-array mode is abandoned and the
				// whole-workflow command runs instead.
				if(checkForOrgCMDToRun()) {
					return runOrgCommand();
				}

				// Reset the ws for run setting
				intervalReportSetting();
				penetraceReportSetting();

				aberrationType = ws.get(CGHWorkspaceKeys.ABERRATION_TYPE).toString();

				Object importMicroArray = ws.get(CGHWorkspaceKeys.SELECT_IMPORTED_DATA_FLAG);
				Object importMicroArrayByConfigure = ws.get(CGHWorkspaceKeys.SELECT_EXPERIMENT_FLAG);
				// Arrays already in the workspace are analysed directly; otherwise the design
				// import command must succeed and IMPORT_DATA_FILES_FLAG must be true, or result
				// stays false and the job returns false.
				if((Boolean)importMicroArray || (Boolean)importMicroArrayByConfigure ) {

					result = doAnalysisPerArray();
				} else {

					Object importDesign = ws.get(CGHWorkspaceKeys.IMPORT_DATA_FILES_FLAG);

					if (((Boolean) importDesign) && ProcessRunUDWF.runCmd("IMPORT_DESIGN_FOR_WF", false)) {
						result = doAnalysisPerArrayWithImport();
					}
				}
				// The save command runs only after every array has been processed successfully.
				if(result)
					return callCMDToSaveExpResult();
				else return false;
			} else
				return runOrgCommand();
		} catch(CommandConfigurationException e) {
			objLogger  .error(new CGHException(1000, e).toString());
			return false;
		} catch(JDOMException e) {
			objLogger  .error(new CGHException(1000, e).toString());
			return false;
		} catch(IOException e) {
			objLogger  .error(new CGHException(1000, e).toString());
			return false;
		} catch(CGHException e) {
			// Error code 31365 gets its own progress message; every failure is logged and turns
			// into a false result.
			if(e.getErrorCode() == 31365) {
				CGHUtil.setProgressMessage(CGHMessages.getMessage(31415), 3);
			}
			objLogger  .error(new CGHException(1000, e).toString());
			return false;
		} catch(Throwable t) {
			objLogger  .error(new CGHException(1000, t).toString());
			return false;
		} finally {
			// Closes the stream a loop may have left open when it returned early or threw, so the
			// next run starts with oos null.
			if(oos != null) {
				try {
					oos.close();
				} catch(IOException e) {
					objLogger.error(new CGHException(1000, e).toString());
				}
				oos = null;
			}
		}
	}

	/**
	 * Returns true as soon as any of eleven step flags is true, and false only when all are false.
	 * Each flag is unboxed directly, so each key must hold a non-null Boolean.
	 */
	private boolean checkForOrgCMDToRun() {
		boolean retVal = false;

		if((Boolean) ws.get(CGHWorkspaceKeys.IMPORT_UDF_FILES_FLAG)) {
			return true;
		}
		if((Boolean) ws.get(CGHWorkspaceKeys.ARRAY_FILTER_FLAG)) {
			return true;
		}
		if ((Boolean)(ws.get(CGHWorkspaceKeys.INTER_ARRAY_FLAG))) {
			return true;
		}
		if(((Boolean)ws.get(CGHWorkspaceKeys.FUSE_DESIGN_FLAG))) {
			return true;
		}

		if(((Boolean)ws.get(CGHWorkspaceKeys.ZSCORE_FLAG))){
			return true;
		}

		if(((Boolean)ws.get(CGHWorkspaceKeys.CBS_FLAG))){
			return true;
		}

		if(((Boolean)ws.get(CGHWorkspaceKeys.HMM_FLAG))){
			return true;
		}

		if(((Boolean)ws.get(CGHWorkspaceKeys.FUZZY_ZERO_FLAG))){
			return true;
		}
		if(((Boolean)ws.get(CGHWorkspaceKeys.GC_CORRECTION_FLAG))){
			return true;
		}

		if(((Boolean)ws.get(CGHWorkspaceKeys.ASCN_FLAG))){
			return true;
		}

		if(((Boolean)ws.get(CGHWorkspaceKeys.LOH_FLAG))){
			return true;
		}

		return retVal;
	}

	/**
	 * Turns per-array mode off in the workspace, then runs the CGH or ChIP whole-workflow command;
	 * returns false if the command fails or neither mode is active.
	 */
	private boolean runOrgCommand() throws CommandConfigurationException, JDOMException, IOException, CGHException {		
		// Reset workflow properties  
		ws.set(CGHWorkspaceKeys.EXECUTE_WF_PER_ARRAY, new Boolean(false));

		if (CGHUtil.isCGH()) {
			if(ProcessRunUDWF.runCmd("RUN_UDWF_PROCESS_CGH",false)) {
				return true;
			}
		} else if (CGHUtil.isChIP()) {
			if(ProcessRunUDWF.runCmd("RUN_UDWF_PROCESS_CHIP",false)) {
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Sets the design-level filter status on the design on every call, but applies the filter mask
	 * only once per design, using designFilterDesignSet to remember which designs are already
	 * done.
	 */
	private void applyDesignFilter(String designId, HashSet<String> designFilterDesignSet){
		Design design = ws.getDesigns().getDesignById(designId);

		Object flag = ws.get(CGHWorkspaceKeys.DESIGN_FILTER_FLAG);
		boolean arrayLevelFilterON = false;

		if(flag !=null && Boolean.valueOf(flag.toString())){
			arrayLevelFilterON = true;
		}
		
		design.setDesignLevelFilterStatus(arrayLevelFilterON);

		// The design id is added to the set even if applying the mask threw, so a failed mask is
		// not retried for later arrays on the same design.
		if(arrayLevelFilterON && !designFilterDesignSet.contains(design.getId())){
			Object fId = ws.get(CGHWorkspaceKeys.APPLIED_DESIGN_LEVEL_FILTER_ID);
			if(fId != null){
				Filter designFilter = ws.getFilters().getFilterById(fId.toString());
				if(designFilter!= null) {
					objLogger.debug("Applying DesignlevelFilter "+designFilter.getName() +" on design "+ design.getName());
					try {
						design.setDesignFilterMask(designFilter);
					} catch (CGHException e) {
						objLogger.error(new CGHException(1000, e).toString());
					} catch (IncompleteImportException e) {
						objLogger.error(new CGHException(1000, e).toString());
					}
					designFilterDesignSet.add(design.getId());
				}
			}
		}
	}
	
	/**
	 * Analyses arrays already held in the workspace, one at a time, and returns false if the id
	 * list is empty or any per-array command fails.
	 */
	private boolean doAnalysisPerArray() throws CommandConfigurationException, JDOMException, IOException {
		String microArrayIds[] = 	(String[]) ws.get(CGHWorkspaceKeys.HEADERS_FE_ID_IMPORT);
		try {
			if (microArrayIds != null && microArrayIds.length > 0) {
				
				// Several arrays can share a design, so this set keeps the design-level mask from
				// being applied again.
				HashSet<String> designFilterDesignSet = new HashSet<String>(); // record set of DesignLevelFilterApplied Design Id 
				
				Filter featureFilter = null;
				Object arrayFilter = ws.get(CGHWorkspaceKeys.FEATURE_FILTER_FLAG);
				boolean arrayLevelFilterON = false;

				if(arrayFilter !=null && Boolean.valueOf(arrayFilter.toString())){
					arrayLevelFilterON = true;
				}

				if(arrayLevelFilterON){
					Object fId = ws.get(CGHWorkspaceKeys.APPLIED_PROBE_LEVEL_FILTER_ID);
					if(fId != null){
						featureFilter = ws.getFilters().getFilterById(fId.toString());
					}
				}

				Boolean flag = (Boolean)ws.get(CGHWorkspaceKeys.INTRA_ARRAY_FLAG);
				boolean replicateFlag = false;
				if(flag != null)
					replicateFlag = flag;
				
				// The replicate setting is static on Design, so it is set once before the loop and
				// applies to every array.
				Design.setReplicateOn(replicateFlag);

				for (int i = 0; i < microArrayIds.length; i++) {
					// Must be set before storeLogratioValuesForExpResult, which finds the array
					// through this field.
					currentMicroArrayId = microArrayIds[i];

					MicroArray microArray = ws.getMicroArrays().getMicroArrayByID(microArrayIds[i]);

					String designId = microArray.getDesignIdentifier();

					setGenomeBuildName(designId);

					String currentMicroArrayName = microArray.getName();

					Design design = ws.getDesigns().getDesignById(designId);

					applyDesignFilter(designId, designFilterDesignSet);

					microArray.setProbeLevelFilterStatus(arrayLevelFilterON);
					if(featureFilter!= null) {
						objLogger.debug("Applying Feature Filter "+featureFilter.getName() +" on micorArray "+ microArray.getName());
						try {
							microArray.setProbeFilterMask(featureFilter);
						} catch (CGHException e) {
							objLogger.error(new CGHException(1000, e).toString());
						} catch (IncompleteImportException e) {
							objLogger.error(new CGHException(1000, e).toString());
						}
					}

					String[] designDataChr = design.getChrNames();
					float[][] arrayDataChr = new float[designDataChr.length][];
					float[][] subDesignDataChr = null;

					// The error matrix exists only for aberration type "2"; otherwise it stays
					// null and setWorkspaceSettingForCurrentArray clears the workspace entry.
					if(aberrationType.equalsIgnoreCase("2")){
						subDesignDataChr = new float[designDataChr.length][];
					}


					for (int k = 0; k < designDataChr.length; k++) {
						arrayDataChr[k] = microArray.getLogRatios(designDataChr[k]);
						if(subDesignDataChr != null){
							subDesignDataChr[k] =  microArray.getLogRatioErrorForChr(designDataChr[k]);
						}
					}

					setWorkspaceSettingForCurrentArray(currentMicroArrayName, designId, aberrationType, arrayDataChr, subDesignDataChr);

					String keyName = (String) ws.get(CGHWorkspaceKeys.WF_EXPERIMENT_RESULT_ID);

					// Only the first array's design is written as the experiment result; later
					// arrays skip this block because serializedDesignId is then set.
					if(serializedDesignId == null) {
						if(!CGHUtil.isRDBMS()) {

							if(oos == null){
								String rootSavePath = (String)WorkSpace.getInstance().get(CGHWorkspaceKeys.WF_EXP_RESULT_DIR_PATH);
								// The file is deleted first, so the append-mode stream starts
								// empty. Its path is the result directory, then the design id,
								// then experimentResult.
								File f = new File(rootSavePath+designId+System.getProperty("file.separator")+"experimentResult");
								if(f.exists())
									f.delete();
								f.getParentFile().mkdir();
								oos = new ObjectOutputStream(new FileOutputStream(f,true));
							}

							serializedExpResultData(design,designId,false);
						} else {
							persitsExpResultData(design, keyName, null, false);
						}

						serializedDesignId = designId;			
					}

					// Keeps at most 1000 log ratios of the design's first chromosome for this
					// array, and only while the array belongs to the written design.
					storeLogratioValuesForExpResult(designId, designDataChr[0]); // Storing logratio values for first chromosome in experiment result

					arrayCount++;
					// The loop stops at the first array whose command fails, and the finally block
					// closes the stream.
					if(!ProcessRunUDWF.runCmd("EXECUTE_WF_PER_ARRAY_WITHOUT_IMPORT",false)) {
						return false;
					}
				}
			}
			else{
				return false;
			}
		} catch (CGHException e) {
			objLogger.error(new CGHException(1000, e).toString());
			return false;
		} catch (IncompleteImportException e) {
			objLogger.error(new CGHException(1000, e).toString());
			return false;
		}
		finally{
			if(oos != null ) {
			 oos.close();
			 oos = null;
			}
			
		}
		return true;
	}


	/**
	 * Precondition: serializedDesignId must already be set, which both loops do before calling
	 * here. Example: a first chromosome with 2500 values keeps values 0 to 999, and one with 600
	 * keeps all 600; arrays on other designs, or beyond the 50th, are not kept.
	 */
	public static  void storeLogratioValuesForExpResult(String designId,String chromosomeName) throws CGHException, IncompleteImportException {
		objLogger.debug("storeLogratioValuesForExpResult started");
		WorkSpace w = WorkSpace.getInstance();
		MicroArray array = w.getMicroArrays().getMicroArrayByID(currentMicroArrayId);
		String keyname = (String)w.get(CGHWorkspaceKeys.WF_EXPERIMENT_RESULT_ID);
		float [] chrLogRatios = array.getLogRatios(chromosomeName);
		if(serializedDesignId.equalsIgnoreCase(designId) &&    serializedArrayCount < 50){

			if(!CGHUtil.isRDBMS()) {
				serializedExpResultData(Arrays.copyOfRange(chrLogRatios, 0, Math.min(chrLogRatios.length, 1000)),designId,true);

			} else {
				persitsExpResultData(Arrays.copyOfRange(chrLogRatios, 0, Math.min(chrLogRatios.length, 1000)), keyname, currentMicroArrayId, true);

			}
			serializedArrayCount++;
		}
		objLogger.debug("storeLogratioValuesForExpResult end");
	}

	/**
	 * Stores experiment-result data in the ExperimentResult table under keyName. Array data is
	 * stored under the array id. A Design stores its id under designid, then up to 1000 chr1
	 * values each of ProbeName, Start, Stop and, for designs that are not old versions,
	 * FeatureNum. Exceptions are logged, not thrown.
	 */
	public static void persitsExpResultData(Object data, String keyName, String microarrayId, boolean isArrayData) {
		try {
			PersistenceManager pm = PersistenceManager.getReference() ;
			if(isArrayData){
				pm.setValue("ExperimentResult", keyName, microarrayId, data, null);

			}else {
				Design design = (Design) data;
				objLogger.debug("*************Save expriemnt result*************************************** for design " +design.getId()+ "  "+  design.getName());
				pm.setValue("ExperimentResult", keyName, "designid", design.getId(), null);
				Object[] columnValues = design.getData("ProbeName","chr1").toArray();
				pm.setValue("ExperimentResult", keyName, "ProbeName", Arrays.copyOfRange(columnValues, 0, Math.min(columnValues.length, 1000)), null);
				columnValues = design.getData("Start","chr1").toArray();
				pm.setValue("ExperimentResult", keyName, "Start", Arrays.copyOfRange(columnValues, 0, Math.min(columnValues.length, 1000)), null);
				columnValues = design.getData("Stop","chr1").toArray();
				pm.setValue("ExperimentResult", keyName, "Stop", Arrays.copyOfRange(columnValues, 0, Math.min(columnValues.length, 1000)), null);
				if(!CGHUtil.isOldVersion(design.getCghVersion())) {
					columnValues = design.getData("FeatureNum","chr1").toArray();
					pm.setValue("ExperimentResult", keyName, "FeatureNum", Arrays.copyOfRange(columnValues, 0, Math.min(columnValues.length, 1000)), null);
				}
				objLogger.debug("*************Save expriemnt result completed*************************************** for design " +design.getId()+ "  "+  design.getName());

			}
		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e).toString());
			objLogger.warn(e);
		}
	}

	/**
	 * Restores the report settings changed by intervalReportSetting before the save command reads
	 * them.
	 */
	private boolean callCMDToSaveExpResult() throws CommandConfigurationException, JDOMException, IOException, CGHException {
		// Reset Text Report/PDF Report related ws property.
		reSetTextReportType();

		if(ProcessRunUDWF.runCmd("SAVE_WF_EXPERIMENT_RESULT",false)) {
			return true;
		}
		else{
			return false;
		}
	}


	/**
	 * Imports and analyses arrays one by one. Each row of IMPORT_ARGUMENTS holds the file name,
	 * polarity, array id and design id, in that order. For example, the row {f.txt, 1, a7, d3}
	 * imports f.txt with polarity 1 as array a7 on design d3.
	 */
	private boolean doAnalysisPerArrayWithImport() throws CommandConfigurationException, JDOMException, IOException, CGHException {

		String importInfo[] = 	(String[]) ws.get(CGHWorkspaceKeys.FILES_FE_IMPORT);
		String microArrayIds[] = new String[importInfo.length];
		String[][] arrayInfo = null;

		String info = (String) ws.get(CGHWorkspaceKeys.IMPORT_ARGUMENTS);
		if(info == null || info.trim().length() == 0){
			objLogger.debug("Argument string is null.");
			return false;
		}else{
			arrayInfo = CGHUtil.convertStringToArrayOfArrayString(info);
		}

		for(int i=0; i< importInfo.length; i++){			
			// Assumes the argument rows are at least as many as the import files; the gathered ids
			// are published so later steps see the arrays being imported.
			microArrayIds[i] =  arrayInfo[i][2];
		}

		if ((microArrayIds != null) && (microArrayIds.length > 0)) {
			ws.set(CGHWorkspaceKeys.HEADERS_FE_ID_IMPORT, microArrayIds);
		}

		if (importInfo == null || importInfo.length == 0) {
			if(oos != null ) {
			 oos.close();
			 oos = null;
			}
			return true;
		}

		String[] columnNames = null ;
		try {
			// Starts from the full header list for version 6.7; if that lookup fails, the worker
			// records error code 6023 and stops.
			columnNames = MicroArray.getAllHeaderNames("6.7");
		} catch (CGHException e) {
			errorCode = 6023;
			return false;
		}

		ArrayList<String> availableColumns = new ArrayList<String>();
		for(int i=0; i <  columnNames.length ; i++){
			availableColumns.add(columnNames[i]);
		}
		Filter featureFilter = null;
		Object arrayFilter = ws.get(CGHWorkspaceKeys.FEATURE_FILTER_FLAG);
		int noOfCoditions = 0;
		if(arrayFilter !=null && (Boolean)arrayFilter ){
			Object fId = ws.get(CGHWorkspaceKeys.APPLIED_PROBE_LEVEL_FILTER_ID);
			if(fId != null){
				featureFilter = ws.getFilters().getFilterById(fId.toString());
				if(featureFilter!= null){
					Conditions c = featureFilter.getConditions();
					noOfCoditions = c.size();
					// Each filter condition's operand is a column name; any that is missing from
					// the header list is appended so the importer also reads the columns the
					// filter needs.
					for(int i=0; i< noOfCoditions; i++){
						String columnName = c.get(i).getOperand();
						if(!availableColumns.contains(columnName)){
							availableColumns.add(columnName);
						}
					}
					columnNames =availableColumns.toArray(new String[0]);
				}
			}
		}

		// The importer is configured through static fields, so these must be set before each
		// per-array command that uses them.
		NewFEImporterWF.featureFilter = featureFilter;
		NewFEImporterWF.columnNames = columnNames;
		NewFEImporterWF.aberrationType = aberrationType;


		Design design = null;

		Object designFilterFlag = ws.get(CGHWorkspaceKeys.DESIGN_FILTER_FLAG);

		if(designFilterFlag !=null && (Boolean)designFilterFlag){
			Object fId = ws.get(CGHWorkspaceKeys.APPLIED_DESIGN_LEVEL_FILTER_ID);
			if(fId != null){
				NewFEImporterWF.designFilter = ws.getFilters().getFilterById(fId.toString());
			}
		}

		Boolean flag = (Boolean)ws.get(CGHWorkspaceKeys.INTRA_ARRAY_FLAG);
		boolean replicateFlag = false;
		if(flag != null){
			replicateFlag = flag;
			NewFEImporterWF.intraArrayReplicatesOn = replicateFlag;
		}

		// Per-design caches: replicate indexes and per-chromosome feature-number lists are built
		// once per design and reused for later arrays on that design.
		HashMap<String, HashMap> designReplicateIndexMap = new HashMap<String, HashMap>();
		HashMap<String, HashMap<String, ArrayList<Integer>>> designUnReplicatedUnExpandedFeatureNoMap = new HashMap<String, HashMap<String, ArrayList<Integer>>>();
		HashSet<String> designFilterDesignSet = new HashSet<String>(); // record set of DesignLevelFilterApplied Design Id 
		
		for(int i = 0; i<importInfo.length; i++){			
			String filename = arrayInfo[i][0]; 
			NewFEImporterWF.fileName = filename;

			// A polarity that is not an integer throws NumberFormatException, which this loop does
			// not catch; doJob then returns false.
			int polarity = Integer.parseInt(arrayInfo[i][1]);
			NewFEImporterWF.polarity = polarity;
			String microArrayId = arrayInfo[i][2];
			NewFEImporterWF.microArrayId =microArrayId;
			currentMicroArrayId = microArrayId;
			String designId = arrayInfo[i][3];
			NewFEImporterWF.designId = designId;

			design = ws.getDesigns().getDesignById(designId);

			applyDesignFilter(designId, designFilterDesignSet);

			setGenomeBuildName(designId);

			String[] chrName = {};

			// When replicates are off, the importer's replicate indexes are cleared so a previous
			// array's indexes are not reused.
			if(replicateFlag){
				try {
					HashMap replicateIndexes = designReplicateIndexMap.get(designId);
					if(replicateIndexes == null ){
						replicateIndexes = design.getReplicateIndexes();
						designReplicateIndexMap.put(designId, replicateIndexes);
					}					
					NewFEImporterWF.replicateIndexes = replicateIndexes;					
				} catch (IncompleteImportException e) {
					objLogger.error(new CGHException(1000, e).toString());
				}

				catch (CGHException e) {
					objLogger.error(new CGHException(1000, e).toString());
				}
			}else{
				NewFEImporterWF.replicateIndexes = null;
			}
			try {
				HashMap<String, ArrayList<Integer>> unReplicatedUnExpandedFeatureNoMap = designUnReplicatedUnExpandedFeatureNoMap.get(designId);
				chrName = design.getChrNames();
				if(unReplicatedUnExpandedFeatureNoMap == null){
					unReplicatedUnExpandedFeatureNoMap = new HashMap<String, ArrayList<Integer>>();
					for(int cn = 0; cn<chrName.length;cn++){
						ArrayList<Integer> list = design.getUnReplicatedUnExpandedFeatureNo(chrName[cn]);
						unReplicatedUnExpandedFeatureNoMap.put(chrName[cn], list);
					}
					designUnReplicatedUnExpandedFeatureNoMap.put(designId, unReplicatedUnExpandedFeatureNoMap);
				}
				NewFEImporterWF.featureNoMap = (HashMap) unReplicatedUnExpandedFeatureNoMap;				

				if(serializedDesignId == null) {
					if(!CGHUtil.isRDBMS()) {

						if(oos == null){
							String rootSavePath = (String)WorkSpace.getInstance().get(CGHWorkspaceKeys.WF_EXP_RESULT_DIR_PATH);
							File f = new File(rootSavePath+designId+System.getProperty("file.separator")+"experimentResult");
							if(f.exists())
								f.delete();
							f.getParentFile().mkdir();
							oos = new ObjectOutputStream(new FileOutputStream(f,true));
						}

						serializedExpResultData(design,designId,false);
					} else {
						String keyName = (String) ws.get(CGHWorkspaceKeys.WF_EXPERIMENT_RESULT_ID);
						persitsExpResultData(design, keyName, null, false);
					}

					serializedDesignId = designId;

				}

				arrayCount++;
				// Here the log ratios are stored after the command, the reverse of
				// doAnalysisPerArray's order; the array found through currentMicroArrayId must be
				// in the workspace by then.
				if(!ProcessRunUDWF.runCmd("EXECUTE_WF_PER_ARRAY_WITH_IMPORT",false)) {
					return false;
				}
				storeLogratioValuesForExpResult(designId, chrName[0]);


			} catch (CGHException e) {
				objLogger.error(new CGHException(1000, e).toString());
			} catch (IncompleteImportException e) {
				objLogger.error(new CGHException(1000, e).toString());
			}
		}

		if(oos != null ) {
		 oos.close();
		 oos = null;
		}
		return true;
	}

	/**
	 * Publishes one array's log ratios, name and design id to the workspace for the per-array
	 * command.
	 */
	public static void setWorkspaceSettingForCurrentArray(String microarrayId, String designId, String aberrationType, float [][] arrayDataChr, float [][] subDesignDataChr ) {
		WorkSpace ws = WorkSpace.getInstance();

		ws.set(CGHWorkspaceKeys.LOG_RATIO_DATA_PER_SAMPLE, arrayDataChr); // array intensity
		// For any other type the error entry is set to null, so a previous array's error data is
		// not left behind.
		if(aberrationType.equalsIgnoreCase("2")){
			ws.set(CGHWorkspaceKeys.LOG_RATIO_ERROR_DATA_PER_SAMPLE, subDesignDataChr);
		}
		else{
			ws.set(CGHWorkspaceKeys.LOG_RATIO_ERROR_DATA_PER_SAMPLE,(float[][])null);
		}
		ws.set(CGHWorkspaceKeys.NAME_OF_ANALYSIS_MICROARRAY, microarrayId); // array name
		ws.set(CGHWorkspaceKeys.DESIGNID_OF_ANALYSIS_MICROARRAY, designId); //design id
	}

	// Setup Interval Report Property to Run Accordingly
	private void intervalReportSetting(){
		// Builds the report code from the text flag and the cyto flag. Examples: intervalBased
		// with cyto gives 1+2=3; probeBased with cyto gives 4+2=6; text on with any other type and
		// cyto gives 5+2=7; cyto alone gives 0+2=2.
		Integer intervalReportType = DONOT_RUN_INTERVAL_REPORT;
		int intervalReportFlag = 0;	

		Object intervalReport = ws.get(CGHWorkspaceKeys.TEXT_ABERR_SUMM_REPORT_FLAG);
		Object isMinimumInterval = ws.get(CGHWorkspaceKeys.CYTO_REPORT_FLAG_WF);

		String textReportType = (String)ws.get(CGHWorkspaceKeys.TEXT_REPORT_TYPE);
		orgTextReortType = textReportType;
		orgPDFReportFlag = ws.get(CGHWorkspaceKeys.PDF_REPORT_FLAG);

		// intervalReportFlag records whether the text report is on, for the path step below.
		if(intervalReport != null && (Boolean) intervalReport ){
			intervalReportFlag = 1;
			if(textReportType != null && textReportType.equalsIgnoreCase("intervalBased")){
				// 1 = intervalBased Report 
				intervalReportType = RUN_ONLY_TEXT_INTERVAL_REPORT;
			}else if(textReportType != null && textReportType.equalsIgnoreCase("probeBased")){
				// 4 = probeBased Report 
				intervalReportType = RUN_ONLY_ABERRATION_PROBE_REPORT;
			}else{
				// 5 = interval and probe based reports
				intervalReportType = RUN_BOTH_ABER_INTERVAL_AND_PROBE_REPORT;
			}
		}
		// Cyto output forces PDF_REPORT_FLAG true and starts a new interval map for this run;
		// without cyto, the flag is forced false.
		if(isMinimumInterval != null && (Boolean) isMinimumInterval){

			intervalReportType +=  RUN_ONLY_CYTO_INTERVAL_REPORT; // 2
			ws.set(CGHWorkspaceKeys.PDF_REPORT_FLAG, new Boolean(true));

			CustomChrStepGram.chrWiseIntervalMap = new HashMap<>();
		}else{
			ws.set(CGHWorkspaceKeys.PDF_REPORT_FLAG, new Boolean(false));
		}


		// When both text and cyto reports run, the text path names the XLS output and the PDF
		// path, with its extension swapped, names the XML output.
		if(intervalReportFlag != 0 && isMinimumInterval != null && (Boolean) isMinimumInterval){

			String textReportPath = (String)ws.get(CGHWorkspaceKeys.TEXT_REPORT_FILE_PATH);
			String pdfReportPath = (String)ws.get(CGHWorkspaceKeys.CYTO_PDF_REPORT_FILE_PATH);
			if(pdfReportPath!= null && pdfReportPath.endsWith(".pdf")){
				// Cuts only the last three characters and keeps the dot, so out/report.pdf becomes
				// out/report.xml.
				pdfReportPath = pdfReportPath.substring(0, pdfReportPath.length()-3)+"xml";
			}

			ws.set(CGHWorkspaceKeys.NAME_FOR_XLS_REPORT, textReportPath);
			ws.set(CGHWorkspaceKeys.NAME_FOR_XML_REPORT, pdfReportPath);

		}	
		// The combined code is published here for the per-array commands to read.
		ws.set(CGHWorkspaceKeys.WANT_TO_RUN_BOTH_XLS_XML_REPORTS, intervalReportType);

		Object isCNVR = ws.get(30017);
		if(isCNVR != null && Boolean.valueOf(isCNVR.toString())){
			CustomChrStepGram.chrWiseCNVRIntervalMap = new HashMap<>();
			CustomChrStepGram.cnvrFlag = true;
		}
	}


	// Setup PenetraceGram setting accordingly
	private void penetraceReportSetting(){
		// When the penetrance summary report is on, counts the selected arrays per design and
		// prepares, for each chromosome, the result key and two output file names; when it is off,
		// the plot settings are cleared.
		Boolean penetranceReport = (Boolean)ws.get(CGHWorkspaceKeys.TEXT_PEN_SUMM_REPORT_FLAG);
		if(penetranceReport != null && penetranceReport){
			noOFArraysPerdesignMap = new HashMap<String, Integer>();
			String arrayDesignId = null;

			String[] selArrayNames = (String[]) ws.get(CGHWorkspaceKeys.HEADERS_FE_ID_IMPORT);

			// Uses the ids of arrays already imported when present. Example: arrays on designs A,
			// A and B give {A=2, B=1} with a total of 3.
			if(selArrayNames != null && selArrayNames.length > 0 ){
				for (int i = 0; i < selArrayNames.length; i++) {
					currentMicroArrayId = selArrayNames[i];

					MicroArray microArray = ws.getMicroArrays().getMicroArrayByID(selArrayNames[i]);

					arrayDesignId = microArray.getDesignIdentifier(); //DesignId

					if(noOFArraysPerdesignMap.containsKey(arrayDesignId)){
						Integer i1 = noOFArraysPerdesignMap.get(arrayDesignId);
						noOFArraysPerdesignMap.put(arrayDesignId, i1+1);
					}
					else{
						noOFArraysPerdesignMap.put(arrayDesignId, 1);
					}
				}
				totalNumberOfArrays = selArrayNames.length;
			}else{
				// Otherwise counts the design id listed for each file to import; with neither
				// list, the user-defined genome build from the workflow is copied in.
				String[] selArrayDesigns = (String[]) ws.get(CGHWorkspaceKeys.AMADIDS_FE_IMPORT);
				if(selArrayDesigns != null && selArrayDesigns.length > 0 ){

					for (int i = 0; i < selArrayDesigns.length; i++) {
						arrayDesignId = selArrayDesigns[i];
						if(noOFArraysPerdesignMap.containsKey(arrayDesignId)){
							Integer i1 = noOFArraysPerdesignMap.get(arrayDesignId);
							noOFArraysPerdesignMap.put(arrayDesignId, i1+1);
						}
						else{
							noOFArraysPerdesignMap.put(arrayDesignId, 1);
						}
					}
					totalNumberOfArrays = selArrayDesigns.length;
				}else{
					if(null != ws.get(CGHWorkspaceKeys.WF_UDF_GENOME_BUILD)) {
						ws.set(CGHWorkspaceKeys.UDF_GENOME_BUILD, (String)ws.get(CGHWorkspaceKeys.WF_UDF_GENOME_BUILD));
						ws.setBuidName((String)ws.get(CGHWorkspaceKeys.WF_UDF_GENOME_BUILD));
					}
				}
			}

			// The genome build is taken from the last design found
			if(arrayDesignId != null)
				setGenomeBuildName(arrayDesignId);

			// Zero or one design counts as a single design.
			isSingleDesign = noOFArraysPerdesignMap.size() <= 1;

			HashMap<String, ArrayList<String>> chrGenomeSettingMap = null;
			try{

				String buidName  = ws.getBuidName();
				// Example entry: chromosome chr7 maps to [result key, penetrancePlot_chr7,
				// penetrancePlot_Replicate_Probes_chr7].
				chrGenomeSettingMap = new HashMap<String, ArrayList<String>>();
				String[] chrList = GenomeBuild.getAllChromosomes(buidName);
				String keyName = (String) ws.get(CGHWorkspaceKeys.WF_EXPERIMENT_RESULT_ID);
				for (int k = 0; k < chrList.length; k++) {
					String chrName = chrList[k];
					ArrayList<String> limits = new ArrayList<String>();
					String fileToWrite1 = "penetrancePlot_"+chrName;
					String fileToWrite2 = "penetrancePlot_Replicate_Probes_"+chrName;
					limits.add(keyName);
					limits.add(fileToWrite1);
					limits.add(fileToWrite2);
					chrGenomeSettingMap.put(chrName,limits);
				}

			} catch (CGHException e) {
				objLogger.error(new CGHException(1000, e).toString());
			} catch (IncompleteImportException e) {
				objLogger.error(new CGHException(1000, e).toString());
			}finally{

				// Runs even after a caught failure, so the map is published with whatever entries
				// were built before the error, which may be none.
				ws.set(CGHWorkspaceKeys.PENETRANCE_PLOT_RESULTS, chrGenomeSettingMap);
			}
		}else{
			ws.set(CGHWorkspaceKeys.PENETRANCE_PLOT_RESULTS, null);
		}
	}

	/**
	 * Must run after intervalReportSetting, whose captured values it writes back.
	 */
	private void reSetTextReportType(){
		ws.set(CGHWorkspaceKeys.TEXT_REPORT_TYPE, orgTextReortType);
		ws.set(CGHWorkspaceKeys.PDF_REPORT_FLAG, orgPDFReportFlag);
	}

	/**
	 * Writes experiment-result data to the shared stream, which must already be open. Array data
	 * is written as one object. A Design is written as up to 1000 chr1 values each of ProbeName,
	 * Start, Stop, then FeatureNum for designs that are not old versions, in that order, and is
	 * flushed after each write. Errors are logged, not thrown.
	 */
	public static void serializedExpResultData(Object data, String designId, boolean isArrayData) {
		try {
			if(isArrayData){
				oos.writeObject(data);
				oos.flush();

			}else {
				Design design = (Design) data;
				Object[] columnValues = design.getData("ProbeName","chr1").toArray();
				oos.writeObject(Arrays.copyOfRange(columnValues, 0, Math.min(columnValues.length, 1000)));
				oos.flush();
				columnValues = design.getData("Start","chr1").toArray();
				oos.writeObject(Arrays.copyOfRange(columnValues, 0, Math.min(columnValues.length, 1000)));
				oos.flush();
				columnValues = design.getData("Stop","chr1").toArray();
				oos.writeObject(Arrays.copyOfRange(columnValues, 0, Math.min(columnValues.length, 1000)));
				oos.flush();
				if(!CGHUtil.isOldVersion(design.getCghVersion())) {
					columnValues = design.getData("FeatureNum","chr1").toArray();
					oos.writeObject(Arrays.copyOfRange(columnValues, 0, Math.min(columnValues.length, 1000)));
					oos.flush();
				}
			}
		} catch (IOException e) {
			objLogger.error(new CGHException(1000, e).toString());
			e.printStackTrace();
		} catch (CGHException e) {
			objLogger.error(new CGHException(1000, e).toString());
			e.printStackTrace();
		} catch (IncompleteImportException e) {
			objLogger.error(new CGHException(1000, e).toString());
			e.printStackTrace();
		}
	}
	
	 /**
	  * Takes the genome build from the given design; the design must exist in the workspace.
	  */
	 public void setGenomeBuildName(String designId) {
		String buidName = ws.getDesigns().getDesignById(designId).getGenomeBuild();
		ws.setBuidName(buidName);		
	}
	 
	/**
	 * For workflow experiments, reads qcMetricFilterArrays.txt, found in the same directory as the
	 * workflow's binary file, and removes from the experiment each array id listed under
	 * failedQCMetricArrays. Any error is logged and the experiment is left as far as removal got.
	 */
	public static void removeFilteredArrayFromExp(Experiment selectedExpt){
		
		objLogger.debug("removeFilteredArrayFromExp(Experiment selectedExpt) started");
		
		if (selectedExpt.isWorkflow()){
		 String path =  SerializationUtil.getBinaryFileName(10, selectedExpt.getWorkflowId(), null);
		 
		 // Keeps everything up to and including the last slash; a path with no slash gets the file
		 // name appended to it directly.
		 if(path.lastIndexOf("/")!=-1)
			 path = path.substring(0, path.lastIndexOf("/")+1);
		 
		 path +=  "qcMetricFilterArrays.txt";
		 File f = new File(path);
		 if(f.exists()){
			 Properties prop = new Properties();
			 try {
				 FileInputStream fis = new FileInputStream(path);
				
				 prop.load(fis);
				 
				 String failedQCMetricArrays = prop.getProperty("failedQCMetricArrays");
				 prop.getProperty("Delete Microarray");
				 // The list is comma-separated; for example a1,a2 removes arrays a1 and a2.
				 String[] ety = failedQCMetricArrays.split(",");
				 
				 for(int i=0 ; i <ety.length;i++){
					 objLogger.debug("removing array from experiment="+ety[i]);
					 selectedExpt.removeArray(ety[i]);
				 }
				 
				 fis.close();
				 
				
			} catch (Exception e) {
				objLogger.error(new CGHException(1000, e).toString());
			}
			 
		 }
		 
		} // end of if (selectedExpt.isWorkflow())
		objLogger.debug("removeFilteredArrayFromExp(Experiment selectedExpt) end");
	}
}
