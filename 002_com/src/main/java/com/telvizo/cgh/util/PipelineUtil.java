/*
 * Static configuration and string helpers for the updater side of the program. Class loading first
 * reads the application config file into one property table, takes the log4j file name from it and
 * then configures logging, sending standard output and error to files under log/. getProperty,
 * getIntProperty and getBooleanProperty read a second table, appProperties, while
 * getApplicationProperty and getApplicationPropertyAsResource read the application table. The
 * other methods convert between lists, maps, arrays and delimited strings, pick the newest dated
 * file, cache the software update properties in the WorkSpace, and CustomInputStream aligns serial
 * version IDs while deserializing.
 */
package com.telvizo.cgh.util;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.SoftwareUpdaterConfig;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * Utility class to hold all the util methods
 * 
 */
public class PipelineUtil {

	/**
	 * Log4j configuration path, set from the LOG_FILE key of the application config during class
	 * loading; it stays null when that file is absent or lacks the key.
	 */
	private static String LOG4J_FILE;

	// Redirected standard output and error files

	private static final String outPutFile = "log/update_output.txt";
	/**
	 * Both redirect files are relative to the working directory, so the log folder must exist
	 * there or initializeLogger throws FileNotFoundException.
	 */
	private static final String errorFile = "log/update_error.txt";

	private static Logger objLogger = Logger.getLogger(PipelineUtil.class.getName());
	/**
	 * Backing table for getProperty, getIntProperty and getBooleanProperty; getAppProperties
	 * returns this same instance, so changes made through it are seen by every one of those
	 * getters.
	 */
	private static Properties appProperties = new Properties();
	/**
	 * Holds the application config file read in the static block; getApplicationProperty reads
	 * from it.
	 */
	private static Properties genePanelProperties = new Properties();

	static {
		// The application table must be loaded before LOG4J_FILE is read, and LOG4J_FILE must be
		// set before initializeLogger runs. A failed load or a failed stream redirect
		// (FileNotFoundException is an IOException) is printed and logged at debug level instead
		// of stopping class loading.
		try {
			File applicationProperty = new File(SoftwareUpdaterConfig.getApplicationConfigFile());
			if (applicationProperty.exists()) {
				InputStream iStream = new FileInputStream(applicationProperty);
				genePanelProperties.load(iStream);
				iStream.close();
			}
			PipelineUtil.LOG4J_FILE = PipelineUtil.getApplicationPropertyAsResource("LOG_FILE");
			initializeLogger();
		} catch (IOException ioe) {
			ioe.printStackTrace();
			objLogger.debug(ioe.getMessage());
		}
	}

	/**
	 * returns all the properties in this class
	 * 
	 * @return
	 */
	public static Properties getAppProperties() {
		return appProperties;
	}

	/**
	 * return the property for the given property name
	 * 
	 * @param propName
	 * @return
	 */
	public static String getApplicationProperty(String propName) {
		return genePanelProperties.getProperty(propName);
	}

	/**
	 * Reads the same table as getApplicationProperty; no classpath or resource lookup is done
	 * here.
	 */
	public static String getApplicationPropertyAsResource(String propName) {
		return genePanelProperties.getProperty(propName);
	}

	/**
	 * return the property for the given property name
	 * 
	 * @param propName
	 * @return
	 */
	public static String getProperty(String propName) {
		// Only COMMON_STORAGE_DIR is redirected. If its value contains this host's name in upper
		// case (a case-sensitive check), the local key is used when that path does not exist; if
		// it does not contain the name, macOS gets the Mac key. Example: host lab1 and a missing
		// //LAB1/share give COMMON_STORAGE_DIR_LOCAL.
		if (propName.equalsIgnoreCase("COMMON_STORAGE_DIR")) {
			String commonStorageLocation = appProperties.getProperty(propName);
			if (commonStorageLocation != null) {
				if (commonStorageLocation.contains(getLocalHostName().toUpperCase())) {
					boolean isCommonStorageExists = (new File(commonStorageLocation)).exists();
					if(!isCommonStorageExists) {
						return appProperties.getProperty("COMMON_STORAGE_DIR_LOCAL");
					}
				} else if (Util.isMacOS) {
					return appProperties.getProperty("COMMON_STORAGE_DIR_MAC");
				}
			}
		}
		return appProperties.getProperty(propName);
	}

	/**
	 * return the property for the given property name
	 * 
	 * @param propName
	 * @return
	 */
	public static String getProperty(String propName, String defValue) {
		// defValue applies only when the key is absent; an empty value is returned as it is.
		String propValue = appProperties.getProperty(propName);
		if (propValue == null) {
			propValue = defValue;
		}
		return propValue;
	}

	/**
	 * return the property for the given property name
	 * 
	 * @param propName
	 * @return
	 */
	public static int getIntProperty(String propName) {
		// -1 is returned when the key is missing or its value is not an integer.
		return getIntProperty(propName, -1);
	}

	/**
	 * return the property for the given property name
	 * 
	 * @param propName
	 * @return
	 */
	public static int getIntProperty(String propName, int defValue) {
		int value = defValue;
		String propValue = appProperties.getProperty(propName);
		// Integer.valueOf rejects spaces and decimals, so "12" gives 12 but " 12" or "1.5" falls
		// back to defValue.
		try {
			if (propValue != null)
				value = Integer.valueOf(propValue);
		} catch (Exception e) {
			// not a number: keep the default
		}
		return value;
	}

	/**
	 * return the property for the given property name
	 * 
	 * @param propName
	 * @return
	 */
	public static boolean getBooleanProperty(String propName, boolean defValue) {
		boolean value = defValue;
		String propValue = appProperties.getProperty(propName);
		// Boolean.valueOf does not throw: any value other than true, in any case, gives false, so
		// the default is used only for a missing key.
		try {
			if (propValue != null)
				value = Boolean.valueOf(propValue);
		} catch (Exception e) {
			// keep the default
		}
		return value;
	}

	/**
	 * Configures log4j from LOG4J_FILE and redirects standard output and error
	 * 
	 * @throws FileNotFoundException
	 */
	public static void initializeLogger() throws FileNotFoundException {
		// Logging is configured before output is redirected, so the Started message goes through
		// log4j. new PrintStream(String) truncates its file, so each run replaces the previous
		// output and error files.
		PropertyConfigurator.configure(LOG4J_FILE);

		objLogger.debug(getDebugMsg(1130, "initializeLogger"));
		System.setOut(new PrintStream(outPutFile));

		System.setErr(new PrintStream(errorFile));
		objLogger.debug(getDebugMsg(1131, "initializeLogger"));
	}

	/**
	 * Method to concat the given message code.
	 * 
	 * @param msgCode
	 * @return
	 */
	public static String getDebugMsg(int msgCode, String msgCodeValue) {
		// Codes other than the four below return null.
		String message = null;
		switch (msgCode) {
		case 1130:
			message = "Method " + msgCodeValue + " Started";
			break;
		case 1131:
			message = "Method " + msgCodeValue + " End";
			break;
		case 1010:
			message = "ADHOC MESG :: " + msgCodeValue;
			break;
		case 4000:
			message = msgCodeValue + " Constructor Failed";
			break;
		default:
			break;
		}
		return message;
	}

	/**
	 * returns the ArrayList<String> as a single String by concatenating the
	 * values using delimiter. The delimiter should be a pipe symbol
	 * 
	 * @param inputList
	 * @return String
	 */
	public static String convertListToString(List inputList) {
		return convertListToString(inputList, "|");
	}

	/**
	 * Returns the List<String> as a String delimited by *delimiter*
	 * 
	 * @param inputList
	 * @param delimiter
	 * @return
	 */
	public static String convertListToString(List inputList, String delimiter) {
		// The delimiter is appended after every element except the one at the last index, so [a,
		// b, c] gives a|b|c; an empty or null list gives an empty string.
		StringBuilder sBuilder = new StringBuilder();
		if (inputList != null && !inputList.isEmpty()) {
			int counter = 0;
			int listSize = inputList.size();
			for (Object columnValue : inputList) {
				String strColumn = columnValue.toString();
				if (strColumn != null) {
					if (counter < listSize - 1) {
						sBuilder.append(strColumn + delimiter);
					} else {
						sBuilder.append(strColumn);
					}
				}
				counter++;
			}
		}

		return sBuilder.toString();

	}

	/**
	 * converts a String to an Arraylist of Strings delimiter is "|"
	 * 
	 * @param inputString
	 * @return
	 */
	public static ArrayList<String> convertStringToList(String inputString) {
		ArrayList<String> strArrayList = new ArrayList<String>();
		if (inputString != null && !inputString.trim().isEmpty()) {
			// StringTokenizer drops empty tokens, so a||b gives [a, b], and a blank input returns
			// an empty list.
			StringTokenizer st = new StringTokenizer(inputString, "|");

			while (st.hasMoreTokens())
				strArrayList.add(st.nextToken());
		}
		return strArrayList;
	}

	/**
	 * converts a String to an Arraylist of Strings
	 * 
	 * @param inputString
	 * @return
	 */
	public static ArrayList<String> convertStringToList(String inputString, String delim) {
		ArrayList<String> strArrayList = new ArrayList<String>();
		if (inputString != null && !inputString.trim().isEmpty()) {
			// Each character of delim is a separator on its own, so ",;" splits on either a comma
			// or a semicolon, not on the pair.
			StringTokenizer st = new StringTokenizer(inputString, delim);

			while (st.hasMoreTokens())
				strArrayList.add(st.nextToken());
		}
		return strArrayList;
	}

	/**
	 * converts string into an ArrayList of Objects
	 * 
	 * @param inputString
	 * @return
	 */
	public static ArrayList<Object> convertStringToObjectList(String inputString) {
		ArrayList<Object> objArrayList = new ArrayList<Object>();
		// Unlike convertStringToList, a blank string is not filtered: "  " gives one element
		// holding the spaces.
		if (inputString != null) {
			StringTokenizer st = new StringTokenizer(inputString, "|");

			while (st.hasMoreTokens())
				objArrayList.add(st.nextToken());
		}
		return objArrayList;
	}

	/**
	 * Returns a comma separated String from the given map
	 * 
	 * @param inputMap
	 * @return
	 */
	public static String convertMapToString(Map inputMap) {
		StringBuilder sBuilder = new StringBuilder();
		if (inputMap != null && !inputMap.isEmpty()) {
			// Each entry is written as key~value followed by a comma, so {a=1, b=2} gives a~1,b~2;
			// keys or values holding a comma or ~ will not split back the same way in
			// convertStringToMap.
			for (Map.Entry entry : (Set<Map.Entry>) inputMap.entrySet()) {
				sBuilder.append(entry.getKey() + "~" + entry.getValue() + ",");
			}
		}
		String strValue = sBuilder.toString();
		// remove the last comma in the string.
		if (strValue.endsWith(",")) {
			strValue = strValue.substring(0, strValue.length() - 1);
		}

		return strValue;
	}

	/**
	 * Returns a HashMap by parsing the comma separated string
	 * 
	 * @param inputString
	 * @return
	 */
	public static HashMap<String, String> convertStringToMap(String inputString) {
		// The LinkedHashMap keeps entries in input order; a repeated key keeps its first position
		// but takes the last value.
		LinkedHashMap<String, String> mapObject = new LinkedHashMap<String, String>();
		StringTokenizer st = null;
		StringTokenizer subTokens = null;
		// inputString must be non-null, because isEmpty is called on it directly.
		if (!inputString.isEmpty()) {
			st = new StringTokenizer(inputString, ",");
			String key;
			String value;
			while (st.hasMoreTokens()) {
				key = st.nextToken();
				// A token containing ~ is split on ~, otherwise on :, and only the first two
				// pieces count. Example: a~1,b:2,c gives a=1, b=2 and c mapped to an empty string.
				if (key.contains("~")) {
					subTokens = new StringTokenizer(key, "~");
				} else {
					subTokens = new StringTokenizer(key, ":");
				}
				key = subTokens.nextToken();
				if (subTokens.hasMoreTokens()) {
					value = subTokens.nextToken();
				} else {
					value = "";
				}
				mapObject.put(key, value);
			}
		}
		return mapObject;
	}

	/**
	 * converts a String to an array of Strings delimiter is "|"
	 * 
	 * @param inputString
	 * @return
	 */
	public static String[] convertStringToArray(String inputString) {
		ArrayList<String> strArrayList = new ArrayList<String>();
		// Same tokenizing as convertStringToObjectList, returned as an array; null input gives a
		// zero-length array.
		if (inputString != null) {
			StringTokenizer st = new StringTokenizer(inputString, "|");

			while (st.hasMoreTokens())
				strArrayList.add(st.nextToken());
		}
		return strArrayList.toArray(new String[0]);
	}

	public static String getLocalIPAddress() {
		try {
			// Falls back to the loopback address when the local host cannot be resolved.
			return InetAddress.getLocalHost().getHostAddress();
		} catch (UnknownHostException e) {
			return "127.0.0.1";
		}
	}

	public static String getLocalHostName() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			return "localhost";
		}

	}

	/**
	 * Returns the path of the file whose embedded date is latest, the first file's path when none
	 * parses, and an empty string for a null or empty array. The date text starts one character
	 * after the prefix and ends at the last occurrence of the extension: with prefix log and
	 * extension .txt, log_ABC.txt gives start 4, end 7 and the text ABC.
	 */
	public static String getLatestFileName(File[] listFiles, DateFormat dateFormat, String fileNamePrefix, String fileExtnForRemoval) {
		Date parseDate = null;
		Date latestDate = null;
		String fileName = "";
		if (listFiles != null && listFiles.length > 0) {
			fileName = null;
			for (File file : listFiles) {
				String filePath = file.getAbsolutePath();
				if (fileName == null) {
					fileName = filePath;
				}
				try {
					String tempFileName = file.getName();
					int fileStartIdx = fileNamePrefix.length() + 1;
					// When the prefix itself holds the extension, the start moves back by the
					// extension's length: prefix a.txt with .txt gives 6 minus 4, so start 2.
					if (fileExtnForRemoval != null && fileNamePrefix.indexOf(fileExtnForRemoval) >= 0) {
						fileStartIdx = fileStartIdx - fileExtnForRemoval.length();
					}
					int fileEndIdx = tempFileName.length();
					if (fileExtnForRemoval != null) {
						fileEndIdx = tempFileName.lastIndexOf(fileExtnForRemoval);
					}
					tempFileName = tempFileName.substring(fileStartIdx, fileEndIdx);
					parseDate = dateFormat.parse(tempFileName);
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IndexOutOfBoundsException ie) {
					ie.printStackTrace();
				}
				// Only a date strictly later than the current latest replaces it, so with equal
				// dates the earlier file in the array is kept.
				if (latestDate == null) {
					latestDate = parseDate;
					if (parseDate != null)
						fileName = filePath;
				} else if (parseDate != null && parseDate.compareTo(latestDate) > 0) {
					latestDate = parseDate;
					fileName = filePath;
				}
			}
		}
		return fileName;
	}

	public static Properties getSoftwareUpdatePropertyFile() {
		// The first successful load is cached in the WorkSpace and returned on later calls. A
		// missing file returns null and caches nothing, so the file is looked for again next time;
		// an IOException during loading still caches and returns whatever was read.
		Object cachedProp = WorkSpace.getInstance().get(CytoWorkspaceKeys.SOFTWARE_UPDATE_PROPERTIES);
		if (cachedProp != null)
			return (Properties) cachedProp;
		InputStream is = null;
		Properties props = new Properties();
		try {
			File propertyFile = new File("config/SoftwareUpdator.properties");
			if (!propertyFile.exists()) {
				return null;
			}
			is = new FileInputStream(propertyFile);
			props.load(is);
		} catch (IOException ioe) {
			objLogger.debug(ioe.getLocalizedMessage());
			ioe.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		WorkSpace.getInstance().set(CytoWorkspaceKeys.SOFTWARE_UPDATE_PROPERTIES, props);
		return props;
	}

	/**
	 * Deserializes while accepting selected classes whose stream serialVersionUID differs from the
	 * local class's.
	 */
	static class CustomInputStream extends ObjectInputStream {

		public CustomInputStream(InputStream serializedObject) throws java.io.IOException {
			super(serializedObject);
		}

		@Override
		protected ObjectStreamClass readClassDescriptor() throws java.io.IOException, ClassNotFoundException {
			ObjectStreamClass desc = super.readClassDescriptor();
			// Only class names containing agilent are adjusted; all others pass through unchanged.
			// Class.forName throws ClassNotFoundException for a class that cannot be loaded, and
			// that exception leaves this method.
			if (!desc.getName().contains("agilent")) {
				return desc;
			}

			Class localClass = Class.forName(desc.getName());
			if (localClass == null) {
				// the class doesn't exist locally
				return desc;
			}

			ObjectStreamClass localDesc = ObjectStreamClass.lookup(localClass);
			if (localDesc != null) {
				final long localSUID = localDesc.getSerialVersionUID();
				final long streamSUID = desc.getSerialVersionUID();

				// On a mismatch the private suid field of the stream descriptor is overwritten
				// through reflection with the local value, so the descriptor matches the local
				// class. Reflection errors are printed and the descriptor is returned as read.
				if (streamSUID != localSUID) {
					// check for serialVersionUID mismatch.
					objLogger.info("Serialized version UID for class" + desc.getName() + "not matching: Stream SUID == " + streamSUID + "and local class id = "
							+ localSUID);
					objLogger.info("Replacing Stream class SUID with local class SUID");

					try {
						Field field = ObjectStreamClass.class.getDeclaredField("suid");
						field.setAccessible(true);
						field.set(desc, localSUID);
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (NoSuchFieldException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}
			}
			return desc;
		}
	}

}
