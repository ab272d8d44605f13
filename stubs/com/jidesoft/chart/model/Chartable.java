// Stand-in for JIDE Charts (com.jidesoft.chart), not served by any registry: anything a chart can plot as a point.
package com.jidesoft.chart.model;

import com.jidesoft.range.Positionable;

public interface Chartable {
    Positionable getX();

    Positionable getY();

    Highlight getHighlight();
}
