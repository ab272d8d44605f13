/*
 * Stand-in for the FlexLM licensing client library (com.macrovision.flexlm):
 * a licence request that failed, with FlexLM's major error number.
 */
package com.macrovision.flexlm;

public class FlexlmException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int major;

	public FlexlmException(String message, int major) {
		super(message);
		this.major = major;
	}

	public int getMajor() {
		return major;
	}
}
