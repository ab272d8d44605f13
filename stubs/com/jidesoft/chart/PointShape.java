// Stand-in for JIDE Charts (com.jidesoft.chart), not served by any registry: shapes a point can be drawn with.
package com.jidesoft.chart;

public enum PointShape {
    DISC, UPRIGHT_CROSS, DIAGONAL_CROSS, CIRCLE, SQUARE, BOX
}
