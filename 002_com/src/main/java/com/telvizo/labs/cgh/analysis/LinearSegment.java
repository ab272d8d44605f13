package com.telvizo.labs.cgh.analysis;

/**
 * A piece of a piecewise-linear function: it covers the positions x1 .. x2
 * (both inclusive) and its height runs linearly from h1 at x1 to h2 at x2.
 * Lengths are given in positions times xScale (for example base pairs per
 * probe).
 */
public class LinearSegment {

    private final int x1;
    private final int x2;
    private final float h1;
    private final float h2;

    public LinearSegment(int x1, int x2, float h1, float h2) {
        this.x1 = x1;
        this.x2 = x2;
        this.h1 = h1;
        this.h2 = h2;
    }

    public int getX1() {
        return x1;
    }

    public int getX2() {
        return x2;
    }

    public float getH1() {
        return h1;
    }

    public float getH2() {
        return h2;
    }

    /** Length of the segment, x2 - x1 + 1 positions, times xScale. */
    public float getXlength(float xScale) {
        // The int difference is taken before scaling. For example, x1 = 10, x2 = 14 and xScale = 2
        // give 5 positions × 2 = 10.
        return (x2 - x1 + 1) * xScale;
    }

    public float getXlength() {
        return getXlength(1);
    }

    /** Length (times xScale) of the part of the segment whose height is at least h. */
    public float lengthAboveHeight(float h, float xScale) {
        return fractionAbove(h) * getXlength(xScale);
    }

    public float lengthAboveHeight(float h) {
        return lengthAboveHeight(h, 1);
    }

    /** Length (times xScale) of the part of the segment whose height is at most h. */
    public float lengthBelowHeight(float h, float xScale) {
        return fractionBelow(h) * getXlength(xScale);
    }

    public float lengthBelowHeight(float h) {
        return lengthBelowHeight(h, 1);
    }

    /**
     * When both heights are equal the result is all or nothing. Otherwise, h1 = 0, h2 = 2 and h =
     * 0.5 give t = 0.25, and 0.75 of the rising segment lies above h.
     */
    private float fractionAbove(float h) {
        if (h1 == h2) {
            return h1 >= h ? 1f : 0f;
        }
        // where the height crosses h, as a fraction of the segment from x1
        float t = clamp((h - h1) / (h2 - h1));
        // A rising segment is above h after the crossing; a falling one is above h before it.
        return h2 > h1 ? 1f - t : t;
    }

    private float fractionBelow(float h) {
        if (h1 == h2) {
            return h1 <= h ? 1f : 0f;
        }
        float t = clamp((h - h1) / (h2 - h1));
        return h2 > h1 ? t : 1f - t;
    }

    private static float clamp(float t) {
        return Math.max(0f, Math.min(1f, t));
    }

    @Override
    public String toString() {
        return x1 + "-" + x2 + ":" + h1 + "-" + h2;
    }
}
