/*
 * Runs CBS aberration analysis over the selected results of a result set. Results without a
 * CBSAnalyzer get a new one, which is stored back on the result with the workspace's experimental
 * condition. Each analyzed result is reset, handed to its analyzer through setData, analyzed, then
 * flagged as calculated. An older path works on raw ArrayData instead: getArraysForCalculation
 * drops samples the analyzer already lists, the rest are analyzed, and their names are appended to
 * the analyzer's list.
 */
package com.telvizo.cgh.workflow;

import com.telvizo.cgh.algorithm.ADTypeAberrationResult;
import com.telvizo.cgh.algorithm.AberrationResults;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.cbs.CBSAnalyzer;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.ArrayDataUtil;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.workflow.steps.Step;
import com.telvizo.dna.result.AbstractResults;
import com.telvizo.dna.result.Result;
import com.telvizo.labs.cgh.ArrayData;
import com.telvizo.labs.cgh.BadDesignException;
import com.telvizo.labs.cgh.CGHExpData;
import com.telvizo.labs.cgh.analysis.ADMAnalyzer;
import com.telvizo.labs.cgh.analysis.AnalysisException;

import java.util.ArrayList;

import org.apache.log4j.Logger;

public class CBSAnalyzerStep implements Step {
	private static Logger objLogger = Logger.getLogger(CBSAnalyzerStep.class
			.getName());

	@Override
	public Object processStep(Object input) throws CGHException {
		return input;
	}

	/**
	 * @param analyzer
	 *            - analyzer to be used it is an instance of CBSAnalyzer in this
	 *            case
	 * @param passedResults
	 *            - results whose selected arrays are analyzed
	 * @return - Boolean.FALSE if any problem executed otherwise boolean.TRUE.
	 * @throws CGHException
	 */
	public Object processStep(CBSAnalyzer analyzer,
			AbstractResults passedResults) throws CGHException {

		CBSAnalyzer workAnalyzer = null;
		// count is never reset inside the loop, so once one result needs a fresh analyzer, every
		// later ADTypeAberrationResult is recalculated too, even one that already holds a
		// CBSAnalyzer. Example: selected A (has CBSAnalyzer), B (none), C (has CBSAnalyzer): A is
		// skipped, B gets a new analyzer and count becomes 1, C is recalculated with its own
		// analyzer.
		int count = 0;
		int totalResObjNotAvailble = 0;
		AbstractResults arrayIdResults = null;
		ADTypeAberrationResult sampleAberrationResult = null;
		arrayIdResults =  passedResults;
		Result[] results = arrayIdResults.getResultForSelectedArrays();

		for (int i = 0; i < results.length; i++) {
			try {
				if (results[i] instanceof ADTypeAberrationResult) {
					sampleAberrationResult = (ADTypeAberrationResult) results[i];

					ADMAnalyzer analyzerLocal = null;
					analyzerLocal = sampleAberrationResult.getAnalyzer();

					if (analyzerLocal != null) {
						if (analyzerLocal instanceof CBSAnalyzer) {
							workAnalyzer = (CBSAnalyzer) analyzerLocal;
						} else {
							workAnalyzer = null;
						}
					} else {
						workAnalyzer = null;
					}
					if (workAnalyzer == null) {
						workAnalyzer = new CBSAnalyzer();
						count++;
					}

					if (count != 0) {
						// The flag is cleared and old values reset before analysis, so a failure
						// leaves the result marked as not calculated.
						sampleAberrationResult.isAberrationCalculated = false;
						sampleAberrationResult.resetAberrationResult();

						workAnalyzer.setData(sampleAberrationResult);
						objLogger.debug("Calculating aberrations for arrays"
								+ results[i].getArrayID());
						CGHUtil.setProgressMessage("Calculating Aberration for sample: "
								+ sampleAberrationResult.getMicroArray().getName());
						try {
							workAnalyzer.analyze();
						} catch (Exception e) {
							e.printStackTrace();
							// Any analysis failure becomes AnalysisException, caught below, which
							// makes the whole method return false at once and leaves later results
							// unprocessed.
							throw new com.telvizo.labs.cgh.analysis.AnalysisException();
						}
						objLogger.debug("Finished SG.analyze() method.");
						objLogger
								.debug("analyze method got called ... ");
						sampleAberrationResult.isAberrationCalculated = true;
						// statsType is a static field on AberrationResults, so this sets the
						// statistics category seen by every reader of that field.
						AberrationResults.statsType = "3"; // statistics category 3
						// Storing the analyzer on the result lets a later call reuse it rather
						// than build a new one.
						sampleAberrationResult.setAnalyzer(workAnalyzer,
								WorkSpace.getInstance().getExperimentalCondition());
					}
				} else {
					totalResObjNotAvailble++;
					// Compared with the size of all passed results while the loop covers only the
					// selected ones, so the fatal message appears only when the non-matching count
					// reaches that full size.
					if (totalResObjNotAvailble == passedResults.size()) {
						objLogger.fatal("All Aberration results passes are of type non-ADTypeAberrationResult. Something seriously wrong.");
					}
				}
			} catch (AnalysisException ae) {
				ae.printStackTrace();
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns Boolean.TRUE unless a design error in the filtering step is rethrown as
	 * CGHException; analysis or design errors after that point are only logged with code -1.
	 */
	public Object processStepOld(CBSAnalyzer analyzer, CGHExpData expData)
			throws CGHException {
		ArrayData arrayDataForCalculation;

		try {
			boolean performOperation = false;
			String[] filteredArrays = null;
			try {
				// For the selected arrays
				// determine the arrays that are
				// already calculated and those
				// that need to be calculated
				arrayDataForCalculation = getArraysForCalculation(
						expData.cghArrayData, analyzer.getArrays());

				if (arrayDataForCalculation != null
						&& arrayDataForCalculation.getNumOfSamples() > 0) {
					performOperation = true;
				}
			} catch (com.telvizo.labs.cgh.BadDesignException badDesignException) {
				objLogger.fatal(new CGHException(1001,
						badDesignException).toString());
				throw new CGHException(1001,
						badDesignException);
			}

			if (arrayDataForCalculation != null
					&& arrayDataForCalculation.getNumOfSamples() > 0) {
				performOperation = true;
			}

			if (performOperation) {

				objLogger.debug("Running CBS for following samples:");
				for (int i = 0; i < arrayDataForCalculation.getNumOfSamples(); i++) {
					objLogger
							.debug(arrayDataForCalculation
									.getSampleName(i));
				}

				// Example: getArrays() holds A and the data has A, B, C, so only B and C are set
				// and analyzed here.
				analyzer.setData(arrayDataForCalculation);
				analyzer.analyze();

				if (analyzer.getArrays() == null) {
					filteredArrays = new String[arrayDataForCalculation
							.getNumOfSamples()];
					for (int v = 0; v < filteredArrays.length; v++) {
						filteredArrays[v] = arrayDataForCalculation
								.getSampleName(v);
					}
					analyzer.setArrays(filteredArrays);
				} else {
					// The merged list keeps earlier names first, then appends the new ones: A,
					// then B and C, gives A, B, C, so a later call skips all three.
					String[] selectedArrays = analyzer.getArrays();
					filteredArrays = new String[selectedArrays.length
							+ arrayDataForCalculation.getNumOfSamples()];
					for (int v = 0; v < selectedArrays.length; v++) {
						filteredArrays[v] = selectedArrays[v];
					}
					for (int v = 0; v < arrayDataForCalculation
							.getNumOfSamples(); v++) {
						filteredArrays[v + selectedArrays.length] = arrayDataForCalculation
								.getSampleName(v);
					}
					analyzer.setArrays(filteredArrays);

				}
			}

		} catch (com.telvizo.labs.cgh.analysis.AnalysisException ae) {
			objLogger.error(new CGHException(-1, ae));
		} catch (com.telvizo.labs.cgh.BadDesignException be) {
			objLogger.error(new CGHException(-1, be));
		}
		return Boolean.TRUE;
	}

	/**
	 * @param arrayData
	 *            Whole array data
	 * @param arraysProcessedByAberrAlgo
	 *            List of arrays already processed by the aberration algorithm
	 * @return ArrayData arrays for which Aberration's are not calculated and
	 *         needs to be Calculated by algo. This method check the sample name
	 *         of the arraydata sample and filter the arrray for which
	 *         aberration needs to be Calculated.
	 * @throws com.telvizo.labs.cgh.BadDesignException
	 */

	public static ArrayData getArraysForCalculation(ArrayData arrayData,
			String[] arraysProcessedByAberrAlgo)
			throws com.telvizo.labs.cgh.BadDesignException {

		// returns arrayData containing samples for which aberrations needs
		// to be calculated

		String[] arrays2Calculate;
		// A null or empty processed list excludes nothing, and the original ArrayData object
		// itself is returned rather than a filtered copy.
		if (arraysProcessedByAberrAlgo == null
				|| arraysProcessedByAberrAlgo.length == 0)
			return arrayData;

		ArrayList list = new ArrayList();
		boolean flag;
		int k = 0;
		// Each sample name is compared with every processed name by equals, n times m comparisons;
		// duplicates in the processed list do not change which samples are kept.
		for (int i = 0; i < arrayData.getNumOfSamples(); i++) {
			flag = false;

			for (int j = 0; j < arraysProcessedByAberrAlgo.length; j++) {
				if (arrayData.getSampleName(i).equals(
						arraysProcessedByAberrAlgo[j])) {
					flag = true;
					break;
				}
			}
			// if not calculated by Aberration algorithm
			if (!flag) {
				list.add((arrayData.getSampleName(i)));
			}
		}
		arrays2Calculate = new String[list.size()];
		arrays2Calculate = (String[]) list.toArray(arrays2Calculate);

		// When every sample is already processed, an empty name array is passed on; processStepOld
		// checks getNumOfSamples before analyzing.
		return ArrayDataUtil.getArrayDataForSelectedArrays(arrayData,
				arrays2Calculate);
	}
}
