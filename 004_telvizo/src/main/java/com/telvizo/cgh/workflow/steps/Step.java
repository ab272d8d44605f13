package com.telvizo.cgh.workflow.steps;

import java.io.Serializable;

import com.telvizo.cgh.exception.CGHException;

/**
 * A workflow step. The workflow engine makes the class named in the workflow XML and calls its
 * processStep method with the output of the step before it; what it returns is passed on.
 */
public interface Step extends Serializable {

	/**
	 * Returns the input for the next step; a failure is reported as CGHException.
	 */
	public Object processStep(Object input) throws CGHException;
}
