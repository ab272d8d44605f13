package com.telvizo.report.gen.drawables;

import com.telvizo.cgh.util.BandInfo;
import com.telvizo.cgh.util.CGHUtil;
import com.jidesoft.chart.Chart;
import com.jidesoft.chart.Drawable;
import com.jidesoft.chart.axis.Tick;
import com.jidesoft.chart.axis.TickCalculator;
import com.jidesoft.chart.model.ChartModel;
import com.jidesoft.chart.model.Chartable;
import com.jidesoft.chart.render.BarRenderer2D;
import com.jidesoft.range.Range;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.TexturePaint;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeListener;

/**
 * Draws a Cytoband Drawable<br>
 * 
 * 
 */
public class CytobandDrawable implements Drawable, BarRenderer2D, TickCalculator<Double> {
    
	/**
	 * for knowing whether the Cytoband is a chromosome View or 
	 * a Gene View
	 */
	public final int CYTOBAND_IN_CHROMOSOME_VIEW = 1;
	public final int CYTOBAND_IN_GENE_VIEW = 2;
	
	// width of Cytoband
	private int width;
	// height of Cytoband 
	private int height; 
	// whether is a gene view or a chromosome view
	private int cytobandFrom;
	// Band information for the current chromosome
	private BandInfo[] bands;
	// a new buffered image with height & width of 5 pixels
	private BufferedImage bi = new BufferedImage(5,5,BufferedImage.TYPE_INT_RGB);
	// new texturePaint
	private TexturePaint tp = new TexturePaint(bi, new Rectangle(0,0,5,5));
	// new composite - alpha blend
	private AlphaComposite  halfBlend = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f);
	/**
	 * minimum Chromosomal Position in Chromosome View
	 * 
	 */
	private int minChrPos;
	/**
	 * maximum Chromosomal Position in Chromosome View
	 * 
	 */
	private int maxChrPos;

	// the current chart
	private Chart chart;
	
	/**
	 * holds information whether the view will be horizontal or vertical
	 */
	private boolean isHorizontal;

	private boolean displaySideBySide;

	private int imagesPerPage;
	
	public void setChart(Chart chart) {
        this.chart = chart;
    }

	// constructor
	public CytobandDrawable(int width, int height, int cytobandFrom) {
		this.width = width;
		this.height = height;
		this.cytobandFrom = cytobandFrom;
	}
	
	/**
	 * @return a 2D Shape of the cytoband drawable
	 */
	@Override
	public Shape renderBar(Graphics graphics, Chart chart, ChartModel model,
			Chartable column, boolean isSelected, boolean hasFocus,
			boolean isSecondView, int x, int y, int breadth,
			int length) {
		// The vertical flag is the inverse of the horizontal setting, which defaults to false, so
		// drawing is vertical unless setHorizontal(true) was called.
		return this.draw((Graphics2D) graphics, x , y , breadth , length,!this.isHorizontal());
	}
	
	
	@Override
	public int getMinimumBreadth(){ return 40; }
	
	/**
	 * @return a 2D Shape of the cytoband drawable
	 */
	@Override
	public Shape renderBar(Graphics2D g2d, Chart chart, ChartModel model,
			Chartable column, boolean isSelected, boolean hasFocus,
			boolean isSecondView, double x, double y, double breadth,
			double length) {
		return draw(g2d, x, y, breadth, length, !this.isHorizontal());
	}



	public void draw(Graphics g) {
		
		draw((Graphics2D)g,0,0,width,height,!this.isHorizontal());
	}


	/**
	 * returns one tick per band, placed at the center of the band
	 */
	@Override
	public Tick[] calculateTicks(Range<Double> interval) {
		// bands must be set before ticks are requested; one tick is created per band, labelled or
		// not.
		Tick[] ticks = new Tick[bands.length];
		int tmpBandsLength = 0;
		
		for (int i = 0; i < bands.length; i++) {
			// Counts only bands that can carry a label, i.e. neither acen nor gneg, to decide
			// below whether labels get thinned.
			if (!(bands[i].stain.equalsIgnoreCase("acen") || bands[i].stain.equalsIgnoreCase("gneg"))){
				tmpBandsLength++;
			}
		}
		
		int counter = 0;
		// create a tick for every band - acentric bands get no label
		for (int i = 0; i < ticks.length; i++) {
			String bandName = null;
			
			if(!(bands[i].stain.equalsIgnoreCase("acen") || (CGHUtil.getProperty("SHOW_LABELS_FOR_GNEG_IN_REPORT", false) == false && bands[i].stain.equalsIgnoreCase("gneg")))) {

				// take only even labels, if Chromosome view of 4
				if (imagesPerPage != 4 || tmpBandsLength < 12 || counter % 2 == 0) {

					// Left-pads the label to six characters; a label of three characters becomes
					// "p13   ".
					bandName = String.format("%1$-6s", bands[i].label);

					if( bandName.contains("  ") ) {
						// A label with two or more trailing spaces gets a six-per-em space
						// appended.
						bandName = bandName + "\u2006";
					}
				}

				counter++;
				
			}

			ticks[i] = new Tick((bands[i].start + bands[i].stop) / 2.0, bandName);
			// Only labels containing a space after padding, i.e. shorter than six characters, are
			// marked major; a six-character label stays minor.
			ticks[i].setMajor((bandName != null && bandName.contains(" ")));
			
		}		
		return ticks;
	}

	
	/**
	 * draws all bands of the cytoband and returns the area of the drawing
	 *  
	 * @param g2d
	 * @param x
	 * @param y
	 * @param w
	 * @param l
	 * @param isVertical
	 * @return the bounding rectangle of the drawn cytoband
	 */
	public synchronized Rectangle2D.Double draw(Graphics2D g2d, double x, double y, double w, double l, boolean isVertical) {
        // A zero length falls back to 380 pixels.
        double length = l != 0 ? l : 380; // default length of 380 pixels
		double breadth = 52;
		
		if (!isVertical) {
			// For horizontal drawing width and length are swapped so the rest of the method can
			// treat length as the long axis.
			double tmp = w;
			w = length;
			length = tmp;
		}
		
		// Breadth is capped at 52 pixels.
		if (w > breadth) {
			w = breadth;
		}
		
        double shiftX = 0;
        double shiftY = 0;
        
        double minChrPos = 0;
        double maxChrPos = 0;
        
        // if view is of Chromosome
     	if (this.cytobandFrom == CYTOBAND_IN_CHROMOSOME_VIEW){
     		// set the min Start & max Stop
     		minChrPos = this.minChrPos;
     		maxChrPos = this.maxChrPos;
     	} else {
     		// take the min Start & max Stop of the current view of the chromosome
     		if(isVertical){
     			minChrPos = chart.getYAxis().getOutputRange().minimum();
    			maxChrPos = chart.getYAxis().getOutputRange().maximum();
    		   } else {
    			minChrPos = chart.getXAxis().getOutputRange().minimum();
    			maxChrPos = chart.getXAxis().getOutputRange().maximum();
    		   }
     	}
     	
		Color oldColor = g2d.getColor();
		g2d.setColor(Color.white);
		
		Rectangle2D.Double r;
		
		if (!isVertical) {
			r = new Rectangle2D.Double(shiftX + x, shiftY + y + length - w, w, length);
		} else {
			r = new Rectangle2D.Double(shiftX + x, shiftY + y, w, length);
		}
		
		g2d.setColor(Color.black);
        double invalid = 0.0;
		// get the proportion of pixels to BP length
        double proportion = length / (maxChrPos - minChrPos);
        double bandWidth = w;
		g2d.setFont(new Font("SansSerif", Font.PLAIN, 9));

		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
		
		double heightOffset      						= 0;
		double offSetForCentering 						= 0.1 * bandWidth;
		
		// Room for a label about as wide as "maxwid" is taken off the band width, then the
		// centering margin.
		bandWidth -=g2d.getFontMetrics().getStringBounds("maxwid", g2d).getWidth();
		bandWidth -= offSetForCentering;
		
		// loop over all bands, using dynamic paramters - one each time
		for (int j = 0; j < bands.length; j++) {
			BandInfo curBand  				= bands[j];
			double startPos 				= curBand.start;// current Start Pos
			double stopPos  				= curBand.stop; //current Stop Pos
			
			double length_band			    = stopPos - startPos; //length of the band
			String stainType   			    = curBand.stain;
			
			Rectangle2D bandRectangle 		= new Rectangle2D.Double(); //the current Band Rectangle to draw
			Rectangle2D prevBandRectangle	= null;
			
			double startXFromOldCalc = 0.;
			double stopXFromOldCalc = 0.;
			
			
			// The same pixel mapping is used in both views; a NullPointerException from a missing
			// or uninitialized chart falls back to the linear proportion below.
			try {
				if (this.cytobandFrom == CYTOBAND_IN_CHROMOSOME_VIEW){
					startXFromOldCalc = chart.calculatePixelPoint(new Point2D.Double(startPos,0)).x;
					stopXFromOldCalc = chart.calculatePixelPoint(new Point2D.Double(stopPos,0)).x;
				} else {
					startXFromOldCalc = chart.calculatePixelPoint(new Point2D.Double(startPos,0)).x;
					stopXFromOldCalc = chart.calculatePixelPoint(new Point2D.Double(stopPos,0)).x;
				}
	    	} catch (NullPointerException exc) {
	    		// in case the chart is not yet initialized
	    		startXFromOldCalc = (startPos - minChrPos) * proportion;
	    		stopXFromOldCalc = startXFromOldCalc + (length_band * proportion);
	    		
	    	}	    	
			// startPos is reused from here on as a pixel offset instead of a base-pair position.
			startPos = (curBand.start - minChrPos) * proportion;
			
			// gets the number of Pixels
			double lengthInPixels =  length_band * proportion; //transform Length to Pixels
			
		    
			if(isVertical){
				// In vertical gene view a set Y-axis label width moves the bands 60 pixels right;
				// otherwise they are shifted 3 left and 23 down.
				if (this.cytobandFrom == CYTOBAND_IN_GENE_VIEW && chart.getYAxis().getLabelWidth() != null){
					bandRectangle.setFrame(offSetForCentering + 60, shiftY + startPos, bandWidth, lengthInPixels);
				} else {
					bandRectangle.setFrame(offSetForCentering - 3, shiftY + startPos + 23, bandWidth, lengthInPixels);
				}
			}else {
				
				// for Chromosome view:
				
				if (this.cytobandFrom == CYTOBAND_IN_CHROMOSOME_VIEW){
				
					// Horizontal chromosome view places the band row by fixed vertical offsets
					// that depend on images per page and on side-by-side display.
					heightOffset = (imagesPerPage==2) ? -48 : 130;
					if (!this.displaySideBySide) {
						heightOffset = imagesPerPage==4 ? 75 : (imagesPerPage==2 ? -60 : 10);
					}
				
				bandRectangle.setFrame(shiftX + startXFromOldCalc + 1 , offSetForCentering + length + heightOffset, stopXFromOldCalc - startXFromOldCalc, bandWidth );
				
				} else {
					// for Gene View
					
					if (this.cytobandFrom == CYTOBAND_IN_GENE_VIEW && chart.getXAxis().getLabelWidth()!= null && chart.getXAxis().getLabelWidth() != 15){
						heightOffset = -60;	
					} else {
						heightOffset = -40;
					}
					bandRectangle.setFrame(shiftX + startXFromOldCalc, offSetForCentering + length + heightOffset, stopXFromOldCalc - startXFromOldCalc, bandWidth );
				}
			}
			
			//calcluate the paint depending on band stain
			GradientPaint p;
			
			if (stainType.startsWith("acen")) {
							
				if(isVertical){
					p = new GradientPaint((int) bandRectangle.getX(), (int) bandRectangle.getCenterY(), Color.black, (int) bandRectangle.getCenterX(), (int) bandRectangle.getCenterY(), Color.lightGray, true);
					// The centromere band is narrowed by the centering margin on both sides.
					bandRectangle.setFrame(bandRectangle.getX()+(offSetForCentering), bandRectangle.getY(), bandRectangle.getWidth() - offSetForCentering*2, bandRectangle.getHeight());
				}else{
					bandRectangle.setFrame(bandRectangle.getX(), bandRectangle.getY()+(offSetForCentering), bandRectangle.getWidth(), bandRectangle.getHeight()-offSetForCentering*2);
					p = new GradientPaint((int) bandRectangle.getCenterX(), (int) bandRectangle.getY(), Color.black, (int) bandRectangle.getCenterX(),(int) bandRectangle.getCenterY(), Color.lightGray, true);
				}
				
				drawBand(g2d, bandRectangle, p, Color.black );
				
			} else if (stainType.startsWith("gpos")) {
			
				// get stain color (if there isn't one presumed 100)
				int val;
				try {
					// The number after "gpos" is the stain percentage; "gpos75" gives 75, and
					// anything unparsable counts as 100.
					val = Integer.parseInt(stainType.substring(4));
				}
				catch(Exception ex) {
					val = 100;
				}
				// Maps the percentage to a gray level: 100 gives 0 to 128, 50 gives 64 to 192, 0
				// gives 128 to 256, which is outside the 0 to 255 Color range.
				int newVal = 128 - val*128/100;
				int newVal2 = newVal + 128;
				Color c1 = new Color(newVal, newVal, newVal);
				Color c2 = new Color(newVal2, newVal2, newVal2);
				
				if (isVertical) {
					p = new GradientPaint((int) bandRectangle.getX(), (int) bandRectangle.getCenterY(), c1, (int) bandRectangle.getCenterX(), (int) bandRectangle.getCenterY(), c2, true);
				} else {
					p = new GradientPaint((int) bandRectangle.getCenterX(), (int) bandRectangle.getY(), c1, (int) bandRectangle.getCenterX(), (int) bandRectangle.getCenterY(), c2, true);
				}
				
				drawBand(g2d, bandRectangle, p, Color.black );
				
				float startBandTriangle = (float)offSetForCentering;
				float startTriangle = (float)bandRectangle.getY();
				if (startTriangle<8f){
					startTriangle = 8f;
				}

				// rotation is applied and reverted again without drawing in between
				g2d.translate(startBandTriangle, startTriangle );	
				g2d.rotate( Math.toRadians( 45) );
				g2d.rotate( -Math.toRadians( 45) );
				g2d.translate( -startBandTriangle, -startTriangle );
				
				
			} else if (stainType.startsWith("gvar")) {
				
				if (isVertical) {
					// The texture is filled first and then overlaid with a half-transparent
					// gradient, so the texture shows through.
					g2d.setPaint(tp);
					g2d.fill(bandRectangle);
					p = new GradientPaint((int) bandRectangle.getX(), (int) bandRectangle.getCenterY(), Color.gray, (int) bandRectangle.getCenterX(), (int) bandRectangle.getCenterY(), Color.white, true);
				} else {
					g2d.setPaint(tp);
					g2d.fill(bandRectangle);
					p = new GradientPaint((int) bandRectangle.getCenterX(), (int) bandRectangle.getY(), Color.gray, (int) bandRectangle.getCenterX(), (int) bandRectangle.getCenterY(), Color.white, true);
				}
				
				// save the current composite
				Composite oldComposite = g2d.getComposite();
				// set to the half blend composite
				g2d.setComposite(halfBlend);
				drawBand(g2d, bandRectangle, p, Color.black );
				// set the composite to what it was
				g2d.setComposite(oldComposite);
			} else if (stainType.startsWith("stalk")) {

				if (isVertical) {
					// Stalk bands are narrowed like the centromere before the texture fill.
					bandRectangle.setFrame(bandRectangle.getX()+(offSetForCentering), bandRectangle.getY(), bandRectangle.getWidth() - offSetForCentering*2, bandRectangle.getHeight());
					g2d.setPaint(tp);
					g2d.fill(bandRectangle);
					p = new GradientPaint((int) bandRectangle.getX()-1, (int) bandRectangle.getCenterY()-1, Color.gray, (int) bandRectangle.getCenterX(), (int) bandRectangle.getCenterY(), Color.white, true);
				} else {
					bandRectangle.setFrame(bandRectangle.getX(), bandRectangle.getY()+(offSetForCentering), bandRectangle.getWidth(), bandRectangle.getHeight()-offSetForCentering*2);
					g2d.setPaint(tp);
					g2d.fill(bandRectangle);
					p = new GradientPaint((int) bandRectangle.getCenterX()-1, (int) bandRectangle.getY()-1, Color.gray, (int) bandRectangle.getCenterX(), (int) bandRectangle.getCenterY(), Color.white, true);
				}
				
				// save the current composite
				Composite oldComposite = g2d.getComposite();
				// set to the half blend composite
				g2d.setComposite(halfBlend);
				drawBand(g2d, bandRectangle, p, Color.black);
				// set the composite to what it was
				g2d.setComposite(oldComposite);
			} else if (stainType.startsWith("random")) {
				
					if (isVertical) {
						g2d.setPaint(tp);
						g2d.fill(bandRectangle);
						p = new GradientPaint((int) bandRectangle.getX(), (int) bandRectangle.getCenterY(), Color.orange, (int) bandRectangle.getCenterX(), (int) bandRectangle.getCenterY(), Color.orange, true);
					} else {
						g2d.setPaint(tp);
						g2d.fill(bandRectangle);
						p = new GradientPaint((int) bandRectangle.getCenterX(), (int) bandRectangle.getY(), Color.orange, (int) bandRectangle.getCenterX(), (int) bandRectangle.getCenterY(), Color.orange, true);
					}
					
					// save the current composite
					Composite oldComposite = g2d.getComposite();
					// set to the half blend composite
					g2d.setComposite(halfBlend);
					drawBand(g2d, bandRectangle, p, Color.black );
					// set the composite to what it was
					g2d.setComposite(oldComposite);
				float startBandTriangle = (float)offSetForCentering;
				float startTriangle = (float)bandRectangle.getY();
				if (startTriangle<8f){
					startTriangle = 8f;
				}

				// rotation is applied and reverted again without drawing in between
				g2d.translate(startBandTriangle, startTriangle );	
				g2d.rotate( Math.toRadians( 45) );
				g2d.rotate( -Math.toRadians( 45) );
				g2d.translate( -startBandTriangle, -startTriangle );
				
					
			}  else {
				if (isVertical) {
					p = new GradientPaint((int) bandRectangle.getX(), (int) bandRectangle.getCenterY(), Color.lightGray, (int) bandRectangle.getCenterX(), (int) bandRectangle.getCenterY(), Color.white, true);
				} else {
					p = new GradientPaint((int) bandRectangle.getCenterX(), (int) bandRectangle.getY(), Color.lightGray, (int) bandRectangle.getCenterX(), (int) bandRectangle.getCenterY(), Color.white, true);
				}
				drawBand(g2d, bandRectangle, p, Color.black );
			}			
					
	        
			int labelX = 0;
			int labelY = 0;
			// Band labels are drawn only in gene view; chromosome view leaves labelling to the
			// ticks.
			if (this.cytobandFrom == CYTOBAND_IN_GENE_VIEW){
				// If we are in gene view then we will display labels
				if(!isVertical) {
					labelX = (int) bandRectangle.getCenterX();
					labelY = (int) bandRectangle.getY();
				} else {
					labelX = (int) (bandRectangle.getCenterX() +(bandRectangle.getCenterX() - bandRectangle.getX()))+3;
					labelY = (int)bandRectangle.getCenterY();
				}
				//draw the label on screen
				g2d.drawString(curBand.label, labelX, labelY);
			}
		}
		// Antialiasing is switched off and the color restored, but paint and composite changes
		// made while drawing bands are left on the graphics context.
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
		g2d.setColor(oldColor);
		
		// Returns the outer bounds computed before the bands were drawn, not the union of the band
		// rectangles.
		return r;
	}	
	
	private void drawBand(Graphics2D g2d, Rectangle2D bandRectangle, GradientPaint p, Color outerColor){
		//fill paint
		g2d.setPaint(p);
		g2d.fill(bandRectangle);
		//draw the band border
		g2d.setColor(outerColor);
		g2d.draw(bandRectangle);

	}
	
	
	// Getters & Setters
	public void setBands(BandInfo[] bands) {
		this.bands = bands;
	}

	
	public void setMinStartMaxStopPos(int minChrPos , int maxChrPos) {
		this.minChrPos = minChrPos;
		this.maxChrPos = maxChrPos;

	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener listener) {
	}


	private boolean isHorizontal() {
		return isHorizontal;
	}


	public void setHorizontal(boolean isHorizontal) {
		this.isHorizontal = isHorizontal;
	}

	public void setDisplaySideBySide(boolean displaySideBySide) {
		this.displaySideBySide = displaySideBySide;
	}

	public int getImagesPerPage() {
		return imagesPerPage;
	}

	public void setImagesPerPage(int imagesPerPage) {
		this.imagesPerPage = imagesPerPage;
	}	
}
