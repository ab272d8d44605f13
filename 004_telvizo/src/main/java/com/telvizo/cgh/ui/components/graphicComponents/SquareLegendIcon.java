/*
 * Paints a legend icon in code, either as a filled rectangle of the given size, optionally
 * outlined in a border colour, or as a filled shape scaled up by two. The chosen constructor fixes
 * the mode: the Shape constructor sets drawShape, the two-colour constructor sets drawBorder, and
 * paintIcon branches on these flags. getIconWidth and getIconHeight report the given width and
 * height in both modes. The static getIcon methods only wrap the constructors.
 */
package com.telvizo.cgh.ui.components.graphicComponents;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;

import javax.swing.ImageIcon;

public class SquareLegendIcon extends ImageIcon
{
	private static final long serialVersionUID = -8647879825624788303L;
	
	/**
	 * These sizes are reported to Swing and used by the rectangle branch, while shape mode draws
	 * from the shape's own size.
	 */
	private int w, h;
	private Color color;
	private Color borderColor;
	private boolean drawBorder;
	private boolean drawShape;
	private Shape shape;

	public SquareLegendIcon(int width, int height, Color iconColor)
	{
		w = width;
		h = height;
		color = iconColor;
	}	
	
	public SquareLegendIcon(int width, int height, Color iconColor, Shape shape)
	{
		w = width;
		h = height;
		color = iconColor;
		drawShape = true;
		this.shape = shape;
	}
	
	public SquareLegendIcon(int width, int height, Color iconColor, Color iconBorderColor)
	{
		// Chaining to the plain constructor leaves drawShape false, so the border is only drawn
		// around the rectangle.
		this(width, height, iconColor);
		this.drawBorder = true;
		this.borderColor = iconBorderColor;
	}
	
	@Override
	public synchronized void paintIcon(Component c, Graphics g, int x, int y)
	{
		super.paintIcon(c, g, x, y);
		
		// The shape branch ignores x and y and draws from the graphics origin.
		if(drawShape) {
			Graphics2D g2d = (Graphics2D) g;
			
			g2d.setPaint(color);
			
			Shape s = null;
			if(shape instanceof Rectangle2D.Double) {
				Rectangle2D.Double temp = (Rectangle2D.Double)shape;
				// Only the size is kept and the position is dropped, so a 5 by 4 rectangle
				// anywhere is drawn as 10 by 8 from 0,0; the ellipse branch below does the same.
				Rectangle2D.Double rect = new Rectangle2D.Double(0.0, 0.0, temp.getWidth()*2.0, temp.getHeight()*2.0);
				s = rect;
			} else if(shape instanceof Ellipse2D.Double) {
				Ellipse2D.Double ellipse = (Ellipse2D.Double)shape;
				Ellipse2D.Double temp = new Ellipse2D.Double(0.0,0.0,ellipse.getWidth()*2.0,ellipse.getHeight()*2.0);
				s = temp;
			} else if(shape instanceof Polygon) {
				Polygon poly = (Polygon)shape;
				Polygon temp = new Polygon();
				temp.npoints = poly.npoints;
				//Copy the x points; they are shifted and doubled below together with the y points
				temp.xpoints = Arrays.copyOf(poly.xpoints, poly.ypoints.length);
				//Shift the points by the absolute smallest y value and double them
				int ypoints[] = Arrays.copyOf(poly.ypoints, poly.ypoints.length);				
				Arrays.sort(ypoints);
				// Example: ypoints {-3, 0, 5} with xpoints {0, 4, 2} gives min 3, so y becomes {0,
				// 6, 16} and x becomes {6, 14, 10}; x is shifted by the same y-derived min.
				int min = Math.abs(ypoints[0]);
				// Copying again from the source restores the point order that the sort scrambled.
				ypoints = Arrays.copyOf(poly.ypoints, poly.ypoints.length);
				for(int i = 0; i < ypoints.length; i++) {
					ypoints[i] += min;
					ypoints[i] *= 2;
					temp.xpoints[i] += min;
					temp.xpoints[i] *= 2;
				}
				temp.ypoints = ypoints;
				s = temp;
			}
			g2d.fill(s);
		} else {
			Graphics2D g2d = (Graphics2D) g;
			if(drawBorder) {
				g2d.setPaint(borderColor);
				g2d.drawRect(x, y, w, h);			
			}
			g2d.setPaint(color);
			// The fill starts 1 pixel in so that it stays inside the border drawn at x..x+w, y..y+h.
			g2d.fill(new Rectangle2D.Double(x + 1, y + 1, w-1, h-1));
		}
	}

	@Override
	public int getIconWidth()
	{
		return w;
	}
	
	@Override
	public int getIconHeight()
	{
		return h;
	}

    public static ImageIcon getIcon(int width, int height, Color iconColor)
    {
        SquareLegendIcon sli = new SquareLegendIcon(width, height, iconColor);
        return sli;
    }
    
    public static ImageIcon getIcon(int width, int height, Color iconColor, Color borderColor)
    {
        SquareLegendIcon sli = new SquareLegendIcon(width, height, iconColor, borderColor);
        return sli;
    }
    
    public static ImageIcon getIcon(int width, int height, Color iconColor, Shape shape)
    {
        SquareLegendIcon sli = new SquareLegendIcon(width, height, iconColor, shape);
        return sli;
    } 
}
