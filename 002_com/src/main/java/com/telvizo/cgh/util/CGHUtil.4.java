package com.telvizo.cgh.util;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.ParameterSet;
import com.telvizo.cgh.dal.entity.Workflow;
import com.telvizo.cgh.dal.entity.Workflows;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.snp.misc.SNPUtil;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CGHUtil {

	public static WorkSpace ws = WorkSpace.getInstance();	

	/**
     * To get the default parameter set
     * 
     */
    public static ParameterSet[] getCopyDefaultParameterSetsCGH() {
    	// Index 0 holds the step flags, index 1 the step values. Several sequence numbers repeat
    	// across keys, so parameters are identified by key, not by number.
    	ParameterSet[] psArray =new ParameterSet[2];
    	ParameterSet psFlag = new ParameterSet();
    	ParameterSet psValue = new ParameterSet();    	
    	//Pipeline start frame
    	psFlag.addParam(1, "IMPORT_DATA_FILES_FLAG", "Import FE Files Flag", "boolean","false");
    	psFlag.addParam(1, "IMPORT_UDF_FILES_FLAG", "Import UDF Files", "boolean","false");
    	psFlag.addParam(2, "SELECT_IMPORTED_DATA_FLAG", "Select Imported Data", "boolean","false");
    	psFlag.addParam(3, "SELECT_EXPERIMENT_FLAG", "Select Experiment", "boolean","false");
        psFlag.addParam(24, "FUSE_DESIGN_FLAG", "Fuse Design", "boolean","false");
    	psFlag.addParam(4, "FEATURE_FILTER_FLAG", "Feature Filter", "boolean","false");
    	psFlag.addParam(5, "ARRAY_FILTER_FLAG", "Array Filter", "boolean","false");
        // Flag to expand non unique probes
    	psFlag.addParam(21, "EXPAND_NON_UNIQUE_PROBE_FLAG", "Expand Non Unique Probes", "boolean","false");   
    	psFlag.addParam(6, "INTRA_ARRAY_FLAG", "Intra-Array Replicates", "boolean","false");
    	psFlag.addParam(7, "INTER_ARRAY_FLAG", "Inter-Array Replicates", "boolean","false");
    	psFlag.addParam(8, "CENTRALIZATION_FLAG", "Centralization", "boolean","false");
    	// Flag for diploid centralization
    	psFlag.addParam(21, "DIPLOID_CENTRALIZATION_FLAG", "Diploid Centralization", "boolean","false");
    	psFlag.addParam(9, "FUZZY_ZERO_FLAG", "Fuzzy Zero", "boolean","false");
    	psFlag.addParam(10, "ZSCORE_FLAG", "Z Score", "boolean","false");
    	psFlag.addParam(11, "ADM1_FLAG", "ADM-1", "boolean","true");
    	psFlag.addParam(12, "ADM2_FLAG", "ADM-2", "boolean","false");
    	psFlag.addParam(13, "CBS_FLAG", "CBS", "boolean","false");
    	psFlag.addParam(25, "HMM_FLAG", "HMM", "boolean","false");  	
    	psFlag.addParam(14, "ABERRATION_FILTER_FLAG", "Aberration Filter", "boolean","false");
    	// LOH Filtering
    	psFlag.addParam(1, "LOH_FILTER_FLAG", "lohFilterFlag", "boolean","false");
    	psFlag.addParam(16, "TEXT_ABERR_SUMM_REPORT_FLAG", "Text Aberration Summary Report", "boolean","false");
    	psFlag.addParam(17, "TEXT_PEN_SUMM_REPORT_FLAG", "Text Penetration Summary Report", "boolean","false");
    	psFlag.addParam(18, "CYTO_REPORT_FLAG_WF", "Cyto Report", "boolean","false");
    	psFlag.addParam(20, "OUTPUT_EXPERIMENT_FLAG", "Experiment", "boolean","true");
    	//Apply Design Filter
    	psFlag.addParam(25, "DESIGN_FILTER_FLAG", "Design Filter", "boolean","false");
    	
    	
    	//Applied Ids for workflow
    	psValue.addParam(1234, "APPLIED_DESIGN_LEVEL_FILTER_ID", "APPLIED_DESIGN_LEVEL_FILTER_ID", "String",ws.getFilters().getFilterByName("Default Design Filter").getId());
    	psValue.addParam(1235, "APPLIED_PROBE_LEVEL_FILTER_ID", "APPLIED_PROBE_LEVEL_FILTER_ID", "String", ws.getFilters().getFilterByName("Default Feature Filter v2").getId());
    	psValue.addParam(1236, "APPLIED_ARRAY_LEVEL_FILTER_ID", "APPLIED_ARRAY_LEVEL_FILTER_ID", "String","");
    	psValue.addParam(1237, "APPLIED_METRIC_SET_FILTER_ID", "APPLIED_METRIC_SET_FILTER_ID", "String","");
    	
    	psValue.addParam(CytoWorkspaceKeys.CYTO_REPORT_TEMPLATE_ID, "CYTO_REPORT_TEMPLATE_ID", "CYTO_REPORT_TEMPLATE_ID", "String","");
    	    	
    	psValue.addParam(1, "ABERRATION_FLAG", "aberrationFlag", "boolean","true");
    	psValue.addParam(2, "ABERRATION_THRESHOLD", "aberrationThresh", "double","6.0");
    	psValue.addParam(3, "GENOME_BUILD", "genomeBuild", "String","hg19");
    	
    	psValue.addParam(99, "NEW_EXPERIMENT_DESC", "NEW_EXPERIMENT_DESC", "String", "Auto created Experiment from workflow");
    	
    	psValue.addParam(501, "REMOVE_SRC_AFTER_FUSE_FRM_EXPT", "REMOVE_SRC_AFTER_FUSE_FRM_EXPT", "boolean","true");
    	
        psValue.addParam(888, "ADM1_FUZZY_ZERO_FLAG", "ADM1_FUZZY_ZERO_FLAG", "boolean","false");
        psValue.addParam(669999, "FUZZY_ZERO_FLAG", "FUZZY_ZERO_FLAG", "boolean","false");
        // Same key as ABERRATION_THRESHOLD above, added again to the value set with the same
        // default.
        psValue.addParam(2, "ABERRATION_THRESHOLD", "ABERRATION_THRESHOLD", "double","6.0");
        psValue.addParam(661, "ADM1_ABERRATION_THRESHOLD", "ADM1_ABERRATION_THRESHOLD", "double","6.0");
        psValue.addParam(661, "NESTING_CREDIT", "NESTING_CREDIT", "int","100");
        psValue.addParam(661, "ADM1_NESTING_CREDIT", "ADM1_NESTING_CREDIT", "int","100");
        psValue.addParam(111, "ADM1_NESTING_CHECK_FLAG", "ADM1_NESTING_CHECK_FLAG", "boolean","false");
       //Metric set check functionality
        psFlag.addParam(8, "METRIC_SET_FILTER_FLAG", "Apply QC Metrics Evaluation", "boolean","false");
        
        psFlag.addParam(1000, "ASCN_FLAG", "ASCN_CGH_CONFIDENCE_THRESHOLD", "boolean", "false");
        psValue.addParam(1001, "ASCN_CGH_CONFIDENCE_THRESHOLD", "ASCN_CGH_CONFIDENCE_THRESHOLD", "double", SNPUtil.ASCN_DEFAULT_VALUE + "");
        psValue.addParam(1002, "ASCN_SNP_CONFIDENCE_THRESHOLD", "ASCN_SNP_CONFIDENCE_THRESHOLD", "double", SNPUtil.ASCN_DEFAULT_VALUE + "");

        // LOH
        psFlag.addParam(1003, "LOH_FLAG", "LOH_FLAG", "boolean", "false");
        psValue.addParam(1004, "LOH_THRESHOLD", "LOH_THRESHOLD", "double", SNPUtil.LOH_DEFAULT_VALUE + "");
        psValue.addParam(1115, "APPLIED_LOH_FILTER_ID", "APPLIED_LOH_FILTER_ID", "String", "");
        psValue.addParam(1007, "ASCN_MANUALLY_REASSIGN_PEAKS_FLAG", "ASCN_MANUALLY_REASSIGN_PEAKS_FLAG", "boolean", "false");

        // GC bias
        psFlag.addParam(1005, "GC_CORRECTION_FLAG", "GC_CORRECTION_FLAG", "boolean", "false");
        psValue.addParam(1006, "GC_CORRECTION_WINDOW_SIZE", "GC_CORRECTION_WINDOW_SIZE", "String", "");

        // SNP Genotype/Interval Report
        psFlag.addParam(100, "SNP_GENOTYPE_REPORT_FLAG", "SNP_GENOTYPE_REPORT_FLAG", "boolean","false");
        psFlag.addParam(101, "SNP_INTERVAL_REPORT_FLAG", "SNP_INTERVAL_REPORT_FLAG", "boolean","false");
        psValue.addParam(602, "SNP_GENOTYPE_REPORT_OVER_WRITE", "SNP_GENOTYPE_REPORT_OVER_WRITE", "boolean","true");
        psValue.addParam(99, "SNP_GENOTYPE_REPORT_FILE_PATH", "SNP_GENOTYPE_REPORT_FILE_PATH", "String","");
        //new format param = whole genome or per chromosome
        psValue.addParam(1111, "SNP_GENOTYPE_REPORT_FORMAT", "SNP_GENOTYPE_REPORT_FORMAT", "String","wholeGenome");

        psValue.addParam(602, "SNP_INTERVAL_REPORT_OVER_WRITE", "SNP_INTERVAL_REPORT_OVER_WRITE", "boolean","true");
        psValue.addParam(99, "SNP_INTERVAL_REPORT_FILE_PATH", "SNP_INTERVAL_REPORT_FILE_PATH", "String","");
        psValue.addParam(902, "TEXT_REPORT_FILE_PATH", "TEXT_REPORT_FILE_PATH", "String","");

    	psFlag.addParam(102, "WAS_MANUALLY_REASSIGN_NOT_CANCELLED", "WAS_MANUALLY_REASSIGN_NOT_CANCELLED", "boolean","true");
    	
    	psFlag.addParam(103, "GENOMIC_BOUNDARY_FLAG", "GENOMIC_BOUNDARY_FLAG", "boolean","false");
        psValue.addParam(CytoWorkspaceKeys.GENOMIC_BOUNDARY_TRACK_ID, "GENOMIC_BOUNDARY_TRACK_ID", "GENOMIC_BOUNDARY_TRACK_ID", "String","");
        psValue.addParam(CytoWorkspaceKeys.GENOMIC_BOUNDARY_INCLUDE, "GENOMIC_BOUNDARY_INCLUDE", "GENOMIC_BOUNDARY_INCLUDE", "boolean","true");
        
    	psArray[0] = psFlag;
    	psArray[1] = psValue;
        return psArray;
    }
    
    
    /**
     * To get the currently selected workflow
     * set the addnl parameters to VO object
     */
	
    public static void saveParameterInCurrentWorkflow(int seq, String key, String name, String paramType, String value) {

		Workflow wf = ws.getSelectedWorkflow();
		if(wf!=null)
		{
			//Set the parameter set
			ws.getWorkflows().getParameterSet(wf.getId(), 1).addParam(seq, key, name,paramType,value);
		}

	}
    public static void saveParameterInWorkflow(Workflow wf,int seq, String key, String name, String paramType, String value) {

    	if(wf!=null)
    	{
    		//Set the parameter set
    		ws.getWorkflows().getParameterSet(wf.getId(), 1).addParam(seq, key, name,paramType,value);    		
    	}
    }
    
    
	/**
     * To get the currently selected workflow
     * get ParameterValue By key
     * 
     */
	
    public static String getParameterValueofCurrentWorkflow(String paramKey) {

    	String value=null;
    	
    	if(ws!=null && ws.getSelectedWorkflow()!=null){
    		
            Workflow wf = ws.getSelectedWorkflow();
            if(wf!=null){
            	 value = getWorkflowParamValueByKeyString(wf, paramKey);
            	
            }
            
    	}
    	 
    	return value;
    }
	
    public static String getWorkflowParamValueByKeyString(Workflow wf, String keyString) {
        String workflowId = wf.getId();   
        Workflows wfs = ws.getWorkflows();
        // Set 1 is searched first and set 0 only when set 1 holds no value for the key, so a value
        // saved in set 1 overrides the default.
        ParameterSet cgh_ps = wfs.getParameterSet(workflowId, 1);
        ParameterSet default_ps = wfs.getParameterSet(workflowId, 0);
        String ret_val =getParamValueByKeyStringOfParamSet(cgh_ps, keyString);
        if(ret_val==null)
        	ret_val =getParamValueByKeyStringOfParamSet(default_ps, keyString);
        return ret_val;
    }
    
    public static String getParamValueByKeyStringOfParamSet(ParameterSet ps, String keyString){
    	
        // Returns null both for an absent key and for a key whose value is null, so callers cannot
        // tell the two apart.
        if (ps.getParameterList().containsKey(keyString)) {
        	if (ps.getParameterList().get(keyString) != null &&
        			((ParameterSet.Parameter) (ps.getParameterList().get(keyString))).getValue()!=null) {
                String value =((ParameterSet.Parameter) (ps.getParameterList().get(keyString)))
                        .getValue().toString();                
                return value;
            }
        	else
        		return null;
        }
        else
        	return null;
    	
    }
    
    
    /**
     * To get the currently selected workflow
     * 
     */
    public static Workflow getCopyofSelectedWorkflow() {

    	Workflow workflow = null;
		Workflow wf = ws.getSelectedWorkflow();
		if(wf!=null){
			workflow = wf.getCopy();
		}
		return workflow;
	}
    
	public static  ParameterSet[] getcopyofSeletedWFParameterSetArray(){
		ParameterSet[] psArrayTemp = null;
		Workflow wf = ws.getSelectedWorkflow();
		if(wf!=null)
		{
			// The false argument is passed as is; returns null when no workflow is selected.
			psArrayTemp = ws.getWorkflows().getAllParameters(wf.getId(), false);
		}
		return psArrayTemp;
	}
	
    
    /**
     * Every element must be a Boolean, or the cast throws. Null or empty input gives an empty
     * array, never null.
     */
    public static boolean[] arrayListToBooleanArray(ArrayList list) {
    	if(list == null || list.isEmpty()) {
    		return new boolean[0];
    	}
    	boolean[] arr = new boolean[list.size()];
    	for(int i = 0; i < arr.length; i++) {
    		arr[i] = ((Boolean)list.get(i)).booleanValue();
    	}
    	
    	return arr;
    }
    
    public static ArrayList intArrayToArrayList(Integer[] array){
    	ArrayList tempList = new ArrayList();
    	// Unlike the other converters, a null array throws here.
    	for (Integer anArray : array) {
    		tempList.add(anArray);
    	}

    	return tempList;
    }
    
    public static ArrayList intArrayToArrayList( int[] array){
    	ArrayList tempList = new ArrayList();
    	// Unlike the other converters, a null array throws here.
    	for (int anArray : array) {
    		tempList.add(anArray);
    	}

    	return tempList;
    }
    
    public static float[] arrayListToFloatArray(List list) {
    	if(list == null || list.size() == 0) {
    		return new float[0];
    	}
    	float[] arr = new float[list.size()];

    	for(int i = 0; i < arr.length; i++) {    		
    		// Any Number is accepted; a double is narrowed to float and may lose precision.
    		arr[i] = ((Number)list.get(i)).floatValue();
    	}
    	
    	return arr;
    	
    }
    
    public static int[] stringArrayListToIntArray(Collection<? extends String> list){
    	if(list == null || list.isEmpty())
    		return new int[0];
    	int[] arr = new int[list.size()];
        int i = 0;
        for (String stringValue : list) {
        	// Any non-numeric string throws NumberFormatException, and no partial array is
        	// returned.
        	arr[i++] = Integer.parseInt(stringValue);
        }

    	return arr;
    }

    public static List<Integer> stringArrayListToIntArrayList(Collection<? extends String> list){
        if(list == null || list.size() == 0)
            return new ArrayList<Integer>();
        List<Integer> arr = new ArrayList<Integer>();

        for (String stringValue : list) {
        	arr.add(Integer.parseInt(stringValue));
        }

        return arr;
    }

    public static String[] arrayListToStringArray(ArrayList list) {
    	if(list == null || list.size() == 0) {
    		return new String[0];
    	}
        // Every element must be a String, or toArray throws ArrayStoreException.
        return (String[]) list.toArray(new String[list.size()]);
    }
    
    public static double[] arrayListToDoubleArray(Collection<? extends Number> list) {
    	if(list == null || list.size() == 0){
    		return new double[0];
    	}
    	double[] arr = new double[list.size()];
        int i = 0;
        for (Number anArr : list) {
        	arr[i++] = anArr.doubleValue();
        }

    	return arr;
    }
    
    public static int[] arrayListToIntArray(Collection<? extends Number> list) {
    	if(list == null || list.size() == 0){
    		return new int[0];
    	}
    	int[] arr = new int[list.size()];
        int i = 0;
        for (Number anArr : list) {
        	// Fractions are truncated toward zero.
        	arr[i++] = anArr.intValue();
        }

    	return arr;
    }
    
    public static byte[] arrayListToByteArray(Collection<? extends Number> list) {
    	
    	if(list == null || list.size() == 0)
    		return new byte[0];
    	
    	byte[] arr = new byte[list.size()];
        int i = 0;
        for (Number anArr : list) {
        	// Keeps only the low 8 bits, e.g. 300 becomes 44.
        	arr[i++] = anArr.byteValue();
        }
    	return arr;
    }
    
    // Splits the array into rows starting at the given break indices; the last index is clamped to the array length.
    public static float[][] split1DTo2D(float[] array, int[] breakIndices) {
    	
    	// Only the last break index is clamped; earlier ones are used as given and must be
    	// ascending and no larger than it, or a row size goes negative. The clamp writes back into
    	// the caller's breakIndices array. An empty breakIndices throws here.
    	if(breakIndices[breakIndices.length-1] > array.length){
    		breakIndices[breakIndices.length-1] = array.length;
    	}

    	// One row per break index. Row i spans [breakIndices[i], breakIndices[i+1]) and the last
    	// row runs from the last index to the end, e.g. array length 10 with {0,4,7} gives rows of
    	// 4, 3 and 3. Values before breakIndices[0] go into no row.
    	float[][] ret = new float[breakIndices.length][];
	    	for(int i = 0; i < ret.length-1; i++) {
	    		ret[i] = new float[breakIndices[i+1] - breakIndices[i]];
	    		for(int j = 0; j < ret[i].length; j++) {
	    			ret[i][j] = array[breakIndices[i] + j];
	    		}
	    	}
       	// If the last index was clamped to array.length, the last row is empty rather than
       	// missing, so the result always has breakIndices.length rows.
       	ret[ret.length-1] = new float[array.length - breakIndices[breakIndices.length-1]];
    	for(int i = 0; i < ret[ret.length-1].length; i++) {
			ret[ret.length-1][i] = array[breakIndices[breakIndices.length-1] + i];
		}
    	
    	return ret;
    }
    
    public static double[][] split1DTo2D(double[] array, int[] breakIndices) {
    	
    	// Same rules as the float version: only the last index is clamped, in the caller's array,
    	// and rows are [breakIndices[i], breakIndices[i+1]).
    	if(breakIndices[breakIndices.length-1] > array.length){
    		breakIndices[breakIndices.length-1] = array.length;
    	}
    	double[][] ret = new double[breakIndices.length][];
	    	for(int i = 0; i < ret.length-1; i++) {
	    		ret[i] = new double[breakIndices[i+1] - breakIndices[i]];
	    		for(int j = 0; j < ret[i].length; j++) {
	    			ret[i][j] = array[breakIndices[i] + j];
	    		}
	    	}
       	ret[ret.length-1] = new double[array.length - breakIndices[breakIndices.length-1]];
    	for(int i = 0; i < ret[ret.length-1].length; i++) {
			ret[ret.length-1][i] = array[breakIndices[breakIndices.length-1] + i];
		}
    	
    	return ret;
    }
    
    public static int[][] split1DTo2D(int[] array, int[] breakIndices) {
    	
    	// Same rules as the float version: only the last index is clamped, in the caller's array,
    	// and rows are [breakIndices[i], breakIndices[i+1]).
    	if(breakIndices[breakIndices.length-1] > array.length){
    		breakIndices[breakIndices.length-1] = array.length;
    	}
    	
    	int[][] ret = new int[breakIndices.length][];
	    	for(int i = 0; i < ret.length-1; i++) {
	    		ret[i] = new int[breakIndices[i+1] - breakIndices[i]];
	    		for(int j = 0; j < ret[i].length; j++) {
	    			ret[i][j] = array[breakIndices[i] + j];
	    		}
	    	}
       	ret[ret.length-1] = new int[array.length - breakIndices[breakIndices.length-1]];
    	for(int i = 0; i < ret[ret.length-1].length; i++) {
			ret[ret.length-1][i] = array[breakIndices[breakIndices.length-1] + i];
		}
    	
    	return ret;
    }
    
    public static boolean[][] split1DTo2D(boolean[] array, int[] breakIndices) {

    	// Same rules as the float version: only the last index is clamped, in the caller's array,
    	// and rows are [breakIndices[i], breakIndices[i+1]).
    	if(breakIndices[breakIndices.length-1] > array.length){
    		breakIndices[breakIndices.length-1] = array.length;
    	}
    	
    	boolean[][] ret = new boolean[breakIndices.length][];
	    	for(int i = 0; i < ret.length-1; i++) {
	    		ret[i] = new boolean[breakIndices[i+1] - breakIndices[i]];
	    		for(int j = 0; j < ret[i].length; j++) {
	    			ret[i][j] = array[breakIndices[i] + j];
	    		}
	    	}
    	ret[ret.length-1] = new boolean[array.length - breakIndices[breakIndices.length-1]];
    	for(int i = 0; i < ret[ret.length-1].length; i++) {
    		ret[ret.length-1][i] = array[breakIndices[breakIndices.length-1] + i];
		}
    	
    	return ret;
    }

    public static String getApplicationContextNameForCommand(final int contextID) {
    	// The context id is ignored; every id gives the same message.
    	return  CGHMessages.getMessage(30171);
	}
    
	// Returns the application context name; the same name is used for every context id.
	public static String getApplicationContextName(int contextId) {
		return  CGHMessages.getMessage(30171);
	}
	
	//support for plugin ID and name to be change inside property file 
	public static String getApplicationContextDisplayName(int currentcontext){
		String currentcontextname=null;
		// CONTEXTS is a comma list indexed by context number, e.g. "a,b" gives "b" for 1.
		// Out-of-range numbers give null.
		String[] contexts = CGHUtil.getProperty("CONTEXTS", "cyto").split(",");
		if (contexts.length > currentcontext && currentcontext >= 0){
			currentcontextname = contexts[currentcontext];
			return currentcontextname;
			
		} else{
			return null;
		}
	}
	
	public static int getApplicationContextNumber(String contextName) {
		// Every name maps to context 0.
		return 0;
	}
	
	public static String getCurrentApplicationContextName() {
		// Throws if workspace key 21185 is unset or not an Integer.
		return CGHUtil.getApplicationContextName(((Integer)ws.get(21185)).intValue());
	}

	/**
	 * Subtract the passed delta or average value from all the data points in the array
	 * and return the result. Note that we modify the original array.
	 * NOTE: this should really move to Viewer Math class, or appropriate Math class
	 * @param data array of values to operate on
	 * @param delta delta value or average amount to subtract
	 * @return the modified original array, now containing the results
	 */
	public static float[] subtract(float[] data, float delta) {
		// A zero delta leaves the array unchanged. Otherwise the caller's array is changed in
		// place and the same reference is returned.
		if (delta == 0.0F) {
			return data;
		}
		for (int i = 0; i < data.length; i++) {
			data[i] -= delta;
		}
		return data;
	}

	/**
	 * Subtract the passed delta or average value from all the data points in the array
	 * and return the result. Note that we modify the original array.
	 * NOTE: this should really move to Viewer Math class, or appropriate Math class
	 * @param data array of values to operate on
	 * @param delta delta value or average amount to subtract
	 * @return the modified original array, now containing the results
	 */
	public static double[] subtract(double[] data, float delta) {
		// The delta is a float even for double data, so it carries float precision.
		if (delta == 0.0F) {
			return data;
		}
		for (int i = 0; i < data.length; i++) {
			data[i] -= delta;
		}
		return data;
	}

	//Method which validates the path
	public static Object[] validatePath(String path, boolean canOverWrite) {
		// Slot 0 holds Boolean.TRUE or FALSE for whether the path can be written; slot 1 holds the
		// message to show, or null when valid.
		Object[] returnObj = new Object[2];		
		returnObj[0] = null;
		returnObj[1] = null;		
		// A null path throws here; only the empty string is reported as a message.
		if(path.length()==0) {
			returnObj[1] = (CGHMessages.getMessage(5173));
			returnObj[0] = Boolean.FALSE;
			return returnObj;
		} 
		File file = new File(path);

		//check if the file path has got any special characters in the file name.
		String file_name = file.getName();
		// The extension is stripped before the special character check, so the dot before it is
		// never reported.
		if(file.getName().lastIndexOf(".")!=-1)
		{
			file_name = file_name.substring(0, file_name.lastIndexOf("."));
		}

		boolean special_char_found = checkSpecialCharsInName(file_name);
		if(special_char_found) {
			returnObj[1] = (CGHMessages.getMessage(31125));
			returnObj[0] = Boolean.FALSE;
			return returnObj;
		}

		if(file.exists() && !file.isDirectory()) {
			FileLock fl = null;			
			FileOutputStream fos = null;
			try {
				// Opened in append mode so that probing an existing file for a lock never
				// truncates it.
				fos = new FileOutputStream(file,true);

				// tryLock returns null instead of blocking when another program holds the lock, so
				// the check never waits.
				fl = fos.getChannel().tryLock();
				if (fl == null) {				
					//if fl is null the file is locked elsewhere and cannot be written.
					returnObj[1] = (CGHMessages.getMessage(30178));			
					returnObj[0] = Boolean.FALSE;
					fos.close();
					return returnObj;
				}
				// The lock is only a probe; it is released and the stream closed before returning,
				// so the file is free for the actual write.
				fl.release();
				fos.close();
			} catch (SecurityException se) {				
				returnObj[1] = (CGHMessages.getMessage(30178));			
				returnObj[0] = Boolean.FALSE;
				return returnObj;
			} catch (IOException ioe) {
				returnObj[1] = (CGHMessages.getMessage(30178));
				returnObj[0] = Boolean.FALSE;			
				return returnObj;
			} 
			//if it reaches here that means the file is not locked.
			if(!canOverWrite) {
				returnObj[1] = (CGHMessages.getMessage(30214));
				returnObj[0] = Boolean.FALSE;
				return returnObj;
			}

			//since the file selected exists and is to be overwritten no errors
			returnObj[1] = (null);
			returnObj[0] = Boolean.TRUE;
			return returnObj;
		} else {
			String fileName = null;			
			String dirName = null;
			//Check for Invalid File Path.
			if(path.lastIndexOf(System.getProperty("file.separator"))!=-1){				
				fileName = path.substring(path.lastIndexOf(System.getProperty("file.separator"))+1,path.length());
				// Exactly four characters are dropped, which matches ".xls" and ".pdf"; the result
				// is only tested for emptiness, so a name like ".pdf" counts as blank.
				if(fileName.endsWith("xls")||fileName.endsWith("XLS")||fileName.endsWith("pdf")){
					fileName = fileName.substring(0, fileName.length()-4);
				}
			}

			// A path with no separator leaves fileName null and skips this check.
			if(fileName!=null && fileName.length()<=0){
				returnObj[1] = "Invalid file Path. File name should not Blank.";
				returnObj[0] = Boolean.FALSE;
				return returnObj; 
			}
			//if this path does not corresponds to an existing File, then check if the path is valid.
			String absFileName = file.getAbsolutePath();
			// The absolute path is used so that a bare file name is checked against the working
			// directory.
			if(absFileName.lastIndexOf(System.getProperty("file.separator"))!=-1){				
				dirName = absFileName.substring(0,absFileName.lastIndexOf(System.getProperty("file.separator")));
			}

			if(dirName!=null){
				File dirFile = new File(dirName);
				// Only the parent directory is checked; it is not created here.
				if(!dirFile.exists() && !dirFile.isDirectory()){
					returnObj[1] = "Invalid file Path.";
					returnObj[0] = Boolean.FALSE;
					return returnObj;
				}
			}

			//the file does not exist and the path is valid
			returnObj[0] = Boolean.TRUE;
			returnObj[1] = null;
			return returnObj;
		}
	}

}
