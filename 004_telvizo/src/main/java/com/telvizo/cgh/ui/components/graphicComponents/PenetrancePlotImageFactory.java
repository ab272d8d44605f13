package com.telvizo.cgh.ui.components.graphicComponents;

import com.telvizo.cgh.algorithm.PenetranceData;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.CytobandInfo;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.RefseqInfo;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.BandInfo;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * Class to draw the penetrance plot (Histogram plots)
 *
 */
public class PenetrancePlotImageFactory {

	// Logger
	private static Logger objLogger = Logger.getLogger(PenetrancePlotImageFactory.class.getName());

	public static final Color deletionColor = new Color(0, 128, 0);
	public static final Color ampificationColor = Color.RED;
	/**
	 * Sets the horizontal span. Plus or minus 100 percent reaches 40 percent of the width either
	 * side of the centre, for example x 50 to 450 on a 500-wide image.
	 */
	public static final int MAX_PERCENTAGE = 250;
	private static Stroke altStroke = new BasicStroke(4.0f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_BEVEL);

	// Chromosome
	private String chr;
	
	// Syteni build
	private static GenomeBuild build;

	/**
	 * Creates the Buffered image for plotting the Chromosomal plot
	 * @param chrStr	Chromosome id
	 * @param cytobandStartStop	width of the image
	 * @param cytogeneticPathway	height of the image
	 * @param resultList	Penetrance data list
	 * @param showMinMax
	 * @param graphHeight
	 * @param h	height
	 * @param width
	 * @param showGeneSymbols	
	 * @param rotateLabels
	 * @return	The Buffered Image, or null if the build data could not be read
	 */
	public static BufferedImage createImage(	
			String chrStr,
			int cytobandStartStop,
			int cytogeneticPathway,
			ArrayList<PenetranceData> resultList,
			boolean showMinMax, 
			int graphHeight,
			int h, int width,
			boolean showGeneSymbols,
			boolean rotateLabels) {

		// Width comes from cytobandStartStop and height from cytogeneticPathway, despite their
		// names.
		BufferedImage image = new BufferedImage(cytobandStartStop, cytogeneticPathway, BufferedImage.TYPE_INT_ARGB);

		String buidSyteni = WorkSpace.getInstance().getBuidName();

		try {
			String[] chrList = GenomeBuild.getAllChromosomes(buidSyteni);

			int t = WorkSpace.getInstance().getSelectedChrIndex();
			if (t < 1) {
				t = 1;
			}
			String chromoStr = chrStr;

			int cytobandStart = -1;
			int cytobandStop = -1;

			// Stored in a static field that drawGeneSymbols reads, so it must be set before that
			// call. It is shared between all callers.
			build = GenomeBuild.getGenomeBuild(buidSyteni, chromoStr);

			CytobandInfo cytobands = build.getCytoband();
			int cytobandsCount = cytobands.getLabel().length;

			BandInfo[] _cytobands = new BandInfo[cytobandsCount];

			String[] _cytobandsType = cytobands.getStain();
			double[][] _cytobandCordinates = cytobands.getStartStop();

			// Extract the centromeric co-ordinates
			for (int i = 0; i < cytobandsCount; i++) {
				if (_cytobandsType[i].startsWith("acen")) {
					if (cytobandStart == -1 ) {
						cytobandStart = (int)_cytobandCordinates[i][0];
					}

					if ((int)_cytobandCordinates[i][1] > cytobandStop) {
						cytobandStop = (int)_cytobandCordinates[i][1];	
					}
				}
			}
			// Arguments bind by position: graphHeight arrives as drawPlot's widthIncrement and h
			// as its graphHeight.
			drawPlot(image, resultList, cytobandStart, cytobandStop, graphHeight, h, width, showMinMax);
			if (showGeneSymbols) {
				drawGeneSymbols(image, graphHeight, h, width, rotateLabels);
			}
			return image;
		} catch (CGHException exp) {
			objLogger.warn(exp);
		} catch (IncompleteImportException e) {
			objLogger.fatal(e.toString());
		}
		// Returns null when the build data fails to load, so callers must check the result.
		return null;
	}

	/**
	 * Draws the gene labels
	 * @param image
	 * @param cytobandStart
	 * @param graphHeight
	 * @param h
	 */
	protected static void drawGeneSymbols(	BufferedImage image,
			double cytobandStart,	// start of graph display
			double graphHeight,		// graph height
			double h,				// zoom level
			boolean rotateLabels) throws CGHException {

		Graphics2D g2 = (Graphics2D)image.getGraphics();
		WorkSpace ws = WorkSpace.getInstance();
		ArrayList<String> oncogenes = GenomeBuild.getOncogenes();
		Color oncogenesColor = GenomeBuild.getOncogenesColor();		

		RefseqInfo refseqInfo = build.getRefseqInfo();
		int len = refseqInfo.getSymbol().length;
		String[] symbols = refseqInfo.getSymbol();
		double[][] cood = refseqInfo.getStartStop();

		Font f = (Font)ws.get(2100);
		Double r = (Double)ws.get(2101);

		// Saves the paint, stroke and font so they can be restored after drawing.
		Color col = g2.getColor();
		Stroke s = g2.getStroke();
		Font ff = g2.getFont();

		g2.setStroke(altStroke);
		if (f != null) 
			g2.setFont(f);
		double rt = 45;
		if (r != null)
			rt = r;
		if (rotateLabels) {
			// With the default 45 degrees, rotated labels are drawn at -45 degrees.
			rt = rt - 90;
		}

		int w = 0;
		int spcr = 0;
		
		double oldY = 0;
		int lblPos = 0;

		for (int i = 0; i < len; i++) {

			String symbol = symbols[i];
			// Gene coordinates are truncated to whole positions.
			double start = (int)cood[i][0];
			double end = (int)cood[i][1];

			// A percent of -100 places the tick at a tenth of the width, for example x 50 on a
			// 500-wide image.
			Point tl = getPoint(image, -100, start, h, (int)cytobandStart);
			Point br = getPoint(image, -100, end, h, (int)cytobandStart);

			int mid = (int)((br.y + tl.y) / 2);

			// Shift overlapping labels sideways
			if (tl.y < oldY + 20 && lblPos < 3*image.getWidth()/4) {
				lblPos += 60;
				spcr = 7;
				
			} else {
				lblPos = 0;
				spcr = 7;
				oldY = br.y;
				
			}
			if (oncogenes.contains(symbol)) {
				g2.setColor(oncogenesColor);
			} else {
				g2.setPaint(Color.gray);
			}
			g2.drawLine(tl.x + lblPos, tl.y, tl.x + lblPos, br.y);
			FontMetrics fm = g2.getFontMetrics(g2.getFont());
			int descent = fm.getDescent();
			int height = fm.getAscent() + fm.getDescent();
			int advance = fm.stringWidth(symbol);
			int xOrd = tl.x + lblPos + spcr; 
			int yOrd = mid + (br.y - tl.y)  / 2; 

			// The rotation and translation are undone in reverse order so the next label starts
			// from the same transform.
			g2.translate(xOrd, yOrd);
			g2.rotate(-Math.toRadians(rt));
			g2.drawString(symbol, 5, 0);
			g2.rotate(Math.toRadians(rt));
			g2.translate(-xOrd, -yOrd);
		}
		g2.setPaint(col);
		g2.setFont(ff);
		g2.setStroke(s);
	}

	/**
	 * Display the plot didactic lines and the penetrance (Histogram) plots.
	 * @param image
	 * @param penetrancePlotData	
	 * @param cytobandStart
	 * @param cytobandStop
	 * @param widthIncrement
	 * @param graphHeight
	 * @param cytogeneticPathway
	 * @param showMinMax
	 */
	private static void drawPlot(	BufferedImage image,
			ArrayList<PenetranceData> penetrancePlotData,
			double cytobandStart,	// start of graph display
			double cytobandStop,	// end of graph display
			double widthIncrement,
			double graphHeight,
			double cytogeneticPathway,	// graph height
			boolean showMinMax) {

		BasicStroke dashed = new BasicStroke(0.5f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND,

				0.0f,

				new float[] { 2, 2 }, 0.0f);
		double tmpY = 2;

		Graphics2D g2 = (Graphics2D)image.getGraphics();
		Stroke oldS = g2.getStroke();
		g2.setStroke(dashed);

		if (!showMinMax) {
			createMiddleLine(image, g2, graphHeight);
		} else {
			createGraphLines(image, g2, graphHeight);
		}
		g2.setStroke(oldS);
		if (penetrancePlotData != null) {
			Iterator<PenetranceData> itPenData = penetrancePlotData.iterator();
			if (itPenData != null) {

				PenetranceData penetranceData = null; 
				while (itPenData.hasNext()) {
					penetranceData = itPenData.next();

					// Creates the mark where the histogram plots would go
					displayPenetranceData(	image,
							g2,
							penetranceData,
							cytobandStart, cytobandStop,
							widthIncrement,
							graphHeight,
							cytogeneticPathway);
				}	
			}
		}
	}

	/**
	 * Create the middle line marking 0 percent values
	 * @param image
	 * @param g2
	 * @param cytobandStop
	 */
	private static void createMiddleLine(	BufferedImage image, 
			Graphics2D g2, 
			double cytobandStop) {
		Point tl = getPoint(image, 0, 0, cytobandStop, 0);
		Point br = getPoint(image, 0, cytobandStop, cytobandStop, 0);
		int width = (int) g2.getFontMetrics().getStringBounds(Integer.toString(0), g2).getWidth();
		g2.setPaint(Color.gray);
		g2.drawLine(tl.x, tl.y, tl.x, br.y);
	}

	/**
	 *	Displays the plotted results 
	 * @param image
	 * @param g2
	 * @param penetranceData
	 * @param cytobandStart
	 * @param cytobandStop
	 * @param widthIncrement_
	 * @param graphHeight
	 * @param cytogeneticPathway
	 */
	private static void displayPenetranceData(	BufferedImage image, 
			Graphics2D g2, 
			PenetranceData penetranceData, 
			double cytobandStart, 
			double cytobandStop, 
			double widthIncrement_, 
			double graphHeight, 
			double cytogeneticPathway) {
		// Returns early when startPos lies below widthIncrement_ and above graphHeight.
		if (	(widthIncrement_ > penetranceData.startPos)
				&&
				(graphHeight < penetranceData.startPos)) {
			return;
		}
		// Positions with no amplification and no deletion draw nothing.
		if (	(penetranceData.amplPenetrancePercent == 0) &&
				(penetranceData.delPenetrancePercent == 0) ) {
			return;
		}

		// Amplification is drawn right of the centre line and deletion left of it.
		Point ampl = getPoint(	image,
				100 * penetranceData.amplPenetrancePercent,
				(double)penetranceData.startPos,
				cytogeneticPathway,
				(int)widthIncrement_);

		Point del = getPoint(	image, 
				-100 * penetranceData.delPenetrancePercent,
				penetranceData.startPos,
				cytogeneticPathway,
				(int)widthIncrement_);

		Point startPoint = getPoint(	image, 
				0, 
				penetranceData.startPos,
				cytogeneticPathway,
				(int)widthIncrement_);

		Rectangle2D.Double rect = new Rectangle2D.Double();
		rect.setFrame(ampl.x, ampl.y - 2, startPoint.x, ampl.y - 4);
		g2.setPaint(ampificationColor);
		g2.draw(new Line2D.Double( ampl, startPoint));
		
		g2.setPaint(Color.gray);
		rect.setFrame(del.x, del.y -2, startPoint.x, del.y -4);
		g2.setPaint(deletionColor);
		g2.draw(new Line2D.Double( del, startPoint));
		
		
		g2.setPaint(Color.gray);
	}

	/**
	 * 	Creates the graph lines with increment of 20. 
	 * @param image
	 * @param g2
	 * @param cytobandStop	
	 */
	private static void createGraphLines(	BufferedImage image,
			Graphics2D g2, 
			double cytobandStop) {

		// Draws 11 vertical lines at -100, -80, and so on up to 100 percent.
		for (int t = -100; t < 101; t += 20) {
			Point tl = getPoint(image, t, 0, cytobandStop, 0);
			Point br = getPoint(image, t, cytobandStop, cytobandStop, 0);
			int width = (int) g2.getFontMetrics().getStringBounds(Integer.toString(t), g2).getWidth();
			g2.setPaint(Color.gray);
			g2.drawLine(tl.x, tl.y, tl.x, br.y);
		}
	}

	private static Point getPoint(	BufferedImage image, 
			double percent, 
			double startPos,
			double cytobandStop,
			int startStopWidth) {
		// For example, a 500-wide image and 50 percent give 500*50/250+250 = 350. Odd widths lose
		// half a pixel from the integer halving.
		double x = (double) image.getWidth() * percent / (MAX_PERCENTAGE) + image.getWidth() / 2;
		// For example, startPos 1500, offset 500, height 200 and cytobandStop 1000 give y 200.
		double y = (double)(startPos  - startStopWidth)* (double)image.getHeight() / (double)cytobandStop;
		Point p = new Point((int)(x), (int)y);
		return p;
	}

	/**
	 * @return the chr
	 */
	public String getChr() {
		return chr;
	}
}
