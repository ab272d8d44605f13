/*
 * Exception for a metric whose name is undefined, listing the metrics that depend on it.
 */
package com.telvizo.cgh.metrics;

import com.telvizo.cgh.metrics.exception.MetricException;
import com.telvizo.cgh.ui.CGHMessages;

public class MetricNotDefinedException extends MetricException
{

    /**
     * Constructor for MetricNotDefinedException.
     */
    public MetricNotDefinedException()
    {
        super();
    }

    public MetricNotDefinedException(String[] depends, String undefName)
    {
        String[] msgFormat = new String[2];
        msgFormat[0] = undefName;
        // depends must be non-null and non-empty; e.g. {"a","b"} is joined as "a, b".
        msgFormat[1] = depends[0];
        for (int i = 1; i < depends.length; i++)
        {
            msgFormat[1] += ", " + depends[i];
        }
        // Pattern 10013 gets undefName, then the joined list, and is set as the source.
        Exception ex = new Exception(CGHMessages.getPattern(10013, msgFormat));
        this.setSource(ex);
    }

}
