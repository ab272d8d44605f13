/*
 * Stand-in for JIDE (com.jidesoft.tooltip.shapes): a rounded rectangle
 * balloon. Position (SwingConstants TOP, LEFT, BOTTOM, RIGHT) is the side of
 * the pointed-at spot on which the balloon shows; vertex position (0 to 1) is
 * where along the balloon's edge that spot lies.
 */
package com.jidesoft.tooltip.shapes;

import javax.swing.SwingConstants;

public class RoundedRectangularBalloonShape {

	private int position = SwingConstants.BOTTOM;
	private double vertexPosition = 0.5;
	private double arrowLeftRatio = 0.4;
	private double arrowRightRatio = 0.6;
	private double balloonSizeRatio = 0.9;
	private int cornerSize = 10;

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public double getVertexPosition() {
		return vertexPosition;
	}

	public void setVertexPosition(double vertexPosition) {
		this.vertexPosition = Math.max(0, Math.min(1, vertexPosition));
	}

	public double getArrowLeftRatio() {
		return arrowLeftRatio;
	}

	public void setArrowLeftRatio(double arrowLeftRatio) {
		this.arrowLeftRatio = arrowLeftRatio;
	}

	public double getArrowRightRatio() {
		return arrowRightRatio;
	}

	public void setArrowRightRatio(double arrowRightRatio) {
		this.arrowRightRatio = arrowRightRatio;
	}

	public double getBalloonSizeRatio() {
		return balloonSizeRatio;
	}

	public void setBalloonSizeRatio(double balloonSizeRatio) {
		this.balloonSizeRatio = balloonSizeRatio;
	}

	public int getCornerSize() {
		return cornerSize;
	}

	public void setCornerSize(int cornerSize) {
		this.cornerSize = cornerSize;
	}
}
