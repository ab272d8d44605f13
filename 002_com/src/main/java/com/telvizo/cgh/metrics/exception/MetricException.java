package com.telvizo.cgh.metrics.exception;

import com.telvizo.cgh.exception.CGHException;

/**
 * Base class of the errors raised while QC metrics are calculated.
 */
public class MetricException extends CGHException {

	/**
	 * Construction paths differ only in whether an error code and a cause are given.
	 */
	public MetricException() {
		super();
	}

	public MetricException(int errorCode) {
		super(errorCode);
	}

	public MetricException(int errorCode, Throwable source) {
		super(errorCode, source);
	}

	public MetricException(Throwable source) {
		super(source);
	}
}
