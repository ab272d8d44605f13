/*
 * Draws one grid tile holding a single array's plot for one chromosome, using a ChromosomeDataPane
 * as both data source and image holder. paint sizes the pane to the tile and rebuilds the pane's
 * image, through the pane's generateImage1 or else generateImage2. generateImage2 runs drawLines
 * and drawData, and drawData reaches the aberration bands through callDrawAbrResult,
 * drawAbrResult, then drawInterval or drawZScore, which colour each band with getColor. The
 * finished image is then copied onto the tile, turned by 90 degrees when the pane's view is
 * rotated. The pane's img and posIndex fields are read and written both here and by the pane, and
 * four visibility flags decide which band categories are painted.
 */
package com.telvizo.cgh.ui.components.graphicComponents;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.Experiments;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTInterval;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.stacked.data.IntervalDataUtil;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.Util;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JComponent;
import javax.swing.ToolTipManager;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * GraphicalAberrationSummary represents a grid tile that can contain various
 * plots of the referenced data. The data source is the ChromosomeDataPane
 * obtained from ChromosomeDataFactory in the constructor.
 * 
 */
public class GraphicalAberrationSummary extends JComponent {

	private static final long serialVersionUID = 1L;
	protected static Logger objLogger = Logger.getLogger(GraphicalAberrationSummary.class.getName());
	/**
	 * Fifty percent source-over blend, used to lay the white-to-dark-gray shading over each band
	 * after its colour fill.
	 */
	protected AlphaComposite halfBlend = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f);
	/**
	 * Holds the shared tooltip delay saved on mouse entry so that mouse exit can put it back.
	 */
	protected int tooltipDelay;
	protected String arrayName;
	/**
	 * These four flags gate the amplification, deletion, gain and loss branches in drawInterval
	 * and drawZScore; a cleared flag leaves that category unpainted, unless an earlier branch in
	 * the chain already matched.
	 */
	protected boolean amplificationVisible = true;
	protected boolean deletionVisible = true;
	protected boolean gainVisible = true;
	protected boolean lossVisible = true;
	/**
	 * The pane whose img, size and posIndex this tile writes directly, and whose getPoint maps
	 * (ratio, position) pairs to pixels.
	 */
	private ChromosomeDataPane chrPane;

	/**
	 * Constructor which initializes specified ChromosomeDataPane with
	 * ChromosomeDataFactory according to the parameters passed in
	 * 
	 * @param dbPath
	 *            : of the global universe
	 * @param chrName
	 *            : chromosome name
	 * @param arrayId
	 *            : microarray id association with the GraphicalAberrationSummary
	 * @param arrayName 
	 * 			  : microarray name
	 * @throws CGHException
	 * @throws IncompleteImportException
	 */
	public GraphicalAberrationSummary(String dbPath, String chrName, String arrayId, String arrayName)
			throws CGHException, IncompleteImportException {
		this.chrPane = ChromosomeDataFactory.getInstance(dbPath, chrName, arrayId);
		this.arrayName = arrayName;
		this.setOpaque(false);
		this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

		// Must follow the arrayName assignment, because the tooltip text is arrayName itself.
		setCorrectNameAndTooltip();

		// ToolTipManager is process-wide, so the zero delay set on entry applies to every
		// component until this tile sees mouseExited.
		this.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseEntered(MouseEvent event) {
				/*
				 * temporarily disable tooltip delay
				 */
				tooltipDelay = ToolTipManager.sharedInstance().getInitialDelay();
				ToolTipManager.sharedInstance().setInitialDelay(0);
			}

			@Override
			public void mouseExited(MouseEvent event) {
				/*
				 * restore tooltip delay
				 */
				if (tooltipDelay > 0) {
					// A saved delay of 0 is skipped, but the shared delay is then already 0, so
					// nothing is lost.
					ToolTipManager.sharedInstance().setInitialDelay(tooltipDelay);
				}
			}
		});
	}

	/**
	 * Returns the chromosome pane
	 */
	public ChromosomeDataPane getRenderer() {
		return chrPane;
	}

	/** Sets up a proper ToolTip text for this grid tile. */
	public void setCorrectNameAndTooltip() {
		this.setToolTipText(arrayName);
	}

	/**
	 * Sets up a proper ToolTip text for this grid tile with name and attribute value
	 * @param attributeName attribute name
	 */
	public void setNameAndAttributeValueInTooltip(String attributeName) {
		// The attribute is looked up through the pane's array id rather than arrayName.
		String attributeValue = WorkSpace.getInstance().getMicroArrays().getMicroArrayByID(chrPane.getArrayId())
				.getAttribute(attributeName);
		// Produces a two-line HTML tooltip with the name on the first line and "attribute : value"
		// on the second, both indented with non-breaking spaces.
		String tooltipText = "<html>" + "&nbsp;  Name : " + arrayName + "<br>&nbsp; ";
		tooltipText = tooltipText + attributeName + " : " + attributeValue;
		tooltipText = tooltipText + "</html>";
		this.setToolTipText(tooltipText);
	}

	/**
	 * Paints this GraphicalAberrationSummary from the image of its chromosome
	 * pane.
	 * 
	 * According to the parameters, either draws the image of this grid tile
	 * directly or rotates it by 90 degrees before drawing it
	 * 
	 * @param g
	 *            graphics object to paint with
	 */
	@Override
	public void paint(Graphics g) {
		// The pane is resized to the tile on every paint, so image generation always sees the
		// current tile size.
		chrPane.setSize(this.getSize());
		boolean reportimg = false;
		Object reportImageFlag = WorkSpace.getInstance().get(CytoWorkspaceKeys.CREATE_CYTO_REPORT_IMAGE);
		if (reportImageFlag != null) {
			// A missing workspace flag counts as false; a present one must be a Boolean.
			reportimg = (Boolean) reportImageFlag;
		}
		// While a command is in progress, the image is not rebuilt and the last one is shown,
		// unless a report image is being created.
		if ((!CGHUtil.getCommandInProgress()) || reportimg) {
			// recreateImage returns true here, so each rebuild drops the old image and
			// generateImage2 always starts from null.
			if (recreateImage()) {
				chrPane.img = null;
			}
			// fall back to this component's own image generation
			if (!chrPane.generateImage1()) {
				generateImage2();
			}
		}
		if (chrPane.img != null) {
			Color tempColor = g.getColor();
			g.setColor(Color.white);
			// Paints a white background first because the image is ARGB and may have transparent
			// areas.
			g.fillRect(0, 0, getWidth(), getHeight());
			g.setColor(tempColor);
			// In the rotated case, translate(0, W) followed by rotate(-90°) maps image point (x,
			// y) to (y, W - x), where W is the image width. The image's left edge therefore lands
			// on the tile's bottom, and the rotations are undone afterwards so that drawCursor and
			// the children get an unrotated graphics context.
			if (!chrPane.isViewRotated()) {
				g.drawImage(chrPane.img, 0, 0, this);
			} else {
				((Graphics2D) g).translate(0, chrPane.img.getWidth());
				((Graphics2D) g).rotate(-Math.toRadians(90));
				g.drawImage(chrPane.img, 0, 0, null);
				((Graphics2D) g).rotate(Math.toRadians(90));
				((Graphics2D) g).translate(0, -chrPane.img.getWidth());
			}
			drawCursor((Graphics2D) g);
		} else {
			// With no image, the component falls back to the default JComponent painting.
			super.paint(g);
		}
		super.paintChildren(g);
	}

	/**
	 * Find and plot the moving averages of the current dataset if moving
	 * average is enabled and then restore the previous stroke size
	 */
	public void plotAllMovAvg(Graphics2D g) {
	}

	/**
	 * Draws a line from 0,0 to height, width of the pane area
	 * 
	 * @param g
	 *            graphics object to paint on
	 */
	protected void drawLines(Graphics2D g) {
	}

	/**
	 * Draw the cursor. for temp cursor stuff only
	 * 
	 */
	protected void drawCursor(Graphics2D g) {
	}

	/**
	 * Called from drawData when the selected experiment has at least as many CGH designs as
	 * selected designs; the body here is empty, so nothing is drawn by this class.
	 */
	protected void drawScatterPlot(Graphics2D g) {
	}

	/**
	 * Draws the interval data for this pane
	 * 
	 * @param g
	 *            the Graphics2D object to paint with
	 */
	protected void drawData(Graphics2D g) {
		// Everything below draws into the pane's image through g, which generateImage2 obtains
		// from that same image.
		BufferedImage img = chrPane.getImage();
		if (img == null)
			return;
		g.setColor(Color.white);

		Paint paint = g.getPaint();
		// The gradient is cyclic, so it runs from white at the centre to light gray at the right
		// edge and mirrors back to light gray at the left edge.
		g.setPaint(new GradientPaint(img.getWidth() / 2, 0, Color.white, img.getWidth(), 0, Color.lightGray, true));
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		g.setPaint(paint);

		g.setColor(Color.black);
		g.drawRect(0, 0, img.getWidth() - 1, img.getHeight() - 1);
		WorkSpace work = WorkSpace.getInstance();

		Experiments experiments = work.getExperiments();
		// Without an experiment or a selected experiment, only the background and the border are
		// drawn.
		if (experiments == null) {
			return;
		}
		Experiment experiment = experiments.getSelectedExperiment();

		if (experiment == null) {
			return;
		}
		if (chrPane.isScatterPlotVisible()) {
			String[] selctedDesign = experiment.getDesignsForSelectedArrays();
			String[] cghDesignName = experiment.getDesignsForSelectedCGHArrays();
			int designLength = 0;
			int selDesignName = 0;
			// If either design array is null, both counts stay 0, the difference is 0, and
			// drawScatterPlot is chosen. For example, 3 selected designs against 2 CGH designs
			// gives -1 and uses the pane's drawScatterPlotOld.
			if (selctedDesign != null && cghDesignName != null) {
				selDesignName = selctedDesign.length;
				designLength = cghDesignName.length;
			}
			if ((designLength - selDesignName) < 0) 
				chrPane.drawScatterPlotOld(g);
			else 
				drawScatterPlot(g);
		}
		
		// plotAberration is only called when aberrations are visible, because && short-circuits;
		// the bands are drawn only if it returns true.
		if (chrPane.isAberrationVisible() && chrPane.plotAberration(g)) {
			callDrawAbrResult(g);
		}

		// The workspace value is parsed from its string form, and a width of 0 is replaced by 2
		// pixels.
		int lineWidth = Integer.parseInt(work.get(CGHWorkspaceKeys.MOV_AVG_LINEWIDTH).toString());
		if (lineWidth == 0) {
			lineWidth = 2;
		}
		// Assumes the current stroke is a BasicStroke, since the cast would fail otherwise; the
		// stroke is restored after the moving averages.
		java.awt.BasicStroke oldBS = (java.awt.BasicStroke)g.getStroke();
		g.setStroke(new BasicStroke(lineWidth));

		if (chrPane.isMovingAvergateVisible()) {
			Stroke tempS = g.getStroke();
			plotAllMovAvg(g);
			g.setStroke(tempS);
		}
		
		//restore Stroke
		g.setStroke(oldBS);

		if (chrPane.isLogRatioErrorVisible() && chrPane.isScatterPlotVisible()) {
		}

		// When the pane is bound to an array, a second black outline is drawn offset by one pixel.
		if (chrPane.getArrayId() != null) {
			g.setColor(Color.black);
			g.drawRect(1, 1, img.getWidth(), img.getHeight());
		}
	}

	public Point getPoint(double x, double y) {
		return chrPane.getPoint(x, y);
	}

	/**
	 * Draws an interval of the given color
	 */
	protected void drawInterval(Graphics2D g, List<MSTInterval> intervals, int color, String arrayID, int posIndex) {
		// A pane with no array id accepts intervals from any array.
		if (chrPane.getArrayId() != null && !chrPane.getArrayId().equals(arrayID)) {
			return; // make sure the information is plotted to the right chart
		}

		BufferedImage img = chrPane.getImage();

		if (img == null) {
			return;
		}

		// Index of the last pixel row; a band whose top y reaches it is not painted.
		int imgHeight = img.getHeight() - 1;
		double start = 0, stop = 0, ratio1, ratio2;
		int y, width, offset, height = 3; // default value

		offset = 1;

		Color c = new Color(color);
		g.setPaint(c);

		// In this method ratio1 and ratio2 both equal interval.mean, so each band has a single
		// colour and falls into exactly one category.
		for (MSTInterval interval : intervals) {
			stop = interval.stop;
			ratio1 = interval.mean;
			// Intervals with a mean of exactly 0 are skipped, so they draw nothing.
			if (ratio1 == 0) {
				continue;
			}
			start = interval.start;
			ratio2 = interval.mean;
			Point p;

			// Both points use the same ratio, so the band's vertical extent comes from the start
			// and stop positions as mapped by getPoint.
			p = chrPane.getPoint(ratio2, start, Util.DATATYPE.log10ratio);
			Point p2 = chrPane.getPoint(ratio1, stop, Util.DATATYPE.log10ratio);

			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
			y = p.y;
			width = img.getWidth() - 1;
			// A negative or tiny span is raised to 2 pixels, so every drawn band is visible. For
			// example, p.y = 40 and p2.y = 39 gives a height of 2.
			height = p2.y - p.y;

			if (height < 2) {
				height = 2;
			}

			int aLeftPoint = offset;
			Composite oldComp = g.getComposite();
			Paint oldPt = g.getPaint();
			
			// Moves a top of 0 down one pixel, clear of the border drawn at row 0.
			if (y == 0) {
				y = 1;
			}
			// Bands whose top is at or below the last row are skipped. The categories are tried in
			// a fixed order: amplification above 2, gain in (0, 2], deletion below -1, then loss
			// in [-1, 0). The first match wins, so a mean of 3 with amplification hidden draws
			// nothing, since the gain test fails when both ratios exceed 2.
			if (y >= imgHeight) {
			}

			else if (((ratio2 > 2.0) || (ratio1 > 2.0)) && amplificationVisible) {
				g.setPaint(new GradientPaint(aLeftPoint, y, getColor(ratio2,false), aLeftPoint, y + height, getColor(ratio1,true)));
				g.fillRect(aLeftPoint, y, width - offset, height);
				// After the vertical colour gradient, a half-opaque horizontal cyclic
				// white-to-dark-gray gradient is laid over the same rectangle to shade it. The
				// fill starts at x = 1 with width imgWidth - 2.
				g.setComposite(halfBlend);
				g.setPaint(new GradientPaint(aLeftPoint + width / 2, 0, Color.white, aLeftPoint + width, 0, Color.darkGray, true));
				g.fillRect(aLeftPoint, y, width - offset, height);
				System.out.println();
			} else if (((ratio2 > 0.0) || (ratio1 > 0.0)) && ((ratio2 <= 2.0) || (ratio1 <= 2.0)) && gainVisible) {
				g.setPaint(new GradientPaint(aLeftPoint, y, getColor(ratio2,false), aLeftPoint, y + height, getColor(ratio1,false)));
				g.fillRect(aLeftPoint, y, width - offset, height);
				g.setComposite(halfBlend);
				g.setPaint(new GradientPaint(aLeftPoint + width / 2, 0, Color.white, aLeftPoint + width, 0, Color.darkGray, true));
				g.fillRect(aLeftPoint, y, width - offset, height);
			} else if (((ratio2 < -1.0) || (ratio1 < -1.0)) && deletionVisible) {
				g.setPaint(new GradientPaint(aLeftPoint, y, getColor(ratio2,false), aLeftPoint, y + height, getColor(ratio1,false)));
				g.fillRect(aLeftPoint, y, width - offset, height);
				g.setComposite(halfBlend);
				g.setPaint(new GradientPaint(aLeftPoint + width / 2, 0, Color.white, aLeftPoint + width, 0, Color.darkGray, true));
				g.fillRect(aLeftPoint, y, width - offset, height);
			} else if (((ratio2 < 0) || (ratio1 < 0)) && ((ratio2 >= -1.0) || (ratio1 >= -1.0)) && lossVisible) {
				g.setPaint(new GradientPaint(aLeftPoint, y, getColor(ratio2,false), aLeftPoint, y + height, getColor(ratio1,false)));
				g.fillRect(aLeftPoint, y, width - offset, height);
				g.setComposite(halfBlend);
				g.setPaint(new GradientPaint(aLeftPoint + width / 2, 0, Color.white, aLeftPoint + width, 0, Color.darkGray, true));
				g.fillRect(aLeftPoint, y, width - offset, height);
			}

			// Restores the composite and paint for each band, so the half blend never carries over
			// into the next one.
			g.setComposite(oldComp);
			g.setPaint(oldPt);

		}
	}

	/**
	 * Draws the statistical band based on the computed LOE (z-score)
	 * 
	 * @param g
	 *            The Graphics2D object used for rendering
	 * @param r
	 *            the processed record
	 * @param color
	 *            the color of the plot
	 * @param arrayID
	 *            the ID of the corresponding array
	 * @param posIndex
	 *            the index of the genomic position
	 * @param chromosome
	 *            the index of the chromosome in the record
	 * @param chromosomeName
	 *            the name of the chromosome to draw
	 */
	protected void drawZScore(Graphics2D g, com.telvizo.cgh.dal.entity.Record r, int color, String arrayID, int posIndex,
			int chromosome, String chromosomeName) {
		// Same band drawing as drawInterval, but each segment joins consecutive z-score points, so
		// the two ends can have different ratios and colours.
		WorkSpace work = WorkSpace.getInstance();
		if (chrPane.getArrayId() != null && !chrPane.getArrayId().equals(arrayID)) {
			return; // make sure the information is plotted to the right chart
		}
		// Aberration type "0" sets gainsOrLoss to true and "1" or "2" set it to false; it is
		// passed as getColor's second argument. Any other value logs a warning and draws nothing.
		String strAberrationAnalysisType = work.get(CGHWorkspaceKeys.ABERRATION_TYPE).toString();
		boolean gainsOrLoss;
		if (strAberrationAnalysisType.equals("0")) {
			gainsOrLoss = true;
		} else if (strAberrationAnalysisType.equals("1") || strAberrationAnalysisType.equals("2")) {
			gainsOrLoss = false;
		} else {
			objLogger.warn("NO such aberration type defined for rendering: " + strAberrationAnalysisType);
			return;
		}
		
		BufferedImage img = chrPane.getImage();

		if (img == null) {
			return;
		}

		int imgHeight = img.getHeight() - 1;
		double start = 0, stop = 0, ratio1, ratio2;
		int y, width, offset, height = 3; // default value

		offset = 1;
		
		Color c = new Color(color);
		g.setPaint(c);
		
		// The result holds the float z-scores at index 0 and the per-point filter flags at index
		// 1; null flags mean every point passes.
		Object[] result = r.getZScoreResultAndFilterFlags(chromosomeName);
		float[] data = (float[]) result[0];
		boolean bbit[] = (boolean[]) result[1];
		// Start positions come per chromosome index and must have at least data.length entries for
		// this chromosome.
		int[][] startdata = r.getDesignInfo().getStartPos(r.getRecordNormalization().isReplicateOn());
		int[] startPositionsForChromosome =startdata[chromosome];
		
		// Starts at 1 because segment i spans from point i-1 to point i; data of length 0 or 1
		// draws nothing.
		for (int i = 1; i < data.length; i++) {
			Point p;
			boolean testPass = false;
			stop = startPositionsForChromosome[i];
			boolean bbit1 = bbit != null ? bbit[i] : true; 
			ratio1 = data[i];
			if (ratio1 != 0) {
				start = startPositionsForChromosome[i-1];
				// A segment is drawn only if both of its end points pass the filter.
				if ((bbit != null ? bbit[i-1] : true)  &  bbit1 )
					testPass = true;
				ratio2 = data[i-1];

				// only segments whose both ends pass the filter are drawn
				if (testPass) {
					p = chrPane.getPoint(ratio2, start, Util.DATATYPE.log10ratio);
					Point p2 = chrPane.getPoint(ratio1, stop, Util.DATATYPE.log10ratio);

					g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
					y = p.y;
					width = img.getWidth() - 1;
					height = p2.y - p.y;

					if (height < 2) {
						height = 2;
					}

					int aLeftPoint = offset;
					Composite oldComp = g.getComposite();
					Paint oldPt = g.getPaint();
					
					if (y == 0) {
						y = 1;
					}
					if (y >= imgHeight) {
					}

					else if (((ratio2 > 2.0) || (ratio1 > 2.0)) && amplificationVisible) {
						// Because the ends differ, the category chain can mix signs. For example,
						// ratio2 = -2 and ratio1 = 0.5 match the gain test before the deletion
						// test is reached.
						g.setPaint(new GradientPaint(aLeftPoint, y, getColor(ratio2,gainsOrLoss), aLeftPoint, y + height, getColor(ratio1,gainsOrLoss)));
						g.fillRect(aLeftPoint, y, width - offset, height);
						g.setComposite(halfBlend);
						g.setPaint(new GradientPaint(aLeftPoint + width / 2, 0, Color.white, aLeftPoint + width, 0, Color.darkGray,
								true));
						g.fillRect(aLeftPoint, y, width - offset, height);
					} else if (((ratio2 > 0.0) || (ratio1 > 0.0)) && ((ratio2 <= 2.0) || (ratio1 <= 2.0)) && gainVisible) {
						g.setPaint(new GradientPaint(aLeftPoint, y, getColor(ratio2,gainsOrLoss), aLeftPoint, y + height, getColor(ratio1,gainsOrLoss)));
						g.fillRect(aLeftPoint, y, width - offset, height);
						g.setComposite(halfBlend);
						g.setPaint(new GradientPaint(aLeftPoint + width / 2, 0, Color.white, aLeftPoint + width, 0, Color.darkGray,
								true));
						g.fillRect(aLeftPoint, y, width - offset, height);
					} else if (((ratio2 < -1.0) || (ratio1 < -1.0)) && deletionVisible) {
						g.setPaint(new GradientPaint(aLeftPoint, y, getColor(ratio2,gainsOrLoss),aLeftPoint, y + height, getColor(ratio1,gainsOrLoss)));
						g.fillRect(aLeftPoint, y, width - offset, height);
						g.setComposite(halfBlend);
						g.setPaint(new GradientPaint(aLeftPoint + width / 2, 0, Color.white, aLeftPoint + width, 0, Color.darkGray,
								true));
						g.fillRect(aLeftPoint, y, width - offset, height);
					} else if (((ratio2 < 0) || (ratio1 < 0)) && ((ratio2 >= -1.0) || (ratio1 >= -1.0)) && lossVisible) {
						g.setPaint(new GradientPaint(aLeftPoint, y, getColor(ratio2,gainsOrLoss), aLeftPoint, y + height, getColor(ratio1,gainsOrLoss)));
						g.fillRect(aLeftPoint, y, width - offset, height);
						g.setComposite(halfBlend);
						g.setPaint(new GradientPaint(aLeftPoint + width / 2, 0, Color.white, aLeftPoint + width, 0, Color.darkGray,
										true));
						g.fillRect(aLeftPoint, y, width - offset, height);
					}

					g.setComposite(oldComp);
					g.setPaint(oldPt);
				}
			}
		}
	}
	
	/**
	 * Maps a ratio to a colour through h = (int)(255 * (2 / (1 + e^-a) - 1)), which lies between
	 * -255 and 255. For a = 1, h = 117, c = 215 * 117 / 255 = 98 and c1 = 117, giving
	 * Color(117,117,255); a = 0 gives (215,215,255). For a = -1, h = -117, c = -98 and c1 = 138,
	 * giving (255,117,117). Positive ratios therefore shade toward blue and negative ones toward
	 * red.
	 */
	protected Color getColor(double a0d, boolean gainLoss) {
		int h = (int) (255 * (2 / (1 + Math.exp(-1 * a0d)) - 1));
		Color color = null;
		int cfaktor = 215;

		// Scaling by 215/255 caps |c| at 215, so 255 - c - 40 and 255 - c1 stay within 0 to 255.
		int c = cfaktor * h / 255;
		if (a0d >= 0) {
			int c1 = 255 - c - 40;
			color = new Color(c1, c1, 255);
		} else {
			int c1 = -(c - 40);
			color = new Color(255, 255 - c1, (255 - c1));
		}
		return color;
	}

	public boolean isAmplificationVisible() {
		return amplificationVisible;
	}

	public void setAmplificationVisible(boolean amplificationVisible) {
		this.amplificationVisible = amplificationVisible;
	}

	public boolean isDeletionVisible() {
		return deletionVisible;
	}

	public void setDeletionVisible(boolean deletionVisible) {
		this.deletionVisible = deletionVisible;
	}

	public boolean isGainVisible() {
		return gainVisible;
	}

	public void setGainVisible(boolean gainVisible) {
		this.gainVisible = gainVisible;
	}

	public boolean isLossVisible() {
		return lossVisible;
	}

	public void setLossVisible(boolean lossVisible) {
		this.lossVisible = lossVisible;
	}

	/**
	 * Returning false would let paint keep the existing chrPane.img instead of clearing it before
	 * each rebuild.
	 */
	public boolean recreateImage() {
		return true;
	}

	public void generateImage2() {
		Dimension size = this.getSize();
		WorkSpace work = WorkSpace.getInstance();
		Experiments experiments = work.getExperiments();

		// An image is built only when the pane has none and the tile has a nonzero size; a
		// zero-sized tile leaves img null, and paint then uses the default painting.
		if ((chrPane.img == null) && (size.getWidth() > 0) && (size.getHeight() > 0)) {
			if (!chrPane.isViewRotated()) {
				// When rotated, the image takes the tile's height as its width, so paint's
				// 90-degree turn makes it fill the tile exactly.
				chrPane.img = new BufferedImage((int) size.getWidth(), (int) size.getHeight(), BufferedImage.TYPE_INT_ARGB);
			} else {
				chrPane.img = new BufferedImage((int) size.getHeight(), (int) size.getWidth(), BufferedImage.TYPE_INT_ARGB);
			}
			// drawLines runs when the penetrance plot is hidden or there is no selected
			// experiment; drawData runs in every case.
			if (!chrPane.isPentrancePlotVisible() || experiments == null || experiments.getSelectedExperiment() == null) {
				drawLines((Graphics2D) chrPane.img.getGraphics());
			}

			drawData((Graphics2D) chrPane.img.getGraphics());
		}
	}

	protected void callDrawAbrResult(Graphics2D g) {
		// posIndex is reset here and counted up once per record in drawAbrResult, so each record
		// gets its own index within one pass.
		chrPane.posIndex = 0;

			// Bands are drawn only while the stacked view is open; its mediator's records are the
			// data source.
			if (CGHUtil.isStackedViewOpen()) {
					for (com.telvizo.cgh.dal.entity.Record r : StackedTriageView.getInstance().getStackedMediator()
							.getRecords()) {
						// Records for other arrays are skipped unless the pane has no array id.
						if ((chrPane.getArrayId() != null) && (!chrPane.getArrayId().equals(r.getArrayID()))) {
							continue;
						}
						// Fetches the aberrant intervals by record id; color 0 becomes black
						// paint, which each band's gradient then replaces.
						List<MSTInterval> v = IntervalDataUtil.getAberrantIntervals(r.getRecordId());
						this.drawAbrResult(g, r, 0, v);
					}
			}
	}

	/**
	 * Draws one record's bands for the pane's chromosome. Z-score records go through drawZScore
	 * with the chromosome index; all others go through drawInterval with only the intervals of
	 * that index.
	 */
	protected void drawAbrResult(Graphics2D g, com.telvizo.cgh.dal.entity.Record r, int color, List<MSTInterval> intervals) {
		if (r == null) {
			objLogger.debug("Aberration result is not set");
			return;
		}
		// A null record returns before this increment, so it does not consume a position index.
		chrPane.posIndex++;
		String[] chromosomeName = r.getChrNames();
		String recArrayID = r.getArrayID();
		for (int j = 0; j < chromosomeName.length; j++) {
			String crtChr = chromosomeName[j];
			// Chromosome names are matched case-insensitively, and every matching entry is drawn.
			if (chrPane.getChrName().equalsIgnoreCase(crtChr)) {
				if (r.isZScoreApplied()) { // Z-Score with z-score band
					drawZScore(g, r, color, recArrayID, chrPane.posIndex, j, crtChr);
				} else {
					int chrIndex = j;
					// A null interval list becomes an empty one, so drawInterval then paints
					// nothing.
					drawInterval(g, intervals != null ? intervals.stream().filter(elem -> elem.chr == chrIndex)
							.collect(Collectors.toList()) : new ArrayList<MSTInterval>(), color, recArrayID, chrPane.posIndex);
				}
			}
		}
	}
}
