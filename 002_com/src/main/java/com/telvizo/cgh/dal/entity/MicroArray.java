/*
 * Represents one two-colour hybridization and routes most reads and writes of its data through the
 * PersistenceManager. Each request is keyed by the array id plus a where-clause map of version,
 * file format and, where needed, chromosome. Sample metadata lives in a Properties object that
 * setters, SAF row import and sample parameters fill. The inner MicroArraySAFRowData edits a copy
 * of it and writes it back. Log ratios flow from stored per-chromosome values through filtering,
 * replicate handling, centralization and GC correction in normalizeLR, then optionally into
 * smoothing or slicing by start and stop positions. Probe errors, whole-array data and smoothing
 * results are held in the inherited softMap.
 */
package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.algorithm.ADTypeAberrationResults;
import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.algorithm.DesignInfo;
import com.telvizo.cgh.algorithm.MergeReplicates;
import com.telvizo.cgh.application.framework.SampleParameters;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.WBinarySearchForChrStartStop;
import com.telvizo.cgh.common.CGHConstants;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.SerializationUtil;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.MathUtil;
import com.telvizo.cgh.util.Util;
import com.telvizo.database.connection.NewDatabaseConnectionManager;
import com.telvizo.dna.result.Result;
import com.telvizo.sampleutility.dal.persistence.SAFRowData;
import com.telvizo.snp.gcCorrection.RobustRegressionMEstimator;
import com.telvizo.snp.smoothing.Smoothing;
import com.telvizo.snp.smoothing.SmoothingFunction;
import com.telvizo.snp.smoothing.workflow.SmoothingParams;
import com.telvizo.snp.smoothing.workflow.SmoothingUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.PipedInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 
 *         A <CODE>MicroArray</CODE> is a hybridization with one case sample and
 *         one reference sample.
 * 
 */
public class MicroArray extends MicroArrayBase {
	static Logger objLogger = Logger.getLogger(MicroArray.class.getName());
	private static final long serialVersionUID = 1L;
	/**
	 * Display colour as an RGB int, where 0 stands for "not chosen yet". getDisplayColor assigns
	 * an overlay colour on the next read whenever the value is 0, including after
	 * setDisplayColor(0).
	 */
	private int color = 0;
	private String name;
	private String genomeBuild;
	private String barCode;
	private String currentlyAppliedFilterId;
	/**
	 * Starts true. makeCopyFor sets a copy's flag to false, and getFirstCompleteMA uses the flag
	 * to decide whether to return this array or search for another complete array of the same
	 * name.
	 */
	private boolean complete = true;
	private boolean isImportComplete = true;

	/**
	 * @return the isImportComplete
	 */
	public boolean isImportComplete() {
		return isImportComplete;
	}

	/**
	 * @param isImportComplete
	 *            the isImportComplete to set
	 */
	public void setImportComplete(boolean isImportComplete) {
		this.isImportComplete = isImportComplete;
	}

	/* Map to store properties for each microarray */
	
	private HashMap<String, Properties> propertiesMap = new HashMap<String, Properties>();

	/**
	 * Falls back to the array name when the "FE File Name" attribute is missing or blank. It then
	 * re-reads the attribute, so the caller sees whatever setFeFileName actually kept.
	 */
	public String getFeFileName() {
		String feFileNameAttr = getAttribute("FE File Name");
		if (feFileNameAttr == null || feFileNameAttr.trim().length() == 0)
			setFeFileName(getName());
		return getAttribute("FE File Name");
	}

	/**
	 * Write-once rule: the value is stored only when no "FE File Name" exists yet, or when the
	 * existing one is blank and the new value is non-null. A non-blank name already present is
	 * never overwritten, so "a.txt" stays after a later call with "b.txt".
	 */
	public void setFeFileName(String feFileName) {
		String feFileNameAttr = getAttribute("FE File Name");
		if (feFileNameAttr == null
				|| (feFileNameAttr.trim().length() == 0 && feFileName != null))
			setAttribute("FE File Name", feFileName);
	}

	/**
	 * Backing store for every string attribute of the array, including sample info such as "Green
	 * Sample", "Red Sample", "Polarity", "Array ID" and "Global Display Name". getAttributes hands
	 * out this live object, while getCopyOfAttributes returns a clone.
	 */
	private Properties attributes = new Properties();
	/**
	 * Lazily built row view of the attributes. setSAFRowData clears it, so the next getSAFRowData
	 * call rebuilds it from the attributes as they are then.
	 */
	private SAFRowData safRowData = null;

	/**
	 * Creates a new instance of <CODE>MicroArray</CODE> with initialised
	 * attributes.
	 * 
	 */
	public MicroArray() {
		// Both calculation flags begin as the string "false", so getAttribute(name, boolean)
		// reports false until some calculation step stores "true".
		setAttribute("isQCMetricCalculated", false);
		setAttribute("isErrorModelCalculated", false);

	}

	@Override
	public void setProbeLevelFilterStatus(boolean isProbeLevelFilterOn) {
		this.isProbeLevelFilterOn = isProbeLevelFilterOn;
		// The cache is cleared after the flag changes, because data read while the old filter
		// status was in force would no longer match the new one.
		clearCache();
	}

	@Override
	public boolean getProbeLevelFilterStatus() {
		return this.isProbeLevelFilterOn;
	}

	/**
	 * Makes a copy of this microarray into param
	 * <CODE>MicroArray</CODE>
	 * 
	 * @param microArray
	 *            the microarray to copy into
	 */
	public void makeCopyFor(MicroArray microArray) {
		// The target becomes a separate, incomplete array. It gets this array's name, bar code,
		// design id, version and owner, a newly generated id and the "Flat1D" format. Polarity,
		// Model System, Barcode and isMultiPack fall back to "1", "NO", "" and "NO" when this
		// array holds no value.
		microArray.setComplete(false);
		microArray.setName(getName());
		// Reading getFeFileName may also store this array's name as its own FE file name when it
		// had none. On the target, setFeFileName keeps any value the target already holds.
		microArray.setFeFileName(getFeFileName());
		// CGHUtil.getUniqueId gives the copy its own id, so the copy never shares this array's id.
		microArray.setId(CGHUtil.getUniqueId(microArray));
		microArray.setBarCode(getBarCode());
		microArray.setDesignID(getDesign().getId());
		microArray.setCghVersion(getCghVersion());
		microArray.setFileFormat("Flat1D");
		microArray.setOwner_id(getOwner_id());

		/*
		 * Set the properties
		 */

		microArray.setAttribute("Polarity", this.getAttribute("Polarity"),
				Integer.valueOf(1).toString());

		microArray.setAttribute("Model System", this
				.getAttribute("Model System"), "NO");

		microArray.setAttribute("Barcode",
				this.getAttribute("Barcode"), "");

		microArray.setAttribute("isMultiPack", this
				.getAttribute("isMultiPack"), "NO");

		microArray.setAttribute("ManualQCFlag", "", "false");

		// Copies only those default sample-info attributes that this array actually holds. Absent
		// ones stay unset on the target instead of being passed as null, which
		// Properties.setProperty rejects.
		String[] defaultAttributes = CGHConstants.DEFAULT_SAMPLE_INFO_ATTRIBUTES_FOR_MICROARRAY;
		if (defaultAttributes != null && defaultAttributes.length > 0) {
			for (int i = 0; i < defaultAttributes.length; i++) {
				String defaultAttribute = getAttribute(defaultAttributes[i]);
				if (null != defaultAttribute) {
					microArray.setAttribute(defaultAttributes[i],
							defaultAttribute);
				}
			}
		}

		// setting the flag to true for new Array ID is added
		WorkSpace.getInstance().set(30309, true);
	}

	public Properties getCopyOfAttributes() {
		// Properties.clone copies the key/value table, so callers can add or remove entries in the
		// result without altering this array's attributes.
		return (Properties) this.attributes.clone();
	}

	/**
	 * This Method gets the names of all the Array Level parameters/Calculations
	 * in the given cyto version.
	 * 
	 * @param cyto_version
	 * @return header names list
	 * @throws CGHException
	 */
	public static String[] getAllHeaderNames(String cyto_version)
			throws CGHException {
		// Asks the persistence layer for the header names of the given version in "Nested" format.
		// Both exception types are printed and swallowed, so a failed or null lookup yields a
		// zero-length array rather than an exception.
		HashMap whereClause = new HashMap();
		whereClause.put("cghversion", cyto_version);
		whereClause.put("FileFormat", "Nested");

		ArrayList list = null;
		try {
			list = (ArrayList) PersistenceManager.getReference().getValue(
					"MicroArray", null, "ALLHEADERS",
					whereClause);
		} catch (CGHException ce) {
			ce.printStackTrace();
		} catch (IncompleteImportException ie) {
			ie.printStackTrace();
		}
		if (list != null) {
			return ((String[]) list.toArray(new String[0]));
		}
		return (new String[0]);
	}

	/**
	 * This will return a HashMap containing Log Info of Columns for a given cghversion.
	 * The key will be the column, value will be the logging flag
	 * 
	 * param cyto_version
	 * return HashMap
	 * throws CGHException
	 */
	public static HashMap getColumnsLogInfo(String cyto_version) throws CGHException {
		// Same "Nested" query pattern as the other static lookups. An IncompleteImportException is
		// logged at debug level and turned into an empty map, while a CGHException still reaches
		// the caller.
		HashMap whereClause = new HashMap();
		whereClause.put("cghversion", cyto_version);
		whereClause.put("FileFormat", "Nested");
		
		HashMap logInfo;
		try {
			logInfo = (HashMap) PersistenceManager.getReference().getValue("MicroArray", null, "LOGINFO", whereClause);
		} catch (IncompleteImportException e) {
			objLogger.debug(e.toString());
			logInfo = new HashMap();
		}
		return logInfo;
	}
	
	/**
	 * This returns a Map with key as a column name and value as the column name that needs to be
	 * flipped if the this column is found to be a negative value.
	 * 
	 * param cyto_version
	 * return HashMap
	 * throws CGHException
	 */
	public static HashMap<String, String> getFlipColumnMap(String cyto_version) throws CGHException {
		// Returns whatever map the "FLIP_COLUMN" query yields, or an empty map when the import is
		// incomplete. The column pairs come from the stored data, not from this method.
		HashMap whereClause = new HashMap();
		whereClause.put("cghversion", cyto_version);
		whereClause.put("FileFormat", "Nested");
		
		HashMap<String, String> flipInfo;
		try {
			flipInfo = (HashMap) PersistenceManager.getReference().getValue("MicroArray", null, "FLIP_COLUMN", whereClause);
		} catch (IncompleteImportException e) {
			objLogger.debug(e.toString());
			flipInfo = new HashMap();
		}
		return flipInfo;
	}

	/**
	 * The initial empty map is replaced by the query result, so a null from the persistence layer
	 * comes back as null. Only an incomplete import produces the empty map.
	 */
	public static HashMap getDisplayNames(String cyto_version)
			throws CGHException {
		HashMap returnHash = new HashMap();
		HashMap whereClause = new HashMap();
		whereClause.put("cghversion", cyto_version);
		whereClause.put("FileFormat", "Nested");
		try {
			returnHash = (HashMap) PersistenceManager.getReference().getValue(
					"MicroArray", null, "DISPLAYNAMES",
					whereClause);
		} catch (IncompleteImportException e) {
			objLogger.debug(e.toString());
			returnHash = new HashMap();
		}
		return returnHash;
	}

	/**
	 * The result list is copied into a String array in list order. An incomplete import gives an
	 * empty array instead.
	 */
	public static String[] getFilterHeaders(String cyto_version)
			throws CGHException {
		ArrayList headers = null;
		HashMap whereClause = new HashMap();
		whereClause.put("cghversion", cyto_version);
		whereClause.put("FileFormat", "Nested");
		try {
			headers = (ArrayList) PersistenceManager.getReference().getValue(
					"MicroArray", null, "FILTER_COLUMNS",
					whereClause);
			String[] returnArray = (String[]) headers.toArray(new String[] {});
			return returnArray;
		} catch (IncompleteImportException e) {
			objLogger.debug(e.toString());
			return (new String[0]);
		}

	}

	/**
	 * Same pattern as getFilterHeaders, but reads the "PRO_DISPLAY_COLUMNS" entry for the given
	 * version.
	 */
	public static String[] getHeadersToDisplayInProp(String cyto_version)
			throws CGHException {
		ArrayList headers = null;
		HashMap whereClause = new HashMap();
		whereClause.put("cghversion", cyto_version);
		whereClause.put("FileFormat", "Nested");
		try {
			headers = (ArrayList) PersistenceManager.getReference().getValue(
					"MicroArray", null,
					"PRO_DISPLAY_COLUMNS", whereClause);
			String[] returnArray = (String[]) headers.toArray(new String[] {});
			return returnArray;
		} catch (IncompleteImportException e) {
			objLogger.debug(e.toString());
			return (new String[0]);
		}

	}

	/**
	 * Unlike the other static lookups, this one passes the array id and no version. It catches
	 * every Exception, so any failure, including a null result, ends as an empty array.
	 */
	public static String[] getChromosomeList(String maID) throws CGHException {
		ArrayList returnArray = null;
		HashMap whereClause = new HashMap();
		whereClause.put("FileFormat", "Nested");
		try {
			returnArray = (ArrayList) PersistenceManager.getReference()
					.getValue("MicroArray", maID,
							"CHROMOSOME_LIST", whereClause);
			return ((String[]) returnArray.toArray(new String[0]));
		} catch (Exception e) {
			objLogger.debug(e.toString());
			return (new String[0]);
		}
	}

	/**
	 * Returns the name <CODE>String</CODE> of this <CODE>MicroArray</CODE>
	 * object
	 * 
	 * @return the name <CODE>String</CODE> of this <CODE>MicroArray</CODE>
	 *         object
	 */
	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		// Besides setting the field, this updates the display-name attribute and registers the
		// live attributes object in propertiesMap under the new name. An entry stored under an
		// earlier name stays in the map.
		this.name = name;
		setAttribute("Global Display Name", name);
		propertiesMap.put(name, attributes);
	}

	/**
	 * Returns the genome build of this <CODE>MicroArray</CODE> object, taken
	 * from its design when not set
	 * 
	 * @return the genome build of this <CODE>MicroArray</CODE> object
	 */
	public String getGenomeBuild() {
		// The first read with no explicit build copies the design's build into the field. Later
		// reads return that copy; setGenomeBuild(null) makes the next read consult the design
		// again.
		if (genomeBuild == null)
			genomeBuild = getDesign().getGenomeBuild();
		return genomeBuild;
	}

	/**
	 * Sets the genome build of this <CODE>MicroArray</CODE> object
	 * 
	 * @param genomeBuild
	 */
	public void setGenomeBuild(String genomeBuild) {
		this.genomeBuild = genomeBuild;
	}

	public void writeData(String dataType, PipedInputStream pos, HashMap moreData)
			throws CGHException {
		// Hands the stream and the extra map to the persistence layer under this array's id and
		// the given data type.
		PersistenceManager.getReference().setValue("MicroArray", getId(),
				dataType, pos, moreData);
	}

	/**
	 * Both overloads store under the "LogRatio" data type with no extra where clause, one from a
	 * list and one from a stream.
	 */
	public void setLogRatios(ArrayList data) throws CGHException {
		PersistenceManager.getReference().setValue("MicroArray", getId(),
				"LogRatio", data, null);
	}

	public void setLogRatios(PipedInputStream data) throws CGHException {
		PersistenceManager.getReference().setValue("MicroArray", getId(),
				"LogRatio", data, null);
	}

	/**
	 * Returns the value of this <CODE>MicroArray</CODE> object for the
	 * specified attribute
	 * 
	 * @param attribute
	 *            name
	 * @return attribute value <CODE>String</CODE> of this <CODE>MicroArray</CODE>
	 *         attribute
	 */
	@Override
	public String getAttribute(String arrayAttributeName) {

		// Two attributes are resolved on demand and then cached in the attributes. A missing
		// "Array ID" takes the bar code, and a missing "Polarity" (name matched ignoring case) is
		// read from the cyto_microarray table by id. Any other missing name returns null.
		String attributeValue = attributes.getProperty(arrayAttributeName);
		if ((attributeValue == null)
				&& (arrayAttributeName.equals("Array ID"))) {
			// fall back to the bar code
			attributeValue = barCode;
			attributes.setProperty("Array ID", attributeValue);
		}

		// Polarity missing from the attributes is read from the database
		if (arrayAttributeName != null && attributeValue == null
				&& "Polarity".equalsIgnoreCase(arrayAttributeName)) {
			// Spring's queryForObject expects exactly one row for this id. The value is cached
			// under "Polarity", so later reads skip the database.
			JdbcTemplate jdbcTemplate = NewDatabaseConnectionManager.getJDBCTemplate();
			String query = "select polarity from cyto_microarray where id = ?";
			String polarity = (String) jdbcTemplate.queryForObject(query,
					new Object[] { this.getId() }, String.class);
			
			attributes.setProperty("Polarity", polarity);
			attributeValue = polarity;
		}
				
		return attributeValue;

	}

	/**
	 * Same two fallbacks as getAttribute, but the polarity query goes through a JdbcTemplate
	 * returned by CGHUtil.runExternalUtil from the named migration class and method, instead of
	 * NewDatabaseConnectionManager.
	 */
	public String getAttributeForMigration(String arrayAttributeName) {
		String attributeValue = attributes.getProperty(arrayAttributeName);
		if ((attributeValue == null) && (arrayAttributeName.equals("Array ID"))) {
			// fall back to the bar code
			attributeValue = barCode;
			attributes.setProperty("Array ID", attributeValue);
		}
		if (arrayAttributeName != null && attributeValue == null
				&& "Polarity".equalsIgnoreCase(arrayAttributeName)) {
			JdbcTemplate jdbcTemplate = (JdbcTemplate)CGHUtil.runExternalUtil("com.telvizo.migration.entity.AbstractMigrateEntity", 
												"getNewDatabaseConnection", null);
			String query = "select polarity from cyto_microarray where id = ?";
			String polarity = (String) jdbcTemplate.queryForObject(query,
					new Object[] { this.getId() }, String.class);
						  
			attributes.setProperty("Polarity", polarity);
			attributeValue = polarity;
		}
				
		return attributeValue;

	}

	/**
	 * Sets the value of this <CODE>MicroArray</CODE> object for the specified
	 * attribute
	 * 
	 * @param attribute
	 *            name
	 * @param attribute
	 *            value <CODE>String</CODE> of this <CODE>MicroArray</CODE>
	 *            attribute
	 */
	public void setAttribute(String arrayAttributeName,
			String arrayAttributeValue) {

		attributes.setProperty(arrayAttributeName, arrayAttributeValue);

	}

	public void setAttribute(String arrayAttributeName,
			String arrayAttributeValue, String anotherDefaultValue) {
		// A null value is replaced by the third argument, and the substitution is logged at info
		// level. An empty string is not null and is stored as given.
		if (null == arrayAttributeValue) {
			objLogger
					.info("Attribute set for MicroArray"
							+ getName()
							+ "  is null\nFilling it with default = "
							+ anotherDefaultValue);
			arrayAttributeValue = anotherDefaultValue;
		}
		attributes.setProperty(arrayAttributeName, arrayAttributeValue);
	}

	/**
	 * Sets the value of this <CODE>MicroArray</CODE> object for the specified
	 * attribute
	 * 
	 * @param attribute
	 *            name
	 * @param attribute
	 *            value <CODE>Boolean</CODE> of this <CODE>MicroArray</CODE>
	 *            attribute
	 */
	public void setAttribute(String arrayAttributeName,
			boolean arrayAttributeValue) {
		// Booleans are stored as the literal strings "true" and "false", the spellings that
		// getAttribute(name, boolean) accepts.
		attributes.setProperty(arrayAttributeName, arrayAttributeValue ? "true"
				: "false");
	}

	/**
	 * Sets the value of this <CODE>MicroArray</CODE> object for the specified
	 * attribute
	 * 
	 * @param attribute
	 *            name
	 * @param attribute
	 *            value <CODE>int</CODE> of this <CODE>MicroArray</CODE>
	 *            attribute
	 */
	public void setAttribute(String arrayAttributeName, int arrayAttributeValue) {
		attributes.setProperty(arrayAttributeName, Integer
				.toString(arrayAttributeValue));
	}

	/**
	 * Sets the value of this <CODE>MicroArray</CODE> object for the specified
	 * attribute
	 * 
	 * @param attribute
	 *            name
	 * @param attribute
	 *            value <CODE>double</CODE> of this <CODE>MicroArray</CODE>
	 *            attribute
	 */
	public void setAttribute(String arrayAttributeName,
			double arrayAttributeValue) {
		// Double.toString is used, so 0.5 is stored as "0.5" and reads back exactly through
		// getAttribute(name, double).
		attributes.setProperty(arrayAttributeName, Double
				.toString(arrayAttributeValue));
	}

	/**
	 * Gets the value of this <CODE>MicroArray</CODE> object for the specified
	 * attribute
	 * 
	 * @param attribute
	 *            name
	 * @param default
	 *            attribute value <CODE>boolean</CODE> of this
	 *            <CODE>MicroArray</CODE> attribute
	 * @return attribute value <CODE>boolean</CODE> of this <CODE>MicroArray</CODE>
	 *         attribute, or the default
	 */
	@Override
	public boolean getAttribute(String arrayAttributeName,
			boolean defaultAttributeValue) {
		// Only "true" or "false" in any letter case are recognised. A missing value or any other
		// text, such as "yes" or "1", returns the supplied default.
		String attributeValue = attributes.getProperty(arrayAttributeName);
		if (attributeValue == null) {
			return defaultAttributeValue;
		} else if (attributeValue.compareToIgnoreCase("true") == 0) {
			return true;
		} else if (attributeValue.compareToIgnoreCase("false") == 0) {
			return false;
		} else {
			return defaultAttributeValue;
		}
	}

	/**
	 * Gets the value of this <CODE>MicroArray</CODE> object for the specified
	 * attribute
	 * 
	 * @param attribute
	 *            name
	 * @param default
	 *            attribute value <CODE>int</CODE> of this <CODE>MicroArray</CODE>
	 *            attribute
	 * @return attribute value <CODE>int</CODE> of this <CODE>MicroArray</CODE>
	 *         attribute, or the default
	 */
	@Override
	public int getAttribute(String arrayAttributeName,
			int defaultAttributeValue) {
		String attributeValue = attributes.getProperty(arrayAttributeName);
		if (attributeValue == null) {
			return defaultAttributeValue;
		} else {
			// The first parse only checks validity. "12" returns 12, while "12.5" or an empty
			// string returns the default.
			try {
				Integer.parseInt(attributeValue);
			} catch (NumberFormatException e) {
				return defaultAttributeValue;
			}
			return Integer.parseInt(attributeValue);
		}
	}

	public String[] getContributingArrays() {
		if (getName() == null)
			return null;
		// The name is split on "/". "A/B/C" yields three names, a name without "/" yields a
		// one-element array, and a null name yields null.
		String[] values = getName().split("/");
		return values;
	}

	@Override
	public double getAttribute(String arrayAttributeName,
			double defaultAttributeValue) {
		String attributeValue = attributes.getProperty(arrayAttributeName);
		if (attributeValue == null) {
			return defaultAttributeValue;
		} else {
			// Stored text is parsed directly, with no check, so a value that is not a valid double
			// raises NumberFormatException instead of returning the default.
			return Double.parseDouble(attributeValue);
		}
	}

	public void removeAttribute(String arrayAttributeName) {
		attributes.remove(arrayAttributeName);
	}

	/**
	 * @return the barCode
	 */
	public String getBarCode() {
		return barCode;
	}

	/**
	 * @param barCode
	 *            the barCode to set
	 */
	public void setBarCode(String barCode) {
		this.barCode = barCode;
		// Keeps the "Array ID" attribute in step with the bar code; the bar code is also what
		// getAttribute falls back to for that key.
		setAttribute("Array ID", barCode);
	}

	/**
	 * @return the designIdentifier
	 */
	@Override
	public String getDesignIdentifier() {
		// Removes every "SNP#" marker from the design id, so "SNP#123" becomes "123".
		return getDesignID().replaceAll("SNP#", "");
	}

	public Properties getAttributes() {
		// Returns the live Properties, so changes made by the caller alter this array directly.
		// getCopyOfAttributes gives a detached copy.
		return attributes;
	}

	public void setAttributes(Properties attributes) {
		// The new object is also registered under the current name, so propertiesMap and the field
		// refer to the same Properties.
		this.attributes = attributes;
		propertiesMap.put(getName(), this.attributes);
	}

	public void setSampleInfo(Object SampleInfo) {
		PersistenceManager pm = PersistenceManager.getReference();
		try {
			// Persistence errors are logged and printed, not thrown, so callers cannot tell
			// whether the sample info was stored.
			pm.setValue("MicroArray", getId(), "SAMPLEINFO", SampleInfo, null);
		} catch (CGHException e) {
			objLogger.warn(e.toString());
			e.printStackTrace();
		}
	}

	@Override
	public boolean setProbeFilterMask(Filter filter) throws CGHException,
			IncompleteImportException {

		// Builds a BitSet of probes to mask for each chromosome from the filter's conditions,
		// evaluated in list order. Each condition is joined to the previous one by its AND or OR
		// operator. The masks are then merged into the current aberration result's record
		// normalization, which is saved.
		AberrationResult result = (AberrationResult) getCurrentAberrationResult();

		RecordNormalization normalization = result.getRecordNormalization();

		RecordNormalization normalizationObj = null;

		HashMap subSet = new HashMap();
		Conditions conditions = filter.getConditions();
		int numCondition = conditions.size();
		boolean isIncluded = filter.isIncludingFilter();
		ArrayList<Condition> conditionList = conditions.getConditionList();
		boolean containCGHFilters = false;
		// Operands that need the raw per-array data. If any condition uses one of them, the
		// array's data file must exist before filtering goes on.
		List cghRawData = Arrays
				.asList(new String[] {"FeatureNum",
						"gIsPosAndSignif", "PValueLogRatio",
						"gProcessedSignal", "rProcessedSignal",
						"gMedianSignal", "rMedianSignal", "gBGSubSignal",
						"rBGSubSignal", "gIsSaturated", "rIsSaturated",
						"gIsFeatNonUnifOL", "rIsFeatNonUnifOL",
						"gIsBGNonUnifOL", "rIsBGNonUnifOL", "rIsPosAndSignif",
						"gIsWellAboveBG", "rIsWellAboveBG"
				});

		if (conditions != null) {
			try {
				// raw data filters need the microarray data file
				for (Condition condition : conditionList) {
					if (condition == null)
						continue;
					String operand = condition.getOperand();
					if (operand != null && cghRawData.contains(operand.trim())) {
						containCGHFilters = true;
						break;
					}
				}
				if (containCGHFilters) {
					String base_path = AbstractPersistenceType.getInstance()
							.getCommonStoragePathFromNewDB();
					String maID = getId();
					// SNP arrays carry the "SNP#" prefix on their id, but their data file sits
					// under the bare id, so "SNP#42" looks for MicroArrays/42 under the common
					// storage path.
					if (maID != null && maID.startsWith("SNP#")) {
						maID = maID.substring(4);
					}
					String filePath = base_path + File.separator + "MicroArrays"
							+ File.separator + maID;
					File tabixDataFile = new File(filePath);

					// When the file is missing, the problem is logged and shown as a progress
					// message. If workspace entry 30152 holds a value, the WorkflowStatus record
					// named by that value gets state 5 and System.exit ends the process. Any
					// exception in this check is only logged.
					if (!tabixDataFile.exists()) {
						objLogger
								.error("Probe filter could not be applied as required data for microarray was not found. "
										+ getId() + ".txt.gz file is missing");
						CGHUtil
								.setProgressMessage(
										"Probe filter could not be applied as required data for microarray was not found.",
										3);
						Object o = WorkSpace.getInstance().get(30152);

						if (o != null) {
							PersistenceManager.getReference().setValue(
									"WorkflowStatus",
									o.toString(),
									"state",
									5,
									null);
							System.exit(0);
						}

					}
				}
			} catch (Exception e) {
				objLogger.error("Error while fetching tabix data for microarray : " + e.toString());
			}
		}

		String[] chrs = getDesign().getChrNames();

		// Flag columns stored as numbers. Their values are turned into Booleans, "1" becoming true
		// and anything else, including null, false, before the condition tests them.
		List filterDataList = Arrays
				.asList(new String[] { "gIsPosAndSignif", "gIsSaturated",
						"rIsSaturated", "gIsFeatNonUnifOL", "rIsFeatNonUnifOL",
						"gIsBGNonUnifOL", "rIsBGNonUnifOL", "rIsPosAndSignif",
						"gIsWellAboveBG", "rIsWellAboveBG"});
		for (int chrIndex = 0; chrIndex < chrs.length; chrIndex++) {

			int arrSize = 0;
			boolean[] b = null;
			// Records whether an earlier condition has already written this chromosome's mask. The
			// first applied condition overwrites the all-true start, and later ones combine with
			// it.
			boolean prevConditionApplied = false;

			for (int cd = 0; cd < numCondition; cd++) {

				Condition condition = conditions.get(cd);

				HashMap whereClause = new HashMap();
				whereClause.put("cghversion", cghVersion);
				whereClause.put("FileFormat", fileFormat);
				whereClause.put("chromosome", chrs[chrIndex]);

				String operand = condition.getOperand();
				ArrayList filterValues = null;
				try {
					Object valueObject = PersistenceManager.getReference()
							.getValue("MicroArray", getId(), operand,
									whereClause);

					// The stored value may be a list, a float[] or a double[]. Any other type
					// leaves filterValues null, so this condition is skipped for the chromosome. A
					// load exception makes the whole method return false before any mask is saved.
					if (valueObject instanceof ArrayList) {
						if (filterDataList.contains(operand)) {
							filterValues = new ArrayList();

							ArrayList tempAL = (ArrayList) valueObject;
							Iterator temp = tempAL.iterator();
							while (temp.hasNext()) {
								Object val = temp.next();
								if (val != null && val.toString().equals("1"))
									filterValues.add(true);
								else
									filterValues.add(false);
							}
						} else
							filterValues = (ArrayList) valueObject;
					} else if (valueObject instanceof float[]) {
						float[] temp = (float[]) valueObject;
						filterValues = CGHUtil.floatArrayToArrayList(temp);
					} else if (valueObject instanceof double[]) {
						double[] temp = (double[]) valueObject;
						filterValues = CGHUtil.doubleArrayToArrayList(temp);
					}
				} catch (ClassCastException cCE) {
					objLogger.debug(CGHUtil.getDebugMsg(
							1131, "setProbeFilterMask"));
					objLogger.debug("Unable to load value of " + operand
							+ "from persistent store." + cCE.toString());
					return false;
				} catch (Exception e) {
					objLogger.debug(CGHUtil.getDebugMsg(
							1131, "setProbeFilterMask"));
					objLogger.debug("Unable to load value of " + operand
							+ "from Persistent store." + e.toString());
					return false;
				}

				// The mask array is created once per chromosome, sized by the first non-empty
				// value list and filled with true. arrSize then follows the size of each later
				// list.
				if (filterValues != null && !filterValues.isEmpty()) {
					arrSize = filterValues.size();
					if (b == null) {
						b = new boolean[arrSize];
						Arrays.fill(b, true);
					}
				}

				// apply the condition to every probe
				if (arrSize > 0 && filterValues != null && !filterValues.isEmpty()) {

					for (int dataIndex = 0; dataIndex < arrSize; dataIndex++) {

						// Example with condition A and then B joined by "AND": a probe passing A
						// but failing B ends false, while "OR" would leave it true. For the first
						// applied condition, or any operator other than AND or OR, the mask is
						// replaced by this condition's result.
						if (prevConditionApplied && condition.getPrevConditionOperator().equals("AND"))
							b[dataIndex] = b[dataIndex]
									&& (condition.test((filterValues
											.get(dataIndex)).toString()));
						else if (prevConditionApplied
								&& condition.getPrevConditionOperator().equals(
										"OR"))
							b[dataIndex] = b[dataIndex]
									|| (condition.test((filterValues
											.get(dataIndex)).toString()));
						else
							b[dataIndex] = condition.test((filterValues
									.get(dataIndex)).toString());

					}
					filterValues = null;
					prevConditionApplied = true;
				}
			}
			// A set bit marks a probe whose combined test is false, so mask [true, false, true]
			// sets bit 1. A chromosome with no data keeps an empty BitSet.
			BitSet sub = new BitSet();
			if (b != null) {
				for (int z = 0; z < b.length; z++) {
					if (b[z] == false) {
						sub.set(z);
					}
				}
			}

			// For an excluding filter, the bits are inverted over the chromosome's unreplicated
			// ProbeName count, so probes that matched the conditions become the masked ones. With
			// 3 probes, {1} becomes {0, 2}.
			if (sub != null && !isIncluded) {
				int replicatedSize = 0;
				ArrayList replicatedData = null;
				replicatedData = getDesign().getUnReplicatedData(
						"ProbeName", chrs[chrIndex]);

				if (replicatedData != null && !replicatedData.isEmpty()) {
					replicatedSize = replicatedData.size();
				}
				sub.flip(0, replicatedSize);

			}

			subSet.put(chrs[chrIndex], sub);

		}
		try {
			// Merging happens only when workspace entry 603 holds Boolean true. An id without
			// "SNP#" is ORed into the CGH mask while feature-filter slot 0 is unset. Otherwise the
			// SNP mask is used while slot 1 is unset. Each slot is marked once used, so a later
			// call does not merge into it again.
			Object o = WorkSpace.getInstance().get(603);
			if (o != null && ((Boolean) o).booleanValue()) {
				if (!getId().contains("SNP#")
						&& !normalization.isFeatureFilterApplied(0)) {
					normalization.performOROnCGHFilterMask(subSet);
					normalization.setFeatureFilterApplied(true, 0);
				} else if (!normalization.isFeatureFilterApplied(1)) {
					normalization.performOROnSNPFilterMask(subSet);
					normalization.setFeatureFilterApplied(true, 1);

				}
				result.saveRecordNormalization(normalization);
			}

		} catch (Exception e) {
			objLogger.fatal("Error while Saving Filter Mask: " + e.toString());
			objLogger.debug(CGHUtil.getDebugMsg(
					1131, "setProbeFilterMask"));
			return false;
		}

		objLogger.debug(CGHUtil.getDebugMsg(1131,
				"setProbeFilterMask"));
		return true;
	}

	@Override
	public String getCghVersion() {
		// Always reports "6.7", whatever setCghVersion stored. The where clauses built in this
		// class read the cghVersion field instead, except setData, which calls this method.
		return "6.7";
	}

	@Override
	public String getGenotypeReferenceName() {
		Object tempObject = null;
		String leName = null;
		// A polarity of "1" picks the green sample as the genotype reference name. Any other
		// value, including null, picks the red sample.
		if ("1".equals(getAttribute("Polarity"))) {
			leName = getAttribute("Green Sample");
		} else {
			leName = getAttribute("Red Sample");
		}

		return leName;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvizo.cgh.dal.entity.MicroArrayBase#setCghVersion(java.lang.String)
	 */
	@Override
	public void setCghVersion(String cghVersion) {
		this.cghVersion = cghVersion;
	}

	public void delete() {
		try {

			// The sample log entry is written only after the delete succeeds. A CGHException skips
			// it and is logged and printed, not rethrown.
			PersistenceManager.getReference().delete("MicroArray", getId());

			CGHUtil.addSampleLogEntry(new SampleLog(getName(),
					CGHMessages.getMessage(81094), Calendar.getInstance(
							Locale.ENGLISH).getTime(),
					CGHUtil.getCurrentUser(), 0));

		} catch (CGHException e) {
			objLogger.warn(e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * @return map containing the sample info.
	 * @throws IncompleteImportException
	 *             ,CGHException
	 */

	public HashMap getSampleInfo() throws CGHException, IncompleteImportException {
		PersistenceManager pm = PersistenceManager.getReference();
		HashMap whereClause = new HashMap();
		whereClause.put("cghversion", cghVersion);
		whereClause.put("FileFormat", fileFormat);
		HashMap mp = (HashMap) pm.getValue("MicroArray", getId(),"SAMPLEINFO", whereClause);
		return mp;
	}

	@Override
	public Object getData(String data_type) throws CGHException, IncompleteImportException {
		// Whole-array reads are cached in softMap under the data type name. The first call queries
		// with the current version and format, and later calls return the cached object.
		Object valueObject = softMap.get(data_type);
		if (valueObject != null) {
			return valueObject;
		}
		PersistenceManager pm = PersistenceManager.getReference();
		HashMap whereClause = new HashMap();
		whereClause.put("cghversion", cghVersion);
		whereClause.put("FileFormat", fileFormat);
		valueObject = pm.getValue("MicroArray", getId(), data_type, whereClause);
		softMap.put(data_type, valueObject);
		return valueObject;

	}

	@Override
	public Object getData(String data_type, String chr) throws CGHException,
			IncompleteImportException {
		// Per-chromosome reads are not cached here; each call goes to the persistence layer.
		PersistenceManager pm = PersistenceManager.getReference();
		HashMap whereClause = new HashMap();
		whereClause.put("chromosome", chr);
		whereClause.put("cghversion", cghVersion);
		whereClause.put("FileFormat", fileFormat);
		return pm.getValue("MicroArray", getId(), data_type, whereClause);

	}

	public Object getData(String data_type, int start, int stop)
			throws CGHException, IncompleteImportException {
		PersistenceManager pm = PersistenceManager.getReference();
		HashMap whereClause = new HashMap();
		whereClause.put("cghversion", cghVersion);
		whereClause.put("FileFormat", fileFormat);
		// Start and stop are passed straight to the persistence layer with the usual version and
		// format; no chromosome key is added.
		return pm.getValue("MicroArray", getId(), data_type, whereClause,
				start, stop);

	}

	public void setData(String dataType, String chr, Object value,
			int data_type_id) throws CGHException {
		HashMap whereClause = new HashMap();
		whereClause.put("datatype", Integer.valueOf(data_type_id));
		whereClause.put("cghversion", getCghVersion());
		whereClause.put("FileFormat", fileFormat);
		whereClause.put("chromosome", chr);
		// The where clause carries the numeric data type id and an "IN_TRANSACTION" marker
		// alongside the version, format and chromosome keys.
		whereClause.put("IN_TRANSACTION", "YES");
		PersistenceManager pm = PersistenceManager.getReference();
		pm.setValue("MicroArray", getId(), dataType, value, whereClause);
	}

	public static HashMap getDataTypes(String cyto_version) {
		HashMap returnHash = null;
		HashMap whereClause = new HashMap();
		whereClause.put("cghversion", cyto_version);
		whereClause.put("FileFormat", "Nested");
		// Both exception types are printed and swallowed, so a failed lookup returns null rather
		// than an empty map.
		try {
			returnHash = (HashMap) PersistenceManager.getReference().getValue(
					"MicroArray", null, "DATA_TYPES",
					whereClause);
		} catch (CGHException e) {
			e.printStackTrace();
		} catch (IncompleteImportException e) {
			e.printStackTrace();
		}
		return returnHash;
	}

	public String getCurrentlyAppliedFilterId() {
		return currentlyAppliedFilterId;
	}

	@Override
	public String toString() {
		// Produces "name, id", for example "Array1, 17"; a null name prints as "null".
		StringBuilder str = new StringBuilder();
		str.append(name);
		str.append(", ");
		str.append(getId());
		return str.toString();
	}

	@Override
	public float[] getProbeError(boolean merge) throws IncompleteImportException,
			CGHException {
		// The errors of all chromosomes are joined in the design's chromosome order, each one
		// optionally merged over replicates, the same order used for the whole-genome log ratios.
		if (getProbeErrorArray() == null)
			loadProbeError();
		String[] chrList = getDesign().getChrNames();
		float[][] ErrorArr = new float[chrList.length][];
		for (int i = 0; i < chrList.length; ++i) {
			ErrorArr[i] = getProbeErrorForChr(chrList[i], merge);
		}
		return CGHUtil.merge2DTo1D(ErrorArr);
	}

	@Override
	public float[] getLogRatioError(boolean merge) throws IncompleteImportException,
			CGHException {

		if (getLogRatioErrorArray() == null)
			loadLogRatioError();
		// If loading still leaves no log ratio error map, an empty array is returned instead of
		// reading the null map.
		if (getLogRatioErrorArray() != null) {
			String[] chrList = getDesign().getChrNames();
			float[][] ErrorArr = new float[chrList.length][];
			for (int i = 0; i < chrList.length; ++i) {
				ErrorArr[i] = getLogRatioErrorForChr(chrList[i], merge);
			}
			return CGHUtil.merge2DTo1D(ErrorArr);
		} else {
			return new float[] {};
		}

	}

	@Override
	public float[] getProbeErrorForChrStartStop(String chr, int start, int stop,
			boolean merge) throws IncompleteImportException, CGHException {
		// Takes this chromosome's probe errors, merged or not, and slices them by start and stop
		// positions through the design binary search. If the search throws, an empty array is
		// returned.
		float[] temp = getProbeErrorForChr(chr, merge);
		float[] result = new float[0];
		int[] range = null;
		if (temp != null) {
			WBinarySearchForChrStartStop bins = new WBinarySearchForChrStartStop();
			try {
				range = bins.getIndexes(getDesign(), chr, start, stop, merge);
			} catch (Exception e) {
				objLogger.warn(CGHUtil.getDebugMsg(
						1010,
						"Error while calculatin required indexes."));
				objLogger.debug(CGHUtil.getDebugMsg(
						1131, "getLogRatiosForChrStartStop"));
				return (new float[0]);
			}

			// The index range is inclusive at both ends, so range [10, 14] copies temp[10] through
			// temp[14] into a five-element result. An index past the end of the data is logged and
			// leaves 0 in that slot.
			if (range != null && range.length == 2) {
				result = new float[range[1] - range[0] + 1];
				for (int i = 0; i < result.length; ++i) {
					try {
						result[i] = temp[i + range[0]];
					} catch (ArrayIndexOutOfBoundsException ae) {
						objLogger.warn(CGHUtil.getDebugMsg(
								1010,
								"getProbeErrorForChrStartStop " + chr + " Log length is " + temp.length + ". start="
										+ range[0] + " stop=" + range[1]));
					}
				}
			}
		}
		return result;
	}

	@Override
	public float[] getLogRatioErrorForChrStartStop(String chr, int start, int stop,
			boolean merge) throws IncompleteImportException, CGHException {
		// Same slicing as getProbeErrorForChrStartStop, applied to the log ratio error of the
		// chromosome.
		float[] temp = getLogRatioErrorForChr(chr, merge);
		float[] result = new float[0];
		int[] range = null;

		if (temp != null) {
			WBinarySearchForChrStartStop bins = new WBinarySearchForChrStartStop();
			try {
				range = bins.getIndexes(getDesign(), chr, start, stop, merge);
			} catch (Exception e) {
				objLogger.warn(CGHUtil.getDebugMsg(
						1010,
						"Error while calculatin required indexes."));
				objLogger.debug(CGHUtil.getDebugMsg(
						1131, "getLogRatiosForChrStartStop"));
				return (new float[0]);
			}

			if (range != null && range.length == 2) {
				result = new float[range[1] - range[0] + 1];
				for (int i = 0; i < result.length; ++i) {
					try {
						result[i] = temp[i + range[0]];
					} catch (ArrayIndexOutOfBoundsException ae) {
						objLogger.warn(CGHUtil.getDebugMsg(
								1010,
								"getLogRatioErrorForChrStartStop " + chr + " Log length is " + temp.length
										+ ". start=" + range[0] + " stop=" + range[1]));
					}
				}
			}
		}
		return result;
	}

	public float[] getProbeErrorForChr(String chr, boolean merge)
			throws IncompleteImportException, CGHException {
		if (getProbeErrorArray() == null)
			loadProbeError();
		// With merge set, the errors are merged by MergeReplicates over the design's replicate
		// index list for this chromosome. A merge failure is logged and gives an empty array, and
		// a chromosome with no entry also gives an empty array.
		float[] errorArray = getProbeErrorArray().get(chr);
		if (errorArray != null) {
			if (merge) {
				try {
					return MergeReplicates.mergeLogRatios(errorArray,
							(ArrayList) getDesign().getReplicateIndexes()
									.get(chr));
				} catch (Exception e) {
					objLogger.info("getProbeErrorForChr(String chr) - chr="+chr);
					objLogger.fatal(CGHUtil.getDebugMsg(
							1010, "Error while merging replicate logratios.  "
									+ e.toString()));
					objLogger.fatal(new CGHException(1001, e).toString());
					e.printStackTrace();

					return new float[0];
				}
			}
			return errorArray;
		} else
			return new float[] {};
	}

	/**
	 * Returns the merged log ratio error of the given chromosome
	 * 
	 * @param chr
	 * @return
	 * @throws IncompleteImportException
	 * @throws CGHException
	 */
	@Override
	public float[] getLogRatioErrorForChr(String chr)
			throws IncompleteImportException, CGHException {
		// The single-argument form always merges replicates.
		return getLogRatioErrorForChr(chr, true);
	}

	@Override
	public float[] getLogRatioErrorForChr(String chr, boolean merge)
			throws IncompleteImportException, CGHException {

		if (getLogRatioErrorArray() == null)
			loadLogRatioError();

		// Same pattern as getProbeErrorForChr. Values are merged over replicates when asked, and
		// an empty array is returned on merge failure or when the chromosome has no entry.
		float[] logErrorArray = (float[]) getLogRatioErrorArray().get(chr);
		if (logErrorArray != null) {
			if (merge)
				try {
					ArrayList replicateIndexes = (ArrayList) getDesign()
							.getReplicateIndexes().get(chr);
					objLogger.debug(CGHUtil.getDebugMsg(
							1131, "getLogRatioErrorForChr(String chr): chr="+chr));
					return MergeReplicates.mergeLogRatios(logErrorArray,
							replicateIndexes);
				} catch (Exception e) {
					objLogger.info("getLogRatioErrorForChr(String chr): chr="+chr);
					objLogger.fatal(CGHUtil.getDebugMsg(
							1010, "Error while merging replicate logratios.  "
									+ e.toString()));
					e.printStackTrace();

					return new float[0];
				}
			return logErrorArray;
		} else
			return new float[] {};
	}

	/**
	 * Get the unreplicated Probe Error for the current <b>MicroArray</b>
	 * 
	 * @return the unreplicated Probe Error for the current <b>MicroArray</b>
	 * @throws IncompleteImportException
	 * @throws CGHException
	 */
	@Override
	public float[] getUnReplicatedProbeError() throws IncompleteImportException,
			CGHException {
		if (getProbeErrorArray() == null)
			loadProbeError();
		// Unmerged per-chromosome probe errors, joined in design chromosome order.
		String[] list = getDesign().getChrNames();
		float[][] erArr = new float[list.length][];
		for (int i = 0; i < list.length; ++i) {
			erArr[i] = getProbeErrorForChr(list[i], false);
		}
		return CGHUtil.merge2DTo1D(erArr);
	}

	/**
	 * Get the unreplicated LogRatioError for the current <b>MicroArray</b>
	 * 
	 * @return the unreplicated LogRatioError for the current <b>MicroArray</b>
	 * @throws IncompleteImportException
	 * @throws CGHException
	 */
	@Override
	public float[] getUnReplicatedLogRatioError() throws IncompleteImportException,
			CGHException {
		if (getProbeErrorArray() == null)
			loadProbeError();
		String[] list = getDesign().getChrNames();
		float[][] erArr = new float[list.length][];
		for (int i = 0; i < list.length; ++i) {
			erArr[i] = getLogRatioErrorForChr(list[i], false);
		}
		return CGHUtil.merge2DTo1D(erArr);
	}

	/**
	 * Loads the ProbeError for the current <b>MicroArray</b>
	 * 
	 * @throws CGHException
	 * @throws IncompleteImportException
	 */
	private void loadProbeError() throws IncompleteImportException, CGHException {
		objLogger.debug(CGHUtil.getDebugMsg(
				1130, "loadProbeError"));

		// Rebuilds the whole probe error map by querying "probe_error" for each chromosome. One
		// where clause is reused, with its chromosome key overwritten each time. Chromosomes that
		// return null are left out, and the map is then cached under "PROBE_ERROR".
		HashMap error_array = new HashMap();
		HashMap whereClause = new HashMap();
		whereClause.put("cghversion", cghVersion);
		whereClause.put("FileFormat", fileFormat);

		PersistenceManager pm = PersistenceManager.getReference();
		String[] list = getDesign().getChrNames();
		for (int i = 0; i < list.length; ++i) {
			whereClause.put("chromosome", list[i]);
			ArrayList t = (ArrayList) pm.getValue("MicroArray", getId(), "probe_error", whereClause);
			if (t != null)
				error_array.put(list[i], CGHUtil.arrayListToFloatArray(t));
		}
		setProbeErrorArray(error_array);

		objLogger.debug(CGHUtil.getDebugMsg(
				1131, "loadProbeError"));

	}

	/**
	 * This method is used to display colour of the microarray on workSpace.
	 * 
	 * If the display colour is not set, sets it to an overlay colour and
	 * returns it, otherwise returns this color.
	 * 
	 * @see com.telvizo.cgh.dal.entity.Identifiable#getDisplayColor()
	 */
	@Override
	public int getDisplayColor() {
		// The overlay colour is picked on the first call, so an array that is never displayed
		// keeps 0.
		if (color == 0)
			color = Util.getOverlayColor().getRGB();

		return color;

	}

	/**
	 * this method is used to change the colour of the microarray on workspace
	 * 
	 * @see com.telvizo.cgh.dal.entity.Identifiable#setDisplayColor(int)
	 */
	@Override
	public void setDisplayColor(int newColor) {
		color = newColor;
	}

	@Override
	public float[] getUnReplicatedLogRatioError(String chr) throws CGHException,
			IncompleteImportException {
		return getLogRatioErrorForChr(chr, false);

	}

	@Override
	public float[] getUnReplicatedProbeError(String chr)
			throws IncompleteImportException, CGHException {
		return getProbeErrorForChr(chr, false);
	}

	private void setProbeErrorArray(HashMap logArray) {
		softMap.put("PROBE_ERROR", logArray);
	}

	private HashMap<String, float[]> getProbeErrorArray() {
		// Reads the map cached under "PROBE_ERROR". On a miss it calls loadLogRatioError, prints
		// any exception, and reads the cache entry again, which may still be null.
		HashMap temp = (HashMap) softMap.get("PROBE_ERROR");
		if (temp == null) {
			try {
				loadLogRatioError();
			} catch (IncompleteImportException e) {
				e.printStackTrace();
			} catch (CGHException e) {
				e.printStackTrace();
			}
			return (HashMap) softMap.get("PROBE_ERROR");
		}
		return temp;
	}

	private Object getDataAs2D(String data_type, boolean isExpanded)
			throws CGHException, IncompleteImportException {
		PersistenceManager pm = PersistenceManager.getReference();
		HashMap whereClause = new HashMap();
		whereClause.put("cghversion", cghVersion);

		// Nested formats are refused: a warning is logged and null returned. Otherwise the
		// "Return_2D" key asks the persistence layer for a two-dimensional result.
		if (CGHUtil.isNestedFormat(fileFormat)) {
			objLogger
					.warn("Cannot get 2D array for nested format.");
			return null;
		}
		whereClause.put("FileFormat", fileFormat);
		whereClause.put("Return_2D", true);
		return pm.getValue("MicroArray", getId(), data_type, whereClause);
	}

	public Object getRawDataAs2D(String data_type) throws CGHException,
			IncompleteImportException {
		return getDataAs2D(data_type, false);
	}

	public Object getRawUnExpandedDataAs2D(String data_type)
			throws CGHException, IncompleteImportException {
		return getDataAs2D(data_type, true);
	}

	/**
	 * This method writes the Control Probes raw Data into the files. It is
	 * called for importing control Probes raw data.
	 * 
	 * @param col_name
	 *            - Column Name
	 * @param value
	 *            - List of Data
	 * @param dataType
	 *            - Type of data that is to be written: 0 int, 1 float,
	 *            2 String, 4 boolean
	 */

	public void setControlProbesRawData(String col_name, ArrayList value,
			int dataType) {
		// Null or empty input is logged, and nothing is written.
		if (null == value || value.isEmpty()) {
			objLogger.info("invalid input data");
			return;
		}

		boolean isRdbms = AbstractPersistenceType.getInstance().isRDBMS();

		// Type codes are 0 int, 1 float (from Double or Float), 2 String and 4 boolean; any other
		// code writes nothing. Elements of the wrong class are logged and left at the primitive
		// default of 0, 0.0 or false, so the array keeps the full list length.
		switch (dataType) {
		case 0:

			int[] intValue = new int[value.size()];
			for (int i = 0; i < intValue.length; ++i) {
				if (value.get(i) instanceof Integer) {
					intValue[i] = ((Integer) value.get(i)).intValue();
				} else {
					objLogger
					   .warn("invalid value  " + value.get(i)+ "\n Will put default");
				}
			}
			writeObjectDataIntoFile(getId(), intValue, col_name, "ControlProbes", isRdbms);

			break;
		case 1:
			float[] floatValue = new float[value.size()];

			for (int i = 0; i < floatValue.length; ++i) {
				if (value.get(i) instanceof Double) {
					floatValue[i] = ((Double) value.get(i)).floatValue();
				} else if (value.get(i) instanceof Float) {
					floatValue[i] = ((Float) value.get(i)).floatValue();
				} else {
					objLogger
							.warn("invalid value  "
									+ value.get(i)
									+ "\n Will put default");
				}
			}
			writeObjectDataIntoFile(getId(), floatValue, col_name,
					"ControlProbes", isRdbms);
			break;

		case 2:

			// The list is copied as it stands, so every element must be a String or null, or
			// toArray throws ArrayStoreException.
			String[] stringValue = (String[]) value.toArray(new String[] {});
			writeObjectDataIntoFile(getId(), stringValue, col_name,
					"ControlProbes", isRdbms);
			break;

		case 4:

			boolean[] booleanValue = new boolean[value.size()];

			for (int i = 0; i < booleanValue.length; ++i) {
				if (value.get(i) instanceof Boolean) {
					booleanValue[i] = ((Boolean) value.get(i)).booleanValue();
				} else {
					objLogger
							.warn("invalid value  "
									+ value.get(i)
									+ "\n Will put default");
				}
			}
			writeObjectDataIntoFile(getId(), booleanValue, col_name,
					"ControlProbes", isRdbms);

			break;

		}
	}

	/**
	 * Returns this MicroArray if it is complete, otherwise the first complete
	 * MicroArray of the same name on a design of the same name.
	 * 
	 * @see MicroArray#isComplete()
	 * @return MicroArray
	 */
	public MicroArray getFirstCompleteMA() {
		WorkSpace workSpace = WorkSpace.getInstance();
		// Searches every design that shares this design's name and, within each, the arrays of the
		// same name. It returns the first complete one. No match, or no design of that name, gives
		// null.
		if (this.isComplete())
			return this;
		String maName = getName();
		Design design = getDesign();
		Design[] designs = (Design[]) workSpace.getDesigns()
				.getAllDesignsByName(design.getName());

		if (designs != null && designs.length > 0) {
			for (int dIndex = 0; dIndex < designs.length; dIndex++) {
				MicroArrays mas = workSpace.getMicroArrays();
				MicroArray[] allMicroArrys = (MicroArray[]) mas
						.getMicroArraysByDesign(designs[dIndex].getId());
				for (int maIndex = 0; maIndex < allMicroArrys.length; maIndex++) {
					if (allMicroArrys[maIndex].getName().equals(maName)
							&& allMicroArrys[maIndex].isComplete())
						return allMicroArrys[maIndex];
				}
			}

		} else
			objLogger.info("Design with given name does not exist");
		return null;
	}

	/**
	 * Check if a microarray is complete or not.
	 * 
	 * @return true if this microarray is complete, other wise return false.
	 */
	public boolean isComplete() {
		return complete;
	}

	/**
	 * Set the complete attribute of a microarray.
	 * 
	 * @param complete
	 *            the complete to set
	 */
	public void setComplete(boolean complete) {
		this.complete = complete;
	}

	private void writeObjectDataIntoFile(String fileName, Object data,
			String data_type, String chrName, boolean isRdbms) {

		// In an RDBMS store, the data goes through the persistence layer, with the chromosome
		// argument as the "chromosome" key. Errors are logged, and nothing is written to disk.
		if (isRdbms) {
			HashMap moredata = new HashMap();
			moredata.put("chromosome", chrName);
			moredata.put("IN_TRANSACTION", "IN_TRANSACTION");
			try {
				PersistenceManager.getReference().setValue("MicroArray",
						fileName, data_type, data, moredata);
			} catch (CGHException e) {
				objLogger.error(e);
			}
			return;

		}

		// Otherwise the data is Java-serialized into a binary file, whose path SerializationUtil
		// builds from the array id, the optional chromosome name and the data type. The parent
		// folder, found by the last "/", is created first so the FileOutputStream can open the
		// file. IOExceptions are only printed.
		String path;
		if (chrName != null) {
			path = SerializationUtil.getBinaryFileName(
					1, fileName,
					chrName, data_type);
		} else {
			path = SerializationUtil.getBinaryFileName(
					1, fileName,
					data_type);
		}
		// directory the file is created in
		File file = new File(path.substring(0, path.lastIndexOf("/")));
		if (!file.exists()) {
			file.mkdirs();
		}
		try {
			FileOutputStream fileOut = new FileOutputStream(new File(path));
			ObjectOutputStream objOut = new ObjectOutputStream(fileOut);
			objOut.writeObject(data);
			objOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public float[] getGreenSignalValue(String fromChr, int start, int stop,
			boolean isReplicate, boolean applyReProbe,
			boolean useExpandedData, boolean applyProbeFilter,
			boolean useControlProbes, RecordNormalization recordNormalization)
			throws CGHException, IncompleteImportException {

		// Replicate handling is applied only when the caller asks and, if a record normalization
		// is supplied, its replicate switch is on.
		applyReProbe = (recordNormalization != null) ? applyReProbe
				&& recordNormalization.isReplicateOn()
				: applyReProbe;
		float[] microFloats = null;
		// The two flags pick one of four sources: unexpanded or expanded data, each for either the
		// chromosome or the control probes. If the selected source yields null, the method returns
		// null.
		if (!useExpandedData && !useControlProbes)
			microFloats = (float[])getRawUnExpandedData(
							getGreenSignalColumnName(), fromChr, true);
		else if (!useExpandedData && useControlProbes) {

			microFloats = (float[])getRawUnExpandedData(
					getGreenSignalColumnName(), "ControlProbes",
					true);
		} else if (useExpandedData && !useControlProbes)

			microFloats = (float[])getRawData(
							getGreenSignalColumnName(), fromChr, true);
		else if (useExpandedData && useControlProbes)

			microFloats = (float[])getRawDataControlProbes(
							getGreenSignalColumnName(), true);

		if (microFloats == null)
			return null;

		float[] result = microFloats;
		if (isReplicate || applyReProbe)
			result = fitlerLogRatios(fromChr, result, isReplicate,
					applyReProbe, false, recordNormalization);

		// Start and stop both -1 mean the whole chromosome. Otherwise the design positions are
		// searched for an inclusive index range, so [3, 5] returns result[3..5]. A failed search
		// returns null, and a missing range leaves toRet null.
		if (start == -1 && stop == -1) {

			return result;
		} else {
			WBinarySearchForChrStartStop bins = new WBinarySearchForChrStartStop();
			float[] toRet = null;
			try {
				int[] range = bins.getIndexes(getDesign(), fromChr, start, stop, applyReProbe);
				if (range != null && range.length == 2) {
					toRet = new float[range[1] - range[0] + 1];
					for (int i = 0, j = range[0]; i < toRet.length; i++, j++) {
						toRet[i] = result[j];
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				objLogger.error(CGHUtil.getDebugMsg(
						1010,
						"Error while calculating required indexes."));
				return null;
			}
			return toRet;
		}
	}

	@Override
	public float[] getRedSignalValue(String fromChr, int start, int stop,
			boolean isReplicate, boolean applyReProbe,
			boolean useExpandedData, boolean applyProbeFilter,
			boolean useControlProbes, RecordNormalization recordNormalization)
			throws CGHException, IncompleteImportException {

		float[] microFloats = null;

		if (!useExpandedData && !useControlProbes)
			microFloats = (float[])getRawUnExpandedData(
					getRedSignalColumnName(), fromChr, true);
		else if (!useExpandedData && useControlProbes) {

			microFloats = (float[])getRawUnExpandedData(
					getRedSignalColumnName(), "ControlProbes",
					true);
		} else if (useExpandedData && !useControlProbes)

			microFloats = (float[])getRawData(
					getRedSignalColumnName(), fromChr, true);
		else if (useExpandedData && useControlProbes)

			microFloats = (float[])getRawDataControlProbes(
					getRedSignalColumnName(), true);

		if (microFloats == null)
			return null;

		float[] result = microFloats;

		// Same gating as for the green signal. It happens after loading here, which gives the same
		// outcome because loading does not read the flag.
		applyReProbe = (recordNormalization != null) ? applyReProbe
				&& recordNormalization.isReplicateOn()
				: applyReProbe;
		if (isReplicate || applyReProbe)
			result = fitlerLogRatios(fromChr, result, isReplicate,
					applyReProbe, false, recordNormalization);

		if (start == -1 && stop == -1) {

			return result;
		} else {
			WBinarySearchForChrStartStop bins = new WBinarySearchForChrStartStop();
			float[] toRet = null;
			try {
				int[] range = bins.getIndexes(getDesign(), fromChr, start, stop, applyReProbe);
				if (range != null && range.length == 2) {
					toRet = new float[range[1] - range[0] + 1];
					for (int i = 0, j = range[0]; i < toRet.length; i++, j++) {
						toRet[i] = result[j];
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				objLogger.error(CGHUtil.getDebugMsg(
						1010,
						"Error while calculating required indexes."));
				return null;
			}
			return toRet;
		}

	}

	@Override
	public float[] getNormalizedGreenSignalValue(int rawDataType,
			boolean applyProbeFilter, String fromChr, int start, int stop,
			boolean isReplicate, boolean applyReProbe,
			RecordNormalization recordNormalization) throws CGHException,
			IncompleteImportException {

		// Delegates with control probes off and with expansion following the design-wide setting
		// for non-unique probes.
		return getGreenSignalValue(fromChr, start, stop, isReplicate,
				applyReProbe, Design.isNonUniqueProbesExpanded(), applyProbeFilter,
				false, recordNormalization);
	}

	@Override
	public float[] getNormalizedRedSignalValue(int rawDataType,
			boolean applyProbeFilter, String fromChr, int start, int stop,
			boolean isReplicate, boolean applyReProbe,
			RecordNormalization recordNormalization) throws CGHException,
			IncompleteImportException {

		return getRedSignalValue(fromChr, start, stop, isReplicate,
				applyReProbe, Design.isNonUniqueProbesExpanded(), applyProbeFilter,
				false, recordNormalization);

	}

	@Override
	public float[] getNormalizedSignalRatio(int rawDataType, String chr,
			int start, int stop, boolean applyProbeFilter, boolean isgTor,
			boolean isReplicate, boolean applyReProbe,
			RecordNormalization recordNormalization) throws CGHException,
			IncompleteImportException {

		float[] redArray = getNormalizedRedSignalValue(rawDataType,
				applyProbeFilter, chr, start, stop, isReplicate, applyReProbe,
				recordNormalization);

		float[] greenArray = getNormalizedGreenSignalValue(rawDataType,
				applyProbeFilter, chr, start, stop, isReplicate, applyReProbe,
				recordNormalization);

		if (redArray == null || greenArray == null)
			return null;

		// Sized by the red array. Each element is red/green, or green/red when isgTor is set, so
		// red 200 and green 100 give 2.0 or 0.5. A zero or bad value in either channel yields NaN
		// instead of a division.
		int redSize = redArray.length;
		float[] result = new float[redSize];

		if (!isgTor) {

			for (int i = 0; i < redSize; i++) {
				result[i] = (redArray[i] != 0.0F 
						   && !MathUtil.isBadNum(redArray[i])
						   && greenArray[i] != 0.0F 
						   && !MathUtil.isBadNum(greenArray[i])) 
						  ? (redArray[i] / greenArray[i]) : Float.NaN;
			}
		} else {

			for (int i = 0; i < redSize; i++) {

				result[i] = (redArray[i] != 0.0F 
						  && !MathUtil.isBadNum(redArray[i])
						  && greenArray[i] != 0.0F 
						  && !MathUtil.isBadNum(greenArray[i])) 
						  ? (greenArray[i] / redArray[i])
						  : Float.NaN;
			}
		}
		return result;
	}

	public HashMap<String, Properties> getAttributesMap() {
		return propertiesMap;
	}

	public Properties getAttributes(String microName) {
		// Returns the Properties stored under that name, or null. Names are registered by setName
		// and by both setAttributes overloads.
		Properties microProps = propertiesMap.get(microName);
		return microProps;

	}

	public void setAttributes(String microName, Properties props) {
		if (microName == null)
			return;
		// Before storing, the given Properties is tagged with a "MicroArray" entry holding the
		// name, so each stored set records the array it belongs to. A null name is ignored.
		props.setProperty("MicroArray", microName);
		propertiesMap.put(microName, props);

	}

	public SAFRowData getSAFRowData() {
		// Built once from the attributes as they are at that moment. Later attribute changes are
		// not reflected until setSAFRowData resets the cached row.
		if (safRowData == null) {
			safRowData = new MicroArraySAFRowData(isReadOnly());
		}

		return safRowData;
	}

	public SAFRowData getSAFRowDataForMigration() {
		// Builds the row through getAttributeForMigration. Whichever of the two getters runs first
		// decides which kind of row is cached.
		if (safRowData == null) {
			safRowData = new MicroArraySAFRowData(true, isReadOnly());
		}

		return safRowData;
	}

	public void setSAFRowData(SAFRowData safRD) {
		setSAFRowData(safRD, false);
	}

	public void setSAFRowData(SAFRowData safRD, boolean toSetArrayID) {
		// Drops the cached row view, so it is rebuilt from the updated attributes.
		safRowData = null;

		if (safRD != null) {

			String greenSampleName = safRD.getGreenSample();
			if (greenSampleName != null) {
				attributes.setProperty("Green Sample", greenSampleName);
			}

			String redSampleName = safRD.getRedSample();
			if (redSampleName != null) {
				attributes.setProperty("Red Sample", redSampleName);
			}

			// Status is set to "4" before the other columns are copied, so a "Status" column in
			// the row overrides it.
			attributes.setProperty("Status", "4"); // default fe run status

			String[] otherColumns = safRD.getOtherColumns();
			if (otherColumns != null && otherColumns.length > 0) {
				for (int i = 0; i < otherColumns.length; i++) {

					// Polarity, Barcode and isMultiPack are never taken from the row. A "Global
					// Display Name" column renames the array unless toSetArrayID is true, in which
					// case it is ignored.
					if (otherColumns[i].equals("Polarity") || otherColumns[i].equals("Barcode")
							|| otherColumns[i].equals("isMultiPack"))
						continue;

					String keyValue = safRD.getOtherValues(otherColumns[i]);
					if (keyValue != null) {
						if (otherColumns[i].equals("Global Display Name")) {
							if (!toSetArrayID)
								setName(keyValue);
						} else
							attributes.setProperty(otherColumns[i], keyValue);
					}

				}
			}
		}
	}
	
	public void setSampleParameterData(int id) {
		SampleParameters sampParams = SampleParameters.getInstance();
		addValueToAttribute(sampParams.getGreenSample(id), "Green Sample");
		addValueToAttribute(sampParams.getRedSample(id), "Red Sample");
		addValueToAttribute(sampParams.getGender(id), "Gender");
		addValueToAttribute(sampParams.getImageNote(id), "Image Note");
		addValueToAttribute(sampParams.getImageName(id), "Image Name");
		addValueToAttribute(sampParams.getFilePath(id), "File Path");
		addValueToAttribute(sampParams.getArrayId(id), "Array ID");
		// Same rule as for rows: the default status "4" is written first, so a "Status" key among
		// the other values replaces it.
		attributes.setProperty("Status", "4"); // default fe run status
		
		// Keys Polarity, Barcode, isMultiPack and "#" are skipped. Any other non-null value is
		// stored through its toString.
		HashMap props = sampParams.getOtherValues(id);
		Set<String> propKeys = props.keySet();
		for (String key: propKeys) {
			// skipping if it's one of the listed keys  
			if ((key.equals("Polarity")) || 
				  key.equals("Barcode") ||
				  key.equals("isMultiPack") || 
				  key.equals("#")) {
				continue;
			}
			Object value = props.get(key);
			if (null != value) {
				addValueToAttribute(value.toString(), key);
			}
		}
	}
	
	private void addValueToAttribute(String value, String key) {
		// Null values are ignored, so an absent sample parameter keeps any earlier attribute
		// value.
		if (null != value) {
			attributes.setProperty(key, value);
		}
	}

	public void setOtherCloumnsFromSAFRow(SAFRowData safRD) {
		String[] otherProar = safRD.getOtherColumns();

		if (otherProar != null && otherProar.length > 0) {
			for (int i = 0; i < otherProar.length; i++) {
				// Unlike setSAFRowData, this never touches the name, status or sample names. It
				// copies only the row's other columns, minus the four excluded keys.
				if (otherProar[i].equals("Polarity") || otherProar[i].equals("Barcode")
						|| otherProar[i].equals("isMultiPack")
						|| otherProar[i].equals("Global Display Name"))
					continue;
				String attrValue = safRD.getOtherValues(otherProar[i]);
				if (attrValue != null) {
					attributes.setProperty(otherProar[i], attrValue);
				}
			}
		}
	}

	public void setFeatureFilterInfoFor(Filter filter,
			HashMap<String, BitSet> qualityMask, String chr) {

		try {

			// Same merge rules as the end of setProbeFilterMask, but using the caller's mask.
			// Nothing happens unless workspace entry 603 is Boolean true, and failures are logged
			// at fatal level without being thrown.
			Object o = WorkSpace.getInstance().get(603);
			if (o != null && ((Boolean) o).booleanValue()) {

				AberrationResult result = (AberrationResult) getCurrentAberrationResult();
				RecordNormalization normalization = result.getRecordNormalization();
				if (!getId().contains("SNP#") &&
					!normalization.isFeatureFilterApplied(0)) {
					
					normalization.performOROnCGHFilterMask(qualityMask);
					normalization.setFeatureFilterApplied(true, 0);
					
				} else if (!normalization.isFeatureFilterApplied(1)) {
					normalization.performOROnSNPFilterMask(qualityMask);
					normalization.setFeatureFilterApplied(true, 1);
				}
				result.saveRecordNormalization(normalization);
			}

		} catch (Exception e) {
			objLogger.fatal("Error while Saving Filter Mask: "
					+ new CGHException(e));

		}

	}

	@Override
	public float[] getLogRatios(boolean isReplicate, boolean filterBadSpots,
			RecordNormalization recordNormalization) throws CGHException,
			IncompleteImportException {

		// Whole-genome log ratios are the per-chromosome results joined in design order. A
		// chromosome without data contributes an empty array.
		String[] chromosomes = getDesign().getChrNames();
		float[][] logGhrArr = new float[chromosomes.length][];

		for (int i = 0; i < chromosomes.length; ++i) {
			logGhrArr[i] = getLogRatios(chromosomes[i], isReplicate,
					filterBadSpots, recordNormalization);
		}
		return CGHUtil.merge2DTo1D(logGhrArr);
	}

	@Override
	public float[] getLogRatios(String chr, boolean isReplicate,
			boolean filterBadSpots, RecordNormalization recordNormalization)
			throws CGHException, IncompleteImportException {
		// A null or blank chromosome raises CGHException 30894. A null or empty normalization
		// result comes back as an empty array, so callers need no null check.
		if (chr == null || chr.trim().length() <= 0)
			throw new CGHException(30894);
		float[] varReturn = normLR_CGH(chr, isReplicate, filterBadSpots,
				recordNormalization);
		if (varReturn != null && varReturn.length > 0)
			return varReturn;
		return new float[0];
	}

	@Override
	public float[] getLogRatios(String chr, float[] data, boolean isReplicate,
			boolean filterBadSpots, RecordNormalization recordNormalization)
			throws CGHException, IncompleteImportException {
		if (chr == null || chr.trim().length() <= 0)
			throw new CGHException(30894);
		float[] varReturn = normLR_CGH(chr, data, isReplicate, filterBadSpots,
				recordNormalization);
		if (varReturn != null && varReturn.length > 0)
			return varReturn;
		return new float[0];
	}

	@Override
	public Map<String, float[]> getLogRatios(List<String> chrList,
			boolean isReplicate, boolean filterBadSpots,
			RecordNormalization recordNormalization) throws CGHException,
			IncompleteImportException {

		// A null or empty chromosome list raises the same CGHException 30894 as a blank single
		// chromosome.
		if (null == chrList || chrList.isEmpty()) {
			throw new CGHException(30894);
		}

		return normLR_CGH(chrList, isReplicate, filterBadSpots,
				recordNormalization);
	}

	/**
	 * Returns the Log Ratio data for the specified chromosome between the
	 * specified start and stop.
	 * 
	 * @param fromChr
	 * @param start
	 * @param stop
	 * @param applyReProbe
	 * @param isReplicate
	 * @param recordNormalization
	 * @return
	 * @throws CGHException
	 * @throws IncompleteImportException
	 */
	@Override
	public float[] getLogRatios(String fromChr, int start, int stop,
			boolean applyReProbe, boolean isReplicate,
			RecordNormalization recordNormalization) throws CGHException,
			IncompleteImportException {

		// Loads the chromosome's log ratios, then cuts out the inclusive index range found by
		// binary search over design positions. An index search that throws yields an empty array.
		float[] result = getLogRatios(fromChr, applyReProbe, isReplicate,
				recordNormalization);

		float[] toRet = new float[0];

		if (result != null) {

			WBinarySearchForChrStartStop bins = new WBinarySearchForChrStartStop();

			int[] range = null;

			try {
				// The replicate flag used for the index search is gated by the record
				// normalization's replicate switch, the same gating normalizeLR applies.
				isReplicate = (recordNormalization != null) ? isReplicate
						&& recordNormalization.isReplicateOn()
						: isReplicate;

				range = bins.getIndexes(getDesign(), fromChr, start, stop, isReplicate);
			} catch (Exception e) {
				objLogger.error(CGHUtil.getDebugMsg(
						1010,
						"Error while calculating required indexes."));
				return (new float[0]);
			}

			if (range != null && range.length == 2) {
				toRet = new float[range[1] - range[0] + 1];
				for (int i = 0; i < toRet.length; ++i) {
					try {
						toRet[i] = result[i + range[0]];
					} catch (ArrayIndexOutOfBoundsException ae) {
						objLogger.warn(CGHUtil.getDebugMsg(
								1010,
								"getLogRatiosForChrStartStop " + fromChr + " Log length is " + result.length
										+ ". start=" + range[0] + " stop=" + range[1]));
					}
				}
			}
		}
		return toRet;
	}

	@Override
	public float[] getUnNormalizedLogRatios(String chr, boolean applyProbeFilter,
			boolean isReplicate, RecordNormalization recordNormalization)
			throws CGHException, IncompleteImportException {

		if (chr == null)
			return (new float[0]);

		// Replicate handling needs both the caller's request and, when a record normalization is
		// given, its replicate switch.
		isReplicate = (recordNormalization != null) ? isReplicate
				&& recordNormalization.isReplicateOn()
				: isReplicate ;

		float[] result = null;

		HashMap whereClause = new HashMap();
		whereClause.put("cghversion", cghVersion);
		whereClause.put("FileFormat", fileFormat);
		whereClause.put("chromosome", chr);
		// The CACHE_MAKE_COPY key asks the persistence layer for a copy when the data will be
		// filtered or replicate-processed. The result is also passed through CGHUtil.deepCopy
		// before use.
		boolean makeCopyInCache = (isProbeLevelFilterOn || isReplicate);
		whereClause.put("CACHE_MAKE_COPY", makeCopyInCache);

		PersistenceManager pm = PersistenceManager.getReference();

		Object validResult = CGHUtil.deepCopy(pm.getValue("MicroArray",
				getId(), "LogRatio", whereClause));

		// Stored log ratios may be a list, a double[] or a float[]. Any other type, including
		// null, leaves the result null.
		if (validResult instanceof ArrayList) {
			result = CGHUtil.arrayListToFloatArray((ArrayList) validResult);
		} else if (validResult instanceof double[]) {
			result = CGHUtil.doubleToFloatArray((double[]) validResult);
		} else if (validResult instanceof float[]) {
			result = (float[]) validResult;
		}

		// Filtering runs only when the probe filter or replicate handling is requested; otherwise
		// the converted raw values are returned.
		if (applyProbeFilter || isReplicate)
			result = fitlerLogRatios(chr, result, applyProbeFilter, isReplicate, recordNormalization);
		return result;
	}

	@Override
	public Map<String, float[]> getUnNormalizedLogRatiosForMultipleChr(List<String> chrList,
			boolean isReplicate, boolean filterBadSpots, RecordNormalization recordNormalization)
			throws CGHException, IncompleteImportException {

		if (chrList == null)
			return null;

		Map<String, float[]> microArrayMap = null;

			// The persistence layer answers with a map of chromosome to float[]. Each array is
			// deep-copied and, when asked, filtered, then written back into the same map under its
			// existing key.
			Object validResult = PersistenceManager.getReference().getValue(
					"MicroArray", getId(), "LOGRATIO_FOR_MULTIPLE_CHRS",
					chrList);

			microArrayMap = (Map<String, float[]>) validResult;
			Iterator<String> mapKeys = microArrayMap.keySet().iterator();
			while (mapKeys != null && mapKeys.hasNext()) {
				String chr = mapKeys.next();
				float[] numb = microArrayMap.get(chr);
				numb = (float[]) CGHUtil.deepCopy(numb);

				if (isReplicate || filterBadSpots) {
					numb = fitlerLogRatios(chr, numb, isReplicate, filterBadSpots,
							recordNormalization);
				}
				microArrayMap.put(chr, numb);
			}
		return microArrayMap;
	}
	
	public HashMap getAuxilaryMap(String chr, boolean isReplicate) {
		
		// Builds and returns the where-clause map for a chromosome's log ratio read, including the
		// CACHE_MAKE_COPY flag, without reading anything.
		HashMap whereClause = new HashMap();
		whereClause.put("cghversion", cghVersion);
		whereClause.put("FileFormat", fileFormat);
		whereClause.put("chromosome", chr);
		boolean makeCopyInCache = (isProbeLevelFilterOn || isReplicate);
		whereClause.put("CACHE_MAKE_COPY", makeCopyInCache);
		return whereClause;
	}
	
	public float[] getNornalizedLRFromUnNormalizedLR(float[] data, String chr, 
			boolean applyProbeFilter, boolean applyReProbe, RecordNormalization recordNormalization) 
			throws CGHException, IncompleteImportException {

		// A null chromosome gives an empty array; otherwise the given data goes through the
		// normalization path.
		if (null != chr) {
			return normLR_CGH(chr, data, applyProbeFilter, applyReProbe, recordNormalization);
		} else {
			return new float[0];
		}
	}


	protected float[] normLR_CGH(String chr, boolean isReplicate,
			boolean filterBadSpots, RecordNormalization recordNormalization)
			throws CGHException, IncompleteImportException {
		if (chr != null) {
			
			// Two-step path: the raw per-chromosome log ratios, with no normalization, filtering
			// or replicate handling, are loaded and then passed through normalizeLR.
			float[] data = get_UnNormalized_UnFiltered_UnReplicated_LogRatios(chr);

			// Apply the record Norm filter now
			return normLR_CGH(chr, data, isReplicate,
					filterBadSpots, recordNormalization);
		} else {
			return new float[0];
		}
	}
	
	protected float[] normLR_CGH(String chr, float[] data,
			boolean isReplicate, boolean filterBadSpots, RecordNormalization recordNormalization)
			throws CGHException, IncompleteImportException {

		if (null != chr) {
			// Delegates to normalizeLR for a non-null chromosome; a null chromosome gives an empty
			// array.
			return normalizeLR(
					data, recordNormalization, chr, isReplicate, filterBadSpots);
		} else {
			return new float[0];
		}
		
	}
	
	protected Map<String, float[]> normLR_CGH(List<String> chrList,
			boolean isReplicate, boolean filterBadSpots,
			RecordNormalization recordNormalization) throws CGHException,
			IncompleteImportException {
		Map<String, float[]> microArrayMap = null;
		float[] data;
		if (null != chrList && !chrList.isEmpty()) {
			// Loads all requested chromosomes in one call, then normalizes each entry and puts it
			// back into the returned map. An empty list returns null.
			microArrayMap = get_UnNormalized_UnFiltered_UnReplicated_LogRatios(chrList);
			Iterator<String> iter = microArrayMap.keySet().iterator();
			while(iter.hasNext()) {
				String chr = iter.next();
				data = microArrayMap.get(chr);
				data = normLR_CGH(chr, data, isReplicate, filterBadSpots,
						recordNormalization);
				microArrayMap.put(chr, data);
			}
		} 

		return microArrayMap;
	}	

	private float[] normalizeLR(float[] data,
			RecordNormalization recordNormalization, String chr,
			boolean applyProbeFilter, boolean isReplicate) throws CGHException,
			IncompleteImportException {

		// The order matters. Filtering and replicate handling come first, then the SNP zero-to-NaN
		// step, then the centralization offset, GC correction and diploid offset. Each offset is
		// applied only when nonzero.
		isReplicate = (recordNormalization != null) ? (isReplicate && recordNormalization.isReplicateOn())
				: isReplicate;

		float[] numb = data;
		if ((applyProbeFilter || isReplicate)) {
			numb = fitlerLogRatios(chr, numb, applyProbeFilter, isReplicate,
					recordNormalization);
		}

		// For SNP arrays a zero log ratio becomes NaN. GC correction then leaves such entries
		// untouched, so they stay marked as missing.
		if (this instanceof SNPMicroArray) {
			// SNP microarrays: a zero log ratio is treated as a missing value
			for (int cnt_log = 0; cnt_log < numb.length; cnt_log++) {
				if (numb[cnt_log] == 0.0f) {
					numb[cnt_log] = Float.NaN;
				}
			}
		}

		if (recordNormalization != null) {
			// A zero centralization correction skips the CGHUtil.subtract call, and the same holds
			// for the diploid correction below.
			float centraliseCorr = recordNormalization
					.getCentralizationCorrection();
			if (centraliseCorr != 0f) {
				numb = CGHUtil.subtract(numb, centraliseCorr);
			}
			float[] gcBeta = recordNormalization.getGcParamsBetaValues();

			// GC correction needs the two beta values and the normalization's window size; it is
			// skipped when no betas are stored.
			if (gcBeta != null) {
				numb = convertToGCCorrected(numb, gcBeta, chr,
						isReplicate, recordNormalization.getGCWindowSize());
			}
			float diploidCorr = recordNormalization
					.getDiploidCentralizationCorrection();
			if (diploidCorr != 0f) {
				numb = CGHUtil.subtract(numb, diploidCorr);
			}
		}
		return numb;
	}

	protected float[] convertToGCCorrected(float[] logarray, float[] gcBeta,
			String chr, boolean isReplicate, String gcWindowSize) {

		RobustRegressionMEstimator rrme = new RobustRegressionMEstimator();

		ArrayList yvals = this.getDesign().getGCPercentValue(gcWindowSize, chr,
				isReplicate);

		// The design's GC percentages for this chromosome and window must match the log ratio
		// count. Each non-NaN value then has the value at the same index from rrme.GetNewYdata
		// subtracted, so 0.5 with 0.1 becomes 0.4. The input array is changed in place and
		// returned.
		if ((null != yvals) && (yvals.size() == logarray.length)) {
			float[] correctedLogarray = rrme.GetNewYdata(yvals, gcBeta[0],
					gcBeta[1]);

			for (int i = 0; i < logarray.length; ++i) {
				float unnormalizedRatio = logarray[i];
				if (!Float.isNaN(unnormalizedRatio)) {
					logarray[i] = logarray[i] - correctedLogarray[i];
				} else {
					logarray[i] = unnormalizedRatio;
				}
			}
		} else {

			// On a length mismatch both sizes are logged, and the input is returned uncorrected.
			objLogger
					.fatal("Design GCPercent & Microarray Logratio length do not match for array: "
							+ getName());
			objLogger
					.error("Design size: "
							+ (yvals != null ? yvals.size() : "NULL")
							+ "   microarray size: " + logarray.length);
		}

		return logarray;
	}

	@Override
	public float[] getSmoothedLogRatio(String fromChr, float modelSNR,
			RecordNormalization recordNormalization) throws CGHException,
			IncompleteImportException {

		// The replicate switch picks whether design start positions and centromere indexes are
		// taken in the replicated layout.
		boolean isNormApplied = recordNormalization == null ? false
				: recordNormalization.isReplicateOn();

		float[] result = (float[]) softMap.get("Smoothing_" + fromChr);
		SmoothingFunction defaultFunc = SmoothingParams.DEFAULT_FUNCTION;
		int defaultWidth = SmoothingParams.SMOOTH_WIDTH;
		float defaultRej = SmoothingParams.SMOOTH_OUTLIER_REJECT;
		Smoothing sm = new Smoothing(defaultWidth, defaultFunc, modelSNR, defaultRej);
		SmoothingParams smparam = null;

		smparam = SmoothingUtil.createNewSmoothingParam(this, defaultWidth,
						defaultFunc, modelSNR, defaultRej);
		
		// A cached result under "Smoothing_<chr>" is reused only when the stored smoothing
		// parameters equal the ones just built. Otherwise every chromosome's cached entry is
		// dropped.
		if (result != null && this.smoothingParams != null) {
			if (this.smoothingParams.equals(smparam)) {
				return result;
			} else {
				String[] chrs = getDesign().getChrNames();
				for (int i = 0; i < chrs.length; i++) {
					softMap.remove("Smoothing_" + chrs[i]);
				}
				result = null;
				this.smoothingParams = smparam;
			}
		}

		this.smoothingParams = smparam;

		result = (float[]) getLogRatios(fromChr, recordNormalization);

		// When workspace entry 31749 holds Boolean true, the current diploid centralizer's
		// correction is used. The correction is 0 when there is no centralizer.
		Boolean isDiploidCent = (Boolean) WorkSpace.getInstance().get(31749);

		float corr = 0f;
		if (isDiploidCent != null && isDiploidCent.equals(Boolean.TRUE)) {
			DiploidCentralizersList diploidCentralizerList = getDiploidCentralizersList();
			DiploidCentralizer dc = diploidCentralizerList
					.getCurrentDiploidCentralizer();
			// a missing diploid centralizer means no correction
			corr = dc == null ? 0 : dc.getCorrection() == 0 ? 0 : dc.getCorrection();
		}

		// The correction is passed negated to CGHUtil.subtract before smoothing and unchanged
		// afterwards, so the two calls use opposite signs of the same value. Without diploid
		// handling, both pass 0.
		result = CGHUtil.subtract(result, -1 * corr);

		int[] start = (int[]) getDesign()
				.getDataPrimitive(
						"Start", fromChr, isNormApplied);

		// With SPLIT_P_Q_ARM (default true), smoothing uses segment boundaries at the chromosome
		// start and at the centromere start and stop indexes. Otherwise the only boundary is index
		// 0.
		boolean split = CGHUtil.getProperty(
				"SPLIT_P_Q_ARM",
				true);

		final float[] results;

		if (split)
			results = sm.smoothLR(result, start,
					getSplitIndexesForDesign(fromChr, isNormApplied));
		else
			results = sm.smoothLR(result, start, new int[] { 0 });

		return CGHUtil.subtract(results, corr);
	}

	protected int[] getSplitIndexesForDesign(String chr, boolean isReplicate) {
		int[] centromereStartStop = DesignInfo.getDesignInfo(
				getDesign().getId()).getCentomereStartStopIndexes(chr,
				isReplicate);

		// Example: centromere indexes 120 and 135 give boundaries [0, 120, 135].
		int[] unionStarts = new int[3];

		unionStarts[0] = 0;

		unionStarts[1] = centromereStartStop[0];
		unionStarts[2] = centromereStartStop[1];

		return unionStarts;
	}

	@Override
	public float[] getSmoothedLogRatio(String[] fromChr, float modelSNR,
			RecordNormalization recordNormalization) 
				throws CGHException, IncompleteImportException {

		// A null or empty list yields null. Otherwise the per-chromosome smoothed values are
		// joined in the given order.
		if (fromChr == null || fromChr.length == 0) {
			return null;
		}

		float[][] resSmooth = new float[fromChr.length][];
		int i = 0;
		for (String chr : fromChr) {
			resSmooth[i] = getSmoothedLogRatio(chr, modelSNR, recordNormalization);
			i++;
		}
		return CGHUtil.merge2DTo1D(resSmooth);
	}

	@Override
	public float[] getSmoothedLogRatioError(String chr) 
			throws CGHException, IncompleteImportException {

		return SmoothingUtil.getSmoothingLogRatioError(this, chr);
	}

	@Override
	public float[] getSmoothedLogRatioError(String[] chrs) 
				throws CGHException, IncompleteImportException {

		// A null or empty list yields null. Otherwise the per-chromosome smoothing errors from
		// SmoothingUtil are joined in the given order.
		if (chrs == null || chrs.length == 0) {
			return null;
		}
		float[][] resErr = new float[chrs.length][];
		int i = 0;
		for (String chr : chrs) {
			resErr[i] = getSmoothedLogRatioError(chr);
			i++;
		}

		return CGHUtil.merge2DTo1D(resErr);
	}

	@Override
	public String getOwner_id() {
		// A SNP array takes the owner of the array whose id is this id without "SNP#", so "SNP#42"
		// uses array "42". If that array is not loaded, the inherited owner is returned.
		if (this instanceof SNPMicroArray) {
			MicroArrays mas = WorkSpace.getInstance().getMicroArrays();
			if (mas != null) {
				MicroArray ma = mas.getMicroArrayByID(getId().substring(
						"SNP#".length()));
				if (ma != null) {
					return ma.getOwner_id();
				}
			}
		}
		return super.getOwner_id();
	}

	@Override
	public SmoothingParams getSmoothingParams() {
		return smoothingParams;
	}

	@Override
	public GenotypeReference getGenotypeReferenceSetInGreenSample() {

		// Looks up the genotype reference whose name matches the green sample attribute. The "is
		// set" checks below are true exactly when this lookup is non-null.
		String greenSampleName = getAttribute("Green Sample");
		GenotypeReference gr = WorkSpace.getInstance().getGenotypeReferences()
				.getGenotypeReference(greenSampleName);
		return gr;
	}

	@Override
	public GenotypeReference getGenotypeReferenceSetInRedSample() {

		String redSampleName = getAttribute("Red Sample");
		GenotypeReference gr = WorkSpace.getInstance().getGenotypeReferences()
				.getGenotypeReference(redSampleName);
		return gr;
	}

	@Override
	public boolean isGenotypeReferenceSetInGreenSample() {
		if (null != getGenotypeReferenceSetInGreenSample()) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean isGenotypeReferenceSetInRedSample() {
		if (null != getGenotypeReferenceSetInRedSample()) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public GenotypeReference getGenotypeReference() {
		GenotypeReference gRef = null;
		// The reference name from polarity is turned into an id by CGHUtil, and that id is looked
		// up in the workspace; a null name gives null.
		String gRefName = getGenotypeReferenceName();
		if (gRefName != null) {
			String gRefId = CGHUtil.getGenotypesReferenceIdForName(gRefName);
			gRef = WorkSpace.getInstance().getGenotypeReferences()
					.getGenotypeReferenceWithId(gRefId);
		}
		return gRef;
	}

	public float[] getNonPseudoAutosomalLogRatio(String chrName,
			RecordNormalization recordNormalization) {
		// Keeps only log ratios whose design IsPseudoautosomal entry is the Integer 0, compared
		// index by index with the filtered, replicate-processed log ratios. Exceptions are
		// printed, and whatever was collected so far is returned.
		ArrayList pseudoAutoList = new ArrayList();
		try {
			boolean isNormApplied = recordNormalization == null ? false
					: recordNormalization.isReplicateOn();
			ArrayList data = getDesign()
					.getDesignData(
							"IsPseudoautosomal",
							chrName, isNormApplied);
			float[] fLR = getLogRatios(chrName, true, true, recordNormalization);

			for (int i = 0; i < fLR.length; i++)
				if (data.get(i) instanceof Integer)
					if (((Integer) data.get(i)).intValue() == 0) // Not
																	// Pseudoautosome
						pseudoAutoList.add(Float.valueOf(fLR[i]));
		} catch (CGHException e) {
			e.printStackTrace();
		} catch (IncompleteImportException e) {
			e.printStackTrace();
		}
		return CGHUtil.arrayListToFloatArray(pseudoAutoList);
	}

	@Override
	public Result getCurrentAberrationResult() {
		// Results from workspace entry 502 are scanned for the first whose array id equals this id
		// with "SNP#" removed, ignoring case, so a SNP array and its matching array share one
		// result. Null is returned when none matches.
		ADTypeAberrationResults results = (ADTypeAberrationResults) WorkSpace
				.getInstance().get(502);

		String id = null;
		if (getId().contains("SNP#"))
			id = getId().replace("SNP#", "");
		else
			id = getId();
		
		for (Result result : results.getResults()) {
			if (result.getArrayID().equalsIgnoreCase(id))
				return result;
		}
		return null;
	}
	
	
	/**
	 * Editable snapshot of the outer array's attributes behind the SAF row interface. Reads and
	 * edits go to tempAttributes, and only saveChanges copies them back to the array and persists
	 * it. Several setters are empty because those values come from the array itself.
	 */
	public class MicroArraySAFRowData extends SAFRowData {

		/**
		 * Working copy of the attributes; every constructor puts a "Global Display Name" into it.
		 */
		private Properties tempAttributes = null;

		public MicroArraySAFRowData() {
			// The no-argument form builds an editable row.
			this(false);
		}

		public MicroArraySAFRowData(boolean readOnly) {
			tempAttributes = new Properties();
			this.setReadOnly(readOnly);

			// Copies every attribute key with its current value, replacing null by "". The display
			// name then comes from the array name, or from the id, or from a newly generated
			// unique id.
			if (MicroArray.this.attributes != null && MicroArray.this.attributes.size() > 0) {

				Set attributeSet = MicroArray.this.getAttributes().keySet();
				if (attributeSet != null) {

					Iterator sampleInfoIterator = attributeSet.iterator();

					while (sampleInfoIterator.hasNext()) {
						String key = (String) sampleInfoIterator.next();
						String value = MicroArray.this.getAttribute(key);
						if (value == null)
							value = "";

						tempAttributes.put(key, value);

					}
				}
			}
			String tempName = MicroArray.this.getName();
			if (null != tempName) {
				tempAttributes.put("Global Display Name", tempName);
			} else {
				MicroArray.objLogger
						.warn("Global Display Name cannot be set bcos getName() on microarray returned null");
				String maId = MicroArray.this.getId();
				if (null != maId) {
					tempAttributes.put("Global Display Name", maId);
				} else {
					tempAttributes.put("Global Display Name", CGHUtil
							.getUniqueId("Array"));
				}
			}
		}

		/**
		 * Same construction, but values come through getAttributeForMigration, so a missing
		 * polarity is read over the migration connection.
		 */
		public MicroArraySAFRowData(boolean forMigration, boolean readOnly) {
			tempAttributes = new Properties();
			this.setReadOnly(readOnly);

			if (MicroArray.this.attributes != null && MicroArray.this.attributes.size() > 0) {

				Set attributeSet = MicroArray.this.getAttributes().keySet();
				if (attributeSet != null) {

					Iterator sampleInfoIterator = attributeSet.iterator();

					while (sampleInfoIterator.hasNext()) {
						String key = (String) sampleInfoIterator.next();
						String value = MicroArray.this.getAttributeForMigration(key);
						if (value == null)
							value = "";

						tempAttributes.put(key, value);

					}
				}
			}
			String tempName = MicroArray.this.getName();
			if (null != tempName) {
				tempAttributes.put("Global Display Name", tempName);
			} else {
				MicroArray.objLogger
						.warn("Global Display Name cannot be set bcos getName() on microarray returned null");
				String maId = MicroArray.this.getId();
				if (null != maId) {
					tempAttributes.put("Global Display Name", maId);
				} else {
					tempAttributes.put("Global Display Name", CGHUtil
							.getUniqueId("Array"));
				}
			}
		}

		public MicroArray getMicroArray() {
			return MicroArray.this;
		}

		@Override
		public int getFERunStatus() {
			// getOtherValues never returns null for "Status" and gives "4" when the value is blank
			// or "0". A non-numeric stored status makes Integer.parseInt throw
			// NumberFormatException.
			String status = getOtherValues("Status");
			return Integer.parseInt(status);
		}

		/**
		 * The FE run status cannot be changed through the row; it is always read from the "Status"
		 * entry of the working copy.
		 */
		@Override
		public void setFERunStatus(int status) {
		}

		/**
		 * The array id always comes from the outer bar code, so setting it here has no effect.
		 */
		@Override
		public void setArrayID(String id) {
		}

		@Override
		public void setRedSample(String redSampleName) {
			// Sample names are edited only in the working copy, through setOtherColumns.
			setOtherColumns("Red Sample", redSampleName);
		}

		@Override
		public void setGreenSample(String greenSampleName) {
			setOtherColumns("Green Sample", greenSampleName);

		}

		@Override
		public void setPolarity(String polarity) {
		}

		@Override
		public void setFileName(String fileName) {
		}

		public void setIsArrayIDMapped(boolean isIDMapped) {
		}

		@Override
		public int getColor() {
			return 2;
		}

		@Override
		public void setOtherColumns(String key, String value) {
			saveAttribute(key, value);
		}

		private void saveAttribute(String key, String value) {
			tempAttributes.setProperty(key, value);
		}

		@Override
		public String getArrayID() {
			// Reads the outer array's bar code, not the working copy, so edits to "Array ID" in
			// the row are not seen here.
			return MicroArray.this.getBarCode();

		}

		@Override
		public String getRedSample() {
			return getOtherValues("Red Sample");
		}

		@Override
		public String getGreenSample() {
			return getOtherValues("Green Sample");
		}

		@Override
		public String getPolarity() {
			return getOtherValues("Polarity");
		}

		@Override
		public String getFileName() {
			// The row's file name is the design identifier. If reading it fails for any reason,
			// the fixed text "Only Stats & Params" is used.
			String retString = null;
			try {
				retString = MicroArray.this.getDesignIdentifier();
			} catch (Exception e) {
				retString = "Only Stats & Params";
			}
			return retString;
		}

		public boolean getIsArrayIDMapped() {
			return true;
		}

		@Override
		public void setColor(int color) {
		}

		
		@Override
		public boolean isOneColor() {
			return false;
		}

		public void cancelChanges() {
			// Discards edits by rebuilding the working copy from the array's current attributes
			// and name.
			tempAttributes.clear();
			Set s = MicroArray.this.getAttributes().keySet();
			if (s != null) {

				Iterator i = s.iterator();

				while (i.hasNext()) {
					String key = (String) i.next();
					String value = MicroArray.this.getAttribute(key);
					tempAttributes.put(key, value);

				}
			}
			tempAttributes.put("Global Display Name", MicroArray.this.getName());
		}

		public void saveChanges() {
			// Read-only rows ignore saveChanges entirely.
			if (!isReadOnly()) {
				// The array's attributes are cleared and rebuilt from the working copy, so keys
				// removed in the row are removed from the array too.
				MicroArray.this.attributes.clear();

				String tempDN = (String) tempAttributes
						.get("Global Display Name");
				if (tempDN != null) {
					tempDN = tempDN.trim();
					// A trimmed, non-empty display name that differs from the current name renames
					// the array, which also updates propertiesMap. The loop below then copies the
					// working copy's own display-name value over the attribute.
					if (tempDN.length() > 0 && !MicroArray.this.getName().equals(tempDN)) {
						MicroArray.this.setName(tempDN);
					}
				}

				Set s = tempAttributes.keySet();
				Iterator i = s.iterator();

				while (i.hasNext()) {
					String key = (String) i.next();
					String value = tempAttributes.getProperty(key);

					MicroArray.this.attributes.put(key, value);
				}

				// Persists the whole array through PersistenceManager with an empty data type on a
				// new thread, and join then waits for it. saveChanges therefore returns only after
				// the write finishes or fails; failures are printed, not thrown.
				Thread savePropertiesThread = new Thread() {

					@Override
					public void run() {
						try {
							PersistenceManager.getReference().setValue(
									"MicroArray", MicroArraySAFRowData.this.getID(), "",
									MicroArray.this, null);
						} catch (CGHException e) {
							e.printStackTrace();

						}
					}
				};
				savePropertiesThread.start();

				try {
					savePropertiesThread.join();
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}
			}
		}

		@Override
		public String[] getOtherColumns() {

			String[] colArray = null;
			Set s = tempAttributes.keySet();
			if (s != null) {
				ArrayList tempList = new ArrayList();
				Iterator i = s.iterator();

				while (i.hasNext()) {
					String key = (String) i.next();
					// Other columns exclude Array ID, the two sample names, Polarity and Status,
					// matched ignoring case, while "Global Display Name" is included. When nothing
					// is left, null is returned rather than an empty array.
					if (key != null && !key.equalsIgnoreCase("Array ID")
							&& !key.equalsIgnoreCase("Red Sample")
							&& !key.equalsIgnoreCase("Green Sample")
							&& !key.equalsIgnoreCase("Polarity")
							&& !key.equalsIgnoreCase("Status")) {

						tempList.add(key);
					}
				}
				if (tempList.size() > 0)
					return (String[]) tempList.toArray(new String[0]);
			}
			return colArray;
		}

		@Override
		public String getOtherValues(String key) {

			// Array ID comes from the bar code, and Status defaults to "4" when blank or "0".
			// Every other key reads the working copy.
			if (key.equalsIgnoreCase("Array ID")) {
				return getArrayID();
			} else if (key.equalsIgnoreCase("Status")) {

				String retValue = getAttributeValue(key);
				if (retValue != null && retValue.trim().length() > 0) {

					if (!retValue.equals("0"))
						return retValue;
					else
						return "4";

				} else
					return "4";

			} else {
				return getAttributeValue(key);
			}
		}

		public String getAttributeValue(String key) {
			return tempAttributes.getProperty(key);

		}

		@Override
		public void removeOtherColumns(String key) {
			// The same five fixed keys plus the display name cannot be removed through this
			// method, whereas removeAttributeCol removes any key without that check.
			if (!key.equalsIgnoreCase("Array ID") && !key.equalsIgnoreCase("Red Sample")
					&& !key.equalsIgnoreCase("Green Sample") && !key.equalsIgnoreCase("Polarity")
					&& !key.equalsIgnoreCase("Status")
					&& !key.equalsIgnoreCase("Global Display Name")) {
				removeAttributeCol(key);
			}

		}

		public void removeAttributeCol(String key) {
			tempAttributes.remove(key);

		}
	}
}
