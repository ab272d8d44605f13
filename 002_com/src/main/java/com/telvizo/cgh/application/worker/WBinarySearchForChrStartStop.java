package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.DesignWrapper;
import com.telvizo.cgh.dal.entity.GenotypeReference;
import com.telvizo.cgh.util.CGHUtil;

import java.util.ArrayList;
import java.util.Collections;

import org.apache.log4j.Logger;

/**
 * Used to return the first and last start index of a particular Chr stretch region
 */
public class WBinarySearchForChrStartStop {
    private static Logger objLogger = Logger.getLogger(WBinarySearchForChrStartStop.class.getName());

    private static boolean isEnvelopeRequired = CGHUtil.getProperty("INTERVAL_MARGIN", "200").equals("200");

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

        objDesignArrListStart = (ArrayList) CGHUtil.stringArrayListToIntArrayList(objDesignArrListStart);
        objDesignArrListStop = (ArrayList) CGHUtil.stringArrayListToIntArrayList(objDesignArrListStop);

        if (objDesignArrListStart == null || (objDesignArrListStart.size() == 0)) {
            objLogger.warn(CGHUtil.getDebugMsg(1010, "Cannot find Start column for CHR=" + strChr));
            return retArray;
        }

        retArray = this.find(objDesignArrListStart, objDesignArrListStop, iStart, iStop);
        return retArray;
    }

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

        if (iStopIndx < iStartIndx) {
            iStopIndx = iStartIndx;
        }

        return new int[] { iStartIndx, iStopIndx };
    }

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
                iStartIndx = (-1 * iStartIndx) - 1;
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
            if (isEnvelopeRequired) {
                if (iStopIndx != 0) {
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
