package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.CustomisedData;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Designs;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Responsible for storing the positional information of probes of different array designs related to the current experiment
 * under context.
 * 
 * Information stored is the start position of the probes per chromosome for each design.
 * 
 */

public class WSettingsForCustomData extends Worker {

	public boolean doJob() {
		WorkSpace workSpace = WorkSpace.getInstance();

		Designs designs = workSpace.getDesigns();
		Experiment selExp = workSpace.getSelectedExperiment();

		// Design ids follow the order of the experiment's selected arrays. The same order indexes
		// the first dimension of the stored data.
		String[] designList = selExp.getDesignsForSelectedArrays();
		CustomisedData customData = new CustomisedData();
		
		int[][][] data = new int[designList.length][][];
		int[][] chrInfo = null;
		//get designs one by one related to the selected array in the experiment
		for (int i = 0, j = 0; i < designList.length; i++) {
			Design design= designs.getDesignById(designList[i]);
			//find the positions associated to each probe for each chromosome of the design.
			String[] chrNames = null;
			// If getChrNames throws, the stack trace is printed and the job reports failure.
			try {
				chrNames = design.getChrNames();
			} catch (CGHException e) {
				e.printStackTrace();
				return false;
			} catch (IncompleteImportException e) {
				e.printStackTrace();
				return false;
			}
			chrInfo = new int[chrNames.length][];
			for(int k=0 ; k<chrNames.length ; k++) {
				// A chromosome whose start positions fail to load makes the job report failure.
				try {
					chrInfo[k] = design.getStartPos(chrNames[k]);
				} catch (CGHException e) {
					e.printStackTrace();
					return false;
				} catch (IncompleteImportException e) {
					e.printStackTrace();
					return false;
				}
			}
			// Layout is data[design][chromosome][probe start]. For example, 2 designs with 24
			// chromosomes each give data[2][24][...].
			data[j++] = chrInfo;
		}

		customData.setData(data);
		
		// The flag under key 30266 is set only after the data is stored under 30275.
		workSpace.set(CGHWorkspaceKeys.CUSTOMISE_DATA, customData);
		workSpace.set(CGHWorkspaceKeys.DRAW_CUSTOM_DATA, true);
		return true;
	}
	
}
