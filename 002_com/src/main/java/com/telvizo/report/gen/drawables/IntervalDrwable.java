package com.telvizo.report.gen.drawables;

import java.awt.Paint;

/**
 * An interval bar to draw on a report chart: its fill, its line style (1
 * amplification, 2 deletion, 3 LOH) and its extent, minX to maxX in value and
 * minY to maxY along the chromosome.
 */
public class IntervalDrwable {

	private Paint fill;
	/**
	 * Only 1, 2 or 3 are meant here; no other value is checked.
	 */
	private int lineStyle;
	private double minY;
	private double maxY;
	private double minX;
	private double maxX;

	/**
	 * Takes x before y, unlike the field order; keep callers' argument order in mind when swapping
	 * value and position extents.
	 */
	public IntervalDrwable(Paint fill, int lineStyle, double minX, double maxX, double minY, double maxY) {
		this.fill = fill;
		this.lineStyle = lineStyle;
		this.minY = minY;
		this.maxY = maxY;
		this.minX = minX;
		this.maxX = maxX;
	}

	public Paint getFill() {
		return fill;
	}

	public int getLineStyle() {
		return lineStyle;
	}

	public double getMinY() {
		return minY;
	}

	public double getMaxY() {
		return maxY;
	}

	public double getMinX() {
		return minX;
	}

	public double getMaxX() {
		return maxX;
	}
}
