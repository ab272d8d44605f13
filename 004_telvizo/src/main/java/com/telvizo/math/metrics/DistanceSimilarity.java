package com.telvizo.math.metrics;

/**
 * Cosine distance: 1 minus the cosine of the angle between the two value
 * vectors, from 0 (same direction) to 2 (opposite). A zero vector counts as
 * unrelated (distance 1).
 */
public class DistanceSimilarity extends AbstractMeasure {

    private static final long serialVersionUID = 1L;

    /**
     * Worked example: (1, 0) against (0, 1) gives 1; against (-1, 0) it gives 2; against (2, 0) it
     * gives 0.
     */
    protected double distance(double[] x, double[] y) {
        double dot = 0, nx = 0, ny = 0;
        for (int i = 0; i < x.length; i++) {
            dot += x[i] * y[i];
            nx += x[i] * x[i];
            ny += y[i] * y[i];
        }
        if (nx == 0 || ny == 0) {
            return 1.0;
        }
        return 1.0 - dot / Math.sqrt(nx * ny);
    }
}
