/*
 * Implements Step with a processStep that always returns null and a Boolean overload whose body
 * does nothing.
 */
package com.telvizo.cgh.workflow.steps;

import com.telvizo.cgh.exception.CGHException;

import org.apache.log4j.Logger;

public class ExpandNonUniqueProbes implements Step {
	private static Logger objLogger = Logger.getLogger(ExpandNonUniqueProbes.class.getName());

	@Override
	public Object processStep(Object obj) throws CGHException {
		return null;
	}

	public void processStep(Boolean processInBackground) {
	}

}
