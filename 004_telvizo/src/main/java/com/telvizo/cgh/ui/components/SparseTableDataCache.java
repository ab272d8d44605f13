/*
 * Serves table data for one chromosome across several designs, with rows taken from the
 * workspace's sparse map. Each map entry lists one probe index per design, in the map's design
 * order, or -1 where that design has no probe. The constructor first makes sure the workspace map
 * fits these designs and the current replicate setting, then reorders designs and arrays to the
 * map order. It then finds, for each design, where the chromosome's probes start and stop, and so
 * the window of map rows that the table shows. getData adds the window start to the table row and
 * reads positions from the designs and values from the arrays. readObject rebuilds the transient
 * fields from the workspace after deserialization, looking the designs up again by their saved
 * ids.
 */
package com.telvizo.cgh.ui.components;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.WSparseMapCreator;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class SparseTableDataCache extends TableDataCache {

	private static Logger objLogger = Logger
			.getLogger(SparseTableDataCache.class.getName());

	private transient MicroArrayInfo[][] mArrayInfos;

	private transient Design[] designs;

	/**
	 * Kept through serialization, unlike the transient designs and map, so readObject can look
	 * them up again.
	 */
	private String[] designIds;

	private int noOfDesignColumns;

	/**
	 * Each element is itself an ArrayList of Integer, one slot per design in the map's design
	 * order.
	 */
	private transient ArrayList sparseMap;

	private String chrName;

	/**
	 * Per design, the global probe index where the chromosome begins, and the exclusive index
	 * where it ends.
	 */
	private int[] chrStartIndex, chrStopIndex;

	/**
	 * First and last sparse-map rows shown by the table, both inclusive.
	 */
	private int maxChrStopIndex, minChrStartIndex;

	/**
	 * Rebuilds the map if the workspace no longer matches, then reorders the deserialized designs
	 * and their saved chromosome ranges into the current map order.
	 */
	private void readObject(ObjectInputStream in) {
		try {
			in.defaultReadObject();
			WorkSpace ws = WorkSpace.getInstance();
			if (designs == null) {
				designs = new Design[designIds.length];
				for (int i = 0; i < designIds.length; i++) {
					designs[i] = ws.getDesigns().getDesignById(designIds[i]);
				}
			}
			// 701: design ids of the sparse map
			String[] tempDesingIds = (String[]) ws.get(CGHWorkspaceKeys.SPARSE_KEY);
			if (tempDesingIds == null || tempDesingIds.length == 0
					|| !isSameDesigns(tempDesingIds, designIds)) {
				// update
				WSparseMapCreator.createSparseMap(designIds);
				tempDesingIds = (String[]) ws.get(CGHWorkspaceKeys.SPARSE_KEY);
			}

			if (!isSameIntraArrayReplicateCondition()) {
				WSparseMapCreator.updateSparseMapForIntraReplicate();
			}

			/*
			 * Reorder the designs to follow the design order of the sparse map
			 */
			mArrayInfos = new MicroArrayInfo[designs.length][];
			Design[] newDesigns = new Design[designs.length];
			int[] newChrStartIndex = new int[designs.length];
			int[] newChrStopIndex = new int[designs.length];
			// Matches by id: with designIds {A, B} and map order {B, A}, the new slot 0 takes B's
			// design, arrays and chromosome range.
			for (int i = 0; i < tempDesingIds.length; i++) {
				for (int j = 0; j < designIds.length; j++) {
					if (tempDesingIds[i].equals(designIds[j])) {
						newDesigns[i] = designs[j];
						mArrayInfos[i] = ws.getExperiments().getSelectedExperiment()
								.getSelectedArraysForDesign(designIds[j]);
						newChrStartIndex[i] = chrStartIndex[j];
						newChrStopIndex[i] = chrStopIndex[j];
					}
				}
			}
			designs = newDesigns;
			designIds = tempDesingIds;
			chrStartIndex = newChrStartIndex;
			chrStopIndex = newChrStopIndex;

			// 700: the sparse map itself
			sparseMap = (ArrayList) ws.get(CGHWorkspaceKeys.SPARSE_MAP);
			// A map that is missing or empty is reported and printed rather than thrown.
			if (sparseMap == null || sparseMap.size() == 0) {
				throw new CGHException(10006);
			}

		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (CGHException e) {
			e.printStackTrace();
		}
	}

	public SparseTableDataCache(Design[] designs, MicroArrayInfo[][] arrays,
			String chrName) throws CGHException, IncompleteImportException {

		mArrayInfos = arrays;
		this.designs = designs;
		designIds = new String[designs.length];
		for (int i = 0; i < arrays.length; i++) {
			designIds[i] = designs[i].getId();
		}
		this.chrName = chrName;
		WorkSpace ws = WorkSpace.getInstance();
		String[] tempDesingIds = (String[]) ws.get(CGHWorkspaceKeys.SPARSE_KEY);
		if (tempDesingIds == null || tempDesingIds.length == 0
				|| !isSameDesigns(tempDesingIds, designIds)) {
			// update
			WSparseMapCreator.createSparseMap(designIds);
			tempDesingIds = (String[]) ws.get(CGHWorkspaceKeys.SPARSE_KEY);
		}

		if (!isSameIntraArrayReplicateCondition()) {
			WSparseMapCreator.updateSparseMapForIntraReplicate();
		}

		/*
		 * Reorder the designs to follow the design order of the sparse map
		 */
		Design[] newDesigns = new Design[designs.length];
		MicroArrayInfo[][] newArrayInfo = new MicroArrayInfo[designs.length][];
		// Puts designs and their arrays into the order of the map's columns, so that index i means
		// the same design everywhere.
		for (int i = 0; i < tempDesingIds.length; i++) {
			for (int j = 0; j < designIds.length; j++) {
				if (tempDesingIds[i].equals(designIds[j])) {
					newDesigns[i] = designs[j];
					newArrayInfo[i] = arrays[j];
				}
			}
		}
		this.designs = newDesigns;
		mArrayInfos = newArrayInfo;
		designIds = tempDesingIds;

		sparseMap = (ArrayList) ws.get(CGHWorkspaceKeys.SPARSE_MAP);
		if (sparseMap == null || sparseMap.size() == 0) {
			throw new CGHException(10006);
		}
		chrStartIndex = new int[tempDesingIds.length];
		chrStopIndex = new int[tempDesingIds.length];
		minChrStartIndex = Integer.MAX_VALUE;
		maxChrStopIndex = Integer.MIN_VALUE;
		for (int i = 0; i < tempDesingIds.length; i++) {
			// Designs that lack this chromosome keep zero ranges and do not widen the row window.
			if (isNextChrPresent(chrName, this.designs[i])) {
				String nextChrName = getNextChr(chrName, this.designs[i]);
				// Probe indexes differ when intra-array replicates are on, so the matching lookup
				// is used.
				chrStartIndex[i] = Design.isReplicateOn() ? this.designs[i]
						.getReplicatedStartIndexForChr(chrName)
						: this.designs[i].getStartIndexForChr(chrName);
				int m = searchInMap(sparseMap, chrStartIndex[i], i);
				// The stop is where the next chromosome begins; for the last chromosome it is the
				// start plus the probe count, e.g. 1000 + 250 gives 1250, so 1249 is searched.
				if (nextChrName != null) {
					chrStopIndex[i] = Design.isReplicateOn() ? this.designs[i]
							.getReplicatedStartIndexForChr(nextChrName)
							: this.designs[i].getStartIndexForChr(nextChrName);
				} else {
					int[] startPos = (int[]) this.designs[i].getDataPrimitive(
							"Start", chrName);
					int probesCount = 0;
					if (startPos != null) {
						probesCount = startPos.length;
					}
					chrStopIndex[i] = chrStartIndex[i] + probesCount;
				}
				int n = searchInMap(sparseMap, chrStopIndex[i] - 1, i);
				// Each design whose first and last probes are found in that order widens the
				// shared row window.
				if (m < n) {
					if (minChrStartIndex > m)
						minChrStartIndex = m;
					if (maxChrStopIndex < n)
						maxChrStopIndex = n;
				}
			}
		}
		// When no design contributed, the window becomes 1..0, so getRowCount returns 0, and with
		// no columns built getColumnCount returns 0 as well.
		if (minChrStartIndex == Integer.MAX_VALUE
				|| maxChrStopIndex == Integer.MIN_VALUE) {
			minChrStartIndex = 1;
			maxChrStopIndex = 0;
		} else {
			// Four fixed columns come first, then one column per array, grouped by design in the
			// design order of the sparse map.
			noOfDesignColumns = 4;
			// Four fixed columns plus one per array, e.g. designs with 3 and 2 arrays give 9
			// columns.
			int totalColumnCount = noOfDesignColumns;
			for (int i = 0; i < arrays.length; i++) {
				totalColumnCount += arrays[i].length;
			}
			columnIds = new String[totalColumnCount];
			columnNames = new String[totalColumnCount];
			columnIds[0] = "ChrName";
			columnIds[1] = "Start";
			columnIds[2] = "Stop";
			columnIds[3] = "Description";

			columnNames[0] = "ChrName";
			columnNames[1] = "Start";
			columnNames[2] = "Stop";
			columnNames[3] = "Description";

			int totalAdded = 4;
			for (int j = 0; j < mArrayInfos.length; j++) {
				for (int k = 0; k < mArrayInfos[j].length; k++) {
					columnNames[totalAdded] = mArrayInfos[j][k].getDisplayName();
					columnIds[totalAdded++] = mArrayInfos[j][k].getArray().getId();
				}
			}
		}
	}

	@Override
	public synchronized Object getData(int row, int column) {
		int rowHeader = row;
		// Table rows start at 0, but the map row is offset by the start of the chromosome window.
		row = row + minChrStartIndex;
		int columnHeader = column;
		try {

			if (columnNames == null || mArrayInfos == null
					|| noOfDesignColumns <= 0 || column >= columnNames.length) {
				return "";
			}

			if (column < noOfDesignColumns) {

				if (columnNames[column].equals("ChrName")) {
					return this.chrName;
				}

				// Positions and descriptions come from the first design that has a probe at this
				// row.
				Integer[] cIndexes = (Integer[]) (((ArrayList) sparseMap
						.get(row)).toArray(new Integer[0]));
				int i = 0;
				for (int j = 0; j < cIndexes.length; j++) {
					if (cIndexes[j].intValue() != -1) {
						i = j;
						break;
					}
				}

				if (columnIds[column].equals("Start")) {
					int[] startPos = (int[]) this.designs[i].getDataPrimitive(
							"Start", chrName);
					// Converts the global probe index into an index within this chromosome's
					// arrays.
					int m = cIndexes[i].intValue() - chrStartIndex[i];
					return startPos[m];
				} else if (columnIds[column].equals("Stop")) {
					int[] stopPos = (int[]) this.designs[i].getDataPrimitive(
							"Stop", chrName);
					int m = cIndexes[i].intValue() - chrStartIndex[i];
					return stopPos[m];
				} else if (columnIds[column].equals("Description")) {
					String[] description = (String[]) this.designs[i]
							.getDataPrimitive("Description", chrName);
					int m = cIndexes[i].intValue() - chrStartIndex[i];
					return description != null && description.length > m ? description[m]
							: "";
				} else {
					return "";
				}

			} else {
				// Walks the designs and subtracts each one's array count until the column falls
				// inside one: with 3 and 2 arrays, table column 7 becomes 3, then 0 in the second
				// design.
				column = column - noOfDesignColumns;

				Integer[] cIndexes = (Integer[]) (((ArrayList) sparseMap
						.get(row)).toArray(new Integer[0]));
				for (int i = 0; i < mArrayInfos.length; i++) {
					if (mArrayInfos[i].length > column) {
						if (cIndexes[i].intValue() != -1) {
							// ChIP mode reads normalized signal log ratios; otherwise plain log
							// ratios, both indexed relative to the chromosome start.
							if (CGHUtil.isChIP()) {
								return mArrayInfos[i][column]
										.getArray()
										.getNormalizedSignalRatioLOG(
												-1,
												chrName, false, false, true,
												true)[cIndexes[i].intValue()
										- chrStartIndex[i]];
							} else {
								return mArrayInfos[i][column]
										.getArray()
										.getLogRatios(chrName)[cIndexes[i]
										.intValue()
										- chrStartIndex[i]];
							}
						} else {
							// no probe of this design at this row
							return " ";
						}
					} else {
						column -= mArrayInfos[i].length;
					}
				}

				return " ";
			}
		} catch (Exception e) {
			// Any lookup failure is logged, and the cell is shown as empty.
			objLogger.fatal(e.getMessage());
			objLogger.fatal("Error reading column " + getColumnsNames()[columnHeader]
					+ "(, " + rowHeader + "," + columnHeader + ")");
			return "";
		}
	}

	public int getRowCount() {
		// The window is inclusive, so rows 5..9 give 5 rows.
		return maxChrStopIndex - minChrStartIndex + 1;
	}

	public int getColumnCount() {
		if (columnIds == null) {
			return 0;
		}
		return columnIds.length;
	}

	/**
	 * Linear scan for the first map row whose slot for that design holds the given global index;
	 * returns -1 if none does.
	 */
	public static int searchInMap(ArrayList sparseMap, int i, int column) {
		for (int k = 0; k < sparseMap.size(); k++) {
			Integer[] ips = (Integer[]) (((ArrayList) sparseMap.get(k))
					.toArray(new Integer[0]));
			if (ips[column].intValue() == i)
				return k;
		}
		return -1;
	}

	/**
	 * True when both arrays have the same length and every id of the second appears in the first,
	 * in any order.
	 */
	private boolean isSameDesigns(String[] designIds1, String[] designIds2) {
		if (designIds1.length != designIds2.length)
			return false;
		for (int i = 0; i < designIds2.length; i++) {
			boolean found = false;
			for (int j = 0; j < designIds1.length; j++) {
				if (designIds2[i].equals(designIds1[j])) {
					found = true;
					break;
				}
			}
			if (!found) {
				return false;
			}
		}
		return true;
	}

	public boolean isSameIntraArrayReplicateCondition() {
		// 4005: intra-array replicate setting the sparse map was built with
		Boolean isReplicateCondition = (Boolean) WorkSpace.getInstance().get(
				CGHWorkspaceKeys.INTRA_ARRAY_REP_CON_FOR_SPARSE);
		// With no recorded setting the map counts as stale, which makes callers rebuild it.
		if (isReplicateCondition == null) {
			return false;
		} else {
			return isReplicateCondition.booleanValue() == Design
					.isReplicateOn();
		}
	}

	@SuppressWarnings("unused")
	private int getDesignIndexInSparseMap(String[] sparseDesignIds,
			String designId) {
		// Position of the id in the map order, or -1 after logging when it is absent.
		int key = -1;
		for (int i = 0; i < sparseDesignIds.length; i++) {
			if (designId.equals(sparseDesignIds[i])) {
				key = i;
				break;
			}
		}
		if (key == -1) {
			objLogger.fatal(CGHUtil.getDebugMsg(1010,
					"Cannot resolve design id"));
			return -1;
		}
		return key;
	}

	/**
	 * Returns null when the chromosome is last, missing, or the names can't be read.
	 */
	private String getNextChr(String currentChrName, Design design) {
		if (design != null) {
			try {

				String[] chrNames = design.getChrNames();
				for (int i = 0; i < chrNames.length; i++) {
					if (chrNames[i].equals(currentChrName)) {
						if (i < chrNames.length - 1) {
							return chrNames[i + 1];
						} else {
							return null;
						}
					}
				}

			} catch (CGHException ex) {
				objLogger.fatal(ex.toString());
			} catch (IncompleteImportException ex) {
				objLogger.fatal(ex.toString());
			}
		}
		return null;
	}

	/**
	 * True only when the design lists this chromosome; lookup errors are logged and give false.
	 */
	private boolean isNextChrPresent(String currentChrName, Design design) {
		if (design != null) {
			try {

				String[] chrNames = design.getChrNames();
				if (chrNames == null) {
					return false;
				}
				return Arrays.asList(chrNames).contains(currentChrName);

			} catch (CGHException ex) {
				objLogger.fatal(ex.toString());
			} catch (IncompleteImportException ex) {
				objLogger.fatal(ex.toString());
			}
		}
		return false;
	}

	public String getChrName() {
		return chrName;
	}

	public Design[] getDesigns() {
		return designs;
	}

	/**
	 * Uses the first design in map order to turn a base-pair position into a table row.
	 */
	public int getRowIndexForStartPosition(int fromBP) throws CGHException,
			IncompleteImportException {
		int index = 0;
		if (chrName != null) {
			Design design = getDesigns()[0];
			MicroArrayInfo mArrayInfo = null;

			int[] startPositions = design.getStartPos(chrName);
			if(startPositions == null) return 0;
			// A miss yields the insertion point, i.e. the first probe starting after fromBP.
			index = Arrays.binarySearch(startPositions, fromBP);
			if (index < 0) {
				index = -index - 1;
			}
			if (index > startPositions.length)
				index = startPositions.length - 1;
			if (index > -1 && sparseMap != null && sparseMap.size() > 0) {
				// Converts the local probe index to a global one, finds its map row, and shifts it
				// into table coordinates.
				index = searchInMap(sparseMap, index + chrStartIndex[0], 0) - minChrStartIndex;
			}
		}
		// A negative result is folded through -index - 1, so -3 becomes 2.
		if (index < 0) {
			index = -index - 1;
		}
		return index;
	}

}
