/*
 * Extends the JIDE rectangular region marker so that each shaded chart area remembers the
 * MSTInterval it represents, alongside its own copies of the chart, bounds and fill. The
 * constructor hands the bounds and fill to the superclass, then stores the same values in local
 * fields, which the getters return. The static getFillPattern helper picks the paint a caller
 * passes in as the fill.
 */
package com.telvizo.cgh.liteMultiSampleTriage.view.intervalMarker;

import com.telvizo.cgh.liteMultiSampleTriage.controller.MSTUtil;
import com.telvizo.cgh.ui.components.Jide.multiSampleTriage.util.MultiSampleUtil;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTInterval;
import com.jidesoft.chart.Chart;
import com.jidesoft.chart.RectangularRegionMarker;

import java.awt.Color;
import java.awt.Paint;

public class MSTIntervalRegionMarker extends RectangularRegionMarker {
	private Chart chart;

	private double xMin;
	private double xMax;
	private double yMin;
	private double yMax;
	private Paint fill;
	/**
	 * The model interval behind this marker, so code that finds a marker on the chart can get back
	 * to its interval.
	 */
	private MSTInterval interval;

	/**
	 * Constructor to display intervals
	 *
	 * @param chart
	 * @param xMin
	 * @param xMax
	 * @param yMin
	 * @param yMax
	 * @param fill
	 * @param interval
	 */
	public MSTIntervalRegionMarker(Chart chart, double xMin, double xMax, double yMin, double yMax, Paint fill, MSTInterval interval) {
		// The superclass receives these values first; the setters below only update the local
		// copies, not what was handed to super.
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
	 * Suppressed intervals always get the shared suppressed style from MultiSampleUtil, and defaultPaint
	 * is ignored for them; otherwise defaultPaint is returned unchanged, even if null.
	 */
	public static java.awt.Paint getFillPattern(boolean suppressed, Color defaultPaint) {
		java.awt.Paint fill = null;
		if (suppressed) {
			fill = MultiSampleUtil.getStyleForSuppressedIntervals(false);
		} else {
			fill = defaultPaint;
		}

		return fill;
	}

	public Chart getChart() {
		return chart;
	}
	public void setChart(Chart chart) {
		this.chart = chart;
	}
	public double getxMin() {
		return xMin;
	}
	public void setxMin(double xMin) {
		this.xMin = xMin;
	}
	public double getxMax() {
		return xMax;
	}
	public void setxMax(double xMax) {
		this.xMax = xMax;
	}
	public double getyMin() {
		return yMin;
	}
	public void setyMin(double yMin) {
		this.yMin = yMin;
	}
	public double getyMax() {
		return yMax;
	}
	public void setyMax(double yMax) {
		this.yMax = yMax;
	}
	public java.awt.Paint getFill() {
		return fill;
	}
	public void setFill(java.awt.Paint fill) {
		this.fill = fill;
	}
	public MSTInterval getInterval() {
		return interval;
	}
	public void setInterval(MSTInterval interval) {
		this.interval = interval;
	}
}
