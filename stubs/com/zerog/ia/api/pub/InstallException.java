/*
 * Stand-in for the InstallAnywhere custom code API (com.zerog.ia.api.pub):
 * a custom code action failed.
 */
package com.zerog.ia.api.pub;

public class InstallException extends Exception {

	private static final long serialVersionUID = 1L;

	public InstallException() {
		super();
	}

	public InstallException(String message) {
		super(message);
	}

	public InstallException(String message, Throwable cause) {
		super(message, cause);
	}
}
