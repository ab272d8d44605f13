package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.util.CGHUtil;

import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * Maps a chromosome start/stop range onto probe indexes of a design. doJob does nothing here;
 * callers use the index methods directly.
 */
public class WIndexFinderForChrStartStop extends Worker {

	private String errorMessage = "";

	private static Logger objLogger = Logger
			.getLogger(WIndexFinderForChrStartStop.class.getName());

	@Override
	public boolean doJob() {
		objLogger
				.debug(CGHUtil.getDebugMsg(1130,
						"doJob"));
		return false;
	}

	/**
	 * @param arrayID
	 *            AMDID of the array
	 * @param chr
	 *            chromosome string
	 * @param start
	 *            starting position
	 * @param stop
	 *            stopping position
	 * @return int[] array of indexes, or null on failure.
	 * @throws Exception
	 */
	public int[] getIndexes(String arrayID, String chr, int start, int stop)
			throws Exception {

		// start must be less than stop
		if (start >= stop) {
			objLogger.warn(CGHUtil.getDebugMsg(1010,
					"Start cannot be greater than stop."));
			return null;
		}
		int index1 = 0; // start array
		int index2 = 0; // stop array
		WorkSpace ws = WorkSpace.getInstance();

		if (ws == null) {
			objLogger.warn(CGHUtil.getDebugMsg(1010,
					"WorkSpace is NULL."));
			return null;
		}
		String expID = (String)ws.get(CGHWorkspaceKeys.ARRAY_PANE);

		Design design = ws.getDesigns().getDesignById(arrayID);
		ArrayList startList = null;
		ArrayList stopList = null;
		if (design != null) {

			startList = design.getData("Start", chr);
			stopList = design.getData("Stop", chr);

			if (stopList == null || stopList.size() == 0) {

				objLogger.warn(CGHUtil.getDebugMsg(
						1010, "Cannot find "
								+ "Start column for CHR=" + chr));
				return null;
			}

			if (startList == null || startList.size() == 0) {
				objLogger.warn(CGHUtil.getDebugMsg(
						1010, "Cannot find "
								+ "Start column for CHR=" + chr));
				return null;
			}
			// The Start list sets the loop length, so the Stop list must be at least as long. A
			// non-Integer entry is logged and rethrown.
			int stopListSize = startList.size();
			int sA[] = new int[stopListSize];
			int sS[] = new int[stopListSize];
			int leftMiddleIndex = 0;
			int rightMiddleIndex = 0;
			for (int i = 0; i < stopListSize; i++) {
				try {
					sA[i] = ((Integer) startList.get(i)).intValue();
					sS[i] = ((Integer) stopList.get(i)).intValue();
				} catch (Exception e) {
					objLogger.fatal(CGHUtil.getDebugMsg(
							1010,
							"Start is not of type Integer."));
					throw e;
				}
			}
			int j = 0;
			int k = 0;
			int h = sA.length;
			// j counts the leading probes whose start lies before the query start. The scan stops
			// at the first probe starting at or after it, so it assumes probes are sorted by
			// start.
			for (int i = 0; i < h; i++) {
				if (start > sA[i])
					j++;
				else
					break;// for
			}
			// k counts the probes from j onward whose stop is at or below the query stop.
			for (int i = j; i < h; i++) {
				if (stop < sS[i])
					break;// for
				else
					k++;
			}
			// With starts 10,20,30,40, stops 15,25,35,45 and a query of 22..38, j=2 and k=1. That
			// gives index1=3 and index2=3, and the steps below turn this into {2,3}.
			index1 = j + 1; // first query point
			index2 = j + k;// last query point

			if (index2 == h) { // if index2 is out of array
				index2 = index2 - 1;
			}
			// Stepping index1 back by one includes the probe whose interval may contain the start
			// position. Near the end it steps back two so it stays inside the array.
			if (index1 >= h) { // if index1 is out of array
				index1 = index1 - 2;
			} else if (index1 > 0) {
				// need the previous probe. when start position is inside the
				// previousprobe interval
				index1 = index1 - 1;
			}
			// add previous or next if index1/2 is not first or last.
			if (index1 > 0 && index2 != h - 1)
				index2 = index2 - 1;
			// to avoid negative arr length
			if (index2 < index1)
				index2 = index1;

			return new int[] { index1, index2 };

		} else {
			// warning: e.design_name does not match with any design Id
			objLogger.warn(CGHUtil.getDebugMsg(
					1010, "Design with AMDID#=" + arrayID
							+ " is NULL."));
			return null;
		}
	}

	/**
	 * Like getIndexes, but the result is offset by the chromosome's start row in the whole design.
	 * That offset is the replicated start row when replicates are on. No probe is stepped back, so
	 * the example 22..38 gives {2,3} plus the offset.
	 */
	public int[] getIndexesRelativeToFile(String arrayID, String chr,
			int start, int stop) throws Exception {

		// start must be less than stop
		if (start >= stop) {
			objLogger.warn(CGHUtil.getDebugMsg(1010,
					"Start cannot be greater than stop."));
			return null;
		}
		int index1 = 0; // start array
		int index2 = 0; // stop array
		WorkSpace ws = WorkSpace.getInstance();

		if (ws == null) {
			objLogger.warn(CGHUtil.getDebugMsg(1010,
					"WorkSpace is NULL."));
			return null;
		}
		String expID = (String)ws.get(CGHWorkspaceKeys.ARRAY_PANE);
		Design design = ws.getDesigns().getDesignById(arrayID);
		ArrayList startList = null;
		ArrayList stopList = null;
		if (design != null) {
			startList = design.getData("Start", chr);
			stopList = design.getData("Stop", chr);

			// Sets errorCode 10003 only when both lists are empty.
			if (startList != null && stopList != null
					&& startList.size() == 0 && stopList.size() == 0) {
				errorCode = 10003;
				return null;
			}

			int preSpace = design.getStartIndexForChr(chr);
			if (Design.isReplicateOn()) {
				preSpace = design.getReplicatedStartIndexForChr(chr);
			}
			if (startList == null || startList.size() == 0) {
				objLogger.warn(CGHUtil.getDebugMsg(
						1010, "Cannot find "
								+ "Start column for CHR=" + chr));
				return null;
			}
			int stopListSize = startList.size();
			int sA[] = new int[stopListSize];
			int sS[] = new int[stopListSize];
			int leftMiddleIndex = 0;
			int rightMiddleIndex = 0;
			for (int i = 0; i < stopListSize; i++) {
				try {
					sA[i] = ((Integer) startList.get(i)).intValue();
					sS[i] = ((Integer) stopList.get(i)).intValue();
				} catch (Exception e) {
					objLogger.fatal(CGHUtil.getDebugMsg(
							1010,
							"Start is not of type Integer."));
					throw e;
				}
			}
			int j = 0;
			int k = 0;
			int h = sA.length;
			for (int i = 0; i < h; i++) {
				if (start > sA[i])
					j++;
				else
					break;// for
			}
			// Unlike getIndexes, this counts probes whose stop is strictly below the query stop.
			for (int i = j; i < h; i++) {
				if (stop > sS[i])
					k++;
				else
					break;// for
			}
			// return both index1 and index2 as query start & stop point
			index1 = j;
			index2 = j + k;
			if (index2 == h) { // if index2 is out of array
				index2 = index2 - 1;
			}
			int ret[] = new int[2];
			ret[0] = index1 + preSpace;
			ret[1] = index2 + preSpace;
			// When both ends land on the same probe, the end is widened by one so the span is
			// never zero.
			if (ret[0] == ret[1])
				ret[1] = ret[1] + 1;
			return ret;

		} else {
			// warning: e.design_name does not match with any design Id
			objLogger.warn(CGHUtil.getDebugMsg(
					1010, "Design with AMDID#=" + arrayID
							+ " is NULL."));
			return null;
		}
	}

	/**
	 * pass the indexes from array designs chrStartStop
	 * 
	 * @return index position in sparse mapped array
	 */
	public int[] getSparseIndexes(String designId, int sIndex, int eIndex) {

		WorkSpace ws = WorkSpace.getInstance();

		String dispMode = (String)ws
				.get(CGHWorkspaceKeys.ARRAY_PANE);
		// Get sparse design id's
		String sparseDesignIds[] = null;

		if (dispMode != null && dispMode.equals(CGHWorkspaceKeys.SELECTED_ARRAYS)) {
			Experiment e = ws.getSelectedExperiment();
			// if selected array count has more than 1 layout id
			if (e.getDesignIds().length > 1) {
				sparseDesignIds = (String[]) WorkSpace.getInstance().get(CGHWorkspaceKeys.SPARSE_KEY);
				String newDesignIds[] = WorkSpace.getInstance()
						.getExperiments().getSelectedExperiment()
						.getDesignsForSelectedArrays();
				// selected designs changed ? map not valid anymore
				// new map!
				if (sparseDesignIds == null || sparseDesignIds.length == 0
						|| !isSameDesigns(sparseDesignIds, newDesignIds)) {
					WSparseMapCreator.createSparseMap(newDesignIds);
					sparseDesignIds = (String[]) WorkSpace.getInstance().get(
							CGHWorkspaceKeys.SPARSE_KEY);
				}

				ArrayList sparseMap = (ArrayList) WorkSpace
						.getInstance().get(CGHWorkspaceKeys.SPARSE_MAP);
				if (sparseMap != null) {
					// Sparse design indexes.
					int order = -1;
					for (int i = 0; i < sparseDesignIds.length; i++) {
						if (designId.equals(sparseDesignIds[i])) {
							order = i;
							break;
						}
					}
					// change start finish value according to the new data
					// indexes.
					for (int i = 0; i < sparseMap.size(); i++) {
						ArrayList l = (ArrayList) sparseMap.get(i);
						Integer A[] = new Integer[l.size()];
						l.toArray(A);
						if (A[order].intValue() == sIndex) {
							int span = eIndex - sIndex;
							sIndex = i;
							eIndex = sIndex + span;
							break;
						}
					}

				}

			}
		}

		return new int[] { sIndex, eIndex };
	}

	/**
	 * The comparison ignores order: the lengths must match and each new id must appear among the
	 * old ones.
	 */
	private boolean isSameDesigns(String designIds[], String newDesignIds[]) {
		if (designIds.length != newDesignIds.length) {
			return false;
		} else {
			for (int i = 0; i < newDesignIds.length; i++) {
				boolean flag = false;
				for (int k = 0; k < designIds.length; k++) {
					if (newDesignIds[i].equals(designIds[k])) {
						flag = true;
						break;
					}
				}
				if (!flag) {
					return false;
				}
			}
		}
		return true;
	}
}
