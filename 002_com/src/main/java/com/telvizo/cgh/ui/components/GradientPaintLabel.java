/*
 * A Swing label that can fill its whole area with a vertical gradient behind its content, and can
 * draw its text one character at a time with a chosen character underlined. The fill appears only
 * after setDrawbg(true), and it uses the gradient set by setGradient or by one of the color
 * presets. With setUnderLine and setUnderLineChar set, both painting and getPreferredSize take a
 * custom path instead of the JLabel one.
 */
package com.telvizo.cgh.ui.components;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class GradientPaintLabel extends JLabel {

	private static final long serialVersionUID = 1L;
	GradientPaint gp;

	boolean drawbg = false;
	private boolean underLine = false;
	private char underLineChar;
	
	private Font normal;
	private Font bold;	
	
	/**
	 * Each preset runs from y=0 to y=20 and is acyclic, so rows below 20 pixels keep the second
	 * color.
	 */
	final GradientPaint defaultGradient = new GradientPaint(50, 0, new Color(168, 203, 242), 50, 20, new Color(237, 237, 254), false);
	final GradientPaint defaultGradientOnMouse = new GradientPaint(50, 0,Color.WHITE, 50, 20, new Color(252,204,133), false);
	final GradientPaint selectedGradient = new GradientPaint(50, 0, new Color(246, 139, 70), 50, 20, Color.white, false);
	final GradientPaint darkBlueGradient = new GradientPaint(50, 0, new Color(48, 84, 128), 50, 20, new Color(110, 151, 200), false);
	final GradientPaint faintBlueGradient = new GradientPaint(50, 0, new Color(168, 203, 242), 50, 20, new Color(237, 237, 254), false);
	
	
	public GradientPaintLabel(String text) {
		super(text);
		// Both fonts are fixed from the font at construction, so setBoldFont switches back to this
		// font even if setFont was called with another one later.
		normal = getFont();
		bold = new Font(normal.getName(), Font.BOLD, normal.getSize());
		gp = defaultGradientOnMouse;
		repaint();
	}
	
	
	public GradientPaintLabel(Icon image, int horizontalAlignment) {
		super(image, horizontalAlignment);
		normal = getFont();
		bold = new Font(normal.getName(), Font.BOLD, normal.getSize());
	}


	public GradientPaintLabel(String text, int horizontalAlignment) {
		super(text, horizontalAlignment);
		normal = getFont();
		bold = new Font(normal.getName(), Font.BOLD, normal.getSize());		
		gp = defaultGradientOnMouse;
	}


	public GradientPaintLabel(ImageIcon arrowDown) {
		super(arrowDown);
		gp = defaultGradientOnMouse;
		normal = getFont();
		bold = new Font(normal.getName(), Font.BOLD, normal.getSize());
		repaint();
	}


	@Override
	public void paintComponent(Graphics g) {
		((Graphics2D) g).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		
		 Graphics2D g2d = (Graphics2D) g;
		// The current paint is saved and restored so the gradient does not carry over into the
		// text drawing that follows.
		Paint p = g2d.getPaint();
		if (drawbg) {
			// Clearing opaque stops JLabel's UI from filling a solid background over the gradient
			// when super.paintComponent runs.
			setOpaque(false);
			g2d.setPaint(gp);
			g2d.fillRect(0, 0, this.getWidth(), this.getHeight());
		}
		g2d.setPaint(p);
		
		if(underLine && getText() != null){
			char[] chrs = getText().toCharArray();
			int h = 0;
			
			FontMetrics metrics = getFontMetrics(getFont());
			int intrline_spacing = metrics.getLeading();
			h = metrics.getHeight();
			int index = 0;
			// Starting at -5 draws five leading spaces first, so if a space is 3 pixels wide the
			// first real character starts at x=15; the baseline is the full font height.
			for(int i = -5; i < chrs.length; i++){
				int w = 0;
				char ch;
				
				if(i < 0){
					ch = ' ';
				} else {
					ch = chrs[i];
				}
				
				w = metrics.charWidth(ch);
				
				g2d.drawString(""+ch, index, h);
				
				// Every occurrence of underLineChar is underlined, and the match is
				// case-sensitive.
				if(ch == underLineChar){
					// The line sits one pixel below the baseline minus the leading and is shifted
					// 2 pixels left; with height 16 and leading 2 it is drawn at y=15.
					g2d.drawLine(index - 2, h - intrline_spacing + 1, index + w - 2, h - intrline_spacing + 1);
				}			
				index += w;
			}
		} else {
			// In underline mode this call is skipped, so the icon and the label's alignment are
			// not painted.
			super.paintComponent(g);
		}		
	}

	public boolean isDrawbg() {
		return drawbg;
	}

	public void setDrawbg(boolean b) {
		this.drawbg = b;
		repaint();
	}

	public void setGradient(GradientPaint gp) {
		this.gp = gp;
		repaint();
	}

	public void convertToBlue() {
		setGradient(defaultGradient);
	}

	public void convertToYellow() {
		setGradient(defaultGradientOnMouse);
	}

	public void convertToOrange() {
		setGradient(selectedGradient);
	}

	public void convertToDarkBlue() {
		setGradient(darkBlueGradient);
	}

	public void convertTofaintBlue() {
		setGradient(faintBlueGradient);
	}

	public void setBlueBg() {
		
	}
	
	public void updateSize(Dimension d){
		setMaximumSize(d);
		setPreferredSize(d);
	}
	
	
	
	public void removeBorder(){
		setBorder(null);
	}
	
	public void applyBorder(){
		setBorder(BorderFactory.createTitledBorder(""));
	}


	/**
	 * The font changes only when its current bold state differs from the one requested.
	 */
	public void setBoldFont(boolean b) {
		if(b == true){
			if (!this.getFont().isBold()) {
				setFont(bold);
				repaint();
			}
		} else {
			if (this.getFont().isBold()) {
				setFont(normal);
				repaint();
			}
		}
	}
	
	/**
	 * In underline mode, a size set through updateSize or setPreferredSize is ignored.
	 */
	public Dimension getPreferredSize() {
		Dimension dim = null;
		
		
		FontMetrics fm = getFontMetrics(getFont());
		if(underLine && getText() != null){
			int width = 0;				
			
			width = fm.stringWidth(getText());

			int h = fm.getHeight();
			
			// For example, text 100 pixels wide with font height 16 gives 130 by 24.
			dim  = new Dimension((width + 30), (int) (h * 1.5));
		} else {
			dim = super.getPreferredSize();
		}
		
		return dim;
	}

	public void setUnderLineChar(char ch) {
		underLineChar = ch;
		
	}
	
	public boolean isUnderLine() {
		return underLine;
	}

	public void setUnderLine(boolean underLine) {
		this.underLine = underLine;
	}
}
