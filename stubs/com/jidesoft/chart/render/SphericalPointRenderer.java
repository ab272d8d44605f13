// Stand-in for JIDE Charts (com.jidesoft.chart), not served by any registry: draws each point as a shaded ball.
package com.jidesoft.chart.render;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RadialGradientPaint;
import java.awt.geom.Ellipse2D;

public class SphericalPointRenderer {
    private float outlineWidth = 1f;

    public SphericalPointRenderer() {
    }

    public void setOutlineWidth(float outlineWidth) {
        this.outlineWidth = outlineWidth;
    }

    /** Draws a ball of the given size centred on pixel (x, y). */
    public void renderPoint(Graphics2D g, Color color, double x, double y, int size) {
        double r = Math.max(2, size) / 2.0;
        Ellipse2D ball = new Ellipse2D.Double(x - r, y - r, 2 * r, 2 * r);
        g.setPaint(new RadialGradientPaint((float) (x - r / 3), (float) (y - r / 3), (float) (1.5 * r),
                new float[] {0f, 1f}, new Color[] {Color.white, color}));
        g.fill(ball);
        if (outlineWidth > 0) {
            g.setColor(color.darker());
            g.setStroke(new BasicStroke(outlineWidth));
            g.draw(ball);
        }
    }
}
