/*
 * A JRadioButton that acts as its own Icon, drawing the button's look at its preferred size.
 */
package com.telvizo.qccharttool.ui;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JRadioButton;

class RadioButtonIcon extends JRadioButton implements Icon
{
	
    private static final long serialVersionUID = -6389508432958859026L;

	public int getIconWidth()
    {
        return super.getPreferredSize().width;
    }
    
    public int getIconHeight()
    {
        return super.getPreferredSize().height;
    }

    /**
     * Shifts the origin to the icon position plus half its height, paints, then undoes the same
     * shift so the caller's Graphics is left as it was.
     */
    public void paintIcon(Component c, Graphics g, int x, int y)
    {
       g.translate( x, y + getIconHeight()/2 );
       super.paintComponent( g );
       g.translate( -x, -y - getIconHeight()/2 );
    }
 }
