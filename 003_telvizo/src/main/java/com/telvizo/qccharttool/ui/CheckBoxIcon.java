/*
 * Lets a check box paint itself as an Icon, sized by the check box's preferred size.
 */
package com.telvizo.qccharttool.ui;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JCheckBox;

class CheckBoxIcon extends JCheckBox implements Icon {
	
	private static final long serialVersionUID = -3577572357759604809L;

	public int getIconWidth() {
			return super.getPreferredSize().width;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see javax.swing.Icon#getIconHeight()
		 */
		public int getIconHeight() {
			return super.getPreferredSize().height;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see javax.swing.Icon#paintIcon(java.awt.Component, java.awt.Graphics,
		 *      int, int)
		 */
		public void paintIcon(Component c, Graphics g, int x, int y) {
			// Moves the origin to the icon position plus half the icon height before painting,
			// then undoes the same shift afterwards, so the caller's Graphics is left as it was.
			g.translate(x, y + getIconHeight() / 2);
			super.paintComponent(g);
			g.translate(-x, -y - getIconHeight() / 2);
		}
	}
