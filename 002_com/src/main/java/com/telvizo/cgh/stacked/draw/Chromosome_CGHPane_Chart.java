/*
 * Draws one record's copy-number data for the currently selected chromosome as a JIDE chart: probe
 * log ratios as scatter points, moving-average lines split at the centromere, aberrant-interval
 * markers or Z-score shapes, plus cursor, amplification/deletion and grid lines. The constructor
 * sets up axes, overlays and a "Loading..." placeholder. Each later updateChart call queues
 * updateChart2 on the Swing event thread. updateChart2 reads change and update flags from the
 * shared ChartSettings_ChromosomeView and rebuilds only the layers that need it. Model names carry
 * the record id so that, in overlaid mode, every non-deselected record of the StackedMediator gets
 * its own set of models in the same chart.
 */
package com.telvizo.cgh.stacked.draw;

import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.liteMultiSampleTriage.controller.MSTUtil;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTInterval;
import com.telvizo.cgh.liteMultiSampleTriage.view.intervalMarker.MSTIntervalRegionMarker;
import com.telvizo.cgh.stacked.data.IntervalDataUtil;
import com.telvizo.cgh.stacked.data.ProbeDataUtil;
import com.telvizo.cgh.stacked.data.StackedMediator;
import com.telvizo.cgh.stacked.views.StackedFrameProperties;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.Jide.multiSampleTriage.util.MultiSampleUtil;
import com.telvizo.cgh.ui.components.dialogs.RangeInfo;
import com.telvizo.cgh.util.Util;
import com.telvizo.report.gen.controller.MovingAveragreCalculator;
import com.telvizo.report.gen.data.MovingAverageData;
import com.jidesoft.chart.Chart;
import com.jidesoft.chart.LineMarker;
import com.jidesoft.chart.Orientation;
import com.jidesoft.chart.annotation.ChartLabel;
import com.jidesoft.chart.axis.AxisPlacement;
import com.jidesoft.chart.axis.DefaultNumericTickCalculator;
import com.jidesoft.chart.axis.NumericAxis;
import com.jidesoft.chart.axis.Tick;
import com.jidesoft.chart.event.MouseDragPanner;
import com.jidesoft.chart.event.RubberBandZoomer;
import com.jidesoft.chart.event.ZoomOrientation;
import com.jidesoft.chart.model.ChartModel;
import com.jidesoft.chart.model.DefaultChartModel;
import com.jidesoft.chart.model.LeanMemoryChartModel;
import com.jidesoft.chart.style.ChartStyle;
import com.jidesoft.range.NumericRange;
import com.jidesoft.range.Range;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.IntStream;

import javax.swing.SwingUtilities;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Plots the log-ratio axis through Util.generalizedDistort with the factor logScale + 4
 * everywhere, so scatter points, ticks, moving averages, markers and amp/del lines all share one
 * scale.
 */
public class Chromosome_CGHPane_Chart implements PaneChartInterface {
	private Chart chart;
	private ChartSettings_ChromosomeView chartSettings;
	private Record record;
	/**
	 * Colour last read from MSTUtil for this record. updateChart2 compares it with the current
	 * value to detect a recolouring.
	 */
	private Color recordColor;
	private StackedMediator sMed;
	/**
	 * The three markers are created lazily, then kept and reused. Their orientation, position and
	 * colour are updated in place rather than being rebuilt.
	 */
	private LineMarker drawableCursorLine;
	private LineMarker drawableAmplificationLine;
	private LineMarker drawableDeletionLine;
	private boolean isVisible = false;
	private boolean isSNP = false;
	/**
	 * Placeholder model shown until the first updateChart run removes it; it is set to null
	 * afterwards, so the removal happens once.
	 */
	private DefaultChartModel loadingModel;
	private MouseDragPanner mousePanner;
	private RubberBandZoomer mouseZoomer;
	/**
	 * Cache of Z-score fill styles keyed by colour, filled by getLineStyleForColor.
	 */
	private Map<Color, ChartStyle> colorLineStyleMap = new HashMap<Color, ChartStyle>();
	/**
	 * Shared z-order value given to every moving-average model, both on creation and on a
	 * style-only update.
	 */
	private int movingAverageOrder = 1000;

	/**
	 * Range, cursor, grid and amp/del lines are set up before any data is loaded, so the pane
	 * shows its axes and the placeholder label at once. The data layers arrive only through
	 * updateChart.
	 */
	public Chromosome_CGHPane_Chart(Record record, String sampleName, StackedMediator sMed,
	        ChartSettings_ChromosomeView chartSettings) {
		this.record = record;
		this.sMed = sMed;
		this.chartSettings = chartSettings;
		recordColor = MSTUtil.getColorForDiffRecords(record.getRecordId(), "SCATTER_PLOT");
		isSNP = record.getDesign().isSnp();
		chart = new Chart(record.getRecordId() + "_" + sMed.getSelectedChr() + "_CGHPane");
		// A threshold of zero, together with disabled show animation, makes the chart paint
		// directly on each change.
		chart.setLazyRenderingThreshold(0);
		chart.setAnimateOnShow(false);
		chart.addMouseListener(chartSettings.getMouseAdapter());
		chart.addMouseMotionListener(chartSettings.getMouseAdapter());
		chart.addMouseWheelListener(chartSettings.getMouseAdapter());
		chart.setBackground(Color.WHITE);
		chart.getXAxis().setVisible(false);
		chart.getYAxis().setVisible(false);
		chart.setMinimumSize(minimumChartDimension);
		// Called before createMouseZoomerPanner because the zoomer and panner are bound to the
		// chart whose axes are set here.
		updateDraw_Range();
		updateDraw_CursorLine();
		updateDraw_GridLines();
		updateDraw_AmpDelLines();
		createMouseZoomerPanner();
		loadingModel = new DefaultChartModel("Loading");
		// The label sits halfway along the chromosome on the position axis and at 0 on the other
		// axis. For example, with a maximum position of 100000000 it sits at x=50000000, y=0 in
		// horizontal layout, or x=0, y=50000000 in vertical layout.
		int x = 0, y = 0, len = (sMed.getMaxPositionOfChr(sMed.getSelectedChr()) / 2);
		if (chartSettings.isVerticalOrientation()) {
			y = len;
		} else {
			x = len;
		}
		ChartLabel[] annotations = new ChartLabel[] { new ChartLabel(x, y, "Loading...") };
		annotations[0].setColor(recordColor.darker());
		loadingModel.addAnnotation(annotations[0]);
		chart.addModel(loadingModel);
	}

	/**
	 * Builds both interaction handlers once, but attaches the mouse listeners of only one of them,
	 * depending on the current zoom mode. update_Zoomer_OR_Panner later swaps them.
	 */
	private void createMouseZoomerPanner() {
		mouseZoomer = new RubberBandZoomer(chart);
		mouseZoomer.setOutlineColor(Color.BLUE);
		mouseZoomer.setOutlineStroke(rubberBandStroke);
		mouseZoomer.setFill(rubberBandFillColor);
		// Zooming is restricted to the position axis. For example, in vertical layout the position
		// runs along Y, so the zoom orientation is VERTICAL.
		mouseZoomer.setKeepWidthHeightRatio(true);
		mouseZoomer
		        .setZoomOrientation(chartSettings.isVerticalOrientation() ? ZoomOrientation.VERTICAL : ZoomOrientation.HORIZONTAL);
		if (chartSettings.isInZoomMode()) {
			chart.addDrawable(mouseZoomer);
			chart.addMouseListener(mouseZoomer);
			chart.addMouseMotionListener(mouseZoomer);
		}
		// Panning is enabled only along the position axis: horizontally when the layout is
		// horizontal, vertically when it is vertical.
		mousePanner = new MouseDragPanner(chart, !chartSettings.isVerticalOrientation(), chartSettings.isVerticalOrientation());
		if (!chartSettings.isInZoomMode()) {
			chart.addMouseListener(mousePanner);
			chart.addMouseMotionListener(mousePanner);
		}
	}

	/**
	 * Replaces both axes. The position axis always spans 0 to the chromosome's maximum position.
	 * The log-ratio axis spans the distorted ±logScale values padded by 0.4 on each side.
	 */
	private void updateDraw_Range() {
		int maxPosition = sMed.getMaxPositionOfChr(sMed.getSelectedChr());
		NumericRange nrX = new NumericRange(0, maxPosition);
		// Position axis
		NumericAxis xAxis = new NumericAxis(nrX);
		int fromLogRatio = -1 * chartSettings.getLogScale();
		int toLogRatio = chartSettings.getLogScale();
		// The same factor logScale + 4 is used by every plotting method, so changing it here alone
		// would misalign ticks and data.
		int logFactor = chartSettings.getLogScale() + 4;
		NumericRange nryLogRatio = new NumericRange(Util.generalizedDistort(fromLogRatio, logFactor) - 0.4,
		        Util.generalizedDistort(toLogRatio, logFactor) + 0.4);
		NumericAxis yLogRatioAxis = new NumericAxis(nryLogRatio);
		if (chartSettings.isVerticalOrientation()) {
			// Y axis is position axis
			chart.setYAxis(xAxis);
			// Flipping puts position 0 at the top when the chromosome runs down the pane.
			xAxis.setFlipped(true);
			xAxis.setVisible(false);
			// X Axis is Log Ratio Axis
			chart.setXAxis(yLogRatioAxis);
			yLogRatioAxis.setVisible(true);
			yLogRatioAxis.setLabelWidth(StackedFrameProperties.FONT_SIZE + StackedFrameProperties.FONT_SIZE / 2);
			yLogRatioAxis.setTickFont(SCALE_FONT);
			yLogRatioAxis.setTickLabelRotation(0);
			yLogRatioAxis.setPlacement(AxisPlacement.TRAILING);
		} else {
			// X axis is Chr
			chart.setXAxis(xAxis);
			xAxis.setVisible(false);
			// Y axis is LogRatio Axis
			chart.setYAxis(yLogRatioAxis);
			yLogRatioAxis.setVisible(true);
			yLogRatioAxis.setLabelWidth(StackedFrameProperties.FONT_SIZE + StackedFrameProperties.FONT_SIZE / 2);
			yLogRatioAxis.setTickFont(SCALE_FONT);
			yLogRatioAxis.setTickLabelRotation(0);
		}
		// Ticks are precomputed once per range update: one per integer log ratio from -logScale to
		// +logScale. For example, logScale 2 gives the labels -2, -1, 0, 1, 2, each placed at the
		// distorted value rounded to two decimals.
		final LinkedHashMap<String, Double> cghAtBottomYTicks = new LinkedHashMap<String, Double>();
		for (int i = fromLogRatio; i <= toLogRatio; i++) {
			double yVal = Util.generalizedDistort(i, logFactor);
			// Locale.ENGLISH keeps the decimal point a dot, so the Double.parseDouble call on the
			// formatted text succeeds regardless of the default locale.
			cghAtBottomYTicks.put("CGH:" + i, Double.parseDouble(String.format(Locale.ENGLISH, "%.2f", yVal)));
		}
		// Ignores the requested visible range and always returns the fixed ticks. The label is the
		// text after "CGH:" in each key.
		yLogRatioAxis.setTickCalculator(new DefaultNumericTickCalculator() {
			@Override
			public Tick[] calculateTicks(Range<Double> range) {
				List<Tick> ticks = new ArrayList<Tick>();
				for (Map.Entry<String, Double> yvals : cghAtBottomYTicks.entrySet()) {
					String tagCGH = yvals.getKey();
					double val = yvals.getValue();
					String[] yTicks = tagCGH.split(":");
					ticks.add(new Tick(val, yTicks[1].trim() + ""));
				}
				return ticks.toArray(new Tick[ticks.size()]);
			}
		});
	}

	@Override
	public Chart getChart() {
		return chart;
	}

	/**
	 * May be called from any thread. The work runs later on the Swing event thread, where the
	 * chart models can be changed.
	 */
	@Override
	public void updateChart() {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				updateChart2();
				// The placeholder is removed only after the real layers have been added, so the
				// pane is never left blank in between.
				if (loadingModel != null) {
					chart.removeModel(loadingModel);
					loadingModel = null;
				}
			}
		});
	}

	/**
	 * Order matters. updateDraw_Aberration clears every drawable on the chart, so the zoomer,
	 * cursor line and amp/del lines must be added back after it. This is why the zoomer is
	 * re-added inside that branch, the cursor line is refreshed unconditionally, and grid and
	 * amp/del updates also run whenever intervals were redrawn.
	 */
	private void updateChart2() {
		Color colorForDiffRecords = MSTUtil.getColorForDiffRecords(record.getRecordId(), "SCATTER_PLOT");
		// A new record colour forces a style refresh of the scatter, moving-average and interval
		// layers on this run.
		if (!recordColor.equals(colorForDiffRecords)) {
			chartSettings.isToUpdateScatterPlotStyle = true;
			chartSettings.isToUpdateMovAvgPlotStyle = true;
			chartSettings.isToUpdateAberrantIntervalsPlotStyle = true;
			recordColor = colorForDiffRecords;
		}
		// A new log scale or orientation changes both the axis ranges and which axis carries
		// position, so the axes are rebuilt first.
		if (chartSettings.isChanged_LogScale() || chartSettings.isChanged_Orientation()) {
			updateDraw_Range();
		}
		update_Zoomer_OR_Panner();
		if (chartSettings.isChanged_Orientation()) {
			mouseZoomer
			        .setZoomOrientation(chartSettings.isVerticalOrientation() ? ZoomOrientation.VERTICAL : ZoomOrientation.HORIZONTAL);
			mousePanner.setVerticalPan(chartSettings.isVerticalOrientation());
			mousePanner.setHorizontalPan(!chartSettings.isVerticalOrientation());
		}
		// isModelAbsentInChart may itself set the data or style flags, so these checks come before
		// the flags are read inside the draw methods.
		if (isModelAbsentInChart("SCATTER_PLOT") || chartSettings.isToUpdateScatterPlotStyle()
		        || chartSettings.isToUpdateScatterPlotData()) {
			updateDraw_ScatterPlot();
		}
		if (isModelAbsentInChart("Moving Average") || chartSettings.isToUpdateMovAvgPlotData()
		        || chartSettings.isToUpdateMovAvgPlotStyle()) {
			updateDraw_MovingAverage();
		}
		// Records whether updateDraw_Aberration ran, which means all drawables were cleared.
		boolean needToUpdateIntervals = false;
		if (isModelAbsentInChart("Aberration") || chartSettings.isToUpdateAberrantIntervalsPlotStyle()
		        || chartSettings.isToUpdateAberrantIntervalsPlotData()) {
			needToUpdateIntervals = true;
			updateDraw_Aberration();
			if (chartSettings.isInZoomMode()) {
				chart.addDrawable(mouseZoomer);
			}
		}
		updateDraw_CursorLine();
		if (needToUpdateIntervals || chartSettings.isChanged_ShowGridLines()) {
			updateDraw_GridLines();
		}
		if (needToUpdateIntervals || chartSettings.isChanged_ShowAmpDelLines()) {
			updateDraw_AmpDelLines();
		}
	}

	/**
	 * Decides for one layer type whether a redraw is needed. As a side effect it sets the matching
	 * update flag in chartSettings when a model is missing, stale or belongs to a deselected
	 * record. Unknown layer names return false.
	 */
	private boolean isModelAbsentInChart(String modelType) {
		if (modelType.equalsIgnoreCase("SCATTER_PLOT")) {
			if (chartSettings.isShowScatterPlot()) {
				// In overlaid mode, each record from the mediator is checked in list order, and
				// the first mismatch ends the scan with true.
				if (chartSettings.isShowOverlaidData()) {
					ArrayList<Record> records = sMed.getRecords();
					List<String> recordsDeSelected = sMed.getRecordsDeSelected();
					for (int i = 0; i < records.size(); i++) {
						Record r = records.get(i);
						// "CGH_SP#" + id is the record-colour model and "CGH_SP#0" + id is the
						// first amp/del range model. For example, record R7 gives "CGH_SP#R7" and
						// "CGH_SP#0R7". Either one counts as the record being drawn.
						ChartModel model = chart.getModel("CGH_SP#" + r.getRecordId());
						ChartModel model2 = chart.getModel("CGH_SP#0" + r.getRecordId());
						// A deselected record that still has a model on the chart triggers a data
						// rebuild so updateDraw_ScatterPlot can remove it.
						if (recordsDeSelected != null && recordsDeSelected.contains(r.getRecordId())) {
							if (model != null || model2 != null) {
								chartSettings.isToUpdateScatterPlotData = true;
								return true;
							}
							continue;
						}
						if (model == null && model2 == null) {
							chartSettings.isToUpdateScatterPlotData = true;
							return true;
						} else if (chartSettings.isScatterPlotInRecordColor()) {
							// Check for colors. Any record has different color assigned
							Color colorForDiffRecords = MSTUtil.getColorForDiffRecords(r.getRecordId(),
							        "SCATTER_PLOT");
							// Only the record-colour model is colour-checked. A mismatch means
							// MSTUtil now assigns a different colour, so only the style flag is
							// set.
							if (model != null && !chart.getStyle(model).getPointColor().equals(colorForDiffRecords)) {
								chartSettings.isToUpdateScatterPlotStyle = true;
								return true;
							}
						}
					}
				} else {
					ChartModel model = chart.getModel("CGH_SP#" + record.getRecordId());
					ChartModel model2 = chart.getModel("CGH_SP#0" + record.getRecordId());
					if (model == null && model2 == null) {
						chartSettings.isToUpdateScatterPlotData = true;
						return true;
					}
				}
			} else {
				// With the scatter plot hidden, all scatter models of every record are removed
				// here, and false is returned so no redraw runs.
				MultiSampleUtil.removeChartModelStartingWith(chart, "CGH_SP#");
			}
			return false;
		} else if (modelType.equalsIgnoreCase("Moving Average")) {
			if (chartSettings.isShowMovingAverage()) {
				// Toggling overlaid mode always forces a data rebuild of the moving-average layer.
				if (chartSettings.isChanged_ShowOverlaidData()) {
					chartSettings.isToUpdateMovAvgPlotData = true;
					return true;
				} else {
					if (chartSettings.isShowOverlaidData()) {
						ArrayList<Record> records = sMed.getRecords();
						List<String> recordsDeSelected = sMed.getRecordsDeSelected();
						for (int i = 0; i < records.size(); i++) {
							Record r = records.get(i);
							// Only the q-arm model is checked as the marker that a record's moving
							// average is present.
							ChartModel model = chart.getModel("qArmMovAvg_" + r.getRecordId());
							if (recordsDeSelected != null && recordsDeSelected.contains(r.getRecordId())) {
								if (model != null) {
									chartSettings.isToUpdateMovAvgPlotData = true;
									return true;
								}
								continue;
							}
							if (model == null) {
								chartSettings.isToUpdateMovAvgPlotData = true;
								return true;
							} else {
								// The colour check applies only when record colouring is on and
								// the workspace override flag is false, matching the colour choice
								// in updateDraw_MovingAverageForRecord.
								Boolean colorFlag = (Boolean) ws.get(CGHWorkspaceKeys.OVERRIDE_MOV_AVG_COLOR);
								if (chartSettings.isScatterPlotInRecordColor() && !colorFlag) {
									// Check for colors. Any record has different color assigned
									Color colorForDiffRecords = MSTUtil.getColorForDiffRecords(r.getRecordId(),
									        "SCATTER_PLOT");
									if (model != null && !chart.getStyle(model).getLineColor().equals(colorForDiffRecords)) {
										chartSettings.isToUpdateMovAvgPlotStyle = true;
										return true;
									}
								}
							}
						}
					} else {
						// In single-record mode, only the presence of this pane's own q-arm model
						// is tested.
						ChartModel model = chart.getModel("qArmMovAvg_" + record.getRecordId());
						if (model == null) {
							chartSettings.isToUpdateMovAvgPlotStyle = true;
							chartSettings.isToUpdateMovAvgPlotData = true;
							return true;
						}
					}
				}
			}
			return false;
		} else if (modelType.equalsIgnoreCase("Aberration")) {
			// Whenever aberrant intervals are shown, both branches set the data flag and report a
			// redraw, so intervals are rebuilt on every update while shown.
			if (chartSettings.isShowAberrantIntervals()) {
				if (chartSettings.isChanged_ShowOverlaidData()) {
					chartSettings.isToUpdateAberrantIntervalsPlotData = true;
					return true;
				} else {
					chartSettings.isToUpdateAberrantIntervalsPlotData = true;
					return true;
				}
			}
			return false;
		}
		return false;
	}

	/**
	 * Grid lines are drawn only across the log-ratio axis: vertical lines in vertical layout,
	 * horizontal lines otherwise.
	 */
	private void updateDraw_GridLines() {
		chart.setVerticalGridLinesVisible(chartSettings.isShowGridLines() && chartSettings.isVerticalOrientation());
		chart.setHorizontalGridLinesVisible(chartSettings.isShowGridLines() && !chartSettings.isVerticalOrientation());
		chart.setGridColor(StackedFrameProperties.CHART_GRIDLINE_COLOR);
	}

	/**
	 * The cursor marks the midpoint of the mediator's selected start and stop. It lies across the
	 * position axis, so it is horizontal when the chromosome runs vertically.
	 */
	private void updateDraw_CursorLine() {
		if (chartSettings.isShowCursorLine()) {
			if (drawableCursorLine == null) {
				drawableCursorLine = new LineMarker(chart,
				        chartSettings.isVerticalOrientation() ? Orientation.horizontal : Orientation.vertical,
				        (sMed.getSelectedStart() + sMed.getSelectedStop()) / 2, Color.blue);
			} else {
				drawableCursorLine.setOrientation(
				        chartSettings.isVerticalOrientation() ? Orientation.horizontal : Orientation.vertical);
				drawableCursorLine.setPosition((sMed.getSelectedStart() + sMed.getSelectedStop()) / 2);
			}
			// The containment check prevents adding the same marker twice, and re-adds it after
			// updateDraw_Aberration has cleared the drawables.
			if (!chart.containsDrawable(drawableCursorLine)) {
				chart.addDrawable(drawableCursorLine);
			}
		} else if (drawableCursorLine != null) {
			chart.removeDrawable(drawableCursorLine);
		}
	}

	/**
	 * Both lines lie along the position axis at fixed log-ratio values read from the workspace.
	 * Hiding them removes the markers from the chart but keeps the objects for reuse.
	 */
	private void updateDraw_AmpDelLines() {
		if (chartSettings.isShowAmpDelLines()) {
			// Amplification LogRatio Line
			Object colorObj = ws.get(CytoWorkspaceKeys.AMPLIFICATION_LINE_CANVAS_COLOR);
			// Workspace colours override the translucent defaults used when no value is stored.
			Color amplineColor = (colorObj == null) ? new Color(102, 102, 255, 150) : (Color) colorObj;
			double amplineValue = 0.58;
			Object amplineObj = ws.get(CGHWorkspaceKeys.LOG_CUSTOM_SCALE_AMP_DEL_MAX_VAL);
			if (amplineObj != null) {
				try {
					// A stored value that fails to parse is reported and the default threshold of
					// 0.58 is kept.
					amplineValue = Double.valueOf(amplineObj.toString());
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			// The threshold is distorted with the same factor as the data so the line meets the
			// plotted points. For example, with logScale 2 the factor is 6.
			double positionOfAmpLine = Util.generalizedDistort(amplineValue, chartSettings.getLogScale() + 4);
			if (drawableAmplificationLine == null) {
				drawableAmplificationLine = new LineMarker(chart,
				        chartSettings.isVerticalOrientation() ? Orientation.vertical : Orientation.horizontal,
				        positionOfAmpLine, amplineColor);
			} else {
				drawableAmplificationLine.setOrientation(
				        chartSettings.isVerticalOrientation() ? Orientation.vertical : Orientation.horizontal);
				drawableAmplificationLine.setPosition(positionOfAmpLine);
				drawableAmplificationLine.setColor(amplineColor);
			}
			// Deletion LogRatio Line
			colorObj = ws.get(CytoWorkspaceKeys.DELETION_LINE_CANVAS_COLOR);
			Color delLineColor = (colorObj == null) ? new Color(255, 102, 102, 160) : (Color) colorObj;
			double delLineValue = -1;
			Object delLineObj = ws.get(CGHWorkspaceKeys.LOG_CUSTOM_SCALE_AMP_DEL_MIN_VAL);
			if (delLineObj != null) {
				try {
					// A stored value that fails to parse is reported and the default threshold of
					// -1 is kept.
					delLineValue = Double.valueOf(delLineObj.toString());
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			double positionOfDelLine = Util.generalizedDistort(delLineValue, chartSettings.getLogScale() + 4);
			if (drawableDeletionLine == null) {
				drawableDeletionLine = new LineMarker(chart,
				        chartSettings.isVerticalOrientation() ? Orientation.vertical : Orientation.horizontal, positionOfDelLine,
				        delLineColor);
			} else {
				drawableDeletionLine.setOrientation(
				        chartSettings.isVerticalOrientation() ? Orientation.vertical : Orientation.horizontal);
				drawableDeletionLine.setPosition(positionOfDelLine);
				drawableDeletionLine.setColor(delLineColor);
			}
			if (!chart.containsDrawable(drawableAmplificationLine)) {
				chart.addDrawable(drawableAmplificationLine);
			}
			if (!chart.containsDrawable(drawableDeletionLine)) {
				chart.addDrawable(drawableDeletionLine);
			}
		} else {
			// This branch can run before either marker exists, for example at construction with
			// amp/del lines off, so the arguments may be null here.
			chart.removeDrawable(drawableAmplificationLine);
			chart.removeDrawable(drawableDeletionLine);
		}
	}

	/**
	 * Either draws every non-deselected record (overlaid mode) or only this pane's record, using
	 * one of two colouring schemes. With the scatter plot hidden, all scatter models are removed.
	 */
	private void updateDraw_ScatterPlot() {
		if (chartSettings.isShowScatterPlot()) {
			if (chartSettings.isShowOverlaidData()) {
				ArrayList<Record> records = sMed.getRecords();
				List<String> recordsDeSelected = sMed.getRecordsDeSelected();
				ArrayList<RangeInfo> cghProbeColoringRange = chartSettings.getCGHProbeColoringRange();
				for (int i = 0; i < records.size(); i++) {
					Record r = records.get(i);
					if (recordsDeSelected != null && recordsDeSelected.contains(r.getRecordId())) {
						if (chartSettings.isScatterPlotInRecordColor()) {
							MultiSampleUtil.removeChartModelStartingWith(chart, "CGH_SP#" + r.getRecordId());
						} else {
							// For deselected records, the models of whichever scheme is active are
							// removed. Without a range list, indices 0 and 1 are cleared, matching
							// the two default ranges built in updateDraw_ScatterPlotInAmpDelColor.
							for (int colorIdx = 0; colorIdx < (cghProbeColoringRange != null ? cghProbeColoringRange.size() : 2); colorIdx++) {
								MultiSampleUtil.removeChartModelStartingWith(chart, "CGH_SP#" + colorIdx + r.getRecordId());
							}
						}
						continue;
					}
					if (chartSettings.isScatterPlotInRecordColor()) {
						this.updateDraw_ScatterPlotInRecordColor(r);
					} else {
						this.updateDraw_ScatterPlotInAmpDelColor(r);
					}
				}
			} else {
				if (chartSettings.isScatterPlotInRecordColor()) {
					this.updateDraw_ScatterPlotInRecordColor(record);
				} else {
					this.updateDraw_ScatterPlotInAmpDelColor(record);
				}
			}
		} else {
			MultiSampleUtil.removeChartModelStartingWith(chart, "CGH_SP#");
		}
	}

	/**
	 * Builds one model named "CGH_SP#" + record id, holding all the record's valid probes in its
	 * MSTUtil colour.
	 */
	private void updateDraw_ScatterPlotInRecordColor(Record r) {
		LeanMemoryChartModel model = (LeanMemoryChartModel) chart.getModel("CGH_SP#" + r.getRecordId());
		Color colorForDiffRecords = MSTUtil.getColorForDiffRecords(r.getRecordId(), "SCATTER_PLOT");
		// When only the style changed, the existing points are reused under a new style instead of
		// the probe arrays being reloaded.
		if (model != null && chartSettings.isToUpdateScatterPlotStyle() && !chartSettings.isToUpdateScatterPlotData()) {
			// If model already exists then just update the style
			ChartStyle style = new ChartStyle(colorForDiffRecords,
			        MultiSampleUtil.getPointShape(chartSettings.getScatterPlotPattern(isSNP)),
			        chartSettings.getScatterPlotPointSize());
			MultiSampleUtil.addChartModel(chart, model, style, null);
			return;
		}
		// Remove the old models with other probe colouring scheme than record color colouring scheme
		ArrayList<RangeInfo> cghProbeColoringRange = chartSettings.getCGHProbeColoringRange();
		// Models from the amp/del scheme are removed before the record-colour model is added, so
		// only one scheme is ever shown per record. Without a range list the amp/del scheme draws
		// its two default ranges.
		for (int colorIdx = 0; colorIdx < (cghProbeColoringRange != null ? cghProbeColoringRange.size() : 2); colorIdx++) {
			MultiSampleUtil.removeChartModelStartingWith(chart, "CGH_SP#" + colorIdx + r.getRecordId());
		}
		ChartStyle style = new ChartStyle(colorForDiffRecords,
		        MultiSampleUtil.getPointShape(chartSettings.getScatterPlotPattern(isSNP)),
		        chartSettings.getScatterPlotPointSize());
		int[] posStart = null, posEnd = null;
		float[] logRatio = null;
		// Any failure while loading the probe arrays leaves them empty, so an empty model is still
		// added and the chart stays consistent.
		try {
			posStart = ProbeDataUtil.getStartPositions(sMed.getSelectedChr(), r);
			posEnd = ProbeDataUtil.getStopPositions(sMed.getSelectedChr(), r);
			logRatio = ProbeDataUtil.getLogRatios(sMed.getSelectedChr(), r);
		} catch (Exception e1) {
			e1.printStackTrace();
			posStart = new int[0];
			posEnd = new int[0];
			logRatio = new float[0];
		}
		int factor = chartSettings.getLogScale() + 4;
		List<double[]> plotPoints = new ArrayList<double[]>();
		int logScale = chartSettings.getLogScale();
		try {
			// The start, stop and log-ratio arrays are indexed in step, so they must have the same
			// length for the current chromosome.
			for (int j = 0; posStart != null && j < posStart.length; j++) {
				int start = posStart[j];
				int stop = posEnd[j];
				float log = logRatio[j];
				// Each probe is plotted at the midpoint of its start and stop. For example, start
				// 1000 and stop 1061 give 1030.5.
				double mid = (double) (start + stop) / 2;
				if (!Float.isNaN(log)) {
					// Clamps to ±logScale before distorting. For example, with logScale 2 a ratio
					// of 3.1 becomes 2 and -2.5 becomes -2, so outliers sit on the axis edge. NaN
					// ratios are skipped entirely.
					if (log > 0 && log > logScale) {
						log = logScale;
					} else if (log < 0 && log < -logScale) {
						log = -logScale;
					}
					double largeNumberCompressedLogRatio = Util.generalizedDistort(log, factor);
					// Point order follows the layout: (log ratio, position) when vertical,
					// (position, log ratio) when horizontal.
					if (chartSettings.isVerticalOrientation()) {
						plotPoints.add(new double[] { (float) largeNumberCompressedLogRatio, mid });
					} else {
						plotPoints.add(new double[] { mid, (float) largeNumberCompressedLogRatio });
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		LeanMemoryChartModel cghProbes = new LeanMemoryChartModel("CGH_SP#" + r.getRecordId(), plotPoints);
		MultiSampleUtil.addChartModel(chart, cghProbes, style, null);
	}

	/**
	 * Splits the record's probes into one model per colour range, named "CGH_SP#" + range index +
	 * record id, each with its range's colour.
	 */
	private void updateDraw_ScatterPlotInAmpDelColor(Record r) {
		// Removing old models with other scheme, Namely, one with record coloring scheme
		MultiSampleUtil.removeChartModelStartingWith(chart, "CGH_SP#" + r.getRecordId());
		String cghColoringScheme = chartSettings.getCGHColoringScheme();
		ArrayList<RangeInfo> cghProbeColoringRange = chartSettings.getCGHProbeColoringRange();
		// If no coloring scheme is selected, I'll create default one
		if (cghProbeColoringRange == null) {
			RangeInfo rangeInfo0 = new RangeInfo();
			rangeInfo0.min = -10;
			rangeInfo0.max = 0;
			rangeInfo0.color = new Color(255, 0, 0);
			RangeInfo rangeInfo1 = new RangeInfo();
			rangeInfo1.min = 0;
			rangeInfo1.max = 10;
			rangeInfo1.color = new Color(0, 0, 255);
			cghProbeColoringRange = new ArrayList<RangeInfo>();
			cghProbeColoringRange.add(rangeInfo0);
			cghProbeColoringRange.add(rangeInfo1);
		}
		int[] posStart = null, posEnd = null;
		float[] logRatio = null;
		ArrayList<Double> colorCodingRatios = null;
		boolean colorCodingRatiosLoadedCorrectly = false;
		try {
			posStart = ProbeDataUtil.getStartPositions(sMed.getSelectedChr(), r);
			posEnd = ProbeDataUtil.getStopPositions(sMed.getSelectedChr(), r);
			logRatio = ProbeDataUtil.getLogRatios(sMed.getSelectedChr(), r);
		} catch (Exception e1) {
			e1.printStackTrace();
			posStart = new int[0];
			posEnd = new int[0];
			logRatio = new float[0];
		}
		// When the selected scheme matches this message, probes are binned by their probe score
		// instead of their log ratio. If the scores fail to load, the log ratio is used.
		if (cghColoringScheme.equalsIgnoreCase(CGHMessages.getMessage(31184))) {
			try {
				colorCodingRatios = ProbeDataUtil.getProbeScore(sMed.getSelectedChr(), r);
				colorCodingRatiosLoadedCorrectly = true;
			} catch (Exception e1) {
				System.out.println("Probescore for coloring probes could not be loaded");
				e1.printStackTrace();
				colorCodingRatiosLoadedCorrectly = false;
			}
		}
		List<List<double[]>> plotPointsPerRange = new ArrayList<List<double[]>>();
		for (int plotPointsForColor = 0; plotPointsForColor < cghProbeColoringRange.size(); plotPointsForColor++) {
			plotPointsPerRange.add(new ArrayList<double[]>());
		}
		int factor = chartSettings.getLogScale() + 4;
		int logScale = chartSettings.getLogScale();
		try {
			for (int j = 0; posStart != null && j < posStart.length; j++) {
				int start = posStart[j];
				int stop = posEnd[j];
				float log = logRatio[j];
				if (!Float.isNaN(log)) {
					if (log > 0 && log > logScale) {
						log = logScale;
					} else if (log < 0 && log < -logScale) {
						log = -logScale;
					}
					// Cross check the color coding range for this probe
					float compareVal = log;
					// Check whether need to do Color Coding with Probe Color Coding Ratio
					if (colorCodingRatiosLoadedCorrectly) {
						// The score list is indexed by probe position j, so it must be in step
						// with the position arrays.
						compareVal = colorCodingRatios.get(j).floatValue();
					}
					for (int pvalIdx = 0; pvalIdx < cghProbeColoringRange.size(); pvalIdx++) {
						RangeInfo rangeInfo = cghProbeColoringRange.get(pvalIdx);
						// Ranges are tested in list order with inclusive bounds, and the first
						// match wins. For example, a value of exactly 0 falls into the default red
						// range [-10, 0], not the blue one. A probe outside every range is not
						// plotted.
						if (compareVal >= rangeInfo.min && compareVal <= rangeInfo.max) {
							double mid = (double) (start + stop) / 2;
							double largeNumberCompressedLogRatio = Util.generalizedDistort(log, factor);
							if (chartSettings.isVerticalOrientation()) {
								plotPointsPerRange.get(pvalIdx)
								        .add(new double[] { (float) largeNumberCompressedLogRatio, mid });
							} else {
								plotPointsPerRange.get(pvalIdx)
								        .add(new double[] { mid, (float) largeNumberCompressedLogRatio });
							}
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// One model is added per range, even if it is empty, so the names from index 0 upward
		// always exist for the removal loops and for the presence check in isModelAbsentInChart.
		for (int i = 0; i < cghProbeColoringRange.size(); i++) {
			try {
				Color colorForThisRange = cghProbeColoringRange.get(i).color;
				ChartStyle sytle = new ChartStyle(colorForThisRange,
				        MultiSampleUtil.getPointShape(chartSettings.getScatterPlotPattern(isSNP)),
				        chartSettings.getScatterPlotPointSize());
				LeanMemoryChartModel cghProbes = new LeanMemoryChartModel("CGH_SP#" + i + r.getRecordId(),
				        plotPointsPerRange.get(i));
				MultiSampleUtil.addChartModel(chart, cghProbes, sytle, null);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Mirrors updateDraw_ScatterPlot for the p-arm and q-arm moving-average lines: per record in
	 * overlaid mode, this record otherwise, and removal of all of them when hidden.
	 */
	private void updateDraw_MovingAverage() {
		if (chartSettings.isShowMovingAverage()) {
			if (chartSettings.isShowOverlaidData()) {
				ArrayList<Record> records = sMed.getRecords();
				List<String> recordsDeSelected = sMed.getRecordsDeSelected();
				for (int i = 0; i < records.size(); i++) {
					Record r = records.get(i);
					if (recordsDeSelected != null && recordsDeSelected.contains(r.getRecordId())) {
						MultiSampleUtil.removeChartModelStartingWith(chart, "pArmMovAvg_" + r.getRecordId());
						MultiSampleUtil.removeChartModelStartingWith(chart, "qArmMovAvg_" + r.getRecordId());
						continue;
					}
					this.updateDraw_MovingAverageForRecord(r);
				}
			} else {
				this.updateDraw_MovingAverageForRecord(record);
			}
		} else {
			MultiSampleUtil.removeChartModelStartingWith(chart, "pArmMovAvg_");
			MultiSampleUtil.removeChartModelStartingWith(chart, "qArmMovAvg_");
		}
	}

	/**
	 * Chooses between restyling the existing arm models and rebuilding them from probe data. A
	 * rebuild is forced when the data flag is set or when neither arm model exists yet.
	 */
	private void updateDraw_MovingAverageForRecord(Record r) {
		ChartModel pArmModel = chart.getModel("pArmMovAvg_" + r.getRecordId());
		ChartModel qArmModel = chart.getModel("qArmMovAvg_" + r.getRecordId());
		boolean update = chartSettings.isToUpdateMovAvgPlotData();
		if (pArmModel == null && qArmModel == null && !update) {
			update = true;
		}
		ChartStyle style;
		Boolean useSampleColor = (Boolean) ws.get(CGHWorkspaceKeys.OVERRIDE_MOV_AVG_COLOR);
		Color movAvgColor = (Color) ws.get(CGHWorkspaceKeys.MOV_AVG_COLOR);
		Color colorForDiffRecords = MSTUtil.getColorForDiffRecords(r.getRecordId(), "SCATTER_PLOT");
		// Record colour is used only when record colouring is on and the override flag is false;
		// otherwise the workspace moving-average colour is used.
		Color availableColor = chartSettings.isScatterPlotInRecordColor() && !useSampleColor ? colorForDiffRecords : movAvgColor;
		style = new ChartStyle(availableColor, false, true);
		style.setLineWidth(chartSettings.getMovingAvg_LineWidth());
		// The style-only path reuses the models found on the chart under the new style.
		if (chartSettings.isToUpdateMovAvgPlotStyle() && !update) {
			// If models are still present then just update the style
			MultiSampleUtil.addChartModel(chart, pArmModel, style, null);
			MultiSampleUtil.addChartModel(chart, qArmModel, style, null);
			chart.setZOrder(pArmModel, movingAverageOrder);
			chart.setZOrder(qArmModel, movingAverageOrder);
			return;
		}
		// Create the models for Moving Average Plot
		MultiSampleUtil.removeChartModel(chart, "pArmMovAvg_" + r.getRecordId());
		MultiSampleUtil.removeChartModel(chart, "qArmMovAvg_" + r.getRecordId());
		ChartModel[] models = createMovingAverageModels(r);
		if (models == null) {
			return;
		}
		pArmModel = models[0];
		qArmModel = models[1];
		MultiSampleUtil.addChartModel(chart, pArmModel, style, null);
		MultiSampleUtil.addChartModel(chart, qArmModel, style, null);
		chart.setZOrder(pArmModel, movingAverageOrder);
		chart.setZOrder(qArmModel, movingAverageOrder);
	}

	/**
	 * Returns null when the chromosome has no centromere data. Otherwise it returns a two-element
	 * array holding the p-arm model at index 0 and the q-arm model at index 1.
	 */
	private ChartModel[] createMovingAverageModels(Record r) {
		List<Integer> centromereStartStopforChr = sMed.getCentromereStartStopforChr(sMed.getSelectedChr());
		if (centromereStartStopforChr == null) {
			return null;
		}
		// The arm split point is the centromere midpoint. For example, a centromere from 120 to
		// 130 splits at 125.0.
		double centromereAvg = (double) (centromereStartStopforChr.get(0) + centromereStartStopforChr.get(1)) / 2.0;
		int[] startPositions = ProbeDataUtil.getStartPositions(sMed.getSelectedChr(), r);
		float[] logRatios = ProbeDataUtil.getLogRatios(sMed.getSelectedChr(), r);
		IntStream intStream = IntStream.range(0, logRatios.length);
		ArrayList<Integer> startPos = new ArrayList<Integer>();
		ArrayList<Double> logRatioList = new ArrayList<Double>();
		// Probes with a NaN log ratio are dropped from both lists together, so positions and
		// ratios stay paired for the calculator.
		intStream.forEach(i -> {
			try {
				float logratio = logRatios[i];
				if (!Float.isNaN(logratio)) {
					logRatioList.add((double) logratio);
					startPos.add(startPositions[i]);
				}
			} catch (Exception e) {
			}
		});
		MovingAverageData data = new MovingAveragreCalculator().calculateMovingAverageForTriage(startPos, logRatioList,
		        centromereAvg, chartSettings.getMovingAvg_Algorithm(), chartSettings.getMovingAvg_WindowSize());
		ChartModel[] models = new ChartModel[2];
		// If the calculator returns no data, both array slots stay null.
		if (data != null) {
			models[0] = createMovingAverageModelPerArm(data.getpAvgPos(), data.getpAvgLR(), true, r);
			models[1] = createMovingAverageModelPerArm(data.getqAvgPos(), data.getqAvgLR(), false, r);
		}
		return models;
	}

	/**
	 * Turns one arm's window positions and average ratios into plot points, clamped and distorted
	 * like the scatter points. The two lists are read by the same index.
	 */
	private ChartModel createMovingAverageModelPerArm(List<Double> pAvgPos, List<Double> pAvgLR, boolean isPArm, Record r) {
		int logScale = chartSettings.getLogScale();
		List<double[]> plotPoints = new ArrayList<double[]>();
		IntStream.range(0, pAvgLR.size()).forEach(i -> {
			double avgLRPerWindow = pAvgLR.get(i);
			if (avgLRPerWindow > logScale) {
				avgLRPerWindow = logScale;
			} else if (avgLRPerWindow < -1 * logScale) {
				avgLRPerWindow = -1 * logScale;
			}
			// Values are clamped to ±logScale and, like the scatter points, distorted with the
			// factor logScale + 4.
			double compressedAvgLRPerWindow = Util.generalizedDistort(avgLRPerWindow, logScale + 4);
			if (chartSettings.isVerticalOrientation()) {
				plotPoints.add(new double[] { compressedAvgLRPerWindow, pAvgPos.get(i).doubleValue() });
			} else {
				plotPoints.add(new double[] { pAvgPos.get(i).doubleValue(), compressedAvgLRPerWindow });
			}
		});
		// The name must match the "pArmMovAvg_" and "qArmMovAvg_" prefixes that the removal and
		// lookup code searches for.
		String modelName = (isPArm ? "pArmMovAvg_" : "qArmMovAvg_") + r.getRecordId();
		return new LeanMemoryChartModel(modelName, plotPoints);
	}

	/**
	 * Rebuilds all interval markers. Because every drawable is removed first, the caller must
	 * re-add the cursor, amp/del lines and zoomer afterwards.
	 */
	private void updateDraw_Aberration() {
		this.chart.removeDrawables();
		// Interval counts in chartSettings are reset only in overlaid mode or when this pane shows
		// the mediator's selected record. They are then incremented under the same conditions in
		// updateIntervalsForRecord, so only those panes affect the counts.
		if (!chartSettings.isShowOverlaidData() && record.equals(sMed.getSelectedRecord())) {
			chartSettings.resetIntervalCount(true, true);
		} else if (chartSettings.isShowOverlaidData()) {
			chartSettings.resetIntervalCount(true, false);
		}
		if (chartSettings.isShowAberrantIntervals()) {
			if (chartSettings.isShowOverlaidData()) {
				ArrayList<Record> records = sMed.getRecords();
				List<String> recordsDeSelected = sMed.getRecordsDeSelected();
				for (int i = 0; i < records.size(); i++) {
					if (recordsDeSelected != null && recordsDeSelected.contains(records.get(i).getRecordId())) {
						continue;
					}
					this.updateIntervalsForRecord(records.get(i),
					        MSTUtil.getColorForDiffRecords(records.get(i).getRecordId(), "SCATTER_PLOT"));
				}
			} else {
				this.updateIntervalsForRecord(record, recordColor);
			}
		}
	}

	/**
	 * Fetches the record's aberrant intervals for the selected chromosome, with or without
	 * suppressed ones, and draws each one either as a region marker or, for Z-score records, as a
	 * filled Z-score shape.
	 */
	private void updateIntervalsForRecord(Record record, Color scatterPlotPointColor) {
		boolean showSuppressed = chartSettings.isShowSuppressedIntervals();
		List<MSTInterval> aberrantIntervals = null;
		int chromIdx;
		try {
			// The interval lookup needs the chromosome's index in the record's genome build.
			// Lookup failures are rethrown unchecked, which ends the whole update.
			chromIdx = Arrays.asList(GenomeBuild.getAllChromosomes(record.getGenomeBuild()))
			        .indexOf(sMed.getSelectedChr());
		} catch (com.telvizo.cgh.exception.CGHException | com.telvizo.cgh.dal.persistence.exception.IncompleteImportException e) {
			throw new IllegalStateException(e);
		}
		if (showSuppressed) {
			aberrantIntervals = IntervalDataUtil.getAberrantIntervals(record.getRecordId(), chromIdx);
		} else {
			aberrantIntervals = IntervalDataUtil.getAberrantIntervalsWithoutSupressed(record.getRecordId(), chromIdx);
		}
		boolean isZScoreLabelToBeShown = record.isZScoreApplied();
		// Stale Z-score models of this record are removed before the new ones are added below.
		if (isZScoreLabelToBeShown) {
			// Remove existing Z-Score models for this sample
			MultiSampleUtil.removeChartModelStartingWith(chart, "Z-score_" + record.getRecordId());
		}
		int logScale = chartSettings.getLogScale() + 4;
		StackedViewRegionMarker regionMarker = new StackedViewRegionMarker();
		String aberrantIntervalRenderingPattern = chartSettings
		        .getAberrantIntervalRenderingPattern(record.getDesign().isSnp());
		boolean verticalOrientation = chartSettings.isVerticalOrientation();
		for (MSTInterval interval : aberrantIntervals) {
			if (chartSettings.isShowOverlaidData()) {
				chartSettings.incrementIntervalCount(interval.type);
			} else if (this.record.equals(sMed.getSelectedRecord())) {
				chartSettings.incrementIntervalCount(interval.type);
			}
			boolean isAmplification = false;
			if (interval.type.equalsIgnoreCase("Amplification")
			        || interval.type.equalsIgnoreCase("Gain")) {
				isAmplification = true;
			}
			// Record colouring uses the record's own colour; otherwise gains and amplifications
			// use MSTUtil.AMP and all other types use MSTUtil.DEL.
			Color intervalClr = chartSettings.isScatterPlotInRecordColor() ? scatterPlotPointColor
			        : (isAmplification ? MSTUtil.AMP : MSTUtil.DEL);
			if (!isZScoreLabelToBeShown) {
				double a = 0.0;
				double b = 0.0;
				// The marker spans from 0 to the interval mean on the log-ratio axis. For example,
				// a mean of -0.8 gives a=-0.8 and b=0, so the region runs from the distorted 0
				// down to the distorted -0.8.
				if (interval.mean < 0) {
					a = interval.mean;
				} else {
					b = interval.mean;
				}
				// A mean beyond the scale is pinned 0.1 past the edge. For example, with logScale
				// 2 a mean of -3 becomes -2.1, so over-range intervals sit just outside the
				// plotted range.
				if (a < -1 * chartSettings.getLogScale()) {
					a = -1 * chartSettings.getLogScale() - 0.1;
				}
				if (b > chartSettings.getLogScale()) {
					b = chartSettings.getLogScale() + 0.1;
				}
				double aDistort = Util.generalizedDistort(a, logScale);
				double bDistort = Util.generalizedDistort(b, logScale);
				double startRegion = Math.min(aDistort, bDistort);
				double endRegion = Math.max(aDistort, bDistort);
				// The position span comes from the interval's start and stop. It is placed on Y in
				// vertical layout and on X otherwise, with the log-ratio span on the other axis.
				double markerX1 = verticalOrientation ? startRegion : interval.start;
				double markerY1 = verticalOrientation ? interval.start : startRegion;
				double markerX2 = verticalOrientation ? endRegion : interval.stop;
				double markerY2 = verticalOrientation ? interval.stop : endRegion;
				MSTIntervalRegionMarker marker = regionMarker.getMarker(chart, markerX1, markerX2, markerY1, markerY2,
				        interval, verticalOrientation, aberrantIntervalRenderingPattern, intervalClr, false);
				chart.addDrawable(marker);
				StackedFrameProperties.drawAberrationLegend(chart, 1, chartSettings.getLogScale(), interval,
				        verticalOrientation, new double[] { markerX1, markerX2, markerY1, markerY2 }, intervalClr,
				        aberrantIntervalRenderingPattern, chartSettings);
			} else {
				drawIntervalForZScore(interval, record, intervalClr);
			}
		}
	}

	/**
	 * Builds one cyclical model per interval, named "Z-score_" + record id + "_" + interval id,
	 * from points computed by ProbeDataUtil. Nothing is added when no points come back.
	 */
	private void drawIntervalForZScore(MSTInterval interval, Record record, Color intervalClr) {
		int[] posStart = null;
		try {
			posStart = ProbeDataUtil.getStartPositions(sMed.getSelectedChr(), record);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// If loading the start positions fails, posStart stays null and is passed on as it is.
		float[] zScoreVals = record.getChrWiseZScoreData(sMed.getSelectedChr());
		int logScale = chartSettings.getLogScale();
		double xyMinMax[] = new double[3];
		List<double[]> populatePointsForZScore = ProbeDataUtil.populatePointsForZScore(interval, record,
		        sMed.getSelectedChr(), chartSettings.isVerticalOrientation(), xyMinMax, logScale, posStart, zScoreVals,
		        0);
		if (populatePointsForZScore != null && populatePointsForZScore.size() > 0) {
			String modelName = "Z-score_" + record.getRecordId() + "_" + interval.intervalId;
			LeanMemoryChartModel esizeModel = new LeanMemoryChartModel(modelName, populatePointsForZScore);
			esizeModel.setCyclical(true);
			ChartStyle chartStyle = getLineStyleForColor(intervalClr);
			MultiSampleUtil.addChartModel(chart, esizeModel, chartStyle, null);
		}
	}

	/**
	 * Returns one shared style per colour, filled in that colour. A cached style is reused as it
	 * is, so its fill orientation stays the one that applied when the colour was first seen.
	 */
	private ChartStyle getLineStyleForColor(Color intervalClr) {
		ChartStyle lineStyle = colorLineStyleMap.get(intervalClr);
		if (lineStyle == null) {
			lineStyle = new ChartStyle(intervalClr, false, true);
			lineStyle.setLineFill(intervalClr);
			lineStyle.setLineFillOrientation(
			        chartSettings.isVerticalOrientation() ? Orientation.horizontal : Orientation.vertical);
			colorLineStyleMap.put(intervalClr, lineStyle);
		}
		return lineStyle;
	}

	/**
	 * Acts only when the mode has just changed. It detaches one handler's mouse listeners and
	 * attaches the other's, and in zoom mode it also adds the zoomer as a drawable so its rubber
	 * band is painted.
	 */
	private void update_Zoomer_OR_Panner() {
		if (chartSettings.isZoomPanModeChanged()) {
			if (chartSettings.isInZoomMode()) {
				chart.removeMouseListener(mousePanner);
				chart.removeMouseMotionListener(mousePanner);
				chart.addDrawable(mouseZoomer);
				chart.addMouseListener(mouseZoomer);
				chart.addMouseMotionListener(mouseZoomer);
			} else {
				chart.removeMouseListener(mouseZoomer);
				chart.removeMouseMotionListener(mouseZoomer);
				chart.addMouseListener(mousePanner);
				chart.addMouseMotionListener(mousePanner);
			}
		}
	}

	/**
	 * Stored flag only, set through setVisible; it does not read or change the chart component's
	 * own visibility.
	 */
	@Override
	public boolean isVisible() {
		return this.isVisible;
	}

	@Override
	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}

	@Override
	public Record getRecord() {
		return record;
	}
}
