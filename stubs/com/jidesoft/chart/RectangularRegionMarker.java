// Stand-in for JIDE Charts (com.jidesoft.chart), not served by any registry: a filled, outlined rectangle over a region of the plot, with an optional label.
package com.jidesoft.chart;

import com.jidesoft.range.NumericRange;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Point2D;

public class RectangularRegionMarker implements Drawable {
    private final Chart chart;
    private NumericRange xInterval;
    private NumericRange yInterval;
    private Paint color;
    private Paint outlineColor;
    private Stroke outlineStroke;
    private String label;
    private Color labelColor = Color.black;
    private Font labelFont;
    private LabelPlacement labelPlacement = LabelPlacement.CENTER;
    private int zOrder;

    public RectangularRegionMarker(Chart chart) {
        this(chart, 0, 0, 0, 0, new Color(128, 128, 128, 64));
    }

    public RectangularRegionMarker(Chart chart, double xMin, double xMax, double yMin, double yMax, Paint color) {
        this.chart = chart;
        this.xInterval = new NumericRange(Math.min(xMin, xMax), Math.max(xMin, xMax));
        this.yInterval = new NumericRange(Math.min(yMin, yMax), Math.max(yMin, yMax));
        this.color = color;
    }

    /** The x span; changes made to it show on the next paint. */
    public NumericRange getXInterval() {
        return xInterval;
    }

    public void setXInterval(double min, double max) {
        xInterval = new NumericRange(Math.min(min, max), Math.max(min, max));
    }

    /** The y span; changes made to it show on the next paint. */
    public NumericRange getYInterval() {
        return yInterval;
    }

    public void setYInterval(double min, double max) {
        yInterval = new NumericRange(Math.min(min, max), Math.max(min, max));
    }

    public void setColor(Paint color) {
        this.color = color;
    }

    /** Sets the fill, like setColor. */
    public void setPaint(Paint paint) {
        this.color = paint;
    }

    public void setOutlineColor(Paint outlineColor) {
        this.outlineColor = outlineColor;
    }

    public void setOutlineStroke(Stroke outlineStroke) {
        this.outlineStroke = outlineStroke;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLabelColor(Color labelColor) {
        this.labelColor = labelColor;
    }

    public void setLabelFont(Font labelFont) {
        this.labelFont = labelFont;
    }

    public void setLabelPlacement(LabelPlacement labelPlacement) {
        this.labelPlacement = labelPlacement;
    }

    public int getZOrder() {
        return zOrder;
    }

    public void setZOrder(int zOrder) {
        this.zOrder = zOrder;
    }


    @Override
    public void draw(Graphics g) {
        Point2D a = chart.calculatePixelPoint(new Point2D.Double(xInterval.minimum(), yInterval.minimum()));
        Point2D b = chart.calculatePixelPoint(new Point2D.Double(xInterval.maximum(), yInterval.maximum()));
        Rectangle r = new Rectangle((int) Math.round(Math.min(a.getX(), b.getX())), (int) Math.round(Math.min(a.getY(), b.getY())),
                (int) Math.round(Math.abs(a.getX() - b.getX())), (int) Math.round(Math.abs(a.getY() - b.getY())));
        paintRegion((Graphics2D) g, r, color, outlineColor, outlineStroke, label, labelColor, labelFont, labelPlacement);
    }

    static void paintRegion(Graphics2D g, Rectangle r, Paint fill, Paint outline, Stroke stroke, String label,
            Color labelColor, Font labelFont, LabelPlacement placement) {
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            if (fill != null) {
                g2.setPaint(fill);
                g2.fillRect(r.x, r.y, Math.max(1, r.width), Math.max(1, r.height));
            }
            if (outline != null) {
                g2.setPaint(outline);
                if (stroke != null) {
                    g2.setStroke(stroke);
                }
                g2.drawRect(r.x, r.y, r.width, r.height);
            }
            if (label != null && label.length() > 0) {
                if (labelFont != null) {
                    g2.setFont(labelFont);
                }
                g2.setColor(labelColor == null ? Color.black : labelColor);
                FontMetrics fm = g2.getFontMetrics();
                int w = fm.stringWidth(label);
                int x;
                int y;
                if (placement == LabelPlacement.NORTH_WEST) {
                    x = r.x + 2;
                    y = r.y + fm.getAscent() + 1;
                } else if (placement == LabelPlacement.NORTH) {
                    x = r.x + (r.width - w) / 2;
                    y = r.y + fm.getAscent() + 1;
                } else {
                    x = r.x + (r.width - w) / 2;
                    y = r.y + (r.height + fm.getAscent() - fm.getDescent()) / 2;
                }
                g2.drawString(label, x, y);
            }
        } finally {
            g2.dispose();
        }
    }
}
