// Stand-in for JIDE Charts (com.jidesoft.chart), not served by any registry: a point whose x and y change places while transposing is on.
package com.jidesoft.chart.model;

import com.jidesoft.range.Positionable;

public class TransposingChartPoint extends ChartPoint {
    private boolean transposing;

    public TransposingChartPoint(double x, double y) {
        super(x, y);
    }

    public void setTransposing(boolean transposing) {
        this.transposing = transposing;
    }

    @Override
    public Positionable getX() {
        return transposing ? super.getY() : super.getX();
    }

    @Override
    public Positionable getY() {
        return transposing ? super.getX() : super.getY();
    }
}
