package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.MovingAverageUtil;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WMovingAverage extends Worker {

    @Override
    public boolean doJob() {

        WorkSpace ws = WorkSpace.getInstance();

        // Default window size in probes, used unless a triage or report caller asks for the larger
        // one.
        int numOfProbes = 201;

        //Use a larger probe window when called from single cell triage or report
        Object calledFromTriage = ws.get(CytoWorkspaceKeys.CALLED_FROM_SINGLE_CELL_TRIAGE_OR_REPORT);
        if (calledFromTriage != null && Boolean.valueOf(calledFromTriage.toString())) {
            numOfProbes = 31834;
        }

        //moving average is computed on log ratio
        ws.set(CGHWorkspaceKeys.DATA_FOR_MOV_AVG, "LogRatio");
        return MovingAverageUtil.calculateMovAvg(500, numOfProbes);

    }

}
