/*
 * Draws one SNP chart per chromosome, either as vertical columns with a chromosome image strip or
 * as horizontal strips whose widths follow chromosome length, and lays them into mainPanel. The
 * constructor picks chromosomeList, builds the charts, then places them. updateChart queues
 * updateChart2, which compares record colors and asks isModelAbsentInChart what to rebuild.
 * isModelAbsentInChart also sets update flags in chartSettings, which the scatter and LOH redraws
 * read. The charts map, the single drawableCursorLine, colorMapRecords and countLOH are shared by
 * every drawing method.
 */
package com.telvizo.cgh.stacked.draw;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.liteMultiSampleTriage.controller.MSTUtil;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTInterval;
import com.telvizo.cgh.stacked.data.IntervalDataUtil;
import com.telvizo.cgh.stacked.data.ProbeDataUtil;
import com.telvizo.cgh.stacked.data.StackedMediator;
import com.telvizo.cgh.stacked.views.StackedFrameProperties;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.MainMenuTabs;
import com.telvizo.cgh.ui.components.ImageResource;
import com.telvizo.cgh.ui.components.Jide.multiSampleTriage.util.MultiSampleUtil;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.SoftHashMap;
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
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Each chart is named "<recordId>_<chromosome>_SNPPane", and charts are reached by chromosome name
 * through the charts map.
 */
public class GenomeView_SNPPane implements PaneChartInterface {


	/**
	 * Supplies display switches such as orientation, overlay mode and SNP scale, and holds the
	 * isToUpdate flags that this class sets and then reads back.
	 */
	private ChartSettings_GenomeView chartSettings;
	/**
	 * The mediator's selected record at construction time, drawn alone when overlay mode is off
	 * and used in every chart name.
	 */
	private Record record;
	/**
	 * Last color seen for record under "SCATTER_PLOT"; updateChart2 compares the current color
	 * with it to detect a change.
	 */
	private Color recordColor;
	private StackedMediator sMed;
	/**
	 * Static, so every pane shares it: chromosome images cached under "<chrName>_<genomeBuild>"
	 * and loaded only on a miss.
	 */
	private static transient SoftHashMap softmap = new SoftHashMap(0);
	private JPanel mainPanel;
	/**
	 * Blue with alpha 30 of 255, a light tint that marks the selected chromosome's chart.
	 */
	private static final Color SELECTED_CHR_BACKGROUND = new Color(0, 0, 255, 30);
	/**
	 * Width in x-axis units of the image strip in vertical charts; the x range starts at -3, so
	 * the image fills [-3, 0].
	 */
	private static final int imageSizeInScale = 3;
	/**
	 * One marker shared by the whole pane; it is bound to the chart it was created for, so moving
	 * to another chromosome sets it to null first so a new one is built.
	 */
	private LineMarker drawableCursorLine;
	/**
	 * Insertion-ordered, following chromosomeList, so layout order and the "first chart" checked
	 * in updateChart2 follow that list.
	 */
	private LinkedHashMap<String, Chart> charts;
	/**
	 * Sum of chromosome max positions, set only by create_HorizontalCharts and used to share panel
	 * width in proportion to length.
	 */
	private double totalGenomeSize = 0.0;
	/**
	 * Record id to the last color seen for overlaid records; filled by updateChart2 and read by
	 * both the LOH and the scatter redraws.
	 */
	private HashMap<String, Color> colorMapRecords = new HashMap<String, Color>();

	/**
	 * Number of intervals of type "LOH" drawn in the last updateDraw_LOHIntervals pass, counted
	 * over all chromosomes and records and shown by getTitleSummary.
	 */
	private int countLOH;


	public JPanel getMainPanel() {
		return mainPanel;
	}


	/**
	 * Set by the resize listener and cleared at the end of updateChart2; while true it forces both
	 * the scatter and the LOH redraw.
	 */
	private boolean isChartSizeChanged = false;


	/*
	 * Chromosome list for selected record - could be either combined list of given records or only single record
	 */
	private ArrayList<String> chromosomeList;


	/**
	 * Charts are built first and laid out afterwards; the cursor line is attached to the selected
	 * chromosome's chart while the layout loop runs.
	 */
	public GenomeView_SNPPane(ChartSettings_GenomeView cs_, StackedMediator med) {
		this.sMed = med;
		this.record = sMed.getSelectedRecord();
		this.chartSettings = cs_;
		recordColor = MSTUtil.getColorForDiffRecords(record.getRecordId(), "SCATTER_PLOT");
		mainPanel = new JPanel(new GridBagLayout());

		// Must be set before create_VerticalCharts or create_HorizontalCharts, since both iterate
		// it.
		if (chartSettings.isShowOverlaidData())
			chromosomeList = sMed.getCombinedChromosomeList();
		else
			chromosomeList = sMed.getChromosomes();

		if (chartSettings.isVerticalOrientation()) {
			charts = create_VerticalCharts();
			// Only vertical charts react to resizing, and only while the dockable frame is
			// floating.
			ComponentAdapter componentAdapter = new ComponentAdapter(){
					@Override
					public void componentResized(ComponentEvent e) {
						if (chartSettings.isDockableFrameFloating()) {
							isChartSizeChanged = true;
							updateChart();
						}
				}
			};
			mainPanel.addComponentListener(componentAdapter);
		} else {
			charts = create_HorizontalCharts();
		}

		// Screen width is the horizontal budget for the charts; if the toolkit throws, for example
		// with no display, 1200 px is used instead.
		double tempPanelWidth = 1200;
		try {
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			tempPanelWidth = screenSize.getWidth();
		} catch (Throwable e) {
			tempPanelWidth = 1200;
		}

		Object drawFromCytoReport = WorkSpace.getInstance().get(CytoWorkspaceKeys.DRAW_GENOME_VIEW_FROM_CYTO_REPORT);
		// Only a stored Boolean true counts; a missing key or any other type means normal,
		// non-report layout.
		boolean flag = (drawFromCytoReport == null || !(drawFromCytoReport instanceof Boolean)) ? false : (Boolean) drawFromCytoReport;

		if (charts != null && charts.size() > 0) {
			int gridColumn = 0, chrcount = 0;

			for (Map.Entry<String, Chart> entry : charts.entrySet()) {

				// Clearing the marker makes updateDraw_CursorLine create a new LineMarker bound to
				// this chart.
				if ((entry.getKey()).equalsIgnoreCase(sMed.getSelectedChr())) {
					drawableCursorLine = null;
					updateDraw_CursorLine(entry.getValue());
				}

				Chart currentChart = entry.getValue();

				if (chartSettings.isVerticalOrientation()) {
					// Report grid of 13 columns, with chrcount incremented before use: chart 1
					// goes to column 1 of row 0, chart 12 to column 12 of row 0, and chart 13 to
					// row 1, column (13+1)%13 = 1.
					if (flag) {
						chrcount++;
						int temprow = chrcount / 13;
						int tempcolumn = 0;

						if (temprow > 0) {
							tempcolumn = (chrcount + 1) % 13;
						} else {
							tempcolumn = chrcount % 13;
						}

						mainPanel.add(currentChart,
								new GridBagConstraints(tempcolumn, temprow, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
										new Insets(0, 2, 0, 2), 0, 0));
					} else {
						// Width is split evenly by sMed.getChromosomes().size(), not by
						// chromosomeList; for example 1920 / 24 = 80, so each chart asks for 78
						// px, and the VERTICAL fill stretches the 10 px height.
						int panelwidth = (int) (tempPanelWidth / sMed.getChromosomes().size());
						currentChart.setPreferredSize(new Dimension(panelwidth - 2, 10));

						mainPanel.add(currentChart, new GridBagConstraints(gridColumn++, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 1),
								0, 0));
					}

				} else {

					// Report output uses a fixed 990 px width instead of the screen width.
					if (flag)
						tempPanelWidth = 990;

					// Width is proportional to chromosome length: a chromosome holding a tenth of
					// totalGenomeSize gets 120 px out of 1200; it is raised to at least 24 px so
					// the label fits, and the first chart gets 10 px more for its visible value
					// axis.
					int tempSizeInPixels = (int) ((sMed.getMaxPositionOfChr(entry.getKey()) / totalGenomeSize) * tempPanelWidth);
					if (tempSizeInPixels < 24)
						tempSizeInPixels = 24; // for chr label width
					if (chrcount == 0)
						tempSizeInPixels = tempSizeInPixels + 10;
					chrcount++;

					JPanel centralPanel = new JPanel(new BorderLayout());
					centralPanel.add(currentChart, BorderLayout.CENTER);

					centralPanel.setBorder(MainMenuTabs.Panel_East_Border_Etched);
					centralPanel.setPreferredSize(new Dimension(tempSizeInPixels - 8, 70));
					centralPanel.setMinimumSize(new Dimension(0, 0));
					centralPanel.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));

					// Replaces the GridBagLayout with a JideBoxLayout; FIX keeps each pane at its
					// preferred width.
					mainPanel.setLayout(new JideBoxLayout(mainPanel));
					mainPanel.add(centralPanel, JideBoxLayout.FIX);
				}
			}
		}
	}


	/**
	 * Vertical charts put SNP values on the x axis and positions on a flipped y axis, with the
	 * chromosome image to the left of zero.
	 */
	public LinkedHashMap<String, Chart> create_VerticalCharts() {

		charts = new LinkedHashMap<String, Chart>(chromosomeList.size());

		// Negative lower bound reserves the image strip; values are drawn from 0 up to the SNP
		// scale.
		int minx = -imageSizeInScale;
		final int maxx = chartSettings.getSNPScale();

		// code related to xAxis
		final NumericRange xRange = new NumericRange(minx, maxx);


		for (int i = 0; i < chromosomeList.size(); i++) {

			final String chrName = chromosomeList.get(i);
			Chart chart = new Chart(record.getRecordId() + "_" + chrName + "_SNPPane");
			chart.setLazyRenderingThreshold(0);
			chart.setAnimateOnShow(false);
			chart.setBackground(Color.WHITE);
			chart.addMouseListener(chartSettings.getMouseAdapter());
			chart.addMouseMotionListener(chartSettings.getMouseAdapter());

			chart.getXAxis().setVisible(false);
			chart.getYAxis().setVisible(false);

			// Marks the selected chromosome when the charts are built; highlightChromosome moves
			// this tint later.
			if (chrName.equalsIgnoreCase(sMed.getSelectedChr()))
				chart.setChartBackground(SELECTED_CHR_BACKGROUND);

			addRubberbandZoomer(chart);

			// code related to imageTrack
			final String genomeBuild = record.getGenomeBuild();
			// Loaded from "chrImages/<genomeBuild>/<chrName>.png" beside ImageResource only when
			// the shared cache has no entry.
			Image image = (Image) softmap.get(chrName + "_" + genomeBuild);
			if (image == null) {
				image = IconsFactory.getImageIcon(ImageResource.class,
						"chrImages/" + genomeBuild + "/" + chrName + ".png").getImage();
				softmap.put(chrName + "_" + genomeBuild, image);
			}

			// code related to trackModel
			final int chrMaxPos = sMed.getMaxPositionOfChr(chrName);
			// Every y range is as long as the longest chromosome and ends at chrMaxPos, so all
			// columns share one scale; with longest 250 and chrMaxPos 50 the range is [-200, 50].
			int allignedStart = chrMaxPos - sMed.getChrMinMaxModel().getLongestChrLength();
			final NumericRange yRange = new NumericRange(allignedStart, chrMaxPos);

			Axis xAxis = new Axis(xRange);
			Axis yAxis = new Axis(yRange);
			// Image spans the full y range and sits in x [-3, 0].
			ChartImage ci1 = new ChartImage(minx, chrMaxPos, minx + imageSizeInScale, allignedStart, image);

			DefaultChartModel imageModel = new DefaultChartModel("ImageModel");
			imageModel.addAnnotation(ci1);
			// Added as its own model, so removals of "SNP_SP#" models leave the image in place.
			MultiSampleUtil.addChartModel(chart, imageModel, null, null); // for
																			// chromosome
																			// image


			// ***** --------- Chart set Properties ------------- ****************//;
			chart.setHorizontalMinorGridLinesVisible(false);
			chart.setVerticalMinorGridLinesVisible(false);

			chart.setXAxis(xAxis);
			chart.setYAxis(yAxis);

			// Flipped so positions grow downward.
			chart.getYAxis().setFlipped(true);
			yAxis.setVisible(false);

			chart.setTickFont(StackedFrameProperties.RENDERFONT_1);
			// One tick at the middle of the value range, labelled with the chromosome name minus
			// its first three characters, so "chr7" shows as "7"; maxx/2 is integer division, so a
			// scale of 5 puts it at 2.
			xAxis.setTickCalculator(new DefaultNumericTickCalculator() {
				@Override
				public Tick[] calculateTicks(Range<Double> range) {
					Tick[] ticks = new Tick[1];
					ticks[0] = new Tick(maxx / 2, chrName.substring(3));
					return ticks;
				}
			});
			// No position ticks are drawn on vertical charts.
			yAxis.setTickCalculator(new DefaultNumericTickCalculator() {
				@Override
				public Tick[] calculateTicks(Range<Double> range) {
					return new Tick[0];
				}
			});
			charts.put(chrName, chart);
		}
		return charts;
	}


	/**
	 * Horizontal charts put positions on x and SNP values on y; each chart's x range runs from 0
	 * to its own chromosome's max position.
	 */
	public LinkedHashMap<String, Chart> create_HorizontalCharts() {

		charts = new LinkedHashMap<String, Chart>(chromosomeList.size());

		final int logscale = chartSettings.getSNPScale();
		// The extra 0.35 leaves headroom above the top tick; ticks fall on each integer from 0 to
		// the scale.
		final Axis yAxis = new Axis(0, logscale + .35);
		yAxis.setTickCalculator(new DefaultNumericTickCalculator() {
			@Override
			public Tick[] calculateTicks(Range<Double> range) {
				List ticks = new ArrayList();
				for (int i = 0; i <= logscale; i++) {
					ticks.add(new Tick(i, "" + i));
				}
				return (Tick[]) ticks.toArray(new Tick[ticks.size()]);
			}
		});

		// Reset so a rebuild does not add onto the previous total.
		totalGenomeSize = 0.0;

		int allignedStart = 0;
		for (int i = 0; i < chromosomeList.size(); i++) {

			final String chrName = chromosomeList.get(i);
			Chart chart = new Chart(record.getRecordId() + "_" + chrName + "_SNPPane");
			chart.setGridColor(StackedFrameProperties.CHART_GRIDLINE_COLOR);

			chart.setLazyRenderingThreshold(0);
			chart.setAnimateOnShow(false);
			chart.setBackground(Color.WHITE);
			chart.addMouseListener(chartSettings.getMouseAdapter());
			chart.addMouseMotionListener(chartSettings.getMouseAdapter());

			chart.setVerticalGridLinesVisible(false);
			chart.setTickFont(StackedFrameProperties.RENDERFONT_2);

			addRubberbandZoomer(chart);

			if (chrName.equalsIgnoreCase(sMed.getSelectedChr()))
				chart.setChartBackground(SELECTED_CHR_BACKGROUND);

			Axis xAxis = null;

			// Only the first chart gets its own visible value axis with labels, which is why the
			// constructor widens it by 10 px.
			if (i == 0) {
				Axis valueAxis = new Axis(yAxis.getRange());
				valueAxis.setLabelWidth(10);
				valueAxis.setTicksVisible(true);
				valueAxis.setTickCalculator(new DefaultNumericTickCalculator() {
					@Override
					public Tick[] calculateTicks(Range<Double> range) {
						List ticks = new ArrayList();
						for (int i = 0; i <= logscale; i++) {
							ticks.add(new Tick(i, "" + i));
						}
						return (Tick[]) ticks.toArray(new Tick[ticks.size()]);
					}
				});
				chart.setYAxis(valueAxis);
				chart.getYAxis().setVisible(true);
			} else {
				// Every later chart shares the one hidden yAxis instance.
				chart.setYAxis(yAxis);
				chart.getYAxis().setVisible(false);
			}

			final int chrMaxPos = sMed.getMaxPositionOfChr(chrName);
			totalGenomeSize += chrMaxPos;
			xAxis = new Axis(new NumericRange(allignedStart, allignedStart + chrMaxPos));

			chart.setXAxis(xAxis);
			xAxis.setTickCalculator(new DefaultNumericTickCalculator() {
				@Override
				public Tick[] calculateTicks(Range<Double> range) {
					Tick[] ticks = new Tick[1];
					// A single tick at the chromosome middle (integer division) labelled without
					// the first three characters of the name.
					ticks[0] = new Tick(chrMaxPos / 2, chrName.substring(3));
					return ticks;
				}
			});
			charts.put(chrName, chart);
		}
		return charts;
	}


	/**
	 * Moves the tint and cursor line from chromosomeName1 to chromosomeName2; a name with no chart
	 * is skipped.
	 */
	public void highlightChromosome(String chromosomeName1, String chromosomeName2) {
		Chart chart = charts.get(chromosomeName1);
		if (chart != null) {
			chart.removeDrawable(drawableCursorLine);
			chart.setChartBackground(Color.WHITE);
		}
		chart = charts.get(chromosomeName2);
		if (chart != null) {
			// The marker is bound to its chart, so it is set to null to make a new one for the
			// newly selected chart.
			drawableCursorLine = null;
			updateDraw_CursorLine(chart);
			chart.setChartBackground(SELECTED_CHR_BACKGROUND);
		}
	}


	/**
	 * The zoomer is added both as a drawable, to paint its outline, and as mouse listeners, to
	 * take drags; vertical charts zoom along the position axis.
	 */
	private void addRubberbandZoomer(Chart chart) {
		RubberBandZoomer rbZoomer = new RubberBandZoomer(chart);
		rbZoomer.setOutlineColor(Color.BLUE);
		rbZoomer.setOutlineStroke(rubberBandStroke);
		rbZoomer.setFill(rubberBandFillColor);
		rbZoomer.setKeepWidthHeightRatio(true);
		rbZoomer.setZoomOrientation(chartSettings.isVerticalOrientation()? ZoomOrientation.VERTICAL: ZoomOrientation.HORIZONTAL);
		chart.addDrawable(rbZoomer);
		chart.addMouseListener(rbZoomer);
		chart.addMouseMotionListener(rbZoomer);
	}


	/**
	 * Only listeners are removed here; its drawable is cleared by removeDrawables before
	 * addRubberbandZoomer runs again, which keeps one zoomer per chart.
	 */
	private void removeRubberbandZoomerListeners(Chart chart) {
		for (MouseListener l : chart.getMouseListeners())
			if (l instanceof RubberBandZoomer)
				chart.removeMouseListener(l);
		for (MouseMotionListener l : chart.getMouseMotionListeners())
			if (l instanceof RubberBandZoomer)
				chart.removeMouseMotionListener(l);
	}


	/**
	 * Returns null because the pane holds many charts; callers reach them through getMainPanel.
	 */
	@Override
	public Chart getChart() {
		return null;
	}


	/**
	 * Queues the redraw on the Swing event thread; each call queues its own run.
	 */
	@Override
	public void updateChart() {

		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				updateChart2();
			}
		});
	}


	/**
	 * Decides from color changes, update flags and absent models what to redraw, then places the
	 * cursor line.
	 */
	private void updateChart2() {
		// for record selection

		boolean isRecordSelectionChanged = chartSettings.isChanged_RecordSelection();
		// A color change for the main record marks both scatter and LOH styles for update.
		Color recordColorNew = MSTUtil
				.getColorForDiffRecords(record.getRecordId(), "SCATTER_PLOT");
		if (!this.recordColor.equals(recordColorNew)) {
			chartSettings.isToUpdateSNPProbesStyle = true;
			chartSettings.isToUpdateLOHIntervalsPlotStyle = true;
			this.recordColor = recordColorNew;
		}
		if (chartSettings.isShowOverlaidData()) {
			ArrayList<Record> currentRecordsList = sMed.getRecords();
			int sizeRecords = currentRecordsList.size();
			for (int i = 0; i < sizeRecords; i++) {
				Color newColor = MSTUtil.getColorForDiffRecords(currentRecordsList.get(i)
						.getRecordId(), "SCATTER_PLOT");
				Color oldColor = colorMapRecords.get(currentRecordsList.get(i).getRecordId());
				// A record not yet in the map compares against null and counts as changed, so its
				// color is stored the first time through.
				if (!newColor.equals(oldColor)) {
					chartSettings.isToUpdateLOHIntervalsPlotStyle = true;
					colorMapRecords.put(currentRecordsList.get(i).getRecordId(), newColor);
				}
			}
		} else if (sMed.getRecordsDeSelected().contains(record.getRecordId())) {
			updateDraw_CursorLine(charts.get(sMed.getSelectedChr()));
			return;
		}


		// the first chart is used to check which models have to be redrawn
		Chart chart = charts.entrySet().iterator().next().getValue();

		// Evaluated before the condition because isModelAbsentInChart may set the data or style
		// flag that the condition then reads.
		boolean isProbesModelAbsent = isModelAbsentInChart("SNP_POINTS", chart);
		if (isChartSizeChanged || isRecordSelectionChanged || isProbesModelAbsent ||
				chartSettings.isToUpdateSNPProbesStyle() || chartSettings.isToUpdateSNPProbesData()) {
			updateDraw_SNPScatterPlot();
		}

		// While LOH intervals are shown this returns true on every path, so LOH markers are
		// rebuilt on each update.
		boolean isLOHModelAbsent = isModelAbsentInChart("LOH", chart);
		if (isChartSizeChanged || isRecordSelectionChanged || isLOHModelAbsent || chartSettings.isToUpdateLOHIntervalsPlotStyle() || 
				chartSettings.isToUpdateLOHIntervalsPlotData()) {
			updateDraw_LOHIntervals();
		}

		// Selected chromosome may have no chart here; updateDraw_CursorLine ignores a null chart.
		updateDraw_CursorLine(charts.get(sMed.getSelectedChr()));

		if (isChartSizeChanged) {
			isChartSizeChanged = false;
		}
	}


	/**
	 * Returns true when the named model must be redrawn, and sets isToUpdate...Data or ...Style in
	 * chartSettings to say which kind of rebuild; for an unknown name or a hidden layer it returns
	 * false.
	 */
	private boolean isModelAbsentInChart(String modelToCheck, Chart chart) {

		if (modelToCheck.equalsIgnoreCase("SNP_POINTS")) {
			if (chartSettings.isShowSNPProbes()) {

				if(chartSettings.isChanged_Orientation())
				{
					chartSettings.isToUpdateSNPProbesData = true;
					return true;
				}

				if (chartSettings.isShowOverlaidData()) {
					ArrayList<Record> currentRecordsList = sMed.getRecords();
					List recordsDeSelected = sMed.getRecordsDeSelected();
					int sizeRecords = currentRecordsList.size();
					for (int i = 0; i < sizeRecords; i++) {
						Record tempRecord = currentRecordsList.get(i);
						// Looked up before the deselection check, but deselected records are
						// skipped, so their missing models never trigger a rebuild.
						ChartModel model = chart.getModel("SNP_SP#" + tempRecord.getRecordId());
						if (recordsDeSelected != null && recordsDeSelected.contains(tempRecord.getRecordId()))
							continue;

						if (model == null) {
							chartSettings.isToUpdateSNPProbesData = true;
							return true;
						}

						if (chartSettings.isSNPProbesInRecordColor()) {
							Color color = MSTUtil
									.getColorForDiffRecords(tempRecord.getRecordId(), "SCATTER_PLOT");
							// In record-color mode a point color that differs from the record's
							// current color means only the style needs updating.
							if (model != null && !chart.getStyle(model).getPointColor().equals(color)) {
								chartSettings.isToUpdateSNPProbesStyle = true;
								return true;
							}
						}
					}
				} else {

					if (chart.getModel("SNP_SP#" + record.getRecordId()) == null)
					{
						chartSettings.isToUpdateSNPProbesData = true;
						return true;
					}
				}
			}
		} else if (modelToCheck.equalsIgnoreCase("LOH")) {
			if (chartSettings.isShowLOHIntervals()) {

				if (chartSettings.isChanged_Orientation()) {
					chartSettings.isToUpdateLOHIntervalsPlotData = true;
					return true;
				}

				if(chartSettings.isChanged_ShowOverlaidData() ){
					chartSettings.isToUpdateLOHIntervalsPlotData = true;
					return true;
				}

				chartSettings.isToUpdateLOHIntervalsPlotData = true;
				return true;
			}
		}
		return false;
	}


	/**
	 * For every chromosome, clears all drawables, then redraws LOH markers, the zoomer and, on the
	 * selected chromosome, the cursor line.
	 */
	private void updateDraw_LOHIntervals() {


		// Reset here, then counted across every chromosome and record drawn in this pass.
		countLOH = 0;
		for (int j = 0; j < chromosomeList.size(); j++) {

			String chromosome = chromosomeList.get(j);
			Chart chart = charts.get(chromosome);
			// removing drawables from chart
			chart.removeDrawables();


			// Drawables are cleared even when LOH is hidden, so turning LOH off removes the old
			// markers.
			if (chartSettings.isShowLOHIntervals()) {


				if (chartSettings.isShowOverlaidData()) {

					ArrayList<Record> currentRecordLists = sMed.getRecords();
					List recordsDeSelected = sMed.getRecordsDeSelected();
					int sizeRecords = currentRecordLists.size();
					for (int i = 0; i < sizeRecords; i++) {

						if (recordsDeSelected != null && recordsDeSelected.contains(currentRecordLists.get(i).getRecordId()))
							continue;
						// Colors come from colorMapRecords, filled by updateChart2.
						Color color = colorMapRecords.get(currentRecordLists.get(i).getRecordId());
						updateIntervalsForRecord(currentRecordLists.get(i), chart, chromosome, color);
					}

				} else
					updateIntervalsForRecord(record, chart, chromosome, recordColor);
			}

			// removeDrawables also dropped the zoomer's outline and the cursor line, so both are
			// put back here.
			removeRubberbandZoomerListeners(chart);
			addRubberbandZoomer(chart);

			if (sMed.getSelectedChr().equalsIgnoreCase(chromosome)){
				updateDraw_CursorLine(chart);
			}
		}
	}


	/**
	 * Adds one region marker per LOH interval of rec on this chromosome, with or without
	 * suppressed intervals as configured.
	 */
	private void updateIntervalsForRecord(Record rec, Chart chart, String chromosome, Color color) {

		boolean showSuppressedIntervals = chartSettings.isShowSuppressedIntervals();

		List<MSTInterval> lohIntervals = new ArrayList<MSTInterval>();

		int chrIndex = rec.getChromosomeIndex(chromosome);
		if (showSuppressedIntervals) {
			if (chartSettings.isShowLOHIntervals()) {
				lohIntervals = IntervalDataUtil.getLOHIntervals(rec.getRecordId(), chrIndex);
			}
		} else {
			if (chartSettings.isShowLOHIntervals()) {
				lohIntervals = IntervalDataUtil.getLOHIntervalsWithoutSupressed(rec.getRecordId(), chrIndex);
			}

		}


		StackedViewRegionMarker region = new StackedViewRegionMarker();

		boolean isVerticalOrientation = chartSettings.isVerticalOrientation();

		/*
		 * Logic for offset calculation corresponds to vertical orientation
		 */
		int offsetForPos = sMed.getChrMinMaxModel().getLongestChrLength() - sMed.getMaxPositionOfChr(chromosome);

		String lohRenderingPattern = chartSettings.getLOHIntervalRenderingPattern();

		// Record color only in record-color mode; otherwise the fixed MSTUtil.LOH color.
		Color finalColor = chartSettings.isSNPProbesInRecordColor() ? color : MSTUtil.LOH;

		// Band spans the whole value axis: with scale 5 it covers x -8..5 in vertical mode,
		// including the image strip, and y -5..5 in horizontal mode.
		double startLOH = - chartSettings.getSNPScale() - (isVerticalOrientation ? 3 : 0);
		double endLOH = chartSettings.getSNPScale();
		for (MSTInterval interval : lohIntervals) {

			// incrementing the counter for LOH interval types
			incrementIntervalCount(interval.type);

			double startX = isVerticalOrientation ? startLOH : interval.start;
			double endX = isVerticalOrientation ? endLOH : interval.stop;
			double startY = isVerticalOrientation ? interval.start : startLOH;
			// Vertical mode ends the band at maxStop, horizontal mode at stop.
			double endY = isVerticalOrientation ? interval.maxStop : endLOH;

			if (isVerticalOrientation) {
				startY = startY - offsetForPos;
				endY = endY - offsetForPos;
			}
			chart.addDrawable(region.getMarker(chart, startX, endX, startY, endY, interval, isVerticalOrientation,
					lohRenderingPattern, finalColor, false));
		}

	}


	/*
	 * Method to count the LOH intervals to be displayed in the title bar.
	 */
	private void incrementIntervalCount(String typeLOH) {

		
		// Case-insensitive match; intervals of other types are drawn but not counted.
		if (typeLOH.equalsIgnoreCase("LOH")) {

		
			countLOH = countLOH + 1;
	
		}
	}


	/**
	 * Rebuilds scatter models for each shown record; when SNP probes are hidden it strips every
	 * "SNP_SP#" model from every chart.
	 */
	private void updateDraw_SNPScatterPlot() {

		if (chartSettings.isShowSNPProbes()) {
			if (chartSettings.isShowOverlaidData()) {
				ArrayList<Record> currentRecordLists = sMed.getRecords();
				List recordsDeSelected = sMed.getRecordsDeSelected();
				int sizeRecords = currentRecordLists.size();
				for (int i = 0; i < sizeRecords; i++) {
					Record tempRecord = currentRecordLists.get(i);
					if (recordsDeSelected != null && recordsDeSelected.contains(tempRecord.getRecordId()))
						continue;
					updateDraw_SNPScatterPlotForRecord(currentRecordLists.get(i),
							this.colorMapRecords.get(tempRecord.getRecordId()));

				}
			} else {
				updateDraw_SNPScatterPlotForRecord(record, recordColor);
			}
		} else {
			// To remove Models present in chart
			Collection<Chart> chartcollection = charts.values();
			Iterator<Chart> itr = chartcollection.iterator();
			while (itr.hasNext()) {
				Chart chart = itr.next();
				MultiSampleUtil.removeChartModelStartingWith(chart, "SNP_SP#");
			}
		}
	}


	/**
	 * Drops this record's old scatter models on each chromosome before building new ones, so
	 * repeated redraws do not stack models.
	 */
	private void updateDraw_SNPScatterPlotForRecord(Record currentRecord, Color recordColor) {

		for (int i = 0; i < chromosomeList.size(); i++) {
			String chr = chromosomeList.get(i);
			Chart chart = charts.get(chr);

			// remove models if any for a particular record
			MultiSampleUtil.removeChartModelStartingWith(chart, "SNP_SP#"
					+ currentRecord.getRecordId());
			if (chartSettings.isShowSNPProbes()) {
				updateDraw_SNPScatterPlotForChromosome(chart, chr, currentRecord, recordColor);
			}
		}
	}


	/**
	 * Builds or restyles one record's scatter model on one chromosome, named "SNP_SP#<recordId>".
	 */
	private void updateDraw_SNPScatterPlotForChromosome(Chart chart, String chromosome, Record currentRecord,
			Color recordColor /* for overlaid */) {

		LeanMemoryChartModel model = (LeanMemoryChartModel) chart.getModel("SNP_SP#"
				+ currentRecord.getRecordId());

		
		int pointSize = 1;
		// A style-only change re-adds the existing model with a new ChartStyle and skips reloading
		// the data.
		if (model != null && chartSettings.isToUpdateSNPProbesStyle() && !chartSettings.isToUpdateSNPProbesData()) {
			MultiSampleUtil
					.addChartModel(
							chart,
							model,
							new ChartStyle(chartSettings.isSNPProbesInRecordColor() ? recordColor : MSTUtil.SNP,
									MultiSampleUtil.getPointShape(chartSettings.getSNPProbesPattern()), pointSize),
							null);
			return;
		}

		int xOffsetForChromosome = sMed.getChrMinMaxModel().getLongestChrLength() - sMed.getMaxPositionOfChr(chromosome);
		boolean isVerticalOrientation = chartSettings.isVerticalOrientation();
		ChartStyle cs = new ChartStyle(
				(chartSettings.isSNPProbesInRecordColor() ? recordColor : MSTUtil.SNP),
				MultiSampleUtil.getPointShape(chartSettings.getSNPProbesPattern()), pointSize);

		ArrayList<Integer> snpPositions = null;
		float[] snpAscn = null;
		try {
			snpPositions = ProbeDataUtil.getStartSNPPositions(chromosome, currentRecord);
			snpAscn = ProbeDataUtil.getSNPASCN(chromosome, currentRecord);

			// Positions and values must pair by index; on a length mismatch the points are dropped
			// unless SHOW_ASCN_FOR_ALL_NN is set, and then every value is 5000, which the clamp
			// below pulls down to the scale.
			if (snpAscn != null && snpPositions.size() != snpAscn.length) {
				if (CGHUtil.getProperty("SHOW_ASCN_FOR_ALL_NN", false) == false) {
					snpPositions = new ArrayList<Integer>();
					snpAscn = new float[0];

				} else {
					System.out.println("ASCN values dummy filled");
					snpAscn = new float[snpPositions.size()];
					Arrays.fill(snpAscn, 5000.0F);
				}
			}

		} catch (Exception e1) {
			// A load failure leaves empty data, so an empty model is still added.
			e1.printStackTrace();
			snpPositions = new ArrayList<Integer>();
			snpAscn = new float[0];

		}
		List chartPointValuesList = new ArrayList();

		int logscale = chartSettings.getSNPScale();

		try {
			for (int xi = 0; xi < snpPositions.size(); xi++) {
				int pos = snpPositions.get(xi);
				float ascn = snpAscn[xi];

				double scaledxValue = pos;

				if (isVerticalOrientation)
					scaledxValue = scaledxValue - xOffsetForChromosome;

				// NaN values are skipped and make no point.
				if (!Float.isNaN(ascn)) {

					// If ASCN values are out of the log scale range then clamp
					// them to the range bounds
					if (ascn > 0 && ascn > logscale) {
						ascn = logscale;
					} else if (ascn < 0 && ascn < -logscale) {
						ascn = -logscale;
					}

					// Vertical points are (value, shifted position), horizontal points are
					// (position, value), matching each layout's axes.
					if (chartSettings.isVerticalOrientation()) {
						chartPointValuesList.add(new double[] { ascn, scaledxValue });
					} else {
						chartPointValuesList.add(new double[] { scaledxValue, ascn });
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Name must stay "SNP_SP#<recordId>", since isModelAbsentInChart and the removals look
		// models up by it.
		LeanMemoryChartModel chartModel = new LeanMemoryChartModel("SNP_SP#"
				+ currentRecord.getRecordId(), chartPointValuesList);
		MultiSampleUtil.addChartModel(chart, chartModel, cs, null);

	}


	/**
	 * Visibility is not tracked; the pane always reports visible and setVisible does nothing.
	 */
	@Override
	public boolean isVisible() {
		return true;
	}


	@Override
	public void setVisible(boolean b) {

	}


	/**
	 * Creates the shared marker on the given chart if none exists, otherwise reorients and moves
	 * it; nothing happens for a null chart.
	 */
	private void updateDraw_CursorLine(Chart chart) {

		if (chartSettings.isShowCursorLine() && null != chart) {
			if (drawableCursorLine == null) {

				// The cursor sits at the midpoint of the selected region. A new marker gets the
				// same vertical offset that the update path below subtracts.
				drawableCursorLine = new LineMarker(chart, chartSettings.isVerticalOrientation() ? Orientation.horizontal : Orientation.vertical, (sMed.getSelectedStart() + sMed.getSelectedStop())/2 - (chartSettings.isVerticalOrientation() ? sMed.getChrMinMaxModel().getLongestChrLength() - sMed.getMaxPositionOfSelectedChr() : 0), Color.blue);

			} else {

				// Vertical charts have positions on y, so the cursor line there is horizontal.
				drawableCursorLine.setOrientation(chartSettings.isVerticalOrientation() ? Orientation.horizontal : Orientation.vertical);

				int offsetForPos = 0;

				if(chartSettings.isVerticalOrientation()){
					offsetForPos = sMed.getChrMinMaxModel().getLongestChrLength() - sMed.getMaxPositionOfSelectedChr();
				}

				// Midpoint of the selection minus the vertical offset: a selection of 100..200
				// gives 150, and with longest 250 and selected chromosome 50 it becomes 150 - 200
				// = -50.
				drawableCursorLine.setPosition(((sMed.getSelectedStart() + sMed.getSelectedStop())/2) - offsetForPos);

			}

			// Prevents a second copy when updates repeat on the same chart.
			if (!chart.containsDrawable(drawableCursorLine)) {
				chart.addDrawable(drawableCursorLine);
			}
		} else {
			// Removed only from the chart passed in.
			if (drawableCursorLine != null && null != chart)
				chart.removeDrawable(drawableCursorLine);
		}
	}


	// To Render the LOH Intervals on Common & Uncommon PDF

	public void drawAberrationsOnCommonUncommonPDFReport() {
		// Only element [0][2] of the stored boolean table is read; when true, LOH markers are
		// redrawn, which also resets countLOH.
		boolean[][] aberrationsArray = (boolean[][]) ws.get(CGHWorkspaceKeys.VIEW_PLOT_MAP);

		final boolean[] aberrations = aberrationsArray[0];
		if (aberrations[2]) {

			updateDraw_LOHIntervals();
		}

	}


	@Override
	public Record getRecord() {
		return record;
	}


	/**
	 * With LOH shown and 4 counted, overlay mode gives "- SNP Pane - **(Overlaid Results) -
	 * (LOH:4)"; when LOH is hidden the summary is empty, so the record name is shown even in
	 * overlay mode.
	 */
	public String getTitleSummary() {
		String summary = "";

		if (chartSettings.isShowLOHIntervals()) {

			summary = " - (LOH:" + countLOH + ")";
		}
		if((!summary.isEmpty()) && chartSettings.isShowOverlaidData())
			summary = "- SNP Pane - **(Overlaid Results)" + summary;
		else
			summary = "- SNP Pane - (" + sMed.getRecordNameByRecordId(record.getRecordId()) + ")" + summary;
		return summary;
	}


	/**
	 * Also removes the image model, zoomer and cursor line; isModelAbsentInChart then finds the
	 * scatter models gone, but only create_VerticalCharts creates the image model.
	 */
	public void removeAllChartModelsAndDrawables() {

		charts.forEach((chr, chart) -> {
			chart.removeModels();
			chart.removeDrawables();
		});
	}

}
