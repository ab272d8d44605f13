package com.telvizo.cgh.stacked.data;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.dal.entity.Records;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTConstants;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTInterval;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * The intervals (aberrations and LOH) of the records open in the triage view,
 * kept per record id. A record's intervals are read from the database the first
 * time they are asked for, and again when replaceIntervals is called or the
 * record was checked in after they were read; removeData forgets them. Lists
 * handed out are sorted by chromosome and start (MSTInterval order) and are
 * never null.
 */
public class IntervalDataUtil {

	private static final Logger objLogger = Logger.getLogger(IntervalDataUtil.class.getName());

	/** State of a checked-out record, whose intervals live in the temporary tables. */
	private static final int CHECKED_OUT_STATE = 2;

	private static final String LAST_CHECKIN_TIME = "LAST_CHECKIN_TIME";

	/** recordId -> intervals of the record. */
	private static final Map<String, List<MSTInterval>> recordIntervals = new HashMap<String, List<MSTInterval>>();

	/** recordId -> the record's LAST_CHECKIN_TIME when its intervals were read. */
	private static final Map<String, String> recordCheckinTimes = new HashMap<String, String>();

	private IntervalDataUtil() {
	}

	/**
	 * All intervals of the record.
	 */
	public static synchronized List<MSTInterval> getIntervals(String recordId) {
		if (recordId == null) {
			return new ArrayList<MSTInterval>();
		}
		List<MSTInterval> intervals = recordIntervals.get(recordId);
		Record record = getRecord(recordId);
		Object checkinTime = record != null && record.getProperties() != null
				? record.getProperties().get(LAST_CHECKIN_TIME) : null;
		String heldCheckinTime = recordCheckinTimes.get(recordId);
		if (intervals == null || (checkinTime != null && !checkinTime.toString().equals(heldCheckinTime))) {
			boolean checkout = record != null && record.getState() == CHECKED_OUT_STATE;
			intervals = readIntervals(recordId, checkout);
			putIntervals(recordId, intervals);
		}
		return intervals;
	}

	/**
	 * All intervals of the record on the chromosome with the given index.
	 */
	public static List<MSTInterval> getAllIntervals(String recordId, int chr) {
		return filter(getIntervals(recordId), chr, null, true);
	}

	/**
	 * The aberrations (every interval that is not LOH) of the record.
	 */
	public static List<MSTInterval> getAberrantIntervals(String recordId) {
		return filter(getIntervals(recordId), -1, Boolean.FALSE, true);
	}

	public static List<MSTInterval> getAberrantIntervals(String recordId, int chr) {
		return filter(getIntervals(recordId), chr, Boolean.FALSE, true);
	}

	public static List<MSTInterval> getAberrantIntervalsWithoutSupressed(String recordId, int chr) {
		return filter(getIntervals(recordId), chr, Boolean.FALSE, false);
	}

	/**
	 * The LOH intervals of the record.
	 */
	public static List<MSTInterval> getLOHIntervals(String recordId) {
		return filter(getIntervals(recordId), -1, Boolean.TRUE, true);
	}

	public static List<MSTInterval> getLOHIntervals(String recordId, int chr) {
		return filter(getIntervals(recordId), chr, Boolean.TRUE, true);
	}

	public static List<MSTInterval> getLOHIntervalsWithoutSupressed(String recordId, int chr) {
		return filter(getIntervals(recordId), chr, Boolean.TRUE, false);
	}

	/**
	 * The aberrations on the chromosome of every record enabled in the view, in
	 * one list sorted by position.
	 */
	public static List<MSTInterval> getAberrantIntervalsForAllEnabledRecords(StackedMediator mediator, int chr) {
		List<MSTInterval> result = new ArrayList<MSTInterval>();
		for (Record record : mediator.getEnabledRecords()) {
			result.addAll(getAberrantIntervals(record.getRecordId(), chr));
		}
		Collections.sort(result);
		return result;
	}

	/**
	 * The LOH intervals on the chromosome of every record enabled in the view, in
	 * one list sorted by position.
	 */
	public static List<MSTInterval> getLOHIntervalsForAllEnabledRecords(StackedMediator mediator, int chr) {
		List<MSTInterval> result = new ArrayList<MSTInterval>();
		for (Record record : mediator.getEnabledRecords()) {
			result.addAll(getLOHIntervals(record.getRecordId(), chr));
		}
		Collections.sort(result);
		return result;
	}

	/**
	 * recordId -> all intervals (aberrations and LOH) of that record on the
	 * chromosome, for each of the given records.
	 */
	public static Map<String, List<MSTInterval>> getAllAberrantAndLOHIntervalsMap(List<String> recordIds, int chr) {
		Map<String, List<MSTInterval>> result = new LinkedHashMap<String, List<MSTInterval>>();
		if (recordIds != null) {
			for (String recordId : recordIds) {
				result.put(recordId, getAllIntervals(recordId, chr));
			}
		}
		return result;
	}

	/**
	 * The ids, joined with ",", of the record's intervals whose genes include the
	 * given gene name; empty when there is none.
	 */
	public static String getIntervalIdsContainingGeneNames(String recordId, String geneName) {
		StringBuilder ids = new StringBuilder();
		if (geneName == null) {
			return ids.toString();
		}
		for (MSTInterval interval : getIntervals(recordId)) {
			String genes = interval.getGeneName();
			if (genes == null || genes.isEmpty()) {
				continue;
			}
			for (String gene : genes.split(",")) {
				if (gene.trim().equalsIgnoreCase(geneName.trim())) {
					if (ids.length() > 0) {
						ids.append(",");
					}
					ids.append(interval.intervalId);
					break;
				}
			}
		}
		return ids.toString();
	}

	/**
	 * The n-th interval (from 0, in position order) of the record, counting only
	 * intervals of the given type when type is not null; null when there is none.
	 */
	public static MSTInterval getNthIntervalByRecordId(String recordId, int n, String type) {
		int count = 0;
		for (MSTInterval interval : getIntervals(recordId)) {
			if (type != null && !type.equalsIgnoreCase(interval.type)) {
				continue;
			}
			if (count == n) {
				return interval;
			}
			count++;
		}
		return null;
	}

	/**
	 * recordId -> the record's check-in time (LAST_CHECKIN_TIME) when its
	 * intervals were read, for every record held.
	 */
	public static synchronized Map<String, String> getLastCheckinTimes() {
		return new HashMap<String, String>(recordCheckinTimes);
	}

	/**
	 * Reads from the database the intervals of the given records (recordId ->
	 * record state; checked-out records are read from the temporary tables).
	 */
	@SuppressWarnings("unchecked")
	public static Map<String, List<MSTInterval>> getIntervalsFromDatabse(Map<String, Integer> recordIdsAndStates) {
		Map<String, List<MSTInterval>> result = null;
		try {
			result = (Map<String, List<MSTInterval>>) PersistenceManager.getReference().getValue(
					Record.class.getSimpleName(), null, MSTConstants.ABERRATIONS_FOR_MULTIMPLE_RECORDS,
					recordIdsAndStates);
		} catch (Exception e) {
			objLogger.error(new CGHException(e));
		}
		if (result == null) {
			result = new HashMap<String, List<MSTInterval>>();
		}
		// A record without intervals has none, rather than none read yet.
		if (recordIdsAndStates != null) {
			for (String recordId : recordIdsAndStates.keySet()) {
				if (!result.containsKey(recordId)) {
					result.put(recordId, new ArrayList<MSTInterval>());
				}
			}
		}
		return result;
	}

	/**
	 * Holds the given intervals (recordId -> intervals) in place of those held for
	 * the same records.
	 */
	public static synchronized void setAllRecordsIntervals(Map<String, List<MSTInterval>> intervals) {
		if (intervals == null) {
			return;
		}
		for (Map.Entry<String, List<MSTInterval>> entry : intervals.entrySet()) {
			putIntervals(entry.getKey(), entry.getValue());
		}
	}

	/**
	 * recordId -> intervals for every record held.
	 */
	public static synchronized Map<String, List<MSTInterval>> getAllRecordsIntervals() {
		return new LinkedHashMap<String, List<MSTInterval>>(recordIntervals);
	}

	/**
	 * Reads the record's intervals from the database again, from the temporary
	 * tables when checkout is true, and holds them in place of the old ones.
	 */
	public static synchronized void replaceIntervals(String recordId, boolean checkout) {
		putIntervals(recordId, readIntervals(recordId, checkout));
	}

	/**
	 * Forgets the record's intervals; they are read again when next asked for.
	 */
	public static synchronized void removeData(String recordId) {
		recordIntervals.remove(recordId);
		recordCheckinTimes.remove(recordId);
	}

	private static void putIntervals(String recordId, List<MSTInterval> intervals) {
		List<MSTInterval> sorted = intervals != null ? new ArrayList<MSTInterval>(intervals)
				: new ArrayList<MSTInterval>();
		Collections.sort(sorted);
		recordIntervals.put(recordId, sorted);
		Record record = getRecord(recordId);
		Object checkinTime = record != null && record.getProperties() != null
				? record.getProperties().get(LAST_CHECKIN_TIME) : null;
		if (checkinTime != null) {
			recordCheckinTimes.put(recordId, checkinTime.toString());
		} else {
			recordCheckinTimes.remove(recordId);
		}
	}

	@SuppressWarnings("unchecked")
	private static List<MSTInterval> readIntervals(String recordId, boolean checkout) {
		List<MSTInterval> intervals = null;
		try {
			intervals = (List<MSTInterval>) PersistenceManager.getReference().getValue(
					Record.class.getSimpleName(), recordId, MSTConstants.ABERRATIONS_FOR_SINGLE_RECORD, checkout);
		} catch (Exception e) {
			objLogger.error(new CGHException(e));
		}
		return intervals != null ? intervals : new ArrayList<MSTInterval>();
	}

	private static Record getRecord(String recordId) {
		Records records = WorkSpace.getInstance().getRecords();
		return records != null ? records.getRecordById(recordId) : null;
	}

	/**
	 * The intervals on the chromosome (any when chr is negative), LOH only, not
	 * LOH, or both (loh null), suppressed ones included or not.
	 */
	private static List<MSTInterval> filter(List<MSTInterval> intervals, int chr, Boolean loh,
			boolean withSuppressed) {
		List<MSTInterval> result = new ArrayList<MSTInterval>();
		for (MSTInterval interval : intervals) {
			if (chr >= 0 && interval.chr != chr) {
				continue;
			}
			if (loh != null && loh.booleanValue() != "LOH".equalsIgnoreCase(interval.type)) {
				continue;
			}
			if (!withSuppressed && interval.isSuppressed != null && interval.isSuppressed.booleanValue()) {
				continue;
			}
			result.add(interval);
		}
		return result;
	}
}
