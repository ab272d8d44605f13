/*
 * Worker that, when the SaveResults property is on, looks up the last selected experiment in the
 * shared WorkSpace and saves its result through CGHUtil.saveExpResult, returning that call's
 * outcome. If saving is off or no experiment matches that id, it instead makes sure WorkSpace key
 * 20085 holds a list and reports success.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.Experiments;
import com.telvizo.cgh.util.CGHUtil;

import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * Saves the result of the last selected experiment.
 */
public class WSaveLastExperimentResult extends Worker {

    /**
     * Use Log4j to record exception information
     */
    private static Logger objLogger = Logger
            .getLogger(WSaveLastExperimentResult.class.getName());

    @Override
    public boolean doJob() {

        objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob"));

        if (CGHUtil.getProperty("SaveResults", true)) {

            WorkSpace ws = WorkSpace.getInstance();
            Experiments exps = ws.getExperiments();
            Experiment experiment = exps.getExperimentById(exps
                    .getLastSelectedExperimentId());

            if (experiment != null) { 
                // This early return skips both the key 20085 setup and the closing debug message.
                return CGHUtil.saveExpResult(ws, experiment, false);
            }
        }

        // An existing value is kept; an empty list is stored only when the key is unset.
        if (null == WorkSpace.getInstance()
                .get(20085)) {
            WorkSpace.getInstance().set(20085, new ArrayList());
        }

        objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));

        return true;
    }
}
