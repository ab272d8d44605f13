/*
 * Builds or updates the aberration result set for an experiment. Each array with a CGH design,
 * status bit 4 set and no existing result gets a fresh ADTypeAberrationResult carrying the
 * threshold and its selection state. Results whose array id is no longer among the experiment's
 * arrays are then removed. Window size and threshold are stored on the set, and any failure is
 * logged and rethrown as CGHException code 1001.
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

	private static Logger objLogger = Logger.getLogger(ExperimentToAberrationResults.class.getName()); 
	@Override
	public Object processStep(Object processItem) throws CGHException {
		// The generic entry does nothing and returns null; callers use the four-argument overload.
		return null;
	}
	
	/**
	 * Returns existingResults unchanged when the experiment is null or has no arrays.
	 * defaulThresold is unboxed, so a null threshold ends in the wrapped CGHException, and a null
	 * windowSize leaves the window at 0.
	 */
	public  AbstractResults processStep(AbstractResults existingResults, Experiment experiment, Double defaulThresold, String windowSize) throws CGHException {
		objLogger.debug(CGHUtil.getDebugMsg(1130,"createAberrationResult"));
		float win_size = 0.0F;
		try {
			if (experiment == null)
				return existingResults;
			if(windowSize != null) {
				win_size = CGHUtil.parseWindowSize(windowSize);
			}
			
			if(existingResults == null) {
				 // A new set is created only when none is given; a given set is changed in place
				 // and must be an AberrationResults for the casts below.
				 existingResults = new ADTypeAberrationResults();
			}
			((AberrationResults)existingResults).windowSize = win_size;
			((AberrationResults)existingResults).threshold = defaulThresold.floatValue();

			MicroArrayInfo[] arrays = experiment.getArrays();
			if ((arrays != null) && (arrays.length > 0)) {
				for (int i = 0; i < arrays.length; i++) {
					
					IMicroArray array = arrays[i].getArray();
					
					// status bit 4 marks an array usable for the experiment
					if ("CGH".equalsIgnoreCase(array.getDesign().getType())
							&& ((arrays[i].getStatus() & 4) == 4)) {
						// An array that already has a result keeps it, along with its calculated
						// state.
						if(existingResults.getResult(array.getId()) != null) continue;
						
						AberrationResult ar = new ADTypeAberrationResult();
						ar.setMicroArray(array);
						ar.setThreshold(defaulThresold.floatValue());
						ar.setSelected(arrays[i].isSelected());
						// New results start as not calculated, so aberrations are computed for
						// them later.
						ar.isAberrationCalculated = false;
						ar.setArrayID(array.getId());
						existingResults.addResult(ar);
					}
					
				}
				// Pruning runs whenever there are results. Stale results are
				// removed through the iterator, which avoids a ConcurrentModificationException.
				if (existingResults.size() > 0) {
					List<String> ids = new  ArrayList<String>();
					// Ids are gathered from every experiment array, not only the ones added above,
					// so a kept result is removed only when its array has left the experiment.
					for (int i = 0; i < arrays.length; i++) {
						ids.add(arrays[i].getArray().getId());
					}

					for(Iterator<Result> resultItr = existingResults.getResults().iterator(); resultItr.hasNext();){ 
						Result result = resultItr.next(); 
						if(!ids.contains(result.getArrayID())) {
							resultItr.remove();
						}
					}
				}
			} else {
				return existingResults;
			}
			objLogger.debug("Count of centralized arrays=" + existingResults.getResults().size());
			objLogger.debug(CGHUtil.getDebugMsg(1131,"createAberrationResult"));

		} catch(Exception ex) {
			objLogger.fatal(new CGHException(ex));
			throw new CGHException(1001, ex);
		}
		return existingResults;
	}
}
