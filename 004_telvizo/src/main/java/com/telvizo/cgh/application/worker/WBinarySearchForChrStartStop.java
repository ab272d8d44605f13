package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.util.CGHUtil;

import java.util.ArrayList;
import java.util.Collections;

import org.apache.log4j.Logger;

/**
 * Worker that finds the start and stop indexes of an interval on a chromosome.
 * This class extends the Worker class.
 */
public class WBinarySearchForChrStartStop extends Worker {
	private String errorMessage = "";
	private static Logger objLogger = Logger.getLogger(com.telvizo.cgh.application.worker.WBinarySearchForChrStartStop.class.getName());
	/**
	 * The envelope adjustment in getIndexesUpdated and getIndexesRelativeToFile applies only when
	 * the INTERVAL_MARGIN property is exactly "200", which is also its value when the property is
	 * absent.
	 */
	private static boolean isEnvelopeRequired = CGHUtil.getProperty("INTERVAL_MARGIN", "200").equals("200") ? true : false ;
	
	public WBinarySearchForChrStartStop() {
		super();
	}

	/**
	 * This worker does no job of its own; it always returns false.
	 */
	public boolean doJob() {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob"));
		return false;
	}

	/**
	 * This method will return the values (indexes) of the start & stop of the interval for the given parameters.
	 * 
	 * @param strChromosome: name of the chromosome
	 * @param startBound
	 * @param stopBound
	 * @return startIndex & stopIndex are in between array index 0 and 1
	 */
	public int[] getIndexes(Design design, String strChromosome, int startBound, int stopBound) throws Exception {
		int startIndex = 0;
		int stopIndex = 0;
		int[] retVal = null;
		// ArrayList denotes list of start or stop points of a chromosome
		ArrayList startColumnVec = null;
		ArrayList stopColumnVec = null;
		if (startBound <= stopBound) {

			WorkSpace objWorkSpace = WorkSpace.getInstance();
			// Check if objWorkSpace
			if (objWorkSpace != null) {
				String strScope = (String) objWorkSpace.get(6);

				// check if design is not empty
				if (design != null) {
					startColumnVec = (ArrayList) design.getData("Start", strChromosome);
					stopColumnVec = (ArrayList) design.getData("Stop", strChromosome);

					// check if startColumnVec is empty
					if ((startColumnVec != null	&& startColumnVec.size() != 0)) {
						// Both bounds are searched in the start column, so stopBound is placed
						// among probe starts, not stops. The column must be sorted ascending for
						// binarySearch to be meaningful.
						startIndex = Collections.binarySearch(startColumnVec.subList(0, startColumnVec.size()), new Integer(startBound));
						stopIndex = Collections.binarySearch(startColumnVec.subList(0, startColumnVec.size()), new Integer(stopBound));

						// if startIndex < 0 then use -1 * startIndex as the
						// index to the data
						if (startIndex < 0) {
							// A miss returns -(insertionPoint) - 1, so negating it gives
							// insertionPoint + 1. For example, with starts [10, 20, 30] and bound
							// 25, the result is -3, which becomes 3, one past the insertion point
							// 2.
							startIndex = -1 * startIndex;

							// This clamps past-the-end results so the stop column lookup below
							// stays inside the list. Because the stop column is read with the
							// start column's indexes, both lists must have the same length.
							if ((startIndex != 0) && (startIndex >= startColumnVec.size())) {
								startIndex = startColumnVec.size() - 1;
							}
							// If the probe before the candidate ends before startBound, it does
							// not overlap the interval, so the index moves back one more.
							if ((startIndex != 0) && (((Integer) stopColumnVec.get(startIndex - 1)).intValue() < startBound)) {
								startIndex--;
							}
							if (startIndex != 0) {
								// This final decrement undoes the +1 left by negating the search
								// result. Together with the step above, a non-overlapping probe
								// can move the index back by two.
								--startIndex;
							}
						}
						// if stopIndex < 0 then use -1 * stopIndex as the
						// index to the data
						if (stopIndex < 0) {
							stopIndex = -1 * stopIndex;

							if (stopIndex != 0 && stopIndex >= startColumnVec.size()) {
								stopIndex = startColumnVec.size() - 1;
							}
							// This mirrors the start logic, except here a probe ending after
							// stopBound pulls the stop index back.
							if (stopIndex != 0 && ((Integer) stopColumnVec.get(stopIndex	- 1)).intValue() > stopBound) {
								stopIndex--;
							}
							if (stopIndex != 0) {
								--stopIndex;
							}
						}

						// This prevents an inverted range, so callers always get stopIndex >=
						// startIndex. The same holds in the two methods below.
						if (stopIndex < startIndex) {
							stopIndex = startIndex;
						}
						// The result is { startIndex, stopIndex }. The method returns null on
						// every logged failure path, so callers must check for null.
						retVal = new int[] { startIndex, stopIndex };
					} else {
						objLogger.warn(CGHUtil.getDebugMsg(1010,
								"Cannot find Start column for CHR="
										+ strChromosome));
					}
				} else {
					// This branch runs only when design is null, so design.getId() throws
					// NullPointerException instead of logging. The same applies in the two methods
					// below.
					objLogger.warn(CGHUtil.getDebugMsg(1010,
							"Design with AMDID#=" + design.getId()
									+ " is NULL."));
				}
			} else {
				objLogger.warn(CGHUtil.getDebugMsg(1010,
						"WorkSpace is NULL."));

			}
		} else {
			objLogger
					.warn(CGHUtil.getDebugMsg(1010,
							"Start cannot be greater than stop."));
		}
		return retVal;
	}

	/**
	 * This method will return the values (indexes) of the start and stop of the interval for the given parameters.
	 * 
	 * @param strChromosome: name of the chromosome
	 * @param startBound
	 * @param stopBound
	 * @return startIndex & stopIndex are in between array index 0 & 1
	 * 
	 */
	public int[] getIndexesUpdated(Design design, String strChromosome,	int startBound, int stopBound) throws Exception {
		
		int startIndex = 0;
		int stopIndex = 0;
		int[] retVal = null;
		ArrayList startColumnVec = null;
		ArrayList stopColumnVec = null;
		
		// check to see if start is <= stop.
		if (startBound <= stopBound) {

			WorkSpace objWorkSpace = WorkSpace.getInstance();
			// Check if objWorkSpace
			if (objWorkSpace != null) {
				String strScope = (String) objWorkSpace.get(6);
				
				// check if design is not empty
				if (design != null) {
					startColumnVec = (ArrayList) design.getData("Start", strChromosome);
					stopColumnVec = (ArrayList) design.getData("Stop", strChromosome);

					// check if stopColumnVec are not empty
					if (stopColumnVec != null && stopColumnVec.size() != 0	&& startColumnVec != null && startColumnVec.size() != 0) {
						startIndex = Collections.binarySearch(startColumnVec
								.subList(0, startColumnVec.size()),
								new Integer(startBound));
						// Unlike getIndexes, the stop bound is searched in the stop column, so the
						// two columns are used independently.
						stopIndex = Collections.binarySearch(stopColumnVec
								.subList(0, stopColumnVec.size()), new Integer(
								stopBound));

						/**
						 if startIndex < 0 then use -1 * startIndex - 1 as the
						 index
						 to the data when it is not equal to startColumnVec.size()
						 when it is the same as startColumnVec.size()
						 then the result should be startColumnVec.size() - 1
						**/
						
						if (startIndex < 0) {
							// -r - 1 recovers the insertion point exactly. For example, with
							// starts [10, 20, 30] and bound 25, -3 becomes 2, the first probe
							// starting after the bound.
							startIndex = -1 * startIndex - 1;
							// An insertion point equal to size means the bound lies past every
							// probe, so the index is clamped to the last element.
							if (startIndex == startColumnVec.size()) {
								startIndex = startColumnVec.size() - 1;
							}
						}
						/**
						 if stopIndex < 0 then use -1 * stopIndex - 1 as the
						 index
						 to the data when it is not equal to stopColumnVec.size()
						 when it is the same as
						 stopColumnVec.size()
						 then the result should be stopColumnVec.size() - 1
						**/

						if (stopIndex < 0) {
							stopIndex = -1 * stopIndex - 1;
							if (stopIndex == stopColumnVec.size()) {
								stopIndex = stopColumnVec.size() - 1;
							}
						}
						if (stopIndex < startIndex) {
							stopIndex = startIndex;
						}
						// When the margin is enabled, the stop is pulled back by one probe, but
						// only if the interval is wider than 1 and the index would not go below
						// the start. This runs after the ordering step, so the stop never ends up
						// below the start.
						if((isEnvelopeRequired) &&(stopIndex > startIndex) && (stopBound - startBound) > 1) {
							stopIndex--;
						}
						retVal = new int[] { startIndex, stopIndex };

					} else {
						objLogger.warn(CGHUtil.getDebugMsg(1010,
								"Cannot find Start column for CHR="	+ strChromosome));
					}
				} else {
					objLogger.warn(CGHUtil.getDebugMsg(1010,
							"Design with AMDID#=" + design.getId()
									+ " is NULL."));
				}
			} else {
				objLogger.warn(CGHUtil.getDebugMsg(1010, "WorkSpace is NULL."));
			}
		} else {
			objLogger.warn(CGHUtil.getDebugMsg(1010,
					"Start cannot be greater than stop."));
		}
		return retVal;
	}

	/**
	 * This method will return the values (indexes) of the start and stop of the interval for the given parameters,
	 * shifted by the start index of the chromosome in the design.
	 * 
	 * @param strChromosome: name of the chromosome
	 * @param startBound
	 * @param stopBound
	 * @return startIndex & stopIndex are in between array index  0 & 1 
	 * @throws Exception
	 */
	public int[] getIndexesRelativeToFile(Design design, String strChromosome, int startBound, int stopBound) throws Exception {
		int startIndex = 0;
		int stopIndex = 0;
		int[] iResult = null;
		ArrayList startColumnVec = null;
		ArrayList stopColumnVec = null;

		if (startBound <= stopBound) {

			WorkSpace objWorkSpace = WorkSpace.getInstance();

			if (objWorkSpace != null) {
				String strScope = (String) objWorkSpace
						.get(6);
				int nOffSet = 0;
				// The offset is read from design before the null check below, so a null design
				// fails here with NullPointerException.
				if (Design.isReplicateOn()) {
					nOffSet = design.getReplicatedStartIndexForChr(strChromosome);
				} else {
					nOffSet = design.getStartIndexForChr(strChromosome);
				}
				if (design != null) {
					startColumnVec = (ArrayList) design.getData("Start",
							strChromosome);
					stopColumnVec = (ArrayList) design.getData("Stop",
							strChromosome);

					// check if stopColumn vec are not empty
					if (stopColumnVec != null && stopColumnVec.size() != 0
							&& startColumnVec != null
							&& startColumnVec.size() != 0) {
						startIndex = Collections.binarySearch(startColumnVec
								.subList(0, startColumnVec.size()),
								new Integer(startBound));
						stopIndex = Collections.binarySearch(stopColumnVec
								.subList(0, stopColumnVec.size()), new Integer(
								stopBound));

						// if startIndex < 0 then use -1 * startIndex - 1 as
						// the index
						// to the data when it is not equal to
						// startColumnVec.size()
						// when it is the same as startColumnVec.size()
						// then the result should be startColumnVec.size() - 1
						if (startIndex < 0) {
							startIndex = -1 * startIndex - 1;
							if (startIndex == startColumnVec.size()) {
								startIndex = startColumnVec.size() - 1;
							}
						}
						// if stopIndex < 0 then use -1 * stopIndex - 1 as the
						// index
						// to the data when it is not equal to
						// stopColumnVec.size()
						// when it is the same as stopColumnVec.size()
						// then the result should be stopColumnVec.size() - 1
						if (stopIndex < 0) {
							stopIndex = -1 * stopIndex - 1;
							if (stopIndex == stopColumnVec.size()) {
								stopIndex = stopColumnVec.size() - 1;
							}
						}
						if (stopIndex < startIndex) {
							stopIndex = startIndex;
						}
						// When the margin is enabled, this method moves the start back one probe
						// instead of the stop. It runs after the ordering step, so the range only
						// widens.
						if((isEnvelopeRequired) &&(startIndex != 0) && (stopBound - startBound) > 1) {
							startIndex--;
						}
						iResult = new int[2];
						// Adding the chromosome's first index turns per-chromosome positions into
						// positions within the whole design, using the replicated layout when
						// replication is on.
						iResult[0] = startIndex + nOffSet;
						iResult[1] = stopIndex + nOffSet;

					} else {
						objLogger.warn(CGHUtil.getDebugMsg(1010,
								"Cannot find Start column for CHR="
										+ strChromosome));
					}
				} else {
					objLogger.warn(CGHUtil.getDebugMsg(1010,
							"Design with AMDID#=" + design.getId()
									+ " is NULL."));
				}
			} else {
				objLogger.warn(CGHUtil.getDebugMsg(1010, "WorkSpace is NULL."));
			}
		} else {
			objLogger
					.warn(CGHUtil.getDebugMsg(1010, "Start cannot be greater than stop."));
		}
		return iResult;
	}
	
	
	/**
	 * This method will handle the change for common aberration view when select multiple array .....
	 * Sparse map needs to be applied.
	 * 
	 * @param strDesignId
	 * @param startIndex
	 * @param stopIndex
	 * @return start and stop index mapped through the sparse map
	 */
	public int[] getSparseIndexes(String strDesignId, int startIndex, int stopIndex) {
		WorkSpace ws = WorkSpace.getInstance();
		String scope = (String) ws.get(6);
		
		// Remapping happens only in the selected-arrays scope with more than one design. Otherwise
		// the indexes come back unchanged.
		if(scope != null && scope.equals(CGHWorkspaceKeys.SELECTED_ARRAYS)
				&& ws.getSelectedExperiment().getDesignIds().length > 1) {
			
			String strImplementedSparseMaps[] = (String[]) (String[])WorkSpace.getInstance().get(701);
			String[] dsgnIds = WorkSpace.getInstance().getExperiments().getSelectedExperiment().getDesignsForSelectedArrays();

			// The sparse maps are rebuilt when none exist or when their design set differs from
			// the current selection. The design ids are then read again because the rebuild
			// replaces them.
			if(strImplementedSparseMaps == null || strImplementedSparseMaps.length == 0
					|| (!isSameDesigns(strImplementedSparseMaps, dsgnIds))) {
				WSparseMapCreator.createSparseMap(dsgnIds);
				strImplementedSparseMaps = (String[])(String[])WorkSpace.getInstance().get(701);
			}

			ArrayList sparseMaps = (ArrayList)WorkSpace.getInstance().get(700);
			if(sparseMaps != null) {
				// If strDesignId is not in the map list, designIndex stays -1 and the array access
				// below throws ArrayIndexOutOfBoundsException.
				int designIndex = -1;
				for(int i = 0; i < strImplementedSparseMaps.length; i++) {
					if(strDesignId.equals(strImplementedSparseMaps[i])) {
						designIndex = i;
						break;
					}
				}
				for(int i = 0; i < sparseMaps.size(); i++) {
					ArrayList al = (ArrayList) sparseMaps.get(i);
					Integer[] sparseValues = (Integer[]) al.toArray(new Integer[0]);
					// The first row whose entry for this design equals startIndex becomes the new
					// start. The span is kept, so stop = newStart + (old stop - old start). If no
					// row matches, both indexes are returned unmapped.
					if(sparseValues[designIndex].intValue() == startIndex) {
						int span = stopIndex - startIndex;
						startIndex = i;
						stopIndex = startIndex + span;
						break;
					}
				}
			}
		}
		
		return new int[] {startIndex, stopIndex};
	}
	
	/**
	 * This method will compare 2 string arrays to check if the items are the same
	 * @param sparseMaps
	 * @param designIds
	 * @return true if both arrays have the same length and every design id is found in sparseMaps
	 */
	private boolean isSameDesigns(String[] sparseMaps, String[] designIds ) {
		boolean isSame = true;
		boolean isFound = true;
		
		// Membership is checked in one direction only, so duplicate ids can make arrays of equal
		// length with different contents compare as the same.
		if(sparseMaps.length != designIds.length) {
			isSame = false;
		} else {
			for(int i = 0; i < designIds.length; i++) {
				isFound = false;
				for(int j = 0; j < sparseMaps.length; j++) {
					if(designIds[i].equals(sparseMaps[j])) {
						isFound = true;
						break;
					}
				}
				if(!isFound) {
					isSame = false;
					break;
				}
			}
		}
		return isSame;
	}
}
