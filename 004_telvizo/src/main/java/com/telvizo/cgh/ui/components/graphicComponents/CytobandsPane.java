/*
 * Draws a chromosome's cytogenetic bands as a vertical strip on a white Swing panel, with an
 * optional blue marker at the shared workspace cursor position, and turns a click on the panel
 * into a new cursor position. calculateBandInfo loads band data from GenomeBuild into BandInfo
 * objects, either for the whole chromosome or, when drawBands is false, for the minPos..maxPos
 * interval, in which case only labels are drawn. paint calls refreshImage, which asks
 * reCreateImage whether the names, size or interval differ from the last painted ones and rebuilds
 * the cached image only then. In the rotated view the image is built with width and height swapped
 * and turned by 90 degrees when painted, so chromosome positions run left to right.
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
import java.awt.Composite;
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
import java.util.ArrayList;
import java.util.LinkedList;

import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;

public class CytobandsPane extends CGHPanel {

	private static Logger objLogger = Logger.getLogger(CytobandsPane.class.getName());
	/**
	 * Base size unit for the sizes set by the constructors, for example 4 * 15 = 60 pixels.
	 */
	private int GAP = 15;
	/**
	 * Named values for the big flag passed to the constructors.
	 */
	public final boolean BIG = true;
	public final boolean SMALL = false;
	private boolean showCursor = true;
	private boolean viewRotated = false;
	/**
	 * Nine-point font used for every band label and for measuring the label column width in
	 * drawBands.
	 */
	private Font labelFont = new Font("SansSerif", Font.PLAIN, 9);
	/**
	 * Cached rendering of the bands. paint reuses it until refreshImage discards it, and
	 * clickedPoint and drawCursor take their scale from its height.
	 */
	BufferedImage img = null;

	public boolean isViewRotated() {
		return viewRotated;
	}

	public void setViewRotated(boolean viewRotated) {
		this.viewRotated = viewRotated;
	}

	/**
	 * A 50% source-over blend that lays a gradient over the hatched texture for gvar, stalk and
	 * random bands, so the hatching shows through.
	 */
	private AlphaComposite halfBlend = AlphaComposite.getInstance(
			AlphaComposite.SRC_OVER, 0.5f);
	/**
	 * A 5x5 tile that the no-arg constructor paints white with a black diagonal; tp repeats it as
	 * a hatching fill.
	 */
	private BufferedImage bi = new BufferedImage(5, 5,
			BufferedImage.TYPE_INT_RGB);
	private TexturePaint tp = new TexturePaint(bi, new Rectangle(0, 0, 5, 5));
	/**
	 * Selects the large view (label column, band labels, cursor drawn without selection) over the
	 * small one, which scales against the whole genome.
	 */
	public boolean big = false;
	/**
	 * Length used as the vertical scale of small panes: the largest stop over all chromosomes of
	 * the build, or maxPos truncated when drawBands is false.
	 */
	private long maxPosition;
	private BandInfo[] bands;
	private String chrName;
	private String buildName;
	/**
	 * Values seen at the last reCreateImage call. Any difference from the current values makes the
	 * cached image be rebuilt.
	 */
	private String oldChrName;
	private String oldBuildName;
	/**
	 * Small panes draw the cursor only while this is true.
	 */
	private boolean selected;
	private int oldHeight;
	private int oldWidth;
	/**
	 * Static switch shared by every pane; the cursor is drawn only when both it and the pane's
	 * showCursor are true.
	 */
	public static boolean cursor = true;
	/**
	 * Genomic interval used by calculateBandInfo when drawBands is false, and then also used as
	 * the small-pane scale.
	 */
	double minPos = 0;
	double maxPos = 0;
	/**
	 * True draws shaded bands for the whole chromosome. False loads only the bands in
	 * minPos..maxPos and draws their labels with tick marks.
	 */
	boolean drawBands = true;
	double oldMinPos = 0;
	double oldMaxPos = 0;

	/**
	 * Paints the hatching tile before any band drawing uses tp; the other constructors start here
	 * through this().
	 */
	public CytobandsPane() {
		super();
		setBackground(Color.WHITE);
		Graphics2D graphics2D = bi.createGraphics();
		graphics2D.setColor(Color.white);
		graphics2D.fillRect(0, 0, 5, 5);
		graphics2D.setColor(Color.black);
		graphics2D.drawLine(0, 0, 4, 4);
		setCursor(new Cursor(Cursor.HAND_CURSOR));
	}

	/**
	 * Big panes get a 60x60 preferred and minimum size. Bands are loaded at once, so an unknown
	 * build or chromosome fails here with the thrown exception.
	 */
	public CytobandsPane(boolean big, String buildName, String chrName)
	throws CGHException, IncompleteImportException {
		this();
		this.big = big;
		this.buildName = buildName;
		this.chrName = chrName;
		if (this.big) {
			setPreferredSize(new Dimension(GAP * 4, GAP * 4));
			setMinimumSize(new Dimension(GAP * 4, GAP * 4));
		}
		calculateBandInfo();

	}

	/**
	 * Builds a fixed 33x60 pane with an empty titled border. The interval is stored before
	 * loading, but it selects bands only once setDrawBands(false) is set, because
	 * calculateBandInfo checks drawBands and reruns on every reCreateImage.
	 */
	public CytobandsPane(boolean big, String buildName, String chrName,
			double minPos, double maxPos) throws CGHException,
			IncompleteImportException {
		this();
		setBorder(new TitledBorder(""));
		this.big = big;
		this.buildName = buildName;
		this.chrName = chrName;
		setPreferredSize(new Dimension(GAP * 3 - 12, GAP * 4));
		setMinimumSize(new Dimension(GAP * 3 - 12, GAP * 4));
		setMaximumSize(new Dimension(GAP * 3 - 12, GAP * 4));
		this.minPos = minPos;
		this.maxPos = maxPos;
		calculateBandInfo();

	}

	/**
	 * Moves the workspace cursor to the chromosome position under the given
	 * point.
	 * 
	 * @param p
	 *            the clicked point
	 */
	public void clickedPoint(Point p) {
		WorkSpace workSpace = WorkSpace.getInstance(); // set the new cursor
		double doublePos;
		try {
			long longAllPos;
			// The position is the pixel's fraction of the image height times the chromosome's
			// largest stop: with a stop of 100,000,000, an image 200 pixels high and y = 50, the
			// cursor goes to 25,000,000. The rotated view uses x, because the image height there
			// equals the pane width. Results are clamped to 0..stop, and lookup errors are logged
			// rather than thrown.
			longAllPos = (long) GenomeBuild.getChrMaxStop(buildName, chrName);

			doublePos = (double) (longAllPos * p.getY() / (double) img
					.getHeight());
			if (isViewRotated()) {
				doublePos = (double) (longAllPos * p.getX() / (double) img
						.getHeight());
			}
			double cursoPos = longAllPos;

			doublePos = doublePos + 0;

			if (doublePos > cursoPos) {
				doublePos = cursoPos;
			} else if (doublePos < 0) {
				doublePos = 0;
			}
			workSpace.setCursorPosition(doublePos);
		} catch (CGHException cghEx) {
			objLogger.fatal(cghEx);
		} catch (IncompleteImportException ex) {
			objLogger.fatal(ex.toString());
		}
	}

	public boolean isShowCursor() {
		return showCursor;
	}

	public void setShowCursor(boolean showCursor) {
		this.showCursor = showCursor;
	}

	@Override
	public void setDefaultCursor() {
		setCursor(new Cursor(Cursor.HAND_CURSOR));
	}

	public void setChrInfo(String buildName, String chrName)
	throws CGHException, IncompleteImportException {
		// Reloads the bands at once. The cached image is rebuilt on the next paint, because
		// reCreateImage sees the changed names.
		this.buildName = buildName;
		this.chrName = chrName;

		calculateBandInfo();
	}

	/**
	 * The background is always white, whatever color is passed.
	 * 
	 * @param c
	 *            java.awt.Color
	 */
	@Override
	public void setBackground(Color c) {
		super.setBackground(Color.WHITE);
	}

	private void calculateBandInfo() throws CGHException,
	IncompleteImportException {
		// Band mode copies the chromosome's label, stain and start/stop arrays, read in parallel
		// by index, into BandInfo objects, truncating start and stop to int.
		if (drawBands) {
			CytobandInfo cytoInfo = GenomeBuild.getGenomeBuild(buildName,
					chrName).getCytoband();
			BandInfo infos[] = new BandInfo[cytoInfo.getLabel().length];

			String labeldraw[] = cytoInfo.getLabel();
			String stain[] = cytoInfo.getStain();
			double clingenCytoStartStop[][] = cytoInfo.getStartStop();

			for (int cnter = 0; cnter < infos.length; cnter++) {
				infos[cnter] = new BandInfo();
				infos[cnter].label = labeldraw[cnter];
				infos[cnter].stain = stain[cnter];
				infos[cnter].start = (int) clingenCytoStartStop[cnter][0];
				infos[cnter].stop = (int) clingenCytoStartStop[cnter][1];
			}
			bands = infos;
			// The largest stop over all chromosomes of the build, so small panes of different
			// chromosomes share one scale.
			maxPosition = (long) GenomeBuild.getAllChrMaxStop(buildName);
		} else {
			// Interval mode collects the bands of every CytobandInfo returned for minPos..maxPos
			// into one flat array. maxPosition ends as maxPos truncated, replacing the value
			// assigned just before.
			GenomeBuild buildversion = GenomeBuild.getGenomeBuild(buildName,
					chrName);
			ArrayList arrInfos = new ArrayList();
			LinkedList cytoInfoList = buildversion.getAllCytobandInfoForInterval(
					(int) minPos, (int) maxPos);
			for (int cnt = 0; cnt < cytoInfoList.size(); cnt++) {
				CytobandInfo cytoInfo = (CytobandInfo) cytoInfoList.get(cnt);
				BandInfo infos[] = new BandInfo[cytoInfo.getLabel().length];

				String labeldraw[] = cytoInfo.getLabel();
				String stain[] = cytoInfo.getStain();

				double clingenCytoStartStop[][] = cytoInfo.getStartStop();
				for (int cnter = 0; cnter < infos.length; cnter++) {
					infos[cnter] = new BandInfo();
					infos[cnter].label = labeldraw[cnter];
					infos[cnter].stain = stain[cnter];
					infos[cnter].start = (int) clingenCytoStartStop[cnter][0];
					infos[cnter].stop = (int) clingenCytoStartStop[cnter][1];
					arrInfos.add(infos[cnter]);
				}
			}
			bands = (BandInfo[]) arrInfos.toArray(new BandInfo[] {});
			maxPosition = (long) GenomeBuild.getAllChrMaxStop(buildName);
			maxPosition = (int) maxPos;
		}
	}

	/**
	 * @param g
	 *            java.awt.Graphics
	 */
	@Override
	public void paint(Graphics g) {
		// The thin stroke is set on the pane's Graphics only; the bands are drawn through the
		// image's own Graphics.
		if (!big) {
			float sThick = 0.1f; // line thickness
			BasicStroke drawStroke = new BasicStroke(sThick);
			((Graphics2D) g).setStroke(drawStroke);
		}
		refreshImage();

		if (img != null) {
			// In the rotated view, the image (built with swapped sides) is moved down by its width
			// and turned -90 degrees so its vertical axis runs left to right. Both steps are
			// undone in reverse order, so the cursor is drawn in plain pane coordinates.
			if (!isViewRotated()) {
				g.drawImage(img, 0, 0, this);

			} else {
				((Graphics2D) g).translate(0, img.getWidth());
				((Graphics2D) g).rotate(-Math.toRadians(90));
				g.drawImage(img, 0, 0, this);
				((Graphics2D) g).rotate(Math.toRadians(90));
				((Graphics2D) g).translate(0, -(img.getWidth()));

			}
			// Small panes get a translucent grey wash while the static showData flag of
			// SmallChrDataView is false.
			if (!big && !SmallChrDataView.showData) {
				g.setColor(new Color(215, 215, 215, 100));
				g.fillRect(0, 0, getWidth(), getHeight());
			}
			try {
				if (buildName != null && chrName != null) {
					double chrPosStart = GenomeBuild.getChrMinStart(buildName,
							chrName);

					double chrPosStop = GenomeBuild.getChrMaxStop(buildName,
							chrName);
					// Small panes scale the cursor against the largest stop of the whole build,
					// matching the genome-wide scale of their bands.
					if (!big) {
						chrPosStop = (double) GenomeBuild
						.getAllChrMaxStop(buildName);
					}
					if (showCursor && cursor) {
						drawCursor((Graphics2D) g, img, chrPosStart, chrPosStop);
					}
				}

			} catch (Exception exception) {
				// Lookup errors here are only logged, after the image has already been drawn.
				objLogger.warn("Error while drawing cursor in Cytoband");
				CGHException agfCgh = new CGHException(1001, exception);
				objLogger.fatal("Exception during execute() : "
						+ agfCgh.toString());
			}
		} else {
			// With no image yet, because width or height is zero, the default panel painting is
			// used.
			super.paint(g);
		}
	}

	public void refreshImage() {

		// Drops the cached image when reCreateImage reports a change. A new one is built only
		// while the pane has a nonzero size.
		if (reCreateImage()) {
			img = null;
		}
		if (img == null && getWidth() > 0 && getHeight() > 0) // create the
		// image
		{
			if (!isViewRotated()) {
				img = (BufferedImage) createImage(getWidth(), getHeight());
			} else {
				// The rotated image has width and height swapped, so bands are laid out along its
				// vertical axis and paint turns it into a horizontal strip.
				img = new BufferedImage(getHeight(), getWidth(),
						BufferedImage.TYPE_INT_ARGB);
			}
			Graphics imgGraphics = img.getGraphics();
			Color originalColor = imgGraphics.getColor();
			imgGraphics.setColor(Color.white);
			imgGraphics.fillRect(0, 0, getWidth(), getHeight());
			imgGraphics.setColor(originalColor);

			if (bands != null && drawBands) {

				drawBands((Graphics2D) img.getGraphics(), bands);
			} else {

				drawString((Graphics2D) img.getGraphics(), bands);
			}
		}
	}

	/**
	 * The new interval is picked up on the next paint, where reCreateImage sees it differ from the
	 * last value.
	 */
	public void setMinPos(double minPos) {
		this.minPos = minPos;
	}

	public void setMaxPos(double maxPos) {
		this.maxPos = maxPos;
	}

	private void drawString(Graphics2D g2, BandInfo inBands[]) {
		// Draws one label per band at the band's top edge, scaled so the loaded span fills the
		// image height. For example, 400 pixels over 10,000,000..30,000,000 gives 0.00002 pixels
		// per bp, so a band starting at 15,000,000 is labelled at y = 100.
		double yOffset = 0;

		// With no bands nothing is labelled; the span runs from the smallest start to the largest stop.
		if (inBands.length == 0) {
			return;
		}
		double chrStop = 0, chrStart = inBands[0].start;
		for (int i = 0; i < inBands.length; i++) {
			if (chrStart > inBands[i].start)
				chrStart = inBands[i].start;

			if (chrStop < inBands[i].stop)
				chrStop = inBands[i].stop;

		}
		int offsetPct = 0;

		// yOffset is zero here, so labels start at the top of the image.
		yOffset = (yOffset * chrStop / 100);
		double pixelsPerBp = (img.getHeight() - yOffset) / (chrStop - chrStart);

		double panelWidth = img.getWidth();
		g2.setFont(labelFont);

		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		double xOffset = 0;

		// Labels start 10% of the image width from the left. bandWidth only sizes the frame used
		// for placing labels; nothing is filled.
		double xGap = .1 * panelWidth;
		double xValue = xGap;
		double bandWidth = panelWidth - xOffset - xGap;
		if (!big) {
			bandWidth -= (xGap * 5);
		}

		double yValue = 0;
		yValue += 8;

		for (int i = 0; i < inBands.length; i++) {
			BandInfo bI = inBands[i];
			double bStart = bI.start;
			double bLength = bI.stop - bStart;
			String bStain = bI.stain;
			String bLabel = bI.label;

			Rectangle2D bandRect = new Rectangle2D.Double();
			double dLo = 0;
			// The first label is pushed 8 pixels down so its text, drawn above its baseline, stays
			// inside the image.
			if (i == 0) {
				dLo = 8 + ((bStart - chrStart) * pixelsPerBp)
				+ yOffset;
			} else {
				dLo = ((bStart - chrStart) * pixelsPerBp) + yOffset;
			}

			double dLength = bLength * pixelsPerBp;
			// The rotated view draws only the label, in black. Otherwise a short tick follows the
			// label, from 25 to 32 pixels right of the frame's left edge, at the band start.
			if (isViewRotated()) {
				bandRect.setFrame(xValue + xGap - 2 + xOffset, dLo, bandWidth,
						dLength);
				g2.setColor(Color.black);
				g2.drawString(bLabel, (int) bandRect.getX() - 3,
						(int) bandRect.getY());

			} else {
				bandRect.setFrame(xValue + xOffset, dLo, bandWidth, dLength);
				yValue += dLo;
				g2.drawString(bLabel, (int) bandRect.getX() - 3,
						(int) bandRect.getY());
				g2.drawLine((int) bandRect.getX() + 25,
						(int) bandRect.getY(), (int) bandRect.getX() + 32,
						(int) bandRect.getY());

			}

		}
		// Restores antialiasing to off on this image Graphics after the labels.
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_OFF);
	}

	/**
	 * Fills one outlined rectangle per band, stacked by genomic position, with the fill chosen by
	 * the stain prefix. Only big panes label gpos and random bands.
	 */
	private void drawBands(Graphics2D g2, BandInfo inBands[]) {
		double yOffset = 0;

		// chrStart starts at 0 and only moves down, so with non-negative starts bands are placed
		// from position 0; chrStop becomes the largest stop.
		double chrStart = 0, chrStop = 0;
		for (int i = 0; i < inBands.length; i++) {
			if (chrStart > inBands[i].start)
				chrStart = inBands[i].start;

			if (chrStop < inBands[i].stop)
				chrStop = inBands[i].stop;

		}
		int offsetPct = 0;
		// the small view scales against the whole genome (or the shown interval)
		double pixelsPerBp = (img.getHeight() - 1) / (big ? (chrStop - chrStart)
				: (drawBands ? maxPosition : maxPos));

		// With the big scale, an image 401 pixels high over bands spanning 0..200,000,000 gives
		// 400 / 200,000,000 pixels per bp. A band from 50,000,000 to 60,000,000 is then drawn at y
		// = 100 with height 20.
		double panelWidth = img.getWidth();
		g2.setFont(labelFont);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		double xOffset = 0;

		// xGap is 10% of the width. Big panes reserve a left column as wide as the string
		// "maxwid": at width 100 with a 30-pixel column, bands sit at x = 40 and are 50 wide.
		// Small panes use 40% of the width starting at 20%, for example x = 8 and 16 wide in a
		// 40-pixel pane.
		double xGap = (.1 * panelWidth);
		if (big) {
			FontMetrics fm = g2.getFontMetrics();
			Rectangle2D rect = fm.getStringBounds("maxwid", g2);
			xOffset = (rect.getWidth());
			panelWidth -= xOffset;
			panelWidth -= xGap;
		} else {
			xOffset = xGap;
		}
		panelWidth = panelWidth - xGap;
		double bandWidth = panelWidth;
		if (!big) {
			bandWidth -= (xGap * 5);
		}
		for (int i = 0; i < inBands.length; i++) {

			BandInfo bI = inBands[i];
			double bStart = bI.start;
			double bLength = bI.stop - bStart;
			String bStain = bI.stain;

			String bLabel = bI.label;
			Rectangle2D bandRect = new Rectangle2D.Double();
			bandRect.setFrame(xOffset + xGap, (bStart - chrStart)
					* pixelsPerBp + yOffset, bandWidth, bLength
					* pixelsPerBp);
			// acen bands are narrowed by xGap on each side and shaded black to light grey. Every
			// gradient here repeats cyclically from the left edge to the centre.
			if (bStain.startsWith("acen"))
			{

				bandRect.setFrame(bandRect.getX() + xGap, bandRect.getY(),
						bandRect.getWidth() - xGap * 2, bandRect
						.getHeight());
				drawBand(
						g2,
						bandRect,
						new GradientPaint((int) bandRect.getX(),
								(int) bandRect.getCenterY(), Color.black,
								(int) bandRect.getCenterX(), (int) bandRect
								.getCenterY(), Color.lightGray, true),
						Color.black);

			} else if (bStain.startsWith("gpos")) {
				// the stain suffix gives the density in percent
				int density = 0;
				try {
					// The density is parsed from after "gpos": "gpos75" gives 128 - 75*128/100 =
					// 32 for the dark colour and 160 for the light one. A suffix that does not
					// parse counts as 100, giving black to mid grey.
					density = Integer.parseInt(bStain.substring(4));
				} catch (Exception exc) {
					density = 100;
				}
				density = 128 - (density * 128) / 100;
				int otherDensity = density + 128;
				Color color = new Color(density, density, density);
				Color color2 = new Color(otherDensity, otherDensity,
						otherDensity);
				drawBand(
						g2,
						bandRect,
						new GradientPaint((int) bandRect.getX(),
								(int) bandRect.getCenterY(), color,
								(int) bandRect.getCenterX(), (int) bandRect
								.getCenterY(), color2, true),
								Color.black);
				if (big) {
					float stringX = (float) xGap;
					float stringY = (float) bandRect.getY()
					+ (float) bandRect.getHeight();

					// The label sits at the band's bottom edge, held at least 8 pixels down so it
					// is not cut off at the top.
					if ((float) bandRect.getY()
							+ (float) bandRect.getHeight() < 8) {
						stringY = 8;
					}

					// In the rotated view the label is anchored at the band's top and drawn at 45
					// degrees around that point. The rotation and translation are undone in
					// reverse order, so later bands see the original transform.
					if (isViewRotated()) {
						float stringY1 = (float) bandRect.getY();

						if (stringY1 < 8) {
							stringY1 = 8;
						}
						g2.translate(stringX, stringY1);
						double degree = 45;
						g2.rotate(Math.toRadians(degree));
						g2.drawString(bLabel, 0, -5);
						g2.rotate(-Math.toRadians(degree));
						g2.translate(-stringX, -stringY1);

					} else {
						g2.drawString(bLabel, stringX, stringY);
					}

				}
			} else if (bStain.startsWith("gvar")) {

				// The hatched texture goes first, then a grey-to-white gradient at half opacity.
				// The previous composite is restored so later bands are opaque.
				g2.setPaint(tp);
				g2.fill(bandRect);
				GradientPaint base = new GradientPaint((int) bandRect.getX(),
						(int) bandRect.getCenterY(), Color.gray, (int) bandRect
						.getCenterX(), (int) bandRect.getCenterY(),
						Color.white, true);
				Composite oldComp = g2.getComposite();
				g2.setComposite(halfBlend);
				drawBand(g2, bandRect, base, Color.black);
				g2.setComposite(oldComp);
			} else if (bStain.startsWith("stalk")) {
				// stalk bands are narrowed like acen, then hatched and half-blended like gvar.
				bandRect.setFrame(bandRect.getX() + xGap, bandRect.getY(),
						bandRect.getWidth() - xGap * 2, bandRect
						.getHeight());
				g2.setPaint(tp);
				g2.fill(bandRect);
				GradientPaint base = new GradientPaint((int) bandRect.getX() - 1,
						(int) bandRect.getCenterY() - 1, Color.gray,
						(int) bandRect.getCenterX(),
						(int) bandRect.getCenterY(), Color.white, true);
				Composite oldComp = g2.getComposite();
				g2.setComposite(halfBlend);
				drawBand(g2, bandRect, base, Color.black);
				g2.setComposite(oldComp);
			} else if (bStain.startsWith("random")) {
				// random bands are hatched under a flat orange overlay at half opacity, and big
				// panes label them like gpos.
				g2.setPaint(tp);
				g2.fill(bandRect);
				GradientPaint base = new GradientPaint((int) bandRect.getX(),
						(int) bandRect.getCenterY(), Color.orange,
						(int) bandRect.getCenterX(), (int) bandRect
						.getCenterY(), Color.orange, true);
				Composite oldComp = g2.getComposite();
				g2.setComposite(halfBlend);
				drawBand(g2, bandRect, base, Color.black);
				g2.setComposite(oldComp);

				if (big) {
					float stringX = (float) xGap;
					float stringY = (float) bandRect.getY()
					+ (float) bandRect.getHeight();

					if ((float) bandRect.getY()
							+ (float) bandRect.getHeight() < 8) {
						stringY = 8;
					}

					if (isViewRotated()) {
						float stringY1 = (float) bandRect.getY();

						if (stringY1 < 8) {
							stringY1 = 8;
						}
						g2.translate(stringX, stringY1);
						double degree = 45;
						g2.rotate(Math.toRadians(degree));
						g2.drawString(bLabel, 0, -5);
						g2.rotate(-Math.toRadians(degree));
						g2.translate(-stringX, -stringY1);

					} else {
						g2.drawString(bLabel, stringX, stringY);
					}
				}
			} else {
				// Any other stain is shaded light grey to white.
				drawBand(
						g2,
						bandRect,
						new GradientPaint((int) bandRect.getX(),
								(int) bandRect.getCenterY(),
								Color.lightGray, (int) bandRect.getCenterX(),
								(int) bandRect.getCenterY(), Color.white,
								true), Color.black);
			}
		}
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_OFF);
	}

	/**
	 * @param fill
	 *            java.awt.GradientPaint
	 * @param edge
	 *            java.awt.Color
	 */
	private void drawBand(Graphics2D g2, Rectangle2D rect, GradientPaint fill,
			Color edge) {
		// Fills the rectangle with the paint, then outlines it. The Graphics is left set to the
		// edge colour.
		g2.setPaint(fill);
		g2.fill(rect);
		g2.setColor(edge);
		g2.draw(rect);
	}

	public boolean reCreateImage() {
		// Compares chromosome, build, height, width, minPos and maxPos in that order, and stops at
		// the first difference. A stored size of 0 counts as a change, so the first call returns
		// true. oldMinPos and oldMaxPos are updated only when their own check is reached, so an
		// interval change made together with an earlier change is reported again on a later call.
		boolean changed = false;
		if (oldChrName == null || !(oldChrName.equals(chrName))) {
			changed = true;

		} else {
			if (oldBuildName == null || !(oldBuildName.equals(buildName))) {
				changed = true;

			} else {
				if (oldHeight == 0 || oldHeight != getHeight()) {

					changed = true;

				} else {

					if (oldWidth == 0 || oldWidth != getWidth()) {

						changed = true;

					} else {
						if (oldMinPos != minPos) {

							changed = true;
							oldMinPos = minPos;
						} else {
							if (oldMaxPos != maxPos) {

								changed = true;
								oldMaxPos = maxPos;
							}
						}
					}
				}
			}
		}

		oldBuildName = buildName;
		oldChrName = chrName;
		oldHeight = getHeight();
		oldWidth = getWidth();
		// Bands are reloaded on every call, changed or not. Load errors are printed rather than
		// thrown.
		try {
			calculateBandInfo();
		} catch (CGHException e) {
			e.printStackTrace();
		} catch (IncompleteImportException e) {
			e.printStackTrace();
		}
		return changed;
	}

	protected void drawCursor(Graphics2D g, BufferedImage img,
			double chrStart, double chrStop) {
		// Small panes draw nothing unless selected. The position is scaled by image height over
		// chrStop - chrStart, measured from the image origin: with height 300, a span of
		// 150,000,000 and the cursor at 50,000,000, the marker is at 100 pixels.
		double yOffset = 0;
		if (!big && !selected) {
			return;
		}
		double position = WorkSpace.getInstance().getCursorPosition();
		yOffset = 0;
		int offset = 0;
		double scale = (double) (img.getHeight())
		/ (chrStop - chrStart);
		Point2D p = new Point2D.Double(offset, (double) scale * position);
		if (isViewRotated()) {
			p = new Point2D.Double((double) scale * position, offset);
		}
		g.setPaint(Color.blue);
		Rectangle2D cursor = new Rectangle2D.Double();
		// Big panes draw a 3-pixel bar from the middle to the right edge; small panes draw a
		// 2-pixel bar across the full width. In the rotated view the bar is vertical at the scaled
		// x and covers half the image width, which there equals half the pane height.
		if (big) {
			cursor.setFrame(img.getWidth() / 2, (double) (p.getY() - 2.0d),
					(double) img.getWidth(), (double) 3.0d);
		} else {
			cursor.setFrame(0, (double) (p.getY() - 1.0d), (double) img
					.getWidth(), (double) 2.0d);
		}
		if (isViewRotated()) {
			if (big) {
				cursor.setFrame((double) p.getX() - 2.0d, 0,
						(double) 3.0d, img.getWidth() / 2);
			} else {
				cursor.setFrame((double) p.getX() - 1.0d, 0,
						(double) 2.0d, img.getWidth() / 2);
			}

		}
		g.fill(cursor);
	}

	public void setSelected(boolean b) {
		// Takes effect at the next repaint; only small panes consult it.
		selected = b;
	}

	public boolean isSelected() {
		return selected;
	}

	public boolean isDrawBands() {
		return drawBands;
	}

	public void setDrawBands(boolean drawBands) {
		// The new mode takes effect at the next reCreateImage call, which reloads the bands. The
		// image itself is rebuilt only if one of the compared values also changed.
		this.drawBands = drawBands;
	}
}
