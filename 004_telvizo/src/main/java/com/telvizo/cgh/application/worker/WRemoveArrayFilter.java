/*
 * Clears the filter of each experiment in the workspace in list order, then turns off the
 * class-wide array-filter switch on Experiment so that no experiment is treated as filtered.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.Experiments;
import com.telvizo.cgh.util.CGHUtil;

import org.apache.log4j.Logger;

/**
 * Removes filters for all experiments.
 * 
 * 
 */
public class WRemoveArrayFilter extends Worker {

    private boolean result = true;
    private static Logger logger = Logger.getLogger(WRemoveArrayFilter.class.getName());

    public boolean doJob() {

        logger.debug(CGHUtil.getDebugMsg(1130, "doJob"));
        WorkSpace ws = WorkSpace.getInstance();
        Experiment experiment;
        Experiments experiments = ws.getExperiments();
        int numberExpts = experiments.size();

        for (int currentExpt = 0; currentExpt < numberExpts; currentExpt++) { // Loop
            // thru
            // all
            // experiments

            experiment = experiments.get(currentExpt);
            experiment.removeFilter();
        }
        // Switched off after the loop, so it is off even when the workspace holds no experiments.
        Experiment.setArrayFilterOn(false);

        logger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
        return result;
    }
}
