/*
 * Worker that marks every microarray of the workspace's currently selected experiment as selected,
 * and always reports success.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;

/**
 * WSelectAllArraysInSelExp
 *
 * <br><b>Description:</b> selects all arrays of the selected experiment.
 */
public class WSelectAllArraysInSelExp extends Worker {
	@Override
	public boolean doJob() {
        System.out.println("WSelectAllArraysInSelExp worker is running");
        WorkSpace ws = WorkSpace.getInstance();
        Experiment exp = ws.getExperiments().getSelectedExperiment();
        // With no selected experiment nothing changes, yet the job still returns true.
        if(exp != null) {
            MicroArrayInfo[] minfos = exp.getArrays();
            for(MicroArrayInfo info : minfos) {
                // Selection is set through the experiment using the id of each info's array.
                exp.setArraySelected(info.getArray().getId(), true);
            }
        }
        return true;
	}
}
