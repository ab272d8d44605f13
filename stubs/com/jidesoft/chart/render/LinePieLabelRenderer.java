// Stand-in for JIDE Charts (com.jidesoft.chart), not served by any registry: writes each pie segment's label outside the pie, joined to it by a line.
package com.jidesoft.chart.render;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

public class LinePieLabelRenderer {
    private Color labelColor = Color.black;

    public LinePieLabelRenderer() {
    }

    public void setLabelColor(Color labelColor) {
        this.labelColor = labelColor;
    }

    /** angle in degrees (counter-clockwise from 3 o'clock) of the segment's middle. */
    public void renderLabel(Graphics2D g, String label, double cx, double cy, double rx, double ry, double angle) {
        if (label == null) {
            return;
        }
        double rad = Math.toRadians(angle);
        double cos = Math.cos(rad);
        double sin = -Math.sin(rad);
        double x1 = cx + rx * cos;
        double y1 = cy + ry * sin;
        double x2 = cx + (rx + 12) * cos;
        double y2 = cy + (ry + 12) * sin;
        g.setColor(labelColor);
        g.drawLine((int) x1, (int) y1, (int) x2, (int) y2);
        FontMetrics fm = g.getFontMetrics();
        int w = fm.stringWidth(label);
        int tx = (int) (cos >= 0 ? x2 + 3 : x2 - 3 - w);
        g.drawString(label, tx, (int) (y2 + fm.getAscent() / 2.0));
    }
}
