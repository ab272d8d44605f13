package com.telvizo.Seq.ui.components.dialogs;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JComponent;

/**
 * Draws filled arcs whose sizes are in proportion to the given values, one color per value,
 * filling the component's bounds.
 */
public class PieChart extends JComponent {

	PieValue[] slices = new PieValue[4];


	public static class PieValue
	{
		double value;
		Color  color;  
		public PieValue(double value, Color color) 
		{
			this.value = value;
			this.color = color;
		} //end constructor         
	}

	public PieChart(PieValue[] values) {
		slices = values;
	}



	/**
	 * Angles are truncated to whole degrees. For values 1, 1, 1 each slice is 120 degrees. A zero
	 * total makes the angles from 0/0 undefined.
	 */
	public void drawPie(Graphics2D g, Rectangle area, PieValue[] values) {
		double total = 0.0D;
		for (int i = 0; i < values.length; i++) {
			total += values[i].value;
		}
		double curValue = 0.0D;
		int startAngle = 0;
		for (int i = 0; i < values.length; i++) {
			startAngle = (int) (curValue * 360.0D / total);
			
			int arcAngle = (int) (values[i].value * 360.0D / total);
			// the last slice closes the circle despite rounding
			if(i==values.length-1){
				arcAngle = 360-startAngle;
			}
			g.setColor(values[i].color);
			g.fillArc(area.x, area.y, area.width, area.height, startAngle,
					arcAngle);
			curValue += values[i].value;
		}
	}

	public void paint(Graphics g) {
		// The area starts at the component's own origin, so its position within the parent does
		// not shift the drawn pie.
		drawPie((Graphics2D) g, new Rectangle(0, 0, getWidth(), getHeight()), slices);
	}
}
