/*
 * Plots genomic locations along the x axis, giving each chromosome a share of the axis in
 * proportion to its stop position, and lets the user drag a rubber band to zoom. On release, every
 * plot in the shared static list is resized alike and re-centred on the chromosome and position
 * under the band's midpoint. The repaint then runs through a GlassPaneSwingWorker that blocks
 * input to the dialog. initCoordinates must run before the step arrays are built, because they
 * read the origin and maxX it sets. Subclasses supply the titles, the y step count and the genomic
 * locations.
 */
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
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JScrollPane;

public abstract class GenomicPlot extends XYPlot{
	private GenomicStep[] pixelArray;
	private Point origin = null;
    private Point maxX;
    private Point maxY; 
    double totalGenomicLocations = 0 ; 
	private Point startPoint = new Point(0, 0);
	private Point endpoint = new Point(0, 0);
	private Rectangle rubberBand = new Rectangle();
	protected Stroke strokeForRubberBand = new BasicStroke(1f, BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND, 0f, new float []{2f,2f},0f);
	
	/**
	 * Every plot whose dialog is open stays in this shared list, so a zoom on one resizes all of them alike.
	 */
	private static ArrayList<GenomicPlot> gPlots = new ArrayList<GenomicPlot>();

	
	public GenomicPlot(JScrollPane scrollPane, final JDialog parentDialog) {
		super(scrollPane, parentDialog);
		setBackground( Color.white );
		
		this.addMouseListener(new MouseAdapter(){
			@Override
			 public void mousePressed(MouseEvent me) {
				 // Both corners reset together, so a new drag starts from a zero-size band.
				 startPoint.setLocation(me.getPoint());
				 endpoint.setLocation(me.getPoint());
		      }
			@Override
			public void mouseReleased(MouseEvent me) {
				 
				 int start = rubberBand.x;
				 int end = rubberBand.x + rubberBand.width;
				 
				 // Scales the plot so the selection fills the visible area. A plot width of 2000,
				 // visible width 1000 and a 100 pixel selection give 20000; a 50 pixel selection
				 // gives 40000 and is dropped. A plain click leaves a zero-width band, whose
				 // infinite ratio casts to Integer.MAX_VALUE and is dropped as well.
				 int width = (int) (getWidth() * getVisibleRect().getWidth() / (end - start));
				 if(width > 35000){
					 // the zoomed width would be too large, so drop the selection
					 rubberBand.setFrame(0, 0, 0, 0);
					 repaint();
					 return;
				 }
				 
				 Point midPoint = new Point((end + start) / 2 , 0);
				 
				 // Read before any resize, while pixel positions still match the current layout.
				 int chr = getChromosomeBelowPoint(midPoint);
				 int pos = getPositionBelowPoint(midPoint);
				 				 
				 Dimension d = new Dimension(width, getHeight());
				 for(int i = 0 ; i < gPlots.size(); i++){
					 GenomicPlot gPlot = gPlots.get(i);
					 gPlot.setSize(d);
					 gPlot.setPreferredSize(d);
					 gPlot.setMinimumSize(d);
					 gPlot.setCursorGenomicPosition(chr, pos);
				 }
				 
				 // Clearing the band first keeps the old selection from being drawn on the zoomed
				 // plot.
				 rubberBand.setFrame(0, 0, 0, 0);
				 
				 new GlassPaneSwingWorker(parentDialog){
					@Override
					public Object doConstruct() {
						 GenomicPlot.this.repaint();
						 return null;
					 }
			    }.start();
			}
		});
		
		this.addMouseMotionListener(new MouseMotionAdapter(){
			@Override
			public void mouseDragged(MouseEvent me) {
				endpoint.setLocation(me.getPoint());
				// A fresh empty rectangle on each drag keeps the band hidden unless the test below
				// passes. The test needs at least one end right of LEFT_INSET and at least one end
				// left of the right inset.
				rubberBand = new Rectangle();
				if((LEFT_INSET < startPoint.x || LEFT_INSET < endpoint.x)
						&& (getWidth() - 18 > startPoint.x || getWidth() - 18 > endpoint.x)){
					rubberBand.setFrameFromDiagonal(startPoint.x, 18, endpoint.x, getHeight() - 18);
				}
				repaint();
			}
		});

		// With a dialog, the plot leaves the shared list when the dialog closes and rejoins if it
		// opens again.
		gPlots.add(this);
		if (parentDialog != null) {
			parentDialog.addWindowListener(new WindowAdapter() {
				@Override
				public void windowOpened(WindowEvent e) {
					if (!gPlots.contains(GenomicPlot.this)) {
						gPlots.add(GenomicPlot.this);
					}
				}
				@Override
				public void windowClosed(WindowEvent e) {
					gPlots.remove(GenomicPlot.this);
				}
			});
		}
	}
	
	@Override
	void drawPlot(Graphics2D graphics2D) {
		super.drawPlot(graphics2D);
	}
	
	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		drawRubberBand((Graphics2D) g);
	}
	
	protected void drawRubberBand(Graphics2D g) {
		if (rubberBand.width > 0 && rubberBand.height > 0) {
			// Save the original stroke.
			Stroke origStroke = g.getStroke();
			g.setStroke(this.strokeForRubberBand);
			g.draw(rubberBand);
			g.setStroke(origStroke);
		}
	}

	
	@Override
	public void initCoordinates(Graphics2D graphics2D) {
		// Origin is the bottom-left corner, maxX the bottom-right and maxY the top-left. Each is
		// 18 pixels in from the edges, matching getInset.
		origin = new Point(getHorizontalInset(graphics2D), getHeight() - 18);
		maxX = new Point(getWidth() - 18, getHeight() - 18);
		maxY = new Point(getHorizontalInset(graphics2D), 18);
	
	}
	
	@Override
	Point getOrigin() {
		return origin;
	}

	@Override
	int getInset() {
		return 18;
	}

	@Override
	Point getMaxX() {
		return maxX;
	}

	@Override
	Point getMaxY() {
		return maxY;
	}
	
	@Override
	protected GenomicStep[] getXGenomicStepArray(){
		GenomicLocation[] glArray = getGenomicLocationList();
		// Reset on each call so that repeated layouts do not accumulate.
		totalGenomicLocations = 0;
		int glSize=glArray.length;
		for(int i = 0 ; i < glArray.length;i++){
			GenomicLocation gl = glArray[i];
			totalGenomicLocations+=gl.stopPos;
			
		}
		
		
		/*
		 * Map each chromosome start to its pixel position on the x axis
		 */
		double xLength = getXAxisLength();
		// Each chromosome starts where the previous one's share of xLength ends. For stops 200,
		// 100 and 100, xLength 400 and origin x 50, the starts are 50, 250 and 350. glArray must
		// hold at least one location, since index 0 is read directly.
		pixelArray = new GenomicStep[glSize];
		double x = getOrigin().x;
		GenomicLocation prev = glArray[0];
		pixelArray[0] = new GenomicStep(prev.chrNo ,x);

		for (int i = 1 ; i < glArray.length ; i++) {
			x = x + (((prev.stopPos / totalGenomicLocations) * xLength));
			GenomicLocation next = glArray[i];
			pixelArray[i] = new GenomicStep(next.chrNo ,x);
			pixelArray[i-1].chrStopInPixels = x;
			prev = next;
		}
		
		// The last chromosome always ends exactly at maxX.
		pixelArray[ glSize-1].chrStopInPixels = getMaxX().x;

		return pixelArray;
	}
	
	@Override
	int[] getYStepArray(){
		int steps = getYAxisSteps();
		double l=getYAxisLength();
		l = l*1.0;
		steps = steps * 1;
		// Ticks are evenly spaced upward, starting one step above the origin. A length of 300, 3
		// steps and origin y 318 give 218, 118 and 18.
		double fstep = l/steps; 
		double yPos = getOrigin().y - fstep;
		int[] stepArray = new int[steps];
		for(int i = 0; i < steps; i++){
			int yPosInt = (int)yPos;
			stepArray[i] = yPosInt;
			yPos = yPos - fstep;
		}
		return stepArray;
	}

	@Override
	abstract String getXTitle();

	@Override
	abstract String getYTitle();
	
	// one x axis step per genomic location
	int getXAxisSteps() {
		return getGenomicLocationList().length; 
	}

	abstract int getYAxisSteps();

	abstract GenomicLocation[] getGenomicLocationList();
	
	@Override
	public int getHorizontalInset(Graphics2D graphics2D) {
		// Labels hidden give the bare inset of 18. Six or more y step names with status 0 double
		// it to 36.
		if (!isLabelsVisible()) {
            return 18;
        }

        String[] yStepNames = getYStepNames();

        if ( (yStepNames != null) && (yStepNames.length >= 6) &&
            (status == 0)) {
            return 36;
        }
       return super.getHorizontalInset(graphics2D);
	}
	

	// no centromere overlap check is done here
	protected boolean isOverlappingCentromere(int chromosomeNo,double startPos, double stopPos){
		return false; 
	}
	
	
}
