// Stand-in for JIDE Charts (com.jidesoft.chart), not served by any registry: an image stretched over a rectangle given by two corners in user coordinates.
package com.jidesoft.chart.annotation;

import com.jidesoft.chart.Chart;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Point2D;

public class ChartImage implements Annotation {
    private final double x1;
    private final double y1;
    private final double x2;
    private final double y2;
    private final Image image;

    public ChartImage(double x1, double y1, double x2, double y2, Image image) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
        this.image = image;
    }

    @Override
    public void draw(Graphics2D g, Chart chart) {
        if (image == null) {
            return;
        }
        Point2D a = chart.calculatePixelPoint(new Point2D.Double(x1, y1));
        Point2D b = chart.calculatePixelPoint(new Point2D.Double(x2, y2));
        int left = (int) Math.round(Math.min(a.getX(), b.getX()));
        int top = (int) Math.round(Math.min(a.getY(), b.getY()));
        int width = (int) Math.round(Math.abs(a.getX() - b.getX()));
        int height = (int) Math.round(Math.abs(a.getY() - b.getY()));
        if (width > 0 && height > 0) {
            g.drawImage(image, left, top, width, height, null);
        }
    }
}
