// Stand-in for JIDE Charts (com.jidesoft.chart), not served by any registry: a band across the whole plot between two values of one axis.
package com.jidesoft.chart;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;

public class IntervalMarker implements Drawable {
    private final Chart chart;
    private double min;
    private double max;
    private Color color;
    private Orientation orientation = Orientation.vertical;
    private String label;
    private LabelPlacement labelPlacement = LabelPlacement.CENTER;

    /** A horizontal band spans y from min to max; a vertical one spans x. */
    public IntervalMarker(Chart chart, double min, double max, Color color) {
        this.chart = chart;
        this.min = min;
        this.max = max;
        this.color = color;
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLabelPlacement(LabelPlacement labelPlacement) {
        this.labelPlacement = labelPlacement;
    }

    @Override
    public void draw(Graphics g) {
        Rectangle plot = chart.getPlotArea();
        Rectangle r;
        if (orientation == Orientation.horizontal) {
            double x = chart.getXAxis().minimum();
            double a = chart.calculatePixelPoint(new Point2D.Double(x, min)).getY();
            double b = chart.calculatePixelPoint(new Point2D.Double(x, max)).getY();
            r = new Rectangle(plot.x, (int) Math.round(Math.min(a, b)), plot.width, (int) Math.round(Math.abs(a - b)));
        } else {
            double y = chart.getYAxis().minimum();
            double a = chart.calculatePixelPoint(new Point2D.Double(min, y)).getX();
            double b = chart.calculatePixelPoint(new Point2D.Double(max, y)).getX();
            r = new Rectangle((int) Math.round(Math.min(a, b)), plot.y, (int) Math.round(Math.abs(a - b)), plot.height);
        }
        RectangularRegionMarker.paintRegion((Graphics2D) g, r.intersection(plot), color, null, null, label, Color.black, null, labelPlacement);
    }
}
