/*
 * Renders chromosome views into images for reports. Callers pick chromosomes through the inherited
 * BitSet: selectAllChrsForDisplay, or selecthrsForDisplay for a single index. getGenomePanel then
 * builds a fresh grid holding one ChrAndData pane per selected chromosome. getImageFromComponent
 * paints that grid off-screen. The header variants paint a text image and stack it above the
 * chromosome image on a new canvas. The AberrationType field decides which layers each
 * chromosome's renderer shows.
 */
package com.telvizo.cgh.cytogenetic;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.CytoReport;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.components.CGHPanel;
import com.telvizo.cgh.ui.components.graphicComponents.ChrViewForCytoReprt;
import com.telvizo.cgh.ui.components.graphicComponents.ChromosomeDataPane;
import com.telvizo.cgh.ui.components.graphicComponents.CytobandsPane;
import com.telvizo.cgh.ui.components.graphicComponents.SmallChrDataView;
import com.telvizo.cgh.ui.components.graphicComponents.TextPane;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.labs.cgh.Interval;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.SwingConstants;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * This class manages functionalities to save aberrations as images. It also
 * handles creating the chromosome panes that are drawn on the images.
 */
public class AberrationImageFactory extends AbstractAberrationImageFactory {
	private static Logger objLogger = Logger.getLogger(AberrationImageFactory.class.getName());

	/** for loading chromosome Informations */
	private WorkSpace ws = WorkSpace.getInstance();
	/**
	 * Read once, when the object is built. Field initializers run before any constructor body, so
	 * the no-argument constructor can already use this value.
	 */
	private String buildName = ws.getBuidName();
	private CytoReport cytoReport;
	private CGHPanel chrContainer;
	/** Type of image that should get drawn */
	private AberrationType abrrationType;

	/**
	 * this() runs first so that noOfChrs is counted before the report is stored. The aberration
	 * type stays null, and null takes the else branch in setAberrationType.
	 */
	public AberrationImageFactory(final CytoReport cytoReport) {
		this();
		this.cytoReport = cytoReport;
	}

	public AberrationImageFactory(final AberrationType abrrationType) {
		this();
		this.abrrationType = abrrationType;
	}

	/**
	 * If the build lookup throws, noOfChrs stays 0. Selecting chromosomes then sets no bits,
	 * getActualLength returns 0, and every image comes out with no chromosome panes.
	 */
	public AberrationImageFactory() {
		try {
			noOfChrs = GenomeBuild.getAllChromosomes(buildName).length;
		} catch (CGHException exception) {
			objLogger.fatal("Error in getting Chromosome names from Genome Buiuld", exception);
			exception.printStackTrace();
		} catch (IncompleteImportException e) {
			e.printStackTrace();
		}
	}

	public AberrationType getAbrType() {
		return this.abrrationType;
	}

	/**
	 * The int is used directly as an enum ordinal, so 2 gives PENETRANCE and a value outside 0 to
	 * 4 throws ArrayIndexOutOfBoundsException.
	 */
	public void setAbrType(final int ordinal) {
		this.abrrationType = AberrationType.values()[ordinal];
	}

	public void setAbrType(final AberrationType abrType) {
		this.abrrationType = abrType;
	}

	@Override
	public Image getTableImage() {
		return null;
	}

	@Override
	public Image getAllChrImage(final Dimension dimension) {
		// Any earlier selection, such as a single chromosome, is replaced by all chromosomes
		// before the panel is built.
		selectAllChrsForDisplay();
		return getImageFromComponent(getGenomePanel(), dimension, true);
	}

	public Image getInfoHeaderImage(final Dimension dimension, final String info) {
		return getImageFromComponent(new TextPane(info, new Font("sanseriff", Font.PLAIN, CGHUtil
		        .getProperty("headerFontSize      ", 12)), SwingConstants.CENTER, true), dimension, true);
	}

	@Override
	public Image getChrsImage(final Dimension dimension) {
		// Uses whatever selection is current and adds no border, unlike getAllChrImage.
		return getImageFromComponent(getGenomePanel(), dimension, false);
	}

	@Override
	public Image getSingleChrImage(final int chrIndex, final Dimension dimension) {
		// Clears every bit below noOfChrs and sets only chrIndex, so the panel gets exactly one
		// pane.
		selecthrsForDisplay(new int[] { chrIndex });
		return getImageFromComponent(getGenomePanel(), dimension, false);
	}

	/**
	 * Helper method to create correct aberration type
	 */
	private void setAberrationType(final ChromosomeDataPane renderer) {
		// PLAIN_ABERRATION, GRAPHICAL_ABERRATION and a null type all reach the else branch. Only
		// SNP_LOH hides aberrations and CNVRs and shows LOH instead.
		if (abrrationType == AberrationType.COMMON_ABERRATION) {
			renderer.setCommonAberrationVisible(true);
		} else if (abrrationType == AberrationType.PENETRANCE) {
			renderer.setPentrancePlotVisible(true);
		} else if (abrrationType == AberrationType.SNP_LOH) {
			renderer.setAberrationVisible(false);
			renderer.setCnvrVisible(false);
			renderer.setLohVisible(true);
		} else {
			renderer.setAberrationVisible(true);
			renderer.setLohVisible(false);
		}
		// These three layers are turned off for every type.
		renderer.setScatterPlotVisible(false);
		renderer.setMovingAvergateVisible(false);
		renderer.setLogRatioErrorVisible(false);
	}

	/**
	 * Creates the required panel for image creation. The genome panel must
	 * re-create each time to get the latest data
	 */
	private Component getGenomePanel() {
		final CGHPanel panel = new CGHPanel() {
			@Override
			protected void paintComponent(final Graphics g) {
				super.paintComponent(g);
				paintBorder(g);
				paintChildren(g);
			}
		};
		panel.setBorder(BorderFactory.createTitledBorder("Genome View"));
		panel.setLayout(new BorderLayout());
		// A new, empty container is made on each call. Because it starts with zero panes,
		// handleBuildChange takes its adding branch whenever at least one chromosome is selected.
		chrContainer = new CGHPanel();
		try {
			// Exceptions are only printed, so the container may be returned empty or half-filled.
			handleBuildChange(buildName);
		} catch (CGHException exception) {
			exception.printStackTrace();
		} catch (IncompleteImportException e) {
			e.printStackTrace();
		}
		panel.add(chrContainer, BorderLayout.CENTER);
		// Returns the inner container, not the titled wrapper panel.
		return chrContainer;
	}

	/**
	 * Adds one chromosome pane to the container for each chromosome selected
	 * for display, or removes the surplus panes.
	 * 
	 * @param build
	 *            : Genome build name
	 * @throws CGHException
	 * @throws IncompleteImportException
	 */
	private void handleBuildChange(final String build) throws CGHException, IncompleteImportException {
		final String[] chrNames = GenomeBuild.getAllChromosomes(build);
		final int actualLength = getActualLength();
		if (chrContainer.getComponentCount() < actualLength) {
			// actualLength / 2 is integer division done before Math.ceil. With 23 selected it
			// gives 11 columns, but GridLayout ignores the column count when rows is nonzero and
			// lays out 2 rows of 12. With 1 selected it gives GridLayout(2, 0), which is still
			// valid.
			chrContainer.setLayout(new GridLayout(2, (int) Math.ceil(actualLength / 2), 0, 4));
			// Walks every name of the build. Only indices whose bit is set get a pane, in build
			// order.
			for (int i = 0; i < chrNames.length; i++) {
				if (chrDisplayStatusSet.get(i)) {
					String lable = chrNames[i];
					// Drops a leading chr, Chr or CHR from the label, so "chr7" is shown as "7".
					if (lable.startsWith("chr")) {
						lable = lable.replaceFirst("chr", "");
					} else if (lable.startsWith("Chr")) {
						lable = lable.replaceFirst("Chr", "");
					} else if (lable.startsWith("CHR")) {
						lable = lable.replaceFirst("CHR", "");
					}
					SmallChrDataView data = null;

					// workspace flags deciding whether intervals are drawn
					Object xIntervalAvailable = ws.get(CGHWorkspaceKeys.IS_INVOKED_BY_ANALYSIS_WORKFLOW);
					Object chrIntervalViewEnabled = ws.get(CGHWorkspaceKeys.EXECUTE_WF_PER_ARRAY);

					// Both workspace values are parsed with Boolean.valueOf on their string form.
					// Only text equal to "true", in any case, turns interval drawing on.
					if (xIntervalAvailable != null && Boolean.valueOf(xIntervalAvailable.toString())
					        && chrIntervalViewEnabled != null && Boolean.valueOf(chrIntervalViewEnabled.toString())) {
						@SuppressWarnings("unchecked")
						final HashMap<String, Interval[]> chrIntervals = (HashMap<String, Interval[]>) ws
						        .get(CGHWorkspaceKeys.CHR_WISE_INTERVAL_MAP);

						if (chrIntervals != null) {
							// Looked up by the full chromosome name. A name missing from the map
							// yields null intervals.
							final Interval[] intervals = chrIntervals.get(chrNames[i]);
							data = new ChrViewForCytoReprt(build, chrNames[i], cytoReport, intervals);
						} else {
							data = new ChrViewForCytoReprt(build, chrNames[i], cytoReport);
						}
					} else {
						data = new ChrViewForCytoReprt(build, chrNames[i], cytoReport);
					}
					// Each pane's renderer gets the layer settings for the current aberration
					// type.
					setAberrationType(data.getRenderer());
					final CytobandsPane cyto = new CytobandsPane();
					cyto.setChrInfo(build, chrNames[i]);
					cyto.setBackground(Color.white);
					final ChrAndData comp = new ChrAndData();
					// The label pane lays a translucent gray wash over itself while the static
					// SmallChrDataView.showData flag is false. This matches the wash ChrAndData
					// paints over the whole pane.
					comp.setCytoAndData(cyto, data, new TextPane(lable, new Font("SansSerif", Font.PLAIN, 10),
					        SwingConstants.LEFT) {
						@Override
						public void paintComponent(final Graphics g) {
							super.paintComponent(g);
							if (!SmallChrDataView.showData) {
								g.setColor(new Color(215, 215, 215, 100));
								g.fillRect(0, 0, this.getWidth(), this.getHeight());
							}
						}
					});
					chrContainer.add(comp);
				}
			}
		} else if (chrContainer.getComponentCount() > actualLength) {
			// Surplus panes are removed from the front of the container. For example, 24 panes
			// with 3 selected removes the first 21.
			final int diff = chrContainer.getComponentCount() - actualLength;
			chrContainer.setLayout(new GridLayout(2, (int) Math.ceil(actualLength / 2)));
			for (int i = 0; i < diff; i++) {
				chrContainer.remove(0);
			}
		}
	}

	/**
	 * Returns number of chromosomes that needs to be included in the genome
	 * view re-computed each time.
	 */
	private int getActualLength() {
		// Counts only bits in the range 0 to noOfChrs. Any bit set at or beyond noOfChrs is not
		// counted.
		int chrCount = 0;
		for (int i = 0; i < noOfChrs; i++) {
			if (chrDisplayStatusSet.get(i)) {
				chrCount++;
			}
		}
		return chrCount;
	}

	@Override
	public Image getAllChrImagewithHeader(final Dimension dimension, final String info) {
		// Resets the selection to all chromosomes, the same as getAllChrImage.
		final Image allChr = getAllChrImage(dimension);
		final Image headerInfoImage = getInfoHeaderImage(new Dimension(dimension.width, 50), info);
		// The canvas is 50 pixels taller than requested: an 800x600 request yields 800x650. The
		// header sits at y 0 and the chromosomes start at the header image's height. Color.WHITE
		// fills any transparent pixels.
		final BufferedImage bi = new BufferedImage(dimension.width, dimension.height + 50, BufferedImage.TYPE_INT_RGB);
		final Graphics2D g = bi.createGraphics();
		g.drawImage(headerInfoImage, 0, 0, Color.WHITE, null);
		g.drawImage(allChr, 0, headerInfoImage.getHeight(null), Color.WHITE, null);
		return bi;
	}

	@Override
	public Image getChrsImagewithHeader(final Dimension dimension, final String info) {
		final Image allChr = getChrsImage(dimension);
		// This variant uses a 20-pixel header strip instead of 50.
		final int height = 20;
		final Image headerInfoImage = getInfoHeaderImage(new Dimension(dimension.width, height), info);
		final BufferedImage bi = new BufferedImage(dimension.width, dimension.height + height,
		        BufferedImage.TYPE_INT_RGB);
		final Graphics2D g = bi.createGraphics();
		g.drawImage(headerInfoImage, 0, 0, Color.WHITE, null);
		g.drawImage(allChr, 0, headerInfoImage.getHeight(null), Color.WHITE, null);
		return bi;
	}

	@Override
	public Image getSingleChrImagewithHeader(final int chrIndex, final Dimension dimension, final String info) {
		// Only chrIndex stays selected after this call, which affects later calls to getChrsImage.
		final Image singleChr = getSingleChrImage(chrIndex, dimension);
		final Image headerInfoImage = getInfoHeaderImage(new Dimension(dimension.width, 50), info);
		final BufferedImage bi = new BufferedImage(dimension.width, dimension.height + 50, BufferedImage.TYPE_INT_RGB);
		final Graphics2D g = bi.createGraphics();
		g.drawImage(headerInfoImage, 0, 0, Color.WHITE, null);
		g.drawImage(singleChr, 0, headerInfoImage.getHeight(null), Color.WHITE, null);
		return bi;
	}

	/**
	 * Panel used to write Information in the top left. No any specific use only
	 * for having seperate panel for header info
	 */
	private static class CGHInfoPanel extends CGHPanel {
		/**
		 * default serial version id
		 */
		private static final long serialVersionUID = 1L;
		private Font labelFont;
		private String heading;

		/**
		 * The default label font is bold 50-point SansSerif.
		 */
		public CGHInfoPanel(final String heading) {
			this.heading = heading;
			this.labelFont = new Font("SansSerif", Font.BOLD, 50);
		}

		public Font getLabelFont() {
			return labelFont;
		}

		public void setLabelFont(final Font f) {
			this.labelFont = f;
		}

		public void setHeading(final String n) {
			this.heading = n;
		}

		@Override
		public void paintComponent(final Graphics g) {
			super.paintComponent(g);
			// Draws the heading with its baseline 30 pixels down and 10 pixels in.
			g.drawString(heading, 10, 10 + 20);
		}
	}

	/**
	 * setAbrType(int) relies on this declaration order, so reordering the constants changes what
	 * each stored ordinal means.
	 */
	public enum AberrationType {
		PLAIN_ABERRATION, GRAPHICAL_ABERRATION, PENETRANCE, COMMON_ABERRATION, SNP_LOH
	}
}
