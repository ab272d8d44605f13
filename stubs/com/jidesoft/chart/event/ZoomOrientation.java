// Stand-in for JIDE Charts (com.jidesoft.chart), not served by any registry: which axes a rubber band zoom changes.
package com.jidesoft.chart.event;

public enum ZoomOrientation {
    HORIZONTAL, VERTICAL, BOTH
}
