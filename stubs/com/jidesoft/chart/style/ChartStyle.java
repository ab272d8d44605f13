// Stand-in for JIDE Charts (com.jidesoft.chart), not served by any registry: how a model is drawn: points, lines, bars and their colours.
package com.jidesoft.chart.style;

import com.jidesoft.chart.Orientation;
import com.jidesoft.chart.PointShape;

import java.awt.Color;
import java.awt.Paint;

public class ChartStyle {
    public static final ChartStyle DEFAULT_STYLE = new ChartStyle();

    private Color lineColor = Color.black;
    private Color pointColor = Color.black;
    private Color barColor = Color.black;
    private PointShape pointShape = PointShape.DISC;
    private int pointSize = 5;
    private int lineWidth = 1;
    private boolean pointsVisible = true;
    private boolean linesVisible;
    private boolean barsVisible;
    private Paint lineFill;
    private Orientation lineFillOrientation = Orientation.vertical;
    private Orientation barOrientation = Orientation.vertical;

    public ChartStyle() {
    }

    public ChartStyle(Color color) {
        setColor(color);
    }

    public ChartStyle(Color color, boolean pointsVisible, boolean linesVisible) {
        setColor(color);
        this.pointsVisible = pointsVisible;
        this.linesVisible = linesVisible;
    }

    public ChartStyle(Color color, PointShape pointShape, int pointSize) {
        setColor(color);
        this.pointShape = pointShape;
        this.pointSize = pointSize;
    }

    private void setColor(Color color) {
        lineColor = color;
        pointColor = color;
        barColor = color;
    }

    /** Turns lines on (and points off). */
    public ChartStyle withLines() {
        linesVisible = true;
        pointsVisible = false;
        return this;
    }

    /** Turns bars on (and points and lines off). */
    public ChartStyle withBars() {
        barsVisible = true;
        pointsVisible = false;
        linesVisible = false;
        return this;
    }

    public Color getLineColor() {
        return lineColor;
    }

    public Color getPointColor() {
        return pointColor;
    }

    public void setPointColor(Color pointColor) {
        this.pointColor = pointColor;
    }

    public Color getBarColor() {
        return barColor;
    }

    public PointShape getPointShape() {
        return pointShape;
    }

    public int getPointSize() {
        return pointSize;
    }

    public int getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }

    public boolean isPointsVisible() {
        return pointsVisible;
    }

    public void setPointsVisible(boolean pointsVisible) {
        this.pointsVisible = pointsVisible;
    }

    public boolean isLinesVisible() {
        return linesVisible;
    }

    public void setLinesVisible(boolean linesVisible) {
        this.linesVisible = linesVisible;
    }

    public boolean isBarsVisible() {
        return barsVisible;
    }

    public void setBarsVisible(boolean barsVisible) {
        this.barsVisible = barsVisible;
    }

    /** Paint for the area between the line and the axis; null for none. */
    public Paint getLineFill() {
        return lineFill;
    }

    public void setLineFill(Paint lineFill) {
        this.lineFill = lineFill;
    }

    public Orientation getLineFillOrientation() {
        return lineFillOrientation;
    }

    public void setLineFillOrientation(Orientation lineFillOrientation) {
        this.lineFillOrientation = lineFillOrientation;
    }

    public Orientation getBarOrientation() {
        return barOrientation;
    }

    public void setBarOrientation(Orientation barOrientation) {
        this.barOrientation = barOrientation;
    }
}
