/*
 * Fails with errorCode 31667 when the selected experiment has no SNP designs, or has SNP designs
 * but no selected SNP array IDs.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Experiment;

import java.util.ArrayList;

public class WCheckForNoSNPDesign extends Worker{

	/**
	 * The workspace instance is captured when the worker is constructed.
	 */
	WorkSpace ws = WorkSpace.getInstance();
	
	@Override
	public boolean doJob() {

		Experiment experiment = ws.getExperiments().getSelectedExperiment();
		String[] snpDesigns = experiment.getAllSNPDesigns();
		
		if(snpDesigns == null || snpDesigns.length ==0){
			errorCode = 31667;
            return false;
		}
		else{
			ArrayList<String> list = experiment.getSelectedSNPArrayIDs();
			if(list == null || list.size() == 0){
				errorCode = 31667;
				return false;
			}
		}
		return true;
	
	}

}
