/*
 * Holds one microarray's metadata and reads or writes its column data. The metadata includes
 * display name, barcode, genome build, completeness flags and a Properties bag of attributes.
 * Every data access goes through the PersistenceManager singleton with the entity name
 * "MicroArray", the array id and a parameter map carrying "cghversion" and "FileFormat", and often
 * "chromosome". Derived results are built on top of those reads: per-chromosome filter masks,
 * error and log-ratio arrays with optional replicate merging, signal values with background
 * subtraction and normalizers, and smoothed log ratios. Several read paths share the inherited
 * softMap as a cache. An incomplete copy is filled by translateDataFromCompleteArray, which maps
 * feature numbers from a complete array on another design. The inner MicroArraySAFRowData edits a
 * copy of the attributes and writes them back only in saveChanges.
 */
package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.algorithm.DesignInfo;
import com.telvizo.cgh.algorithm.MergeReplicates;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.WBinarySearchForChrStartStop;
import com.telvizo.cgh.common.CGHConstants;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.SerializationUtil;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.MathUtil;
import com.telvizo.cgh.util.Util;
import com.telvizo.chip.workflow.steps.ErrorModelScaffolding;
import com.telvizo.chip.workflow.steps.LowessIntensityDependentNormalizer;
import com.telvizo.chip.workflow.steps.NormalizationScaffolding;
import com.telvizo.chip.workflow.steps.VarianceStabilizationNormaliser;
import com.telvizo.dna.algorithm.Normalizer;
import com.telvizo.sampleutility.dal.persistence.SAFRowData;
import com.telvizo.snp.gcCorrection.GCCorrectionParams;
import com.telvizo.snp.gcCorrection.GCCorrectionUtil;
import com.telvizo.snp.gcCorrection.RobustRegressionMEstimator;
import com.telvizo.snp.smoothing.Smoothing;
import com.telvizo.snp.smoothing.SmoothingFunction;
import com.telvizo.snp.smoothing.workflow.SmoothingParams;
import com.telvizo.snp.smoothing.workflow.SmoothingUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.PipedInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class MicroArray extends MicroArrayBase {

    /**
     * One static logger shared by every instance and by the inner row-data class.
     */
    static Logger objLogger = Logger.getLogger(MicroArray.class
            .getName());
    /**
     * Starts as the RGB int of the utility's overlay color; getDisplayColor and setDisplayColor
     * read and replace it.
     */
    private int color = Util.getOverlayColor().getRGB();

    private String name;

    private String barCode;

    private String genomeBuild;

    /**
     * Set from the filter passed to setProbeFilterMask before any early return, and by
     * setFeatureFilterInfoFor. It is persisted as the "Filter" parameter next to the stored mask.
     */
    private String currentlyAppliedFilterId;

    /**
     * Pseudo-chromosome key under which translation keeps the feature-number map for control
     * probes, next to the real chromosome names.
     */
    private static final String CONTROL = "control";

    /**
     * True by default. makeCopyFor sets it false on a new copy, and translateDataFromCompleteArray
     * sets it true once data has been copied in. getFirstCompleteMA uses it to pick a source
     * array.
     */
    private boolean complete = true;

    private boolean isImportComplete = true;

    /**
     * Maps an array name to its Properties. setName and setAttributes(Properties) register the
     * live attributes object under the current name, so later edits to attributes show through
     * this map until the object is replaced.
     */
    private HashMap<String, Properties> propertiesMap = new HashMap<String, Properties>();

    private Properties attributes = new Properties();

    /**
     * Slash-separated list of array names. getContributingArrays splits it, or splits the name
     * when it is null or empty.
     */
    private String contributingArray = null;

    /**
     * Explicit fused flag; isFused also reports true for any name containing a slash.
     */
    private boolean fused = false;

    public boolean isImportComplete() {
        return isImportComplete;
    }

    public void setImportComplete(boolean isImportComplete) {
        this.isImportComplete = isImportComplete;
    }

    /**
     * Falls back to the array name when the "FE File Name" attribute is missing or blank, storing
     * it through setFeFileName before reading it again. With a null name the blank or missing
     * value is returned unchanged.
     */
    public String getFeFileName() {
        String val = getAttribute("FE File Name");
        if (val == null || val.trim().length() == 0) {
            setFeFileName(this.getName());
        }
        return getAttribute("FE File Name");
    }

    /**
     * Writes only while the attribute is still missing or blank and the argument is non-null, so
     * the first non-blank value sticks. For example, after setFeFileName("A1"), a later
     * setFeFileName("B2") is ignored.
     */
    public void setFeFileName(String feFileName) {
        String val = getAttribute("FE File Name");
        if ((val == null || val.trim().length() == 0) && feFileName != null)
            setAttribute("FE File Name", feFileName);
    }

    /**
     * Seeds both calculation flags as the strings "false" so the boolean getAttribute overload
     * finds explicit values rather than defaults.
     */
    public MicroArray() {
        setAttribute("isQCMetricCalculated", false);
        setAttribute("isErrorModelCalculated", false);
    }

    /**
     * Stores the flag and drops cached data through clearCache on every call, even when the value
     * does not change.
     */
    @Override
    public void setProbeLevelFilterStatus(boolean isProbeLevelFilterOn) {
        this.isProbeLevelFilterOn = isProbeLevelFilterOn;
        clearCache();
    }

    @Override
    public boolean getProbeLevelFilterStatus() {
        return isProbeLevelFilterOn;
    }

    /**
     * Builds a fresh instance and fills it through makeCopyFor, so the copy starts incomplete.
     */
    public MicroArray getCopy() {
        MicroArray ma = new MicroArray();
        makeCopyFor(ma);
        return ma;
    }

    /**
     * Prepares an incomplete shell of this array: same name, barcode, design, version and owner, a
     * new unique id and the "Flat1D" format. Its data is later filled by
     * translateDataFromCompleteArray.
     */
    public void makeCopyFor(MicroArray copiedMicroArray) {
        copiedMicroArray.setComplete(false);
        // setName runs before setFeFileName, so if this array has no FE file name the copy's value
        // comes from this array's getFeFileName, which itself falls back to the name.
        copiedMicroArray.setName(getName());
        copiedMicroArray.setFeFileName(getFeFileName());
        copiedMicroArray.setId(CGHUtil.getUniqueId(copiedMicroArray));
        copiedMicroArray.setBarCode(getBarCode());
        copiedMicroArray.setDesign(getDesign());
        copiedMicroArray.setCghVersion(getCghVersion());
        copiedMicroArray.setFileFormat("Flat1D");
        copiedMicroArray.setOwner_id(getOwner_id());

        // Missing source attributes get defaults: Polarity "1", Model System "No", Barcode "",
        // isMultiPack "NO". ManualQCFlag is stored as the empty string, because the default
        // applies only when the value passed is null.
        copiedMicroArray.setAttribute("Polarity", getAttribute("Polarity"),
                Integer.valueOf(1).toString());
        copiedMicroArray.setAttribute("Model System", getAttribute("Model System"), "No");
        copiedMicroArray.setAttribute("Barcode", getAttribute("Barcode"), "");
        copiedMicroArray.setAttribute("isMultiPack", getAttribute("isMultiPack"), "NO");
        copiedMicroArray.setAttribute("ManualQCFlag", "", "false");

        // Copies only the sample-info attributes that are present on the source; absent ones stay
        // absent on the copy rather than being set to null.
        String sampleInfoAttrs[] = CGHConstants.DEFAULT_SAMPLE_INFO_ATTRIBUTES_FOR_MICROARRAY;
        if (sampleInfoAttrs != null && sampleInfoAttrs.length > 0) {
            for (int i = 0; i < sampleInfoAttrs.length; i++) {
                String attrVal = getAttribute(sampleInfoAttrs[i]);
                if (null != attrVal)
                    copiedMicroArray.setAttribute(sampleInfoAttrs[i], attrVal);
            }
        }
        // Every copy also sets the workspace flag WRITE_READ_ONLY_DATA to true, a global side
        // effect outside this object.
        WorkSpace.getInstance().set(CGHWorkspaceKeys.WRITE_READ_ONLY_DATA, true);

    }

    /**
     * Returns a shallow clone. Keys and values are immutable Strings, so changing the clone's
     * entries does not touch this array's attributes.
     */
    public Properties getCopyOfAttributes() {
        return (Properties) attributes.clone();
    }

    /**
     * Static lookup of every column header for a version in the Nested format, with a null id.
     * Both checked exceptions are printed and swallowed, and a null result becomes an empty array,
     * so callers never see a failure here.
     */
    public static String[] getAllHeaderNames(String version) throws CGHException {
        HashMap params = new HashMap();
        params.put("cghversion", version);
        params.put("FileFormat", "Nested");
        ArrayList headers = null;
        try {
            headers = (ArrayList) PersistenceManager.getReference().getValue(
                    "MicroArray", null, "ALLHEADERS", params);
        } catch (CGHException ce) {
            ce.printStackTrace();
        } catch (IncompleteImportException e) {
            e.printStackTrace();
        }

        if (headers != null) {
            return (String[]) headers.toArray(new String[] {});
        }

        return new String[] {};
    }

    /**
     * Static lookup of per-column log information. An incomplete import yields an empty map, while
     * a CGHException from the store propagates to the caller.
     */
    public static HashMap getColumnsLogInfo(String version) throws CGHException {
        HashMap params = new HashMap();
        params.put("cghversion", version);
        params.put("FileFormat", "Nested");
        HashMap value = null;
        try {
            value = (HashMap) PersistenceManager.getReference().getValue(
                    "MicroArray", null, "LOGINFO", params);
        } catch (IncompleteImportException e) {
            if (objLogger.isDebugEnabled()) {
                objLogger.debug(e.toString());
            }
            value = new HashMap();
        }
        return value;

    }

    /**
     * Same pattern for the flip-column map: an empty map on an incomplete import, and CGHException
     * is passed through.
     */
    public static HashMap<String, String> getFlipColumnMap(String version) throws CGHException {
        HashMap params = new HashMap();
        params.put("cghversion", version);
        params.put("FileFormat", "Nested");
        HashMap value = null;
        try {
            value = (HashMap) PersistenceManager.getReference().getValue(
                    "MicroArray", null, "FLIP_COLUMN", params);
        } catch (IncompleteImportException e) {
            if (objLogger.isDebugEnabled()) {
                objLogger.debug(e.toString());
            }
            value = new HashMap();
        }

        return value;

    }

    /**
     * Same pattern for the column display-name map.
     */
    public static HashMap getDisplayNames(String version) throws CGHException {
        HashMap params = new HashMap();
        params.put("cghversion", version);
        params.put("FileFormat", "Nested");
        HashMap value = null;
        try {
            value = (HashMap) PersistenceManager.getReference().getValue(
                    "MicroArray", null, "DISPLAYNAMES", params);
        } catch (IncompleteImportException e) {
            if (objLogger.isDebugEnabled()) {
                objLogger.debug(e.toString());
            }
            value = new HashMap();
        }
        return value;

    }

    /**
     * Expects the store to return a list for "FILTER_COLUMNS". Only IncompleteImportException is
     * turned into an empty array; a null list is not checked here.
     */
    public static String[] getFilterHeaders(String version) throws CGHException {
        HashMap params = new HashMap();
        params.put("cghversion", version);
        params.put("FileFormat", "Nested");
        String[] headers;

        try {
            ArrayList headersAL = (ArrayList) PersistenceManager
                    .getReference().getValue("MicroArray", null,
                            "FILTER_COLUMNS", params);
            headers = (String[]) headersAL.toArray(new String[] {});

        } catch (IncompleteImportException e) {
            if (objLogger.isDebugEnabled()) {
                objLogger.debug(e.toString());
            }
            headers = new String[] {};
        }
        return headers;
    }

    /**
     * Same lookup for the columns shown in the property view, with the same empty-array fallback
     * on an incomplete import.
     */
    public static String[] getHeadersToDisplayInProp(String version)
            throws CGHException {
        HashMap params = new HashMap();
        params.put("cghversion", version);
        params.put("FileFormat", "Nested");
        String[] headers;

        try {
            ArrayList headersAL = (ArrayList) PersistenceManager
                    .getReference()
                    .getValue("MicroArray", null, "PRO_DISPLAY_COLUMNS", params);
            headers = (String[]) headersAL.toArray(new String[] {});

        } catch (IncompleteImportException e) {
            if (objLogger.isDebugEnabled()) {
                objLogger.debug(e.toString());
            }
            headers = new String[] {};
        }
        return headers;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;

        // we keep the NAME attribute in sync with the 'Global Display Name'
        // so it's easy to display it in the Array sheet etc.
        //
        setAttribute("Global Display Name", name);
        // The entry is added under the new name. Any entry stored under a previous name stays in
        // propertiesMap.
        propertiesMap.put(this.name, attributes);
    }

    /**
     * Streams the piped input into the store under the given key for this array id. The caller's
     * params map is passed through unchanged.
     */
    public void writeData(String fileName, PipedInputStream pis, HashMap params)
            throws CGHException {
        PersistenceManager.getReference().setValue("MicroArray", getId(),
                fileName, pis, params);

    }

    /**
     * Writes the whole log-ratio list under "LogRatio" with no version or format parameters.
     */
    public void setLogRatios(ArrayList logRatios) throws CGHException {
        PersistenceManager.getReference().setValue("MicroArray", getId(),
                "LogRatio", logRatios, null);
    }

    public void setLogRatios(PipedInputStream pis) throws CGHException {
        PersistenceManager.getReference().setValue("MicroArray", getId(),
                "LogRatio", pis, null);
    }

    /**
     * "Array ID" is filled lazily from the barcode when missing and stored back. This requires
     * barCode to be set, since Properties rejects null values. Green and Red Sample are stored as
     * reference ids and returned as names via CGHUtil.getGenotypesReferenceNameForId; every other
     * key is returned as stored.
     */
    @Override
    public String getAttribute(String key) {
        String value = attributes.getProperty(key);
        if (value == null && key.equals("Array ID")) {
            value = barCode;
            attributes.setProperty("Array ID", value);
        }
        if (value != null
                && (key.equals("Green Sample") || key.equals("Red Sample"))) {
            value = CGHUtil.getGenotypesReferenceNameForId(value);
        }
        return value;
    }

	/**
	 * Like getAttribute, but it returns Green and Red Sample raw, without name translation. For a
	 * missing Polarity it queries the cyto_microarray table by this array's id through a
	 * JdbcTemplate obtained reflectively, and caches the answer in attributes.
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
			// Spring's queryForObject expects exactly one row for the id; any other row count
			// raises its data-access exception out of this method.
			String polarity = jdbcTemplate.queryForObject(query,
					new Object[] { this.getId() }, String.class);
						  
			attributes.setProperty("Polarity", polarity);
			attributeValue = polarity;
		}
				
		return attributeValue;

	}

	/**
	 * Returns the genome build of this <CODE>MicroArray</CODE> object, taken
	 * from its design when not set
	 * 
	 * @return the genome build of this <CODE>MicroArray</CODE> object
	 */
	public String getGenomeBuild() {
		// Lazily copies the design's genome build the first time, so a design must be set before
		// the first call when no build was assigned.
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

    public void setAttribute(String name, String value) {
        attributes.setProperty(name, value);
    }

    /**
     * Substitutes defValue for a null value and logs that at info level. An empty string is kept
     * as is.
     */
    public void setAttribute(String name, String value, String defValue) {
        if (null == value) {
            objLogger.info("Attribute set for MicroArray" + getName()
                    + "  is null\nFilling it with default = " + defValue);
            value = defValue;
        }
        attributes.setProperty(name, value);
    }

    /**
     * Booleans are stored as the literal strings "true" and "false", which the boolean getter
     * below reads back.
     */
    public void setAttribute(String name, boolean value) {
        attributes.setProperty(name, (value == true) ? "true" : "false");
    }

    public void setAttribute(String name, int value) {
        attributes.setProperty(name, Integer.toString(value));
    }

    public void setAttribute(String name, double value) {
        attributes.setProperty(name, Double.toString(value));
    }

    /**
     * Matches "true" and "false" ignoring case. Any other text, such as "yes" or "1", returns the
     * default, as does a missing key.
     */
    @Override
    public boolean getAttribute(String name, boolean defaultValue) {
        String attribute = attributes.getProperty(name);
        if (attribute == null)
            return defaultValue;
        if (attribute.compareToIgnoreCase("true") == 0)
            return true;
        else if (attribute.compareToIgnoreCase("false") == 0)
            return false;
        return defaultValue;
    }

    /**
     * The first parseInt only checks that the value parses; the second produces the result. Values
     * with surrounding spaces such as " 5" fail and return the default, because parseInt does not
     * trim.
     */
    @Override
    public int getAttribute(String name, int defaultValue) {
        String attribute = attributes.getProperty(name);
        if (attribute == null)
            return defaultValue;
        try {
            Integer.parseInt(attribute);
        } catch (NumberFormatException nf) {
            return defaultValue;
        }
        return Integer.parseInt(attribute);
    }

    public void setContributingArrays(String contributingArray) {
        this.contributingArray = contributingArray;
    }

    public String getContributingArrayString() {
        return contributingArray;
    }

    /**
     * Returns null when the name is null. Otherwise it splits contributingArray on "/" when it is
     * non-empty, else splits the name. For example, the name "A/B" gives ["A","B"], and a plain
     * name gives a one-element array.
     */
    public String[] getContributingArrays() {
        if (getName() == null)
            return null;
        if (contributingArray != null && contributingArray.length() > 0) {
            return contributingArray.split("/");
        } else {
            return getName().split("/");
        }
    }

    /**
     * Unlike the int overload, a present but non-numeric value goes straight to
     * Double.parseDouble, which throws NumberFormatException to the caller.
     */
    @Override
    public double getAttribute(String name, double defaultValue) {
        String attribute = attributes.getProperty(name);
        if (attribute == null)
            return defaultValue;
        return Double.parseDouble(attribute);
    }

    /**
     * Removes the key in memory. Only in RDBMS mode is the stored attribute row deleted as well.
     */
    public void removeAttribute(String name) {
        attributes.remove(name);
        if (AbstractPersistenceType.getInstance().isRDBMS()) {
            AbstractPersistenceType.getInstance().deleteAttribute(this, name);
        }
    }

    /**
     * A null array name is ignored. Otherwise the given Properties object is modified, gaining a
     * "MicroArray" entry with that name, before it is registered under the name.
     */
    public void setAttributes(String microArray, Properties properties) {
        if (microArray == null)
            return;
        properties.setProperty("MicroArray", microArray);
        propertiesMap.put(microArray, properties);
    }

    public String getBarCode() {
        return barCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
        // we keep this is in sync with our ATTRIBUTES
        //
        setAttribute("Array ID", barCode);
    }

    /**
     * Returns "Only Stats & Params" for an import type of "HALF" (any case) or when no design is
     * set. Otherwise it returns the design id with every "SNP#" removed, for example "SNP#12345"
     * becomes "12345".
     */
    @Override
    public String getDesignIdentifier() {
        String import_type = (String) attributes.get("Import_Type");
        if (import_type != null && import_type.equalsIgnoreCase("HALF")) {
            return "Only Stats & Params";
        } else if (getDesign() == null) {
            return "Only Stats & Params";
        } else {
            return getDesign().getId().replaceAll("SNP#", "");
        }
    }

    /**
     * Returns the live object, so callers' edits change this array's attributes directly.
     */
    public Properties getAttributes() {
        return attributes;
    }

    /**
     * Replaces the attributes object and registers it under the current name, which is a null key
     * if no name is set yet.
     */
    public void setAttributes(Properties attributes) {
        this.attributes = attributes;
        propertiesMap.put(this.getName(), this.attributes);
    }

    /**
     * The argument must be a HashMap or the cast fails. A CGHException from the store is logged
     * and swallowed.
     */
    public void setSampleInfo(Object toPersist) {
        PersistenceManager persistenceManager = PersistenceManager
                .getReference();
        try {
            persistenceManager.setValue("MicroArray", getId(), "SAMPLEINFO",
                    (HashMap) toPersist, null);
        } catch (CGHException e) {
            objLogger.warn(e.toString());
            e.printStackTrace();
        }

    }

    /**
     * Builds and persists a per-chromosome BitSet mask for a filter. It returns true only when a
     * new mask was computed and saved. It returns false when the same filter is already current,
     * when a stored mask for it is reused, when a condition column cannot be loaded, or when
     * saving fails.
     */
    @Override
    public boolean setProbeFilterMask(Filter filter) throws CGHException,
            IncompleteImportException {

        HashMap probeFilterMask = null;
        // Recorded before any check, so even an early false return leaves this id as the current
        // filter id.
        currentlyAppliedFilterId = filter.getId();
        if (featureFilter != null) {
            if (featureFilter.isSameFilterApplied(filter)) {
                if (objLogger.isDebugEnabled()) {
                    objLogger.debug("MicroArray:"
                            + "Either filter is not applied or the same filter is already applied");
                }
                return false;
            }
        }
        HashMap params = new HashMap();
        params.put("cghversion", cghVersion);
        params.put("FileFormat", fileFormat);
        // Previously applied filters are stored as a list under "FILTERMASK". A matching entry
        // becomes featureFilter without recomputing, and a missing list starts a new one.
        AppliedFilterInfoList tempList = (AppliedFilterInfoList) PersistenceManager
                .getReference().getValue("MicroArray", getId(), "FILTERMASK",
                        params);
        if (tempList != null) {
            AppliedFilterInfo tempFilterInfo = tempList
                    .getAppliedFilterInfo(filter);
            if (tempFilterInfo != null) {
                this.featureFilter = tempFilterInfo;
                return false;
            }
        } else
            tempList = new AppliedFilterInfoList();
        // If the same filter has not been applied then apply the specified
        // filter.
        probeFilterMask = new HashMap(); // Hash map of BitSets per chromosome

        Conditions tempConditions = filter.getConditions();
        int numberOfConditions = tempConditions.size();
        boolean including = filter.isIncludingFilter();

        // Declared outside the chromosome loop, so the count from the last non-empty column
        // carries over. It is only used while a non-empty column is at hand.
        int numberOfColumns = 0;
        // Each chromosome of the design gets its own mask entry, keyed by chromosome name, even
        // when no condition column had values for it.
        String[] chrNames = getDesign().getChrNames();
        for (int c = 0; c < chrNames.length; c++) {
            boolean result[] = null;
            BitSet mask = null;
            for (int i = 0; i < numberOfConditions; i++) {
                Condition condition = tempConditions.get(i);
                // Each condition column is loaded per chromosome. Lists, float arrays and double
                // arrays are all turned into an ArrayList, and any other type leaves the column
                // null so the condition is skipped.
                params = new HashMap();
                params.put("cghversion", cghVersion);
                params.put("FileFormat", fileFormat);
                params.put("chromosome", chrNames[c]);
                String columnNameFromReference = condition.getOperand();
                ArrayList valuesFromReference = null;
                try {
                    Object data = PersistenceManager.getReference().getValue(
                            "MicroArray", getId(), columnNameFromReference,
                            params);
                    if (data instanceof ArrayList) {
                        valuesFromReference = (ArrayList) data;
                    } else if (data instanceof float[]) {
                        valuesFromReference = CGHUtil
                                .floatArrayToArrayList((float[]) data);
                    } else if (data instanceof double[]) {
                        valuesFromReference = CGHUtil
                                .doubleArrayToArrayList((double[]) data);
                    }
                } catch (ClassCastException cle) {
                    // Any failure loading a condition column abandons the whole mask. In that case
                    // nothing is stored and featureFilter is left as it was.
                    if (objLogger.isDebugEnabled()) {
                        objLogger.debug(CGHUtil.getDebugMsg(
                                1131,
                                "setProbeFilterMask"));
                    }
                    objLogger.debug("Unable to load value of "
                            + columnNameFromReference + "from persistent store."
                            + cle.toString());
                    return false;
                } catch (Exception e) {
                    if (objLogger.isDebugEnabled()) {
                        objLogger.debug(CGHUtil.getDebugMsg(
                                1131,
                                "setProbeFilterMask"));
                    }
                    objLogger.debug("Unable to load value of "
                            + columnNameFromReference + "from persistent store."
                            + e.toString());
                    return false;

                }

                // Column count comes from the most recent non-empty condition column. An empty or
                // null column leaves the previous count and result in place and is skipped.
                if (valuesFromReference != null
                        && valuesFromReference.size() != 0) {
                    numberOfColumns = valuesFromReference.size();
                    // The accumulator starts all true on the first non-empty column, so a first
                    // condition joined with AND behaves as a plain test, while one joined with OR
                    // passes everything.
                    if (result == null) {
                        result = new boolean[numberOfColumns];
                        for (int col = 0; col < numberOfColumns; col++) {
                            result[col] = true;
                        }
                    }
                }
                for (int n = 0; valuesFromReference != null && !valuesFromReference.isEmpty() && n < numberOfColumns; n++) {

                    // The stored operator is matched case-sensitively. A condition joined by
                    // neither "AND" nor "OR" replaces the accumulated value and discards earlier
                    // conditions. For example, a value failing A and passing "OR B" ends true.
                    if (condition.getPrevConditionOperator().equals(
                            "AND")) {
                        result[n] = result[n]
                                && condition.test(valuesFromReference.get(n)
                                        .toString());
                    } else if (condition.getPrevConditionOperator().equals(
                            "OR")) {
                        result[n] = result[n]
                                || condition.test(valuesFromReference.get(n)
                                        .toString());
                    } else
                        result[n] = condition.test(valuesFromReference.get(n)
                                .toString());
                }
            }
            // A set bit marks a probe whose combined result is false; for example, results
            // [T,F,T,T,F] give bits {1,4}. If no condition had values for the chromosome, the mask
            // stays empty.
            mask = new BitSet();
            if (result != null) {
                for (int i = 0; i < result.length; i++) {
                    if (!result[i]) {
                        mask.set(i);
                    }
                }
            }

            // For an excluding filter the bits are flipped over the chromosome's ProbeName count.
            // With five probes, {1,4} becomes {0,2,3}. With no probe names the length is zero and
            // nothing flips.
            if (mask != null && !including) { // If filter is excluding than flip
                // the mask.
                int length = 0;
                ArrayList expColumn = getDesign().getUnReplicatedData(
                        "ProbeName", chrNames[c]);
                if (expColumn != null && expColumn.size() > 0) {
                    length = expColumn.size();
                }
                mask.flip(0, length);
            }
            probeFilterMask.put(chrNames[c], mask);
        }
        try {
            // featureFilter is replaced before the write, so after a failed save it already holds
            // the new mask even though the method returns false.
            this.featureFilter = new AppliedFilterInfo();
            featureFilter.setFilter(filter);
            featureFilter.filterMask = probeFilterMask;
            tempList.addAppliedFilterInfo(featureFilter);
            // The stored list keeps every mask computed so far, and the current filter id goes
            // along as the "Filter" parameter.
            HashMap toWrite = new HashMap();
            toWrite.put("Filter", currentlyAppliedFilterId);
            PersistenceManager.getReference().setValue("MicroArray", getId(),
                    "FILTERMASK", tempList, toWrite);
        } catch (Exception storeExp) {
            objLogger
                    .fatal("Error while Saving Filter Mask: "
                            + storeExp.toString());
            if (objLogger.isDebugEnabled()) {
                objLogger.debug(CGHUtil.getDebugMsg(
                        1131,
                        "setProbeFilterMask"));
            }
            return false;
        }

        if (objLogger.isDebugEnabled()) {
            objLogger.debug(CGHUtil.getDebugMsg(
                    1131, "setProbeFilterMask"));
        }
        return true;
    }

    /**
     * For an Axon design this returns the fixed string "3.0", or "6.7" in ChIP mode. Otherwise it
     * returns the stored cghVersion. Reads in this class pass the field directly while setData
     * passes this method's result, so for an Axon design the two can differ.
     */
    @Override
    public String getCghVersion() {
        String entityVersion;
        if (getDesign() != null && getDesign().isAxonDesign()) {
            if (!CGHUtil.isChIP()) {
                entityVersion = "3.0";
            } else {
                entityVersion = "6.7";
            }
        } else {
            entityVersion = cghVersion;
        }
        return entityVersion;
    }

    /**
     * A Polarity of exactly "1" selects the Green Sample attribute. Anything else, including a
     * missing Polarity, selects Red Sample. The value read through getAttribute is then passed
     * through CGHUtil.getGenotypesReferenceNameForId.
     */
    @Override
    public String getGenotypeReferenceName() {
        String green_red = null;
        String raw_genotype = null;
        if ("1".equals(getAttribute("Polarity"))) {
            green_red = "Green Sample";
        } else {
            green_red = "Red Sample";
        }
        raw_genotype = getAttribute(green_red);
        if (raw_genotype != null) {
            raw_genotype = CGHUtil.getGenotypesReferenceNameForId(raw_genotype);
        }
        return raw_genotype;
    }

    @Override
    public void setCghVersion(String cgh_version) {
        this.cghVersion = cgh_version;

    }

    /**
     * Deletes the array from the store; a CGHException is logged and swallowed, so callers cannot
     * tell whether it succeeded.
     */
    public void delete() {
        PersistenceManager persistenceManager = PersistenceManager
                .getReference();
        try {
            persistenceManager.delete("MicroArray", getId());
        } catch (CGHException e) {
            objLogger.warn(e.toString());
            e.printStackTrace();
        }

    }

    /**
     * Reads the map stored by setSampleInfo, using the stored version and format.
     */
    public HashMap getSampleInfo() throws CGHException,
            IncompleteImportException {
        PersistenceManager persistenceManager = PersistenceManager
                .getReference();
        HashMap params = new HashMap();
        params.put("cghversion", cghVersion);
        params.put("FileFormat", fileFormat);
        return (HashMap) persistenceManager.getValue("MicroArray", getId(),
                "SAMPLEINFO", params);
    }

    /**
     * Cached in softMap by column name. A null value from the store is also put, but the null
     * check treats it as a miss, so such columns are fetched again on each call.
     */
    @Override
    public Object getData(String toGet) throws CGHException,
            IncompleteImportException {

        Object value = softMap.get(toGet);
        if (value != null) {
            return value;
        }

        PersistenceManager persistenceManager = PersistenceManager
                .getReference();
        HashMap params = new HashMap();
        params.put("cghversion", cghVersion);
        params.put("FileFormat", fileFormat);
        value = persistenceManager.getValue("MicroArray", getId(), toGet,
                params);
        softMap.put(toGet, value);
        return value;

    }

    /**
     * The per-chromosome read is not cached and goes to the store on every call.
     */
    @Override
    public Object getData(String toGet, String chromosome)
            throws CGHException, IncompleteImportException {

        PersistenceManager persistenceManager = PersistenceManager
                .getReference();
        HashMap params = new HashMap();
        params.put("chromosome", chromosome);
        params.put("cghversion", cghVersion);
        params.put("FileFormat", fileFormat);

        return persistenceManager.getValue("MicroArray", getId(), toGet,
                params);

    }

    /**
     * Passes the start and stop row indexes through to the store, which selects the range.
     */
    public Object getData(String toGet, int startIndex, int stopIndex)
            throws CGHException, IncompleteImportException {

        PersistenceManager persistenceManager = PersistenceManager
                .getReference();
        HashMap params = new HashMap();
        params.put("cghversion", cghVersion);
        params.put("FileFormat", fileFormat);

        return persistenceManager.getValue("MicroArray", getId(), toGet,
                params, startIndex, stopIndex);

    }

    /**
     * Per-chromosome write marked as part of a transaction with "IN_TRANSACTION" set to "YES". The
     * column data type code travels as "datatype".
     */
    public void setData(String toSet, String chromosome, Object value,
            int columnDataType) throws CGHException {
        HashMap params = new HashMap();
        params.put("datatype", columnDataType);
        params.put("cghversion", getCghVersion());
        params.put("FileFormat", fileFormat);
        params.put("chromosome", chromosome);
        params.put("IN_TRANSACTION", "YES");

        PersistenceManager.getReference().setValue("MicroArray", getId(),
                toSet, value, params);

    }

    /**
     * Whole-column write; in RDBMS mode it adds the IsMicroArrayColumnData flag so the store
     * treats the value as column data.
     */
    public void setData(String toSet, Object value, int columnDataType)
            throws CGHException {
        HashMap params = new HashMap();
        params.put("datatype", columnDataType);
        params.put("cghversion", getCghVersion());
        params.put("FileFormat", fileFormat);
        if (AbstractPersistenceType.getInstance().isRDBMS())
            params.put("IsMicroArrayColumnData", true);
        PersistenceManager.getReference().setValue("MicroArray", getId(), toSet,
                value, params);
    }

    /**
     * Write without a data type code or chromosome, for values stored as a single object.
     */
    public void setData(String toSet, Object value) throws CGHException {
        HashMap params = new HashMap();
        params.put("cghversion", getCghVersion());
        params.put("FileFormat", fileFormat);
        PersistenceManager.getReference().setValue("MicroArray", getId(), toSet,
                value, params);
    }

    /**
     * Static map from column name to an Integer type code, which copyData passes to setData and
     * setControlProbesRawData. Any failure is printed and leaves the result null.
     */
    public static HashMap getDataTypes(String cghVersion) {
        HashMap params = new HashMap();
        params.put("cghversion", cghVersion);
        params.put("FileFormat", "Nested");
        HashMap dataTypeMap = null;
        try {
            dataTypeMap = (HashMap) PersistenceManager.getReference().getValue(
                    "MicroArray", null, "DATA_TYPES", params);
        } catch (CGHException e) {
            e.printStackTrace();
        } catch (IncompleteImportException e) {
            e.printStackTrace();
        }
        return dataTypeMap;

    }

    public String getCurrentlyAppliedFilterId() {
        return currentlyAppliedFilterId;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(name);
        buffer.append(", ").append(getId());
        return buffer.toString();
    }

    /**
     * Old versions yield an empty array, and ChIP mode returns the log-ratio error instead.
     * Otherwise the result is each design chromosome's probe error, with replicates merged, joined
     * in design order.
     */
    @Override
    public float[] getProbeError() throws IncompleteImportException,
            CGHException {

        if (CGHUtil.isOldVersion(cghVersion))
            return new float[] {};

        if (CGHUtil.isChIP()) {
            return getLogRatioError();
        } else {
            if (getProbeErrorArray() == null) {
                loadProbeError();
            }
            String[] chr = getDesign().getChrNames();
            float[][] merged = new float[chr.length][];
            for (int i = 0; i < chr.length; i++) {
                merged[i] = getProbeErrorForChr(chr[i]);
            }

            return CGHUtil.merge2DTo1D(merged);
        }
    }

    /**
     * Loads the log-ratio error map on demand and concatenates per-chromosome arrays in design
     * order. If loading still leaves no map, it returns an empty array.
     */
    @Override
    public float[] getLogRatioError() throws IncompleteImportException,
            CGHException {

        if (CGHUtil.isOldVersion(cghVersion))
            return new float[] {};

        if (getLogRatioErrorArray() == null) {
            loadLogRatioError();
        }
        if (getLogRatioErrorArray() != null) {
            String[] chr = getDesign().getChrNames();
            float[][] merged = new float[chr.length][];
            for (int i = 0; i < chr.length; i++) {
                merged[i] = getLogRatioErrorForChr(chr[i]);
            }

            return CGHUtil.merge2DTo1D(merged);
        } else {
            return new float[] {};
        }
    }

    /**
     * The binary search turns base-pair start and stop into an inclusive row-index pair. For
     * example, {10,14} copies five values from rows 10 to 14. A lookup failure yields an empty
     * array, and rows past the end are logged and left as 0.
     */
    @Override
    public float[] getProbeErrorForChrStartStop(String chromosome, int start,
            int stop) throws IncompleteImportException, CGHException {

        if (CGHUtil.isOldVersion(cghVersion))
            return new float[] {};

        if (CGHUtil.isChIP()) {
            return getLogRatioErrorForChrStartStop(chromosome, start, stop);
        } else {
            float[] probeErrorForChr = getProbeErrorForChr(chromosome);
            float[] logRatiosToReturn = new float[] {};
            int[] indexes = null;

            if (probeErrorForChr != null) {
                WBinarySearchForChrStartStop binarySearchForChrStartStop = new WBinarySearchForChrStartStop();
                try {
                    indexes = binarySearchForChrStartStop.getIndexes(
                            getDesign(), chromosome, start, stop);
                } catch (Exception ex) {
                    objLogger.warn(CGHUtil
                            .getDebugMsg(
                                    1010,
                                    "Error while calculatin required indexes."));
                    if (objLogger.isDebugEnabled()) {
                        objLogger.debug(CGHUtil
                                .getDebugMsg(
                                        1131,
                                        "getLogRatiosForChrStartStop"));
                    }

                    return new float[] {};
                }

                if (indexes != null && indexes.length == 2) {
                    logRatiosToReturn = new float[indexes[1] - indexes[0] + 1];

                    for (int i = 0; i < logRatiosToReturn.length; i++) {
                        try {
                            logRatiosToReturn[i] = probeErrorForChr[i
                                    + indexes[0]];
                        } catch (ArrayIndexOutOfBoundsException aie) {
                            objLogger.warn(CGHUtil
                                    .getDebugMsg(
                                            1010,
                                            "getProbeErrorForChrStartStop "
                                                    + chromosome
                                                    + " Log length is "
                                                    + probeErrorForChr.length
                                                    + ". start="
                                                    + indexes[0]
                                                    + " stop="
                                                    + indexes[1]));
                        }
                    }
                }
            }
            return logRatiosToReturn;
        }
    }

    /**
     * Same windowing as the probe-error version, but over log-ratio error and without the ChIP
     * redirect.
     */
    @Override
    public float[] getLogRatioErrorForChrStartStop(String chromosome,
            int start, int stop) throws IncompleteImportException, CGHException {

        if (CGHUtil.isOldVersion(cghVersion))
            return new float[] {};

        float[] probeErrorForChr = getLogRatioErrorForChr(chromosome);
        float[] logRatiosToReturn = new float[] {};
        int[] indexes = null;

        if (probeErrorForChr != null) {
            WBinarySearchForChrStartStop binarySearchForChrStartStop = new WBinarySearchForChrStartStop();
            try {
                indexes = binarySearchForChrStartStop.getIndexes(getDesign(),
                        chromosome, start, stop);
            } catch (Exception ex) {
                objLogger.warn(CGHUtil
                        .getDebugMsg(1010,
                                "Error while calculatin required indexes."));
                if (objLogger.isDebugEnabled()) {
                    objLogger.debug(CGHUtil.getDebugMsg(
                            1131,
                            "getLogRatiosForChrStartStop"));
                }

                return new float[] {};
            }

            if (indexes != null && indexes.length == 2) {
                logRatiosToReturn = new float[indexes[1] - indexes[0] + 1];

                for (int i = 0; i < logRatiosToReturn.length; i++) {
                    try {
                        logRatiosToReturn[i] = probeErrorForChr[i + indexes[0]];
                    } catch (ArrayIndexOutOfBoundsException aie) {
                        objLogger.warn(CGHUtil
                                .getDebugMsg(
                                        1010,
                                        "getLogRatioErrorForChrStartStop "
                                                + chromosome
                                                + " Log length is "
                                                + probeErrorForChr.length
                                                + ". start="
                                                + indexes[0]
                                                + " stop="
                                                + indexes[1]));
                    }
                }
            }
        }
        return logRatiosToReturn;
    }

    @Override
    public float[] getProbeErrorForChr(String chromosome)
            throws IncompleteImportException, CGHException {

        // Delegates with replicate merging enabled.
        return getProbeErrorForChr(chromosome, true);
    }

    /**
     * ChIP mode redirects to the log-ratio error. Otherwise the chromosome's array is read from
     * the PROBE_ERROR map. When replicate mode is on and merging is requested, replicate values
     * are merged using the design's replicate indexes. A missing chromosome or a failed merge
     * returns an empty array.
     */
    public float[] getProbeErrorForChr(String chromosome, boolean mergeReplicatesIfAny)
            throws IncompleteImportException, CGHException {

        if (CGHUtil.isOldVersion(cghVersion))
            return new float[] {};
        if (CGHUtil.isChIP()) {
            return getLogRatioErrorForChr(chromosome);
        } else {
            if (getProbeErrorArray() == null) {
                loadProbeError();
            }

            float[] probeErrorForChr = getProbeErrorArray().get(
                    chromosome);
            if (probeErrorForChr != null) {
                if (mergeReplicatesIfAny && isReplicateOn()
                        && !CGHUtil.isOldVersion(cghVersion)) {
                    try {
                        ArrayList replicateIndexes = (ArrayList) getDesign()
                                .getReplicateIndexes().get(chromosome);

                        probeErrorForChr = MergeReplicates.mergeLogRatios(
                                probeErrorForChr, replicateIndexes);

                    } catch (Exception ex) {
                        objLogger.info("getProbeErrorForChr(String chr) - chr="
                                + chromosome);
                        objLogger.fatal(CGHUtil.getDebugMsg(
                                1010,
                                "Error while merging replicate logratios.  "
                                        + ex.toString()));
                        objLogger.fatal(new CGHException(
                                1001, ex)
                                .toString());

                        ex.printStackTrace();
                        return new float[] {};
                    }

                }
            } else {
                return new float[] {};
            }

            return probeErrorForChr;
        }
    }

    @Override
    public float[] getLogRatioErrorForChr(String chromosome)
            throws IncompleteImportException, CGHException {

        return getLogRatioErrorForChr(chromosome, true);
    }

    /**
     * Loads the map on demand. In ChIP mode it returns the chromosome's array unmerged regardless
     * of the flag. Otherwise it merges replicates the same way as probe error, returning an empty
     * array on failure or for an unknown chromosome.
     */
    public float[] getLogRatioErrorForChr(String chromosome, boolean mergeReplicatesIfAny)
            throws IncompleteImportException, CGHException {

        if (CGHUtil.isOldVersion(cghVersion))
            return new float[] {};

        if (getLogRatioErrorArray() == null) {
            loadLogRatioError();
        }

        float[] logRatioErrorForChr = getLogRatioErrorArray().get(
                chromosome);
        if (logRatioErrorForChr != null) {
            if (CGHUtil.isChIP()) {
                return logRatioErrorForChr;
            } else {
                if (mergeReplicatesIfAny && isReplicateOn()
                        && !CGHUtil.isOldVersion(cghVersion)) {
                    try {
                        ArrayList replicateIndexes = (ArrayList) getDesign()
                                .getReplicateIndexes().get(chromosome);
                        if (objLogger.isDebugEnabled()) {
                            objLogger.debug(CGHUtil
                                    .getDebugMsg(
                                            1131,
                                            "getLogRatioErrorForChr(String chr): chr="
                                                    + chromosome));
                        }
                        logRatioErrorForChr = MergeReplicates
                                .mergeLogRatios(logRatioErrorForChr,
                                        replicateIndexes);

                    } catch (Exception ex) {
                        objLogger.info("getLogRatioErrorForChr(String chr): chr="
                                + chromosome);
                        objLogger.fatal(CGHUtil
                                .getDebugMsg(
                                        1010,
                                        "Error while merging replicate logratios.  "
                                                + ex.toString()));
                        ex.printStackTrace();
                        return new float[] {};
                    }

                }

                return logRatioErrorForChr;
            }
        } else {
            return new float[] {};
        }
    }

    /**
     * Same concatenation as getProbeError, but each chromosome is read with merging off, so
     * replicate rows stay separate.
     */
    @Override
    public float[] getUnReplicatedProbeError() throws IncompleteImportException, CGHException {

        if (CGHUtil.isOldVersion(cghVersion))
            return new float[] {};

        if (CGHUtil.isChIP()) {
            return getLogRatioError();
        } else {
            if (getProbeErrorArray() == null) {
                loadProbeError();
            }
            String[] chr = getDesign().getChrNames();
            float[][] merged = new float[chr.length][];
            for (int i = 0; i < chr.length; i++) {
                merged[i] = getProbeErrorForChr(chr[i], false);
            }

            return CGHUtil.merge2DTo1D(merged);
        }
    }

    /**
     * Concatenates unmerged log-ratio error per chromosome. The log-ratio error map itself is
     * loaded on demand inside getLogRatioErrorForChr.
     */
    @Override
    public float[] getUnReplicatedLogRatioError()
            throws IncompleteImportException, CGHException {

        if (CGHUtil.isOldVersion(cghVersion))
            return new float[] {};

        if (CGHUtil.isChIP()) {
            return getLogRatioError();
        } else {
            if (getProbeErrorArray() == null) {
                loadProbeError();
            }
            String[] chr = getDesign().getChrNames();
            float[][] merged = new float[chr.length][];
            for (int i = 0; i < chr.length; i++) {
                merged[i] = getLogRatioErrorForChr(chr[i], false);
            }

            return CGHUtil.merge2DTo1D(merged);
        }
    }

    /**
     * Fills the PROBE_ERROR cache. In ChIP mode without FE output it uses loadChIPSpecificErrors.
     * Otherwise it reads the "probe_error" column per chromosome, and chromosomes whose read
     * returns null are left out, so later lookups for them yield empty arrays.
     */
    private void loadProbeError() throws IncompleteImportException,
            CGHException {

        if (objLogger.isDebugEnabled()) {
            objLogger.debug(CGHUtil.getDebugMsg(1130, "loadProbeError"));
        }

        HashMap<String, float[]> probeError = new HashMap();
        if (CGHUtil.isChIP() && !ErrorModelScaffolding.isUseFEOutput()) {
            probeError = loadChIPSpecificErrors();
        } else {
            // One params map is reused, and only "chromosome" is overwritten on each pass.
            HashMap params = new HashMap();
            params.put("cghversion", cghVersion);
            params.put("FileFormat", fileFormat);
            PersistenceManager persistenceManager = PersistenceManager
                    .getReference();
            String[] chr = getDesign().getChrNames();

            for (int i = 0; i < chr.length; i++) {
                params.put("chromosome", chr[i]);
                Object result = persistenceManager.getValue("MicroArray",
                        getId(), "probe_error", params);
                if (result != null) {
                    probeError.put(chr[i], CGHUtil.arrayListToFloatArray((ArrayList) result));
                }
            }
        }
        setProbeErrorArray(probeError);

        if (objLogger.isDebugEnabled()) {
            objLogger.debug(CGHUtil.getDebugMsg(1131, "loadProbeError"));
        }
    }

    @Override
    public int getDisplayColor() {
        return color;
    }

    @Override
    public void setDisplayColor(int color) {
        this.color = color;
    }

    @Override
    public float[] getUnReplicatedLogRatioError(String chrName)
            throws CGHException, IncompleteImportException {

        return getLogRatioErrorForChr(chrName, false);
    }

    @Override
    public float[] getUnReplicatedProbeError(String chrName)
            throws IncompleteImportException, CGHException {
        return getProbeErrorForChr(chrName, false);
    }

    /**
     * The PROBE_ERROR entry in softMap is the single place probe error is kept between calls.
     */
    private void setProbeErrorArray(HashMap<String, float[]> probeError) {
        softMap.put("PROBE_ERROR", probeError);
    }

    /**
     * On a cache miss this runs loadLogRatioError, printing any exception, then reads PROBE_ERROR
     * again and may still return null. Callers such as getProbeError check for null and call
     * loadProbeError.
     */
    @SuppressWarnings("unchecked")
    private HashMap<String, float[]> getProbeErrorArray() {
        HashMap<String, float[]> probeError = (HashMap<String, float[]>) softMap
                .get("PROBE_ERROR");
        if (probeError == null) {
            try {
                loadLogRatioError();
            } catch (IncompleteImportException e) {
                e.printStackTrace();
            } catch (CGHException e) {
                e.printStackTrace();
            }
            probeError = (HashMap<String, float[]>) softMap
                    .get("PROBE_ERROR");
        }

        return probeError;
    }

    /**
     * Returns column data as a chromosome-by-row 2D array through the "Return_2D" flag. The nested
     * format is refused with a warning and a null result. For unexpanded data an id ending in
     * "_expanded" has that text removed, so "abc_expanded" reads "abc".
     */
    private Object getDataAs2D(String colName, boolean getUnexpandedData)
    throws CGHException, IncompleteImportException {
    PersistenceManager persistenceManager = PersistenceManager.getReference();
    HashMap params = new HashMap();
    params.put("cghversion", cghVersion);
    if (CGHUtil.isNestedFormat(fileFormat)) {
        objLogger.warn("Cannot get 2D array for nested format.");
        return null;
    } else {
        params.put("FileFormat", fileFormat);
    }
    params.put("Return_2D", true);
    String option = getId();
    if (getUnexpandedData && option.endsWith("_expanded")) {
        option = option.replaceAll("_expanded", "");
    }
    return persistenceManager.getValue("MicroArray", option, colName, params);
}
    public Object getRawDataAs2D(String colName) throws CGHException,
    IncompleteImportException {
    return getDataAs2D(colName, false);
}

    public Object getRawUnExpandedDataAs2D(String colName)
    throws CGHException, IncompleteImportException {
   return getDataAs2D(colName, true);
}

    /**
     * Fills this incomplete array from a complete one by matching feature numbers. It finds the
     * source array, builds sorted feature-number indexes for the source's chromosomes and control
     * probes, and maps each target feature number to a source position. It then copies every
     * column and the start-row and sample-info data, and marks the array complete.
     */
    public boolean translateDataFromCompleteArray() throws CGHException, IncompleteImportException    {

        objLogger.info("translateDataFromCompleteArray  for MICroArray  "+this.getName()+"  started at"+(GregorianCalendar.getInstance().getTime()));

        Design toDesign = getDesign();
        
        MicroArray complete = null;
        MicroArray snpParent = null;
        Design fromDesign = null;
        WorkSpace ws = WorkSpace.getInstance();
        
        // For an SNP array the parent id is the text after "SNP#". The source is the SNP array
        // inside the parent wrapper's first complete wrapper; other arrays use getFirstCompleteMA
        // directly.
        if(this instanceof SNPMicroArray){
        	String[] splitId = this.getId().split("SNP#");
        	snpParent = ws.getMicroArrays().getMicroArrayByID(splitId[1]);
        	if (snpParent != null && snpParent instanceof MicroArrayWrapper ){
        		MicroArray wrapperComplete = snpParent.getFirstCompleteMA();
        		if (wrapperComplete != null && wrapperComplete instanceof MicroArrayWrapper ){
        			complete = (MicroArray) ((MicroArrayWrapper) wrapperComplete).getSnpArray() ;
        			fromDesign = complete.getDesign();
        		}
        	}

        }else{
        	complete = this.getFirstCompleteMA();
        	if(complete != null){
        		fromDesign = complete.getDesign();
        	}
        }
          
        // The loop below dereferences fromDesign, so a complete source array must exist.
        // isReadyForTranslation reports that case beforehand.
        String[] chrs = toDesign.getChrNames();
        // Maps chromosome name to its index in the target design. The same index i is used for
        // both designs' feature lists, so the code relies on both listing chromosomes in the same
        // order.
        HashMap chrIndexToDesMap = new HashMap();
        ArrayList loopChrs = new ArrayList();

        ArrayList[] fromFeatureNums = new ArrayList[chrs.length];
        ArrayList[] toFeatureNums = new ArrayList[chrs.length];
       
        
        ArrayList fromSpikeInFeatures = new ArrayList(); 
        // Target control-probe feature numbers; the source list stays empty when no source design
        // was found.
        ArrayList toSpikeInFeatures = toDesign.getControlProbeData("FeatureNum");
        if (fromDesign != null){
        	fromSpikeInFeatures = fromDesign.getControlProbeData("FeatureNum");
        }
                
        objLogger.info("# Features : Control Probes from design   "+fromSpikeInFeatures.size());
        objLogger.info("# Features : Control Probes to design   "+toSpikeInFeatures.size()+"\n");
        HashMap chrFNToFNIndexMap = new HashMap();
        
        for (int i = 0; i < chrs.length; i++) {
            chrIndexToDesMap.put(chrs[i], i);
            toFeatureNums[i] = toDesign.getUnReplicatedFeatureNo(chrs[i]);
            fromFeatureNums[i] = fromDesign.getUnReplicatedFeatureNo(chrs[i]);
            objLogger.info("# Features :  "+chrs[i]+" Probes from design   "+fromFeatureNums[i].size());
            objLogger.info("# Features :  "+chrs[i]+" Probes to design   "+toFeatureNums[i].size()+"\n");
            // Each chromosome starts with an empty insertion-ordered map that fillFNoIndexMap
            // fills with target feature number → {source chromosome index, sorted position}.
            chrFNToFNIndexMap.put(chrs[i], new LinkedHashMap());
            loopChrs.add(chrs[i]);
        }
        // Always true here, so control-probe values are copied column by column in copyData.
        boolean copyCtrlProbesWithMicroarray = true;
        String controlChr = CONTROL;
        chrFNToFNIndexMap.put(controlChr, new LinkedHashMap());
        
        int loop = 0;
        HashMap fromSortedFNMap = new HashMap();
        HashMap posSortedMap = new HashMap();
        for (int i = 0; i < chrs.length; i++) {
            if (loopChrs.contains(chrs[i])) {
                // Each source chromosome's feature numbers are sorted for binary search.
                // posSortedMap maps sorted position back to the original row. For example,
                // [30,10,20] sorts to [10,20,30] with map {2→0, 0→1, 1→2}. Duplicate numbers share
                // one search result, so the later row wins.
                Object[] fromFNArray = fromFeatureNums[i].toArray(new Integer[] {});
                Arrays.sort(fromFNArray);
                fromSortedFNMap.put(chrs[i], fromFNArray);
                posSortedMap.put(chrs[i], new HashMap());
                Object[] fromSortedFNArray= (Object[])fromSortedFNMap.get(chrs[i]);
                int idxLoop = 0;
                for (Iterator iterator = fromFeatureNums[i].iterator(); iterator
						.hasNext();) {
					Integer tempFN = (Integer) iterator.next();
					((HashMap)posSortedMap.get(chrs[i])).put(Arrays.binarySearch(fromSortedFNArray, tempFN), idxLoop++);
				}

            }
        }
        
        Object[] controlProbes = null;
       	HashMap controlProbeMap = null;
        // Same sorted-position → original-position map for the source control probes, used when a
        // target feature is not on any chromosome.
        if(copyCtrlProbesWithMicroarray){
            controlProbes = fromSpikeInFeatures.toArray(new Integer[] {});
            Arrays.sort(controlProbes);
            controlProbeMap = new HashMap();
            int controlPosition = 0;
            for (Iterator iterator = fromSpikeInFeatures.iterator(); iterator
					.hasNext();) {
				Object type = iterator.next();
				controlProbeMap.put(Arrays.binarySearch(controlProbes, type), controlPosition++);
			}
        }
        
        // The index maps must be complete before copyData runs, because copyData looks up every
        // target feature number in them.
        fillFNoIndexMap(chrIndexToDesMap, chrFNToFNIndexMap, toFeatureNums, toSpikeInFeatures, fromSortedFNMap, controlProbes, copyCtrlProbesWithMicroarray);
        copyData(chrIndexToDesMap, toFeatureNums, toSpikeInFeatures, chrFNToFNIndexMap, complete, posSortedMap, controlProbeMap, copyCtrlProbesWithMicroarray);
        // Both copy helpers swallow every exception, so the array is marked complete even if those
        // copies fail.
        copyCHRStartRowFile();
        if (complete != null) {
		copySampleInfoFile(complete.getId());
        }
		
		this.setComplete(true);
		objLogger.info("translateDataFromCompleteArray stopped at"+(GregorianCalendar.getInstance().getTime()));
        return true;
    }
   
    /**
     * Copies the source array's sample-info data onto this array through the persistence type; any
     * exception is ignored without logging.
     */
    private void copySampleInfoFile(String microarrayId){
    	try{
			AbstractPersistenceType.getInstance().copySampleInfoData(microarrayId, this);
    	}catch (Exception e){
    	    	
    	}
    }
    /**
     * Copies chromosome start-row data for this array through the persistence type, ignoring any
     * exception.
     */
    private void copyCHRStartRowFile (){
    	try{
    		AbstractPersistenceType.getInstance().copyChrStartRowData(this);
    	}catch (Exception e){
    		
    	}
}
    
    
    /**
     * For every header column, reads the source column as an unexpanded 2D array plus its
     * "ControlProbes" list and writes one list per target chromosome. Each target feature number
     * either takes the source value at (chromosome, original row) or a control-probe value. A
     * RuntimeException skips only that column.
     */
    private void copyData (HashMap chrIndexToDesMap, ArrayList toFeatureNums[], ArrayList toSpikeInFeatures, HashMap chrFNToFNIndexMap, MicroArray complete, HashMap probetoinfoindex, HashMap controlProbeMap, boolean copyCtrlProbesWithMicroarray) throws CGHException, IncompleteImportException{       

    	objLogger.info("copyData started at"+(GregorianCalendar.getInstance().getTime()));

    	String[] toHeaders = getAllHeaderNames(getCghVersion());
    	HashMap dataColType = getDataTypes(getCghVersion());

    	// Chromosome order comes from the source design and indexes the target feature lists by
    	// position, relying on matching chromosome order.
    	String[] chrs = complete.getDesign().getChrNames();

    	// Both lists are reused across chromosomes and columns, and cleared in place, so each
    	// setData call must finish with the list before the next pass.
    	ArrayList list = new ArrayList();
    	ArrayList spKinList = new ArrayList();
    	for (int colIndex = 0; colIndex < toHeaders.length; colIndex++) {

    		String colName = toHeaders[colIndex];
    		try {
    			objLogger.info("Coping Data for colName = "+colName);

    			Object toData = complete.getRawUnExpandedDataAs2D(colName);
    			Object spikein = complete.getRawUnExpandedData(colName, "ControlProbes");
    			int toArrayIndex = -1;
    			String toChr;
    			for (int i = 0; i < chrs.length; i++) {
    				toArrayIndex++;
    				toChr = chrs[i];
    				list.clear();
    				// String, boolean, float and int columns are handled in separate branches. Any
    				// other array type leaves the list empty, and an empty list is still written
    				// for the chromosome.
    				if (toData instanceof String[][]) {
    					String[][] toObjValues = ((String[][]) toData);
    					String[] spKinObj = new String[]{};
    					if(spikein != null){
    						spKinObj = (String[])( (ArrayList) spikein).toArray(new String[]{});
    					}
    					HashMap hashMap = null;
    					if ((hashMap = (HashMap) chrFNToFNIndexMap.get(toChr)) != null) {
    						for (Iterator toFNIterator = toFeatureNums[toArrayIndex].iterator(); toFNIterator.hasNext();) {
    							Integer toFN = (Integer) toFNIterator.next();
    							// Every target feature number has an entry, because
    							// fillFNoIndexMap added one for each. Index 0 is the source
    							// chromosome, or -1 for a control probe, and index 1 is the sorted
    							// position.
    							int indexFromChr = ((int[]) hashMap.get(toFN))[0];
    							int indexFromRow = ((int[]) hashMap.get(toFN))[1];
    							if(indexFromChr >= 0){
    								// The sorted position is turned into the original row before
    								// reading the source. A number found in neither chromosome
    								// lists nor controls has no entry, and the resulting unboxing
    								// failure abandons the column.
    								int tempIdx = (Integer)((HashMap)probetoinfoindex.get(chrs[indexFromChr])).get(indexFromRow);
    								list.add(toObjValues[indexFromChr][tempIdx]);
    							}else {
    								//read spikeins from param for array
    								list.add(spKinObj[((Integer)controlProbeMap.get(indexFromRow))]);
    							}
    						}
    					} else {
    						// Without a feature map for this chromosome, the source row at the
    						// same chromosome index is copied whole.
    						list.addAll(Arrays.asList(toObjValues[toArrayIndex]));
    					}
    				}

    				if (toData instanceof boolean[][]) {
    					boolean[][] toObjValues = (boolean[][]) toData;
    					Boolean[] spKinObj = new Boolean[]{};
    					if(spikein != null){
    						spKinObj = (Boolean[])( (ArrayList) spikein).toArray(new Boolean[]{});
    					}
    					HashMap hashMap = null;
    					if ((hashMap = (HashMap) chrFNToFNIndexMap.get(toChr)) != null) {
    						for (Iterator toFNIterator = toFeatureNums[toArrayIndex]
    						                                           .iterator(); toFNIterator.hasNext();) {
    							Integer toFN = (Integer) toFNIterator.next();
    							int indexFromChr = ((int[]) hashMap.get(toFN))[0];
    							int indexFromRow = ((int[]) hashMap.get(toFN))[1];
    							if(indexFromChr >= 0){
    								int tempIdx = (Integer)((HashMap)probetoinfoindex.get(chrs[indexFromChr])).get(indexFromRow);
    								list.add(toObjValues[indexFromChr][tempIdx]);
    							}else {
    								//read spikeins from param for array
    								list.add(spKinObj[((Integer)controlProbeMap.get(indexFromRow))]);
    							}
    						}
    					} else {
    						try {
    							for (int toColIndex = 0; toColIndex < toObjValues[toArrayIndex].length; toColIndex++) {
    								list.add(toObjValues[toArrayIndex][toColIndex]);
    							}
    						} catch (RuntimeException re) {
    							re.printStackTrace();
    						}
    					}
    				}
    				if (toData instanceof float[][]) {
    					float[][] toObjValues = (float[][]) toData;
    					Float[] spKinObj = new Float[]{};
    					if(spikein != null){
    						spKinObj = (Float[])( (ArrayList) spikein).toArray(new Float[]{});
    					}

    					HashMap hashMap = null;
    					if ((hashMap = (HashMap) chrFNToFNIndexMap.get(toChr)) != null) {
    						for (Iterator toFNIterator = toFeatureNums[toArrayIndex]
    						                                           .iterator(); toFNIterator.hasNext();) {
    							Integer toFN = (Integer) toFNIterator.next();
    							int indexFromChr = ((int[]) hashMap.get(toFN))[0];
    							int indexFromRow = ((int[]) hashMap.get(toFN))[1];
    							if(indexFromChr >= 0){
    								int tempIdx = (Integer)((HashMap)probetoinfoindex.get(chrs[indexFromChr])).get(indexFromRow);
    								list.add(toObjValues[indexFromChr][tempIdx]);
    							}else {
    								//read spikeins from param for array
    								list.add(spKinObj[((Integer)controlProbeMap.get(indexFromRow))]);
    							}
    						}
    					} else {
    						for (int toColIndex = 0; toColIndex < toObjValues[toArrayIndex].length; toColIndex++) {
    							list.add(toObjValues[toArrayIndex][toColIndex]);
    						}
    					}
    				}
    				if (toData instanceof int[][]) {
    					// FeatureNum is not copied from the source; the target design's own
    					// unreplicated feature numbers are written instead.
    					if (!colName.equals("FeatureNum")) {
    						int[][] toObjValues = ((int[][]) toData);
    						Integer[] spKinObj = new Integer[]{};
    						if(spikein != null){
    							spKinObj = (Integer[])( (ArrayList) spikein).toArray(new Integer[]{});
    						}

    						HashMap hashMap = null;
    						if ((hashMap = (HashMap) chrFNToFNIndexMap.get(toChr)) != null) {
    							for (Iterator toFNIterator = toFeatureNums[toArrayIndex]
    							                                           .iterator(); toFNIterator.hasNext();) {
    								Integer toFN = (Integer) toFNIterator.next();

    								int indexFromChr = ((int[]) hashMap.get(toFN))[0];
    								int indexFromRow = ((int[]) hashMap.get(toFN))[1];
    								if(indexFromChr >= 0){
    									int tempIdx = (Integer)((HashMap)probetoinfoindex.get(chrs[indexFromChr])).get(indexFromRow);
    									list.add(toObjValues[indexFromChr][tempIdx]);
    								}else {
    									//read spikeins from param for array
    									list.add(spKinObj[((Integer)controlProbeMap.get(indexFromRow))]);
    								}
    							}
    						} else {
    							for (int toColIndex = 0; toColIndex < toObjValues[toArrayIndex].length; toColIndex++) {
    								list.add(toObjValues[toArrayIndex][toColIndex]);
    							}
    						}
    					} else {
    						ArrayList prevFNList = getDesign().getUnReplicatedFeatureNo(toChr);
    						if (prevFNList != null && prevFNList.size() > 0) {
    							list.addAll(prevFNList);
    						}
    					}
    				}

    				if (list != null) {
    					// The type code comes from getDataTypes; a column missing from that map
    					// fails unboxing and is skipped by the RuntimeException handler.
    					setData(colName, toChr, list, ((Integer) dataColType
    							.get(colName)).intValue());
    				}
    				objLogger.info("Copied Data for che = "+toChr+ "colName = "+colName+"Data Size ="+list.size());
    			}
    			list.clear();

    			// Second pass for control probes: target spike-in feature numbers are resolved
    			// through the CONTROL entry the same way as chromosome features, then written
    			// through setControlProbesRawData.
    			if(copyCtrlProbesWithMicroarray){

    				HashMap hashMap = null;
    				if ((hashMap = (HashMap) chrFNToFNIndexMap.get(CONTROL)) != null) {
    					if (toData instanceof String[][]) {
    						String[][] toObjValues = ((String[][]) toData);
    						String[] spKinObj = new String[]{};
    						if(spikein != null){
    							spKinObj = (String[])( (ArrayList) spikein).toArray(new String[]{});
    						}
    						for (Iterator toFNIterator = toSpikeInFeatures
    						                                     .iterator(); toFNIterator.hasNext();) {
    							Integer toFN = (Integer) toFNIterator
    							.next();

    							int indexFromChr = ((int[]) hashMap.get(toFN))[0];
    							int indexFromRow = ((int[]) hashMap.get(toFN))[1];
    							if(indexFromChr >= 0){
    								int tempIdx = (Integer)((HashMap)probetoinfoindex.get(chrs[indexFromChr])).get(indexFromRow);
    								spKinList.add(toObjValues[indexFromChr][tempIdx]);
    							}else {
    								//read spikeins from param for array
    								spKinList.add(spKinObj[((Integer)controlProbeMap.get(indexFromRow))]);
    							}
    						}
    					}
    					if (toData instanceof boolean[][]) {
    						boolean[][] toObjValues = ((boolean[][]) toData);
    						Boolean[] spKinObj = new Boolean[]{};
    						if(spikein != null){
    							spKinObj = (Boolean[])( (ArrayList) spikein).toArray(new Boolean[]{});
    						}
    						for (Iterator toFNIterator = toSpikeInFeatures
    						                                     .iterator(); toFNIterator.hasNext();) {
    							Integer toFN = (Integer) toFNIterator.next();
    							int indexFromChr = ((int[]) hashMap.get((toFN)))[0];
    							int indexFromRow = ((int[]) hashMap.get((toFN)))[1];
    							if(indexFromChr >= 0){
    								int tempIdx = (Integer)((HashMap)probetoinfoindex.get(chrs[indexFromChr])).get(indexFromRow);
    								spKinList.add(toObjValues[indexFromChr][tempIdx]);
    							}else {
    								//read spikeins from param for array
    								spKinList.add(spKinObj[((Integer)controlProbeMap.get(indexFromRow))]);
    							}
    						}
    					}
    					if (toData instanceof float[][]) {
    						float[][] toObjValues = ((float[][]) toData);
    						Float[] spKinObj = new Float[]{};
    						if(spikein != null){
    							spKinObj = (Float[])( (ArrayList) spikein).toArray(new Float[]{});
    						}
    						for (Iterator toFNIterator = toSpikeInFeatures
    						                                     .iterator(); toFNIterator.hasNext();) {
    							Integer toFN = (Integer) toFNIterator.next();
    							int indexFromChr = ((int[]) hashMap.get((toFN)))[0];
    							int indexFromRow = ((int[]) hashMap.get((toFN)))[1];

    							if(indexFromChr >= 0){
    								int tempIdx = (Integer)((HashMap)probetoinfoindex.get(chrs[indexFromChr])).get(indexFromRow);
    								spKinList.add(toObjValues[indexFromChr][tempIdx]);
    							}else {
    								//read spikeins from param for array
    								spKinList.add(spKinObj[((Integer)controlProbeMap.get(indexFromRow))]);
    							}
    						}
    					}
    					if (toData instanceof int[][]) {
    						if (!colName.equals("FeatureNum")) {
    							int[][] toObjValues = ((int[][]) toData);
    							Integer[] spKinObj = new Integer[]{};
    							if(spikein != null){
    								spKinObj = (Integer[])( (ArrayList) spikein).toArray(new Integer[]{});
    							}
    							for (Iterator toFNIterator = toSpikeInFeatures
    							                                     .iterator(); toFNIterator.hasNext();) {
    								Integer toFN = (Integer) toFNIterator
    								.next();
    								int indexFromChr = ((int[]) hashMap.get((toFN)))[0];
    								int indexFromRow = ((int[]) hashMap.get((toFN)))[1];

    								if(indexFromChr >= 0){
    									int tempIdx = (Integer)((HashMap)probetoinfoindex.get(chrs[indexFromChr])).get(indexFromRow);
    									spKinList.add(toObjValues[indexFromChr][tempIdx]);
    								}else {
    									//read spikeins from param for array
    									spKinList.add(spKinObj[((Integer)controlProbeMap.get(indexFromRow))]);
    								}
    							}
    						} else { //fill fn from design
    							// For FeatureNum the target design's control-probe features are
    							// written, mirroring the chromosome case.
    							spKinList.addAll(getDesign().getControlProbeFeatures());
    						}
    					}

    				}

    				// An empty list, for example from an unhandled array type, is rejected inside
    				// setControlProbesRawData with an info log.
    				setControlProbesRawData(colName, spKinList,((Integer)dataColType.get(colName)).intValue());
    				spKinList.clear();
    			}


    		} catch (RuntimeException re) {
    			re.printStackTrace();
    		}

    	}

    	if(!copyCtrlProbesWithMicroarray){
    		// copy the design spikeins and sample Info
    		AbstractPersistenceType sp = AbstractPersistenceType.getInstance();

    		sp.writeControlProbesNsampleInfo4Array(complete, this, toHeaders);
    	}

    	objLogger.info("copyData stopped at"+(GregorianCalendar.getInstance().getTime()));
    }
    
    

    /**
     * Converts the values to a primitive or String array chosen by type code: 0 int, 1 float, 2
     * String, 4 boolean. Other codes write nothing. Row 0 of each two-row array is never
     * allocated, so the "SPIKIN_FEATURES" key receives null and the "ControlProbes" key receives
     * the values.
     */
    public void setControlProbesRawData(String colName, ArrayList values,
			int dataType) {
		if ((null == values) || (values.size() < 1)){
			this.objLogger.info("invalid input data");
			return;
		}
		
		AbstractPersistenceType abstractPersistenceType = AbstractPersistenceType.getInstance();
		boolean isRDBMS = abstractPersistenceType.isRDBMS();
		
		switch (dataType) {
		case 0:
			int[][] intVal = new int[2][];
			intVal[1] = new int[values.size()];
			for (int i = 0; i < intVal[1].length; i++) {
				// Entries of the wrong type are logged and left at the array default, 0, 0.0 or
				// false.
				if (values.get(i) instanceof Integer)
					intVal[1][i] = ((Integer)values.get(i)).intValue();
				else{
					this.objLogger.warn("invalid value  " + values.get(i) +
							"\n Will put default");
				}
			}
			
			
					writeObjectDataIntoFile(getId(), intVal[0], colName,"SPIKIN_FEATURES",isRDBMS);
					writeObjectDataIntoFile(getId(), intVal[1], colName,"ControlProbes",isRDBMS);
			break;
		case 1:
			float[][] floatVal = new float[2][];
			floatVal[1] = new float[values.size()];
			for (int i = 0; i < floatVal[1].length; i++) {
				// The float case accepts both Double and Float entries, narrowing doubles to
				// float.
				if (values.get(i) instanceof Double)
					floatVal[1][i] = ((Double)values.get(i)).floatValue();
				else if (values.get(i) instanceof Float)
					floatVal[1][i] = ((Float)values.get(i)).floatValue();
				else{
					this.objLogger.warn("invalid value  " + values.get(i) +
							"\n Will put default");
				}
			}
			
				writeObjectDataIntoFile(getId(), floatVal[0], colName,"SPIKIN_FEATURES",isRDBMS);
				writeObjectDataIntoFile(getId(), floatVal[1], colName,"ControlProbes",isRDBMS);
			break;
		case 2:
			String[][] stringVal = new String[2][];
			stringVal[1] = new String[values.size()];

			// The String case converts directly, so a non-String element raises
			// ArrayStoreException instead of being logged and defaulted.
			stringVal[1] = (String[])values.toArray(new String[]{});
			
			writeObjectDataIntoFile(getId(), stringVal[0], colName,"SPIKIN_FEATURES",isRDBMS);
			writeObjectDataIntoFile(getId(), stringVal[1], colName,"ControlProbes",isRDBMS);
			break;
		case 4:
			boolean[][] booleanVal = new boolean[2][];
			booleanVal[1] = new boolean[values.size()];
			for (int i = 0; i < booleanVal[1].length; i++) {
				if (values.get(i) instanceof Boolean)
					booleanVal[1][i] = ((Boolean)values.get(i)).booleanValue();
				else
					this.objLogger.warn("invalid value  " + values.get(i) +
							"\n Will put default");
			}
			
			writeObjectDataIntoFile(getId(), booleanVal[0], colName,"SPIKIN_FEATURES",isRDBMS);
			writeObjectDataIntoFile(getId(), booleanVal[1], colName,"ControlProbes",isRDBMS);
			break;
		}
	}

    
    /**
     * For every key in the map, real chromosomes and CONTROL, each target feature number is
     * binary-searched in each source chromosome's sorted array. The first hit stores {design index
     * of that chromosome, sorted position}. For example, 42 at position 7 of the chromosome with
     * index 2 gives {2,7}. Without a hit it stores {-1, position in the sorted control probes}.
     */
    private void fillFNoIndexMap(HashMap chrIndexToDesMap,
    		HashMap chrFNToFNIndexMap, ArrayList toFeatureNums[],
    		ArrayList toSpikeInFeatures, HashMap fromSortedFNMap, Object[] controlProbes,
    		boolean copyCtrlProbesWithMicroarray) {

    	objLogger.info("fillFNoIndexMap started at"+(GregorianCalendar.getInstance().getTime()));

    	HashMap<Integer, int[]> fNToIndexMap = null;
    	ArrayList toFNList = null;
    	for (Iterator tempItr = chrFNToFNIndexMap.entrySet()
    			.iterator(); tempItr.hasNext();) {
    		Map.Entry entry = (Map.Entry) tempItr.next();
    		String toChr = (String) entry.getKey();
    		fNToIndexMap = (HashMap) entry.getValue();
    		if (toChr.equals(CONTROL)) {
    			// Control features are looked up in the chromosome arrays first, so a control
    			// number that also appears on a chromosome is copied from chromosome data.
    			toFNList = toSpikeInFeatures;
    		} else {
    			toFNList = toFeatureNums[((Integer) chrIndexToDesMap.get(toChr)).intValue()];
    		}
    		objLogger.info("chr ="+toChr+"before  size = "+toFNList.size());
    		for (Iterator toFNIterator = toFNList.iterator(); toFNIterator
    				.hasNext();) {
    			Integer tempFN = (Integer) toFNIterator.next();
    			int indexFromChr = -1;
    			int indexFromRow = -1;
    			boolean found = false;
    			int[] indexes = new int[2];
    			// Source chromosomes are tried in HashMap order, so when a number occurs on
    			// several chromosomes the chosen one depends on that order.
    			for (Iterator tempfnItr = fromSortedFNMap.entrySet()
    					.iterator(); tempfnItr.hasNext();) {
    				Map.Entry entry2 = (Map.Entry) tempfnItr.next();
    				String fromChr = (String) entry2.getKey();
    				if (0 <= (indexFromRow = Arrays.binarySearch((Integer[]) entry2
    						.getValue(), tempFN))) {
    					indexes[0] = ((Integer) chrIndexToDesMap.get(fromChr)).intValue();
    					indexes[1] = indexFromRow;
    					found = true;
    					break;
    				}
    			}

    			if (!found) {
    				if (copyCtrlProbesWithMicroarray) {
    					indexes[0] = -1;
    					// When absent from the controls too, binarySearch gives a negative
    					// insertion point, which has no entry in the control-position map.
    					indexes[1] = Arrays.binarySearch(controlProbes, tempFN);
    				}
    			}
    			fNToIndexMap.put(tempFN, indexes);
    		}
    		objLogger.info("chr ="+toChr+"after  size = "+fNToIndexMap.size());
    	}
    	objLogger.info("fillFNoIndexMap stopped at"+(GregorianCalendar.getInstance().getTime()));

    }
    
    /**
     * Returns this array when complete. Otherwise it scans the arrays of every design sharing this
     * design's name for a complete array with an equal name, returning the first found, or null. A
     * design must be set, and compared arrays need non-null names.
     */
    public MicroArray getFirstCompleteMA() {

		WorkSpace instance = WorkSpace.getInstance();
		if (isComplete()) {
			return this;
		} else {
			String name = getName();
			Design design = getDesign();
			Design[] designs = (Design[]) instance.getDesigns().getAllDesignsByName(
					design.getName());
			if (designs == null || designs.length <= 0) {
				objLogger.info("Design with given name does not exist");
				return null;
			}

			for (int i = 0; i < designs.length; i++) {
				MicroArray[] microArraysByDesign = instance.getMicroArrays()
						.getMicroArraysByDesign(designs[i].getId());
				for (int maIdx = 0; maIdx < microArraysByDesign.length; maIdx++) {
					if (microArraysByDesign[maIdx].getName().equals(name)
							&& microArraysByDesign[maIdx].isComplete()) {
						return microArraysByDesign[maIdx];
					}
				}
			}
		}
		return null;
	}

    
    public boolean isComplete() {
        return complete;
    }
    /**
     * Checks whether this array can be translated from its complete counterpart.
     * 
     * Returns 0 when the array is complete or can be translated, -1 when no
     * complete array exists and -2 while the import of the complete array is
     * still pending.
     */
    public int isReadyForTranslation(){
    	int transitionState=0;
    	MicroArray compleateMA = getFirstCompleteMA();
    	if(!isComplete() ){
	    	if (compleateMA == null) {
				objLogger.warn("Didn't get complete micro array for " + getName());
				transitionState= -1;
			}else{
				PersistenceManager pm = PersistenceManager.getReference();
				// The pending state -2 applies only when the complete array's id is among the
				// manager's incomplete entities and its import log does not show completion.
				if(pm.getIncompleteEntities().contains(compleateMA.getId()) && !pm.isImportCompleteByLog(compleateMA.getId())){
					transitionState= -2;
				}
			}
    	} 
    	return transitionState;	
    }
    
    
    public void setComplete(boolean complete) {
        this.complete = complete;
    }
    
    /**
     * Java-serializes one object to the binary file path for the array and key, creating parent
     * directories as needed. I/O errors are printed and not rethrown.
     */
    private void writeObjectIntoFile (String microArrayID, Object valueToWrite,
            String valueKey) {
		String filePath = SerializationUtil.getBinaryFileName(
				1, microArrayID, valueKey);
		// The directory is taken as the text before the last "/", so the returned file name must
		// use forward slashes.
		String directoryPath = filePath.substring(0, filePath.lastIndexOf("/"));
		File dirFile = new File(directoryPath);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}

		ObjectOutputStream stream;
		try {
			stream = new ObjectOutputStream(new FileOutputStream(new File(
					filePath)));
			stream.writeObject(valueToWrite);
			stream.close(); 
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
    
    /**
     * In file mode the value is serialized to a path that includes the chromosome segment when one
     * is given. In RDBMS mode it is stored through the manager with "chromosome" and an
     * "IN_TRANSACTION" marker, and CGHExceptions are logged. setControlProbesRawData passes
     * "SPIKIN_FEATURES" or "ControlProbes" as the chromosome.
     */
    private void writeObjectDataIntoFile(String arrayId,Object value,String key,String chromosome, boolean isRDBMS){
    	if (!isRDBMS){
    		String filePath;
    		if(chromosome != null){
    			 filePath = SerializationUtil.getBinaryFileName(
    					1, arrayId,chromosome, key);
    		}else{
    			 filePath = SerializationUtil.getBinaryFileName(
    					1, arrayId, key);
    		}
    		
    		String directoryPath = filePath.substring(0, filePath.lastIndexOf("/"));
    		File dirFile = new File(directoryPath);
    		if (!dirFile.exists()) {
    			dirFile.mkdirs();
    		}

    		ObjectOutputStream stream;
    		try {
    			stream = new ObjectOutputStream(new FileOutputStream(new File(
    					filePath)));
    			stream.writeObject(value);
    			stream.close(); 
    		} catch (FileNotFoundException e) {
    			e.printStackTrace();
    		} catch (IOException e) {
    			e.printStackTrace();
    		} 
    		

    	}else{
    		HashMap params = new HashMap();
    		params.put("chromosome", chromosome);
    		params.put("IN_TRANSACTION", "IN_TRANSACTION");
    		try {
				PersistenceManager.getReference().setValue("MicroArray", arrayId, key, value, params);
			} catch (CGHException cghE) {
				objLogger.error(cghE);
			}
    	}
		
	}
    
    /**
     * Picks the source by two flags. Unexpanded false with controlProbesOnly false reads per
     * chromosome through getRawUnExpandedData and is the only case cached in softMap under column
     * + "_" + chromosome. The other three cases read the control probes or go through getRawData
     * and getRawDataControlProbes uncached. A null read returns null.
     */
    @Override
    public float[] getGreenSignalValue(String chr, int start, int stop, boolean filter, boolean replicate, boolean unexpanded, boolean subtractBg, boolean controlProbesOnly) throws CGHException, IncompleteImportException {
    	float[] greenProcessed = null;
    	float[] green = null;
    	if(unexpanded == false && controlProbesOnly == false){
    		Object data = softMap.get(getGreenSignalColumnName()+"_"+chr);
    		if(data == null){
    			green = (float[]) getRawUnExpandedData(getGreenSignalColumnName(),chr, true);
        		softMap.put(getGreenSignalColumnName()+"_"+chr, green);
    		}else{
    			green = (float[]) data;
    		}
    	} else if(unexpanded == false && controlProbesOnly == true){
    		green = (float[]) getRawUnExpandedData(getGreenSignalColumnName(), "ControlProbes", true);
    	} else if(unexpanded == true && controlProbesOnly == false){
    		green = (float[]) getRawData(getGreenSignalColumnName(),chr, true);
    	}else if(unexpanded == true && controlProbesOnly == true){
    		green = (float[]) getRawDataControlProbes(getGreenSignalColumnName(), true);
    	}
    	
    	if(green == null){
    		return null;
    	}
    	
    	float[] greenBackground = null;
    	float[] bgRemoved = null;
    	// Background is subtracted only when requested, in ChIP mode, and when a background column
    	// name is configured. The difference is element-wise, and a background shorter than the
    	// signal gives NaN, so green [100,200] with background [10] yields [90,NaN].
    	if(subtractBg == true && CGHUtil.isChIP()){
    		
    		String greenBackgroundColumnName = NormalizationScaffolding.getBackgrdGreenSignalColumnName();
    		if ( greenBackgroundColumnName != null){
    			if(unexpanded == false && controlProbesOnly == false){
    				Object data = softMap.get(greenBackgroundColumnName+"_"+chr);
    				if(data == null){
    					greenBackground = (float[]) getRawUnExpandedData(greenBackgroundColumnName,chr, true);
    					softMap.put(greenBackgroundColumnName+"_"+chr, greenBackground);
    				}else{
    					greenBackground = (float[]) data;
    				}
    			} else if(unexpanded == false && controlProbesOnly == true){
    				greenBackground = (float[]) getRawUnExpandedData(greenBackgroundColumnName, "ControlProbes", true);
    			} else if(unexpanded == true && controlProbesOnly == false){
    				greenBackground = (float[]) getRawData(greenBackgroundColumnName,chr, true);
    			}else if(unexpanded == true && controlProbesOnly == true){
    				greenBackground = (float[]) getRawDataControlProbes(greenBackgroundColumnName, true);
    			}
    		}
    		
    		if(greenBackground != null){
    			bgRemoved = new float[green.length];
    			for (int i = 0; i < bgRemoved.length; i++) {
					try{
						bgRemoved[i] = green[i] - greenBackground[i];
					}catch (Exception e) {
						bgRemoved[i] = Float.NaN;
					}
				}
    		}else{
    			bgRemoved = green;
    		}
    	}else{
    		bgRemoved = green;
    	}

    	// Filtering and replicate merging happen before windowing, through the five-argument
    	// fitlerLogRatios with its last flag false.
    	if(filter == true || replicate == true){
    		bgRemoved = fitlerLogRatios(chr, bgRemoved, filter, replicate, false);
    	}
    	
    	// Start and stop both -1 mean the whole chromosome. Otherwise an inclusive row range is
    	// copied, or null is returned when the binary search fails or finds no pair.
    	if(start == -1 && stop == -1){
    		return bgRemoved;
    	}else{
    		
    		
    		WBinarySearchForChrStartStop binarySearchForChrStartStop = new WBinarySearchForChrStartStop();
    		try {
    			int[] indexes = binarySearchForChrStartStop.getIndexes(getDesign(), chr, start, stop);
    			
    			if (indexes != null && indexes.length == 2) {
    				// found indexes now make array.
    				int length = indexes[1] - indexes[0] + 1;
    				greenProcessed = new float[length];
    				int ii = indexes[0];
    				for (int i = 0; i < length; i++) {
    					greenProcessed[i] = bgRemoved[i + ii];
    				}
    			}
    		} catch (Exception exc) {
    			exc.printStackTrace();
    			objLogger.error(CGHUtil.getDebugMsg(
    					1010,
    			"Error while calculating required indexes."));
    			return null;
    		}
    		
    	}

    	return greenProcessed;
	}

	/**
	 * Mirrors the green path on the red column. When no background is available the red values
	 * pass through unchanged.
	 */
	@Override
	public float[] getRedSignalValue(String chr, int start, int stop, boolean filter, boolean replicate, boolean unexpanded, boolean subtractBg, boolean controlProbesOnly) throws CGHException, IncompleteImportException {
		float[] redProcessed = null;
    	float[] red = null;
    	if(unexpanded == false && controlProbesOnly == false){
    		Object data = softMap.get(getRedSignalColumnName()+"_"+chr);
    		if(data == null){
    			red = (float[]) getRawUnExpandedData(getRedSignalColumnName(),chr, true);
        		softMap.put(getRedSignalColumnName()+"_"+chr, red);
    		}else{
    			red = (float[]) data;
    		}
    	} else if(unexpanded == false && controlProbesOnly == true){
    		red = (float[]) getRawUnExpandedData(getRedSignalColumnName(), "ControlProbes", true);
    	} else if(unexpanded == true && controlProbesOnly == false){
    		red = (float[]) getRawData(getRedSignalColumnName(),chr, true);
    	}else if(unexpanded == true && controlProbesOnly == true){
    		red = (float[]) getRawDataControlProbes(getRedSignalColumnName(), true);
    	}
    	
    	
    	if(red == null){
    		return null;
    	}
    	
    	float[] redBg = null;
    	if(subtractBg == true && CGHUtil.isChIP()){
    		
    		String redBackgroundColumnName =  NormalizationScaffolding.getBackgrdRedSignalColumnName();
    		if ( redBackgroundColumnName != null){
    			if(unexpanded == false && controlProbesOnly == false){
    				Object data = softMap.get(redBackgroundColumnName+"_"+chr);
    				if(data == null){
    					redBg = (float[]) getRawUnExpandedData(redBackgroundColumnName,chr, true);
    					softMap.put(redBackgroundColumnName+"_"+chr, redBg);
    				}else{
    					redBg = (float[]) data;
    				}
    			} else if(unexpanded == false && controlProbesOnly == true){
    				redBg = (float[]) getRawUnExpandedData(redBackgroundColumnName, "ControlProbes", true);
    			} else if(unexpanded == true && controlProbesOnly == false){
    				redBg = (float[]) getRawData(redBackgroundColumnName,chr, true);
    			}else if(unexpanded == true && controlProbesOnly == true){
    				redBg = (float[]) getRawDataControlProbes(redBackgroundColumnName, true);
    			}
    		}
    		
    		if(redBg != null){
    			float[] bgRemoved = new float[red.length];
	    		for (int i = 0; i < bgRemoved.length; i++) {
					try{
						bgRemoved[i] = red[i] - redBg[i];
					}catch (Exception e) {
						bgRemoved[i] = Float.NaN;
					}
				}
	    		red = bgRemoved;
    		}
    		
    	}

    	if(filter == true || replicate == true){
    		red = fitlerLogRatios(chr, red, filter, replicate, false);
    	}
    	
    	if(start == -1 && stop == -1){
    		return red;
    	}else{
    		
    		
    		WBinarySearchForChrStartStop binarySearchForChrStartStop = new WBinarySearchForChrStartStop();
    		try {
    			int[] indexes = binarySearchForChrStartStop.getIndexes(getDesign(), chr, start, stop);
    			
    			if (indexes != null && indexes.length == 2) {
    				// found indexes now make array.
    				int length = indexes[1] - indexes[0] + 1;
    				redProcessed = new float[length];
    				int ii = indexes[0];
    				for (int i = 0; i < length; i++) {
    					redProcessed[i] = red[i + ii];
    				}
    			}
    		} catch (Exception exc) {
    			exc.printStackTrace();
    			objLogger.error(CGHUtil.getDebugMsg(
    					1010,
    			"Error while calculating required indexes."));
    			return null;
    		}
    		
    	}

    	return redProcessed;
	}

	/**
	 * Reads green with the expansion flag from Design.isNonUniqueProbesExpanded and background
	 * subtraction when FE output is not used. It then applies, in list order, every normalizer
	 * registered for this array that can handle the green column, each consuming the previous
	 * output.
	 */
	@Override
	public float[] getNormalizedGreenSignalValue(int where, boolean controlProbesOnly,String chr,int start, int stop,boolean filter, boolean replicate) throws CGHException,IncompleteImportException {
		float[] green = getGreenSignalValue(
				chr,
				start,
				stop,
				filter, 
				replicate, 
				Design.isNonUniqueProbesExpanded(), 
				!NormalizationScaffolding.isUseFEOutput(),
				controlProbesOnly);

		ArrayList normalizersList =  NormalizationScaffolding.getInstance().getNormalizers4Array(getId());

    	if(normalizersList != null && green != null) {
    		for(Normalizer normalizer: (ArrayList<Normalizer>)normalizersList ){
    			if (normalizer.canNormalizeColumn(getGreenSignalColumnName()) ){
    				// The two-channel normalizers also need red, fetched with the same parameters.
    				// Green calls pass false as their last argument, where the red method passes
    				// true.
    				if( normalizer instanceof LowessIntensityDependentNormalizer){
    					float[] red = getRedSignalValue(
    							chr,
    							start,
    							stop,
    							filter, 
    							replicate, 
    							Design.isNonUniqueProbesExpanded(), 
    							!NormalizationScaffolding.isUseFEOutput(),
    							controlProbesOnly);
    					green = ((LowessIntensityDependentNormalizer) normalizer).normalizeData(getGreenSignalColumnName(), red, green,false);
    				}else if( normalizer instanceof VarianceStabilizationNormaliser){
    					float[] red = getRedSignalValue(
    							chr,
    							start,
    							stop,
    							filter, 
    							replicate, 
    							Design.isNonUniqueProbesExpanded(), 
    							!NormalizationScaffolding.isUseFEOutput(),
    							controlProbesOnly);
    					green = ((VarianceStabilizationNormaliser) normalizer).normalizeData(getGreenSignalColumnName(), red, green,false);
    				}else{
    					green = normalizer.normalizeData(getGreenSignalColumnName(), green);	
    				}
        		}
        	}
    	}
		return green;
	}

	/**
	 * Mirror of the green method for red. The two-channel normalizers receive green fetched with
	 * the same parameters and true as their last argument.
	 */
	@Override
	public float[] getNormalizedRedSignalValue(int where, boolean controlProbesOnly,String chr,int start, int stop, boolean filter, boolean replicate) throws CGHException,IncompleteImportException {
		float[] red = getRedSignalValue(
				chr,
				start,
				stop,
				filter, 
				replicate, 
				Design.isNonUniqueProbesExpanded(), 
				!NormalizationScaffolding.isUseFEOutput(),
				controlProbesOnly);

		ArrayList normalizersList =  NormalizationScaffolding.getInstance().getNormalizers4Array(getId());

    	if(normalizersList != null && red != null) {
    		for(Normalizer normalizer: (ArrayList<Normalizer>)normalizersList ){
    			if (normalizer.canNormalizeColumn(getRedSignalColumnName()) ){
    				if( normalizer instanceof LowessIntensityDependentNormalizer){
    					float[] green = getGreenSignalValue(
    							chr,
    							start,
    							stop,
    							filter, 
    							replicate, 
    							Design.isNonUniqueProbesExpanded(), 
    							!NormalizationScaffolding.isUseFEOutput(),
    							controlProbesOnly);
    					red = ((LowessIntensityDependentNormalizer) normalizer).normalizeData(getRedSignalColumnName(), red, green,true);
    				}else if( normalizer instanceof VarianceStabilizationNormaliser){
    					float[] green = getGreenSignalValue(
    							chr,
    							start,
    							stop,
    							filter, 
    							replicate, 
    							Design.isNonUniqueProbesExpanded(), 
    							!NormalizationScaffolding.isUseFEOutput(),
    							controlProbesOnly);
    					red = ((VarianceStabilizationNormaliser) normalizer).normalizeData(getRedSignalColumnName(), red, green,true);
    				}else{
    					red = normalizer.normalizeData(getRedSignalColumnName(), red);	
    				}
        		}
        	}
    	}
		return red;
	}

	//If either incoming green or red signal is NaN then outgoing value should be set to NaN
	@Override
	public float[] getSignalRatio(String chr,int start, int stop,boolean unexpanded, boolean subtractBg, boolean controlProbesOnly, boolean invert, boolean filter, boolean replicate) throws CGHException,IncompleteImportException {
		float[] red = getRedSignalValue(chr,start,stop,filter, replicate, unexpanded, subtractBg, controlProbesOnly);
		float[] green = getGreenSignalValue(chr,start,stop,filter, replicate, unexpanded, subtractBg, controlProbesOnly);

		if(red != null && green != null ){
			float[] signalRatio = new float[red.length];
			if(invert == false){
				for (int i = 0; i < signalRatio.length; i++) {
					if(Float.isNaN(red[i]) || Float.isNaN(green[i])){
						signalRatio[i] = Float.NaN;
					}else{
						signalRatio[i] = red[i] / green[i];
					}
				}
			}else{
				for (int i = 0; i < signalRatio.length; i++) {
					if(Float.isNaN(red[i]) || Float.isNaN(green[i])){
						signalRatio[i] = Float.NaN;
					}else{
						signalRatio[i] =  green[i] / red[i];
					}
				}
			}
			return signalRatio;
		}else{
			return null;
		}
	}
	

	/**
	 * Like getSignalRatio on normalized values, but a zero or a value flagged by MathUtil.isBadNum
	 * in either channel also gives NaN, so no division by zero occurs.
	 */
	@Override
	public float[] getNormalizedSignalRatio(int where, String chr, int start, int stop, boolean controlProbesOnly, boolean invert,boolean filter, boolean replicate) throws CGHException,IncompleteImportException {
		   float[] normRedValue = getNormalizedRedSignalValue(where,controlProbesOnly,  chr,start,stop,filter, replicate);
		   float[] normGreenValue = getNormalizedGreenSignalValue(where, controlProbesOnly,  chr,start,stop,filter, replicate);
		   if(normRedValue != null && normGreenValue != null){
			   int len = normRedValue.length;
			   float[] normRatio = new float[len];
			   if(invert == false){
					for (int i = 0; i < normRatio.length; i++) {
						if( (normRedValue[i] == 0) || MathUtil.isBadNum(normRedValue[i]) ||
								(normGreenValue[i] == 0) || MathUtil.isBadNum(normGreenValue[i]) ){
							normRatio[i] = Float.NaN;
						}else{
							normRatio[i] = (normRedValue[i] / normGreenValue[i] );
						}
					}
				}else{
					for (int i = 0; i < normRatio.length; i++) {
						if( (normRedValue[i] == 0) || MathUtil.isBadNum(normRedValue[i]) ||
								(normGreenValue[i] == 0) || MathUtil.isBadNum(normGreenValue[i]) ){
							normRatio[i] = Float.NaN;
						}else{
							normRatio[i] = (normGreenValue[i] / normRedValue[i] );
						}

					}
				}

			   
			   return normRatio;
		   }else{
			   return null;
		   }
	}

	/**
	 * A null name means not fused even when the flag is set.
	 */
	public boolean isFused() {
		
		if(this.getName() != null){
			return fused || this.getName().contains("/");
		} else {
			return false;
		}
	}
	
	public void setFused(boolean fused) {
		this.fused = fused;
	}

	public HashMap<String, Properties> getAttributesMap() {
		return propertiesMap;
	}
	
	/**
	 * Returns the Properties registered under that name, or null when none is.
	 */
	public Properties getAttributes(String microArrayName) {
		return propertiesMap.get(microArrayName);
		
	}

	private class ReadOnlyProperties extends Properties {
        @Override
        public synchronized Object setProperty(String key, String value) {
            return null;
        }

        @Override
        public synchronized Object put(Object key, Object value) {
            return null;
        }

        @Override
        public synchronized void putAll(Map<? extends Object, ? extends Object> t) {
        }
    }
	
	/**
	 * Row view built from this array's attributes, honouring the read-only state.
	 */
	public SAFRowData getSAFRowData() {
		return new MicroArraySAFRowData(this.isReadOnly());
	}

	/**
	 * Row view built with getAttributeForMigration, so sample ids stay raw and missing values
	 * become empty strings.
	 */
	public SAFRowData getSAFRowDataForMigration() {
		return new MicroArraySAFRowData(true, this.isReadOnly());
	}
	
	public void setSAFRowData(SAFRowData rowData) {
		setSAFRowData(rowData, false);
	}
	
	/**
	 * Copies sample sheet values into attributes. Green and Red Sample are stored when non-null.
	 * In UDF mode the run status is stored as "Extraction Status", with 0 and 5 mapped to "4".
	 * Other columns except Polarity, Barcode and isMultiPack are copied, and outside UDF mode
	 * "Global Display Name" renames the array through setName.
	 */
	public void setSAFRowData(SAFRowData rowData, boolean isUDF) {
		 if (rowData != null) {
			 String greenSample = rowData.getGreenSample();
			 
			 if (greenSample != null) {
				 this.attributes.setProperty("Green Sample", greenSample);
			 }

			 String redSample = rowData.getRedSample();
			 if (redSample != null) {
				 this.attributes.setProperty("Red Sample", redSample);
			 }
			 if (isUDF) {
				 int status = rowData.getFERunStatus();
				 if (status == 0 || status == 5)
					 this.attributes.setProperty("Extraction Status", "" + 4);
				 else
					 this.attributes.setProperty("Extraction Status", "" + status);
			 }
			 String[] opCols = rowData.getOtherColumns();
			 if (opCols != null && opCols.length > 0) {
				 for (int i = 0; i < opCols.length; i++) {
					 if (opCols[i].equals("Polarity") || opCols[i].equals("Barcode")
							 || opCols[i].equals("isMultiPack")) {
						 continue;
					 }
					 String value = rowData.getOtherValues(opCols[i]);
					 if (value != null) {
						 if (opCols[i].equals("Global Display Name")) {
							 if (!isUDF) {
								 setName(value);
							 }
						 } else {
							 this.attributes.setProperty(opCols[i], value);
						 }
					 }
				 }
			 }
		 }
	}

	/**
	 * Copies the other columns only, also skipping "Global Display Name", so this never renames
	 * the array; null values are not written.
	 */
	public void setOtherCloumnsFromSAFRow(SAFRowData rowData) {
		String[] opCols = rowData.getOtherColumns();
		if (opCols != null && opCols.length > 0) {
			for (int i = 0; i < opCols.length; i++) {
				if (opCols[i].equals("Polarity")
						|| opCols[i].equals("Barcode")
						|| opCols[i].equals("isMultiPack")
						|| opCols[i].equals("Global Display Name"))
					continue;
				String value = rowData.getOtherValues(opCols[i]);
				if (value != null) {
					this.attributes.setProperty(opCols[i], value);
				}
			}
		}
	}

    /**
     * Turns the probe filter on, which clears cached data, and stores a new single-entry list
     * under the given array id. That id need not be this array's, and the new list replaces any
     * previously stored list. Failures are logged only.
     */
    public void setFeatureFilterInfoFor(Filter filter, HashMap<String, BitSet> filterMask, String arrayId) {
        try {
            setProbeLevelFilterStatus(true);
            currentlyAppliedFilterId = filter.getId();
            this.featureFilter = new AppliedFilterInfo();
            featureFilter.setFilter(filter);
            featureFilter.filterMask = filterMask;
            AppliedFilterInfoList filterInfoList = new AppliedFilterInfoList();
            filterInfoList.addAppliedFilterInfo(featureFilter);
            HashMap toWrite = new HashMap();
            toWrite.put("Filter", currentlyAppliedFilterId);
            PersistenceManager.getReference().setValue("MicroArray", arrayId,
                    "FILTERMASK", filterInfoList, toWrite);
        } catch (Exception storeExp) {
            objLogger.fatal("Error while Saving Filter Mask: "
                    + storeExp.toString());
            if (objLogger.isDebugEnabled()) {
                objLogger.debug(CGHUtil.getDebugMsg(1131, "setProbeFilterMask"));
            }
        }
    }

    /**
     * Concatenates each design chromosome's processed log ratios in design order.
     */
    @Override
    public float[] getLogRatios(boolean filter, boolean replicate)
            throws CGHException, IncompleteImportException {
        String[] chr = getDesign().getChrNames();
        float[][] merged = new float[chr.length][];
        for (int i = 0; i < chr.length; i++) {
            merged[i] = getLogRatios(chr[i], filter, replicate);
        }
        return CGHUtil.merge2DTo1D(merged);
    }

    /**
     * A null or blank chromosome raises CGHException; a null or empty result becomes a new empty
     * array.
     */
    @Override
    public float[] getLogRatios(String chromosome, boolean filter, boolean replicate)
            throws CGHException, IncompleteImportException {
        if (chromosome != null && chromosome.trim().length() > 0) {
            float[] logRatios = normLR_CGH(chromosome, filter, replicate);
            if (logRatios != null && logRatios.length > 0) {
                return logRatios;
            }
            return new float[] {};
        }
        throw new CGHException(30894);
    }

    /**
     * Inclusive row window over the processed chromosome log ratios. A failed index search yields
     * an empty array, and rows past the end are logged and left as 0.
     */
    @Override
    public float[] getLogRatios(String chromosome, int start, int stop,
            boolean filter, boolean replicate) throws CGHException,
            IncompleteImportException {
        float[] logRatios = getLogRatios(chromosome, filter, replicate);
        float[] logRatiosToReturn = new float[] {};
        int[] indexes = null;

        if (logRatios != null) {
            WBinarySearchForChrStartStop binarySearchForChrStartStop = new WBinarySearchForChrStartStop();
            try {
                indexes = binarySearchForChrStartStop.getIndexes(getDesign(),
                        chromosome, start, stop);
            } catch (Exception ex) {
                objLogger.error(CGHUtil.getDebugMsg(1010,
                        "Error while calculating required indexes."));
                return new float[] {};
            }

            if (indexes != null && indexes.length == 2) {
                logRatiosToReturn = new float[indexes[1] - indexes[0] + 1];

                for (int i = 0; i < logRatiosToReturn.length; i++) {
                    try {
                        logRatiosToReturn[i] = logRatios[i + indexes[0]];
                    } catch (ArrayIndexOutOfBoundsException aie) {
                        objLogger.warn(CGHUtil.getDebugMsg(1010,
                                "getLogRatiosForChrStartStop " + chromosome
                                        + " Log length is " + logRatios.length
                                        + ". start=" + indexes[0]
                                        + " stop=" + indexes[1]));
                    }
                }
            }
        }
        return logRatiosToReturn;
    }

    /**
     * Reads stored log ratios and deep-copies them before use. Lists and double arrays are
     * converted to float, and filtering or replicate merging is applied if requested.
     * "CACHE_MAKE_COPY" is set whenever the probe filter or replicate mode is on. A null
     * chromosome yields an empty array.
     */
    @Override
    public float[] getUnNormalizedLogRatios(String chromosome, boolean filter,
            boolean replicate) throws CGHException, IncompleteImportException {
        if (chromosome != null) {
            float[] logRatios = null;
            HashMap params = new HashMap();
            params.put("cghversion", cghVersion);
            params.put("FileFormat", fileFormat);
            params.put("chromosome", chromosome);
            params.put("CACHE_MAKE_COPY", isProbeLevelFilterOn || isReplicateOn());
            Object data = CGHUtil.deepCopy(PersistenceManager.getReference()
                    .getValue("MicroArray", getId(), "LogRatio", params));
            if (data instanceof ArrayList) {
                logRatios = CGHUtil.arrayListToFloatArray((ArrayList) data);
            } else if (data instanceof double[]) {
                logRatios = CGHUtil.doubleToFloatArray((double[]) data);
            } else if (data instanceof float[]) {
                logRatios = (float[]) data;
            }
            if (filter || replicate) {
                logRatios = fitlerLogRatios(chromosome, logRatios, filter, replicate);
            }
            return logRatios;
        }
        return new float[] {};
    }

    /**
     * Applies, in order, probe filtering and replicate merging, then zero-to-NaN for SNP arrays,
     * centralization, GC correction and diploid centralization. Each of the last three is gated by
     * its workspace Boolean, and a missing flag counts as off. For example, 0.5 with
     * centralization 0.1, GC fit 0.05 and diploid 0.02 becomes 0.33.
     */
    protected float[] normLR_CGH(String chromosome, boolean filter, boolean replicate)
            throws CGHException, IncompleteImportException {
        if (chromosome != null) {
            float[] logRatios = get_UnNormalized_UnFiltered_UnReplicated_LogRatios(chromosome);
            if (filter || replicate) {
                logRatios = fitlerLogRatios(chromosome, logRatios, filter, replicate);
            }
            if (this instanceof SNPMicroArray) {
                // Only SNP arrays treat an exact 0.0 as missing; other arrays keep zeros as real
                // values.
                for (int i = 0; i < logRatios.length; i++) {
                    if (logRatios[i] == 0.0F) {
                        logRatios[i] = Float.NaN;
                    }
                }
            }
            WorkSpace ws = WorkSpace.getInstance();
            Boolean centralize = (Boolean) ws.get(CGHWorkspaceKeys.CENTRALIZATION_FLAG);
            Boolean gcCorrect = (Boolean) ws.get(CGHWorkspaceKeys.GC_CORRECTION_FLAG);
            Boolean diploidCentralize = (Boolean) ws.get(CGHWorkspaceKeys.DIPLOID_CENTRALIZATION_FLAG);
            // subtract the centralization correction
            if (centralize != null && centralize.equals(Boolean.TRUE)) {
                Centralizer centralizer = getCentralizersList().getCurrentCentralizer();
                if (centralizer != null && centralizer.getCorrection() != 0.0F) {
                    logRatios = CGHUtil.subtract(logRatios, centralizer.getCorrection());
                }
            }
            // apply the GC correction
            if (gcCorrect != null && gcCorrect.equals(Boolean.TRUE)) {
                GCCorrectionParams gcParams = GCCorrectionUtil.getAppliedGCCorrectionMetadata(this);
                if (gcParams != null && gcParams.getBeta() != null) {
                    logRatios = convertToGCCorrected(logRatios, gcParams.getBeta(), chromosome, replicate);
                }
            }
            // subtract the diploid centralization correction
            if (diploidCentralize != null && diploidCentralize.equals(Boolean.TRUE)) {
                DiploidCentralizer diploidCentralizer = getDiploidCentralizersList()
                        .getCurrentDiploidCentralizer();
                if (diploidCentralizer != null && diploidCentralizer.getCorrection() != 0.0F) {
                    logRatios = CGHUtil.subtract(logRatios, diploidCentralizer.getCorrection());
                }
            }
            return logRatios;
        }
        return new float[] {};
    }

	/**
	 * Builds the read parameters used for per-chromosome columns. A copy from the cache is
	 * requested when the probe filter is on or the caller asks for replicate handling.
	 */
	public HashMap getAuxilaryMap(String chr, boolean isReplicate) {
		
		HashMap whereClause = new HashMap();
		whereClause.put("cghversion", cghVersion);
		whereClause.put("FileFormat", fileFormat);
		whereClause.put("chromosome", chr);
		boolean makeCopyInCache = (isProbeLevelFilterOn || isReplicate);
		whereClause.put("CACHE_MAKE_COPY", makeCopyInCache);
		return whereClause;
	}
	
	/**
	 * Delegates a caller-supplied log-ratio array to the five-argument normLR_CGH; a null
	 * chromosome yields an empty array.
	 */
	public float[] getNornalizedLRFromUnNormalizedLR(float[] data, String chr, 
			boolean applyProbeFilter, boolean applyReProbe, RecordNormalization recordNormalization) 
			throws CGHException, IncompleteImportException {

		if (null != chr) {
			return normLR_CGH(chr, data, applyProbeFilter, applyReProbe, recordNormalization);
		} else {
			return new float[0];
		}
	}

	/**
	 * Keeps log ratios whose design "IsPseudoautosomal" entry is the Integer 0, pairing entries by
	 * position, so both lists must be aligned. Non-Integer entries are skipped. Checked exceptions
	 * are printed, and whatever was collected is returned.
	 */
	public float[] getNonPseudoAutosomalLogRatio(String chrName,
			RecordNormalization recordNormalization) {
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

    /**
     * Fetches GC percentages for the workspace window size, converted with string concatenation so
     * a missing size becomes "null". The fitted values from beta[0] and beta[1] are subtracted in
     * place from non-NaN entries, for example 0.3 with fit 0.1 becomes 0.2. A length mismatch is
     * logged and the input is returned unchanged.
     */
    protected float[] convertToGCCorrected(float[] logRatios, float[] beta,
            String chromosome, boolean replicate) {
        RobustRegressionMEstimator estimator = new RobustRegressionMEstimator();
        ArrayList gcPercent = getDesign().getGCPercentValue(
                "" + WorkSpace.getInstance().get(CGHWorkspaceKeys.GC_CORRECTION_WINDOW_SIZE), chromosome, replicate);
        if (gcPercent != null && gcPercent.size() == logRatios.length) {
            float[] fitted = estimator.GetNewYdata(gcPercent, beta[0], beta[1]);
            for (int i = 0; i < logRatios.length; i++) {
                float value = logRatios[i];
                if (!Float.isNaN(value)) {
                    logRatios[i] -= fitted[i];
                } else {
                    logRatios[i] = value;
                }
            }
        } else {
            objLogger.fatal("Design GCPercent & Microarray Logratio length do not match for array: "
                    + getName());
            objLogger.error("Design size: "
                    + (gcPercent != null ? Integer.valueOf(gcPercent.size()) : "NULL")
                    + "   microarray size: " + logRatios.length);
        }
        return logRatios;
    }

    /**
     * Builds smoothing parameters from the defaults and the factor. A cached result is returned
     * when the parameters match. On a mismatch every chromosome's cached entry is removed. The
     * diploid correction is added back before smoothing and subtracted afterwards, so the
     * smoothing sees values without that shift.
     */
    @Override
    public float[] getSmoothedLogRatio(String chromosome, float factor)
            throws CGHException, IncompleteImportException {
        Object cached = softMap.get("Smoothing_" + chromosome);
        SmoothingFunction function = SmoothingParams.DEFAULT_FUNCTION;
        int width = SmoothingParams.SMOOTH_WIDTH;
        float outlierReject = SmoothingParams.SMOOTH_OUTLIER_REJECT;
        Smoothing smoothing = new Smoothing(width, function, factor, outlierReject);
        SmoothingParams params = SmoothingUtil.createNewSmoothingParam(this,
                width, function, factor, outlierReject);
        if (cached != null && smoothingParams != null) {
            if (smoothingParams.equals(params)) {
                return (float[]) cached;
            }
            // parameters changed, drop the cached results of all chromosomes
            String[] chrNames = getDesign().getChrNames();
            for (int i = 0; i < chrNames.length; i++) {
                softMap.remove("Smoothing_" + chrNames[i]);
            }
            smoothingParams = params;
        }
        smoothingParams = params;
        float[] logRatios = getLogRatios(chromosome);
        Boolean diploidCentralize = (Boolean) WorkSpace.getInstance().get(CGHWorkspaceKeys.DIPLOID_CENTRALIZATION_FLAG);
        float correction = 0.0F;
        if (diploidCentralize != null && diploidCentralize.equals(Boolean.TRUE)) {
            DiploidCentralizer diploidCentralizer = getDiploidCentralizersList()
                    .getCurrentDiploidCentralizer();
            if (diploidCentralizer != null && diploidCentralizer.getCorrection() != 0.0F) {
                correction = diploidCentralizer.getCorrection();
            }
        }
        float[] shifted = CGHUtil.subtract(logRatios, -1.0F * correction);
        int[] starts = (int[]) getDesign().getDataPrimitive("Start", chromosome);
        // The SPLIT_P_Q_ARM property, default true, smooths each arm separately using the
        // centromere split indexes; otherwise one segment starting at row 0 is used.
        boolean splitArms = CGHUtil.getProperty("SPLIT_P_Q_ARM", true);
        float[] smoothed;
        if (splitArms) {
            smoothed = smoothing.smoothLR(shifted, starts, getSplitIndexesForDesign(chromosome));
        } else {
            smoothed = smoothing.smoothLR(shifted, starts, new int[] {0});
        }
        return CGHUtil.subtract(smoothed, correction);
    }

    /**
     * Returns segment starts {0, centromere start, centromere end} from the design info. For
     * example, a centromere at rows {120,135} gives {0,120,135}.
     */
    protected int[] getSplitIndexesForDesign(String chromosome) {
        int[] centromere = DesignInfo.getDesignInfo(getDesign().getId())
                .getCentomereStartStopIndexes(chromosome, true);
        int[] splitIndexes = new int[3];
        splitIndexes[0] = 0;
        splitIndexes[1] = centromere[0];
        splitIndexes[2] = centromere[1];
        return splitIndexes;
    }

    /**
     * A null or empty chromosome list returns null rather than an empty array.
     */
    @Override
    public float[] getSmoothedLogRatio(String[] chromosomes, float factor)
            throws CGHException, IncompleteImportException {
        if (chromosomes != null && chromosomes.length != 0) {
            float[][] merged = new float[chromosomes.length][];
            int i = 0;
            for (String chromosome : chromosomes) {
                merged[i] = getSmoothedLogRatio(chromosome, factor);
                i++;
            }
            return CGHUtil.merge2DTo1D(merged);
        }
        return null;
    }

    @Override
    public float[] getSmoothedLogRatioError(String chromosome)
            throws CGHException, IncompleteImportException {
        return SmoothingUtil.getSmoothingLogRatioError(this, chromosome);
    }

    /**
     * Same concatenation for smoothed errors, again returning null for a null or empty list.
     */
    @Override
    public float[] getSmoothedLogRatioError(String[] chromosomes)
            throws CGHException, IncompleteImportException {
        if (chromosomes != null && chromosomes.length != 0) {
            float[][] merged = new float[chromosomes.length][];
            int i = 0;
            for (String chromosome : chromosomes) {
                merged[i] = getSmoothedLogRatioError(chromosome);
                i++;
            }
            return CGHUtil.merge2DTo1D(merged);
        }
        return null;
    }

    /**
     * SNP arrays report their parent's owner. The parent id is this id without its first four
     * characters, the length of "SNP#", so "SNP#A12" looks up "A12". The inherited owner is used
     * when the workspace has no arrays or no such parent.
     */
    @Override
    public String getOwner_id() {
        if (this instanceof SNPMicroArray) {
            MicroArrays microArrays = WorkSpace.getInstance().getMicroArrays();
            if (microArrays != null) {
                MicroArray parent = microArrays.getMicroArrayByID(getId()
                        .substring("SNP#".length()));
                if (parent != null) {
                    return parent.getOwner_id();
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
        // getAttribute has already translated the stored id to a reference name, and the lookup is
        // done by that name.
        String greenSample = getAttribute("Green Sample");
        return WorkSpace.getInstance().getGenotypeReferences()
                .getGenotypeReference(greenSample);
    }

    @Override
    public GenotypeReference getGenotypeReferenceSetInRedSample() {
        String redSample = getAttribute("Red Sample");
        return WorkSpace.getInstance().getGenotypeReferences()
                .getGenotypeReference(redSample);
    }

    @Override
    public boolean isGenotypeReferenceSetInGreenSample() {
        if (null != getGenotypeReferenceSetInGreenSample()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isGenotypeReferenceSetInRedSample() {
        if (null != getGenotypeReferenceSetInRedSample()) {
            return true;
        }
        return false;
    }

    /**
     * Translates the reference name back to its id and resolves the reference by id; null when no
     * name is set.
     */
    @Override
    public GenotypeReference getGenotypeReference() {
        GenotypeReference reference = null;
        String referenceName = getGenotypeReferenceName();
        if (referenceName != null) {
            String referenceId = CGHUtil.getGenotypesReferenceIdForName(referenceName);
            reference = WorkSpace.getInstance().getGenotypeReferences()
                    .getGenotypeReferenceWithId(referenceId);
        }
        return reference;
    }

    /**
     * Editable sample sheet row backed by tempAttributes, a copy of the array's attributes.
     * Setters change only the copy. saveChanges writes it back unless the row is read-only, and
     * cancelChanges rebuilds it from the array.
     */
    public class MicroArraySAFRowData extends SAFRowData {
        private Properties tempAttributes = null;
		/**
		 * Fixed when the row is created from the array's version at that moment; it decides how
		 * "Extraction Status" is reported.
		 */
		private boolean isUDF = CGHUtil.isOldVersion(MicroArray.this.getCghVersion());

        public MicroArraySAFRowData() {
            this(false);
        }

        /**
         * Copies attributes through getAttribute, so sample ids arrive as names and "Array ID" is
         * filled from the barcode. "Global Display Name" is the array name, else the id, else a
         * new unique id.
         */
        public MicroArraySAFRowData(boolean readOnly) {
            tempAttributes = new Properties();
            this.setReadOnly(readOnly);
            // Fill the other columns from the array attributes
            if(MicroArray.this.attributes != null && MicroArray.this.attributes.size() > 0 ) {
                Set keys = MicroArray.this.getAttributes().keySet();
                if (keys != null) {
                    Iterator iter = keys.iterator();
                    while (iter.hasNext()) {
                        String key = (String) iter.next();
                        String value = MicroArray.this.getAttribute(key);
                        tempAttributes.put(key, value);
                    }
                }
            }
            String displayName = MicroArray.this.getName();
            if(null !=  displayName)
            	tempAttributes.put("Global Display Name",displayName);
            else
            {
            	objLogger.warn("Global Display Name cannot be set bcos getName() on microarray returned null");
                String arrayID = MicroArray.this.getId();
                String cghUniqueID = arrayID != null?arrayID:CGHUtil.getUniqueId("Array");
                tempAttributes.put("Global Display Name",cghUniqueID );
            }            
        }
        
		/**
		 * Copies attributes through getAttributeForMigration, which may query the database for
		 * Polarity, and replaces null values with empty strings because Properties rejects nulls.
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
        
        /**
         * UDF rows report -1. Others parse the value from getOtherValues, which turns a blank or
         * "0" status into "4". Non-numeric text raises NumberFormatException.
         */
        @Override
        public int getFERunStatus() {
        	if(isUDF)
        		return -1;
        	else
        		return Integer.parseInt(this.getOtherValues("Extraction Status"));
        }

        @Override
        public void setFERunStatus(int status) {

        }

        @Override
        public void setArrayID(String id) {
        }

        @Override
        public void setRedSample(String id) {
            this.setOtherColumns("Red Sample", id);
        }

        @Override
        public void setGreenSample(String id) {
            this.setOtherColumns("Green Sample", id);
        }

        @Override
        public void setPolarity(String id) {    
            
        }

        @Override
        public void setFileName(String fileName) {
        	
        }

        public void setIsArrayIDMapped(boolean id) {
        }

        /**
         * The row reports a fixed color code of 2, which makes isOneColor false.
         */
        @Override
        public int getColor() {
            return 2;
        }
        
        @Override
        public void setOtherColumns(String colName, String colValue) {
            saveAttribute(colName,colValue);

        }
        
        private void saveAttribute(String colName, String colValue) {
            tempAttributes.setProperty(colName,colValue);
        }

        @Override
        public String getArrayID() {
            return MicroArray.this.getBarCode();
        }

        @Override
        public String getRedSample() {
            return this.getOtherValues("Red Sample");
        }

        @Override
        public String getGreenSample() {
            return this.getOtherValues("Green Sample");
        }

        @Override
        public String getPolarity() {
            return this.getOtherValues("Polarity");
        }

        /**
         * Any failure resolving the design identifier falls back to "Only Stats & Params".
         */
        @Override
        public String getFileName() {
            String retVal = null;
            try {
                retVal = MicroArray.this.getDesignIdentifier();
            } catch(Exception e) {
                retVal = "Only Stats & Params";
            }
            return retVal;
        }

        public boolean getIsArrayIDMapped() {
            return true;
        }

        @Override
        public void setColor(int color) {

        }

        @Override
        public boolean isOneColor() {
            if (this.getColor() == 1)
                return true;
            else
                return false;
        }

		/**
		 * Discards edits by rebuilding the copy from the array's current attributes, then restores
		 * the array name as "Global Display Name".
		 */
		public void cancelChanges() {
			tempAttributes.clear();
	        Set keys = MicroArray.this.getAttributes().keySet();
	        if (keys != null) {
	            Iterator iter = keys.iterator();
	            while (iter.hasNext()) {
	                String key = (String) iter.next();
	                String value = MicroArray.this.getAttribute(key);
	                tempAttributes.put(key, value);
	            }
	        }
			tempAttributes.put("Global Display Name", MicroArray.this.getName());
		}

        /**
         * The rename target is read before attributes are cleared. setName runs only when the
         * trimmed display name is non-empty and differs from the current name. The copied entries
         * are written after setName, so their values win on shared keys, including "Global Display
         * Name".
         */
        public void saveChanges() {
            if (!isReadOnly()) {
            	String displayName = (String)tempAttributes.get("Global Display Name");
            	String toSet = null;
            	if (displayName != null) {
            		displayName = displayName.trim();
            		if (displayName.length() > 0) {                
            			// now we can compare name with array name and set
            			if (!MicroArray.this.getName().equals(displayName)) {
            				toSet = displayName;
            			}
            		}
            	}
	
            	MicroArray.this.attributes.clear();

                if (toSet != null)
                	MicroArray.this.setName(toSet);
                
                Set keys = tempAttributes.keySet();
                if (keys != null) {
                    Iterator iter = keys.iterator();
                    while (iter.hasNext()) {
                        String key = (String) iter.next();
                        String value = tempAttributes.getProperty(key);
                        MicroArray.this.attributes.put(key, value);
                    }
                }
            }
        }
		        
        /**
         * Lists every edited key except the five fixed columns, compared ignoring case. "Global
         * Display Name" is included, and null is returned when nothing remains.
         */
        @Override
        public String [] getOtherColumns() {
        	String [] retVal = null;
        	Set keys = tempAttributes.keySet();
        	if (keys != null) {
	        	Iterator iter = keys.iterator();
	        	ArrayList values = new ArrayList(); 
	        	while(iter.hasNext()) {
	        		String key = (String)iter.next();
	        		if( key == null ||
	        			key.equalsIgnoreCase("Array ID") ||
	        			key.equalsIgnoreCase("Red Sample")||
	        			key.equalsIgnoreCase("Green Sample") ||
	        			key.equalsIgnoreCase("Polarity") ||
	        			key.equalsIgnoreCase("Extraction Status"))
	        			continue;
	        		values.add(key);
	        	}
	        	if(values.size() > 0)
	        		retVal = (String[])values.toArray(new String[0]);
       	
	        	
        	}
        	return retVal;
        }        	


        /**
         * "Array ID" always comes from the live barcode. "Extraction Status" is "-1" for UDF rows,
         * and otherwise a blank, missing or "0" value reads as "4". Other keys return the edited
         * copy's value.
         */
        @Override
        public String getOtherValues(String arg0) {
        	String retVal = null;
        	if(arg0.equalsIgnoreCase("Array ID"))
        		retVal = getArrayID();
        	else if (arg0.equalsIgnoreCase("Extraction Status")) {
        		if(isUDF) {
        			retVal = "-1";
        		} else {
	        		String stat = getAttributeValue(arg0);
	        		if (stat != null && stat.trim().length() > 0) {
	        			if (!stat.equals("0"))
	        				retVal = stat;
	        			else
	        				retVal = "4";
	        		} else {
	        			retVal = "4";
	        		}
        		}
        	} else
        		retVal = getAttributeValue(arg0);
			
			return retVal;
        }

        public String getAttributeValue(String arg0) {
        	return tempAttributes.getProperty(arg0);
        }

        /**
         * The fixed columns and "Global Display Name" cannot be removed, compared ignoring case;
         * other keys are dropped from the edited copy only.
         */
        @Override
        public void removeOtherColumns(String arg0) {
			if (!arg0.equalsIgnoreCase("Array ID")
					&& !arg0.equalsIgnoreCase("Red Sample")
					&& !arg0.equalsIgnoreCase("Green Sample")
					&& !arg0.equalsIgnoreCase("Polarity")
					&& !arg0.equalsIgnoreCase("Extraction Status")
					&& !arg0.equalsIgnoreCase("Global Display Name")) {
				removeAttributeCol(arg0);
			}
		}
        
        public void removeAttributeCol(String attribName) {
           tempAttributes.remove(attribName);
        }
        
        public boolean isUDF() {
        	return isUDF;
        }
        
    }

}
