/*
 * Checked exception that carries only a message, passed straight to Exception.
 */
package com.telvizo.cgh.exception;

public class CommandConfigurationException extends Exception {

	public CommandConfigurationException(String message) {
		super(message);
	}

}
