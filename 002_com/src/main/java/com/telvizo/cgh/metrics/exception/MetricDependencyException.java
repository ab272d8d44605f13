package com.telvizo.cgh.metrics.exception;

import com.telvizo.cgh.exception.CGHErrorCodes;
import com.telvizo.cgh.ui.CGHMessages;

/**
 * Raised when a metric needs the value of another metric that the array does not have.
 */
public class MetricDependencyException extends MetricException {

	/**
	 * Carries only the error code, without the metric or array names.
	 */
	public MetricDependencyException() {
		super(CGHErrorCodes.METRIC_DEPENDENCY_EXCEPTION);
	}

	/**
	 * @param metricName the required metric that is missing
	 * @param arrayId the array that lacks it
	 */
	public MetricDependencyException(String metricName, String arrayId) {
		super(CGHErrorCodes.METRIC_DEPENDENCY_EXCEPTION);
		// The message is the code's pattern filled with metricName and arrayId, in that order. It
		// is kept as the source exception.
		Exception ex = new Exception(CGHMessages.getPattern(CGHErrorCodes.METRIC_DEPENDENCY_EXCEPTION,
				new String[] { metricName, arrayId }));
		this.setSource(ex);
	}
}
