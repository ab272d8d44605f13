/*
 * Holds one array design and serves its probe columns from the persistence layer, chromosome by
 * chromosome, either uncollapsed or with replicate probes collapsed into one entry per group. The
 * main path runs getData(feature, chr, isGross): getRawData is filled by loadData with a
 * DesignDataCache, whose get(column) hands out a DesignDataCacheMap, whose get(chr) reads from
 * disk. When isGross is true the list is deep-copied, collapsed by mergeReplicates or
 * mergeReplicatesForStop using getReplicateIndexes, and stored back under feature + _SHRINKED_ +
 * chr. Chromosome loops call loadChromosomes first, and every setData calls emptyCache, which
 * resets the shared caches and counters so that the lazy getters reload. setDesignFilterMask
 * evaluates filter conditions over the uncollapsed columns and merges per-chromosome bit masks
 * into the current aberration result's record normalization.
 */
package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.algorithm.ADTypeAberrationResults;
import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.algorithm.MergeReplicates;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.WBinarySearchForChrStartStop;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.importer.ChromosomeSorter;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.SoftHashMap;
import com.telvizo.dna.result.Result;
import com.telvizo.snp.copynumber.peakfinder.FinderUtils;

import java.io.PipedInputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

public class Design extends CGHEntity implements IDesign{
    private static final long serialVersionUID = -6091019591456851268L;

    /**
     * Key suffix for collapsed per-chromosome results kept in rawData, built as feature +
     * _SHRINKED_ + chr; DesignDataCache.getData returns null for such keys, so after garbage
     * collection getData(feature, chr, true) recomputes them rather than reading disk.
     */
    private static final String _SHRINKED_ = "_shrinked_";

    public static final String DESIGN = "Design";
    private static Logger objLogger = Logger.getLogger(DESIGN);
    private String id;
    private String designGenomeBuild = null;
    private boolean isDefaultGeml;

    private String name;
    private int noOfFeatures;
    private int noOfFeaturesAfterReplication;
    /**
     * Column name to per-chromosome data, with soft references; null until loadData runs and set
     * back to null by emptyCache, which is how the getters know to reload.
     */
    private transient SoftHashMap rawData;
    /**
     * Holds general info and scaled GC percent lists under string keys; created in the constructor
     * and cleared by emptyCache.
     */
    private transient SoftHashMap normalCache;
    /**
     * Chromosome name to a list of replicate groups, each group a list of Integer probe indexes;
     * the first index of a group survives collapsing and the rest are removed.
     */
    private HashMap replicateIndexes;
    /**
     * Internal column name to display name, read from DISPLAYNAMES; its key set feeds
     * getAllHeaderNames.
     */
    public HashMap columnHeaders;
    /**
     * Chromosome names in ChromosomeSorter order; every whole-genome result is concatenated in
     * this order.
     */
    public String[] chromosomes;
    /**
     * Chromosome to uncollapsed start index; values may be Integer or String, which
     * getStartIndexForChr handles.
     */
    public Map chromosomeStartIndex;
    /**
     * Filled lazily by getReplicatedStartIndexForChr with start offsets in collapsed numbering.
     */
    public HashMap chromosomeStartIndexAfterReplicate;

    private String cghVersion;
    private String type = "cgh";
    private String genomeBuild;
    private AppliedFilterInfo designFilter;
    protected static final String FILTERMASK = "FILTERMASK";

    /**
     * Prefix put before joined feature numbers of a replicate group, for example "*10,12,13";
     * getUnReplicatedIndex recognises combined values by a leading "*".
     */
    private static final String COMBINE_FEATURE_NO_PREPEND_STRING = CGHUtil
            .getProperty("COMBINE_FEATURE_NO_PREPEND_STRING", "*");
    /**
     * Map, containing the attributes of the design.
     */
    private Properties attributes = new Properties();


    /**
     * Chromosome to last Start value, filled on the first getMaxStart call.
     */
    private HashMap<String, Integer> chrMaxStart;

    private ArrayList controlProbeFeatures;
    /**
     * -1 means not yet counted; isUniqueProbePresent fills it and emptyCache resets it.
     */
    private int noOfNonUniqueProbes=-1;
    /**
     * GC window sizes without the "LocalGCPercent_" prefix, filled lazily from GeneralInfo.
     */
    private transient ArrayList<String> windowSizes = null;
    private boolean isImportComplete=true;

    private boolean isSnp;

	public boolean isSnp()
	{
		return isSnp;
	}
	
	public void setSnp(boolean isSnp)
	{
		this.isSnp=isSnp;
	}
	
	
	public boolean isImportComplete() {
		return isImportComplete;
	}

	public void setImportComplete(boolean isImportComplete) {
		this.isImportComplete = isImportComplete;
	}

    /**
     * Stamps the creation time into the attributes under the key given by message 31414, and
     * creates normalCache, which emptyCache later clears.
     */
    public Design() {
		setAttribute(CGHMessages.getMessage(31414), CGHUtil.getCurrentDateTime());
		normalCache = new SoftHashMap();
	}

	/**
	 * @param key
	 * @return value for the given key, (<code>null</code> if not found)
	 */
	public String getAttribute(String key){
		return this.attributes.getProperty(key);
	}

	/**
	 *  Set the designs parameter value.
	 * @param key
	 * @param value
	 */
	public void setAttribute(String key, String value){
		this.attributes.setProperty(key, value);
	}

	/**
	 * @return the attributes
	 */
	public Properties getAttributes() {
		return this.attributes;
	}

	/**
	 * @param attributes the attributes to set
	 */
	public void setAttributes(Properties attributes) {
		this.attributes = attributes;
	}

	/**
	 * Raw data is loaded first because loadData sets noOfFeatures, which the deduction below is
	 * subtracted from. Each group of n indexes collapses to one probe, so it removes n-1 features:
	 * with 100 features and groups of sizes 3 and 2, the deduction is 2+1=3, giving 97. Designs
	 * whose id starts with "SNP#" have their group map cleared, so they deduct nothing. An
	 * exception in the loop is printed, and the count then uses whatever was summed before it.
	 */
	private void loadReplicateIndxes() throws CGHException, IncompleteImportException {
		objLogger.debug(CGHUtil.getDebugMsg(1130,"loadReplicateIndxes"));
		if(getRawData() == null)
		{
			loadData();
		}

		HashMap hmIndex = (HashMap) PersistenceManager
				.getReference().getValue(DESIGN, getId(), "REPLICATESINDEXES",
						null);
		this.replicateIndexes = hmIndex;

		if(getId().startsWith("SNP#"))
		{
			replicateIndexes.clear();
		}
		ArrayList arrIndexes;
		Integer[] arrInd;
		int totalNoToBeDeducted = 0;

		try{
			for(Object arrObjlist: replicateIndexes.values())
			{
				arrIndexes = (ArrayList) arrObjlist;
				if(arrIndexes != null)
				{
					for(Object objIndexes: arrIndexes)
					{
						arrInd = (Integer[])((ArrayList)objIndexes).toArray(new Integer[0]);
						if (arrInd != null) {
							totalNoToBeDeducted += ((arrInd.length)-1);

						}
						else
						{
							totalNoToBeDeducted -= 1;
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		this.noOfFeaturesAfterReplication = ((this.noOfFeatures) - totalNoToBeDeducted);
		objLogger.debug(CGHUtil.getDebugMsg(1131,"loadReplicateIndxes "+ noOfFeaturesAfterReplication));
	}

	/**
	 * @see IDesign#setDesignLevelFilterStatus(boolean)
	 */
	public void setDesignLevelFilterStatus(boolean present) {
		if (!present) {
			if (designFilter != null) {
				designFilter.filter = null;
				designFilter.filterMask = null;
				designFilter=null;
			}
		}
		emptyCache();
	}


	/**
	 * The object is cached in rawData under NONUNIQUEPROBES. DesignDataCache.getData returns null
	 * for that key, so a miss or a reclaimed entry falls through to a direct persistence read,
	 * whose result is put back. Persistence errors are logged and null is returned.
	 */
	public NonUniqueProbes getNonUniqueProbes(){

		NonUniqueProbes nonUniqueProbes=null;
		if(getRawData() == null)
		{
			loadData();
		}
		// The null check at 208 covers both a first call and an entry reclaimed by the garbage
		// collector.
		Object objNonUniqueProbes = getRawData().get("NONUNIQUEPROBES");

		if (objNonUniqueProbes == null) {
			try{
				nonUniqueProbes = (NonUniqueProbes) PersistenceManager.getReference().getValue("Design", getId(), "NONUNIQUEPROBES", null);
				getRawData().put("NONUNIQUEPROBES", nonUniqueProbes);
	
			}catch(CGHException e1){
				objLogger.error(e1);
			}
			catch (IncompleteImportException e1) {
				objLogger.error(e1);

			}
			
		} else {
			nonUniqueProbes = (NonUniqueProbes) objNonUniqueProbes;
		}
		
		return nonUniqueProbes;
	}

	/**
	 * Gets the NonUniqueProbes object from the base design, i.e. not from a copy.
	 * @return
	 */
	public NonUniqueProbes getNonUniqueProbesFromBaseDesign()
	{
		NonUniqueProbes nonUniqueProbes=null;
		try{
			nonUniqueProbes = (NonUniqueProbes) PersistenceManager.getReference().getValue(DESIGN, this.id, "NONUNIQUEPROBES", null);
		}catch(CGHException e1){
			objLogger.error(e1);
		}
		catch(IncompleteImportException e2)
		{
			objLogger.error(e2);
		}
		return nonUniqueProbes;
	}

	/**
	 * Errors are printed rather than thrown, leaving columnHeaders null, so the next caller of
	 * getAllHeaderNames or getAllDisplayNames tries again.
	 */
	private void loadColumnHeaders() {
		objLogger.debug(CGHUtil.getDebugMsg(1130,"loadColumnHeaders"));
		try {
			LinkedHashMap map = new LinkedHashMap();
			// The column set depends on cghVersion, so it is passed to the lookup.
			map.put("cghversion", cghVersion);
			columnHeaders = (HashMap) PersistenceManager.getReference()
					.getValue(DESIGN, getId(), "DISPLAYNAMES", map);
		} catch (CGHException e) {
			e.printStackTrace();
		}
		catch (IncompleteImportException iie) {
			iie.printStackTrace();
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131,"loadColumnHeaders"));
	}

	/**
	 * Reads the chromosome names and sorts them with ChromosomeSorter; every loop over chromosomes
	 * depends on this order.
	 */
	private void loadChromosomes() throws CGHException, IncompleteImportException {
		ArrayList al = (ArrayList) PersistenceManager.getReference()
				.getValue(DESIGN, getId(), "ChrNames", null);

		if (al != null)
			this.chromosomes = (String[]) al.toArray(new String[0]);

		Arrays.sort(this.chromosomes, new ChromosomeSorter());


		// A CGHException here is only warned, so chromosomes can be set while chromosomeStartIndex
		// stays null; getStartIndexForChr then answers 0.
		try{
			Map map = (Map) PersistenceManager.getReference().getValue(DESIGN, getId(), "AllChrStartIndex", null);
			this.chromosomeStartIndex = map;
		}catch(CGHException ce)
		{
			objLogger.warn(CGHUtil.getDebugMsg(1010, ce.getMessage()));
		}
	}

	/**
	 * Builds a fresh DesignDataCache as rawData and fills only its ProbeName entry, one list per
	 * chromosome; the other columns load later, on demand. The summed probe counts become
	 * noOfFeatures, so with 3 chromosomes of 1000, 800 and 200 probes it is 2000.
	 */
	private void loadData() {
		objLogger.debug(CGHUtil.getDebugMsg(1130,"loadData"));
		if(this.columnHeaders == null)
		{
			loadColumnHeaders();
		}

		// This size becomes the cache's hard limit: how many column results DesignDataCache keeps
		// strongly referenced on top of the soft references.
		int size = CGHUtil.getProperty("MAX_NO_OF_DESIGN_COLUMNS_TO_CACHE", 5);

		// no column caching in workflow mode
		if (CGHUtil.isWorkflowMode()) {
			size = 0;
		}

		// rawData is set before the loop, because getChrNames and later lookups read it through
		// getRawData.
		DesignDataCache dict = new DesignDataCache(size);
		setRawData(dict);

		int count = 0;
		ArrayList probeNames = null;

		HashMap chrnameMap = new HashMap();
		HashMap parameters = new HashMap();
		parameters.put("cghversion", getCghVersion());
		try {
			String[] arrChrs = getChrNames();
			for (int count2 = 0; count2 < arrChrs.length; count2++) {
				// The same parameters map is reused, with the chromosome key overwritten on each
				// pass.
				parameters
						.put("chromosome", arrChrs[count2]);
				probeNames = (ArrayList) PersistenceManager
						.getReference().getValue(
								DESIGN,
								getId(),
								"ProbeName", parameters);
				chrnameMap.put(arrChrs[count2], probeNames);
				count += probeNames.size();

			}
			if (chrnameMap.size() != 0) {
				if (dict.size() == 0)
					this.noOfFeatures = count;
				dict.put("ProbeName",
						chrnameMap);
			}
		} catch (CGHException e) {
			e.printStackTrace();
		}
		catch (IncompleteImportException iie) {
			iie.printStackTrace();
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131,"loadData"));
	}

	/**
	 * Column-level cache: each key maps to a DesignDataCacheMap, a per-chromosome loader, except
	 * "ChrName", which is synthesised from the probe names, and the NONUNIQUEPROBES and _shrinked_
	 * keys, for which getData returns null.
	 */
	private class DesignDataCache extends SoftHashMap {

		/**
		 * Columns listed here also get a strong reference in hardCache, up to HARD_SIZE. The test
		 * at 427 is a substring search, so a key such as "Num" also matches, through "FeatureNum"
		 * and "NumPMHits".
		 */
		String columnsToHardCache = CGHUtil
				.getProperty(
						"DESIGN_COLUMNS_TO_CACHE",
						"ProbeName,Start,Stop,FeatureNum,NumPMHits");

		private DesignDataCache(int size) {
			super(size);
		}

		/**
		 * Handles three states for a key: cached and alive, cached but reclaimed (the stale entry
		 * is removed and rebuilt), or never cached (built). Rebuilt values other than null are put
		 * back, and listed columns are also pushed into hardCache.
		 */
		public Object get(Object key) {

			Object result = null;
			SoftReference reference = (SoftReference) hash.get(key);

			if (reference != null) {// in cache
				result = reference.get();
				if (result == null) {// was reclaimed by garbage collector:  reload data
					hash.remove(key);
					// "ChrName" has no disk column: it is derived so that it lines up index for
					// index with ProbeName. For example, "chr1" with 3 probes gives
					// ["chr1","chr1","chr1"].
					if (!"ChrName".equals(key)) {//normal data
						result = getData((String) key);
					} else {//ChrName is built from the probe names
						Object objProbeName = get("ProbeName");
						Map probeMap = null;
						HashMap chrNameMap = new HashMap();
						if(objProbeName != null){
							probeMap = (Map) objProbeName;
							try {
								String[] chromes = getChrNames();
								for (int i=0; i < chromes.length; i++){
									ArrayList probeIds = (ArrayList)probeMap.get(chromes[i]);
									//one chromosome name entry per probe of the chromosome
									ArrayList chrNameArray = new ArrayList();;
									for (int j=0; j<probeIds.size();j++){
										chrNameArray.add(chromes[i]);
									}
									chrNameMap.put(chromes[i], chrNameArray);

								}
							} catch (CGHException e) {
								e.printStackTrace();
							}
							catch (IncompleteImportException iie) {
								iie.printStackTrace();
							}
						}
						result = chrNameMap;
					}

					if (result != null) {
						put(key, result);
					}
				}
			} else {//not found
				if (!"ChrName".equals(key))
					result = getData((String) key);
				else {
					//ChrName is built from the probe names
					Object objProbeName = getRawData().get("ProbeName");
					Map probeMap = null;
					HashMap chrMap = new HashMap();
					if(objProbeName != null){
						probeMap = (Map) objProbeName;
						try {
							String[] chromes = getChrNames();
							for (int i=0; i < chromes.length; i++){
								ArrayList probeIds = (ArrayList) probeMap.get(chromes[i]);
								//one chromosome name entry per probe of the chromosome
								ArrayList chrNameArray = new ArrayList();;
								for (int j=0; j<probeIds.size();j++){
									chrNameArray.add(chromes[i]);
								}
								chrMap.put(chromes[i], chrNameArray);

							}
						} catch (CGHException e) {
							e.printStackTrace();
						}
						catch (IncompleteImportException iie) {
							iie.printStackTrace();
						}
					}
					result = chrMap;
				}

				if (result != null) {
					put(key, result);
				}
			}


			//do extra caching for some columns
			if ((HARD_SIZE > 0) && (result != null) && (columnsToHardCache.indexOf(key.toString()) != -1)) {
				hardCache.addFirst(result);
				if (hardCache.size() > HARD_SIZE) {
					hardCache.removeLast();
				}
			}
			return result;
		}


		/**
		 * A new DesignDataCacheMap does no disk read by itself; each chromosome is read only when
		 * first asked for.
		 */
		public Object getData(String columnName) {
			if ("NONUNIQUEPROBES".equals(columnName) || columnName.contains(_SHRINKED_)) {
				return null;
				//non unique probes and shrinked data are not loaded
				//through this cache
			}
			DesignDataCacheMap map = new DesignDataCacheMap(columnName);
			return map;
		}

	}

	/**
	 * Per-chromosome loader for one column: a miss or a reclaimed reference triggers a persistence
	 * read of that column for that chromosome at the design's cghVersion.
	 */
	private class DesignDataCacheMap extends SoftHashMap {
		String key;

		public DesignDataCacheMap(String key) {
			//chromosome data is held without a hard cache limit
			super(0);
			this.key = key;
		}

		public Object get(Object chromeromsome) {


			boolean shouldMakeDiskCall = false;
			Object result = null;
			SoftReference reference = (SoftReference) hash.get(chromeromsome);

			if (reference != null) {// in cache
				result = reference.get();
				if (result == null) {// was reclaimed by garbage collector:  reload data
					shouldMakeDiskCall = true;
				}
			} else {//not found
				shouldMakeDiskCall = true;
			}

			if (shouldMakeDiskCall) {
				result = null;
				HashMap parameters = new HashMap();
				parameters.put("cghversion", getCghVersion());
				try {
					parameters.put("chromosome",chromeromsome);
					ArrayList value = (ArrayList) PersistenceManager
							.getReference().getValue(
									DESIGN,
									getId(),
									key, parameters);
					// The loaded list is cached before returning; when the read fails the
					// exception is printed and null is returned without caching.
					put(chromeromsome, value);
					result = value;
				} catch (CGHException e) {
					e.printStackTrace();
				}
				catch (IncompleteImportException iie) {
					iie.printStackTrace();
				}

			}

			return result;
		}

	}

	public String getName() {
		return this.name;
	}

	public void setName(String dm) {
		this.name = dm;
	}

	/**
	 * The cache is emptied before writing, so no lookup after the write can return the column's
	 * old data.
	 */
	public void setData(String columnName, PipedInputStream pis) throws CGHException {
		emptyCache();
		PersistenceManager.getReference().setValue(
				DESIGN, getId(), columnName, pis, null);
	}
	

	/**
	 * Resets each lazily loaded value to the sentinel that triggers a reload: 0 for the feature
	 * counts, -1 for the non-unique count, and null for the raw data, replicate indexes, headers,
	 * chromosomes and start-index maps. normalCache is cleared as well.
	 */
	public void emptyCache()
	{
		objLogger.debug("Design EmptyCache[Flush] called "+this.getName());

		this.noOfFeatures = 0;
		this.noOfFeaturesAfterReplication = 0;
		this.noOfNonUniqueProbes = -1;

		setRawData(null);
		this.replicateIndexes = null;
		this.columnHeaders = null;
		this.chromosomes = null;
		this.chromosomeStartIndex = null;
		this.chromosomeStartIndexAfterReplicate = null;
		this.normalCache.clear();

	}




	/**
	 * The data type and cghVersion go with the value to the persistence layer; the cache is
	 * emptied first, as in the other setData overloads.
	 */
	public void setData(String columnName, Object data, int dataType) throws CGHException {
		HashMap parameters = new HashMap();
		parameters.put("datatype", dataType);
		parameters.put("cghversion", getCghVersion());
		emptyCache();
		PersistenceManager.getReference().setValue(
				DESIGN, getId(), columnName, data, parameters);
	}

	public void setData(String columnName, Object data) throws CGHException {
		emptyCache();
		PersistenceManager.getReference().setValue(
				DESIGN, getId(), columnName, data, null);
	}

	/**
	 * Key order follows HashMap iteration, not file order; an empty array is returned when no
	 * headers could be loaded.
	 */
	public String[] getAllHeaderNames() throws CGHException {
		if (columnHeaders == null) {
			loadColumnHeaders();
		}

		String[] head = null;
		if (columnHeaders != null && columnHeaders.size() != 0) {
			head = (String[]) columnHeaders.keySet().toArray(new String[0]);
		} else {
			head = new String[0];
		}

		return head;
	}

	/**
	 * Returns the cached map itself, not a copy, so changes made by a caller show up in later
	 * calls until emptyCache.
	 */
	public HashMap getAllDisplayNames() throws CGHException {
		if (columnHeaders == null) {
			loadColumnHeaders();
		}

		if (columnHeaders != null) {
				return columnHeaders;
		} else {
				return new HashMap();
		}
	}

	/**
	 * Gets the whole genome data of the column as a list.
	 */
	public ArrayList getDesignData(String columnName, boolean isGross)
			throws CGHException,IncompleteImportException {

		// The whole-genome path returns an ArrayList from combineDataOfAllChrs, so in practice the
		// first branch applies.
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

	/**
	 * Gets the whole genome data of the column, chromosome by chromosome.
	 * If isGross is false, the gross data (prior to collapsing replicates)
	 * is returned, else collapsed data is returned.
	 * @param feature The design column
	 * @param isGross whether collapsed data is needed (applicable only for replicates).
	 * @return Object The data of all chromosomes combined.
	 *
	 * @throws CGHException thrown from persistence manager layer
	 */
	public Object getData(String feature, boolean isGross) throws CGHException,IncompleteImportException {

		Object returnData = null;
		if(chromosomes == null)
		{
			loadChromosomes();
		}

		HashMap hmData = new HashMap();
		for (int i = 0; i < chromosomes.length; i++) {
			hmData.put(chromosomes[i], getData(feature,chromosomes[i],isGross));
		}

		// data is combined in the chromosome order
		returnData = this.combineDataOfAllChrs(hmData,isGross);

		return returnData;
	}

	/**
	 *
	 * @param feature
	 * @param chr
	 * @param isGross
	 * @return
	 * @throws CGHException
	 * @throws IncompleteImportException
	 */
	public ArrayList getDataForChromosome(String feature,String chr,boolean isGross)throws CGHException,IncompleteImportException{
		ArrayList returnList = new ArrayList();
		Object returnData = null;
		if(chromosomes == null)
		{
			loadChromosomes();
		}

		HashMap hmData = new HashMap();
		for (int i = 0; i < chromosomes.length; i++) {

			if(chr.equalsIgnoreCase(chromosomes[i]))
			{
				//only the data of this chromosome is needed
				Object chrData = getData(feature,chromosomes[i],isGross);
				hmData.put(chromosomes[i], chrData);
				if(chrData != null)
				{
					returnData = new ArrayList((ArrayList) chrData);
				}
				break;
			}
		}
		// With no matching chromosome the map is empty, so the call below yields "" placeholders
		// for the whole genome: chromosomes of 3 and 2 probes give 5 empty strings. A match whose
		// data is null gives an empty list.
		if(hmData.isEmpty())
		{
			returnData = combineDataOfAllChrs(hmData,isGross);
		}
		if(returnData == null)
		{
			returnList = new ArrayList();
		}
		else
		{
			returnList = (ArrayList) returnData;
		}
		return returnList;
	}

	/**
	 * isGross true, so each value is the collapsed FeatureNum list, in which grouped entries are
	 * joined strings such as "*10,12,13".
	 */
	public HashMap<String, Object> getFeatureNoAllChr() throws CGHException, IncompleteImportException{
		return getDataForAllChr("FeatureNum", true);
	}

	/**
	 * method to return HashMap with all chr name as key and associated column data list as value
	 * @param feature
	 * @param isGross
	 * @return
	 * @throws CGHException
	 * @throws IncompleteImportException
	 */
	public HashMap<String,Object> getDataForAllChr(String feature,boolean isGross) throws CGHException, IncompleteImportException
	{
		if(chromosomes == null)
		{
			loadChromosomes();
		}

		HashMap hmData = new HashMap();
		for (int i = 0; i < chromosomes.length; i++)
		{
			hmData.put(chromosomes[i], getData(feature,chromosomes[i],isGross));
		}

		return hmData;
	}

	/**
	 * Combines the per chromosome data in the chromosome order; missing
	 * chromosome data is filled with empty strings.
	 */
	private ArrayList combineDataOfAllChrs(HashMap hmData,boolean isGross)throws CGHException,IncompleteImportException{

		ArrayList returnList = new ArrayList();
		if(chromosomes == null)
		{
			loadChromosomes();
		}

		ArrayList currentAL;
		for (int i = 0; i < chromosomes.length; i++) {

			currentAL = (ArrayList) hmData.get(chromosomes[i]);
			if(currentAL != null)
			{
				returnList.addAll(currentAL);
			}
			else
			{
				//in case of chromosome data not available at all
				int chrSize = this.getNoOfProbesInChromosome(chromosomes[i],isGross);
				currentAL = new ArrayList(Collections.nCopies(chrSize, ""));
				returnList.addAll(currentAL);
			}

		}

		return returnList;
	}




	/**
	 * Collapses the replicates of the column data.
	 */
	private Object mergeReplicates(ArrayList addressAL,Object object,String featureGr) {

		Object returnObj = null;
		int[] arr;
		ArrayList al;
		String[] strArr;
		Integer[] arrInd;
		String commaJoinedStr="";
		if(object instanceof ArrayList)
		{
			al = (ArrayList) object;

			// With a prefix the group's values are joined into the surviving entry. For list
			// [10,11,12,13] and group [0,2,3] with "*": 13 is taken and removed, then 12, giving
			// "12,13", then entry 0 becomes "*10,12,13", leaving ["*10,12,13", 11].
			if(featureGr != null){

				for(int i = addressAL.size() - 1; i >= 0; i--)
				{
					commaJoinedStr="";
					arrInd = (Integer[]) ((ArrayList) addressAL.get(i)).toArray(new Integer[0]);
					boolean singleOccurrence = false;
					for(int m=arrInd.length-1; m>0; m--)
					{
						if(commaJoinedStr.trim().length()==0)
						{
							commaJoinedStr=al.get(arrInd[m])+"";
						}else{
							commaJoinedStr=al.get(arrInd[m])+","+commaJoinedStr;
						}

						al.remove(arrInd[m].intValue());
						singleOccurrence = true;
					}
					if(singleOccurrence)
					{
						commaJoinedStr = featureGr + al.get(arrInd[0]) +"," + commaJoinedStr;
					}
					else
					{
						// A group of one index keeps its value, only converted to a string.
						commaJoinedStr = al.get(arrInd[0]).toString();
					}

					al.set(arrInd[0], commaJoinedStr);
				}
			}
			else
			{
				// Without a prefix the extra members are simply removed and the first value stays
				// as it was.
				for(int i = addressAL.size() - 1; i >= 0; i--)
				{
					int j;
					arrInd = (Integer[]) ((ArrayList) addressAL.get(i)).toArray(new Integer[0]);
					for(j = arrInd.length - 1; j > 0; j--)
					{
						al.remove(arrInd[j].intValue());
					}
				}
			}
			returnObj = al;
		}
		else if(object instanceof int[]){
			arr = (int[]) object;
			if(featureGr != null)
			{

				strArr = new String[addressAL.size()];
				String strResult="";
				for(int i = addressAL.size() - 1; i >= 0; i--)
				{
					strResult="";
					arrInd = (Integer[]) ((ArrayList) addressAL.get(i)).toArray(new Integer[0]);
					for (int j = arrInd.length - 1; j > 0; j--)
					{
						strResult = arr[arrInd[j]]+","+strResult;
					}

					String tmpString=null;
					int strResultLen=strResult.length();

					if(strResultLen > 0){
						tmpString = featureGr+arr[arrInd[0]]+","+strResult;
					}else{
						tmpString = arr[arrInd[0]]+strResult;
					}
					strArr[arrInd[0].intValue()]=tmpString;
				}
				returnObj = arr;
			}
			else
			{
				// Primitive arrays are collapsed by MergeReplicates, which returns a new array and
				// does not change the list in place.
				returnObj = MergeReplicates.mergeColumnByDeletingRplicates((int[]) object, addressAL);
			}
		}else if(object instanceof String[]){
			returnObj = MergeReplicates.mergeColumnByDeletingRplicates((String[]) object, addressAL);
		}else if( object instanceof boolean[]){
			returnObj = MergeReplicates.mergeColumnByDeletingRplicates((boolean[]) object, addressAL);
		}
		else
		{
			returnObj = new ArrayList();
		}

		return returnObj;
	}

	/**
	 * Collapses the replicates of the stop column, keeping the maximum stop of each group.
	 * @param addressAL
	 * @param dataArr
	 * @return
	 */
	private ArrayList mergeReplicatesForStop(ArrayList addressAL,ArrayList dataArr){
		Integer[] arrInd;
		for(int i = addressAL.size() - 1; i >= 0; i--){
			arrInd = (Integer[]) ((ArrayList) addressAL.get(i)).toArray(new Integer[0]);
			if(arrInd.length == 1){
				continue;
			}
			int maxStop = Integer.MIN_VALUE;
			for(int j = arrInd.length - 1; j >= 0; j--){
				maxStop = (Integer)dataArr.get(arrInd[j]) > maxStop ? (Integer)dataArr.get(arrInd[j]) : maxStop;
				if(j>0) {
					dataArr.remove(arrInd[j].intValue());
				}else{
					dataArr.set(arrInd[j], maxStop);
				}
			}
		}
		return dataArr;
	}

	/**
	 * @see IDesign#getReplicateIndexes()
	 */
	public HashMap getReplicateIndexes() throws CGHException,IncompleteImportException {
		if(replicateIndexes == null)
		{
			loadReplicateIndxes();
		}

		if(replicateIndexes != null){
			return (HashMap) replicateIndexes.clone();
		}else{
			return new HashMap();
		}

	}

	public void setNoOfFeatures(int featureCount) {
		this.noOfFeatures = featureCount;
	}

	/**
	 * 0 doubles as "not loaded", so a design that really has no features runs loadData on every
	 * call.
	 */
	public int getNoOfFeatures()throws CGHException,IncompleteImportException {
		if(noOfFeatures == 0)
		{
			loadData();
		}
		return this.noOfFeatures;
	}


	/**
	 * Loading the replicate indexes also computes noOfFeaturesAfterReplication, which is why null
	 * indexes are the trigger here.
	 */
	public int getNoOfFeaturesAfterReplication()throws CGHException,IncompleteImportException {

		if(replicateIndexes == null)
		{
			loadReplicateIndxes();
		}

		return this.noOfFeaturesAfterReplication;
	}

	/**
	 * method to get General information from Design file
	 *
	 */
	public HashMap getGeneralInfo() {
		HashMap hm = null;
		Object obj = normalCache.get(id + "_GeneralInfo");
		if(obj instanceof HashMap)
		{
			hm = (HashMap) obj;

		}
		else
		{
			try{
				obj = PersistenceManager.getReference().getValue(DESIGN, getId(), "GeneralInfo", null);
			}catch (Exception e) {
				return null;
			}
			if(obj instanceof HashMap)
			{
				hm = (HashMap) obj;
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
	 * The shrinked flag is passed as isGross, so true returns collapsed data; a null result
	 * becomes an empty list.
	 */
	public ArrayList getDesignData(String columnName, String chromosome,
			boolean shrinked) throws CGHException, IncompleteImportException {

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

	/**
	 * The element type is taken from the first element only, so a list of Integers becomes an
	 * int[]. An empty list, a null first element or an unknown type gives null, and non-list data
	 * is passed through unchanged.
	 */
	public Object getDataPrimitive(String feature,String chr, boolean shrink) throws CGHException,IncompleteImportException {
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

    /**
     * Central accessor behind the other data getters. "ProbeIDList" and "ChromosomalLocationList"
     * are filter operands with no own column, so they read ProbeName and Start. Uncollapsed
     * requests return the cached list itself. Collapsed requests are cached under feature +
     * _SHRINKED_ + chr and built only on a miss.
     */
    public Object getData(String feature,String chromsome, boolean isGross) throws CGHException,IncompleteImportException {

        if (getRawData() == null) {
            loadData();
        }
        
        if(getRawData() != null){
            Object data;
            if(feature.equals("ProbeIDList"))
            {
            	data = getRawData().get("ProbeName");
            }
            else if(feature.equals("ChromosomalLocationList"))
            {
            	data = getRawData().get("Start");
            }
            else
            {
            	data = getRawData().get(feature);
            }
            Object designData = null;
    
            Object gross = null;
    
            if(data != null){
                // per chromosome data of the column
                Map hMap = (Map) data;
                String chr = chromsome;
				try {
					ArrayList al = (ArrayList) hMap.get(chr);
		
					if (!isGross) {
						// This is the live cached list, not a copy; changing it changes what later
						// callers get until the cache is emptied or the list is reclaimed.
						return al;
					} else {
		
						gross = getRawData().get(feature + _SHRINKED_ + chr);
						if (gross == null) {
		
							// The copy is required because the merge methods remove elements in
							// place; without it the cached uncollapsed list would shrink.
							ArrayList replicatedObject = (ArrayList) CGHUtil.deepCopy(al);
		
							ArrayList perChromosomeReplicateIndexes = (ArrayList)  getReplicateIndexes().get(chr);
							if (perChromosomeReplicateIndexes == null) {
								perChromosomeReplicateIndexes = new ArrayList();
							}
		
							// FeatureNum keeps every replicate's number, joined behind the prefix,
							// so getUnReplicatedIndex can map a collapsed entry back; for
							// expression designs Stop keeps the group's largest value; any other
							// column keeps the first member.
							if(feature.equals("FeatureNum")){
								designData = mergeReplicates(perChromosomeReplicateIndexes,
										replicatedObject,COMBINE_FEATURE_NO_PREPEND_STRING);

							}
							else if (getType().equalsIgnoreCase("expression") && feature.equals("Stop")){
								designData = mergeReplicatesForStop(perChromosomeReplicateIndexes,
										replicatedObject);
							}else{
								designData = mergeReplicates(perChromosomeReplicateIndexes,
										replicatedObject,null);
							}
							getRawData().put(feature + _SHRINKED_ + chr,
									designData);
							gross = designData;
						}
						designData = gross;
		
					}
		
				} catch (ClassCastException cce) {
					throw new CGHException(11001, cce);
				}
            }else{
                throw new CGHException(11001);
            }
            return designData;
        }else{
            throw new CGHException(11001);
        }
    }

	/**
	 * This method gets the column data of the probes
	 * whose location matches the given start and stop.
	 * @return ArrayList consisting of the column data for the given
	 * start and stop
	 *
	 *          start1     stop1
	 * start0  stop0              start2  stop2
	 */
	public ArrayList getDataForChrStartStop(String feature,String chromsome,
			int start, int stop, boolean isGross) throws CGHException,
			IncompleteImportException {
		ArrayList al = getDesignData(feature, chromsome, isGross);

		ArrayList partialListToReturn = new ArrayList();

		if (al != null) {

			// start/stop indexes are looked up using the start values
			WBinarySearchForChrStartStop obj = new WBinarySearchForChrStartStop();
			int[] index = null;
			try{
				index = obj.getIndexes(this, chromsome, start, stop, isGross);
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




	/**
	 * This method gets the column data of the probes
	 * whose location matches the given start and stop,
	 * using the updated overlap lookup.
	 * @return ArrayList consisting of the column data for the given
	 * start and stop
	 *
	 *                   	 start1  stop1
	 * start0  stop0    start2  stop2
	 */
	public ArrayList getDataForChrStartStop_UpdatedOverlap(String feature,String chromsome,
			int start, int stop, boolean isGross) throws CGHException,
			IncompleteImportException {
		ArrayList al = getDesignData(feature, chromsome, isGross);

		ArrayList partialListToReturn = new ArrayList();

		if (al != null) {

			// start/stop indexes are looked up using the start values
			WBinarySearchForChrStartStop obj = new WBinarySearchForChrStartStop();
			int[] index = null;


			try{
				index = obj.getIndexesUpdated(this, chromsome, start, stop, isGross);
			}catch(Exception e){
				objLogger
				.warn(CGHUtil.getDebugMsg(1010, "Error while calculatin required indexes."));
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


	/**
	 * @param chr
	 * @return the gross start index for the given chromosome, else 0.
	 * @throws IncompleteImportException
	 */
	public Integer getStartIndexForChr(String chr) throws CGHException , IncompleteImportException{
		if(chromosomeStartIndex == null)
		{
			loadChromosomes();
		}

		Integer stIndex =0;


		if(chromosomeStartIndex != null)
		{

			if(chr != null)
			{
				Object gross = chromosomeStartIndex.get(chr);
				if(gross != null){
				try {
					if(gross instanceof Integer)
					{
						stIndex =  (Integer) gross;
					}
					else
					{
						stIndex =  Integer.valueOf((String) gross);
					}
				} catch (NumberFormatException e) {
					stIndex =0;
				}
				}
			}
		}

		return stIndex;
	}

	/**
	 * Provides the start index of the chromosome specified in the collapsed data.If no
	 * start index is present, then the value 0 is returned.
	 * @param chr
	 * @return
	 * @throws CGHException
	 * @throws IncompleteImportException
	 */
	public Integer getReplicatedStartIndexForChr(String chr) throws CGHException , IncompleteImportException{

		//ChrSpikeIn always starts at index 0
		if("ChrSpikeIn".equals(chr))
		{
			return 0;
		}

		if(chromosomeStartIndexAfterReplicate == null)
		{
			chromosomeStartIndexAfterReplicate = new HashMap();
			// each chromosome starts after the replicate groups of the previous ones

			HashMap hm = getReplicateIndexes();
			String chrs[] = getChrNames();
			int previousRes = 0;
			for(int i = 0; i < chrs.length;i++)
			{
				chromosomeStartIndexAfterReplicate.put(chrs[i], previousRes);
				// The count is the number of groups; a chromosome with no list here (an SNP
				// design) keeps all its probes.
				ArrayList groups = (ArrayList) hm.get(chrs[i]);
				previousRes += (groups != null) ? groups.size() : getNoOfProbesInChromosome(chrs[i], true);
			}

		}

		Object objIndex = chromosomeStartIndexAfterReplicate.get(chr);
		Integer startIndex = 0;
		if(objIndex != null)
		{
			startIndex = (Integer) objIndex;
		}

		return startIndex;

	}



	/**
	 * gets the chromosome names from design file.
	 *
	 * @return The All possible chromosome names in Design
	 */
	public String[] getChrNames() throws CGHException, IncompleteImportException {
		// Returns the field array itself, so sorting or editing the result changes the design's
		// chromosome order.
		if(chromosomes == null)
		{
			loadChromosomes();
		}

		return this.chromosomes;
	}


	public String getCghVersion() {
		return this.cghVersion;
	}

	public void setCghVersion(String cghVersion) {
		this.cghVersion = cghVersion;
	}

	/**
	 * Removes the design from persistence; failures are printed, not thrown, and the in-memory
	 * caches are left as they are.
	 */
	public void delete() {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "delete"));
		try {
			PersistenceManager.getReference().delete(DESIGN, getId());
		} catch (CGHException e) {
			e.printStackTrace();
		}
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Finds the index of a value in the uncollapsed whole-genome data of featurename. A combined value such as
	 * "*10,12,13" is looked up by its first number, 10. It expects a comma after the first value.
	 */
	public int getUnReplicatedIndex(String featurename, String featureValue,
			int unFound) {

		objLogger.debug(CGHUtil.getDebugMsg(1130, "getUnReplicatedIndex"));

		// The uncollapsed data of all chromosomes is combined in chromosome order.
		ArrayList list;
		try {
			list = getUnReplicatedData(featurename);
		} catch (CGHException e) {
			objLogger.error(e);
			return unFound;
		} catch (IncompleteImportException iie) {
			objLogger.error(iie);
			return unFound;
		}

		if (list.isEmpty())
			return unFound;

		if (featureValue.startsWith("*")) {
			int unrepIndex = list.indexOf(Integer.valueOf(featureValue
					.substring(1, featureValue.indexOf(','))));// contains(*)
			// from
			// consolidated(featureNo
			// )

			if (unrepIndex == -1) {
				return unFound;
			} else {
				return unrepIndex;
			}

		} else if (list.get(0) instanceof Integer) {
			return list.indexOf(Integer.valueOf(featureValue));
		} else {
			return list.indexOf(featureValue);
		}

	}

	/**
	 * Same conversion as getDataPrimitive, with the uncollapsed data.
	 */
	public Object getUnReplicatedDataPrimitive(String feature, String chromsome)
			throws CGHException, IncompleteImportException {


		Object designData = getData(feature, chromsome,
				false);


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

	/**
	 * Gets the probed column, unreplicated data of the design.
	 * @param feature
	 * @param chromsome
	 * @return
	 * @throws CGHException
	 * @throws IncompleteImportException
	 */
	public ArrayList getUnReplicatedData(String feature, String chromsome)
	throws CGHException, IncompleteImportException {

		Object designData = getData(feature, chromsome,
				false);

		ArrayList returnList = new ArrayList();

		if (designData instanceof ArrayList) {
			returnList = (ArrayList) designData;
		} else if (designData instanceof int[]) {
			returnList = new ArrayList(Arrays
					.asList(new int[][] { (int[]) designData }));
		} else if (designData instanceof String[]) {
			returnList = new ArrayList(Arrays.asList((String[]) designData));
		} else if (designData instanceof boolean[]) {
			returnList = new ArrayList(Arrays
					.asList(new boolean[][] { (boolean[]) designData }));
		} else if (designData instanceof double[]) {
			returnList = new ArrayList(Arrays
					.asList(new double[][] { (double[]) designData }));
		} else if (designData instanceof float[]) {
			returnList = new ArrayList(Arrays
					.asList(new float[][] { (float[]) designData }));
		} else {
			returnList = new ArrayList();
		}
		return returnList;
	}

	/**
	 * Gets the unreplicated data of the column for the whole genome.
	 */
	public ArrayList getUnReplicatedData(String feature)
			throws CGHException, IncompleteImportException {

		Object designData = getData(feature, false);

		ArrayList returnList = new ArrayList();

		if (designData instanceof ArrayList) {
			returnList = (ArrayList) designData;
		} else if (designData instanceof int[]) {
			returnList = new ArrayList(Arrays
					.asList(new int[][] { (int[]) designData }));
		} else if (designData instanceof String[]) {
			returnList = new ArrayList(Arrays.asList((String[]) designData));
		} else if (designData instanceof boolean[]) {
			returnList = new ArrayList(Arrays
					.asList(new boolean[][] { (boolean[]) designData }));
		} else if (designData instanceof double[]) {
			returnList = new ArrayList(Arrays
					.asList(new double[][] { (double[]) designData }));
		} else if (designData instanceof float[]) {
			returnList = new ArrayList(Arrays
					.asList(new float[][] { (float[]) designData }));
		} else {
			returnList = new ArrayList();
		}
		return returnList;

	}

	/**
	 * Sets the genome build.
	 * @param genomeBuild String representing the genome build, specified in the
	 * geml file. If null is specified, then null is set.
	 */
	public void setGenomeBuild(String genomeBuild){

		// Surrounding whitespace is removed, so " hg19 " and "hg19" are stored alike.
		if (genomeBuild != null) {
			genomeBuild = genomeBuild.trim();
		}
		this.genomeBuild = genomeBuild;

	}

	public String getGenomeBuild(){
		return this.genomeBuild;
	}


	/**
	 * Gets the probed column, unreplicated unshrinked feature no data of the design.This method
	 * ignores the caching performed on design data reading.
	 * @param chromosome
	 * @return
	 * @throws CGHException
	 * @throws IncompleteImportException
	 */
	public ArrayList getUnReplicatedUnExpandedFeatureNo(String chromosome)
	throws CGHException, IncompleteImportException {

		return getFeatureNoFromDiskOfOriginal(chromosome);
	}

	/**
	 * Reads FeatureNum for one chromosome straight from persistence with the id field, bypassing
	 * rawData; a null answer becomes an empty list.
	 */
	private ArrayList getFeatureNoFromDiskOfOriginal(String chromosome)throws CGHException,IncompleteImportException{

		ArrayList returnList=null;
		HashMap params = new HashMap();
		params.put("cghversion", this.cghVersion);
		params.put("chromosome", chromosome);
		returnList = (ArrayList) PersistenceManager.getReference().getValue(DESIGN,id, "FeatureNum",
				params);
		if(returnList!=null)
		{
			return returnList;
		}
		else
		{
			return new ArrayList();
		}
	}




	/**
	 * @param chr
	 * @return
	 * @throws IncompleteImportException
	 * @throws CGHException
	 */
	public ArrayList getUnReplicatedFeatureNo(String chr)
	throws CGHException, IncompleteImportException {
		if(this.getRawData() != null){
			return getUnReplicatedData("FeatureNum", chr);
		}else{
			ArrayList returnList=null;
			HashMap params = new HashMap();
			params.put("cghversion", this.cghVersion);
			params.put("chromosome", chr);
			returnList = (ArrayList) PersistenceManager.getReference().getValue(DESIGN,getId(), "FeatureNum",
					params);
			if(returnList!=null)
			{
				return returnList;
			}
			else
			{
				return new ArrayList();
			}
		}
	}

	/**
	 * @see IDesign#getMaxStart(String, boolean)
	 */

	public int getMaxStart(String chr, boolean isGross) throws CGHException, IncompleteImportException{

		// Each chromosome's last Start value is taken as its maximum, which relies on Start being
		// in ascending order. The map is built once, with the isGross of the first call.
		if (chrMaxStart == null) {

			chrMaxStart = new HashMap<String, Integer>();

			String[] chrs = getChrNames();
			for (int i = 0; i < chrs.length; i++) {
				ArrayList startAL = this.getDesignData("Start",
						chrs[i], isGross);
				if (startAL != null) {
					chrMaxStart.put(chrs[i], (Integer) startAL.get(startAL
							.size() - 1));
				}
			}
		}

		Integer chrMaxStartInteger = chrMaxStart.get(chr);
		return chrMaxStartInteger != null ? chrMaxStartInteger.intValue() : 0;

	}





	private void setRawData(SoftHashMap rawData) {
		this.rawData = rawData;
	}

	private SoftHashMap getRawData() {
		return rawData;
	}

	/**
	 * Read once from the pseudo-chromosome "ControlProbes" and then kept in the field.
	 */
	public ArrayList getControlProbeFeatures() throws CGHException, IncompleteImportException{

		if(this.controlProbeFeatures == null){
			this.controlProbeFeatures = getControlProbeData("FeatureNum");
		}
		return this.controlProbeFeatures;
	}

	/**
	 * The field is updated before the write, so it holds the new list even if persisting it
	 * throws.
	 */
	public void setControlProbeFeatures(ArrayList controlProbeFeatures) throws CGHException{
		HashMap params = new HashMap();
		params.put("cghversion", cghVersion);
		params.put("chromosome","ControlProbes");
		this.controlProbeFeatures = controlProbeFeatures;
		PersistenceManager.getReference().setValue(DESIGN, getId(),
				"FeatureNum", controlProbeFeatures,params);

	}

    /**
     * Gets the data of the given column for the control probes.
     *
     * @param columnName
     *            - Name of the column of which data needs to be obtained
     */
    public ArrayList getControlProbeData(String columnName) throws CGHException, IncompleteImportException {
    	HashMap params = new HashMap();
		params.put("cghversion", cghVersion);
		params.put("chromosome","ControlProbes");
        return (ArrayList) PersistenceManager.getReference().getValue(DESIGN, this.getId(), columnName, params);
    }

	public LinkedList<NonUniqueProbeInfo> getAllNonUniqueProbeInfosForChr(String chrName){
	    return getNonUniqueProbes().getAllNonUniqueProbeInfosForChr(chrName);
	}

	public LinkedList<NonUniqueProbeInfo> getProbeInfosForProbeName(String probeName) {
	    return getNonUniqueProbes().getProbeInfosForProbeName(probeName);
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getId() {
		return id;
	}

	/**
	 * determines if non Unique probes are expanded or not.
	 */
	public static boolean isNonUniqueProbesExpanded() {
		return true;
	}

	/**
	 * Returns whether the non-unique probe map has any entry. The map size is cached, and -1 marks
	 * it as not yet counted; a missing object or map counts as 0.
	 */
	public boolean isUniqueProbePresent(){

		if (this.noOfNonUniqueProbes == -1) {
			NonUniqueProbes nonUniqProbes = getNonUniqueProbes();
			if (nonUniqProbes != null) {
				HashMap map = nonUniqProbes.getProbeMap();
				if (map != null) {
					this.noOfNonUniqueProbes = map.size();
				} else {
					this.noOfNonUniqueProbes = 0;
				}
			} else {
				this.noOfNonUniqueProbes = 0;
			}
		}
		return this.noOfNonUniqueProbes > 0;
	}

	/**
	 * Identifies the column dataTypes
	 * @param cghVersion
	 * @return
	 */
	public static HashMap getDataTypes(String cghVersion) {
		HashMap designParam = new HashMap();
		designParam.put("cghversion", cghVersion);
		designParam.put("FileFormat", "Nested");
		HashMap dataTypes = null;
		try {
			dataTypes = (HashMap) PersistenceManager.getReference()
					.getValue(DESIGN, null, "DATA_TYPES", designParam);
		} catch (CGHException ce) {
			ce.printStackTrace();
		} catch (IncompleteImportException e) {
			e.printStackTrace();
		}
		return dataTypes;
	}

	/**
	 * Gets the display names of the design columns.
	 *
	 * @param cghVersion
	 * @return HashMap This map contains column internal name as key and column
	 *         display name as value.
	 * @throws CGHException
	 */
	public static HashMap getDisplayNames(String cghVersion) throws CGHException {

		HashMap designParam = new HashMap();
		designParam.put("cghversion", cghVersion);
		designParam.put("FileFormat", "Nested");

		HashMap designDisplayNames ;

		try {
			designDisplayNames = (HashMap) PersistenceManager.getReference()
			.getValue(DESIGN, null, "DISPLAYNAMES", designParam);
		} catch (IncompleteImportException iie) {
			if (objLogger.isDebugEnabled()) {
				objLogger.debug(iie.toString());
			}
			designDisplayNames = new HashMap();
		}

		return designDisplayNames;
	}


	/**
	 * Gets the headers that are relevant to filter analysis.
	 * @param cghVersion
	 * @return String[]
	 * @throws CGHException
	 */
	public static String[] getFilterHeaders(String cghVersion) throws CGHException{

		HashMap params = new HashMap();
		String[] filterHeaders;
		params.put("cghversion", cghVersion);
		params.put("FileFormat", "Nested");

		try {
			ArrayList arrayList = (ArrayList) PersistenceManager.getReference()
			.getValue(DESIGN, null, "DESIGN_FILTER_COLUMNS", params);

			filterHeaders = (String[]) arrayList.toArray(new String[0]);

		} catch (IncompleteImportException ne) {
			if (objLogger.isDebugEnabled()) {
				objLogger.debug(ne.toString());
			}
			filterHeaders = new String[0];
		}

		return filterHeaders;
	}


	/**
	 * Builds the filter mask of the design for every chromosome and applies it to
	 * the record normalization of the current aberration result.
	 * @param filter
	 * @return True if data is filtered successfully, false otherwise.
	 * @throws CGHException
	 * @throws IncompleteImportException
	 */
	public boolean setDesignFilterMask(Filter filter) throws CGHException, IncompleteImportException{

		// A null filter is rejected before any state is touched.
		if (filter == null) {
			return false;
		}

		objLogger.debug(CGHUtil.getDebugMsg(1130, "setDesignFilterMask"));

		WorkSpace workspace = WorkSpace.getInstance();
		int filterCount = 0; 
		if (this.chromosomes == null) {
			loadChromosomes();
		}
		String[] allChrs = this.chromosomes;
		// The mask is merged into the normalization of the first result in the workspace
		// aberration results.
		AberrationResult currentAberrationResult = (AberrationResult)getCurrentAberrationResult();
		RecordNormalization recordNormalizationOld= currentAberrationResult.getRecordNormalization();

			objLogger.debug("Design:Filter mask needs to be created.");

			Conditions conditions = null;

			conditions = filter.getConditions();
			int size = conditions.size();
			boolean isPerformanceScoreColumnFetchedButItsNull=false;
			boolean negation = filter.isIncludingFilter();
		    HashMap filteredIndexesForEachChr = new HashMap();
			ArrayList[] chr_ProbeIDList_Values = new ArrayList[size];
			Track[] chr_ChromosomalLocationList_Values = new Track[size];
			// ProbeIDList and ChromosomalLocationList operands are resolved once, up front, so
			// that a missing list or track stops the run with a progress message before any
			// chromosome is scanned.
			for(int z=0; z<size; z++) {

				Condition node = conditions.get(z);
	            if (node.getOperand().equals("ProbeIDList")) {
	                String str = node.getValue();
	                ProbeIdLists probeIDlists = workspace.getProbeIdLists();
	                ProbeIdList chr_ProbeIDList = probeIDlists.getProbeIdListById(str);
	                if(workspace.get(CytoWorkspaceKeys.IS_MANUAL_REASSIGN_WORKFLOW) == null)
	                {
	                	chr_ProbeIDList = probeIDlists.getProbeIdListById(node.getValue());
	                }
	                if (chr_ProbeIDList == null) {
	                	String message = CGHMessages.getMessage(32018);
	                	CGHUtil.setProgressMessage(message, 3);
	                	return false;
	                }
	                chr_ProbeIDList_Values[z] = chr_ProbeIDList.getLatestProbeIdList();
	            }
	            if (node.getOperand().equals("ChromosomalLocationList")) {
	                String str = node.getValue();
	                Track chr_ChromosomalLocationList_Value = workspace.getTracks().getTrackWithId(str);
	                if (chr_ChromosomalLocationList_Value==null) {
	                	String message = CGHMessages.getMessage(81445);
	                	CGHUtil.setProgressMessage(message, 3);
	                	return false;
	                }
	                chr_ChromosomalLocationList_Values[z] = chr_ChromosomalLocationList_Value;
	            }
			}

			// For each chromosome every condition is tested against each uncollapsed value.
			// Conditions combine with their previous-condition operator, AND or OR; any other
			// operator replaces the running result. A missing column aborts with false, except
			// PerformanceScore, which is skipped.
			for (int i = 0; i < allChrs.length; i++) {

				boolean[] conditionResults = null;
				boolean shouldSkipCondition = false;
				for (int j = 0; j < size; j++) {

					Condition node = conditions.get(j);
					String columnName = node.getOperand();
					// Before testing, the probe list or the track's start and stop for this
					// chromosome is put into the workspace, where the condition test can read it;
					// both are reset after the condition.
					if (columnName.equals("ProbeIDList")) {
			            workspace.setSelectedProbeIdList(chr_ProbeIDList_Values[j]);
		            }
		            else if (columnName.equals("ChromosomalLocationList"))
		            {
		            	Track chr_ChromosomalLocationList = chr_ChromosomalLocationList_Values[j];
		            	if (chr_ChromosomalLocationList!=null) {
		            		RefseqInfo refseqInfo = chr_ChromosomalLocationList.getRefseqInfo(allChrs[i]);
		            		if(refseqInfo != null) {
		            			workspace.set(CytoWorkspaceKeys.SELECTED_TRACK_CHR_START_STOP, refseqInfo.getStartStop());
		            		}
		            	}
		            }

					ArrayList columnData = this.getUnReplicatedData(columnName,allChrs[i]);

					if (columnData==null || columnData.isEmpty()) {
						if (!columnName.equalsIgnoreCase("PerformanceScore")) {
							objLogger.debug("Could not fetch column "
									+ columnName + " for design "
									+ this.getId());
							objLogger.debug(CGHUtil.getDebugMsg(1131,"setDesignFilterMask"));
							return false;
						}
						isPerformanceScoreColumnFetchedButItsNull=true;
						continue;
					}
					int dataSize = columnData.size();
					// Only the first value is checked: if it is null or NaN the condition is
					// skipped, and the next condition is flagged to use the fallback combination
					// below.
					if(columnName.equalsIgnoreCase("PerformanceScore")) {
						Double performanceScoreObject = null;
						Object score= columnData.get(0);
						if (score instanceof Double)
							performanceScoreObject = (Double)score;
						else if (score instanceof Float)
							performanceScoreObject = ((Float)score).doubleValue();
						if( (performanceScoreObject==null) || (Double.isNaN(performanceScoreObject.doubleValue())))
						{
							isPerformanceScoreColumnFetchedButItsNull=true;
							shouldSkipCondition = true;
							continue;
						}
					}
					// The running results start all true and are sized by the first column
					// actually read on this chromosome.
					if (conditionResults == null) {
						conditionResults = new boolean[dataSize];
						for (int k = 0; k < dataSize; k++) {
							conditionResults[k] = true;
						}
					}

					for (int k = 0; k < dataSize; k++) {
						if(!shouldSkipCondition) {
							if (node.getPrevConditionOperator().equals("AND")) {
								conditionResults[k] = conditionResults[k] && node.test(columnData.get(k).toString());
							} else if (node.getPrevConditionOperator().equals("OR")) {
								conditionResults[k] = conditionResults[k] || node.test(columnData.get(k).toString());
							} else {
								conditionResults[k] = node.test(columnData.get(k).toString());
							}
						}
						else if(j == 1)
						{
							conditionResults[k] = node.test(columnData.get(k).toString());
						}
						else
						{
							boolean prevOperator2 = conditions.get(j-1).getPrevConditionOperator().equals("AND");
							conditionResults[k] = this.getOperation(conditionResults[k], conditions.get(j), columnData.get(k).toString(), prevOperator2);
						}
					}
					shouldSkipCondition = false;
					workspace.setSelectedProbeIdList(null);
					workspace.set(CytoWorkspaceKeys.SELECTED_TRACK_CHR_START_STOP, null);
				}

				// Bits mark probe indexes of the uncollapsed chromosome data. When
				// isIncludingFilter is true, the false results are set instead of the true ones. A
				// single condition whose PerformanceScore was skipped leaves the set empty.
				BitSet bitSet = new BitSet();
				if (conditionResults != null) {
					if(conditions.size() == 1) {
						if(!isPerformanceScoreColumnFetchedButItsNull) {
							for (int k = 0; k < conditionResults.length; k++) {
								if(negation) {
									if(!conditionResults[k]) {
										bitSet.set(k);
									}
								}
								else if(conditionResults[k]) {
									bitSet.set(k);
								}
							}
						}
					}
					else {
						for (int k = 0; k < conditionResults.length; k++) {
							if(negation) {
								if(!conditionResults[k]) {
									bitSet.set(k);
								}
							}
							else if(conditionResults[k]) {
								bitSet.set(k);
							}
						}
					}
				}
				filteredIndexesForEachChr.put(allChrs[i],bitSet);
			}
			try {
				try {
					// Only when workspace key 30319 holds true are the masks counted and merged
					// into the normalization, once per design kind: slot 0 for ordinary ids, slot
					// 1 for ids containing "SNP#". A shallow clone of the per-chromosome map is
					// passed in. The normalization is saved in any case.
					Object normalize = WorkSpace.getInstance().get(30319);
					if (normalize!=null && (Boolean)normalize)			{

						for (int indx=0; indx<allChrs.length; indx++) {
							BitSet bitSet = (BitSet)filteredIndexesForEachChr.get(allChrs[indx]);
							if (bitSet != null) {
								filterCount+=bitSet.cardinality();
							}
						}

						if(!getId().contains("SNP#")) {
							if(!recordNormalizationOld.isDesignFilterApplied(0)) {
								recordNormalizationOld.performOROnCGHFilterMask((Map)filteredIndexesForEachChr.clone());
								recordNormalizationOld.setDesignFilterApplied(true, 0);
							}
						}
						else if(!recordNormalizationOld.isDesignFilterApplied(1))	{
							recordNormalizationOld.performOROnSNPFilterMask((Map)filteredIndexesForEachChr.clone());
							recordNormalizationOld.setDesignFilterApplied(true, 1);
						}

					}
					currentAberrationResult.saveRecordNormalization(recordNormalizationOld);
				} catch (Exception e) {
					objLogger.warn("Unable to fetch normalization values", new CGHException(1000));
				}

				if(this instanceof SNPDesign)
				{
					CGHUtil.setProgressMessage(CGHMessages.getMessage(81136) + filterCount, 3);
				} else {
					CGHUtil.setProgressMessage(CGHMessages.getMessage(81363) + filterCount, 3);
				}
			} catch (Exception e) {
				objLogger.fatal("Error while Saving Filter Mask: " + e.toString());
				objLogger.debug(CGHUtil.getDebugMsg(1131,"setDesignFilterMask"));
				return false;
			}

		objLogger
		.debug(CGHUtil.getDebugMsg(1131,"setDesignFilterMask"));
		return true;
	}

	/**
	 * previousOperator true means AND, false means OR.
	 */
	private boolean getOperation(boolean previousOperation, Condition node, String data, boolean previousOperator){

		if (previousOperator) {
			return previousOperation && node.test(data);
		}
		return previousOperation || node.test(data);
	}

	/**
	 * The probe count is the size of the Start column for the chromosome, collapsed when shrinked
	 * is true; read errors give 0.
	 */
	public int getNoOfProbesInChromosome(String chromosome, boolean shrinked) {
		int toReturn = 0;
		try{
			toReturn = getDesignData("Start", chromosome, shrinked).size();
		}catch(CGHException ce) {
			ce.printStackTrace();
		} catch (IncompleteImportException iie) {
			iie.printStackTrace();
		}
		return toReturn;
	}

	/**
	 * Uses the Homology column within the range. With countAll, every Homology entry counts, or
	 * every Start entry when Homology could not be read at all. Otherwise only entries equal to
	 * the string "0" count: ["0","1","0"] gives 2.
	 */
	public int getNoOfProbes(String chromosome, int start, int stop,
			boolean countAll, boolean shrinked) {

		int toReturn = 0;

		ArrayList al = null;
		try{
			al = getDataForChrStartStop("Homology", chromosome, start, stop,
					shrinked);
		}catch(Exception e){
			objLogger.warn(CGHUtil.getDebugMsg(1010, "Error while calculatin required indexes."));

		}

		if(countAll)
		{
			if(al==null)
			{
				//if Homology is not there as a column
				//then we have to count all the probes
				objLogger.debug("Homology column is not present in the design file.");
				try {
					ArrayList arrayList = this.getDataForChrStartStop("Start", chromosome, start, stop,
	    			shrinked);

					return arrayList.size();
				} catch (CGHException e) {
					objLogger.debug("Method getDataForChrStartStop(Start, chr, start, stop).size() is throwing exception.");
				}
				catch (IncompleteImportException iie) {
					objLogger.debug("Method getDataForChrStartStop(Start, chr, start, stop).size() is throwing exception.");
				}

			}
			if(al!=null)
			{
				//all probes of the Homology column in the range are counted
				objLogger.debug("Only those probes which have not been filtered out ,are considered.:");
				return al.size();
			}
		}

		if(al==null)
		{
			return 0;
		}


		for (int i = 0; i < al.size(); i++) {
			if (al.get(i).equals("0")){
				toReturn++;
			}
		}
		objLogger.debug("Only those probes which have not been filtered out ,are considered.no is :"+toReturn);
		return toReturn;
	}

	/**
	 * Position in the sorted chromosome list, compared case-insensitively; a null key, an unknown
	 * name or a load error gives -1.
	 */
	public int getIndex4Chromosome(String key) {

		try {
			if (key == null) {
				return -1;
			}

			String[] chrs = getChrNames();
			for (int i = 0; i < chrs.length; i++) {
				if (key.equalsIgnoreCase(chrs[i])) {
					return i;
				}
			}

		} catch (CGHException e) {
			objLogger.error(e);
		} catch (IncompleteImportException iie) {
			objLogger.error(iie);
		}

		return -1;
	}

	/**
	 * @param key
	 * @return
	 */
	public int[] getStartPos(String key) throws CGHException,IncompleteImportException{
		return (int[])getDataPrimitive("Start", key, true);
	}

	/**
	 *
	 * @param afterReplication
	 * @return
	 * @throws CGHException
	 * @throws IncompleteImportException
	 */
	public int getNumOfProbesByCondition(boolean afterReplication)
			throws CGHException, IncompleteImportException {

		if(afterReplication)
		{
			return getNoOfFeaturesAfterReplication();
		}
		else
		{
			return getNoOfFeatures();
		}
	}

	@Override
	public ArrayList getAllWindowSizesforGC() {
		if(windowSizes == null || windowSizes.isEmpty()){
			windowSizes = new ArrayList<String>();
			HashMap generalInfo = null;
			try {
				String id = this.id;
				if(id.startsWith("SNP#")){
					id = id.replaceAll("SNP#", "");
				}
				generalInfo = (HashMap) PersistenceManager.getReference().getValue(DESIGN, id, "GeneralInfo", null);
			} catch (Exception e) {
				objLogger.debug(new CGHException(1000, e).toString());
			}
			if(generalInfo != null){
			Object wInfo= generalInfo.get(CGHMessages.getMessage(31599));

					if(wInfo!=null){
						String[] sizes=((String)wInfo).split(",");
						for (String size : sizes) {
							windowSizes.add(size.trim());
						}
					}

			 }
		}
		return windowSizes;
	}
	
	/**
	 * Sizes are stored without the "LocalGCPercent_" prefix, the form getAllWindowSizesforGC
	 * produces; null is stored as is, so the next get reloads.
	 */
	public void setAllWindowSizesforGC(ArrayList<String> sizes) {
		if(sizes != null){
			ArrayList<String> sizeList = new ArrayList<String>();
			for(String size : sizes){
				if(size.startsWith("LocalGCPercent_")){
					size = size.replace("LocalGCPercent_", "");
				}
				sizeList.add(size);
			}
			this.windowSizes = sizeList;
		} else {
			this.windowSizes = sizes;
		}
	}

	/**
	 * @return the GC window sizes as a comma separated string
	 */
	public String getAllWindowSizesforGCasString(){
		ArrayList sizes = this.getAllWindowSizesforGC();
		String str="";
		if(sizes!=null && sizes.size()>0){

			for (int i = 0; i < sizes.size(); i++) {
				str+=(String)sizes.get(i);
				if(i!=sizes.size()-1){
					str+=",";
				}
			}
		}
		return str;
	}

	/**
	 * Concatenates the listed chromosomes in the caller's order, skipping null data without
	 * padding; any exception returns null.
	 */
	public ArrayList getData(String columnName,String[] chrList, boolean isGross){

		try {

			ArrayList returnAl= new ArrayList();
			for(int i=0;i<chrList.length;i++){

				Object colData = getData(columnName, chrList[i], isGross);
				if(colData != null){
					returnAl.addAll((ArrayList)colData);
				}

			}
			return returnAl;
		} catch (Exception e) {
			e.printStackTrace();
			objLogger.error(new CGHException(1000, e));
			return null;
		}


	}
	/**
	 * The cache key uses !isGross: window "50", chromosome "chr1" and isGross true give
	 * "LocalGCPercent_50_chr1_false". The stored values are deep-copied before collapsing, since
	 * mergeReplicates works in place, then divided by 100. An unknown window size or a failed read
	 * returns an empty list, which is not cached.
	 */
	public ArrayList getGCPercentValue(String windowSize, String chromosome,boolean isGross ) {

		String key = "LocalGCPercent_" + windowSize;
		if(normalCache != null){
		Object obj = normalCache.get(key + "_" + chromosome + "_" + !isGross);

		if (obj != null) {
			return (ArrayList) obj;
		}
		}

		if (isWindowSizeForGCAvailable(windowSize)) {
			HashMap data = new HashMap();
			data.put("chromosome", chromosome);
			try {
				Object obj = PersistenceManager.getReference().getValue(
						DESIGN, this.id, key, data);
				if (obj != null) {
					Object replicateAddresses = CGHUtil.deepCopy(obj);
					ArrayList al;
					if (!isGross) {
						al = (ArrayList) replicateAddresses;
					}
					else
					{
						ArrayList perChromosomeReplicateIndexes = (ArrayList) getReplicateIndexes()
								.get(chromosome);
						if (perChromosomeReplicateIndexes == null) {
							perChromosomeReplicateIndexes = new ArrayList();
						}
						al = (ArrayList) mergeReplicates(perChromosomeReplicateIndexes,
								replicateAddresses,null);
					}
					al = (ArrayList) FinderUtils.scalarDivide(al, 100.0F);
					normalCache.put(key + "_" + chromosome + "_" + !isGross, al);
					return al;
				}
			} catch (Exception e) {
				objLogger.error(new CGHException(1000, e).toString());
			}

		}

		return new ArrayList();
	}
	/**
	 * Returns null, not an empty list, when the window size is unknown; otherwise the chromosomes'
	 * lists are concatenated in the order given.
	 */
	public ArrayList getGCPercentValue(String windowSize, String[] chromosome,boolean isGross) {
		if (!isWindowSizeForGCAvailable(windowSize)) {
			return null;
		}
		ArrayList gcPercentArray  = new ArrayList();

		for(int i=0;i<chromosome.length;i++){

			gcPercentArray .addAll(this.getGCPercentValue(windowSize, chromosome[i],isGross));
		}

		return gcPercentArray;
	}
	/**
	 * Accepts the size either bare or with the "LocalGCPercent_" prefix.
	 */
	public boolean isWindowSizeForGCAvailable(String windowSize) {
		ArrayList sizes = getAllWindowSizesforGC();
		if(sizes!=null)

		{
			boolean isSizeExsists  = sizes.contains(windowSize);
			if (!isSizeExsists) {
				isSizeExsists = sizes.contains("LocalGCPercent_" + windowSize);
			}


			return isSizeExsists;
		}
		return false;
	}

	/**
	 * An SNP design reports the owner of the base design whose id is its own without the "SNP#"
	 * prefix, falling back to its own owner when that design is not found.
	 */
	@Override
	public String getOwner_id() {
		if(this instanceof SNPDesign)
		{
			Design baseDesign = WorkSpace.getInstance().getDesigns().getDesignById(this.getId().substring("SNP#".length()));
			if(baseDesign != null)
			{
				return baseDesign.getOwner_id();
			}
		}
		return super.getOwner_id();
	}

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
	 * @param designId
	 */
	public static void createEmptyFilterMap(String designId) {
		if (WorkSpace.getInstance().getDesigns() == null) {
			return;
		}
		try {
			HashMap designParam = new HashMap();
			designParam.put("cghversion", "6.7");
			AppliedFilterInfoList appliedFilterInfoList = (AppliedFilterInfoList)PersistenceManager.getReference().getValue(DESIGN, designId, FILTERMASK	, designParam);
			if(appliedFilterInfoList != null)
			{
				return;
			}
		} catch (Exception e) {
			return;
		}

		try {

			HashMap map = new HashMap();
			map.put("Filter", "");
			PersistenceManager.getReference().setValue(DESIGN, designId, FILTERMASK , new AppliedFilterInfoList(), map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Takes the first result of the aberration results stored in the workspace under key 502.
	 */
	public Result getCurrentAberrationResult(){
		ADTypeAberrationResults adAberAnals = (ADTypeAberrationResults)WorkSpace.getInstance().get(502);
		Result result = (Result) adAberAnals.getResults().get(0);
		return result;
	}

	@Override
	public int[] getStartPos(String chr, boolean shrinked)
			throws CGHException, IncompleteImportException {
		return (int[])getDataPrimitive("Start", chr, shrinked);
	}
	
	/**
	 * Reads NumArrays from the general info; a missing info map, a missing value or an unparsable
	 * value all give 4.
	 */
	public int getNumberOfPacksInfo(){
		HashMap generalInfo = this.getGeneralInfo();
		if(generalInfo != null){
			Object obj = generalInfo.get("NumArrays");
			if(obj != null){
				try{
				return Integer.parseInt(obj.toString());
				}catch(Exception e){
					e.printStackTrace();
					return 4;
				}
			}
		}
		
		return 4;
	}

}
