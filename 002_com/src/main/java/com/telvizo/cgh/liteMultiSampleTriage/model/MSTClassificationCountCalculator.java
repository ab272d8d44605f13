package com.telvizo.cgh.liteMultiSampleTriage.model;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.stacked.data.StackedMediator;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.SeparateSessionThreadFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;

/**
 * Class for Calculating the classification counts
 */
public class MSTClassificationCountCalculator {

	/**
	 * Computes per interval counts of signed off records whose classification intervals match an
	 * interval of the current record, caching them per record and in the database.
	 */
	private static Logger objLogger = Logger.getLogger(MSTClassificationCountCalculator.class.getName());
	
	public static final boolean calculateClassicountByNewApproach = CGHUtil.getProperty("CALCULATE_CLASSI_COUNT_BY_NEW_APPRAOCH", true);
	//Default value of search threshold is 0.95
	public double searchThreshold = 0.95;
	/**
	 * The database cache is used only when searchThreshold equals this value; with the field
	 * default of 0.95 that holds only if the workspace threshold sets it to 0.7.
	 */
	private double defaultSearchThreshold = 0.7;
	
	public int signOffRecordsCount = 0;
	private String classiFicationTobeDisplayed;
	private String build;
	/*
	 * List which will have record ids for which classification count is generate.
	 * These records count will be used to update records count in classification count table.
	 */
	private List<String> updateClassificationCountForRecordInDatabaseList = new ArrayList<String>();  
	
	private List<MSTInterval> intervals;
	private List<String> chromosomes;
	//Futures of the submitted classification count threads
	private ArrayList<Future>remainingClassificationThreads=new ArrayList<Future>();
	
	/*
	 * Key = Record Id, Value = True/False
	 * If this is True then we do not do classification count calculation process for Record Id.
	 */
	private HashMap <String, Boolean> classificationCountDoneForRecord =new HashMap<String,Boolean>();
		
	//The key of the map is record id and value is classification count map (MSTInterval id, classification count values)
	private ConcurrentHashMap<String, ConcurrentHashMap<String,Integer>> classCountIntervalMapForRecords = new ConcurrentHashMap<String, ConcurrentHashMap<String,Integer>>();
	
	private com.telvizo.cgh.dal.entity.Record record;
	private ExecutorService fixedThreadPool = null;
	private Future<?> futures = null;
	private volatile boolean threadsRunning = false;
	
	
	public MSTClassificationCountCalculator(String build, List<MSTInterval> intervals, List<String> chromosomes) {
		this.build = build;
		// Denominator of every count string; read once here and refreshed only by
		// reCalculateClassificationCount.
		signOffRecordsCount = AbstractPersistenceType.getInstance().getAllValidSignOffReviewedRecordsWithoutTransaction(build);
		this.intervals = intervals;
		this.chromosomes = chromosomes;
		
		try {
			if (classiFicationTobeDisplayed == null) {
				String visibleClassi = (String) PersistenceManager.getReference().getValue(
						"Annotation", null, "SHOW_IN_TRIAGE_CLASSIFICATION", null);
				if (visibleClassi != null) {
					classiFicationTobeDisplayed = visibleClassi;
				} else {
					// Empty string means count across all classifications; a non empty value
					// limits counting to that one classification.
					classiFicationTobeDisplayed = "";
				}
			}
			
			Object storedThreshold = WorkSpace.getInstance().get(CytoWorkspaceKeys.SEARCH_THRESHOLD_VALUE);
			if(storedThreshold != null){
				// The cast assumes the workspace stores a Double; any failure is logged and leaves
				// the earlier values in place.
				double thresholdValue = (double)storedThreshold;
				searchThreshold = thresholdValue;
			}
		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e));
			if (classiFicationTobeDisplayed == null) {
				classiFicationTobeDisplayed = "";
			}
		}
					
	}
	
	/*
	 * Sets the record whose classification counts are calculated
	 */
	public void setRecord(com.telvizo.cgh.dal.entity.Record record) {
		this.record = record;	
	}
	
	public void setIntervals(List<MSTInterval> intervals,List<String> chromosomes){
		this.intervals = intervals;
		this.chromosomes = chromosomes;
	}
	
	
	
	/*
	 * Returns the classification count of the interval for the current record.
	 * Classification counts will only be generated for the first call of this method. 
	 * So expect 'calculating' text until the generation threads are done.
	 */
	public String getClassificationCount(int totalSize, MSTInterval interval) {
		//Check if we already have classification count cached for this record, if not, then initialize new map
		classCountIntervalMapForRecords.computeIfAbsent(record.getRecordId(), key -> new ConcurrentHashMap<String,Integer>());
		
		// A true flag means counts were already loaded from the database or generation was
		// started, so neither happens again until reCalculateClassificationCount clears the flags.
		Boolean countGeneratedAttemptedForRecord = classificationCountDoneForRecord.get(record.getRecordId());
		//if classification count was previously generated, don't regenerate, use this value
		if(countGeneratedAttemptedForRecord == null || countGeneratedAttemptedForRecord == false ){
			if(!populateClassificationCountFromDatabaseIfLatest(record.getRecordId())){
			
				//Mark that we already generated or attempted to generate classification count for this record
				classificationCountDoneForRecord.put(record.getRecordId(), true);
				// Queues the record so updateClassificationcountInDatabase persists the counts
				// once every interval has one.
				updateClassificationCountForRecordInDatabaseList.add(record.getRecordId());
				
				//Current Record is changed, so create a new pool for new record to kick off threads
				//We could create a thread that had to run on every column header and get the classification, but to be efficient we will limit the number of threads.
				int cpuCount = CytoUtil.processorsAvailableForActivity(totalSize, 15);
				System.out.println("Running " +cpuCount + " classification count threads for " + totalSize + " interval rows of RecordID: " + record.getRecordId());
				fixedThreadPool = Executors.newFixedThreadPool(cpuCount, new SeparateSessionThreadFactory());
					
				// Each thread takes totalSize / cpuCount rows and the last thread also takes the
				// remainder: with 100 rows and 3 threads the ranges are 0-33, 33-66 and 66-100.
				final int incrementor = totalSize / cpuCount;
				final AtomicInteger threadsLeft = new AtomicInteger(cpuCount);
				
				//Get classification count for each of this subset of data
				for(int i = 0; i < cpuCount; i++){
					final int count = i;
					final int countThreads = cpuCount;
					final int total = totalSize;
					
					Runnable thread = new Runnable(){
						public void run() {
							// threadsRunning is shared by all threads; the last one to finish
							// sets it false, and closeThreads clears it to stop running threads at
							// their next row.
							threadsRunning = true;
							long start = System.currentTimeMillis();
							int startIndex = count * incrementor;
							int endIndex = startIndex + incrementor;
							if(count == (countThreads-1)){
								endIndex = total;
							}
							String indexMsg = " [" + startIndex + "-" + endIndex + "]";	
									
							int failureCount = 0; 
							
							ConcurrentHashMap<String,Integer> mapForIntervalCountForThisRecord = classCountIntervalMapForRecords.get(record.getRecordId());
							
							for(int i=startIndex; i < endIndex; i++){
								try{	
									System.out.println("Classification thread running ..................................");
									if(!threadsRunning){
										return;
									}
									int classificationCount = 0;
									if(CGHUtil.isStackedViewOpen() && StackedTriageView.getInstance().getStackedMediator() != null){
										MSTInterval thisInterval = intervals.get(i);
										if(classiFicationTobeDisplayed.isEmpty()){
											classificationCount = getClassificationCountForAllClassifications(chromosomes.get(thisInterval.chr), thisInterval.start, thisInterval.stop);
										} else{
											classificationCount = getClassificationCountForClassification(chromosomes.get(thisInterval.chr), thisInterval.start, thisInterval.stop, classiFicationTobeDisplayed);
										}
										mapForIntervalCountForThisRecord.put(thisInterval.intervalId, classificationCount);
									}
								}catch(Exception e){
									e.printStackTrace();
									//Retry the failed interval while the failure limit is not reached
									if(++failureCount < 3){
										i = i - 1;
									}
								}
							}	
							if(threadsLeft.decrementAndGet() == 0){
								threadsRunning = false;
							}
							long elapsedTime = System.currentTimeMillis() - start;
							System.out.println("Got classification count for rows: " + indexMsg + " in time: " + elapsedTime + " msecs");
						}
					};		
					// Only the last future stays in futures; each one is also added to
					// remainingClassificationThreads.
					futures = fixedThreadPool.submit(thread);
					remainingClassificationThreads.add(futures);
				}
				//Once all the rows have been processed, shutdown this thread pool 
				fixedThreadPool.shutdown();
			}
		}
		
		ConcurrentHashMap<String,Integer> classMapForRecord = classCountIntervalMapForRecords.get(record.getRecordId());
		//this method will get called on every scroll, so just return the value from the map on every call except for the first time. 
		Integer countIn = classMapForRecord.get(interval.intervalId);
		// A missing count is computed inline only when no pool exists or the pool has finished;
		// while threads run, the caller gets "Calculating..." and should ask again later.
		if(countIn == null) {
			//Calculate the count directly only when the thread pool has finished or none was started
			if((fixedThreadPool != null && fixedThreadPool.isTerminated()) || fixedThreadPool==null){
			int classificationCount = 0;
		/* classiFicationTobeDisplayed comes blank otherwise a specific classification this is configured in the schema table with the key
		 * SHOW_IN_TRIAGE_CLASSIFICATION. This value would be a specific Classification, in which cases, the call to the db is less expensive
		 * if the Classification is not null than if it is null so two methods made for this purpose
		 */
			if(classiFicationTobeDisplayed.isEmpty()){
				classificationCount = getClassificationCountForAllClassifications(chromosomes.get(interval.chr), interval.start, interval.stop);
			} else{
				classificationCount = getClassificationCountForClassification(chromosomes.get(interval.chr), interval.start, interval.stop, classiFicationTobeDisplayed);
			}
				
				/*
				 * Add classification count to map, so that we do not have to recalculate it for every scroll.
				 */
				classMapForRecord.put(interval.intervalId, classificationCount);		
				
				// Result has the form count/total, for example 4/20 when 4 of 20 signed off
				// records match.
				return classificationCount + "/" + signOffRecordsCount;
			}else{	
				return "Calculating...";
			}
		} else{
			int classificationCount =countIn .intValue();

		
			return classificationCount + "/" + signOffRecordsCount;
		}
	}
	
	
	/*
	 * Initiate populating classification count from Database depending whether classification count was generated or updated after re-training records.
	 * @param recordId - recordId for which classification count needs to be fetched from database.
	 * @return Returns true if classification count was fetched from database.
	 */
	private boolean populateClassificationCountFromDatabaseIfLatest(String recordId) {
		
		if(!shouldReferClassificationCountFromDatabase()){
			return false;
		}
		//Get classification count generation time from database for the record if count was calculated previously
		String classificationCountGeneratedTimeInDatabase = AbstractPersistenceType.getInstance().getTimeWhenClassiifcationCountGenerated(recordId);
		
		//Get last train records time from database 
		String lastRetiredRecordsTimeInDatabase = AbstractPersistenceType.getInstance().getValueFromDBSchema("LAST_REVIWEED_OR_UNLOCK_RECORD_TIME");
		
		// Missing retrain time becomes "0", so any stored generation time counts as current.
		if(lastRetiredRecordsTimeInDatabase == null || lastRetiredRecordsTimeInDatabase.length() == 0){
			lastRetiredRecordsTimeInDatabase = "0";
		}
		
		if(classificationCountGeneratedTimeInDatabase != null && lastRetiredRecordsTimeInDatabase != null){
			//If classification count was calculated after the time records were re-trained then we will get count from database
			double classCountGenerationTimeInDb = Double.valueOf(classificationCountGeneratedTimeInDatabase);
			// Stored counts are reused only if they were generated at or after the last review or
			// unlock time; otherwise they are regenerated.
			if( classCountGenerationTimeInDb >= Double.valueOf(lastRetiredRecordsTimeInDatabase)){
				
				Map<String, Integer> classificationCountforRecord = AbstractPersistenceType.getInstance().getClassificationCountforRecord(recordId, classCountGenerationTimeInDb + "");

				ConcurrentHashMap<String,Integer> mapForIntervalCountForThisRecord = classCountIntervalMapForRecords.get(record.getRecordId());
				for (Map.Entry<String, Integer> entry : classificationCountforRecord.entrySet()) {
					mapForIntervalCountForThisRecord.put(entry.getKey(), entry.getValue());
				}
				
				classificationCountDoneForRecord.put(recordId, true);
				
				return true;
			}
		}
		
		return false;
	}

	
	
	/*
	 * If classification count had been generated for the record or re-generated, we will update the new count in the database.
	 */
	public void updateClassificationcountInDatabase(){
		
		//Update classification count if default settings are used only. Custom search values should not affect database persisted classification count
		if(!shouldReferClassificationCountFromDatabase()){
			return;
		}
		
		// Writes only when every interval has a count, so partial results from running or failed
		// threads are never persisted.
		if(record != null && updateClassificationCountForRecordInDatabaseList.contains(record.getRecordId())){
			ConcurrentHashMap<String, Integer> classCountIntervalMap = classCountIntervalMapForRecords.get(record.getRecordId());
			if(intervals != null && classCountIntervalMap != null && intervals.size() == classCountIntervalMap.size()){
				
				Map<String,Integer> classificationCountMap = new HashMap<String,Integer>();
				String recordId = record.getRecordId();
				
				for(MSTInterval interval:intervals){
					Integer classCount = classCountIntervalMap.get(interval.intervalId);
					classificationCountMap.put(interval.intervalId, classCount);
				}
				
				AbstractPersistenceType.getInstance().insertClassificationCountForRecord(recordId, classificationCountMap);
				updateClassificationCountForRecordInDatabaseList.remove(record.getRecordId());
			}
		}
	}
	
	public int getClassificationCountForClassification(String chrname, int intStart, int intStop, String clas){
		int classificationcount = 0;
		if(CGHUtil.isStackedViewOpen()){
			StackedMediator stackedMediator = StackedTriageView.getInstance().getStackedMediator();
			if(null != stackedMediator){	
				//Get the chromosome index on its name
				int chr = stackedMediator.getChromosomeIndex(chrname);
				Map<String, List<MSTClassificationCountIntervalInfo>> classificationIntervalInfoForInterval = AbstractPersistenceType.getInstance().getOverlapIntervalsForClassificationMST(build, chr, intStart, intStop, clas, false);
				classificationcount = getClassificationcountNew(chrname, intStart, intStop, classificationIntervalInfoForInterval);
			}
		}
		return classificationcount;
	}
	
	public int getClassificationCountForAllClassifications(String chrname, int intStart, int intStop){
		int classificationCount = 0;
		if(CGHUtil.isStackedViewOpen()){
			StackedMediator stackedMediator = StackedTriageView.getInstance().getStackedMediator();
			if(null != stackedMediator){
				//Get the chromosome index on its name
				int chr = stackedMediator.getChromosomeIndex(chrname);

				Map<String, List<MSTClassificationCountIntervalInfo>> allClassificationIntervalInfoForInterval = AbstractPersistenceType.getInstance().getOverlapIntervalsForAllClassificationsMST(build, chr, intStart, intStop);
				classificationCount = getClassificationcountNew(chrname, intStart, intStop, allClassificationIntervalInfoForInterval);
			}
		}
		return classificationCount;
	}
	
	/**
	 * Each map entry counts at most once: the break stops at the first interval that covers or
	 * matches enough of the target.
	 */
	public int getClassificationcountNew(String chrname, int intStart, int intStop, Map<String, List<MSTClassificationCountIntervalInfo>> classificationIntervalInfoForWholeIntervalMap){
		int count = 0;
		
		// Iterate over the classification interval info list and get the start and stop of the probe
		for(Map.Entry<String, List<MSTClassificationCountIntervalInfo>> classificationIntervalInfoForWholeIntervalObject : classificationIntervalInfoForWholeIntervalMap.entrySet()) {
			
			for(MSTClassificationCountIntervalInfo classificationIntervalInfo : classificationIntervalInfoForWholeIntervalObject.getValue()){
				int startProbe = classificationIntervalInfo.getStart();
				int stopProbe = classificationIntervalInfo.getStop();
				
				// Compare this probe coordinates against the target interval coordinates
				// check if the probe is completely in the interval, i.e. at start position of the interval and end position of the interval. This is a 100% match.
				if(startProbe <= intStart && stopProbe >= intStop){				
					count++;  
					break;
				}
				
				/*
				 * Partial overlap: count it if the overlap covers more than searchThreshold of the interval length.
				 */
				else {
					// this probe overlaps the interval, but does not cover it completely
					int Q1start = intStart;
					int Q1stop = intStop;
					int Q2start = startProbe;
					int Q2stop = stopProbe;

					// 1. Calculate overlap distance
					int overlapStart = Math.max(Q1start, Q2start);
					int overlapStop = Math.min(Q1stop, Q2stop);
					// Overlap as a share of the target length: a target 1000 to 2000 against an
					// interval 1040 to 3000 gives 960 / 1000 = 0.96, above 0.95. Intervals that do
					// not overlap give a negative gap whose absolute value can still pass, and a
					// target with start equal to stop divides by zero.
					int overlapDist = Math.abs(overlapStop - overlapStart);	

					if(((double) overlapDist / (intStop - intStart) > searchThreshold)) {
						count++;
						break;
					}
				}
			}
			
		}
		return count;
	}
	
	/**
	 * True only for the default threshold with no classification filter, so counts from custom
	 * settings are neither read from nor written to the database.
	 */
	private boolean shouldReferClassificationCountFromDatabase() {
		
		// If classification was generated using the default algorithm with no filtering then we can
		//  refer to database to see if it is already calculated, or persist count to db if we generate it.
		if(searchThreshold == defaultSearchThreshold && classiFicationTobeDisplayed.isEmpty()){
			return true;
		}
		return false;
	}
	
	/*
	 * Get classification count thread pool
	 */
	public ExecutorService getFixedThreadPool(){
		return fixedThreadPool;
	}

	/*
	 * Recalculate count for new version of records which have been reviewed or un-locked, when columns were not open. 
	 */
	public void reCalculateClassificationCount() {
		clearClassificationCountMap();
		classificationCountDoneForRecord.clear();
		signOffRecordsCount = AbstractPersistenceType.getInstance().getAllValidSignOffReviewedRecordsWithoutTransaction(build);
	}
	
	public int getSignOffRecordCount(){
		return signOffRecordsCount;
	}
	
	public void clearClassificationCountMap(){
		classCountIntervalMapForRecords.clear();
	}
	
	/**
	 * Only acts while threadsRunning is true; after the last thread finishes, it is false and the
	 * pool is left to end by itself.
	 */
	public void closeThreads(){
		if(fixedThreadPool != null && threadsRunning){
			threadsRunning = false;
			fixedThreadPool.shutdownNow();
		}
	}

	public void cleanUp() {
		closeThreads();
	}
	
}
