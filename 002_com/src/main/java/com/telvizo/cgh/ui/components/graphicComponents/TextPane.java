/*
 * A panel that paints a single string in its own stored font, centred horizontally. The center
 * flag chooses the vertical placement: a baseline a fixed gap below the top, or the text centred
 * in the panel. The Graphics font is swapped for the paint and then put back.
 */
package com.telvizo.cgh.ui.components.graphicComponents;

import com.telvizo.cgh.ui.components.CGHPanel;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;

public class TextPane extends CGHPanel {
	private String text;
	private Font font;
	private int topGap = 10;
	private boolean center = false;
	
	public TextPane(String text, Font font, int gap, boolean Cent) {
		this.text = text;
		this.font = font;
		this.topGap = gap;
		this.center = Cent;
	}
	
	public TextPane(String text, Font font, int gap) {
		this.text = text;
		this.font = font;
		this.topGap = gap;
	}
	
	public void setText(String text) {
		this.text = text;
	}
	
	/**
	 * This replaces the component's font with the stored field that painting uses. Neither this
	 * setter nor setText repaints the panel.
	 */
	public void setFont(Font font) {
		this.font = font;
	}
	
	public void paintComponent(Graphics gr) {
		super.paintComponent(gr);
		
		Graphics2D g = (Graphics2D) gr;
		Font old = g.getFont();
		g.setFont(font);
		if(!center)
		{	
			drawString(g, text);
		}	
		else{
			drawStringinCenter(g, text);
			}	
		// Restoring the font keeps later painting on the same Graphics from using this text's
		// font.
		g.setFont(old);
	}
	
	private void drawString(Graphics2D g, String txt) {
		java.awt.geom.Rectangle2D rect = g.getFontMetrics().getStringBounds(txt, g);
		// The baseline is topGap plus the string-bounds height; a gap of 10 and a height of 15
		// give y = 25.
		g.drawString(txt,(int)((this.getWidth()-rect.getWidth())/2), (int) (topGap+rect.getHeight()));
	}
	
	
	private void drawStringinCenter(Graphics2D g, String txt) {
		java.awt.geom.Rectangle2D rect = g.getFontMetrics().getStringBounds(txt, g);
		// The bounds' top is placed at half the free height, and the ascent then moves it down to
		// the baseline; with a panel 100 high, text 20 high and ascent 15, y = 40 + 15 = 55.
		g.drawString(txt,(int) ((this.getWidth()-rect.getWidth())/2),(int)((this.getHeight()-rect.getHeight())/2+g.getFontMetrics().getAscent()));
	}
	
	public Font getFont() {
		return font;
	}
	
	public String getText() {
		return text;
	}
	
	
}
