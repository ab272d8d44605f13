// Stand-in for JIDE Charts (com.jidesoft.chart), not served by any registry: a text drawn at a user point of the chart.
package com.jidesoft.chart.annotation;

import com.jidesoft.chart.Chart;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

public class ChartLabel implements Annotation {
    private double x;
    private double y;
    private String label;
    private Color color = Color.black;
    private Font font;
    private Point pixelOffset;
    private double rotation;

    public ChartLabel(double x, double y, String label) {
        this.x = x;
        this.y = y;
        this.label = label;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public void setPixelOffset(Point pixelOffset) {
        this.pixelOffset = pixelOffset;
    }

    /** Rotation of the text in radians, about its anchor point. */
    public void setRotation(double rotation) {
        this.rotation = rotation;
    }

    /** Draws the text centred on its point. */
    @Override
    public void draw(Graphics2D g, Chart chart) {
        if (label == null) {
            return;
        }
        Point2D p = chart.calculatePixelPoint(new Point2D.Double(x, y));
        double px = p.getX() + (pixelOffset == null ? 0 : pixelOffset.x);
        double py = p.getY() + (pixelOffset == null ? 0 : pixelOffset.y);
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            if (font != null) {
                g2.setFont(font);
            }
            g2.setColor(color == null ? Color.black : color);
            AffineTransform at = g2.getTransform();
            at.translate(px, py);
            at.rotate(rotation);
            g2.setTransform(at);
            FontMetrics fm = g2.getFontMetrics();
            g2.drawString(label, -fm.stringWidth(label) / 2f, (fm.getAscent() - fm.getDescent()) / 2f);
        } finally {
            g2.dispose();
        }
    }
}
