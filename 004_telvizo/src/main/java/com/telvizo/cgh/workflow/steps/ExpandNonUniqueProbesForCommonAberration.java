/*
 * Implements Step with a processStep that always returns null and an overload taking a flag and
 * two id arrays whose body does nothing.
 */
package com.telvizo.cgh.workflow.steps;

import com.telvizo.cgh.exception.CGHException;

import org.apache.log4j.Logger;

public class ExpandNonUniqueProbesForCommonAberration implements Step {
private static Logger objLogger = Logger.getLogger(ExpandNonUniqueProbesForCommonAberration.class.getName());


	@Override
	public Object processStep(Object obj) throws CGHException {
		return null;
	}


	public void processStep(Boolean processInBackground, String[] selArrayIds,
			String[] expandedProbeIds) {
	}

}
