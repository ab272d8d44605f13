/*
 * Paints a panel background according to a four-value state. For NORMAL, HOVER and SELECTED it
 * fills the whole area with a fixed vertical gradient, outlines it if the border flag is set, and
 * then lets the superclass paint; DEFAULT adds nothing. The gradient path runs only while drawbg
 * is false, which both constructors set. setPanelState does not repaint, so a new state shows on
 * the next paint.
 */
package com.telvizo.cgh.ui.components;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;

public class CustomisedPanel extends CGHPanel {

	private static final long serialVersionUID = 1L;

	public enum PanelState {
		DEFAULT, NORMAL, HOVER, SELECTED
	}

	/**
	 * Starts as DEFAULT, so a new panel gets no gradient until a caller picks another state.
	 */
	private PanelState panelState = PanelState.DEFAULT;

	/**
	 * @return the panelState
	 */
	public PanelState getPanelState() {
		return panelState;
	}

	/**
	 * @param panelState
	 *            the panelState to set
	 */
	public void setPanelState(PanelState panelState) {
		// Only stores the state and requests no repaint, so callers that need the change to show
		// at once must repaint themselves.
		this.panelState = panelState;
	}

	GradientPaint gp;

	boolean drawbg = false;

	String title = null;

	Color blueColorLow = new Color(237, 237, 254);
	Color blueColorHigh = new Color(168, 203, 242);
	Color yelowColorHigh = new Color(252, 204, 133);
	Color yelowColorLow = Color.WHITE;

	private Color highColor;
	private Color lowColor;
	/**
	 * Acyclic vertical gradient from y=0 to y=50. On a panel 100 pixels tall, rows 0 to 50 blend
	 * from the stronger blue to the pale blue, and every row below 50 stays pale blue.
	 */
	private final GradientPaint normalGradient = new GradientPaint(50, 0, new Color(168,203,242), 50, 50,
				new Color(237, 237, 254), false);
	private final GradientPaint selectedGradient = new GradientPaint(50, 0, new Color(251,172,95), 50, 50,
			new Color(252, 230, 156), false);
	/**
	 * Both end colours are the same, so this paints a flat purple fill whatever the height.
	 */
	private final GradientPaint hoverGradient = new GradientPaint(50, 0, new Color(185,98,185), 50, 70,
		new Color(185, 98, 185), false);

	private boolean drawBorder = false;
	private boolean drawTitle = false;

	public CustomisedPanel(LayoutManager layout) {
		super(layout);
		// Clearing drawbg here is what enables the gradient painting in paintComponent; the call
		// also requests a repaint.
		setDrawbg(false);
		highColor = blueColorHigh;
		lowColor = blueColorLow;
	}

	public CustomisedPanel() {
		super();
		setDrawbg(false);
		highColor = blueColorHigh;
		lowColor = blueColorLow;
	}

	public void paintComponent(Graphics g) {
		// The gradient is painted only while drawbg is false; setting it true leaves painting
		// entirely to the superclass.
		if (!drawbg) {

			Graphics2D g2d = (Graphics2D) g;
			
			switch(panelState) {
				case NORMAL:
					// Clearing opacity before super.paintComponent keeps a standard Swing
					// background fill from covering the gradient just drawn.
					setOpaque(false);
					g2d.setPaint(normalGradient);
					g2d.fillRect(0, 0, getWidth(), getHeight());
					g2d.setColor(new Color(142, 129, 101));
					if (drawBorder) 
						g2d.drawRect(0, 0, getWidth(), getHeight());
					break;
				case HOVER:
					setOpaque(false);
					g2d.setPaint(hoverGradient);
					g2d.fillRect(0, 0, getWidth(), getHeight());
					g2d.setColor(new Color(142, 129, 101));
					if (drawBorder) 
						g2d.drawRect(0, 0, getWidth(), getHeight());
					break;

				case SELECTED:
					setOpaque(false);					
					g2d.setPaint(selectedGradient);
					g2d.fillRect(0, 0, getWidth(), getHeight());
					g2d.setColor(new Color(142, 129, 101));
					if (drawBorder) 
						g2d.drawRect(0, 0, getWidth(), getHeight());					

				// DEFAULT paints nothing and leaves opacity as it was, so a panel that was NORMAL
				// stays non-opaque.
				default:
			}
		}
		// Runs in every state, after any gradient, so superclass painting lands on top of it.
		super.paintComponent(g);
	}

	public boolean isDrawbg() {
		return drawbg;
	}

	/**
	 * Repaints at once, unlike setPanelState and setDrawBorder.
	 */
	public void setDrawbg(boolean drawbg) {
		this.drawbg = drawbg;
		repaint();
	}

	public void setGradient(GradientPaint gp) {
		this.gp = gp;
		repaint();
	}

	public Color getHighColor() {
		return highColor;
	}

	public void setHighColor(Color highColor) {
		this.highColor = highColor;
	}

	public Color getLowColor() {
		return lowColor;
	}

	public void setLowColor(Color lowColor) {
		this.lowColor = lowColor;
	}

	/**
	 * Same effect as setDrawBorder(true), with no repaint.
	 */
	public void applyBorder() {
		drawBorder = true;
	}

	public boolean isDrawBorder() {
		return drawBorder;
	}

	public void setDrawBorder(boolean drawBorder) {
		this.drawBorder = drawBorder;
	}

	/**
	 * Swaps the stored colour pair and repaints.
	 */
	public void setBGToYellow() {
		highColor = yelowColorHigh;
		lowColor = yelowColorLow;
		repaint();
	}

	public void setBGToBlue() {
		highColor = blueColorHigh;
		lowColor = blueColorLow;
		repaint();
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
