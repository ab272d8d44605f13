/*
 * Builds one aberration result for the microarray the workflow is currently processing and
 * registers it in the WorkSpace. Settings come from static fields of CustomChrStepGram and from
 * workspace keys. When no ABERRATION_RESULTS collection exists yet, a new one is created with the
 * parsed window size and threshold, and the experiment named by NEW_EXPERIMENT_NAME is selected.
 * The analyzer is configured and fed the dlrs data before it is attached to the result. The result
 * is stored both in the collection and under TEMP_ABERRATION_RESULT.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.algorithm.ADTypeAberrationResult;
import com.telvizo.cgh.algorithm.ADTypeAberrationResults;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.workflow.steps.CustomChrStepGram;
import com.telvizo.labs.cgh.analysis.QWStepGramAnalyzer;
import com.telvizo.labs.cgh.analysis.StepGramAnalyzer;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WCreateWFAberrationResult extends Worker {

	static Logger objLogger = Logger
			.getLogger(WCreateWFAberrationResult.class.getName());

	@Override
	public boolean doJob() {

		WorkSpace objWorkSpace = WorkSpace.getInstance();

		float mThreshold = CustomChrStepGram.thresh;
		ADTypeAberrationResults mAllResults = (ADTypeAberrationResults) objWorkSpace
				.get(CGHWorkspaceKeys.ABERRATION_RESULTS);

		String mWFCurrentWindowSizeName = (String) objWorkSpace
				.get(CGHWorkspaceKeys.MOV_AVG_WINDOWSIZE);

		Boolean isClusterApplicablePerEC = (Boolean) objWorkSpace
				.get(CGHWorkspaceKeys.FUZZY_ZERO_FLAG);

		// Stays 0 when MOV_AVG_WINDOWSIZE is missing or cannot be parsed.
		float wSize = 0;
		if (mWFCurrentWindowSizeName != null) {
			try {
				wSize = CGHUtil.parseWindowSize(mWFCurrentWindowSizeName);
			} catch (CGHException e) {
				e.printStackTrace();
			}
		}

		String mWFCurrentExperimentName = (String) objWorkSpace
				.get(CGHWorkspaceKeys.NEW_EXPERIMENT_NAME);

		// The experiment lookup and selection happen only when a fresh collection is created; an
		// existing collection is reused without checking the experiment.
		if (mAllResults == null) {
			mAllResults = new ADTypeAberrationResults();
			mAllResults.windowSize = wSize;
			mAllResults.threshold = mThreshold;
			Experiment eperiment = objWorkSpace.getExperiments()
					.getExperimentByName(mWFCurrentExperimentName);
			if (eperiment == null) {
				objLogger.error("Experiment with name: "
								+ mWFCurrentExperimentName + " not found ");
				return false;
			}
			objWorkSpace.getExperiments()
					.setSelectedExperimentId(eperiment.getId());
		}
		String resultID = CustomChrStepGram.resultID;
		ADTypeAberrationResult mResult = new ADTypeAberrationResult(resultID,
				mWFCurrentExperimentName);

		IMicroArray ma = objWorkSpace.getMicroArrays().getMicroArrayByID(
				WorkflowCMDController.currentMicroArrayId);

		// Returns false before anything is stored when the current microarray id is unknown.
		if (ma == null) {
			objLogger.error("Micorarray with Id: "
							+ WorkflowCMDController.currentMicroArrayId
							+ " not found ");
			return false;
		}

		mResult.setMicroArray(ma);

		mResult.setThreshold(mThreshold);
		mResult.setSelected(true);
		mResult.isAberrationCalculated = true;
		mResult.setArrayID(ma.getId());

		StepGramAnalyzer stepGramAnalyzer = null;
		// Aberration type "2" selects QWStepGramAnalyzer; any other value, including null, selects
		// StepGramAnalyzer.
		if("2".equalsIgnoreCase(CustomChrStepGram.aberrationType)) {
			stepGramAnalyzer = new QWStepGramAnalyzer();
		}else {
			stepGramAnalyzer = new StepGramAnalyzer();
		}

		// The analyzer threshold is capped at 1: 0.4 stays 0.4 and 1.5 becomes 1.
		float abberThre = mThreshold < 1 ? mThreshold : 1;
		try {
			// An IllegalAccessException from any setter skips the remaining ones, but the job
			// still continues.
			stepGramAnalyzer.setArg(0, abberThre);
			stepGramAnalyzer.setArg(1, true);
			stepGramAnalyzer.setArg(2, true);
			stepGramAnalyzer.setArg(3, CustomChrStepGram.minMeanDiff);
			stepGramAnalyzer
					.setMaxNestingFilter(CustomChrStepGram.nestingCredit);
			stepGramAnalyzer.setArg(5, isClusterApplicablePerEC.booleanValue());

		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		if(stepGramAnalyzer instanceof StepGramAnalyzer) {
			stepGramAnalyzer.set_resultID(resultID);
		}
		stepGramAnalyzer.initData(CustomChrStepGram.dlrs);

		mResult.setAnalyzer(stepGramAnalyzer, WorkSpace.getInstance().getExperimentalCondition());

		mAllResults.addResult(mResult);

		objWorkSpace.set(CGHWorkspaceKeys.ABERRATION_RESULTS,
				mAllResults);


		// the array's result, which its record is made from (WCreateRecord)
		objWorkSpace.set(CGHWorkspaceKeys.TEMP_ABERRATION_RESULT,
				mResult);

		return true;
	}
}
