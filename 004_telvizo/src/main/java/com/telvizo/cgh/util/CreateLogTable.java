/*
 * Renders a transparent image of dashed grey vertical guide lines at fixed fold-change positions,
 * with each line labelled along the top except the plus and minus 8X lines. drawGrid sizes the
 * shared graphArea to the image and then calls transformValue for each position. transformValue
 * therefore gives meaningful x values only after a drawGrid call has set that area. Fonts come
 * from the WorkSpace singleton when the object is built.
 */
package com.telvizo.cgh.util;

import com.telvizo.cgh.application.framework.WorkSpace;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * This class is responsible for drawing the vertical grid lines
 * at the log ratio fold positions.
 * 
 */
public class CreateLogTable {
    
    private final int IMAGE_WIDTH = 100;
	
    private final int IMAGE_HEIGHT = 300;
	
    private Font labelFont;
    private Font titleFont;
    private int labelFontWidth;
    
    /**
     * Two-pixel line with round ends, drawn as 2 pixels on and 2 off, which gives the guide lines
     * their dotted look.
     */
    private Stroke dashedStroke = new BasicStroke(2,
            BasicStroke.CAP_ROUND,
            BasicStroke.JOIN_ROUND,
            0,
            new float[]{2,2},
            0);
    
    /**
     * Drawing area read by transformValue; drawGrid resets it to the full image with its origin at
     * 0,0.
     */
    private Rectangle2D graphArea = new Rectangle2D.Double();
    
    private int imgWidth;
    
    /**
     * Initialize the components.
     */
    public CreateLogTable() {	
    	
    	WorkSpace workSpace = WorkSpace.getInstance();

    	labelFont = workSpace.getLabelFont();
    	titleFont = workSpace.getTitleFont();
        labelFontWidth = workSpace.getLabelFontWidth();

    }
    
    /**
     * drawGrid - creates a logTable that has all the lines and markers.
     * @return BufferedImage
     */
    public BufferedImage drawGrid(int inWidth, int inHeight, double min, double max ) {
        
		
        // ARGB keeps untouched pixels transparent, so only the labels and lines show when the
        // image is laid over a plot.
        BufferedImage image = new BufferedImage(inWidth, inHeight, BufferedImage.TYPE_INT_ARGB);
        
        
        graphArea.setFrame(0,0,
        image.getWidth(),
        image.getHeight());
        
        Graphics2D g2d = (Graphics2D) image.getGraphics();
        						
      	g2d.setColor(Color.gray);
      	
       	g2d.setFont( this.labelFont );
        
       	// The previous stroke is kept so it can be put back once the dashed lines are drawn.
       	Stroke oldStroke = g2d.getStroke();
       	g2d.setStroke( dashedStroke );
       	
       	Point loc;
       	
       	// Label baseline. Each line starts at 2*y = 20 pixels below the top so it stays clear of
       	// the text above it.
       	int y = 10;
       	
       	loc = transformValue(0,0);
       	g2d.drawString(" 0 ", loc.x - 5, y);
       	g2d.drawLine( loc.x, (int)graphArea.getY() + 2*y, 
            loc.x, (int)graphArea.getY() + (int)graphArea.getHeight() );

        loc = transformValue(0, -Util.CONSTANTS.log2 );
        g2d.drawString("-2X", loc.x - 5, y);
        g2d.drawLine( loc.x, (int)graphArea.getY() + 2*y, 
            loc.x, (int)graphArea.getY() + (int)graphArea.getHeight() );
        
        loc = transformValue(0, Util.CONSTANTS.log2);
        g2d.drawString("+2X", loc.x - 5, y);
       	g2d.drawLine( loc.x, (int)graphArea.getX() + 2*y, 
            loc.x, (int)graphArea.getY() + (int)graphArea.getHeight() );
        
        loc = transformValue(0, -Util.CONSTANTS.log4 );
        g2d.drawString("-4X", loc.x - 5, y );
        g2d.drawLine( loc.x, (int)graphArea.getY() + 2*y, 
            loc.x, (int)graphArea.getY() + (int)graphArea.getHeight() );
        
        loc = transformValue(0, Util.CONSTANTS.log4);
        g2d.drawString("+4X", loc.x - 5 , y);
       	g2d.drawLine( loc.x, (int)graphArea.getY() + 2*y, 
            loc.x, (int)graphArea.getY() + (int)graphArea.getHeight() );
        
		loc = transformValue(0, -Util.CONSTANTS.log8 );
	    g2d.drawLine( loc.x, (int)graphArea.getY() + 2*y, 
	    		loc.x, (int)graphArea.getY() + (int)graphArea.getHeight() );
        
		loc = transformValue(0, Util.CONSTANTS.log8);
		g2d.drawLine( loc.x, (int)graphArea.getY() + 2*y, 
			 loc.x, (int)graphArea.getY() + (int)graphArea.getHeight() );
                
        loc = transformValue(0, -Util.CONSTANTS.log16);
        // Four-character labels are shifted 7 pixels left instead of 5 so they sit about centred
        // on their line.
        g2d.drawString("-16X", loc.x - 7, y);
        g2d.drawLine( loc.x, (int)graphArea.getY() + 2*y, 
            loc.x, (int)graphArea.getY() + (int)graphArea.getHeight() );
        
        loc = transformValue(0, Util.CONSTANTS.log16);
        g2d.drawString("+16X", loc.x - 7, y);
       	g2d.drawLine( loc.x, (int)graphArea.getY() + 2*y, 
            loc.x, (int)graphArea.getY() + (int)graphArea.getHeight() );
        
		g2d.setStroke( oldStroke );      	
	
        return image;
    }
    
    /**
     * transformValue - maps a log ratio to its x position in the graph area.
     */
    protected Point transformValue(long x, double y) {
        
        Point pt = new Point();
        
        /* Compute the x point for the data.  Use the distorted
         * algorithm to get more precise readings at the low values.
         */
        double value = Util.distort(y);
        // Maps the distorted value linearly so that plus and minus DISTORTED_MAXLOGFOLD land on
        // the right and left edges. With a width of 200, a value equal to DISTORTED_MAXLOGFOLD
        // gives 200/2 + 200/2 = 200, and its negative gives 0. The sum is truncated to int before
        // graphArea's x is added.
        pt.x = (int)graphArea.getX() + (int)
            (value * graphArea.getWidth() /
            (2 * Util.CONSTANTS.DISTORTED_MAXLOGFOLD) +
            graphArea.getWidth() / 2);
        
        long timeDelta = (imgWidth - WorkSpace.getInstance().getXInset()) - 5L;
        
        return pt;
        
    }    

}
