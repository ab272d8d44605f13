/*
 * Attaches the CNVR result named by the current workflow to the selected experiment's result and
 * stores it in the workspace. It does nothing unless the workflow parameter CNVR_REPORT_FLAG
 * parses as true and an experiment is selected. Even then, it acts only when the application
 * context is 0, the work mode is 3 and WF_CNVR_RESULT_ID is non-empty.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.CNVRResult;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Links the CNVR result of the current workflow to the experiment result of
 * the selected experiment and stores it in the workspace.
 */
public class WRestoreCNVRResult extends Worker {

	private static Logger objLogger = Logger.getLogger(WRestoreCNVRResult.class
			.getName());

	@Override
	public boolean doJob() {
		objLogger.debug(CGHUtil.getDebugMsg(1130,
				"doJob"));

		WorkSpace ws = WorkSpace.getInstance();
		if (CGHUtil.getParameterValueofCurrentWorkflow(
				"CNVR_REPORT_FLAG") == null
				|| !Boolean
						.parseBoolean(CGHUtil
								.getParameterValueofCurrentWorkflow("CNVR_REPORT_FLAG"))) {
			return true;
		}

		Experiment selExperiment = ws.getExperiments().getSelectedExperiment();

		if (selExperiment != null) {
			try {
				if (((Integer) ws.get(CGHWorkspaceKeys.APPLICATION_CONTEXT)).intValue() == 0
						&& ((Integer) ws.get(CGHWorkspaceKeys.WORK_MODE)).intValue() == 3
						&& CGHUtil
								.getParameterValueofCurrentWorkflow("WF_CNVR_RESULT_ID") != null
						&& CGHUtil
								.getParameterValueofCurrentWorkflow("WF_CNVR_RESULT_ID")
								.length() > 0) {
					CNVRResult cnvrRes = selExperiment
							.getCNVRResultById(CGHUtil
									.getParameterValueofCurrentWorkflow("WF_CNVR_RESULT_ID"));
					cnvrRes.setParentId(selExperiment.getExperimentResultId());
					PersistenceManager.getReference().setValue("CNVRResult", cnvrRes.getId(), null,
							cnvrRes, null);
					// Key 21183 is written only on this path, so later steps find it only after a
					// successful link.
					ws.set(21183, cnvrRes);
				}
			} catch (CGHException e) {
				// A persistence failure is logged, and doJob still returns true.
				objLogger.fatal(new CGHException(1001, e)
						.toString());
			}

		}

		return true;
	}

}
