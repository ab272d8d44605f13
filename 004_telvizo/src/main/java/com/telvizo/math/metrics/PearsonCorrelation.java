package com.telvizo.math.metrics;

/**
 * Correlation distance: 1 minus the Pearson correlation of the values, from
 * 0 (perfectly correlated) to 2 (perfectly anti-correlated). Values with no
 * spread count as uncorrelated (distance 1).
 */
public class PearsonCorrelation extends AbstractMeasure {

    private static final long serialVersionUID = 1L;

    protected double distance(double[] x, double[] y) {
        // The caller guarantees n is at least 1. With n = 1 both spreads are 0, so the distance is
        // 1.
        int n = x.length;
        double mx = 0, my = 0;
        for (int i = 0; i < n; i++) {
            mx += x[i];
            my += y[i];
        }
        mx /= n;
        my /= n;
        double sxy = 0, sxx = 0, syy = 0;
        for (int i = 0; i < n; i++) {
            double dx = x[i] - mx;
            double dy = y[i] - my;
            sxy += dx * dy;
            sxx += dx * dx;
            syy += dy * dy;
        }
        if (sxx == 0 || syy == 0) {
            return 1.0;
        }
        // Worked example: (1, 2, 3) against (2, 4, 6) gives 0; against (3, 2, 1) it gives 2.
        return 1.0 - sxy / Math.sqrt(sxx * syy);
    }
}
