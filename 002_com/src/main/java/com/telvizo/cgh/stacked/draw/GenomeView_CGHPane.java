/*
 * Builds one chart per chromosome for the selected record's log-ratio data and lays the charts out
 * in a panel. In vertical mode they are strips in one grid row, or a 13-column grid when the
 * workspace flag for cyto report drawing is set. In horizontal mode they are boxes whose widths
 * follow chromosome length. The constructor creates the charts; updateChart later queues
 * updateChart2 on the Swing event thread, which reads settings flags and existing chart models to
 * decide whether to rebuild the scatter plot, moving-average and aberration layers. Each layer
 * clips log ratios to plus or minus the log scale, passes them through Util.generalizedDistort
 * with coefficient logScale + 4, and adds named models or drawables. The shared cursor line and
 * the aberration counts carry state from one redraw to the next.
 */
package com.telvizo.cgh.stacked.draw;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.liteMultiSampleTriage.controller.MSTUtil;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTInterval;
import com.telvizo.cgh.stacked.data.IntervalDataUtil;
import com.telvizo.cgh.stacked.data.ProbeDataUtil;
import com.telvizo.cgh.stacked.data.StackedMediator;
import com.telvizo.cgh.stacked.views.StackedFrameProperties;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.MainMenuTabs;
import com.telvizo.cgh.ui.components.ImageResource;
import com.telvizo.cgh.ui.components.Jide.multiSampleTriage.util.MultiSampleUtil;
import com.telvizo.cgh.ui.components.dialogs.RangeInfo;
import com.telvizo.cgh.util.SoftHashMap;
import com.telvizo.cgh.util.Util;
import com.telvizo.report.gen.controller.MovingAveragreCalculator;
import com.telvizo.report.gen.data.MovingAverageData;
import com.jidesoft.chart.Chart;
import com.jidesoft.chart.LineMarker;
import com.jidesoft.chart.Orientation;
import com.jidesoft.chart.annotation.ChartImage;
import com.jidesoft.chart.axis.Axis;
import com.jidesoft.chart.axis.DefaultNumericTickCalculator;
import com.jidesoft.chart.axis.Tick;
import com.jidesoft.chart.event.RubberBandZoomer;
import com.jidesoft.chart.event.ZoomOrientation;
import com.jidesoft.chart.model.ChartModel;
import com.jidesoft.chart.model.DefaultChartModel;
import com.jidesoft.chart.model.LeanMemoryChartModel;
import com.jidesoft.chart.style.ChartStyle;
import com.jidesoft.icons.IconsFactory;
import com.jidesoft.range.NumericRange;
import com.jidesoft.range.Range;
import com.jidesoft.swing.JideBoxLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * 
 * This is the pane that draws whole genome view for log ratio data
 * 
 */

public class GenomeView_CGHPane implements PaneChartInterface {

	/**
	 * Class Data
	 */

	private static final Color	SELECTED_CHR_BACKGROUND			= new Color(	0, 0, 255, 30);
	/**
	 * Height, in log-ratio units, of the chromosome image in vertical charts.
	 * create_VerticalCharts reserves 3 + 1 extra units below -logScale, and the image annotation
	 * uses minY and minY + 3. For example, logScale 2 gives minY -6, so the image uses -6 to -3
	 * while the data ends at -2.
	 */
	private static final int						imageSizeInScale						= 3;

	/**
	 * Instance data
	 */

	protected ChartSettings_GenomeView		chartSettings;
	/**
	 * Record selected in the mediator when the pane was built. It must be non-null because the
	 * constructor dereferences it at once. It is drawn alone when overlaid data is off, and it
	 * names every chart.
	 */
	protected Record											record;
	/**
	 * Last color seen for the record; updateChart2 compares it with the current color, and a
	 * difference sets all three style-update flags.
	 */
	protected Color												recordColor;
	protected StackedMediator								sMed;
	/**
	 * Taken from the record's design; picks the scatter plot point pattern through
	 * getScatterPlotPattern(isSNP).
	 */
	private boolean												isSNP												= false;

	/**
	 * One LineMarker shared by the whole pane. It lives on the selected chromosome's chart only
	 * and is moved by highlightChromosome. It is set to null whenever it must be rebuilt against a
	 * different chart.
	 */
	private LineMarker										drawableCursorLine;

	/**
	 * Static cache of chromosome images keyed as chromosome name + "_" + genome build, shared by
	 * every instance so each image file is loaded once per key while cached.
	 */
	private static transient SoftHashMap	softmap											= new SoftHashMap(0);

	/**
	 * Root panel returned by getMainPanel; it starts with GridBagLayout, and horizontal mode
	 * switches it to JideBoxLayout while adding charts.
	 */
	private JPanel												mainPanel;

	// Chart Data
	protected LinkedHashMap<String, Chart>	charts;
	/**
	 * Sum of all chromosome max positions, filled only by create_HorizontalCharts. The constructor
	 * divides each chromosome length by it to size the horizontal boxes.
	 */
	protected double											totalGenomeSize									= 0.0;
	/**
	 * Cache of filled line styles for Z-score curves, one per color, filled by
	 * getLineStyleForColor.
	 */
	private Map<Color, ChartStyle>				colorLineStyleMap								= new HashMap<Color, ChartStyle>();
	/**
	 * Record id to last seen color in overlaid mode. updateChart2 refreshes it, and the interval,
	 * moving-average and scatter layers read colors from it. A record with no entry compares
	 * unequal, so its first update stores a color and sets the aberrant style flag.
	 */
	protected HashMap<String, Color>			colorMapRecords									= new HashMap<String, Color>();

	// Aberration Info - Count
	private int													countAmp, countGain, countLoss, countDel, countLOH;

	/**
	 * Set by the resize listener. It forces every layer to rebuild on the next updateChart2, which
	 * clears it only after all three layers were checked.
	 */
	protected boolean											isChartSizeChanged							= false;

	/**
	 * Z-order given to both moving-average arm models on every chart.
	 */
	protected int												movingAverageOrder							= 1000;

	/**
	 * Chromosome names in display order; it fixes the order of the charts map and of the layout.
	 */
	protected ArrayList<String>						chromosomeList;

	/**
	 * Constructor
	 * 
	 * @param sMedTemp
	 *          mediator providing the records and chromosome data
	 * @param chartSettings
	 *          display settings of the genome view
	 */

	public GenomeView_CGHPane(StackedMediator sMedTemp, ChartSettings_GenomeView chartSettings) {
		// The mediator supplies the selected record, chromosome list, positions and probe data for
		// every later redraw.
		sMed = sMedTemp;
		record = sMed.getSelectedRecord();
		this.chartSettings = chartSettings;
		// Record colors come from the "SCATTER_PLOT" palette everywhere in this pane, so this key
		// must match the one used in updateChart2 and isModelAbsentInChart.
		recordColor = MSTUtil.getColorForDiffRecords(record.getRecordId(), "SCATTER_PLOT");
		isSNP = record.getDesign().isSnp();

		// GridBagLayout serves vertical mode. The horizontal branch below replaces it with
		// JideBoxLayout.
		mainPanel = new JPanel(new GridBagLayout());

		// Chromosome List
		if (chartSettings.isShowOverlaidData()) {
			// Overlaid mode needs the combined list of chromosomes across all records, so every
			// record has a chart to draw on.
			chromosomeList = sMed.getCombinedChromosomeList();
		} else {
			chromosomeList = sMed.getChromosomes();
		}

		// Creates Charts
		if (chartSettings.isVerticalOrientation()) {
			// The resize listener exists only in vertical mode and acts only while the dockable
			// frame floats. It marks the size as changed so the queued update rebuilds every
			// layer.
			charts = create_VerticalCharts();
			ComponentAdapter resizeListener = new ComponentAdapter() {
				@Override
				public void componentResized(ComponentEvent event) {
					if (chartSettings.isDockableFrameFloating()) {
						isChartSizeChanged = true;
						updateChart();
					}
				}
			};
			mainPanel.addComponentListener(resizeListener);

		} else
			charts = create_HorizontalCharts();

		// Default width used when the screen size cannot be read. For example, Toolkit throws in a
		// headless environment, and the catch restores 1200.
		double screenWidth = 1200;
		try {
			screenWidth = Toolkit.getDefaultToolkit().getScreenSize().getWidth();
		} catch (Throwable t) {
			screenWidth = 1200;

		}

		// The workspace value counts as true only when it is a Boolean true; null or any other
		// type means false.
		Object object_fromCytoReport = WorkSpace.getInstance().get(CytoWorkspaceKeys.DRAW_GENOME_VIEW_FROM_CYTO_REPORT);
		boolean fromCytoReport = (object_fromCytoReport != null && object_fromCytoReport instanceof Boolean) ? ((Boolean) object_fromCytoReport)
				.booleanValue() : false;
		if (charts != null && charts.size() > 0) {
			int j = 0, i = 0;
			for (Map.Entry<String, Chart> entry : charts.entrySet()) {
				// Draw cursor line(only for current selected chrom)
				if (entry.getKey().equalsIgnoreCase(sMed.getSelectedChr())) {
					// Clearing the marker makes updateDraw_CursorLine build a new one bound to
					// this chart, because LineMarker takes its chart in the constructor.
					drawableCursorLine = null;
					updateDraw_CursorLine(entry.getValue());
				}

				Chart chart = entry.getValue();
				if (chartSettings.isVerticalOrientation()) {
					if (fromCytoReport) {
						j++;
						// j is incremented before use, so the first chart has j = 1. Worked
						// layout: j 1 to 12 land in row 0, columns 1 to 12. j = 13 gives row 1,
						// column (13 + 1) % 13 = 1, and j = 24 gives row 1, column 12. So 24
						// chromosomes fill two rows of 12, and column 0 stays empty.
						int rowNum = j / 13;
						int columnNo;
						if (rowNum > 0)
							columnNo = (j + 1) % 13;
						else
							columnNo = j % 13;

						// Equal weights of 1.0 make every chromosome strip share the free space
						// evenly.
						mainPanel.add(chart, new GridBagConstraints(columnNo, rowNum, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
								GridBagConstraints.BOTH, new Insets(0, 2, 0, 2), 0, 0));
					} else
						mainPanel.add(chart, new GridBagConstraints(i++, 0, 1, 1, 1.0, 1.0,
								GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 1), 0, 0));
				} else {
					// Add chromosome size proportionate value into width
					if (fromCytoReport) {
						// Report drawing uses a fixed 990-pixel width instead of the screen width.
						screenWidth = 990;
					}
					// Width is proportional to chromosome length. For example, 250,000,000 out of
					// a 3,000,000,000 total at 1200 pixels gives 100 pixels. totalGenomeSize is
					// set only in horizontal mode, which is the only path that reaches this line.
					int widthForChr = (int) (sMed.getMaxPositionOfChr(entry.getKey()) / totalGenomeSize * screenWidth);
					// Short chromosomes would otherwise get boxes too narrow to read.
					if (widthForChr < 24) {
						widthForChr = 24; // hard-code the minimum width of a
											// chr view box
					}

					// Only the first chart shows a Y axis, so its box gets 10 extra pixels for the
					// tick labels.
					if (i == 0)
						widthForChr += 10;

					// Add Border
					i++;
					// A wrapper panel gives each chart the etched border and the fixed preferred
					// size.
					JPanel pane = new JPanel(new BorderLayout());
					pane.add(chart, BorderLayout.CENTER);
					pane.setBorder(MainMenuTabs.Panel_East_Border_Etched);
					// The preferred width is the computed width minus 5, at a height of 70 pixels.
					pane.setPreferredSize(new Dimension(widthForChr - 5, 70)); // 70:
																				// height
					pane.setMinimumSize(new Dimension(0, 0));
					pane.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
					// The layout is reinstalled on every pass. JideBoxLayout.FIX keeps each box at
					// its preferred width instead of stretching it.
					mainPanel.setLayout(new JideBoxLayout(mainPanel));
					mainPanel.add(pane, JideBoxLayout.FIX);

				}
			}
		}

	}

	public JPanel getMainPanel() {
		return mainPanel;
	}

	/**
	 * Builds one chart per chromosome with the axes swapped: log ratio runs horizontally and
	 * genomic position runs down a flipped vertical axis. The result is stored in the charts field
	 * and also returned.
	 */
	public LinkedHashMap<String, Chart> create_VerticalCharts() {

		charts = new LinkedHashMap<String, Chart>(chromosomeList.size());
		// Log-ratio range with 3 units for the chromosome image plus 1 unit of margin below, and 1
		// unit above. For example, logScale 2 gives -6 to 3.
		int minY = -chartSettings.getLogScale() - 3 - 1;
		int maxY = chartSettings.getLogScale() + 1;
		NumericRange YRangeTemp = new NumericRange(minY, maxY);

		for (int j = 0; j < chromosomeList.size(); j++) {
			final String chrName = chromosomeList.get(j);
			Chart chart = new Chart(record.getRecordId() + "_" + chrName + "_CGHPane");
			// A threshold of 0 together with no show animation makes the chart render at once.
			chart.setLazyRenderingThreshold(0);
			chart.setAnimateOnShow(false);

			chart.setBackground(Color.WHITE);
			chart.addMouseListener(chartSettings.getMouseAdapter());
			chart.addMouseMotionListener(chartSettings.getMouseAdapter());
			chart.getXAxis().setVisible(false);
			chart.getYAxis().setVisible(false);

			// Only the selected chromosome starts with the translucent blue background;
			// highlightChromosome moves it later.
			if (chrName.equalsIgnoreCase(sMed.getSelectedChr())) {
				chart.setChartBackground(SELECTED_CHR_BACKGROUND);
			}
			addRubberbandZoomer(chart);

			String genomeBuild = record.getGenomeBuild();

			// Chromosome Image
			Image image = (Image) softmap.get(chrName + "_" + genomeBuild);
			// On a cache miss the image loads from chrImages/<build>/<chr>.png next to
			// ImageResource and is cached under the same key.
			if (image == null) {
				image = IconsFactory.getImageIcon(ImageResource.class, "chrImages/" + genomeBuild + "/" + chrName + ".png")
						.getImage();
				softmap.put(chrName + "_" + genomeBuild, image);
			}

			// Every strip's position range spans exactly the longest chromosome length, so all
			// strips share one scale. For example, with a longest length of 250 and this
			// chromosome at 50, the range is -200 to 50. Data positions are shifted by the same
			// 200 elsewhere, so positions 0 to 50 map to -200 to -150 at the top of the strip.
			int maxPosOfChr = sMed.getMaxPositionOfChr(chrName);
			int positionOffset = maxPosOfChr - sMed.getChrMinMaxModel().getLongestChrLength();
			NumericRange XRangeTemp = new NumericRange(positionOffset, maxPosOfChr);

			// The names are crossed: yAxis holds the log-ratio range and becomes the chart's X
			// axis, and xAxis holds positions and becomes the chart's Y axis.
			Axis yAxis = new Axis(YRangeTemp);
			Axis xAxis = new Axis(XRangeTemp);

			ChartImage chartImage = new ChartImage(minY, maxPosOfChr, minY + imageSizeInScale, positionOffset, image);
			DefaultChartModel imageModel = new DefaultChartModel("ImageModel");
			imageModel.addAnnotation(chartImage);
			MultiSampleUtil.addChartModel(chart, imageModel, null, null);
			chart.setHorizontalMinorGridLinesVisible(false);
			chart.setVerticalMinorGridLinesVisible(false);
			chart.setXAxis(yAxis);
			chart.setYAxis(xAxis);
			// Flipping makes positions grow downward, so the chromosome starts at the top of its
			// strip.
			chart.getYAxis().setFlipped(true);
			xAxis.setVisible(false);
			chart.setTickFont(StackedFrameProperties.RENDERFONT_1);

			yAxis.setTickCalculator(new DefaultNumericTickCalculator() {
				public Tick[] calculateTicks(Range<Double> range) {
					// The only tick is at log ratio 0, and its label drops the first three
					// characters of the name: "chr7" becomes "7". Any name shorter than three
					// characters would throw here.
					return new Tick[] { new Tick(0, chrName.substring("chr".length(), chrName.length())) };
				}
			});
			xAxis.setTickCalculator(new DefaultNumericTickCalculator() {
				public Tick[] calculateTicks(Range<Double> range) {
					// An empty tick array hides all position ticks.
					return new Tick[] {};
				}
			});

			// Insertion order matters: it follows chromosomeList, and the constructor lays the
			// charts out in that order.
			charts.put(chrName, chart);
		}
		return charts;
	}

	public LinkedHashMap<String, Chart> create_HorizontalCharts() {

		charts = new LinkedHashMap<String, Chart>(chromosomeList.size());
		final int logscale = chartSettings.getLogScale();
		// One axis instance is shared by every chart except the first. For example, logScale 2
		// gives a range of -2.5 to 2.5 with integer ticks from 2 down to -2.
		final Axis chrYAxis = new Axis(-logscale - 0.5, logscale + 0.5);
		chrYAxis.setTickCalculator(new DefaultNumericTickCalculator() {
			public Tick[] calculateTicks(Range<Double> range) {
				List<Tick> tickList = new ArrayList<Tick>();
				for (int i = logscale; i >= -logscale; i--) {
					tickList.add(new Tick(i, "" + i));
				}
				return tickList.toArray(new Tick[tickList.size()]);
			}

		});

		// Reset before summing so that calling this method again does not double the total.
		totalGenomeSize = 0;
		for (int j = 0; j < chromosomeList.size(); j++) {
			final String chrName = chromosomeList.get(j);
			Chart chart = new Chart(record.getRecordId() + "_" + chrName + "_CGHPane");
			chart.setGridColor(StackedFrameProperties.CHART_GRIDLINE_COLOR);
			chart.setLazyRenderingThreshold(0);
			chart.setAnimateOnShow(false);

			chart.setBackground(Color.WHITE);
			chart.addMouseListener(chartSettings.getMouseAdapter());
			chart.addMouseMotionListener(chartSettings.getMouseAdapter());
			chart.setVerticalGridLinesVisible(false);
			chart.setTickFont(StackedFrameProperties.RENDERFONT_2);
			addRubberbandZoomer(chart);
			if (chrName.equalsIgnoreCase(sMed.getSelectedChr())) {
				chart.setChartBackground(SELECTED_CHR_BACKGROUND);
			}

			if (j == 0) {
				// Y axis is shown only for 1st chrom. view
				Axis yAxis = new Axis(chrYAxis.getRange());
				// 13: 1 digit logscale; 18: 2 digit logscale
				yAxis.setLabelWidth(logscale < 10 ? 13 : 18);
				// The first chart gets its own Axis copy so that making it visible does not also
				// show the shared axis on every other chart.
				yAxis.setTicksVisible(true);
				yAxis.setTickCalculator(new DefaultNumericTickCalculator() {
					public Tick[] calculateTicks(Range<Double> range) {
						List<Tick> tickList = new ArrayList<Tick>();
						for (int i = logscale; i >= -logscale; i--) {
							tickList.add(new Tick(i, "" + i));
						}
						return tickList.toArray(new Tick[tickList.size()]);
					}

				});
				chart.setYAxis(yAxis);
				chart.getYAxis().setVisible(true);
			} else {
				chart.setYAxis(chrYAxis);
				chart.getYAxis().setVisible(false);
			}

			// X Axis
			final int chrMaxPos = sMed.getMaxPositionOfChr(chrName);
			// Adds up the lengths that the constructor later divides by to size each box.
			totalGenomeSize += chrMaxPos;
			// Horizontal charts need no offset; each runs from 0 to its own chromosome's max
			// position.
			Axis xAxis = new Axis(new NumericRange(0, chrMaxPos));
			chart.setXAxis(xAxis);
			xAxis.setTickCalculator(new DefaultNumericTickCalculator() {
				public Tick[] calculateTicks(Range<Double> range) {
					// The single tick sits at the chromosome midpoint, computed with integer
					// division, and carries the chromosome name without its first three
					// characters.
					return new Tick[] { new Tick(chrMaxPos / 2, chrName.substring("chr".length(), chrName.length())) };
				}
			});

			charts.put(chrName, chart);
		}
		return charts;
	}

	/**
	 * Moves the cursor line and highlight background from one chromosome chart to another. Names
	 * with no chart are skipped, so either argument may be unknown.
	 */
	public void highlightChromosome(String previousChr, String selectedChr) {

		// Remove cursor line from previous chromosome and background color
		Chart previousChart = charts.get(previousChr);
		if (previousChart != null) {
			// The marker is removed while it still refers to the old chart, before the reference
			// is cleared below.
			previousChart.removeDrawable(drawableCursorLine);
			previousChart.setChartBackground(Color.WHITE);
		}

		// Add cursor line for new chromosome
		Chart newChart = charts.get(selectedChr);
		if (newChart != null) {
			// A new marker is built because the old one is bound to the previous chart.
			drawableCursorLine = null;
			updateDraw_CursorLine(newChart);
			newChart.setChartBackground(SELECTED_CHR_BACKGROUND);
		}
	}

	/**
	 * Adds rubber band zoomer in the data panel (center panel)
	 */
	private void addRubberbandZoomer(final Chart chart) {
		// Zooming follows the position axis: vertical orientation zooms vertically and horizontal
		// orientation zooms horizontally. updateDraw_Aberration clears all drawables and then
		// calls this method again, so the zoomer survives each redraw.
		RubberBandZoomer rubberBandZoomer = new RubberBandZoomer(chart);
		rubberBandZoomer.setOutlineColor(Color.blue);
		rubberBandZoomer.setOutlineStroke(rubberBandStroke);
		rubberBandZoomer.setFill(rubberBandFillColor);
		rubberBandZoomer.setKeepWidthHeightRatio(true);
		rubberBandZoomer.setZoomOrientation(chartSettings.isVerticalOrientation() ? ZoomOrientation.VERTICAL
				: ZoomOrientation.HORIZONTAL);
		// The zoomer must be a drawable to paint its band and a mouse listener to receive drags,
		// so it is registered in both roles.
		chart.addDrawable(rubberBandZoomer);
		chart.addMouseListener(rubberBandZoomer);
		chart.addMouseMotionListener(rubberBandZoomer);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvizo.cgh.stacked.draw.PaneChartInterface#getChart()
	 */
	@Override
	public Chart getChart() {
		// Always returns null. This pane holds one chart per chromosome in the charts map rather
		// than a single chart.
		return null;
	}

	@Override
	public void updateChart() {
		// The redraw is queued on the Swing event thread, so callers on any thread, including the
		// resize listener, never touch the charts directly. Each call queues its own redraw.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				updateChart2();
			}
		});
	}

	protected void updateChart2() {

		// Read once so that all three layer checks below see the same value.
		boolean isChanged_RecordSelection = chartSettings.isChanged_RecordSelection();

		// Update Color Depending upon how many records selected.
		Color tempColor = MSTUtil.getColorForDiffRecords(record.getRecordId(), "SCATTER_PLOT");
		// A new record color marks all three layers for a style refresh, and the color is stored
		// so the next call does not repeat it.
		if (!recordColor.equals(tempColor)) {
			chartSettings.isToUpdateScatterPlotStyle = true;
			chartSettings.isToUpdateMovAvgPlotStyle = true;
			chartSettings.isToUpdateAberrantIntervalsPlotStyle = true;
			recordColor = tempColor;
		}
		// Overlaid mode refreshes colorMapRecords for every record. Any record whose color
		// changed, or that was missing, marks the aberration style for update.
		if (chartSettings.isShowOverlaidData()) {
			ArrayList<Record> recordList = sMed.getRecords();
			for (int i = 0; i < recordList.size(); i++) {
				Color tempMapColor = MSTUtil.getColorForDiffRecords(recordList.get(i).getRecordId(),
						"SCATTER_PLOT");
				Color tempRecordColor = colorMapRecords.get(recordList.get(i).getRecordId());
				if (!tempMapColor.equals(tempRecordColor)) {
					chartSettings.isToUpdateAberrantIntervalsPlotStyle = true;
					colorMapRecords.put(recordList.get(i).getRecordId(), tempMapColor);
				}
			}

		} else if (sMed.getRecordsDeSelected().contains(record.getRecordId())) {
			// In case of showing current record only and current record is not
			// part of selected records then draw only cursor line
			updateDraw_CursorLine(charts.get(sMed.getSelectedChr()));
			// Returns after drawing only the cursor line. isChartSizeChanged is not cleared on
			// this path, so a later full update still rebuilds everything.
			return;
		}

		// Find First Chart
		Map.Entry<String, Chart> entry = charts.entrySet().iterator().next();
		// The first chart stands in for all of them when checking whether models exist.
		// iterator().next() requires charts to be non-empty.
		Chart chart = entry.getValue();

		// Check whether to draw scatter plot or not.
		boolean isModelAbsent = isModelAbsentInChart("SCATTER_PLOT", chart);
		// isModelAbsentInChart runs before the flags are read because it may set data or style
		// flags on chartSettings as a side effect.
		if (isChartSizeChanged || isChanged_RecordSelection || isModelAbsent || chartSettings.isToUpdateScatterPlotStyle()
				|| chartSettings.isToUpdateScatterPlotData()) {
			updateDraw_ScatterPlot();
		}

		// Check whether to draw Moving Average or not.
		isModelAbsent = isModelAbsentInChart("Moving Average", chart);
		// Scatter plot style or data changes also rebuild the moving average, so both layers stay
		// consistent.
		if (isChartSizeChanged || isChanged_RecordSelection || isModelAbsent || chartSettings.isToUpdateMovAvgPlotData()
				|| chartSettings.isToUpdateMovAvgPlotStyle() || chartSettings.isToUpdateScatterPlotStyle()
				|| chartSettings.isToUpdateScatterPlotData()) {
			updateDraw_MovingAverage();
		}

		// Check whether to draw Aberrations or not.
		isModelAbsent = isModelAbsentInChart("Aberration", chart);
		// Aberrations also rebuild on LOH style or data changes, since both interval kinds are
		// drawn in updateDraw_Aberration.
		if (isChartSizeChanged || isChanged_RecordSelection || isModelAbsent
				|| chartSettings.isToUpdateAberrantIntervalsPlotStyle() || chartSettings.isToUpdateAberrantIntervalsPlotData()
				|| chartSettings.isToUpdateLOHIntervalsPlotStyle() || chartSettings.isToUpdateLOHIntervalsPlotData()) {
			updateDraw_Aberration();
		}

		// Updates Cursor Line in current chromosome chart only
		updateDraw_CursorLine(charts.get(sMed.getSelectedChr()));
		// Cleared only after all three layers had the chance to see it.
		if (isChartSizeChanged) {
			isChartSizeChanged = false;
		}
	}

	/**
	 * Returns true when the named layer must be rebuilt, and sets the matching data or style flags
	 * on chartSettings as a side effect. Unknown layer names return false.
	 */
	protected boolean isModelAbsentInChart(String chartType, Chart chart) {

		if (chartType.equalsIgnoreCase("SCATTER_PLOT")) {
			// Check whether to draw scatter plot or not.
			if (chartSettings.isShowScatterPlot()) {
				// An orientation change makes every stored coordinate invalid, so the data is
				// always rebuilt.
				if (chartSettings.isChanged_Orientation()) {
					chartSettings.isToUpdateScatterPlotData = true;
					return true;
				} else if (chartSettings.isShowOverlaidData()) {
					ArrayList<Record> recordList = sMed.getRecords();
					List<String> recordsDeSelected = sMed.getRecordsDeSelected();
					for (int i = 0; i < recordList.size(); i++) {
						Record record = recordList.get(i);
						// Two model names count as present: "CGH_SP#" + id from record-color mode,
						// and "CGH_SP#0" + id, the first range model from amp/del coloring.
						ChartModel modelScatter = chart.getModel("CGH_SP#" + record.getRecordId());
						ChartModel modelProbeScore = chart.getModel("CGH_SP#0" + record.getRecordId());
						// Deselected records are skipped; a null deselection list means no record
						// is deselected.
						if (recordsDeSelected == null || !recordsDeSelected.contains(record.getRecordId())) {
							if ((modelScatter == null) && (modelProbeScore == null)) {
								chartSettings.isToUpdateScatterPlotData = true;
								return true;
							} else if (chartSettings.isScatterPlotInRecordColor()) {
								Color color = MSTUtil.getColorForDiffRecords(record.getRecordId(),
										"SCATTER_PLOT");
								if (modelScatter != null) {
									ChartStyle style = chart.getStyle(modelScatter);
									if (!style.getPointColor().equals(color)) {
										chartSettings.isToUpdateScatterPlotStyle = true;
										return true;
									}
								}
							}
						}
					}
				} else {
					// Single-record mode only checks that one of the two scatter models exists.
					ChartModel modelScatter = chart.getModel("CGH_SP#" + record.getRecordId());
					ChartModel modelProbeScore = chart.getModel("CGH_SP#0" + record.getRecordId());

					if (modelScatter == null && modelProbeScore == null) {
						chartSettings.isToUpdateScatterPlotData = true;
						return true;
					}
				}

			}
			// Also reached when the scatter plot is hidden; updateDraw_ScatterPlot then runs only
			// if other flags ask for it.
			return false;

		} else if (chartType.equalsIgnoreCase("Moving Average")) {
			// Check whether to draw Moving Average or not.
			if (chartSettings.isShowMovingAverage()) {
				// An orientation change forces a data rebuild for the moving average too.
				if (chartSettings.isChanged_Orientation()) {
					chartSettings.isToUpdateMovAvgPlotData = true;
					return true;
				} else if (chartSettings.isShowOverlaidData()) {
					ArrayList<Record> recordList = sMed.getRecords();
					List<String> recordsDeSelected = sMed.getRecordsDeSelected();
					for (int i = 0; i < recordList.size(); i++) {
						Record record = recordList.get(i);
						// Only the q arm model is checked; its presence stands for both arm
						// models.
						ChartModel modelMovAvg = chart.getModel("qArmMovAvg_" + record.getRecordId());
						// A deselected record that still has a model also returns true, so a
						// rebuild pass runs.
						if (recordsDeSelected != null && recordsDeSelected.contains(record.getRecordId())) {
							if (modelMovAvg != null) {
								chartSettings.isToUpdateMovAvgPlotData = true;
								return true;
							}
						} else if (modelMovAvg == null) {
							chartSettings.isToUpdateMovAvgPlotData = true;
							return true;
						} else {
							boolean updateMovingAvgColor = false;
							// The workspace must hold a Boolean for this key, because it is
							// unboxed in the test below.
							Boolean fixedColor = (Boolean) ws.get(CGHWorkspaceKeys.OVERRIDE_MOV_AVG_COLOR);
							if (chartSettings.isScatterPlotInRecordColor() && !fixedColor)
								updateMovingAvgColor = true;
							if (updateMovingAvgColor) {
								Color color = MSTUtil.getColorForDiffRecords(record.getRecordId(),
										"SCATTER_PLOT");
								if (modelMovAvg != null) {
									ChartStyle style = chart.getStyle(modelMovAvg);
									// The line color is compared with the palette color; any
									// difference requests a style-only update.
									if (!style.getLineColor().equals(color)) {
										chartSettings.isToUpdateMovAvgPlotStyle = true;
										return true;
									}
								}
							}
						}
					}
				} else {
					// A missing q arm model in single-record mode asks for both a style and a data
					// rebuild.
					ChartModel modelScatter = chart.getModel("qArmMovAvg_" + record.getRecordId());
					if (modelScatter == null) {
						chartSettings.isToUpdateMovAvgPlotStyle = true;
						chartSettings.isToUpdateMovAvgPlotData = true;
						return true;
					}

				}
			}

			return false;

		} else if (chartType.equalsIgnoreCase("Aberration")) {
			// Check whether to draw Aberrations or not.
			if (!(chartSettings.isShowAberrantIntervals()) && !(chartSettings.isShowLOHIntervals())) {
				return false;
			}

			else if (chartSettings.isChanged_Orientation()) {
				chartSettings.isToUpdateAberrantIntervalsPlotData = true;
				chartSettings.isToUpdateLOHIntervalsPlotData = true;
				return true;
			} else if (chartSettings.isChanged_ShowOverlaidData()) {
				chartSettings.isToUpdateAberrantIntervalsPlotData = true;
				chartSettings.isToUpdateLOHIntervalsPlotData = true;
				return true;
			}
			chartSettings.isToUpdateAberrantIntervalsPlotData = true;
			chartSettings.isToUpdateLOHIntervalsPlotData = true;
			return true;

		}
		return false;

	}

	/**
	 * Draws Aberrant Intervals
	 * 
	 */
	protected void updateDraw_Aberration() {

		// Reset All Aberration Count
		countAmp = countGain = countLoss = countDel = countLOH = 0;

		// Each chart is cleared and redrawn in turn; every name in chromosomeList must have a
		// chart in the map.
		for (int j = 0; j < chromosomeList.size(); j++) {
			String chrName = chromosomeList.get(j);
			Chart chart = charts.get(chrName);
			// removeDrawables clears the cursor line and rubber band zoomer along with the old
			// interval markers, which is why both are added back at the end of this loop.
			chart.removeDrawables();
			if (chartSettings.isShowAberrantIntervals() || chartSettings.isShowLOHIntervals()) {
				if (chartSettings.isShowOverlaidData()) {
					ArrayList<Record> recordList = sMed.getRecords();
					List<String> recordsDeSelected = sMed.getRecordsDeSelected();
					for (int i = 0; i < recordList.size(); i++) {
						// Colors come from colorMapRecords, which updateChart2 fills before
						// calling this.
						if (recordsDeSelected == null || !recordsDeSelected.contains(recordList.get(i).getRecordId()))
							updateIntervalsForRecord(recordList.get(i), chart, chrName,
									colorMapRecords.get(recordList.get(i).getRecordId()));
					}
				} else {
					// Single-record mode draws only the pane's own record, in its current color.
					updateIntervalsForRecord(record, chart, chrName, recordColor);
				}
			}

			// Revert cursor and zoomer to Top
			addRubberbandZoomer(chart);
			// Only the selected chromosome gets the cursor line back.
			if (sMed.getSelectedChr().equalsIgnoreCase(chrName)) {
				updateDraw_CursorLine(chart);
			}
		}
	}

	/**
	 * Draws one record's aberrant intervals, as bars or Z-score curves, and its LOH bands on one
	 * chromosome chart, and adds each interval to the type counts.
	 */
	protected void updateIntervalsForRecord(Record rec, Chart chart, String chrName, Color recordColor) {
		// When this setting is true, the lists include suppressed intervals; otherwise the
		// WithoutSupressed queries are used.
		boolean isIntervalsExcluded = chartSettings.isShowSuppressedIntervals();
		List<MSTInterval> aberrantIntervalList = new ArrayList<MSTInterval>();
		List<MSTInterval> lohIntervalList = new ArrayList<MSTInterval>();

		final int chrIndex;
		try {
			// The chromosome index is the name's position in the genome build's chromosome list,
			// or -1 when absent. Checked data exceptions become an unchecked
			// IllegalStateException.
			chrIndex = Arrays.asList(GenomeBuild.getAllChromosomes(rec.getGenomeBuild())).indexOf(chrName);
		} catch (com.telvizo.cgh.exception.CGHException | com.telvizo.cgh.dal.persistence.exception.IncompleteImportException e) {
			throw new IllegalStateException(e);
		}

		// List 1
		if (isIntervalsExcluded) {
			// Both lists start empty, so a kind that is not shown draws nothing.
			if (chartSettings.isShowAberrantIntervals()) {
				aberrantIntervalList = IntervalDataUtil.getAberrantIntervals(rec.getRecordId(), chrIndex);
			}
			if (chartSettings.isShowLOHIntervals()) {
				lohIntervalList = IntervalDataUtil.getLOHIntervals(rec.getRecordId(), chrIndex);
			}
		} else {
			if (chartSettings.isShowAberrantIntervals()) {
				aberrantIntervalList = IntervalDataUtil.getAberrantIntervalsWithoutSupressed(rec.getRecordId(), chrIndex);
			}
			if (chartSettings.isShowLOHIntervals()) {
				lohIntervalList = IntervalDataUtil.getLOHIntervalsWithoutSupressed(rec.getRecordId(), chrIndex);
			}
		}

		// remove the earlier drawn Z Score charts
		boolean isZScoreApplied = rec.isZScoreApplied();
		// Z-score curves are chart models, not drawables, so removeDrawables does not clear them.
		// Old ones for this record and chromosome are removed by name prefix before redrawing.
		if (isZScoreApplied) {
			MultiSampleUtil.removeChartModelStartingWith(chart, "Z-score_" + rec.getRecordId() + "_" + chrName + "_");
		}

		// The same distortion coefficient is used by the scatter and moving-average layers, so
		// bars line up with the points.
		int distCoeff = chartSettings.getLogScale() + 4;
		// For Aberrations
		StackedViewRegionMarker stackedViewRegionMarker = new StackedViewRegionMarker();
		String patternRenderingStyle_AberrantInterval = chartSettings.getAberrantIntervalRenderingPattern(rec.getDesign()
				.isSnp());
		boolean isPlotVeritcal = chartSettings.isVerticalOrientation();
		// This offset is positive and is subtracted from positions, which matches the shifted
		// position axis of the vertical charts.
		int positionOffset = sMed.getChrMinMaxModel().getLongestChrLength() - sMed.getMaxPositionOfChr(chrName);
		for (MSTInterval interval : aberrantIntervalList) {
			// The count rises for every interval, whether it is drawn as a bar or as a Z-score
			// curve.
			incrementIntervalCount(interval.type);
			boolean isAmp = interval.type.equalsIgnoreCase("Amplification") || interval.type.equalsIgnoreCase("Gain");
			// In record-color mode every interval uses the record color; otherwise Amplification
			// and Gain use the amp color and all other types use the del color.
			Color intervalColor = chartSettings.isScatterPlotInRecordColor() ? recordColor : (isAmp ? MSTUtil.AMP
					: MSTUtil.DEL);

			if (!isZScoreApplied) {

				double logRatioStart = 0.0, logRatioStop = 0.0;

				// The bar runs from 0 to the mean. For example, a mean of -0.8 gives -0.8 to 0 and
				// a mean of 1.2 gives 0 to 1.2.
				if (interval.mean < 0.0f) {
					logRatioStart = interval.mean;
				} else {
					logRatioStop = interval.mean;
				}
				// Clamped to the visible range. For example, with logScale 2, a mean of 3.5
				// becomes 2 and a mean of -4 becomes -2.
				if (logRatioStart < (-1 * chartSettings.getLogScale())) {
					logRatioStart = (-1 * chartSettings.getLogScale());
				}
				if (logRatioStop > chartSettings.getLogScale()) {
					logRatioStop = chartSettings.getLogScale();
				}

				// Min and max after distortion keep start at or below stop, whichever side of zero
				// the mean is on.
				double start = Math
						.min(Util.generalizedDistort(logRatioStart, distCoeff), Util.generalizedDistort(logRatioStop, distCoeff));

				double stop = Math.max(Util.generalizedDistort(logRatioStart, distCoeff), Util.generalizedDistort(logRatioStop, distCoeff));

				// In vertical orientation the log ratio goes on X and genomic position on Y,
				// matching the swapped axes.
				double x1 = isPlotVeritcal ? start : interval.start;
				double x2 = isPlotVeritcal ? stop : interval.stop;
				double y1 = isPlotVeritcal ? interval.start : start;
				double y2 = isPlotVeritcal ? interval.stop : stop;

				// For Vertical Orientation
				if (chartSettings.isVerticalOrientation()) {
					y1 = y1 - positionOffset;
					y2 = y2 - positionOffset;
				}

				chart.addDrawable(stackedViewRegionMarker.getMarker(chart, x1, x2, y1, y2, interval, isPlotVeritcal,
						patternRenderingStyle_AberrantInterval, intervalColor, false));
				// A legend entry is drawn for each bar using the same coordinates, color and
				// pattern.
				StackedFrameProperties.drawAberrationLegend(chart, 0, chartSettings.getLogScale(), interval, isPlotVeritcal,
						new double[] { x1, x2, y1, y2 }, intervalColor, patternRenderingStyle_AberrantInterval, chartSettings);

			} else {
				// With Z-score applied, the interval is drawn as a filled curve model instead of a
				// rectangle.
				drawIntervalForZScore(interval, rec, intervalColor, chart, chrName, positionOffset);
			}
		}

		// For LOH
		String patternRenderingStyle_LOH = chartSettings.getLOHIntervalRenderingPattern();
		// LOH bands use the record color only when SNP probes are drawn in record color; otherwise
		// they use the fixed LOH color.
		Color color = chartSettings.isSNPProbesInRecordColor() ? recordColor : MSTUtil.LOH;
		// LOH bands cover the whole log-ratio height. Vertical charts extend 3 more units down, so
		// with logScale 2 the band spans -5 to 2 vertically and -2 to 2 horizontally.
		double upperY = -chartSettings.getLogScale() - (isPlotVeritcal ? 3 : 0);
		double lowerY = chartSettings.getLogScale();
		for (MSTInterval interval : lohIntervalList) {
			incrementIntervalCount(interval.type);

			double x1 = isPlotVeritcal ? upperY : interval.start;
			double x2 = isPlotVeritcal ? lowerY : interval.stop;
			double y1 = isPlotVeritcal ? interval.start : upperY;
			// Vertical LOH bands end at interval.maxStop, while horizontal ones end at
			// interval.stop.
			double y2 = isPlotVeritcal ? interval.maxStop : lowerY;

			// For Vertical Orientation
			if (isPlotVeritcal) {
				y1 = y1 - positionOffset;
				y2 = y2 - positionOffset;
			}

			chart.addDrawable(stackedViewRegionMarker.getMarker(chart, x1, x2, y1, y2, interval, isPlotVeritcal,
					patternRenderingStyle_LOH, color, false));

		}
	}

	/**
	 * Matching ignores case; any other type leaves all counts unchanged.
	 */
	private void incrementIntervalCount(String type) {
		if (type.equalsIgnoreCase("Amplification"))
			countAmp++;
		else if (type.equalsIgnoreCase("Gain"))
			countGain++;
		else if (type.equalsIgnoreCase("Loss"))
			countLoss++;
		else if (type.equalsIgnoreCase("Deletion"))
			countDel++;
		else if (type.equalsIgnoreCase("LOH"))
			countLOH++;

	}

	/**
	 * Updates moving average
	 */
	protected void updateDraw_MovingAverage() {

		// Overlaid mode draws every record that is not deselected, in its cached color; otherwise
		// only the pane's record is drawn.
		if (chartSettings.isShowOverlaidData()) {
			ArrayList<Record> recordList = sMed.getRecords();
			List<String> recordsDeSelected = sMed.getRecordsDeSelected();
			for (int i = 0; i < recordList.size(); i++) {
				if (recordsDeSelected == null || !recordsDeSelected.contains(recordList.get(i).getRecordId()))
					updateDraw_MovingAverage(recordList.get(i), colorMapRecords.get(recordList.get(i).getRecordId()));
			}
		} else {
			updateDraw_MovingAverage(record, recordColor);
		}
	}

	/**
	 * Updates moving average for given record
	 */
	protected void updateDraw_MovingAverage(Record rec, Color recordColor) {

		// Update Color Depending upon how many records selected.
		Boolean fixedColor = (Boolean) ws.get(CGHWorkspaceKeys.OVERRIDE_MOV_AVG_COLOR);
		// The fixed workspace color applies unless record coloring is on and the override flag is
		// false.
		Color fixedColorKey = (Color) ws.get(CGHWorkspaceKeys.MOV_AVG_COLOR);
		Color intevalColor = (chartSettings.isScatterPlotInRecordColor() && !fixedColor) ? recordColor : fixedColorKey;

		// The style draws lines without points, at the width set in the settings.
		ChartStyle style = new ChartStyle(intevalColor, false, true);
		style.setLineWidth(chartSettings.getMovingAvg_LineWidth());

		// A local copy of the flag: once one chart lacks both arm models it turns true and stays
		// true, so that chart and every later one in this call are rebuilt.
		boolean isToUpdateMovAvgPlotData = chartSettings.isToUpdateMovAvgPlotData();
		ChartModel pModel = null, qModel = null;

		for (int j = 0; j < chromosomeList.size(); j++) {
			String chrName = chromosomeList.get(j);
			Chart chart = charts.get(chrName);
			if (chartSettings.isShowMovingAverage()) {
				pModel = chart.getModel("pArmMovAvg_" + rec.getRecordId());
				qModel = chart.getModel("qArmMovAvg_" + rec.getRecordId());

				if (pModel == null && qModel == null)
					isToUpdateMovAvgPlotData = true;

				// A style-only update re-adds the existing arm models with the new style instead
				// of recomputing the averages.
				if (chartSettings.isToUpdateMovAvgPlotStyle() && !isToUpdateMovAvgPlotData) {
					MultiSampleUtil.addChartModel(chart, pModel, style, null);
					MultiSampleUtil.addChartModel(chart, qModel, style, null);
				} else {
					MultiSampleUtil.removeChartModel(chart, "pArmMovAvg_" + rec.getRecordId());
					MultiSampleUtil.removeChartModel(chart, "qArmMovAvg_" + rec.getRecordId());
					// Recomputing needs the centromere position. When it is unknown, the method
					// returns null and no new models are added for this chromosome.
					ChartModel[] movingAvgChartModel = createMovingAverageModels(chrName, rec);
					if (movingAvgChartModel != null) {
						pModel = movingAvgChartModel[0];
						qModel = movingAvgChartModel[1];
						MultiSampleUtil.addChartModel(chart, pModel, style, null);
						MultiSampleUtil.addChartModel(chart, qModel, style, null);
					}

				}
				// Both arm models get the same z-order on every pass.
				chart.setZOrder(pModel, movingAverageOrder);
				chart.setZOrder(qModel, movingAverageOrder);
			} else {
				// With the moving average hidden, both arm models are removed from every chart.
				MultiSampleUtil.removeChartModel(chart, "pArmMovAvg_" + rec.getRecordId());
				MultiSampleUtil.removeChartModel(chart, "qArmMovAvg_" + rec.getRecordId());
			}
		}
	}

	/**
	 * creates the moving average models (p and q arms) for the chr chart
	 * 
	 * @param chrName
	 *          chromosome name
	 * @param rec
	 *          record whose log ratios are averaged
	 * @return the p and q arm models, or null if the centromere position is
	 *         unknown
	 */
	protected ChartModel[] createMovingAverageModels(String chrName, Record rec) {
		// The mediator gives the centromere start and stop for the chromosome; null means no
		// moving average can be split into arms.
		List<Integer> centromereStartStopList = sMed.getCentromereStartStopforChr(chrName);
		if (centromereStartStopList == null)
			return null;

		// calculate centromere val as average of start and stop
		double centromereVal = (centromereStartStopList.get(0) + centromereStartStopList.get(1)) / 2.0;
		int positionOffset = sMed.getChrMinMaxModel().getLongestChrLength() - sMed.getMaxPositionOfChr(chrName);
		int[] startPositions = ProbeDataUtil.getStartPositions(chrName, rec);
		float[] ratioArr = ProbeDataUtil.getLogRatios(chrName, rec);
		// Only non-NaN ratios are kept, each paired with its probe's start position. An index past
		// the end of startPositions is caught, and that pair is dropped.
		IntStream stream = IntStream.range(0, ratioArr.length);
		ArrayList<Integer> positionList = new ArrayList<>();
		ArrayList<Double> ratioList = new ArrayList<>();
		stream.forEach((pos) -> {
			try {
				float val = ratioArr[pos];
				if (!Float.isNaN(val)) {
					ratioList.add((double) val);
					positionList.add(startPositions[pos]);
				}
			} catch (Exception e) {
				/*
				 * Guards against ratioArr and startPositions having different
				 * lengths; NaN values are never added to the chart
				 */

			}
		});

		// The calculator takes the filtered points, the centromere, and the algorithm and window
		// size from the settings, and returns separate p and q arm lists.
		MovingAverageData movingAverageData = new MovingAveragreCalculator().calculateMovingAverageForTriage(positionList, ratioList, centromereVal,
				chartSettings.getMovingAvg_Algorithm(), chartSettings.getMovingAvg_WindowSize());
		// If the calculator returns null, this still returns a two-element array whose entries are
		// both null.
		ChartModel[] avgModelForArm = new ChartModel[2];
		if (movingAverageData != null) {

			avgModelForArm[0] = createMovingAverageModelPerArm(movingAverageData.getpAvgPos(), movingAverageData.getpAvgLR(), true, positionOffset, rec);
			avgModelForArm[1] = createMovingAverageModelPerArm(movingAverageData.getqAvgPos(), movingAverageData.getqAvgLR(), false, positionOffset, rec);
		}
		return avgModelForArm;
	}

	/**
	 * Builds one arm's line model: each average is clamped, distorted, then placed on the axes for
	 * the current orientation. For example, with logScale 2 a value of 3.1 is clamped to 2 before
	 * distortion.
	 */
	private ChartModel createMovingAverageModelPerArm(List<Double> posList, List<Double> LRList, boolean isPArm, int positionOffset, Record rec) {
		int logScale = chartSettings.getLogScale();
		ArrayList<double[]> dataPoints = new ArrayList<>();

		IntStream.range(0, LRList.size()).forEach((pos) -> {
			// cap the log ratio values if its above scaling factor or below -1*
			// scaling factor
			double logRatio = LRList.get(pos);
			if (logRatio > logScale)
				logRatio = logScale;
			else if (logRatio < (-1 * logScale)) {
				logRatio = (-1 * logScale);
			}

			logRatio = Util.generalizedDistort(logRatio, logScale + 4);

			if (chartSettings.isVerticalOrientation()) {
				double x = logRatio;
				// Vertical positions are shifted by the same offset as all other data, to fit the
				// shared strip scale.
				double y = posList.get(pos) - positionOffset;
				dataPoints.add(new double[] { x, y });
			} else {
				double x = posList.get(pos);
				double y = logRatio;
				dataPoints.add(new double[] { x, y });

			}
		});
		// The name must match the names updateDraw_MovingAverage looks up and removes.
		String seriesPrefix = isPArm ? "pArmMovAvg_" : "qArmMovAvg_";
		return new LeanMemoryChartModel(seriesPrefix + rec.getRecordId(), dataPoints);
	}

	/**
	 * Updates scatter plot(log ratio for each probe)
	 */
	protected void updateDraw_ScatterPlot() {
		// A shown scatter plot is rebuilt per record; overlaid mode skips deselected records and
		// uses each record's cached color.
		if (chartSettings.isShowScatterPlot()) {
			if (chartSettings.isShowOverlaidData()) {
				ArrayList<Record> recordList = sMed.getRecords();
				List<String> recordsDeSelected = sMed.getRecordsDeSelected();
				for (int i = 0; i < recordList.size(); i++) {
					Record record = recordList.get(i);
					if (recordsDeSelected == null || !recordsDeSelected.contains(record.getRecordId())) {

						updateDraw_ScatterPlotForRecord(recordList.get(i), colorMapRecords.get(record.getRecordId()));
					}

				}
			} else {
				updateDraw_ScatterPlotForRecord(record, recordColor);
			}
		} else {
			// When hidden, every model whose name starts with "CGH_SP#" is removed, for every
			// record at once.
			for (Chart chart : charts.values()) {
				MultiSampleUtil.removeChartModelStartingWith(chart, "CGH_SP#");
			}
		}
	}

	/**
	 * Updates scatter plot(log ratio for each probe) for the given record
	 */
	protected void updateDraw_ScatterPlotForRecord(Record rec, Color recordColor) {

		// The current range list decides how many indexed range models are removed for this
		// record.
		List<RangeInfo> rangeList = chartSettings.getCGHProbeColoringRange();
		for (int j = 0; j < chromosomeList.size(); j++) {
			String chrName = chromosomeList.get(j);
			Chart chart = charts.get(chrName);

			// Models from both coloring modes are removed first, so switching between modes leaves
			// no stale points behind.
			MultiSampleUtil.removeChartModelStartingWith(chart, "CGH_SP#" + rec.getRecordId());

			for (int k = 0; rangeList != null && k < rangeList.size(); k++) {
				MultiSampleUtil.removeChartModelStartingWith(chart, "CGH_SP#" + k + rec.getRecordId());
			}
			// The coloring mode picks between one model in the record color and one model per
			// value range.
			if (chartSettings.isShowScatterPlot()) {
				if (chartSettings.isScatterPlotInRecordColor()) {
					updateDraw_ScatterPlotInRecordColor(chart, chrName, rec, recordColor);
				} else
					updateDraw_ScatterPlotInAmpDelColor(chart, chrName, rec);
			}
		}

	}

	/**
	 * Updates scatter plot in specific record color
	 * 
	 * @param chart
	 * @param chrName
	 * @param rec
	 */
	private void updateDraw_ScatterPlotInRecordColor(Chart chart, String chrName, final Record rec, Color recordColor) {

		// Every scatter point is drawn one pixel in size.
		int pointSize = 1;
		LeanMemoryChartModel model = (LeanMemoryChartModel) chart.getModel("CGH_SP#" + rec.getRecordId());
		// When only the style changed, the existing model is re-added with a new style and the
		// data is not reloaded.
		if (model != null && chartSettings.isToUpdateScatterPlotStyle() && !chartSettings.isToUpdateScatterPlotData()) {
			ChartStyle style = new ChartStyle(recordColor, MultiSampleUtil.getPointShape(chartSettings.getScatterPlotPattern(isSNP)), pointSize);
			MultiSampleUtil.addChartModel(chart, model, style, null);
			return;
		}

		int positionOffset = sMed.getChrMinMaxModel().getLongestChrLength() - sMed.getMaxPositionOfChr(chrName);
		boolean isPlotVeritcal = chartSettings.isVerticalOrientation();
		ChartStyle style = new ChartStyle(recordColor, MultiSampleUtil.getPointShape(chartSettings.getScatterPlotPattern(isSNP)), pointSize);

		int[] startPositions = null;
		int[] stopPositions = null;
		float[] logRatios = null;

		// If loading fails, empty arrays are used, so an empty model is still added under the same
		// name.
		try {
			startPositions = ProbeDataUtil.getStartPositions(chrName, rec);
			stopPositions = ProbeDataUtil.getStopPositions(chrName, rec);
			logRatios = ProbeDataUtil.getLogRatios(chrName, rec);

		} catch (Exception e) {
			e.printStackTrace();
			startPositions = new int[0];
			stopPositions = new int[0];
			logRatios = new float[0];
		}

		int distCoeff = chartSettings.getLogScale() + 4;
		// For Scatter Plot in Component
		List pointList = new ArrayList();
		float scatterPlotLogRatio;
		int startPos;
		int stopPos;
		float logRatio;
		double centerPos;
		int logScale = chartSettings.getLogScale();
		try {
			// The loop follows startPositions; stopPositions and logRatios must be at least as
			// long. An out-of-range index ends the loop through the catch below, and the points
			// gathered so far are kept.
			for (int i = 0; startPositions != null && i < startPositions.length; i++) {
				startPos = startPositions[i];
				stopPos = stopPositions[i];
				logRatio = logRatios[i];
				scatterPlotLogRatio = logRatio;
				// The point sits at the probe's center. For example, a start of 1000 and a stop of
				// 1060 give 1030.
				centerPos = (startPos + stopPos) / 2.0;
				if (isPlotVeritcal) {
					centerPos -= positionOffset;
				}
				// NaN ratios produce no point.
				if (Float.isNaN(logRatio))
					continue;

				// Ratios are clamped to plus or minus logScale; for example, with logScale 2 a
				// ratio of 2.7 is drawn at 2.
				if (logRatio > 0.0f) {
					if (scatterPlotLogRatio > logScale) {
						scatterPlotLogRatio = logScale;
					}
				} else if (scatterPlotLogRatio < (-1 * logScale)) {
					scatterPlotLogRatio = (-1 * logScale);
				}

				scatterPlotLogRatio = (float) Util.generalizedDistort(scatterPlotLogRatio, distCoeff);

				if (chartSettings.isVerticalOrientation()) {
					double x1 = scatterPlotLogRatio;
					double y1 = centerPos;
					pointList.add(new double[] { x1, y1 });

				} else {
					double x1 = centerPos;
					double y1 = scatterPlotLogRatio;
					pointList.add(new double[] { x1, y1 });
				}

			}
		} catch (Exception e) {
			// the position and ratio arrays may differ in length
			e.printStackTrace();
		}

		// The new model replaces the removed one under the same name, which isModelAbsentInChart
		// looks for.
		model = new LeanMemoryChartModel("CGH_SP#" + rec.getRecordId(), pointList);
		MultiSampleUtil.addChartModel(chart, model, style, null);

	}

	/**
	 * Updates scatter plot in Amp & Del color
	 * 
	 * @param chart
	 * @param chrName
	 * @param rec
	 */
	private void updateDraw_ScatterPlotInAmpDelColor(Chart chart, String chrName, Record rec) {

		// The record-color model is removed so that only the per-range models remain for this
		// record.
		MultiSampleUtil.removeChartModelStartingWith(chart, "CGH_SP#" + rec.getRecordId());

		String coloringScheme = chartSettings.getCGHColoringScheme();

		// Creates Default Range(Red < 0 < Blue) for Ratio Coloring
		List<RangeInfo> rangeList = chartSettings.getCGHProbeColoringRange();
		// Default ranges when none are configured: red covers -10 to 0 and blue covers 0 to 10.
		// Because the first matching range wins, a value of exactly 0 is drawn red.
		if (rangeList == null) {
			RangeInfo rangerRed = new RangeInfo();
			rangerRed.min = -10.0;
			rangerRed.max = 0.0;
			rangerRed.color = new Color(255, 0, 0);
			RangeInfo rangerBlue = new RangeInfo();
			rangerBlue.min = 0.0;
			rangerBlue.max = 10.0;
			rangerBlue.color = new Color(0, 0, 255);
			rangeList = new ArrayList<>();
			rangeList.add(rangerRed);
			rangeList.add(rangerBlue);
		}

		int[] startPositions = null;
		int[] stopPositions = null;
		float[] logRatios = null;
		ArrayList<Double> probeScoreDataList = null;

		try {
			startPositions = ProbeDataUtil.getStartPositions(chrName, rec);
			stopPositions = ProbeDataUtil.getStopPositions(chrName, rec);
			logRatios = ProbeDataUtil.getLogRatios(chrName, rec);

		} catch (Exception e) {
			e.printStackTrace();
			startPositions = new int[0];
			stopPositions = new int[0];
			logRatios = new float[0];
		}

		// Read probe scores when the probe score coloring scheme is selected
		boolean doProbeColoring = false;

		// When the coloring scheme equals message 31184, probe scores choose the color. If they
		// fail to load, coloring falls back to the clamped log ratio.
		if (coloringScheme.equalsIgnoreCase(CGHMessages.getMessage(31184)))
			try {
				probeScoreDataList = ProbeDataUtil.getProbeScore(chrName, rec);
				doProbeColoring = true;
			} catch (Exception e) {
				System.out.println("Probescore for coloring probes could not be loaded");
				e.printStackTrace();
				doProbeColoring = false;
			}

		int positionOffset = sMed.getChrMinMaxModel().getLongestChrLength() - sMed.getMaxPositionOfChr(chrName);
		boolean isPlotVeritcal = chartSettings.isVerticalOrientation();

		// For Scatter Plot in Component
		List<List<double[]>> pointList = new ArrayList<List<double[]>>();
		// One point list per range, with matching indices, so list i becomes model "CGH_SP#" + i +
		// record id.
		for (int i = 0; i < rangeList.size(); i++) {
			pointList.add(new ArrayList<double[]>());
		}

		// For Scatter Plot in Component
		float logRatio;
		int distCoeff = chartSettings.getLogScale() + 4;
		int logScale = chartSettings.getLogScale();
		try {
			for (int i = 0; startPositions != null && i < startPositions.length; i++) {
				int startPos = startPositions[i];
				int stopPos = stopPositions[i];
				logRatio = logRatios[i];

				if (Float.isNaN(logRatio))
					continue;

				// cap the log ratio values if its above scaling factor or below
				// -1* scaling factor
				if (logRatio > 0.0f) {
					if (logRatio > logScale) {
						logRatio = logScale;
					}
				} else if (logRatio < (-1 * logScale)) {
					logRatio = (-1 * logScale);
				}

				// The value that picks the range is the clamped log ratio, or the probe score at
				// the same index; the plotted height is always the log ratio.
				float coloringVal = logRatio;
				// check if probe score is to be used to coloring probes
				if (doProbeColoring)
					coloringVal = probeScoreDataList.get(i).floatValue();
				// The first range containing the value wins, bounds included. A value outside
				// every range is not plotted; for example, a probe score of 12 with the default
				// ranges is dropped.
				for (int j = 0; j < rangeList.size(); j++) {
					RangeInfo ri = rangeList.get(j);
					if (!(coloringVal >= ri.min && coloringVal <= ri.max))
						continue;

					double centerPos = (startPos + stopPos) / 2.0;
					if (isPlotVeritcal) {
						centerPos -= positionOffset;
					}
					// The distortion uses the same coefficient as the other layers, so the points
					// line up with the bars and the moving average.
					double dataPoint = Util.generalizedDistort(logRatio, distCoeff);

					if (chartSettings.isVerticalOrientation()) {
						double x1 = (float) dataPoint;
						double y1 = centerPos;
						pointList.get(j).add(new double[] { x1, y1 });
					} else {
						double x1 = centerPos;
						double y1 = (float) dataPoint;
						pointList.get(j).add(new double[] { x1, y1 });
					}

					break;

				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// A model is added for every range, even an empty one, so the "CGH_SP#0" name checked by
		// isModelAbsentInChart exists after a rebuild.
		for (int i = 0; i < rangeList.size(); i++) {
			try {
				Color tempColor = rangeList.get(i).color;
				ChartStyle style = new ChartStyle(tempColor, MultiSampleUtil.getPointShape(chartSettings.getScatterPlotPattern(isSNP)), 1);

				MultiSampleUtil.addChartModel(chart, new LeanMemoryChartModel("CGH_SP#" + i + rec.getRecordId(), pointList.get(i)), style, null);
			} catch (Exception e) {

				e.printStackTrace();
			}

		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvizo.cgh.stacked.draw.PaneChartInterface#isVisible()
	 */
	@Override
	public boolean isVisible() {
		// Always reports visible; setVisible below does nothing.
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.telvizo.cgh.stacked.draw.PaneChartInterface#setVisible(boolean)
	 */
	@Override
	public void setVisible(boolean visible) {

	}

	/**
	 * Updates Cursor Line For Data Pane
	 * 
	 */

	private void updateDraw_CursorLine(Chart chart) {

		// The cursor sits at the midpoint of the selected start and stop. In vertical mode it
		// shifts by the same offset as the data. For example, start 1000 and stop 3000 give 2000,
		// and with a longest length of 250,000,000 and a selected chromosome of 50,000,000 the
		// vertical position becomes 2000 - 200,000,000.
		if (chartSettings.isShowCursorLine() && chart != null) {
			// A new marker is bound to the given chart; highlightChromosome and the constructor
			// clear the reference first so that this branch runs for a new chart.
			if (drawableCursorLine == null) {
				drawableCursorLine = new LineMarker(chart, chartSettings.isVerticalOrientation() ? Orientation.horizontal
						: Orientation.vertical, ((sMed.getSelectedStart() + sMed.getSelectedStop()) / 2)
						- (chartSettings.isVerticalOrientation() ? sMed.getChrMinMaxModel().getLongestChrLength()
								- sMed.getMaxPositionOfSelectedChr() : 0), Color.blue);
			} else {
				// An existing marker is reused, with its orientation and position recomputed for
				// the current settings and selection.
				drawableCursorLine.setOrientation(chartSettings.isVerticalOrientation() ? Orientation.horizontal
						: Orientation.vertical);
				int positionOffset = 0;
				if (chartSettings.isVerticalOrientation()) {
					positionOffset = sMed.getChrMinMaxModel().getLongestChrLength() - sMed.getMaxPositionOfSelectedChr();
				}
				drawableCursorLine.setPosition(((sMed.getSelectedStart() + sMed.getSelectedStop()) / 2) - positionOffset);
			}
			// The containsDrawable check keeps repeated calls from adding the same marker twice,
			// and lets it be re-added after the drawables were cleared.
			if (!chart.containsDrawable(drawableCursorLine))
				chart.addDrawable(drawableCursorLine);
		} else {
			// With the cursor turned off, the marker is removed but the reference is kept for
			// later reuse.
			if (drawableCursorLine != null && chart != null) {
				chart.removeDrawable(drawableCursorLine);
			}
		}
	}

	/**
	 * Draws the Z-score curve of an interval as a filled line model
	 * 
	 * @param interval
	 *          interval to draw
	 * @param rec
	 *          record the interval belongs to
	 * @param intervalColor
	 *          fill color of the curve
	 * @param chart
	 *          chromosome chart
	 * @param chrName
	 *          chromosome name
	 * @param positionOffset
	 *          offset subtracted from positions in vertical orientation
	 */
	private void drawIntervalForZScore(MSTInterval interval, Record rec, Color intervalColor, Chart chart, String chrName, int positionOffset) {

		int[] startPositions = null;
		try {
			// If loading fails, startPositions stays null and is passed on as null.
			startPositions = ProbeDataUtil.getStartPositions(chrName, rec);

		} catch (Exception e1) {
			e1.printStackTrace();
		}

		final float[] zScoreDataArr = rec.getChrWiseZScoreData(chrName);
		final int logScale = chartSettings.getLogScale();

		// A three-element buffer is passed to populatePointsForZScore; its contents are not read
		// here.
		double[] logRatioOut = new double[3];

		boolean isVertical = chartSettings.isVerticalOrientation();
		List<double[]> points = ProbeDataUtil.populatePointsForZScore(interval, rec, chrName, isVertical, logRatioOut, logScale, startPositions,
				zScoreDataArr, positionOffset);
		if (points != null && points.size() > 0) {
			// The key holds record, chromosome and interval id; its prefix matches the one removed
			// in updateIntervalsForRecord before each redraw.
			String key = "Z-score_" + rec.getRecordId() + "_" + chrName + "_" + interval.intervalId;
			LeanMemoryChartModel model = new LeanMemoryChartModel(key, points);
			model.setCyclical(true);
			// The fill style comes from the per-color cache, so intervals sharing a color share
			// one ChartStyle instance.
			MultiSampleUtil.addChartModel(chart, model, getLineStyleForColor(intervalColor), null);
		}
	}

	/**
	 * Returns the cached filled line style for the given color, creating it if
	 * needed
	 * 
	 * @param color
	 *          line and fill color
	 * @return the line style
	 */
	private ChartStyle getLineStyleForColor(Color color) {
		// A style is built once per color; its fill orientation is taken from the orientation at
		// the time it is first built.
		ChartStyle style = colorLineStyleMap.get(color);
		if (style == null) {
			style = new ChartStyle(color, false, true);
			style.setLineFill(color);
			style.setLineFillOrientation(chartSettings.isVerticalOrientation() ? Orientation.horizontal : Orientation.vertical);
			colorLineStyleMap.put(color, style);
		}
		return style;
	}

	/**
	 * Redraws the aberrations for the common/uncommon PDF report when the
	 * corresponding workspace option is set
	 */
	public void drawAberrationsOnCommonUncommonPDFReport() {
		// The workspace must hold a boolean[][] for this key with at least one row of three
		// entries; aberrations are redrawn only when element [0][2] is true.
		boolean[][] pdfReportOptions = (boolean[][]) ws.get(CGHWorkspaceKeys.VIEW_PLOT_MAP);

		if (pdfReportOptions[0][2])
			updateDraw_Aberration();

	}

	@Override
	public Record getRecord() {
		return record;
	}

	/**
	 * Builds the pane title from the counts of the last aberration pass. For example, with both
	 * kinds shown and counts 1, 2, 0, 3, 0, the suffix is " - (Amp:1, Gain:2, Loss:0, Del:3,
	 * LOH:0)".
	 */
	public String getTitleSummary() {

		String countString = "";

		if (chartSettings.isShowAberrantIntervals() && chartSettings.isShowLOHIntervals()) {
			countString = " - (Amp:" + countAmp + ", Gain:" + countGain + ", Loss:" + countLoss + ", Del:" + countDel
					+ ", LOH:" + countLOH + ")";
		} else if (chartSettings.isShowAberrantIntervals()) {
			countString = " - (Amp:" + countAmp + ", Gain:" + countGain + ", Loss:" + countLoss + ", Del:" + countDel + ")";
		} else if (chartSettings.isShowLOHIntervals()) {
			countString = " - (LOH:" + countLOH + ")";
		}

		String summeryText = "";

		// The record name is used unless counts are shown and overlaid mode is on; in overlaid
		// mode the counts are totals over all drawn records.
		if (countString.isEmpty() || !chartSettings.isShowOverlaidData()) {
			summeryText = "- CGH Pane - (" + sMed.getRecordNameByRecordId(record.getRecordId()) + ")" + countString;
		} else
			summeryText = "- CGH Pane - **(Overlaid Results)" + countString;

		return summeryText;
	}

	/**
	 * Removes all models and drawables from every chromosome chart
	 */
	public void removeAllChartModelsAndDrawables() {
		// Everything is cleared, including the zoomer and cursor line. drawableCursorLine keeps
		// its reference, so updateDraw_CursorLine adds it back through the containsDrawable check.
		charts.forEach((key, chart) -> {
			chart.removeModels();
			chart.removeDrawables();
		});
	}

}
