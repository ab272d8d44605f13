// Stand-in for JIDE Charts (com.jidesoft.chart), not served by any registry: zooms the chart's axes to a rectangle dragged with the mouse, and draws that rectangle.
package com.jidesoft.chart.event;

import com.jidesoft.chart.Chart;
import com.jidesoft.chart.Drawable;
import com.jidesoft.range.NumericRange;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import javax.swing.SwingUtilities;

public class RubberBandZoomer extends MouseAdapter implements Drawable {
    private final Chart chart;
    private Color fill = new Color(128, 128, 255, 40);
    private Color outlineColor = Color.blue;
    private Stroke outlineStroke;
    private boolean keepWidthHeightRatio;
    private ZoomOrientation zoomOrientation = ZoomOrientation.BOTH;
    private Point start;
    private Point end;

    public RubberBandZoomer(Chart chart) {
        this.chart = chart;
    }

    public void setFill(Color fill) {
        this.fill = fill;
    }

    public void setOutlineColor(Color outlineColor) {
        this.outlineColor = outlineColor;
    }

    public void setOutlineStroke(Stroke outlineStroke) {
        this.outlineStroke = outlineStroke;
    }

    public void setKeepWidthHeightRatio(boolean keepWidthHeightRatio) {
        this.keepWidthHeightRatio = keepWidthHeightRatio;
    }

    public void setZoomOrientation(ZoomOrientation zoomOrientation) {
        this.zoomOrientation = zoomOrientation;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        if (SwingUtilities.isLeftMouseButton(e)) {
            start = e.getPoint();
            end = null;
        }
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        if (start != null) {
            end = e.getPoint();
            chart.repaint();
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (start != null && end != null) {
            Rectangle band = band();
            if (band.width > 3 || band.height > 3) {
                Point2D a = chart.calculateUserPoint(new Point(band.x, band.y));
                Point2D b = chart.calculateUserPoint(new Point(band.x + band.width, band.y + band.height));
                if (zoomOrientation != ZoomOrientation.VERTICAL && band.width > 3) {
                    chart.getXAxis().setRange(new NumericRange(Math.min(a.getX(), b.getX()), Math.max(a.getX(), b.getX())));
                }
                if (zoomOrientation != ZoomOrientation.HORIZONTAL && band.height > 3) {
                    chart.getYAxis().setRange(new NumericRange(Math.min(a.getY(), b.getY()), Math.max(a.getY(), b.getY())));
                }
            }
        }
        start = null;
        end = null;
        chart.repaint();
    }

    /** The dragged rectangle in pixels, stretched over the whole plot along an axis that is not zoomed. */
    private Rectangle band() {
        Rectangle plot = chart.getPlotArea();
        int x = Math.min(start.x, end.x);
        int y = Math.min(start.y, end.y);
        Rectangle r = new Rectangle(x, y, Math.abs(start.x - end.x), Math.abs(start.y - end.y));
        if (zoomOrientation == ZoomOrientation.HORIZONTAL) {
            r.y = plot.y;
            r.height = plot.height;
        } else if (zoomOrientation == ZoomOrientation.VERTICAL) {
            r.x = plot.x;
            r.width = plot.width;
        }
        return r;
    }

    @Override
    public void draw(Graphics g) {
        if (start == null || end == null) {
            return;
        }
        Rectangle r = band();
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            if (fill != null) {
                g2.setColor(fill);
                g2.fill(r);
            }
            if (outlineColor != null) {
                g2.setColor(outlineColor);
                if (outlineStroke != null) {
                    g2.setStroke(outlineStroke);
                }
                g2.draw(r);
            }
        } finally {
            g2.dispose();
        }
    }
}
