// Stand-in for JIDE Charts (com.jidesoft.chart), not served by any registry: a named list of points.
package com.jidesoft.chart.model;

import java.util.Iterator;
import java.util.NoSuchElementException;

public interface ChartModel extends Iterable<Chartable> {
    String getName();

    int getPointCount();

    Chartable getPoint(int index);

    /** A cyclical model's line joins its last point back to its first. */
    default boolean isCyclical() {
        return false;
    }

    @Override
    default Iterator<Chartable> iterator() {
        return new Iterator<Chartable>() {
            private int next;

            @Override
            public boolean hasNext() {
                return next < getPointCount();
            }

            @Override
            public Chartable next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                return getPoint(next++);
            }
        };
    }
}
