/*
 * Without ASCN in the workspace condition, the result is simply whether SNP arrays exist, and no
 * error code is set. With ASCN, each failure clears the selected experiment id and sets a code.
 * The code is 31665 when no SNP arrays exist. When the genotype reference check fails, it is 31754
 * if the selected experiment has no selected SNP arrays, and 31683 otherwise.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.ExperimentalConditionCGH;
import com.telvizo.cgh.util.CGHUtil;

import java.util.ArrayList;

public class WCheckForSNPArrays extends Worker {
    
    
    
    public WCheckForSNPArrays() {}
    
    public boolean doJob() {
    	
    	boolean snpArraysPresent = CGHUtil.checkForSNPArrays(null);
    	WorkSpace ws = WorkSpace.getInstance();
    	boolean ascnFlag = ((ExperimentalConditionCGH)ws.getExperimentalCondition()).getAscnFlag();
    	
    	if(ascnFlag && !snpArraysPresent) {
    		WorkSpace.getInstance().getExperiments().setSelectedExperimentId(null);
    		errorCode = 31665;
            return snpArraysPresent;
    	}
    	
    	if(ascnFlag && !CGHUtil.checkForValidGenotypeReference(false)) {
    		Experiment experiment = ws.getSelectedExperiment();
    		// With no selected experiment, the code falls through to the 31683 failure.
    		if(experiment!=null){
    			ArrayList<String> list = experiment.getSelectedSNPArrayIDs();
    			if(list ==null||list.size()==0){
    				WorkSpace.getInstance().getExperiments().setSelectedExperimentId(null);
    				errorCode = 31754;
    				return false;
    			}
    		}
    		
    		WorkSpace.getInstance().getExperiments().setSelectedExperimentId(null);
    		errorCode = 31683;
    		return false;
    	}
        
    	return snpArraysPresent;
    }

}
