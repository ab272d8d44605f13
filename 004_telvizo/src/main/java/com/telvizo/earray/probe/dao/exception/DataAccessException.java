package com.telvizo.earray.probe.dao.exception;

/**
 * Thrown when eArray data cannot be read from or written to the database.
 * Unchecked, like the data access errors of the DAO layer.
 */
public class DataAccessException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public DataAccessException() {
		super();
	}

	public DataAccessException(String message) {
		super(message);
	}

	/**
	 * With no message, getMessage returns the cause's toString.
	 */
	public DataAccessException(Throwable cause) {
		super(cause);
	}

	public DataAccessException(String message, Throwable cause) {
		super(message, cause);
	}
}
