// Stand-in for JIDE Charts (com.jidesoft.chart), not served by any registry: the side of the plot an axis is drawn on (LEADING: left or bottom, TRAILING: right or top).
package com.jidesoft.chart.axis;

public enum AxisPlacement {
    LEADING, TRAILING
}
