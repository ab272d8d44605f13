package com.telvizo.chip.ui.components.dialogs;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JRadioButton;

/**
 * Supplies the width and height of a JRadioButton object and paints it
 * as an icon.
 */
class RadioButtonIcon extends JRadioButton implements Icon {
    /**
     * Paints a radio button as an icon, so it can serve where an Icon is expected.
     */
    public RadioButtonIcon() {
    }

    public int getIconWidth() {
        return super.getPreferredSize().width;
    }

    public int getIconHeight() {
        return super.getPreferredSize().height;
    }

    public void paintIcon(Component com, Graphics g, int x, int y) {
        // Shifts down by half the icon height before painting, then undoes the exact same shift so
        // later painting is not offset.
        g.translate(x, y + getIconHeight() / 2);
        super.paintComponent(g);
        g.translate(-x, -y - getIconHeight() / 2);
    }
}// RadioButtonIcon
