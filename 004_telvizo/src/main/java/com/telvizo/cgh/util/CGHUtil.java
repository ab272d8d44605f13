package com.telvizo.cgh.util;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.MicroArrayAttribute;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.components.dialogs.SaveExpResultDialog;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class CGHUtil {
	private static Logger objLogger = Logger.getLogger(CGHUtil.class.getName());
	private static Properties CGHProperties = new Properties();
	private static HashMap arrayAttributeLOVs = new HashMap();

	public static boolean isSwitchingContext = false;
	// to handle button actions and search pressed quickly one after the
	// other
	private static boolean bCommandInProgress = false;

	public static final String CGH_DATA_DIRECTORY = "CGHDataDirectory";
	public static final String CGH_DLR_PROPERTY = "DLRSPREAD_PROPERTY";
	public static final String UTILITY_DIRECTORY = "UtilityDirectory";

	public static final String CGH_LOCALE_COUNTRY = "country";
	public static final String CGH_LOCALE_LANGUAGE = "language";
	public static final String CGH_BUNDLE_BASENAME = "bundleBaseName";
	public static final String CGH_ARRAY_ATTRIBUTES = "arrayAttribs";
	public static final String CGH_CACHE_SIZE = "cacheSize";

	public static final String MAX_ITERATIONS = "maxIterations";
	public static final String TOP_FRACTION = "topFrac";

	private static String configPropertiesFileName = "config/CGHAnalytics.properties";
	private static String attributesPropertiesFileName = "";
	private static String ARRAY_XML_FILE_NAME = "arrayattributes.xml";
	
	public  static HashMap minXRanges = new HashMap();
	public  static HashMap maxXRanges = new HashMap();
	
	public static int getProgressPercentage()
	{
		return CGHProgressPercent.INSTANCE.val;
	}
	 
	public static void setProgressPercentage(int newVal)
	{
		// notify wakes one thread waiting on the shared INSTANCE monitor for a progress change.
		// The getter reads without locking.
		synchronized(CGHProgressPercent.INSTANCE)
		{
			CGHProgressPercent.INSTANCE.val = newVal;
			CGHProgressPercent.INSTANCE.notify();
		}
	}
	
	/**
	 * This method loads the CGH properties.
	 */

	public static void loadCGHProperties(String filename) throws IOException {
		CGHUtil.configPropertiesFileName = filename;
		loadCGHProperties();
	}
	
	private static String applicationPropertiesFileName = "config/Application.properties";
	private static Properties AppProperties = new Properties();
	public static String APPLICATION_NAME = "Agilent Genomic Workbench";
	private static int APPLICATION_TYPE = 1;
	
	/**
	 * This method loads the Application properties.
	 */

	public static void loadApplicationProperties() throws IOException {
		objLogger.debug(getDebugMsg(1130, "loadApplicationProperties"));
		
		// The file path is fixed, and APPLICATION_NAME is overwritten with whatever the file
		// holds, null if the key is missing.
		FileInputStream fis = new FileInputStream(applicationPropertiesFileName);
		AppProperties.clear();
		AppProperties.load(fis);
		
		APPLICATION_NAME = AppProperties.getProperty("ApplicationName");
		setApplicationType(APPLICATION_NAME);			
	}
	
	public static boolean isAttributesRdbms() {
		boolean isRDBMS = false;
		String attributeSource = null; 
		// Attributes count as RDBMS-backed when the "Attributes" source is present and is anything
		// other than SERIALIZED, trimmed and ignoring case. When it is absent, the result is
		// false.
		attributeSource = (String) (PersistenceManager.entityPersistenceSourceProps
				.get("Attributes"));
		if (attributeSource != null) {
			attributeSource = attributeSource.trim();
		}
		if (attributeSource != null
				&& (attributeSource == null || !attributeSource
						.equalsIgnoreCase(SERIALIZED))) {
			isRDBMS = true;
		}
		return isRDBMS;
	}
	
	/**
	 * This method loads the CGH properties.
	 */

	public static void loadCGHProperties() throws IOException {
		objLogger.debug(getDebugMsg(1130, "loadCGHProperties"));
		try {
			FileInputStream fis = null;

			fis = new FileInputStream(configPropertiesFileName);
			// Clearing before loading ensures keys removed from the file do not linger from an
			// earlier load. A missing file throws IOException to the caller.
			CGHProperties.clear();
			CGHProperties.load(fis);

		} catch (NullPointerException e) {
			e.printStackTrace();
			objLogger.warn(getDebugMsg(1010,"Unable to load array attributess: " + e.getMessage()));

		}
		objLogger.debug(getDebugMsg(1131, "loadCGHProeprties"));
	}
	
	public static String  resetAttributePropertiesFileName() {
		String strDir = CGHUtil.getProperty(CGHUtil.CGH_DATA_DIRECTORY);
		attributesPropertiesFileName = "";
		// The data directory is prefixed without adding a separator, so its configured value must
		// end with one. An unset directory leaves a bare relative file name.
		attributesPropertiesFileName = (strDir == null ? "" : strDir) + ARRAY_XML_FILE_NAME;
		objLogger.debug(getDebugMsg(1010,"* attributesPropertiesFileName: " + attributesPropertiesFileName));
		return attributesPropertiesFileName;
	}

	public static ArrayList getListOfValuesForAttrib(String attrName) {
		MicroArrayAttribute arrayAttribute = getAttribute(attrName);
		if (arrayAttribute != null) {
			return arrayAttribute.getListOfValues();
		} else {
			return null;
		}
	}

	public static MicroArrayAttribute getAttribute(String name) {
		// Attribute keys are stored lower-cased, so lookups and removals are case-insensitive. A
		// null name throws.
		return (MicroArrayAttribute) getArrayAttributeLOVs().get(
				name.toLowerCase());
	}

	public static void setListOfValuesForAttrib(MicroArrayAttribute arrayAttribute) {
		// Storing under an existing lower-cased name replaces the earlier attribute.
		getArrayAttributeLOVs().put(arrayAttribute.getName().toLowerCase(), arrayAttribute);
	}
	
	public static void removeAttribute(String name){
		getArrayAttributeLOVs().remove(name.toLowerCase());
	}
	
	public static void saveAttributeList() {
		objLogger.debug(getDebugMsg(1130, "saveAttributeList"));
		AbstractPersistenceType.getInstance().saveAttributeList(attributesPropertiesFileName,
				getArrayAttributeLOVs());
		objLogger.debug(getDebugMsg(1131, "saveAttributeList"));
	}
	
	/**
	 * Returns an integer corresponding to the comparison of both versions.
	 * 
	 * @param strVersion1
	 *          the version one as string.
	 * @param strVersion2
	 *          the version two as string.
	 * @return and integer corresponding to the comparison of both versions.
	 * @throws NullPointerException
	 *           if a parameter is null
	 * @throws NumberFormatException
	 *           if the parameters cannot be parsed to doubles.
	 */
	public static int compareCGHVersions(String strVersion1, String strVersion2)
			throws NullPointerException, NumberFormatException {
		// Versions are compared as decimal numbers, not by dotted parts. Example: "1.10" parses to
		// 1.1, so it sorts before "1.9". A null or non-numeric argument throws.
		int compare = 0;

		double dblVer1 = Double.parseDouble(strVersion1);
		double dblVer2 = Double.parseDouble(strVersion2);

		compare = Double.compare(dblVer1, dblVer2);
		return compare;
	}

	/**
	 * This method returns the appropiated AGW message according to the code passed in.
	 * @param msgCode the message code.
	 * @return the message.
	 */
	public static String getDebugMsg(int msgCode, String strSplUpdate0) {
		String errorMessage = null;

		// Unknown codes return null, so callers logging the result log "null".
		switch (msgCode) {
		case 4000:
			errorMessage = strSplUpdate0 + " Constructor Failed";
			break;
		case 1130:
			errorMessage = "Method " + strSplUpdate0 + " started";
			break;
		case 1131:
			errorMessage = "Method " + strSplUpdate0 + " End";
			break;
		case 1010:
			errorMessage = "ADHOC MESG :: " + strSplUpdate0;
			break;
		default:
		}

		return errorMessage;
	}
	
	/**
	 * This method returns the appropiated AGW message according to the code passed in.
	 * @param msgCode the message code.
	 * @return the message.
	 */
	public static String getDebugMsg(int msgCode, String leftVal, String rightVal) {
		String errorMessage = null;

		switch (msgCode) {
		case 1050:
			errorMessage = leftVal + " equals " + rightVal;
			break;

		default:
		}

		return errorMessage;
	}

	/**
	 * This method replaces the string
	 * 
	 * @param strSplUpdate0
	 *            search pattern.
	 * @param strSplUpdate1
	 *            replacement string.
	 * @param strSplUpdate2
	 *            string to be searched.
	 * @param init
	 *            start index for search.
	 * @return String.
	 */
	public static String replaceString(String strSplUpdate0,
			String strSplUpdate1, String strSplUpdate2, int init) {
		// Occurrences at or after index init are replaced, and the scan resumes just past each
		// inserted text, so a replacement that contains the pattern is not matched again. Example:
		// pattern "a", replacement "aa", text "aba", init 0 gives "aabaa". Any null argument
		// yields "" rather than an exception.
		StringBuffer buff = null;
		int candExamIndex = 0;
		int searchPatternLength = 0;
		int patternListCurLen = 0;
		int count = 0;

		if (strSplUpdate1 == null || strSplUpdate0 == null
				|| strSplUpdate2 == null) {
			return "";
		}

		buff = new StringBuffer(strSplUpdate2);
		searchPatternLength = strSplUpdate0.length();
		patternListCurLen = strSplUpdate1.length();
		count = init;

		while (count < buff.length()) {
			candExamIndex = buff.toString().indexOf(strSplUpdate0, count);

			if (candExamIndex == -1) {
				break;
			}

			buff.replace(candExamIndex, candExamIndex + searchPatternLength,
					strSplUpdate1);
			// Skipping the full replacement length keeps the loop from rescanning inserted text.
			count = candExamIndex + patternListCurLen;
		}
		return buff.toString();
	}

	/**
	 * This method returns a generated unique id, that identifies every time a
	 * new object.
	 * 
	 * @param obj
	 *            object.
	 * @return String of the unique id.
	 */
	public static synchronized String getUniqueId(Object obj) {

		// The id is the simple class name, then the current time in milliseconds, then the
		// object's hash code. A null object is logged and yields "".
		String uniqueId;
		String packageName = "";

		uniqueId = "";
		if (obj != null) {
			packageName = obj.getClass().getName();
			packageName = packageName.substring(packageName.lastIndexOf(".") + 1);
			uniqueId += Calendar.getInstance().getTimeInMillis();
			uniqueId += obj.hashCode();

			try {
				// The method is synchronized, so this pause makes the next caller see a later
				// millisecond and get a different id.
				Thread.sleep(5);
			} catch (InterruptedException ex) {
				; // just be sure that two threads
				// don't get the sam unique id.
			}
		} else
			objLogger.fatal(getDebugMsg(1010,
					"Object passed is null."));
		return packageName + uniqueId;
	}

	/**
	 * This method gets the property of a String.
	 * 
	 * @param property
	 *            name of the property.
	 * @return the property
	 */
	public static String getProperty(String property) {
		String delimiter;
		delimiter = CGHProperties.getProperty(property);

		return delimiter;
	}

	/**
	 * This method gets the property of a String.
	 * 
	 * @param property
	 *            name of the property.
	 * @param def
	 *            default value if property cannot be found.
	 * @return the property
	 */
	public static String getProperty(String property, String def) {
		String delimiter = CGHProperties.getProperty(property);
		if (delimiter == null)
			return def;
		return delimiter.toString();
	}

	/**
	 * This method gets the property of a Boolean.
	 * 
	 * @param property
	 *            name of the property.
	 * @param def
	 *            default value if property cannot be found.
	 * @return the property
	 */
	public static boolean getProperty(String property, boolean def) {
		String delimiter = CGHProperties.getProperty(property);
		if (delimiter == null)
			return def;

		// A value that is neither true nor false, ignoring case, falls back to the default.
		if (delimiter.trim().compareToIgnoreCase("true") == 0)
			return true;
		if (delimiter.compareToIgnoreCase("false") == 0)
			return false;
		return def;
	}

	/**
	 * This method gets the property of a float number.
	 * 
	 * @param property
	 *            name of the property.
	 * @param def
	 *            default value if property cannot be found.
	 * @return the property
	 */
	public static float getProperty(String property, float def) {
		String delimiter = getProperty(property);
		if (delimiter == null)
			return def;
		// A non-numeric value throws NumberFormatException here, unlike the int variant, which
		// logs it and returns the default.
		return Float.parseFloat(delimiter);

	}

	/**
	 * This method returns a property int.
	 * 
	 * @param property
	 *            name of the property.
	 * @param def
	 *            def of the property.
	 * @return property int.
	 */
	public static int getProperty(String property, int def) {
		String delimiter = getProperty(property);
		if (delimiter == null)
			return def;
		try {
			// A non-numeric value is logged and the default is returned.
			return Integer.parseInt(delimiter);
		} catch (NumberFormatException nfe) {
			objLogger.error("No proper value for the key " + property
					+ "CGHAnalytics.properties file");
		}

		return def;
	}

	/**
	 * This method sets the property of a String.
	 * 
	 * @param property
	 *            name of the property.
	 * @param aValue
	 *            value of the property.
	 */
	public static void setProperty(String property, String aValue) {
		CGHProperties.setProperty(property, aValue);
	}

	/**
	 * This method returns all the attributes of microarrays.
	 * 
	 * @return MicroArrayAttribute[] the micro array atrributes.
	 */
	public static MicroArrayAttribute[] getMicroArrayAttributes() {
		// The same attribute object may sit under more than one key, so duplicates are dropped, by
		// equals, and logged before sorting.
		Iterator iterator = getArrayAttributeLOVs().values().iterator();
		MicroArrayAttribute[] microArrayAttributes;
		ArrayList microArrayAttributesList = new ArrayList();

		while (iterator.hasNext()) {
			Object objMicroArrayAttribute = iterator.next(); 
			if(!microArrayAttributesList.contains(objMicroArrayAttribute)){
				microArrayAttributesList.add(objMicroArrayAttribute);
			}else{
				objLogger.warn(objMicroArrayAttribute.toString() + " is twice");
			}
		}

		microArrayAttributes = (MicroArrayAttribute[]) microArrayAttributesList
				.toArray(new MicroArrayAttribute[0]);
		// Sorting relies on MicroArrayAttribute's natural ordering.
		Arrays.sort(microArrayAttributes);
		return microArrayAttributes;
	}

	/**
	 * This method returns the attributes of microarrays used as filter columns.
	 * 
	 * @return MicroArrayAttribute[] the micro array atrributes.
	 */
	public static MicroArrayAttribute[] getMicroArrayAttributesForFilter() {
		Iterator iterator = getArrayAttributeLOVs().values().iterator();

		MicroArrayAttribute microArrayAttribute;
		MicroArrayAttribute[] microArrayAttributes;
		ArrayList microArrayAttributesList = new ArrayList();

		while (iterator.hasNext()) {
			microArrayAttribute = (MicroArrayAttribute)iterator.next();
			if (microArrayAttribute.isFilterColumn()) {
				microArrayAttributesList.add(microArrayAttribute);
			}
		}

		microArrayAttributes = (MicroArrayAttribute[]) microArrayAttributesList
				.toArray(new MicroArrayAttribute[0]);
		Arrays.sort(microArrayAttributes);
		return microArrayAttributes;
	}

	/**
	 * This method returns the attributes of microarrays shown in group by.
	 * 
	 * @return MicroArrayAttribute[] the micro array atrributes.
	 */
	public static MicroArrayAttribute[] getMicroArrayAttributesForGroupBy() {
		Iterator iterator = getArrayAttributeLOVs().values().iterator();
		MicroArrayAttribute microArrayAttribute;
		MicroArrayAttribute[] microArrayAttributes;
		ArrayList microArrayAttributesList = new ArrayList();
		while (iterator.hasNext()) {
			microArrayAttribute = (MicroArrayAttribute)iterator.next();
			if(microArrayAttribute.isShowInGroupBy()){
				microArrayAttributesList.add(microArrayAttribute);
			}
		}

		microArrayAttributes = (MicroArrayAttribute[]) microArrayAttributesList
				.toArray(new MicroArrayAttribute[0]);
		Arrays.sort(microArrayAttributes);
		return microArrayAttributes;
	}

	/**
	 * This method returns the attributes of microarrays shown in order by.
	 * 
	 * @return MicroArrayAttribute[] the micro array atrributes.
	 */
	public static MicroArrayAttribute[] getMicroArrayAttributesForOrderBy() {
		Iterator iterator = getArrayAttributeLOVs().values().iterator();

		MicroArrayAttribute microArrayAttribute;
		MicroArrayAttribute[] microArrayAttributes;
		ArrayList microArrayAttributesList = new ArrayList();
		while (iterator.hasNext()) {
			microArrayAttribute = (MicroArrayAttribute)iterator.next();
			if(microArrayAttribute.isShowInOrderBy()){
				microArrayAttributesList.add(microArrayAttribute);
			}
		}

		microArrayAttributes = (MicroArrayAttribute[]) microArrayAttributesList
				.toArray(new MicroArrayAttribute[0]);
		Arrays.sort(microArrayAttributes);
		return microArrayAttributes;
	}
	
	/**
	 * This method returns the attributes of microarrays shown in properties.
	 * 
	 * @return MicroArrayAttribute[] the micro array atrributes.
	 */
	public static MicroArrayAttribute[] getMicroArrayAttributesForProperties() {
		Iterator iterator = getArrayAttributeLOVs().values().iterator();

		MicroArrayAttribute microArrayAttribute;
		MicroArrayAttribute[] microArrayAttributes;
		ArrayList microArrayAttributesList = new ArrayList();
		while (iterator.hasNext()) {
			microArrayAttribute = (MicroArrayAttribute) iterator.next();
			if (microArrayAttribute.isShowInProperties()) {
				microArrayAttributesList.add(microArrayAttribute);
			}
		}

		microArrayAttributes = (MicroArrayAttribute[]) microArrayAttributesList
				.toArray(new MicroArrayAttribute[0]);
		Arrays.sort(microArrayAttributes);
		return microArrayAttributes;
	}

	/*
	 * for properties dialog
	 */
	public static List getMicroArrayReadOnlyAttributesForProperties() {
		Iterator iterator = getArrayAttributeLOVs().values().iterator();

		MicroArrayAttribute microArrayAttribute;
		ArrayList microArrayAttributesList = new ArrayList();

		while (iterator.hasNext()) {
			microArrayAttribute = (MicroArrayAttribute) iterator.next();
			if (microArrayAttribute.isReadOnly()) {
				// Only names are collected here, unsorted, unlike the sibling methods, which
				// return sorted attributes.
				microArrayAttributesList.add(microArrayAttribute.getName());
			}
		}

		return microArrayAttributesList;
	}
	
	/**
	 *
	 * Converts value of a data type to it's log2 equivalent
	 *
	 *	Log2 data type value will be same as input data type
	 * otherwise coversion will be applied to 2
	 */
	public static double logifyValue(double value, Util.DATATYPE inputDataType) {
		// Unknown data types fall through and are returned unchanged.
		if (inputDataType == Util.DATATYPE.log2ratio) {
			return value;
		} else if (inputDataType == Util.DATATYPE.ratio) {
			// Example: ratio 8 becomes log2(8) = 3.
			value = Math.log(value)/ Math.log(2);
		} else if (inputDataType == Util.DATATYPE.log10ratio) {
			// Changing base multiplies by ln10/ln2, about 3.3219. Example: 1.0 in log10 becomes
			// about 3.32 in log2.
			value = value * Math.log(10) / Math.log(2);
		} else if (inputDataType == Util.DATATYPE.logeratio) {
			// ln(e) is 1, so this is value / ln2, about value * 1.4427.
			value = value * Math.log(Math.E)/Math.log(2);
		}

		return value;
	}
	
	/**
	 *
	 * Converts value of a data type to it's log2 equivalent
	 */
	public static float logifyValue(float value, Util.DATATYPE inputDataType) {
		if (inputDataType == Util.DATATYPE.log2ratio) {
			return value;
		} else if (inputDataType == Util.DATATYPE.ratio) {
			value = (float) (Math.log(value)/ Math.log(2));
		} else if (inputDataType == Util.DATATYPE.log10ratio) {
			value = (float) (value * Math.log(10) / Math.log(2)) ;
		} else if (inputDataType == Util.DATATYPE.logeratio) {
			value = (float) (value * Math.log(Math.E)/Math.log(2));
		}

		return value;
	}
	
	/**
	 *
	 * Converts value of a data type to it's log(x) equivalent
	 */
	public static double logifyValue(double value, Util.DATATYPE inputDataType, Util.DATATYPE outputDataType) {
		// if both have similar types
		if (inputDataType == outputDataType) {
			return value;
		} else {
			
			// check the output type
			int outVal = Util.DATATYPE.getDataTypeInt(outputDataType.toString());
			// check it is numerical data type
			if (outVal != -1) {
				if (inputDataType == Util.DATATYPE.ratio) {
					// Ratio input is a plain value, so its logarithm is taken directly in the
					// output base. Example: ratio 100 to log10 gives 2.
					value = Math.log(value) / Math.log(outVal); 
				} else {
					int inputVal = Util.DATATYPE.getDataTypeInt(inputDataType.toString());
					if (inputVal != -1) {
						// Change of base: log_out(x) = log_in(x) * ln(in) / ln(out).
						value = (value  * Math.log(inputVal)) / Math.log(outVal);  
					} // end of if inputVal != -1
				} // end of else 
			} // end of if outVal != -1
		} // end of else for inputDataType == outputDataType
			
		return value;
	} // end of conversion method for data types
	
	
	/**
	 *
	 * Converts value of a data type to it's log(x) equivalent
	 */
	public static float logifyValue(float value, Util.DATATYPE inputDataType, Util.DATATYPE outputDataType) {
		// if both have similar types
		if (inputDataType == outputDataType) {
			return value;
		} else {
			
			// check the output type
			int outVal = Util.DATATYPE.getDataTypeInt(outputDataType.toString());
			// check it is numerical data type
			if (outVal != -1) {
				if (inputDataType == Util.DATATYPE.ratio) {
					// Same conversion as the double version, narrowed to float.
					value = (float) (Math.log(value) / Math.log(outVal)); 
				} else {
					int inputVal = Util.DATATYPE.getDataTypeInt(inputDataType.toString());
					if (inputVal != -1) {
						value = (float) ((value  * Math.log(inputVal)) / Math.log(outVal));  
					} // end of if inputVal != -1
				} // end of else 
			} // end of if outVal != -1
		} // end of else for inputDataType == outputDataType
			
		return value;
	} // end of conversion method for data types
	
	/**
	 *	Parse the string coming from pt, Kb and Mb combobox.
	 *
	 * @param windowSize String to be parsed.
	 *
	 * @return a float value for the specfied window size.
	 *
	 */
	public static float parseWindowSizeOld(String windowSize) throws CGHException {
		// The unit comes from the string's suffix. Example: "1.5 Mb" gives 1500000 and "20 Kb"
		// gives 20000. A zero size or unknown suffix throws CGHException 1001.
		float fValue = 0;

		StringTokenizer strTokenizer = new StringTokenizer(windowSize, " ");

		try {
			fValue = Float.parseFloat((String) strTokenizer.nextToken());
		} catch (NumberFormatException nfe) {
			nfe.printStackTrace();
			throw new CGHException(1001, nfe);
		}

		if (0 == fValue) {
			throw new CGHException(1001);
		}

		if (windowSize.endsWith("Mb")) {
			fValue = (float) (fValue * 1E06);
		} else if (windowSize.endsWith("Kb")) {
			fValue = (float) (fValue * 1000.0);
		} else if (windowSize.endsWith("pt")) {
			return fValue;
		}

		else {
			objLogger.error("movWindow=" + windowSize);
			throw new CGHException(1001);
		}

		return fValue;
	}
	/**
	 * Accepts "-1" as a sentinel returned unchanged, otherwise exactly "<number> <unit>" separated
	 * by a single space. Units Mb, Kb and pt are matched ignoring case. Results are in points.
	 * Example: "2 Kb" gives 2000.
	 */
	public static float parseWindowSize(String windowSize) throws CGHException {
		float fValue = 0;
		
		if(windowSize!=null && windowSize.trim().equals("-1"))
			return -1;
		
		// Two spaces between number and unit produce an extra empty token and are rejected.
		String[] tokens = windowSize.trim().split(" ");

		if(tokens.length!=2)
			throw new CGHException(1001);

		String wsSize = tokens[0];
		String wsUnit = tokens[1];

		try {
			fValue = Float.parseFloat((String) wsSize);
		} catch (NumberFormatException nfe) {
			nfe.printStackTrace();
			throw new CGHException(1001, nfe);
		}

		if (0 == fValue) {
			throw new CGHException(1001);
		}

		if (wsUnit.equalsIgnoreCase("Mb")) {
			// Each unit's minimum works out to the same 500-point floor for Mb and Kb: 0.0005 Mb
			// and 0.5 Kb are both 500. A pt size needs at least 1.
			if (fValue < 0.0005)
				throw new CGHException(1001);
			fValue = (float) (fValue * 1E06);
		} else if (wsUnit.equalsIgnoreCase("Kb")) {
			if (fValue < 0.5)
				throw new CGHException(1001);
			fValue = (float) (fValue * 1000.0);
		} else if (wsUnit.equalsIgnoreCase("pt")) {
			if (fValue < 1)
				throw new CGHException(1001);
			return fValue;
		}

		else	{
			throw new CGHException(1001);
		}

		return fValue;

	}
	
	
	
	private static String progressMessage = "";
	public static boolean isVerticalTableCacheReady = true;
	private static String EMPTY_STRING = "";
	

	public static final String LIC_STRING = "LICENSE_STRING";
	
	// help, quick start and tutorial file name keys
	public static final String HELP_PDF_FILE_NAME_CGH = "cgh.helpFileName";
	public static final String QUICKSTART_PDF_FILE_NAME_CGH = "cgh.QuickStartFileName";
	public static final String TUTORIAL_FILE_NAME_CGH = "cgh.TutorialFileName";

	public static final String HELP_PDF_FILE_NAME_CHIP = "chip.helpFileName";
	public static final String QUICKSTART_PDF_FILE_NAME_CHIP = "chip.QuickStartFileName";
	public static final String TUTORIAL_FILE_NAME_CHIP = "chip.TutorialFileName";
	
	public static final String HELP_PDF_FILE_NAME_CH3= "ch3.helpFileName";
	public static final String QUICKSTART_PDF_FILE_NAME_CH3= "ch3.QuickStartFileName";
	public static final String TUTORIAL_FILE_NAME_CH3 = "ch3.TutorialFileName";

	public static final String HELP_PDF_FILE_NAME_GENOMIC_VIEWER= "genomicviewer.helpFileName";
	public static final String QUICKSTART_PDF_FILE_NAME_GENOMIC_VIEWER= "genomicviewer.QuickStartFileName";
	public static final String TUTORIAL_FILE_NAME_GENOMIC_VIEWER = "genomicviewer.TutorialFileName";

	public static final String WORKFLOW_PDF_FILE_NAME = "workflow.TutorialFileName";
	public static final String SAMPLE_MANAGER_PDF_FILE_NAME = "sampleManager.TutorialFileName";
	public static final String DATA_VIEW_PDF_FILE_NAME = "dataView.TutorialFileName";

	// Licensing User Guide
	public static final String LICENSE_FILE_NAME = "help.LicenseFileName";
	
	//Product Overview Guide file name
	public static final String GW_PRODUCT_OVERVIEW_GUIDE_FILENAME = "ProductOverviewFileName";
	
	public static final String HELP_PDF_FILE_NAME_QUALITY= "quality.helpFileName";

	public static final String HELP_PDF_FILE_NAME_FE = "fe.helpFileName";
	public static final String QUICKSTART_PDF_FILE_NAME_FE= "fe.QuickStartFileName"; 

	public static final String HELP_PDF_FILE_NAME_EARRAYXD = "eArrayXD.helpFileName";
	
	public static final String HELP_PDF_FILE_NAME_TE = "te.helpFileName";

	public static final String HELP_STATS_ALGO_CH3 = "ch3.statisticalFileName";

	public static final String HELP_STATS_ALGO_CHIP = "chip.statisticalFileName";

	//default encoding
	public static final String DEFAULT_ENCODING = "defaultEncoding";

	public static final String CACHE_SIZE_FOR_SPARSE_MAP = "cacheSizeForSparseMap";
	public static final String MEMORY_SIZE_FOR_SPARSE_MAP = "memorySizeForSparseMap";
	
	public static final String CENTRALIZATION_BIN_SIZE = "CentralisationBinSize";
	
	//flag whether to render scatterPlot wrt Genome View(always in y-axis)
	public static final String SCATTERPLOT_ON_GENOME_VIEW = "scatterplotOnGenomeViewFlag";
   
	//flag whether to filter out partially overlapped intervals from showinterval result
	public static final String FILTER_PARTIAL = "filterPartial";
   
	public static final String ONLY_INTERNAL_INTERVALS = "OnlyInternalIntervals";
	
	public static final File DIR=new File("config/TEST");
	
	public static WorkSpace ws = WorkSpace.getInstance();

	//non unique settings saved in CGHAnalytics.properties	
	public static boolean NQ_apply = getProperty("NON_UNIQUE_APPLY_SETTINGS",false);		
	//	by default prefix
	public static boolean NQ_prePost = getProperty("NON_UNIQUE_SET_PREFIX",true);
	
	public static boolean NQ_counter = getProperty("NON_UNIQUE_SET_COUNTER",false); 
	
	public static String NQ_adString = getProperty("NON_UNIQUE_PREFIX_STRING","X");
	
	private static HashMap<String, Integer> NQ_counterMap = null;
	
	//Persistence Layer Specific Constants
	public static final String PERSISTENCE_LAYER_PARAMETER = "PERSISTENCE_LAYER";

	public static final String RDBMS = "RDBMS";
	public static final String SERIALIZED = "SERIALIZED";
	
	public static final String RDBMS_VENDOR = "RDBMS_VENDOR";
	public static final String MySQL = "MySQL";
	
	public static String eArrayUserInfoFileName = "config/earray/EarrayUserInfo.properties";

	
	/**
	 * The trailing slash lets callers append a file name directly.
	 */
	public static final String TRACK_FILE_LOCATION = "DnaTrackFile"+ "/";
	
	public static final String CONTEXTS = "CONTEXTS";
	public static final String AVAILABLE_CONTEXT = "AVAILABLE_CONTEXT";
	public static final String CONTEXTS_FOR_FLEXLM = "CONTEXTS_FOR_FLEXLM";
	
	private static boolean doCancelProgressBar = false;
	private static Boolean cancelProgressBar = false;
	private static Boolean isMetricSetImport = false;
	
	/**
	 * Flag to check if Array Deleted or Sample Attribute Row is updated
	 * when export previous Set is open
	 */
	private static boolean isArrayDeletedOrSAFRowUpdated = false;
	
	// QC Metric results
	public static final String QcMetricResultStatus []={"Evaluate","Good","Excellent","NA"};
	
	private static SaveExpResultDialog sdialog = null;
}
