/*
 * Runs the expression single-gene analysis over the aberrant intervals of the CGH arrays.
 * processStep gives the analyzer the expression data and the step-gram analyzer. It collects the
 * nested aberrant intervals for each CGH sample name from the aberration results, then calls
 * analyze. It returns the analyzer, or null if analysis fails. ar must be AberrationResults or the
 * cast fails.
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

	private static Logger objLogger = Logger.getLogger(CGHExpSingleGeneAnalyzerStep.class.getName());	

	public Object processStep(Object input) {
		objLogger.debug(" DataTranslation performing ...");
		return input;
	}
	
	public Object processStep(AbstractResults ar
			, CghExpSingleGeneAnalyzer ce
			, StepGramAnalyzer sga, CGHExpData ad) {
		objLogger.debug(CGHUtil.getDebugMsg(1130,
		"processStep(CghExpSingleGeneAnalyzer ce, StepGramAnalyzer sga, CGHExpData ad)"));
		ce.setData(ad.expArrayData);
		ArrayData cghData = ad.cghArrayData;
		
		
		AberrationResults ads = (AberrationResults) ar;  
		
		String[] sampleNames = new String[cghData.getNumOfSamples()];
		// A name that throws BadDesignException is logged and left null in the array used for the
		// interval lookup.
		for (int i = 0; i < sampleNames.length; i++) {
			try {
				sampleNames[i] = cghData.getSampleName(i);
			} catch (BadDesignException e) {
				objLogger.fatal(new CGHException(1001,e).toString());
			}
		}

		Interval [][][] intervals = ads.getNestedAberrantIntervalsForArrays(sampleNames);
		ce.setADM(sga);
		try {
			ce.analyze(intervals, ad.cghArrayData);
		} catch (AnalysisException e) {
			objLogger.fatal(new CGHException(1001,e).toString());
			return null;
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131,
		"processStep(CghExpSingleGeneAnalyzer ce, StepGramAnalyzer sga, CGHExpData ad)"));
		return ce;
	}	
}
