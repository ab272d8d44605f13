/*
 * Runs the single-gene CGH/expression analysis. The typed processStep hands the expression data to
 * the analyzer and gathers every sample name from the CGH data. It asks the results, which must be
 * AberrationResults, for the nested aberrant intervals of those samples, sets the StepGramAnalyzer
 * as the analyzer's model and calls analyze(). It returns the analyzer itself, or null after
 * logging an AnalysisException. compareSGA checks four settings of two StepGramAnalyzers for
 * equality.
 */
package com.telvizo.cgh.workflow.steps;

import com.telvizo.cgh.algorithm.AberrationResults;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.dna.result.AbstractResults;
import com.telvizo.labs.cgh.ArrayData;
import com.telvizo.labs.cgh.BadDesignException;
import com.telvizo.labs.cgh.CGHExpData;
import com.telvizo.labs.cgh.Interval;
import com.telvizo.labs.cgh.analysis.AnalysisException;
import com.telvizo.labs.cgh.analysis.StepGramAnalyzer;
import com.telvizo.labs.cgh.analysis.exp.CghExpSingleGeneAnalyzer;

import org.apache.log4j.Logger;

public class CGHExpSingleGeneAnalyzerStep implements Step {
	private static Logger objLogger = Logger
			.getLogger(CGHExpSingleGeneAnalyzerStep.class.getName());

	/**
	 * Pass-through overload; returns its input unchanged.
	 */
	public Object processStep(Object inputObj) {
		objLogger.debug(" DataTranslation performing ...");
		return inputObj;
	}

	public Object processStep(AbstractResults results,
			CghExpSingleGeneAnalyzer sgnAnalyzer, StepGramAnalyzer sga,
			CGHExpData ad) throws CGHException {
		objLogger.debug(CGHUtil.getDebugMsg(1130,
				"processStep(CghExpSingleGeneAnalyzer ce, StepGramAnalyzer sga, CGHExpData ad)"));
		// setData() has to be called before analyze().
		sgnAnalyzer.setData(ad.expArrayData);

		ArrayData arrayData = ad.cghArrayData;
		// collect the sample names used to look up the aberrant intervals
		String[] arrNames = new String[arrayData.getNumOfSamples()];
		// A BadDesignException is only logged; that slot stays null and the loop goes on with the
		// next sample.
		for (int nArray = 0; nArray < arrNames.length; nArray++) {
			try {
				arrNames[nArray] = arrayData.getSampleName(nArray);
			} catch (BadDesignException e) {
				CGHException cghEx = new CGHException(1001, e);
				objLogger.fatal(cghEx.toString());
			}
		}

		// The cast is outside any try block, so results of another type throw ClassCastException
		// to the caller.
		Interval[][][] aberrations = ((AberrationResults)results).getNestedAberrantIntervalsForArrays(arrNames);

		sgnAnalyzer.setADM(sga); // sga serves as the array data model for sgnAnalyzer

		try {
			sgnAnalyzer.analyze(aberrations, ad.cghArrayData);

		} catch (AnalysisException ae) {
			CGHException cghEx = new CGHException(1001, ae);
			objLogger.fatal(cghEx.toString());
			return null;
		}

		objLogger.debug(CGHUtil.getDebugMsg(1131,
				"processStep(CghExpSingleGeneAnalyzer ce, StepGramAnalyzer sga, CGHExpData ad)"));
		return sgnAnalyzer;
	}

	/**
	 * Returns false at the first differing setting and logs which one, checking in the order min
	 * threshold, min delta height, dlrs flag, nested flag. Values are compared directly with !=.
	 */
	private boolean compareSGA(StepGramAnalyzer sga1, StepGramAnalyzer sga2) {
		if (sga1.getMinThreshold() != sga2.getMinThreshold()) {
			objLogger.debug("Mismatch: minThresh");
			return false;
		}

		if (sga1.getMinDeltaHeight() != sga2.getMinDeltaHeight()) {
			objLogger.debug("Mismatch: minMeanDiff");
			return false;
		}

		if (sga1._dlrsOn != sga2._dlrsOn) {
			objLogger.debug("Mismatch: dlrsOn");
			return false;
		}

		if (sga1._nestedOn != sga2._nestedOn) {
			objLogger.debug("Mismatch: nestedOn");
			return false;
		}
		return true;
	}
}
