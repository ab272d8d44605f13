/*
 * Builds a BED-format Track of aberration and LOH intervals on one chromosome, then stores it and
 * adds it to the workspace. doJob reads the mode, region, chromosome, build, name, description and
 * color from the WorkSpace singleton. When the stacked view is open, it first copies the cursor
 * and selected chromosome from the StackedMediator. In belowCursor mode the region becomes the
 * union of intervals covering the cursor. Qualifying intervals are filtered by
 * isIntervalValidFortrack, sorted by start, colored by type and packed into a RefseqInfo before
 * the track is saved through PersistenceManager.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.RefseqInfo;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTInterval;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.stacked.data.IntervalDataUtil;
import com.telvizo.cgh.stacked.data.StackedMediator;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.GenomeBuildReader;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * WCreateTrack creates and persist a Track object
 */
public class WCreateTrack extends Worker {

	private static Logger objLogger = Logger.getLogger(WCreateTrack.class
		.getName());

	/**
	 * Returns true only after the track is persisted and added to the workspace. It returns false
	 * when the workspace is null, when build, region or name is missing, when no interval
	 * qualifies (errorCode 30996), or when anything is thrown.
	 */
	@Override
	public boolean doJob() {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob"));

		WorkSpace workspace = WorkSpace.getInstance();
		boolean ret = false;

		if (workspace != null) {
			Double startpos = null;
			Double stoppos = null;
			Color color = null;
			// Get track-down mode
			String track_down_mode = (String) workspace
				.get(20072);

			// The mediator's cursor is copied into the workspace so the later getCursorPosition
			// calls here and in isIntervalValidFortrack see it. The chromosome under key 802 is
			// replaced by the view's selection in every mode except userDefined, where the user's
			// own value is kept.
			if (CGHUtil.isStackedViewOpen()) {
				final StackedMediator smediator = StackedTriageView
					.getInstance().getStackedMediator();
				double currentCursor = smediator.getCursorPosition();
				WorkSpace.getInstance().setCursorPosition(currentCursor);
				if (!"userDefined".equalsIgnoreCase(track_down_mode)) {
					workspace.set(802, smediator
						.getSelectedChr());
				}
			}

			String ch = (String) workspace.get(802);
			// Both lists are fetched with the chromosome resolved above, before the mode branch;
			// each is null when the stacked view is closed.
			List<MSTInterval> aobertitonIntervals = getAberrantIntervals(ch);
			List<MSTInterval> lohIntervals = getLOHIntervals(ch);

			// handle chromosome trackdown
			if (track_down_mode != null) {
				if (track_down_mode.equalsIgnoreCase("userDefined")
						|| track_down_mode.equalsIgnoreCase("completeGeneView")) {
					// get from
					startpos = (Double) workspace
						.get(800);
					// get to
					stoppos = (Double) workspace
						.get(801);
					// chromsome
					ch = (String) workspace.get(802);
				} else if (track_down_mode.equalsIgnoreCase("belowCursor")) {

					ch = (String) workspace.get(802);
					double cursorPosition = workspace.getCursorPosition();
					// Start and stop begin at the truncated cursor and widen to the union of
					// covering intervals. Example: cursor 1500.7 gives 1500; covering intervals
					// [1000,2000] and [1200,3000] give 1000 and 3000. If nothing covers the
					// cursor, the region stays the single point 1500.
					int start = (int) cursorPosition;
					int stop = (int) cursorPosition;

					// Fails only when both lists are null or empty; one non-empty list is enough
					// to go on.
					if (null == aobertitonIntervals
							|| aobertitonIntervals.size() == 0) {
						if (null == lohIntervals || lohIntervals.size() == 0) {
							this.errorCode = 30996;
							return false;
						}
					}
					// merge the loh and aberration lists
					List<MSTInterval> abberationIntervals = new ArrayList<MSTInterval>();
					if (null != aobertitonIntervals
							&& aobertitonIntervals.size() != 0) {
						abberationIntervals.addAll(aobertitonIntervals);
					}
					if (null != lohIntervals && lohIntervals.size() != 0) {
						abberationIntervals.addAll(lohIntervals);
					}

					// The min/max loop below gives the same result in any order, so this sort only
					// orders the merged list by MSTInterval's natural ordering.
					Collections.sort(abberationIntervals);

					Iterator<MSTInterval> iIt = abberationIntervals.iterator();
					while (iIt.hasNext()) {
						MSTInterval interval = (MSTInterval) iIt.next();
						if (!isAberrationUnderCursor(interval, cursorPosition)) {
							continue;
						}
						if (interval.start < start) {
							start = interval.start;
						}
						if (interval.stop > stop) {
							stop = interval.stop;
						}
					}

					// Adding 0d widens the int to double before it is boxed into a Double.
					startpos = start + 0d;
					stoppos = stop + 0d;

				}
			}
			// get build name
			String build = (String) workspace
				.get(803);

			String name = (String) workspace.get(804);
			String desc = (String) workspace
				.get(805);
			color = (Color) workspace.get(10014);

			// input validation
			if (build != null && startpos != null && stoppos != null
					&& name != null) {
				try {
					Track track = new Track();

					track.setTrackName(name);
					track.setBuildName(build);
					track.setColor(color);
					// Start and stop are truncated by longValue, so chromosome "1" with 1000.0 and
					// 3000.0 gives "1:1000-3000".
					track.setBrowserInformation(ch + ":"
							+ startpos.longValue() + "-" + stoppos.longValue());

					if (desc != null) {
						track.setDescription(desc);
					}
					track.setFormatType("BED");

					// query specie name info from the genome builds
					GenomeBuildReader gbReader = new GenomeBuildReader();
					String specieName = gbReader.getSpecieName(build);
					// Falls back to the human species name when the build reader has none for this
					// build.
					if (specieName == null) {
						specieName = "H. sapiens";
					}
					track.setSpecies(specieName);

					track.setPersonId(AbstractPersistenceType.getInstance()
						.getOwnerId());

					RefseqInfo ref = new RefseqInfo();

					// place symbols in symbols[] and start/stop pairs in
					// startStop[][]

					ArrayList aList = (ArrayList) workspace
						.get(50007);
					ArrayList<MSTInterval> aviList = new ArrayList<MSTInterval>();
					ArrayList<MSTInterval> lviList = new ArrayList<MSTInterval>();
					ArrayList<String> rgbList = new ArrayList<String>();
					ArrayList<String> idList = new ArrayList<String>();
					boolean onlyInternalFlag = false;

					// Boolean.parseBoolean is true only for "true" in any case, so any other
					// property value means overlap is enough.
					if (CGHUtil.getProperty("OnlyInternalIntervals") != null) {
						onlyInternalFlag = Boolean.parseBoolean(CGHUtil
							.getProperty("OnlyInternalIntervals"));
					} else {
						onlyInternalFlag = false;
					}

					// Intervals are gathered only when the list under key 50007 has an entry equal
					// to "Aberration Results", ignoring case and surrounding spaces. Otherwise
					// idList stays empty and the method returns false at the empty-array check.
					if (aList != null) {

						for (int i = 0; i < aList.size(); i++) {
							if (((String) aList.get(i)).trim()
								.equalsIgnoreCase("Aberration Results")) {
								boolean isAviPresent = false;
								boolean islviPresent = false;

								if (aobertitonIntervals != null
										&& !aobertitonIntervals.isEmpty()) {
									isAviPresent = true;
								}
								if (lohIntervals != null
										&& !lohIntervals.isEmpty()) {
									islviPresent = true;
								}
								// The error code is set but the work goes on; with both lists
								// empty nothing is added, so the later empty check returns false.
								if (!isAviPresent && !islviPresent) {
									this.errorCode = 30996;
								}

								// The counter also counts rejected intervals, so ids follow the
								// position in the source list. If the first two are skipped, the
								// third aberration is still "AbbInterval3".
								int intervalCount = 0;
								if (aobertitonIntervals != null) {
									if (!aobertitonIntervals.isEmpty()) {
										Iterator<MSTInterval> iIt = aobertitonIntervals
											.iterator();
										while (iIt.hasNext()) {
											intervalCount++;
											MSTInterval interval = (MSTInterval) iIt
												.next();
											boolean isValidInterval = isIntervalValidFortrack(
												interval, startpos, stoppos,
												onlyInternalFlag);
											if (!isValidInterval) {
												continue;
											}
											aviList.add(interval);
											idList.add("AbbInterval"
													+ intervalCount);
										}

									}
								}

								// Reset so LOH ids are numbered from 1 on their own.
								intervalCount = 0;
								if (lohIntervals != null) {
									if (!lohIntervals.isEmpty()) {
										Iterator<MSTInterval> iIt = lohIntervals
											.iterator();
										while (iIt.hasNext()) {
											intervalCount++;
											MSTInterval interval = (MSTInterval) iIt
												.next();
											boolean isValidInterval = isIntervalValidFortrack(
												interval, startpos, stoppos,
												onlyInternalFlag);
											if (!isValidInterval) {
												continue;
											}
											lviList.add(interval);
											idList.add("LOHInterval"
													+ intervalCount);
										}
									}
								}

							}
						}
					}
					// idList holds all aberration ids and then all LOH ids, in the same order as
					// aviList followed by lviList. Index i therefore picks the matching id across
					// both fill loops.
					Intervals[] intervals = new Intervals[idList.size()];

					String type = null;

					int i = 0;

					for (i = 0; i < aviList.size(); i++) {
						// A positive mean is an amplification; zero or negative is a deletion.
						if (((MSTInterval) aviList.get(i)).mean > 0)
							type = "Amplification";
						else
							type = "Deletion";
						intervals[i] = new Intervals(
							(String) idList.get(i),
							((MSTInterval) aviList.get(i)).start,
							((MSTInterval) aviList.get(i)).stop, type);

					}
					// i carries on from aviList.size(), so LOH entries fill the slots after the
					// aberrations and take the ids at those positions.
					for (int j = 0; j < lviList.size(); j++) {
						intervals[i] = new Intervals((String) idList.get(i),
							((MSTInterval) lviList.get(j)).start,
							((MSTInterval) lviList.get(j)).stop, "LOH");
						i++;
					}
					if (intervals.length == 0) {
						this.errorCode = 30996;
						return false;
					}
					String symbols[] = new String[intervals.length];
					double startStop[][] = new double[intervals.length][2];
					// Sorted by start only; Arrays.sort on objects is stable, so intervals with
					// equal starts keep their aberration-then-LOH order. symbols, startStop and
					// rgbList are filled after sorting, so index k matches in all three.
					Arrays.sort(intervals, new SortIntervals());
					for (int k = 0; k < intervals.length; k++) {
						symbols[k] = intervals[k].getSymbol();
						startStop[k][0] = intervals[k].getStart();
						startStop[k][1] = intervals[k].getStop();
						// Amplifications are blue, deletions red, and every other type (here only
						// LOH) gets the remaining color.
						if (intervals[k].getType().equals("Amplification")) {
							// Blue
							rgbList.add("0,0,255");

						} else if (intervals[k].getType().equals("Deletion")) {
							// Red

							rgbList.add("255,0,0");

						} else {
							rgbList.add("0,102,102");
						}
					}

					ref.setSymbol(symbols);
					ref.setStartStop(startStop);
					ref.putOptionalField(RefseqInfo.ITEM_RGB, rgbList, 2);
					PersistenceManager pm;
					pm = PersistenceManager.getReference();
					try {

						// The track is saved under "Track" with its id. The chromosome's
						// RefseqInfo and the ANNOTATION_COUNT attribute are then attached, and the
						// track joins the workspace track list.
						pm.setValue("Track", track.getId(), null, track, null);

						track.putRefseqInfo(ch, ref);
						track.addAttribute("ANNOTATION_COUNT", ""
								+ intervals.length);
						// create a new track in the local repository
						workspace.getTracks().addTrack(track);

						return true;

					} catch (Throwable ex) {
						throw ex;
					}

				} catch (Exception e) {

					e.printStackTrace();
					return false;
				} catch (Throwable e) {
					objLogger.error(e);
					return false;
				}

			}
		}

		objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));

		return ret;
	}

	/**
	 * Orders Intervals by start ascending and treats equal starts as equal; stop and type are not
	 * compared.
	 */
	static private class SortIntervals implements Comparator<Object> {

		@Override
		public int compare(Object v1, Object v2) {
			Intervals c1 = (Intervals) v1;
			Intervals c2 = (Intervals) v2;

			if (c1.start < c2.start) {
				return -1;
			} else if (c1.start > c2.start) {
				return 1;
			} else {
				return 0;
			}
		}
	}

	/**
	 * One annotation row of the track: its id symbol, start and stop, and a type of Amplification,
	 * Deletion or LOH.
	 */
	static private class Intervals {
		private String symbol;
		private double start;
		private double stop;
		private String type;

		public Intervals(String symbol, double start, double stop, String type) {
			this.symbol = symbol;
			this.start = start;
			this.stop = stop;
			this.type = type;
		}
		public String getSymbol(){
			return symbol;
		}
		public double getStart(){
			return start;
		}
		public double getStop(){
			return stop;
		}
		public String getType(){
			return type;
		}
	}

	/**
	 * Both bounds are inclusive. For [1000,2000], cursor 2000 is under the interval but 2000.5 is
	 * not.
	 */
	private boolean isAberrationUnderCursor(MSTInterval interval, double cursor) {
		//Return true if there is an aberration interval under the cursor
		if (cursor < interval.start || cursor > interval.stop) {
			return false;
		}

		return true;
	}

	/**
	 * In belowCursor mode the startpos and stoppos arguments are ignored. The interval must cover
	 * the workspace cursor and, when inCompleteInternal is set, lie within the region under keys
	 * 800 and 801. In other modes, inCompleteInternal needs full containment in the given region,
	 * and otherwise any inclusive overlap passes. Example: for region [1000,3000], interval
	 * [2500,4000] passes the overlap test but fails containment.
	 */
	private boolean isIntervalValidFortrack(MSTInterval interval,
			double startpos, double stoppos, boolean inCompleteInternal) {
		//Return true if the interval qualifies as a (sub) aberration interval for given criteria
		String cursor_mode = null;
		WorkSpace workspace = WorkSpace.getInstance();
		cursor_mode = (String) workspace
			.get(20072);
		if (cursor_mode.equalsIgnoreCase("belowCursor")) {
			double cursor = workspace.getCursorPosition();
			Double startpos1 = (Double) workspace
				.get(800);
			Double stoppos1 = (Double) workspace
				.get(801);
			if (isAberrationUnderCursor(interval, cursor)) {
				if (!inCompleteInternal) {
					return true;
				}

				// Interval is Complete Internal
				if (((startpos1) <= interval.start)
						&& ((stoppos1) >= interval.stop)) {
					return true;
				}
			} else {
				return false;
			}
		} else {
			if (inCompleteInternal) {
				// If the user wants the Complete Internal intervals

				if (((startpos) <= interval.start)
						&& ((stoppos) >= interval.stop)) {
					// interval Complete within the region was found
					return true;
				}
			} else if ((((startpos) <= interval.start) && ((stoppos) >= interval.stop))// Complete
					// Enclosure
					|| (((startpos) <= interval.start) && ((stoppos) >= interval.start))// partial
					// (left
					// end)
					|| (((startpos) <= interval.stop) && ((stoppos) >= interval.stop))// partial
					// (right
					// end)
					|| (((interval.start) <= startpos) && ((interval.stop) >= stoppos))) // partial
				// (enclosure)
				{
					// Together the four tests mean inclusive overlap: interval start in the
					// region, interval end in the region, or the interval spanning the whole
					// region.
					return true;
				}
		}

		return false;
	}

	/**
	 * Returns null when the stacked view is closed. The Boolean under key 31890 chooses between
	 * all enabled records and the sub-band type under key 31891. The chromosome name is turned
	 * into an index through the selected record.
	 */
	private List<MSTInterval> getAberrantIntervals(String ch) {
		List<MSTInterval> abberationIntervals = null;
		//Show all aberrations or selected record
		if (CGHUtil.isStackedViewOpen()) {
			final StackedMediator smediator = StackedTriageView.getInstance()
				.getStackedMediator();
			boolean showAllAberrations = ((Boolean) (WorkSpace.getInstance()
				.get(31890)))
				.booleanValue();
			String subBandType = (String) WorkSpace.getInstance().get(
				31891);
			int chr = smediator.getSelectedRecord().getChromosomeIndex(ch);
			if (showAllAberrations) {
				abberationIntervals = IntervalDataUtil
					.getAberrantIntervalsForAllEnabledRecords(smediator, chr);
			} else {
				abberationIntervals = IntervalDataUtil.getAberrantIntervals(
					subBandType, chr);
			}
		}
		return abberationIntervals;
	}

	/**
	 * Mirrors getAberrantIntervals but asks IntervalDataUtil for LOH intervals, again returning
	 * null when the stacked view is closed.
	 */
	private List<MSTInterval> getLOHIntervals(String ch) {
		List<MSTInterval> lohIntervals = null;
		//Show all aberrations or selected record
		if (CGHUtil.isStackedViewOpen()) {
			final StackedMediator smediator = StackedTriageView.getInstance()
				.getStackedMediator();
			boolean showAllAberrations = ((Boolean) (WorkSpace.getInstance()
				.get(31890)))
				.booleanValue();
			String subBandType = (String) WorkSpace.getInstance().get(
				31891);
			int chr = smediator.getSelectedRecord().getChromosomeIndex(ch);
			if (showAllAberrations) {
				lohIntervals = IntervalDataUtil
					.getLOHIntervalsForAllEnabledRecords(smediator, chr);
			} else {
				lohIntervals = IntervalDataUtil.getLOHIntervals(subBandType,
					chr);
			}
		}
		return lohIntervals;
	}
}
