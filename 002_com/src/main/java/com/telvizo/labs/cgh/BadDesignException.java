package com.telvizo.labs.cgh;

/**
 * BadDesignException is thrown when array data does not fit its design: an
 * invalid sample or chromosome number, a missing array or interval, or
 * log ratio/error data that cannot be read.
 */
public class BadDesignException extends Exception {
	/**
	 * Default constructor
	 */
	public BadDesignException(){
	}

	/**
	 * Constructor
	 */
	public BadDesignException(String message){
		// The message is what getMessage returns; the no-argument constructor leaves it null.
		super(message);
	}
}
