package com.telvizo.chip.workflow.steps;

import java.util.Comparator;

/**
 * A point (x, y), as used by the normalisation steps to hold the points of a
 * fitted curve. Arrays of pairs are sorted and searched by x with
 * {@link #compareXs()}.
 */
class Pair {

    private double x;

    private double y;

    public Pair(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    /**
     * @return a comparator ordering pairs by ascending x
     */
    public static Comparator<Pair> compareXs() {
        return new Comparator<Pair>() {
            public int compare(Pair p1, Pair p2) {
                // Double.compare puts NaN after every other x and -0.0 before 0.0, so sorting and
                // binary search by x agree on one order.
                return Double.compare(p1.getX(), p2.getX());
            }
        };
    }

    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}
