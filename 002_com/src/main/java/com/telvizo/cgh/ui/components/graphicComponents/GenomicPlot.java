package com.telvizo.cgh.ui.components.graphicComponents;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JScrollPane;

/**
 * An abstract class for plots with a genomic x-axis.
 * 	  The plot has a "rubber band" zoom feature: a mouse listener and a mouse motion
 * 	  listener are added.  On release, all genomic plots are resized to the zoomed width
 * 	  and scrolled to the chromosome position below the center of the band.
 */
public abstract class GenomicPlot extends XYPlot
{
	/**
	 * Holds the chromosome number and the start and stop positions in pixels
	 * for each genomic location along the x axis.
	 */
	private GenomicStep[] pixelArray;

	private Point origin = null;

	private Point maxX;

	private Point maxY;

	double totalGenomicLocations = 0;
	
	/* The following variables are for handling the rectangular zoom feature.
	 	X width is used to create the zoom.
	 */
	private Point startPoint = new Point (0, 0);
	private Point endpoint = new Point (0, 0);
	/* use the Rectangle type object to track and display the rubber band as it is drawn by the user. */
	private Rectangle rubberBand = new Rectangle ();

	protected Stroke strokeForRubberBand = new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0, new float[]{2, 2}, 0);

	private static ArrayList<GenomicPlot> gPlots = new ArrayList<GenomicPlot>();

	public GenomicPlot(final JScrollPane scrollPane, final JDialog parentDialog)
	{
		super(scrollPane, parentDialog);
		setBackground(Color.white);
		//  Add mouse listener to handle start point of rubber band zoom
		addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e)
			{
				startPoint.setLocation(e.getPoint());
				endpoint.setLocation(e.getPoint());
			}

			@Override
			public void mouseReleased(MouseEvent e)
			{
				// The band spans only x; if it has zero width (a click with no drag) the division
				// gives infinity or NaN, which casts to Integer.MAX_VALUE or 0.
				int x1 = rubberBand.x, x2 = rubberBand.x + rubberBand.width;
				/* Calculate the new width - just scale up the pixel width (width) to fit the view
				 */
				int width = (int) (getWidth() * getVisibleRect().getWidth() / ((double)(x2-x1)));

				// Caps the zoomed width at 35000 pixels; a wider request only clears the band and
				// leaves the size unchanged.
				if (width > 35000) // if too wide, no change
				{
					rubberBand.setFrame(0, 0, 0, 0);
					repaint();
				}
				else // else, do the chromosome scale change and redraw plot.
				{
					// Anchors the zoom on the genomic position under the band's horizontal center,
					// read before any plot is resized.
					Point point = new Point ((x2 + x1) / 2, 0);//get the chromosome and position to anchor the zoom on.
					int chr = getChromosomeBelowPoint(point);
					int pos = getPositionBelowPoint(point);
					/* adjust sizes for each plot we are changing for rubber-band zoom
					 */
					Dimension d = new Dimension (width, getHeight());
					// Every constructed GenomicPlot is resized and scrolled together, so all plots
					// share one zoom level and position.
					for (int i = 0; i < gPlots.size(); i++)
					{
						GenomicPlot thePlot = gPlots.get(i);
						thePlot.setSize(d);
						thePlot.setPreferredSize(d);
						thePlot.setMinimumSize(d);
						thePlot.setCursorGenomicPosition(chr, pos);//scroll the plots to it
					}
					//repaint the plot after setting rectangle to zero width and height
					rubberBand.setFrame(0, 0, 0, 0);

					//Repaint the plot through a glass pane swing worker.
					GlassPaneSwingWorker worker = new GlassPaneSwingWorker(parentDialog)
					{
						@Override
						public Object doConstruct()
						{
							GenomicPlot.this.repaint();
							return null;
						}
					};
					worker.start();
				}
			}
		});
		//  Add a mouse motion listeners to do the actual rubber band paint
		addMouseMotionListener(new MouseMotionAdapter()
		{
			@Override
			public void mouseDragged(MouseEvent e)
			{
				endpoint.setLocation(e.getPoint());
				// A fresh rectangle each drag event leaves the band empty whenever the test below
				// fails.
				rubberBand = new Rectangle();// create a basic rectangle outline class
				//  Don't draw band if outside plot range
				if ((XYPlot.LEFT_INSET < startPoint.x || XYPlot.LEFT_INSET < endpoint.x) &&
						(getWidth() - 18 > startPoint.x || getWidth() - 18 > endpoint.x))
				{
					/*  Set rectangle location and dimensions from the diagonal -
					 * 		use only x as described above
					 */
					rubberBand.setFrameFromDiagonal(startPoint.x, 18, endpoint.x, getHeight() - 18);
				}
				// Repaints on every drag event so the band follows the mouse.
				repaint();// force a repaint so rubber band paints live
			}
		});
		// Registers this plot in the static list that the zoom resizes; a plot leaves it when it
		// is removed from its displayed hierarchy and rejoins when added again.
		gPlots.add(this);
	}

	@Override
	public void addNotify()
	{
		super.addNotify();
		if (!gPlots.contains(this))
			gPlots.add(this);
	}

	@Override
	public void removeNotify()
	{
		gPlots.remove(this);
		super.removeNotify();
	}

	/**
	 * Draws the plot using the parent class implementation.
	 */
	@Override
	void drawPlot(Graphics2D g2)
	{
		super.drawPlot(g2);
	}
	
	/**
	 * paint this componet.
	 * Draws the rubber band when it is created by dragging the mouse.
	 */
	@Override
	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		drawRubberBand((Graphics2D)g);//draw the rubber band rectangle live
	}


	// The band from the mouse drag is drawn as a rectangle
	protected void drawRubberBand(Graphics2D g)
	{
		// Skips drawing when no band is active; a zero-size frame marks a cleared band.
		if (rubberBand.width > 0 && rubberBand.height > 0)
		{
			Stroke s = g.getStroke();
			g.setStroke(strokeForRubberBand);//stroke of band is dashed line
			g.draw(rubberBand);//draw it
			// Restores the caller's stroke so later drawing is not dashed.
			g.setStroke(s);
		}
	}

	/**
	 * 	Sets the origin and the ends of the x and y axes from the component size
	 * 	and the horizontal inset.
	 */
	@Override
	public void initCoordinates(Graphics2D g2)
	{
		// The 18 pixel margin here matches getInset and the band's top and bottom edges.
		origin = new Point(getHorizontalInset(g2), getHeight() - 18);
		maxX = new Point(getWidth() - 18, getHeight() - 18);
		maxY = new Point(getHorizontalInset(g2), 18);

	}


	@Override
	Point getOrigin()
	{
		return origin;
	}

	@Override
	int getInset()
	{
		return 18;
	}

	@Override
	Point getMaxX()
	{
		return maxX;
	}

	@Override
	Point getMaxY()
	{
		return maxY;
	}

	/**
	 * Returns the array of GenomicStep type elements, one per genomic location.
	 *
	 * 	Each location gets a share of the x axis length in proportion to its stop
	 * 	position relative to the sum of the stop positions of all locations.
	 */
	@Override
	protected GenomicStep[] getXGenomicStepArray()
	{
		GenomicLocation[] gLocationArray = getGenomicLocationList();
		
		/* Step 1: Sum the stop positions of all genomic locations.
		*/
		totalGenomicLocations = 0;
		int arrayLength = gLocationArray.length;
		for (int i = 0; i < gLocationArray.length; i++)
		{
			final GenomicLocation gl = gLocationArray[i];
			// Only stop positions are summed, so each location's share of the axis is its stopPos
			// over this total.
			totalGenomicLocations += gl.stopPos;
		}
		// Calculate the total length in pixels of the x Axis
		double axisLength = getXAxisLength();
		// create a stepArray (step is like a plot point)
		pixelArray = new GenomicStep[arrayLength];
		GenomicLocation gl = null;
		double x = getOrigin().x;// set variable for pixel counting using left end
		// Assumes at least one location; an empty list throws ArrayIndexOutOfBoundsException here.
		gl = gLocationArray[0];//first GenomicLocation
		pixelArray[0] = new GenomicStep(gl.chrNo, x);// set first element in GenomicStep Array
		for (int i = 1; i <arrayLength; i++)
		{
			// Advances by the previous location's share; e.g. stops 100 and 300 on a 400 pixel
			// axis give steps 100 and 300 pixels wide.
			x += gl.stopPos / totalGenomicLocations * axisLength;
			gl = gLocationArray[i];
			/* The new point starts where the previous location's share of the axis ends.
			 */
			pixelArray[i] = new GenomicStep(gl.chrNo, x);
			// Now add chrStopInPixels to the previous point
			pixelArray[i-1].chrStopInPixels = x;
		}
		// Pins the last step's end to the axis end so rounding leaves no gap on the right.
		pixelArray[arrayLength-1].chrStopInPixels = getMaxX().x;
		return pixelArray;

	}

	/**
	 * Returns the Y step array - an array with the points of all the steps
	 * that will be used in the Y axis.
	 */
	 @Override
	 int[] getYStepArray()
	 {
		// Zero steps makes yStep infinite and returns an empty array.
		int steps = getYAxisSteps();
		// take the length of the Y axis and divide it into a number of equal segments
		//   The number of segments is determined by number of steps to display
		final double yStep = getYAxisLength() * 1.0 / (steps * 1.0);
		// getOrigin returns the origin point of this Plot
		// yLoc is equal to the Y coordinate less one segment
		double yLoc = getOrigin().y - yStep;
		// Entries run upward from one step above the origin; the origin itself is not included.
		int[] yArr = new int[steps];
		// Create an array for YPoints
		for (int i = 0; i < steps; i++)
		{
			//Assign an allocated element in the array the desired value according
			// 	loop control variable
			yArr[i] = (int)yLoc;
			// Screen y grows downward, so moving up the axis subtracts.
			yLoc -= yStep;
		}
		return yArr;
	 }

	 /**
	  * Returns the name of the X axis
	  */
	 @Override
	abstract String getXTitle();

	/**
	 * Returns the name of the Y axis.
	*/
	@Override
	abstract String getYTitle();

	/**
	 * Returns an array of GenomicLocations for the plot
	 * @return GenomicLocation[]
	 */
	abstract GenomicLocation[] getGenomicLocationList();

	int getXAxisSteps()
	{
		return getGenomicLocationList().length;
	}

	/**
	 * Returns the number of Y steps for the plot
	 * @return int
	 */
	abstract int getYAxisSteps();

	/* (non-Javadoc)
	 * @see com.telvizo.cgh.ui.components.graphicComponents.XYPlot#getHorizontalInset(Graphics2D)
	 */
	@Override
	public int getHorizontalInset(Graphics2D g2)
	{
		int hi = 0;
		if (!isLabelsVisible())
		{
			hi = 18;
		}
		else
		{
			// Long Y step name lists (six or more) get a fixed 36 pixel inset when status is 0;
			// otherwise the parent decides.
			if (getYStepNames() == null || getYStepNames().length < 6 || status != 0)
				hi = super.getHorizontalInset(g2);
			else
				hi = 36;
		}
		return hi;
	}
	
	
	/**
	 * Tells whether the beginning and end position of a gene span the centromere.
	 * This implementation always returns false; subclasses may override it.
	 *  @return false
	 */
	protected boolean isOverlappingCentromere (int chrNo, double xPos, double endPos)
	{
		return false;
	}
}
