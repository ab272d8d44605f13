package com.telvizo.cgh.ui.components;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * Basic look of a LinkButton: text in link blue, underlined, on no background
 * and without border, with the hand cursor.
 */
class BasicLinkButtonUI extends BasicButtonUI
{
	private static final Color LINK_COLOR = new Color(0, 0, 204);

	/**
	 * One instance serves every link button, which works because it keeps no per-button state.
	 */
	private static BasicLinkButtonUI buttonUI = new BasicLinkButtonUI();

	public static ComponentUI createUI(JComponent c)
	{
		return buttonUI;
	}

	@Override
	protected void installDefaults(AbstractButton b)
	{
		super.installDefaults(b);
		b.setForeground(LINK_COLOR);
		b.setBorderPainted(false);
		b.setContentAreaFilled(false);
		b.setFocusPainted(false);
		b.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}

	@Override
	protected void paintText(Graphics g, AbstractButton b, Rectangle textRect, String text)
	{
		super.paintText(g, b, textRect, text);
		if (text == null || text.isEmpty())
		{
			return;
		}
		// underline the text as a hyperlink
		FontMetrics fm = g.getFontMetrics(b.getFont());
		// The underline sits one pixel below the baseline.
		int y = textRect.y + fm.getAscent() + 1;
		// Disabled links are underlined in grey.
		g.setColor(b.isEnabled() ? b.getForeground() : Color.GRAY);
		// The text shift offset moves the underline with the text while the button is pressed.
		g.drawLine(textRect.x + getTextShiftOffset(), y + getTextShiftOffset(),
				textRect.x + textRect.width - 1 + getTextShiftOffset(), y + getTextShiftOffset());
	}
}
