/*
 * An image-less ImageIcon whose reported size is the w and h given to its constructor, with
 * painting chosen by which constructor ran. The shape constructor sets bShape, so paintIcon
 * rebuilds that shape at the origin at twice its size. The other two constructors leave bShape
 * false, so paintIcon fills a w by h rectangle at x, y, with a border only when a border colour
 * was given. The three getIcon factories each call one of the constructors.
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

/**
 * Legend icon with no image. It paints a filled rectangle at x, y, or a doubled copy of a given
 * shape at the top-left of the Graphics, ignoring x and y.
 */
public class SquareLegendIcon extends ImageIcon {
	
	private static final long serialVersionUID = -8647879825624788303L;
	private int w;
	private int h;
	private Color c;
	private Color cb;
	private boolean bBorder;
	private boolean bShape;
	private Shape shape;
	
	public SquareLegendIcon(int width, int height, Color color) {
		super();
		w = width;
		h = height;
		c = color;
	}
	
	/**
	 * Only Rectangle2D, Ellipse2D and Polygon shapes are handled. Any other shape
	 * paints nothing.
	 */
	public SquareLegendIcon(int width, int height, Color color, Shape shape) {
		super();
		w = width;
		h = height;
		c = color;
		// bShape makes paintIcon take the shape path, so w and h only set the reported icon size
		// and the rectangle path is skipped.
		bShape = true;
		this.shape = shape;
	}
	
	public SquareLegendIcon(int width, int height, Color color, Color borderColor) {
		// Chaining to the plain constructor leaves bShape false, so a border icon always paints
		// the rectangle path.
		this(width, height, color);
		bBorder = true;
		cb = borderColor;
	}
	
	public synchronized void paintIcon(Component c, Graphics g, int x, int y) {
	    super.paintIcon(c, g, x, y);
	    if (bShape) {
	    	Graphics2D g2d = (Graphics2D) g;
		    g2d.setPaint(this.c);
		    Shape shape = null;
		    if (this.shape instanceof Rectangle2D) {
		    	Rectangle2D shp = (Rectangle2D) this.shape;
		    	// Only the rectangle's width and height are kept, so its original position is
		    	// dropped and it is drawn from 0,0.
		    	shape = new Rectangle2D.Double(0,0,shp.getWidth()*2,shp.getHeight()*2);
		    } else if (this.shape instanceof Ellipse2D) {
		    	Ellipse2D shp = (Ellipse2D) this.shape;
		    	shape = new Ellipse2D.Double(0,0,shp.getWidth()*2,shp.getHeight()*2);
		    } else if (this.shape instanceof Polygon) {
		    	Polygon shp = (Polygon) this.shape;
		    	Polygon triangle = new Polygon();
		    	triangle.npoints = shp.npoints;
		    	triangle.xpoints = Arrays.copyOf(shp.xpoints,shp.ypoints.length);
		    	int[] yorg = Arrays.copyOf(shp.ypoints,shp.ypoints.length);
		    	Arrays.sort(yorg);
		    	// The absolute value of the smallest y is added to both x and y of every point
		    	// before doubling; for ypoints {-3, 0, 3} and xpoints {0, 3, -3}, offset is 3,
		    	// giving y {0, 6, 12} and x {6, 12, 0}.
		    	int offset = Math.abs(yorg[0]);
		    	int [] newypoints = Arrays.copyOf(shp.ypoints,shp.ypoints.length);
		    	for (int i=0;i<newypoints.length;i++) {
		    		newypoints[i]+=offset;
		    		newypoints[i]*=2;
		    		
		    		triangle.xpoints[i]+=offset;
		    		triangle.xpoints[i]*=2;
		    	}
		    	triangle.ypoints = newypoints;
		    	shape = triangle;
		    }
		    if (shape != null) {
		    	g2d.fill(shape);
		    }
	    } else {
	    	Graphics2D g2d = (Graphics2D) g;
		    if (bBorder) {
			    g2d.setPaint(cb);
			    // The border covers w+1 by h+1 pixels, and the fill starts inside it at x+1,y+1.
			    g2d.drawRect(x, y, w, h);
		    } 
		    g2d.setPaint(this.c);
		    g2d.fill(new Rectangle2D.Double(x + 1, y + 1, w-1, h-1));
	    }
	}
	
	/**
	 * The shape path does not size its drawing from w or h, so a doubled shape can extend past
	 * this reported width.
	 */
	public int getIconWidth() {
		return w;
	}
	
	public int getIconHeight() {
		return h;
	}
	
	public static ImageIcon getIcon(int width, int height, Color color) {
		return new SquareLegendIcon(width, height, color);
	}
	
	public static ImageIcon getIcon(int width, int height, Color color, Color borderColor) {
		return new SquareLegendIcon(width, height, color, borderColor);
	}

	public static ImageIcon getIcon(int width, int height, Color color, Shape shape) {
		return new SquareLegendIcon(width, height, color, shape);
	}
}
