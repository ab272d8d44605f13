// Stand-in for JIDE Charts (com.jidesoft.chart), not served by any registry: moves the chart's axis ranges as the mouse is dragged.
package com.jidesoft.chart.event;

import com.jidesoft.chart.Chart;
import com.jidesoft.chart.axis.Axis;
import com.jidesoft.range.NumericRange;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import javax.swing.SwingUtilities;

public class MouseDragPanner extends MouseAdapter {
    private final Chart chart;
    private boolean horizontalPan;
    private boolean verticalPan;
    private NumericRange xLimits;
    private NumericRange yLimits;
    private Point2D last;

    public MouseDragPanner(Chart chart, boolean horizontalPan, boolean verticalPan) {
        this.chart = chart;
        this.horizontalPan = horizontalPan;
        this.verticalPan = verticalPan;
    }

    public void setHorizontalPan(boolean horizontalPan) {
        this.horizontalPan = horizontalPan;
    }

    public boolean isVerticalPan() {
        return verticalPan;
    }

    public void setVerticalPan(boolean verticalPan) {
        this.verticalPan = verticalPan;
    }

    /** Panning keeps the x range inside these limits (null: no limit). */
    public void setXLimits(NumericRange xLimits) {
        this.xLimits = xLimits;
    }

    public void setYLimits(NumericRange yLimits) {
        this.yLimits = yLimits;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        last = SwingUtilities.isLeftMouseButton(e) ? chart.calculateUserPoint(e.getPoint()) : null;
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        last = null;
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        if (last == null) {
            return;
        }
        Point2D now = chart.calculateUserPoint(e.getPoint());
        if (horizontalPan) {
            pan(chart.getXAxis(), last.getX() - now.getX(), xLimits);
        }
        if (verticalPan) {
            pan(chart.getYAxis(), last.getY() - now.getY(), yLimits);
        }
        // after the move the same pixel shows the old user point again
        last = chart.calculateUserPoint(e.getPoint());
        chart.repaint();
    }

    private static void pan(Axis axis, double delta, NumericRange limits) {
        double min = axis.minimum() + delta;
        double max = axis.maximum() + delta;
        if (limits != null) {
            double size = max - min;
            if (min < limits.minimum()) {
                min = limits.minimum();
                max = min + size;
            }
            if (max > limits.maximum()) {
                max = limits.maximum();
                min = Math.max(limits.minimum(), max - size);
            }
        }
        axis.setRange(new NumericRange(min, max));
    }
}
