// Stand-in for JIDE Charts (com.jidesoft.chart), not served by any registry: an axis: its range, ticks and how they are drawn.
package com.jidesoft.chart.axis;

import com.jidesoft.range.NumericRange;
import com.jidesoft.range.Range;

import java.awt.Color;
import java.awt.Font;

public class Axis {
    private Range<Double> range;
    private TickCalculator<Double> tickCalculator;
    private boolean visible = true;
    private boolean flipped;
    private boolean ticksVisible = true;
    private String label;
    private boolean labelVisible = true;
    private Integer labelWidth;
    private AxisPlacement placement = AxisPlacement.LEADING;
    private Color axisColor = Color.black;
    private Color tickColor = Color.black;
    private Color tickLabelColor = Color.black;
    private Font tickFont;
    private int tickLength = 5;
    private int minorTickLength = 2;
    private int tickLabelOffset = 2;
    private double tickLabelRotation;

    public Axis() {
        this(new NumericRange(0, 1));
    }

    public Axis(Range<Double> range) {
        this.range = range;
    }

    public Axis(double min, double max) {
        this(new NumericRange(min, max));
    }

    public Range<Double> getRange() {
        return range;
    }

    public void setRange(Range<Double> range) {
        this.range = range;
    }

    public void setRange(double min, double max) {
        this.range = new NumericRange(min, max);
    }

    /** The range the axis shows now. */
    public Range<Double> getOutputRange() {
        return range;
    }

    public double minimum() {
        return range == null ? 0 : range.minimum();
    }

    public double maximum() {
        return range == null ? 0 : range.maximum();
    }

    public void setTickCalculator(TickCalculator<Double> tickCalculator) {
        this.tickCalculator = tickCalculator;
    }

    /** The ticks for the current range, from the tick calculator (or round steps when none is set). */
    public Tick[] getTicks() {
        TickCalculator<Double> calculator = tickCalculator != null ? tickCalculator : createDefaultTickCalculator();
        Tick[] ticks = calculator.calculateTicks(range);
        return ticks == null ? new Tick[0] : ticks;
    }

    protected TickCalculator<Double> createDefaultTickCalculator() {
        return new DefaultNumericTickCalculator();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isFlipped() {
        return flipped;
    }

    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

    public boolean isTicksVisible() {
        return ticksVisible;
    }

    public void setTicksVisible(boolean ticksVisible) {
        this.ticksVisible = ticksVisible;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isLabelVisible() {
        return labelVisible;
    }

    public void setLabelVisible(boolean labelVisible) {
        this.labelVisible = labelVisible;
    }

    /** Room kept for the tick labels, in pixels; null when worked out from the labels. */
    public Integer getLabelWidth() {
        return labelWidth;
    }

    public void setLabelWidth(int labelWidth) {
        this.labelWidth = labelWidth;
    }

    public AxisPlacement getPlacement() {
        return placement;
    }

    public void setPlacement(AxisPlacement placement) {
        this.placement = placement;
    }

    public Color getAxisColor() {
        return axisColor;
    }

    public void setAxisColor(Color axisColor) {
        this.axisColor = axisColor;
    }

    public Color getTickColor() {
        return tickColor;
    }

    public void setTickColor(Color tickColor) {
        this.tickColor = tickColor;
    }

    public Color getTickLabelColor() {
        return tickLabelColor;
    }

    public void setTickLabelColor(Color tickLabelColor) {
        this.tickLabelColor = tickLabelColor;
    }

    public Font getTickFont() {
        return tickFont;
    }

    public void setTickFont(Font tickFont) {
        this.tickFont = tickFont;
    }

    public int getTickLength() {
        return tickLength;
    }

    public void setTickLength(int tickLength) {
        this.tickLength = tickLength;
    }

    public int getMinorTickLength() {
        return minorTickLength;
    }

    public void setMinorTickLength(int minorTickLength) {
        this.minorTickLength = minorTickLength;
    }

    public int getTickLabelOffset() {
        return tickLabelOffset;
    }

    public void setTickLabelOffset(int tickLabelOffset) {
        this.tickLabelOffset = tickLabelOffset;
    }

    public double getTickLabelRotation() {
        return tickLabelRotation;
    }

    public void setTickLabelRotation(double tickLabelRotation) {
        this.tickLabelRotation = tickLabelRotation;
    }
}
