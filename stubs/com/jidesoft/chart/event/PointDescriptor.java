// Stand-in for JIDE Charts (com.jidesoft.chart), not served by any registry: the point of a bar or pie segment.
package com.jidesoft.chart.event;

import com.jidesoft.chart.model.Chartable;

public class PointDescriptor {
    private final Chartable point;

    public PointDescriptor(Chartable point) {
        this.point = point;
    }

    public Chartable getPoint() {
        return point;
    }
}
