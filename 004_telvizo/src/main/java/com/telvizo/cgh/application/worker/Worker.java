package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.ui.CGHMessages;

/**
 * All the regular jobs will be handled by the worker.
 */
public abstract class Worker {
	/**
	 * error code of this specific worker.
	 */
	protected int errorCode = 1001;
	/**
	 * error type of this worker
	 * error can be of many types.
	 */
	protected int errorType = 0;
	/**
	 * This method return the error string,
	 * depending on the error code.
	 * @return String string of the error code;
	 */
	public final String getErrorString(){
		// look up the message for the error code
		String errorStr = CGHMessages.getErrorMessage(errorCode);
		// Falls back to a generic message when no message exists or the lookup just echoes the
		// numeric code.
		if(errorStr == null || Integer.toString(errorCode).equals(errorStr))
			errorStr = "Some critical error occurred during execution!";
		return errorStr;
	}
	/**
	 * Performs the job of this worker.
	 */
	public abstract boolean doJob();
	/**
	 * Retrieve error Code produced by worker.
	 */
	public int getErrorCode(){
		return this.errorCode;
	}
	/**
	 * Retrieve error type produced by worker.
	 */
	public int getErrorType(){
		return this.errorType;
	}
}
