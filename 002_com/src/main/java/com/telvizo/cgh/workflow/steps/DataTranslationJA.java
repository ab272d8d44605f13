/*
 * Pairs CGH arrays with expression arrays for joint analysis. It builds a selected expression
 * result for each matched pair and aligns the selection of the stored CGH results with the
 * pairing. If any CGH array had to be newly selected, the aberration step is rerun with parameters
 * from the workspace before both result sets are returned together.
 */
package com.telvizo.cgh.workflow.steps;

import com.telvizo.cgh.algorithm.ADTypeAberrationResult;
import com.telvizo.cgh.algorithm.ADTypeAberrationResults;
import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.components.graphicComponents.MatchedSampleDataObject;
import com.telvizo.labs.cgh.CGHExpData;
import com.telvizo.labs.cgh.analysis.StepGramAnalyzer;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class DataTranslationJA implements Step {
	/**
	 * The generic entry point always returns null. The work is done only by the
	 * MatchedSampleDataObject overload.
	 */
	public Object processStep(Object object) throws CGHException {
		return null;
	}

	public Object processStep(MatchedSampleDataObject[] matchedSamples)
			throws CGHException {
		ADTypeAberrationResults expArrayData = new ADTypeAberrationResults();
		WorkSpace workSpace = WorkSpace.getInstance();
		ADTypeAberrationResults cghArrayData = (ADTypeAberrationResults)workSpace.get(CGHWorkspaceKeys.ABERRATION_RESULTS);

		boolean needAberrationToBeDone = false;
		// Create expression array data
		for (int index = 0; index < matchedSamples.length; index++) {
			MatchedSampleDataObject matchedSampleDataObject = matchedSamples[index];
			MicroArrayInfo cghArray = matchedSampleDataObject.getCGHArray();
			MicroArrayInfo expArray = matchedSampleDataObject.getExpArray();
			// Pairs where only the expression array is present match none of the branches and are
			// skipped.
			if ((cghArray == null) && (expArray == null))
				continue;
			else if ((cghArray != null) && (expArray == null)) {
				// deselect cgh array that has no matching expression array
				AberrationResult result = (ADTypeAberrationResult) cghArrayData.getResult(cghArray.getArray().getId());
				if (result.isSelected()) {
					result.setSelected(false);
					// update status
					cghArray.setStatus(cghArray.getStatus() & ~1);
				}
			} else if ((cghArray != null) && (expArray != null)) {
				// add arrays to exp result with selected as true
				AberrationResult result = new ADTypeAberrationResult();
				result.setMicroArray(expArray.getArray());
				result.setArrayID(expArray.getArray().getId());
				result.setSelected(Boolean.TRUE);
				expArrayData.addResult(result);
				// A matched CGH array that was not selected is selected, bit 0 of its status is
				// set, and a rerun is flagged.
				result = (ADTypeAberrationResult) cghArrayData.getResult(cghArray.getArray().getId());
				if (!result.isSelected()) {
					// select this array in cgh and re run aberration routine
					result.setSelected(Boolean.TRUE);
					needAberrationToBeDone = true;
					// update status
					cghArray.setStatus(cghArray.getStatus() | 1);
				}
			}
		}

		// The rerun uses the stored step-gram result and thresholds from the workspace, so those
		// entries must be present and of the cast types.
		if (needAberrationToBeDone) {
			AberrationStep step = new AberrationStep();
			step.processStep(cghArrayData, (StepGramAnalyzer) workSpace
					.get(CGHWorkspaceKeys.STEPGRAM_RESULT), (Double) workSpace
					.get(CGHWorkspaceKeys.ABERRATION_THRESHOLD), (Double) workSpace
					.get(CGHWorkspaceKeys.MIN_THRESH), (Double) workSpace
					.get(CGHWorkspaceKeys.MIN_MEAN_DIFF), (Boolean) workSpace
					.get(CGHWorkspaceKeys.FUZZY_ZERO_FLAG));

		}
		// Returns the shared CGH results, now updated, alongside the new expression results.
		CGHExpData arrayData = new CGHExpData();
		arrayData.cghArrayData = cghArrayData;
		arrayData.expArrayData = expArrayData;
		return arrayData;
	}
}
