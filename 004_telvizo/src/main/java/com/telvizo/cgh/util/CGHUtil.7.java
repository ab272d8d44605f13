package com.telvizo.cgh.util;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrays;
import com.telvizo.cgh.dal.entity.NonUniqueProbes;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.importer.ChromosomeSorter;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.labs.lsibeans.BrowserLauncher;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * This class contains util methods for use through the code base.
 * 
 */
public class CGHUtil {
	private static Logger objLogger = Logger.getLogger(CGHUtil.class.getName());

	public static final File DIR = new File("config/TEST");
	public static WorkSpace ws = WorkSpace.getInstance();

	/**
	 * 
	 * Converts an arrayList to a double array. If arrayList empty returns empty
	 * array
	 * 
	 * @param arrlList
	 *            List of values that will be converted to a double array.
	 * 
	 * @return Double array, empty array if the input was empty.
	 * 
	 */
	public static double[] intarrayListToDoubleArray(ArrayList<Double> arrlList) {
		// A null or empty list gives a zero-length array, never null.
		if ((arrlList == null) || (arrlList.size() == 0)) {
			return new double[0];
		}
		double[] dArray = new double[arrlList.size()];
		for (int i = 0, count = 0; i < dArray.length; i++) {
			try {
				// A null element fails on unboxing; the error is printed and that slot stays 0.0.
				dArray[i] = arrlList.get(i);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return dArray;
	}

	/**
	 * 
	 * Converts a collection of Number objects to an array of int.
	 * 
	 * @param data
	 *            Collection of values that will be converted to a int array.
	 * 
	 * @return int array, empty array if the input is empty.
	 * 
	 */
	public static int[] arrayListToIntArray(Collection<? extends Number> data) {
		// Null or empty input gives a zero-length array.
		if ((data == null) || (data.size() == 0)) {
			return new int[0];
		}
		int[] values = new int[data.size()];
		int i = 0;
		for (Number n : data)
			values[i++] = n.intValue();
		return values;
	}

	/**
	 * 
	 * Converts a collection of Number objects to an array of byte.
	 * 
	 * @param data
	 *            Collection of values that will be converted to a array of
	 *            byte's.
	 * 
	 * @return byte[], empty array if the input is null or empty.
	 * 
	 */
	public static byte[] arrayListToByteArray(Collection<? extends Number> data) {
		if ((data == null) || (data.size() == 0)) {
			return new byte[0];
		}
		byte[] values = new byte[data.size()];
		int i = 0;
		for (Number n : data)
			values[i++] = n.byteValue();
		return values;
	}

	/**
	 * Splits a 1-D float array into a set of 2-D float arrays.
	 * 
	 * @param oneDArray
	 *            The 1-D array to split.
	 * 
	 * @param twoDlenght
	 *            The start index of each sub-array.
	 */
	public static float[][] split1DTo2D(float[] oneDArray, int[] twoDlenght) {

		// Entries of twoDlenght are start offsets, not lengths. A last start beyond the data is
		// clamped to oneDArray.length, so the final sub-array comes out empty. The clamp writes
		// into the caller's array.
		if (twoDlenght[twoDlenght.length - 1] > oneDArray.length) {
			twoDlenght[twoDlenght.length - 1] = oneDArray.length;
		}

		float[][] twoD = new float[twoDlenght.length][];

		// Each sub-array but the last runs from its start up to the next start. For example, 10
		// values with starts {0,3,7} give lengths 3, 4 and 3. Starts must be ascending and within
		// range, or a negative size or out-of-bounds error is thrown.
		for (int i = 0; i < twoD.length - 1; i++) {
			twoD[i] = new float[twoDlenght[i + 1] - twoDlenght[i]];
			for (int j = 0; j < twoD[i].length; j++) {
				twoD[i][j] = oneDArray[twoDlenght[i] + j];
			}
		}
		// The last sub-array takes everything from the final start to the end of the data.
		twoD[twoD.length - 1] = new float[oneDArray.length
				- twoDlenght[twoDlenght.length - 1]];
		for (int i = 0; i < twoD[twoD.length - 1].length; i++) {
			twoD[twoD.length - 1][i] = oneDArray[twoDlenght[twoDlenght.length - 1]
					+ i];
		}

		return twoD;
	}

	/**
	 * Splits a 1-D double array into a set of 2-D double arrays.
	 * 
	 * @param oneDArray
	 *            The 1-D array to split.
	 * 
	 * @param twoDlenght
	 *            The start index of each sub-array.
	 */
	public static double[][] split1DTo2D(double[] oneDArray, int[] twoDlenght) {

		// Same start-offset rule and clamping as the float version, and it also writes into the
		// caller's array.
		if (twoDlenght[twoDlenght.length - 1] > oneDArray.length) {
			twoDlenght[twoDlenght.length - 1] = oneDArray.length;
		}

		double[][] twoD = new double[twoDlenght.length][];

		for (int i = 0; i < twoD.length - 1; i++) {
			twoD[i] = new double[twoDlenght[i + 1] - twoDlenght[i]];
			for (int j = 0; j < twoD[i].length; j++) {
				twoD[i][j] = oneDArray[twoDlenght[i] + j];
			}
		}
		twoD[twoD.length - 1] = new double[oneDArray.length
				- twoDlenght[twoDlenght.length - 1]];
		for (int i = 0; i < twoD[twoD.length - 1].length; i++) {
			twoD[twoD.length - 1][i] = oneDArray[twoDlenght[twoDlenght.length - 1]
					+ i];
		}

		return twoD;
	}

	/**
	 * Splits a 1-D int array into a set of 2-D int arrays.
	 * 
	 * @param oneDArray
	 *            The 1-D array to split.
	 * 
	 * @param twoDlenght
	 *            The start index of each sub-array.
	 */
	public static int[][] split1DTo2D(int[] oneDArray, int[] twoDlenght) {

		// Same start-offset rule and clamping as the float version, and it also writes into the
		// caller's array.
		if (twoDlenght[twoDlenght.length - 1] > oneDArray.length) {
			twoDlenght[twoDlenght.length - 1] = oneDArray.length;
		}

		int[][] twoD = new int[twoDlenght.length][];

		for (int i = 0; i < twoD.length - 1; i++) {
			twoD[i] = new int[twoDlenght[i + 1] - twoDlenght[i]];
			for (int j = 0; j < twoD[i].length; j++) {
				twoD[i][j] = oneDArray[twoDlenght[i] + j];
			}
		}
		twoD[twoD.length - 1] = new int[oneDArray.length
				- twoDlenght[twoDlenght.length - 1]];
		for (int i = 0; i < twoD[twoD.length - 1].length; i++) {
			twoD[twoD.length - 1][i] = oneDArray[twoDlenght[twoDlenght.length - 1]
					+ i];
		}

		return twoD;
	}

	/**
	 * Splits a 1-D boolean array into a set of 2-D boolean arrays.
	 * 
	 * @param oneDArray
	 *            The 1-D array to split.
	 * 
	 * @param twoDlenght
	 *            The start index of each sub-array.
	 */
	public static boolean[][] split1DTo2D(boolean[] oneDArray, int[] twoDlenght) {

		// Same start-offset rule and clamping as the float version, and it also writes into the
		// caller's array.
		if (twoDlenght[twoDlenght.length - 1] > oneDArray.length) {
			twoDlenght[twoDlenght.length - 1] = oneDArray.length;
		}

		boolean[][] twoD = new boolean[twoDlenght.length][];

		for (int i = 0; i < twoD.length - 1; i++) {
			twoD[i] = new boolean[twoDlenght[i + 1] - twoDlenght[i]];
			for (int j = 0; j < twoD[i].length; j++) {
				twoD[i][j] = oneDArray[twoDlenght[i] + j];
			}
		}
		twoD[twoD.length - 1] = new boolean[oneDArray.length
				- twoDlenght[twoDlenght.length - 1]];
		for (int i = 0; i < twoD[twoD.length - 1].length; i++) {
			twoD[twoD.length - 1][i] = oneDArray[twoDlenght[twoDlenght.length - 1]
					+ i];
		}

		return twoD;
	}

	/**
	 * returns the directory (relative to the running application)
	 * 
	 * @return DIR
	 */
	public static File getDir() {
		return DIR;
	}

	/**
	 * Context 6 returns a fixed command name instead of a localized message, unlike
	 * getApplicationContextName.
	 */
	public static String getApplicationContextNameForCommand(int context) {
		if (context == 0)
			return CGHMessages.getMessage(30171);
		else if (context == 1)
			return CGHMessages.getMessage(30172);
		else if (context == 6)
			return "GENOMIC_VIEWER";
		else if (context == 2)
			return CGHMessages.getMessage(30858);
		else if (context == 3)
			return CGHMessages.getMessage(30976);
		else if (context == 4)
			return CGHMessages.getMessage(31170);
		else if (context == 5)
			return CGHMessages.getMessage(31171);
		else
			return "";
	}
	
	public static String getApplicationContextName(int nApplicationIndex) {
		if (nApplicationIndex == 0)
			return CGHMessages.getMessage(30171);
		else if (nApplicationIndex == 1)
			return CGHMessages.getMessage(30172);
		else if (nApplicationIndex == 6)
			return CGHMessages.getMessage(30648);
		else if (nApplicationIndex == 2)
			return CGHMessages.getMessage(30858);
		else if (nApplicationIndex == 3)
			return CGHMessages.getMessage(30976);
		else if (nApplicationIndex == 4)
			return CGHMessages.getMessage(31170);
		else if (nApplicationIndex == 5)
			return CGHMessages.getMessage(31171);
		else
			return "";

	}

	public static String getApplicationContextDisplayName(int applicationCount) {
				
		// The CONTEXTS property is a comma-separated list indexed by context number. An index
		// outside it yields null rather than an exception.
		String[] contextName = getProperty("CONTEXTS").split(",");
		if (contextName.length>applicationCount && applicationCount>=0)
			return contextName[applicationCount];
		else
			return null;
	}

	/**
	 * This is the inverse of getApplicationContextName; -1 means no context matched. A null name
	 * throws.
	 */
	public static int getApplicationContextNumber(String sAplicationName) {
		if (sAplicationName.equals(CGHMessages.getMessage(30171)))
			return 0;
		else if (sAplicationName.equals(CGHMessages.getMessage(30172)))
			return 1;
		else if (sAplicationName.equals(CGHMessages.getMessage(30648)))
			return 6;
		else if (sAplicationName.equals(CGHMessages.getMessage(30858)))
			return 2;
		else if (sAplicationName.equals(CGHMessages.getMessage(30976)))
			return 3;
		else if (sAplicationName.equals(CGHMessages.getMessage(31170)))
			return 4;
		else if (sAplicationName.equals(CGHMessages.getMessage(31171)))
			return 5;

		else
			return -1;
	}

	public static String getCurrentApplicationContextName() {
		// workspace key 21185 holds the current application context number
		return CGHUtil
				.getApplicationContextName(((Integer) ws
						.get(21185)).intValue());
	}

	/**
	 * Utility function. Subtracts a value from a float array. Returns the
	 * subtracted result the dataIn array.
	 * 
	 * @param dataIn
	 *            Array on which the mean will be subtracted.
	 * 
	 * @param mean
	 *            Mean value that will be subtracted from the dataIn array.
	 * 
	 * @return A float[] with the mean subtracted values.
	 * 
	 */
	public static float[] subtract(float[] dataIn, float mean) {
		// The array is changed in place, and the same instance is returned.
		for (int i = 0; i < dataIn.length; i++)
			dataIn[i] -= mean;
		return dataIn;
	}

	/**
	 * Utility function. Subtracts a value from a double array. Returns the
	 * subtracted result the dataIn array.
	 * 
	 * @param dataIn
	 *            array on which the mean will be subtracted.
	 * 
	 * @param mean
	 *            Mean value that will be subtracted from the dataIn array.
	 * 
	 * @return A double[] with the mean subtracted values.
	 * 
	 */
	public static double[] subtract(double[] dataIn, float mean) {
		// The float mean is widened to double before subtracting, and the array is changed in
		// place.
		for (int i = 0; i < dataIn.length; i++)
			dataIn[i] -= mean;
		return dataIn;
	}

	/**
	 * The method validates a file path for writing.
	 * 
	 * @param filePath
	 *            the string representing the file path (name)
	 * @param overWriteFlag
	 *            whether an existing file may be overwritten
	 * @return an array holding at index 0 whether the path is valid and at
	 *         index 1 the error message, or null if the path is valid
	 */
	public static Object[] validatePath(String filePath, boolean overWriteFlag) {
		Object result[] = new Object[2];
		result[0] = null;
		result[1] = null;

		// An empty path fails at once with the empty-path message. A null path throws here.
		if (filePath.length() == 0) {
			result[1] = CGHMessages.getMessage(5173);
			result[0] = false;
			return result;
		}

		File baseFile = new File(filePath);
		String fileNameWithoutExt = baseFile.getName();
		// Only the part before the last dot is checked for special characters, so the extension is
		// exempt.
		if (baseFile.getName().lastIndexOf(".") != -1) {
			fileNameWithoutExt = fileNameWithoutExt.substring(0, baseFile
					.getName().lastIndexOf("."));
		}

		if (checkSpecialCharsInName(fileNameWithoutExt)) {
			result[1] = CGHMessages.getMessage(31125);
			result[0] = false;
			return result;
		}
		// Check for existing file.
		if ((baseFile.exists()) && (!baseFile.isDirectory())) {
			FileOutputStream fos = null;
			FileLock fl = null;
			try {

				// The file is opened in append mode so that probing the lock does not truncate an
				// existing file.
				fos = new FileOutputStream(baseFile, true);
				FileChannel chan = fos.getChannel();
				// tryLock returns null when another process holds the lock; the file is then
				// reported as in use. The lock is released at once, since this is only a check.
				fl = chan.tryLock();
				if (fl == null) {
					result[1] = CGHMessages.getMessage(30178);
					result[0] = false;
					fos = null;
					return result;
				}
				fos = null;
				fl.release();
			} catch (SecurityException e) {
				result[1] = CGHMessages.getMessage(30178);
				result[0] = false;
				fos = null;
				return result;
			} catch (FileNotFoundException fn) {
				result[1] = CGHMessages.getMessage(30178);
				result[0] = false;
				fos = null;
				return result;
			} catch (IOException e) {
				result[1] = CGHMessages.getMessage(30178);
				result[0] = false;
				fos = null;
				return result;
			}
			// The lock check runs before the overwrite check, so a file in use reports the in-use
			// message even when overwriting is not allowed.
			if (!overWriteFlag) {
				result[1] = CGHMessages.getMessage(30214);
				result[0] = false;
				fos = null;
				return result;
			}
			result[1] = null;
			result[0] = true;
			fos = null;
			return result;

		}
		String name = null;
		String filename = null;
		String finalPath = null;
		File finalPathName = null;
		if (filePath.lastIndexOf(System.getProperty("file.separator")) != -1) {
			filename = filePath.substring(filePath
					.lastIndexOf(System.getProperty("file.separator")) + 1,
					filePath.length());
			// Four characters are dropped for these endings, matching ".xls" or ".pdf". A path
			// such as "dir/.pdf" therefore leaves an empty name and is rejected as blank.
			if (filename.endsWith("xls") || filename.endsWith("XLS")
					|| filename.endsWith("pdf")) {
				filename = filename.substring(0, filename.length() - 4);
			}
		}
		// filename stays null when the path holds no platform separator, and then this check is
		// passed.
		if (filename != null && filename.length() <= 0) {
			result[1] = "Invalid file Path. File name should not Blank.";
			result[0] = false;
			return result;
		}
		name = baseFile.getAbsolutePath();
		if (name.lastIndexOf(System.getProperty("file.separator")) != -1) {
			finalPath = name.substring(0,
					name.lastIndexOf(System.getProperty("file.separator")));

		}
		if (finalPath != null) {
			finalPathName = new File(finalPath);
		}
		// For a file that does not exist yet, the path is accepted only if its parent directory
		// exists.
		if (finalPathName.exists() || finalPathName.isDirectory()) {
			result[1] = null;
			result[0] = true;
			return result;
		} else {
			result[1] = "Invalid file Path.";
			result[0] = false;
			return result;
		}
	}

	/**
	 * to extract chromosomes for Exapnded format
	 * 
	 * @param design
	 * @return ss
	 * @throws IncompleteImportException
	 */
	private static String[] getChromosomesForExpanded(Design design)
			throws CGHException, IncompleteImportException {
		// Chromosome names from the non-unique probe map come first. Design names are then
		// appended only if not already present, so the list holds no duplicates.
		NonUniqueProbes nonUniqueProbes = design.getNonUniqueProbes();
		ArrayList<String> arrayList = new ArrayList<String>();
		if (nonUniqueProbes != null) {
			for (String sKey : nonUniqueProbes.getChrMap().keySet()) {
				arrayList.add(sKey);
			}
		}
		try {
			String[] sProbeChromosomes = design.getChrNames();
			for (int i = 0; i < sProbeChromosomes.length; i++) {
				if (arrayList.indexOf(sProbeChromosomes[i]) == -1)
					arrayList.add(sProbeChromosomes[i]);
			}
		} catch (Exception e) {
			objLogger.error("Could not get chromosomes names in design.");
		}

		List<String> alAllChromosomes = Arrays.asList(GenomeBuild
				.getAllChromosomes(design.getGenomeBuild()));
		// The loop stops above index 0, so the first entry is kept whether or not the genome build
		// lists it. Walking backwards keeps the remaining indices valid while removing.
		for (int i = arrayList.size() - 1; i > 0; i--) {
			if (alAllChromosomes.indexOf(arrayList.get(i)) == -1)
				arrayList.remove(i);
		}
		String[] ss = (String[]) arrayList.toArray(new String[0]);
		// The final order comes from ChromosomeSorter, not from insertion order.
		Arrays.sort(ss, new ChromosomeSorter());
		return ss;
	}

	public static ArrayList<String> getChromosomesForExpanded(
			NonUniqueProbes nonUniqueProbes, ArrayList<String> alProbeChrName,
			String genomeBuild) throws CGHException, IncompleteImportException {
		ArrayList<String> arrayList = new ArrayList<String>();
		if (nonUniqueProbes != null) {
			for (String sKey : nonUniqueProbes.getChrMap().keySet()) {
				arrayList.add(sKey);
			}
		}
		try {
			String[] sProbeChromosomes = alProbeChrName
					.toArray(new String[0]);
			for (int i = 0; i < sProbeChromosomes.length; i++) {
				if (arrayList.indexOf(sProbeChromosomes[i]) == -1)
					arrayList.add(sProbeChromosomes[i]);
			}
		} catch (Exception e) {
			objLogger.error("Could not get chromosomes names in design.");
		}
		List<String> alAllChromosomes = Arrays.asList(GenomeBuild
				.getAllChromosomes(genomeBuild));
		// As in the Design overload, index 0 is never removed. Unlike that overload, this list is
		// returned unsorted.
		for (int i = arrayList.size() - 1; i > 0; i--) {
			if (alAllChromosomes.indexOf(arrayList.get(i)) == -1)
				arrayList.remove(i);
		}
		return arrayList;
	}

	/*
	 * Checks whether the current workflow can go on without UDF files.
	 * 
	 * @return false if UDF files are to be imported or a selected array is of
	 * an old version, otherwise true
	 */
	public static boolean checkUDFFile() {
		String strInputArray = "";

		String strImportFlag = getParameterValueofCurrentWorkflow("IMPORT_UDF_FILES_FLAG");
		// The flags are checked in priority order: UDF import, then imported data, then selected
		// experiment. The first flag set to true decides which array list is used.
		if ((null != strImportFlag)
				&& (Boolean.parseBoolean(strImportFlag) == true)) {
			return false;
		} else {
			strImportFlag = getParameterValueofCurrentWorkflow("SELECT_IMPORTED_DATA_FLAG");
			if ((null != strImportFlag)
					&& (Boolean.parseBoolean(strImportFlag) == true)) {
				String strImportedArr = getParameterValueofCurrentWorkflow("WF_INPUT_ARRAYS");
				if (null != strImportedArr)
					strInputArray = strImportedArr;
			} else {
				strImportFlag = getParameterValueofCurrentWorkflow("SELECT_EXPERIMENT_FLAG");
				if ((null != strImportFlag)
						&& (Boolean.parseBoolean(strImportFlag) == true)) {
					String strSeletedExpArr = getParameterValueofCurrentWorkflow("WF_SELETED_EXPERIMRNT_ARRAYS");
					if (null != strSeletedExpArr)
						strInputArray = strSeletedExpArr;
				}
			}
		}
		if (strInputArray != null && strInputArray.length() > 0) {
			// The array IDs are separated by '|'. IDs with no matching MicroArray are skipped, and
			// the first array of an old version makes the result false.
			StringTokenizer strTok = new StringTokenizer(strInputArray, "|");
			String[] strParams = new String[strTok.countTokens()];
			int countUdf = 0;
			MicroArrays microArrays = ws.getMicroArrays();
			while (strTok.hasMoreElements()) {
				strParams[countUdf] = (String) strTok.nextElement();
				MicroArray microArray = microArrays
						.getMicroArrayByID(strParams[countUdf]);
				if (microArray != null) {
					if (CGHUtil.isOldVersion(microArray.getCghVersion())) {
						return false;
					}
				}
				countUdf++;
			}
		}
		return true;
	}

	public static boolean isGenomeBuild(String genome) {
		try {
			String[] searchGenome = GenomeBuild.getAllGenomeBuilds();
			for (int i = 0; i < searchGenome.length; i++) {
				// A null genome name throws here. When build lookup fails, false is returned
				// instead.
				if (genome.equals(searchGenome[i]))
					return true;
			}
		} catch (CGHException e) {

			objLogger.error(new CGHException(1000, e).toString());
			e.printStackTrace();
			return false;
		} catch (IncompleteImportException e) {
			objLogger.error(new CGHException(1000, e).toString());
			e.printStackTrace();
			return false;
		}

		return false;
	}

	public static void setDuplicateNamesMapToString(
			LinkedHashMap<String, String> hmDuplicateNamesMap) {

		String strDuplicateName = "";
		// LinkedHashMap iteration keeps insertion order, so the entries are saved in the order
		// they were added.
		Set<String> s = hmDuplicateNamesMap.keySet();
		for (String key : s) {
			String strName = hmDuplicateNamesMap.get(key);
			strDuplicateName = strDuplicateName
					+ key
					+ CGHUIManager.getInstance().getMessage(30244)
					+ strName;
			strDuplicateName = strDuplicateName + "|";
		}
		// Removes the trailing '|'. An empty map saves an empty string.
		if (strDuplicateName.length() != 0) {
			strDuplicateName = strDuplicateName.substring(0, strDuplicateName
					.lastIndexOf("|"));
		}
		saveParameterInCurrentWorkflow(501, "WF_DUPLICATE_NAMES_MAP",
				"WF_DUPLICATE_NAMES_MAP", "String", strDuplicateName);
	}

	/**
	 * Return <tt>aText</tt> with characters special to HTML replaced by their
	 * escaped equivalents.
	 * 
	 */
	public static String forHTML(String aText) {
		final StringBuilder result = new StringBuilder();
		// An empty string yields an empty result, because current() returns DONE at once.
		final StringCharacterIterator iterator = new StringCharacterIterator(aText);
		char character = iterator.current();
		while (character != CharacterIterator.DONE) {
			if (character == '<') {
				result.append("&lt;");
			} else if (character == '>') {
				result.append("&gt;");
			} else if (character == '&') {
				// Each character is replaced separately, so an existing entity such as "&lt;" is
				// escaped again to "&amp;lt;".
				result.append("&amp;");
			} else if (character == '\"') {
				result.append("&quot;");
			} else if (character == '\'') {
				result.append("&#039;");
			} else if (character == '(') {
				result.append("&#040;");
			} else if (character == ')') {
				result.append("&#041;");
			} else if (character == '#') {
				result.append("&#035;");
			} else if (character == '%') {
				result.append("&#037;");
			} else if (character == ';') {
				result.append("&#059;");
			} else if (character == '+') {
				result.append("&#043;");
			} else if (character == '-') {
				result.append("&#045;");
			}
			else {
				// the char is not a special one
				// add it to the result as is
				result.append(character);
			}
			character = iterator.next();
		}
		return result.toString();
	}

	/**
	 * Return <tt>aText</tt> encoded with <tt>URLEncoder</tt> using UTF-8.
	 */
	public static String forURL(String aText) {
		String result = null;
		try {
			// UTF-8 is always available on the Java platform, so this exception is not expected in
			// practice.
			result = URLEncoder.encode(aText, "UTF-8");
		} catch (UnsupportedEncodingException ex) {
			throw new RuntimeException("UTF-8 not supported", ex);
		}
		return result;
	}

	/**
	 * Return <tt>aText</tt> with all <tt>'<', '>', "", '\'', '&'</tt>
	 * characters replaced by their escaped equivalents.
	 */
	public static String forXML(String aText) {
		final StringBuilder result = new StringBuilder();
		final StringCharacterIterator iterator = new StringCharacterIterator(aText);
		char character = iterator.current();
		while (character != CharacterIterator.DONE) {
			if (character == '<') {
				result.append("&lt;");
			} else if (character == '>') {
				result.append("&gt;");
			} else if (character == '\"') {
				result.append("&quot;");
			} else if (character == '\'') {
				result.append("&#039;");
			} else if (character == '&') {
				result.append("&amp;");
			} else {
				// the char is not a special one
				// add it to the result as is
				result.append(character);
			}
			character = iterator.next();
		}
		return result.toString();
	}

	/**
	 * Disable the HTML Tags Disable the '<', '>',means substitute special HTML
	 * chars with the a escaped version
	 */

	public static String toDisableTags(String aText) {
		final StringBuilder result = new StringBuilder();
		final StringCharacterIterator iterator = new StringCharacterIterator(aText);
		char character = iterator.current();
		while (character != CharacterIterator.DONE) {

			if (character == '<') {
				result.append("&lt;");
			} else if (character == '>') {
				result.append("&gt;");
			} else {
				// the char is not a special one
				// add it to the result as is
				result.append(character);
			}
			character = iterator.next();
		}
		return result.toString();
	}

	/**
	 * Return <tt>aRegexFragment</tt> with characters special to Regular
	 * Expressions escaped. This is useful when searching for characters which
	 * are known to have special meaning to regular expressions.
	 */
	public static String forRegex(String aRegexFragment) {
		final StringBuilder result = new StringBuilder();
		final StringCharacterIterator iterator = new StringCharacterIterator(aRegexFragment);
		char character = iterator.current();
		while (character != CharacterIterator.DONE) {
			if (character == '.') {
				result.append("\\.");
			} else if (character == '\\') {
				result.append("\\\\");
			} else if (character == '?') {
				result.append("\\?");
			} else if (character == '*') {
				result.append("\\*");
			} else if (character == '+') {
				result.append("\\+");
			} else if (character == '&') {
				result.append("\\&");
			} else if (character == ':') {
				result.append("\\:");
			} else if (character == '{') {
				result.append("\\{");
			} else if (character == '}') {
				result.append("\\}");
			} else if (character == '[') {
				result.append("\\[");
			} else if (character == ']') {
				result.append("\\]");
			} else if (character == '(') {
				result.append("\\(");
			} else if (character == ')') {
				result.append("\\)");
			} else if (character == '^') {
				result.append("\\^");
			} else if (character == '$') {
				result.append("\\$");
			} else {
				// the char is not a special one
				// add it to the result as is
				result.append(character);
			}
			character = iterator.next();
		}
		return result.toString();
	}

	/**
	 * Escape only script tags
	 * 
	 * @param aText
	 * @return
	 */
	public static String forScriptTagsOnly(String aText) {
		Pattern pattern = null;
		Matcher matcher = null;
		// Only the exact tags "<SCRIPT>" and "</SCRIPT>" in any letter case are matched; tags with
		// attributes or spaces are left as they are.
		pattern = Pattern.compile("<SCRIPT>", Pattern.CASE_INSENSITIVE);
		matcher = pattern.matcher(aText);
		aText = matcher.replaceAll("&lt;SCRIPT>");

		pattern = Pattern.compile("</SCRIPT>", Pattern.CASE_INSENSITIVE);
		matcher = pattern.matcher(aText);
		aText = matcher.replaceAll("&lt;" + "/SCRIPT>");

		return aText;
	}

	public static void openReport(final String title, final String fileName) {
		// The dialog is built on the Swing event thread, so this method can be called from any
		// thread and returns before the user answers.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// A null file name shows no dialog at all.
				if (fileName == null) {
					return;
				}

				String t = title;
				if (title == null) {
					t = "Open Report";
				}

				int value = JOptionPane.showConfirmDialog(CGHUIManager.frame,
						"Report created at location \n" + fileName
								+ "\n Do you want to open the report?", t,
						JOptionPane.YES_NO_OPTION);
				if (value == JOptionPane.YES_OPTION) {
					try {
						BrowserLauncher.openURL(fileName);
					} catch (IOException e) {
						objLogger.error("Could not open report: " + fileName);
					}
				}
			}
		});
	}

	public static void openReport(final String title, final String msg,
			final String fileName) {
		// Same as the two-argument version, except that the caller supplies the whole dialog
		// message.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (fileName == null) {
					return;
				}

				String t = title;
				if (title == null) {
					t = "Open Report";
				}

				int value = JOptionPane.showConfirmDialog(CGHUIManager.frame,
						msg, t, JOptionPane.YES_NO_OPTION);
				if (value == JOptionPane.YES_OPTION) {
					try {
						BrowserLauncher.openURL(fileName);
					} catch (IOException e) {
						objLogger.error("Could not open report: " + fileName);
					}
				}
			}
		});
	}

	public static void hideCNVR() {

		// Clears the workspace value at 21183 before hiding column 3 of the visibility matrix.
		ws.set(21183, null);
		boolean[][] vis = (boolean[][]) ws.get(125);
		for (int i = 0; i < vis.length; i++) {
			// Column 3 is cleared in every row of the matrix held at workspace key 125.
			vis[i][3] = false;
		}
		// The same matrix is set back so that the workspace records the change.
		ws.set(125, vis);
	}

	public static void hideCommonAberration() {

		boolean[][] vis = (boolean[][]) ws.get(125);
		for (int i = 0; i < vis.length; i++) {
			// Column 6 is cleared in every row, and the matrix is stored back before key 20093 is
			// cleared.
			vis[i][6] = false;
		}
		ws.set(125, vis);
		ws.set(20093, null);
	}

}
