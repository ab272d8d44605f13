/*
 * Draws a horizontal scale split into segments, one per visible symbol, with each segment's width
 * proportional to that symbol's maximum position, tick marks at segment ends and one label per
 * segment. Setters fill three parallel arrays (names, lengths, visibility) and the layout values.
 * paintComponent creates img at the pane size, or with width and height swapped when viewRotated
 * is false, and calls drawScale, rotating the graphics first in that case. getSymbolBelowPoint,
 * getPositionBelowPoint and getPoint apply or invert the same pixels-per-unit mapping, so hit
 * testing matches the drawn segments. Methods that read img need the pane to have painted at least
 * once. main builds two demo panes with mouse handlers.
 */
package com.telvizo.cgh.ui.components.graphicComponents;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHPanel;
import com.telvizo.cgh.util.Util;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class CGHScalePane extends CGHPanel 
{

    
	public boolean isViewRotated() {
		return viewRotated;
	}

	/**
	 * When true, paintComponent draws the scale as laid out; when false it swaps the image width
	 * and height, rotates the drawing by 90 degrees, and labels go through drawRotatedText.
	 */
	public void setViewRotated(boolean viewRotated) {
		this.viewRotated = viewRotated;
	}

	/**
	 * The initializer runs after the superclass constructor, so it keeps whatever this.font
	 * already holds at that point; getFont and setFont below read and write only this field, and
	 * drawScale draws its text in sansSerifFont instead.
	 */
	private Font font = getFont();

	@Override
	public Font getFont()
	{
		return font;
	}

	@Override
	public void setFont(Font font)
	{
		this.font = font;
	}

	private static final long serialVersionUID = 1L;
    private Insets visibleBounds = new Insets(0,0,0,0);
    /**
     * symbolNames, symbolMaximumPositions and symbolIsVisible are parallel arrays read by the same
     * index i, so they must have equal length; setSymbolNames resizes only the visibility array.
     */
    private String [] symbolNames = new String[0];
    // Length of each symbol along the scale.
    private double[] symbolMaximumPositions  = new double[0];
    /**
     * Vertical distance from the baseline down to the label baseline: labels are drawn at y = top
     * inset + horizontalLineGapfromTop + gapInTextAndLine.
     */
    private double gapInTextAndLine;
    private boolean [] symbolIsVisible = new boolean[0];
    /**
     * How far each tick mark reaches above (lineLengthUpSide) and below (lineLengthDownSide) the
     * baseline.
     */
    private double lineLengthUpSide;
    private double lineLengthDownSide;
    /**
     * Distance of the baseline below the top inset; the demo's drag handler changes it to move the
     * scale vertically.
     */
    private double horizontalLineGapfromTop;
    private float horizontalLineThickness = 1f;
    private float verticalLineThickness = 1f;
    /**
     * Read by the switches in drawScale; any value other than LEFT or RIGHT takes the default
     * branch, which centres labels on their segments.
     */
    private int textAlignment = CENTER;
    /**
     * Extra label drawn after the symbol labels: at the right end of the baseline for LEFT, at the
     * left inset for RIGHT.
     */
    private String extraText = "";
    /**
     * Pixels the baseline is extended beyond its ends; nothing extra is drawn when zero or
     * negative.
     */
    private int extension;
    private boolean viewRotated = true;
    /**
     * Set on the graphics only while the report-image workspace flag is on, before each label
     * width is measured.
     */
    private static Font dispFontForReport = new Font("",Font.PLAIN,8);
    private static Font sansSerifFont = new Font("SansSerif",0,10);
    /**
     * Static, so it is shared by every pane; only main's mouse handlers use it, storing the last
     * pressed or dragged location.
     */
    private static Point point;

    public final static int CENTER = 10;

    public final static int LEFT = 11;

    public final static int RIGHT = 12;
    
    /**
     * Recreated on every paint at the pane size (swapped when not viewRotated) and used only for
     * its width and height; getSymbolBelowPoint, getPoint and drawScale read it, so they need a
     * prior paint.
     */
    private BufferedImage img;
    /**
     * Angle drawRotatedText turns text by, on top of the 90 degree turn paintComponent applies for
     * the rotated view.
     */
    private static final int ANGLE_OF_ROTATION = 180;
  
    
    public CGHScalePane()
	{
		super();
	}


	
	/**
	 * Builds a new popup holding the given components in array order and shows it at point, in
	 * this pane's coordinates.
	 */
	public void showContextMenu(Point point,JComponent [] components)
    {
        JPopupMenu menu = new JPopupMenu();
        for(int i = 0; i< components.length; i++)
        {
            menu.add(components[i]);
        }
        menu.show(this, point.x, point.y);
    }
    
    /**
     * @param point
     * @return Returns the symbol name under the point.
     */
    public String getSymbolBelowPoint(Point point)
    {
        // Only visible symbols count toward the total; hidden symbols take no space on the scale.
        double totalLengthOfAllSymbols = 0;
        for (int i = 0 ; i < symbolIsVisible.length ; i++)
        {
            if (symbolIsVisible[i])
                totalLengthOfAllSymbols += symbolMaximumPositions[i];
        }
        // Width comes from img, which in the rotated view is the pane's height; no usable width
        // yields null.
        final double availableWidth = img.getWidth() - visibleBounds.left - visibleBounds.right;
        if(availableWidth<=0)
			return null;
        // Converts the pixel offset from the left inset into scale units. Example: visible lengths
        // 100, 50, 200 (total 350), img width 1000 and insets 20 and 20 give 960 pixels, so x =
        // 500 maps to 350/960 * 480 = 175.
        final double pointPosition = (totalLengthOfAllSymbols/availableWidth) * (point.getX() - visibleBounds.left);

        double previousPositionSum = 0;
		
        for (int i = 0 ; i < symbolIsVisible.length ; i++)
        {
            if (symbolIsVisible[i])
            {
                // Each visible symbol owns the half-open range (sum, sum + length]; 175 falls in
                // (150, 350], the third symbol. A point at or left of the left inset matches
                // nothing and returns null.
                if (previousPositionSum<pointPosition && pointPosition <= previousPositionSum + this.symbolMaximumPositions[i])
			{
				return this.symbolNames[i];
			}
            previousPositionSum += this.symbolMaximumPositions[i];
            }
        }
        return null;
}

    
    /**
     * @param point
     * @return Returns the position within the symbol under the point.
     */
    public double getPositionBelowPoint(Point point)
    {
    	// Same mapping as getSymbolBelowPoint, but returns the offset inside the matched symbol
    	// instead of its name, and 0 when nothing matches.
    	double totalLengthOfAllSymbols = 0;
        for (int i = 0 ; i < symbolIsVisible.length ; i++)
        {
            if (symbolIsVisible[i])
                totalLengthOfAllSymbols += symbolMaximumPositions[i];
        }
        // Unlike getSymbolBelowPoint this uses the pane's own width, so it does not need a prior
        // paint.
        final double availableWidth = this.getWidth() - visibleBounds.left - visibleBounds.right;
        if(availableWidth<=0)
			return 0;
        final double pointPosition = (totalLengthOfAllSymbols/availableWidth) * (point.getX() - visibleBounds.left);

        double previousPositionSum = 0;
		
        for (int i = 0 ; i < symbolIsVisible.length ; i++)
        {
            if (symbolIsVisible[i])
            {
                if (previousPositionSum<pointPosition && pointPosition <= previousPositionSum + this.symbolMaximumPositions[i])
			{
				// For the 175 example the third symbol starts at 150, giving 25.
				return pointPosition-previousPositionSum;
			}
            previousPositionSum += this.symbolMaximumPositions[i];
            }
        }
        return 0;
	}
    
    /**
     * 
     * @param symbolName The name of the symbol for which coodinates are required.
     * @param position The position in the symbol for which coodiantes are required.
     * @return The coodinates of the point provided symbol, position. In case
     * not found (-100,-100) is returned.  
     */
    public Point getPoint(final String symbolName,final int position)
    {
    	// img supplies the size, so this needs a prior paint; a zero-size image returns the
    	// (-100,-100) sentinel before any layout.
    	final double imgHeight = img.getHeight();
        final double imgWidth = img.getWidth();
        double totalLengthOfAllSymbols = 0;
        for (int i = 0 ; i < symbolIsVisible.length ; i++)
        {
            if (symbolIsVisible[i])
                totalLengthOfAllSymbols += symbolMaximumPositions[i];
        }
        if(imgHeight <= 0 || imgWidth <= 0)
        {
			return new Point(-100,-100);
        } 
        
           // y is fixed at the baseline; only x moves during the loop.
           final Point2D.Double point = new Point2D.Double(visibleBounds.left,horizontalLineGapfromTop + visibleBounds.top);
           point.setLocation(point.getX(),point.getY());
           // Pixels per scale unit, the inverse of the factor in getSymbolBelowPoint: 960 / 350,
           // about 2.743, for the example there.
           final double singleUnitWidth = 1/(totalLengthOfAllSymbols/(imgWidth - visibleBounds.left - visibleBounds.right));
           //for symbol
           double startPoint =0;
           double lengthTillPreviousSymbol = 0;
   
           for (int i = 0 ; i < symbolIsVisible.length ; i++)
           {
               if (symbolIsVisible[i])
               {
            	   double len;
            	   // Symbols before the target add their full length and the target adds only
            	   // position. Example: the third symbol at position 25 gives (100 + 50 + 25) *
            	   // 2.743, about 480, plus left inset 20 = 500, recovering the x from the
            	   // getSymbolBelowPoint example.
            	   if(symbolNames[i].equals(symbolName))
            		   len = position;
            	   else
            		   len = symbolMaximumPositions[i];
                   lengthTillPreviousSymbol += (len * singleUnitWidth);
                   startPoint = lengthTillPreviousSymbol + visibleBounds.left;
                   point.setLocation(startPoint,point.getY());
                   if(symbolNames[i].equals(symbolName))
                   {
               	     return new Point((int)point.getX(),(int)point.getY());
                   }
               }
           }
           // Reached when the name is absent or belongs only to hidden symbols; only the first
           // visible match is ever returned.
           return new Point(-100,-100);
    }
    
    
   public String [] getVisibleSymbolNames()
   {
	   // Collects the names of visible symbols in array order; getInvisibleSymbolNames below does
	   // the same with the test inverted.
	   Vector v = new Vector();
	   for (int i = 0 ; i < symbolIsVisible.length ; i++)
	   {
		   if(symbolIsVisible[i])
			v.add(symbolNames[i]);   
	   }
	   String [] arr = new String[v.size()];
	   for(int i=0;i<arr.length;i++)
	   {
		  arr[i] = v.elementAt(i).toString(); 
	   }
	   return arr;
   }
  
   public String [] getInvisibleSymbolNames()
   {
	   Vector v = new Vector();
	   for (int i = 0 ; i < symbolIsVisible.length ; i++)
	   {
		   if(!symbolIsVisible[i])
		   v.add(symbolNames[i]);
	   }
	   String [] arr = new String[v.size()];
	   for(int i=0;i<arr.length;i++)
	   {
		  arr[i] = v.elementAt(i).toString(); 
	   }
	   return arr;
   }
   
    
    
    
   
   public void paintComponent(Graphics g) 
   {
		super.paintComponent(g);
		// In the rotated view img is created height by width, so drawScale lays the scale out
		// along the pane's height.
		if(viewRotated)
		{
			//Normal
			img = (BufferedImage)createImage(this.getWidth(),this.getHeight());
		}
		else
		{
			//Rotated
			img = (BufferedImage)createImage(this.getHeight(),this.getWidth());	
		}

	    	   boolean isChrAssigned = false;
				for (int i = 0; i < symbolIsVisible.length; i++) 
				{
					if (symbolIsVisible[i]) 
					{
						isChrAssigned = true;
					}
				}
				// With no visible symbol only the background painted by super is shown.
				if (!isChrAssigned)
					return;
				else 
				{
					// In the rotated branch, translating by img.getHeight() (the pane's width) and
					// then rotating 90 degrees maps a scale point (x, y) to pane point (width - y,
					// x), so the scale runs downward; the transform is undone in reverse order
					// afterwards so g is left as received.
					if(viewRotated)
					{
						//Normal
						drawScale((Graphics2D) g);
					}
					else
					{
						//Rotated
						((Graphics2D) g).translate(img.getHeight(), 0);
	  				    ((Graphics2D) g).rotate(Math.toRadians(90));
	  				    drawScale((Graphics2D) g);
	  				    ((Graphics2D) g).rotate(-Math.toRadians(90));
	  				    ((Graphics2D) g).translate(-img.getHeight(), 0);	
					}
				}
	}
   
/**
 * Draws on g2d in img's coordinate frame: baseline, optional extensions, a tick at the left end
 * and at each visible segment's end, then one label per visible symbol and the extra text. Sizes
 * come from img, so paintComponent must have created it first.
 */
public void drawScale(final Graphics2D g2d)
{
    g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
            RenderingHints.VALUE_INTERPOLATION_BILINEAR);
     g2d.setRenderingHint(RenderingHints.KEY_RENDERING,
                RenderingHints.VALUE_RENDER_QUALITY);
     g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
             RenderingHints.VALUE_ANTIALIAS_ON);
        final double imgHeight = img.getHeight();
        final double imgWidth = img.getWidth();
       

        // Nothing is drawn for a zero-size image.
        if(imgHeight>0 && imgWidth > 0)
       {
    		double totalLengthOfAllSymbols = 0;
    		for (int i = 0; i < symbolIsVisible.length; i++)
    		{
    			if (symbolIsVisible[i])
    				totalLengthOfAllSymbols += symbolMaximumPositions[i];
    		}

            g2d.setColor(Color.lightGray);
            g2d.setStroke(new BasicStroke(horizontalLineThickness));
            // Baseline y, the same one getPoint uses: top inset plus horizontalLineGapfromTop.
            final Point2D.Double startPoint = new Point2D.Double(visibleBounds.left,horizontalLineGapfromTop + visibleBounds.top);
       	    final Point2D.Double endPoint = new Point2D.Double();
       	   endPoint.setLocation(imgWidth- visibleBounds.right,startPoint.getY());
       	   g2d.draw(new Line2D.Double(startPoint,endPoint));
       	   // The first extension runs left from startPoint; the second is also drawn from
       	   // startPoint, so it spans the whole baseline out to endPoint + extension.
       	   if(extension>0)
	   	   {
	   		   final Point2D.Double extensionPoint = new Point2D.Double(startPoint.getX()-extension,startPoint.getY());
	   		   g2d.draw(new Line2D.Double(startPoint,extensionPoint));
	   		   extensionPoint.setLocation(endPoint.getX() + extension,endPoint.getY());
	   		   g2d.draw(new Line2D.Double(startPoint,extensionPoint));
	   	   }
       		g2d.setStroke(new BasicStroke(verticalLineThickness));
	   		   // From here startPoint and endPoint hold the top and bottom y of every tick, and
	   		   // only x changes for later ticks; this first tick marks the left inset.
	   		   endPoint.setLocation(startPoint.getX(),startPoint.getY()+lineLengthDownSide);
	            startPoint.setLocation(startPoint.getX(),startPoint.getY()-lineLengthUpSide);
	            g2d.draw(new Line2D.Double(startPoint,endPoint));
	       
	        double singleUnitWidth;
           // Pixels per scale unit, as in getPoint.
           singleUnitWidth = (1/(totalLengthOfAllSymbols/(imgWidth - visibleBounds.left - visibleBounds.right)));
           
           double startPointOfHorizontalLine =0;
           double lengthTillPreviousSymbol = 0;
           g2d.setColor(Color.black);
          for (int i = 0 ; i < symbolIsVisible.length ; i++)
           {
               if (symbolIsVisible[i])
               {
                   // Ticks go at cumulative segment ends: lengths 100, 50, 200 at 2.743 px per
                   // unit with left inset 20 give x of about 294, 431 and 980.
                   lengthTillPreviousSymbol += (symbolMaximumPositions[i] * singleUnitWidth);
                   startPoint.setLocation((visibleBounds.left + lengthTillPreviousSymbol),startPoint.getY());
                   endPoint.setLocation(startPoint.getX(),endPoint.getY());
                   g2d.draw(new Line2D.Double(startPoint,endPoint));
               }
           }
           
          
          
           double inc = 0;
           double preStartingPoint = 0;
           // Label baseline y, shared by every label and the extra text.
           double currentY = visibleBounds.top + horizontalLineGapfromTop + gapInTextAndLine;
           boolean imageExportFlag = false;
           // The report-image flag comes from the shared WorkSpace; missing means off, and when
           // present it must hold a Boolean for the cast.
           Object reportImageFlag = WorkSpace.getInstance().get(CytoWorkspaceKeys.CREATE_CYTO_REPORT_IMAGE);
           if(reportImageFlag!=null)
        	   imageExportFlag = (Boolean)reportImageFlag; 
           for(int i=0;i<symbolIsVisible.length;i++)
           {
        	  
        	   if(symbolIsVisible[i])
        	   {
        			inc = symbolMaximumPositions[i];
					// preStartingPoint enters as the pixel offset of the current segment's start;
					// LEFT keeps it, RIGHT moves to the segment end, and centre moves to its
					// middle. Example: centred labels for lengths 100 then 50 at 2.743 px land at
					// about 137 and 343 plus the left inset.
					switch (textAlignment) 
		        	{
					case LEFT:
						break;
					case RIGHT:
						preStartingPoint +=(inc) * singleUnitWidth;
						break;
					default:
						preStartingPoint += (inc) * singleUnitWidth/2;	
					}	
					
					if(imageExportFlag)
						g2d.setFont(dispFontForReport);
					
					// Width is measured with the font currently on g2d: the report font when the
					// flag is on, otherwise sansSerifFont left by the previous label, or the
					// caller's font for the first one.
					double sWidth = g2d.getFontMetrics().getStringBounds(symbolNames[i], g2d).getWidth();
					double finalStartingPoint = preStartingPoint ;
					
					//Report image: center the label on its tick
						if (imageExportFlag &&  finalStartingPoint != 0 && viewRotated) 
							{
								// The condition skips labels at offset 0, such as the first
								// LEFT-aligned one, so they stay at the left inset; the +3 is a
								// fixed pixel nudge.
								finalStartingPoint = finalStartingPoint - sWidth/2 + 3; 
							}
						
					startPoint.setLocation(finalStartingPoint + visibleBounds.left,startPoint.getY());
					// Half the label width, truncated to int, used as the shift for
					// drawRotatedText.
					int fontHalfLength = (int)sWidth /2 ; 
						
					switch (textAlignment) 
		        	{
					case LEFT:
						// i counts all symbols, not visible ones, so the sWidth - 5 shift in the
						// rotated branch applies only when the first symbol itself is visible.
						if(isViewRotated())
						{
							//Normal
		        		g2d.setFont(sansSerifFont);
		        		g2d.drawString(symbolNames[i], (float) startPoint.getX(), (float) currentY);
						}
		        		else
		        		{
		        		//Rotated
		        	    if(i==0)
		        		drawRotatedText(g2d, symbolNames[i], (int) startPoint.getX(), (int) currentY,(int) sWidth-5);
		        		else
		        		drawRotatedText(g2d, symbolNames[i], (int) startPoint.getX(), (int) currentY,fontHalfLength);	
		        		}
		        		// LEFT advances a whole segment after drawing, so the next label starts at
		        		// the next segment's left tick.
		        		preStartingPoint += (inc) * singleUnitWidth;
						break;
					case RIGHT:
						if(isViewRotated())
						{
							//Normal
		        		g2d.setFont(sansSerifFont);
	        			// Text ends at the segment's right tick; RIGHT already advanced before
	        			// drawing, so nothing follows.
	        			g2d.drawString(symbolNames[i], (float) (startPoint.getX() - sWidth), (float) currentY);
						}
		        		else
		        		{
		        		    //Rotated
		        			drawRotatedText(g2d, symbolNames[i], (int) startPoint.getX(), (int) currentY, 0);
		        		}
						break;
					default:
						if(isViewRotated())
						{
							//Normal
		        		g2d.setFont(sansSerifFont);
	        			// Centred on the segment's midpoint.
	        			g2d.drawString(symbolNames[i], (float) (startPoint.getX() - sWidth/2), (float) currentY);
						}
		        		else
		        		{
		        		    //Rotated
		        			drawRotatedText(g2d, symbolNames[i], (int) (startPoint.getX() - sWidth/2), (int) currentY,fontHalfLength);	
		        		}
						// Second half-segment step, bringing preStartingPoint to the next
						// segment's start.
						preStartingPoint += (inc) * singleUnitWidth/2;	
					}	
        	   	}
           
           }
           // After at least one label has been drawn the font on g2d is sansSerifFont, so the
           // extra text is measured in it.
           double sWidth = g2d.getFontMetrics().getStringBounds(extraText, g2d).getWidth();
           int fontHalfLength = (int)sWidth /2 ; 
           switch (textAlignment) 
			{
           	   case LEFT:
	        	   if(isViewRotated())
	        	   {
	        		   //Normal
	        	   g2d.setFont(sansSerifFont);
	        	   // With the report flag the text's right edge sits 5 px past the right inset;
	        	   // otherwise the text is centred on the right end of the baseline.
	        	   if(imageExportFlag)
	        		   g2d.drawString(extraText, (float)(img.getWidth()-visibleBounds.right-sWidth+5), (float)currentY);
	        	   else
	        	   g2d.drawString(extraText, (float)(img.getWidth()-visibleBounds.right-sWidth/2), (float)currentY);
	           	}
	        	   else
	        	   {
	        		   //Rotated
	        		   drawRotatedText(g2d, extraText, (int)(img.getWidth()-visibleBounds.right-sWidth/2), (int)currentY,fontHalfLength +5);
	        	   }
	        	   break;
           	   case RIGHT:
	        	   if(isViewRotated())
	        	   {
	        		   //Normal
	        	   g2d.setFont(sansSerifFont);
	               // RIGHT puts the extra text at the left inset, the start of the scale; the demo
	               // uses this for its "0" label.
	               g2d.drawString(extraText,visibleBounds.left,(float)currentY);
	        	   }
	        	   else
	        	   {
	        	       //Rotated
	        		   drawRotatedText(g2d, extraText, visibleBounds.left, (int)currentY, fontHalfLength);
	        		  
	        	   }
        	   break;
        	   // For CENTER, or any other alignment value, the extra text is not drawn.
        	   default:
        		   //Center
        		   double finalStartingPoint = preStartingPoint + (inc)*singleUnitWidth/2;
			}
       }
}

    /**
     * @return Returns the symbolIsVisible.
     */
    public boolean[] getSymbolIsVisible()
    {
        // Returns the live array, so writes by the caller change what is drawn on the next paint.
        return symbolIsVisible;
    }
    
     /**
     * @param symbolIsVisible The symbolIsVisible to set.
     */
    public void setSymbolIsVisible(boolean[] symbolIsVisible)
    {
        // Replaces the array without copying; it must match symbolNames in length, and a later
        // setSymbolNames overwrites it.
        this.symbolIsVisible = symbolIsVisible;
    }
         
    /**
     * @param symbolMaximumPositions The symbolMaximumPositions to set.
     */
    public void setSymbolMaximumPositions(double[] symbolMaximumPositions)
    {
        // Entry i is symbol i's length in scale units; the sum of the visible entries spans the
        // full drawable width.
        this.symbolMaximumPositions = symbolMaximumPositions;
    }
    /**
     * @return Returns the symbolNames.
     */
    public String[] getSymbolNames()
    {
        return symbolNames;
    }
    /**
     * @param symbolNames The symbolNames to set.
     */
    public void setSymbolNames(String[] symbolNames)
    {
        // Also makes every symbol visible, so visibility must be set after the names.
        this.symbolNames = symbolNames;
        this.symbolIsVisible = new boolean[symbolNames.length];
        for(int i =0;i< symbolNames.length;i++)
        {
            symbolIsVisible[i] = true;
        }
    }
    /**
     * @param gapInTextAndLine The gapInTextAndLine to set.
     */
    public void setGapInTextAndLine(double gapInTextAndLine)
    {
        this.gapInTextAndLine = gapInTextAndLine;
    }
    /**
     * @param horizontalLineGapfromTop The horizontalLineGapfromTop to set.
     */
    public void setHorizontalLineGapfromTop(double horizontalLineGapfromTop)
    {
        this.horizontalLineGapfromTop = horizontalLineGapfromTop;
    }
    
    /**
     * @return Returns the horizontalLineGapfromTop.
     */
    public double getHorizontalLineGapfromTop()
    {
        return this.horizontalLineGapfromTop;
    }
    /**
     * 
     * @param lineLengthDownSide
     */
    public void setLineLengthDownSide(double lineLengthDownSide)
    {
        this.lineLengthDownSide = lineLengthDownSide;
    }
    /**
     * @param lineLengthUpSide The lineLengthUpSide to set.
     */
    public void setLineLengthUpSide(double lineLengthUpSide)
    {
        this.lineLengthUpSide = lineLengthUpSide;
    }
    /**
     * @param insets The visibleBounds to set.
     */
    public void setVisibleBounds(Insets  insets)
    {
        // Copies the four values into this pane's own Insets, so later changes to the argument
        // have no effect.
        visibleBounds.top = insets.top;
        visibleBounds.left = insets.left;
        visibleBounds.bottom = insets.bottom;
        visibleBounds.right = insets.right;
    }
    /**
     * @return Returns the horizontalLineThickness.
     */
    public float getHorizontalLineThickness()
    {
        return horizontalLineThickness;
    }
    /**
     * @param horizontalLineThickness The horizontalLineThickness to set.
     */
    public void setHorizontalLineThickness(float horizontalLineThickness)
    {
        this.horizontalLineThickness = horizontalLineThickness;
    }
    /**
     * @return Returns the verticalLineThickness.
     */
    public float getVerticalLineThickness()
    {
        return verticalLineThickness;
    }
    /**
     * @param verticalLineThickness The verticalLineThickness to set.
     */
    public void setVerticalLineThickness(float verticalLineThickness)
    {
        this.verticalLineThickness = verticalLineThickness;
    }
    
    /**
     * @param symbolName
     * @param visiblityStatus
     */
    public void setSymbolVisiblityStatus(String symbolName,boolean visiblityStatus)
    {
        // Every entry with that name is updated; an unknown name changes nothing.
        for(int i=0;i<symbolNames.length;i++)
        {
            if(symbolNames[i].equals(symbolName))
                symbolIsVisible[i] = visiblityStatus;
        }
    }
    /**
     * @return Returns the textAlignment.
     */
    public int getTextAlignment()
    {
        return textAlignment;
    }
    /**
     * @param textAlignment The textAlignment to set.
     */
    public void setTextAlignment(int textAlignment)
    {
        this.textAlignment = textAlignment;
    }
    
    /**
     * Demo: two panes in a frame, the first with centred labels, a drag handler that moves the
     * baseline and a right-click checkbox menu, the second right-aligned with extra text and a 10
     * px extension.
     */
    public static void main(String[] args)
    {
        
        
        double data[][] = new double[1][2];
    	     for (int i=0; i < 1; i++)
    	        for (int j=0; j < 2; j++)
    	        	 data[i][j] = i + 1*j;
        	
        final CGHScalePane pane = new CGHScalePane();
        pane.setVisibleBounds(new Insets(10,20,10,20));
        pane.setLineLengthUpSide(2);
        pane.setLineLengthDownSide(10);
        pane.setVerticalLineThickness(2f);
        final String [] names = new String[]{"symbol1","symbol2","symbol3","symbol4","symbol5","symbol6"};
        final double [] maxPositions = new double[]{100,50,200,20,40,150};
        pane.setSymbolNames(names);
        pane.setSymbolMaximumPositions(maxPositions);
        pane.setHorizontalLineGapfromTop(10);
        pane.setGapInTextAndLine(30);
        
        pane.setBackground(Color.white);
        pane.addMouseMotionListener(new MouseAdapter()
        		{
        		  public void mouseDragged(MouseEvent e)
        		  {
        		      // Relies on mousePressed having stored point first; dragging 5 px down gives
        		      // -5 and moves the baseline down by 5.
        		      int distanceFromPoint = point.y - e.getPoint().y;
        		      pane.setHorizontalLineGapfromTop(pane.getHorizontalLineGapfromTop()-distanceFromPoint);
        		      pane.repaint();
        		      point = e.getPoint(); 
        		  }
        		});
        pane.addMouseListener(new MouseAdapter()
        		{
					public void mouseClicked(MouseEvent e)
					{
						// The checkboxes reflect current visibility; toggling one updates that
						// symbol by name and repaints.
						if(e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e))
					    {
                                JCheckBox[] bxFields = new JCheckBox[names.length];
					    	    boolean symbolIsVisible [] = pane.getSymbolIsVisible();
						        for(int i = 0; i < bxFields.length; i++)
						        {
						            bxFields[i] = new JCheckBox(names[i],symbolIsVisible[i]);
						            bxFields[i].setActionCommand(names[i]);
						            bxFields[i].addActionListener(new ActionListener(){

													public void actionPerformed(ActionEvent arg0)
													{
														String symbolName = arg0.getActionCommand();
														pane.setSymbolVisiblityStatus(symbolName,((JCheckBox)arg0.getSource()).isSelected());
														pane.repaint();
													}});
						            
						}
						      pane.showContextMenu(e.getPoint(),bxFields);	
					    }
				     }
					public void mousePressed(MouseEvent e)
					{
						point = e.getPoint();
					}
        		});
        
        final CGHScalePane pane2 = new CGHScalePane();
        pane2.setVisibleBounds(new Insets(10,20,10,20));
        pane2.setLineLengthUpSide(2);
        pane2.setLineLengthDownSide(10);
        pane2.setVerticalLineThickness(2f);
        final String [] names2 = new String[6];
        final double [] maxPositions2 = new double[6];
        for(int i=0;i<maxPositions2.length;i++)
        {
            names2[i] = "9.1 E"+(9+i);
            // Lengths 98, 196, up to 588, so segments widen from left to right.
            maxPositions2[i] = 98*(i+1);
        }
        pane2.setSymbolNames(names2);
        
        pane2.setSymbolMaximumPositions(maxPositions2);
        pane2.setHorizontalLineGapfromTop(10);
        pane2.setGapInTextAndLine(30);
        pane2.setTextAlignment(RIGHT);
        pane2.setExtraText("0");
        pane2.setExtension(10);
        pane2.setBackground(Color.yellow);
        
        final JFrame frame = new JFrame("Testing");
        frame.getContentPane().setLayout(new GridLayout(2,1));
        frame.getContentPane().add(pane);
        frame.getContentPane().add(pane2);
        frame.setSize(1000,200);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setVisible(true);
    }

    /**
     * @param string
     */
    public void setExtraText(String string)
    {
        this.extraText = string;
    }
    /**
     * @return Returns the extension.
     */
    public int getExtension()
    {
        return extension;
    }
    /**
     * @param extension The extension to set.
     */
    public void setExtension(int extension)
    {
        this.extension = extension;
    }
    
    /**
     * True when any visible symbol has this name.
     */
    public boolean isSymbolVisible(String sym)
    {
    	String[] symNames = getVisibleSymbolNames();
    	for(int i=0;i<symNames.length;i++)
    	{
    		if(symNames[i].equals(sym))
    			return true;
    	}
    	return false;
    }
    
    public String getExtraText()
    {
    	return extraText;
    }
    public double getGapInTextAndLine()
    {
    	return gapInTextAndLine;
    }
    public double getLineLengthDownSide()
    {
    	return lineLengthDownSide;
    }
    public double getLineLengthUpSide()
    {
    	return lineLengthUpSide;
    }
    public double[] getSymbolMaximumPositions()
    {
    	// Returns the live array, so writes by the caller change the layout on the next paint.
    	return symbolMaximumPositions;
    }
    public Insets getVisibleBounds()
    {
    	// Returns the pane's own Insets, so changes to it move the layout on the next paint,
    	// unlike the copy made in setVisibleBounds.
    	return visibleBounds;
    }
    /**
     * Draws text turned 180 degrees about the anchor (x + shift, y - 10) and then restores the
     * transform, leaving sansSerifFont set on g. Because of the turn the text runs toward smaller
     * x from the anchor: with shift equal to half the width, a label at x spans x - half to x +
     * half, centred on x.
     */
    public void drawRotatedText(Graphics2D g,String text,int x, int y, int shift)
    {
    	g.setFont(sansSerifFont);
    		//Transformations
        	g.translate(x+shift,y-10);
    	  	int locX = 0;
    		int locY = 0;
    	    g.rotate(-Math.toRadians(ANGLE_OF_ROTATION));
    	    //Mac Snow Leopard: draw the text reversed with an extra space
    	    if(Util.isMacOS && Util.isMacSnowLeopard)
    	    {
    	    	StringBuilder str =new StringBuilder(text);
    	    	// Inserts the space before the last character, so text must be non-empty on this
    	    	// path.
    	    	str.insert(str.length()-1," ");
    	    	g.drawString(str.reverse().toString(), locX,locY);
    	    }
    	    else
    	    {
    	    // Same workspace flag as drawScale, read again on each call.
    	    boolean imageExportFlag = false;
    	    Object reportImageFlag = WorkSpace.getInstance().get(CytoWorkspaceKeys.CREATE_CYTO_REPORT_IMAGE);
            if(reportImageFlag!=null)
         	   imageExportFlag = (Boolean)reportImageFlag; 
            
            //Report image: draw the text on two lines
            if(imageExportFlag)
            {
            	// Draws the first two space-separated parts; text without a space gives one line.
            	String[] textToDisplay = text.split(" ");
            	// First part 7 px above the anchor, second part 2 px below.
            	if(textToDisplay.length > 0)
                g.drawString(textToDisplay[0], locX,locY-7);
            	if(textToDisplay.length > 1)
                g.drawString(textToDisplay[1], locX,locY+2);
            }
            else
    	    g.drawString(text, locX,locY);
    	    }
    	    // Undone in reverse order so the caller's transform is restored.
    	    g.rotate(Math.toRadians(ANGLE_OF_ROTATION));
    	    g.translate(-(x+shift),-(y-10));   	
    }

    // --- members moved from the 004_telvizo copy, which its callers use ---
	private boolean cusrsorIsVisible;

	public void setCusrsorIsVisible(boolean cusrsorIsVisible) {
		this.cusrsorIsVisible = cusrsorIsVisible;
	}

	public boolean isCusrsorIsVisible() {
		return cusrsorIsVisible;
	}
}
