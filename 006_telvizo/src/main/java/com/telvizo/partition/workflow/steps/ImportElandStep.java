/*
 * Implements Step with two processStep overloads, for any object and for a path string; both
 * return null without reading their argument.
 */
package com.telvizo.partition.workflow.steps;

import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.workflow.steps.Step;

import org.apache.log4j.Logger;

public class ImportElandStep implements Step {

	private static Logger objLogger = Logger.getLogger(ImportElandStep.class.getName());	
	
	@Override
	public Object processStep(Object input) throws CGHException {
		return null;
	}

	/**
	 * Java picks this overload only when the argument's static type is String; calls made through
	 * a Step reference reach the Object version.
	 */
	public Object processStep(String strFilePath) throws CGHException {
		return null;
	}

}
