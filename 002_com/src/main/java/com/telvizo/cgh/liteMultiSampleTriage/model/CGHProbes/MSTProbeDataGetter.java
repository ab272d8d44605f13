package com.telvizo.cgh.liteMultiSampleTriage.model.CGHProbes;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.DesignWrapper;
import com.telvizo.cgh.dal.entity.GenotypeReference;
import com.telvizo.cgh.dal.entity.IMicroArrayWrapper;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.dal.entity.RecordNormalization;
import com.telvizo.cgh.dal.persistence.CacheManager;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.SoftHashMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;

public class MSTProbeDataGetter {
	
	private static Logger objLogger = Logger.getLogger(MSTProbeDataGetter.class.getName());
	/**
	 * This holds logratio arrays across calls, keyed "recordId_chromosome", for example "R1_chr7".
	 * It is separate from CacheManager, which is keyed by sample and chromosome. The multi-array
	 * path checks this map first.
	 */
	private static SoftHashMap logratioMap = new SoftHashMap();
	
	/**
	 * Get logratios for a chromosome.
	 * @param sample The name of sample
	 * @param chromosome The chromosome
	 * @param microArray Microarray to get data from
	 * @param recNorm The normalization 
	 * @return float[] containing the logratios
	 */
	public static float[] getLogratios(String sample, String chromosome, MicroArray microArray, RecordNormalization recNorm){
		float[] logRatioData = null;
		// The cache key is sample, chromosome and a fixed tag. Other tags for the same sample and
		// chromosome are separate entries. The fourth argument is always null at this point.
		Object object = CacheManager.get(sample, chromosome, "LogRatioFROM_DB_MST", logRatioData );
		if(object != null){
			logRatioData = (float[])object;
		}else{
			// On a miss, the data is loaded and cached by the retrying loader.
			logRatioData = getLogratiosInSyncgMode(sample, chromosome, microArray, recNorm);
		}
		return logRatioData;
	}
	
	/**
	 * Get logratios for a chromosome, retrying once after a pause if loading fails.
	 * @param sample The name of sample
	 * @param chromosome The chromosome
	 * @param micArray Microarray to get data from
	 * @param recNormalization The normalization
	 * @return float[] containing the logratios, empty if loading failed twice
	 */
	public static float[] getLogratiosInSyncgMode(String sample, String chromosome, MicroArray micArray, RecordNormalization recNormalization){
		float[] logRatioData = null;
		try{
			logRatioData = micArray.getLogRatios(chromosome, recNormalization);
			// The array is cached only after a load succeeds, so a failed load leaves the cache
			// unchanged.
			CacheManager.put(sample, chromosome, "LogRatioFROM_DB_MST", logRatioData);
		}catch(Exception e){
			System.out.println("*********** Error occured while calculating logratios. Recalculating it. ***********");
			try{
				// The loader waits 3 seconds before its one retry. An interrupt only cuts the wait
				// short; the retry still runs.
				Thread.sleep(3000L);
			}catch(InterruptedException ie){
				ie.printStackTrace();
			}
			try{
				logRatioData = micArray.getLogRatios(chromosome, recNormalization);
				CacheManager.put(sample, chromosome, "LogRatioFROM_DB_MST", logRatioData);
			}catch(Exception e1){
				System.out.println("*********** Again Error occured while calculating logratios. ***********");
				objLogger.error(new CGHException(1000,e));
				// After two failures the result is an empty array, not null. It is not cached, so
				// the next call tries the database again.
				logRatioData = new float[0];
			}
		}
		return logRatioData;
	}
	
	
	/**
	 * Get logratios for a chromosome. For multiples records.
	 * @param records List of records
	 * @param chromosome The chromosome
	 * @param microArrays List of microarrays 
	 * @return Map of record ids and logratio float arrays
	 */
	public static Map<String, float[]> getLogratiosForMultipleMicroarrays(List<Record> records, String chromosome, List<MicroArray> microArrays){
		
		ArrayList<Record> noLogratioRecords = new ArrayList<Record>();
		ArrayList<MicroArray> noLogratioMicroArrays = new ArrayList<MicroArray>();
		
		float[] logRatioData = null;
		Object object = null;
		for (int i=0; i<records.size(); i++){
			Record record = records.get(i);
			String recordId = record.getRecordId();
			MicroArray micArray = microArrays.get(i);
			// Records already held in logratioMap are skipped here and read back in the final
			// loop. Only records missing from both logratioMap and CacheManager are queued for the
			// batch load.
			if (logratioMap.get(recordId + "_" + chromosome) == null){
				object = CacheManager.get(recordId, chromosome, "LogRatioFROM_DB_MST", null);
				if (object != null){
					logRatioData = (float[])object;
					// A CacheManager hit is copied into logratioMap, so the final loop finds every
					// record under the same key form.
					logratioMap.put(recordId + "_" + chromosome, logRatioData);
				}else{
					noLogratioRecords.add(record);
					noLogratioMicroArrays.add(micArray);
				}	
			}
		}
		
		// All missing records are fetched in one batch call instead of one query per record. With
		// nothing missing, no query is made.
		if (!noLogratioRecords.isEmpty()){
			Map<String, float[]> logratiosMap = getLogratiosInSyncgModeForMultipleMicroarrays(noLogratioRecords, chromosome, noLogratioMicroArrays);
			if (logratiosMap == null){
				logratiosMap = new HashMap<String, float[]>();
			}
			for (Map.Entry<String, float[]> entry : logratiosMap.entrySet()){
				// The batch result is keyed by bare record id. The chromosome suffix is added here
				// so the key matches the "recordId_chromosome" form used elsewhere in logratioMap.
				logratioMap.put(entry.getKey() + "_" + chromosome, entry.getValue());
			}	
		}
		
		Map<String, float[]> recAndLogratioMap = new HashMap<String, float[]>();
		for (Record record : records){
			String recordId = record.getRecordId();
			// A record gets a null value if no array was stored for its key.
			float[] lrData = (float[]) logratioMap.get(recordId + "_" + chromosome);
			recAndLogratioMap.put(recordId, lrData);
		}
		
		return recAndLogratioMap;
	}
	
	
	/**
	 * Get logratios for a chromosome. For multiples records.
	 * @param records List of records
	 * @param chromosome The chromosome
	 * @param microArrays List of microarrays
	 * @return Map of records and logratio float arrays
	 */
	@SuppressWarnings("unchecked")
	public static Map<String, float[]> getLogratiosInSyncgModeForMultipleMicroarrays(List<Record> records, String chromosome, List<MicroArray> microArrays){
		
		// The class-wide lock lets only one batch load run at a time across all threads.
		// Concurrent callers for different chromosomes wait for each other here.
		synchronized(MSTProbeDataGetter.class){
			try{
				List<String> microArrayIds = new ArrayList<>();
				for (MicroArray mArray : microArrays){
					microArrayIds.add(mArray.getId());
				}
				Map<String, Object> propertyValues = new HashMap<>();
				propertyValues.put("ChromosomeName", chromosome );
				propertyValues.put("MicroarrayIds", microArrayIds );
				propertyValues.put("FileFormat", "Flat1D" );
				
				Map<String, float[]> microArrayAndLogratioMap = null;
				microArrayAndLogratioMap = (Map<String, float[]>) PersistenceManager.getReference().getValue(
						"MicroArray", null, "LOGRATIO_FOR_MULTIPLE_MICROARRAYS", propertyValues );
				
				Map<String, float[]> recAndLogratioMap = new HashMap<String, float[]>();
				Map<String, RecordNormalization> recAndRecNorMap = null;
				try{
					List<String> recordIdList = new  ArrayList<>();
					for (Record record : records){
						recordIdList.add(record.getRecordId());
					}
					recAndRecNorMap = (Map<String, RecordNormalization>) PersistenceManager.getReference().getValue(
							"Record", null, "NORMALIZATION_FOR_RECORDS", recordIdList );
				}catch (CGHException | IncompleteImportException e) {
					e.printStackTrace();
					throw e;
				}
			
				// The lists are paired by index: microArrays.get(i) belongs to records.get(i).
				// Both lists must have the same size and order, or a record gets another array's
				// logratios.
				for (int i=0; i<microArrays.size(); i++){
					MicroArray micArray = microArrays.get(i);
					String microArrayId = micArray.getId();
					RecordNormalization recordNorm = recAndRecNorMap.get(records.get(i).getRecordId());
					// The flat per-array data from the batch query is turned into this
					// chromosome's logratios. The record's own normalization is applied, looked up
					// by record id.
					float[] chrLogRatioData = micArray.getLogRatios(chromosome, microArrayAndLogratioMap.get(microArrayId), recordNorm);
					recAndLogratioMap.put(records.get(i).getRecordId(), chrLogRatioData);
				}
				
				// The raw batch data is dropped once every array has its result. Only the derived
				// per-record arrays are returned.
				microArrayAndLogratioMap.clear();
				
				return recAndLogratioMap;
				
			} catch (CGHException e) {
				e.printStackTrace();
			} catch (IncompleteImportException e) {
				e.printStackTrace();
			}
			
			// This is reached only when the batch query throws. Callers then get null instead of a
			// map.
			return null;
		}
	}
	
	/**
	 * Get logratios for a list of chromosomes.
	 * @param sample The name of sample
	 * @param chrNameList List of chromosome names
	 * @param micArray Microarray to get data from
	 * @param recNorm The normalization
	 * @return Map of chromosomes and logratio float arrays
	 */
	public static Map<String, float[]> getLogratiosInSyncgMode(String sample, List<String> chrNameList, MicroArray micArray, RecordNormalization recNorm){
		// This list form does not use any cache; each call loads all listed chromosomes again. It
		// returns null if either checked exception is thrown.
		try{
			return micArray.getLogRatios(chrNameList, recNorm);
		}catch(CGHException cghe){
			cghe.printStackTrace();
		}catch(IncompleteImportException iee){
			iee.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Get probe performance scores for a chromosome.
	 * @param sample The name of sample
	 * @param chromosome The chromosome
	 * @param microArray Microarray to get data from
	 * @param recNorm The normalization
	 * @return List of double
	 */
	public static ArrayList<Double> getProbeScore( String sample, String chromosome, MicroArray microArray, RecordNormalization recNorm ) {
		ArrayList<Double> probeScoreList = null;
		try {
			Object object = CacheManager.get(sample, chromosome, "PerformanceScoreFROM_DB_MST", probeScoreList );
			if (object != null){
				probeScoreList = (ArrayList<Double>)object;
				
			}else{
				// Whether replicates are averaged comes from the normalization's replicate
				// setting. If recNorm is null, the exception is caught and null is returned
				// without caching.
				probeScoreList = (ArrayList<Double>)(microArray.getDesign()).getDesignData("PerformanceScore", 
						chromosome, recNorm.isReplicateOn());
				CacheManager.put(sample,chromosome, "PerformanceScoreFROM_DB_MST", probeScoreList);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return probeScoreList;
	}
	
	
	/**
	 * Get Start positions for a chromosome.
	 * @param sample The name of sample
	 * @param chromosome The chromosome
	 * @param microArray Microarray to get data from
	 * @param applyReplicate If True show averaged data
	 * @return int[] containing the start positions
	 */
	public static int[] getStartPos(String sample, String chromosome, MicroArray microArray, boolean applyReplicate ){
		int[] startPosArray = null;
		// Start and stop positions for the same sample are cached under separate tags. Both must
		// be loaded with the same applyReplicate value for their lengths to match.
		Object object = CacheManager.get(sample, chromosome, "StartFROM_DB_MST", startPosArray);
		if(object != null){
			startPosArray = (int[])object;
		}else{
			startPosArray = getStartsInSyncgMode(sample, chromosome, microArray, applyReplicate);
		}
		return startPosArray;
	}
	
	
	/**
	 * Get Start positions for a chromosome, retrying once after a pause if loading fails.
	 * @param sample The name of sample
	 * @param chromosome The chromosome
	 * @param microArray Microarray to get data from
	 * @param applyReplicate If True show averaged data
	 * @return Int array containing Starts, empty if loading failed twice
	 */
	public static int[] getStartsInSyncgMode(String sample, String chromosome, MicroArray microArray, boolean applyReplicate){
		int[] startArray = null;
		try{
			startArray = microArray.getDesign().getStartPos(chromosome, applyReplicate);
			CacheManager.put(sample, chromosome, "StartFROM_DB_MST", startArray);
		}catch(Exception e){
			System.out.println("*********** Error occured while calculating starts. Recalculating it. ***********");
			try{
				// This is the same single 3-second retry as the logratio loader. Two failures give
				// an empty array that is not cached.
				Thread.sleep(3000L);
			}catch(InterruptedException ie){
				ie.printStackTrace();
			}
			try{
				startArray = microArray.getDesign().getStartPos(chromosome, applyReplicate);
				CacheManager.put(sample, chromosome, "StartFROM_DB_MST", startArray);
			}catch(Exception e1){
				System.out.println("*********** Again Error occured while calculating starts. ***********");
				objLogger.error(new CGHException(1000,e));
				startArray = new int[0];
			}
		}
		return startArray;
	}
	
	
	/**
	 * Get Stop positions for a chromosome.
	 * @param sample The name of sample
	 * @param chromosome The chromosome
	 * @param microArray Microarray to get data from
	 * @param applyReplicate If True show averaged data
	 * @return int[] containing the stop positions
	 */
	public static int[] getStopPos( String sample, String chromosome, MicroArray microArray, boolean applyReplicate ) {
		int[] stopPosArray = null;
		Object object = CacheManager.get(sample, chromosome, 
				"StopFROM_DB_MST", stopPosArray);
		if( object != null ) {
			stopPosArray = (int[])object;
			
		} else {
			try {
				stopPosArray = (int[]) (microArray.getDesign()).getDataPrimitive("Stop", 
						chromosome, applyReplicate);
				// If the load fails, nothing is cached and null is returned, so the next call
				// tries again.
				CacheManager.put(sample, chromosome, "StopFROM_DB_MST", stopPosArray);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return stopPosArray;
	}
	
	
	/**
	 * Get Probe Name for a chromosome.
	 * @param sample The name of sample
	 * @param chromosome The chromosome
	 * @param microArray Microarray to get data from
	 * @param applyReplicate If True show averaged data
	 * @return String[] contains the probe names
	 */
	public static String[] getProbeNames( String sample, String chromosome, MicroArray microArray, boolean applyReplicate ) {
		
		String[] probeNameArray = null;
		Object object = CacheManager.get(sample, chromosome, 
				"ProbeNameFROM_DB_MST", probeNameArray);
		
		if( object != null ) {
			probeNameArray = (String[])object;
		} else {
			try {
				probeNameArray = (String[]) (microArray.getDesign()).getDataPrimitive("ProbeName", 
						chromosome, applyReplicate);
				// If the load fails, nothing is cached and null is returned.
				CacheManager.put(sample, chromosome, "ProbeNameFROM_DB_MST", probeNameArray);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return probeNameArray;
	}
	
	
	/**
	 * Get Feature no. for a chromosome.
	 * @param sample The name of sample
	 * @param chromosome The chromosome
	 * @param microArray Microarray to get data from
	 * @param applyReplicate If True show averaged data
	 * @return List of string 
	 */
	public static ArrayList<String> getFeatureNumber( String sample, String chromosome, MicroArray microArray, boolean applyReplicate ) {
		ArrayList<String> featureNumbers = null;
		Object object = CacheManager.get(sample, chromosome, "FeatureNumFROM_DB_MST", featureNumbers);
		// A cached but empty list counts as a miss, so the feature numbers are loaded again
		// instead of returning the empty list.
		if( object != null && (!((ArrayList<String>)object).isEmpty())) {
			featureNumbers = (ArrayList<String>)object;
		} else {
			try {
				featureNumbers = (ArrayList<String>)(microArray.getDesign()).getDesignData(
						"FeatureNum", chromosome, applyReplicate);
				CacheManager.put(sample, chromosome, "FeatureNumFROM_DB_MST", featureNumbers);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return featureNumbers;
	}
	
	
	/**
	 * Get Accession number for a chromosome.
	 * @param designId The Id of design
	 * @param chromosome The chromosome
	 * @param applyReplicate If True show averaged data
	 * @return List of string
	 */
	public static ArrayList<String> getAccession(String designId, String chromosome, boolean applyReplicate ) {
		WorkSpace workSpace = WorkSpace.getInstance();
		// Design data is looked up through the workspace by design id each time and never cached
		// here. Every call queries the design again.
		Design design = workSpace.getDesigns().getDesignById(designId);

		try {
			return (ArrayList<String>)design.getDesignData("Accession", 
					chromosome, applyReplicate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	/**
	 * Get Gene name for a chromosome.
	 * @param designId The Id of design
	 * @param chromosome The chromosome
	 * @param applyReplicate If True show averaged data
	 * @return List of string
	 */
	public static ArrayList<String> getGeneName(String designId, String chromosome, boolean applyReplicate ) {

		WorkSpace workSpace = WorkSpace.getInstance();
		// This works like getAccession, with no caching, and returns null if the load throws.
		Design design = workSpace.getDesigns().getDesignById(designId);

		try {
			return (ArrayList<String>)design.getDesignData("GeneName",  
					chromosome, applyReplicate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	/**
	 * Get R signal intensity for a chromosome.
	 * @param sample The sample
	 * @param chromosome The chromosome
	 * @param microArray Microarray to get data from
	 * @param recNorm The normalization
	 * @return float[] containing the red signal values
	 */
	public static float[] getRSignalIntensity( String sample, String chromosome, MicroArray microArray, RecordNormalization recNorm  ) {
		float[] rSignalData = null;
		Object object = CacheManager.get(sample, chromosome, 
				"R_SIGNAL_INTENSITYFROM_DB_MST", rSignalData);
		if( object != null ) {
			rSignalData = (float[])object;
		} else {
			try {
				// The red and green signals use separate cache tags. A failed load returns null
				// and leaves the cache unchanged.
				rSignalData = microArray.getRedSignalValue(chromosome, recNorm);
				CacheManager.put(sample, chromosome, "R_SIGNAL_INTENSITYFROM_DB_MST", rSignalData);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return rSignalData;
	}
	
	/**
	 * Get G signal intensity for a chromosome.
	 * @param sample The sample
	 * @param chromosome The chromosome
	 * @param microArray Microarray to get data from
	 * @param recNorm The normalization
	 * @return float[] containing the green signal values
	 */
	public static float[] getGSignalIntensity( String sample, String chromosome, MicroArray microArray, RecordNormalization recNorm  ) {
		
		float[] gSignalData = null;
		Object object = CacheManager.get(sample, chromosome, 
				"G_SIGNAL_INTENSITYFROM_DB_MST", gSignalData);
		if( object != null ) {
			gSignalData = (float[])object;
		} else {
			try {
				// A failed load returns null and leaves the cache unchanged.
				gSignalData = microArray.getGreenSignalValue(chromosome, recNorm);
				CacheManager.put(sample, chromosome, "G_SIGNAL_INTENSITYFROM_DB_MST", gSignalData);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return gSignalData;
	}
	
	/**
	 * Returns the logratio error for a chromosome 
	 * @param sample The sample 
	 * @param chromosome The chromosome
	 * @param microArray Microarray to get data from
	 * @param isAverage Averaged
	 * @return float[]
	 */
	public static float[] getLogRatioError(String sample, String chromosome, MicroArray microArray,boolean isAverage) {
		float[] logRatioError = null;
		Object object = CacheManager.get(sample, chromosome, 
				"LogRatioErrorFROM_DB_MST", logRatioError);
		if( object != null ) {
			logRatioError = (float[])object;
		} else {
			try {
				// The cache key has no isAverage part. Whichever variant loads first is returned
				// for both flag values until the entry is replaced.
				logRatioError = microArray.getLogRatioErrorForChr(chromosome, isAverage);
				CacheManager.put(sample, chromosome, "LogRatioErrorFROM_DB_MST", logRatioError);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return logRatioError;
	}
	
	
	/**
	 * Get Description for a chromosome.
	 * @param sample The name of sample
	 * @param chromosome The chromosome
	 * @param microArray Microarray to get data from
	 * @param applyReplicate If True show averaged data
	 * @return List of string
	 */
	public static ArrayList<String> getDesc( String sample, String chromosome, MicroArray microArray, boolean applyReplicate ) {
		
		ArrayList<String> descriptionList = null;
		Object object = CacheManager.get(sample, chromosome, 
				"DescriptionFROM_DB_MST", descriptionList);
		if( object != null ) {
			descriptionList = (ArrayList<String>)object;
		} else {
			try {
				descriptionList = (ArrayList<String>)(microArray.getDesign()).getDesignData(
						"Description", chromosome, applyReplicate);
				CacheManager.put(sample, chromosome, "DescriptionFROM_DB_MST", descriptionList);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return descriptionList;
	}

	
	/**
	 * Get NumPM hits for a chromosome.
	 * @param sample The name of sample
	 * @param chromosome The chromosome
	 * @param microArray Microarray to get data from
	 * @param applyReplicate If True show averaged data
	 * @return List of Integer
	 */
	public static ArrayList<Integer> getNumPMHits( String sample, String chromosome, MicroArray microArray, boolean applyReplicate ) {
		ArrayList<Integer> numPMHits = null;
		Object object = CacheManager.get(sample, chromosome, "NumPMHitsFROM_DB_MST", numPMHits);
		if( object != null ) {
			numPMHits = (ArrayList<Integer>)object;
		} else {
			try {
				// Only the two checked exceptions are caught here. Any other exception reaches the
				// caller with nothing cached.
				numPMHits = (ArrayList<Integer>)(microArray.getDesign()).getDesignData(
						"NumPMHits", chromosome, applyReplicate);
				CacheManager.put(sample, chromosome, "NumPMHitsFROM_DB_MST", numPMHits);
			} catch (CGHException ce) {
				ce.printStackTrace();
			}
				catch(IncompleteImportException ce){
					ce.printStackTrace();
				}    

		}
		return numPMHits;
	}

	
	/**
	 * Get SNP Start positions for a chromosome.
	 * @param sample The name of sample
	 * @param chromosome The chromosome
	 * @param designWrapper Design to get data from
	 * @param genotypeReference The genotype reference
	 * @param cutOption The doubly cut option
	 * @param applyReplicate If True show averaged data
	 * @return List of Integer
	 */
	public static ArrayList<Integer> getSNPStartPos( String sample, String chromosome, DesignWrapper designWrapper, GenotypeReference genotypeReference, int cutOption, boolean applyReplicate ) {
		ArrayList<Integer> startPosList = null;
		Object object = CacheManager.get(sample, chromosome, 
				"StartFROM_DB_SNP_MST", startPosList);
		if( object != null ) {
			startPosList = (ArrayList<Integer>)object;
		} else {
			// The SNP loaders are keyed with "_SNP_MST" tags, so they never collide with the CGH
			// entries for the same sample and chromosome. cutOption and applyReplicate are not
			// part of the key.
			List<String> startPosStrList = designWrapper.getDataWithDoublyCutOptions("Start", chromosome, genotypeReference, cutOption, applyReplicate);
			if( startPosStrList != null){
				// Each value arrives as text and is parsed with Integer.valueOf. A non-numeric
				// entry throws NumberFormatException, which is not caught here.
				startPosList = (ArrayList<Integer>)startPosStrList.stream().map(Integer::valueOf).collect(Collectors.toList());
			}else{
				// Missing data becomes an empty list and is cached, so later calls hit the cache
				// instead of querying again.
				startPosList = new ArrayList<Integer>();
			}
			CacheManager.put(sample, chromosome, "StartFROM_DB_SNP_MST", startPosList);
		}
		return startPosList;
	}
	
	
	/**
	 * Get SNP Stop positions for a chromosome.
	 * @param sample The name of sample
	 * @param chromosome The chromosome
	 * @param designWrapper Design to get data from
	 * @param genotypeReference The genotype reference
	 * @param cutOption The doubly cut option
	 * @param applyReplicate If True show averaged data
	 * @return List of Integer
	 */
	public static ArrayList<Integer> getSNPStopPos( String sample, String chromosome, DesignWrapper designWrapper, GenotypeReference genotypeReference, int cutOption, boolean applyReplicate ) {
		ArrayList<Integer> stopPosList = null;
		Object object = CacheManager.get(sample, chromosome, 
				"StopFROM_DB_SNP_MST", stopPosList);
		if( object != null ) {
			stopPosList = (ArrayList<Integer>)object;
		} else {
			List<String> stopPosStrList = designWrapper.getDataWithDoublyCutOptions("Stop", chromosome, genotypeReference, cutOption, applyReplicate);
			if( stopPosStrList != null){
				stopPosList = (ArrayList<Integer>)stopPosStrList.stream().map(Integer::valueOf).collect(Collectors.toList());
			}else{
				// Missing data becomes an empty list and is cached, like the start positions.
				stopPosList = new ArrayList<Integer>();
			}
			
			CacheManager.put(sample, chromosome, "StopFROM_DB_SNP_MST", stopPosList);
		}
		return stopPosList;
	}
	
	
	/**
	 * Get SNP Probe Name for a chromosome.
	 * @param sample The name of sample
	 * @param chromosome The chromosome
	 * @param designWrapper Design to get data from
	 * @param genotypeReference The genotype reference
	 * @param cutOption The doubly cut option
	 * @param applyReplicate If True show averaged data
	 * @return List of string
	 */
	public static ArrayList<String> getSNPProbeNames( String sample, String chromosome, DesignWrapper designWrapper, GenotypeReference genotypeReference, int cutOption, boolean applyReplicate ) {
		ArrayList<String> probeNameList = null;
		Object object = CacheManager.get(sample, chromosome, "ProbeNameFROM_DB_SNP_MST", probeNameList);
		if( object != null ) {
			probeNameList = (ArrayList<String>)object;
			
		} else {
			// Unlike start and stop, a null result is cached as is. The next lookup then misses
			// and loads again.
			probeNameList = designWrapper.getDataWithDoublyCutOptions("ProbeName", chromosome, genotypeReference, cutOption, applyReplicate);
			CacheManager.put(sample, chromosome, "ProbeNameFROM_DB_SNP_MST", probeNameList);
		}
		return probeNameList;
	}
	
	
	/**
	 * Get SNP feature no. for a chromosome.
	 * @param sample The name of sample
	 * @param chromosome The chromosome
	 * @param designWrapper Design to get data from
	 * @param genotypeReference The genotype reference
	 * @param cutOption The doubly cut option
	 * @param applyReplicate If True show averaged data
	 * @return List of Integer
	 */
	public static ArrayList<Integer> getSNPFeatureNumbers( String sample, String chromosome, DesignWrapper designWrapper, GenotypeReference genotypeReference, int cutOption, boolean applyReplicate ) {
		ArrayList<Integer> featureNumList = null;
		Object object = CacheManager.get(sample, chromosome, "FeatureNumFROM_DB_SNP_MST", featureNumList);
		if( object != null ) {
			featureNumList = (ArrayList<Integer>) object;
			
		} else {
			// A null result is cached as is, so the next call loads again.
			featureNumList = designWrapper.getDataWithDoublyCutOptions("FeatureNum", chromosome, genotypeReference, cutOption, applyReplicate);
			CacheManager.put(sample, chromosome, 
					"FeatureNumFROM_DB_SNP_MST", featureNumList);
		}
		return featureNumList;
	}
	
	
	/**
	 * Get SNP Id for a chromosome.
	 * @param sample The name of sample
	 * @param chromosome The chromosome
	 * @param designWrapper Design to get data from
	 * @param genotypeReference The genotype reference
	 * @param cutOption The doubly cut option
	 * @param applyReplicate If True show averaged data
	 * @return List of string
	 */
	public static ArrayList<String> getSNPIds( String sample, String chromosome, DesignWrapper designWrapper, GenotypeReference genotypeReference, int cutOption, boolean applyReplicate ) {
		ArrayList<String> snpIdList = null;
		Object object = CacheManager.get(sample, chromosome, 
				"SNPIdFROM_DB_SNP_MST", snpIdList);
		if( object != null ) {
			snpIdList = (ArrayList<String>) object;
			
		} else {
			snpIdList = designWrapper.getDataWithDoublyCutOptions("SNPId", chromosome, genotypeReference, cutOption, applyReplicate);
			CacheManager.put(sample, chromosome, 
					"SNPIdFROM_DB_SNP_MST", snpIdList);
		}
		return snpIdList;
	}
	
	
	/**
	 * Returns the genotypes for a chromosome
	 * @param record The record 
	 * @param chromosome The chromosome
	 * @return List of genotypes
	 */
	public static List<String> getSNPGenotype( Record record, String chromosome) {
		
		// Genotype, SNP logratio and ASCN entries are keyed by record id, not by a sample name
		// like the other loaders.
		String recordId = record.getRecordId();
		List<String> genotypes = null;
		Object object = CacheManager.get(recordId, chromosome, 
				"GENOTYPEFROM_DB_SNP_MST", genotypes);
		if( object != null ) {
			genotypes = (ArrayList<String>)object;
		} else {
			genotypes = record.get_ASCN_Genotypes(chromosome);
			CacheManager.put(recordId, chromosome, 
					"GENOTYPEFROM_DB_SNP_MST", genotypes); 
		}
		return genotypes;
	}
	
	
	/**
	 * Get SNP logratios for a chromosome.
	 * @param record The record
	 * @param chromosome The chromosome
	 * @return List of Float
	 */
	public static ArrayList<Float> getSNPLogRatios( Record record, String chromosome) {
		String recordId = record.getRecordId();
		ArrayList<Float> snpLrList = null;
		Object object = CacheManager.get(recordId, chromosome, 
				"SNPLRFROM_DB_SNP_MST", snpLrList);
		if( object != null ) {
			snpLrList = (ArrayList<Float>)object;
		} else {
			// The record's own normalization is used, so the caller does not pass one.
			snpLrList = ((IMicroArrayWrapper)record.getMicroArray())
					.getOrderSnpData( "LogRatio", chromosome, record.getRecordNormalization());
			CacheManager.put(recordId, chromosome, 
					"SNPLRFROM_DB_SNP_MST", snpLrList);
		}
		return snpLrList;
	}
	
	
	/**
	 * Get ASCN for SNP array for a chromosome.
	 * @param record The record
	 * @param chromosome The chromosome
	 * @return float[]
	 */
	public static float[] getSNPASCN( Record record, String chromosome) {
		String recordId = record.getRecordId();
		float[] snpAscnArray = null;
		Object object = CacheManager.get(recordId, chromosome, 
				"ASCNFROM_DB_SNP_MST", snpAscnArray);
		if( object != null ) {
			snpAscnArray = (float[])object;
		} else {
			// A null result is cached as is, so the next call loads again.
			snpAscnArray = record.get_CN_ForChromosomes(chromosome);
			CacheManager.put(recordId, chromosome, 
					"ASCNFROM_DB_SNP_MST", snpAscnArray);
		}
		return snpAscnArray;
	}
	
	
}
