package com.telvizo.cgh.util;
import com.telvizo.cgh.application.framework.Command;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.ParameterSet;
import com.telvizo.cgh.dal.entity.Workflow;
import com.telvizo.cgh.exception.CommandConfigurationException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.chip.ui.components.dialogs.NormBlankSubtractionParameterDialog;
import com.telvizo.chip.ui.components.dialogs.NormInterArrayMedianNormalization;
import com.telvizo.chip.ui.components.dialogs.NormIntraArrayDyeBiasMedianParamDialog;
import com.telvizo.chip.ui.components.dialogs.NormIntraArrayLowessIntensityDependentNormalization;
import com.telvizo.chip.ui.components.dialogs.NormVarianceStabilization;
import com.telvizo.chip.ui.components.dialogs.WhiteheadErrorModelParameterDialog;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import javax.swing.filechooser.FileSystemView;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.xpath.XPath;

public class CGHUtil {
	
	private static Logger objLogger = Logger.getLogger(CGHUtil.class.getName());
	
	
	public static WorkSpace ws = WorkSpace.getInstance();
	
    
	/**
	 * Returns null when no paramset has this id, after printing to standard output. Callers of
	 * getParameterSet must check for that, since it dereferences the element at once.
	 */
	private static Element getParamSetElement(int id) throws JDOMException, IOException
	{
		 Document root = null;
		 root = getDocument("dataconfig.xml");
		 XPath xPath = XPath.newInstance("//paramset[@id=\"" + id+ "\"]");
		Element e = (Element)xPath.selectSingleNode(root);
    	if (e == null)
    	{
    		System.out.println("NUll");
    	}
    	 return e;
    		
	}
	
	/**
	 * Builds a ParameterSet from a paramset element and its param children, in document order. The
	 * id attributes must be integer text, or parseInt throws NumberFormatException, and a missing
	 * attribute also throws.
	 */
	public static ParameterSet getParameterSet(Element rs)
	{
		 ParameterSet paramSet = null;
		 paramSet = new ParameterSet();
		 paramSet.setId(Integer.parseInt(rs.getAttributeValue("id")));
		 paramSet.setType(rs.getAttributeValue("type"));
		 List<Element> paramList = rs.getChildren("param");
		 for (Element param : paramList)
		 {
			 ParameterSet.Parameter parameter = new ParameterSet.Parameter();
			 parameter.setId(Integer.parseInt(param.getAttributeValue("id")));
			 parameter.setKey(param.getAttributeValue("key"));
			 parameter.setName(param.getAttributeValue("name"));
			 parameter.setType(param.getAttributeValue("type"));

			 String value = param.getAttributeValue("value");
			 // A missing value attribute leaves the parameter value null, whatever its declared
			 // type.
			 parameter.value = getObject(parameter.type, value);
			 paramSet.addParameter(parameter);
		 }
		 return paramSet;
	}
	
	/**
	 * Converts the text to the boxed type named by the type string, ignoring case. Null text gives
	 * null. A type other than int, boolean, float, double or String also gives null. Malformed
	 * numbers throw NumberFormatException, but Boolean.valueOf never throws and yields false for
	 * anything other than "true".
	 */
	public static Object getObject(String type, String value){
		Object object = null;
		if(value == null){
			return null;
		}else if(type.equalsIgnoreCase("int")){
			 object = Integer.valueOf(value);
		}else if(type.equalsIgnoreCase("boolean")){
			object = Boolean.valueOf(value);
		}else if(type.equalsIgnoreCase("float")){
			object = Float.valueOf(value);
		}else if(type.equalsIgnoreCase("double")){
			object = Double.valueOf(value);
		}else if(type.equalsIgnoreCase("String")){
			object = value;
		}
		return object;
	}
	
	
    /**
     * If no Command element matches the name, the Command is built from a null element.
     */
    public static Command getCommand(String commandName) throws CommandConfigurationException, JDOMException, IOException
    {
    	Command command = null;
       Element e = getCommandElement(commandName);
	     command = new Command(e);
	     return command;
    }
    
    private static Element getCommandElement(String commandName) throws JDOMException, IOException
	{
    	 Document root = null;
        root = getDocument("commands.xml");
  	  // The name is pasted into the XPath expression as is, so a name that contains a double quote
  	  // yields an invalid or different query.
  	  XPath xPath = XPath.newInstance("//Command[Name=\"" + commandName+ "\"]");
  	 Element e = (Element)xPath.selectSingleNode(root);
    	
    	return e;
    		
	}
   
    public static String getAberrationName(String rngColumn)
    {
     // The return value of this lookup is discarded; the name actually comes from message 5006
     // below.
     CGHMessages.getMessage(6233);
	 int referenceColumnNumber = 0;
	if ( rngColumn != null)
	{
	 	try
	 	{
	 		// For example, with message 5006 set to "A,B,C", a column value of "2" selects "C".
	 		referenceColumnNumber = Integer.parseInt(rngColumn);
	 	}
	 	catch(NumberFormatException ne)
	 	{
	 		objLogger.fatal(ne);
	 	}
	 	}
	 	ArrayList<String> tokenList = new ArrayList<String>();
	 	String headerList = CGHMessages.getMessage(5006);
	 if (headerList != null && !headerList.equals(""))
	 {
	 	StringTokenizer sTk = new StringTokenizer(headerList, ",");
	 	while(sTk.hasMoreTokens())
	 	{
	 		tokenList.add(sTk.nextToken());
	 	}
	 }
	 // Throws IndexOutOfBoundsException when the index is past the last header token, or when
	 // message 5006 is null or empty and the list stays empty. An unparsable column is logged and
	 // falls back to index 0, so it returns the first header rather than failing.
	 return (tokenList.get(referenceColumnNumber)).toString();
    }
    
    /**
     * The name and type are set first from the application context, then replaced when key 30250
     * holds "FE". The id is computed last, so it sees the final name and type.
     */
    public static Workflow getCopyofDefaultWorkflow()
    {
		Workflow workflow = new Workflow();
		workflow.setName("Default Workflow");
		// Key 21185 must hold an Integer; a null value throws NullPointerException on unboxing.
		workflow.setType(getApplicationContextName(((Integer)ws.get(21185)).intValue()));
		if (ws.get(30250)!=null && ws.get(30250).equals("FE"))
		{
			workflow.setName("Workflow Run");
			workflow.setType("FE");
		}
		workflow.setId(getUniqueId(workflow));
		// Parameter set ids 1 and 2 match the ids given to ps1 and ps2 by the
		// getCopyDefaultParameterSets* builders.
		workflow.setParamsetId(new int[]{1,2});
		return workflow;
    }
    
    /**
     * Chooses the defaults by the active application and by whether key 30250 is "FE". It returns
     * null when no known application is active. Target enrichment uses the same builder in both
     * branches.
     */
    public static ParameterSet[] getCopyDefaultParameterSets()
    {
    	ParameterSet [] pset = null;
    	if (ws.get(30250)!=null && ws.get(30250).equals("FE"))
    	{
    		if (isCGH())
    		{
    			pset = getCopyDefaultParameterSetsCGHWorkFlow();
    		}
    		else if (isChIP())
    		{
    			pset =  getCopyDefaultParameterSetsCHIPWorkFlow();
    		}
    		else if (isTargetEnrichment())
    		{
    			pset =  getCopyDefaultParameterSetsTEWorkFlow();
    		}
    		else
    		{
    			return null;
    		}
    	}
    	else
    	{
			if (isCGH())
			{
				pset = getCopyDefaultParameterSetsCGH();
			}
			else if (isChIP())
			{
				pset =  getCopyDefaultParameterSetsCHIP();
			}
			else if (isTargetEnrichment())
			{
				pset =  getCopyDefaultParameterSetsTEWorkFlow();
			}
			else
			{
				return null;
			}
    	}
		return pset;
    }
    
    /**
     * Context ids 0, 1 and 5 select CGH, ChIP and target enrichment; any other id returns null.
     * For 0 and 1, the FE flag picks the workflow variant. The constant-first equals also treats a
     * null 30250 as not FE.
     */
    public static ParameterSet[] getCopyDefaultParameterSets(int appCtxId){
    	ParameterSet [] pset = null;
    	if (0 == appCtxId)
		{
			if ("FE".equals(ws.get(30250)))
			{
				pset = getCopyDefaultParameterSetsCGHWorkFlow();
			}
			else {
				pset = getCopyDefaultParameterSetsCGH();
			}
		}
    	else if (1 == appCtxId)
		{
			if ("FE".equals(ws.get(30250)))
			{
				pset =  getCopyDefaultParameterSetsCHIPWorkFlow();
			}
			else {
				pset = getCopyDefaultParameterSetsCHIP();
			}
		}else if (5 == appCtxId)
		{
			pset =  getCopyDefaultParameterSetsTEWorkFlow();
		}
		else
		{
			return null;
		}
    	return pset;
    	
    }
    
    /**
     * Returns two fresh sets on every call, so callers may change them without affecting later
     * defaults. ps1 holds the step flags and ps2 the algorithm and path settings. Parameter ids
     * are unique only within one set; for example, 50 and 51 appear in both ps1 and ps2.
     */
    public static ParameterSet[] getCopyDefaultParameterSetsCHIP()
	{
    	ParameterSet [] pset = new ParameterSet[2];

		ParameterSet ps1 = new ParameterSet(1,getApplicationContextName(1));
		ParameterSet ps2 = new ParameterSet(2,getApplicationContextName(1));
		ps1.addParam(1,"IMPORT_DATA_FILES_FLAG","Import Data Files Flag","boolean","false");
		ps1.addParam(2,"SELECT_IMPORTED_DATA_FLAG","Select Imported Data","boolean","true");
		ps1.addParam(3,"SELECT_EXPERIMENT_FLAG","Select Experiment","boolean","false");
		ps1.addParam(4,"FEATURE_FILTER_FLAG","Feature Filter","boolean","false");
		ps1.addParam(5,"ARRAY_FILTER_FLAG","Array Filter","boolean","false");
		
		ps1.addParam(51,"EXPAND_NON_UNIQUE_PROBE_FLAG","Expand Non Unique Probes","boolean","false");
		
		ps1.addParam(6,"INTRA_ARRAY_FLAG","Intra-Array Replicates","boolean","false");
		ps1.addParam(7,"INTER_ARRAY_FLAG","Inter-Array Replicates","boolean","false");
		ps1.addParam(8,"FE_OUTPUT_FLAG","FE output","boolean","false");
		ps1.addParam(9,"SURROGATION_FLAG","Surrogation","boolean","false");
		ps1.addParam(10,"LOCAL_BACKGROUND_SUB_FLAG","Local Background Subtraction","boolean","true");
		ps1.addParam(11,"BLANK_SUB_NORM_FLAG","Blank Subtraction","boolean","true");
		ps1.addParam(12,"INTER_ARRAY_MEDIAN_NORM_FLAG","Inter-Array Median","boolean","false");
		ps1.addParam(13,"INTRA_ARRAY_DYEBIAS_FLAG","Intra-Array(dye-bias) Median","boolean","true");
		ps1.addParam(14,"INTRA_ARRAY_LOWESS_FLAG","Intra-Array Lowess (Intesity Dependent)","boolean","false");
		ps1.addParam(15,"VARIANCE_STABILIZATION_FLAG","Variance Stablization","boolean","false");
		
		ps1.addParam(16,"FE_ERROR_MODEL_OUTPUT","FE Error Mode","boolean","false");		
		ps1.addParam(17,"WHITEHEAD_ERROR_MODEL_FLAG","Whitehead Error Model","boolean","true");
		ps1.addParam(18,"WHITEHEAD_PREARRAY_NEIGHB_FLAG","Whitehead Per-Array Neighbourhood Model","boolean","true");
		ps1.addParam(19,"PRE_DEFINED_PEAK_DET_FLAG","Pre-defined Peak-shape Detection","boolean","false");

		ps1.addParam(20,"PROBE_REPORT_FLAG","Probe Report","boolean","false");
		ps1.addParam(21,"GENE_REPORT_FLAG","Gene Report","boolean","false");
		ps1.addParam(22,"QC_REPORT_FLAG","QC Report","boolean","false");
		ps1.addParam(23,"UCSC_REPORT_FLAG","UCSC Track Report","boolean","false");
		ps1.addParam(24,"SEGMENT_REPORT_FLAG","Segment Report","boolean","false");
		ps1.addParam(25,"ENSEMBL_REPORT_FLAG","Ensembl Report","boolean","false");
		ps1.addParam(26,"GFF_REPORT_FLAG","GFF Report","boolean","false");
		ps1.addParam(27,"OUTPUT_EXPERIMENT_FLAG","Experiment","boolean","true");
		
		ps1.addParam(50,"WHITEHEAD_PREARRAY_NEIGHB_MODIFIED_FLAG","Whitehead Per-Array Neighbourhood Model (Modified)","boolean","false");
		
		ps2.addParam(28,"DO_CHIP_NORMALIZATION","Do Normalization","boolean","true");
		ps2.addParam(29,"DO_CHIP_ERROR_MODEL","Do Error Model","boolean","true");
		ps2.addParam(30,"DO_CHIP_EVENT_DETECTION","Do Event Detection","boolean","true");
		ps2.addParam(31,"SHOW_SCATTERPLOT_PROBES","Show scatter probes","boolean","false");
		ps2.addParam(32,"SHOW_SCATTERPLOT_LINE_CONNECTOR","Show scatter line","boolean","true");
		// The combo defaults take the first option of each dialog, so reordering those arrays
		// changes the defaults stored here.
		ps2.addParam(33,"CENTRAL_TENDENCY_BLANK_PROBES","CTE Blank Probes","String",NormBlankSubtractionParameterDialog.STR_COMBO_OPTIONS[0]);
		ps2.addParam(34,"CENTRAL_TENDENCY_COMMON_PROBES","CTE Common Probes","String",NormInterArrayMedianNormalization.STR_COMBO_OPTIONS[0]);
		ps2.addParam(35,"CENTRAL_TENDENCY_DATA_PROBES","CTE Data Probes","String",NormIntraArrayDyeBiasMedianParamDialog.STR_COMBO_OPTIONS[0]);
		ps2.addParam(36,"NORMALIZE_INTRA_ARRAY_DYE_BIAS_MEDIAN_BY","Normalize By","String",NormIntraArrayDyeBiasMedianParamDialog.STR_NORMALIZE_BY[0]);
		
		ps2.addParam(37,"ERROR_MODEL_SUBTRACT_BCK","Subtract Background","boolean","true");
		ps2.addParam(38,"ERROR_MODEL_SOURCE_OF_NOISE","Source of Noise","String",WhiteheadErrorModelParameterDialog.SOURCE_OF_NOISE);
		ps2.addParam(39,"ERROR_MODEL_CUSTOM_F","User defined F","boolean","false");
		// Numeric settings such as this F-value are stored as String parameters, so consumers must
		// parse them.
		ps2.addParam(51,"ERROR_MODEL_F_VALUE","F-value","String","0.2");
		
		
		/**
		 * Report paths use the last saved path, or else a report folder
		 * under the user's default directory.
		 */
		
		String sFolder = FileSystemView.getFileSystemView().getDefaultDirectory().getAbsolutePath() + File.separator;
    	// A path saved earlier in the workspace wins. A null, empty or all-blank value falls back
    	// to a folder under the user's default directory, for example "<default
    	// dir>/Gene_Reports".
    	String strD = (String)ws.get(30081);
		if(strD != null && strD.trim().length() != 0 )
			ps2.addParam(42,"LAST_GENE_REPORT_FILE_PATH","Gene File Path","String",strD);
		else
			ps2.addParam(42,"LAST_GENE_REPORT_FILE_PATH","Gene File Path","String",sFolder  +  "Gene_Reports");
    
		
		strD = (String)ws.get(30082);
		if(strD != null && strD.trim().length() != 0)
		ps2.addParam(43,"LAST_PROBE_REPORT_FILE_PATH","Probe File Path","String",strD);
		else
		ps2.addParam(43,"LAST_PROBE_REPORT_FILE_PATH","Probe File Path","String",sFolder  +  "Probe_Reports");
		
		strD = (String)ws.get(30114);
		
		if(strD != null && strD.trim().length() != 0)
			ps2.addParam(50,"LAST_QC_REPORT_FILE_PATH","QC File Path","String",strD);
		else
			ps2.addParam(50,"LAST_QC_REPORT_FILE_PATH","QC File Path","String",sFolder + "QC_Reports");

		

		ps2.addParam(44,"NEIGHBORHOOD_MODEL_maxDistBetnNeighbours","maxDistBetnNeighbours","String","1000");
		ps2.addParam(45,"NEIGHBORHOOD_MODEL_maxPbarForCentralProbeInBoundRegion","maxPbarForCentralProbeInBoundRegion","String","0.001");
		ps2.addParam(46,"NEIGHBORHOOD_MODEL_centreProbePvalue","centreProbePvalue","String","0.001");
		ps2.addParam(47,"NEIGHBORHOOD_MODEL_flankingProbePvalues","flankingProbePvalues","String","0.1");
		ps2.addParam(48,"NEIGHBORHOOD_MODEL_numNeighboursRequiredForBoundRegion","numNeighboursRequiredForBoundRegion","String","1");
		ps2.addParam(49,"NEIGHBORHOOD_MODEL_maxPvalueForNeighboursInBoundRegion","maxPvalueForNeighboursInBoundRegion","String","0.005");
		ps2.addParam(52,"NORMALIZE_INTRA_ARRAY_LOWEES_INTENCITY_DEPENDENT","Regression Curve is fitted to","String",NormIntraArrayLowessIntensityDependentNormalization.STR_COMBO_OPTIONS[0]);
		ps2.addParam(53,"NORMALIZE_VARIANCE_STABILIZATION","NORMALIZE_VARIANCE_STABILIZATION","String",NormVarianceStabilization.STR_COMBO_OPTIONS[0]);
		
		ps2.addParam(54,"NEIGHBORHOOD_MODEL_PDPDVer2_thresholdPVal","thresholdPVal","String","0.01");
		ps2.addParam(55,"NEIGHBORHOOD_MODEL_PDPDVer2_thresholdScore","thresholdScore","String","0.0");
		ps2.addParam(56,"NEIGHBORHOOD_MODEL_PDPDVer2_peakShapeMean","peakShapeMean","String","500");
		ps2.addParam(57,"NEIGHBORHOOD_MODEL_PDPDVer2_peakShapeStandardDeviation","peakShapeStandardDeviation","String","200");
		ps2.addParam(58,"NEIGHBORHOOD_MODEL_PDPDVer2_algorithmPrecision","algorithmPrecision","String","50");
		ps2.addParam(59,"NEIGHBORHOOD_MODEL_PDPDVer2_algorithmRandomization","algorithmRandomization","String","100");
		ps2.addParam(60,"NEIGHBORHOOD_MODEL_PDPDVer2_algorithmWindowSize","algorithmWindowSize","String","1000000");
		ps2.addParam(61,"NEIGHBORHOOD_MODEL_PDPDVer2_algorithmSpacing","algorithmSpacing","String","25");
		ps2.addParam(62,"NEIGHBORHOOD_MODEL_PDPDVer2_reRunCalculation","reRunCalculation","boolean","false");
		ps2.addParam(63,"NEIGHBORHOOD_MODEL_PDPDVer2_useErrorEstimate","useErrorEstimate","boolean","false");
		
		
		
		pset[0] = ps1;
		pset[1] = ps2;
		return pset;
	}

    
    /**
     * These are the defaults for the FE workflow run. Both sets are typed "FE" rather than by
     * application context.
     */
    public static ParameterSet[] getCopyDefaultParameterSetsCGHWorkFlow()
	{
		ParameterSet [] pset = new ParameterSet[2];
		
		ParameterSet ps1 = new ParameterSet(1,"FE");
		ParameterSet ps2 = new ParameterSet(2,"FE");
		
		ps1.addParam(1,"FE_SAMPLE_IMAGES","Image Files","boolean","false");
		ps1.addParam(2,"FE_EXTRACTION_PROCESS","FE Extraction","boolean","false");
		ps1.addParam(3,"FE_ANALYSIS_PROCESS","Analysis Application","boolean","false");
		ps1.addParam(4,"IMPORT_DATA_FILES_FLAG","Import FE Files Flag","boolean","false");
		ps1.addParam(5,"IMPORT_UDF_FILES_FLAG","Import UDF Files","boolean","false");
		ps1.addParam(6,"SELECT_IMPORTED_DATA_FLAG","Select Imported Data","boolean","false");
		ps1.addParam(7,"SELECT_EXPERIMENT_FLAG","Select Experiment","boolean","false");
		ps1.addParam(8,"METRIC_SET_FILTER_FLAG","Apply QC Metrics Evaluation","boolean","false");
		ps1.addParam(9,"TEXT_ABERR_SUMM_REPORT_FLAG","Text Aberration Summary Report","boolean","false");
		ps1.addParam(10,"TEXT_PEN_SUMM_REPORT_FLAG","Text Penetration Summary Report","boolean","false");
		
		ps1.addParam(11,"CYTO_REPORT_FLAG_WF","Cyto Report","boolean","false");
		
		ps1.addParam(12,"CNVR_REPORT_FLAG","CNVR Report","boolean","false");

		
		// The lowercase "string" type is still matched by getObject, because it ignores case. Id
		// 51 stores a null value, while id 50 stores an empty string.
		ps2.addParam(50,"FE_UTILAPP_FE_OUTPUT_PATH","FE_UTILAPP_FE_OUTPUT_PATH","string","");
		ps2.addParam(51,"WF_FILES_FE_IMPORT","WF_FILES_FE_IMPORT","string",null);
		
		ps2.addParam(42,"FE_ANALYSIS_TYPE_SELECTED","FE_ANALYSIS_TYPE_SELECTED","String","CGH");
		ps2.addParam(443,"EXECUTE_WF_PER_ARRAY","EXECUTE_WF_PER_ARRAY","boolean","false");
		
		// This overwrite flag is kept as a String rather than a boolean, so consumers compare its
		// text.
		ps2.addParam(501,"WS_OVER_WRITE_IMPORT_FILES","WS_OVER_WRITE_IMPORT_FILES","String","false");
		
		ps2.addParam(99,"WF_INPUT_ARRAYS","WF_INPUT_ARRAYS","String","");
		
		ps1.addParam(100,"SNP_GENOTYPE_REPORT_FLAG","SNP_GENOTYPE_REPORT_FLAG","boolean","false");

		ps1.addParam(101,"SNP_INTERVAL_REPORT_FLAG","SNP_INTERVAL_REPORT_FLAG","boolean","false");
		
		ps1.addParam(102,"LOH_INTERVAL_REPORT_FLAG","LOH_INTERVAL_REPORT_FLAG","boolean","false");
		
		pset[0] = ps1;
		pset[1] = ps2;
		return pset;
	}
    
}
