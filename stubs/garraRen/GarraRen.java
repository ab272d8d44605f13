/*
 * Stand-in for the garraRen heat-map viewer library: the viewer panel. It
 * shows the samples' line graphs of the selected chromosome (Globals) as a
 * heat map (ImagePanel) with the sample names beside it, a detail panel with
 * the rows under the zoom lens enlarged, the chromosome's cytobands and an x
 * axis above, and a colour legend. Gains (positive values) are red, losses
 * green (colour scheme 1) or blue (other schemes), stronger for larger values.
 */
package garraRen;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.components.graphicComponents.CytobandspaneForHeatmap;
import com.telvizo.cgh.util.CGHUtil;

public class GarraRen extends JPanel {

	private static final long serialVersionUID = 1L;

	/** Value at which a colour is at full strength. */
	private static final float FULL_SCALE = 1.0f;
	private static int scheme = 1;

	public int zGraphGap = 2;
	public int zGraphStrokeThickness = 10;
	public int zGraphHeight = zGraphGap + zGraphStrokeThickness;
	public int frameWidth;
	public int frameHeight;
	public int colorEncodingScheme = 1;
	public int interactionMode = 1;
	public int totalLineGraphs;
	public long scrollMainPanelTotalTime;
	protected long mainPanelScrollStartTime;
	protected long detailPanelScrollStartTime;
	protected Color[] sampleLabelColors = new Color[0];
	private final JPanel legend = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
	private JPanel namesPanel;

	public GarraRen() {
		super(new BorderLayout());
		Globals.gl = this;
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		frameWidth = screen.width;
		frameHeight = screen.height;
	}

	/** The colour of a value. */
	static Color colorFor(float value) {
		if (Float.isNaN(value)) {
			return Color.LIGHT_GRAY;
		}
		float strength = Math.min(1f, Math.abs(value) / FULL_SCALE);
		int fade = Math.round(255 * (1 - strength));
		if (value >= 0) {
			return new Color(255, fade, fade);
		}
		return scheme == 1 ? new Color(fade, 255, fade) : new Color(fade, fade, 255);
	}

	/** Gives each sample its label colour. */
	public void setSampleLabelColor() {
		sampleLabelColors = new Color[Globals.sampleNames.length];
		for (int i = 0; i < sampleLabelColors.length; i++) {
			sampleLabelColors[i] = Color.BLACK;
		}
	}

	/** Makes the cytoband pane of the selected chromosome. */
	protected JComponent createCytoPane() throws CGHException, IncompleteImportException {
		return new CytobandspaneForHeatmap(true, WorkSpace.getInstance().getBuidName(),
				CGHUtil.getChromosomeName(Globals.selectedChrIndex + 1));
	}

	/** Builds the panels of the viewer. */
	public void initDisplay() {
		zGraphHeight = zGraphGap + zGraphStrokeThickness;
		scheme = colorEncodingScheme;
		Globals.xp = new XLabelPanel();
		Globals.ip = new ImagePanel();
		Globals.dp = new DetailPanel(Globals.ip.getWidth(), 0);
		JPanel top = new JPanel(new BorderLayout());
		try {
			JComponent cyto = createCytoPane();
			if (cyto instanceof CytobandspaneForHeatmap) {
				Globals.chrPane = (CytobandspaneForHeatmap) cyto;
			}
			top.add(cyto, BorderLayout.CENTER);
		} catch (CGHException | IncompleteImportException e) {
			top.add(new JLabel(" "), BorderLayout.CENTER);
		}
		top.add(Globals.xp, BorderLayout.SOUTH);

		namesPanel = new JPanel(new GridLayout(0, 1));
		JPanel image = new JPanel(new BorderLayout());
		image.add(namesPanel, BorderLayout.WEST);
		image.add(Globals.ip, BorderLayout.CENTER);
		Globals.scrpTop = new JScrollPane(image, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		Globals.scrpBottom = new JScrollPane(Globals.dp, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		Globals.spImage = new JSplitPane(JSplitPane.VERTICAL_SPLIT, Globals.scrpTop, Globals.scrpBottom);
		Globals.spImage.setResizeWeight(0.7);

		add(top, BorderLayout.NORTH);
		add(Globals.spImage, BorderLayout.CENTER);
		add(legend, BorderLayout.SOUTH);
		setPreferredSize(new Dimension(Math.max(400, frameWidth - 10), Math.max(300, frameHeight - 105)));
		Globals.ip.zoomlens = new ZoomLens(Globals.ip.getVisibleRect().width, 0);
	}

	/** Sizes and draws the plots of the present line graphs. */
	public void handleCreatePlots() {
		scheme = colorEncodingScheme;
		zGraphHeight = zGraphGap + zGraphStrokeThickness;
		totalLineGraphs = Globals.lineGraphArray.length;
		if (namesPanel != null) {
			namesPanel.removeAll();
			for (int row = 0; row < Globals.sampleOrder.length; row++) {
				int sample = Globals.sampleOrder[row];
				JLabel name = new JLabel(sample < Globals.sampleNames.length ? Globals.sampleNames[sample] : "");
				name.setFont(name.getFont().deriveFont(Math.min(12f, Math.max(8f, zGraphHeight - 2f))));
				name.setPreferredSize(new Dimension(150, zGraphHeight));
				if (sample < sampleLabelColors.length) {
					name.setForeground(sampleLabelColors[sample]);
				}
				namesPanel.add(name);
			}
		}
		if (Globals.ip != null) {
			Globals.ip.resetParameters();
		}
		if (Globals.dp != null) {
			Globals.dp.resetParameters();
		}
		if (Globals.xp != null) {
			Globals.xp.repaint();
		}
		revalidate();
		repaint();
	}

	/** Shows the colour legend of the values. */
	public void createGraphLegend() {
		legend.removeAll();
		legend.add(new JLabel("Loss"));
		for (float v = -FULL_SCALE; v <= FULL_SCALE + 1e-6f; v += FULL_SCALE / 4) {
			final Color color = colorFor(v);
			JPanel swatch = new JPanel() {
				private static final long serialVersionUID = 1L;

				@Override
				protected void paintComponent(Graphics g) {
					g.setColor(color);
					g.fillRect(0, 0, getWidth(), getHeight());
				}
			};
			swatch.setPreferredSize(new Dimension(18, 12));
			swatch.setBorder(BorderFactory.createLineBorder(Color.GRAY));
			legend.add(swatch);
		}
		legend.add(new JLabel("Gain"));
		legend.revalidate();
		legend.repaint();
	}

	/** Drops the line graphs (before they are made for another chromosome). */
	public void disposeLineGraphArray() {
		Globals.lineGraphArray = new LineGraph[0];
		totalLineGraphs = 0;
	}

	/** Frames the display rows from..to (on) or removes the frame (off). */
	public void highlightSamples(int from, int to, boolean on) {
		if (Globals.ip != null) {
			Globals.ip.setHighlight(from, to, on);
		}
	}
}
