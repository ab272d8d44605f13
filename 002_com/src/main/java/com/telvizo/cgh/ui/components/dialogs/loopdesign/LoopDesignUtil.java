/*
 * Works out loop-design pairing for an array record and finds the regions it shares with its
 * paired record. For a record whose microarray is flagged as a loop-design sample,
 * getLoopDesignDetailsForRecord gathers pairing settings from record properties or workspace
 * defaults. It then queries the database for records whose array carries the pairing value and
 * picks one as the pair. calculateCommonIntervalsUsingLDSConditions walks each chromosome and
 * matches every sample interval with the closest intersecting interval of the paired record,
 * keeping matches whose overlap reaches the threshold percentage. The bounds of each kept interval
 * come from a start/stop rule selected by message text.
 */
package com.telvizo.cgh.ui.components.dialogs.loopdesign;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTInterval;
import com.telvizo.cgh.stacked.data.IntervalDataUtil;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.database.connection.NewDatabaseConnectionManager;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;

import org.springframework.jdbc.core.RowMapper;

public class LoopDesignUtil {
	
	/**
	 * The English locale fixes the decimal separator as '.', which the percentage truncation in
	 * checkIfIntervalsOverLapped searches for; this default instance also rounds to at most three
	 * fraction digits.
	 */
	private static final NumberFormat NUMBER_FORMAT = NumberFormat.getInstance(Locale.ENGLISH);
	
	/**
	 * Returns true only when the microarray attribute Is_Loop_Design_Sample reads true, yes or on,
	 * compared ignoring case; a null record, a missing attribute or a CGHException gives false.
	 */
	public static  boolean  isLoopDesignAppliedForRecord(Record selRecord){
		boolean isLoopDesignSample  = false;
		if(selRecord!=null){
			
			IMicroArray microArray =  selRecord.getMicroArray() ;  
			try {
				 String ldsEnabled = microArray.getAttribute("Is_Loop_Design_Sample");
				 if(ldsEnabled!=null && (ldsEnabled.equalsIgnoreCase("true") ||
						 ldsEnabled.equalsIgnoreCase("Yes") || ldsEnabled.equalsIgnoreCase("ON")  )) {
					return true;
				 }
			} catch (CGHException e) {
				// The exception is only printed, so control falls through to return false.
				e.printStackTrace();
			}
		
		
				
		}
		
		
		
		return isLoopDesignSample;
	}
	
	/**
	 * Builds a string-keyed map describing a record's loop-design setup. When the flag is off or
	 * the record is null, the map holds just Is_Loop_Design_Sample=false. When the flag is on, it
	 * adds LDS_CS (the record name) and the two pairing attribute names. If both names are set, it
	 * also adds the pairing value LDS_PA_VAL, the chosen pair LDS_PS and all candidates
	 * LDS_PS_LIST. It then adds overlap percent, start/stop method and show-false-positive.
	 */
	public static  Map<String,Object> getLoopDesignDetailsForRecord(Record selRecord){
		boolean isLoopDesignSample  = false;
		Map<String,Object> ldsCSPSAttributesMap = new HashMap<String,Object>();
		
		if(selRecord!=null){
			IMicroArray microArray =  selRecord.getMicroArray() ;  
			try {
				 String ldsEnabled = microArray.getAttribute("Is_Loop_Design_Sample");
				 if(ldsEnabled!=null && (ldsEnabled.equalsIgnoreCase("true") ||
						 ldsEnabled.equalsIgnoreCase("Yes") || ldsEnabled.equalsIgnoreCase("ON")  )) {
					 isLoopDesignSample  = true;
					 ldsCSPSAttributesMap.put("Is_Loop_Design_Sample", isLoopDesignSample);
				 }
				 
				 // Everything below runs only for flagged records; finishing this block returns
				 // early, so the fallback at the bottom is skipped.
				 if(isLoopDesignSample){//loop design is enabled populate remaining params
					 ldsCSPSAttributesMap.put("LDS_CS", selRecord.getName());
					 Map<String, String> recordProperties = selRecord.getProperties();
					 String pairingAttribute1 = recordProperties.get("LDS_PA_1");
					 ldsCSPSAttributesMap.put("LDS_PA_1", pairingAttribute1);
					 
					 String pairingAttribute2 = recordProperties.get("LDS_PA_2");
					 ldsCSPSAttributesMap.put("LDS_PA_2", pairingAttribute2);
					 
					 //execute query to find the LDS ps 
					 if(pairingAttribute1!=null && pairingAttribute2!=null){
						// The first pairing attribute names a microarray attribute of this record;
						// its value is what a candidate's array must carry under the second
						// attribute.
						String pairingAttributeValue =  microArray.getAttribute(pairingAttribute1);
						ldsCSPSAttributesMap.put("LDS_PA_VAL", pairingAttributeValue);
						
						String ldsPairedRecord = recordProperties.get("LDS_PairedRec");
						// If the pairing value is null or empty this map comes back empty, so
						// LDS_PS and LDS_PS_LIST are stored as null.
						Map<String, Object> allRecordPairingMap  =getAllRecordsForPairingValue(pairingAttribute2,pairingAttributeValue,selRecord.getAnalysisMethodId(),ldsPairedRecord);
						Object bestMatchRecord = allRecordPairingMap.get("BEST_MATCH_RECORD");
						ldsCSPSAttributesMap.put("LDS_PS",bestMatchRecord);
						List<LoopDesignPairRecord> listRecords = (List<LoopDesignPairRecord>) allRecordPairingMap.get("RECORD_LIST");
						ldsCSPSAttributesMap.put("LDS_PS_LIST",listRecords);
					 }
					 
					 HashMap<Integer, Object> defaultSettingsMap = null;
					 String overlapPercentage = recordProperties.get("LDS_OPercent");
					 if(overlapPercentage==null){//nothing stored on the record yet
						 //So read the settings from workspace
						 CGHUtil.loadDeafultSettingsToWorkspace();//load the loop design settings to workspace
						 defaultSettingsMap =(HashMap<Integer, Object>) WorkSpace.getInstance().get(CytoWorkspaceKeys.COMMON_DEFAULT_SETTINGS);	
						 overlapPercentage = (String)defaultSettingsMap.get(CytoWorkspaceKeys.LOOPDES_OVERLAP_PERCENTAGE);
					 }
					 
					 ldsCSPSAttributesMap.put("LDS_OPercent",overlapPercentage);
					 
					 String startStopMethod = recordProperties.get("LDS_StartStop");
					 // defaultSettingsMap is non-null only when the overlap percentage was missing
					 // above. A record that stores an overlap percentage but no start/stop method
					 // therefore gets null here.
					 if(startStopMethod==null){
						 startStopMethod =  defaultSettingsMap !=null ? (String)defaultSettingsMap.get(CytoWorkspaceKeys.LOOPDES_STARTSTOP_COORD) : null;
					 }
					 ldsCSPSAttributesMap.put("LDS_StartStop",startStopMethod); 
					 
					 String showfalsePositive = recordProperties.get("LDS_SHOW_FALSE_POSITIVE");
					 if(showfalsePositive==null){
						 showfalsePositive =  defaultSettingsMap !=null ? (String)defaultSettingsMap.get(CytoWorkspaceKeys.LOOPDES_SHOW_FALSE_POSITIVE) : null;
					 }
					 
					 // Falls back to the string "false" when neither the record nor loaded
					 // defaults give a value, so this entry is never null.
					 ldsCSPSAttributesMap.put("LDS_SHOW_FALSE_POSITIVE",showfalsePositive == null ? String.valueOf(Boolean.FALSE) : showfalsePositive);
					 return ldsCSPSAttributesMap;//loop design will be on for the record 
				 }
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Only an empty map receives the false flag, so a map partly filled before an exception
		// keeps its earlier entries.
		if(ldsCSPSAttributesMap.isEmpty())
			ldsCSPSAttributesMap.put("Is_Loop_Design_Sample", false);
		
		return ldsCSPSAttributesMap;
	}

	/**
	 * Finds records whose microarray carries pairingAttributeValue under pairingAttribute2. It
	 * returns them under RECORD_LIST, with the chosen pair under BEST_MATCH_RECORD. A null or
	 * empty pairing value returns an empty map without querying.
	 */
	private static Map<String,Object> getAllRecordsForPairingValue(String pairingAttribute2, String pairingAttributeValue, String analysisMethodId, String ldsPairedRecord) {
		
		String selectRecordQry;
		Map<String,Object> recordPairingMap   = new HashMap<String, Object>();
		if(pairingAttributeValue!=null && !pairingAttributeValue.isEmpty()){
		
			selectRecordQry = "select recordid, analysisid, arrayid from cyto_records where ";
			
			String selectMicroArrayQry = "select id from cyto_microarray where " ;
			Object[] queryParams;
			
			// Green Sample and Red Sample, compared ignoring case, map to dedicated columns; any
			// other attribute name is looked up inside the properties column.
			if(pairingAttribute2.equalsIgnoreCase("Green Sample")){
				selectMicroArrayQry =selectMicroArrayQry+ "greensample=?";
				queryParams = new Object[] {pairingAttributeValue};
			}else if(pairingAttribute2.equalsIgnoreCase("Red Sample")){
				selectMicroArrayQry =selectMicroArrayQry+ "redsample=?";
				queryParams = new Object[] {pairingAttributeValue};
			}else{
				// property name is bound as a one-element json path
				selectMicroArrayQry =selectMicroArrayQry+ "properties #>> CAST(? AS text[]) = ?";
				// The PostgreSQL #>> operator takes a text-array path, so the name is wrapped as
				// an array literal. For attribute Batch and value B7, the parameters become
				// "{Batch}" and "B7".
				queryParams = new Object[] {"{" + pairingAttribute2 + "}", pairingAttributeValue};
			}
			
			// The microarray lookup is nested as a subquery, so its placeholders are the only ones
			// in the statement and queryParams binds them in order.
			selectRecordQry =selectRecordQry+  "arrayid in ("+selectMicroArrayQry+")";
		
			//show only settings that are non snp
			Boolean showLoopDesignSettingsForSNP = CGHUtil.getProperty("ALLOW_SNP_SETTINGS_IN_LOOP_DESIGN", false);

			// The property defaults to false, so unless it is enabled, only records whose design
			// is not SNP are candidates.
			if (!showLoopDesignSettingsForSNP) {
				selectRecordQry = selectRecordQry
						+ " and designid in (select id from cyto_designs where isSNP=false)";
			}
			//get the records in desc order of insert sequence
			selectRecordQry += " ORDER BY recordid DESC";
			
			// Rows come back highest recordid first; getBestMatchRecord relies on this order for
			// its last fallback.
			List<LoopDesignPairRecord> listOfRecords =  NewDatabaseConnectionManager.getJDBCTemplate().query(selectRecordQry, 
	                new RowMapper() {
	                    @Override
	                    public Object mapRow(ResultSet rs, int rowNum)
	                            throws SQLException {
	                    	LoopDesignPairRecord pairRecord = new LoopDesignPairRecord();
	                    	pairRecord.setRecordID(rs.getString(1));
	                    	pairRecord.setAnalysisID(rs.getString(2));
	                    	// The third column is the array id, stored as the pair record's sample
	                    	// id.
	                    	pairRecord.setSampleID(rs.getString(3));
	                    	
	                        return pairRecord;
	                    }
				
				}, queryParams);
			
			LoopDesignPairRecord bestMatchRecord = getBestMatchRecord(listOfRecords,analysisMethodId,ldsPairedRecord );
			recordPairingMap.put("BEST_MATCH_RECORD", bestMatchRecord);
			recordPairingMap.put("RECORD_LIST", listOfRecords);
			
		}
		return recordPairingMap;
		
	}

	/**
	 * Get the record that is used for pairing 
	 * @param listOfRecords
	 * @param analysisID 
	 * @param ldsPairedRecord record id of the stored paired record; if it is not present, a record of the same analysis or the latest record is taken
	 * @return the pairing record, or null if there are no records
	 */
	private static LoopDesignPairRecord getBestMatchRecord(List<LoopDesignPairRecord> listOfRecords, String analysisID, String ldsPairedRecord) {
		
		// A stored paired record id wins if it is among the candidates, matched ignoring case. For
		// example, stored R12 with candidates R15 and R12 returns R12 even when R15 shares the
		// analysis.
		if(listOfRecords!=null && !listOfRecords.isEmpty()) {
			
		    if (ldsPairedRecord != null) {
			    Optional<LoopDesignPairRecord> sampleRecord = listOfRecords.stream()
					    .filter(sample -> sample.getRecordID().equalsIgnoreCase(ldsPairedRecord)).findFirst();
			    if (sampleRecord.isPresent()) {
				    return sampleRecord.get();
			    }

		    }
			// With a single candidate, the analysis check is skipped and that record is returned
			// whatever its analysis.
			if(listOfRecords.size()>1) {
				//use a record of the same analysis as pairing sample, if there is one
				for(LoopDesignPairRecord record :listOfRecords) {
					
					if(record.getAnalysisID().equalsIgnoreCase(analysisID)) {
						return record;
						
					}
				} 
			}
			return listOfRecords.get(0);//return the top element array is sorted by recordID DESC
		}
		return null;
	}

	/**
	 * Returns every loop-design setting from the workspace defaults as strings. Missing keys get
	 * fixed defaults: feature off, Red Sample and Green Sample as pairing attributes, 70 percent
	 * overlap and the first start/stop option. It expects COMMON_DEFAULT_SETTINGS to be in the
	 * workspace already; unlike getLoopDesignDetailsForRecord, it does not load it.
	 */
	public static Map<String, String> getGlobalLoopDesignSettings() {

		HashMap<Integer, Object> defaultSettingsMap =(HashMap<Integer, Object>) WorkSpace.getInstance().get(CytoWorkspaceKeys.COMMON_DEFAULT_SETTINGS);

		String isLoopDesignApplicable = (String)defaultSettingsMap.get(CytoWorkspaceKeys.LOOPDES_ENABLE_FEATURE);
		isLoopDesignApplicable = isLoopDesignApplicable!=null ? isLoopDesignApplicable : "false";

		String pairingAttribute1 = (String)defaultSettingsMap.get(CytoWorkspaceKeys.LOOPDES_PAIRING_ATTRIBUTE_1);
		pairingAttribute1 = pairingAttribute1!=null ? pairingAttribute1 : "Red Sample";

		String pairingAttribute2 = (String)defaultSettingsMap.get(CytoWorkspaceKeys.LOOPDES_PAIRING_ATTRIBUTE_2);
		pairingAttribute2 = pairingAttribute2!=null ? pairingAttribute2 : "Green Sample";

		String overalppingThreshold = (String)defaultSettingsMap.get(CytoWorkspaceKeys.LOOPDES_OVERLAP_PERCENTAGE);
		overalppingThreshold = overalppingThreshold!=null ? overalppingThreshold : "70";

		String startStopCoordinateThreshold = (String)defaultSettingsMap.get(CytoWorkspaceKeys.LOOPDES_STARTSTOP_COORD);
		startStopCoordinateThreshold = startStopCoordinateThreshold!=null ? startStopCoordinateThreshold : LoopDesignSettings.comboThreshold_Options[0];
		
		Object uploadToInterpret = defaultSettingsMap.get(CytoWorkspaceKeys.LOOPDES_UPLOAD_TO_INTERPRET);
		String upoadToInterpretValue =  null;
		// The upload flag may be stored as a Boolean or as a String, so both forms become a string
		// here; any other type fails the String cast.
		if (uploadToInterpret instanceof Boolean ) {
			upoadToInterpretValue=  String.valueOf(uploadToInterpret);	
		}else {
			upoadToInterpretValue = (String)defaultSettingsMap.get(CytoWorkspaceKeys.LOOPDES_UPLOAD_TO_INTERPRET);
		}
		
		String loopDesignSettings = upoadToInterpretValue!=null ? upoadToInterpretValue : "false";
		
		String showFalsePositiveValue = (String)defaultSettingsMap.get(CytoWorkspaceKeys.LOOPDES_SHOW_FALSE_POSITIVE);
		showFalsePositiveValue = showFalsePositiveValue!=null ? showFalsePositiveValue : "false";

		Map<String, String> ldsGlobalSettingsMap = new HashMap<String, String>();
		// Keys match those of getLoopDesignDetailsForRecord, with LDS_UPLOAD_TO_INTERPRET added
		// and no pair or record entries.
		ldsGlobalSettingsMap.put("Is_Loop_Design_Sample", isLoopDesignApplicable);
		ldsGlobalSettingsMap.put("LDS_PA_1", pairingAttribute1);
		ldsGlobalSettingsMap.put("LDS_PA_2", pairingAttribute2);
		ldsGlobalSettingsMap.put("LDS_OPercent", overalppingThreshold);
		ldsGlobalSettingsMap.put("LDS_StartStop", startStopCoordinateThreshold);
		ldsGlobalSettingsMap.put("LDS_UPLOAD_TO_INTERPRET", loopDesignSettings);
		ldsGlobalSettingsMap.put("LDS_SHOW_FALSE_POSITIVE", showFalsePositiveValue);
		

		
		
		return ldsGlobalSettingsMap;
	}
	
	
/**
 * Bounds are inclusive, so intervals that only touch count: [100,200] and [200,300] on one
 * chromosome intersect. The second test catches interval1 wholly containing interval2, such as
 * [100,300] around [150,200], which the first test misses.
 */
public static boolean checkIfIntervalsIntersects(final MSTInterval recordInterval1,
			final MSTInterval recordInterval2) {
		// Intervals intersect when they are on the same chromosome and an end
		// point of one lies within the other

		if (recordInterval1.chr == recordInterval2.chr) {
			if ((recordInterval1.start >= recordInterval2.start && recordInterval1.start <= recordInterval2.stop)
					|| (recordInterval1.stop >= recordInterval2.start && recordInterval1.stop <= recordInterval2.stop)) {

				return true;

			} else if ((recordInterval2.start >= recordInterval1.start
					&& recordInterval2.start <= recordInterval1.stop)
					|| (recordInterval2.stop >= recordInterval1.start && recordInterval2.stop <= recordInterval1.stop)) {

				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}

	}

	/**
	 * Method to check the selected interval is common to entire compared intervals
	 * 
	 * @param selectedIntervals
	 * @param otherInterval
	 * @return true if the list is empty or the interval intersects with all of its intervals
	 */
	public static boolean checkIfIntervalInterSectsWithAllIntervals(List<MSTInterval> selectedIntervals,
			MSTInterval otherInterval) {

		boolean isIntersectsWithAllIntervals = false;

		// An empty list has nothing to contradict, so the result is true.
		if (selectedIntervals.size() == 0) {
			isIntersectsWithAllIntervals = true;
		} else {
			for (MSTInterval interval : selectedIntervals) {
				if (checkIfIntervalsIntersects(interval, otherInterval)) {
					isIntersectsWithAllIntervals = true;
				} else {
					isIntersectsWithAllIntervals = false;
					// The first interval that does not intersect decides the answer; later ones
					// are not checked.
					break;
				}
			}
		}
		return isIntersectsWithAllIntervals;

	}

	/**
	 * Any exception from looking up the build or its cytoband yields an empty string instead of
	 * propagating.
	 */
	public static String getCytoBandInformation(String chromZone, int start, int stop , String buildName) {
		
		try {
			return GenomeBuild.getGenomeBuild(buildName, chromZone)
					.getCytobandInfoStringForInterval(start, stop);
		} catch (Exception e) {
		
		}
		
		return "";
		
		
	}
	
	/**
	 * 
	 * 
	 * @return larger interval from the list of intervals
	 */
	public static  MSTInterval getLargerInterval(List<MSTInterval> overlappedIntervals){
		// Because length starts at 0, only intervals with positive length can be picked, and an
		// empty list or one of zero-length intervals returns null. Ties keep the earlier interval:
		// lengths 50, 80, 80 pick the second.
		MSTInterval overlappedInterval = null ; 
		int length = 0;
		for (MSTInterval interval : overlappedIntervals) {
			int newLength = interval.stop - interval.start;
			if (newLength > length) {
				overlappedInterval = interval;
				length = overlappedInterval.stop - overlappedInterval.start;
			}
		}
		return overlappedInterval;
	}
	
	/**
	 * 
	 * 
	 * @return smaller interval from the list of intervals
	 */
	public static  MSTInterval getSmallerInterval(List<MSTInterval> overlappedIntervals){
		MSTInterval overlappedInterval = null ; 
		int length = 0;
		for (MSTInterval interval : overlappedIntervals) {
			int newLength = interval.stop - interval.start;
			// Zero length marks that nothing is picked yet, so the first interval is always taken.
			// Later ones replace it when they are not longer, so ties go to the later one: lengths
			// 50, 30, 30 pick the third. An empty list returns null.
			if (length != 0 && newLength > length) {
				continue;
			}

			overlappedInterval = interval;
			length = overlappedInterval.stop - overlappedInterval.start;
		}
		return overlappedInterval;
	}
	
	/**
	 * 
	 * 
	 * @return interval belonging to selected record Id
	 */
	public static MSTInterval getSelectedRecordInterval(List<MSTInterval> overlappedIntervals, String recordId) {
		
		MSTInterval overlappedInterval = null ; 
		for (MSTInterval interval : overlappedIntervals) {
			
			// Returns the first interval whose recordId equals the id exactly, or null when none
			// does.
			if (interval.recordId.equals(recordId)) {
				overlappedInterval = interval;
				break;
			}
		}
		return overlappedInterval;
	}
	
	
	/**
	 * Builds a new interval spanning the lowest start and highest stop in the list; for example,
	 * [100,200] and [150,300] give [100,300]. Only start and stop are set on the result, and an
	 * empty list gives [0,0].
	 */
	public static MSTInterval getExtremeStartStopValuesOfInterval(List<MSTInterval> overlappedIntervals) {
		MSTInterval overlappedInterval = new MSTInterval();
		int length = -1;
		int start = -1;
		int stop = -1;
		int newLength = -1;
		int startVal = 0;
		int stopVal = 0;

		int intervalIndex = 0;
		for (MSTInterval interval : overlappedIntervals) {
			newLength = interval.stop - interval.start;
			start = interval.start;
			stop = interval.stop;
			// The first interval seeds the bounds so that the initial zero values never take part
			// in the min and max.
			if(intervalIndex==0){
				startVal = start;
				stopVal = stop ;
				length = newLength;
				intervalIndex++;
				continue;
			}
			
			length = Math.max(newLength, length);
			startVal = Math.min(start, startVal);
			stopVal = Math.max(stop, stopVal);
			intervalIndex++;
		}

		overlappedInterval.start = startVal;
		overlappedInterval.stop = stopVal;
		return overlappedInterval;
	}
	
	/**
	 * method to calculate the common intervals using Loop Design conditions
	 * 
	 * @param chromIntervalsMap
	 * @param sampleRecordId
	 * @param ldsPairedRecord
	 * @param overalppingThreshold
	 * @param startStopCoordinateThreshold
	 * @param selrecord
	 * @return common intervals keyed by sample
	 */
	public static Map<String, List<MSTInterval>> calculateCommonIntervalsUsingLDSConditions(
			Map<Integer, List<MSTInterval>> chromIntervalsMap, 
			String sampleRecordId,
			String ldsPairedRecord, 
			String overalppingThreshold,
			String startStopCoordinateThreshold,
			final Record selrecord) {
		
		// Results from every chromosome and sample interval are merged by key, such as
		// CURRENT_SAMPLE and PAIRED_SAMPLE, and the TreeMap keeps keys sorted.
		Map<String, List<MSTInterval>> commoninvervalsMap = new TreeMap<String, List<MSTInterval>>();
		List<String> recordIdList = new ArrayList();
		recordIdList.add(ldsPairedRecord);
		for (int chrId : chromIntervalsMap.keySet()) {
			List<MSTInterval> overlappedIntervals = new ArrayList<MSTInterval>();
			List<String> visitedInterval = new ArrayList<>();

				// Only the paired record's intervals are fetched for this chromosome; a chromosome
				// where it has none is skipped, so its sample intervals add nothing.
				Map<String, List<MSTInterval>> aberrantIntervalsMap = IntervalDataUtil.getAllAberrantAndLOHIntervalsMap(recordIdList,
						chrId);
				List<MSTInterval> pairRecordIntervals = aberrantIntervalsMap.get(ldsPairedRecord);
				if (pairRecordIntervals == null || pairRecordIntervals.isEmpty()) {
					continue;
				}

				for (MSTInterval interval : chromIntervalsMap.get(chrId)) {
					// Each sample interval starts a fresh chain: the list is reset to hold only
					// that interval, which every candidate must then intersect.
					overlappedIntervals.clear();
					overlappedIntervals.add(interval);
					// The sample interval is stamped with sampleRecordId in place, so the caller's
					// objects keep that id afterwards. When the interval is not suppressed, that
					// id also becomes the recordId of any resulting interval.
					interval.recordId = sampleRecordId;
					Map<String, List<MSTInterval>> interSectIntervals = generateCandidateIntervalsForOverlap(
							aberrantIntervalsMap, interval, overlappedIntervals, visitedInterval, overalppingThreshold,startStopCoordinateThreshold,selrecord);
					if (interSectIntervals != null && !interSectIntervals.isEmpty()) {
						// Add all intervals to common intervals map
						for (String key : interSectIntervals.keySet()) {
							List<MSTInterval> intervalsList = interSectIntervals.get(key);
							if (intervalsList != null) {
								List<MSTInterval> commonInterList = commoninvervalsMap.get(key);
								if ( commonInterList== null) {
									commonInterList = new ArrayList<MSTInterval>();
								}
								// Lists under the same key from different sample intervals and
								// chromosomes are appended, not replaced.
								commonInterList.addAll(intervalsList);
								commoninvervalsMap.put(key, commonInterList);
							}
						}
					}
				}

				aberrantIntervalsMap.clear();


		}

		

		return commoninvervalsMap;
	}

	/**
	 * Method to pick, per record, the closest intersecting interval and check
	 * the candidates against the overlapping threshold
	 * 
	 * @param intervalsMap
	 * @param commInterval
	 * @param overlappedIntervals
	 * @param visitedInterval
	 * @param overalppingThreshold
	 * @param startStopCoordinateThreshold
	 * @param selrecord
	 * @return overlapped intervals keyed by sample
	 */
	public static Map<String, List<MSTInterval>> generateCandidateIntervalsForOverlap(
			final Map<String, List<MSTInterval>> intervalsMap, MSTInterval commInterval,
			List<MSTInterval> overlappedIntervals, List<String> visitedInterval, String overalppingThreshold,
			String startStopCoordinateThreshold,
			final Record selrecord) {

		Map<String, List<MSTInterval>> interSectIntervals = new TreeMap<String, List<MSTInterval>>();

		// For each record in the map, at most one closest candidate is added to
		// overlappedIntervals. The list is not reset between records, so a later record's
		// candidate must also intersect earlier picks.
		for (String recordId : intervalsMap.keySet()) {

			List<MSTInterval> intervals = intervalsMap.get(recordId);
			int start = commInterval.start;
			int stop = commInterval.stop;
			MSTInterval selInterval = null;
			int lengthDiff = Integer.MAX_VALUE;// Taking the larger value so that
										// first candidate interval will be the
										// selInterval
			for (MSTInterval aberrantInterval : intervals) {

				// Intervals should intersects with entire common intervals
				// list, and it should not be part of visited list
				if (!checkIfIntervalsIntersects(aberrantInterval, commInterval)
						|| !checkIfIntervalInterSectsWithAllIntervals(overlappedIntervals,
								aberrantInterval)
						|| visitedInterval.contains(aberrantInterval.intervalId + ":" + aberrantInterval.recordId)) {
					continue;
				}

				int aberrantStart = aberrantInterval.start;
				int aberrantStop = aberrantInterval.stop;
				// Closeness is the sum of the start and stop distances to commInterval. For
				// [100,200], candidate [90,210] scores 20 and [100,250] scores 50, so the first is
				// chosen; on equal scores the earlier candidate stays.
				int differenceVal = Math.abs(aberrantStart - start) + Math.abs(aberrantStop - stop);
				if (differenceVal < lengthDiff) {
					lengthDiff = differenceVal;
					selInterval = aberrantInterval;
				}

			}
			if (selInterval != null) {
				overlappedIntervals.add(selInterval);
				visitedInterval.add(selInterval.intervalId + ":" + selInterval.recordId);

			} else {
				//No candidate interval for this record
				continue;
			}

			MSTInterval recordInterval =  null ;
			// The start/stop option is matched against four localized messages to choose the
			// reference interval. If none matches, recordInterval stays null and the computed
			// intersection bounds are used instead.
			if(CGHMessages.getMessage(32290).equals(startStopCoordinateThreshold)) {
				recordInterval = getSelectedRecordInterval(overlappedIntervals,selrecord.getRecordId());
			}else if(CGHMessages.getMessage(32291).equals(startStopCoordinateThreshold)) {
				 recordInterval = getLargerInterval(overlappedIntervals);
			}else if(CGHMessages.getMessage(32292).equals(startStopCoordinateThreshold)) {
				 recordInterval =  getSmallerInterval(overlappedIntervals);
			}else if(CGHMessages.getMessage(32293).equals(startStopCoordinateThreshold)){//Extreme start stop values calculation 
				recordInterval =  getExtremeStartStopValuesOfInterval(overlappedIntervals);
			}
			
			// When the threshold is met, this call also stores the paired-side candidates under
			// PAIRED_SAMPLE in interSectIntervals.
			MSTInterval overlappedInterval = checkIfIntervalsOverLapped(overlappedIntervals, overalppingThreshold, recordInterval, interSectIntervals,selrecord.getRecordId());
			// Suppressed results are dropped; the others accumulate under CURRENT_SAMPLE across
			// records.
			if(overlappedInterval!=null && !overlappedInterval.isSupressed()) {
     			List<MSTInterval> commIntervalsList = interSectIntervals.get("CURRENT_SAMPLE");
     			if(commIntervalsList==null){
    				commIntervalsList = new ArrayList<MSTInterval>() ;
     			}
     			commIntervalsList.add(overlappedInterval);
     			interSectIntervals.put("CURRENT_SAMPLE",commIntervalsList);

				 
			}
			

			visitedInterval.clear();

		}

		return interSectIntervals;
	}
	
	
	/**
	 * Method to identify the common intervals by overlapping %
	 * 
	 * @param commonIntervals
	 * @param checkPercent
	 * @param averageIntervalArg 
	 * @param interSectIntervals
	 * @return the common interval, or null if the overlap is below the threshold
	 */
	public static MSTInterval checkIfIntervalsOverLapped(List<MSTInterval> commonIntervals, String checkPercent,
			final MSTInterval averageIntervalArg, Map<String, List<MSTInterval>> interSectIntervals, String AnalysisID) {
		int length = -1;
		int tmpStart = -1;
		int tmpStop = -1;
		int tmpLength = -1;
		int chr = -1;
		int count = 0;
		String geneSymbol = "";
		String recordId = "";
		String cytoband = "";
		String typeVal = "";
		Boolean isSuppressedVal = false;
		float meanVal = 0f;

		// A missing reference interval, or one at [0,0], means the result keeps the intersection
		// bounds. Otherwise, the reference's start and stop replace them once the threshold test
		// passes.
		int preStart = averageIntervalArg != null ? averageIntervalArg.start : 0;
		int preStop = averageIntervalArg != null ? averageIntervalArg.stop : 0;

		if (commonIntervals.size() > 0) {
			double percentage = -1;

			List<MSTInterval> candidateForCommInterval = new ArrayList<MSTInterval>();
			for (MSTInterval interval : commonIntervals) {

				// if the interval is supressed ignore it for calculating the
				// average
				if (interval.isSupressed()) {
					tmpStart = -1;
					tmpStop = -1;
					continue;
				}

				int start = interval.start;
				int stop = interval.stop;
				tmpLength = stop - start;
				// Chromosome, name and cytoband are overwritten for each non-suppressed interval,
				// so the last one supplies them; recordId, mean, type and suppression come from
				// the first.
				geneSymbol = interval.chrName;
				cytoband = interval.getCytoband();
				chr = interval.chr;

				// Later intervals narrow the common region to the latest start and earliest stop,
				// while length grows to the longest interval. Only these later intervals become
				// PAIRED_SAMPLE candidates.
				if (count != 0) {
					// % of overlap
					length = Math.max(tmpLength, length);
					tmpStart = Math.max(start, tmpStart);
					tmpStop = Math.min(stop, tmpStop);
					if (!candidateForCommInterval.contains(interval)) {
						candidateForCommInterval.add(interval);
					}

				} else {
					length = tmpLength;
					tmpStart = start;
					tmpStop = stop;
					recordId = interval.recordId;
					meanVal = interval.mean;
					typeVal = interval.type;
					isSuppressedVal = interval.isSuppressed;
				}
				count++;
			}

			// Overlap is the common region's width as a percentage of the longest interval.
			// [100,200] with [110,210] gives 90/100 = 90 percent, while [100,200] with [150,300]
			// gives 50/150 = 33.33 percent, below a threshold of 70. For disjoint intervals the
			// absolute value makes the width positive, and the start-after-stop test below returns
			// null.
			double perc = ((double) Math.abs(tmpStop - tmpStart) / length) * 100;

			// checkPercent must parse as a number; otherwise Double.valueOf throws
			// NumberFormatException.
			if (perc >= Double.valueOf(checkPercent)) {

				// no common region if the latest start lies after the earliest stop
				if (tmpStart > tmpStop) {
					return null;
				}
				if (preStart != 0 || preStop != 0) {
					tmpStart = preStart;
					tmpStop = preStop;
				} else {
					preStart = tmpStart;
					preStop = tmpStop;
				}

				MSTInterval averageInterval = new MSTInterval(chr, tmpStart, tmpStop);
				percentage = perc;
				percentage *= 100;
				percentage = percentage / 100;
				// With the English format, 33.3333 becomes "33.333", which the block below cuts to
				// "33.33"; whole values such as 90 format without a point and are left unchanged.
				String percStr = NUMBER_FORMAT.format(percentage);
				
				 if(!("100").equals(percStr) && percStr.contains(".")){
					 String integerPart = percStr.substring(0, percStr.indexOf("."));
					 String fractionPart =  percStr.substring(percStr.indexOf("."));
					 // The cut keeps at most two digits after the point without rounding, so
					 // "12.349" becomes "12.34".
					 if(percStr.indexOf(".")+3<percStr.length())
						 fractionPart =  percStr.substring(percStr.indexOf("."), percStr.indexOf(".")+3);
					 
					 percStr = integerPart + fractionPart;
				 }

				averageInterval.recordId = recordId;
				averageInterval.chrName = geneSymbol;
				averageInterval.setCytoband(cytoband);
				averageInterval.type = typeVal;
				averageInterval.mean = meanVal;
				averageInterval.overlapPercentage = percStr;
				averageInterval.isSuppressed = isSuppressedVal;

				// This replaces any PAIRED_SAMPLE list from an earlier record within the same
				// generateCandidateIntervalsForOverlap call.
				interSectIntervals.put("PAIRED_SAMPLE",candidateForCommInterval);



				return averageInterval;
			} else {
				// Clear the candidate intervals
				candidateForCommInterval.clear();
			}

		}
		// An empty list or an overlap below the threshold gives null.
		return null;
	}

}
