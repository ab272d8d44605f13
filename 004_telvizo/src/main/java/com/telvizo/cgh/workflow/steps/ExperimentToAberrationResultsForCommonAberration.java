/*
 * Builds a new result collection from an explicit list of array ids. Each id is looked up in the
 * workspace's array set, falling back to the id with "_expanded" appended. An uncalculated,
 * selected result carrying the threshold is added for each CGH-design array not already present.
 */
package com.telvizo.cgh.workflow.steps;

import com.telvizo.cgh.algorithm.ADTypeAberrationResult;
import com.telvizo.cgh.algorithm.ADTypeAberrationResults;
import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArrays;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.dna.result.AbstractResults;

import org.apache.log4j.Logger;

public class ExperimentToAberrationResultsForCommonAberration  implements Step{
	private static Logger objLogger	= Logger.getLogger(ExperimentToAberrationResultsForCommonAberration.class.getName());
	
	/**
	 * The generic entry point always returns null; callers need the three-argument overload.
	 */
	@Override
	public Object processStep(Object obj) throws CGHException {
		return null;
	}
	
	
	/**
	 *Creates Aberration Results on the basis of the given selected arrays and threshold
	 */
	public AbstractResults processStep(String[] selectedArrays, Double threshold, String windowSize) throws CGHException {
		// A null or empty selection returns an empty collection with neither threshold nor window
		// size set; a null threshold throws on unboxing.
		objLogger.debug(CGHUtil.getDebugMsg(1130, "createAberrationResult"));

		AbstractResults aberrationResults	= new ADTypeAberrationResults();

		try {
			//If Selected Arrays is null !!! return
			if(selectedArrays == null) {
				return aberrationResults;
			}
			
			if(selectedArrays == null || selectedArrays.length <= 0)
				return aberrationResults;
			if(windowSize != null)
				((ADTypeAberrationResults) aberrationResults).windowSize = CGHUtil.parseWindowSize(windowSize);
			((ADTypeAberrationResults) aberrationResults).threshold = threshold.floatValue();

			MicroArrays arrays	= WorkSpace.getInstance().getMicroArrays();
			
			for(int i = 0; i < selectedArrays.length; i++) {
				IMicroArray array	= arrays.getMicroArrayByID(selectedArrays[i]);
				// If neither lookup finds the array, the next line throws a NullPointerException,
				// which is rethrown as CGHException 1001.
				if(array == null)
					array = arrays.getMicroArrayByID(selectedArrays[i] + "_expanded");
				
				// A repeated id, or one that resolves to an array already added, yields only one
				// result.
				if("CGH".equalsIgnoreCase(array.getDesign().getType()) &&
						aberrationResults.getResult(array.getId()) == null) {
					
					AberrationResult aberrationResult	= new ADTypeAberrationResult();
					aberrationResult.setMicroArray(array);
					// Every result is marked selected and given the threshold.
					aberrationResult.setSelected(true);
					aberrationResult.setThreshold(threshold.floatValue());
					
					aberrationResult.isAberrationCalculated = false;
					aberrationResult.setArrayID(array.getId());
					
					aberrationResults.addResult(aberrationResult);			
				}
			}
			objLogger.debug("Count of centralized arrays="+aberrationResults.getResults().size());

			objLogger.debug(CGHUtil.getDebugMsg(1131, "createAberrationResult"));

			return aberrationResults;
		}
		catch (Exception e) {
			// Any failure is logged and rethrown as CGHException 1001, so callers get no partial
			// collection.
			objLogger.fatal(new CGHException(1001, e).toString());
			throw new CGHException(1001, e);
		}	
	}
	
}
