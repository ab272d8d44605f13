// Stand-in for JIDE Charts (com.jidesoft.chart), not served by any registry: parallel stripes at an angle, over a clear background.
package com.jidesoft.chart.style;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;

public class StripePaint implements Paint {
    private final double angle;
    private final double gap;
    private final float lineWidth;
    private Color foreground = Color.black;

    /** angle in degrees; gap is the distance between stripes in pixels. */
    public StripePaint(double angle, double gap) {
        this(angle, gap, 1f);
    }

    public StripePaint(double angle, double gap, float lineWidth) {
        this.angle = angle;
        this.gap = gap;
        this.lineWidth = lineWidth;
    }

    public void setForeground(Color foreground) {
        this.foreground = foreground;
    }

    private TexturePaint texture() {
        double radians = Math.toRadians(angle);
        double sin = Math.abs(Math.sin(radians));
        double cos = Math.abs(Math.cos(radians));
        // one tile holds one stripe period; diagonal stripes run corner to corner
        boolean diagonal = sin > 0.01 && cos > 0.01;
        int n = (int) Math.max(2, Math.round(diagonal ? gap * Math.sqrt(2) : gap));
        BufferedImage tile = new BufferedImage(n, n, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = tile.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(foreground);
        g.setStroke(new java.awt.BasicStroke(lineWidth));
        for (int k = -1; k <= 1; k++) {
            if (cos <= 0.01) {
                g.drawLine(k * n + n / 2, 0, k * n + n / 2, n);
            } else if (sin <= 0.01) {
                g.drawLine(0, k * n + n / 2, n, k * n + n / 2);
            } else if (Math.sin(radians) * Math.cos(radians) > 0) {
                g.drawLine(k * n, n, k * n + n, 0);
            } else {
                g.drawLine(k * n, 0, k * n + n, n);
            }
        }
        g.dispose();
        return new TexturePaint(tile, new Rectangle(0, 0, n, n));
    }

    @Override
    public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds,
            AffineTransform xform, RenderingHints hints) {
        return texture().createContext(cm, deviceBounds, userBounds, xform, hints);
    }

    @Override
    public int getTransparency() {
        return Transparency.TRANSLUCENT;
    }
}
