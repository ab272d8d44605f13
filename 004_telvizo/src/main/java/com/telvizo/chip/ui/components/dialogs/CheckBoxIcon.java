/*
 * Lets a check box serve as an Icon: its size is its preferred size, and painting draws the
 * component into the graphics at the given point.
 */
package com.telvizo.chip.ui.components.dialogs;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JCheckBox;

/**
 * Check box painted as an icon
 */
@SuppressWarnings("serial")
class CheckBoxIcon extends JCheckBox implements Icon {

    public int getIconWidth() {
        return super.getPreferredSize().width;
    }

    public int getIconHeight() {
        return super.getPreferredSize().height;
    }

    public void paintIcon(Component component, Graphics graphics, int x,
            int y) {
        // The origin is moved down by half the icon height and moved back afterwards, so later
        // painting is not offset.
        graphics.translate(x, y + getIconHeight() / 2);
        super.paintComponent(graphics);
        graphics.translate(-x, -y - getIconHeight() / 2);
    }

}
