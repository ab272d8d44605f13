/*
 * Computes interval penetrance over the selected arrays and stores the resulting list under
 * INTERVAL_PENETRANCE_RESULT for later steps. Aberrant intervals of the selected samples come from
 * CytoUtil and are passed to IntervalPenetranceAnalyzer.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.labs.cgh.Interval;
import com.telvizo.labs.cgh.analysis.IntervalPenetranceAnalyzer;
import com.telvizo.labs.cgh.analysis.IntervalPenetranceList;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WIntervalPenetrance extends Worker {
    private static Logger objLogger = Logger.getLogger(WIntervalPenetrance.class.getName());

    private WorkSpace ws;

    public WIntervalPenetrance() {
        ws = WorkSpace.getInstance();
    }

    public boolean doJob() {
        objLogger.debug(CGHUtil.getDebugMsg(1130, "doProcess("));

        boolean isSuccess = false;

        MicroArrayInfo[] selectedCGHArrays = ws.getSelectedArrays();

        // No selection gives error 21057. A single array gives error 30663 with errorType 2,
        // because penetrance needs at least two arrays.
        if (((selectedCGHArrays == null) || (selectedCGHArrays.length < 1))) {

            errorCode = 21057;
            return false;
        }

        if (selectedCGHArrays.length < 2) {

            errorCode = 30663;
            errorType = 2;
            return false;
        }
        objLogger.debug("selectedCGHArrays.length=" + selectedCGHArrays.length);
        Interval[][][] aberrantIntervals = CytoUtil.getAberrantIntervalsForSelectedSamples();
        IntervalPenetranceAnalyzer intervalPenetranceAnalyzer = new IntervalPenetranceAnalyzer();
        IntervalPenetranceList intervalPenetranceList = intervalPenetranceAnalyzer.analyze(aberrantIntervals);
        // A null analysis result fails without setting errorCode and leaves the workspace
        // unchanged.
        if (intervalPenetranceList == null) {
            objLogger.fatal("IntervalPenetranceList is null");
            return false;
        }

        ws.set(CGHWorkspaceKeys.INTERVAL_PENETRANCE_RESULT, intervalPenetranceList);
        isSuccess = true;

        objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
        return isSuccess;
    }

}
