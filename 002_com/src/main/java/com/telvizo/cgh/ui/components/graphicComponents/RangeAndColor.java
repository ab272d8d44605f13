/*
 * Pairs a value interval from min to max with a color; PlotUtil builds one for each side of zero
 * in a heat map.
 */
package com.telvizo.cgh.ui.components.graphicComponents;

import java.awt.Color;

public class RangeAndColor {
	public double min;
	public double max;
	public Color color;
	
	public RangeAndColor(double min,double max,Color color) {
		this.color = color;
		this.max = max;
		this.min = min;
	}
}
