// Stand-in for JIDE Charts (com.jidesoft.chart), not served by any registry: draws pie segments with a little depth, and remembers their shapes for hit tests.
package com.jidesoft.chart.render;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.util.ArrayList;
import java.util.List;

public class Pie3DRenderer {
    private final List<Shape> shapes = new ArrayList<Shape>();
    private LinePieLabelRenderer pieLabelRenderer = new LinePieLabelRenderer();
    private float outlineWidth = 1f;

    public Pie3DRenderer() {
    }

    public void setPieLabelRenderer(LinePieLabelRenderer pieLabelRenderer) {
        this.pieLabelRenderer = pieLabelRenderer;
    }

    public void setOutlineWidth(float outlineWidth) {
        this.outlineWidth = outlineWidth;
    }

    /** Forgets the segment shapes drawn so far. */
    public void clearShapes() {
        shapes.clear();
    }

    /**
     * Draws the pie of the given values inside the box (x, y, w, h); returns one shape per value.
     */
    public List<Shape> renderPie(Graphics2D g, double x, double y, double w, double h, double[] values, Color[] colors,
            String[] labels) {
        clearShapes();
        double total = 0;
        for (double v : values) {
            total += Math.max(0, v);
        }
        double depth = Math.max(2, h * 0.08);
        double ph = h - depth;
        if (total <= 0 || w <= 0 || ph <= 0) {
            return shapes;
        }
        double start = 90;
        List<Arc2D> arcs = new ArrayList<Arc2D>();
        for (double v : values) {
            double extent = -360 * Math.max(0, v) / total;
            arcs.add(new Arc2D.Double(x, y, w, ph, start, extent, Arc2D.PIE));
            start += extent;
        }
        for (int d = (int) depth; d > 0; d--) {
            for (int i = 0; i < arcs.size(); i++) {
                Arc2D a = arcs.get(i);
                g.setColor(colors[i].darker());
                g.fill(new Arc2D.Double(x, y + d, w, ph, a.getAngleStart(), a.getAngleExtent(), Arc2D.PIE));
            }
        }
        g.setStroke(new BasicStroke(Math.max(0.5f, Math.min(outlineWidth, 2f))));
        for (int i = 0; i < arcs.size(); i++) {
            Arc2D a = arcs.get(i);
            g.setColor(colors[i]);
            g.fill(a);
            g.setColor(colors[i].darker());
            g.draw(a);
            shapes.add(a);
            if (pieLabelRenderer != null && labels != null) {
                pieLabelRenderer.renderLabel(g, labels[i], x + w / 2, y + ph / 2, w / 2, ph / 2,
                        a.getAngleStart() + a.getAngleExtent() / 2);
            }
        }
        return shapes;
    }
}
