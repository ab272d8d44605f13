/*
 * Guards a worker step: it reads the selected experiment from the shared WorkSpace singleton and
 * succeeds only if that experiment has at least one selected array. With no experiment it returns
 * false and sets no error code; with no arrays it returns false and sets error code 30639.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.util.CGHUtil;

import org.apache.log4j.Logger;

/** This class checks if the selected arrays are greater than 0 */
public class WCheckArraysAfterArrayFilter extends Worker {

	private Logger objLogger = Logger.getLogger(WCheckArraysAfterArrayFilter.class.getName());

	/* (non-Javadoc)
	 * @see com.telvizo.cgh.application.worker.Worker#doJob()
	 */
	@Override
	public boolean doJob() {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob"));
		final WorkSpace ws = WorkSpace.getInstance();
		Experiment experiment = null;
		experiment = ws.getSelectedExperiment();
		if (experiment == null) {
			objLogger.fatal("Experiment not found.");
			return false;
		}

		final MicroArrayInfo[] arrays = experiment.getSelectedArrays();

		// A null array and an empty one are handled alike, so both give the same error code.
		if (arrays == null || arrays.length == 0) {
			// no filtered arrays left for record creation
			super.errorCode = 30639;
			return false;
		}

		objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
		return true;
	}
}
