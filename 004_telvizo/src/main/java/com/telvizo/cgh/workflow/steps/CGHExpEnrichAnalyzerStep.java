/*
 * Configures a CghExpEnrichmentAnalyzer from the combined CGH and expression data and runs it. The
 * typed processStep can first seed search intervals from the StepGramAnalyzer for every sample and
 * chromosome. It then picks the data input by the selection type string, sets three numeric
 * arguments and calls analyze(). It returns the same CGHExpData on success, and null after logging
 * any exception.
 */
package com.telvizo.cgh.workflow.steps;

import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.labs.cgh.CGHExpData;
import com.telvizo.labs.cgh.analysis.AnalysisException;
import com.telvizo.labs.cgh.analysis.StepGramAnalyzer;
import com.telvizo.labs.cgh.analysis.exp.CghExpEnrichmentAnalyzer;
import com.telvizo.labs.cgh.analysis.exp.CghExpSingleGeneAnalyzer;

import org.apache.log4j.Logger;

public class CGHExpEnrichAnalyzerStep implements Step {
	private static Logger objLogger = Logger.getLogger(CGHExpEnrichAnalyzerStep.class.getName());

	/**
	 * Pass-through overload; returns its input unchanged.
	 */
	public Object processStep(Object inputObj) {
		objLogger.debug(" DataTranslation performing ...");
		return inputObj;
	}

	public Object processStep(CghExpEnrichmentAnalyzer ce, CghExpSingleGeneAnalyzer ceSGA,
			StepGramAnalyzer sga, CGHExpData ad, Double threshold, Float dummy,
			Float deltaThreshold, Float interval, Double dummy2, Double sgAnalyzerMinDeltaHeight,
			String datasetSelectionType, String scoreType) throws CGHException {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "processStep(CghExpEnrichmentAnalyzer enrich, CghExpSingleGeneAnalyzer ce, ...)"));

		// Unboxing happens before the try block, so a null threshold or min delta height throws
		// NullPointerException to the caller instead of producing the null return.
		final float sgaThreshold = threshold.floatValue();
		final float sgaMinHeight = sgAnalyzerMinDeltaHeight.floatValue();

		try {
			if (scoreType.equals("All aberrant intervals")) {
				for (int s = 0; s < ad.cghArrayData.getNumOfSamples(); s++) {
					for (int c = 0; c < ad.cghArrayData.getNumOfChromosomes(); c++) {
						ce.setSearchIntervals(s, c, sga.getIntervals(s, c, sgaThreshold, sgaMinHeight));
					}
				}
			}

			// Only the correlation-score choice also hands the single-gene analyzer to setData. An
			// unknown selection string skips setData entirely before analyze() runs.
			if (datasetSelectionType.equals("Enrichment of correlation score")) {
				ce.setData(ad.expArrayData, ceSGA);
			} else if (datasetSelectionType.equals("Enrichment of expression values")) {
				ce.setData(ad.expArrayData);
			} else if (datasetSelectionType.equals("Enrichment of external score")) {
				ce.setData(ad.expArrayData);
			}

			ce.setArg(0, sgaThreshold);
			ce.setArg(1, deltaThreshold.floatValue());
			ce.setArg(2, interval.floatValue());

			ce.analyze();

		} catch (AnalysisException ae) {
			CGHException cghEx = new CGHException(1001, ae);
			objLogger.fatal(cghEx.toString());
			return null;
		} catch (Exception ex) {
			CGHException cghEx = new CGHException(1001, ex);
			objLogger.fatal(cghEx.toString());
			return null;
		}
		return ad;
	}

}
