/*
 * Computes interval penetrance across the CGH arrays selected in the selected experiment and
 * stores the result in the workspace. It needs at least two selected arrays, collects their IDs,
 * asks the aberration results stored under workspace key 502 for the nested aberrant intervals of
 * those arrays, and passes them to IntervalPenetranceAnalyzer. The resulting list is stored under
 * key 30148.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.algorithm.AberrationResults;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.labs.cgh.Interval;
import com.telvizo.labs.cgh.analysis.IntervalPenetranceAnalyzer;
import com.telvizo.labs.cgh.analysis.IntervalPenetranceList;

import org.apache.log4j.Logger;

public class WIntervalPenetrance extends Worker {
	private static Logger objLogger = Logger.getLogger(WIntervalPenetrance.class
			.getName());
	private WorkSpace ws = WorkSpace.getInstance();
	
	public WIntervalPenetrance(){		
	}

	@Override
	public boolean doJob() {
		objLogger.debug(CGHUtil.getDebugMsg(1130,
				"doProcess("));
		

		MicroArrayInfo[] cghs = (MicroArrayInfo[]) ws.getExperiments().getSelectedExperiment()
				.getSelectedCGHArrays();
		objLogger.debug("selectedCGHArrays.length=" + cghs.length);
		
		// No arrays sets error code 21057, while exactly one sets 30663 with errorType 2, so
		// callers can tell an empty selection from a single-array one.
		if (cghs == null || cghs.length < 1) {
			errorCode = 21057;
			return false;
		}
		
		if (cghs.length < 2) {
			errorCode = 30663;
			errorType = 2;
			return false;
		}
		
		String[] cghIDs = ws.getExperiments().getSelectedExperiment()
			.getIdsForSelectedCGHArrays();
		
		for(int i=0; i<cghIDs.length; i++){
			objLogger.info(cghIDs[i]);
		}
		
		// An earlier step must have stored the aberration results under key 502, and they are
		// queried with the same IDs as the selected arrays.
		AberrationResults cghResults = (AberrationResults) ws.get(502);
		Interval[][][] aberrant = cghResults.getNestedAberrantIntervalsForArrays(cghIDs);
		IntervalPenetranceAnalyzer ipa = new IntervalPenetranceAnalyzer();
		IntervalPenetranceList penetranceList = ipa.analyze(aberrant);
		// A null analysis result returns false without setting an error code.
		if(penetranceList == null){
			objLogger.fatal("IntervalPenetranceList is null");
			return false;
		}
		ws.set(30148, penetranceList);

		objLogger
			.debug(CGHUtil.getDebugMsg(1131,
					"doProcess("));
		return true;
	}

}
