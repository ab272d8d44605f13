/*
 * Brings an aberration-result collection in line with an experiment's arrays. It creates a
 * collection if none is given and stamps the window size and threshold on it. It then adds an
 * uncalculated result for each CGH-design array whose status has bit 4 set and that has no result
 * yet. Finally it drops results whose array id no longer belongs to the experiment, so the
 * returned collection mirrors the experiment's current array list.
 */
package com.telvizo.cgh.workflow.steps;

import com.telvizo.cgh.algorithm.ADTypeAberrationResult;
import com.telvizo.cgh.algorithm.ADTypeAberrationResults;
import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.algorithm.AberrationResults;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.dna.result.AbstractResults;
import com.telvizo.dna.result.Result;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class ExperimentToAberrationResults implements Step {
	private static Logger objLogger	= Logger.getLogger(ExperimentToAberrationResults.class.getName());

	/**
	 * The generic entry point always returns null; callers need the four-argument overload.
	 */
	@Override
	public Object processStep(Object obj) throws CGHException {
		return null;
	}
	
	/**
	 * The threshold must be non-null, because its unboxing throws otherwise. A null experiment
	 * returns the given results unchanged, and every failure is rethrown as CGHException 1001.
	 */
	public AbstractResults processStep(AbstractResults aberrationResults ,Experiment experiment, Double threshold, String windowSize) throws CGHException{
		objLogger.debug(CGHUtil.getDebugMsg(1130, "createAberrationResult"));
		float windowSizeFloat = 0f;
		try {
			if(experiment == null) {
				return aberrationResults;
			}
			// Without a window size, the collection's window size is set to 0.
			if(windowSize != null){
				windowSizeFloat = CGHUtil.parseWindowSize(windowSize);	
			}
			
			// A collection passed in must be an AberrationResults, or the casts below throw.
			if(aberrationResults == null){
				 aberrationResults	= new ADTypeAberrationResults();
			}
			((AberrationResults) aberrationResults).windowSize = windowSizeFloat;
			((AberrationResults) aberrationResults).threshold = threshold.floatValue();
			
			MicroArrayInfo[] arrays = experiment.getArrays();

			if(arrays != null && arrays.length > 0) {
				for(int i = 0; i < arrays.length; i++) {
					MicroArrayInfo cgh	= arrays[i];
					IMicroArray array = cgh.getArray();

					
					//CGH array, processed, and not yet in the results
					if("CGH".equalsIgnoreCase(array.getDesign().getType()) &&
							(cgh.getStatus() & 4)  == 4 &&
							aberrationResults.getResult(array.getId()) == null) {
						
						AberrationResult aberrationResult	= new ADTypeAberrationResult();
						aberrationResult.setMicroArray(array);
						aberrationResult.setThreshold(threshold.floatValue());
						aberrationResult.setSelected(cgh.isSelected());
						
						aberrationResult.isAberrationCalculated = false;
						aberrationResult.setArrayID(array.getId());
						
						aberrationResults.addResult(aberrationResult);					
					}
				}
				
				//Handle the scenario of deleted arrays
				if(aberrationResults.size() > 0) {
					List<String> arrayIds = new ArrayList<String>();

					for(int i = 0; i < arrays.length; i++) {
						arrayIds.add(arrays[i].getArray().getId());
					}

					Iterator<Result> iterator	= aberrationResults.getResults().iterator();
					while(iterator.hasNext()) {
						if(!arrayIds.contains(iterator.next().getArrayID())) {
							// Removal goes through the iterator, avoiding a
							// ConcurrentModificationException during the scan.
							iterator.remove();
						}
					}
				}
				objLogger.debug("Count of centralized arrays="+aberrationResults.getResults().size());
			}
			else {
				// An experiment with no arrays returns early, with the threshold and window size
				// already set.
				return aberrationResults;
			}
			
			objLogger.debug(CGHUtil.getDebugMsg(1131, "createAberrationResult"));

			return aberrationResults;
		}
		catch (Exception e) {
			objLogger.fatal(new CGHException(1001, e).toString());
			throw new CGHException(1001, e);
		}

	}
}
