// Stand-in for JIDE Charts (com.jidesoft.chart), not served by any registry: whether bars grow with the chart.
package com.jidesoft.chart;

public enum BarResizePolicy {
    RESIZE_OFF, RESIZE_ON
}
