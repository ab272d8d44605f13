package com.telvizo.cgh.util;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.ParameterSet;
import com.telvizo.cgh.dal.entity.Workflow;
import com.telvizo.cgh.dal.entity.Workflows;
import com.telvizo.cgh.ui.components.SNPAnalysisPane;
import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import javax.swing.filechooser.FileSystemView;

public class CGHUtil {

	
	/**
	 * The workspace singleton is fetched once, when the class is loaded, and every static helper
	 * here reads the selected workflow and workflow store through it.
	 */
	public static WorkSpace ws = WorkSpace.getInstance(); 
	

	
	/**
	 * Get the default param sets for CHIP workflow
	 * @return Param sets that are to be saved in workflow as draft
	 */
	
	public static ParameterSet[] getCopyDefaultParameterSetsCHIPWorkFlow()
	{
		// Each call builds fresh ParameterSet objects, so callers may fill or change the result
		// without affecting later calls. The set with id 1 holds the step flags and the set with
		// id 2 holds the analysis options.
		ParameterSet defSetup=new ParameterSet(1,"FE");
		ParameterSet defFEAnalysis= new ParameterSet(2,"FE");
		
		defSetup.addParam(1,"FE_SAMPLE_IMAGES","Image Files","boolean","false");
		defSetup.addParam(2,"FE_EXTRACTION_PROCESS","FE Extraction","boolean","false");
		defSetup.addParam(3,"FE_ANALYSIS_PROCESS","Analysis Application","boolean","false");
		defSetup.addParam(4,"IMPORT_DATA_FILES_FLAG","Import FE Files Flag","boolean","false");
		defSetup.addParam(5,"IMPORT_UDF_FILES_FLAG","Import UDF Files","boolean","false");
		defSetup.addParam(6,"SELECT_IMPORTED_DATA_FLAG","Select Imported Data","boolean","false");
		defSetup.addParam(7,"SELECT_EXPERIMENT_FLAG","Select Experiment","boolean","false");
		defSetup.addParam(10,"PROBE_REPORT_FLAG","Probe Report","boolean","false");
		defSetup.addParam(11,"GENE_REPORT_FLAG","Gene Report","boolean","false");
		defSetup.addParam(12,"QC_REPORT_FLAG","QC Report","boolean","false");
		
		//Output parameter
		defFEAnalysis.addParam(40, "GENE_REPORT_ONLY_GENES", "Only Genes", "boolean","false");
		defFEAnalysis.addParam(41, "GENE_REPORT_SHOW_PROBES", "Show Probes", "boolean","false");
		// The user's default directory ends in a separator, so a file name can be appended
		// directly to form a full path.
		defFEAnalysis.addParam(50, "FE_UTILAPP_FE_OUTPUT_PATH", "FE_UTILAPP_FE_OUTPUT_PATH", "string",FileSystemView.getFileSystemView().getDefaultDirectory().getAbsolutePath() + File.separator);
		defFEAnalysis.addParam(51, "WF_FILES_FE_IMPORT", "WF_FILES_FE_IMPORT", "string",null);
		defFEAnalysis.addParam(42, "FE_ANALYSIS_TYPE_SELECTED", "FE_ANALYSIS_TYPE_SELECTED", "String","CHIP");
	
		
		ParameterSet[] parameterSetArray= new ParameterSet[2];
		parameterSetArray[0] = defSetup ;
		parameterSetArray[1] = defFEAnalysis;
		
		
		return parameterSetArray;
		
	}
	
	
	
	
	/**
	 * Get the default param sets for CGH pipeline
	 * @return Param sets that are to be saved in workflow as draft
	 */
	
	public static ParameterSet[] getCopyDefaultParameterSetsCGH()
	{
		// Both sets take their context name from getApplicationContextName(0) instead of a fixed
		// string like the other two builders.
		ParameterSet defSetup=new ParameterSet(1,getApplicationContextName(0));
		ParameterSet defFEAnalysis= new ParameterSet(2,getApplicationContextName(0));
		
		defSetup.addParam(1,"IMPORT_DATA_FILES_FLAG","Import FE Files Flag","boolean","false");
		defSetup.addParam(1,"IMPORT_UDF_FILES_FLAG","Import UDF Files","boolean","false");
		defSetup.addParam(2,"SELECT_IMPORTED_DATA_FLAG","Select Imported Data","boolean","false");
		defSetup.addParam(3,"SELECT_EXPERIMENT_FLAG","Select Experiment","boolean","false");
		defSetup.addParam(24,"FUSE_DESIGN_FLAG","Fuse Design","boolean","false");
		defSetup.addParam(4,"FEATURE_FILTER_FLAG","Feature Filter","boolean","true");
		defSetup.addParam(5,"ARRAY_FILTER_FLAG","Array Filter","boolean","false");
		defSetup.addParam(21, "EXPAND_NON_UNIQUE_PROBE_FLAG", "Expand Non Unique Probes", "boolean","false");
		defSetup.addParam(6,"INTRA_ARRAY_FLAG","Intra-Array Replicates","boolean","true");
		defSetup.addParam(7,"INTER_ARRAY_FLAG","Inter-Array Replicates","boolean","false");
		defSetup.addParam(8,"CENTRALIZATION_FLAG","Centralization","boolean","false");
		defSetup.addParam(21,"DIPLOID_CENTRALIZATION_FLAG","Diploid Centralization","boolean","true");
		defSetup.addParam(9,"FUZZY_ZERO_FLAG","Fuzzy Zero","boolean","false");
		defSetup.addParam(10,"ZSCORE_FLAG","Z Score","boolean","false");
		defSetup.addParam(11,"ADM1_FLAG","ADM-1","boolean","false");
		defSetup.addParam(12,"ADM2_FLAG","ADM-2","boolean","true");
		defSetup.addParam(13,"CBS_FLAG","CBS","boolean","false");
		defSetup.addParam(25,"HMM_FLAG","HMM","boolean","false");
		defSetup.addParam(14,"ABERRATION_FILTER_FLAG","Aberration Filter","boolean","true");
		defSetup.addParam(16,"TEXT_ABERR_SUMM_REPORT_FLAG","Text Aberration Summary Report","boolean","false");
		defSetup.addParam(17,"TEXT_PEN_SUMM_REPORT_FLAG","Text Penetration Summary Report","boolean","false");
		defSetup.addParam(18,"CYTO_REPORT_FLAG_WF","Cyto Report","boolean","false");
		defSetup.addParam(19,"CNVR_REPORT_FLAG","CNVR Report","boolean","false");
		defSetup.addParam(20,"OUTPUT_EXPERIMENT_FLAG","Experiment","boolean","true");
		defSetup.addParam(25,"DESIGN_FILTER_FLAG","Design Filter","boolean","true");
		
		//Output parameter
		defFEAnalysis.addParam(1, "ABERRATION_FLAG", "aberrationFlag", "boolean","true");
		defSetup.addParam(1, "LOH_FILTER_FLAG", "lohFilterFlag", "boolean","false");
		defFEAnalysis.addParam(2,"ABERRATION_THRESHOLD","aberrationThresh","double","6.0");
		defFEAnalysis.addParam(3, "GENOME_BUILD", "genomeBuild", "String", "hg18");

		defFEAnalysis.addParam(99, "NEW_EXPERIMENT_DESC", "NEW_EXPERIMENT_DESC", "String","Auto created Experiment from workflow");
		defFEAnalysis.addParam(501, "REMOVE_SRC_AFTER_FUSE_FRM_EXPT", "REMOVE_SRC_AFTER_FUSE_FRM_EXPT", "boolean","true");
		defFEAnalysis.addParam(888, "ADM1_FUZZY_ZERO_FLAG", "ADM1_FUZZY_ZERO_FLAG", "boolean","false");
		
		defFEAnalysis.addParam(888, "ADM2_FUZZY_ZERO_FLAG", "ADM2_FUZZY_ZERO_FLAG", "boolean","false");
		
		defFEAnalysis.addParam(669999, "FUZZY_ZERO_FLAG", "FUZZY_ZERO_FLAG", "boolean","false");
	
		defFEAnalysis.addParam(2,"ABERRATION_THRESHOLD","ABERRATION_THRESHOLD","double","6.0");
		defFEAnalysis.addParam(661 ,"ADM1_ABERRATION_THRESHOLD","ADM1_ABERRATION_THRESHOLD","double","6.0");
		defFEAnalysis.addParam(661 ,"ADM2_ABERRATION_THRESHOLD","ADM2_ABERRATION_THRESHOLD","double","6.0");
		
		defFEAnalysis.addParam(661 ,"NESTING_CREDIT","NESTING_CREDIT","int","100");
		defFEAnalysis.addParam(661 ,"ADM1_NESTING_CREDIT","ADM1_NESTING_CREDIT","int","100");
		defFEAnalysis.addParam(661 ,"ADM2_NESTING_CREDIT","ADM2_NESTING_CREDIT","int","100");
		defFEAnalysis.addParam(111 ,"ADM2_NESTING_CHECK_FLAG","ADM2_NESTING_CHECK_FLAG","boolean","false");
		defFEAnalysis.addParam(111 ,"ADM1_NESTING_CHECK_FLAG","ADM1_NESTING_CHECK_FLAG","boolean","false");
		
		defSetup.addParam(8,"METRIC_SET_FILTER_FLAG","Apply QC Metrics Evaluation","boolean","false");
		
		defSetup.addParam(1000, "ASCN_FLAG", "ASCN_CGH_CONFIDENCE_THRESHOLD", "boolean","false");
		// The confidence and LOH thresholds are stored as the string form of constants from
		// SNPAnalysisPane, so changing those constants changes these workflow defaults.
		defFEAnalysis.addParam(1001 ,"ASCN_CGH_CONFIDENCE_THRESHOLD","ASCN_CGH_CONFIDENCE_THRESHOLD","double",SNPAnalysisPane.ASCN_DEFAULT_VALUE+"");
		defFEAnalysis.addParam(1002 ,"ASCN_SNP_CONFIDENCE_THRESHOLD","ASCN_SNP_CONFIDENCE_THRESHOLD","double",SNPAnalysisPane.ASCN_DEFAULT_VALUE+"");

		defSetup.addParam(1003, "LOH_FLAG", "LOH_FLAG", "boolean","false");
		defFEAnalysis.addParam(1004 ,"LOH_THRESHOLD","LOH_THRESHOLD","double",SNPAnalysisPane.LOH_DEFAULT_VALUE+"");

		defFEAnalysis.addParam(1007 ,"ASCN_MANUALLY_REASSIGN_PEAKS_FLAG","ASCN_MANUALLY_REASSIGN_PEAKS_FLAG","boolean","false");
		
		defSetup.addParam(1005, "GC_CORRECTION_FLAG", "GC_CORRECTION_FLAG", "boolean","true");
		defFEAnalysis.addParam(1006 ,"GC_CORRECTION_WINDOW_SIZE","GC_CORRECTION_WINDOW_SIZE","String","2Kb");
	
		
		defSetup.addParam(100, "SNP_GENOTYPE_REPORT_FLAG", "SNP_GENOTYPE_REPORT_FLAG", "boolean","false");
		defSetup.addParam(101, "SNP_INTERVAL_REPORT_FLAG", "SNP_INTERVAL_REPORT_FLAG", "boolean","false");
		
		

		defFEAnalysis.addParam(602, "SNP_GENOTYPE_REPORT_OVER_WRITE", "SNP_GENOTYPE_REPORT_OVER_WRITE", "boolean","true");

		defFEAnalysis.addParam(99, "SNP_GENOTYPE_REPORT_FILE_PATH", "SNP_GENOTYPE_REPORT_FILE_PATH", "String","");
		defFEAnalysis.addParam(1111, "SNP_GENOTYPE_REPORT_FORMAT", "SNP_GENOTYPE_REPORT_FORMAT", "String","wholeGenome");
	
		defFEAnalysis.addParam(602, "SNP_INTERVAL_REPORT_OVER_WRITE", "SNP_INTERVAL_REPORT_OVER_WRITE", "boolean","true");

		defFEAnalysis.addParam(99, "SNP_INTERVAL_REPORT_FILE_PATH", "SNP_INTERVAL_REPORT_FILE_PATH", "String","");
		
		defFEAnalysis.addParam(602, "LOH_INTERVAL_REPORT_OVER_WRITE", "LOH_INTERVAL_REPORT_OVER_WRITE", "boolean","true");
		defFEAnalysis.addParam(99, "LOH_INTERVAL_REPORT_FILE_PATH", "LOH_INTERVAL_REPORT_FILE_PATH", "String","");
		
		
		// The applied filter ids are kept as fixed strings, and they must match the ids of the
		// filters the application loads.
		defFEAnalysis.addParam(99, "APPLIED_PROBE_LEVEL_FILTER_ID", "APPLIED_PROBE_LEVEL_FILTER_ID", "String","Filter111391189123726766224");
		defFEAnalysis.addParam(99, "APPLIED_ABERRATION_LEVEL_FILTER_ID", "APPLIED_ABERRATION_LEVEL_FILTER_ID", "String","Filter11860304158653579868");
		defFEAnalysis.addParam(99, "APPLIED_DESIGN_LEVEL_FILTER_ID", "APPLIED_DESIGN_LEVEL_FILTER_ID", "String","Filter12751187397174115980");
		
		defSetup.addParam(102, "WAS_MANUALLY_REASSIGN_NOT_CANCELLED", "WAS_MANUALLY_REASSIGN_NOT_CANCELLED", "boolean","true");
		
		
		// The caller relies on this order: the set with the step flags at index 0 and the analysis
		// set at index 1. The lookup helpers use the same index meaning.
		ParameterSet[] parameterSetArray= new ParameterSet[2];
		parameterSetArray[0] = defSetup ;
		parameterSetArray[1] = defFEAnalysis;
		
		return parameterSetArray;
		
	}
	public static ParameterSet[] getCopyDefaultParameterSetsTEWorkFlow()
	{
		ParameterSet defSetup=new ParameterSet(1,"TargetEnrichment");
		ParameterSet defFEAnalysis= new ParameterSet(2,"TargetEnrichment");
		
		defSetup.addParam(2001, "IMPORT_TRACK_FLAG", "IMPORT_TRACK_FLAG", "boolean","false");
		defSetup.addParam(2002, "SELECT_IMPORTED_TRACK_FLAG", "SELECT_IMPORTED_TRACK_FLAG", "boolean","false");
		defSetup.addParam(2003, "SEQ_IMPORT_FLAG", "SEQ_IMPORT_FLAG", "boolean","false");
		defSetup.addParam(2004, "TE_REPORTS_FLAG", "TE_REPORTS_FLAG", "boolean","false");
		defSetup.addParam(2080, "IMPORT_ELID_FLAG", "IMPORT_ELID_FLAG", "boolean","false");
		defSetup.addParam(2005, "OUTPUT_EXPERIMENT_FLAG", "OUTPUT_EXPERIMENT_FLAG", "boolean","true");
		
		defFEAnalysis.addParam(2050, "FE_ANALYSIS_TYPE_SELECTED", "FE_ANALYSIS_TYPE_SELECTED", "string",
				"TargetEnrichment");
		
		// The colour is stored as the decimal form of the packed ARGB int. For opaque red this is
		// 0xFFFF0000, which is stored as "-65536".
		defFEAnalysis.addParam(2051, "TRACK_COLOR_IN_RGB", "TRACK_COLOR_IN_RGB", "int",Color.red.getRGB()+"");
		defFEAnalysis.addParam(2052, "BUILD_NAME_FOR_IMPORT", "BUILD_NAME_FOR_IMPORT", "string","hg19");
		defFEAnalysis.addParam(2053, "SPECIES_NAME_FOR_IMPORT", "SPECIES_NAME_FOR_IMPORT", "string","H. sapiens");
		
		defFEAnalysis.addParam(2054, "TRACK_NAME", "TRACK_NAME", "string","");
		defFEAnalysis.addParam(2055, "TRACK_FILE", "TRACK_FILE", "string","");
		
		defFEAnalysis.addParam(2056, "SEQ_READ_LENGTH", "SEQ_READ_LENGTH", "int","36");
		defFEAnalysis.addParam(2057, "SEQ_SPECIES", "SEQ_SPECIES", "string","H. sapiens");
		defFEAnalysis.addParam(2058, "SEQ_GENOMEBUILD", "SEQ_GENOMEBUILD", "string","hg18");
		defFEAnalysis.addParam(2059, "ISPairedEnd", "ISPairedEnd", "boolean","false");
		defFEAnalysis.addParam(2060, "IMPORT_READS_FLAG_PRIMARY_SEQ", "IMPORT_READS_FLAG_PRIMARY_SEQ", "boolean","true");
		defFEAnalysis.addParam(2061, "IMPORT_READS_FLAG_SEC_SEQ", "IMPORT_READS_FLAG_SEC_SEQ", "boolean","false");
		
		defFEAnalysis.addParam(2062, "CHR_MAPPING_PRIMARY_SEQ", "CHR_MAPPING_PRIMARY_SEQ", "string","");
		defFEAnalysis.addParam(2063, "CHR_MAPPING_SECONDARY_SEQ", "CHR_MAPPING_SECONDARY_SEQ", "string","");
		defFEAnalysis.addParam(2064, "PRIMARY_SEQ_FILE_PATH", "PRIMARY_SEQ_FILE_PATH", "string","");
		defFEAnalysis.addParam(2065, "SECONDARY_SEQ_FILE_PATH", "SECONDARY_SEQ_FILE_PATH", "string","");
		defFEAnalysis.addParam(2066, "PRIMARY_READ_NAME", "PRIMARY_READ_NAME", "string","");
		defFEAnalysis.addParam(2067, "SECONDARY_READ_NAME", "SECONDARY_READ_NAME", "string","");
		defFEAnalysis.addParam(2068, "SEQ_FILE_TYPE", "SEQ_FILE_TYPE", "string","ELAND_V2");
		
		defFEAnalysis.addParam(2069, "TEXT_SUMMARY_REPORT_FLAG", "TEXT_SUMMARY_REPORT_FLAG", "boolean","true");
		defFEAnalysis.addParam(2070, "SURESELECT_QC_REPORT_FLAG", "SURESELECT_QC_REPORT_FLAG", "boolean","true");
		defFEAnalysis.addParam(2071, "PROCESSED_INTERVAL_REPORT_FLAG", "PROCESSED_INTERVAL_REPORT_FLAG", "boolean","true");
		
		defFEAnalysis.addParam(2072, "WIG_FILE", "WIG_FILE", "boolean","true");
		
		defFEAnalysis.addParam(2073, "OVER_WRITE_TE_REPORTS_FOLDER", "OVER_WRITE_TE_REPORTS_FOLDER", "boolean","true");
		defFEAnalysis.addParam(2074, "TE_REPORTS_FOLDER_PATH", "TE_REPORTS_FOLDER_PATH", "string","");
		
		defFEAnalysis.addParam(2075, "NEW_EXPERIMENT_DESC", "NEW_EXPERIMENT_DESC", "string","Workflow generated experiment");
		defFEAnalysis.addParam(2076, "NEW_EXPERIMENT_TRACK", "NEW_EXPERIMENT_TRACK", "string","");
		
		
		
		ParameterSet[] parameterSetArray= new ParameterSet[2];
		parameterSetArray[0] = defSetup ;
		parameterSetArray[1] = defFEAnalysis;
		
		return parameterSetArray;
		
	}
	
	/**
	 * This method saves parameter in current workflow described by
	 * ws.getSelectedWorkflow() and its parameter sets.
	 * @param id
	 * @param paramKeyString
	 * @param labelString
	 * @param type
	 * @param value
	 */
	public static void saveParameterInCurrentWorkflow(int id,String paramKeyString,String labelString,String type,String value )
	{
		Workflow selectedWorkflow=	ws.getSelectedWorkflow();
		
		// With no workflow selected, the call does nothing and no parameter is stored anywhere.
		if(selectedWorkflow==null)
			return;
		
		// The parameter-set ids come from the workflow, and the set at index 1 is the one that
		// receives the new parameter. getWorkflowParamValueByKeyString searches that same set
		// first, so a value saved here takes precedence over one with the same key in the set at
		// index 0.
		int[] paramSetId=selectedWorkflow.getParamsetId();
		Workflows workflows = ws.getWorkflows();
		ParameterSet selectedParamSet= workflows.getParameterSet(paramSetId[1]);
		selectedParamSet.addParam(id, paramKeyString, labelString, type, value);
		
		
	}
	
	/**
	 * Gets current workflow parameter value with key
	 * @param key
	 * @return
	 */
	public static String getParameterValueofCurrentWorkflow(String key)
	{
		String value=null;
		// Returns null when the workspace or its selected workflow is missing, rather than
		// throwing.
		if(ws==null || ws.getSelectedWorkflow()==null)
			return value;
		
		Workflow currentWf=ws.getSelectedWorkflow();
		
		if(currentWf!=null)
		{
			value=getWorkflowParamValueByKeyString(currentWf,key);
		}
	
		return value;
		
		
	}
	public static String getWorkflowParamValueByKeyString(Workflow wf,String key)
	{
		int[] paramSetIdArray = wf.getParamsetId();
		String value=null;
		Workflows workflows = ws.getWorkflows();
		ParameterSet paramsOne = workflows.getParameterSet(paramSetIdArray[1]);
		ParameterSet paramsZero = workflows.getParameterSet(paramSetIdArray[0]);

		// Lookup order matters: the set at index 1 is searched first, and the set at index 0 only
		// when the first gives null. A key held in both sets therefore returns the index-1 value.
		// A key present with a null value also falls through to the index-0 set.
		value = getParamValueByKeyStringOfParamSet(paramsOne, key);
		// check for parameter in first param set if not found in second set
		if (value == null) {
			value = getParamValueByKeyStringOfParamSet(paramsZero, key);
		}
		return value;
	}
	/**
	 * Returns the parameter value as a String, or null in three cases: the key is absent, the key
	 * maps to null, or the parameter's value is null. Callers cannot tell these cases apart. Each
	 * map entry is cast to ParameterSet.Parameter, so an entry of any other type throws
	 * ClassCastException.
	 */
	public static String getParamValueByKeyStringOfParamSet(ParameterSet paramSet,String key)
	{
		
		if(paramSet.getParameterList().containsKey(key))
		{
			if(paramSet.getParameterList().get(key)!=null)
			{
				if(((ParameterSet.Parameter)paramSet.getParameterList().get(key)).getValue()!=null)
				{
					return ((ParameterSet.Parameter)paramSet.getParameterList().get(key)).getValue().toString();
				}
				else
					return null;
				
			}
				
			else
				return null;
		}
			
		
		//if key is not present return null
		return null;
		
	}
	
	/**
	 * Returns null when no workflow is selected, otherwise whatever getCopy produces for the
	 * selected one.
	 */
	public static Workflow getCopyofSelectedWorkflow()
	{
		Workflow wf=null;
		Workflow currentWf=ws.getSelectedWorkflow();
		if(currentWf!=null)
			wf=currentWf.getCopy();
		return wf;
		
	}
	
	public static ParameterSet[] getcopyofSeletedWFParameterSetArray()
		{
		
		Workflow currentWf=ws.getSelectedWorkflow();
		if(currentWf==null)
		{
			return null;
		}
		
		int [] params = currentWf.getParamsetId();
		
		ParameterSet[] parameterSetArray= new ParameterSet[2];
		// The sets are requested through getCopyofParameterSet rather than getParameterSet, so
		// edits to the returned array go through that copy method instead of the lookup used by
		// the save helper. Index 0 and index 1 keep the same order as the workflow's id array.
		parameterSetArray[0] = ws.getWorkflows().getCopyofParameterSet(params[0]);
		parameterSetArray[1] = ws.getWorkflows().getCopyofParameterSet(params[1]);
		
		
		return parameterSetArray;
		
		}
	
	
	
	/**
	 * This method will convert an ArrayList to a boolean array
	 * @param list
	 * @return The boolean array
	 */
	public static boolean[] arrayListToBooleanArray(ArrayList list)
	{
		// A null or empty list gives an empty array, never null. Each element must be a non-null
		// Boolean, otherwise a ClassCastException or NullPointerException is thrown.
		if (list == null || list.size() == 0) return new boolean[0];
		
		boolean[] booleanArray = new boolean[list.size()];
		for (int i = 0; i < booleanArray.length; i++) {
			booleanArray[i] = ((Boolean)list.get(i)).booleanValue();
		}
		return booleanArray;
	}

	/**
	 * This method will convert an Integer[] to an ArrayList
	 * @param topOfTable the array to convert
	 * @return The ArrayList
	 */
	public static ArrayList intArrayToArrayList(Integer[] topOfTable)
	{
		ArrayList returnArrayList = new ArrayList();
		// A null array throws NullPointerException here, because the for-each loop dereferences
		// it. Null elements are copied into the list as they are.
		for (Integer i : topOfTable) {
			returnArrayList.add(i);
		}
		return returnArrayList;
	}
	/**
	 * This method will convert an ArrayList to a float array
	 * @param list the list to convert to a float array
	 * @return The float array
	 */
	public static float[] arrayListToFloatArray(List list)
	{
		if (list == null || list.size() == 0) return new float[0];
		
		float[] floatArray = new float[list.size()];
		for (int i = 0; i < floatArray.length; i++) {
			// Any Number is accepted. Doubles and longs may lose precision when narrowed to float,
			// and a null element throws NullPointerException.
			floatArray[i] = ((Number)list.get(i)).floatValue();
		}
		return floatArray;
	}
	
	/**
	 * This method will convert a collection of Strings to an int array
	 * @param list the list to convert to a int array
	 * @return The int array
	 */
	public static int[] stringArrayListToIntArray(Collection <? extends String> list)
	{
		if (list == null || list.size() == 0) return new int[0];
		
		int count=0;
		
		int[] intArray = new int[list.size()];
		// Values fill the array in the collection's iteration order, so an unordered collection
		// gives an unordered array. Any element that is not a decimal int throws
		// NumberFormatException, and nothing is returned in that case.
		for(String feature : list)
		{
			intArray[count++] = Integer.parseInt(feature);
		}
		return intArray;
	}
	
	/**
	 * This method will convert a collection of Strings to a List of Integer
	 * @param list the list to convert to an Integer list
	 * @return The Integer list
	 */
	public static List<Integer> stringArrayListToIntArrayList(Collection <? extends String> list)
	{
		if (list == null || list.size() == 0) return new ArrayList<Integer>();
		
		List<Integer> intArrayList = new ArrayList<Integer>();
		for(String feature : list)
		{
			// A string that does not parse as an int throws NumberFormatException, and the partly
			// built list is discarded.
			intArrayList.add(Integer.parseInt(feature));
		}
		return intArrayList;
	}

	/**
	 * This method will convert an ArrayList of Strings to an array of Strings
	 * @param list
	 * @return The String array
	 */
	public static String[] arrayListToStringArray(ArrayList list)
	{
		if (list == null || list.size() == 0) return new String[0];
		
		// Every element must be a String, otherwise toArray throws ArrayStoreException.
		String[] stringArray = (String[])list.toArray(new String[list.size()]); 
		return stringArray;
	}
	
	/**
	 * This method will convert a collection of Numbers to a double array
	 * @param list the list to convert to a double array
	 * @return The double array
	 */
	public static double[] arrayListToDoubleArray(Collection <? extends Number> list)
	{
		if (list == null || list.size() == 0) return new double[0];
		
		int count=0;
		
		double[] doubleArray = new double[list.size()];
		// The collection's iteration order decides the array order. A null element throws
		// NullPointerException.
		for(Number number : list)
		{
			doubleArray[count++] = number.doubleValue();
		}
		
		
		return doubleArray;
	}

}
