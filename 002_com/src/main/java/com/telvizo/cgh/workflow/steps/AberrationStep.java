/*
 * Runs step-gram aberration detection on each selected ADTypeAberrationResult, or hands the whole
 * set to HMMStep when the given analyzer is an HMMAnalyzer. processStep(AbstractResults,
 * ADMAnalyzer, ...) picks the analyzer each result should use. It checks the stored analyzer
 * arguments, the nesting credit and the fuzzy-zero setting to decide whether earlier results can
 * be kept, and re-analyzes only when one of them changed. Settings live in static fields shared by
 * every instance. On success the shared AberrationResults.statsType is set to "2" for
 * QWStepGramAnalyzer or "1" otherwise, a value AberrationFilter also reads.
 */
package com.telvizo.cgh.workflow.steps;

import com.telvizo.cgh.algorithm.ADTypeAberrationResult;
import com.telvizo.cgh.algorithm.AberrationResults;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.cbs.CBSAnalyzer;
import com.telvizo.cgh.dal.entity.AbstractExperimentalCondition;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.hmm.HMMAnalyzer;
import com.telvizo.cgh.hmm.HMMStep;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.dna.result.AbstractResults;
import com.telvizo.dna.result.Result;
import com.telvizo.labs.cgh.analysis.ADMAnalyzer;
import com.telvizo.labs.cgh.analysis.AnalysisException;
import com.telvizo.labs.cgh.analysis.QWStepGramAnalyzer;
import com.telvizo.labs.cgh.analysis.StepGramAnalyzer;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * This class runs the StepGramAnalyzer (or the HMM step) on the selected
 * aberration results through its processStep() method.
 * 
 * 
 */
public class AberrationStep implements Step {

	private static Logger objLogger = Logger.getLogger(AberrationStep.class
			.getName());
	
	/**
	 * Hard threshold given to the analyzer as argument 0; only a requested threshold below 1.0
	 * replaces it, so a request of 1.0 or more keeps the last value set by any call.
	 */
	static float THRESH= 1.0f;
	static float MIN_DEFAULT_THRESH = 1.0f;
	/**
	 * Minimum mean difference passed as argument 3; kept from call to call until a non-null value
	 * replaces it.
	 */
	static float MIN_MEAN_DIFF = 0.0f;
	/**
	 * Nesting credit used when the user's pre-nesting flag is false.
	 */
	public static int DEFAULT_NESTING_FILTER = 100;

	@Override
	public Object processStep(Object obj) {
		// Only logs and returns its argument; analysis needs the overload that takes an analyzer
		// and thresholds.
		objLogger.debug(" DataTranslation performing ...");
		return obj;
	}

	/**
	 * set MIN_MEAN_DIFF = minMeanDiff Call the analyze method of the analyzer
	 * and perform the feature extraction.
	 * 
	 * @param results
	 *            Aberration results created from input translated data.
	 * @param analyzer
	 *            The analyzer to use (HMM, StepGram or QWStepGram).
	 * @param threshold
	 *            Value of high threshold.
	 * 
	 * @return true if successful, false otherwise
	 */
	public Object processStep(AbstractResults results, ADMAnalyzer analyzer,Double threshold, Double minThr, Double minMeanDiff,Boolean fuzzyZeroFlag) throws CGHException {
		
		// HMM analysis is delegated wholesale; none of the threshold arguments are used on that
		// path.
		if(analyzer != null && analyzer instanceof HMMAnalyzer) {
			HMMStep hmmStep = new HMMStep();
			return hmmStep.processStep(results);
		} else {
			Result result;
			boolean isHardThreshChanged = false;
			objLogger.debug(CGHUtil.getDebugMsg(1130,
					"processStep(AbstractResults aberrationResults, StepGramAnalyzer stepGramAnalyzer, Double threshold, Double minThreshold, Double minMeanDifference, Boolean fuzzyZeroFlag)"));
			if (null != minMeanDiff)
				MIN_MEAN_DIFF = minMeanDiff.floatValue();
			objLogger.debug("threshold=" + threshold + "\tminThreshold=" + minThr + "\tMIN_MEAN_DIFF="+MIN_MEAN_DIFF);

			// threshold must be non-null, since it is unboxed here and below.
			if(threshold<1.0) {
				THRESH = new Float(threshold.doubleValue());	
			}

			int i;
			int nonAberrationResultcounter = 0;
			// The nesting credit comes from the workspace when the user flag is set, else 100; the
			// flag itself must be present, as it is unboxed.
			Boolean stgram_mf_ = (Boolean) WorkSpace.getInstance().get(CGHWorkspaceKeys.USER_PRE_NESTING_FLAG);
			int stgram_mf = 0;
			if (stgram_mf_) {
				stgram_mf = (Integer) WorkSpace.getInstance().get(CGHWorkspaceKeys.NESTING_CREDIT); 
			} else {
				stgram_mf = DEFAULT_NESTING_FILTER;
			}

			//check for change in fuzzy zero to do recalculation
			if (AberrationResults.isFuzzyZeroOn != ((Boolean) WorkSpace.getInstance().get(CGHWorkspaceKeys.FUZZY_ZERO_FLAG)).booleanValue()){
				AberrationResults.isFuzzyZeroOn = ((Boolean) WorkSpace.getInstance().get(CGHWorkspaceKeys.FUZZY_ZERO_FLAG)).booleanValue();	
				isHardThreshChanged = true;
			}

			for (i = 0; i < results.size(); i++) {
				try {	
					result = results.get(i);
					if (!result.isSelected())
						continue;
					ADTypeAberrationResult objADTypeAberrationResult = null;
					if (result instanceof ADTypeAberrationResult) {
						objADTypeAberrationResult = (ADTypeAberrationResult) result;
						ADMAnalyzer ADMAnalyzer = objADTypeAberrationResult
						.getAnalyzer();
						StepGramAnalyzer stepGramAnalyzer = null; 
						// The result's stored analyzer is reused only when it is not a CBSAnalyzer
						// and the statistics type is not "0"; otherwise a new one is built below.
						if (ADMAnalyzer!=null && !(ADMAnalyzer instanceof CBSAnalyzer) && AberrationResults.statsType!="0") {
							stepGramAnalyzer = (StepGramAnalyzer)ADMAnalyzer;
						}
						//get experimental condition 
						final AbstractExperimentalCondition experimentalCondition = WorkSpace.getInstance().getExperimentalCondition();
						if (stepGramAnalyzer == null) {
							if (analyzer instanceof QWStepGramAnalyzer){
								stepGramAnalyzer = new QWStepGramAnalyzer();	
							}else{
								stepGramAnalyzer = new StepGramAnalyzer();
							}
							isHardThreshChanged = true;
						} else if (stepGramAnalyzer instanceof QWStepGramAnalyzer && !(analyzer instanceof QWStepGramAnalyzer)){
							stepGramAnalyzer = new StepGramAnalyzer();
							isHardThreshChanged = true;							
						} else if (!(stepGramAnalyzer instanceof QWStepGramAnalyzer) && analyzer instanceof QWStepGramAnalyzer){
							stepGramAnalyzer = new QWStepGramAnalyzer();
							isHardThreshChanged = true;
						}

						if (objADTypeAberrationResult.isAberrationCalculated == true){
							// Argument 0 holds THRESH from the last run. Example: with 0.8 stored,
							// a request of 0.9 keeps the results and only updates the threshold,
							// 0.7 recomputes, and 1.5 leaves THRESH alone and compares 1.5 with
							// 0.8, so nothing is recomputed.
							Float f = (Float) stepGramAnalyzer.getArg(0);                
							int nesting_filter = stepGramAnalyzer
									.getMaxNestingFilter();
							// Recalculation is needed if the new threshold is below the stored one
							// or the nesting level or minimum mean difference changed; a higher
							// threshold reuses the results.
							Float md = (Float) stepGramAnalyzer.getArg(3);
							if (f == null || threshold < f.floatValue() || nesting_filter != stgram_mf
									|| md == null || md.floatValue() != MIN_MEAN_DIFF) {
								isHardThreshChanged = true;
							}
							objLogger.debug("Hard threshold is "
									+ f);
						} else {
							isHardThreshChanged = true;
						}
						ADTypeAberrationResult abrResOld = objADTypeAberrationResult;

						if (isHardThreshChanged) {
							objADTypeAberrationResult
							.isAberrationCalculated = false;
							objADTypeAberrationResult
							.resetAberrationResult();
							stepGramAnalyzer.resetResults();
							// The result is reset first and then handed back in as the analyzer's
							// data, with its id, before the arguments are set.
							stepGramAnalyzer.setData(abrResOld);
							stepGramAnalyzer.set_resultID(result
									.getResultId());

							try {
								stepGramAnalyzer.setArg(0, THRESH);
								stepGramAnalyzer.setArg(1, true);
								stepGramAnalyzer.setArg(2, true);
								stepGramAnalyzer.setArg(3, MIN_MEAN_DIFF);
								stepGramAnalyzer
								.setMaxNestingFilter(stgram_mf);
								
								//set fuzzy zero option value
								objLogger.debug("### Fuzzy Zero: "+fuzzyZeroFlag);
								// Argument 5 needs a non-null fuzzyZeroFlag, as it is unboxed
								// here.
								stepGramAnalyzer.setArg(5, fuzzyZeroFlag.booleanValue());
							} catch (IllegalAccessException e) {
								// A rejected argument ends the whole call with false; results
								// already processed keep their new analysis.
								return Boolean.valueOf(false);
							}

							if (stepGramAnalyzer instanceof QWStepGramAnalyzer) {
								objLogger.debug("QWStepGramAnalyzer ...");
							} else {
								objLogger.debug("StepGramAnalyzer ...");
							}
							objLogger
							.debug("Calculating aberrations for arrays"
									+ result.getArrayID());
							objLogger
							.debug("Updated hard threshold is "
									+ stepGramAnalyzer.getArg(0)
									.toString());
							objLogger
							.debug("Starting SG.analyze() method.");
							
							CGHUtil.setProgressMessage("Calculating Aberration for sample: " + objADTypeAberrationResult.getMicroArray().getName());
							

								// Any failure in analyze, errors included, becomes an
								// AnalysisException, caught below so the call returns false.
								try {
									stepGramAnalyzer.analyze();
								} catch (Exception e) {
									e.printStackTrace();
									throw (new AnalysisException());
								} catch (Throwable to) {
									to.printStackTrace();
									throw (new AnalysisException());

								}

							objLogger
							.debug("Finished SG.analyze() method.");
							objLogger
							.debug("analyze method got called ... ");
								
								// Marked calculated only after analyze returns, and the analyzer
								// is stored on the result so the next call can compare its
								// arguments.
								objADTypeAberrationResult
								.isAberrationCalculated = true;
								objADTypeAberrationResult
								.setThreshold(threshold.floatValue());

								objADTypeAberrationResult.setAnalyzer(stepGramAnalyzer, experimentalCondition);
								
								
						} else {
						// Reused results only record the new threshold.
						objADTypeAberrationResult
						.setThreshold(threshold.floatValue());
						}
					} else {
						// The counter reaches results.size() only when every result is selected
						// and none is an ADTypeAberrationResult, since unselected ones are skipped
						// before counting.
						nonAberrationResultcounter++;
						if (nonAberrationResultcounter == results.size()) {
							objLogger
							.fatal("All Aberration results passes are of type non-ADTypeAberrationResult. Something seriously wrong.");
						}
					}

				} catch (IllegalAccessException e) {
					e.printStackTrace();
					return Boolean.valueOf(false);
				} catch (AnalysisException ae) {
					ae.printStackTrace();
					return Boolean.valueOf(false);
				}
			}

			// Reached only when no result caused an early false return; only then does this method
			// change statsType and the results' threshold.
			if(analyzer instanceof QWStepGramAnalyzer){
				AberrationResults.statsType = "2";
			}else{
				AberrationResults.statsType = "1";
			}

			((AberrationResults) results).threshold = threshold.floatValue();
		return Boolean.valueOf(true);
		}
	}

}
