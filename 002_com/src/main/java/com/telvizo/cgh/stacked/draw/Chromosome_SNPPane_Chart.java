/*
 * Builds and refreshes a JIDE chart pane that plots, for the mediator's selected chromosome, SNP
 * ASCN points and LOH interval markers for this pane's record or for all overlaid records. The
 * constructor sets up the axes, cursor line, grid lines and zoom/pan handlers, and shows a
 * "Loading..." label. updateChart later runs updateChart2 on the Swing event thread and removes
 * that label. updateChart2 reads change flags from the shared ChartSettings_ChromosomeView and
 * redraws only the parts that are flagged or missing. isModelAbsentInChart sets those flags
 * itself, so it must run before the matching draw step. Orientation decides which axis carries
 * chromosome position and which carries the SNP scale.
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
import com.telvizo.cgh.ui.components.Jide.multiSampleTriage.util.MultiSampleUtil;
import com.telvizo.cgh.util.CGHUtil;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.SwingUtilities;

public class Chromosome_SNPPane_Chart implements PaneChartInterface {
	private Chart chart;
	/**
	 * The pane's own record, drawn when overlaid data is off; it is also compared with the
	 * mediator's selected record when interval counts are taken.
	 */
	private com.telvizo.cgh.dal.entity.Record record;
	/**
	 * Holds only the "Loading..." label and is nulled after the first update, so the label is
	 * removed exactly once.
	 */
	private DefaultChartModel loadingModel;
	private ChartSettings_ChromosomeView chartSettings;
    
	private StackedMediator sMed;
    /**
     * Only stored and returned; setVisible does not change the chart component's visibility.
     */
    private boolean isVisible = false;
    /**
     * Created the first time the cursor is shown, then reused and repositioned.
     */
    private LineMarker drawableCursorLine = null;
    
    private MouseDragPanner mousePanner;
    private RubberBandZoomer mouseZoomer;
	/**
	 * Read once at construction and used for single-record LOH drawing, while SNP point drawing
	 * rereads record.isSNPSettingsApplied() on each redraw.
	 */
	private boolean isSNPSettingsApplied;
	/**
	 * Last scatter-plot color seen for the record; updateChart2 compares it with the current color
	 * to detect a change.
	 */
	private Color recordColor;

	
	
	public Chromosome_SNPPane_Chart(Record record, String title, StackedMediator mediator, ChartSettings_ChromosomeView chartSettings) {
		this.record = record;
		this.sMed = mediator;
		this.chartSettings = chartSettings;
		this.recordColor = MSTUtil.getColorForDiffRecords(record.getRecordId(), "SCATTER_PLOT");
		this.isSNPSettingsApplied = record.isSNPSettingsApplied();
		chart = new Chart(record.getRecordId() + "_" + mediator.getSelectedChr()+ "_" + "SNPPane");
		chart.setLazyRenderingThreshold(0);
		chart.setAnimateOnShow(false);
		chart.setBackground(Color.white);
		
		chart.getXAxis().setVisible(false);
		chart.getYAxis().setVisible(false);
		
		chart.setMinimumSize(minimumChartDimension);
		chart.addMouseListener(chartSettings.getMouseAdapter());
		chart.addMouseMotionListener(chartSettings.getMouseAdapter());
		chart.addMouseWheelListener(chartSettings.getMouseAdapter());

		// Draws only the axes, cursor and grid; SNP points and LOH markers first appear when
		// updateChart runs.
		updateDraw_Range();
		updateDraw_CursorLine();
		updateDraw_GridLines();
		
		createMouseZoomerPanner();

		loadingModel = new DefaultChartModel("Loading");
		double xLoadingText = 1.5;
		double yLoadingText = 1.5;
		// The label sits at mid-chromosome on the position axis and at 1.5 on the scale axis; a
		// chromosome ending at 200,000,000 puts it at 100,000,000.
		double median  = mediator.getMaxPositionOfChr(mediator.getSelectedChr())/2.0;
		if(chartSettings.isVerticalOrientation()){
			yLoadingText = median;	
		}else{
			xLoadingText = median;
		}
		ChartLabel text = new ChartLabel(xLoadingText, yLoadingText, "Loading...");
		text.setColor(recordColor.darker());
		loadingModel.addAnnotation(text);
		chart.addModel(loadingModel);
		
		
	}
	
	
	/**
	 * Both handlers are always created, but only the one that matches the current mode is wired to
	 * the mouse; update_Zoomer_OR_Panner swaps them later. Zoom and pan are limited to the
	 * position axis, so vertical orientation allows only vertical zoom and vertical pan.
	 */
	private void createMouseZoomerPanner(){
		mouseZoomer = new RubberBandZoomer(chart);
		mouseZoomer.setOutlineColor(Color.blue);
		mouseZoomer.setOutlineStroke(rubberBandStroke);
		mouseZoomer.setFill(rubberBandFillColor);
		mouseZoomer.setKeepWidthHeightRatio(true);
		mouseZoomer.setZoomOrientation(chartSettings.isVerticalOrientation()?ZoomOrientation.VERTICAL:ZoomOrientation.HORIZONTAL);
		if (chartSettings.isInZoomMode()) {
			chart.addDrawable(mouseZoomer);
			chart.addMouseListener(mouseZoomer);
			chart.addMouseMotionListener(mouseZoomer);
		}
		mousePanner = new MouseDragPanner(chart,chartSettings.isVerticalOrientation()?false:true, chartSettings.isVerticalOrientation()?true:false);
		if(!chartSettings.isInZoomMode()){
			chart.addMouseListener(mousePanner);
			chart.addMouseMotionListener(mousePanner);
		}
	}

	/**
	 * The position axis spans 0 to the chromosome's maximum position, and the scale axis spans
	 * -0.25 to scale+0.25, leaving a margin around 0 and the clamp value. The two axes are
	 * reassigned on every call, so this method is rerun whenever the scale or the orientation
	 * changes.
	 */
	private void updateDraw_Range() {
		NumericRange posRange = new NumericRange(0, sMed.getMaxPositionOfChr(sMed.getSelectedChr()));
		NumericAxis posAxis = new NumericAxis(posRange);
				
		NumericRange scaleRange = new NumericRange(-0.25, chartSettings.getSNPScale()+0.25);
		NumericAxis chartAxis = new NumericAxis(scaleRange);

		// In vertical orientation position runs down a flipped Y axis, so position 0 is at the
		// top; the scale ticks go on the X axis at the trailing side.
		if (chartSettings.isVerticalOrientation()) {
			NumericAxis xAxis = chartAxis;
			NumericAxis yAxis = posAxis;
			
			chart.setYAxis(yAxis);
			yAxis.setFlipped(true);
			yAxis.setVisible(false);
			
			chart.setXAxis(xAxis);
			xAxis.setVisible(true);
			xAxis.setLabelWidth(StackedFrameProperties.FONT_SIZE + (StackedFrameProperties.FONT_SIZE / 2));
			xAxis.setTickFont(SCALE_FONT);
			xAxis.setTickLabelRotation(0);
			xAxis.setPlacement(AxisPlacement.TRAILING);
		}else {
			NumericAxis xAxis = posAxis;
			NumericAxis yAxis = chartAxis;
			
			chart.setXAxis(xAxis);
			xAxis.setVisible(false);
			
			chart.setYAxis(yAxis);
			yAxis.setVisible(true);
			yAxis.setLabelWidth(StackedFrameProperties.FONT_SIZE + (StackedFrameProperties.FONT_SIZE / 2));
			yAxis.setTickFont(SCALE_FONT);
			yAxis.setTickLabelRotation(0);
		}
		
		// The ticks are fixed at each integer from 0 to scale, whatever range calculateTicks
		// receives; scale 4 gives ticks 0 to 4, labelled by the text after ":" in each key.
		final Map<String, Double> cghAtBottomYTicks = new LinkedHashMap<String, Double>();
		int scale = chartSettings.getSNPScale();
		for(int i = 0 ; i <= scale ; i++){
			// Formatting to two decimals and parsing back yields the integer as a double, for
			// example 3 to "3.00" to 3.0.
			cghAtBottomYTicks.put("SNP:"+i, Double.parseDouble(String.format(Locale.ENGLISH, "%.2f", (double)i)));
		}
		
		chartAxis.setTickCalculator(new DefaultNumericTickCalculator() {
			@Override
			public Tick[] calculateTicks(Range<Double> tickRange) {
				List<Tick> tickList = new ArrayList<Tick>();
				for (Map.Entry<String, Double> cghBottomY : cghAtBottomYTicks.entrySet()) {
					String legend = cghBottomY.getKey();
					Double value = cghBottomY.getValue();
					
					String[] legendArr = legend.split(":");
					tickList.add(new Tick(value, "" + legendArr[1].trim()));
				}
				return tickList.toArray(new Tick[tickList.size()]);
			}
		});
	}

	@Override
	public Chart getChart() {
		return chart;
	}

	@Override
	public void updateChart() {
		//Update this Charts Model
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				updateChart2();
				if(loadingModel != null){
					chart.removeModel(loadingModel);
					loadingModel = null;
				}
			}
		});
	}

	private void updateChart2() {
		Color currRecordColor = MSTUtil.getColorForDiffRecords(record.getRecordId(), "SCATTER_PLOT");
		// A change in record color forces both the SNP points and the LOH markers to be restyled,
		// and the flags must be set before the checks below read them.
		if(!recordColor.equals(currRecordColor)){
			chartSettings.isToUpdateSNPProbesStyle = true;
			chartSettings.isToUpdateLOHIntervalsPlotStyle =true;
			recordColor = currRecordColor;
		}
		
			
		if(chartSettings.isChanged_SNPScale() || chartSettings.isChanged_Orientation()){
			updateDraw_Range();
		}
		update_Zoomer_OR_Panner();
		if(chartSettings.isChanged_Orientation()){
			mouseZoomer.setZoomOrientation(chartSettings.isVerticalOrientation()?ZoomOrientation.VERTICAL:ZoomOrientation.HORIZONTAL);
			mousePanner.setVerticalPan(chartSettings.isVerticalOrientation());
			mousePanner.setHorizontalPan(!chartSettings.isVerticalOrientation());
		}
			
		boolean shouldRenderIntervals = false;
			
		// isModelAbsentInChart runs first and may set isToUpdateSNPProbesData or
		// isToUpdateSNPProbesStyle itself, so the draw step then sees the reason it reported.
		if(isModelAbsentInChart("SNP_POINTS") || chartSettings.isToUpdateSNPProbesStyle() || chartSettings.isToUpdateSNPProbesData()){
			updateDraw_SNPProbes();
		}
			
		// While LOH intervals are shown, this check always returns true, so intervals are redrawn
		// on every update; when they are hidden it clears the markers and returns false.
		if(isModelAbsentInChart("LOH") || chartSettings.isToUpdateLOHIntervalsPlotStyle() || chartSettings.isToUpdateLOHIntervalsPlotData()){
			shouldRenderIntervals = true;
			updateDraw_LOHIntervals();
			// updateDraw_LOHIntervals removes all drawables, including the rubber band, so the
			// zoomer is added again here and the cursor line is restored by updateDraw_CursorLine
			// below.
			if(chartSettings.isInZoomMode())
				chart.addDrawable(mouseZoomer);
		}
			
		updateDraw_CursorLine();
		if(shouldRenderIntervals || chartSettings.isChanged_ShowGridLines()){
			updateDraw_GridLines();
		}
	}

	
	/**
	 * Returns true when a redraw is needed and records the reason in chartSettings as a side
	 * effect. When SNP points are hidden it removes all "SNP_SP#" models and returns false.
	 */
	private boolean isModelAbsentInChart(String key){
		if(key.equalsIgnoreCase("SNP_POINTS")){

			if(chartSettings.isShowSNPProbes()){
				if(chartSettings.isShowOverlaidData()){
					List<Record> allRecords = sMed.getRecords();
					List<String> recordsExcluded = sMed.getRecordsDeSelected();
					
					// The first mismatch ends the scan. An excluded record that still has a model
					// needs a data update. An included record with no model also needs a data
					// update. An included record whose point color differs, while the scatter plot
					// uses record colors, needs a style update.
					for(int index = 0; index < allRecords.size(); index++){
						Record currentRecord = allRecords.get(index);
						ChartModel existingModel = chart.getModel("SNP_SP#" + currentRecord.getRecordId());

						if(recordsExcluded != null && recordsExcluded.contains(currentRecord.getRecordId())){
							if(existingModel != null){
								chartSettings.isToUpdateSNPProbesData = true;
								return true;
							}
						}else{
							if(existingModel == null){
								chartSettings.isToUpdateSNPProbesData = true;
								return true;		
							}else{
								if(chartSettings.isScatterPlotInRecordColor()){
									//check for Style
									Color desiredSNPColor = MSTUtil.getColorForDiffRecords(currentRecord.getRecordId(), "SCATTER_PLOT");
									if(existingModel != null){
										if(!chart.getStyle(existingModel).getPointColor().equals(desiredSNPColor)){
											chartSettings.isToUpdateSNPProbesStyle = true;
											return true;
										}
									}
								}
							}
						}
					}
				}else{
					//Check for single Record
					String key2 = "SNP_SP#" + record.getRecordId();
					ChartModel existingModel = chart.getModel(key2);
					if(existingModel == null){
						chartSettings.isToUpdateSNPProbesData = true;
						return true;
					}
				}
			}else{
				MultiSampleUtil.removeChartModelStartingWith(chart, "SNP_SP#");	
			}
		}else if (key.equalsIgnoreCase("LOH")){	
			if(chartSettings.isShowLOHIntervals()){
				// Both branches set the data flag and return true, whatever the overlay change
				// flag says.
				if(chartSettings.isChanged_ShowOverlaidData()){
					chartSettings.isToUpdateLOHIntervalsPlotData = true;
					return true;
				}else{
					chartSettings.isToUpdateLOHIntervalsPlotData = true;
					return true;
				}
			}else{
				// With LOH hidden, this call clears every drawable and then draws nothing, because
				// its show check fails.
				updateDraw_LOHIntervals();//with empty data
				if(chartSettings.isInZoomMode())
					chart.addDrawable(mouseZoomer);
			}
		}
		return false;
	}


	private void updateDraw_GridLines() {
		// At most one set of grid lines is shown: vertical lines in vertical orientation,
		// horizontal lines otherwise.
		chart.setVerticalGridLinesVisible(chartSettings.isShowGridLines() && chartSettings.isVerticalOrientation());
		chart.setHorizontalGridLinesVisible(chartSettings.isShowGridLines() && !chartSettings.isVerticalOrientation());
		chart.setGridColor(StackedFrameProperties.CHART_GRIDLINE_COLOR);
	}

	private void updateDraw_CursorLine() {
		if(chartSettings.isShowCursorLine()){
			if(drawableCursorLine == null){
				// The line sits at the midpoint of the mediator's selected start and stop and runs
				// across the position axis.
				drawableCursorLine = new LineMarker(chart, chartSettings.isVerticalOrientation()?Orientation.horizontal:Orientation.vertical, (sMed.getSelectedStart() + sMed.getSelectedStop())/2, Color.blue );
			}else{
				drawableCursorLine.setOrientation(chartSettings.isVerticalOrientation()?Orientation.horizontal:Orientation.vertical);
				drawableCursorLine.setPosition((sMed.getSelectedStart() + sMed.getSelectedStop())/2);
			}
			// The check prevents a second copy, and it also puts the line back after
			// updateDraw_LOHIntervals has cleared all drawables.
			if(!chart.containsDrawable(drawableCursorLine))
				chart.addDrawable(drawableCursorLine);
		}else{
			if(drawableCursorLine != null)
				chart.removeDrawable(drawableCursorLine);
		}
	}

	
	/**
	 * In overlaid mode, excluded records lose their models. Included records are drawn only if
	 * their SNP settings are applied, so models of records without applied settings are left
	 * untouched.
	 */
	private void updateDraw_SNPProbes() {
		if(chartSettings.isShowSNPProbes()){
			if(chartSettings.isShowOverlaidData()){
				List<Record> allRecords = sMed.getRecords();
				List<String> recordsExcluded = sMed.getRecordsDeSelected();
				
				for(int index = 0; index < allRecords.size(); index++){
					Record currentRecord = allRecords.get(index);
					
					if(recordsExcluded != null && recordsExcluded.contains(currentRecord.getRecordId())){
						MultiSampleUtil.removeChartModelStartingWith(chart, "SNP_SP#" + currentRecord.getRecordId());
					}else{
						if(currentRecord.isSNPSettingsApplied()){
							updateDraw_SNPProbesForRecord(currentRecord);
						}
					}
				}
			}else{
				if(record.isSNPSettingsApplied()){
					updateDraw_SNPProbesForRecord(record);
				}
			}
		}
	}

	/**
	 * When a model exists and only the style must change, the existing model is added again with
	 * the new style. Otherwise the model is rebuilt from probe data.
	 */
	private void updateDraw_SNPProbesForRecord(Record currentRecord) {
		
		if(chartSettings.isShowSNPProbes()){
			LeanMemoryChartModel existingModel = (LeanMemoryChartModel)chart.getModel("SNP_SP#" + currentRecord.getRecordId());
			Color desiredSNPColor = chartSettings.isSNPProbesInRecordColor()?MSTUtil.getColorForDiffRecords(currentRecord.getRecordId(), "SCATTER_PLOT"):MSTUtil.SNP;
					
			if(existingModel != null && chartSettings.isToUpdateSNPProbesStyle() && !chartSettings.isToUpdateSNPProbesData()){
				ChartStyle style = new ChartStyle(desiredSNPColor, MultiSampleUtil.getPointShape(chartSettings.getSNPProbesPattern()), chartSettings.getScatterPlotPointSize());
				MultiSampleUtil.addChartModel(chart, existingModel, style, null);
			}else{
				MultiSampleUtil.removeChartModel(chart, "SNP_SP#" + currentRecord.getRecordId());
				
				List<double[]> dataToPlot = new ArrayList<double[]>();
						
				//Pick the data
				ArrayList<Integer> startList = null;
				float[] ascn = null;
				try {
					startList = ProbeDataUtil.getStartSNPPositions(sMed.getSelectedChr(), currentRecord);
					ascn = ProbeDataUtil.getSNPASCN(sMed.getSelectedChr(), currentRecord);
					//positions and values must pair up one to one
					if(startList != null && ascn != null && startList.size() != ascn.length){
						boolean showAscnForAllNN = CGHUtil.getProperty("SHOW_ASCN_FOR_ALL_NN", false);
						if(!showAscnForAllNN){
							startList = new ArrayList<Integer>();
							ascn = new float []{};
						}else{
							//just fill with dummy
							System.out.println("ASCN values dummy filled");
							ascn = new float[startList.size()];
							Arrays.fill(ascn, 5000.0F);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					startList = new ArrayList<Integer>();
					ascn = new float[]{};
				}
				int scale = chartSettings.getSNPScale();
				
				for(int index = 0; index < startList.size() && ascn != null; index++){
					int start = startList.get(index);
					float signalValue = ascn[index];
					// NaN values are skipped. Values above scale are clamped to scale and values
					// below -scale to -scale; with scale 4, 6.2 becomes 4, -5 becomes -4 and 2.7
					// is kept.
					if(!Float.isNaN(signalValue)){
						
						if(signalValue > 0 && signalValue > scale){
							signalValue = scale;
						}else if(signalValue < 0 && signalValue < -scale){
							signalValue = -scale;
						}

						// Vertical orientation swaps the pair to (value, position), matching the
						// axes set in updateDraw_Range.
						if(chartSettings.isVerticalOrientation()){
							//rotate 90 degree ACW
							dataToPlot.add(new double[]{signalValue, start});
						}else{
							dataToPlot.add(new double[]{start, signalValue});	
						}
					}
				}
							
				ChartStyle style = new ChartStyle(desiredSNPColor, MultiSampleUtil.getPointShape(chartSettings.getSNPProbesPattern()), chartSettings.getScatterPlotPointSize());
				// This key is the one that isModelAbsentInChart looks up and that the removal
				// calls match.
				LeanMemoryChartModel model = new LeanMemoryChartModel("SNP_SP#" + currentRecord.getRecordId(), dataToPlot);
				MultiSampleUtil.addChartModel(chart, model, style, null);
			}
		}else{
			MultiSampleUtil.removeChartModel(chart, "SNP_SP#" + currentRecord.getRecordId());
		}
		
	}

	/**
	 * Clears every drawable first, including the zoomer and the cursor line, so callers must add
	 * them back.
	 */
	private void updateDraw_LOHIntervals() {
		chart.removeDrawables();
		if(chartSettings.isShowLOHIntervals()){
			if(chartSettings.isShowOverlaidData()){
				List<Record> allRecords = sMed.getRecords();
				List<String> recordsExcluded = sMed.getRecordsDeSelected();
				
				// Counts are reset before the overlaid records are counted again, so repeated
				// redraws do not accumulate.
				chartSettings.resetIntervalCount(false,true);
				
				for(int index = 0; index < allRecords.size(); index++){
					if(recordsExcluded == null || !recordsExcluded.contains(allRecords.get(index).getRecordId())){
						updateLOHForRecord(allRecords.get(index),MSTUtil.getColorForDiffRecords(allRecords.get(index).getRecordId(), "SNP_POINTS"));			
					}
				}					
			}else{
				// Single-record mode uses the constructor's settings snapshot and the last seen
				// record color.
				if(isSNPSettingsApplied){
					updateLOHForRecord(record,recordColor);
				}
			}
		}
	}

	/**
	 * The chromosome index is the selected chromosome's position in the record's genome build
	 * list. Failures in the genome build lookup are rethrown unchecked as IllegalStateException.
	 */
	private void updateLOHForRecord(Record record, Color color) {

		boolean showSuppressedIntervals = chartSettings.isShowSuppressedIntervals();
		
		
		List<MSTInterval> intervalList = null;
		String[] all_chromosomeArr;
		try {
			all_chromosomeArr = GenomeBuild.getAllChromosomes(record.getGenomeBuild());
		} catch (com.telvizo.cgh.exception.CGHException | com.telvizo.cgh.dal.persistence.exception.IncompleteImportException e) {
			throw new IllegalStateException(e);
		}
		int chrIndex = Arrays.asList(all_chromosomeArr).indexOf(sMed.getSelectedChr());
		if(showSuppressedIntervals){
			intervalList = IntervalDataUtil.getLOHIntervals(record.getRecordId(), chrIndex);		
		}else{
			intervalList = IntervalDataUtil.getLOHIntervalsWithoutSupressed(record.getRecordId(), chrIndex);
		}
		
		StackedViewRegionMarker intervalMarker = new StackedViewRegionMarker();

		String renderingPattern = chartSettings.getLOHIntervalRenderingPattern(); 
		Color occuranceNeutralColor = chartSettings.isSNPProbesInRecordColor() ? color : MSTUtil.LOH;
		boolean isVerticalOrientation = chartSettings.isVerticalOrientation();

		for (MSTInterval interval : intervalList) {
			// Overlaid mode counts every interval. Single-record mode counts only in the pane
			// whose record is currently selected, so other panes do not add to the totals.
			if(chartSettings.isShowOverlaidData()){
				chartSettings.incrementIntervalCount(interval.type);
			}else{
				if(this.record.equals(sMed.getSelectedRecord()))
					chartSettings.incrementIntervalCount(interval.type);
			}
			
			// Each marker spans 0 to scale across the scale axis and the interval along the
			// position axis. With scale 4, a horizontal interval from 1,000,000 to 2,500,000 gives
			// x from 1,000,000 to 2,500,000 and y from 0 to 4.
			double thresholdLineLeft = 0.0;
			double thresholdLineRight = chartSettings.getSNPScale();
			double x1 = isVerticalOrientation?thresholdLineLeft:interval.start;
			double x2 = isVerticalOrientation?thresholdLineRight:interval.stop;
			double y1 = isVerticalOrientation?interval.start:thresholdLineLeft;
			double y2 = isVerticalOrientation?interval.maxStop:thresholdLineRight;
								
			MSTIntervalRegionMarker marker = intervalMarker.getMarker(chart, x1, x2, y1, y2, interval, isVerticalOrientation, renderingPattern , occuranceNeutralColor, false);
			chart.addDrawable(marker);

		}
				
	}
	
	/**
	 * Acts only when the mode has changed. Entering zoom mode also adds the zoomer as a drawable
	 * so the rubber band is painted; leaving it does not remove that drawable.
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

	@Override
	public boolean isVisible() {
		return isVisible;
	}

	@Override
	public void setVisible(boolean v) {
		isVisible = v;
	}

	@Override
	public Record getRecord() {
		return record;
	}
}
