/*
 * A CGHPanel that, when drawbg is set, paints a vertical gradient behind its children and can also
 * draw a blue outline. highColor sits near the bottom and lowColor near the top. Blue is the
 * default pair and setBGToYellow switches to a yellow-to-white pair. Both constructors start with
 * the gradient off, and callers enable it with setDrawbg(true).
 */
package com.telvizo.cgh.ui.components;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;

public class CustomisedPanel extends CGHPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * When the gradient is on, this is rebuilt on every paint, so a value passed to setGradient is
	 * replaced at the next repaint.
	 */
	GradientPaint gp;

	boolean drawbg = false;

	String title = null;

	Color blueColorLow = new Color(237, 237, 254);

	Color blueColorHigh = new Color(168, 203, 242);
	
	Color yelowColorHigh = new Color(252, 204, 133);
	
	Color yelowColorLow = Color.white;

	private Color highColor;

	private Color lowColor;
	
	private boolean drawBorder = false;
	
	private boolean drawTitle = false;
	
	public CustomisedPanel(LayoutManager l) {
		super(l);
		setDrawbg(false);
		this.highColor = blueColorHigh;
		this.lowColor = blueColorLow;
	}
	
	public CustomisedPanel() {

		setDrawbg(false);
		this.highColor = blueColorHigh;
		this.lowColor = blueColorLow;

	}

	@Override
	public void paintComponent(Graphics g) {
		if (drawbg) {
			// The panel becomes non-opaque so the superclass paint does not fill over the
			// gradient.
			setOpaque(false);
			Graphics2D g2 = (Graphics2D) g;
			// For example, with height 80 the high colour is at y=70 and the low colour at y=10;
			// the gradient is acyclic, so solid colours fill beyond those points.
			gp = new GradientPaint(getWidth() / 2, getHeight() - 10,
					highColor, getWidth() / 2, 10, lowColor, false);
			g2.setPaint(gp);
			g2.fillRect(0, 0, getWidth(), getHeight());
			g2.setColor(Color.BLUE);
			
			if(this.drawBorder){
				g2.drawRect(0, 0, getWidth(), getHeight());
			}
			
		}
		super.paintComponent(g);
	}

	/**
	 * @return the drawbg
	 */
	public boolean isDrawbg() {
		return drawbg;
	}

	/**
	 * @param drawbg
	 *            the drawbg to set
	 */
	public void setDrawbg(boolean drawbg) {
		this.drawbg = drawbg;
		repaint();
	}

	public void setGradient(GradientPaint gp) {
		this.gp = gp;
		repaint();
	}

	/**
	 * @return the highColor
	 */
	public Color getHighColor() {
		return highColor;
	}

	/**
	 * @param highColor  the highColor to set
	 */
	public void setHighColor(Color highColor) {
		this.highColor = highColor;
	}

	/**
	 * @return the lowColor
	 */
	public Color getLowColor() {
		return lowColor;
	}

	/**
	 * @param lowColor  the lowColor to set
	 */
	public void setLowColor(Color lowColor) {
		this.lowColor = lowColor;
	}
	
	/**
	 * The outline is drawn only while drawbg is true, and it becomes visible at the next repaint.
	 */
	public void applyBorder(){
		drawBorder=true;
		
	}
	public void setBGToYellow(){
		this.highColor = yelowColorHigh;
		this.lowColor = yelowColorLow;
		repaint();
	}
	
	public void setBGToBlue(){
		this.highColor = blueColorHigh;
		this.lowColor = blueColorLow;
		repaint();
	}
	public void setTitle(String title){
		this.title=title;
		
	}
}
