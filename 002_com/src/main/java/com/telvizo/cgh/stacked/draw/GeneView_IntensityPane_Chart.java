/*
 * Draws a scatter chart of per-probe red and green signal intensities across the mediator's
 * current chromosome window, for this pane's record or, in overlay mode, for every selected
 * record, on a log-scaled intensity axis. The constructor builds the chart, axes, cursor line and
 * mouse handlers and shows a "Loading..." label. Each updateChart call then runs updateChart2 on
 * the Swing event thread, which rebuilds only the channel models whose window, style or data flags
 * say they are stale. currentStart and currentStop mirror the mediator window between passes.
 * recordIntensityProbeInfoMap caches each drawn record's probe arrays so mouse-move tooltips can
 * map a chart point back to a probe.
 */
package com.telvizo.cgh.stacked.draw;

import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.liteMultiSampleTriage.controller.MSTUtil;
import com.telvizo.cgh.stacked.data.ProbeDataUtil;
import com.telvizo.cgh.stacked.data.StackedMediator;
import com.telvizo.cgh.stacked.data.ViewRegionMoverUtil;
import com.telvizo.cgh.stacked.views.StackedFrameProperties;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.Jide.multiSampleTriage.util.MultiSampleUtil;
import com.telvizo.cgh.ui.components.dialogs.RangeInfo;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.Util;
import com.jidesoft.chart.Chart;
import com.jidesoft.chart.LineMarker;
import com.jidesoft.chart.Orientation;
import com.jidesoft.chart.annotation.ChartLabel;
import com.jidesoft.chart.axis.AxisPlacement;
import com.jidesoft.chart.axis.DefaultNumericTickCalculator;
import com.jidesoft.chart.axis.NumericAxis;
import com.jidesoft.chart.axis.Tick;
import com.jidesoft.chart.event.MouseDragPanner;
import com.jidesoft.chart.event.PointSelection;
import com.jidesoft.chart.event.RubberBandZoomer;
import com.jidesoft.chart.event.ZoomOrientation;
import com.jidesoft.chart.model.ChartModel;
import com.jidesoft.chart.model.Chartable;
import com.jidesoft.chart.model.DefaultChartModel;
import com.jidesoft.chart.model.LeanMemoryChartModel;
import com.jidesoft.chart.style.ChartStyle;
import com.jidesoft.range.NumericRange;
import com.jidesoft.range.Range;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.SwingUtilities;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class GeneView_IntensityPane_Chart  implements PaneChartInterface {

	/**
	 * One chart per pane, named from the record id, the selected chromosome and "_SigIntPane".
	 */
	private Chart chart;
	private ChartSettings_GeneView chartSettings;
	private Record record;
	/**
	 * Scatter-plot color of the record. updateChart2 refreshes it, and the overlay draw loop
	 * overwrites it with each drawn record's color in turn.
	 */
	private Color recordColor;
	private StackedMediator sMed;
	/**
	 * Created lazily by updateDraw_CursorLine and then reused, even after it has been removed from
	 * the chart.
	 */
	private LineMarker drawableCursorLine;
	/**
	 * Only stored and returned by the accessors; nothing in this class reads it to show or hide
	 * the chart.
	 */
	private boolean isVisible = false;
	/**
	 * Holds the "Loading..." annotation until the first updateChart pass removes it and sets this
	 * to null.
	 */
	private DefaultChartModel loadingModel;
	/**
	 * Last mediator window seen. Both start at 0 and are synced by isPositionDifferent.
	 */
	private int currentStart = 0, currentStop = 0;
	/**
	 * Exactly one of the panner and the zoomer is attached as a mouse listener at a time, chosen
	 * by the zoom mode.
	 */
	private MouseDragPanner mousePanner;
	private RubberBandZoomer mouseZoomer;
	/**
	 * Keyed by record id. It is replaced with a new map whenever a red or green redraw runs in
	 * updateChart2, and the draw methods fill it for tooltip lookup.
	 */
	private Map<String, IntensityProbeEntity> recordIntensityProbeInfoMap = null;
	/**
	 * Read from the PROBE_TOOLTIP_SPLIT_SIZE property, with 180 as the default, and passed to
	 * MSTUtil.getTooltipText.
	 */
	private int toolTipSplitSize = CGHUtil.getProperty("PROBE_TOOLTIP_SPLIT_SIZE", 180);

	
	
	/**
	 * Constructor to create a new instance of the Gene View Intensity Pane for a particular record.
	 */
	public GeneView_IntensityPane_Chart(Record record, String gene, StackedMediator sMed, ChartSettings_GeneView chartSettings) {
		this.record = record;
		this.sMed = sMed;
		this.chartSettings = chartSettings;
		recordColor = MSTUtil.getColorForDiffRecords(record.getRecordId(), "SCATTER_PLOT");
		
		this.chart = new Chart(record.getRecordId() + "_" + this.sMed.getSelectedChr() + "_SigIntPane");
		this.chart.setLazyRenderingThreshold(0);
		this.chart.setAnimateOnShow(false);
		this.chart.setBackground(Color.WHITE);
		this.chart.getXAxis().setVisible(false);
		this.chart.getYAxis().setVisible(false);
		chart.setMinimumSize(minimumChartDimension);

		// isPositionDifferent must run before updateDraw_Range so the position axis spans the
		// mediator window rather than 0..0. setPannerLimit does nothing here because mousePanner
		// is still null; the limits are applied on the first updateChart2 pass.
		addMouseListener();
		isPositionDifferent();
		setPannerLimit();
		updateDraw_Range();
		updateDraw_CursorLine();
		updateDraw_GridLines();
		createMouseZoomerPanner();
		
		//show message till model is laoded.
		loadingModel = new DefaultChartModel("Loading");
		// The label sits at mid-chromosome on the position axis and at 1.5 on the intensity axis.
		// For example, a chromosome maximum of 100,000,000 gives (50,000,000, 1.5) in horizontal
		// layout and (1.5, 50,000,000) in vertical layout.
		double x = 1.5;
		double y = 1.5;
		double mid = this.sMed.getMaxPositionOfChr(this.sMed.getSelectedChr()) / 2.0;
		if (chartSettings.isVerticalOrientation()) {
			y = mid;
		} else {
			x = mid;
		}
		ChartLabel chartLabel = new ChartLabel(x, y, "Loading...");
		chartLabel.setColor(recordColor.darker());
		loadingModel.addAnnotation(chartLabel);
		this.chart.addModel(loadingModel);
	}

	/**
	 * Both handlers are always created so update_Zoomer_OR_Panner can swap them later without
	 * rebuilding. Only the one matching the current mode is wired now.
	 */
	private void createMouseZoomerPanner() {
		mouseZoomer = new RubberBandZoomer(this.chart);
		mouseZoomer.setOutlineColor(Color.BLUE);
		mouseZoomer.setOutlineStroke(rubberBandStroke);
		mouseZoomer.setFill(rubberBandFillColor);
		mouseZoomer.setKeepWidthHeightRatio(true);
		mouseZoomer.setZoomOrientation(chartSettings.isVerticalOrientation() ? ZoomOrientation.VERTICAL : ZoomOrientation.HORIZONTAL);
		if (chartSettings.isInZoomMode()) {
			// The zoomer is also added as a drawable so that the rubber band it tracks is painted
			// on the chart.
			this.chart.addDrawable(mouseZoomer);
			this.chart.addMouseListener(mouseZoomer);
			this.chart.addMouseMotionListener(mouseZoomer);
		}	
		
		// Pans only along the position axis: horizontally in horizontal layout, vertically in
		// vertical layout.
		mousePanner = new MouseDragPanner(this.chart, !chartSettings.isVerticalOrientation(), chartSettings.isVerticalOrientation());
		if (!chartSettings.isInZoomMode()) {
			this.chart.addMouseListener(mousePanner);
			this.chart.addMouseMotionListener(mousePanner);
		}	
	}

	/**
	 * Installs one adapter for click, press, drag, release, move, exit and wheel events. It shares
	 * the pressed and dragged pixel points between its handlers.
	 */
	private void addMouseListener() {
		MouseAdapter chartListener = new MouseAdapter() {
			private Point mouseDraggedNReleased_PointPressed;
			private Point mouseDraggedNReleased_PointDragged;
			
			@Override
			public void mouseClicked(MouseEvent e) {
				// Right clicks and popup triggers open the chart's menu and never recenter the
				// view.
				if (SwingUtilities.isRightMouseButton(e) || e.isPopupTrigger()) {
					// right clicked
					chartSettings.showPopupMenuForChart("_SigIntPane", e, GeneView_IntensityPane_Chart.this);
				
				} else if (mouseDraggedNReleased_PointPressed != null) {
					Point2D pnt = null;
					try {
						pnt = chart.calculateUserPoint(mouseDraggedNReleased_PointPressed);
						// The chromosome position lies on Y in vertical layout and on X in
						// horizontal layout.
						int midPos = (int) (chartSettings.isVerticalOrientation() ? pnt.getY() : pnt.getX());
						int diff = (sMed.getSelectedStop() - sMed.getSelectedStart()) / 2;
						sMed.setChrStartStop(sMed.getSelectedChr(), (midPos - diff), (midPos + diff));
						sMed.updateViews();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					mouseDraggedNReleased_PointPressed = null;
				} 
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				// Both points are set only when a drag happened between press and release. The
				// pixel rectangle goes to Chart_CommonActions together with the layout and the
				// zoom mode, and then both points are reset for the next gesture.
				if (mouseDraggedNReleased_PointDragged != null && mouseDraggedNReleased_PointPressed != null) {
					boolean inZoomMode = chartSettings.isInZoomMode();
					Chart_CommonActions.action_MouseDraggedNReleased(chart, mouseDraggedNReleased_PointPressed, mouseDraggedNReleased_PointDragged, chartSettings.isVerticalOrientation(), inZoomMode);
					mouseDraggedNReleased_PointDragged = null;
					mouseDraggedNReleased_PointPressed = null;
				}
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				mouseDraggedNReleased_PointDragged = new Point(e.getX(), e.getY());
			}

			@Override
			public void mousePressed(MouseEvent e) {
				mouseDraggedNReleased_PointPressed = new Point(e.getX(), e.getY());
			}

			@Override
			public void mouseExited(MouseEvent e) {
				chartSettings.clearToolTipPopup();
			}

			@Override
			public void mouseMoved(MouseEvent e) {
				//show tool tip
				if (chartSettings.isShowTooltip_Probes() 
						&& (chartSettings.isShowRedIntensity() || chartSettings.isShowGreenIntensity())
						&& (chartSettings.popupMenuForRightClick == null || !chartSettings.popupMenuForRightClick.isShowing())) {
					chartSettings.clearToolTipPopup();
					String toolTipText = getToolTipInfo(e.getPoint());
					chartSettings.showToolTipPopup(GeneView_IntensityPane_Chart.this.chart, toolTipText, e);
				}
				
			}

			@Override
			public void mouseWheelMoved(MouseWheelEvent e) {
				// Wheel rotation below zero zooms in and any other value zooms out, but only while
				// the dockable frame is active.
				if(chartSettings.isDockableFrameActive()){
					// zoom in or out based on the wheel direction
					if (e.getWheelRotation() < 0) {
						ViewRegionMoverUtil.zoomIn(sMed);
					} else {
						ViewRegionMoverUtil.zoomOut(sMed);
					}
				}
			}
			

		};
		
		
		//add mouse event listener
		chart.addMouseListener(chartListener);
		// One adapter instance serves all three listener types, so its press and drag fields are
		// shared across them.
		chart.addMouseMotionListener(chartListener);
		chart.addMouseWheelListener(chartListener);
	}
	

	/**
	 * Returns tooltip text for the probe nearest to the mouse, or null when no point of the
	 * nearest model lies within a distance of 3.0. The model name tells the channel: any name
	 * starting "SIGINT_SP#R" is red, which covers both single-color and range models. The record
	 * key is the part of the name from "AberrationRecord" onward.
	 */
	private String getToolTipInfo(Point point) {
		ChartModel selectedModel = chart.nearestModel(point);
		String record_key = null;
		
		//Find the probe point on the line which is closest to the mouse point and whether is with permitted disatance of probe points. 
		if (selectedModel != null) {
			PointSelection selectedPoint = chart.nearestPoint(point, selectedModel);
			if(selectedPoint != null) {
				double distance = selectedPoint.getDistance();
				if(distance <= 3.0) {
					Chartable selected = selectedPoint.getSelected();
					if(selected != null) {
						String modelName = selectedModel.getName();
						boolean isRed = modelName.startsWith("SIGINT_SP#R");
						record_key = modelName.substring(modelName.indexOf("AberrationRecord"));
						
						Record record = sMed.getRecordById(record_key);
						
						String toolTipText = null;
						if(chartSettings.isVerticalOrientation()) {
							// The probe centre is stored on Y in vertical layout, so that axis
							// gives the position used to look the probe up.
							toolTipText = getIntensityToolTip(record, (int)selected.getY().position(), isRed);
						} else {
							toolTipText = getIntensityToolTip(record, (int)selected.getX().position(), isRed);
						}
						return toolTipText;
					}
				}
			}
		}
		return null;
	}
	
	
	public Chart getChart() {
		return chart;
	}

	/**
	 * Builds new axes on every call. The position axis spans currentStart..currentStop. The
	 * intensity axis runs from one unit below logify(10) to one unit above logify(10^scale), so
	 * points clamped to the ends stay off the frame edge.
	 */
	private void updateDraw_Range() {
		NumericRange dnr = new NumericRange(currentStart, currentStop);
		NumericAxis influencedAxis = new NumericAxis(dnr);
		double lowExpValue = CGHUtil.logifyValue(10.0f, Util.DATATYPE.ratio) - 1.0f;
		double highExpValue = CGHUtil.logifyValue(Math.pow(10, chartSettings.getIntensityScale()), Util.DATATYPE.ratio) + 1.0;
		NumericRange hnr = new NumericRange(lowExpValue, highExpValue);

		// set the props
		NumericAxis ampDelAxis = new NumericAxis(hnr);

		// Vertical layout swaps the roles of the axes. Position goes on a flipped, hidden Y axis
		// so the start is at the top, and intensity goes on a visible X axis placed trailing.
		if (chartSettings.isVerticalOrientation()) {
			NumericAxis xAxis = influencedAxis;
			NumericAxis yAxis = ampDelAxis;

			chart.setYAxis(xAxis);
			xAxis.setFlipped(true);
			xAxis.setVisible(false);

			chart.setXAxis(yAxis);
			yAxis.setVisible(true);
			yAxis.setLabelWidth(StackedFrameProperties.FONT_SIZE + StackedFrameProperties.FONT_SIZE / 2);
			yAxis.setTickFont(SCALE_FONT);
			yAxis.setTickLabelRotation(0.0);
			yAxis.setPlacement(AxisPlacement.TRAILING);

		} else {
			NumericAxis xAxis = influencedAxis;
			NumericAxis yAxis = ampDelAxis;

			chart.setXAxis(xAxis);
			xAxis.setVisible(false);

			chart.setYAxis(yAxis);
			yAxis.setVisible(true);
			yAxis.setLabelWidth(StackedFrameProperties.FONT_SIZE + StackedFrameProperties.FONT_SIZE / 2);
			yAxis.setTickFont(SCALE_FONT);
			// In horizontal layout the intensity tick labels are rotated a quarter turn.
			yAxis.setTickLabelRotation(Math.PI / 2.0);
			yAxis.setTickLabelOffset(0);
		}
		
		
		// Ignores the range it is given and emits one tick per power of ten from 10^1 to 10^scale,
		// placed at its logified value. For example, scale 3 gives ticks labelled 10, 100 and
		// 1000.
		ampDelAxis.setTickCalculator(new DefaultNumericTickCalculator() {

			public Tick[] calculateTicks(Range<Double> range) {
				List<Tick> tickList = new ArrayList<Tick>();

				for (int i = 1; i <= chartSettings.getIntensityScale(); i++) {
					double value = Math.pow(10, i);
					String label = "" + ((int) value);
					double y = CGHUtil.logifyValue(value, Util.DATATYPE.ratio);
					Tick tick = new Tick(y, label);
					tickList.add(tick);
				}
				Tick[] ticks = new Tick[tickList.size()];
				ticks = tickList.toArray(ticks);
				return ticks;
			}
		});
		
		
	}
	

	/**
	 * Public refresh entry point. The work is queued on the Swing event thread, and the loading
	 * label is removed only after the first full redraw.
	 */
	public void updateChart() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				updateChart2();
				if (loadingModel != null) {
					chart.removeModel(loadingModel);
					loadingModel = null;
				}
			}
		});
	}

	/**
	 * Returns true if either bound differs from the mediator's selection, and always copies both
	 * bounds. Because of this side effect, a second call without movement returns false. The
	 * constructor's call therefore makes the first updateChart2 report no movement, and missing
	 * models are instead detected by isModelAbsentInChart.
	 */
	private boolean isPositionDifferent() {
		boolean isDifferent = currentStart != sMed.getSelectedStart();
		if (!isDifferent) {
			isDifferent = currentStop != sMed.getSelectedStop();
		}
		currentStart = sMed.getSelectedStart();
		currentStop = sMed.getSelectedStop();
		return isDifferent;
	}

	

	/**
	 * Updates the chart by adding the records to draw the intensity probes and also draw the cursor line.  
	 * <br> The cursor line represents the mid position of the current view position. 
	 */
	private void updateChart2() {
		// A change in record color sets the style flag, which forces both channels to redraw
		// below.
		Color newColor = MSTUtil.getColorForDiffRecords(record.getRecordId(), "SCATTER_PLOT");
		if(!recordColor.equals(newColor)) {
			chartSettings.isToUpdateIntensityPlotStyle = true;
			recordColor = newColor;
		}
		
		
		boolean modified = isPositionDifferent();
		// Axes and pan limits are rebuilt only when the window, the intensity scale or the
		// orientation changed.
		if (modified || chartSettings.isChanged_IntensityScale() || chartSettings.isChanged_Orientation()) {
			updateDraw_Range();
			setPannerLimit();
		}
		update_Zoomer_OR_Panner();
		if(chartSettings.isChanged_Orientation()) {
			mouseZoomer.setZoomOrientation(chartSettings.isVerticalOrientation() ? ZoomOrientation.VERTICAL : ZoomOrientation.HORIZONTAL);
			mousePanner.setVerticalPan(chartSettings.isVerticalOrientation());
			mousePanner.setHorizontalPan( !chartSettings.isVerticalOrientation());
		}
		
		// Lets the green step reuse the map the red step just filled, so red and green arrays for
		// a record end up in one shared entity.
		boolean redIntensityUpdated = false;
		
		//Intensity Red
		boolean redMissing = isModelAbsentInChart("RED_SIGNALS", modified);
		if(modified || redMissing || chartSettings.isToUpdateIntensityPlotStyle() || chartSettings.isToUpdateIntensityPlotData()) {
			redIntensityUpdated = true;
			recordIntensityProbeInfoMap = new HashMap<String, IntensityProbeEntity>();
			// Removes by prefix, so the single-color model and every per-range model of the
			// channel are cleared before redrawing.
			MultiSampleUtil.removeChartModelStartingWith(chart, "SIGINT_SP#R");
			updateDraw_IntensityProbes(true);
		}
		
		/* Intensity Green */
		boolean greenMissing = isModelAbsentInChart("GREEN_SIGNALS", modified);
		if(modified || greenMissing || chartSettings.isToUpdateIntensityPlotStyle() || chartSettings.isToUpdateIntensityPlotData() ) {
			if(!redIntensityUpdated) recordIntensityProbeInfoMap = new HashMap<String, IntensityProbeEntity>();
			MultiSampleUtil.removeChartModelStartingWith(chart, "SIGINT_SP#G");
			updateDraw_IntensityProbes(false);
		}
		
		/* update cursor position */
		updateDraw_CursorLine();
		
		/* Grid Lines */
		if (modified || chartSettings.isChanged_ShowGridLines()) {
			updateDraw_GridLines();
		}
		
		chart.update();
	}

	/**
	 * Returns true when the given channel's models must be rebuilt, and sets the flag that says
	 * why. If the channel is hidden, its models are removed and the method returns false. A view
	 * move sets the data flag. A toggle of overlay mode sets isToUpdateSNPProbesData. In overlay
	 * mode it returns true when a deselected record still has a model, when a selected record has
	 * none, or when a drawn color differs from the record color. A name other than the two signal
	 * names returns false.
	 */
	private boolean isModelAbsentInChart(String signalName, boolean isViewPositionChanged){
		String recordId = record.getRecordId();
		if (signalName.equalsIgnoreCase("RED_SIGNALS")) {
			if (chartSettings.isShowRedIntensity()) {
				if(isViewPositionChanged) {
					chartSettings.isToUpdateIntensityPlotData = true;
					return true;
				} else if(chartSettings.isChanged_ShowOverlaidData()) {
					chartSettings.isToUpdateSNPProbesData = true;
					return true;
				}else if(chartSettings.isShowOverlaidData()) {
					ArrayList<Record> records = sMed.getRecords();
					List<String> removedFromSchartIds = sMed.getRecordsDeSelected();
					for(int i = 0; i < records.size(); i++) {
						Record rec = records.get(i);
						if(removedFromSchartIds != null && removedFromSchartIds.contains(rec.getRecordId())) {
							ChartModel model = chart.getModel("SIGINT_SP#R_" + rec.getRecordId());
							// "R0_" is the model for the first color range. Its presence marks
							// range models for the record, next to the single-color "R_" model.
							ChartModel var0Model = chart.getModel("SIGINT_SP#R0_" + rec.getRecordId());
							if(model != null || var0Model != null) {
								chartSettings.isToUpdateIntensityPlotData = true;
								return true;
							}
							continue;
						}
						
						ChartModel model = chart.getModel("SIGINT_SP#R_" + rec.getRecordId());
						ChartModel var0Model = chart.getModel("SIGINT_SP#R0_" + rec.getRecordId());
						if(model == null && var0Model == null) {
							chartSettings.isToUpdateIntensityPlotData = true;
							return true;
						}
						
						// Colors are compared only in record-color mode, because other schemes do
						// not paint points in the record color.
						if(chartSettings.isSignalProbesInRecordColor()) {
							Color color = MSTUtil.getColorForDiffRecords(rec.getRecordId(), "SCATTER_PLOT");
							if(model != null){
								Color curr_color = chart.getStyle(model).getPointColor();
								if(!curr_color.equals(color)) {
									chartSettings.isToUpdateIntensityPlotStyle = true;
									return true;
								}
							} 
							
							if(var0Model != null){
								Color curr_color = chart.getStyle(var0Model).getPointColor();
								if(!curr_color.equals(color)) {
									chartSettings.isToUpdateIntensityPlotStyle = true;
									return true;
								}
							}
						}
					}
					
				}else {
					ChartModel model = chart.getModel("SIGINT_SP#R_" + recordId);
					ChartModel model_var0_s = chart.getModel("SIGINT_SP#R0_" + record.getRecordId());
					if(model == null && model_var0_s == null) {
						chartSettings.isToUpdateIntensityPlotData = true;
						return true;
					}
				}
			}else{
				MultiSampleUtil.removeChartModelStartingWith(chart, "SIGINT_SP#R");
			}
			return false;
		} else if(signalName.equalsIgnoreCase("GREEN_SIGNALS")){
			if (chartSettings.isShowGreenIntensity()) {
				if(isViewPositionChanged) {
					// The green branch mirrors the red one with the "SIGINT_SP#G" prefixes.
					chartSettings.isToUpdateIntensityPlotData = true;
					return true;
				} else if(chartSettings.isChanged_ShowOverlaidData()) {
					chartSettings.isToUpdateSNPProbesData = true;
					return true;
				}else if(chartSettings.isShowOverlaidData()) {
					ArrayList<Record> records = sMed.getRecords();
					List<String> removedFromSchartIds = sMed.getRecordsDeSelected();
					for(int i = 0; i < records.size(); i++) {
						Record rec = records.get(i);
						if(removedFromSchartIds != null && removedFromSchartIds.contains(rec.getRecordId())) {
							ChartModel model = chart.getModel("SIGINT_SP#G_" + rec.getRecordId());
							ChartModel var0Model = chart.getModel("SIGINT_SP#G0_" + rec.getRecordId());
							if(model != null || var0Model != null) {
								chartSettings.isToUpdateIntensityPlotData = true;
								return true;
							}
							continue;
						}
						
						ChartModel model = chart.getModel("SIGINT_SP#G_" + rec.getRecordId());
						ChartModel var0Model = chart.getModel("SIGINT_SP#G0_" + rec.getRecordId());
						if(model == null && var0Model == null) {
							chartSettings.isToUpdateIntensityPlotData = true;
							return true;
						}
						
						if(chartSettings.isSignalProbesInRecordColor()) {
							Color color = MSTUtil.getColorForDiffRecords(rec.getRecordId(), "SCATTER_PLOT");
							
							if(model != null){
								Color curr_color = chart.getStyle(model).getPointColor();
								if(!curr_color.equals(color)) {
									chartSettings.isToUpdateIntensityPlotStyle = true;
									return true;
								}
							}
							
							if(var0Model != null){
								Color curr_color = chart.getStyle(var0Model).getPointColor();
								if(!curr_color.equals(color)) {
									chartSettings.isToUpdateIntensityPlotStyle = true;
									return true;
								}
							}
						}
					}
				}else {
					ChartModel model = chart.getModel("SIGINT_SP#G_" + recordId);
					ChartModel model_var0_s = chart.getModel("SIGINT_SP#G0_" + record.getRecordId());
					if(model == null && model_var0_s == null) {
						chartSettings.isToUpdateIntensityPlotData = true;
						return true;
					}
				}
			}else{
				MultiSampleUtil.removeChartModelStartingWith(chart, "SIGINT_SP#G");
			}
			return false;
		}
		
		return false;
	}
	
	/**
	 * Updates the grid lines.
	 */
	private void updateDraw_GridLines() {
		// Grid lines follow the intensity axis ticks: vertical lines when intensity is on X in
		// vertical layout, horizontal lines otherwise.
		chart.setVerticalGridLinesVisible(chartSettings.isShowGridLines() && chartSettings.isVerticalOrientation());
		chart.setHorizontalGridLinesVisible(chartSettings.isShowGridLines() && !chartSettings.isVerticalOrientation());
		chart.setGridColor(StackedFrameProperties.CHART_GRIDLINE_COLOR);
	}

	/**
	 * Updates the cursor line position. Also hides and shows the cursor line based on the user selection. 
	 */
	private void updateDraw_CursorLine() {
		// The line sits at the integer midpoint of the window. For example, 1,000,000 and
		// 1,200,001 give 1,100,000. In vertical layout it is drawn horizontally because position
		// is on Y.
		if (chartSettings.isShowCursorLine()) {
			if (drawableCursorLine == null) {
				drawableCursorLine = new LineMarker(chart, chartSettings.isVerticalOrientation() ? Orientation.horizontal : Orientation.vertical, (currentStart + currentStop) / 2,
						Color.blue);
			} else {
				drawableCursorLine.setOrientation(chartSettings.isVerticalOrientation() ? Orientation.horizontal : Orientation.vertical);
				drawableCursorLine.setPosition((currentStart + currentStop) / 2);
			}
			if (!chart.containsDrawable(drawableCursorLine)) {
				chart.addDrawable(drawableCursorLine);
			}
		} else {
			if (drawableCursorLine != null) {
				chart.removeDrawable(drawableCursorLine);
			}
		}
	}
	
	
	/**
	 * Draws the red or green intensity probes using the selected coloring scheme.
	 */
	private void updateDraw_IntensityProbes(boolean isRedIntensityProbe) {
		// Draws nothing when the requested channel is hidden. Record-color mode takes precedence
		// over the coloring scheme, and a scheme matching none of the three messages draws
		// nothing.
		if ((isRedIntensityProbe && chartSettings.isShowRedIntensity()) || (!isRedIntensityProbe && chartSettings.isShowGreenIntensity())) {
			String intensityColoringScheme = chartSettings.getIntensityColoringScheme();
			Color pointColor = isRedIntensityProbe ? Color.RED : Color.GREEN;
			if(intensityColoringScheme.equalsIgnoreCase(CGHMessages.getMessage(31206))){
				// For that scheme, the red channel uses coloring range entry 1 and the green
				// channel uses entry 0.
				pointColor = chartSettings.getIntensityProbeColoringRange().get(isRedIntensityProbe ? 1 : 0).color;
			}
			if(chartSettings.isShowOverlaidData()){
				
				ArrayList<Record> records = sMed.getRecords();
				List<String> removedFromSchartIds = sMed.getRecordsDeSelected();
				// Draws every record in the mediator except those listed as deselected. A null
				// deselected list means every record is drawn.
				for(int i = 0; i < records.size(); i++) {
					Record rec = records.get(i);
					if(removedFromSchartIds != null && removedFromSchartIds.contains(rec.getRecordId())) {
						continue;
					}
					
					if (chartSettings.isSignalProbesInRecordColor()) {
						Color color = MSTUtil.getColorForDiffRecords(rec.getRecordId(), "SCATTER_PLOT");
						recordColor = color;
						updateDraw_IntensityPlotInRecordColor(rec, isRedIntensityProbe, color);
					} else if (intensityColoringScheme.equalsIgnoreCase(CGHMessages.getMessage(31206))) {
						updateDraw_IntensityPlotInRecordColor(rec, isRedIntensityProbe, pointColor);
					} else if (intensityColoringScheme.equalsIgnoreCase(CGHMessages.getMessage(31184))) {
						updateDraw_IntensityPlotInAmpDelColor(rec, isRedIntensityProbe, true);
					} else if (intensityColoringScheme.equalsIgnoreCase(CGHMessages.getMessage(31207))) {
						updateDraw_IntensityPlotInAmpDelColor(rec, isRedIntensityProbe, false);
					}
				}
			}else{
				if (chartSettings.isSignalProbesInRecordColor()) {
					updateDraw_IntensityPlotInRecordColor(record, isRedIntensityProbe, recordColor);
				
				} else if (intensityColoringScheme.equalsIgnoreCase(CGHMessages.getMessage(31206))) {
					updateDraw_IntensityPlotInRecordColor(record, isRedIntensityProbe, pointColor);
				} else if (intensityColoringScheme.equalsIgnoreCase(CGHMessages.getMessage(31184))) {
					updateDraw_IntensityPlotInAmpDelColor(record, isRedIntensityProbe, true);
				} else if (intensityColoringScheme.equalsIgnoreCase(CGHMessages.getMessage(31207))) {
					updateDraw_IntensityPlotInAmpDelColor(record, isRedIntensityProbe, false);
				}
			}
		}
	}

	
	/**
	 * Draws the intensity probes of a record in a single color.
	 */
	private void updateDraw_IntensityPlotInRecordColor(Record r, boolean isRedIntensityProbe, Color pointColor) {
			// Builds one model per record and channel, named with the prefix and the record id.
			// The point shape comes from the channel pattern for SNP or non-SNP designs.
			String modelName = isRedIntensityProbe ? "SIGINT_SP#R_" : "SIGINT_SP#G_";
			modelName = modelName + r.getRecordId(); 
			
			boolean isSnp = r.getDesign().isSnp();
			String pattern = isRedIntensityProbe ? chartSettings.getRedSignalProbesPattern(isSnp) : chartSettings.getGreenSignalProbesPattern(isSnp);
			ChartStyle style = new ChartStyle(pointColor, MultiSampleUtil.getPointShape(pattern), chartSettings.getScatterPlotPointSize());

			
			/******Create chart model********/
			int[] start = null;
			int[] stop = null;
			float[] redSiVal = null;
			float[] greenSiVal = null;
			
			try {
				// get all starts & stops
				start = ProbeDataUtil.getStartPositions(sMed.getSelectedChr(), r);
				stop = ProbeDataUtil.getStopPositions(sMed.getSelectedChr(), r);
				// The entity is created only once per record for each map, so the red and green
				// passes share one starts/stops pair. Each pass fills its own value array.
				IntensityProbeEntity probeEntity = recordIntensityProbeInfoMap.get(r.getRecordId());
				if(probeEntity == null) {
					probeEntity = new IntensityProbeEntity(start, stop, null, null);
				}
				recordIntensityProbeInfoMap.put(r.getRecordId(), probeEntity);
				
				if (isRedIntensityProbe) {
					redSiVal = ProbeDataUtil.getRedSignalIntensityValues(sMed.getSelectedChr(), r);
					probeEntity.redIntensityValues = redSiVal;
				} else {
					greenSiVal = ProbeDataUtil.getGreenSignalIntensityValues(sMed.getSelectedChr(), r);
					probeEntity.greenIntensityValues = greenSiVal;
				}
			} catch (Exception e) {
				// On a load failure the arrays become empty, so an empty model is still added and
				// the cached entity keeps whatever it had.
				e.printStackTrace();
				start = new int[0];
				stop = new int[0];
				redSiVal = new float[0];
				greenSiVal = new float[0];
			}
			
			List<double[]> rawData = new ArrayList<double[]>();
			int iScale = chartSettings.getIntensityScale();
			
			try {
				for (int i = 0; start != null && i < start.length; i++) {
					int startPosi = start[i];
					int stopPosi = stop[i];
					float val = isRedIntensityProbe ? redSiVal[i] : greenSiVal[i];

					boolean doesAmpDelFallInViewingWindow = MSTUtil.isIntervalFallInStartStop(startPosi, stopPosi, currentStart, currentStop);

					if(doesAmpDelFallInViewingWindow){
						// Probes are plotted at their centre. For example, start 100 and stop 161
						// give 130.5.
						double centerOfProbe = (startPosi + stopPosi) / 2.0;
						
						// Only probes overlapping the window are plotted, and NaN values are
						// skipped. A value is clamped to [10, 10^scale] before the log transform.
						// For example, with scale 4, 5 becomes 10 and 25,000 becomes 10,000.
						if(Float.isNaN(val)) continue;
						
						if(val < 10f){
							val = 10f;
						}else if(val > Math.pow(10, iScale)){
							val = (float)Math.pow(10, iScale);
						}
						float yValue = getLogValuesInBound(CGHUtil.logifyValue(val, Util.DATATYPE.ratio), iScale);
						
						if(chartSettings.isVerticalOrientation()){
							rawData.add(new double[]{yValue, centerOfProbe});
						}else{
							rawData.add(new double[]{centerOfProbe, yValue});
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			LeanMemoryChartModel model = new LeanMemoryChartModel(modelName, rawData);
			MultiSampleUtil.addChartModel(chart, model, style, null);
	}
	

	/**
	 * Draws the intensity probes colored by the configured value ranges, matched either by intensity or by probe score.
	 */
	private void updateDraw_IntensityPlotInAmpDelColor(Record r, boolean isRedIntensityProbe, boolean isLowerValuesOnly) {
			// Splits the record's probes into one model per coloring range, named prefix + range
			// index + "_" + record id, for example the red model for range 0 ends in "#R0_" plus
			// the id. With no ranges configured, it falls back to one single-colored model.
			String modelName_primary = isRedIntensityProbe ? "SIGINT_SP#R" : "SIGINT_SP#G";

			/***Set up the color and style***/
			ArrayList<RangeInfo> intensityProbeColoringRange = chartSettings.getIntensityProbeColoringRange();
			if(intensityProbeColoringRange == null){
				System.out.println("Intensity coloring scheme not found.");
				updateDraw_IntensityPlotInRecordColor(r, isRedIntensityProbe, isRedIntensityProbe ? Color.RED : Color.GREEN);
				return;
			}
			
			/******Create chart model********/
			int[] start = null;
			int[] stop = null;
			float[] redSiVal = null;
			float[] greenSiVal = null;
			
			try {
				// get all starts & stops
				start = ProbeDataUtil.getStartPositions(sMed.getSelectedChr(), r);
				stop = ProbeDataUtil.getStopPositions(sMed.getSelectedChr(), r);
				
				if (isRedIntensityProbe) {
					redSiVal = ProbeDataUtil.getRedSignalIntensityValues(sMed.getSelectedChr(), r);
				} else {
					greenSiVal = ProbeDataUtil.getGreenSignalIntensityValues(sMed.getSelectedChr(), r);
				}
				IntensityProbeEntity probeEntity = recordIntensityProbeInfoMap.get(r.getRecordId());
				if(probeEntity == null) {
					probeEntity = new IntensityProbeEntity(start, stop, null, null);
				}
				recordIntensityProbeInfoMap.put(r.getRecordId(), probeEntity);
				if (isRedIntensityProbe) {
					probeEntity.redIntensityValues = redSiVal;
				} else {
					probeEntity.greenIntensityValues = greenSiVal;
				}
			} catch (Exception e) {
				e.printStackTrace();
				start = new int[0];
				stop = new int[0];
				redSiVal = new float[0];
				greenSiVal = new float[0];
			}
			
			ArrayList<Double> probeScores = null;
			// In score mode the probe scores drive range matching. If they cannot be loaded,
			// matching falls back to the intensity value.
			if(isLowerValuesOnly){
				try{
					probeScores = ProbeDataUtil.getProbeScore(sMed.getSelectedChr(), r);
				}catch(Exception ex){
					System.out.println("Probescore for coloring probes could not be loaded");
					ex.printStackTrace();
					isLowerValuesOnly = false;
				}
			}
			
			// One bucket of points per range, in the same order as the range list, so bucket k
			// gets range k's color.
			List<List<double[]>> outerList = new ArrayList<List<double[]>>();
			for(int i = 0; i < intensityProbeColoringRange.size(); i++) {
				outerList.add(new ArrayList<double[]>());
			}

			int iScale = chartSettings.getIntensityScale();
			
			try {
				for (int i = 0; start != null && i < start.length; i++) {
					int startPosi = start[i];
					int stopPosi = stop[i];
					float val = isRedIntensityProbe ? redSiVal[i] : greenSiVal[i];

					boolean doesAmpDelFallInViewingWindow = MSTUtil.isIntervalFallInStartStop(startPosi, stopPosi, currentStart, currentStop);

					if(doesAmpDelFallInViewingWindow) {
					
						if(Float.isNaN(val)) continue;
						
						if(val < 10f){
							val = 10f;
						}else if(val > Math.pow(10, iScale)){
							val = (float)Math.pow(10, iScale);
						}
						// the range is matched by the probe score if available, otherwise by the intensity
						double valForRangeIdentification = val;
						if(isLowerValuesOnly){
							// Assumes score i belongs to probe i, in the same order as the starts
							// array.
							valForRangeIdentification = probeScores.get(i);
						}

						
						// The first range whose inclusive [min, max] holds the value wins. For
						// example, with ranges [0,100] and [100,1000], a value of 100 goes to the
						// first. Probes outside every range are not drawn. When matching by
						// intensity, the value is the clamped raw one, not the logified one.
						for(int k = 0; k < intensityProbeColoringRange.size(); k++) {
							RangeInfo rangeInfo = intensityProbeColoringRange.get(k);
							if(valForRangeIdentification >= rangeInfo.min && valForRangeIdentification <= rangeInfo.max) {
								
								double centerOfProbe = (startPosi + stopPosi) / 2.0;
								float yValue = getLogValuesInBound(CGHUtil.logifyValue(val, Util.DATATYPE.ratio), iScale);
								
								if(chartSettings.isVerticalOrientation()){
									outerList.get(k).add(new double[]{yValue, centerOfProbe});
								}else{
									outerList.get(k).add(new double[]{centerOfProbe, yValue});
								}
								break;
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			boolean isSnp = r.getDesign().isSnp();
			String pattern = isRedIntensityProbe ? chartSettings.getRedSignalProbesPattern(isSnp) : chartSettings.getGreenSignalProbesPattern(isSnp);
			
			// A model is added for every range even when its bucket is empty. The try is per range
			// so one failure does not stop the rest.
			for(int i = 0; i < intensityProbeColoringRange.size(); i++) {
				try{
					Color pointColor = intensityProbeColoringRange.get(i).color;
					ChartStyle style = new ChartStyle(pointColor, MultiSampleUtil.getPointShape(pattern), chartSettings.getScatterPlotPointSize());
					LeanMemoryChartModel model = new LeanMemoryChartModel(modelName_primary + i+"_" + r.getRecordId(), outerList.get(i));
					
					MultiSampleUtil.addChartModel(chart, model, style, null);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
	}
	
	/**
	 * Clamps a log value to [3.32, 16.6]. For example, 2.0 becomes 3.32 and 20.0 becomes 16.6.
	 */
	public float getLogValuesInBound(float logValue, double iScale ) {
	    if(logValue < 3.32){ 
	    	logValue = 3.32f;
	    }else if(logValue > 16.6){
	    	logValue = 16.6f;
	    }
	    return logValue;
	}

	/**
	 * Swaps the panner and zoomer listeners only when the mode-changed flag is set. The pan limits
	 * are re-applied on every pass because the window may have moved.
	 */
	private void update_Zoomer_OR_Panner() {
		//update mouse zoomer 
		if(chartSettings.isZoomPanModeChanged()) {
			if(chartSettings.isInZoomMode()){
				chart.removeMouseListener(mousePanner);
				chart.removeMouseMotionListener(mousePanner);
				chart.addMouseListener(mouseZoomer);
				chart.addMouseMotionListener(mouseZoomer);
				chart.addDrawable(mouseZoomer);
			}else{
				chart.removeMouseListener(mouseZoomer);
				chart.removeMouseMotionListener(mouseZoomer);
				chart.removeDrawable(mouseZoomer);
				chart.addMouseListener(mousePanner);
				chart.addMouseMotionListener(mousePanner);
				
				setPannerLimit();
			}
		}
		setPannerLimit();
	}

	/**
	 * Pan limits come from Chart_CommonActions based on the selected window. They apply to Y when
	 * panning vertically and to X otherwise. Nothing happens while the panner does not yet exist.
	 */
	public void setPannerLimit() {
		int start = sMed.getSelectedStart();
		int stop = sMed.getSelectedStop();
		int calculateStartForPanning = Chart_CommonActions.calculateStartForPanning(start, stop);
		int calculateStopForPanning = Chart_CommonActions.calculateStopForPanning(start, stop);
		
		if(mousePanner != null){
			if(mousePanner.isVerticalPan()){
				mousePanner.setYLimits(new NumericRange(calculateStartForPanning, calculateStopForPanning));
			}else{
				mousePanner.setXLimits(new NumericRange(calculateStartForPanning, calculateStopForPanning));
			}
		}
	}
	
	public boolean isVisible() {
		return isVisible;
	}

	public void setVisible(boolean show) {
		isVisible = show;
	}

	/**
	 * Gets the tool-tip text to be shown for the nearest(probe) point to cursor
	 * @param record - record
	 * @param xOrYValue - x or y value (based on chart orientation)
	 * @param isRed - Red signal probe : true, otherwise Green signal probe
	 */
	public String getIntensityToolTip(final Record record, final int xOrYValue, boolean isRed){
		// Builds an HTML tooltip for the cached probe nearest the given position. It reads the
		// probe's start, stop and the channel's value, then asks the persistence layer for the
		// design's tooltip info by chromosome and start. The first entry fills the row under the
		// probe-name label, and the second becomes the description row.
		final IntensityProbeEntity probeEntity = recordIntensityProbeInfoMap.get(record.getRecordId());
		final String name = record.getName();
		float si_value = 0;
		String labelOfVisibleSignal = "";
		
		int closestProbeIndex = getProbeIndex(probeEntity, xOrYValue);
		int _start = probeEntity.starts[closestProbeIndex];
		int _stop = probeEntity.stops[closestProbeIndex];
		
		if(isRed) {
			si_value = probeEntity.redIntensityValues[closestProbeIndex];
			labelOfVisibleSignal = "Red Intensity : ";
		} else {
			si_value = probeEntity.greenIntensityValues[closestProbeIndex];
			labelOfVisibleSignal = "Green Intensity : ";
		}
		
		List<Object> argList = new ArrayList<Object>();
		argList.add(sMed.getSelectedChr());
		argList.add(Integer.valueOf(_start));
		
		
		List<String> infoList = null;
		try{
			infoList = (List<String>) PersistenceManager.getReference().getValue("Design", record.getDesignId(), "SIGNAL_INTENSITY_TOOLTIP", argList);
		}catch(Exception e){
			e.printStackTrace();
		}

		String genSymbol = infoList.get(0);
		String probeName = infoList.get(1);
		String descriptionOfProbeName = probeName;
		String lableOfProbeName = CGHMessages.getMessage(CYTOMessageKeys.DESC_TOOLTIP);
		
		// A LinkedHashMap keeps the rows in insertion order in the tooltip. The description entry
		// uses pre-built HTML as its key and null as its value.
		Map<String, String> dataMap = new LinkedHashMap<String, String>();
		dataMap.put(CGHMessages.getMessage(CYTOMessageKeys.ARRAY_NAME_TOOLTIP), name);
		dataMap.put(CGHMessages.getMessage(CYTOMessageKeys.CHR_START_STOP_TOOLTIP), sMed.getSelectedChr() + " [" + PaneChartInterface.INTEGER_FORMATER.format(_start) + "-"  + PaneChartInterface.INTEGER_FORMATER.format(_stop) + "]");
		dataMap.put(labelOfVisibleSignal, si_value + "");
		
		dataMap.put(CGHMessages.getMessage(CYTOMessageKeys.PROBE_NAME_TOOLTIP), genSymbol);
		
		dataMap.put(getDescString(lableOfProbeName, descriptionOfProbeName), null);

		return MSTUtil.getTooltipText(CGHMessages.getMessage(CYTOMessageKeys.SIGNAL_INTENSITY_INFO), dataMap, toolTipSplitSize);
	}
	
	/**
	 * Arrays.binarySearch needs starts sorted ascending. For a missing key it gives -(insertion
	 * point)-1, which is turned back into the insertion point and stepped down by one. For
	 * example, with starts [100,200,300], stops [160,260,360] and value 230, the search returns
	 * -3, which becomes 2 and then 1. Probe 1's centre (200+260)/2 = 230 matches, so 1 is
	 * returned; otherwise the index one lower is returned.
	 */
	private int getProbeIndex(IntensityProbeEntity probeEntity, int xOrYValue) {
		int key = xOrYValue;
		
		int ind = Arrays.binarySearch(probeEntity.starts, key);
		if(ind < 0){
			ind = (-1 * ind) - 1;
		}
		--ind;
		
		int closestProbeIndex = ind;
		
		int probeDiff = (probeEntity.starts[closestProbeIndex] + probeEntity.stops[closestProbeIndex]) / 2;
		if(probeDiff == xOrYValue){
			return closestProbeIndex;
		}
		
		closestProbeIndex--;
		return closestProbeIndex;
	}
	
	/**
	 * Wraps label and value in a two-cell HTML table. The label cell is top-aligned and 79 wide,
	 * and the value cell is 100 wide for values under 15 characters and 300 wide otherwise.
	 * Locale.ENGLISH keeps the %d digits in ASCII under any default locale.
	 */
	private String getDescString(final String labelStr, final String valueStr){
		final String descriptionOfProbeName = valueStr;
		int approxWidth = 300;

		if (descriptionOfProbeName.length() < 15) {
			approxWidth = 100;
		}

		final String alignment = "top";
		final int cellpadding = 0;
		final int cellspacing = 0;
		return String.format(Locale.ENGLISH, "<html>" + "<table cellpadding=%d cellspacing=%d><tr>"+ "<td valign=%s WIDTH=%d>%s</td>"+ "<td WIDTH=%d>%s</td>"+ "</tr>"+ "</table>" + "</html>", cellpadding,cellspacing, alignment, 79, labelStr, approxWidth, valueStr);
	}

	@Override
	public Record getRecord() {
		return record;
	}
	
	
	/**
	 * Parallel per-probe arrays for one record, indexed by probe. Starts and stops are set on
	 * creation, and the red and green values are filled by separate draw passes, so either may
	 * still be null.
	 */
	class IntensityProbeEntity {
		int[] starts = null;
		int[] stops = null;
		float[] redIntensityValues = null;
		float[] greenIntensityValues = null;
		
		public IntensityProbeEntity(int[] starts, int[] stops, float[] redIntensityValues, float[] greenIntensityValues) {
			this.starts = starts;
			this.stops = stops;
			this.redIntensityValues = redIntensityValues;
			this.greenIntensityValues = greenIntensityValues;
		}
	}
	
}
