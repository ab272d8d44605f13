/*
 * Marks every array of the given experiment as selected, using the id of the array in each of its
 * MicroArrayInfo entries; a null experiment is ignored, and both processStep overloads return
 * null.
 */
package com.telvizo.cgh.workflow.steps;

import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.exception.CGHException;

public class SelectAllArrayInExperiment implements Step {

	public Object processStep(Object o) throws CGHException {
		return null;
	}

	public Object processStep(Experiment experiment) throws CGHException {
		if (experiment != null) {
			MicroArrayInfo[] micArrayInfArr = experiment.getArrays();
			for (MicroArrayInfo mai : micArrayInfArr) {
				IMicroArray ima = mai.getArray();
				String microarrayID = ima.getId();
				experiment.setArraySelected(microarrayID, true);
			}
		}
		
		return null;
	}
}
