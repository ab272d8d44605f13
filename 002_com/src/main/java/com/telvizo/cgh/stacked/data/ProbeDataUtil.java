/*
 * Gathers per-probe data for the stacked triage view and builds its CGH and SNP probe tables. Most
 * getters forward a record's id, chromosome, microarray and its normalization or replicate flag to
 * MSTProbeDataGetter. The two table builders share one pattern. Each probe is keyed by its
 * "start-end" text, then grouped by record id into an entity that collects the values of every
 * probe sharing that interval, and the finished map is re-sorted by numeric start, then end. The
 * static doubleCutOption is fixed once at class load and passed to every SNP position, name,
 * feature-number and id lookup. populatePointsForZScore separately turns per-probe scores into
 * plot points for one interval.
 */
package com.telvizo.cgh.stacked.data;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.DesignWrapper;
import com.telvizo.cgh.dal.entity.GenotypeReference;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.dal.persistence.CacheManager;
import com.telvizo.cgh.dal.persistence.RDBMSDiskCache;
import com.telvizo.cgh.liteMultiSampleTriage.controller.MSTUtil;
import com.telvizo.cgh.liteMultiSampleTriage.model.CGHProbes.MSTProbeDataGetter;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTInterval;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.util.Util;
import com.telvizo.snp.misc.SNPConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class ProbeDataUtil {
	/**
	 * Decides whether the SNP table builder looks up the record's genotype reference and is handed
	 * to the SNP lookups; only 0 and 1 are ever assigned.
	 */
	private static int doubleCutOption;

	static{
		doubleCutOption = 0;
        // A missing property counts as true, leaving the option at 0; only an explicit false
        // switches it to 1.
        if (SNPConfig.getProperty("GET_ALL_DATA_WITH_DOUBLY_CUT", true)) {
			doubleCutOption = 0;
		} else {
			doubleCutOption = 1;
		}
	}
	
	

	/**
	 * Counts the record's probes whose start or end lies inside the inclusive range
	 * notmStart..notmEnd. A probe that spans the whole range with both ends outside it is not
	 * counted: for the range 100-200, a probe at 150-300 counts but one at 50-250 does not.
	 * Returns 0 when either position array is unavailable.
	 */
	public static int getNumberOfProbesFallingInRegion(String chromosome,
													   int notmStart, int notmEnd, Record record) {

		MicroArray microArray = (MicroArray) record.getMicroArray();
		String recId = record.getRecordId();
		boolean isReplicate = record.getRecordNormalization().isReplicateOn();
		int[] probeStart = MSTProbeDataGetter.getStartPos(recId,
				chromosome, microArray, isReplicate);
		int[] probeEnd = MSTProbeDataGetter.getStopPos(recId,
				chromosome, microArray, isReplicate);
		int count = 0;
		// Both arrays come from the same record, chromosome and replicate setting, so index ii is
		// read as one probe in each; the loop runs over probeStart's length.
		if (probeStart != null && probeEnd != null) {
			for (int ii = 0; ii < probeStart.length; ii++) {
				if ((probeStart[ii] >= notmStart && probeStart[ii] <= notmEnd)
						|| (probeEnd[ii] >= notmStart && probeEnd[ii] <= notmEnd)) {
					count = count + 1;
				}
			}
		}
		return count;
	}


	/**
	 * The four getters marked synchronized share the class lock, so at most one of them runs at a
	 * time across threads.
	 */
	public static synchronized int[] getStartPositions(String chromosome, Record record) {
		boolean isReplicate = record.getRecordNormalization().isReplicateOn();
		String recId = record.getRecordId();
		return MSTProbeDataGetter.getStartPos(recId, chromosome, (MicroArray)record.getMicroArray(), isReplicate);
	}

	public static synchronized int[] getStopPositions(String chromosome, Record record) {
		boolean isReplicate = record.getRecordNormalization().isReplicateOn();

		String recId = record.getRecordId();
		return MSTProbeDataGetter.getStopPos(recId, chromosome, (MicroArray)record.getMicroArray(), isReplicate);
	}


	/**
	 * Unlike the position getters, this passes the whole normalization settings rather than only
	 * the replicate flag.
	 */
	public static synchronized float[] getLogRatios(String chromosome, Record record) {
		return MSTProbeDataGetter.getLogratios(
				record.getRecordId(), 
				chromosome, 
				(MicroArray)record.getMicroArray(), 
				record.getRecordNormalization());
	}

	/**
	 * Passes only the replicate flag, as the position getters do.
	 */
	public static synchronized float[] getLogRatioError(String chromosome, Record record) {
		return MSTProbeDataGetter.getLogRatioError(
				record.getRecordId(), 
				chromosome, 
				(MicroArray)record.getMicroArray(), 
				record.getRecordNormalization().isReplicateOn());

	}

	/**
	 * Builds the CGH probes table for the given records on one chromosome. It maps each interval
	 * key to a map from record id to that record's entity at that interval. Log ratios are
	 * collected for all records first, with records that have no cached copy fetched together in
	 * one batch. Then each record's probes are merged into the shared interval map. Inner maps
	 * keep the order in which records first reached each interval.
	 */
	public static Map<String, Map<String, StackedViewCGHEntity>> getCGHProbesTableDataForSelectedRecords(List<Record> records, String chromosome) {

		//Stores start-stop -> {RecordId -> StackedViewCGHEntity} values
		Map<String, Map<String, StackedViewCGHEntity>> intervalsMap = new LinkedHashMap<String, Map<String, StackedViewCGHEntity>>();

		List<MicroArray> microArrayList = new ArrayList<MicroArray>();
		List<Record> recordList = new ArrayList<Record>();
		// Stays null unless the batch fetch runs, which the second loop checks before reading it.
		Map<String, float[]> normalizedRecords = null;
		// Despite its name, holds log ratios already normalized from the disk-cache copy, keyed by
		// record id.
		Map<String, float[]> unNormRecords = new HashMap<String, float[]>();

		// Filled for every record, so the second loop reuses the same microarray object for its
		// position, name and hit lookups.
		Map<String, MicroArray> recIdMicoArrayMap = new HashMap<String, MicroArray>();
		for (Record rec : records) {

			MicroArray microArray = MSTUtil.getMicroArray(rec);
			// Records already in the in-memory cache under this key skip the disk and batch steps
			// and are picked up by the cache check in the second loop.
			if(CacheManager.get(rec.getRecordId(),  chromosome, "LogRatioFROM_DB_MST", null) == null){
				Map auxilaryMap = microArray.getAuxilaryMap(chromosome, rec.getRecordNormalization().isReplicateOn());
				// Looks for the raw log ratios in the disk cache. A miss queues the record and its
				// microarray at matching positions of the two lists for the single batch call
				// below.
				Object value = RDBMSDiskCache.getInstance().getValue(MicroArray.class.getSimpleName(), microArray.getId(), "LogRatio",  auxilaryMap);
				if(value == null){
					microArrayList.add(microArray);
					recordList.add(rec);
				} else{
					try {
						// A hit is normalized with the record's own settings. If that throws, the
						// trace is printed and the record falls through to the later fallbacks.
						float[] normalizedLogRatio = microArray.getNornalizedLRFromUnNormalizedLR((float[])value, chromosome, true, true, rec.getRecordNormalization());
						unNormRecords.put(rec.getRecordId(), normalizedLogRatio);		
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			recIdMicoArrayMap.put(rec.getRecordId(), microArray);
			
		}

		if(!microArrayList.isEmpty()){
			// One call for all queued records; the returned map is read by record id.
			normalizedRecords = MSTProbeDataGetter.getLogratiosForMultipleMicroarrays(recordList, chromosome, microArrayList);
		}

		for (Record record : records) {

			String recId = record.getRecordId();

			// Fallback order is batch result, normalized disk-cache copy, in-memory cache, then a
			// direct getLogRatios call. Each source is consulted only when the earlier ones gave
			// nothing.
			float[] logRatios = null;

			if(normalizedRecords != null)
				logRatios = normalizedRecords.get(recId);

			if(logRatios == null)
				logRatios = unNormRecords.get(recId);

			if(logRatios == null){
				Object cachedLogRatios = CacheManager.get(recId,  chromosome, "LogRatioFROM_DB_MST", null);
				if(cachedLogRatios != null)
					logRatios = (float[])cachedLogRatios;		
			}

			if(logRatios  == null)
				logRatios = getLogRatios(chromosome, record);
			
			boolean isReplicate = record.getRecordNormalization().isReplicateOn();

			MicroArray microArray = recIdMicoArrayMap.get(recId);
			int[] probeStart = MSTProbeDataGetter.getStartPos(recId, chromosome, microArray , isReplicate);
			int[] probeEnd = MSTProbeDataGetter.getStopPos(recId, chromosome, microArray , isReplicate);
			String[] probeNames = MSTProbeDataGetter.getProbeNames(recId, chromosome, microArray, record.getRecordNormalization().isReplicateOn());
			ArrayList<Integer> probeNumPMHits = MSTProbeDataGetter.getNumPMHits(recId, chromosome, microArray, record.getRecordNormalization().isReplicateOn());
			ArrayList<?> probeFeatureNumbers = MSTProbeDataGetter.getFeatureNumber(recId, chromosome, microArray, record.getRecordNormalization().isReplicateOn());

			float[] rSignalIntensities = null;
			float[] gSignalIntensities = null;

			// Both flags are read again for each record. When a flag is off, its intensity array
			// stays null and no values are stored for that colour.
			boolean showRedSignalInt = StackedTriageView.getInstance().getStackedDockableFrameManager().getCGHProbesTable().showRSignalIntensitiesOfAllRecords();

			boolean showGreenSignalInt = StackedTriageView.getInstance().getStackedDockableFrameManager().getCGHProbesTable().showGSignalIntensitiesOfAllRecords();

			if (showRedSignalInt) {
				rSignalIntensities = MSTProbeDataGetter.getRSignalIntensity(recId, chromosome, microArray, record.getRecordNormalization()); 
			}
			if (showGreenSignalInt) {
				gSignalIntensities = MSTProbeDataGetter.getGSignalIntensity(recId, chromosome, microArray, record.getRecordNormalization());
			}
			
			// Every per-probe array is read at index i. Names, hit counts, feature numbers, log
			// ratios and any fetched intensities are therefore taken to share probeStart's order
			// and length. A null probeStart skips the record.
			for (int i = 0; probeStart != null && i < probeStart.length; i++) {
				// Probes of one record with identical start and end share one key, so their values
				// pile up in one entity; two probes at 1000-1060 give one entity with two log
				// ratios.
				Map<String, StackedViewCGHEntity> intervalValuesMap = intervalsMap.get(probeStart[i] + "-" + probeEnd[i]);

				if(intervalValuesMap == null){
					intervalValuesMap = new LinkedHashMap<String, StackedViewCGHEntity>();

				}

				StackedViewCGHEntity entity = intervalValuesMap.get(recId);

				// A new entity starts with one-element collections. An intensity list stays empty
				// when its array was not fetched or has no entries.
				if (entity == null){
					Set<String> probeNamesSet = new LinkedHashSet<String>();
					Set<String> featureNumbersSet = new LinkedHashSet<String>();
					ArrayList<Float> avgLogRatio = new ArrayList<Float>();
					ArrayList<Float> rSignalIntensity = new ArrayList<Float>();
					ArrayList<Float> gSignalIntensity = new ArrayList<Float>();
					ArrayList<Integer> probeNumPMHitsList = new ArrayList<Integer>();

					probeNamesSet.add(probeNames[i]);
					featureNumbersSet.add(String.valueOf(probeFeatureNumbers.get(i)));
					avgLogRatio.add(logRatios[i]);
					probeNumPMHitsList.add(probeNumPMHits.get(i));
					if (rSignalIntensities != null && rSignalIntensities.length > 0) {
						rSignalIntensity.add(rSignalIntensities[i]);
					}

					if (gSignalIntensities != null && gSignalIntensities.length > 0) {
						gSignalIntensity.add(gSignalIntensities[i]);

					}
					entity = new StackedViewCGHEntity(probeStart[i], probeEnd[i], avgLogRatio, probeNamesSet,featureNumbersSet, rSignalIntensity, gSignalIntensity, probeNumPMHitsList);

					intervalValuesMap.put(record.getRecordId(), entity);
				}else { //interval entry already present
					// The entity's own collections are changed in place. The name and
					// feature-number sets drop repeats, while the log-ratio and hit lists keep one
					// value per probe.
					Set<String> probeNamesInSet = entity.probeNames;
					Set<String> featureNumbersInSet = entity.featureNumbers;

					ArrayList<Float> avgLogRatio = entity.logRatios;
					ArrayList<Float> rSignalIntensity = null;
					ArrayList<Float> gSignalIntensity = null;
					ArrayList<Integer> probeNumPMHitsList = entity.numPMHits;

					if (showRedSignalInt) {
						rSignalIntensity = entity.rSignalIntensities;
					}

					if (showGreenSignalInt) {
						gSignalIntensity = entity.gSignalIntensities;
					}

					probeNamesInSet.add(probeNames[i]);
					featureNumbersInSet.add(String.valueOf(probeFeatureNumbers.get(i)));
					avgLogRatio.add(logRatios[i]);
					probeNumPMHitsList.add(probeNumPMHits.get(i));
					// Appended only when the list already holds values, which happens only when
					// the first probe at this interval had intensities to store.
					if (rSignalIntensity != null && rSignalIntensity.size() > 0 ) {
						rSignalIntensity.add(rSignalIntensities[i]);
					}

					if (gSignalIntensity != null && gSignalIntensity.size() > 0 ) {
						gSignalIntensity.add(gSignalIntensities[i]);
					}
				}
				// Re-putting an existing key keeps its place in the LinkedHashMap, so the pre-sort
				// order is the order in which intervals were first seen.
				intervalsMap.put(probeStart[i] + "-" + probeEnd[i], intervalValuesMap);
			}
		}


		// Keys are compared as numbers, not text: as strings "1000-1100" would come before
		// "200-260", but numerically it comes after. Equal starts fall back to the end, so 500-560
		// precedes 500-600. The keys are already unique, so the merge function never fires, and
		// the LinkedHashMap supplier keeps the sorted order.
		Map<String, Map<String, StackedViewCGHEntity>> sortedMap = intervalsMap.entrySet()
				.stream()
				.sorted((e1, e2) -> {
					String start1 = e1.getKey().split("-")[0];
					String start2 = e2.getKey().split("-")[0];
					
					String end1 = e1.getKey().split("-")[1];
					String end2 = e2.getKey().split("-")[1];
					
					int startVal1 = Integer.parseInt(start1);
					int startVal2 = Integer.parseInt(start2);

					int endVal1 = Integer.parseInt(end1);
					int endVal2 = Integer.parseInt(end2);

					int val = Integer.compare(startVal1, startVal2);
					if(val == 0){
						return Integer.compare(endVal1, endVal2);
					}else
						return val;
				})
				.collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue,
											(oldValue, newValue) -> oldValue, 
											LinkedHashMap::new));

		return sortedMap;
	}

	/**
	 * Builds the SNP probes table in the same interval-to-record-to-entity shape, but only for
	 * records MSTUtil reports as SNP records. Each value stored in an entity's logRatios is a
	 * display code built from ASCN. It is the ASCN plus a fixed offset, that sum plus 5000 for a
	 * gray value, or NaN for genotype "NN". Any exception ends the loop; its trace is printed and
	 * the intervals built so far are still sorted and returned.
	 */
	public static Map<String, Map<String, StackedViewSNPEntity>> getSNPProbesTableDataForSelectedRecords(List<Record> records, String chromosome) {

		//Stores start-stop -> {RecordId -> StackedViewSNPEntity} values
		Map<String, Map<String, StackedViewSNPEntity>> intervalsMap = new LinkedHashMap<String, Map<String, StackedViewSNPEntity>>();
		try {
			for (Record record : records) {
				if (MSTUtil.isSNPRecord(record)) {//is SNPRecord
					// Both stay null unless the record has SNP results and a DesignWrapper design,
					// and are passed to the lookups below either way.
					DesignWrapper snpMicroArrayDesign = null;
					GenotypeReference currentRefGenome = null;

					if (record.isSNPResultAvailable()) {
						MicroArray microArray = MSTUtil.getMicroArray(record);
						Design design = microArray.getDesign();
						
						if (design instanceof DesignWrapper) {
							snpMicroArrayDesign = (DesignWrapper)design;
							boolean getRefDataOfWS = false;
		                    // The genotype reference is fetched only when the option is 1 or 2.
		                    if (doubleCutOption == 1 ||
		                    		doubleCutOption == 2) {
		                        getRefDataOfWS = true;
		                    }
		                    if (getRefDataOfWS) {
								String currentRefGenomeName = microArray.getGenotypeReferenceName();

								currentRefGenome = WorkSpace.getInstance().getGenotypeReferences().getGenotypeReference(currentRefGenomeName);
		                    	// A reference name the workspace cannot resolve skips this record
		                    	// entirely, so it adds no rows.
		                    	if (currentRefGenome == null) {
		                    		continue;
		                    	}
							}
						}
				}

					// Confidence threshold from the workspace, 0.0 when unset. It sets how far an
					// ASCN may sit from a whole number before being shown gray.
					double inetensityBasedSnpThreshold =0.0 ;
					if (WorkSpace.getInstance().get(CGHWorkspaceKeys.ASCN_SNP_CONFIDENCE_THRESHOLD)!=null) {	
						inetensityBasedSnpThreshold = (double) WorkSpace
								.getInstance().get(CGHWorkspaceKeys.ASCN_SNP_CONFIDENCE_THRESHOLD);
					}
					
					String recId = record.getRecordId();
					boolean isReplicate = record.getRecordNormalization().isReplicateOn();
					ArrayList<Integer> snpStartIndex = MSTProbeDataGetter.getSNPStartPos(recId, chromosome, snpMicroArrayDesign, currentRefGenome, doubleCutOption, isReplicate);
					ArrayList<Integer> snpStopIndex = MSTProbeDataGetter.getSNPStopPos(recId, chromosome, snpMicroArrayDesign, currentRefGenome, doubleCutOption, isReplicate);
					
					float[] snpASCN = MSTProbeDataGetter.getSNPASCN(record, chromosome);
					List<String> snpGenoTypes= MSTProbeDataGetter.getSNPGenotype(record, chromosome);
					ArrayList<String> probeNames = MSTProbeDataGetter.getSNPProbeNames(recId, chromosome, snpMicroArrayDesign, currentRefGenome , doubleCutOption, isReplicate);				
					ArrayList<Integer> probeFeatureNumbers = MSTProbeDataGetter.getSNPFeatureNumbers(recId, chromosome, snpMicroArrayDesign, currentRefGenome , doubleCutOption, isReplicate);
					ArrayList<String> snpIds = MSTProbeDataGetter.getSNPIds(recId, chromosome, snpMicroArrayDesign, currentRefGenome , doubleCutOption, isReplicate);
					
					
					// With ASCN data, the row count is the shorter of the ASCN array and the start
					// list; 120 ASCN values and 118 starts give 118 rows.
					int noOfSnps = 0;
					if (snpASCN != null && snpASCN.length > 0) {
						noOfSnps = Math.min(snpASCN.length, snpStartIndex.size());
					} else { // get the number of probes present in the range
						noOfSnps = snpStartIndex.size();
					}
					
					// Defaults to 2 and is replaced by the custom log-scale maximum when the
					// custom-scale flag is on.
					int maxLimit = 2;

					if ((Boolean) (WorkSpace.getInstance().get(CGHWorkspaceKeys.LOG_CUSTOM_SCALE_CHECK))) {
						maxLimit = (Integer) (WorkSpace.getInstance().get(CGHWorkspaceKeys.LOG_CUSTOM_SCALE_MAX_VAL));
					}

					double distort = Util.generalizedDistort(maxLimit,
							maxLimit + 4);
					
					// Every stored value is shifted by 1 plus the distortion of maxLimit against
					// maxLimit + 4. This offset is the same for all SNPs of this call.
					double ascnDirectDistortion = 1.0d + distort;
					
					ArrayList<Float> logRatiosInTable = new ArrayList<Float>();

					if (snpASCN != null && snpASCN.length != 0) {

						if (snpGenoTypes != null && !snpGenoTypes.isEmpty()) {//SNP with genotype

							// Stops, genotypes, probe names, feature numbers and ids are read at
							// the same index, so each is taken to hold at least noOfSnps entries
							// in ASCN order.
							for (int index = 0; index < noOfSnps; index++) {
								Integer startPos = snpStartIndex.get(index);
								Integer stopPos = snpStopIndex.get(index);
								Map<String, StackedViewSNPEntity> intervalValuesMap = intervalsMap.get(startPos + "-" + stopPos);

								if(intervalValuesMap == null){
									intervalValuesMap = new LinkedHashMap<String, StackedViewSNPEntity>();
								}

								StackedViewSNPEntity entity = intervalValuesMap.get(record.getRecordId());
								if (entity == null) {
									ArrayList<Float> avgLogRatio = new ArrayList<Float>();
									Set<String> probeNamesSet = new LinkedHashSet<String>();
									Set<String> featureNumbersSet = new LinkedHashSet<String>();
									Set<String> snpGenoTypeInTableSet = new LinkedHashSet<String>();
									Set<String> snpIdsSet = new LinkedHashSet<String>();
									
									float asCN = snpASCN[index];
									String genoType = snpGenoTypes.get(index);
									boolean isSnpGT = genoType.equals("NN");
									
									// A value is gray when it is NaN, negative, or farther from
									// the nearest whole number than 1 minus the threshold. With
									// threshold 0.8 the limit is 0.2. ASCN 2.1 (distance 0.1) is
									// stored as 2.1 plus the offset, while ASCN 2.3 (distance 0.3)
									// is stored as 5000 plus 2.3 plus the offset. With the default
									// 0.0 the limit is 1.0, which no such distance (at most 0.5)
									// exceeds, so only NaN and negative values turn gray.
									if(isSnpGT || Float.isNaN(asCN) || asCN < 0
											|| Math.abs(asCN - Math.round(asCN)) > (1.0d - inetensityBasedSnpThreshold)) { //gray color
										// Genotype "NN" wins over every ASCN test and stores NaN.
										if(isSnpGT){
											//If SNP GT is NN then default grey color
											avgLogRatio.add(Float.NaN);//adding NaN value, so that the default gray color is picked

										} else{
											avgLogRatio.add(5000f + asCN+(float)ascnDirectDistortion);//5000 is used for gray color.

										}
									} else {
										avgLogRatio.add(asCN + (float)ascnDirectDistortion);
									}
									probeNamesSet.add(probeNames.get(index));
									featureNumbersSet.add(String.valueOf(probeFeatureNumbers.get(index)));
									snpGenoTypeInTableSet.add(snpGenoTypes.get(index));
									snpIdsSet.add(snpIds.get(index));
									entity = new StackedViewSNPEntity(startPos, stopPos, avgLogRatio, probeNamesSet, featureNumbersSet, snpGenoTypeInTableSet, snpIdsSet);

								} else { 
									// The same coding rules as for a new entity, appended to the
									// existing entity's collections.
									ArrayList<Float> avgLogRatio = entity.logRatios;
									Set<String> probeNamesInSet = entity.probeNames;
									Set<String> featureNumbersInSet = entity.featureNumbers;
									Set<String> snpGenoTypeInList = entity.genotypes;
									Set<String> snpIdsSet = entity.snpids;

									float asCN = snpASCN[index];
									
									String genoType = snpGenoTypes.get(index);
									boolean isSnpGT = genoType.equals("NN");									
									if(isSnpGT || Float.isNaN(asCN) || asCN < 0
											|| Math.abs(asCN - Math.round(asCN)) > (1.0d - inetensityBasedSnpThreshold)) { //gray color

										if(isSnpGT){
											//If SNP GT is NN then default grey color
											avgLogRatio.add(Float.NaN);//adding NaN value, so that the default gray color is picked

										} else{
											avgLogRatio.add(5000f + asCN+(float)ascnDirectDistortion);//5000 is used for gray color.

										}

									} else {
										avgLogRatio.add(asCN + (float)ascnDirectDistortion);
									}
									
									probeNamesInSet.add(probeNames.get(index));
									featureNumbersInSet.add(String.valueOf(probeFeatureNumbers.get(index)));
									snpGenoTypeInList.add(snpGenoTypes.get(index));
									snpIdsSet.add(snpIds.get(index));
								}
								// Both levels are re-put on every pass; for a new entity this is
								// the step that stores it.
								intervalValuesMap.put(record.getRecordId(), entity);
								intervalsMap.put(startPos + "-" + stopPos, intervalValuesMap);

							}

						}//SNP with genotype

						else {// SNP without genotype (GT data not available)

							for (int index = 0; index < noOfSnps; index++) {
								Integer startPos = snpStartIndex.get(index);
								Integer stopPos = snpStopIndex.get(index);
								Map<String, StackedViewSNPEntity> intervalValuesMap = intervalsMap.get(startPos + "-" + stopPos);
								if(intervalValuesMap == null){
									intervalValuesMap = new LinkedHashMap<String, StackedViewSNPEntity>();
								}

								StackedViewSNPEntity entity = intervalValuesMap.get(record.getRecordId());

								if (entity == null) {
									ArrayList<Float> avgLogRatio = new ArrayList<Float>();
									Set<String> probeNamesSet = new LinkedHashSet<String>();
									Set<String> featureNumbersSet = new LinkedHashSet<String>();
									Set<String> snpGenoTypeInTableSet = new LinkedHashSet<String>();
									Set<String> snpIdsSet = new LinkedHashSet<String>();
									
									float asCN = snpASCN[index];
									
									// Same gray rule as above, without the "NN" case.
									if(Float.isNaN(asCN) || asCN < 0
											|| Math.abs(asCN - Math.round(asCN)) > (1.0d - inetensityBasedSnpThreshold)) { //diff color-gray
										avgLogRatio.add(5000f + asCN+(float)ascnDirectDistortion);//5000 is used for gray color.
									} else {
										avgLogRatio.add(asCN + (float)ascnDirectDistortion);
									}

									probeNamesSet.add(probeNames.get(index));
									featureNumbersSet.add(String.valueOf(probeFeatureNumbers.get(index)));
									if (snpGenoTypes != null && !snpGenoTypes.isEmpty()) {
										snpGenoTypeInTableSet.add(snpGenoTypes.get(index));
									} else {
										// The "NN" placeholder fills the genotype column for rows
										// with no genotype data.
										snpGenoTypeInTableSet.add("NN");
									}
									
									snpIdsSet.add(snpIds.get(index));
									entity = new StackedViewSNPEntity(startPos, stopPos, avgLogRatio, probeNamesSet, featureNumbersSet, snpGenoTypeInTableSet, snpIdsSet);

								} else { 
									ArrayList<Float> avgLogRatio = entity.logRatios;
									Set<String> probeNamesInSet = entity.probeNames;
									Set<String> featureNumbersInSet = entity.featureNumbers;
									Set<String> snpGenoTypeInList = entity.genotypes;
									Set<String> snpIdsSet = entity.snpids;

									float asCN = snpASCN[index];
									
									if(Float.isNaN(asCN) || asCN < 0
											|| Math.abs(asCN - Math.round(asCN)) > (1.0d - inetensityBasedSnpThreshold)) { //diff color-gray
										avgLogRatio.add(5000f + asCN+(float)ascnDirectDistortion);//5000 is used for gray color.
									} else {
										avgLogRatio.add(asCN + (float)ascnDirectDistortion);
									}
									probeNamesInSet.add(probeNames.get(index));
									featureNumbersInSet.add(String.valueOf(probeFeatureNumbers.get(index)));
									if (snpGenoTypes != null && !snpGenoTypes.isEmpty()) {
										snpGenoTypeInList.add(snpGenoTypes.get(index));
									} else {
										snpGenoTypeInList.add("NN");//this means GT not available, will just show ASCN
									}
									
									snpIdsSet.add(snpIds.get(index));
								}

								intervalValuesMap.put(record.getRecordId(), entity);
								intervalsMap.put(startPos + "-" + stopPos, intervalValuesMap);
							}
						}
					} //snpASCN != null
					

					else { // snpASCN == null, no ASCN data in the probe ranges, just SNP Probes

						// Here noOfSnps is the whole start list, so every SNP position of the
						// record gets a row.
						for (int index = 0; index < noOfSnps; index++) {
							Integer startPos = snpStartIndex.get(index);
							Integer stopPos = snpStopIndex.get(index);
							Map<String, StackedViewSNPEntity> intervalValuesMap = intervalsMap.get(startPos + "-" + stopPos);

							if(intervalValuesMap == null){
								intervalValuesMap = new LinkedHashMap<String, StackedViewSNPEntity>();
							}
							StackedViewSNPEntity entity = intervalValuesMap.get(record.getRecordId());
							
							if (entity == null) {
								ArrayList<Float> avgLogRatio = new ArrayList<Float>();
								Set<String> probeNamesSet = new LinkedHashSet<String>();
								Set<String> featureNumbersSet = new LinkedHashSet<String>();
								Set<String> snpGenoTypeInTableSet = new LinkedHashSet<String>();
								Set<String> snpIdsSet = new LinkedHashSet<String>();
					
								//Entire data of ASCN and GenoType is absent in all the probe ranges, show the probes as gray ASCN value can't be shown
								avgLogRatio.add(5000f+ (float)ascnDirectDistortion);

								probeNamesSet.add(probeNames.get(index));
								featureNumbersSet.add(String.valueOf(probeFeatureNumbers.get(index)));
								if (snpGenoTypes != null && !snpGenoTypes.isEmpty()) {
									snpGenoTypeInTableSet.add(snpGenoTypes.get(index));
								} else {
									snpGenoTypeInTableSet.add("NN");
								}
								
								snpIdsSet.add(snpIds.get(index));

								entity = new StackedViewSNPEntity(startPos, stopPos, avgLogRatio, probeNamesSet, featureNumbersSet, snpGenoTypeInTableSet, snpIdsSet);
								// In this branch the maps are written only when a new entity is
								// created; an existing entity is changed in place.
								intervalValuesMap.put(record.getRecordId(), entity);
								intervalsMap.put(startPos + "-" + stopPos, intervalValuesMap);

							} else { 
								ArrayList<Float> avgLogRatio = entity.logRatios;
								Set<String> probeNamesInSet = entity.probeNames;
								Set<String> featureNumbersInSet = entity.featureNumbers;
								Set<String> snpGenoTypeInList = entity.genotypes;
								Set<String> snpIdsSet = entity.snpids;

								avgLogRatio.add(5000f+ (float)ascnDirectDistortion);

								probeNamesInSet.add(probeNames.get(index));

								featureNumbersInSet.add(String.valueOf(probeFeatureNumbers.get(index)));
								
								if (snpGenoTypes != null && !snpGenoTypes.isEmpty()) {
									snpGenoTypeInList.add(snpGenoTypes.get(index));
								} else {
									snpGenoTypeInList.add("NN");
								}

							}
						}

					}
				}//only SNP Record
			}//outer loop
		} catch (Exception e) {
			// Failures are only printed; intervals added before the exception still reach the sort
			// below.
			e.printStackTrace();
		}

		// Same numeric start-then-end ordering as the CGH table.
		Map<String, Map<String, StackedViewSNPEntity>> sortedMap = intervalsMap.entrySet()
				.stream()
				.sorted((e1, e2) -> {
					String start1 = e1.getKey().split("-")[0];
					String start2 = e2.getKey().split("-")[0];
					
					String end1 = e1.getKey().split("-")[1];
					String end2 = e2.getKey().split("-")[1];
					
					int startVal1 = Integer.parseInt(start1);
					int startVal2 = Integer.parseInt(start2);

					int endVal1 = Integer.parseInt(end1);
					int endVal2 = Integer.parseInt(end2);

					int val = Integer.compare(startVal1, startVal2);
					if(val == 0){
						return Integer.compare(endVal1, endVal2);
					}else
						return val;
				})
				.collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue,
											(oldValue, newValue) -> oldValue, 
											LinkedHashMap::new));

		return sortedMap;
	}

	/**
	 * Returns an empty list, not null, when the record's genotype reference name does not resolve
	 * in the workspace. Otherwise the record's design is cast to DesignWrapper and the starts are
	 * fetched with the shared doubleCutOption.
	 */
	public static ArrayList<Integer> getStartSNPPositions(String chromosome, Record record) {
		boolean isReplicate = record.getRecordNormalization().isReplicateOn();

		String recId = record.getRecordId();
		
		String refGenomeName = record.getMicroArray().getGenotypeReferenceName();
		
		GenotypeReference genoRef = WorkSpace.getInstance().getGenotypeReferences().getGenotypeReference(refGenomeName);
		
		if (genoRef == null) {
			return new ArrayList<Integer>();
		}
				
		return MSTProbeDataGetter.getSNPStartPos(recId, chromosome, (DesignWrapper)record.getDesign(), genoRef, doubleCutOption, isReplicate);

	}

	/**
	 * Same lookup as getStartSNPPositions but returning stop positions, with the same empty list
	 * for an unresolved reference.
	 */
	public static ArrayList<Integer> getStopSNPPositions(String chromosome, Record record) {
		boolean isReplicate = record.getRecordNormalization().isReplicateOn();

		String recId = record.getRecordId();
		
		String refGenomeName = record.getMicroArray().getGenotypeReferenceName();
		
		GenotypeReference genoRef = WorkSpace.getInstance().getGenotypeReferences().getGenotypeReference(refGenomeName);
		
		if (genoRef == null) {
			return new ArrayList<Integer>();
		}
		
		return MSTProbeDataGetter.getSNPStopPos(recId, chromosome, (DesignWrapper)record.getDesign(), genoRef, doubleCutOption, isReplicate);

	}

	/**
	 * These three take the chromosome first and pass the record straight through.
	 */
	public static float[] getSNPASCN(String chromosome, Record record) {
		return MSTProbeDataGetter.getSNPASCN(record, chromosome);
	}

	public static List<String> getSNPGenotype(String chromosome, Record record) {
		return MSTProbeDataGetter.getSNPGenotype(record, chromosome);
	}
	
	public static ArrayList<Float> getSNPLogRatios(String chromosome, Record record) {
		return MSTProbeDataGetter.getSNPLogRatios(record, chromosome);
	}

	/**
	 * Passes the record's full normalization settings, as the two intensity getters below also do.
	 */
	public static ArrayList<Double> getProbeScore(String chromosome, Record record) {
		return MSTProbeDataGetter.getProbeScore(
				record.getRecordId(), 
				chromosome, 
				(MicroArray)record.getMicroArray(),  
				record.getRecordNormalization());
	}

	public static float[] getRedSignalIntensityValues(String chromsome, Record record) {
		return MSTProbeDataGetter.getRSignalIntensity(
				record.getRecordId(), 
				chromsome, 
				(MicroArray)record.getMicroArray(),  
				record.getRecordNormalization());	
	}

	public static float[] getGreenSignalIntensityValues(String chromsome, Record record) {
		return MSTProbeDataGetter.getGSignalIntensity(
				record.getRecordId(), 
				chromsome, 
				(MicroArray)record.getMicroArray(),  
				record.getRecordNormalization());

	}
	

	/**
	 * Builds the outline of one interval's score plot. It adds a baseline point at an adjusted
	 * start, one point per probe whose score is non-zero, and a closing baseline point.
	 * notmStartPositions is binary-searched, so it is taken to be sorted. When transposed, x and y
	 * swap and dragResolution is subtracted from each position. Returns null when there is no
	 * microarray or position array, when start matches no position and lies after the
	 * second-to-last one, or when any exception occurs.
	 */
	public static List<double[]> populatePointsForZScore(MSTInterval currentInterval, Record record, String chromosome, boolean isTransposed, double[] adjustedRegionRange, double legendMaxRange, int[] notmStartPositions, float[] probeScore_zFPs, int dragResolution){
		int start = currentInterval.start;
		int stop = currentInterval.stop;

		IMicroArray microArray = record.getMicroArray();
		if(microArray == null || notmStartPositions == null){
			return null;
		}

		try{
			List<double[]> points = new ArrayList<double[]>();
			// Both extremes start at 0, so an interval whose distorted scores never pass zero in
			// its direction reports 0.
			double maxZScore = 0.0d;
			double minZScore = 0.0d;

			double signedZscore = 0.0d;
			
			double adjStart;
			double adjStop;
			
			int notmStartIndex = Arrays.binarySearch(notmStartPositions, start);
			double notmStartVal = 0;
			if(notmStartIndex == 0){

				notmStartVal = notmStartPositions[notmStartIndex];
			}
			// For positions {100, 200, 300}, start 200 is found at 1, so the baseline uses 100
			// while the loop begins at index 1. Start 150 gives -2, so index is 2 and both
			// baseline and loop use index 0. Start 250 gives -3, index 3 is not below the length,
			// and null is returned. A match at index 0 reaches the else branch, whose clamp keeps
			// the index at 0.
			if(notmStartIndex > 0){
				adjStart = notmStartPositions[notmStartIndex-1];

			}else{
				//insertion index
				int index = -notmStartIndex;
				if(index >= notmStartPositions.length){
					//last probe
					return null;
					
				}
				notmStartIndex = index - 2;
				if(notmStartIndex < 0 ){
					notmStartIndex = 0;

				}

				adjStart = notmStartPositions[notmStartIndex];

			}

			if(!isTransposed){
				points.add(new double[] {adjStart, 0});
			}else{

				//subtract the drag resolution from the position
				points.add(new double[]  {0, adjStart-dragResolution});
			}
			
			// Only this array's length is used: it sets how many probes the loop steps over,
			// starting at notmStartIndex.
			float[] signalIntensities = microArray.getLogRatios(chromosome, start, stop, record.getRecordNormalization());
			
			for (int i = 0; i < signalIntensities.length; i++) {
				// A zero score, or no score array at all, advances the index without adding a
				// point.
				if(probeScore_zFPs != null){
					if(probeScore_zFPs[notmStartIndex] == 0.0){
						notmStartIndex++;
						continue;

					}
				}else{
					notmStartIndex++;
					continue;
				}
				
				// The score is halved, then divided by 10 before distortion; a score of 4 becomes
				// 2 and is passed as 0.2 against legendMaxRange.
				float lr = probeScore_zFPs[notmStartIndex]/2;
				double posAtHalfProbeHeight  = notmStartPositions[notmStartIndex];
				int maximumval = 10;
				
				double lrDistorted = Util.generalizedDistort(lr/maximumval, legendMaxRange);
				if(!isTransposed){
					points.add(new double[] {posAtHalfProbeHeight, lrDistorted});
				}else{
					//subtract the drag resolution from the position
					points.add(new double[] {lrDistorted, posAtHalfProbeHeight-dragResolution});
				}
				

				//track the extreme z-score in the interval's direction
				if(currentInterval.type.equals("Amplification") || currentInterval.type.equals("Gain")){
					if(lrDistorted > maxZScore) {
						signedZscore = maxZScore = lrDistorted;
					} 
				} else {
					if(lrDistorted < minZScore) {
						signedZscore = minZScore = lrDistorted;
					} 
				}
				notmStartIndex++;

			}

			// The closing point uses the position just past the last probe stepped over. An index
			// beyond the array throws, which ends in the null return.
			double adjstop = notmStartPositions[notmStartIndex];

			if(!isTransposed){

				points.add(new double[] {adjstop, 0});
			}else{
				points.add(new double[] {0, adjstop-dragResolution});
			}

			// Out-parameter with at least three slots: the signed extreme score, the adjusted
			// start and the adjusted stop.
			if(adjustedRegionRange != null){
				adjustedRegionRange[0] = signedZscore;
				adjustedRegionRange[1] = adjStart; 
				adjustedRegionRange[2] = adjstop; 
			}
			return points;

		}catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}	


	/**
	 * Table cell for one record at one CGH interval. The table builder changes these public
	 * collections in place as more probes with the same start and stop arrive.
	 */
	public static class StackedViewCGHEntity{
		public int start;
		public int stop;
		/**
		 * One log ratio per probe sharing this interval, in the order probes were met; numPMHits
		 * follows the same order.
		 */
		public ArrayList<Float> logRatios;
		public Set<String> probeNames;
		public Set<String> featureNumbers;
		public ArrayList<Float> rSignalIntensities;
		public ArrayList<Float> gSignalIntensities;
		public ArrayList<Integer> numPMHits;

		/**
		 * Leaves the intensity lists and numPMHits null, so code reading entities built this way
		 * meets null in those fields.
		 */
		public StackedViewCGHEntity(int start, int stop,
				ArrayList<Float> logRatios, Set<String> probeNames,
				Set<String> featureNumbers) {
			super();
			this.start = start;
			this.stop = stop;
			this.logRatios = logRatios;
			this.probeNames = probeNames;
			this.featureNumbers = featureNumbers;
		}

		public StackedViewCGHEntity(int start, int stop,
				ArrayList<Float> logRatios, Set<String> probeNames,
				Set<String> featureNumbers, ArrayList<Float> rSignalIntensities, ArrayList<Float> gSignalIntensities, ArrayList<Integer> numPMHits) {
			super();
			this.start = start;
			this.stop = stop;
			this.logRatios = logRatios;
			this.probeNames = probeNames;
			this.featureNumbers = featureNumbers;
			this.rSignalIntensities = rSignalIntensities;
			this.gSignalIntensities = gSignalIntensities;
			this.numPMHits = numPMHits;
		}

	}

	/**
	 * Table cell for one record at one SNP interval. Its logRatios hold display codes rather than
	 * raw ratios: ASCN plus an offset, 5000 more for gray values, or NaN for genotype "NN".
	 */
	public static class StackedViewSNPEntity{
		public int start;
		public int stop;
		public ArrayList<Float> logRatios;
		public Set<String> probeNames;
		public Set<String> featureNumbers;
		/**
		 * Genotype text per SNP, with "NN" filled in when the record returned no genotypes.
		 */
		public Set<String> genotypes;
		public Set<String> snpids;

		public StackedViewSNPEntity(int start, int stop,
				ArrayList<Float> logRatios, Set<String> probeNames,
				Set<String> featureNumbers, Set<String> genotypes, Set<String> snpids) {
			super();
			this.start = start;
			this.stop = stop;
			this.logRatios = logRatios;
			this.probeNames = probeNames;
			this.featureNumbers = featureNumbers;
			this.genotypes = genotypes;
			this.snpids = snpids;
		}

	}
}
