package com.telvizo.math.metrics;

/**
 * Euclidean distance divided by the square root of the number of values
 * compared, so instances of different lengths compare alike.
 */
public class NormalizedEuclideanDistance extends AbstractMeasure {

    private static final long serialVersionUID = 1L;

    protected double distance(double[] x, double[] y) {
        double sum = 0;
        for (int i = 0; i < x.length; i++) {
            double d = x[i] - y[i];
            sum += d * d;
        }
        // The caller guarantees x.length is at least 1, so there is no division by zero. Worked
        // example: (0, 0) against (3, 4) gives sqrt(25 / 2), about 3.54.
        return Math.sqrt(sum / x.length);
    }
}
