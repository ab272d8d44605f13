package com.telvizo.math.metrics;

/**
 * Manhattan (city block) distance: the sum of absolute differences.
 */
public class ManhattanDistance extends AbstractMeasure {

    private static final long serialVersionUID = 1L;

    /**
     * Worked example: (0, 0) against (3, 4) gives 3 + 4 = 7.
     */
    protected double distance(double[] x, double[] y) {
        double sum = 0;
        for (int i = 0; i < x.length; i++) {
            sum += Math.abs(x[i] - y[i]);
        }
        return sum;
    }
}
