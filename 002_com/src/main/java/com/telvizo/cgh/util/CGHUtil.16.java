package com.telvizo.cgh.util;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.MicroArrayAttribute;
import com.telvizo.cgh.dal.entity.RecordLog;
import com.telvizo.cgh.dal.entity.SampleLog;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.WorkflowJobConsoleObject;
import com.telvizo.database.connection.NewDatabaseConnectionManager;
import com.telvizo.dna.workflow.run.AbstractRunWorkflow;
import com.telvizo.labs.cgh.stats.Stats;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import org.apache.log4j.Logger;
import org.jdom2.Document;
import org.jdom2.Element;
import org.springframework.jdbc.core.JdbcTemplate;

public class CGHUtil {

	private static Logger objLogger = Logger.getLogger(CGHUtil.class.getName());
	private static HashMap arrayAttributeLOVs = new HashMap();
	private static String attributesPropertiesFileName = "";
	public static WorkSpace ws = WorkSpace.getInstance();
	private static final String HashMap = null;
	private static Boolean IS_SERVER_ON_MAC = null;

	/**
	 * This method checks if any workflow job is currently running. If yes, then
	 * It returns true else false
	 */
	public static boolean isAutoProcessRunning() {
		objLogger.debug("isAutoProcessRunning() start");
		File objFile = new File("startWF");
		if (objFile.exists()) {
			try {
				if (objFile.delete()) {
					// recreate the marker file so that its timestamp is refreshed
					objFile.createNewFile();
					return false;
				} else {
					objLogger.debug("Auto-Process is running");
					return true;
				}
			} catch (Exception e) {
				objLogger.debug("Can not delete startWF " + e.getMessage());
				e.printStackTrace();
				return true;
			}
		} else {
			return false;
		}
	}

	public static String getTrackIdByName(String trackName) {

		String trackId = null;
		if (trackName != null && !trackName.trim().equals("")) {
			if (ws.getTracks().getTrack(trackName) == null) {
				return null;
			} else {
				trackId = ws.getTracks().getTrack(trackName).getId();
			}
		}

		return trackId;
	}

	public static String getTrackNameByID(String trackId) {

		String trackName = null;
		if (trackId != null && !trackId.trim().equals("")) {
			trackName = ws.getTracks().getTrackWithId(trackId).getTrackName();
		}
		return trackName;
	}

	public static HashMap<String, String> getCurrentUserInfoMap() {
		return (HashMap<String, String>) runExternalUtil("com.telvizo.cgh.util.CGHDBUtil", "getCurrentAuthUserProfileBeanMap", (Object[]) null);
	}

	public static String getAbsolutePathForSharedLocation(String path) {

		InputStreamReader isr = null;
		BufferedReader br = null;
		String sharename;
		int firstIndex;

		try {
			sharename = "";
			firstIndex = 0;
			String splittedPath[] = path.split("\\\\");

			if (splittedPath != null) {

				if (splittedPath.length > 0 && splittedPath[0] != null && splittedPath[0].length() > 0) {
					if (splittedPath[0].endsWith(":")) {
						sharename = splittedPath[0].substring(0, splittedPath[0].indexOf(":"));
						if (sharename.length() == 1) {
							if (splittedPath.length == 1) {
								return path;
							} else if (splittedPath.length > 1) {
								sharename = splittedPath[1];
								firstIndex = 1;
							}
						}
					}
				} else if (splittedPath.length > 3 && splittedPath[3] != null && splittedPath[3].length() > 0) {
					sharename = splittedPath[3];
				}
			}

			if (sharename != null && sharename.length() != 0) {
				String[] commandWithArgs = { "net", "share", sharename };
				Process p = null;
				InputStream is = null;
				String word;
				try {
					p = Runtime.getRuntime().exec(commandWithArgs);
					AbstractRunWorkflow.StreamGobbler errorStream = new AbstractRunWorkflow.StreamGobbler(p.getErrorStream(), "ERROR");
					errorStream.start();
					is = p.getInputStream();
					int exitStatus = p.waitFor();

					if (0 != exitStatus) {
						return path;
					}
					isr = new InputStreamReader(is);
					br = new BufferedReader(isr);
					word = br.readLine();
				} catch (Exception e) {
					objLogger.error("Error occured while executing net share command " + e.getMessage());
					return path;
				} finally {
					if (is != null) {
						is.close();
					}
				}
				while (word != null) {
					if (word.startsWith("Path")) {
						String returnStr = word.replace("Path", "");
						returnStr = returnStr.trim();
						if (returnStr.length() > 0) {
							int separatorSize = -1;
							int startingIndex = 2;
							if (firstIndex != 0) {
								startingIndex = 2;
							} else {
								startingIndex = 4;
							}
							for (int i = startingIndex; i < splittedPath.length; i++) {
								returnStr = returnStr + File.separator + splittedPath[i];
							}

						} else {
							returnStr = path;
						}
						return returnStr.trim();
					}
					word = br.readLine();
				}
			} else {
				return path;
			}
		} catch (IOException e) {
			objLogger.debug("Error occured in getAbsolutePathForSharedLocation() : " + e.getMessage());
			return path;
		} finally {
			try {
				if (br != null) {
					br.close();
				}
				if (isr != null) {
					isr.close();
				}
			} catch (IOException e) {
				//ignore exception
			}
		}
		return path;
	}

	public static synchronized Boolean getBooleanIsServerMacOS() {
		if (IS_SERVER_ON_MAC == null) {
			try {
				IS_SERVER_ON_MAC = (Boolean) runExternalUtil("com.telvizo.cgh.util.CGHDBUtil", "isServerMacOS", (Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return IS_SERVER_ON_MAC;
	}

	public static double[] intarrayListToDoubleArray(ArrayList<Double> list) {
		double[] arr = null;
		if (list != null && !list.isEmpty()) {
			arr = new double[list.size()];
			for (int i = 0; i < arr.length; i++) {
				try {
					arr[i] = list.get(i);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			arr = new double[0];
		}
		return arr;
	}

	public static void writeAnalysisSettings(org.w3c.dom.Document doc, org.w3c.dom.Element root, LinkedHashMap<String, String> analsysisSettingsMap) {
		try {
			org.w3c.dom.Element analysisSettings = doc.createElement("analysisSettings");

			org.w3c.dom.Element title = doc.createElement("title");
			title.appendChild(doc.createTextNode(CGHMessages.getMessage(83098)));
			analysisSettings.appendChild(title);

			org.w3c.dom.Element data = doc.createElement("data");

			if (analsysisSettingsMap != null) {
				for (Iterator<String> itr = analsysisSettingsMap.keySet().iterator(); itr.hasNext();) {
					String key = itr.next();
					String value = analsysisSettingsMap.get(key);

					org.w3c.dom.Element pair = doc.createElement("pair");

					org.w3c.dom.Element name = doc.createElement("name");
					name.appendChild(doc.createTextNode(key));

					org.w3c.dom.Element value2 = doc.createElement("value");
					if (value == null) {
						value = "-";
					}
					value2.appendChild(doc.createTextNode(value));
					pair.appendChild(name);
					pair.appendChild(value2);

					data.appendChild(pair);
				}

			}

			analysisSettings.appendChild(data);
			root.appendChild(analysisSettings);
		} catch (Exception e) {
			objLogger.error("Error while writting free text: ");
			e.printStackTrace();
		}
	}

	public static WorkflowJobConsoleObject getWorkflowJobConsoleForJob(String jobID) {
		WorkflowJobConsoleObject job = null;
		Map<String, String> origParamMapLocal = new LinkedHashMap<String, String>();
		origParamMapLocal.put("param1", jobID);
		try {
			job = (WorkflowJobConsoleObject) PersistenceManager.getReference().getValue("WorkflowStatus", null, "getAllWorkflowsConsoleJob", origParamMapLocal);

		} catch (CGHException e) {
			e.printStackTrace();
		} catch (IncompleteImportException e) {
			e.printStackTrace();
		}

		return job;
	}

	public static MicroArrayAttribute getAttribute(String name) {
		return (MicroArrayAttribute) getArrayAttributeLOVs().get(name.toLowerCase());
	}

	public static MicroArrayAttribute[] getMicroArrayAttributesForGroupBy() {
		Iterator iter = getArrayAttributeLOVs().values().iterator();
		ArrayList microArrayAttributes = new ArrayList();
		while (iter.hasNext()) {
			MicroArrayAttribute entry = (MicroArrayAttribute) iter.next();
			if (entry.isShowInGroupBy()) {
				microArrayAttributes.add(entry);
			}
		}
		MicroArrayAttribute[] arr = (MicroArrayAttribute[]) microArrayAttributes.toArray(new MicroArrayAttribute[0]);
		Arrays.sort(arr);
		return arr;
	}

	public static MicroArrayAttribute[] getMicroArrayAttributesForOrderBy() {
		Iterator iter = getArrayAttributeLOVs().values().iterator();
		ArrayList microArrayAttributes = new ArrayList();
		while (iter.hasNext()) {
			MicroArrayAttribute entry = (MicroArrayAttribute) iter.next();
			if (entry.isShowInOrderBy()) {
				microArrayAttributes.add(entry);
			}
		}
		MicroArrayAttribute[] arr = (MicroArrayAttribute[]) microArrayAttributes.toArray(new MicroArrayAttribute[0]);
		Arrays.sort(arr);
		return arr;
	}

	public static MicroArrayAttribute[] getMicroArrayAttributesForProperties() {
		Iterator iter = getArrayAttributeLOVs().values().iterator();
		ArrayList microArrayAttributes = new ArrayList();
		MicroArrayAttribute entry;
		List allAttrib = CytoUtil.getEditableAttributeName();
		while (iter.hasNext()) {
			entry = (MicroArrayAttribute) iter.next();

			if (entry != null && !entry.getName().equals("Status") && !entry.isRecordAttribute() && allAttrib != null && !allAttrib.contains(entry.getName())) {
				microArrayAttributes.add(entry);
			}
		}
		MicroArrayAttribute[] arr = (MicroArrayAttribute[]) microArrayAttributes.toArray(new MicroArrayAttribute[0]);
		Arrays.sort(arr);
		return arr;
	}

	public static List getMicroArrayReadOnlyAttributesForProperties() {
		Iterator iter = getArrayAttributeLOVs().values().iterator();
		ArrayList microArrayAttributes = new ArrayList();
		MicroArrayAttribute entry;
		while (iter.hasNext()) {
			// getting all the read only attributes
			entry = (MicroArrayAttribute) iter
					.next();
			if (entry.isReadOnly()) {
				microArrayAttributes
						.add(entry.getName());
			}
		}
		return microArrayAttributes;
	}

	public static String[] getMicroArrayAttributeNames(boolean excludeStatusField) {
		// get array attribute names, without the status attribute if excludeStatusField is set
		Iterator iter = getArrayAttributeLOVs().values().iterator();
		ArrayList microArrayAttributes = new ArrayList();
		MicroArrayAttribute entry;
		List allAttrib = CytoUtil.getEditableAttributeName();
		while (iter.hasNext()) {
			entry = (MicroArrayAttribute) iter.next();
			if (allAttrib != null && !entry.isRecordAttribute() && !allAttrib.contains(entry.getName())) {
				microArrayAttributes.add(entry.getName());
			}
		}
		Collections.sort(microArrayAttributes);
		if (excludeStatusField) {
			microArrayAttributes.remove("Status");
		}
		return (String[]) microArrayAttributes.toArray(new String[0]);
	}

	public static MicroArrayAttribute[] getMicroArrayAttributes() {
		Iterator iter = getArrayAttributeLOVs().values().iterator();
		ArrayList microArrayAttributes = new ArrayList();

		while (iter.hasNext()) {
			MicroArrayAttribute arrayAttribute = (MicroArrayAttribute) iter.next();

			if (arrayAttribute.isCustomAttribute()) {
				JdbcTemplate databaseConnection = NewDatabaseConnectionManager.getJDBCTemplate();
				Boolean exists = databaseConnection.queryForObject("select exists (select 1 from cyto_application_attributes where id = ? limit 1)", new String[] { arrayAttribute.getId() }, Boolean.class);
				if(exists!=null && exists){
					microArrayAttributes.add(arrayAttribute);
				}
			} else if (!microArrayAttributes.contains(arrayAttribute)) {
				microArrayAttributes.add(arrayAttribute);
			} else {
				objLogger.warn(arrayAttribute.toString() + " is twice");
			}
		}
		MicroArrayAttribute[] arr = (MicroArrayAttribute[]) microArrayAttributes.toArray(new MicroArrayAttribute[0]);
		Arrays.sort(arr);
		return arr;
	}

	public static MicroArrayAttribute[] getMicroArrayAttributesForMigration() {
		Iterator iter = getArrayAttributeLOVsForMigration().values().iterator();
		ArrayList microArrayAttributes = new ArrayList();
		JdbcTemplate databaseConnection = null;
		databaseConnection = (JdbcTemplate) runExternalUtil("com.telvizo.migration.entity.AbstractMigrateEntity", "getNewDatabaseConnection", (Object[]) null);
		while (iter.hasNext()) {
			MicroArrayAttribute arrayAttribute = (MicroArrayAttribute) iter.next();
			if (arrayAttribute.isCustomAttribute()) {
				Boolean exists = databaseConnection.queryForObject("select exists (select 1 from cyto_application_attributes where id = ? limit 1)", new String[] { arrayAttribute.getId() }, Boolean.class);
				
				if(exists!=null && exists){
					microArrayAttributes.add(arrayAttribute);
				}
			} else if (!microArrayAttributes.contains(arrayAttribute)) {
				microArrayAttributes.add(arrayAttribute);
			} else {
				objLogger.warn(arrayAttribute.toString() + " is twice");
			}
		}
		MicroArrayAttribute[] arr = (MicroArrayAttribute[]) microArrayAttributes.toArray(new MicroArrayAttribute[0]);
		Arrays.sort(arr);
		return arr;
	}

	public static ArrayList getListOfValuesForAttrib(String arrayAttribute) {
		MicroArrayAttribute ma = getAttribute(arrayAttribute);
		if (ma != null) {
			return ma.getListOfValues();
		}
		return null;
	}

	public static MicroArrayAttribute getMicroArrayAttributeByName(String name) {
		MicroArrayAttribute[] arr = getMicroArrayAttributes();
		for (int i = 0; i < arr.length; i++) {
			MicroArrayAttribute microArrayAttribute = arr[i];
			if (microArrayAttribute.getName().equals(name)) {
				return microArrayAttribute;
			}
		}
		return null;
	}

	public static MicroArrayAttribute[] getMicroArrayAttributesForFilter() {
		Iterator iter = getArrayAttributeLOVs().values().iterator();
		ArrayList microArrayAttributes = new ArrayList();
		MicroArrayAttribute entry;
		List allAttrib = CytoUtil.getEditableAttributeName();
		while (iter.hasNext()) {
			entry = (MicroArrayAttribute) iter.next();
			if (allAttrib != null && !entry.isRecordAttribute() && !allAttrib.contains(entry.getName())) {
				microArrayAttributes.add(entry);
			}
		}
		MicroArrayAttribute[] arr = (MicroArrayAttribute[]) microArrayAttributes.toArray(new MicroArrayAttribute[0]);
		Arrays.sort(arr);
		return arr;
	}

	/**
	 * 
	 * Save the attribute list through the persistence layer.
	 */

	public static void saveAttributeList() {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "saveAttributeList"));
		AbstractPersistenceType.getInstance().saveAttributeList(attributesPropertiesFileName, getArrayAttributeLOVs());
		objLogger.debug(CGHUtil.getDebugMsg(1131, "saveAttributeList"));
	}

	public static void deleteArrayAttributeFromList(MicroArrayAttribute microArrayAttribute) {
		arrayAttributeLOVs.remove(microArrayAttribute.getName().toLowerCase());
	}

	public static synchronized void setListOfValuesForAttrib(MicroArrayAttribute microArrAttribute) {
		// load the stored attributes when the UI manager is created or nothing is loaded yet
		if (CGHUIManager.IS_CGHUIMANAGER_CREATED || arrayAttributeLOVs == null || arrayAttributeLOVs.size() <= 0) {
			HashMap map = new HashMap();
			AbstractPersistenceType.getInstance().loadArrayAttributes(attributesPropertiesFileName, map);

			// if arrayAttributeLOVs not initialized, init with the map hashmap
			if (arrayAttributeLOVs == null) {
				arrayAttributeLOVs = new HashMap();
			}

			// add the loaded attributes but do NOT override the already
			// stored values
			if (!map.isEmpty()) {
				Iterator itr = map.entrySet().iterator();
				while (itr.hasNext()) {
					Boolean add = true;
					Map.Entry entry = (Map.Entry) itr.next();
					String attributeName = (String) entry.getKey();
					// if already exists do not override
					if (arrayAttributeLOVs.containsKey(attributeName)) {
						add = false;
					}
					if (add) {
						arrayAttributeLOVs.put(attributeName, entry.getValue());
					}
				}
			}

		}
		// add the attribute, or update it if it is already stored
		arrayAttributeLOVs.put(microArrAttribute.getName().toLowerCase(), microArrAttribute);
	}

	private static synchronized HashMap getArrayAttributeLOVs() {
		if (CGHUIManager.IS_CGHUIMANAGER_CREATED || arrayAttributeLOVs == null || arrayAttributeLOVs.isEmpty()) {
			HashMap map = null;
			map = AbstractPersistenceType.getInstance().loadArrayAttributes(attributesPropertiesFileName, null);
			// if arrayAttributeLOVs not initialized, set with the map
			// hashmap
			if (arrayAttributeLOVs == null || arrayAttributeLOVs.isEmpty()) {
				arrayAttributeLOVs = new HashMap();
			}

			// add the loaded attributes but do NOT override the already
			// stored values
			if (map != null && map.size() > 0) {
				Iterator itr = map.entrySet().iterator();
				while (itr.hasNext()) {
					Boolean add = true;
					Map.Entry entry = (Map.Entry) itr.next();
					String attributeName = (String) entry.getKey();
					// if already exists do not override
					if (arrayAttributeLOVs.containsKey(attributeName)) {
						add = false;
					}
					if (add) {
						arrayAttributeLOVs.put(attributeName, entry.getValue());
					}
				}
			}
		}

		HashMap deepCopy = (HashMap) deepCopy(arrayAttributeLOVs);
		if (deepCopy == null) {
			return new HashMap();
		}
		return deepCopy;
	}

	private static synchronized HashMap getArrayAttributeLOVsForMigration() {
		if (CGHUIManager.IS_CGHUIMANAGER_CREATED || arrayAttributeLOVs == null || arrayAttributeLOVs.isEmpty()) {
			HashMap map = null;

			map = (HashMap) runExternalUtil("com.telvizo.cgh.dal.persistence.RDBMSPersistenceType", "loadArrayAttributesForMigration", true, null);

			// if arrayAttributeLOVs not initialized, set with the map hashmap
			if (arrayAttributeLOVs == null || arrayAttributeLOVs.isEmpty()) {
				arrayAttributeLOVs = new HashMap();
			}

			// add the loaded attributes but do NOT override the already
			// stored values
			if (map != null && !map.isEmpty()) {
				Iterator itr = map.entrySet().iterator();
				while (itr.hasNext()) {
					Boolean add = true;
					Map.Entry entry = (Map.Entry) itr.next();
					String attributeName = (String) entry.getKey();
					// if already exists do not override
					if (arrayAttributeLOVs.containsKey(attributeName)) {
						add = false;
					}
					if (add) {
						arrayAttributeLOVs.put(attributeName, entry.getValue());
					}
				}
			}
		}

		HashMap deepCopy = (HashMap) deepCopy(arrayAttributeLOVs);
		if (deepCopy == null) {
			return new HashMap();
		}
		return deepCopy;
	}

	public static void addRecordLogEntry(RecordLog entry) {
		runExternalUtil("com.telvizo.cgh.util.CGHDBUtil", "addRecordLogEnrty", entry);
	}

	public static void addSampleLogEntry(SampleLog entry) {
		runExternalUtil("com.telvizo.cgh.util.CGHDBUtil", "addSampleLogEnrty", entry);
	}

	public static String getUserNameForPersonId(String personId) {
		return (String) runExternalUtil("com.telvizo.cgh.util.CGHDBUtil", "getUserNameForPersonId", personId);
	}

	public static void deleteRecordLogsWithRecordId(String recordId) {
		runExternalUtil("com.telvizo.cgh.util.CGHDBUtil", "deleteRecordLogsWithRecordId", recordId);
	}

	public static String getUserHome() {
		if (getProperty("USER.APPLICATION", false)) {
			return "data/";
		} else {
			return System.getProperty("user.home");
		}
	}

	public static boolean isNotaReleasedVersion() {
		return getProperty("IS_NOT_RELEASED_VERSION", false);
	}

	public static boolean isDeveloperMode() {
		return getProperty("IS_DEVELOPER_MODE", false);
	}

	public static double calculate_Pvalue(float zscore) {
		double pvalue = Stats.calcLogNormPval(zscore);

		double pv = Math.pow(10, -pvalue);

		// keep the smallest positive value when the result underflows
		if ((pv == 0) && (pvalue > 323.6)) {
			pv = Double.MIN_VALUE;
		}

		return pv;
	}

	public static String formatNumbersForDouble(Object obj, boolean isInteger) {
		if (obj == null) {
			return "";
		}
		try {
			DecimalFormatSymbols dfs = null;
			DecimalFormat formatter = null;
			Double doubleVal = null;
			doubleVal = (Double) obj;

			if (isInteger) {
				formatter = new DecimalFormat("#,##,###", new DecimalFormatSymbols(Locale.US));
				return formatter.format(doubleVal);
			} else {
				formatter = new DecimalFormat("#,##,###.####", new DecimalFormatSymbols(Locale.US));
				return formatter.format(doubleVal);
			}
		} catch (Exception e) {
			objLogger.error(e);
			return "";
		}
	}
	
	public static boolean isFloatReviewColumn(String columnName) {
		Object columnObj = ws.get(CytoWorkspaceKeys.FLOAT_REVIEW_COLUMN_LIST);
		if (columnObj !=null && ((List)columnObj).contains(columnName)) {
	       return true;
		}
		return false;
	}
		
	public static boolean isCustomizeDateReviewColumn(String columnName) {
		Object columnObj = ws.get(CytoWorkspaceKeys.CUSTOMIZE_DATE_REVIEW_COLUMN_LIST);
		if (columnObj !=null && ((List)columnObj).contains(columnName)) {
	       return true;
		}
		return false;
	}
	
	public static boolean isIntegerReviewColumn(String columnName){
		Object columnObj = ws.get(CytoWorkspaceKeys.INTEGER_REVIEW_COLUMN_LIST);
		if (columnObj !=null && ((List)columnObj).contains(columnName)) {
	       return true;
		}
		return false;
	}
	
	
	public static String getServerDirectoryPath(){
		String path = "";
		File currentDirectory = new File(System.getProperty("user.dir"));

		objLogger.debug("Path of client folder:: " + currentDirectory.getAbsolutePath());
		path = currentDirectory.getParentFile().getAbsolutePath();

		objLogger.debug("Parent file path:: " + path);

		// Get directory
		File dirCGHServer = new File(path + File.separator + "Server");
		if (dirCGHServer.exists()) {
			return dirCGHServer.getAbsolutePath();
		}
		return null;
	}

	public static String getMetricSetName(Object object) {
		String metricSetValueStr = object.toString();

		if (metricSetValueStr.equals("1")) {
			return "CytoCGH_QCMT_1x_Nov17";
		} else if (metricSetValueStr.equals("2")) {
			return "CytoCGH_QCMT_2x_Nov17";
		} else if (metricSetValueStr.equals("4")) {
			return "CytoCGH_QCMT_4x_Nov17";
		} else if (metricSetValueStr.equals("8")) {
			return "CytoCGH_QCMT_8x_Nov17";
		} else if (metricSetValueStr.equals("16")) {
			return "CytoCGH_QCMT_16x_Oct22";
		} else if (metricSetValueStr.equals("24")) {
			return "CytoCGH_QCMT_24x_Oct22";
		}else{
			return "CytoCGH_QCMT_4x_Nov17";
		}
	}

}
