/*
 * Static helpers for the sample attribute (SAF) rows and their column names, for a properties file
 * that points at the FE executable, for running that executable, for checking cell values by data
 * type, and for the save prompt of the sample table. On each call, isSAFrdbms decides whether SAF
 * rows go through the Hibernate DAO or into a Java-serialized file, and both the read and write
 * paths also put the row list into WorkSpace under key 500012. FE properties are loaded into a
 * static Properties on first use, and each set writes them all back. The argument builders
 * assemble command lists that startFEProcess passes to ProcessBuilder, and the single-value
 * queries take the first output line as their answer.
 */
package com.telvizo.sampleutility.application.utility;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.persistence.MySQLSAFDAO;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.hibernate.DnaSafMasterHome;
import com.telvizo.cgh.dal.persistence.hibernate.HibernateUtil;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.components.graphicComponents.CGHHeaderRenderer;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.sampleutility.DNAPlugin.ExecuteDNAUtilityWF;
import com.telvizo.sampleutility.application.worker.WCreateAttributesList;
import com.telvizo.sampleutility.dal.persistence.SAFRowData;
import com.telvizo.sampleutility.ui.SAFTables;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.table.TableCellEditor;

import org.apache.log4j.Logger;

/**
 * Contains the commonly-used methods
 */
public class UtilityUtil {
	/**
	 * Mandatory column names. readSAFcolumnFile always puts them first, in the order Array ID, Red
	 * Sample, Green Sample, Polarity, and setToolTipForMandatoryColumns matches them ignoring
	 * case.
	 */
	public final static String POLARITY = "Polarity";
	public static final String GREEN_SAMPLE = "Green Sample";
	public static final String RED_SAMPLE = "Red Sample";
	public static final String ARRAY_ID = "Array ID";

	private static Logger logger = Logger.getLogger(UtilityUtil.class.getName());

	/**
	 * Path read from the application property FEPROPERTY_FILENAME, with a relative default;
	 * loadFEProperties and saveConfigPropertiesFile both use it.
	 */
	public static String configPropFileName = CGHUtil.getProperty("FEPROPERTY_FILENAME",
                                										"config/FENOWindows.properties");
	/**
	 * Stays null until the first get or set. If the file then cannot be opened, it is left as an
	 * empty Properties object, so later calls do not try to load again.
	 */
	private static Properties FEProp = null;

	/**
	 * @return Returns the utility data folder, created if missing, ending with a separator
	 */
	public static String getUtilityDataPath() {
		// UtilityDirectory wins; otherwise the CGH data directory plus "UtilityApps/" is used.
		String UtilityPath = CGHUtil.getProperty("UtilityDirectory", CGHUtil.getProperty("CGHDataDirectory") + "UtilityApps/");
		File userdir = new File(UtilityPath);
		// The folder is created on demand so the SAF file writers can open their output streams in
		// it.
		if (!userdir.exists()) {
			userdir.mkdirs();
		}

		// getAbsolutePath drops a trailing separator, so one is added back: "/data/UtilityApps/"
		// becomes "/data/UtilityApps" and then "/data/UtilityApps/". Callers append file names
		// directly.
		String dataPath = userdir.getAbsolutePath();
		if (!(dataPath.endsWith("/") || dataPath.endsWith("\\"))) {
			dataPath = dataPath + File.separator;
		}
		return dataPath;

	}
	/**
	* @return Returns the application plugins folder
	*/
	public static String getAnalysisAppPath() {
		// Relative to the process working directory and returned as given, unlike
		// getUtilityDataPath, which returns an absolute path.
		String  analysisPath = "appPlugins/";
		File userdir = new File(analysisPath);
		if (!userdir.exists()) {
			userdir.mkdirs();
		}

		return analysisPath;

	}

	/**
	 * Returns true if the SAF information is stored in the RDBMS
	 * 
	 * @return
	 */
	public static boolean isSAFrdbms() {
		// A missing "SAF" entry, or "SERIALIZED" in any case, selects the serialized file; any
		// other value selects the database.
		String iswrittenToRDBMS = (String) PersistenceManager.entityPersistenceSourceProps.get("SAF");
		if (iswrittenToRDBMS == null || (iswrittenToRDBMS != null && iswrittenToRDBMS.equalsIgnoreCase("SERIALIZED"))) {
			return false;
		}
		return true;
	}

	/**
	 * reads data from rdbms
	 * @return
	 * @throws Exception
	 */
	private static ArrayList<SAFRowData> readSAFobjectRDBMS() throws Exception {
		DnaSafMasterHome dnaSafMasterHome = new DnaSafMasterHome();
		try {
			// A CGHException is logged and null is returned; other exceptions reach the caller.
			return MySQLSAFDAO.convertobjToSAF(dnaSafMasterHome.getAllData(), true);

		} catch (CGHException e) {
			logger.error(e);
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns saf objects from the RDBMS or from the SAFObjects.txt
	 * file in the utility data folder.
	 * 
	 * @return
	 * @throws Exception
	 */
	public static ArrayList<SAFRowData> readSAFobjectFile() throws Exception {
		ObjectInputStream oin = null;

		// In the database branch a null result from the DAO is also stored in the workspace and
		// returned.
		if (isSAFrdbms()) {
			ArrayList<SAFRowData> arrSafObject = readSAFobjectRDBMS();
			// Same workspace key that writeSAFobjectFile updates, so readers of the workspace see
			// the latest loaded or saved rows.
			WorkSpace.getInstance().set(500012, arrSafObject);
			return arrSafObject;
		} else {
			//read file
			ArrayList<SAFRowData> arrSafObject = new ArrayList<SAFRowData>();
			// Same file that writeSAFobjectFile overwrites.
			String fileName = getUtilityDataPath() + "SAFObjects.txt";
			File file = new File(fileName);

			if (file.exists()) {

				try {
					oin = new ObjectInputStream(new FileInputStream(file));
					// Objects come back in the order they were written. No terminator object is
					// written, so the loop normally ends when readObject throws EOFException at
					// the end of the stream, leaving every row read so far in the list.
					SAFRowData safRow = (SAFRowData) oin.readObject();

					while (safRow != null) {
						arrSafObject.add(safRow);
						safRow = (SAFRowData) oin.readObject();
					}

				} catch (ArrayIndexOutOfBoundsException e) {
					CGHException ce = new CGHException(1000, e);
					logger.error(ce);
				} catch (FileNotFoundException e) {
					logger.warn(e);
				} catch (ClassNotFoundException e) {
					CGHException ce = new CGHException(1000, e);
					logger.error(ce);
				} catch (IOException e) {
					// EOFException is the usual end of the stream here, hence only a warning.
					if (e instanceof EOFException) {
						logger.warn(e);
					} else {
						CGHException ce = new CGHException(1000, e);
						logger.error(ce);
					}
				} finally {
					try {
						if (oin != null) {
							oin.close();
						}
					} catch (Exception ignore) {
					}
				}

			} else {
				logger.warn("Utility:: File not found:" + fileName);
			}

			// Published even when empty, for example when the file does not exist yet.
			WorkSpace.getInstance().set(500012, arrSafObject);
			return arrSafObject;
		}

	}

	/**
	 * writes data to rdbms
	 * @param rows
	 * @throws Exception
	 */
	private static void writeSAFobjectRDBMS(ArrayList<SAFRowData> rows) throws Exception {
		// Null input does nothing; an empty list still reaches deleteOnesNotInThisList with an
		// empty ID list.
		if (rows == null){
			return;
		}

		MySQLSAFDAO safDao = new MySQLSAFDAO();
		ArrayList<String> al = new ArrayList<String>();
		// Stored rows whose ID is not in the new list are deleted first. This delete runs before
		// the transaction below is opened, so it is not part of it.
		for (int i = 0; i < rows.size(); i++) {
			al.add(rows.get(i).getID());
		}
		safDao.deleteOnesNotInThisList(al);
		HashMap<String, String> args = new HashMap<String, String>();
		// The IN_TRANSACTION entry is handed to every setValue call made inside the transaction
		// opened below.
		args.put("IN_TRANSACTION", "");

		try {
			// All row writes share one transaction. On any exception a rollback is attempted and
			// the original exception is rethrown to the caller.
			HibernateUtil.beginTransaction();
			for (int i = 0; i < rows.size(); i++) {
				safDao.setValue("", "", rows.get(i), args);
			}
			HibernateUtil.commitTransaction();
		} catch(Exception e) {
			// A failing rollback is logged but does not replace the original exception.
			try {
				HibernateUtil.rollbackTransaction();
			} catch (Exception ex) {
				logger.error(e);
				ex.printStackTrace();
			}
			logger.error(e);
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Takes SafRow array list and writes contents to the RDBMS or to the
	 * SAFObjects.txt file in the utility data folder
	 * 
	 * @param rows
	 * @throws Exception
	 */
	public static void writeSAFobjectFile(ArrayList<SAFRowData> rows) throws Exception {
		
		// The workspace copy is replaced before persisting, so it holds the new rows even if rows
		// is null or the write fails.
		WorkSpace.getInstance().set(500012, rows);

		if (isSAFrdbms()) {
			writeSAFobjectRDBMS(rows);
		} else {
			String fileName = getUtilityDataPath() + "SAFObjects.txt";
			File file = new File(fileName);

			ObjectOutputStream out = null;

			// Only the file branch needs this check; writeSAFobjectRDBMS returns early on null by
			// itself.
			if (rows == null) {
				logger.error("!!  Cannot write null in the file: " + fileName);
				return;
			}

			try {
				// The file is overwritten, not appended.
				out = new ObjectOutputStream(new FileOutputStream(file));
				for (int i = 0; i < rows.size(); i++) {
					// Rows without a green sample are skipped and so vanish on the next read. For
					// example, three rows where the second has a null green sample give two stored
					// objects.
					if(null != rows.get(i).getGreenSample()){
						out.writeObject(rows.get(i));
					}
				}

			} catch (ArrayIndexOutOfBoundsException e) {
				CGHException ce = new CGHException(1000, e);
				logger.error(ce);
			} catch (FileNotFoundException e) {
				CGHException ce = new CGHException(1000, e);
				logger.error(ce);
			} catch (IOException e) {
				CGHException ce = new CGHException(1000, e);
				logger.error(ce);
			} finally {
				try {
					if (out != null) {
						out.close();
					}
				} catch (Exception ignore) {
				}
			}
		}
	}

	/**
	 * Reads the columns from the SAFColumns.txt file in the utility data folder
	 * 
	 * @return
	 */
	public static ArrayList<String> readSAFcolumnFile() {
		// The mandatory columns come first in every table; the file can only add extra names after
		// them.
		ArrayList<String> arrColumns = new ArrayList<String>();
		arrColumns.add(ARRAY_ID);
		arrColumns.add(RED_SAMPLE);
		arrColumns.add(GREEN_SAMPLE);
		arrColumns.add(POLARITY);

		BufferedReader in = null;
		String fileName = getUtilityDataPath() + "SAFColumns.txt";
		File file = new File(fileName);

		if (file.exists()) {

			try {
				in = new BufferedReader(new FileReader(file));
				String columnName = in.readLine();

				while (columnName != null) {
					// Blank lines and duplicates, including the mandatory names that
					// writeSAFcolumnFile stores, are skipped. The comparison is case-sensitive, so
					// "polarity" would become a separate column.
					if (columnName.length() > 0 && !arrColumns.contains(columnName)) {
						arrColumns.add(columnName);
					}
					columnName = in.readLine();
				}

			} catch (ArrayIndexOutOfBoundsException e) {
				CGHException ce = new CGHException(1000, e);
				logger.error(ce);
			} catch (FileNotFoundException e) {
				logger.warn(e);
			} catch (IOException e) {
				if (e instanceof EOFException) {
					logger.warn(e);
				} else {
					CGHException ce = new CGHException(1000, e);
					logger.error(ce);
				}
			} finally {
				try {
					if (in != null) {
						in.close();
					}
				} catch (Exception ignore) {
				}
			}

		} else {
			logger.warn("Utility:: File not found:" + fileName);
		}

		return arrColumns;
	}

	/**
	 * Writes arrColumns to columns file
	 * 
	 * @param arrColumns
	 */
	public static void writeSAFcolumnFile(ArrayList<String> arrColumns) {
		// Writes one trimmed name per line and overwrites the file. Since names are trimmed on
		// write but not on read, " Batch " is read back as "Batch".
		BufferedWriter out = null;

		String fileName = getUtilityDataPath() + "SAFColumns.txt";
		File file = new File(fileName);

		if (arrColumns == null) {
			logger.error("!!  Cannot write null in the file: " + fileName);
			return;
		}

		try {
			out = new BufferedWriter(new FileWriter(file));
			for (int i = 0; i < arrColumns.size(); i++) {
				out.write(arrColumns.get(i).trim());
				out.newLine();
			}

		} catch (ArrayIndexOutOfBoundsException e) {
			CGHException ce = new CGHException(1000, e);
			logger.error(ce);
		} catch (FileNotFoundException e) {
			CGHException ce = new CGHException(1000, e);
			logger.error(ce);
		} catch (IOException e) {
			CGHException ce = new CGHException(1000, e);
			logger.error(ce);
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception ignore) {

			}
		}
	}

	/**
	 * The Properties object is assigned before the file is opened. This is why FEProp is non-null
	 * after any attempt, even a failed one.
	 */
	private static void loadFEProperties() throws IOException {
		FEProp = new Properties();
		FileInputStream fis = new FileInputStream(configPropFileName);
		FEProp.load(fis);
		fis.close();
	}

	/**
	 * Loads on the first call only. A failed load is logged, and after it the method returns an
	 * empty Properties rather than null.
	 */
	public static Properties getFEPropertyObject() {
		if (null == FEProp) {
			try {
				loadFEProperties();
			} catch (Exception e) {
				CGHException ce = new CGHException(1000, e);
				logger.error(ce);

			}
		}
		return FEProp;
	}

	/**
	 * 
	 * @param key
	 * @param value
	 */
	public static void setFEProperty(String key, String value) {
		// Changes the cached value and then rewrites the whole property file, so every call costs
		// a file write.
		if (null == FEProp) {
			try {
				loadFEProperties();
			} catch (Exception e) {
				CGHException ce = new CGHException(1000, e);
				logger.error(ce);

			}
		}
		FEProp.setProperty(key, value);
		saveConfigPropertiesFile(FEProp);
	}

	/**
	 * 
	 * @param key
	 * @return
	 */
	public static String getFEProperty(String key) {
		// Returns null when the key is absent.
		if (null == FEProp) {
			try {
				loadFEProperties();
			} catch (Exception e) {
				CGHException ce = new CGHException(1000, e);
				logger.error(ce);

			}
		}
		return FEProp.getProperty(key);
	}

	/**
	 * 
	 * @return
	 */
	public static String getFELocationPath() {
		// FENO_Location holds the folder of the FE executable, which getLocation and the argument
		// builders read.
		return getFEProperty("FENO_Location");
	}

	/**
	 * 
	 * @param feLocationPath
	 */
	public static void setFELocationPath(String feLocationPath) {
		setFEProperty("FENO_Location", feLocationPath);
	}

	public static void saveConfigPropertiesFile(Properties properties) {

		try {
			if (null != properties) {
				// A new output stream is opened on each call, and all entries are stored under the
				// given header. Errors are logged as debug message 1010 and not rethrown.
				properties.store(new FileOutputStream(configPropFileName), "FENOWindows.properties");
			}

		} catch (FileNotFoundException fe) {
			logger.warn(CGHUtil.getDebugMsg(1010, fe.getMessage()));
		} catch (IOException e) {
			logger.warn(CGHUtil.getDebugMsg(1010, e.getMessage()));
		}

	}

	/**
	 * Reads barcode from image through the FE executable
	 * 
	 * @param imageName
	 * @return
	 */
	public static String getBarcodeFromImage(String imageName) {
		// Only the first output line is used. The result is "" when the executable answers with
		// usage text, prints nothing, or cannot be run.
		String barcode = null;
		List<String> ret = new ArrayList<String>();
		if (startFEProcess(ret, getArgumentList(imageName))) {
			if (ret.size() > 0) {
				barcode = ret.get(0);
			}
		}
		if (barcode == null) {
			barcode = "";
		}
		return barcode;
	}
	
	/**
	 * Reads the XDR scan id from the image through the FE executable
	 * @param imageName
	 * @return
	 */
	public static String getXDRScanIdFromImage(String imageName) {
		// Unlike getBarcodeFromImage, this returns null rather than "" when there is no answer.
		String barcode = null;
		List<String> ret = new ArrayList<String>();
		if (startFEProcess(ret, getArgumentListXDR(imageName))) {
			if (ret.size() > 0) {
				barcode = ret.get(0);
			}
		}
		return barcode;
	}
	
	/**
	 * List all grid templates
	 * @return
	 */
	public static List<String> getGridTemplateList() {
		logger.debug("getGridTemplateList() started");
		List<String> ret = new ArrayList<String>();
		// The boolean result is ignored. After a usage reply, or when the process fails to start,
		// the returned list is empty.
		startFEProcess(ret, getArgumentListGT());
		logger.debug("getGridTemplateList() end");
		return ret;
	}
	
	/**
	 * Runs the FE executable and collects its output lines into ret
	 * @param ret
	 * @param args
	 * @return false if the executable answered with its usage text
	 */
	public static boolean startFEProcess(Object ret, List<String> args) {
		// A List passed as ret receives every accepted output line, in order. true means only that
		// the first line was not "usage:"; the exit code is not consulted.
		boolean bValid = true;
		ProcessBuilder pb = new ProcessBuilder(args);
		// stderr is merged into stdout, so error text is read, logged and collected like normal
		// output.
		pb.redirectErrorStream(true);
		
		try {
			Process p = pb.start();
			
			BufferedReader input = new BufferedReader(new InputStreamReader(p.getInputStream()));
			String line = null;
			int i = 0;
			while ((line = input.readLine()) != null) {
				i++;
				// A first line of "usage:", in any case and with surrounding spaces, is taken as
				// the executable rejecting the switch. Then bValid becomes false and no later line
				// is collected, although every line is still read and logged.
				if(bValid && i==1 && line.trim().equalsIgnoreCase("usage:")) {
					bValid = false;
					logger.error("Provided Switch is not present in Selected FE Version.");
				} else if(bValid){
					if (ret instanceof List<?>) {
						((List<String>) ret).add(line);
					} else if (ret instanceof String) {
						ret = line;
					}
				}
				logger.debug(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
			logger.error("IOException on running process", e);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			logger.error("Out of Memory Error occured on running process", e);
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("Exception occured on running process", e);
		}
		
		return bValid;
	}
	
	/**
	 * List all protocol names
	 * @return
	 */
	public static List<String> getProtocolList() {
		logger.debug("getProtocolList() started");
		List<String> ret = new ArrayList<String>();
		startFEProcess(ret, getArgumentListProtocol());
		logger.debug("getProtocolList() end");
		return ret;
	}

	/**
	 * Returns the folder of the FE executable
	 * @return
	 */
	public static String getLocation() {
		String FELocation = UtilityUtil.getFELocationPath();
		// Adds a trailing separator so "FeNoWindows.exe" can be appended directly. On Windows,
		// "C:\FE" becomes "C:\FE\".
		if (!(FELocation.endsWith("/") || FELocation.endsWith("\\"))) {
			FELocation = FELocation + File.separator;
		}
		return FELocation;
	}

	/**
	 * Returns the FE executable arguments to apply the license
	 * @param license
	 * @return
	 */
	public static List<String> getArgumentListCGH(String license) {
		List<String> args = new ArrayList<String>();
		String FELocation = getLocation();
		// The executable path, the switch and the value are separate list items, so ProcessBuilder
		// passes a license or image name containing spaces as one argument.
		args.add(FELocation + "FeNoWindows.exe");
		args.add("-setlicense");
		args.add(license);
		return args;
	}

	/**
	 * Returns the FE executable arguments to read the license information
	 * @return
	 */
	public static List<String> getArgumentListForLicense() {
		List<String> args = new ArrayList<String>();
		String FELocation = getLocation();
		args.add(FELocation + "FeNoWindows.exe");
		args.add("-getlicensefiletext");
		return args;
	}
	
	/**
	 * Returns the FE executable arguments to read the status of the existing license
	 * @return
	 */
	public static List<String> getArgumentListForLicenseStatus() {
		List<String> args = new ArrayList<String>();
		String FELocation = getLocation();
		args.add(FELocation + "FeNoWindows.exe");
		args.add("-getlicensestatus");
		return args;
	}

	/**
	 * Returns the FE executable arguments to read the barcode information from an image.
	 * @param imageName
	 * @return
	 */
	private static List<String> getArgumentList(String imageName) {
		List<String> args = new ArrayList<String>();
		String FELocation = getLocation();
		args.add(FELocation + "FeNoWindows.exe");
		args.add("-b");
		args.add(imageName);
		return args;
	}

	/**
	 * Returns the FE executable arguments to read the XDR information from an image.
	 * @param imageName
	 * @return
	 */
	private static List<String> getArgumentListXDR(String imageName) {
		List<String> args = new ArrayList<String>();
		// Same separator handling as getLocation, written inline.
		String FELocation = UtilityUtil.getFELocationPath();
		if (!(FELocation.endsWith("/") || FELocation.endsWith("\\"))) {
			FELocation = FELocation + File.separator;
		}
		args.add(FELocation + "FeNoWindows.exe");
		args.add("-getxdrscanid");
		args.add(imageName);
		return args;
	}
	
	/**
	 * Returns the FE executable arguments to read all the grid templates
	 * @return
	 */
	private static List<String> getArgumentListGT() {
		List<String> args = new ArrayList<String>();
		String FELocation = UtilityUtil.getFELocationPath();
		if (!(FELocation.endsWith("/") || FELocation.endsWith("\\"))) {
			FELocation = FELocation + File.separator;
		}
		args.add(FELocation + "FeNoWindows.exe");
		args.add("-getgridtemplatelist");
		return args;
	}

	/**
	 * Returns the FE executable arguments to list all the protocol names
	 * @return
	 */
	private static List<String> getArgumentListProtocol() {
		List<String> args = new ArrayList<String>();
		String FELocation = UtilityUtil.getFELocationPath();
		if (!(FELocation.endsWith("/") || FELocation.endsWith("\\"))) {
			FELocation = FELocation + File.separator;
		}
		args.add(FELocation + "FeNoWindows.exe");
		args.add("-getprotocollist");
		return args;
	}

	/**
	 * Returns the list of columns SAFTableModel
	 * LIMs columns if LIMS is connected
	 * @return
	 */
	public static ArrayList<String> getSAFColumns() {
		// In full-application mode, microarray attribute names not already among the file columns
		// are appended after them. For example, file columns ending in "Batch" plus the LIMS names
		// [Batch, Tissue] add only "Tissue".
		ArrayList<String> columnNames = UtilityUtil.readSAFcolumnFile();
		if (!CGHUtil.isSampleUtility()) {
			WorkSpace workSpace = WorkSpace.getInstance();
			ArrayList<String> cgh_lims_columns = new ArrayList<String>();

			if (workSpace.getMicroArrays() != null) {
				ArrayList<String> limsColumns = (ArrayList<String>) workSpace.getMicroArrays().getMicroArrayAttributeNames();

				if (limsColumns != null && limsColumns.size() > 0) {
					for (int i = 0; i < limsColumns.size(); i++) {
						if (!columnNames.contains(limsColumns.get(i))) {
							cgh_lims_columns.add(limsColumns.get(i));
						}
					}
				}
			}
			// readSAFcolumnFile always returns the four mandatory names, so this condition holds
			// whenever the list was built above.
			if (columnNames != null && columnNames.size() > 0) {
				columnNames.addAll(cgh_lims_columns);
			}

		}
		return columnNames;

	}

	/**
	 * Validate the values for specific data types
	 * @param value
	 * @param dataType
	 * @param multiValueOption
	 * @param arrValidVals
	 * @return
	 */
	public static boolean isValueValidForDataType(String value, Integer dataType, String multiValueOption, ArrayList arrValidVals) {
		// Unboxes the type code, so a null dataType throws NullPointerException.
		return isValueValidForDataType(value, dataType.intValue(), multiValueOption, arrValidVals);
	}

	/**
	 * Validate the values for specific data types
	 * @param value
	 * @param dataType
	 * @param multiValueOption
	 * @param arrValidVals
	 * @return
	 */
	public static boolean isValueValidForDataType(String value, int dataType, String multiValueOption, ArrayList arrValidVals) {
		// null is invalid. A blank value is valid for every type, so cells may be left empty.
		if (value == null){
			return false;
		} else if (value.trim().length() == 0){
			return true;
		}
		switch (dataType) {
		case 0: // integer
			try {
				// parseInt does not trim but parseDouble does, so " 5" is accepted as a float and
				// rejected as an integer.
				Integer.parseInt(value);
			} catch (NumberFormatException e) {
				return false;
			}
			break;
		case 1: // float
			try {
				Double.parseDouble(value);
			} catch (NumberFormatException e) {
				return false;
			}
			break;
		case 2: // string
			// Only FIX_MULTI_VALUED, in any case, with a non-empty list restricts strings. Both
			// sides are trimmed and compared ignoring case, so " yes " matches "YES". Here
			// multiValueOption must be non-null.
			if (multiValueOption.equalsIgnoreCase("FIX_MULTI_VALUED") && arrValidVals != null && arrValidVals.size() > 0) {
				int i;
				for (i = 0; i < arrValidVals.size(); i++) {
					String validValue = (String) arrValidVals.get(i);
					if (value.trim().equalsIgnoreCase(validValue.trim())) {
						return true;
					}
				}
				// The loop returns early on a match, so reaching this point means no value
				// matched.
				if (i == arrValidVals.size()) {
					return false;
				}
			}
			break;
		
		// Only "true" or "false" in any case, untrimmed, is accepted. Type 3 and every other code
		// fall to the default case and are accepted.
		case 4: // boolean
			if (!(value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false")))
				return false;
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Reads SAF Data from the SAFObjects file
	 * The microarray data will be added to the microarray data objects if
	 * LIMS is connected
	 * @return
	 * @throws Exception
	 */
	public static ArrayList readSAFDataObject() throws Exception {

		// This is the same list object stored in the workspace under 500012, so the microarray
		// rows added below also appear there.
		ArrayList<SAFRowData> out = UtilityUtil.readSAFobjectFile();

		//Adding microarray data objects, if LIMS is contected
		if (!CGHUtil.isSampleUtility()) {
			WorkSpace workSpace = WorkSpace.getInstance();

			if (workSpace.getMicroArrays() != null) {
				ArrayList<SAFRowData> micro_saf = (workSpace.getMicroArrays()).getSAFDataListForMicroArrays();

				if (micro_saf != null && micro_saf.size() > 0) {
					out.addAll(micro_saf);
				}
			}
		}

		return out;
	}

	/**
	 * Writes the SAF data to the SAF Objects file 
	 * If the LISM is connected, then the modified microarray data will 
	 * be updated in LIMS database
	 * @param saf_data
	 * @throws Exception
	 */
	public static void writeSAFDataObject(ArrayList saf_data) throws Exception {

		// Microarray rows save themselves through saveChanges, and only the remaining rows go to
		// SAF storage. saveChanges runs for each microarray row, in list order, before
		// writeSAFobjectFile. saf_data must not be null.
		if(!CGHUtil.isSampleUtility()) {
			ArrayList list_micro_objects = new ArrayList();
			ArrayList list_others = new ArrayList();
			//Updating the SAF File
			for (int i = 0; i < saf_data.size(); i++) {
				if (saf_data.get(i) instanceof MicroArray.MicroArraySAFRowData) {
					list_micro_objects.add(saf_data.get(i));
					MicroArray.MicroArraySAFRowData microData = (MicroArray.MicroArraySAFRowData) saf_data.get(i);
					microData.saveChanges();
				} else {
					list_others.add(saf_data.get(i));
				}
			}
			//Write non microarray data
			writeSAFobjectFile(list_others);
		} else {
			writeSAFobjectFile(saf_data);
		}
	}
	
	/**
	 * The cast selects the JComponent overload. Without it, overload resolution would choose this
	 * more specific method again and it would call itself.
	 */
	public static void setToolTipForMandatoryColumns(CGHHeaderRenderer renderer, String columnName) {
		setToolTipForMandatoryColumns((JComponent) renderer, columnName);
	}

	public static void setToolTipForMandatoryColumns(JComponent renderer, String columnName) {
		if(columnName == null) {
			return;
		} else if(columnName.equalsIgnoreCase(ARRAY_ID)) {
			renderer.setToolTipText("This is a unique ID to identify the image packs.");
		} else if(columnName.equalsIgnoreCase(GREEN_SAMPLE)) {
			renderer.setToolTipText("Sample associated with the Green Channel of the image.");
		} else if(columnName.equalsIgnoreCase(RED_SAMPLE)) {
			renderer.setToolTipText("Sample associated with the Red Channel of the image.");
		} else if(columnName.equalsIgnoreCase(POLARITY)) {
			renderer.setToolTipText("Polarity value identifies whether the image is dye-flipped.");
		} else {
			renderer.setToolTipText(columnName);
		}
	}
	
	/**
	 * Prompts a dialog for saving the changes that was made to the current table
	 * @return
	 */
	public static boolean saveSAFTable() {
		// 30246 is the workspace key read here as the current screen name. Prompts appear only on
		// Sample Manager, or on Help in sample-utility mode; on any other screen the method
		// returns true.
		String screenName = (String) (WorkSpace.getInstance().get(30246));
		if (screenName != null) {
			if (screenName.equalsIgnoreCase("Sample Manager")
			|| (screenName.equalsIgnoreCase("Help") && CGHUtil.isSampleUtility())
			) {
			
				SAFTables tableObj = (SAFTables) (Object) CGHUIManager.getInstance().getCGHComponent("saftables");
				if (tableObj != null) {
					// An active edit is stopped first so the typed value reaches the table before
					// the save state and invalid rows are checked.
					if (tableObj.safTable.isEditing()) {
						TableCellEditor cellEditor = tableObj.safTable.getCellEditor();
						cellEditor.stopCellEditing();
					}
					// Yes saves, No discards, and Cancel or closing the dialog returns false so
					// the caller stays put.
					if (tableObj.saveChanges.isEnabled()) {
						int nSaveChanges = JOptionPane.showConfirmDialog(CGHUIManager.frame, "Do you want to save changes made in the table?", "Save Changes...",
																			JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
						if (JOptionPane.YES_OPTION == nSaveChanges) {
							tableObj.saveChangesOfTable();
						} else if (JOptionPane.NO_OPTION == nSaveChanges) {
							tableObj.cancelChangesOfTable();
						} else if (JOptionPane.CANCEL_OPTION == nSaveChanges
								|| JOptionPane.CLOSED_OPTION == nSaveChanges) {
							return false;
						}
					}
					// Invalid rows are checked even after Yes or No above. Continuing clears their
					// bits so the next call does not warn again; No or closing returns false.
					BitSet inValidRowsBitSet = tableObj.inValideValBitSet;
					if (inValidRowsBitSet != null && inValidRowsBitSet.nextSetBit(0) != -1) {
						int res = JOptionPane.showConfirmDialog(CGHUIManager.frame,
							"Table contents were not saved (valid and/or invalid rows).\n\n" +
							"Select 'Yes' to continue without saving.\n" +
							"Select 'No' to correct or delete the invalid rows and try again.\n\n" +
							"Do you want to continue without saving?",
							"Invalid Rows in Table", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
						if (JOptionPane.YES_OPTION == res) {
							tableObj.inValideValBitSet.clear();
						} else if (JOptionPane.NO_OPTION == res ||
									JOptionPane.CLOSED_OPTION == res) {
							return false;
						}
					}
				}
			}
		}
		// true tells the caller it may leave the screen.
		return true;
	}
	
	/**
	 * Refreshes the workflow map
	*/
	public static void refreshWFMap() {
		// The instance is obtained before the static refresh call, and its return value is not
		// used.
		ApplicationCollector.getInstance();
		ApplicationCollector.refreshWFMap();
	}
	/**
	 * Creates the attributes list
	*/	
	public static void createAttributeList() {
		// The worker runs on the calling thread through doJob; failures are logged by message
		// only.
		WCreateAttributesList sourceWorker = new WCreateAttributesList();
		try {
			sourceWorker.doJob();
		} catch (Exception e) {
			logger.error(e.getMessage());
		}
		
	}
	/**
	 * terminate the workflow
	*/	
	public static void terminateUtilityWF(Object obj) {
		// Any other object, including null, is ignored.
		if(obj != null && obj instanceof ExecuteDNAUtilityWF){
			((ExecuteDNAUtilityWF)obj).terminateWorkflow();
		}
		
	}
	
	
}
