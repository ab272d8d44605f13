// Stand-in for JIDE Charts (com.jidesoft.chart), not served by any registry: skeleton
package com.jidesoft.chart;

public enum PointShape {
    DISC, UPRIGHT_CROSS, DIAGONAL_CROSS, CIRCLE, SQUARE, BOX;
}
