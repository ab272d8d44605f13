/*
 * Plots one gene's values per sample: expression as filled dots against a left vertical scale, and
 * aberration as red or green plus signs or black crosses against a right scale, with both sharing
 * a horizontal axis of sample slots. initCoordinates sets the origin and axis tips from the
 * current component size. The scale getters, step arrays, tranform and the tooltip code all read
 * those points, so they need it to have run first. Callers supply the data, step counts, sample
 * names and an optional slot ordering through setters, and only the data and gene setters repaint.
 * Mouse moves rebuild an HTML tooltip showing the sample and the value under the cursor on both
 * scales.
 */
package com.telvizo.cgh.ui.components.graphicComponents;

import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import javax.swing.JDialog;
import javax.swing.JScrollPane;

import org.apache.log4j.Logger;

/**
 *         <p>
 *         This class is responsible for drawing the Gene Expression
 *         Plot. This extends the most of the features from the
 *         XYPlot Class.The difference here is regarding the x-axis
 *         where samples are plotted instead of genomic steps.
 */
public class GeneExpressionPlot extends XYPlot {

    private static final long      serialVersionUID       = 1L;

    /**
     * Log4J instance for logging error and debug information
     */
    private static Logger          objLogger              = Logger.getLogger(GeneExpressionPlot.class.getName());

    /**
     * Vertical gap in pixels between the component's top or bottom edge and the tips of the y
     * axes, applied in initCoordinates.
     */
    final static int               INSET                  = 15;

    /**
     * Length in pixels of the sample ticks that drawXAxis hangs below the x axis line.
     */
    protected static final int     MARKER_HEIGHT          = 3;

    /**
     * Diameter of the expression dots; renderDataPoints also uses it to offset the aberration
     * markers, and the legend reuses it.
     */
    private int                    pointSize              = 8;

    private Color                  pointColor             = Color.blue;

    /**
     * Null until initCoordinates runs; getYForTooltip and setCurrentMouseLocation test for that,
     * while the drawing methods assume it is set.
     */
    private Point                  origin                 = null;

    private Point                  maxX;
    
    /**
     * Number of equal sample slots across the x axis, used as the divisor in getXScale and
     * getXStepArray.
     */
    private int                    xAxisSteps             = 10;

    /**
     * Expression value at the top tip of the left axis; the axis runs from minus this value to
     * plus this value (see getYScale).
     */
    private double                 yAxisSteps             = 5;

    /**
     * Takes the starting value 5 of yAxisSteps when the object is built; after that the two scales
     * are set independently.
     */
    private double                 yAxisStepsForAberrationPlot = yAxisSteps;
    
	private final static String GENE_CONST = "Selected Gene: ";
	
    private String geneName = "";
    
    /**
     * Expression values drawn as dots; a point whose level is NaN gets no dot.
     */
    private ExpressionDataPoint[]  dataPoints;
    /**
     * Aberration values drawn as markers beneath the dots; renderDataPoints draws nothing unless
     * both arrays are non-empty.
     */
    private ExpressionDataPoint[]  dataPointsForAberration;

    private boolean                showHorizLines         = false;

    private boolean                entireGenomeModeActivated = false;

    /**
     * These are the start and stop positions of the selected gene.
     */
    private int start = -1, stop = -1;
    
    private Point								maxY_N; // Tip of the negative Y Axis

    private Point								maxY_P; // Tip of the positive Y Axis
    
    /**
     * Seven labels filled by getYStepNames, bottom tick first; drawYAxisLabels reads them, so
     * getYStepNames must run before it.
     */
    private String[]						yStepNames;
    private String[]						yStepNamesForAberrationPlot;
    
    /**
     * Six gaps give the seven ticks produced by getYStepArray.
     */
    private final int						DIVISION_IN_Y_AXIS = 6;
    
    /**
     * Sample names, indexed by zero-based sample index, looked up by getXForTooltip.
     */
    private String[]                             xStepNames;
    
    private boolean isLabelsVisible = true;
    
    /**
     * Display order of samples: entry i holds the zero-based index of the sample drawn in slot i.
     * When null, samples keep their own numbering.
     */
    private int[] sortedSampleIndexes = null;
    
    public GeneExpressionPlot( JScrollPane scroll_, JDialog callingDialog ) {
        super( scroll_, callingDialog );
    }

    /**
     * Act as a caller to the rendering methods.
     * 
     * @see com.telvizo.cgh.ui.components.graphicComponents.XYPlot#
     *      drawPlot(java.awt.Graphics2D)
     */
    void drawPlot( Graphics2D g ) {
    	// Legend strip runs from just right of centre toward the right axis, its top at the bottom
    	// axis tip and 13 pixels high. Example: width 800 gives a left edge of 425 and a width of
    	// (740 - 60)/2 - 30 = 310.
    	drawLegend( new Rectangle( getWidth()/2 + 25, getNegativeMaxY().y,
                                    (getMaxX().x - getOrigin().x )/2 - 30, 13 ), g );
        renderDataPoints( g );
        // Gene name drawn last, so it sits above anything drawn before it.
        drawGeneNameString( g );
    }

    public int getCursorLocationInPixel( Graphics2D g2, int pixelSize,
            int factorX ) {

        // Returns the constant -10 whatever the arguments are.
        return -10;
    } 

    private void drawGeneNameString(Graphics2D g2) 
    {
        g2.setColor(Color.black);
        Point top;
		//Providing a manual offset for starting the display of the string.
        top = getPositiveMaxY();
        StringBuilder sb = new StringBuilder();
       
		sb.append(GeneExpressionPlot.GENE_CONST + geneName);
		 
        // Baseline sits on the top tip of the left axis, 5 pixels to its right, so the text
        // appears just above the plot area.
        g2.drawString(sb.toString(), top.x + 5,
                                		top.y);
    }

    public int getXAxisLength() {
        // Example: width 800 with insets of 60 gives 740 - 60 = 680 pixels.
        return (getMaxX().x - getOrigin().x);
    }

    public int getYAxisLength() {
        // Equals the distance between maxY_P and maxY_N, since each lies INSET (15) pixels from an
        // edge; height 400 gives 370.
        return (getHeight() - 30);
    }

    Point getOrigin() {
        return origin;
    }

    int getInset() {
        return INSET;
    }

    Point getMaxX() {
        return maxX;
    }

    Point getMaxY() {
        return null;
    }

    public String getYForTooltip() {
        if( getOrigin() == null || mouseLocation == null )
            return "";
        // Pixel distance above the origin divided by pixels per unit. Example: with height 400 and
        // yAxisSteps 5 the scale is 37, so a cursor 74 pixels above the origin reads 2.0. With an
        // aberration step of 2 the scale is 92.5, so the same cursor reads 0.8.
        double value = ( getOrigin().getY() - mouseLocation.y )/getYScale();
        double aberrationValue = ( getOrigin().getY() - mouseLocation.y )/getYScaleForAberrationPlot();
        
        return CGHMessages.getMessage( 12028 ) + " = " + Float.toString((float)value)+"<br>"+
        CGHMessages.getMessage( 6035 ) + " = " + Float.toString((float)aberrationValue);
    }

    /**
     * Renders the expression and aberration data points.
     * 
     * @param g
     */
    private void renderDataPoints( Graphics2D g ) {
        if( dataPoints == null || dataPointsForAberration == null ||
        	dataPoints.length == 0 || dataPointsForAberration.length == 0 ) {
            objLogger.warn( "No Data to render, Skipping the Rendering" );
            return;
        }

        Point location = null;

        // render the secondary data points first, so they come in background
        for( int i = 0; i < dataPointsForAberration.length; i++ ) {
        	ExpressionDataPoint point = dataPointsForAberration[i];
        	// Colour follows the sign of the level; NaN fails both comparisons and falls through
        	// to black.
        	if(point.expressionLevel>0)
        		g.setColor(Color.red);
        	else if(point.expressionLevel<0)
        		g.setColor(Color.green);
        	else
        		g.setColor(Color.black);
        	location = tranform( dataPointsForAberration[i], false );
            // Markers are anchored pointSize - 1 pixels up and left of the point. With size 8, the
            // plus spans from 7 pixels before the point to 1 pixel past it.
            int centerX = location.x - pointSize + 1;
            int centerY = location.y - pointSize + 1;
            // Zero and NaN levels get a cross; tranform places both on the origin line.
            if(!Double.isNaN(point.expressionLevel) && point.expressionLevel != 0)
            	drawPlusSign( g, centerX, centerY);
            else
            	drawCross( g, centerX, centerY);
        }
        
        // Dots are drawn after the markers so they paint over them.
        g.setColor( pointColor );

        // Render the expression data points, skipping those without a value
        for( int i = 0; i < dataPoints.length; i++ ) {
        		// tranform returns null for a NaN expression level, and that point is skipped.
        		location = tranform( dataPoints[i], true );
            if( location != null )
            	g.fillOval( location.x - pointSize / 2,
                            location.y - pointSize / 2, pointSize, pointSize );
        }
        
       
    }
    
    /**
     * Draws an X filling a 6-by-6 box whose top-left corner is at the given coordinates.
     */
    private void drawCross( Graphics2D g, int centerX, int centerY ) {
    	int XX = 6;
    	g
        .drawLine( centerX, centerY + XX, centerX + XX, centerY);
    	g
        .drawLine( centerX, centerY, centerX + XX, centerY + XX );
	}

    /**
     * Draws a plus filling an 8-by-8 box from the given top-left corner; the two lines cross at
     * x+4, y+4.
     */
    private void drawPlusSign(Graphics2D g2, int x, int y) {
    	int pixelSize = 8;
    	g2.drawLine( x +pixelSize/2, y, x + pixelSize/2, y + pixelSize );
    	g2.drawLine( x, y+pixelSize/2, x + pixelSize, y + pixelSize/2 );
	}

	/**
     * translate data point position into canvas pixels position
     * 
     * @param point
     * @return the translated pixels point
     */
    private Point tranform( ExpressionDataPoint point, boolean isLogo ) {
        Point retVal = new Point();
        
        // Finds the slot whose entry plus one equals the point's one-based sample number; if none
        // matches, slot 0 is used. Example: order {2,0,1} and sample 1 match entry 0 at i = 1, so
        // the point goes in slot 1.
        if(sortedSampleIndexes != null) {
        	int sampleIndex = 0;
        	//querying the index from the sampleIndex
        	for (int i = 0; i < sortedSampleIndexes.length; i++) {
				if ((sortedSampleIndexes[i] + 1) == point.sample) {
					sampleIndex = i;
					break;
				}
			}
	        // Subtracting 0.5 centres the point in its one-based slot. Example: xScale 48.5 and
	        // slot 1 give origin.x + 24.
	        retVal.x = ( int )( origin.x + ( sampleIndex+1 - 0.5 )*getXScale() );
        }
        else
        	retVal.x = ( int )( origin.x + ( point.sample - 0.5 )*getXScale() );

        // A true flag selects the expression scale, where NaN yields null. On the aberration
        // scale, NaN and zero sit on the origin line instead.
        if(isLogo) {
        	
        	if(Double.isNaN(point.expressionLevel))
        		return null;
    		// Screen y grows downward, so positive levels are subtracted to go up. Example: level
    		// 2 with scale 37 lands 74 pixels above the origin.
    		retVal.y = ( int )( origin.y - point.expressionLevel*getYScale() );
        }
        else {
        	if(Double.isNaN(point.expressionLevel) || point.expressionLevel == 0) {
	        	retVal.y = origin.y;
        	}
        	else
        		retVal.y = ( int )( origin.y - point.expressionLevel*getYScaleForAberrationPlot() );
        }    

        return retVal;
    }

    /**
     * @return return the scale of the x axis
     */
    public double getXScale() {
    	// The length is divided as a double, so the scale keeps its fraction. For example, a length
    	// of 485 with 10 steps gives 48.5.
    	return getXAxisLength()/(double) xAxisSteps;
    }

    /**
     * @return return the scale of the y axis
     */
    public double getYScale() {
    	// Doubled because the axis covers both negative and positive values. Example: 370 / (5*2)
    	// = 37 pixels per unit.
    	return getYAxisLength()/ (yAxisSteps*2);
    }
    
    public double getYScaleForAberrationPlot() {
    	return getYAxisLength()/(yAxisStepsForAberrationPlot*2);
    }

    /**
     * Generates and returns an array of xStep positions, starting one step
     * beyond the origin.
     * 
     * @return The array of x Axis Step Positions
     */
    double[] getXStepArray() {

    	int noOfXSteps = xAxisSteps;
        // Example: length 680 over 10 steps gives 68 pixels per step.
        double xStep = getXAxisLength() / (double) noOfXSteps;
        
        // The first tick sits one step right of the origin, so ticks mark the right edge of each
        // slot and the last lands exactly at maxX.x.
        double start = getOrigin().x + xStep;

        double stepArray[] = new double[noOfXSteps];

        for( int i = 0; i < noOfXSteps; i++ ) {
        	stepArray[i] = start;
            start = start + xStep;
        }

        return stepArray;
    }

	/**
     * Generates and returns an array of yStep positions, starting at the
     * bottom of the y axis.
     * 
     * @return The array of y Axis Step Positions
     */
    int[] getYStepArray() {
       	
        int noOfYSteps = DIVISION_IN_Y_AXIS;
        // Integer division drops the remainder. Example: 370 / 6 = 61, so seven ticks rising from
        // height-15 end at 19, not at the tip at 15.
        int yStep = getYAxisLength() / noOfYSteps;
        
        int start = getNegativeMaxY().y;

        // Seven entries, one per label; index 0 is the bottom tick and matches the label for
        // -yAxisSteps.
        int stepArray[] = new int[7];

        for( int i = 0; i < stepArray.length; i++ ) {
        	stepArray[i] = start;
            start = start - yStep;
        }

        return stepArray;
    }

    String getXTitle() {
        return "Samples";
    }

    String getYTitle() {
        return "Expression Level";
    }
    String getYTitleForAberrationPlot() {
        return "Aberration Level";
    }
    
    /**
     * The axis setters do not repaint; new values take effect on the next paint.
     */
    public void setXAxisInfo(int xAxisSteps) {
        this.xAxisSteps = xAxisSteps;
    }

    public void setYAxisInfo(double yAxisSteps) {
        this.yAxisSteps = yAxisSteps;    
    }

    public void setYAxisInfoForAberrationPlot(double yAxisSteps) {
        this.yAxisStepsForAberrationPlot = yAxisSteps;
    }
    
    /**
     * This is the entry poinr for externally reading and storing the data within the
     * GeneExpressionPlot for rendering.
     * 
     * @param data data to be plotted.
     */
    public void setData( ExpressionDataPoint[] data ) {
        // Stores the caller's array reference as given, then repaints to show it.
        dataPoints = data;
        repaint();
    }

    public void setDataForAberrationPlot( ExpressionDataPoint[] data ) {
        dataPointsForAberration = data;
        repaint();
    }
    
    public int getPointSize() {
        return pointSize;
    }

    public void setPointSize( int pointSize ) {
        this.pointSize = pointSize;
    }

    public Color getPointColor() {
        return pointColor;
    }

    public void setPointColor( Color pointColor ) {
        this.pointColor = pointColor;
    }

    public void setHorizontalLinesVisible( boolean showLines ) {
        this.showHorizLines = showLines;
    }

    boolean isHorizontalLinesVisible() {
    	return false;
    }
    
    /**
     * Sets the identifier for the gene, and start and stop positions for which we are rendering
     * this plot.
     * 
     * @param gene gene identifier for which this plot is being created.
     * @param start start position
     * @param stop stop position
     */
    public void setSelectedGeneInfo(String gene, int start, int stop) {
    	// Repaints so the new gene name is drawn.
    	geneName = gene;
    	this.start = start;
    	this.stop = stop;
    	repaint();
    }
    
    Point getPositiveMaxY()
	{
		return maxY_P;
	}
	
    Point getNegativeMaxY()
	{
		return maxY_N;
	}
	
   
	protected void drawXAxis( Graphics2D g2 )
	{
		String xTitle = "Samples";
        int inset = getHorizontalInset( g2 );
        int stringLength = getStringWidth( g2, xTitle, g2.getFont() );
        // Centres the title under the x axis, measured from the left inset.
        int xLoc = inset + getXAxisLength()/2 - stringLength/2;
        int yLoc = getHeight() - 5;
        g2.drawString( xTitle, xLoc, yLoc );
		
        // Drawing the base axis line       
        g2.drawLine( getOrigin().x, getOrigin().y, getMaxX().x, getOrigin().y );      
        
        // drawing the series of sample ticks
        int tickLength = MARKER_HEIGHT;
        int xStep, yStep;
        double xSt[] = getXStepArray();

        for( int i = 0; i < xSt.length; i++ ) {

            yStep = getOrigin().y;
            xStep = (int) xSt[i];

            // Each tick is 1 pixel wide and hangs downward from the axis line.
            g2.fillRect( xStep, yStep, 1, tickLength );
        }
        
    	
	}

    public void drawLegend(Rectangle rectWithHeight, Graphics2D g2) 
    {
        String message = CGHMessages.getMessage( 6246 );
        String legendWidth = CGHMessages.getMessage( 20108 );
        String legendHeight = CGHMessages.getMessage( 6261 );
        String diameteR = CGHMessages.getMessage( 6262 );
            

          
        // The strip is split into four quarter-width columns: labels along the bottom and symbols
        // at mid-height 14 pixels to their left, in the order dot, cross, red plus, green plus.
        int xPart=0;
        int x = rectWithHeight.x + 20;
		int y = rectWithHeight.y + rectWithHeight.height-1; // To be a bit up
		int width = rectWithHeight.width;
		// Light grey fill behind the legend text.
		g2.setColor(new Color(225, 225, 225));
		g2.fill(rectWithHeight);
		g2.setColor(Color.black);
	    g2.drawString( message, x+(int)(width*xPart/4.0), y);
	    xPart++;
	    g2.drawString( legendWidth, x+(int)(width*xPart/4.0), y);
	    xPart++;
	    g2.drawString( legendHeight, x+(int)(width*xPart/4.0), y);
	    xPart++;
	    g2.drawString( diameteR, x+(int)(width*xPart/4.0), y);
	    
	    xPart = 0;
	    x = rectWithHeight.x+6;
	    y = rectWithHeight.y + rectWithHeight.height/2-1; // To be a bit up
		
	    g2.setColor(pointColor);
	    g2.fillOval( x+(int)(width*xPart/4.0) + 3, y+2 - pointSize / 2, pointSize, pointSize );
	    
	    
	    xPart++;
	    g2.setColor(Color.black);	    
    	drawCross(g2, x+(int)(width*xPart/4.0), y);

	    xPart++;
		g2.setColor(Color.red);
		drawPlusSign(g2, x+(int)(width*xPart/4.0), y-1);

		xPart++;
	    g2.setColor(Color.green);
	    drawPlusSign(g2, x+(int)(width*xPart/4.0), y-1);	    
	}
	
	
	public void setCurrentMouseLocation( Point location ) {
		super.setCurrentMouseLocation(location);
		
		// Nothing more can be computed before the first layout sets the origin.
		if( getOrigin() == null )
        {
            return;
        }
		
		int originPositionInPixel = getOrigin().x;
		int maxX = getMaxX().x;
		int positiveMaxYPosition = getPositiveMaxY().y;
		int negativeMaxYPosition = getNegativeMaxY().y;
        
        // Tooltip only inside the plot area: x from the origin up to, but not including, maxX, and
        // y between the two tips inclusive.
        if( (( location.x >= originPositionInPixel ) &&
             ( location.x < maxX )) &&
            (( location.y <= negativeMaxYPosition ) &&
             ( location.y >= positiveMaxYPosition )) )
        {
            // HTML wrapping lets the <br> tags split the tooltip into lines.
            setToolTipText( "<html>" + getXForTooltip() + "<br>"
                    + getYForTooltip() + "</html>" );
        }
        else
        {
            setToolTipText( "" );
        }
	}

	protected void drawYAxis( Graphics2D g2 ) 
	{
		 // Rendering of the yTitle
        String yTitle;
        if(isLabelsVisible)
        {	
        	yTitle = getYTitle();
        	int stringLength = getStringWidth( g2, yTitle, g2.getFont() );
        	int xLoc = 15;
        	// Adding half the text length centres the text vertically once it is rotated.
        	int yLoc = getHeight()/2 + stringLength/2;
        	                
        	// Rotate the Y Text by 90 degrees and draw it horizontally
        	g2.translate( xLoc, yLoc );
        	// A -90 degree rotation draws the text bottom to top; the rotation and translation are
        	// undone in reverse order so later drawing uses normal coordinates.
        	double rotationRequired = -90;
        	g2.rotate( Math.toRadians( rotationRequired ) );
        	g2.drawString( yTitle, 0, -5 );
        	g2.rotate( -Math.toRadians( rotationRequired ) );
        	g2.translate( -xLoc, -yLoc );
        }

        // Drawing the base Y Axis line for the primary Y-Axis
		g2.drawLine( getPositiveMaxY().x, getPositiveMaxY().y, getNegativeMaxY().x, getNegativeMaxY().y );
        
        // drawing the series of y axis ticks
        int tickLength = 1;
        int xStep, yStep;
        int ySt[] = getYStepArray();
        xStep = getNegativeMaxY().x;

        for( int i = 0; i < ySt.length; i++ ){
            yStep = ySt[i];
            // Left ticks sit 3 pixels left of the axis line and are 2 pixels wide.
            g2.fillRect( xStep - 3, yStep, 2, tickLength );
        }
        
        // Rendering of the aberration yTitle
        if(isLabelsVisible) {
        	yTitle = getYTitleForAberrationPlot();
        	int stringLength = getStringWidth( g2, yTitle, g2.getFont() );
        	// Aberration title is placed 7 pixels in from the right edge.
        	int xLoc = getWidth()-7;
        	int yLoc = getHeight()/2 + stringLength/2;
        	
        	g2.setColor(Color.black);
            
	        // Rotate the Y Text by 90 degrees and draw it horizontally
	        g2.translate( xLoc, yLoc );
	        double rotationRequired = -90;
	        g2.rotate( Math.toRadians( rotationRequired ) );
	        g2.drawString( yTitle, 0, -5 );
	        g2.rotate( -Math.toRadians( rotationRequired ) );
	        g2.translate( -xLoc, -yLoc );
	    }

	    // Drawing the base Y Axis line for the aberration Y-Axis
		g2.drawLine( getMaxX().x, getPositiveMaxY().y, getMaxX().x, getNegativeMaxY().y );
		    
		    // drawing the series of y axis ticks
		    
		ySt = getYStepArray();
		xStep = getMaxX().x;
		
		for( int i = 0; i < ySt.length; i++ ){
			yStep = ySt[i];
			// Right-axis ticks sit 2 pixels right of the right axis line.
			g2.fillRect( xStep + 2, yStep, 2, tickLength );
		}
            
	}
	
	@Override
	protected void drawPlotHeading( Graphics2D g2 )
	{
		String plotHeading = getPlotHeading();
		Point locationToRenderHeading = getLocationToRenderHeading( g2 );
		
		g2.setColor(Color.black);
		g2.drawString( plotHeading, locationToRenderHeading.x, locationToRenderHeading.y );		
	}
	
	@Override
	public Point getLocationToRenderHeading( Graphics2D g2 )
	{
		int stringLength = getStringWidth( g2, getPlotHeading(), g2.getFont() );
        Rectangle rectangle = getVisibleRect();
        
        // we are calculating the render X Pos w.r.t. the visible rect.
       int inset = getHorizontalInset( g2 );
        // The heading is right-aligned inside the visible rectangle, 60 pixels from its right
        // edge, so it stays in view while the plot scrolls.
        int xLoc = rectangle.x + rectangle.width - stringLength - inset;
        int yLoc = rectangle.y + 15;
        
        return new Point( xLoc, yLoc );
	}
	
	@Override
	public Point getLocationToRenderXY()
	{
        // Without a mouse position, returns an off-screen point.
        return (mouseLocation==null?new Point(-10,-10):new Point((int)mouseLocation.getX(),(int)mouseLocation.getY()));
    }
	
	@Override
	public String getPlotHeading() 
	{
		return "Gene Expression and Aberration values";
	}
	
	@Override
	public int getStringWidth(Graphics2D g2, String stringToRender, Font currentFont) 
	{
		// Measures the text with this component's metrics for the given font in the context of g2.
		Rectangle2D rect2D = getFontMetrics( currentFont ).getStringBounds( stringToRender, g2 );
        
        return (int)rect2D.getWidth();
	}
	
	@Override
	protected GenomicStep[] getXGenomicStepArray() 
	{
		return null;
	}
	
	@Override
	protected void initCoordinates( Graphics2D g2 ) 
	{
        // The origin sits at mid-height so both scales are symmetric about zero. Example: 800 by
        // 400 gives origin (60,200), maxX (740,200), maxY_N (60,385), maxY_P (60,15).
        origin = new Point(getHorizontalInset( g2 ), getHeight()/2);
        maxX = new Point(getWidth()-getHorizontalInset(g2), origin.y);
        maxY_N = new Point(getHorizontalInset(g2),getHeight()-INSET);
        maxY_P = new Point(getHorizontalInset(g2),INSET);
	}
	
	public int getHorizontalInset( Graphics2D g2 )
	{
		return 60;
	}
	
	protected String[] getYStepNames()
	{
		yStepNames = new String[7];
		for( int i=0; i < yStepNames.length; i++ )
        {
			// Label i is yAxisSteps*(i-3)/3, truncated toward zero to two decimals. Example: steps
			// 5 give -5.0 for i=0, -1.66 for i=2 and 1.66 for i=4.
			double value = (int) (yAxisSteps*(i-3)/3*100)*1.0/100.0;
            yStepNames[i] = Double.toString(value);
        }
		yStepNamesForAberrationPlot = new String[7];
		for( int i=0; i < yStepNamesForAberrationPlot.length; i++ )
        {
			double value = (int) (yAxisStepsForAberrationPlot*(i-3)/3*100)*1.0/100.0;
			yStepNamesForAberrationPlot[i] = Double.toString(value);
        }
		// The aberration labels are filled as a side effect; drawYAxisLabels needs both arrays.
		return yStepNames;
	}
	
	@Override
	public boolean imageRecreationRequired()
	{
		// Returns true for every call.
		return true;
	}
	
	protected void drawYAxisLabels( Graphics2D g2 )
	{
		if(!isLabelsVisible())
			return;
		
		int ySt[] = getYStepArray();
		int xStep = getOrigin().x;
		
		for( int i = 0; i < ySt.length; i++ ){			
			// Expects yStepNames to be filled with at least seven entries; entry i labels tick i
			// counted from the bottom.
			String yStepName = yStepNames[i];

			int stringLength = getStringWidth( g2, yStepName, g2.getFont()  ); 
			// Right-aligns each label 5 pixels left of the left axis, with its baseline 1 pixel
			// below the tick.
			g2.drawString( yStepName, xStep - stringLength - 5, ySt[i]+1 );
		}
		
		xStep = getMaxX().x;
		
		for( int i = 0; i < ySt.length; i++ ){			
			String yStepName = yStepNamesForAberrationPlot[i];

			g2.drawString( yStepName, xStep + 5, ySt[i]+1 );
		}
		
	}
	
	@Override
	public String getXForTooltip() 
	{
		String xTooltip = super.getXForTooltip();
		try
	    {
	    	// The base tooltip text is parsed and truncated to a zero-based slot index.
	    	int xValue = (int) Double.parseDouble( xTooltip );

	    	String[] xSteps = getXStepNames();

	    	// A missing name list or an out-of-range slot keeps the base text.
	    	if(xSteps == null || xSteps.length <= xValue || xValue < 0)
	    		return xTooltip;
	    	else {
	    		// Maps the slot to its sample. Example: order {2,0,1} and slot 2 give sample index
	    		// 1, so xSteps[1] is shown.
	    		if(sortedSampleIndexes != null)
	    			xValue = sortedSampleIndexes[xValue];
	    		return CGHMessages.getMessage( 10025 ) + " = " + xSteps[xValue];
	    	}
	    }
	    catch( NumberFormatException e )
	    {
	    	// Text that is not a number is logged and returned unchanged.
	    	objLogger.fatal( new CGHException( 1001, e ).toString() );
	    	
	    	return xTooltip;
	    }
	}
	
	public void setXStepNames(String[] xStepNames)
	{
		this.xStepNames = xStepNames;
	}
	
	protected String[] getXStepNames()
	{
		return xStepNames;
	}

	protected String getxAxisName() {
		return "Expression Score";
	}

	public boolean isLabelsVisible() {
		return isLabelsVisible;
	}

	public void setLabelsVisible(boolean isLabelsVisible) {
		this.isLabelsVisible = isLabelsVisible;
	}
	
	public boolean isEntireGenomeVisible() {
		return entireGenomeModeActivated;
	}
	
	public void setEntireGenomeVisible(boolean flag) {
		entireGenomeModeActivated = flag;
	}

	public int[] getSortedSampleIndexes() {
		return sortedSampleIndexes;
	}

	public void setSortedSampleIndexes(int[] sortedSampleIndexes) {
		// Stores the reference; tranform and getXForTooltip use it from the next paint or mouse
		// move, and no repaint is triggered.
		this.sortedSampleIndexes = sortedSampleIndexes;
	}
	
}
