package com.telvizo.cgh.ui.components.dialogs;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;

/**
 * An icon that draws a label turned on its side, for vertical axis titles.
 * The text is drawn in the font and colour of the component it is set on.
 */
public class VTextIcon implements Icon {

	/** text drawn as it is */
	public static final int ROTATE_NONE = 0x01;

	/** text turned 90 degrees counter-clockwise (read from bottom to top) */
	public static final int ROTATE_LEFT = 0x02;

	/** text turned 90 degrees clockwise (read from top to bottom) */
	public static final int ROTATE_RIGHT = 0x04;

	private final Component component;

	private final String label;

	private final int rotation;

	public VTextIcon(Component component, String label, int rotation) {
		this.component = component;
		// A null label is kept as an empty string so measuring and drawing never see null.
		this.label = (label == null) ? "" : label;
		// Any value other than the three constants is drawn unturned.
		this.rotation = rotation;
	}

	public VTextIcon(Component component, String label) {
		this(component, label, ROTATE_LEFT);
	}

	private boolean isTurned() {
		return rotation == ROTATE_LEFT || rotation == ROTATE_RIGHT;
	}

	private FontMetrics metrics() {
		Font font = component.getFont();
		if (font == null) {
			// Fallback so the size can be measured before the component has a font.
			font = new Font("Dialog", Font.PLAIN, 12);
		}
		return component.getFontMetrics(font);
	}

	public int getIconWidth() {
		FontMetrics fm = metrics();
		// Turned text swaps width and height; the 2 adds a 1-pixel margin on each side. E.g. a
		// label 40 pixels wide with a 15-pixel line gives a 17 x 42 icon.
		return isTurned() ? fm.getHeight() + 2 : fm.stringWidth(label) + 2;
	}

	public int getIconHeight() {
		FontMetrics fm = metrics();
		return isTurned() ? fm.stringWidth(label) + 2 : fm.getHeight() + 2;
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		// Works on a copy so the translate and rotate do not leak into the caller's Graphics.
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
					RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			g2.setFont(component.getFont());
			g2.setColor(component.getForeground());
			FontMetrics fm = g2.getFontMetrics();
			if (rotation == ROTATE_LEFT) {
				// Origin at the bottom, baseline one ascent in from the left, so after the turn
				// the text runs upward with its glyph tops facing left.
				g2.translate(x + fm.getAscent() + 1, y + getIconHeight() - 1);
				g2.rotate(-Math.PI / 2);
				g2.drawString(label, 0, 0);
			} else if (rotation == ROTATE_RIGHT) {
				// Origin at the top, baseline one descent in from the left, so after the clockwise
				// turn the glyph tops face right and stay inside the icon.
				g2.translate(x + fm.getDescent() + 1, y + 1);
				g2.rotate(Math.PI / 2);
				g2.drawString(label, 0, 0);
			} else {
				// Baseline one ascent below the top, inside the 1-pixel margin.
				g2.drawString(label, x + 1, y + fm.getAscent() + 1);
			}
		} finally {
			g2.dispose();
		}
	}
}
