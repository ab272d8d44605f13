// Stand-in for JIDE Charts (com.jidesoft.chart), not served by any registry: direction of a line, bar or fill.
package com.jidesoft.chart;

public enum Orientation {
    horizontal, vertical
}
