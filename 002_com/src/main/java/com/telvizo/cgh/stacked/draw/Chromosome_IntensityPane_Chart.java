/*
 * Builds and refreshes one JIDE scatter chart of per-probe red and green signal intensities along
 * the selected chromosome, with position on one axis and log-scaled intensity on the other,
 * swapped by the vertical orientation setting. The constructor installs the axes, cursor line,
 * grid lines and zoom or pan listener, and shows a Loading label. Later updateChart runs
 * updateChart2 on the Swing event thread, which reads the change flags in the shared
 * ChartSettings_ChromosomeView and the records in the StackedMediator to decide what to rebuild.
 * Probe models are named SIGINT_SP#R_<recordId> or SIGINT_SP#G<bucket>_<recordId>, and these names
 * are how the presence checks, redraws and removals find each other's models.
 */
package com.telvizo.cgh.stacked.draw;

import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.liteMultiSampleTriage.controller.MSTUtil;
import com.telvizo.cgh.stacked.data.ProbeDataUtil;
import com.telvizo.cgh.stacked.data.StackedMediator;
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
import java.util.List;

import javax.swing.SwingUtilities;

//=========================================================================================

public class Chromosome_IntensityPane_Chart implements PaneChartInterface{
	
	
	/**
	 * The chart every method draws into; models are looked up on it by name, so it also records
	 * what is currently drawn.
	 */
	private Chart 					chart;
	/**
	 * Shared settings; besides display options it carries change flags for scale, orientation,
	 * grid, zoom mode, plot style and plot data, and this class sets the style and data flags
	 * itself.
	 */
	private ChartSettings_ChromosomeView chartSettings;
	/**
	 * Record this pane belongs to; it is drawn alone unless overlaid data is shown, in which case
	 * every mediator record is drawn.
	 */
	private Record					record;
	/**
	 * Last colour used for record-coloured probes; updateChart2 compares it with the current
	 * colour for this record to detect a colour change.
	 */
	private Color					recordColor;
	private StackedMediator sMed;
	/**
	 * Created the first time the cursor line is shown, then reused and only moved or re-oriented.
	 */
	private LineMarker			drawableCursorLine;
	/**
	 * Only stored and returned here.
	 */
	private boolean				isVisible 		= false;
	/**
	 * Passed to the settings when picking the red or green probe point pattern.
	 */
	private boolean				isSNP			= false;

	/**
	 * Holds the centred Loading label; set to null once the first refresh removes it, so later
	 * refreshes skip the removal.
	 */
	private DefaultChartModel				loadingModel;
	/**
	 * Both tools are built in the constructor, but only one at a time receives mouse events,
	 * depending on zoom mode.
	 */
	private MouseDragPanner					mousePanner;
	private RubberBandZoomer				mouseZoomer;
	
	//---------------------------------------------------------------------------------------
	
	public Chromosome_IntensityPane_Chart(Record designRecord, String chartId, StackedMediator sMed, ChartSettings_ChromosomeView chartSettings){
		this.record = designRecord;
		this.sMed = sMed;
		this.chartSettings = chartSettings;
		// Computed the same way as in updateChart2, so the first refresh flags a style change only
		// if this record's colour has changed since construction.
		this.recordColor = MSTUtil.getColorForDiffRecords(record.getRecordId(), "SCATTER_PLOT");
		this.isSNP = designRecord.getDesign().isSnp();
		this.chart = new Chart(designRecord.getRecordId() + "_" + chartId + "_SigIntPane" );
		chart.setLazyRenderingThreshold(0);
		chart.setAnimateOnShow(false);
		chart.setBackground(Color.WHITE);
		chart.getXAxis().setVisible(false);
		chart.getYAxis().setVisible(false);
		chart.setMinimumSize(minimumChartDimension);
		
		// One shared adapter receives clicks, motion and wheel events for this pane.
		chart.addMouseListener(chartSettings.getMouseAdapter());
		chart.addMouseMotionListener(chartSettings.getMouseAdapter());
		chart.addMouseWheelListener(chartSettings.getMouseAdapter());
		
		// Installs both axes from the current scale and orientation before the cursor line, grid
		// lines and zoom or pan tools are set up.
		updateDraw_Range();
		updateDraw_CursorLine();
		updateDraw_GridLines();
		createMouseZoomerPanner();
		
		//insert a 'Loading...' marker label at center
		loadingModel = new DefaultChartModel("Loading");
		// The label sits at 1.5 on the intensity axis and halfway along the position axis; a
		// chromosome whose maximum position is 1,000,000 puts it at 500,000, on Y in vertical
		// orientation and on X otherwise.
		double x_kbPos = 1.5,y_logIntensityVal =1.5;
		double yPos = sMed.getMaxPositionOfChr(sMed.getSelectedChr())/2.0;
		if(chartSettings.isVerticalOrientation())
			y_logIntensityVal = yPos;
		else
			x_kbPos = yPos;
		ChartLabel chartLabel = new ChartLabel(x_kbPos, y_logIntensityVal,"Loading...");
		chartLabel.setColor(recordColor.darker());
		loadingModel.addAnnotation(chartLabel);
		// Stays visible until the first updateChart run removes it.
		chart.addModel(loadingModel);
	}

	//---------------------------------------------------------------------------------------
	
	private void createMouseZoomerPanner() {
		// Rubber-band zoom is limited to the position axis: vertical in vertical orientation,
		// horizontal otherwise, keeping the width to height ratio.
		mouseZoomer = new RubberBandZoomer(chart);
		mouseZoomer.setOutlineColor(Color.BLUE);
		mouseZoomer.setOutlineStroke(rubberBandStroke);
		mouseZoomer.setFill(rubberBandFillColor);
		mouseZoomer.setKeepWidthHeightRatio(true);
		mouseZoomer.setZoomOrientation(chartSettings.isVerticalOrientation() ? ZoomOrientation.VERTICAL : ZoomOrientation.HORIZONTAL);
		
		// Only one of the two tools is attached; update_Zoomer_OR_Panner swaps them when the zoom
		// mode flag changes.
		if (chartSettings.isInZoomMode()) {
			chart.addDrawable(mouseZoomer);
			chart.addMouseListener(mouseZoomer);
			chart.addMouseMotionListener(mouseZoomer);
		}
		// Panning is also limited to the position axis: horizontal only when not vertical,
		// vertical only when vertical.
		mousePanner = new MouseDragPanner(chart, !chartSettings.isVerticalOrientation(),
				chartSettings.isVerticalOrientation());
		if (!chartSettings.isInZoomMode()) {
			chart.addMouseListener(mousePanner);
			chart.addMouseMotionListener(mousePanner);
		}
	}

	/* (non-Javadoc)
	 * @see com.telvizo.cgh.stacked.draw.PaneChartInterface#getChart()
	 */
	@Override
	public Chart getChart() {
		return this.chart;
	}
	
	//--------------------------------------------------------------------------------------- updateDraw

	private void updateDraw_Range() {

			//update range
			int lengthOfChr = sMed.getMaxPositionOfChr(sMed.getSelectedChr());
			// The position axis spans 0 to the selected chromosome's maximum position.
			NumericRange range = new NumericRange(0, lengthOfChr);
			final NumericAxis positionAxis= new NumericAxis(range);

			// The intensity axis runs from one unit below the logified 10 to one unit above the
			// logified 10^scale; with scale 4 the raw bounds are 10 and 10000, the same bounds
			// probe values are clamped to, so clamped points stay inside the margins.
			double minSignalIntensity = CGHUtil.logifyValue(10.0F, Util.DATATYPE.ratio) - 1;
			double maxSignalIntensity = CGHUtil.logifyValue(Math.pow(10,chartSettings
					.getIntensityScale()), Util.DATATYPE.ratio) + 1.0;
			NumericRange range2 = new NumericRange(minSignalIntensity, maxSignalIntensity);
			NumericAxis intensityAxis= new NumericAxis(range2);
			
			// Vertical: position runs down the hidden, flipped Y axis so the chromosome start is
			// at the top, and intensity is the visible X axis on the trailing side.
			if(chartSettings.isVerticalOrientation()){
				final NumericAxis a_yAxis= positionAxis;
				final NumericAxis a_xAxis= intensityAxis;
				
				chart.setYAxis(a_yAxis);
				a_yAxis.setFlipped(true);
				a_yAxis.setVisible(false);
				
				chart.setXAxis(a_xAxis);
				a_xAxis.setVisible(true);
				a_xAxis.setLabelWidth(StackedFrameProperties.FONT_SIZE + StackedFrameProperties.FONT_SIZE / 2);
				a_xAxis.setTickFont(SCALE_FONT);
				a_xAxis.setTickLabelRotation(0);
				a_xAxis.setPlacement(AxisPlacement.TRAILING);
			}else{
				// Horizontal: position is the hidden X axis and intensity the visible Y axis, with
				// tick labels turned a quarter turn.
				final NumericAxis a_yAxis= intensityAxis;
				final NumericAxis a_xAxis= positionAxis;
				
				chart.setXAxis(a_xAxis);
				a_xAxis.setVisible(false);
				
				chart.setYAxis(a_yAxis);
				a_yAxis.setVisible(true);
				a_yAxis.setLabelWidth(StackedFrameProperties.FONT_SIZE + StackedFrameProperties.FONT_SIZE / 2);
				a_yAxis.setTickFont(SCALE_FONT);
				a_yAxis.setTickLabelRotation(Math.PI / 2);
				a_yAxis.setTickLabelOffset(0);
			}
			
			 // Ticks ignore the requested range and sit at each power of ten from 10 to 10^scale,
			 // placed at the logified value but labelled with the raw value; scale 3 gives labels
			 // 10, 100 and 1000, and a scale below 1 gives no ticks.
			 intensityAxis.setTickCalculator(new DefaultNumericTickCalculator() {
		            public Tick[] calculateTicks(Range<Double> range) {
		                List<Tick> ticks = new ArrayList<Tick>();
		                for(int i=1;i<=chartSettings.getIntensityScale();i++){
		                	 double val = Math.pow(10,i);
		                     ticks.add(new Tick(CGHUtil.logifyValue(val, Util.DATATYPE.ratio), "" +(int)val));
		                }
		                
		                return ticks.toArray(new Tick[ticks.size()]);
		            }
		        });
	}//**************************************

	//---------------------------------------------------------------------------------------
	
	public void updateChart() {
		// Runs the refresh on the Swing event thread, so callers may call this from any thread;
		// the Loading label is removed only after that first refresh has drawn.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				updateChart2();
				
				//remove loading marker label
				if (loadingModel != null) {
					chart.removeModel(loadingModel);
					loadingModel = null;
				}
			}
		});
	}
	
	private void updateChart2() {
		// A changed record colour sets the style flag so that existing probe models are restyled
		// further down.
		Color tempColor = MSTUtil.getColorForDiffRecords(record.getRecordId(), "SCATTER_PLOT");
		if (!recordColor.equals(tempColor)) {
			chartSettings.isToUpdateIntensityPlotStyle = true;
			recordColor = tempColor;
		}

		// Axes are rebuilt only on a scale or orientation change, because rebuilding replaces both
		// axis objects.
		if (chartSettings.isChanged_IntensityScale() || chartSettings.isChanged_Orientation())
			updateDraw_Range();

		update_Zoomer_OR_Panner();
		// After an orientation change the existing zoomer and panner are turned to the new
		// position axis.
		if (chartSettings.isChanged_Orientation()) {
			mouseZoomer.setZoomOrientation(chartSettings.isVerticalOrientation() ? ZoomOrientation.VERTICAL
					: ZoomOrientation.HORIZONTAL);
			mousePanner.setVerticalPan(chartSettings.isVerticalOrientation());
			mousePanner.setHorizontalPan(!chartSettings.isVerticalOrientation());
		}

		// isModelAbsentInChart is evaluated first and so always runs; it removes the models of a
		// hidden channel and may set the data or style flag that the following checks read. Red is
		// handled before green.
		if (isModelAbsentInChart("RED_SIGNALS") || chartSettings.isToUpdateIntensityPlotStyle() || chartSettings.isToUpdateIntensityPlotData())
			updateDraw_IntensityProbes(true);
		
		if (isModelAbsentInChart("GREEN_SIGNALS") || chartSettings.isToUpdateIntensityPlotStyle() || chartSettings.isToUpdateIntensityPlotData())
			updateDraw_IntensityProbes(false);

		// The cursor line follows the current selection on every refresh, while grid lines change
		// only when their flag says so.
		updateDraw_CursorLine();
		if (chartSettings.isChanged_ShowGridLines())
			updateDraw_GridLines();
	}
	
	
	/**
	 * Returns true as soon as one reason to redraw the channel is found, and sets the data or
	 * style flag to say which kind. In overlaid mode, for each mediator record: a deselected
	 * record that still has a model, or a selected record with neither its single model nor its
	 * bucket-0 model, sets the data flag; with record colouring on, a model whose point colour
	 * differs from its record colour sets the style flag. Without overlay only this pane's record
	 * is checked for a missing model.
	 */
	private boolean isModelAbsentInChart(String signalType) {
		if(signalType.equalsIgnoreCase("RED_SIGNALS")){
			if(chartSettings.isShowRedIntensity()){
				if(chartSettings.isShowOverlaidData()){
					ArrayList<Record> records  = sMed.getRecords(); 
					@SuppressWarnings("unchecked")
					List<String> deselectedrecords = sMed.getRecordsDeSelected();
					for (int i = 0; i < records.size(); i++) {
						Record localRecord = records.get(i);
						if(deselectedrecords !=null && deselectedrecords.contains(localRecord.getRecordId())){
							// The R0_ name is the first bucket model written by the amp/del
							// colouring, so a model from either colouring counts as present.
							ChartModel redSignalModel = chart.getModel("SIGINT_SP#R_" + localRecord.getRecordId());
							ChartModel oldRedIntensityModel = chart.getModel("SIGINT_SP#R0_" + localRecord.getRecordId());
							if(redSignalModel != null || oldRedIntensityModel != null){
								chartSettings.isToUpdateIntensityPlotData = true;
								return true;
							}
						}
						else{
							ChartModel redSignalModel = chart.getModel("SIGINT_SP#R_" + localRecord.getRecordId());
							ChartModel oldRedIntensityModel = chart.getModel("SIGINT_SP#R0_" + localRecord.getRecordId());
							if( redSignalModel == null  && oldRedIntensityModel== null){
								chartSettings.isToUpdateIntensityPlotData = true;
								return true;
							}
							else if(chartSettings.isSignalProbesInRecordColor()){
								Color color =  MSTUtil.getColorForDiffRecords(localRecord.getRecordId(), "SCATTER_PLOT");
								
								if(redSignalModel != null && !(chart.getStyle(redSignalModel)).getPointColor().equals(color)){
									chartSettings.isToUpdateIntensityPlotStyle =  true;
									return true;
								}else if(oldRedIntensityModel != null && !(chart.getStyle(oldRedIntensityModel)).getPointColor().equals(color)){
									chartSettings.isToUpdateIntensityPlotStyle =  true;
									return true;
								}
									
							}
						}

					}// for loop ends
				}else{
					ChartModel redSignalModel = chart.getModel("SIGINT_SP#R_" + record.getRecordId());
					ChartModel oldRedIntensityModel = chart.getModel("SIGINT_SP#R0_" + record.getRecordId());
					if(redSignalModel == null  && oldRedIntensityModel== null){
						chartSettings.isToUpdateIntensityPlotData =  true;
						return true;
					}
					
				}

			}else{//remove the models
				// Hidden channel: every model whose name starts with the red prefix, single or
				// bucket, is removed, and the method returns false.
				MultiSampleUtil.removeChartModelStartingWith(chart, "SIGINT_SP#R");
			}
			
		}else if(signalType.equalsIgnoreCase("GREEN_SIGNALS")){
			if(chartSettings.isShowGreenIntensity()){
				
				if(chartSettings.isShowOverlaidData()){
					ArrayList<Record> records  = sMed.getRecords(); 
					@SuppressWarnings("unchecked")
					List<String> deselectedrecords = sMed.getRecordsDeSelected();
					for (int i = 0; i < records.size(); i++) {
						Record localRecord = records.get(i);
						if(deselectedrecords !=null && deselectedrecords.contains(localRecord.getRecordId())){
							ChartModel oldGreenModel = chart.getModel("SIGINT_SP#G_" + localRecord.getRecordId());
							ChartModel greenModel = chart.getModel("SIGINT_SP#G0_" + localRecord.getRecordId());
							if(oldGreenModel != null || greenModel != null){
								chartSettings.isToUpdateIntensityPlotData = true;
								return true;
							}
						}
						else{
							ChartModel oldGreenModel = chart.getModel("SIGINT_SP#G_" + localRecord.getRecordId());
							ChartModel greenModel = chart.getModel("SIGINT_SP#G0_" + localRecord.getRecordId());
							if(oldGreenModel == null && greenModel == null ){
								chartSettings.isToUpdateIntensityPlotData = true;
								return true;
							}
							else if(chartSettings.isSignalProbesInRecordColor()){
								Color color =  MSTUtil.getColorForDiffRecords(localRecord.getRecordId(), "SCATTER_PLOT");
								if(oldGreenModel !=null && !(chart.getStyle(oldGreenModel)).getPointColor().equals(color)){
									chartSettings.isToUpdateIntensityPlotStyle = true;
									return true;
								}else if(greenModel !=null && !(chart.getStyle(greenModel)).getPointColor().equals(color)){
									chartSettings.isToUpdateIntensityPlotStyle = true;
									return true;
								}
							}
						}
					}//for loop ends
				}else{
					ChartModel oldGreenModel = chart.getModel("SIGINT_SP#G_" + record.getRecordId());
					ChartModel greenModel = chart.getModel("SIGINT_SP#G0_" + record.getRecordId());
					if(oldGreenModel == null  && greenModel== null ){
						chartSettings.isToUpdateIntensityPlotData = true;
						return true;
					}
				}

			}else{//remove the models
				MultiSampleUtil.removeChartModelStartingWith(chart, "SIGINT_SP#G");
			}
		}
		// by default we do not want to create the model.
		return false;
	}
	
	//---------------------------------------------------------------------------------------  updateDraw_GridLines

	private void updateDraw_GridLines() {
		// Grid lines follow the intensity ticks in both orientations: vertical lines when
		// intensity is on X, horizontal lines when it is on Y.
		chart.setVerticalGridLinesVisible(chartSettings.isShowGridLines() && chartSettings.isVerticalOrientation());
		chart.setHorizontalGridLinesVisible(chartSettings.isShowGridLines() && !chartSettings.isVerticalOrientation());
		chart.setGridColor(StackedFrameProperties.CHART_GRIDLINE_COLOR);
	}
	
	//---------------------------------------------------------------------------------------  updateDraw_CursorLine

	private void updateDraw_CursorLine() {
		//cursor line
		if(chartSettings.isShowCursorLine()){
			//add cursor line
			if(drawableCursorLine==null)
				drawableCursorLine = new LineMarker(chart, 
						chartSettings.isVerticalOrientation() ? Orientation.horizontal:Orientation.vertical, 
						(sMed.getSelectedStart() + sMed.getSelectedStop()) /2, Color.blue);
			else{
				drawableCursorLine.setOrientation(chartSettings.isVerticalOrientation() ? Orientation.horizontal:Orientation.vertical);
				drawableCursorLine.setPosition((sMed.getSelectedStart() + sMed.getSelectedStop()) /2);
			}
			// The containment check keeps repeated refreshes from adding the same marker twice.
			if(!chart.containsDrawable(drawableCursorLine))
				chart.addDrawable(drawableCursorLine);
		}
		else{//remove the cursor line
			// The marker object is kept so it can be reused when the line is shown again.
			if(drawableCursorLine!= null)
				chart.removeDrawable(drawableCursorLine);
		}
	}
	
	//---------------------------------------------------------------------------------------  updateDraw_IntensityData

	private void updateDraw_IntensityProbes(boolean forRedSignals) {
		
		if((forRedSignals && chartSettings.isShowRedIntensity()) || (!forRedSignals && chartSettings.isShowGreenIntensity())){

			// Default probe colour is pure red or green; under the scheme with message key 31206
			// it comes from the colouring range list, entry 1 for red and entry 0 for green.
			String coloringScheme = chartSettings.getIntensityColoringScheme();
			Color color_Red_Prob = forRedSignals ? Color.RED : Color.GREEN;
			if(coloringScheme.equalsIgnoreCase(CGHMessages.getMessage(31206))){
				color_Red_Prob = chartSettings.getIntensityProbeColoringRange().get(forRedSignals ? 1 : 0).color;
			}
			
			// Overlaid mode draws each mediator record; deselected records instead lose their
			// models for this channel.
			if (chartSettings.isShowOverlaidData()) {
				ArrayList<Record> records = sMed.getRecords();
				@SuppressWarnings("unchecked")
				List<String> deselectedrecords = sMed.getRecordsDeSelected();
				String redOrGreenPrefix = forRedSignals ? "SIGINT_SP#R_" : "SIGINT_SP#G_";
				for (int i = 0; i < records.size(); i++) {
					Record localRecord = records.get(i);

					if (deselectedrecords !=null && deselectedrecords.contains(localRecord.getRecordId())) {
						// Removes the single model by name prefix, then the bucket models through
						// removeRecordModels.
						MultiSampleUtil.removeChartModelStartingWith(chart, redOrGreenPrefix+localRecord.getRecordId());
						removeRecordModels(forRedSignals ? "SIGINT_SP#R" : "SIGINT_SP#G", localRecord);
					}
					else {

						// Record colouring takes precedence over the colouring scheme; schemes
						// 31184 and 31207 both bucket the probes, the first by probe score and the
						// second by clamped intensity. If no branch matches, nothing is drawn for
						// that record.
						if (chartSettings.isSignalProbesInRecordColor()) {
							Color localColor = MSTUtil.getColorForDiffRecords(localRecord.getRecordId(),
									"SCATTER_PLOT");
							// After the loop recordColor holds the last drawn record's colour,
							// which is what updateChart2 compares on its next run.
							recordColor = localColor;
							updateDraw_IntensityPlotInRecordColor(localRecord, forRedSignals, localColor);
							
						}else if (coloringScheme.equalsIgnoreCase(CGHMessages
								.getMessage(31206))) {
							updateDraw_IntensityPlotInRecordColor(localRecord, forRedSignals, color_Red_Prob);
						
						} else if(coloringScheme.equalsIgnoreCase(CGHMessages.getMessage(31184))){
							updateDraw_IntensityPlotInAmpDelColor(localRecord, forRedSignals,true);
						
						} else if (coloringScheme.equalsIgnoreCase(CGHMessages.getMessage(31207))){
							updateDraw_IntensityPlotInAmpDelColor(localRecord, forRedSignals,false);
						}					}
				}
			}else {
				if(chartSettings.isSignalProbesInRecordColor()){
					updateDraw_IntensityPlotInRecordColor(record, forRedSignals, recordColor);
				}else if (coloringScheme.equalsIgnoreCase(CGHMessages.getMessage(31206))){
					updateDraw_IntensityPlotInRecordColor(record, forRedSignals, color_Red_Prob);
				
				} else if(coloringScheme.equalsIgnoreCase(CGHMessages
						.getMessage(31184))){
					updateDraw_IntensityPlotInAmpDelColor(record, forRedSignals,true);
					
				} else if (coloringScheme.equalsIgnoreCase(CGHMessages.getMessage(31207))){
					updateDraw_IntensityPlotInAmpDelColor(record, forRedSignals,false);
					
				}
			}

		} else {//remove the models
			// Hidden channel: all its models, single or bucket, are removed.
			String redOrGreenPrefix = forRedSignals ? "SIGINT_SP#R" : "SIGINT_SP#G";
			MultiSampleUtil.removeChartModelStartingWith(chart, redOrGreenPrefix);
		}
		
	}

	/**
	 * Builds or restyles the single-colour model for one record and channel, named by the channel
	 * prefix and the record id.
	 */
	private void updateDraw_IntensityPlotInRecordColor(Record localRecord,boolean forRedSignals,Color color){
		String redOrGreenPrefix = forRedSignals ? "SIGINT_SP#R_" : "SIGINT_SP#G_";
		LeanMemoryChartModel newScaledIntensityModel = (LeanMemoryChartModel) chart.getModel(redOrGreenPrefix +  localRecord.getRecordId());
		String probesShape = forRedSignals ? chartSettings.getRedSignalProbesPattern(isSNP):chartSettings.getGreenSignalProbesPattern(isSNP);
		ChartStyle chartStyle = new ChartStyle(color, MultiSampleUtil.getPointShape(probesShape),
				chartSettings.getScatterPlotPointSize());
		
		if (newScaledIntensityModel != null) {
			// Restyles in place only when the style flag is set and the data flag is not;
			// otherwise the points are reloaded and a model with the same name is added again.
			if (chartSettings.isToUpdateIntensityPlotStyle()  && !chartSettings.isToUpdateIntensityPlotData()) {// just update the style
				MultiSampleUtil.addChartModel(chart, newScaledIntensityModel, chartStyle, null);// Change its style.
				return;
			}
			// else recreate it from scratch
		}
		
		List<double[]> pointsList = new ArrayList<double[]>();

		 int[] startPositions = null;
		 int[] stopPositions = null;
		 float[] rvalues = null;
		// A failure while loading probe data yields empty arrays, so an empty model is still added
		// in place of the old points.
		try {
			startPositions = ProbeDataUtil.getStartPositions( sMed.getSelectedChr(), localRecord );
			stopPositions = ProbeDataUtil.getStopPositions( sMed.getSelectedChr(), localRecord );
			rvalues = forRedSignals?ProbeDataUtil.getRedSignalIntensityValues( sMed.getSelectedChr(), localRecord ):ProbeDataUtil.getGreenSignalIntensityValues( sMed.getSelectedChr(), localRecord );
			
		} catch (Exception e) {
			e.printStackTrace();
			startPositions = new int[0];
			stopPositions = new int[0];
			rvalues = new float[0];
		}

		
		float localRatio = 0;
		int rangeBoundary =chartSettings.getIntensityScale();
		try{
			// Each probe is plotted at the midpoint of its start and stop, e.g. 2000 and 2100 give
			// 2050.0; NaN values are skipped, and with scale 4 a value of 5 is raised to 10 and
			// 50000 lowered to 10000 before being logified and bounded.
			for (int j = 0; startPositions!=null &&  j < startPositions.length; j++) {
				    int xStart = startPositions[j];
					int xStop = stopPositions[j];
					localRatio = rvalues[j];
					double x_kbPosition = ((xStart + xStop) / 2.0);
					
					if (!Float.isNaN(localRatio)) {
						if(localRatio<10)
							localRatio=10;
						else if(localRatio > Math.pow(10, rangeBoundary))
							localRatio= (float)Math.pow(10, rangeBoundary);
						
						localRatio = CGHUtil.logifyValue(localRatio, Util.DATATYPE.ratio);
						localRatio = getLogValuesInBound(localRatio,rangeBoundary);
						
						if (chartSettings.isVerticalOrientation())// swaps x,y position
							pointsList.add(new double[] { localRatio, x_kbPosition });
						else
							pointsList.add(new double[] { x_kbPosition, localRatio });
					}
			}
		}catch(Exception e){
			// An exception part way through keeps the points collected before it.
			e.printStackTrace();
		}

		// Create the model
		LeanMemoryChartModel model = new LeanMemoryChartModel(redOrGreenPrefix + localRecord.getRecordId() , pointsList);
		MultiSampleUtil.addChartModel(chart, model, chartStyle, null);
		
	}
	
	/**
	 * Splits one record's probes into one model per RangeInfo bucket, each drawn in that bucket's
	 * colour. In overlaid mode only this record's models for this channel are removed first;
	 * otherwise every existing model for this channel is removed, for all records.
	 */
	private void updateDraw_IntensityPlotInAmpDelColor(Record localRecord,boolean forRedSignals,boolean forIsCNV){
		
		// The prefix has no trailing underscore, so bucket names take the form
		// SIGINT_SP#R<bucket>_<recordId>.
		String redOrGreenPrefix = forRedSignals ? "SIGINT_SP#R" : "SIGINT_SP#G";
		if (chartSettings.isShowOverlaidData())
			removeRecordModels(redOrGreenPrefix, localRecord);
		else
			MultiSampleUtil.removeChartModelStartingWith(chart,redOrGreenPrefix);
		
		ArrayList<RangeInfo> probeColorschemecount = chartSettings.getIntensityProbeColoringRange();
		// Without a colouring range list the probes are drawn once in plain red or green instead.
		if(probeColorschemecount == null){
			System.out.println("Intensity coloring scheme not found.");
			updateDraw_IntensityPlotInRecordColor(localRecord, forRedSignals, forRedSignals?Color.RED:Color.GREEN);
			return;
		}
		
		int[] startPositions = null;
		int[] stopPositions = null;
		float[] rvalues = null;
		ArrayList<Double> probescoresValue = null;
		
		try {
			startPositions = ProbeDataUtil.getStartPositions( sMed.getSelectedChr(), localRecord );
			stopPositions = ProbeDataUtil.getStopPositions( sMed.getSelectedChr(), localRecord );
			rvalues = forRedSignals?ProbeDataUtil.getRedSignalIntensityValues( sMed.getSelectedChr(), localRecord ):ProbeDataUtil.getGreenSignalIntensityValues( sMed.getSelectedChr(), localRecord );
		} catch (Exception e) {
			e.printStackTrace();
			startPositions = new int[0];
			stopPositions = new int[0];
			rvalues = new float[0];
		}
		
		// CNV mode buckets by probe score rather than intensity; if the scores cannot be loaded it
		// falls back to intensity.
		if(forIsCNV){
			try {
				probescoresValue = ProbeDataUtil.getProbeScore( sMed.getSelectedChr(), localRecord );
			} catch (Exception e) {
				System.out.println("Probescore for coloring probes could not be loaded");
				e.printStackTrace();
				forIsCNV = false;
			}

		}

		// One point list per RangeInfo entry, sharing that entry's index.
		List<List<double[]>> pointsListAllRange = new ArrayList<List<double[]>>();
		if (probeColorschemecount != null) {
			for (int i = 0; i < probeColorschemecount.size(); i++)
				pointsListAllRange.add(new ArrayList<double[]>());
		}

		float localRatio;
		int rangeBoundary =chartSettings.getIntensityScale();
		try{
			for (int j = 0; startPositions!=null && j < startPositions.length; j++) {
				int xStart = startPositions[j];
				int xStop = stopPositions[j];
				localRatio = rvalues[j];
				if (!Float.isNaN(localRatio)) {
					if(localRatio<10)
						localRatio=10;
					else if(localRatio > Math.pow(10, rangeBoundary))
						localRatio= (float)Math.pow(10, rangeBoundary);
					// The bucketing value is the clamped raw intensity before logifying, or the
					// probe score at the same index. Bucket bounds are inclusive at both ends and
					// the first matching bucket wins through the break, so with [0,100] and
					// [100,1000] a value of 100 lands in the first; a value outside every bucket
					// drops the probe.
					double refValueToFilterOn = localRatio;
					if(forIsCNV)
						refValueToFilterOn = probescoresValue.get(j);
					for (int cnt = 0; cnt < probeColorschemecount.size(); cnt++) {
							RangeInfo rangeInfo = probeColorschemecount.get(cnt);
						
					if (refValueToFilterOn >= rangeInfo.min && refValueToFilterOn <= rangeInfo.max){

						double x_kbPosition = ((xStart + xStop) / 2.0);
						localRatio = CGHUtil.logifyValue(localRatio, Util.DATATYPE.ratio);
						localRatio = getLogValuesInBound(localRatio,rangeBoundary);
						
						if (chartSettings.isVerticalOrientation())// swaps x,y
							// position
							pointsListAllRange.get(cnt).add(
									new double[] { localRatio, x_kbPosition });
						else
							pointsListAllRange.get(cnt).add(
									new double[] { x_kbPosition, localRatio });
						break;
					}
				}
				}
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}

		// Create the model
		String probesShape = forRedSignals ? chartSettings.getRedSignalProbesPattern(isSNP):chartSettings.getGreenSignalProbesPattern(isSNP);
		
		// One model per bucket is added even when its list is empty, e.g. SIGINT_SP#G2_<recordId>;
		// removeRecordModels walks these names and isModelAbsentInChart checks index 0.
		for (int cnt = 0; cnt < probeColorschemecount.size(); cnt++){
		try {
			Color color = probeColorschemecount.get(cnt).color;
			ChartStyle chartStyle = new ChartStyle(color, MultiSampleUtil.getPointShape(probesShape),
					chartSettings.getScatterPlotPointSize());
			LeanMemoryChartModel model = new LeanMemoryChartModel(redOrGreenPrefix+cnt + "_" + localRecord.getRecordId(),
					pointsListAllRange.get(cnt));
			MultiSampleUtil.addChartModel(chart, model, chartStyle, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

		
	}


	
	/** 
	 * Clamps a log-scaled value to the range [3.32, 16.6].
	 * @param localValue
	 * @return
	 */
	
	public float getLogValuesInBound(float localValue,double rangeBoundary){
		// A NaN input fails both comparisons and is returned unchanged; callers skip NaN before
		// calling.
		if(localValue < 3.32 )
			localValue = 3.32F;
		else if(localValue > 16.6)
			localValue = 16.6F;
		return localValue;
	}
	
	/**
	 * Removes this record's single model, then its bucket models from index 0 upward, stopping at
	 * the first missing index.
	 */
	private void removeRecordModels(String redOrGreenPrefix, Record localRecord) {
		ChartModel model = chart.getModel(redOrGreenPrefix + "_" + localRecord.getRecordId());
		if (model != null)
			chart.removeModel(model);
		for (int cnt = 0; (model = chart.getModel(redOrGreenPrefix + cnt + "_" + localRecord.getRecordId())) != null; cnt++)
			chart.removeModel(model);
	}
	
	// **********************************************************************************
	/** This is done to avoid unnecessary switching of Listener after Zoom Button clicks **/
	// **********************************************************************************
	private void update_Zoomer_OR_Panner() {
		// In zoom mode the zoomer is also added as a drawable so its band is painted; leaving zoom
		// mode detaches only its listeners before the panner is attached.
		if (chartSettings.isZoomPanModeChanged()) {
			if (chartSettings.isInZoomMode()) {// remove panner
				chart.removeMouseListener(mousePanner);
				chart.removeMouseMotionListener(mousePanner);

				// add Zoomer
				chart.addDrawable(mouseZoomer);
				chart.addMouseListener(mouseZoomer);
				chart.addMouseMotionListener(mouseZoomer);
			} else {// remove Zoomer
				chart.removeMouseListener(mouseZoomer);
				chart.removeMouseMotionListener(mouseZoomer);
				// add panner
				chart.addMouseListener(mousePanner);
				chart.addMouseMotionListener(mousePanner);
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.telvizo.cgh.stacked.draw.PaneChartInterface#isVisible()
	 */
	@Override
	public boolean isVisible() {
		return isVisible;
	}

	/* (non-Javadoc)
	 * @see com.telvizo.cgh.stacked.draw.PaneChartInterface#setVisible(boolean)
	 */
	@Override
	public void setVisible(boolean visible) {
		this.isVisible = visible;
	}

	/* (non-Javadoc)
	 * @see com.telvizo.cgh.stacked.draw.PaneChartInterface#getRecord()
	 */
	@Override
	public Record getRecord() {
		return this.record;
	}
	
}//**********************************************************************************************
