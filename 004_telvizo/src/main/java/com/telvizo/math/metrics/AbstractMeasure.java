package com.telvizo.math.metrics;

import com.telvizo.math.GInstance;
import com.telvizo.math.GenericInstance;
import com.telvizo.math.IDistance;
import com.telvizo.math.Instance;

/**
 * Common part of the distance measures: reads the values of the two
 * instances (Instance, generic instances of numbers, double or float arrays)
 * and hands the pairs of values both have (neither missing nor NaN) to
 * {@link #distance(double[], double[])}. Two instances with no such pair are
 * at distance NaN.
 */
abstract class AbstractMeasure implements Measure, IDistance<Object> {

    private static final long serialVersionUID = 1L;

    /**
     * @param x the values of the first instance
     * @param y the values of the second instance, as many as x, none NaN
     * @return the distance; x and y hold at least one value
     */
    protected abstract double distance(double[] x, double[] y);

    public double distance(GInstance a, GInstance b) {
        return distance((Object) a, (Object) b);
    }

    /**
     * Values are paired by index only up to the shorter instance, so the extra values of the
     * longer one are ignored.
     */
    public double distance(Object a, Object b) {
        double[] x = values(a);
        double[] y = values(b);
        // Worked example: x = (1, NaN, 3) and y = (4, 5) give n = 2, and only index 0 survives.
        int n = Math.min(x.length, y.length);
        // The first pass only counts the usable pairs, so xs and ys get exactly m slots.
        // Subclasses take x.length as the number of values compared.
        int m = 0;
        for (int i = 0; i < n; i++) {
            if (!Double.isNaN(x[i]) && !Double.isNaN(y[i])) {
                m++;
            }
        }
        // This case covers inputs of an unknown type, empty instances and instances that are NaN
        // at every shared index.
        if (m == 0) {
            return Double.NaN;
        }
        double[] xs = new double[m];
        double[] ys = new double[m];
        m = 0;
        for (int i = 0; i < n; i++) {
            if (!Double.isNaN(x[i]) && !Double.isNaN(y[i])) {
                xs[m] = x[i];
                ys[m] = y[i];
                m++;
            }
        }
        return distance(xs, ys);
    }

    /**
     * A double[] comes back as the same array, not a copy, so this method must not write into what
     * it returns.
     */
    static double[] values(Object o) {
        if (o instanceof double[]) {
            return (double[]) o;
        }
        if (o instanceof float[]) {
            float[] f = (float[]) o;
            double[] d = new double[f.length];
            for (int i = 0; i < f.length; i++) {
                d[i] = f[i];
            }
            return d;
        }
        if (o instanceof Instance) {
            Instance inst = (Instance) o;
            double[] d = new double[inst.size()];
            for (int i = 0; i < d.length; i++) {
                d[i] = inst.value(i);
            }
            return d;
        }
        if (o instanceof GenericInstance) {
            GenericInstance inst = (GenericInstance) o;
            double[] d = new double[inst.size()];
            for (int i = 0; i < d.length; i++) {
                Object v = inst.value(i);
                // Values that are not numbers become NaN, so the pairing step leaves them out.
                d[i] = (v instanceof Number) ? ((Number) v).doubleValue() : Double.NaN;
            }
            return d;
        }
        // An unsupported type counts as an instance with no values, so any distance with it is
        // NaN.
        return new double[0];
    }

    public String toString() {
        return getClass().getSimpleName();
    }
}
