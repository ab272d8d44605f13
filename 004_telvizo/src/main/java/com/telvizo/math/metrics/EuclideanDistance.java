package com.telvizo.math.metrics;

/**
 * Euclidean distance: the square root of the sum of squared differences.
 */
public class EuclideanDistance extends AbstractMeasure {

    private static final long serialVersionUID = 1L;

    /**
     * Worked example: (0, 0) against (3, 4) gives sqrt(9 + 16) = 5.
     */
    protected double distance(double[] x, double[] y) {
        double sum = 0;
        for (int i = 0; i < x.length; i++) {
            double d = x[i] - y[i];
            sum += d * d;
        }
        return Math.sqrt(sum);
    }
}
