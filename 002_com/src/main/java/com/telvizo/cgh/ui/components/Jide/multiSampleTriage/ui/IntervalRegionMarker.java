/*
 * Draws a rectangle on a chart for one multi-sample interval, and records the rectangle's bounds,
 * fill and chart along with the interval it stands for. getFillPattern picks a paint that a caller
 * can pass to the constructor. getInterval lets code that holds a marker get back to its interval.
 */
package com.telvizo.cgh.ui.components.Jide.multiSampleTriage.ui;

import com.telvizo.cgh.liteMultiSampleTriage.controller.MSTUtil;
import com.telvizo.cgh.ui.components.Jide.multiSampleTriage.util.MultiSampleUtil;
import com.telvizo.cgh.ui.components.Jide.multiSampleTriage.model.MultiSampleInterval;
import com.jidesoft.chart.Chart;
import com.jidesoft.chart.RectangularRegionMarker;

import java.awt.Color;
import java.awt.Paint;

public class IntervalRegionMarker extends RectangularRegionMarker {

    private Chart chart;
    private double xMin;
    private double xMax;
    private double yMin;
    private double yMax;
    private Paint fill;

    private MultiSampleInterval interval;

    /**
     * Hands the bounds and fill to the superclass, then stores the same values and the interval in
     * this class's own fields, so the getters below return them; the setters later change only
     * these fields.
     */
    public IntervalRegionMarker(final Chart chart, double xMin, double xMax, double yMin, double yMax, Paint fill,
            MultiSampleInterval interval) {
        super(chart, xMin, xMax, yMin, yMax, fill);
        setChart(chart);
        setxMin(xMin);
        setxMax(xMax);
        setyMin(yMin);
        setyMax(yMax);
        setFill(fill);
        setInterval(interval);
    }

    /**
     * A suppressed interval gets the shared suppressed-interval style, called with false; any
     * other interval gets the given highlight color unchanged.
     */
    public static Paint getFillPattern(final boolean isSuppressed, final Color highlight) {
        if (isSuppressed) {
            return MultiSampleUtil.getStyleForSuppressedIntervals(false);
        } else {
            return highlight;
        }
    }

    public Chart getChart() {
        return this.chart;
    }

    public void setChart(final Chart chart) {
        this.chart = chart;
    }

    public double getxMin() {
        return this.xMin;
    }

    public void setxMin(final double xMin) {
        this.xMin = xMin;
    }

    public double getxMax() {
        return this.xMax;
    }

    public void setxMax(final double xMax) {
        this.xMax = xMax;
    }

    public double getyMin() {
        return this.yMin;
    }

    public void setyMin(final double yMin) {
        this.yMin = yMin;
    }

    public double getyMax() {
        return this.yMax;
    }

    public void setyMax(final double yMax) {
        this.yMax = yMax;
    }

    public Paint getFill() {
        return this.fill;
    }

    public void setFill(final Paint fill) {
        this.fill = fill;
    }

    public MultiSampleInterval getInterval() {
        return this.interval;
    }

    public void setInterval(final MultiSampleInterval interval) {
        this.interval = interval;
    }
}
