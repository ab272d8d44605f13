package com.telvizo.cgh.util;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayAttribute;
import com.telvizo.cgh.dal.entity.MicroArrays;
import com.telvizo.cgh.dal.entity.WorkflowJob;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.CghDAO;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.sampleutility.dal.persistence.SAFRowData;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import javax.swing.DefaultListModel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.border.TitledBorder;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import org.apache.log4j.Logger;

/**
 * This static class contains the utility methods for cgh tools application.
 * 
 */

public class CGHUtil {

	/**
	 * Object for logger
	 */
	private static Logger objLogger = Logger.getLogger(CGHUtil.class.getName());
	
	public static WorkSpace ws = WorkSpace.getInstance();
	
	private static final String HashMap = null;
	
	/**
	 * This method will take the pipe seperated String containing boolean values and
	 * return a boolean array back.
	 * @param strPipseSeperatedValues the String containing pipe seperated boolean values
	 * @return the boolean array.
	 */
	public static boolean[] convertPipeSeperatedStringToBooleanArray(String strPipseSeperatedValues){
		
		boolean[] booPipseSeperatedValues = null;
		if(strPipseSeperatedValues != null && strPipseSeperatedValues.length() > 0){
			// StringTokenizer skips empty tokens, so "true||false" yields two values, not three.
			StringTokenizer st = new StringTokenizer(strPipseSeperatedValues, "|");
			booPipseSeperatedValues = new boolean[st.countTokens()];
			int i = 0;
			while(st.hasMoreElements()){
				// Boolean.valueOf gives true only for "true" in any case. Every other token
				// becomes false.
				booPipseSeperatedValues[i] = Boolean.valueOf((String)st.nextElement());
				i = i+1;
			}
		}
		return booPipseSeperatedValues;
	}
	
	/**
	 * This method will take the pipe seperated String containing int values and
	 * return a int array back.
	 * @param strPipseSeperatedValues the String containing pipe seperated int values
	 * @return the Integer array.
	 */
	public static Integer[] convertPipeSeperatedStringToIntegerArray(String strPipseSeperatedValues){
		
		Integer[] intPipseSeperatedValues = null;
		if(strPipseSeperatedValues != null && strPipseSeperatedValues.length() > 0){
			StringTokenizer st = new StringTokenizer(strPipseSeperatedValues, "|");
			intPipseSeperatedValues = new Integer[st.countTokens()];
			int i = 0;
			while(st.hasMoreElements()){
				// A token that is not an integer makes parseInt throw NumberFormatException.
				intPipseSeperatedValues[i] = Integer.parseInt((String)st.nextElement());
				i = i+1;
			}
		}
		return intPipseSeperatedValues;
	}
	
	/**
	 * A utility method for conversion between primitive types.
	 * @param array of Integer
	 * @return array of int
	 */
	public static int[] convertIntegerArrayTointArray(Integer[] integerArray){
		if (integerArray == null){
			return null;
		}
		int[] intArray = new int[integerArray.length];
		for (int i=0; i<integerArray.length; i++){
			// Unboxing a null element throws NullPointerException.
			intArray[i] = integerArray[i];
		}
		return intArray;
	}
	
	/**
	 * This method will take array of string containing the String values and will retuan a pipe seperated String
	 * 
	 * @param strValue the arry of String containing the String values
	 * @return the pipe seperated string values.
	 */
	public static String convertArrayToString(String[] strValue){
		
		int length = strValue.length;
		StringBuilder str = new StringBuilder();
		if(length > 0){
			for(int i=0; i<length-1;i++){
				// Null elements are skipped, but a null last element still leaves the preceding
				// "|". For example, {"a",null} gives "a|".
				if (strValue[i] != null){
					str.append(strValue[i] + "|");
				}
			}
			if ( strValue[length-1] != null){
				str.append(strValue[length-1]);
			}
		}
		return str.toString();
	}
	
	/**
	 * This method gets the configuration details
	 * @param fileName
	 * @return Properties which contains key value pairs for the properties defined in the file,
	 * null if the file is not present
	 * @throws IOException if the file cannot be read
	 */
	public static Properties getReadDetails(String fileName)throws IOException{
		FileInputStream fis = null;
		Properties props = null;
		try{
			File fileUrl = new File(fileName);
			if(fileUrl.exists()){
				fis = new FileInputStream(fileUrl);
				props = new Properties();
				// A missing file gives null, not an empty Properties object, so callers must check
				// for null.
				props.load(fis);
			}
		}finally{
			if(fis != null){
				// The stream is closed in finally even when load throws, and the IOException is
				// still passed on.
				fis.close();	
			}
		}
		return props;
	}
	
	/**
	 * Gets current date time in specified format.
	 * @return current Date Time
	 */
	public static String getCurrentDateTime(){
		// SimpleDateFormat is not thread-safe, so a new one is made per call. Locale.ENGLISH keeps
		// the digits independent of the user's locale.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH);
		String strCurDate = sdf.format(new Date());
		return strCurDate;
	}
	
	/**
	 * This method return ID or name present in the mapped sample string.
	 * The part between the first and the last label marker holds the ID and the name,
	 * which are divided by the last separator marker.
	 * so it depends what user wants ID or Name
	 * 
	 * @param mappedSample String containing the marked ID and name
	 * @param whatToReturnID true to return the ID, false to return the name
	 * @return name or ID or null
	 */
	public static String getOnlyIDOrGNameFromMappedSample(String mappedSample, boolean whatToReturnID) {

		String strValue = null;

		if (mappedSample != null) {
			int iIndexBtwFirstAndSecondsFluesher = mappedSample.indexOf("\u00c4\u00bc");// checking
			// for
			// first
			// index
			// of the label marker
			int iIndexBtwSecondAndThirldFluesher = mappedSample.lastIndexOf("\u00c4\u00bc");// checking
			// for
			// last
			// index
			// of the label marker

			if (iIndexBtwFirstAndSecondsFluesher != -1 && iIndexBtwSecondAndThirldFluesher != -1 && iIndexBtwFirstAndSecondsFluesher < iIndexBtwSecondAndThirldFluesher) {
				// The +2 skips the two characters of the opening label marker, so the extracted
				// part starts right after it and ends just before the last marker.
				strValue = mappedSample.substring(iIndexBtwFirstAndSecondsFluesher + 2, iIndexBtwSecondAndThirldFluesher);
				// finding part between the label markers
				if (whatToReturnID) {
					// The ID is everything before the last separator marker inside the extracted
					// part, so an ID that itself contains the marker keeps its earlier
					// occurrences.
					strValue = strValue.substring(0, strValue.lastIndexOf("\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd"));
					// ID if user wants just sample Id
				} else {
					// The name starts two characters past the last separator marker, which is the
					// marker's length.
					strValue = strValue.substring(strValue.lastIndexOf("\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd") + 2);
					// name if user wants just sample Name
				}
			}
		}

		return strValue;

	}
	
	/**
	 * Removes the given rows from the white SAF rows and saves them.
	 * @param consideredRows the rows to remove
	 * @param sampleData the white rows, read from the file if null
	 */
	public static void removeWhiteSAFRow(ArrayList<SAFRowData> consideredRows, ArrayList<SAFRowData> sampleData){
		/** removing the selected rows */
			if(consideredRows != null && !consideredRows.isEmpty()){
				// When no rows are passed, the white rows are read from the file and then written
				// back with the given rows removed.
				if(sampleData == null)
					sampleData = CGHUtil.readOnlySAFDataForWhiteRows();
				Iterator<SAFRowData> itr = consideredRows.iterator(); 
		        while(itr.hasNext())  
		        {  
		        	// remove relies on SAFRowData equality and takes out only the first matching
		        	// row for each given row.
		        	sampleData.remove(itr.next());  
		        }  
		        CGHUtil.saveOnlySAFDataForWhiteRows(sampleData);
		        // The same workspace flag is set by the workflow methods whenever rows or arrays
		        // change.
		        ws.set(500020, Boolean.TRUE);
			}
	}
	
	/**
	 * Gets the row whose global display name is the given one.
	 * @param globalName the global display name
	 * @param sampleData the rows, read from the file if null
	 * @return the row, null if not found
	 */
	public static SAFRowData getSAFObjectByGlobalDisplayName(String globalName, ArrayList<SAFRowData> sampleData){
		/* get the details for this sample from local file*/
		if(sampleData == null)
			sampleData = CGHUtil.readOnlySAFDataForWhiteRows();
		// A null name or no rows gives null. The first row with a matching global display name
		// wins.
		if(globalName != null && sampleData != null){
			for(int i=0;i<sampleData.size();i++){
				SAFRowData tmpSampleData = sampleData.get(i);
				String sArrayID = (String)tmpSampleData.getOtherValues("Global Display Name");
				if(globalName.equals(sArrayID)){
					return tmpSampleData;
				}
			}
		}
		return null;
	}
	
	/**
	 * Gets the row containing the data of an array with a given ID from in-memory or SAF file if not in memory.
	 * @param sArrayID the array id of the row.
	 * @return the row, null if not found
	 */
	public static SAFRowData getSAFRowByArrayID(String sArrayID, ArrayList<SAFRowData> sampleData){
		/* get the details for this sample from local file*/
		objLogger.debug("sample data:: "+sampleData);
		if(sampleData == null)
			sampleData = CGHUtil.readOnlySAFDataForWhiteRows();
		objLogger.debug("array ID:: "+sArrayID);
		objLogger.debug("sample data:: "+sampleData);
		if(sArrayID != null && sampleData != null)
			objLogger.debug("sampleData.size():: "+sampleData.size());
		if(sampleData != null){
			for(int i=0;i<sampleData.size();i++){
				SAFRowData tmpSampleData = sampleData.get(i);
				String sArrayID2 = (String)tmpSampleData.getArrayID();
				objLogger.debug(i+1+"sArrayID = "+sArrayID2);
				// A null array ID never matches, so it gives null after scanning all rows.
				if(sArrayID2.equals(sArrayID)){
					return tmpSampleData;
				}
			}
		}
		return null;
	}
	
	/**
	 * Gets used memory of the VM. 
	 * @return used memory
	 */
	public static long getUsedMemory()
	{
		// Garbage is collected first so the figure is closer to the memory still reachable.
		// System.gc is only a request, so the value can still include garbage.
		System.gc();
	
		Runtime r = Runtime.getRuntime();
		return ((r.totalMemory() - r.freeMemory()));

	}
	
	
	/** 
	 * This method will take the pipe separated string and returns and array of array of String.
	 * @param strPipeSeperatedValues the String containing pipe separated values seperated by '^'.
	 * @return array of array of String, returns null if the pipe separated string is nul.
	 */
	public static String[][] convertStringToArrayOfArrayString(String strPipeSeperatedValues){
		
		String[] strArrPipeSeperatedValues = null;
		String[][] arrArrOfStr = null;
		if(strPipeSeperatedValues != null && strPipeSeperatedValues.trim().length() > 0){
			StringTokenizer st = new StringTokenizer(strPipeSeperatedValues, "|");
			strArrPipeSeperatedValues = new String[st.countTokens()];
			// countTokens is called again before any token is consumed, so both arrays get the
			// same length.
			arrArrOfStr = new String[st.countTokens()][];
			int i = 0;
			while(st.hasMoreElements()){
				strArrPipeSeperatedValues[i] = (String)st.nextElement();
				// Each "|" token is split on "^". For example, "a^b|c" gives {{"a","b"},{"c"}}.
				StringTokenizer stInner = new StringTokenizer(strArrPipeSeperatedValues[i], "^");
				String[] strArrInner = new String[stInner.countTokens()];
				int m = 0;
				while(stInner.hasMoreElements()){
					strArrInner[m] = (String)stInner.nextElement();
					m = m+1;
				}
				arrArrOfStr[i] = strArrInner;
				i = i+1;
			}
		}
		return arrArrOfStr;
	}
	
	/** 
	 * The method converts 2D array of string to pipe separated string.
	 * @param aaStrInput input 2D array of string.
	 */
	public static String convertArrayOfArrayStringToPipeSeparatedString(String[][] aaStrInput) {
		
		StringBuilder sb = new StringBuilder();
		
		for(int i = 0; i < aaStrInput.length; i++){
			for(int j = 0; j < aaStrInput[i].length-1; j++){
					sb.append(aaStrInput[i][j] + "^");
			}
			int iInd = aaStrInput[i].length-1;
			sb.append(aaStrInput[i][iInd]);
			sb.append("|");
		}
		String strTemp = sb.toString();
		// This drops the trailing "|" added after the last row. For example, {{"a","b"},{"c"}}
		// gives "a^b|c", the form read back by convertStringToArrayOfArrayString.
		return strTemp.substring(0, strTemp.length()-1);
	}
	
	/**
	 * This method will take the List with string values and then return with pipe seperated
	 * @param iList the list of String containing the String values
	 * @return the pipe seperated string values.
	 */
	public static String convertListToString(List iList){
		return convertListToString(iList, "|");
	}
	
	/**
	 * This method will take the List with string values and then return with pipe seperated
	 * @param iList the list of String containing the String values
	 * @return the pipe seperated string values.
	 */
	public static String convertListToString(List iList, String sDelimiter){
		
		StringBuilder sb = new StringBuilder();
		
		if(iList==null || iList.isEmpty() ){
			return sb.toString();
		}
		int length = iList.size();
		int i = 0;
		for(Iterator itr = iList.iterator();itr.hasNext();i++){
			Object item = itr.next();
			String strValue = item.toString();
			// For text fields the entered text is used instead of the component's toString.
			if(item instanceof JTextField){
				strValue = ((JTextField)item).getText();
			}
			if(strValue != null){
				// The index also counts null items, so when the last item is null a trailing
				// delimiter remains. For example, ["a","b",null] gives "a|b|".
				if(i<length-1){
					sb.append(strValue + sDelimiter);
				}else{
					sb.append(strValue);
				}
			}			
		}
		return sb.toString();
	}
	
	/**
	 * This method will take the DefaultListModel with string values and then return with pipe seperated
	 * @param iList the list of String containing the String values
	 * @return the pipe seperated string values.
	 */
	public static String convertListToString(DefaultListModel<String> iList, String sDelimiter){
		
		StringBuilder sb = new StringBuilder();
		
		// getSize is never negative, so only a null model returns early. An empty model gives "".
		if(iList==null || iList.getSize() < 0 ){
			return sb.toString();
		}
		int length = iList.getSize();
		int i = 0;
		for(i=0;i<iList.getSize();i++){
			String strValue = iList.getElementAt(i);
			if(strValue != null){
				if(i<length-1){
					sb.append(strValue + sDelimiter);
				}else{
					sb.append(strValue);
				}
			}			
		}
		return sb.toString();
	}
	
	/**
	 * The method will take string with pipe seperated values and returns List
	 * @param strData input string with pipe seperated values.
	 * @return List
	 */
	public static ArrayList<String> convertStringToList(String strData){
		ArrayList<String> rv = new ArrayList<String>();
		// A null or blank string gives an empty list rather than null.
		if(strData == null || strData.trim().isEmpty())
			return rv;
		StringTokenizer st = new StringTokenizer(strData, "|");
		do{
			rv.add(st.nextToken());
		}while(st.hasMoreTokens());
		return rv;
	}
	/**
	 * The method will take string with delimiter seperated values and returns List
	 * @param strData input string with delimiter seperated values.
	 * @param sDelimiter the delimiter
	 * @return List
	 */
	public static ArrayList<String> convertStringToList(String strData, String sDelimiter){
		ArrayList<String> rv = new ArrayList<String>();
		// A null or blank string gives an empty list. The delimiter string is treated as a set of
		// single delimiter characters.
		if(strData == null || strData.trim().isEmpty())
			return rv;
		StringTokenizer st = new StringTokenizer(strData, sDelimiter);
		do{
			rv.add(st.nextToken());
		}while(st.hasMoreTokens());
		return rv;
	}
	
	/**
	 * Removes the microarrays imported by the workflow whose id is given.
	 * @param fromCreate true to remove only the first array of each workflow
	 * @param workflowIds
	 */
	public static void removeMicroArraysForFailedWorkflow(boolean fromCreate, String... workflowIds){
		if(workflowIds != null){
			objLogger.debug("*********** removeMicroArraysForFailedWorkflow() started");
			boolean changed = false;
			HashMap workFlowProps4Design = null;
			CghDAO dao = AbstractPersistenceType.getInstance().getWorkflowStatusDAO();
			for(int i=0;i<workflowIds.length;i++){
				try{
					workFlowProps4Design = (HashMap)dao.getValue(workflowIds[i], "WorkflowMicroarrayDesigns.properties", null);
					if(workFlowProps4Design != null && workFlowProps4Design.size() > 0){
						objLogger.debug("removing arrays and design for: "+workflowIds[i]);
						String strMicroArrays = (String) workFlowProps4Design.get("microarrayid");
						if(strMicroArrays != null){
							objLogger.debug("MICROARRAYID:= "+strMicroArrays);
							String[] arrayIDs = CGHUtil.convertPipeSeperatedStringToStringArray(strMicroArrays);
							if(arrayIDs != null && arrayIDs.length > 0){
								// In create mode only the first array ID of the workflow is
								// removed. Otherwise every listed ID is removed.
								if(fromCreate){
									removeMicroArrayImportedByWFFromWorkspace(arrayIDs[0]);
									changed = true;
								}else{
									for(int m=0;m<arrayIDs.length;m++){
										removeMicroArrayImportedByWFFromWorkspace(arrayIDs[m]);
										changed = true;
									}
								}
							}
						}
						// in create mode designs are removed only when no design importer job is attached
						boolean designImportComplete2 = true;
						WorkflowJob workflowJob = null;
						Map mbj = new LinkedHashMap();
						mbj.put("param1", workflowIds[i]);
						workflowJob = (WorkflowJob) PersistenceManager.getReference()
								.getValue("WorkflowStatus", null, "getWorkflowJobById", mbj);
						if(workflowJob != null && workflowJob.getProperties() != null){
							String jobId_Design = (String)workflowJob.getProperties().get("JOB_ID_OF_DESIGN_IMPORTER");
							if(jobId_Design != null)
								designImportComplete2 = false;
						}
						// Outside create mode designs are always removed. In create mode they are
						// removed only when no design importer job ID is recorded on the workflow
						// job.
						if(!fromCreate || (fromCreate && designImportComplete2)){
							/*design ids imported by FE and by GWB are kept under separate keys*/
							String designIdsImportedByFE = (String) workFlowProps4Design.get("DesignIDImportedByFE");
							if(designIdsImportedByFE != null){
								objLogger.debug("DESIGN_IDS_IMPORTED_BY_FE:= "+designIdsImportedByFE);
								String[] DesignIds = CGHUtil.convertPipeSeperatedStringToStringArray(designIdsImportedByFE);
								if(DesignIds != null && DesignIds.length > 0){
									for(int m=0;m<DesignIds.length;m++){
										String id = DesignIds[m];
										removeDesignImportedByWFFromWorkspace(id);
										changed = true;
									}
								}
							}
							String designIdsImportedByGWB = (String) workFlowProps4Design.get("DesignIDImportedByGWB");
							if(designIdsImportedByGWB != null){
								objLogger.debug("DESIGN_IDS_IMPORTED_BY_GWB:= "+designIdsImportedByGWB);
								String[] DesignIds = CGHUtil.convertPipeSeperatedStringToStringArray(designIdsImportedByGWB);
								if(DesignIds != null && DesignIds.length > 0){
									for(int m=0;m<DesignIds.length;m++){
										String id = DesignIds[m];
										removeDesignImportedByWFFromWorkspace(id);
										changed = true;
									}
								}
							}
						}
					}else{
						objLogger.debug("arrayDesignIDMap not present: ");
					}
				}catch (Exception e) {
					objLogger.fatal("Properties file not found");
					objLogger.error(new CGHException(1000, e).toString());
				}
			}
			// The workspace flag is set and the SAF list reset once after the loop, and only if
			// something was removed.
			if(changed){
				ws.set(500020, Boolean.TRUE);
				MicroArrays mas = (MicroArrays)ws.getMicroArrays();
				mas.resetFlagSAFList();
			}
			objLogger.debug("*********** removeMicroArraysForFailedWorkflow() ended");
		}
	}
	
	public static void removeMicroArrayImportedByWFFromWorkspace(String arrayId){
		objLogger.debug("removeMicroArrayImportedByWFFromWorkspace() Started");
		MicroArray ma = null;
		MicroArrays mas = (MicroArrays)ws.getMicroArrays();
		ma = (MicroArray)mas.getMicroArrayByID(arrayId);
		if(ma != null){
			String name = ma.getName();
			// Only arrays whose import is still incomplete are removed. Every array sharing the
			// same name goes with it, not just the one with the given ID.
			if(name != null && !PersistenceManager.getReference().isImportComplete(arrayId)){
				SAFRowData safRow = ma.getSAFRowData();
				// The copy is taken before the arrays are deleted, so the sample row survives the
				// deletion and can be added back as a white SAF row.
				SAFRowData copy = safRow.getCopy();
				MicroArray[] cytoMicroArrays = mas.getAllMicroArraysWithThisName(name);
				if(cytoMicroArrays != null && cytoMicroArrays.length > 0){
					List mappedArrayIds = new ArrayList();
					int i=0;
					for (i=0; i<cytoMicroArrays.length;i++){
						String id = cytoMicroArrays[i].getId();
						mas.deleteMicroArray(id);
						objLogger.debug("********* deleting Microarray of ID: "+id);
						mappedArrayIds.add(id);
					}
				}
				addSAFRow(copy);
			}
		}
		objLogger.debug("removeMicroArrayImportedByWFFromWorkspace() end");
	}
	
	public static void addSAFRow(SAFRowData copy) {
		String globalDisplayName = copy.getOtherValues("Global Display Name");
		// The row is added back only if its global display name passes validation. Otherwise it is
		// dropped.
		if(CGHUtil.validateGlobalDisplayName(null, copy, globalDisplayName, false, null)){
			CGHUtil.runExternalUtil("com.telvizo.sampleutility.application.utility.UtilityUtil","addSAFRow", copy);
		}
	}

	public static void removeDesignImportedByWFFromWorkspace(String designId){
		objLogger.debug("removeDesignImportedByWFFromWorkspace() Started");
		Design d = null;
		d = ws.getDesigns().getDesignById(designId);
		if(d != null){
			if(d.getName()!= null){
				boolean importComplete = PersistenceManager.getReference().isImportComplete(designId);
				// Designs whose import completed are kept. Only partial imports are deleted.
				if(!importComplete){
					ws.getDesigns().deleteCytoDesign(designId);
				}
			}
		}
		objLogger.debug("removeDesignImportedByWFFromWorkspace() end");
	}
	
	/**
	 * @param workflowIds
	 */
	public static void addMicroArraysForCompletedWorkflow(String... workflowIds) {
		if(workflowIds != null){
			boolean changed = false;
			HashMap workFlowProps4Design = null;
			try{
				CghDAO pgDAO = AbstractPersistenceType.getInstance().getWorkflowStatusDAO();
				List l = new ArrayList();
				for(int i=0;i<workflowIds.length;i++){
					workFlowProps4Design = null;
					// The design properties are read only when USE_PGSQL_DAO is false. Otherwise
					// nothing is collected and no refresh happens.
					if(!CGHUtil.getProperty("USE_PGSQL_DAO", true)){
						workFlowProps4Design = (HashMap)pgDAO.getValue(workflowIds[i], "WorkflowMicroarrayDesigns.properties", null);
					}
					if(workFlowProps4Design != null){
						// design ids imported by FE and by GWB are kept under separate keys
						String designIdsImportedByFE = (String) workFlowProps4Design.get("DesignIDImportedByFE");
						if(designIdsImportedByFE != null){
							String[] DesignIds = CGHUtil.convertPipeSeperatedStringToStringArray(designIdsImportedByFE);
							if(DesignIds != null && DesignIds.length > 0){
								for(int m=0;m<DesignIds.length;m++){
									String id = DesignIds[m];
									l.add(id);
									changed = true;
								}
							}
						}
						String designIdsImportedByGWB = (String) workFlowProps4Design.get("DesignIDImportedByGWB");
						if(designIdsImportedByGWB != null){
							String[] DesignIds = CGHUtil.convertPipeSeperatedStringToStringArray(designIdsImportedByGWB);
							if(DesignIds != null && DesignIds.length > 0){
								for(int m=0;m<DesignIds.length;m++){
									String id = DesignIds[m];
									l.add(id);
									changed = true;
								}
							}
						}
					}
				}
				// The workspace is refreshed only if at least one design ID was found and the
				// update call reports success.
				if(changed && AbstractPersistenceType.getInstance().updateMyMicroArraysAndDesignsInWSForWorkflow()){
					ws.set(500020, Boolean.TRUE);
					MicroArrays mas = (MicroArrays)ws.getMicroArrays();
					mas.resetFlagSAFList();
				}
			}catch (Exception e) {
				e.printStackTrace();
				objLogger.fatal("Properties file not found");
				objLogger.error(new CGHException(1000, e).toString());
			}
		}
	}

	/** For cgh validation
	 * translate the extractionStatusValue code to biz-valuable
	 * <br> like, for code: "1", it will return "Success"
	 * @param extractionStatusValue the String containing the status value
	 * @return the translated business value used in the UI.
	 */
	public static String getExtractionStatusValue(String extractionStatusValue) {
		String value;
		if(extractionStatusValue.equals("1")){
			value = "Success";
		}else if(extractionStatusValue.equals("2")){
			value = "Error";
		}else if(extractionStatusValue.equals("3")){
			value = "Warning";
		}else if(extractionStatusValue.equals("4")){
			value = "Imported";
		}else if(extractionStatusValue.equals("5")){
			value = "EXTRACTED";
		}else if(extractionStatusValue.equals("-1")){
			value = "NA";
		}else{
			value = "Not Extracted";
		}
		return value;
	}
	
	/**
	 * Expands or collapses the given node and all nodes below it.
	 * @param tree the tree
	 * @param path the path of the node
	 * @param node the node
	 * @param expand true to expand, false to collapse
	 */
	public static void expandOrCollaseNode(JTree tree, TreePath path, TreeNode node, boolean expand){
		if(tree != null && path != null && node != null){
			// Children are handled before the node itself, so all descendants are expanded or
			// collapsed first. A leaf has zero children, so the recursion stops there.
			if(node.getChildCount() >= 0){
				Enumeration children = node.children();
				while(children.hasMoreElements()){
					TreeNode child = (TreeNode)children.nextElement();
					expandOrCollaseNode(tree, path.pathByAddingChild(child), child, expand);
				}
			}
			if(expand){
				tree.expandPath(path);
			}else{
				tree.collapsePath(path);
			}
		}
	}
	
	/**
	 * Sets the genotype reference names as list of values of the green and red sample attributes.
	 * @param arrayAttributes the attributes, all microarray attributes if null
	 */
	public static void addGenotypeReferencesToArrtibutes(MicroArrayAttribute[] arrayAttributes){
		
		if(arrayAttributes == null){
			arrayAttributes = CGHUtil.getMicroArrayAttributes();
		}

		ArrayList<String> allGenotypeReferenceNames = ws.getGenotypeReferences().getAllGenotypesReferenceNames();
		if(allGenotypeReferenceNames != null && allGenotypeReferenceNames.size() > 0){
			// The list is sorted in place, and the same instance is given to both the green and
			// red sample attributes.
			Collections.sort(allGenotypeReferenceNames);
			for(int m=0;m<arrayAttributes.length;m++){
				String name = arrayAttributes[m].getName();
				// Attribute names are matched without regard to case.
				if(name.equalsIgnoreCase("Green Sample") || name.equalsIgnoreCase("Red Sample")){
					arrayAttributes[m].setListOfValues(allGenotypeReferenceNames);
					CGHUtil.setListOfValuesForAttrib(arrayAttributes[m]);
				}
			}
		}		
	}
	
	/** Gets autosomal chromosomes od sex chromosomes of a Design depending on flag
	 * @param d
	 * @param isAutosomal
	 * @return array of autosomal or sex chromosomes depending o flag
	 * @throws CGHException
	 * @throws IncompleteImportException
	 */
	public static String[] get_Autosomal_NonAutosomal_Chromosomes(Design d, boolean isAutosomal) throws CGHException, IncompleteImportException
	{
		final String[] designChromosomes = d.getChrNames();
		final ArrayList filteredChrs = new ArrayList();
		for (int i=0; i<designChromosomes.length; i++){
			// The check is case-insensitive on the last character. For example, "chrX" and "chrY"
			// count as sex chromosomes, and "chr1" counts as autosomal.
			boolean isSexChr = designChromosomes[i].toLowerCase().endsWith("x") || designChromosomes[i].toLowerCase().endsWith("y");
			if (isAutosomal && !isSexChr){
				filteredChrs.add(designChromosomes[i]);
			}
			else if (!isAutosomal && isSexChr){
				filteredChrs.add(designChromosomes[i]);
			}
		}

		final String[] result = (String[]) filteredChrs.toArray(new String[0]);

		return result;
	}
	
	/**
	 * Gets the GC correction window sizes from the configuration, the defaults if not set.
	 * @return the window sizes
	 */
	public static String[] getDefaultWindowSizes(){
		// The default is used both when the key is missing and when its value is blank. Entries
		// are split on commas without trimming each one.
		String sizes = getProperty("GC_CORRECTION_WINDOW_SIZES", "2Kb,10Kb,40Kb");
		if(sizes == null || sizes.trim().length() <= 0)
			sizes = "2Kb,10Kb,40Kb";
		else
			sizes = sizes.trim();
		return sizes.split(",");
	}
	
	/**
	 * Enables or disables the component and all its children; titled borders of panels are greyed out when disabled.
	 * @param comp
	 * @param enable
	 */
	public static void recursiveEnableDisable(Component comp, boolean enable) {
		if(comp == null)
			return;
		if(comp instanceof Container){
			Component[] arrComp = ((Container)comp).getComponents();
			for(int i=0;i<arrComp.length;i++){
				Component innerComp = arrComp[i];
				// Children are handled first, so the whole subtree matches the parent's state.
				recursiveEnableDisable(innerComp, enable);
			}
			// Only titled borders on JPanels are recoloured: grey when disabled, black when
			// enabled.
			if(comp instanceof JPanel && ((JPanel) comp).getBorder() instanceof TitledBorder){
				TitledBorder tb = (TitledBorder)((JPanel) comp).getBorder();
				if(!enable){
					tb.setTitleColor(Color.GRAY);
				}else{
					tb.setTitleColor(Color.BLACK);
				}
			}
			
		}
		comp.setEnabled(enable);
	}
	
	/**
	 * Method checks whether all selected samples are having valid genotype reference and returns true if all genotype reference name are valid and exists in 
	 * Application else show error message and return false.
	 * @param showError Flag for showing error message or not.
	 * @return true if all samples having valid genotype reference else returns false.
	 */
	public static boolean checkForValidGenotypeReference(boolean showError){
		boolean isValid = true;
		Experiment experiment = ws.getSelectedExperiment();
		
		// With no selected experiment there is nothing to check, so the result is true.
		if (experiment != null) {
			ArrayList<IMicroArray> selectedSamples = experiment.getSelectedSNPArrays();
			// An experiment with no selected SNP arrays is invalid, and an error message is shown
			// if requested.
			if (selectedSamples.size() > 0) {

				isValid = true;
				
				Iterator<IMicroArray> itrSelectedSamples = selectedSamples.iterator();
				while (itrSelectedSamples.hasNext()) {
						
					IMicroArray selectedSample = (IMicroArray)itrSelectedSamples.next();
					String genotypeRefName = selectedSample.getGenotypeReferenceName();
					
					// A blank or missing reference name counts as invalid. The check stops at the
					// first invalid sample.
					if(genotypeRefName != null && genotypeRefName.trim().length() > 0){
						boolean presentInSWorkspace = ws.getGenotypeReferences().isValidGenotypeReference(genotypeRefName);
						if(!presentInSWorkspace){
							isValid = false;
							break;
						}
					}else{
						isValid = false;
						break;
					}
				}
			} else {
				if(showError)
					CGHJOptionPane.showMessageDialog(CGHUIManager
							.getParentComponent(), CGHMessages
							.getPattern(31681,
									new Object[] { CGHMessages
											.getMessage(31682) }),
							CGHMessages.getMessage(2005),
							JOptionPane.ERROR_MESSAGE);	
				return false;
			}
		}else{
			return true;
		}
		if (!isValid) {
			if(showError)
				CGHJOptionPane.showMessageDialog(CGHUIManager
						.getParentComponent(), CGHMessages
						.getPattern(31681,
								new Object[] { CGHMessages
										.getMessage(31683) }),
						CGHMessages.getMessage(2005),
						JOptionPane.ERROR_MESSAGE);
		}
		return isValid;
	}
	
}
