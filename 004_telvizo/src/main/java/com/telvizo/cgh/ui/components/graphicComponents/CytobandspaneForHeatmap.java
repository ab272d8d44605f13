/*
 * Draws a chromosome's cytobands as a vertical ideogram into a cached off-screen image, paints
 * that image (optionally turned by 90 degrees) and overlays a blue bar at the shared workspace
 * cursor position. The constructor or setChrInfo loads labels, stains and start/stop positions
 * from the genome build into BandInfo entries, together with the genome-wide maximum stop. paint
 * calls refreshImage, which asks reCreateImage whether build, chromosome or size changed before
 * rebuilding the image through drawBands and drawBand. The big flag picks the scale: big panes
 * stretch the chromosome's own bands over the full height, while small panes use the genome-wide
 * maximum so chromosomes are comparable. clickedPoint maps a click back to a position with the
 * same choice of scale and stores it in WorkSpace, which drawCursor reads on the next paint.
 */
package com.telvizo.cgh.ui.components.graphicComponents;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.CytobandInfo;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.components.CGHPanel;
import com.telvizo.cgh.util.BandInfo;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import org.apache.log4j.Logger;

/**
 * List of Cytobands
 */

public class CytobandspaneForHeatmap extends CGHPanel{
	private static Logger objLogger = Logger.getLogger(CytobandspaneForHeatmap.class.getName());
	/**
	 * Big panes get a preferred and minimum size of GAP*4, i.e. 60 by 60 pixels.
	 */
	private int GAP = 15;
	//big is the state of this panel-if it is set to true, then the state of this panel is big...
	public final boolean BIG = true;
	public final boolean SMALL = false;
	/**
	 * Per-pane switch; paint draws the cursor only when both this and the static cursor flag are
	 * true.
	 */
	private boolean showCursor = true;
	/**
	 * When true, the image is built with width and height swapped, painted turned by -90 degrees,
	 * and clicks are read from the x coordinate.
	 */
	private boolean viewRotated = false;
	/**
	 * Static, so turning it off hides the cursor on every pane at once.
	 */
	public static boolean cursor = true;
		
	public boolean isViewRotated() {
		return viewRotated;
	}
	public void setViewRotated(boolean viewRotated) {
		this.viewRotated = viewRotated;
	}
	
	public void clickedPoint(Point point) {
		WorkSpace ws = WorkSpace.getInstance();
		try {
			// maxChr is both the scale for big panes and the upper clamp for every pane.
			long maxChr = ((long)GenomeBuild.getChrMaxStop(buildName, chrName));
			// Small panes are drawn on the genome-wide scale, so clicks are mapped with it too.
			long scaleMax = big ? maxChr : maxPosition;
			// Maps the click's vertical offset linearly onto 0..scaleMax, e.g. y=150 on a
			// 300-pixel-high image with scaleMax 200,000,000 gives 100,000,000.
			double position = ((scaleMax*point.getY()/(double)img.getHeight()));
			// In the rotated view the image height equals the component width, so the horizontal
			// offset is divided by it.
			if (isViewRotated()) {
				position = ((scaleMax*point.getX()/(double)img.getHeight()));				
			}
			position = position + 0;
			// Clamping keeps the position inside this chromosome, e.g. a click low on a small pane
			// that maps past this chromosome's end is set to maxChr.
			if (position > ((double)maxChr)) position = ((double) maxChr);
			else if (position < 0.0) position = 0.0;
			ws.setCursorPosition(position);

		} catch (CGHException e) {
			// Lookup failures are logged and the workspace cursor is left unchanged.
			objLogger.fatal(e);
		} catch (IncompleteImportException e) {
			objLogger.fatal(e.toString() );
		}
	}
	
	public boolean isShowCursor() {
		return showCursor;
	}
	public void setShowCursor(boolean showCursor) {
		this.showCursor = showCursor;
	}

	private Font labelFont = new Font("SansSerif",Font.PLAIN,9);

	/**
	 * Null until the first refreshImage with a positive size; rebuilt whenever reCreateImage
	 * reports a change.
	 */
	private BufferedImage img = null; 
	/**
	 * Half-transparent overlay that lets the hatch pattern show through the gradient on gvar and
	 * stalk bands.
	 */
	private AlphaComposite halfBlend = AlphaComposite.getInstance (
  			AlphaComposite.SRC_OVER, .5f
		);
	/**
	 * 5x5 tile that the TexturePaint repeats across hatched bands.
	 */
	private BufferedImage bi = new
	 	BufferedImage (5, 5, BufferedImage.TYPE_INT_RGB);
    private TexturePaint tp = new TexturePaint
		(bi, new Rectangle (0, 0, 5, 5));
	

	private boolean big = false;
	/**
	 * Genome-wide maximum stop, set by calculateBandInfo; it is the vertical scale of small panes.
	 */
	private long maxPosition;
	private BandInfo[] bands;
	private String chrName;
	private String buildName;
	/**
	 * The old* fields hold the values seen by the last reCreateImage call.
	 */
	private String oldChrName;
	private String oldBuildName;
	/**
	 * Small panes draw the cursor only while selected.
	 */
	private boolean selected;
	private int oldHeight;
	private  int oldWidth;

	
	/**
	 * With this constructor alone, bands and names stay null, so the image stays blank and paint
	 * returns before the cursor.
	 */
	public CytobandspaneForHeatmap() {
		setBackground(Color.WHITE);
		
		// diagonal hatch pattern used for the texture paint
		Graphics2D bGr = bi.createGraphics();
		bGr.setColor(Color.white);
		bGr.fillRect(0, 0, 5, 5);
		bGr.setColor(Color.black);
		// A single corner-to-corner line; repeated tiles join into continuous diagonal stripes.
		bGr.drawLine(0, 0, 4, 4);
		
		setCursor(new Cursor(Cursor.HAND_CURSOR));
	}
	
	public CytobandspaneForHeatmap (boolean big, String buildName, String chrName) throws CGHException, IncompleteImportException {
		
		// Runs the no-arg setup first so background, hatch tile and cursor are ready before the
		// bands are loaded.
		this();
		this.big = big;
		this.buildName = buildName;
		this.chrName = chrName;
		if(this.big)
		{
			setPreferredSize(new Dimension(GAP*4,GAP*4));
			setMinimumSize(new Dimension(GAP*4,GAP*4));
		}
		// A failing lookup throws out of the constructor.
		calculateBandInfo();
	}
	
	/**
	 * @see javax.swing.JComponent#setCursor(Cursor)
	 */
	@Override
	public void setDefaultCursor () {
		setCursor(new Cursor (Cursor.HAND_CURSOR));
	}

	/**
	 * Set the build and chromosome shown and recalculate the bands.
	 */
	public void setChrInfo(String buildName, String chrName) throws CGHException, IncompleteImportException {
		this.buildName = buildName;
		this.chrName = chrName;
		
		// The image is not cleared here; the next paint sees the changed names through
		// reCreateImage and rebuilds it.
		calculateBandInfo();
	}
	
	/**
	 * Set the background - which is always white.
	 *
	 * @param color the desired background color
	 */
	@Override
	public void setBackground(Color color) {

		// The argument is ignored, so the background stays white.
		super.setBackground(Color.WHITE);

	}

	/**
	 * Calculates the band information of the current chromosome.
	 */
	private void calculateBandInfo() throws CGHException, IncompleteImportException {
		
		CytobandInfo cytoband = GenomeBuild.getGenomeBuild(buildName, chrName).getCytoband();
		
		// label, stain and startStop are read as parallel arrays indexed by the same row.
		int countRows = cytoband.getLabel().length;

		BandInfo[] bIList = new BandInfo[countRows];
		
		String[] label = cytoband.getLabel();
		String[] stain = cytoband.getStain();
		double[][] startStop = cytoband.getStartStop();
		
		for (int rowa = 0; rowa < countRows; rowa++) {

			bIList[rowa] = new BandInfo();
			bIList[rowa].label = label[rowa];
			bIList[rowa].stain = stain[rowa];
			// Positions are truncated to int when stored in BandInfo.
			bIList[rowa].start = (int) startStop[rowa][0];
			bIList[rowa].stop = (int)startStop[rowa][1];
		}
				
		// Assigned only after the loop completes, so an exception mid-loop keeps the previous
		// bands.
		bands = bIList;
		maxPosition = (long) GenomeBuild.getAllChrMaxStop(buildName);
	}

	/**
	 * Method which paints the class onto the screen.
	 * @see javax.swing.JComponent#paint(Graphics)
	 */
	@Override
	public void paint (Graphics g) {
		
		if (!big) {
			BasicStroke pixel= new BasicStroke(0.1f);
			((Graphics2D)g).setStroke(pixel);
		}
		
		// Refreshing first means a resize or chromosome change is picked up before drawing.
		refreshImage ();
		// When the pane has no size yet, img stays null and the default painting is used instead.
		if(img != null)
		{
			// Rotated: translating by the image width (the component height) and rotating -90
			// degrees maps image y to screen x; both transforms are undone in reverse order
			// afterwards.
			if(!isViewRotated())
				g.drawImage (img, 0,0, this);
			else
			{
				((Graphics2D)g).translate(0, img.getWidth());
				((Graphics2D)g).rotate(-Math.toRadians(90));
				g.drawImage (img, 0,0, this);
				((Graphics2D)g).rotate(Math.toRadians(90));
				((Graphics2D)g).translate(0, -img.getWidth());
				
			}
			// Small panes are dimmed with translucent grey when SmallChrDataView.showData is
			// false.
			if (!big && !SmallChrDataView.showData){
				g.setColor(new Color(215, 215, 215, 100));
				g.fillRect(0, 0, getWidth(), getHeight());
			}
				
			try {
				// The bands are already drawn; only the cursor is skipped.
				if(buildName == null || chrName == null)
				{
					return;
				}
				
				double chrMinStart;
				double chrMaxStop;
				
				chrMinStart = GenomeBuild.getChrMinStart(buildName, chrName);
				chrMaxStop = GenomeBuild.getChrMaxStop(buildName, chrName);
		       
				// Small panes measure the cursor on the genome-wide range so it lines up with the
				// bands' scale.
				if (!big) {
					chrMaxStop = GenomeBuild.getAllChrMaxStop(buildName);
				}

				if (showCursor && cursor) {
					drawCursor((Graphics2D)g, img, chrMinStart, chrMaxStop);					
				} 
			} catch (Exception e) {
				// Any exception here only loses the cursor; the band image is already painted.
				objLogger.warn("Error while drawing cursor in Cytoband");
				objLogger.fatal("Exception during execute() : " + new CGHException(1001, e).toString());
			}
		}
		else
			super.paint (g);
	}

	/**
	 * Refresh the memory resident image.
	 */
	public void refreshImage () {
		
		// reCreateImage also records the current state, so it must be called once per refresh; a
		// second call would report no change.
		boolean reCreateImage = reCreateImage();
		
		if (reCreateImage)
			img = null;
		if (img == null && getWidth() > 0 && getHeight() > 0) {
			// The rotated image is ARGB with swapped dimensions so bands still run along the image
			// height.
			if(!isViewRotated())
				img = (BufferedImage) createImage (getWidth(), getHeight());
			else
			{
				img = new BufferedImage(getHeight(), getWidth(), BufferedImage.TYPE_INT_ARGB);
			}
			
			Graphics g = img.getGraphics();
			Color c = g.getColor();
			g.setColor(Color.white);
			g.fillRect(0,0,getHeight(), getWidth());
			g.setColor(c);
			
			// Drawing uses a fresh Graphics2D from the image, so hints and paints set there do not
			// leak into g.
			if (bands != null)
				drawBands ((Graphics2D)img.getGraphics(), bands);
			
		}
	}

	/**
	 * Draw all the bands.
	 *
	 * @param g the Graphics2D
	 * @param bands the array of BandInfo objects
	 */

	private void drawBands (Graphics2D g, BandInfo[] bands) {

		// minPos starts at 0 and only drops for negative starts, so with normal data the range is
		// 0 to the largest stop.
		double minPos = 0.0;
		double maxPos = 0.0;	
		
		for (int i=0; i < bands.length; i++){
			if (minPos > bands[i].start)
				minPos = bands[i].start;
			if (maxPos < bands[i].stop)
				maxPos = bands[i].stop;	
		}
		
		double start;
		double stop;
		double diff;
		double scale = 0.0d;
		// Example: a big pane 301 pixels high with a last stop of 150,000,000 gives scale
		// 300/150,000,000, so a band 0..3,000,000 spans y 0 to 6; height-1 keeps the last edge
		// inside the image.
		if (big)
			scale = (img.getHeight()-1)/(maxPos - minPos);	
		else
			scale = (img.getHeight()-1)/((double) maxPosition);	
		
		double width = img.getWidth();
		
		g.setFont (labelFont);
		
		// Turn anti aliasing on
		g.setRenderingHint(
			RenderingHints.KEY_ANTIALIASING,
			RenderingHints.VALUE_ANTIALIAS_ON
			);
			
		double inset = 0;
		double indent = 0;
		// Big panes reserve room for labels to the right of the bands.
		if (big) {
			FontMetrics fm = g.getFontMetrics();
			indent =  fm.getStringBounds("maxwid",g).getWidth();
		}
		// Example with image width 100: lmargin is 10; a small pane gets band width 100-10-50 =
		// 40, and a big pane with indent 30 gets 100-30-10-10 = 50; bands start at x = 10.
		double lmargin = width * .10;
		if (big)
			width = width - indent - lmargin;
		double lMargin = lmargin;
		width = width - lmargin;
		if (!big)
			width = width - 5* lmargin;
		
		String label;
		String stain; 
		Rectangle2D rectangle;
		BandInfo bi;
		for (int rowa = 0; rowa < bands.length; rowa++) {

			bi = bands[rowa];
			start = bi.start;
			stop = bi.stop;
			diff = stop - start;
			
			stain = bi.stain;
			label = bi.label;

			rectangle = new Rectangle2D.Double();
			rectangle.setFrame(inset+lMargin,(start-minPos)*scale,width,diff*scale);
			// Stains are matched by prefix in order; acen and stalk bands are narrowed by lmargin
			// on each side.
			if (stain.startsWith	("acen")) {
				rectangle.setFrame
				(rectangle.getX() + lmargin,rectangle.getY(),rectangle.getWidth() - 2*lmargin ,rectangle.getHeight());
				// The cyclic gradient runs dark at the left edge, light at the centre and dark
				// again at the right edge.
				drawBand (g, rectangle, 
							new GradientPaint 
								(
								(int) rectangle.getX(), 
								(int) rectangle.getCenterY(), 
								Color.black,				
								(int) rectangle.getCenterX(), 
								(int) rectangle.getCenterY(),			
								Color.lightGray,			
								true // cyclic
								), 
							Color.black
							);
			} else if (stain.startsWith("gpos")) {
			
				
				int percent = 0;
				int g0;
				int g1;
				int g2;
				int percentGp;
				
				try {
					// The number after "gpos" is a percentage; a missing or non-numeric value
					// counts as 100.
					percentGp = Integer.parseInt(stain.substring(4));
				} catch (Exception e) {
					percentGp = 100; 
				}
				
				// Example: gpos50 gives g2 = 64, g0 = 64 and g1 = 192; gpos100 gives pure black to
				// 128 grey.
				g2 = 128 * percentGp/100;
				g0 = 128 - g2;
				g1 = g0 + 128;
				
				Color black = new Color (g0,g0,g0);
				Color white = new Color(g1,g1,g1);
				drawBand (g, rectangle, 
							new GradientPaint 
								(
								(int) rectangle.getX(), 
								(int) rectangle.getCenterY(), 
								black,				
								(int) rectangle.getCenterX(), 
								(int) rectangle.getCenterY(),			
								white,			
								true // cyclic
								), 
							Color.black
							);
				// Only gpos bands get labels, and only on big panes, placed right of the band with
				// the baseline at its bottom but at least 8 pixels down so the top label is not
				// clipped.
				if (big){
					float xPos = (float)(lmargin+ rectangle.getWidth());
					float yPos = (float) rectangle.getY() +(float) rectangle.getHeight();
					if(((float) rectangle.getY() +(float) rectangle.getHeight()) < 8.0f)
							yPos = 8.0f;
					// Rotated: the label is drawn at the band's top, turned 45 degrees around that
					// point, and the transform is undone in reverse order.
					if (isViewRotated()) {
						float yPos1 = (float) rectangle.getY();
						if(yPos1 < 8.0f)
							yPos1 = 8.0f;
						g.translate(xPos, yPos1);
						double theta = 45.0;  
						g.rotate(Math.toRadians(theta));
						g.drawString(label, 0, -5);
						g.rotate(-Math.toRadians(theta));
						g.translate(-xPos, -yPos1);
					} else 
						g.drawString
						(label, xPos, yPos);
				}
			} else if (stain.startsWith ("gvar")) {
				// Hatch first, then a half-transparent gradient over it.
				g.setPaint(tp); 
  				g.fill (rectangle);
				GradientPaint gp = new GradientPaint 
								(
								(int) rectangle.getX(), 
								(int) rectangle.getCenterY(), 
								Color.gray,				
								(int) rectangle.getCenterX(), 
								(int) rectangle.getCenterY(),			
								Color.white,			
								true // cyclic
								);
				java.awt.Composite old = g.getComposite  ();
  				g.setComposite (halfBlend);
				drawBand (g,rectangle,gp,Color.black); 
				g.setComposite(old);
				
			} else if (stain.startsWith ("stalk")) {
				rectangle.setFrame
				(rectangle.getX() + lmargin,rectangle.getY(),rectangle.getWidth() - 2*lmargin ,rectangle.getHeight());
				g.setPaint(tp); 
  				g.fill (rectangle);
				// The gradient start is offset one pixel up and left of the narrowed rectangle.
				GradientPaint gp = new GradientPaint 
							(
							(int) rectangle.getX() - 1, 
							(int) rectangle.getCenterY() - 1,
							Color.gray,				
							(int) rectangle.getCenterX(), 
							(int) rectangle.getCenterY(),			
							Color.white,			
							true // cyclic
							);
				java.awt.Composite old = g.getComposite  ();
  				g.setComposite (halfBlend);
				drawBand (g,rectangle,gp,Color.black); 
				g.setComposite(old);
				
				
			} else {
			
				// Other stains, such as gneg, get a light grey to white gradient.
				drawBand (g, rectangle, 
							new GradientPaint 
								(
								(int) rectangle.getX(), 
								(int) rectangle.getCenterY(), 
								Color.lightGray,				
								(int) rectangle.getCenterX(), 
								(int) rectangle.getCenterY(),			
								Color.white,			
								true // cyclic
								), 
							Color.black
							);
			}
		}
		
		// Turn anti aliasing off
		g.setRenderingHint(
			RenderingHints.KEY_ANTIALIASING,
			RenderingHints.VALUE_ANTIALIAS_OFF
			);
	}

	/**
	 * Method used to draw a filled shape with a stroked border.
	 *
	 * @param g the Graphics2D
	 * @param rectangle the shape to draw
	 * @param gp the Paint to use for fill
	 * @param strokeColor the border color 
	 * 
	 */

	private void drawBand (Graphics2D g, Rectangle2D rectangle,
		GradientPaint gp, Color strokeColor) {
		
		// Filling before stroking keeps the outline on top of the fill.
		g.setPaint (gp);
 		g.fill (rectangle);
		g.setColor (strokeColor);
		g.draw (rectangle); 

	}

	/**
	 * Method used to check if the image should be re-created. this has been added, so that if the characteristics of the view change,
	 * the image is redrawn.
	 */
	
	public boolean reCreateImage() {
		
		// True unless build, chromosome, height and width all match the previous call and those
		// values were non-null and non-zero, so the first call always returns true.
		boolean reCreateImage = false;

		if (oldChrName != null && oldChrName.equals(chrName) == true) {
			if (oldBuildName != null && oldBuildName.equals(buildName) == true) {
				if (oldHeight != 0 && oldHeight == getHeight()) {
					if (oldWidth != 0 && oldWidth == getWidth()) {

					} else {
						reCreateImage = true;
					}
				} else {
					reCreateImage = true;
				}

			} else {
				reCreateImage = true;
			}
		} else {
			reCreateImage = true;
		}
		
		// Recorded unconditionally, so only the first call after a change returns true.
		oldBuildName = buildName;
		oldChrName = chrName;
		oldHeight = getHeight();
		oldWidth = getWidth();

		return reCreateImage;
	}

	/**
	 * Method which draws the chromosome cursor on the CytobandPanel.
	 * 
	 * @param g the graphics context
	 * @param img the img which is being drawn on
	 * @param minValue the minimum position of the range
	 * @param maxValue the maximum position of the range
	 */

	 protected void drawCursor(Graphics2D g, BufferedImage img, double minValue, double maxValue)
	 {
		 // Big panes always show the cursor; small panes only while selected.
		 if (!big && !selected)
			 return;
		 
		 //chromosome cursor
		 double value = WorkSpace.getInstance().getCursorPosition();
		 // Example: image height 300, range 0..150,000,000 and cursor 75,000,000 put the bar at y
		 // 150.
		 double scale = ((double)img.getHeight()) / ((maxValue - minValue));
		 Point2D point = new Point2D.Double (0, (scale*value));
		 if (isViewRotated()) {
			point = new Point2D.Double ((scale*value),0);			 
		 }
		 g.setPaint (Color.blue);
		
		 Rectangle2D cursor = new Rectangle2D.Double();

		// Big panes get a 3-pixel bar from the horizontal middle rightwards; small panes get a
		// 2-pixel bar across the full width.
		if (big)
			cursor.setFrame (img.getWidth()/2, point.getY() - 2, img.getWidth(), 3); 
		else
			cursor.setFrame (0, point.getY() - 1, img.getWidth(), 2);

		// Rotated, the bar is vertical at the mapped x, with length half the image width.
		if (isViewRotated()) {
			if (big)
				cursor.setFrame (point.getX() - 2, 0, 3, img.getWidth()/2);
			else
				cursor.setFrame(point.getX()-1,0,2, img.getWidth()/2);
				
		}
		
		g.fill (cursor);
	 
	}
	
	/**
	 * @param selected The selected to set.
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	/**
	 * @return Returns the selected.
	 */
	public boolean isSelected () {
		return selected;
	}
	/**
	 * @return the img
	 */
	public BufferedImage getImg() {
		// May be null before the first successful refresh.
		return img;
	}
	/**
	 * @param img the img to set
	 */
	public void setImg(BufferedImage img) {
		// A supplied image is kept until reCreateImage next reports a change.
		this.img = img;
	}

}
