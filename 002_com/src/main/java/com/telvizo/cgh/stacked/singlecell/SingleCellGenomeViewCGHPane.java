/*
 * Draws a single-cell genome view as one chart per chromosome in a row, layered with probe scatter
 * plots, aberration intervals, moving averages and amplification/deletion marker lines.
 * updateChart2 probes the first chart with isModelAbsentInChart for each layer and redraws a layer
 * only when its models are missing, the chart size changed, or a chartSettings update flag asks
 * for it. isModelAbsentInChart is not a pure query: it sets those flags on chartSettings and
 * strips models of hidden layers from every chart. In overlaid mode every record in genomeRecords
 * is drawn in its colorMapRecords colour; otherwise only the first record is drawn, in
 * recordColor. Record medians looked up at construction drive the amp/del line positions.
 */
package com.telvizo.cgh.stacked.singlecell;

import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.stacked.data.StackedMediator;
import com.telvizo.cgh.stacked.draw.ChartSettings_GenomeView;
import com.telvizo.cgh.stacked.draw.GenomeView_CGHPane;
import com.telvizo.cgh.stacked.views.StackedFrameProperties;
import com.telvizo.cgh.ui.components.Jide.multiSampleTriage.util.MultiSampleUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.Util;
import com.jidesoft.chart.Chart;
import com.jidesoft.chart.LineMarker;
import com.jidesoft.chart.Orientation;
import com.jidesoft.chart.axis.Axis;
import com.jidesoft.chart.axis.DefaultNumericTickCalculator;
import com.jidesoft.chart.axis.Tick;
import com.jidesoft.chart.model.ChartModel;
import com.jidesoft.chart.style.ChartStyle;
import com.jidesoft.range.NumericRange;
import com.jidesoft.range.Range;

import java.awt.Color;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class SingleCellGenomeViewCGHPane extends GenomeView_CGHPane {
	private static Logger objLogger = Logger.getLogger(SingleCellGenomeViewCGHPane.class);   	
	/**
	 * Semi-transparent marker colours (alpha 160 of 255) for the amplification and deletion lines.
	 */
	private static final Color ColorAMP = new Color(102, 102, 255, 160);
	private static final Color ColorDEL = new Color(255, 102, 102, 160);
	/**
	 * Records drawn by this pane; index 0 is the only one drawn when overlay is off and the first
	 * median used for the amp/del lines.
	 */
	private List<Record> genomeRecords;
	
	/**
	 * Kept parallel to genomeRecords, same order; a record with no entry in the manager's median
	 * map adds null here.
	 */
	private List<Float> medians = new ArrayList<>();
	/**
	 * Per-view toggles, read alongside chartSettings; they change nothing until the next
	 * updateChart, and moving averages start hidden.
	 */
	private boolean isShowAberrationsForThisView = true;
	private boolean isShowCGHProbesForThisView = true;

	private boolean isShowMovAvgForThisView = false;
	
	/**
	 * The mediator's frame manager must be a SingleCellTriageDockableFrameManager, otherwise the
	 * cast throws ClassCastException.
	 */
	public SingleCellGenomeViewCGHPane(StackedMediator _mediator, ChartSettings_GenomeView _chartSettings, List<Record> _genomeRecords) {
		super(_mediator, _chartSettings);
		this.genomeRecords = _genomeRecords;
		SingleCellTriageDockableFrameManager manager = (SingleCellTriageDockableFrameManager) _mediator.getTriageInstance().getStackedDockableFrameManager();
		Map<?, Float> medians = manager.getRecordMedianMap();
		for (Record record : genomeRecords) {
			this.medians.add(medians.get(record.getRecordId()));
		}
	}

	@Override
	public void updateChart() {
		updateChart2();
	}
	
	
	
	@Override
	protected void updateChart2(){
		// Only the first chart (first chromosome in insertion order) is probed, since every chart
		// carries the same models; an empty map makes next() throw NoSuchElementException.
		Map.Entry<String, Chart> entry = charts.entrySet().iterator().next();
		Chart chart = entry.getValue();

		// For the Aberration key the check answers true whenever aberrations or LOH are shown, so
		// that layer is then redrawn on every update.
		boolean isAberrationModelAbsent = isModelAbsentInChart("Aberration", chart);
		if(isChartSizeChanged || isAberrationModelAbsent 
				|| chartSettings.isToUpdateAberrantIntervalsPlotStyle() || chartSettings.isToUpdateAberrantIntervalsPlotData() 
				|| chartSettings.isToUpdateLOHIntervalsPlotStyle()      || chartSettings.isToUpdateLOHIntervalsPlotData() ){
			updateDraw_Aberration();
		}

		/* Draw Amp Del Lines */
		updateDraw_AmpDelLines();
		
		// This probe can raise isToUpdateScatterPlotData, which the moving-average condition below
		// also reads, so it must run before that condition.
		boolean isScatterPlot = isModelAbsentInChart("SCATTER_PLOT", chart);
		if(isChartSizeChanged || isScatterPlot||chartSettings.isToUpdateScatterPlotStyle() || chartSettings.isToUpdateScatterPlotData()) {
			updateDraw_ScatterPlot();
		}
		
		// Scatter flags are included here because probe data changes also require the moving
		// averages to be rebuilt.
		boolean isMovingAverageAbsent = isModelAbsentInChart("Moving Average", chart);
		if(isChartSizeChanged
			||	isMovingAverageAbsent || chartSettings.isToUpdateMovAvgPlotData() || chartSettings.isToUpdateMovAvgPlotStyle() 
				|| chartSettings.isToUpdateScatterPlotStyle() || chartSettings.isToUpdateScatterPlotData()) {
			updateDraw_MovingAverage();
		}
		
		// Only the size flag is reset here; chartSettings update flags are left as they are.
		if(isChartSizeChanged)
			isChartSizeChanged = false;
		// Validation and repaint are deferred to the Swing event thread.
		SwingUtilities.invokeLater(() -> {
				getMainPanel().validate();
				getMainPanel().repaint();
		});
		
	}
	
	@Override
	public LinkedHashMap<String,Chart> create_HorizontalCharts(){
		// One chart per chromosome, keyed by chromosome name; LinkedHashMap keeps the chromosome
		// order used for layout and for the first-chart probe.
		charts = new LinkedHashMap<String,Chart>(chromosomeList.size());
		final int logscale=chartSettings.getLogScale();
		// The range is padded by 0.5 past the outer ticks, e.g. logscale 3 gives -3.5..3.5 with
		// ticks from 3 down to -3.
		Axis yAxis = new Axis(-logscale-0.5, logscale+0.5);
		
		// Ticks ignore the passed range and are always every integer from logscale down to
		// -logscale.
		yAxis.setTickCalculator(new DefaultNumericTickCalculator() {
			@Override
			public Tick[] calculateTicks(Range<Double> range) {
				List<Tick> ticks = new ArrayList<Tick>();
				for (int i = logscale; i >= -logscale; i--) {
					ticks.add(new Tick(i, i + ""));
				}
				return ticks.toArray(new Tick[ticks.size()]);
			}
		});
		
		// Reset before summing so totalGenomeSize ends as the sum of every chromosome's maximum
		// position.
		totalGenomeSize = 0d;
		for (int i=0;i<chromosomeList.size();i++) {
			final String chrName = chromosomeList.get(i);
			Chart aChart = new Chart(record.getRecordId()+"_"+chrName+"_CGHPane");
			aChart.setGridColor(StackedFrameProperties.CHART_GRIDLINE_COLOR);
			aChart.setLazyRenderingThreshold(0);
			aChart.setAnimateOnShow(false);
			aChart.setBackground(Color.WHITE);
			aChart.setVerticalGridLinesVisible(false);
			aChart.setTickFont(StackedFrameProperties.RENDERFONT_2);
			// Only the leftmost chart gets its own visible y axis; the others share one hidden
			// axis with the same range so rows line up. Label width is 13 for single-digit scales,
			// 18 otherwise.
			if (i==0) {

				Axis yAxisTemp = new Axis(yAxis.getRange());
				yAxisTemp.setLabelWidth(logscale < 10 ? 13 : 18);
				yAxisTemp.setTicksVisible(true);
				yAxisTemp.setTickCalculator(new DefaultNumericTickCalculator() {
					@Override
					public Tick[] calculateTicks(Range<Double> range) {
						List<Tick> ticks = new ArrayList<Tick>();
						for (int i = logscale; i >= -logscale; i--) {
							ticks.add(new Tick(i, i + ""));
						}
						return ticks.toArray(new Tick[ticks.size()]);
					}
				});
				aChart.setYAxis(yAxisTemp);
				aChart.getYAxis().setVisible(true);
			}
			else {
				aChart.setYAxis(yAxis);
				aChart.getYAxis().setVisible(false);
			}
			
			final int chrMaxPos = sMed.getMaxPositionOfChr(chrName);
			totalGenomeSize += chrMaxPos;
			
			// X axis spans 0 to the chromosome's maximum position, so chart widths follow
			// chromosome lengths.
			Axis xAxis = new Axis(new NumericRange(Double.valueOf(0l), Double.valueOf(chrMaxPos)));
			aChart.setXAxis(xAxis);
			xAxis.setTickCalculator(new DefaultNumericTickCalculator() {
				@Override
				public Tick[] calculateTicks(Range<Double> range) {
					List<Tick> ticks = new ArrayList<Tick>();
					// One tick at the midpoint (integer division), labelled with the name minus
					// its first three characters, e.g. chr7 gives 7; a name shorter than three
					// characters makes substring throw.
					ticks.add(new Tick(chrMaxPos/2,chrName.substring(3)));
					return ticks.toArray(new Tick[ticks.size()]);
				}
			});
			
			charts.put(chrName, aChart);
		}
		
		return charts;
		
	}
	
	

	@Override
	protected boolean isModelAbsentInChart(String key, Chart chart){
		// Returns whether the layer named by key needs redrawing; as side effects it raises
		// chartSettings update flags and removes models of a hidden layer from all charts. Unknown
		// keys return false.
		boolean isModelAbsent = false;
		//Check if Scatterplot Data/Style is updated
		String recordID;
		String modelID;
		if(key.equalsIgnoreCase("SCATTER_PLOT")) {
			// Probes hidden: every CGH_SP# model is removed from every chart and false is returned
			// so updateDraw_ScatterPlot is skipped.
			if(!isShowCGHProbesForThisView()){
				charts.values().forEach((aChart) -> {
					MultiSampleUtil.removeChartModelStartingWith(aChart, "CGH_SP#");
					aChart.validate();
					aChart.repaint();
				});
				return false;
			}
			if (chartSettings.isShowOverlaidData()) {
				for (int i=0; i<genomeRecords.size(); i++) {
					Record rec = genomeRecords.get(i);
					recordID = rec.getRecordId();
					modelID = "CGH_SP#" + recordID;
					ChartModel scatterPlotModel = chart.getModel(modelID);
					// A model under CGH_SP#0 plus the record id also counts as present.
					ChartModel featurelessScatterPlotModel = chart.getModel("CGH_SP#0"+recordID);
					if(scatterPlotModel == null && featurelessScatterPlotModel == null){
						isModelAbsent = true;
						// The first record lacking both models forces a data rebuild and a
						// moving-average style refresh, and the loop stops.
						chartSettings.isToUpdateScatterPlotData = true;
						chartSettings.isToUpdateMovAvgPlotStyle = true;
						break;
					}
				}
			}
			else{
				recordID = genomeRecords.get(0).getRecordId();
				modelID = "CGH_SP#" + recordID;
				ChartModel scatterPlotModel = chart.getModel(modelID);
				ChartModel featurelessScatterPlotModel = chart.getModel("CGH_SP#0"+recordID);
				if(scatterPlotModel == null && featurelessScatterPlotModel == null){
					isModelAbsent = true;
					chartSettings.isToUpdateScatterPlotData = true;
					chartSettings.isToUpdateMovAvgPlotStyle = true;
					return true;
				}
			} 
			return isModelAbsent;
		}
		
		if(key.equalsIgnoreCase("Moving Average")) {
			//Check if MovingAverage Data/Style is updated
			if(!isShowMovAvgForThisView()){
				charts.values().forEach((aChart) -> {
					MultiSampleUtil.removeChartModelStartingWith(aChart, "pArmMovAvg_");
					MultiSampleUtil.removeChartModelStartingWith(aChart, "qArmMovAvg_");
				});
				return false;
			}
			if (chartSettings.isShowOverlaidData()) {
				for (int i=0; i<genomeRecords.size(); i++) {
					Record rec = genomeRecords.get(i);
					recordID = rec.getRecordId();
					// Only the q-arm model is tested as the marker for a record's moving average
					// being present.
					modelID = "qArmMovAvg_" + recordID;
					ChartModel recordQArmMovAvg = chart.getModel(modelID);
					if(recordQArmMovAvg==null) {
						isModelAbsent = true;
						// In overlay mode only the data flag is raised, whereas the single-record
						// branch below also raises the style flag.
						chartSettings.isToUpdateMovAvgPlotData = true;
						return isModelAbsent;
					}
				}
			} else {
				recordID = genomeRecords.get(0).getRecordId();
				modelID = "qArmMovAvg_" + recordID;
				ChartModel recordQArmMovAvg = chart.getModel(modelID);
				if(recordQArmMovAvg==null) {
					isModelAbsent = true;
					chartSettings.isToUpdateMovAvgPlotStyle = true;
					chartSettings.isToUpdateMovAvgPlotData = true;
					return isModelAbsent;
				}
			}
				
			return isModelAbsent;
		}
		
		if(key.equalsIgnoreCase("Aberration")){
			// Both interval kinds off: all drawables are removed from every chart, which also
			// drops the amp/del markers until updateChart2 re-adds them.
			if(!isShowAberrationsForThisView() && !chartSettings.isShowLOHIntervals()){
				charts.values().forEach(Chart::removeDrawables);
				return false;
			}
			// Whenever intervals are shown, both data flags are raised and true is returned
			// unconditionally.
			chartSettings.isToUpdateAberrantIntervalsPlotData = true;
			chartSettings.isToUpdateLOHIntervalsPlotData = true;
			return true;
		}
		return isModelAbsent;
			
	}

	@Override
	protected void updateDraw_ScatterPlot() {
		if(isShowCGHProbesForThisView()){
			if(chartSettings.isShowOverlaidData()){
				Record rec = null;
				
				for(int index = 0; index < genomeRecords.size(); index++){
					rec = genomeRecords.get(index);
					// Overlaid records take their colour from colorMapRecords by record id.
					updateDraw_ScatterPlotForRecord(genomeRecords.get(index), colorMapRecords.get(rec.getRecordId()));
				}
			}else
				updateDraw_ScatterPlotForRecord(genomeRecords.get(0), recordColor);
		}
		else{
			for(Chart aChart: charts.values()){
				MultiSampleUtil.removeChartModelStartingWith(aChart, "CGH_SP#");
			}
		}
		
	}

	@Override
	protected void updateDraw_Aberration() {
		// Every chart is cleared first so stale intervals never remain; this also clears amp/del
		// markers, which updateChart2 draws right after this call.
		for (int i = 0; i < chromosomeList.size(); i++) {
			String chrName = chromosomeList.get(i);
			
			Chart aChart = charts.get(chrName);
			aChart.removeDrawables();
			
			if(isShowAberrationsForThisView() || chartSettings.isShowLOHIntervals()) {
				if (chartSettings.isShowOverlaidData()) {
					for (int index = 0; index < genomeRecords.size(); index++) {
						updateIntervalsForRecord(genomeRecords.get(index), aChart, chrName, colorMapRecords.get(genomeRecords.get(index).getRecordId()));
					}
				} else {				
					updateIntervalsForRecord(genomeRecords.get(0), aChart, chrName, recordColor);
				}
			}
		}
	}

	@Override
	protected void updateDraw_MovingAverage() {
		// Moving-average colours come from the record's gender, not from colorMapRecords.
		if(chartSettings.isShowOverlaidData()){
			Record rec = null;
			Color movAvgColor;
			for(int index = 0; index < genomeRecords.size(); index++){
				rec = genomeRecords.get(index);
				movAvgColor = getMovingAvgColorForRecord(genomeRecords.get(index));
				updateDraw_MovingAverage(rec, movAvgColor);
			}
		}
		else{
			Color movAvgColor = getMovingAvgColorForRecord(genomeRecords.get(0));
			updateDraw_MovingAverage(genomeRecords.get(0), movAvgColor);
		}
	}

	@Override
	protected void updateDraw_MovingAverage(Record movAvgRecord, Color recordColor) {		
		ChartStyle movingAvgRecordStyle = new ChartStyle(recordColor, false, true);
		movingAvgRecordStyle.setLineWidth(chartSettings.getMovingAvg_LineWidth());			
		ChartModel pArmMovAvgModel;
		ChartModel qArmMovAvgModel;
		// Local copy of the data flag: once a chromosome lacks both arm models it turns true and
		// stays true for the remaining chromosomes in this call.
		boolean updateMovAvgPlotData = chartSettings.isToUpdateMovAvgPlotData();
		for (int i = 0; i < chromosomeList.size(); i++) {
			String chrName = chromosomeList.get(i);
			Chart aChart = charts.get(chrName);
			if(isShowMovAvgForThisView()){
				pArmMovAvgModel = aChart.getModel("pArmMovAvg_" + movAvgRecord.getRecordId());
				qArmMovAvgModel = aChart.getModel("qArmMovAvg_" + movAvgRecord.getRecordId());
				
				if(pArmMovAvgModel == null && qArmMovAvgModel == null) {
					updateMovAvgPlotData = true;
				}
				
				// Style-only change: the existing models are added again with the new style
				// instead of being recomputed.
				if(chartSettings.isToUpdateMovAvgPlotStyle() && updateMovAvgPlotData == false) {
					//Update Moving AverageChartStyle for every chromosome....
					
					MultiSampleUtil.addChartModel(aChart, pArmMovAvgModel, movingAvgRecordStyle, null);
					MultiSampleUtil.addChartModel(aChart, qArmMovAvgModel, movingAvgRecordStyle, null);
				} else if (updateMovAvgPlotData == true) {
					//Remove p and q arm moving average models and add them again....
					MultiSampleUtil.removeChartModel(aChart, "pArmMovAvg_" + movAvgRecord.getRecordId());
					MultiSampleUtil.removeChartModel(aChart, "qArmMovAvg_" + movAvgRecord.getRecordId());
					
					ChartModel[] models = createMovingAverageModels(chrName, movAvgRecord);
					// A null result leaves the chromosome without moving-average models, and the
					// z-order calls below still run with the earlier references.
					if (models != null) {
						pArmMovAvgModel = models[0];
						qArmMovAvgModel = models[1];
												
						MultiSampleUtil.addChartModel(aChart, pArmMovAvgModel, movingAvgRecordStyle, null);
						MultiSampleUtil.addChartModel(aChart, qArmMovAvgModel, movingAvgRecordStyle, null);
					}
				}
				aChart.setZOrder(pArmMovAvgModel, movingAverageOrder);
				aChart.setZOrder(qArmMovAvgModel, movingAverageOrder);
			} else {
				MultiSampleUtil.removeChartModel(aChart, "pArmMovAvg_" + movAvgRecord.getRecordId());
				MultiSampleUtil.removeChartModel(aChart, "qArmMovAvg_" + movAvgRecord.getRecordId());
			}
		}
	}
	
	/**
	 * Starts from black. A failed analysis-method lookup is printed and the name stays empty; the
	 * design id is cut at its first underscore, e.g. ABC_2 becomes ABC. Only records accepted for
	 * pairing that have a single-cell display name get a gender colour.
	 */
	private Color getMovingAvgColorForRecord(Record rec) {
		Color movAvgColor = Color.black;
		String analysisMethodName = "";
		try {
			analysisMethodName = (String)(PersistenceManager.getReference().getValue("Workflow", rec.getAnalysisMethodId(), "GET_ANALYSIS_METHOD_BY_ID", null));
		} catch (CGHException | IncompleteImportException e) {
			e.printStackTrace();
		}
		String designID = rec.getDesignId();
		if(designID != null && designID.indexOf("_") != -1)
			designID = designID.substring(0, designID.indexOf("_"));
		if (CytoUtil.considerRecordForPairing(analysisMethodName, designID, rec)) {
			String recordGlobalDisplayName;
			String gender;
			try {
				recordGlobalDisplayName = rec.getMicroArray().getAttribute("Global Display Name");
				if(CytoUtil.isNotSingleCellGlobalDisplayName(recordGlobalDisplayName)){
					return movAvgColor;
				}
				// The gender token is the text after the last _Vs_ up to the next underscore, e.g.
				// ..._Vs_Male_x gives Male; if no underscore follows, substring throws
				// StringIndexOutOfBoundsException, which this catch does not handle.
				String injFish = recordGlobalDisplayName.substring(recordGlobalDisplayName.lastIndexOf("_Vs_")+4);
				gender = injFish.substring(0, injFish.indexOf("_"));
				// Male and its two XRef variants map to the male colour; any other token maps to
				// the female colour.
				if (gender.equals("Male") ||
						gender.equals("Male-XRef1") ||
						gender.equals("Male-XRef2")) {
					movAvgColor = ((SingleCellGenomeViewChartSettings)chartSettings).getMovAvgColorMale();
				}else{
					movAvgColor = ((SingleCellGenomeViewChartSettings)chartSettings).getMovAvgColorFemale();
				}
			} catch (CGHException e) {
				e.printStackTrace();
			}
		}
		return movAvgColor;
	}

	/**
	 * Every branch reduces to one rule: of the first two medians, take the one with the larger
	 * absolute value (the second on a tie), then amp is 0.58 times its magnitude and del is minus
	 * its magnitude. Example: medians 0.2 and -0.5 give amp 0.29 and del -0.5, before the
	 * distortion below.
	 */
	private void updateDraw_AmpDelLines(){
		//The amp and del line positions are based on the medians of up to two records, so no record color is used here
		float amp = 0.0f;
		float del = 0.0f;
		// Medians past index 1 are ignored; an empty list makes get(0) throw, and a null entry
		// fails when unboxed.
		float medianlog2ratio1 = medians.get(0);
		if(medians.size()>1){
			float medianlog2ratio2 = medians.get(1);
			
			/* Get more exclusive amplification and deletion lines based on the gain or loss
			 * If two records have an aberration in different direction, the amp and del lines
			 * are one on amp and one on deletion.
			 * */
			
			if((medianlog2ratio1 >= 0 && medianlog2ratio2 < 0) || 
				medianlog2ratio2 >= 0 && medianlog2ratio1 < 0){
				
				float log2ratio1 = 0.0f;
				float log2ratio2 = 0.0f;
				float amp1Dist = 0.0f;
				float amp2Dist = 0.0f;
				
				if(medianlog2ratio1 < 0){
					
					log2ratio1 = -medianlog2ratio1;
				}else{
					log2ratio1 = medianlog2ratio1;
				}
				
				if(medianlog2ratio2 < 0){
					
					log2ratio2 = -medianlog2ratio2;
				}else{
					log2ratio2 = medianlog2ratio2;
				}
				
				amp1Dist = 1.0f - log2ratio1;
				amp2Dist = 1.0f - log2ratio2;
				
				if(amp1Dist < amp2Dist){
					
					//The first record has more exclusive Amplification Value
					
					if(medianlog2ratio1 < 0){
						amp = -medianlog2ratio1*0.58f;
						del = medianlog2ratio1;
					}else{
						amp = medianlog2ratio1*0.58f;
						del = -medianlog2ratio1;
					}
				}else{
					//The second record has more exclusive Amplification value
					
					if(medianlog2ratio2 < 0){
						amp = -medianlog2ratio2*0.58f;
						del = medianlog2ratio2;
					}else{
						amp = medianlog2ratio2*0.58f;
						del = -medianlog2ratio2;
					}
				}
			}else if(medianlog2ratio1 >= 0 && medianlog2ratio2 >= 0){
				
				float log2Ratio = 0.0f;
				
				if((1.0f - medianlog2ratio1) < (1.0f - medianlog2ratio2)){
					
					//Same as of First Record
					
					log2Ratio = medianlog2ratio1;
				}else{
					//Same as of Second Record
					
					log2Ratio = medianlog2ratio2;
				}
				
				amp = log2Ratio * 0.58f;
				del = -log2Ratio;
				
			}else if(medianlog2ratio1 < 0 && medianlog2ratio2 < 0){
				
				float log2Ratio;
				float log2Ratio1 = -medianlog2ratio1;
				float log2Ratio2 = -medianlog2ratio2;
				
				if((1.0f - log2Ratio1) < (1.0f - log2Ratio2)){
					
					//Same as of First Record
					
					log2Ratio = medianlog2ratio1;
				}else{
					//Same as of Second Record
					
					log2Ratio = medianlog2ratio2;
				}
				
				amp = -log2Ratio * 0.58f;
				del = log2Ratio;
			}
			
		}else{
			if(medianlog2ratio1 >= 0){
				amp = medianlog2ratio1*0.58f;
				del = -medianlog2ratio1;
			}else{
				amp = -medianlog2ratio1*0.58f;
				del = medianlog2ratio1;
			}
		}
		
		// Both positions go through Util.generalizedDistort with logScale plus 4 before being
		// drawn.
		amp = (float)Util.generalizedDistort(amp, chartSettings.getLogScale()+4);
		del = (float)Util.generalizedDistort(del, chartSettings.getLogScale()+4);
		
		for(int index = 0; index < chromosomeList.size(); index++){
			
			String chrName = chromosomeList.get(index);
			Chart aChart = charts.get(chrName);
			
			/* Using drawable to create the lines */
			
			LineMarker lineMarker1 = new LineMarker(aChart,chartSettings.isVerticalOrientation()?  Orientation.vertical : Orientation.horizontal, amp, ColorAMP);
			LineMarker lineMarker2 = new LineMarker(aChart,chartSettings.isVerticalOrientation()?  Orientation.vertical : Orientation.horizontal, del, ColorDEL);
			
			if(!aChart.containsDrawable(lineMarker1))
				aChart.addDrawable(lineMarker1);
			
			if(!aChart.containsDrawable(lineMarker2))
				aChart.addDrawable(lineMarker2);
			 
		}
		
	}

	public boolean isShowAberrationsForThisView() {
		return isShowAberrationsForThisView;
	}

	public void setShowAberrationsForThisView(boolean isShowAberrationsForThisView) {
		this.isShowAberrationsForThisView = isShowAberrationsForThisView;
	}
	
	public boolean isShowMovAvgForThisView() {
		return isShowMovAvgForThisView;
	}

	public void setShowMovAvgForThisView(boolean isShowMovAvgForThisView) {
		this.isShowMovAvgForThisView = isShowMovAvgForThisView;
	}

	public boolean isShowCGHProbesForThisView() {
		return isShowCGHProbesForThisView;
	}

	public void setShowCGHProbesForThisView(boolean isShowCGHProbesForThisView) {
		this.isShowCGHProbesForThisView = isShowCGHProbesForThisView;
	}

	/**
	 * Returns the same map this pane draws into, not a copy.
	 */
	public LinkedHashMap<String, Chart> getCharts() {
		return charts;
	}
}
