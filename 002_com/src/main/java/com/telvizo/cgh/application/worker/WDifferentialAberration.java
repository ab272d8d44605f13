/*
 * Runs a differential aberration analysis over the selected arrays and stores the result in the
 * workspace. At least two arrays must be selected. Otherwise errorCode, and for exactly one array
 * errorType as well, is set and false is returned. The aberrant intervals of the selected samples
 * are passed to DifferentialAberrationAnalyzer. The result is stored under
 * DIFFERENTIAL_ABERRATION_RESULT only on success.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.labs.cgh.Interval;
import com.telvizo.labs.cgh.analysis.AnalysisException;
import com.telvizo.labs.cgh.analysis.DifferentialAberrationAnalyzer;
import com.telvizo.labs.cgh.analysis.DifferentialAberrationList;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WDifferentialAberration extends Worker {
	private static Logger objLogger = Logger.getLogger(WDifferentialAberration.class.getName());
	private WorkSpace ws = WorkSpace.getInstance();

	@Override
	public boolean doJob() {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "doProcess("));

		MicroArrayInfo[] selectedCGHArrays = ws.getSelectedArrays();

		objLogger.debug("selectedCGHArrays.length=" + (selectedCGHArrays != null ? selectedCGHArrays.length : 0));

		// At least one array must be selected
		if (selectedCGHArrays == null || selectedCGHArrays.length < 1) {
			// No arrays selected gives code 21057 with errorType left unchanged.
			errorCode = 21057;
			return false;
		}
		
		if(selectedCGHArrays.length < 2) {
			// Exactly one array gives code 30663 with errorType 2.
			errorCode = 30663;
			errorType = 2;
			return false;
		}

		// The selected design IDs are only logged at info level and are not used in the analysis.
		String[] speciesArray = ws.getSelectedDesignIds();

		for (int i = 0; i < speciesArray.length; i++) {
			objLogger.info(speciesArray[i]);
		}

		// Interval matrix for the selected samples, passed to the analyzer unchanged.
		Interval[][][] mpMatrix = CytoUtil.getAberrantIntervalsForSelectedSamples();

		// Run the differential aberration analysis
		DifferentialAberrationAnalyzer differentialAberrationAnalyzer = new DifferentialAberrationAnalyzer();
		DifferentialAberrationList intervalPenetranceList = null;

		try {
			intervalPenetranceList = differentialAberrationAnalyzer.analyze(mpMatrix);
		} catch (AnalysisException e) {
			e.printStackTrace();
			objLogger.fatal("IntervalPenetranceList is null");
			return false;
		}

		if (intervalPenetranceList == null) {
			objLogger.fatal("IntervalPenetranceList is null");
			return false;
		}

		// Stored only after a successful, non-null analysis. On failure any earlier result under
		// this key is left as it was.
		ws.set(CGHWorkspaceKeys.DIFFERENTIAL_ABERRATION_RESULT, intervalPenetranceList);

		objLogger.debug(CGHUtil.getDebugMsg(1131, "doProcess("));
		return true;
	}

}
