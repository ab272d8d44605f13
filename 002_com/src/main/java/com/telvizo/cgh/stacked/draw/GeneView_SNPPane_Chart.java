/*
 * Builds and refreshes one JIDE Chart for the chromosome window held by StackedMediator. It plots
 * SNP ASCN values as scatter points and LOH intervals as region markers. The constructor sets up
 * the axes, cursor line, grid lines, zoomer and panner, and shows a "Loading..." label.
 * updateChart later runs updateChart2 on the Swing event thread. updateChart2 compares the
 * mediator's window and the ChartSettings_GeneView change flags with the last drawn state to
 * choose which layers to redraw. Probe and interval data loaded while drawing are kept in
 * recordSNPProbeInfoMap and recordIntervalsMap, and the hover tooltips, click checks and the
 * add-call region selector all read from them.
 */
package com.telvizo.cgh.stacked.draw;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.liteMultiSampleTriage.controller.MSTUtil;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTInterval;
import com.telvizo.cgh.liteMultiSampleTriage.view.intervalMarker.MSTIntervalRegionMarker;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.stacked.data.IntervalDataUtil;
import com.telvizo.cgh.stacked.data.ProbeDataUtil;
import com.telvizo.cgh.stacked.data.StackedMediator;
import com.telvizo.cgh.stacked.data.ViewRegionMoverUtil;
import com.telvizo.cgh.stacked.views.StackedFrameProperties;
import com.telvizo.cgh.stacked.views.StackedGeneViewAberrationLOHEditor;
import com.telvizo.cgh.stacked.views.StackedRegionPopup;
import com.telvizo.cgh.stacked.views.StackedRubberbandSelector;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.Jide.multiSampleTriage.util.MultiSampleUtil;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.UserPrivilegesUtil;
import com.jidesoft.chart.Chart;
import com.jidesoft.chart.LineMarker;
import com.jidesoft.chart.Orientation;
import com.jidesoft.chart.RectangularRegionMarker;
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

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Point2D;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class GeneView_SNPPane_Chart implements PaneChartInterface {

	/**
	 * The single chart that every drawing step, listener and marker in this class targets.
	 */
	private Chart chart;
	/**
	 * Shared settings. This class reads its display options and change flags, and also sets its
	 * isToUpdate... flags to request redraws.
	 */
	private ChartSettings_GeneView chartSettings;
	private Record record;
	private Color recordColor;
	/**
	 * Source of the selected chromosome, the selected start/stop window, the record list and the
	 * deselected record ids.
	 */
	private StackedMediator sMed;

	/**
	 * Created the first time the cursor line is shown, then kept so it can be moved, re-added
	 * after drawables are cleared, or removed.
	 */
	private LineMarker drawableCursorLine = null;

	private boolean isVisible = false;

	//Models
	private DefaultChartModel loadingModel ;

	//Currently shown region
	private int currentStart = 0;
	/**
	 * Together with currentStart, this is the window last copied from the mediator by
	 * isPositionDifferent. It is used as the probe axis range and for overlap filtering.
	 */
	private int currentStop = 0;

	/**
	 * Only one of the panner and the zoomer has its listeners attached at a time, depending on
	 * zoom mode. update_Zoomer_OR_Panner swaps them when the mode changes.
	 */
	private MouseDragPanner mousePanner;
	private RubberBandZoomer mouseZoomer;


	//Map
	private Map<String,List<MSTInterval>> recordIntervalsMap;

	/**
	 * Set by addCallClicked while a new call region is being chosen. removeRegionBand detaches it
	 * and sets it back to null, and isAddCallClicked guards that removal.
	 */
	private StackedRubberbandSelector regionSelector;
	private boolean isAddCallClicked = false;

	/**
	 * Reset to 0 once per LOH redraw and incremented for each marker drawn, so with overlaid data
	 * it sums over all drawn records.
	 */
	private int countLOH;
	/**
	 * Reset at the start of each record's SNP pass. With overlaid data it therefore holds the
	 * count for the last record drawn.
	 */
	private int countSNPProbes;

	/**
	 * Passed to MSTUtil.getTooltipText as the split size. It falls back to 180 when the property
	 * is absent.
	 */
	private int toolTipSplitSize =  CGHUtil.getProperty("PROBE_TOOLTIP_SPLIT_SIZE", 180);

	/**
	 * Rebuilt by updateDraw_SNPProbes and keyed by record id. getSNPProbesToolTip and
	 * getSNPProbeIndex read it to map a hovered point back to its probe data.
	 */
	private Map<String, SNPProbeEntity>  recordSNPProbeInfoMap=null;

	/**
	 * One record's probe data for the selected chromosome, index-aligned, so entry i of every list
	 * describes the same probe. It is stored before any clearing, dummy filling or clamping, so
	 * tooltips show the values as loaded.
	 */
	class SNPProbeEntity{

		ArrayList<Integer> starts;
		ArrayList<Integer> stops;
		float[]		ascnValues;
		List<String> genoTypes = null;
		ArrayList<Float> snpLR;

		public SNPProbeEntity (ArrayList<Integer> starts,ArrayList<Integer> stops,float[] ascnValues,List<String> genotypes , ArrayList<Float> snpLR){
			this.starts = starts;
			this.stops = stops;
			this.ascnValues= ascnValues;
			this.genoTypes = genotypes;
			this.snpLR =  snpLR;
		}
	}

	/**
	 * The calls below run in order: the window is copied first so updateDraw_Range builds the
	 * probe axis over it, and the cursor line position uses it too.
	 */
	public GeneView_SNPPane_Chart(Record record,String chrName,StackedMediator sMed,ChartSettings_GeneView chartSettings){

		this.record = record;
		this.sMed = sMed;
		this.chartSettings = chartSettings;
		// Remembered so updateChart2 can detect a later color change for this record and force a
		// restyle.
		this.recordColor = MSTUtil.getColorForDiffRecords(record.getRecordId(), "SCATTER_PLOT");

		// The chart name joins the record id, the selected chromosome and "_SNPPane".
		this.chart = new Chart(record.getRecordId()+"_"+sMed.getSelectedChr()+"_SNPPane");
		this.chart.setLazyRenderingThreshold(0);
		this.chart.setAnimateOnShow(false);
		this.chart.setBackground(Color.WHITE);

		// These default axes stay hidden, and updateDraw_Range replaces both with configured ones.
		chart.getXAxis().setVisible(false);
		chart.getYAxis().setVisible(false);

		this.chart.setMinimumSize(minimumChartDimension);
		this.addMouseListener();

		// Called only for its side effect of copying the mediator's start and stop into
		// currentStart/currentStop. The returned flag is ignored.
		this.isPositionDifferent();
		this.setPannerLimit();

		this.updateDraw_Range();
		this.updateDraw_CursorLine();
		this.updateDraw_GridLines();
		this.createMouseZoomerPanner();

		//On Startup Loading label
		loadingModel = new DefaultChartModel("Loading");
		// The label sits at SNP value 1.5 and halfway along the chromosome on the probe axis. For
		// example, a maximum position of 100,000,000 in horizontal layout gives the point
		// (50,000,000, 1.5).
		double start = 1.5;
		double stop = 1.5;

		double middleVal = sMed.getMaxPositionOfChr(sMed.getSelectedChr()) / 2.0d;

		// In vertical layout x is the SNP value and y is the position, so the chromosome midpoint
		// goes into the second coordinate.
		if(chartSettings.isVerticalOrientation()){
			stop = middleVal;
		}else {
			start = middleVal;
		}

		ChartLabel label = new ChartLabel(start,stop,"Loading...");
		label.setColor(recordColor.darker());
		loadingModel.addAnnotation(label);

		// The first queued updateChart run takes this model out again.
		this.chart.addModel(loadingModel);
	}

	/**
	 * Creates both the zoomer and the panner, but attaches listeners only for the current mode.
	 * The pan direction follows the probe axis: horizontal in horizontal layout, vertical in
	 * vertical layout.
	 */
	private void createMouseZoomerPanner(){
		//On Startup  Intializing Mouse Zoomer
		mouseZoomer = new RubberBandZoomer(chart);
		mouseZoomer.setOutlineColor(Color.BLUE);
		mouseZoomer.setOutlineStroke(rubberBandStroke);
		mouseZoomer.setFill(rubberBandFillColor);
		mouseZoomer.setKeepWidthHeightRatio(true);
		// Zooming is restricted to the probe axis, which is vertical when the layout is vertical.
		mouseZoomer.setZoomOrientation(chartSettings.isVerticalOrientation() ? ZoomOrientation.VERTICAL : ZoomOrientation.HORIZONTAL);

		if(chartSettings.isInZoomMode()){
			chart.addDrawable(mouseZoomer);
			chart.addMouseListener(mouseZoomer);
			chart.addMouseMotionListener(mouseZoomer);
		}

		//On Startup  Intializing Mouse Panner
		mousePanner = new MouseDragPanner(chart, !chartSettings.isVerticalOrientation(), chartSettings.isVerticalOrientation());
		if(!chartSettings.isInZoomMode()){
			chart.addMouseListener(mousePanner);
			chart.addMouseMotionListener(mousePanner);
		}
	}

	/**
	 * Replaces both axes on every call. The probe axis spans currentStart..currentStop and is
	 * hidden. The SNP axis is padded by 0.25 on each side so that points at 0 and at the scale
	 * maximum are not drawn on the border; a scale of 4 gives the range -0.25..4.25.
	 */
	private void updateDraw_Range(){
		NumericRange probeRange = new NumericRange(currentStart, currentStop);
		NumericAxis probeAxis = new NumericAxis(probeRange);

		//Range
		NumericRange chrRange = new NumericRange(-0.25,chartSettings.getSNPScale()+0.25);
		NumericAxis chrAxis = new NumericAxis(chrRange);

		NumericAxis leftYAxis = null;
		NumericAxis bottomXAxis = null;


		// Orientation decides which axis carries positions: vertical layout puts positions on the
		// y axis and the SNP scale on the x axis.
		if(chartSettings.isVerticalOrientation()){
			leftYAxis = probeAxis;
			bottomXAxis = chrAxis;

			chart.setYAxis(leftYAxis);
			// Flipping the y axis puts the smallest position at the top, so positions grow
			// downward in vertical layout.
			leftYAxis.setFlipped(true);
			leftYAxis.setVisible(false);

			chart.setXAxis(bottomXAxis);
			bottomXAxis.setVisible(true);

			bottomXAxis.setLabelWidth(StackedFrameProperties.FONT_SIZE+StackedFrameProperties.FONT_SIZE/2);
			bottomXAxis.setTickFont(SCALE_FONT);
			bottomXAxis.setTickLabelRotation(0);
			bottomXAxis.setPlacement(AxisPlacement.TRAILING);

		}else{
			bottomXAxis = probeAxis;
			leftYAxis = chrAxis;

			chart.setXAxis(bottomXAxis);
			bottomXAxis.setVisible(false);

			chart.setYAxis(leftYAxis);
			leftYAxis.setVisible(true);
			leftYAxis.setLabelWidth(StackedFrameProperties.FONT_SIZE+StackedFrameProperties.FONT_SIZE/2);
			leftYAxis.setTickFont(SCALE_FONT);
			leftYAxis.setTickLabelRotation(0);
		}

		//SNP scale ticks
		LinkedHashMap<String, Double> cghAtBottomYTicks = new LinkedHashMap<String, Double>();

		// One tick per integer from 0 to the scale. A scale of 2 stores "SNP:0"→0.0, "SNP:1"→1.0
		// and "SNP:2"→2.0. The format and parse step just turns i into a double.
		int snpScale = chartSettings.getSNPScale();
		for(int i = 0; i<=snpScale;i++){
			cghAtBottomYTicks.put("SNP:"+i,Double.parseDouble(String.format(Locale.ENGLISH,"%.2f",i+0.0)));
		}

		// The calculator ignores the requested range and always returns the same integer ticks, so
		// the labels stay at 0..scale whatever the axis extent.
		chrAxis.setTickCalculator(new DefaultNumericTickCalculator() {

			public Tick[] calculateTicks(Range<Double> range) {
				List<Tick> ticks = new ArrayList<Tick>();

				Iterator<Entry<String, Double>> it = cghAtBottomYTicks.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry<String, Double> pairs = it.next();
					String key = pairs.getKey();
					Double value = pairs.getValue();
					String str[] = key.split(":");
					// The label is the text after the colon, that is, the integer itself.
					ticks.add(new Tick(value, ""+str[1].trim()));
				}
				return ticks.toArray(new Tick[ticks.size()]);
			}
		});
	}

	public Chart getChart(){
		return this.chart;
	}

	@Override
	public void updateChart() {
		// Queued on the event thread so all chart changes happen there. The loading label is
		// dropped only after the first full redraw has added the real layers.
		javax.swing.SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				updateChart2();

				if(loadingModel!=null){
					chart.removeModel(loadingModel);
					loadingModel = null;
				}
			}
		});
	}

	/**
	 * Compares the stored window with the mediator's, then always overwrites the stored values. A
	 * second call made right after therefore returns false, which is why updateChart2 calls it
	 * once and reuses the result.
	 */
	private boolean isPositionDifferent(){
		boolean isDifferent = (currentStart != sMed.getSelectedStart());
		if(!isDifferent)
			isDifferent = (currentStop != sMed.getSelectedStop());

		currentStart = sMed.getSelectedStart();
		currentStop = sMed.getSelectedStop();
		return isDifferent;
	}

	/**
	 * The order here matters. The color check sets style flags before they are read. Any open edit
	 * pane or region band is cleared. Axes come before points. The LOH redraw clears every
	 * drawable, so the zoomer and cursor line are re-added after it.
	 */
	private void updateChart2(){
		//Checking whether color is changed or not
		Color recordColorNew = MSTUtil.getColorForDiffRecords(record.getRecordId(), "SCATTER_PLOT");
		// A new record color sets both style flags, so the points and the LOH markers are restyled
		// below.
		if(!recordColor.equals(recordColorNew)){
			chartSettings.isToUpdateSNPProbesStyle = true;
			chartSettings.isToUpdateLOHIntervalsPlotStyle = true;
			recordColor = recordColorNew;
		}

		removeEditPane();
		removeRegionBand();

		boolean isPositionDifferent = isPositionDifferent();

		// Axes and panner limits are rebuilt only when the window, the SNP scale or the
		// orientation has changed.
		if(isPositionDifferent
				|| chartSettings.isChanged_SNPScale()
				|| chartSettings.isChanged_Orientation()){
			updateDraw_Range();
			setPannerLimit();
		}

		update_Zoomer_OR_Panner();

		// After an orientation switch the zoomer and panner are re-aimed at the new probe axis
		// direction.
		if(chartSettings.isChanged_Orientation()){
			mouseZoomer.setZoomOrientation(chartSettings.isVerticalOrientation() ? ZoomOrientation.VERTICAL : ZoomOrientation.HORIZONTAL);
			mousePanner.setVerticalPan(chartSettings.isVerticalOrientation());
			mousePanner.setHorizontalPan(!chartSettings.isVerticalOrientation());
		}

		// Besides its result, this call may set isToUpdateSNPProbesData or
		// isToUpdateSNPProbesStyle in the settings, and it removes the SNP models when probes are
		// hidden.
		boolean isModelAbsent = isModelAbsentInChart("SNP_POINTS",isPositionDifferent);

		if(isPositionDifferent
				|| isModelAbsent
				|| chartSettings.isToUpdateSNPProbesStyle()
				|| chartSettings.isToUpdateSNPProbesData()){
			updateDraw_SNPProbes();
		}

		boolean isUpdateLOH = false;

		// When LOH intervals are shown this check always returns true, so the markers are redrawn
		// on every update. When they are hidden it clears them itself and returns false.
		isModelAbsent = isModelAbsentInChart("LOH",isPositionDifferent);

		if(isPositionDifferent
				|| isModelAbsent
				|| chartSettings.isToUpdateLOHIntervalsPlotStyle()
				|| chartSettings.isToUpdateLOHIntervalsPlotData()){
			updateDraw_LOHIntervals();
			isUpdateLOH = true;
			// updateDraw_LOHIntervals removed all drawables, including the zoomer's rubber band,
			// so the zoomer is added back in zoom mode.
			if(chartSettings.isInZoomMode())
				chart.addDrawable(mouseZoomer);
		}

		// Runs after the LOH step so that a cursor line removed by removeDrawables is added again.
		updateDraw_CursorLine();

		if(isUpdateLOH
				|| isPositionDifferent
				|| chartSettings.isChanged_ShowGridLines())
			updateDraw_GridLines();

		// One repaint after all layers are updated.
		chart.update();
	}

	/**
	 * Returns true when the named layer needs a redraw, and sets the matching settings flag. For
	 * SNP points that happens when the window changed, the overlay option changed, a deselected
	 * record still has a model, a shown record lacks one, or in record-color mode a model's point
	 * color no longer matches.
	 */
	private boolean isModelAbsentInChart(String modelNameStartWith,boolean isPositionDifferent){

		if(modelNameStartWith.equalsIgnoreCase("SNP_POINTS")){

			if(chartSettings.isShowSNPProbes()){
				if(isPositionDifferent){
					chartSettings.isToUpdateSNPProbesData = true;
					return true;
				}else if(chartSettings.isChanged_ShowOverlaidData()){
					chartSettings.isToUpdateSNPProbesData = true;
					return true;
				}

				if(chartSettings.isShowOverlaidData()){

					ArrayList<Record> recordList = sMed.getRecords();
					List<String> deselectedRecords = sMed.getRecordsDeSelected();

					for(int i=0;i<recordList.size();i++){
						Record rec = recordList.get(i);

						// A deselected record with no model needs nothing. A deselected record
						// whose model is still on the chart forces a data redraw.
						if(deselectedRecords!=null && deselectedRecords.contains(rec.getRecordId())){
							//A deselected record still shown needs a redraw
							if(chart.getModel("SNP_SP#"+rec.getRecordId())!=null){
								chartSettings.isToUpdateSNPProbesData = true;
								return true;
							}
							continue;
						}


						ChartModel model = chart.getModel("SNP_SP#"+rec.getRecordId());
						if(model == null){
							chartSettings.isToUpdateSNPProbesData = true;
							return true;
						}else if(chartSettings.isScatterPlotInRecordColor()){
							Color originalColor = MSTUtil.getColorForDiffRecords(rec.getRecordId(), "SCATTER_PLOT");

							if(model!=null && (!chart.getStyle(model).getPointColor().equals(originalColor))){
								chartSettings.isToUpdateSNPProbesStyle = true;
								return true;
							}
						}
					}
				}else{
					// Without overlay, only this pane's own record model is checked.
					ChartModel model = chart.getModel("SNP_SP#"+record.getRecordId());
					if(model==null){
						chartSettings.isToUpdateSNPProbesData = true;
						return true;
					}
				}
			}else{
				// Hidden probes: all SNP models are removed here and false is returned, so the
				// caller redraws only if some other flag asks for it.
				MultiSampleUtil.removeChartModelStartingWith(chart, "SNP_SP#");
			}
		}else if(modelNameStartWith.equalsIgnoreCase("LOH")){
			if(chartSettings.isShowLOHIntervals()){
				if(isPositionDifferent){
					chartSettings.isToUpdateLOHIntervalsPlotData = true;
					return true;
				}else if(chartSettings.isChanged_ShowOverlaidData()){
					chartSettings.isToUpdateLOHIntervalsPlotData = true;
					return true;
				}
				// Every branch for visible LOH intervals ends here or above with true.
				chartSettings.isToUpdateLOHIntervalsPlotData = true;
				return true;
			}else{
				// Hidden intervals: this clears all drawables and draws nothing. The zoomer is
				// then added back in zoom mode.
				updateDraw_LOHIntervals();
				if(chartSettings.isInZoomMode())
					chart.addDrawable(mouseZoomer);
			}
		}
		return false;
	}

	private void updateDraw_GridLines(){
		// In both layouts the grid lines are drawn at the SNP scale ticks: vertical lines when
		// that scale runs along x, horizontal lines when it runs along y.
		chart.setVerticalGridLinesVisible(chartSettings.isShowGridLines() && chartSettings.isVerticalOrientation());
		chart.setHorizontalGridLinesVisible(chartSettings.isShowGridLines() && (!chartSettings.isVerticalOrientation()));
		chart.setGridColor(StackedFrameProperties.CHART_GRIDLINE_COLOR);
	}

	private void updateDraw_CursorLine(){
		// The line sits at the window midpoint, using integer division; a window of 1000..2001
		// puts it at 1500. In vertical layout positions run along y, so the line is horizontal.
		if(chartSettings.isShowCursorLine()){
			if(drawableCursorLine==null){
				drawableCursorLine = new LineMarker(chart,
						(chartSettings.isVerticalOrientation()?Orientation.horizontal:Orientation.vertical),
						(currentStart+currentStop)/2,Color.blue);
			}else{
				drawableCursorLine.setOrientation((chartSettings.isVerticalOrientation()?Orientation.horizontal:Orientation.vertical));
				drawableCursorLine.setPosition((currentStart+currentStop)/2);
			}
			// The check avoids adding a duplicate and restores the line after removeDrawables has
			// cleared it.
			if(!chart.containsDrawable(drawableCursorLine))
				chart.addDrawable(drawableCursorLine);
		}else{
			// Only detached, not set to null, so the same marker is reused when the line is shown
			// again.
			if(drawableCursorLine!=null)
				chart.removeDrawable(drawableCursorLine);
		}
	}

	/**
	 * Removes every "SNP_SP#" model before drawing. With overlay it draws each selected record
	 * that has SNP settings applied; otherwise it draws only this pane's record. When probes are
	 * hidden the info map is not rebuilt and keeps its earlier entries.
	 */
	private void updateDraw_SNPProbes(){
		MultiSampleUtil.removeChartModelStartingWith(chart, "SNP_SP#");

		if(chartSettings.isShowSNPProbes()){

			recordSNPProbeInfoMap = new HashMap<String, GeneView_SNPPane_Chart.SNPProbeEntity>();

			if(chartSettings.isShowOverlaidData()){
				//Overlaid SNP Probes
				ArrayList<Record> recordList = sMed.getRecords();
				List<String> deselectedRecords = sMed.getRecordsDeSelected();

				for(int i=0;i<recordList.size();i++){
					Record rec = recordList.get(i);

					if(deselectedRecords!=null && deselectedRecords.contains(rec.getRecordId()))
						continue;

					if(rec.isSNPSettingsApplied())
						updateDraw_SNPProbesForRecord(rec);
				}
			}else{

				// A record without SNP settings applied draws nothing, and its models were already
				// removed above.
				if(!record.isSNPSettingsApplied())
					return;

				updateDraw_SNPProbesForRecord(record);
			}
		}
	}

	/**
	 * Loads positions, ASCN values, genotypes and log ratios for the selected chromosome, caches
	 * them, then plots each in-window probe. When the start and ASCN counts differ and
	 * SHOW_ASCN_FOR_ALL_NN is off, nothing is plotted. When it is on, every ASCN becomes 5000, and
	 * the clamp below then draws those points at the scale maximum; a scale of 4 puts them at 4.
	 */
	private void updateDraw_SNPProbesForRecord(Record rec){

		countSNPProbes = 0;

		if(chartSettings.isShowSNPProbes()){

			ArrayList<double[]> points = new ArrayList<double[]>();

			ArrayList<Integer> starts = null;
			ArrayList<Integer> stops = null;
			float []ascnValues = null;

			ArrayList<Float> snpLogRatios = null;

			List<String> genotypes = null;
			
			float[] tempAscnValues = null;

			try {

				starts = ProbeDataUtil.getStartSNPPositions(sMed.getSelectedChr(), rec);
				stops = ProbeDataUtil.getStopSNPPositions(sMed.getSelectedChr(), rec);
				tempAscnValues = ProbeDataUtil.getSNPASCN(sMed.getSelectedChr(), rec);
				genotypes = ProbeDataUtil.getSNPGenotype(sMed.getSelectedChr(), rec);
				snpLogRatios = ProbeDataUtil.getSNPLogRatios(sMed.getSelectedChr(), rec);
				
				ascnValues = tempAscnValues;

				SNPProbeEntity information = new SNPProbeEntity (starts,stops, ascnValues, genotypes, snpLogRatios);
				// The raw arrays are cached here, before the mismatch handling replaces the local
				// variables.
				recordSNPProbeInfoMap.put(rec.getRecordId(), information);

				if(starts!=null && ascnValues!=null
						&& (starts.size()!=ascnValues.length)){
					boolean createDummyFill = CGHUtil.getProperty("SHOW_ASCN_FOR_ALL_NN", false);
					
					if(!createDummyFill){
						//Clear the data
						starts = new ArrayList<Integer>();;
						stops = new ArrayList<Integer>();;
						ascnValues = new float[0];
					}else{
						//Create ASCN array with dummy values for REF and CALL Probes
						System.out.println("ASCN values dummy filled");
						ascnValues = new float[starts.size()];
						Arrays.fill(ascnValues, 5000.0F);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				starts = new ArrayList<Integer>();;
				stops = new ArrayList<Integer>();;
				ascnValues = new float[0];
				genotypes = new ArrayList<String>();
			}

			int SNPScaleVal = chartSettings.getSNPScale();

			// A null ASCN array stops the loop before it starts. stops is read at the same index
			// as starts, so both lists are expected to have the same length.
			for(int i=0;i<starts.size() && ascnValues!=null;i++){

				int startVal = starts.get(i);

				if(!MSTUtil.isIntervalFallInStartStop(startVal, stops.get(i), currentStart, currentStop))
					continue;

				// The count includes in-window probes whose ASCN is NaN, because it is incremented
				// before the NaN check.
				countSNPProbes++;

				float ascn = ascnValues[i];

				if(Float.isNaN(ascn))
					continue;

				// Clamps the value to ±scale. With a scale of 4, 6.3 becomes 4 and -7 becomes -4,
				// while values in between are kept.
				if(ascn>0 && ascn>SNPScaleVal) ascn = SNPScaleVal;
				else if(ascn<0 && ascn<-SNPScaleVal) ascn = -SNPScaleVal;

				if(chartSettings.isVerticalOrientation())
					points.add(new double[]{ascn,startVal});
				else
					points.add(new double[]{startVal,ascn});
			}

			boolean isScatterInRecordColor = chartSettings.isSNPProbesInRecordColor();
			Color snpColor = null;

			if(isScatterInRecordColor){
				snpColor = MSTUtil.getColorForDiffRecords(rec.getRecordId(), "SCATTER_PLOT");
			}else{
				snpColor = MSTUtil.SNP;
			}

			ChartStyle style1 = new ChartStyle(snpColor,
					MultiSampleUtil.getPointShape(chartSettings.getSNPProbesPattern()),
					chartSettings.getScatterPlotPointSize());

			// The "SNP_SP#" prefix plus record id is the name used for bulk removal, for lookups
			// in isModelAbsentInChart and for tooltip record lookup.
			LeanMemoryChartModel model = new LeanMemoryChartModel("SNP_SP#"+rec.getRecordId(), points);
			MultiSampleUtil.addChartModel(chart,model,style1,null);
		}else{
			MultiSampleUtil.removeChartModel(chart, "SNP_SP#"+record.getRecordId());
		}
	}

	private void updateDraw_LOHIntervals(){
		// Clears every drawable on the chart, not just earlier LOH markers. That includes the
		// cursor line, the zoomer band and any region markers, which callers re-add as needed.
		chart.removeDrawables();

		countLOH = 0;

		if(chartSettings.isShowLOHIntervals()){

			if(chartSettings.isShowOverlaidData()){

				ArrayList<Record> recordList = sMed.getRecords();
				List<String> deselectedRecords = sMed.getRecordsDeSelected();

				for(int i=0;i<recordList.size();i++){
					Record rec = recordList.get(i);

					if(deselectedRecords!=null && deselectedRecords.contains(rec.getRecordId()))
						continue;

					if(!rec.isSNPSettingsApplied())
						continue;

					// Overlaid records are colored with their "SNP_POINTS" color, while the
					// single-record path uses the cached scatter color.
					updateLOHForRecord(recordList.get(i), MSTUtil.getColorForDiffRecords(recordList.get(i).getRecordId(), "SNP_POINTS"));
				}
			}else{

				if(!record.isSNPSettingsApplied())
					return;

				updateLOHForRecord(record, recordColor);
			}
		}
	}

	/**
	 * Loads the record's LOH intervals, with or without suppressed ones, caches them for tooltips
	 * and clicks, and adds one marker for each interval that overlaps the window.
	 */
	private void updateLOHForRecord(Record rec,Color recordColor){
		List<MSTInterval> intervals =null;

		boolean isShowSuppressedIntervals = chartSettings.isShowSuppressedIntervals();

		int chrIndex =  rec.getChromosomeIndex(sMed.getSelectedChr());

		if(isShowSuppressedIntervals)
			intervals = IntervalDataUtil.getLOHIntervals(rec.getRecordId(), chrIndex);
		else
			intervals = IntervalDataUtil.getLOHIntervalsWithoutSupressed(rec.getRecordId(), chrIndex);

		// Created lazily. Entries are only added or overwritten, never cleared, so records drawn
		// earlier keep their cached intervals.
		if(recordIntervalsMap==null)
			recordIntervalsMap = new HashMap<String, List<MSTInterval>>();

		recordIntervalsMap.put(rec.getRecordId(), intervals);

		StackedViewRegionMarker stackedViewRegionMarker = new StackedViewRegionMarker();

		String lohIntvRenderingPatter = chartSettings.getLOHIntervalRenderingPattern();
		Color lohColor = chartSettings.isSNPProbesInRecordColor()? recordColor : MSTUtil.LOH;
		boolean isTilt =chartSettings.isVerticalOrientation();

		for (MSTInterval interval : intervals) {

			// Overlap test: either end of the interval falls inside the window, or either end of
			// the window falls inside the interval.
			if(MSTUtil.inBetweenFrequencyPlots(currentStart, currentStop, interval.start) ||
					MSTUtil.inBetweenFrequencyPlots(currentStart, currentStop, interval.stop) ||
					MSTUtil.inBetweenFrequencyPlots(interval.start, interval.stop, currentStart) ||
					MSTUtil.inBetweenFrequencyPlots(interval.start, interval.stop, currentStop)){

				countLOH++;

				// Each marker spans the full SNP scale across and the interval along the probe
				// axis. For an interval of 2,000..5,000 with scale 4, horizontal layout gives x
				// 2000..5000 and y 0..4, and vertical layout swaps them.
				double y1 = 0;
				double y2 = chartSettings.getSNPScale();

				double x1 = !isTilt ? interval.start : y1;
				double x2 = !isTilt ? interval.stop : y2;

				y1 = !isTilt ? y1 : interval.start;
				y2 = !isTilt ? y2 : interval.stop;

				// The label is shown unless the interval is shorter than 4% of the window. In a
				// 1,000,000 window, an interval of length 40,000 or more keeps its label.
				boolean isShowChromosomeNumbringLabel = !((currentStop-currentStart) * (0.04) > (interval.stop - interval.start));

				MSTIntervalRegionMarker marker = stackedViewRegionMarker.getMarker(chart, x1, x2, y1, y2, interval,
						isTilt, lohIntvRenderingPatter, lohColor, isShowChromosomeNumbringLabel);
				chart.addDrawable(marker);
			}
		}
	}

	/**
	 * Listeners and the zoomer drawable are swapped only when the mode-change flag is set. The
	 * panner limits are refreshed on every call either way.
	 */
	private void update_Zoomer_OR_Panner(){
		if(chartSettings.isZoomPanModeChanged()){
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
	 * Limits the MousePanner to the panning range computed around the selected region.
	 */
	public void setPannerLimit(){
		// Uses the mediator's current window rather than the stored one. The pan limits go on
		// whichever axis the panner moves along.
		int start = sMed.getSelectedStart();
		int stop = sMed.getSelectedStop();

		int panStart = Chart_CommonActions.calculateStartForPanning(start, stop);
		int panStop = Chart_CommonActions.calculateStopForPanning(start, stop);

		if(mousePanner!=null){
			if(mousePanner.isVerticalPan())
				mousePanner.setYLimits(new NumericRange(panStart, panStop));
			else
				mousePanner.setXLimits(new NumericRange(panStart, panStop));
		}
	}

	private void addMouseListener() {
		// One adapter serves click, motion and wheel events. pressed and dragged hold the last
		// press and drag points in pixels.
		MouseAdapter ma = new MouseAdapter() {
			private Point pressed, dragged;

			@Override
			public void mouseClicked(MouseEvent e) {
				// A right click or popup trigger opens the chart menu, identified by the
				// "_SNPPane" suffix.
				if(SwingUtilities.isRightMouseButton(e) || e.isPopupTrigger()){
					chartSettings.showPopupMenuForChart("_SNPPane", e,GeneView_SNPPane_Chart.this);
				}else{
					// A plain click recenters the window on the clicked position and keeps its
					// width. A 10,000..20,000 window clicked at 30,000 becomes 25,000..35,000.
					if (pressed != null) {
						try {
							Point2D p = chart.calculateUserPoint(pressed);
							int centerProbe =  (int)(chartSettings.isVerticalOrientation()?p.getY():p.getX());

							int halfWindowSize = (sMed.getSelectedStop()-sMed.getSelectedStart())/2;
							sMed.setChrStartStop(sMed.getSelectedChr(), centerProbe-halfWindowSize, centerProbe+halfWindowSize);

							sMed.updateViews();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						pressed = null;
					}
				}
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				// After a drag, the shared action zooms or pans depending on mode. Clearing
				// pressed here means a later click event does not also recenter.
				if (dragged != null && pressed!=null) {
					boolean isZoomMode = chartSettings.isInZoomMode();

					Chart_CommonActions.action_MouseDraggedNReleased(chart, pressed, dragged, chartSettings.isVerticalOrientation(), isZoomMode);
					dragged =null;
					pressed =null;
				}
			}
			@Override
			public void mouseDragged(MouseEvent e) {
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
				boolean processed = false;

				// Hover tooltips are suppressed while the right-click menu is open.
				if(chartSettings.popupMenuForRightClick!=null &&
						chartSettings.popupMenuForRightClick.isShowing()){
					return;
				}

				// A probe tooltip takes precedence. The interval tooltip is tried only when no
				// probe was near the mouse.
				if(chartSettings.isShowTooltip_Probes() && chartSettings.isShowSNPProbes()){
					chartSettings.clearToolTipPopup();

					String tt = getProbeToolTipInfo(e.getPoint());

					if(tt!=null){
						processed = true;
						chartSettings.showToolTipPopup(chart, tt, e);
					}
				}

				if((!processed)
						&& chartSettings.isShowTooltip_Intervals()
						&& chartSettings.isShowLOHIntervals()){

					chartSettings.clearToolTipPopup();

					String tt1 = getLOHIntervalToolTipInfo(e.getPoint());

					if(tt1!=null){
						chartSettings.showToolTipPopup(chart, tt1, e);
					}
				}
			}
			@Override
			public void mouseWheelMoved(MouseWheelEvent e) {
				// The wheel works only in the active dockable frame. A negative rotation zooms in
				// and any other value zooms out.
				if(!chartSettings.isDockableFrameActive())
					return;

				if (e.getWheelRotation() < 0) {
					ViewRegionMoverUtil.zoomIn(sMed);
				} else {
					ViewRegionMoverUtil.zoomOut(sMed);
				}
			}
		};

		chart.addMouseListener(ma);
		chart.addMouseMotionListener(ma);
		chart.addMouseWheelListener(ma);
	}

	/**
	 * Return the ToolTip ON SNP Probe Node
	 * @param point mouse point
	 * @return ToolTip Information
	 */
	private String getProbeToolTipInfo(Point point){

		// Finds the nearest point of the nearest model and accepts it only within a distance of
		// 3.0. The record id is the part of the model name starting at "AberrationRecord", and the
		// point's position coordinate is truncated to an int to find the probe.
		ChartModel model = chart.nearestModel(point);

		if(model!=null){
			PointSelection selection = chart.nearestPoint(point, model);

			if(selection!=null && selection.getDistance()<=3.0d){
				Chartable chartable = selection.getSelected();

				if(chartable!=null){
					String unique_recId = model.getName();
					String uniqueId = unique_recId.substring(unique_recId.indexOf("AberrationRecord"));
					String tooltipInfo = null;
					if(chartSettings.isVerticalOrientation())
						tooltipInfo = getSNPProbesToolTip(uniqueId,chartable.getX().position(),(int)chartable.getY().position());
					else 
						tooltipInfo = getSNPProbesToolTip(uniqueId,chartable.getY().position(),(int)chartable.getX().position());

					return tooltipInfo;
				}
			}
		}
		return null;
	}

	/**
	 * Collects LOH tooltip lines for this record, or for every selected record when overlaid, and
	 * joins them into one HTML block under an "LOH" header with separator lines. Returns null when
	 * no interval is under the mouse.
	 */
	private String getLOHIntervalToolTipInfo(Point point) {

		List<String> tooltipStrList = new ArrayList<String>();

		ArrayList<Record> recordList = sMed.getRecords();
		List<String> deselectedRecords = sMed.getRecordsDeSelected();

		if(!chartSettings.isShowOverlaidData()){
			List<String> tt =  getLOHToolTipForRecord(record, point);
			if(tt!=null)
				tooltipStrList.addAll(tt);
		}else{
			for(int i=0;i<recordList.size();i++){

				if(deselectedRecords!=null && deselectedRecords.contains(recordList.get(i).getRecordId()))
					continue;

				List<String> tt =  getLOHToolTipForRecord(recordList.get(i), point);
				if(tt!=null)
					tooltipStrList.addAll(tt);
			}
		}

		if(tooltipStrList.size()>0){
			StringBuilder tooltipBuilder = new StringBuilder();
			tooltipBuilder.append("<html>");

			String toolTipDetails="LOH ";

			toolTipDetails+=CGHMessages.getMessage(CYTOMessageKeys.ABERRATION_INFO);
			tooltipBuilder.append(toolTipDetails);

			tooltipBuilder.append("<BR>-----------------------------------------------------<BR>");


			for(int i=0;i<tooltipStrList.size();i++){

				tooltipBuilder.append(tooltipStrList.get(i));

				if(i!=tooltipStrList.size()-1)
					tooltipBuilder.append("<BR>-----------------------------------------------------<BR>");
			}

			tooltipBuilder.append("</html>");

			return tooltipBuilder.toString();
		}else
			return null;
	}

	/**
	 * Uses the intervals cached by the last LOH draw. A hit needs the mouse position coordinate to
	 * be inside the interval and the SNP coordinate to be inside the visible SNP axis range.
	 * Returns null when nothing is cached for the record, and an empty list when nothing is hit.
	 */
	private List<String> getLOHToolTipForRecord(Record rec, Point point) {

		if(recordIntervalsMap!=null){
			List<MSTInterval> intervals = recordIntervalsMap.get(rec.getRecordId());

			if(intervals!=null){

				List<String> tooltipStrList = new  ArrayList<String>();

				for(MSTInterval interval:intervals) {

					Point2D p2 = chart.calculateUserPoint(point);
					// Here x means the SNP-scale coordinate and y means the position, whatever the
					// layout.
					double x = chartSettings.isVerticalOrientation() ? p2.getX() : p2.getY();
					double y = chartSettings.isVerticalOrientation() ? p2.getY(): p2.getX();

					double lower = chartSettings.isVerticalOrientation() ? chart.getXAxis().minimum() : chart.getYAxis().minimum();
					double upper = chartSettings.isVerticalOrientation() ? chart.getXAxis().maximum() : chart.getYAxis().maximum();

					String naValue = "NA";

					if(MSTUtil.inBetweenFrequencyPlots(interval.start, interval.stop, y) &&
							MSTUtil.logRatioinBetween(lower, upper, x)){

						String classificationStr = Chart_CommonActions.getClassificationsForTooltip(interval);

						// The size argument is interval.size divided by 1000, formatted with
						// DECIMAL_FORMAT.
						String toolTipDetailsStr = CGHMessages.getPattern(CYTOMessageKeys.INTERVAL_TOOLTIP_FOR_LOH_INTERVALS,new Object[]{rec.getName(),
								sMed.getSelectedChr() + " ["+  INTEGER_FORMATER.format((interval.start)) +
								"-"+INTEGER_FORMATER.format((interval.stop))+"]",
								DECIMAL_FORMAT.format(interval.size / 1000.0),interval.type,interval.noOfNonNanProbes,
								interval.mean,naValue,classificationStr});
						tooltipStrList.add(toolTipDetailsStr);
					}
				}

				return tooltipStrList;
			}
		}

		return null;
	}

	public boolean isVisible() {
		return isVisible;
	}

	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}

	/**
	 * Finds the probe whose start equals y and reads its genotype, ASCN and log ratio from the
	 * cached entity. The ASCN is the unclamped value. It then queries the design for probe details
	 * and builds the tooltip text. Read errors are printed and leave those fields null.
	 */
	public String getSNPProbesToolTip(String uniqueId,double x,int y) {

		Record rec = sMed.getRecordById(uniqueId);

		int SNPProbeIndex = getSNPProbeIndex(uniqueId,y);

		SNPProbeEntity snpProbeEntity = recordSNPProbeInfoMap.get(uniqueId);
		String genoType = null;
		String ascn = null;
		String lr = null;
		try {

			List<Object> indices = new ArrayList<Object>();
			indices.add(sMed.getSelectedChr());
			indices.add(SNPProbeIndex);

			if(snpProbeEntity.genoTypes!=null && snpProbeEntity.genoTypes.size()>0){
				genoType = snpProbeEntity.genoTypes.get(SNPProbeIndex);
			}//else genoType will be NN

			ascn = snpProbeEntity.ascnValues[SNPProbeIndex]+"";
			lr = snpProbeEntity.snpLR.get(SNPProbeIndex)+"";

			// "NN" is used when no genotype list was loaded.
			if(genoType==null)
				genoType = "NN";

		} catch (Exception e) {
			e.printStackTrace();
		}

		ArrayList<Object> queryParameters = new ArrayList<Object>();
		queryParameters.add(sMed.getSelectedChr());
		queryParameters.add(y);


		List<String> values = null;
		try {
			// The lookup is keyed by the selected chromosome and the position. Its result is read
			// as three strings in order: id, type and strand.
			values = (List<String>) PersistenceManager.getReference().getValue("Design", rec.getDesignId(), "SNP_PROBE_TOOLTIP", queryParameters);
		
		} catch (Exception e) {
			e.printStackTrace();
		}

		String probeID = values.get(0);
		String probeType = values.get(1);
		String probeStrand = values.get(2);

		Map<String,String> tooltipMap = new LinkedHashMap<String, String>();

		tooltipMap.put(CGHMessages.getMessage(CYTOMessageKeys.ARRAY_NAME_TOOLTIP), rec.getName());
		tooltipMap.put(CGHMessages.getMessage(CYTOMessageKeys.CHR_SNP_POSITION_TOOLTIP),sMed.getSelectedChr()+" ["+INTEGER_FORMATER.format(BigDecimal.valueOf(y))+"]");
		tooltipMap.put(CGHMessages.getMessage(CYTOMessageKeys.SNP_ID_TOOLTIP), probeID);
		tooltipMap.put(CGHMessages.getMessage(CYTOMessageKeys.PROBE_NAME_TOOLTIP), probeStrand);
		tooltipMap.put(CGHMessages.getMessage(CYTOMessageKeys.GENOTYPE_TOOLTIP),genoType);
		tooltipMap.put(CGHMessages.getMessage(CYTOMessageKeys.FEATURE_NUMBER_TOOLTIP), probeType);
		tooltipMap.put(CGHMessages.getMessage(CYTOMessageKeys.LOGRATIO_TOOLTIP), lr);
		tooltipMap.put(CGHMessages.getMessage(CYTOMessageKeys.ASCNVALUE_TOOLTIP), ascn);

		String summary = CGHMessages.getMessage(CYTOMessageKeys.SNP_PROBE_INFO);

		return MSTUtil.getTooltipText( summary,tooltipMap, toolTipSplitSize);
	}

	/**
	 * Return the LOH intervals found at the given location
	 * @param p mouse point
	 * @return intervals per record, or null when no intervals are loaded
	 */
	public Map<String, List<MSTInterval>> checkClickInLOHIntervalShape(Point p){

		if(recordIntervalsMap==null || recordIntervalsMap.size() == 0)
			return null;

		Point2D p2d = chart.calculateUserPoint(p);

		double x = chartSettings.isVerticalOrientation() ? p2d.getX() : p2d.getY();
		double y = chartSettings.isVerticalOrientation() ? p2d.getY() : p2d.getX();

		return Chart_CommonActions.checkClickInIntervalShape(x, y, recordIntervalsMap);
	}

	/**
	 * Starts adding a call region. It stops if the record has a multiple-record warning. An
	 * unchecked-out record needs the check-in/out privilege and a confirmed check-out. The
	 * selected chromosome must be present in the design. It then saves the window and attaches a
	 * region selector around a default rectangle.
	 */
	public void addCallClicked() {

		Record  rec =  sMed.getSelectedRecord(); 
		rec.updateRecordState();

		String tooltipmessage = CGHUtil.getMultipleRecordWarningMessage(rec);
		if(tooltipmessage!=null){
			CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), tooltipmessage, CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
			return ;
		}
		
		boolean isRecordCheckedOut = false;
		
		if(rec!=null){
			isRecordCheckedOut = rec.isCheckOut();
		}
		
		
		//If Record is not checkedOut.
		if(!isRecordCheckedOut){
			if(!UserPrivilegesUtil.isCurrentUserHasPrvlg("Checkin/Checkout Records")){
				CGHJOptionPane.showMessageDialog(StackedTriageView.getInstance().getFrameInstance(), CGHMessages.getPattern(CYTOMessageKeys.DO_NOT_HAVE_PRIVILEGE,new Object[]
						{"Checkin/Checkout Records"}), CGHMessages.getMessage(CYTOMessageKeys.ERROR), JOptionPane.ERROR_MESSAGE);
				return;
			}

			int response = CGHJOptionPane.showConfirmDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(CYTOMessageKeys.MANUAL_REASSIGN_CHECKOUT_MESSAGE),
					CGHMessages.getMessage(2004), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
			if (response != JOptionPane.YES_OPTION) {
				return;
			} else {
				CGHUIManager.getInstance().perform("CHECK_OUT_MULTISAMPLE_TRIAGE_RECORD",null);
			}
		}

		if(!Chart_CommonActions.CheckSelectedChrPresentInDesign())
			return;

		isAddCallClicked = true;

		// Saved as chromosome:start-stop; chromosome chr7 with window 100..900 gives
		// "chr7:100-900".
		String ss = sMed.getSelectedChr()+":"+ sMed.getSelectedStart()+"-"+sMed.getSelectedStop();
		WorkSpace.getInstance().set(CytoWorkspaceKeys.SAVED_START_STOP_OF_MULTISAMPLE_TRIAGE, ss);

		RectangularRegionMarker rRegionMarker = setDefaultRect();

		StackedRegionPopup mstRegionPopUp = new StackedRegionPopup(this, chartSettings.isVerticalOrientation(),rRegionMarker );
		regionSelector = new StackedRubberbandSelector(chart, mstRegionPopUp, chartSettings.isVerticalOrientation(), rRegionMarker);

		// The selector's own rubber band is made invisible, so the orange rectangle marker is the
		// only visible region.
		regionSelector.setOutlineStroke(new BasicStroke(0f));
		regionSelector.setFill(new Color(0, 0, 0, 0));
		regionSelector.setOutlineColor(new Color(0, 0, 0, 0));
		regionSelector.setKeepWidthHeightRatio(true);
		regionSelector.setZoomOrientation(ZoomOrientation.HORIZONTAL);

		regionSelector.hidePopUp();
		mstRegionPopUp.setRegionPopUp(null, true);

		chart.update();

		chart.addDrawable(regionSelector);
		chart.addMouseListener(regionSelector);
		chart.addMouseMotionListener(regionSelector);
	}

	/**
	 * Draws a translucent orange dashed rectangle covering 80% of the probe axis range, centred,
	 * and the full SNP axis range. A probe range of 1000..2000 gives mid 1500, span 800 and a
	 * rectangle from 1100 to 1900.
	 */
	public RectangularRegionMarker setDefaultRect() {
		RectangularRegionMarker rect = new RectangularRegionMarker(chart);
		rect.setColor(new Color(255, 150, 100, 30));
		rect.setOutlineColor(Color.orange);
		rect.setOutlineStroke(new BasicStroke(1f, BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND, 1f, new float[] { 2f }, 0f));

		Range backAxis = chartSettings.isVerticalOrientation() ?  chart.getYAxis().getOutputRange() :  chart.getXAxis().getOutputRange();
		Range verticalAxis = chartSettings.isVerticalOrientation() ? chart.getXAxis().getOutputRange() : chart.getYAxis().getOutputRange();

		double min = backAxis.minimum();
		double max = backAxis.maximum();
		double mid = (min + max) / 2;

		//80% of the visible range, centered
		double span = (max - min) * 80d / 100d;
		double start = mid - span / 2;
		double end = mid + span / 2 ;

		if(chartSettings.isVerticalOrientation()){
			rect.setYInterval(start,end);
			rect.setXInterval(verticalAxis.minimum(), verticalAxis.maximum());
		}else{
			rect.setXInterval(start,end);
			rect.setYInterval(verticalAxis.minimum(), verticalAxis.maximum());
		}

		chart.addDrawable(rect);
		return rect;
	}

	/**
	 * Returns the index of the SNP probe whose start equals the given location
	 * @param uniqueId record id
	 * @param location probe start position
	 * @return probe index, 0 if not found
	 */
	public int getSNPProbeIndex(String uniqueId,int location) {

		int indice = 0;
		SNPProbeEntity snpProbeEntity = recordSNPProbeInfoMap.get(uniqueId);
		for(int i=0 ; i< snpProbeEntity.starts.size() ; i++){
			if(snpProbeEntity.starts.get(i)==location){
				indice = i;
				break;
			}
		}
		return indice;
	}

	public Record getRecord() {
		return record;
	}

	/**
	 * Does anything only while an add-call is in progress. It hides the popup, clears the
	 * workspace dialog flag, detaches the selector and its marker, restores the default cursor and
	 * repaints. updateChart2 calls it first, so any redraw cancels a pending add-call.
	 */
	public void removeRegionBand() {
		if (isAddCallClicked) {
			regionSelector.hidePopUp();
			isAddCallClicked = false;
			WorkSpace.getInstance().set(CytoWorkspaceKeys.IS_ADD_ABERRATION_DIALOG_OPEN, false);

			chart.removeDrawable(regionSelector);
			chart.removeMouseListener(regionSelector);
			chart.removeMouseMotionListener(regionSelector);

			chart.removeDrawable(regionSelector.getMarker());

			chart.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			chart.update();

			regionSelector = null;
		}
	}

	public boolean isAddCallClicked() {
		return isAddCallClicked;
	}

	/**
	 * Hides and removes an aberration/LOH editor that is showing on the chart's glass pane.
	 * updateChart2 calls it before redrawing.
	 */
	public void removeEditPane() {

		if(chart!=null && chart.getRootPane()!=null){
			Component paneOnGlasspane = chart.getRootPane().getGlassPane();
			if(paneOnGlasspane!=null 
					&& paneOnGlasspane.isVisible()
					&& paneOnGlasspane instanceof StackedGeneViewAberrationLOHEditor){
				paneOnGlasspane.setVisible(false);
				chart.getRootPane().remove(paneOnGlasspane);
			}
		}
	}

	/**
	 * Applies the same glass-pane test as removeEditPane, so it is true exactly while that editor
	 * is visible.
	 */
	public boolean isEditCallClicked() {
		if(chart!=null && chart.getRootPane()!=null){
			Component paneOnGlasspane = chart.getRootPane().getGlassPane();
			if(paneOnGlasspane!=null 
					&& paneOnGlasspane.isVisible()
					&& paneOnGlasspane instanceof StackedGeneViewAberrationLOHEditor){
				return true;
			}
		}
		return false;
	}

	/**
	 * Uses the counts from the latest draws, for example "(LOH:3, SNP Probes:120)".
	 */
	public String getTitleSummary() {
		return ("(LOH:"+countLOH+", "
				+ "SNP Probes:"+countSNPProbes+")");
	}
}
