package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.algorithm.AberrationResults;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.labs.cgh.Interval;
import com.telvizo.labs.cgh.analysis.AnalysisException;
import com.telvizo.labs.cgh.analysis.DifferentialAberrationAnalyzer;
import com.telvizo.labs.cgh.analysis.DifferentialAberrationList;

import org.apache.log4j.Logger;

/**
 * This class extends Worker abstract class and performs the job of identifying the differentially aberrant intervals
 * between the selected CGH arrays of the selected Experiment.
 */
public class WDifferentialAberration extends Worker {
	private static Logger objLogger = Logger.getLogger(WDifferentialAberration.class.getName());

	private WorkSpace ws;

	/**
	 * Instantiates a new <CODE>WDifferentialAberration</CODE>.
	 */
	public WDifferentialAberration() {
		super();
		ws = WorkSpace.getInstance();
	}

	/**
	 * Identifies the differentially aberrant intervals between the selected CGH arrays.
	 * @return <CODE>true</CODE> if able to complete the work successfully, <CODE>false</CODE> otherwise.
	 */
	@Override
	public boolean doJob() {

		objLogger.debug(com.telvizo.cgh.util.CGHUtil.getDebugMsg(1130, "doProcess("));

		// get list of selected arrays
		Experiment selectedExp = ws.getExperiments().getSelectedExperiment();
		// selectedExp is not null-checked, and the length is logged before the null test below, so
		// the log line tolerates a null array.
		MicroArrayInfo[] selectedArrays = (MicroArrayInfo[]) selectedExp.getSelectedCGHArrays();
		objLogger.debug("selectedCGHArrays.length=" + (selectedArrays == null ? "null" : String.valueOf(selectedArrays.length)));

		if (selectedArrays == null || selectedArrays.length < 1) {
			errorCode = 21057;
			return false;
		}

		// Exactly one array is reported with its own code and error type, because a differential
		// comparison needs at least two.
		if (selectedArrays.length < 2) {
			errorCode = 30663;
			errorType = 2;
			return false;

		}

		// get ids of the selected arrays
		String[] allArrayNames = selectedExp.getIdsForSelectedCGHArrays();
		for (int i = 0; i < allArrayNames.length; i++) {
			objLogger.info(allArrayNames[i]);
		}

		// get the aberrant intervals in an array
		AberrationResults abResults = (AberrationResults) ws.get(502);
		// The ids come from getIdsForSelectedCGHArrays, in its order, so each outer slot of ivs
		// lines up with one selected array.
		Interval[][][] ivs = abResults.getNestedAberrantIntervalsForArrays(allArrayNames);

		DifferentialAberrationAnalyzer aberrationAnalyzer = new DifferentialAberrationAnalyzer();
		DifferentialAberrationList list = null;

		try {
			list = aberrationAnalyzer.analyze(ivs);
		}
		catch (AnalysisException e1) {
			// A failed analysis and a null list both log the same message and return false without
			// setting an error code.
			e1.printStackTrace();
			objLogger.fatal("IntervalPenetranceList is null");
			return false;
		}
		if (list == null) {
			objLogger.fatal("IntervalPenetranceList is null");
			return false;
		}

		// store the result in the Workspace

		ws.set(30193, list);
		objLogger.debug(com.telvizo.cgh.util.CGHUtil.getDebugMsg(1131, "doProcess("));
		return true;
	}
}
