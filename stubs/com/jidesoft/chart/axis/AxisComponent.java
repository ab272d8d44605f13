// Stand-in for JIDE Charts (com.jidesoft.chart), not served by any registry: a component that draws a chart's axis (ticks and labels) on its own.
package com.jidesoft.chart.axis;

import com.jidesoft.chart.Chart;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;

public class AxisComponent extends JComponent {
    private final Chart chart;
    private final Axis axis;

    public AxisComponent(Chart chart, Axis axis) {
        this.chart = chart;
        this.axis = axis;
    }

    public Axis getAxis() {
        return axis;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        chart.paintAxisAlone((Graphics2D) g, axis, getWidth(), getHeight());
    }
}
