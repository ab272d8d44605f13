/*
 * Draws one chromosome's cytoband ideogram into a cached off-screen image, overlays a translucent
 * selection rectangle and a cursor bar, and lets the user move, resize or jump that selection with
 * the mouse. Each paint calls refreshImage, which asks reCreateImage whether the cache is stale.
 * On the way, reCreateImage resyncs the selection from the StackedMediator and reloads band data
 * from GenomeBuild; refreshImage then redraws bands or labels, which set the pixels-per-position
 * scale imgRatio, and finally drawRectForRange, which records the rectangle's pixel edges. The
 * mouse handlers read those scale and edge fields from the last render to map pixels back to
 * genome positions, so they depend on a paint having run. Drag edits stay local until release or a
 * click, when the range is pushed to the mediator and its views are updated. When viewRotated is
 * set, the image is built with swapped sides and drawn turned by 90 degrees, so the genome axis is
 * the image's height in both orientations.
 */
package com.telvizo.cgh.ui.components.graphicComponents;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.CytobandInfo;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.stacked.data.StackedMediator;
import com.telvizo.cgh.stacked.draw.PaneChartInterface;
import com.telvizo.cgh.ui.components.CGHPanel;
import com.telvizo.cgh.util.BandInfo;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.MouseInputAdapter;

import org.apache.log4j.Logger;

public class CytobandsPane extends CGHPanel {

	private static final long serialVersionUID = 1L;
	private static Logger objLogger = Logger.getLogger(CytobandsPane.class.getName());
	/**
	 * Base size unit for pane dimensions: big panes get 60 by 60 (GAP*4) and fixed-interval panes
	 * 33 wide by 60 high (GAP*3-12 by GAP*4).
	 */
	private int GAP = 15;
	/**
	 * Side length used for big panes in selected-position mode; HORIZONTAL_WIDTH applies when
	 * rotated, VERTICAL_WIDTH otherwise.
	 */
	private int HORIZONTAL_WIDTH = 25;
	private int VERTICAL_WIDTH = 25;

	private boolean showCursor = true;

	/**
	 * When true, the image is created with width and height swapped and painted turned by -90
	 * degrees, and the mouse code reads x instead of y as the genome axis.
	 */
	private boolean viewRotated = false;
	private Font labelFont = new Font("SansSerif", Font.PLAIN, 9);
	/**
	 * Off-screen cache of bands, labels and selection rectangle; setting it to null makes
	 * refreshImage rebuild it on the next paint.
	 */
	private BufferedImage img = null;
	private AlphaComposite halfBlend =
			AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f);
	/**
	 * 5x5 tile that the constructor paints white with a black diagonal; tp repeats it as the hatch
	 * under gvar, stalk and random bands.
	 */
	private BufferedImage bi = new BufferedImage(5, 5, BufferedImage.TYPE_INT_RGB);
	private TexturePaint tp =
			new TexturePaint(bi, new Rectangle(0, 0, 5, 5));

	/**
	 * Big panes get a label margin, labels, a thicker cursor and a scale of their own window;
	 * small panes use a thin stroke and the build-wide scale.
	 */
	public boolean big = false;
	/**
	 * Genome length that small panes map onto their image height in drawBands; calculateBandInfo
	 * sets it from getAllChrMaxStop for the build in band mode.
	 */
	private long maxPosition;
	private BandInfo[] bands;
	private String chrName;
	private String buildName;
	/**
	 * Snapshot of the inputs to the last reCreateImage call; a change in any of them invalidates
	 * the cached image.
	 */
	private String oldChrName;
	private String oldBuildName;
	/**
	 * Small panes draw the cursor only while selected; big panes draw it whenever the cursor is
	 * enabled.
	 */
	private boolean selected;
	
	private int oldHeight;
	private int oldWidth;

	/**
	 * Selection range in genome positions: the model that drags, clicks and mediator syncs write
	 * and drawRectForRange reads.
	 */
	private double _rectStart = 0;
	private double _rectEnd = 0;
	/**
	 * Pixel offsets of the selection's edges along the image height, written by the last
	 * drawRectForRange and used for mouse hit testing.
	 */
	private double _screenRectStart = 0;
	private double _screenRectEnd = 0;
	/**
	 * Selection length in genome positions as of the last draw; moves and jumps keep this width
	 * when they clamp at the ends.
	 */
	private double _rectWidth = 0;
	private double oldRectStart = 0;
	private double oldRectEnd = 0;
	/**
	 * Pixels per genome position along the image height, set by drawBands or drawString; every
	 * pixel/position conversion here multiplies or divides by it.
	 */
	private double imgRatio = 0;
	private double imgWidth = 0;
	/**
	 * Left offset of the band column: the label width for big panes, 0.1 of the image width for
	 * small ones.
	 */
	private double maxLabelWidth = 0;
	/**
	 * Genome window mapped onto the image height: 0 to the chromosome stop, or the mediator's
	 * selection in selected-position mode.
	 */
	private double minStart = 0;
	private double maxStop = 0;
	private double oldMinPos = 0;
	private double oldMaxPos = 0;
    public boolean isViewRotated() {
		return viewRotated;
	}

	public void setViewRotated(boolean viewRotated) {
		this.viewRotated = viewRotated;
	}

	/**
	 * Set by the mouse handlers before repaint so the next reCreateImage keeps the locally edited
	 * rectangle instead of reloading the mediator's selection.
	 */
	private boolean isCalledLocally = false;
	/**
	 * Selected-position mode: the window shrinks to the mediator's selection, bands are clipped to
	 * it and labels are drawn inside the bands.
	 */
	private boolean isShowSelectedPosition = false;

	private Color BAND_COLOR = Color.BLUE;
	/**
	 * Same blue at alpha 50 of 255, so bands stay visible under the filled selection.
	 */
	private Color BAND_FILL_COLOR = new Color(0, 0, 255, 50);

	/**
	 * Interval that calculateBandInfo loads when drawBands is false; a change in either value also
	 * invalidates the cached image.
	 */
	private double minPos = 0;
	private double maxPos = 0;

	/**
	 * Static, so one toggle turns the cursor bar on or off in every pane at once; showCursor is
	 * the per-pane switch and both must be true.
	 */
	public static boolean cursor = true;
	boolean drawBands = true;


	/**
	 * Seeds the selection from the mediator when the stacked view is open; a failure there is
	 * printed and the pane keeps a 0..0 range.
	 */
	public CytobandsPane() {

		setBackground(Color.WHITE);

		// Create a dashed cross hatch pattern texture...
		Graphics2D g = bi.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 5, 5);
		g.setColor(Color.black);
		// Corner-to-corner diagonal; tiled, these segments join into continuous stripes.
		g.drawLine(0, 0, 4, 4);

		// Create a hand cursor
		Cursor cursor = new Cursor(Cursor.HAND_CURSOR);
		setCursor(cursor);
		try {

			if (StackedTriageView.getInstance().isOpen()
					&& StackedTriageView.getInstance().getStackedMediator() != null) {
				int start =
						StackedTriageView.getInstance().getStackedMediator()
								.getSelectedStart();

				int stop =
						StackedTriageView.getInstance().getStackedMediator()
								.getSelectedStop();

				setRectStart(start);
				setRectEnd(stop);
			}
		} catch (Exception ex) {

			ex.printStackTrace();
		}
	}

	/**
	 * Only this constructor attaches the mouse listener, so panes built by the interval
	 * constructor do not react to the mouse.
	 */
	public CytobandsPane(boolean big, String buildName, String chrName) throws CGHException,
			IncompleteImportException {
		this();
		this.big = big;
		this.buildName = buildName;
		this.chrName = chrName;

		// One adapter serves both button and motion events, so the drag state it holds is shared
		// between them.
		MouseInputAdapter listener = makeMouseListener();
		addMouseListener(listener);
		addMouseMotionListener(listener);
		if (this.big) {
			setPreferredSize(new Dimension(GAP * 4, GAP * 4));
			setMinimumSize(new Dimension(GAP * 4, GAP * 4));
		}

		// Band data loads here, so a CGHException or IncompleteImportException from GenomeBuild
		// aborts construction.
		calculateBandInfo();
	}

	public CytobandsPane(boolean big, String buildName, String chrName, double minPos, double maxPos)
			throws CGHException, IncompleteImportException {
		this();
		setBorder(new TitledBorder(""));

		this.big = big;
		this.buildName = buildName;
		this.chrName = chrName;
		// The same 33 by 60 size is set as preferred, minimum and maximum so layouts cannot
		// stretch the pane.
		setPreferredSize(new Dimension(GAP * 3 - 12, GAP * 4));
		setMinimumSize(new Dimension(GAP * 3 - 12, GAP * 4));
		setMaximumSize(new Dimension(GAP * 3 - 12, GAP * 4));
		this.minPos = minPos;
		this.maxPos = maxPos;
		calculateBandInfo();
	}

	/**
	 * Maps a click to a genome position by scaling its genome-axis coordinate by chromosome stop
	 * over image height, clamps to 0..stop and publishes it as the workspace cursor. Example: stop
	 * 100,000,000, image height 500 and y 125 give 25,000,000. It reads img, so a paint must have
	 * run; lookup failures are logged and the cursor is left unchanged.
	 */
	public void clickedPoint(Point p) {
		WorkSpace ws = WorkSpace.getInstance();

		try {
			long maxStop = (long) GenomeBuild.getChrMaxStop(buildName, chrName); // maximum stop index 
			
			double pos = (maxStop * p.getY()) / img.getHeight(); // scale the y coordinate of p
			if (isViewRotated()) {
				pos = (maxStop * p.getX()) / img.getHeight(); // scale the x coordinate of p
			}

			pos = pos + 0.;

			// Clicks above or below the image stay inside the chromosome.
			if (pos > maxStop) {
				pos = maxStop;
			} else if (pos < 0) {
				pos = 0;
			}
			ws.setCursorPosition(pos);

		} catch (CGHException exp) {
			objLogger.fatal(exp);
		} catch (IncompleteImportException inEx) {
			objLogger.fatal(inEx.toString());
		}
	}

	public boolean isShowCursor() {
		return showCursor;
	}

	public void setShowCursor(boolean isShowCursor) {
		this.showCursor = isShowCursor;
	}

	public void setDefaultCursor() {
		Cursor cursor = new Cursor(Cursor.HAND_CURSOR);
		setCursor(cursor);
	}

	/**
	 * New names make the next reCreateImage report a change, so the cached image is rebuilt on the
	 * following paint.
	 */
	public void setChrInfo(String buildName, String chrName) throws CGHException,
			IncompleteImportException {
		this.buildName = buildName;
		this.chrName = chrName;
		calculateBandInfo();
	}

	/**
	 * Ignores the requested colour; the background stays white to match the white fill of the
	 * cached image.
	 */
	public void setBackground(Color bg) {

		super.setBackground(Color.WHITE);
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isDrawBands() {
		return drawBands;
	}

	public void setDrawBands(boolean drawBands) {
		this.drawBands = drawBands;
	}

	public String getChromosome() {
		return chrName;
	}

	/**
	 * Initializes band info values.
	 * These values are used for band drawing.
	 * @throws IncompleteImportException 
	 */
	private void calculateBandInfo() throws CGHException, IncompleteImportException {

		// Band mode loads every cytoband of the chromosome, filtered to the mediator's selection
		// in selected-position mode; the else branch loads the bands of the minPos..maxPos
		// interval instead.
		if (drawBands) {

			CytobandInfo info = GenomeBuild.getGenomeBuild(buildName, chrName).getCytoband();

			int bandNum = info.getLabel().length;
			String[] bands = info.getLabel();
			String[] stain = info.getStain();
			double[][] startStops = info.getStartStop();

			List<BandInfo> bandList = new ArrayList<BandInfo>();

			this.minStart = 0;
			// The window is reset on every call, so this must run before drawBands, which scales
			// with minStart and maxStop.
			this.maxStop  = (long)GenomeBuild.getChrMaxStop(buildName, chrName);


			if (isShowSelectedPosition) {

				StackedMediator mediator = StackedTriageView.getInstance().getStackedMediator();
				long start = mediator.getSelectedStart();
				long stop = mediator.getSelectedStop();

				this.minStart = start;
				this.maxStop = stop;
			}

			for (int i = 0; i < bandNum; i++) {
				int g = (int) startStops[i][0];
				int h = (int) startStops[i][1];
				
		
				if(isShowSelectedPosition){
					
					
					// Keeps a band if either of its ends lies strictly inside the window or, in
					// the next test, if a window end lies strictly inside the band. Example:
					// window 12..18 and band 10..20 fail the first test but pass the second
					// because 12 lies inside 10..20.
					if ((g > this.minStart && g < this.maxStop)||(h> this.minStart && h< this.maxStop)) {
						BandInfo bandInfo = new BandInfo();
						bandInfo.label = bands[i];
						bandInfo.stain = stain[i];
						bandInfo.start = (int) startStops[i][0];
						bandInfo.stop = (int) startStops[i][1];
					
						bandList.add(bandInfo);
					}
					
					//In case band boundary is with in show position
					else if((this.minStart>g && this.minStart<h)||(this.maxStop > g && this.maxStop<h)){
						
						BandInfo bandInfo = new BandInfo();
						bandInfo.label = bands[i];
						bandInfo.stain = stain[i];
						bandInfo.start = (int) startStops[i][0];
						bandInfo.stop = (int) startStops[i][1];
					
						bandList.add(bandInfo);
					}
					
				}else {
					BandInfo bandInfo = new BandInfo();
					bandInfo.label = bands[i];
					bandInfo.stain = stain[i];
					bandInfo.start = (int) startStops[i][0];
					bandInfo.stop = (int) startStops[i][1];

					bandList.add(bandInfo);
				}
	
			}
			
			this.bands = bandList.toArray(new BandInfo[0]);

			// Build-wide length, so small panes of one build are drawn at one shared scale.
			this.maxPosition = (long)GenomeBuild.getAllChrMaxStop(buildName);

		} else {

			// Interval mode: bands come from GenomeBuild for minPos..maxPos truncated to int,
			// while the window stays the whole chromosome.
			GenomeBuild genomeBuild = GenomeBuild.getGenomeBuild(buildName, chrName);

			ArrayList<BandInfo> bandList = new ArrayList<BandInfo>();

			// Several CytobandInfo blocks may come back; their bands are flattened into one list
			// in returned order.
			LinkedList<?> list = genomeBuild.getAllCytobandInfoForInterval((int) minPos, (int) maxPos);

			for (int j = 0; j < list.size(); j++) {

				CytobandInfo info = (CytobandInfo) list.get(j);
				int l = info.getLabel().length;
				BandInfo[] finalBands = new BandInfo[l];

				String[] bandName = info.getLabel();
				String[] stain = info.getStain();
				double[][] startStops = info.getStartStop();

				for (int i = 0; i < l; i++) {
					finalBands[i] =
							new BandInfo();
					finalBands[i].label = bandName[i];
					finalBands[i].stain = stain[i];

					finalBands[i].start = (int) startStops[i][0];
					finalBands[i].stop =
							(int) startStops[i][1];

					bandList.add(finalBands[i]);

				}

			}

			this.minStart = 0;
			this.maxStop =  (long)GenomeBuild.getChrMaxStop(buildName, chrName);

			this.bands =
					bandList.toArray(new BandInfo[0]);

			this.maxPosition = (int) maxPos;

		}

	}

	/**
	 * Paints the cached image, then the cursor bar on top in panel coordinates; while the pane has
	 * no size and so no image, it falls back to default panel painting.
	 */
	public void paint(Graphics g) {

		if (!big) {
			BasicStroke bs2 =
					new BasicStroke(0.1f);
			((Graphics2D) g).setStroke(bs2);
		}
		// In selected-position mode big panes set their size hints to a 25-pixel square, using the
		// width that matches the orientation.
		if (big && isShowSelectedPosition) {

			if (isViewRotated()) {
				setPreferredSize(new Dimension(HORIZONTAL_WIDTH, HORIZONTAL_WIDTH));
				setMinimumSize(new Dimension(HORIZONTAL_WIDTH, HORIZONTAL_WIDTH));
			} else {
				setPreferredSize(new Dimension(VERTICAL_WIDTH, VERTICAL_WIDTH));
				setMinimumSize(new Dimension(VERTICAL_WIDTH, VERTICAL_WIDTH));
			}
		}

		refreshImage();
		if (img != null) {

			// The rotated image, built with swapped sides, is shifted down by its width and turned
			// -90 degrees so its height runs left to right; both transforms are undone in reverse
			// order so the cursor is drawn in plain panel coordinates.
			if (!isViewRotated()) {
				g.drawImage(img, 0, 0, this);
			} else {
				((Graphics2D) g).translate(0, img.getWidth());
				((Graphics2D) g).rotate(-Math.toRadians(90));
				g.drawImage(img, 0, 0, this);
				((Graphics2D) g).rotate(+Math.toRadians(90));
				((Graphics2D) g).translate(0, -img.getWidth());
			}

			try {

				if ((buildName != null) && (chrName != null)) {

					// Only the stop is used for scaling; small panes swap it for the build-wide
					// stop so the cursor matches the shared scale drawBands uses.
					double[] minStopMaxStart = GenomeBuild.getChr_MinStart_MaxStop(buildName, chrName);
					
					double cMinStart = minStopMaxStart[0];
					double cMaxStop = minStopMaxStart[1];
					if (!big) {
						cMaxStop = GenomeBuild.getAllChrMaxStop(buildName);
					}
					//If Show Cursor selected and cursor enable. 
					if (showCursor && cursor) {
						drawCursor((Graphics2D) g, img, cMinStart, cMaxStop);
					}
				}
			} catch (Exception e) {
				// Cursor failures are logged rather than thrown, so the band image still shows.
				objLogger.warn("Error while drawing cursor in Cytoband");
				objLogger.fatal("Exception during execute() : "
						+ new CGHException(1001, e).toString());
			}
		} else {
			super.paint(g);
		}

	}

	/**
	 * Rebuilds the cache only when reCreateImage reports a change or no image exists, and only
	 * once the pane has a non-zero size. Order matters: drawBands or drawString runs first because
	 * it sets imgRatio, imgWidth and maxLabelWidth, which drawRectForRange then uses.
	 */
	public void refreshImage() {
		if (reCreateImage()) {
			img = null; // Recalculate
		}

		if (img == null) {
			if ((getWidth() > 0 && getHeight() > 0)) {

				// Rotated panes swap width and height so the genome axis is the image height in
				// both orientations.
				if (!isViewRotated()) {
					img = (BufferedImage) createImage(getWidth(), getHeight());
				} else {
					img = (BufferedImage) createImage(getHeight(), getWidth());
				}
				Graphics tg = img.getGraphics();
				Color c = tg.getColor();
				tg.setColor(Color.white);
				if (!isViewRotated()) {
					tg.fillRect(0, 0, getWidth(), getHeight());
				} else {
					tg.fillRect(0, 0, getHeight(), getWidth());
				}
				tg.setColor(c);
				// Without band data, or with drawBands off, only labels are drawn.
				if (bands != null && drawBands) {
					drawBands((Graphics2D) img.getGraphics(), bands);
				} else {
					drawString((Graphics2D) img.getGraphics(), bands);
				}
				// In selected-position mode the window already equals the mediator's selection, so
				// the rectangle is drawn only once the user has moved it away from that selection.
				if (isShowSelectedPosition) {
					long start = (int) getRectStart();
					long stop = (int) getRectEnd();

					StackedMediator mediator = StackedTriageView.getInstance().getStackedMediator();
					long s =  mediator.getSelectedStart();
					long e = mediator.getSelectedStop();

					if ((start != s) || (stop != e)) {
						drawRectForRange(getRectStart(), getRectEnd());
					}
				} else {
					drawRectForRange(getRectStart(), getRectEnd());
				}

			}
		}

	}

	/**
	 * Converts a genome range to pixels with the current imgRatio, draws the outlined, translucent
	 * selection into the cached image and records its pixel edges for hit testing. Example:
	 * imgRatio 0.000005, minStart 0 and range 20,000,000..30,000,000 give a box from row 100 to
	 * row 150. Needs img and a scale set by a prior drawBands or drawString.
	 */
	public void drawRectForRange(double start, double stop) {

		if (stop >= this.maxStop) {
			stop = this.maxStop;
		}

		// A range too small to see is widened and written back into the model, so later drags
		// start from the visible size.
		double[] pos = isZoomRequire(start, stop);
		if (pos[0] != -1) {
			start = pos[0];
			stop = pos[1];
			setRectStart(pos[0]);
			setRectEnd(pos[1]);

		}

		Graphics2D tg = (Graphics2D) img.getGraphics();

		// Taken after any widening, so moves and jumps keep the visible width.
		this._rectWidth = stop - start;
		double rad = (stop - start) * imgRatio;
		// The box spans the band column plus 10 pixels, starting after the label margin and pad,
		// the same column the mouse handlers use for hit tests.
		double pad = 0.1 * imgWidth;
		double width = imgWidth + 10;

		double rStart = (start - this.minStart) * imgRatio; // start Scaling
		double rStop = (stop - this.minStart) * imgRatio; // stop  Scaling

		setScreenRectStart(rStart);

		tg.setColor(BAND_COLOR);

		tg.setStroke(PaneChartInterface.rubberBandStroke);
		tg.drawLine((int) (maxLabelWidth + pad), (int) rStart, (int) (maxLabelWidth + pad + width),
				(int) rStart);
		tg.drawLine((int) (maxLabelWidth + pad + width), (int) rStart,
				(int) (maxLabelWidth + pad + width), (int) (rStart + rad));
		tg.drawLine((int) (maxLabelWidth + pad + width), (int) (rStart + rad),
				(int) (maxLabelWidth + pad), (int) (rStart + rad));
		tg.drawLine((int) (maxLabelWidth + pad), (int) (rStart + rad), (int) (maxLabelWidth + pad),
				(int) rStart);

		// The end edge is the start row plus the box height, both in image pixels.
		setScreenRectEnd(rStart + rad);
		tg.setColor(BAND_FILL_COLOR);
		tg.fillRect((int) (maxLabelWidth + pad), (int) rStart, (int) width, (int) rad);
	}

	/**
	 * Returns {-1, -1} when the range spans at least 3 pixels; otherwise returns the range padded
	 * by 2 pixels on each side and kept inside minStart..maxStop. Example: imgRatio 0.000005
	 * (200,000 positions per pixel) and range 20,000,000..20,100,000 span 0.5 pixel, so the result
	 * is 19,600,000..20,500,000.
	 */
	public double[] isZoomRequire(double start, double stop) {

		double rStart = (start - this.minStart) * imgRatio; // start Scaling
		double rStop = (stop - this.minStart) * imgRatio; // stop  Scaling

		// Rectanle should draw. if rectangle is less than 3 then Zooming has to
		// done
		double[] pos = new double[2];
		pos[0] = -1;
		pos[1] = -1;

		if (rStop - rStart < 3) {

			rStart = rStart - 2;
			rStop = rStop + 2;

			start = (rStart / imgRatio) + this.minStart;
			stop = (rStop / imgRatio) + this.minStart;

			// Past the end, the box is moved back so it ends at maxStop and starts 4 pixels
			// earlier.
			if (stop >= this.maxStop) {
				rStart = ((this.maxStop - this.minStart) * imgRatio) - 4;
				start = (rStart / imgRatio) + this.minStart;
				stop = this.maxStop;
			}

			// Before the start, the box is pinned to begin at minStart.
			if (start < this.minStart) {
				rStart = this.minStart;
				rStop = this.minStart + 4;
				start = this.minStart;
				stop = (rStop / imgRatio) + this.minStart;
			}

			pos[0] = start;
			pos[1] = stop;

			return pos;
		}

		return pos;
	}

	public void setMinPos(double minPos) {
		this.minPos = minPos;
	}

	public void setMaxPos(double maxPos) {
		this.maxPos = maxPos;
	}

	/**
	 * Labels-only rendering used when band drawing is off: resets the window as calculateBandInfo
	 * does, sets imgRatio to image height over window length and writes each band's label at the
	 * band's start row. If the chromosome lookup fails, the window stop stays 0.
	 */
	private void drawString(Graphics2D g2, BandInfo[] bandList) {

		this.minStart = 0;
		long stop = 0; 
		try {
			stop = (long)GenomeBuild.getChrMaxStop(buildName, chrName);
		} catch (CGHException e) {
			
			e.printStackTrace();
		} catch (IncompleteImportException e) {
			
			e.printStackTrace();
		} 
		this.maxStop = stop;

		if (isShowSelectedPosition) {
			StackedMediator mediator = StackedTriageView.getInstance().getStackedMediator();
			long start =  mediator.getSelectedStart();
			long ed =  mediator.getSelectedStop();

			this.minStart = start;
			this.maxStop = ed;

		}

		double lastTextY = 0;
		double textY;
		double inc = maxStop - minStart;

		// Unlike drawBands this uses the full height, so the window end maps to the row just past
		// the image.
		imgRatio =
				(double) img.getHeight() / inc; // Img Scaling

		imgWidth = img.getWidth(); // Img Width
		
		g2.setFont(labelFont);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		maxLabelWidth = 0;
		double pad = 0.1 * imgWidth;
		maxLabelWidth = pad;

		// The remaining width leaves out the label margin; small panes also lose five more pads.
		imgWidth = imgWidth - maxLabelWidth;

		if (!big) {
			imgWidth = imgWidth - (pad * 5);
		}

		double xOffset = 8;

		for (int i = 0; i < bandList.length; i++) {

			BandInfo band = bandList[i];
			double g = band.start;
			double sz =
					band.stop - band.start;
			String label = band.label;

			Rectangle2D rect = new Rectangle2D.Double();

			// The first label is pushed down 8 pixels so its text, drawn above the baseline, is
			// not cut off at the top edge.
			if (i == 0) {
				textY = ((g - this.minStart) * imgRatio) + xOffset;
			} else {
				textY = (g - this.minStart) * imgRatio;
			}
			double rad = sz * imgRatio;

			// Rotated panes write labels only; unrotated ones add a short tick from x+25 to x+32
			// at the band's start row.
			if (isViewRotated()) {
				rect.setFrame(maxLabelWidth + pad - 2, textY, imgWidth, rad);

				g2.setColor(Color.black);
				g2.drawString(label, (int) rect.getX() - 3, (int) rect.getY());
			} else {
				rect.setFrame(maxLabelWidth, textY, imgWidth, rad);

				xOffset = xOffset + textY;
				g2.drawString(label, (int) rect.getX() - 3, (int) rect.getY());
				g2.drawLine((int) rect.getX() + 25, (int) rect.getY(), (int) rect.getX()
						+ 32, (int) rect.getY());
			}

		}

		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_OFF);
	}

	/**
	 * Draws bands
	 * @param g2
	 * @param bandList
	 */
	private void drawBands(Graphics2D g2, BandInfo[] bandList) {

		// Sets the scale and column geometry, then fills one rectangle per band with a
		// stain-specific paint and, on big panes, writes thinned labels. lastTextY holds the
		// baseline of the last label drawn, with 0 meaning none yet.
		double lastTextY = 0;
		double textY;
		double inc = 0;
		if (big) {

			inc = maxStop - minStart;
		} else {
			if (drawBands) {
				inc = maxPosition;
			} else {
				inc = maxPos;
			}
		}

		// Height minus one maps the window end onto the last pixel row. Example: height 501 and a
		// window of 100,000,000 give 0.000005 pixels per position.
		imgRatio = ((double) (img.getHeight() - 1) / inc);
		imgWidth = img.getWidth();

		g2.setFont(labelFont);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		maxLabelWidth = 0;
		double pad = 0.1 * imgWidth;
		// Big panes reserve the width of the sample string for labels, except in selected-position
		// mode where labels go inside the bands; the column then loses the label width and the pad
		// twice. Example: width 60 gives pad 6 and a column of 60 minus label width minus 12.
		if (big) {

			if (isShowSelectedPosition) {
				maxLabelWidth = 0;
			} else {
				maxLabelWidth =
						g2.getFontMetrics().getStringBounds("maxwid", g2).getWidth();
			}
			imgWidth = imgWidth - maxLabelWidth - pad;
		} else {
			maxLabelWidth = pad;
		}

		// Small panes start the column at two pads and narrow it by six pads in all. Example:
		// width 33 gives pad 3.3, band x 6.6 and band width 13.2.
		imgWidth = imgWidth - pad;
		if (!big)
			imgWidth = imgWidth - (pad * 5);
		
	
		for (int i = 0; i < bandList.length; i++) {

			BandInfo band = bandList[i];

			double cxcs = 0;
			double g = band.start;
			double gt = band.stop;

			
			// check for out of range position
			if (isShowSelectedPosition) {
				// Bands crossing the window edges are clipped to minStart and maxStop so they do
				// not draw outside the image.
				if (this.minStart >= band.start) {
					g = this.minStart;
				}
				if (this.maxStop <= band.stop) {
					gt = this.maxStop;
				}
			}

			double sz = gt - g;
			String stain = band.stain;
			String label = band.label;

			Rectangle2D rect = new Rectangle2D.Double();

			textY = (g - this.minStart) * imgRatio;
			double rad = sz * imgRatio;

			rect.setFrame(maxLabelWidth + pad, textY, imgWidth, rad);

			// acen band
			if (stain.startsWith("acen")) {
				// Centromere bands are narrowed by one pad on each side and shaded with a cyclic
				// black-to-light-grey gradient from the left edge to the centre.
				rect.setFrame(rect.getX() + pad, rect.getY(), rect.getWidth() - pad * 2,
						rect.getHeight());

				GradientPaint gradientPaint = new GradientPaint((int) rect.getX(),
						(int) rect.getCenterY(), Color.black, (int) rect.getCenterX(),
						(int) rect.getCenterY(), Color.lightGray, true);
				drawBand(g2, rect, gradientPaint, Color.black);

				// Labels sit under the band: the baseline is the band's bottom row, raised to at
				// least 8 so the first label fits. Outside selected-position mode a label within
				// 10 pixels of the previous drawn one is skipped by continue, which skips only the
				// label since the band is already filled. Example: bottoms at 40, 45 and 52 get
				// labels at 40 and 52.
				if (big) {
					float fxcs = (float) pad + 0f;
					float fxcs02 = (float) rect.getY() + (float) rect.getHeight();
					if ((((float) rect.getY()) + (float) rect.getHeight()) < 8f) {
						fxcs02 = 8f;
					}

					if (!this.isShowSelectedPosition) {
						if (lastTextY != 0) {
							double gap = fxcs02 - lastTextY;
							if (gap < 10) {
								continue;
							}
						}
						lastTextY = fxcs02;
					}

					drawLabel(g2, rect, fxcs, fxcs02, label);
				}
			} // gpos
			else if (stain.startsWith("gpos")) {
				int per = 0;
				try {
					// The stain suffix is read as a percentage; a non-numeric suffix falls back to
					// 100.
					per = Integer.parseInt(stain.substring(4));
				} catch (Exception ex) {
					per = 100;
				}
				// Higher percentages give darker bands. Example: gpos75 gives 32 at the edge and
				// 160 at the centre, gpos100 gives 0 and 128. Both values stay within Color's
				// 0..255 only for percentages 1 to 100.
				int rgb = 128 - (128 * per) / 100;

				int rgb02 = 128 + rgb;

				Color bo = new Color(rgb, rgb, rgb);
				Color bo02 = new Color(rgb02, rgb02, rgb02);

				GradientPaint gradientPaint = new GradientPaint((int) rect.getX(),
						(int) rect.getCenterY(), bo, (int) rect.getCenterX(),
						(int) rect.getCenterY(), bo02, true);
				drawBand(g2, rect, gradientPaint, Color.black);

				if (big) {
					float fxcs = (float) pad + 0f;
					float fxcs02 = (float) rect.getY() + (float) rect.getHeight();
					if ((((float) rect.getY()) + (float) rect.getHeight()) < 8f) {
						fxcs02 = 8f;
					}
					if (!this.isShowSelectedPosition) {
						if (lastTextY != 0) {
							double gap = fxcs02 - lastTextY;
							if (gap < 10) {
								continue;
							}
						}
						lastTextY = fxcs02;
					}
					drawLabel(g2, rect, fxcs, fxcs02, label);
				}

			} // gvar
			else if (stain.startsWith("gvar")) {
				// Variable bands get the hatch first, then a grey-to-white gradient at half
				// opacity so the stripes show through; the previous composite is restored for
				// later bands.
				g2.setPaint(tp);
				g2.fill(rect);
				GradientPaint gp = new GradientPaint((int) rect.getX(),
						(int) rect.getCenterY(), Color.gray, (int) rect.getCenterX(),
						(int) rect.getCenterY(), Color.white, true);
				Composite oldComposite = g2.getComposite();
				g2.setComposite(halfBlend);
				drawBand(g2, rect, gp, Color.black);
				g2.setComposite(oldComposite);
				if (big) {
					float fxcs = (float) pad + 0f;
					float fxcs02 = (float) rect.getY() + (float) rect.getHeight();
					if ((((float) rect.getY()) + (float) rect.getHeight()) < 8f) {
						fxcs02 = 8f;
					}
					if (!this.isShowSelectedPosition) {
						if (lastTextY != 0) {
							double gap = fxcs02 - lastTextY;
							if (gap < 10) {
								continue;
							}
						}
						lastTextY = fxcs02;
					}
					drawLabel(g2, rect, fxcs, fxcs02, label);
				}

			} // stalk
			else if (stain.startsWith("stalk")) {

				// Stalk bands are narrowed like centromeres and drawn as hatch plus a half-opaque
				// gradient.
				rect.setFrame(rect.getX() + pad, rect.getY(), rect.getWidth() - pad * 2,
						rect.getHeight());
				g2.setPaint(tp);
				g2.fill(rect);
				GradientPaint gp = new GradientPaint((int) rect.getX() - 1,
						(int) rect.getCenterY() - 1, Color.gray,
						(int) rect.getCenterX(), (int) rect.getCenterY(),
						Color.white, true);
				Composite oldComposite = g2.getComposite();
				g2.setComposite(halfBlend);
				drawBand(g2, rect, gp, Color.black);
				g2.setComposite(oldComposite);
				if (big) {
					float fxcs = (float) pad + 0f;
					float fxcs02 = (float) rect.getY() + (float) rect.getHeight();
					if ((((float) rect.getY()) + (float) rect.getHeight()) < 8f) {
						fxcs02 = 8f;
					}
					if (!this.isShowSelectedPosition) {
						if (lastTextY != 0) {
							double gap = fxcs02 - lastTextY;
							if (gap < 10) {
								continue;
							}
						}
						lastTextY = fxcs02;
					}
					drawLabel(g2, rect, fxcs, fxcs02, label);
				}
			} // random
			else if (stain.startsWith("random")) {

				// Bands marked random are hatched and tinted orange at half opacity.
				g2.setPaint(tp);
				g2.fill(rect);
				GradientPaint gp = new GradientPaint((int) rect.getX(),
						(int) rect.getCenterY(), Color.orange, (int) rect
						.getCenterX(), (int) rect.getCenterY(), Color.orange, true);
				Composite oldComposite = g2.getComposite();
				g2.setComposite(halfBlend);
				drawBand(g2, rect, gp, Color.black);
				g2.setComposite(oldComposite);
				if (big) {
					float fxcs = (float) pad + 0f;
					float fxcs02 = (float) rect.getY() + (float) rect.getHeight();
					if ((((float) rect.getY()) + (float) rect.getHeight()) < 8f) {
						fxcs02 = 8f;
					}
					if (!this.isShowSelectedPosition) {
						if (lastTextY != 0) {
							double gap = fxcs02 - lastTextY;
							if (gap < 10) {
								continue;
							}
						}
						lastTextY = fxcs02;
					}
					drawLabel(g2, rect, fxcs, fxcs02, label);
				}
			} else {

				// Any other stain gets a light-grey-to-white gradient.
				GradientPaint gradientPaint = new GradientPaint((int) rect.getX(),
						(int) rect.getCenterY(), Color.lightGray, (int) rect
						.getCenterX(), (int) rect.getCenterY(), Color.white,
						true);
				drawBand(g2, rect, gradientPaint, Color.black);
				if (big) {
					float fxcs = (float) pad + 0f;
					float fxcs02 = (float) rect.getY() + (float) rect.getHeight();
					if ((((float) rect.getY()) + (float) rect.getHeight()) < 8f) {
						fxcs02 = 8f;
					}
					if (!this.isShowSelectedPosition) {
						if (lastTextY != 0) {
							double gap = fxcs02 - lastTextY;
							if (gap < 10) {
								continue;
							}
						}
						lastTextY = fxcs02;
					}
					drawLabel(g2, rect, fxcs, fxcs02, label);
				}
			}

		}
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_OFF);
	}

	/**
	 * Fills with the gradient, then outlines in the border colour; setColor replaces the gradient
	 * as the paint, so the fill must come first.
	 */
	private void drawBand(Graphics2D g2, Rectangle2D r, GradientPaint the_GradientPaint,
			Color bordarColor) {
		g2.setPaint(the_GradientPaint);
		g2.fill(r);
		g2.setColor(bordarColor);
		g2.draw(r);

	}

	/**
	 * Writes one band label on the cached image. In selected-position mode the label is centred
	 * inside the band and drawn only if its width is less than the band's height; otherwise it
	 * goes at the given margin position. Each translate and rotate is undone in reverse order
	 * because the graphics is reused for the remaining bands.
	 */
	private void drawLabel(Graphics2D g2, Rectangle2D r, float fxcs, float fxcs02, String label) {

		if (isShowSelectedPosition) {
			
			// Turning the text +90 degrees cancels the -90 degree turn paint gives the rotated
			// image, so these labels read horizontally on screen.
			if (isViewRotated()) {
				double ww = g2.getFontMetrics().getStringBounds(label, g2).getWidth();
				double hh = g2.getFontMetrics().getStringBounds(label, g2).getHeight();

				if ((int) ww < (int) r.getHeight()) {

					int cxcs = (int) (r.getCenterY() - (ww / 2));
					int cxcs02 = (int) (r.getCenterX() - (hh / 2));

					cxcs02 = cxcs02 - 3;
					g2.translate(cxcs02, cxcs);
					g2.rotate(Math.toRadians(90));
					g2.drawString(label, 0, -6);
					g2.rotate(-Math.toRadians(90));
					g2.translate(-cxcs02, -cxcs);
				}

				else {
					return;
				}

			} else {

				double ww = g2.getFontMetrics().getStringBounds(label, g2).getWidth();

				// Unrotated, the text runs upward along the band, centred by starting half its
				// width below the band centre.
				if ((int) ww < (int) r.getHeight()) {

					int cxcs = (int) r.getCenterX();
					int cxcs02 = (int) (r.getCenterY() + (ww / 2));

					g2.translate(cxcs, cxcs02);
					g2.rotate(Math.toRadians(-90));
					g2.drawString(label, 0, 4);
					g2.rotate(-Math.toRadians(-90));
					g2.translate(-cxcs, -cxcs02);

				} else {
					return;
				}
			}
		} else {
			// Rotated view outside selected-position mode: labels are slanted 45 degrees at the
			// band's top row, kept at least 8 pixels down.
			if (isViewRotated()) {
				float textY = (float) r.getY();
				if (textY < 8) {
					textY = 8;
				}
				g2.translate(fxcs, textY);
				g2.rotate(Math.toRadians(45));
				g2.drawString(label, 0, -5);
				g2.rotate(-Math.toRadians(45));
				g2.translate(-fxcs, -textY);
			} else {
				// Unrotated, the text starts at the pad offset with its baseline on the band's
				// bottom row.
				g2.drawString(label, fxcs, fxcs02);
			}
		}

	}

	/**
	 * Runs on every repaint. Unless the last change came from this pane's own mouse handling
	 * (isCalledLocally), the selection is first pulled from the stacked mediator when one exists, with its stop
	 * clamped to the chromosome maximum. The flag is cleared after one use, so the next external
	 * repaint resyncs again.
	 */
	public boolean reCreateImage() {

		StackedMediator mediator = null;
		if (!this.isCalledLocally) {
			mediator = StackedTriageView.getInstance().getStackedMediator();
		}
		if (mediator != null) {
			long start = mediator.getSelectedStart();
			long stop =  mediator.getSelectedStop();

			// If the lookup fails, maxStop stays 0 and any positive stop is clamped to 0.
			long maxStop = 0;
			try {
				maxStop = (long)GenomeBuild.getChrMaxStop(buildName, chrName);
			} catch (CGHException e) {
				
				e.printStackTrace();
			} catch (IncompleteImportException e) {
			
				e.printStackTrace();
			}

			// check for out of range position
			if (stop > maxStop) {
				stop = maxStop;

			}

			setRectStart(start);
			setRectEnd(stop);
		} else {
			this.isCalledLocally = false;
		}

		boolean reCreateImage = false;

		// The cache is reused only when chromosome, build, a non-zero size, minPos, maxPos and
		// both selection ends are unchanged; any difference, or the first call, asks for a
		// rebuild.
		if (oldChrName != null && oldChrName.equals(chrName)) {

			if (oldBuildName != null && oldBuildName.equals(buildName)) {

				if (oldHeight != 0 && oldHeight == getHeight()) {

					if (oldWidth != 0 && oldWidth == getWidth()) {
						if (this.oldMinPos != minPos) {
							reCreateImage = true;
							this.oldMinPos = minPos;
						} else if (this.oldMaxPos != maxPos) {
							reCreateImage = true;
							this.oldMaxPos = maxPos;
						} else if (_rectStart != oldRectStart) {
							reCreateImage = true;
						} else if (_rectEnd != oldRectEnd) {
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
		} else {
			reCreateImage = true;
		}
		// Snapshots are taken after the comparison, so the next call compares against this call's
		// state.
		oldBuildName = buildName;
		oldChrName = chrName;
		oldHeight = getHeight();
		oldWidth = getWidth();

		oldRectStart = _rectStart;
		oldRectEnd = _rectEnd;

		// Band data and the window are reloaded on every call, whether or not the image is
		// rebuilt.
		try {
			calculateBandInfo();
		} catch (CGHException e) {

			e.printStackTrace();
		} catch (IncompleteImportException e) {

			e.printStackTrace();
		}
		return reCreateImage;
	}

	/**
	 * Draws the workspace cursor as a blue bar on the panel, scaling its position by image height
	 * over the given length. Example: height 500, length 100,000,000 and cursor 40,000,000 give
	 * row 200; a big pane fills rows 198 to 200 from the middle to the right.
	 */
	protected void drawCursor(Graphics2D g2, BufferedImage img, double minPos, double maxPos) {

		// Show cursor only for Chromosome View or Cytoband when other
		// Chromosome is not selected.
		if (!big && !selected) {
			return;
		}
		double pos =
				WorkSpace.getInstance().getCursorPosition();

		double cytobandLength = 0;
		double rad = img.getHeight();
		cytobandLength = maxPos - minPos; // chromosome length
		rad = img.getHeight() / cytobandLength;
		Point2D pos2D = new Point2D.Double(0, pos * rad);
		if(isViewRotated())
		{
			pos2D = new Point2D.Double(pos * rad,0);
		}
		g2.setPaint(Color.blue);
		Rectangle2D rect = new Rectangle2D.Double();
		// Small panes use a 2-pixel bar across the whole width.
		if (big) {
			rect.setFrame(img.getWidth() / 2, pos2D.getY() - 2, img.getWidth(), 3);
		} else {
			rect.setFrame(0, pos2D.getY() - 1, img.getWidth(), 2);
		}
		// Rotated, the bar turns vertical at the cursor's x and spans half the image width down
		// from the top.
		if(isViewRotated())
		{
			if (big) {
				rect.setFrame(pos2D.getX() - 2, 0, 3, img.getWidth()/2);
			} else {
				rect.setFrame(pos2D.getX() - 1, 0, 2, img.getWidth()/2);
			}	
		}
		g2.fill(rect);
	}
	
	/**
	 * Builds the adapter that turns pointer input into selection edits. mouseMoved classifies the
	 * pointer as inside the rectangle (move), on an edge (resize) or elsewhere in the band column
	 * (jump); press re-checks with a 2-pixel tolerance, drag edits the rectangle and repaints
	 * locally, and release or click pushes the result to the mediator.
	 */
	private MouseInputAdapter makeMouseListener() {
		return new MouseInputAdapter() {

			// Last pointer coordinate along the genome axis (y, or x when rotated) in image
			// pixels; move and free drags measure from it.
			double prevX;

			// Press and move set one mode and clear the others; release clears the three drag
			// modes.
			private boolean _draggingMinRangeMarker;
			private boolean _draggingMaxRangeMarker;
			private boolean _draggingMoveMarker;
			private boolean _jumpMarker;

			// Swing delivers a click after the release, so the drag flags are already cleared
			// here; a jump needs only _jumpMarker, set when the pointer last moved in the band
			// column outside the rectangle.
			public void mouseClicked(MouseEvent event) {

				if(SwingUtilities.isLeftMouseButton(event)){
					if(_jumpMarker && !(_draggingMaxRangeMarker || _draggingMinRangeMarker || _draggingMoveMarker)){
	
						// Centres a rectangle of the current width on the clicked position,
						// clamped to the window. Example with window 0..100,000,000 and width
						// 10,000,000: a click at 40,000,000 gives 35,000,000..45,000,000, at
						// 2,000,000 gives 0..10,000,000 and at 98,000,000 gives
						// 90,000,000..100,000,000.
						double start = _rectWidth / 2;
						double end = _rectWidth / 2;

						double yc = 0;
						int vc = event.getY();

						if(isViewRotated()){
							vc = event.getX();
						}
						
						//Set xCnter Position
						double vcSt = vc / imgRatio;
						double xCnter = vcSt + minStart;
	
						// Check for beyond position
						if ((xCnter - start) < minStart) {
							yc = minStart;
							xCnter = yc + _rectWidth;
						} else if ((xCnter + end) > (maxStop) ) { // Mouse On
							// Right side
	
							yc = maxStop - _rectWidth;
							xCnter = maxStop;
						} else {
							yc = xCnter - start;
							xCnter = xCnter + end;
						}
	
						setRectStart(yc);
						setRectEnd(xCnter);
						
						// Marked local before repaint so reCreateImage does not replace the new
						// rectangle with the mediator's old selection before the mediator is
						// updated below.
						isCalledLocally = true;
						repaint();
	
						StackedMediator mediator =
								StackedTriageView.getInstance().getStackedMediator();
						
						
						// The mediator takes int positions, so fractional ends are truncated.
						mediator.setChrStartStop(mediator.getSelectedChr(),
								(int) getRectStart(), (int) getRectEnd());
						
						mediator.updateViews();
						
						// One jump per hover; the pointer must move again to re-arm it.
						_jumpMarker=false;
					}
				}
				
			}

			// Re-decides the drag mode at the press point with a 2-pixel tolerance and records
			// prevX; the first branch matches only when all three flags are already set, and
			// leaves them unchanged.
			public void mousePressed(MouseEvent event) {
				if(SwingUtilities.isLeftMouseButton(event)){
					if (img != null) {
						int x, y;
	
						x = event.getX();
						y = event.getY();
	
						double width = imgWidth + 10;
						double pad = 0.1 * imgWidth;
						int thinc = 0, thinc02 = 0, positionalStart = 0, positionalStop = 0;
						// Hit column: unrotated, the band box after the label margin; rotated, the
						// same width measured back from the image's right edge, because the -90
						// degree turn maps image x onto panel y in reverse.
						if (!isViewRotated()) {
							thinc = y;
							thinc02 = x;
							positionalStart = (int) (maxLabelWidth + pad);
							positionalStop = (int) (maxLabelWidth + pad + width);
						} else {
							thinc = x;
							thinc02 = y;
							positionalStop = (int) (img.getWidth() - (maxLabelWidth + pad));
							positionalStart = (int) (positionalStop - width);
						}
	
						// If selected moved window return
						if (_draggingMinRangeMarker && _draggingMaxRangeMarker
								&& _draggingMoveMarker) {
							// Do nothing
						} else if (thinc > _screenRectStart + 2
								&& thinc < _screenRectEnd - 2
								&& (thinc02 >= positionalStart && thinc02 <= positionalStop)
								&& !_draggingMaxRangeMarker && !_draggingMinRangeMarker) {
							_draggingMoveMarker = true;
							_draggingMinRangeMarker = false;
							_draggingMaxRangeMarker = false;
							
						} // If User is dragging the min thumb marker
						else if (Math.abs(thinc - _screenRectStart) <= 2
								&& (thinc02 >= positionalStart && thinc02 <= positionalStop)
								&& !_draggingMoveMarker) {
							_draggingMinRangeMarker = true;
							_draggingMoveMarker = false;
							_draggingMaxRangeMarker = false;
						} // If user is dragging the max thumb marker
						else if (Math.abs(thinc - _screenRectEnd) <= 2
								&& (thinc02 >= positionalStart && thinc02 <= positionalStop)
								&& !_draggingMoveMarker) {
							_draggingMaxRangeMarker = true;
							_draggingMoveMarker = false;
							_draggingMinRangeMarker = false;
						} else {
							_draggingMaxRangeMarker = false;
							_draggingMoveMarker = false;
							_draggingMinRangeMarker = false;
						}
					}
					// prevX is recorded on every left press, even before an image exists.
					if (!isViewRotated()) {
						prevX = event.getY();
					} else {
						prevX = event.getX();
					}
				}
			}

			// Pushes the edited range to the mediator once per drag, with a wait cursor while its
			// views update. Because mouseMoved sets these flags on hover, a plain press and
			// release over the rectangle also pushes the current range.
			public void mouseReleased(MouseEvent event) {
			
				if (_draggingMinRangeMarker || _draggingMaxRangeMarker
						|| _draggingMoveMarker ) {

					setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
						
					StackedMediator mediator =
							StackedTriageView.getInstance().getStackedMediator();
					
					
					mediator.setChrStartStop(mediator.getSelectedChr(),
							(int) getRectStart(), (int) getRectEnd());
				
					mediator.updateViews();

			
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}
				_draggingMinRangeMarker = false;
				_draggingMaxRangeMarker = false;
				_draggingMoveMarker = false;
				
			}

			// Sets both the pointer shape and the drag mode from the hover position with a 1-pixel
			// edge tolerance; the start edge is tested before the end edge, so on a very thin
			// rectangle the start edge wins.
			public void mouseMoved(MouseEvent event) {

				if (img != null) {
					int x, y;

					x = event.getX();
					y = event.getY();


					double width = imgWidth + 10;
					double pad = 0.1 * imgWidth;
					int thinc = 0, thinc02 = 0, positionalStart = 0, positionalStop = 0;
					if (!isViewRotated()) {
						thinc = y;
						thinc02 = x;
						positionalStart = (int) (maxLabelWidth + pad);
						positionalStop = (int) (maxLabelWidth + pad + width);
					} else {
						thinc = x;
						thinc02 = y;

						positionalStop = (int) (img.getWidth() - (maxLabelWidth + pad));
						positionalStart = (int) (positionalStop - width); 
			
					}

					if (thinc > _screenRectStart + 1 && thinc < _screenRectEnd - 1
							&& (thinc02 >= positionalStart && thinc02 <= positionalStop)) {
						setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
						_draggingMoveMarker = true;
						_draggingMinRangeMarker = false;
						_draggingMaxRangeMarker = false;
						_jumpMarker = false;
					} // If User is dragging the min thumb marker
					else if (Math.abs(thinc - _screenRectStart) <= 1
							&& (thinc02 >= positionalStart && thinc02 <= positionalStop)) {
						if(!isViewRotated()){
							setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
						}else{
							setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
						}
						_draggingMinRangeMarker = true;
						_draggingMoveMarker = false;
						_draggingMaxRangeMarker = false;
						_jumpMarker = false;
					} // If user is dragging the max thumb marker
					else if (Math.abs(thinc - _screenRectEnd) <= 1
							&& (thinc02 >= positionalStart && thinc02 <= positionalStop)) {
							
						if(!isViewRotated()){
							setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
						}else{
							setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
						}
	
						_draggingMaxRangeMarker = true;
						_draggingMoveMarker = false;
						_draggingMinRangeMarker = false;
						_jumpMarker = false;
					} else if(thinc02 >= positionalStart && thinc02 <= positionalStop) {
							// Anywhere else in the band column arms a jump for mouseClicked.
							setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
							_jumpMarker = true;
					}else {
							setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
							_jumpMarker = false;
						}
					}

			}

			// Applies the current mode to the selection in genome positions, then repaints with
			// the local flag set; the mediator hears of the change only on release. It reads img
			// without a null check, so a paint must have run.
			public void mouseDragged(MouseEvent event) {

				int thinc, thinc02;

				thinc = event.getX();
				thinc02 = event.getY();
				

				double width = imgWidth +10;
				double pad = 0.1*imgWidth;

				int thOne = 0,thTwo = 0,posSt = 0,posSp=0;
				// Maps the pointer to the genome axis (thOne) and the across axis (thTwo), as
				// press does.
				if(!isViewRotated()){
					thOne = thinc02;
					thTwo = thinc;
					posSt = (int)(maxLabelWidth+ pad);
					posSp = (int)(maxLabelWidth+ pad+width);
					
				}
				else
				{
					thOne = thinc;
					thTwo = thinc02;
					posSp = (int)(img.getWidth() - (maxLabelWidth+2));
					posSt = (int)(posSp-width); //  - 2 for drag
						
					
				}
				
				// If selected moved window return
				if (_draggingMinRangeMarker && _draggingMaxRangeMarker && _draggingMoveMarker) {
					// Do nothing
				} else if (thOne > _screenRectStart + 2 && thOne < _screenRectEnd - 2
						&& (thTwo >= posSt && thTwo <= posSp) && !_draggingMaxRangeMarker
						&& !_draggingMinRangeMarker) {
					_draggingMoveMarker = true;
					_jumpMarker = false;
				} // If User is dragging the min thumb marker
				else if (Math.abs(thOne - _screenRectStart) <= 2 && (thTwo >= posSt && thTwo <= posSp) 
						&& !_draggingMoveMarker) {
					_draggingMinRangeMarker = true;
					_jumpMarker = false;
				} // If user is dragging the max thumb marker
				else if (Math.abs(thOne - _screenRectEnd) <= 2 && (thTwo >= posSt && thTwo <= posSp)) {
					_draggingMaxRangeMarker = true;
					_jumpMarker = false;
				} else {
					_jumpMarker = false;
				}

				// Start edge: the pointer row becomes the new start if it lies inside the window
				// and before the end; a row below the window snaps to minStart.
				if (!_jumpMarker && _draggingMinRangeMarker && !_draggingMaxRangeMarker) {
					if(!isViewRotated()){
						setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
					}else{
						setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
					}
					double tStart = thOne / imgRatio;
					tStart = tStart + minStart;

					if (tStart < getRectEnd() && tStart > minStart && tStart < maxStop) {
						if (_screenRectEnd - thOne > 3) { // keep the rectangle at least 3 pixels wide
							setRectStart(tStart);
						}
					} else if (tStart < minStart) {
						setRectStart(minStart);

					}
				}// If user is dragging the max thumb marker
				else if (!_jumpMarker && _draggingMaxRangeMarker
						&& !_draggingMinRangeMarker) {

					if(!isViewRotated()){
						setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
					}else{
						setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
					}
					
					// End edge: a row beyond maxStop snaps to maxStop; otherwise the new end must
					// lie after the start and more than 3 pixels past the start edge.
					double tStop = thOne / imgRatio;
					tStop = tStop + minStart;

					if (tStop > getRectStart()) {
						if(tStop > maxStop){
							setRectEnd(maxStop);
						}else if (thOne - _screenRectStart > 3) {
							setRectEnd(tStop);
						}
					}
				}// If user is dragging a move window marker
				else if (!_jumpMarker && _draggingMoveMarker && !_draggingMaxRangeMarker
						&& !_draggingMinRangeMarker) {
					// Move: the pixel shift since prevX is divided by imgRatio and applied to both
					// ends; at either window end the rectangle is pinned there with width
					// _rectWidth, and prevX advances only on an unpinned step.
					double tStart = thOne - prevX;
					tStart = (tStart / imgRatio) + minStart;

					if ((getRectStart() + tStart) > minStart) {
						if((getRectEnd() + tStart) > (maxStop )){
							setRectEnd(maxStop);
							setRectStart(maxStop-_rectWidth);
						}
						else
						{
							setRectStart(getRectStart() + tStart);
							setRectEnd(getRectEnd() + tStart);
							prevX = thOne;
						}
					} else {
						setRectStart(minStart);
						setRectEnd(minStart + _rectWidth);
					}
				} else if (_draggingMaxRangeMarker || _draggingMinRangeMarker) {

				} else {
					// No mode: the selection becomes the span from the previous pointer row to the
					// current one, and prevX then follows the pointer.
					double start = prevX / imgRatio;
					start = start + minStart;

					double stop = thOne / imgRatio;
					stop = stop + minStart;

				
					prevX = thOne;

					setRectStart(start);
					setRectEnd(stop);
				}

				// Marks the change as local so the repaint keeps it instead of reloading the
				// mediator's selection.
				isCalledLocally = true;
				repaint();

			}

		};

	}

	/**
	 * Selection start in genome positions, as last set by the mouse, the mediator sync or zoom
	 * widening.
	 */
	public double getRectStart() {
		return _rectStart;
	}

	public void setRectStart(double start) {
		this._rectStart = start;
	}

	public double getRectEnd() {
		return _rectEnd;
	}

	public void setRectEnd(double end) {
		this._rectEnd = end;
	}

	/**
	 * Pixel row of the selection start in the cached image, written by drawRectForRange and read
	 * by the hit tests.
	 */
	public void setScreenRectStart(double screenRectStart) {
		this._screenRectStart = screenRectStart;
	}

	public void setScreenRectEnd(double screenRectEnd) {
		this._screenRectEnd = screenRectEnd;
	}

}
