/*
 * Renders a chromosome ideogram into an off-screen image, overlays the currently selected genomic
 * range, and lets the user move or resize that range with the mouse. calculateBandInfo loads band
 * labels, stains and coordinates for the build and chromosome. paint calls refreshImage, which
 * asks reCreateImage whether anything relevant changed; if so it redraws the bands with drawBands
 * and the range box with drawRectForRange, and paint then blits the image and draws a dotted
 * centre cursor. drawBands sets imgRatio, imgWidth and maxLabelWidth, which the range drawing and
 * the mouse listeners read to map between pixels and genomic positions, so bands must be drawn
 * before those run. Mouse handlers edit the range locally, set isCalledLocally so the next repaint
 * keeps it, and push the result to the shared StackedMediator on release or click.
 */
package com.telvizo.cgh.stacked.draw;

import com.telvizo.cgh.dal.entity.CytobandInfo;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.stacked.data.StackedMediator;
import com.telvizo.cgh.stacked.data.ViewRegionMoverUtil;
import com.telvizo.cgh.ui.components.CGHPanel;
import com.telvizo.cgh.util.BandInfo;
import com.telvizo.cgh.util.CGHUtil;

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
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * This panel shows the ideogram (cytobands) of a particular chromosome and
 * the currently selected range on it.
 */
public class StackedView_CytobandsPane extends CGHPanel {
	/**
	 * Default serial version UID
	 */
	private static final long serialVersionUID = 1L;

	private static Logger objLogger = Logger
			.getLogger(StackedView_CytobandsPane.class.getName());

	/**
	 * One-pixel stroke with dash array {2}, giving 2-pixel dashes and 2-pixel gaps; drawCursor
	 * uses it for the centre line of the selection.
	 */
	private static BasicStroke DOTTED_STROKE = new BasicStroke(1f,
			BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 1, new float[] { 2f },
			0);

	/**
	 * GAP * 4 (60 px) is the preferred and minimum square size of a non-rotated chromosome view.
	 * The two 22 px widths size the gene view and the rotated chromosome view.
	 */
	private int GAP = 15;
	private int HORIZONTAL_WIDTH = 22;
	private int VERTICAL_WIDTH = 22;

	/**
	 * When false, paint skips the dotted centre line drawn by drawCursor.
	 */
	private boolean showCursor = true;

	/**
	 * When true, the image is built with width and height swapped and painted turned 90 degrees
	 * counter-clockwise, so genomic position runs along x instead of y. The mouse handlers read
	 * e.getX() instead of e.getY() for the same reason.
	 */
	private boolean viewRotated = false;
	private Font labelFont = new Font("SansSerif", Font.PLAIN, 9);
	/**
	 * Cached rendering of the bands plus the range box. Null means refreshImage must rebuild it at
	 * the next paint. The chromosome-view mouse handlers check it for null before hit-testing.
	 */
	private BufferedImage img = null;
	/**
	 * 50% source-over blend used to lay a gradient over the hatch texture for gvar, stalk and
	 * random bands, so the hatch shows through.
	 */
	private AlphaComposite halfBlend = AlphaComposite.getInstance(
			AlphaComposite.SRC_OVER, 0.5f);
	/**
	 * 5x5 tile that the constructor fills white with one black diagonal; tp repeats it every 5 px
	 * to give a hatched fill.
	 */
	private BufferedImage bi = new BufferedImage(5, 5,
			BufferedImage.TYPE_INT_RGB);
	private TexturePaint tp = new TexturePaint(bi, new Rectangle(0, 0, 5, 5));

	// data
	private BandInfo[] bands;
	/**
	 * Build and chromosome whose cytobands are shown. Both are passed to the GenomeBuild lookups
	 * and compared with the old* copies to detect a change.
	 */
	private String chrName;
	private String buildName;

	/**
	 * Names seen at the previous reCreateImage call; a null or differing value forces the image to
	 * be rebuilt.
	 */
	private String oldChrName;
	private String oldBuildName;

	/**
	 * Component size at the previous reCreateImage call; 0 (never sized) or any change forces a
	 * rebuild.
	 */
	private int oldHeight;
	private int oldWidth;

	/**
	 * Selected range in genomic coordinates. The mouse handlers edit it, and each non-local
	 * repaint resets it from the mediator.
	 */
	private double _rectStart = 0.0;
	private double _rectEnd = 0.0;
	/**
	 * Selected range in image pixels along the genomic axis. drawRectForRange writes it, and the
	 * mouse hit-tests read it with a tolerance of 1 or 2 px around the edges.
	 */
	private double _screenRectStart = 0.0;
	private double _screenRectEnd = 0.0;
	/**
	 * Genomic length of the last drawn range, used to keep the width fixed when a click or drag
	 * jumps or slides the box.
	 */
	private double _rectWidth = 0.0;
	/**
	 * Range at the previous reCreateImage call; a change forces a rebuild so the box is redrawn.
	 */
	private double oldRectStart = 0.0;
	private double oldRectEnd = 0.0;

	/**
	 * Pixels per base, set as (image height - 5) / (maxStop - minStart). For example, a 605 px
	 * image over 100,000,000 bases gives 6e-6, so position 5,000,000 maps to y = 30. It stays 0
	 * until the first drawBands call.
	 */
	private double imgRatio = 0.0;
	/**
	 * Set to the image width, then reduced by the label column and both paddings. After drawBands
	 * it therefore holds the band width, not the image width.
	 */
	private double imgWidth = 0;
	/**
	 * Width reserved left of the bands for labels, measured from the text "maxwid". It is 0 in the
	 * gene view, in the rotated view with labels inside bands, and in export mode.
	 */
	private double maxLabelWidth = 0;

	/**
	 * Genomic span mapped onto the image: the whole chromosome (0 to its max stop) or, in the gene
	 * view, the mediator's selected start and stop.
	 */
	private double minStart = 0;
	private double maxStop = 0;

	/**
	 * Last minPos and maxPos seen by reCreateImage; each is updated only when its own comparison
	 * branch is reached.
	 */
	private double oldMinPos = 0;
	private double oldMaxPos = 0;

	/**
	 * Mouse handlers set this before repaint so the next reCreateImage keeps the locally edited
	 * range instead of overwriting it from the mediator. reCreateImage clears it after one use.
	 */
	private boolean isCalledLocally = false;
	/**
	 * The gene view shows only bands overlapping the selected region, draws labels rotated inside
	 * the bands, and uses a simpler drag-to-select listener.
	 */
	private boolean isGeneView = false;

	// change the color according to your requirement
	private Color BAND_COLOR = Color.BLUE;
	/**
	 * Blue at alpha 50 of 255 (about 20% opacity), so the bands stay visible under the selection
	 * fill.
	 */
	private Color BAND_FILL_COLOR = new Color(0, 0, 255, 50);

	/**
	 * Positions set through setMinPos and setMaxPos. In this class they only affect whether
	 * reCreateImage reports a rebuild.
	 */
	private double minPos = 0;
	private double maxPos = 0;
	/**
	 * Initialized true and never reassigned in this class. With a rotated chromosome view it
	 * removes the label column and draws labels rotated inside the bands.
	 */
	private boolean isShowLabelInsideBand = true;
	/**
	 * Export mode. refreshImage builds a fixed 18x154 image, drawBands scales bands against the
	 * longest chromosome, and labels and the range box are omitted.
	 */
	public boolean isCreatingCytobandImage = false;

	public boolean isViewRotated() {
		return viewRotated;
	}

	public void setViewRotated(boolean viewRotated) {
		this.viewRotated = viewRotated;
	}

	/**
	 * Constructor for empty StackedView_CytobandsPane.
	 */
	public StackedView_CytobandsPane() {
		// setBackground is overridden below, so white is applied whatever color is passed.
		this.setBackground(Color.WHITE);
		// Paint the hatch tile: a white background with one diagonal from (0,0) to (4,4).
		Graphics2D g = bi.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 5, 5);
		g.setColor(Color.black);
		g.drawLine(0, 0, 4, 4);

		this.setCursor(new Cursor(Cursor.HAND_CURSOR));

		// Seed the range from the mediator's current selection; this needs the StackedTriageView
		// singleton and its mediator to exist already.
		int selectedStart = StackedTriageView.getInstance()
				.getStackedMediator().getSelectedStart();
		int selectedStop = StackedTriageView.getInstance().getStackedMediator()
				.getSelectedStop();

		setRectStart(selectedStart);
		setRectEnd(selectedStop);
	}

	/**
	 * Constructor for StackedView_CytobandsPane.
	 */
	public StackedView_CytobandsPane(String buildName, String chrName,
			boolean isGeneView, boolean isChromosomeView, boolean viewRotated)
					throws CGHException, IncompleteImportException {
		// Runs the default constructor first to set up the hatch tile, the cursor and the initial
		// range.
		this();

		this.buildName = buildName;
		this.chrName = chrName;

		this.isGeneView = isGeneView;
		this.viewRotated = viewRotated;

		// One adapter is registered for click and press, motion, and wheel events, so its fields
		// (drag flags, prevX) are shared across all three kinds of event.
		if (isGeneView) {
			MouseAdapter adapter = makeMouseListenerForGeneView();
			this.addMouseListener(adapter);
			this.addMouseMotionListener(adapter);
			this.addMouseWheelListener(adapter);

			if (this.viewRotated) {
				this.setPreferredSize(new Dimension(HORIZONTAL_WIDTH,
						HORIZONTAL_WIDTH));
				this.setMinimumSize(new Dimension(HORIZONTAL_WIDTH,
						HORIZONTAL_WIDTH));
			} else {
				this.setPreferredSize(new Dimension(VERTICAL_WIDTH,
						VERTICAL_WIDTH));
				this.setMinimumSize(new Dimension(VERTICAL_WIDTH,
						VERTICAL_WIDTH));
			}

		} else if (isChromosomeView) {
			MouseAdapter adapter = makeMouseListener();
			this.addMouseListener(adapter);
			this.addMouseMotionListener(adapter);
			this.addMouseWheelListener(adapter);
			if (this.viewRotated || this.isCreatingCytobandImage) {
				this.setPreferredSize(new Dimension(HORIZONTAL_WIDTH,
						HORIZONTAL_WIDTH));
				this.setMinimumSize(new Dimension(HORIZONTAL_WIDTH,
						HORIZONTAL_WIDTH));
			} else {
				// The non-rotated chromosome view gets 60x60 to leave room for the label column
				// left of the bands.
				this.setPreferredSize(new Dimension(GAP * 4, GAP * 4));
				this.setMinimumSize(new Dimension(GAP * 4, GAP * 4));
			}
		}

		// Needs buildName and chrName set; a failed lookup propagates out of the constructor.
		calculateBandInfo();
	}

	public boolean isShowCursor() {
		return showCursor;
	}

	public void setShowCursor(boolean showCursor) {
		this.showCursor = showCursor;
	}

	/**
	 * Restores the hand cursor this pane uses when idle.
	 */
	@Override
	public void setDefaultCursor() {
		this.setCursor(new Cursor(Cursor.HAND_CURSOR));
	}

	/**
	 * Switches to another build or chromosome and reloads the bands. The image is rebuilt at the
	 * next paint because reCreateImage sees the names differ from the stored old ones.
	 */
	public void setChrInfo(String buildName, String chrName)
			throws CGHException, IncompleteImportException {
		this.buildName = buildName;
		this.chrName = chrName;
		calculateBandInfo();

	}

	/**
	 * Ignores the requested color so the pane matches the white fill of the image.
	 */
	@Override
	public void setBackground(Color color) {
		super.setBackground(Color.WHITE);
	}

	/**
	 * Rebuilds bands from the cytoband arrays of the genome build, reading label, stain and
	 * startStop by the same index up to label's length. The chromosome view keeps every band over
	 * a span of 0 to the chromosome's max stop. The gene view narrows the span to the mediator's
	 * selection and keeps only overlapping bands. Coordinates are truncated to int.
	 */
	private void calculateBandInfo() throws CGHException,
	IncompleteImportException {
		CytobandInfo cytobandinfo = GenomeBuild.getGenomeBuild(buildName,
				chrName).getCytoband();
		int size = cytobandinfo.getLabel().length;
		String[] label = cytobandinfo.getLabel();
		String[] stain = cytobandinfo.getStain();
		double[][] startStop = cytobandinfo.getStartStop();

		List bandInfoTemp = new ArrayList();
		minStart = 0;
		maxStop = (long) GenomeBuild.getChrMaxStop(buildName, chrName);

		if (isGeneView) {
			long xStart = StackedTriageView.getInstance()
					.getStackedMediator().getSelectedStart();
			long xStop = StackedTriageView.getInstance().getStackedMediator()
					.getSelectedStop();

			minStart = xStart;
			maxStop = xStop;
		}

		for (int ii = 0; ii < size; ii++) {
			int bandStart = (int) startStop[ii][0];
			int bandStop = (int) startStop[ii][1];

			// The first test keeps bands with an end strictly inside the span; the second keeps
			// bands that strictly contain a span end. For a span of 1,000 to 2,000, band 500 to
			// 1,500 and band 0 to 5,000 are kept, but a band of exactly 1,000 to 2,000 passes
			// neither test.
			if (isGeneView) {
				if ((bandStart > minStart && bandStart < maxStop)
						|| (bandStop > minStart && bandStop < maxStop)) {
					BandInfo bandInfo = new BandInfo();
					bandInfo.label = label[ii];
					bandInfo.stain = stain[ii];
					bandInfo.start = (int) startStop[ii][0];
					bandInfo.stop = (int) startStop[ii][1];

					bandInfoTemp.add(bandInfo);
				} else if ((minStart > bandStart && minStart < bandStop)
						|| (maxStop > bandStart && maxStop < bandStop)) {
					BandInfo bandInfo = new BandInfo();
					bandInfo.label = label[ii];
					bandInfo.stain = stain[ii];
					bandInfo.start = (int) startStop[ii][0];
					bandInfo.stop = (int) startStop[ii][1];

					bandInfoTemp.add(bandInfo);
				}
			} else {
				BandInfo bandInfo = new BandInfo();
				bandInfo.label = label[ii];
				bandInfo.stain = stain[ii];
				bandInfo.start = (int) startStop[ii][0];
				bandInfo.stop = (int) startStop[ii][1];

				bandInfoTemp.add(bandInfo);
			}

		}

		BandInfo[] bandInfoArr = null;
		bandInfoArr = (BandInfo[]) bandInfoTemp.toArray(new BandInfo[0]);

		// The whole array is replaced, so drawBands always iterates a consistent set.
		this.bands = bandInfoArr;

	}

	/**
	 * Paints the cached image, rebuilding it first if needed. In the rotated view the graphics is
	 * shifted down by the image width and turned -90 degrees, so image column x lands at screen
	 * row (width - x) and image y runs left to right. The transform is then undone.
	 */
	@Override
	public void paint(Graphics g) {

		refreshImage();
		if (img != null) {
			if (!isViewRotated()) {
				g.drawImage(img, 0, 0, this);
			} else {
				// rotate
				((Graphics2D) g).translate(0, img.getWidth());
				((Graphics2D) g).rotate(-Math.toRadians(90));

				g.drawImage(img, 0, 0, this);

				((Graphics2D) g).rotate(Math.toRadians(90));
				((Graphics2D) g).translate(0, -img.getWidth());
			}

			// In the gene view the cursor marks the middle of the whole shown span; otherwise it
			// marks the middle of the mediator's selection.
			if (showCursor) {
				if (isGeneView) {
					drawCursor((Graphics2D) g, img, minStart, maxStop);
				} else {
					long xStart = StackedTriageView.getInstance()
							.getStackedMediator().getSelectedStart();
					long xStop = StackedTriageView.getInstance()
							.getStackedMediator().getSelectedStop();
					drawCursor((Graphics2D) g, img, xStart, xStop);
				}
			}
		} else {
			// Reached only while the component has zero width or height, so no image could be
			// created.
			super.paint(g);
		}
	}

	/**
	 * Rebuilds img when reCreateImage reports a change or no image exists, but only once the
	 * component has a non-zero size. drawBands must run before drawRectForRange because it sets
	 * the scale and column widths the box uses.
	 */
	public void refreshImage() {
		if (reCreateImage()) {
			// state has changed in some impt way
			img = null;
		}
		if (img == null && getWidth() > 0 && getHeight() > 0) {
			if (!isViewRotated()) {
				img = (BufferedImage) createImage(getWidth(), getHeight());

				// Export mode replaces the image with a fixed 18x154 one regardless of component
				// size.
				if (isCreatingCytobandImage) {
					img = (BufferedImage) createImage(18, 154);
				}
			} else {
				// rotate
				img = (BufferedImage) createImage(getHeight(), getWidth());
			}
			// Clear the whole image to white before drawing bands, since createImage content is
			// not relied on.
			Graphics g = img.getGraphics();
			Color org = g.getColor();
			g.setColor(Color.white);

			if (!isViewRotated()) {
				g.fillRect(0, 0, getWidth(), getHeight());
			} else {
				// rotate
				g.fillRect(0, 0, getHeight(), getWidth());
			}
			g.setColor(org);

			if (bands != null) {
				drawBands((Graphics2D) img.getGraphics(), bands);
			}

			// The gene view draws the box only when the local range differs, at int precision,
			// from the mediator's selection, which happens during a drag. A box equal to the
			// selection would cover the whole shown span.
			if (isGeneView) {
				long xStart2 = (int) this.getRectStart();
				long xStop2 = (int) this.getRectEnd();

				long xStart = StackedTriageView.getInstance()
						.getStackedMediator().getSelectedStart();
				long xStop = StackedTriageView.getInstance()
						.getStackedMediator().getSelectedStop();
				if ((xStart2 != xStart) || (xStop2 != xStop)) {
					drawRectForRange(this.getRectStart(), this.getRectEnd());
				}

			} else {
				// Export mode omits the selection box.
				if (!isCreatingCytobandImage) {
					drawRectForRange(this.getRectStart(), this.getRectEnd());
				}
			}
		}
	}

	/**
	 * Draws the selection box onto img and records its pixel edges for hit-testing. The stop is
	 * clamped to maxStop, and isZoomRequire widens a range under 3 px and writes the result back
	 * to the range fields. The box is imgWidth + 10 px wide and starts at maxLabelWidth plus 10%
	 * of imgWidth. It needs img and a prior drawBands call.
	 */
	public void drawRectForRange(double start, double stop) {

		if (stop >= this.maxStop) {
			stop = this.maxStop;
		}

		double[] stoparr = isZoomRequire(start, stop);

		if (stoparr[0] != -1) {
			start = stoparr[0];
			stop = stoparr[1];
			setRectStart(stoparr[0]);
			setRectEnd(stoparr[1]);
		}

		Graphics2D g2D = (Graphics2D) img.getGraphics();

		// Width is taken after any widening, so jumps and slides keep the box as drawn.
		_rectWidth = stop - start;
		double blockLength = (stop - start) * imgRatio;
		double imgPadding = imgWidth * 0.10;
		double imgPadding2 = imgWidth;
		imgPadding2 += 10;
		double startY = (start - minStart) * imgRatio;
		double stopY = (stop - minStart) * imgRatio;

		// These screen edges are what the chromosome-view mouse handlers test against.
		setScreenRectStart(startY);
		setScreenRectEnd(startY + blockLength);

		// outline and translucent fill of the selected range
		g2D.setColor(BAND_COLOR);
		// Four lines trace the box outline with the shared rubber-band stroke, then a translucent
		// fill covers the same area.
		g2D.setStroke(PaneChartInterface.rubberBandStroke);		
		g2D.drawLine((int) (maxLabelWidth + imgPadding), (int)startY, (int) (maxLabelWidth + imgPadding+imgPadding2), (int)startY);
		g2D.drawLine((int) (maxLabelWidth + imgPadding+imgPadding2), (int)startY, (int) (maxLabelWidth + imgPadding+imgPadding2), (int) (startY + blockLength));
		g2D.drawLine((int) (maxLabelWidth + imgPadding+imgPadding2), (int)(startY + blockLength), (int) (maxLabelWidth + imgPadding), (int) (startY + blockLength));
		g2D.drawLine((int) (maxLabelWidth + imgPadding), (int)(startY + blockLength), (int) (maxLabelWidth + imgPadding), (int) startY);

		g2D.setColor(BAND_FILL_COLOR);
		g2D.fillRect((int) (maxLabelWidth + imgPadding), (int) startY, (int) imgPadding2,  (int) blockLength);
	}

	/**
	 * Draws a dotted horizontal line at the midpoint of start..stop across the band column. It
	 * sets the shared imgRatio to (image height - 5) / span. For example, imgRatio 6e-6 with start
	 * 10,000,000 and stop 20,000,000 gives startY 60 and blockLength 60, so the line is at y 90.
	 */
	private void drawCursor(Graphics2D g2D, BufferedImage img, double start,
			double stop) {
		double startY = 0;
		double chrLen = maxStop - minStart;
		imgRatio = (img.getHeight() - 5) / chrLen;

		double blockLength = (stop - start) * imgRatio;
		double imgPadding = imgWidth * 0.10;
		double imgPadding2 = imgWidth;
		startY = (start - minStart) * imgRatio;
		double stopY = (stop - minStart) * imgRatio;
		imgPadding2 += 10;

		g2D.setColor(Color.blue);
		g2D.setStroke(DOTTED_STROKE);

		g2D.drawLine((int) (maxLabelWidth + imgPadding), (int) (startY)
				+ (int) (blockLength) / 2,
				(int) (maxLabelWidth + imgPadding + imgPadding2), (int) (startY
						+ blockLength / 2));
	}

	/**
	 * Widens a range that is narrower than 3 pixels on screen. Returns the
	 * widened start and stop, or -1 for both when no widening is needed.
	 */
	public double[] isZoomRequire(double start, double stop) {
		// Both ends are converted to pixels from minStart; their difference is the on-screen
		// height of the range.
		double blockLength = (stop - minStart) * imgRatio;
		double blockLength2 = (start - minStart) * imgRatio;
		double[] stoparr = new double[2];
		stoparr[0] = -1;
		stoparr[1] = -1;
		// Widening adds 2 px on each side. For example, with imgRatio 1e-5 and a range of
		// 1,000,000 to 1,100,000 (pixels 10 to 11), the range becomes 800,000 to 1,300,000, a 5 px
		// box.
		if ((blockLength - blockLength2) < 3) {
			double blockLength3 = blockLength2 - 2;
			double blockLength4 = blockLength + 2;

			double start2 = (blockLength3 / imgRatio) + minStart;
			double stop2 = (blockLength4 / imgRatio) + minStart;

			// If widening passes the end, the box is pinned to maxStop and given 4 px ending
			// there.
			if (stop2 >= maxStop) {
				blockLength4 = (maxStop - minStart) * imgRatio;
				stop2 = maxStop;
				blockLength3 = blockLength4 - 4;
				start2 = (blockLength3 / imgRatio) + minStart;
			}

			// If widening passes the start, the box is pinned to minStart with 4 px; blockLength3
			// becomes exactly 4 because start2 - minStart is 0.
			if (start2 < minStart) {
				start2 = minStart;
				blockLength3 = (start2 - minStart) * imgRatio + 4;
				start2 = minStart;
				stop2 = (blockLength3 / imgRatio) + minStart;
			}

			stoparr[0] = start2;
			stoparr[1] = stop2;

			return stoparr;
		}
		return stoparr;
	}

	/**
	 * Only compared in reCreateImage, where a new value forces one image rebuild.
	 */
	public void setMinPos(double val) {
		minPos = val;
	}

	public void setMaxPos(double val) {
		maxPos = val;
	}

	/**
	 * Draws each band as a gradient-filled, outlined rectangle placed along y by genomic position,
	 * choosing the paint by stain prefix, and labels some of them. As a side effect it sets
	 * imgRatio, imgWidth and maxLabelWidth. Antialiasing is on while drawing and turned off at the
	 * end.
	 */
	private void drawBands(Graphics2D g2D, BandInfo[] bands) {
		double startY = 0;
		double stopY = 0;
		double chrLen = maxStop - minStart;
		imgRatio = (img.getHeight() - 5) / chrLen;
		imgWidth = img.getWidth();
		g2D.setFont(labelFont);
		g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		maxLabelWidth = 0;

		double imgPadding = imgWidth * 0.10;

		// The label column is reserved only in the non-rotated chromosome view, or in the rotated
		// one when labels are not drawn inside the bands.
		if (!this.isGeneView
				&& !(this.isShowLabelInsideBand && this.isViewRotated())) {
			maxLabelWidth = g2D.getFontMetrics().getStringBounds("maxwid", g2D)
					.getWidth();
		} else {
			maxLabelWidth = 0;
		}

		// Export mode scales each chromosome by its length relative to the longest one, so
		// exported images share one scale. For example, a 50 Mb chromosome against a 250 Mb
		// longest on a 154 px image gets imgRatio 153 * 0.2 / 50e6, filling about 31 px.
		if (isCreatingCytobandImage) {
			double chrLen2 = StackedTriageView.getInstance()
					.getStackedMediator().getChrMinMaxModel()
					.getLongestChrLength();
			double ratio = chrLen / chrLen2;
			imgRatio = (img.getHeight() - 1) * ratio / chrLen;
			imgPadding = imgWidth * 0.20;
			maxLabelWidth = 0;
		}

		// For a 22 px image with no labels and 10% padding: 22 - 0 - 4.4 gives a 17.6 px band
		// width, with bands starting at x 2.2.
		imgWidth = imgWidth - maxLabelWidth - (2 * imgPadding);

		// Bottom y of the last drawn label, where 0 means none yet. Outside the gene view, a label
		// less than 10 px below it is skipped by continue after the band is already drawn, which
		// prevents overlapping text.
		double lastBandEndYaxis = 0;
		for (int ii = 0; ii < bands.length; ii++) {
			BandInfo bandinfo = bands[ii];

			double startyWithStalk = 0;
			double stopyWithStalk = 0;
			double startYaxis = bandinfo.start;
			double stopYaxis = bandinfo.stop;

			// In the gene view a band crossing a span end is clipped to that end, so it starts or
			// stops exactly at the image edge.
			if (isGeneView) {
				if (minStart >= bandinfo.start) {
					startYaxis = minStart;
				}

				if (maxStop <= bandinfo.stop) {
					stopYaxis = maxStop;
				}
			}

			double blockLength = stopYaxis - startYaxis;
			String stainType = bandinfo.stain;
			String bandLabel = bandinfo.label;
			double bandWidth = imgWidth;

			Rectangle2D.Double band = new Rectangle2D.Double();
			// startY is the band's top in pixels and stopY its height, not its bottom.
			startY = (startYaxis - minStart) * imgRatio;
			stopY = blockLength * imgRatio;

			band.setFrame(maxLabelWidth + imgPadding, startY, bandWidth, stopY);
			// Centromere bands are inset by imgPadding on both sides, narrower than the arms, and
			// shaded with a cyclic black-to-light-gray gradient.
			if (stainType.startsWith("acen")) { // Centromere
				band.setFrame(band.getX() + imgPadding, band.getY(), band
						.getWidth() - 2 * imgPadding, band.getHeight());

				drawBand(
						g2D,
						band,
						new GradientPaint((int) band.getX(), (int) band
								.getCenterY(), Color.black, (int) band
								.getCenterX(), (int) band.getCenterY(),
								Color.lightGray, true), Color.black);

				// The label sits at x = imgPadding, in the label column, with its baseline at the
				// band bottom, kept at least 8 px down so 9 pt text is not cut off at the top.
				float xLabel = (float) imgPadding;
				float yLabel = (float) band.getY()
						+ (float) band.getHeight();

				if (((float) band.getY() + (float) band.getHeight()) < 8) {
					yLabel = 8;
				}

				if (!isGeneView) {
					if ((lastBandEndYaxis != 0)
							&& ((yLabel - lastBandEndYaxis) < 10)) {
						continue;
					} else {
						lastBandEndYaxis = yLabel;
					}
				}

				drawLabel(g2D, band, xLabel, yLabel, bandLabel);

			} else if (stainType.startsWith("gpos")) {
				// Black to white gradient decreases
				int flag = 0;
				int stain_int = 0;
				try {
					stain_int = Integer.parseInt(stainType.substring(4));
				} catch (Exception e) {
					stain_int = 100;
				}

				int stainInt2 = ((128 - ((stain_int * 128) / 100)));
				int sindex = stainInt2;
				int eindex = stainInt2 + 128;
				Color color1 = new Color(sindex, sindex, sindex);
				Color color2 = new Color(eindex, eindex, eindex);

				drawBand(
						g2D,
						band,
						new GradientPaint((int) band.getX(), (int) band
								.getCenterY(), color1, (int) band.getCenterX(),
								(int) band.getCenterY(), color2, true),
								Color.black);

				float xLabel = (float) imgPadding;
				float yLabel = (float) band.getY()
						+ (float) band.getHeight();

				if (((float) band.getY() + (float) band.getHeight()) < 8) {
					yLabel = 8;
				}
				if (!isGeneView) {
					if ((lastBandEndYaxis != 0)
							&& ((yLabel - lastBandEndYaxis) < 10)) {
						continue;
					} else {
						lastBandEndYaxis = yLabel;
					}
				}

				drawLabel(g2D, band, xLabel, yLabel, bandLabel);

			} else if (stainType.startsWith("gvar")) {
				// Variable bands are hatched first, then half-blended with a gray-to-white
				// gradient so the hatch shows through.
				g2D.setPaint(tp);
				g2D.fill(band);

				GradientPaint gradPaint1 = new GradientPaint((int) band.getX(),
						(int) band.getCenterY(), Color.gray, (int) band
								.getCenterX(), (int) band.getCenterY(),
								Color.white, true);

				Composite origComposite = g2D.getComposite();
				g2D.setComposite(halfBlend);
				drawBand(g2D, band, gradPaint1, Color.black);
				g2D.setComposite(origComposite);

				float xLabel = (float) imgPadding;
				float yLabel = (float) band.getY()
						+ (float) band.getHeight();

				if (((float) band.getY() + (float) band.getHeight()) < 8) {
					yLabel = 8;
				}
				if (!isGeneView) {
					if ((lastBandEndYaxis != 0)
							&& ((yLabel - lastBandEndYaxis) < 10)) {
						continue;
					} else {
						lastBandEndYaxis = yLabel;
					}
				}

				drawLabel(g2D, band, xLabel, yLabel, bandLabel);
			} else if (stainType.startsWith("stalk")) {
				// Stalks are inset like centromeres and hatched with a half-blended gradient.
				band.setFrame(band.getX() + imgPadding, band.getY(), band
						.getWidth() - 2 * imgPadding, band.getHeight());

				g2D.setPaint(tp);
				g2D.fill(band);

				GradientPaint gradPaint1 = new GradientPaint(
						(int) band.getX() - 1, (int) band.getCenterY() - 1,
						Color.gray, (int) band.getCenterX(), (int) band
						.getCenterY(), Color.white, true);

				Composite origComposite = g2D.getComposite();
				g2D.setComposite(halfBlend);
				drawBand(g2D, band, gradPaint1, Color.black);
				g2D.setComposite(origComposite);

				float xLabel = (float) imgPadding;
				float yLabel = (float) band.getY()
						+ (float) band.getHeight();

				if (((float) band.getY() + (float) band.getHeight()) < 8) {
					yLabel = 8;
				}
				if (!isGeneView) {
					if ((lastBandEndYaxis != 0)
							&& ((yLabel - lastBandEndYaxis) < 10)) {
						continue;
					} else {
						lastBandEndYaxis = yLabel;
					}
				}

				drawLabel(g2D, band, xLabel, yLabel, bandLabel);
			} else if (stainType.startsWith("random")) {
				// Random bands get an orange wash half-blended over the hatch.
				g2D.setPaint(tp);
				g2D.fill(band);
				GradientPaint gradPaint1 = new GradientPaint((int) band.getX(),
						(int) band.getCenterY(), Color.orange, (int) band
								.getCenterX(), (int) band.getCenterY(),
								Color.orange, true);

				Composite origComposite = g2D.getComposite();
				g2D.setComposite(halfBlend);
				drawBand(g2D, band, gradPaint1, Color.black);
				g2D.setComposite(origComposite);

				float xLabel = (float) imgPadding;
				float yLabel = (float) band.getY()
						+ (float) band.getHeight();

				if (((float) band.getY() + (float) band.getHeight()) < 8) {
					yLabel = 8;
				}
				if (!isGeneView) {
					if ((lastBandEndYaxis != 0)
							&& ((yLabel - lastBandEndYaxis) < 10)) {
						continue;
					} else {
						lastBandEndYaxis = yLabel;
					}
				}

				drawLabel(g2D, band, xLabel, yLabel, bandLabel);

			} else {
				// Any other stain, such as gneg, gets a light gray to white gradient.
				drawBand(
						g2D,
						band,
						new GradientPaint((int) band.getX(), (int) band
								.getCenterY(), Color.lightGray, (int) band
								.getCenterX(), (int) band.getCenterY(),
								Color.white, true), Color.black);

				float xLabel = (float) imgPadding;
				float yLabel = (float) band.getY()
						+ (float) band.getHeight();

				if (((float) band.getY() + (float) band.getHeight()) < 8) {
					yLabel = 8;
				}

				if (!isGeneView) {
					if ((lastBandEndYaxis != 0)
							&& ((yLabel - lastBandEndYaxis) < 10)) {
						continue;
					} else {
						lastBandEndYaxis = yLabel;
					}
				}

				drawLabel(g2D, band, xLabel, yLabel, bandLabel);
			}
		}
		g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_OFF);
	}

	/**
	 * Fills with the gradient and outlines in color, leaving the graphics paint set to color.
	 */
	private void drawBand(Graphics2D g2, Rectangle2D band,
			GradientPaint gradPaint, Color color) {
		g2.setPaint(gradPaint);
		g2.fill(band);
		g2.setColor(color);
		g2.draw(band);
	}

	/**
	 * Draws a band label in one of four ways depending on gene view and rotation; export mode
	 * draws none. The in-band variants skip labels longer than the band's height so the text never
	 * spills into neighbouring bands.
	 */
	private void drawLabel(Graphics2D g2D, Rectangle2D band, float x,
			float y, String label) {
		if (isCreatingCytobandImage) {
			return;
		}

		if (isGeneView) {
			// The image is later turned -90 degrees, so rotating the text +90 here makes it read
			// horizontally on screen, centred on the band.
			if (isViewRotated()) {
				// rotate
				double strWidth = g2D.getFontMetrics().getStringBounds(label,
						g2D).getWidth();
				double strHeight = g2D.getFontMetrics().getStringBounds(label,
						g2D).getHeight();

				if ((int) strWidth >= (int) band.getHeight()) {
					return;
				}

				int x2 = (int) (band.getCenterY() - strWidth / 2);
				int y2 = (int) (band.getCenterX() - strHeight / 2) - 3;

				g2D.translate(y2, x2);
				double angle = 90.0;
				g2D.rotate(Math.toRadians(angle));
				g2D.drawString(label, 0, -6);
				g2D.rotate(-Math.toRadians(angle));
				g2D.translate(-y2, -x2);
			} else {
				// Text turned -90 degrees reads bottom to top along the vertical band, centred at
				// its middle.
				double strWidth = g2D.getFontMetrics().getStringBounds(label,
						g2D).getWidth();
				g2D.getFontMetrics().getStringBounds(label, g2D).getHeight();

				if ((int) strWidth >= (int) band.getHeight()) {
					return;
				}

				int x2 = (int) band.getCenterX();
				int y2 = (int) (band.getCenterY() + strWidth / 2);

				g2D.translate(x2, y2);
				double angle = -90.0;
				g2D.rotate(Math.toRadians(angle));
				g2D.drawString(label, 0, 4);
				g2D.rotate(-Math.toRadians(angle));
				g2D.translate(-x2, -y2);
			}
		} else {
			if (isViewRotated()) { // for whole chr view
				if (isShowLabelInsideBand) {
					// rotate
					double strWidth = g2D.getFontMetrics().getStringBounds(
							label, g2D).getWidth();
					double strHeight = g2D.getFontMetrics().getStringBounds(
							label, g2D).getHeight();

					if ((int) strWidth >= (int) band.getHeight()) {
						return;
					}

					int x2 = (int) (band.getCenterY() - strWidth / 2);
					int y2 = (int) (band.getCenterX() - strHeight / 2) - 3;

					g2D.translate(y2, x2);
					double angle = 90.0;
					g2D.rotate(Math.toRadians(angle));
					g2D.drawString(label, 0, -6);
					g2D.rotate(-Math.toRadians(angle));
					g2D.translate(-y2, -x2);
				} else {
					// rotate
					float yBand = (float) band.getY();
					float yPos = yBand;
					if (yBand < 8) {
						yPos = 8;
					}

					g2D.translate(x, yPos);
					double angle = 45.0;
					g2D.rotate(Math.toRadians(angle));
					g2D.drawString(label, 0, -5);
					g2D.rotate(-Math.toRadians(angle));
					g2D.translate(-x, -yPos);
				}
			} else {
				// Normally the label sits an eighth of the band height below its centre. A first
				// band shorter than the text uses the passed y instead (band bottom, at least 8).
				double strHeight = g2D.getFontMetrics().getStringBounds(label,
						g2D).getHeight();

				if ((band.getY() == 0) && (strHeight > band.getHeight())) {
					g2D.drawString(label, x, y);
				} else {
					g2D.drawString(label, x, (float) (band.getCenterY() + band
							.getHeight() / 8));
				}
			}
		}

	}

	/**
	 * Decides whether img must be rebuilt and refreshes state on the way. Unless the last repaint
	 * came from a mouse handler, the range is reset from the mediator's selection and clamped to
	 * the chromosome's max stop. It then compares the current values with the previous call,
	 * stores them, and reloads the bands. It runs on every paint, so each paint reads cytobands
	 * through GenomeBuild.
	 */
	public boolean reCreateImage() {

		if (!isCalledLocally) {
			long xStart = StackedTriageView.getInstance()
					.getStackedMediator().getSelectedStart();
			long xStop = StackedTriageView.getInstance().getStackedMediator()
					.getSelectedStop();

			long chrMaxLength = 0;
			try {
				// If the lookup throws, chrMaxLength stays 0, so any positive stop is clamped to
				// 0.
				chrMaxLength = (long) GenomeBuild.getChrMaxStop(buildName, chrName);
			} catch (CGHException e) {
				e.printStackTrace();
			} catch (IncompleteImportException e) {
				e.printStackTrace();
			}

			if (xStop > chrMaxLength) {
				xStop = chrMaxLength;
			}

			setRectStart(xStart);
			setRectEnd(xStop);
		} else {
			// Consumes the flag, so only the one repaint that follows a local edit keeps the
			// edited range.
			isCalledLocally = false;
		}

		boolean isReCreateImage = false;
		// Checks run in a fixed order and stop at the first difference: names, then size, then min
		// and max positions, then range.
		if ((oldChrName == null) || (!oldChrName.equals(chrName))) {
			isReCreateImage = true;
		} else {
			if ((oldBuildName == null) || (!oldBuildName.equals(buildName))) {
				isReCreateImage = true;
			} else {
				if ((oldHeight == 0) || (oldHeight != getHeight())) {
					isReCreateImage = true;
				} else {
					if ((oldWidth == 0) || (oldWidth != getWidth())) {
						isReCreateImage = true;
					} else {
						if (oldMinPos != minPos) {
							isReCreateImage = true;
							oldMinPos = minPos;
						} else if (oldMaxPos != maxPos) {
							isReCreateImage = true;
							oldMaxPos = maxPos;
						} else if (_rectStart != oldRectStart) {
							isReCreateImage = true;
						} else if (_rectEnd != oldRectEnd) {
							isReCreateImage = true;
						}
					}
				}
			}
		}
		// The snapshot is taken on every call, so the next call compares against this one.
		oldBuildName = buildName;
		oldChrName = chrName;
		oldHeight = getHeight();
		oldWidth = getWidth();
		oldRectStart = _rectStart;
		oldRectEnd = _rectEnd;

		try {
			// Reloading here means the gene view's band set follows the mediator's selection on
			// each paint.
			calculateBandInfo();
		} catch (CGHException e) {
			e.printStackTrace();
		} catch (IncompleteImportException e) {
			e.printStackTrace();
		}
		return isReCreateImage;
	}

	public String getChromosome() {
		return chrName;
	}

	public double getRectStart() {
		return _rectStart;
	}

	public void setRectStart(double rectStart) {
		this._rectStart = rectStart;
	}

	public double getRectEnd() {
		return _rectEnd;
	}

	public void setRectEnd(double rectEnd) {
		this._rectEnd = rectEnd;
	}

	/**
	 * Chromosome-view mouse logic. mouseMoved hit-tests the pointer against the box to set the
	 * cursor and a mode flag, and press and drag re-test with 2 px tolerance. Drag edits the range
	 * locally and repaints. Release or a jump click sends the range to the mediator and calls
	 * updateViews.
	 */
	private MouseAdapter makeMouseListener() {
		MouseAdapter ma = new MouseAdapter() {
			// Mode flags kept across events: resize the start edge, resize the end edge, slide the
			// whole box, or jump the box to a clicked position.
			private boolean _draggingMinRangeMarker;
			private boolean _draggingMaxRangeMarker;
			private boolean _draggingMoveMarker;
			private boolean _jumpMarker;
			// Last pointer position along the genomic axis in pixels (y, or x when rotated); slide
			// drags move the box by the change from it.
			double prevX;

			@Override
			public void mouseClicked(MouseEvent e) {
				// A click that mouseMoved flagged as over the band column but outside the box
				// re-centres the box on the click, keeping its width and clamping it to the span.
				// For example, with a span of 0 to 100,000,000 and width 10,000,000, a click at
				// 2,000,000 gives 0 to 10,000,000.
				if (SwingUtilities.isLeftMouseButton(e)) {
					if ((_jumpMarker) && (!_draggingMaxRangeMarker)
							&& (!_draggingMinRangeMarker)
							&& (!_draggingMoveMarker)) {

						double startX = 0.0;
						double stopX = 0.0;
						double halfRangeWidth = _rectWidth / 2;

						int rectAnchor = 0;
						int y = 0;
						if (!isViewRotated()) {
							y = e.getY();
						} else {
							// rotate
							y = e.getX();
						}

						// Converts the pointer pixel back to a genomic position, the inverse of
						// the mapping in drawRectForRange.
						double rectCenter = (y / imgRatio) + minStart;

						if (rectCenter - halfRangeWidth < minStart) {
							startX = minStart;
							stopX = startX + _rectWidth;
						} else if (rectCenter + halfRangeWidth > maxStop) {
							startX = maxStop - _rectWidth;
							stopX = maxStop;
						} else {
							startX = rectCenter - halfRangeWidth;
							stopX = rectCenter + halfRangeWidth;
						}

						setRectStart(startX);
						setRectEnd(stopX);
						// The flag is set before repaint so reCreateImage keeps this range rather
						// than the mediator's old selection.
						isCalledLocally = true;
						repaint();

						StackedMediator mediator = StackedTriageView
								.getInstance().getStackedMediator();
						mediator.setChrStartStop(mediator.getSelectedChr(),
								(int) getRectStart(), (int) getRectEnd());
						mediator.updateViews();

						_jumpMarker = false;
					}
				}
			}

			@Override
			public void mousePressed(MouseEvent e) {
				// imgMaxY holds the pointer coordinate along the genomic axis and imgMinY the one
				// across it. The tested column starts at maxLabelWidth plus 10% of imgWidth and is
				// imgWidth + 10 px wide.
				if (SwingUtilities.isLeftMouseButton(e)) {
					if (img != null) {

						int x = e.getX();
						int y = e.getY();

						double blockLength = imgWidth;
						blockLength += 10;

						double imgPadding = imgWidth * 0.10;
						int imgMaxX = 0;
						int imgMinX = 0;
						int imgMaxY = 0;
						int imgMinY = 0;

						if (!isViewRotated()) {
							imgMaxY = y;
							imgMinY = x;
							imgMaxX = (int) (maxLabelWidth + imgPadding);
							imgMinX = (int) (maxLabelWidth + imgPadding + blockLength);
						} else {
							// rotate
							imgMaxY = x;
							imgMinY = y;
							// The rotated image's column x is painted at screen y = image width -
							// x, so the band column is mirrored from the image width.
							imgMinX = (int) (img.getWidth() - (maxLabelWidth + imgPadding));
							imgMaxX = (int) (imgMinX - blockLength);
						}

						if (_draggingMinRangeMarker && _draggingMaxRangeMarker
								&& _draggingMoveMarker) {
						} else if (imgMaxY > (_screenRectStart + 2)
								&& imgMaxY < (_screenRectEnd - 2)
								&& imgMinY >= imgMaxX && imgMinY <= imgMinX
								&& !_draggingMaxRangeMarker
								&& !_draggingMinRangeMarker) {
							// Inside the box with a 2 px margin starts a slide, unless an edge
							// resize is already flagged.
							_draggingMoveMarker = true;
							_draggingMinRangeMarker = false;
							_draggingMaxRangeMarker = false;
						} else if (Math.abs(imgMaxY - _screenRectStart) <= 2
								&& imgMinY >= imgMaxX && imgMinY <= imgMinX
								&& !_draggingMoveMarker) {
							_draggingMinRangeMarker = true;
							_draggingMoveMarker = false;
							_draggingMaxRangeMarker = false;
						} else if (Math.abs(imgMaxY - _screenRectEnd) <= 2
								&& imgMinY >= imgMaxX && imgMinY <= imgMinX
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
					// Records the press position as the reference for slide and sweep drags.
					if (!isViewRotated()) {
						prevX = e.getY();
					} else {
						// rotate
						prevX = e.getX();
					}

				}
			}

			// Commits only if a mode was active, showing the wait cursor while the mediator
			// updates the views. The flags are cleared on every release.
			@Override
			public void mouseReleased(MouseEvent e) {
				if (_draggingMinRangeMarker || _draggingMaxRangeMarker
						|| _draggingMoveMarker) {
					StackedView_CytobandsPane.this.setCursor(Cursor
							.getPredefinedCursor(Cursor.WAIT_CURSOR));

					StackedMediator mediator = StackedTriageView
							.getInstance().getStackedMediator();
					mediator.setChrStartStop(mediator.getSelectedChr(),
							(int) getRectStart(), (int) getRectEnd());
					mediator.updateViews();

					StackedView_CytobandsPane.this.setCursor(Cursor
							.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}
				_draggingMinRangeMarker = false;
				_draggingMaxRangeMarker = false;
				_draggingMoveMarker = false;
			}

			@Override
			public void mouseMoved(MouseEvent e) {
				// Hover uses 1 px tolerance and pre-sets the mode flags; press and drag keep an
				// edge flag that is already set when they re-test.
				if (img != null) {
					int x = e.getX();
					int y = e.getY();

					double blockLength = imgWidth;
					blockLength += 10;

					double imgPadding = imgWidth * 0.10;
					int imgMaxX = 0;
					int imgMinX = 0;
					int imgMaxY = 0;
					int imgMinY = 0;

					if (!isViewRotated()) {
						imgMaxY = y;
						imgMinY = x;
						imgMaxX = (int) (maxLabelWidth + imgPadding);
						imgMinX = (int) (maxLabelWidth + imgPadding + blockLength);
					} else {
						// rotate
						imgMaxY = x;
						imgMinY = y;
						imgMinX = (int) (img.getWidth() - (maxLabelWidth + imgPadding));
						imgMaxX = (int) (imgMinX - blockLength);
					}

					if ((imgMaxY > (_screenRectStart + 1))
							&& (imgMaxY < (_screenRectEnd - 1)
									&& imgMinY >= imgMaxX && imgMinY <= imgMinX)) {
						// move
						StackedView_CytobandsPane.this.setCursor(Cursor
								.getPredefinedCursor(Cursor.MOVE_CURSOR));

						_draggingMoveMarker = true;
						_draggingMinRangeMarker = false;
						_draggingMaxRangeMarker = false;
						_jumpMarker = false;
					} else if ((Math.abs(imgMaxY - _screenRectStart) <= 1)
							&& imgMinY >= imgMaxX && imgMinY <= imgMinX) {
						// up down arrows
						if (!isViewRotated()) {
							StackedView_CytobandsPane.this.setCursor(Cursor
									.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
						} else {
							// rotate
							StackedView_CytobandsPane.this.setCursor(Cursor
									.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
						}

						_draggingMinRangeMarker = true;
						_draggingMoveMarker = false;
						_draggingMaxRangeMarker = false;
						_jumpMarker = false;
					} else if ((Math.abs(imgMaxY - _screenRectEnd) <= 1)
							&& imgMinY >= imgMaxX && imgMinY <= imgMinX) {
						// up down arrows
						if (!isViewRotated()) {
							StackedView_CytobandsPane.this.setCursor(Cursor
									.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
						} else {
							// rotate
							StackedView_CytobandsPane.this.setCursor(Cursor
									.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
						}

						_draggingMaxRangeMarker = true;
						_draggingMoveMarker = false;
						_draggingMinRangeMarker = false;
						_jumpMarker = false;
					} else if (imgMinY >= imgMaxX && imgMinY <= imgMinX) {
						// hand
						StackedView_CytobandsPane.this.setCursor(Cursor
								.getPredefinedCursor(Cursor.HAND_CURSOR));
						// Over the band column but outside the box, a hover arms a jump for the
						// next click.
						_jumpMarker = true;
					} else {
						// default
						StackedView_CytobandsPane.this.setCursor(Cursor
								.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						_jumpMarker = false;
					}
				}
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				// Re-tests the pointer with 2 px tolerance, then applies whichever mode is active.
				int x = e.getX();
				int y = e.getY();

				double blockLength = imgWidth;

				blockLength += 10;
				double imgPadding = imgWidth * 0.10;
				int imgMaxX = 0;
				int imgMinX = 0;
				int imgMaxY = 0;
				int imgMinY = 0;

				if (!isViewRotated()) {
					imgMaxY = y;
					imgMinY = x;
					imgMaxX = (int) (maxLabelWidth + imgPadding);
					imgMinX = (int) (maxLabelWidth + imgPadding + blockLength);
				} else {
					// rotate
					imgMaxY = x;
					imgMinY = y;
					imgMinX = (int) (img.getWidth() - (maxLabelWidth + 2));
					imgMaxX = (int) (imgMinX - blockLength);
				}

				if (_draggingMinRangeMarker && _draggingMaxRangeMarker
						&& _draggingMoveMarker) {
				} else if ((imgMaxY > (_screenRectStart + 2))
						&& (imgMaxY < (_screenRectEnd - 2) && imgMinY >= imgMaxX && imgMinY <= imgMinX)
						&& !_draggingMaxRangeMarker && !_draggingMinRangeMarker) {
					_draggingMoveMarker = true;
					_jumpMarker = false;
				} else if (Math.abs(imgMaxY - _screenRectStart) <= 2
						&& imgMinY >= imgMaxX && imgMinY <= imgMinX
						&& !_draggingMoveMarker) {
					_draggingMinRangeMarker = true;
					_jumpMarker = false;
				} else if (Math.abs(imgMaxY - _screenRectEnd) <= 2
						&& imgMinY >= imgMaxX && imgMinY <= imgMinX) {
					_draggingMaxRangeMarker = true;
					_jumpMarker = false;
				} else {
					_jumpMarker = false;
				}

				if ((!_jumpMarker) && (_draggingMinRangeMarker)
						&& (!_draggingMaxRangeMarker)) {
					if (!isViewRotated()) {
						// cursor up down
						StackedView_CytobandsPane.this.setCursor(Cursor
								.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
					} else {
						// rotate
						// cursor left right
						StackedView_CytobandsPane.this.setCursor(Cursor
								.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
					}
					// The start edge follows the pointer while it stays above the end and more
					// than 3 px before the end's screen position; going above minStart pins it to
					// minStart.
					double startX = ((double) imgMaxY / imgRatio)
							+ minStart;

					if ((startX < getRectEnd()) && (startX > minStart)
							&& startX < maxStop) {
						if (_screenRectEnd - imgMaxY > 3) {
							setRectStart(startX);
						}
					} else if (startX < minStart) {
						setRectStart(minStart);
					}
				} else if ((!_jumpMarker) && (_draggingMaxRangeMarker)
						&& (!_draggingMinRangeMarker)) {
					if (!isViewRotated()) {
						// cursor up down
						StackedView_CytobandsPane.this.setCursor(Cursor
								.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
					} else {
						// rotate
						// cursor left right
						StackedView_CytobandsPane.this.setCursor(Cursor
								.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
					}
					// The end edge follows the pointer while it is more than 3 px past the start;
					// beyond maxStop it pins to maxStop.
					double stopX = (imgMaxY / imgRatio)
							+ minStart;

					if (stopX > getRectStart()) {
						if (stopX > maxStop) {
							setRectEnd(maxStop);
						} else if (imgMaxY - _screenRectStart > 3) {
							setRectEnd(stopX);
						}
					}
				} else if ((!_jumpMarker) && (_draggingMoveMarker)
						&& (!_draggingMaxRangeMarker)
						&& (!_draggingMinRangeMarker)) {
					// The pointer moved (imgMaxY - prevX) px, converted to bases with minStart
					// added. For example, imgRatio 1e-5 and a 5 px move with minStart 0 shift the
					// box by 500,000. The box is pinned at either end keeping _rectWidth, and
					// prevX advances only on a free move.
					double rectStart = ((imgMaxY - prevX) / imgRatio)
							+ minStart;
					if (getRectStart() + rectStart > minStart) {
						if (getRectEnd() + rectStart > maxStop) {
							setRectEnd(maxStop);
							setRectStart(maxStop - _rectWidth);
						} else {
							setRectStart(getRectStart() + rectStart);
							setRectEnd(getRectEnd() + rectStart);
							prevX = imgMaxY;
						}
					} else {
						setRectStart(minStart);
						setRectEnd(minStart + _rectWidth);
					}

				} else if ((!_draggingMaxRangeMarker)
						&& (!_draggingMinRangeMarker)) {
					// Any other drag with no edge flag sweeps a range from the last pointer
					// position to the current one, and prevX advances so each event spans only the
					// latest step.
					double rectStart = (prevX / imgRatio)
							+ minStart;
					double rectEnd = (imgMaxY / imgRatio)
							+ minStart;
					prevX = imgMaxY;

					setRectStart(rectStart);
					setRectEnd(rectEnd);
				}

				// Marks the repaint as local so reCreateImage keeps the edited range until release
				// commits it.
				isCalledLocally = true;

				repaint();
			}

			@Override
			public void mouseWheelMoved(MouseWheelEvent e) {
				// Zooms only while the chromosome view's dockable frame is active. A negative
				// rotation zooms in and anything else zooms out, both through the mediator.
				if (!StackedTriageView.getInstance()
						.getStackedDockableFrameManager().getChromosomeView()
						.isDockableFrameActive()) {
					return;
				}

				StackedMediator mediator = StackedTriageView
						.getInstance().getStackedMediator();
				if (e.getWheelRotation() < 0) {
					// Zoom in
					ViewRegionMoverUtil.zoomIn(mediator);
				} else {
					// Zoom out
					ViewRegionMoverUtil.zoomOut(mediator);
				}
			}
		};

		return ma;
	}

	/**
	 * Gene-view mouse logic. A drag selects a new range from the press point to the pointer, and
	 * release always commits to the mediator, even without a drag.
	 */
	private MouseAdapter makeMouseListenerForGeneView() {
		MouseAdapter ma = new MouseAdapter() {
			double prevX;

			@Override
			public void mouseMoved(MouseEvent e) {
				if (!isViewRotated()) {
					// cursor up down
					StackedView_CytobandsPane.this.setCursor(Cursor
							.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
				} else {
					// cursor left right
					StackedView_CytobandsPane.this.setCursor(Cursor
							.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
				}
			}

			@Override
			public void mousePressed(MouseEvent e) {
				if (SwingUtilities.isLeftMouseButton(e)) {
					if (img != null) {
						if (!isViewRotated()) {
							// cursor up down
							StackedView_CytobandsPane.this.setCursor(Cursor
									.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
						} else {
							// cursor left right
							StackedView_CytobandsPane.this.setCursor(Cursor
									.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
						}
						if (!isViewRotated()) {
							// The press point stays fixed for the whole drag, unlike the
							// chromosome view's prevX.
							prevX = e.getY();
						} else {
							// rotate
							prevX = e.getX();
						}
					}
				}
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				// Commits the current range on every release and calls updateViews, with the wait
				// cursor shown meanwhile.
				StackedView_CytobandsPane.this.setCursor(Cursor
						.getPredefinedCursor(Cursor.WAIT_CURSOR));

				StackedMediator mediator = StackedTriageView
						.getInstance().getStackedMediator();
				mediator.setChrStartStop(mediator.getSelectedChr(),
						(int) getRectStart(), (int) getRectEnd());
				mediator.updateViews();

				StackedView_CytobandsPane.this.setCursor(Cursor
						.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				int x = e.getX();
				int y = e.getY();

				double rectStart = 0.0;
				double rectEnd = 0.0;
				int imgMaxY = 0;
				int imgMinY = 0;
				if (!isViewRotated()) {
					imgMaxY = y;
					imgMinY = x;
				} else {
					// rotate
					imgMaxY = x;
					imgMinY = y;
				}

				if (!isViewRotated()) {
					// cursor up down
					StackedView_CytobandsPane.this.setCursor(Cursor
							.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
				} else {
					// cursor left right
					StackedView_CytobandsPane.this.setCursor(Cursor
							.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
				}

				// The range runs from the press point to the pointer, clamped to the shown span.
				// Dragging upward, where rectStart >= rectEnd, is ignored and the last range is
				// kept.
				rectStart = (prevX / imgRatio)
						+ minStart;
				rectEnd = (imgMaxY / imgRatio) + minStart;

				if (rectStart < minStart) {
					rectStart = minStart;
				}

				if (rectEnd > maxStop) {
					rectEnd = maxStop;
				}

				if (rectStart >= rectEnd) {
					return;
				} else {
					setRectStart(rectStart);
					setRectEnd(rectEnd);
				}

				// Local flag first, so the repaint draws this range instead of resetting it from
				// the mediator.
				isCalledLocally = true;
				repaint();
			}

			@Override
			public void mouseWheelMoved(MouseWheelEvent e) {
				// Zooms only while the gene view's dockable frame is active.
				if (!StackedTriageView.getInstance()
						.getStackedDockableFrameManager().getGeneView()
						.isDockableFrameActive()) {
					return;
				}

				StackedMediator mediator = StackedTriageView
						.getInstance().getStackedMediator();
				if (e.getWheelRotation() < 0) {
					// Zoom in
					ViewRegionMoverUtil.zoomIn(mediator);
				} else {
					// Zoom out
					ViewRegionMoverUtil.zoomOut(mediator);
				}
			}
		};

		return ma;
	}

	public void setScreenRectStart(double _screenRectStart) {
		this._screenRectStart = _screenRectStart;
	}

	public void setScreenRectEnd(double _screenRectEnd) {
		this._screenRectEnd = _screenRectEnd;
	}

	/**
	 * Writes the current img to ./temp/chrImages_<folderName>/<chrName>.png, creating the folders.
	 * The format comes from the REPORT_IMAGE_FORMAT property with png as the fallback, while the
	 * file name always ends in .png. If no image has been painted yet the write fails, and the
	 * error is printed rather than rethrown.
	 */
	public void saveAsImage(String folderName) {
		try {
			File file = new File("./temp/chrImages_" + folderName + "/"
					+ this.chrName + ".png");

			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}

			ImageIO.write(img, CGHUtil.getProperty("REPORT_IMAGE_FORMAT", "png"),
					file);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
