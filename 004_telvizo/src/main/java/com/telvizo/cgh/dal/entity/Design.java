/*
 * Holds one array design's attributes, sorted chromosome list, per-chromosome column data and
 * filter masks, read and written through PersistenceManager under the DESIGN entity name and this
 * design's id. loadData installs a DesignDataCache whose per-column DesignDataCacheMap objects
 * fetch a chromosome's list on first get and keep it behind soft references, so a list may be read
 * again after collection. When the static replicate switch is on, shrinked accessors collapse
 * replicate groups and cache the merged list per column and chromosome. setData, emptyCache and
 * flush reset counts and maps so the next accessor reloads; search, range lookups, GC columns and
 * filter masks build on these accessors.
 */
package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.algorithm.DesignInfo;
import com.telvizo.cgh.algorithm.MergeReplicates;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.WBinarySearchForChrStartStop;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.importer.ChromosomeSorter;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.SoftHashMap;
import com.telvizo.snp.copynumber.peakfinder.FinderUtils;

import java.io.PipedInputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class Design extends CGHEntity implements IDesign {

    private static final long serialVersionUID = -6091019591456851268L;

    /**
     * Infix of raw-data keys that hold replicate-merged lists, so a merged Start list for chr1 is
     * kept under "Start_shrinked_chr1". DesignDataCache.getData returns null for any key
     * containing it, which makes a missing merged list come back as null and be recomputed by
     * getData instead of being replaced by a lazy column map.
     */
    private static final String _SHRINKED_ = "_shrinked_";

    /**
     * Entity name passed as the first argument of every PersistenceManager call in this class; it
     * also names the logger.
     */
    public static final String DESIGN = "Design";

    private static Logger objLogger = Logger.getLogger(DESIGN);

    private String id;

    private String name;

    private int noOfFeatures;

    private int noOfFeaturesAfterReplication;

    /**
     * Map from column name to a per-chromosome map of lists. It is null until loadData runs and
     * again after emptyCache or flush, and most accessors test for null to decide whether to
     * reload. Being transient, a deserialized design starts without it.
     */
    private transient SoftHashMap rawData;

    /**
     * Soft cache for scaled GC-percent lists and the general-info map. Nothing in this class
     * creates it except the constructor, while emptyCache and flush call clear on it.
     */
    private transient SoftHashMap normalCache;

    /**
     * Each group is a list of Integer row positions within one chromosome; the row at position 0
     * of a group survives merging and the rows after it are removed. Null means not loaded yet.
     */
    private HashMap replicateIndexes;// chromosome -> list of replicate index groups

    /**
     * Loaded from the stored DISPLAYNAMES value on demand; its key set serves as the header names
     * and the map itself as the display names.
     */
    public HashMap columnHeaders;// contains display names

    // Use getChrNames() rather than reading this array directly
    public String[] chromosomes;

    /**
     * Maps a chromosome to its first row index, read from the stored AllChrStartIndex value by
     * loadChromosomes. Values may be Integer or String, and getStartIndexForChr accepts both.
     */
    public Map chromosomeStartIndex;

    /**
     * Built lazily by getReplicatedStartIndexForChr as running totals of rows left after merging;
     * emptyCache and flush null it so it is rebuilt.
     */
    public HashMap chromosomeStartIndexAfterReplicate;

    /**
     * Static, so one switch decides replicate merging for every design in the process. The
     * accessors below synchronize on the class, but getData, search and getGCPercentValue read the
     * field directly.
     */
    private static boolean isReplicateOn;

    private static boolean isRandomProbeVisible = false;

    private static boolean isNonUniqueProbesExpanded;

    /**
     * The last match of search or searchNext: the keyword or matched cell text, and the row index
     * where searchNext resumes.
     */
    static class SearchMade {
        public String text;

        public int index;
    }

    /**
     * Created on the first match. searchNext reads it without a null check, so a search that
     * matched must come first.
     */
    private SearchMade lastSearch;

    /**
     * Column given to the most recent search call; searchNext scans this column again.
     */
    private transient String lastSearchColumn;

    private String cghVersion;

    /**
     * Defaults to "cgh". getData checks for "expression" (any case) to decide whether the Stop
     * column is merged by taking the group maximum.
     */
    private String type = "cgh";

    private String genomeBuild;

    public boolean[] filterMask;

    /**
     * Id of the filter last passed to setDesignFilterMask; it is stored as the Filter parameter
     * when the mask list is saved.
     */
    private String currentlyAppliedFilterId;

    /**
     * Mask and filter currently in effect. setDesignFilterMask and getDesignFilterMask compare
     * against it with isSameFilterApplied to avoid recomputing or reloading, and
     * setDesignLevelFilterStatus(false) and flush drop it.
     */
    private AppliedFilterInfo designFilter;

    protected static final String FILTERMASK = "FILTERMASK";

    /**
     * Marker placed before a merged FeatureNum cell, read from configuration with "*" as default.
     * getUnReplicatedIndex recognises merged cells by a leading "*", so the configured marker and
     * that check have to agree.
     */
    private static final String COMBINE_FEATURE_NO_PREPEND_STRING = CGHUtil.getProperty(
            "COMBINE_FEATURE_NO_PREPEND_STRING", "*");

    /**
     * Every typed setter stores its value as a string here, and the typed getters parse it back.
     */
    private Properties attributes;

    private boolean isFused;

    // last start position per chromosome
    private HashMap<String, Integer> chrMaxStart;

    /**
     * Read from the stored SPIKIN_FEATURES value on first use; setSpikinFeatures updates both this
     * field and the stored value.
     */
    private ArrayList<Integer> spikinFeatures;

    /**
     * Read lazily through getControlProbeData from the Block column for ids starting with Axon_
     * and from FeatureNum otherwise; flush resets it.
     */
    private ArrayList controlProbeFeatures;

    private ArrayList unmapProbeFeatures;

    /**
     * -1 means not counted yet. isUniqueProbePresent fills it with the size of the non-unique
     * probe map, and emptyCache and flush reset it to -1.
     */
    private int noOfNonUniqueProbes = -1;

    // -1 means not available, 1 means available, 0 means not checked yet
    private int expandedVersionAvailable = 0;

    // -1 means not checked yet, 0 means not available, 1 means available
    private int isTMAvailable = -1;

    private boolean isEarrayDesign = false;

    /**
     * Window sizes parsed from general info. An empty list is treated like null and rebuilt on the
     * next call to getAllWindowSizesforGC.
     */
    private transient ArrayList<String> windowSizes = null;

    private boolean isImportComplete = true;

    public boolean isImportComplete() {
        return isImportComplete;
    }

    public void setImportComplete(boolean isImportComplete) {
        this.isImportComplete = isImportComplete;
    }

    /**
     * Stamps the attribute store with the current date and time under a message-keyed property and
     * creates normalCache, which emptyCache and flush depend on.
     */
    public Design() {
        attributes = new Properties();
        isFused = false;
        setAttribute(CGHMessages.getMessage(31414), CGHUtil.getCurrentDateTime());
        normalCache = new SoftHashMap();
    }

    @Override
    public String getAttribute(String key) {
        return attributes.getProperty(key);
    }

    @Override
    public void setAttribute(String key, String value) {
        attributes.setProperty(key, value);
    }

    @Override
    public void setAttribute(String key, boolean value) {
        // Writes "true" or "false", the two texts getAttribute(String, boolean) reads back.
        attributes.setProperty(key, value ? "true" : "false");
    }

    @Override
    public void setAttribute(String key, int value) {
        attributes.setProperty(key, Integer.toString(value));
    }

    @Override
    public void setAttribute(String key, double value) {
        attributes.setProperty(key, Double.toString(value));
    }

    /**
     * Accepts "true" or "false" in any letter case. A missing key or any other text, such as
     * "yes", returns defaultValue.
     */
    @Override
    public boolean getAttribute(String key, boolean defaultValue) {
        String strVal = attributes.getProperty(key);
        if (strVal == null)
            return defaultValue;
        else if (strVal.compareToIgnoreCase("true") == 0)
            return true;
        else if (strVal.compareToIgnoreCase("false") == 0)
            return false;
        return defaultValue;
    }

    /**
     * Only a missing key yields the default; a stored value that is not an integer makes
     * Integer.parseInt throw NumberFormatException to the caller.
     */
    @Override
    public int getAttribute(String key, int defaultValue) {
        String strVal = attributes.getProperty(key);
        if (strVal == null)
            return defaultValue;
        return Integer.parseInt(strVal);
    }

    @Override
    public double getAttribute(String key, double defaultValue) {
        // As with the int form, only a missing key yields the default; unparsable text makes
        // Double.parseDouble throw NumberFormatException.
        String strVal = attributes.getProperty(key);
        if (strVal == null)
            return defaultValue;
        return Double.parseDouble(strVal);
    }

    @Override
    public void removeAttribute(String key) {
        attributes.remove(key);
    }

    /**
     * Returns the live Properties object held in the field, so the caller's changes apply to this
     * design.
     */
    @Override
    public Properties getAttributes() {
        return attributes;
    }

    @Override
    public void setAttributes(Properties attributes) {
        this.attributes = attributes;
    }

    /**
     * Loads the replicate groups and derives noOfFeaturesAfterReplication, where each group of n
     * rows removes n - 1 rows. For example, 1000 features with groups of sizes 3 and 2 lose 2 + 1
     * rows, leaving 997. Raw data is loaded first when absent because loadData is what sets
     * noOfFeatures.
     */
    @SuppressWarnings("unchecked")
    private void loadReplicateIndxes() throws CGHException, IncompleteImportException {
        objLogger.debug(CGHUtil.getDebugMsg(1130, "loadReplicateIndxes"));
        if (getRawData() == null) {
            loadData();
        }
        replicateIndexes = (HashMap) PersistenceManager.getReference().getValue(DESIGN, getId(),
                "REPLICATESINDEXES", null);
        // Groups are cleared for ids starting with SNP#, so such designs have nothing to merge and
        // keep their full feature count.
        if (getId().startsWith("SNP#")) {
            replicateIndexes.clear();
        }
        int removeSize = 0;
        Iterator iterator = replicateIndexes.values().iterator();
        while (iterator.hasNext()) {
            Iterator j = ((ArrayList<ArrayList>) iterator.next()).iterator();
            while (j.hasNext()) {
                ArrayList temp = (ArrayList) j.next();
                // A single-row group contributes 0, since its only row is kept.
                removeSize += ((Integer[]) temp.toArray(new Integer[0])).length - 1;
            }
        }
        noOfFeaturesAfterReplication = noOfFeatures - removeSize;
        objLogger.debug(CGHUtil.getDebugMsg(1131, "loadReplicateIndxes" + " "
                + noOfFeaturesAfterReplication));
    }

    /**
     * Passing false detaches the filter and mask from the current AppliedFilterInfo before
     * dropping it; for either value every cached column, count and chromosome map is emptied.
     */
    @Override
    public void setDesignLevelFilterStatus(boolean status) {
        if (status == false && designFilter != null) {
            designFilter.filter = null;
            designFilter.filterMask = null;
            designFilter = null;
        }
        emptyCache();
    }

    /**
     * Returns null for ids ending in _expanded. Otherwise it serves the NONUNIQUEPROBES entry from
     * raw data, fetching it from persistence on a miss and storing it there; load and fetch
     * failures are logged, not rethrown.
     */
    @Override
    public NonUniqueProbes getNonUniqueProbes() {
        Object objNonUniqueProbes = null;
        NonUniqueProbes nonUpObj = null;
        if (getId().endsWith("_expanded")) {
            return null;
        }
        if (getRawData() == null) {
            try {
                loadData();
            } catch (CGHException e) {
                objLogger.error(e);
            } catch (IncompleteImportException e) {
                objLogger.error(e);
            }
        }
        // DesignDataCache.get returns null for this key rather than a lazy column map, so the
        // result is either the object stored earlier or null.
        objNonUniqueProbes = getRawData().get("NONUNIQUEPROBES");
        if (objNonUniqueProbes == null) {
            try {
                nonUpObj = (NonUniqueProbes) PersistenceManager.getReference().getValue(DESIGN,
                        getId(), "NONUNIQUEPROBES", null);
                getRawData().put("NONUNIQUEPROBES", nonUpObj);
            } catch (CGHException e) {
                objLogger.error(e);
            } catch (IncompleteImportException e) {
                objLogger.error(e);
            }
        } else {
            nonUpObj = (NonUniqueProbes) objNonUniqueProbes;
        }
        return nonUpObj;
    }

    /**
     * Reads the stored object with the id field directly, skipping raw data and the _expanded
     * check, and keeps no copy.
     */
    @Override
    public NonUniqueProbes getNonUniqueProbesFromBaseDesign() {
        NonUniqueProbes nonUpObj = null;
        try {
            nonUpObj = (NonUniqueProbes) PersistenceManager.getReference().getValue(DESIGN, id,
                    "NONUNIQUEPROBES", null);
        } catch (CGHException e) {
            objLogger.error(e);
        } catch (IncompleteImportException e) {
            objLogger.error(e);
        }
        return nonUpObj;
    }

    /**
     * Passes the cghVersion field as stored, not the fixed value getCghVersion reports for Axon_
     * ids. Errors are printed, leaving columnHeaders null, which callers turn into no headers.
     */
    @SuppressWarnings("unchecked")
    private void loadColumnHeaders() {
        objLogger.debug(CGHUtil.getDebugMsg(1130, "loadColumnHeaders"));
        try {
            LinkedHashMap hmForCgh = new LinkedHashMap();
            hmForCgh.put("cghversion", cghVersion);
            columnHeaders = (HashMap) PersistenceManager.getReference().getValue(DESIGN, getId(),
                    "DISPLAYNAMES", hmForCgh);
        } catch (CGHException e) {
            e.printStackTrace();
        } catch (IncompleteImportException e) {
            e.printStackTrace();
        }
        objLogger.debug(CGHUtil.getDebugMsg(1131, "loadColumnHeaders"));
    }

    /**
     * Reads ChrNames and sorts it with ChromosomeSorter, so every per-chromosome loop in the class
     * walks the same sorted order; the chromosome start indexes are read after that.
     */
    private void loadChromosomes() throws CGHException, IncompleteImportException {
        ArrayList chrs = null;
        chrs = (ArrayList) PersistenceManager.getReference().getValue(DESIGN, getId(), "ChrNames",
                null);
        if (chrs != null) {
            chromosomes = (String[]) chrs.toArray(new String[0]);
        }
        Arrays.sort(chromosomes, new ChromosomeSorter());
        // A CGHException while reading start indexes is only logged as a warning; the chromosome
        // names stay loaded and chromosomeStartIndex keeps its previous value.
        try {
            chromosomeStartIndex = (Map) PersistenceManager.getReference().getValue(DESIGN,
                    getId(), "AllChrStartIndex", null);
        } catch (CGHException e) {
            objLogger.warn(CGHUtil.getDebugMsg(1010, e.getMessage()));
        }
    }

    /**
     * Replaces raw data with a fresh DesignDataCache and reads ProbeName for every chromosome at
     * once to count features; other columns load when first asked for. The hard cache size comes
     * from MAX_NO_OF_DESIGN_COLUMNS_TO_CACHE with default 5 and is forced to 0 in workflow mode,
     * so no column is held strongly there.
     */
    @SuppressWarnings("unchecked")
    private void loadData() throws CGHException, IncompleteImportException {
        objLogger.debug(CGHUtil.getDebugMsg(1130, "loadData"));
        if (columnHeaders == null) {
            loadColumnHeaders();
        }
        int cacheSize = CGHUtil.getProperty("MAX_NO_OF_DESIGN_COLUMNS_TO_CACHE", 5);
        if (CGHUtil.isWorkflowMode()) {
            cacheSize = 0;
        }
        DesignDataCache dataContainer = new DesignDataCache(cacheSize);
        setRawData(dataContainer);
        HashMap<String, ArrayList> hmChrAndColumn = new HashMap<String, ArrayList>();
        // Local count that shadows the field; the field is assigned from it once all chromosomes
        // are read.
        int noOfFeatures = 0;
        ArrayList columnValues = null;
        HashMap hmParameters = new HashMap();
        hmParameters.put("cghversion", getCghVersion());
        String chromosomes[] = null;
        try {
            chromosomes = getChrNames();
            for (int i = 0; i < chromosomes.length; i++) {
                hmParameters.put("chromosome", chromosomes[i]);
                columnValues = (ArrayList) PersistenceManager.getReference().getValue(DESIGN, getId(),
                        "ProbeName", hmParameters);
                hmChrAndColumn.put(chromosomes[i], columnValues);
                // For example, ProbeName lists of 300 and 200 rows give 500 features.
                noOfFeatures = noOfFeatures + columnValues.size();
            }
            if (hmChrAndColumn != null && hmChrAndColumn.size() != 0) {
                // The field is written only while the new container still has no entries, which is
                // checked before ProbeName is stored in it.
                if (dataContainer != null && dataContainer.size() == 0) {
                    this.noOfFeatures = noOfFeatures;
                }
                dataContainer.put("ProbeName", hmChrAndColumn);
            }
        } catch (CGHException e) {
            e.printStackTrace();
        } catch (IncompleteImportException e) {
            e.printStackTrace();
        }
        objLogger.debug(CGHUtil.getDebugMsg(1131, "loadData"));
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Every setData form empties all caches before writing, so later reads come from the new
     * stored data instead of stale lists.
     */
    @Override
    public void setData(String dataType, PipedInputStream data) throws CGHException {
        emptyCache();
        PersistenceManager.getReference().setValue(DESIGN, getId(), dataType, data, null);
    }

    /**
     * Resets counts to their not-loaded values (0, and -1 for the non-unique count) and drops raw
     * data, replicate groups, headers and chromosome maps so each lazy getter reloads. Unlike
     * flush it keeps the max-start, spike-in and control-probe caches and the design filter, and
     * leaves DesignInfo's cache alone.
     */
    public void emptyCache() {
        objLogger.debug("Design EmptyCache[Flush] called " + getName());
        noOfFeatures = 0;
        noOfFeaturesAfterReplication = 0;
        noOfNonUniqueProbes = -1;
        setRawData(null);
        replicateIndexes = null;
        columnHeaders = null;
        chromosomes = null;
        chromosomeStartIndex = null;
        chromosomeStartIndexAfterReplicate = null;
        normalCache.clear();
    }

    @Override
    public void setData(String dataType, Object data, int applyTo) throws CGHException {
        // applyTo travels as the datatype parameter together with the version reported by
        // getCghVersion.
        HashMap hmParameters = new HashMap();
        hmParameters.put("datatype", applyTo);
        hmParameters.put("cghversion", getCghVersion());
        emptyCache();
        PersistenceManager.getReference().setValue(DESIGN, getId(), dataType, data, hmParameters);
    }

    @Override
    public void setData(String dataType, Object data) throws CGHException {
        emptyCache();
        PersistenceManager.getReference().setValue(DESIGN, getId(), dataType, data, null);
    }

    /**
     * Returns an empty array when headers cannot be loaded or none exist; order follows the
     * HashMap key set.
     */
    @Override
    public String[] getAllHeaderNames() throws CGHException {
        if (columnHeaders == null) {
            loadColumnHeaders();
        }
        if (columnHeaders == null || columnHeaders.size() == 0) {
            return new String[0];
        }
        return (String[]) columnHeaders.keySet().toArray(new String[0]);
    }

    /**
     * Returns the cached map itself when loaded, or a new empty map when it could not be loaded.
     */
    @Override
    public HashMap getAllDisplayNames() throws CGHException {
        if (columnHeaders == null) {
            loadColumnHeaders();
        }
        if (columnHeaders != null) {
            return columnHeaders;
        }
        return new HashMap();
    }

    /**
     * Whole-genome list from the shrinked form, so it is replicate-merged when the static switch
     * is on; a null result becomes an empty list.
     */
    @Override
    public ArrayList getData(String columnName) throws CGHException, IncompleteImportException {
        Object dataObj = getData(columnName, true);
        if (dataObj == null) {
            return new ArrayList();
        }
        if (dataObj instanceof ArrayList) {
            return (ArrayList) dataObj;
        }
        if (dataObj instanceof int[]) {
            return new ArrayList(Arrays.asList((int[]) dataObj));
        }
        if (dataObj instanceof String[]) {
            return new ArrayList(Arrays.asList((String[]) dataObj));
        }
        if (dataObj instanceof boolean[]) {
            return new ArrayList(Arrays.asList((boolean[]) dataObj));
        }
        if (dataObj instanceof double[]) {
            return new ArrayList(Arrays.asList((double[]) dataObj));
        }
        if (dataObj instanceof float[]) {
            return new ArrayList(Arrays.asList((float[]) dataObj));
        }
        return new ArrayList();
    }

    /**
     * Fetches each chromosome's list into a map and concatenates them in sorted chromosome order
     * through combineDataOfAllChrs, which pads chromosomes whose list is missing.
     */
    @Override
    public Object getData(String columnName, boolean shrinked) throws CGHException,
            IncompleteImportException {
        if (chromosomes == null) {
            loadChromosomes();
        }
        HashMap retObj = new HashMap();
        for (int i = 0; i < chromosomes.length; i++) {
            retObj.put(chromosomes[i], getData(columnName, chromosomes[i], shrinked));
        }// for loop ends
        if (retObj != null) {
            return combineDataOfAllChrs(retObj);
        }
        return new ArrayList();
    }

    /**
     * Chromosome-keyed FeatureNum lists, merged when replication is on.
     */
    @Override
    public HashMap<String, Object> getFeatureNoAllChr() throws CGHException,
            IncompleteImportException {
        return getDataForAllChr("FeatureNum", true);
    }

    /**
     * Unlike getData(String, boolean), keeps the lists per chromosome instead of concatenating
     * them; values are whatever the three-argument getData returns, lists or arrays.
     */
    @Override
    @SuppressWarnings("unchecked")
    public HashMap<String, Object> getDataForAllChr(String columnName, boolean shrinked)
            throws CGHException, IncompleteImportException {
        if (chromosomes == null) {
            loadChromosomes();
        }
        HashMap hmReturn = new HashMap();
        for (int i = 0; i < chromosomes.length; i++) {
            Object object = getData(columnName, chromosomes[i], shrinked);
            hmReturn.put(chromosomes[i], object);
        }

        return hmReturn;
    }

    /**
     * A chromosome without a list is padded with empty strings, one per row of its Start column,
     * so positions in the concatenated list stay aligned with other columns. For example,
     * chromosomes of 4 and 6 rows with the second missing give 4 values then 6 blanks.
     */
    @SuppressWarnings("unchecked")
    private ArrayList combineDataOfAllChrs(HashMap hmAllChrsData) throws CGHException,
            IncompleteImportException {
        ArrayList combinedData = new ArrayList();
        if (chromosomes == null) {
            loadChromosomes();
        }
        for (int i = 0; i < chromosomes.length; i++) {
            ArrayList alChrs = (ArrayList) hmAllChrsData.get(chromosomes[i]);
            if (alChrs != null) {
                combinedData.addAll(alChrs);
            } else { // column data is missing for this chromosome, pad with blanks
                // The Start count comes from the shrinked form, so the padding matches merged
                // lengths when replication is on.
                int numProbes = getNoOfProbesInChromosome(chromosomes[i]);
                ArrayList emptyArray = new ArrayList(Collections.nCopies(numProbes, ""));
                combinedData.addAll(emptyArray);
            }
        }
        return combinedData;
    }

    /**
     * Collapses each replicate group of a chromosome's list to its first row, editing the list in
     * place. Groups are walked from last to first and rows within a group from last to first, so
     * removing a later index never shifts one still to be visited; this relies on groups and their
     * rows being in ascending order.
     */
    @SuppressWarnings("unchecked")
    private Object mergeReplicates(ArrayList alReplicatesForChr, Object data, String prepend) {
        if (data instanceof ArrayList) {
            ArrayList listData = (ArrayList) data;
            if (prepend != null) {
                Integer intIndexes[] = null;
                String newVal = null;
                ArrayList alTemp = null;
                String joinedVal = "";
                for (int i = alReplicatesForChr.size() - 1; i >= 0; i--) {
                    alTemp = (ArrayList) alReplicatesForChr.get(i);
                    intIndexes = (Integer[]) alTemp.toArray(new Integer[0]);
                    joinedVal = "";
                    boolean replicateOccurred = false;
                    for (int j = intIndexes.length - 1; j > 0; j--) {
                        if (joinedVal.trim().length() == 0) {
                            joinedVal = listData.get(intIndexes[j]) + "";
                        } else {
                            joinedVal = listData.get(intIndexes[j]) + "," + joinedVal;
                        }
                        listData.remove((int) intIndexes[j]);
                        replicateOccurred = true;
                    }
                    // if there were replicates i.e.other than the 0 index
                    if (replicateOccurred) {
                        // With the marker "*", a group whose rows hold 10, 11 and 12 becomes
                        // "*10,11,12" in the first row and rows 11 and 12 are removed; a
                        // single-row group keeps its value, turned into text.
                        newVal = prepend + listData.get(intIndexes[0]) + "," + joinedVal;
                    } else {
                        newVal = listData.get(intIndexes[0]).toString();
                    }
                    listData.set(intIndexes[0], newVal);
                }
            } else {
                // delete the replicate entries, keeping the first index of each group
                Integer intIndexes[] = null;

                for (int i = alReplicatesForChr.size() - 1; i >= 0; i--) {
                    intIndexes = (Integer[]) ((ArrayList) alReplicatesForChr.get(i))
                            .toArray(new Integer[0]);
                    for (int j = intIndexes.length - 1; j > 0; j--) {
                        listData.remove((int) intIndexes[j]);
                    }
                }
            }
            return listData;
        }
        if (data instanceof int[]) {
            int[] intArray = (int[]) data;
            if (prepend != null) {
                String str[] = new String[alReplicatesForChr.size()];
                for (int i = alReplicatesForChr.size() - 1; i >= 0; i--) {
                    Integer intIndexes[] = (Integer[]) ((ArrayList) alReplicatesForChr.get(i))
                            .toArray(new Integer[0]);
                    String joinedVal = "";
                    for (int j = intIndexes.length - 1; j > 0; j--) {
                        joinedVal = intArray[intIndexes[j]] + "," + joinedVal;
                    }
                    String newVal = "";
                    if (joinedVal.length() > 0) {
                        newVal = prepend + intArray[intIndexes[0]] + "," + joinedVal;
                    } else {
                        newVal = intArray[intIndexes[0]] + joinedVal;
                    }
                    str[intIndexes[0]] = newVal;
                }
            } else {
                // Without a marker, int, String and boolean arrays are collapsed by
                // MergeReplicates.mergeColumnByDeletingRplicates rather than edited here.
                intArray = MergeReplicates.mergeColumnByDeletingRplicates(intArray,
                        alReplicatesForChr);
            }
            return intArray;
        }
        if (data instanceof String[]) {
            return MergeReplicates.mergeColumnByDeletingRplicates((String[]) data,
                    alReplicatesForChr);
        }
        if (data instanceof boolean[]) {
            return MergeReplicates.mergeColumnByDeletingRplicates((boolean[]) data,
                    alReplicatesForChr);
        }
        // Any other data type, such as double or float arrays, yields an empty list.
        return new ArrayList();
    }

    /**
     * Used for the Stop column of expression designs: the surviving row of a group takes the
     * largest Stop among its rows, so the merged probe spans all replicates. For example, Stops
     * 500, 520 and 510 leave 520 in the first row. Single-row groups are skipped; like
     * mergeReplicates it walks backwards and edits the list in place, and it expects Integer
     * values.
     */
    private ArrayList mergeReplicatesForStop(ArrayList alReplicatesForChr, ArrayList listData) {
        ArrayList aplColData = null;
        Integer intIndexes[] = null;
        aplColData = listData;
        ArrayList alTemp = null;
        int max = Integer.MIN_VALUE;
        for (int i = alReplicatesForChr.size() - 1; i >= 0; i--) {
            alTemp = (ArrayList) alReplicatesForChr.get(i);
            intIndexes = (Integer[]) alTemp.toArray(new Integer[0]);
            if (intIndexes.length == 1) {
                continue;
            }
            max = Integer.MIN_VALUE;
            for (int j = intIndexes.length - 1; j >= 0; j--) {
                if (((Integer) listData.get(intIndexes[j])).intValue() > max) {
                    max = ((Integer) listData.get(intIndexes[j])).intValue();
                }
                if (j > 0) {
                    aplColData.remove((int) intIndexes[j]);
                } else {
                    aplColData.set(intIndexes[j], max);
                }
            }
        }
        return aplColData;
    }

    /**
     * al holds lists of Integer rows whose first element marks where each entry starts. Returns
     * {first row, row count} covering noOfProbes2Capture entries from index. For entries starting
     * at rows 0, 3, 5 and 9, index 1 and 2 to capture: the window ends at the last entry, whose
     * start 9 gets 1 added, giving {3, 7}.
     */
    @Override
    public int[] getNewIndexes(ArrayList al, int index, int noOfProbes2Capture) {
        int startEnd[] = new int[2];
        if (index < al.size()) {
            startEnd[0] = ((Integer) ((ArrayList) al.get(index)).get(0)).intValue();
            int lastIndex = index + noOfProbes2Capture;
            if (lastIndex >= al.size()) {
                lastIndex = al.size() - 1;
            }
            // A window of one entry spans a single row.
            if (lastIndex == index) {
                startEnd[1] = startEnd[0] + 1;
            } else {
                ArrayList curAl = (ArrayList) al.get(lastIndex);
                startEnd[1] = ((Integer) curAl.get(0)).intValue();
                if (lastIndex == al.size() - 1) {
                    startEnd[1] = startEnd[1] + 1;
                }
            }

        } else {
            // When index is past the end, the window is the last noOfProbes2Capture entries,
            // ending one past the last row of the final entry.
            int firstIndex = al.size() - noOfProbes2Capture;
            if (firstIndex >= al.size()) {
                firstIndex = al.size() - 1;
            }
            ArrayList curAl = (ArrayList) al.get(al.size() - 1);
            int lastIndex = ((Integer) curAl.get(curAl.size() - 1)).intValue();
            startEnd[0] = ((Integer) ((ArrayList) al.get(firstIndex)).get(0)).intValue();
            startEnd[1] = lastIndex + 1;
        }
        // The second slot turns from an exclusive end row into a length.
        startEnd[1] = startEnd[1] - startEnd[0];
        return startEnd;
    }

    /**
     * Finds the entries of al (lists of ascending Integer rows) that contain start and stop and
     * returns those between them holding more than one row. For entries [0,1], [2] and [3,4,5]
     * with start 1 and stop 4, start settles on entry 0 and stop on entry 2, and the result is
     * [0,1] and [3,4,5]. An empty input is returned as is.
     */
    @Override
    public ArrayList getValidIndexes(ArrayList al, int start, int stop) {
        if (al.size() == 0) {
            return al;
        }
        int i, j, curSize;
        int startIndex, endIndex, curStart, curEnd;
        int light = 1;// to get out of loop
        int alSize = al.size();
        ArrayList returnAl = new ArrayList();
        ArrayList curAl;
        curAl = (ArrayList) al.get(0);
        if (curAl.size() > 0) {
            // A start below the first row is only logged; the search below still runs.
            if (start < (((Integer) curAl.get(0)).intValue())) {
                objLogger.debug("startIndex < min\tstart=" + start + "\tmin="
                        + (((Integer) curAl.get(0)).intValue()));
            }

        }
        i = 0;
        j = 0;
        // The search begins at the entry whose position equals the bound value, clamped to the
        // last entry, and steps back; this works because each entry holds at least one row, so an
        // entry's position never exceeds its first row.
        startIndex = start;
        if (startIndex >= alSize) {
            startIndex = alSize - 1;
        }
        light = 1;
        while (light != 0) {
            curAl = (ArrayList) al.get(startIndex);
            curSize = curAl.size();
            curStart = ((Integer) curAl.get(0)).intValue();
            curEnd = ((Integer) curAl.get(curSize - 1)).intValue();
            // A bound beyond this entry's last row settles on this entry and ends the loop, even
            // though the else branch still decrements the index.
            if (start > curEnd) {
                objLogger.debug("startIndex > max\tstartIndex=" + start + "\tmax=" + curEnd);
                i = startIndex;
                light = 0;
            }
            if (start == curStart || start == curEnd || (start > curStart && start < curEnd)) {
                i = startIndex;
                light = 0;
            } else {
                startIndex--;
                // Running off the front leaves the bound at entry 0.
                if (startIndex < 0) {
                    light = 0;
                }
            }
        }

        endIndex = stop;
        if (endIndex >= alSize) {
            endIndex = alSize - 1;
        }
        light = 1;
        while (light != 0) {
            curAl = (ArrayList) al.get(endIndex);
            curSize = curAl.size();
            curStart = ((Integer) curAl.get(0)).intValue();
            curEnd = ((Integer) curAl.get(curSize - 1)).intValue();
            if (stop > curEnd) {
                objLogger.debug("endIndex > max\tendIndex=" + stop + "\tmax=" + curEnd);
                j = endIndex;
                light = 0;
            }
            if (stop == curStart || stop == curEnd || (stop > curStart && stop < curEnd)) {
                j = endIndex;
                light = 0;
            } else {
                endIndex--;
                if (endIndex < 0) {
                    light = 0;
                }

            }
        }
        for (int k = i; k <= j; k++) {
            curAl = (ArrayList) al.get(k);
            if (curAl.size() > 1) {
                returnAl.add(curAl);
            }
        }
        return returnAl;
    }

    /**
     * Returns a shallow clone, so callers may add or remove chromosome keys without touching the
     * cache, while the group lists inside are shared with it.
     */
    @Override
    @SuppressWarnings("unchecked")
    public HashMap getReplicateIndexes() throws CGHException, IncompleteImportException {
        if (replicateIndexes == null) {
            loadReplicateIndxes();
        }
        if (replicateIndexes != null) {
            return (HashMap) replicateIndexes.clone();
        }
        return new HashMap();
    }

    @Override
    public void setNoOfFeatures(int noOfFeatures) {
        this.noOfFeatures = noOfFeatures;
    }

    /**
     * 0 doubles as not loaded, so a design whose count really is 0 reloads data on every call.
     */
    @Override
    public int getNoOfFeatures() throws CGHException, IncompleteImportException {
        if (noOfFeatures == 0) {
            loadData();
        }
        return noOfFeatures;
    }

    /**
     * loadReplicateIndxes computes the count, and runs only while the groups are unloaded, so the
     * value stays until emptyCache or flush.
     */
    @Override
    public int getNoOfFeaturesAfterReplication() throws CGHException, IncompleteImportException {
        if (replicateIndexes == null) {
            loadReplicateIndxes();
        }
        return noOfFeaturesAfterReplication;
    }

    /**
     * @param isExpanded if true, reads the info of the expanded design
     * @return the GeneralInfo of the design as a HashMap, or null if it is not available
     */
    @Override
    public HashMap getGeneralInfo(boolean isExpanded) {

        Object value = null;
        // The id is switched between its base and _expanded forms: "X" becomes "X_expanded" when
        // isExpanded is set, and "X_expanded" becomes "X" otherwise, with replaceAll removing
        // every occurrence of the suffix text.
        String id = getId();
        if (isExpanded) {
            if (!id.endsWith("_expanded")) {
                id = id + "_expanded";
            }
        } else {
            id = id.replaceAll("_expanded", "");
        }
        try {
            value = PersistenceManager.getReference().getValue(DESIGN, id, "GeneralInfo", null);
        } catch (Exception ex) {
            return null;
        }

        if (value == null || !(value instanceof HashMap)) {
            return null;
        } else {
            return (HashMap) value;
        }
    }

    /**
     * One chromosome, replicate-merged when the switch is on; arrays returned by merging are
     * wrapped in a list and a null result becomes an empty list.
     */
    @Override
    public ArrayList getData(String columnname, String chr) throws CGHException,
            IncompleteImportException {
        Object dataObj = getData(columnname, chr, true);
        if (dataObj == null) {
            return new ArrayList();
        }
        if (dataObj instanceof ArrayList) {
            return (ArrayList) dataObj;
        }
        if (dataObj instanceof int[]) {
            return new ArrayList(Arrays.asList((int[]) dataObj));
        }
        if (dataObj instanceof String[]) {
            return new ArrayList(Arrays.asList((String[]) dataObj));
        }
        if (dataObj instanceof boolean[]) {
            return new ArrayList(Arrays.asList((boolean[]) dataObj));
        }
        if (dataObj instanceof double[]) {
            return new ArrayList(Arrays.asList((double[]) dataObj));
        }
        if (dataObj instanceof float[]) {
            return new ArrayList(Arrays.asList((float[]) dataObj));
        }
        return new ArrayList();
    }

    /**
     * Returns the replicated column data of a chromosome as a primitive array.
     */
    @Override
    public Object getDataPrimitive(String columnName, String chr) throws CGHException,
            IncompleteImportException {
        // Converts by the type of the first element. An empty list, a null first element or an
        // unlisted type gives null, and a result that is already an array is returned unchanged.
        Object data = getData(columnName, chr, true);
        if (data == null) {
            return null;
        }
        if (data instanceof ArrayList) {
            ArrayList al = (ArrayList) data;
            if (al.size() == 0) {
                return null;
            }
            Object o = al.get(0);
            if (o == null) {
                return null;
            }
            if (o instanceof Integer) {
                return CGHUtil.arrayListToIntArray(al);
            }
            if (o instanceof String) {
                return CGHUtil.arrayListToStringArray(al);
            }
            if (o instanceof Boolean) {
                return CGHUtil.arrayListToBooleanArray(al);
            }
            if (o instanceof Double) {
                return CGHUtil.arrayListToDoubleArray(al);
            }
            if (o instanceof Float) {
                return CGHUtil.arrayListToFloatArray(al);
            }
            return null;
        } else {
            return data;
        }
    }

    /**
     * Returns the column data of a chromosome, merged over replicates when isShrinked is set and
     * replicates are on.
     */
    @Override
    public Object getData(String columnName, String chr, boolean isShrinked) throws CGHException,
            IncompleteImportException {
        // Raw data is created on demand; it maps column names to lazy per-chromosome maps, so the
        // get calls below may read from persistence. A missing raw-data map or column raises
        // CGHException 11001.
        if (getRawData() == null) {
            loadData();
        }
        Object colData = null;
        if (getRawData() != null) {
            Object objTemp = null;
            // The Probe ID List pseudo-column is served from ProbeName.
            if (columnName.equals("Probe ID List")) {
                objTemp = getRawData().get("ProbeName");
            } else {
                objTemp = getRawData().get(columnName);
            }
            Map hmTemp = null;
            if (objTemp != null) {
                hmTemp = (Map) objTemp;
                ArrayList alColData;
                try {
                    alColData = (ArrayList) hmTemp.get(chr);
                    // The unmerged list is returned when not shrinked or when replication is off.
                    if (!isShrinked || (isShrinked && !isReplicateOn)) {
                        return alColData;
                    }
                    // Merged lists are cached in raw data under column + _shrinked_ + chromosome,
                    // so merging happens once per column and chromosome until the caches are
                    // emptied.
                    colData = getRawData().get(columnName + Design._SHRINKED_ + chr);
                    if (colData == null) {
                        // Merging edits its list in place, so it works on a deep copy and the
                        // unmerged list stays as loaded.
                        ArrayList arlColData = (ArrayList) CGHUtil.deepCopy(alColData);
                        // A chromosome without groups gets an empty list, so nothing is merged for
                        // it.
                        ArrayList arl = (ArrayList) getReplicateIndexes().get(chr);
                        if (arl == null) {
                            arl = new ArrayList();
                        }
                        // FeatureNum merges with the marker so each merged cell lists all its
                        // feature numbers; expression Stop takes the group maximum; every other
                        // column keeps only first rows.
                        if (columnName.equals("FeatureNum")) {
                            colData = mergeReplicates(arl, arlColData,
                                    COMBINE_FEATURE_NO_PREPEND_STRING);
                        } else if (getType().equalsIgnoreCase("expression")
                                && columnName.equals("Stop")) {
                            colData = mergeReplicatesForStop(arl, arlColData);
                        } else {
                            colData = mergeReplicates(arl, arlColData, null);
                        }
                        getRawData().put(columnName + Design._SHRINKED_ + chr, colData);
                    }
                    return colData;
                } catch (ClassCastException e) {
                    throw new CGHException(11001, e);
                }
            } else { // objTemp is null
                throw new CGHException(11001);
            }
        } else { // getRawData() is null
            throw new CGHException(11001);
        }
    }

    /*
     * Uses binary search to find the index range
     */
    @Override
    public ArrayList getDataForChrStartStop(String columnName, String chr, int start, int stop)
            throws CGHException, IncompleteImportException {
        // Slices the merged column by the index pair from WBinarySearchForChrStartStop, treated as
        // inclusive: indexes {5, 8} copy rows 5 to 8, four values. A search failure, a null pair
        // or a result that is not a pair gives an empty list.
        ArrayList alColData = null;
        ArrayList alReturn = null;
        alColData = getData(columnName, chr);
        alReturn = new ArrayList();
        if (alColData != null) {
            WBinarySearchForChrStartStop binarySearch = new WBinarySearchForChrStartStop();
            int actualIndexes[] = null;
            try {
                actualIndexes = binarySearch.getIndexes(this, chr, start, stop);
            } catch (Exception e) {
                objLogger.warn(CGHUtil.getDebugMsg(1010,
                        "Error while calculatin required indexes."));
                return new ArrayList();
            }
            if (actualIndexes != null && actualIndexes.length == 2) {
                alReturn = new ArrayList();
                int tot = actualIndexes[1] - actualIndexes[0] + 1;
                for (int i = 0; i < tot; i++) {
                    alReturn.add(alColData.get(i + actualIndexes[0]));
                }
            }
        }
        return alReturn;
    }

    /*
     * For particular use of CNVR
     */
    @Override
    public ArrayList getDataForChrStartStopForCNVR(String columnName, String chr, int start,
            int stop) throws CGHException, IncompleteImportException {
        // Same slicing as getDataForChrStartStop, but the indexes come from getIndexesUpdated with
        // its flag set to true.
        ArrayList alColData = null;
        ArrayList alReturn = null;
        alColData = getData(columnName, chr);
        alReturn = new ArrayList();
        if (alColData != null) {
            WBinarySearchForChrStartStop binarySearch = new WBinarySearchForChrStartStop();
            int actualIndexes[] = null;
            try {
                actualIndexes = binarySearch.getIndexesUpdated(this, chr, start, stop, true);
            } catch (Exception e) {
                objLogger.warn(CGHUtil.getDebugMsg(1010,
                        "Error while calculatin required indexes."));
                return new ArrayList();
            }
            if (actualIndexes != null && actualIndexes.length == 2) {
                alReturn = new ArrayList();
                int tot = actualIndexes[1] - actualIndexes[0] + 1;
                for (int i = 0; i < tot; i++) {
                    alReturn.add(alColData.get(i + actualIndexes[0]));
                }
            }
        }
        return alReturn;
    }

    /**
     * Synchronized on the class, so the static switch is read and written under one lock through
     * these methods.
     */
    public static synchronized boolean isReplicateOn() {
        return isReplicateOn;
    }

    public static synchronized void setReplicateOn(boolean replicate) {
        Design.isReplicateOn = replicate;
    }

    /**
     * Returns 0 for a null chromosome, an unknown one, a String value that does not parse, or when
     * the start-index map could not be loaded; stored values may be Integer or String.
     */
    @Override
    public Integer getStartIndexForChr(String chr) throws CGHException, IncompleteImportException {
        if (chromosomeStartIndex == null) {
            loadChromosomes();
        }
        if (chromosomeStartIndex != null) {
            if (chr != null) {
                Object objStartIndex = chromosomeStartIndex.get(chr);
                try {
                    if (objStartIndex != null) {
                        if (objStartIndex instanceof Integer) {
                            return (Integer) objStartIndex;
                        } else {
                            return Integer.valueOf((String) objStartIndex);
                        }

                    }
                    return Integer.valueOf(0);
                } catch (NumberFormatException e) {
                    return Integer.valueOf(0);
                }
            }
            return Integer.valueOf(0);
        }
        return Integer.valueOf(0);
    }

    @Override
    public Integer getReplicatedStartIndexForChr(String chr) throws CGHException,
            IncompleteImportException {
        // ChrSpikeIn starts at 0. Other starts are running totals over the sorted chromosomes of
        // rows left after merging: a chromosome with groups adds its group count and one without
        // adds its full probe count. With 100 groups on chr1 and 80 on chr2, chr1 starts at 0 and
        // chr2 at 100.
        if ("ChrSpikeIn".equals(chr)) {
            return Integer.valueOf(0);
        }
        if (chromosomeStartIndexAfterReplicate == null) {
            chromosomeStartIndexAfterReplicate = new HashMap();
            HashMap replicateIndexes = getReplicateIndexes();
            String chrs[] = getChrNames();
            int start = 0;
            for (int i = 0; i < chrs.length; i++) {
                chromosomeStartIndexAfterReplicate.put(chrs[i], Integer.valueOf(start));
                // The count is the number of groups; a chromosome with no groups (an SNP design)
                // keeps all its probes.
                ArrayList groups = (ArrayList) replicateIndexes.get(chrs[i]);
                start += (groups != null) ? groups.size() : getNoOfProbesInChromosome(chrs[i]);
            }
        }
        // A chromosome missing from the map gives 0.
        Object objRet = chromosomeStartIndexAfterReplicate.get(chr);
        if (objRet != null) {
            return (Integer) objRet;
        } else {
            return Integer.valueOf(0);
        }
    }

    /**
     * Returns the row of the first match starting at cursorIndex + index, scanning forward when
     * index is positive and backward otherwise, and records it in lastSearch; -1 means no match.
     * The cursor is clamped to the last row of the column searched.
     */
    @Override
    @SuppressWarnings("unchecked")
    public int search(String keyword, String columnName, boolean matchCase, boolean matchWholeCell,
            int index, int cursorIndex) throws CGHException, IncompleteImportException {
        objLogger.debug(CGHUtil.getDebugMsg(1130, "search"));
        int retIndex = -1;
        // A cursor at 10 with index 1 starts at 11; with index -1 it starts at 9.
        cursorIndex += index;
        lastSearchColumn = columnName;
        if (getRawData() == null) {
            loadData();
        }
        // With no column given, each key present in raw data is searched in turn as a whole-genome
        // column, and the row found is returned without mapping back to unmerged rows.
        if (columnName == null || columnName.trim().length() == 0) {
            Set set = getRawData().keySet();
            Iterator i = set.iterator();
            String key;
            ArrayList alData;
            int max;
            while (i.hasNext()) {
                key = i.next().toString();
                alData = null;
                try {
                    alData = getData(key);
                } catch (CGHException e) {
                    e.printStackTrace();
                }
                max = alData.size();
                if (cursorIndex >= max) {
                    cursorIndex = max - 1;
                }
                if (matchCase) { // case sensitive
                    if (index > 0) { // forward search
                        for (int j = cursorIndex; j < max; j++) {
                            if (matchWholeCell) {
                                if (keyword.equals(alData.get(j).toString())) {
                                    if (lastSearch == null) {
                                        lastSearch = new SearchMade();
                                    }
                                    lastSearch.text = keyword;
                                    lastSearch.index = j;
                                    return j;
                                }
                            } else {
                                if (alData.get(j).toString().indexOf(keyword) != -1) {
                                    if (lastSearch == null) {
                                        lastSearch = new SearchMade();
                                    }
                                    lastSearch.text = keyword;
                                    lastSearch.index = j;
                                    return j;
                                }
                            }
                        }
                    } else { // backward search
                        for (int j = cursorIndex; j >= 0; j--) {
                            if (matchWholeCell) {
                                if (keyword.equals(alData.get(j).toString())) {
                                    if (lastSearch == null) {
                                        lastSearch = new SearchMade();
                                    }
                                    lastSearch.text = keyword;
                                    lastSearch.index = j;
                                    return j;
                                }
                            } else {
                                if (alData.get(j).toString().toLowerCase().indexOf(
                                        keyword.toLowerCase()) != -1) {
                                    if (lastSearch == null) {
                                        lastSearch = new SearchMade();
                                    }
                                    lastSearch.text = keyword;
                                    lastSearch.index = j;
                                    return j;
                                }
                            }
                        }
                    }
                } else { // case insensitive, whole cell only
                    if (index > 0) { // forward search
                        for (int j = cursorIndex; j < max; j++) {
                            if (keyword.equalsIgnoreCase(alData.get(j).toString())) {
                                if (lastSearch == null) {
                                    lastSearch = new SearchMade();
                                }
                                lastSearch.text = keyword;
                                lastSearch.index = j;
                                return j;
                            }
                        }
                    } else { // backward search
                        for (int j = cursorIndex; j >= 0; j--) {
                            if (keyword.equalsIgnoreCase(alData.get(j).toString())) {
                                if (lastSearch == null) {
                                    lastSearch = new SearchMade();
                                }
                                lastSearch.text = keyword;
                                lastSearch.index = j;
                                return j;
                            }
                        }
                    }
                }
            }
        } else {
            ArrayList alData = null;
            try {
                alData = getData(columnName);
            } catch (CGHException e) {
                e.printStackTrace();
            }
            int max = alData.size();
            if (cursorIndex >= max) {
                cursorIndex = max - 1;
            }
            if (matchCase) { // case sensitive
                if (index > 0) { // forward search
                    for (int j = cursorIndex; j < max; j++) {
                        if (matchWholeCell) {
                            if (keyword.equals(alData.get(j).toString())) {
                                if (lastSearch == null) {
                                    lastSearch = new SearchMade();
                                }
                                lastSearch.text = keyword;
                                lastSearch.index = j;
                                // With replication on, j is a row of the merged column, so
                                // getUnReplicatedIndex maps it to the row holding the same value
                                // in the unmerged column.
                                if (!isReplicateOn) {
                                    return j;
                                }
                                return getUnReplicatedIndex(columnName, alData.get(j).toString(), j);
                            }
                        } else {
                            if (alData.get(j).toString().indexOf(keyword) != -1) {
                                if (lastSearch == null) {
                                    lastSearch = new SearchMade();
                                }
                                lastSearch.text = keyword;
                                lastSearch.index = j;
                                if (!isReplicateOn) {
                                    return j;
                                }
                                return getUnReplicatedIndex(columnName, alData.get(j).toString(), j);
                            }
                        }
                    }
                } else { // backward search
                    for (int j = cursorIndex; j >= 0; j--) {
                        if (matchWholeCell) {
                            if (keyword.equals(alData.get(j).toString())) {
                                if (lastSearch == null) {
                                    lastSearch = new SearchMade();
                                }
                                lastSearch.text = keyword;
                                lastSearch.index = j;
                                if (!isReplicateOn) {
                                    return j;
                                }
                                return getUnReplicatedIndex(columnName, alData.get(j).toString(), j);
                            }
                        } else {
                            if (alData.get(j).toString().toLowerCase().indexOf(keyword.toLowerCase()) != -1) {
                                if (lastSearch == null) {
                                    lastSearch = new SearchMade();
                                }
                                lastSearch.text = keyword;
                                lastSearch.index = j;
                                if (!isReplicateOn) {
                                    return j;
                                }
                                return getUnReplicatedIndex(columnName, alData.get(j).toString(), j);
                            }
                        }
                    }
                }
            } else { // case insensitive
                if (index > 0) { // forward search
                    for (int j = cursorIndex; j < max; j++) {
                        if (matchWholeCell) {
                            if (keyword.equalsIgnoreCase(alData.get(j).toString())) {
                                if (lastSearch == null) {
                                    lastSearch = new SearchMade();
                                }
                                lastSearch.text = keyword;
                                lastSearch.index = j;
                                if (!isReplicateOn) {
                                    return j;
                                }
                                return getUnReplicatedIndex(columnName, alData.get(j).toString(), j);
                            }
                        } else {
                            if (alData.get(j).toString().toLowerCase().indexOf(keyword.toLowerCase()) != -1) {
                                if (lastSearch == null) {
                                    lastSearch = new SearchMade();
                                }
                                lastSearch.text = keyword;
                                lastSearch.index = j;
                                if (!isReplicateOn) {
                                    return j;
                                }
                                return getUnReplicatedIndex(columnName, alData.get(j).toString(), j);
                            }
                        }
                    }
                } else { // backward search
                    for (int j = cursorIndex; j >= 0; j--) {
                        if (matchWholeCell) {
                            if (keyword.equalsIgnoreCase(alData.get(j).toString())) {
                                if (lastSearch == null) {
                                    lastSearch = new SearchMade();
                                }
                                lastSearch.text = keyword;
                                lastSearch.index = j;
                                if (!isReplicateOn) {
                                    return j;
                                }
                                return getUnReplicatedIndex(columnName, alData.get(j).toString(), j);
                            }
                        } else {
                            if (alData.get(j).toString().toLowerCase().indexOf(keyword.toLowerCase()) != -1) {
                                if (lastSearch == null) {
                                    lastSearch = new SearchMade();
                                }
                                lastSearch.text = keyword;
                                lastSearch.index = j;
                                if (!isReplicateOn) {
                                    return j;
                                }
                                return getUnReplicatedIndex(columnName, alData.get(j).toString(), j);
                            }
                        }
                    }
                }
            }
        }
        return retIndex;
    }

    @Override
    @SuppressWarnings("unchecked")
    public int searchNext() throws CGHException, IncompleteImportException {
        // Continues the last search in lastSearchColumn using exact, case-sensitive whole-cell
        // equality, whatever options the original search used; the row returned is in the merged
        // column when replication is on.
        if (getRawData() == null) {
            loadData();
        }
        String keyword = lastSearch.text;
        if (keyword != null) {
            if (keyword == null || keyword.trim().length() == 0) {
                Set set = getRawData().keySet();
                Iterator i = set.iterator();
                String key;
                ArrayList alData;
                while (i.hasNext()) {
                    key = i.next().toString();
                    alData = null;
                    try {
                        alData = getData(key);
                    } catch (CGHException e) {
                        e.printStackTrace();
                    }
                    int lastIndex = alData.lastIndexOf(keyword);
                    if (lastIndex > lastSearch.index) {
                        for (int j = lastSearch.index; j <= lastIndex; j++) {
                            Object data = alData.get(j);
                            String cellValue = data.toString();
                            if (cellValue.equals(keyword)) {
                                if (lastSearch == null) {
                                    lastSearch = new SearchMade();
                                }
                                lastSearch.text = cellValue;
                                lastSearch.index = lastIndex;
                                return lastIndex;
                            }
                        }
                    } else {
                        return lastIndex;
                    }
                }
            } else {
                ArrayList alData = null;
                try {
                    // The column of the last search is searched again.
                    alData = getData(lastSearchColumn);
                } catch (CGHException e) {
                    e.printStackTrace();
                }
                int lastIndex = alData.lastIndexOf(keyword);
                // A later occurrence returns the next position and records it; otherwise the last
                // position found, or -1, is returned.
                if (lastIndex > lastSearch.index) {
                    // With lastSearch.index 4 and matches at rows 4, 9 and 15, lastIndexOf gives
                    // 15 and the scan from row 5 stops at 9, which is recorded and returned.
                    for (int j = lastSearch.index + 1; j <= lastIndex; j++) {
                        Object data = alData.get(j);
                        String cellValue = data.toString();
                        if (cellValue.equals(keyword)) {
                            if (lastSearch == null) {
                                lastSearch = new SearchMade();
                            }
                            lastSearch.text = cellValue;
                            lastSearch.index = j;
                            return j;
                        }
                    }
                    return lastSearch.index;
                } else {
                    return lastIndex;
                }
            }
        }
        return -1;
    }

    /**
     * Returns the cached array itself in sorted order, loading it on first use.
     */
    @Override
    public String[] getChrNames() throws CGHException, IncompleteImportException {
        if (chromosomes == null) {
            loadChromosomes();
        }
        return chromosomes;
    }

    /**
     * Ids starting with Axon_ report a fixed version, 6.7 in ChIP mode and 3.0 otherwise, in place
     * of the stored one. loadData and the lazy column reads send this value, while several direct
     * reads send the cghVersion field.
     */
    @Override
    public String getCghVersion() {
        if (isAxonDesign()) {
            if (!CGHUtil.isChIP()) {
                return "3.0";
            }
            return "6.7";
        }
        return cghVersion;
    }

    @Override
    public void setCghVersion(String cghVersion) {
        this.cghVersion = cghVersion;
    }

    /**
     * Removes the stored entity; in-memory caches and fields are left as they are, and a failure
     * is only printed.
     */
    @Override
    public void delete() {
        objLogger.debug(CGHUtil.getDebugMsg(1130, "delete"));
        try {
            PersistenceManager.getReference().delete(Design.DESIGN, getId());
        } catch (CGHException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public void setType(String type) {
        this.type = type;
    }

    @Override
    @SuppressWarnings("unchecked")
    public int getUnReplicatedIndex(String columnName, String value, int replilicatedIndex) {
        // Maps a value found in the merged column back to its row in the unmerged whole-genome
        // column. A merged cell such as "*10,11,12" is looked up by its first number, 10; other
        // values match as Integer when the column holds Integers, else as text. A load failure, an
        // empty column or an unfound marked value returns replilicatedIndex; an unfound unmarked
        // value gives -1.
        objLogger.debug(CGHUtil.getDebugMsg(1130, "getUnReplicatedIndex"));
        ArrayList alData;
        try {
            alData = getUnReplicatedData(columnName);
        } catch (CGHException | IncompleteImportException e) {
            objLogger.error(e);
            return replilicatedIndex;
        }
        if (alData.size() > 0) {
            if (value.startsWith("*")) {
                String search = value.substring(1, value.indexOf(','));
                int index = alData.indexOf(new Integer(search));
                if (index == -1) {
                    return replilicatedIndex;
                }
                return index;
            }
            if (alData.get(0) instanceof Integer) {
                return alData.indexOf(new Integer(value));
            }
            return alData.indexOf(value);
        } else {
            return replilicatedIndex;
        }
    }

    /**
     * Return unreplicated data
     */
    @Override
    public Object getUnReplicatedDataPrimitive(String columnName, String chr)
            throws CGHException, IncompleteImportException {
        // Same conversions as getDataPrimitive, on the unmerged list.
        Object data = getData(columnName, chr, false);
        if (data == null) {
            return null;
        }
        if (data instanceof ArrayList) {
            ArrayList al = (ArrayList) data;
            if (al.size() == 0) {
                return null;
            }
            Object o = al.get(0);
            if (o == null) {
                return null;
            }
            if (o instanceof Integer) {
                return CGHUtil.arrayListToIntArray(al);
            }
            if (o instanceof String) {
                return CGHUtil.arrayListToStringArray(al);
            }
            if (o instanceof Boolean) {
                return CGHUtil.arrayListToBooleanArray(al);
            }
            if (o instanceof Double) {
                return CGHUtil.arrayListToDoubleArray(al);
            }
            if (o instanceof Float) {
                return CGHUtil.arrayListToFloatArray(al);
            }
            return null;
        } else {
            return data;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public ArrayList getUnReplicatedData(String columnName, String chromosome)
            throws CGHException, IncompleteImportException {
        // One chromosome's unmerged list; arrays are wrapped and a null result becomes an empty
        // list.
        Object objTemp = getData(columnName, chromosome, false);
        if (objTemp == null) {
            return new ArrayList();
        }
        if (objTemp instanceof ArrayList) {
            return (ArrayList) objTemp;
        }
        if (objTemp instanceof int[]) {
            return new ArrayList(Arrays.asList((int[]) objTemp));
        }
        if (objTemp instanceof String[]) {
            return new ArrayList(Arrays.asList((String[]) objTemp));
        }
        if (objTemp instanceof boolean[]) {
            return new ArrayList(Arrays.asList((boolean[]) objTemp));
        }
        if (objTemp instanceof double[]) {
            return new ArrayList(Arrays.asList((double[]) objTemp));
        }
        if (objTemp instanceof float[]) {
            return new ArrayList(Arrays.asList((float[]) objTemp));
        }
        return new ArrayList();
    }

    @Override
    @SuppressWarnings("unchecked")
    public ArrayList getUnReplicatedData(String columnName) throws CGHException,
            IncompleteImportException {
        // Whole-genome unmerged list, concatenated in sorted chromosome order with padding for
        // missing chromosomes.
        Object objTemp = getData(columnName, false);
        if (objTemp == null) {
            return new ArrayList();
        }
        if (objTemp instanceof ArrayList) {
            return (ArrayList) objTemp;
        }
        if (objTemp instanceof int[]) {
            return new ArrayList(Arrays.asList((int[]) objTemp));
        }
        if (objTemp instanceof String[]) {
            return new ArrayList(Arrays.asList((String[]) objTemp));
        }
        if (objTemp instanceof boolean[]) {
            return new ArrayList(Arrays.asList((boolean[]) objTemp));
        }
        if (objTemp instanceof double[]) {
            return new ArrayList(Arrays.asList((double[]) objTemp));
        }
        if (objTemp instanceof float[]) {
            return new ArrayList(Arrays.asList((float[]) objTemp));
        }
        return new ArrayList();
    }

    @Override
    public void setGenomeBuild(String genomeBuild) {
        // Surrounding whitespace is trimmed; null is stored as null.
        if (genomeBuild != null) {
            genomeBuild = genomeBuild.trim();
        }
        this.genomeBuild = genomeBuild;
    }

    @Override
    public String getGenomeBuild() {
        return genomeBuild;
    }

    @Override
    public String getNextChr(String chromosome) throws CGHException, IncompleteImportException {
        // Next chromosome in sorted order; null after the last one or for a name not in the list.
        if (chromosomes == null) {
            loadChromosomes();
        }
        for (int i = 0; i < chromosomes.length; i++) {
            if (chromosomes[i].equals(chromosome)) {
                if (i < chromosomes.length - 1) {
                    return chromosomes[i + 1];
                } else {
                    return null;
                }
            }
        }
        return null;
    }

    @Override
    public boolean isChrExist(String chromosome) throws CGHException, IncompleteImportException {
        // Membership is judged by the AllChrStartIndex map, not by the ChrNames list.
        if (chromosomeStartIndex == null) {
            loadChromosomes();
        }
        return chromosomeStartIndex.containsKey(chromosome);
    }

    @Override
    public ArrayList getUnReplicatedUnExpandedFeatureNo(String chromosome) throws CGHException,
            IncompleteImportException {
        // return the value from outside of cache
        return getFeatureNoFromDiskOfOriginal(chromosome);
    }

    @SuppressWarnings("unchecked")
    private ArrayList getFeatureNoFromDiskOfOriginal(String chromosome) throws CGHException,
            IncompleteImportException {
        // Uses the id and cghVersion fields directly and never touches raw data or merging; a
        // missing stored value gives an empty list.
        ArrayList featureNolist = null;
        HashMap params = new HashMap();
        params.put("cghversion", cghVersion);
        params.put("chromosome", chromosome);
        Object value = PersistenceManager.getReference().getValue(DESIGN, id,
                "FeatureNum", params);
        if (value != null) {
            featureNolist = (ArrayList) value;
            return featureNolist;
        } else {
            return new ArrayList();
        }

    }

    @Override
    @SuppressWarnings("unchecked")
    public ArrayList getUnReplicatedFeatureNo(String chromosome) throws CGHException,
            IncompleteImportException {
        // With raw data loaded it reads the unmerged list through the cache; otherwise it reads
        // persistence directly without creating raw data.
        if (getRawData() != null) {
            // return the value from the loaded design data
            return getUnReplicatedData("FeatureNum", chromosome);
        } else {
            // return the value from outside of cache
            ArrayList featureNolist = null;
            HashMap params = new HashMap();
            params.put("cghversion", cghVersion);
            params.put("chromosome", chromosome);
            Object value = PersistenceManager.getReference().getValue(DESIGN, getId(),
                    "FeatureNum", params);
            if (value != null) {
                featureNolist = (ArrayList) value;
                return featureNolist;
            } else {
                return new ArrayList();
            }
        }
    }

    @Override
    public void flush() {
        // Clears everything emptyCache clears, plus the max-start, spike-in, control-probe and
        // design-filter caches, and DesignInfo's cache for this id.
        objLogger.debug("Design FLUSH called " + getName());
        DesignInfo.clearCacheForDesign(getId());
        noOfFeatures = 0;
        noOfFeaturesAfterReplication = 0;
        noOfNonUniqueProbes = -1;
        setRawData(null);
        replicateIndexes = null;
        columnHeaders = null;
        chromosomes = null;
        chromosomeStartIndex = null;
        chromosomeStartIndexAfterReplicate = null;
        chrMaxStart = null;
        spikinFeatures = null;
        controlProbeFeatures = null;
        designFilter = null;
        normalCache.clear();
    }

    @Override
    public boolean isFused() {
        return isFused;
    }

    @Override
    public void setFused(boolean isFused) {
        this.isFused = isFused;
    }

    @Override
    public int getMaxStart(String chromosome) throws CGHException, IncompleteImportException {
        // Caches each chromosome's last Start value on first use and treats it as the maximum,
        // which holds when Start lists are ascending. Lists are merged when replication is on;
        // flush resets this cache but emptyCache does not.
        if (chrMaxStart == null) {
            chrMaxStart = new HashMap();
            String[] chromosomes = getChrNames();
            ArrayList al = null;
            for (int i = 0; i < chromosomes.length; i++) {
                al = getData("Start", chromosomes[i]);
                if (al != null) {
                    chrMaxStart.put(chromosomes[i], (Integer) al.get(al.size() - 1));
                }
            }
        }
        Integer objMax = chrMaxStart.get(chromosome);
        if (objMax != null) {
            return objMax.intValue();
        } else {
            // A chromosome without a cached value gives 0.
            return 0;
        }
    }

    @Override
    public ArrayList<Integer> getSpikinFeatures() throws CGHException, IncompleteImportException {
        // A null stored value is read again on every call.
        if (spikinFeatures == null) {
            spikinFeatures = (ArrayList) PersistenceManager.getReference().getValue(DESIGN,
                    getId(), "SPIKIN_FEATURES", null);
        }
        return spikinFeatures;
    }

    @Override
    public void setSpikinFeatures(ArrayList<Integer> spikinFeatures) throws CGHException {
        this.spikinFeatures = spikinFeatures;
        PersistenceManager.getReference().setValue(DESIGN, getId(), "SPIKIN_FEATURES",
                spikinFeatures, null);
    }

    private void setRawData(SoftHashMap dataContainer) {
        rawData = dataContainer;
    }

    private SoftHashMap getRawData() {
        return rawData;
    }

    @Override
    public ArrayList getControlProbeFeatures() throws CGHException, IncompleteImportException {
        // Cached after the first read; flush resets it, emptyCache does not.
        if (controlProbeFeatures == null) { // Load Control Probe Features
            if (getId().startsWith("Axon_")) {
                controlProbeFeatures = getControlProbeData("Block");
            } else {
                controlProbeFeatures = getControlProbeData("FeatureNum");
            }
        }
        return controlProbeFeatures;
    }

    @Override
    public void setControlProbeFeatures(ArrayList controlProbeFeatureNums) throws CGHException {
        // Stored under the ControlProbes pseudo-chromosome in the column getControlProbeFeatures
        // reads back, Block for Axon_ ids and FeatureNum otherwise.
        HashMap hmParams = new HashMap();
        hmParams.put("cghversion", cghVersion);
        hmParams.put("chromosome", "ControlProbes");
        this.controlProbeFeatures = controlProbeFeatureNums;
        if (getId().startsWith("Axon_")) {
            PersistenceManager.getReference().setValue(DESIGN, getId(),
                    "Block", controlProbeFeatureNums, hmParams);
        } else {
            PersistenceManager.getReference().setValue(DESIGN, getId(),
                    "FeatureNum", controlProbeFeatureNums, hmParams);
        }
    }

    @Override
    public ArrayList getUnmapProbeFeatures(String columnName) throws CGHException,
            IncompleteImportException {
        // Reads the given column for the chrUn pseudo-chromosome straight from persistence;
        // nothing is cached.
        HashMap hmParams = new HashMap();
        hmParams.put("cghversion", cghVersion);
        hmParams.put("chromosome", "chrUn");
        return (ArrayList) PersistenceManager.getReference().getValue(DESIGN, getId(), columnName,
                hmParams);
    }

    @Override
    public void setUnmapProbeFeatures(ArrayList unmapProbeFeatures) throws CGHException,
            IncompleteImportException {
        // Stored as the chrUn value with no parameters, unlike the chromosome-keyed read in
        // getUnmapProbeFeatures.
        this.unmapProbeFeatures = unmapProbeFeatures;
        PersistenceManager.getReference().setValue(DESIGN, getId(), "chrUn",
                unmapProbeFeatures, null);
    }

    @Override
    public ArrayList getControlProbeData(String columnName) throws CGHException,
            IncompleteImportException {
        // Reads the given column for the ControlProbes pseudo-chromosome; nothing is cached.
        HashMap hmParams = new HashMap();
        hmParams.put("cghversion", cghVersion);
        hmParams.put("chromosome", "ControlProbes");
        return (ArrayList) PersistenceManager.getReference().getValue(DESIGN, getId(), columnName,
                hmParams);
    }

    @Override
    public LinkedList<NonUniqueProbeInfo> getAllNonUniqueProbeInfosForChr(String chr) {
        // getNonUniqueProbes returns null for _expanded ids or a missing object, so both delegates
        // here need a base design with stored non-unique probes.
        return getNonUniqueProbes().getAllNonUniqueProbeInfosForChr(chr);
    }

    @Override
    public LinkedList<NonUniqueProbeInfo> getProbeInfosForProbeName(String probeName) {
        return getNonUniqueProbes().getProbeInfosForProbeName(probeName);
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getId() {
        return id;
    }

    /**
     * Tri-state memo: 0 triggers the check, and isExpandedVersionAvailable itself stores 1 or -1,
     * which is returned from then on.
     */
    private int getExpandedVersionAvailable() {
        if (expandedVersionAvailable == 0) {
            if (isExpandedVersionAvailable()) {
                expandedVersionAvailable = 1;
            } else {
                expandedVersionAvailable = -1;
            }
        }
        return expandedVersionAvailable;
    }

    @Override
    public void setExpandedVersionAvailable(int available) {
        expandedVersionAvailable = available;
    }

    public static boolean isNonUniqueProbesExpanded() {
        return false;
    }

    public static void setNonUniqueProbesExpanded(boolean expanded) {
    }

    @Override
    public boolean isUniqueProbePresent() {
        // Counts the non-unique probe map once and caches the size; a missing object or map caches
        // 0. Returns true when the cached count is above zero.
        if (noOfNonUniqueProbes == -1) {
            NonUniqueProbes np = getNonUniqueProbes();
            if (np != null) {
                HashMap hm = np.getProbeMap();
                if (hm != null) {
                    noOfNonUniqueProbes = hm.size();
                } else
                    noOfNonUniqueProbes = 0;
            } else {
                noOfNonUniqueProbes = 0;
            }
        }
        if (noOfNonUniqueProbes > 0)
            return true;
        else
            return false;

    }

    @Override
    public boolean isExpandedVersionAvailable() {
        // Looks for an entity with id + _expanded under the owner from getOwner_id and records 1
        // or -1 in the memo; any exception counts as unavailable.
        boolean result = false;
        String orignalId = this.id;
        String expandedId = orignalId + "_expanded";
        try {
            result = PersistenceManager.entityExist(DESIGN, expandedId, getOwner_id());
            if (result) {
                setExpandedVersionAvailable(1);
            } else {
                setExpandedVersionAvailable(-1);
            }
            return result;
        } catch (Exception e) {
            setExpandedVersionAvailable(-1);
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    public static HashMap getDataTypes(String designVersion) {
        // Reads version-wide metadata with a null design id and the Nested file format; errors are
        // printed and give null.
        HashMap htReturn = null;
        HashMap hmParameters = new HashMap();
        hmParameters.put("cghversion", designVersion);
        hmParameters.put("FileFormat", "Nested");
        try {
            htReturn = (HashMap) PersistenceManager.getReference().getValue(DESIGN, null,
                    "DATA_TYPES", hmParameters);
        } catch (CGHException e) {
            e.printStackTrace();
        } catch (IncompleteImportException e) {
            e.printStackTrace();
        }
        return htReturn;
    }

    public static HashMap getDisplayNames(String designVersion) throws CGHException {
        // An incomplete import is logged at debug level and leaves the empty map; CGHException
        // reaches the caller.
        HashMap htReturn = new HashMap();
        HashMap hmParameters = new HashMap();
        hmParameters.put("cghversion", designVersion);
        hmParameters.put("FileFormat", "Nested");
        try {
            htReturn = (HashMap) PersistenceManager.getReference().getValue(DESIGN, null,
                    "DISPLAYNAMES", hmParameters);
        } catch (IncompleteImportException e) {
            if (objLogger.isDebugEnabled()) {
                objLogger.debug(e.toString());
            }
        }
        return htReturn;
    }

    public static String[] getFilterHeaders(String designVersion) throws CGHException {
        // An incomplete import is logged at debug level and gives an empty array.
        String strReturn[] = new String[0];
        HashMap hmParameters = new HashMap();
        hmParameters.put("cghversion", designVersion);
        hmParameters.put("FileFormat", "Nested");
        try {
            ArrayList alReturn = (ArrayList) PersistenceManager.getReference().getValue(DESIGN,
                    null, "DESIGN_FILTER_COLUMNS", hmParameters);
            strReturn = (String[]) alReturn.toArray(new String[0]);
        } catch (IncompleteImportException e) {
            if (objLogger.isDebugEnabled()) {
                objLogger.debug(e.toString());
            }
        }
        return strReturn;
    }

    @Override
    public boolean setDesignFilterMask(Filter filter) throws CGHException,
            IncompleteImportException {
        // Builds a per-chromosome BitSet whose set bits mark probes the filter removes, saves it
        // and returns true only then. A null filter, the filter already in effect, a mask already
        // in the stored FILTERMASK list, a missing probe list or an unreadable column return
        // false; in the stored-mask case that mask becomes current and its filtered-out count is
        // reported.
        if (filter == null) {
            return false;
        }
        if (objLogger.isDebugEnabled()) {
            objLogger.debug(CGHUtil.getDebugMsg(1130, "setDesignFilterMask"));
        }
        currentlyAppliedFilterId = filter.getId();
        Condition cond;
        boolean arlCol[] = null;
        int totFilteredOut = 0;
        if (this.chromosomes == null) {
            loadChromosomes();
        }
        String chromosomes[] = this.chromosomes;
        // This check runs after currentlyAppliedFilterId is updated, so the id changes even when
        // nothing is recomputed.
        if (designFilter != null && designFilter.isSameFilterApplied(filter)) {
            objLogger.debug("Design:Either filter is not applied or the same filter is already applied on this design");
            return false;
        }
        HashMap filtersForCgh;
        filtersForCgh = new HashMap();
        filtersForCgh.put("cghversion", cghVersion);
        AppliedFilterInfoList filterInfoList;
        filterInfoList = (AppliedFilterInfoList) PersistenceManager.getReference().getValue(DESIGN,
                getId(), FILTERMASK, filtersForCgh);
        if (filterInfoList != null) {
            AppliedFilterInfo appliedFilterInfo = filterInfoList.getAppliedFilterInfo(filter);
            if (appliedFilterInfo != null) // if this filter exists, set fields and return
            {
                // Counts set bits across each chromosome's BitSet; for example bits 2 and 7 set on
                // one chromosome add 2.
                for (int i = 0; i < chromosomes.length; i++) {
                    BitSet bs = appliedFilterInfo.getFilterMask().get(chromosomes[i]);
                    for (int j = 0; j < bs.size(); j++) {
                        if (bs.get(j)) {
                            totFilteredOut++;
                        }
                    }
                }
                // dispatch a message that design is filtered out, with number of probes
                if (this instanceof SNPDesign) {
                    CGHUtil.setProgressMessage(
                            "The number of filtered out SNP probes by applied design filter: "
                                    + totFilteredOut, 3);
                } else {
                    CGHUtil.setProgressMessage(
                            "The number of filtered out probes by applied design filter: "
                                    + totFilteredOut, 3);
                }
                designFilter = appliedFilterInfo;
                return false;
            }
        } else { // filterInfo list==null
            filterInfoList = new AppliedFilterInfoList();
        }

        objLogger.debug("Design:Filter mask needs to be created.");
        Conditions conditions = filter.getConditions();
        int condSize = conditions.size();
        boolean anyNanInPerformanceDataFound = false;
        boolean isIncludedInFilter = filter.isIncludingFilter();
        HashMap hmFilteredOut = new HashMap();
        if (this.chromosomes == null) {
            loadChromosomes();
        }
        WorkSpace ws = WorkSpace.getInstance();
        // Probe ID List conditions are resolved to their latest list before any data is read; a
        // missing list shows an error dialog and aborts.
        ArrayList probeIdList[] = new ArrayList[condSize];
        ProbeIdList pil = null;
        for (int i = 0; i < condSize; i++) {
            cond = conditions.get(i);
            if (cond.getOperand().equals("Probe ID List")) {
                String strIdProbeIdList = cond.getValue();
                pil = ws.getProbeIdLists().getProbeIdListById(strIdProbeIdList);
                if (pil == null) {
                    JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(32018),
                            "Probe List Not Found", JOptionPane.ERROR_MESSAGE);
                    return false;
                }
                probeIdList[i] = pil.getLatestProbeIdList();
            }
        }
        for (int k = 0; k < chromosomes.length; k++) {
            int size = 0;
            arlCol = null;
            boolean isPerformanceScoreFound = true;
            for (int i = 0; i < condSize; i++) {
                cond = conditions.get(i);
                Object unreplicatedData;
                HashMap hashTemp;
                hashTemp = new HashMap();
                hashTemp.put("cghversion", cghVersion);
                hashTemp.put("chromosome", chromosomes[k]);
                ArrayList dataTemp = null;
                String condCol = cond.getOperand();
                if (condCol.equals("Probe ID List")) {
                    // The resolved list is set as the workspace selection while this condition's
                    // column is read, and cleared once all chromosomes are done.
                    ws.setSelectedProbeIdList(probeIdList[i]);
                }
                try {
                    // Conditions test raw per-row values, so the unmerged column is read; any
                    // exception aborts with false.
                    unreplicatedData = getUnReplicatedData(condCol, chromosomes[k]); // fetch unshrinked
                    if (unreplicatedData instanceof ArrayList) {
                        dataTemp = (ArrayList) unreplicatedData;
                    } else if (unreplicatedData instanceof float[]) {
                        dataTemp = CGHUtil.floatArrayToArrayList((float[]) unreplicatedData);
                    } else if (unreplicatedData instanceof double[]) {
                        dataTemp = CGHUtil.doubleArrayToArrayList((double[]) unreplicatedData);
                    }
                } catch (ClassCastException e) {
                    // data may not be available although a condition is put on it
                    objLogger.debug("Could not fetch column " + condCol + " for design " + getId());
                    if (objLogger.isDebugEnabled()) {
                        objLogger.debug(CGHUtil.getDebugMsg(1131, "setDesignFilterMask"));
                    }
                    return false;
                } catch (Exception e) {
                    objLogger.debug("Could not fetch column " + condCol + " for design " + getId());
                    if (objLogger.isDebugEnabled()) {
                        objLogger.debug(CGHUtil.getDebugMsg(1131, "setDesignFilterMask"));
                    }
                    return false;
                }
                if (dataTemp != null && dataTemp.size() != 0) {
                    size = dataTemp.size();
                    // A PerformanceScore column whose first value is NaN is taken as all NaN: the
                    // condition is skipped for this chromosome, and for a single-condition filter
                    // the mask is then left empty.
                    if (condCol.equalsIgnoreCase("PerformanceScore")) {
                        Double value = null;
                        Object o = dataTemp.get(0);
                        if (o instanceof Double) {
                            value = (Double) o;
                        } else if (o instanceof Float) {
                            value = ((Float) o).doubleValue();
                        }
                        if (Double.isNaN(value.doubleValue())) { // if first value is nan, it
                                                                 // indicates that all the values
                                                                 // are NaN
                            isPerformanceScoreFound = false;
                            anyNanInPerformanceDataFound = true;
                            continue;
                        }
                    }
                    // Row results start all true and each condition folds in through its
                    // previous-condition operator: AND keeps rows passing both, OR keeps rows
                    // passing either, anything else replaces the result. Results [t, f, t]
                    // followed by AND with [t, t, f] give [t, f, f].
                    if (arlCol == null) {
                        arlCol = new boolean[dataTemp.size()];
                        for (int m = 0; m < size; m++) {
                            arlCol[m] = true;
                        }
                    }
                    for (int j = 0; j < size; j++) {
                        if (isPerformanceScoreFound) {
                            if (cond.getPrevConditionOperator().equals("AND")) {
                                arlCol[j] = arlCol[j] && cond.test(dataTemp.get(j).toString());
                            } else if (cond.getPrevConditionOperator().equals("OR")) {
                                arlCol[j] = arlCol[j] || cond.test(dataTemp.get(j).toString());
                            } else {
                                arlCol[j] = cond.test(dataTemp.get(j).toString());
                            }
                        } else {
                            // After a skipped condition, the next one combines through
                            // evaluateCondition using the operator of the condition before it; a
                            // condition at position 1 takes its own test result instead.
                            if (i == 1) {
                                arlCol[j] = cond.test(dataTemp.get(j).toString());
                            } else {
                                boolean prevCondAnd = conditions.get(i - 1)
                                        .getPrevConditionOperator().equals("AND") ? true : false;
                                arlCol[j] = evaluateCondition(arlCol[j], conditions.get(i),
                                        dataTemp.get(j).toString(), prevCondAnd);
                            }
                        }
                    }
                    isPerformanceScoreFound = true;
                } else {
                    // A missing or empty column aborts unless it is PerformanceScore, which only
                    // marks NaN data.
                    if (!condCol.equalsIgnoreCase("PerformanceScore")) {
                        // data may not be available although a condition is put on it
                        objLogger.debug("Could not fetch column " + condCol + " for design "
                                + getId());
                        if (objLogger.isDebugEnabled()) {
                            objLogger.debug(CGHUtil.getDebugMsg(1131, "setDesignFilterMask"));
                        }
                        return false;
                    }
                    anyNanInPerformanceDataFound = true;
                }
            }// one condition ends here
            // following block is for creating the BitSet that will contain TRUE for those rows
            // which have to be filtered out
            BitSet bs = new BitSet();
            if (arlCol != null) {
                // Including filters mark rows that fail and excluding filters mark rows that pass:
                // results [t, f, t] mark row 1 for an including filter and rows 0 and 2 otherwise.
                // A chromosome with no results keeps an empty BitSet.
                if (conditions.size() == 1) {
                    if (!anyNanInPerformanceDataFound) {
                        for (int i = 0; i < arlCol.length; i++) {
                            if (isIncludedInFilter) {
                                if (arlCol[i] == false) {
                                    bs.set(i);
                                }
                            } else if (arlCol[i]) {
                                bs.set(i);
                            }
                        }
                    }
                } else {
                    for (int i = 0; i < arlCol.length; i++) {
                        if (isIncludedInFilter) {
                            if (arlCol[i] == false) {
                                bs.set(i);
                            }
                        } else if (arlCol[i]) {
                            bs.set(i);
                        }
                    }
                }
            }
            hmFilteredOut.put(chromosomes[k], bs);
        }
        ws.setSelectedProbeIdList(null);
        try {
            // The new mask becomes current, is added to the stored list, and the whole list is
            // saved with this filter's id; a save failure is logged and returns false.
            designFilter = new AppliedFilterInfo();
            designFilter.setFilter(filter);
            designFilter.filterMask = hmFilteredOut;
            filterInfoList.addAppliedFilterInfo(designFilter);
            for (int ii = 0; ii < chromosomes.length; ii++) {
                BitSet bs = (BitSet) hmFilteredOut.get(chromosomes[ii]);
                for (int jj = 0; jj < bs.size(); jj++) {
                    if (bs.get(jj)) {
                        totFilteredOut++;
                    }
                }
            }
            HashMap hmParam = new HashMap();
            hmParam.put("Filter", currentlyAppliedFilterId);
            PersistenceManager.getReference().setValue(DESIGN, getId(), FILTERMASK, filterInfoList,
                    hmParam);
            if (this instanceof SNPDesign) {
                CGHUtil.setProgressMessage(
                        "The number of filtered out SNP probes by applied design filter: "
                                + totFilteredOut, 3);
            } else {
                CGHUtil.setProgressMessage(
                        "The number of filtered out probes by applied design filter: "
                                + totFilteredOut, 3);
            }
        } catch (Exception ex) {
            objLogger.fatal("Error while Saving Filter Mask: " + ex.toString());
            if (objLogger.isDebugEnabled()) {
                objLogger.debug(CGHUtil.getDebugMsg(1131, "setDesignFilterMask"));
            }
            return false;
        }
        objLogger.debug(CGHUtil.getDebugMsg(1131, "setDesignFilterMask"));
        return true;
    }

    @Override
    public boolean evaluateCondition(boolean existing, Condition newCondition,
            String newAlDataValue, boolean wasBooleanOperatorAnd) {
        if (wasBooleanOperatorAnd)
            return existing && newCondition.test(newAlDataValue);
        return existing || newCondition.test(newAlDataValue);
    }

    @Override
    public int getNoOfProbesInChromosome(String chromosome) {
        ArrayList alStartPositions = null;
        try {
            alStartPositions = getData("Start", chromosome);
            return alStartPositions.size();
        } catch (CGHException e) {
            e.printStackTrace();
        } catch (IncompleteImportException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int getNoOfProbes(String chr, int startPos, int stopPos, boolean isfilteredProbePresentInDesign) {
        int no = 0;
        ArrayList alHomology = null;
        try {
            alHomology = getDataForChrStartStop("Homology", chr, startPos,
                    stopPos);
        } catch (Exception e) {
            objLogger.warn(CGHUtil.getDebugMsg(1010, "Error while calculatin required indexes."));
        }
        if (isfilteredProbePresentInDesign) {
            if (alHomology == null) {
                objLogger
                        .debug("Homology column is not present in the design file.");
                try {
                    return getDataForChrStartStop("Start", chr, startPos, stopPos)
                            .size();
                } catch (CGHException e) {
                    objLogger
                            .debug("Method getDataForChrStartStop(Start, chr, start, stop).size() is throwing exception.");
                } catch (IncompleteImportException e) {
                    objLogger
                            .debug("Method getDataForChrStartStop(Start, chr, start, stop).size() is throwing exception.");
                }
            }
            objLogger
                    .debug("Only those probes which have not been filtered out ,are considered.:");
            return alHomology.size();
        } else {
            for (int i = 0; i < alHomology.size(); i++) {
                if (alHomology.get(i).equals("0")) {
                    no = no + 1;
                }
            }
            objLogger
                    .debug("Only those probes which have not been filtered out ,are considered.no is :" + no);
            return no;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public HashMap<String, BitSet> getDesignFilterMask(Filter filter) {
        if (designFilter != null && designFilter.isSameFilterApplied(filter)) {
            return (HashMap<String, BitSet>) CGHUtil.deepCopy(designFilter.filterMask);
        } else {
            try {
                AppliedFilterInfoList filterInfoList = (AppliedFilterInfoList) PersistenceManager
                        .getReference().getValue(DESIGN, getId(), FILTERMASK, null);
                if (filterInfoList == null) {
                    return null;
                }
                AppliedFilterInfo appliedFilterInfo = filterInfoList.getAppliedFilterInfo(filter);
                if (appliedFilterInfo == null) {
                    return null;
                }
                designFilter = appliedFilterInfo;
                return (HashMap<String, BitSet>) CGHUtil.deepCopy(designFilter.filterMask);
            } catch (CGHException e) {
                e.printStackTrace();
                return null;
            } catch (IncompleteImportException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    @Override
    public String[] getHeaderNamesForTables() throws CGHException {
        // Reads the table header list for the stored version in its stored order; read errors are
        // printed.
        ArrayList alReturn = null;
        try {
            LinkedHashMap hmForCgh = new LinkedHashMap();
            hmForCgh.put("cghversion", cghVersion);
            alReturn = (ArrayList) PersistenceManager.getReference().getValue(DESIGN, getId(),
                    "DISPLAYNAMES_FOR_TABLES", hmForCgh);
        } catch (CGHException e) {
            e.printStackTrace();
        } catch (IncompleteImportException e) {
            e.printStackTrace();
        }
        return (String[]) alReturn.toArray(new String[0]);
    }

    /**
     * Returns 0 if no features are loaded, 1 if all features are loaded, otherwise 2.
     */
    @Override
    public int cacheInState() {
        // Compares the loaded feature count with the count recorded in persistence: 500 loaded of
        // 500 gives 1, 300 of 500 gives 2.
        if (noOfFeatures == 0) {
            return 0;
        }
        int featCount = featCountInRaw(id);
        if (noOfFeatures == featCount) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Reads the feature count from GeneralInfo, falling back to the size of the Start column.
     */
    private int featCountInRaw(String designId) {
        // A general-info count that is not an integer makes Integer.valueOf throw
        // NumberFormatException, which the last catch turns into 0; the Start fallback is read
        // without chromosome parameters.
        ArrayList data = null;
        try {
            HashMap generalInfo = null;
            try {
                generalInfo = (HashMap) PersistenceManager.getReference().getValue(
                        Design.DESIGN, designId, "GeneralInfo", null);
            } catch (Exception e) {
                // generalInfo is not present
            }
            if (generalInfo != null) {
                String strnoOfProbe = (String) generalInfo.get(CGHMessages.getMessage(30190));
                if (null != strnoOfProbe) {
                    return Integer.valueOf(strnoOfProbe.trim());
                }
            }
            data = (ArrayList) PersistenceManager.getReference().getValue(Design.DESIGN, designId,
                    "Start", null);
            if (data == null) {
                return 0;
            } else {
                return data.size();
            }
        } catch (CGHException e) {
            e.printStackTrace();
        } catch (IncompleteImportException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int getIndex4Chromosome(String chr) {
        try {
            if (chr == null) {
                return -1;
            }
            String chrs[] = getChrNames();
            for (int i = 0; i < chrs.length; i++) {
                if (chr.equalsIgnoreCase(chrs[i])) {
                    return i;
                }
            }
            return -1;
        } catch (CGHException e) {
            objLogger.error(e);
        } catch (IncompleteImportException e) {
            objLogger.error(e);
        }
        return -1;
    }

    @Override
    public int[] getStartPos(String chromosome) throws CGHException, IncompleteImportException {
        // The cast expects the merged Start column to convert to int[]; an empty column gives
        // null.
        return (int[]) getDataPrimitive("Start", chromosome);
    }

    @Override
    public int getNumOfProbesByCondition() throws CGHException, IncompleteImportException {
        // Merged count when replication is on, full feature count otherwise.
        if (isReplicateOn()) {
            return getNoOfFeaturesAfterReplication();
        } else {
            return getNoOfFeatures();
        }
    }

    /**
     * Returns true if TM column is found and also checks all values are not equals to zero.
     */
    @Override
    public boolean isTMAvailable() {
        // Memoised tri-state: after sorting, the last element is the largest TM value, so a zero
        // there means no value is above zero and TM counts as unavailable. Any exception, for
        // example from an empty array, returns false without memoising, so the check runs again
        // next time.
        if (isTMAvailable == -1) {
            try {
                float tmValues[] = CGHUtil.arrayListToFloatArray(getData("TM"));
                java.util.Arrays.sort(tmValues);
                if (tmValues[tmValues.length - 1] == 0) {
                    isTMAvailable = 0;
                } else {
                    isTMAvailable = 1;
                }
            } catch (Exception e) {
                return false;
            }
        }
        if (isTMAvailable == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Whole-genome TM list, merged when replication is on, or null when TM is unavailable.
     */
    @Override
    public ArrayList getTMs() throws CGHException, IncompleteImportException {
        if (isTMAvailable()) {
            return getData("TM");
        } else {
            return null;
        }
    }

    @Override
    public AppliedFilterInfo getDesignFilter() {
        return designFilter;
    }

    @Override
    public boolean isEarrayDesign() {
        return isEarrayDesign;
    }

    @Override
    public void setEarrayDesign(boolean isEarrayDesign) {
        this.isEarrayDesign = isEarrayDesign;
    }

    public static synchronized boolean isRandomProbeVisible() {
        return isRandomProbeVisible;
    }

    public static synchronized void setRandomProbeVisible(boolean isRandomProbeVisible) {
        Design.isRandomProbeVisible = isRandomProbeVisible;
    }

    /**
     * Raw-data container: a column name maps to a DesignDataCacheMap created on first get, and the
     * ChrName pseudo-column is built from ProbeName by repeating each chromosome's name once per
     * probe, so chr1 with 3 probes gives [chr1, chr1, chr1]. Values of configured columns are also
     * pushed onto the hard cache.
     */
    private class DesignDataCache extends SoftHashMap {
        /**
         * Membership is tested with indexOf on this comma-separated text rather than by splitting
         * it.
         */
        String columnsToHardCache = CGHUtil.getProperty("DESIGN_COLUMNS_TO_CACHE",
                "ProbeName,Start,Stop,FeatureNum,NumPMHits");

        private DesignDataCache(int hardSize) {
            super(hardSize);
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object get(Object key) {
            /*
             * The implementation is very lazy it will not load any of the columns unless they are
             * used.
             */
            Object value = null;
            // hash holds SoftReferences; a cleared reference is removed and its value rebuilt, so
            // a collected column comes back as a fresh lazy map that reads persistence again.
            SoftReference ref = (SoftReference) hash.get(key);
            if (ref != null) {
                value = ref.get();
                if (value == null) {
                    hash.remove(key);
                    if (!"ChrName".equals(key)) {
                        value = getData((String) key);
                    } else {// start ChrName getting
                        Object ob = get("ProbeName");
                        HashMap valuesByChr = new HashMap();
                        if (ob != null) {
                            Map probeMap = (Map) ob;
                            try {
                                String chrs[] = getChrNames();
                                for (int i = 0; i < chrs.length; i++) {
                                    ArrayList data = (ArrayList) probeMap.get(chrs[i]);
                                    ArrayList alTemp = new ArrayList();
                                    for (int j = 0; j < data.size(); j++) {
                                        alTemp.add(chrs[i]);
                                    }
                                    valuesByChr.put(chrs[i], alTemp);
                                }
                            } catch (CGHException e) {
                                e.printStackTrace();
                            } catch (IncompleteImportException e) {
                                e.printStackTrace();
                            }
                        }
                        value = valuesByChr;
                    }// end ChrName getting
                    if (value != null) {
                        put(key, value);
                    }
                }
            } else {// start entry null
                if (!"ChrName".equals(key)) {
                    value = getData((String) key); // this entry will be put in hard cache in below
                    // code
                } else { // getting chr name
                    Object ob = getRawData().get("ProbeName");
                    HashMap valuesByChr = new HashMap();
                    if (ob != null) {
                        Map probeMap = (Map) ob;
                        try {
                            String chrs[] = getChrNames();
                            for (int i = 0; i < chrs.length; i++) {
                                ArrayList data = (ArrayList) probeMap.get(chrs[i]);
                                ArrayList alTemp = new ArrayList();
                                for (int j = 0; j < data.size(); j++) {
                                    alTemp.add(chrs[i]);
                                }
                                valuesByChr.put(chrs[i], alTemp);
                            }
                        } catch (CGHException e) {
                            e.printStackTrace();
                        } catch (IncompleteImportException e) {
                            e.printStackTrace();
                        }
                    }
                    value = valuesByChr;
                }// end getting chr anme
                if (value != null) {
                    put(key, value);
                }
            }// end at entry null
            // Reads of a hard-cached column put its value at the front and drop the oldest beyond
            // HARD_SIZE; with HARD_SIZE 0, as in workflow mode, nothing is held strongly.
            if (HARD_SIZE > 0) {
                if (value != null) {
                    // keep the configured columns strongly referenced
                    if (columnsToHardCache.indexOf(key.toString()) != -1) {
                        hardCache.addFirst(value);
                        if (hardCache.size() > HARD_SIZE) {
                            hardCache.removeLast();
                        }
                    }
                }
            }
            return value;
        }// end get

        /**
         * Returns a new lazy data container for the column. Creating it is cheap; the data is
         * read only when get() is called on it.
         */
        public Object getData(String columnName) {
            // NONUNIQUEPROBES and merged _shrinked_ keys get no lazy map, so get returns null for
            // them and their callers fetch or compute them.
            if ("NONUNIQUEPROBES".equals(columnName) || columnName.contains(_SHRINKED_)) {
                return null;
            }
            return new DesignDataCacheMap(columnName);
        }
    }

    /**
     * Simple hashmap implementation to enable lazy loading
     */
    private class DesignDataCacheMap extends SoftHashMap {
        /**
         * Column this map serves; its own keys are chromosome names.
         */
        String key;

        public DesignDataCacheMap(String name) {
            // Hard size 0, so chromosome lists here are held only by soft references.
            super(0);
            key = name;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object get(Object columnName) {
            // A missing or collected chromosome entry is read from persistence for this column
            // with the version from getCghVersion and stored softly, even when the result is null;
            // read errors are printed and give null.
            boolean fromFile = false;
            Object ob = null;
            SoftReference sr = (SoftReference) hash.get(columnName);
            if (sr != null) {
                ob = sr.get();
                if (ob == null) {
                    fromFile = true;
                }
            } else {
                fromFile = true;
            }

            if (fromFile) {
                HashMap hmParams = null;
                ArrayList alResult = null;
                hmParams = new HashMap();
                hmParams.put("cghversion", getCghVersion());
                try {
                    hmParams.put("chromosome", columnName);
                    AbstractPersistenceType.getInstance();

                    alResult = (ArrayList) PersistenceManager
                            .getReference().getValue(DESIGN, getId(), key, hmParams);

                    put(columnName, alResult);
                    ob = alResult;
                } catch (CGHException e) {
                    e.printStackTrace();
                } catch (IncompleteImportException e) {
                    e.printStackTrace();
                }
            }
            return ob;
        }
    }

    @Override
    public boolean isAxonDesign() {
        // Axon designs are recognised solely by the id prefix, which also decides getCghVersion
        // and the control-probe column.
        return getId().startsWith("Axon_");
    }

    /**
     * Returns the GC window sizes available for this design.
     */
    @Override
    public ArrayList getAllWindowSizesforGC() {
        // Lazily parses the comma-separated window sizes from general info into trimmed strings;
        // versions that CGHUtil.isOldVersion reports as old get an empty list. Since an empty list
        // counts as not loaded, a design without sizes reads general info on every call.
        if (windowSizes == null || windowSizes.size() == 0) {
            windowSizes = new ArrayList();
            if (CGHUtil.isOldVersion(getCghVersion())) {
                return windowSizes;
            }
            HashMap generalInfo = null;
            try {
                // ids will be different when design name has SNP#, remove that

                String id = this.id;
                // Ids starting with SNP# read the general info of the id with that text removed.
                if (id.startsWith("SNP#")) {
                    id = id.replaceAll("SNP#", "");
                }

                generalInfo = (HashMap) PersistenceManager.getReference().getValue(DESIGN, id,
                        "GeneralInfo", null);
            } catch (Exception e) {
                objLogger.debug(new CGHException(1000, e).toString());
            }
            if (generalInfo != null) {
                Object value = generalInfo.get(CGHMessages.getMessage(31599));
                if (value != null) {
                    String sizes[] = ((String) value).split(",");
                    for (int i = 0; i < sizes.length; i++) {
                        windowSizes.add(sizes[i].trim());
                    }
                }
            }
        }
        return windowSizes;
    }

    public void setAllWindowSizesforGC(ArrayList<String> alWindowSizes) {
        // Strips the LocalGCPercent_ prefix so stored sizes are bare, turning "LocalGCPercent_500"
        // into "500"; null is stored as null, which makes the getter rebuild from general info.
        if (alWindowSizes != null) {
            ArrayList alTemp = new ArrayList();
            for (String str : alWindowSizes) {
                if (str.startsWith("LocalGCPercent_")) {
                    str = str.replace("LocalGCPercent_", "");
                }
                alTemp.add(str);
            }
            windowSizes = alTemp;
        } else {
            windowSizes = alWindowSizes;
        }
    }

    public String getAllWindowSizesforGCasString() {
        // Joins the sizes with commas, or gives an empty string when there are none.
        ArrayList alWindowSizes = getAllWindowSizesforGC();
        if (alWindowSizes != null && alWindowSizes.size() > 0) {
            String strReturn = "";
            for (int i = 0; i < alWindowSizes.size(); i++) {
                strReturn = strReturn + (String) alWindowSizes.get(i);
                if (i != (alWindowSizes.size() - 1)) {
                    strReturn = strReturn + ",";
                }
            }
            return strReturn;
        } else {
            return "";
        }
    }

    @Override
    public ArrayList getData(String columnName, String[] chrNames, boolean isShrinked) {
        try {
            ArrayList alResult = new ArrayList();
            for (int i = 0; i < chrNames.length; i++) {
                Object objTemp = getData(columnName, chrNames[i], isShrinked);
                if (objTemp != null) {
                    alResult.addAll((ArrayList) objTemp);
                }
            }
            return alResult;
        } catch (Exception e) {
            e.printStackTrace();
            objLogger.error(new CGHException(1000, e).toString());
        }
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public ArrayList getGCPercentValue(String gcPercentSize, String chromosome, boolean isShrinked) {
        // Reads column LocalGCPercent_ + size for one chromosome, merges replicates when shrinked
        // with replication on, divides by 100 through FinderUtils.scalarDivide and caches the
        // result in normalCache. The cache key ends in true for unmerged and false for merged
        // data, such as LocalGCPercent_500_chr1_true.
        String columnName = "LocalGCPercent_" + gcPercentSize;

        if (normalCache != null) {
            Object o = normalCache.get(columnName + "_" + chromosome + "_"
                    + (!isShrinked || (isShrinked && !isReplicateOn)));
            if (o != null) {
                return (ArrayList) o;
            }
        }
        if (isWindowSizeForGCAvailable(gcPercentSize)) {
            HashMap hmParameters = new HashMap();
            hmParameters.put("chromosome", chromosome);
            try {
                Object objTemp = PersistenceManager.getReference().getValue(DESIGN, id,
                        columnName, hmParameters);
                if (objTemp != null) {
                    // Deep-copied so merging and dividing never alter the fetched object.
                    objTemp = CGHUtil.deepCopy(objTemp);
                    ArrayList alTemp;
                    // This reduces to isShrinked && isReplicateOn, the opposite of the flag at the
                    // end of the cache key.
                    if (isShrinked && (!isShrinked || isReplicateOn)) {
                        ArrayList alIndexes = (ArrayList) getReplicateIndexes().get(chromosome);
                        if (alIndexes == null) {
                            alIndexes = new ArrayList();
                        }
                        objTemp = mergeReplicates(alIndexes, (ArrayList) objTemp, null);
                        alTemp = (ArrayList) objTemp;
                    } else {
                        alTemp = (ArrayList) objTemp;
                    }
                    alTemp = (ArrayList) FinderUtils.scalarDivide(alTemp, 100.0F);
                    // put it in soft cache
                    normalCache.put(columnName + "_" + chromosome + "_"
                            + (!isShrinked || (isShrinked && !isReplicateOn)), alTemp);
                    return alTemp;
                }
            } catch (Exception e) {
                objLogger.error(new CGHException(1000, e).toString());
            }
        }
        // An unknown size, a null stored value or an error gives an empty list, which is not
        // cached.
        return new ArrayList();
    }

    @Override
    public ArrayList getGCPercentValue(String gcPercentSize, String chromosome[], boolean isShrinked) {
        // Unlike the single-chromosome form, an unknown size gives null rather than an empty list.
        if (isWindowSizeForGCAvailable(gcPercentSize)) {
            ArrayList alTemp = new ArrayList();
            for (int i = 0; i < chromosome.length; i++) {
                alTemp.addAll(getGCPercentValue(gcPercentSize, chromosome[i], isShrinked));
            }
            return alTemp;
        }
        return null;
    }

    @Override
    public boolean isWindowSizeForGCAvailable(String gcPercentSize) {
        // Matches a stored bare size, or a stored entry that carries the LocalGCPercent_ prefix in
        // front of the given size.
        ArrayList alSizes = getAllWindowSizesforGC();
        if (alSizes != null) {
            boolean bReturn = alSizes.contains(gcPercentSize);
            if (!bReturn) {
                bReturn = alSizes.contains("LocalGCPercent_" + gcPercentSize);
            }
            return bReturn;
        }
        return false;
    }

    @Override
    public String getOwner_id() {
        // For SNP designs the owner is that of the workspace design whose id is this id without
        // the leading four characters of SNP#; if none is found, and for other designs, the
        // inherited owner is used.
        if (this instanceof SNPDesign) {
            WorkSpace workSpace = WorkSpace.getInstance();
            Design design = workSpace.getDesigns().getDesignById(
                    (getId().substring("SNP#".length())));
            if (design != null) {
                return design.getOwner_id();
            }

        }
        return super.getOwner_id();
    }

    public static void createEmptyFilterMap(String designVersion) {
        // designVersion is used as the design id. An empty FILTERMASK list is saved only when the
        // workspace has designs and no list exists; a lookup error also skips creation. The lookup
        // sends version 6.7 and the save sends an empty Filter parameter.
        if (WorkSpace.getInstance().getDesigns() == null) {
            return;
        }
        try {
            HashMap maskQuery;
            maskQuery = new HashMap();
            maskQuery.put("cghversion", "6.7");
            AppliedFilterInfoList existingMask = null;
            existingMask = (AppliedFilterInfoList) PersistenceManager.getReference().getValue(
                    Design.DESIGN, designVersion, Design.FILTERMASK, maskQuery);
            if (existingMask != null) {
                // filter mask already exists
                return;
            }
        } catch (Exception e) {
            return;
        }
        try {
            objLogger.warn("Creating Empty design filter map for " + designVersion);
            HashMap maskParams = new HashMap();
            maskParams.put("Filter", "");
            PersistenceManager.getReference().setValue(Design.DESIGN, designVersion,
                    Design.FILTERMASK, new AppliedFilterInfoList(), maskParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // --- members moved from the 002_com copy, which its callers use ---
    private String designGenomeBuild = null;
    private boolean isDefaultGeml;
    private boolean isSnp;

	public boolean isSnp()
	{
		return isSnp;
	}
	
	public void setSnp(boolean isSnp)
	{
		this.isSnp=isSnp;
	}

	/**
	 * Kept apart from genomeBuild and not trimmed on set.
	 */
	public String getDesignGenomeBuild() {
		return designGenomeBuild;
	}

	public void setDesignGenomeBuild(String designGenomeBuild) {
		this.designGenomeBuild = designGenomeBuild;
	}

	public void setDefaultGeml(boolean isDefaultGeml) {
		this.isDefaultGeml = isDefaultGeml;
	}

	public boolean isDefaultGeml()
	{
		return this.isDefaultGeml;
	}

	/**
	 * method to get General information from Design file
	 *
	 */
	public HashMap getGeneralInfo() {
		// Caches general info in normalCache under id + _GeneralInfo, so emptyCache and flush
		// force a fresh read. A read failure returns null without caching, and a value that is not
		// a HashMap gives null.
		HashMap hm = null;
		Object cachedInfo = normalCache.get(id + "_GeneralInfo");
		if(cachedInfo instanceof HashMap)
		{
			hm = (HashMap) cachedInfo;

		}
		else
		{
			try{
				cachedInfo = PersistenceManager.getReference().getValue(DESIGN, getId(), "GeneralInfo", null);
			}catch (Exception e) {
				return null;
			}
			if(cachedInfo instanceof HashMap)
			{
				hm = (HashMap) cachedInfo;
				normalCache.put(id + "_GeneralInfo", hm);
			}
			else
			{
				hm = null;
			}
		}

		return hm;
	}

	/**
	 * Gets the whole genome data of the column as a list.
	 */
	public ArrayList getDesignData(String columnName, boolean isGross)
			throws CGHException,IncompleteImportException {

		// isGross is passed as the shrinked flag, so true merges replicates when replication is
		// on. Primitive arrays other than String[] become a one-element list holding the whole
		// array, so an int[] of 5 values yields a list containing that one int[].
		Object designData = getData(columnName, isGross);

		ArrayList returnList = null;

		if(designData == null){
			// empty list for a missing column
			return new ArrayList();
		}

		if (designData instanceof ArrayList) {
			returnList = (ArrayList) designData;
		} else if (designData instanceof int[]) {
			returnList = new ArrayList(Arrays.asList(new int[][] { (int[]) designData }));
		} else if (designData instanceof String[]) {
			returnList = new ArrayList(Arrays.asList((String[]) designData));
		} else if (designData instanceof boolean[]) {
			returnList = new ArrayList(Arrays
					.asList(new boolean[][] { (boolean[]) designData }));
		} else if (designData instanceof double[]) {
			returnList = new ArrayList(Arrays
					.asList(new double[][] { (double[]) designData }));
		} else if (designData instanceof float[]) {
			returnList = new ArrayList(Arrays.asList(new float[][] { (float[]) designData }));
		} else {
			returnList = new ArrayList();
		}
		return returnList;
	}

	public ArrayList getDesignData(String columnName, String chromosome,
			boolean shrinked) throws CGHException, IncompleteImportException {

		// Per-chromosome form with the same conversions; a null result gives an empty list.
		Object designData = getData(columnName, chromosome, shrinked);
		ArrayList returnList = new ArrayList();

		if(designData == null) {
			//empty list if the column does not exist.
			return returnList;
		}

		if (designData instanceof ArrayList) {
			returnList = (ArrayList) designData;
		} else if (designData instanceof int[]) {
			returnList = new ArrayList(Arrays.asList(new int[][] { (int[]) designData }));
		} else if (designData instanceof String[]) {
			returnList = new ArrayList(Arrays.asList((String[]) designData));
		} else if (designData instanceof boolean[]) {
			returnList = new ArrayList(Arrays.asList(new boolean[][] { (boolean[]) designData }));
		} else if (designData instanceof double[]) {
			returnList = new ArrayList(Arrays.asList(new double[][] { (double[]) designData }));
		} else if (designData instanceof float[]) {
			returnList = new ArrayList(Arrays.asList(new float[][] { (float[]) designData }));
		} else {
			returnList = new ArrayList();
		}
		return returnList;
	}

	public Object getDataPrimitive(String feature,String chr, boolean shrink) throws CGHException,IncompleteImportException {
		// Converts by the first element's type, like getDataPrimitive(String, String), with shrink
		// choosing merged or unmerged data; an empty list, null first element or unlisted type
		// gives null.
		Object designData = getData(feature, chr, shrink);

		Object returnObj = null;
		if(designData instanceof ArrayList) {

			ArrayList list = (ArrayList) designData;
			if (list.isEmpty() || null == list.get(0)) {
				returnObj = null;
			} else if (list.get(0) instanceof Integer) {
				returnObj = CGHUtil.arrayListToIntArray((ArrayList) designData);
			} else if (list.get(0) instanceof String) {
				returnObj = CGHUtil.arrayListToStringArray((ArrayList) designData);
			} else if (list.get(0) instanceof Boolean) {
				returnObj = CGHUtil.arrayListToBooleanArray((ArrayList) designData);
			} else if (list.get(0) instanceof Double) {
				returnObj = CGHUtil.arrayListToDoubleArray((ArrayList) designData);
			} else if (list.get(0) instanceof Float) {
				returnObj = CGHUtil.arrayListToFloatArray((ArrayList) designData);
			} else {
				returnObj = null;
			}
		} else {
			returnObj = designData;
		}

		return returnObj;
	}

	public int[] getStartPos(String chr, boolean shrinked)
			throws CGHException, IncompleteImportException {
		// The cast expects Start to convert to int[]; shrinked chooses merged or unmerged rows.
		return (int[])getDataPrimitive("Start", chr, shrinked);
	}

	/**
	 * This method gets the column data of the probes
	 * whose location matches the given start and stop.
	 * @return ArrayList consisting of the column data for the given
	 * start and stop
	 */
	public ArrayList getDataForChrStartStop(String feature,String chromsome,
			int start, int stop, boolean isGross) throws CGHException,
			IncompleteImportException {
		// Same inclusive slicing as the four-argument form, with isGross choosing merged data and
		// passed on to getIndexes; a search failure or a result that is not a pair gives an empty
		// list.
		ArrayList al = getDesignData(feature, chromsome, isGross);

		ArrayList partialListToReturn = new ArrayList();

		if (al != null) {

			// start/stop indexes are looked up using the start values
			WBinarySearchForChrStartStop chrIndexSearch = new WBinarySearchForChrStartStop();
			int[] index = null;
			try{
				index = chrIndexSearch.getIndexes(this, chromsome, start, stop, isGross);
			}catch(Exception e){
				objLogger
				.warn(CGHUtil.getDebugMsg(1010, "Error while calculating required indexes."));
				return new ArrayList();
			}


			if (index != null && index.length==2) {
				partialListToReturn = new ArrayList();

				int noOfData = index[1] - index[0] + 1;

				for (int i = 0; i < noOfData; i++) {
					partialListToReturn.add(al.get(i + index[0]));
				}
			} else {
				partialListToReturn = new ArrayList();
			}
		}

		return partialListToReturn;
	}

	public int getNumberOfPacksInfo(){
		// NumArrays from general info; 4 when general info is missing, the field is absent or it
		// does not parse.
		HashMap generalInfo = this.getGeneralInfo();
		if(generalInfo != null){
			Object numArrays = generalInfo.get("NumArrays");
			if(numArrays != null){
				try{
				return Integer.parseInt(numArrays.toString());
				}catch(Exception e){
					e.printStackTrace();
					return 4;
				}
			}
		}
		
		return 4;
	}

	/**
	 * The AMADID from the AMADID field of general info; null when it is absent.
	 */
	public String getAMADID(){
		HashMap generalInfo = this.getGeneralInfo();
		if(generalInfo != null){
			Object amadid = generalInfo.get("AMADID");
			if(amadid != null){
				return amadid.toString();
			}
		}
		return null;
	}
}
