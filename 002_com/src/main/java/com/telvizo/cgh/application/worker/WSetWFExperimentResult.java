/*
 * Attaches a new experiment result to the experiment named in the workspace and makes that
 * experiment the selected one. The result takes the workspace's current experimental condition and
 * the result id stored under the workflow key. It is added with the application context name
 * looked up from the stored context id. The worker returns false when the experiment, result id or
 * context name is missing, or when any step throws.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.AbstractExperimentalCondition;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.ExperimentResult;
import com.telvizo.cgh.dal.entity.ExperimentalConditionCGH;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WSetWFExperimentResult extends Worker {

	private static Logger objLogger = Logger.getLogger(WSetWFExperimentResult.class.getName());

	@Override
	public boolean doJob() {
		objLogger.debug("WSetWFExperimentResult.doJob():start");
		try {

			WorkSpace ws = WorkSpace.getInstance();
			String exp_name = (String) ws.get(CGHWorkspaceKeys.NEW_EXPERIMENT_NAME);
			Experiment exp = ws.getExperiments().getExperimentByName(exp_name);

			// Returning here leaves the experiment selection unchanged.
			if (exp == null)
				return false;
			ws.getExperiments().setSelectedExperimentId(exp.getId());

			String exp_resultId = (String) ws.get(CGHWorkspaceKeys.WF_EXPERIMENT_RESULT_ID);
			ExperimentResult exp_result = new ExperimentResult();
			AbstractExperimentalCondition cond = ws.getExperimentalCondition();
			if (cond instanceof ExperimentalConditionCGH){
				ExperimentalConditionCGH cgh_cond = (ExperimentalConditionCGH)cond;
				// For a CGH condition, the threshold is set to -1 on the object the workspace
				// returned, before that object is attached to the result.
				cgh_cond.setAberrationThresh(-1D);
			}
			exp_result.setExperimentalCondition(cond);
			

			// The unboxing throws if the context key is unset, and the catch below turns that into
			// a false return.
			int tempAppiid = (Integer) ws.get(CGHWorkspaceKeys.APPLICATION_CONTEXT);
			String applicationContextName = CGHUtil.getApplicationContextName(tempAppiid);

			objLogger.debug("WSetWFExperimentResult. exp result id =" + exp_resultId + " Application Context: "
					+ applicationContextName);
			// By this point the experiment is already selected, so a false return here still
			// leaves the selection changed.
			if (exp_resultId == null || applicationContextName == null) {
				return false;
			} else {
				// create experiment result
				exp_result.setId(exp_resultId);
				exp_result.setName(CGHMessages.getMessage(30628));

				// add it to experiment
				String[] excldRec_ = new String[0];
				exp.setExperimentResult(exp_result, excldRec_, applicationContextName, true);
			}

		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e).toString());
			objLogger.debug("WSetWFExperimentResult.doJob():end");
			return false;
		}
		return true;
	}

}
