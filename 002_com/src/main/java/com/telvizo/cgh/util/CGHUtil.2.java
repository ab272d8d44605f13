package com.telvizo.cgh.util;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.persistence.CghDAO;
import com.telvizo.cgh.dal.persistence.SerializationUtil;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.WorkflowJobConsoleObject;
import com.telvizo.cgh.ui.components.graphicComponents.CGHHeaderRenderer;
import com.telvizo.cgh.ui.components.graphicComponents.CytoHeaderRenderer;
import com.telvizo.cgh.ui.components.graphicComponents.MatchedSampleDataObject;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.jdom2.Attribute;
import org.jdom2.Element;

public class CGHUtil {

	private static Logger objLogger = Logger.getLogger(CGHUtil.class.getName());
	private static Properties CGHProperties = new Properties();
	private static String configPropertiesFileName = "config/CGHAnalytics.properties";

	public static WorkSpace ws = WorkSpace.getInstance();
	private static final String HashMap = null;

	public static String getCommonStorageReportPath(String subDir, String jobId) {
		String rptDir = getSignedOffReportDirectory();
		// On a Mac client whose server is not a Mac, the report path is converted to its local
		// mount point before any subfolders are appended.
		if (Util.isMacOS) {
			if (!getBooleanIsServerMacOS()) {
				rptDir = CytoUtil.getPathForMacAfterMount(CytoUtil.getFormattedPathForMac(rptDir));
			}
		}
		
		// subDir is appended with a trailing separator. When the job is a TIFF workflow or an
		// "Automated" job, the job's global display name becomes one more folder level below it.
		rptDir += subDir + File.separator;
		
		try {
			ArrayList<com.telvizo.cgh.dal.entity.Record> rcrds = (ArrayList<com.telvizo.cgh.dal.entity.Record>) getRecordsForJob(jobId);
			
			// Only the first record of the job decides the TIFF flag. A missing or empty
			// IS_TIFF_IMAGE_WORKFLOW value counts as false.
			if (!rcrds.isEmpty()) {
				String isTiffRCRD = (String) rcrds.get(0).getProperties()
						.get("IS_TIFF_IMAGE_WORKFLOW");
				
				boolean isTiffEXP = false;
				if (isTiffRCRD != null && !isTiffRCRD.equals("")) {
					isTiffEXP = Boolean.parseBoolean(isTiffRCRD);
				}
				
				WorkflowJobConsoleObject wjc = getWorkflowJobConsoleForJob(jobId);
				
				if (isTiffEXP || "Automated".equals(wjc.getType())) {
					rptDir = rptDir + wjc.getGlobalDisplayName()
							+ File.separator;
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
				
		return rptDir;
	}

	public static File getDefaultFile(String fileName, String type, File parentDirectory) {
		int i = 0;
		String canonicalPath = parentDirectory.getAbsolutePath() + "/" + fileName;
		File defaultFile = new File(canonicalPath + "." + type);
		// Appends 1, 2, 3 and so on to the name until the file does not exist. For example, with
		// report.pdf and report1.pdf present, it returns report2.pdf. The existence check does not
		// reserve the name.
		while (true == defaultFile.exists()) {
			i++;
			defaultFile = new File(canonicalPath + i + "." + type);
		}
		return defaultFile;
	}

	/**
	 * Returns null on any platform that is not Windows, Linux or macOS. The trailing space lets
	 * callers append the paths directly.
	 */
	public static String getOSCopyCommand() {
		if (Util.isWin32) {
			return "xcopy /E /Y /K /I ";
		} else if (Util.isLinux || Util.isMacOS) {
			return "cp -Rf ";
		}
		return null;
	}

	/**
	 * The properties are written to a path relative to the working directory. A write failure is
	 * logged as a warning and not thrown.
	 */
	public static void saveConfigPropertiesFile() {
		try {
			if (null != CGHProperties) {
				FileOutputStream propFile = new FileOutputStream(configPropertiesFileName);
				CGHProperties.store(propFile, "CGHAnalytics.properties");
				propFile.close();
			}
		} catch (IOException ex) {
			objLogger.warn(getDebugMsg(1010, ex.getMessage()));
		}
	}

	/**
	 * When the source is not a directory, it is copied as a single file to destDir.
	 */
	public static void copyDirectory(File sourceDir, File destDir) throws IOException {
		if (sourceDir.isDirectory()) {
			if (!destDir.exists()) {
				destDir.mkdir();
			}
			FileUtils.copyDirectory(sourceDir, destDir);
		} else {
			copyFile(sourceDir, destDir);
		}
	}

	public static void copyFile(File srcFile, File destFile) throws IOException {
		FileUtils.copyFile(srcFile, destFile);
	}

	/**
	 * Returns the given String, or the empty String if it is null, so that
	 * "null" is never written in its place.
	 */
	public static String getNonNullString(String string) {
		return ((null != string) ? string : "");
	}

	public static float[] doubleToFloatArray(double[] dataArrayDouble) {
		if (null == dataArrayDouble) {
			return null;
		}
		float[] dataArrayFloat = new float[dataArrayDouble.length];
		for (int i = 0; i < dataArrayFloat.length; i++) {
			dataArrayFloat[i] = (float) dataArrayDouble[i];
		}
		return dataArrayFloat;
	}

	public static double[] floatTodoubleArray(float[] dataArrayFloat) {

		if (null == dataArrayFloat) {
			return null;
		}

		double[] dataArrayDouble = new double[dataArrayFloat.length];
		for (int i = 0; i < dataArrayFloat.length; i++) {
			dataArrayDouble[i] = dataArrayFloat[i];
		}
		return dataArrayDouble;
	}

	public static String getChromosomeName(int iChromosome) {
		try {
			// Chromosome numbers are 1-based, so chromosome 1 is element 0 of the build's list. An
			// out-of-range number or an unknown build is logged and gives null.
			return GenomeBuild.getAllChromosomes(ws.getBuidName())[iChromosome - 1];
		} catch (Exception ex) {
			objLogger.fatal(new CGHException(1001, ex).toString());
			return null;
		}
	}

	public static String getChromosomeNameFromThisBuild(String buildName, int iChromosome) {
		try {
			return GenomeBuild.getAllChromosomes(buildName)[iChromosome - 1];
		} catch (Exception ex) {
			objLogger.fatal(new CGHException(1001, ex).toString());
			return null;
		}
	}

	/**
	 * Returns the 1-based position of the chromosome name in the build, ignoring case, or -1 when
	 * the name is not found or the lookup fails.
	 */
	public static int getChrAsInt(String buildName, String chromosomeName) {
		int index = -1;
		try {
			String[] chromosomes = GenomeBuild.getAllChromosomes(buildName);
			for (int i = 0; i < chromosomes.length; i++) {
				if (chromosomeName.equalsIgnoreCase(chromosomes[i])) {
					index = i + 1;
					break;
				}
			}
		} catch (Exception ex) {
			objLogger.fatal(new CGHException(1001, ex).toString());
		}
		return index;
	}

	/**
	 * Same as the method above, using the workspace's current build.
	 */
	public static int getChrAsInt(String chromosomeName) {
		int index = -1;
		try {
			String[] chromosomes = GenomeBuild.getAllChromosomes(ws.getBuidName());
			for (int i = 0; i < chromosomes.length; i++) {
				if (chromosomeName.equalsIgnoreCase(chromosomes[i])) {
					index = i + 1;
					break;
				}
			}
		} catch (Exception ex) {
			objLogger.fatal(new CGHException(1001, ex).toString());
		}
		return index;
	}

	public static boolean isValidGenomeBuild(String genomeBuild) {
		try {
			if (genomeBuild == null || genomeBuild.trim().length() == 0) {
				return false;
			}
			String[] allChrNames = GenomeBuild.getAllChromosomes(genomeBuild
					.trim());
			return (allChrNames != null);
		} catch (Exception ex) {
			objLogger.fatal(new CGHException(1001, ex).toString());
			return false;
		}
	}

	/**
	 * Checks for "Nested" or "null" if "null" considers nested by default
	 */
	public static boolean isNestedFormat(String formatString) {
		// not null and not "Nested" then false
		return (formatString == null || "Nested".equals(formatString));
	}

	public static boolean isFlat1DFormat(String formatString) {
		return (formatString != null && ("Flat1D".equals(formatString)));
	}

	public static String getSpeciesInfo(String genomeBuild) {
		String speciesInfo = null;
		// The species key is the first two characters of the build name, so a build name shorter
		// than two characters throws. A missing entry falls back to the "hg" property.
		speciesInfo = getProperty(genomeBuild.substring(0, 2));
		if (null == speciesInfo) {
			objLogger
					.error("Species Information is not defined in CGHAnalytics.Properties for GenomeBuild: "
							+ genomeBuild
							+ " Returning Default speciesInfo as H. sapiens");
			speciesInfo = CGHUtil.getProperty("hg");
		}
		return speciesInfo;
	}

	/**
	 * return true if both arrays have the same length and every element in
	 * str2 is present in str1
	 */
	public static boolean isSameStringArrays(String[] str1, String[] str2) {

		if (str1.length != str2.length) {
			return false;
		}

		boolean isPresent = false;

		for (int i = 0; i < str2.length; i++) {
			isPresent = false;
			for (int j = 0; j < str1.length; j++) {
				if (str2[i].equals(str1[j])) {
					isPresent = true;
					break;
				}
			}
			if (!isPresent)
				return false;
		}
		return true;
	}

	/**
	 * Collects the design columns whose version attribute contains versionNo as a substring,
	 * keeping the order of the XML file. A column missing its name or data type makes the whole
	 * result null.
	 */
	public static HashMap<String, Integer> getDesignHeaderInfo(String versionNo) {
		LinkedHashMap<String, Integer> desHdrMap = new LinkedHashMap<String, Integer>();
		Element rootElement = XMLHelper.getRootElement(CghDAO.GEMLDESIGN_COLUMNS_XML);
		Element rootElement2 = rootElement.getChild("Columns");

		if (rootElement2 == null) {
			return null;
		}

		List headercolumns = rootElement2.getChildren();
		int size = headercolumns.size();
		for (int i = 0; i < size; i++) {
			Element colElement = (Element) headercolumns.get(i);

			String columnName = colElement.getAttributeValue("name");
			String dataType = colElement.getAttributeValue("dataType");
			Attribute version = colElement.getAttribute("version");

			if ((null != version)
					&& (version.getValue().indexOf(versionNo) != -1)) {
				if (null == columnName || null == dataType) {
					objLogger
							.fatal(getDebugMsg(1010, "Syntax error in GEMLDesignColumns.xml."));
					return null;
				}
				Integer type = (Integer) SerializationUtil.getCGHType(dataType);
				// CGH type 1 is stored as 7 for design columns. The array header method keeps the
				// type unchanged.
				type = ((type.equals(1)) ? 7
						: type);
				desHdrMap.put(columnName, type);
			}
		}

		// These are mandatory columns in designfile
		desHdrMap.put("ControlType", 2);
		desHdrMap.put("ControlByte", 6);

		return desHdrMap;
	}

	/**
	 * Same filtering as getDesignHeaderInfo, but the result keeps no column order and no mandatory
	 * columns are added.
	 */
	public static HashMap<String, Object> getArrayHeaderInfo(String versionNo) {
		HashMap<String, Object> arrHdrMap = new HashMap<String, Object>();
		Element rootElement = XMLHelper.getRootElement(CghDAO.FEARRAY_COLUMNS_XML);
		Element rootElement2 = rootElement.getChild("Columns");

		if (rootElement2 == null) {
			return null;
		}
		List headercolumns = rootElement2.getChildren();
		int size = headercolumns.size();
		for (int i = 0; i < size; i++) {
			Element colElement = (Element) headercolumns.get(i);

			String columnName = colElement.getAttributeValue("name");
			String dataType = colElement.getAttributeValue("dataType");
			Attribute version = colElement.getAttribute("version");

			if ((null != version)
					&& (version.getValue().indexOf(versionNo) != -1)) {
				if (null == columnName || null == dataType) {
					objLogger
							.fatal(getDebugMsg(1010, "Syntax error in FEArrayColumns.xml."));
					return null;
				}
				arrHdrMap.put(columnName, SerializationUtil.getCGHType(dataType));
			}
		}
		return arrHdrMap;
	}

	public static String[] getMandatoryColumnsForUDF() {
		ArrayList<String> columns = new ArrayList<String>();

		columns.add("ProbeName");
		columns.add("ChrName");
		columns.add("Start");
		columns.add("Stop");
		columns.add("Description");
		columns.add("LogRatio");

		return columns.toArray(new String[0]);
	}

	/**
	 * The same as the mandatory UDF columns with a leading "Select" column. Keep the two lists in
	 * the same order.
	 */
	public static String[] getMappingColumnsForUDF() {
		ArrayList<String> columns = new ArrayList<String>();

		columns.add("Select");
		columns.add("ProbeName");
		columns.add("ChrName");
		columns.add("Start");
		columns.add("Stop");
		columns.add("Description");
		columns.add("LogRatio");

		return columns.toArray(new String[0]);
	}

	public static String[] getDesignColumnsForUDF() {
		ArrayList<String> columns = new ArrayList<String>();

		columns.add("ProbeName");
		columns.add("ChrName");
		columns.add("Start");
		columns.add("Stop");
		columns.add("Description");

		return columns.toArray(new String[0]);
	}

	/**
	 * Returns, for each chromosome name of the design, the index groups of equal adjacent Start
	 * values. Returns null if any chromosome has no Start data or the design data cannot be read.
	 */
	public static HashMap<String, ArrayList> prepareReplicatedIndexesMap(Design des) {

		HashMap<String, ArrayList> replicatesIndexesMap = new HashMap<String, ArrayList>();
		Integer prevStartIndex;
		ArrayList<ArrayList<Integer>> replicatedIndexList = null;
		ArrayList<Integer> currentIndexList;

		String[] chrNames = null;

		try {
			if (objLogger.isDebugEnabled()) {
				objLogger.debug("prepare REPLICATESINDEXES: Begin");
			}
			chrNames = des.getChrNames();

			for (int i = 0; i < chrNames.length; i++) {
				replicatedIndexList = new ArrayList<ArrayList<Integer>>();

				ArrayList<Integer> StartList = (ArrayList<Integer>) des
						.getUnReplicatedData("Start", chrNames[i]);

				if (objLogger.isDebugEnabled()) {
					objLogger.debug("StartList.size(): " + StartList.size());
				}
				// An empty Start list for any chromosome makes the whole map null rather than
				// skipping that chromosome.
				if (StartList.size() <= 0) {
					objLogger
							.error("Can not prepare REPLICATESINDEXES for design: "
									+ des.getId());
					return null;
				}
				currentIndexList = new ArrayList<Integer>();
				// Groups runs of consecutive equal Start values for one chromosome into index
				// lists. For example, Starts [100, 100, 250, 300, 300] give [[0, 1], [2], [3, 4]].
				// Only adjacent equal values are grouped, so the same Start appearing again after
				// a different one starts a new group.
				prevStartIndex = StartList.get(0);
				currentIndexList.add(new Integer(0));
				for (int j = 1; j < StartList.size(); j++) {
					// if prev == current add to list
					if (prevStartIndex.equals(StartList.get(j))) {
						currentIndexList.add(new Integer(j));
					} else {
						// if not equal add currentlist to masterList
						replicatedIndexList.add(currentIndexList);
						currentIndexList = new ArrayList<Integer>();
						currentIndexList.add(new Integer(j));
						prevStartIndex = StartList.get(j);
					}
				}
				// add last list
				if (!replicatedIndexList.contains(currentIndexList)) {
					replicatedIndexList.add(currentIndexList);
				}
				replicatesIndexesMap.put(chrNames[i], replicatedIndexList);
			}

			if (objLogger.isDebugEnabled()) {
				objLogger.debug("prepare REPLICATESINDEXES: End");
			}
		} catch (CGHException e) {
			e.printStackTrace();
			objLogger
					.error("Err fetching data from design. Unable to prepare ReplicatedIndexesMap");
			return null;
		} catch (IncompleteImportException e) {
			objLogger
					.error("Err fetching data from design. Unable to prepare ReplicatedIndexesMap");
			e.printStackTrace();
			return null;
		}
		return replicatesIndexesMap;
	}

	public static void setHeaderRendererForTable(JTable table, boolean multiline) {

		if (null == table) {
			return;
		}
		TableColumnModel colModel = table.getColumnModel();

		int nColumns = table.getColumnCount();
		TableColumn column;
		for (int i = 0; i < nColumns; i++) {
			column = colModel.getColumn(i);
			// Widths are fitted before the renderer is replaced, and then held to at least 100
			// pixels.
			column.sizeWidthToFit();
			column.setHeaderRenderer(new CGHHeaderRenderer(multiline));
			column.setMinWidth(100);
		}
	}

	public static void setHeaderRendererForTable(JTable table, boolean multiline, boolean setMinWidth) {

		if (null == table) {
			return;
		}
		TableColumnModel colModel = table.getColumnModel();

		int nColumns = table.getColumnCount();
		TableColumn column;
		for (int i = 0; i < nColumns; i++) {
			column = colModel.getColumn(i);
			column.setHeaderRenderer(new CGHHeaderRenderer(multiline,
					setMinWidth));
			column.setMinWidth(100);
		}
	}

	public static void setCytoHeaderRendererForTable(JTable table, boolean multiline) {

		if (null == table) {
			return;
		}
		TableColumnModel colModel = table.getColumnModel();

		int nColumns = table.getColumnCount();
		TableColumn column;
		for (int i = 0; i < nColumns; i++) {
			column = colModel.getColumn(i);
			column.sizeWidthToFit();
			column.setHeaderRenderer(new CytoHeaderRenderer(multiline));
		}
	}

	public static void setCytoHeaderRendererForTable(JTable table, boolean multiline, 
			boolean resizeAll, int nonResizeStartCol) {

		if (null == table) {
			return;
		}
		TableColumnModel colModel = table.getColumnModel();

		int nColumns = table.getColumnCount();
		TableColumn column;
		for (int i = 0; i < nColumns; i++) {
			// the column nonResizeStartCol is skipped unless resizeAll is set
			if((i != nonResizeStartCol) || resizeAll) {
				column = colModel.getColumn(i);
				column.sizeWidthToFit();
				column.setHeaderRenderer(new CytoHeaderRenderer(multiline));
			}
		}
	}

	/**
	 * True when the name has at least three underscore-separated parts and the last two are all
	 * digits. For example, "abc_1_2" is true and "abc_1_x" is false. Runs of underscores count as
	 * one separator.
	 */
	public static boolean isMultiPack(String arrayName) {
		if ((null != arrayName) && (arrayName.trim().length() > 0)) {
			StringTokenizer strTok = new StringTokenizer(arrayName, "_");
			int tokenCount = strTok.countTokens();
			if (tokenCount < 3) {
				return false;
			}

			String[] str = new String[tokenCount];

			int i = 0;
			while (strTok.hasMoreTokens()) {
				str[i++] = strTok.nextToken();
			}

			// last two tokens should be numeric
			for (i = tokenCount - 1; i >= tokenCount - 2; i--) {
				char[] charArray = str[i].trim().toCharArray();
				if (charArray.length <= 0) {
					return false;
				}
				for (int j = 0; j < charArray.length; j++) {
					if (!Character.isDigit(charArray[j])) {
						return false;
					}
				}
			}
			return true;
		} else {
			return false;
		}
	}

	public static boolean isMultiPackDesign(String designId){
		Design design = ws.getDesigns().getDesignById(designId);
		if (null != design){
			HashMap generalInfo = design.getGeneralInfo();
			if (generalInfo == null) {
				return false;
			}
			// A design counts as multi-pack only when its NumArrays value parses to a number above
			// 1. A missing, empty or non-numeric value gives false.
			String arrays = (String) generalInfo.get("NumArrays");
			if (null == arrays || (arrays.length() == 0)) {
				return false;
			}
			int num = -1;
			try {
				// get the int val of string
				num = Integer.valueOf(arrays);
			} catch (NumberFormatException ne) {
				objLogger
						.debug("Error while Integer.valueOf() in CGHUtil.isMultiPackDesign");
				return false;
			}
			if (num > 1) {
				return true;
			}
		}
		// no design info
		return false;
	}

	/**
	 * Elements must be Integers. Equal neighbours are allowed, and an empty list or a one-element
	 * list is treated as sorted.
	 */
	public static boolean isSortedInAscendingOrder(ArrayList<?> intArrayList) {

		for (int i = 0; i < (intArrayList.size() - 1); i++) {
			Integer value = (Integer) (intArrayList.get(i));
			if (((Integer) intArrayList.get(i + 1)) < value) {
				objLogger.error(CGHMessages.getMessage(21053));
				return false;
			}
		}
		return true;
	}

	/**
	 * Pairs each CGH array with the first expression array whose selected attribute value is
	 * equal, ignoring case. CGH arrays with no value or no match are listed alone, followed by the
	 * unmatched expression arrays. A null experiment or a null array set gives an empty list.
	 */
	public static ArrayList<MatchedSampleDataObject> prepareMatchSampleTable(
			Experiment exp, boolean isSelectedArrays,
			String selectedAttributeName) {
		if (null == exp)
			return new ArrayList<MatchedSampleDataObject>();

		MicroArrayInfo[] cghSampleArray = null;
		MicroArrayInfo[] exprSampleArray = null;

		if (isSelectedArrays) {
			cghSampleArray = getSelectedArraysForDesignType("CGH", exp);
			exprSampleArray = getSelectedArraysForDesignType("expression", exp);
			ws.set(20037, "Selected Arrays");
		} else {
			cghSampleArray = getAllArraysForDesignType("CGH", exp);
			exprSampleArray = getAllArraysForDesignType("expression", exp);
			ws.set(20037, "All Arrays");

		}

		if ((null == cghSampleArray) || (null == exprSampleArray)) {
			return new ArrayList<MatchedSampleDataObject>();
		}

		ArrayList<MatchedSampleDataObject> sampleList = new ArrayList<MatchedSampleDataObject>();
		MatchedSampleDataObject curObj;
		int i = 0;
		boolean found;
		objLogger.info("selectedAttributeName=" + selectedAttributeName);
		for (i = 0; i < cghSampleArray.length; i++) {
			String sampleIdCGH = null;
			found = false;
			try {
				sampleIdCGH = cghSampleArray[i].getArray().getAttribute(
						selectedAttributeName);
				// A CGH array without the attribute is listed unpaired and never compared with the
				// expression arrays.
				if (null == sampleIdCGH) {
					curObj = new MatchedSampleDataObject(sampleIdCGH,
							cghSampleArray[i], null, false);
					sampleList.add(curObj);
					continue;
				}
			} catch (CGHException cghe) {
				curObj = new MatchedSampleDataObject(sampleIdCGH,
						cghSampleArray[i], null, false);
				sampleList.add(curObj);
				continue;
			}
			for (int j = 0; j < exprSampleArray.length; j++) {
				String sampleIdExp = null;
				try {
					// sampleId
					if ((null == exprSampleArray[j])) {
						continue; // already matched sample
					}
					sampleIdExp = exprSampleArray[j].getArray().getAttribute(
							selectedAttributeName);
					if (null == sampleIdExp) {
						continue;// not found, try with next
					}
				} catch (CGHException cghe) {
					continue;
				}
				// for every CGH array search the corresponding expression
				// array
				if (sampleIdCGH.equalsIgnoreCase(sampleIdExp)) {
					found = true;
					// The pair is marked as not selectable when its sample id already appears in
					// the list.
					boolean duplicate = checkForDuplicateValues(sampleIdExp,
							sampleList);
					curObj = new MatchedSampleDataObject(sampleIdExp,
							cghSampleArray[i], exprSampleArray[j], !duplicate);
					sampleList.add(curObj);
					// A matched expression array is set to null so it cannot pair with a second
					// CGH array. The loop after the matching then lists only the expression arrays
					// left unmatched.
					exprSampleArray[j] = null;
					break;
				}
			}
			if (!found) {
				// CGH array without a corresponding expression array
				curObj = new MatchedSampleDataObject(sampleIdCGH,
						cghSampleArray[i], null, false);
				sampleList.add(curObj);
			}
		}
		for (i = 0; i < exprSampleArray.length; i++) {
			if (null != exprSampleArray[i]) {
				String sampleId = null;
				try {
					sampleId = exprSampleArray[i].getArray().getAttribute(
							selectedAttributeName);
					curObj = new MatchedSampleDataObject(sampleId, null,
							exprSampleArray[i], false);
					sampleList.add(curObj);
				} catch (CGHException cghe) {
				}
			}
		}
		return sampleList;
	}

	/**
	 * Same pairing as the method above, but the partners are sample names taken from the first
	 * line of a tab separated file. Each name found in the file is wrapped by
	 * getDummyMicroArrayInfo.
	 */
	public static ArrayList<MatchedSampleDataObject> prepareMatchSampleTable(Experiment exp, boolean isSelectedArrays, 
			String selectedAttributeName, String fileToImport) {
		if (null == exp)
			return new ArrayList<MatchedSampleDataObject>();

		String[] allSampleNameArray = null;
		MicroArrayInfo[] cghSampleArray = null;

		// read all the sampleName from the file
		try {
			BufferedReader reader = new BufferedReader(new FileReader(
					fileToImport));

			// read First Line of FIle
			String line = reader.readLine();
			// Only the header line is needed, so the reader is closed right after it is read.
			reader.close();
			// An empty file is handled as an I/O failure, which logs the error and gives an empty
			// list.
			if (null == line) {
				throw new IOException();
			}

			StringTokenizer strToken = new StringTokenizer(line, "\t");
			// get the total tokens
			int numToken = strToken.countTokens();

			// get numSamples
			int numSamples = numToken - 3;
			allSampleNameArray = new String[numSamples];

			for (int i = 0; i < 3; i++) {
				strToken.nextToken();
			}

			for (int i = 0; i < numSamples; i++) {
				String sampleName = strToken.nextToken();
				allSampleNameArray[i] = sampleName;
				objLogger.info("SampleName in external file: " + sampleName);
			}
		} catch (IOException ioe) {
			objLogger.fatal(new CGHException(1001, ioe).toString());
			return new ArrayList<MatchedSampleDataObject>();
		}

		if (isSelectedArrays) {
			cghSampleArray = getSelectedArraysForDesignType("CGH", exp);
			ws.set(20037, "Selected Arrays");
		} else {
			cghSampleArray = getAllArraysForDesignType("CGH", exp);
			ws.set(20037, "All Arrays");
		}

		if ((null == cghSampleArray) || (null == allSampleNameArray)) {
			return new ArrayList<MatchedSampleDataObject>();
		}

		ArrayList<MatchedSampleDataObject> sampleList = new ArrayList<MatchedSampleDataObject>();
		MatchedSampleDataObject curObj;
		int i = 0;
		boolean found;
		objLogger.info("selectedAttributeName=" + selectedAttributeName);
		for (i = 0; i < cghSampleArray.length; i++) {
			String cghSampleID = null;
			found = false;
			try {
				cghSampleID = cghSampleArray[i].getArray().getAttribute(
						selectedAttributeName);
				if (null == cghSampleID) {
					curObj = new MatchedSampleDataObject(cghSampleID,
							cghSampleArray[i], null, false);
					sampleList.add(curObj);
					continue;
				}
			} catch (CGHException cghe) {
				curObj = new MatchedSampleDataObject(cghSampleID,
						cghSampleArray[i], null, false);
				sampleList.add(curObj);
				continue;
			}
			for (int j = 0; j < allSampleNameArray.length; j++) {
				// compare cgh sample name with fileSampleNameArray
				if (null == allSampleNameArray[j]) {
					continue; // already matched sample
				}
				String fileSampleID = null;
				fileSampleID = allSampleNameArray[j];

				// for every cgh sample search the corresponding sample in file
				if (cghSampleID.equalsIgnoreCase(fileSampleID)) {
					found = true;
					boolean duplicate = checkForDuplicateValues(fileSampleID,
							sampleList);
					curObj = new MatchedSampleDataObject(fileSampleID,
							cghSampleArray[i], getDummyMicroArrayInfo(allSampleNameArray[j]), !duplicate);
					sampleList.add(curObj);
					// A matched file name is set to null so it is paired at most once. The loop
					// after the matching then adds only the names left over.
					allSampleNameArray[j] = null;
					break;
				}
			}
			if (!found) {
				// cgh sample without a corresponding sample from file
				curObj = new MatchedSampleDataObject(cghSampleID,
						cghSampleArray[i], null, false);
				sampleList.add(curObj);
			}
		}
		for (i = 0; i < allSampleNameArray.length; i++) {
			if (null != allSampleNameArray[i]) {
				String fileSampleName = allSampleNameArray[i];
				curObj = new MatchedSampleDataObject(fileSampleName, null,
						getDummyMicroArrayInfo(allSampleNameArray[i]), false);
				sampleList.add(curObj);
			}
		}
		return sampleList;
	}
}
