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
import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.persistence.SerializationUtil;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.ui.WorkflowProgressWriter;
import com.telvizo.dna.result.AbstractResults;
import com.telvizo.dna.result.Result;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import javax.swing.JFrame;
import org.jdom.Attribute;
import org.jdom.Element;
import com.telvizo.cgh.dal.entity.CombinedMicroArray;
import com.telvizo.cgh.dal.entity.CytoReport;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.ICGHMessageKeys;
import com.telvizo.cgh.ui.components.graphicComponents.CGHHeaderRenderer;
import com.telvizo.cgh.ui.components.graphicComponents.MatchedSampleDataObject;
import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Field;
import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import com.telvizo.cgh.algorithm.AberrationResults;
import com.telvizo.cgh.algorithm.SNPResult;
import com.telvizo.cgh.common.CGHConstants;
import com.telvizo.cgh.cytogenetic.AberrationImageFactory;
import com.telvizo.cgh.dal.entity.AbstractExperimentalCondition;
import com.telvizo.cgh.dal.entity.Condition;
import com.telvizo.cgh.dal.entity.Conditions;
import com.telvizo.cgh.dal.entity.ExperimentResult;
import com.telvizo.cgh.dal.entity.ExperimentResultList;
import com.telvizo.cgh.dal.entity.ExperimentalConditionCGH;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.ParameterSet;
import com.telvizo.cgh.dal.entity.Workflow;
import com.telvizo.cgh.exception.CommandConfigurationException;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.InputStreamReader;
import javax.imageio.ImageIO;
import javax.swing.JOptionPane;
import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.xpath.XPath;
import com.telvizo.cgh.application.framework.Command;
import com.telvizo.chip.ui.components.dialogs.NormBlankSubtractionParameterDialog;
import com.telvizo.chip.ui.components.dialogs.NormInterArrayMedianNormalization;
import com.telvizo.chip.ui.components.dialogs.NormIntraArrayDyeBiasMedianParamDialog;
import com.telvizo.chip.ui.components.dialogs.NormIntraArrayLowessIntensityDependentNormalization;
import com.telvizo.chip.ui.components.dialogs.NormVarianceStabilization;
import com.telvizo.chip.ui.components.dialogs.WhiteheadErrorModelParameterDialog;
import javax.swing.filechooser.FileSystemView;
import com.telvizo.cgh.dal.entity.Workflows;
import com.telvizo.cgh.ui.components.SNPAnalysisPane;
import java.awt.Color;
import java.util.Collection;
import com.telvizo.cgh.dal.entity.MicroArrays;
import com.telvizo.cgh.dal.entity.NonUniqueProbes;
import com.telvizo.cgh.importer.ChromosomeSorter;
import com.telvizo.labs.lsibeans.BrowserLauncher;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.swing.SwingUtilities;
import com.telvizo.cgh.application.framework.ConsolePaneManager;
import com.telvizo.cgh.application.worker.WMicroArrayAndDesignReader;
import com.telvizo.cgh.dal.entity.Experiments;
import com.telvizo.cgh.dal.persistence.WorkflowStatusDAO;
import java.awt.BorderLayout;
import java.io.ObjectInputStream;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import com.telvizo.cgh.application.framework.CGHViewComponent;
import com.telvizo.cgh.dal.entity.Designs;
import com.telvizo.cgh.dal.entity.ExpResultIdNameMap;
import com.telvizo.cgh.dal.persistence.DesignDAO;
import com.telvizo.chip.workflow.steps.NormalizationScaffolding;
import com.telvizo.cgh.dal.entity.MicroArraySampleInfo;
import com.telvizo.cgh.importer.GEMLDesignAmadidFinder;
import java.awt.HeadlessException;
import java.util.HashSet;
import com.telvizo.cgh.dal.entity.MicroArrayWrapper;
import earray.PBEUtil;
import java.awt.Cursor;
import java.awt.GridLayout;
import javax.swing.JPasswordField;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArray.MicroArraySAFRowData;
import com.telvizo.cgh.ui.components.Navigator;
import com.telvizo.dna.navigator.navigatorDataWorker.AbstractNavigatorDataWorker;
import com.telvizo.dna.navigator.panel.AbstractNavigatorPanel;
import com.telvizo.sampleutility.dal.persistence.SAFRowData;
import java.text.DateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;
import com.telvizo.cgh.application.worker.WPrepareWorkFlowExportStructure;
import com.telvizo.dna.workflow.entity.Algo;
import com.telvizo.dna.workflow.entity.AlgoGroup;
import com.telvizo.dna.workflow.entity.AlgoParameter;
import com.telvizo.dna.workflow.entity.Analysis;
import com.telvizo.dna.workflow.entity.Extraction;
import com.telvizo.dna.workflow.entity.Input;
import com.telvizo.dna.workflow.entity.Report;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import com.telvizo.cgh.dal.entity.Filters;
import com.telvizo.cgh.dal.entity.GenotypeReference;
import com.telvizo.dna.workflow.entity.WorkflowEntity;
import java.awt.Component;
import java.awt.Container;
import java.util.Enumeration;
import javax.swing.JTree;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import com.telvizo.cgh.application.worker.WCheckForSNPArrays;
import com.telvizo.cgh.dal.entity.DesignWrapper;
import com.telvizo.cgh.dal.entity.IMicroArrayWrapper;
import com.telvizo.dna.result.AbstractResult;
import com.telvizo.cgh.application.framework.AppUpgrade;
import com.telvizo.cgh.common.UDFColumnMap;
import com.telvizo.cgh.dal.entity.MicroArrayBase;
import com.telvizo.cgh.dal.entity.SNPMicroArray;
import com.telvizo.cgh.dal.entity.UDFMappings;
import com.telvizo.dna.workflow.talk.TalkApplication2WorkflowMgr;
import com.telvizo.snp.misc.ReferenceConcordanceUtil;
import com.telvizo.snp.misc.SNPConfig;
import com.telvizo.snp.misc.SNPQCmetrics;
import java.io.ObjectStreamClass;
import java.sql.SQLException;
import java.text.DecimalFormat;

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


    /** 
     * Convert a window string of the form "&lt;number&gt; &lt;units&gt;" into a float value.
     * If the units are "Mb", the number is divided by 10^6.
     * @param sizeWindow the string to convert to the size window
     * @return the window as a float value
     * @throws CGHException if an error occurs in the conversion.
     */
    public static float windowToMb(String sizeWindow) throws CGHException {
       // Exactly one space must separate the number and the unit. "2  Mb" splits into three parts
       // and is rejected, and so is "2Mb" with no space.
       String[] split = sizeWindow.trim().split(" ");
       String numStr = null;
       String units = null;
       float floatVal;
       if (split.length == 2) {
          numStr = split[0];
          units = split[1];
       }
       else {
          throw new CGHException(1001); 
       }
       try {
          floatVal = Float.parseFloat(numStr);
       } catch (NumberFormatException e) {
          e.printStackTrace();
          throw new CGHException(1001, e);        
       }
       // A value of zero is always rejected. Negative values pass this check, and pass the Mb
       // floor too, since they are below it rather than above it.
       if (0.0f == floatVal) {
          throw new CGHException(1001); 
       }
       if (units.equalsIgnoreCase("Mb")) {     
         if (floatVal < 5.0E-4) {
           throw new CGHException(1001); 
         }       
         // Mb input is scaled down by 10^6, e.g. "2 Mb" returns 2.0E-6. Any other unit is returned
         // unscaled. The 5.0E-4 floor rejects values that would shrink to under 5.0E-10.
         floatVal =  (float)(floatVal/1000000);
       }
       return(floatVal);
    }
    /**
     * get the next chromosome in the sequence based on the current chromosome and the genome build.
     * @param currentChr the current chromosome
     * @param genomeBuild the genome build to use
     * @return the name of the next chromosome in the finite sequence of chromsomes based on the genome build
     *          (returns null if the currentChr is invalid for the specified genome build, is the last one,
     *          or the chromosomes cannot be loaded)
     */
    public static String getNextChr(String currentChr, String genomeBuild) {
       String nextChr = null;
       if (genomeBuild != null) { 
          try {
             String[] allChrs = GenomeBuild.getAllChromosomes(genomeBuild);
             for(int i = 0; i < allChrs.length; i++) {
                if (allChrs[i].equals(currentChr)) {
                   // The last chromosome has no successor, so the result stays null. The loop
                   // stops at the first match.
                   if (i < (allChrs.length-1)) {
                      nextChr = allChrs[i+1];
                   }
                   break;
                 }
             }
          } catch (CGHException e) {
            objLogger.fatal(e.toString());
          } catch (IncompleteImportException e) {
             objLogger.fatal(e.toString());
          }   
       }
       return(nextChr);        
    }
    
    /**
     * Read an object from the given byte array.
     * 
     * @param bytes
     *            The byte array containing a serialized object.
     * @return An object that has been deserialized from the byte array. If
     *         there's an error in deserialization, null is returned.
     */
    public static Object deserialize(byte[] bytes) {
        Object result = null;
        // An empty or null array returns null without trying to read. Any failure in reading the
        // object also gives null, so callers cannot tell a stored null from an error.
        if (bytes != null && bytes.length >= 1) {
            try {
                ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
                CustomInputStream ois = new CustomInputStream(bais);
                result = ois.readObject();
            } catch (Exception e) {
                // If an exception occurs, we return a null object.
                e.printStackTrace();
                objLogger.warn(getDebugMsg(1010, e.getMessage()));
            }
            return result;
        }
        else {
            return(null);
        }
    }

    
    /**
     * Convert an object into a byte array representing that object.
     * 
     * @param object
     *            The object to be serialized.
     * @return A byte array representing the serialized object. If there's an
     *         error in serialization, null is returned.
     */
    public static byte[] serialize(Object object) {
    	byte[] bytes;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(object);
            oos.flush();
            bytes = baos.toByteArray();
            // The bytes have already been taken before the reset, so resetting the stream does not
            // change the result.
            oos.reset();
        } catch (Exception e) {
            // If we can't serialize the object, write the cause of the error
            // and return null.
             objLogger.warn(getDebugMsg(1010, e.getMessage()));
             bytes = null;
        }
        return bytes;
    }
    
    
    /**
     * The object and everything it references must be Serializable. Otherwise serialize returns
     * null, and the copy is null as well.
     */
    public static Object deepCopy(Object object) {
        return deserialize(serialize(object));
    }
      
    
    
    public static String getProgressMessage() {
        sendMainFrameStatusToProgressBar(); 
        return progressMessage;
    }
    public static void setProgressMessage(String message) {     
          // The console type stored under this workspace key must be an Integer. A missing entry
          // throws a NullPointerException when unboxed.
          setProgressMessage(message,( (Integer) ws.get(21186)).intValue());        
    }
    
    public static void sendMainFrameStatusToProgressBar()
    {
        // The nested if has no braces, so every else branch belongs to the inner if. Nothing is
        // sent unless both the frame and the progress process exist.
        if(CGHUIManager.frame!=null&&CGHProgressThread.process!=null)
        if(CGHUIManager.frame.isFocusOwner()&&CGHUIManager.frame.getState()==JFrame.NORMAL)
            CGHProgressThread.sendMessage(CGHProgress.GAIN_FOCUS);
        else if(!CGHUIManager.frame.isFocusOwner()&&CGHUIManager.frame.getState()==JFrame.NORMAL)
            CGHProgressThread.sendMessage(CGHProgress.LOST_FOCUS);  
        else if(!CGHUIManager.frame.isFocusOwner()&&CGHUIManager.frame.getState()==JFrame.ICONIFIED)
            CGHProgressThread.sendMessage(CGHProgress.MINIMIZE);  
        else 
        	CGHProgressThread.sendMessage(CGHProgress.GAIN_FOCUS);
       
        
    }
    
    public static void setProgressMessage(String message,int consoleType) {     
        // Type 3 routes the message to the console writers. Every other type only replaces the
        // status message that getProgressMessage returns.
        if (consoleType == 3) {
        	// Null messages and messages of at most one visible character are dropped.
        	if ((null == message) || (message.trim().length() <= 1)) {
                return;
            }
        	else if (message.startsWith("Updating UI")) {
        		// ignore messages of the form ^"Updating UI..."
                return;
            }
            if (CGHUtil.getProperty("SHOW_CONSOLE_TIMINGS", false)) {
            	// Lines starting with "*" or a newline are left without a timestamp.
            	if (!message.startsWith("*") && !message.startsWith("\n")) {
            		java.util.Date now = GregorianCalendar.getInstance().getTime();
            		message = now + ": " + message;
            	}
            }
            WorkSpace workspace = WorkSpace.getInstance();
            WorkflowProgressWriter progressWriter = workspace
                    .getConsoleWriter();
            if (null != progressWriter) {
                progressWriter.logProgress(message);
            }  
            
            if (isSampleUtility()) {
            	// The sample utility console only receives the message once this workspace flag is
            	// true. A null flag counts as not finished.
            	Boolean fileGroupFinished = (Boolean) workspace.get(30255);
            	if(null != fileGroupFinished && fileGroupFinished) {
            	WorkflowProgressWriter sampleUtilityWFProgressWriter = workspace.getUtilityWFConsoleWriter();
            	if (null != sampleUtilityWFProgressWriter) {
            		sampleUtilityWFProgressWriter.logProgress(message);
            	}  
            	}
            }
        }
        else {
        	progressMessage = message;
        }
    }
    public static void deleteProgressMessage() {
      WorkSpace workspace = WorkSpace.getInstance();
      WorkflowProgressWriter progressWriter = workspace.getConsoleWriter();
      if (null != progressWriter) {
      	progressWriter.deleteFEMessages();
      }  	
    }
    
    public static boolean isOldVersion(String aVersion) {
        // Anything comparing at or below "3.0" counts as old, including "3.0" itself.
        if (compareCGHVersions(aVersion, "3.0") <= 0) {
            return true;
        }
        return false;
    }
    
    /**
     * Check if version is lower than the default version ("6.7").
     * Null or invalid values are not caught.
     * @param aVersion the version to check
     * @return true if the version is lower than the default version
     */
    public static boolean isVersionLowerThanDefault(String aVersion) {
        if (compareCGHVersions(aVersion, "6.7") < 0) {
            return true;
        }
        return false;
    }
    public static boolean getCommandInProgress() {
    	return bCommandInProgress;
    }
    public static void setCommandInProgress(boolean bInProgress) {
    	bCommandInProgress = bInProgress;
    }
    
    public static void setArraySelectedStatusInAberrationResults(WorkSpace workSpace, String name, boolean bSelected) {
   	 	AbstractResults result = (AbstractResults) workSpace.get(502);
        if (result != null) {
			Result rowResult = result.getResult(name);
			if (null != rowResult) {
				rowResult.setSelected(bSelected);
			}
        }
    }
    
   public static void setIsAberrationCalculatedInAberrationResults(AbstractResults result, boolean calculated) {
		if(result != null) {
			
			ArrayList temp = result.getResults();
		    if(temp != null) {
		    	for(int i = 0; i < temp.size(); i++)
		    	{
		    		((AberrationResult)temp.get(i)).isAberrationCalculated = calculated;
		    	}		    
		    }
		}
   }
    
	public static String expandConsecutiveTabs(String fileStr) {
		if (fileStr == null)
			return null;
		String matchString = "\t\t";
		// The loop is needed because replaceAll does not see overlapping matches. A single pass
		// turns "\t\t\t" into "\t \t\t". The loop repeats until no two tabs are adjacent, so every
		// empty field ends up holding a space.
		while (fileStr.indexOf(matchString) >= 0) {
			fileStr = fileStr.replaceAll(matchString, "\t \t");
		}
		return fileStr;
	}
	
	/**
	 * Copies an InputStream into a file. The <b>destination </b> parameter should be a normal filename,
	 * including the full file path. If the path includes one or more directories which are not yet
	 * created, these will be created automatically.
	 * <br>
	 * <br>
	 * Example: destination =<b>"archive/data/sample.jar"</b> <br>
	 * File <b>"sample.jar" </b>will be created in the folder <b>"archive/data/"</b>.
	 * <br>
	 * If "<b>archive</b>" and/or "<b>data</b>" directories do not exist, they will be created.
	 * 
	 * @param source the stream to copy
	 * @param destination the path of the file to write
	 * @return the number of bytes written
	 * @throws IOException
	 */
	public static long copyFile(InputStream source, String destination)
			throws IOException {
		// Both separator kinds are accepted. A slash at index 0 gets no directory creation, which
		// keeps a root-level path such as "/x" from trying to create an empty directory name.
		int iLastSlash = Math.max(destination.lastIndexOf('/'), destination.lastIndexOf('\\'));
		if (iLastSlash > 0) {
			String dirName = destination.substring(0, iLastSlash);		
			File dir = new File(dirName);
			if (!dir.exists()) dir.mkdirs();
		}
		BufferedOutputStream destStream = new BufferedOutputStream(
				new FileOutputStream(destination));
		long writtenBytes = 0;
		byte[] buffer = new byte[1024];
		int length;
		// The loop ends on -1 at end of stream. The destination is closed only when no exception
		// occurs.
		while ((length = source.read(buffer)) > 0) {
			writtenBytes += length;
			destStream.write(buffer, 0, length);
		}
		destStream.close();
		return writtenBytes;
	}

	public static String getCGHDataDirectoryName() {
		// get only the last part of the CGHData directory path
		String strPath = CGHUtil.getProperty("CGHDataDirectory");
		// If the configured path ends with a separator, the split drops the trailing empty part,
		// so the last directory name is still returned. A missing property throws a
		// NullPointerException.
		String[] strArray = strPath.split("/|\\\\");
		return strArray[strArray.length - 1];
	}
	
	/**
	 * Converts the path to a native path replacing '/' or '\' with File.separatorChar.
	 * <br>
	 * <br>
	 * Example:
	 * <br>
	 * "./data/xxx/something.txt" => ".\data\xxx\something.txt" (on windows)
	 * <br>
	 * ".\data\xxx\something.txt" => ".\data\xxx\something.txt" (on windows)
	 * 
	 * @param path the path to convert
	 * @return the native path
	 */
	public static String getNativePath(String path) {
		if (path == null) return null;
		if (path.length() == 0) return path;
		StringBuffer sb = new StringBuffer();
		// Empty parts are kept except trailing ones, so "a//b/" becomes "a" + sep + sep + "b". The
		// trailing separator is lost.
		String[] list = path.split("/|\\\\");
		for (int i = 0; i < list.length; i++) {
			sb.append(list[i]);
			if (i < (list.length - 1))
				sb.append(File.separatorChar);
		}
		return sb.toString();
	}

	public static File getDefaultFile(String baseFileName, String extension,
			File workspaceDir) {
		int i = 0;
		File defaultFile = new File(workspaceDir.getAbsolutePath() + "/"
				+ baseFileName + "." + extension);

		// This tries base.ext, then base1.ext, base2.ext and so on, and returns the first name not
		// on disk. Another process can still create the file before the caller does.
		while (defaultFile.exists()) {
			i++;
			defaultFile = new File(workspaceDir.getAbsolutePath() + "/"
					+ baseFileName + String.valueOf(i) + "." + extension);
		}
		return defaultFile;
	}

	public static String getOSCopyCommand() {
		// The returned commands end with a space so that arguments can be appended. On other
		// platforms the result is null.
		if (Util.isWin32) {
			// use the XCopy command for windows
			return "xcopy /E /Y /K /I "; // /Y=overwrite without prompt; /E=copy lower levels; /K=copy attributes; /I=assume directory, if dest does not exist; 
		}
		if (Util.isLinux || Util.isMacOS) {
			/* Linux command */
			return "cp -Rf "; // r= recurse subdirectory, f= overwrite without prompt
		}
		return null;
	}

	public static void saveConfigPropertiesFile() {
	   try {
	     if (CGHProperties != null) {
	       // The output stream is not closed here.
	       CGHProperties.store(new FileOutputStream(configPropertiesFileName), "CGHAnalytics.properties");
	     } 
	   } catch (FileNotFoundException e) {
		   objLogger.warn(getDebugMsg(1010, e.getMessage())); 			   
	   } catch (IOException e) {
		   objLogger.warn(getDebugMsg(1010, e.getMessage()));
	   }
	}
	
	public static boolean isMixedVersion(String aVersion)
	{
	    // Only the exact string "100", in any case, counts as mixed. A null value returns false.
	    if ("100".equalsIgnoreCase(aVersion)){
	        return true;
	    }
	    
	    return false;
	}
	
	public static void copyDirectory(File src, File dest) throws IOException
	{
	  
		if(src.isDirectory()){
		   if(!dest.exists()){
		      dest.mkdir();
		   }
		   // list() returns null if the directory cannot be read, and the loop then throws a
		   // NullPointerException. Only the last level of dest is created, with mkdir, so its
		   // parent must already exist.
		   String list[] = src.list();
		   for(int i = 0; i < list.length; i++){
		      File dest1 = new File(dest, list[i]);
		      File src1 = new File(src, list[i]);
		   
		    	copyDirectory(src1 , dest1);
		    }
		 }else{
		   copyFile(src,dest);
		 }
	  
	 }
	
	public  static void copyFile(File src, File dest) throws IOException{

	    //Use bytes stream to support all file types
	    InputStream in = new FileInputStream(src);
	    OutputStream out = new FileOutputStream(dest); 
	        
	    byte[] buffer = new byte[1024];

	    int length;
	    //copy the file content in bytes 
	    while ((length = in.read(buffer)) > 0){
	   out.write(buffer, 0, length);
	    }
	 
	    // The streams are closed only on success. The output file is overwritten, not appended.
	    in.close();
	    out.close();
	  	}
	
	/**
	 * Simple utility function to return an non-null string
	 * @param str
	 * @return input str or EMPTY_STRING ("") if input str is null
	 */
	public static String getNonNullString(String str) {
		return (null != str) ? str : EMPTY_STRING;
	}

	/**
	 * Utility function to turn an array of doubles into an array of
	 * floats.
	 * 
	 * @param doubleArray array of doubles to convert
	 * @return array of floats
	 */
	public static float[] doubleToFloatArray(double[] doubleArray) {
		if (null == doubleArray) {
			return null;
		}
		float[] floatArray = new float[doubleArray.length];
		for (int i = 0; i < floatArray.length; i++) {
		   floatArray[i] = (float) doubleArray[i];
		}
		return(floatArray);
	}
	
	/**
	 * Utility function to turn an array of floats into an array of
	 * double.
	 * 
	 * @param floatArray array of floats to be converted.
	 * @return array of double
	 */
	public static double[] floatTodoubleArray(float[] floatArray) {
		if (null == floatArray) {
			return null;
		}
        double[] doubleArray = new double[floatArray.length];
        for (int i = 0; i < floatArray.length; i++) {
           doubleArray[i] = (double) floatArray[i];
        }
		
 		return(doubleArray);
	}
	
	/**
	 * Utility function to get the chromosome name as a string.
	 * @param index the 1-based chromosome index in the current genome build
	 * @return chromosome name as a string (null if the index is unmapped).
	 */
    public static String getChromosomeName(int index) {
    	String ret = null;
    	try {
			// The index is 1-based. Out-of-range values, including 0, are caught and logged, and
			// the method returns null.
			ret = GenomeBuild.getAllChromosomes(ws.getBuidName())[index - 1];
		} catch (Exception e) {
			objLogger.fatal(new CGHException(1001, e).toString());
		}	
    	return ret;
    }
    /**
	 * Utility function to get the chromosome name as a string.
	 * @param indGenomeBuild the genome build to look the chromosome up in
	 * @param index the 1-based chromosome index in that genome build
	 * @return chromosome name as a string (null if the index is unmapped).
	 */
    public static String getChromosomeNameFromThisBuild(String indGenomeBuild, int index) {
    	String ret = null;
    	try {
			ret = GenomeBuild.getAllChromosomes(indGenomeBuild)[index - 1];
		} catch (Exception e) {
			objLogger.fatal(new CGHException(1001, e).toString());
		}	
    	return ret;
    }

	/**
	 * Utility function to get a chromosome name as a numeric value.
	 * 
	 * @param chr the chromosome to get as an integer
	 * @return the 1-based position of the chromosome in the current genome build, or -1 if not found
	 */
    public static int getChrAsInt(String chr) {
    	int i = -1;
		try {
			String genomeBuild = ws.getBuidName();
			String[] chomosomes = GenomeBuild.getAllChromosomes(genomeBuild);
			for (int j = 0; j < chomosomes.length; j++) {
				// The match ignores case, so "chrx" finds "chrX". A null chr throws a
				// NullPointerException, which is caught and logged, and -1 is returned.
				if (chr.equalsIgnoreCase(chomosomes[j])) {
					i = j + 1;
					break;
				}
			}
		} catch (Exception e) {
			objLogger.fatal(new CGHException(1001, e).toString());
		}	
    	return(i);
    }
    
    /**
	 * Order a set of array names by the specified orderBy option. The result 
	 * is a list of array names, in order (according to specified ordering). If
	 * "None" is specified, then null is returned. If "ArrayOrder" is specified, then the
	 * arrays are ordered numerically by their array order numbers. If
	 * another string is supplied, the array names will be sorted by their values 
	 * for the the attribute name corresponding to the string supplied.
	 * 
	 * @param experiment the experiment context for this call
	 * @param orderBy to use for the ordering (possible values: "None", "ArrayOrder")
	 * @param selectedNodes the list of nodes to order
	 * @return the selected nodes ordered according to the specified ordering
	 */
    public static String[] orderArraysBy(Experiment experiment, String orderBy, String[] selectedNodes) {
    	if ((null == experiment) || (null == orderBy) || (null == selectedNodes)) {
    		return null;
    	}
    	// Both "None" and null inputs return null, not the input, so callers must treat null as
    	// "keep the current order".
    	if (orderBy.equalsIgnoreCase("None")) {
    		return null;
    	}

    	String[] sortedArrayNamesArray = null;
    	String arrayName;
    	MicroArrayInfo mai;
    	
        if (orderBy.equalsIgnoreCase("ArrayOrder")) {
        	sortedArrayNamesArray = new String[selectedNodes.length];
        	int[] arrayOrder = new int[selectedNodes.length];
        	for (int i = 0; i < selectedNodes.length; i++) {
        		mai = experiment.getArrayByName(selectedNodes[i]);
        		// This throws a NullPointerException when a selected name is not an array in the
        		// experiment.
        		int currOrder = mai.getArray().getAttribute(orderBy, 1000);
        		arrayName = mai.name;
        		sortedArrayNamesArray[i] = arrayName;
        		arrayOrder [i] = currOrder;
        	}
        	// simple bubble sort to keep the ordered array names in the same order as the ordered array numbers
        	for(int i = 0; i < arrayOrder.length; i++) {
        		for(int j = 0; j < arrayOrder.length-1; j++) {
        			int tmpArrayOrder;
        			String tmpArrayName;
        			if (arrayOrder[j] > arrayOrder[j+1]) {
        				tmpArrayOrder = arrayOrder[j+1];
        				arrayOrder[j+1] = arrayOrder[j];
        				arrayOrder[j] = tmpArrayOrder;
        				// now sort the array names according to the array numbers
        				tmpArrayName = sortedArrayNamesArray[j+1];
        				sortedArrayNamesArray[j+1] = sortedArrayNamesArray[j];
        				sortedArrayNamesArray[j] = tmpArrayName;
        			}
        		}
        	}
        }
        else {
        	sortedArrayNamesArray = new String[selectedNodes.length];
        	String[] arrayNamesAttributes = new String[selectedNodes.length];
        	for (int i = 0; i < selectedNodes.length; i++) {
        		mai = experiment.getArrayByName(selectedNodes[i]);
        		arrayName = mai.name;
        		String currAttribute = null;
        		try {
					currAttribute = mai.getArray().getAttribute(orderBy);
				} catch (CGHException e) {
					currAttribute = null;
				}
        		sortedArrayNamesArray[i] = arrayName;
        		if (null != currAttribute) {
        			arrayNamesAttributes[i] = currAttribute;
        		}
        		else {
        			arrayNamesAttributes[i] = "";
        		}
        	}
        	// simple bubble sort to keep the ordered array names in the same order as the array attributes
        	for(int i = 0; i < arrayNamesAttributes.length; i++) {
        		for(int j = 0; j < arrayNamesAttributes.length-1; j++) {
        			String tmpOrderAttribute;
        			String tmpArrayName;
        			// This compares with String.compareTo, which is case-sensitive and lexical:
        			// "10" sorts before "9", and uppercase sorts before lowercase. Missing
        			// attributes become "" and so come first.
        			if ((arrayNamesAttributes[j].compareTo(arrayNamesAttributes[j+1])) > 0) {
                        tmpOrderAttribute = arrayNamesAttributes[j+1];
        				arrayNamesAttributes[j+1] = arrayNamesAttributes[j];
        				arrayNamesAttributes[j] = tmpOrderAttribute;
        				// now sort the array names according to the array attributes
        				tmpArrayName = sortedArrayNamesArray[j+1];
        				sortedArrayNamesArray[j+1] = sortedArrayNamesArray[j];
        				sortedArrayNamesArray[j] = tmpArrayName;
        			}
        		}
        	}
        }
        return(sortedArrayNamesArray);
    }
    
    /**
	 * Check to see if a genome build is a valid registered model.
	 * @param genomeBuild the model to check
	 * @return true if the genome build is valid
	 */
    public static boolean isValidGenomeBuild(String genomeBuild) {
    	boolean bValid = false;
    	try {
    		if (null == genomeBuild || genomeBuild.trim().length() == 0) {
    			return(false);
    		}
    		// The build is valid only if the chromosome lookup returns a non-null array. Lookup
    		// exceptions are logged and count as invalid.
    		String[] chomosomes = GenomeBuild.getAllChromosomes(genomeBuild.trim());
    		if (chomosomes != null) {
    			bValid = true;
    		}
		} catch (Exception e) {
			objLogger.fatal(new CGHException(1001, e).toString());
		}
		return(bValid);
    }
    
    /**
	 * Check to see if a particular data format is nested.
	 * @param dataFormat the format to check
	 * @return true if it is a nested format
	 */
    public static boolean isNestedFormat(String dataFormat) {
    	boolean isNested = false;
    	if (null == dataFormat) {
    		// A null format counts as nested. Only the exact, case-sensitive "Nested" counts
    		// otherwise.
    		isNested = true; // note: default data format (null) is nested
    	}
    	else if ("Nested".equals(dataFormat)) {
    		isNested = true;
    	}
    	return(isNested);
    }
    
    /**
	 * Check to see if a particular data format is flat.
	 * @param dataFormat the format to check
	 * @return true if it is a flat format
	 */
    public static boolean isFlat1DFormat(String dataFormat) {
    	boolean isFlat = false; // default
    	// The match is exact and case-sensitive. Null is never flat.
    	if ((null != dataFormat) && ("Flat1D".equals(dataFormat))) {
    		isFlat = true; 
    	}
    	return(isFlat);
    }
    
    /**
	 * Get the species info for the given genomeBuild string.
	 * @param genomeBuild model string 
	 * @return species info property for the first two characters of the genome build,
	 *         or the "hg" property if none is defined
	 */
    public static String getSpeciesInfo(String genomeBuild) {
        String speciesInfo = null;  
        // The genome build needs at least two characters, or substring throws. A null build throws
        // a NullPointerException. The two-character prefix is used as a property key, with "hg" as
        // the fallback.
        String building = genomeBuild.substring(0, 2);

        speciesInfo = getProperty(building);
        if(null == speciesInfo){
        	objLogger.error("Species Information is not defined in CGHAnalytics.Properties for GenomeBuild: "
        			+ genomeBuild + " Returning Default speciesInfo as H. sapiens");
        	speciesInfo = getProperty("hg");
        }
        
    	return speciesInfo;
    }
    
     /**
     * checks whether the incoming new designs and existing designs in workspace are same or not
     * @param existing existing designs in workspace
     * @param newDesigns incoming new designs
     * @return true if both hold the same designs
     */
    public static boolean isSameDesigns(String[] existing, String[] newDesigns) {

        return isSameStringArrays(existing, newDesigns);
    }
    
     /**
     * checks whether the two string array are same or not
     * @param array1 string array
     * @param array2 string array
     * @return return true if both arrays are same else false
     */
    public static boolean isSameStringArrays(String[] array1, String[] array2) {

        // Either array being null throws a NullPointerException. Only membership of array2 in
        // array1 is checked, so duplicates can make unequal contents count as the same. For
        // example, {"a","a"} matches {"a","b"}.
        if(array1.length != array2.length) {
            return false;
        }

        boolean isFound = false;
        for(int outerLoop = 0; outerLoop < array2.length; outerLoop++) {
            isFound = false;
            for(int innerLoop = 0; innerLoop < array1.length; innerLoop++) {
                if(array2[outerLoop].equals(array1[innerLoop])) {
                    isFound = true;
                    break;
                }
            }
            if(!isFound) {
                return false;
            }
        }

        return true;
    }
    
    public static HashMap getDesignHeaderInfo(String version) 
    {
    	HashMap geArrayDesingColumns = new LinkedHashMap();  
    	String geArrayDesignFile = getProperty("GEML_DESIGN_COLUMNS", "config/GEMLDesignColumns.xml");
        Element rtEle = XMLHelper.getRootElement(geArrayDesignFile); 
        Element eleColumns = rtEle.getChild("Columns");
        if(eleColumns == null)
        	return null;
        List eleColumnsList = eleColumns.getChildren(); 

        int n = eleColumnsList.size(); 
        for (int i = 0; i < n; i++) 
	    { 
	      Element eleColumn = (Element)eleColumnsList.get(i); 
	      String columnName = eleColumn.getAttributeValue("name");
	      String columnValue = eleColumn.getAttributeValue("dataType");
	      Attribute attr = eleColumn.getAttribute("version");
	      
	      if(attr != null)
	      {
	    	  String strVersion = attr.getValue();
	    	  // This is a substring match, so version "1" matches any version list that contains
	    	  // the character 1 anywhere, such as "10". Columns with no version attribute are
	    	  // always skipped.
	    	  if(strVersion.indexOf(version) != -1)
	    	  {
	    		  if(columnName != null && columnValue != null)
		          {
	        		Integer typeInteger = (Integer) SerializationUtil.getCGHType(columnValue);
	        		// CGH type 1 is stored as type 7 in design columns
	        		if( typeInteger.equals( new Integer(1) ) )
	        			typeInteger = new Integer( 7 );
	        		geArrayDesingColumns.put(columnName, typeInteger); 	        		 	          
		          }
		          else
		          {
		              // A single malformed column makes the whole result null. Callers lose the
		              // columns that were already collected.
		              objLogger.fatal(getDebugMsg(1010, "Syntax error in GEMLDesignColumns.xml."));
		              return null;
		          }
	    	  }
	    	    
	      }
	      	      
	    }
        
        // Two fixed columns are appended after the configured ones for versions newer than 3.0.
        // Because the map is a LinkedHashMap, they come last in iteration order, and they
        // overwrite any configured entries with the same names.
        if(!isOldVersion(version))
        {
        	 geArrayDesingColumns.put("ControlType", new Integer(2)); 
             geArrayDesingColumns.put("ControlByte", new Integer(6));  
        }
        
        return  geArrayDesingColumns; 
    }
    
    public static HashMap getArrayHeaderInfo(String version)
    {
        HashMap arrFEAttrCol = new HashMap();
        String feArrayFileColumns = getProperty("FEARRAY_COLUMNS", "config/FEArrayColumns.xml");
        Element rtEle = XMLHelper.getRootElement(feArrayFileColumns);
        Element eleColumns = rtEle.getChild("Columns");
        
   
        if (eleColumns == null)
            return null;
        
        List eleColumnsList = eleColumns.getChildren();
        int n = eleColumnsList.size();
        
        for (int i = 0; i < n; i++) {
            Element eleColumn = (Element) eleColumnsList.get(i);
            String columnName = eleColumn.getAttributeValue("name");
            String columnValue = eleColumn.getAttributeValue("dataType");
            Attribute attr = eleColumn.getAttribute("version");
            
            if(attr != null)
            {            
               String  strVersion = attr.getValue();
               // This uses the same substring matching rule as the design columns. The map is a
               // plain HashMap, so column order is not kept.
               if(strVersion.indexOf(version) != -1)
               {
                 if (columnName != null && columnValue != null) 
                	 arrFEAttrCol.put(columnName, SerializationUtil.getCGHType(columnValue));
			   else 
			   {
				    objLogger.fatal(getDebugMsg(1010, "Syntax error in FEArrayColumns.xml."));
				    return null;
   			   }
               }
            }	
        }
        return arrFEAttrCol;
    }
    
    public static String[] getMandatoryColumnsForUDF() {
        ArrayList strList = new ArrayList();
        strList.add("ProbeName");
        strList.add("ChrName");
        strList.add("Start");
        strList.add("Stop");
        strList.add("Description");
        strList.add("LogRatio");
        // The order of these names is part of the result and must match any table built from it.
        return (String[]) strList.toArray(new String[0]);
    }
	
	 public static String[] getMappingColumnsForUDF() {
        ArrayList strList = new ArrayList();
        // This is the same as the mandatory list, with a leading "Select" column.
        strList.add("Select");
        strList.add("ProbeName");
        strList.add("ChrName");
        strList.add("Start");
        strList.add("Stop");
        strList.add("Description");
        strList.add("LogRatio");
        return (String[]) strList.toArray(new String[0]);
    }
    
    public static String[] getDesignColumnsForUDF() {
        ArrayList strList = new ArrayList();
        strList.add("ProbeName");
        strList.add("ChrName");
        strList.add("Start");
        strList.add("Stop");
        strList.add("Description");
        return (String[]) strList.toArray(new String[0]);
    }
   
    public static String[] getDesignColumnsForAxon() {
    	String result[] = new String[8];
    	result[0] = "ProbeName";
    	result[1] = "ChrName";
    	result[2] = "Start";
    	result[3] = "Stop";
    	result[4] = "FeatureNum";
    	result[5] = "Description";
    	result[6] = "GeneName";
    	result[7] = "Accession";
        return result;
    }


	
	public static HashMap<String, ArrayList> prepareReplicatedIndexesMap(Design currentDesign){
		// Old-version designs get null rather than an empty map, so callers must null-check.
		if(isOldVersion(currentDesign.getCghVersion())) {
        	   objLogger.error("Can not prepare REPLICATESINDEXES for 3.0 design" );
        	   return null;
           }
		HashMap<String, ArrayList> ret = new HashMap<String, ArrayList>();
        String[] chrNames = null;
		try {
			objLogger.debug("prepare REPLICATESINDEXES: Begin");
			chrNames = currentDesign.getChrNames();
        for(int i = 0; i < chrNames.length; i++){
        	ArrayList replicatedIndexes = new ArrayList();
        	ArrayList data  = currentDesign.getUnReplicatedData("Start", chrNames[i]);
        	objLogger.debug("StartList.size(): "+data.size());
        	// An empty start list for any chromosome fails the whole map, not only that
        	// chromosome.
        	if(data.size()<=0) {
        		objLogger.error("Can not prepare REPLICATESINDEXES for design: "+currentDesign.getId() );
        		return null;
        	}
        	   
           // Runs of equal consecutive "Start" values become one group of indexes. For example,
           // starts [5,5,7,9,9] give [[0,1],[2],[3,4]]. Only adjacent duplicates are grouped, so
           // the list is expected to be ordered by start.
           Integer prev = (Integer)data.get(0);
           ArrayList temp = new ArrayList();
           temp.add(0);
		   for(int k = 1; k < data.size();k++){
			   if(prev.equals(data.get(k))){
				   temp.add(k);
			   }else{
				   replicatedIndexes.add(temp);
				   temp = new ArrayList();
				   temp.add(k);
				   prev = (Integer)data.get(k);
			   }
		   }
		   // temp always holds the last run at this point. The contains check compares lists by
		   // equal contents, so a final run equal to an earlier group is not added a second time.
		   if(temp != null){ 
			   if(!replicatedIndexes.contains(temp)) replicatedIndexes.add(temp);
		   }
		   ret.put(chrNames[i], replicatedIndexes);
           
		}
        objLogger.debug("prepare REPLICATESINDEXES: End");      
        return ret;
		}catch (CGHException e) {
			e.printStackTrace();
			objLogger.error("Err fetching data from design. Unable to prepare ReplicatedIndexesMap");
			return null;
		} catch (IncompleteImportException e) {
			 objLogger.error("Err fetching data from design. Unable to prepare ReplicatedIndexesMap");
			 e.printStackTrace();
			return null;
		}

   }
	
	 	/**
		 * Checks whether a fused design exists whose name is made of all the names in the given list.
		 * @param haeList names the fused design is made of
		 * @return true if such a fused design exists, false otherwise
		 */
	
		public static boolean isFusedDesignExist(String[] haeList){
	    	boolean exist = false;	    	
	    	String[] fusedList = ws.getDesigns().getAllFusedDesignNames();
	    	String fusedName = null;
	    	
	    	
	    	
	    	for (int i=0;i<fusedList.length;i++){
	    		fusedName = fusedList[i];
	    		
	    		// get number of tokens is fused name
	    		StringTokenizer st = new StringTokenizer(fusedName, "/");
	    		int numToken = st.countTokens();
	    		
				//ignore if the number differs from hyb list length
				if (numToken != haeList.length){
					continue;
				}
				
				for (int j = 0; j < haeList.length; j++) {
					// This is a substring test, not a token comparison. A name such as "A1" also
					// matches inside "A10", and a repeated entry in haeList counts as matched more
					// than once. Only the token count and the substring hits are checked.
					if (fusedName.indexOf(haeList[j]) != -1){
						// True is returned only after every name in haeList has been found. The
						// first name that is missing breaks to the next fused name.
						if (j==haeList.length-1){
							objLogger.debug("Fused design already exist. no need to re-fuse: "+fusedName);
							return true;
						}
					}
					else
						break;
				}
	    	}
	    	// exist is never set, so reaching here always returns false.
	    	return exist;
	    }
		
		/**
	     * Checks for existing fused MicroAray name that is made of HAEs names belong to the input haeList
	     * @param haeList
	     * @return MicroArray
	     */
	    public static MicroArray getFusedMicroArray(String[] haeList){
	    	
	    	String[] fusedList = ws.getMicroArrays().getAllMicroArrayNames();
	    	String fusedName = null;
	    	
	    	
	    	
	    	for (int i=0;i<fusedList.length;i++){
	    		fusedName = fusedList[i];
	    		
	    		// get number of tokens is fused name
	    		StringTokenizer st = new StringTokenizer(fusedName, "/");
	    		int numToken = st.countTokens();
	    		
				//ignore if the number differs from hyb list length
				if (numToken != haeList.length){
					continue;
				}
				
				for (int j = 0; j < haeList.length; j++) {
					if (fusedName.indexOf(haeList[j]) != -1){
						if (j==haeList.length-1){
							objLogger.debug("Fused array already exist: "+fusedName);
							return ws.getMicroArrays().getMicroArrayByName(fusedName);
						}
					}
					else
						break;
				}
	    	}
	    	return null;
	    }
	    
	    
	public static void setHeaderRendererForTable(JTable tbl,
			boolean firstColumnIsCheckBox){
		int numCols;
		if (tbl==null){
			return;
		}
		
		TableColumnModel colModel = tbl.getColumnModel();
		TableColumn tableColumn;
		CGHHeaderRenderer renderer; 
		numCols = tbl.getColumnCount();
		for (int i = 0; i < numCols; i++) {
			tableColumn = colModel.getColumn(i);
			// Each column gets its own renderer. The minimum width of 100 is set after sizing, so
			// it can widen a column that sizing made narrower.
			tableColumn.sizeWidthToFit();
			renderer = new CGHHeaderRenderer(firstColumnIsCheckBox); 
			tableColumn.setHeaderRenderer(renderer); 
			tableColumn.setMinWidth(100);
		}
	}
	
	public static void setHeaderRendererForTable(JTable tbl,
			boolean firstColumnIsCheckBox, boolean isTransposed){
		int numCols;
		if (tbl==null){
			return;
		}
		
		TableColumnModel colModel = tbl.getColumnModel();
		TableColumn tableColumn;
		CGHHeaderRenderer renderer; 
		numCols = tbl.getColumnCount();
		for (int i = 0; i < numCols; i++) {
			tableColumn = colModel.getColumn(i);
			tableColumn.sizeWidthToFit();
			renderer = new CGHHeaderRenderer(firstColumnIsCheckBox, isTransposed); 
			tableColumn.setHeaderRenderer(renderer); 
			tableColumn.setMinWidth(100);
		}
	}

	public static Design getDesignForFusedArray(String[] haeList, String cghDesignName){
    	String[] fusedList = ws.getDesigns().getAllFusedDesignNames();
    	String fusedName = null;
    	
    	for (int i=0;i<fusedList.length;i++){
    		fusedName = fusedList[i];
    		
    		// get number of tokens is fused name
    		StringTokenizer st = new StringTokenizer(fusedName, "/");
    		int numToken = st.countTokens();
    		
			//ignore if the number differs from hyb list length
			if (numToken != haeList.length){
				continue;
			}
			
			for (int j = 0; j < haeList.length; j++) {
				if (fusedName.indexOf(haeList[j]) != -1){
					if (j==haeList.length-1){
						// The name lookup is also keyed by cghDesignName. If it gives null, the
						// search goes on to later fused names.
						Design fusedRef = ws.getDesigns().getDesignByName(fusedName, cghDesignName);
						if (fusedRef != null){
							return fusedRef;
						}
					}
				}
				else
					break;
			}
    	}
    	return null;    //no designs are found
    }
	
	public static boolean isMultiPack(String designID){
		if ((null == designID) || (designID.trim().length() <= 0)){
			return false;
		}
		
		StringTokenizer st = new StringTokenizer(designID,"_");
		int numTok = st.countTokens();
		// StringTokenizer skips empty tokens, so "A__1_2" counts as 3 tokens.
		if (numTok < 3){
			//must have at least three tokens
			return false;
		}
		
		String[] designSplits = new String[numTok];
		for (int i = 0; st.hasMoreTokens(); i++){
			designSplits[i] = st.nextToken();
		}
				
		// Only the last two "_" tokens are checked, and both must be all digits after trimming.
		// For example, "ABC_123_45" is true and "ABC_12X_45" is false.
		for (int i = numTok-1; i >= numTok-2; i--){
			String split = designSplits[i];
			split = split.trim();
			char[] splitChars = split.toCharArray();
			if (splitChars.length <= 0) return false;
			for (int j = 0; j < splitChars.length; j++){
				if (!Character.isDigit(splitChars[j])) return false;
			}
		}		
		
		return true;
	}
	
	public static boolean isMultiPackDesign(String designID){
		MicroArray[] arrays = ws.getMicroArrays().getMicroArraysByDesign(designID);
		if (arrays==null) return false;
		
		for (int i = 0; i < arrays.length; i++) {
           // Any single array whose isMultiPack attribute is "YES", ignoring case, marks the whole
           // design as multi-pack.
           String isMultiPack = arrays[i].getAttribute("isMultiPack");
           if (isMultiPack!=null && isMultiPack.equalsIgnoreCase("YES")){
        	   objLogger.debug("Multi-Pack array found for Design id: " + designID + " MicroArray ID: " + arrays[i].getId() );
        	return true;
           }
        }
		return false;
	}
	
	/**
	 * Checks if the elements in this list are sorted in the ascending order.
	 * 
	 * @param list list to be checked
	 * @return true if the elements in the list are sorted in ascending order, false otherwise
	 */
	 public static boolean isSortedInAscendingOrder(ArrayList list)
	 {
		 // Empty and one-element lists are sorted. Equal neighbours are allowed. Elements must be
		 // Integers, otherwise the cast throws.
		 for(int i=0; i<list.size()-1; i++)
		 {
			 Integer number = (Integer) list.get(i);
			 if(((Integer) list.get(i+1)).intValue() < number.intValue())
			 {
				 objLogger.error(CGHMessages.getMessage(21053));
				 return false;
			 }
		 }
		 return true;
	 }
	 
	/**
	 * This is a common function which returns the message for the ICGHMessageKeys field of the given name.
	 * In case of failure, returns the field name itself.
	 * @param fieldName
	 * @return message for the field, or the field name
	 */ 
	public static String getCommonAberrationAlgoName(String fieldName){
		String strValue = null;
		Object returnValue = null;
	    try {
	    	// getField only finds public fields. A missing name throws NoSuchFieldException, which
	    	// lands in the catch and returns fieldName.
	    	Field field = ICGHMessageKeys.class.getField(fieldName);
	    	if (field != null) {
	    		 Object fieldObjectValue = field.get(null);	        
	    		//convert this fields integer value into it's string counterpart
	    		returnValue = CGHMessages.getMessage(((Integer)fieldObjectValue).intValue());
	    		strValue = (String)returnValue;
	        } else {
	        	//unable to find ICGHMessageKeys field, assume the field value is already the string value, and proceed
	        	strValue = fieldName;
	        }	    	
	    } catch (Exception e) {
	          objLogger.fatal(new CGHException(1001, e).toString());
	          //fall back to the field name itself
	          strValue = fieldName;
	    }		
	    return strValue;
	}
	
	@SuppressWarnings("unchecked")
	public static ArrayList<MatchedSampleDataObject> prepareMatchSampleTable(Experiment selectedExperiment, boolean useSelectedRows, String selectedAttributeName){
		if(selectedExperiment == null)
		   	return new ArrayList();
		
		
		String sampleName = null;
		boolean flg;
		MicroArrayInfo[] cghArrays, exprMicroArrays;
		if(useSelectedRows){
			cghArrays = CGHUtil.getSelectedArraysForDesignType("CGH", selectedExperiment);
		   	exprMicroArrays = CGHUtil.getSelectedArraysForDesignType("expression", selectedExperiment);
		   	ws.set(20037, "Selected Arrays");
		   	
		}else{
			cghArrays = CGHUtil.getAllArraysForDesignType("CGH", selectedExperiment);
			exprMicroArrays = CGHUtil.getAllArraysForDesignType("expression", selectedExperiment);
		   	ws.set(20037, "All Arrays");
		}
		if(cghArrays == null || exprMicroArrays == null)
		   return new ArrayList();
		ArrayList alRetval = new ArrayList();
		int patientID = 0;
		
		// The first CGH array decides the attribute name for every row. If it is combined,
		// workspace entry 403 replaces the caller's attribute.
		if (cghArrays.length>0){
			MicroArray ma = cghArrays[0].getArray();
			if (ma instanceof CombinedMicroArray){
				selectedAttributeName = (String)ws.get(403);
			}
		}
		objLogger.info("selectedAttributeName="+selectedAttributeName);
		
		for(int i=0; i<cghArrays.length; i++) {
		   sampleName=null;
		   flg=false;
		   
		   try {
			   // A combined array without the attribute falls back to the first array in its
			   // MicroArrayInfo list.
			   sampleName = cghArrays[i].getArray().getAttribute(selectedAttributeName);
			   if (sampleName== null){
				   MicroArray cghArray = cghArrays[i].getArray();
				   if (cghArray instanceof CombinedMicroArray){
					   sampleName = ((MicroArrayInfo)((CombinedMicroArray)cghArray).getMicroArrayInfoList().get(0)).getArray().getAttribute(selectedAttributeName);
				   }
				   
			   }
			   // A CGH array with no sample name gets an unmatched row with no expression array.
			   if (sampleName== null){
				   alRetval.add(new MatchedSampleDataObject(sampleName,cghArrays[i],null,false));
				   continue;
			   } 
		   }
		   catch(CGHException cghEx){
			   alRetval.add(new MatchedSampleDataObject(sampleName,cghArrays[i],null,false));
			   continue;
		   }
		   for(int j=0; j<exprMicroArrays.length; j++){
			   String samplcompName = null;
			   try{
				// Matched expression arrays are nulled in place so that each one pairs with at
				// most one CGH array. The array returned by getAllArraysForDesignType or
				// getSelectedArraysForDesignType is changed.
				if (exprMicroArrays[j]==null) continue;  //continue if the array is already matched
			   	samplcompName = exprMicroArrays[j].getArray().getAttribute(selectedAttributeName);
			   	if (samplcompName == null){
				   	MicroArray exprArray = exprMicroArrays[j].getArray();
				   	if (exprArray instanceof CombinedMicroArray){
				   		samplcompName = ((MicroArrayInfo)((CombinedMicroArray)exprArray).getMicroArrayInfoList().get(0)).getArray().getAttribute(selectedAttributeName);
					}
			   	}
			   	if (samplcompName == null) continue;
			   }catch(CGHException cghEx){
				   continue;
			   }
			   MicroArrayInfo mai = exprMicroArrays[j];
			   if (sampleName.equalsIgnoreCase(samplcompName)) {
				   flg = true;
				   // This must run before the add. A duplicate name marks the earlier row as not
				   // matching, and the new row is marked matching only if no earlier row shared
				   // the name.
				   boolean dupPresent = CGHUtil.checkForDuplicateValues(samplcompName, alRetval);
				   alRetval.add(new MatchedSampleDataObject(samplcompName,cghArrays[i],mai,!dupPresent));
				   exprMicroArrays[j]=null;
				   break;
			   }
			   else
				   flg = false;
		   }
		   // flg holds the result of the last expression array compared, so it is true only when
		   // the loop broke on a match.
		   if(flg == false)
			   alRetval.add(new MatchedSampleDataObject(sampleName,cghArrays[i],null,false));
		}
		// added to add the exprMicroArrays which are not in the list
		for(int k=0;k<exprMicroArrays.length; k++){
		   String samplcompName;
		   sampleName=null;
		   try{
			if (exprMicroArrays[k]==null) continue;   //continue if the array is already matched
		   samplcompName = exprMicroArrays[k].getArray().getAttribute(selectedAttributeName);
		   alRetval.add(new MatchedSampleDataObject(samplcompName,null,exprMicroArrays[k],false));
		   }catch(CGHException cghEx){
			   
		   }
		}
		return alRetval;
	}
	
	public static ArrayList<MatchedSampleDataObject> prepareMatchSampleTable(Experiment selectedExperiment, boolean useSelectedRows, 
			String selectedAttributeName, String fileName){
		if(selectedExperiment == null)
		   	return new ArrayList();
		
		String[] sampleComp;
		try (BufferedReader br = new BufferedReader(new FileReader(fileName))) {
			String nameLine = br.readLine();
			// An empty file is treated like a read failure and gives an empty list.
			if (nameLine == null) throw new IOException();
			StringTokenizer st = new StringTokenizer(nameLine,"\t");
			int numCol = st.countTokens();
			
			// The first line of the file is a tab-separated header whose first three columns are
			// skipped. For example, 5 columns give 2 sample names. Fewer than 3 columns makes the
			// array size negative and throws.
			sampleComp = new String[numCol-3];
			
			for (int i=0; i<3; i++){
				st.nextToken();
			}
			for (int i=0; i<sampleComp.length;i++){
				sampleComp[i] = st.nextToken();
				objLogger.info("SampleName in external file: "+sampleComp[i]);
			}
		} catch (IOException e) {
			objLogger.fatal(new CGHException(1001,
	    	          e).toString());
			return new ArrayList();
		}
		
		
		String sampleName = null;
		boolean flg;
		MicroArrayInfo[] cghArrays;
		if(useSelectedRows){
			cghArrays = CGHUtil.getSelectedArraysForDesignType("CGH", selectedExperiment);
		   	ws.set(20037, "Selected Arrays");		   	
		}else{
			cghArrays = CGHUtil.getAllArraysForDesignType("CGH", selectedExperiment);
		   	ws.set(20037, "All Arrays");
		}
		if(cghArrays == null || sampleComp == null)
		   return new ArrayList();
		ArrayList alRetval = new ArrayList();
		int patientID = 0;
		
		if (cghArrays.length>0){
			MicroArray ma = cghArrays[0].getArray();
			if (ma instanceof CombinedMicroArray){
				selectedAttributeName = (String)ws.get(403);
			}
		}	
		objLogger.info("selectedAttributeName="+selectedAttributeName);
		
		for(int i=0; i<cghArrays.length; i++) {
		   sampleName=null;
		   flg=false;
		   
		   try {
			   sampleName = cghArrays[i].getArray().getAttribute(selectedAttributeName);
			   if (sampleName== null){
				   MicroArray cghArray = cghArrays[i].getArray();
				   if (cghArray instanceof CombinedMicroArray){
					   sampleName = ((MicroArrayInfo)((CombinedMicroArray)cghArray).getMicroArrayInfoList().get(0)).getArray().getAttribute(selectedAttributeName);
				   }
				   
			   }
			   if (sampleName== null){
				   alRetval.add(new MatchedSampleDataObject(sampleName,cghArrays[i],null,false));
				   continue;
			   } 
		   }
		   catch(CGHException cghEx){
			   alRetval.add(new MatchedSampleDataObject(sampleName,cghArrays[i],null,false));
			   continue;
		   }
		   for(int j=0; j<sampleComp.length; j++){
			   String samplcompName = null;
			   if (sampleComp[j] != null){
				   samplcompName = sampleComp[j];
			   }else{
				   continue;
				}
			   
			   // File samples have no real array, so a placeholder carrying the sample name stands
			   // in for the expression side.
			   MicroArrayInfo mai = CGHUtil.getDummyMicroArrayInfo(sampleComp[j]);
			   if (sampleName.equalsIgnoreCase(samplcompName)) {
				   flg = true;
				   boolean dupPresent = CGHUtil.checkForDuplicateValues(samplcompName, alRetval);
				   alRetval.add(new MatchedSampleDataObject(samplcompName,cghArrays[i],mai,!dupPresent));
				   // Nulling the entry consumes that sample name so that it matches only one CGH
				   // array.
				   sampleComp[j]=null;
				   break;
			   }
			   else
				   flg = false;
		   }
		   if(flg == false)
			   alRetval.add(new MatchedSampleDataObject(sampleName,cghArrays[i],null,false));
		}
		// add the sample names from the file which are not matched
		for(int k=0;k<sampleComp.length; k++){
		   String samplcompName;
		   sampleName = null;
		   samplcompName = null;
		   if (sampleComp[k]!=null){
			   samplcompName = sampleComp[k];
		   }else{	   			   			   			  
		   	  continue;   //continue if the sample is already matched
		   }
		   MicroArrayInfo mai = CGHUtil.getDummyMicroArrayInfo(sampleComp[k]);
		   alRetval.add(new MatchedSampleDataObject(samplcompName,null,mai,false));
		}
		return alRetval;
	}

	// placeholder MicroArrayInfo for a sample name read from an external file
	private static MicroArrayInfo getDummyMicroArrayInfo(String arrayName){
		MicroArrayInfo mai = new MicroArrayInfo();
		mai.name = arrayName;
		mai.microArray = new MicroArray();
		mai.microArray.setId(arrayName);
		return mai;
	}


   /**
	* This method takes the Designtype and Experimentinfo as the input returns MicroArrayInfo list.
	* @param strDesignType
	* @param exp - is the Experimentinfo for which these MicroArrayInfo's are needed.
	* @return an array of Microarrayinfo
	*
	*/
   public static MicroArrayInfo[] getSelectedArraysForDesignType(String strDesignType, Experiment exp){
		int statusTobeChecked = 1;
		MicroArrayInfo [] allMi_H = exp.getArrays();
		ArrayList alCGH = new ArrayList();
		
		for (int j=0; j<allMi_H.length; j++){//make a list of miscarray info instances
			  MicroArrayInfo mi=allMi_H[j];  
			  if(!mi.getArray().getDesign().getType().equalsIgnoreCase(strDesignType))
				  continue;
			  // Only arrays with status bit 1 set count as selected. The type comparison ignores
			  // case.
			  if((mi.getStatus() & statusTobeChecked) == statusTobeChecked)
				  alCGH.add(mi);
		}
		MicroArrayInfo[] arrays = (MicroArrayInfo[]) alCGH.toArray(new MicroArrayInfo[]{});
		return arrays;
   }

	/**
	* This method takes the Designtype and Experimentinfo as the input returns MicroArrayInfo list.
	* @param strDesignType
	* @param exp - is the Experimentinfo for which these MicroArrayInfo's are needed.
	* @return an array of Microarrayinfo
	*
	*/
   public static MicroArrayInfo[] getAllArraysForDesignType(String strDesignType, Experiment exp){
	  MicroArrayInfo [] allMi_H = exp.getArrays();
	  ArrayList alCGH = new ArrayList();
	
	  for (int j=0; j<allMi_H.length; j++){//make a list of miscarray info instances
			MicroArrayInfo mi=allMi_H[j];  
			if(!mi.getArray().getDesign().getType().equalsIgnoreCase(strDesignType))
			  continue;
			alCGH.add(mi);
	  }
	  
	  MicroArrayInfo[] arrays = (MicroArrayInfo[]) alCGH.toArray(new MicroArrayInfo[]{});
	  
	  return arrays;
	}
   
   /**
 	* This method is to check the duplicates
 	* @param labeledSampleName - sample name of the array
 	* @param alSampleComp - Arraylist contains MatchedSampledataObject
 	* @return false if no duplicate is found in the list.
 	*		  true if duplicates are found.
 	*/
 	public static boolean checkForDuplicateValues(String labeledSampleName, ArrayList alSampleComp){
 		boolean ret = false;
 		for(int count= 0 ; count < alSampleComp.size(); count++){
 			MatchedSampleDataObject msdo = (MatchedSampleDataObject) alSampleComp.get(count);
 			// Only the first row with an equal name, ignoring case, is changed. getVal must not be
 			// null here, otherwise the call throws.
 			if(msdo.getVal().equalsIgnoreCase(labeledSampleName)){
 				msdo.setMatching(false);
 				alSampleComp.set(count, msdo);
 				ret = true;
 				break;
 			}
 		}
 		return ret;
 	}
 	
 	//convert each String[] into a CytoReport.Setting and set them into CytoReport.
 	public static void setCytoReportSettings(CytoReport report,
 			ArrayList<String[]> attributesValues) {
 		ArrayList<CytoReport.Setting> settings = new ArrayList<CytoReport.Setting>();
 		for (String[] values : attributesValues) {
 			// Setting is an inner class, so each one is bound to this report.
 			settings.add(report.new Setting(values));
 		}
 		report.setSettings(settings);
 	}

 	public static List<String> getCytoReportDefaultAttributes() {
 		List<String> attributes = new ArrayList<String>();
 		// This is the fixed default order of report attributes.
 		attributes.add("Array type");
 		attributes.add("ArraySet");
 		attributes.add("Barcode");
 		attributes.add("Red Sample");
 		attributes.add("Green Sample");
 		attributes.add("Comments");
 		return attributes;
 	}

    /**
     * Shows a dialog asking for the result name and description when no name is given,
     * then saves the result set in the experiment.
     *
     * @param resultFromWs the result to save
     * @param objExp the current experiment
     * @param resultName the name to use, or null to ask the user
     * @return false if saving the result fails, true otherwise
     */
    public static boolean callSaveResult(ExperimentResult resultFromWs,
            Experiment objExp, String resultName)
    {
        boolean flag = true;
        objLogger.debug("Need to save results");      
        boolean useDefaultName = true;
        String userName = resultName;
        ExperimentResultList resultList = objExp.getExperimentResultList();
        String resultId = null;
        //If the entered name is a duplicate name, ask user to enter new name. 
        while(useDefaultName && userName == null){           
            sdialog  = new SaveExpResultDialog();
            sdialog.createUI();
            boolean okPressed = sdialog.isOkPressed();
            if (!okPressed)
            {
                flag = false;
                return true;
            }
            userName = sdialog.getName();
            if (userName == null)
            {
                return true;
            }

            // The duplicate lookup uses the trimmed name, so names that differ only in surrounding
            // spaces count as the same result.
            resultId = resultList.getResultID(userName.trim());
            // Names are measured after trimming and must be 1 to 50 characters long.
            if (userName.trim().length() < 1)
            {
                JOptionPane.showMessageDialog(CGHUIManager.frame,
                        CGHMessages.getMessage(6008));
                userName = null;
                continue;
            }
            if (userName.trim().length() > 50)
            {
                JOptionPane.showMessageDialog(CGHUIManager.frame,
                        CGHMessages.getPattern("VALIDATION_NAME_LENGTH",
                        new String[]
                        {
                            Integer.toString(50)
                        }), CGHMessages.getMessage(2005),
                        JOptionPane.WARNING_MESSAGE);
                userName = null;
                continue;
            }
            // Confirming an overwrite reuses the existing id, so the save replaces that result set
            // instead of adding a new one.
            if (resultId != null)
            {
                if (JOptionPane.showConfirmDialog(null, CGHMessages.getMessage(CGHMessages.getPattern(
                        30587,
                        new String[]
                        {
                            userName.trim()
                        })), CGHMessages.getMessage(30569),
                        JOptionPane.OK_CANCEL_OPTION) != 0)
                {
                    userName = null;
                }
                else //User selects yes
                {
                    //Continue,overwriting resultset.  
                    resultFromWs.setId(resultId);
                    useDefaultName = false;
                }
            }
            else
            {
                //OK Pressed but no duplicate name
                useDefaultName = false;
            }
        }

        String defaultName = resultName;
        // The selected result for the context is read before it may be replaced below, so the SNP
        // copy keys can still name the previously selected result.
        String origContext = getApplicationContextName(((Integer)ws.get(21185)).intValue());
        String origResultid = resultList.getSelectedResultInContext(origContext);
        String newResultId = resultFromWs.getId();
        //while saving a resultset, use the default name also if exists. 
        if (resultName == null)
        {
            //User did not opt to use default name.
            //set the name to result before storing in DB.
            resultFromWs.setName(sdialog.getName());
            resultFromWs.getExperimentalCondition().setDescription(sdialog.getDescription());
            resultList.setSelectedResultInContext(origContext, newResultId);
        }
        else
        {   //Use default name. And default name is not a duplicate name
            // A supplied name is stored trimmed and is not checked against existing names.
            resultFromWs.setName(defaultName.trim());
        }

        objLogger.debug("Start: while Saving Result check for SNP result");
        AbstractResults abrResults = resultFromWs.getAberrationResults();
        if (abrResults != null)
        {
            ArrayList results = abrResults.getResults();
            for (Object result : results)
            {
                if (result instanceof AberrationResult)
                {
                    SNPResult snpResult = ((AberrationResult)result).getSnpResult();
                    if (snpResult != null)
                    {
                        Object ascnViewEntity = ws.get(30586);
                        Object is_gne_flag = ws.get(31749);
                        
                        if(is_gne_flag == null)
                        	is_gne_flag =  Boolean.FALSE;
                        // A missing flag is read as false. Unless the flag is set or the ASCN view
                        // entry is true, no SNP data is copied and both actual versions are marked
                        // -1.
                        if (!((Boolean)is_gne_flag).booleanValue() && ((ascnViewEntity == null) || !((Boolean)ascnViewEntity).booleanValue()))
                        {
                            snpResult.setActualASCNVersion(-1);
                            snpResult.setActualLOHVersion(-1);
                            continue;
                        }
                        int origVid = snpResult.getCurrentASCNVersion();
                        // The SNP result copy is keyed by an id built from the ASCN version and
                        // the result id, for example version 3 and result id R7 give "V3_R7_ASCN";
                        // the old key uses the result id selected in the context before this save
                        // and the new key uses the id of the result being saved.
                        String oldSnpResultId = "V" + origVid + "_" + origResultid + "_ASCN";
                        String newSnpResultId = "V" + origVid + "_" + newResultId + "_ASCN";
                        AbstractPersistenceType.getInstance().copySNPResult(snpResult.getResultId(), oldSnpResultId, newSnpResultId);
                        Object viewLOHRegion = ws.get(30590);
                        if (viewLOHRegion != null && ((Boolean)viewLOHRegion).booleanValue())
                        {
                            // LOH regions carry their own version number, so the LOH key is built
                            // from the current LOH version rather than the ASCN version.
                            int origLohVid = snpResult.getCurrentLOHVersion();
                            oldSnpResultId = "V" + origLohVid + "_" + origResultid + "_LOH";
                            newSnpResultId = "V" + origLohVid + "_" + newResultId + "_LOH";
                            AbstractPersistenceType.getInstance().copySNPResult(snpResult.getResultId(), oldSnpResultId, newSnpResultId);
                        }
                        else
                        {
                            // When LOH regions are not shown, the per-SNP LOH data is copied under
                            // the ASCN version instead and the actual LOH version is reset to -1.
                            oldSnpResultId = "V" + origVid + "_" + origResultid + "_LOH_PERSNPID";
                            newSnpResultId = "V" + origVid + "_" + newResultId + "_LOH_PERSNPID";
                            AbstractPersistenceType.getInstance().copySNPResult(snpResult.getResultId(), oldSnpResultId,
                                    newSnpResultId);
                            snpResult.setActualLOHVersion(-1);
                        }
                    }
                }
            }
        }
        
        objLogger.debug("END: while Saving Result check for SNP result");

        try
        {
            //saving results.             
            String[] commonAberrations = new String[0];
            if (abrResults != null)
            {
                commonAberrations = abrResults.getAbrResultIds();
                objExp.setExperimentResult(resultFromWs, commonAberrations,getApplicationContextName(((Integer)ws.get(21185)).intValue()), true);
                //setting analysis version
                setSNPResultVersion(abrResults);
            }
            objExp.setExperimentResult(resultFromWs, commonAberrations,getApplicationContextName(((Integer)ws.get(21185)).intValue()), true);
        }
        catch (CGHException e)
        {
            e.printStackTrace();
            return false;
        }
        objLogger.debug(getDebugMsg(1131, "saveExpResult"));

        hideCNVR();
        hideCommonAberration();

        return flag;
    }

    /**
     * Copies each SNP result's current versions into its actual versions before persisting. When
     * ASCN is not enabled, every version is set to -1, and when LOH regions are not shown, both
     * LOH versions are set to -1.
     */
    public static void setSNPResultVersion(AbstractResults abrResults)
    {
        if (abrResults instanceof AberrationResults)
        {
            ArrayList results = ((AberrationResults)abrResults).getResults();
            if (results != null)
            {
                int rsize = results.size();        
                for (int i = 0; i < rsize; i++)
                {
                    // Every entry is cast to AberrationResult, so the list must hold only that
                    // type.
                    SNPResult snpResult = ((AberrationResult)results.get(i)).getSnpResult();
                    if (snpResult != null)
                    {
                        Object ascnViewEntity = ws.get(30586);
                        Object is_gne_flag = ws.get(31749);
                        if(is_gne_flag == null)
                        	is_gne_flag =  Boolean.FALSE;
                        if (!((Boolean)is_gne_flag).booleanValue() && ((ascnViewEntity == null) || !((Boolean)ascnViewEntity).booleanValue()))
                        {
                            snpResult.setActualASCNVersion(-1);
                            snpResult.setCurrentASCNVersion(-1);
                            snpResult.setActualLOHVersion(-1);
                            snpResult.setCurrentLOHVersion(-1);
                        }
                        else
                        {                          
                            snpResult.setActualASCNVersion(snpResult.getCurrentASCNVersion());
                            Object viewLOHRegion = ws.get(30590);
                            if (viewLOHRegion != null && ((Boolean)viewLOHRegion).booleanValue())                                
                            {
                                snpResult.setActualLOHVersion(snpResult.getCurrentLOHVersion());
                            }
                            else
                            {                                
                                snpResult.setActualLOHVersion(-1);
                                snpResult.setCurrentLOHVersion(-1);
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Saves the experiment result.
     */
    public static boolean saveExpResult(WorkSpace ws, Experiment objExp,
    		boolean readOnlyFlag)
    {
    	return saveExpResult(ws, objExp, readOnlyFlag, null);
    }
    
    public static boolean saveExpResult(WorkSpace ws, Experiment objExp,
    		boolean readOnlyFlag, String resultName){
    	return saveExpResult(ws, objExp, readOnlyFlag, resultName, false);
    }
    
    public static boolean saveExpResult(WorkSpace ws, Experiment objExp,
    		boolean readOnlyFlag, String resultName, boolean overwriteResult){
    	return saveExpResult(ws, objExp, readOnlyFlag, resultName, true, overwriteResult);
    }
    
    /**
     * Save experiment result
     * 
     * @param ws An instance of the <code>WorkSpace</code>object
     * @param objExp An instance of <code>Experiment</code> object
     * @return true on successful saving of experiment result. 
     * 	false if saving of experiment result fails.
     */
    private static boolean saveExpResult(WorkSpace ws, Experiment objExp, boolean skipArrayInfo, String resultName, boolean checkForResultExists, boolean overwriteResult)
    {
        boolean retVal = false;
        try
        {
            //check for license then proceed further.
            boolean isValidLicense = CGHLicenseUtil.isValidLicense((Integer)WorkSpace.getInstance().get(
                    21185));
            //check for context:CONTEXT_CH3 or CONTEXT_GENOMIC_VIEWER.
            if (new Integer(2).equals(ws.get(21185))
                    || ((Integer)ws.get(21185)).intValue() == 6 || !isValidLicense || objExp.isReadOnly() || isTargetEnrichment())
            {
                objLogger.debug("For CONTEXT_CH3 or" + " CONTEXT_GENOMIC_VIEWER or TEcontext,no need to save result.");
                objLogger.debug(getDebugMsg(1131, "doJob"));
                return true;
            }
            //get the current result.
            String currentResultId = objExp.getExperimentResultId();
            ExperimentResult resultFromWs = ws.getExperimentResult();
            // An id stored for the result being opened takes priority over the workspace result's
            // own id. The finally block clears it so it applies to one save only.
            Object openingResultId = ws.get(31729);
            if(openingResultId != null) 
            	resultFromWs.setId(openingResultId.toString());
            
            AbstractExperimentalCondition currentExpCond = objExp.getExperimentResultList()
                    .getExperimentalCondition(currentResultId);
            if (resultFromWs != null)
            {
                //while saving I need to add the no. of samples , microarray images.
            	if(!skipArrayInfo){
            		resultFromWs.getExperimentalCondition().setArrayIds(objExp.getArrayIds());
            		resultFromWs.getExperimentalCondition().setSelArrayIds(objExp.getIdsForSelectedArrays());
            		String selArrayIds[] = objExp.getIdsForSelectedArrays();
            		// Array names are collected in the same order as the selected ids, so index i
            		// in both arrays refers to the same array.
            		String selArrayNames[] = new String[selArrayIds.length];
            		for(int i = 0; i < selArrayIds.length; i++){
            			selArrayNames[i] = objExp.getArrayById(selArrayIds[i]).getName();
            		}
            		resultFromWs.getExperimentalCondition().setSelArrayNames(selArrayNames);
            		resultFromWs.getExperimentalCondition().setGenomeBuild(objExp.getGenomeBuild());
            		String allArrayIds[] = objExp.getArrayIds();
            		for(int i = 0; i < allArrayIds.length; i++){
            			resultFromWs.getExperimentalCondition().setArrayStatus(allArrayIds[i], objExp.getArrayById(allArrayIds[i]).getStatus());
            		}
            		AbstractExperimentalCondition currentWSExpCond = resultFromWs.getExperimentalCondition();
            		if(currentWSExpCond instanceof ExperimentalConditionCGH){
            			((ExperimentalConditionCGH)currentWSExpCond).setSelArrayIdGenotypes(objExp.getSelArrayGenotypesId());
            			((ExperimentalConditionCGH)currentWSExpCond).setArrayGenotypesId(objExp.getArrayGenotypesIds());
            		}
            	}
                // A change check is made only when a current result exists and the caller asked
                // for it. Otherwise the flow goes to the plain save prompt below.
                if (currentResultId != null && currentExpCond != null && checkForResultExists)
                {
                    // check if any condition is changed
                    if (!currentExpCond.equals(resultFromWs.getExperimentalCondition()))
                    {
                        objLogger.debug("Need to re-write results as some parameters changed.");
                        boolean aberrationsFound = false;
                        searchAberrations:
                        {
                        	// The search for CNVRs and common aberrations runs only when the value
                        	// for 21186 is 2. Otherwise aberrationsFound stays false.
                        	boolean callTypeCN = (new Integer(2))
        	                		.equals(ws.get(21186));
                        	if (callTypeCN)
                        	{
                        		ArrayList cnvrStringList = objExp.getCNVRs();
                                if (cnvrStringList != null)
                                {
                                    String singleStringArr[] = null;
                                    Iterator frmIter = cnvrStringList.iterator();
                                    while (frmIter.hasNext())
                                    {
                                        String str = (String)frmIter.next();
                                        // Entries are '#'-separated and the third field holds the
                                        // result id, so each entry needs at least three fields.
                                        singleStringArr = str.split("#");
                                        if (singleStringArr[0] != null)
                                        {
                                            if (singleStringArr[2].equals(currentResultId))
                                            {
                                                aberrationsFound = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                                if (!aberrationsFound)
                                {
                                    ArrayList commonAberrationStringList = objExp.getCommonAberrations();
                                    if (commonAberrationStringList != null)
                                    {
                                        String singleStringArr[] = null;
                                        Iterator frmIter = commonAberrationStringList.iterator();
                                        while (frmIter.hasNext())
                                        {
                                            String str = (String)frmIter.next();
                                            singleStringArr = str.split("#");
                                            // the third entry is the result ID
                                            if (singleStringArr[0] != null)
                                            {
                                                if (singleStringArr[2].equals(currentResultId))
                                                {
                                                    aberrationsFound = true;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }                        		
                        	}
                         }
                        if (!aberrationsFound)
                        { // no CNVR or common aberrations have been ever calculated
                            String[] noAberrationOptions =
                            {       CGHMessages.getMessage(30623),
                            		CGHMessages.getMessage(30624),
                                    CGHMessages.getMessage(30626)};

                            // Without the dialog, the default 0 selects the overwrite of the
                            // current result set.
                            int reWriteResult = 0;
                            //no input dialog to be displayed while command scripting.
                            if(new Integer(2).equals(ws.get(21186)))
                            	reWriteResult = JOptionPane.showOptionDialog(
                                    CGHUIManager.frame,
                                    CGHMessages.getMessage(30625), CGHMessages
                                            .getErrorMessage(5157), JOptionPane.OK_CANCEL_OPTION,
                                    JOptionPane.QUESTION_MESSAGE, null, noAberrationOptions, noAberrationOptions[0]);
                            if (reWriteResult == 1)
                            { // choose to save in a new resultset
                                return callSaveResult(resultFromWs, objExp, resultName);
                            }
                            else if (reWriteResult == 0)
                            { // choose to overwrite current resultset
                                resultFromWs.setId(currentResultId);
                                resultFromWs.setName(objExp.getExperimentResultList().getResultName(currentResultId));
                                String[] commonAberrations = new String[0];
                                AbstractResults abrResults = resultFromWs.getAberrationResults();
                                if (abrResults != null)
                                {
                                    commonAberrations = abrResults.getAbrResultIds();
                                    //setting analysis version
                                    setSNPResultVersion(abrResults);
                                }
                                objExp.setExperimentResult(resultFromWs, commonAberrations,getApplicationContextName(((Integer)ws.get(21185)).intValue()), true);
                                objLogger.debug(getDebugMsg(1131, "doJob"));
                                objLogger.debug("saveExpResult == true");

                                return true;
                            }
                            else if (reWriteResult == -1)
                            {
                                ws.set(30154, true);
                                return true;
                            }
                            return true;
                        } 
                        else 
                        { //CNVR or common aberrations are present
                            String[] aberrationOptions =
                            {   CGHMessages.getMessage(30624),CGHMessages.getMessage(30626)};

                            // Without the dialog, the default 1 leaves the existing result and its
                            // aberrations untouched.
                            int reWriteResult = 1;
                            if (new Integer(2).equals(ws.get(21186)))
                            	reWriteResult = JOptionPane.showOptionDialog(
                                CGHUIManager.frame, CGHMessages.getMessage(30625), CGHMessages
                                        .getErrorMessage(5157), JOptionPane.OK_CANCEL_OPTION,
                                JOptionPane.QUESTION_MESSAGE, null, aberrationOptions, aberrationOptions[0]);
                            if (reWriteResult == 0)
                            { // remove CNVR and masterlist, then save the result
                                // Columns 3 and 6 of every chromosome row are cleared together
                                // with the CNVR and master list, so each row needs at least seven
                                // entries.
                                boolean[][] chomoArray = (boolean[][])ws.get(125);
                                for (int i = 0; i < chomoArray.length; i++)
                                {
                                    chomoArray[i][3] = false;
                                    chomoArray[i][6] = false;
                                }
                                ws.set(125, chomoArray);
                                // remove CNVR
                                ws.set(21183, null);
                                // remove masterlist
                                ws.set(20093, null);
                                return callSaveResult(resultFromWs, objExp, resultName);
                            }
                            return true;
                        }
                    }
                    else
                    {
                        objLogger.debug("No need to re-write results");
                        // no change. no need to re-write results
                        objLogger.debug(getDebugMsg(1131, "doJob"));
                        return true;
                    }
                }
                else
                {
                    int confirm = 0;
                    // A given name or an overwrite request counts as a Yes, so no confirmation is
                    // shown.
                    if(overwriteResult || resultName != null)
                    	confirm = 0;
                    else
                    	confirm = JOptionPane.showConfirmDialog(CGHUIManager.frame,CGHMessages.getMessage(30613),CGHMessages.getMessage(5157), JOptionPane.YES_NO_OPTION);
                    //Yes option selected by user.
                    if (confirm == 0)
                    {
                        callSaveResult(resultFromWs, objExp, resultName);
                    }
                    else
                    {
                        //User opted not to save results
                        Integer contextNo = (Integer)ws.get(21185);
                        objExp.getExperimentResultList().getResult(getApplicationContextName(contextNo.intValue()));
                        objLogger.debug("User opted not to save results .");
                        objLogger.debug(getDebugMsg(1131, "saveExpResult"));
                    }
                }
            }
            else
            {
                objLogger.debug("Cannot save exp results. Exp result from workspace is null");
                //no result to be saved. Return true.
                return true;
            }
            retVal = true;
        }
        catch (CGHException ex)
        {
            objLogger.fatal(new CGHException(1001, ex).toString());
            retVal = false;
        }
        finally{
        	// This runs on every exit, including the early returns, so a stale opening id cannot
        	// leak into a later save.
        	ws.set(31729, null);
        }
        return retVal;
    }

    public static void callSaveGenomeImage()
    {
        boolean addImage = CGHUtil.getProperty("SHOW_IMAGE_IN_PROPERTY_DIALOG", false);
        if (!addImage)
        {
            return;
        }
        ExperimentResult result = null;
        result = ws.getExperimentResult();
        // The genome image is written only for inter-array results, and only when the property
        // enables it.
        boolean isInterArray = result != null && result.getExperimentalCondition().isInterArrayFlag();
        if (!isInterArray)
        {
            return;
        }
        if (result != null)
        {
            String resultId = result.getId();
            if (resultId != null)
            {
                if (saveGenomeImage(resultId))
                {
                    ws.set(30144, true);
                }
                else
                {
                    ws.set(30144, false);
                }
            }
        }
    }

    public static boolean saveGenomeImage(String resultId)
    {
        boolean retVal = false;
        OutputStream opStream = null;
        try
        {
            Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
            double screenHeight = d.getHeight();
            double screenWidth = d.getWidth();

            // Retrieve the images for all the chromosomes
            {
                try
                {
                    // The image is sized to the screen, with 100 pixels taken off the height; for
                    // example, a 1920x1080 screen gives 1920x980.
                    Dimension pageDimension = new Dimension((int)(screenWidth), 
                    		(int)(screenHeight-100));

                    // Draw the aberrations in array color
                    setProperty("showAberrationInArrayColor", "true");
                    AberrationImageFactory aberrationImageFactory = new AberrationImageFactory();
                    aberrationImageFactory.selectAllChrsForDisplay();
                    Image chrsImage = aberrationImageFactory.getChrsImage(pageDimension);
                    String pathOfImageFile = SerializationUtil.getBinaryFileName(4,
                            resultId, "image");
                    // The folder is taken from the text before the first '/' in the binary file
                    // name, so that name must contain a '/'. Each save writes to the same
                    // image.png and replaces the previous one.
                    String imageFilePath = pathOfImageFile.substring(0, pathOfImageFile.indexOf('/')) + "\\imageFolder";
                    imageFilePath = imageFilePath + "\\";
                    File f = new File(imageFilePath);
                    if (!f.exists())
                    {
                        f.mkdirs();
                    }
                    opStream = new FileOutputStream(imageFilePath + "image" + ".png");
                    // The cast requires the factory to return a BufferedImage.
                    ImageIO.write((BufferedImage)chrsImage, "png", opStream);
                    setProperty("showAberrationInArrayColor", "false");
                }
                catch (Exception e)
                {
                    throw e;
                }
            }
            retVal = true;
        }
        catch (Exception e)
        {
            objLogger.fatal(new CGHException(1001, e).toString());
            retVal = false;
        }
        finally
        {
            try
            {
                if (opStream != null)
                {
                    opStream.close();
                }
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
            }
        }
        return retVal;
    }

    /**
     * The names "dataconfig.xml" and "commands.xml" are matched without regard to case and mapped
     * to configured paths. Any other value is opened as a file path as given.
     */
    private static Document getDocument(String dataconfigFileName) throws JDOMException, IOException
    {
        SAXBuilder saxBuilder = null;
        Document objDocumment = null;

        String fileName = dataconfigFileName;
        if (dataconfigFileName.equalsIgnoreCase("dataconfig.xml"))
        {
            fileName = CGHUtil.getProperty("CGHDataDirectory") + CGHConstants.CGH_DATACONFIG_FILENAME;
        }
        else if (dataconfigFileName.equalsIgnoreCase("commands.xml"))
        {
            fileName = CGHUtil.getProperty("COMMANDS_FILE", "config/commands.xml");
        }

        saxBuilder = new SAXBuilder();
        // external entities are not resolved while reading the configuration
        saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        FileInputStream fileInputStream = new FileInputStream(fileName);
        String enc = CGHUtil.getProperty("defaultEncoding");
        // The reader uses the configured default encoding, so that property must name a supported
        // charset.
        InputStreamReader reader = new InputStreamReader(fileInputStream, enc);
        objDocumment = saxBuilder.build(reader);

        return objDocumment;
    }

    public static Workflow getWorkflow(String name)
    {
        return ((ws.getWorkflows()).getWorkflowByName(name));
    }

    private static Element getWorkflowElement(String name) throws JDOMException, IOException
    {
        Element workflow = null;
        // the name is bound as an XPath variable so that quotes in it cannot alter the query
        XPath workflowPath = XPath.newInstance("//Workflow[@name=$name]");
        workflowPath.setVariable("name", String.valueOf(name));
        workflow = (Element)workflowPath.selectSingleNode(getDocument("dataconfig.xml"));
        return workflow;
    }

    /**
     * Retrieve the workflow from the specified Element
     * 
     * @param element An instance of <code>Element</code> representing Workflow node.
     * @return An instance of <code>Workflow</code> object
     */
    public static Workflow getWorkflow(Element element)
    {
        Workflow workflow = new Workflow();
        workflow.setName(element.getAttributeValue("name"));
        workflow.setId(element.getAttributeValue("id"));

        String workflowType = element.getAttributeValue("entitytype");
        int workflow_type = 0;
        // The entity type is parsed only for RDBMS persistence. A missing or non-numeric value
        // leaves it at 0.
        if (isRDBMS() && workflowType != null)
        {
            try
            {
                workflow_type = Integer.parseInt(workflowType);
            }
            catch (NumberFormatException e)
            {
                // do nothing.
            }
        }
        workflow.setEntityType(workflow_type);
        workflow.setType(element.getAttributeValue("type"));

        String passwordStr = element.getAttributeValue("password");
        // A password is set only when the attribute is present and not empty.
        if (passwordStr != null && passwordStr.length() > 0)
        {
            workflow.setPassword(true, passwordStr);
        }
        int[] paramsets = getParamSetArray(element);
        workflow.setParamsetId(paramsets);
        return workflow;
    }

    private static int[] getParamSetArray(Element workflow)
    {
        List children = workflow.getChildren("Paramset");
        int noOfChildren = children.size();
        int[] psetArr = new int[noOfChildren];
        Element element = null;
        for (int i = 0; i < noOfChildren; i++)
        {
            element = (Element)children.get(i);
            // Each Paramset must carry a numeric id; otherwise a NumberFormatException ends the
            // whole conversion.
            psetArr[i] = Integer.parseInt(element.getAttributeValue("id"));
        }
        return psetArr;
    }

    /**
     * Get the Filter object for the given identifier from the persistence layer.
     * 
     * @param identifier An instance of <code>String</code> containing the filter identifier.
     * @return An instance of <code>Filter</code>, or null if the identifier is null or empty.
     * @throws CommandConfigurationException When the command configurations are incorrect.
     */
    public static Filter getFilter(String identifier) throws CommandConfigurationException, JDOMException, IOException
    {
        Filter filter = null;
        // A null or empty identifier returns null without querying persistence.
        if (identifier == null || identifier.length() == 0)
        {
            return filter;
        }
        filter = AbstractPersistenceType.getInstance().getFilterObject(identifier);
        return filter;
    }

    public static Element getFilterElement(String filterName) throws JDOMException, IOException
    {
        Element filterElement = null;
        // the identifier is bound as an XPath variable so that quotes in it cannot alter the query
        XPath filterPath = XPath.newInstance("//Filter[@identifier=$identifier]");
        filterPath.setVariable("identifier", String.valueOf(filterName));
        filterElement = (Element)filterPath.selectSingleNode(getDocument("dataconfig.xml"));
        return filterElement;
    }

    /**
     * Retrieve the filter from the specified Element
     * 
     * @param wfElement An instance of <code>Element</code> representing Filter node.
     * @return An instance of <code>Filter</code> object
     */
    public static Filter getFilter(Element wfElement)
    {
        Filter filter = new Filter();
        filter.setName(wfElement.getAttributeValue("name"));
        filter.setId(wfElement.getAttributeValue("identifier"));
        // The type and each condition datatype must be integers, and a Conditions child must
        // exist, or this method throws.
        filter.setType(Integer.parseInt(wfElement.getAttributeValue("type")));
        // Boolean.valueOf treats a missing or unrecognised "includes" value as false.
        filter.setIncludingFilter(Boolean.valueOf(wfElement.getAttributeValue("includes")));
        Element condElement = wfElement.getChild("Conditions");
        List condList = condElement.getChildren("Condition");

        Condition condition = null;
        Element currentCond = null;
        Iterator condIterator = condList.iterator();
        Conditions conditions = new Conditions();
        while (condIterator.hasNext())
        {
            currentCond = (Element)condIterator.next();
            condition = new Condition();
            condition.setPrevConditionOperator(currentCond.getAttributeValue("prevCondition"));
            condition.setOperand(currentCond.getChildText("operand"));
            condition.setOperator(currentCond.getChildText("operator"));
            condition.setValue(currentCond.getChildText("value"));
            condition.setOperandDataType(Integer.parseInt(currentCond.getChildText("datatype")));
            conditions.add(condition);
        }
        filter.setConditions(conditions);
        return filter;
    }

    public static ParameterSet getParamSet(int psetId)
    {
        ParameterSet parameterSet = ((ws.getWorkflows()))
                .getParameterSet(psetId);
        return parameterSet;
    }
	
    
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

    /**
     * returns panel with border and title directly set
     * @param description The panel description
     * @return the panel with border and title directly set
     */
    public static JPanel createDescriptionPanel(String description) {
        // Two layouts are chosen by this workspace value. The default is a bordered white panel
        // with a bold "Description:" label and the text indented by four spaces. The other is an
        // unlabelled text area on the control colour, inside a vertical-only scroll pane of fixed
        // size 100x50 that can shrink to 35 high.
        if ((Integer) ws.get(21186) != 3) {
            JPanel descriptionPanel = new JPanel();
            descriptionPanel.setBorder(new LineBorder(new Color(200, 200, 200)));
            descriptionPanel.setBackground(Color.white);
            descriptionPanel.setLayout(new BorderLayout(1, 1));

            JLabel descriptionLabel = new JLabel("<HTML><B> Description:", SwingConstants.LEFT);
            descriptionPanel.add(descriptionLabel, BorderLayout.NORTH);

            JTextArea descriptionTextArea = new JTextArea();
            // A null description shows as empty text instead of "null".
            descriptionTextArea.setText(description != null ? ("    " + description) : "");
            descriptionTextArea.setEditable(false);
            descriptionTextArea.setLineWrap(true);
            descriptionTextArea.setWrapStyleWord(true);
            descriptionTextArea.setBorder(BorderFactory.createEmptyBorder());
            // The caret is placed at the start so long text shows from its top.
            descriptionTextArea.setCaretPosition(0);

            descriptionPanel.add(descriptionTextArea, BorderLayout.CENTER);
            return descriptionPanel;
        } else {
            JPanel descriptionPanel = new JPanel(new BorderLayout(1, 1));
            JTextArea descriptionTextArea = new JTextArea();
            descriptionTextArea.setText(description != null ? description : "");
            descriptionTextArea.setEditable(false);
            descriptionTextArea.setLineWrap(true);
            descriptionTextArea.setWrapStyleWord(true);
            descriptionTextArea.setBackground(UIManager.getColor("control"));
            descriptionTextArea.setBorder(BorderFactory.createEmptyBorder());
            descriptionTextArea.setCaretPosition(0);

            JScrollPane scroll = new JScrollPane(descriptionTextArea, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                                                 ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
            scroll.setBorder(BorderFactory.createEmptyBorder());
            scroll.setPreferredSize(new Dimension(100, 50));
            scroll.setMaximumSize(new Dimension(100, 50));
            scroll.setMinimumSize(new Dimension(100, 35));
            descriptionPanel.add(scroll);
            return descriptionPanel;
        }
    }

    public static boolean isWorkflowMGRStarted() {
        // The workflow manager counts as started only while Start.cfg exists in the WorkflowStatus
        // folder.
        String directoryName = getProperty("CGHDataDirectory") + "WorkflowStatus" + File.separator;

        if (new File(directoryName + "Start.cfg").exists()) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * this method will remove workflow ids from Workflow Map.
     * @param workflowIds this is an array of workflow id
     * @return true on success else false
     */
    public static boolean removeWorkflowFromWFMap(String... workflowIds) {
        return removeWorkflowFromWFMap(false, workflowIds);
    }

    /**
    * this method will remove workflow ids from Workflow Map.
    * @param workflowIds this is an array of workflow id
    * @param setWFIcon   set to true when the experiment has to be marked as workflow experiment
    * @return true on success else false
    */
    public static boolean removeWorkflowFromWFMap(boolean setWFIcon, String... workflowIds) {

        // Returns false only for a null or empty ID array. An absent map file still returns true,
        // and any read or write failure returns false.
        boolean status = true;
        if (workflowIds != null && workflowIds.length > 0) {
            for (int i = 0; i < workflowIds.length; i++) {

                WorkflowStatusDAO dao = AbstractPersistenceType.getInstance().getWorkflowStatusDAO();
                String expName = null;
                try {

                    expName = (String) dao.getValue(workflowIds[i], "expName", null);
                    Experiments experiments = WorkSpace.getInstance().getExperiments();
                    Experiment workflowExperiment = null;
                    // If the DAO gives no experiment name, or no experiment has that name, the
                    // caller's workflow ID is used as given. The experiment passed on is then
                    // null.
                    String workflowId = workflowIds[i];
                    if (experiments != null && expName != null && expName.trim().length() > 0) {
                        workflowExperiment = experiments.getExperimentByName(expName.trim());
                        if (workflowExperiment != null) {
                            workflowId = workflowExperiment.getWorkflowId();
                        }
                    }
                    restoreWFExperiemnt(workflowExperiment, workflowId, setWFIcon);
                } catch (CGHException e) {
                    objLogger.error("Experiment not found " + expName + " :" + e);
                }
            }

            String strWFMapFileName = getWorkflowConditionMapFileName();
            File flWFCondition = new File(strWFMapFileName);

            HashMap<String, HashMap> hmWFCondition = null;

            try {
                FileInputStream fis = null;
                ObjectInputStream ois = null;

                // The map file is always deleted after it is read. It is written back only if
                // entries remain after the removal, so removing the last workflow leaves no file
                // behind.
                if (flWFCondition.exists()) {
                    fis = new FileInputStream(strWFMapFileName);
                    ois = new ObjectInputStream(fis);
                    hmWFCondition = (HashMap<String, HashMap>) ois.readObject();

                    ois.close();
                    fis.close();

                    if (flWFCondition.delete()) {
                        objLogger.debug(strWFMapFileName + " deleted.");
                    } else {
                        objLogger.debug(strWFMapFileName + " not deleted.");
                    }
                }

                if (hmWFCondition != null && hmWFCondition.size() > 0) {
                    for (int i = 0; i < workflowIds.length; i++) {
                        if (hmWFCondition.containsKey(workflowIds[i])) {
                            hmWFCondition.remove(workflowIds[i]);
                        }
                    }
                    if (hmWFCondition.size() > 0) {
                        FileOutputStream fos = new FileOutputStream(strWFMapFileName);
                        ObjectOutputStream oos = new ObjectOutputStream(fos);

                        oos.writeObject(hmWFCondition);
                        objLogger.debug(strWFMapFileName + " recreated.");
                        oos.flush();
                        oos.close();
                        fos.close();
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            status = false;
        }
        return status;
    }

    /**
     * this method will restore the microarrays for experiment
      * @param experiment  is the workflow experiment
      * @param workflowID  is the workflowID
      * @param setWFIcon   set to true when the experiment has to be marked as workflow experiment
      * @return always true
     */
    public static boolean restoreWFExperiemnt(final Experiment experiment, final String workflowID, final boolean setWFIcon) {
        // Always returns true. The work runs on a SeperateSessionThread inside its own
        // transaction, and join() blocks the caller until that thread commits. An interrupt only
        // stops the wait, so the caller may continue before the restore has finished.
        boolean status = true;

        SeperateSessionThread sessionThread = new SeperateSessionThread() {
            @Override
            public void run() {
                AbstractPersistenceType.getInstance().beginTransaction();

                // With a null workflow ID the transaction is opened and committed with nothing
                // done. The reader steps run in a set order: designs are created before
                // microarrays, microarrays are created before they are added to the experiment,
                // and QC-failed arrays are removed only after that add.
                if (workflowID != null) {
                    WMicroArrayAndDesignReader mar = new WMicroArrayAndDesignReader(workflowID);
                    if (mar.isDesignImported()) {
                        mar.createDesigns();
                    }
                    if (mar.isMicroArrayImported()) {
                        mar.createMicroArrays(experiment);
                        mar.addMicroArraysToExp(experiment);
                    }
                    if (mar.isQCMetricFailedMicroArrayPresent()) {
                        mar.removedFailedArraysFromExp(experiment);
                    }
                    if (mar.isAttributeFilePresent()) {
                        mar.seMicroArrayAttributes();
                    }
                    if (mar.isExtractionStatusPropertyFilePresent()) {
                        mar.seExtractionStatusToMicroArray();
                    }

                    // The workflow flag is overwritten with setWFIcon only for experiments already
                    // marked as workflow experiments. The aberration result IDs and the UDF fused
                    // array and design entries for that experiment name are removed here as well.
                    if (experiment != null && experiment.isWorkflow()) {
                        experiment.setIsWorkflow(setWFIcon);

                        String[] resultIDs = removeAberrationResultIDsFromWFResultMap(experiment.getName());
                        removeUDFFusedArrayEntry(experiment.getName());
                        removeUDFFusedDesignEntry(experiment.getName());

                        // add a result for the workflow experiment
                        if (resultIDs != null) {
                            ExperimentResultList experimentResult = experiment.getExperimentResultList();
                            String context = getApplicationContextName((Integer) ws.get(21185));
                            String categoryName = experimentResult.getSelectedResultInContext(context);
                            String resultName = CGHMessages.getMessage(30628);
                            // A result is added only when the context, the selected category for
                            // it and the message text are all non-null. Otherwise the removed
                            // result IDs are dropped without any result being added.
                            if (categoryName != null && resultName != null && context != null) {
                                experimentResult.addResult(categoryName, resultIDs, resultName, context);
                            }
                        }
                    }
                }

                AbstractPersistenceType.getInstance().commitTransaction();
            }
        };
        sessionThread.start();
        try {
            sessionThread.join();
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }

        return status;
    }
    /**
     * This method will check if any fusing array set is present in workflow condition map
     * @return if any fusing array set is present in workflow condition map
     */
    @SuppressWarnings("unchecked")
    public static boolean isAnyFusingArraySetPresentInWFCondMap() {

        boolean isArraySetPresentInWFMap = false;
        String strWFMapFileName = getWorkflowConditionMapFileName();
        File flWFCondition = new File(strWFMapFileName);

        try {

            //first step is to read the workflowcondition file
            if (flWFCondition.exists()) {
                FileInputStream fis = null;
                ObjectInputStream ois = null;
                HashMap<String, HashMap> hmWFCondition = null;

                fis = new FileInputStream(strWFMapFileName);
                ois = new ObjectInputStream(fis);
                hmWFCondition = (HashMap<String, HashMap>) ois.readObject();

                // Every value in the map is dereferenced, so a null entry for a process name ends
                // the scan with the error logged and false returned.
                for (String strWFProcessName : hmWFCondition.keySet()) {
                    //check if any fuse array is present in the workflow condition map
                    if (hmWFCondition.get(strWFProcessName).containsKey("WF_FUSE_ARRAY_MAP")) {
                        isArraySetPresentInWFMap = true;
                        break;
                    }
                }
                ois.close();
                fis.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Every failure is logged and treated as no fused array set being present.
            objLogger.error("Error occured while reading from WorkflowCoditionMap file. ", new CGHException(1000, e));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            objLogger.error("Error occured while reading from WorkflowCoditionMap file. ", new CGHException(1000, e));
        } catch (Exception e) {
            e.printStackTrace();
            objLogger.error("Error occured while reading from WorkflowCoditionMap file. ", new CGHException(1000, e));
        }

        return isArraySetPresentInWFMap;
    }

    /**
     * This method checks for Array Set in workflow condition Map
     * @param arrayIdMap hash map contains microarrays
     * @return array set already present in workflow condition map or not
     */
    @SuppressWarnings("unchecked")
    public static boolean checkForArraySetInWFConditionMap(HashMap<String, ArrayList> arrayIdMap) {
        boolean isArraySetPresentInWFMap = false;
        String strWFMapFileName = getWorkflowConditionMapFileName();
        File flWFCondition = new File(strWFMapFileName);

        try {

            //first step is to read the workflowcondition file
            if (flWFCondition.exists()) {
                FileInputStream fis = null;
                ObjectInputStream ois = null;
                HashMap<String, HashMap> hmWFCondition = null;

                fis = new FileInputStream(strWFMapFileName);
                ois = new ObjectInputStream(fis);
                hmWFCondition = (HashMap<String, HashMap>) ois.readObject();
                HashMap hmFuseArrayMap;
                Set<String> fuseArrayIdSet;
                for (String strWFProcessName : hmWFCondition.keySet()) {

                    hmFuseArrayMap = (HashMap) hmWFCondition.get(strWFProcessName);
                    //check if any fuse array is present in the workflow condition map
                    if (hmFuseArrayMap.containsKey("WF_FUSE_ARRAY_MAP")) {
                        // Each fuse entry is a string of array IDs split on the delimiter from
                        // message 30243. A requested set matches only when it has the same number
                        // of arrays and every one of its IDs appears among those tokens. The check
                        // stops at the first ID that is missing.
                        hmFuseArrayMap = (HashMap<String, String>) hmFuseArrayMap.get("WF_FUSE_ARRAY_MAP");
                        fuseArrayIdSet = hmFuseArrayMap.keySet();
                        Set<String> currentArrayIdSet = arrayIdMap.keySet();
                        StringTokenizer tokenizer = null;

                        ArrayList<String> allTokenizedElements;
                        String tokenizedArrayId;
                        ArrayList<MicroArray> listArrays;
                        String arrayElement;

                        for (String currentFuseElement : fuseArrayIdSet) {
                            arrayElement = (String) hmFuseArrayMap.get(currentFuseElement);
                            tokenizer = new StringTokenizer(arrayElement, CGHMessages.getMessage(30243));
                            allTokenizedElements = new ArrayList<String>();
                            while (tokenizer.hasMoreElements()) {
                                tokenizedArrayId = (String) tokenizer.nextElement();
                                allTokenizedElements.add(tokenizedArrayId);
                            }

                            for (String currentArrayElement : currentArrayIdSet) {
                                listArrays = (ArrayList<MicroArray>) arrayIdMap.get(currentArrayElement);
                                if (listArrays.size() == allTokenizedElements.size()) {
                                    int matchFlag = 0;
                                    for (int i = 0; i < listArrays.size(); i++) {
                                        if (allTokenizedElements.contains((listArrays.get(i)).getId())) {
                                            matchFlag++;
                                        } else {
                                            break;
                                        }
                                    }
                                    //Check the matchflag and set the flag to true
                                    if (matchFlag == listArrays.size()) {
                                        // The first matching set shows message 30843 and returns
                                        // true at once, so no later entries are checked.
                                        isArraySetPresentInWFMap = true;
                                        JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages
                                        .getMessage(30843));
                                        ois.close();
                                        fis.close();
                                        ois = null;
                                        fis = null;
                                        return isArraySetPresentInWFMap;
                                    }
                                }
                            }
                        }
                    }
                }
                ois.close();
                fis.close();
                ois = null;
                fis = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return isArraySetPresentInWFMap;
    }


      /**
       * Only wfType 1, 2 and 3 read a workspace flag. Any other value, or a null flag, gives
       * false.
       */
      public static boolean tellChIPState(int wfType)
      {
    	  boolean isCHIP = false;

          if(wfType == 1){
          Boolean backgroundCHIP1 = (Boolean) ws.get(30052);
          if(backgroundCHIP1!=null)
          {
        	  isCHIP = backgroundCHIP1;
          }
          }if(wfType == 2){
          Boolean backgroundCHIP2 = (Boolean) ws.get(30051);
        	  if(backgroundCHIP2!=null)
              {
            	  isCHIP = backgroundCHIP2;
              }
          }if(wfType == 3)
          {
        	  Boolean backgroundChip3 = (Boolean)ws.get(30042);
        		  if(backgroundChip3!=null)
                  {
                	  isCHIP = backgroundChip3;
                  }
        	  
          }

          return isCHIP;
      }

    /**
     * This method checks for Design Set in workflow condition Map
     * @param designIdMap hash map contains Designs
     * @return design set already present in workflow condition map or not
     */
    @SuppressWarnings("unchecked")
    public static boolean checkForDesignSetInWFConditionMap(HashMap<String, ArrayList> designIdMap) {
        boolean isDesignSetPresentInWFMap = false;
        String strWFMapFileName = getWorkflowConditionMapFileName();
        File flWFCondition = new File(strWFMapFileName);

        try {

            //first step is to read the workflowcondition file
            if (flWFCondition.exists()) {
                FileInputStream fis = null;
                ObjectInputStream ois = null;
                HashMap<String, HashMap> hmWFCondition = null;

                fis = new FileInputStream(strWFMapFileName);
                ois = new ObjectInputStream(fis);
                hmWFCondition = (HashMap<String, HashMap>) ois.readObject();
                HashMap hmFuseDesignMap;
                Set<String> fuseDesignIdSet;
                for (String strWFProcessName : hmWFCondition.keySet()) {

                    hmFuseDesignMap = (HashMap) hmWFCondition.get(strWFProcessName);
                    //check if any fuse Design is present in the workflow condition map
                    if (hmFuseDesignMap.containsKey("WF_FUSE_DESIGN_MAP")) {
                        hmFuseDesignMap = (HashMap<String, String>) hmFuseDesignMap.get("WF_FUSE_DESIGN_MAP");
                        fuseDesignIdSet = hmFuseDesignMap.keySet();
                        Set<String> currentDesignIdSet = designIdMap.keySet();
                        StringTokenizer tokenizer = null;

                        String designArray;
                        ArrayList<String> designIDs;


                        // each entry holds name/genome build pairs; resolve them to design IDs
                        for (String currentFuseElement : fuseDesignIdSet) {
                            designArray = (String) hmFuseDesignMap.get(currentFuseElement);
                            tokenizer = new StringTokenizer(designArray, CGHMessages.getMessage(30243));
                            int count = tokenizer.countTokens();
                            String[] arrayNames = new String[count / 2];
                            String[] arrayGenomeBuild = new String[count / 2];
                            int i = 0;
                            designIDs = new ArrayList<String>();

                            while (tokenizer.hasMoreElements()) {
                                arrayNames[i] = (String) tokenizer.nextElement();
                                arrayGenomeBuild[i] = (String) tokenizer.nextElement();
                                designIDs.add(ws.getDesigns().getDesignByName(arrayNames[i], arrayGenomeBuild[i]).getId());
                                i++;
                            }


                            for (String currentDesignElement : currentDesignIdSet) {
                                ArrayList<Design> currentDesigns = (ArrayList<Design>) designIdMap.get(currentDesignElement);
                                // Same rule as the array check: the sizes must be equal and every
                                // design ID must be found. The first match shows message 30851 and
                                // returns true.
                                if (currentDesigns.size() == designIDs.size()) {
                                    int matchFlag = 0;
                                    for (int i1 = 0; i1 < currentDesigns.size(); i1++) {
                                        if (designIDs.contains((currentDesigns.get(i1)).getId())) {
                                            matchFlag++;
                                        } else {
                                            break;
                                        }
                                    }
                                    //Check the matchflag and set the flag to true
                                    if (matchFlag == currentDesigns.size()) {
                                        isDesignSetPresentInWFMap = true;
                                        JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages
                                        .getMessage(30851));
                                        ois.close();
                                        fis.close();
                                        ois = null;
                                        fis = null;
                                        return isDesignSetPresentInWFMap;
                                    }
                                }
                            }
                        }
                    }
                }
                ois.close();
                fis.close();
                ois = null;
                fis = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return isDesignSetPresentInWFMap;
    }

    /**
     * This method will check if the given design is present as a fused design in workflow condition map
     * @param designObj design to check in workflow condition map
     * @return if design already present in workflow condition map
     */
    @SuppressWarnings("unchecked")
    public static boolean checkForDesignInWFConditionMap(Design designObj) {

        boolean isDesignInWFMap = false;
        // A null design returns false before the map is cleaned up.
        if (designObj == null) {
            return isDesignInWFMap;
        }
        // Completed and failed workflows are cleared from the map first, so only entries from
        // workflows still present in it are compared.
        removeAllCompletedFailedWorkflowsFromWFConditionMap();

        String strWFMapFileName = getWorkflowConditionMapFileName();
        File flWFCondition = new File(strWFMapFileName);

        try {

            //first step is to read the workflowcondition file
            if (flWFCondition.exists()) {
                FileInputStream fis = null;
                ObjectInputStream ois = null;
                HashMap<String, HashMap> hmWFCondition = null;

                fis = new FileInputStream(strWFMapFileName);
                ois = new ObjectInputStream(fis);
                hmWFCondition = (HashMap<String, HashMap>) ois.readObject();
                HashMap hmFuseDesignMap;
                String mergedString;
                for (String strWFProcessName : hmWFCondition.keySet()) {

                    hmFuseDesignMap = (HashMap) hmWFCondition.get(strWFProcessName);
                    //check if any fuse Design is present in the workflow condition map
                    if (hmFuseDesignMap.containsKey("WF_FUSE_DESIGN_MAP")) {
                        hmFuseDesignMap = (HashMap<String, String>) hmFuseDesignMap.get("WF_FUSE_DESIGN_MAP");
                        Set<String> fuseDesignIdSet = hmFuseDesignMap.keySet();
                        StringTokenizer tokenizer = null;

                        String designArray;
                        String[] arrayNames;
                        String[] arrayGenomeBuild;

                        // join the design names of each entry with "/" and compare with the given design
                        for (String currentFuseElement : fuseDesignIdSet) {
                            designArray = (String) hmFuseDesignMap.get(currentFuseElement);
                            tokenizer = new StringTokenizer(designArray, CGHMessages.getMessage(30243));
                            int count = tokenizer.countTokens();
                            arrayNames = new String[count / 2];
                            arrayGenomeBuild = new String[count / 2];
                            int i = 0;
                            mergedString = "";

                            while (tokenizer.hasMoreElements()) {
                                arrayNames[i] = (String) tokenizer.nextElement();
                                arrayGenomeBuild[i] = (String) tokenizer.nextElement();
                                mergedString += arrayNames[i] + "/";
                                i++;
                            }
                            // This drops the trailing "/". It assumes the entry had at least one
                            // pair; an empty entry would give a negative end index.
                            mergedString = mergedString.substring(0, mergedString.length() - 1);
                            String externalFileName = designObj.getName();
                            String externalFileBuild = designObj.getGenomeBuild();

                            if (mergedString.equalsIgnoreCase(externalFileName) && externalFileBuild.equalsIgnoreCase
                            (arrayGenomeBuild[0])) {
                                isDesignInWFMap = true;
                                ois.close();
                                fis.close();
                                ois = null;
                                fis = null;
                                return isDesignInWFMap;
                            }
                        }
                    }
                }
                ois.close();
                fis.close();
                ois = null;
                fis = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return isDesignInWFMap;
    }




    /**
       * this method will remove all completed and failed Workflows from WF Map
       */
      public static void removeAllCompletedFailedWorkflowsFromWFConditionMap() {

          // Completed workflows are removed from the map and then have their microarrays added.
          // Failed workflows are removed and then have their microarrays removed. A null or empty
          // list skips its branch.
          WorkflowStatusDAO dao = AbstractPersistenceType.getInstance().getWorkflowStatusDAO();

          ArrayList<String> wfCompleted = dao.getAllCompletedWorkflows();
          if (wfCompleted != null && wfCompleted.size() > 0) {
              String[] wfCompletedID = (String[]) wfCompleted.toArray(new String[0]);
              removeWorkflowFromWFMap(wfCompletedID);
              addMicroArraysForCompletedWorkflow(wfCompletedID);
          }

          ArrayList<String> wfFailed = dao.getAllFailedWorkflows();
          if (wfFailed != null && wfFailed.size() > 0) {
              String[] wfFailedID = (String[]) wfFailed.toArray(new String[0]);
              removeWorkflowFromWFMap(wfFailedID);
              removeMicroArraysForFailedWorkflow(wfFailedID);
          }
      }

    /**
       * this method will check if current workflow design can be imported.
       * this will return true if current workflow design can be imported.
       */
      public static boolean canWorkflowImportDesign() {
          boolean canImport = true;
          // If none of the three flags of the current workflow is "true", import is allowed
          // without reading the map or cleaning it up. Boolean.parseBoolean treats null and any
          // text other than "true" as false.
          if (!Boolean.parseBoolean(getParameterValueofCurrentWorkflow("IMPORT_DATA_FILES_FLAG")) && !Boolean
          .parseBoolean(getParameterValueofCurrentWorkflow("FUSE_DESIGN_FLAG")) && !Boolean.parseBoolean
                  (getParameterValueofCurrentWorkflow("IMPORT_UDF_FILES_FLAG"))) {
              return canImport;
          }
          String strWFMapFileName = getWorkflowConditionMapFileName();
          File flWFCondition;
          try {
              flWFCondition = new File(strWFMapFileName);
              removeAllCompletedFailedWorkflowsFromWFConditionMap();

              // When no console panels are open, the whole map file is deleted, so every earlier
              // condition is cleared before the check below.
              if (ConsolePaneManager.getInstance().getAllConsolePanels().size() <= 0) {
                  if (flWFCondition.exists() && flWFCondition.delete()) {
                      objLogger.debug(strWFMapFileName + " deleted.");
                  } else {
                      objLogger.debug(strWFMapFileName + " not found or not deleted.");
                  }
              }

          if (flWFCondition.exists()) {
            FileInputStream fis = null;
            ObjectInputStream ois = null;
            HashMap<String, HashMap> hmWFCondition = null;

	          fis = new FileInputStream(strWFMapFileName);
	          ois = new ObjectInputStream(fis);
	          hmWFCondition = (HashMap<String, HashMap>) ois.readObject();
	          ois.close();
	          fis.close();
	          ois = null;
	          fis = null;
	          HashMap<String, ArrayList> hmDesignsIDs;
	          String strDesigns;
	          ArrayList<String> designIds;
	          ArrayList<String> listCurrentDesignIDs;
	          for (String strWFProcessName : hmWFCondition.keySet()) {

	              //check if any design id is present in the workflow condition map
	              if (hmWFCondition.get(strWFProcessName).containsKey("WF_DESIGN_IDS")) {
	                  hmDesignsIDs = hmWFCondition.get(strWFProcessName);
	                  designIds = hmDesignsIDs.get("WF_DESIGN_IDS");
	                  strDesigns = getParameterValueofCurrentWorkflow("WF_DESIGN_IDS");
	                 
		          // checking strDesigns is not null or is not empty
					if (strDesigns != null && strDesigns.length() > 0) {

						listCurrentDesignIDs = convertPipeSeparatorStringToArrayList(strDesigns);
		                for (int n = 0; n < listCurrentDesignIDs.size(); n++) {
			                  // Design IDs from the pipe-separated current-workflow parameter are
			                  // compared with each stored WF_DESIGN_IDS list. The first ID that
			                  // overlaps shows message 30907 and blocks the import.
			                  if(designIds.indexOf(listCurrentDesignIDs.get(n))!= -1 || designIds.contains(listCurrentDesignIDs.get(n))){
		                      JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(30907));
		                      canImport = false;
		                      return canImport;
			                  }
	              }
	          }
              }
            }
          }
          }
        catch (IOException e) {
              e.printStackTrace();
          } catch (ClassNotFoundException e) {
              e.printStackTrace();
          }
          return canImport;
      }


    /**
     * this method will return WorkflowConditionMap file name
     * @return String workflowConditionMapFileName
     */
    public static String getWorkflowConditionMapFileName() {
        // CGHDataDirectory is used as a prefix with no separator added, so it must end with one
        // for the file to land inside that directory.
        return getProperty("CGHDataDirectory") + "WorkflowStatus" + File.separator + "workflowConditionMap";
    }

    /**
     * This method returns the flag indicating whether it is valid or not to import the
     * files for the current workflow
     *
     * @return boolean
     */
    public static boolean canRunWorkflow() {
        boolean canRun = true;

        //check for an issue only if import flags are set
        //only below three flags result in import
        if (Boolean.parseBoolean(getParameterValueofCurrentWorkflow("IMPORT_DATA_FILES_FLAG"))
                || Boolean.parseBoolean(getParameterValueofCurrentWorkflow("FUSE_DESIGN_FLAG"))
                || Boolean.parseBoolean(getParameterValueofCurrentWorkflow("IMPORT_UDF_FILES_FLAG"))) {
            //to check whether an import is valid or not,
            //first we will check whether cancelled workflow completed properly or not
            //if not completed properly, then compare the conditions value for duplication
            //check and give the results
            String cancelledWorkflowName = getWorkflowConditionMapFileName();

            // Only IOException and ClassNotFoundException are caught below. Any other exception,
            // such as a malformed fuse map entry or a cast failure, leaves this method instead of
            // returning false.
            try {
                File f = new File(cancelledWorkflowName);

                // cleanup existing workflow condition info for all completed/failed workflow runs
                removeAllCompletedFailedWorkflowsFromWFConditionMap();

                // Delete cancelled runs information file if no console panel is open.
                if (ConsolePaneManager.getInstance().getAllConsolePanels().size() <= 0) {
                    // The file is deleted only when no console panel is open. Nulling f makes the
                    // existence check below fail, so the method falls through to the final return
                    // and allows the run.
                    if (f.exists() && f.delete()) {
                        f = null;
                        objLogger.debug(cancelledWorkflowName + " deleted.");
                    } else {
                        objLogger.debug(cancelledWorkflowName + " not found or not deleted.");
                    }
                }

                // Holds all workflows that did not complete properly
                HashMap workflowRun;

                //check for the existence of Cancelled workflow file
                if (f != null && f.exists()) {
                    // The file holds one serialized HashMap. Its keys are cancelled run keys and
                    // each value is that run's condition map, which holds ArrayLists, Strings or
                    // HashMaps depending on the condition key.
                    FileInputStream fileIn = new FileInputStream(cancelledWorkflowName);
                    ObjectInputStream in1 = new ObjectInputStream(fileIn);
                    //workflow run condition parameters map.
                    workflowRun = (HashMap) in1.readObject();
                    // Both streams are closed only after a successful read. If readObject throws,
                    // control goes straight to the catch blocks.
                    in1.close();
                    fileIn.close();

                    HashMap cancelledWorkRunCondition = null;
                    Set oKeys = workflowRun.keySet();

                    //iterate through each of the cancelled workflow runs to find any conflicts with current run one
                    String key = null;
                    Iterator it = oKeys.iterator();
                    // The checks stop at the first conflict found in any cancelled run. A single
                    // overlap is enough to refuse the current run.
                    while (it.hasNext()) {
                        key = (String) it.next();
                        ////check for FE Import Files
                        //cancelled workflow run condition to compare in cancelled workflow runs
                        cancelledWorkRunCondition = (HashMap) workflowRun.get(key);
                        if (cancelledWorkRunCondition.containsKey("WF_FILES_FE_IMPORT")) {
                            //get the array list of file paths from the workflow condition data
                            ArrayList alFileNames = (ArrayList) cancelledWorkRunCondition.get("WF_FILES_FE_IMPORT");

                            //get the current running workflows file details from current workflow
                            //condition property map. Convert it to ArrayList and then compare it with
                            //alFileNames.
                            String currentWorkflowFENames = getParameterValueofCurrentWorkflow("WF_FILES_FE_IMPORT");
                            // The current run's file list arrives as one pipe-separated string. It
                            // is split with the same rule used elsewhere, so "a|b" and "a||b" both
                            // give [a, b].
                            if (currentWorkflowFENames != null && currentWorkflowFENames.length() > 0) {
                                ArrayList alCurrentValues = convertPipeSeparatorStringToArrayList(currentWorkflowFENames);
                                //now check whether there are any common files between the new set and
                                //the earlier imported set
                                for (int i = 0; i < alCurrentValues.size(); i++) {
                                    // indexOf and contains both rely on equals, so a path matches
                                    // only when it is exactly equal, case included.
                                    int count = alFileNames.indexOf(alCurrentValues.get(i));
                                    if (count != -1 || alFileNames.contains(alCurrentValues.get(i))) {
                                        //show the message
                                        JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(30808));

                                        //no need to check further, just return that we cannot run the workflow
                                        canRun = false;
                                        return canRun;
                                    }
                                }
                            }
                        }

                        //check for design id in import design
                        if (cancelledWorkRunCondition.containsKey("WF_DESIGN_IDS")) {
                            //get the array list of design ids from the workflow condition data
                            ArrayList alDesignName = (ArrayList) cancelledWorkRunCondition.get("WF_DESIGN_IDS");
                            //get the current running workflows design details from current workflow
                            //condition property map. Convert it to ArrayList and then compare it with
                            //alDesignName.
                            String currDName = getParameterValueofCurrentWorkflow("WF_DESIGN_IDS");

                            // Design ids are compared exactly, one id at a time. One shared id
                            // blocks the run, for example cancelled [D1, D2] against current
                            // "D2|D3".
                            if (currDName != null && currDName.length() > 0) {
                                ArrayList alCDNames = convertPipeSeparatorStringToArrayList(currDName);

                                //now check whether there are any common designs between the new set and
                                //the earlier imported set
                                for (int i = 0; i < alCDNames.size(); i++) {
                                    int count = alDesignName.indexOf(alCDNames.get(i));
                                    if (count != -1 || alDesignName.contains(alCDNames.get(i))) {
                                        //show the message
                                        JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(30907));

                                        //no need to check further, just return that we cannot run the workflow
                                        canRun = false;
                                        return canRun;
                                    }
                                }
                            }
                        }

                        //check for the same UDF File name
                        if (cancelledWorkRunCondition.containsKey("WF_FILES_UDF_IMPORT")) {
                            //get the cancelled workflows UDF name
                            String udfName = (String) cancelledWorkRunCondition.get("WF_FILES_UDF_IMPORT");
                            //current running workflows UDF File
                            String currUDFName = getParameterValueofCurrentWorkflow("WF_FILES_UDF_IMPORT");
                            //if the current udf name is not null, then compare it
                            //if they match, then prompt for a message and return
                            if (currUDFName != null) {
                                // Unlike the file paths and design ids above, UDF file names are
                                // compared ignoring case, so "Sample.txt" matches "sample.TXT".
                                if (udfName.equalsIgnoreCase(currUDFName)) {
                                    //we cannot allow same file for udf import
                                    //show the message
                                    JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(30808));

                                    //no need to check further, just return that we cannot run the workflow
                                    canRun = false;
                                    return canRun;
                                }
                            }
                        }

                        //check for the exceptional case in file to design mapping,
                        // if it is there for any of the import. if yes,check for these parameter values with
                        //running workflow parameters and check for any duplication in mapping.fusion module
                        if (cancelledWorkRunCondition.containsKey("WF_FUSE_ARRAY_MAP")) {
                            //current workflow run details
                            String currDesignMap = getParameterValueofCurrentWorkflow("WF_FUSE_ARRAY_MAP");
                            //get the cancelled workflow values
                            HashMap cWFDesignMap = (HashMap) cancelledWorkRunCondition.get("WF_FUSE_ARRAY_MAP");

                            //before processing we need all the data to be initialized
                            if (currDesignMap != null && currDesignMap.length() > 0) {
                                //HashMap containing current running workflow designid - fileid mapping.
                                //this map will be built from currDesignMap string
                                HashMap currRunDesignMap = new HashMap();
                                //split the currDesignMap based on "|" to get each entry of currDesignMap
                                StringTokenizer st1 = new StringTokenizer(currDesignMap, "|");
                                // Each pipe-separated entry must split into at least two tokens on
                                // the message 30244 separator. The first token becomes the key and
                                // the second the value, and any further tokens are ignored. An
                                // entry with fewer tokens throws NoSuchElementException. A
                                // repeated key keeps only its last value.
                                String[] token1 = new String[st1.countTokens()];
                                int i = 0;
                                while (st1.hasMoreElements()) {
                                    // The array only mirrors the tokens as they are read. The map
                                    // built from them is what the checks below use.
                                    token1[i] = (String) st1.nextElement();
                                    //now we have the individual parameter details such as design name and microarray names
                                    StringTokenizer st2 = new StringTokenizer(token1[i], CGHMessages.getMessage(30244));
                                    //each entry for a design name
                                    currRunDesignMap.put(st2.nextToken(), st2.nextToken());
                                    i++;
                                }

                                //get the key set from the designname-together mapping hashmap
                                Set set = currRunDesignMap.keySet();

                                //the above current run details are based on design - file mapping.file can be one or more.
                                //now go to each cancelled run information check for the existence of same file in the present run
                                //also check for the file as part of together file
                                for (Object oTogetherDesign : cWFDesignMap.keySet()) {
                                    //get the text for together (multiple designs uses same file to be used for mapping)
                                    String dependentDesigns = (String) cWFDesignMap.get(oTogetherDesign);
                                    //dependent designs which are together
                                    StringTokenizer st = new StringTokenizer(dependentDesigns, CGHMessages.getMessage(30243));
                                    //dependent designs list for a together entity.
                                    ArrayList dDesignList = new ArrayList();
                                    // The cancelled run's value is split on the message 30243
                                    // separator into its list of grouped designs.
                                    while (st.hasMoreElements()) {
                                        dDesignList.add((String) st.nextElement());
                                    }

                                    //now we need to compare this with current running workflow data.
                                    //so iterate through the current running workflow set
                                    //if we find any equal design names(two different design ids),then check for
                                    //files if files are also same ,then we should avoid processing and then return
                                    //as we cannot allow two different designs used by one file and run together.
                                    for (Object oCurrDesign : set) {
                                        //get the file name list, based on current run design name
                                        String currRunDependentDesigns = (String) currRunDesignMap.get(oCurrDesign);

                                        //if that list contains same set of designs ( multiple designs to single microarray
                                        //then check whether each design uses same file or not. if yes, then we should not allow
                                        StringTokenizer stMA = new StringTokenizer(currRunDependentDesigns, CGHMessages.getMessage(30243));
                                        //dependent designs list for a current entity.
                                        ArrayList currdDesigns = new ArrayList();
                                        // The current run's grouped designs are split with the
                                        // same separator, so both lists can be compared element by
                                        // element.
                                        while (stMA.hasMoreElements()) {
                                            currdDesigns.add((String) stMA.nextElement());
                                        }

                                        //compare each of the designs are same or not.
                                        if (currdDesigns.size() == dDesignList.size()) {
                                            //initialize the counter, to check the files count whether both are same or not
                                            int count = 0;
                                            // The loop variable i is reused here. This is harmless
                                            // because the token loop above has already finished.
                                            for (i = 0; i < currdDesigns.size(); i++) {
                                                //if any of the design is not equal, break
                                                if (!dDesignList.contains(currdDesigns.get(i))) {
                                                    break;
                                                }
                                                // count reaches the list size only when every
                                                // current design is found in the cancelled list.
                                                // With equal sizes, this treats the two groups as
                                                // the same group in any order. For example, [A, B]
                                                // and [B, A] block the run. Because contains ignores
                                                // multiplicity, [A, A] against [A, B] also blocks
                                                // it.
                                                count++;
                                            }

                                            //now check the count whether it is equal or not with current design list size
                                            if (count != currdDesigns.size()) {
                                                //not all designs are matching
                                            } else {
                                                //show message
                                                JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(30809));

                                                //now it is confirmed that we cannot allow this run
                                                //mode to run the workflow. so set the value and return
                                                canRun = false;
                                                // One matching group in any cancelled run is enough
                                                // to refuse the run.
                                                return canRun;
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        //same for exceptional design file check
                        //check for the exceptional case in file to design mapping,
                        //if it is there for any of the import. if yes,check for these parameter values with
                        //running workflow parameters and check for any duplication in mapping.fusion module
                        if (cancelledWorkRunCondition.containsKey("WF_FUSE_DESIGN_MAP")) {
                            //current workflow run details
                            String currDesignMap = getParameterValueofCurrentWorkflow("WF_FUSE_DESIGN_MAP");
                            //get the cancelled workflow values
                            HashMap cWFDesignMap = (HashMap) cancelledWorkRunCondition.get("WF_FUSE_DESIGN_MAP");

                            //before processing we need all the data to be initialized
                            if (currDesignMap != null && currDesignMap.length() > 0) {
                                //HashMap containing current running workflow designid - fileid mapping.
                                //this map will be built from currDesignMap string
                                HashMap currRunDesignMap = new HashMap();
                                //split the currDesignMap based on "|" to get each entry of currDesignMap
                                StringTokenizer st1 = new StringTokenizer(currDesignMap, "|");
                                // This is the same parsing as the array map above, applied to the
                                // design map condition. The same rule holds: each entry needs two
                                // tokens on the message 30244 separator.
                                String[] token1 = new String[st1.countTokens()];
                                int i = 0;
                                while (st1.hasMoreElements()) {
                                    token1[i] = (String) st1.nextElement();
                                    //now we have the individual parameter details such as design name and microarray names
                                    StringTokenizer st2 = new StringTokenizer(token1[i], CGHMessages.getMessage(30244));
                                    //each entry for a design id
                                    currRunDesignMap.put(st2.nextToken(), st2.nextToken());
                                    i++;
                                }

                                //get the key set from the designname-together mapping hashmap
                                Set set = currRunDesignMap.keySet();

                                //the above current run details are based on design - file mapping.file can be one or more.
                                //now go to each cancelled run information check for the existence of same file in the present run
                                //also check for the design to design mapping
                                for (Object oTogetherDesign : cWFDesignMap.keySet()) {
                                    //get the text for together (multiple designs uses same file to be used for mapping)
                                    String dependentDesigns = (String) cWFDesignMap.get(oTogetherDesign);
                                    //dependent designs which are together
                                    StringTokenizer st = new StringTokenizer(dependentDesigns, CGHMessages.getMessage(30243));
                                    //dependent designs list for a together entity.
                                    ArrayList dDesignList = new ArrayList();
                                    while (st.hasMoreElements()) {
                                        dDesignList.add((String) st.nextElement());
                                    }

                                    //now we need to compare this with current running workflow data.
                                    //so iterate through the current running workflow set
                                    //if we find any equal design names(two different design ids),then check for
                                    //files if files are also same ,then we should avoid processing and then return
                                    //as we cannot allow two different designs used by one file and run together.
                                    for (Object oCurrDesign : set) {
                                        //get the file name list, based on current run design name
                                        String currRunDependentDesigns = (String) currRunDesignMap.get(oCurrDesign);

                                        //if that list contains same set of designs ( multiple designs to single microarray
                                        //then check whether each design uses same file or not. if yes, then we should not allow
                                        StringTokenizer stMA = new StringTokenizer(currRunDependentDesigns, CGHMessages.getMessage(30243));
                                        //dependent designs list for a current entity.
                                        ArrayList currdDesigns = new ArrayList();
                                        while (stMA.hasMoreElements()) {
                                            currdDesigns.add((String) stMA.nextElement());
                                        }

                                        //compare each of the designs are same or not.
                                        if (currdDesigns.size() == dDesignList.size()) {
                                            //initialize the counter, to check the files count whether both are same or not
                                            int count = 0;
                                            // This uses the same order-insensitive group
                                            // comparison as for the array map. Only the message
                                            // shown on a match differs.
                                            for (i = 0; i < currdDesigns.size(); i++) {
                                                //if any of the design is not equal, break
                                                if (!dDesignList.contains(currdDesigns.get(i))) {
                                                    break;
                                                }
                                                count++;
                                            }

                                            //now check the count whether it is equal or not with current design list size
                                            if (count != currdDesigns.size()) {
                                                //not all designs are matching
                                            } else {
                                                //show message
                                                JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(30850));

                                                //now it is confirmed that we cannot allow this run
                                                //mode to run the workflow. so set the value and return
                                                canRun = false;
                                                // A matching design group refuses the run the same
                                                // way a matching array group does.
                                                return canRun;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    //return the value indicating whether we can run the workflow or not
                    return canRun;
                }
            } catch (IOException ex) {
                // On a read failure canRun is still true, so the run is allowed.
                ex.printStackTrace();
            } catch (ClassNotFoundException ex) {
                ex.printStackTrace();
            }
        }

        // This is reached when no import flag is set, when the condition file is absent or was
        // just deleted, or after a caught exception. In all of these cases the run is allowed.
        return canRun;
    }

    /**
     * Returns an empty list for null or empty input. StringTokenizer drops empty tokens, so
     * "a||b|" gives [a, b], and leading and trailing pipes add nothing.
     */
    public static ArrayList<String> convertPipeSeparatorStringToArrayList(String str) {
        ArrayList alToken = new ArrayList();
        if (str != null && str.length() > 0) {
            StringTokenizer st = new StringTokenizer(str, "|");
            while (st.hasMoreElements()) {
                alToken.add((String) st.nextElement());
            }
        }
        return alToken;
    }

    public static void setChIPModeDefaultsOnFirstTime() {
        // Stores 3 under 21186, which is the value isWorkflowMode tests for.
        WorkSpace.getInstance().set(21186, 3);
        CGHUIManager.alignment = 12;
        CGHViewComponent.currentPerspective = "Horizontal";
    }

    public static void setOtherModeDefaultsOnFirstTime() {
        CGHUIManager.alignment = 12;
        CGHViewComponent.currentPerspective = "Horizontal";
    }

    /**
     * CGH Mode: To Set Default Global Filter from the user settings.
     */
    public static void setCGHModeDefaultsOnFirstTime() {
        WorkSpace ws = WorkSpace.getInstance();

        // When the user has no stored setting, the built-in filter id is used as the default.
        String filterId = UserSettings.getProperty("CGH.featureFilterId",
                "Filter111391189123726766224");
        ws.set(601, filterId);
        // An empty stored filter id turns flag 603 off. Any non-empty id turns it on.
        if (filterId.length() == 0) {
            ws.set(603,
                    false);
        } else {
            ws.set(603,
                    true);
        }
    }

    public static String getApplicationContextName() {
        String contextName = null;
        // Returns null when no mode has been stored, instead of resolving a context name.
        Object mode = ws.get(21185);
        if (mode != null) {
            contextName = getApplicationContextName(((Integer) mode).intValue());
        }
        return contextName;
    }

    public static boolean isCGH() {
        Object oMode = ws.get(21185);
        // These mode checks cast without a null check, so a mode must already be stored under
        // 21185 when they are called. The value each method tests for is the literal shown in its
        // return line.
        return ((Integer) oMode).intValue() == 0;
    }

    public static boolean isCH3() {
        Object oMode = ws.get(21185);
        return ((Integer) oMode).intValue() == 2;
    }

    public static boolean isChIP() {
        Object oMode = ws.get(21185);
        return ((Integer) oMode).intValue() == 1;
    }

    public static boolean isGenomicViewer() {
        Object oMode = ws.get(21185);
        return ((Integer) oMode).intValue() == 6;
    }

    public static boolean isExpression() {
        Object oMode = ws.get(21185);
        return ((Integer) oMode).intValue() == 3;
    }

    public static boolean isMicroRNA() {
        Object oMode = ws.get(21185);
        return ((Integer) oMode).intValue() == 4;
    }

    public static boolean isTargetEnrichment() {

        Object oMode = ws.get(21185);
        return ((Integer) oMode).intValue() == 5;
    }

    public static String removeStartingSpaces(String str) {
        if (str != null && str.length() > 0) {
            char ch = str.charAt(0);
            while (ch == '\u00A0') {
                // When the last remaining character is a no-break space, the result is "" rather
                // than calling substring and charAt on an empty string.
                if (str.length() < 2) {
                    str = "";
                    break;
                }
                str = str.substring(1);
                ch = str.charAt(0);
            }
            return str;
        }

        return "";
    }

    /**
     * This mirrors removeStartingSpaces at the end of the string, removing only trailing U+00A0
     * characters.
     */
    public static String removeEndingSpaces(String str) {
        if (str != null && str.length() > 0) {
            char ch = str.charAt(str.length() - 1);
            while (ch == '\u00A0') {
                if (str.length() < 2) {
                    str = "";
                    break;
                }
                str = str.substring(0, str.length() - 1);
                ch = str.charAt(str.length() - 1);
            }
            return str;
        }

        return "";
    }

    /**
     * Utility method to clear all normalizers of the experiment's arrays
     *
     * @param exp - Experiment object
     */
    public static void clearAllMicroArrayNormalizers(Experiment exp) {
        if (exp != null) {
            // The experiment's arrays are passed to the array overload, which skips a null array
            // list.
            CGHUtil.clearAllMicroArrayNormalizers(exp.getArrays());
        }
    }

    /**
     * Utility method to clear all normalizers of the given arrays
     *
     * @param maiArray - Array of MicroArrayInfo objects
     */
    public static void clearAllMicroArrayNormalizers(MicroArrayInfo[] maiArray) {
        // Every element must be non-null and must return a non-null array, because the id is read
        // without checks.
        if (maiArray != null) {
            for (int i = 0; i < maiArray.length; i++) {
                NormalizationScaffolding.getInstance().removeAllNormalization(maiArray[i].getArray().getId());
            }
        }
    }

    /**
     * Removes the results of every experiment that has arrays of the given design,
     * in all contexts.
     * @param designId - String
     */
    public static void removeResultForDesign(String designId) {
        // Every experiment is checked. Any experiment with at least one array on the design loses
        // all its results in every context.
        Experiments experiments = WorkSpace.getInstance().getExperiments();
        if (experiments != null && experiments.size() > 0) {
            //so there are some experiments
            for (int j = 0; j < experiments.size(); j++) {
                Experiment experiment = experiments.get(j);
                if (experiment != null) {
                    //get the arrays of this experiment for the design
                    MicroArrayInfo[] mais = experiment.getArraysForDesign(designId);
                    if (mais != null && mais.length != 0) {
                        //this experiment refers to the design
                        ExperimentResultList erlIn = experiment.getExperimentResultList();
                        String[] contextNames = erlIn.getContextNames();
                        try {
                            // Failures are caught per experiment and logged, so one failure does
                            // not stop the remaining experiments from being cleared.
                            for (int i = 0; i < contextNames.length; i++) {
                                //Remove all the results from all contexts
                                erlIn.removeContextResults(contextNames[i]);
                                // The selected result is cleared after the removal so that no
                                // context keeps a selection pointing at a removed result.
                                erlIn.setSelectedResultInContext(contextNames[i], null);
                            }
                        } catch (Exception e) {
                            //log that unable to remove result link for this experiment for this design
                            objLogger.error("Could not remove result link for experiment : " + experiment.getName());
                        }
                    }
                }
            }
        }
    }

    /**
     * Compares the chromosome start indexes of two designs.
     * @param importedDesign
     * @param searchedDesign
     * @return true if both designs have the same chromosome start indexes
     */
    public static boolean compareDesigns(Design importedDesign, Design searchedDesign) {
        // Any failure during lookup or comparison, including a missing design, is reported as "not
        // equal".
        try {
            DesignDAO oDesignDAO = AbstractPersistenceType.getInstance().getDesignDAO();
            HashMap imprtedChrStartIndx = (HashMap) oDesignDAO.getValue(importedDesign.getId(), "AllChrStartIndex", null);
            HashMap searchedChrStartIndx = (HashMap) oDesignDAO.getValue(searchedDesign.getId(), "AllChrStartIndex", null);

            return compareChrStartRows(imprtedChrStartIndx, searchedChrStartIndx);
        } catch (Exception ex) {
            objLogger.error("Error Comparing 2 designs returning false");
            return false;
        }
    }

    public static boolean compareChrStartRows(HashMap row1, HashMap row2) {
        // Missing maps or maps with different sizes count as different designs.
        if (row1 == null || row2 == null || row1.size() != row2.size()) {
            objLogger.debug("compareChrStartRows==false as ChrStartRow size different");
            return false;
        } else {
            for (Iterator iterator = row1.keySet().iterator(); iterator.hasNext();) {
                Object key = iterator.next();
                // Each key of row1 must map to an equal value in row2. A key missing from row2
                // yields null, and equals(null) is false. Together with the size check this means
                // the two maps hold identical mappings. Values in row1 must not be null.
                if (!(row1.get(key).equals(row2.get(key)))) {
                    objLogger.debug("CompareDesign==false as " + key + " has different values");
                    return false;
                }
            }
            return true;
        }
    }

    // Flush designs in a particular state
    public static void flushDesignsWithStateMisMatch(int state) {

        // Only states 0, 1 and 2 are processed. Any other state does nothing.
        if (state == 1 || state == 2
                || state == 0) {

            try {
                WorkSpace oWs = WorkSpace.getInstance();
                Designs oDesigns = oWs.getDesigns();
                MicroArrays oMicroArrays = oWs.getMicroArrays();
                ArrayList alDesigns = null;
                if (oDesigns == null || oDesigns.getDesignList() == null) {
                } else {
                    alDesigns = oDesigns.getDesignList();
                    for (int i = 0; i < alDesigns.size(); i++) {
                        Design dsgn = (Design) alDesigns.get(i);
                        boolean expanded = dsgn.isExpandedVersionAvailable();
                        // A design is flushed only when it has an expanded version and its cache
                        // state matches the requested one.
                        if (dsgn != null && expanded && dsgn.cacheInState() == state) {
                            dsgn.flush();

                        }
                        // if expanded version is there, clear the cache of the expanded
                        // microarrays corresponding to this design
                        if (expanded) {
                            String sOrigDsgnId = dsgn.getId(); // Design id is with _expanded
                            // The lookup first uses the id with "_expanded" removed. If that finds
                            // no arrays, it retries with "_expanded" appended. For example,
                            // "D1_expanded" is tried as "D1" and then as "D1_expanded".
                            MicroArray[] mas = oMicroArrays.getMicroArraysByDesign(sOrigDsgnId.replaceAll("_expanded", ""));
                            if (mas == null || mas.length == 0) {
                                mas = oMicroArrays.getMicroArraysByDesign(sOrigDsgnId.replaceAll("_expanded", "") + "_expanded");
                            }
                            if (mas != null && mas.length > 0) {
                                for (int k = 0; k < mas.length; k++) {
                                    if (mas[k] != null && mas[k].isExpandedVersionAvailable()) {
                                        mas[k].clearCache();
                                    }
                                }
                            }

                        }
                    }
                }
            } catch (Exception ex) {
                // Any flushing error is logged, and the remaining designs in the loop are skipped.
                objLogger.warn("Had some flushing problems for api flushParticularDesigns()");
                // ignore for now
            }
        }

    }

    public static String getLineFeedStringFromList(List list, int numberPerLine) {
        if (list == null) {
            return "";
        }
        int iSize = list.size();
        String array = "";
        // Lists with at most numberPerLine items come back in List.toString form, such as "[a,
        // b]". Longer lists are joined with commas and no brackets. In that case numberPerLine
        // must be non-zero, or the modulo throws.
        if (list.size() > numberPerLine) {
            for (int j = 0; j < iSize; j++) {
                String s = iSize - 1 != j ? "," : "";
                array += list.get(j) + s;
                // A newline follows each index that is a non-zero multiple of numberPerLine, so
                // the first line holds one extra item. For example, five items with numberPerLine
                // 3 give "a,b,c,d,\ne".
                if (j % numberPerLine == 0 && j != 0) {
                    array += "\n";
                }
            }
            return array;
        }
        return list.toString();
    }

    public static boolean isInteractiveMode() {
        Object oMode = ws.get(21186);
        // Unlike isWorkflowMode, this casts directly, so a value must already be stored under
        // 21186.
        return ((Integer) oMode).intValue() == 2;
    }

    public static boolean isWorkflowMode() {
        Object oMode = ws.get(21186);
        // A missing or non-Integer value means "not workflow mode" rather than an exception.
        if (oMode != null && oMode instanceof Integer) {
            return ((Integer) oMode).intValue() == 3;
        }
        return false;
    }

    /**
     * This utility method returns a result name which is not already used by
     * the results of the experiment.
     * @param exp
     * @return
     */
    public static String getNewExperimentResultName(Experiment exp) {
        String ExpResultName = "Experiment Result";
        String nameToBeGiven = ExpResultName;
        boolean isNameAlreadyAvailable = false;
        ExperimentResultList erl = exp.getExperimentResultList();
        if (erl == null) {
            return nameToBeGiven;
        }
        ArrayList result = erl.getAllResultsInList();
        if (result != null && result.size() > 0) {
            ExpResultIdNameMap expResult;
            int j = 0;
            // Candidates are "Experiment Result", then "Experiment Result1", "Experiment Result2",
            // and so on. Names are compared ignoring case. The loop ends because the result list
            // is finite and does not change while it runs.
            while (true) {
                isNameAlreadyAvailable = false;
                //this loop is for checking similar result name for the same experiment
                for (int i = 0; i < result.size(); i++) {
                    expResult = (ExpResultIdNameMap) result.get(i);
                    if (expResult.getName().equalsIgnoreCase(nameToBeGiven)) {
                        isNameAlreadyAvailable = true;
                        break;
                    }
                }
                // After a clash the whole list is rescanned for the next suffix, so an existing
                // name anywhere in the list is caught.
                if (isNameAlreadyAvailable) {
                    j++;
                    nameToBeGiven = ExpResultName + j;
                } else {
                    break;
                }
            }
        }
        return nameToBeGiven;
    }

    /**
     * This function merges the input 2D double matrix into a 1D double matrix
     * and returns.
     * @param da double[][] - data for the microarray
     * @return
     */
    public static double[] merge2DTo1D(double[][] da) {
        // Null or zero-row input gives an empty array. Every row must be non-null.
        if (da == null || da.length == 0) {
            return new double[0];
        }

        int[] iaRow = new int[da.length];

        // Rows may differ in length. For example, rows of lengths 2, 0 and 3 give a 5-element
        // result in row order.
        int iTotalCount = 0;
        //get the size of each row to allocate the final array
        for (int i = 0; i < iaRow.length; i++) {
            iaRow[i] = da[i].length;
            iTotalCount += iaRow[i];
        }

        //allocate the memory now.
        double[] daOutput = new double[iTotalCount];

        //copy the data first.
        int iIncrement = 0;
        for (int i = 0; i < iaRow.length; i++) {
            // Each row is copied right after the previous one, so the output keeps row-major
            // order.
            System.arraycopy(da[i], 0, daOutput, iIncrement, da[i].length);
            iIncrement += da[i].length;
        }

        return daOutput;
    }

    /**
     * This function merges the input 2D float matrix into a 1D float matrix
     * and returns.
     * @param fa float[][] - data for the microarray
     * @return
     */
    public static float[] merge2DTo1D(float[][] fa) {
        // This is the same contract as the double overload: null or no rows gives an empty array,
        // and every row must be non-null.
        if (fa == null || fa.length == 0) {
            return new float[0];
        }

        int[] iaRow = new int[fa.length];

        int iTotalCount = 0;
        //get the size of each row to allocate the final array
        for (int i = 0; i < iaRow.length; i++) {
            iaRow[i] = fa[i].length;
            iTotalCount += iaRow[i];
        }

        //allocate the memory now.
        float[] faOutput = new float[iTotalCount];

        //copy the data first.
        int iIncrement = 0;
        for (int i = 0; i < iaRow.length; i++) {
            // Rows are appended in order. Row lengths may differ.
            System.arraycopy(fa[i], 0, faOutput, iIncrement, fa[i].length);
            iIncrement += fa[i].length;
        }

        return faOutput;
    }

    /**
     * This function merges the input 2D int matrix into a 1D int matrix
     * and returns.
     * @param ia int[][] - data for the microarray
     * @return
     */
    public static int[] merge2DTo1D(int[][] ia) {
        // This is the same contract as the double overload: null or no rows gives an empty array,
        // and every row must be non-null.
        if (ia == null || ia.length == 0) {
            return new int[0];
        }

        int[] iaRow = new int[ia.length];

        int iTotalCount = 0;
        //get the size of each row to allocate the final array
        for (int i = 0; i < iaRow.length; i++) {
            iaRow[i] = ia[i].length;
            iTotalCount += iaRow[i];
        }

        //allocate the memory now.
        int[] iaOutput = new int[iTotalCount];

        //copy the data first.
        int iIncrement = 0;
        for (int i = 0; i < iaRow.length; i++) {
            // Rows are appended in order. Row lengths may differ.
            System.arraycopy(ia[i], 0, iaOutput, iIncrement, ia[i].length);
            iIncrement += ia[i].length;
        }

        return iaOutput;
    }

    /**
     * This function merges the input 2D string matrix into a 1D string matrix
     * and returns.
     * @param sa String[][] - data for the microarray
     * @return
     */
    public static String[] merge2DTo1D(String[][] sa) {
        // This is the same contract as the other overloads: null or no rows gives an empty array,
        // and every row must be non-null.
        if (sa == null || sa.length == 0) {
            return new String[0];
        }

        int[] iaRow = new int[sa.length];

        int iTotalCount = 0;
        //get the size of each row to allocate the final array
        for (int i = 0; i < iaRow.length; i++) {
            iaRow[i] = sa[i].length;
            iTotalCount += iaRow[i];
        }

        //allocate the memory now.
        String[] saOutput = new String[iTotalCount];

        //copy the data first.
        int iIncrement = 0;
        for (int i = 0; i < iaRow.length; i++) {
            // Only the String references are copied. The output array shares its elements with the
            // input rows.
            System.arraycopy(sa[i], 0, saOutput, iIncrement, sa[i].length);
            iIncrement += sa[i].length;
        }

        return saOutput;
    }

    /** Sets new unique ids on the two given parameter sets and the same
     * paramset ids on the workflow itself.
     *
     * @param workflow - Workflow
     * @param parameterSetArray - ParameterSet[]
     */
    public static void setNewParamSetIDsAndSetParamSetToWF(Workflow workflow, ParameterSet[] parameterSetArray) {
        //now create new ids for the paramset and reset them
        //lets take some number bigger than the workflow list size
        int iParamSetIdListSize = ws.getWorkflows().getWorkflowList().size() * 10 + 1;
        // The first id starts at ten times the workflow count plus one. For example, 4 workflows
        // give 41.
        int[] iaParamsetIds = new int[2];
        iaParamsetIds[0] = iParamSetIdListSize;

        //the id must be unique, so check for its existence in the
        //workspace paramsetList. if found, then increment and proceed
        boolean bParamIdFound = true;
        // On a clash the candidate grows by 10, and the whole parameter set list is scanned again
        // from the start. This repeats until a full pass finds no equal id. An empty list accepts
        // the first candidate.
        while (bParamIdFound) {
            if (ws.getWorkflows().getParameterSetList().size() > 0) {
                for (int i = 0; i < ws.getWorkflows().getParameterSetList().size(); i++) {
                    ParameterSet ps = (ParameterSet) ws.getWorkflows().getParameterSetList().get(i);
                    if (iaParamsetIds[0] == ps.getId()) {
                        iaParamsetIds[0] = iaParamsetIds[0] + 10;
                        bParamIdFound = true;
                        break;
                    } else {
                        bParamIdFound = false;
                    }
                }
            } else {
                bParamIdFound = false;
            }
        }
        // The second id is always the first plus one. Only the first id was checked against
        // existing sets.
        iaParamsetIds[1] = iaParamsetIds[0] + 1;

        //now set the paramset ids on imported workflow
        workflow.setParamsetId(iaParamsetIds);

        // parameterSetArray must hold at least two sets. The first receives the checked id and the
        // second receives the id after it, matching the pair stored on the workflow.
        parameterSetArray[0].setId(iaParamsetIds[0]);
        parameterSetArray[1].setId(iaParamsetIds[1]);
    }



    /**
     * This method converts an array of doubles to a arrayList
     *
     * @param doubleArray
     * @return
     */
    public static ArrayList doubleArrayToArrayList(double[] doubleArray) {
        final double[] array1 = doubleArray;
        final ArrayList array2 = new ArrayList();
        for (int i = 0; i < array1.length; i++) {
            array2.add(array1[i]);
        }
        return array2;
    }

    /**
     * This method converts an array of float to a arrayList
     *
     * @param floatArray
     * @return
     */
    public static ArrayList floatArrayToArrayList(float[] floatArray) {
        final float[] array1 = floatArray;
        final ArrayList array2 = new ArrayList();
        for (int i = 0; i < array1.length; i++) {
            array2.add(array1[i]);
        }
        return array2;
    }

    /**
     * This method converts an array of String to a arrayList
     *
     * @param stringArray
     * @return
     */
    public static ArrayList<String> stringArrayToArrayList(String[] stringArray) {
        if (stringArray == null) {
            return null;
        }
        final String[] array1 = stringArray;
        final ArrayList<String> array2 = new ArrayList<String>();
        for (int i = 0; i < array1.length; i++) {
            array2.add(array1[i]);
        }
        return array2;
    }


    /**
     * The workflow must carry at least two parameter set ids: [0] is read for flags, [1] receives
     * the related parameters. Every value in the first set must be a Boolean.
     */
    public static void saveParameters(Workflow currentWorkflow) {
        final int[] paramsIds = currentWorkflow.getParamsetId();
        final Workflows currentProject = ws.getWorkflows();
        final ParameterSet mainParamSet = currentProject.getParameterSet(paramsIds[
                0]);
        final ParameterSet secondaryParamSet = currentProject.getParameterSet(
                paramsIds[1]);
        final HashMap params = mainParamSet.getParameterList();
        for (final Iterator iter = params.keySet().iterator(); iter.hasNext(); ) {
            final String key = (String) iter.next();
            final ParameterSet.Parameter param = (ParameterSet.Parameter) params.get(key);
            if ((Boolean) param.getValue()) {
                setRelatedParameters(param, secondaryParamSet);
            }
        }
    }

    /**
     * Only the listed keys add parameters; any other key is ignored. Key 30016 writes to the
     * current workflow rather than secondaryParamSet.
     */
    private static void setRelatedParameters(ParameterSet.Parameter treeParam,
                                             ParameterSet secondaryParamSet) {
        switch (treeParam.key) {

            case 30008:
            case 30249:
                secondaryParamSet.addParam(18, "DATA_TRANSLATION_FLAG",
                        "DATA_TRANSLATION_FLAG", "boolean", "true");
                secondaryParamSet.addParam(19, "IS_STEPGRAM_SELECTED",
                        "IS_STEPGRAM_SELECTED", "boolean", "true");
                secondaryParamSet.addParam(22, "PDF_REPORT_FLAG", "PDF_REPORT_FLAG",
                        "boolean", "false");
                break;

            case 30016:
                saveParameterInCurrentWorkflow(99, "PDF_REPORT_FLAG", "PDF_REPORT_FLAG",
                        "boolean", "true");
                break;

            case 30003:
                secondaryParamSet.addParam(3, "GENOME_BUILD", "GENOME_BUILD",
                        "String", "hg18");
                secondaryParamSet.addParam(10, "MIN_MEAN_DIFF", "MIN_MEAN_DIFF",
                        "double", "" + CGHConstants.MIN_MEAN_DIFF);
                break;
            default:
                //do nothing
                break;
        }

    }

    public static String getSpeciesForDesign(String amdid) {
        String specie = null;
        final GenomeBuildReader grdr = new GenomeBuildReader();
        specie = grdr.getSpecieName(amdid);
        return (specie);
    }

    /**
     * Id lookup ignores case and skips null keys. With no match a fresh four-element array of
     * nulls is returned, so callers can read indexes 0 to 3 without a null check.
     */
    public static Object[] checkForDesign(String key,
                                          HashMap<String, Object[]> designsFound) {
        if (designsFound != null && designsFound.size() > 0) {
            for (final String str : designsFound.keySet()) {
                if (str != null) {
                    if (str.equalsIgnoreCase(key)) {
                        return (designsFound.get(str));
                    }
                }
            }
        }

        final Object[] designTypeArray = new Object[]{null, null, null, null};
        return designTypeArray;
    }

    /**
     *
     * @param feFileName - Feature extractor file that has Amdid
     * @return
     */
    public static String getDesignIdentifier(String feFileName) throws CGHException {
        // Reads the design id encoded at the start of a feature extraction file name; fileName
        // must be non-empty because its first character is read directly.
        String amdidString = null;
        String indexStr = null;
        int index = -1;
        if (feFileName != null) {
            // The first character must be '1' or '2'; the second must be a single digit giving how
            // many characters of id follow it.
            if (feFileName.charAt(0) == '2' || feFileName.charAt(0) == '1') {
                try {
                    indexStr = feFileName.substring(1, 2);
                    index = Integer.parseInt(indexStr);
                } catch (final NumberFormatException nfe) {
                    objLogger.warn(
                            "Not a proper FE File. Amadid not found.");
                    throw new CGHException(5154);
                }
                // The id is left-padded with zeros to at least six characters, e.g.
                // "2512345_x.txt" gives length 5, id "12345", returned as "012345".
                amdidString = feFileName.substring(2, 2 + index);
                while (amdidString.length() < 6) {
                    amdidString = "0" + amdidString;
                }
            } else if (feFileName.charAt(0) != '2' || feFileName.charAt(0) != '1') {
                objLogger.warn("Not a proper FE File. Amadid not found.");
                throw new CGHException(5154);

            }

        } else {
            objLogger.warn("Not a proper FE File. Amadid not found.");
            throw new CGHException(5154);

        }
        return amdidString;
    }

    /**
     * This method parses the information strings and creates SampleInfo object
     *
     * @param types
     * @param names
     * @param values
     */
    public static HashMap fetchSampleInfo(String types, String names,
                                          String values, boolean isStat, int groupCol) {
        // The three strings are parallel tab-separated rows; entry i of each describes one column.
        // Later columns with the same name replace earlier ones in the returned map.
        final String[] typeT = types.split("\t");
        final String[] nameT = names.split("\t");
        String newVal = values;
        String currentTmp = values;
        // String.replace does not re-scan its own output, so "\t\t\t" becomes "\t \t\t" after one
        // pass; the loop repeats until no empty field is left, so split keeps every column
        // position.
        while ((newVal = currentTmp.replace("\t\t", "\t \t")).indexOf(
                "\t\t") != -1) {
            currentTmp = newVal;
        }
        // A tab just before the line end would otherwise leave the last field empty and shift the
        // value count.
        if (newVal.indexOf("\t\n") != -1) {
            newVal = newVal.replace("\t\n", "\t \n");
        }
        final String[] valueT = newVal.split("\t");
        final HashMap sampleInfoObjArray = new HashMap();

        int sampleCount = typeT.length;

        // boolean flag to indicate the special behavior for group selection
        final boolean colgroupSelection =
                (groupCol == -1) ? true : false;

        // On a count mismatch the loop bound is lowered to the names count only when there are
        // more types than names, then to the values count if that is smaller.
        if (typeT.length != nameT.length || typeT.length != valueT.length) {
            CGHUtil.objLogger.fatal("Mismatch in number of tokens in sampleInfo.");
            if (typeT.length > nameT.length) {
                sampleCount = nameT.length;
            }
            if (sampleCount > valueT.length) {
                sampleCount = valueT.length;
            }
        }

        MicroArraySampleInfo obj;
        for (int i = 0; i < sampleCount; i++) {
            // skip entries with a blank name
            if (nameT[i].trim().length() == 0) {
                continue;
            }
            obj = new MicroArraySampleInfo();
            obj.name = nameT[i];
            obj.type = typeT[i];
            obj.value = valueT[i];
            obj.isStat = isStat;

            // Only the last column carries the row's line ending, so only its name, type and value
            // lose a trailing "\r\n", "\n\r", "\r" or "\n".
            if (i == valueT.length - 1) {
                if ((obj.name.endsWith("\r")) || (obj.name.endsWith("\n"))) {
                    if ((obj.name.endsWith("\r\n")) ||
                            (obj.name.endsWith("\n\r"))) {
                        obj.name = obj.name.substring(0, obj.name.length() - 2);
                    } else {
                        obj.name = obj.name.substring(0, obj.name.length() - 1);
                    }
                }
                if ((obj.type.endsWith("\r")) || (obj.type.endsWith("\n"))) {
                    if ((obj.type.endsWith("\r\n")) ||
                            (obj.type.endsWith("\n\r"))) {
                        obj.type = obj.type.substring(0, obj.type.length() - 2);
                    } else {
                        obj.type = obj.type.substring(0, obj.type.length() - 1);
                    }
                }
                if ((obj.value.endsWith("\r")) || (obj.value.endsWith("\n"))) {
                    if ((obj.value.endsWith("\r\n")) ||
                            (obj.value.endsWith("\n\r"))) {
                        obj.value = obj.value.substring(0, obj.value.length() - 2);
                    } else {
                        obj.value = obj.value.substring(0, obj.value.length() - 1);
                    }
                }
            }
            // STATS and FEPARAMS columns are never put in the returned map.
            if (!(obj.name.equals("STATS")) && !(obj.name.equals(
                    "FEPARAMS"))) {
                // groupCol of -1 swaps a leading r and g, e.g. "rMedianSignal" is stored as
                // "gMedianSignal" and "gBGMedian" as "rBGMedian"; names starting with anything
                // else are kept as they are.
                if (colgroupSelection) {
                    // swap the r or g prefix of the name
                    final String sName = obj.name;
                    final boolean rCol = sName.startsWith("r");
                    final boolean gCol = sName.startsWith("g");
                    if (rCol || gCol) {
                        final String scoreSuffix = sName.substring(1);
                        String modifiedName;
                        if (rCol) {
                            modifiedName = "g" + scoreSuffix;
                        } else {
                            modifiedName = "r" + scoreSuffix;
                        }
                        obj.name = modifiedName;
                    }
                    sampleInfoObjArray.put(obj.name, obj);
                } else {
                    sampleInfoObjArray.put(obj.name, obj);
                }
            }
        }
        return sampleInfoObjArray;
    }



    /**
     * This methods check if a design file or files exists for the selected
     * extraction file(s) in the design folder.
     */
    public static HashMap<String, Object[]> designFileFound(
            ArrayList fileNamesArray, boolean doNotify) {
        HashMap<String, Object[]> designsFound = null;
        final ArrayList removeList = new ArrayList();
        final ArrayList rejectList = new ArrayList();
        if (fileNamesArray != null && fileNamesArray.size() > 0) {
            designsFound = new HashMap<String, Object[]>();
            String filesForDesign = "";

            for (int fileIndex = 0; fileIndex < fileNamesArray.size();
                 fileIndex++) {
                Object fileName = fileNamesArray.get(fileIndex);
                if (fileName instanceof File) {
                    fileName = ((File) fileName).getAbsolutePath();
                }

                // A null first element means no id was read; the file is only logged and kept in
                // the list.
                final Object[] designFileObj = CGHUtil.designFileFound((String) fileName);
                if (designFileObj[0] != null) {
                    // Designs matched by id alone are rejected before the per-build check in
                    // designFileFound(String) is looked at.
                    if (AbstractPersistenceType.getInstance().isEArrayDesignByAmdid(designFileObj[0].toString())) {
                        // Removal is deferred until after the loop so indices stay valid while the
                        // list is walked.
                        removeList.add(fileNamesArray.get(fileIndex));
                        rejectList.add(fileName);
                    } else if (designFileObj[1] != null) {
                        final Object[] obj = (Object[]) designFileObj[1];
                        designsFound.put(designFileObj[0].toString(), obj);

                        // check if design file is a SNP file
                        if (doNotify && obj.length >= 4 && obj[3] != null &&
                                (Boolean.valueOf(obj[3].toString()))) {
                            filesForDesign += designFileObj[0] + ", ";
                        }
                    } else {
                        rejectList.add(fileName);
                        removeList.add(fileNamesArray.get(fileIndex));
                    }
                } else {
                    CGHUtil.objLogger.debug(
                            fileName + " is not a valid design file");
                }
            }
            if (removeList.size() > 0) {
                for (int i = 0; i < removeList.size(); i++) {
                    fileNamesArray.remove(removeList.get(i));
                }
            }

            // notify that SNP designs were detected
            filesForDesign = filesForDesign.trim();
            if (filesForDesign.length() > 0 && doNotify) {
                filesForDesign.substring(0, filesForDesign.length() - 1);
                JOptionPane.showMessageDialog(
                        CGHUIManager.frame,
                        CGHMessages.getMessage(31751),
                        CGHMessages.getMessage(31750),
                        JOptionPane.INFORMATION_MESSAGE);
            }
            if (doNotify && rejectList.size() > 0) {
                String fileList = "";
                for (int i = 0; i < rejectList.size(); i++) {
                    fileList += rejectList.get(i) + "\n";
                }
                JOptionPane.showMessageDialog(
                        CGHUIManager.frame,
                        "Following Design files cannot be imported as they are EArray Catalog data \n" +
                                fileList, "Catalog designs cannot be imported.",
                        JOptionPane.WARNING_MESSAGE);

            }
        }

        return designsFound;
    }

    /**
     * This methods check if a design file or files exists for the selected
     * extraction file(s) in the design folder.
     */
    public static HashMap<String, Object[]> designFileFound(String[] fileNamesArray) {
        HashMap<String, Object[]> designsFound = null;

        if (fileNamesArray != null && fileNamesArray.length > 0) {
            designsFound = new HashMap<String, Object[]>();
            // A missing or unrecognised genome build falls back to "hg18".
            String genomeBuild = "hg18";
            for (int fileIndex = 0; fileIndex < fileNamesArray.length;
                 fileIndex++) {

                final String fileName = fileNamesArray[fileIndex];
                if (fileName != null) {

                    final File designFile = new File(fileName);
                    final GEMLDesignAmadidFinder designFileReader = new GEMLDesignAmadidFinder(designFile);

                    try {
                        genomeBuild = (String) designFileReader.getGenomeBuilds().
                                get(0);
                        if ((genomeBuild == null) ||
                                !GenomeBuild.isValidGenomeBuild(genomeBuild)) {
                            genomeBuild = "hg18";
                        }
                        final String amdid = (String) designFileReader.getAmadids().get(
                                0);
                        if ((amdid != null) && amdid.trim().length() > 0) {
                            designsFound.put(amdid, new Object[]{designFile, genomeBuild, designFileReader.
                                    getArrayTypes().get(0)});
                        }
                    } catch (final Exception exc) {
                        CGHUtil.objLogger.error(new CGHException(1000, exc).toString());

                        exc.printStackTrace();
                    }
                }
            }
        }

        return designsFound;
    }

    /**
     * This methods check if a design file or files exists for the selected extraction file(s) in the design folder.
     *
     * @param fileName This method returns an Object[] containing theAmdid and associated array information.
     */
    public static Object[] designFileFound(String fileName) {
        CGHUtil.objLogger.debug("Started designFileFound() for " + fileName);
        final Object[] obj = new Object[2];
        if (fileName != null) {

            final String designFileName = fileName;
            if (designFileName != null) {
                final File designFile = new File(designFileName);
                // The SNP lookup is made outside the try block, so an exception from it reaches
                // the caller.
                final GEMLDesignAmadidFinder designFileReader = new GEMLDesignAmadidFinder(designFile);

                // a non-null SNP design entry marks an SNP design file
                final Boolean isSnpDesign = (designFileReader.getSNPDesigns().get(0) != null) ? true
                                                                                              : false;
                // "hg18" is used when the file gives no build or one that GenomeBuild does not
                // accept.
                String genomeBuild = "hg18";
                try {
                    genomeBuild = (String) designFileReader.getGenomeBuilds().get(0);
                    if ((genomeBuild == null) || !GenomeBuild.isValidGenomeBuild(genomeBuild)) {
                        genomeBuild = "hg18";
                    }

                    final String amdid = (String) designFileReader.getAmadids().get(0);
                    if ((amdid != null) && (amdid.trim().length() > 0)) {
                        obj[0] = amdid;
                        obj[1] = new Object[]{designFile, genomeBuild, designFileReader.getArrayTypes().get(0),
                                isSnpDesign.toString()
                        };

                        // The check uses the key id + "_" + build, so the same id can pass for one
                        // build and be rejected for another; on rejection [0] is still set.
                        if (AbstractPersistenceType.getInstance().isEArrayDesign(obj[0] + "_" + genomeBuild)) {
                            obj[1] = null;
                        }
                    } else {
                        CGHUtil.objLogger.debug(
                                fileName + " is not a valid design file");
                    }
                } catch (final Exception exc) {
                    CGHUtil.objLogger.error(new CGHException(1000, exc).toString());

                    exc.printStackTrace();
                }
            }
        }
        CGHUtil.objLogger.debug("end designFileFound() for " + fileName);

        return obj;
    }

    /**
     * With no paramSet the values go to the current workflow, otherwise into paramSet. Ids and
     * file paths are each joined with "|", and the per-id maps go through convertHashMapToString.
     */
    public static void setWorkSpacesKeysForDesignImport(
            HashMap<String, String> designsFound,
            HashMap<String, String> speciesOfDesigns,
            HashMap<String, String> designGenomeBuilds,
            HashMap<String, String> designArrayTypes,
            HashMap<String, String> isSnpDesigns,
            ParameterSet paramSet) {

        if (designsFound != null && designsFound.size() > 0) {
            // Values and keys come from the same unchanged HashMap, so both lists are in the same
            // order; e.g. {A=/d/a, B=/d/b} gives "/d/a|/d/b" and "A|B" in matching order.
            final Collection valuesList = designsFound.values();
            final ArrayList filesList = new ArrayList();
            for (final Iterator iter = valuesList.iterator(); iter.hasNext(); ) {
                filesList.add(iter.next());
            }
            String amdidSets = "";
            final int filesListSize = filesList.size();
            for (int i = 0; i < filesListSize - 1; i++) {
                amdidSets += ((String) filesList.get(i)).toString() + "|";
            }
            // The last element is added without a separator; this is only reached when the map has
            // at least one entry.
            amdidSets += (String) filesList.get(filesListSize - 1);

            final Set amdidKeys = designsFound.keySet();
            final ArrayList amdidList = new ArrayList();
            for (final Iterator iter = amdidKeys.iterator(); iter.hasNext(); ) {
                amdidList.add(iter.next());
            }
            String amdidsStr = "";
            final int amdidListSize = amdidList.size();
            for (int i = 0; i < amdidListSize - 1; i++) {
                amdidsStr += ((String) amdidList.get(i)).toString() + "|";
            }
            amdidsStr += (String) amdidList.get(amdidListSize - 1);
            final String speciesStr =
                    CGHUtil.convertHashMapToString(speciesOfDesigns);
            final String genomeBuildStr =
                    CGHUtil.convertHashMapToString(designGenomeBuilds);
            final String arrayTypeStr =
                    CGHUtil.convertHashMapToString(designArrayTypes);
            final String isSNPDesigns =
                    CGHUtil.convertHashMapToString(isSnpDesigns);
            if (paramSet == null) {
                saveParameterInCurrentWorkflow(801, "WF_AXON_DESIGN_SPECIES",
                        "WF_AXON_DESIGN_SPECIES", "String", speciesStr);

                saveParameterInCurrentWorkflow(801, "WF_AXON_DESIGN_GENOMES",
                        "WF_AXON_DESIGN_GENOMES", "String", genomeBuildStr);

                saveParameterInCurrentWorkflow(801, "WF_DESIGN_TYPES", "WF_DESIGN_TYPES",
                        "String", arrayTypeStr);

                saveParameterInCurrentWorkflow(801, "WF_IS_SNP_DESIGNS",
                        "WF_IS_SNP_DESIGNS", "String", isSNPDesigns);

                saveParameterInCurrentWorkflow(701, "WF_FILES_DESIGN_IMPORT",
                        "WF_FILES_DESIGN_IMPORT", "String", amdidSets);

                saveParameterInCurrentWorkflow(702, "WF_DESIGN_IDS", "WF_DESIGN_IDS",
                        "String", amdidsStr);
            } else {
                paramSet.addParam(801, "WF_AXON_DESIGN_SPECIES",
                        "WF_AXON_DESIGN_SPECIES", "String", speciesStr);

                paramSet.addParam(801, "WF_AXON_DESIGN_GENOMES",
                        "WF_AXON_DESIGN_GENOMES", "String", genomeBuildStr);

                paramSet.addParam(801, "WF_DESIGN_TYPES", "WF_DESIGN_TYPES", "String",
                        arrayTypeStr);

                paramSet.addParam(801, "WF_IS_SNP_DESIGNS", "WF_IS_SNP_DESIGNS",
                        "String", isSNPDesigns);

                paramSet.addParam(701, "WF_FILES_DESIGN_IMPORT", "WF_FILES_DESIGN_IMPORT", "String",
                        amdidSets);

                paramSet.addParam(702, "WF_DESIGN_IDS", "WF_DESIGN_IDS", "String", amdidsStr);

            }
        } else {
            // With no designs the species, genome, type and SNP entries are set to null and the
            // file list to ""; WF_DESIGN_IDS is not written here.
            if (paramSet == null) {
                saveParameterInCurrentWorkflow(801, "WF_AXON_DESIGN_SPECIES",
                        "WF_AXON_DESIGN_SPECIES", "String", null);

                saveParameterInCurrentWorkflow(801, "WF_AXON_DESIGN_GENOMES",
                        "WF_AXON_DESIGN_GENOMES", "String", null);

                saveParameterInCurrentWorkflow(801, "WF_DESIGN_TYPES", "WF_DESIGN_TYPES",
                        "String", null);

                saveParameterInCurrentWorkflow(801, "WF_IS_SNP_DESIGNS",
                        "WF_IS_SNP_DESIGNS", "String", null);

                saveParameterInCurrentWorkflow(701, "WF_FILES_DESIGN_IMPORT",
                        "WF_FILES_DESIGN_IMPORT", "String",
                        "");
            } else {
                paramSet.addParam(801, "WF_AXON_DESIGN_SPECIES",
                        "WF_AXON_DESIGN_SPECIES", "String", null);

                paramSet.addParam(801, "WF_AXON_DESIGN_GENOMES",
                        "WF_AXON_DESIGN_GENOMES", "String", null);

                paramSet.addParam(801, "WF_DESIGN_TYPES", "WF_DESIGN_TYPES", "String", null);

                paramSet.addParam(801, "WF_IS_SNP_DESIGNS", "WF_IS_SNP_DESIGNS",
                        "String", null);

                paramSet.addParam(701, "WF_FILES_DESIGN_IMPORT", "WF_FILES_DESIGN_IMPORT", "String",
                        "");
            }
        }
    }

    public static void setWorkSpacesKeysForDesignImport(
            HashMap<String, String> designsFound,
            HashMap<String, String> speciesOfDesigns,
            HashMap<String, String> designGenomeBuilds,
            HashMap<String, String> designArrayTypes,
            HashMap<String, String> isSnpDesigns) {
        setWorkSpacesKeysForDesignImport(designsFound, speciesOfDesigns,
                designGenomeBuilds, designArrayTypes, isSnpDesigns, null);
    }

    /**
     * All five maps are keyed by the same id; calling again with that id replaces every earlier
     * entry.
     */
    public static void setDesignForImport(
            HashMap<String, String> designsFound,
            HashMap<String, String> speciesOfDesigns,
            HashMap<String, String> designGenomeBuilds,
            HashMap<String, String> designArrayTypes, HashMap<String, String> isSnpDesigns,
            String amdid, File selectedDesignFile, String genomeBuild,
            String specie, String engineeringId, String isSNPDesign) {
        designsFound.put(amdid, selectedDesignFile.getAbsolutePath());
        speciesOfDesigns.put(amdid, specie);
        designGenomeBuilds.put(amdid, genomeBuild);
        designArrayTypes.put(amdid, engineeringId);
        isSnpDesigns.put(amdid, isSNPDesign);
    }

    /**
     * Each entry is written as key + "|" + value followed by "####", then one final character is
     * cut off. Returns null for a null or empty map.
     */
    public static String convertHashMapToString(
            HashMap<String, String> inputHash) {
        String hashStr = null;
        if (inputHash != null && inputHash.size() > 0) {
            String key = "";
            String value = "";
            String returnString = "";
            for (final String amdid : inputHash.keySet()) {
                value = inputHash.get(amdid);
                key = amdid;
                returnString += key + "|" + value + "####";
            }
            hashStr = returnString.substring(0, returnString.length() - 1);
        }

        return hashStr;
    }

    public static HashMap<String, String> convertStringToHashMap(String hashedStringVals) {
        HashMap<String, String> hashStr = null;

        if (hashedStringVals != null && hashedStringVals.length() > 0) {
            // StringTokenizer treats each '#' as a separate delimiter, so any run of '#' splits
            // entries; only pieces with exactly one "|" become map entries.
            final StringTokenizer hashValues =
                    new StringTokenizer(hashedStringVals, "####");
            final String[] hValues = new String[hashValues.countTokens()];
            int i = 0;
            while (hashValues.hasMoreElements()) {
                hValues[i] = (String) hashValues.nextElement();
                i++;
            }

            if (hValues != null && hValues.length > 0) {
                hashStr = new HashMap<String, String>();
                for (int valCnt = 0; valCnt < hValues.length; valCnt++) {
                    final StringTokenizer eachHash =
                            new StringTokenizer(hValues[valCnt], "|");
                    final String[] keyValPair = new String[eachHash.countTokens()];
                    int keyValPairCnt = 0;
                    while (eachHash.hasMoreElements()) {
                        keyValPair[keyValPairCnt] =
                                (String) eachHash.nextElement();
                        keyValPairCnt++;
                    }
                    if (keyValPair != null && keyValPair.length == 2) {
                        hashStr.put(keyValPair[0], keyValPair[1]);
                    }
                }
            } else {
                // if the hashedStringVals had only one value...
                final String[] keyValPair = hashedStringVals.split("|");
                if (keyValPair != null && keyValPair.length == 2) {
                    hashStr = new HashMap<String, String>();
                    hashStr.put(keyValPair[0], keyValPair[1]);
                }
            }
        }
        return hashStr;
    }

    public static String getApplicationName() {
        return APPLICATION_NAME;
    }

    public static int getApplicationType() {
        return APPLICATION_TYPE;
    }

    /**
     * Launch Context
     *
     * @param launchContext
     */
    public static void setApplicationType(int launchContext) {
        APPLICATION_TYPE = launchContext;
        if (APPLICATION_TYPE == 1) {
            APPLICATION_NAME = "Agilent Genomic Workbench " + CGHMessages.getMessage(6205).
                    substring(0, 3);
        } else if (APPLICATION_TYPE == 3) {
            APPLICATION_NAME = "Sample Management Utility " + CGHMessages.getMessage(6205).
                    substring(0, 3);
        } else if (APPLICATION_TYPE == 2) {
            APPLICATION_NAME = "Agilent Genomic Workbench Standard Edition " + CGHMessages.getMessage(6205).
                    substring(0, 3);
        }
        WorkSpace.getInstance().set(30427, AbstractPersistenceType.getInstance().isRDBMS());

    }

    /**
     * Launch Context
     *
     * @param launchContextString
     */
    private static void setApplicationType(String launchContextString) {
        // the Standard Edition name contains the full product name, so it is checked first
        if (launchContextString.contains("Agilent Genomic Workbench Standard Edition")) {
            APPLICATION_TYPE = 2;
        } else if (launchContextString.contains("Agilent Genomic Workbench")) {
            APPLICATION_TYPE = 1;
        } else if (launchContextString.contains("Sample Management Utility")) {
            APPLICATION_TYPE = 3;
        }
        WorkSpace.getInstance().set(30427, AbstractPersistenceType.getInstance().isRDBMS());
    }

    /**
     * Splits the given files into array files (txt) and design files (xml) and
     * stores the import parameters for them in the given parameter set.
     * @param filePaths files picked for import
     * @param ps parameter set receiving the import parameters
     * @return {Boolean success, String error message}
     */
    public static Object[] setWFInput(File filePaths[],ParameterSet ps) {
		
    	String stErrMsg=null;
        String filePathsforParametrSet="";
        if (filePaths != null) {
        	ArrayList<File> alstInputFiles=new ArrayList<File>();
            ArrayList<File> alstInputDesFiles = new ArrayList<File>();
	    	
            for(int i=0;i<filePaths.length;i++){
		
	    		if(!filePaths[i].exists()){
	    			File f=filePaths[i];
	    			objLogger.debug("File not present :"+f.getAbsolutePath());
	    			
	    			stErrMsg="File not found:"+f.getAbsolutePath();
	    			return new Object[]{Boolean.valueOf(false),stErrMsg};
	    		}
	    		else{
	    			// Files are sorted by suffix only, so "atxt" also counts as an array file.
	    			// Files with any other suffix are ignored.
	    			if(filePaths[i].getAbsolutePath().endsWith("txt"))
	    			  alstInputFiles.add(filePaths[i]);
	    			else
		    		  if(filePaths[i].getAbsolutePath().endsWith("xml"))
		    		  alstInputDesFiles.add(filePaths[i]);
	    		}
            }
		
            int iSizeOfFiles=alstInputFiles.size();
    	
            int[]  polarity =new int[iSizeOfFiles];

            ArrayList<String> alstFinalFiles = new ArrayList<String>();
            for(int i=0;i<iSizeOfFiles;i++){

            	// Every file was already checked for existence above. polarity[i] lines up with
            	// alstFinalFiles only while every file still exists.
            	if(alstInputFiles.get(i).exists())
            	{

            		String stTempFile=((File)alstInputFiles.get(i)).getAbsolutePath();
            		alstFinalFiles.add(stTempFile);
            		polarity[i]=1;
            		filePathsforParametrSet+=stTempFile+"|";
            	}
	}
        int iSizeOfDesignFiles=alstInputDesFiles.size();
        ArrayList<String> alstFinalDesignFiles = new ArrayList<String>();
        for(int i=0;i<iSizeOfDesignFiles;i++){

        	if(alstInputDesFiles.get(i).exists())
        	{
        		alstFinalDesignFiles.add(((File)alstInputDesFiles.get(i)).getAbsolutePath());
        	}
	}
        // design files picked together with the arrays
        HashMap<String, Object[]> htDesignFilesToBeImported=null;
        // When no design files were picked, the map stays null and setParameters has to handle a
        // null map.
        if(iSizeOfDesignFiles>0){
        	 htDesignFilesToBeImported = CGHUtil.designFileFound(alstFinalDesignFiles, false);
        	
        	// Parameter id 515 carries the design file paths joined with "|".
        	ps.addParam(515, "WF_DESIGN_FILE_PATHS", "WF_DESIGN_FILE_PATHS", "String", CGHUtil.convertArrayListToString(alstFinalDesignFiles));
        }
          
	    	// alFinalFiles is never null here; only the size check matters.
	    	if(alstFinalFiles!=null && alstFinalFiles.size()!=0){

           		  
        		String[] selectedFilePaths=alstFinalFiles.toArray(new String[0]);
        		
        		int[]  polaritys=polarity;
        		if(alstInputFiles!=null && alstInputFiles.size() >0)
        		ps.addParam(501, "FE_IMPORT_PATH", "FE_IMPORT_PATH", "String", ((File)alstInputFiles.get(0)).getAbsolutePath());
        		
        		Object[] setParamReturn = setParameters(selectedFilePaths, polaritys,htDesignFilesToBeImported, ps);
        		if(!(Boolean)setParamReturn[0]){
        			return setParamReturn;
        		}
        		else{
        			return new Object[]{Boolean.valueOf(true),null};
        		}

             }else{
        		stErrMsg="No input file";

        		return new Object[]{Boolean.valueOf(false),stErrMsg};
        	}
               	
        	
        }else{
        	stErrMsg="No input file";
        	return new Object[]{Boolean.valueOf(false),stErrMsg};
        	
        }
    }
    
    /**
     * Joins the non-null entries of the list with "|".
     * @param alstFiles entries to join
     * @return the pipe separated string
     */
    public static String convertArrayListToString(ArrayList<String> alstFiles) {
	    	
        String stFiles="";

        int iSizeOfFiles=alstFiles.size();
        for(int i=0;i<iSizeOfFiles;i++){
        	String temp=(String)alstFiles.get(i);
        	if(temp !=null) {
		    	// The separator is decided by index, so a null last entry leaves a trailing "|".
		    	if(i<iSizeOfFiles-1)
		    		stFiles+=temp+"|";
		    	else
		    		stFiles+=temp;
	    	}
        }
        
    	
    return stFiles;	
    
    }
    
    
    public static String convertArrayListToInteger(ArrayList<Integer> alstFiles) {
    	
        String stFiles="";

        int iSizeOfFiles=alstFiles.size();
        for(int i=0;i<iSizeOfFiles;i++){
        	// A null element throws here. The null check after it never fires.
        	String temp=alstFiles.get(i).toString();
        	if(temp !=null) {
		    	if(i<iSizeOfFiles-1)
		    		stFiles+=temp+"|";
		    	else
		    		stFiles+=temp;
	    	}
        }
        
    	
    return stFiles;	
    
    }
    
    /**
     * Joins the entries with "," and appends the given line break whenever the
     * current line grows longer than iSize.
     */
   public static String convertArrayListToCommaDelString(ArrayList<String> alstFiles,int iSize,String NewLine) {
   	
       String stFiles="";

       int iSizeOfFiles=alstFiles.size();
       String temptString="";
       for(int i=0;i<iSizeOfFiles;i++){
       	String temp=(String)alstFiles.get(i);
       	if(temp !=null) {
		    	// The "," before the last element is set by index, so a null last entry leaves a
		    	// trailing ",".
		    	if(i<iSizeOfFiles-1)
		    		temptString+=temp+",";
		    	else
		    		temptString+=temp;
	    	}
       	// A line is broken only after it grows longer than iSize, so one line can run past iSize
       	// by up to one entry. Example: iSize 5 with "abcd,ef" breaks after "ef".
       	if(temptString.length()>iSize){
       		stFiles+=temptString+NewLine;
       		temptString="";
       	}
       	else if(i==iSizeOfFiles-1)
       			stFiles+=temptString;
       	}
       
   	
   return stFiles;	
   
   }
    
   
    /**
     * Reads the header of each array file, resolves its design and genome build
     * and stores the import parameters in the given parameter set.
     * @param files array file paths
     * @param polarity polarity of each array file
     * @param hsDesignFiles design files picked together with the arrays
     * @param ps parameter set receiving the import parameters
     * @return {Boolean success, String error message}
     */
    public static Object[] setParameters(String files[],int[] polarity,HashMap<String, Object[]> hsDesignFiles, ParameterSet ps){
    	
    	String stErrMsg=null;
    	boolean iOverwriteExisting=true;
    	HashMap<String, String> designHomeDirs= new HashMap<String, String>();
    	HashMap<String, String> designFileNames= new HashMap<String, String>();
    	HashMap<String, String> designUrls= new HashMap<String, String>();
    	HashMap<String, String> designDisplayNames= new HashMap<String, String>();
    	HashMap<String, String> designTypes= new HashMap<String, String>();
    	
    	
    	int iSize=0;
    	
    	    	
	  if(files!=null)
		 iSize=files.length;  
    	
    	if(iSize<1){
    		objLogger.debug("Not a single file/header");
    		
    		stErrMsg="No input file";
    		return new Object[]{Boolean.valueOf(false),stErrMsg};
    	}

    	// array names are the file names without extension
    	String TESTfilePaths[]=files;
    	String fileStrings[]=new String[files.length];
    	for(int i=0;i<files.length;i++){
    	
    		File f=new File(files[i]);
    	
    	    String fileStr=f.getName();
    		// Only the last extension is removed. Example: "a.b.txt" becomes "a.b".
    		int dot_pos = fileStr.lastIndexOf(".");
    		
    		if(dot_pos>-1)
    			fileStr=fileStr.substring(0,dot_pos);
    		
    		
    		fileStrings[i]=fileStr;
  	}
    	
    	int []test_polarity=polarity;

    	ArrayList<String> alUniqueNameFiles=new ArrayList<String>();
    	ArrayList<String> alUniqueFiles=new ArrayList<String>();
	ArrayList<String> alDuplicateFiles=new ArrayList<String>();
	ArrayList<String> alExistingFiles=new ArrayList<String>();
	ArrayList<String> alNewFiles=new ArrayList<String>();
	
	
	
	for(int i=0;i<TESTfilePaths.length;i++){
	
		String str=fileStrings[i];
		if(str==null || str.trim().length()==0){

			stErrMsg="blank input array name";
			return new Object[]{Boolean.valueOf(false),stErrMsg};

		}else{

			// Names are compared with the extension removed, so "a.txt" and "a.xml" count as
			// duplicates.
			if(alUniqueNameFiles.contains(str)){
				alDuplicateFiles.add(str);
			}
			else{
				alUniqueNameFiles.add(str);
				alUniqueFiles.add(TESTfilePaths[i]);

				if(WorkSpace.getInstance().getMicroArrays().getMicroArrayByName(str)!=null){
					if(!iOverwriteExisting)
						alExistingFiles.add(str);
					else
						alNewFiles.add(str);
				}
			}
		}
	}


	// After this, both arrays hold only the first file for each array name. The per-file arrays
	// below are sized to match.
	if(alDuplicateFiles.size()>0){
		// duplicate exists
		TESTfilePaths=(String[])alUniqueFiles.toArray(new String[0]);
		fileStrings=(String[])alUniqueNameFiles.toArray(new String[0]);

	}

	boolean iExiting_Array=false;
	if(alExistingFiles.size()>0 && !iOverwriteExisting){
		// arrays with these names already exist
		iExiting_Array=true;
	}

    	boolean[] valid =new boolean[TESTfilePaths.length];
    	int[] polaritys=new int[TESTfilePaths.length];
    	String[] barcodes=new String[TESTfilePaths.length];
    	String[] amadIds=new String[TESTfilePaths.length];
    	HashMap[] sampleInfos=new HashMap[TESTfilePaths.length];
    	ArrayList<String> alValidFilePaths=new ArrayList<String>();
    	String filePath=null;
    	String[] genameBuilds = new String[TESTfilePaths.length];
    	// array names per barcode
    	HashMap<String, ArrayList<String>> barcodeAndArrays= new HashMap<String, ArrayList<String>>();

  			for(int i=0;i<TESTfilePaths.length;i++){
  			  try{
	
  				filePath=TESTfilePaths[i];
  				String barcode=null;
  					if(filePath!=null){
  						try {
							// Only the first three lines are read: a description, a tab-separated
							// key row and a tab-separated value row.
							BufferedReader br = new BufferedReader(new FileReader(filePath));
							String fileDes=br.readLine();
							String cellKey=br.readLine();
							String cellVal=br.readLine();
							br.close();
							if(cellKey != null && cellVal != null)
							{

								sampleInfos[i]=fetchSampleInfo(fileDes,cellKey,cellVal,false,1);
								// header keys and values are tab separated; find the barcode
								StringTokenizer keyTokens=new StringTokenizer(cellKey,"\t");
								StringTokenizer valTokens=new StringTokenizer(cellVal,"\t");
								// Keys and values are matched by position. If the barcode key is
								// missing, barcode ends up holding the last value read.
								while(keyTokens.hasMoreTokens()){
									String key=keyTokens.nextToken();
									// There are fewer values than keys, so the header row is
									// incomplete.
									if(!valTokens.hasMoreTokens()){
										stErrMsg=filePath+" file corrupted barcode not found";
										return new Object[]{Boolean.valueOf(false),stErrMsg};
									}
									barcode=valTokens.nextToken();
									if(key.equals("FeatureExtractor_Barcode"))
										break;
								}

								// A blank barcode skips the design lookup, so amadIds[i] stays
								// null. The array is still registered further down under the null
								// barcode key.
								if(barcode==null || barcode.trim().length()==0){
									barcodes[i]=barcode;
									continue;
								}
								// Without sample info the array is logged and skipped. barcodes[i]
								// stays unset, but the array is still marked valid below.
								if(sampleInfos[i]==null){
									objLogger.fatal(getDebugMsg(1010,"cannot read sampleInfo for array barcode."));
									continue;
								}
								barcodes[i]=barcode;

								try{
									amadIds[i]=getDesignIdentifier(barcode);
									Design[] existingDesign = (Design[])ws.getDesigns().getAllDesignsByName(amadIds[i]);
									 HashSet hs = PersistenceManager.getReference().getIncompleteEntities();
									 HashSet hsCorroupteEntityIds = PersistenceManager.getReference().getCorruptedEntities();
									 // Only the last design with this name is used, and only when
									 // it is neither incomplete nor corrupted. Otherwise the
									 // design must be imported from a file.
									 if(existingDesign.length > 0 && !hs.contains(existingDesign[existingDesign.length - 1].getId()) && 
											 !hsCorroupteEntityIds.contains(existingDesign[existingDesign.length - 1].getId())){
										 amadIds[i]=existingDesign[existingDesign.length - 1].getId();
										 
										 genameBuilds[i] = existingDesign[existingDesign.length - 1].getGenomeBuild();
									 }else{
										
										 // design not yet in the workspace; look for a design file to import
										 Object[] objectVals = checkForDesign(amadIds[i],hsDesignFiles);
										 File fLocalFile = (File)objectVals[0];
										// The design is neither in the workspace nor among the
										// picked files, so the import cannot go on.
										if(fLocalFile == null)
										{
											 	stErrMsg=CGHMessages.getMessage(31095);
												return new Object[]{Boolean.valueOf(false),stErrMsg};

										}
										String genomeBuild =(String)objectVals[1];
										String desType =(String)objectVals[2];
										String fileURL =(String)objectVals[3];
										String disprName = getSpeciesForDesign(genomeBuild);
											
										// The genome build is appended so the imported design gets
										// its own id. Example: an id "X" with build "b1" becomes
										// "X_b1".
										if( !amadIds[i].endsWith(genomeBuild))
											amadIds[i] = amadIds[i] + "_" + genomeBuild;

										setDesignForImport(designHomeDirs,designFileNames,designUrls,designDisplayNames,designTypes,amadIds[i],fLocalFile,genomeBuild,disprName,desType,fileURL);
										genameBuilds[i] = genomeBuild;
									 }
								}catch(Exception e){
									stErrMsg=CGHMessages.getMessage(31096);
									return new Object[]{Boolean.valueOf(false),stErrMsg};
								}
							}
						
						} catch (HeadlessException e) {
							e.printStackTrace();
							stErrMsg=filePath+" file corrupted";
							return new Object[]{Boolean.valueOf(false),stErrMsg};

						}

						catch (FileNotFoundException e) {
							objLogger.error("File Not Found in Import Data Files Step ",e);
							e.printStackTrace();
							stErrMsg=filePath+" File Not Found in Import Data Files Step";
							return new Object[]{Boolean.valueOf(false),stErrMsg};

						} 
						catch (IOException e) {
							e.printStackTrace();
							stErrMsg=filePath+" File Not Found in Import Data Files Step";
							return new Object[]{Boolean.valueOf(false),stErrMsg};

						}

  					}
  					String ArrayNaame="";
  					if(filePath!=null){
  						ArrayNaame=filePath;
  						// The name is derived from the path using the platform separator. A path
  						// without a separator keeps its full text as the name.
  						int lastDirSep = ArrayNaame.lastIndexOf(System.getProperty("file.separator"));
  						if (lastDirSep > -1) {
  						
  							ArrayNaame = ArrayNaame.substring(lastDirSep + 1);
  							int lastDot = ArrayNaame.lastIndexOf('.');
                            if (lastDot > -1)
                                ArrayNaame = ArrayNaame.substring(0,lastDot);
  													
  						}else ArrayNaame=filePath;
  					}else
  						ArrayNaame="NewMicroArray";
  					
  					// HashMap allows a null key, so arrays with no barcode are grouped together.
  					ArrayList<String> strList=barcodeAndArrays.get(barcode);
  						
  					if(strList==null){
  						strList=new ArrayList<String>();
  						barcodeAndArrays.put(barcode,strList);
  					}

  				 	strList.add(ArrayNaame);

  				 	String str2 = fileStrings[i];

  					MicroArray[] exitingArray = WorkSpace.getInstance().getMicroArrays().getAllMicroArraysWithThisName(str2);
  					// An array is kept unless one with the same name already exists and
  					// overwriting is off. iOverwriteExisting is always true here, so every array
  					// is kept.
  					if(exitingArray==null ||exitingArray.length<=0 || !iExiting_Array){
  						alValidFilePaths.add(filePath);
  						// The slot now holds the array name and no longer the path. The filtering
  						// loop below collects names from here.
  						TESTfilePaths[i]=str2;
  						polaritys[i]=test_polarity[i];	
  				    	valid[i]=true;
  					}
  			  }
  			  catch(Exception e){
  				stErrMsg=filePath+" file corrupted barcode not found";
  				return new Object[]{Boolean.valueOf(false),stErrMsg};
  			  }
  			}			
			
  			Iterator<String> Barcode =barcodeAndArrays.keySet().iterator();
  			while(Barcode.hasNext()){

  				String k = (String)Barcode.next();

  				ArrayList<String> strLists=barcodeAndArrays.get(k);

  				// More than one array shares this barcode. This is only logged and does not fail
  				// the import.
  				if(strLists!=null&& strLists.size()>1){
  					String ErrorMessage=CGHMessages.getMessage(10004);
  					for(int si=0;si<strLists.size();si++) {
  						ErrorMessage += " "+strLists.get(si).toString();
  					}
  				
  					String loggerMsg =ErrorMessage+ " Arrays with same barcode\n";
  	        		objLogger.info(loggerMsg);
  				}
  			}

  			ArrayList<String> filePath_ArrayList=new ArrayList<String>();
  			ArrayList<Integer> polarity_ArrayList = new ArrayList<Integer>();
  			ArrayList<String> barcode_ArrayList = new ArrayList<String>();
  			ArrayList<String> amadIds_ArrayList = new ArrayList<String>();
  			ArrayList<HashMap> si_ArrayList = new ArrayList<HashMap>();
  			ArrayList<String> genomeBuild_ArrayList = new ArrayList<String>();
  			for(int i=0;i<TESTfilePaths.length;i++){

  				// valid[i] is always true for the arrays kept, so this filter only drops blank
  				// entries.
  				if(TESTfilePaths[i]!=null && TESTfilePaths[i].trim().length()!=0 && valid[i]){
  					filePath_ArrayList.add(TESTfilePaths[i]);
  					polarity_ArrayList.add(new Integer(polaritys[i]));
  					barcode_ArrayList.add(barcodes[i]);
  					amadIds_ArrayList.add(amadIds[i]);
  					si_ArrayList.add(sampleInfos[i]);
  					genomeBuild_ArrayList.add(genameBuilds[i]);
  				}
  			}


  			if(filePath_ArrayList.size()==0 ){								
  				// Returned when every array was dropped by the existing-name check or when every
  				// path was blank.
  				return new Object[]{Boolean.valueOf(false),"No Input Arrays"};

  			}

  			// all arrays must share one genome build
  			String tempName="";
  			// The comparison ignores case. A null build for the first array would throw here.
  			for (int i = 0; i < genomeBuild_ArrayList.size(); i++) {
  				if(i==0)
  					tempName=genomeBuild_ArrayList.get(0);
  				else{
  					if(!tempName.equalsIgnoreCase(genomeBuild_ArrayList.get(i))){
  						stErrMsg="Arrays with different genome builds";
  						return new Object[]{Boolean.valueOf(false),stErrMsg};
  					}
  				}
			}
    	
  			if(filePath_ArrayList.size()!=0){
  				String FILES = "";
  				String HEADERS = "";
  				String POLARITYS = "";
  				String BARCODES = "";
  				String AMAD_IDS = "";
  				String SAMPLEINFOS = "";

  				// FILES is built from alValidFilePaths, which holds full paths. HEADERS is built
  				// from filePath_ArrayList, which holds array names, so the two lists differ in
  				// content.
  				int number = alValidFilePaths.size();
  				for(int i=0; i<number-1; i++){
  					FILES = FILES + alValidFilePaths.get(i).toString() +"|";
  				}
  				FILES = FILES + alValidFilePaths.get(number-1);

  				int headerCount = filePath_ArrayList.size();
  				for(int i=0; i<headerCount-1; i++){
  					HEADERS = HEADERS + filePath_ArrayList.get(i).toString() + "|";
  				}
  				HEADERS = HEADERS + filePath_ArrayList.get(headerCount-1);

  				int polarityCount = polarity_ArrayList.size();
  				for(int i=0; i<polarityCount-1; i++){
  					if(polarity_ArrayList.get(i)!=null)
  						POLARITYS += polarity_ArrayList.get(i).toString() +"|";
  				}
  				POLARITYS += polarity_ArrayList.get(polarityCount-1);

  				int barcodeCount = barcode_ArrayList.size();
  				for(int i=0; i<barcodeCount-1; i++){
  					if(barcode_ArrayList.get(i)!=null)
  						BARCODES += barcode_ArrayList.get(i).toString() +"|";
  				}
  				BARCODES += barcode_ArrayList.get(barcodeCount-1);

  				int amadIdCount = amadIds_ArrayList.size();
  				for(int i=0; i<amadIdCount-1; i++){
  					if(amadIds_ArrayList.get(i)!=null)
  						AMAD_IDS += amadIds_ArrayList.get(i).toString() +"|";
  				}
  				AMAD_IDS += amadIds_ArrayList.get(amadIdCount-1);

  				// sample infos: key%name/type/value entries joined by "####", arrays joined by "|"
  				int siCount = si_ArrayList.size();
  				for(int i=0; i<siCount-1; i++){
  					HashMap siMap = si_ArrayList.get(i);
  					if(siMap==null)
  						SAMPLEINFOS += "null";
  					if(siMap!=null && siMap.size()>0){
  						for(Object key : siMap.keySet()){
  							MicroArraySampleInfo info = (MicroArraySampleInfo)siMap.get(key);
  							SAMPLEINFOS += key.toString() +"%" +info.name +"/" +info.type +"/" +info.value +"####";
  						}
  						// This drops the trailing "####" after the last entry of this array.
  						// Example: two entries give "a%n/t/v####b%n/t/v".
  						SAMPLEINFOS = SAMPLEINFOS.substring(0, SAMPLEINFOS.lastIndexOf("####"));
  					}
  					SAMPLEINFOS += "|";
  				}
  				// The last array is appended without a trailing "|". A null map becomes the
  				// literal "null", so the array count stays the same as in the other lists.
  				HashMap siMap = si_ArrayList.get(siCount-1);
  				if(siMap!=null){
  					for(Object key : siMap.keySet()){
  						MicroArraySampleInfo info = (MicroArraySampleInfo)siMap.get(key);
  						SAMPLEINFOS += key.toString() +"%" +info.name +"/" +info.type +"/" +info.value +"####";
  					}
  					SAMPLEINFOS = SAMPLEINFOS.substring(0, SAMPLEINFOS.lastIndexOf("####"));
  				}
  				else
  					SAMPLEINFOS += "null";
  			
  				ps.addParam(501, "WF_FILES_FE_IMPORT", "WF_FILES_FE_IMPORT", "String", FILES);
  				ps.addParam(502, "WF_HEADERS_FE_IMPORT", "WF_HEADERS_FE_IMPORT", "String", HEADERS);
  				ps.addParam(503, "WF_POLARITIES_FE_IMPORT", "WF_POLARITIES_FE_IMPORT", "String", POLARITYS);
  				ps.addParam(504, "WF_BARCODES_FE_IMPORT", "WF_BARCODES_FE_IMPORT", "String", BARCODES);
  				ps.addParam(505, "WF_AMADIDS_FE_IMPORT", "WF_AMADIDS_FE_IMPORT", "String", AMAD_IDS);
  				ps.addParam(506, "WF_SAMPLEINFOS_FE_IMPORT", "WF_SAMPLEINFOS_FE_IMPORT", "String", SAMPLEINFOS);
  				ps.addParam(508, "CHANGE_ARRAY_NAMES", "CHANGE_ARRAY_NAMES", "String", FILES);
  			}

  			// This step always runs, even when no design needed importing, so it is given empty
  			// maps in that case.
  			setWorkSpacesKeysForDesignImport(designHomeDirs,designFileNames,designUrls,designDisplayNames,designTypes,ps);
  			return new Object[]{Boolean.valueOf(true),null};
  	}

	public static boolean isSampleUtility(){
		if(APPLICATION_TYPE == 3)
			return true;
		else
			return false;
	}
	@Deprecated
	public static boolean isRDBMS(){
		if(APPLICATION_TYPE == 2)
			return true;
		else
			return false;
	}
	
	public static boolean isDNAAnalytics(){
		if(APPLICATION_TYPE == 1)
			return true;
		else
			return false;
	}
    
    /*
     * This method takes as input a String array and returns the String containing Array elements separated by "|"
     **/ 
	public static String convertStringArrayToString(String [] strArr){
		String returnStr="";
		if(strArr !=null && strArr.length >0){
				// A null element is added as the text "null".
				for(int i=0;i<strArr.length-1;i++)
			    		returnStr += strArr[i]+"|";
			    	returnStr+=strArr[strArr.length-1];
			    
		}
		return returnStr;
	}
	
	public static String[] validateName(String stVal) {
		
		// This trim throws on null input, so the null check below never takes effect.
		stVal=removeEndingSpaces(removeStartingSpaces(stVal.trim()));
		
		String errorMessage = "";
		if (stVal == null || stVal.length() <= 0 ) {
				
				errorMessage = CGHMessages.getMessage("VALIDATION_NAME_EMPTY");
				return new String[]{"false",stVal,errorMessage};
		}else if(stVal!=null && stVal.length()>50){
			errorMessage = CGHMessages.getPattern("VALIDATION_NAME_LENGTH",new String[]{Integer.toString(50)});
			return new String[]{"false",stVal,errorMessage};
		}else if(stVal!=null && (stVal.length()>0 && stVal.equalsIgnoreCase("Select Experiment"))){
			// This appends the digit "1", giving "Select Experiment1", so the name cannot match
			// that label.
			stVal +=1;
			return new String[]{"true",stVal,""};
		}
		else if(checkSpecialCharsInName(stVal)) 
			{
				errorMessage = CGHMessages.getMessage(30811);
				return new String[]{"false",stVal,errorMessage};
			}
	
		return new String[]{"true",stVal,""};

	}
	
	public static boolean checkSpecialCharsInName(String stVal){
		
		// A blank name also counts as having special characters. The dot is rejected here but
		// allowed by the _WODOT variant.
		if(stVal.trim().length() ==0 || (stVal.contains("\\") || stVal.contains("/") || stVal.contains(":") || 
				stVal.contains("*") || stVal.contains("?") ||  
				stVal.contains("\"") || stVal.contains("<") || stVal.contains(">") || stVal.contains("|") || stVal.contains(".")))
				return true;
				else
					return false;
	}
	
public static boolean checkSpecialCharsInName_WODOT(String stVal){
		
		if(stVal.trim().length() ==0 || (stVal.contains("\\") || stVal.contains("/") || stVal.contains(":") || 
				stVal.contains("*") || stVal.contains("?") ||  
				stVal.contains("\"") || stVal.contains("<") || stVal.contains(">") || stVal.contains("|")))
				return true;
				else
					return false;
	}
	
		public static Workflow getCopyofDefaultWorkflow(String type){
			Workflow wf = new Workflow();
			wf.setName("Default Workflow");
			wf.setType(type);
			// The id is random in 0..999 and can repeat between calls.
			wf.setId((int)(Math.random()*1000)+"");
			int[] paramIds = new int[]{1, 2};
			wf.setParamsetId(paramIds);
			return wf;
		}
		
		public static ParameterSet[] getCopyDefaultParameterSets(String type){
			ParameterSet[] params = null;
			if(type.equalsIgnoreCase("CGH")){
				params = getCopyDefaultParameterSetsCGH();
			}	
			else if(type.equalsIgnoreCase("CHIP")){
				params = getCopyDefaultParameterSetsCHIP();
			}
	        else if(type.equalsIgnoreCase("FE")){
	            // For "FE" the result depends on the application mode. An unknown type returns
	            // null.
	            if(isCGH())
	                    params = getCopyDefaultParameterSetsCGHWorkFlow();
	            else if(isChIP())
	                    params = getCopyDefaultParameterSetsCHIPWorkFlow();
	        } 
			return params;
		}
	/*
	 * This method takes as input a pipe seperated String and returns a String[]
	 * Uses a StringTokenizer, so empty entries are skipped
	 * */ 	
public static String[] convertPipeSeperatedStringToStringArray(String pipeSeperateString){
		String[] returnStrArray=null;
		if(pipeSeperateString !=null && pipeSeperateString.length() >0){
			  StringTokenizer st=new StringTokenizer(pipeSeperateString,"|");
			  // The array is sized from countTokens, so it never holds empty entries. Empty or
			  // null input returns null, not an empty array.
			  returnStrArray=new String[st.countTokens()];
			  int index=0;
			  while (st.hasMoreElements()) {
				  returnStrArray[index]=(String)st.nextElement();
				  index++;
			  }
		}  
		return returnStrArray;
}

	/**
	 * This will look for every microarray in the experiment and check if it is a part of
	 * an ArraySet, if so will add them into the microArray corresponding to ArraySet and 
	 * its Design  
	 * @param arrayMap map form ArraySet Id to the MicroArrayList
	 * @param designMap map for ArraySet Id to a List of Design 
	 * @param messages failure messages
	 * @return true if at least one array set can be fused
	 */
	public static boolean validate(HashMap<String, ArrayList> arrayMap,
			HashMap<String, ArrayList> designMap, ArrayList<String> messages) {
		// Both maps passed in are filled here and then trimmed. After a true return, they hold
		// only the array sets that pass canBeFused, and both maps have the same keys.
		Experiment exp = ws.getSelectedExperiment();
		String[] designIds = exp.getDesignIds();
		exp.getArrayIds();
		String ArraySetID = null;

		// Get designs associated with the selected experiment and create Array of design
		Design[] designs = new Design[designIds.length];
		for (int i = 0; i < designIds.length; i++) {
			designs[i] = ws.getDesigns().getDesignById(designIds[i]);
		}
		
		boolean bContainsArraySetInfo = false;
		for (int k = 0; k < designIds.length; k++) {
			MicroArrayInfo[] maInfoList = exp
					.getArraysForDesign(designIds[k]);
			for (int i = 0; i < maInfoList.length; i++) {

				MicroArray maInfo = (MicroArray) maInfoList[i].microArray;
				ArraySetID = maInfo.getAttribute("ArraySet");
				// Arrays with a missing or empty ArraySet attribute are ignored. The design list
				// gets one entry per array, so the two lists for a key stay the same length and in
				// the same order.
				if (null != ArraySetID && ArraySetID.length() != 0) {
					if (arrayMap.containsKey(ArraySetID)) {
						arrayMap.get(ArraySetID).add(maInfo);
						designMap.get(ArraySetID).add(maInfo.getDesign());
					} else {
						ArrayList newArrayList = new ArrayList();
						newArrayList.add(maInfo);
						arrayMap.put(ArraySetID, newArrayList);
						ArrayList designList = new ArrayList();
						designList.add(maInfo.getDesign());
						designMap.put(ArraySetID, designList);
					}
					bContainsArraySetInfo = true;
				}
			}
		}
		
		if (!bContainsArraySetInfo) {
			messages.add(CGHMessages.getMessage(21103));
			return false;
		}
		
		boolean hasValidArraySets = false;
		Iterator keys = arrayMap.keySet().iterator();
		while (keys.hasNext()) {
			String key = (String) keys.next();
			ArrayList maList = arrayMap.get(key);
			ArrayList designList = designMap.get(key);

			if (canBeFused(key, maList, designList, messages)) {
				hasValidArraySets = true;
			} else {
				// The entry is removed through the iterator so the key set can be changed while it
				// is being walked. The design map is pruned as well to keep both maps on the same
				// keys.
				keys.remove();
				designMap.remove(key);
			}
		}
		if (!hasValidArraySets) {
			messages.add(CGHMessages.getMessage(21104));
			return false;
		} else {
			return true;
		}

	} //end of validate
	
	/**
	 * This will do various validation checks on a set of arrays and validate if they can be fused
	 * @param key
	 * @param arrays
	 * @param designs
	 * @param messages
	 * @return true if the arrays can be fused
	 */
	private static boolean canBeFused(String key, ArrayList arrays,
			ArrayList designs, ArrayList<String> messages) {

		// The checks run in order and stop at the first failure, so only one reason per array set
		// is added to messages. A fused array set needs at least two arrays, on different designs,
		// of one type and one species, none already fused.
		if (arrays.size() < 2) {
			String message = CGHMessages.getMessage(21105) +" Attribute: "+key;
			messages.add(message);
			return false;
		}
		// This returns true only when every design id is equal, ignoring case. Two arrays on the
		// same design are therefore rejected before the pairwise check below.
		if (isBelongToSameDesign(designs)) {
			String message = CGHMessages.getMessage(21106) +" Attribute: "+key;
			messages.add(message);
			return false;
		}
		if (containsArraysOfSameDesign(arrays)) {
			String message = CGHMessages.getMessage(21303) +" Attribute: "+key;
			messages.add(message);
			return false;
		}
		if (containsMixedType(designs)) {
			String message = CGHMessages.getMessage(21107) +" Attribute: "+key;
			messages.add(message);
			return false;
		}
		
		if (!speciesValidation(designs, messages)) {
			return false;
		}
		
		if (containsFusedDesign(designs, messages)) {
			return false;
		}
		if (!isSNPAndSameGenotypeReferences(arrays, messages)) {
			return false;
		}
		return true;
	}

	private static boolean isSNPAndSameGenotypeReferences(ArrayList arrays,
			ArrayList<String> messages) {
		// The genotype reference must agree only when at least one array is a MicroArrayWrapper.
		// Otherwise differing references are allowed.
		boolean isPass = true;
		boolean bIsSNP = false;
		HashSet genoTypeSet = new HashSet();
		for (int i = 0; i < arrays.size(); i++) {
			MicroArray ma = (MicroArray) arrays.get(i);			
			if (!bIsSNP && ma instanceof MicroArrayWrapper) {
				bIsSNP = true;
			}
			genoTypeSet.add(ma.getGenotypeReferenceName());
		}
		if (bIsSNP && genoTypeSet.size() > 1) {
			isPass = false;
			messages.add(CGHMessages.getMessage(31757));
		}
		return isPass;
	}
	
	/**
	 * This is a pairwise comparison of design identifiers, ignoring case, and costs O(n²) for n
	 * arrays. It returns true as soon as any two arrays share an identifier.
	 */
	private static boolean containsArraysOfSameDesign(ArrayList arrays) {
		for (int i = 0; i < arrays.size(); i++) {
			MicroArray ma = (MicroArray) arrays.get(i);
			String designIdentifier = ma.getDesignIdentifier();
			for (int j = 0; j < arrays.size(); j++) {
				if (j != i) {
					ma = (MicroArray) arrays.get(j);
					if (ma.getDesignIdentifier().equalsIgnoreCase(designIdentifier)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	private static boolean containsFusedDesign(ArrayList designs,
			ArrayList<String> messages) {

		for (int i = 0; i < designs.size(); i++) {
			Design design = (Design) designs.get(i);
			if (design.isFused()) {
					messages.add(CGHMessages.getMessage(21109) + " Design: "+design.getName());
				return true;
			}
		}
		return false;
	}

	private static boolean speciesValidation(ArrayList designs, ArrayList messages) {
		String firstSpecies = null;
		String firstDesignInfo = "";
		for (int i = 0; i < designs.size(); i++) {
			Design design = (Design) designs.get(i);
			String species = design.getAttribute("species");
			// A design with no species attribute fails validation on its own. The comparison below
			// ignores case.
			if (species == null) {
				messages.add(CGHMessages.getPattern(21387, new Object[]{design.getName()}));
				return false;
			}
			if (null == firstSpecies) {
				firstSpecies = species;
				firstDesignInfo = " [Design:"+design.getName()+" Species:"+firstSpecies+"] ";
			} else if (!firstSpecies.equalsIgnoreCase(species)) {
				String message = CGHMessages.getMessage(21108)+firstDesignInfo+" [Design:"+design.getName()+" Species:"+species+"]";
				messages.add(message);
				return false;
			}
		}
		return true;
	}
	
	private static boolean containsMixedType(ArrayList designs) {

		String firstDesignType = null;
		for (int i = 0; i < designs.size(); i++) {
			Design design = (Design) designs.get(i);
			String designType = design.getType();
			// The first design's type is the reference. Any later type that differs from it,
			// ignoring case, counts as mixed.
			if (null == firstDesignType) {
				firstDesignType = designType;

			} else if (!firstDesignType.equalsIgnoreCase(designType)) {
				return true;

			}

		}
		return false;
	}

	private static boolean isBelongToSameDesign(ArrayList designs) {
		String designId = null;
		for (int i = 0; i < designs.size(); i++) {
			Design design = (Design) designs.get(i);
			String id = design.getId();
			if (null == designId) {
				designId = id;
			} else if (!designId.equalsIgnoreCase(id)) {
				return false;
			}

		}
		return true;
	}
	
	/**
	 * UDF and Legacy Feature Extraction related method
	 * to get the copy of the parameter set array associated with the workflow
	 * @param workflow
	 * @return ParameterSet array asscoiated with the workflow
	 */
	public static ParameterSet[] getcopyofWFParameterSetArray(Workflow workflow) {
		// Returns null for a null workflow. Otherwise the workflow must supply at least two
		// parameter set ids, and copies of the first two are returned in order.
		ParameterSet[] params = new ParameterSet[2];
		
		if (workflow == null) {
			return null;
		}
		
		int[] paramsetIds = workflow.getParamsetId();
		
		params[0] = ws.getWorkflows().getCopyofParameterSet(paramsetIds[0]);
		params[1] = ws.getWorkflows().getCopyofParameterSet(paramsetIds[1]);
		return params;
	}
	
	/**
	 * Can be used for both UDF/Legacy feature Extraction
	 * This method checks if the workflow with password needs a password
	 * @param wf
	 * @return true if the workflow doesn't have a password or the present password validation is successfull
	 *         false if the workflow has a password and the current password validation is not successful
	 */
	public static boolean checkForPassword(Workflow wf) {
		
		final int VALIDATION_FAIL_THRESHOLD = 2;
		final int SUCCESS = 0;
		boolean ret = true;
		int retval;
		String password = wf.getPassword();
		
		// A workflow without a password, or with an empty one, passes without showing a prompt.
		if(null != password && password.length()>0)
		{
			ret = false;
			JPasswordField passwordField = new JPasswordField(5);
			
			// The user gets two attempts. The first prompt starts with an empty field. The retry
			// keeps the typed text and shows message 21074 in red. Cancel, or any failure to
			// decrypt the stored password, ends the loop with false.
			for (int fCount = 0; fCount < VALIDATION_FAIL_THRESHOLD; fCount++) {
				if (fCount == 0) {
					passwordField.setText("");
					retval = createPasswordEntryPanel(passwordField, CGHMessages
							.getMessage(21073),
							CGHMessages
									.getMessage(21073), null);
				} else {
					retval = createPasswordEntryPanel(passwordField, CGHMessages
							.getMessage(21073),
							CGHMessages
									.getMessage(21074),
							Color.RED);
				}
				if (retval == SUCCESS) {
					String decryptPass = null;
					try {

						decryptPass = PBEUtil.decryptPass(password);
						// The stored password is kept encrypted and is decrypted only to compare
						// it with what was typed.
						if (decryptPass.equals(new String(passwordField
								.getPassword()))) {
							ret = true;
							break;
						} else {
							JOptionPane.showMessageDialog(CGHUIManager.frame,
									CGHMessages
											.getMessage(21070),
									CGHMessages
											.getMessage(30006),
									JOptionPane.ERROR_MESSAGE);
							continue;
						}
					} catch (Exception e) {
						JOptionPane.showMessageDialog(CGHUIManager.frame,
								CGHMessages
										.getMessage(21070),
								CGHMessages
										.getMessage(30006),
								JOptionPane.ERROR_MESSAGE);
						ret = false;
						break;
					}
				} else {
					ret = false;
					break;
				}

			}
		}
		return ret;
	}
	
	private static int createPasswordEntryPanel(JPasswordField passwordField,
			String title, String message, Color labelColor) {

		int SUCCESS = 0;
		int FAIL = 2;
		String[] buttons = { CGHMessages.getMessage(5122),
				CGHMessages.getMessage(5123) };

		JLabel label = new JLabel(message);
		if (labelColor != null) {
			label.setForeground(labelColor);
		}
		JPanel contentPanel = new JPanel(new GridLayout(2, 1, 2, 2));
		contentPanel.add(label);
		contentPanel.add(passwordField);

		// bring the cursor into the password field
		Cursor cursor = passwordField.getParent().getCursor();
		passwordField.setCursor(cursor);
		passwordField.requestFocusInWindow();

		int result = JOptionPane.showOptionDialog(CGHUIManager.frame,
				contentPanel, title, JOptionPane.DEFAULT_OPTION,
				JOptionPane.PLAIN_MESSAGE, null, buttons, null);

		// The first custom button is at index 0, which equals OK_OPTION. Any other button, or
		// closing the dialog, maps to FAIL.
		if (result == JOptionPane.OK_OPTION) {
			result = SUCCESS;
		} else {
			result = FAIL;
		}
		return result;
	}

	/**
	 * This method is used by both legacy and UDF Feature extraction workflow
	 * to ask for workflow Identifier
	 * @param workflowIdentifierCandidate
	 * @return valid workflow identifier
	 */
	public static String askForWorkflowIdentifier(String workflowIdentifierCandidate) {
		int num = 1;
		String suggestion  = workflowIdentifierCandidate.trim();


		ConsolePaneManager consolePaneMgr = ConsolePaneManager.getInstance();
		
		// A free name is found by appending a counter to the untrimmed candidate. For example, if
		// "WF" is taken, the tries are "WF1", then "WF2", and so on.
		while (consolePaneMgr.checkConsoleByName(suggestion)) {
			suggestion  = workflowIdentifierCandidate + num;

			num++;
		}
		
		
		String initValue = suggestion;
		initValue = initValue.trim();
		
		String str = (String) JOptionPane
				.showInputDialog(
						CGHUIManager.frame,
						CGHMessages
								.getMessage(31046),
						CGHMessages
								.getMessage(31068),
						JOptionPane.PLAIN_MESSAGE, null, null, initValue);

		// The prompt repeats until the trimmed name is 1 to 50 characters long, has no special
		// characters and does not match an existing console. The first failed rule chooses the
		// message. Cancel returns null, and the value returned is not trimmed.
		while ((str != null)
				&& ((str.trim().length() > 50)
						|| (str.trim().length() < 1)
						|| (checkSpecialCharsInName(str)) || (consolePaneMgr
						.checkConsoleByName(str.trim())))) {
			String msg = "";
			if (str.trim().length() > 50) {
				msg = msg
						+ CGHMessages
								.getPattern(
										"VALIDATION_NAME_LENGTH",
										new String[] { Integer
												.toString(50) })
						+ CGHMessages
								.getMessage(31065);
				str = (String) JOptionPane.showInputDialog(
						CGHUIManager.frame, msg, CGHMessages
								.getMessage(31068),
								JOptionPane.PLAIN_MESSAGE, null, null,
								initValue.trim());
			} else if (str.trim().length() < 1) {
				msg = msg
						+ CGHMessages
								.getMessage("VALIDATION_NAME_EMPTY")
						+ CGHMessages
								.getMessage(31065);
				str = (String) JOptionPane.showInputDialog(
						CGHUIManager.frame, msg, CGHMessages
								.getMessage(31068),
								JOptionPane.PLAIN_MESSAGE, null, null,
								initValue.trim());
			} else if (checkSpecialCharsInName(str)) {
				msg = msg
						+ CGHMessages
								.getMessage(31075)
						+ CGHMessages
								.getMessage(31065);
				str = (String) JOptionPane.showInputDialog(
						CGHUIManager.frame, msg, CGHMessages
								.getMessage(31068),
								JOptionPane.PLAIN_MESSAGE, null, null,
								initValue.trim());
			} else {
				msg = msg
						+ CGHMessages
								.getMessage(31064)
						+ CGHMessages
								.getMessage(31065);
				str = (String) JOptionPane.showInputDialog(
						CGHUIManager.frame, msg, CGHMessages
								.getMessage(31068),
								JOptionPane.PLAIN_MESSAGE, null, null,
								initValue.trim());
			}
		}

		return str;
	}
	
	/**
	 * A null or empty array gives "". For example, {"a","b","c"} joined with "," gives "a,b,c". A
	 * null element is added as the text "null".
	 */
	public static String joinStringArray(String[] strArry, String joinWith) {
		String joinedString = null;
		if (strArry != null && strArry.length > 0) {
			for (int i = 0; i < strArry.length; i++) {
				if (joinedString != null) {
					joinedString = joinedString + joinWith + strArry[i];
				} else {
					joinedString = strArry[i];
				}
			}
		} else {
			joinedString = "";
		}		
		
		return joinedString;
	}
	
	/**
	 * This method adds the given aberration result Id to the ids stored under the given key
	 * in the workflow result map file.
	 * @param workflowResultId
	 * @param experimentId
	 */
	public static void addAberrationResultIDToWFResultMap(String workflowResultId, String experimentId) {
		
		String fileName = getProperty("CGHDataDirectory")
				+ "WorkflowStatus" + File.separator
				+ "workflowResultMap";
		File mapFile = new File(fileName);
		
		File statusDir = new File(getProperty("CGHDataDirectory")
				+ "WorkflowStatus"); 
		
		// Makes sure the WorkflowStatus directory exists before the map file inside it is written.
		// mkdir creates only the last level, so CGHDataDirectory itself has to exist already.
		if (!statusDir.exists() || !statusDir.isAbsolute()) {
			statusDir.mkdir();
		}
		
		
		
		FileInputStream in = null;
		ObjectInputStream ois = null;
		HashMap map = null;
		FileOutputStream out = null;
		ObjectOutputStream oos = null; 
		
		try {
			
			String[] aberrationResultsIDs = null;
			
			String path = fileName;
			
			// This is a read-modify-rewrite of the whole map. The file is loaded, the entry for
			// this key is taken out, the file is deleted, and the full map is written back under
			// the same path.
			if (mapFile.exists()) {
				
				in = new FileInputStream(path);
				
				ois = new ObjectInputStream(in);
				
				map = (HashMap) ois.readObject();
				
				ois.close();
				
				in.close();
				
				// The old id array is removed here and put back below with the new id appended.
				// The entry's position in the map is not kept, only its contents.
				if (map.containsKey(workflowResultId)) {
					aberrationResultsIDs = (String[])map.remove(workflowResultId);
				} 
								

				
				if (mapFile.delete()) {
					objLogger.debug(path + " deleted.");
				} else {
					objLogger.debug(path + " not deleted.");
				}
				
	
			} else {
				map = new HashMap();
			}
			
			String[] newAberrationResultsIDs = null;
			
			
			// Grows the array by one slot so the new id goes last. For example, an old array of 2
			// ids becomes a new array of 3, and experimentId lands at index 2. Duplicate ids are
			// not filtered, so calling this twice stores the same id twice.
			if (aberrationResultsIDs != null) {
				String[] oldAberrationResults = aberrationResultsIDs;
				newAberrationResultsIDs = new String[oldAberrationResults.length+1];
				for (int i = 0; i < oldAberrationResults.length; i++) {
					newAberrationResultsIDs[i] = oldAberrationResults[i];
				}
				
			} else { 
				newAberrationResultsIDs = new String[1];
			}

			newAberrationResultsIDs[newAberrationResultsIDs.length-1] = experimentId;
			

			
			map.put(workflowResultId, newAberrationResultsIDs);
			
			// The put above always leaves at least one entry, so in this method the map is always
			// written back.
			if (map.size() > 0) {
				
				out = new FileOutputStream(path);
				
				oos = new ObjectOutputStream(out);
				
				oos.writeObject(map);
				
				oos.flush();

				oos.close();
				
				out.close();
				
			}
	
			// This is logged after the write has finished, even though the text says the method
			// "started".
			objLogger.debug("addAberrationResultIDToWFResultMap() started");
		} catch (IOException e) {
			e.printStackTrace();
			objLogger.error(new CGHException(1000,
					e).toString());
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			objLogger.error(new CGHException(1000,
					e).toString());
		}
		return;
	}
	
	public static String[] removeAberrationResultIDsFromWFResultMap(String workflowResultId) {
		
		String fileName = getProperty("CGHDataDirectory")
				+ "WorkflowStatus" + File.separator
				+ "workflowResultMap";
		File mapFile = new File(fileName);
		
		FileInputStream in = null;
		ObjectInputStream ois = null;
		HashMap map = null;
		FileOutputStream out = null;
		ObjectOutputStream oos = null; 
		String[] aberrationResultsIDs = null;
		
		try {
						
			String path = fileName;
			
			if (mapFile.exists()) {
				
				in = new FileInputStream(path);
				
				ois = new ObjectInputStream(in);
				
				map = (HashMap) ois.readObject();
				
				ois.close();
				
				in.close();
				
				if (map.containsKey(workflowResultId)) {
					aberrationResultsIDs = (String[])map.remove(workflowResultId);
				} 
				
				// The file is deleted before any rewrite. If removing this key leaves the map
				// empty, the write below is skipped and no map file remains. A later read then
				// treats that the same as an empty map.
				if (mapFile.delete()) {
					objLogger.debug(path + " deleted.");
				} else {
					objLogger.debug(path + " not deleted.");
				}
				
	
			} else {
				map = new HashMap();
			}
						
			if (map.size() > 0) {
				
				out = new FileOutputStream(path);
				
				oos = new ObjectOutputStream(out);
				
				oos.writeObject(map);
				
				oos.flush();

				oos.close();
				
				out.close();
				
			}
			
		} catch (IOException e) {
			e.printStackTrace();
			objLogger.error(new CGHException(1000,
					e).toString());
			// On a read or write failure this returns null, the same value as when the key was
			// absent. The file may already be deleted at that point.
			return null;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			objLogger.error(new CGHException(1000,
					e).toString());
			return null;
		}
		return aberrationResultsIDs;
	}
	
	/**
	 * This method reads the workflow result map from file, whose keys are experiment names,
	 * and returns the list containing the aberration Results Ids stored for experiments
	 * that still exist in the workspace.
	 * @return list of aberration result ids
	 */
	public static ArrayList<String> getAllWFExpAbrIDs() {
		
		String fileName = getProperty("CGHDataDirectory")
				+ "WorkflowStatus" + File.separator
				+ "workflowResultMap";
		File mapFile = new File(fileName);
		
		FileInputStream in = null;
		ObjectInputStream ois = null;
		HashMap map = null;
		ArrayList<String> expAbrIdList = new ArrayList<String>();
		
		try {
						
			String path = fileName;
			
			if (mapFile.exists()) {
				
				in = new FileInputStream(path);
				
				ois = new ObjectInputStream(in);
				
				map = (HashMap) ois.readObject();
				
				ois.close();
				
				in.close();			
			}
			
			//collect the ids of existing experiments; names of deleted experiments go into keyList
			if (map != null && map.size() > 0) {
				ArrayList<String> keyList = new ArrayList<String>();
				Set keySet = map.keySet();
				for (Iterator iter = keySet.iterator(); iter.hasNext();) {
					String expName = (String) iter.next();
					if (ws.getExperiments() != null) {
						if (ws.getExperiments().getExperimentByName(expName) != null) {
							String[] expArryList = (String[])map.get(expName);
							if (expArryList != null && expArryList.length > 0) {
								for (int i = 0; i < expArryList.length; i++) {
									expAbrIdList.add(expArryList[i]);
								}
							}
						} else {
							keyList.add(expName);
						}
					} else {
						keyList.add(expName);
					}
				}
			}
			
		} catch (IOException e) {
			e.printStackTrace();
			objLogger.error(new CGHException(1000,
					e).toString());

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			objLogger.error(new CGHException(1000,
					e).toString());

		}
		return expAbrIdList;
	}
	
	/**
	 * Search experimentResultList by arrayId.
	 * @param mAId
	 * @return map from experiment name to context name to result ids, or null if nothing was found
	 */
	public static HashMap<String, HashMap<String, ArrayList<String>>> searchMicroArrayIntoExperiments(
			String mAId) {

		Experiments existingExperiments = ws.getExperiments();
		HashMap<String, HashMap<String, ArrayList<String>>> expresultlistmap = new HashMap<String, HashMap<String, ArrayList<String>>>();
		for (int i = 0; i < existingExperiments.size(); i++) {
			Experiment exp = existingExperiments.get(i);
			String expName = exp.getName();
			//first search through experimentResultList by arrayId
			if (exp.getArrayById(mAId) != null) {

				HashMap<String, ArrayList<String>> resultlistmap = new HashMap<String, ArrayList<String>>();
				expresultlistmap.put(expName, resultlistmap);

				ExperimentResultList expResList = exp
						.getExperimentResultList();
				if (expResList == null || expResList.getAllResults() == null
						|| expResList.getAllResults().size() <= 0) {
					continue;
				}
				

				ArrayList results = null;
				String[] contextNames = expResList.getContextNames();
				if (contextNames == null || contextNames.length <= 0) {
					continue;
				}
				
				//second search through aberration score results
				for (String contextName : contextNames) {
					results = expResList.getResult(contextName);
					if (results == null) {
						continue;
					}
					ArrayList<String> aberrationIds = new ArrayList<String>();
					for (Iterator iterator = results.iterator(); iterator
							.hasNext();) {
						ExpResultIdNameMap object = (ExpResultIdNameMap) iterator
								.next();
						String id = object.getId();
						AbstractExperimentalCondition experimentalCondition = expResList
								.getExperimentalCondition(id);
						
						if (experimentalCondition == null) {
							continue;
						}
						String[] arrayIds = experimentalCondition.getArrayIds();
						if (arrayIds != null) {
							if (Arrays.asList(arrayIds).contains(mAId)) {
								aberrationIds.add(id);
							}
						}
					}
					if (aberrationIds.size() > 0) {
						resultlistmap.put(contextName, aberrationIds);
					}
				}				
			} else {				
				// If the array is not in the experiment directly, the arrays inside each combined
				// (fused) array are searched. Matching here ignores case, unlike the exact
				// contains() check used above.
				MicroArrayInfo[] maInfos = exp.getArrays();
				if (maInfos == null || maInfos.length <=0){
					continue;
				}
				for (MicroArrayInfo microArrayInfo : maInfos) {
					if (microArrayInfo.getArray() instanceof CombinedMicroArray) {
						ArrayList<MicroArrayInfo> microArrayInfoList = ((CombinedMicroArray) microArrayInfo.getArray()).getMicroArrayInfoList();
						for (MicroArrayInfo microArrayInfoInFusion : microArrayInfoList) {
							if (microArrayInfoInFusion == null) {
								continue;
							}
							String id = microArrayInfoInFusion.getArray().getId();
							if (mAId.equalsIgnoreCase(id)) {
								try {
									HashMap<String, ArrayList<String>> resultlistmap = new HashMap<String, ArrayList<String>>();
									// A match inside a fused array maps the experiment to a single
									// result id, its experiment result id, under the context name
									// derived from workspace setting 21185. An existing entry for
									// the same experiment is replaced. A failure here is printed
									// and the search goes on with the next array.
									expresultlistmap.put(expName, resultlistmap);
									
									String expResultId = exp.getExperimentResultId();
									String contextName = getApplicationContextName (((Integer)ws.get(21185)).intValue());
									ArrayList<String> aberrationIds = new ArrayList<String>();
									aberrationIds.add(expResultId); //assign expResultId to aberrationIds
									resultlistmap.put(contextName, aberrationIds);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
			}
		}

		// Returns null instead of an empty map when no experiment contains the array. Callers must
		// check for null.
		if (expresultlistmap.size() > 0) {
			return expresultlistmap;
		} else {
			return null;
		}
	}
	
	/**
	 * Adds an entry to fused UDF array file based on the specified name
	 * @param fusedArrayID fusedArrayID
	 * @param fusedArrayName fusedArrayName
	 */
	public static void addUDFFusedArrayEntry(final String fusedArrayID, final String fusedArrayName) {
		// Fused UDF array entries are kept in their own file, next to the design map and the
		// workflow result map.
		String fileName = getProperty("CGHDataDirectory")
				+ "WorkflowStatus" + File.separator
				+ "fuseUDFArrayIDMap";
		CGHUtil.addEntryToFile(fileName, fusedArrayID, fusedArrayName);
	}
	
	/**
	 * Remove the fused UDF entry specified by its Name
	 * @param fusedArrayName fusedArrayName
	 */
	public static ArrayList<String> removeUDFFusedArrayEntry(final String fusedArrayName) {
		String fileName = getProperty("CGHDataDirectory")
				+ "WorkflowStatus" + File.separator
				+ "fuseUDFArrayIDMap";
		return CGHUtil.removeEntryFromFile(fileName, fusedArrayName);
	}
	
	/**
	 * Get all UDF fused array IDs
	 * @return ArrayList of fused array IDs
	 */
	public static ArrayList<String> getAllUDFFusedArrayIDList() {
		String fileName = getProperty("CGHDataDirectory")
				+ "WorkflowStatus" + File.separator
				+ "fuseUDFArrayIDMap";
		return CGHUtil.getIDListFromFile(fileName);
	}
	
	/**
	 * Adds an entry to fused UDF design file based on the specified name
	 * @param fusedDesignID fusedDesignID
	 * @param fusedDesignName fusedDesignName
	 */
	public static void addUDFFusedDesignEntry(final String fusedDesignID, final String fusedDesignName) {
		String fileName = getProperty("CGHDataDirectory")
				+ "WorkflowStatus" + File.separator
				+ "fuseUDFDesignIDMap";
		CGHUtil.addEntryToFile(fileName, fusedDesignID, fusedDesignName);
	}
	
	/**
	 * Remove the fused UDF design entry specified by its Name
	 * @param fusedDesignName fusedDesignName
	 */
	public static ArrayList<String> removeUDFFusedDesignEntry(final String fusedDesignName) {
		String fileName = getProperty("CGHDataDirectory")
				+ "WorkflowStatus" + File.separator
				+ "fuseUDFDesignIDMap";
		return CGHUtil.removeEntryFromFile(fileName, fusedDesignName);
	}
	
	/**
	 * Get all UDF fused design IDs
	 * @return ArrayList of fused design IDs
	 */
	public static ArrayList<String> getAllUDFFusedDesignIDList() {
		String fileName = getProperty("CGHDataDirectory")
				+ "WorkflowStatus" + File.separator
				+ "fuseUDFDesignIDMap";
		return CGHUtil.getIDListFromFile(fileName);
	}

    /**
     * Appends value to the list stored under key in a file holding one serialized HashMap of key
     * to ArrayList, creating the file if it is absent. The whole map is read, the file is deleted,
     * and the updated map is written back, so each call rewrites the full file. Read or write
     * errors are only logged.
     */
    private static void addEntryToFile(String fileName, String key, String value) {
        HashMap indexMap = null;
        ArrayList indexList = null;
        File file = new File(fileName);
        File directory = new File(
                        getProperty("CGHDataDirectory") + "WorkflowStatus");
        if (!(directory.exists()) || !(directory.isAbsolute())) {
            directory.mkdir();
        }

        FileInputStream fis = null;
        FileOutputStream fos = null;
        ObjectInputStream ois = null;
        ObjectOutputStream oos = null;

        try {
            if (file.exists()) {
                fis = new FileInputStream(fileName);
                ois = new ObjectInputStream(fis);
                // The file is expected to hold exactly one HashMap written by these helpers. Any
                // other content ends in a cast or class error.
                indexMap = (HashMap) ois.readObject();
                ois.close();
                fis.close();
                if (indexMap.containsKey(key)) {
                    // The existing list is removed and put back after the append, so repeated
                    // values for one key are kept in call order. Duplicates are not filtered.
                    indexList = (ArrayList) indexMap.remove(key);
                }
                // The file is deleted before the rewrite. The map now lives only in memory until
                // the write below succeeds.
                if (file.delete())
                    objLogger.debug(fileName + " deleted.");
                else
                    objLogger.debug(fileName + " not deleted.");
            } else {
                indexMap = new HashMap();
            }
            if (indexList == null) {
                indexList = new ArrayList();
            }
            indexList.add(value);
            indexMap.put(key, indexList);

            if (indexMap.size() > 0) {
                fos = new FileOutputStream(fileName);
                oos = new ObjectOutputStream(fos);
                oos.writeObject(indexMap);
                oos.flush();
                oos.close();
                fos.close();
            }
            fis = null;
            objLogger.debug("addAberrationResultIDToWFResultMap() started");

        } catch (IOException ioe) {
            ioe.printStackTrace();
            objLogger.error(new CGHException(1000, ioe).toString());
        } catch (ClassNotFoundException cnfe) {
            cnfe.printStackTrace();
            objLogger.error(new CGHException(1000, cnfe).toString());
        }
    }

    /**
     * Removes key from the serialized map and returns its list. Returns null when the file is
     * missing, the key is absent, or reading or writing fails.
     */
    private static ArrayList<String> removeEntryFromFile(String fileName,
                    String key) {
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        HashMap resultIndexMap = null;
        File file = new File(fileName);
        ArrayList idList = null;
        try {
            if (file.exists()) {
                fis = new FileInputStream(fileName);
                ois = new ObjectInputStream(fis);
                resultIndexMap = (HashMap) ois.readObject();
                ois.close();
                fis.close();
                if (resultIndexMap.containsKey(key)) {
                    idList = (ArrayList) resultIndexMap.remove(key);
                }
                // The file is deleted before any rewrite. If the map becomes empty, the check
                // below skips the write, so removing the last key leaves no file at all.
                if (file.delete())
                    objLogger.debug(fileName + " deleted.");
                else
                    objLogger.debug(fileName + " not deleted.");
            } else {
                resultIndexMap = new HashMap();
            }

            if (resultIndexMap.size() > 0) {
                FileOutputStream fos = new FileOutputStream(fileName);
                ObjectOutputStream oos = new ObjectOutputStream(fos);
                oos.writeObject(resultIndexMap);
                oos.flush();
                oos.close();
                fos.close();
            }

        } catch (IOException ioe) {
            ioe.printStackTrace();
            objLogger.error(new CGHException(1000, ioe).toString());
            return null;
        } catch (ClassNotFoundException cnfe) {
            cnfe.printStackTrace();
            objLogger.error(new CGHException(1000, cnfe).toString());
            return null;
        } finally {
            fis = null;
        }
        return idList;
    }

    /**
     * Gathers the IDs stored under keys that name an experiment currently in the workspace. Keys
     * for other names contribute nothing. A missing file or a read error gives an empty list,
     * never null.
     */
    private static ArrayList<String> getIDListFromFile(String fileName) {
        File file = new File(fileName);
        HashMap resultIndexMap = null;
        ArrayList idList = new ArrayList();
        try {
            FileInputStream fis = null;
            FileOutputStream fos = null;
            ObjectInputStream ois = null;
            ObjectOutputStream oos = null;
            if (file.exists()) {
                fis = new FileInputStream(fileName);
                ois = new ObjectInputStream(fis);
                resultIndexMap = (HashMap) ois.readObject();
                ois.close();
                fis.close();
            }

            if (resultIndexMap != null && resultIndexMap.size() > 0) {
                ArrayList tempList = new ArrayList();
                for (String tempKey : (Set<String>) resultIndexMap.keySet()) {
                    // A key counts only while the workspace has an experiment of that exact name.
                    // Entries for removed experiments are skipped, not deleted from the file.
                    if (ws.getExperiments() != null
                                    && ws.getExperiments()
                                                    .getExperimentByName(tempKey) != null) {
                        ArrayList ids = (ArrayList) resultIndexMap.get(tempKey);
                        if (ids != null && ids.size() > 0) {
                            idList.addAll(ids);
                        }
                        continue;
                    }
                    tempList.add(tempKey);
                }

            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
            objLogger.error(new CGHException(1000, ioe).toString());
        } catch (ClassNotFoundException cnfe) {
            cnfe.printStackTrace();
            objLogger.error(new CGHException(1000, cnfe).toString());
        }

        return idList;
    }

    /***********************************************************************
     * Method name: isArraySelected Description: Checks if given array is
     * selected in AnalysisHomePanel
     * 
     * Input: param1 Input_Type: MicroArray
     * 
     * Return: Returns boolean
     * 
     * Throws: None
     **********************************************************************/
    public static boolean isArraySelected(IMicroArray mArray) {
        // With no selected experiment the answer is always false. Arrays are matched with equals
        // on IMicroArray.
        Experiment expt = ws.getSelectedExperiment();
        if (expt != null) {
            MicroArrayInfo[] maInfo = expt.getSelectedArrays();

            for (int i = 0; i < maInfo.length; i++) {
                IMicroArray helperMAarray = maInfo[i].getArray();
                if (helperMAarray.equals(mArray)) {
                    return true;
                }
            }
            return false;
        }

        return false;
    }

    /***********************************************************************
     * Method name: fromStringToMap Description: converts string to Map
     * 
     * Input: param1 Input_Type: String
     * 
     * Return: Returns Map
     * 
     * Throws: None
     **********************************************************************/
    public static Map fromStringToMap(String parameterContent) {

        if (parameterContent == null) {
            return null;
        }
        HashMap actualMap = new HashMap();
        // StringTokenizer merges consecutive newlines, so blank lines produce no entries.
        StringTokenizer tokenizer = new StringTokenizer(parameterContent, "\n");
        String nextVal = null;
        while (tokenizer.hasMoreElements()) {
            nextVal = tokenizer.nextToken();
            // Only the first two '=' parts are used: "x=y=z" maps x to y. A line with no '=' has
            // no second part and throws ArrayIndexOutOfBoundsException. A repeated key keeps the
            // last value.
            String[] nextString = nextVal.split("=");
            actualMap.put(nextString[0], nextString[1]);
        }

        return actualMap;
    }

    /**
     * @return the doCancelProgressBar
     */
    public static synchronized boolean isDoCancelProgressBar() {
        return doCancelProgressBar;
    }

    /**
     * @param doCancelProgressBar
     *            the doCancelProgressBar to set
     */
    public static synchronized void setDoCancelProgressBar(
                    boolean doCancelProgressBar) {
        CGHUtil.doCancelProgressBar = doCancelProgressBar;
    }

    /**
     * @return the cancelProgressBar
     */
    public static synchronized boolean isCancelProgressBar() {
        return cancelProgressBar;
    }

    /**
     * @param cancelProgressBar
     *            the cancelProgressBar to set
     */
    public static synchronized void setCancelProgressBar(
                    boolean cancelProgressBar) {
        CGHUtil.cancelProgressBar = cancelProgressBar;
    }

    /**
     * Currently identical to isExpResultAvailable.
     */
    public static boolean isValidExpResultAvailable() {
        return isExpResultAvailable();
    }

    /**
     * True only when the selected experiment has a result selected for the application context
     * held in the workspace. Any missing link in that chain gives false.
     */
    public static boolean isExpResultAvailable() {
        Experiments expts = ws.getExperiments();
        if (expts != null) {
            Experiment expt = expts.getSelectedExperiment();
            if (expt != null) {
                ExperimentResultList expResultList = expt
                                .getExperimentResultList();
                if (expResultList != null) {
                    // The workspace value must be a non-null Integer, or the unboxing throws.
                    String context = getApplicationContextName(((Integer) ws
                                    .get(21185)).intValue());
                    if (expResultList.getSelectedResultInContext(context) == null) {
                        return false;
                    }
                    return true;
                }
                return false;
            }
            return false;
        }
        return false;
    }

    /**
     * Calls a public static method by reflection. The parameter types are taken from the runtime
     * classes of args, so getMethod finds only a method whose declared types match those classes
     * exactly. A method taking an interface, a supertype or a primitive is not found; use the
     * overload with explicit types for those. Null or empty args looks up a no-argument method.
     */
    public static Object runExternalUtil(String utilClassName,
                    String methodName, Object... args) {
        Object result = null;
        try {
            Class clazz = null;
            clazz = Class.forName(utilClassName);
            Class[] paramTypes = null;

            if (args != null && args.length > 0) {
                paramTypes = new Class[args.length];

                for (int i = 0; i < paramTypes.length; i++) {
                    // A null element throws NullPointerException here. The catch below logs it and
                    // the call returns null.
                    args[i].getClass();
                    paramTypes[i] = args[i].getClass();
                }
            }
            // The invoke target is null, so only static methods can be called.
            result = clazz.getMethod(methodName, paramTypes).invoke(null, args);
        } catch (ClassNotFoundException cnfe) {
            objLogger.error(new CGHException(1000, cnfe).toString());

        } catch (Exception e) {
            objLogger.error(new CGHException(1000, e).toString());
        }
        // Every failure is logged and reported as a null result, so callers cannot tell "returned
        // null" from "failed".
        return result;
    }

    /**
     * Same as above, but the caller supplies the parameter types. paramTypes must be non-null and
     * must line up with args.
     */
    public static Object runExternalUtil(String utilClassName,
                    String methodName, List<Class> paramTypes, Object... args) {
        Object result = null;
        try {

            Class clazz = Class.forName(utilClassName);
            Class[] parameters = paramTypes.toArray(new Class[0]);
            // Failures only print a stack trace here. Nothing is logged.
            result = clazz.getMethod(methodName, parameters).invoke(null, args);
        } catch (ClassNotFoundException cnfe) {
            cnfe.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();

        }
        return result;
    }

    /**
     * @param arrayAttributeLOVs
     *            The arrayAttributeLOVs to set.
     */
    private static void setArrayAttributeLOVs(HashMap arrayAttributeLOVs) {
        CGHUtil.arrayAttributeLOVs = arrayAttributeLOVs;
    }

    /**
     * @return Returns the arrayAttributeLOVs.
     */
    private static HashMap getArrayAttributeLOVs() {
        // Lazy load: the LOVs are filled into the existing map the first time it is found empty.
        // The file name used is the static field, which starts as "".
        if (arrayAttributeLOVs == null || arrayAttributeLOVs.size() <= 0) {
            AbstractPersistenceType.getInstance().loadArrayAttributes(
                            attributesPropertiesFileName, arrayAttributeLOVs);

        }
        return arrayAttributeLOVs;
    }

    public static String getCurrentDate() {
        Date date = new Date();
        DateFormat formatter = DateFormat.getDateInstance(DateFormat.MEDIUM);
        return formatter.format(date);
    }

    public static String getCurrentTime() {
        Date date = new Date();
        DateFormat formatter = DateFormat.getTimeInstance(DateFormat.MEDIUM);
        return formatter.format(date);
    }

    public static boolean isWFExperiment(Experiment expt,
                    String selectedResultKey) {
        // A null experiment or key gives false. Otherwise the experiment must have a result list,
        // or this throws.
        if (expt != null && selectedResultKey != null) {
            String selectedResultName = expt.getExperimentResultList()
                            .getResultName(selectedResultKey);
            // A result counts as workflow if the experiment itself is a workflow one, or if the
            // result's name equals the message text for 30628. The name must be non-null.
            boolean isWorkflowResult = expt.isWorkflow()
                            || selectedResultName
                                            .equals(CGHMessages
                                                            .getMessage(30628));
            if (isWorkflowResult) {
                return true;
            }
        }
        return false;
    }

    public static Boolean isMetricSetImport() {
        return isMetricSetImport;
    }

    public static void setIsMetricSetImport(Boolean isMetricSetImport) {
        CGHUtil.isMetricSetImport = isMetricSetImport;
    }

    public static void updateNavigatorAndSAFTable() {
        WorkSpace.getInstance().getMicroArrays().resetFlagSAFList();
        AbstractNavigatorPanel expPanel = Navigator
                        .getNavigatorPanel("Experiment");
        if (expPanel != null) {
            expPanel.refreshPanel();
        }
        AbstractNavigatorPanel arrayPanel = Navigator.getNavigatorPanel("Data");
        if (arrayPanel != null) {
            arrayPanel.refreshPanel();
        }
        AbstractNavigatorDataWorker.isEArrayRefresh = true;

        AbstractNavigatorPanel designPanel = Navigator
                        .getNavigatorPanel("Design Data");
        if (designPanel != null) {
            designPanel.refreshPanel();
        }
    }

    /**
     * Comment for <code>validateGlobalDisplayName</code>
     * 
     * @param safRowData
     * @param globalDisplayName
     * @return boolean
     * 
     */
    public static boolean validateGlobalDisplayName(
                    ArrayList<SAFRowData> safRowData, SAFRowData safRowDataPanel,
                    String globalDisplayName) {
        // Validates against the full SAF list, since flag is true. An error dialog is shown when
        // the name is rejected.
        return validateGlobalDisplayName(safRowData, safRowDataPanel,
                        globalDisplayName, true, null);

    }

    /**
     * Decide on multi condition selection based on the two saf
     * rows belonging to the same design. If the microarray objects are not
     * design aware then, we need to compare the array id.
     * 
     * @param safRowData
     * @param safRowDataPanel
     * @param globalDisplayName
     * @param flag
     *            if true validateGlobalDisplayName is used without
     *            safRowDataPanel2 else with safRowDataPanel2
     * @param safRowDataPanel2
     *            this is passed when active condition panel is more than 1.
     * @return true if the global display name is valid
     */
    public static boolean validateGlobalDisplayName(
                    ArrayList<SAFRowData> safRowData, SAFRowData safRowDataPanel,
                    String globalDisplayName, boolean flag,
                    SAFRowData safRowDataPanel2) {
        // Null means "use all known rows", which are loaded from the SAF file plus the session.
        if (safRowData == null) {
            safRowData = getSAFDataObject();
        }
        /*
         * resolve the instance of MicroArraSAFRowData
         */
        boolean designAware = false;
        // Design checks only apply when the row being edited is a MicroArraySAFRowData.
        if (safRowDataPanel instanceof MicroArraySAFRowData) {
            designAware = true;
        }

        boolean result = true;
        // A null or blank name is always invalid.
        if (null == globalDisplayName || globalDisplayName.trim().length() == 0) {
            result = false;
        }

        if (result) {
            for (int iCount = 0; iCount < safRowData.size(); iCount++) {
                SAFRowData helperArray = safRowData.get(iCount);
                String helperEArrayName = helperArray
                                .getOtherValues("Global Display Name");
                // A clash is another row (by equals) whose display name matches after trimming,
                // ignoring case. Rows with no display name never clash.
                if (!helperArray.equals(safRowDataPanel)
                                && helperEArrayName != null
                                && globalDisplayName.trim().equalsIgnoreCase(
                                                helperEArrayName.trim())) {
                    String helperArrayID = helperArray.getArrayID();
                    String arrayID = safRowDataPanel.getArrayID();
                    if (designAware
                                    && helperArray instanceof MicroArraySAFRowData) {
                        String helperDesignName = null;
                        String currentDesignName = null;

                        MicroArray helperMicroArray = ((MicroArraySAFRowData) helperArray)
                                        .getMicroArray();
                        String helperDesignID = null;
                        String currentDesignID = null;

                        Design helperDesign = helperMicroArray.getDesign();
                        if (null != helperMicroArray && null != helperDesign) {
                            helperDesignName = helperDesign.getName();
                            helperDesignID = helperDesign.getId();
                        }

                        MicroArray currentMicroArray = ((MicroArraySAFRowData) safRowDataPanel)
                                        .getMicroArray();
                        Design currentDesign = currentMicroArray.getDesign();
                        if (null != currentMicroArray && null != currentDesign) {
                            currentDesignName = currentDesign.getName();
                            currentDesignID = currentDesign.getId();
                        }

                        // Between two microarray rows, a shared name is rejected if the design
                        // names differ, or if both design IDs are present and equal, or if the
                        // array IDs differ. When either design name is null, only the array ID
                        // comparison applies.
                        if ((helperDesignName != null && currentDesignName != null && (!helperDesignName
                                        .equals(currentDesignName)
                                        || (helperDesignID != null
                                                        && currentDesignID != null && helperDesignID
                                                        .equals(currentDesignID))))
                                        || !helperArrayID.equals(arrayID)) {
                            result = false;
                            break;
                        }
                    } else {
                        if (!helperArrayID.equals(arrayID)) {

                            result = false;
                            break;
                        } else if (flag) {
                            result = false;
                            break;
                        } else if (!helperArray.equals(safRowDataPanel2)) {
                            if (!(safRowDataPanel2 instanceof MicroArraySAFRowData)) {
                                result = false;
                                break;
                            } else if (helperArray instanceof MicroArraySAFRowData) {
                                String helperDesignName = null;
                                String currentDesignName = null;

                                MicroArray helperMicroArray = ((MicroArraySAFRowData) helperArray)
                                                .getMicroArray();
                                String helperDesignID = null;
                                String currentDesignID = null;

                                Design helperDesign = helperMicroArray
                                                .getDesign();
                                if (null != helperMicroArray
                                                && null != helperDesign) {
                                    helperDesignName = helperDesign.getName();
                                    helperDesignID = helperDesign.getId();
                                }

                                MicroArray currentMicroArray = ((MicroArraySAFRowData) safRowDataPanel2)
                                                .getMicroArray();
                                Design currentDesign = currentMicroArray
                                                .getDesign();
                                if (null != currentMicroArray
                                                && null != currentDesign) {
                                    currentDesignName = currentDesign.getName();
                                    currentDesignID = currentDesign.getId();
                                }

                                if ((helperDesignName != null
                                                && currentDesignName != null && (!helperDesignName
                                                .equals(currentDesignName)
                                                || (helperDesignID != null
                                                                && currentDesignID != null && helperDesignID
                                                                .equals(currentDesignID))))
                                                || !helperArrayID
                                                                .equals(arrayID)) {
                                    result = false;
                                    break;
                                }
                            }
                        }
                    }

                }
            }
        }

        // Only the flag=true path shows a dialog. Callers passing false must report the failure
        // themselves.
        if (!result && flag) {
            JOptionPane.showMessageDialog(CGHUIManager.frame,
                            CGHMessages.getMessage(31204),
                            CGHMessages.getMessage(2005),
                            JOptionPane.ERROR_MESSAGE);
        }
        return result;
    }

    /**
     * Rows from the SAF object file, plus session microarray rows when not running as the sample
     * utility, returned in doSorting order. Any exception, including a null file result, makes
     * this return null.
     */
    public static ArrayList<SAFRowData> getSAFDataObject() {

        ArrayList<SAFRowData> safRows = null;
        try {
            safRows = (ArrayList<SAFRowData>) runExternalUtil(
                            "com.telvizo.sampleutility.application.utility.UtilityUtil",
                            "readSAFobjectFile");

            WorkSpace ws = WorkSpace.getInstance();
            if (!CGHUtil.isSampleUtility() && ws.getMicroArrays() != null) {
                ArrayList<SAFRowData> fromSessionData = ws.getMicroArrays()
                                .getSAFDataListForMicroArrays();

                if (fromSessionData != null && fromSessionData.size() > 0) {

                    // The session rows are appended to the list returned by the reflective call,
                    // so that list must be non-null and modifiable.
                    safRows.addAll(fromSessionData);
                }
            }

            return doSorting(safRows);
        } catch (Exception e) {
            objLogger.error(new CGHException(1000, e).toString());
            safRows = null;
        }

        return safRows;
    }

    public static ArrayList<SAFRowData> readOnlySAFDataForWhiteRows() {
        ArrayList<SAFRowData> safRows = null;
        try {
            // The (Object[]) cast makes args itself null rather than a one-element array holding
            // null, so a no-argument method is looked up.
            safRows = (ArrayList<SAFRowData>) runExternalUtil(
                            "com.telvizo.sampleutility.application.utility.UtilityUtil",
                            "readSAFobjectFile", (Object[]) null);

        } catch (Exception e) {
            objLogger.error(new CGHException(1000, e).toString());
        }
        return safRows;
    }

    public static ArrayList<SAFRowData> getSAFRowData() {
        ArrayList<SAFRowData> safRowList = null;
        try {
            safRowList = (ArrayList<SAFRowData>) ws
                            .get(500012);

            // A workspace list that is already set, even an empty one, is used as is. Only a null
            // list falls back to reading the file.
            if (safRowList == null || safRowList.size() < 0) {
                safRowList = (ArrayList<SAFRowData>) runExternalUtil(
                                "com.telvizo.sampleutility.application.utility.UtilityUtil",
                                "readSAFobjectFile", (Object[]) null);

            }
        } catch (Exception e) {
            objLogger.error(new CGHException(1000, e).toString());
            return new ArrayList<SAFRowData>();
        }
        return safRowList;

    }

    /**
     * @param safDataObject
     */
    public static void saveOnlySAFDataForWhiteRows(ArrayList safDataObject) {

        // The list is wrapped in an array so it is passed as one argument. Its runtime class must
        // exactly match the target method's declared parameter type.
        runExternalUtil("com.telvizo.sampleutility.application.utility.UtilityUtil",
                        "writeSAFobjectFile", new Object[] { safDataObject });

    }

    /**
     * Output order: plain SAF rows, then non-UDF microarray rows, then UDF microarray rows, then
     * "Only Stats & Params" rows. Within each of the first three groups, file names are sorted by
     * TreeMap using case-sensitive String order, and rows within one file keep their input order.
     * A null input is returned as is. On any error the input is returned unsorted.
     */
    private static ArrayList<SAFRowData> doSorting(
                    ArrayList<SAFRowData> safRowData) {

        if (safRowData != null) {
            try {

                ArrayList<SAFRowData> sortedList = new ArrayList<SAFRowData>();
                TreeMap<String, ArrayList<SAFRowData>> mapOfRowSortedByFileName = new TreeMap<String, ArrayList<SAFRowData>>();

                TreeMap<String, ArrayList<SAFRowData>> mapOfMicroArrayRowSortedByFileName = new TreeMap<String, ArrayList<SAFRowData>>();

                TreeMap<String, ArrayList<SAFRowData>> mapOfEarrayFileSAFRow = new TreeMap<String, ArrayList<SAFRowData>>();

                SAFRowData helperRow = null;
                TreeMap<String, ArrayList<SAFRowData>> helperMap = null;
                ArrayList<SAFRowData> statsParamsFiles = new ArrayList<SAFRowData>();

                for (int iCount = 0; iCount < safRowData.size(); iCount++) {
                    helperMap = null;
                    helperRow = safRowData.get(iCount);
                    if (helperRow instanceof MicroArraySAFRowData) {
                        if (((MicroArraySAFRowData) helperRow).isUDF()) {
                            helperMap = mapOfEarrayFileSAFRow;
                        } else {
                            helperMap = mapOfMicroArrayRowSortedByFileName;
                        }
                    } else {
                        helperMap = mapOfRowSortedByFileName;
                    }
                    String name = null;
                    // A failing getFileName is treated the same as a missing name.
                    try {
                        name = helperRow.getFileName();
                    } catch (Exception e) {

                    }
                    // Rows with no file name are grouped under "Manually Added", which then sorts
                    // among the real file names.
                    if (name == null || name.isEmpty()) {
                        name = "Manually Added";
                    }

                    if (name.equals("Only Stats & Params")) {
                        statsParamsFiles.add(helperRow);
                    } else {
                        if (!helperMap.containsKey(name)) {

                            ArrayList<SAFRowData> zeroRowList = new ArrayList<SAFRowData>();
                            helperMap.put(name, zeroRowList);
                        }
                        ArrayList<SAFRowData> rowsList = helperMap.get(name);
                        rowsList.add(helperRow);
                    }
                }

                // plain SAF rows first, then microarray rows, then UDF rows,
                // each grouped by file name
                if (!mapOfRowSortedByFileName.isEmpty()) {
                    ArrayList<SAFRowData> tempList = map2List(mapOfRowSortedByFileName);
                    sortedList.addAll(tempList);

                }

                if (!mapOfMicroArrayRowSortedByFileName.isEmpty()) {
                    ArrayList<SAFRowData> tempList = map2List(mapOfMicroArrayRowSortedByFileName);
                    sortedList.addAll(tempList);
                }
                if (!mapOfEarrayFileSAFRow.isEmpty()) {
                    ArrayList<SAFRowData> tempList = map2List(mapOfEarrayFileSAFRow);
                    sortedList.addAll(tempList);

                }

                if (!statsParamsFiles.isEmpty()) {

                    // Stats-and-params rows are ordered by display name, ignoring case. If either
                    // name is null, the pair compares equal, so those rows keep their relative
                    // order (Collections.sort is stable).
                    Collections.sort(statsParamsFiles,
                                    new Comparator<SAFRowData>() {

                                        @Override
                                        public int compare(SAFRowData o1,
                                                        SAFRowData o2) {
                                            String str1 = o1.getOtherValues("Global Display Name");

                                            String str2 = o2.getOtherValues("Global Display Name");
                                            if (str1 != null && str2 != null) {
                                                return str1.toLowerCase()
                                                                .compareTo(
                                                                                str2.toLowerCase());
                                            } else {
                                                return 0;
                                            }

                                        }
                                    });

                    ArrayList<SAFRowData> tempList = statsParamsFiles;
                    sortedList.addAll(tempList);
                }

                return sortedList;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return safRowData;
    }

    private static ArrayList<SAFRowData> map2List(
                    TreeMap<String, ArrayList<SAFRowData>> map) {
        ArrayList<SAFRowData> mapList = new ArrayList<SAFRowData>();

        // TreeMap keySet iterates in ascending key order, which gives the per-file grouping.
        for (String eachExtension : map.keySet()) {
            ArrayList<SAFRowData> list = map.get(eachExtension);
            for (int i = 0; i < list.size(); i++) {
                mapList.add(list.get(i));
            }
        }
        return mapList;
    }

    /**
     * @param conds
     *            the conditions to be copied
     * @return a copy of the conditions
     * 
     */
    public static Conditions copyConditions(Conditions conds) {
        if (conds == null) {
            return null;
        } else {
            Conditions copiedConds = new Conditions();
            Condition currCond = null;
            Condition copiedCond = null;
            int condSize = conds.size();
            for (int i = 0; i < condSize; i++) {
                currCond = conds.get(i);
                copiedCond = new Condition();
                // Do not copy the selected experiments condition
                if (!currCond.getOperand().equalsIgnoreCase(
                                CGHMessages
                                                .getMessage(31255))) {
                    copiedCond.setOperand(currCond.getOperand());
                    copiedCond.setOperandDataType(currCond.getOperandDataType());
                    copiedCond.setPrevConditionOperator(currCond
                                    .getPrevConditionOperator());
                    copiedCond.setValue(currCond.getValue());
                    copiedCond.setOperator(currCond.getOperator());
                    copiedConds.add(copiedCond);
                }

            }
            return copiedConds;
        }
    }

    public static void refreshWsExpOnContextChange() {

        Experiments wsExps = ws.getExperiments();
        if (wsExps == null) {
            return;
        }
        // Both workspace values must be non-null Integers.
        int lastContext = ((Integer) ws
                        .get(30343))
                        .intValue();
        int appContext = ((Integer) ws
                        .get(21185)).intValue();

        // A refresh happens only when entering or leaving context 5; switches between other
        // contexts skip it.
        if (appContext == 5
                        || lastContext == 5) {

            wsExps.refreshExpListOnContextChange(appContext);
        }

    }

    public static boolean isArrayDeletedOrSAFRowUpdated() {
        return isArrayDeletedOrSAFRowUpdated;
    }

    public static void setIsArrayDeletedOrSafRowUpdated(
                    boolean isArrayDeletedOrSAFRowUpdated) {
        CGHUtil.isArrayDeletedOrSAFRowUpdated = isArrayDeletedOrSAFRowUpdated;
    }

    public static String getCurrentUser() {
        String currentPersonID = "";
        try {
            // runExternalUtil catches its own errors and returns null, so a failed lookup yields
            // null rather than "GLOBAL". The null argument makes the varargs array null, which
            // means a no-argument lookup.
            currentPersonID = (String) CGHUtil
                            .runExternalUtil(
                                            "com.telvizo.cgh.util.CGHDBUtil",
                                            "getPersonIdForCurrentUser", null);
        } catch (Exception ex) {
            currentPersonID = "GLOBAL";
        }
        return currentPersonID;
    }

    /**
     * Does nothing unless the persistence type is RDBMS. Records this machine's address, the user,
     * the process name and the method name as an active session.
     */
    public static void registerProcess(String processName, String methodName) {
        if (!isRDBMS()) {
            return;
        }
        String ip = getLocalIPAddress();
        String user = getCurrentUser();

        String isFrameWork = "false";

        // A String[] passed as Object... is spread into separate arguments. The target must
        // therefore declare five String parameters in this order.
        String[] args = new String[] { ip, user, processName, isFrameWork,
                        methodName };

        try {
            // Failures inside runExternalUtil are logged there and never reach this catch.
            CGHUtil.runExternalUtil("com.telvizo.earray.common.util.CommonUtil",
                            "addToActiveSession", args);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Counterpart of registerProcess. The session is identified by address, process name and
     * method name only; the user is not passed.
     */
    public static void deRegisterProcess(String processName, String methodName) {

        if (!isRDBMS()) {
            return;
        }
        String ip = getLocalIPAddress();
        // Spread into three String arguments, matched exactly by runtime class.
        String[] args = new String[] { ip, processName, methodName };

        try {
            CGHUtil.runExternalUtil("com.telvizo.earray.common.util.CommonUtil",
                            "removeActiveSession", args);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
   
   /**
    * @return It returns local ip address of machine
    */
   public static String getLocalIPAddress() {
      String strLocalIP = "127.0.0.1";
      try {
         // Falls back to the loopback address when the local host name cannot be resolved.
         strLocalIP = InetAddress.getLocalHost().getHostAddress();
         strLocalIP = new String(strLocalIP);
      } catch (UnknownHostException e) {
         strLocalIP = "127.0.0.1";
      }
      return strLocalIP;
   }
   
   /**
    * @return It returns local host name
    */
   public static String getLocalHostName() {
      String strHostName = "localhost";
      try {
         // Falls back to "localhost" when the local host cannot be resolved.
         strHostName = InetAddress.getLocalHost().getHostName();
      } catch (UnknownHostException e) {
         strHostName = "localhost";
      }
      return strHostName;
   }
   
   /**
    * @param attribs
    * @param objSAFRowData
    */
   public static void fillMapWithAttrib(HashMap attribs,SAFRowData objSAFRowData){
      String[] safColumns = null;
      String safTempData;
      
      safTempData = objSAFRowData.getRedSample();
      if(safTempData != null)
         attribs.put("Red Sample",safTempData);

      safTempData = objSAFRowData.getGreenSample();
      if(safTempData != null)
         attribs.put("Green Sample",safTempData);

      safColumns = objSAFRowData.getOtherColumns();
      // getOtherColumns() must not return null. The "Global Display Name" column is never copied,
      // and empty values are skipped, unlike the red and green samples, which keep empty strings.
      for (int n = 0; n < safColumns.length; n++) {
         if(!safColumns[n].equals("Global Display Name")) {
            safTempData = objSAFRowData.getOtherValues(safColumns[n]);
            if(safTempData != null && safTempData.length()>0)
               attribs.put(safColumns[n],safTempData);
         }
      }
   }

   /**
    * @param strGlobalDisplayName
    * @return It returns true or false whether GlobalDisplayName is existing or not
    */
   public static boolean isGloalDisplayNameExists(String strGlobalDisplayName) {
      HashMap microarrayMap = WorkSpace.getInstance().getMicroArrays().getFullnHalfMicroArrayList();
      String strMicroArrayId = null;
      MicroArray objMicroArray = null;
      String strGlobalDispName = null;
      ArrayList safDataList = null;
      Iterator keyItr = microarrayMap.keySet().iterator();
      
      while(keyItr.hasNext()) {
         strMicroArrayId = (String)keyItr.next();
         if(strMicroArrayId !=null) {
            objMicroArray = (MicroArray) microarrayMap.get(strMicroArrayId);
            if(objMicroArray != null) {
               strGlobalDispName = objMicroArray.getAttribute("Global Display Name");
               // A blank display name never counts as a match, so a blank argument always returns
               // false.
               if(strGlobalDispName != null && !strGlobalDispName.trim().equals("") && strGlobalDispName.equals(strGlobalDisplayName))
                  return true;
            }
         }
      }
      
      // After the microarrays already loaded, the sample attribute file rows are checked too, so a
      // name is unique only if it is free in both.
      safDataList = getSAFDataObject();
      SAFRowData safRowData = null;
      
      for(int i=0; i<safDataList.size(); i++) {
         safRowData = (SAFRowData)safDataList.get(i);
         strGlobalDispName = safRowData.getOtherValues("Global Display Name");
         if(strGlobalDispName != null && !strGlobalDispName.trim().equals("") && strGlobalDispName.equals(strGlobalDisplayName))
            return true;
      }
      
      return false;
   }
   
   
   /**
    * @param exportData
    * @return Element - It returns Analysis Method Elements
    * This method is used to return Element with analysisMethods and its attributes and filter details
    */
   public static Element createAnalysisMethodsElement(HashMap exportData) {
      HashMap analysisMethodMap = null;
      HashMap analysisMethodAttribMap = null;
      Element analysisMethodsElement = null;
      Element analysisMethodElem = null;
      Workflow objWorkflow = null;
      analysisMethodMap = (HashMap) exportData.get("Workflows");
      analysisMethodsElement = new Element("AnalysisMethods");
      // The version attribute is written as a fixed "6.7" whatever the content.
      analysisMethodsElement.setAttribute("version", "6.7");
      if(analysisMethodMap != null && analysisMethodMap.size() > 0){
         for(Iterator itrAnalysisMethod = analysisMethodMap.keySet().iterator(); itrAnalysisMethod.hasNext();){
            //Get the Workflow object
            objWorkflow = (Workflow)itrAnalysisMethod.next();
            //Get the map with all its params conditions etc
            analysisMethodAttribMap = (HashMap) analysisMethodMap.get(objWorkflow);
            // Called with true, so exported analysis methods carry their "type" attribute, unlike
            // the ones nested in a run workflow.
            analysisMethodElem = createAnalysisMethodElementFor(objWorkflow, analysisMethodAttribMap, true);
            
            if(analysisMethodElem != null)
               analysisMethodsElement.addContent(analysisMethodElem);
         }
      }
      return analysisMethodsElement;
   }
   
   
   /**
    * @param objWorkflow
    * @param analysisMethodAttribMap
    * @param boolRunWorkflowExport - Indicates whether this method was called while creating workflow.xml file for Run 
    *                                Workflow Operation or while creating workflow.xml file for export workflow operation
    * @return Element - It returns Analysis Method element which contains Algos, AlgoGroup info and filters details
    */
   private static Element createAnalysisMethodElementFor(Workflow objWorkflow, HashMap analysisMethodAttribMap, boolean boolRunWorkflowExport) {
      ArrayList lstAlgos = null;
      ArrayList lstFilterId = null;
      ArrayList lstAlgoGroup = null;
      AlgoGroup objAlgoGroup = null;
      Element analysisMethodElem = null;
      Element algoElem = null;
      Element algoGroupElem = null;
      Element elemAlgos = null;
      Element elemFilters = null;
      Element filterElemFor = null;
      String filterId = null;
      Object objectFilterId = null;
      analysisMethodElem = new Element("AnalysisMethod");
      analysisMethodElem.setAttribute("name", objWorkflow.getName());
      if(boolRunWorkflowExport){
         //Setting type attribute to Algorithm Method only if this is for Export Workflow operation.
         analysisMethodElem.setAttribute("type", objWorkflow.getType());
      }
      boolean isApplyPassword = objWorkflow.isPasswordApplied();
      String strAnalMethodPassword = objWorkflow.getPassword();
      // The password is written only when it is both flagged as applied and non-null.
      if(isApplyPassword==true && strAnalMethodPassword!=null) {
         analysisMethodElem.setAttribute("password", strAnalMethodPassword);
      }
      elemAlgos = new Element("Algorithms");
      lstAlgos = (ArrayList) analysisMethodAttribMap.get("ALGOLIST");
      
      //add an element for each algo of the list
      if (lstAlgos != null && lstAlgos.size() > 0) {
         for (int nIndex = 0; nIndex < lstAlgos.size(); nIndex++) {
            algoElem = createAlgoElement((Algo)lstAlgos.get(nIndex));
            elemAlgos.addContent(algoElem);
         }
      }
      lstAlgoGroup = (ArrayList) analysisMethodAttribMap.get("ALGOGROUPLIST");
      
      //if list has one or more element algogroup
      //algo group ->algo
      if (lstAlgoGroup != null && lstAlgoGroup.size() > 0) {
         for (int index = 0; index < lstAlgoGroup.size(); index++) {
            objAlgoGroup = (AlgoGroup) lstAlgoGroup.get(index);
            // Groups that are null or hold no algos are left out entirely, rather than written as
            // empty AlgoGroup elements.
            if (objAlgoGroup != null && objAlgoGroup.getAlgoList() != null && objAlgoGroup.getAlgoList().size() > 0) {
               // getAlgolist in objAlgoGroup
               lstAlgos = objAlgoGroup.getAlgoList();
               algoGroupElem = new Element("AlgoGroup");
               algoGroupElem.setAttribute("name", objAlgoGroup.getName());
               algoGroupElem.setAttribute("multiSelect", objAlgoGroup.isMultiSelect() + "");
               for (int locIndex = 0; locIndex < lstAlgos.size(); locIndex++) {
                  algoElem = createAlgoElement((Algo)lstAlgos.get(locIndex));
                  algoGroupElem.addContent(algoElem);
               }
               elemAlgos.addContent(algoGroupElem);
            }
         }
      }
      analysisMethodElem.addContent(elemAlgos);
      lstFilterId = (ArrayList) analysisMethodAttribMap.get("FILTERIDLIST");
      if (lstFilterId != null && lstFilterId.size() > 0) {
         elemFilters = new Element("Filters");
         for (int index = 0; index < lstFilterId.size(); index++) {
            objectFilterId = lstFilterId.get(index);
            filterId = (String) objectFilterId;
            // Ids that no longer resolve to a filter are skipped without notice. The Filters
            // element is still added when the list had ids, even if none resolved.
            Filter objFilter = ws.getFilters().getFilterById(filterId);
            if (objFilter != null) {
               filterElemFor = getFilterElemFor(objFilter);
               elemFilters.addContent(filterElemFor);
            }
         }
         analysisMethodElem.addContent(elemFilters);
      }
      return analysisMethodElem;
   }
   
   
   /**
    * @param exportData
    * @return Element - It returns Workflows Element, which contains Workflow details 
    *                   with set of filters, Reports, Analysis details 
    */
   public static Element createRunWorkflowXml(HashMap exportData) {
      HashMap workFlowMap = null;
      Element workflowsElement = null;
      Element workflowElement = null;
      Workflow objWorkflow = null;
      HashMap workFlowAttribMap = null;
      workFlowMap = (HashMap) exportData.get("Workflows");
      workflowsElement = new Element("Workflows");
      workflowsElement.setAttribute("version", "6.7");
      if (workFlowMap != null && workFlowMap.size() > 0) {
         for (Iterator itrWorkFlow = workFlowMap.keySet().iterator(); itrWorkFlow.hasNext();) {
            objWorkflow = (Workflow) itrWorkFlow.next();
            if (objWorkflow != null) {
               workFlowAttribMap = (HashMap) workFlowMap.get(objWorkflow);
               if (workFlowAttribMap != null) {
                  workflowElement = createWorkflowElementFor(objWorkflow, workFlowAttribMap);
                  if (workflowElement != null)
                     workflowsElement.addContent(workflowElement);
               }
            }
         }
      }
      return workflowsElement;
   }

   /**
    * @param objWorkflow
    * @param workFlowAttribMap
    * @return Element - It return Workflow element which contains its info i.e. Input, Reports, Filters,Analysis details  
    */
   public static Element createWorkflowElementFor(Workflow objWorkflow, HashMap workFlowAttribMap) {
      Element elemData = null;
      Element workflowElement = null;
      List inputList = null;
      Input objInput = null;
      Element elemInput = null;
      Element filterElemFor = null;
      workflowElement = new Element("Workflow");
      workflowElement.setAttribute("name", objWorkflow.getName());
      String workflowType =  objWorkflow.getType();
      // A non-null application context name replaces the workflow's own type in the "type"
      // attribute.
      String appContextNme = CGHUtil.getApplicationContextName();
      if(appContextNme != null){
         workflowType = appContextNme;
      }
      workflowElement.setAttribute("type", workflowType);
      boolean isApplyPassword = objWorkflow.isPasswordApplied();
      String strAnalMethodPassword = objWorkflow.getPassword();
      if(isApplyPassword==true && strAnalMethodPassword!=null) {
         workflowElement.setAttribute("password", strAnalMethodPassword);
      }
      elemData = new Element("Data");
      inputList = (List) workFlowAttribMap.get("INPUT_LIST");
      
      if (inputList != null && inputList.size() > 0) {
         for (Iterator itrInput = inputList.iterator(); itrInput.hasNext();) {
            objInput = (Input) itrInput.next();
            elemInput = createInputElement(objInput);
            if (elemInput != null) {
               elemData.addContent(elemInput);
            }else
               return null;
         }
      }
      
	  workflowElement.addContent(elemData);

	  ArrayList lstFilterId = null;
	  Filter objFilter = null;
	  Element elemFilters = null;
	  String filterId = null;
	  String selectedEntity="";
	  lstFilterId = (ArrayList) workFlowAttribMap.get("FILTERIDLIST_RUN_WORKFLOW");
	  elemFilters = new Element("Filters");
	  
      if (lstFilterId != null && lstFilterId.size() > 0) {
         for (int index = 0; index < lstFilterId.size(); index++) {
            Condition selEntityConparator=null;
            Object objectId=lstFilterId.get(index) ;
            filterId = (String) objectId;
            objFilter = ws.getFilters().getFilterById(filterId);
            // Only the first filter in the list picks the entity used for the metric set: the
            // value of its first condition. Reordering the filter list changes which metric set is
            // exported.
            if (index == 0) {
            	// get(0) throws IndexOutOfBoundsException on an empty conditions list; the null
            	// check only covers a null entry.
            	if (objFilter != null && objFilter.getConditions()!=null && objFilter.getConditions().get(0)!=null) {
            	 selEntityConparator = (Condition) objFilter.getConditions().get(0);
            	 if (selEntityConparator!=null)
            	 selectedEntity= selEntityConparator.getValue();
            	}              	 
            }
            if (objFilter != null) {
               filterElemFor = getFilterElemFor(objFilter);
               elemFilters.addContent(filterElemFor);
            }
         }
         // Add the metric set element exported by the QC chart tool for the selected entity
         if(selectedEntity != null && selectedEntity.trim().length() > 0 ) {
            String[] paramType = new String[] { String.class.getName() };
            try {
            // The utility is called by class and method name, so any failure, including the class
            // being absent, is caught below and the export goes on without the metric set.
            Object qcChartToolMetricSetElement = CGHUtil.runExternalUtil("com.telvizo.qccharttool.ui.MetricSetUtility", "getExportedMetricSetElement",
                     selectedEntity);
            if (qcChartToolMetricSetElement != null && qcChartToolMetricSetElement instanceof Element ) {
               Element cghMetricSetElem =  (Element) qcChartToolMetricSetElement;
               elemFilters.addContent(cghMetricSetElem);
			   }
            }
            catch (Exception e) {
               e.printStackTrace();
            }
         }
         // "selected" on Filters records whether any filter ids were given; an empty Filters
         // element is still written with "selected" set to "false".
         elemFilters.setAttribute("selected", "true");
         workflowElement.addContent(elemFilters);
      } else 
    	  {
	    	  elemFilters.setAttribute("selected", "false");
	    	  workflowElement.addContent(elemFilters);
	    	  
	      }
      ArrayList lstReports = null;
      Element elemReport = null;
      Element elemReports = null;
      lstReports = (ArrayList) workFlowAttribMap.get("REPORTLIST");
      if (lstReports != null && lstReports.size() > 0) {
         elemReports = new Element("Reports");
         for (int index = 0; index < lstReports.size(); index++) {
            elemReport = createReportElement((Report) lstReports.get(index));
            elemReports.addContent(elemReport);
         }
         workflowElement.addContent(elemReports);
      }
      Analysis objAnalysis = null;
      Element elemAnalysis = null;
     
      objAnalysis = (Analysis) workFlowAttribMap.get("Analysis");
      if (objAnalysis != null && objAnalysis.isSelected()) {
         String analMetname = objAnalysis.getAnalysisMethod();
         if(analMetname != null && analMetname.trim().length() > 0) {
         Workflow analMetWorkFlow = ws.getWorkflows().getWorkflowByName(analMetname);
         if(analMetWorkFlow != null) {
            // The attribute map is rebuilt for the referenced analysis method and passed with
            // false, so the nested AnalysisMethod carries no "type" attribute.
            workFlowAttribMap = WPrepareWorkFlowExportStructure.getAnalysisMethodAttributeMap(analMetWorkFlow);
            if(workFlowAttribMap != null) {
               elemAnalysis = createAnalysisMethodElementFor(analMetWorkFlow, workFlowAttribMap, false);
               if(elemAnalysis != null)
                  workflowElement.addContent(elemAnalysis);
            }
            if(workflowElement != null) {
               // The experiment name comes from the analysis method's workflow parameters, not
               // from this workflow.
               analMetname = getWorkflowParamValueByKeyString(analMetWorkFlow,"NEW_EXPERIMENT_NAME");
               if(analMetname != null)
                  workflowElement.setAttribute("expName", analMetname);
            }
         }
         }
      }
      return workflowElement;
   }
   
   /**
    * @param objReport
    * @return This method creates Reports element and returns it
    */
   private static Element createReportElement(Report objReport) {
      Element reportElement = null;
      ArrayList lstParams = null;
      Element elemParams = null;
      Element elemParam = null;
      if (objReport != null) {
         reportElement = new Element("Report");
         reportElement.setAttribute("name", objReport.getName());
         reportElement.setAttribute("selected", objReport.isSelected() + "");
         lstParams = objReport.getParamList();
         if (lstParams != null && lstParams.size() > 0) {
            elemParams = new Element("Parameters");
            for (int nLocCount = 0; nLocCount < lstParams.size(); nLocCount++) {
               AlgoParameter objParam = (AlgoParameter) lstParams.get(nLocCount);
               if (objParam != null) {
                  elemParam = null;
                  // Report parameters that have an overwrite key also get the "overWrite"
                  // attribute; algo parameters never do.
                  if (objParam.getOverWriteKey() != null) {
                     elemParam = createParamElement(objParam, true);
                  } else {
                     elemParam = createParamElement(objParam);
                  }
                  elemParams.addContent(elemParam);
               }
            }
            reportElement.addContent(elemParams);
         }
      }
      return reportElement;
   }
   
   /**
    * @param objFilter
    * @return This method returns filter element
    */
   private static Element getFilterElemFor(Filter objFilter) {
      Element filterElemFor = new Element("Filter");
      filterElemFor.setAttribute("name", objFilter.getName());
      filterElemFor.setAttribute("identifier", objFilter.getId());
      filterElemFor.setAttribute("entitytype", objFilter.getEntityType() + "");
      filterElemFor.setAttribute("type", Integer.toString(objFilter.getType()));
      filterElemFor.setAttribute("includes", Boolean.toString(objFilter.isIncludingFilter()));
      Element elemConditions = new Element("Conditions");
      Condition objCondition = null;
      Element elemCondition = null;
      Element elemOperand = null;
      Element elemOperator = null;
      Element elemValue = null;
      Element elemDataType=null;
      // getConditions() must not be null here; a filter without a conditions list throws
      // NullPointerException.
      int intCondCount = objFilter.getConditions().size();
      // For each condition add it to filter conditions element
      for (int nCount = 0; nCount < intCondCount; nCount++) {
         //Get the condition object from condition list
         objCondition = (Condition) objFilter.getConditions().get(nCount);
         //Create condition element
         elemCondition = new Element("Condition");
         //Get prev Condition
         String strPrevCondOP = objCondition.getPrevConditionOperator();
         // A missing previous operator, as on the first condition, is written as an empty
         // attribute.
         if (strPrevCondOP == null) {
            strPrevCondOP = "";
         }
         //Add prev Condition as attribute of condition element
         elemCondition.setAttribute("prevCondition", strPrevCondOP);
         //Create operand element,set the operand text and add it to condition element
         elemOperand = new Element("operand");
         elemOperand.setText(objCondition.getOperand());
         elemCondition.addContent(elemOperand);
         //Create operator element, set the operator text and add it to condition element
         elemOperator = new Element("operator");
         elemOperator.setText(objCondition.getOperator());
         elemCondition.addContent(elemOperator);
         //Create value element, set the value text and add it to condition element
         elemValue = new Element("value");
         elemValue.setText(objCondition.getValue());
         elemCondition.addContent(elemValue);
         //Create datatype element, set the datatype text and add it to condition element
         elemDataType = new Element("datatype");
         elemDataType.setText(Integer.toString(objCondition.getOperandDataType()));
         elemCondition.addContent(elemDataType);
         elemConditions.addContent(elemCondition);
      }
      //Add conditions element to filter element
      filterElemFor.addContent(elemConditions);
      return filterElemFor;
   }
   
   /**
    * @param objAlgo
    * @return - It return Algo element
    * 
    * This method is used for creating Algo element
    */
   private static Element createAlgoElement(Algo objAlgo) {
      Element elemAlgo = null;
      Element elemParameters = null;
      Element elemParam = null;
      ArrayList lstParams = null;
      AlgoParameter objParam = null;
      elemAlgo = null;
      if (objAlgo != null) {
         elemAlgo = new Element("Algo");
         elemAlgo.setAttribute("name", objAlgo.getName());
         elemAlgo.setAttribute("selected", objAlgo.isSelected() + "");
         lstParams = objAlgo.getParamList();
         if (lstParams != null && lstParams.size() > 0) {
            elemParameters = new Element("Parameters");
            for (int nLocCount = 0; nLocCount < lstParams.size(); nLocCount++) {
               objParam = (AlgoParameter) lstParams.get(nLocCount);
               if (objParam != null) {
                  elemParam = createParamElement(objParam);
                  elemParameters.addContent(elemParam);
               }
            }
            elemAlgo.addContent(elemParameters);
         }
      }
      return elemAlgo;
   }
   
   /**
    * @param objExtraction
    * @return Element - It returns Extraction element with its file element
    */
   private static Element createExtractElement(Extraction objExtraction) {
      Element elemExtraction = null;
      Element objfile = null;
      elemExtraction = null;
      if (objExtraction != null) {
         elemExtraction = new Element("Extraction");
         elemExtraction.setAttribute("selected", objExtraction.isSelected() + "");
         objfile = new Element("File");
         objfile.setAttribute("path", objExtraction.getFilenPath() + "");
         elemExtraction.addContent(objfile);
      }
      return elemExtraction;
   }
   
   /**
    * @param objAnalysis
    * @return Element - It returns Analysis element
    */
   private static Element createAnalysisElement(Analysis objAnalysis) {
      Element elemAnalysis = null;
      Element elemAnalysisMethod = null;
      Element elemAnalysisApplication = null;
      Element elemApplicationType = null;
      elemAnalysis = null;
      if (objAnalysis != null) {
         elemAnalysis = new Element("Analysis");
         elemAnalysis.setAttribute("selected", objAnalysis.isSelected() + "");
		 
		 elemAnalysisMethod = new Element("AnalysisMethod");
         elemAnalysisMethod.setAttribute("name", objAnalysis.getAnalysisMethod());
         elemAnalysis.addContent(elemAnalysisMethod);
		 
         elemAnalysisApplication = new Element("AnalysisApplication");
         elemAnalysisApplication.setAttribute("name", objAnalysis.getApplication());
         elemAnalysis.addContent(elemAnalysisApplication);
         
         elemApplicationType = new Element("ApplicationType");
         elemApplicationType.setAttribute("name", objAnalysis.getApplicationType());
         elemAnalysis.addContent(elemApplicationType);
      }
      return elemAnalysis;
   }
   
   /**
    * @param objParam
    * @return param element
    */
   private static Element createParamElement(AlgoParameter objParam) {
      return createParamElement(objParam, false);
   }
   
   /**
    * @param objParam
    * @param isOverWrite
    * @return param element
    */
   private static Element createParamElement(AlgoParameter objParam, boolean isOverWrite) {
      Element elemParam = null;
      Element elemValue = null;
      elemParam = new Element("Parameter");
      elemParam.setAttribute("name", objParam.getName());
      elemParam.setAttribute("type", objParam.getType());
      if(objParam.getDefaultValue() != null)
         elemParam.setAttribute("default", objParam.getDefaultValue().toString());
      if(isOverWrite)
         elemParam.setAttribute("overWrite", objParam.isOverWrite() + "");
      elemValue = new Element("Value");
      if (objParam.getValue() != null) {
         elemValue.setText(objParam.getValue());
      } else {
         // An empty Value element is always written, so readers can expect a Value child on every
         // Parameter.
         elemValue.setText("");
      }
      elemParam.addContent(elemValue);
      Element elemRange = null;
      Element elemMin = null;
      Element elemMax = null;
      String[] locRange = objParam.getRange();
      // The range is written only for exactly two bounds, min then max; any other length is
      // dropped.
      if (locRange != null && locRange.length == 2) {
         elemRange = new Element("Range");
         elemMin = new Element("Min");
         elemMax = new Element("Max");
         elemMin.setText(locRange[0]);
         elemMax.setText(locRange[1]);
         elemRange.addContent(elemMin);
         elemRange.addContent(elemMax);
         elemParam.addContent(elemRange);
      }
      Element elemOptions = null;
      ArrayList lstOptions = objParam.getOptions();
      if (lstOptions != null && lstOptions.size() > 0) {
         elemOptions = new Element("Options");
         String strOption = null;
         Element elemOption = null;
         for (int nLocCount = 0; nLocCount < lstOptions.size(); nLocCount++) {
            strOption = (String) lstOptions.get(nLocCount);
            if (strOption != null) {
               elemOption = new Element("Option");
               elemOption.setText(strOption);
               elemOptions.addContent(elemOption);
            }
         }
         elemParam.addContent(elemOptions);
      }
      return elemParam;
   }
   
   /**
    * @param objInput
    * @return The Input element input export xml
    */
   private static Element createInputElement(Input objInput) {
      Element elemInput = null;
      elemInput = null;
      String key = null;
      ArrayList lstStrData = null;
      
      try {
         if (objInput != null) {
            elemInput = new Element("Input");
            elemInput.setAttribute("name", objInput.getName());
            elemInput.setAttribute("selected", objInput.isSelected() + "");
            HashMap paramKeyElementMap = null;
            HashMap elementValueMap = null;
            
            // Input type 1 lists data and design files. Types 2 and 3 are handled the same way,
            // adding parameter elements. Any other type gives an Input element with only its
            // attributes.
            switch (objInput.getInputType()) {
               case 1:
                  if ((key = objInput.getDataFileKey()) != null) {
                     lstStrData = objInput.getFileList();
                     // The key is only tested for null; the file list itself is used. A null list
                     // makes getFilesElement throw, and the catch below turns that into a null
                     // return.
                     elemInput.addContent(getFilesElement(true, true, lstStrData));
                  }
                  if ((key = objInput.getDesignFileKey()) != null) {
                     lstStrData = objInput.getDesignFileList();
                     elemInput.addContent(getFilesElement(true, false, lstStrData));
                  }
                  break;
               case 2:
                  paramKeyElementMap = objInput.getParamKeyElemMap();
                  elementValueMap = objInput.getElemValMap();
                  if (paramKeyElementMap != null && paramKeyElementMap.size() > 0) {
                     // means parameter exists
                     Input.addInputParamElemTo(elemInput, paramKeyElementMap, elementValueMap);
                  }
                  break;
               case 3:
                  paramKeyElementMap = objInput.getParamKeyElemMap();
                  elementValueMap = objInput.getElemValMap();
                  if (paramKeyElementMap != null && paramKeyElementMap.size() > 0) {
                     // means parameter exists
                     Input.addInputParamElemTo(elemInput, paramKeyElementMap, elementValueMap);
                  }
                  break;
            }
         }
      } catch (Exception cme) {
         // Any exception becomes a null return, which makes createWorkflowElementFor drop the
         // whole workflow.
         objLogger.error((new CGHException(1000, cme)).toString());
    	  
         return null;
      }
      return elemInput;
   }
   
   /**
    * @param isType - whether the type attribute is to be set
    * @param isMicroArray - let microarray as true and otherwise false
    * @param lstFiles - list of files to embed in the element
    * @return Element
    * Creates and Returns the DataXML Element for the DataXML
    */
   private static Element getFilesElement(boolean isType, boolean isMicroArray, List<String> lstFiles) {
      Element elemFiles = new Element("Files");
      if (isType) {
         if (isMicroArray) {
            elemFiles.setAttribute("type", "MicroArray");
         } else {
            elemFiles.setAttribute("type", "Design");
         }
      }
      Element elemFile = null;
      Iterator itrFiles = lstFiles.iterator();
      String strFilePath = null;
      while (itrFiles.hasNext()) {
         strFilePath = (String) itrFiles.next();
         elemFile = new Element("File");
         elemFile.setAttribute("path", strFilePath);
         elemFiles.addContent(elemFile);
      }
      return elemFiles;
   }
/**
 * checks for the feature extraction utility whether LICENSE is applied or not
 * returns true if the license is applied(i.e. 1) or false if it is not applied(i.e. 0).
 */
   public static boolean getFELicenseStatus() {
      InputStream FeLicenseVersionInputStream = null;
      BufferedReader FeLicenseVersionbuffReader = null;
      String strFelicenseAppliedStatusMessage = "";
      List FeLicenseApplicationArgs = (List) runExternalUtil("com.telvizo.sampleutility.application.utility.UtilityUtil", "getArgumentListForLicenseStatus");
      // The argument list comes back from a reflective call; if that list is null, the
      // ProcessBuilder constructor throws NullPointerException before the try block, so it is not
      // caught here.
      ProcessBuilder FeLicenseBuilder = new ProcessBuilder(FeLicenseApplicationArgs);
      // Stderr is merged into stdout so the single reader sees all lines, and a full error pipe
      // cannot block the child process.
      FeLicenseBuilder.redirectErrorStream(true);
      try {
         Process FeLicenseApplicationProcess = FeLicenseBuilder.start();
         FeLicenseVersionInputStream = FeLicenseApplicationProcess.getInputStream();
         FeLicenseVersionbuffReader = new BufferedReader(new InputStreamReader(FeLicenseVersionInputStream));
         String FeVersionDetails = null;
         int lineCounter = 0;
         boolean isSwitchContain = true;
         while ((FeVersionDetails = FeLicenseVersionbuffReader.readLine()) != null) {
            lineCounter++;
            // Only the first output line is checked for "usage:"; if it matches, every later line
            // is ignored and the method returns true, as if licensed, even though the switch was
            // not recognised.
            if (isSwitchContain && lineCounter == 1) {
               if(FeVersionDetails.trim().equalsIgnoreCase("usage:")) {
                  isSwitchContain = false;
                  objLogger.error("Provided Switch is not present in Selected FE Version.");
                  continue;
               }
            }
            if (isSwitchContain == true) {
               strFelicenseAppliedStatusMessage = FeVersionDetails;
            }
         }
         // When the switch is supported, the status is the last line read; only the text "1", in
         // any case, counts as licensed. An empty output leaves the message "" and yields false.
         if(isSwitchContain == true){
         if (strFelicenseAppliedStatusMessage != null && strFelicenseAppliedStatusMessage.equalsIgnoreCase("1")) {
            return true;
         }
         else {
            return false;
         }
         }
         // Reached only when the first line was "usage:"; an older utility without the status
         // switch is treated as licensed.
         return true;
      } catch (IOException e) {
         objLogger.debug(e);
      } catch (OutOfMemoryError e) {
         objLogger.debug(e);
      } catch (Exception e) {
         objLogger.debug(e);
      }
      // Any failure to start or read the process, including running out of memory, is logged at
      // debug level and reported as unlicensed.
      return false;
   }
   /**
    * This Method is used for converting Pipe Seperated String to Boolean Array
    * 
    * @param strValues
    * @return a boolean array taking the values in strValues, separated by "|"
    */
   public static boolean[] convertPipeSeperatedStringToBooleanArray(String strValues) {
      boolean[] arrValues = null;
      if (strValues != null && strValues.length() > 0) {
         StringTokenizer aStrTokenizerName = new StringTokenizer(strValues, "|");
         // StringTokenizer drops empty tokens, so "true||false" gives a two-element array. Any
         // token other than "true", ignoring case, becomes false. Null or empty input returns
         // null, not an empty array.
         arrValues = new boolean[aStrTokenizerName.countTokens()];
         int nIndexAST = 0;
         while (aStrTokenizerName.hasMoreElements()) {
            String strValue = (String) aStrTokenizerName.nextElement();
            arrValues[nIndexAST] = Boolean.valueOf(strValue).booleanValue();
            nIndexAST++;
         }
      }
      return arrValues;
   }
   
   /**
    * This Method is used for converting Pipe Seperated String to Integer Array
    * 
    * @param strValues
    * @return An array of Integers taking the values in strValues, separated by "|"
    */
   public static Integer[] convertPipeSeperatedStringToIntegerArray(String strValues) {
      Integer[] arrValues = null;
      if (strValues != null && strValues.length() > 0) {
         StringTokenizer aStrTokenizerName = new StringTokenizer(strValues, "|");
         arrValues = new Integer[aStrTokenizerName.countTokens()];
         int nIndexAST = 0;
         while (aStrTokenizerName.hasMoreElements()) {
            String strValue = (String) aStrTokenizerName.nextElement();
            // A non-numeric token throws NumberFormatException. Null or empty input returns null.
            arrValues[nIndexAST] = Integer.parseInt(strValue);
            nIndexAST++;
         }
      }
      return arrValues;
   }
   
   /**
    * The Method is used for converting a String array to a string with values delimited by "|"
    * 
    * @param strArray -Pass the string array for which the stringfied value has to be returned.
    * @return String, return a string consisting of the elements in the strArray separated by "|"
    */
   public static String convertArrayToString(String[] strArray) {
      String strRet = "";
      int nCount = strArray.length;
      if (nCount > 0) {
         // Null entries are skipped without adding a separator. For example {"a", null, "b"} gives
         // "a|b", but {"a", null} gives "a|" with a trailing pipe. An empty array gives "".
         for (int index = 0; index < nCount - 1; index++) {
            String str = strArray[index];
            if (str != null) {
               strRet = strRet + str + "|";
            }
         }
         if (strArray[nCount - 1] != null)
            strRet = strRet + strArray[nCount - 1];
      }
      return strRet;
   }

   
   /**
    * This Method is used to return slected chip algo index
    * 
    * @return int
    */
   public static int getSelectedChIPAlgoIndex() {
      // -1 when tellChIPState(3) is false, whatever the flags hold.
      if (!tellChIPState(3))
         return -1;
      Object objWPNMMod = ws.get(30029);
      Object objWPNMModified = ws.get(30260);
      Object objSPD = ws.get(30030);
      if (objWPNMMod == null && objWPNMModified == null && objSPD == null)
         return -1;
      // Priority follows the ws keys 30029, 30260, then 30030: the first one set to TRUE gives
      // index 0, 1 or 2. All null, or none true, gives -1.
      if (objWPNMMod != null && (Boolean) objWPNMMod)
         return 0;
      else if (objWPNMModified != null && (Boolean) objWPNMModified)
         return 1;
      else if (objSPD != null && (Boolean) objSPD)
         return 2;
      return -1;
   }
   /**
    * @return It returns selected chip algo name
    */
   public static String getSelectedChIPAlgoName(){
      int selectedChipAlgo = getSelectedChIPAlgoIndex();
      if(selectedChipAlgo==0) {
         return "Whitehead Per-Array Neighbourhood Model";
      }
      if(selectedChipAlgo==1) {
         return "Whitehead Per-Array Neighbourhood Model (Modified)";
      }
      if(selectedChipAlgo==2) {
         return "Pre-defined Peak Shape detection v2.1";
      }
      // null for index -1 or any other value not mapped above.
      return null;
   }
   
   /**
    * This method reads the properties file at the given path
    *
    * @param strPath - path from where the properties file is to be loaded.
    * @return Properties - properties from the file, or null if the file does not exist
    * @throws IOException - throws exception
    */
   public static Properties getReadDetails(String strPath) throws IOException {
      File aFile = null;
      Properties prop = null;
      FileInputStream in = null;
      try {
         aFile = new File(strPath);
         // A missing file gives null rather than an exception, while read errors propagate after
         // the stream is closed.
         if (aFile.exists()) {
            in = new FileInputStream(aFile);
            prop = new Properties();
            prop.load(in);
         }
      } finally {
         if (in != null) {
            in.close();
         }
      }
      return prop;
   }
   /**
    * @return It returns current date and time
    * 
    * For getting the date and time
    */
   public static String getCurrentDateTime(){
      String strDisplayDateTime = "";
      java.util.Date today = new java.util.Date();
      // A new formatter is made on each call because SimpleDateFormat is not thread-safe. Output
      // is in local time, for example "2001/02/03 04:05:06".
      SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
      strDisplayDateTime= df.format(today);
      return strDisplayDateTime;
   }

	public static boolean isInvalideExperimentCondition(
			AbstractExperimentalCondition objExpCond) {
		boolean blnInvalidatedCond = false;
		// A null condition is treated as invalid, so callers can pass an unset condition and get
		// true without a null check.
		if (objExpCond == null)
			return true;

		Conditions abrCOns = null;
		Conditions logCOns = null;

		Conditions featureCOns = null;
		Conditions arrayCOns = null;
		Conditions desCOns = null;
		Conditions metricSetCOns = null;

		Boolean abrFlag = null;
		Boolean logFlag = null;
		Boolean featureFlag = null;
		Boolean arrayFlag = null;
		Boolean desFlag = null;
		Boolean metricSetFlag = null;

		Filters flters = ws.getFilters();
		Filter objFilter = null;
		if (objExpCond != null) {
			objFilter = flters.getFilterById(objExpCond.getAbrFilterId());
			if (objFilter != null) {
				abrCOns = objFilter.getConditions();
				abrFlag = Boolean.valueOf(objFilter.isIncludingFilter());
			}
			objFilter = flters.getFilterById(objExpCond.getLOHFilterId());
			if (objFilter != null) {
				logCOns = objFilter.getConditions();
				logFlag = Boolean.valueOf(objFilter.isIncludingFilter());
			}
			objFilter = flters.getFilterById(objExpCond.getFeatureFilterId());
			if (objFilter != null) {
				featureCOns = objFilter.getConditions();
				featureFlag = Boolean.valueOf(objFilter.isIncludingFilter());
			}
			objFilter = flters.getFilterById(objExpCond.getArrayFilterId());
			if (objFilter != null) {
				arrayCOns = objFilter.getConditions();
				arrayFlag = Boolean.valueOf(objFilter.isIncludingFilter());
			}
			objFilter = flters.getFilterById(objExpCond.getDesFilterId());
			if (objFilter != null) {
				desCOns = objFilter.getConditions();
				desFlag = Boolean.valueOf(objFilter.isIncludingFilter());
			}
			// The metric set filter is read only under RDBMS persistence; otherwise its conditions
			// and flag stay null when passed to the comparisons below.
			if (AbstractPersistenceType.getInstance().isRDBMS()) {
				objFilter = flters.getFilterById(objExpCond
						.getMetricSetFilterId());
				if (objFilter != null) {
					metricSetCOns = objFilter.getConditions();
					metricSetFlag = Boolean.valueOf(objFilter
							.isIncludingFilter());
				}
			}
		}

		// Every check below must hold for the condition to stay valid: same array set and status,
		// same filter conditions, same include flags, and for CGH with ASCN on, same genotypes.
		// Any mismatch marks it invalid.
		AbstractExperimentalCondition objWSExpCond = (AbstractExperimentalCondition) ws
				.getExperimentalCondition();
		if (objExpCond.isSameArraySetAndStatus(objWSExpCond)) {
			if (objExpCond.isUpdatedFilters(abrCOns, logCOns, featureCOns,
					arrayCOns, desCOns, metricSetCOns)) {
				if (objExpCond.isUpdatedFiltersIncludeFlag(abrFlag, logFlag,
						featureFlag, arrayFlag, desFlag, metricSetFlag)) {
					if (objExpCond instanceof ExperimentalConditionCGH) {
						ExperimentalConditionCGH objCGHExpCond = (ExperimentalConditionCGH) objExpCond;
						if (objCGHExpCond.getAscnFlag()) {
							if (!objCGHExpCond
									.isSameGenotypes((ExperimentalConditionCGH) objWSExpCond)) {

								blnInvalidatedCond = true;
								// This early return still clears workspace key 31706, so both exit
								// paths leave that entry null.
								ws.set(31706, null);
								return blnInvalidatedCond;
							}
						}
					}

					blnInvalidatedCond = false;
				} else {
					blnInvalidatedCond = true;
				}
			} else {
				blnInvalidatedCond = true;
			}
		} else {
			blnInvalidatedCond = true;
		}
		ws.set(31706, null);
		return blnInvalidatedCond;
	}

	public static String getOnlyIDOrGNameFromMappedSample(
			String strMappedSample, boolean isID) {
		if (strMappedSample != null) {
			// The last "(" and ")" are used, so a sample name that itself contains brackets still
			// yields the trailing "(id/name)" part. For "Sample A (123/Genome)" the ID is "123"
			// and the name is "Genome".
			int intIndexBrOpen = strMappedSample.lastIndexOf("(");
			int intIndexBrClose = strMappedSample.lastIndexOf(")");
			if (intIndexBrOpen == -1 || intIndexBrClose == -1
					|| intIndexBrOpen >= intIndexBrClose) {
				return null;// if matches fails return null
			} else {
				String strTempOnlyIDGNAME = strMappedSample.substring(
						intIndexBrOpen + 1, intIndexBrClose);
				if (isID) {
					// If the bracketed text has no "/", lastIndexOf gives -1 and this substring
					// throws; the name branch below would instead return the whole bracketed text.
					return strTempOnlyIDGNAME.substring(0, strTempOnlyIDGNAME
							.lastIndexOf("/"));
				} else {
					return strTempOnlyIDGNAME.substring(strTempOnlyIDGNAME
							.lastIndexOf("/") + 1);
				}
			}
		} else {
			return null;
		}
	}

	public static void removeWhiteSAFRow(ArrayList<SAFRowData> alSAFRowsToRelax,
			ArrayList<SAFRowData> alSAFDisplayableArrays) {
		if (alSAFRowsToRelax != null && alSAFRowsToRelax.size() > 0) {

			// When no list is passed, rows are read from the stored file, and the pruned list is
			// written back in either case.
			if (alSAFDisplayableArrays == null) {
				alSAFDisplayableArrays = readOnlySAFDataForWhiteRows();
			}
			Iterator<SAFRowData> itrRelaxedArr = alSAFRowsToRelax.iterator();
			while (itrRelaxedArr.hasNext()) {
				SAFRowData objRelaxedSAFRowData = itrRelaxedArr.next();
				alSAFDisplayableArrays.remove(objRelaxedSAFRowData);
			}
			saveOnlySAFDataForWhiteRows(alSAFDisplayableArrays);
			// Workspace key 500020 is set to true after every change to the displayable array
			// list; the workflow methods below do the same.
			WorkSpace.getInstance().set(500020, true);
		}
	}

	public static SAFRowData getSAFObjectByGlobalDisplayName(
			String strGlobalDisplayName,
			ArrayList<SAFRowData> alSAFDisplayableArrays) {
		if (alSAFDisplayableArrays == null) {
			alSAFDisplayableArrays = readOnlySAFDataForWhiteRows();
		}
		if (strGlobalDisplayName != null && alSAFDisplayableArrays != null) {
			for (int i = 0; i < alSAFDisplayableArrays.size(); i++) {
				SAFRowData objSAFRowData = (SAFRowData) alSAFDisplayableArrays
						.get(i);
				// The match is on the "Global Display Name" extra value, not on the array ID; the
				// first matching row wins.
				Object strTemp = objSAFRowData
						.getOtherValues("Global Display Name");
				if (strGlobalDisplayName.equals(strTemp)) {
					return objSAFRowData;
				}
			}
		}
		return null;
	}

	/**
	 * Return the SAFRowData Object matching the arrayID from the
	 * ArrayList<SAFRowData>,If ArrayList<SAFRowData> is null then get it from
	 * file ...
	 * 
	 * @param strArrayID
	 * @param alSAFDisplayableArrays
	 * @return the matching row, or null if none matches
	 */
	public static SAFRowData getSAFRowByArrayID(String strArrayID,
			ArrayList<SAFRowData> alSAFDisplayableArrays) {
		if (alSAFDisplayableArrays == null) {
			alSAFDisplayableArrays = readOnlySAFDataForWhiteRows();
		}
		if (strArrayID != null && alSAFDisplayableArrays != null) {
			for (int i = 0; i < alSAFDisplayableArrays.size(); i++) {
				SAFRowData objSAFRowData = (SAFRowData) alSAFDisplayableArrays
						.get(i);
				String strTemp = objSAFRowData.getArrayID();
				if (strArrayID.equals(strTemp)) {
					return objSAFRowData;
				}
			}
		}
		return null;
	}

	public static long getUsedMemory() {
		// Garbage collection is requested first so the figure leans toward live objects; the call
		// is slow and the result is still an estimate.
		System.gc();
		Runtime runtime = Runtime.getRuntime();
		return runtime.totalMemory() - runtime.freeMemory();
	}

	/**
	 * Outer rows are split on "|" and cells on "^", so "a^b|c" gives {{"a","b"},{"c"}}.
	 * StringTokenizer drops empty tokens, so "a||b" gives two rows, not three. Returns null for
	 * null or blank input.
	 */
	public static String[][] convertStringToArrayOfArrayString(String str) {
		String[][] array = null;

		if (str != null && str.trim().length() > 0) {
			StringTokenizer st = new StringTokenizer(str, "|");
			String ary[] = new String[st.countTokens()];
			array = new String[st.countTokens()][];

			int x = 0;
			while (st.hasMoreElements()) {
				ary[x] = (String) st.nextElement();
				StringTokenizer st2 = new StringTokenizer(ary[x], "^");

				String ary2[] = new String[st2.countTokens()];
				int y = 0;
				while (st2.hasMoreElements()) {
					ary2[y] = (String) st2.nextElement();
					y++;
				}
				array[x] = ary2;
				x++;
			}
		}

		return array;
	}

	/**
	 * For each workflow ID, reads its WorkflowMicroarrayDesigns.properties, deletes the
	 * microarrays and the FE- and GWB-imported designs listed there from the workspace, clears
	 * their incomplete-import records, then deletes the properties file. Workflows with no file
	 * are skipped.
	 */
	public static void removeMicroArraysForFailedWorkflow(String... strWkflws) {
		if (strWkflws != null) {
			String strFileName = null;
			objLogger
					.debug("*********** removeMicroArraysForFailedWorkflow() started");
			String strMicroarrayImportedByFE = null;
			String strDesignsImportedByFE = null;
			String strDesignsImportedByGWB = null;

			WorkSpace objWS = WorkSpace.getInstance();
			for (int i = 0; i < strWkflws.length; i++) {
				objLogger
						.debug("removing arrays and design for: "
								+ strWkflws[i]);

				strFileName = SerializationUtil
						.getBinaryFileName(
								10,
								strWkflws[i],
								"WorkflowMicroarrayDesigns.properties");
				File objTempFile = new File(strFileName);
				if (objTempFile.exists()) {
					Properties objProps = new Properties();
					FileInputStream objFIStream = null;
					try {
						final String QC_METRICS_FILE = "qcMetricFilterArrays.txt";
						String strQCFileName = SerializationUtil.getBinaryFileName(10, strWkflws[i], QC_METRICS_FILE);
						File objTempQCCheck = new File(strQCFileName);
						boolean blnHasQCFile = false;
						// The QC file is only checked for existence; its presence is passed along
						// with each microarray ID.
						if(objTempQCCheck.exists()){
							blnHasQCFile = true;
						}
						objFIStream = new FileInputStream(strFileName);
						objProps.load(objFIStream);

						strMicroarrayImportedByFE = objProps
								.getProperty("microarrayid");
						objLogger.debug("MICROARRAYID:= "
								+ strMicroarrayImportedByFE);
						if (strMicroarrayImportedByFE != null) {
							String[] strMicroarrayIDs = convertPipeSeperatedStringToStringArray(strMicroarrayImportedByFE);
							if (strMicroarrayIDs != null
									&& strMicroarrayIDs.length > 0) {
								for (int j = 0; j < strMicroarrayIDs.length; j++) {
									removeMicroArrayImportedByWFFromWorkspace(strMicroarrayIDs[j],blnHasQCFile);
								}
							}
						}

						strDesignsImportedByFE = objProps
								.getProperty("DesignIDImportedByFE");
						objLogger.debug("DESIGN_IDS_IMPORTED_BY_FE:= "
								+ strDesignsImportedByFE);

						PersistenceManager objPMReference = PersistenceManager
								.getReference();
						if (strDesignsImportedByFE != null) {
							String[] strDesignIDsByFE = convertPipeSeperatedStringToStringArray(strDesignsImportedByFE);
							if (strDesignIDsByFE != null
									&& strDesignIDsByFE.length > 0) {
								for (int j = 0; j < strDesignIDsByFE.length; j++) {
									objWS.getDesigns().deleteDesign(strDesignIDsByFE[j]);
									objPMReference
											.removeIncompleteEntities(strDesignIDsByFE[j]);
								}
							}
						}
						strDesignsImportedByGWB = objProps
								.getProperty("DesignIDImportedByGWB");
						objLogger.debug("DESIGN_IDS_IMPORTED_BY_GWB:= "
								+ strDesignsImportedByGWB);
						if (strDesignsImportedByGWB != null) {
							String[] strDesignIDsByGWB = convertPipeSeperatedStringToStringArray(strDesignsImportedByGWB);
							if (strDesignIDsByGWB != null
									&& strDesignIDsByGWB.length > 0) {
								for (int j = 0; j < strDesignIDsByGWB.length; j++) {
									objWS.getDesigns().deleteDesign(strDesignIDsByGWB[j]);
									objPMReference
											.removeIncompleteEntities(strDesignIDsByGWB[j]);
								}
							}
						}
						// The stream is closed only on success; if an exception is thrown above,
						// it is left open and the properties file is not deleted.
						objFIStream.close();
						File objTemp = new File(strFileName);
						objTemp.delete();

					} catch (FileNotFoundException objFnFException) {
						objLogger.fatal("Properties file not found");
						objLogger.error(new CGHException(
								1000,
								objFnFException).toString());
					} catch (IOException objIOException) {
						objLogger.error(new CGHException(
								1000,
								objIOException).toString());
					}
					// These run even after a read failure, so the SAF list is always refreshed for
					// any workflow whose file existed.
					objWS.set(500020, true);
					objWS.getMicroArrays().resetFlagSAFList();
				} else {
					objLogger.debug("File not present: " + strFileName);
				}
			}
			objLogger
					.debug("*********** removeMicroArraysForFailedWorkflow() ended");
		}
	}
	
	public static void removeMicroArrayImportedByWFFromWorkspace(String strMicroArrayID,boolean blnHasQCFile){
		objLogger.debug("removeMicroArrayImportedByWFFromWorkspace() Started");
		MicroArrays objMicroArrays = WorkSpace.getInstance().getMicroArrays();
		MicroArray objMA = objMicroArrays.getMicroArrayByID(strMicroArrayID);
		if (objMA != null) {
			String strMAName = objMA.getName();
			if (strMAName != null) {
				PersistenceManager objPMReference = PersistenceManager.getReference();
				// Only arrays whose import is incomplete are removed. Every array sharing that
				// name is then deleted, not only the one with the given ID.
				if (!objPMReference.isImportComplete(strMicroArrayID)) {
					MicroArray[] objIncompleteMAArray = objMicroArrays
							.getAllMicroArraysWithThisName(strMAName);
					if (objIncompleteMAArray != null
							&& objIncompleteMAArray.length > 0) {
						for (int k = 0; k < objIncompleteMAArray.length; k++) {
							 String strIncompleteMAID = (objIncompleteMAArray[k]
									.getId());
							objMicroArrays
									.deleteMicroArray(strIncompleteMAID);
							objLogger
									.debug("********* deleting Microarray of ID: "
											+ strIncompleteMAID);
							objPMReference
									.removeIncompleteEntities(strIncompleteMAID);
						}
					}
				}
			}
		}
		objLogger.debug("removeMicroArrayImportedByWFFromWorkspace() end");

	}
	
	/**
	 * Unlike the failed-workflow path, designs are kept here; only their incomplete-import records
	 * are cleared before the workspace arrays and designs are refreshed.
	 */
	public static void addMicroArraysForCompletedWorkflow(
			String... strWkflws) {
		if (strWkflws != null) {
			String strFileName = null;
			String strDesignsImportedByFE = null;
			String strDesignsImportedByGWB = null;

			WorkSpace objWS = WorkSpace.getInstance();
			for (int i = 0; i < strWkflws.length; i++) {

				strFileName = SerializationUtil
						.getBinaryFileName(10, strWkflws[i], "WorkflowMicroarrayDesigns.properties");
				File objTempFile = new File(strFileName);
				if (objTempFile.exists()) {

					Properties objProps = new Properties();
					FileInputStream objFIStream = null;
					try {
						objFIStream = new FileInputStream(strFileName);
						objProps.load(objFIStream);

						strDesignsImportedByFE = objProps
								.getProperty("DesignIDImportedByFE");

						objWS.getDesigns();

						if (strDesignsImportedByFE != null) {
							String[] strDesignIDsByFE = convertPipeSeperatedStringToStringArray(strDesignsImportedByFE);
							if (strDesignIDsByFE != null
									&& strDesignIDsByFE.length > 0) {
								for (int j = 0; j < strDesignIDsByFE.length; j++) {
									PersistenceManager.getReference()
											.removeIncompleteEntities(
													strDesignIDsByFE[j]);
								}
							}
						}
						strDesignsImportedByGWB = objProps
								.getProperty("DesignIDImportedByGWB");
						if (strDesignsImportedByGWB != null) {
							String[] strDesignIDsByGWB = convertPipeSeperatedStringToStringArray(strDesignsImportedByGWB);
							if (strDesignIDsByGWB != null
									&& strDesignIDsByGWB.length > 0) {
								for (int j = 0; j < strDesignIDsByGWB.length; j++) {
									PersistenceManager.getReference()
											.removeIncompleteEntities(
													strDesignIDsByGWB[j]);
								}
							}
						}
						objFIStream.close();
						File objTemp = new File(strFileName);
						objTemp.delete();

						// This refresh runs only after the properties file has been read and
						// deleted; a read failure skips it.
						AbstractPersistenceType.getInstance()
								.updateMyMicroArraysAndDesignsInWSForWorkflow();

					} catch (FileNotFoundException objFnFException) {
						objLogger.fatal("Properties file not found");
						objLogger.error(new CGHException(
								1000,
								objFnFException).toString());
					} catch (IOException objIOException) {
						objLogger.error(new CGHException(
								1000,
								objIOException).toString());
					}

					objWS.set(500020, true);
					objWS.getMicroArrays().resetFlagSAFList();

				}
			}

		}
	}

	/**
	 * A null status throws NullPointerException; any unlisted code maps to "Not Extracted".
	 */
	public static String getExtractionStatusValue(String strExtractionStatus) {
		// Status codes: "1" Success, "2" Error, "3" Warning, "4" Imported,
		// "-1" NA, anything else Not Extracted
		if (strExtractionStatus.equals("1")) {
			return "Success";
		} else if (strExtractionStatus.equals("2")) {
			return "Error";
		} else if (strExtractionStatus.equals("3")) {
			return "Warning";
		} else if (strExtractionStatus.equals("4")) {
			return "Imported";
		} else if (strExtractionStatus.equals("-1")) {
			return "NA";
		} else {
			{
				return "Not Extracted";
			}

		}
	}

	public static void expandOrCollaseNode(JTree objJTree, TreePath parent,
			TreeNode node, boolean blnExpand) {
		if (objJTree == null || parent == null || node == null) {
			return;
		}

		// getChildCount is never negative, so children are always visited; leaves simply have
		// none.
		if (node.getChildCount() >= 0) {
			for (Enumeration e = node.children(); e.hasMoreElements();) {
				TreeNode childNode = (TreeNode) e.nextElement();
				TreePath objPath = parent.pathByAddingChild(childNode);
				expandOrCollaseNode(objJTree, objPath, childNode, blnExpand);
			}
		}

		// Children are expanded or collapsed before their parent
		if (blnExpand) {
			objJTree.expandPath(parent);
		} else {
			objJTree.collapsePath(parent);
		}
	}

	/**
	 * This method does not remove duplicates from the chromosomes names.
	 * 
	 * @param objDesign
	 * @param blnAutoSome
	 *        true will return autosomal chromosomes only, false will
	 *        return non-autosome chromosomes only
	 * @return chromosome array
	 * @throws CGHException
	 * @throws IncompleteImportException
	 */
	public static String[] get_Autosomal_NonAutosomal_Chromosomes(
			Design objDesign, boolean blnAutoSome) throws CGHException,
			IncompleteImportException {
		String[] astrChromNames = objDesign.getChrNames();
		ArrayList<String> alAutosomes = new ArrayList<String>();
		for (int i = 0; i < astrChromNames.length; i++) {
			boolean blnNonAutosome = false;
			// A name counts as non-autosomal when it ends in "x" or "y" in any case, so "chrX" and
			// "Y" qualify. Order from the design is kept.
			if (astrChromNames[i].toLowerCase().endsWith("x")
					|| astrChromNames[i].toLowerCase().endsWith("y")) {
				blnNonAutosome = true;
			}
			if (blnAutoSome && !blnNonAutosome) {
				alAutosomes.add(astrChromNames[i]);
			} else if (!blnAutoSome && blnNonAutosome) {
				alAutosomes.add(astrChromNames[i]);
			}
		}
		return (String[]) alAutosomes.toArray(new String[0]);
	}

	public static void addGenotypeReferencesToArrtibutes() {
		MicroArrayAttribute[] microArray4Atrributes = getMicroArrayAttributes();
		ArrayList alGenotypeRefObject = WorkSpace.getInstance()
				.getGenotypeReferences().getAllGenotypeReference();
		if (alGenotypeRefObject != null && alGenotypeRefObject.size() > 0) {
			String strAttValue = null;
			int intCount = 0;
			// Genotype reference names are appended to the value lists of the Green and Red Sample
			// attributes, skipping names already present. The loop stops once both have been
			// handled.
			for (int i = 0; i < microArray4Atrributes.length; i++) {
				strAttValue = microArray4Atrributes[i].getName();

				if (strAttValue.equalsIgnoreCase("Green Sample") 
					|| strAttValue.equalsIgnoreCase("Red Sample")) {

					ArrayList alValues = microArray4Atrributes[i]
							.getListOfValues();
					intCount++;
					GenotypeReference objRefIteratedata = null;
					String strGenotypeRefName = null;
					for (int j = 0; j < alGenotypeRefObject.size(); j++) {
						objRefIteratedata = (GenotypeReference) alGenotypeRefObject
								.get(j);
						strGenotypeRefName = objRefIteratedata.getName();
						if (!alValues.contains(strGenotypeRefName)) {
							alValues.add(strGenotypeRefName);
						}
					}
					if (intCount == 2) {
						break;
					}
				}

			}
		}
	}
	
	public static String[] getDefaultWindowSizes() {
		String defColors = getProperty(
				"GC_CORRECTION_WINDOW_SIZES",
				"2Kb,10Kb,40Kb");
		// A blank or missing property falls back to the same default list; entries are split on
		// "," without trimming each one.
		if (defColors != null && defColors.trim().length() > 0) {
			defColors = defColors.trim();
		} else {
			defColors = "2Kb,10Kb,40Kb";
		}
		return defColors.split(",");
	}
	
	public static void recursiveEnableDisable(Component objComp,
			boolean blnEnable) {
		if (objComp == null) {
			return;
		}
		// Children are updated before the container itself, and titled JPanel borders are greyed
		// out or restored to black to match.
		if (objComp instanceof Container) {
			Component[] children = ((Container) objComp).getComponents();
			for (int i = 0; i < children.length; i++) {
				recursiveEnableDisable(children[i], blnEnable);
			}

			if (objComp instanceof JPanel) {
				Border objBorder = ((JPanel) objComp).getBorder();
				if (objBorder != null && objBorder instanceof TitledBorder) {
					TitledBorder objTB = (TitledBorder) objBorder;
					if (!blnEnable) {
						objTB.setTitleColor(Color.GRAY);
					} else {
						objTB.setTitleColor(Color.BLACK);
					}
				}

			}

		}
		objComp.setEnabled(blnEnable);
	}
	
	public static boolean checkForSNPArrays(Experiment objExp) {
		// Outside CGH mode the SNP check always passes.
		if (!CGHUtil.isCGH()) {
			return true;
		}
		WorkSpace objWS = WorkSpace.getInstance();
		boolean blnValid = true;

		if (objExp == null) {
			objExp = (Experiment) objWS.getSelectedExperiment();
		}

		blnValid = CGHUtil.checkForSNPArrays(objExp,
				(ExperimentalConditionCGH) objWS.getExperimentalCondition());

		return blnValid;
	}

	
	public static boolean checkForSNPArrays(Experiment objExp, ExperimentalConditionCGH moenExpCondCGH) {
		boolean blnValid = true;

		// Arrays fail only when ASCN is on and the experiment has a non-null but empty SNP design
		// list; a null list or a null experiment passes.
		Boolean blnAllelicFlag = moenExpCondCGH.getAscnFlag();
		if (blnAllelicFlag != null && blnAllelicFlag) {
			if (objExp != null) {
				String[] astrPFGMicroArrays = objExp.getAllSNPDesigns();
				if (astrPFGMicroArrays != null
						&& astrPFGMicroArrays.length == 0) {
					blnValid = false;
				}
			}
		}
		return blnValid;
	}
	
	public static boolean checkForValidGenotypeReference(boolean blnShowPopUps) {
		Experiment objExp = ws.getSelectedExperiment();
		boolean blnValid = true;
		// With no experiment selected, the check passes and no message is shown.
		if (objExp != null) {
			ArrayList alDNAMicroArrays = objExp.getSelectedSNPArrays();
			// With an experiment selected, having no SNP arrays selected is invalid. Each selected
			// array needs a non-blank genotype reference name that the workspace accepts; checking
			// stops at the first failure.
			if (alDNAMicroArrays.size() > 0) {
				for (IMicroArray objMA : (ArrayList<IMicroArray>)alDNAMicroArrays) {
					String strGRName = objMA.getGenotypeReferenceName();
					if(strGRName == null || strGRName.trim().length()<=0){
						blnValid = false;
						break;
					}else{
						if(!ws.getGenotypeReferences().isValidGenotypeReference(strGRName)){
							blnValid = false;
							break;
						}
					}
				}
				if (!blnValid ) {
					if (blnShowPopUps) {
						JOptionPane.showMessageDialog(CGHUIManager.frame,
								CGHMessages.getPattern(31681,
										new Object[] {CGHMessages.getMessage(31683)}),
										CGHMessages.getMessage(2005),
										JOptionPane.ERROR_MESSAGE);
					}
				}
			} else {
				blnValid = false;
				if (blnShowPopUps) {
					JOptionPane.showMessageDialog(CGHUIManager.frame,
							CGHMessages.getPattern(31681,
									new Object[] {CGHMessages.getMessage(31682)}),
									CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
				}
			}
		}
		return blnValid;
	}
	
	public static String getWFAnalysisType(String strWKFLWID){
		try{
		WorkflowEntity objWF = (WorkflowEntity)PersistenceManager.getReference().getValue("WorkflowStatus",strWKFLWID, "Workflow", null);
		String strVal = null;
		if(objWF!=null){
			ArrayList<ParameterSet> alParameterSet =  objWF.getParameterSetList();
			// Returns the FE_ANALYSIS_TYPE_SELECTED value from the first parameter set that has
			// it, or null when none does or lookup fails.
			for(int i=0;i<alParameterSet.size();i++){
			ParameterSet.Parameter objParam = alParameterSet.get(i).getParameterBykey("FE_ANALYSIS_TYPE_SELECTED");
			if(objParam!=null){
				strVal = (String)objParam.getValue();
				break;
			}
			}
		}
		return strVal;
		}catch (CGHException objCGHException) {
			CGHUtil.objLogger.error(objCGHException);
		} catch (IncompleteImportException objIIE) {
			CGHUtil.objLogger.error(objIIE);
		}
		return null;
	}
	
	/**
	 * Method to validate the genotype reference names of the given microarrays
	 * against the genotype references of the workspace.
	 * @param microArrayIds
	 * @return
	 */
	public static boolean validateGenotypeReferences(String[] microArrayIds) {
		boolean isReferencesValid = true;
		WorkSpace ws = WorkSpace.getInstance();
		int validMicroArrayCount = 0;
		MicroArrays arrays = ws.getMicroArrays();
		for (int idIndex = 0; idIndex < microArrayIds.length; idIndex++) {
			MicroArray microArray = arrays.getMicroArrayByID(microArrayIds[idIndex]);
			String genotypeReferenceName = microArray.getGenotypeReferenceName();
			// Arrays that are not wrappers are skipped and count neither as valid nor invalid.
			if (microArray instanceof IMicroArrayWrapper) {
				validMicroArrayCount++;
				isReferencesValid = ws.getGenotypeReferences().isValidGenotypeReference(genotypeReferenceName);
			} else {
				continue;
			}
			// Stops at the first invalid reference so the failing result is not overwritten by a
			// later valid one.
			if (!isReferencesValid) {
				break;
			}
		}
		if (validMicroArrayCount == 0) {
			JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(31696),
		    	    CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if(!isReferencesValid) {
			JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(31697), 
					CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
		}
		return isReferencesValid;
	}	
	
	/**
	 * Returns true once any one array has a non-blank ArraySet attribute; an empty id array always
	 * fails and shows the error.
	 */
	public static boolean validateArraySetProperty(String[] microArrayIds) {
		boolean isValid = false;
		WorkSpace ws = WorkSpace.getInstance();
		MicroArrays arrays = ws.getMicroArrays();
		for (int idIndex = 0; idIndex < microArrayIds.length; idIndex++) {
			MicroArray microArray = arrays.getMicroArrayByID(microArrayIds[idIndex]);
			String arrSet = microArray.getAttribute("ArraySet");
			if ((arrSet != null) && arrSet.trim().length() > 0) { 
				isValid = true;
				break;
			}
		}
		if (!isValid) { 
			JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(31763),
			          "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}	
	
	/**
	 * Method to check whether at least one of the samples to import has a valid
	 * genotype reference in the workspace.
	 * @param sampleIds
	 * @param designIds
	 * @param indexes
	 * @param useArrayId
	 * @param nameMapString
	 * @param selectMappedSamples
	 * @param mappedSamples
	 * @param messageRequiredIfError
	 * @return
	 */
	public static boolean validateGenotypeReferencesForImport(String sampleIds, String designIds, 
			String indexes, boolean useArrayId, String nameMapString, boolean selectMappedSamples, String[] mappedSamples, boolean messageRequiredIfError) {
		boolean result = false;
		if (null != sampleIds) {
			ArrayList safRows = readOnlySAFDataForWhiteRows();
			String[] designIdsLoc = null;
			if (null != designIds)
				designIdsLoc = convertPipeSeperatedStringToStringArray(designIds);// local variable created to store converted array
			Integer[] globalIndex = null;
			if (null != indexes){
				globalIndex = convertPipeSeperatedStringToIntegerArray(indexes);	
			}
			HashMap nameMap = null;
			if (nameMapString != null){
				nameMap = convertStringToHashMap(nameMapString);
			}
			
			String[] sampleIdsLoc = convertPipeSeperatedStringToStringArray(sampleIds);
			if (sampleIdsLoc != null && sampleIdsLoc.length > 0) {
				for (int i = 0; i < sampleIdsLoc.length; i++) {
					String sampleDisplayName = null;
					SAFRowData safRowData = null;
					String sampleId = sampleIdsLoc[i];
					if (selectMappedSamples){
						// mappedSamples, designIdsLoc and globalIndex are read at the sample's
						// index, so they must hold at least as many entries as sampleIds in the
						// modes that use them.
						sampleDisplayName = getOnlyIDOrGNameFromMappedSample (mappedSamples[i], false);
					} else {
						if (useArrayId){
							safRowData = getSAFRowByArrayID(sampleId, safRows);
						} else {
							if(nameMap != null){
								String friendlyName = (String) nameMap.get(designIdsLoc[i]);
								if (friendlyName != null){
									sampleDisplayName = friendlyName;
								}
							}
						}
					}
					// A display name, when found, replaces any row looked up by array id.
					if(sampleDisplayName != null)
						safRowData = getSAFObjectByGlobalDisplayName(sampleDisplayName.toString(), safRows);
					if (safRowData != null){
						String gPropValue = null;
						// Index 1 reads the green sample, any other value the red one; globalIndex
						// must not be null once a row is found.
						if (globalIndex[i] == 1)
							gPropValue = safRowData.getGreenSample();
						else
							gPropValue = safRowData.getRedSample();
						
						if (gPropValue!=null && gPropValue.trim().length() > 0) {
							// The sample value is an id; it is turned into a name before
							// validation, so an unknown id with the reference prefix turns into ""
							// here.
							String genotypeReference = getGenotypesReferenceNameForId(gPropValue);
							result = WorkSpace.getInstance().getGenotypeReferences().isValidGenotypeReference(genotypeReference);
							if (result) {
								break;
							}							
						}
					}							
				}
			}
		}
		if(!result && messageRequiredIfError){
			JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(31697), 
					CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
		}
		return result;
	}
	
	/**
	 * Method to check whether at least one of the given genotype reference names
	 * is a valid genotype reference in the workspace.
	 * @param indexes
	 * @param useArrayId
	 * @param mappedSamples
	 * @param designIds
	 * @param sampleIds
	 * @param messageRequiredIfError
	 * @return
	 */
	public static boolean validateGenotypeReferencesForImport(String indexes,
			boolean useArrayId, String[] mappedSamples, String designIds, String sampleIds, boolean messageRequiredIfError) {
		boolean result = false;
		Integer[] globalIndex = null;
		if (null != indexes){
			globalIndex = convertPipeSeperatedStringToIntegerArray(indexes);	
		}
		String[] designIdsLoc = convertPipeSeperatedStringToStringArray(designIds);
		String[] sampleIdsLoc = convertPipeSeperatedStringToStringArray(sampleIds);
			
		if (globalIndex != null && globalIndex.length > 0) {
			for (int i = 0; i < globalIndex.length; i++) {
				String gPropValue = null;
				// A null entry in globalIndex would throw when unboxed here.
				boolean green = globalIndex[i] == 1;
				boolean isValid = false;
				if(green) {
					if(designIdsLoc != null && designIdsLoc.length > i)
						 gPropValue = designIdsLoc[i];
				}
				else {
					if(sampleIdsLoc != null && sampleIdsLoc.length > i)
					    gPropValue = sampleIdsLoc[i];
				}
				if(gPropValue != null)
					isValid = WorkSpace.getInstance().getGenotypeReferences().isValidGenotypeReference(gPropValue);
				if(isValid){
					result = true;
					break;
				}
			}
		}
		if(!result && messageRequiredIfError){
			JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(31697), 
					CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
		}
		
		return result;
	}
	
	/**
	 * Method to validate if ArraySet property is present or not.
	 * @param sampleIds
	 * @param designIds
	 * @param useArrayId
	 * @param nameMapString
	 * @param selectMappedSamples
	 * @param mappedSamples
	 * @param messageRequiredIfError
	 * @return
	 */
	public static boolean validateArraySetForImport(String sampleIds, String designIds, 
			boolean useArrayId, String nameMapString, boolean selectMappedSamples, String[] mappedSamples, boolean messageRequiredIfError) {
		boolean result = false;
		if (null != sampleIds) {
			ArrayList safRows = readOnlySAFDataForWhiteRows();
			String[] designIdsLoc = null;
			if (null != designIds)
				designIdsLoc = convertPipeSeperatedStringToStringArray(designIds);// local variable created to store converted array
			HashMap nameMap = null;
			if (nameMapString != null){
				nameMap = convertStringToHashMap(nameMapString);
			}
			
			String[] sampleIdsLoc = convertPipeSeperatedStringToStringArray(sampleIds);
			if (sampleIdsLoc != null && sampleIdsLoc.length > 0) {
				for (int i = 0; i < sampleIdsLoc.length; i++) {
					String sampleDisplayName = null;
					SAFRowData safRowData = null;
					String sampleId = sampleIdsLoc[i];
					if (selectMappedSamples){
						sampleDisplayName = getOnlyIDOrGNameFromMappedSample (mappedSamples[i], false);
					} else {
						if (useArrayId){
							safRowData = getSAFRowByArrayID(sampleId, safRows);
						} else {
							if(nameMap != null){
								String friendlyName = (String) nameMap.get(designIdsLoc[i]);
								if (friendlyName != null){
									sampleDisplayName = friendlyName;
								}
							}
						}
					}
					if(sampleDisplayName != null)
						safRowData = getSAFObjectByGlobalDisplayName(sampleDisplayName.toString(), safRows);
					if (safRowData != null){
						Object obj = null;
						obj = safRowData.getOtherValues("ArraySet");
						if (obj!=null && obj.toString().trim().length() > 0) {
							result = true;
							break;
						}							
					}							
				}
			}
		}
		
		if (!result && messageRequiredIfError) {
			JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(31763),
			          "Error", JOptionPane.ERROR_MESSAGE);
		}
		return result;
	}	

	/**
	 * Method to read the ASCN and LOH flag values from the parameter set of the selected FE analysis workflow.
	 */
	public static Object[] getASCNAOHFlagValues() {
		
		Object[] result = new Object[2];		
		Object ascnFlag = Boolean.FALSE;
		Object lohFlag = Boolean.FALSE;
		WorkSpace ws = WorkSpace.getInstance();
		Workflows workflows = ws.getWorkflows();
		String feAnalysisParam = getParameterValueofCurrentWorkflow("FE_ANALYSIS_PROCESS");
		if(feAnalysisParam != null && Boolean.valueOf(feAnalysisParam.toString())){
			String workFlowName = getParameterValueofCurrentWorkflow("FE_ANALYSIS_WORKFLOW_SELECTED");
			if(workFlowName != null){
				Workflow workflow = workflows.getWorkflowByName(workFlowName);
				if(workflow != null){
					int[] paramSetIds = workflow.getParamsetId();
					// Only the first parameter set of the workflow is read; a workflow with no set
					// ids throws here.
					ParameterSet paramSet = workflows.getParameterSet(paramSetIds[0]);
					ascnFlag = paramSet.getParamValueByKey("ASCN_FLAG");
					lohFlag = paramSet.getParamValueByKey("LOH_FLAG");
				}
			}
		}
		result[0] = ascnFlag;
		result[1] = lohFlag;
		return result;
	}

	/**
	 * Looks up a parameter of the selected FE analysis workflow, first in its first
	 * parameter set and then in its second one.
	 * @param paramKey
	 * @return the parameter value, or null if there is no such workflow
	 */
	public static Object getAnalysisParamValuesByKey(String paramKey) {
		Object retObj = null;
		WorkSpace ws = WorkSpace.getInstance();
		Workflows workflows = ws.getWorkflows();
		String workFlowName = getParameterValueofCurrentWorkflow("FE_ANALYSIS_WORKFLOW_SELECTED");
		if(workFlowName != null){
			Workflow workflow = workflows.getWorkflowByName(workFlowName);
			if(workflow != null){
				int[] paramSetIds = workflow.getParamsetId();
				ParameterSet paramSet = workflows.getParameterSet(paramSetIds[0]);
				retObj = paramSet.getParamValueByKey(paramKey);
				if(retObj == null) {
					paramSet = workflows.getParameterSet(paramSetIds[1]);
					retObj = paramSet.getParamValueByKey(paramKey);
				}
			}
		}
		return retObj;
	}
	
	/**
	 * Method to check whether any of the given designs is a SNP design.
	 * @param mappedSamples - SNP flag per design id, may be null
	 * @param designIdsLoc - design ids to check
	 * @return true if a SNP design is found. Else false.
	 */
	public static boolean checkForSNPArraysForImport(HashMap<String, String> mappedSamples, String[] designIdsLoc) {
		boolean snpPresent = false;
		AbstractPersistenceType abstractPersistanceType = AbstractPersistenceType.getInstance();
		if(mappedSamples == null || designIdsLoc == null) {
			if(designIdsLoc != null) {
				Designs designs = WorkSpace.getInstance().getDesigns();
				for(String design : designIdsLoc) {
					Design designById = designs.getDesignById(design);
					if(designById != null) {
						// A design known to the workspace counts as SNP only if it is a
						// DesignWrapper; the persistence check is used just for ids the workspace
						// does not know.
						if((designById instanceof DesignWrapper)) {
							snpPresent = true;
							break;
						}
					} else if(abstractPersistanceType.isDesignIdSNP(design)) {
						snpPresent = true;
						break;
					}
				}
			}
		} else {
			for(int i = 0; i < designIdsLoc.length; i++) {
				String snpFlag = mappedSamples.get(designIdsLoc[i]);
				if(snpFlag != null) {
					if(Boolean.valueOf(snpFlag)) {
						snpPresent = true;
						break;
					}
				} else {
					if(abstractPersistanceType.isDesignIdSNP(designIdsLoc[i])) {
						snpPresent = true;
						break;
					}
				}
			}
		}
		return snpPresent;
	}


	/**
	 * 
	 * @return true if this is not CGH, if ASCN is not selected or if the SNP array check passes. Else false.
	 */
	public static boolean checkForSNPArrays(){
		boolean result = true;
		WorkSpace ws = WorkSpace.getInstance();
				
		if (isCGH()) {
			ExperimentalConditionCGH expCondition = (ExperimentalConditionCGH)ws.getExperimentalCondition();
			boolean ascnFlag = expCondition.getAscnFlag();
			if(ascnFlag){
				WCheckForSNPArrays worker = new WCheckForSNPArrays();
				if (!worker.doJob()){
					String msg = worker.getErrorString();
					// Ensures the error dialog never shows an empty text.
					if(msg==null || msg.length()==0){
						msg="No error message specified";
					}							
					ws.setErrString(msg);
					ws.setErrType(worker.getErrorType());
					CGHUIManager.uiMgr.showError();	
					result = false;
				}
			}
		}		
		return result;
	}
	
	/**
	 * Method to get Id of a Genotypereference.
	 * @param genotypeReferenceName
	 * @return
	 */
	public static String getGenotypesReferenceIdForName(String genotypeReferenceName) {
        // The returned instance is discarded; the lookup below uses the static field ws, set once
        // when the class loads.
        WorkSpace.getInstance();
        if ((genotypeReferenceName != null) && !(genotypeReferenceName.trim().equals(""))) {
            GenotypeReference genoRef = ws.getGenotypeReferences().getGenotypeReference(genotypeReferenceName);
            if (genoRef != null) {
                genotypeReferenceName = genoRef.getId();
            }
        }
        return genotypeReferenceName;
    }
	
	/**
	 * Method to get Name of a Genotypereference.
	 * @param genotypeReferenceID
	 * @return
	 */
	public static String getGenotypesReferenceNameForId(String genotypeReferenceID) {
		WorkSpace.getInstance();
        if ((genotypeReferenceID != null) && !(genotypeReferenceID.trim().equals(""))) {
            GenotypeReference genoRef = ws.getGenotypeReferences().getGenotypeReferenceWithId(genotypeReferenceID);
            if (genoRef != null) {
            	genotypeReferenceID = genoRef.getName();
            } else {
    			// The bare prefix "GenotypeReference" itself is kept as given; only longer ids
    			// with that prefix are blanked, so the caller's validity check then runs on "".
    			if (genotypeReferenceID.startsWith("GenotypeReference")
    					&& !genotypeReferenceID.equals("GenotypeReference")){
    				genotypeReferenceID = "";
    			}
            }
        }
        return genotypeReferenceID;
    }
	
	/**
	 * Method to delete the dangling SNP results of every aberration result of the experiment.
	 * @param experiment
	 */
    public static void deleteDanglingSNPResult(Experiment experiment) {
    	if(experiment == null) {
    		return;
    	}
    	ExperimentResultList expResultList = experiment.getExperimentResultList();
		HashMap map = null;
		if (null != expResultList) {		
			map = expResultList.getAllResults();
			if (null == map)
				return;
			Iterator<String> iterator = map.keySet().iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				ArrayList<ExpResultIdNameMap> al = (ArrayList) map.get(key);
				
				for (ExpResultIdNameMap expResultIdNameMap : al) {
					ExperimentResult exptResult = experiment.getExperimentResult(expResultIdNameMap.getId());
					AbstractResults aberrationResults = exptResult.getAberrationResults();
					// Results without aberration data are skipped rather than failing the whole
					// pass.
					if(aberrationResults == null) continue;
					ArrayList results = aberrationResults.getResults();
					if(results == null) continue;
					for(int i = 0; i < results.size(); i++) {
						AbstractResult abstractResult = (AbstractResult) results.get(i);
						if((abstractResult != null) && (abstractResult instanceof AberrationResult)) {
							SNPResult snpResult = ((AberrationResult) abstractResult).getSnpResult();
							if(snpResult != null) {
								snpResult.deleteDangalingResults(exptResult.getId());
							} else {
								HashMap<String,String> refreshInfo = new HashMap<String, String>();
								// Version keys are only supplied for file-based persistence; for
								// RDBMS the map is passed empty.
								if(!AbstractPersistenceType.getInstance().isRDBMS()) {
									String expResultId = exptResult.getId();
									// For result id "R1" this gives "V0_R1_ASCN",
									// "V0_R1_LOH_PERSNPID" and "V0_R1_LOH".
									refreshInfo.put("ASCN_VERSION", "V0_" + expResultId + "_ASCN");
									refreshInfo.put("ASCN_LOH_VERSION", "V0_" + expResultId + "_LOH_PERSNPID");
									refreshInfo.put("LOH_VERSION", "V0_" + expResultId + "_LOH");
								}
								AbstractPersistenceType.getInstance().deleteDanglingSNPResult("SNP#" + abstractResult.getResultId(), exptResult.getId(), refreshInfo);
							}
						}
					}
				}
			}
		}
	}
    
    /**
	 * Method to check whether one of the given arrays is the only array of the experiment's single SNP design.
	 * @param exp
	 * @param objIds
	 * @return the message id to show in that case, else -1
	 */
    public static int isSNPArrayDeleted(Experiment exp, ArrayList objIds) {
    	Object ascnValue = ws.get(30586);
    	if(ascnValue == null || !(Boolean)ascnValue) {
    		return -1;
    	}
    	int size = objIds.size();
    	for(int i = 0; i < size; i++) {
    		MicroArrayInfo microArrayInfo = exp.getArrayById((String)objIds.get(i));
    		IMicroArray array = microArrayInfo.getArray();
    		// Only experiments with exactly one SNP design are checked; with zero or several the
    		// arrays are passed over.
    		String[] snpDesigns = exp.getAllSNPDesigns();
    		if(snpDesigns == null || snpDesigns.length != 1) {
    			continue;
    		}
    		String designIdentifier = array.getDesignIdentifier();
    		if(snpDesigns[0].equals(designIdentifier)) {
    			MicroArrayInfo[] arraysForDesign = exp.getArraysForDesign(designIdentifier);
    			int arraysForDesignLength = arraysForDesign != null ? arraysForDesign.length : 0;
    			// Reports only when the array is the single one left for that design.
    			if(arraysForDesignLength == 1) {
    				return 31755;
    			}
    		}
    	}
    	return -1;
    }
	
	/**
	 * Returns an error text naming the first microarray that cannot be found, else null; on error
	 * neither parameter set is changed.
	 */
	public static String setInputMicroarrays (HashMap<String, Object> metadata, ParameterSet [] paramSetForNewExperiment) {
		//paramSetForNewExperiment[1] receives the input arrays, paramSetForNewExperiment[0] the select imported data flag.
		
		WorkSpace ws = WorkSpace.getInstance();
		
		if(metadata != null && metadata.size() > 0) {
			// Set microarray as the input
			Object objMicroarrayList = metadata.get("microarrayList");
			ArrayList microarrayList = null;
			if(objMicroarrayList != null)
				microarrayList = (ArrayList) objMicroarrayList;
			Object objMicroarrayBy = metadata.get("microarrayBy");
			String microarrayBy = null;
			if(objMicroarrayBy != null)
				microarrayBy = objMicroarrayBy.toString();
			Object objGenome =  metadata.get("genomeBuild");
			String genome = null;
			if(objGenome != null)
				genome = objGenome.toString();
			String inputArrays = "";
			if(microarrayList != null) {
				boolean id = false;
				// Only "id" (any case) treats the list entries as ids and takes them as given; any
				// other or missing value resolves them by name.
				if((microarrayBy != null) && (microarrayBy.equalsIgnoreCase("id"))) {
					id = true;
				}
				
				int size = microarrayList.size();
				MicroArrays microarrays = ws.getMicroArrays();
				for(int i = 0; i < size; i++) {
					String micorarrayName = (String)microarrayList.get(i);
					if(id == false) {
						// With a genome build the name must match in that build too; without one
						// the plain name lookup is used.
						if(genome != null) {
							MicroArray microarray = microarrays.getMicroArrayByNameAndGenomeBuild(micorarrayName, genome);
							if(microarray == null) {
								return "Microarray with name: "+ micorarrayName +" and genomebuild "+ genome+ " not present";
							}
							inputArrays += microarray.getId()+ "|";
						} else {
							MicroArray microarray = microarrays.getMicroArrayByName(micorarrayName);
							if(microarray == null) {
								return "Microarray with id: "+ micorarrayName +" not present";
							}
							inputArrays += microarray.getId()+ "|";
						}
					} else {
						inputArrays += micorarrayName+ "|";
					}
				}
				// Drops the trailing "|" added after each id, so "A|B|" becomes "A|B"; an empty
				// microarrayList leaves inputArrays as "", and substring(0, -1) then throws.
				inputArrays = inputArrays.substring(0, (inputArrays.length() - 1));
				paramSetForNewExperiment[1].addParam(
						99
						, "WF_INPUT_ARRAYS"
						, "WF_INPUT_ARRAYS", 
						"String", inputArrays);
				paramSetForNewExperiment[0].addParam(
						6
						, "SELECT_IMPORTED_DATA_FLAG",
						"Select Imported Data",
						"boolean" ,"true");
			}
		} 
		return null;
	}

	/**
	 * Set's the UDF Import Parameters in ParameterSet values.<br>
	 * Returns error message, if any. Else null.
	 */
	public static String setUDFImport(HashMap<String, Object> inputParams, ParameterSet[] prms) {
		// If input is null or empty, nothing to do.
		if (inputParams == null || inputParams.size() <= 0)
			return null;

		Object obj = inputParams.get("File");
		if (obj != null) {
			String filePath = obj.toString();
			if (!(new File(filePath).exists()))
				return "UDF Array File not found: " + filePath;
			prms[1].addParam(501,
					"WF_FILES_UDF_IMPORT",
					"WF_FILES_UDF_IMPORT", "String", filePath);
		}
		// Check for species exists.
		obj = inputParams.get("Species");
		if (obj != null) {
			String species = obj.toString();
			boolean found = false;
			String[] allSpecies = (new GenomeBuildReader()).getAllSpecies();
			for (int i = 0; i < allSpecies.length; i++) {
				if (allSpecies[i].equalsIgnoreCase(species)) {
					found = true;
					break;
				}
			}
			if (!found)
				return "Application does not have species: " + species;

			prms[1].addParam(501,
					"WF_UDF_SPECIS", "WF_UDF_SPECIS",
					"String", species);

		} else
			return "species not set correctly";

		obj = inputParams.get("GenomeBuild");
		if (obj != null) {
			String genomeBuild = obj.toString();
			prms[1].addParam(501,
					"WF_UDF_GENOME_BUILD",
					"WF_UDF_GENOME_BUILD", "String", genomeBuild);

		} else
			return "GenomeBuild not set correctly";

		obj = inputParams.get("UDFDataType");
		if (obj != null) {
			String dataType = obj.toString();
			prms[1].addParam(501,
					"WF_UDF_EXPERIMENT_DATATYPES",
					"WF_UDF_EXPERIMENT_DATATYPES", "String",
					dataType);

		} else
			return "UDF DataType not set correctly";

		obj = inputParams.get("UDFDesignType");
		if (obj != null) {
			String designType = obj.toString();
			prms[1].addParam(501,
					"WF_UDF_EXPERIMENT_DESIGNTYPES",
					"WF_UDF_EXPERIMENT_DESIGNTYPES", "String",
					designType);
		}

		obj = inputParams.get("ColumnMapping");
		if (obj != null) {
			HashMap mappings = (HashMap) obj;
			UDFColumnMap colMap = new UDFColumnMap();
			// The column map name is made unique with the current time, and that name is what the
			// workflow parameter refers to.
			colMap.setId(getUniqueId(new UDFColumnMap()));
			String name = "CUSTOM" + System.currentTimeMillis();
			colMap.setName(name);
			try {
				UDFMappings udfMappings = UDFMappings.getInstance();
				HashMap udfMap = udfMappings.getAllMappingsAvailable();
				updateUDFColMap(udfMappings, colMap, mappings);
				udfMap.put(colMap.getId(), colMap.getName());
				udfMappings.saveUDFColMap(colMap);
				// The mapping update is called twice in a row.
				udfMappings.updateUDFMapping();
				udfMappings.updateUDFMapping();
			} catch (CGHException e) {
				objLogger.error("Err saving UDFColMap to disk: name: "
						+ colMap.getName());
				return "UDF Column Mappping not set correctly";
			}
			prms[1].addParam(501,
					"WF_UDF_COL_MAP", "WF_UDF_COL_MAP",
					"String", name);

			String fName = "persistUDFColumnMapObject";
			// delete the older object if it exists
			File fl = new File(fName);
			if (fl.exists()) {
				fl.delete();
			}
			FileOutputStream fos = null;
			ObjectOutputStream oos = null;
			try {
				fos = new FileOutputStream(fName);
				oos = new ObjectOutputStream(fos);
				oos.writeObject(colMap);
				oos.close();
			} catch (IOException ioEx) {
				ioEx.printStackTrace();
			}
			prms[1].addParam(501,
					"WF_UDF_MAPPING_OBJECT",
					"WF_UDF_MAPPING_OBJECT", "String", fName);

		} else
			return "UDF Column Mappping not set correctly";

		prms[0].addParam(5,
				"IMPORT_UDF_FILES_FLAG", "Import UDF Files",
				"boolean", "true");
		return null;
	}

	public static void updateUDFColMap(UDFMappings udfMapping,
			UDFColumnMap colMap, HashMap<String, Object> udfColMap) throws CGHException {
		String udfs[] = getMandatoryColumnsForUDF();
		for (int i = 0; i < udfs.length; i++) {
			String udf = udfs[i];
			colMap.setColIndexFor(udf, getColIndexFor(udf, udfColMap));
		}
		udfMapping.saveUDFColMap(colMap);
	}

	/**
	 * LogRatio accepts a comma-separated list of column indexes, for example "3, 4" becomes [3,
	 * 4]; every other field takes a single integer. A non-numeric entry throws
	 * NumberFormatException.
	 */
	public static Object getColIndexFor(String udf, HashMap<String, Object> inputMapping) {
		Object index = inputMapping.get(udf);
		if (index != null) {
			String colIndex = index.toString();
			if (udf.equalsIgnoreCase("LogRatio")) {
				ArrayList al = new ArrayList();
				java.util.StringTokenizer stk = new StringTokenizer(colIndex,
						",");
				while (stk.hasMoreTokens()) {
					String val = stk.nextToken();
					al.add(new Integer(val.trim()));
				}
				return (Integer[]) al.toArray(new Integer[0]);
			} else
				return new Integer(colIndex.trim());
		}
		return null;
	}
	/**
	 * Writes only when the persistence type is RDBMS. A wrapper's SNP array is stored under the
	 * key "SNP#" plus the array id, and failures are printed rather than rethrown.
	 */
	public static void addMicroarrayEntryInDatabase(MicroArray microarray) {
		PersistenceManager pm = PersistenceManager.getReference();
		if (AbstractPersistenceType.getInstance().isRDBMS()) {
			HashMap kvPairs = new HashMap();
			kvPairs.put("IN_TRANSACTION", "IN_TRANSACTION");
			try {
				pm.setValue("MicroArray", microarray.getId(), null,
						microarray, kvPairs);
				// If it is a wrapper, also persist its SNP array
				if (microarray instanceof MicroArrayWrapper) {
					SNPMicroArray snpMicroarray = (SNPMicroArray) ((MicroArrayWrapper) microarray)
							.getSnpArray();
					if (snpMicroarray != null) {
						pm.setValue("MicroArray", "SNP#"
								+ microarray.getId(), "", snpMicroarray,
								kvPairs);
					}
				}
			} catch (CGHException exp) {
				exp.printStackTrace();
			}
		}
	}
	
	public static String[] getGenomeBuildAndSelectedChrNameFromWS() {
		try {
			String[] resChr = new String[2];
			String buildName = ws.getBuidName();
			// Without a build in the workspace the first known build is used; with no builds at
			// all the result is null.
			if (buildName == null) {
				String[] resBuild = GenomeBuild.getAllGenomeBuilds();
				if (resBuild != null && resBuild.length > 0) {
					buildName = resBuild[0];
				} else {
					return null;
				}
			}
			int index = ws.getSelectedChrIndex();
			
			String[] allChromosomes = GenomeBuild.getAllChromosomes(buildName);
			// Clamps the stored chromosome index into 1..length, where the index is 1-based, and
			// writes the corrected value back to the workspace. For example, an index of 30 with
			// 24 chromosomes becomes 24, and an index of 0 becomes 1.
			if (allChromosomes.length < index) {
				index = allChromosomes.length;
				ws.setSelectedChrIndex(index);
			} else if (index <= 0) {
				index = 1;
				ws.setSelectedChrIndex(index);
			}
			String chr = allChromosomes[index - 1];
			resChr[0] = buildName;
			resChr[1] = chr;
			return resChr;
		} catch (CGHException exp) {
			objLogger.error(new CGHException(
					1000, exp).toString());
		} catch (IncompleteImportException iie) {
			objLogger.error(new CGHException(
					1000, iie).toString());
		}
		return null;
	}

	public static boolean isServer6Dot5() {
		String version = null;
		try {
			version = AppUpgrade.getCurrentServerVersion();
			System.out.println("Server Version: " + version);
			// Any version string starting with "6.5" counts, for example "6.5.1".
			if (version == null || !version.startsWith("6.5"))
				return false;
			return true;
		} catch (java.lang.NullPointerException npe) {
			npe.printStackTrace();
			return false;
		} catch (SQLException sqle) {
			sqle.printStackTrace();
			return false;
		}
	}
	public static boolean isWkflwInProcessForExperiment(Experiment experiment) {
		// If it is a wkflw upload of file, only then check the wkFlow status.
		if (experiment != null && experiment.isWorkflow()) {
			TalkApplication2WorkflowMgr talk = WorkSpace
					.getInstance().getProcessCommunicator();
			Integer wkfStatus = new Integer(-1);
			String wkflowID = experiment.getWorkflowId();
			wkfStatus = (talk == null) ? TalkApplication2WorkflowMgr
					.getWorkflowSerializedStatus(wkflowID) : talk
					.getWorkflowState(wkflowID);
			if (wkfStatus != null) {
				int flowState = wkfStatus.intValue();
				// -1 -> no directory, 2-> failed, 4-> Success, 5 ->
				// terminate,6-> Hibernate
				if (flowState == -1
						|| flowState == 2
						|| flowState == 4
						|| flowState == 5
						|| flowState == 6) {
					return false;
				} else if (flowState == 3)
					return false;
				else
					return true;
			}
		}
		return false;
	}
	public static void clearNormalizationIfAsked(IMicroArray array) {
		if (SNPConfig.getProperty("CLEAR_ALL_NORMALIZATIONS", false)) {
			array.clear_normalization_cache();
			((MicroArrayBase) array).clearCache();
		}
	}

	public static void writeAnalysisSettings(org.w3c.dom.Document doc, org.w3c.dom.Element root,
			LinkedHashMap<String, String> analysisSettings) {
		try {
			org.w3c.dom.Element annoElement, titleElement, sampleElement;
			annoElement = doc.createElement("analysisSettings");
			titleElement = doc.createElement("title");
			// Creating a Text Node
			titleElement.appendChild(doc.createTextNode("Analysis Settings"));
			annoElement.appendChild(titleElement);

			org.w3c.dom.Element data = doc.createElement("data");
			if (analysisSettings != null) {
				Set keys = analysisSettings.keySet();
				Iterator keyIt = keys.iterator();
				while (keyIt.hasNext()) {
					String key = (String) keyIt.next();
					String value = (String) analysisSettings.get(key);
					org.w3c.dom.Element pair = doc.createElement("pair");
					sampleElement = doc.createElement("name");
					sampleElement
							.appendChild(doc.createTextNode(key));
					org.w3c.dom.Element valueElement = doc.createElement("value");
					// Null values are written as "-" so that each pair always has value text.
					if(value == null){
						value = "-";
					}
					valueElement.appendChild(doc.createTextNode(value));
					pair.appendChild(sampleElement);
					pair.appendChild(valueElement);
					data.appendChild(pair);
				}						
			}
			annoElement.appendChild(data);
			root.appendChild(annoElement);
		} catch (Exception e) {
			objLogger.error("Error while writting free text: ");
			e.printStackTrace();
		}
	}

	/**
	 * Maps a display metric name, matched case-insensitively, to its value; names that are not
	 * recognised return NaN. Most branches dereference snpMetrics without a null check, and only
	 * "Reference Correct" tolerates a null value.
	 */
	public static float getMetricsValue(SNPQCmetrics snpMetrics,
			IMicroArray array, String metricName) {
		if (metricName.equalsIgnoreCase("SNP Call Rate")) {			
			return snpMetrics.getCallRate();
		} else if (metricName.equalsIgnoreCase("Separability")) {
			 return snpMetrics.getsep();
		} else if (metricName.equalsIgnoreCase("Goodness of Fit (Diploid Region)")) {
			return snpMetrics.getfitError();
		} else if (metricName.equalsIgnoreCase("Goodness of Fit (Aberrant Region)")){
			return snpMetrics.getFitErrorAbrReg();
		}else if(metricName.equalsIgnoreCase("Call Ambiguity")){
			return snpMetrics.getfit();
		}
		else if (metricName.equalsIgnoreCase("Net LR Slope")) {
			return snpMetrics.getNetLRSlope();
		} else if (metricName.equalsIgnoreCase("Call Accuracy")) {
			return snpMetrics.getCallAccuracy();
		} else if (metricName.equalsIgnoreCase("Clonal Fraction")) {
			return snpMetrics.getCloneFraction();
		}
		else if (metricName.equalsIgnoreCase("Heterozygosity")) {
			return snpMetrics.getProbeHetrozygosity();
		}
		else if (metricName.equalsIgnoreCase("cnLOH Fraction")) {
			return snpMetrics.getLohPercentage();
		}
		else if (metricName.equalsIgnoreCase("Reference Correct")) {
			float result = Float.NaN;

			if (snpMetrics != null) {
				result = snpMetrics.getReferenceConcordance();
			}

			// Without a stored value, recalculate it from the array if there is one
			if ((Float.isNaN(result) || result == 0) && array != null) {
				result = (float)getReferenceConcordanceForArray(array);
			}

			return result;
		}
		else if((metricName.equalsIgnoreCase("DerivativeLR_Spread")||metricName.equalsIgnoreCase("RestrictionControl")) && array != null){
			MicroArraySampleInfo microArraySampleInfo = null;
		   HashMap microArraySampleInfoMap = null;
			try {
				HashMap msiMapQuery = new HashMap();
				   msiMapQuery.put("FileFormat", ((MicroArray)array).getFileFormat());
				   msiMapQuery.put("cghversion", ((MicroArray)array).getCghVersion());
				   microArraySampleInfoMap = (HashMap) PersistenceManager.getReference().getValue("MicroArray", array.getId(), "SAMPLEINFO", msiMapQuery);
    		} catch(Exception exp) {
    			exp.printStackTrace();
    		}
    			if (microArraySampleInfoMap == null) {
    				microArraySampleInfoMap = new HashMap();
    			}
    			if(metricName.equalsIgnoreCase("DerivativeLR_Spread"))
    			microArraySampleInfo = (MicroArraySampleInfo) microArraySampleInfoMap.get("DerivativeOfLogRatioSD");
    			else if(metricName.equalsIgnoreCase("RestrictionControl")){
    				microArraySampleInfo = (MicroArraySampleInfo) microArraySampleInfoMap.get("RestrictionControl");
    				// A stored value of "-1" for RestrictionControl means no value, reported as
    				// NaN.
    				if(microArraySampleInfo!=null && microArraySampleInfo.value != null && microArraySampleInfo.value.equals("-1")){
    					return Float.NaN;
    				}
    			}
    			// An unparsable stored value yields NaN instead of an exception.
    			if (microArraySampleInfo != null && (microArraySampleInfo.value!=null)) {
    				try{
    			return Float.parseFloat(microArraySampleInfo.value.trim());
    				}
    				catch (Exception e) {		
    					return Float.NaN;
    				}
    			}
    
		}
		return Float.NaN;
	}
	public static double getReferenceConcordanceForArray(IMicroArray array) {
		double referenceScore = Double.NaN;
		GenotypeReference reference = array.getGenotypeReference();
		if(reference!=null && array instanceof IMicroArrayWrapper) {			
			try {			
				referenceScore = ReferenceConcordanceUtil.calculateReferenceConcordance((IMicroArrayWrapper)array,reference);
			} catch(Exception e) {
				objLogger.error(new CGHException(
						1000, e));
			}
		}
		return referenceScore;
	}
	
	/**
	 * Reads "<NAME>_THRESHOLD" from SNPConfig, with spaces turned into underscores and the name
	 * upper-cased, as a "min,max" pair. For example, "Call Rate" reads CALL_RATE_THRESHOLD, and
	 * "0.9," yields [0.9, null]. When the property is absent the list is empty, which makes
	 * getPreferredRange fail on get(0).
	 */
	public static ArrayList<Double> getMetricThreshold(String metricName) {			
		ArrayList result = new ArrayList();
		String key = metricName.replace(' ', '_');	
		String thresholdProperty = SNPConfig.getProperty(key.toUpperCase()+"_THRESHOLD");
		if(thresholdProperty!=null) {
			String[] thresholdValues = thresholdProperty.split(",");
			if(!thresholdValues[0].trim().equals("")) {
				result.add(Double.valueOf(thresholdValues[0]));
			} else {
				result.add(null);
			}
			if(thresholdValues.length > 1 && !thresholdValues[1].trim().equals("")) {
				result.add(Double.valueOf(thresholdValues[1]));
			} else {
				result.add(null);
			}
		}
		return result;
	}
	
	/**
	 * Builds text such as ">=0.9 and <=1.1", or "NA" when both bounds are null; the threshold list
	 * must hold two elements.
	 */
	public static String getPreferredRange(ArrayList<Double> threshold, boolean exclusive) {		
		String prefRange = "";
		Double min = threshold.get(0);
		if(min!=null) {
			if(exclusive) {
				prefRange += ">" + min;
			} else {
				prefRange += ">=" + min;
			}		
		}
		Double max = threshold.get(1);
		if(max!=null) {
			if(prefRange.length()>0) {
				prefRange += " and ";
			}
			if(exclusive) {
				prefRange += "<" + max;
			} else {
				prefRange += "<=" + max;
			}		
		}
		if(prefRange.trim().length() == 0) {
			prefRange = "NA";
		}
		return prefRange;
	}
	
	/**
	 * Null bounds are open; a null or NaN value is never in range, and exclusive rejects values
	 * equal to either bound.
	 */
	public static boolean isValueInRange(Double value, Double min, Double max, boolean exclusive) {
		if(value != null && !Double.isNaN(value)) {
			if(min!=null) {
				if(value >= min) {
					if(exclusive && value.doubleValue() == min.doubleValue()) {
						return false;
					}
				} else {
					return false;
				}			
			}
			if(max!=null) {
				if(value <= max) {
					if(exclusive && value.doubleValue() == max.doubleValue()) {
						return false;
					}
				} else {
					return false;
				}
			}
			return true;
		} else {
			return false;
		}		
	}
	
	/**
	 * With the default of 3 fraction digits the pattern is "###.###"; a value of 0 gives "###",
	 * which formats integers only.
	 */
	public static DecimalFormat getDecimalFormatter(){
		String strFormat="###";
		int minFractionDigitsInTable = getProperty("MIN_FRACTION_DIGITS_IN_TABLE", 3);
		for(int iCounter=0;iCounter<minFractionDigitsInTable;iCounter++){
			if(iCounter==0)
				strFormat+=".#";
			else
				strFormat+="#";
		}
		DecimalFormat df = new DecimalFormat(strFormat);
		return df;
	}
	public static ArrayList intArrayToArrayList(int[] arrayToTransfer) {
		ArrayList arrayList = new ArrayList();
		int[] tempArr = null;
		tempArr = (int[]) arrayToTransfer;
		for (int loopCount = 0; loopCount < tempArr.length; loopCount++) {
			arrayList.add(Integer.valueOf((int) tempArr[loopCount]));
		}
		return arrayList;
	}
	
	/**
	 * Moves index through a list of ints relative to proposedValue and returns the adjusted
	 * position; an empty or null list, or index -1, returns index unchanged, and any exception is
	 * logged and the index reached so far is returned.
	 */
	public static int getCorrectedIndexInList(ArrayList<Integer> list, int index,
			int proposedValue, boolean isForDecreasing) {
		try {
			if (list == null || list.size() == 0) {
				return index;
			}
			int listLength = list.size();
			int val = -1;
			if (index == -1) {
				return index;
			}
			if (isForDecreasing) {
				val = ((Integer) list.get(index)).intValue();
				// When decreasing, steps back while the preceding entries are still at least
				// proposedValue, stopping at 0.
				if (index != 0 && val >= proposedValue) {
					int prevVal = ((Integer) list.get(index - 1)).intValue();
					while (index != 0 && prevVal >= proposedValue) {
						index--;
						prevVal = ((Integer) list.get(index)).intValue();
					}
				}
			} else {
				val = ((Integer) list.get(index)).intValue();
				if (index == 0 || val > proposedValue) {
					if (val > proposedValue && index != 0) {
						int prevVal = ((Integer) list.get(index - 1))
								.intValue();
						while (index != listLength && prevVal > proposedValue) {
							index--;
							prevVal = ((Integer) list.get(index)).intValue();
						}
					}
				} else if (val == proposedValue) {
					// An exact match on the increasing path moves one past the matching element.
					index++;
				} else {
					// here, val < proposedValue
					int nextVal = 0;
					if (index >= (listLength - 1)) {
						nextVal = ((Integer) list.get(index)).intValue();
					} else {
						nextVal = ((Integer) list.get(index + 1)).intValue();
					}
					// Walks forward while the next entry does not exceed proposedValue; reaching
					// the last element sets index to listLength, one past the end.
					while ((index != listLength) && (nextVal <= proposedValue)) {
						index++;
						if (index < (listLength - 1)) {
							nextVal = ((Integer) list.get(index)).intValue();
						} else {
							index = listLength;
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			objLogger.error(new CGHException(
					1000, e));
		}
		return index;
	}
	 /**
	  * The obj argument must be an Integer when isInteger is true and a Double otherwise, or the
	  * cast fails. DecimalFormat applies only the last grouping size, so "#,##,###" groups by
	  * threes, as in 1,234,567.
	  */
	 public static String formatNumbers(Object obj, boolean isInteger){
		 if(obj==null) return "";
		 DecimalFormat intf = null;
		 DecimalFormat dblf = null;
		 if(isInteger){
			 intf = new DecimalFormat("#,##,###");
			 return intf.format((Integer)obj);
		 }else{
			 dblf = new DecimalFormat("#,##,###.####");
			 return dblf.format((Double)obj);
		 }
	 }

	/**
	 * The ratio is taken against the genome length without chrX and chrY; a non-positive length, a
	 * null build, or an error gives 0.
	 */
	public static float calculateFractionCnLOHinGenome(float cnLohLength, String buildName) {
		float result = 0F;
		try {
			if(cnLohLength > 0 && buildName != null) {
				ArrayList<String> chrToIgnore = new ArrayList<String>();
				chrToIgnore.add("chrX");
				chrToIgnore.add("chrY");
				result = (float)(cnLohLength / GenomeBuildUtil.getTotalLengthOfGenome(buildName, chrToIgnore));
			}
		} catch (Exception e) {
			objLogger.error(new CGHException(
					1000, e));
		}
		return result;
	}

	public static class ArrayListSort implements Comparator<String> {
		public int compare(final String arg1, final String arg2) {
			return (arg1.toLowerCase()).compareTo(arg2.toLowerCase());
		}
	}
	

	 /**
	  * The class checks if there is any change in serialVersionUID for any class of this jar file,
	  * during loading of objects from InputStream. If it finds a class with changed serialVersionUID,
	  * it replaces the serialVersionUID of the serialized class to the serialVersionUID of the local
	  * class to maintain the compatibility between the two versions of a class.
	  *
	  */	
	 static class CustomInputStream extends ObjectInputStream {

			public CustomInputStream(InputStream in) throws IOException {
				super(in);
			}

			@Override
			protected ObjectStreamClass readClassDescriptor()
					throws IOException, ClassNotFoundException {
				ObjectStreamClass result = super.readClassDescriptor();
				
				String className = result.getName();
				
				// Descriptors whose class name lacks "agilent" are passed through untouched, so
				// only those classes get their stream UID rewritten.
				if(!className.contains("agilent")) {
					//we only care about agilent classes, so return if it doesn't have it
					return result;
				}
				
				// Class.forName throws ClassNotFoundException rather than returning null, so an
				// unknown class propagates out of readClassDescriptor.
				Class localClass = Class.forName(result.getName());
				
				// no need to check if the class is not found in the local jar files.
				if(null == localClass) {
					return result;
				}
				
				//get local class descriptor
				ObjectStreamClass localClassDescriptor = ObjectStreamClass.lookup(localClass);
				if(localClassDescriptor != null) 
				{
					// only if class implements serializable
					final long localSUID = localClassDescriptor.getSerialVersionUID();
					final long streamSUID = result.getSerialVersionUID();
					if (streamSUID != localSUID) 
					{
						objLogger.info("Serialized version UID for class" 
								 +  result.getName()
								 + "not matching: Stream SUID == "
								 + streamSUID
								+"and local class id = "
								+localSUID);
						objLogger.info("Replacing Stream class SUID with local class SUID");
						
						Field f;
						try {
							// Overwrites the private "suid" field of the stream descriptor so the
							// later UID check against the local class passes; if the field cannot
							// be reached, the error is only printed and the mismatch surfaces when
							// the object is resolved.
							f = ObjectStreamClass.class.getDeclaredField("suid");
							f.setAccessible(true);
							f.set(result,localSUID);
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
				return result;
			}
			

		 }
}
