// Stand-in for JIDE Charts (com.jidesoft.chart), not served by any registry: draws one bar of a bar chart.
package com.jidesoft.chart.render;

import com.jidesoft.chart.Chart;
import com.jidesoft.chart.model.ChartModel;
import com.jidesoft.chart.model.Chartable;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.beans.PropertyChangeListener;

public interface BarRenderer2D {
    /** Draws the bar whose top-left pixel is (x, y); returns the shape drawn. */
    Shape renderBar(Graphics g, Chart chart, ChartModel model, Chartable point, boolean isSelected, boolean hasFocus,
            boolean isSecondView, int x, int y, int breadth, int length);

    Shape renderBar(Graphics2D g, Chart chart, ChartModel model, Chartable point, boolean isSelected, boolean hasFocus,
            boolean isSecondView, double x, double y, double breadth, double length);

    int getMinimumBreadth();

    void addPropertyChangeListener(PropertyChangeListener listener);

    void removePropertyChangeListener(PropertyChangeListener listener);
}
