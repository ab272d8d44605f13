/*
 * Builds a new ExperimentResult for the experiment named under workspace key 1 and attaches it to
 * that experiment under the name of the current application context. The experiment is looked up
 * and marked selected first. The result id is then read from key 30044 and the context integer
 * from key 21185. The workspace's experimental condition is reset according to its concrete type
 * and stored in the result before the result is attached. Any exception is logged and the job
 * reports failure.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.AbstractExperimentalCondition;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.ExperimentResult;
import com.telvizo.cgh.dal.entity.ExperimentalConditionCGH;
import com.telvizo.cgh.dal.entity.ExperimentalConditionCHIP;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import org.apache.log4j.Logger;

/**
 * Set the ExperimentResult object in a new workflow. The experiment, its experimental
 * condition and application context are stored with the experiment result.
 */
public class WSetWFExperimentResult extends Worker {
	private static Logger objLogger = Logger.getLogger(WSetWFExperimentResult.class
			.getName());

	public boolean doJob() {

		objLogger.debug("WSetWFExperimentResult.doJob():start");
		try {
			WorkSpace workSpace = WorkSpace.getInstance();
			
			//extract the experiment name
			String experimentName = (String) workSpace.get(1);			
			Experiment experiment = workSpace.getExperiments().getExperimentByName(experimentName);
			// An unknown experiment name ends the job before anything is changed.
			if(experiment == null) {
				return false;
			}
			// Selection happens before the id and context checks below, so a later false return
			// still leaves this experiment selected.
			workSpace.getExperiments().setSelectedExperimentId(experiment.getId());

			String experimentResultId = (String) workSpace
					.get(30044);

			ExperimentResult experimentResult = new ExperimentResult();

			AbstractExperimentalCondition expCondition = workSpace.getExperimentalCondition();

			// A CGH condition gets an aberration threshold of -1, and a CHIP condition has its
			// error model flag cleared; other condition types pass through unchanged.
			if (expCondition instanceof ExperimentalConditionCGH) {
				((ExperimentalConditionCGH) expCondition).setAberrationThresh(-1);
			} else if (expCondition instanceof ExperimentalConditionCHIP) {
				((ExperimentalConditionCHIP) expCondition)
						.setErrorModelApplied(false);
			}

			experimentResult.setExperimentalCondition(expCondition);

			// The cast expects an Integer under key 21185; an absent value throws here and ends in
			// the catch below as a failure.
			int appContext = ((Integer) workSpace
					.get(21185)).intValue();
			String appContextStr = CGHUtil.getApplicationContextName(appContext);

			objLogger.debug("WSetWFExperimentResult. exp result id ="
					+ experimentResultId + " Application Context: "
					+ appContextStr);

			// Both the id and a resolvable context name are required; otherwise the new result is
			// dropped without being attached.
			if (experimentResultId == null || appContextStr == null) {
				return false;
			}
			experimentResult.setId(experimentResultId);
			experimentResult.setName(CGHMessages.getMessage(30628));
	
			experiment.setExperimentResult(experimentResult,
					new String[]{}, appContextStr, true);
			
		}catch (Exception e) {
			// The exception is wrapped with code 1000 so that the logged text carries that code.
			objLogger.error(new CGHException(1000, e).toString());
			objLogger.debug("WSetWFExperimentResult.doJob():end");
			return false;
		}
		
		return true;
	}
}
