/*
 * Builds and refreshes one JIDE chart pane for a stacked gene view. It plots a record's probe log
 * ratios for the selected chromosome window, plus moving-average lines, an error envelope,
 * aberrant-interval markers, gene symbols, a cursor line and amplification/deletion lines. The
 * constructor sets up axes, marker lines, mouse handling and a "Loading..." label but loads no
 * data. Each later updateChart queues updateChart2 on the Swing event thread. updateChart2 copies
 * the mediator's start/stop into currentStart/currentStop and, from that and the settings' change
 * flags, picks which layers to rebuild. Log ratios are clamped to ±logScale and passed through
 * Util.generalizedDistort with factor logScale + 4, so ticks, points and lines share one scale.
 * The probe arrays and interval lists kept while drawing are reused by hover tooltips, probe
 * highlighting and the editor's click tests.
 */
package com.telvizo.cgh.stacked.draw;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.dal.entity.RefseqInfo;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.liteMultiSampleTriage.controller.MSTUtil;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTInterval;
import com.telvizo.cgh.liteMultiSampleTriage.view.intervalMarker.MSTIntervalRegionMarker;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.stacked.data.IntervalDataUtil;
import com.telvizo.cgh.stacked.data.ProbeDataUtil;
import com.telvizo.cgh.stacked.data.StackedMediator;
import com.telvizo.cgh.stacked.data.StackedView_TrackMediator;
import com.telvizo.cgh.stacked.data.ViewRegionMoverUtil;
import com.telvizo.cgh.stacked.views.StackedFrameProperties;
import com.telvizo.cgh.stacked.views.StackedGeneViewAberrationLOHEditor;
import com.telvizo.cgh.stacked.views.StackedRegionPopup;
import com.telvizo.cgh.stacked.views.StackedRubberbandSelector;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.Jide.multiSampleTriage.util.MultiSampleUtil;
import com.telvizo.cgh.ui.components.dialogs.RangeInfo;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.UserPrivilegesUtil;
import com.telvizo.cgh.util.Util;
import com.telvizo.report.gen.controller.MovingAveragreCalculator;
import com.telvizo.report.gen.data.MovingAverageData;
import com.jidesoft.chart.Chart;
import com.jidesoft.chart.LabelPlacement;
import com.jidesoft.chart.LineMarker;
import com.jidesoft.chart.Orientation;
import com.jidesoft.chart.RectangularRegionMarker;
import com.jidesoft.chart.annotation.ChartLabel;
import com.jidesoft.chart.axis.Axis;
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

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Point2D;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.IntStream;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import com.telvizo.cgh.common.CGHWorkspaceKeys;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * One instance per record pane; in overlaid mode it also draws every record from the mediator that
 * is not deselected, and the hover and click code then searches all of them through the maps
 * filled during drawing.
 */
public class GeneView_CGHPane_Chart implements PaneChartInterface {
	
	/**
	 * The single chart this pane owns; every layer is added to it as either a named chart model or
	 * a drawable, and the removal helpers below find layers by those names.
	 */
	private Chart chart;
	private ChartSettings_GeneView chartSettings;
	private Record record; //main data record associated with the chart
	private Color recordColor;
	/**
	 * Shared mediator holding the selected chromosome, window start/stop, record list and
	 * deselection list; every redraw and mouse action reads or changes position through it.
	 */
	private StackedMediator sMed;
	private LineMarker drawableCursorLine;
	private LineMarker drawableAmplificationLine;
	private LineMarker drawableDeletionLine;
	private boolean isVisible = false;
	/**
	 * Taken once from the record's design; it picks the scatter point pattern for this pane's own
	 * points and also for overlaid records.
	 */
	private boolean isSNP = false;
	/**
	 * Placeholder label model; the first queued updateChart run removes it and sets this to null,
	 * so later runs skip the removal.
	 */
	private DefaultChartModel loadingModel;

	private int currentStart = 0; //(current) start position
	private int currentStop = 0;   //(current) stop position

	/**
	 * Only one of the panner and the zoomer is attached to the chart's mouse listeners at a time,
	 * chosen by zoom mode; update_Zoomer_OR_Panner swaps them when the mode changes.
	 */
	private MouseDragPanner mousePanner;
	private RubberBandZoomer mouseZoomer;

	//list - MSTInterval
	private Map<String, List<MSTInterval>> recordIntervalsMap = new HashMap<>();

	//list - ZScoreInterval
	private Map<String, List<ZScoreInterval>> recordZscoreIntervalsMap = new HashMap<>();

	//line styles per color for the z-score intervals
	private Map<Color, ChartStyle> colorLineStyleMap = new HashMap<>(); 
	
	//key - record id, value - ProbeEntity 
	private Map<String, ProbeEntity> recordProbeInfoMap = null;

	/**
	 * Created by addCallClicked and torn down and set back to null by removeRegionBand; it is
	 * non-null exactly while isAddCallClicked is true.
	 */
	private StackedRubberbandSelector regionSelector;
	/**
	 * Guards removeRegionBand, so tearing down the add-call selector only happens after
	 * addCallClicked has installed it.
	 */
	private boolean isAddCallClicked = false;

	/**
	 * Interval counts by type, reset at the start of each aberration redraw and incremented only
	 * for intervals overlapping the window; getTitleSummary reports them together with
	 * countProbes.
	 */
	private int countAmp;
	private int countGain;
	private int countLoss;
	private int countDel;
	/**
	 * Number of probes overlapping the window across all records drawn by the last scatter redraw,
	 * counted before the NaN check, so probes with a missing ratio are included.
	 */
	private int countProbes;
	
	//chars shown per line before wrapping in tooltip
	private int toolTipSplitSize = CGHUtil.getProperty("PROBE_TOOLTIP_SPLIT_SIZE", 180); 
	
	/*
	 * highlights the probe region whenever user hovers on the data points of the graph.
	 */
	private RectangularRegionMarker probeStartStopRegion = null;
	/**
	 * White with alpha 50 of 255, so the highlight band tints the probe region without hiding the
	 * points under it.
	 */
	private Color probeStartStopRegionColor = new Color(255, 255, 255, 50);
	/**
	 * Gene drawable created by updateDraw_GeneNames; it stays null until gene symbols have been
	 * drawn once, which is why the resize handler checks it.
	 */
	StackedTrackDrawable tca2;

	/*
	 * Order in which the moving average plot is drawn in chart.
	 */
	private int movingAverageOrder = 1000;
	
	/**
	 * Leaves the chart showing only axes, marker lines and the Loading label; the caller must
	 * invoke updateChart to load points and remove the placeholder.
	 */
	public GeneView_CGHPane_Chart(Record r, String title, StackedMediator stackedMediator, ChartSettings_GeneView csGV) {
		this.record = r;
		this.sMed = stackedMediator;
		this.chartSettings = csGV;

		// Stored so updateChart2 can compare it with a fresh lookup and mark the dependent layers
		// dirty when the record's color changes.
		this.recordColor = MSTUtil.getColorForDiffRecords(r.getRecordId(), "SCATTER_PLOT");

		isSNP = this.record.getDesign().isSnp();
		// The model name combines record id and chromosome, e.g. record "R1" on chromosome "7"
		// gives "R1_7_CGHPane".
		chart = new Chart(r.getRecordId() + "_" + stackedMediator.getSelectedChr() +"_CGHPane"); //just to be sure value is unique
		chart.setLazyRenderingThreshold(0);
		chart.setAnimateOnShow(false);
		chart.setBackground(Color.WHITE);
		// Both default axes are hidden; updateDraw_Range then replaces them, keeping the genomic
		// axis hidden and showing only the log-ratio axis.
		chart.getXAxis( ).setVisible( false );
		chart.getYAxis( ).setVisible( false );
		chart.setMinimumSize(minimumChartDimension);
		
		//to handle resize of the pane
		ComponentAdapter componentAdapter = new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				// the gene symbols are updated later on the Event Dispatch Thread
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						// Gene symbols are laid out again after a resize only when genes are shown
						// and updateDraw_GeneNames has already created tca2.
						if (chartSettings.isShowGenes() && null!= tca2) {
							tca2.updateGeneSymbols(chart);
						}
					}
				});
			}
		};
		chart.addComponentListener(componentAdapter);
		
		//listen for mouse events
		addMouseListener();

		//load the points
		isPositionDifferent(); //to perform the logic to flag the current position ranges; ignore boolean result
		// mousePanner is not yet created at this point, so this call sets no limits; updateChart2
		// sets them when the range or orientation changes or pan mode is entered.
		setPannerLimit();
		// Must come after the isPositionDifferent call above, because the genomic axis is built
		// from currentStart/currentStop, which that call fills.
		updateDraw_Range(); //Note: adds axis, set bounds
		updateDraw_CursorLine(); //Note: adds the line to the chart
		updateDraw_GridLines(); //Note: changes the grid lines
		updateDraw_AmpDelLines(); //Note: adds the line to the chart
		
		// Needs the axes built above; attaches the zoomer or the panner depending on the current
		// zoom mode.
		createMouseZoomerPanner();
		
		//display "Loading..." message until points have been loaded
		loadingModel = new DefaultChartModel("Loading");
		int xLoc = 0;
		int yLoc = 0;
		// The label is placed at half the chromosome's maximum position on the genomic axis and at
		// 0 on the value axis; e.g. a maximum of 100,000,000 puts it at 50,000,000.
		int xy = sMed.getMaxPositionOfChr(sMed.getSelectedChr()) / 2; //middle of the chromosome
		if (chartSettings.isVerticalOrientation()) {
			yLoc = xy;
		} else {
			xLoc = xy;
		}
		ChartLabel cl = new ChartLabel(xLoc, yLoc, "Loading...");
		cl.setColor(recordColor.darker());
		loadingModel.addAnnotation(cl);
		chart.addModel(loadingModel);
	}
	
	/**
	 * Creates both the zoomer and the panner but attaches only the one for the current mode; the
	 * zoomer is also added as a drawable so its rubber band is painted.
	 */
	private void createMouseZoomerPanner() {
		this.mouseZoomer = new RubberBandZoomer(chart);
		mouseZoomer.setOutlineColor(Color.BLUE);
		mouseZoomer.setOutlineStroke(rubberBandStroke);
		mouseZoomer.setFill(rubberBandFillColor);
		mouseZoomer.setKeepWidthHeightRatio(true); //maintain the ratio between the horizontal & vertical, to avoid jumbled  points
		// The zoom follows the genomic axis: vertical when position runs along Y, horizontal
		// otherwise; keeping the width/height ratio avoids stretching the points.
		mouseZoomer.setZoomOrientation(((chartSettings.isVerticalOrientation())?ZoomOrientation.VERTICAL:ZoomOrientation.HORIZONTAL)); //initialize the orientation
		if (chartSettings.isInZoomMode()) { //initialize the zoom mode
			chart.addDrawable(mouseZoomer);
			chart.addMouseListener(mouseZoomer);
			chart.addMouseMotionListener(mouseZoomer);
		}

		//create the mouse panner which handles drag motions
		mousePanner = new MouseDragPanner(chart, !chartSettings.isVerticalOrientation(), chartSettings.isVerticalOrientation() );
		if (!chartSettings.isInZoomMode()) { //initialize the pan mode
			chart.addMouseListener(mousePanner);
			chart.addMouseMotionListener(mousePanner);
		}


	}

	/**
	 * One adapter is registered for click, motion and wheel events; pressed and dragged remember
	 * the last press and drag so that a release after a drag can be told apart from a plain click.
	 */
	private void addMouseListener(){
		//create a mouse listener to handle clicks/drags on the canvas, popups, etc
		MouseAdapter mouseAdapter = new MouseAdapter() {
			// Set on every press and cleared once it has been used by a click recenter or by a
			// drag-release, so a stale press is never used twice.
			private Point pressed;
			private Point dragged;
			@Override
			public void mouseClicked(MouseEvent e) {	
				// A right click or the platform popup trigger opens the pane's popup menu instead
				// of recentering.
				if (SwingUtilities.isRightMouseButton(e) || e.isPopupTrigger()) {
					chartSettings.showPopupMenuForChart( "_CGHPane", e, GeneView_CGHPane_Chart.this);
				} else {

					// center the chart using the point value if pressed had a value
					if (pressed != null ) {
						try {
							// Converts the press pixel to chart coordinates and recenters the
							// mediator's window on that genomic coordinate, keeping its width;
							// e.g. a window of 1,000–3,000 clicked at 10,000 gives halfWidth 1,000
							// and a new window of 9,000–11,000.
							Point2D c = chart.calculateUserPoint(pressed);

							int newCG = (int)((chartSettings.isVerticalOrientation())?c.getY():c.getX());
							int halfWidth = (sMed.getSelectedStop() - sMed.getSelectedStart())/2;
		                    sMed.setChrStartStop(sMed.getSelectedChr(), newCG - halfWidth, newCG + halfWidth);
		                    sMed.updateViews();
						} catch (Exception ex){
							// Any failure in the conversion or the mediator update is only
							// printed, and pressed is still cleared below.
							ex.printStackTrace();		                    
						}
						pressed = null;
					}
				}
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				// A press followed by at least one drag counts as a pan or zoom gesture; both
				// points are then cleared, so a click event that follows this release does not
				// also recenter the view.
				if (dragged != null && pressed != null) {
				    boolean isInZoomMode = chartSettings.isInZoomMode();
					Chart_CommonActions.action_MouseDraggedNReleased(chart,
																	pressed,
																	dragged,
																	chartSettings.isVerticalOrientation(),
																	isInZoomMode
																  );
					pressed = null;
					dragged = null;
				}
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				// Only the latest drag position is kept; the gesture is handled with the press
				// point and this end point.
				dragged = new Point(e.getX(), e.getY());
			}

			@Override
			public void mousePressed(MouseEvent e) {
				pressed = new Point(e.getX(), e.getY());
			}
			
			@Override
			public void mouseExited(MouseEvent e) {
				chartSettings.clearToolTipPopup();
			}

			@Override
			public void mouseMoved(MouseEvent e) {
				/*
				 * highlight the probe region whenever user hovers on the data points.
				 */
				if( null != probeStartStopRegion ) {
					chart.removeDrawable(probeStartStopRegion);
				}
				int pZoomSize = (int)ws.get(
						CytoWorkspaceKeys.PROBE_REGION__SIZE_IN_GENE_VIEW);
				Point point = e.getPoint();
				// Probe highlighting works only when the visible span is no wider than the
				// workspace's probe-region size; e.g. with a limit of 50,000, a 40,000-wide window
				// highlights probes and a 60,000-wide window does not.
				if(GeneView_CGHPane_Chart.this.sMed.getSelectedStop()-
						GeneView_CGHPane_Chart.this.sMed
						.getSelectedStart()<=pZoomSize) {
					ChartModel chartModel=GeneView_CGHPane_Chart.this.chart.
							nearestModel(point);
					// when user hovers anywhere on the chart, 
					// still the nearest model will be returned by the chart, 
					// so we need to calculate the distance of the point from 
					// the model to decide whether to show the 
					// highlighted probe region.
					if(null!=chartModel) {
						// nearestModel always returns some model, so the 3-pixel distance check on
						// the nearest point is what decides whether the mouse is really on a
						// probe.
						PointSelection pointSelection =
								GeneView_CGHPane_Chart.this.chart.nearestPoint(point, chartModel);
						// 3 is the value to determine maximum allowed distance 
						// (in number of pixels) of selected point from provided point.
						if(null!=pointSelection && pointSelection.getDistance()<=3.0) {
							Chartable chartable = pointSelection.getSelected();
							if(null != chartable) {
								String chartModelName = chartModel.getName();
								// Relies on the hovered model's name containing
								// "AberrationRecord"; the text from there to the end is used as
								// the key into recordProbeInfoMap.
								String recordId = chartModelName
										.substring(chartModelName.indexOf("AberrationRecord"));
								// The genomic coordinate of the point is its Y value in vertical
								// orientation and its X value otherwise; it is a probe midpoint,
								// which getProbeIndex maps back to a probe.
								if (GeneView_CGHPane_Chart.this.chartSettings.isVerticalOrientation()) {
									GeneView_CGHPane_Chart.this.showProbeRegion(recordId,
											(int)chartable.getY().position());
								}else {
									GeneView_CGHPane_Chart.this.showProbeRegion(recordId,
											(int)chartable.getX().position());
								}
							}
						}
					}
				}
				// No tooltip is shown while the right-click popup is visible; the probe tooltip
				// has priority, and the interval tooltip is tried only when no probe tooltip was
				// shown.
				boolean tooltiponParent=false;
				if((null == chartSettings.popupMenuForRightClick) 
					|| (!chartSettings.popupMenuForRightClick.isShowing()) ){
					if (chartSettings.isShowTooltip_Probes() && chartSettings.isShowScatterPlot()) {
						chartSettings.clearToolTipPopup();
						String info = getProbeToolTipInfo(e.getPoint());
						if (null != info) {
							tooltiponParent=true;
							chartSettings.showToolTipPopup(chart, info, e);
						}
					}
					if (!tooltiponParent && chartSettings.isShowTooltip_Intervals() && chartSettings.isShowAberrantIntervals()) {
						chartSettings.clearToolTipPopup();
						String info = getCGHIntervalToolTipInfo(e.getPoint());
						if (null != info) {
							chartSettings.showToolTipPopup(chart, info, e);
						}
					}
				}
			}	
						
			@Override
			public void mouseWheelMoved(MouseWheelEvent e) {
				// Wheel zoom acts only while this pane's dockable frame is active; a negative
				// rotation zooms in and any other value zooms out, both through the mediator.
				if (chartSettings.isDockableFrameActive()){
					if (e.getWheelRotation() < 0) {
						ViewRegionMoverUtil.zoomIn(sMed);
					}
					else {
						ViewRegionMoverUtil.zoomOut(sMed);
					}
				}
			}
		};
		chart.addMouseListener(mouseAdapter);
		chart.addMouseMotionListener(mouseAdapter);
		chart.addMouseWheelListener(mouseAdapter);
	}
	
	/**
	 * x is a plotted genomic coordinate, i.e. a probe midpoint; the band spans that probe's start
	 * to stop across the whole value axis and is labelled with the range and the log ratio.
	 */
	private void showProbeRegion(String recordId, int x) {
		if( null != probeStartStopRegion ) {
			chart.removeDrawable(probeStartStopRegion);
		}
		// No band is drawn when the scatter data has not been loaded or the record has no probe
		// entry.
		ProbeEntity probeEntity = (null == recordProbeInfoMap) ? null : recordProbeInfoMap.get(recordId);
		if (null == probeEntity) {
			return;
		}
		int probeIndex = getProbeIndex(probeEntity, x);
		int probeEnd = probeEntity.stops[probeIndex];
		int probeStart = probeEntity.starts[probeIndex];
		float logRatio = probeEntity.logRatios[probeIndex];
		// In vertical orientation the value axis is the chart's X axis, so the value range is
		// passed first and the probe range second; in horizontal orientation the probe range comes
		// first.
		if (chartSettings.isVerticalOrientation()) { 
			probeStartStopRegion = new RectangularRegionMarker(chart, getYAxis().minimum(), getYAxis().maximum(), 
					probeStart, probeEnd, probeStartStopRegionColor);
		}else {
			probeStartStopRegion = new RectangularRegionMarker(chart, probeStart, probeEnd, getYAxis().maximum(), 
					getYAxis().minimum(), probeStartStopRegionColor);
		}
		probeStartStopRegion.setLabel(CGHMessages.getPattern(
				CYTOMessageKeys.PROBE_START_STOP_TEXT, new Object[]{probeStart + "-" + probeEnd, logRatio}));
		probeStartStopRegion.setLabelPlacement(LabelPlacement.NORTH);
		probeStartStopRegion.setOutlineColor(Color.GRAY);
		// Dashes of 5 units on and 10 off, with round caps and a 2-pixel width, set the band apart
		// from the interval markers.
		float[] dash = new float[]{5,10};
		Stroke s = new BasicStroke(2.0f,BasicStroke.CAP_ROUND ,BasicStroke.JOIN_ROUND,5,dash,0);
		probeStartStopRegion.setOutlineStroke(s);
		chart.addDrawable(probeStartStopRegion);
		chart.update();
	}
	
	/**
	 * Uses the same hit test as the hover highlight, the nearest model and then its nearest point
	 * within 3 pixels; it returns null when nothing is close enough or the annotation lookup
	 * returns nothing.
	 */
	private String getProbeToolTipInfo(Point pressed) {
		ChartModel chartModel = chart.nearestModel(pressed);
		if(null != chartModel) {
			PointSelection pointSelection = chart.nearestPoint(pressed, chartModel);
			if(null != pointSelection && pointSelection.getDistance() <= 3.0) {
				Chartable chartable = pointSelection.getSelected();
				if(null != chartable) {					
					String chartModelName = chartModel.getName();
					String recordId = chartModelName
							.substring(chartModelName.indexOf("AberrationRecord"));
					String info=null;
					if (chartSettings.isVerticalOrientation()) {
						info = getScatterPlotToolTip(recordId, (int)chartable.getY().position());
					}else {
						info = getScatterPlotToolTip(recordId, (int)chartable.getX().position());
					}
					return info;
				}
			}
		}
		return null;
	}	
	
	/**
	 * Collects lines from this pane's record only, or from every record that is not deselected
	 * when overlaid, and joins them in HTML with a header; it returns null when the point lies in
	 * no interval.
	 */
	private String getCGHIntervalToolTipInfo(Point pressed) {
		List<String> toolTipText = new ArrayList<String>();
		final List<Record> records = sMed.getRecords();
		final List<String> recordsDeSelected = sMed.getRecordsDeSelected();
		
		if (!chartSettings.isShowOverlaidData()) {
			List<String> toolTipLine = getCGHToolTipForRecord(this.record, pressed);
			if (null != toolTipLine) {
				toolTipText.addAll(toolTipLine);
			}
		} else { // The if else condition is to show the interval tool tip for all the non de-selected records
			for (int i = 0; i < records.size(); i++) {
				if (null != recordsDeSelected) {
					String recordID = records.get(i).getRecordId();
					if (recordsDeSelected.contains(recordID)) {
						continue;
					}
				}
				List<String> toolTipLine = getCGHToolTipForRecord(records.get(i), pressed);
				if (null != toolTipLine) {
					toolTipText.addAll(toolTipLine);
				}
			}
		}
		
		// With two matching intervals the result is header, separator, first, separator, second;
		// the separator follows the header and goes between entries but never after the last one.
		if (toolTipText.size() > 0) {
			StringBuilder toolTips = new StringBuilder();
			toolTips.append("<html>");
			toolTips.append("CGH " + CGHMessages.getMessage(CYTOMessageKeys.ABERRATION_INFO));
			String seperator = "<BR>-----------------------------------------------------<BR>";
			toolTips.append(seperator);
			for (int i = 0; i < toolTipText.size(); i++) {
				toolTips.append(toolTipText.get(i));
				if (i != toolTipText.size() - 1) {
					toolTips.append(seperator);
				}
			}
			toolTips.append("</html>");
			return toolTips.toString();
		} else {
			return null;
		}
	}
	
	/**
	 * Never returns null; an empty list means the point is in none of the record's intervals. Both
	 * maps are checked, but updateIntervalsForRecord stores a record in only one of them.
	 */
	private List<String> getCGHToolTipForRecord(Record record, Point pressed) {
		List<String> toolTipTimes = new ArrayList<String>();
		
		List<MSTInterval> listIntervals = recordIntervalsMap.get(record.getRecordId());
		if(listIntervals != null){
			for (MSTInterval mstInterval: listIntervals) {
				// cenY is always the genomic coordinate and cenX the value coordinate, whatever
				// the orientation; a hit needs cenY between the interval's start and stop and cenX
				// between 0 and the interval's raw mean.
				Point2D c = chart.calculateUserPoint(pressed);
				double cenX = (chartSettings.isVerticalOrientation())?c.getX():c.getY();
				double cenY = (chartSettings.isVerticalOrientation())?c.getY():c.getX();
				boolean inBetweenIntervals = MSTUtil.inBetweenFrequencyPlots(mstInterval.start, mstInterval.stop, cenY);
				boolean logRatioinBetween  = MSTUtil.logRatioinBetween(0 , mstInterval.mean, cenX);
				if(inBetweenIntervals && logRatioinBetween){
					String clasString = Chart_CommonActions.getClassificationsForTooltip(mstInterval);
					BigDecimal pVal = mstInterval.pVal_bigDecimal;
					// %.4g keeps four significant digits in English format, e.g. a p-value of
					// 0.000123456 is shown as 0.0001235.
					String score = String.format(Locale.ENGLISH,"%.4g", pVal);
					String toolTipTime=CGHMessages.getPattern(
							CYTOMessageKeys.INTERVAL_TOOLTIP, new Object[]{
							record.getName(), 
							sMed.getSelectedChr() + " ["+INTEGER_FORMATER.format(mstInterval.start)+"-"+INTEGER_FORMATER.format(mstInterval.stop) +"]",
							DECIMAL_FORMAT.format(((double)mstInterval.size/1000)),
							mstInterval.type,
							mstInterval.noOfNonNanProbes,
							mstInterval.mean,
							score,
							clasString});
					toolTipTimes.add(toolTipTime);
				}
			}
		}
		
		List<ZScoreInterval> zscoreIntervals = recordZscoreIntervalsMap.get(record.getRecordId());
		if(zscoreIntervals != null){
			for (ZScoreInterval zscoreInterval: zscoreIntervals) {
				Point2D c = chart.calculateUserPoint(pressed);
				double cenX = (chartSettings.isVerticalOrientation())?c.getX():c.getY();
				double cenY = (chartSettings.isVerticalOrientation())?c.getY():c.getX();
				// For a z-score interval the hit box is the drawn extent: the stored start and
				// stop along the genome and 0 to its height on the value axis, while the tooltip
				// text comes from the wrapped original interval.
				MSTInterval interval = zscoreInterval.interval;
				double start = 0;
				double stop = zscoreInterval.height;
				int messageId = 83867;
				BigDecimal pVal = interval.pVal_bigDecimal;
				String score = String.format(Locale.ENGLISH,"%.4g", pVal);
				boolean inBetweenIntervals = MSTUtil.inBetweenFrequencyPlots(zscoreInterval.start, zscoreInterval.stop, cenY);
				boolean logRatioinBetween  = MSTUtil.logRatioinBetween(start, stop, cenX);
				if(inBetweenIntervals && logRatioinBetween){
					String clasString = Chart_CommonActions.getClassificationsForTooltip(interval);
					String toolTipTime = CGHMessages.getPattern(messageId, new Object[]{
							record.getName(), 
							MSTUtil.getChromosomeName(interval.chr, record) + " ["+INTEGER_FORMATER.format(interval.start)+"-"+INTEGER_FORMATER.format(interval.stop) +"]",
							DECIMAL_FORMAT.format(interval.size/1000.0),
							interval.type,
							interval.probes,
							interval.mean,
							score,
							clasString});
					toolTipTimes.add(toolTipTime);
				}
			}
		}
		return toolTipTimes;
	}
	
	/**
	 * Replaces both axes on every call. The genomic axis spans currentStart to currentStop and
	 * stays hidden; the value axis spans the distorted ±logScale range plus 0.4 padding on each
	 * side and carries one tick per integer log ratio.
	 */
	private void updateDraw_Range() {
		NumericRange xRanges = new NumericRange( currentStart, currentStop);

		NumericAxis xAxis = new NumericAxis(xRanges);

		int lowLOG = (-1)*chartSettings.getLogScale();
		int highLOG = chartSettings.getLogScale();
		// With logScale 2 the distortion factor is 6, the value axis runs from distort(-2, 6) -
		// 0.4 to distort(2, 6) + 0.4, and ticks -2 to 2 sit at distort(i, 6).
		int orgHighLOG = highLOG + 4; // distortion factor
		NumericRange yRanges = new NumericRange(Util.generalizedDistort(lowLOG, orgHighLOG) - 0.4,
												Util.generalizedDistort(highLOG, orgHighLOG) + 0.4);
		NumericAxis yAxis = new NumericAxis(yRanges);

		if (chartSettings.isVerticalOrientation()) { // vertical orientation
			chart.setYAxis(xAxis);
			// Flipped so that genomic position increases down the pane in the vertical layout.
			xAxis.setFlipped(true);
			xAxis.setVisible(false);

			chart.setXAxis(yAxis);
			yAxis.setVisible(true);
			yAxis.setLabelWidth(StackedFrameProperties.FONT_SIZE + (StackedFrameProperties.FONT_SIZE / 2));
			yAxis.setTickFont(SCALE_FONT);
			yAxis.setTickLabelRotation(0);
			yAxis.setPlacement(AxisPlacement.TRAILING);
		} else {
			chart.setXAxis(xAxis);
			xAxis.setVisible(false);

			chart.setYAxis(yAxis);
			yAxis.setVisible(true);
			yAxis.setLabelWidth(StackedFrameProperties.FONT_SIZE + (StackedFrameProperties.FONT_SIZE / 2));
			yAxis.setTickFont(SCALE_FONT);
			yAxis.setTickLabelRotation(0);
		}

		// one tick per integer log ratio, placed at its distorted position

		final LinkedHashMap<String, Double> cghAtBottomYTicks = new LinkedHashMap<String, Double>();
		for (int i = lowLOG; i <= highLOG; i++) {
			double distortedValue = Util.generalizedDistort(i, orgHighLOG);
			// Tick positions are rounded to two decimals; the key "CGH:i" carries the label text
			// after the colon, and the insertion-ordered map keeps the ticks from lowest to
			// highest.
			cghAtBottomYTicks.put("CGH:" + i, Double.parseDouble(String.format(Locale.ENGLISH,"%.2f", distortedValue)));
		}
		yAxis.setTickCalculator(new DefaultNumericTickCalculator() {
			// Ignores the requested range and returns the same fixed ticks every time, so the
			// value axis never gains intermediate ticks.
			public Tick[] calculateTicks(Range<Double> range) {
				List<Tick> ticks = new ArrayList<Tick>();
				for (Map.Entry<String, Double> entry : cghAtBottomYTicks.entrySet()) {
					String label = entry.getKey();
					Double value = entry.getValue();
					String[] labelArray = label.split(":");
					ticks.add(new Tick(value, "" + labelArray[1].trim()));
				}
				return ticks.toArray(new Tick[ticks.size()]);
			}
		});

	}


	public Chart getChart() {
		return chart;
	}

	/**
	 * May be called from any thread because the work runs later on the event thread; the first run
	 * also removes the Loading placeholder.
	 */
	public void updateChart() {
		//Queue all graphics work on GUI thread including datasets and view properties changes.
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
	 * Besides the comparison, it copies the mediator's start and stop into
	 * currentStart/currentStop, so a second call with no mediator change returns false; each
	 * update must rely on its single call's result.
	 */
	private boolean isPositionDifferent() {
		boolean flagPositions = (currentStart != sMed.getSelectedStart());
		if (!flagPositions) {
			flagPositions = (currentStop != sMed.getSelectedStop());
		}

		this.currentStart = sMed.getSelectedStart();
		this.currentStop = sMed.getSelectedStop();

		return flagPositions;
	}


	/**
	 * The order of steps matters. Position is synced first so every layer uses the same window,
	 * and the axes and panner limits are rebuilt before the layers. Because the aberration redraw
	 * removes every drawable, the zoomer, cursor and amplification/deletion lines are put back
	 * afterwards.
	 */
	private void updateChart2() {
		// we first decide whether the data series are dirty or not, they get
		// recreated below
		Color newRecordColor = MSTUtil.getColorForDiffRecords(record.getRecordId(), "SCATTER_PLOT");
		// A new record color marks the scatter, moving-average, interval and envelope styles
		// dirty, and the new color is kept for the next comparison.
		if (!recordColor.equals(newRecordColor)) { // scatterplot color changed, so mark
													// the dependent plots as dirty
			chartSettings.isToUpdateScatterPlotStyle = true;
			chartSettings.isToUpdateMovAvgPlotStyle = true;
			chartSettings.isToUpdateAberrantIntervalsPlotStyle = true;
			chartSettings.isChanged_ShowLogRatioErrorEnvelope = true;

			this.recordColor = newRecordColor;
		}

		// Any open edit overlay and any add-call region band are dismissed on every update before
		// the layers are redrawn.
		removeEditPane();
		removeRegionBand();
		boolean posChanged = isPositionDifferent();

		// The axes are rebuilt only when position, log scale or orientation changed;
		// setPannerLimit follows so the pan bounds match the new window.
		if (posChanged || chartSettings.isChanged_LogScale() || chartSettings.isChanged_Orientation()) {
			updateDraw_Range();
			setPannerLimit();
		}
		
		update_Zoomer_OR_Panner();

		//reset the zoomer orientation, if needed (new instance applied done only if orientation changed)
		if (chartSettings.isChanged_Orientation()) {
			mouseZoomer.setZoomOrientation(((chartSettings.isVerticalOrientation())?ZoomOrientation.VERTICAL:ZoomOrientation.HORIZONTAL)); //initialize the orientation

			//reset the mouse panner orientation
			mousePanner.setVerticalPan(chartSettings.isVerticalOrientation());
			mousePanner.setHorizontalPan(!chartSettings.isVerticalOrientation());
		}

		//reload datasets if needed
		boolean flagScatter = isModelAbsentInChart("SCATTER_PLOT", posChanged);
		// isModelAbsentInChart is evaluated before this condition and may set the scatter data and
		// style flags it reads, so those flags already include its findings here.
		if (posChanged || flagScatter || chartSettings.isToUpdateScatterPlotStyle() || chartSettings.isToUpdateScatterPlotData()){
			updateDraw_ScatterPlot();
		}
		boolean flagMovingAvg = isModelAbsentInChart("Moving Average", posChanged);
		if (posChanged || flagMovingAvg || chartSettings.isToUpdateMovAvgPlotData() || chartSettings.isToUpdateMovAvgPlotStyle()){
			updateDraw_MovingAverage();
		}
		boolean flagErrEnvlp = isModelAbsentInChart("Log Ratio Error Envelope", posChanged);
		if (posChanged || flagErrEnvlp || chartSettings.isChanged_ShowLogRatioErrorEnvelope()) {
			updateDraw_ErrorEnvelope();
		}
		boolean aberrationRedraw = false;
		boolean flagAberrantInterval = isModelAbsentInChart("Aberration", posChanged);
		boolean changedShowGenes = chartSettings.isChanged_ShowGenes();
		// A change to the show-genes setting also redraws the interval layer, besides the usual
		// triggers of position, a missing layer or dirty flags.
		if(posChanged || flagAberrantInterval || changedShowGenes ||
				chartSettings.isToUpdateAberrantIntervalsPlotStyle() || chartSettings.isToUpdateAberrantIntervalsPlotData()){
			updateDraw_Aberration();	
			aberrationRedraw = true;
			// updateDraw_Aberration removes every drawable, so in zoom mode the zoomer's rubber
			// band drawable is added back here.
			if (chartSettings.isInZoomMode()){
				chart.addDrawable(mouseZoomer);
			}
		}
		boolean flagGeneNames = isModelAbsentInChart("GeneName", posChanged);
		if(posChanged || flagGeneNames || changedShowGenes){
			updateDraw_GeneNames();
		}
		//rest of drawings are conditionally done
		updateDraw_CursorLine();
		if (aberrationRedraw || posChanged || chartSettings.isChanged_ShowGridLines()) {
			updateDraw_GridLines();
		}							
		// The amplification and deletion markers are drawables too, so they are rebuilt whenever
		// the intervals were redrawn as well as when their setting changes.
		if (aberrationRedraw || posChanged || chartSettings.isChanged_ShowAmpDelLines()) {
			updateDraw_AmpDelLines();
		}				
				
		chart.update();

	}

	/**
	 * Answers whether a layer must be rebuilt and, for the scatter, moving-average and interval
	 * layers, also sets the matching data or style flag in chartSettings. It returns true when the
	 * position changed, the overlay toggled, a shown record's model is missing, a deselected
	 * record's model is still present, or a record-color style no longer matches. While intervals
	 * are shown it returns true on every call.
	 */
	private boolean isModelAbsentInChart( String modelName,  boolean posDiff) {

		if (modelName.equalsIgnoreCase("SCATTER_PLOT")) {
			if (chartSettings.isShowScatterPlot()) {
				if (posDiff) {
					chartSettings.isToUpdateScatterPlotData = true;
					return true;
				}

				else if (chartSettings.isChanged_ShowOverlaidData()) {
					chartSettings.isToUpdateScatterPlotData = true;
					return true;
				} else if (chartSettings.isShowOverlaidData()) {
					final List<Record> records = sMed.getRecords();
					final List<String> recordsDeSelected = sMed.getRecordsDeSelected();
					for (int i = 0; i < records.size(); i++) {
						Record r = records.get(i);

						if (recordsDeSelected != null && recordsDeSelected.contains(r.getRecordId())) { // the record is de selected
							// The plain model name and the name with a 0 after the '#' are both
							// checked; finding either one counts as present.
							ChartModel scatterModel = chart.getModel("CGH_SP#" + r.getRecordId());
							ChartModel scatterModelPadded = chart.getModel("CGH_SP#0" + r.getRecordId());
							if (null != scatterModel || null != scatterModelPadded)  {
								chartSettings.isToUpdateScatterPlotData = true;
								return true;
							} 
						} else {
							ChartModel scatterModel = chart.getModel("CGH_SP#" + r.getRecordId());
							ChartModel scatterModelPadded = chart.getModel("CGH_SP#0" + r.getRecordId());
							if (null == scatterModel && null == scatterModelPadded){
								chartSettings.isToUpdateScatterPlotData = true;
								return true;
							}else if (chartSettings.isScatterPlotInRecordColor()) {
								Color color = MSTUtil.getColorForDiffRecords(r.getRecordId(),"SCATTER_PLOT");
								if(scatterModel != null && !chart.getStyle(scatterModel).getPointColor().equals(color)) {
									chartSettings.isToUpdateScatterPlotStyle = true;
									return true;
								}
	
							}

						}
					}
				} else {
					ChartModel scatterModel = chart.getModel("CGH_SP#" + this.record.getRecordId());
					ChartModel scatterModelPadded = chart.getModel("CGH_SP#0" + this.record.getRecordId());
					if (null == scatterModel && null == scatterModelPadded) {
						chartSettings.isToUpdateScatterPlotData = true;
						return true;
					}
				}
				return false;
			} else {
				// Remove the charts which are shown but not present in the
				// record selected map
				MultiSampleUtil.removeChartModelStartingWith(chart, "CGH_SP#");
			}
			return false;
			

		} else if (modelName.equalsIgnoreCase("Moving Average")) {
			if (chartSettings.isShowMovingAverage()) {
				if (posDiff) {
					chartSettings.isToUpdateMovAvgPlotStyle = true;
					chartSettings.isToUpdateMovAvgPlotData = true;
					return true;
				}

				else if (chartSettings.isChanged_ShowOverlaidData()) { // overlaid state toggled, update moving average plot
					chartSettings.isToUpdateMovAvgPlotData = true;
					return true;
				} else if (chartSettings.isShowOverlaidData()) {
					 List<Record> records = sMed.getRecords();
					List<String> recordsDeSelected = sMed.getRecordsDeSelected();
					for (int i = 0; i < records.size(); i++) {
						Record r = records.get(i);
						ChartModel qArmMovAvg = chart.getModel("qArmMovAvg_" + r.getRecordId());
						if (recordsDeSelected != null && recordsDeSelected.contains(r.getRecordId())) { // the record is deselected
							if (null != qArmMovAvg ) {
								chartSettings.isToUpdateMovAvgPlotData = true;
								return true;
							}
						} else { 	
							if (null == qArmMovAvg) {
									chartSettings.isToUpdateMovAvgPlotData = true;
									return true;
							} else {
								// The value stored under OVERRIDE_MOV_AVG_COLOR is cast to Boolean
								// and unboxed, so the workspace must hold a non-null value for it.
								Boolean movAvgColorFixed = (Boolean) ws.get(CGHWorkspaceKeys.OVERRIDE_MOV_AVG_COLOR);
								if (chartSettings.isScatterPlotInRecordColor() && (!movAvgColorFixed)) {
									Color recordColor = MSTUtil.getColorForDiffRecords(r.getRecordId(),"SCATTER_PLOT");
									if(qArmMovAvg != null && !chart.getStyle(qArmMovAvg).getLineColor().equals(recordColor)) {
										chartSettings.isToUpdateMovAvgPlotStyle = true;
										return true;
									}
									
								}
							}

						}
					}
				} else {
					ChartModel qArmMovAvg = chart.getModel("qArmMovAvg_" + this.record.getRecordId());
					{
						if (null == qArmMovAvg) {
							chartSettings.isToUpdateMovAvgPlotStyle = true;
							chartSettings.isToUpdateMovAvgPlotData = true;
							return true;
						}
					}

				}
				return false;
			}
			return false;
		} else if (modelName.equalsIgnoreCase("Aberration")) {
			if (chartSettings.isShowAberrantIntervals()) {
				if (posDiff) {
					chartSettings.isToUpdateAberrantIntervalsPlotData = true;
					return true;
				}

				else if (chartSettings.isChanged_ShowOverlaidData()) {
					chartSettings.isToUpdateAberrantIntervalsPlotData = true;
					return true;
				} else {
					chartSettings.isToUpdateAberrantIntervalsPlotData = true;
					return true;
				}

			}
			return false;
		} else if (modelName.equalsIgnoreCase("Log Ratio Error Envelope")) {
			// Only this pane's own record is checked for its first envelope model; the envelope is
			// never drawn per overlaid record.
			if (chartSettings.isShowLogRatioErrorEnvelope()) {
				if (posDiff)
					return true;
				else {
					ChartModel model1 = chart.getModel("errEnvelope1_" + this.record.getRecordId());
					if (null == model1)
						return true;
				}
			}
			return false;
		}
		else if (modelName.equalsIgnoreCase("GeneName")) {
			if (chartSettings.isShowGenes()) {
				if (posDiff) {
					return true;
				} else {
					ChartModel geneSymbolModel = chart.getModel("genes_symbols_" + this.record.getRecordId());
					if (null == geneSymbolModel)
						return true;
				}
			}
		return false;
	}
	return false; // for the rest of the cases, no need to update the values
	}

	/**
	 * Only the grid lines crossing the value axis are shown: vertical lines in vertical
	 * orientation, horizontal lines otherwise.
	 */
	private void updateDraw_GridLines() {
		chart.setVerticalGridLinesVisible(chartSettings.isShowGridLines() && chartSettings.isVerticalOrientation());
		chart.setHorizontalGridLinesVisible(chartSettings.isShowGridLines() && !chartSettings.isVerticalOrientation());
		chart.setGridColor(StackedFrameProperties.CHART_GRIDLINE_COLOR);
	}

	/**
	 * The cursor marks the middle of the current window, e.g. 2,000 for a window of 1,000–3,000.
	 * It runs across the value axis, so it is horizontal when genomic position is vertical; one
	 * marker is reused and only moved.
	 */
	private void updateDraw_CursorLine() {

		//adds a LineMarker to the chart
		if (chartSettings.isShowCursorLine()){

			if (drawableCursorLine == null){
				drawableCursorLine = new LineMarker(chart,
						(chartSettings.isVerticalOrientation())?Orientation.horizontal:Orientation.vertical,
						(currentStart+currentStop) / 2,
						Color.blue);


			} else {
				drawableCursorLine.setOrientation((chartSettings.isVerticalOrientation())?Orientation.horizontal:Orientation.vertical);
				drawableCursorLine.setPosition((currentStart+currentStop) / 2);
			}

			if (!chart.containsDrawable(drawableCursorLine)){
				chart.addDrawable(drawableCursorLine);
			}
		} else { //check if it needs to be removed
			if(null != drawableCursorLine){
				chart.removeDrawable(drawableCursorLine);
			}
		}

	}

	/**
	 * Colors and thresholds are read from the workspace, with defaults of 0.58 and -1.0, then
	 * distorted with factor logScale + 4 like the points, so the lines match the data. A threshold
	 * that fails to parse keeps its default.
	 */
	private void updateDraw_AmpDelLines(){
		//Amplification & deletion Lines
		if (chartSettings.isShowAmpDelLines()){
			//defaults: amplification 0.58, deletion -1.0
			Object prefValue = ws.get(CytoWorkspaceKeys.AMPLIFICATION_LINE_CANVAS_COLOR);
			Color l1Color = (prefValue == null) ? new Color(102,102,255, 150) : (Color)prefValue;

			double l1Value = 0.58D; //default value
			prefValue = ws.get(CGHWorkspaceKeys.LOG_CUSTOM_SCALE_AMP_DEL_MAX_VAL);
			if (prefValue != null){
				try{
					l1Value = Double.valueOf(prefValue.toString());
				}catch (Exception e){
					e.printStackTrace();
				}
			}
			// With logScale 2 the default amplification line is drawn at distort(0.58, 6), which
			// lines up with a probe whose log ratio is 0.58.
			l1Value = Util.generalizedDistort(l1Value, chartSettings.getLogScale() + 4);

			if (drawableAmplificationLine == null){				
				drawableAmplificationLine = new LineMarker(chart,
						(chartSettings.isVerticalOrientation())?Orientation.vertical:Orientation.horizontal,
						l1Value,
						l1Color);
			} else {
				drawableAmplificationLine.setOrientation((chartSettings.isVerticalOrientation())?Orientation.vertical:Orientation.horizontal);
				drawableAmplificationLine.setPosition(l1Value);
				drawableAmplificationLine.setColor(l1Color);
			}

			prefValue = ws.get(CytoWorkspaceKeys.DELETION_LINE_CANVAS_COLOR);
			Color l2Color = (prefValue == null) ? new Color(255,102,102, 160) : (Color)prefValue; 

			double l2Value = -1.00D;
			prefValue = ws.get(CGHWorkspaceKeys.LOG_CUSTOM_SCALE_AMP_DEL_MIN_VAL);

			if (prefValue != null){
				try{
					l2Value = Double.valueOf(prefValue.toString());
				}catch (Exception e){
					e.printStackTrace();
				}
			}
			l2Value = Util.generalizedDistort(l2Value, chartSettings.getLogScale() + 4);

			if (drawableDeletionLine == null){				
				drawableDeletionLine= new LineMarker(chart,
						(chartSettings.isVerticalOrientation())?Orientation.vertical:Orientation.horizontal,
						l2Value,
						l2Color);
			} else {
				drawableDeletionLine.setOrientation((chartSettings.isVerticalOrientation())?Orientation.vertical:Orientation.horizontal);
				drawableDeletionLine.setPosition(l2Value);
				drawableDeletionLine.setColor(l2Color);
			}

			if (!chart.containsDrawable(drawableAmplificationLine)){
				chart.addDrawable(drawableAmplificationLine);
			}
			if (!chart.containsDrawable(drawableDeletionLine)){
				chart.addDrawable(drawableDeletionLine);
			}

		} else { //remove the lines from the chart
			chart.removeDrawable(drawableAmplificationLine);
			chart.removeDrawable(drawableDeletionLine);
		}
	}

	/**
	 * Removes every probe model, then rebuilds recordProbeInfoMap and draws each record either in
	 * its record color or split into color ranges. The map is what the hover tooltip and highlight
	 * read, so it is refreshed on every scatter redraw.
	 */
	private void updateDraw_ScatterPlot(){
		 //Model name starting with "CGH_SP#"  is the probe data points  
		MultiSampleUtil.removeChartModelStartingWith(chart, "CGH_SP#");
		countProbes = 0;
		if (chartSettings.isShowScatterPlot()){
			
			// For tooltip in gene view            // <recordId, ProbeEntity>
			recordProbeInfoMap = new HashMap<String, ProbeEntity>();
			
			if (chartSettings.isShowOverlaidData()){
				
				final List<Record> records = sMed.getRecords();
				final List<String> recordsDeSelected = sMed.getRecordsDeSelected();
				for (int i = 0; i < records.size(); i++) {
					Record r = records.get(i);

					// Deselected records are skipped, so they get no probe entry and their points
					// cannot be hovered.
					if (recordsDeSelected != null && recordsDeSelected.contains(r.getRecordId())) {
						continue ; // the record is deselected
					} else {
						

						int[] probeStarts = ProbeDataUtil.getStartPositions(sMed.getSelectedChr(), r);
						int[] probeStops = ProbeDataUtil.getStopPositions(sMed.getSelectedChr(), r);
						float[] logRatios = ProbeDataUtil.getLogRatios(sMed.getSelectedChr(), r);
						ProbeEntity probeEntity = new ProbeEntity(probeStarts, probeStops, logRatios);
						recordProbeInfoMap.put(r.getRecordId(), probeEntity); //<recordId, ProbeEntity>
						if (chartSettings.isScatterPlotInRecordColor()) {
							updateDraw_ScatterPlotInRecordColor(r);
						} else {
							updateDraw_ScatterPlotInAmpDelColor(r);
						}
					}
				}
			} else {
				// If loading this record's probe arrays fails, the error is printed and the record
				// gets no map entry; the drawing helpers below then catch their own failure and
				// add an empty model.
				try {
					int[] probeStarts = ProbeDataUtil.getStartPositions(sMed.getSelectedChr(), this.record);
					int[] probeStops = ProbeDataUtil.getStopPositions(sMed.getSelectedChr(), this.record);
					float[] logRatios = ProbeDataUtil.getLogRatios(sMed.getSelectedChr(), this.record);
					ProbeEntity probeEntity = new ProbeEntity(probeStarts, probeStops, logRatios);
					recordProbeInfoMap.put(this.record.getRecordId(), probeEntity); //<recordId, ProbeEntity>
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (chartSettings.isScatterPlotInRecordColor()) {
					updateDraw_ScatterPlotInRecordColor(this.record);
				} else {
					updateDraw_ScatterPlotInAmpDelColor(this.record);
				}
			}
		}
	}
	
	/**
	 * Style-only path: when the model exists and only its style changed, the same model is added
	 * back with a new style. Otherwise the points are rebuilt from the record's probe arrays into
	 * one model named CGH_SP#<recordId>.
	 */
	private void updateDraw_ScatterPlotInRecordColor(Record r) {
		LeanMemoryChartModel scatterModel =  (LeanMemoryChartModel) chart.getModel("CGH_SP#" + r.getRecordId());
		
		Color recordColor = MSTUtil.getColorForDiffRecords(r.getRecordId(), "SCATTER_PLOT");
		if (scatterModel != null && chartSettings.isToUpdateScatterPlotStyle() && !chartSettings.isToUpdateScatterPlotData()) {
			ChartStyle scatterStyle = new ChartStyle(recordColor,
					MultiSampleUtil.getPointShape(chartSettings
							.getScatterPlotPattern(this.isSNP)),
					chartSettings.getScatterPlotPointSize());
			MultiSampleUtil.addChartModel(chart, scatterModel, scatterStyle,null);
			return;
		} else {
			ChartStyle scatterStyle = new ChartStyle(recordColor,
					MultiSampleUtil.getPointShape(chartSettings
							.getScatterPlotPattern(this.isSNP)),
					chartSettings.getScatterPlotPointSize());
		
			final int orgHighLOG = (chartSettings.getLogScale() + 4); //distortion factor
			
			List<double[]> plotdata = new ArrayList<double[]>();
			int highLOG = chartSettings.getLogScale();
			
			

			// recordProbeInfoMap must already hold this record's arrays; updateDraw_ScatterPlot
			// fills it just before calling this method.
			ProbeEntity probeEntity = recordProbeInfoMap.get(r.getRecordId());
			try {
				int[] probeStarts = probeEntity.starts;
				for (int i = 0; null != probeStarts && i < probeStarts.length; i++) {
					int xVal = probeEntity.starts[i];     // probe start position
					int probeEnd = probeEntity.stops[i];  // we take probe end position for to find out if start is under current range
					float logRatio = probeEntity.logRatios[i]; // value of yAxis
	
					// A probe counts when its start-to-stop span overlaps the window, so a probe
					// that starts before currentStart but ends inside the window is still drawn.
					if (MSTUtil.isIntervalFallInStartStop(xVal, probeEnd, currentStart, currentStop)) {
						countProbes++;
						// Each point is plotted at the probe midpoint and the clamped ratio, e.g.
						// a probe spanning 100–160 with ratio 3.5 and logScale 2 is plotted at
						// 130.0 with value distort(2, 6).
						double genome = (xVal + probeEntity.stops[i]) / 2.0D;
						if (!Float.isNaN(logRatio)) {
							if (logRatio > 0f && logRatio > highLOG) {
								logRatio = highLOG;
							} else if (logRatio < 0f && logRatio < -highLOG) {
								logRatio = -highLOG;
							}
	
							float et = (float) Util.generalizedDistort(logRatio, orgHighLOG);
	
							if (chartSettings.isVerticalOrientation()) { // vertical orientation
								plotdata.add(new double[] { et, genome });
							} else {
								plotdata.add(new double[] { genome, et });
							}
						}
					}
				}
	
			} catch (Exception e) {
				e.printStackTrace();
			}
			scatterModel = new LeanMemoryChartModel("CGH_SP#" + r.getRecordId(),
					plotdata);
			MultiSampleUtil.addChartModel(chart, scatterModel, scatterStyle,null);
		}
	}
	
	/**
	 * Puts each probe into the first color range containing its coloring value and adds one model
	 * per range named CGH_SP#<index>_<recordId>. Probes outside every range are not drawn. With
	 * the default ranges of [-10, 0] red and [0, 10] blue, a value of exactly 0 goes to red
	 * because the loop stops at the first match.
	 */
	private void updateDraw_ScatterPlotInAmpDelColor(Record r) {
		MultiSampleUtil.removeChartModelStartingWith(chart, "CGH_SP#" + r.getRecordId());
		String selectedColoringScheme = chartSettings.getCGHColoringScheme();
		
		@SuppressWarnings("unchecked")
		ArrayList<RangeInfo> colorevalList = chartSettings.getCGHProbeColoringRange();
		
		if (colorevalList == null) {
			RangeInfo rangeInfo_1 = new RangeInfo();
			rangeInfo_1.min = -10.0;
			rangeInfo_1.max = 0.0;
			rangeInfo_1.color = new Color(255, 0, 0);

			RangeInfo rangeInfo_2 = new RangeInfo();
			rangeInfo_2.min = 0.0;
			rangeInfo_2.max = 10.0;
			rangeInfo_2.color = new Color(0, 0, 255);

			colorevalList = new ArrayList<>();
			colorevalList.add(rangeInfo_1);
			colorevalList.add(rangeInfo_2);
		}
		
		
		ArrayList<Double> probeScoreForLogRatio = null;
		
		boolean useProbeScore = false;
		// When the selected scheme matches that message, per-probe scores decide the color; if
		// loading them fails, the log ratio is used instead.
		if (selectedColoringScheme.equalsIgnoreCase(CGHMessages.getMessage(31184))) {
			try {
				probeScoreForLogRatio = ProbeDataUtil.getProbeScore(sMed.getSelectedChr(), r);
				useProbeScore = true;
			} catch (Exception e) {
				System.out.println("Probescore for coloring probes could not be loaded");
				e.printStackTrace();
				useProbeScore = false;
			}
		}
		
		List<List<double[]>> listOfList = new ArrayList<>();
		
		//Create list of lists in the order of the color schemes
		for (int color = 0; color < colorevalList.size(); color++) {
			listOfList.add(new ArrayList<double[]>());
		}		
		final int orgHighLOG = (chartSettings.getLogScale() + 4); //distortion factor
		
		int highLOG = chartSettings.getLogScale();
		
		float logRatio;
		int probeStart;
		int probeEnd;
		try {
			// recordProbeInfoMap must already hold this record; the scores from above are looked
			// up by the same probe index i.
			ProbeEntity probeEntity = recordProbeInfoMap.get(r.getRecordId());
			int[] probeStarts = probeEntity.starts;
			for (int i = 0; null != probeStarts && i < probeStarts.length; i++) {
				probeStart = probeEntity.starts[i];     // probe start position
				probeEnd = probeEntity.stops[i];  // we take probe end position for to find out if start is under current range
				logRatio = probeEntity.logRatios[i]; // value of yAxis

				if (MSTUtil.isIntervalFallInStartStop(probeStart, probeEnd, currentStart, currentStop)) {
					countProbes++;
					if (!Float.isNaN(logRatio)) {
						if (logRatio > 0f && logRatio > highLOG) {
							logRatio = highLOG;
						} else if (logRatio < 0f && logRatio < -highLOG) {
							logRatio = -highLOG;
						}

						float eachProbeToColor = logRatio;
						if (useProbeScore) {
							//Since color coding scheme = "Probe score", we chose probe score over log ratio for coloring
							eachProbeToColor = probeScoreForLogRatio.get(new Integer(i)).floatValue();
						}
						
						for (int color = 0; color < colorevalList.size(); color++) {
							RangeInfo rangeInfo = colorevalList.get(color);
							if (eachProbeToColor >= rangeInfo.min && eachProbeToColor <= rangeInfo.max) {
								
								List<double[]> rightColorList = listOfList.get(color);
								
								double genome = (probeStart + probeEnd)/2.0D;
								float et = (float) Util.generalizedDistort(logRatio, orgHighLOG);
								if (chartSettings.isVerticalOrientation()) { // vertical orientation
									rightColorList.add(new double[] { et, genome });
								} else {
									rightColorList.add(new double[] { genome, et });
								}
								break;
							}
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// First, remove the existing charts for the record - since it can now be in different colors
		MultiSampleUtil.removeChartModelStartingWith(chart, "CGH_SP#" + r.getRecordId());	
     	
		for (int i = 0; i < colorevalList.size(); i++){
			try {
				
				Color recordColor = colorevalList.get(i).color;
				ChartStyle scatterStyle = new ChartStyle(recordColor,
						MultiSampleUtil.getPointShape(chartSettings
								.getScatterPlotPattern(this.isSNP)),
								chartSettings.getScatterPlotPointSize());
				
				// A model is added for every range, even one with an empty list; the range index
				// in the name keeps the models of one record distinct.
				LeanMemoryChartModel scatterPlot_color_model = new LeanMemoryChartModel("CGH_SP#" + i + "_"+ r.getRecordId(),listOfList.get(i));
				MultiSampleUtil.addChartModel(chart, scatterPlot_color_model, scatterStyle,null);
			} catch (Exception e) {
				e.printStackTrace();
				continue;
			}
		}
		
	}
	

	/**
	 * Per-record moving averages. In overlaid mode the arm models of deselected records are
	 * removed; when the setting is off, every arm model is removed.
	 */
	private void updateDraw_MovingAverage() {

		if (chartSettings.isShowMovingAverage()) {
			
			if (chartSettings.isShowOverlaidData()){
				List<Record> records = sMed.getRecords();
				List<String> recordsDeSelected = sMed.getRecordsDeSelected();
				for (int i = 0; i < records.size(); i++) {
					Record r = records.get(i);
					if (null != recordsDeSelected && recordsDeSelected.contains(r.getRecordId())) {
						MultiSampleUtil.removeChartModelStartingWith(chart, "qArmMovAvg_" + r.getRecordId());	
						MultiSampleUtil.removeChartModelStartingWith(chart, "pArmMovAvg_" + r.getRecordId());	

						continue; 
					}
					updateDraw_MovingAverageForRecord(r);
				}
			} else {
				updateDraw_MovingAverageForRecord(this.record);
			}
		}
		else {
			MultiSampleUtil.removeChartModelStartingWith(chart, "pArmMovAvg_");	
			MultiSampleUtil.removeChartModelStartingWith(chart, "qArmMovAvg_");	
		}

	}
	
	/**
	 * The arms are rebuilt unless only the style changed and at least one arm model exists, in
	 * which case the existing models are added back with the new line style. Both arms always get
	 * the same style and z-order.
	 */
	private void updateDraw_MovingAverageForRecord(Record r) {

		ChartModel qArmMovAvg = chart.getModel("pArmMovAvg_" + r.getRecordId());
		ChartModel pArmMovAvg = chart.getModel("qArmMovAvg_" + r.getRecordId());
		
		boolean isMovAvgToBeCreated = chartSettings.isToUpdateMovAvgPlotData();
		if((null == qArmMovAvg) && (null == pArmMovAvg) && !isMovAvgToBeCreated){
			isMovAvgToBeCreated = true;
		}
		Boolean movAvgColorFixed = (Boolean) ws.get(CGHWorkspaceKeys.OVERRIDE_MOV_AVG_COLOR);
		Color fixedColor = (Color) ws.get(CGHWorkspaceKeys.MOV_AVG_COLOR);
		Color recordColor = MSTUtil.getColorForDiffRecords(r.getRecordId(), "SCATTER_PLOT");
		// Lines take the record color in record-color mode unless the workspace override is on;
		// otherwise they use the fixed workspace color. The unboxing again needs a non-null
		// override value.
		Color lineColor = (chartSettings.isScatterPlotInRecordColor()
				&& (!movAvgColorFixed)) ? recordColor : fixedColor;
		ChartStyle style = new ChartStyle(lineColor, false, true);
		style.setLineWidth(chartSettings.getMovingAvg_LineWidth());
		
		if(chartSettings.isToUpdateMovAvgPlotStyle() && !isMovAvgToBeCreated){
			MultiSampleUtil.addChartModel(chart, qArmMovAvg, style, null);
			MultiSampleUtil.addChartModel(chart, pArmMovAvg, style, null);
			chart.setZOrder(qArmMovAvg, movingAverageOrder);
			chart.setZOrder(pArmMovAvg, movingAverageOrder);
			return;
		}
		MultiSampleUtil.removeChartModel(chart, "pArmMovAvg_" + r.getRecordId());
		MultiSampleUtil.removeChartModel(chart, "qArmMovAvg_" + r.getRecordId());
		
		ChartModel[] arms = createMovingAverageModels(r);
		
		// A null result means the chromosome has no centromere entry; the old models were already
		// removed above, so no moving average is shown.
		if (arms == null) {
			return; //no data, return 
		}
		
		ChartModel qArmModel = arms[0];
		ChartModel pArmModel = arms[1];
		MultiSampleUtil.addChartModel(chart, qArmModel, style, null);
		MultiSampleUtil.addChartModel(chart, pArmModel, style, null);
		chart.setZOrder(qArmModel, movingAverageOrder);
		chart.setZOrder(pArmModel, movingAverageOrder);
	}

	//returns array of 2 = one entry for each arm = [pArmModel, qArmModel], or null if there is no centromere
	private ChartModel[] createMovingAverageModels(Record r) {
		 // The split point is the midpoint of the centromere, e.g. a centromere of
		 // 120,000,000–125,000,000 gives 122,500,000; the calculator gets only the non-NaN ratios
		 // of probes overlapping the window, at their start positions.
		 List<Integer> cenStartStop = sMed.getCentromereStartStopforChr(sMed.getSelectedChr());
		 if (cenStartStop == null) {
			 return null;
		 }
		 
		 double		centromereStart = ((double)((int)cenStartStop.get(0) + (int)cenStartStop.get(1)))/2D;
		String cZone = sMed.getSelectedChr();

		int[] probeStarts = ProbeDataUtil.getStartPositions(cZone, r);
		int[] probeStops = ProbeDataUtil.getStopPositions(cZone, r);
		float[] logRatios = ProbeDataUtil.getLogRatios(cZone, r);
		
		IntStream intStream = IntStream.range(0, logRatios.length);
		ArrayList<Integer> probePosXList = new ArrayList<Integer>();
		ArrayList<Double> probeValYList = new ArrayList<Double>();
		// An exception for any one index skips only that probe and the loop continues.
		intStream.forEach(index -> {
			try {
				float yVal = logRatios[index];
				if (MSTUtil.isIntervalFallInStartStop(probeStarts[index], probeStops[index], currentStart, currentStop) ) {

					if (!Float.isNaN(yVal)) {
						probeValYList.add(new Double(yVal));
						probePosXList.add(new Integer(probeStarts[index])); // the genomic position

					}
				}
			} catch (Exception e) {
			}
		});
		
		MovingAverageData movAvgData = new MovingAveragreCalculator().calculateMovingAverageForTriage(probePosXList, probeValYList,
														centromereStart, chartSettings.getMovingAvg_Algorithm(), chartSettings.getMovingAvg_WindowSize());
		

		ChartModel[] arms = new ChartModel[2];
		if (movAvgData != null) {
			arms[0] = createMovingAverageModelPerArm(movAvgData.getpAvgPos(),
					movAvgData.getpAvgLR(), true, r);
			arms[1] = createMovingAverageModelPerArm(movAvgData.getqAvgPos(),
					movAvgData.getqAvgLR(), false, r);
		}
		return arms;
	}
	
	/**
	 * Each average is clamped to ±logScale before distorting, e.g. with logScale 2 an average of
	 * -2.7 is plotted at distort(-2, 6); the arm flag picks the model name prefix.
	 */
	private ChartModel createMovingAverageModelPerArm(List<Double> x, List<Double> y, boolean isPArm, Record r){

		int highLOG = chartSettings.getLogScale();
		List<double[]> plotdata = new ArrayList<double[]>();
		IntStream intStream = IntStream.range(0, y.size());
		intStream.forEach(i -> {
			double lgr = y.get(i);
			if (lgr > highLOG) {
				lgr = highLOG;
			} else if (lgr < (-1 * highLOG)) {
				lgr = (-1 * highLOG);
			}

			// The distortion factor is highLOG + 4, the same one the scatter plot, axis and
			// envelope use, so the moving average line is scaled like the points.
			double et = Util.generalizedDistort(lgr, highLOG + 4);

			if (chartSettings.isVerticalOrientation()) { // vertical orientation
				plotdata.add(new double[] { et, x.get(i) });
			} else {
				plotdata.add(new double[] { x.get(i), et });
			}

		});

		String title = isPArm ? "pArmMovAvg_" : "qArmMovAvg_";

		return new LeanMemoryChartModel(title + r.getRecordId(), plotdata);

	}
	


	/*
	 * For updating the Aberration intervals
	 */
	public void updateDraw_Aberration() {
		// Starts by removing every drawable from the chart and clearing the counts and both
		// interval maps; callers must add back other drawables afterwards, as updateChart2 does.
		this.chart.removeDrawables();
		countAmp=0;
		countGain=0;
		countLoss=0;
		countDel=0;
		this.recordZscoreIntervalsMap.clear();
		this.recordIntervalsMap.clear();
		if (chartSettings.isShowAberrantIntervals()){
			
			if (chartSettings.isShowOverlaidData()){
				List<Record> records = sMed.getRecords();
				List<String> recordsDeSelected = sMed.getRecordsDeSelected();
				for (int i = 0; i < records.size(); i++){
					if (recordsDeSelected != null && recordsDeSelected.contains(records.get(i).getRecordId())) 
						continue; // the record is de selected
					// In overlaid mode each record's intervals use that record's scatter color,
					// found by record id, not this pane's color.
					updateIntervalsForRecord(records.get(i), MSTUtil.getColorForDiffRecords(records.get(i).getRecordId(), "SCATTER_PLOT"));
				}
			} else {
				updateIntervalsForRecord(this.record, this.recordColor);
			}
			
		}
	}

	/**
	 * Picks intervals with or without the suppressed ones and draws each interval overlapping the
	 * window. A plain interval is a bar from 0 to its mean; a z-score interval is a polygon with a
	 * mean label. The record's list then goes into exactly one of the two maps, for tooltips and
	 * click tests.
	 */
	private void updateIntervalsForRecord(Record record, Color recordColor) {
		boolean showSuppressed = chartSettings.isShowSuppressedIntervals();
		final int chrIndex = record.getChromosomeIndex( sMed.getSelectedChr() );
		List<MSTInterval> mstIntervals = null;
		List<ZScoreInterval> zScoreIntervals = null;
		if (showSuppressed) {
			mstIntervals = IntervalDataUtil.getAberrantIntervals(record.getRecordId(), chrIndex);
		} else {
			mstIntervals = IntervalDataUtil.getAberrantIntervalsWithoutSupressed(record.getRecordId(), chrIndex);
		}
		boolean zScoreMean = record.isZScoreApplied();
		if(zScoreMean) {
			MultiSampleUtil.removeChartModelStartingWith(this.chart, "Z-score_" + record.getRecordId());	
		}
		int distortFactor = chartSettings.getLogScale() + 4;
		StackedViewRegionMarker viewRegionMarker;
		viewRegionMarker = new StackedViewRegionMarker(); // Re-initialize the marker everytime
				
		double rStart;
		double rStop;
		double cStart;
		double cStop;
		
		String renderingPattern = chartSettings.getAberrantIntervalRenderingPattern(record.getDesign().isSnp());
		boolean vOrientation = chartSettings.isVerticalOrientation();
		DefaultChartModel titleChart = null;
		for (MSTInterval mstInterval: mstIntervals) {
			// Four checks find overlap: an interval endpoint inside the window, or a window
			// endpoint inside the interval; e.g. a window of 5,000–6,000 and an interval of
			// 1,000–9,000 match only through the third check.
			if ( MSTUtil.inBetweenFrequencyPlots(currentStart,currentStop,mstInterval.start)
					|| MSTUtil.inBetweenFrequencyPlots(currentStart,currentStop,mstInterval.stop)
					|| MSTUtil.inBetweenFrequencyPlots(mstInterval.start,mstInterval.stop,currentStart)
					|| MSTUtil.inBetweenFrequencyPlots(mstInterval.start,mstInterval.stop,currentStop)){
				incrementIntervalCount(mstInterval.type);
				boolean isAmpOrGain = mstInterval.type.equalsIgnoreCase("Amplification") || mstInterval.type.equalsIgnoreCase("Gain");
				// Record-color mode colors intervals by record; otherwise amplification and gain
				// use the AMP color and every other type uses DEL.
				Color amplificationIntervalColorType = chartSettings.isScatterPlotInRecordColor() ? recordColor : isAmpOrGain ? MSTUtil.AMP : MSTUtil.DEL;
				if (!zScoreMean) {
					double yStart = 0;
					double yStop = 0;
					// The bar runs from 0 to the mean; a mean beyond the scale is drawn 0.1 past
					// it, e.g. logScale 2 and mean -3.1 give yStart -2.1, just past the last tick.
					if (mstInterval.mean < 0) {
						yStart = mstInterval.mean;
					} else {
						yStop = mstInterval.mean;
					}
					if (yStart < (-1 * chartSettings.getLogScale())) {
						yStart = (-1 * chartSettings.getLogScale()) - 0.1;
					}
					if (yStop > (chartSettings.getLogScale())) {
						yStop = chartSettings.getLogScale() + 0.1;
					}
					double minY = Math.min(Util.generalizedDistort(yStart, distortFactor), Util.generalizedDistort(yStop, distortFactor));
					double maxY = Math.max(Util.generalizedDistort(yStart, distortFactor), Util.generalizedDistort(yStop, distortFactor));

					// rStart/rStop are the chart's X extent and cStart/cStop its Y extent, so the
					// genomic and value ranges swap places between orientations.
					rStart = (vOrientation) ? minY : mstInterval.start;
					rStop = (vOrientation) ? maxY : mstInterval.stop;
					cStart = (vOrientation) ? mstInterval.start : minY;
					cStop = (vOrientation) ? mstInterval.stop : maxY;
					// false when the interval is narrower than 4% of the visible region
					boolean isIntervalWideEnough = !((currentStop - currentStart) * 0.04 > mstInterval.stop - mstInterval.start);
					// E.g. in a 1,000,000-wide window the threshold is 40,000, so a 30,000-wide
					// interval is passed as not wide enough.
					MSTIntervalRegionMarker intervalMarker = viewRegionMarker.getMarker(chart, rStart, rStop, cStart, cStop, mstInterval, vOrientation, renderingPattern, amplificationIntervalColorType, isIntervalWideEnough);
					chart.addDrawable(intervalMarker);
					
					StackedFrameProperties.drawAberrationLegend(this.chart, 2,chartSettings.getLogScale() , mstInterval,
							vOrientation, new double[] { rStart, rStop, cStart, cStop }, amplificationIntervalColorType, renderingPattern, chartSettings);
				} else {
					if(titleChart == null) {
						titleChart = new DefaultChartModel("zscoreMeanModel:" + record.getRecordId());
					}
					if(zScoreIntervals == null) {
						zScoreIntervals = new ArrayList<>();
					}
					drawIntervalForZScore(mstInterval, record, amplificationIntervalColorType, titleChart, zScoreIntervals);
				}
			}
		}
		// The label model is added only when at least one z-score interval in view created it.
		if(titleChart != null){//at least one zscore interval present in view
			MultiSampleUtil.addChartModel(this.chart, titleChart,null, null);
		}
		// The z-score list is stored when any z-score interval was drawn; otherwise the full
		// interval list is stored, including intervals outside the window.
		if(zScoreIntervals != null && zScoreIntervals.size() != 0) {
			recordZscoreIntervalsMap.put(record.getRecordId(), zScoreIntervals);
		} else {
			recordIntervalsMap.put(record.getRecordId(), mstIntervals);
		}
	}
	
	/**
	 * Draws the envelope only for this pane's record. The fill uses the record color at alpha 20
	 * of 255, so the band stays translucent over the points.
	 */
	private void updateDraw_ErrorEnvelope(){
		if(chartSettings.isShowLogRatioErrorEnvelope()){
			MultiSampleUtil.removeChartModel(chart, "errEnvelope1_" + record.getRecordId());
			MultiSampleUtil.removeChartModel(chart, "errEnvelope2_" + record.getRecordId());
			
			ChartModel[] models = createErrorEnvelopeModels();
			
			if (models == null ||  models.length != 2) {
				return; //no data, return 
			}
			
			ChartModel m1 = models[0];
			ChartModel m2 = models[1];
			
			Color color = new Color(recordColor.getRed(), recordColor.getGreen(), recordColor.getBlue(), 20);
			ChartStyle envelopeStyle = new ChartStyle(recordColor , false, true);
			envelopeStyle.setLineFill(color);
			
			MultiSampleUtil.addChartModel(chart, m1, envelopeStyle, null);
			MultiSampleUtil.addChartModel(chart, m2, envelopeStyle, null);
			
		} else {
			MultiSampleUtil.removeChartModel(chart, "errEnvelope1_" + record.getRecordId());
			MultiSampleUtil.removeChartModel(chart, "errEnvelope2_" + record.getRecordId());
		}
	}
	
	/**
	 * Builds one closed outline per arm. A forward pass adds lower points (ratio minus error) in
	 * probe order, then a backward pass adds upper points (ratio plus error) in reverse. The line
	 * thus goes out along the bottom and back along the top, and the fill covers the band. Extra
	 * points from neighbouring probes are added at each arm's edges.
	 */
	private ChartModel[] createErrorEnvelopeModels() {
		// Unlike the moving average, this uses the centromere start itself as the p/q split; a
		// null centromere list returns null.
		List<Integer> cenStartStop = sMed.getCentromereStartStopforChr(sMed.getSelectedChr());
		if (cenStartStop == null) {
			return null;
		}
		double		centromereStart = cenStartStop.get(0).intValue();
		int highLOG = chartSettings.getLogScale();
		int distortFactor = chartSettings.getLogScale() + 4;
		List<double[]> pArmPlot = new ArrayList<double[]>();
		List<double[]> qArmPlot = new ArrayList<double[]>();


		float et = 0;
		int[] probeStarts = null;
		int[] probeStops = null;
		float[] logRatios = null, logRatioErrors = null;

		try {
			String cZone = sMed.getSelectedChr();

			probeStarts = ProbeDataUtil.getStartPositions(cZone, record);
			probeStops = ProbeDataUtil.getStopPositions(cZone, record);
			logRatios = ProbeDataUtil.getLogRatios(cZone, record);
			logRatioErrors = ProbeDataUtil.getLogRatioError(cZone, record);
		} catch (Exception e) {
			// On a load failure the position and ratio arrays are replaced by empty ones, so both
			// loops run zero times.
			e.printStackTrace();
			//create lists of zero lengths
			probeStarts = new int[0];
			probeStops = new int[0];
			logRatios = new float[0];
		}
		
		double[] boundaryPointForPArm = null;
		double[] boundaryPointForQArm = null;
		int possibleIndexForBoundaryPoint_qArm = -1;
		int possibleIndexForBoundaryPoint_pArm = -1;
		try {
			// lower envelope (log ratio - error), walking forward
			for (int i = 0; i < probeStarts.length; i++) {
				int probeStart = probeStarts[i];
				int probeStop = probeStops[i];
				float logRatio = logRatios[i];
				float logRatioError= logRatioErrors[i];

				if (MSTUtil.isIntervalFallInStartStop(probeStart, probeStop, currentStart, currentStop)) {
					if (logRatio > highLOG) {
						logRatio = highLOG;
					} else if (logRatio < (-1) * highLOG) {
						logRatio = (-1) * highLOG;
					}
					if (logRatioError > highLOG) {
						logRatioError = highLOG;
					} else if (logRatioError < (-1) * highLOG) {
						logRatioError= (-1) * highLOG;
					}

					// E.g. ratio 0.5 and error 0.2 give distort(0.3, factor) on this forward pass
					// and distort(0.7, factor) on the backward pass below; both values are clamped
					// to ±logScale first.
					et = (float) Util.generalizedDistort(logRatio - logRatioError, distortFactor);
					double[] point;
					if (chartSettings.isVerticalOrientation()){
						point = new double[] { et, probeStart };
					} else {
						 point = new double[] { probeStart, et };
					}

					if (probeStart < centromereStart) {
						if (boundaryPointForPArm == null) {
							// The first in-window probe of each arm also brings in the lower point
							// of the probe before it (index 0 when i is 0), and that point is kept
							// only if it lies on the same side of the centromere.
							boundaryPointForPArm = getRequiredPoint(probeStarts, logRatios, logRatioErrors, (((i-1) == -1)?0:(i - 1)),
									false, highLOG, distortFactor);
							if (boundaryPointForPArm[0] < centromereStart) {
								pArmPlot.add(toPlotOrder(boundaryPointForPArm));
							}
						}
						possibleIndexForBoundaryPoint_pArm = i;
						pArmPlot.add(point);
					} else {
						if (boundaryPointForQArm == null) {
							boundaryPointForQArm = getRequiredPoint(probeStarts, logRatios, logRatioErrors, (((i-1) == -1)?0:(i - 1)),
									false, highLOG, distortFactor);
							if (boundaryPointForQArm[0] > centromereStart) {
								qArmPlot.add(toPlotOrder(boundaryPointForQArm));
							}
						}
						possibleIndexForBoundaryPoint_qArm = i;
						qArmPlot.add(point);
					}

				}
			}
			double [] currentBoundaryPointForPArm = null;
			if (possibleIndexForBoundaryPoint_pArm != -1) {
				// After the forward pass, the upper point of the probe just after the last
				// in-window probe of each arm is added, so the outline turns at that arm's far
				// end.
				currentBoundaryPointForPArm = getRequiredPoint(probeStarts, logRatios, logRatioErrors, (possibleIndexForBoundaryPoint_pArm + 1),
						true, highLOG, distortFactor);
				if (currentBoundaryPointForPArm[0] < centromereStart) {
					pArmPlot.add(toPlotOrder(currentBoundaryPointForPArm));
				}
			} 
			double [] currentBoundaryPointForQArm = null;
			if (possibleIndexForBoundaryPoint_qArm != -1) {
				currentBoundaryPointForQArm = getRequiredPoint(probeStarts, logRatios, logRatioErrors, (possibleIndexForBoundaryPoint_qArm + 1),
						true, highLOG, distortFactor);
				if (currentBoundaryPointForQArm[0] > centromereStart) {
					qArmPlot.add(toPlotOrder(currentBoundaryPointForQArm));
				}
			}
			
			if (currentBoundaryPointForPArm != null && currentBoundaryPointForPArm[0] < centromereStart) {
				pArmPlot.add(toPlotOrder(currentBoundaryPointForPArm));
			}
			if (currentBoundaryPointForQArm != null && currentBoundaryPointForQArm[0] > centromereStart) {
				qArmPlot.add(toPlotOrder(currentBoundaryPointForQArm));
			}
			// upper envelope (log ratio + error), walking backward
			for (int i = probeStarts.length - 1; i >= 0; i--) {
				int probeStart = probeStarts[i];
				int probeStop = probeStops[i];
				float logRatio = logRatios[i];
				float logRatioError= logRatioErrors[i];
				if (MSTUtil.isIntervalFallInStartStop(probeStart, probeStop, currentStart, currentStop)) {
					if (logRatio > highLOG) {
						logRatio = highLOG;
					} else if (logRatio < (-1) * highLOG) {
						logRatio = (-1) * highLOG;
					}
					 if (logRatioError > highLOG) {
						 logRatioError = highLOG;
					} else if (logRatioError < (-1) * highLOG) {
						logRatioError= (-1) * highLOG;
					}
					et = (float) Util.generalizedDistort(logRatio + logRatioError, distortFactor);
					double[] point;
					if (chartSettings.isVerticalOrientation()){ // vertical orientation
						point = new double[] { et, probeStart };
					} else {
						 point = new double[] { probeStart, et };
					}

					if (probeStart < centromereStart) {
						pArmPlot.add(point);
					} else {
						qArmPlot.add(point);
					}

				}
			}
			// The first boundary point is added again at the end, closing each arm's outline where
			// it began.
			if (boundaryPointForPArm != null && boundaryPointForPArm[0] < centromereStart ) {
				pArmPlot.add(toPlotOrder(boundaryPointForPArm));
			}
			if (boundaryPointForQArm != null && boundaryPointForQArm[0] > centromereStart ) {
				qArmPlot.add(toPlotOrder(boundaryPointForQArm));
			}
			LeanMemoryChartModel m1 = new LeanMemoryChartModel("errEnvelope1_" + record.getRecordId(), pArmPlot);
			LeanMemoryChartModel m2 = new LeanMemoryChartModel("errEnvelope2_" + record.getRecordId(), qArmPlot);
			return new ChartModel[] {m1, m2};
			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}
	/**
	 * Returns {position, value} in that order whatever the orientation; toPlotOrder swaps it when
	 * needed. An index at or past the last element reads the last probe, while index 0 is used as
	 * is; e.g. with 10 probes, index 10 reads probe 9.
	 */
	private double [] getRequiredPoint(int [] probeStarts, float [] logRatios, float[] logRatioErrors, int index, boolean withPlusErrRatio, int highLOG, int distortFactor) {
		double probeStart = (index != 0 && index >= probeStarts.length - 1) ? probeStarts[probeStarts.length -1] : probeStarts[index];
		float logRatio = (index != 0 && index >= probeStarts.length - 1) ? logRatios[probeStarts.length -1] : logRatios[index];
		float logRatioError = (index != 0 && index >= probeStarts.length - 1) ? logRatioErrors[probeStarts.length -1] : logRatioErrors[index];
		
		if (logRatio > highLOG) {
			logRatio = highLOG;
		} else if (logRatio < (-1) * highLOG) {
			logRatio = (-1) * highLOG;
		}
		if (logRatioError > highLOG) {
			logRatioError = highLOG;
		} else if (logRatioError < (-1) * highLOG) {
			logRatioError= (-1) * highLOG;
		}
		float et = 0;
		if (withPlusErrRatio) {
			et = (float) Util.generalizedDistort((logRatio + logRatioError), distortFactor);
		} else {
			 et = (float) Util.generalizedDistort((logRatio - logRatioError), distortFactor);
		}
		double [] returnArray = new double [] {probeStart , et};
		return returnArray;
	}

	// Orders a {position, value} point to match the chart orientation.
	private double[] toPlotOrder(double[] positionValue) {
		// In horizontal orientation the same array is returned; in vertical orientation a new
		// swapped array is returned.
		return chartSettings.isVerticalOrientation() ? new double[] { positionValue[1], positionValue[0] } : positionValue;
	}
	
	
	/**
	 * Removes earlier gene models and, when genes are shown, renders symbols from the build's gene
	 * track over the mediator's window. With SHOW_GENES_IN_ALL_CGH_PANES set to false, only the
	 * pane of the mediator's selected record renders them. A new tca2 replaces the previous one on
	 * each call.
	 */
	private void updateDraw_GeneNames() {
		//Remove the gene names for the chart
		MultiSampleUtil.removeChartModel(chart, "Gene_Symbols");
		MultiSampleUtil.removeChartModelStartingWith(chart, "arrow_");
		if(chartSettings.isShowGenes()) {
			//Unless enabled for all panes, update genes only for the record that is currently selected in UI
			if (! CGHUtil.getProperty("SHOW_GENES_IN_ALL_CGH_PANES", true) && ! sMed.getSelectedRecord().equals(this.record) ) {
				return;
			}
			Track genesTrack = getGenesTrack();
			if(null != genesTrack) {
				tca2 = new StackedTrackDrawable(null, genesTrack);
				tca2.setPlotInGeneView(true, chartSettings.isVerticalOrientation(), chartSettings.getLogScale());
			StackedView_TrackMediator trackMediator = StackedView_TrackMediator.getInstance();
			final RefseqInfo genes = trackMediator.getRefSeqInfo(genesTrack,sMed.getSelectedChr());
			tca2.renderGenes(chart,genes, sMed.getSelectedStart(), sMed.getSelectedStop(), chartSettings.isInZoomMode(), 2);
			}
		}
	}
	
	/**
	 * Maps the mediator's build name to a fixed track name for the four recognized builds; any
	 * other build prints an error and returns null, and no gene symbols are drawn.
	 */
	private Track getGenesTrack() {
		String refBuildName = sMed.getBuildName();
        String geneTrackHasChanged = null;
        if (refBuildName.equals("hg17")){
        	geneTrackHasChanged = "Genes_hg17_Apr2023";
        }else if (refBuildName.equals("hg18")){
        	geneTrackHasChanged = "Genes_hg18_Apr2023";
        }else if (refBuildName.equals("hg19")){
        	geneTrackHasChanged = "Genes_hg19_Apr2023";
        }else if (refBuildName.equals("hg38")){
        	geneTrackHasChanged = "Genes_hg38_Apr2023";
        }

        if(null == geneTrackHasChanged){
        	System.err.println("Missing Genes track, so no gene plotting on GeneView - class name GVCGHPC");
        	return null;
        }
        return WorkSpace.getInstance().getTracks()
        		.getTrack(geneTrackHasChanged);
	}

	/**
	 * Acts only when the zoom/pan mode changed; removing one handler before adding the other keeps
	 * exactly one of them attached. Entering pan mode also refreshes the pan limits.
	 */
	private void update_Zoomer_OR_Panner() {
		if (chartSettings.isZoomPanModeChanged()){
			if (chartSettings.isInZoomMode()){
				chart.removeMouseListener(mousePanner);
				chart.removeMouseMotionListener(mousePanner);
				//enable zoomer
				chart.addMouseListener(mouseZoomer);
				chart.addMouseMotionListener(mouseZoomer);
				chart.addDrawable(mouseZoomer);
			} else {
				//disable zoomer
				chart.removeMouseListener(mouseZoomer);
				chart.removeMouseMotionListener(mouseZoomer);
				chart.removeDrawable(mouseZoomer);
				//enable panner
				chart.addMouseListener(mousePanner);
				chart.addMouseMotionListener(mousePanner);		
				setPannerLimit();
			}
		}
		
	}

	/**
	 * The limits bound the genomic axis whichever way the panner pans, with bounds from
	 * Chart_CommonActions based on the mediator's window; nothing happens before the panner
	 * exists.
	 */
	public void setPannerLimit(){
		int startVal = Chart_CommonActions.calculateStartForPanning(sMed.getSelectedStart(), sMed.getSelectedStop());
		int stopVal = Chart_CommonActions.calculateStopForPanning(sMed.getSelectedStart(), sMed.getSelectedStop());
		if (mousePanner != null){
			if (mousePanner.isVerticalPan()){
				mousePanner.setYLimits(new NumericRange(startVal, stopVal));
			} else {
				mousePanner.setXLimits(new NumericRange(startVal, stopVal));
			}
		}
	}

	public boolean isVisible() {
		return isVisible;
	}

	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}

	/*
	 * It is called when the user hovers the mouse on probes of the gene view scatter plot.
	 * It opens a popup with different details of the probe (such as gene name, logratio, etc.)  
	 */
	public String getScatterPlotToolTip(String recordId, int x) {
		// Reads the probe from recordProbeInfoMap and its annotation from persistence by
		// chromosome and probe start, expecting at least seven entries in a fixed order. The
		// longer layout with score and GC lines is used when any of the three GC fields is
		// non-empty. Returns null when the query fails or returns nothing.
		StackedMediator stackedMediator = StackedTriageView.getInstance().getStackedMediator();
		Record recordFromMed = stackedMediator.getRecordById(recordId);
		String recName = recordFromMed.getName();
		ProbeEntity probeEntity = recordProbeInfoMap.get(recordId);
		
		int probeIndex =  getProbeIndex(probeEntity, x);
		int probeEnd = probeEntity.stops[probeIndex];
		int probeStart = probeEntity.starts[probeIndex];
		float logRatio = probeEntity.logRatios[probeIndex];
		/*
		 * Query the probe annotation shown in the tooltip
		 */
		List<Object> params = new ArrayList<Object>();
		params.add(stackedMediator.getSelectedChr());
		params.add(Integer.valueOf(probeStart));
		
		List<String> cghProbeToolTipList = null;
		try {
			cghProbeToolTipList = (List<String>) PersistenceManager.getReference().getValue("Design",
					recordFromMed.getDesignId(), "CGH_PROBE_TOOLTIP",
					params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (null == cghProbeToolTipList) {
			return null;
		}
		String targetShortName = cghProbeToolTipList.get(0);
		String targetPlotName = cghProbeToolTipList.get(1);
		String strandedness = cghProbeToolTipList.get(2);
		String chr = stackedMediator.getSelectedChr();
		String geneSymbols = cghProbeToolTipList.get(3);
		String clusterChromosomes = cghProbeToolTipList.get(4);
		String scaffoldSize = cghProbeToolTipList.get(5);
		String tileInfo = cghProbeToolTipList.get(6);
		
		// The insertion-ordered map keeps the tooltip rows in the order they are put below.
		Map<String,String> tooltipText = new LinkedHashMap<String,String>();
		if ( ((null != geneSymbols) && (geneSymbols.length() > 0))
				|| ((null != clusterChromosomes) && (clusterChromosomes.length() > 0)) 
				|| ((null != scaffoldSize) && (scaffoldSize.length() > 0)) ) {
			tooltipText.put(CGHMessages.getMessage(CYTOMessageKeys.ARRAY_NAME_TOOLTIP), recName);
			tooltipText.put(CGHMessages.getMessage(CYTOMessageKeys.CHR_START_STOP_TOOLTIP), chr + " ["+INTEGER_FORMATER.format(probeStart)+"-"+INTEGER_FORMATER.format(probeEnd) +"]");
			tooltipText.put(CGHMessages.getMessage(CGHMessages.getMessage(CYTOMessageKeys.LOGRATIO_TOOLTIP)), DECIMAL_FORMAT.format(logRatio));
			tooltipText.put(CGHMessages.getMessage(CYTOMessageKeys.PROBE_SCORE_TOOLTIP), tileInfo);
			tooltipText.put(CGHMessages.getMessage(CYTOMessageKeys.PROBE_NAME_TOOLTIP), targetShortName);
			tooltipText.put(CGHMessages.getMessage(CYTOMessageKeys.FEATURE_NUMBER_TOOLTIP), targetPlotName);
			
			StringBuilder geneLocations = new StringBuilder();
			if ((null != geneSymbols) && (geneSymbols.length() > 0)) {
				// Each present GC part is followed by its label, and the first two parts also get
				// a comma separator.
				geneLocations.append(geneSymbols).append(CGHMessages.getMessage(CYTOMessageKeys.LOCAL_GC_PERCENT_2KB)).append(", ");
			}
			if ((null != clusterChromosomes) && (clusterChromosomes.length() > 0)) {
				geneLocations.append(clusterChromosomes).append(CGHMessages.getMessage(CYTOMessageKeys.LOCAL_GC_PERCENT_10KB)).append(", ");
			} 
			if ((null != scaffoldSize) && (scaffoldSize.length() > 0)) {
				geneLocations.append(scaffoldSize).append(CGHMessages.getMessage(CYTOMessageKeys.LOCAL_GC_PERCENT_40KB));
			}
			if (geneLocations.toString().length() > 0) {
				tooltipText.put(CGHMessages.getMessage(CYTOMessageKeys.GC_PERCENT), geneLocations.toString());
			}
		} else {
			tooltipText.put(CGHMessages.getMessage(CYTOMessageKeys.ARRAY_NAME_TOOLTIP), recName);
			tooltipText.put(CGHMessages.getMessage(CYTOMessageKeys.CHR_START_STOP_TOOLTIP), chr + " ["+INTEGER_FORMATER.format(probeStart)+"-"+INTEGER_FORMATER.format(probeEnd) +"]");
			tooltipText.put(CGHMessages.getMessage(CGHMessages.getMessage(CYTOMessageKeys.LOGRATIO_TOOLTIP)), DECIMAL_FORMAT.format(logRatio));
			tooltipText.put(CGHMessages.getMessage(CYTOMessageKeys.PROBE_NAME_TOOLTIP), targetShortName);
			tooltipText.put(CGHMessages.getMessage(CYTOMessageKeys.FEATURE_NUMBER_TOOLTIP), targetPlotName);
		}
		tooltipText.put(CGHMessages.getMessage(CYTOMessageKeys.DESC_TOOLTIP), strandedness);
		
		String tooltipHeader = CGHMessages.getMessage(CYTOMessageKeys.CGH_PROBE_INFO);
		// Lines longer than toolTipSplitSize characters are wrapped when the HTML text is built.
		return MSTUtil.getTooltipText(tooltipHeader, tooltipText, toolTipSplitSize);
	}
	
	/*
	 * Returns the index of the probe whose plotted position (probe midpoint) is at x
	 */
	private int getProbeIndex(ProbeEntity probeEntity, int x) {
		// binarySearch needs starts sorted ascending. Since x is a midpoint, the search usually
		// misses, and the probe just before the insertion point is tested first. E.g. starts {100,
		// 200, 300}, stops {160, 260, 360}, x = 230: insertion point 2, and probe 1 has midpoint
		// (200+260)/2 = 230, so 1 is returned.
		int indexOfArrayElement = Arrays.binarySearch(probeEntity.starts, x); 
		if (indexOfArrayElement < 0) {
			 // A miss is encoded as -(insertion point) - 1, so e.g. -3 decodes back to 2.
			 indexOfArrayElement = -indexOfArrayElement - 1;
		}

		int maxIndex = indexOfArrayElement;
		maxIndex--;
		
		//the probe just before the insertion point is the one under the mouse pointer if its midpoint matches
		int midPoint = (probeEntity.starts[maxIndex] + probeEntity.stops[maxIndex])/2;
		if(midPoint==x) {
			return maxIndex;
		}
		//else take the probe before that 
		maxIndex--;
		
		return maxIndex;
	}
	
	/**
	 * ProbeDataUtil fills the points and a three-entry array: entry 0 is the height, used for the
	 * label and the hit box, and entries 1 and 2 are the start and stop stored in ZScoreInterval.
	 * Nothing is drawn or recorded when no points come back.
	 */
	private void drawIntervalForZScore(MSTInterval mstInterval, Record record, 
			Color amplificationIntervalColorType, DefaultChartModel titleChart, List<ZScoreInterval> zscoreIntervals) {
			// this method provides X,Y to draw the mstInterval when zScore is engaged
		int[] probeStarts = null;	
		try {
			probeStarts = ProbeDataUtil.getStartPositions(sMed.getSelectedChr(), record);
		} catch (Exception e) {
			e.printStackTrace();
		}
		float[] zScores = record.getChrWiseZScoreData(sMed.getSelectedChr());
			int highLOG = chartSettings.getLogScale();
			double[] zScoreIntervalHeight = new double[3];
			List <double []> points = ProbeDataUtil.populatePointsForZScore(mstInterval, record,sMed.getSelectedChr(), 
					chartSettings.isVerticalOrientation(), zScoreIntervalHeight, highLOG, probeStarts, zScores, 0);
			if (points != null && points.size() > 0) {
				String seriesKey = "Z-score_" + record.getRecordId() + "_" + mstInterval.intervalId;
				LeanMemoryChartModel chartModel = new LeanMemoryChartModel(seriesKey, points);
				// Marked cyclical so the outline closes back to its first point and the filled
				// shape is complete.
				chartModel.setCyclical(true);
				ChartStyle style = getLineStyleForColor(amplificationIntervalColorType);
				MultiSampleUtil.addChartModel(chart, chartModel, style, null);
				double middle = 0;
				// code for displaying of log ratio at the middle of the small interval
				try {
					middle = getMiddleOfAberration(mstInterval);
				} catch (Exception e) {
					middle = (mstInterval.start + mstInterval.stop) / 2 ;
					e.printStackTrace();
				}
				double height = zScoreIntervalHeight[0];
				// The mean label is added only when the interval is wider than 4% of the window,
				// e.g. a 2,000,000-wide window needs a size above 80,000.
				int differenceStart_Stop = (int) ((currentStop - currentStart) * 0.04); 
				if(mstInterval.size > differenceStart_Stop) {
					ChartLabel chartLabel = null;
					if (chartSettings.isVerticalOrientation()) {
						// The white mean label sits at half the z-score height on the value axis
						// and at the middle of the visible part of the interval.
						chartLabel = new ChartLabel ( height/2, middle, StackedFrameProperties.DECIMAL_FORMAT.format(mstInterval.mean));
					} else {
						chartLabel = new ChartLabel ( middle, height/2, StackedFrameProperties.DECIMAL_FORMAT.format(mstInterval.mean));
					}
					chartLabel.setColor(Color.WHITE);
					chartLabel.setFont(StackedFrameProperties.RENDERFONT_2);
					titleChart.addAnnotation(chartLabel);
				}
				zscoreIntervals.add(new ZScoreInterval(mstInterval, zScoreIntervalHeight[1], zScoreIntervalHeight[2], zScoreIntervalHeight[0]));
			}
	}
	
	/**
	 * Caches one filled style per color; the fill orientation is fixed from the orientation in
	 * effect when the color is first seen.
	 */
	private ChartStyle getLineStyleForColor(Color c) {
		ChartStyle chartStyle = colorLineStyleMap.get(c);
		if (chartStyle == null) {
			chartStyle = new ChartStyle(c , false, true);
			chartStyle.setLineFill(c);
			chartStyle.setLineFillOrientation(chartSettings.isVerticalOrientation() ? Orientation.horizontal: Orientation.vertical );
			colorLineStyleMap.put(c, chartStyle);
		}
		return chartStyle;
	}
	
	/**
	 * Returns the middle of the part of the interval that lies inside the genomic axis output
	 * range. E.g. an axis of 1,000–5,000 and an interval of 3,000–9,000 take the third branch,
	 * giving 3,000 to 5,000 and a middle of 4,000. An interval fully inside the axis uses its
	 * plain midpoint.
	 */
	private double getMiddleOfAberration(MSTInterval aberration) {
		double endOfAberration = 0;
		double startOfAberration = 0;
		double middle = 0;
		double minimum = getXAxis().getOutputRange().minimum();
		double maximum = getXAxis().getOutputRange().maximum();
		if(minimum >= aberration.start &&  maximum <= aberration.stop) {
			startOfAberration = minimum;
			endOfAberration = maximum;
			middle = (startOfAberration + endOfAberration)/2;
		} else if (minimum >= aberration.start &&  maximum > aberration.stop) {
			startOfAberration = minimum;
			endOfAberration = aberration.stop;
			middle = (endOfAberration + startOfAberration)/2;
		} else if (minimum < aberration.start &&  maximum <= aberration.stop) {
			startOfAberration = aberration.start;
			endOfAberration = maximum;
			middle = (endOfAberration + startOfAberration)/2;
		} else if (minimum < aberration.start &&  maximum > aberration.stop) {
			middle = (aberration.stop + aberration.start)/2;
		}
		return middle;
	}
	
	/**
	 * Always returns the genomic axis, whichever chart axis holds it in the current orientation.
	 */
	private Axis getXAxis(){
		return (chartSettings.isVerticalOrientation()) ? (chart.getYAxis()) : chart.getXAxis();
	}
	
	/**
	 * Always returns the log-ratio axis, whichever chart axis holds it in the current orientation.
	 */
	public Axis getYAxis(){
		return (chartSettings.isVerticalOrientation()) ? (chart.getXAxis()) : chart.getYAxis();
	}
	public Record getRecord() {
		return this.record;
	}
	/**
	 * Parallel arrays for one record's probes on the selected chromosome; index i of each array
	 * describes the same probe, and starts must be ascending for getProbeIndex.
	 */
	class ProbeEntity {
		int[] starts;
		int[] stops;
		float[] logRatios;
		public ProbeEntity(int[] starts, int[] stops, float [] logRatios) {
			this.starts = starts; this.stops = stops; this.logRatios = logRatios;
		}
		
	}
	
	/**
	* Returns the mstInterval for the clicked position from the map created for a record 
	* this method is used at StackedGeneViewAberrationLOHEditor to find out if user has clicked inside an existing interval
	*
	* @param point Clicked point
	*/
	public Map<String,List<MSTInterval>> checkClickInAberrantIntervalShape(Point point) {
		// Returns null when no plain intervals are stored, e.g. when every drawn record used
		// z-scores; otherwise it converts the pixel to a genomic coordinate (cenY) and a value
		// coordinate (cenX) before searching.
		if (null == recordIntervalsMap || recordIntervalsMap.size() == 0) {
			return null;
		} else {
			Point2D c = chart.calculateUserPoint(point);
			double cenX = (chartSettings.isVerticalOrientation())?c.getX():c.getY();
			double cenY = (chartSettings.isVerticalOrientation())?c.getY():c.getX();
			return Chart_CommonActions.checkClickInIntervalShape(cenX, cenY, recordIntervalsMap);
		}
	}
	
	
	public Map<String,List<MSTInterval>> checkClickInZscoreIntervalShape(Point point) {
		// The z-score counterpart; returns null when no z-score interval was drawn, otherwise the
		// possibly empty map built by the static search below.
		if (null == recordZscoreIntervalsMap || recordZscoreIntervalsMap.size() == 0) {
			return null;
		} else {
			Point2D c = chart.calculateUserPoint(point);
			double cenX = (chartSettings.isVerticalOrientation())?c.getX():c.getY();
			double cenY = (chartSettings.isVerticalOrientation())?c.getY():c.getX();
			return checkClickInZscoreIntervalShape(cenX, cenY, recordZscoreIntervalsMap);
		}
	}
	
	
	/**
	* Returns the mstInterval list for the clicked position from the map created for a record
	*
	* @param cenX The x position at which the click occured
	* @param cenY The y position at which the click occured
	* @param map A Map contains the record id and  corresponding intervals (intervals for a particular position can be more than one )
	*/
	private static Map<String,List<MSTInterval>> checkClickInZscoreIntervalShape(double cenX, double cenY, 
			Map<String,List<ZScoreInterval>> map) {
		// Hits are the ZScoreInterval objects themselves, which extend MSTInterval, so callers
		// reach the real interval through getOriginalInterval; records with no hit get no key.
		Map<String,List<MSTInterval>> zScoreIntervals = new HashMap<String,List<MSTInterval>>();
		Set<String> keySet = map.keySet();
		for (String key : keySet) {
			List<ZScoreInterval> mstIntervals = map.get(key);
			if (mstIntervals == null || mstIntervals.size() == 0) {
				continue;
			}
			List<MSTInterval> mstIntervalsPerRecord = new ArrayList<MSTInterval>();
			for (ZScoreInterval zScoreInterval : mstIntervals) {
				double start = 0;
				double stop = zScoreInterval.height;
				if(MSTUtil.inBetweenFrequencyPlots(zScoreInterval.start, zScoreInterval.stop, cenY) && MSTUtil.logRatioinBetween(start,stop,cenX)){
					mstIntervalsPerRecord.add(zScoreInterval);
				}
			}
			if(mstIntervalsPerRecord.size() != 0)
			zScoreIntervals.put(key, mstIntervalsPerRecord);
		}
		return zScoreIntervals;
	}

	/**
	 * Works on the mediator's selected record, not necessarily this pane's record. It stops with
	 * an error on a multiple-record warning or a missing checkout privilege, and asks before
	 * checking out a record that is not checked out. If the chromosome is valid, it saves the
	 * window and installs a default region marker, popup and rubber-band selector on this chart.
	 */
	public void addCallClicked() {
		Record record = sMed.getSelectedRecord();
		record.updateRecordState();
		String multipleRecordWarningMessage = CGHUtil.getMultipleRecordWarningMessage(record);
		if(multipleRecordWarningMessage != null) {
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), multipleRecordWarningMessage, CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
			return;
		}
		boolean isCheckedout = false;
		if(record != null) {
			isCheckedout = record.isCheckOut();
		}
		if (!isCheckedout) {
			if (!UserPrivilegesUtil.isCurrentUserHasPrvlg("Checkin/Checkout Records")) {
				CGHJOptionPane.showMessageDialog(StackedTriageView.getInstance().getFrameInstance(), 
						CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE, 
								new Object[] { "Checkin/Checkout Records" }),
						CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
				return;
			}
			
			// If record is not in EDITED state then the record will be checked-out and
			// the Popup Dialog is shown to confirm the action.
			int confirmValue = CGHJOptionPane.showConfirmDialog(CGHUIManager.getParentComponent(),
					CGHMessages.getMessage(CYTOMessageKeys.MANUAL_REASSIGN_CHECKOUT_MESSAGE), CGHMessages.getMessage(2004), 
					JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
			if (confirmValue != JOptionPane.YES_OPTION) {
				return;
			}
			// Checking out the record
			CGHUIManager.getInstance().perform("CHECK_OUT_MULTISAMPLE_TRIAGE_RECORD", null);
		}
		boolean isValidRegionToAdd = Chart_CommonActions.CheckSelectedChrPresentInDesign();
		if (!isValidRegionToAdd) {
			return;
		}
		isAddCallClicked = true;
		// E.g. chromosome "7" with a window of 1,000–3,000 is saved as "7:1000-3000".
		String selectesChrStartStop = sMed.getSelectedChr() + ":" + sMed.getSelectedStart() + "-" + sMed.getSelectedStop();
		WorkSpace.getInstance().set( CytoWorkspaceKeys.SAVED_START_STOP_OF_MULTISAMPLE_TRIAGE, selectesChrStartStop);
		RectangularRegionMarker r = setDefaultRect();
		StackedRegionPopup regionPopUp = new StackedRegionPopup(this, 
						chartSettings.isVerticalOrientation(), r);
		regionSelector = new StackedRubberbandSelector(this.chart, regionPopUp, 
				chartSettings.isVerticalOrientation(), r); 
		// The selector itself is invisible, with a zero-width stroke and a transparent fill and
		// outline; the default marker is what shows the region.
		regionSelector.setOutlineStroke(new BasicStroke(0.0f));
		regionSelector.setFill(new Color(0, 0, 0, 0));
		regionSelector.setOutlineColor(new Color(0, 0, 0, 0));
		regionSelector.setKeepWidthHeightRatio(true);
		regionSelector.setZoomOrientation(ZoomOrientation.HORIZONTAL);
		if (!isAddCallClicked) {
			regionSelector.hidePopUp();
		}
		regionPopUp.setRegionPopUp(null, true); // pass true to show default values in region popup 
		this.chart.update();
		this.chart.addDrawable(regionSelector);
		this.chart.addMouseListener(regionSelector);
		this.chart.addMouseMotionListener(regionSelector);
	}
	
	/**
	 * Covers the middle 80% of the genomic axis and the full value axis; e.g. a genomic axis of
	 * 1,000–11,000 gives mid 6,000, offset 4,000 and a band of 2,000–10,000. The marker is added
	 * to the chart here as well as returned.
	 */
	public RectangularRegionMarker setDefaultRect() {
		RectangularRegionMarker rectangularRegionMarker = new RectangularRegionMarker(chart);
		rectangularRegionMarker.setColor(new Color(255,150,100,30));
		rectangularRegionMarker.setOutlineColor(Color.orange);
		Stroke s = new BasicStroke(1.0f,BasicStroke.CAP_ROUND ,BasicStroke.JOIN_ROUND,1,new float[] {2}, 0);
		rectangularRegionMarker.setOutlineStroke(s);
		Range targetOutputRange = (chartSettings.isVerticalOrientation())?chart.getYAxis().getOutputRange():chart.getXAxis().getOutputRange();
		Range nonTargetOutputRange = (chartSettings.isVerticalOrientation())?chart.getXAxis().getOutputRange():chart.getYAxis().getOutputRange();
		double min = targetOutputRange.minimum();
		double max = targetOutputRange.maximum();
		double mid = (min + max)/2;
		double offset = (max - min)*80/100;
		offset = offset/2;
		min = mid - offset;
		max = mid + offset;
		if(chartSettings.isVerticalOrientation()) {
			rectangularRegionMarker.setYInterval(min, max);
			rectangularRegionMarker.setXInterval(nonTargetOutputRange.minimum(), nonTargetOutputRange.maximum());
		} else {
			rectangularRegionMarker.setXInterval(min, max);
			rectangularRegionMarker.setYInterval(nonTargetOutputRange.minimum(), nonTargetOutputRange.maximum());
		}
		chart.addDrawable(rectangularRegionMarker);
		return rectangularRegionMarker;
	}
	
	/**
	 * Undoes addCallClicked and does nothing unless a region is being added; it also clears the
	 * workspace flag for the open add-aberration dialog.
	 */
	public void removeRegionBand() {
		if (this.isAddCallClicked) {
			regionSelector.hidePopUp();
			isAddCallClicked = false;
			WorkSpace.getInstance().set(CytoWorkspaceKeys.IS_ADD_ABERRATION_DIALOG_OPEN, Boolean.FALSE);
			this.chart.removeDrawable(regionSelector);
			this.chart.removeMouseListener(regionSelector);
			this.chart.removeMouseMotionListener(regionSelector);
			this.chart.removeDrawable(regionSelector.getMarker());
			this.chart.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			this.chart.update();
			regionSelector = null;
		}
	}
	
	/**
	 * Hides and removes the root pane's glass pane only when it is a visible aberration/LOH
	 * editor; other glass panes are left alone, and nothing happens before the chart is in a root
	 * pane.
	 */
	public void removeEditPane() {
		if (this.chart == null || this.chart.getRootPane() == null) {
			return;
		}
		Component glassPane = this.chart.getRootPane().getGlassPane();
		if (null != glassPane && glassPane.isVisible() && glassPane instanceof StackedGeneViewAberrationLOHEditor) {
			glassPane.setVisible(false);
			this.chart.getRootPane().remove(glassPane);
		}
	}

	public boolean isAddCallClicked() {
		return this.isAddCallClicked;
	}
	
	/**
	 * Uses the same glass-pane test as removeEditPane, so it reports true exactly when
	 * removeEditPane would remove an editor.
	 */
	public boolean isEditCallClicked() {
		if (this.chart == null || this.chart.getRootPane() == null) {
			return false;
		}
		Component glassPane = this.chart.getRootPane().getGlassPane();
		if (null != glassPane && glassPane.isVisible() && (glassPane instanceof StackedGeneViewAberrationLOHEditor)) {
			return true;
		}else {
			return false;
		}
	}
	
	/**
	 * Types are matched ignoring case; any other type is drawn but not counted.
	 */
	private void incrementIntervalCount(String type) {
		if (type.equalsIgnoreCase("Amplification")) {
			countAmp++;
		} else if (type.equalsIgnoreCase("Gain")) {
			countGain++;
		} else if (type.equalsIgnoreCase("Loss")) {
			countLoss++;
		} else if (type.equalsIgnoreCase("Deletion")) {
			countDel++;
		}
	}
	
	/**
	 * E.g. "(Amp:1, Gain:0, Loss:2, Del:0, Probes:350)"; the probe count comes from the last
	 * scatter redraw.
	 */
	public String getTitleSummary() {
		return "(Amp:" + countAmp + ", Gain:" + countGain + ", Loss:" + countLoss + ", Del:" + countDel + ", Probes:" + countProbes + ")";
	}
	
	/**
	 * This Class is used to store the modified mstInterval start, stop and height for zscore when Mean is applied
	 */
	public class ZScoreInterval extends MSTInterval {
		/**
		 * start and stop hide MSTInterval's fields of the same names. Through a ZScoreInterval
		 * reference they give the drawn z-score extent, while code holding the object as an
		 * MSTInterval reads the superclass fields; getOriginalInterval gives the real interval.
		 */
		double start;
		double stop;
		double height;
		MSTInterval interval;
		
		/**
		 * The superclass is built with its no-argument constructor; only the extents, the height
		 * and the wrapped interval are set here.
		 */
		public ZScoreInterval(MSTInterval interval, double startX, double stopX, double height) {
			super();
			start = startX;
			stop = stopX;
			this.height = height;
			this.interval = interval;
		}
		
		public double getZscoreStart() {
			return start;
		}
		
		public double getZscoreStop() {
			return stop;
		}
		
		public double getHeight() {
			return height;
		}
		
		public MSTInterval getOriginalInterval() {
			return interval;
		}
		
	}
	
}
