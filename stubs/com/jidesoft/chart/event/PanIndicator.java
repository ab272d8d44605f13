// Stand-in for JIDE Charts (com.jidesoft.chart), not served by any registry: a small arrow at one edge of the plot, showing the chart can be panned that way.
package com.jidesoft.chart.event;

import com.jidesoft.chart.Chart;
import com.jidesoft.chart.Drawable;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Rectangle;

public class PanIndicator implements Drawable {
    public enum Placement {
        LEFT, RIGHT, TOP, BOTTOM
    }

    private final Chart chart;
    private final Placement placement;

    public PanIndicator(Chart chart, Placement placement) {
        this.chart = chart;
        this.placement = placement;
    }

    @Override
    public void draw(Graphics g) {
        Rectangle p = chart.getPlotArea();
        int s = 5;
        int cx = p.x + p.width / 2;
        int cy = p.y + p.height / 2;
        Polygon arrow = new Polygon();
        switch (placement) {
        case LEFT:
            arrow.addPoint(p.x + 1, cy);
            arrow.addPoint(p.x + 1 + s, cy - s);
            arrow.addPoint(p.x + 1 + s, cy + s);
            break;
        case RIGHT:
            arrow.addPoint(p.x + p.width - 2, cy);
            arrow.addPoint(p.x + p.width - 2 - s, cy - s);
            arrow.addPoint(p.x + p.width - 2 - s, cy + s);
            break;
        case TOP:
            arrow.addPoint(cx, p.y + 1);
            arrow.addPoint(cx - s, p.y + 1 + s);
            arrow.addPoint(cx + s, p.y + 1 + s);
            break;
        default:
            arrow.addPoint(cx, p.y + p.height - 2);
            arrow.addPoint(cx - s, p.y + p.height - 2 - s);
            arrow.addPoint(cx + s, p.y + p.height - 2 - s);
            break;
        }
        g.setColor(Color.gray);
        g.fillPolygon(arrow);
    }
}
