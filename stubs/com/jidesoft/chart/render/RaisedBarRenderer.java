// Stand-in for JIDE Charts (com.jidesoft.chart), not served by any registry: bars shaded so they look raised, with an outline.
package com.jidesoft.chart.render;

import com.jidesoft.chart.Chart;
import com.jidesoft.chart.model.ChartModel;
import com.jidesoft.chart.model.Chartable;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class RaisedBarRenderer implements BarRenderer2D {
    private final PropertyChangeSupport support = new PropertyChangeSupport(this);
    private final int raise;
    private float outlineWidth = 1f;

    /** raise: width in pixels of the shaded edge. */
    public RaisedBarRenderer(int raise) {
        this.raise = raise;
    }

    public void setOutlineWidth(float outlineWidth) {
        this.outlineWidth = outlineWidth;
    }

    @Override
    public Shape renderBar(Graphics g, Chart chart, ChartModel model, Chartable point, boolean isSelected,
            boolean hasFocus, boolean isSecondView, int x, int y, int breadth, int length) {
        return renderBar((Graphics2D) g, chart, model, point, isSelected, hasFocus, isSecondView, (double) x, (double) y,
                (double) breadth, (double) length);
    }

    @Override
    public Shape renderBar(Graphics2D g, Chart chart, ChartModel model, Chartable point, boolean isSelected,
            boolean hasFocus, boolean isSecondView, double x, double y, double breadth, double length) {
        Color color = chart.getBarColor(model, point);
        Rectangle2D bar = new Rectangle2D.Double(x, y, breadth, length);
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            double edge = Math.min(raise / 4.0, breadth / 4.0);
            g2.setPaint(new GradientPaint((float) x, 0f, color.brighter(), (float) (x + Math.max(1, edge)), 0f, color));
            g2.fill(bar);
            g2.setColor(color.darker());
            g2.setStroke(new BasicStroke(Math.min(outlineWidth, (float) Math.max(1, breadth / 8))));
            g2.draw(bar);
        } finally {
            g2.dispose();
        }
        return bar;
    }

    @Override
    public int getMinimumBreadth() {
        return 1;
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        support.addPropertyChangeListener(listener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        support.removePropertyChangeListener(listener);
    }
}
