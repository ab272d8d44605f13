/*
 * Copies per-array status values from the selected experiment's experimental condition onto that
 * experiment's arrays. The workspace singleton supplies the experiment, and the condition supplies
 * a map of array ids to statuses. Each array that matches an id gets its status set, and doJob
 * reports success on every path.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.AbstractExperimentalCondition;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.util.CGHUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;

public class WSelectArraysAfterCombineInterArray extends Worker{
	private static Logger objLogger = Logger.getLogger (WSelectArraysAfterCombineInterArray.class.getName());
	
	@Override
	public boolean doJob() 
	{
		objLogger.debug (CGHUtil.getDebugMsg(1130, "doJob"));
		WorkSpace workSpace	= WorkSpace.getInstance();
		
		Experiment selectedExperiment = workSpace.getExperiments().getSelectedExperiment();
		
		if(selectedExperiment != null){
			AbstractExperimentalCondition experimentalCondition = selectedExperiment.getExperimentalCondition(); 
			// A missing condition is only logged, and the job still succeeds.
			if(experimentalCondition == null){
				objLogger.debug("selectedExperiment.getExperimentalCondition() + method is returning null");
				return true;
			}
			
			HashMap selCombinedArrayIds = experimentalCondition.getSelCombinedArrayIds();			
			if(selCombinedArrayIds != null){
				// Keys are cast to String array ids and values to Integer statuses, so an entry A1
				// mapped to 2 sets status 2 on array A1.
				Set combinedArrayIds = selCombinedArrayIds.keySet();
				Iterator combinedArrayIdsIt = combinedArrayIds.iterator();
				
				while(combinedArrayIdsIt.hasNext()){
					String arrayId = (String )combinedArrayIdsIt.next();
					MicroArrayInfo selArrayObj = selectedExperiment.getArrayById(arrayId);
					// Ids with no matching array in the experiment are skipped.
					if(selArrayObj != null)
						selArrayObj.setStatus((Integer)selCombinedArrayIds.get(arrayId));
				}
				
			}
		}		
		
		return true;
	}

}
