/*
 * Lets a check box act as an Icon, sized by its preferred size and painted at the given point.
 */
package com.telvizo.cgh.clustering.dialogs;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JCheckBox;

class CheckBoxIcon extends JCheckBox implements Icon {
	public int getIconWidth() {
		return super.getPreferredSize().width;
	}
	public int getIconHeight() {
		return super.getPreferredSize().height;
	}
	public void paintIcon(Component c, Graphics g, int x, int y) {
		g.translate(x, y + getIconHeight() / 2);
		super.paintComponent(g);
		// Undoes the shift made above, so later painting with g is not offset.
		g.translate(-x, -y - getIconHeight() / 2);
	}
}
