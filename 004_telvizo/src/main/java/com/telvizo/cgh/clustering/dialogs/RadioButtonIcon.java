package com.telvizo.cgh.clustering.dialogs;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JRadioButton;

/**
 * This class is just a wrapper for a radio button so that it can be painted
 * as an icon.
 */
class RadioButtonIcon extends JRadioButton implements Icon {

    /**
     * Gets the width of the icon
     * 
     * @return the width of the icon
     */
    public int getIconWidth() {
        return super.getPreferredSize().width;
    }

    /**
     * Gets the height of the icon
     * 
     * @return the height of the icon
     */
    public int getIconHeight() {
        return super.getPreferredSize().height;
    }

    /**
     * Paints the radio button using the specified graphics and location
     * 
     * @param c
     *            the component to paint
     * @param g
     *            the graphics to put the component on
     * @param x
     *            the x-coordinate
     * @param y
     *            the y-coordinate
     */
    public void paintIcon(Component c, Graphics g, int x, int y) {
        // Shifts the origin down by half the icon height while painting, then undoes the shift so
        // the caller's Graphics is left unchanged.
        g.translate(x, y + getIconHeight() / 2);
        super.paintComponent(g);
        g.translate(-x, -y - getIconHeight() / 2);
    }
}
