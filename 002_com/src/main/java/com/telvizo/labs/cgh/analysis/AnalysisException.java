package com.telvizo.labs.cgh.analysis;

/**
 * AnalysisException is generated when statConstants null hypothesis
 * cannot be assumed.
 */
public class AnalysisException extends Exception {
	/**
	 * Default constructor
	 */
	public AnalysisException(){
	}

	/**
	 * Constructor
	 */
	public AnalysisException(String message){
		// Message is passed to Exception for getMessage and stack traces.
		super(message);
	}
}
