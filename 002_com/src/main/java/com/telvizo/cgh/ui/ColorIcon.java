/*
 * Loads an image icon from a URL and, when painted, draws the image and then fills a rectangle
 * just inside it with the given RGB color. The fill uses alpha 200 if the constructor's flag
 * marked the icon selected, and alpha 0 otherwise.
 */
package com.telvizo.cgh.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.net.URL;

import javax.swing.ImageIcon;

public class ColorIcon extends ImageIcon
{
    Color   color        = null;
    public static final int ALPHA_FOR_SELECTED     = 200;
    public static final int ALPHA_FOR_NOT_SELECTED = 0;
    boolean selected = false;

    public ColorIcon ( URL url, int rgb, int jtableFlag)
    {
        super(url);
        // Color(int) keeps only the low 24 RGB bits, so any alpha byte in rgb is dropped.
        color = new Color (rgb);
        // both flag bits must be set for the icon to count as selected
        int mask = 1 | 4;
        // For example, a jtableFlag of 5 or 7 makes the icon selected, while 1 or 4 does not.
        if ((jtableFlag & mask) == mask)  {
            selected = true;
        } else {
            selected = false;
        }
    }

    @Override
    public synchronized void paintIcon (Component c, Graphics g, int x, int y)
    {
        super.paintIcon (c, g, x, y);

        // For an icon 16 pixels tall, the fill is 15 wide and 14 high, starting one pixel right of
        // and below (x, y).
        final int hh = getIconHeight() - 2;
        final int ww = getIconHeight() - 1;

        Graphics2D g2 = (Graphics2D) g;

        if (selected) {
            Color cc = new Color (color.getRed(), color.getGreen(), color.getBlue(), ALPHA_FOR_SELECTED);
            g2.setPaint (cc);
            g2.fill (new Rectangle2D.Double (x + 1, y + 1, ww, hh));
        } else {
            // Alpha 0 makes this fill invisible, so the image shows unchanged.
            Color cc = new Color (color.getRed(), color.getGreen(), color.getBlue(), ALPHA_FOR_NOT_SELECTED);
            g2.setPaint (cc);
            g2.fill (new Rectangle2D.Double (x + 1, y + 1, ww, hh));
        }

    }
}
