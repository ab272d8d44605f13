// Stand-in for JIDE Charts (com.jidesoft.chart), not served by any registry: how the chart lays out its models.
package com.jidesoft.chart;

public enum ChartType {
    XY, PIE
}
