package com.telvizo.cgh.ui.components;

import com.telvizo.cgh.dal.entity.SpikeIn;
import com.telvizo.cgh.dal.entity.SpikeInList;
import com.telvizo.cgh.ui.CGHMessages;

import java.awt.Color;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import org.apache.log4j.Logger;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.Dataset;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * This class knows how to set up a spikein chart with the proper legends and chart values and tooltips based on the specified choice of user between the 4 types permissible.
 */
public class SpikeInChart {
	
	private static Logger objLogger = Logger.getLogger(SpikeInChart.class.getName());
	
	public static final int RATIO_VS_INTENSITY = 1;		// Ratio vs Intensity
	public static final int EXPECTED_VS_OBSERVED = 2;	// Expected vs Observed
	public static final int EXPECTED_VS_OBSERVED_PER_ARRAY = 3;
	public static final int RATIO_VS_SAMPLE = 4;	// Ratio vs Samples	
	
	//A const to indicate all Arrays is to be set
	private static final int ALL_ARRAYS = -1; 

	private static final Color EXPECTED_VALUE_COLOR = Color.BLACK;
	
	/**
	 * The spikein list
	 */
	private SpikeInList spikeList;
	private String[] arrayNames;
	private int[] arrayColors;
	
	/**
	 * Spike indexes in ascending expected value, the order of the points of each XY series
	 */
	private Integer[] spikeOrder;
	
	/**
	 * The chart type
	 */
	private int type;
	private boolean showLegend;
	
	/**
	 * Constuctor : All the arguments mandatory
	 * @param type
	 * @param spikeList
	 * @param arrayNames
	 * @param arrayColors
	 * @param showLegend
	 */
	public SpikeInChart(int type,SpikeInList spikeList,String arrayNames[],int arrayColors[],boolean showLegend){
		this.type = type;
		this.spikeList = spikeList;
		this.arrayNames = arrayNames;
		this.arrayColors = arrayColors;
		this.showLegend = showLegend;
	}
	
	/**
	 * Creates the dataset to be plugged in for charts which use a CategoryDataset model
	 * @param arrayInd
	 * @return
	 */
	private Dataset createDataset(int arrayInd){
		
		String strExpectedValue = CGHMessages.getMessage(21122);
		
		DefaultCategoryDataset ds = new DefaultCategoryDataset();		
		
		ArrayList actVals = spikeList.getFlipCorrectedActualValueSets();
		
		// Only a per-array chart of EXPECTED_VS_OBSERVED_PER_ARRAY uses arrayInd as an index into
		// actVals and arrayNames; ALL_ARRAYS falls through to the all-arrays branch below.
		if (type == EXPECTED_VS_OBSERVED_PER_ARRAY && arrayInd != ALL_ARRAYS){
			
			Float[] actArrayVals = null;
			
			// With no actual value sets only the expected series is added, so the chart still
			// shows the expected line.
			if ( 0 < actVals.size() ) {
				
				actArrayVals = (Float[])actVals.get(arrayInd);
				
			}
			
			for(int inx = 0;inx < spikeList.size();inx++){
				SpikeIn spike = spikeList.get(inx);
				ds.addValue(spike.expectedValue,strExpectedValue,spike.id);	
				if ( actArrayVals != null ) {
					// actArrayVals is indexed by spike position, so each value set must hold one
					// entry per spike in spikeList order.
					ds.addValue(actArrayVals[inx],arrayNames[arrayInd],spike.id);
				}
			}
		}
		else if(type == RATIO_VS_SAMPLE && arrayInd != ALL_ARRAYS) {
			int spikeInxToConsider = arrayInd;
			for (int inx=0; inx<actVals.size(); inx++) {
				Float[] actArrayVals = (Float[])actVals.get(inx);
				SpikeIn spike = spikeList.get(spikeInxToConsider);
				if (actArrayVals!=null) {
					// Here the series key is the spike id and the category is the array name, the
					// reverse of the other branches.
					ds.addValue(actArrayVals[spikeInxToConsider],spike.id,arrayNames[inx]);
				}
			}
		}
		else if(type != RATIO_VS_SAMPLE){
			for(int inx = 0;inx < actVals.size();inx++){
				Float[] actArrayVals = (Float[])actVals.get(inx);	
				for(int inx2 = 0;inx2 < spikeList.size();inx2++){
					SpikeIn spike = spikeList.get(inx2);
					// The expected series is added once, during the first array pass, so it is the
					// first series and takes the EXPECTED_VALUE_COLOR paint set in getChart.
					if(inx == 0 && type != RATIO_VS_INTENSITY && type != RATIO_VS_SAMPLE){
						ds.addValue(spike.expectedValue,strExpectedValue,spike.id);
					}
					if ( actArrayVals != null ) {
						ds.addValue(actArrayVals[inx2],arrayNames[inx],spike.id);
					}
				}
			}
		}
		
		return ds;		
	}
	
	/**
	 * Creates the dataset to be plugged in for charts which use a XYDataset model
	 * @param arrayInd
	 * @return
	 */
	
	private XYDataset createXYDataset(int arrayInd){
		
		ArrayList actVals = spikeList.getFlipCorrectedActualValueSets();
		
		XYSeriesCollection dataset = new XYSeriesCollection();
		// One XY series per value set; the x value is the spike's expected value and y is that
		// array's observed value for the same spike.
		XYSeries[] series = new XYSeries[actVals.size()];
		spikeOrder = new Integer[spikeList.size()];
		for(int j=0; j<spikeOrder.length; j++)
			spikeOrder[j] = j;
		Arrays.sort(spikeOrder, Comparator.comparingDouble(j -> spikeList.get(j).expectedValue));
		
		for (int inx=0; inx<actVals.size(); inx++) {
			Float[] actArrayVals = (Float[])actVals.get(inx);
			
			//The label of the current series
			String curLbl = arrayNames[inx]; 
			
			series[inx] = new XYSeries(curLbl, false);
			for(int j=0; j<spikeList.size(); j++) {
				SpikeIn spike = spikeList.get(spikeOrder[j]);		
				// A null value set still yields an empty named series, so series indices stay
				// aligned with arrayNames and arrayColors.
				if(actArrayVals!=null)
					series[inx].add(new Float(spike.expectedValue), actArrayVals[spikeOrder[j]]);
			}
			dataset.addSeries(series[inx]);
		} // (inx<actVals.size())
		
		return dataset;
	}
	
	/**
	 * Constructs and returns the Chart depending upon all the information specified
	 * @param arrayInd
	 * @return
	 */
	public JFreeChart getChart(int arrayInd){
		// RATIO_VS_INTENSITY is the only type drawn on an XYPlot; every other type uses a
		// CategoryPlot, which connectPoints relies on to pick the renderer class.
		if(this.type == RATIO_VS_INTENSITY) {
			
			// Build the dataset
			XYDataset dsXY = (spikeList!=null?createXYDataset(arrayInd):null);

			//Create the labels
			String xLabel = "";
			String yLabel = "";
			xLabel = CGHMessages.getMessage(21395);
			yLabel = CGHMessages.getMessage(21122);
			
			//Create the chart
			JFreeChart chart = ChartFactory.createXYLineChart("Spike-in ratio plot",xLabel,
					yLabel,dsXY,PlotOrientation.VERTICAL,showLegend,true,false);

			XYPlot plot = chart.getXYPlot();
			plot.setDomainGridlinePaint(Color.white);
			plot.setRangeGridlinePaint(Color.white);
			plot.setForegroundAlpha(0.5f);

			// The cast holds because createXYLineChart installs an XYLineAndShapeRenderer; the
			// same renderer object is used below for colors and shapes.
			XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer)plot.getRenderer();

			//Label To display
			XYItemRenderer xyitemrenderer = plot.getRenderer();
			xyitemrenderer.setDefaultItemLabelsVisible(false);
			xyitemrenderer.setDefaultToolTipGenerator(new StandardXYToolTipGenerator(){

				
				private static final long serialVersionUID = -3585319459537248667L;

				@Override
				public String generateLabelString(XYDataset ds, int series, int item){
					
					String rv = null;
					Object itemArray[] = createItemArray(ds, series, item);
					String strToolTip = MessageFormat.format(getFormatString(), itemArray);

					// The item index is mapped to its spike through spikeOrder, the order in which
					// each series adds one point per spike; any failure falls back to the plain
					// tooltip.
					try{
						
						//Tooltip 
						rv = "<html>" + strToolTip + "<br><b>" + CGHMessages.getMessage(21394) + ": "+ spikeList.get(spikeOrder[item]).id + "(" + 
						spikeList.get(spikeOrder[item]).probeNames[0]+ ")" + "</b>" + "</html>";
						
					}
					catch(Exception e){
						rv = strToolTip;						
						objLogger.error(e);
					}
					
					return rv;
				}

			} );

			plot.setRenderer(xyitemrenderer);			
			
			int inx = 0;
			//Apply the default color scheme
			for(int i = 0;i < arrayColors.length;i++){
				// Series i gets arrayColors[i]; the XY dataset has no expected series, so colors
				// start at series 0.
				renderer.setSeriesPaint(inx++,new Color(arrayColors[i]));
			}
			
			// Show the shapes
			renderer.setDefaultShapesVisible(true);
			renderer.setDefaultShapesFilled(true);
			plot.getDomainAxis().setTickMarksVisible(true);
			
			//Range Axis
			ValueAxis rangeAxis = plot.getRangeAxis();
			rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
			rangeAxis.setTickMarksVisible(true);
			rangeAxis.setUpperMargin(0.12);

			plot.setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
			chart.setTitle((TextTitle)null);
			chart.setBackgroundPaint(Color.white);
			
			return chart;
		} // if(this.type == RATIO_VS_INTENSITY)
		else{	
			// For all other charts the same type of chart is used 
			// create the dataset
			Dataset ds = (spikeList!=null?createDataset(arrayInd):null);	

			String xTxt = "";
			String yTxt = "";
			
			switch (this.type) {
			case EXPECTED_VS_OBSERVED:
				case EXPECTED_VS_OBSERVED_PER_ARRAY:
				xTxt = CGHMessages.getMessage(21119);
				yTxt = CGHMessages.getMessage(21123);
				break;
			case RATIO_VS_SAMPLE:
				xTxt = CGHMessages.getMessage(21124);
				yTxt = CGHMessages.getMessage(21125);			
			} // switch (this.type)			

			JFreeChart chart = ChartFactory.createLineChart("Spike-in ratio plot",xTxt , yTxt,
					(DefaultCategoryDataset)ds, PlotOrientation.VERTICAL,showLegend ,true, false);
			CategoryPlot plot = chart.getCategoryPlot();
			plot.setDomainGridlinePaint(Color.white);
			plot.setRangeGridlinePaint(Color.white);
			plot.setForegroundAlpha(0.5f);					

			// Define Renderer : Renderer allows the colouring of each sample
			LineAndShapeRenderer rendereder = (LineAndShapeRenderer) plot.getRenderer();
			
			// Series index counter: when the expected series exists it is series 0, so array
			// colors start at 1.
			int inx = 0;
			
			// Chart Color scheme		
			if(this.type != RATIO_VS_INTENSITY && this.type != RATIO_VS_SAMPLE){
				
				//Apply point color 	
				rendereder.setSeriesPaint(inx++,EXPECTED_VALUE_COLOR);	
								
			}
			
			//Apply the default color scheme
			if(this.arrayColors != null){
			// A per-array chart has just one array series, so it takes only that array's color.
			if ( this.type == EXPECTED_VS_OBSERVED_PER_ARRAY && arrayInd != ALL_ARRAYS ) {
			rendereder.setSeriesPaint(inx++,new Color(arrayColors[arrayInd]));
			} else if(this.type != RATIO_VS_SAMPLE){
			for(int i = 0;i < arrayColors.length;i++){
			rendereder.setSeriesPaint(inx++,new Color(arrayColors[i]));
			}
			}
			}
			
			
			
			// Show the shapes
			rendereder.setDefaultShapesVisible(true);
			StandardCategoryItemLabelGenerator generator =
				new StandardCategoryItemLabelGenerator();
			rendereder.setDefaultItemLabelGenerator(generator);

			//Domain Axis
			plot.getDomainAxis().setTickMarksVisible(true);		
			
			//Range Axis
			NumberAxis rangeAxis   = (NumberAxis) plot.getRangeAxis();
			// The anchor value of 10 is set on the plot; it is not tied to the data.
			plot.setAnchorValue(10);
			rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
			rangeAxis.setTickMarksVisible(true);
			// Log-ratio values may all lie far from zero, so the range is not forced to include
			// zero.
			rangeAxis.setAutoRangeIncludesZero(false);
			rangeAxis.setUpperMargin(0.12);

			plot.setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
			chart.setTitle((TextTitle)null);
			chart.setBackgroundPaint(Color.white);	
			
			objLogger.info("Returning chart");
			
			return chart;
		} // else of if(this.type == RATIO_VS_INTENSITY)
		
	}
	
	/**
	 * Helper method to connect points
	 * @param chart
	 * @param yes
	 */
	public static void connectPoints(JFreeChart chart,boolean yes){
		// The plot class decides which renderer to cast to: a category plot means a
		// LineAndShapeRenderer, otherwise an XYLineAndShapeRenderer from the XY chart.
		Plot plot = chart.getPlot();
		if(plot instanceof CategoryPlot){
			CategoryPlot plt = chart.getCategoryPlot();
			LineAndShapeRenderer rendereder = (LineAndShapeRenderer) plt.getRenderer();
			rendereder.setDefaultLinesVisible(yes);
		}
		else{
			XYPlot plt = chart.getXYPlot();
			XYLineAndShapeRenderer rendereder = (XYLineAndShapeRenderer) plt.getRenderer();
			rendereder.setDefaultLinesVisible(yes);
		}
	}
	
	/**
	 * public method, delegates to the 'getChart' function.
	 * @return
	 */
	
	public JFreeChart getChart(){
		// ALL_ARRAYS makes the dataset include every array rather than a single one.
		return getChart(ALL_ARRAYS);
	}
}
