package com.telvizo.cgh.metrics.exception;

import com.telvizo.cgh.exception.CGHErrorCodes;

/**
 * Raised when a header that a metric is read from is missing in the FE file.
 */
public class FEHeaderNotFoundException extends MetricException {

	public FEHeaderNotFoundException() {
		// Both constructors use FE_HEADER_NOT_FOUND; the second one also keeps the cause as the
		// source.
		super(CGHErrorCodes.FE_HEADER_NOT_FOUND);
	}

	public FEHeaderNotFoundException(Throwable source) {
		super(CGHErrorCodes.FE_HEADER_NOT_FOUND, source);
	}
}
