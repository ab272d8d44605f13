/*
 * Stand-in for JIDE (com.jidesoft.tooltip.shadows): offset and scale of a
 * BalloonTip's drop shadow.
 */
package com.jidesoft.tooltip.shadows;

public class DropShadow {

	private int xOffset = 4;
	private int yOffset = 4;
	private double scale = 1.0;

	public int getXOffset() {
		return xOffset;
	}

	public void setXOffset(int xOffset) {
		this.xOffset = xOffset;
	}

	public int getYOffset() {
		return yOffset;
	}

	public void setYOffset(int yOffset) {
		this.yOffset = yOffset;
	}

	public double getScale() {
		return scale;
	}

	public void setScale(double scale) {
		this.scale = scale;
	}
}
