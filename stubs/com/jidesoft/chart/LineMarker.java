// Stand-in for JIDE Charts (com.jidesoft.chart), not served by any registry: a straight line across the plot at one value of an axis.
package com.jidesoft.chart;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.Point2D;

public class LineMarker implements Drawable {
    private final Chart chart;
    private Orientation orientation;
    private double position;
    private Color color;

    /** A horizontal marker lies at y = position, a vertical one at x = position. */
    public LineMarker(Chart chart, Orientation orientation, double position, Color color) {
        this.chart = chart;
        this.orientation = orientation;
        this.position = position;
        this.color = color;
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    public void setPosition(double position) {
        this.position = position;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    @Override
    public void draw(Graphics g) {
        Rectangle plot = chart.getPlotArea();
        g.setColor(color == null ? Color.black : color);
        if (orientation == Orientation.horizontal) {
            Point2D p = chart.calculatePixelPoint(new Point2D.Double(chart.getXAxis().minimum(), position));
            int y = (int) Math.round(p.getY());
            g.drawLine(plot.x, y, plot.x + plot.width, y);
        } else {
            Point2D p = chart.calculatePixelPoint(new Point2D.Double(position, chart.getYAxis().minimum()));
            int x = (int) Math.round(p.getX());
            g.drawLine(x, plot.y, x, plot.y + plot.height);
        }
    }
}
