// Stand-in for JIDE Charts (com.jidesoft.chart), not served by any registry: where a marker draws its label.
package com.jidesoft.chart;

public enum LabelPlacement {
    NORTH, NORTH_WEST, CENTER
}
