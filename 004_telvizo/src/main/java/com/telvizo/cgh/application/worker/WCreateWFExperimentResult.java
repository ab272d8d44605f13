/*
 * Names and ids the workspace's experiment result for a workflow run and attaches it to the
 * experiment named by NEW_EXPERIMENT_NAME. It passes along the context name that CGHUtil derives
 * from the APPLICATION_CONTEXT value. It returns false when that experiment is not found or when
 * any step throws, logging the exception wrapped in a CGHException with code 1000.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.ExperimentResult;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WCreateWFExperimentResult extends Worker {

	private static Logger objLogger = Logger
			.getLogger(WCreateWFExperimentResult.class.getName());

	@Override
	public boolean doJob() {
		objLogger.debug("WCreateWFExperimentResult.doJob():start");
		try
		{
			WorkSpace objWorkSpace = WorkSpace.getInstance();
			
			String mWFCurrentExperimentName = (String)objWorkSpace.get(
					CGHWorkspaceKeys.NEW_EXPERIMENT_NAME);
			Experiment experiment = objWorkSpace.getExperiments().getExperimentByName(mWFCurrentExperimentName);
			if(experiment == null){
				objLogger.debug("Experiment With name: " 
								+ mWFCurrentExperimentName 
								+ " not found.");
				return false; 
			}
			String workflowExperimentResultID = (String) objWorkSpace
					.get(CGHWorkspaceKeys.WF_EXPERIMENT_RESULT_ID);
			
			ExperimentResult expResult = objWorkSpace.getExperimentResult();
			expResult.setId(workflowExperimentResultID);
			expResult.setName(CGHMessages.getMessage(30628));
			objLogger.debug("WCreateWFExperimentResult.exp result id ="+workflowExperimentResultID);
			Integer selectedReferenceColumn = (Integer )objWorkSpace.get(CGHWorkspaceKeys.APPLICATION_CONTEXT);
			// APPLICATION_CONTEXT must hold an Integer. A missing value makes intValue throw,
			// which the catch turns into false.
			String dyeNorm = CGHUtil.getApplicationContextName(selectedReferenceColumn.intValue());
			
			experiment.setExperimentResult(expResult,new String[0], dyeNorm, true);
		}
		catch(Exception e)
		{	
			
			objLogger.error(new CGHException(1000, e).toString());
			return false;
		}
		objLogger.debug("WCreateWFExperimentResult.doJob():end");
		return true;
	}
}
