/*
 * Models one constant-height segment over an inclusive integer range, stored as a start and a
 * length, so the last position is derived as start + length - 1.
 */
package com.telvizo.labs.util;

import com.telvizo.labs.cgh.Interval;

/**
 * A step of constant height covering the positions start .. start + length - 1.
 */
public class Step {
    
    private final int start;
    private final int length;
    private final float height;
    
    public Step (int start, int length, float height) {
        this.start = start;
        this.length = length;
        this.height = height;
    }
    
    public Step(Interval interval) {
        // Interval bounds are inclusive, so begPos 5 and endPos 9 give length 5.
        this(interval.begPos, interval.endPos - interval.begPos + 1, interval.mean);
    }
    
    public final float getHeight() {
        return height;
    }
    
    public final int getLength() {
        return length;
    }

    /** @return <code>start</code> of this interval. */
    public final int getStart() {
        return start;
    }    
    
    public final int getEnd() {
        return start + length - 1;
    }    
    
    public boolean intersectWith(int begin, int end) {
        // Closed ranges overlap when each starts no later than the other ends.
        return getStart() <= end && getEnd() >= begin;
    }

    public int getIntersectionSizeWith(int begin, int end) {
        int maxStart = Math.max(begin, getStart());
        int minEnd = Math.min(end, getEnd());
        // Counts shared positions, e.g. step 5..9 with 7..12 gives 9 - 7 + 1 = 3; without overlap
        // the result is zero or negative, so call intersectWith first.
        return minEnd - maxStart + 1;
    }
    
    @Override
    public String toString() {
        return start + "-" + getEnd() + ":" + height;
    }

    
}
