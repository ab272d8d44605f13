/*
 * Keeps the moving-average results stored in the WorkSpace under MOV_AVG_RESULT in step with the
 * arrays currently selected in the selected experiment. When no arrays are selected, the whole
 * result list is cleared. Otherwise, each result whose array id matches no selected array is
 * removed. Any exception is logged and turns into false; every other path returns true.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.ArrayResultData;
import com.telvizo.cgh.common.ArrayResultDataCollection;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.util.CGHUtil;

import java.util.ArrayList;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WDeselectArrayForRendering extends Worker {
    private static Logger objLogger = Logger.getLogger(WDeselectArrayForRendering.class.getName());
    private String errorMessage;

    @Override
    public boolean doJob() {
        objLogger.debug(CGHUtil.getDebugMsg(1130, "WDeselectArrayForRendering::doJob"));
        Experiment experiment;
        MicroArrayInfo[] arrayInfos = null;
        ArrayResultDataCollection mavgRsltCollection = null;
        try {
            // A missing selected experiment throws here; the exception is caught below and the job
            // returns false.
            experiment = WorkSpace.getInstance().getSelectedExperiment();
            arrayInfos = experiment.getSelectedArrays();
            //Master list of all mavg result objects
            mavgRsltCollection = (ArrayResultDataCollection) WorkSpace.getInstance().get(CGHWorkspaceKeys.MOV_AVG_RESULT);
            ArrayList mavgRsltList = null;
            // When the collection is absent or its list is null or empty, there is nothing to trim
            // and the job returns true.
            if ((mavgRsltCollection != null) && ((mavgRsltList = mavgRsltCollection.getArrayResults()) !=
                    null) && (mavgRsltList.size() > 0)) {
                //Array info list is empty then we need to clear all mavg result objects
                if (arrayInfos == null || arrayInfos.length == 0) {
                    objLogger.debug("No selected arrays clear mavg result list");
                    mavgRsltList.clear();
                } else {
                    objLogger.debug("No of maavg results:" + mavgRsltList.size());
                    // The list is walked backwards so that remove(j) shifts only entries already
                    // checked. With three results, index 2 is tested first, and removing it leaves
                    // indices 0 and 1 unchanged.
                    for (int j = mavgRsltList.size() - 1; j >= 0; j--) {
                        boolean bFound = false;
                        //arrayresultdata object contains the array which has been analysed
                        ArrayResultData resultData = (ArrayResultData)
                                mavgRsltList.get(j);
                        String strTempID = resultData.getArrayID();
                        // Results with a null or empty array id are always kept.
                        if (strTempID != null && !strTempID.equals("")) {
                            // This is a linear scan over the selected arrays, so the cost is
                            // results times selected arrays.
                            for (int i = 0; i < arrayInfos.length; i++) {
                                //Check array info list with mavg result
                                if (strTempID.equals(arrayInfos[i].getArray().getId())) {
                                    bFound = true;
                                    break;
                                }
                            }
                            if (!bFound) {
                                objLogger.debug("Remove mavg result:" + j);
                                // The entry is removed from the list returned by getArrayResults,
                                // in place.
                                mavgRsltList.remove(j);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including a cast error on the workspace value or a list entry, ends the
            // job with false. Removals already made are kept.
            objLogger.error(e);
            objLogger.debug(CGHUtil.getDebugMsg(1131, "WDeselectArrayForRendering::doJob"));
            return false;
        }
        objLogger.debug(CGHUtil.getDebugMsg(1131, "WDeselectArrayForRendering::doJob"));
        return true;
    }
}
