/*
 * Decides whether a stepgram analyzer must be run again for the given CGH data and, if so,
 * configures it and runs its analysis. It recomputes when the analyzer's stored hard threshold
 * (argument 0) is null or larger than the requested one, or when the data holds samples not yet in
 * the analyzer's previous-array list. After a successful run, the analyzed sample names are
 * appended to that list so later calls can detect new samples. The threshold and mean-difference
 * values live in static fields shared by all calls and instances. Results come back as a Boolean:
 * true after a successful run, or after no run when the data has no more samples than were already
 * analyzed.
 */
package com.telvizo.cgh.workflow.steps;

import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.ArrayDataUtil;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.labs.cgh.ArrayData;
import com.telvizo.labs.cgh.BadDesignException;
import com.telvizo.labs.cgh.CGHExpData;
import com.telvizo.labs.cgh.analysis.AnalysisException;
import com.telvizo.labs.cgh.analysis.QWStepGramAnalyzer;
import com.telvizo.labs.cgh.analysis.StepGramAnalyzer;

import java.util.ArrayList;

import org.apache.log4j.Logger;

public class StepgramAnalyzerStep implements Step {
	private static Logger objLogger = Logger.getLogger(StepgramAnalyzerStep.class.getName());

	/**
	 * THRESH is assigned only when a requested threshold is below MIN_DEFAULT_THRESH; otherwise
	 * the value from earlier calls is what gets passed to the analyzer.
	 */
	static float THRESH = 1;
	static float MIN_DEFAULT_THRESH = 1;
	static float MIN_MEAN_DIFF = 0;
	
	public Object processStep(Object in) {
		objLogger.debug(" DataTranslation performing ...");
		return in;
	}
	
	public Object processStep(StepGramAnalyzer sga,CGHExpData ad, 
			Double threshold, Double minThreshold, Double meanDiff,
			Boolean fuzzyZero) throws CGHException {
		//before savings its value in QWStepGramAnalyzer,check 
		//whether it has already been computed
		boolean computeSteps=false;
		objLogger.debug(CGHUtil.getDebugMsg(1130,"processStep(StepGramAnalyzer sga, CGHExpData ad)"));
		
		// A null meanDiff keeps the mean difference from the previous call.
		if (null != meanDiff) {
			MIN_MEAN_DIFF = meanDiff.floatValue();
		}
		objLogger.debug("threshold="+threshold+"\tminThreshold="+minThreshold+"\tMIN_MEAN_DIFF="+MIN_MEAN_DIFF);
		
		Float mThreshold=null;
		if(threshold<MIN_DEFAULT_THRESH){
			THRESH = new Float(threshold.doubleValue());
	    }
		
		try {
			// checking hard threshold (argument 0)
			try {
				mThreshold = (Float) sga.getArg(0);
				// A requested threshold lower than the stored one forces a rerun; an equal or
				// higher one does not by itself.
				if (mThreshold == null || threshold < mThreshold.floatValue()) {
					computeSteps = true;
				}
				objLogger.debug("Hard threshold is "+mThreshold.floatValue());
				// check if number of arrays selected is greater than previous.
				ArrayData ad1 = getArraysForCalculation(ad.cghArrayData, sga.getPreviousArrays());
				if (ad1 != null && ad1.getNumOfSamples() > 0 )
					computeSteps = true;
			} catch (IllegalAccessException ie) {
				objLogger.fatal(new CGHException(1001, ie).toString());
			}
		} catch (BadDesignException be) {
			objLogger.fatal(new CGHException(1001, be).toString());
			throw new CGHException(1001, be);
		} catch (Exception ex) {
			objLogger.fatal(new CGHException(1001, ex).toString());
		}
		
        if( computeSteps ){
			
			ArrayData aData1 = ad.cghArrayData;
			
			// The analyzer is reset and given the full data, not just the new samples, so every
			// sample is analyzed again.
			sga.resetResults();
			sga.setData(aData1);
			
			String strArrays;
			try {
				// Arguments 0, 1, 2, 3 and 5 are set; argument 4 keeps its previous value.
				sga.setArg(0, THRESH);
				sga.setArg(1, true);
				sga.setArg(2, true);
				sga.setArg(3, MIN_MEAN_DIFF);
				
				objLogger.debug("### Fuzzy Zero: " + fuzzyZero);
				sga.setArg(5, fuzzyZero.booleanValue());
				
				strArrays = ": ";
			} catch (IllegalAccessException ie) {
				// If the analyzer rejects an argument, nothing is analyzed and false is returned.
				return false;
			}
			
			try {
				for (int z = 0; z < aData1.getNumOfSamples(); z++) {
					strArrays = strArrays + aData1.getSampleName(z) + ", ";
				}
				
				if(sga instanceof QWStepGramAnalyzer){
					objLogger.debug("QWStepGramAnalyzer ...");
				}else{
					objLogger.debug("StepGramAnalyzer ...");
				}
				objLogger.debug("Calculating aberrations for arrays"+strArrays);
				objLogger.debug("Updated hard threshold is "+sga.getArg(0).toString());			

				objLogger.debug("Starting SG.analyze() method.");
				sga.analyze();
				objLogger.debug("Finished SG.analyze() method.");
				
				objLogger.debug("analyze method got called ... ");
				
				// After analysis, the current sample names are appended after the previous ones,
				// so the list length becomes the previous count plus the current count.
				if (sga.getPreviousArrays() == null)  {
					String[] samples = new String[aData1.getNumOfSamples()];
					for (int x = 0; x < samples.length; x++) {
						samples[x] = aData1.getSampleName(x);
					}
					sga.setPreviousArrays(samples);
					
				} else {
					String[]  previousArrays = sga.getPreviousArrays();
					String[] samples = new String[previousArrays.length + aData1.getNumOfSamples()];
					for (int x = 0; x < previousArrays.length; x++) {
						samples[x] = previousArrays[x];
					}
					for (int w = 0; w < aData1.getNumOfSamples(); w++) {
						samples[w + previousArrays.length] = aData1.getSampleName(w);
					}
					sga.setPreviousArrays(samples);
				}
				

			} catch (AnalysisException ae) {
				objLogger.fatal(new CGHException(1001, ae).toString());
				return false;
			} catch (BadDesignException be) {
				objLogger.error(new CGHException(1001, be).toString());
				return false;
			} catch (IllegalAccessException ie) {
				objLogger.error(new CGHException(1001, ie).toString());
				return false;
			} catch (Exception ex) {
				objLogger.error(new CGHException(1001, ex).toString());
				return false;
			}
			
			return true;	
			
		}else if( !computeSteps && (sga.getPreviousArrays() != null) ) {
			
           if( ad.cghArrayData.getNumOfSamples() <= sga.getPreviousArrays().length )
			 return true;	
		}
		return false;
	        
	}

	//from ArrayData ad extract those arrays which are not yet in prevArrays
	private  ArrayData getArraysForCalculation(ArrayData ad, String[] prevArrays) throws BadDesignException {
	
		if ( prevArrays == null || prevArrays.length == 0)
			return ad;
		ArrayList arrayNames = new ArrayList();
		boolean found = false;
		for (int i = 0; i < ad.getNumOfSamples(); i++) {
			found = false;
			for (int k = 0; k < prevArrays.length; k++) {
				if (ad.getSampleName(i).equals(prevArrays[k])) {
					found = true;
					break;
				}
			}
			if ( found == false )
				arrayNames.add(ad.getSampleName(i));
		}
		return ArrayDataUtil.getArrayDataForSelectedArrays(ad, (String[]) arrayNames.toArray(new String[0]));
	}
	
	
}
