/*
 * Draws a filled pie over the component's whole width and height. Each slice's angle is its share
 * of the summed values, painted in the slice's color.
 */
package com.telvizo.partition.ui.components.dialogs;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JComponent;

public class PieChart extends JComponent
{
    PieValue slices[] = new PieValue[4];
    public PieChart(PieValue[] slices) {
    	this.slices = slices;
    }
    
    public void drawPie(Graphics2D g, Rectangle area, PieValue[] values) {
    	double total=0.0D;
    	
    	for (int i=0; i<values.length; i++) {
    		total += values[i].value;
    	}
    	
    	double curValue=0.0D;
    	int startAngle=0;
    	for (int i=0; i<values.length; i++) {
    		// Angles are truncated to whole degrees, and the last slice takes whatever remains of
    		// 360. For values 1, 2, 4 (total 7), the starts are 0, 51 and 154, so the last arc is
    		// 206 instead of 205, leaving no gap.
    		startAngle = (int)(curValue*360 / total);
    		int arcAngle = (int)(values[i].value*360 / total);
    		if (i==values.length-1) {
    			arcAngle = 360 - startAngle;
    		}
    		g.setColor(values[i].color);
    		g.fillArc(area.x, area.y, area.width, area.height, startAngle, arcAngle);
    		curValue += values[i].value;
    	}
    }
    
    public void paint(Graphics g) {
    	// Draws in the component's own coordinate space, starting at 0,0.
    	drawPie((Graphics2D) g, new Rectangle(0, 0, getWidth(), getHeight()), slices);
    }
    
    public static class PieValue {        
    	double value;
    	Color color;
        public PieValue(double value, Color color) {
        	 this.value = value;
        	 this.color = color;
        }
    }
    
}
