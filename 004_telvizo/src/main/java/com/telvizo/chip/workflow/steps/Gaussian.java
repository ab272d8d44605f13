/*
 * Static helpers for the standard normal distribution: an approximation of the complementary error
 * function, the tail probability built on it, the Gaussian density, and random normal deviates.
 * randomNormal uses the Box–Muller transform, which produces two deviates at a time, and holds the
 * spare in a queue shared by all callers.
 */
package com.telvizo.chip.workflow.steps;

import java.util.ArrayDeque;
import java.util.Queue;

public class Gaussian {

    /**
     * 1/√2, used to turn a standard normal value into an error-function argument.
     */
    protected static final double SQRTH = 0.70710678118654752440;

    protected static final double MAXLOG = 709.782712893384;

    private static final double sqrtTwoPI = Math.sqrt(2 * Math.PI);

    /**
     * Holds the second deviate of each Box–Muller pair, so every other call needs no new random
     * numbers.
     */
    private static Queue<Double> _queue = new ArrayDeque<Double>();

    /**
     * Returns P(Z > xval) for either sign: for xval = −1 it gives 1 − P(Z > 1) ≈ 1 − 0.1587 =
     * 0.8413.
     */
    public static double normalRight(double xval) {
        if (xval >= 0) {
            return (normalChebyshev(xval));
        } else {
            return (1 - normalChebyshev(-xval));
        }
    }

    /**
     * Returns the upper tail P(Z > |xval|) as half the complementary error function of |xval|/√2;
     * xval = 0 gives 0.5.
     */
    public static double normalChebyshev(double xval) {
        double tResult = 0.5 * errFuncChebyshev(Math.abs(xval * SQRTH));
        return (tResult);
    }

    /**
     * Approximates the complementary error function of |the_x| as t·exp(−x² + polynomial in t),
     * with t = 1/(1 + |x|/2). Negative arguments are folded, so results correspond to x ≥ 0. At 0,
     * t = 1, the coefficients sum to about zero, and the result is about 1.
     */
    public static double errFuncChebyshev(double the_x) {
        double xabs;
        double f;
        double t;
        double Z;

        xabs = Math.abs(the_x);
        Z = 1 / (1 + xabs / (double) 2);
        t = Z;
        f = t
                * Math.exp(-xabs * xabs + -1.26551223 + t
                        * (1.00002368 + t
                                * (0.37409196 + t
                                        * (0.09678418 + t
                                                * (-0.18628806 + t
                                                        * (0.27886807 + t
                                                                * (-1.13520398 + t
                                                                        * (1.48851587 + t
                                                                                * (-0.82215223 + t * (0.17087277))))))))));

        return (f);
    }

    /**
     * Normal density at x; sigma must be non-zero, and its sign is not checked.
     */
    public static double pdf(double x, double mean, double sigma) {
        return Math.exp(-(x - mean) * (x - mean) / (2 * sigma * sigma)) / (sigma * sqrtTwoPI);
    }

    /**
     * return a random number from a standard Gaussian distribution
     */
    public static double randomNormal() {

        if (_queue.isEmpty()) {
            // calculate two more
            double r1 = Math.random();
            double r2 = Math.random();
            // The radius sqrt(−2 ln r1) and the angle 2π·r2 turn two uniform values into two
            // independent standard normal ones.
            double z = Math.sqrt(-2.0 * Math.log(r1));
            double w = 2.0 * Math.PI * r2;
            double x = z * Math.sin(w);
            double y = z * Math.cos(w);
            _queue.add(x);
            _queue.add(y);
        }

        // return the next number in the queue
        return _queue.remove().doubleValue();
    }
}
