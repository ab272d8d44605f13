/*
 * Stand-in for JIDE (com.jidesoft.tooltip): colour and opacity of a
 * BalloonTip's shadow.
 */
package com.jidesoft.tooltip;

import java.awt.Color;

public class ShadowSettings {

	private Color color = Color.BLACK;
	private float opacity = 0.3f;

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public float getOpacity() {
		return opacity;
	}

	public void setOpacity(float opacity) {
		this.opacity = opacity;
	}
}
