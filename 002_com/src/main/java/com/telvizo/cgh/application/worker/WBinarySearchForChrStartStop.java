/*
 * Maps a genomic interval on one chromosome to a pair of probe indexes in a design's Start and
 * Stop columns. The first three methods locate both bounds in the Start column by binary search
 * and differ only in where the columns come from: Design.getDesignData, Design.getData, or
 * DesignWrapper data converted from strings. getIndexesUpdated instead searches the stop bound in
 * the Stop column and skips the overlap adjustments. Each returns null when start exceeds stop,
 * the workspace or design is null, or the Start column is empty; otherwise it returns {startIndex,
 * stopIndex} with the stop never below the start. Both columns must be sorted ascending and of
 * equal length.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.DesignWrapper;
import com.telvizo.cgh.dal.entity.GenotypeReference;
import com.telvizo.cgh.util.CGHUtil;

import java.util.ArrayList;
import java.util.Collections;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Used to return the first and last start index of a particular Chr stretch region
 */
public class WBinarySearchForChrStartStop {
    private static Logger objLogger = Logger.getLogger(WBinarySearchForChrStartStop.class.getName());

    /**
     * True only when INTERVAL_MARGIN is exactly 200, which is also the result when the property is
     * absent. It is read once at class load, and only getIndexesUpdated uses it.
     */
    private static boolean isEnvelopeRequired = CGHUtil.getProperty("INTERVAL_MARGIN", "200").equals("200");

    /**
     * Reads both columns and delegates to find. The Stop column is not checked here, and find
     * reads it only when a bound has no exact match.
     */
    public int[] getIndexes(Design physicalDesign, String strChr, int iStart, int iStop, boolean modificationsApplied) throws Exception {

        ArrayList objDesignArrListStart = null;
        ArrayList objDesignArrListStop = null;
        boolean bSuccessfulSearch = false;

        int[] retArray = null;

        if (iStart > iStop) {
            objLogger.warn(CGHUtil.getDebugMsg(1010, "Start cannot be greater than stop."));
            return retArray;
        }

        WorkSpace wSpace = WorkSpace.getInstance();
        if (wSpace != null) {
            if (physicalDesign != null) {
                // go get the Start and Stop column data
                objDesignArrListStart = physicalDesign.getDesignData("Start", strChr, modificationsApplied);
                objDesignArrListStop = physicalDesign.getDesignData("Stop", strChr, modificationsApplied);

                if (objDesignArrListStart != null && (objDesignArrListStart.size() != 0)) {
                    retArray = this.find(objDesignArrListStart, objDesignArrListStop, iStart, iStop);
                    bSuccessfulSearch = true;
                }

                if (bSuccessfulSearch == false) {
                    objLogger.warn(CGHUtil.getDebugMsg(1010, "Cannot find Start column for CHR=" + strChr));
                }
            } else {
                objLogger.warn(CGHUtil.getDebugMsg(1010, "Design is NULL."));
            }
        } else {
            objLogger.warn(CGHUtil.getDebugMsg(1010, "WorkSpace is NULL."));
        }

        return retArray;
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
				String strScope = (String) objWorkSpace.get(CGHWorkspaceKeys.ARRAY_PANE);

				// check if design is not empty
				if (design != null) {
					startColumnVec = design.getData("Start", strChromosome);
					stopColumnVec = design.getData("Stop", strChromosome);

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
					// This branch runs only when design is null, so the message does not read
					// anything from design.
					objLogger.warn(CGHUtil.getDebugMsg(1010,
							"Design is NULL."));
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
     * Same search as the Design overload, but the columns come from the wrapper with cut option 0
     * and also require the reference design.
     */
    public int[] getIndexes(DesignWrapper designWrapper, String strChr, int iStart, int iStop, GenotypeReference designReference,
            boolean modificationsApplied) throws Exception {

        ArrayList objDesignArrListStart = null;
        ArrayList objDesignArrListStop = null;

        int[] retArray = null;

        if (iStart > iStop) {
            objLogger.warn(CGHUtil.getDebugMsg(1010, "Start cannot be greater than stop."));
            return retArray;
        }

        WorkSpace wSpace = WorkSpace.getInstance();

        if (wSpace == null) {
            objLogger.warn(CGHUtil.getDebugMsg(1010, "WorkSpace is NULL."));
            return retArray;
        }
        if ((designWrapper == null) || (designReference == null)) {
            objLogger.warn(CGHUtil.getDebugMsg(1010, "Design is NULL."));
            return retArray;
        }

        // go get the Start and Stop column data
        objDesignArrListStart = designWrapper.getDataWithDoublyCutOptions("Start", strChr, designReference, 0, modificationsApplied);
        objDesignArrListStop = designWrapper.getDataWithDoublyCutOptions("Stop", strChr, designReference, 0, modificationsApplied);

        // The wrapper returns strings; converting them to integers makes binarySearch compare
        // numerically, since as strings 100 would sort before 20.
        objDesignArrListStart = (ArrayList) CGHUtil.stringArrayListToIntArrayList(objDesignArrListStart);
        objDesignArrListStop = (ArrayList) CGHUtil.stringArrayListToIntArrayList(objDesignArrListStop);

        // Checked after conversion, so a null or empty converted Start column returns null; the
        // Stop column is not checked.
        if (objDesignArrListStart == null || (objDesignArrListStart.size() == 0)) {
            objLogger.warn(CGHUtil.getDebugMsg(1010, "Cannot find Start column for CHR=" + strChr));
            return retArray;
        }

        retArray = this.find(objDesignArrListStart, objDesignArrListStop, iStart, iStop);
        return retArray;
    }

    /**
     * Locates both bounds in the Start column and moves a miss toward probes that overlap the
     * interval, while an exact hit keeps its index. For starts [10, 20, 30], stops [15, 25, 35]
     * and start 22, binarySearch gives -3, negation gives 3, and the clamp gives 2. The stop 25 at
     * index 1 is not below 22, and the last step gives 1, the probe 20 to 25 that contains 22.
     */
    private int[] find(ArrayList objDesignArrListStart, ArrayList objDesignArrListStop, int iStart, int iStop) {

        if (objDesignArrListStart == null || objDesignArrListStart.size() == 0) {
            return null;
        }

        int iStopIndx;
        int iStartIndx = Collections.binarySearch(objDesignArrListStart, iStart);
        iStopIndx = Collections.binarySearch(objDesignArrListStart, iStop);

        if (iStartIndx < 0) {
            iStartIndx = -iStartIndx;
            if (iStartIndx != 0 && iStartIndx >= objDesignArrListStart.size()) {
                iStartIndx = objDesignArrListStart.size() - 1;
            }

            if (iStartIndx != 0 && (Integer) objDesignArrListStop.get(iStartIndx - 1) < iStart) {
                iStartIndx--;
            }

            if (iStartIndx != 0) {
                iStartIndx--; // Get one probe early
            }
        }

        // With the same columns and stop 27, binarySearch gives -3. That becomes 3 and is clamped
        // to 2; the stop 25 at index 1 is not above 27, and the last step gives 1.
        if (iStopIndx < 0) {
            iStopIndx = -iStopIndx;

            if (iStopIndx != 0 && iStopIndx >= objDesignArrListStart.size()) {
                iStopIndx = objDesignArrListStart.size() - 1;
            }

            if (iStopIndx != 0 && (Integer) objDesignArrListStop.get(iStopIndx - 1) > iStop) {
                iStopIndx--;
            }

            if (iStopIndx != 0) {
                iStopIndx--; // Get one probe early
            }
        }

        // If the adjustments leave the stop index below the start index, both end up pointing at
        // the start index.
        if (iStopIndx < iStartIndx) {
            iStopIndx = iStartIndx;
        }

        return new int[] { iStartIndx, iStopIndx };
    }

    /**
     * Unlike find, this method turns a miss into the plain insertion point, meaning the first
     * element not below the bound, with no overlap adjustment. It also searches the stop bound in
     * the Stop column. The flag is passed to getDesignData unchanged.
     */
    public int[] getIndexesUpdated(Design objDesign, String strChr, int iStart, int iStop, boolean bNegativeGainsRemoved) throws Exception {

        ArrayList objDesignArrListStart = null;
        ArrayList objDesignArrListStop = null;

        int iStartIndx = 0;
        int iStopIndx = 0;

        int[] retArray = null;

        if (iStart > iStop) {
            objLogger.warn(CGHUtil.getDebugMsg(1010, "Start cannot be greater than stop."));
            return retArray;
        }

        WorkSpace wSpace = WorkSpace.getInstance();
        if (wSpace != null) {
            if (objDesign == null) {
                objLogger.warn(CGHUtil.getDebugMsg(1010, "Design with is NULL."));
                return retArray;
            }

            // go get the Start and Stop column data
            objDesignArrListStart = objDesign.getDesignData("Start", strChr, bNegativeGainsRemoved);
            objDesignArrListStop = objDesign.getDesignData("Stop", strChr, bNegativeGainsRemoved);

            // The Stop column is checked first here because it is searched directly below.
            if ((objDesignArrListStop == null) || (objDesignArrListStop.size() == 0)) {
                objLogger.warn(CGHUtil.getDebugMsg(1010, "Cannot find Start column for CHR=" + strChr));
                return retArray;
            }

            if ((objDesignArrListStart == null) || (objDesignArrListStart.size() == 0)) {
                objLogger.warn(CGHUtil.getDebugMsg(1010, "Cannot find Start column for CHR=" + strChr));
                return retArray;
            }

            iStartIndx = Collections.binarySearch(objDesignArrListStart.subList(0, objDesignArrListStart.size()), iStart);
            iStopIndx = Collections.binarySearch(objDesignArrListStop.subList(0, objDesignArrListStop.size()), iStop);

            if (iStartIndx < 0) {
                // A miss returns -(insertionPoint) - 1, so this recovers the insertion point;
                // start 22 in [10, 20, 30] gives -3 and then 2.
                iStartIndx = (-1 * iStartIndx) - 1;
                // The insertion point equals the size only when the bound exceeds every element,
                // so this is the only past-end case.
                if (iStartIndx == objDesignArrListStart.size()) {
                    iStartIndx = objDesignArrListStart.size() - 1;
                }
            }

            if (iStopIndx < 0) {
                iStopIndx = (-1 * iStopIndx) - 1;
                if (iStopIndx == objDesignArrListStop.size()) {
                    iStopIndx = objDesignArrListStop.size() - 1;
                }
            }

            if (iStopIndx < iStartIndx) {
                iStopIndx = iStartIndx;
            }
            // When the margin setting is on, the range spans more than one probe and the bounds
            // are more than 1 apart, the stop index moves back by one. With starts [10, 20, 30],
            // stops [15, 25, 35], start 12 and stop 27, the insertion points are 1 and 2, so the
            // result becomes {1, 1}.
            if (isEnvelopeRequired) {
                if (iStopIndx > iStartIndx) {
                    if (iStop - iStart > 1) {
                        iStopIndx = iStopIndx - 1;
                    }
                }
            }

            retArray = new int[] { iStartIndx, iStopIndx };

        }

        else {
            objLogger.warn(CGHUtil.getDebugMsg(1010, "WorkSpace is NULL."));
        }

        return retArray;
    }

}
