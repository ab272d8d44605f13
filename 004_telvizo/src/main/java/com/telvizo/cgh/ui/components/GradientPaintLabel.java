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

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * This is an augmentation of the JLabel. This paints a gradient on the
 * background of the label.
 * 
 */
public class GradientPaintLabel extends JLabel {
	private static final long serialVersionUID = 1L;
	// The gradient paint for this label.
	GradientPaint gp;
	boolean drawbg = false;

	// The default gradient settings.
	final GradientPaint defaultGradient = new GradientPaint(50.0f, 0.0f, new Color(168, 203, 242), 50.0f, 20.0f,
			new Color(237, 237, 254), false);

	// The default gradient settings.
	final GradientPaint defaultGradientOnMouse = new GradientPaint(50.0f, 0.0f, Color.WHITE, 50.0f, 20.0f, new Color(
			252, 204, 133), false);

	private boolean underLine = false;
	private char underLineChar;
	private Font normal;
	private Font bold;

	/**
	 * Constructs a JLabel with the specified text and no icon, with the default
	 * gradient settings.
	 * 
	 * @param text
	 */
	public GradientPaintLabel(String text) {
		super(text);
		normal = getFont();
		bold = new Font(normal.getName(), Font.BOLD, normal.getSize());

		// Text labels start with the yellow gradient; it is painted only after setDrawbg(true).
		gp = defaultGradientOnMouse;
		repaint();
	}

	/**
	 * Constructs a JLabel with the specified icon and horizontal alignment.
	 * You can specify the horizontal alignment using one of the
	 * <code>SwingConstants</code>: <code>LEFT</code>, <code>CENTER</code>,
	 * <code>RIGHT</code>, <code>LEADING</code> or <code>TRAILING</code>.
	 * 
	 * @param icon
	 *            The icon to be displayed by the label.
	 * @param horizontalAlignment
	 *            can be <code>LEFT</code>, <code>CENTER</code>, or
	 *            <code>RIGHT</code>.
	 */
	public GradientPaintLabel(Icon icon, int horizontalAlignment) {
		// This constructor leaves gp null, so calling setDrawbg(true) before setGradient would
		// paint with a null paint.
		super(icon, horizontalAlignment);
		normal = getFont();
		bold = new Font(normal.getName(), Font.BOLD, normal.getSize());
	}

	/**
	 * Constructs a JLabel with the specified text, the gradient settings and
	 * horizontal alignment. The default gradient will be used as in the constructor
	 * {@link GradientPaintLabel#GradientPaintLabel(String)}
	 * 
	 * 
	 * @param text
	 *            The text to be displayed by the label.
	 * @param horizontalAlignment
	 *            can be <code>LEFT</code>, <code>CENTER</code>, or
	 *            <code>RIGHT</code>.
	 */
	public GradientPaintLabel(String text, int horizontalAlignment) {
		super(text, horizontalAlignment);
		normal = getFont();
		bold = new Font(normal.getName(), Font.BOLD, normal.getSize());

		gp = defaultGradientOnMouse;
	}

	/**
	 * Constructs a JLabel with the specified image icon ans uses the default
	 * value for gradients.
	 * 
	 * @param image
	 */
	public GradientPaintLabel(ImageIcon image) {
		super(image);
		gp = defaultGradientOnMouse;
		normal = getFont();
		bold = new Font(normal.getName(), Font.BOLD, normal.getSize());

		repaint();
	}

	/**
	 * All painting happens here. Sets the gradient paint as the active paint in
	 * the graphics and sets the background to the appropritae gradient
	 * combinations.
	 * 
	 * @param g
	 */
	@Override
	public void paintComponent(Graphics g) {
		((Graphics2D) g).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		Graphics2D g2d = (Graphics2D) g;
		Paint oldPaint = g2d.getPaint();
		// Paint the gradient background only when it is enabled.
		if (drawbg) {
			// The label turns non-opaque the first time the gradient is drawn and is not set
			// opaque again when the gradient is turned off.
			setOpaque(false);
			g2d.setPaint(gp);
			g2d.fillRect(0, 0, getWidth(), getHeight());
		}
		// Set the paint back to the original thing.
		g2d.setPaint(oldPaint);
		// In underline mode the text is drawn one character at a time so that the line can be
		// placed under matching characters; icons and alignment are ignored.
		if (underLine && getText() != null) {
			char[] charArray = getText().toCharArray();
			FontMetrics metrics = getFontMetrics(getFont());
			int leadingDist = metrics.getLeading();
			int heightOfText = metrics.getHeight();
			metrics.getLineMetrics(getText(), g2d);
			int widthOfText = 0;
			// Starting at -5 draws five leading spaces, which shifts the text right by five space
			// widths.
			for (int i = -5; i < charArray.length; i++) {
				char currentChar = ' ';
				if (i < 0) {
					currentChar = ' ';
				} else {
					currentChar = charArray[i];
				}

				int currentCharWidth = metrics.charWidth(currentChar);
				g2d.drawString("" + currentChar, widthOfText, heightOfText);

				// Every occurrence of underLineChar is underlined, not only the first.
				if (currentChar == underLineChar) {
					// The line sits one pixel below the leading offset from the baseline, moved
					// two pixels left.
					g2d.drawLine(widthOfText - 2, heightOfText - leadingDist + 1, widthOfText + currentCharWidth - 2,
							heightOfText - leadingDist + 1);
				}
				widthOfText += currentCharWidth;
			}
		} else {
			super.paintComponent(g);
		}

	}

	public boolean isDrawbg() {
		return drawbg;
	}

	public void setDrawbg(boolean drawbg) {
		this.drawbg = drawbg;
		repaint();
	}

	/**
	 * Sets a new gradient for this label
	 * 
	 * @param gp
	 */
	public void setGradient(GradientPaint gp) {
		this.gp = gp;
		repaint();
	}

	/**
	 * Sets the gradient to that of the bluish gradient
	 */
	public void convertToBlue() {
		setGradient(defaultGradient);
	}

	/**
	 * Sets the gradient settings to that of the yellow gradient.
	 */
	public void convertToYellow() {
		setGradient(defaultGradientOnMouse);
	}

	public void setBlueBg() {
	}

	/**
	 * Updates the size of the this label.
	 * 
	 * @param size
	 */
	public void updateSize(Dimension size) {
		setMaximumSize(size);
		setPreferredSize(size);
	}

	/**
	 * Removes any border that was applied to the label.
	 */
	public void removeBorder() {
		setBorder(null);
	}

	/**
	 * Applies a titled border with an empty title to the label.
	 */
	public void applyBorder() {
		setBorder(javax.swing.BorderFactory.createTitledBorder(""));
	}

	/**
	 * Sets the font of the label to bold or back to normal.
	 * @param b
	 */
	public void setBoldFont(boolean b) {
		if (b) {
			if (getFont().isBold() == false) {
				setFont(bold);
				repaint();
			}

		} else {
			if (getFont().isBold() == true) {
				setFont(normal);
				repaint();
			}

		}

	}

	@Override
	public Dimension getPreferredSize() {
		FontMetrics metrics = getFontMetrics(getFont());
		// This matches the underline mode of paintComponent; for example, text 100 wide and 14
		// high gives a size of 130 by 21.
		if (underLine && getText() != null) {
			int widthOfText = metrics.stringWidth(getText());
			int heightOfText = metrics.getHeight();
			return new Dimension(widthOfText + 30, (int) (1.5 * heightOfText));
		}
		return super.getPreferredSize();
	}

	/**
	 * See if the label is undelrined.
	 * 
	 * @return
	 */
	public boolean isUnderLine() {
		return underLine;
	}

	/**
	 * Set the variable to say if its underlined or not.
	 * 
	 * @param underLine
	 */
	public void setUnderLine(boolean underLine) {
		// Neither setter repaints or revalidates, so a change shows only on the next layout or
		// paint.
		this.underLine = underLine;
	}

	/**
	 * Sets underline char.
	 * 
	 * @param underLineChar
	 */
	public void setUnderLineChar(char underLineChar) {
		this.underLineChar = underLineChar;
	}

}
