/*
 * Static helpers for a multi-sample triage view, with no instances or state of their own beyond
 * the shared palette list. Persistence query results are turned into RefseqInfo objects made of
 * parallel arrays, one slot per interval, which the track views render. Intervals that overlap a
 * base-pair range become one RecordTrack per group. Per-record display colors are kept in a map
 * stored in the WorkSpace, and the static palette list is reordered on each new assignment.
 * Remaining helpers convert interval type and state codes to and from labels, test ranges, build
 * HTML tooltips, and assemble SQL text fragments for record and microarray attribute filters.
 */
package com.telvizo.cgh.liteMultiSampleTriage.controller;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.CGHConstants;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.dal.entity.RecordTrack;
import com.telvizo.cgh.dal.entity.RefseqInfo;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTInterval;
import com.telvizo.cgh.liteMultiSampleTriage.view.track.MSTAberrationTrackInterval;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.stacked.data.StackedMediator;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.snp.copynumber.CNAssignerCancer;
import com.telvizo.snp.copynumber.IAssigner;
import com.jidesoft.chart.PointShape;

import java.awt.Color;
import java.awt.Paint;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.log4j.Logger;

public class MSTUtil {

	private static Logger objLogger = Logger.getLogger(MSTUtil.class.getName());
	/**
	 * Fixed translucent fills for amplification, deletion and LOH tracks; getAbberationLabelColor
	 * compares against these exact values to pick white label text.
	 */
	public static final Color AMP = new Color(0, 0, 255, 150);
	public static final Color DEL = new Color(255, 0, 0, 160);
	public static final Color LOH = new Color(0, 102, 102, 80);
	public static final Color SNP = new Color(0, 102, 102);
	public static final String AMP_ACRO = "AMP";
	public static final String DEL_ACRO = "DEL";
	public static final String LOH_ACRO = "LOH";
	/**
	 * Palette for per-record coloring; every entry has alpha 150, so the getRGB comparison in
	 * getColorForDiffRecords matches only colors with that same alpha.
	 */
	private static final Color COLOR1 = new Color(91, 154, 98, 150);
	private static final Color COLOR2 = new Color(105, 0, 210, 150);
	private static final Color COLOR3 = new Color(214, 61, 121, 150);
	private static final Color COLOR4 = new Color(255, 96, 3, 150);
	private static final Color COLOR5 = new Color(140, 140, 255, 150);
	private static final Color COLOR6 = new Color(79, 112, 190, 150);
	private static final Color COLOR7 = new Color(171, 109, 63, 150);
	private static final Color COLOR8 = new Color(122, 150, 65, 150);
	private static final Color COLOR9 = new Color(153, 0, 153, 150);
	private static final Color COLOR10 = new Color(48, 199, 199, 150);
	private static final Color COLOR11 = new Color(46, 241, 51, 150);
	private static final Color COLOR12 = new Color(152, 248, 116, 150);
	private static final Color COLOR13 = new Color(0, 0, 0, 150);
	private static final Color COLOR14 = new Color(164, 168, 2, 150);
	private static final Color COLOR15 = new Color(86, 111, 81, 150);
	private static final Color COLOR16 = new Color(255, 167, 19, 150);
	private static final Color COLOR17 = new Color(183, 102, 129, 150);
	private static final Color COLOR18 = new Color(128, 128, 128, 150);
	private static final Color COLOR19 = new Color(255, 0, 0, 150);
	private static final Color COLOR20 = new Color(238, 233, 17, 150);
	private static final Color COLOR21 = new Color(15, 136, 121, 150);
	private static final Color COLOR22 = new Color(102, 244, 176, 150);
	private static final Color COLOR23 = new Color(170, 134, 164, 150);
	private static final Color COLOR24 = new Color(254, 24, 202, 150);
	/**
	 * Shared mutable list that getColorForDiffRecords shuffles in place, so its order changes for
	 * every later caller.
	 */
	private static ArrayList<Color> COLORS = null;
	static {
		COLORS = new ArrayList<Color>();
		COLORS.add(COLOR1);
		COLORS.add(COLOR2);
		COLORS.add(COLOR3);
		COLORS.add(COLOR4);
		COLORS.add(COLOR5);
		COLORS.add(COLOR6);
		COLORS.add(COLOR7);
		COLORS.add(COLOR8);
		COLORS.add(COLOR9);
		COLORS.add(COLOR10);
		COLORS.add(COLOR11);
		COLORS.add(COLOR12);
		COLORS.add(COLOR13);
		COLORS.add(COLOR14);
		COLORS.add(COLOR15);
		COLORS.add(COLOR16);
		COLORS.add(COLOR17);
		COLORS.add(COLOR18);
		COLORS.add(COLOR19);
		COLORS.add(COLOR20);
		COLORS.add(COLOR21);
		COLORS.add(COLOR22);
		COLORS.add(COLOR23);
		COLORS.add(COLOR24);
	}

	public static String GENOME_HORIZONTAL_VIEW = "GenomeHorizontalView";
	public static String GENOME_VERTICAL_VIEW = "GenomeVerticalView";

	/**
	 * Passes stop before start, in the same order CytoUtil.getGeneNames takes them.
	 */
	public static String getGeneNames(int chr, int stop, int start) {
		return CytoUtil.getGeneNames(chr, stop, start);
	}

	/**
	 * Drops the first three characters of chr before querying, so "chr7" is sent as "7" and chr
	 * must be at least three characters long.
	 */
	public static RefseqInfo getRefSeqInfoForAberrationTrack(String recordId, String chr, int start, int stop, String userId) {

		List<MSTAberrationTrackInterval> abResList = AbstractPersistenceType.getInstance()
				.getAberrationTrackIntervalsForMST(recordId, chr.substring(3), start, stop, userId);

		return getAberrationTrackRefSeqInfo(abResList);
	}

	public static RefseqInfo getRefSeqInfoForAberrationTrack(String recordId, String chr, int start, int stop,
			boolean[] trackFilterdIntervalTypeList, boolean showSuppressed, boolean showOnlyVisible) {

		List<MSTAberrationTrackInterval> abResList = AbstractPersistenceType.getInstance()
				.getAberrationTrackIntervalsForMST(recordId, chr.substring(3), start, stop, trackFilterdIntervalTypeList,
						showSuppressed, showOnlyVisible);

		return getAberrationTrackRefSeqInfo(abResList);
	}

	/**
	 * Parallel arrays and lists are filled so that index i in every one describes the same
	 * interval, and RefseqInfo readers rely on that alignment. The caller's list is sorted in
	 * place, so its order changes too.
	 */
	private static RefseqInfo getAberrationTrackRefSeqInfo(List<MSTAberrationTrackInterval> abResList)
	{
		RefseqInfo refseqInfo = new RefseqInfo();
		// largest intervals first
		abResList.sort(((Comparator<MSTAberrationTrackInterval>) (o1, o2) -> {
			// Subtracting sizes gives descending order once reversed; for example sizes 5, 20 and
			// 10 end up ordered 20, 10, 5.
			return o1.getSize() - o2.getSize();
		}).reversed());
		double[][] startStops = new double[abResList.size()][2];
		Integer[] order = new Integer[abResList.size()];
		String[] abResIds = new String[abResList.size()];
		ArrayList<String> abResIDsList = new ArrayList<String>();
		ArrayList<String> intervalIDsList = new ArrayList<String>();
		ArrayList<String> intervalTypeList = new ArrayList<String>();
		ArrayList<String> microArrayIdList = new ArrayList<String>();
		ArrayList<String> genomeBuildInfoList = new ArrayList<String>();
		ArrayList<Boolean> isSupressedAbInList = new ArrayList<Boolean>();
		ArrayList<String> isAddedByAbInList = new ArrayList<String>();
		int index = 0;
		for (MSTAberrationTrackInterval interval : abResList)
		{
			startStops[index][0] = interval.getStart();
			startStops[index][1] = interval.getStop();
			abResIds[index] = interval.getRecordRsultId();
			abResIDsList.add(interval.getRecordRsultId());
			intervalIDsList.add(interval.getIntervalId());
			intervalTypeList.add(interval.getType());
			if (interval.isSupressed())
			{
				isSupressedAbInList.add(true);
			}
			else
			{
				isSupressedAbInList.add(false);
			}
			// The order array is just 0..n-1 because the list was already sorted by size above.
			order[index] = index;
			microArrayIdList.add(interval.getMicroarrayId());
			genomeBuildInfoList.add(interval.getGenomeBuild());
			index++;
		}

		refseqInfo.setStartStop(startStops);
		refseqInfo.setSymbol(abResIds);
		refseqInfo.setOrder(order);
		refseqInfo.putOptionalField("QUERY_TRACK_INTERVAL_ABRRES_ID", abResIDsList, 2);
		refseqInfo.putOptionalField("QUERY_TRACK_INTERVAL_ID", intervalIDsList, 2);
		refseqInfo.putOptionalField("QUERY_TRACK_INTERVAL_AMP_DEL", intervalTypeList, 2);
		refseqInfo.putOptionalField("QUERY_TRACK_INTERVAL_MICROARRAY_ID", microArrayIdList, 2);
		refseqInfo.putOptionalField("QUERY_TRACK_INTERVAL_GENOME_BUILD", genomeBuildInfoList, 2);
		// The Boolean list is stored with 4 as the last argument while the string lists use 2.
		refseqInfo.putOptionalField("QUERY_TRACK_INTERVAL_SUPPRESSED", isSupressedAbInList, 4);
		// No interval adds to this list, so the ADDED_BY field is stored empty here.
		refseqInfo.putOptionalField("QUERY_TRACK_INTERVAL_ADDED_BY", isAddedByAbInList, 2);
		return refseqInfo;
	}

	/**
	 * Each interval is resolved to the display names of the person who added it and the person who
	 * signed it off. Names are cached per call in userNameMap, so a person id is looked up at most
	 * once per call unless the lookup returned an empty or null name.
	 */
	public static RefseqInfo getRefSeqInfoForDynamicTrack(String genomeBuild, String chr, String userId,
			String trackType, String userChoice, String algorithmCriteria, boolean showSuppressedCallsFlag) {

		RefseqInfo refseqInfo = new RefseqInfo();

		int[] alCriteriaRange = null;
		// algorithmCriteria must be two integers separated by ";", e.g. "10;50" gives the range
		// [10, 50]. Fewer parts throw ArrayIndexOutOfBoundsException and non-numeric parts throw
		// NumberFormatException. A null value sends a null range to the query.
		if (algorithmCriteria != null) {
			String[] alCriteria = algorithmCriteria.split(";");
			alCriteriaRange = new int[2];
			alCriteriaRange[0] = Integer.parseInt(alCriteria[0].toString());
			alCriteriaRange[1] = Integer.parseInt(alCriteria[1].toString());
		}

		List<MSTInterval> intervalResultList = AbstractPersistenceType.getInstance().getDynamicTrackIntervals(genomeBuild,
				chr.substring(3), userId, trackType, userChoice, alCriteriaRange, showSuppressedCallsFlag);

		double[][] startStops = new double[intervalResultList.size()][2];
		String[] dynamicIntervalIds = new String[intervalResultList.size()];

		ArrayList<String> intervalTypeList = new ArrayList<String>();
		ArrayList<String> IntervalAddedNumByList = new ArrayList<String>();
		ArrayList<String> IntervalSignOffNumByList = new ArrayList<String>();
		ArrayList<String> microArrayIdList = new ArrayList<String>();
		ArrayList<String> genomeBuildInfoList = new ArrayList<String>();
		ArrayList<Boolean> isSupressedIntervalList = new ArrayList<Boolean>();
		Map<String, String> userNameMap = new HashMap<String, String>();
		int index = 0;

		for (MSTInterval interval : intervalResultList) {

			startStops[index][0] = interval.start;
			startStops[index][1] = interval.stop;
			dynamicIntervalIds[index] = interval.intervalId;
			intervalTypeList.add(interval.type);
			if (interval.isSupressed()) {
				isSupressedIntervalList.add(true);
			} else {
				isSupressedIntervalList.add(false);
			}

			String personId = interval.user;
			String signOffperson = interval.signOffBy;
			// Starts empty so a row with no person id still adds an entry and keeps the lists
			// aligned with startStops.
			String userName = "";

			// added by
			if (personId != null) {
				// A cache miss gives null, which falls through to the persistence lookup below.
				userName = userNameMap.get(personId);

				if (userName == null || userName.isEmpty()) {
					userName = AbstractPersistenceType.getInstance().getUserNameForPersonId(personId);
					if (userName != null && !userName.isEmpty()) {
						userNameMap.put(personId, userName);
					}
				}
			}

			IntervalAddedNumByList.add(userName);

			// Reset before the sign-off lookup so the added-by name is not carried over into the
			// sign-off column.
			userName = "";
			if (signOffperson != null) {
				userName = userNameMap.get(signOffperson);

				if (userName == null || userName.isEmpty()) {
					userName = AbstractPersistenceType.getInstance().getUserNameForPersonId(signOffperson);
					if (userName != null && !userName.isEmpty()) {
						userNameMap.put(signOffperson, userName);
					}
				}
			}
			IntervalSignOffNumByList.add(userName);

			microArrayIdList.add(interval.microarrayId);
			// Every row gets the requested build rather than a per-interval value.
			genomeBuildInfoList.add(genomeBuild);

			index++;
		}

		refseqInfo.setStartStop(startStops);
		refseqInfo.setSymbol(dynamicIntervalIds);

		refseqInfo.putOptionalField("QUERY_TRACK_INTERVAL_AMP_DEL", intervalTypeList, 2);
		refseqInfo.putOptionalField("QUERY_TRACK_INTERVAL_ADDED_BY", IntervalAddedNumByList, 2);
		refseqInfo.putOptionalField("QUERY_TRACK_INTERVAL_SIGNOFF_BY", IntervalSignOffNumByList, 2);
		refseqInfo.putOptionalField("QUERY_TRACK_INTERVAL_MICROARRAY_ID", microArrayIdList, 2);
		refseqInfo.putOptionalField("QUERY_TRACK_INTERVAL_GENOME_BUILD", genomeBuildInfoList, 2);
		refseqInfo.putOptionalField("QUERY_TRACK_INTERVAL_SUPPRESSED", isSupressedIntervalList, 4);

		return refseqInfo;
	}

	public static RefseqInfo getRefSeqInfoForDynamicTrackInTriage(String genomeBuild, String chr, String userId, int start,
			int stop, String userChoice) {

		List<MSTAberrationTrackInterval> intervalResultList = AbstractPersistenceType.getInstance()
				.getDynamicTrackIntervalsForTriage(genomeBuild, chr.substring(3), userId, start, stop, userChoice);

		return getRefSeqInforForDynamicTrack(intervalResultList);
	}

	public static RefseqInfo getRefSeqInfoForDynamicTrackInTriage(String genomeBuild, String chr, String userId,
			String userChoice, String geneName, int start, int stop, boolean showSuppressedCalls,
			boolean showOnlyVisible) {

		List<MSTAberrationTrackInterval> intervalResultList = AbstractPersistenceType.getInstance()
				.getDynamicTrackIntervalsForTriageRendering(genomeBuild, chr.substring(3), userId, userChoice, geneName,
						start, stop, showSuppressedCalls, showOnlyVisible);

		return getRefSeqInforForDynamicTrack(intervalResultList);
	}

	/**
	 * Builds the same parallel arrays as getAberrationTrackRefSeqInfo, but it keeps query order,
	 * sets no order array and stores no ADDED_BY field.
	 */
	private static RefseqInfo getRefSeqInforForDynamicTrack(List<MSTAberrationTrackInterval> intervalResultList) {

		RefseqInfo refseqInfo = new RefseqInfo();

		double[][] startStops = new double[intervalResultList.size()][2];
		String[] dynamicIntervalIds = new String[intervalResultList.size()];
		ArrayList<String> intervalResIDList = new ArrayList<String>();
		ArrayList<String> intervalIDList = new ArrayList<String>();
		ArrayList<String> intervalTypeList = new ArrayList<String>();
		ArrayList<String> microArrayIdList = new ArrayList<String>();
		ArrayList<String> genomeBuildInfoList = new ArrayList<String>();
		ArrayList<Boolean> isSupressedIntervalList = new ArrayList<Boolean>();
		int index = 0;

		for (MSTAberrationTrackInterval interval : intervalResultList) {

			startStops[index][0] = interval.getStart();
			startStops[index][1] = interval.getStop();
			dynamicIntervalIds[index] = interval.getRecordRsultId();
			intervalResIDList.add(interval.getRecordRsultId());
			intervalIDList.add(interval.getIntervalId());
			intervalTypeList.add(interval.getType());

			if (interval.isSupressed()) {
				isSupressedIntervalList.add(true);
			} else {
				isSupressedIntervalList.add(false);
			}

			String microarrayId = interval.getMicroarrayId();
			microArrayIdList.add(microarrayId);

			genomeBuildInfoList.add(interval.getGenomeBuild());
			index++;
		}

		refseqInfo.setStartStop(startStops);
		refseqInfo.setSymbol(dynamicIntervalIds);

		refseqInfo.putOptionalField("QUERY_TRACK_INTERVAL_ABRRES_ID", intervalResIDList, 2);
		refseqInfo.putOptionalField("QUERY_TRACK_INTERVAL_ID", intervalIDList, 2);
		refseqInfo.putOptionalField("QUERY_TRACK_INTERVAL_AMP_DEL", intervalTypeList, 2);
		refseqInfo.putOptionalField("QUERY_TRACK_INTERVAL_MICROARRAY_ID", microArrayIdList, 2);
		refseqInfo.putOptionalField("QUERY_TRACK_INTERVAL_GENOME_BUILD", genomeBuildInfoList, 2);
		refseqInfo.putOptionalField("QUERY_TRACK_INTERVAL_SUPPRESSED", isSupressedIntervalList, 4);

		return refseqInfo;
	}

	/**
	 * Creates record tracks for the signed off intervals that overlap the given range
	 * 
	 * @param chr
	 * @param bpStart
	 * @param bpEnd
	 * @param genomeName
	 * @param userId
	 * @param userChoice
	 * @param geneName
	 * @return the tracks, or null when bpStart or bpEnd is 0
	 */
	public static List<Track> createSignedOffRecordTrack(String chr, int bpStart, int bpEnd, String genomeName,
			String userId, String userChoice, String geneName) {

		// A zero bound means no range was selected, and callers get null rather than an empty
		// list.
		if (bpStart == 0 || bpEnd == 0) {
			return null;
		}

		Object objTrackOverlapCriteria = WorkSpace.getInstance().get(CytoWorkspaceKeys.SEARCH_THRESHOLD_VALUE);
		// Default share of the selected range an interval must cover when the WorkSpace holds no
		// threshold; a stored value must be a Double or the cast throws.
		double trackOverlapLimit = 0.7;
		if (objTrackOverlapCriteria != null) {
			trackOverlapLimit = (double) objTrackOverlapCriteria;
		}

		List<MSTInterval> intervalResultList = AbstractPersistenceType.getInstance().getDynamicTrackIntervalsForTriage(
				genomeName, chr.substring(3), userId, userChoice, geneName, bpStart, bpEnd);

		// Groups intervals by their intervalId field. createTrackForRecords later uses this key as
		// the record id for the name lookup and the track.
		Map<String, List<MSTInterval>> recordIdIntervalMap = new HashMap<String, List<MSTInterval>>();
		// fill the map for all intervals belonging to all diff records
		for (MSTInterval interval : intervalResultList) {
			String recordId = interval.intervalId;
			List<MSTInterval> intervalList = recordIdIntervalMap.get(recordId);
			if (intervalList == null) {
				intervalList = new ArrayList<MSTInterval>();
				recordIdIntervalMap.put(recordId, intervalList);
			}
			intervalList.add(interval);
		}

		Set<Entry<String, List<MSTInterval>>> entrySet = recordIdIntervalMap.entrySet();
		Iterator<Entry<String, List<MSTInterval>>> entryIterator = entrySet.iterator();

		// chr -1 marks the interval as covering the range
		while (entryIterator.hasNext()) {
			Entry<String, List<MSTInterval>> entry = entryIterator.next();
			List<MSTInterval> intervalList = entry.getValue();
			for (MSTInterval interval : intervalList) {
				int chrStart = interval.start;
				int chrEnd = interval.stop;

				if (!(chrStart <= bpStart && chrEnd >= bpEnd)) {
					int commonSizeStart = Math.max(bpStart, chrStart);
					int commonSizeEnd = Math.min(bpEnd, chrEnd);

					// Example with range 1000 to 2000: an interval 1200 to 2600 shares 1200 to
					// 2000, which is 800 of 1000, so 0.8 exceeds 0.7 and it is marked. An interval
					// 1500 to 2600 gives 0.5 and is not marked.
					int trackInRangeSize = Math.abs(commonSizeEnd - commonSizeStart);
					int bpRangeSize = bpEnd - bpStart;

					double trackPercentOverlap = (double) trackInRangeSize / bpRangeSize;

					if (trackPercentOverlap > trackOverlapLimit) {
						interval.chr = -1;
						break;
					}
				} else {
					interval.chr = -1;
					break;
				}
			}
		}
		return createTrackForRecords(recordIdIntervalMap, chr);

	}

	/**
	 * Turns each group into a RecordTrack that holds only its marked intervals (chr == -1). Groups
	 * with no marked interval are skipped, and the rest keep map iteration order.
	 */
	private static List<Track> createTrackForRecords(Map<String, List<MSTInterval>> recordIdIntervalMap, String chr) {
		List<Track> trackList = new ArrayList<Track>();
		Color gainColor = new Color(CGHConstants.AMPLIFICATION_RENDERING_COLOR);
		String gainRgb = gainColor.getRed() + "," + gainColor.getGreen() + "," + gainColor.getBlue();

		Color lossColor = new Color(CGHConstants.DELETION_RENDERING_COLOR);
		String lossRgb = lossColor.getRed() + "," + lossColor.getGreen() + "," + lossColor.getBlue();

		Set<Entry<String, List<MSTInterval>>> entrySet = recordIdIntervalMap.entrySet();
		Iterator<Entry<String, List<MSTInterval>>> iterator = entrySet.iterator();
		while (iterator.hasNext()) {
			Entry<String, List<MSTInterval>> entry = iterator.next();
			String name = null;
			// If the name lookup fails, the stack trace is printed and the track is still built,
			// with a null name.
			try {
				name = (String) PersistenceManager.getReference().getValue("Record", entry.getKey(),
						"GDB_BY_RECORD_ID", null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			String recordId = entry.getKey();
			List<MSTInterval> chrList = entry.getValue();
			if (null != chrList && chrList.size() > 0) {
				// find out how many chr to put in this track
				int chrCount = 0;

				for (MSTInterval interval : chrList) {
					if (interval.chr == -1) {
						chrCount++;
					}
				}

				if (chrCount == 0) {
					continue;
				}

				RecordTrack recordTrack = new RecordTrack(WorkSpace.getInstance().getBuidName());
				recordTrack.setRecordId(recordId);
				recordTrack.setColor(Color.RED);
				recordTrack.setTrackName(name);
				String trackType = null;
				recordTrack.setVisible(true);
				int ampCount = 0;
				int delCount = 0;
				int lohCount = 0;

				ArrayList<String> colorStringList = new ArrayList<String>();
				// Sized by the marked count, so index only advances on marked intervals and stays
				// within bounds.
				double[][] startStops = new double[chrCount][2];
				String[] labels = new String[chrCount];
				int size = chrList.size();
				int index = 0;
				for (int i = 0; i < size; i++) {
					MSTInterval interval = chrList.get(i);
					if (interval.chr == -1) {
						startStops[index][0] = interval.start;
						startStops[index][1] = interval.stop;
						labels[index] = "";
						// The interval type decides the counters and the color string. LOH uses
						// the gain color string. Any other type still takes its slot with real
						// bounds and an empty label, but adds no color entry and no count.
						if (interval.type.equals("Deletion")
								|| interval.type.equals("Loss")) {
							trackType = DEL_ACRO;
							delCount++;
							colorStringList.add(lossRgb);
						} else if (interval.type.equals("Amplification")
								|| interval.type.equals("Gain")) {
							trackType = AMP_ACRO;
							ampCount++;
							colorStringList.add(gainRgb);
						} else if (interval.type.equals("LOH")) {
							trackType = LOH_ACRO;
							lohCount++;
							colorStringList.add(gainRgb);
						} else {
							index++;
							continue;
						}
						index++;
					}
				}
				// Holds the acronym of the last recognized marked interval, or null if none was
				// recognized.
				recordTrack.setTrackType(trackType);
				recordTrack.setNumOfAmpIntervalsOverlapped(ampCount);
				recordTrack.setNumOfDelIntervalsOverlapped(delCount);
				recordTrack.setNumOfLohIntervalsOverlapped(lohCount);

				RefseqInfo refseqInformation = new RefseqInfo();
				refseqInformation.setSymbol(labels);
				refseqInformation.setStartStop(startStops);
				refseqInformation.putOptionalField(RefseqInfo.ITEM_RGB, colorStringList, 2);
				// The RefseqInfo is stored under the chr name as passed in, not the stripped form
				// used in the query.
				recordTrack.putRefseqInfo(chr, refseqInformation);
				trackList.add(recordTrack);
			}
		}
		return trackList;
	}

	public static MicroArray getMicroArray(Record record) {

		// Prefers the microarray of the record's aberration result and falls back to the record's
		// own microarray; a null record throws.
		if (record.getAberrationResult() != null) {
			return (MicroArray) record.getAberrationResult().getMicroArray();
		} else {
			return (MicroArray) record.getMicroArray();
		}
	}

	/**
	 * Returns an empty map unless a gene is found. A gene is only searched when a build name is
	 * set and the stacked view is open, across the stacked mediator's chromosomes in order,
	 * stopping at the first case-insensitive symbol match.
	 */
	public static HashMap<String, Object> goToOncoGenes(String geneName, boolean fromMSTSearchBox) {
		HashMap<String, Object> chrDetails = new HashMap<String, Object>();

		if (geneName == null) {
			return chrDetails;
		}

		double geneStart = 0.0;
		double geneStop = 0.0;
		int chrIndex = 0;

		String buildName = WorkSpace.getInstance().getBuidName();
		if (buildName != null) {
			try {
				if (CGHUtil.isStackedViewOpen()) {
					StackedMediator stackedMediator = StackedTriageView.getInstance().getStackedMediator();
					loop: for (String chrName : stackedMediator.getChromosomes()) {
						GenomeBuild gb = GenomeBuild.getGenomeBuild(buildName, chrName);
						RefseqInfo info = gb.getRefseqInfo();
						int size = info.getSymbol().length;
						String[] geneNamesList = info.getSymbol();
						for (int i = 0; i < size; i++) {
							if (geneName.equalsIgnoreCase(geneNamesList[i])) {
								// The start and stop are then fetched by the upper-cased gene
								// name.
								double[] startStop = info.getStartStopForSymbol(geneName.toUpperCase());
								geneStart = startStop[0];
								geneStop = startStop[1];
								// Stored one-based so that 0 still means no match for the check
								// below.
								chrIndex = stackedMediator.getChromosomeIndex(chrName) + 1;
								break loop;
							}
						}
					}
				}
			} catch (Exception e) {
				// Any failure during the search is only logged, leaving chrIndex at 0 so the empty
				// map is returned.
				objLogger.warn(e);
			}
		}
		if (chrIndex > 0) {


			String chr = CGHUtil.getChromosomeName(chrIndex);
			// Search-box requests get the range that CytoUtil.getNewStartStop returns for the gene
			// bounds, truncated to int.
			if (fromMSTSearchBox) {
				double[] arr = CytoUtil.getNewStartStop(geneStart, geneStop, chr);
				geneStart = (int) arr[0];
				geneStop = (int) arr[1];
			}

			chrDetails.put("ChrName", chr);
			chrDetails.put("Start", (int) geneStart);
			chrDetails.put("Stop", (int) geneStop);

		}

		return chrDetails;
	}

	/**
	 * Inclusive overlap test: true when either interval end lies inside the selected range, or the
	 * interval spans it entirely. For example, 50 to 120 against a selection of 100 to 200 is
	 * true, and 201 to 300 is false.
	 */
	public static boolean isIntervalFallInStartStop(int intervalStart, int intervalStop, int selectedIntervalStart,
			int selectedIntervalStop) {

		if ((intervalStart >= selectedIntervalStart && intervalStart <= selectedIntervalStop)
				|| (intervalStop >= selectedIntervalStart && intervalStop <= selectedIntervalStop)
				|| (intervalStart <= selectedIntervalStart && intervalStop >= selectedIntervalStop)) {
			return true;
		}
		return false;
	}

	/**
	 * Maps stored type codes to labels: 1 Amplification, 2 Deletion, 4 Loss, 0 LOH. The codes 3
	 * and -1, and any unknown code, give "Gain".
	 */
	public static String getIntervalType(int intervaltype) {
		String strIntervaltype = "Gain";
		if (intervaltype == -1) {
			strIntervaltype = "Gain";
		} else if (intervaltype == 3) {
			strIntervaltype = "Gain";
		} else if (intervaltype == 1) {
			strIntervaltype = "Amplification";
		} else if (intervaltype == 4) {
			strIntervaltype = "Loss";
		} else if (intervaltype == 2) {
			strIntervaltype = "Deletion";
		} else if (intervaltype == 0) {
			strIntervaltype = "LOH";
		}
		return strIntervaltype;

	}

	/**
	 * Reverse of getIntervalType; null, empty or unknown labels give 3. Round trips are not exact,
	 * for example -1 becomes "Gain", which maps back to 3.
	 */
	public static int getIntervalTypeInteger(String intervaltype) {

		int intIntervaltype = 3;

		if (null != intervaltype && !intervaltype.isEmpty()) {
			if (intervaltype.equals("Gain")) {
				intIntervaltype = 3;
			} else if (intervaltype.equals("Amplification")) {
				intIntervaltype = 1;
			} else if (intervaltype.equals("Loss")) {
				intIntervaltype = 4;
			} else if (intervaltype.equals("Deletion")) {
				intIntervaltype = 2;
			} else if (intervaltype.equals("LOH")) {
				intIntervaltype = 0;
			}
		}
		return intIntervaltype;

	}

	/**
	 * Codes 1 to 4 map to the four state labels, and any other code gives "Algorithm Generated".
	 */
	public static String getIntervalState(int state) {

		String strState = "Algorithm Generated";
		if (state == 1) {
			strState = "Algorithm Generated";
		} else if (state == 2) {
			strState = "Added";
		} else if (state == 3) {
			strState = "Edited";
		} else if (state == 4) {
			strState = "Added_Edited";
		}

		return strState;
	}

	/**
	 * Unknown labels give 1; a null state throws NullPointerException.
	 */
	public static int getIntervalStateInt(String state) {

		int state_int = 1;
		if (state.equals("Algorithm Generated")) {
			state_int = 1;
		} else if (state.equals("Added")) {
			state_int = 2;
		} else if (state.equals("Edited")) {
			state_int = 3;
		} else if (state.equals("Added_Edited")) {
			state_int = 4;
		}

		return state_int;
	}

	/**
	 * "Added" and the two edited states get their highlight colors, and everything else stays
	 * white; a null state throws.
	 */
	public static Color getIntervalRowColor(String strIntervalstate) {

		Color rowColor = Color.white;

		if (strIntervalstate.equals("Added")) {
			rowColor = CGHConstants.COLOR_ADDED_INTERVAL;
		} else if (strIntervalstate.equals("Edited") || strIntervalstate.equals("Added_Edited")) {
			rowColor = CGHConstants.COLOR_EDITED_INTERVAL;
		}

		return rowColor;
	}

	/**
	 * Getter for show suppressed intervals
	 */
	public static boolean showSuppressedIntervals() {
		// Defaults to showing suppressed intervals when the WorkSpace holds no setting. A
		// non-Boolean value throws inside the try, and the default is kept.
		boolean showSuppressedIntervals = true;

		Object objShowSuppressedcalls = WorkSpace.getInstance()
				.get(CytoWorkspaceKeys.SHOW_SUPPRESSED_INTERVALS_IN_VIEWS);

		try {
			if (objShowSuppressedcalls != null) {
				showSuppressedIntervals = (boolean) objShowSuppressedcalls;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return showSuppressedIntervals;
	}

	/**
	 * Type tracks get their fixed color unless color-by-array is on. "Record" tracks,
	 * color-by-array mode and unrecognized types fall through to a per-record color kept in the
	 * WorkSpace map.
	 */
	public static Color getColorForDiffRecords(String recordId, String trackType) {
		WorkSpace workSpace = WorkSpace.getInstance();
		boolean isColorByArraySelected = false;

		Object objColorByArraySelected = workSpace.get(CytoWorkspaceKeys.IS_COLOR_BY_ARRAY_SELECTED);
		if (objColorByArraySelected != null) {
			isColorByArraySelected = (boolean) objColorByArraySelected;
		}

		if (trackType.equals("Record") || isColorByArraySelected) {
			// colored per record below
		} else if (trackType.equals("Amplification") || trackType.equals("Gain")) {
			return AMP;
		} else if (trackType.equals("SNP_POINTS")) {
			return SNP;
		} else if (trackType.equals("Deletion") || trackType.equals("Loss")) {
			return DEL;
		} else if (trackType.equals("LOH")) {
			return LOH;
		}

		Object objRecordColors = workSpace.get(CytoWorkspaceKeys.MULTISAMPLE_RECORD_COLORS);
		Map<String, Color> recordColorMap = new HashMap<String, Color>();
		if (objRecordColors != null) {
			// When the WorkSpace already holds a map, this is that same object, so the puts below
			// change the shared state directly.
			recordColorMap = (HashMap<String, Color>) objRecordColors;
		}

		Object objUserChoiceRecordColors = workSpace
				.get(CytoWorkspaceKeys.MULTISAMPLE_USER_CHOICE_RECORD_COLORS);
		Map<String, Color> userChoiceRecordColorMap = new HashMap<String, Color>();

		if (objUserChoiceRecordColors != null) {
			userChoiceRecordColorMap = (HashMap<String, Color>) objUserChoiceRecordColors;
		}

		// the user's chosen color takes precedence
		if (userChoiceRecordColorMap.containsKey(recordId)) {
			// A user-chosen color overwrites the stored one. It is only written back to the
			// WorkSpace through the shared map object, because set is called only when a new color
			// is assigned.
			recordColorMap.put(recordId, userChoiceRecordColorMap.get(recordId));
		}

		if (recordColorMap.get(recordId) == null) {
			ArrayList<Color> colors = COLORS;
			// Shuffling the shared palette picks a random unused color for each new record.
			Collections.shuffle(colors);
			List<Integer> excludaeColor = new ArrayList<Integer>();

			// Collects the palette colors already held by any record so each record gets a
			// distinct color while one is free.
			for (Map.Entry<String, Color> entry : recordColorMap.entrySet()) {
				Color color = entry.getValue();
				for (Color color2 : colors) {
					if (color.getRGB() == color2.getRGB()) {
						excludaeColor.add(color.getRGB());
					}
				}
			}

			for (Color color2 : colors) {
				if (excludaeColor.contains(color2.getRGB())) {
					continue;
				}
				recordColorMap.put(recordId, color2);

				workSpace.set(CytoWorkspaceKeys.MULTISAMPLE_RECORD_COLORS, recordColorMap);
				return color2;
			}
			// Once all 24 palette colors are taken, BLUE is returned without being stored, so the
			// next call tries again.
			return Color.BLUE;
		}

		return recordColorMap.get(recordId);
	}

	/**
	 * Inclusive on both bounds.
	 */
	public static boolean inBetweenFrequencyPlots(double minFreqValue, double maxFreqValue, double ratiovalue) {

		if (ratiovalue >= minFreqValue && ratiovalue <= maxFreqValue) {
			return true;
		}

		return false;
	}

	/**
	 * Inclusive overlap test written from both sides, so it is true whenever the two ranges share
	 * at least one point in either direction. For example, 10 to 20 and 20 to 30 intersect.
	 */
	public static boolean checkIfIntervalsIntersects(int intervalStart, int intervalEnd, int algorithmCriteriaStart,
			int algorithmCriteriaEnd) {
		if ((intervalStart >= algorithmCriteriaStart && intervalStart <= algorithmCriteriaEnd)
				|| (intervalEnd >= algorithmCriteriaStart && intervalEnd <= algorithmCriteriaEnd)
				|| (algorithmCriteriaStart >= intervalStart && algorithmCriteriaStart <= intervalEnd)
				|| (algorithmCriteriaEnd >= intervalStart && algorithmCriteriaEnd <= intervalEnd)) {
			return true;
		}
		return false;
	}

	public static PointShape getPointShape(String shape) {

		if (shape == null)
			shape = "";

		// Shape names are compared with localized message texts, and anything unmatched, including
		// null, gives BOX.
		if (shape.equals(CGHMessages.getMessage(6249))) {
			return PointShape.DISC;
		} else if (shape.equals(CGHMessages.getMessage(6250))) {
			return PointShape.UPRIGHT_CROSS;
		} else if (shape.equals(CGHMessages.getMessage(6251))) {
			return PointShape.DIAGONAL_CROSS;
		} else if (shape.equals(CGHMessages.getMessage(30940))) {
			return PointShape.CIRCLE;
		} else if (shape.equals(CGHMessages.getMessage(30941))) {
			return PointShape.SQUARE;
		} else if (shape.equals(CGHMessages.getMessage(30942))) {
			return PointShape.BOX;
		} else {
			return PointShape.BOX;//default value
		}
	}

	/**
	 * Returns the zero-based position of the first case-insensitive match, or -1 when there is no
	 * match or the array is null or empty.
	 */
	public static int getChromosomeIndex(String chr, String[] chrIds) {

		if (chrIds != null && chrIds.length > 0) {
			int count = 0;
			for (String chrId : chrIds) {
				if (chrId.equalsIgnoreCase(chr)) {
					return count;
				}
				count++;
			}
		}

		return -1;
	}

	public static Color getAbberationLabelColor(Paint color) {
		// Color.equals compares the RGBA value, so any Color with the same components as AMP, DEL
		// or LOH also gets white text.
		if (color.equals(AMP) || color.equals(DEL) || color.equals(LOH)) {
			return Color.white;
		}
		return Color.black;
	}

	/**
	 * Adds a 20-unit margin on both sides; for example, with start 100 and stop 200, an xCoord of
	 * 85 passes because 85 + 20 >= 100.
	 */
	public static boolean inBetween(double start, double stop, double xCoord) {
		if (xCoord >= start && xCoord <= stop) {
			return true;
		} else if (xCoord + 20 >= start && xCoord - 20 <= stop) {
			return true;
		}

		return false;
	}

	/**
	 * Accepts bounds in either order, so start 5 with stop -5 still contains 0.
	 */
	public static boolean logRatioinBetween(double start, double stop, double xCoord) {
		if (xCoord >= start && xCoord <= stop) {
			return true;
		} else if (xCoord <= start && xCoord >= stop) {
			return true;
		}

		return false;
	}

	/**
	 * Returns the name at chrIndex when it is a valid index, and "" for anything out of range.
	 */
	public static String getChromosomeName(int chrIndex, Record record) {
		String[] chrArray = record.getChrNames();
		for (int i = 0; i < chrArray.length; i++) {
			if (i == chrIndex) {
				return chrArray[i];
			}
		}
		return "";
	}

	/**
	 * Builds HTML with one line per entry in the map's iteration order. Name and value are joined
	 * with nothing between them, so each key must carry its own separator. A null value leaves
	 * only the name.
	 */
	public static String getTooltipText(String header, Map<String, String> map) {
		StringBuilder tooltip = new StringBuilder("<html> ");

		if (header != null) {
			tooltip.append(header).append("<BR>-----------------------------------------------------------<BR>");
		}
		for (Map.Entry<String, String> entry : map.entrySet()) {
			String name = entry.getKey();
			String value = entry.getValue();
			tooltip.append(name);
			if (value != null) {
				tooltip.append(value);
			}
			tooltip.append(" <br>");
		}
		return tooltip.toString();
	}

	/**
	 * Same layout as the overload above, but long names and values are wrapped every stringlength
	 * characters. Names containing "</table>" are left whole so the table markup stays intact.
	 */
	public static String getTooltipText(String header, Map<String, String> map, int stringlength) {
		StringBuilder tooltip = new StringBuilder("<html> ");

		if (header != null) {
			tooltip.append(header).append("<BR>-----------------------------------------------------------<BR>");
		}
		for (Map.Entry<String, String> entry : map.entrySet()) {
			String name = entry.getKey();
			String value = entry.getValue();

			if (name != null) {

				if (name.length() > stringlength && !name.contains("</table>")) {
					name = splitString(name, stringlength);
				}

				tooltip.append(name);
			}
			if (value != null) {
				if (value.length() > stringlength) {
					value = splitString(value, stringlength);
				}
				tooltip.append(value);
			}
			tooltip.append(" <br>");
		}
		return tooltip.toString();
	}

	/**
	 * Cuts str into pieces of strlength characters and joins them with "<br>"; for example,
	 * "abcdefg" with 3 gives "abc<br>def<br>g". strlength must be positive, and an empty str gives
	 * "".
	 */
	public static String splitString(String str, int strlength) {

		List<String> strList = new ArrayList<>();

		// Splitting the string
		for (int i = 0; i < str.length(); i += strlength) {
			strList.add(str.substring(i, Math.min(str.length(), i + strlength)));
		}
		StringBuilder strBuilder = new StringBuilder();

		// Join the pieces with line breaks
		for (int j = 0; j < strList.size(); j++) {
			String content = strList.get(j);
			if (j != strList.size()-1) {
				content += "<br>";
			}
			strBuilder.append(content);
		}
		return strBuilder.toString();
	}

	public static boolean isRecordVirtualDiploid(Record record) {
		boolean isVirtualDiploid = false;
		if (record != null) {
			IAssigner cnAssigner = record.getCNAssigner();
			// Only a CNAssignerCancer carries the virtual-diploid flag; any other assigner, a null
			// assigner or a null record gives false.
			if (cnAssigner != null && (cnAssigner instanceof CNAssignerCancer)) {
				isVirtualDiploid = ((CNAssignerCancer) cnAssigner).isVirtualDiploid();
			}
		}

		return isVirtualDiploid;
	}

	public static boolean isSNPRecord(Record record) {
		return record.isSNPSettingsApplied();
	}

	/**
	 * Produces quoted, comma-separated ids such as 'a','b' for use in an SQL list. An empty input
	 * gives '' so the list is never empty.
	 */
	public static String getRecordListInStringFormat(List<Record> records) {
		StringBuilder builder = new StringBuilder();
		for (Record record : records) {
			if (builder.length() > 0) {
				builder.append(",");
			}
			builder.append("'").append(record.getRecordId()).append("'");
		}
		return builder.length() == 0 ? "''" : builder.toString();
	}

	/**
	 * Same format as above, with each id's single quotes doubled; a null element appends the text
	 * null inside the quotes.
	 */
	public static String getRecordIdListInStringFormat(List<String> recordList) {
		StringBuilder builder = new StringBuilder();
		for (String record : recordList) {
			if (builder.length() > 0) {
				builder.append(",");
			}
			builder.append("'").append(escapeQuotes(record)).append("'");
		}
		return builder.length() == 0 ? "''" : builder.toString();
	}

	public static String getRecordIdListInStringFormat(String[] recordList) {
		StringBuilder builder = new StringBuilder();
		for (String record : recordList) {
			if (builder.length() > 0) {
				builder.append(",");
			}
			builder.append("'").append(escapeQuotes(record)).append("'");
		}
		return builder.length() == 0 ? "''" : builder.toString();
	}

	/**
	 * Empties the shared color map in place, so getColorForDiffRecords assigns fresh colors on its
	 * next call.
	 */
	public static void clearIntervalColorForDiffRecords() {
		Object objRecordColors = WorkSpace.getInstance()
				.get(CytoWorkspaceKeys.MULTISAMPLE_RECORD_COLORS);
		if (objRecordColors != null) {
			((HashMap<String, Color>) objRecordColors).clear();
		}
	}

	// Doubles single quotes so the text can sit inside an SQL string literal
	private static String escapeQuotes(String text) {
		return text == null ? null : text.replace("'", "''");
	}

	/**
	 * Returns an SQL predicate on alias d. Known keys map to columns or to #>> paths into the
	 * properties JSON, and any other key becomes a path of that name. The quote in the "Hyb'd By"
	 * path is already doubled to fit inside the literal.
	 */
	public static String getAttributeCondition(String key, String value) {
		value = escapeQuotes(value);
		if (key.equals("Array ID")) {
			return "d.arrayid='" + value + "'";
		} else if (key.equals("Array type")) {
			return "d.properties #>>'{Array type}'='" + value + "'";
		} else if (key.equals("ArraySet")) {
			return "d.properties #>>'{ArraySet}'='" +  value + "'";
		} else if (key.equals("Comments")) {
			return "d.properties #>>'{Comments}'='" + value + "'";
		} else if (key.equals("Gender")) {
			return "d.gender='" + value + "'";
		} else if (key.equals("Global Display Name")) {
			return "d.gdn='" + value + "'";
		} else if (key.equals("Green Sample")) {
			return "d.greensample='" + value + "'";
		} else if (key.equals("Hyb Date")) {
			return "d.properties #>>'{Hyb Date}'='" + value + "'";
		} else if (key.equals("Hyb time")) {
			return "d.properties #>>'{Hyb time}'='" + value + "'";
		} else if (key.equals("Hyb'd By")) {
			return "d.properties #>>'{Hyb''d By}'='" + value + "'";
		} else if (key.equals("Image Note")) {
			return "d.properties #>>'{Image Note}'='" + value + "'";
		} else if (key.equals("Labeling Method")) {
			return "d.properties #>>'{Labeling Method}'='" + value + "'";
		} else if (key.equals("ManualQCFlag")) {
			return "d.properties #>>'{ManualQCFlag}'='" + value + "'";
		} else if (key.equals("Model System")) {
			return "d.properties #>>'{Model System}'='" + value + "'";
		} else if (key.equals("Polarity")) {
			// A null polarity gives the bare text "d.polarity=null", while for other keys a null
			// value becomes the quoted text null.
			return value == null ? "d.polarity=" + value : "d.polarity='" + value + "'";
		} else if (key.equals("Red Sample")) {
			return "d.redsample='" + value + "'";
		} else if (key.equals("isMultiPack")) {
			return "d.properties #>>'{isMultiPack}'='" + value + "'";
		} else {
			return "d.properties #>>'{" + escapeQuotes(key) + "}'='" + value + "'";
		}
	}

	/**
	 * Column expressions on alias m for the same keys as getAttributeCondition, without any
	 * comparison; an unknown key becomes a properties path with its quotes doubled.
	 */
	public static String getMicroarrayAttributeName(String key) {
		if (key.equals("Array ID")) {
			return "m.arrayid";
		} else if (key.equals("Array type")) {
			return "m.properties #>>'{Array type}'";
		} else if (key.equals("ArraySet")) {
			return "m.properties #>>'{ArraySet}'";
		} else if (key.equals("Comments")) {
			return "m.properties #>>'{Comments}'";
		} else if (key.equals("Gender")) {
			return "m.gender";
		} else if (key.equals("Global Display Name")) {
			return "m.gdn";
		} else if (key.equals("Green Sample")) {
			return "m.greensample";
		} else if (key.equals("Hyb Date")) {
			return "m.properties #>>'{Hyb Date}'";
		} else if (key.equals("Hyb time")) {
			return "m.properties #>>'{Hyb time}'";
		} else if (key.equals("Hyb'd By")) {
			return "m.properties #>>'{Hyb''d By}'";
		} else if (key.equals("Image Note")) {
			return "m.properties #>>'{Image Note}'";
		} else if (key.equals("Labeling Method")) {
			return "m.properties #>>'{Labeling Method}'";
		} else if (key.equals("ManualQCFlag")) {
			return "m.properties #>>'{ManualQCFlag}'";
		} else if (key.equals("Model System")) {
			return "m.properties #>>'{Model System}'";
		} else if (key.equals("Polarity")) {
			return "m.polarity";
		} else if (key.equals("Red Sample")) {
			return "m.redsample";
		} else if (key.equals("isMultiPack")) {
			return "m.properties #>>'{isMultiPack}'";
		} else {
			return "m.properties #>>'{" + escapeQuotes(key) + "}'";
		}
	}

}
