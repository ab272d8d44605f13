package com.telvizo.cgh.ui.components;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * A button that shows only its icon and is just as large as the icon, with no
 * margin, so a row of them makes a compact tool strip.
 */
public class IconSizeButton extends JButton {

	private static final long serialVersionUID = 1L;

	public IconSizeButton(Icon icon) {
		super(icon);
		// Zero margin so the button adds no space of its own around the icon.
		setMargin(new Insets(0, 0, 0, 0));
		// With a null icon the look and feel's own preferred size is kept.
		if (icon != null) {
			Dimension size = new Dimension(icon.getIconWidth(), icon.getIconHeight());
			setPreferredSize(size);
		}
	}
}
