package com.telvizo.math.metrics;

/**
 * Relative distance: the sum over the values of |x - y| / (|x| + |y| + |x + y|),
 * a pair of zeros adding nothing. Meant for positive values.
 */
public class RelativeDistance extends AbstractMeasure {

    private static final long serialVersionUID = 1L;

    protected double distance(double[] x, double[] y) {
        double sum = 0;
        for (int i = 0; i < x.length; i++) {
            // The denominator is 0 only when both values are 0. Worked example: x = 2 and y = 1
            // give 1 / (2 + 1 + 3) = 1/6.
            double den = Math.abs(x[i]) + Math.abs(y[i]) + Math.abs(x[i] + y[i]);
            if (den != 0) {
                sum += Math.abs(x[i] - y[i]) / den;
            }
        }
        return sum;
    }
}
