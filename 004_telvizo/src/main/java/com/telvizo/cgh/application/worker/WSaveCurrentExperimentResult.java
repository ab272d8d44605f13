/*
 * Saves the selected experiment's results when the SaveResults property check passes. It returns
 * true when that check fails or no experiment is selected, and otherwise returns the outcome of
 * the save.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.util.CGHUtil;

import org.apache.log4j.Logger;

public class WSaveCurrentExperimentResult extends Worker {
	private static Logger objLogger = Logger.getLogger(WSaveCurrentExperimentResult.class.getName());
	public boolean doJob() {
		objLogger.debug(CGHUtil.getDebugMsg(1130,"doJob"));
		if (CGHUtil.getProperty("SaveResults", true)){
			WorkSpace ws = WorkSpace.getInstance();
			Experiment ex = ws.getExperiments().getSelectedExperiment();
			if (ex != null) {				
				return  CGHUtil.saveExpResult(ws, ex, true);				
			}			
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131,"doJob"));
		return true;
	}

}
